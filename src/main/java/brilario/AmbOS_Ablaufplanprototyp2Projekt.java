/*
 * Maps one row of ZPT_PROJ_COMB_PROJEKT, a pair of prototype id and project number, to an object.
 * setValues fills both fields from a query row. The SQL builders write the current field values.
 * getFprojekt resolves the project number with a query on the project table.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/** Ein Projekt (PROJEKT_NR) des Ablaufplan-Prototyps COMB_ID: wer nach dem Prototyp behandelt wird, kommt in das Projekt */
public class AmbOS_Ablaufplanprototyp2Projekt extends BrilaRio {
  public int comb_id = 0;
  public int projekt_nr = 0;

  public final static String tableName = "ZPT_PROJ_COMB_PROJEKT";

  public AmbOS_Ablaufplanprototyp2Projekt() {
  }

@Override
public String getCreateCmdPG(){
  // The unique constraint over both columns lets each pair exist once, so inserting a pair that is
  // already stored fails in the database.
  return "CREATE TABLE ZPT_PROJ_COMB_PROJEKT("
  +"COMB_ID INTEGER,"
  +"PROJEKT_NR INTEGER,"
  +"CONSTRAINT ZPT_PROJ_COMB_PROJEKT_UK UNIQUE(COMB_ID,PROJEKT_NR))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_PROJ_COMB_PROJEKT(COMB_ID,PROJEKT_NR) values("+comb_id+","+projekt_nr+")";
}

@Override
public String getDeleteCmd(){
  // The table has no single key, so the delete matches both columns; because the pair is unique,
  // it removes at most one row.
  return "DELETE FROM ZPT_PROJ_COMB_PROJEKT WHERE COMB_ID="+comb_id+" AND PROJEKT_NR="+projekt_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  comb_id = rs.getInt("COMB_ID");
  projekt_nr = rs.getInt("PROJEKT_NR");
}

  /** Das Projekt oder null */
  public AmbOS_Projekt getFprojekt(AmbOS_Session session) {
    // The query has no ORDER BY, so if several projects share the number, the first one the
    // database returns is used; no match gives an empty Vector and thus null.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Projekt.tableName, "*", "PROJEKT_NR=" + projekt_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Projekt) vec.elementAt(0) : null;
  }

  public int getProjekt_nr() {
    return projekt_nr;
  }
}
