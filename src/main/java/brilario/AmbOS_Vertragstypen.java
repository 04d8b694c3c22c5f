/*
 * Maps one contract-type row, an id and a required, unique name, to SQL command text and back.
 * getID and getName return the same id (boxed) and the same name as getId and getVertragstyp.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Ein Vertragstyp der Dienstleister (ZPT_VERTRAGSTYPEN, THERAPEUT.VERTRAGS_TYP verweist auf ID) */
public class AmbOS_Vertragstypen extends BrilaRio {
  public int id = 0;
  public String vertragstyp = "";

  public final static String tableName = "ZPT_VERTRAGSTYPEN";
  /**
   * Holds only the opening of the statement; getCreateCmdPG appends the columns and the closing
   * parenthesis.
   */
  private String createTable = "CREATE TABLE ZPT_VERTRAGSTYPEN(";

  public AmbOS_Vertragstypen() {
  }

@Override
public String getCreateCmdPG(){
  // Because of NOT NULL, a null name, which sqlString writes as NULL, is rejected. A duplicate
  // name is rejected by the UNIQUE constraint.
  String cmd=createTable
  +"ID INTEGER PRIMARY KEY,"
  +"VERTRAGSTYP VARCHAR(64) NOT NULL,"
  +"CONSTRAINT ZPT_VERTRAGSTYPEN_UK UNIQUE(VERTRAGSTYP))";
  return cmd;
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_VERTRAGSTYPEN(ID,VERTRAGSTYP) values(" + id + "," + sqlString(vertragstyp) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_VERTRAGSTYPEN SET VERTRAGSTYP=" + sqlString(vertragstyp) + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_VERTRAGSTYPEN WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  vertragstyp = rs.getString("VERTRAGSTYP");
}

  public Integer getID() {
    // Boxes the same value that getId returns.
    return Integer.valueOf(id);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getVertragstyp() {
    return vertragstyp;
  }

  public String getName() {
    return vertragstyp;
  }

  public void setVertragstyp(String vertragstyp) {
    this.vertragstyp = vertragstyp;
  }
}
