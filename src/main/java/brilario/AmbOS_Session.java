package brilario;

import java.awt.GraphicsEnvironment;
import java.io.File;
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
  public static String patDatenVerzeichnis = programm_home_dir;
  public static String patDatenVerzeichnisTestbaum = programm_home_dir;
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
    AmbOS_DatabaseConnection dbConnection;
    if (javaDbName != null) {
      dbConnection = new AmbOS_DatabaseConnection(this, javaDbName);
    } else {
      dbConnection = new AmbOS_DatabaseConnection(datenbankLoginData, this);
    }
    conn = dbConnection.getConnection();
    if (conn == null) {
      System.out.println("Keine Verbindung zur Datenbank " + DBNAME);
    }
  }

  public Connection getDbConnection() {
    return conn;
  }

  /** schliesst die Verbindung; der naechste Befehl oeffnet eine neue */
  public void closeConn(String aufrufer) {
    try {
      if (conn != null) {
        conn.close();
      }
    } catch (Exception e) {
      System.out.println(aufrufer + ": " + e.getMessage());
    }
    conn = null;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppName() {
    return appName;
  }

  /** liest die Einstellungen und die kleinen Tabellen */
  public void loadData() {
    LeistungsAnrechnungArtVec = new Vector();
    Vector vec = new AmbOS_DataSource(this, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "", "ORDER BY ID").getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      LeistungsAnrechnungArtVec.add(((AmbOS_LeistungsAnrechnungArt) vec.elementAt(i)).getAnrechnungsArt());
    }
    // [P] laden
    // [K] laden
    // [D] laden
    // [V] laden
    // [S] laden
    // [R] laden
    // [T] laden
    loadSmallTableData(true);
  }

  /** liest die kleinen Tabellen (neu) in smallTableDict */
  public void loadSmallTableData(boolean ersterAufruf) {
    smallTableDict.load(this);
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

  // --- P: Patient (issue 4) ---

  // --- K: Klienten-Akten (issue 4) ---

  // --- D: Dienstleister, Rollen, Einstellungen (issue 5) ---

  // --- V: Institute, Abrechnung, Nachrichten, Dokumente (issue 5) ---

  // --- S: Sitzungen, Sitzungstypen (issue 6) ---

  // --- R: Raeume, Termine, Gruppen (issue 6) ---

  // --- T: Projekte, Frageboegen (issue 7) ---

  // --- Programme, Anmeldung (issue 9) ---
}
