/*
 * Maps a row of ZPT_TESTPLAN_PROT, which has no ID column: a row is identified by sitztyp_nr,
 * bearbeiter, ablauf_prototyp_nr and reinfolge together. schluessel builds the WHERE clause from
 * these four for both update and delete, so an update can change only test_nr.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Ein Eintrag im Testplan-Prototyp eines Sitzungstyps (ZPT_TESTPLAN_PROT): im
 * Ablaufplan-Prototyp ABLAUF_PROTOTYP_NR fuellt die Bearbeiter-Rolle BEARBEITER in Sitzungen des
 * Typs SITZTYP_NR an der Stelle REINFOLGE den Fragebogen TEST_NR aus.
 */
public class AmbOS_Testplan_Prot extends BrilaRio {
  public int sitztyp_nr = 0;
  public int bearbeiter = 0;
  public int ablauf_prototyp_nr = 0;
  public int reinfolge = 0;
  public int test_nr = 0;

  public final static String tableName = "ZPT_TESTPLAN_PROT";

  public AmbOS_Testplan_Prot() {
  }

@Override
public String getCreateCmdPG(){
  // The unique constraint on the four key columns makes a second insert for the same place fail,
  // so each position of a plan holds exactly one test.
  return "CREATE TABLE ZPT_TESTPLAN_PROT("
  +"SITZTYP_NR INTEGER,"
  +"BEARBEITER INTEGER,"
  +"ABLAUF_PROTOTYP_NR INTEGER,"
  +"REINFOLGE INTEGER,"
  +"TEST_NR INTEGER,"
  +"CONSTRAINT ZPT_TESTPLAN_PROT_UK UNIQUE(SITZTYP_NR,BEARBEITER,ABLAUF_PROTOTYP_NR,REINFOLGE))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_TESTPLAN_PROT(SITZTYP_NR,BEARBEITER,ABLAUF_PROTOTYP_NR,REINFOLGE,TEST_NR) values("
  +sitztyp_nr+","+bearbeiter+","+ablauf_prototyp_nr+","+reinfolge+","+test_nr+")";
}

@Override
public String getUpdateCmd(){
  // Changing a key field before this call moves the update to another row; with reinfolge 3 and
  // test_nr 12 the command sets TEST_NR=12 where REINFOLGE=3 and the other three keys match.
  return "UPDATE ZPT_TESTPLAN_PROT SET TEST_NR="+test_nr+" WHERE "+schluessel();
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_TESTPLAN_PROT WHERE "+schluessel();
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  sitztyp_nr = rs.getInt("SITZTYP_NR");
  bearbeiter = rs.getInt("BEARBEITER");
  ablauf_prototyp_nr = rs.getInt("ABLAUF_PROTOTYP_NR");
  reinfolge = rs.getInt("REINFOLGE");
  test_nr = rs.getInt("TEST_NR");
}

  /**
   * The four conditions are joined with AND, so a row matches only if all four key values are
   * equal.
   */
  private String schluessel() {
    return "SITZTYP_NR="+sitztyp_nr+" AND BEARBEITER="+bearbeiter+" AND ABLAUF_PROTOTYP_NR="+ablauf_prototyp_nr
      +" AND REINFOLGE="+reinfolge;
  }

  public int getTest_nr() {
    return test_nr;
  }
}
