/*
 * Stores one row of AMBOS_TESTAUSWAHL_KRET and builds its SQL; unlike the neighbouring row classes
 * it can also run its own insert and delete through session.ds. No matching of answers happens
 * here: the object only carries the numbers of the rule (test, item, answer value, test to insert,
 * session types, role) and the active flag, which other code reads through the getters and
 * istAktiv.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Ein Testauswahl-Kriterium eines Projekts (AMBOS_TESTAUSWAHL_KRET): hat beim Fragebogen
 * TESTAUSWAHL_TEST in einer Sitzung des Typs BEI_SITZTYP das Item ITEMNR die Antwort
 * ANTWORT_VALUE, dann kommt der Fragebogen TEST2INSERT in den Testplan der Bearbeiter-Rolle
 * BEI_BEARBEITER der Sitzungen des Typs IN_SITZTYP. Nur aktive Kriterien ('J') gelten.
 */
public class AmbOS_Testauswahl_Krit extends BrilaRio {
  public int id = 0;
  public int beiProjektId = 0;
  public int beiSitzTyp = 0;
  public int testauswahlTest = 0;
  public int itemNr = 0;
  /**
   * Goes into the SQL text as Java's string form of the double, so an answer value of 2 is written
   * as 2.0.
   */
  public double antwortValue = 0;
  public int test2Insert = 0;
  public int inSitzTyp = 0;
  public int beiBearbeiter = 0;
  /**
   * The default 'J' is the only value istAktiv accepts.
   */
  public String aktiv = "J";

  public final static String tableName = "AMBOS_TESTAUSWAHL_KRET";

  public AmbOS_Testauswahl_Krit() {
  }

@Override
public String getCreateCmdPG(){
  // No unique constraint or foreign key, so the same rule can be stored twice under different IDs.
  return "CREATE TABLE AMBOS_TESTAUSWAHL_KRET("
  +"ID INTEGER PRIMARY KEY,"
  +"BEI_PROJEKTID INTEGER,"
  +"BEI_SITZTYP INTEGER,"
  +"TESTAUSWAHL_TEST INTEGER,"
  +"ITEMNR INTEGER,"
  +"ANTWORT_VALUE DOUBLE PRECISION,"
  +"TEST2INSERT INTEGER,"
  +"IN_SITZTYP INTEGER,"
  +"BEI_BEARBEITER INTEGER,"
  +"AKTIV CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_TESTAUSWAHL_KRET(ID,BEI_PROJEKTID,BEI_SITZTYP,TESTAUSWAHL_TEST,ITEMNR,ANTWORT_VALUE,TEST2INSERT,IN_SITZTYP,BEI_BEARBEITER,AKTIV) values("
  +id+","+beiProjektId+","+beiSitzTyp+","+testauswahlTest+","+itemNr+","+antwortValue+","+test2Insert+","+inSitzTyp+","
  +beiBearbeiter+","+sqlString(aktiv)+")";
}

@Override
public String getUpdateCmd(){
  // Rewrites every column except ID, including AKTIV, from the current fields.
  return "UPDATE AMBOS_TESTAUSWAHL_KRET SET BEI_PROJEKTID="+beiProjektId+",BEI_SITZTYP="+beiSitzTyp
  +",TESTAUSWAHL_TEST="+testauswahlTest+",ITEMNR="+itemNr+",ANTWORT_VALUE="+antwortValue+",TEST2INSERT="+test2Insert
  +",IN_SITZTYP="+inSitzTyp+",BEI_BEARBEITER="+beiBearbeiter+",AKTIV="+sqlString(aktiv)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_TESTAUSWAHL_KRET WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  beiProjektId = rs.getInt("BEI_PROJEKTID");
  beiSitzTyp = rs.getInt("BEI_SITZTYP");
  testauswahlTest = rs.getInt("TESTAUSWAHL_TEST");
  itemNr = rs.getInt("ITEMNR");
  antwortValue = rs.getDouble("ANTWORT_VALUE");
  test2Insert = rs.getInt("TEST2INSERT");
  inSitzTyp = rs.getInt("IN_SITZTYP");
  beiBearbeiter = rs.getInt("BEI_BEARBEITER");
  // A NULL AKTIV becomes an empty string, which istAktiv treats as inactive; AmbOS_Test.isAktive,
  // by contrast, counts an empty flag as active.
  aktiv = AmbOS_Test.nichtNull(rs.getString("AKTIV"));
}

  /**
   * Returns whatever executeCommand reports; no ID is allocated here, so id must already hold the
   * new key.
   */
  public boolean executeInsertCmd(AmbOS_Session session) {
    return session.ds.executeCommand(getInsertCmd(), session);
  }

  /**
   * Deletes by ID alone; with id still at its default 0, only a row with ID 0 would be hit.
   */
  public boolean executeDeleteCmd(AmbOS_Session session) {
    return session.ds.executeCommand(getDeleteCmd(), session);
  }

  /**
   * Only the exact string "J" counts: "j", "N" and "" are all inactive. setValues trims, but
   * setAktiv stores its argument unchanged, so "J " set there is inactive until the row is read
   * again.
   */
  public boolean istAktiv() {
    return aktiv.equals("J");
  }

  public void setAktiv(String aktiv) {
    this.aktiv = aktiv;
  }

  public int getId() {
    return id;
  }

  public int getBeiSitzTyp() {
    return beiSitzTyp;
  }

  public void setBeiSitzTyp(int beiSitzTyp) {
    this.beiSitzTyp = beiSitzTyp;
  }

  public int getTestauswahlTest() {
    return testauswahlTest;
  }

  public void setTestauswahlTest(int testauswahlTest) {
    this.testauswahlTest = testauswahlTest;
  }

  public int getItemNr() {
    return itemNr;
  }

  public void setItemNr(int itemNr) {
    this.itemNr = itemNr;
  }

  public double getAntwortValue() {
    return antwortValue;
  }

  public void setAntwortValue(double antwortValue) {
    this.antwortValue = antwortValue;
  }

  public int getTest2Insert() {
    return test2Insert;
  }

  public void setTest2Insert(int test2Insert) {
    this.test2Insert = test2Insert;
  }

  public int getInSitzTyp() {
    return inSitzTyp;
  }

  public void setInSitzTyp(int inSitzTyp) {
    this.inSitzTyp = inSitzTyp;
  }

  public int getBeiBearbeiter() {
    return beiBearbeiter;
  }

  public void setBeiBearbeiter(int beiBearbeiter) {
    this.beiBearbeiter = beiBearbeiter;
  }
}
