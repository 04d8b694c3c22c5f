package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Eine Test-Sitzung (TESTSESSION, IDs aus TestSessionSeq): ein Fragebogen (TESTID), den ein
 * Proband ueber eine Person (TOPICID) mit einem Interviewer ausfuellt. Das Fragebogen-Programm
 * legt ihre Antworten in ANSWER ab und setzt TESTCOMPLETED auf 'Y', wenn sie vollstaendig sind.
 */
public class AmbOS_Testsession extends BrilaRio {
  public int id = 0;
  public int testID = 0;
  public int interviewerID = 0;
  public int probandID = 0;
  public int topicID = 0;
  public String testdate = "";
  public String sitzungsdate = "";
  public String testCompleted = "N";
  public Date exeDate = null;

  public final static String tableName = "TESTSESSION";
  /** die Subtestwerte der Test-Sitzungen (speicherSubtestStdWerte) */
  final static String SUBTEST_WERTE = "CREATE TABLE ZPT_SUBTEST_WERTE(TESTSESSION_ID INTEGER, SUBTESTNO INTEGER, WERT DOUBLE PRECISION)";

  public AmbOS_Testsession() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE TESTSESSION("
  +"ID INTEGER PRIMARY KEY,"
  +"TESTID INTEGER,"
  +"INTERVIEWERID INTEGER,"
  +"PROBANDID INTEGER,"
  +"TOPICID INTEGER,"
  +"TESTDATE VARCHAR(30),"
  +"SITZUNGSDATE VARCHAR(30),"
  +"TESTCOMPLETED CHAR(1),"
  +"EXEDATE TIMESTAMP)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO TESTSESSION(ID,TESTID,INTERVIEWERID,PROBANDID,TOPICID,TESTDATE,SITZUNGSDATE,TESTCOMPLETED,EXEDATE) values("
  +id+","
  +testID+","
  +interviewerID+","
  +probandID+","
  +topicID+","
  +sqlString(testdate)+","
  +sqlString(sitzungsdate)+","
  +sqlString(testCompleted)+","
  +sqlDate(exeDate)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE TESTSESSION SET TESTID="+testID
  +",INTERVIEWERID="+interviewerID
  +",PROBANDID="+probandID
  +",TOPICID="+topicID
  +",TESTDATE="+sqlString(testdate)
  +",SITZUNGSDATE="+sqlString(sitzungsdate)
  +",TESTCOMPLETED="+sqlString(testCompleted)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM TESTSESSION WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  testID = rs.getInt("TESTID");
  interviewerID = rs.getInt("INTERVIEWERID");
  probandID = rs.getInt("PROBANDID");
  topicID = rs.getInt("TOPICID");
  testdate = AmbOS_Test.nichtNull(rs.getString("TESTDATE"));
  sitzungsdate = AmbOS_Test.nichtNull(rs.getString("SITZUNGSDATE"));
  testCompleted = AmbOS_Test.nichtNull(rs.getString("TESTCOMPLETED"));
  exeDate = getDate(rs, "EXEDATE");
}

  /** setzt nur die Angabe, ob der Fragebogen vollstaendig ausgefuellt ist */
  public String getUpdateCmdTestCompleted() {
    return "UPDATE TESTSESSION SET TESTCOMPLETED=" + sqlString(testCompleted) + " WHERE ID=" + id;
  }

  /** loescht die Antworten dieser Test-Sitzung */
  public String getDeleteAnswerCmd() {
    return "DELETE FROM ANSWER WHERE TESTSESSIONID=" + id;
  }

  /** loescht die Antworten dieser Test-Sitzung (die Sicherung in ANSWERBACKUP bleibt) */
  public String getDeleteFromAnswerCmd() {
    return getDeleteAnswerCmd();
  }

  /** speichert, wann der Fragebogen vorgelegt wurde */
  public void saveExeDate(Date date, AmbOS_Session session) {
    exeDate = date;
    session.ds.executeCommand("UPDATE TESTSESSION SET EXEDATE=" + sqlDate(date) + " WHERE ID=" + id, session);
  }

