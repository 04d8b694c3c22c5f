package brilario;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ein Patient (Tabelle KLIENT). Name, Vorname, Strasse und Stadt stehen mit
 * TherOS_Crypt.encryptNew verschluesselt in der Datenbank. Ein gelesenes Objekt traegt sie
 * entschluesselt (setValues), und die Getter geben sie immer im Klartext, so dass die Masken die
 * Namen zeigen; Einfuegen und Aendern schreiben diese Spalten immer einmal verschluesselt, gleich ob
 * sie klar oder verschluesselt gesetzt wurden.
 * Sitzungen des Ablaufplans, die noch nicht stattgefunden haben, liegen ab
 * TherOS_Format.getDateForAblaufPlan() (01.01.3000).
 */
public class AmbOS_Patient extends BrilaRio implements Cloneable {
  public long patient_nr = 0;
  public String name = "";
  public String vorname = "";
  public String strasse = "";
  public String plz = "";
  public String stadt = "";
  public String ptelefon = "";
  public String dtelefon = "";
  public String handy = "";
  public String email = "";
  public Date geburts_datum = null;
  public String sex = "";
  public String familielenstand = "";
  /** Abrechnungsart: erster Buchstabe, "-" fuer keine (Spalte ABBRUCH) */
  public String abrechungart = "-";
  /** Therapiezustand: erster Buchstabe der Therapiephase, "E" nach Therapieende */
  public String zustand = "";
  /** der Zustand vor dem Therapieende, mit dem abgerechnet wird */
  public String zustandAbrech = "";
  public int thPase = 0;
  public int kkasse_nr = 0;
  public String kassen_name = "";
  public String versichungsNr = "";
  public int therapeut_nr = 0;
  public int supervisor_nr = 0;
  public Date anmeldung = null;
  public Date aenderungsdatum = null;
  public double satz_sitzung = 0;
  public String standort = "";
  public int elefant_nr = 0;
  public String musterfall = "N";
  public String vertraulich = "N";
  public String vertraulich_meldung = "";
  public String kiJuPatient = "N";
  public String hausarztForm = "N";
  public String achiviert = "N";
  /** Video-Erlaubnis fuer Forschung und Lehre: "X" noch nicht eingetragen, "N" oder "J" */
  public String video_forschung = "X";
  public String video_lehre = "X";
  public int ivFallNr = 0;
  public int ivPatientNr = 0;
  /** Summe der bewilligten Sitzungen (Spalte BEWILLIGUNG) */
  public int bewilligung = 0;
  public Date bewilligungs_datum = null;
  public Date antragStellungsDatum = null;
  public Date hausARZBeriefDatum = null;
  public Date duPost = null;
  public String notizen = "";
  public int projCombNr = 0;
  public String ablaufplanVorhanden = "N";
  public String aktuellerBehandNrInIV = "";
  public String chiffreId = "";
  public String aenderungsProtokoll = "";

  public final static String tableName = "KLIENT";
  private String createTable = "CREATE TABLE KLIENT(";

  /** Bewilligungen (AmbOS_Patient_Bewilligung), beim ersten Abruf gelesen */
  private Vector bewilligungenVec = null;
  /** Scheine (AmbOS_Kl_Schein_Quartal) je Quartal, beim ersten Abruf gelesen */
  private Hashtable scheine = new Hashtable();
  /** die Verbindung, aus der das Objekt gelesen wurde (fuer Bewilligungen und Scheine) */
  private Connection verbindung = null;
  /** die Aenderungen des letzten getUpdateCmd(copy), fuer das Aenderungsprotokoll */
  private String aenderungen = "";

  private static final TherOS_Crypt CRYPT = new TherOS_Crypt();
  /** Sitzungen, die nicht unsichtbar sind */
  private static final String SICHTBAR = "(UNSICHTBAR IS NULL OR UNSICHTBAR<>'J')";
  private static final String SITZ_ORDER = "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR";

  public AmbOS_Patient() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"KLIENT_NR BIGINT NOT NULL,"
  +"NAME VARCHAR(400),"
  +"VORNAME VARCHAR(400),"
  +"STRASSE VARCHAR(400),"
  +"PLZ VARCHAR(10),"
  +"STADT VARCHAR(400),"
  +"PTELEFON VARCHAR(50),"
  +"DTELEFON VARCHAR(50),"
  +"HANDY VARCHAR(50),"
  +"EMAIL VARCHAR(100),"
  +"GEBURTS_DATUM TIMESTAMP,"
  +"SEX VARCHAR(1),"
  +"FAMILIENSTAND VARCHAR(1),"
  +"ABBRUCH VARCHAR(1),"
  +"ZUSTAND VARCHAR(1),"
  +"ZUSTAND_ABRECH VARCHAR(1),"
  +"TH_PHASE INTEGER,"
  +"KKASSE_NR INTEGER,"
  +"KASSEN_NAME VARCHAR(200),"
  +"VERSICHERUNGS_NR VARCHAR(30),"
  +"THERAPEUT_NR INTEGER,"
  +"SUPERVISOR_NR INTEGER,"
  +"ANMELDUNG TIMESTAMP,"
  +"AENDERUNGSDATUM TIMESTAMP,"
  +"SATZ_SITZUNG DOUBLE PRECISION,"
  +"STANDORT VARCHAR(100),"
  +"ELEFANT_NR INTEGER,"
  +"MUSTERFALL CHAR(1),"
  +"VERTRAULICH CHAR(1),"
  +"VERTRAULICH_MELDUNG VARCHAR(500),"
  +"KIJU_PATIENT CHAR(1),"
  +"HAUSARZT_FORM CHAR(1),"
  +"ACHIVIERT CHAR(1),"
  +"VIDEO_FORSCHUNG VARCHAR(1),"
  +"VIDEO_LEHRE VARCHAR(1),"
  +"IV_FALL_NR INTEGER,"
  +"IV_PATIENT_NR INTEGER,"
  +"BEWILLIGUNG INTEGER,"
  +"BEWILLIGUNGS_DATUM TIMESTAMP,"
  +"ANTRAGSTELLUNGS_DATUM TIMESTAMP,"
  +"HAUSARZT_BRIEF_DATUM TIMESTAMP,"
  +"DU_POST TIMESTAMP,"
  +"NOTIZEN VARCHAR(4000),"
  +"PROJ_COMB_NR INTEGER,"
  +"ABLAUFPLAN_VORHANDEN CHAR(1),"
  +"AKT_BEHANDLER_IV VARCHAR(30),"
  +"CHIFFRE_ID VARCHAR(100),"
  +"AENDERUNGS_PROTOKOLL VARCHAR(20000),"
  +"CONSTRAINT KLIENT_PK PRIMARY KEY(KLIENT_NR))";
  return cmd;
}

/** Spalten und Werte in der Reihenfolge von getCreateCmdPG; die Namensfelder verschluesselt */
private String[][] spalten(){
  return new String[][] {
    {"KLIENT_NR", ""+patient_nr},
    {"NAME", sqlString(verschluesselt(name))},
    {"VORNAME", sqlString(verschluesselt(vorname))},
    {"STRASSE", sqlString(verschluesselt(strasse))},
    {"PLZ", sqlString(plz)},
    {"STADT", sqlString(verschluesselt(stadt))},
    {"PTELEFON", sqlString(ptelefon)},
    {"DTELEFON", sqlString(dtelefon)},
    {"HANDY", sqlString(handy)},
    {"EMAIL", sqlString(email)},
    {"GEBURTS_DATUM", sqlDate(geburts_datum)},
    {"SEX", sqlString(sex)},
    {"FAMILIENSTAND", sqlString(familielenstand)},
    {"ABBRUCH", sqlString(abrechungart)},
    {"ZUSTAND", sqlString(zustand)},
    {"ZUSTAND_ABRECH", sqlString(zustandAbrech)},
    {"TH_PHASE", ""+thPase},
    {"KKASSE_NR", ""+kkasse_nr},
    {"KASSEN_NAME", sqlString(kassen_name)},
    {"VERSICHERUNGS_NR", sqlString(versichungsNr)},
    {"THERAPEUT_NR", ""+therapeut_nr},
    {"SUPERVISOR_NR", ""+supervisor_nr},
    {"ANMELDUNG", sqlDate(anmeldung)},
    {"AENDERUNGSDATUM", sqlDate(aenderungsdatum)},
    {"SATZ_SITZUNG", ""+satz_sitzung},
    {"STANDORT", sqlString(standort)},
    {"ELEFANT_NR", ""+elefant_nr},
    {"MUSTERFALL", sqlString(musterfall)},
    {"VERTRAULICH", sqlString(vertraulich)},
    {"VERTRAULICH_MELDUNG", sqlString(vertraulich_meldung)},
    {"KIJU_PATIENT", sqlString(kiJuPatient)},
    {"HAUSARZT_FORM", sqlString(hausarztForm)},
    {"ACHIVIERT", sqlString(achiviert)},
    {"VIDEO_FORSCHUNG", sqlString(video_forschung)},
    {"VIDEO_LEHRE", sqlString(video_lehre)},
    {"IV_FALL_NR", ""+ivFallNr},
    {"IV_PATIENT_NR", ""+ivPatientNr},
    {"BEWILLIGUNG", ""+bewilligung},
    {"BEWILLIGUNGS_DATUM", sqlDate(bewilligungs_datum)},
    {"ANTRAGSTELLUNGS_DATUM", sqlDate(antragStellungsDatum)},
    {"HAUSARZT_BRIEF_DATUM", sqlDate(hausARZBeriefDatum)},
    {"DU_POST", sqlDate(duPost)},
    {"NOTIZEN", sqlString(notizen)},
    {"PROJ_COMB_NR", ""+projCombNr},
    {"ABLAUFPLAN_VORHANDEN", sqlString(ablaufplanVorhanden)},
    {"AKT_BEHANDLER_IV", sqlString(aktuellerBehandNrInIV)},
    {"CHIFFRE_ID", sqlString(chiffreId)},
    {"AENDERUNGS_PROTOKOLL", sqlString(aenderungsProtokoll)}};
}

