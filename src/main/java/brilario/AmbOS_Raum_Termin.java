/*
 * Holds one ZPT_RAUM_TERMIN row and builds its create, insert, update and delete SQL. Unlike the
 * other entity classes, the insert and update builders take the session. The related patient,
 * therapist, session, room, day and reservation are each queried through AmbOS_DataSource on every
 * call, with nothing cached. delteTermin first adjusts the special-appointment plan or the day
 * counter and then deletes this row.
 */
package brilario;

import TherOS_Utils.TherOS_Format;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Ein Termin im Raumplan (ZPT_RAUM_TERMIN): Raum RAUM_ID im Zeitfeld STUNDE (Stelle in
 * session.stundenVecET, bei Sonderterminen in stundenVecDiagnostik) am Tag TAG_ID (ZPT_TAG_MONAT),
 * Beginn TERMIN_DATE. Ein Termin ueber mehrere Zeitfelder hat je Zeitfeld eine Zeile; alle tragen
 * denselben Beginn. RAUM_ID 0 ist AUSSERHALB, -1 ein Sondertermin (ID_SONDERTERMIN zeigt auf
 * ZPT_SONDERTERMINPLAN). Ein Termin gehoert zu einer Sitzung (SITZUNGS_NR), einer Gruppen-Sitzung
 * (GRUPPEN_NR) oder ist ein freier Termin mit FREIE_KOMMENTAR.
 */
public class AmbOS_Raum_Termin extends BrilaRio {
  /**
   * This is the primary key, and update and delete match on it alone. Each time-slot row of a
   * multi-slot appointment has its own id.
   */
  public long id = 0;
  public int stunde = 0;
  public int tag = 0;
  public int raumNr = 0;
  public int dienstleister = 0;
  public long klientNr = 0;
  public long sitzungsNr = 0;
  public int gruppenNr = 0;
  /**
   * The length in time slots. getZeit treats zero or a negative value as one slot.
   */
  public int dauer = 0;
  public Date termin_date = null;
  public String freieKommentar = "";
  public int ist_Vorbereitet = 0;
  /**
   * Stays null unless set or loaded. getSitzungsTypName reports null as "".
   */
  public String sizungsTypKat1 = null;
  /**
   * A nonzero value sends delteTermin down the special-appointment branch instead of the
   * day-counter branch.
   */
  public int idForSonderTermin = 0;

  public final static String tableName = "ZPT_RAUM_TERMIN";

  public AmbOS_Raum_Termin() {
  }

@Override
public String getCreateCmdPG(){
  // The column name SITZUNGYTYP_KAT1 is spelled this way here, in the insert, in the update and in
  // setValues, so all four must stay in step.
  return "CREATE TABLE ZPT_RAUM_TERMIN(ID BIGINT PRIMARY KEY, STUNDE INTEGER, TAG_ID INTEGER, RAUM_ID INTEGER,"
      + " DIENSTL_ID INTEGER, KLIENT_NR BIGINT, SITZUNGS_NR BIGINT, GRUPPEN_NR INTEGER, DAUER INTEGER,"
      + " TERMIN_DATE TIMESTAMP, FREIE_KOMMENTAR VARCHAR(500), IST_VORBEREITET INTEGER, SITZUNGYTYP_KAT1 VARCHAR(100),"
      + " ID_SONDERTERMIN INTEGER)";
}

public String getInsertCmd(AmbOS_Session session){
  // The id is written as given and nothing generates it here, so setId must supply a free primary
  // key before this is run.
  return "INSERT INTO ZPT_RAUM_TERMIN(ID,STUNDE,TAG_ID,RAUM_ID,DIENSTL_ID,KLIENT_NR,SITZUNGS_NR,GRUPPEN_NR,DAUER,"
      + "TERMIN_DATE,FREIE_KOMMENTAR,IST_VORBEREITET,SITZUNGYTYP_KAT1,ID_SONDERTERMIN) values(" + id + "," + stunde + ","
      + tag + "," + raumNr + "," + dienstleister + "," + klientNr + "," + sitzungsNr + "," + gruppenNr + "," + dauer + ","
      + sqlDate(termin_date) + "," + sqlString(freieKommentar) + "," + ist_Vorbereitet + "," + sqlString(sizungsTypKat1) + ","
      + idForSonderTermin + ")";
}

public String getUpdateCmd(AmbOS_Session session){
  return "UPDATE ZPT_RAUM_TERMIN SET STUNDE=" + stunde + ",TAG_ID=" + tag + ",RAUM_ID=" + raumNr + ",DIENSTL_ID="
      + dienstleister + ",KLIENT_NR=" + klientNr + ",SITZUNGS_NR=" + sitzungsNr + ",GRUPPEN_NR=" + gruppenNr + ",DAUER="
      + dauer + ",TERMIN_DATE=" + sqlDate(termin_date) + ",FREIE_KOMMENTAR=" + sqlString(freieKommentar)
      + ",IST_VORBEREITET=" + ist_Vorbereitet + ",SITZUNGYTYP_KAT1=" + sqlString(sizungsTypKat1) + ",ID_SONDERTERMIN="
      + idForSonderTermin + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_RAUM_TERMIN WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getLong("ID");
  stunde = rs.getInt("STUNDE");
  tag = rs.getInt("TAG_ID");
  raumNr = rs.getInt("RAUM_ID");
  dienstleister = rs.getInt("DIENSTL_ID");
  klientNr = rs.getLong("KLIENT_NR");
  sitzungsNr = rs.getLong("SITZUNGS_NR");
  gruppenNr = rs.getInt("GRUPPEN_NR");
  dauer = rs.getInt("DAUER");
  termin_date = getDate(rs, "TERMIN_DATE");
  freieKommentar = rs.getString("FREIE_KOMMENTAR");
  ist_Vorbereitet = rs.getInt("IST_VORBEREITET");
  sizungsTypKat1 = rs.getString("SITZUNGYTYP_KAT1");
  idForSonderTermin = rs.getInt("ID_SONDERTERMIN");
}

