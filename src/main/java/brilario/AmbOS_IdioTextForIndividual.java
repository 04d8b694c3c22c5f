package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein idiosynkratischer Text einer Person zu einem Fragebogen (Tabelle
 * IDIOSYNCRATICTEXTFORINDIVIDUAL des Fragebogen-Programms), z.B. ein Therapieziel im GAS-Bogen.
 * IDIONO ist seine laufende Nummer (1..n) fuer Fragebogen und Person.
 */
public class AmbOS_IdioTextForIndividual extends BrilaRio {
  public int id = 0;
  public int idioNo = 0;
  public int testId = 0;
  public int personId = 0;
  public String idioText = null;

  public final static String tableName = "IDIOSYNCRATICTEXTFORINDIVIDUAL";

  public AmbOS_IdioTextForIndividual() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE IDIOSYNCRATICTEXTFORINDIVIDUAL("
  +"ID INTEGER PRIMARY KEY,"
  +"IDIONO INTEGER,"
  +"TESTID INTEGER,"
  +"PERSONID INTEGER,"
  +"TEXT VARCHAR(1000))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO IDIOSYNCRATICTEXTFORINDIVIDUAL(ID,IDIONO,TESTID,PERSONID,TEXT) values("
  +id+","+idioNo+","+testId+","+personId+","+sqlString(idioText)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE IDIOSYNCRATICTEXTFORINDIVIDUAL SET IDIONO="+idioNo+",TESTID="+testId+",PERSONID="+personId
  +",TEXT="+sqlString(idioText)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM IDIOSYNCRATICTEXTFORINDIVIDUAL WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  idioNo = rs.getInt("IDIONO");
  testId = rs.getInt("TESTID");
  personId = rs.getInt("PERSONID");
  idioText = rs.getString("TEXT");
}

  public void setId(int id) {
    this.id = id;
  }

  public void setIdioNo(int idioNo) {
    this.idioNo = idioNo;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }

  public void setPersonId(int personId) {
    this.personId = personId;
  }

  public String getIdioText() {
    return idioText;
  }

  public void setIdioText(String idioText) {
    this.idioText = idioText;
  }

  /**
   * Die Skalenpunkte, mit denen das Ziel bewertet wird: die Antwortskala des Items mit der
   * Nummer IDIONO im Fragebogen, nach Skalenwert; leer, wenn es das Item nicht gibt.
   *
   * @param session AmbOS_Session
   * @return Vector von AmbOS_AnswerscalePoint
   */
  public Vector getScalePoints(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "ITEM", "*", "TESTID=" + testId + " AND ITEMNO=" + idioNo, "ORDER BY ID")
        .getObjectArray();
    return vec.size() > 0 ? ((AmbOS_Item) vec.elementAt(0)).getAnswerScalePoints(session) : new Vector();
  }
}
