/*
 * Maps one row of ZPT_SITZUNGSTYP_MELDUNG onto public fields and builds the SQL text to create the
 * table and to insert, update and delete the row. setValues fills the fields from a ResultSet row.
 * The command getters read the fields at call time, so an update or delete targets whatever key
 * the fields hold then. Update and delete share the four-column key from whereKey, so only
 * WIEDERHOLUNG and MELDUNG can be changed in place.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Nachricht an den Dienstleister einer Rolle, wenn eine Sitzung eingetragen wird (Tabelle
 * ZPT_SITZUNGSTYP_MELDUNG). Sie gilt fuer den Sitzungstyp EBENE_3, oder, wenn EBENE_3 0 ist,
 * fuer alle Typen der Kategorie EBENE_2 bzw. EBENE_1. WIEDERHOLUNG: die Nachricht kommt nur bei
 * der so-vielten Sitzung des Typs; 0 = bei jeder.
 */
public class AmbOS_Sitzungstyp_Meldung extends BrilaRio {
  public int sitzungsTypEbene1 = 0;
  public int sitzungsTypEbene2 = 0;
  public int sitzungsTypEbene3 = 0;
  public int rollen_nr = 0;
  public int wiederholung = 0;
  /**
   * Passed through sqlString in insert and update; setValues can set it to null, because JDBC
   * getString returns null for an SQL NULL.
   */
  public String meldung = "";

  public final static String tableName = "ZPT_SITZUNGSTYP_MELDUNG";
  private String createTable = "CREATE TABLE ZPT_SITZUNGSTYP_MELDUNG(";

  public AmbOS_Sitzungstyp_Meldung() {
  }

@Override
public String getCreateCmdPG(){
  // The table has no primary key or unique constraint, so it allows rows with the same four key
  // columns; an update or delete through whereKey then hits all of them.
  String cmd=createTable
  +"EBENE_1 INTEGER,"
  +"EBENE_2 INTEGER,"
  +"EBENE_3 INTEGER,"
  +"ROLLEN_NR INTEGER,"
  +"WIEDERHOLUNG INTEGER,"
  +"MELDUNG VARCHAR(2000))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_SITZUNGSTYP_MELDUNG(EBENE_1,EBENE_2,EBENE_3,ROLLEN_NR,WIEDERHOLUNG,MELDUNG) values("
  +sitzungsTypEbene1+","
  +sitzungsTypEbene2+","
  +sitzungsTypEbene3+","
  +rollen_nr+","
  +wiederholung+","
  +sqlString(meldung)+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  // The key columns are not in SET, so changing a level or the role needs a delete followed by an
  // insert.
  String cmd ="UPDATE ZPT_SITZUNGSTYP_MELDUNG SET WIEDERHOLUNG="+wiederholung+",MELDUNG="+sqlString(meldung)
  +" WHERE "+whereKey();
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM ZPT_SITZUNGSTYP_MELDUNG WHERE "+whereKey();
  return cmd;
}

  /**
   * Matches all four columns by equality, zeros included: levels 1, 0, 0 and role 3 give
   * "EBENE_1=1 AND EBENE_2=0 AND EBENE_3=0 AND ROLLEN_NR=3".
   */
  private String whereKey() {
    return "EBENE_1=" + sitzungsTypEbene1 + " AND EBENE_2=" + sitzungsTypEbene2 + " AND EBENE_3=" + sitzungsTypEbene3
        + " AND ROLLEN_NR=" + rollen_nr;
  }

@Override
public void setValues(ResultSet rs) throws SQLException {
  // getInt returns 0 for an SQL NULL, so a NULL level reads as 0.
  sitzungsTypEbene1 = rs.getInt("EBENE_1");
  sitzungsTypEbene2 = rs.getInt("EBENE_2");
  sitzungsTypEbene3 = rs.getInt("EBENE_3");
  rollen_nr = rs.getInt("ROLLEN_NR");
  wiederholung = rs.getInt("WIEDERHOLUNG");
  meldung = rs.getString("MELDUNG");
}

  public int getSitzungsTypEbene1() {
    return sitzungsTypEbene1;
  }

  public void setSitzungsTypEbene1(int sitzungsTypEbene1) {
    this.sitzungsTypEbene1 = sitzungsTypEbene1;
  }

  public int getSitzungsTypEbene2() {
    return sitzungsTypEbene2;
  }

  public void setSitzungsTypEbene2(int sitzungsTypEbene2) {
    this.sitzungsTypEbene2 = sitzungsTypEbene2;
  }

  public void setSitzungsTypEbene3(int sitzungsTypEbene3) {
    this.sitzungsTypEbene3 = sitzungsTypEbene3;
  }

  public int getRollen_nr() {
    return rollen_nr;
  }

  public void setRollen_nr(int rollen_nr) {
    this.rollen_nr = rollen_nr;
  }

  public int getWiederholung() {
    return wiederholung;
  }

  public void setWiederholung(int wiederholung) {
    this.wiederholung = wiederholung;
  }

  public String getMeldung() {
    return meldung;
  }

  public void setMeldung(String meldung) {
    this.meldung = meldung;
  }
}
