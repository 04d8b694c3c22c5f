package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Zuordnung einer DSM-Diagnose zu einer ICD-Diagnose (Tabelle AMBOS_DSM2ICD_TRANSLATION): die
 * Skalenwerte der Diagnose in Skala 1 des DSM- und des ICD-Fragebogens (AmbOS_Session.DSM_FB_NR,
 * ICD_FB_NR). Die ID kommt aus AMBOS_DSM2ICD_TRANSLATION_SEQ.
 */
public class AmbOS_DSM2ICD_Translation extends BrilaRio {
  public int id = 0;
  public Double scalePointDSM = null;
  public Double scalePointICD = null;

  public final static String tableName = "AMBOS_DSM2ICD_TRANSLATION";

  public AmbOS_DSM2ICD_Translation() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE AMBOS_DSM2ICD_TRANSLATION("
  +"ID INTEGER PRIMARY KEY,"
  +"SCALE_POINT_DSM DOUBLE PRECISION,"
  +"SCALE_POINT_ICD DOUBLE PRECISION)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_DSM2ICD_TRANSLATION(ID,SCALE_POINT_DSM,SCALE_POINT_ICD) values("
  +id+","+scalePointDSM+","+scalePointICD+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AMBOS_DSM2ICD_TRANSLATION SET SCALE_POINT_DSM="+scalePointDSM+",SCALE_POINT_ICD="+scalePointICD
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_DSM2ICD_TRANSLATION WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  scalePointDSM = getDouble(rs, "SCALE_POINT_DSM");
  scalePointICD = getDouble(rs, "SCALE_POINT_ICD");
}

/** Spalte als Double, null bleibt null */
private static Double getDouble(ResultSet rs, String column) throws SQLException {
  double wert = rs.getDouble(column);
  return rs.wasNull() ? null : Double.valueOf(wert);
}

  public boolean executeInsertCmd(AmbOS_Session session) {
    return session.ds.executeCommand(getInsertCmd(), session);
  }

  public boolean executeDeleteCmd(AmbOS_Session session) {
    return session.ds.executeCommand(getDeleteCmd(), session);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public Double getScalePointDSM() {
    return scalePointDSM;
  }

  public void setScalePointDSM(Double scalePointDSM) {
    this.scalePointDSM = scalePointDSM;
  }

  public void setScalePointICD(double scalePointICD) {
    this.scalePointICD = Double.valueOf(scalePointICD);
  }

  /**
   * Die DSM-Diagnose dieser Zuordnung
   *
   * @param session AmbOS_Session
   * @return AmbOS_AnswerscalePoint oder null
   */
  public AmbOS_AnswerscalePoint getDSMAnswerSkaleObject(AmbOS_Session session) {
    return diagnose(session, AmbOS_Session.DSM_FB_NR, scalePointDSM);
  }

  /**
   * Die ICD-Diagnose dieser Zuordnung
   *
   * @param session AmbOS_Session
   * @return AmbOS_AnswerscalePoint oder null, solange keine zugeordnet ist
   */
  public AmbOS_AnswerscalePoint getICDAnswerSkaleObject(AmbOS_Session session) {
    return diagnose(session, AmbOS_Session.ICD_FB_NR, scalePointICD);
  }

  /** der Punkt der Skala 1 des Fragebogens mit diesem Skalenwert, null wenn es keinen gibt */
  private static AmbOS_AnswerscalePoint diagnose(AmbOS_Session session, int fbNr, Double scaleValue) {
    if (scaleValue == null)
      return null;
    Vector vec = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*",
        "TESTID=" + fbNr + " AND SCALENO=1 AND SCALEVALUE=" + scaleValue, "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? (AmbOS_AnswerscalePoint) vec.elementAt(0) : null;
  }
}
