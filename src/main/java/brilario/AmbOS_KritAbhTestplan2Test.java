/*
 * Maps one row of ZPT_KRIT_TESTPLAN_ERG_TEST, a questionnaire that a rule adds, where the pair
 * regelId and testid is unique and serves as the delete key, while reinfolge only sets the order
 * in which the rule lists its questionnaires.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Ein Fragebogen (TEST_ID), den die Regel REGEL_ID (AmbOS_KritAbhTestplanErgaen) an der Stelle REINFOLGE ergaenzt */
public class AmbOS_KritAbhTestplan2Test extends BrilaRio {
  public int regelId = 0;
  public int reinfolge = 0;
  public int testid = 0;

  public final static String tableName = "ZPT_KRIT_TESTPLAN_ERG_TEST";

  public AmbOS_KritAbhTestplan2Test() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_KRIT_TESTPLAN_ERG_TEST("
  +"REGEL_ID INTEGER,"
  +"REINFOLGE INTEGER,"
  +"TEST_ID INTEGER,"
  +"CONSTRAINT ZPT_KRIT_TESTPLAN_ERG_TEST_UK UNIQUE(REGEL_ID,TEST_ID))";
}

@Override
public String getInsertCmd(){
  // The column TEST_ID is filled from the field testid.
  return "INSERT INTO ZPT_KRIT_TESTPLAN_ERG_TEST(REGEL_ID,REINFOLGE,TEST_ID) values("+regelId+","+reinfolge+","+testid+")";
}

@Override
public String getDeleteCmd(){
  // reinfolge is not part of the key, so the entry is deleted whatever its position.
  return "DELETE FROM ZPT_KRIT_TESTPLAN_ERG_TEST WHERE REGEL_ID="+regelId+" AND TEST_ID="+testid;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  regelId = rs.getInt("REGEL_ID");
  reinfolge = rs.getInt("REINFOLGE");
  testid = rs.getInt("TEST_ID");
}

  public int getTestid() {
    return testid;
  }
}
