/*
 * Maps one row of the link table ZPT_ROLLE_SITZTYP, pairing a role number with a session-type
 * number. The pair itself serves as the key, so insert and delete both address a row through the
 * two fields.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Die Rolle ROLLEN_NR bearbeitet die Fragebogen des Sitzungstyps SITZUNGSTYPEN_NR (Tabelle
 * ZPT_ROLLE_SITZTYP).
 */
public class AmbOS_Rolle_Sitztyp extends BrilaRio {
  public int rollenNr = 0;
  public int sitzungsTypenNr = 0;

  public final static String tableName = "ZPT_ROLLE_SITZTYP";
  private String createTable = "CREATE TABLE ZPT_ROLLE_SITZTYP(";

  public AmbOS_Rolle_Sitztyp() {
  }

@Override
public String getCreateCmdPG(){
  // The unique constraint makes the database reject an insert of a pair that already exists.
  String cmd=createTable
  +"ROLLEN_NR INTEGER,"
  +"SITZUNGSTYPEN_NR INTEGER,"
  +"CONSTRAINT ZPT_ROLLE_SITZTYP_UK UNIQUE(ROLLEN_NR,SITZUNGSTYPEN_NR))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_ROLLE_SITZTYP(ROLLEN_NR,SITZUNGSTYPEN_NR) values("+rollenNr+","+sitzungsTypenNr+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  // Both numbers must be set, because the row is identified only by their combination.
  String cmd ="DELETE FROM ZPT_ROLLE_SITZTYP WHERE ROLLEN_NR="+rollenNr+" AND SITZUNGSTYPEN_NR="+sitzungsTypenNr;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  rollenNr = rs.getInt("ROLLEN_NR");
  sitzungsTypenNr = rs.getInt("SITZUNGSTYPEN_NR");
}

  public int getRollenNr() {
    return rollenNr;
  }

  public void setRollenNr(int rollenNr) {
    this.rollenNr = rollenNr;
  }

  public void setSitzungsTypenNr(int sitzungsTypenNr) {
    this.sitzungsTypenNr = sitzungsTypenNr;
  }
}
