/*
 * Holds one AMBOS_DOK_EBENE1 row, an ID and a name unique across the table, and builds its create,
 * insert, update and delete SQL by ID; setValues reads both columns back.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Dokumentebene 1 (oberste Gliederung der Dokumentschablonen) */
public class AmbOS_Dok_Ebene1 extends BrilaRio {
  public int id = 0;
  public String name = "";

  public final static String tableName = "AMBOS_DOK_EBENE1";

  public AmbOS_Dok_Ebene1() {
  }

@Override
public String getCreateCmdPG(){
  // The UNIQUE constraint on NAME makes an insert, or a rename to a name that already exists,
  // fail.
  return "CREATE TABLE AMBOS_DOK_EBENE1(ID INTEGER PRIMARY KEY, NAME VARCHAR(100), CONSTRAINT AMBOS_DOK_EBENE1_UK UNIQUE(NAME))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_DOK_EBENE1(ID,NAME) values(" + id + "," + sqlString(name) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AMBOS_DOK_EBENE1 SET NAME=" + sqlString(name) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_DOK_EBENE1 WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  name = rs.getString("NAME");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
