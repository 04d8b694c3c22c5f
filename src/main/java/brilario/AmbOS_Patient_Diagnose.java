package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Diagnose eines Patienten (Tabelle ZPT_DIAGNOSE), gewonnen aus dem DSM- bzw.
 * ICD-Fragebogen einer Sitzung. Gespeichert sind die Skalenwerte der Antworten: die Diagnose
 * selbst (Skala 1), ihre Art (Skala 2), der Behandlungsanlass und der Schweregrad.
 * DIAGNOSE_TYP ist "DSM" oder "ICD".
 */
public class AmbOS_Patient_Diagnose extends BrilaRio {
  public long klient_nr = 0;
  public long sitzungs_nr = 0;
  public int therapeut_nr = 0;
  public int rolle = 0;
  public String diagnoseTyp = "DSM";
  public double diagnose = 0;
  public double art = 0;
  public double behandlungsAnlass = 0;
  public double schwereGrad = 0;

  public final static String tableName = "ZPT_DIAGNOSE";

  public AmbOS_Patient_Diagnose() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_DIAGNOSE("
  +"KLIENT_NR INTEGER,"
  +"SITZUNGS_NR BIGINT,"
  +"THERAPEUT_NR INTEGER,"
  +"ROLLE INTEGER,"
  +"DIAGNOSE_TYP VARCHAR(3),"
  +"DIAGNOSE DOUBLE PRECISION,"
  +"ART DOUBLE PRECISION,"
  +"BEHANDLUNGSANLASS DOUBLE PRECISION,"
  +"SCHWEREGRAD DOUBLE PRECISION)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_DIAGNOSE(KLIENT_NR,SITZUNGS_NR,THERAPEUT_NR,ROLLE,DIAGNOSE_TYP,DIAGNOSE,ART,BEHANDLUNGSANLASS,"
  +"SCHWEREGRAD) values("
  +klient_nr+","
  +sitzungs_nr+","
  +therapeut_nr+","
  +rolle+","
  +sqlString(diagnoseTyp)+","
  +diagnose+","
  +art+","
  +behandlungsAnlass+","
  +schwereGrad+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_DIAGNOSE SET THERAPEUT_NR="+therapeut_nr
  +",DIAGNOSE="+diagnose
  +",ART="+art
  +",BEHANDLUNGSANLASS="+behandlungsAnlass
  +",SCHWEREGRAD="+schwereGrad
  +" WHERE "+schluessel();
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_DIAGNOSE WHERE "+schluessel();
}

/** eine Diagnose je Patient, Sitzung, Rolle und Fragebogen (DSM/ICD) */
private String schluessel(){
  return "KLIENT_NR="+klient_nr+" AND SITZUNGS_NR="+sitzungs_nr+" AND ROLLE="+rolle+" AND DIAGNOSE_TYP="+sqlString(diagnoseTyp);
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  klient_nr = rs.getLong("KLIENT_NR");
  sitzungs_nr = rs.getLong("SITZUNGS_NR");
  therapeut_nr = rs.getInt("THERAPEUT_NR");
  rolle = rs.getInt("ROLLE");
  diagnoseTyp = rs.getString("DIAGNOSE_TYP");
  diagnose = rs.getDouble("DIAGNOSE");
  art = rs.getDouble("ART");
  behandlungsAnlass = rs.getDouble("BEHANDLUNGSANLASS");
  schwereGrad = rs.getDouble("SCHWEREGRAD");
}

  /** true fuer eine Diagnose aus dem DSM-Fragebogen, false fuer eine aus dem ICD-Fragebogen */
  public boolean istDSM() {
    return !"ICD".equals(diagnoseTyp);
  }

  /** Skalenwert der Diagnose (Skala 1 des DSM- bzw. ICD-Fragebogens) */
  public double getDiagnoseValue() {
    return diagnose;
  }

