package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Subtest (Skala) eines Fragebogens. Seine Items tragen seine Nummer (ITEM.SUBTESTNO); die
 * Auswerteregel sagt, wie ihre Antworten zum Subtestwert werden (Mittelwert, sonst Summe).
 */
public class AmbOS_Subtest extends BrilaRio {
  public int id = 0;
  public int testId = 0;
  public int subtestNo = 0;
  public String subtestname = "";
  public String auswertung = "";

  public final static String tableName = "SUBTEST";

  public AmbOS_Subtest() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE SUBTEST("
  +"ID INTEGER PRIMARY KEY,"
  +"TESTID INTEGER,"
  +"SUBTESTNO INTEGER,"
  +"SUBTESTNAME VARCHAR(255),"
  +"AUSWERTUNG VARCHAR(100))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO SUBTEST(ID,TESTID,SUBTESTNO,SUBTESTNAME,AUSWERTUNG) values("
  +id+","+testId+","+subtestNo+","+sqlString(subtestname)+","+sqlString(auswertung)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE SUBTEST SET TESTID="+testId+",SUBTESTNO="+subtestNo+",SUBTESTNAME="+sqlString(subtestname)
  +",AUSWERTUNG="+sqlString(auswertung)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM SUBTEST WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  testId = rs.getInt("TESTID");
  subtestNo = rs.getInt("SUBTESTNO");
  subtestname = AmbOS_Test.nichtNull(rs.getString("SUBTESTNAME"));
  auswertung = AmbOS_Test.nichtNull(rs.getString("AUSWERTUNG"));
}

  /** Die Items dieses Subtests in der Reihenfolge ihrer Nummer */
  public Vector getItems(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Item.tableName, "*", "TESTID=" + testId + " AND SUBTESTNO=" + subtestNo,
        "ORDER BY ITEMNO").getObjectArray();
  }

  /** Der Subtestwert aus den Antwortwerten seiner Items: Mittelwert bei einer Auswerteregel "Mittelwert", sonst die Summe */
  double berechneWert(Vector answerWerte) {
    double summe = 0;
    for (int i = 0; i < answerWerte.size(); i++)
      summe += ((Double) answerWerte.elementAt(i)).doubleValue();
    if (auswertung.toUpperCase().startsWith("MITTEL") && answerWerte.size() > 0)
      return summe / answerWerte.size();
    return summe;
  }

  public int getSubtestNo() {
    return subtestNo;
  }

  public String getSubtestname() {
    return subtestname;
  }

  public String getAuswertung() {
    return auswertung;
  }
}
