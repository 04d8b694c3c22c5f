/*
 * Maps one row of ZPT_KRIT_ABH_TESTS, a pair of rule id and questionnaire id, and builds its
 * CREATE, INSERT and DELETE statements as SQL text.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Ein Fragebogen (TEST_ID), den die Regel KRITERIEN_ID (AmbOS_KritAbh_Erg_Von_Testplan) in die Testplaene einfuegt */
public class AmbOS_KritAbh_Tests extends BrilaRio {
  public int kriterienID = 0;
  public int testId = 0;

  public final static String tableName = "ZPT_KRIT_ABH_TESTS";

  public AmbOS_KritAbh_Tests() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_KRIT_ABH_TESTS("
  +"KRITERIEN_ID INTEGER,"
  +"TEST_ID INTEGER,"
  +"CONSTRAINT ZPT_KRIT_ABH_TESTS_UK UNIQUE(KRITERIEN_ID,TEST_ID))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KRIT_ABH_TESTS(KRITERIEN_ID,TEST_ID) values("+kriterienID+","+testId+")";
}

@Override
public String getDeleteCmd(){
  // There is no single key column, so the pair of values picks the row to delete.
  return "DELETE FROM ZPT_KRIT_ABH_TESTS WHERE KRITERIEN_ID="+kriterienID+" AND TEST_ID="+testId;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  kriterienID = rs.getInt("KRITERIEN_ID");
  testId = rs.getInt("TEST_ID");
}

  public int getKriterienID() {
    return kriterienID;
  }

  public void setKriterienID(int kriterienID) {
    this.kriterienID = kriterienID;
  }

  public int getTestId() {
    return testId;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }
}
