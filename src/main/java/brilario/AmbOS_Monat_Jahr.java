package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Ein Monat des Terminplans (ZPT_MONAT_JAHR). MONAT zaehlt wie java.util.Calendar ab 0 (0 = Januar).
 * Die ID ist JAHR*12+MONAT: aufeinander folgende Monate haben aufeinander folgende IDs, auch ueber den
 * Jahreswechsel (die Tag-Sicht blaettert so von Monat zu Monat).
 */
public class AmbOS_Monat_Jahr extends BrilaRio {
  public int id = 0;
  public int monat = 0;
  public int jahr = 0;

  public final static String tableName = "ZPT_MONAT_JAHR";

  public AmbOS_Monat_Jahr() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_MONAT_JAHR(ID INTEGER PRIMARY KEY, MONAT INTEGER, JAHR INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_MONAT_JAHR(ID,MONAT,JAHR) values(" + id + "," + monat + "," + jahr + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_MONAT_JAHR SET MONAT=" + monat + ",JAHR=" + jahr + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_MONAT_JAHR WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  monat = rs.getInt("MONAT");
  jahr = rs.getInt("JAHR");
}

  public int getMonat() {
    return monat;
  }

  public int getJahr() {
    return jahr;
  }
}
