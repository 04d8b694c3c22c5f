/*
 * Mirrors an ANSWER row in ANSWERBACKUP, which has the same columns. werte builds the shared
 * column list and values. getInsertCmd sends those values into the backup table, and
 * getInsertCmdOrg sends the same values into ANSWER. Update and delete use ID as the key.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Sicherung einer Antwort (ANSWERBACKUP, dieselben Spalten wie ANSWER): nach dem Ausfuellen eines
 * Fragebogens werden seine Antworten hierher kopiert; getInsertCmdOrg stellt eine Antwort wieder her.
 */
public class AmbOS_AnswerBackup extends BrilaRio {
  public long id = 0;
  public int testSessionId = 0;
  public int testId = 0;
  public int treeNodeNo = 0;
  public int itemNo = 0;
  public int answerScaleNo = 0;
  public double answerScaleValue = 0;

  public final static String tableName = "ANSWERBACKUP";

  public AmbOS_AnswerBackup() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ANSWERBACKUP("
  +"ID BIGINT,"
  +"TESTSESSIONID INTEGER,"
  +"TESTID INTEGER,"
  +"TREENODENO INTEGER,"
  +"ITEMNO INTEGER,"
  +"ANSWERSCALENO INTEGER,"
  +"ANSWERSCALEVALUE DOUBLE PRECISION)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ANSWERBACKUP" + werte();
}

@Override
public String getUpdateCmd(){
  return "UPDATE ANSWERBACKUP SET TESTSESSIONID="+testSessionId+",TESTID="+testId+",TREENODENO="+treeNodeNo
  +",ITEMNO="+itemNo+",ANSWERSCALENO="+answerScaleNo+",ANSWERSCALEVALUE="+answerScaleValue+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ANSWERBACKUP WHERE ID="+id;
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

  /** Stellt die gesicherte Antwort in ANSWER wieder her */
  public String getInsertCmdOrg() {
    // Reuses werte, so the restored row keeps its original id; if ANSWER still has a row with that
    // id, its primary key makes the insert fail.
    return "INSERT INTO ANSWER" + werte();
  }

  private String werte() {
    // The order of the column list must match the order of the values; both insert builders depend
    // on it.
    return "(ID,TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALENO,ANSWERSCALEVALUE) values("
    +id+","+testSessionId+","+testId+","+treeNodeNo+","+itemNo+","+answerScaleNo+","+answerScaleValue+")";
  }
}
