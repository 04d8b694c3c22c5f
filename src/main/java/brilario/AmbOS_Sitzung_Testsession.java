/*
 * Holds one row of ZPT_SITZUNG_TESTSESSION, keyed by session number and test-session id, and
 * reaches from it to the linked records. setValues copies the columns, then runs a second query on
 * the same connection to read the test session's TESTDATE. The other lookups go through
 * AmbOS_DataSource, session.ds and the shared AmbOS_Session.smallTableDict. Update and delete pick
 * the row by the two key columns only, so changing sitzungs_nr or testsession_id before calling
 * them targets a different row.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import programcontrol.TestPerformer;

/**
 * Ein Eintrag im Testplan einer Sitzung (ZPT_SITZUNG_TESTSESSION): welche Test-Sitzung
 * (TESTSESSION_ID) mit welchem Fragebogen (TEST_ID) die Bearbeiter-Rolle (BEARBEITER) an welcher
 * Stelle (REINFOLGE) ausfuellt. Das Testdatum ist das der Test-Sitzung.
 */
public class AmbOS_Sitzung_Testsession extends BrilaRio {
  public long sitzungs_nr = 0;
  public int testsession_id = 0;
  public int testId = 0;
  public int bearbeiter = 0;
  public int reinfolge = 0;
  /** TESTDATE der Test-Sitzung, beim Lesen mitgelesen */
  public String testdate = "";

  public final static String tableName = "ZPT_SITZUNG_TESTSESSION";

  public AmbOS_Sitzung_Testsession() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_SITZUNG_TESTSESSION("
  +"SITZUNGS_NR BIGINT,"
  +"TESTSESSION_ID INTEGER,"
  +"TEST_ID INTEGER,"
  +"BEARBEITER INTEGER,"
  +"REINFOLGE INTEGER,"
  +"CONSTRAINT ZPT_SITZUNG_TESTSESSION_UK UNIQUE(SITZUNGS_NR,TESTSESSION_ID))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_SITZUNG_TESTSESSION(SITZUNGS_NR,TESTSESSION_ID,TEST_ID,BEARBEITER,REINFOLGE) values("
  +sitzungs_nr+","+testsession_id+","+testId+","+bearbeiter+","+reinfolge+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_SITZUNG_TESTSESSION SET TEST_ID="+testId+",BEARBEITER="+bearbeiter+",REINFOLGE="+reinfolge
  +" WHERE SITZUNGS_NR="+sitzungs_nr+" AND TESTSESSION_ID="+testsession_id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_SITZUNG_TESTSESSION WHERE SITZUNGS_NR="+sitzungs_nr+" AND TESTSESSION_ID="+testsession_id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  sitzungs_nr = rs.getLong("SITZUNGS_NR");
  testsession_id = rs.getInt("TESTSESSION_ID");
  testId = rs.getInt("TEST_ID");
  bearbeiter = rs.getInt("BEARBEITER");
  reinfolge = rs.getInt("REINFOLGE");
  // Reset first so that a reused object never keeps the date of an earlier row when the
  // TESTSESSION lookup below finds nothing.
  testdate = "";
  // Borrows the connection of the incoming result set; try-with-resources closes the prepared
  // statement after this single lookup.
  try (PreparedStatement ps = rs.getStatement().getConnection().prepareStatement("SELECT TESTDATE FROM TESTSESSION WHERE ID=?")) {
    ps.setInt(1, testsession_id);
    ResultSet ts = ps.executeQuery();
    // With no TESTSESSION row for the id, testdate stays the empty string set above.
    if (ts.next())
      testdate = AmbOS_Test.nichtNull(ts.getString(1));
  }
}

  /** Die Test-Sitzung dieses Eintrags oder null */
  public AmbOS_Testsession getTestsession(AmbOS_Session session) {
    // Loads by ID and takes the first match; with no match the result is null, so callers must
    // check for it.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Testsession.tableName, "*", "ID=" + testsession_id, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Testsession) vec.elementAt(0) : null;
  }

