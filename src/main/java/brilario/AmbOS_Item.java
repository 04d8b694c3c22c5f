package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Eine Frage (Item) eines Fragebogens: Nummer im Test, Name, Fragetext, ihre Antwortskala
 * (ANSWERSCALE mit SCALENO = ANSWERSCALENO) und der Subtest, zu dem sie zaehlt, mit ihrer Polung
 * darin ('-' = umgepolt).
 */
public class AmbOS_Item extends BrilaRio {
  public int id = 0;
  public int testId = 0;
  public int itemNr = 0;
  public String name = "";
  public String question = "";
  public int answerScaleNo = 0;
  public int subtestNo = 0;
  public String pole = "";

  public final static String tableName = "ITEM";

  public AmbOS_Item() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ITEM("
  +"ID INTEGER PRIMARY KEY,"
  +"TESTID INTEGER,"
  +"ITEMNO INTEGER,"
  +"NAME VARCHAR(255),"
  +"QUESTION VARCHAR(4000),"
  +"ANSWERSCALENO INTEGER,"
  +"SUBTESTNO INTEGER,"
  +"POLE VARCHAR(10))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ITEM(ID,TESTID,ITEMNO,NAME,QUESTION,ANSWERSCALENO,SUBTESTNO,POLE) values("
  +id+","+testId+","+itemNr+","+sqlString(name)+","+sqlString(question)+","+answerScaleNo+","+subtestNo+","+sqlString(pole)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ITEM SET TESTID="+testId+",ITEMNO="+itemNr+",NAME="+sqlString(name)+",QUESTION="+sqlString(question)
  +",ANSWERSCALENO="+answerScaleNo+",SUBTESTNO="+subtestNo+",POLE="+sqlString(pole)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ITEM WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  testId = rs.getInt("TESTID");
  itemNr = rs.getInt("ITEMNO");
  name = AmbOS_Test.nichtNull(rs.getString("NAME"));
  question = AmbOS_Test.nichtNull(rs.getString("QUESTION"));
  answerScaleNo = rs.getInt("ANSWERSCALENO");
  subtestNo = rs.getInt("SUBTESTNO");
  pole = AmbOS_Test.nichtNull(rs.getString("POLE"));
}

  /** Eintrag fuer Auswahllisten: "Itemnummer:Testnummer:Name"; getItemFromString liest ihn zurueck */
  public String getItemNameWithNoAndTestId() {
    return itemNr + ":" + testId + ":" + name;
  }

  /**
   * Das Item zu einem Eintrag von getItemNameWithNoAndTestId (auch mit angehaengtem ":n"): die
   * ersten beiden Teile sind Item- und Testnummer. null, wenn es das Item nicht gibt.
   */
  public static AmbOS_Item getItemFromString(AmbOS_Session session, String eintrag) {
    if (eintrag == null)
      return null;
    StringTokenizer st = new StringTokenizer(eintrag, ":");
    try {
      int itemNr = Integer.parseInt(st.nextToken().trim());
      int testId = Integer.parseInt(st.nextToken().trim());
      Vector vec = new AmbOS_DataSource(session, tableName, "*", "TESTID=" + testId + " AND ITEMNO=" + itemNr, "ORDER BY ID")
          .getObjectArray();
      return vec.size() > 0 ? (AmbOS_Item) vec.elementAt(0) : null;
    } catch (Exception e) {
      return null;
    }
  }

  /** Die Antwortskala des Items oder null */
  public AmbOS_Answerscale getAnswerScale(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_Answerscale.tableName, "*",
        "TESTID=" + testId + " AND SCALENO=" + answerScaleNo, "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Answerscale) vec.elementAt(0) : null;
  }

  /** Die Skalenpunkte der Antwortskala nach Skalenwert */
  Vector getAnswerScalePoints(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_AnswerscalePoint.tableName, "*",
        "TESTID=" + testId + " AND SCALENO=" + answerScaleNo, "ORDER BY SCALEVALUE").getObjectArray();
  }

  /** Der Skalenwert des Antwort-Textes auf der Skala des Items, 0 wenn es den Text nicht gibt */
  public double getAnswerScalePointValue(AmbOS_Session session, String answerText) {
    Vector points = getAnswerScalePoints(session);
    for (int i = 0; i < points.size(); i++) {
      AmbOS_AnswerscalePoint point = (AmbOS_AnswerscalePoint) points.elementAt(i);
      if (point.getAnswerText().equals(answerText))
        return point.getScaleValue();
    }
    return 0;
  }

  /** Der Antwort-Text zum Skalenwert auf der Skala des Items, "" wenn es den Wert nicht gibt */
  public String getAnswerScalePointText(AmbOS_Session session, double scaleValue) {
    Vector points = getAnswerScalePoints(session);
    for (int i = 0; i < points.size(); i++) {
      AmbOS_AnswerscalePoint point = (AmbOS_AnswerscalePoint) points.elementAt(i);
      if (point.getScaleValue() == scaleValue)
        return point.getAnswerText();
    }
    return "";
  }

  /** Nummer des (ersten) Knotens im Testbaum, der auf das Item verweist; 0 ohne Knoten */
  public int getTreeNodeNo(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_TestTreeNode.tableName, "*",
        "TESTID=" + testId + " AND ITEMNO=" + itemNr, "ORDER BY TREENODENO").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_TestTreeNode) vec.elementAt(0)).treeNodeNo : 0;
  }

  /** true, wenn genau ein Knoten des Testbaums auf das Item verweist */
  public boolean istItemLinear(AmbOS_Session session) {
    Object anzahl = session.ds.getValueObject(AmbOS_TestTreeNode.tableName, "COUNT(*)", session,
        "TESTID=" + testId + " AND ITEMNO=" + itemNr);
    return anzahl != null && ((Number) anzahl).intValue() == 1;
  }

  /** Die Polung des Items im Subtest; "" wenn es nicht zu diesem Subtest gehoert */
  public String getPole(AmbOS_Session session, int subtestNr) {
    return subtestNr == subtestNo ? pole : "";
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getTestId() {
    return testId;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }

  public int getItemNr() {
    return itemNr;
  }

  public void setItemNr(int itemNr) {
    this.itemNr = itemNr;
  }

  public String getName() {
    return name;
  }

  public String getItemName() {
    return name;
  }

  public String getItemQuestion() {
    return question;
  }

  public int getAnswerScaleNo() {
    return answerScaleNo;
  }

  public void setAnswerScaleNo(int answerScaleNo) {
    this.answerScaleNo = answerScaleNo;
  }
}
