package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Fragebogen (Test) des Fragebogen-Programms: Name, Kurzbezeichnung und die zwei Ebenen des
 * Testverzeichnisses. Seine Subtests, Items, Antwortskalen und Knoten tragen seine ID als TESTID.
 */
public class AmbOS_Test extends BrilaRio {
  public int id = 0;
  public String testname = "";
  public String testshortlabel = "";
  public String category1 = "";
  public String category2 = "";
  /** 'N' = nicht mehr aktiv; leer gilt als aktiv (vom Designer angelegte Tests) */
  public String aktiv = "J";

  public final static String tableName = "TEST";

  public AmbOS_Test() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE TEST("
  +"ID INTEGER PRIMARY KEY,"
  +"TESTNAME VARCHAR(255),"
  +"TESTSHORTLABEL VARCHAR(64),"
  +"CATEGORY1 VARCHAR(100),"
  +"CATEGORY2 VARCHAR(100),"
  +"AKTIV CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO TEST(ID,TESTNAME,TESTSHORTLABEL,CATEGORY1,CATEGORY2,AKTIV) values("
  +id+","
  +sqlString(testname)+","
  +sqlString(testshortlabel)+","
  +sqlString(category1)+","
  +sqlString(category2)+","
  +sqlString(aktiv)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE TEST SET TESTNAME="+sqlString(testname)
  +",TESTSHORTLABEL="+sqlString(testshortlabel)
  +",CATEGORY1="+sqlString(category1)
  +",CATEGORY2="+sqlString(category2)
  +",AKTIV="+sqlString(aktiv)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM TEST WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  testname = nichtNull(rs.getString("TESTNAME"));
  testshortlabel = nichtNull(rs.getString("TESTSHORTLABEL"));
  category1 = nichtNull(rs.getString("CATEGORY1"));
  category2 = nichtNull(rs.getString("CATEGORY2"));
  aktiv = nichtNull(rs.getString("AKTIV"));
}

  static String nichtNull(String text) {
    return text == null ? "" : text.trim();
  }

  /** Die Beschreibung des Fragebogens (ZPT_FB_BESCHRIBUNG) oder null, wenn es keine gibt */
  public AmbOS_FB_Beschreibung get_beschreibung() {
    AmbOS_Session session = AmbOS_Session.smallTableDict.testSession;
    if (session == null)
      return null;
    Vector vec = new AmbOS_DataSource(session, AmbOS_FB_Beschreibung.tableName, "*", "FB_NR=" + id, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_FB_Beschreibung) vec.elementAt(0) : null;
  }

  /** Die Subtests in der Reihenfolge ihrer Nummer */
  public Vector getSubtests(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Subtest.tableName, "*", "TESTID=" + id, "ORDER BY SUBTESTNO").getObjectArray();
  }

  /** Die Items in der Reihenfolge ihrer Nummer */
  public Vector getItems(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Item.tableName, "*", "TESTID=" + id, "ORDER BY ITEMNO").getObjectArray();
  }

  /** Alle Items des Tests (auch solche ohne Knoten) */
  public Vector getAllItems(AmbOS_Session session) {
    return getItems(session);
  }

  /** Alle Knoten des Testbaums */
  public Vector getAllNodes(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_TestTreeNode.tableName, "*", "TESTID=" + id, "ORDER BY TREENODENO").getObjectArray();
  }

  /** true, wenn der Test schon einmal vollstaendig ausgefuellt wurde */
  public boolean istDurchgefuehrt(AmbOS_Session session) {
    Object anzahl = session.ds.getValueObject(AmbOS_Testsession.tableName, "COUNT(*)", session,
        "TESTID=" + id + " AND TESTCOMPLETED='Y'");
    return anzahl != null && ((Number) anzahl).intValue() > 0;
  }

  public boolean isAktive() {
    return !aktiv.equals("N");
  }

  public Integer getID() {
    return Integer.valueOf(id);
  }

  public int getTest_nr() {
    return id;
  }

  public void setTest_nr(int test_nr) {
    this.id = test_nr;
  }

  public String getTestname() {
    return testname;
  }

  public void setTestname(String testname) {
    this.testname = testname;
  }

  public String getTestshortlabel() {
    return testshortlabel;
  }

  public String getCategory1() {
    return category1;
  }

  public String getCategory2() {
    return category2;
  }
}
