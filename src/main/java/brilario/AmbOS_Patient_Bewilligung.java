package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Eine Bewilligung (Kostenzusage) eines Patienten: Antrags- und Zusagedatum, die Anzahl der
 * bewilligten Sitzungen, die Therapiephase (BEWILL_ART = ihr erster Buchstabe, BEWILL_ART_INT =
 * ihre ID in ZPT_THERAPIEZUSTAND) und die Abrechnungsziffer der bewilligten Sitzungen.
 * HAUPTPERSON_BEWILL ist 'J' fuer eine Bewilligung des Patienten selbst, 'N' fuer eine der
 * Bezugsperson (nur bei Kindern und Jugendlichen). Die ID kommt aus ZPT_BEWILLIGUNG_SEQ.
 */
public class AmbOS_Patient_Bewilligung extends BrilaRio {
  public int id = 0;
  public long klientNr = 0;
  public Date antrgaStellDatum = null;
  public Date kostenZusageDatum = null;
  public int bewillSitzungAnzahl = 0;
  public String bewillArt = "";
  public int bewillArtInt = 0;
  public String bewill_ziffer = "";
  public String hauptPersonBewill = "J";

  public final static String tableName = "ZPT_BEWILLIGUNG";

  public AmbOS_Patient_Bewilligung() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_BEWILLIGUNG("
  +"ID INTEGER PRIMARY KEY,"
  +"KLIENT_NR INTEGER,"
  +"ANTRAGSTELL_DATUM TIMESTAMP,"
  +"KOSTENZUSAGE_DATUM TIMESTAMP,"
  +"BEWILL_SITZ_ANZAHL INTEGER,"
  +"BEWILL_ART VARCHAR(1),"
  +"BEWILL_ART_INT INTEGER,"
  +"BEWILL_ZIFFER VARCHAR(20),"
  +"HAUPTPERSON_BEWILL VARCHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_BEWILLIGUNG(ID,KLIENT_NR,ANTRAGSTELL_DATUM,KOSTENZUSAGE_DATUM,BEWILL_SITZ_ANZAHL,"
  +"BEWILL_ART,BEWILL_ART_INT,BEWILL_ZIFFER,HAUPTPERSON_BEWILL) values("
  +id+","
  +klientNr+","
  +sqlDate(antrgaStellDatum)+","
  +sqlDate(kostenZusageDatum)+","
  +bewillSitzungAnzahl+","
  +sqlString(bewillArt)+","
  +bewillArtInt+","
  +sqlString(bewill_ziffer)+","
  +sqlString(hauptPersonBewill)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_BEWILLIGUNG SET ANTRAGSTELL_DATUM="+sqlDate(antrgaStellDatum)
  +",KOSTENZUSAGE_DATUM="+sqlDate(kostenZusageDatum)
  +",BEWILL_SITZ_ANZAHL="+bewillSitzungAnzahl
  +",BEWILL_ART="+sqlString(bewillArt)
  +",BEWILL_ART_INT="+bewillArtInt
  +",BEWILL_ZIFFER="+sqlString(bewill_ziffer)
  +",HAUPTPERSON_BEWILL="+sqlString(hauptPersonBewill)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_BEWILLIGUNG WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  klientNr = rs.getLong("KLIENT_NR");
  antrgaStellDatum = getDate(rs, "ANTRAGSTELL_DATUM");
  kostenZusageDatum = getDate(rs, "KOSTENZUSAGE_DATUM");
  bewillSitzungAnzahl = rs.getInt("BEWILL_SITZ_ANZAHL");
  bewillArt = rs.getString("BEWILL_ART");
  bewillArtInt = rs.getInt("BEWILL_ART_INT");
  bewill_ziffer = rs.getString("BEWILL_ZIFFER");
  hauptPersonBewill = rs.getString("HAUPTPERSON_BEWILL");
}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setKlientNr(long klientNr) {
    this.klientNr = klientNr;
  }

  public Date getAntrgaStellDatum() {
    return antrgaStellDatum;
  }

  public void setAntrgaStellDatum(Date antrgaStellDatum) {
    this.antrgaStellDatum = antrgaStellDatum;
  }

  public Date getKostenZusageDatum() {
    return kostenZusageDatum;
  }

  public void setKostenZusageDatum(Date kostenZusageDatum) {
    this.kostenZusageDatum = kostenZusageDatum;
  }

  public int getBewillSitzungAnzahl() {
    return bewillSitzungAnzahl;
  }

  public void setBewillSitzungAnzahl(int bewillSitzungAnzahl) {
    this.bewillSitzungAnzahl = bewillSitzungAnzahl;
  }

  /** erster Buchstabe der bewilligten Therapiephase ("" wenn keiner) */
  public String getBewillArt() {
    return bewillArt == null ? "" : bewillArt;
  }

  public void setBewillArt(String bewillArt) {
    this.bewillArt = bewillArt;
  }

  /** ID der bewilligten Therapiephase in ZPT_THERAPIEZUSTAND, 0 bei alten Eintraegen ohne sie */
  public int getBewillArtInt() {
    return bewillArtInt;
  }

  public void setBewillArtInt(int bewillArtInt) {
    this.bewillArtInt = bewillArtInt;
  }

  /** Abrechnungsziffer der bewilligten Sitzungen ("" wenn keine) */
  public String getBewill_ziffer(AmbOS_Session session) {
    return bewill_ziffer == null ? "" : bewill_ziffer;
  }

  public void setBewill_ziffer(String bewill_ziffer) {
    this.bewill_ziffer = bewill_ziffer;
  }

  /** true fuer eine Bewilligung des Patienten selbst, false fuer eine der Bezugsperson */
  public boolean istHauptPersonBewill() {
    return !"N".equals(hauptPersonBewill);
  }

  public void setHauptPersonBewill(String hauptPersonBewill) {
    this.hauptPersonBewill = hauptPersonBewill;
  }
}
