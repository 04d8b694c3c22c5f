/*
 * Maps the AMBOS_INSTITUT table. The command builders write the current fields keyed by id, and
 * setValues reads them back, trimming every text column and turning NULL into "".
 * getInstitutManager resolves institutManagerNr to a THERAPEUT row through AmbOS_DataSource.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Das Institut, dem die Datenbank gehoert (eine Zeile): Kurz- und Vollname, IV-Projekt-ID (leer,
 * wenn es an keinem IV-Projekt teilnimmt), E-Mail des Casemanagers, der Institutsleiter
 * (THERAPEUT_NR), die Bilddateien fuer Briefkopf-Logo und Unterschrift und der
 * Verwendungszweck (Kapitel) der Rechnungen.
 */
public class AmbOS_Institut extends BrilaRio {
  public int id = 0;
  public String institutName = "";
  public String institutVollName = "";
  public String ivProjekID = "";
  public String caseManagerEMail = "";
  /**
   * This is 0 after loading a NULL column, because rs.getInt returns 0 then. getInstitutManager
   * treats 0 and negative numbers as no head.
   */
  public int institutManagerNr = 0;
  public String bfLogoDatei = "";
  public String unterschriftDatei = "";
  public String verwendungsZweck = "";

  public final static String tableName = "AMBOS_INSTITUT";

  public AmbOS_Institut() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE AMBOS_INSTITUT("
  +"ID INTEGER PRIMARY KEY,"
  +"INSTITUT_NAME VARCHAR(100),"
  +"INSTITUT_VOLLNAME VARCHAR(250),"
  +"IV_PROJEKT_ID VARCHAR(50),"
  +"CM_EMAIL VARCHAR(100),"
  +"INSTITUT_MANAGER INTEGER,"
  +"BF_LOGO_DATEI VARCHAR(250),"
  +"UNTERSCHRIFT_DATEI VARCHAR(250),"
  +"VERWENDUNGSZWECK VARCHAR(100))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_INSTITUT(ID,INSTITUT_NAME,INSTITUT_VOLLNAME,IV_PROJEKT_ID,CM_EMAIL,INSTITUT_MANAGER,BF_LOGO_DATEI,UNTERSCHRIFT_DATEI,VERWENDUNGSZWECK) values("
  +id+","
  +sqlString(institutName)+","
  +sqlString(institutVollName)+","
  +sqlString(ivProjekID)+","
  +sqlString(caseManagerEMail)+","
  +institutManagerNr+","
  +sqlString(bfLogoDatei)+","
  +sqlString(unterschriftDatei)+","
  +sqlString(verwendungsZweck)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AMBOS_INSTITUT SET INSTITUT_NAME="+sqlString(institutName)
  +",INSTITUT_VOLLNAME="+sqlString(institutVollName)
  +",IV_PROJEKT_ID="+sqlString(ivProjekID)
  +",CM_EMAIL="+sqlString(caseManagerEMail)
  +",INSTITUT_MANAGER="+institutManagerNr
  +",BF_LOGO_DATEI="+sqlString(bfLogoDatei)
  +",UNTERSCHRIFT_DATEI="+sqlString(unterschriftDatei)
  +",VERWENDUNGSZWECK="+sqlString(verwendungsZweck)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_INSTITUT WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  institutName = nichtNull(rs.getString("INSTITUT_NAME"));
  institutVollName = nichtNull(rs.getString("INSTITUT_VOLLNAME"));
  ivProjekID = nichtNull(rs.getString("IV_PROJEKT_ID"));
  caseManagerEMail = nichtNull(rs.getString("CM_EMAIL"));
  institutManagerNr = rs.getInt("INSTITUT_MANAGER");
  bfLogoDatei = nichtNull(rs.getString("BF_LOGO_DATEI"));
  unterschriftDatei = nichtNull(rs.getString("UNTERSCHRIFT_DATEI"));
  verwendungsZweck = nichtNull(rs.getString("VERWENDUNGSZWECK"));
}

  private static String nichtNull(String text) {
    // Trims as well as replacing null, so " ABC " loads as "ABC" and a blank IV_PROJEKT_ID loads
    // as "", the same as an empty one.
    return text == null ? "" : text.trim();
  }

  /** Der Institutsleiter (THERAPEUT) oder null, wenn keiner eingetragen ist */
  public AmbOS_Dienstleister getInstitutManager(AmbOS_Session session) {
    // Skips the query for numbers <= 0, so no THERAPEUT row with such a number is ever returned.
    if (institutManagerNr <= 0)
      return null;
    // If several rows share the number, the first one the query delivers is taken. No ordering is
    // given, so which row comes first is not fixed.
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + institutManagerNr, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_Dienstleister) vec.elementAt(0);
    return null;
  }

  public String getInstitutVollName() {
    return institutVollName;
  }

  public String getIvProjekID() {
    return ivProjekID;
  }

  public String getCaseManagerEMail() {
    return caseManagerEMail;
  }
}
