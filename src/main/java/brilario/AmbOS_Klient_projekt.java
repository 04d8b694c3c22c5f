/*
 * Maps one row of KLIENT_PROJEKT that assigns a patient to a project, identified only by the pair
 * klient_nr and projekt_nr. Since there is no id, there is no update command, and moving a patient
 * to another project means deleting the pair and inserting a new one. getFprojekt resolves
 * projekt_nr to its PROJEKT row.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Zuordnung eines Patienten zu einem Projekt (Tabelle KLIENT_PROJEKT). Eine Zuordnung gibt es
 * hoechstens einmal: ein zweites Einfuegen schlaegt fehl.
 */
public class AmbOS_Klient_projekt extends BrilaRio {
  public long klient_nr = 0;
  public int projekt_nr = 0;

  public final static String tableName = "KLIENT_PROJEKT";

  public AmbOS_Klient_projekt() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE KLIENT_PROJEKT("
  +"KLIENT_NR INTEGER,"
  +"PROJEKT_NR INTEGER,"
  +"CONSTRAINT KLIENT_PROJEKT_UK UNIQUE(KLIENT_NR,PROJEKT_NR))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO KLIENT_PROJEKT(KLIENT_NR,PROJEKT_NR) values(" + klient_nr + "," + projekt_nr + ")";
}

@Override
public String getDeleteCmd(){
  // Both columns are matched, so only this one assignment is removed and the patient's other
  // projects remain.
  return "DELETE FROM KLIENT_PROJEKT WHERE KLIENT_NR=" + klient_nr + " AND PROJEKT_NR=" + projekt_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  klient_nr = rs.getLong("KLIENT_NR");
  projekt_nr = rs.getInt("PROJEKT_NR");
}

  public long getKlient_nr() {
    return klient_nr;
  }

  public void setKlient_nr(long klient_nr) {
    this.klient_nr = klient_nr;
  }

  public int getProjekt_nr() {
    return projekt_nr;
  }

  public void setProjekt_nr(int projekt_nr) {
    this.projekt_nr = projekt_nr;
  }

  /**
   * Das Projekt dieser Zuordnung
   *
   * @param session AmbOS_Session
   * @return AmbOS_Projekt oder null
   */
  public AmbOS_Projekt getFprojekt(AmbOS_Session session) {
    // Takes the first PROJEKT row with this number, with no ordering, or returns null if there is
    // none.
    Vector vec = new AmbOS_DataSource(session, "PROJEKT", "*", "PROJEKT_NR=" + projekt_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Projekt) vec.elementAt(0) : null;
  }
}
