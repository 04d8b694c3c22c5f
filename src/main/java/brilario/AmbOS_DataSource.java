package brilario;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Liest die Zeilen einer Tabelle in die Objekte ihrer Datenklasse (getObjectArray) und fuehrt als
 * session.ds die Befehle der Datenklassen aus. Traegt auch das Schema: die Tabellen der
 * Datenklassen und die Sequenzen, die der Code benutzt, werden angelegt, wenn sie fehlen.
 */
public class AmbOS_DataSource {

  /** Tabelle -> Datenklasse */
  static final Hashtable TABLES = new Hashtable();
  /** Tabellen ohne eigene Datenklasse, die der Code mit eigenem SQL benutzt */
  static final Vector OTHER_TABLES = new Vector();
  /** Zeilen, die eine neu angelegte Tabelle braucht: Tabelle -> String[] INSERT-Befehle */
  static final Hashtable FIRST_ROWS = new Hashtable();
  /** Sequenzen, die der Code mit getSequenceNextValue benutzt */
  static final String[] SEQUENCES = { "AMBOS_DOK_EBENE1_SEQ", "AMBOS_DSM2ICD_TRANSLATION_SEQ",
      "AMBOS_HAUS_ARZT_SEQ", "AMBOS_SITZTYP_DOK_PLAN_SEQ", "AM_IV_CASEMANGER_SEQ", "ANSWERSCALEPOINTSEQ",
      "ANSWERSCALESEQ", "ANSWERSEQ", "ITEMSEQ", "KRIT_ABHAEGAEN_TESTPLAN_SEQ", "PERSONSEQ", "TESTSEQ",
      "TestSessionSeq", "TREENODESEQ", "ZPT_BEWILLIGUNG_SEQ", "ZPT_DIENSTLEISTER_SEQ", "ZPT_GLOBAL_SETT_SEQ",
      "Zpt_Klient_seq", "Zpt_Krankenkasse_seq", "ZPT_RECHNUNG_SEQ", "Zpt_Sitzungen_seq",
      "Zpt_Sitzungstypen_seq", "ZPT_SONDERTERMINPLAN_SEQ", "ZPT_TERMIN_SEQ", "ZPT_TEST_UMDEF_SEQ",
      "ZPT_THERAPIE_GRUPPE_SEQ" };

  static {
    // --- Kern ---
    TABLES.put(AmbOS_Dienstl_Kl_AnrechnungsKat.tableName, AmbOS_Dienstl_Kl_AnrechnungsKat.class);
    TABLES.put(AmbOS_LeistungsAnrechnungArt.tableName, AmbOS_LeistungsAnrechnungArt.class);
    // --- P: Patient (issue 4) ---
    // --- K: Klienten-Akten (issue 4) ---
    // --- D: Dienstleister, Rollen, Einstellungen (issue 5) ---
    // --- V: Institute, Abrechnung, Nachrichten, Dokumente (issue 5) ---
    // --- S: Sitzungen, Sitzungstypen (issue 6) ---
    // --- R: Raeume, Termine, Gruppen (issue 6) ---
    // --- T: Projekte, Frageboegen (issue 7) ---
  }

  private AmbOS_Session session;
  private String table = "";
  private String columns = "*";
  private String where = "";
  private String order = "";
  private int fetchSize = 0;

  public AmbOS_DataSource() {
  }

  public AmbOS_DataSource(AmbOS_Session session, String table, String columns, String where, String order) {
    this.session = session;
    this.table = table.trim();
    this.columns = columns;
    this.where = where == null ? "" : where.trim();
    this.order = order == null ? "" : order;
  }

  /** hoechstens so viele Zeilen liest getObjectArray; 0 = alle */
  public void setFetchSize(int fetchSize) {
    this.fetchSize = fetchSize;
  }

  public int getFetchSize() {
    return fetchSize;
  }

  /** Die Zeilen der Tabelle als Objekte ihrer Datenklasse */
  public Vector getObjectArray() {
    Vector vec = new Vector();
    Class cl = (Class) TABLES.get(table.toUpperCase());
    if (cl == null) {
      System.out.println("AmbOS_DataSource: keine Datenklasse fuer " + table);
      return vec;
    }
    String sql = "SELECT " + columns + " FROM " + table + (where.length() > 0 ? " WHERE " + where : "") + " " + order;
    try (Statement st = connection(session).createStatement()) {
      if (fetchSize > 0) {
        st.setMaxRows(fetchSize);
      }
      ResultSet rs = st.executeQuery(sql);
      while (rs.next()) {
        BrilaRio ob = (BrilaRio) cl.getDeclaredConstructor().newInstance();
        ob.setValues(rs);
        vec.add(ob);
      }
    } catch (Exception e) {
      System.out.println("AmbOS_DataSource: " + sql + "\n" + e.getMessage());
    }
    return vec;
  }

  static Connection connection(AmbOS_Session session) {
    if (session.getDbConnection() == null) {
      session.createConnection();
    }
    return session.getDbConnection();
  }

  /** fuehrt einen SQL-Befehl aus; false bei einem Fehler */
  public boolean executeCommand(String sql, AmbOS_Session session) {
    try (Statement st = connection(session).createStatement()) {
      st.execute(sql);
      return true;
    } catch (Exception e) {
      System.out.println("executeCommand: " + sql + "\n" + e.getMessage());
      return false;
    }
  }

