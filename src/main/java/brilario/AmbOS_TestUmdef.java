/*
 * Holds one mapping row of ZPT_TEST_UMDEF and builds its SQL; getNewTest and getNewItem follow the
 * mapping to the target questionnaire and its item. Each of them queries through a fresh
 * AmbOS_DataSource on every call and caches nothing, so the result reflects the database at that
 * moment. The Java fields say neu while the columns say NEW_, and setValues, getInsertCmd and
 * getUpdateCmd pair them by hand.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Umdefinition (ZPT_TEST_UMDEF, IDs aus ZPT_TEST_UMDEF_SEQ): das Item ORG_ITEMNO des
 * Fragebogens ORG_TESTNO ist im neu zusammengestellten Fragebogen NEW_TESTNO das Item NEW_ITEMNO.
 */
public class AmbOS_TestUmdef extends BrilaRio {
  public int id = 0;
  public int orgTestNo = 0;
  public int orgItemNo = 0;
  public int neuTestNo = 0;
  public int neuItemNo = 0;

  public final static String tableName = "ZPT_TEST_UMDEF";

  public AmbOS_TestUmdef() {
  }

@Override
public String getCreateCmdPG(){
  // ID is the only key; nothing in this table stops two rows from mapping the same original item
  // into the same new test.
  return "CREATE TABLE ZPT_TEST_UMDEF(ID INTEGER PRIMARY KEY, ORG_TESTNO INTEGER, ORG_ITEMNO INTEGER, NEW_TESTNO INTEGER, NEW_ITEMNO INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_TEST_UMDEF(ID,ORG_TESTNO,ORG_ITEMNO,NEW_TESTNO,NEW_ITEMNO) values("
  +id+","+orgTestNo+","+orgItemNo+","+neuTestNo+","+neuItemNo+")";
}

@Override
public String getUpdateCmd(){
  // Every column except ID is rewritten, so all four numbers must be set before the update.
  return "UPDATE ZPT_TEST_UMDEF SET ORG_TESTNO="+orgTestNo+",ORG_ITEMNO="+orgItemNo+",NEW_TESTNO="+neuTestNo
  +",NEW_ITEMNO="+neuItemNo+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_TEST_UMDEF WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  orgTestNo = rs.getInt("ORG_TESTNO");
  orgItemNo = rs.getInt("ORG_ITEMNO");
  neuTestNo = rs.getInt("NEW_TESTNO");
  neuItemNo = rs.getInt("NEW_ITEMNO");
}

  /** Der neue Fragebogen oder null */
  public AmbOS_Test getNewTest(AmbOS_Session session) {
    // ID is the primary key of TEST, so at most one row matches; an empty result gives null.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Test.tableName, "*", "ID=" + neuTestNo, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Test) vec.elementAt(0) : null;
  }

  /** Das Item im neuen Fragebogen oder null, wenn es (im Testbaum) geloescht wurde */
  public AmbOS_Item getNewItem(AmbOS_Session session) {
    // The item is found by test number and item number, not by an item ID. If several rows match,
    // ORDER BY ID makes the lowest ID win: rows with IDs 7 and 3 give the one with ID 3.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Item.tableName, "*", "TESTID=" + neuTestNo + " AND ITEMNO=" + neuItemNo,
        "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Item) vec.elementAt(0) : null;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getOrgTestNo() {
    return orgTestNo;
  }

  public void setOrgTestNo(int orgTestNo) {
    this.orgTestNo = orgTestNo;
  }

  public int getOrgItemNo() {
    return orgItemNo;
  }

  public void setOrgItemNo(int orgItemNo) {
    this.orgItemNo = orgItemNo;
  }

  public int getNeuTestNo() {
    return neuTestNo;
  }

  public void setNeuTestNo(int neuTestNo) {
    this.neuTestNo = neuTestNo;
  }

  public void setNeuItemNo(int neuItemNo) {
    this.neuItemNo = neuItemNo;
  }
}
