package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eine Person eines Fragebogens (Tabelle PERSON des Fragebogen-Programms): NAME ist die Nummer
 * des Therapeuten bzw. Patienten als Text, ROLE eine der Rollen INTERVIEWER, TOPIC, PROBAND. Die
 * ID kommt aus PERSONSEQ.
 */
public class AmbOS_Person extends BrilaRio {
  public int id = 0;
  public String name = "";
  public String role = "";
  public int testId = 0;

  public final static String tableName = "PERSON";

  public AmbOS_Person() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE PERSON(ID INTEGER PRIMARY KEY, NAME VARCHAR(100), ROLE VARCHAR(20), TESTID INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO PERSON(ID,NAME,ROLE,TESTID) values(" + id + "," + sqlString(name) + "," + sqlString(role) + ","
  + testId + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE PERSON SET NAME=" + sqlString(name) + ",ROLE=" + sqlString(role) + ",TESTID=" + testId + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM PERSON WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  name = rs.getString("NAME");
  role = rs.getString("ROLE");
  testId = rs.getInt("TESTID");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }
}
