/*
 * Maps one training-cohort row, an id, a unique name and start and end timestamps, to SQL command
 * text and back. Dates are written through sqlDate and read through getDate, so a missing date
 * stays null in both directions. getLeistungskatalog finds the service catalogue that applies to
 * the cohort and falls back to earlier cohorts, ordered by start date.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Ein Weiterbildungsjahrgang (Kohorte, ZPT_WB_JAHRGANG) mit Beginn und Ende. THERAPEUT.WB_JAHRGANG
 * verweist auf ID; ein Leistungskatalog (ZPT_LEISTUNGSKAT.JAHRGANG_AB) gilt ab seinem Jahrgang.
 */
public class AmbOS_WB_Jahrgang extends BrilaRio {
  public int id = 0;
  public String jahrgang = "";
  public Date beginn = null;
  public Date ende = null;

  public final static String tableName = "ZPT_WB_JAHRGANG";
  private String createTable = "CREATE TABLE ZPT_WB_JAHRGANG(";

  public AmbOS_WB_Jahrgang() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"ID INTEGER PRIMARY KEY,"
  +"JAHRGANG VARCHAR(64) NOT NULL,"
  +"BEGINN TIMESTAMP,"
  +"ENDE TIMESTAMP,"
  +"CONSTRAINT ZPT_WB_JAHRGANG_UK UNIQUE(JAHRGANG))";
  return cmd;
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_WB_JAHRGANG(ID,JAHRGANG,BEGINN,ENDE) values(" + id + "," + sqlString(jahrgang) + ","
      + sqlDate(beginn) + "," + sqlDate(ende) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_WB_JAHRGANG SET JAHRGANG=" + sqlString(jahrgang) + ",BEGINN=" + sqlDate(beginn) + ",ENDE="
      + sqlDate(ende) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_WB_JAHRGANG WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  jahrgang = rs.getString("JAHRGANG");
  // A NULL timestamp gives null instead of failing.
  beginn = getDate(rs, "BEGINN");
  ende = getDate(rs, "ENDE");
}

  /**
   * Der Leistungskatalog dieses Jahrgangs: die Eintraege von ZPT_LEISTUNGSKAT mit JAHRGANG_AB
   * dieses Jahrgangs, sonst die des juengsten frueheren Jahrgangs, der einen Katalog hat (ein
   * Katalog gilt ab seinem Jahrgang). Leer, wenn keiner gefunden wird.
   */
  public Vector getLeistungskatalog(AmbOS_Session session) {
    Vector katalog = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", "JAHRGANG_AB=" + id, "").getObjectArray();
    // The search stops at the cohort's own catalogue. Without a start date, earlier cohorts cannot
    // be ordered, so the empty result is returned.
    if (katalog.size() > 0 || beginn == null) {
      return katalog;
    }
    // Only cohorts with a strictly earlier start are read, the newest first. Rows whose BEGINN is
    // NULL never satisfy the comparison, so they are never used as a fallback.
    Vector frueher = new AmbOS_DataSource(session, tableName, "*", "BEGINN<" + sqlDate(beginn), "ORDER BY BEGINN DESC").getObjectArray();
    // Stops at the first earlier cohort whose catalogue is not empty. Example: with start dates A
    // before B before C, C having no catalogue, B none and A one, C's call reads B and then A, and
    // returns A's entries.
    for (int i = 0; i < frueher.size() && katalog.size() == 0; i++) {
      AmbOS_WB_Jahrgang jahrgangVorher = (AmbOS_WB_Jahrgang) frueher.elementAt(i);
      katalog = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", "JAHRGANG_AB=" + jahrgangVorher.getId(), "").getObjectArray();
    }
    return katalog;
  }

  public Integer getID() {
    return Integer.valueOf(id);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return jahrgang;
  }

  public void setJahrgang(String jahrgang) {
    this.jahrgang = jahrgang;
  }

  public Date getBeginn() {
    return beginn;
  }

  public void setBeginn(Date beginn) {
    this.beginn = beginn;
  }

  public Date getEnde() {
    return ende;
  }

  public void setEnde(Date ende) {
    this.ende = ende;
  }
}