  /** "Y", wenn der Fragebogen vollstaendig ausgefuellt ist, sonst "N" */
  public String getTestCompleted(AmbOS_Session session) {
    Object completed = session.ds.getValueObject(AmbOS_Testsession.tableName, "TESTCOMPLETED", session, "ID=" + testsession_id);
    // Only a value whose trimmed text is exactly Y yields Y; null, a lowercase y or anything else
    // yields N. For example, "Y " gives Y.
    return completed != null && completed.toString().trim().equals("Y") ? "Y" : "N";
  }

  public boolean getTestCompletedFlag(AmbOS_Session session) {
    return getTestCompleted(session).equals("Y");
  }

  /** Die Sitzung dieses Eintrags oder null */
  public AmbOS_Sitzung getSitzung(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzungs_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Sitzung) vec.elementAt(0) : null;
  }

  public String getTestName(AmbOS_Session session) {
    return AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(testId));
  }

  /**
   * Ein Fragebogen wird nur vorgelegt, wenn er freigegeben ist: ohne Beschreibung oder mit einer
   * Beschreibung, die ihn freigibt.
   */
  public boolean getFreigabeBol() {
    // A testId the dictionary does not know, or a test without a description, counts as released;
    // only a description whose getFreigabeBol returns false blocks it.
    AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(testId);
    AmbOS_FB_Beschreibung beschreibung = test == null ? null : test.get_beschreibung();
    return beschreibung == null || beschreibung.getFreigabeBol();
  }

  /** Die Antwort der Test-Sitzung auf das Item oder null */
  public AmbOS_Answer getAnswerForItemNo(AmbOS_Session session, int itemNo) {
    AmbOS_Testsession testsession = getTestsession(session);
    // Null when the test-session row is missing; otherwise the lookup is passed on to
    // AmbOS_Testsession.
    return testsession == null ? null : testsession.getAnswerForItemNo(session, itemNo);
  }

  /** Die Klartext-Auswertung der Antworten durch das Fragebogen-Programm ("HTML" oder "TEXT") */
  public String getKlarTextAusgabe(AmbOS_Session session, String format, boolean mitAntworten) {
    // The session's connection is opened on demand because the evaluation takes a raw Connection
    // rather than going through session.ds.
    if (session.getDbConnection() == null)
      session.createConnection();
    // The boolean is handed over as 1 or 0.
    return TestPerformer.getEvaluationText(session.getDbConnection(), testsession_id, format, mitAntworten ? 1 : 0);
  }

  /** loescht die Rohdaten der Test-Sitzung: die gesicherten Antworten und die Subtestwerte */
  public void deleteRohdaten(AmbOS_Session session) {
    // Two separate executeCommand calls; the second runs whatever the first returns, and the
    // ZPT_SITZUNG_TESTSESSION row itself stays in place.
    session.ds.executeCommand("DELETE FROM ANSWERBACKUP WHERE TESTSESSIONID=" + testsession_id, session);
    session.ds.executeCommand("DELETE FROM ZPT_SUBTEST_WERTE WHERE TESTSESSION_ID=" + testsession_id, session);
  }

  public long getSitzungs_nr() {
    return sitzungs_nr;
  }

  public void setSitzungs_nr(long sitzungs_nr) {
    this.sitzungs_nr = sitzungs_nr;
  }

  public int getTestsession_id() {
    return testsession_id;
  }

  public int getTestsession_ID() {
    return testsession_id;
  }

  public void setTestsession_id(int testsession_id) {
    this.testsession_id = testsession_id;
  }

  public int getTestId() {
    return testId;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }

  public int getBearbeiter() {
    return bearbeiter;
  }

  public void setBearbeiter(int bearbeiter) {
    this.bearbeiter = bearbeiter;
  }

  public int getReinfolge() {
    return reinfolge;
  }

  public void setReinfolge(int reinfolge) {
    this.reinfolge = reinfolge;
  }

  public String getTestdate() {
    return testdate;
  }

  public void setTestdate(String testdate) {
    this.testdate = testdate;
  }
}
