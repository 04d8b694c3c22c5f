/*
 * Represents one row of SITZUNGSTYPEN together with data read from dependent tables. setValues
 * copies the columns, then uses the result set's own connection to load the role numbers and count
 * the billing codes. These two cached values answer isBearbeiter, istPatBearbeiter and
 * istAbrechenBar without further queries. speicherRollen and the billing-code methods update the
 * cache only when their commands report success, while deleteAlleAbhaegigeObjekte clears it
 * unconditionally. Category lookups use the shared AmbOS_Session.smallTableDict; billing codes,
 * test-plan prototypes, equivalences and other dependent rows go through session.ds or
 * AmbOS_DataSource, keyed by sitzTypNr.
 */
package brilario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ein Sitzungstyp (Tabelle SITZUNGSTYPEN). Er gehoert zu einer Kategorie der Ebene 2
 * (KATEGORIE_NR, ZPT_SITZUNGSTYPEN_KAT2), die wieder zu einer Kategorie der Ebene 1 gehoert.
 * Welche Rollen die Fragebogen eines Typs bearbeiten, steht in ZPT_ROLLE_SITZTYP
 * (AmbOS_Rolle_Sitztyp); Rolle 1 ist der Patient.
 */
public class AmbOS_Sitzungstyp extends BrilaRio {
  public int sitzTypNr = 0;
  public String sitzungstypName = "";
  public int sitzungstypen_kat2 = 0;
  public String rechnungsName = "";
  public String kuerzel = "";
  public int dvd_RueckgabeFrist = 0;
  public int zeitEinheit = 0;
  /**
   * The flag fields hold one-character strings; the boolean getters treat only J as true, so N,
   * null or any other value reads as false.
   */
  public String timeFlag = "N";
  public String videoFlag = "N";
  public String merkmal_jaNein = "J";
  public String helbeEinheit = "N";
  public String autoInsert = "N";
  public String autoInsertAbhVonBewillKonti = "N";
  public int anEinemTagErlaubt = 1;
  public Date aenderungsdatum = null;
  /** Rollen-Nummern (Integer) der Bearbeiter dieses Typs */
  private Vector rollenIds = new Vector();
  /** Anzahl der Abrechnungsziffern dieses Typs beim Lesen */
  private int abrechnungsZiffernAnzahl = 0;

  public final static String tableName = "SITZUNGSTYPEN";
  private String createTable = "CREATE TABLE SITZUNGSTYPEN(";

  /** Rolle des Patienten */
  static final int PATIENT_ROLLE = 1;

