/*
 * Maps one row of ZPT_SITZTYP_EXTRA_LEISTUNG to public fields and builds the SQL text to create
 * the table, insert the row and delete it, overriding the BrilaRio methods. setValues fills the
 * fields from a ResultSet row. The insert and delete commands are built from the current field
 * values, so the fields must be set before either command is requested.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Zusatzleistung eines Sitzungstyps fuer den Abrechnungs-Export (Tabelle
 * ZPT_SITZTYP_EXTRA_LEISTUNG): mit jeder exportierten Sitzung des Typs SITZUNGSTYPEN_NR wird der
 * Typ EXTRA_LEISTUNGS_NR MULTIPLIKATOR-mal mit abgerechnet.
 */
public class AmbOS_SitzTypElefantExtraLeistung extends BrilaRio {
  public int sitzungstypNr = 0;
  public int extraLeistungsNr = 0;
  /**
   * Defaults to 1, so an entry built in code without calling setMultiplikator counts the extra
   * service once.
   */
  public int multiplikator = 1;

  public final static String tableName = "ZPT_SITZTYP_EXTRA_LEISTUNG";
  private String createTable = "CREATE TABLE ZPT_SITZTYP_EXTRA_LEISTUNG(";

  public AmbOS_SitzTypElefantExtraLeistung() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"SITZUNGSTYPEN_NR INTEGER,"
  +"EXTRA_LEISTUNGS_NR INTEGER,"
  +"MULTIPLIKATOR INTEGER,"
  +"CONSTRAINT ZPT_SITZTYP_EXTRA_LEISTUNG_UK UNIQUE(SITZUNGSTYPEN_NR,EXTRA_LEISTUNGS_NR))";
  return cmd;
}

@Override
public String getInsertCmd(){
  // The integers are concatenated directly: for example, 4, 9 and 2 give "...values(4,9,2)".
  String cmd ="INSERT INTO ZPT_SITZTYP_EXTRA_LEISTUNG(SITZUNGSTYPEN_NR,EXTRA_LEISTUNGS_NR,MULTIPLIKATOR) values("
  +sitzungstypNr+","
  +extraLeistungsNr+","
  +multiplikator+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM ZPT_SITZTYP_EXTRA_LEISTUNG WHERE SITZUNGSTYPEN_NR="+sitzungstypNr
  +" AND EXTRA_LEISTUNGS_NR="+extraLeistungsNr;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  sitzungstypNr = rs.getInt("SITZUNGSTYPEN_NR");
  extraLeistungsNr = rs.getInt("EXTRA_LEISTUNGS_NR");
  // getInt yields 0 for SQL NULL, so a missing multiplier reads as 0, not the default 1.
  multiplikator = rs.getInt("MULTIPLIKATOR");
}

  /** der Sitzungstyp der Zusatzleistung */
  public AmbOS_Sitzungstyp getSitzungstypExtra(AmbOS_Session session) {
    // Resolves extraLeistungsNr, not sitzungstypNr, through the shared static smallTableDict.
    return AmbOS_Session.smallTableDict.getSitzTypMitNr(extraLeistungsNr);
  }

  public void setSitzungstypNr(int sitzungstypNr) {
    this.sitzungstypNr = sitzungstypNr;
  }

  public void setExtraLeistungsNr(int extraLeistungsNr) {
    this.extraLeistungsNr = extraLeistungsNr;
  }

  public int getMultiplikator() {
    return multiplikator;
  }

  public void setMultiplikator(int multiplikator) {
    this.multiplikator = multiplikator;
  }
}
