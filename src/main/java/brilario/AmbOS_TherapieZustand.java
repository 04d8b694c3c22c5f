/*
 * Maps one therapy-phase row, a numeric id and a unique name, to SQL command text and back.
 * setValues reads a row; the setters fill a new object before insert. The name is quoted through
 * sqlString, which writes NULL for null.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eine Therapiephase (Tabelle ZPT_THERAPIEZUSTAND), in der Verwaltung als Liste gepflegt. Der
 * Patient traegt ihre ID als Therapiephase, eine Bewilligung als BEWILL_ART_INT.
 */
public class AmbOS_TherapieZustand extends BrilaRio {
  public int id = 0;
  public String therapieZustand = "";

  public final static String tableName = "ZPT_THERAPIEZUSTAND";

  public AmbOS_TherapieZustand() {
  }

@Override
public String getCreateCmdPG(){
  // A second phase with the same name, whether inserted or renamed to it, is rejected by the
  // UNIQUE constraint in the database.
  return "CREATE TABLE ZPT_THERAPIEZUSTAND(ID INTEGER PRIMARY KEY, THERAPIEZUSTAND VARCHAR(50), CONSTRAINT ZPT_THERAPIEZUSTAND_UK UNIQUE(THERAPIEZUSTAND))";
}

@Override
public String getInsertCmd(){
  // The id is not generated here. A new object keeps id 0 unless it is set, and a second row with
  // 0 fails on the primary key.
  return "INSERT INTO ZPT_THERAPIEZUSTAND(ID,THERAPIEZUSTAND) values(" + id + "," + sqlString(therapieZustand) + ")";
}

@Override
public String getUpdateCmd(){
  // The row is found by ID, so only the name can change; to change an id, delete the row and
  // insert it again.
  return "UPDATE ZPT_THERAPIEZUSTAND SET THERAPIEZUSTAND=" + sqlString(therapieZustand) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_THERAPIEZUSTAND WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  therapieZustand = rs.getString("THERAPIEZUSTAND");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTherapieZustand() {
    return therapieZustand;
  }

  public void setTherapieZustand(String therapieZustand) {
    this.therapieZustand = therapieZustand;
  }
}