  public AmbOS_Sitzungstyp() {
  }

@Override
public String getCreateCmdPG(){
  // Column names differ from the fields in places: KATEGORIE_NR holds sitzungstypen_kat2,
  // ZEIT_FLAG holds timeFlag and HALBE_EINHEIT holds helbeEinheit.
  String cmd=createTable
  +"SITZUNGSTYPEN_NR INTEGER NOT NULL,"
  +"SITZUNGSTYPEN_NAME VARCHAR(64),"
  +"KATEGORIE_NR INTEGER,"
  +"RECHNUNGS_NAME VARCHAR(64),"
  +"KUERZEL VARCHAR(10),"
  +"DVD_RUECKGABEFRIST INTEGER,"
  +"ZEIT_EINHEIT INTEGER,"
  +"ZEIT_FLAG CHAR(1),"
  +"VIDEO_FLAG CHAR(1),"
  +"MERKMAL_JANEIN CHAR(1),"
  +"HALBE_EINHEIT CHAR(1),"
  +"AUTO_INSERT CHAR(1),"
  +"AUTO_INSERT_ABH_BEWILL CHAR(1),"
  +"AN_EINEM_TAG_ERLAUBT INTEGER,"
  +"AENDERUNGSDATUM TIMESTAMP,"
  +"CONSTRAINT SITZUNGSTYPEN_PK PRIMARY KEY(SITZUNGSTYPEN_NR))";
  return cmd;
}

@Override
public String getInsertCmd(){
  // Text and date values pass through the inherited sqlString and sqlDate helpers, while numbers
  // are concatenated directly; the order of the column list must match the order of the values
  // that follow.
  String cmd ="INSERT INTO SITZUNGSTYPEN(SITZUNGSTYPEN_NR,SITZUNGSTYPEN_NAME,KATEGORIE_NR,RECHNUNGS_NAME,"
  +"KUERZEL,DVD_RUECKGABEFRIST,ZEIT_EINHEIT,ZEIT_FLAG,VIDEO_FLAG,MERKMAL_JANEIN,HALBE_EINHEIT,AUTO_INSERT,"
  +"AUTO_INSERT_ABH_BEWILL,AN_EINEM_TAG_ERLAUBT,AENDERUNGSDATUM) values("
  +sitzTypNr+","
  +sqlString(sitzungstypName)+","
  +sitzungstypen_kat2+","
  +sqlString(rechnungsName)+","
  +sqlString(kuerzel)+","
  +dvd_RueckgabeFrist+","
  +zeitEinheit+","
  +sqlString(timeFlag)+","
  +sqlString(videoFlag)+","
  +sqlString(merkmal_jaNein)+","
  +sqlString(helbeEinheit)+","
  +sqlString(autoInsert)+","
  +sqlString(autoInsertAbhVonBewillKonti)+","
  +anEinemTagErlaubt+","
  +sqlDate(aenderungsdatum)+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  // Rewrites every column except the key; the row is chosen by sitzTypNr, so that field must
  // already hold the stored number.
  String cmd ="UPDATE SITZUNGSTYPEN SET SITZUNGSTYPEN_NAME="+sqlString(sitzungstypName)
  +",KATEGORIE_NR="+sitzungstypen_kat2
  +",RECHNUNGS_NAME="+sqlString(rechnungsName)
  +",KUERZEL="+sqlString(kuerzel)
  +",DVD_RUECKGABEFRIST="+dvd_RueckgabeFrist
  +",ZEIT_EINHEIT="+zeitEinheit
  +",ZEIT_FLAG="+sqlString(timeFlag)
  +",VIDEO_FLAG="+sqlString(videoFlag)
  +",MERKMAL_JANEIN="+sqlString(merkmal_jaNein)
  +",HALBE_EINHEIT="+sqlString(helbeEinheit)
  +",AUTO_INSERT="+sqlString(autoInsert)
  +",AUTO_INSERT_ABH_BEWILL="+sqlString(autoInsertAbhVonBewillKonti)
  +",AN_EINEM_TAG_ERLAUBT="+anEinemTagErlaubt
  +",AENDERUNGSDATUM="+sqlDate(aenderungsdatum)
  +" WHERE SITZUNGSTYPEN_NR="+sitzTypNr;
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM SITZUNGSTYPEN WHERE SITZUNGSTYPEN_NR="+sitzTypNr;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  sitzTypNr = rs.getInt("SITZUNGSTYPEN_NR");
  // Text columns are copied as JDBC returns them, so a NULL column sets the field to null and
  // replaces its non-null default.
  sitzungstypName = rs.getString("SITZUNGSTYPEN_NAME");
  sitzungstypen_kat2 = rs.getInt("KATEGORIE_NR");
  rechnungsName = rs.getString("RECHNUNGS_NAME");
  kuerzel = rs.getString("KUERZEL");
  dvd_RueckgabeFrist = rs.getInt("DVD_RUECKGABEFRIST");
  zeitEinheit = rs.getInt("ZEIT_EINHEIT");
  timeFlag = rs.getString("ZEIT_FLAG");
  videoFlag = rs.getString("VIDEO_FLAG");
  merkmal_jaNein = rs.getString("MERKMAL_JANEIN");
  helbeEinheit = rs.getString("HALBE_EINHEIT");
  autoInsert = rs.getString("AUTO_INSERT");
  autoInsertAbhVonBewillKonti = rs.getString("AUTO_INSERT_ABH_BEWILL");
  anEinemTagErlaubt = rs.getInt("AN_EINEM_TAG_ERLAUBT");
  aenderungsdatum = getDate(rs, "AENDERUNGSDATUM");
  // Rollen und Abrechnungsziffern gehoeren zum Typ; sie werden ueber dieselbe Verbindung gelesen
  Connection conn = rs.getStatement().getConnection();
  // A fresh Vector replaces the old list, so roles from a previously loaded row do not carry over;
  // ORDER BY keeps the numbers ascending.
  rollenIds = new Vector();
  try (PreparedStatement ps = conn.prepareStatement(
      "SELECT ROLLEN_NR FROM " + AmbOS_Rolle_Sitztyp.tableName + " WHERE SITZUNGSTYPEN_NR=? ORDER BY ROLLEN_NR")) {
    // Both follow-up queries bind sitzTypNr, so it must already be set from the current row, as it
    // is above.
    ps.setInt(1, sitzTypNr);
    ResultSet rr = ps.executeQuery();
    while (rr.next()) {
      rollenIds.add(Integer.valueOf(rr.getInt(1)));
    }
  }
  try (PreparedStatement ps = conn.prepareStatement(
      "SELECT COUNT(*) FROM " + AmbOS_Sitztyp_AbrecnungsZiffer.tableName + " WHERE SITZUNGSTYPEN_NR=?")) {
    ps.setInt(1, sitzTypNr);
    ResultSet rr = ps.executeQuery();
    // COUNT(*) without GROUP BY returns one row, so the 0 fallback covers only an empty result;
    // the count feeds istAbrechenBar and is later adjusted by the add and delete methods.
    abrechnungsZiffernAnzahl = rr.next() ? rr.getInt(1) : 0;
  }
}

