/*
 * Maps one row of ZPT_FB_BESCHRIBUNG onto public fields. The four command builders turn the
 * current field values into CREATE, INSERT, UPDATE and DELETE statements, and setValues fills the
 * fields from a ResultSet positioned on a row. Update and delete find the row by fb_nr, so fb_nr
 * must be set before getUpdateCmd or getDeleteCmd is called. The three one-letter flags keep the
 * defaults 'N', 'N' and 'U' both on construction and when their column is SQL NULL. The boolean
 * helpers treat freigabe and vorlageFlag as true for 'J' and false for anything else.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Die Beschreibung eines Fragebogens (ZPT_FB_BESCHRIBUNG, FB_NR = ID des Tests): Texte zu Herkunft,
 * Literatur und Auswertung, Einsatzzeitraum, Freigabe ('J' = darf vorgelegt werden), Geschlecht
 * (U, W, M) mit dem Fragebogen fuer das andere Geschlecht, und der verantwortliche Forscher (OWNER).
 */
public class AmbOS_FB_Beschreibung extends BrilaRio {
  /**
   * Primary key FB_NR and the WHERE key of update and delete. getUpdateCmd never changes it, so
   * giving a questionnaire a new number means deleting the row and inserting it again.
   */
  public int fb_nr = 0;
  public String internName = "";
  public String kuerzel = "";
  public String autoren = "";
  public String umpolung = "";
  public String veroeffentlicht = "";
  public String original = "";
  public String beschreibung = "";
  public String subskalen_item = "";
  public String krit_lit = "";
  public String weitere_lit = "";
  public String kommentar = "";
  public String messzeitpunkt = "";
  public String funktion_zpt = "";
  public String aenderungsprotokoll = "";
  public String auswerte_regel = "";
  public Date zpt_einsatz = null;
  public Date einsatz_ende = null;
  public Date eingabe_datum = null;
  public Date letzte_aenderung = null;
  /**
   * 'J' makes getVorlageFlagBol true. Any other value, including a lowercase 'j' or the default
   * 'N', makes it false.
   */
  public String vorlageFlag = "N";
  public String freigabe = "N";
  /**
   * 'U' both before loading and when the GESCHLECHT column is SQL NULL. No setter or loader checks
   * the value against a fixed set.
   */
  public String geschlect = "U";
  public int wiedervorlageInnerHalb = 0;
  public int owner = 0;
  public int testIdAndererGeschlecht = 0;

  /**
   * The same name is written literally into every command string below, so a rename has to change
   * each of them by hand.
   */
  public final static String tableName = "ZPT_FB_BESCHRIBUNG";

