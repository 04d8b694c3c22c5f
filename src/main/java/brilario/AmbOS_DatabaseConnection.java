/*
 * Opens and holds one JDBC connection for a session. One constructor opens or creates an embedded
 * Derby database by path. The other reads login data from a table and, depending on dbname,
 * connects to Oracle or PostgreSQL with a password passed through TherOS_Crypt.decrypt. A failed
 * connection is never thrown: conn stays null, so callers must check getConnection.
 * reclaimResources closes the connection and is reached from finalize and, for PostgreSQL, from a
 * shutdown hook registered with this object.
 */
package brilario;

import TherOS_Utils.TherOS_Crypt;

import java.io.DataOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

public class AmbOS_DatabaseConnection implements AmbOS_Reclaimable {

  /**
   * Null whenever the constructor failed or dbname named neither ORACLE nor POSTGRES.
   */
  private Connection conn = null;
  private String dbName = "";
  private String dbUserName = "";
  private String dbLocation = "";
  private String dbPassword = "";
  private String dbSSL_Info = "";
  /**
   * Defaults to Ja, so the certificate setting only changes when the login data holds NEIN.
   */
  private String dbSSL_Check_Certificate = "Ja";
  private String programm_home_dir;
  private AmbOS_Session session;

  // Java-DB (Derby embedded); die Datenbank wird angelegt, wenn sie noch nicht existiert
  public AmbOS_DatabaseConnection(AmbOS_Session s, String dbName) {
    this.session = s;
    try {
      String dbURL = "";
      // The existence test is relative to the working directory; only a missing path adds
      // create=true.
      File file = new File(dbName);
      if (file.exists()) {
        dbURL = "jdbc:derby:" + dbName;
      } else {
        dbURL = "jdbc:derby:" + dbName + ";create=true";
      }

      Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
      conn = DriverManager.getConnection(dbURL);
      conn.setAutoCommit(true);
    } catch (Exception e) {
      System.out.println(e.getMessage());
      System.out.println("Kein Connection........");
      // Errors are only printed; the object exists but getConnection returns null.
      conn = null;
    }
  }

