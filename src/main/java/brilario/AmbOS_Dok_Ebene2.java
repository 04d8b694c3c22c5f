/*
 * Holds one AMBOS_DOK_EBENE2 row, tied to a level 1 entry through EBENE_1_ID, and builds its SQL
 * by ID; getEbene1Obj loads that parent entry.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/** Dokumentebene 2, unter einer Dokumentebene 1 (EBENE_1_ID) */
public class AmbOS_Dok_Ebene2 extends BrilaRio {
  public int id = 0;
  public int ebene1_Id = 0;
  public String name = "";

  public final static String tableName = "AMBOS_DOK_EBENE2";

  public AmbOS_Dok_Ebene2() {
  }

@Override
public String getCreateCmdPG(){
  // Names are unique only within the same level 1 entry, so two level 1 entries may each have a
  // child with the same name.
  return "CREATE TABLE AMBOS_DOK_EBENE2(ID INTEGER PRIMARY KEY, EBENE_1_ID INTEGER, NAME VARCHAR(100), CONSTRAINT AMBOS_DOK_EBENE2_UK UNIQUE(EBENE_1_ID,NAME))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_DOK_EBENE2(ID,EBENE_1_ID,NAME) values(" + id + "," + ebene1_Id + "," + sqlString(name) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AMBOS_DOK_EBENE2 SET EBENE_1_ID=" + ebene1_Id + ",NAME=" + sqlString(name) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_DOK_EBENE2 WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  ebene1_Id = rs.getInt("EBENE_1_ID");
  name = rs.getString("NAME");
}

  /** Die zugehoerige Dokumentebene 1 oder null */
  public AmbOS_Dok_Ebene1 getEbene1Obj(AmbOS_Session session) {
    // ID is the primary key of AMBOS_DOK_EBENE1, so at most one row comes back. An ebene1_Id with
    // no row gives null.
    Vector vec = new AmbOS_DataSource(session, "AMBOS_DOK_EBENE1", "*", "ID=" + ebene1_Id, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_Dok_Ebene1) vec.elementAt(0);
    return null;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getEbene1_Id() {
    return ebene1_Id;
  }

  public void setEbene1_Id(int ebene1_Id) {
    this.ebene1_Id = ebene1_Id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