  public AmbOS_FB_Beschreibung() {
  }

@Override
public String getCreateCmdPG(){
  // Columns match the fields one to one. The long texts allow up to 4000 characters and the three
  // flags are CHAR(1).
  return "CREATE TABLE ZPT_FB_BESCHRIBUNG("
  +"FB_NR INTEGER PRIMARY KEY,"
  +"INTERN_NAME VARCHAR(255),"
  +"KUERZEL VARCHAR(64),"
  +"AUTOREN VARCHAR(1000),"
  +"UMPOLUNG VARCHAR(1000),"
  +"VEROEFFENTLICHT VARCHAR(1000),"
  +"ORIGINAL VARCHAR(1000),"
  +"BESCHREIBUNG VARCHAR(4000),"
  +"SUBSKALEN_ITEM VARCHAR(4000),"
  +"KRIT_LIT VARCHAR(4000),"
  +"WEITERE_LIT VARCHAR(4000),"
  +"KOMMENTAR VARCHAR(4000),"
  +"MESSZEITPUNKT VARCHAR(1000),"
  +"FUNKTION_ZPT VARCHAR(1000),"
  +"AENDERUNGSPROTOKOLL VARCHAR(4000),"
  +"AUSWERTE_REGEL VARCHAR(4000),"
  +"ZPT_EINSATZ TIMESTAMP,"
  +"EINSATZ_ENDE TIMESTAMP,"
  +"EINGABE_DATUM TIMESTAMP,"
  +"LETZTE_AENDERUNG TIMESTAMP,"
  +"VORLAGE_FLAG CHAR(1),"
  +"FREIGABE CHAR(1),"
  +"GESCHLECHT CHAR(1),"
  +"WIEDERVORLAGE_INNERHALB INTEGER,"
  +"OWNER INTEGER,"
  +"TEST_ID_ANDERER_GESCHLECHT INTEGER)";
}

@Override
public String getInsertCmd(){
  // The column list and the value list are in the same order. Ints are concatenated as plain
  // numbers, while strings and dates go through sqlString and sqlDate. Adding a column means
  // editing both lists here and also getUpdateCmd, getCreateCmdPG and setValues.
  return "INSERT INTO ZPT_FB_BESCHRIBUNG(FB_NR,INTERN_NAME,KUERZEL,AUTOREN,UMPOLUNG,VEROEFFENTLICHT,ORIGINAL,BESCHREIBUNG,SUBSKALEN_ITEM,KRIT_LIT,WEITERE_LIT,KOMMENTAR,MESSZEITPUNKT,FUNKTION_ZPT,AENDERUNGSPROTOKOLL,AUSWERTE_REGEL,ZPT_EINSATZ,EINSATZ_ENDE,EINGABE_DATUM,LETZTE_AENDERUNG,VORLAGE_FLAG,FREIGABE,GESCHLECHT,WIEDERVORLAGE_INNERHALB,OWNER,TEST_ID_ANDERER_GESCHLECHT) values("
  +fb_nr+","
  +sqlString(internName)+","
  +sqlString(kuerzel)+","
  +sqlString(autoren)+","
  +sqlString(umpolung)+","
  +sqlString(veroeffentlicht)+","
  +sqlString(original)+","
  +sqlString(beschreibung)+","
  +sqlString(subskalen_item)+","
  +sqlString(krit_lit)+","
  +sqlString(weitere_lit)+","
  +sqlString(kommentar)+","
  +sqlString(messzeitpunkt)+","
  +sqlString(funktion_zpt)+","
  +sqlString(aenderungsprotokoll)+","
  +sqlString(auswerte_regel)+","
  +sqlDate(zpt_einsatz)+","
  +sqlDate(einsatz_ende)+","
  +sqlDate(eingabe_datum)+","
  +sqlDate(letzte_aenderung)+","
  +sqlString(vorlageFlag)+","
  +sqlString(freigabe)+","
  +sqlString(geschlect)+","
  +wiedervorlageInnerHalb+","
  +owner+","
  +testIdAndererGeschlecht+")";
}

@Override
public String getUpdateCmd(){
  // Overwrites every non-key column with the current field values. The object must therefore be
  // fully loaded or fully set before this command is built, or the defaults of unset fields
  // replace the stored data.
  return "UPDATE ZPT_FB_BESCHRIBUNG SET "
  +"INTERN_NAME="+sqlString(internName)
  +",KUERZEL="+sqlString(kuerzel)
  +",AUTOREN="+sqlString(autoren)
  +",UMPOLUNG="+sqlString(umpolung)
  +",VEROEFFENTLICHT="+sqlString(veroeffentlicht)
  +",ORIGINAL="+sqlString(original)
  +",BESCHREIBUNG="+sqlString(beschreibung)
  +",SUBSKALEN_ITEM="+sqlString(subskalen_item)
  +",KRIT_LIT="+sqlString(krit_lit)
  +",WEITERE_LIT="+sqlString(weitere_lit)
  +",KOMMENTAR="+sqlString(kommentar)
  +",MESSZEITPUNKT="+sqlString(messzeitpunkt)
  +",FUNKTION_ZPT="+sqlString(funktion_zpt)
  +",AENDERUNGSPROTOKOLL="+sqlString(aenderungsprotokoll)
  +",AUSWERTE_REGEL="+sqlString(auswerte_regel)
  +",ZPT_EINSATZ="+sqlDate(zpt_einsatz)
  +",EINSATZ_ENDE="+sqlDate(einsatz_ende)
  +",EINGABE_DATUM="+sqlDate(eingabe_datum)
  +",LETZTE_AENDERUNG="+sqlDate(letzte_aenderung)
  +",VORLAGE_FLAG="+sqlString(vorlageFlag)
  +",FREIGABE="+sqlString(freigabe)
  +",GESCHLECHT="+sqlString(geschlect)
  +",WIEDERVORLAGE_INNERHALB="+wiedervorlageInnerHalb
  +",OWNER="+owner
  +",TEST_ID_ANDERER_GESCHLECHT="+testIdAndererGeschlecht
  +" WHERE FB_NR="+fb_nr;
}

@Override
public String getDeleteCmd(){
  // Removes at most one row, because FB_NR is the primary key.
  return "DELETE FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR="+fb_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  // Columns are read by name, so the ResultSet must come from a query that selects every column
  // listed here, as SELECT * does.
  fb_nr = rs.getInt("FB_NR");
  internName = AmbOS_Test.nichtNull(rs.getString("INTERN_NAME"));
  kuerzel = AmbOS_Test.nichtNull(rs.getString("KUERZEL"));
  autoren = AmbOS_Test.nichtNull(rs.getString("AUTOREN"));
  umpolung = AmbOS_Test.nichtNull(rs.getString("UMPOLUNG"));
  veroeffentlicht = AmbOS_Test.nichtNull(rs.getString("VEROEFFENTLICHT"));
  original = AmbOS_Test.nichtNull(rs.getString("ORIGINAL"));
  beschreibung = AmbOS_Test.nichtNull(rs.getString("BESCHREIBUNG"));
  subskalen_item = AmbOS_Test.nichtNull(rs.getString("SUBSKALEN_ITEM"));
  krit_lit = AmbOS_Test.nichtNull(rs.getString("KRIT_LIT"));
  weitere_lit = AmbOS_Test.nichtNull(rs.getString("WEITERE_LIT"));
  kommentar = AmbOS_Test.nichtNull(rs.getString("KOMMENTAR"));
  messzeitpunkt = AmbOS_Test.nichtNull(rs.getString("MESSZEITPUNKT"));
  funktion_zpt = AmbOS_Test.nichtNull(rs.getString("FUNKTION_ZPT"));
  aenderungsprotokoll = AmbOS_Test.nichtNull(rs.getString("AENDERUNGSPROTOKOLL"));
  auswerte_regel = AmbOS_Test.nichtNull(rs.getString("AUSWERTE_REGEL"));
  zpt_einsatz = getDate(rs, "ZPT_EINSATZ");
  einsatz_ende = getDate(rs, "EINSATZ_ENDE");
  eingabe_datum = getDate(rs, "EINGABE_DATUM");
  letzte_aenderung = getDate(rs, "LETZTE_AENDERUNG");
  // The null check comes before trim(), which would fail on null. Trimming matters because the Bol
  // getters compare with "J" exactly, so a value such as "J " would otherwise count as not set.
  vorlageFlag = rs.getString("VORLAGE_FLAG") == null ? "N" : rs.getString("VORLAGE_FLAG").trim();
  freigabe = rs.getString("FREIGABE") == null ? "N" : rs.getString("FREIGABE").trim();
  geschlect = rs.getString("GESCHLECHT") == null ? "U" : rs.getString("GESCHLECHT").trim();
  // By JDBC rs.getInt returns 0 for SQL NULL. A 0 in these three fields therefore means either "no
  // entry" or a NULL column, and the two cannot be told apart.
  wiedervorlageInnerHalb = rs.getInt("WIEDERVORLAGE_INNERHALB");
  owner = rs.getInt("OWNER");
  testIdAndererGeschlecht = rs.getInt("TEST_ID_ANDERER_GESCHLECHT");
}

