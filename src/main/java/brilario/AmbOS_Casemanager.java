/*
 * Maps one AM_IV_CASEMANGER row to an object: a case manager's contact data, an encoded password,
 * and login and logout times. The SQL builders write every column and use ID as the key. The times
 * go out through sqlDate and come back through getDate. istPasswortOK checks a typed password
 * against the stored encoded text.
 */
package brilario;

import TherOS_Utils.TherOS_Crypt;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Ein Casemanager (AM_IV_CASEMANGER), Benutzer des Programms CASEMANAGER. Das Passwort ist mit
 * TherOS_Crypt.encryptOld kodiert gespeichert; die Anmeldung prueft es mit TherOS_Crypt.matchesOld.
 */
public class AmbOS_Casemanager extends BrilaRio {
  public int id = 0;
  public String casemanager_name = "";
  public String tel = "";
  public String fax = "";
  public String strasse = "";
  public String stadt = "";
  public String email = "";
  public String passwort = "";
  /**
   * Both times default to null until set or loaded; getDate fills them from the timestamp columns.
   */
  public Date loginZeit = null;
  public Date logoutZeit = null;

  public final static String tableName = "AM_IV_CASEMANGER";
  private String createTable = "CREATE TABLE AM_IV_CASEMANGER(";

  public AmbOS_Casemanager() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"ID INTEGER PRIMARY KEY,"
  +"CASEMANAGER_NAME VARCHAR(64) NOT NULL,"
  +"TEL VARCHAR(32),"
  +"FAX VARCHAR(32),"
  +"STRASSE VARCHAR(64),"
  +"STADT VARCHAR(64),"
  +"EMAIL VARCHAR(64),"
  +"PASSWORT VARCHAR(100),"
  +"LOGIN_ZEIT TIMESTAMP,"
  +"LOGOUT_ZEIT TIMESTAMP)";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO AM_IV_CASEMANGER(ID,CASEMANAGER_NAME,TEL,FAX,STRASSE,STADT,EMAIL,PASSWORT,LOGIN_ZEIT,LOGOUT_ZEIT) values("
  +id+","
  +sqlString(casemanager_name)+","
  +sqlString(tel)+","
  +sqlString(fax)+","
  +sqlString(strasse)+","
  +sqlString(stadt)+","
  +sqlString(email)+","
  +sqlString(passwort)+","
  +sqlDate(loginZeit)+","
  +sqlDate(logoutZeit)+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  // PASSWORT is written too, so the field must hold the encoded form, as setValues loads it;
  // setPasswort stores its argument unchanged.
  String cmd ="UPDATE AM_IV_CASEMANGER SET CASEMANAGER_NAME="+sqlString(casemanager_name)
  +",TEL="+sqlString(tel)
  +",FAX="+sqlString(fax)
  +",STRASSE="+sqlString(strasse)
  +",STADT="+sqlString(stadt)
  +",EMAIL="+sqlString(email)
  +",PASSWORT="+sqlString(passwort)
  +",LOGIN_ZEIT="+sqlDate(loginZeit)
  +",LOGOUT_ZEIT="+sqlDate(logoutZeit)
  +" WHERE ID="+id;
  return cmd;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AM_IV_CASEMANGER WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  casemanager_name = rs.getString("CASEMANAGER_NAME");
  // TEL, FAX, STRASSE, STADT, EMAIL and PASSWORT are read without null replacement, so a NULL
  // column leaves the field null rather than "".
  tel = rs.getString("TEL");
  fax = rs.getString("FAX");
  strasse = rs.getString("STRASSE");
  stadt = rs.getString("STADT");
  email = rs.getString("EMAIL");
  passwort = rs.getString("PASSWORT");
  loginZeit = getDate(rs, "LOGIN_ZEIT");
  logoutZeit = getDate(rs, "LOGOUT_ZEIT");
}

  /** true, wenn das eingegebene Passwort zum gespeicherten passt (matchesOld; ohne Passwort: nie) */
  public boolean istPasswortOK(String eingabe) {
    // This check keeps null from reaching matchesOld; an empty input string still passes it and is
    // decided by matchesOld.
    if (passwort == null || passwort.length() == 0 || eingabe == null) {
      return false;
    }
    // A new TherOS_Crypt is created for each check; matchesOld gets the plain input first and the
    // stored encoded text second.
    return new TherOS_Crypt().matchesOld(eingabe, passwort);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getCasemanager_name() {
    return casemanager_name;
  }

  public void setCasemanager_name(String casemanager_name) {
    this.casemanager_name = casemanager_name;
  }

  public String getTel() {
    return tel;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public String getStrasse() {
    return strasse;
  }

  public void setStrasse(String strasse) {
    this.strasse = strasse;
  }

  public String getStadt() {
    return stadt;
  }

  public void setStadt(String stadt) {
    this.stadt = stadt;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * Returns the field as it stands, which after setValues is the stored encoded text.
   */
  public String getPassword() {
    return passwort;
  }

  public void setPasswort(String passwort) {
    this.passwort = passwort;
  }
}