  public AmbOS_DatabaseConnection(Hashtable datenbankLoginData, AmbOS_Session s) {
    this.session = s;
    try {
      // The program directory is the parent of java.class.path with a backslash appended. A
      // failure here exits the process with status 1.
      File f = new File(System.getProperty("java.class.path"));
      programm_home_dir = f.getParent() + "\\";
      System.out.println("programmVerzeichnis : " + programm_home_dir);
    } catch (Exception e) {
      System.out.println(e);
      System.exit(1);
    }

    String meldung = "Datenbank-Konfiguration-Datei-Fehler";
    try {
      String location = "";
      String user = "";
      String password = "";
      String dbNameIn = "";
      String SSLVERBINDUNG = "";
      System.out.println(datenbankLoginData);
      meldung = "Datenbank-Konfiguration-Datei-Fehler-Location";

      // Keys are looked up in lower case; a missing key leaves the empty default, and values are
      // trimmed.
      if (datenbankLoginData.get("dblocation") != null) {
        location = ((String) datenbankLoginData.get("dblocation")).trim();
      }
      if (datenbankLoginData.get("dbuser") != null) {
        user = ((String) datenbankLoginData.get("dbuser")).trim();
      }
      if (datenbankLoginData.get("dbpassword") != null) {
        password = ((String) datenbankLoginData.get("dbpassword")).trim();
      }
      if (datenbankLoginData.get("dbname") != null) {
        dbNameIn = ((String) datenbankLoginData.get("dbname")).trim();
      }
      if (datenbankLoginData.get("sslverbindung") != null) {
        SSLVERBINDUNG = ((String) datenbankLoginData.get("sslverbindung")).trim();
      }
      if (datenbankLoginData.get("dbssl_check_certificate") != null) {
        dbSSL_Check_Certificate = ((String) datenbankLoginData.get("dbssl_check_certificate")).trim();
      }
      System.out.println(dbSSL_Check_Certificate);
      System.out.println(SSLVERBINDUNG);
      System.out.println(dbNameIn);
      System.out.println(user);
      TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
      // The stored password is decrypted only for connecting; the dbPassword field below keeps the
      // stored form.
      String passwordOrg = therOS_Crypt.decrypt(password);
      dbName = dbNameIn;
      meldung = "";
      // The database type is matched without regard to case; any other value connects nowhere and
      // leaves conn null without an exception.
      if (dbName.toUpperCase().equals("ORACLE")) {
        Class.forName("oracle.jdbc.OracleDriver");
        System.out.println(location.trim() + "/" + user.trim());
        this.conn = DriverManager.getConnection("jdbc:oracle:thin:@" + location.trim(), user.trim(),
            passwordOrg.trim());
      } else if (dbName.toUpperCase().equals("POSTGRES")) {
        Class.forName("org.postgresql.Driver");
        String url = "jdbc:postgresql://" + location.trim();
        System.out.println(url);
        Properties props = new Properties();
        props.setProperty("user", user.trim());
        props.setProperty("password", passwordOrg.trim());
        // SSL is turned on only for a value of JA in any case; an empty or missing value means a
        // plain connection.
        if (SSLVERBINDUNG != null && SSLVERBINDUNG.toUpperCase().equals("JA")) {
          props.setProperty("ssl", "true");
          // NonValidatingFactory is the PostgreSQL driver's socket factory that skips checking the
          // server certificate, chosen only when the check setting is NEIN.
          if (dbSSL_Check_Certificate.toUpperCase().equals("NEIN")) {
            props.setProperty("sslfactory", "org.postgresql.ssl.NonValidatingFactory");
          }
        }
        // The timeout is static on DriverManager, so the 60 seconds also apply to later
        // connections made anywhere in the process.
        DriverManager.setLoginTimeout(60);
        this.conn = DriverManager.getConnection(url, props);
        this.dbUserName = user;
        this.dbLocation = location;
        // These getters are only filled on the PostgreSQL path; after an Oracle login they return
        // empty strings.
        this.dbPassword = password;
        this.dbSSL_Info = SSLVERBINDUNG;
        System.out.println(location.trim() + "/" + user.trim());

        // The hook is installed only after a successful PostgreSQL connection; an Oracle
        // connection is left to finalize and explicit calls.
        AmbOS_ReclaimShutdownHook sh = new AmbOS_ReclaimShutdownHook(this);
        sh.install();

      }

    }

    catch (Exception e) {
      // Any failure, including a bad decrypt or driver class, ends here with conn null.
      System.out.println(e.getMessage());
      System.out.println("Kein Connection........");
      conn = null;
    }

  }

  /**
   * May return null; see the conn field.
   */
  public Connection getConnection() {
    return this.conn;
  }

  public void setDbName(String dbName) {
    this.dbName = dbName;
  }

  public String getDbName() {
    return dbName;
  }

  /**
   * Liefert die Nutzerkennung der Verbindung
   *
   * @return String
   */
  public String getDbUserName() {
    return this.dbUserName;
  }

  /**
   * Liefert die Location der Verbindung
   *
   * @return String
   */
  public String getDbLocation() {
    return this.dbLocation;
  }

  /**
   * Liefert das Passwort der Verbindung
   *
   * @return String
   */
  public String getDbPassword() {
    return this.dbPassword;
  }

  /**
   * Liefert die SSL-Verbindungs-INfo der Verbindung
   *
   * @return String
   */
  public String getDbSSL_Info() {
    return this.dbSSL_Info;
  }

  @Override
  public void reclaimResources() {
    try {
      // Closing is skipped when there is no connection or it is already closed, so repeated calls
      // from the hook and finalize do no harm.
      if (this.conn != null && !this.conn.isClosed()) {
        this.conn.close();
      }
    } catch (Exception ee) {
      System.out.println("Error freeing resources: " + ee);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      reclaimResources();
    } finally {
      super.finalize();
    }
  }

  /**
   * Schreibt den übergeberen Text in die entsprechende Zieldatei
   *
   * @param dOutPut
   *          DataOutputStream wohin man schreibt
   * @param toWrite
   *          String der zu schreibende Text
   */
  void writeInFile(DataOutputStream dOutPut, String toWrite) {
    try {
      // writeBytes keeps only the low byte of each char, so characters outside Latin-1 are written
      // wrongly. A newline is appended, and errors are printed only in debug mode.
      dOutPut.writeBytes(toWrite + "\n");
    } catch (Exception e2) {
      if (AmbOS_Session.ISDEBUG) {
        System.out.println("Error: writeInFile" + e2.getMessage());
      }
    }

  }

}
