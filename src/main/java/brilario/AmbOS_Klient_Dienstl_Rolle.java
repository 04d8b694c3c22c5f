/*
 * Maps one row of ZPT_KLIENT_DIENSTL_ROLLE that links a patient, a service provider and a role.
 * The row has no id; the three numbers together identify it and the table keeps them unique, so
 * there is no update statement and delete matches on all three. getDienstleister follows
 * dienstleister_nr to its row in the THERAPEUT table.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Dienstleister, der einen Patienten in einer Rolle betreut (Tabelle
 * ZPT_KLIENT_DIENSTL_ROLLE). Jede Zuordnung gibt es hoechstens einmal.
 */
public class AmbOS_Klient_Dienstl_Rolle extends BrilaRio {
  public long klient_nr = 0;
  /**
   * Stored in the column DIENSTL_NR, not under a name matching this field.
   */
  public int dienstleister_nr = 0;
  public int rollen_nr = 0;

  public final static String tableName = "ZPT_KLIENT_DIENSTL_ROLLE";

  public AmbOS_Klient_Dienstl_Rolle() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_KLIENT_DIENSTL_ROLLE("
  +"KLIENT_NR INTEGER,"
  +"DIENSTL_NR INTEGER,"
  +"ROLLEN_NR INTEGER,"
  +"CONSTRAINT ZPT_KLIENT_DIENSTL_ROLLE_UK UNIQUE(KLIENT_NR,DIENSTL_NR,ROLLEN_NR))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KLIENT_DIENSTL_ROLLE(KLIENT_NR,DIENSTL_NR,ROLLEN_NR) values("
  + klient_nr + "," + dienstleister_nr + "," + rollen_nr + ")";
}

@Override
public String getDeleteCmd(){
  // All three columns are matched; with fewer, the same patient's other roles with the same
  // provider would be deleted as well.
  return "DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE KLIENT_NR=" + klient_nr + " AND DIENSTL_NR=" + dienstleister_nr
  + " AND ROLLEN_NR=" + rollen_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  klient_nr = rs.getLong("KLIENT_NR");
  dienstleister_nr = rs.getInt("DIENSTL_NR");
  rollen_nr = rs.getInt("ROLLEN_NR");
}

  public long getKlient_nr() {
    return klient_nr;
  }

  public void setKlient_nr(long klient_nr) {
    this.klient_nr = klient_nr;
  }

  public int getDienstleister_nr() {
    return dienstleister_nr;
  }

  public void setDienstleister_nr(int dienstleister_nr) {
    this.dienstleister_nr = dienstleister_nr;
  }

  public int getRollen_nr() {
    return rollen_nr;
  }

  public void setRollen_nr(int rollen_nr) {
    this.rollen_nr = rollen_nr;
  }

  /**
   * Der zugeordnete Dienstleister
   *
   * @param session AmbOS_Session
   * @return AmbOS_Dienstleister oder null
   */
  public AmbOS_Dienstleister getDienstleister(AmbOS_Session session) {
    // Matches THERAPEUT_NR against dienstleister_nr with no ordering, takes the first row
    // returned, and gives null when there is none.
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + dienstleister_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }
}
