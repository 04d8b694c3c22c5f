package brilario;

import java.awt.GraphicsEnvironment;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Die Sitzung eines Programms: Verbindung zur Datenbank (PostgreSQL aus der ini-Datei oder die
 * Java-DB), ihre Befehle (ds), die Einstellungen und die kleinen Tabellen (smallTableDict).
 */
public class AmbOS_Session {

  public static final String JAVA_DB = "JAVADB";

  public static boolean ISDEBUG = false;
  public static String osName = System.getProperty("os.name");
  /** Programmverzeichnis: hier liegen ambos.ini und die erzeugten Dateien */
  public static String programm_home_dir = System.getProperty("user.dir") + File.separator;
  /** Verzeichnis fuer die erzeugten Dateien (PDF, Export) */
  public static String patDatenVerzeichnis = System.getProperty("user.home") + File.separator + "AmbOS" + File.separator;
  /** Arbeitsverzeichnis der Fragebogen-Programme; beim Beenden leert AmbOS_MainFrame es */
  public static String patDatenVerzeichnisTestbaum = System.getProperty("java.io.tmpdir") + File.separator
      + "AmbOS_Testbaum" + File.separator;
  public static String EXPORT_IMPORT_DIR = programm_home_dir;
  public static AmbOS_SmallTableDict smallTableDict = new AmbOS_SmallTableDict();

  public AmbOS_DataSource ds = new AmbOS_DataSource();
  public String DBNAME = "";
  public String DBPASSWORD = "";
  public Vector LeistungsAnrechnungArtVec = new Vector();

  private Hashtable datenbankLoginData = null;
  private String javaDbName = null;
  private boolean ivSession = false;
  private Connection conn = null;
  /** haelt die Verbindung: ihr finalize() schliesst sie, sobald niemand mehr das Objekt kennt */
  private AmbOS_DatabaseConnection dbConnection = null;
  private String appName = "";
  // Lizenz: es gibt keine, also weder Tage noch Sitzungen
  private int remDays = 0;
  private int remSessions = 0;

  /** Sitzung auf der Datenbank eines Abschnitts der ini-Datei (ivSession: Datenbank eines IV-Instituts) */
  public AmbOS_Session(Hashtable datenbankLoginData, boolean ivSession) {
    this.datenbankLoginData = datenbankLoginData;
    this.ivSession = ivSession;
    if (datenbankLoginData.get("dbname") != null) {
      DBNAME = ((String) datenbankLoginData.get("dbname")).trim().toUpperCase();
    }
    if (datenbankLoginData.get("dbpassword") != null) {
      DBPASSWORD = ((String) datenbankLoginData.get("dbpassword")).trim();
    }
    createConnection();
    AmbOS_DataSource.createSchema(this);
  }

  /** Sitzung auf der eingebetteten Java-DB dieses Namens */
  public AmbOS_Session(String javaDbName) {
    this.javaDbName = javaDbName;
    DBNAME = JAVA_DB;
    createConnection();
    AmbOS_DataSource.createSchema(this);
  }

  public void createConnection() {
    if (javaDbName != null) {
      dbConnection = new AmbOS_DatabaseConnection(this, javaDbName);
    } else {
      dbConnection = new AmbOS_DatabaseConnection(datenbankLoginData, this);
    }
    conn = dbConnection.getConnection();
    if (conn == null) {
      System.out.println("Keine Verbindung zur Datenbank " + DBNAME);
    } else if (DBNAME.equals("POSTGRES")) {
      // die SQL-Befehle schreiben Datumswerte auch als 'TT.MM.JJJJ'
      ds.executeCommand("SET datestyle TO 'ISO, DMY'", this);
    }
  }

  public Connection getDbConnection() {
    return conn;
  }

  /**
   * Ein Dialog gibt die Verbindung frei, wenn er sich zeigt oder schliesst. Die Sitzung hat nur diese
   * eine Verbindung, und die Threads, die die Dialoge starten, lesen noch ueber sie: sie bleibt
   * offen, bis das Programm endet (AmbOS_ReclaimShutdownHook).
   */
  public void closeConn(String aufrufer) {
    if (ISDEBUG) {
      System.out.println(aufrufer + ": die Verbindung bleibt offen");
    }
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppName() {
    return appName;
  }

  /** liest die Einstellungen und die kleinen Tabellen */
  public void loadData() {
    // [P] laden
    loadPatientDaten();
    // [K] laden
    loadThEndTypen();
    // [D] laden
    loadGlobalSettings();
    // [V] laden
    loadInstitutUndHonorierung();
    // [S] laden
    loadSitzungsEinstellungen();
    // [R] laden
    ladeTerminplanEinstellungen();
    // [T] laden
    ladeProjekteUndFrageboegen();
    loadSmallTableData(true);
    // Institutsprogramme eines IV-Instituts erreichen den Casemanager ueber seine Datenbank
    if (cmSession == null && !appName.equals("CASEMANAGER") && istAktivInIVProjekt() && getIvInstitutObjekt() != null)
      cmSession = AmbOS_Utils.createSession("ambos_cm.ini");
  }

  /**
   * liest die kleinen Tabellen (neu) in smallTableDict und die Namen der Listen, die AmbOS_ListenDlg
   * pflegt: Abrechnungsarten, Therapiephasen, Anrechnungs- und Honorierungskategorien
   */
  public void loadSmallTableData(boolean ersterAufruf) {
    smallTableDict.load(this);
    abbrechnungsArt = new Vector();
    abbrechnungsArt.add("-Alle-");
    abbrechnungsArt.add("-keine-");
    Vector arten = new AmbOS_DataSource(this, AmbOS_AbrechnungsArt.tableName, "*", "", "ORDER BY ID").getObjectArray();
    for (int i = 0; i < arten.size(); i++) {
      abbrechnungsArt.add(((AmbOS_AbrechnungsArt) arten.elementAt(i)).getAbrechnungsart());
    }
    therapieZustandSuch = new Vector();
    therapieZustandSuch.add("-keine-");
    Vector phasen = new AmbOS_DataSource(this, AmbOS_TherapieZustand.tableName, "*", "", "ORDER BY ID").getObjectArray();
    for (int i = 0; i < phasen.size(); i++) {
      therapieZustandSuch.add(((AmbOS_TherapieZustand) phasen.elementAt(i)).getTherapieZustand());
    }
    LeistungsAnrechnungArtVec = new Vector();
    Vector vec = new AmbOS_DataSource(this, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "", "ORDER BY ID").getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      LeistungsAnrechnungArtVec.add(((AmbOS_LeistungsAnrechnungArt) vec.elementAt(i)).getAnrechnungsArt());
    }
    LeistungsHonorierungArtVec = new Vector();
    Vector honoVec = new AmbOS_DataSource(this, "ZPT_BEHANDLUNGS_STELLE", "*", "", "ORDER BY ID").getObjectArray();
    for (int i = 0; i < honoVec.size(); i++) {
      LeistungsHonorierungArtVec.add(((AmbOS_LeistungsHonorierungArt) honoVec.elementAt(i)).getBehandlungsStelle());
    }
  }