  /** Spalten der Tabelle in AmbOS_SitzungstypSuchen */
  public static Vector getColsNames() {
    Vector v = new Vector();
    v.add("Nr.");
    v.add("Ebene 1");
    v.add("Ebene 2");
    v.add("Sitzungstyp");
    return v;
  }

  // ---------------------------------------------------------------- Kategorien

  /** Nummer der Kategorie Ebene 1 (ueber die Kategorie Ebene 2) */
  public int getSitzungstypen_kat1() {
    // Level 1 is found through the cached level-2 entry; an unknown level-2 number gives 0.
    AmbOS_Sitzungstypen_Kat2 kat2 = AmbOS_Session.smallTableDict.getSitzEbene2(sitzungstypen_kat2);
    return kat2 == null ? 0 : kat2.getKat1_id();
  }

  public String getSitzungstypen_kat1Name() {
    AmbOS_Sitzungstypen_Kat kat1 = AmbOS_Session.smallTableDict.getSitzEbene1(getSitzungstypen_kat1());
    // Returns an empty string when no level-1 entry matches; istDiagnostikTyp relies on this
    // non-null fallback when it trims.
    return kat1 == null ? "" : kat1.getName();
  }

  public AmbOS_Sitzungstypen_Kat getSitztyp_Ebene1Obj(AmbOS_Session session) {
    return AmbOS_Session.smallTableDict.getSitzEbene1(getSitzungstypen_kat1());
  }

  public AmbOS_Sitzungstypen_Kat2 getSitztyp_Ebene2Obj(AmbOS_Session session) {
    return AmbOS_Session.smallTableDict.getSitzEbene2(sitzungstypen_kat2);
  }

  public String getSitztyp_Ebene2ObjName(AmbOS_Session session) {
    AmbOS_Sitzungstypen_Kat2 kat2 = getSitztyp_Ebene2Obj(session);
    return kat2 == null ? "" : kat2.getName();
  }

  /** Sitzungen mit Zaehlung: die Kategorie Ebene 2 des Typs zaehlt hoch */
  public boolean istMitZaelung(AmbOS_Session session) {
    AmbOS_Sitzungstypen_Kat2 kat2 = getSitztyp_Ebene2Obj(session);
    // Only the exact value J counts; comparing from the constant side also gives false when the
    // flag is null.
    return kat2 != null && "J".equals(kat2.getMitZaelung());
  }

  /** Einzeltherapie: Kategorie Ebene 2 "Einzeltherapie" */
  public boolean istEinzelTherapieTyp() {
    AmbOS_Sitzungstypen_Kat2 kat2 = AmbOS_Session.smallTableDict.getSitzEbene2(sitzungstypen_kat2);
    // The name is trimmed and compared without regard to case, so " einzeltherapie " qualifies.
    return kat2 != null && kat2.getName() != null && kat2.getName().trim().equalsIgnoreCase("Einzeltherapie");
  }

