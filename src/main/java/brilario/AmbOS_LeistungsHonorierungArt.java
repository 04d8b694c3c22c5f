/*
 * Maps one row of ZPT_BEHANDLUNGS_STELLE, an id with the name of a fee category, and builds its
 * CREATE, INSERT, UPDATE and DELETE statements as SQL text.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Eine Honorierungskategorie (Tabelle ZPT_BEHANDLUNGS_STELLE) */
public class AmbOS_LeistungsHonorierungArt extends BrilaRio {
  public int id = 0;
  public String behandlungsStelle = "";

  public final static String tableName = "ZPT_BEHANDLUNGS_STELLE";

  public AmbOS_LeistungsHonorierungArt() {
  }

@Override
public String getCreateCmdPG(){
  // The UNIQUE constraint on BEHANDLUNGS_STELLE makes the database reject a second category with
  // the same name, on insert as well as on rename.
  return "CREATE TABLE ZPT_BEHANDLUNGS_STELLE(ID INTEGER PRIMARY KEY, BEHANDLUNGS_STELLE VARCHAR(100), CONSTRAINT ZPT_BEHANDLUNGS_STELLE_UK UNIQUE(BEHANDLUNGS_STELLE))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_BEHANDLUNGS_STELLE(ID,BEHANDLUNGS_STELLE) values(" + id + "," + sqlString(behandlungsStelle) + ")";
}

@Override
public String getUpdateCmd(){
  // Only the name changes; the row is found by ID.
  return "UPDATE ZPT_BEHANDLUNGS_STELLE SET BEHANDLUNGS_STELLE=" + sqlString(behandlungsStelle) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_BEHANDLUNGS_STELLE WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  // A SQL NULL here leaves the field null rather than "".
  behandlungsStelle = rs.getString("BEHANDLUNGS_STELLE");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getBehandlungsStelle() {
    return behandlungsStelle;
  }

  public void setBehandlungsStelle(String behandlungsStelle) {
    this.behandlungsStelle = behandlungsStelle;
  }
}