@Override
public String getInsertCmd(){
  String[][] s = spalten();
  String cols = "";
  String vals = "";
  for (int i = 0; i < s.length; i++) {
    cols += (i > 0 ? "," : "") + s[i][0];
    vals += (i > 0 ? "," : "") + s[i][1];
  }
  return "INSERT INTO KLIENT(" + cols + ") values(" + vals + ")";
}

/** aendert alle Spalten */
@Override
public String getUpdateCmd(){
  return getUpdateCmd(null);
}

/**
 * Aenderungsbefehl mit nur den Spalten, die sich gegenueber copy (der Kopie vor der Bearbeitung)
 * geaendert haben; "" wenn nichts geaendert ist. Die verschluesselten Felder gelten als gleich,
 * wenn sie entschluesselt gleich sind. Die Aenderungen merkt sich das Objekt fuer
 * speicherAenderungsProtokoll.
 */
public String getUpdateCmd(AmbOS_Patient copy){
  String[][] neu = spalten();
  String[][] alt = copy == null ? null : copy.spalten();
  String set = "";
  String protokoll = "";
  for (int i = 1; i < neu.length; i++) {
    if (alt != null && neu[i][1].equals(alt[i][1])) {
      continue;
    }
    set += (set.length() > 0 ? "," : "") + neu[i][0] + "=" + neu[i][1];
    if (alt != null && !neu[i][0].equals("AENDERUNGS_PROTOKOLL") && !neu[i][0].equals("AENDERUNGSDATUM")) {
      // die verschluesselten Felder erscheinen ohne Werte im Protokoll
      boolean geheim = neu[i][0].equals("NAME") || neu[i][0].equals("VORNAME") || neu[i][0].equals("STRASSE")
          || neu[i][0].equals("STADT");
      protokoll += neu[i][0] + (geheim ? " geändert" : ": " + alt[i][1] + " -> " + neu[i][1]) + "\n";
    }
  }
  aenderungen = protokoll;
  if (set.length() == 0) {
    return "";
  }
  return "UPDATE KLIENT SET " + set + " WHERE KLIENT_NR=" + patient_nr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM KLIENT WHERE KLIENT_NR=" + patient_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  patient_nr = rs.getLong("KLIENT_NR");
  name = text(rs, "NAME");
  vorname = text(rs, "VORNAME");
  strasse = text(rs, "STRASSE");
  plz = text(rs, "PLZ");
  stadt = text(rs, "STADT");
  ptelefon = text(rs, "PTELEFON");
  dtelefon = text(rs, "DTELEFON");
  handy = text(rs, "HANDY");
  email = text(rs, "EMAIL");
  geburts_datum = getDate(rs, "GEBURTS_DATUM");
  sex = text(rs, "SEX");
  familielenstand = text(rs, "FAMILIENSTAND");
  abrechungart = text(rs, "ABBRUCH");
  zustand = text(rs, "ZUSTAND");
  zustandAbrech = text(rs, "ZUSTAND_ABRECH");
  thPase = rs.getInt("TH_PHASE");
  kkasse_nr = rs.getInt("KKASSE_NR");
  kassen_name = text(rs, "KASSEN_NAME");
  versichungsNr = text(rs, "VERSICHERUNGS_NR");
  therapeut_nr = rs.getInt("THERAPEUT_NR");
  supervisor_nr = rs.getInt("SUPERVISOR_NR");
  anmeldung = getDate(rs, "ANMELDUNG");
  aenderungsdatum = getDate(rs, "AENDERUNGSDATUM");
  satz_sitzung = rs.getDouble("SATZ_SITZUNG");
  standort = text(rs, "STANDORT");
  elefant_nr = rs.getInt("ELEFANT_NR");
  musterfall = text(rs, "MUSTERFALL");
  vertraulich = text(rs, "VERTRAULICH");
  vertraulich_meldung = text(rs, "VERTRAULICH_MELDUNG");
  kiJuPatient = text(rs, "KIJU_PATIENT");
  hausarztForm = text(rs, "HAUSARZT_FORM");
  achiviert = text(rs, "ACHIVIERT");
  video_forschung = text(rs, "VIDEO_FORSCHUNG");
  video_lehre = text(rs, "VIDEO_LEHRE");
  ivFallNr = rs.getInt("IV_FALL_NR");
  ivPatientNr = rs.getInt("IV_PATIENT_NR");
  bewilligung = rs.getInt("BEWILLIGUNG");
  bewilligungs_datum = getDate(rs, "BEWILLIGUNGS_DATUM");
  antragStellungsDatum = getDate(rs, "ANTRAGSTELLUNGS_DATUM");
  hausARZBeriefDatum = getDate(rs, "HAUSARZT_BRIEF_DATUM");
  duPost = getDate(rs, "DU_POST");
  notizen = text(rs, "NOTIZEN");
  projCombNr = rs.getInt("PROJ_COMB_NR");
  ablaufplanVorhanden = text(rs, "ABLAUFPLAN_VORHANDEN");
  aktuellerBehandNrInIV = text(rs, "AKT_BEHANDLER_IV");
  chiffreId = text(rs, "CHIFFRE_ID");
  aenderungsProtokoll = text(rs, "AENDERUNGS_PROTOKOLL");
  verbindung = rs.getStatement().getConnection();
  entschluesseln();
}

  private static String text(ResultSet rs, String column) throws SQLException {
    String s = rs.getString(column);
    return s == null ? "" : s.trim();
  }

  /** verschluesselter Wert eines Namensfeldes, gleich ob es klar oder verschluesselt vorliegt */
  private static String verschluesselt(String text) {
    return text == null ? null : CRYPT.encryptNew(CRYPT.decrypt(text));
  }

  private static String klar(String text) {
    return text == null ? "" : CRYPT.decrypt(text);
  }

  /** entschluesselt Name, Vorname, Strasse und Stadt (fuer die Leser, die Namen zeigen) */
  void entschluesseln() {
    name = klar(name);
    vorname = klar(vorname);
    strasse = klar(strasse);
    stadt = klar(stadt);
  }

  /** Kopie mit denselben Werten (fuer getUpdateCmd(copy)) */
  public AmbOS_Patient copy() {
    try {
      AmbOS_Patient copy = (AmbOS_Patient) clone();
      copy.scheine = new Hashtable();
      return copy;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  /** Spalten der Patientenliste der Dienstleister */
  public static Vector getColsNames() {
    Vector v = new Vector();
    v.add("Name");
    v.add("Vorname");
    v.add("Therapeut");
    v.add("Supervisor");
    v.add("Schein");
    v.add("Diagnose 1");
    v.add("Diagnose 2");
    return v;
  }

  /** Spalten der Patientensuche der Verwaltung; "ID" ist die Patienten-Nr. */
  public static Vector getColsNamesVerwalt() {
    Vector v = new Vector();
    v.add("ID");
    v.add("Name");
    v.add("Vorname");
    v.add("Therapeut");
    v.add("Supervisor");
    v.add("Anmeldung");
    v.add("Schein");
    v.add("Standort");
    return v;
  }

  /** Bedingung fuer die Zeilen dieses Patienten, z.B. in SITZUNGEN */
  public String initWhereCmd() {
    return "KLIENT_NR=" + patient_nr;
  }

  /** "Name, Vorname" im Klartext */
  public String getNameVorname() {
    return klar(name) + ", " + klar(vorname);
  }

  /** der Name im Klartext, auch wenn das Objekt ihn verschluesselt traegt */
  public String getOriginalName() {
    return klar(name);
  }

  /** PLZ und Stadt (Klartext) fuer die Anschrift */
  public String getAdresse() {
    return (plz + " " + klar(stadt)).trim();
  }

  /**
   * Chiffre des Patienten: erster Buchstabe des Vornamens, ein Punkt, die ersten drei Buchstaben
   * des Namens und das Geburtsdatum (TTMMJJJJ), z.B. Max Muster, 01.01.1980 -> "M.Mus01011980".
   */
  public String createChiffreId() {
    String n = klar(name);
    String v = klar(vorname);
    String gebDatum = geburts_datum == null ? "" : new SimpleDateFormat("ddMMyyyy").format(geburts_datum);
    return (v.length() > 0 ? v.substring(0, 1) : "") + "." + (n.length() > 3 ? n.substring(0, 3) : n) + gebDatum;
  }

  /** Alter in vollen Jahren am heutigen Tag; 0 ohne Geburtsdatum */
  public int getAlter() {
    if (geburts_datum == null) {
      return 0;
    }
    Calendar geb = Calendar.getInstance();
    geb.setTime(geburts_datum);
    Calendar heute = Calendar.getInstance();
    int alter = heute.get(Calendar.YEAR) - geb.get(Calendar.YEAR);
    if (heute.get(Calendar.MONTH) < geb.get(Calendar.MONTH)
        || (heute.get(Calendar.MONTH) == geb.get(Calendar.MONTH)
            && heute.get(Calendar.DAY_OF_MONTH) < geb.get(Calendar.DAY_OF_MONTH))) {
      alter--;
    }
    return alter;
  }

  // ---------------------------------------------------------------- Speichern einzelner Spalten

  private boolean speicher(AmbOS_Session session, String set) {
    return session.ds.executeCommand("UPDATE KLIENT SET " + set + " WHERE KLIENT_NR=" + patient_nr, session);
  }

  public void speichereChffereId(AmbOS_Session session) {
    chiffreId = createChiffreId();
    speicher(session, "CHIFFRE_ID=" + sqlString(chiffreId));
  }

  /** haengt die Aenderungen des letzten getUpdateCmd(copy) mit Datum an das Protokoll */
  public void speicherAenderungsProtokoll(AmbOS_Session session) {
    if (aenderungen.length() == 0) {
      return;
    }
    aenderungsProtokoll = aenderungsProtokoll + TherOS_Format.dateToDateAndTimeStringToShow(new Date()) + "\n"
        + aenderungen;
    aenderungen = "";
    speicher(session, "AENDERUNGS_PROTOKOLL=" + sqlString(aenderungsProtokoll));
  }

  /** das Aenderungsprotokoll als HTML, eine Zeile je Eintrag */
  public String getAenderungsProtokollAlsHTML() {
    String html = aenderungsProtokoll.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\n", "<br>");
    return "<html><body>" + html + "</body></html>";
  }

  public void speicherStandOrt(AmbOS_Session session, String standort) {
    this.standort = standort;
    speicher(session, "STANDORT=" + sqlString(standort));
  }

  public void speicherNotizen(AmbOS_Session session) {
    speicher(session, "NOTIZEN=" + sqlString(notizen));
  }

  public void speicherSupervisor(AmbOS_Session session) {
    speicher(session, "SUPERVISOR_NR=" + supervisor_nr);
  }

  public void speicherHausARZDatum(AmbOS_Session session) {
    speicher(session, "HAUSARZT_BRIEF_DATUM=" + sqlDate(hausARZBeriefDatum));
  }

  /** DU-Post (Datum der Post an den Patienten nach der Therapie): heute */
  public void speicherDuPost(AmbOS_Session session) {
    duPost = new Date();
    speicher(session, "DU_POST=" + sqlDate(duPost));
  }

  public void speichereaktuellerBehandNr(AmbOS_Session session) {
    speicher(session, "AKT_BEHANDLER_IV=" + sqlString(aktuellerBehandNrInIV));
  }

  public void speichereProjCombNr(AmbOS_Session session, int projCombNr) {
    this.projCombNr = projCombNr;
    speicher(session, "PROJ_COMB_NR=" + projCombNr);
  }

  /**
   * speichert Therapiephase und Zustand mit Bewilligungs- und Antragsdatum; der Zustand vor dem
   * Therapieende ("E") bleibt als Zustand fuer die Abrechnung.
   */
  public void speicherThPase(AmbOS_Session session) {
    if (!zustand.equals("E")) {
      zustandAbrech = zustand;
    }
    speicher(session, "TH_PHASE=" + thPase + ",ZUSTAND=" + sqlString(zustand) + ",ZUSTAND_ABRECH="
        + sqlString(zustandAbrech) + ",BEWILLIGUNGS_DATUM=" + sqlDate(bewilligungs_datum)
        + ",ANTRAGSTELLUNGS_DATUM=" + sqlDate(antragStellungsDatum));
  }

  /** ordnet dem Patienten die externe Nummer (des Abrechnungsprogramms) zu */
  public void speicherElefantNr(AmbOS_Session session, int elefantNr) {
    elefant_nr = elefantNr;
    speicher(session, "ELEFANT_NR=" + elefantNr);
  }

  /** loest die Zuordnung zur externen Nummer */
  public void setElefantNrNull(AmbOS_Session session) {
    elefant_nr = 0;
    speicher(session, "ELEFANT_NR=NULL");
  }

  public void achivieren(AmbOS_Session session) {
    achiviert = "J";
    speicher(session, "ACHIVIERT='J'");
  }

  public void unAchivieren(AmbOS_Session session) {
    achiviert = "N";
    speicher(session, "ACHIVIERT='N'");
  }

  // ---------------------------------------------------------------- Loeschen

  /** loescht die Raum-Termine des Patienten */
  public void deleteTermine(AmbOS_Session session) {
    session.ds.executeCommand("DELETE FROM ZPT_RAUM_TERMIN WHERE " + initWhereCmd(), session);
  }

  /** loescht die Zuordnungen zu Projekten */
  public void deleteProjekte(AmbOS_Session session) {
    session.ds.executeCommand("DELETE FROM KLIENT_PROJEKT WHERE " + initWhereCmd(), session);
  }

  /** loescht die Zuordnungen zu Dienstleistern (Rollen) */
  public void deleteDienstleisterZuOrd(AmbOS_Session session) {
    session.ds.executeCommand("DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE " + initWhereCmd(), session);
  }

  /** loescht den Hausarzt des Patienten */
  public void deleteHausArzt(AmbOS_Session session) {
    session.ds.executeCommand("DELETE FROM " + AmbOS_Patient_Haus_Arzt.tableName + " WHERE " + initWhereCmd(), session);
  }

  /** loescht alle Sitzungen des Patienten */
  public void deleteSitzungen(AmbOS_Session session) {
    session.ds.executeCommand("DELETE FROM SITZUNGEN WHERE " + initWhereCmd(), session);
  }

  /** loescht die Scheine des Quartals (z.B. "12006") */
  public void deleteScheinFuerQuartal(AmbOS_Session session, String quartal) {
    session.ds.executeCommand("DELETE FROM " + AmbOS_Kl_Schein_Quartal.tableName + " WHERE " + initWhereCmd()
        + " AND QUARTAL=" + sqlString(quartal), session);
    scheine.remove(quartal);
  }

  // ---------------------------------------------------------------- Hausarzt

  /** der Hausarzt des Patienten oder null */
  public AmbOS_Patient_Haus_Arzt getHausArzt(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_Patient_Haus_Arzt.tableName, "*", initWhereCmd(), "")
        .getObjectArray();
    return vec.size() > 0 ? (AmbOS_Patient_Haus_Arzt) vec.elementAt(0) : null;
  }

  /** speichert den Hausarzt des Patienten (ersetzt einen vorhandenen) */
  public void setHausArzt(AmbOS_Session session, AmbOS_Patient_Haus_Arzt hausArzt) {
    hausArzt.klient_nr = patient_nr;
    Vector cmds = new Vector();
    cmds.add(hausArzt.getDeleteCmd());
    cmds.add(hausArzt.getInsertCmd());
    session.ds.executeCommandsOk(cmds, session);
  }

  /** der Hausarzt bekommt einen Bericht */
  public boolean istBericht(AmbOS_Session session) {
    AmbOS_Patient_Haus_Arzt hausArzt = getHausArzt(session);
    return hausArzt != null && hausArzt.istBericht();
  }

  // ---------------------------------------------------------------- Dienstleister

  private AmbOS_Dienstleister dienstleister(AmbOS_Session session, int nr) {
    if (nr == 0) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  /** der Therapeut (Hauptbehandler) oder null */
  public AmbOS_Dienstleister getTherapeut(AmbOS_Session session) {
    return dienstleister(session, therapeut_nr);
  }

  public AmbOS_Dienstleister getSupervisor(AmbOS_Session session) {
    return dienstleister(session, supervisor_nr);
  }

  /** die Zuordnungen (AmbOS_Klient_Dienstl_Rolle) von Dienstleistern in Rollen zum Patienten */
  public Vector getDienstleisterNrVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", initWhereCmd(), "ORDER BY ROLLEN_NR")
        .getObjectArray();
  }

  /** die Rollen (AmbOS_Klient_Dienstl_Rolle), in denen der Dienstleister dem Patienten zugeordnet ist */
  public Vector getDienstleisterRollenVec(AmbOS_Session session, int dienstleisterNr) {
    return new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*",
        initWhereCmd() + " AND DIENSTL_NR=" + dienstleisterNr, "ORDER BY ROLLEN_NR").getObjectArray();
  }

  /** ersetzt die Zuordnungen von Dienstleistern (AmbOS_Klient_Dienstl_Rolle) zum Patienten */
  public void speicherDienstleister(Vector zuordnungen, AmbOS_Session session) {
    Vector cmds = new Vector();
    cmds.add("DELETE FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE " + initWhereCmd());
    for (int i = 0; i < zuordnungen.size(); i++) {
      AmbOS_Klient_Dienstl_Rolle zuordnung = (AmbOS_Klient_Dienstl_Rolle) zuordnungen.elementAt(i);
      zuordnung.setKlient_nr(patient_nr);
      cmds.add(zuordnung.getInsertCmd());
    }
    session.ds.executeCommandsOk(cmds, session);
  }

  /** Honorierungskategorie des Therapeuten fuer diesen Patienten oder null */
  public AmbOS_Dienstl_Kl_HonorierungsKat getBehandlStelle(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "ZPT_DIENST_KL_BEHANDL_STELLE", "*",
        initWhereCmd() + " AND DIENSTL_NR=" + therapeut_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstl_Kl_HonorierungsKat) vec.elementAt(0) : null;
  }

  /** Anrechnungskategorie des Therapeuten fuer diesen Patienten oder null */
  public AmbOS_Dienstl_Kl_AnrechnungsKat getAnrechnungsKat(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "AMBOS_DIENST_KL_ANRECH_KAT", "*",
        initWhereCmd() + " AND DIENSTL_NR=" + therapeut_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstl_Kl_AnrechnungsKat) vec.elementAt(0) : null;
  }

  /** das IV-Institut, das den Patienten zur Zeit behandelt, oder null */
  public AmbOS_IV_Instituten getAktuellerBehanderObjekt(AmbOS_Session session) {
    if (aktuellerBehandNrInIV.equals("")) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(session, AmbOS_IV_Instituten.tableName, "*",
        "IV_PROJEKT_ID=" + sqlString(aktuellerBehandNrInIV), "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_IV_Instituten) vec.elementAt(0) : null;
  }

  // ---------------------------------------------------------------- Projekte

  /** die Projekte (AmbOS_Projekt) des Patienten */
  public Vector getProjekte(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "PROJEKT", "*",
        "PROJEKT_NR IN (SELECT PROJEKT_NR FROM KLIENT_PROJEKT WHERE " + initWhereCmd() + ")",
        "ORDER BY PROJEKT_BEZEICHNUNG").getObjectArray();
  }

  public boolean istInProjekt(AmbOS_Session session, int projektNr) {
    return new AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", initWhereCmd() + " AND PROJEKT_NR=" + projektNr, "")
        .getObjectArray().size() > 0;
  }

  // ---------------------------------------------------------------- Sitzungen

  private Vector sitzungen(AmbOS_Session session, String bedingung) {
    return new AmbOS_DataSource(session, "SITZUNGEN", "*", initWhereCmd() + " AND " + bedingung, SITZ_ORDER)
        .getObjectArray();
  }

  private static String stattGefunden() {
    return "SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString();
  }

  private static String offen() {
    return "SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString();
  }

  /** von-bis (TT.MM.JJJJ) als Bedingung auf SITZUNGS_DATUM; ein ungueltiges Datum schraenkt nicht ein */
  private static String vonBis(String von, String bis) {
    String bedingung = "";
    Date vonDatum = TherOS_Format.stringToDateToDDMMYYYY(von);
    Date bisDatum = TherOS_Format.stringToDateToDDMMYYYY(bis);
    if (vonDatum != null) {
      bedingung += " AND SITZUNGS_DATUM>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(vonDatum);
    }
    if (bisDatum != null) {
      bedingung += " AND SITZUNGS_DATUM<=" + TherOS_Format.dateTostringToYYYYMMDDForDB(bisDatum);
    }
    return bedingung;
  }

  /** "1,2" oder "(1,2)" -> " AND SITZUNGSTYPEN_NR IN (1,2)"; leer -> keine Sitzung */
  private static String typen(String nrString) {
    String liste = nrString == null ? "" : nrString.replace("(", "").replace(")", "").trim();
    return " AND SITZUNGSTYPEN_NR IN (" + (liste.length() == 0 ? "-1" : liste) + ")";
  }

  private static AmbOS_Sitzung letzte(Vector sitzungen) {
    return sitzungen.size() > 0 ? (AmbOS_Sitzung) sitzungen.lastElement() : null;
  }

  /** der Ablaufplan: alle sichtbaren Sitzungen in ihrer Reihenfolge */
  public Vector getAblaufplan(AmbOS_Session session) {
    return sitzungen(session, SICHTBAR);
  }

  /** die sichtbaren Sitzungen, an denen der Patient selbst (Fragebogen) teilnimmt */
  public Vector getSitzungenToShowToPatient(AmbOS_Session session) {
    return sitzungen(session, SICHTBAR + " AND BEARBEITER_PAT='J'");
  }

  public Vector getNichtStattgefSitzungenToShowToPatient(AmbOS_Session session) {
    return sitzungen(session, SICHTBAR + " AND BEARBEITER_PAT='J' AND " + offen());
  }

  public Vector getStattGefundeneSitzungen(AmbOS_Session session) {
    return sitzungen(session, SICHTBAR + " AND " + stattGefunden());
  }

  /** stattgefundene Sitzungen der Typen (Nummern mit Kommas) */
  public Vector getStattGefundeneSitzunenVonBisVonTypen(AmbOS_Session session, String typNrn) {
    return sitzungen(session, stattGefunden() + typen(typNrn));
  }

  /** stattgefundene Sitzungen der Typen von-bis (TT.MM.JJJJ) */
  public Vector getStattGefundeneSitzunenVonBisVonTypen(AmbOS_Session session, String von, String bis, String typNrn) {
    return sitzungen(session, stattGefunden() + vonBis(von, bis) + typen(typNrn));
  }

  /** stattgefundene Sitzungen von-bis (TT.MM.JJJJ) mit der Bedingung der Typen, z.B. "SITZUNGSTYPEN_NR IN (1,2)" */
  public Vector getStattGefundeneSitzunenVonBisMitNrString(AmbOS_Session session, String von, String bis, String typBedingung) {
    return sitzungen(session, stattGefunden() + vonBis(von, bis) + " AND " + typBedingung);
  }

  /** die offenen (noch nicht stattgefundenen) sichtbaren Sitzungen eines Typs */
  public Vector getOffeneSitzungenVomTyp(int sitzTypNr, AmbOS_Session session) {
    return sitzungen(session, SICHTBAR + " AND " + offen() + " AND SITZUNGSTYPEN_NR=" + sitzTypNr);
  }

  /** die unsichtbaren Sitzungen eines Typs */
  public Vector getUnsichtbareSitzungenVomTyp(AmbOS_Session session, int sitzTypNr) {
    return sitzungen(session, "UNSICHTBAR='J' AND SITZUNGSTYPEN_NR=" + sitzTypNr);
  }

  /** die letzte Sitzung des Ablaufplans oder null */
  public AmbOS_Sitzung getLetzteSitzung(AmbOS_Session session) {
    return letzte(getAblaufplan(session));
  }

  /** die letzte stattgefundene Sitzung oder null */
  public AmbOS_Sitzung getLetzteStattGefundeneSitzung(AmbOS_Session session) {
    return letzte(getStattGefundeneSitzungen(session));
  }

  /** Datum der letzten stattgefundenen Sitzung oder null */
  public Date getLetzteTherapieDatum(AmbOS_Session session) {
    AmbOS_Sitzung sitzung = getLetzteStattGefundeneSitzung(session);
    return sitzung == null ? null : sitzung.getDatum();
  }

  /** die probatorischen stattgefundenen Sitzungen */
  public Vector getProbaSitzVec(AmbOS_Session session) {
    return sitzungen(session, stattGefunden() + " AND PROBATORISCH='J'");
  }

  /** die letzte probatorische Sitzung oder null */
  public AmbOS_Sitzung getLetzteProbaSitzung(AmbOS_Session session) {
    return letzte(getProbaSitzVec(session));
  }

  /**
   * Die Therapie ist beendet, wenn eine Sitzung eines Therapieende-Typs (TH_END_TYPEN)
   * stattgefunden hat.
   */
  public boolean isTherapieBeendet(AmbOS_Session session) {
    return sitzungen(session, stattGefunden() + " AND SITZUNGSTYPEN_NR IN " + AmbOS_Session.TH_END_TYPEN).size() > 0;
  }

  /** die Therapie endete (Sitzung eines Therapieende-Typs) zwischen von und bis (TT.MM.JJJJ) */
  public boolean isTherapieBeendetVonBis(AmbOS_Session session, String von, String bis) {
    return sitzungen(session, stattGefunden() + vonBis(von, bis) + " AND SITZUNGSTYPEN_NR IN "
        + AmbOS_Session.TH_END_TYPEN).size() > 0;
  }

  /**
   * fuer die Abrechnung: stattgefundene Sitzungen von-bis (TT.MM.JJJJ) der abrechenbaren
   * Sitzungstypen (mit Abrechnungsziffern)
   */
  public Vector getStattGefundeneSitzunenVonBisFuerAbrechnung(AmbOS_Session session, String von, String bis) {
    return sitzungen(session, stattGefunden() + vonBis(von, bis) + " AND SITZUNGSTYPEN_NR IN (SELECT SITZUNGSTYPEN_NR FROM "
        + AmbOS_Sitztyp_AbrecnungsZiffer.tableName + ")");
  }

  /** es gibt eine Rechnung ueber Sitzungen von-bis (TT.MM.JJJJ) */
  public boolean isRechnungErstellt(AmbOS_Session session, String von, String bis) {
    return sitzungen(session, stattGefunden() + vonBis(von, bis) + " AND RECHNUNGS_ID>0").size() > 0;
  }

  /** stattgefundene Sitzungen, deren Typ Einzeltherapie ist */
  private Vector einzelTherapieSitzungen(AmbOS_Session session, String bedingung) {
    Vector vec = new Vector();
    Vector alle = sitzungen(session, stattGefunden() + bedingung);
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung) alle.elementAt(i);
      AmbOS_Sitzungstyp typ = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzung.getSitzungstyp_nr());
      if (typ != null && typ.istEinzelTherapieTyp()) {
        vec.add(sitzung);
      }
    }
    return vec;
  }

  /** Anzahl der stattgefundenen Einzeltherapie-Sitzungen */
  public Integer getAnzahlGelaufeneEinzelThSitz(AmbOS_Session session) {
    return Integer.valueOf(einzelTherapieSitzungen(session, "").size());
  }

  /** Datum der letzten stattgefundenen Einzeltherapie-Sitzung oder null */
  public Date getLetzteETTherapieDatum(AmbOS_Session session) {
    AmbOS_Sitzung sitzung = letzte(einzelTherapieSitzungen(session, ""));
    return sitzung == null ? null : sitzung.getDatum();
  }

  /** die stattgefundenen Supervisions-Sitzungen (Typen der Ebene 2 "Supervision") */
  public Vector getSupervisionSitzungen(AmbOS_Session session) {
    return sitzungen(session, stattGefunden() + typen(session.getSupSitzungenIdAlsString()));
  }

  /** Datum der letzten stattgefundenen Supervisions-Sitzung oder null */
  public Date getLetSupSitzungDatum(AmbOS_Session session) {
    AmbOS_Sitzung sitzung = letzte(getSupervisionSitzungen(session));
    return sitzung == null ? null : sitzung.getDatum();
  }

  /** Anzahl der Einzeltherapie-Sitzungen nach der letzten Supervisions-Sitzung (ohne eine: alle) */
  public Integer getAnzahlETseitletzteSupSitzung(AmbOS_Session session) {
    Date letzteSup = getLetSupSitzungDatum(session);
    String bedingung = letzteSup == null ? "" : " AND SITZUNGS_DATUM>" + TherOS_Format.dateTostringToYYYYMMDDForDB(letzteSup);
    return Integer.valueOf(einzelTherapieSitzungen(session, bedingung).size());
  }

  /** die laufende Nummer der Sitzung, die jetzt eingetragen wird: stattgefundene Sitzungen + 1 */
  public int getAktuelleReinfolge(AmbOS_Session session) {
    return getStattGefundeneSitzungen(session).size() + 1;
  }

  /** stattgefundene Sitzungen je Sitzungstyp-Name (String -> Integer) */
  public Hashtable zusammenfassungVonStattGefSitz(AmbOS_Session session) {
    Hashtable dic = new Hashtable();
    Vector vec = getStattGefundeneSitzungen(session);
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung) vec.elementAt(i);
      AmbOS_Sitzungstyp typ = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzung.getSitzungstyp_nr());
      String typName = typ == null ? "" + sitzung.getSitzungstyp_nr() : typ.getName();
      Integer anzahl = (Integer) dic.get(typName);
      dic.put(typName, Integer.valueOf(anzahl == null ? 1 : anzahl.intValue() + 1));
    }
    return dic;
  }

  /** die erste unsichtbare Sitzung des Typs oder null */
  public AmbOS_Sitzung getUnsichtbareSitzungVomTyp(AmbOS_Session session, int sitzTypNr) {
    Vector vec = getUnsichtbareSitzungenVomTyp(session, sitzTypNr);
    return vec.size() > 0 ? (AmbOS_Sitzung) vec.elementAt(0) : null;
  }

  /** Tage nach dem Datum */
  private static Date plusTage(Date datum, int tage) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(datum);
    cal.add(Calendar.DATE, tage);
    return cal.getTime();
  }

  /** das spaetere von 01.01.3000 und dem Datum der letzten Sitzung des Patienten */
  private Date letztesPlanDatum(AmbOS_Session session) {
    Date planDatum = TherOS_Format.getDateForAblaufPlan();
    Object max = session.ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session, initWhereCmd());
    if (max instanceof Date && !((Date) max).before(planDatum)) {
      return new Date(((Date) max).getTime());
    }
    return planDatum;
  }

  /** neue (noch nicht gespeicherte) Sitzung des Typs fuer diesen Patienten */
  private AmbOS_Sitzung neueSitzung(AmbOS_Session session, int sitzTypNr, Date datum) {
    AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
    sitzung.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
    sitzung.setKlient_nr(patient_nr);
    sitzung.setSitzungstyp_nr(sitzTypNr);
    sitzung.setTherapeut_nr(therapeut_nr);
    sitzung.setDatum(datum);
    sitzung.setMerkmal("-");
    AmbOS_Sitzungstyp typ = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypNr);
    sitzung.setBearbeiter_Pat(typ != null && typ.istPatBearbeiter() ? "J" : "N");
    return sitzung;
  }

  /**
   * fuegt eine Sitzung des Typs an der Stelle position (0 = naechste) der offenen Sitzungen des
   * Ablaufplans ein; die offenen Sitzungen ab dieser Stelle ruecken je einen Tag nach hinten.
   * Der Testplan kommt von vorlage (null: aus dem Ablaufplanprototyp des Patienten).
   */
  private AmbOS_Sitzung sitzungEinfuegen(AmbOS_Session session, int sitzTypNr, int position, AmbOS_Sitzung vorlage) {
    Vector offene = sitzungen(session, SICHTBAR + " AND " + offen());
    Date datum;
    if (position >= 0 && position < offene.size()) {
      datum = ((AmbOS_Sitzung) offene.elementAt(position)).getDatum();
      Vector cmds = new Vector();
      for (int i = position; i < offene.size(); i++) {
        AmbOS_Sitzung sitzung = (AmbOS_Sitzung) offene.elementAt(i);
        AmbOS_Sitzung copy = sitzung.copy();
        sitzung.setDatum(plusTage(sitzung.getDatum(), 1));
        cmds.add(sitzung.getUpdateCmd(copy, session));
      }
      session.ds.executeCommandsOk(cmds, session);
    } else {
      datum = plusTage(letztesPlanDatum(session), 1);
    }
    AmbOS_Sitzung neu = neueSitzung(session, sitzTypNr, datum);
    if (!session.ds.executeCommand(neu.getInsertCmd(session), session)) {
      return null;
    }
    neu.speicherTestplan(session, vorlage, null, projCombNr, getDiagnosenVonLetztenSitzungVec(session), false);
    return neu;
  }

  /** fuegt eine Sitzung des Typs als naechste Sitzung in den Ablaufplan ein */
  public void sitzungInAblaufplanEinfuegen(int sitzTypNr, AmbOS_Session session) {
    sitzungEinfuegen(session, sitzTypNr, 0, null);
  }

  /**
   * legt eine neue Sitzung des Typs an der Stelle position der offenen Sitzungen an (mehrere neue
   * Sitzungen behalten so ihre Reihenfolge); ihr Testplan kommt von vorlage bzw. dem Prototyp
   */
  public void insertNewSitzungMitTestErgebnisse(AmbOS_Sitzungstyp sitzTyp, AmbOS_Sitzung vorlage, int position,
      AmbOS_Session session) {
    sitzungEinfuegen(session, sitzTyp.getSitzTypNr(), position, vorlage);
  }

  /**
   * Fuer die Einfuegekriterien der Projekte des Patienten: ist eine Sitzung des Marker-Typs
   * stattgefunden und seitdem keine des einzufuegenden Typs im Ablaufplan, wird sie eingefuegt.
   */
  public void fuegeEineSitzungUeberKrit(AmbOS_Session session) {
    Vector projekte = getProjekte(session);
    for (int i = 0; i < projekte.size(); i++) {
      Vector krit = ((AmbOS_Projekt) projekte.elementAt(i)).getSitzTypEinfuegenSofortKrit(session);
      for (int k = 0; k < krit.size(); k++) {
        AmbOS_SitzungEinfuegenWenn se = (AmbOS_SitzungEinfuegenWenn) krit.elementAt(k);
        AmbOS_Sitzung marker = letzte(sitzungen(session, stattGefunden() + " AND SITZUNGSTYPEN_NR=" + se.getMarkerSitzTyp()));
        if (marker != null && sitzungen(session, "SITZUNGSTYPEN_NR=" + se.getSitzTypEingefuegt() + " AND SITZUNGS_DATUM>="
            + TherOS_Format.dateTostringToYYYYMMDDForDB(marker.getDatum())).size() == 0) {
          sitzungInAblaufplanEinfuegen(se.getSitzTypEingefuegt(), session);
        }
      }
    }
  }

  /**
   * Legt den Ablaufplan des Prototyps an: je Eintrag (in der Reihenfolge der Schluessel) eine
   * Sitzung, taeglich ab dem Tag nach dem spaeteren von 01.01.3000 und der letzten Sitzung. Der
   * Prototyp wird am Patienten gespeichert. false, wenn eine Sitzung nicht gespeichert werden
   * konnte.
   */
  public boolean createAblaufplan(AmbOS_Session session, AmbOS_Ablaufplanprototyp prototyp, Vector diagnosen) {
    Hashtable plan = prototyp.getAblaufplan(session);
    Vector schluessel = new Vector(plan.keySet());
    Collections.sort(schluessel);
    Date datum = letztesPlanDatum(session);
    boolean ok = true;
    for (int i = 0; i < schluessel.size(); i++) {
      datum = plusTage(datum, 1);
      AmbOS_Sitzung sitzung = neueSitzung(session, ((Integer) plan.get(schluessel.elementAt(i))).intValue(), datum);
      if (session.ds.executeCommand(sitzung.getInsertCmd(session), session)) {
        sitzung.speicherTestplan(session, null, null, prototyp.getID(), diagnosen, false);
      } else {
        ok = false;
      }
    }
    if (schluessel.size() > 0) {
      ablaufplanVorhanden = "J";
      projCombNr = prototyp.getID();
      speicher(session, "ABLAUFPLAN_VORHANDEN='J',PROJ_COMB_NR=" + projCombNr);
    }
    return ok;
  }

  /** legt die Ablaufplaene mehrerer Prototypen an; der Patient kommt dazu in das Projekt */
  public void createAblaufplanUeberMehrerePT(AmbOS_Session session, Vector prototypen, Vector diagnosen, int projektId) {
    if (projektId > 0 && !istInProjekt(session, projektId)) {
      AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
      kp.setKlient_nr(patient_nr);
      kp.setProjekt_nr(projektId);
      session.ds.executeCommand(kp.getInsertCmd(), session);
    }
    for (int i = 0; i < prototypen.size(); i++) {
      createAblaufplan(session, (AmbOS_Ablaufplanprototyp) prototypen.elementAt(i), diagnosen);
    }
  }

  /** der Patient ist in der Integrierten Versorgung (IV-Behandler oder IV-Nummern) */
  public boolean istIvPatient(AmbOS_Session session) {
    return !aktuellerBehandNrInIV.equals("") || ivFallNr != 0 || ivPatientNr != 0;
  }

  /** die Daten sind nur zu lesen: ein anderes IV-Institut behandelt den Patienten zur Zeit */
  public boolean datenSindNuZuLesen(AmbOS_Session session) {
    return !aktuellerBehandNrInIV.equals("") && !aktuellerBehandNrInIV.equals(session.getInstitutObjekt().getIvProjekID());
  }

  /** fuer eine Ziffer des Sitzungstyps sind noch bewilligte Sitzungen uebrig */
  public boolean hatKontigentForSitzTyp(AmbOS_Session session, AmbOS_Sitzungstyp sitzTyp) {
    Hashtable bewilligt = getBewilligungenDic(session);
    Vector ziffern = sitzTyp.getAlleAbrechnugsZiffer(session);
    for (int i = 0; i < ziffern.size(); i++) {
      String ziffer = ((AmbOS_Sitztyp_AbrecnungsZiffer) ziffern.elementAt(i)).getAbrechnungsziffer();
      Integer anzahl = (Integer) bewilligt.get(ziffer);
      if (anzahl != null && anzahl.intValue() > getAnzalSitzungenBezogenAufAbrechZiffer(session, ziffer)) {
        return true;
      }
    }
    return false;
  }

  /** die abgeschlossenen Testsessions (AmbOS_Sitzung_Testsession) der Rolle in Sitzungen des Patienten */
  public Vector answeredTest(AmbOS_Session session, Integer rollenNr) {
    return new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", "BEARBEITER=" + rollenNr
        + " AND SITZUNGS_NR IN (SELECT SITZUNGS_NR FROM SITZUNGEN WHERE " + initWhereCmd() + ")"
        + " AND TESTSESSION_ID IN (SELECT ID FROM TESTSESSION WHERE TESTCOMPLETED='Y')", "ORDER BY SITZUNGS_NR")
        .getObjectArray();
  }

  // ---------------------------------------------------------------- Diagnosen

  /** alle Diagnosen (AmbOS_Patient_Diagnose) des Patienten */
  public Vector getDiagnosenVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", initWhereCmd(), "ORDER BY SITZUNGS_NR").getObjectArray();
  }

  /** die Diagnosen aus der letzten Sitzung, in der Diagnosen gestellt wurden */
  public Vector getDiagnosenVonLetztenSitzungVec(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "ZPT_DIAGNOSE", "*", initWhereCmd()
        + " AND SITZUNGS_NR=(SELECT MAX(SITZUNGS_NR) FROM ZPT_DIAGNOSE WHERE " + initWhereCmd() + ")", "ORDER BY ROLLE")
        .getObjectArray();
  }

  /** die Hauptdiagnosen (Art 1) aus der letzten Sitzung mit Diagnosen */
  public Vector getHauptDiagnosenVec(AmbOS_Session session) {
    Vector vec = new Vector();
    Vector alle = getDiagnosenVonLetztenSitzungVec(session);
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Patient_Diagnose diagnose = (AmbOS_Patient_Diagnose) alle.elementAt(i);
      if (diagnose.art == 1) {
        vec.add(diagnose);
      }
    }
    return vec;
  }

  /** die ICD-Texte der Hauptdiagnosen, jeder einmal */
  public Vector getHauptDiagnosenVecAlsICDText(AmbOS_Session session) {
    Vector texte = new Vector();
    Vector vec = getHauptDiagnosenVec(session);
    for (int i = 0; i < vec.size(); i++) {
      String text = ((AmbOS_Patient_Diagnose) vec.elementAt(i)).getIcdText(session);
      if (!texte.contains(text)) {
        texte.add(text);
      }
    }
    return texte;
  }

  /**
   * Speichert die Diagnosen aus dem DSM- bzw. ICD-Fragebogen ("DSM"/"ICD") der Sitzung, den die
   * Rolle ausgefuellt hat (ersetzt die dort gespeicherten). Jede Antwort der Diagnose-Skala 1
   * beginnt eine Diagnose; die folgenden Antworten der Skalen fuer Art, Behandlungsanlass und
   * Schweregrad (DSM 2, 7, 5; ICD 2, 6, 4) gehoeren zu ihr.
   */
  public void speichereDiagnose(AmbOS_Session session, AmbOS_Sitzung sitzung, int rolle, String typ) {
    boolean icd = "ICD".equals(typ);
    int fbNr = icd ? AmbOS_Session.ICD_FB_NR : AmbOS_Session.DSM_FB_NR;
    int anlassSkala = icd ? 6 : 7;
    int schwereSkala = icd ? 4 : 5;
    Vector antworten = new AmbOS_DataSource(session, "ANSWER", "*", "TESTSESSIONID IN (SELECT TESTSESSION_ID FROM "
        + "ZPT_SITZUNG_TESTSESSION WHERE SITZUNGS_NR=" + sitzung.getSitzungs_nr() + " AND TEST_ID=" + fbNr
        + " AND BEARBEITER=" + rolle + ")", "ORDER BY TESTSESSIONID, ITEMNO").getObjectArray();
    Vector cmds = new Vector();
    cmds.add("DELETE FROM ZPT_DIAGNOSE WHERE " + initWhereCmd() + " AND SITZUNGS_NR=" + sitzung.getSitzungs_nr()
        + " AND ROLLE=" + rolle + " AND DIAGNOSE_TYP=" + sqlString(icd ? "ICD" : "DSM"));
    AmbOS_Patient_Diagnose diagnose = null;
    for (int i = 0; i <= antworten.size(); i++) {
      AmbOS_Answer antwort = i < antworten.size() ? (AmbOS_Answer) antworten.elementAt(i) : null;
      if (diagnose != null && (antwort == null || antwort.answerScaleNo == 1)) {
        cmds.add(diagnose.getInsertCmd());
        diagnose = null;
      }
      if (antwort == null) {
        break;
      }
      if (antwort.answerScaleNo == 1 && antwort.answerScaleValue != 0) {
        diagnose = new AmbOS_Patient_Diagnose();
        diagnose.klient_nr = patient_nr;
        diagnose.sitzungs_nr = sitzung.getSitzungs_nr();
        diagnose.therapeut_nr = sitzung.getTherapeut_nr();
        diagnose.rolle = rolle;
        diagnose.diagnoseTyp = icd ? "ICD" : "DSM";
        diagnose.diagnose = antwort.answerScaleValue;
      } else if (diagnose != null && antwort.answerScaleNo == 2) {
        diagnose.art = antwort.answerScaleValue;
      } else if (diagnose != null && antwort.answerScaleNo == anlassSkala) {
        diagnose.behandlungsAnlass = antwort.answerScaleValue;
      } else if (diagnose != null && antwort.answerScaleNo == schwereSkala) {
        diagnose.schwereGrad = antwort.answerScaleValue;
      }
    }
    session.ds.executeCommandsOk(cmds, session);
  }

  // ---------------------------------------------------------------- Bewilligungen

  /** die Bewilligungen (AmbOS_Patient_Bewilligung), nach Antragsdatum */
  public Vector getBewilligungenVec() {
    if (bewilligungenVec == null) {
      bewilligungenVec = lese(AmbOS_Patient_Bewilligung.class, AmbOS_Patient_Bewilligung.tableName, "",
          "ORDER BY ANTRAGSTELL_DATUM, ID");
    }
    return bewilligungenVec;
  }

  /** liest die Bewilligungen neu und speichert ihre Summe (Spalte BEWILLIGUNG) */
  public void updateBewillVec(AmbOS_Session session) {
    bewilligungenVec = new AmbOS_DataSource(session, AmbOS_Patient_Bewilligung.tableName, "*", initWhereCmd(),
        "ORDER BY ANTRAGSTELL_DATUM, ID").getObjectArray();
    bewilligung = 0;
    for (int i = 0; i < bewilligungenVec.size(); i++) {
      bewilligung += ((AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i)).getBewillSitzungAnzahl();
    }
    speicher(session, "BEWILLIGUNG=" + bewilligung);
  }

  private Vector bewilligungen(AmbOS_Session session, boolean hauptPerson) {
    updateBewillVec(session);
    Vector vec = new Vector();
    for (int i = 0; i < bewilligungenVec.size(); i++) {
      AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungenVec.elementAt(i);
      if (bewill.istHauptPersonBewill() == hauptPerson) {
        vec.add(bewill);
      }
    }
    return vec;
  }

  /** die Bewilligungen fuer den Patienten selbst */
  public Vector getPatientenBewilligungen(AmbOS_Session session) {
    return bewilligungen(session, true);
  }

  /** die Bewilligungen fuer Bezugspersonen (KiJu-Patienten) */
  public Vector getBezugspersonBewilligungen(AmbOS_Session session) {
    return bewilligungen(session, false);
  }

  /** bewilligte Sitzungen je Abrechnungsziffer (String -> Integer) */
  public Hashtable getBewilligungenDic(AmbOS_Session session) {
    updateBewillVec(session);
    return bewilligteStunden(bewilligungenVec, session);
  }

  private static Hashtable bewilligteStunden(Vector bewilligungen, AmbOS_Session session) {
    Hashtable dic = new Hashtable();
    for (int i = 0; i < bewilligungen.size(); i++) {
      AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungen.elementAt(i);
      String ziffer = bewill.getBewill_ziffer(session);
      Integer summe = (Integer) dic.get(ziffer);
      dic.put(ziffer, Integer.valueOf((summe == null ? 0 : summe.intValue()) + bewill.getBewillSitzungAnzahl()));
    }
    return dic;
  }

  /** Anzahl der stattgefundenen Sitzungen, die mit der Abrechnungsziffer abgerechnet werden */
  public int getAnzalSitzungenBezogenAufAbrechZiffer(AmbOS_Session session, String abrechZiffer) {
    return sitzungen(session, stattGefunden() + " AND ABRECHNUNGSZIFFER=" + sqlString(abrechZiffer)).size();
  }

  private int anzahlSitzungen(AmbOS_Session session, Vector bewilligungen) {
    int anzahl = 0;
    Hashtable dic = bewilligteStunden(bewilligungen, session);
    for (java.util.Enumeration e = dic.keys(); e.hasMoreElements();) {
      anzahl += getAnzalSitzungenBezogenAufAbrechZiffer(session, (String) e.nextElement());
    }
    return anzahl;
  }

  private int restKontingent(AmbOS_Session session, Vector bewilligungen) {
    int bewilligt = 0;
    for (int i = 0; i < bewilligungen.size(); i++) {
      bewilligt += ((AmbOS_Patient_Bewilligung) bewilligungen.elementAt(i)).getBewillSitzungAnzahl();
    }
    return bewilligt - anzahlSitzungen(session, bewilligungen);
  }

  /** Anzahl der Sitzungen, die auf die Bewilligungen des Patienten abgerechnet werden */
  public int getAnzahlPatientSitzungen(AmbOS_Session session) {
    return anzahlSitzungen(session, getPatientenBewilligungen(session));
  }

  /** Anzahl der Sitzungen, die auf die Bewilligungen der Bezugspersonen abgerechnet werden */
  public int getAnzalBezugspersonSitzungen(AmbOS_Session session) {
    return anzahlSitzungen(session, getBezugspersonBewilligungen(session));
  }

  /** bewilligte minus darauf abgerechnete Sitzungen des Patienten (kann negativ sein) */
  public int getRestKontigenPatient(AmbOS_Session session) {
    return restKontingent(session, getPatientenBewilligungen(session));
  }

  /** bewilligte minus darauf abgerechnete Sitzungen der Bezugspersonen */
  public int getRestKonkigentBezugsperson(AmbOS_Session session) {
    return restKontingent(session, getBezugspersonBewilligungen(session));
  }

  // ---------------------------------------------------------------- Scheine

  /** die Scheine (AmbOS_Kl_Schein_Quartal) des Quartals (z.B. "12006") */
  public Vector getScheinVecQuartal(String quartal) {
    Vector vec = (Vector) scheine.get(quartal);
    if (vec == null) {
      vec = lese(AmbOS_Kl_Schein_Quartal.class, AmbOS_Kl_Schein_Quartal.tableName, "QUARTAL=?", "ORDER BY SCHEIN_NR",
          quartal);
      scheine.put(quartal, vec);
    }
    return vec;
  }

  /** der Schein des Quartals oder null */
  public AmbOS_Kl_Schein_Quartal getScheinObjekt(String quartal) {
    Vector vec = getScheinVecQuartal(quartal);
    return vec.size() > 0 ? (AmbOS_Kl_Schein_Quartal) vec.elementAt(0) : null;
  }

  /** die Schein-Nr. des Quartals; "" ohne Schein, "Fehlerhafte Scheine" bei mehreren */
  public String getScheinObjektNrn(String quartal) {
    Vector vec = getScheinVecQuartal(quartal);
    if (vec.size() == 0) {
      return "";
    }
    if (vec.size() > 1) {
      return "Fehlerhafte Scheine";
    }
    return "" + ((AmbOS_Kl_Schein_Quartal) vec.elementAt(0)).getSchein_nr();
  }

  /** fuer das aktuelle Quartal liegt ein Schein vor */
  public boolean liegtScheinFuerAktuellenQuartalVor(AmbOS_Session session) {
    String quartal = TherOS_Format.getQuatalVonDatum(new Date());
    return new AmbOS_DataSource(session, AmbOS_Kl_Schein_Quartal.tableName, "*",
        initWhereCmd() + " AND QUARTAL=" + sqlString(quartal), "").getObjectArray().size() > 0;
  }

  /**
   * liest Zeilen der Tabelle fuer diesen Patienten ueber die Verbindung, aus der er gelesen
   * wurde (ohne Verbindung oder bei einem Fehler: keine)
   */
  private Vector lese(Class klasse, String tabelle, String bedingung, String order, String... werte) {
    Vector vec = new Vector();
    try {
      if (verbindung == null || verbindung.isClosed()) {
        return vec;
      }
    } catch (SQLException e) {
      return vec;
    }
    String sql = "SELECT * FROM " + tabelle + " WHERE " + initWhereCmd() + (bedingung.length() > 0 ? " AND " + bedingung : "")
        + " " + order;
    try (PreparedStatement st = verbindung.prepareStatement(sql)) {
      for (int i = 0; i < werte.length; i++) {
        st.setString(i + 1, werte[i]);
      }
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        BrilaRio ob = (BrilaRio) klasse.getDeclaredConstructor().newInstance();
        ob.setValues(rs);
        vec.add(ob);
      }
    } catch (Exception e) {
      System.out.println("AmbOS_Patient: " + sql + "\n" + e.getMessage());
    }
    return vec;
  }

  // ---------------------------------------------------------------- Tests (Frageboegen)

  /** die Testsessions (AmbOS_Testsession) des Tests, die die Rolle in Sitzungen des Patienten hat */
  public Vector getAlleTestSessionForTest(AmbOS_Session session, int testNr, int bearbeiter) {
    return new AmbOS_DataSource(session, "TESTSESSION", "*", "ID IN (SELECT ST.TESTSESSION_ID FROM "
        + "ZPT_SITZUNG_TESTSESSION ST, SITZUNGEN S WHERE ST.SITZUNGS_NR=S.SITZUNGS_NR AND S.KLIENT_NR=" + patient_nr
        + " AND ST.TEST_ID=" + testNr + " AND ST.BEARBEITER=" + bearbeiter + ")", "ORDER BY ID").getObjectArray();
  }

  /** die erste Testsession des Tests fuer die Rolle oder null */
  public AmbOS_Testsession getFirstTestSessionForTest(AmbOS_Session session, int testNr, int bearbeiter) {
    Vector vec = getAlleTestSessionForTest(session, testNr, bearbeiter);
    return vec.size() > 0 ? (AmbOS_Testsession) vec.elementAt(0) : null;
  }

  /** der Test ist fuer die Rolle schon beantwortet (eine abgeschlossene Testsession) */
  public boolean isTestAnswered(AmbOS_Session session, int bearbeiter, int testNr) {
    Vector vec = getAlleTestSessionForTest(session, testNr, bearbeiter);
    for (int i = 0; i < vec.size(); i++) {
      if ("Y".equals(((AmbOS_Testsession) vec.elementAt(i)).testCompleted)) {
        return true;
      }
    }
    return false;
  }

  // ---------------------------------------------------------------- Accessoren

  public long getPatient_nr() {
    return patient_nr;
  }

  public Long getKlient_nrLong() {
    return Long.valueOf(patient_nr);
  }

  public void setPatient_nr(Long patient_nr) {
    this.patient_nr = patient_nr.longValue();
  }

  public void setPatient_nr(int patient_nr) {
    this.patient_nr = patient_nr;
  }

  public String getName() {
    return klar(name);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVorname() {
    return klar(vorname);
  }

  public void setVorname(String vorname) {
    this.vorname = vorname;
  }

  public String getStrasse() {
    return klar(strasse);
  }

  public void setStrasse(String strasse) {
    this.strasse = strasse;
  }

  public String getPlz() {
    return plz;
  }

  public void setPlz(String plz) {
    this.plz = plz;
  }

  public String getStadt() {
    return klar(stadt);
  }

  public void setStadt(String stadt) {
    this.stadt = stadt;
  }

  public String getPtelefon() {
    return ptelefon;
  }

  public void setPtelefon(String ptelefon) {
    this.ptelefon = ptelefon;
  }

  public String getDtelefon() {
    return dtelefon;
  }

  public void setDtelefon(String dtelefon) {
    this.dtelefon = dtelefon;
  }

  public String getHandy() {
    return handy;
  }

  public void setHandy(String handy) {
    this.handy = handy;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Date getGeburts_datum() {
    return geburts_datum;
  }

  public void setGeburts_datum(Date geburts_datum) {
    this.geburts_datum = geburts_datum;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getFamilielenstand() {
    return familielenstand;
  }

  public void setFamilielenstand(String familielenstand) {
    this.familielenstand = familielenstand;
  }

  public String getAbrechungart() {
    return abrechungart;
  }

  public void setAbrechungart(String abrechungart) {
    this.abrechungart = abrechungart;
  }

  public String getZustand() {
    return zustand;
  }

  public void setZustand(String zustand) {
    this.zustand = zustand;
  }

  public String getZustandAbrech() {
    return zustandAbrech;
  }

  public void setThPase(int thPase) {
    this.thPase = thPase;
  }

  /** Name der Therapiephase */
  public String getThPaseString(AmbOS_Session session) {
    AmbOS_TherapieZustand phase = AmbOS_Session.smallTableDict.getThPaseOb(thPase);
    return phase == null ? "" : phase.getTherapieZustand();
  }

  public void setKkasse_nr(int kkasse_nr) {
    this.kkasse_nr = kkasse_nr;
  }

  /** Name der Krankenkasse (wie in der Auswahl), sonst der gespeicherte Name */
  public String getKassen_name(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_Krankenkasse.tableName, "*", "KASSE_NR=" + kkasse_nr, "").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_Krankenkasse) vec.elementAt(0)).getName() : kassen_name;
  }

  public void setKassen_name(String kassen_name) {
    this.kassen_name = kassen_name;
  }

  public String getVersichungsNr() {
    return versichungsNr;
  }

  public void setVersichungsNr(String versichungsNr) {
    this.versichungsNr = versichungsNr;
  }

  public int getTherapeut_nr() {
    return therapeut_nr;
  }

  public void setTherapeut_nr(int therapeut_nr) {
    this.therapeut_nr = therapeut_nr;
  }

  public int getSupervisor_nr() {
    return supervisor_nr;
  }

  public void setSupervisor_nr(int supervisor_nr) {
    this.supervisor_nr = supervisor_nr;
  }

  public Date getAnmeldung() {
    return anmeldung;
  }

  public void setAnmeldung(Date anmeldung) {
    this.anmeldung = anmeldung;
  }

  public Date getAenderungsdatum() {
    return aenderungsdatum;
  }

  public void setAenderungsdatum(Date aenderungsdatum) {
    this.aenderungsdatum = aenderungsdatum;
  }

  public Double getSatz_sitzung() {
    return Double.valueOf(satz_sitzung);
  }

  public void setSatz_sitzung(double satz_sitzung) {
    this.satz_sitzung = satz_sitzung;
  }

  public String getStandort() {
    return standort;
  }

  public void setStandort(String standort) {
    this.standort = standort;
  }

  public int getElefant_nr() {
    return elefant_nr;
  }

  public void setElefant_nr(int elefant_nr) {
    this.elefant_nr = elefant_nr;
  }

  public void setElefant_nr(Integer elefant_nr) {
    this.elefant_nr = elefant_nr == null ? 0 : elefant_nr.intValue();
  }

  public boolean istMusterfall() {
    return "J".equals(musterfall);
  }

  public void setMusterfall(String musterfall) {
    this.musterfall = musterfall;
  }

  public boolean istVertraulich() {
    return "J".equals(vertraulich);
  }

  public void setVertraulich(String vertraulich) {
    this.vertraulich = vertraulich;
  }

  public String getVertraulich_meldung() {
    return vertraulich_meldung;
  }

  public void setVertraulich_meldung(String vertraulich_meldung) {
    this.vertraulich_meldung = vertraulich_meldung;
  }

  public boolean istKiJuPatient() {
    return "J".equals(kiJuPatient);
  }

  public void setKiJuPatient(String kiJuPatient) {
    this.kiJuPatient = kiJuPatient;
  }

  public boolean istHausarztFormVorgelegt() {
    return "J".equals(hausarztForm);
  }

  public void setHausarztForm(String hausarztForm) {
    this.hausarztForm = hausarztForm;
  }

  public boolean istArchiviert() {
    return "J".equals(achiviert);
  }

  public void setVideo_forschung(String video_forschung) {
    this.video_forschung = video_forschung;
  }

  public void setVideo_lehre(String video_lehre) {
    this.video_lehre = video_lehre;
  }

  /** Index der Auswahl: 0 noch nicht eingetragen, 1 Nein, 2 Ja */
  public int getVideiFSelIndex() {
    return videoIndex(video_forschung);
  }

  public int getVideiLSelIndex() {
    return videoIndex(video_lehre);
  }

  private static int videoIndex(String wert) {
    if ("J".equals(wert)) {
      return 2;
    }
    return "N".equals(wert) ? 1 : 0;
  }

  /** Videoaufnahmen sind erlaubt (fuer Forschung oder Lehre) */
  public boolean isVideoErlaubnis() {
    return "J".equals(video_forschung) || "J".equals(video_lehre);
  }

  public int getIvFallNr() {
    return ivFallNr;
  }

  public void setIvFallNr(int ivFallNr) {
    this.ivFallNr = ivFallNr;
  }

  public int getIvPatientNr() {
    return ivPatientNr;
  }

  public void setIvPatientNr(int ivPatientNr) {
    this.ivPatientNr = ivPatientNr;
  }

  public Date getBewilligungs_datum() {
    return bewilligungs_datum;
  }

  public void setBewilligungs_datum(Date bewilligungs_datum) {
    this.bewilligungs_datum = bewilligungs_datum;
  }

  public Date getAntragStellungsDatum() {
    return antragStellungsDatum;
  }

  public void setAntragStellungsDatum(Date antragStellungsDatum) {
    this.antragStellungsDatum = antragStellungsDatum;
  }

  public Date getHausARZBeriefDatum() {
    return hausARZBeriefDatum;
  }

  public void setHausARZBeriefDatum(Date hausARZBeriefDatum) {
    this.hausARZBeriefDatum = hausARZBeriefDatum;
  }

  public String getNotizen() {
    return notizen;
  }

  public void setNotizen(String notizen) {
    this.notizen = notizen;
  }

  public int getProjCombNr() {
    return projCombNr;
  }

  public void setAblaufplanVorhanden(String ablaufplanVorhanden) {
    this.ablaufplanVorhanden = ablaufplanVorhanden;
  }

  public void setAktuellerBehandNrInIV(String aktuellerBehandNrInIV) {
    this.aktuellerBehandNrInIV = aktuellerBehandNrInIV;
  }
}
