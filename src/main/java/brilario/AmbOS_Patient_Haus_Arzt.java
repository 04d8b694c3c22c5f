/*
 * Holds one row of ZPT_KLIENT_HAUS_ARZT, keyed by KLIENT_NR, and builds the SQL text that creates
 * the table and inserts, updates or deletes the row. setValues fills the fields from a result row.
 * The command methods splice the current field values into the statement: strings go through
 * sqlString and numbers are written as plain Java text, so the fields at call time decide what is
 * written. The two report flags count as set only when they hold exactly "Y".
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Der Hausarzt eines Patienten (Tabelle ZPT_KLIENT_HAUS_ARZT, eine Zeile je Patient) und ob er
 * einen Bericht (BERICHT_JA_NEIN) bzw. einen individuellen Bericht (INDIVID_BERICHT_JA_NEIN)
 * bekommt, jeweils 'Y' oder 'N'.
 */
public class AmbOS_Patient_Haus_Arzt extends BrilaRio {
  /**
   * This is the table's primary key, and both update and delete match on it alone, so changing it
   * before getUpdateCmd or getDeleteCmd targets another patient's row.
   */
  public long klient_nr = 0;
  public String name = "";
  public String vorname = "";
  public String anschrift_strasse = "";
  public String anschrift_plz = "";
  public String anschrift_stadt = "";
  public String tel_nr = "";
  /**
   * Defaults to "N". Any value other than "Y" reads as no report in istBericht, and that includes
   * a null loaded from the database.
   */
  public String berichtJaNein = "N";
  public String individBerichtJaNein = "N";

  public final static String tableName = "ZPT_KLIENT_HAUS_ARZT";

  public AmbOS_Patient_Haus_Arzt() {
  }

@Override
public String getCreateCmdPG(){
  // KLIENT_NR is the primary key, so a second insert for the same patient fails at the database
  // and an existing row needs getUpdateCmd instead.
  return "CREATE TABLE ZPT_KLIENT_HAUS_ARZT("
  +"KLIENT_NR INTEGER PRIMARY KEY,"
  +"NAME VARCHAR(50),"
  +"VORNAME VARCHAR(50),"
  +"ANSCHRIFT_STRASSE VARCHAR(100),"
  +"ANSCHRIFT_PLZ VARCHAR(10),"
  +"ANSCHRIFT_STADT VARCHAR(50),"
  +"TEL_NR VARCHAR(50),"
  +"BERICHT_JA_NEIN VARCHAR(1),"
  +"INDIVID_BERICHT_JA_NEIN VARCHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KLIENT_HAUS_ARZT(KLIENT_NR,NAME,VORNAME,ANSCHRIFT_STRASSE,ANSCHRIFT_PLZ,ANSCHRIFT_STADT,"
  +"TEL_NR,BERICHT_JA_NEIN,INDIVID_BERICHT_JA_NEIN) values("
  +klient_nr+","
  +sqlString(name)+","
  +sqlString(vorname)+","
  +sqlString(anschrift_strasse)+","
  +sqlString(anschrift_plz)+","
  +sqlString(anschrift_stadt)+","
  +sqlString(tel_nr)+","
  +sqlString(berichtJaNein)+","
  +sqlString(individBerichtJaNein)+")";
}

@Override
public String getUpdateCmd(){
  // Every column except the key is written. Load the row first, for example through setValues,
  // before changing a single field, or the untouched columns are overwritten with the field
  // defaults.
  return "UPDATE ZPT_KLIENT_HAUS_ARZT SET NAME="+sqlString(name)
  +",VORNAME="+sqlString(vorname)
  +",ANSCHRIFT_STRASSE="+sqlString(anschrift_strasse)
  +",ANSCHRIFT_PLZ="+sqlString(anschrift_plz)
  +",ANSCHRIFT_STADT="+sqlString(anschrift_stadt)
  +",TEL_NR="+sqlString(tel_nr)
  +",BERICHT_JA_NEIN="+sqlString(berichtJaNein)
  +",INDIVID_BERICHT_JA_NEIN="+sqlString(individBerichtJaNein)
  +" WHERE KLIENT_NR="+klient_nr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_KLIENT_HAUS_ARZT WHERE KLIENT_NR="+klient_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  klient_nr = rs.getLong("KLIENT_NR");
  // rs.getString returns null for SQL NULL, so these fields can be null after loading even though
  // they default to "".
  name = rs.getString("NAME");
  vorname = rs.getString("VORNAME");
  anschrift_strasse = rs.getString("ANSCHRIFT_STRASSE");
  anschrift_plz = rs.getString("ANSCHRIFT_PLZ");
  anschrift_stadt = rs.getString("ANSCHRIFT_STADT");
  tel_nr = rs.getString("TEL_NR");
  berichtJaNein = rs.getString("BERICHT_JA_NEIN");
  individBerichtJaNein = rs.getString("INDIVID_BERICHT_JA_NEIN");
}

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVorname() {
    return vorname;
  }

  public void setVorname(String vorname) {
    this.vorname = vorname;
  }

  /** Name fuer die Anschrift des Arztbriefs: "Dr. med. Vorname Name" */
  public String getNameMitTitle() {
    // Example: vorname " A " and name "B " give "Dr. med. A B". With an empty or null vorname the
    // result is "Dr. med. B", with no double space.
    String vn = vorname == null || vorname.trim().length() == 0 ? "" : vorname.trim() + " ";
    return "Dr. med. " + vn + (name == null ? "" : name.trim());
  }

  public String getAnschrift_strasse() {
    return anschrift_strasse;
  }

  public void setAnschrift_strasse(String anschrift_strasse) {
    this.anschrift_strasse = anschrift_strasse;
  }

  public String getAnschrift_plz() {
    return anschrift_plz;
  }

  public void setAnschrift_plz(String anschrift_plz) {
    this.anschrift_plz = anschrift_plz;
  }

  public String getAnschrift_stadt() {
    return anschrift_stadt;
  }

  public void setAnschrift_stadt(String anschrift_stadt) {
    this.anschrift_stadt = anschrift_stadt;
  }

  public String getTel_nr() {
    return tel_nr;
  }

  public void setTel_nr(String tel_nr) {
    this.tel_nr = tel_nr;
  }

  /** true, wenn der Hausarzt einen Bericht bekommt */
  public boolean istBericht() {
    // The literal is on the left, so a null flag reads as false instead of throwing. Lowercase "y"
    // also reads as false.
    return "Y".equals(berichtJaNein);
  }

  public void setBerichtJaNein(String berichtJaNein) {
    this.berichtJaNein = berichtJaNein;
  }

  /** true, wenn der Hausarzt einen individuellen Bericht bekommt */
  public boolean istIndividBericht() {
    return "Y".equals(individBerichtJaNein);
  }

  public void setIndividBerichtJaNein(String individBerichtJaNein) {
    this.individBerichtJaNein = individBerichtJaNein;
  }
}
