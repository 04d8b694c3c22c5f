package brilario;

import TherOS_Utils.TherOS_Format;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Eine Sitzung eines Klienten (Tabelle SITZUNGEN). Sitzungen des Ablaufplans, die noch nicht
 * stattgefunden haben, tragen ein Datum ab TherOS_Format.getDateForAblaufPlan() (01.01.3000);
 * ihre Reihenfolge im Ablaufplan ist die Reihenfolge dieser Daten. Beim Eintragen bekommt die
 * Sitzung das tatsaechliche Datum und gilt damit als stattgefunden. DATUM_GEPLANT ist der
 * vereinbarte Termin (Raum-Termin), DATUM_TIMESTAMP Datum und Uhrzeit des Beginns.
 */
public class AmbOS_Sitzung extends BrilaRio {
  public long sitzungs_nr = 0;
  public long klient_nr = 0;
  public int sitzungstyp_nr = 0;
  public int therapeut_nr = 0;
  public int rollen_nr = 0;
  public int supervisor_nr = 0;
  public Date datum = null;
  public Date datum_timestamp = null;
  public Date datum_geplant = null;
  public int dauer = 0;
  public String merkmal = "";
  public String bearbeiter_Pat = "N";
  public String unsichtbar = "N";
  public String probatorisch = "N";
  public String zubezahlen = "N";
  public long dvd_nr = 0;
  public int reinfolge = 0;
  public int honorierungsKat = 0;
  public int anrechnungsKat = 0;
  public Date aenderungsdatum = null;
  public String notizen = "";
  public int rechnungsId = 0;
  public double betrag = 0;
  public String gebOrdNr = "";
  public String abrechnungsZiffer = "";
  public String ivProjekID = "";
  public int gruppen_nr = 0;

  public final static String tableName = "SITZUNGEN";
  private String createTable = "CREATE TABLE SITZUNGEN(";

