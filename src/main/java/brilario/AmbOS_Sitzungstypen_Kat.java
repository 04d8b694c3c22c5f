/*
 * Maps one row of ZPT_SITZUNGSTYPEN_KAT, keyed by ID, onto fields and builds its create, insert,
 * update and delete SQL from them. getKat2Vec queries the level-2 categories whose KAT_1_ID equals
 * this ID. istRaumTermin turns the one-character flag into a boolean.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Sitzungstyp-Kategorie Ebene 1 (Tabelle ZPT_SITZUNGSTYPEN_KAT), z.B. THERAPIE, DIAGNOSTIK,
 * SONDERLEISTUNGEN, ORGANISATORISCHES. RAUM_TERMIN='J': Termine dieser Kategorie werden im
 * Raum-Termin-Plan vereinbart.
 */
public class AmbOS_Sitzungstypen_Kat extends BrilaRio {
  public int id = 0;
  public String sitztyp_kategorie_name = "";
  /**
   * Only "J" counts as true in istRaumTermin; this default, any other letter and a null read by
   * setValues all mean no room appointment.
   */
  public String raumTermin = "N";

  public final static String tableName = "ZPT_SITZUNGSTYPEN_KAT";
  private String createTable = "CREATE TABLE ZPT_SITZUNGSTYPEN_KAT(";

  public AmbOS_Sitzungstypen_Kat() {
  }

@Override
public String getCreateCmdPG(){
  // Because KATEGORIE_NAME is unique, a lookup by name such as getKategorieNr in the dictionary
  // finds at most one category.
  String cmd=createTable
  +"ID INTEGER NOT NULL,"
  +"KATEGORIE_NAME VARCHAR(64),"
  +"RAUM_TERMIN CHAR(1),"
  +"CONSTRAINT ZPT_SITZUNGSTYPEN_KAT_PK PRIMARY KEY(ID),"
  +"CONSTRAINT ZPT_SITZUNGSTYPEN_KAT_UK UNIQUE(KATEGORIE_NAME))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_SITZUNGSTYPEN_KAT(ID,KATEGORIE_NAME,RAUM_TERMIN) values("
  +id+","
  +sqlString(sitztyp_kategorie_name)+","
  +sqlString(raumTermin)+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  String cmd ="UPDATE ZPT_SITZUNGSTYPEN_KAT SET KATEGORIE_NAME="+sqlString(sitztyp_kategorie_name)
  +",RAUM_TERMIN="+sqlString(raumTermin)+" WHERE ID="+id;
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM ZPT_SITZUNGSTYPEN_KAT WHERE ID="+id;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  sitztyp_kategorie_name = rs.getString("KATEGORIE_NAME");
  raumTermin = rs.getString("RAUM_TERMIN");
}

  /** die Kategorien Ebene 2 (AmbOS_Sitzungstypen_Kat2) dieser Kategorie */
  public Vector getKat2Vec(AmbOS_Session session) {
    // Reads the database on every call instead of the loaded dictionary, using the current id;
    // with the default id 0 it returns the rows whose KAT_1_ID is 0.
    return new AmbOS_DataSource(session, AmbOS_Sitzungstypen_Kat2.tableName, "*", "KAT_1_ID=" + id, "ORDER BY NAME")
        .getObjectArray();
  }

  /** Anzeige in Tabellen: der Name */
  @Override
  public String toString() {
    // Returns null if KATEGORIE_NAME was NULL in the row read by setValues.
    return sitztyp_kategorie_name;
  }

  public int getId() {
    return id;
  }

  /**
   * Boxed form of id, for callers that collect Integer values, such as getKategorieNrVec in the
   * dictionary.
   */
  public Integer getID() {
    return Integer.valueOf(id);
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return sitztyp_kategorie_name;
  }

  public String getSitztyp_kategorie_name() {
    return sitztyp_kategorie_name;
  }

  public void setSitztyp_kategorie_name(String sitztyp_kategorie_name) {
    this.sitztyp_kategorie_name = sitztyp_kategorie_name;
  }

  public boolean istRaumTermin() {
    return "J".equals(raumTermin);
  }

  public void setRaumTermin(String raumTermin) {
    this.raumTermin = raumTermin;
  }
}
