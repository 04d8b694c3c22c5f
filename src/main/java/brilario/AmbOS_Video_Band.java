package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Video-Band (DVD) mit Sitzungsaufnahmen (Tabelle VIDEO_BAND): es gehoert einem Patienten
 * (KLIENT_NR) und wurde von einem Therapeuten (THERAPEUT_NR, BENUTZER) benutzt. Die Sitzungen
 * auf dem Band tragen seine Nummer in SITZUNGEN.DVD_NR.
 */
public class AmbOS_Video_Band extends BrilaRio {
  public long band_nr = 0;
  public String band_titel = "";
  public String benutzer = "";
  public long patientNr = 0;
  public int therapeutNr = 0;

  public final static String tableName = "VIDEO_BAND";

  public AmbOS_Video_Band() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE VIDEO_BAND("
  +"BAND_NR BIGINT PRIMARY KEY,"
  +"BAND_TITEL VARCHAR(100),"
  +"BENUTZER VARCHAR(100),"
  +"KLIENT_NR INTEGER,"
  +"THERAPEUT_NR INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO VIDEO_BAND(BAND_NR,BAND_TITEL,BENUTZER,KLIENT_NR,THERAPEUT_NR) values("
  +band_nr+","
  +sqlString(band_titel)+","
  +sqlString(benutzer)+","
  +patientNr+","
  +therapeutNr+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE VIDEO_BAND SET BAND_TITEL="+sqlString(band_titel)
  +",BENUTZER="+sqlString(benutzer)
  +",KLIENT_NR="+patientNr
  +",THERAPEUT_NR="+therapeutNr
  +" WHERE BAND_NR="+band_nr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM VIDEO_BAND WHERE BAND_NR="+band_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  band_nr = rs.getLong("BAND_NR");
  band_titel = rs.getString("BAND_TITEL");
  benutzer = rs.getString("BENUTZER");
  patientNr = rs.getLong("KLIENT_NR");
  therapeutNr = rs.getInt("THERAPEUT_NR");
}

  public String getBand_titel() {
    return band_titel;
  }

  public String getBenutzer() {
    return benutzer;
  }

  public long getPatientNr() {
    return patientNr;
  }

  /**
   * Der Patient, dem das Band gehoert
   *
   * @param session AmbOS_Session
   * @return AmbOS_Patient oder null
   */
  public AmbOS_Patient getPatient(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + patientNr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Patient) vec.elementAt(0) : null;
  }

  /**
   * Der Therapeut, der das Band benutzt hat
   *
   * @param session AmbOS_Session
   * @return AmbOS_Dienstleister oder null
   */
  public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + therapeutNr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  /**
   * Die Sitzungen, die auf diesem Band aufgenommen sind, nach Datum
   *
   * @param session AmbOS_Session
   * @return Vector von AmbOS_Sitzung
   */
  public Vector getSitzungenVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "SITZUNGEN", "*", "DVD_NR=" + band_nr, "ORDER BY SITZUNGS_DATUM").getObjectArray();
  }
}
