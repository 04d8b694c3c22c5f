/*
 * Maps one row of AMBOS_LEISTUNG_ANRECHNUNG, an id with the name of a credit category, and builds
 * its CREATE, INSERT, UPDATE and DELETE statements as SQL text.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AmbOS_LeistungsAnrechnungArt extends BrilaRio {
  public int id = 0;
  public String anrechnungsArt = "";

  public final static String tableName = "AMBOS_LEISTUNG_ANRECHNUNG";

  public AmbOS_LeistungsAnrechnungArt() {
  }

@Override
public String getCreateCmdPG(){
  // The UNIQUE constraint on ANRECHNUNGS_ART makes the database reject two categories with the
  // same name, on insert as well as on rename.
  return "CREATE TABLE AMBOS_LEISTUNG_ANRECHNUNG(ID INTEGER PRIMARY KEY, ANRECHNUNGS_ART VARCHAR(100), CONSTRAINT AMBOS_LEISTUNG_ANRECHNUNG_UK UNIQUE(ANRECHNUNGS_ART))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_LEISTUNG_ANRECHNUNG(ID,ANRECHNUNGS_ART) values(" + id + "," + sqlString(anrechnungsArt) + ")";
}

@Override
public String getUpdateCmd(){
  // ID is the key and is never changed; only the name is rewritten.
  return "UPDATE AMBOS_LEISTUNG_ANRECHNUNG SET ANRECHNUNGS_ART=" + sqlString(anrechnungsArt) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_LEISTUNG_ANRECHNUNG WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  // A SQL NULL here leaves the field null, not "".
  anrechnungsArt = rs.getString("ANRECHNUNGS_ART");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getAnrechnungsArt() {
    return anrechnungsArt;
  }

  public void setAnrechnungsArt(String anrechnungsArt) {
    this.anrechnungsArt = anrechnungsArt;
  }
}