  /** true, wenn der Fragebogen freigegeben ist ('J') */
  public boolean getFreigabeBol() {
    // Exact, case-sensitive comparison: "J" gives true, while "j", "N" or "" give false. equals is
    // called on freigabe, so it must not be null, and setFreigabe does not prevent that.
    return freigabe.equals("J");
  }

  public void setFreigabeBol(boolean freigabe) {
    // Writes only "J" or "N", whereas setFreigabe stores any string as given.
    this.freigabe = freigabe ? "J" : "N";
  }

  public void setFreigabe(String freigabe) {
    this.freigabe = freigabe;
  }

  /** true, wenn der Fragebogen zur Wiedervorlage vorgesehen ist ('J') */
  public boolean getVorlageFlagBol() {
    // Same rule as getFreigabeBol: only the exact string "J" counts, and vorlageFlag must not be
    // null.
    return vorlageFlag.equals("J");
  }

  public void setVorlageFlag(String vorlageFlag) {
    this.vorlageFlag = vorlageFlag;
  }

  public int getFb_nr() {
    return fb_nr;
  }

  public void setFb_nr(int fb_nr) {
    // Changing fb_nr makes the next update or delete act on a different row.
    this.fb_nr = fb_nr;
  }

  public String getInternName() {
    return internName;
  }

