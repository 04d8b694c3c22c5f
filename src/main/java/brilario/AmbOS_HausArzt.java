/*
 * Maps one row of AMBOS_HAUS_ARZT, with name, address and phone. The statements are built from the
 * current fields and keyed by id, and setValues copies the columns back.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Ein Hausarzt der Stammtabelle AMBOS_HAUS_ARZT, aus der ein Hausarzt fuer einen Patienten
 * uebernommen werden kann. Die ID kommt aus AMBOS_HAUS_ARZT_SEQ.
 */
public class AmbOS_HausArzt extends BrilaRio {
  public int id = 0;
  public String name = "";
  public String vorname = "";
  public String strasse = "";
  public String plz = "";
  public String stadt = "";
  public String tel = "";

  public final static String tableName = "AMBOS_HAUS_ARZT";

  public AmbOS_HausArzt() {
  }

@Override
public String getCreateCmdPG(){
  // Names and city allow 50 characters, the street 100 and the postal code 10. Nothing here
  // shortens longer values before they are sent.
  return "CREATE TABLE AMBOS_HAUS_ARZT("
  +"ID INTEGER PRIMARY KEY,"
  +"NAME VARCHAR(50),"
  +"VORNAME VARCHAR(50),"
  +"STRASSE VARCHAR(100),"
  +"PLZ VARCHAR(10),"
  +"STADT VARCHAR(50),"
  +"TEL VARCHAR(50))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_HAUS_ARZT(ID,NAME,VORNAME,STRASSE,PLZ,STADT,TEL) values("
  +id+","
  +sqlString(name)+","
  +sqlString(vorname)+","
  +sqlString(strasse)+","
  +sqlString(plz)+","
  +sqlString(stadt)+","
  +sqlString(tel)+")";
}

@Override
public String getUpdateCmd(){
  // Rewrites all six data columns. ID is only the WHERE key, so setId decides which row is
  // changed.
  return "UPDATE AMBOS_HAUS_ARZT SET NAME="+sqlString(name)
  +",VORNAME="+sqlString(vorname)
  +",STRASSE="+sqlString(strasse)
  +",PLZ="+sqlString(plz)
  +",STADT="+sqlString(stadt)
  +",TEL="+sqlString(tel)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_HAUS_ARZT WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  // Strings are stored as the driver returns them, so a NULL column leaves the field null rather
  // than the "" it starts as.
  name = rs.getString("NAME");
  vorname = rs.getString("VORNAME");
  strasse = rs.getString("STRASSE");
  plz = rs.getString("PLZ");
  stadt = rs.getString("STADT");
  tel = rs.getString("TEL");
}

  public void setId(int id) {
    this.id = id;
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

  public String getStrasse() {
    return strasse;
  }

  public void setStrasse(String strasse) {
    this.strasse = strasse;
  }

  public String getPlz() {
    return plz;
  }

  public void setPlz(String plz) {
    this.plz = plz;
  }

  public String getStadt() {
    return stadt;
  }

  public void setStadt(String stadt) {
    this.stadt = stadt;
  }

  public String getTel() {
    return tel;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }
}
