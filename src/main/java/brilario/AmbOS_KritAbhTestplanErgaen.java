package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Regel des Projekts PROJEKT_NR (ZPT_KRIT_TESTPLAN_ERG, IDs aus KRIT_ABHAEGAEN_TESTPLAN_SEQ):
 * steht im ausgefuellten Fragebogen TEST_ID die Antwort auf das Item ITEM_NR im Verhaeltnis
 * KRITERIUM zum Wert ANTWORT, werden ihre Fragebogen (AmbOS_KritAbhTestplan2Test) in derselben
 * Sitzung gleich anschliessend vorgelegt. Nur aktive Regeln ('J').
 */
public class AmbOS_KritAbhTestplanErgaen extends BrilaRio {
  public int id = 0;
  public int projektNr = 0;
  public int testId = 0;
  public int itemNr = 0;
  public String kriterium = "";
  public double antwort = 0;
  public String aktiv = "J";

  public final static String tableName = "ZPT_KRIT_TESTPLAN_ERG";

  public AmbOS_KritAbhTestplanErgaen() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_KRIT_TESTPLAN_ERG("
  +"ID INTEGER PRIMARY KEY,"
  +"PROJEKT_NR INTEGER,"
  +"TEST_ID INTEGER,"
  +"ITEM_NR INTEGER,"
  +"KRITERIUM VARCHAR(20),"
  +"ANTWORT DOUBLE PRECISION,"
  +"AKTIV CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KRIT_TESTPLAN_ERG(ID,PROJEKT_NR,TEST_ID,ITEM_NR,KRITERIUM,ANTWORT,AKTIV) values("
  +id+","+projektNr+","+testId+","+itemNr+","+sqlString(kriterium)+","+antwort+","+sqlString(aktiv)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_KRIT_TESTPLAN_ERG SET PROJEKT_NR="+projektNr+",TEST_ID="+testId+",ITEM_NR="+itemNr
  +",KRITERIUM="+sqlString(kriterium)+",ANTWORT="+antwort+",AKTIV="+sqlString(aktiv)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_KRIT_TESTPLAN_ERG WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  projektNr = rs.getInt("PROJEKT_NR");
  testId = rs.getInt("TEST_ID");
  itemNr = rs.getInt("ITEM_NR");
  kriterium = AmbOS_Test.nichtNull(rs.getString("KRITERIUM"));
  antwort = rs.getDouble("ANTWORT");
  aktiv = AmbOS_Test.nichtNull(rs.getString("AKTIV"));
}

  /** true, wenn die Test-Sitzung (des Fragebogens der Regel) die Bedingung erfuellt */
  public boolean istBedGueltig(AmbOS_Testsession ts, AmbOS_Session session) {
    return ts.getTestID() == testId && ts.istAnswerForItemNoAndValue(session, itemNr, kriterium, antwort);
  }

  /** Die Fragebogen (AmbOS_KritAbhTestplan2Test), die die Regel ergaenzt */
  public Vector getTestplanErg(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_KritAbhTestplan2Test.tableName, "*", "REGEL_ID=" + id, "ORDER BY REINFOLGE")
        .getObjectArray();
  }
}
