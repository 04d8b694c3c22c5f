/*
 * Holds one rule of ZPT_KRIT_ABH_ERG_TESTPLAN and decides whether a completed test session
 * triggers it. istBedingungGueltig first checks the questionnaire number, then loads the rule's
 * conditions through getBedingungsVec and combines each condition's istErfuellt result with AND or
 * OR, passing istSubTest along. The conditions and the questionnaires to add (getTestVec) sit in
 * separate tables keyed by this rule's id, so id must be set before those lookups or
 * executeDeleteAlleBedCmd. The usual SQL builders and setValues map the rule's own columns.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Regel des Projekts F_PROJEKT_NR (ZPT_KRIT_ABH_ERG_TESTPLAN, IDs aus
 * KRIT_ABHAEGAEN_TESTPLAN_SEQ): erfuellt eine ausgefuellte Test-Sitzung des Fragebogens
 * FRAGEBOGEN_NR ihre Bedingungen (UND: alle, ODER: eine; SUBTEST 'J': die Bedingungen gelten
 * Subtestwerten), kommen ihre Fragebogen (AmbOS_KritAbh_Tests) in den Testplan der
 * Bearbeiter-Rolle BEARBEITER der offenen Sitzungen des Typs SITZTYP_NR. Nur aktive Regeln ('J').
 */
public class AmbOS_KritAbh_Erg_Von_Testplan extends BrilaRio {
  public int id = 0;
  public int fProjektNr = 0;
  public int frageBogenNr = 0;
  /**
   * istSubTest is true only for exactly "J"; any other value, including "", counts as false.
   */
  public String subTest = "N";
  /**
   * Compared with "ODER" ignoring case; every other value, including "UND" and "", is treated as
   * AND.
   */
  public String verknuepfung = "UND";
  public String aktiv = "J";
  /**
   * Field names differ from their columns: this one is SITZTYP_NR and the next one is BEARBEITER.
   */
  public int sitzungsTypNrTestPlanToChange = 0;
  public int bearbeiterTestPlanToChange = 0;

  public final static String tableName = "ZPT_KRIT_ABH_ERG_TESTPLAN";

  public AmbOS_KritAbh_Erg_Von_Testplan() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_KRIT_ABH_ERG_TESTPLAN("
  +"ID INTEGER PRIMARY KEY,"
  +"F_PROJEKT_NR INTEGER,"
  +"FRAGEBOGEN_NR INTEGER,"
  +"SUBTEST CHAR(1),"
  +"VERKNUEPFUNG VARCHAR(4),"
  +"AKTIV CHAR(1),"
  +"SITZTYP_NR INTEGER,"
  +"BEARBEITER INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KRIT_ABH_ERG_TESTPLAN(ID,F_PROJEKT_NR,FRAGEBOGEN_NR,SUBTEST,VERKNUEPFUNG,AKTIV,SITZTYP_NR,BEARBEITER) values("
  +id+","+fProjektNr+","+frageBogenNr+","+sqlString(subTest)+","+sqlString(verknuepfung)+","+sqlString(aktiv)+","
  +sitzungsTypNrTestPlanToChange+","+bearbeiterTestPlanToChange+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_KRIT_ABH_ERG_TESTPLAN SET F_PROJEKT_NR="+fProjektNr+",FRAGEBOGEN_NR="+frageBogenNr
  +",SUBTEST="+sqlString(subTest)+",VERKNUEPFUNG="+sqlString(verknuepfung)+",AKTIV="+sqlString(aktiv)
  +",SITZTYP_NR="+sitzungsTypNrTestPlanToChange+",BEARBEITER="+bearbeiterTestPlanToChange+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_KRIT_ABH_ERG_TESTPLAN WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  fProjektNr = rs.getInt("F_PROJEKT_NR");
  frageBogenNr = rs.getInt("FRAGEBOGEN_NR");
  subTest = AmbOS_Test.nichtNull(rs.getString("SUBTEST"));
  verknuepfung = AmbOS_Test.nichtNull(rs.getString("VERKNUEPFUNG"));
  aktiv = AmbOS_Test.nichtNull(rs.getString("AKTIV"));
  sitzungsTypNrTestPlanToChange = rs.getInt("SITZTYP_NR");
  bearbeiterTestPlanToChange = rs.getInt("BEARBEITER");
}

