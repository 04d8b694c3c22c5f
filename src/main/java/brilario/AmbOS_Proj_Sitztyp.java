/*
 * Links a project to a session type as a bare pair. The pair is the whole row, so there is no
 * update command: changing a link means deleting the old pair and inserting the new one.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Ein Sitzungstyp, bei dem die Mitarbeiter des Projekts PROJ_NR eine Nachricht bekommen (ZPT_PROJ_SITZTYP) */
public class AmbOS_Proj_Sitztyp extends BrilaRio {
  public int proj_nr = 0;
  public int sitzungstypen_nr = 0;

  public final static String tableName = "ZPT_PROJ_SITZTYP";

  public AmbOS_Proj_Sitztyp() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_PROJ_SITZTYP("
  +"PROJ_NR INTEGER,"
  +"SITZUNGSTYPEN_NR INTEGER,"
  +"CONSTRAINT ZPT_PROJ_SITZTYP_UK UNIQUE(PROJ_NR,SITZUNGSTYPEN_NR))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_PROJ_SITZTYP(PROJ_NR,SITZUNGSTYPEN_NR) values("+proj_nr+","+sitzungstypen_nr+")";
}

@Override
public String getDeleteCmd(){
  // Matches both columns, so it removes only this one pair.
  return "DELETE FROM ZPT_PROJ_SITZTYP WHERE PROJ_NR="+proj_nr+" AND SITZUNGSTYPEN_NR="+sitzungstypen_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  proj_nr = rs.getInt("PROJ_NR");
  sitzungstypen_nr = rs.getInt("SITZUNGSTYPEN_NR");
}

  public void setProj_nr(int proj_nr) {
    this.proj_nr = proj_nr;
  }

  public void setSitzungstypen_nr(int sitzungstypen_nr) {
    this.sitzungstypen_nr = sitzungstypen_nr;
  }
}
