/*
 * Maps one ZPT_ABRECHNUNGSART row, an id and a unique name, to an object. setValues loads it from
 * a query row, and the insert, update and delete builders use the id as key.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Eine Abrechnungsart (Patientenart; KLIENT.ABBRUCH verweist auf die ID) */
public class AmbOS_AbrechnungsArt extends BrilaRio {
  public int id = 0;
  public String abrechnungsart = "";

  public final static String tableName = "ZPT_ABRECHNUNGSART";

  public AmbOS_AbrechnungsArt() {
  }

@Override
public String getCreateCmdPG(){
  // ABRECHNUNGSART is unique, so two billing types cannot share a name; inserting one, or renaming
  // one to a name already stored, fails.
  return "CREATE TABLE ZPT_ABRECHNUNGSART(ID INTEGER PRIMARY KEY, ABRECHNUNGSART VARCHAR(100), CONSTRAINT ZPT_ABRECHNUNGSART_UK UNIQUE(ABRECHNUNGSART))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_ABRECHNUNGSART(ID,ABRECHNUNGSART) values(" + id + "," + sqlString(abrechnungsart) + ")";
}

@Override
public String getUpdateCmd(){
  // Only the name is written; the id serves as the WHERE key, so calling setId before building
  // this points the update at another row.
  return "UPDATE ZPT_ABRECHNUNGSART SET ABRECHNUNGSART=" + sqlString(abrechnungsart) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_ABRECHNUNGSART WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  // A NULL name stays null here and is not replaced by empty text.
  abrechnungsart = rs.getString("ABRECHNUNGSART");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getAbrechnungsart() {
    return abrechnungsart;
  }

  public void setAbrechnungsart(String abrechnungsart) {
    this.abrechnungsart = abrechnungsart;
  }
}