  /**
   * Alle Zeilen dieses Termins (eine je Zeitfeld, nach STUNDE geordnet): derselbe Tag, Raum,
   * Dienstleister, Klient, dieselbe Sitzung bzw. Gruppe und derselbe Beginn.
   */
  public Vector getAlleAttachedTermine(AmbOS_Session session) {
    // TERMIN_DATE is part of the match, so the rows of one appointment are found only if they all
    // hold the same start. The result includes this row itself. Free appointments have KLIENT_NR
    // and SITZUNGS_NR 0, so two free appointments with the same day, room, therapist and start
    // come back together.
    String sqlWhere = "TAG_ID=" + tag + " AND RAUM_ID=" + raumNr + " AND DIENSTL_ID=" + dienstleister + " AND KLIENT_NR="
        + klientNr + " AND SITZUNGS_NR=" + sitzungsNr + " AND GRUPPEN_NR=" + gruppenNr + " AND TERMIN_DATE=" + sqlDate(termin_date);
    return new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY STUNDE").getObjectArray();
  }

  /**
   * Loescht den Termin; ein Sondertermin gibt seinen Platz im Sondertermin-Plan frei, sonst zaehlt
   * sein Tag einen Termin weniger.
   */
  public boolean delteTermin(AmbOS_Session session) {
    // For a special appointment the plan entry's occupancy goes down. If that plan row no longer
    // exists, nothing is adjusted, but the delete below still runs.
    if (idForSonderTermin != 0) {
      Vector vec = new AmbOS_DataSource(session, AmbOS_Sonderterminplan.tableName, "*", "ID=" + idForSonderTermin, "")
          .getObjectArray();
      if (vec.size() > 0) {
        ((AmbOS_Sonderterminplan) vec.elementAt(0)).downBelegung(session);
      }
    }
    else {
      // For any other appointment, the day's appointment counter goes down. A missing day row is
      // skipped.
      AmbOS_Tag_Monat tagMonat = getTagMonat(session);
      if (tagMonat != null) {
        tagMonat.downTerminVorhanden(session);
      }
    }
    // Deletes only the row with this id, not the other time-slot rows that getAlleAttachedTermine
    // would return.
    return session.ds.executeCommand(getDeleteCmd(), session);
  }

