/*
 * Maps one row of TREENODE to fields and back: the four command builders turn the current field
 * values into SQL text, setValues fills the fields from a result row, and the setters let a caller
 * fill an object before inserting it. Text columns go through sqlString when written and through
 * AmbOS_Test.nichtNull when read, so a NULL name or type comes back as an empty string.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Ein Knoten im Testbaum eines Fragebogens (TREENODE): Nummer und Reihenfolge im Test, Name,
 * Art (z.B. "TestNode") und das Item, auf das er verweist (ITEMNO, 0 = keines).
 */
public class AmbOS_TestTreeNode extends BrilaRio {
  public int id = 0;
  public int testId = 0;
  public int treeNodeNo = 0;
  public String nodeName = "";
  public int nodeOrder = 0;
  public String nodeType = "";
  public int parentNo = 0;
  public int itemNo = 0;

  public final static String tableName = "TREENODE";

  public AmbOS_TestTreeNode() {
  }

@Override
public String getCreateCmdPG(){
  // ID is the only key here; the statement declares no foreign key for TESTID or PARENTNO, so the
  // database does not check that the test or the parent node exists.
  return "CREATE TABLE TREENODE("
  +"ID INTEGER PRIMARY KEY,"
  +"TESTID INTEGER,"
  +"TREENODENO INTEGER,"
  +"NODENAME VARCHAR(255),"
  +"NODEORDER INTEGER,"
  +"NODETYPE VARCHAR(30),"
  +"PARENTNO INTEGER,"
  +"ITEMNO INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO TREENODE(ID,TESTID,TREENODENO,NODENAME,NODEORDER,NODETYPE,PARENTNO,ITEMNO) values("
  +id+","+testId+","+treeNodeNo+","+sqlString(nodeName)+","+nodeOrder+","+sqlString(nodeType)+","+parentNo+","+itemNo+")";
}

@Override
public String getUpdateCmd(){
  // The update rewrites every column except ID from the fields, so a field never filled keeps its
  // default and overwrites the row: an object built with new, given only setId and setNodeName,
  // writes TESTID=0 and ITEMNO=0.
  return "UPDATE TREENODE SET TESTID="+testId+",TREENODENO="+treeNodeNo+",NODENAME="+sqlString(nodeName)
  +",NODEORDER="+nodeOrder+",NODETYPE="+sqlString(nodeType)+",PARENTNO="+parentNo+",ITEMNO="+itemNo+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM TREENODE WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  testId = rs.getInt("TESTID");
  treeNodeNo = rs.getInt("TREENODENO");
  // nichtNull also trims, so blanks at the start or end of a stored name are gone after reading.
  nodeName = AmbOS_Test.nichtNull(rs.getString("NODENAME"));
  nodeOrder = rs.getInt("NODEORDER");
  nodeType = AmbOS_Test.nichtNull(rs.getString("NODETYPE"));
  parentNo = rs.getInt("PARENTNO");
  itemNo = rs.getInt("ITEMNO");
}

  public void setId(int id) {
    this.id = id;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }

  public void setTreeNodeNo(int treeNodeNo) {
    this.treeNodeNo = treeNodeNo;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  public void setNodeOrder(int nodeOrder) {
    this.nodeOrder = nodeOrder;
  }

  public void setNodeType(String nodeType) {
    this.nodeType = nodeType;
  }
}
