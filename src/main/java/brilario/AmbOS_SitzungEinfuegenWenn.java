/*
 * Maps one row of ZPT_SITZUNG_EINFUEGEN_WENN to three int fields. setValues fills the fields from
 * a result set, and the create, insert and delete builders turn them back into SQL text by
 * concatenation.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Einfuegekriterium eines Projekts (Tabelle ZPT_SITZUNG_EINFUEGEN_WENN): wird im Projekt
 * PROJEKT_ID eine Sitzung des Typs MARKER_SITZTYP eingetragen, wird sofort eine Sitzung des
 * Typs SITZTYP_EINGEFUEGT in den Ablaufplan eingefuegt.
 */
public class AmbOS_SitzungEinfuegenWenn extends BrilaRio {
  public int projektId = 0;
  public int markerSitzTyp = 0;
  public int sitzTypEingefuegt = 0;

  public final static String tableName = "ZPT_SITZUNG_EINFUEGEN_WENN";
  private String createTable = "CREATE TABLE ZPT_SITZUNG_EINFUEGEN_WENN(";

  public AmbOS_SitzungEinfuegenWenn() {
  }

@Override
public String getCreateCmdPG(){
  // The unique key spans all three columns, so a project may have several rules for one marker
  // type but each triple only once; inserting the same triple again fails at the database.
  String cmd=createTable
  +"PROJEKT_ID INTEGER,"
  +"MARKER_SITZTYP INTEGER,"
  +"SITZTYP_EINGEFUEGT INTEGER,"
  +"CONSTRAINT ZPT_SITZUNG_EINFUEGEN_WENN_UK UNIQUE(PROJEKT_ID,MARKER_SITZTYP,SITZTYP_EINGEFUEGT))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_SITZUNG_EINFUEGEN_WENN(PROJEKT_ID,MARKER_SITZTYP,SITZTYP_EINGEFUEGT) values("
  +projektId+","
  +markerSitzTyp+","
  +sitzTypEingefuegt+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  // Matches all three columns, so only the one rule held in the fields is removed, not other rules
  // for the same marker type.
  String cmd ="DELETE FROM ZPT_SITZUNG_EINFUEGEN_WENN WHERE PROJEKT_ID="+projektId+" AND MARKER_SITZTYP="+markerSitzTyp
  +" AND SITZTYP_EINGEFUEGT="+sitzTypEingefuegt;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  projektId = rs.getInt("PROJEKT_ID");
  markerSitzTyp = rs.getInt("MARKER_SITZTYP");
  sitzTypEingefuegt = rs.getInt("SITZTYP_EINGEFUEGT");
}

  public int getMarkerSitzTyp() {
    return markerSitzTyp;
  }

  public int getSitzTypEingefuegt() {
    return sitzTypEingefuegt;
  }
}