  /**
   * Die Reservierung, die der Dienstleister des Termins fuer Raum und Zeitfeld am Tag des Termins
   * hat, oder null
   */
  public AmbOS_Dienstl_Raum_Reservierung diRaumReservierung(AmbOS_Session session) {
    // Uses this row's own STUNDE, so for a multi-slot appointment each row finds the reservation
    // for its own slot. The date is compared as a YYYYMMDD string derived from termin_date.
    String sqlWhere = "DIENSTL_ID=" + dienstleister + " AND RAUM_ID=" + raumNr + " AND STUNDE=" + stunde
        + " AND RESERVIERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(termin_date);
    Vector vec = new AmbOS_DataSource(session, AmbOS_Dienstl_Raum_Reservierung.tableName, "*", sqlWhere, "ORDER BY ID")
        .getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0) : null;
  }

  /** Beginn und Ende des Termins, z.B. 10:00-11:30 (Dauer in Zeitfeldern zu session.ET_TAKT Minuten) */
  public String getZeit(AmbOS_Session session) {
    // Without a start there is no time span to show, so this returns "".
    if (termin_date == null) {
      return "";
    }
    // Example: start 10:00, dauer 3, ET_TAKT 30 gives 10:00 plus 90 minutes, so the result is
    // "10:00-11:30". With dauer 0 the end is 10:30. The cast to long makes the product long
    // arithmetic.
    Date ende = new Date(termin_date.getTime() + (long) Math.max(dauer, 1) * session.ET_TAKT * 60000L);
    return TherOS_Format.dateToOnlyTimeString(termin_date) + "-" + TherOS_Format.dateToOnlyTimeString(ende);
  }

  public AmbOS_Patient getPatient(AmbOS_Session session) {
    // A zero patient number, as on group or free appointments, returns null without querying
    // KLIENT.
    if (klientNr == 0) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + klientNr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Patient) vec.elementAt(0) : null;
  }

  public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + dienstleister, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  public AmbOS_Sitzung getSitzung(AmbOS_Session session) {
    // A zero session number returns null without a query, which makes getSitzungsTypName fall back
    // to the category text.
    if (sitzungsNr == 0) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzungsNr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Sitzung) vec.elementAt(0) : null;
  }

  /** Name des Sitzungstyps der Sitzung; ohne Sitzung die Sitzungstyp-Kategorie des Sondertermins */
  public String getSitzungsTypName(AmbOS_Session session) {
    AmbOS_Sitzung sitzung = getSitzung(session);
    if (sitzung != null) {
      return sitzung.getSitzungstypName(session);
    }
    // Reached when there is no session number or no SITZUNGEN row matches it.
    return sizungsTypKat1 == null ? "" : sizungsTypKat1;
  }

  public AmbOS_Th_Raum getRaum(AmbOS_Session session) {
    // For RAUM_ID 0 or -1 this returns whatever room row has that ID, or null if there is none.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Th_Raum.tableName, "*", "ID=" + raumNr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Th_Raum) vec.elementAt(0) : null;
  }

  public AmbOS_Tag_Monat getTagMonat(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_Tag_Monat.tableName, "*", "ID=" + tag, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Tag_Monat) vec.elementAt(0) : null;
  }

  public boolean istGruppenTermin() {
    // Any nonzero group number counts as a group appointment.
    return gruppenNr != 0;
  }

  public boolean ist_Vorbereitet() {
    // Any nonzero value counts as prepared.
    return ist_Vorbereitet != 0;
  }

  public void setId(long id) {
    this.id = id;
  }

  public int getStunde() {
    return stunde;
  }

  public void setStunde(int stunde) {
    this.stunde = stunde;
  }

  public int getTag() {
    return tag;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }

  public int getRaumNr() {
    return raumNr;
  }

  public void setRaumNr(int raumNr) {
    this.raumNr = raumNr;
  }

  public int getDienstleister() {
    return dienstleister;
  }

  public void setDienstleister(int dienstleister) {
    this.dienstleister = dienstleister;
  }

  public long getKlientNr() {
    return klientNr;
  }

  public void setKlientNr(long klientNr) {
    this.klientNr = klientNr;
  }

  public long getSitzungsNr() {
    return sitzungsNr;
  }

  public void setSitzungsNr(long sitzungsNr) {
    this.sitzungsNr = sitzungsNr;
  }

  public int getGruppenNr() {
    return gruppenNr;
  }

  public int getDauer() {
    return dauer;
  }

  public void setDauer(int dauer) {
    this.dauer = dauer;
  }

  public Date getTermin_date() {
    return termin_date;
  }

  public void setTermin_date(Date termin_date) {
    this.termin_date = termin_date;
  }

  public String getFreieKommentar() {
    return freieKommentar;
  }

  public void setFreieKommentar(String freieKommentar) {
    this.freieKommentar = freieKommentar;
  }

  public void setIst_Vorbereitet(int ist_Vorbereitet) {
    this.ist_Vorbereitet = ist_Vorbereitet;
  }

  public void setSizungsTypKat1(String sizungsTypKat1) {
    this.sizungsTypKat1 = sizungsTypKat1;
  }

  public void setIdForSonderTermin(int idForSonderTermin) {
    this.idForSonderTermin = idForSonderTermin;
  }
}