  /**
   * Die Sitzung, in der die Diagnose gestellt wurde
   *
   * @param session AmbOS_Session
   * @return AmbOS_Sitzung oder null
   */
  public AmbOS_Sitzung getSitzung(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzungs_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Sitzung) vec.elementAt(0) : null;
  }

  /** "Name, Vorname" des Therapeuten, der die Diagnose eingegeben hat ("" wenn unbekannt) */
  public String getTherapeut_name(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + therapeut_nr, "").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_Dienstleister) vec.elementAt(0)).getNameVoname() : "";
  }

  /** Text der Diagnose: Antwort der Skala scaleNo des Fragebogens fbNr mit ihrem Skalenwert */
  public String getDiagnoseText(AmbOS_Session session, int fbNr, int scaleNo) {
    return antwortText(session, fbNr, scaleNo, diagnose);
  }

  /** Text der Art der Diagnose (z.B. Haupt- oder Nebendiagnose) */
  public String getArtText(AmbOS_Session session, int fbNr, int scaleNo) {
    return antwortText(session, fbNr, scaleNo, art);
  }

  /** Text des Behandlungsanlasses */
  public String getBehandAnlassText(AmbOS_Session session, int fbNr, int scaleNo) {
    return antwortText(session, fbNr, scaleNo, behandlungsAnlass);
  }

  /** Text des Schweregrads */
  public String getSchwereGradText(AmbOS_Session session, int fbNr, int scaleNo) {
    return antwortText(session, fbNr, scaleNo, schwereGrad);
  }

  /**
   * Behandlungsanlass fuer die Abrechnung: Skala 7 des DSM- bzw. Skala 6 des ICD-Fragebogens,
   * je nachdem, aus welchem Fragebogen die Diagnose stammt
   */
  public String getBehandAnlassTextAbrech(AmbOS_Session session) {
    if (istDSM())
      return getBehandAnlassText(session, AmbOS_Session.DSM_FB_NR, 7);
    return getBehandAnlassText(session, AmbOS_Session.ICD_FB_NR, 6);
  }

  /** Antworttext zum Skalenwert in der Skala des Fragebogens, "" wenn es den Punkt nicht gibt */
  private static String antwortText(AmbOS_Session session, int fbNr, int scaleNo, double wert) {
    Vector vec = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*",
        "TESTID=" + fbNr + " AND SCALENO=" + scaleNo + " AND SCALEVALUE=" + wert, "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_AnswerscalePoint) vec.elementAt(0)).getAnswerText() : "";
  }

  /** ICD-Code der Diagnose aus ZPT_ICD_NR ("" wenn keiner eingetragen ist) */
  public String getICD_Code(AmbOS_Session session) {
    return icdNrSpalte(session, "ICD_CODE");
  }

  /** ICD-Text der Diagnose aus ZPT_ICD_NR ("" wenn keiner eingetragen ist) */
  public String getIcdText(AmbOS_Session session) {
    return icdNrSpalte(session, "ICD_TEXT");
  }

  /**
   * Spalte der Zeile von ZPT_ICD_NR zu dieser Diagnose. ZPT_ICD_NR ist nach dem DSM-Skalapunkt
   * geordnet: eine ICD-Diagnose wird erst ueber die DSM-ICD-Zuordnung
   * (AMBOS_DSM2ICD_TRANSLATION) auf ihren DSM-Skalapunkt zurueckgefuehrt.
   */
  private String icdNrSpalte(AmbOS_Session session, String spalte) {
    double dsmPunkt = diagnose;
    if (!istDSM()) {
      Object dsm = session.ds.getValueObject("AMBOS_DSM2ICD_TRANSLATION", "SCALE_POINT_DSM", session,
          "SCALE_POINT_ICD=" + diagnose + " ORDER BY SCALE_POINT_DSM");
      if (dsm == null)
        return "";
      dsmPunkt = ((Number) dsm).doubleValue();
    }
    Object wert = session.ds.getValueObject("ZPT_ICD_NR", spalte, session, "DSM_SCALENO=" + (int) dsmPunkt);
    return wert == null ? "" : wert.toString();
  }
}
