/*
 * Maps one ANSWERSCALEPOINT row to an object and offers lookups keyed by its scale value. The two
 * ICD getters read a column of the ICD diagnosis table where DSM_SCALENO equals the value cut to
 * int. getAmbos_DSM2ICDUeberDSM returns the first translation whose DSM point equals the value.
 * getFragebogenVecBezDiagnoseOhneSitztyp lists the questionnaire rows tied to the value within one
 * prototype and one role. Each lookup turns the double into SQL text in its own way.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Punkt einer Antwortskala: Antwort-Nummer, Antwort-Text und Skalenwert. Die Punkte der Skala 1
 * der Diagnose-Frageboegen (AmbOS_Session.DSM_FB_NR, ICD_FB_NR) sind die Diagnosen; ihr Skalenwert
 * ist die Diagnose-Nummer.
 */
public class AmbOS_AnswerscalePoint extends BrilaRio {
  public int id = 0;
  public int testid = 0;
  public int scaleNo = 0;
  public int answerNo = 0;
  public String answerText = "";
  /**
   * Stored as a double, but the lookups below use it as a diagnosis number.
   */
  public double scaleValue = 0;

  public final static String tableName = "ANSWERSCALEPOINT";

  public AmbOS_AnswerscalePoint() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ANSWERSCALEPOINT("
  +"ID INTEGER PRIMARY KEY,"
  +"TESTID INTEGER,"
  +"SCALENO INTEGER,"
  +"ANSWERNO INTEGER,"
  +"ANSWERTEXT VARCHAR(1000),"
  +"SCALEVALUE DOUBLE PRECISION)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ANSWERSCALEPOINT(ID,TESTID,SCALENO,ANSWERNO,ANSWERTEXT,SCALEVALUE) values("
  +id+","+testid+","+scaleNo+","+answerNo+","+sqlString(answerText)+","+scaleValue+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ANSWERSCALEPOINT SET TESTID="+testid+",SCALENO="+scaleNo+",ANSWERNO="+answerNo
  +",ANSWERTEXT="+sqlString(answerText)+",SCALEVALUE="+scaleValue+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ANSWERSCALEPOINT WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  testid = rs.getInt("TESTID");
  scaleNo = rs.getInt("SCALENO");
  answerNo = rs.getInt("ANSWERNO");
  answerText = AmbOS_Test.nichtNull(rs.getString("ANSWERTEXT"));
  scaleValue = rs.getDouble("SCALEVALUE");
}

  /** Der ICD-Code zu dieser DSM-Diagnose (ZPT_ICD_NR), "" ohne Eintrag */
  public String getIcdCode(AmbOS_Session session) {
    // The cast drops any fraction, so a value of 12.7 looks up DSM_SCALENO=12; getValueObject
    // returns the first row's value or null, and null becomes empty text.
    Object code = session.ds.getValueObject(AmbOS_ICD_Diagnose.tableName, "ICD_CODE", session, "DSM_SCALENO=" + (int) scaleValue);
    return code == null ? "" : code.toString().trim();
  }

  /** Der ICD-Text zu dieser DSM-Diagnose (ZPT_ICD_NR), "" ohne Eintrag */
  public String getIcdText(AmbOS_Session session) {
    Object text = session.ds.getValueObject(AmbOS_ICD_Diagnose.tableName, "ICD_TEXT", session, "DSM_SCALENO=" + (int) scaleValue);
    return text == null ? "" : text.toString().trim();
  }

  /** Die Uebersetzung dieser DSM-Diagnose nach ICD oder null, wenn es keine gibt */
  public AmbOS_DSM2ICD_Translation getAmbos_DSM2ICDUeberDSM(AmbOS_Session session) {
    // The double is concatenated as it stands, so 12 becomes SCALE_POINT_DSM=12.0; if several
    // translations match, the one with the lowest ID is returned.
    Vector vec = new AmbOS_DataSource(session, AmbOS_DSM2ICD_Translation.tableName, "*", "SCALE_POINT_DSM=" + scaleValue, "ORDER BY ID")
        .getObjectArray();
    return vec.size() > 0 ? (AmbOS_DSM2ICD_Translation) vec.elementAt(0) : null;
  }

  /**
   * Die Frageboegen, die diese Diagnose im Ablaufplan-Prototyp fuer die Bearbeiter-Rolle vorsieht,
   * gleich bei welchem Sitzungstyp (AMBOS_DIAG_FB_SITZTYP).
   */
  public Vector getFragebogenVecBezDiagnoseOhneSitztyp(AmbOS_Session session, int ablaufPrototypNr, int bearbeiter, boolean dsm) {
    // Whole values are written without a decimal part so that they match DIAGNOSE as text: 12.0
    // gives "12", while 12.5 stays "12.5".
    String diagnose = scaleValue == Math.floor(scaleValue) ? String.valueOf((long) scaleValue) : String.valueOf(scaleValue);
    // The dsm flag picks the rows stored with J when true and with N when false; the results come
    // back ordered by FB_NR.
    String where = "ABLAUF_PROTOTYP_NR=" + ablaufPrototypNr + " AND BEARBEITER=" + bearbeiter
        + " AND DIAGNOSE=" + sqlString(diagnose) + " AND DSM=" + sqlString(dsm ? "J" : "N");
    return new AmbOS_DataSource(session, AmbOS_SitzTyp_Diagnose_Fragebogen.tableName, "*", where, "ORDER BY FB_NR").getObjectArray();
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTestid(int testid) {
    this.testid = testid;
  }

  public void setScaleNo(int scaleNo) {
    this.scaleNo = scaleNo;
  }

  public int getAnswerNo() {
    return answerNo;
  }

  public String getAnswerText() {
    return answerText;
  }

  public double getScaleValue() {
    return scaleValue;
  }
}
