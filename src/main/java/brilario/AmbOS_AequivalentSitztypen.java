/*
 * Holds one triple of project number and two session-type numbers from ZPT_AEQUIVALENT_SITZTYPEN.
 * The table has no id, so insert and delete use all three fields as the key. The two execute
 * methods send those commands through the session and report the outcome as a boolean. The
 * session-type getters resolve each number through AmbOS_Session.smallTableDict instead of
 * querying the database.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Zwei im Projekt PROJEKT_ID aequivalente Sitzungstypen (Tabelle ZPT_AEQUIVALENT_SITZTYPEN):
 * wird eine Sitzung des Typs SITZUNGSTYP1 ausgefuehrt, werden die Tests in eine Sitzung des
 * Typs SITZUNGSTYP2 uebernommen.
 */
public class AmbOS_AequivalentSitztypen extends BrilaRio {
  public int projektId = 0;
  public int sitzungsTyp1 = 0;
  public int sitzungsTyp2 = 0;

  public final static String tableName = "ZPT_AEQUIVALENT_SITZTYPEN";
  /**
   * Prefix for getCreateCmdPG, which appends the columns and the closing parenthesis.
   */
  private String createTable = "CREATE TABLE ZPT_AEQUIVALENT_SITZTYPEN(";

  public AmbOS_AequivalentSitztypen() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"PROJEKT_ID INTEGER,"
  +"SITZUNGSTYP1 INTEGER,"
  +"SITZUNGSTYP2 INTEGER,"
  +"CONSTRAINT ZPT_AEQUIVALENT_SITZTYPEN_UK UNIQUE(PROJEKT_ID,SITZUNGSTYP1,SITZUNGSTYP2))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_AEQUIVALENT_SITZTYPEN(PROJEKT_ID,SITZUNGSTYP1,SITZUNGSTYP2) values("
  +projektId+","
  +sitzungsTyp1+","
  +sitzungsTyp2+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM ZPT_AEQUIVALENT_SITZTYPEN WHERE PROJEKT_ID="+projektId+" AND SITZUNGSTYP1="+sitzungsTyp1
  +" AND SITZUNGSTYP2="+sitzungsTyp2;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  projektId = rs.getInt("PROJEKT_ID");
  sitzungsTyp1 = rs.getInt("SITZUNGSTYP1");
  sitzungsTyp2 = rs.getInt("SITZUNGSTYP2");
}

  /** false, wenn es das Paar im Projekt schon gibt */
  public boolean executeInsertCmd(AmbOS_Session session) {
    // executeCommand catches the SQL error raised by the unique constraint, stores its message in
    // session.fehler and returns false.
    return session.ds.executeCommand(getInsertCmd(), session);
  }

  /** false, wenn es das Paar nicht gab */
  public boolean executeDeleteCmd(AmbOS_Session session) {
    // executeUpdateCommand counts the changed rows, so a delete that matches nothing returns false
    // without any SQL error.
    return session.ds.executeUpdateCommand(getDeleteCmd(), session);
  }

  public AmbOS_Sitzungstyp getSitzTyp1Objekt(AmbOS_Session session) {
    // The lookup goes to the static smallTableDict rather than to a query, so it finds only the
    // types held in that dictionary.
    return AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungsTyp1);
  }

  public AmbOS_Sitzungstyp getSitzTyp2Objekt(AmbOS_Session session) {
    return AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungsTyp2);
  }

  public void setProjektId(int projektId) {
    this.projektId = projektId;
  }

  public void setSitzungsTyp1(int sitzungsTyp1) {
    this.sitzungsTyp1 = sitzungsTyp1;
  }

  public void setSitzungsTyp2(int sitzungsTyp2) {
    this.sitzungsTyp2 = sitzungsTyp2;
  }
}
