package brilario;

import TherOS_Utils.TherOS_Format;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Ein Therapieraum (ZPT_TH_RAUM) eines Standorts (Mandant); STANDORT '-Alle-' gilt an jedem Standort.
 * Der Raum mit ID 0 heisst AUSSERHALB (Termine ausserhalb der Ambulanz), BLOCKED='J' sperrt einen Raum.
 */
public class AmbOS_Th_Raum extends BrilaRio {
  public int id = 0;
  public String raumName = "";
  public String standort = "";
  public String blocked = "N";

  public final static String tableName = "ZPT_TH_RAUM";

  public AmbOS_Th_Raum() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_TH_RAUM(ID INTEGER PRIMARY KEY, RAUMNAME VARCHAR(100), STANDORT VARCHAR(100), BLOCKED CHAR(1), CONSTRAINT ZPT_TH_RAUM_UK UNIQUE(RAUMNAME))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_TH_RAUM(ID,RAUMNAME,STANDORT,BLOCKED) values(" + id + "," + sqlString(raumName) + ","
      + sqlString(standort) + "," + sqlString(blocked) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_TH_RAUM SET RAUMNAME=" + sqlString(raumName) + ",STANDORT=" + sqlString(standort) + ",BLOCKED="
      + sqlString(blocked) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_TH_RAUM WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  raumName = rs.getString("RAUMNAME");
  standort = rs.getString("STANDORT");
  blocked = rs.getString("BLOCKED");
}

  /**
   * Frei ist der Raum, wenn er fuer das Zeitfeld stunde am Wochentag wochenTag (Zaehlung von
   * java.util.Calendar) des Tages datum beim Mandanten mandant nicht reserviert ist.
   */
  public boolean istRaumFrei(AmbOS_Session session, int stunde, int wochenTag, Date datum, String mandant) {
    String sqlWhere = "RAUM_ID=" + id + " AND STUNDE=" + stunde + " AND WOCHEN_TAG=" + wochenTag
        + " AND RESERVIERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(datum) + " AND MANDANT=" + sqlString(mandant);
    return new AmbOS_DataSource(session, AmbOS_Dienstl_Raum_Reservierung.tableName, "*", sqlWhere, "").getObjectArray()
        .size() == 0;
  }

  /** speichert den Standort des Raums */
  public void speicherStandOrt(AmbOS_Session session, String standort) {
    this.standort = standort;
    session.ds.executeUpdateCommand("UPDATE ZPT_TH_RAUM SET STANDORT=" + sqlString(standort) + " WHERE ID=" + id, session);
  }

  public int getId() {
    return id;
  }

  public Integer getID() {
    return Integer.valueOf(id);
  }

  public String getRaumName() {
    return raumName;
  }

  public String getStandort() {
    return standort;
  }

  public void setStandort(String standort) {
    this.standort = standort;
  }

  /** true, wenn der Raum gesperrt ist (BLOCKED='J') */
  public boolean getGesperrtBol() {
    return "J".equals(blocked);
  }
}