  /** Die Bedingungen der Regel */
  public Vector getBedingungsVec(AmbOS_Session session) {
    // Conditions come ordered by ITEM_NR, which is the order in which istBedingungGueltig tests
    // them and so decides where it can stop early.
    return new AmbOS_DataSource(session, AmbOS_KritAbh_Erg_Von_TestplanBedingung.tableName, "*", "REGEL_ID=" + id,
        "ORDER BY ITEM_NR").getObjectArray();
  }

  /** loescht alle Bedingungen der Regel */
  public boolean executeDeleteAlleBedCmd(AmbOS_Session session) {
    // Removes all conditions of the rule in one statement and leaves the rule row and its
    // questionnaires in place; getDeleteCmd removes only the rule row, so deleting a rule
    // completely needs both.
    return session.ds.executeCommand("DELETE FROM " + AmbOS_KritAbh_Erg_Von_TestplanBedingung.tableName + " WHERE REGEL_ID=" + id,
        session);
  }

  /** Die Fragebogen (AmbOS_KritAbh_Tests), die die Regel einfuegt */
  public Vector getTestVec(AmbOS_Session session) {
    // The questionnaires are linked through KRITERIEN_ID, not REGEL_ID, and come ordered by
    // TEST_ID.
    return new AmbOS_DataSource(session, AmbOS_KritAbh_Tests.tableName, "*", "KRITERIEN_ID=" + id, "ORDER BY TEST_ID")
        .getObjectArray();
  }

  /**
   * true, wenn die Test-Sitzung die Bedingungen erfuellt: bei ODER eine, sonst alle. Eine Regel
   * ohne Bedingungen oder fuer einen anderen Fragebogen gilt nicht.
   */
  public boolean istBedingungGueltig(AmbOS_Testsession ts, AmbOS_Session session) {
    // Checked first, so a session of another questionnaire is rejected without running a query.
    if (ts.getTestID() != frageBogenNr)
      return false;
    Vector bedingungen = getBedingungsVec(session);
    // Without this check, AND would return true for a rule with no conditions, because the loop
    // would run zero times.
    if (bedingungen.size() == 0)
      return false;
    boolean oder = verknuepfung.toUpperCase().equals("ODER");
    // The loop stops at the first condition that decides the result: under OR the first one
    // fulfilled, under AND the first one failing. Example: with A fulfilled and B failing, OR
    // returns true at A and AND returns false at B.
    for (int i = 0; i < bedingungen.size(); i++) {
      boolean erfuellt = ((AmbOS_KritAbh_Erg_Von_TestplanBedingung) bedingungen.elementAt(i)).istErfuellt(ts, istSubTest(), session);
      if (oder && erfuellt)
        return true;
      if (!oder && !erfuellt)
        return false;
    }
    // Reached only when no condition decided early: under AND every condition held, giving true;
    // under OR none held, giving false.
    return !oder;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setFProjektNr(int fProjektNr) {
    this.fProjektNr = fProjektNr;
  }

  public int getFrageBogenNr() {
    return frageBogenNr;
  }

  public void setFrageBogenNr(int frageBogenNr) {
    this.frageBogenNr = frageBogenNr;
  }

  public boolean istSubTest() {
    return subTest.equals("J");
  }

  public void setSubTest(String subTest) {
    this.subTest = subTest;
  }

  public String getVerknuepfung() {
    return verknuepfung;
  }

  public void setVerknuepfung(String verknuepfung) {
    this.verknuepfung = verknuepfung;
  }

  public boolean istAktiv() {
    // Only exactly "J" is active; "N", "" or a lowercase "j" are not.
    return aktiv.equals("J");
  }

  public void setAktiv(String aktiv) {
    this.aktiv = aktiv;
  }

  public int getSitzungsTypNrTestPlanToChange() {
    return sitzungsTypNrTestPlanToChange;
  }

  public void setSitzungsTypNrTestPlanToChange(int sitzungsTypNrTestPlanToChange) {
    this.sitzungsTypNrTestPlanToChange = sitzungsTypNrTestPlanToChange;
  }

  public int getBearbeiterTestPlanToChange() {
    return bearbeiterTestPlanToChange;
  }

  public void setBearbeiterTestPlanToChange(int bearbeiterTestPlanToChange) {
    this.bearbeiterTestPlanToChange = bearbeiterTestPlanToChange;
  }
}
