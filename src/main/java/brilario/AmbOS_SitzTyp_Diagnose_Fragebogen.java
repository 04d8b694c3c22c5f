/*
 * Maps one row of AMBOS_DIAG_FB_SITZTYP to public fields and builds its create, insert and delete
 * SQL, overriding the BrilaRio methods. setValues loads the fields from a ResultSet row. The
 * numbers are embedded directly, while diagnose and dsm go through sqlString first.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Diagnosenspezifischer Testplan (Tabelle AMBOS_DIAG_FB_SITZTYP): bei der Diagnose DIAGNOSE
 * (Skalenwert des Diagnose-Fragebogens als Text, z.B. "3" oder "3.5"; DSM='J': nach DSM, sonst ICD-10) bekommt der Bearbeiter BEARBEITER in den Sitzungen des Typs
 * SITZTYP_NR den Fragebogen FB_NR, im Ablaufplanprototyp ABLAUF_PROTOTYP_NR.
 */
public class AmbOS_SitzTyp_Diagnose_Fragebogen extends BrilaRio {
  public int ablaufPrototypNr = 0;
  public int sitztyoNr = 0;
  public int bearbeiter = 0;
  public int fb_nr = 0;
  public String diagnose = "";
  /**
   * Defaults to "J" (DSM); the class comment says any other value means ICD-10.
   */
  public String dsm = "J";

  public final static String tableName = "AMBOS_DIAG_FB_SITZTYP";
  private String createTable = "CREATE TABLE AMBOS_DIAG_FB_SITZTYP(";

  public AmbOS_SitzTyp_Diagnose_Fragebogen() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"ABLAUF_PROTOTYP_NR INTEGER,"
  +"SITZTYP_NR INTEGER,"
  +"BEARBEITER INTEGER,"
  +"FB_NR INTEGER,"
  +"DIAGNOSE VARCHAR(20),"
  +"DSM CHAR(1))";
  return cmd;
}

@Override
public String getInsertCmd(){
  // With 1, 2, 3, 4, "3.5" and "J", the statement gets 1,2,3,4 followed by the sqlString forms of
  // the two texts.
  String cmd ="INSERT INTO AMBOS_DIAG_FB_SITZTYP(ABLAUF_PROTOTYP_NR,SITZTYP_NR,BEARBEITER,FB_NR,DIAGNOSE,DSM) values("
  +ablaufPrototypNr+","
  +sitztyoNr+","
  +bearbeiter+","
  +fb_nr+","
  +sqlString(diagnose)+","
  +sqlString(dsm)+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  // Every column is matched, so all fully identical rows are removed together.
  String cmd ="DELETE FROM AMBOS_DIAG_FB_SITZTYP WHERE ABLAUF_PROTOTYP_NR="+ablaufPrototypNr
  +" AND SITZTYP_NR="+sitztyoNr+" AND BEARBEITER="+bearbeiter+" AND FB_NR="+fb_nr
  +" AND DIAGNOSE="+sqlString(diagnose)+" AND DSM="+sqlString(dsm);
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  ablaufPrototypNr = rs.getInt("ABLAUF_PROTOTYP_NR");
  sitztyoNr = rs.getInt("SITZTYP_NR");
  bearbeiter = rs.getInt("BEARBEITER");
  fb_nr = rs.getInt("FB_NR");
  diagnose = rs.getString("DIAGNOSE");
  // getString returns null for SQL NULL, so diagnose and dsm can become null even though their
  // defaults are not null.
  dsm = rs.getString("DSM");
}

  public int getSitztyoNr() {
    return sitztyoNr;
  }

  public int getFb_nr() {
    return fb_nr;
  }
}
