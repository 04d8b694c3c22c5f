/*
 * Maps one row of ZPT_STANDORT and builds its SQL statements. It lists the patients, service
 * providers and rooms whose STANDORT column holds this tenant's name. The link to those tables is
 * the name text, not the ID.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Mandant (Standort, ZPT_STANDORT). Patienten, Dienstleister und Raeume tragen den Namen
 * des Mandanten in ihrer Spalte STANDORT.
 */
public class AmbOS_Mandant extends BrilaRio {
  public int id = 0;
  public String standort = "";

  public final static String tableName = "ZPT_STANDORT";
  /**
   * An instance field, prefixed to the column list in getCreateCmdPG.
   */
  private String createTable = "CREATE TABLE ZPT_STANDORT(";

  public AmbOS_Mandant() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"ID INTEGER PRIMARY KEY,"
  +"STANDORT VARCHAR(64) NOT NULL,"
  +"CONSTRAINT ZPT_STANDORT_UK UNIQUE(STANDORT))";
  return cmd;
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_STANDORT(ID,STANDORT) values(" + id + "," + sqlString(standort) + ")";
}

@Override
public String getUpdateCmd(){
  // Renames in ZPT_STANDORT only. Rows in KLIENT, THERAPEUT and ZPT_TH_RAUM keep the old text, so
  // after a rename the three list methods find only rows that already carry the new name.
  return "UPDATE ZPT_STANDORT SET STANDORT=" + sqlString(standort) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_STANDORT WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  standort = rs.getString("STANDORT");
}

  /** alle Patienten dieses Mandanten (KLIENT.STANDORT) */
  public Vector getAllePatienten(AmbOS_Session session) {
    // Matches on the name in standort; with an empty name the query returns the rows whose
    // STANDORT is the empty string.
    return new AmbOS_DataSource(session, "KLIENT", "*", "STANDORT=" + sqlString(standort), "ORDER BY KLIENT_NR").getObjectArray();
  }

  /** alle Dienstleister dieses Mandanten (THERAPEUT.STANDORT) */
  public Vector getAlleDienstleister(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "THERAPEUT", "*", "STANDORT=" + sqlString(standort), "ORDER BY THERAPEUT_NR").getObjectArray();
  }

  /** alle Therapieraeume dieses Mandanten (ZPT_TH_RAUM.STANDORT), nach Raumname */
  public Vector getAlleRaeme(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", "STANDORT=" + sqlString(standort), "ORDER BY RAUMNAME").getObjectArray();
  }

  /**
   * Boxed form of the same id that getId returns.
   */
  public Integer getID() {
    return Integer.valueOf(id);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getStandort() {
    return standort;
  }

  public void setStandort(String standort) {
    this.standort = standort;
  }
}
