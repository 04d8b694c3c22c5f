/*
 * Maps one row of ZPT_KRIT_ABH_ERG_TESTPLAN_BED to public fields and builds its CREATE, INSERT and
 * DELETE statements as SQL text from those fields. setValues fills the fields from a query row,
 * and istErfuellt checks a test session against the stored item number, operator and value.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Bedingung der Regel REGEL_ID (AmbOS_KritAbh_Erg_Von_Testplan): die Antwort auf das Item
 * ITEM_NR (bei einer Subtest-Regel: der Wert des Subtests ITEM_NR) steht im Verhaeltnis
 * KRITERIUM_OP ("<", "=", ">", "beantwortet") zum Wert ANTWORT.
 */
public class AmbOS_KritAbh_Erg_Von_TestplanBedingung extends BrilaRio {
  public int regel_id = 0;
  public int itemNr = 0;
  public String kriterienOp = "";
  public double antwort = 0;

  public final static String tableName = "ZPT_KRIT_ABH_ERG_TESTPLAN_BED";

  public AmbOS_KritAbh_Erg_Von_TestplanBedingung() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_KRIT_ABH_ERG_TESTPLAN_BED("
  +"REGEL_ID INTEGER,"
  +"ITEM_NR INTEGER,"
  +"KRITERIUM_OP VARCHAR(20),"
  +"ANTWORT DOUBLE PRECISION)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KRIT_ABH_ERG_TESTPLAN_BED(REGEL_ID,ITEM_NR,KRITERIUM_OP,ANTWORT) values("
  +regel_id+","+itemNr+","+sqlString(kriterienOp)+","+antwort+")";
}

@Override
public String getDeleteCmd(){
  // The table has no key, so all four columns pick the row; any duplicate rows with the same four
  // values are deleted together. ANTWORT is compared as a double written by string concatenation,
  // so the written value must match the stored one exactly.
  return "DELETE FROM ZPT_KRIT_ABH_ERG_TESTPLAN_BED WHERE REGEL_ID="+regel_id+" AND ITEM_NR="+itemNr
  +" AND KRITERIUM_OP="+sqlString(kriterienOp)+" AND ANTWORT="+antwort;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  regel_id = rs.getInt("REGEL_ID");
  itemNr = rs.getInt("ITEM_NR");
  kriterienOp = AmbOS_Test.nichtNull(rs.getString("KRITERIUM_OP"));
  antwort = rs.getDouble("ANTWORT");
}

  public boolean executeInsertCmd(AmbOS_Session session) {
    return session.ds.executeCommand(getInsertCmd(), session);
  }

  /** Das Item ITEM_NR des Fragebogens oder null */
  public AmbOS_Item getItem(int frageBogenNr, AmbOS_Session session) {
    // Looks the item up by questionnaire number (TESTID) and this condition's item number
    // (ITEMNO). If several rows share that item number, the ORDER BY ID makes the lowest ID win.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Item.tableName, "*", "TESTID=" + frageBogenNr + " AND ITEMNO=" + itemNr,
        "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Item) vec.elementAt(0) : null;
  }

  /** true, wenn die Test-Sitzung die Bedingung erfuellt (subTest: ITEM_NR ist ein Subtest) */
  boolean istErfuellt(AmbOS_Testsession ts, boolean subTest, AmbOS_Session session) {
    // With subTest the stored operator is applied to the subtest value that the session computes
    // for ITEM_NR; otherwise the session checks its own answer to that item.
    if (subTest)
      return AmbOS_Testsession.vergleiche(ts.getSubtestWert(session, itemNr), kriterienOp, antwort);
    return ts.istAnswerForItemNoAndValue(session, itemNr, kriterienOp, antwort);
  }

  public void setRegel_id(int regel_id) {
    this.regel_id = regel_id;
  }

  public int getItemNr() {
    return itemNr;
  }

  public void setItemNr(int itemNr) {
    this.itemNr = itemNr;
  }

  public String getKriterienOp() {
    return kriterienOp;
  }

  public void setKriterienOp(String kriterienOp) {
    this.kriterienOp = kriterienOp;
  }

  public double getAntwort() {
    return antwort;
  }

  public void setAntwort(double antwort) {
    this.antwort = antwort;
  }
}
