/*
 * Maps one AMBOS_BRIEF_FORMAT row, a named set of letter texts, to an object. setValues passes
 * five text columns through the private nichtNull, so after loading those fields and their getters
 * hold no null, while B_NAME keeps a NULL as null. The SQL builders write all six text columns and
 * use ID as the key.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Ein Briefformat (B_NAME z.B. RECHNUNGSFORMAT, HAUSARZTBRIEF): Kopfzeile (Absender ueber der
 * Anschrift), Vorgabe fuer den Brieftext, Fusszeile und zwei kleine Fusszeilen.
 */
public class AmbOS_Brief_Format extends BrilaRio {
  public int id = 0;
  public String b_name = "";
  public String header = "";
  /**
   * Maps to H_ZEILE, which allows up to 4000 characters; the other text columns allow 500.
   */
  public String hZeile = "";
  public String foot = "";
  public String fZeile11 = "";
  public String fZeile12 = "";

  public final static String tableName = "AMBOS_BRIEF_FORMAT";

  public AmbOS_Brief_Format() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE AMBOS_BRIEF_FORMAT("
  +"ID INTEGER PRIMARY KEY,"
  +"B_NAME VARCHAR(50),"
  +"HEADER VARCHAR(500),"
  +"H_ZEILE VARCHAR(4000),"
  +"FOOT VARCHAR(500),"
  +"F_ZEILE11 VARCHAR(500),"
  +"F_ZEILE12 VARCHAR(500))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_BRIEF_FORMAT(ID,B_NAME,HEADER,H_ZEILE,FOOT,F_ZEILE11,F_ZEILE12) values("
  +id+","+sqlString(b_name)+","+sqlString(header)+","+sqlString(hZeile)+","
  +sqlString(foot)+","+sqlString(fZeile11)+","+sqlString(fZeile12)+")";
}

@Override
public String getUpdateCmd(){
  // Every column except ID is overwritten, so the row should be loaded first; otherwise the ""
  // defaults replace the stored texts.
  return "UPDATE AMBOS_BRIEF_FORMAT SET B_NAME="+sqlString(b_name)+",HEADER="+sqlString(header)
  +",H_ZEILE="+sqlString(hZeile)+",FOOT="+sqlString(foot)+",F_ZEILE11="+sqlString(fZeile11)
  +",F_ZEILE12="+sqlString(fZeile12)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_BRIEF_FORMAT WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  // B_NAME is not passed through nichtNull, so a NULL name stays null, unlike the five fields
  // below.
  b_name = rs.getString("B_NAME");
  header = nichtNull(rs.getString("HEADER"));
  hZeile = nichtNull(rs.getString("H_ZEILE"));
  foot = nichtNull(rs.getString("FOOT"));
  fZeile11 = nichtNull(rs.getString("F_ZEILE11"));
  fZeile12 = nichtNull(rs.getString("F_ZEILE12"));
}

  /**
   * Returns "" for null, so the getters do not return null after setValues.
   */
  private static String nichtNull(String text) {
    return text == null ? "" : text;
  }

  public String getHeader() {
    return header;
  }

  public String getHZeile() {
    return hZeile;
  }

  public String getFoot() {
    return foot;
  }

  public String getFZeile11() {
    return fZeile11;
  }

  public String getFZeile12() {
    return fZeile12;
  }
}