  public AmbOS_Sitzung() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"SITZUNGS_NR BIGINT NOT NULL,"
  +"KLIENT_NR BIGINT,"
  +"SITZUNGSTYPEN_NR INTEGER,"
  +"THERAPEUT_NR INTEGER,"
  +"ROLLEN_NR INTEGER,"
  +"SUPERVISOR_NR INTEGER,"
  +"SITZUNGS_DATUM DATE,"
  +"DATUM_TIMESTAMP TIMESTAMP,"
  +"DATUM_GEPLANT TIMESTAMP,"
  +"DAUER INTEGER,"
  +"MERKMAL VARCHAR(10),"
  +"BEARBEITER_PAT CHAR(1),"
  +"UNSICHTBAR CHAR(1),"
  +"PROBATORISCH CHAR(1),"
  +"ZUBEZAHLEN CHAR(1),"
  +"DVD_NR BIGINT,"
  +"REINFOLGE INTEGER,"
  +"HONORIERUNGS_KAT INTEGER,"
  +"ANRECHNUNGS_KAT INTEGER,"
  +"AENDERUNGSDATUM TIMESTAMP,"
  +"NOTIZEN VARCHAR(4000),"
  +"RECHNUNGS_ID INTEGER,"
  +"BETRAG DOUBLE PRECISION,"
  +"GEB_ORD_NR VARCHAR(20),"
  +"ABRECHNUNGSZIFFER VARCHAR(20),"
  +"IV_PROJEKT_ID VARCHAR(30),"
  +"GRUPPEN_NR INTEGER,"
  +"CONSTRAINT SITZUNGEN_PK PRIMARY KEY(SITZUNGS_NR))";
  return cmd;
}

  /** Einfuegebefehl; die Nummer kommt vorher aus der Sequenz Zpt_Sitzungen_seq */
  public String getInsertCmd(AmbOS_Session session) {
    String cmd = "INSERT INTO SITZUNGEN(SITZUNGS_NR,KLIENT_NR,SITZUNGSTYPEN_NR,THERAPEUT_NR,ROLLEN_NR,"
        + "SUPERVISOR_NR,SITZUNGS_DATUM,DATUM_TIMESTAMP,DATUM_GEPLANT,DAUER,MERKMAL,BEARBEITER_PAT,"
        + "UNSICHTBAR,PROBATORISCH,ZUBEZAHLEN,DVD_NR,REINFOLGE,HONORIERUNGS_KAT,ANRECHNUNGS_KAT,"
        + "AENDERUNGSDATUM,NOTIZEN,RECHNUNGS_ID,BETRAG,GEB_ORD_NR,ABRECHNUNGSZIFFER,IV_PROJEKT_ID,"
        + "GRUPPEN_NR) values("
        + sitzungs_nr + ","
        + klient_nr + ","
        + sitzungstyp_nr + ","
        + therapeut_nr + ","
        + rollen_nr + ","
        + supervisor_nr + ","
        + TherOS_Format.dateTostringToYYYYMMDDForDB(datum) + ","
        + sqlDate(datum_timestamp) + ","
        + sqlDate(datum_geplant) + ","
        + dauer + ","
        + sqlString(merkmal) + ","
        + sqlString(bearbeiter_Pat) + ","
        + sqlString(unsichtbar) + ","
        + sqlString(probatorisch) + ","
        + sqlString(zubezahlen) + ","
        + dvd_nr + ","
        + reinfolge + ","
        + honorierungsKat + ","
        + anrechnungsKat + ","
        + sqlDate(aenderungsdatum) + ","
        + sqlString(notizen) + ","
        + rechnungsId + ","
        + betrag + ","
        + sqlString(gebOrdNr) + ","
        + sqlString(abrechnungsZiffer) + ","
        + sqlString(ivProjekID) + ","
        + gruppen_nr + ")";
    return cmd;
  }

  /**
   * Aenderungsbefehl mit nur den Spalten, die sich gegenueber copy (der Kopie vor der Bearbeitung)
   * geaendert haben; "" wenn nichts geaendert ist.
   */
  public String getUpdateCmd(AmbOS_Sitzung copy, AmbOS_Session session) {
    Vector set = new Vector();
    if (klient_nr != copy.klient_nr) set.add("KLIENT_NR=" + klient_nr);
    if (sitzungstyp_nr != copy.sitzungstyp_nr) set.add("SITZUNGSTYPEN_NR=" + sitzungstyp_nr);
    if (therapeut_nr != copy.therapeut_nr) set.add("THERAPEUT_NR=" + therapeut_nr);
    if (rollen_nr != copy.rollen_nr) set.add("ROLLEN_NR=" + rollen_nr);
    if (supervisor_nr != copy.supervisor_nr) set.add("SUPERVISOR_NR=" + supervisor_nr);
    if (!TherOS_Format.dateTostringToYYYYMMDDForDB(datum).equals(TherOS_Format.dateTostringToYYYYMMDDForDB(copy.datum)))
      set.add("SITZUNGS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum));
    if (!sqlDate(datum_timestamp).equals(sqlDate(copy.datum_timestamp))) set.add("DATUM_TIMESTAMP=" + sqlDate(datum_timestamp));
    if (!sqlDate(datum_geplant).equals(sqlDate(copy.datum_geplant))) set.add("DATUM_GEPLANT=" + sqlDate(datum_geplant));
    if (dauer != copy.dauer) set.add("DAUER=" + dauer);
    if (!sqlString(merkmal).equals(sqlString(copy.merkmal))) set.add("MERKMAL=" + sqlString(merkmal));
    if (!sqlString(bearbeiter_Pat).equals(sqlString(copy.bearbeiter_Pat))) set.add("BEARBEITER_PAT=" + sqlString(bearbeiter_Pat));
    if (!sqlString(unsichtbar).equals(sqlString(copy.unsichtbar))) set.add("UNSICHTBAR=" + sqlString(unsichtbar));
    if (!sqlString(probatorisch).equals(sqlString(copy.probatorisch))) set.add("PROBATORISCH=" + sqlString(probatorisch));
    if (!sqlString(zubezahlen).equals(sqlString(copy.zubezahlen))) set.add("ZUBEZAHLEN=" + sqlString(zubezahlen));
    if (dvd_nr != copy.dvd_nr) set.add("DVD_NR=" + dvd_nr);
    if (reinfolge != copy.reinfolge) set.add("REINFOLGE=" + reinfolge);
    if (honorierungsKat != copy.honorierungsKat) set.add("HONORIERUNGS_KAT=" + honorierungsKat);
    if (anrechnungsKat != copy.anrechnungsKat) set.add("ANRECHNUNGS_KAT=" + anrechnungsKat);
    if (!sqlDate(aenderungsdatum).equals(sqlDate(copy.aenderungsdatum))) set.add("AENDERUNGSDATUM=" + sqlDate(aenderungsdatum));
    if (!sqlString(notizen).equals(sqlString(copy.notizen))) set.add("NOTIZEN=" + sqlString(notizen));
    if (rechnungsId != copy.rechnungsId) set.add("RECHNUNGS_ID=" + rechnungsId);
    if (betrag != copy.betrag) set.add("BETRAG=" + betrag);
    if (!sqlString(gebOrdNr).equals(sqlString(copy.gebOrdNr))) set.add("GEB_ORD_NR=" + sqlString(gebOrdNr));
    if (!sqlString(abrechnungsZiffer).equals(sqlString(copy.abrechnungsZiffer))) set.add("ABRECHNUNGSZIFFER=" + sqlString(abrechnungsZiffer));
    if (!sqlString(ivProjekID).equals(sqlString(copy.ivProjekID))) set.add("IV_PROJEKT_ID=" + sqlString(ivProjekID));
    if (gruppen_nr != copy.gruppen_nr) set.add("GRUPPEN_NR=" + gruppen_nr);
    if (set.size() == 0) {
      return "";
    }
    String cmd = "UPDATE SITZUNGEN SET ";
    for (int i = 0; i < set.size(); i++) {
      cmd += (i > 0 ? "," : "") + set.elementAt(i);
    }
    return cmd + " WHERE SITZUNGS_NR=" + sitzungs_nr;
  }

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM SITZUNGEN WHERE SITZUNGS_NR="+sitzungs_nr;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  sitzungs_nr = rs.getLong("SITZUNGS_NR");
  klient_nr = rs.getLong("KLIENT_NR");
  sitzungstyp_nr = rs.getInt("SITZUNGSTYPEN_NR");
  therapeut_nr = rs.getInt("THERAPEUT_NR");
  rollen_nr = rs.getInt("ROLLEN_NR");
  supervisor_nr = rs.getInt("SUPERVISOR_NR");
  java.sql.Date d = rs.getDate("SITZUNGS_DATUM");
  datum = d == null ? null : new Date(d.getTime());
  datum_timestamp = getDate(rs, "DATUM_TIMESTAMP");
  datum_geplant = getDate(rs, "DATUM_GEPLANT");
  dauer = rs.getInt("DAUER");
  merkmal = rs.getString("MERKMAL");
  bearbeiter_Pat = rs.getString("BEARBEITER_PAT");
  unsichtbar = rs.getString("UNSICHTBAR");
  probatorisch = rs.getString("PROBATORISCH");
  zubezahlen = rs.getString("ZUBEZAHLEN");
  dvd_nr = rs.getLong("DVD_NR");
  reinfolge = rs.getInt("REINFOLGE");
  honorierungsKat = rs.getInt("HONORIERUNGS_KAT");
  anrechnungsKat = rs.getInt("ANRECHNUNGS_KAT");
  aenderungsdatum = getDate(rs, "AENDERUNGSDATUM");
  notizen = rs.getString("NOTIZEN");
  rechnungsId = rs.getInt("RECHNUNGS_ID");
  betrag = rs.getDouble("BETRAG");
  gebOrdNr = rs.getString("GEB_ORD_NR");
  abrechnungsZiffer = rs.getString("ABRECHNUNGSZIFFER");
  ivProjekID = rs.getString("IV_PROJEKT_ID");
  gruppen_nr = rs.getInt("GRUPPEN_NR");
}

  /** Kopie mit allen Werten (Stand vor einer Bearbeitung, fuer getUpdateCmd) */
  public AmbOS_Sitzung copy() {
    AmbOS_Sitzung s = new AmbOS_Sitzung();
    s.sitzungs_nr = sitzungs_nr;
    s.klient_nr = klient_nr;
    s.sitzungstyp_nr = sitzungstyp_nr;
    s.therapeut_nr = therapeut_nr;
    s.rollen_nr = rollen_nr;
    s.supervisor_nr = supervisor_nr;
    s.datum = datum;
    s.datum_timestamp = datum_timestamp;
    s.datum_geplant = datum_geplant;
    s.dauer = dauer;
    s.merkmal = merkmal;
    s.bearbeiter_Pat = bearbeiter_Pat;
    s.unsichtbar = unsichtbar;
    s.probatorisch = probatorisch;
    s.zubezahlen = zubezahlen;
    s.dvd_nr = dvd_nr;
    s.reinfolge = reinfolge;
    s.honorierungsKat = honorierungsKat;
    s.anrechnungsKat = anrechnungsKat;
    s.aenderungsdatum = aenderungsdatum;
    s.notizen = notizen;
    s.rechnungsId = rechnungsId;
    s.betrag = betrag;
    s.gebOrdNr = gebOrdNr;
    s.abrechnungsZiffer = abrechnungsZiffer;
    s.ivProjekID = ivProjekID;
    s.gruppen_nr = gruppen_nr;
    return s;
  }

  /**
   * Uebertraegt die Daten dieser (ausgefuehrten) Sitzung auf die Sitzung ziel: Datum, Uhrzeit,
   * Dauer, Dienstleister, Rolle, Supervisor und Merkmal. Nummer, Klient und Typ bleiben.
   */
  public AmbOS_Sitzung copyDatenTo(AmbOS_Sitzung ziel) {
    ziel.datum = datum;
    ziel.datum_timestamp = datum_timestamp;
    ziel.dauer = dauer;
    ziel.therapeut_nr = therapeut_nr;
    ziel.rollen_nr = rollen_nr;
    ziel.supervisor_nr = supervisor_nr;
    ziel.merkmal = merkmal;
    return ziel;
  }

  /** stattgefunden: das Datum liegt vor dem Datum der Ablaufplan-Sitzungen (01.01.3000) */
  public boolean isStattGefunden() {
    return datum != null && datum.before(TherOS_Format.getDateForAblaufPlan());
  }

  // ---------------------------------------------------------------- Speichern einzelner Spalten

  private boolean speicher(String set, AmbOS_Session session) {
    return session.ds.executeCommand("UPDATE SITZUNGEN SET " + set + " WHERE SITZUNGS_NR=" + sitzungs_nr, session);
  }

  /** setzt Datum und Uhrzeit des Beginns und schreibt sie mit der Dauer sofort in die Datenbank */
  public void setAndSaveDateAndTime(AmbOS_Session session, Date date) {
    datum = date;
    datum_timestamp = date;
    speicher("SITZUNGS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum) + ",DATUM_TIMESTAMP="
        + sqlDate(datum_timestamp) + ",DAUER=" + dauer, session);
  }

  /** der vereinbarte Termin entfaellt */
  public void setDatumGeplantToNull(AmbOS_Session session) {
    datum_geplant = null;
    speicher("DATUM_GEPLANT=NULL", session);
  }

  public void setDauerToZero(AmbOS_Session session) {
    dauer = 0;
    speicher("DAUER=0", session);
  }

  /** Termin der Sitzung aufheben: kein geplantes Datum, keine Dauer */
  public void terminLoeschen(AmbOS_Session session) {
    datum_geplant = null;
    dauer = 0;
    speicher("DATUM_GEPLANT=NULL,DAUER=0", session);
  }

  public void speicherTherapeutNr(AmbOS_Session session) {
    speicher("THERAPEUT_NR=" + therapeut_nr, session);
  }

  public void speicherDauer(AmbOS_Session session) {
    speicher("DAUER=" + dauer, session);
  }

  public void speicherMerkmal(AmbOS_Session session) {
    speicher("MERKMAL=" + sqlString(merkmal), session);
  }

  public void speicherNotizen(AmbOS_Session session) {
    speicher("NOTIZEN=" + sqlString(notizen), session);
  }

  public void speicherRollenNr(AmbOS_Session session) {
    speicher("ROLLEN_NR=" + rollen_nr, session);
  }

  public void speicherRechnungsNr(AmbOS_Session session) {
    speicher("RECHNUNGS_ID=" + rechnungsId, session);
  }

  public void speicherBetrag(AmbOS_Session session) {
    speicher("BETRAG=" + betrag, session);
  }

  public void speicherGebOrdNr(AmbOS_Session session) {
    speicher("GEB_ORD_NR=" + sqlString(gebOrdNr), session);
  }

  // ---------------------------------------------------------------- Typ, Klient, Dienstleister

  /** der Sitzungstyp; null, wenn es ihn nicht gibt */
  public AmbOS_Sitzungstyp getSitzungsTyp(AmbOS_Session session) {
    AmbOS_Sitzungstyp typ = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstyp_nr);
    if (typ == null) {
      Vector vec = new AmbOS_DataSource(session, AmbOS_Sitzungstyp.tableName, "*", "SITZUNGSTYPEN_NR=" + sitzungstyp_nr, "")
          .getObjectArray();
      typ = vec.size() > 0 ? (AmbOS_Sitzungstyp) vec.elementAt(0) : null;
    }
    return typ;
  }

  public String getSitzungstypName(AmbOS_Session session) {
    AmbOS_Sitzungstyp typ = getSitzungsTyp(session);
    return typ == null ? "" : typ.getName();
  }

  public boolean istEinzelTherapieTyp(AmbOS_Session session) {
    AmbOS_Sitzungstyp typ = getSitzungsTyp(session);
    return typ != null && typ.istEinzelTherapieTyp();
  }

  /** Diagnostik-Termin: der Typ gehoert zur Kategorie Ebene 1 DIAGNOSTIK */
  public boolean istDiagnostikTermin(AmbOS_Session session) {
    AmbOS_Sitzungstyp typ = getSitzungsTyp(session);
    return typ != null && typ.istDiagnostikTyp();
  }

  /** DU-Post: die Sitzung ist eine des Therapieendes (TH_END_TYPEN) */
  public boolean istDU_Post(AmbOS_Session session) {
    return session.thEndeTypenVec.contains(Integer.valueOf(sitzungstyp_nr));
  }

  /** der Klient; null, wenn es ihn nicht gibt */
  public AmbOS_Patient getKlient(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + klient_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Patient) vec.elementAt(0) : null;
  }

  /** Name des Klienten */
  public String getKlient_name(AmbOS_Session session) {
    AmbOS_Patient klient = getKlient(session);
    return klient == null ? "" : klient.getOriginalName();
  }

  /** "Name, Vorname" des Klienten */
  public String getKlient_nameVorname(AmbOS_Session session) {
    AmbOS_Patient klient = getKlient(session);
    return klient == null ? "" : klient.getNameVorname();
  }

  /** der Dienstleister der Sitzung; null ohne */
  public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + therapeut_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  /** "Name, Vorname" des Dienstleisters */
  public String getTherapeut_name(AmbOS_Session session) {
    AmbOS_Dienstleister therapeut = getTherapeut(session);
    return therapeut == null ? "" : therapeut.getNameVoname();
  }

  /** Nachname des Dienstleisters; null ohne */
  public String getTherapeut_NachName(AmbOS_Session session) {
    AmbOS_Dienstleister therapeut = getTherapeut(session);
    return therapeut == null ? null : therapeut.getName();
  }

  /** "Name, Vorname" des Supervisors; "" ohne */
  public String getSupervisior_name(AmbOS_Session session) {
    return AmbOS_Session.smallTableDict.getTherapeutNameVorname(Integer.valueOf(supervisor_nr));
  }

  /** Name der Therapiegruppe einer Gruppensitzung; "" fuer eine Einzelsitzung */
  public String getGruppenName(AmbOS_Session session) {
    if (gruppen_nr == 0) {
      return "";
    }
    Vector vec = new AmbOS_DataSource(session, AmbOS_Therapie_Gruppe.tableName, "*", "GR_NR=" + gruppen_nr, "").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_Therapie_Gruppe) vec.elementAt(0)).getGr_name() : "";
  }

  // ---------------------------------------------------------------- Reihenfolge im Ablaufplan

  /** Sitzungen des Klienten in der Reihenfolge des Ablaufplans, mit einer weiteren Bedingung */
  private Vector sitzungenDesKlienten(AmbOS_Session session, String bedingung) {
    return new AmbOS_DataSource(session, tableName, "*", "KLIENT_NR=" + klient_nr
        + (bedingung.length() > 0 ? " AND " + bedingung : ""), "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR").getObjectArray();
  }

  /** liegt s im Ablaufplan nach dieser Sitzung (spaeteres Datum, bei gleichem Datum hoehere Nummer) */
  private boolean liegtDanach(AmbOS_Sitzung s) {
    int vergleich = TherOS_Format.setHourMinSecToZero(s.datum).compareTo(TherOS_Format.setHourMinSecToZero(datum));
    return vergleich > 0 || (vergleich == 0 && s.sitzungs_nr > sitzungs_nr);
  }

  private static final String SICHTBAR = "(UNSICHTBAR IS NULL OR UNSICHTBAR<>'J')";

  private static final String STATTGEFUNDEN = "SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();

  /** die erste sichtbare Sitzung des Klienten nach dieser; null, wenn keine mehr folgt */
  public AmbOS_Sitzung naechsteSitzungOverAll(AmbOS_Session session) {
    Vector vec = sitzungenDesKlienten(session, SICHTBAR);
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Sitzung s = (AmbOS_Sitzung) vec.elementAt(i);
      if (liegtDanach(s)) {
        return s;
      }
    }
    return null;
  }

  /**
   * die naechste Sitzung des Klienten, die noch nicht stattgefunden hat (fuer Termine und die
   * Frageboegen des Patienten); null, wenn keine mehr folgt
   */
  public AmbOS_Sitzung naechsteSitzungForPatient(AmbOS_Session session) {
    Vector vec = sitzungenDesKlienten(session, SICHTBAR);
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Sitzung s = (AmbOS_Sitzung) vec.elementAt(i);
      if (liegtDanach(s) && !s.isStattGefunden()) {
        return s;
      }
    }
    return null;
  }

  /** nach dieser Sitzung hat schon eine Sitzung desselben Typs stattgefunden */
  public boolean istFolgtVonStattGefundeneGleicheSitzung(AmbOS_Session session) {
    Vector vec = sitzungenDesKlienten(session, STATTGEFUNDEN + " AND SITZUNGSTYPEN_NR=" + sitzungstyp_nr);
    for (int i = 0; i < vec.size(); i++) {
      if (liegtDanach((AmbOS_Sitzung) vec.elementAt(i))) {
        return true;
      }
    }
    return false;
  }

  /** diese und alle spaeteren stattgefundenen Sitzungen des Klienten beim selben Dienstleister */
  public Vector getAlleStattGefundeneNaechsteSitzungen(AmbOS_Session session) {
    Vector alle = sitzungenDesKlienten(session, STATTGEFUNDEN + " AND THERAPEUT_NR=" + therapeut_nr);
    Vector vec = new Vector();
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Sitzung s = (AmbOS_Sitzung) alle.elementAt(i);
      if (s.sitzungs_nr == sitzungs_nr || liegtDanach(s)) {
        vec.add(s);
      }
    }
    return vec;
  }

  /** die wievielte stattgefundene (sichtbare) Sitzung des Klienten diese ist */
  public int getWievielteSitzung(AmbOS_Session session) {
    return anzahlBisHier(sitzungenDesKlienten(session, SICHTBAR + " AND " + STATTGEFUNDEN));
  }

  /** die wievielte stattgefundene Sitzung ihres Typs diese ist, z.B. 3 fuer "3.<Typ>" */
  public int sitzungsRepitation(AmbOS_Session session) {
    return anzahlBisHier(sitzungenDesKlienten(session, STATTGEFUNDEN + " AND SITZUNGSTYPEN_NR=" + sitzungstyp_nr));
  }

  /** Sitzungen in vec bis einschliesslich dieser */
  private int anzahlBisHier(Vector vec) {
    int anzahl = 0;
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Sitzung s = (AmbOS_Sitzung) vec.elementAt(i);
      if (s.sitzungs_nr == sitzungs_nr || !liegtDanach(s)) {
        anzahl++;
      }
    }
    return anzahl;
  }

  /** wie viele Einzeltherapiesitzungen vor dieser stattgefunden haben */
  public int getET_SitzungenAnzahlDavor(AmbOS_Session session) {
    Vector vec = sitzungenDesKlienten(session, STATTGEFUNDEN);
    int anzahl = 0;
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Sitzung s = (AmbOS_Sitzung) vec.elementAt(i);
      if (s.sitzungs_nr != sitzungs_nr && !liegtDanach(s) && s.istEinzelTherapieTyp(session)) {
        anzahl++;
      }
    }
    return anzahl;
  }

  /**
   * die Sitzungen des Klienten am selben Tag, deren Typ zum Typ dieser Sitzung aequivalent ist
   * (in irgendeinem Projekt)
   */
  public Vector getAequivalenteSitzung(AmbOS_Session session) {
    return sitzungenDesKlienten(session, "SITZUNGS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum)
        + " AND SITZUNGS_NR<>" + sitzungs_nr + " AND SITZUNGSTYPEN_NR IN (SELECT SITZUNGSTYP2 FROM "
        + AmbOS_AequivalentSitztypen.tableName + " WHERE SITZUNGSTYP1=" + sitzungstyp_nr + ")");
  }

  // ---------------------------------------------------------------- Frageboegen vorlegen

  /** Tage seit der Sitzung */
  public long fragebogenVorLegenTage() {
    return TherOS_Format.getDateDiffInDays(datum, new Date());
  }

  /**
   * Duerfen die Frageboegen dieser Sitzung noch bearbeitet werden? 0: ja; 1: nein, danach hat
   * schon eine Sitzung desselben Typs stattgefunden; 2: nein, die Sitzung liegt laenger als die
   * Frist zurueck (Einzeltherapie: getTherapieFrist, sonst getDiagnostikFrist Tage).
   */
  public int fragebogenVorLegen(AmbOS_Session session) {
    if (!isStattGefunden()) {
      return 0;
    }
    if (istFolgtVonStattGefundeneGleicheSitzung(session)) {
      return 1;
    }
    int frist = istEinzelTherapieTyp(session) ? session.getTherapieFrist() : session.getDiagnostikFrist();
    return fragebogenVorLegenTage() > frist ? 2 : 0;
  }

  /**
   * Erinnerung bei der Anmeldung: die Sitzung hat stattgefunden, liegt mindestens einen Tag
   * zurueck, ihre Frageboegen duerfen noch bearbeitet werden und der Bearbeiter hat welche
   */
  public boolean fragebogenVorLegenNachricht(AmbOS_Session session, int bearb) {
    return isStattGefunden() && fragebogenVorLegenTage() > 0 && fragebogenVorLegen(session) == 0
        && getTestPlanBezogenAufBearb(bearb, session).size() > 0;
  }

  /**
   * Nachricht an die Rolle rolle beim Eintragen dieser Sitzung: fuer ihren Typ, sonst fuer ihre
   * Kategorie Ebene 2 bzw. 1; mit Wiederholung nur bei der so-vielten Sitzung des Typs. null ohne.
   */
  public AmbOS_Sitzungstyp_Meldung getMeldung(AmbOS_Session session, int rolle) {
    AmbOS_Sitzungstyp typ = getSitzungsTyp(session);
    if (typ == null) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(session, AmbOS_Sitzungstyp_Meldung.tableName, "*", "ROLLEN_NR=" + rolle
        + " AND (EBENE_3=" + sitzungstyp_nr + " OR (EBENE_3=0 AND EBENE_2=" + typ.getSitzungstypen_kat2()
        + ") OR (EBENE_3=0 AND EBENE_2=0 AND EBENE_1=" + typ.getSitzungstypen_kat1() + "))",
        "ORDER BY EBENE_3 DESC, EBENE_2 DESC").getObjectArray();
    int wiederholung = -1;
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Sitzungstyp_Meldung meldung = (AmbOS_Sitzungstyp_Meldung) vec.elementAt(i);
      if (meldung.getWiederholung() == 0) {
        return meldung;
      }
      if (wiederholung < 0) {
        wiederholung = sitzungsRepitation(session);
      }
      if (meldung.getWiederholung() == wiederholung) {
        return meldung;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- Termine, Leistungen

  /** die Raum-Termine (AmbOS_Raum_Termin) der Sitzung, nach Beginn */
  public Vector getTermine(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Raum_Termin.tableName, "*", "SITZUNGS_NR=" + sitzungs_nr,
        "ORDER BY TERMIN_DATE, STUNDE").getObjectArray();
  }

  /** loescht die Raum-Termine der Sitzung (ihre Tage zaehlen je einen Termin weniger) */
  public void deleteTermine(AmbOS_Session session) {
    Vector termine = getTermine(session);
    for (int i = 0; i < termine.size(); i++) {
      ((AmbOS_Raum_Termin) termine.elementAt(i)).delteTermin(session);
    }
  }

  /** die Gutschriften (AmbOS_Sonderleistung) zu dieser Sitzung */
  public Vector getSonderLeistungen(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Sonderleistung.tableName, "*", "SITZUNGS_NR=" + sitzungs_nr, "")
        .getObjectArray();
  }

  /** der Schein des Klienten fuer das Quartal der Sitzung; null ohne */
  public AmbOS_Kl_Schein_Quartal getScheinObjekt(AmbOS_Session session) {
    if (datum == null) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(session, AmbOS_Kl_Schein_Quartal.tableName, "*", "KLIENT_NR=" + klient_nr
        + " AND QUARTAL=" + sqlString(TherOS_Format.getQuatalVonDatum(datum)), "ORDER BY SCHEIN_NR").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Kl_Schein_Quartal) vec.elementAt(0) : null;
  }

  /**
   * Abrechnungsziffer der Sitzung: die gespeicherte, sonst die des Typs fuer die Therapiephase
   * des Klienten
   */
  public String getAbrecnungsZiffer(AmbOS_Session session) {
    if (abrechnungsZiffer != null && abrechnungsZiffer.length() > 0) {
      return abrechnungsZiffer;
    }
    AmbOS_Sitzungstyp typ = getSitzungsTyp(session);
    AmbOS_Patient klient = getKlient(session);
    return typ == null || klient == null ? "" : typ.getAbrechnungsZiffer(session, klient.getZustand());
  }

  /**
   * bestimmt die Abrechnungsziffer des Typs fuer das Kriterium krit (leer: die Therapiephase des
   * Klienten) und speichert sie
   */
  public void speicherAbrechnungsZiffer(AmbOS_Session session, AmbOS_Patient klient, String krit) {
    AmbOS_Sitzungstyp typ = getSitzungsTyp(session);
    if (typ == null) {
      return;
    }
    if ((krit == null || krit.length() == 0) && klient != null) {
      krit = klient.getZustand();
    }
    abrechnungsZiffer = typ.getAbrechnungsZiffer(session, krit);
    speicher("ABRECHNUNGSZIFFER=" + sqlString(abrechnungsZiffer), session);
  }

  /**
   * Einheiten der Dauer: ganze Zeiteinheiten des Typs, mit halb auch halbe (z.B. 75 Minuten bei
   * 50: 1.0, mit halb 1.5); ein Typ ohne Zeiteinheit (pauschal) zaehlt 1
   */
  public double getDauerEintheit(int zeitEinheit, boolean halb) {
    if (zeitEinheit <= 0) {
      return 1;
    }
    double einheiten = (double) dauer / zeitEinheit;
    return halb ? Math.floor(einheiten * 2) / 2 : Math.floor(einheiten);
  }

  /**
   * Minuten vom Ende der Sitzung (Beginn und Dauer) bis zu ihrem Eintrag (Aenderungsdatum);
   * ohne Uhrzeit oder Eintrag Long.MAX_VALUE
   */
  public long getTimeDiffInMinuten(AmbOS_Session session) {
    if (datum_timestamp == null || aenderungsdatum == null) {
      return Long.MAX_VALUE;
    }
    long ende = datum_timestamp.getTime() + dauer * 60000L;
    return (aenderungsdatum.getTime() - ende) / 60000L;
  }

  // ---------------------------------------------------------------- Video

  /**
   * ordnet der Sitzung das Band bandNr zu; false, wenn das Band einem anderen Klienten gehoert.
   * Ein freies Band gehoert danach dem Klienten. Ein altes Band, auf dem keine Sitzung mehr ist,
   * wird frei.
   */
  public boolean setVideo_BandNo(AmbOS_Session session, long bandNr, long oldBandNr) {
    Object besitzer = session.ds.getValueObject("VIDEO_BAND", "KLIENT_NR", session, "BAND_NR=" + bandNr);
    long klientDesBands = besitzer == null ? 0 : ((Number) besitzer).longValue();
    if (klientDesBands != 0 && klientDesBands != klient_nr) {
      return false;
    }
    if (klientDesBands == 0) {
      session.ds.executeCommand("UPDATE VIDEO_BAND SET KLIENT_NR=" + klient_nr + ",THERAPEUT_NR=" + therapeut_nr
          + " WHERE BAND_NR=" + bandNr, session);
    }
    setVideo_BandNoForced(session, bandNr);
    if (oldBandNr != 0 && oldBandNr != bandNr) {
      Object rest = session.ds.getValueObject(tableName, "COUNT(*)", session, "DVD_NR=" + oldBandNr);
      if (rest != null && ((Number) rest).intValue() == 0) {
        session.ds.executeCommand("UPDATE VIDEO_BAND SET KLIENT_NR=0,THERAPEUT_NR=0 WHERE BAND_NR=" + oldBandNr, session);
      }
    }
    return true;
  }

  /** ordnet der Sitzung das Band zu, wem es auch gehoert */
  public void setVideo_BandNoForced(AmbOS_Session session, long bandNr) {
    dvd_nr = bandNr;
    speicher("DVD_NR=" + dvd_nr, session);
  }

  // ---------------------------------------------------------------- Diagnosen

  /** die Diagnosen (AmbOS_Patient_Diagnose), die in dieser Sitzung gestellt wurden */
  public Vector getDiagnosenVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", "SITZUNGS_NR=" + sitzungs_nr, "ORDER BY ROLLE").getObjectArray();
  }

  /** loescht die Diagnosen dieser Sitzung, die die Rolle rolle gestellt hat (0: alle) */
  public void deleteDiagnose(AmbOS_Session session, int rolle) {
    session.ds.executeCommand("DELETE FROM ZPT_DIAGNOSE WHERE SITZUNGS_NR=" + sitzungs_nr
        + (rolle != 0 ? " AND ROLLE=" + rolle : ""), session);
  }

  // ---------------------------------------------------------------- Testplan der Sitzung

  /** der Testplan (AmbOS_Sitzung_Testsession) der Rolle bearb, in seiner Reihenfolge */
  public Vector getTestPlanBezogenAufBearb(int bearb, AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Sitzung_Testsession.tableName, "*", "SITZUNGS_NR=" + sitzungs_nr
        + " AND BEARBEITER=" + bearb, "ORDER BY REINFOLGE").getObjectArray();
  }

  /** der ganze Testplan (alle Rollen) */
  public Vector getSitzTestSessionVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Sitzung_Testsession.tableName, "*", "SITZUNGS_NR=" + sitzungs_nr,
        "ORDER BY BEARBEITER, REINFOLGE").getObjectArray();
  }

  /** der Eintrag des Fragebogens testId im Testplan der Rolle bearb; null ohne */
  public AmbOS_Sitzung_Testsession getSitzTestSession(AmbOS_Session session, int testId, int bearb) {
    Vector vec = getTestPlanBezogenAufBearb(bearb, session);
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) vec.elementAt(i);
      if (sts.getTestId() == testId) {
        return sts;
      }
    }
    return null;
  }

  public boolean isTestInTestPlan(AmbOS_Session session, int testId, int bearb) {
    return getSitzTestSession(session, testId, bearb) != null;
  }

  /** alle Frageboegen der Rolle bearb sind ausgefuellt (auch ohne Testplan) */
  public boolean isTestplanBearbeitet(AmbOS_Session session, int bearb) {
    Vector vec = getTestPlanBezogenAufBearb(bearb, session);
    for (int i = 0; i < vec.size(); i++) {
      if (!((AmbOS_Sitzung_Testsession) vec.elementAt(i)).getTestCompletedFlag(session)) {
        return false;
      }
    }
    return true;
  }

  /** legt fuer den Fragebogen testNr eine Test-Sitzung an und traegt sie an der Stelle reinfolge ein */
  private AmbOS_Sitzung_Testsession neuerTestplanEintrag(AmbOS_Session session, int bearb, int testNr, int reinfolge) {
    Long id = session.ds.getSequenceNextValue("TestSessionSeq", session);
    if (id == null) {
      return null;
    }
    AmbOS_Testsession testsession = new AmbOS_Testsession();
    testsession.setID(id.intValue());
    testsession.setTestID(testNr);
    testsession.setProbandID((int) klient_nr);
    testsession.setInterviewerID(therapeut_nr);
    testsession.setTestCompleted("N");
    AmbOS_Sitzung_Testsession sts = new AmbOS_Sitzung_Testsession();
    sts.setSitzungs_nr(sitzungs_nr);
    sts.setTestsession_id(id.intValue());
    sts.setTestId(testNr);
    sts.setBearbeiter(bearb);
    sts.setReinfolge(reinfolge);
    Vector cmds = new Vector();
    cmds.add(testsession.getInsertCmd());
    cmds.add(sts.getInsertCmd());
    return session.ds.executeCommandsOk(cmds, session) ? sts : null;
  }

  /**
   * haengt die Frageboegen testNrn (Nummern, AmbOS_Test oder AmbOS_KritAbh_Tests), die noch
   * fehlen, an den Testplan der Rolle an; die neuen Eintraege
   */
  private Vector anhaengen(int bearb, AmbOS_Session session, Vector testNrn) {
    Vector plan = getTestPlanBezogenAufBearb(bearb, session);
    int reinfolge = 0;
    Vector vorhanden = new Vector();
    for (int i = 0; i < plan.size(); i++) {
      AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) plan.elementAt(i);
      reinfolge = Math.max(reinfolge, sts.getReinfolge());
      vorhanden.add(Integer.valueOf(sts.getTestId()));
    }
    Vector neu = new Vector();
    for (int i = 0; testNrn != null && i < testNrn.size(); i++) {
      Object o = testNrn.elementAt(i);
      Integer testNr;
      if (o instanceof AmbOS_KritAbh_Tests) {
        testNr = Integer.valueOf(((AmbOS_KritAbh_Tests) o).getTestId());
      } else if (o instanceof AmbOS_Test) {
        testNr = Integer.valueOf(((AmbOS_Test) o).getTest_nr());
      } else {
        testNr = Integer.valueOf(((Number) o).intValue());
      }
      if (!vorhanden.contains(testNr)) {
        AmbOS_Sitzung_Testsession sts = neuerTestplanEintrag(session, bearb, testNr.intValue(), ++reinfolge);
        if (sts != null) {
          vorhanden.add(testNr);
          neu.add(sts);
        }
      }
    }
    return neu;
  }

  /** haengt den Fragebogen testNr an den Testplan der Rolle bearb an, wenn er fehlt */
  public void addOneTestPlanBezogenAufBearb(int bearb, AmbOS_Session session, int testNr) {
    Vector v = new Vector();
    v.add(Integer.valueOf(testNr));
    anhaengen(bearb, session, v);
  }

  /** haengt die Frageboegen tests an den Testplan der Rolle bearb an, soweit sie fehlen */
  public void addTestPlanBezogenAufBearb(int bearb, AmbOS_Session session, Vector tests) {
    anhaengen(bearb, session, tests);
  }

  /** ergaenzt den Testplan der Rolle um die Frageboegen testIds; die neuen Eintraege */
  public Vector createAdditionalTestplan(int bearb, AmbOS_Session session, Vector testIds) {
    return anhaengen(bearb, session, testIds);
  }

  /** loescht Eintraege, ihre Test-Sitzungen und deren Antworten */
  private void deleteTestplanEintraege(AmbOS_Session session, Vector eintraege) {
    for (int i = 0; i < eintraege.size(); i++) {
      AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) eintraege.elementAt(i);
      AmbOS_Testsession ts = sts.getTestsession(session);
      if (ts != null) {
        session.ds.executeCommand(ts.getDeleteAnswerCmd(), session);
        session.ds.executeCommand(ts.getDeleteCmd(), session);
      }
      session.ds.executeCommand(sts.getDeleteCmd(), session);
    }
  }

  /** loescht den Testplan der Rolle bearb */
  public void deleteTestPlanVonBearb(AmbOS_Session session, int bearb) {
    deleteTestplanEintraege(session, getTestPlanBezogenAufBearb(bearb, session));
  }

  /** loescht den Testplan aller Rollen */
  public void deleteTestPlanAlleDienst(AmbOS_Session session) {
    deleteTestplanEintraege(session, getSitzTestSessionVec(session));
  }

  /**
   * legt den Testplan der Sitzung an, fuer jede Rolle der Frageboegen (rollen: Integer, null =
   * alle testplanrelevanten Rollen): hat die Vorlage (eine Sitzung desselben Typs) einen Testplan
   * der Rolle, wird er uebernommen, sonst der Testplan-Prototyp des Typs im Ablaufplanprototyp
   * projCombNr; dazu die Frageboegen, die der Prototyp fuer die diagnosen
   * (AmbOS_Patient_Diagnose) vorsieht. Mit ersetzen wird ein vorhandener Testplan vorher geloescht.
   */
  public void speicherTestplan(AmbOS_Session session, AmbOS_Sitzung vorlage, Vector rollen, int projCombNr,
      Vector diagnosen, boolean ersetzen) {
    AmbOS_Sitzungstyp typ = getSitzungsTyp(session);
    if (typ == null) {
      return;
    }
    if (rollen == null) {
      rollen = AmbOS_Session.smallTableDict.getRolleNrVec();
    }
    for (int r = 0; r < rollen.size(); r++) {
      int bearb = ((Number) rollen.elementAt(r)).intValue();
      if (ersetzen) {
        deleteTestPlanVonBearb(session, bearb);
      }
      Vector testNrn = new Vector();
      Vector vorlagePlan = vorlage == null ? new Vector() : vorlage.getTestPlanBezogenAufBearb(bearb, session);
      if (vorlagePlan.size() > 0) {
        for (int i = 0; i < vorlagePlan.size(); i++) {
          testNrn.add(Integer.valueOf(((AmbOS_Sitzung_Testsession) vorlagePlan.elementAt(i)).getTestId()));
        }
      } else {
        java.util.Hashtable prototyp = typ.getTestplan(bearb, projCombNr, session);
        for (int i = 1; i <= prototyp.size(); i++) {
          testNrn.add(prototyp.get(Integer.valueOf(i)));
        }
      }
      for (int d = 0; diagnosen != null && d < diagnosen.size(); d++) {
        AmbOS_Patient_Diagnose diagnose = (AmbOS_Patient_Diagnose) diagnosen.elementAt(d);
        double wert = diagnose.getDiagnoseValue();
        String diagnoseText = wert == Math.floor(wert) ? String.valueOf((long) wert) : String.valueOf(wert);
        Vector fb = new AmbOS_DataSource(session, AmbOS_SitzTyp_Diagnose_Fragebogen.tableName, "*", "ABLAUF_PROTOTYP_NR="
            + projCombNr + " AND SITZTYP_NR=" + sitzungstyp_nr + " AND BEARBEITER=" + bearb + " AND DIAGNOSE="
            + sqlString(diagnoseText) + " AND DSM=" + sqlString(diagnose.istDSM() ? "J" : "N"), "ORDER BY FB_NR")
            .getObjectArray();
        for (int i = 0; i < fb.size(); i++) {
          testNrn.add(Integer.valueOf(((AmbOS_SitzTyp_Diagnose_Fragebogen) fb.elementAt(i)).getFb_nr()));
        }
      }
      anhaengen(bearb, session, testNrn);
    }
  }

  /** sichert die Antworten der Test-Sitzung in ANSWERBACKUP (eine fruehere Sicherung wird ersetzt) */
  public void speicherInBackupTable(AmbOS_Testsession testsession, AmbOS_Session session) {
    int id = testsession.getID().intValue();
    session.ds.executeCommand("DELETE FROM " + AmbOS_AnswerBackup.tableName + " WHERE TESTSESSIONID=" + id, session);
    session.ds.executeCommand("INSERT INTO " + AmbOS_AnswerBackup.tableName
        + "(ID,TESTSESSIONID,TESTID,TREENODENO,ITEMNO,ANSWERSCALENO,ANSWERSCALEVALUE) SELECT ID,TESTSESSIONID,TESTID,"
        + "TREENODENO,ITEMNO,ANSWERSCALENO,ANSWERSCALEVALUE FROM " + AmbOS_Answer.tableName + " WHERE TESTSESSIONID=" + id,
        session);
  }

  /** berechnet und speichert die Subtestwerte der Test-Sitzung */
  public void speicherSubtestStdWerte(AmbOS_Testsession testsession, AmbOS_Session session) {
    testsession.speicherSubtestStdWerte(session);
  }

  // ---------------------------------------------------------------- Spaltennamen der Tabellen

  /** Ablaufplan in der Patientenakte des Dienstleisters */
  public static Vector getColsNamesDienst() {
    Vector v = new Vector();
    v.add("Nr.");
    v.add("Zählung");
    v.add("Sitzungstyp");
    v.add("Datum");
    v.add("Dauer");
    v.add("Supervisor");
    v.add("Dienstleister");
    v.add("Geplant");
    return v;
  }

  /** Ablaufplan in der Patientenakte der IV-Institute */
  public static Vector getColsNamesIV() {
    return getColsNamesDienst();
  }

  /** Ablaufplan in der Patientenakte der Verwaltung; ZPT-Institute mit der Spalte Probatorisch */
  public static Vector getColsNamesVerwalt(AmbOS_Session session) {
    Vector v = new Vector();
    v.add(" ");
    v.addAll(getColsNamesDienst());
    if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
      v.add("Probatorisch");
    }
    return v;
  }

  /** Testplan einer Sitzung */
  public static Vector getColsNamesTestplan() {
    Vector v = new Vector();
    v.add("Nr.");
    v.add("Fragebogen");
    v.add("Bearbeitet");
    v.add("Datum");
    return v;
  }

  /** Sitzungen einer Rechnung */
  public static Vector getColsNamesForRech() {
    Vector v = new Vector();
    v.add(" ");
    v.add("Sitzungs-Nr.");
    v.add("Datum");
    v.add("Leistung");
    v.add("Dauer");
    v.add("GebOrdNr.");
    v.add("Betrag");
    return v;
  }

  // ---------------------------------------------------------------- Werte

  public long getSitzungs_nr() {
    return sitzungs_nr;
  }

  public void setSitzungs_nr(long sitzungs_nr) {
    this.sitzungs_nr = sitzungs_nr;
  }

  public long getKlient_nr() {
    return klient_nr;
  }

  public void setKlient_nr(long klient_nr) {
    this.klient_nr = klient_nr;
  }

  public int getSitzungstyp_nr() {
    return sitzungstyp_nr;
  }

  public void setSitzungstyp_nr(int sitzungstyp_nr) {
    this.sitzungstyp_nr = sitzungstyp_nr;
  }

  public int getTherapeut_nr() {
    return therapeut_nr;
  }

  public void setTherapeut_nr(int therapeut_nr) {
    this.therapeut_nr = therapeut_nr;
  }

  public void setRollen_nr(int rollen_nr) {
    this.rollen_nr = rollen_nr;
  }

  public int getSupervisor_nr() {
    return supervisor_nr;
  }

  public void setSupervisor_nr(int supervisor_nr) {
    this.supervisor_nr = supervisor_nr;
  }

  public Date getDatum() {
    return datum;
  }

  public void setDatum(Date datum) {
    this.datum = datum;
  }

  /** TT.MM.JJJJ */
  public String getDatumString() {
    return TherOS_Format.dateTostringToDDMMYYYYToShow(datum);
  }

  public Date getDatum_timestamp() {
    return datum_timestamp;
  }

  public void setDatum_timestamp(Date datum_timestamp) {
    this.datum_timestamp = datum_timestamp;
  }

  public Date getDatum_geplant() {
    return datum_geplant;
  }

  public void setDatum_geplant(Date datum_geplant) {
    this.datum_geplant = datum_geplant;
  }

  public int getDauer() {
    return dauer;
  }

  public void setDauer(int dauer) {
    this.dauer = dauer;
  }

  public void setMerkmal(String merkmal) {
    this.merkmal = merkmal;
  }

  public void setBearbeiter_Pat(String bearbeiter_Pat) {
    this.bearbeiter_Pat = bearbeiter_Pat;
  }

  public void setUnsichtbar(String unsichtbar) {
    this.unsichtbar = unsichtbar;
  }

  public boolean getUnsichtbarBol() {
    return "J".equals(unsichtbar);
  }

  public void setProbatorisch(String probatorisch) {
    this.probatorisch = probatorisch;
  }

  public boolean getProbatorischBol(AmbOS_Session session) {
    return "J".equals(probatorisch);
  }

  public void setZubezahlen(String zubezahlen) {
    this.zubezahlen = zubezahlen;
  }

  public long getDvd_nr() {
    return dvd_nr;
  }

  public void setReinfolge(int reinfolge) {
    this.reinfolge = reinfolge;
  }

  public int getHonorierungsKat() {
    return honorierungsKat;
  }

  public void setHonorierungsKat(int honorierungsKat) {
    this.honorierungsKat = honorierungsKat;
  }

  public int getAnrechnungsKat() {
    return anrechnungsKat;
  }

  public void setAnrechnungsKat(int anrechnungsKat) {
    this.anrechnungsKat = anrechnungsKat;
  }

  public void setAenderungsdatum(Date aenderungsdatum) {
    this.aenderungsdatum = aenderungsdatum;
  }

  public String getNotizen() {
    return notizen;
  }

  public void setNotizen(String notizen) {
    this.notizen = notizen;
  }

  public void setRechnungsId(int rechnungsId) {
    this.rechnungsId = rechnungsId;
  }

  public double getBetrag() {
    return betrag;
  }

  public void setBetrag(double betrag) {
    this.betrag = betrag;
  }

  /** Betrag mit Komma und zwei Nachkommastellen, z.B. 45,00 */
  public String getBetragString() {
    return TherOS_Format.ruound(Double.toString(betrag));
  }

  public String getGebOrdNr() {
    return gebOrdNr;
  }

  public void setGebOrdNr(String gebOrdNr) {
    this.gebOrdNr = gebOrdNr;
  }

  public String getIvProjekID() {
    return ivProjekID;
  }

  public void setIvProjekID(String ivProjekID) {
    this.ivProjekID = ivProjekID;
  }

  public void setGruppen_nr(int gruppen_nr) {
    this.gruppen_nr = gruppen_nr;
  }
}
