/*
 * Holds one ZPT_PROJ_MELDUNG row, keyed by ID, and builds its create, insert, update and delete
 * SQL from the fields. The update rewrites every non-key column, so one call can move a message to
 * another project, session type or editor role. When the row is loaded, MELDUNG passes through
 * AmbOS_Test.nichtNull. The integer columns need no such step because getInt already maps SQL NULL
 * to 0.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eine Meldung des Projekts PROJ_NO (ZPT_PROJ_MELDUNG): wenn die Bearbeiter-Rolle BEARBEITER eine
 * Sitzung des Typs SITZ_TYP_NR bearbeitet, wird ihr der Text MELDUNG gezeigt.
 */
public class AmbOS_Proj_Meldung extends BrilaRio {
  public int id = 0;
  public int proj_no = 0;
  public int sitz_typ_nr = 0;
  public int bearbeiter = 0;
  public String meldung = "";

  public final static String tableName = "ZPT_PROJ_MELDUNG";

  public AmbOS_Proj_Meldung() {
  }

@Override
public String getCreateCmdPG(){
  // The message column is VARCHAR(2000), so PostgreSQL rejects an insert or update whose meldung
  // is longer.
  return "CREATE TABLE ZPT_PROJ_MELDUNG("
  +"ID INTEGER PRIMARY KEY,"
  +"PROJ_NO INTEGER,"
  +"SITZ_TYP_NR INTEGER,"
  +"BEARBEITER INTEGER,"
  +"MELDUNG VARCHAR(2000))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_PROJ_MELDUNG(ID,PROJ_NO,SITZ_TYP_NR,BEARBEITER,MELDUNG) values("
  +id+","+proj_no+","+sitz_typ_nr+","+bearbeiter+","+sqlString(meldung)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_PROJ_MELDUNG SET PROJ_NO="+proj_no+",SITZ_TYP_NR="+sitz_typ_nr+",BEARBEITER="+bearbeiter
  +",MELDUNG="+sqlString(meldung)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_PROJ_MELDUNG WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  proj_no = rs.getInt("PROJ_NO");
  sitz_typ_nr = rs.getInt("SITZ_TYP_NR");
  bearbeiter = rs.getInt("BEARBEITER");
  meldung = AmbOS_Test.nichtNull(rs.getString("MELDUNG"));
}

  public int getId() {
    return id;
  }

  public int getSitz_typ_nr() {
    return sitz_typ_nr;
  }

  public int getBearbeiter() {
    return bearbeiter;
  }

  public String getMeldung() {
    return meldung;
  }
}
