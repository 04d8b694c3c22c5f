/*
 * Maps ZPT_PROJ_DESCHREIBUNG-style single texts per project: projektNr is the primary key and the
 * WHERE key of update and delete, so a second insert for the same project is rejected and changes
 * go through getUpdateCmd.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Die Beschreibung eines Forschungsprojekts (ZPT_PROJ_BESCHREIBUNG, eine je PROJEKT_NR) */
public class AmbOS_FProjektbeschreibung extends BrilaRio {
  public int projektNr = 0;
  public String beschreibung = "";

  public final static String tableName = "ZPT_PROJ_BESCHREIBUNG";

  public AmbOS_FProjektbeschreibung() {
  }

@Override
public String getCreateCmdPG(){
  // The column limits the text to 4000 characters.
  return "CREATE TABLE ZPT_PROJ_BESCHREIBUNG(PROJEKT_NR INTEGER PRIMARY KEY, BESCHREIBUNG VARCHAR(4000))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_PROJ_BESCHREIBUNG(PROJEKT_NR,BESCHREIBUNG) values("+projektNr+","+sqlString(beschreibung)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_PROJ_BESCHREIBUNG SET BESCHREIBUNG="+sqlString(beschreibung)+" WHERE PROJEKT_NR="+projektNr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_PROJ_BESCHREIBUNG WHERE PROJEKT_NR="+projektNr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  projektNr = rs.getInt("PROJEKT_NR");
  beschreibung = AmbOS_Test.nichtNull(rs.getString("BESCHREIBUNG"));
}
}