  /**
   * Lizenzpruefung: ohne gueltige Lizenz (verbleibende Tage und Sitzungen) wird das Programm
   * beendet. Es gibt keine Lizenz.
   */
  public void checkLicences() {
    if (remDays < 1 || remSessions < 1) {
      String meldung = "Keine gültige Lizenz vorhanden!\nDas Programm wird beendet.";
      System.out.println(meldung);
      if (!GraphicsEnvironment.isHeadless()) {
        JOptionPane.showMessageDialog(null, meldung, "Lizenz", JOptionPane.ERROR_MESSAGE);
      }
      System.exit(1);
    }
  }

  public int getRemDays() {
    return remDays;
  }

  public int getRemSessions() {
    return remSessions;
  }

  // --- P: Patient ---
  /** Abrechnungsarten zur Auswahl: "-Alle-", "-keine-" und die Namen aus ZPT_ABRECHNUNGSART */
  public Vector abbrechnungsArt = new Vector();
  /**
   * Sitzungstypen, mit denen eine Therapie beginnt, als Nummern mit Kommas (z.B. "3,7"), aus der
   * Grundeinstellung BEGINN_TYPEN; "" wenn keine eingetragen sind
   */
  public static String beginnTypen = "";
  /** der Patient, mit dem gearbeitet wird (Patienten-Anmeldung, Patientenakte) */
  private AmbOS_Patient patient = null;
  /** alle Patienten mit entschluesselten Namen, zuletzt von setPatientenVector gelesen */
  private Vector patientenVector = new Vector();
  /** die Bezugspersonen-Rollen (Integer), die in der Patientenakte noch Fragebogen bearbeiten */
  private Vector bearbBezugsPersonen = new Vector();