  /** Diagnostik: Kategorie Ebene 1 "DIAGNOSTIK" */
  boolean istDiagnostikTyp() {
    // Same name test on the level-1 category; when there is no level-1 match, the name is empty
    // and the result is false.
    return getSitzungstypen_kat1Name().trim().equalsIgnoreCase("DIAGNOSTIK");
  }

  /** abrechenbar sind Typen, fuer die Abrechnungsziffern eingetragen sind */
  public boolean istAbrechenBar() {
    // Answers from the cached count rather than a fresh query.
    return abrechnungsZiffernAnzahl > 0;
  }

  // ---------------------------------------------------------------- Rollen

  /** Rollen-Nummern (Integer) der Bearbeiter */
  public Vector getRollenIds() {
    // Returns the internal Vector itself, so a caller that changes it changes this object's cached
    // roles.
    return rollenIds;
  }

  public boolean isBearbeiter(int rolle) {
    // The role is boxed so that contains compares it by Integer equality with the stored numbers.
    return rollenIds.contains(Integer.valueOf(rolle));
  }

  /** der Patient bearbeitet Fragebogen dieses Typs */
  public boolean istPatBearbeiter() {
    return isBearbeiter(PATIENT_ROLLE);
  }

  /** ersetzt die Rollen des Typs durch rollen (AmbOS_Rolle_Sitztyp) */
  public void speicherRollen(Vector rollen, AmbOS_Session session) {
    // Deleting every existing role comes first in the batch, so the inserts rebuild the set from
    // scratch.
    Vector cmds = new Vector();
    cmds.add("DELETE FROM " + AmbOS_Rolle_Sitztyp.tableName + " WHERE SITZUNGSTYPEN_NR=" + sitzTypNr);
    Vector ids = new Vector();
    for (int i = 0; i < rollen.size(); i++) {
      AmbOS_Rolle_Sitztyp rolle = (AmbOS_Rolle_Sitztyp) rollen.elementAt(i);
      // Each passed role object is stamped with this type's number before its insert command is
      // built, so the caller's objects are modified.
      rolle.setSitzungsTypenNr(sitzTypNr);
      cmds.add(rolle.getInsertCmd());
      ids.add(Integer.valueOf(rolle.getRollenNr()));
    }
    // The cache is replaced only when the whole batch reports success; on failure rollenIds keeps
    // the previous roles.
    if (session.ds.executeCommandsOk(cmds, session)) {
      rollenIds = ids;
    }
  }

  // ---------------------------------------------------------------- Abrechnungsziffern

  /** alle Abrechnungsziffern (AmbOS_Sitztyp_AbrecnungsZiffer) des Typs */
  public Vector getAlleAbrechnugsZiffer(AmbOS_Session session) {
    // Queries afresh on every call, ordered by code; addAbrechnugsZiffer and the lookups below
    // rely on this current list.
    return new AmbOS_DataSource(session, AmbOS_Sitztyp_AbrecnungsZiffer.tableName, "*",
        "SITZUNGSTYPEN_NR=" + sitzTypNr, "ORDER BY ABRECHNUNGSZIFFER").getObjectArray();
  }