  /** Die Antworten nach Item-Nummer */
  public Vector getAnswerVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Answer.tableName, "*", "TESTSESSIONID=" + id, "ORDER BY ITEMNO, ID")
        .getObjectArray();
  }

  /** Die gesicherten Antworten (ANSWERBACKUP) nach Item-Nummer */
  public Vector getAnswerBackUpVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_AnswerBackup.tableName, "*", "TESTSESSIONID=" + id, "ORDER BY ITEMNO, ID")
        .getObjectArray();
  }

  /** Die Antwort auf das Item oder null, wenn es nicht beantwortet ist */
  public AmbOS_Answer getAnswerForItemNo(AmbOS_Session session, int itemNo) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_Answer.tableName, "*", "TESTSESSIONID=" + id + " AND ITEMNO=" + itemNo,
        "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Answer) vec.elementAt(0) : null;
  }

  /**
   * true, wenn die Antwort auf das Item den Vergleich mit dem Wert erfuellt: "<", "=", ">" oder
   * "beantwortet" (irgendeine Antwort). Ein unbeantwortetes Item erfuellt keinen Vergleich.
   */
  public boolean istAnswerForItemNoAndValue(AmbOS_Session session, int itemNo, String op, double value) {
    AmbOS_Answer answer = getAnswerForItemNo(session, itemNo);
    if (answer == null)
      return false;
    return vergleiche(answer.getAnswerScaleValue(), op, value);
  }

  /** Der Vergleich der Regeln: "<", "=", ">"; "beantwortet" gilt immer */
  static boolean vergleiche(double wert, String op, double value) {
    if (op == null)
      return false;
    op = op.trim();
    if (op.equals("<"))
      return wert < value;
    if (op.equals("="))
      return wert == value;
    if (op.equals(">"))
      return wert > value;
    return op.equalsIgnoreCase("beantwortet");
  }

  /** Der Wert des Subtests aus den Antworten dieser Test-Sitzung (Regel des Subtests); 0 ohne den Subtest */
  double getSubtestWert(AmbOS_Session session, int subtestNo) {
    Vector subtests = new AmbOS_DataSource(session, AmbOS_Subtest.tableName, "*", "TESTID=" + testID + " AND SUBTESTNO=" + subtestNo,
        "").getObjectArray();
    if (subtests.size() == 0)
      return 0;
    return subtestWert(session, (AmbOS_Subtest) subtests.elementAt(0));
  }

  private double subtestWert(AmbOS_Session session, AmbOS_Subtest subtest) {
    Vector items = subtest.getItems(session);
    Vector werte = new Vector();
    for (int i = 0; i < items.size(); i++) {
      AmbOS_Answer answer = getAnswerForItemNo(session, ((AmbOS_Item) items.elementAt(i)).getItemNr());
      if (answer != null)
        werte.add(Double.valueOf(answer.getAnswerScaleValue()));
    }
    return subtest.berechneWert(werte);
  }

  /** Berechnet die Werte aller Subtests neu und speichert sie (ZPT_SUBTEST_WERTE) */
  public void speicherSubtestStdWerte(AmbOS_Session session) {
    session.ds.executeCommand("DELETE FROM ZPT_SUBTEST_WERTE WHERE TESTSESSION_ID=" + id, session);
    AmbOS_Test test = getTest(session);
    Vector subtests = test == null ? new Vector() : test.getSubtests(session);
    for (int i = 0; i < subtests.size(); i++) {
      AmbOS_Subtest subtest = (AmbOS_Subtest) subtests.elementAt(i);
      session.ds.executeCommand("INSERT INTO ZPT_SUBTEST_WERTE(TESTSESSION_ID,SUBTESTNO,WERT) values(" + id + ","
          + subtest.getSubtestNo() + "," + subtestWert(session, subtest) + ")", session);
    }
  }

  /** Die Zuordnung dieser Test-Sitzung zu ihrer Sitzung oder null */
  public AmbOS_Sitzung_Testsession getSitzungTestsession(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_Sitzung_Testsession.tableName, "*", "TESTSESSION_ID=" + id, "")
        .getObjectArray();
    return vec.size() > 0 ? (AmbOS_Sitzung_Testsession) vec.elementAt(0) : null;
  }

  /** Der Fragebogen dieser Test-Sitzung oder null */
  public AmbOS_Test getTest(AmbOS_Session session) {
    AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testID);
    if (test != null)
      return test;
    Vector vec = new AmbOS_DataSource(session, AmbOS_Test.tableName, "*", "ID=" + testID, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Test) vec.elementAt(0) : null;
  }

  public String getTestname(AmbOS_Session session) {
    AmbOS_Test test = getTest(session);
    return test == null ? "" : test.getTestname();
  }

  public Integer getID() {
    return Integer.valueOf(id);
  }

  public void setID(int id) {
    this.id = id;
  }

  public void setID(Long id) {
    this.id = id.intValue();
  }

  public int getTestID() {
    return testID;
  }

  public void setTestID(int testID) {
    this.testID = testID;
  }

  public int getInterviewerID() {
    return interviewerID;
  }

  public void setInterviewerID(int interviewerID) {
    this.interviewerID = interviewerID;
  }

  public int getProbandID() {
    return probandID;
  }

  public void setProbandID(int probandID) {
    this.probandID = probandID;
  }

  public int getTopicID() {
    return topicID;
  }

  public void setTopicID(int topicID) {
    this.topicID = topicID;
  }

  public String getTestdate() {
    return testdate;
  }

  public void setTestdate(String testdate) {
    this.testdate = testdate;
  }

  public void setSitzungsdate(String sitzungsdate) {
    this.sitzungsdate = sitzungsdate;
  }

  public String getTestCompleted() {
    return testCompleted;
  }

  public void setTestCompleted(String testCompleted) {
    this.testCompleted = testCompleted;
  }
}