  /** liest (in loadData) die Therapiebeginn-Typen; die Abrechnungsarten liest loadSmallTableData */
  private void loadPatientDaten() {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Global_Setting.tableName, "*", "UPPER(ATTRIBUTE)='BEGINN_TYPEN'", "ORDER BY ID")
        .getObjectArray();
    String wert = vec.size() > 0 ? ((AmbOS_Global_Setting) vec.elementAt(0)).getValue() : null;
    // nur Nummern, denn die Liste wird unveraendert in "SITZUNGSTYPEN_NR IN(...)" eingesetzt
    String[] teile = (wert == null ? "" : wert).split(",");
    beginnTypen = "";
    for (int i = 0; i < teile.length; i++) {
      if (teile[i].trim().matches("[0-9]+")) {
        beginnTypen += (beginnTypen.length() > 0 ? "," : "") + teile[i].trim();
      }
    }
  }

  public AmbOS_Patient getPatient() {
    return patient;
  }

  public void setPatient(AmbOS_Patient patient) {
    this.patient = patient;
  }

  public Vector getBearbBezugsPersonen() {
    return bearbBezugsPersonen;
  }

  /** liest alle Patienten (mit entschluesselten Namen) neu in die Patientenliste der Session */
  public void setPatientenVector() {
    patientenVector = new AmbOS_DataSource(this, AmbOS_Patient.tableName, "*", "", "ORDER BY KLIENT_NR")
        .getPatientenSimpleVector();
  }

  /** der Patient (Namen entschluesselt) mit der Nummer oder null */
  public AmbOS_Patient getPatientUeberNr(long patientNr) {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Patient.tableName, "*", "KLIENT_NR=" + patientNr, "")
        .getPatientenSimpleVector();
    return vec.size() > 0 ? (AmbOS_Patient) vec.elementAt(0) : null;
  }

  /**
   * der erste Patient mit genau diesem Namen und Vornamen (ohne Gross-/Kleinschreibung) oder
   * null; die Namen sind verschluesselt gespeichert, daher wird die Patientenliste neu gelesen
   * und im Klartext verglichen
   */
  public AmbOS_Patient getPatientUeberName(String name, String vorname) {
    setPatientenVector();
    for (int i = 0; i < patientenVector.size(); i++) {
      AmbOS_Patient p = (AmbOS_Patient) patientenVector.elementAt(i);
      if (p.getName().equalsIgnoreCase(name == null ? "" : name.trim())
          && p.getVorname().equalsIgnoreCase(vorname == null ? "" : vorname.trim())) {
        return p;
      }
    }
    return null;
  }

  /** die Patienten, deren Name mit dem Text beginnt (ohne Gross-/Kleinschreibung), nach Name */
  public Vector getPatientVecUeberName(String name) {
    Vector vec = new Vector();
    if (name == null) {
      return vec;
    }
    setPatientenVector();
    String suche = name.trim().toUpperCase();
    for (int i = 0; i < patientenVector.size(); i++) {
      AmbOS_Patient p = (AmbOS_Patient) patientenVector.elementAt(i);
      if (p.getName().toUpperCase().startsWith(suche)) {
        vec.add(p);
      }
    }
    java.util.Collections.sort(vec, (a, b) -> ((AmbOS_Patient) a).getNameVorname()
        .compareToIgnoreCase(((AmbOS_Patient) b).getNameVorname()));
    return vec;
  }

  /**
   * der Patient mit der Chiffre (siehe AmbOS_Patient.createChiffreId) und diesem Namen und
   * Vornamen oder null; die Namen duerfen klar oder verschluesselt uebergeben werden
   */
  public AmbOS_Patient getPatientChiffreId(String chiffre, String name, String vorname) {
    if (chiffre == null) {
      return null;
    }
    TherOS_Utils.TherOS_Crypt crypt = new TherOS_Utils.TherOS_Crypt();
    String klarName = name == null ? "" : crypt.decrypt(name).trim();
    String klarVorname = vorname == null ? "" : crypt.decrypt(vorname).trim();
    Vector vec = new AmbOS_DataSource(this, AmbOS_Patient.tableName, "*", "CHIFFRE_ID='" + chiffre.replace("'", "''") + "'",
        "ORDER BY KLIENT_NR").getPatientenSimpleVector();
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Patient p = (AmbOS_Patient) vec.elementAt(i);
      if (p.getName().equalsIgnoreCase(klarName) && p.getVorname().equalsIgnoreCase(klarVorname)) {
        return p;
      }
    }
    return null;
  }

  /**
   * der Patient mit der externen Nummer (Abrechnungsprogramm) am Standort ("-Alle-": an
   * irgendeinem) oder null
   */
  public AmbOS_Patient getPatientExternNrUndMandant(Integer externNr, String standort) {
    if (externNr == null) {
      return null;
    }
    String where = "ELEFANT_NR=" + externNr.intValue();
    if (standort != null && !standort.equals("-Alle-")) {
      where += " AND STANDORT='" + standort.replace("'", "''") + "'";
    }
    Vector vec = new AmbOS_DataSource(this, AmbOS_Patient.tableName, "*", where, "ORDER BY KLIENT_NR")
        .getPatientenSimpleVector();
    return vec.size() > 0 ? (AmbOS_Patient) vec.elementAt(0) : null;
  }

  /**
   * Traegt bei den stattgefundenen Sitzungen des Patienten die Abrechnungsziffer ein: die Ziffer
   * des Sitzungstyps fuer die Bewilligungsart (Therapiephase) der letzten Bewilligung, deren
   * Kostenzusage (sonst Antrag) bis zum Sitzungsdatum vorlag; ohne eine solche fuer den Zustand
   * des Patienten.
   */
  public void setAbrechnungsZifferBeiSitzungen(AmbOS_Patient patient) {
    Hashtable sitzTypen = new Hashtable();
    Vector typVec = new AmbOS_DataSource(this, AmbOS_Sitzungstyp.tableName, "*", "", "").getObjectArray();
    for (int i = 0; i < typVec.size(); i++) {
      AmbOS_Sitzungstyp typ = (AmbOS_Sitzungstyp) typVec.elementAt(i);
      sitzTypen.put(Integer.valueOf(typ.getSitzTypNr()), typ);
    }
    patient.updateBewillVec(this);
    Vector bewilligungen = patient.getBewilligungenVec();
    Vector sitzungen = patient.getStattGefundeneSitzungen(this);
    Vector cmds = new Vector();
    for (int i = 0; i < sitzungen.size(); i++) {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
      AmbOS_Sitzungstyp typ = (AmbOS_Sitzungstyp) sitzTypen.get(Integer.valueOf(sitzung.getSitzungstyp_nr()));
      if (typ == null) {
        continue;
      }
      String krit = patient.getZustand();
      java.util.Date bewillDatum = null;
      for (int k = 0; k < bewilligungen.size(); k++) {
        AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung) bewilligungen.elementAt(k);
        java.util.Date datum = bewill.getKostenZusageDatum() != null ? bewill.getKostenZusageDatum()
            : bewill.getAntrgaStellDatum();
        if (datum != null && !datum.after(sitzung.getDatum()) && (bewillDatum == null || !datum.before(bewillDatum))) {
          bewillDatum = datum;
          krit = bewill.getBewillArt();
        }
      }
      String ziffer = typ.getAbrechnungsZiffer(this, krit);
      if (!ziffer.equals(sitzung.abrechnungsZiffer == null ? "" : sitzung.abrechnungsZiffer)) {
        sitzung.abrechnungsZiffer = ziffer;
        cmds.add("UPDATE SITZUNGEN SET ABRECHNUNGSZIFFER='" + ziffer.replace("'", "''") + "' WHERE SITZUNGS_NR="
            + sitzung.getSitzungs_nr());
      }
    }
    if (cmds.size() > 0) {
      ds.executeCommandsOk(cmds, this);
    }
  }

  // --- K: Klienten-Akten ---
  /**
   * Die Sitzungstypen, mit denen eine Therapie endet, als SQL-Liste fuer "SITZUNGSTYPEN_NR IN"
   * (z.B. "(12,13)"). Sie stehen in der Grundeinstellung TH_END_TYPEN als Nummern mit Kommas;
   * ohne sie ist die Liste "(0)" und passt zu keinem Sitzungstyp.
   */
  public static String TH_END_TYPEN = "(0)";

  /** liest (in loadData) die Grundeinstellung TH_END_TYPEN */
  private void loadThEndTypen() {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Global_Setting.tableName, "*", "UPPER(ATTRIBUTE)='TH_END_TYPEN'",
        "ORDER BY ID").getObjectArray();
    String wert = vec.size() > 0 ? ((AmbOS_Global_Setting) vec.elementAt(0)).getValue() : null;
    TH_END_TYPEN = thEndTypenListe(wert);
  }

  /** "12, 13" oder "(12,13)" -> "(12,13)"; nur Nummern kommen in die Liste, keine -> "(0)" */
  static String thEndTypenListe(String wert) {
    StringBuilder liste = new StringBuilder();
    String[] teile = (wert == null ? "" : wert).replace("(", "").replace(")", "").split(",");
    for (int i = 0; i < teile.length; i++) {
      String nr = teile[i].trim();
      if (nr.matches("[0-9]+")) {
        liste.append(liste.length() > 0 ? "," : "").append(nr);
      }
    }
    return "(" + (liste.length() > 0 ? liste.toString() : "0") + ")";
  }

  // --- D: Dienstleister, Rollen, Einstellungen ---
  // Einstellungen aus ZPT_GLOBAL_SETTINGS (Variable = ATTRIBUTE), gelesen in loadData
  /** Mail-Server fuer AmbOS_Dialog.sendMail; leer: keine Mail */
  public static String MAIL_HOST = "";
  /** Absender der Mails und die Anmeldung am Mail-Server */
  public static String SYS_EMAIL = "";
  public static String SYS_EMAIL_USER_NAME = "";
  public static String SYS_EMAIL_USER_PASSWD = "";
  /** Bonus-Minuten der Honorierung (0: kein Bonus) */
  public static int BONUS_MIN = 0;
  /** Nummer des Sitzungstyps SKID */
  public static int SKID = 0;
  /** Verzeichnis der Hilfs-Dateien (z.B. rechnungslogo.gif), mit Trennzeichen am Ende */
  public static String helpFiles = programm_home_dir;
  /** Passwoerter fuer geschuetzte Aenderungen; ohne Einstellung null (keine Eingabe passt) */
  public String SUPERPASSWORT = null;
  public String verwaltungsPasswort = null;
  /** "JA", wenn die Video-Aufzeichnung benutzt wird */
  public String VIDEO_APP = "NEIN";
  private Hashtable globalSettings = new Hashtable();
  // Anmeldung
  private AmbOS_Dienstleister login_therapeut = null;
  private AmbOS_Casemanager login_CaseManager = null;
  private String dienstleisterRolle = "";
  private Integer dienstleisterRolleNr = null;
  private String bearbeiterRolle = "";
  private int bearbeiter = 0;
  private java.util.Date sessionDate = null;

  /** liest ZPT_GLOBAL_SETTINGS (loadData) */
  private void loadGlobalSettings() {
    globalSettings = new Hashtable();
    Vector vec = new AmbOS_DataSource(this, AmbOS_Global_Setting.tableName, "*", "", "ORDER BY ID").getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Global_Setting setting = (AmbOS_Global_Setting) vec.elementAt(i);
      if (setting.getAttribute() != null && setting.getValue() != null && !globalSettings.containsKey(setting.getAttribute().toUpperCase())) {
        globalSettings.put(setting.getAttribute().toUpperCase(), setting.getValue().trim());
      }
    }
    MAIL_HOST = setting("MAIL_HOST", "");
    SYS_EMAIL = setting("SYS_EMAIL", "");
    SYS_EMAIL_USER_NAME = setting("SYS_EMAIL_USER_NAME", "");
    SYS_EMAIL_USER_PASSWD = setting("SYS_EMAIL_USER_PASSWD", "");
    BONUS_MIN = settingInt("BONUS_MIN", 0);
    SKID = settingInt("SKID", 0);
    helpFiles = setting("HELP_FILES", programm_home_dir);
    SUPERPASSWORT = setting("SUPERPASSWORT", null);
    verwaltungsPasswort = setting("VERWALTUNGSPASSWORT", null);
    VIDEO_APP = setting("VIDEO_APP", "NEIN");
  }

  /** Wert der Einstellung oder vorgabe, wenn sie fehlt oder leer ist */
  private String setting(String attribute, String vorgabe) {
    String value = (String) globalSettings.get(attribute);
    return value == null || value.length() == 0 ? vorgabe : value;
  }

  private int settingInt(String attribute, int vorgabe) {
    try {
      return Integer.parseInt(setting(attribute, "" + vorgabe));
    } catch (NumberFormatException e) {
      return vorgabe;
    }
  }

  /** Schalter: "JA" (oder "J") ist an */
  private boolean settingJa(String attribute, boolean vorgabe) {
    String value = setting(attribute, vorgabe ? "JA" : "NEIN").toUpperCase();
    return value.equals("JA") || value.equals("J");
  }

  /** speichert die Einstellung (aendert ihre Zeile oder legt sie an) und uebernimmt sie */
  private boolean speicherSetting(String attribute, String value) {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Global_Setting.tableName, "*", "UPPER(ATTRIBUTE)="
        + BrilaRio.sqlString(attribute), "ORDER BY ID").getObjectArray();
    AmbOS_Global_Setting setting;
    boolean ok;
    if (vec.size() > 0) {
      setting = (AmbOS_Global_Setting) vec.elementAt(0);
      setting.setValue(value);
      ok = ds.executeCommand(setting.getUpdateCmd(), this);
    } else {
      setting = new AmbOS_Global_Setting();
      Long id = ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", this);
      setting.setId(id == null ? 0 : id.intValue());
      setting.setAttribute(attribute);
      setting.setValue(value);
      ok = id != null && ds.executeCommand(setting.getInsertCmd(), this);
    }
    if (ok) {
      globalSettings.put(attribute, value);
    }
    return ok;
  }

  /** Name des Programms: IVOS in den IV-Programmen, sonst PROGRAMM_NAME (Vorgabe AMBOS) */
  public String getPROGRAMM_NAME() {
    return istIvos() ? "IVOS" : setting("PROGRAMM_NAME", "AMBOS");
  }

  /** das Abrechnungsprogramm, in das exportiert wird (z.B. PSYCHODAT, SMARTY); "" ohne */
  public String getABRECHNUNGSPROGRAMM() {
    return setting("ABRECHNUNGSPROGRAMM", "");
  }

  /** ein Programm der Integrierten Versorgung (IVOS-VERWALTUNG, IVOS-DIENSTLEISTER) */
  public boolean istIvos() {
    return ivSession || getAppName().startsWith("IVOS");
  }

  public boolean istAusbildungsmodulAktiv() {
    return settingJa("AUSBILDUNGSMODUL", true);
  }

  public void setAusbildungsModul(boolean aktiv) {
    speicherSetting("AUSBILDUNGSMODUL", aktiv ? "JA" : "NEIN");
  }

  public boolean istForschungsmodulAktiv() {
    return settingJa("FORSCHUNGSMODUL", true);
  }

  public void setForschungsmodul(boolean aktiv) {
    speicherSetting("FORSCHUNGSMODUL", aktiv ? "JA" : "NEIN");
  }

  public boolean istGruppenTherapieAktiv() {
    return settingJa("GRUPPENTHERAPIE", true);
  }

  public void setGruppenTherapieStatus(boolean aktiv) {
    speicherSetting("GRUPPENTHERAPIE", aktiv ? "JA" : "NEIN");
  }

  public boolean istTerminRaumPlanAktiv() {
    return settingJa("TERMIN_RAUM_APP", true);
  }

  public void setTerminRaumApp(boolean aktiv) {
    speicherSetting("TERMIN_RAUM_APP", aktiv ? "JA" : "NEIN");
  }

  public boolean istVideoAppAktiv() {
    return VIDEO_APP.toUpperCase().equals("JA");
  }

  public void setVideoApp(boolean aktiv) {
    if (speicherSetting("VIDEO_APP", aktiv ? "JA" : "NEIN")) {
      VIDEO_APP = aktiv ? "JA" : "NEIN";
    }
  }

  public boolean istBonusAktivSystemAktiv() {
    return settingJa("BONUS_SYSTEM", false);
  }

  /** Meldungen an die Therapeuten bei der Anmeldung (ueberfaellige Frageboegen, ausgefallene Sitzungen) */
  public boolean istTherapeutenMeldungenAktiv() {
    return settingJa("THERAPEUTEN_MELDUNGEN", true);
  }

  /** beim Import: Zuordnung Patient-Mandant speichern */
  public boolean sollMandPtnZuordnungSpeichern() {
    return settingJa("MAND_PTN_ZUORDNUNG_SPEICHERN", true);
  }

  /** beim Import: Zuordnung Patient-Therapeut speichern */
  public boolean sollThPtnZuordnungSpeichern() {
    return settingJa("TH_PTN_ZUORDNUNG_SPEICHERN", true);
  }

  /** Minuten ohne Eingabe, nach denen das Programm endet; 0: nie */
  public int getLeerLaufZeit() {
    return settingInt("LEERLAUFZEIT", 0);
  }

  /** Kennung dieser Installation (Standort), z.B. fuer die Nummernkreise der Frageboegen */
  public String getSTANDORTID() {
    return setting("STANDORTID", "1");
  }

  public int getSTANDORTID_Int() {
    return settingInt("STANDORTID", 1);
  }

  public AmbOS_Dienstleister getLogin_therapeut() {
    return login_therapeut;
  }

  public void setLogin_therapeut(AmbOS_Dienstleister login_therapeut) {
    this.login_therapeut = login_therapeut;
  }

  public void setLogin_CaseManager(AmbOS_Casemanager login_CaseManager) {
    this.login_CaseManager = login_CaseManager;
  }

  public void setSessionDate(java.util.Date sessionDate) {
    this.sessionDate = sessionDate;
  }

  /** Rolle, mit der sich der Dienstleister angemeldet hat (z.B. THERAPEUT, VERWALTUNG) */
  public String getDienstleisterRolle() {
    return dienstleisterRolle;
  }

  public void setDienstleisterRolle(String dienstleisterRolle) {
    this.dienstleisterRolle = dienstleisterRolle;
  }

  public Integer getDienstleisterRolleNr() {
    return dienstleisterRolleNr;
  }

  public void setDienstleisterRolleNr(Integer dienstleisterRolleNr) {
    this.dienstleisterRolleNr = dienstleisterRolleNr;
  }

  /** Rolle, in der gerade Frageboegen/Sitzungen bearbeitet werden */
  public String getBearbeiterRolle() {
    return bearbeiterRolle;
  }

  public void setBearbeiterRolle(String bearbeiterRolle) {
    this.bearbeiterRolle = bearbeiterRolle;
  }

  /** Nummer der Bearbeiter-Rolle (1 = PATIENT) */
  public int getBearbeiter() {
    return bearbeiter;
  }

  public void setBearbeiter(int bearbeiter) {
    this.bearbeiter = bearbeiter;
  }

  public void setBearbeiter(Integer bearbeiter) {
    this.bearbeiter = bearbeiter == null ? 0 : bearbeiter.intValue();
  }

  /** Verwaltung: ein Verwaltungsprogramm oder die Anmeldung in einer Rolle VERWALTUNG... */
  public boolean istVerwaltung() {
    return getAppName().endsWith("VERWALTUNG")
        || (dienstleisterRolle != null && dienstleisterRolle.toUpperCase().startsWith("VERWALTUNG"));
  }

  /** als Casemanager angemeldet (Programm CASEMANAGER) */
  public boolean istCaseManager() {
    return login_CaseManager != null || getAppName().equals("CASEMANAGER");
  }

  /** speichert die Anmeldezeit beim angemeldeten Dienstleister bzw. Casemanager */
  public void saveLoginTime() {
    saveZeit("LOGIN_ZEIT");
  }

  /** speichert die Abmeldezeit beim angemeldeten Dienstleister bzw. Casemanager */
  public void saveLogoutTime() {
    saveZeit("LOGOUT_ZEIT");
  }

  private void saveZeit(String spalte) {
    String jetzt = BrilaRio.sqlDate(new java.util.Date());
    if (login_therapeut != null) {
      ds.executeCommand("UPDATE THERAPEUT SET " + spalte + "=" + jetzt + " WHERE THERAPEUT_NR="
          + login_therapeut.getTherapeut_nr(), this);
    }
    if (login_CaseManager != null) {
      ds.executeCommand("UPDATE AM_IV_CASEMANGER SET " + spalte + "=" + jetzt + " WHERE ID=" + login_CaseManager.getId(), this);
    }
  }

  /** der Dienstleister mit dieser Nummer oder null */
  public AmbOS_Dienstleister getDienstleisterUeberNr(Integer nr) {
    if (nr == null) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(this, AmbOS_Dienstleister.tableName, "*", "THERAPEUT_NR=" + nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  /** der Dienstleister mit dieser Behandler-Nummer im Abrechnungsprogramm des Mandanten oder null */
  public AmbOS_Dienstleister getDienstleisterUeberExtNr(Integer externNr, String mandant) {
    if (externNr == null) {
      return null;
    }
    Vector vec = new AmbOS_DataSource(this, AmbOS_Behandler_Mandant_ExternID_Zuordnung.tableName, "*", "EXTERN_BEHANDLER_ID="
        + externNr + " AND MANDANT=" + BrilaRio.sqlString(mandant), "").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_Behandler_Mandant_ExternID_Zuordnung) vec.elementAt(0)).getAmbOS_Dienstleister(this) : null;
  }

  /** alle Dienstleister nach Name, Vorname */
  public Vector getAlleDienstleister() {
    return new AmbOS_DataSource(this, AmbOS_Dienstleister.tableName, "*", "", "ORDER BY NAME,VORNAME").getObjectArray();
  }

  /** der Hauptverwalter: der Leiter des Instituts (AMBOS_INSTITUT); null, solange keiner eingetragen ist */
  public AmbOS_Dienstleister getHAUPTVERWALTER() {
    return getInstitutObjekt().getInstitutManager(this);
  }

  /** der Systembenutzer (Dienstleister AMBOS), Absender der Systemnachrichten; sonst der Hauptverwalter */
  public AmbOS_Dienstleister getSYSTEN_BENUTZER() {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Dienstleister.tableName, "*", "UPPER(NAME)='AMBOS'", "ORDER BY THERAPEUT_NR").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : getHAUPTVERWALTER();
  }

  /**
   * die Dienstleister, die von Stoerungen der Video-Aufzeichnung erfahren (Einstellung
   * VIDEO_VERWALTER: Nummern mit Komma getrennt); ohne Einstellung der Hauptverwalter
   */
  public Vector getVideoVerwalterDienstleister() {
    Vector vec = new Vector();
    String[] nummern = setting("VIDEO_VERWALTER", "").split(",");
    for (int i = 0; i < nummern.length; i++) {
      try {
        AmbOS_Dienstleister di = getDienstleisterUeberNr(Integer.valueOf(nummern[i].trim()));
        if (di != null) {
          vec.add(di);
        }
      } catch (NumberFormatException e) {
      }
    }
    if (vec.size() == 0 && getHAUPTVERWALTER() != null) {
      vec.add(getHAUPTVERWALTER());
    }
    return vec;
  }

  /** die Nummern der Supervisions-Sitzungstypen (Ebene 2 "Supervision") mit Kommas, z.B. "12,13"; "" ohne */
  public String getSupSitzungenIdAlsString() {
    AmbOS_Sitzungstypen_Kat2 supervision = smallTableDict.getSitzEbene2("Supervision");
    Vector typen = supervision == null ? new Vector() : supervision.getSitzTypen(this);
    StringBuilder liste = new StringBuilder();
    for (int i = 0; i < typen.size(); i++) {
      liste.append(i > 0 ? "," : "").append(((AmbOS_Sitzungstyp) typen.elementAt(i)).getSitzTypNr());
    }
    return liste.toString();
  }

  /** der Mandant (ZPT_STANDORT) dieses Namens oder null */
  public AmbOS_Mandant getMandantObjekt(String mandant) {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Mandant.tableName, "*", "STANDORT=" + BrilaRio.sqlString(mandant), "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Mandant) vec.elementAt(0) : null;
  }

  // --- V: Institute, Abrechnung, Nachrichten, Dokumente ---
  /** Namen der Honorierungskategorien (ZPT_BEHANDLUNGS_STELLE) nach ID */
  public Vector LeistungsHonorierungArtVec = new Vector();
  /** Das Institut dieser Datenbank (AMBOS_INSTITUT), nie null */
  private AmbOS_Institut institut = new AmbOS_Institut();

  /** liest (in loadData) das Institut; die Namen der Honorierungskategorien liest loadSmallTableData */
  private void loadInstitutUndHonorierung() {
    Vector institutVec = new AmbOS_DataSource(this, "AMBOS_INSTITUT", "*", "", "ORDER BY ID").getObjectArray();
    institut = institutVec.size() > 0 ? (AmbOS_Institut) institutVec.elementAt(0) : new AmbOS_Institut();
  }

  public AmbOS_Institut getInstitutObjekt() {
    return institut;
  }

  /** Das Institut, wenn es an einem IV-Projekt teilnimmt (IV-Projekt-ID gesetzt), sonst null */
  public AmbOS_Institut getIvInstitutObjekt() {
    return institut.getIvProjekID().equals("") ? null : institut;
  }

  public String getINSTITUT_NAME() {
    return institut.institutName;
  }

  /** Verwendungszweck (Kapitel) fuer die Annahme-Anordnung der Rechnungen */
  public String getVerwendungsZweck() {
    return institut.verwendungsZweck;
  }

  /** Das Briefkopf-Logo des Instituts als neuer Strom oder null, wenn keine Datei da ist */
  public FileInputStream getBFlogoFileInputStream() {
    return institutDatei(institut.bfLogoDatei);
  }

  /** Die Unterschrift (Bild) fuer die Briefe oder null, wenn keine Datei da ist */
  public FileInputStream getUnterschriftFileInputStream() {
    return institutDatei(institut.unterschriftDatei);
  }

  /** oeffnet die Datei (ein relativer Pfad gilt ab programm_home_dir); null, wenn sie fehlt */
  private static FileInputStream institutDatei(String pfad) {
    if (pfad == null || pfad.equals(""))
      return null;
    File file = new File(pfad);
    if (!file.isAbsolute())
      file = new File(programm_home_dir, pfad);
    try {
      return file.isFile() ? new FileInputStream(file) : null;
    } catch (Exception e) {
      return null;
    }
  }

  // --- S: Sitzungen, Sitzungstypen ---
  /**
   * Nummern (Integer) der Sitzungstypen, deren Sitzungen vor dem Antrag probatorisch sind; aus
   * der Grundeinstellung PROBA_TYPEN (Nummern mit Kommas)
   */
  public static Vector probaTypen = new Vector();
  /** Nummern (Integer) der Sitzungstypen, mit denen eine Therapie endet (TH_END_TYPEN) */
  public Vector thEndeTypenVec = new Vector();
  /** "-keine-" und die Namen der Therapiephasen (ZPT_THERAPIEZUSTAND), fuer die Auswahllisten */
  public Vector therapieZustandSuch = new Vector();
  /** wie viele Tage zurueck eine Sitzung eingetragen werden darf; -1: beliebig, 0: nur heute */
  private int sitzungenInnerHalbTagenEintragen = -1;
  /** Sitzungen des letzten Quartals duerfen noch eingetragen werden */
  private boolean bearbeitungLetztesQuartalErlaubt = false;
  /** so viele Tage nach einer Diagnostik- bzw. Therapiesitzung sind ihre Frageboegen noch zu bearbeiten */
  private int diagnostikFrist = 14;
  private int therapieFrist = 7;

  /**
   * liest (in loadData) die Grundeinstellungen der Sitzungen: SITZUNGEN_INNERHALB_TAGEN,
   * BEARBEITUNG_LETZTES_QUARTAL (JA/NEIN), DIAGNOSTIK_FRIST, THERAPIE_FRIST (Tage), PROBA_TYPEN;
   * dazu die Therapieende-Typen (TH_END_TYPEN)
   */
  private void loadSitzungsEinstellungen() {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Global_Setting.tableName, "*", "", "ORDER BY ID").getObjectArray();
    Hashtable werte = new Hashtable();
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Global_Setting setting = (AmbOS_Global_Setting) vec.elementAt(i);
      if (setting.getAttribute() != null && setting.getValue() != null && !werte.containsKey(setting.getAttribute().toUpperCase())) {
        werte.put(setting.getAttribute().toUpperCase(), setting.getValue().trim());
      }
    }
    sitzungenInnerHalbTagenEintragen = zahl((String) werte.get("SITZUNGEN_INNERHALB_TAGEN"), -1);
    String quartal = (String) werte.get("BEARBEITUNG_LETZTES_QUARTAL");
    bearbeitungLetztesQuartalErlaubt = quartal != null && (quartal.equalsIgnoreCase("JA") || quartal.equalsIgnoreCase("J"));
    diagnostikFrist = zahl((String) werte.get("DIAGNOSTIK_FRIST"), 14);
    therapieFrist = zahl((String) werte.get("THERAPIE_FRIST"), 7);
    probaTypen = nummern((String) werte.get("PROBA_TYPEN"));
    thEndeTypenVec = nummern(TH_END_TYPEN);
  }

  private static int zahl(String wert, int vorgabe) {
    try {
      return Integer.parseInt(wert.trim());
    } catch (Exception e) {
      return vorgabe;
    }
  }

  /** "3, 4" oder "(3,4)" -> Integer 3 und 4 (0 zaehlt nicht) */
  static Vector nummern(String wert) {
    Vector vec = new Vector();
    String[] teile = (wert == null ? "" : wert).replace("(", "").replace(")", "").split(",");
    for (int i = 0; i < teile.length; i++) {
      int nr = zahl(teile[i], 0);
      if (nr != 0) {
        vec.add(Integer.valueOf(nr));
      }
    }
    return vec;
  }

  /** ein Sitzungstyp, dessen Sitzungen vor dem Antrag probatorisch sind */
  public static boolean istProbaType(int sitzTypNr) {
    return probaTypen.contains(Integer.valueOf(sitzTypNr));
  }

  /** wie viele Tage zurueck ein Dienstleister eine Sitzung eintragen darf; -1: beliebig, 0: nur heute */
  public int getSitzungenInnerHalbTagenEintragen() {
    return sitzungenInnerHalbTagenEintragen;
  }

  public boolean isBearbeitungVonSitzungenDesLetztenQuartalsErlaubt() {
    return bearbeitungLetztesQuartalErlaubt;
  }

  /** Tage, die Frageboegen einer Diagnostiksitzung nach der Sitzung bearbeitet werden koennen */
  public int getDiagnostikFrist() {
    return diagnostikFrist;
  }

  /** Tage, die Frageboegen einer Einzeltherapiesitzung nach der Sitzung bearbeitet werden koennen */
  public int getTherapieFrist() {
    return therapieFrist;
  }

  // --- R: Raeume, Termine, Gruppen ---
  /**
   * Beginn und Ende (volle Stunden) des Therapietages und Einzeltherapie-Takt in Minuten, aus den
   * Grundeinstellungen BEGINN_ZEIT, ENDE_ZEIT und TAKT (ZPT_GLOBAL_SETTINGS)
   */
  public int TH_BEGINN_ZEIT = 8;
  public int TH_ENDE_ZEIT = 20;
  public int ET_TAKT = 60;
  /** Takt der Diagnostik- und Sondertermine in Minuten (TAKT_DIAGNOSTIK) */
  private int diagnostikTakt = 60;
  /**
   * Die Zeitfelder (AmbOS_Stunde) von TH_BEGINN_ZEIT bis TH_ENDE_ZEIT im Takt ET_TAKT bzw.
   * TAKT_DIAGNOSTIK; die Stelle eines Feldes ist die STUNDE seiner Termine.
   */
  public Vector stundenVecET = new Vector();
  public Vector stundenVecDiagnostik = new Vector();
  /** Minuten der Stunde (Integer), zu denen die Terminsicherung (AmbOS_TerminBackup) laeuft */
  public static Vector backupZeiten = new Vector();
  /** Wochen, fuer die Dienstleister im Voraus Termine vergeben duerfen (TERMINE_FREIGESCHALTET_FUER); 0 = ohne Grenze */
  private int termineFreiGeschaltetFuer = 0;
  /** true, solange der Reservierungsdialog Reservierungen eintraegt */
  private boolean reservierungsProzess = false;

  private void ladeTerminplanEinstellungen() {
    Vector vec = new AmbOS_DataSource(this, AmbOS_Global_Setting.tableName, "*", "", "ORDER BY ID").getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_Global_Setting setting = (AmbOS_Global_Setting) vec.elementAt(i);
      String attribute = setting.getAttribute() == null ? "" : setting.getAttribute().trim().toUpperCase();
      int wert = TherOS_Utils.TherOS_Format.convertStringToInt(setting.getValue());
      if (attribute.equals("BEGINN_ZEIT") && wert > 0) {
        TH_BEGINN_ZEIT = wert;
      }
      else if (attribute.equals("ENDE_ZEIT") && wert > 0) {
        TH_ENDE_ZEIT = wert;
      }
      else if (attribute.equals("TAKT") && wert > 0) {
        ET_TAKT = wert;
      }
      else if (attribute.equals("TAKT_DIAGNOSTIK") && wert > 0) {
        diagnostikTakt = wert;
      }
      else if (attribute.equals("TERMINE_FREIGESCHALTET_FUER")) {
        termineFreiGeschaltetFuer = wert;
      }
    }
    stundenVecET = AmbOS_Stunde.getStundenVec(TH_BEGINN_ZEIT, TH_ENDE_ZEIT, ET_TAKT);
    stundenVecDiagnostik = AmbOS_Stunde.getStundenVec(TH_BEGINN_ZEIT, TH_ENDE_ZEIT, diagnostikTakt);
  }

  public int getTermineFreiGeschaltetFuer() {
    return termineFreiGeschaltetFuer;
  }

  public void setReservierungsProzessBeginn() {
    reservierungsProzess = true;
  }

  public void setReservierungsProzessEnde() {
    reservierungsProzess = false;
  }

  /** der Therapieraum dieses Namens (aus smallTableDict, neu gelesen, wenn er dort fehlt) oder null */
  public AmbOS_Th_Raum getRaumUeberName(String raumName) {
    AmbOS_Th_Raum raum = smallTableDict.getTherapieRaum(raumName);
    if (raum == null) {
      smallTableDict.ladeTherapieRaeume(this);
      raum = smallTableDict.getTherapieRaum(raumName);
    }
    return raum;
  }

  // --- T: Projekte, Frageboegen ---
  /**
   * Testnummern der Frageboegen mit fester Aufgabe aus den Basis-Einstellungen (ZPT_GLOBAL_SETTINGS,
   * ATTRIBUTE gleichnamig; 0 = keiner): Diagnose nach DSM und nach ICD-10, Ziele (GAS) des Patienten
   * und des Therapeuten, Stundenprotokoll.
   */
  public static int DSM_FB_NR = 0;
  public static int ICD_FB_NR = 0;
  public static int GAS_PT_FB_NR = 0;
  public static int GAS_TH_FB_NR = 0;
  public static int STD_PROT = 0;
  /** Anzahl der aktiven Forschungsprojekte */
  public int projekteAnzahl = 0;
  /** das einzige aktive Projekt, sonst das erste aktive Standardprojekt, sonst null */
  public AmbOS_Projekt standardProjekt = null;
  /** COMB_ID des Ablaufplan-Prototyps "Standard", 0 ohne ihn */
  public int standardAblaufplanPTNr = 0;
  private boolean aktivInIVProjekt = false;
  private boolean isTestbaumOpen = false;

  /** liest (in loadData) die Fragebogen-Nummern, die aktiven Projekte und den Standard-Prototyp */
  private void ladeProjekteUndFrageboegen() {
    DSM_FB_NR = fragebogenNr("DSM_FB_NR");
    ICD_FB_NR = fragebogenNr("ICD_FB_NR");
    GAS_PT_FB_NR = fragebogenNr("GAS_PT_FB_NR");
    GAS_TH_FB_NR = fragebogenNr("GAS_TH_FB_NR");
    STD_PROT = fragebogenNr("STD_PROT");
    Vector projekte = new AmbOS_DataSource(this, AmbOS_Projekt.tableName, "*", "AKTIV='1'", "ORDER BY PROJEKT_BEZEICHNUNG")
        .getObjectArray();
    projekteAnzahl = projekte.size();
    standardProjekt = null;
    aktivInIVProjekt = false;
    for (int i = 0; i < projekte.size(); i++) {
      AmbOS_Projekt projekt = (AmbOS_Projekt) projekte.elementAt(i);
      if (projekteAnzahl == 1 || (standardProjekt == null && projekt.istDefaultProjekt()))
        standardProjekt = projekt;
      if (projekt.ivProjekt.equals("J"))
        aktivInIVProjekt = true;
    }
    Vector prototypen = new AmbOS_DataSource(this, AmbOS_Ablaufplanprototyp.tableName, "*", "PROJ_COMB_TEXT='Standard'",
        "ORDER BY COMB_ID").getObjectArray();
    standardAblaufplanPTNr = prototypen.size() > 0 ? ((AmbOS_Ablaufplanprototyp) prototypen.elementAt(0)).getID() : 0;
  }

  /** die Testnummer der Basis-Einstellung, 0 wenn sie fehlt oder keine Zahl ist */
  private int fragebogenNr(String attribute) {
    if (conn == null)
      createConnection();
    try (java.sql.PreparedStatement ps = conn.prepareStatement(
        "SELECT VALUE FROM ZPT_GLOBAL_SETTINGS WHERE UPPER(ATTRIBUTE)=? ORDER BY ID")) {
      ps.setString(1, attribute);
      java.sql.ResultSet rs = ps.executeQuery();
      return rs.next() ? Integer.parseInt(rs.getString(1).trim()) : 0;
    } catch (Exception e) {
      return 0;
    }
  }

  /** true, wenn die Ambulanz an einem aktiven IV-Projekt teilnimmt */
  public boolean istAktivInIVProjekt() {
    return aktivInIVProjekt;
  }

  /** true, solange ein Fragebogen vorgelegt oder bearbeitet wird (kein automatisches Abmelden) */
  public boolean isIsTestbaumOpen() {
    return isTestbaumOpen;
  }

  public void setIsTestbaumOpen(boolean isTestbaumOpen) {
    this.isTestbaumOpen = isTestbaumOpen;
  }

  /**
   * Die Diagnose als Skalenpunkt der Skala 1 des DSM- bzw. ICD-Fragebogens; gibt es den Punkt
   * nicht, ein Skalenpunkt mit nur diesem Wert.
   */
  public AmbOS_AnswerscalePoint getDiagnoseObjekt(double diagnoseValue, boolean dsm) {
    int testNr = dsm ? DSM_FB_NR : ICD_FB_NR;
    Vector vec = new AmbOS_DataSource(this, AmbOS_AnswerscalePoint.tableName, "*",
        "TESTID=" + testNr + " AND SCALENO=1 AND SCALEVALUE=" + diagnoseValue, "ORDER BY ID").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_AnswerscalePoint) vec.elementAt(0);
    AmbOS_AnswerscalePoint diagnose = new AmbOS_AnswerscalePoint();
    diagnose.setTestid(testNr);
    diagnose.setScaleNo(1);
    diagnose.scaleValue = diagnoseValue;
    return diagnose;
  }

  // --- Programme, Anmeldung ---
  /** Sitzung auf der Datenbank des Casemanagers (IV), sonst null */
  public AmbOS_Session cmSession = null;
  /** Protokolldatei der Anmeldung (createLogFile) */
  public DataOutputStream logOutPutDatei = null;
  /** Minuten ohne Nutzeraktion (AmbOS_Thread_AutoExit) */
  public int minCounter = 0;
  private Vector dialogsVec = new Vector();
  String fehler = "";

  public AmbOS_Session getcMsession() {
    return cmSession;
  }

  /** die offenen Dialoge */
  public Vector getDialogsVec() {
    return dialogsVec;
  }

  /** Meldung des letzten fehlgeschlagenen Datenbank-Befehls */
  public String getFehler() {
    return fehler;
  }

  public String getAktuelleJavaVersion() {
    return System.getProperty("java.version");
  }

  /** Benutzerverzeichnis (mit Trennzeichen am Ende) */
  public String getUserHome() {
    return System.getProperty("user.home") + File.separator;
  }

  /** legt das Verzeichnis fuer die erzeugten Dateien an */
  public void createVerzeichnisse() {
    new File(patDatenVerzeichnis).mkdirs();
  }

  /** oeffnet die Protokolldatei der Anmeldung im Verzeichnis der erzeugten Dateien (anhaengend) */
  public void createLogFile() {
    try {
      createVerzeichnisse();
      logOutPutDatei = new DataOutputStream(new FileOutputStream(patDatenVerzeichnis + "ambos.log", true));
    } catch (Exception e) {
      System.out.println("Protokolldatei: " + e.getMessage());
      logOutPutDatei = null;
    }
  }

  public void closLogDatei() {
    try {
      if (logOutPutDatei != null) {
        logOutPutDatei.close();
      }
    } catch (Exception e) {
      System.out.println("Protokolldatei: " + e.getMessage());
    }
    logOutPutDatei = null;
  }
}
