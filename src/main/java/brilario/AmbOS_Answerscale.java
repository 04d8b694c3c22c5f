/*
 * Maps one ANSWERSCALE row, a scale number within a test plus a name, to an object. The SQL
 * builders use ID as the key. getAnswerScalePonts loads the points of the scale by test id and
 * scale number, not by the scale's own id.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/** Eine Antwortskala eines Fragebogens (Nummer SCALENO im Test); ihre Punkte stehen in ANSWERSCALEPOINT */
public class AmbOS_Answerscale extends BrilaRio {
  public int id = 0;
  public int testid = 0;
  public int scaleno = 0;
  public String name = "";

  public final static String tableName = "ANSWERSCALE";

  public AmbOS_Answerscale() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ANSWERSCALE(ID INTEGER PRIMARY KEY, TESTID INTEGER, SCALENO INTEGER, NAME VARCHAR(255))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ANSWERSCALE(ID,TESTID,SCALENO,NAME) values("+id+","+testid+","+scaleno+","+sqlString(name)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ANSWERSCALE SET TESTID="+testid+",SCALENO="+scaleno+",NAME="+sqlString(name)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ANSWERSCALE WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  testid = rs.getInt("TESTID");
  scaleno = rs.getInt("SCALENO");
  name = AmbOS_Test.nichtNull(rs.getString("NAME"));
}

  /** Die Punkte dieser Skala nach Skalenwert */
  public Vector getAnswerScalePonts(AmbOS_Session session) {
    // Points are matched on TESTID and SCALENO, so changing either field on the scale detaches it
    // from its stored points. The result is sorted ascending by SCALEVALUE and is capped by the
    // data source's default fetch size of 10000 rows.
    return new AmbOS_DataSource(session, AmbOS_AnswerscalePoint.tableName, "*",
        "TESTID=" + testid + " AND SCALENO=" + scaleno, "ORDER BY SCALEVALUE").getObjectArray();
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTestid(int testid) {
    this.testid = testid;
  }

  public void setScaleno(int scaleno) {
    this.scaleno = scaleno;
  }
}