  public void setInternName(String internName) {
    this.internName = internName;
  }

  public String getKuerzel() {
    return kuerzel;
  }

  public void setKuerzel(String kuerzel) {
    this.kuerzel = kuerzel;
  }

  public String getAutoren() {
    return autoren;
  }

  public void setAutoren(String autoren) {
    this.autoren = autoren;
  }

  public String getUmpolung() {
    return umpolung;
  }

  public void setUmpolung(String umpolung) {
    this.umpolung = umpolung;
  }

  public String getVeroeffentlicht() {
    return veroeffentlicht;
  }

  public void setVeroeffentlicht(String veroeffentlicht) {
    this.veroeffentlicht = veroeffentlicht;
  }

  public String getOriginal() {
    return original;
  }

  public void setOriginal(String original) {
    this.original = original;
  }

  public String getBeschreibung() {
    return beschreibung;
  }

  public void setBeschreibung(String beschreibung) {
    this.beschreibung = beschreibung;
  }

  public String getSubskalen_item() {
    return subskalen_item;
  }

  public void setSubskalen_item(String subskalen_item) {
    this.subskalen_item = subskalen_item;
  }

  public String getKrit_lit() {
    return krit_lit;
  }

  public void setKrit_lit(String krit_lit) {
    this.krit_lit = krit_lit;
  }

  public String getWeitere_lit() {
    return weitere_lit;
  }

  public void setWeitere_lit(String weitere_lit) {
    this.weitere_lit = weitere_lit;
  }

  public String getKommentar() {
    return kommentar;
  }

  public void setKommentar(String kommentar) {
    this.kommentar = kommentar;
  }

  public String getMesszeitpunkt() {
    return messzeitpunkt;
  }

  public void setMesszeitpunkt(String messzeitpunkt) {
    this.messzeitpunkt = messzeitpunkt;
  }

  public String getFunktion_zpt() {
    return funktion_zpt;
  }

  public void setFunktion_zpt(String funktion_zpt) {
    this.funktion_zpt = funktion_zpt;
  }

  public String getAenderungsprotokoll() {
    return aenderungsprotokoll;
  }

  public void setAenderungsprotokoll(String aenderungsprotokoll) {
    this.aenderungsprotokoll = aenderungsprotokoll;
  }

  public String getAuswerte_regel() {
    return auswerte_regel;
  }

  public void setAuswerte_regel(String auswerte_regel) {
    this.auswerte_regel = auswerte_regel;
  }

  public Date getZpt_einsatz() {
    return zpt_einsatz;
  }

  public void setZpt_einsatz(Date zpt_einsatz) {
    this.zpt_einsatz = zpt_einsatz;
  }

  public Date getEinsatz_ende() {
    return einsatz_ende;
  }

  public void setEinsatz_ende(Date einsatz_ende) {
    this.einsatz_ende = einsatz_ende;
  }

  public Date getEingabe_datum() {
    return eingabe_datum;
  }

  public void setEingabe_datum(Date eingabe_datum) {
    this.eingabe_datum = eingabe_datum;
  }

  public void setLetzte_aenderung(Date letzte_aenderung) {
    this.letzte_aenderung = letzte_aenderung;
  }

  public String getGeschlect() {
    return geschlect;
  }

  public void setGeschlect(String geschlect) {
    // Stored as given, with no check that it is U, W or M.
    this.geschlect = geschlect;
  }

  public int getWiedervorlageInnerHalb() {
    return wiedervorlageInnerHalb;
  }

  public void setWiedervorlageInnerHalb(int wiedervorlageInnerHalb) {
    this.wiedervorlageInnerHalb = wiedervorlageInnerHalb;
  }

  public int getOwner() {
    return owner;
  }

  public void setOwner(int owner) {
    this.owner = owner;
  }

  public int getTestIdAndererGeschlecht() {
    return testIdAndererGeschlecht;
  }

  public void setTestIdAndererGeschlecht(int testIdAndererGeschlecht) {
    this.testIdAndererGeschlecht = testIdAndererGeschlecht;
  }
}