  /** fuehrt alle Befehle in einer Transaktion aus; false (und nichts geaendert) bei einem Fehler */
  public boolean executeCommands(Vector commands, AmbOS_Session session) {
    Connection conn = connection(session);
    try {
      conn.setAutoCommit(false);
      try (Statement st = conn.createStatement()) {
        for (int i = 0; i < commands.size(); i++) {
          st.execute((String) commands.elementAt(i));
        }
      }
      conn.commit();
      return true;
    } catch (Exception e) {
      System.out.println("executeCommands: " + e.getMessage());
      try {
        conn.rollback();
      } catch (Exception e2) {
      }
      return false;
    } finally {
      try {
        conn.setAutoCommit(true);
      } catch (Exception e3) {
      }
    }
  }

  /** true, wenn der Befehl mindestens eine Zeile geaendert hat */
  public boolean executeUpdateCommand(String sql, AmbOS_Session session) {
    try (Statement st = connection(session).createStatement()) {
      return st.executeUpdate(sql) > 0;
    } catch (Exception e) {
      System.out.println("executeUpdateCommand: " + sql + "\n" + e.getMessage());
      return false;
    }
  }

  /** Ergebnis eines freien SELECT; null bei einem Fehler */
  public ResultSet fetchExtern(String sql, AmbOS_Session session) {
    try {
      return connection(session).createStatement().executeQuery(sql);
    } catch (Exception e) {
      System.out.println("fetchExtern: " + sql + "\n" + e.getMessage());
      return null;
    }
  }

  /** erster Wert der Spalte (bzw. des Ausdrucks) oder null */
  public Object getValueObject(String table, String column, AmbOS_Session session, String where) {
    String sql = "SELECT " + column + " FROM " + table + (where != null && where.length() > 0 ? " WHERE " + where : "");
    try (Statement st = connection(session).createStatement()) {
      ResultSet rs = st.executeQuery(sql);
      return rs.next() ? rs.getObject(1) : null;
    } catch (Exception e) {
      System.out.println("getValueObject: " + sql + "\n" + e.getMessage());
      return null;
    }
  }

  public Object getMaxValueObject(String table, String column, AmbOS_Session session, String where) {
    return getValueObject(table, "MAX(" + column + ")", session, where);
  }

  public Date getMaxValueDate(String table, String column, AmbOS_Session session, String where) {
    return (Date) getMaxValueObject(table, column, session, where);
  }

  /** hoechster Wert der Spalte, 0 bei einer leeren Tabelle */
  public Long getMaxValue(String table, String column, AmbOS_Session session) {
    Object max = getMaxValueObject(table, column, session, "");
    return Long.valueOf(max == null ? 0 : ((Number) max).longValue());
  }

  public Long getSequenceNextValue(String sequence, AmbOS_Session session) {
    String sql = isJavaDB(session) ? "VALUES NEXT VALUE FOR " + sequence : "SELECT nextval('" + sequence + "')";
    try (Statement st = connection(session).createStatement()) {
      ResultSet rs = st.executeQuery(sql);
      rs.next();
      return Long.valueOf(rs.getLong(1));
    } catch (Exception e) {
      System.out.println("getSequenceNextValue: " + sequence + "\n" + e.getMessage());
      return null;
    }
  }

  /** legt die Sequenz an; sie beginnt mit startValue */
  public boolean createSequence(String sequence, String dbName, AmbOS_Session session, Long startValue) {
    return executeCommand("CREATE SEQUENCE " + sequence + " AS BIGINT START WITH " + startValue, session);
  }

  public boolean dropSequence(String sequence, AmbOS_Session session) {
    return executeCommand("DROP SEQUENCE " + sequence + (isJavaDB(session) ? " RESTRICT" : ""), session);
  }

  private static boolean isJavaDB(AmbOS_Session session) {
    return AmbOS_Session.JAVA_DB.equals(session.DBNAME);
  }

  /** legt die Tabellen und Sequenzen an, die der Datenbank der Session fehlen */
  static void createSchema(AmbOS_Session session) {
    Connection conn = connection(session);
    if (conn == null) {
      return;
    }
    Vector commands = new Vector(OTHER_TABLES);
    for (java.util.Enumeration e = TABLES.elements(); e.hasMoreElements();) {
      try {
        commands.add(((BrilaRio) ((Class) e.nextElement()).getDeclaredConstructor().newInstance()).getCreateCmdPG());
      } catch (Exception ex) {
        System.out.println(ex);
      }
    }
    for (int i = 0; i < commands.size(); i++) {
      String create = (String) commands.elementAt(i);
      if (create == null) {
        continue;
      }
      // CREATE TABLE gelingt nur, wenn die Tabelle fehlt; dann kommen ihre ersten Zeilen dazu
      if (quiet(create, conn)) {
        String name = create.substring("CREATE TABLE ".length(), create.indexOf('(')).trim();
        String[] rows = (String[]) FIRST_ROWS.get(name.toUpperCase());
        for (int k = 0; rows != null && k < rows.length; k++) {
          quiet(rows[k], conn);
        }
      }
    }
    for (int i = 0; i < SEQUENCES.length; i++) {
      quiet("CREATE SEQUENCE " + SEQUENCES[i] + " AS BIGINT START WITH 1", conn);
    }
  }

  private static boolean quiet(String sql, Connection conn) {
    try (Statement st = conn.createStatement()) {
      st.execute(sql);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
