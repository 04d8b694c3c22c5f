/*
 * Maps one row of ZPT_GLOBAL_SETTINGS, a named value with a remark keyed by id. The command
 * builders use the current fields, and setValues refills them from a ResultSet.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eine Grundeinstellung (ZPT_GLOBAL_SETTINGS): Variable (ATTRIBUTE), Wert (VALUE) und Erklaerung
 * (REMARKS). Die Sitzung liest sie beim Start (AmbOS_Session.loadData).
 */
public class AmbOS_Global_Setting extends BrilaRio {
  public int id = 0;
  public String attribute = "";
  public String value = "";
  public String remarks = "";

  public final static String tableName = "ZPT_GLOBAL_SETTINGS";
  /**
   * Prefix of the CREATE statement, which getCreateCmdPG completes with the column list.
   */
  private String createTable = "CREATE TABLE ZPT_GLOBAL_SETTINGS(";

  public AmbOS_Global_Setting() {
  }

@Override
public String getCreateCmdPG(){
  // Apart from ID, ATTRIBUTE is the only column declared NOT NULL, so the database rejects a row
  // without an attribute.
  String cmd=createTable
  +"ID INTEGER PRIMARY KEY,"
  +"ATTRIBUTE VARCHAR(64) NOT NULL,"
  +"VALUE VARCHAR(500),"
  +"REMARKS VARCHAR(500))";
  return cmd;
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_GLOBAL_SETTINGS(ID,ATTRIBUTE,VALUE,REMARKS) values(" + id + "," + sqlString(attribute) + ","
      + sqlString(value) + "," + sqlString(remarks) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_GLOBAL_SETTINGS SET ATTRIBUTE=" + sqlString(attribute) + ",VALUE=" + sqlString(value) + ",REMARKS="
      + sqlString(remarks) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_GLOBAL_SETTINGS WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  // No null guard here. A NULL VALUE or REMARKS column leaves the field null instead of the "" it
  // starts with, so callers of getValue and getRemarks must allow for null.
  attribute = rs.getString("ATTRIBUTE");
  value = rs.getString("VALUE");
  remarks = rs.getString("REMARKS");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getAttribute() {
    return attribute;
  }

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }
}
