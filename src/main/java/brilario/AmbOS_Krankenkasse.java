/*
 * Maps one health insurer row of KRANKENKASSE, in which the field id holds the primary key
 * KASSE_NR. Insert, update and delete build their SQL from the fields, and update and delete use
 * KASSE_NR as the WHERE key. Two helpers format the insurer as text, one as a single label and one
 * as a three-line address.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eine Krankenkasse (Tabelle KRANKENKASSE); der Patient verweist mit KKASSE_NR auf KASSE_NR.
 */
public class AmbOS_Krankenkasse extends BrilaRio {
  /**
   * Holds the column KASSE_NR; getID returns it boxed.
   */
  public int id = 0;
  public String name = "";
  public String ik_nr = "";
  public String kassenTyp = "";
  public String strasse = "";
  public String plz = "";
  public String ort = "";

  public final static String tableName = "KRANKENKASSE";

  public AmbOS_Krankenkasse() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE KRANKENKASSE("
  +"KASSE_NR INTEGER PRIMARY KEY,"
  +"NAME VARCHAR(100),"
  +"IK_NR VARCHAR(20),"
  +"KASSEN_TYP VARCHAR(50),"
  +"STRASSE VARCHAR(100),"
  +"PLZ VARCHAR(10),"
  +"ORT VARCHAR(100))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO KRANKENKASSE(KASSE_NR,NAME,IK_NR,KASSEN_TYP,STRASSE,PLZ,ORT) values("
  +id+","
  +sqlString(name)+","
  +sqlString(ik_nr)+","
  +sqlString(kassenTyp)+","
  +sqlString(strasse)+","
  +sqlString(plz)+","
  +sqlString(ort)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE KRANKENKASSE SET NAME="+sqlString(name)
  +",IK_NR="+sqlString(ik_nr)
  +",KASSEN_TYP="+sqlString(kassenTyp)
  +",STRASSE="+sqlString(strasse)
  +",PLZ="+sqlString(plz)
  +",ORT="+sqlString(ort)
  +" WHERE KASSE_NR="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM KRANKENKASSE WHERE KASSE_NR="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("KASSE_NR");
  // The string columns are copied exactly as returned, so NULL values become null fields;
  // getNameStrasseOrt checks strasse, plz and ort for null but not name.
  name = rs.getString("NAME");
  ik_nr = rs.getString("IK_NR");
  kassenTyp = rs.getString("KASSEN_TYP");
  strasse = rs.getString("STRASSE");
  plz = rs.getString("PLZ");
  ort = rs.getString("ORT");
}

  public Integer getID() {
    return Integer.valueOf(id);
  }

  public void setID(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getIk_nr() {
    return ik_nr;
  }

  public void setIk_nr(String ik_nr) {
    this.ik_nr = ik_nr;
  }

  public String getKassenTyp() {
    return kassenTyp;
  }

  /** Name und IK-Nummer, so wie der Import sie beim Patienten als Kassenname eintraegt */
  public String getNamePlusIkNr() {
    // Example: name "Kasse A" with ik_nr "1234" gives "Kasse A (1234)".
    return name + " (" + ik_nr + ")";
  }

  /** Name und Anschrift fuer die Info-Meldung, je eine Zeile */
  public String getNameStrasseOrt() {
    // There are always three lines; a null part becomes empty, and the space after plz is added
    // only when plz is present, so with plz null and ort "Musterstadt" the last line is just
    // "Musterstadt".
    return name + "\n" + (strasse == null ? "" : strasse) + "\n"
        + (plz == null ? "" : plz + " ") + (ort == null ? "" : ort);
  }
}
