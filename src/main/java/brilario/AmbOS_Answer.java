/*
 * Maps one row of ANSWER, a single stored answer, to an object. setValues loads all seven columns
 * from a query row. The insert, update and delete builders write the current fields back and use
 * the BIGINT id as key. Numbers are concatenated into the SQL text directly.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eine Antwort einer Test-Sitzung (TESTSESSIONID): auf welches Item (ITEMNO, Knoten TREENODENO)
 * mit welchem Skalenwert der Antwortskala (ANSWERSCALENO) geantwortet wurde. Die IDs kommen aus
 * der Sequenz ANSWERSEQ.
 */
public class AmbOS_Answer extends BrilaRio {
  /**
   * long to match the BIGINT key column; setId takes a Long and unboxes it.
   */
  public long id = 0;
  public int testSessionId = 0;
  public int testId = 0;
  public int treeNodeNo = 0;
  public int itemNo = 0;
  public int answerScaleNo = 0;
  /**
   * Written into SQL through Java's double-to-text conversion, so a whole value such as 3 appears
   * as 3.0.
   */
  public double answerScaleValue = 0;

  public final static String tableName = "ANSWER";

  public AmbOS_Answer() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ANSWER("
  +"ID BIGINT PRIMARY KEY,"
  +"TESTSESSIONID INTEGER,"
  +"TESTID INTEGER,"
  +"TREENODENO INTEGER,"
  +"ITEMNO INTEGER,"
  +"ANSWERSCALENO INTEGER,"
  +"ANSWERSCALEVALUE DOUBLE PRECISION)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ANSWER(ID,TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALENO,ANSWERSCALEVALUE) values("
  +id+","+testSessionId+","+testId+","+treeNodeNo+","+itemNo+","+answerScaleNo+","+answerScaleValue+")";
}

@Override
public String getUpdateCmd(){
  // Every column except ID is rewritten, so the object must hold the full row, for example from
  // setValues, before updating; fields still at their defaults would overwrite the stored values
  // with 0.
  return "UPDATE ANSWER SET TESTSESSIONID="+testSessionId+",TESTID="+testId+",TREENODENO="+treeNodeNo
  +",ITEMNO="+itemNo+",ANSWERSCALENO="+answerScaleNo+",ANSWERSCALEVALUE="+answerScaleValue+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ANSWER WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getLong("ID");
  testSessionId = rs.getInt("TESTSESSIONID");
  testId = rs.getInt("TESTID");
  treeNodeNo = rs.getInt("TREENODENO");
  itemNo = rs.getInt("ITEMNO");
  answerScaleNo = rs.getInt("ANSWERSCALENO");
  answerScaleValue = rs.getDouble("ANSWERSCALEVALUE");
}

  public void setId(Long id) {
    // Unboxing throws a NullPointerException for a null Long, for example when
    // getSequenceNextValue failed and returned null.
    this.id = id.longValue();
  }

  public void setTestSessionId(int testSessionId) {
    this.testSessionId = testSessionId;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }

  public void setTreeNodeNo(int treeNodeNo) {
    this.treeNodeNo = treeNodeNo;
  }

  public void setItemNo(int itemNo) {
    this.itemNo = itemNo;
  }

  public void setAnswerScaleNo(int answerScaleNo) {
    this.answerScaleNo = answerScaleNo;
  }

  public double getAnswerScaleValue() {
    return answerScaleValue;
  }

  public void setAnswerScaleValue(double answerScaleValue) {
    this.answerScaleValue = answerScaleValue;
  }
}
