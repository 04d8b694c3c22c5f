/*
 * Maps one follow-up row of AMBOS_KATAMNESE to fields and back: each get*Cmd method builds one SQL
 * statement from the current field values, and update and delete are keyed on id, so id must be
 * set or loaded before either is built.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eine Katamnese (Nachbefragung) mit ihrem Abstand in Monaten zum Therapieende (Tabelle
 * AMBOS_KATAMNESE).
 */
public class AmbOS_Katamnese extends BrilaRio {
  public int id = 0;
  public String name = "";
  public int monate = 0;

  public final static String tableName = "AMBOS_KATAMNESE";

  public AmbOS_Katamnese() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE AMBOS_KATAMNESE(ID INTEGER PRIMARY KEY, NAME VARCHAR(50), MONATE INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_KATAMNESE(ID,NAME,MONATE) values(" + id + "," + sqlString(name) + "," + monate + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AMBOS_KATAMNESE SET NAME=" + sqlString(name) + ",MONATE=" + monate + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_KATAMNESE WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  // NAME is taken exactly as returned, so a NULL column leaves name null instead of the ""
  // default.
  name = rs.getString("NAME");
  monate = rs.getInt("MONATE");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getMonate() {
    return monate;
  }

  /**
   * Returns monate boxed as an Integer; the value is the same as getMonate.
   */
  public Integer getMonateInt() {
    return Integer.valueOf(monate);
  }

  public void setMonate(int monate) {
    this.monate = monate;
  }
}
