/*
 * Maps one row of ZPT_SITZTYP_KOMBI to three int fields, read by setValues and written back by the
 * create, insert and delete builders. The unique key covers all three columns, so one session type
 * in a project may combine with several others, but each pairing is listed only once.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Kombinierter Sitzungstyp eines Projekts (Tabelle ZPT_SITZTYP_KOMBI): wird im Projekt
 * PROJEKT_ID eine neue Sitzung des Typs SITZUNGSTYP ausgefuehrt, kommt eine Sitzung des Typs
 * KOMBI_SITZTYP mit ihrem Testplan dazu.
 */
public class AmbOS_SitzungsTypKombi extends BrilaRio {
  public int projektId = 0;
  public int sitzungsTyp = 0;
  public int kombiSitzTyp = 0;

  public final static String tableName = "ZPT_SITZTYP_KOMBI";
  private String createTable = "CREATE TABLE ZPT_SITZTYP_KOMBI(";

  public AmbOS_SitzungsTypKombi() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"PROJEKT_ID INTEGER,"
  +"SITZUNGSTYP INTEGER,"
  +"KOMBI_SITZTYP INTEGER,"
  +"CONSTRAINT ZPT_SITZTYP_KOMBI_UK UNIQUE(PROJEKT_ID,SITZUNGSTYP,KOMBI_SITZTYP))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_SITZTYP_KOMBI(PROJEKT_ID,SITZUNGSTYP,KOMBI_SITZTYP) values("
  +projektId+","
  +sitzungsTyp+","
  +kombiSitzTyp+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  // Matches the full triple, so only the one pairing held in the fields is removed, not other
  // combinations of the same session type.
  String cmd ="DELETE FROM ZPT_SITZTYP_KOMBI WHERE PROJEKT_ID="+projektId+" AND SITZUNGSTYP="+sitzungsTyp
  +" AND KOMBI_SITZTYP="+kombiSitzTyp;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  projektId = rs.getInt("PROJEKT_ID");
  sitzungsTyp = rs.getInt("SITZUNGSTYP");
  kombiSitzTyp = rs.getInt("KOMBI_SITZTYP");
}

  public int getKombiSitzTyp() {
    return kombiSitzTyp;
  }
}
