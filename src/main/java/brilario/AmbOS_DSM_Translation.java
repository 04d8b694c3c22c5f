/*
 * Maps one ZPT_DSM_TRANSLATION row to an object: it ties an item of an older test to a scale value
 * of the current DSM questionnaire. The three columns together are the only key, so insert and
 * delete use all of them. The two text lookups query ANSWERSCALEPOINT and ITEM directly and return
 * empty text when nothing matches.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Uebersetzung eines Items eines alten DSM-Fragebogens (TESTID_OLD, ITEMNO_OLD) in einen
 * Skalapunkt (eine Diagnose) des aktuellen DSM-Fragebogens (Tabelle ZPT_DSM_TRANSLATION).
 */
public class AmbOS_DSM_Translation extends BrilaRio {
  public int testIdOld = 0;
  public int itemNoOld = 0;
  /**
   * Starts at 0 rather than null; setValues wraps whatever getDouble returns, and JDBC's getDouble
   * gives 0 for NULL, so a NULL column also becomes 0.0.
   */
  public Double scalePointNew = Double.valueOf(0);

  public final static String tableName = "ZPT_DSM_TRANSLATION";

  public AmbOS_DSM_Translation() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_DSM_TRANSLATION("
  +"TESTID_OLD INTEGER,"
  +"ITEMNO_OLD INTEGER,"
  +"SCALE_POINT_NEW DOUBLE PRECISION,"
  +"CONSTRAINT ZPT_DSM_TRANSLATION_UK UNIQUE(TESTID_OLD,ITEMNO_OLD,SCALE_POINT_NEW))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_DSM_TRANSLATION(TESTID_OLD,ITEMNO_OLD,SCALE_POINT_NEW) values("
  +testIdOld+","+itemNoOld+","+scalePointNew+")";
}

@Override
public String getDeleteCmd(){
  // scalePointNew is printed as a double, for example 5.0, and compared with the DOUBLE PRECISION
  // column, so a stored 5 still matches.
  return "DELETE FROM ZPT_DSM_TRANSLATION WHERE TESTID_OLD="+testIdOld+" AND ITEMNO_OLD="+itemNoOld
  +" AND SCALE_POINT_NEW="+scalePointNew;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  testIdOld = rs.getInt("TESTID_OLD");
  itemNoOld = rs.getInt("ITEMNO_OLD");
  scalePointNew = Double.valueOf(rs.getDouble("SCALE_POINT_NEW"));
}

  public int getTestIdOld() {
    return testIdOld;
  }

  public void setTestIdOld(Integer testIdOld) {
    // Unboxing throws a NullPointerException for a null Integer; the same holds for setItemNoOld.
    this.testIdOld = testIdOld.intValue();
  }

  public int getItemNoOld() {
    return itemNoOld;
  }

  public void setItemNoOld(Integer itemNoOld) {
    this.itemNoOld = itemNoOld.intValue();
  }

  public Double getScalePointNew() {
    return scalePointNew;
  }

  /** Text der Diagnose (Skala 1 des aktuellen DSM-Fragebogens) zum neuen Skalapunkt, "" wenn es keine gibt */
  public String getAnswerScaleText(AmbOS_Session session) {
    // Searches scale 1 of the questionnaire numbered AmbOS_Session.DSM_FB_NR; if several points
    // match, the one with the lowest ID supplies the text.
    Vector vec = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*",
        "TESTID=" + AmbOS_Session.DSM_FB_NR + " AND SCALENO=1 AND SCALEVALUE=" + scalePointNew, "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_AnswerscalePoint) vec.elementAt(0)).getAnswerText() : "";
  }

  /** Frage des alten Items, "" wenn es das Item nicht gibt */
  public String getItemQuestion(AmbOS_Session session) {
    // Looks the item up by the old test id and item number; if several rows match, the lowest ID
    // is used.
    Vector vec = new AmbOS_DataSource(session, "ITEM", "*", "TESTID=" + testIdOld + " AND ITEMNO=" + itemNoOld, "ORDER BY ID")
        .getObjectArray();
    return vec.size() > 0 ? ((AmbOS_Item) vec.elementAt(0)).getItemQuestion() : "";
  }
}