  /** fuegt die Ziffer hinzu; false, wenn es Ziffer und Kriterium fuer den Typ schon gibt */
  public boolean addAbrechnugsZiffer(AmbOS_Sitztyp_AbrecnungsZiffer ziffer, AmbOS_Session session) {
    // The type number is set on the argument before the comparison and the insert, so the caller's
    // object is modified.
    ziffer.setSitzungsTypenNr(sitzTypNr);
    Vector alle = getAlleAbrechnugsZiffer(session);
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Sitztyp_AbrecnungsZiffer z = (AmbOS_Sitztyp_AbrecnungsZiffer) alle.elementAt(i);
      // A duplicate needs both the code and the criterion to match; the same code under another
      // criterion is accepted.
      if (z.getAbrechnungsziffer().equals(ziffer.getAbrechnungsziffer()) && z.getZiffer_krit().equals(ziffer.getZiffer_krit())) {
        return false;
      }
    }
    if (session.ds.executeCommand(ziffer.getInsertCmd(), session)) {
      // Keeps the cached count in step with the table, but only after a successful insert.
      abrechnungsZiffernAnzahl++;
      return true;
    }
    return false;
  }

  public void deleteAbrechnugsZiffer(AmbOS_Sitztyp_AbrecnungsZiffer ziffer, AmbOS_Session session) {
    ziffer.setSitzungsTypenNr(sitzTypNr);
    // The count drops only when the delete reports success, and it never goes below zero.
    if (session.ds.executeUpdateCommand(ziffer.getDeleteCmd(), session) && abrechnungsZiffernAnzahl > 0) {
      abrechnungsZiffernAnzahl--;
    }
  }

  /**
   * Abrechnungsziffer fuer ein Kriterium (erster Buchstabe der Therapiephase bzw. Abrechnungsart);
   * eine Ziffer mit Kriterium "A" gilt fuer alle. "" wenn es keine gibt.
   */
  public String getAbrechnungsZiffer(AmbOS_Session session, String krit) {
    Vector alle = getAlleAbrechnugsZiffer(session);
    String fuerAlle = "";
    // Only the first letter, upper-cased, is compared: "Therapie" becomes T, and null or an empty
    // string becomes an empty key.
    String k = krit == null || krit.length() == 0 ? "" : krit.substring(0, 1).toUpperCase();
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Sitztyp_AbrecnungsZiffer z = (AmbOS_Sitztyp_AbrecnungsZiffer) alle.elementAt(i);
      // An exact criterion match returns at once; the first code with criterion A in code order is
      // kept only as a fallback. For example, rows 1001/A and 1002/T give 1002 for T and 1001 for
      // any other letter.
      if (z.getZiffer_krit().equalsIgnoreCase(k)) {
        return z.getAbrechnungsziffer();
      }
      if (fuerAlle.equals("") && z.getZiffer_krit().equalsIgnoreCase("A")) {
        fuerAlle = z.getAbrechnungsziffer();
      }
    }
    return fuerAlle;
  }

  /** alle Abrechnungsziffern des Typs fuer die Therapiephase zustand (mit denen fuer alle, "A"), mit Kommas */
  public String getAlleAbrechnugsZifferBezZustand(AmbOS_Session session, String zustand) {
    Vector alle = getAlleAbrechnugsZiffer(session);
    // Unlike getAbrechnungsZiffer, the first letter is not upper-cased here, but equalsIgnoreCase
    // makes the comparison case-insensitive anyway.
    String k = zustand == null || zustand.length() == 0 ? "" : zustand.substring(0, 1);
    String ziffern = "";
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Sitztyp_AbrecnungsZiffer z = (AmbOS_Sitztyp_AbrecnungsZiffer) alle.elementAt(i);
      if (z.getZiffer_krit().equalsIgnoreCase(k) || z.getZiffer_krit().equalsIgnoreCase("A")) {
        // Joins every match with commas: codes 1001/A and 1002/T with zustand T give "1001,1002";
        // no match gives an empty string.
        ziffern += (ziffern.length() > 0 ? "," : "") + z.getAbrechnungsziffer();
      }
    }
    return ziffern;
  }

  // ---------------------------------------------------------------- abhaengige Tabellen

  /** Zusatzleistungen (AmbOS_SitzTypElefantExtraLeistung), die mit diesem Typ abgerechnet werden */
  public Vector getExtraLeistungen(AmbOS_Session session) {
    // Returns only rows where this type is SITZUNGSTYPEN_NR; rows that name it only as
    // EXTRA_LEISTUNGS_NR are not included, unlike the delete below.
    return new AmbOS_DataSource(session, AmbOS_SitzTypElefantExtraLeistung.tableName, "*",
        "SITZUNGSTYPEN_NR=" + sitzTypNr, "ORDER BY EXTRA_LEISTUNGS_NR").getObjectArray();
  }

  /** Dokumentplan (AmbOS_SitzTyp_Dokument_Plan) des Typs */
  public Vector getDokPlan(AmbOS_Session session) {
    // The dependent table keys the type as SITZTYP_ID rather than SITZUNGSTYPEN_NR.
    return new AmbOS_DataSource(session, AmbOS_SitzTyp_Dokument_Plan.tableName, "*",
        "SITZTYP_ID=" + sitzTypNr, "ORDER BY ID").getObjectArray();
  }

  /**
   * aequivalent: sitzTypNr ist in einem Projekt als aequivalenter Typ zu diesem eingetragen
   */
  public boolean sindAequivaletSitztypen(AmbOS_Session session, int sitzTypNr) {
    // Works in one direction only: a row counts only with this type as SITZUNGSTYP1 and the
    // argument as SITZUNGSTYP2, and rows from every project count.
    Object o = session.ds.getValueObject(AmbOS_AequivalentSitztypen.tableName, "COUNT(*)", session,
        "SITZUNGSTYP1=" + this.sitzTypNr + " AND SITZUNGSTYP2=" + sitzTypNr);
    return o != null && ((Number) o).intValue() > 0;
  }

  /** der im Projekt projektNr aequivalente Typ; 0, wenn es keinen gibt */
  public int getAequivaletSitztypNr(AmbOS_Session session, int projektNr) {
    // A null result, meaning no value was found, yields 0.
    Object o = session.ds.getValueObject(AmbOS_AequivalentSitztypen.tableName, "SITZUNGSTYP2", session,
        "SITZUNGSTYP1=" + sitzTypNr + " AND PROJEKT_ID=" + projektNr);
    return o == null ? 0 : ((Number) o).intValue();
  }

  /** loescht, was an diesem Typ haengt: Rollen, Abrechnungsziffern, Zusatzleistungen, Dokumentplan, Meldungen, Testplan */
  public void deleteAlleAbhaegigeObjekte(AmbOS_Session session) {
    Vector cmds = new Vector();
    // The commands run one by one and their results are ignored, so a failing delete does not stop
    // the rest.
    cmds.add("DELETE FROM " + AmbOS_Rolle_Sitztyp.tableName + " WHERE SITZUNGSTYPEN_NR=" + sitzTypNr);
    cmds.add("DELETE FROM " + AmbOS_Sitztyp_AbrecnungsZiffer.tableName + " WHERE SITZUNGSTYPEN_NR=" + sitzTypNr);
    // Removes rows where this type is either the main type or the extra service.
    cmds.add("DELETE FROM " + AmbOS_SitzTypElefantExtraLeistung.tableName + " WHERE SITZUNGSTYPEN_NR=" + sitzTypNr
        + " OR EXTRA_LEISTUNGS_NR=" + sitzTypNr);
    cmds.add("DELETE FROM " + AmbOS_SitzTyp_Dokument_Plan.tableName + " WHERE SITZTYP_ID=" + sitzTypNr);
    cmds.add("DELETE FROM " + AmbOS_Sitzungstyp_Meldung.tableName + " WHERE EBENE_3=" + sitzTypNr);
    // Equivalences are removed in both directions.
    cmds.add("DELETE FROM " + AmbOS_AequivalentSitztypen.tableName + " WHERE SITZUNGSTYP1=" + sitzTypNr
        + " OR SITZUNGSTYP2=" + sitzTypNr);
    for (int i = 0; i < cmds.size(); i++) {
      session.ds.executeCommand((String) cmds.elementAt(i), session);
    }
    // The test-plan prototype rows go last, and then the cached roles and billing-code count are
    // reset whatever the commands returned.
    deleteTestPlan(session);
    rollenIds = new Vector();
    abrechnungsZiffernAnzahl = 0;
  }

  // ---------------------------------------------------------------- Testplan-Prototyp (ZPT_TESTPLAN_PROT)

  private String testplanWhere(int bearb, int ablaufPrototypNr) {
    // Shared WHERE clause, so reading and replacing one role's plan in one flow prototype address
    // the same rows.
    return "SITZTYP_NR=" + sitzTypNr + " AND BEARBEITER=" + bearb + " AND ABLAUF_PROTOTYP_NR=" + ablaufPrototypNr;
  }

  /**
   * Testplan der Rolle bearb im Ablaufplanprototyp: Stelle (Integer 1, 2, ...) -> Fragebogen-Nummer
   * (Integer)
   */
  public Hashtable getTestplan(int bearb, int ablaufPrototypNr, AmbOS_Session session) {
    // Rows arrive sorted by REINFOLGE, but the keys are renumbered by position: stored positions
    // 2, 5 and 9 become keys 1, 2 and 3.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Testplan_Prot.tableName, "*", testplanWhere(bearb, ablaufPrototypNr),
        "ORDER BY REINFOLGE").getObjectArray();
    Hashtable plan = new Hashtable();
    for (int i = 0; i < vec.size(); i++) {
      plan.put(Integer.valueOf(i + 1), Integer.valueOf(((AmbOS_Testplan_Prot) vec.elementAt(i)).getTest_nr()));
    }
    return plan;
  }

  /** speichert den Testplan (Stelle -> Fragebogen-Nummer) der Rolle bearb im Ablaufplanprototyp */
  public void setTestplan(Hashtable plan, int bearb, int ablaufPrototypNr, AmbOS_Session session) {
    Vector cmds = new Vector();
    cmds.add("DELETE FROM " + AmbOS_Testplan_Prot.tableName + " WHERE " + testplanWhere(bearb, ablaufPrototypNr));
    // Only keys 1 through plan.size() are read and missing keys are skipped, so the plan should
    // use consecutive keys as getTestplan produces them; each row written takes its key as
    // REINFOLGE.
    for (int i = 1; i <= plan.size(); i++) {
      Integer testNr = (Integer) plan.get(Integer.valueOf(i));
      if (testNr != null) {
        cmds.add("INSERT INTO " + AmbOS_Testplan_Prot.tableName + "(SITZTYP_NR,BEARBEITER,ABLAUF_PROTOTYP_NR,REINFOLGE,TEST_NR)"
            + " values(" + sitzTypNr + "," + bearb + "," + ablaufPrototypNr + "," + i + "," + testNr + ")");
      }
    }
    // The delete and the inserts go as one batch; the returned success flag is not looked at here.
    session.ds.executeCommandsOk(cmds, session);
  }

  /** gleicher Testplan der Rolle im Ablaufplanprototyp wie beim Typ andererTyp */
  public boolean equalsIntTestplan(AmbOS_Sitzungstyp andererTyp, int bearb, int ablaufPrototypNr, AmbOS_Session session) {
    // Compares both plans as position-to-test maps, so the same tests in the same order are equal
    // even when the stored REINFOLGE values differ.
    return getTestplan(bearb, ablaufPrototypNr, session).equals(andererTyp.getTestplan(bearb, ablaufPrototypNr, session));
  }

  /** alle Eintraege (AmbOS_Testplan_Prot) des Testplans im Ablaufplanprototyp, alle Rollen */
  public Vector getAlleTestsInTestplanForAblPT(int ablaufPrototypNr, AmbOS_Session session) {
    // Sorted by role and then by position, so each role's entries come out as one contiguous
    // block.
    return new AmbOS_DataSource(session, AmbOS_Testplan_Prot.tableName, "*", "SITZTYP_NR=" + sitzTypNr
        + " AND ABLAUF_PROTOTYP_NR=" + ablaufPrototypNr, "ORDER BY BEARBEITER, REINFOLGE").getObjectArray();
  }

  /** der Typ hat in irgendeinem Ablaufplanprototyp einen Testplan */
  public boolean isTestplanvorhandenUeberHaupt(AmbOS_Session session) {
    // Counts across all roles and flow prototypes; a null result counts as no plan.
    Object o = session.ds.getValueObject(AmbOS_Testplan_Prot.tableName, "COUNT(*)", session, "SITZTYP_NR=" + sitzTypNr);
    return o != null && ((Number) o).intValue() > 0;
  }

  /** loescht den Testplan-Prototyp des Typs (alle Rollen und Ablaufplanprototypen) */
  public void deleteTestPlan(AmbOS_Session session) {
    session.ds.executeCommand("DELETE FROM " + AmbOS_Testplan_Prot.tableName + " WHERE SITZTYP_NR=" + sitzTypNr, session);
  }

  /** Nachrichten (AmbOS_Mail_Kriterien) zu Antworten im Fragebogen testNr der Rolle bearb in diesem Typ */
  public Vector getNachrichtFuerTestUndBearb(AmbOS_Session session, int testNr, int bearb) {
    return new AmbOS_DataSource(session, AmbOS_Mail_Kriterien.tableName, "*", "SITZTYP_NR=" + sitzTypNr + " AND TEST_NR="
        + testNr + " AND ROLLEN_NR=" + bearb, "ORDER BY ID").getObjectArray();
  }

  /** die Bezugspersonen-Rollen (AmbOS_Rollen) unter den Bearbeitern dieses Typs */
  public Vector getBezugspersonRollen(AmbOS_Session session) {
    // Filters the dictionary's cached role list, keeping roles flagged as reference persons that
    // also appear in this type's cached role numbers.
    Vector alle = AmbOS_Session.smallTableDict.getRollenVec();
    Vector vec = new Vector();
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) alle.elementAt(i);
      if (rolle.istBezugsPerson() && isBearbeiter(rolle.getRollenNr())) {
        vec.add(rolle);
      }
    }
    return vec;
  }

  // ---------------------------------------------------------------- Werte

  public int getSitzTypNr() {
    return sitzTypNr;
  }

  public void setSitzTypNr(int sitzTypNr) {
    this.sitzTypNr = sitzTypNr;
  }

  public String getName() {
    return sitzungstypName;
  }

  public String getSitzungstypName() {
    return sitzungstypName;
  }

  public void setSitzungstypName(String sitzungstypName) {
    this.sitzungstypName = sitzungstypName;
  }

  public int getSitzungstypen_kat2() {
    return sitzungstypen_kat2;
  }

  public void setSitzungstypen_kat2(int sitzungstypen_kat2) {
    this.sitzungstypen_kat2 = sitzungstypen_kat2;
  }

  public String getRechnungsName() {
    return rechnungsName;
  }

  /** Name auf der Rechnung; ohne eigenen Rechnungsnamen der Name des Typs */
  public String getRechnungsNameFuerRechnung() {
    if (rechnungsName == null || rechnungsName.trim().equals("")) {
      return sitzungstypName;
    }
    return rechnungsName;
  }

  public void setRechnungsName(String rechnungsName) {
    this.rechnungsName = rechnungsName;
  }

  public String getKuerzel() {
    return kuerzel;
  }

  public void setKuerzel(String kuerzel) {
    this.kuerzel = kuerzel;
  }

  public int getDvd_RueckgabeFrist() {
    return dvd_RueckgabeFrist;
  }

  public void setDvd_RueckgabeFrist(int dvd_RueckgabeFrist) {
    this.dvd_RueckgabeFrist = dvd_RueckgabeFrist;
  }

  public int getZeitEinheit() {
    return zeitEinheit;
  }

  public void setZeitEinheit(int zeitEinheit) {
    this.zeitEinheit = zeitEinheit;
  }

  /** Uhrzeit und Dauer muessen eingegeben werden */
  public boolean getZeitFlagBol() {
    return "J".equals(timeFlag);
  }

  public void setTimeFlag(String timeFlag) {
    this.timeFlag = timeFlag;
  }

  public boolean getVideoFlagBol() {
    return "J".equals(videoFlag);
  }

  public void setVideoFlag(String videoFlag) {
    this.videoFlag = videoFlag;
  }

  public void setMerkmal_jaNein(String merkmal_jaNein) {
    this.merkmal_jaNein = merkmal_jaNein;
  }

  public boolean getHelbeEinheitBol() {
    return "J".equals(helbeEinheit);
  }

  public void setHelbeEinheit(String helbeEinheit) {
    this.helbeEinheit = helbeEinheit;
  }

  /** nach dem Eintragen wird automatisch eine weitere Sitzung dieses Typs eingefuegt */
  public boolean istAutoInsert() {
    return "J".equals(autoInsert);
  }

  public void setAutoInsert(String autoInsert) {
    this.autoInsert = autoInsert;
  }

  /** ... aber nur, solange bewilligtes Kontingent vorhanden ist */
  public boolean istAutoInsertAbhVonBewillKonti() {
    return "J".equals(autoInsertAbhVonBewillKonti);
  }

  public void setAutoInsertAbhVonBewillKonti(String autoInsertAbhVonBewillKonti) {
    this.autoInsertAbhVonBewillKonti = autoInsertAbhVonBewillKonti;
  }

  /** so viele Sitzungen dieses Typs darf ein Dienstleister an einem Tag eintragen; 0 = beliebig */
  public int getAnEinemTagErlaubt() {
    return anEinemTagErlaubt;
  }

  public void setAnEinemTagErlaubt(int anEinemTagErlaubt) {
    this.anEinemTagErlaubt = anEinemTagErlaubt;
  }

  public void setAenderungsdatum(Date aenderungsdatum) {
    this.aenderungsdatum = aenderungsdatum;
  }
}
