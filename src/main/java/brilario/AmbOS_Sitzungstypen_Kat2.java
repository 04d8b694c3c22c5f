/*
 * Maps one row of ZPT_SITZUNGSTYPEN_KAT2, keyed by ID and linked to its level-1 parent through
 * KAT_1_ID, and builds its SQL from the fields. The update rewrites every non-key column, the
 * parent included. getKat1 and getSitzTypen query the database through the given session on each
 * call. getKat1Name instead reads the static AmbOS_Session.smallTableDict, so it reflects the
 * categories as of the last load.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Sitzungstyp-Kategorie Ebene 2 (Tabelle ZPT_SITZUNGSTYPEN_KAT2), gehoert zu einer Kategorie
 * Ebene 1 (KAT_1_ID). MIT_ZAELUNG='J': die Sitzungen werden im Ablaufplan in Schritten von
 * SCHRITTE_WEITE gezaehlt; KUERZEL ist ihr Kuerzel in der Forschungsmaske.
 */
public class AmbOS_Sitzungstypen_Kat2 extends BrilaRio {
  public int id = 0;
  public int kat1_id = 0;
  public String name = "";
  public String kuerzel = "";
  /**
   * Kept as the raw flag string; nothing here turns it into a boolean, so callers compare it
   * themselves.
   */
  public String mitZaelung = "N";
  /**
   * Defaults to 1 for a new object, but setValues reads an SQL NULL as 0, because getInt returns 0
   * for NULL.
   */
  public int schritteWeite = 1;

  public final static String tableName = "ZPT_SITZUNGSTYPEN_KAT2";
  private String createTable = "CREATE TABLE ZPT_SITZUNGSTYPEN_KAT2(";

  public AmbOS_Sitzungstypen_Kat2() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"ID INTEGER NOT NULL,"
  +"KAT_1_ID INTEGER,"
  +"NAME VARCHAR(64),"
  +"KUERZEL VARCHAR(10),"
  +"MIT_ZAELUNG CHAR(1),"
  +"SCHRITTE_WEITE INTEGER,"
  +"CONSTRAINT ZPT_SITZUNGSTYPEN_KAT2_PK PRIMARY KEY(ID),"
  +"CONSTRAINT ZPT_SITZUNGSTYPEN_KAT2_UK UNIQUE(NAME))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAELUNG,SCHRITTE_WEITE) values("
  +id+","
  +kat1_id+","
  +sqlString(name)+","
  +sqlString(kuerzel)+","
  +sqlString(mitZaelung)+","
  +schritteWeite+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  // KAT_1_ID is in SET, so moving a category to another level-1 parent is a plain update that
  // keeps its ID.
  String cmd ="UPDATE ZPT_SITZUNGSTYPEN_KAT2 SET KAT_1_ID="+kat1_id+",NAME="+sqlString(name)
  +",KUERZEL="+sqlString(kuerzel)+",MIT_ZAELUNG="+sqlString(mitZaelung)+",SCHRITTE_WEITE="+schritteWeite
  +" WHERE ID="+id;
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM ZPT_SITZUNGSTYPEN_KAT2 WHERE ID="+id;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  kat1_id = rs.getInt("KAT_1_ID");
  name = rs.getString("NAME");
  kuerzel = rs.getString("KUERZEL");
  mitZaelung = rs.getString("MIT_ZAELUNG");
  schritteWeite = rs.getInt("SCHRITTE_WEITE");
}

  /** die Kategorie Ebene 1 */
  public AmbOS_Sitzungstypen_Kat getKat1(AmbOS_Session session) {
    // ID is the primary key of the level-1 table, so the vector holds at most one element; an
    // empty result, for example kat1_id 0 with no row of ID 0, returns null.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Sitzungstypen_Kat.tableName, "*", "ID=" + kat1_id, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Sitzungstypen_Kat) vec.elementAt(0) : null;
  }

  /** Name der Kategorie Ebene 1 */
  public String getKat1Name() {
    // Does no database access: it returns "" when the dictionary, as last loaded, holds no level-1
    // category with this ID.
    AmbOS_Sitzungstypen_Kat kat1 = AmbOS_Session.smallTableDict.getSitzEbene1(kat1_id);
    return kat1 == null ? "" : kat1.getName();
  }

  /** die Sitzungstypen (AmbOS_Sitzungstyp) dieser Kategorie */
  public Vector getSitzTypen(AmbOS_Session session) {
    // Selects the session types whose KATEGORIE_NR equals this level-2 ID, read fresh from the
    // database.
    return new AmbOS_DataSource(session, AmbOS_Sitzungstyp.tableName, "*", "KATEGORIE_NR=" + id, "ORDER BY SITZUNGSTYPEN_NAME")
        .getObjectArray();
  }

  public int getId() {
    return id;
  }

  public Integer getID() {
    return Integer.valueOf(id);
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getKat1_id() {
    return kat1_id;
  }

  public void setKat1_id(int kat1_id) {
    this.kat1_id = kat1_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getKuerzel() {
    return kuerzel;
  }

  public void setKuerzel(String kuerzel) {
    this.kuerzel = kuerzel;
  }

  public String getMitZaelung() {
    return mitZaelung;
  }

  public void setMitZaelung(String mitZaelung) {
    this.mitZaelung = mitZaelung;
  }

  public int getSchritteWeite() {
    return schritteWeite;
  }

  public void setSchritteWeite(int schritteWeite) {
    this.schritteWeite = schritteWeite;
  }
}
