/*
 * Holds one row of AMBOS_DIENSTL_RAUM_RESERVIERUNG in public fields and builds the SQL to create
 * the table and to insert, update or delete that row by ID. setValues reads the fields back from a
 * ResultSet, so its column names must match the ones in the command strings. executeInsertCmd and
 * executeDeleteCmd pass the built statement to the session's data source. No method here runs the
 * update; getUpdateCmd only builds it. getDienstleisterObject follows the dienstleister number to
 * the matching THERAPEUT row.
 */
package brilario;

import TherOS_Utils.TherOS_Format;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Reservierung eines Raums fuer einen Dienstleister (AMBOS_DIENSTL_RAUM_RESERVIERUNG): Zeitfeld
 * STUNDE am Wochentag WOCHEN_TAG des Tages RESERVIERUNGSDATUM beim Mandanten (Standort) MANDANT.
 * Eine woechentliche Reservierung ist eine Zeile je Woche und Zeitfeld; VORIGEN_TERMIN_ID zeigt auf
 * die zuvor eingetragene Zeile (0 bei der ersten).
 */
public class AmbOS_Dienstl_Raum_Reservierung extends BrilaRio {
  /**
   * Primary key. The update and delete commands find the row only by this value, so it must be set
   * before either command is built.
   */
  public int id = 0;
  /**
   * Written to DIENSTL_ID. getDienstleisterObject matches it against THERAPEUT_NR.
   */
  public int dienstleister = 0;
  /**
   * Stored in the RAUM_ID column.
   */
  public int raumNr = 0;
  public int stunde = 0;
  public int wochenTag = 0;
  public String gesperrt = "N";
  /**
   * Insert and update format this date with TherOS_Format.dateTostringToYYYYMMDDForDB, not with
   * the sqlDate helper the other classes here use.
   */
  public Date reservierungsDatum = null;
  public int vorigenTerminId = 0;
  public String mandant = "";

  public final static String tableName = "AMBOS_DIENSTL_RAUM_RESERVIERUNG";

  public AmbOS_Dienstl_Raum_Reservierung() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE AMBOS_DIENSTL_RAUM_RESERVIERUNG(ID INTEGER PRIMARY KEY, DIENSTL_ID INTEGER, RAUM_ID INTEGER,"
      + " STUNDE INTEGER, WOCHEN_TAG INTEGER, GESPERRT CHAR(1), RESERVIERUNGSDATUM DATE, VORIGEN_TERMIN_ID INTEGER,"
      + " MANDANT VARCHAR(100))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_DIENSTL_RAUM_RESERVIERUNG(ID,DIENSTL_ID,RAUM_ID,STUNDE,WOCHEN_TAG,GESPERRT,RESERVIERUNGSDATUM,"
      + "VORIGEN_TERMIN_ID,MANDANT) values(" + id + "," + dienstleister + "," + raumNr + "," + stunde + "," + wochenTag + ","
      + sqlString(gesperrt) + "," + TherOS_Format.dateTostringToYYYYMMDDForDB(reservierungsDatum) + "," + vorigenTerminId
      + "," + sqlString(mandant) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AMBOS_DIENSTL_RAUM_RESERVIERUNG SET DIENSTL_ID=" + dienstleister + ",RAUM_ID=" + raumNr + ",STUNDE=" + stunde
      + ",WOCHEN_TAG=" + wochenTag + ",GESPERRT=" + sqlString(gesperrt) + ",RESERVIERUNGSDATUM="
      + TherOS_Format.dateTostringToYYYYMMDDForDB(reservierungsDatum) + ",VORIGEN_TERMIN_ID=" + vorigenTerminId + ",MANDANT="
      + sqlString(mandant) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_DIENSTL_RAUM_RESERVIERUNG WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  dienstleister = rs.getInt("DIENSTL_ID");
  raumNr = rs.getInt("RAUM_ID");
  stunde = rs.getInt("STUNDE");
  wochenTag = rs.getInt("WOCHEN_TAG");
  // These two strings are taken as getString returns them, with no mapping of NULL to "". So
  // gesperrt and mandant can hold null after a load.
  gesperrt = rs.getString("GESPERRT");
  reservierungsDatum = getDate(rs, "RESERVIERUNGSDATUM");
  vorigenTerminId = rs.getInt("VORIGEN_TERMIN_ID");
  mandant = rs.getString("MANDANT");
}

  public boolean executeInsertCmd(AmbOS_Session session) {
    return session.ds.executeCommand(getInsertCmd(), session);
  }

  public boolean executeDeleteCmd(AmbOS_Session session) {
    return session.ds.executeCommand(getDeleteCmd(), session);
  }

  /** der Dienstleister, fuer den reserviert ist (THERAPEUT), oder null */
  public AmbOS_Dienstleister getDienstleisterObject(AmbOS_Session session) {
    // The query goes by the table name THERAPEUT, and only the first match is used. THERAPEUT_NR
    // is that table's primary key, so at most one row comes back, and no row gives null.
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + dienstleister, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  public int getDienstleister() {
    return dienstleister;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setDienstleister(int dienstleister) {
    this.dienstleister = dienstleister;
  }

  public void setRaumNr(int raumNr) {
    this.raumNr = raumNr;
  }

  public void setStunde(int stunde) {
    this.stunde = stunde;
  }

  public void setWochenTagtag(int wochenTag) {
    this.wochenTag = wochenTag;
  }

  public void setGespert(String gesperrt) {
    this.gesperrt = gesperrt;
  }

  public void setReservierungsDatum(Date reservierungsDatum) {
    this.reservierungsDatum = reservierungsDatum;
  }

  public void setVorigenTerminId(int vorigenTerminId) {
    this.vorigenTerminId = vorigenTerminId;
  }

  public void setMandant(String mandant) {
    this.mandant = mandant;
  }
}
