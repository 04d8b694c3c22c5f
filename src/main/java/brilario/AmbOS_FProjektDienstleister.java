/*
 * Maps one row of ZPT_PROJ_DIENSTLEISTER, which links a project to a staff member. The pair
 * projektNr and dienstleisterNr identifies the row in update and delete, so both numbers must be
 * set before those commands are built. getMailBol reads the mail flag as a boolean.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Ein Mitarbeiter (THERAPEUT_NR) eines Forschungsprojekts (ZPT_PROJ_DIENSTLEISTER) mit seiner Rolle
 * im Projekt und ob er Projektnachrichten bekommt ('J' oder 'N').
 */
public class AmbOS_FProjektDienstleister extends BrilaRio {
  public int projektNr = 0;
  public int dienstleisterNr = 0;
  public String dienstRolle = "";
  public String mail = "N";

  public final static String tableName = "ZPT_PROJ_DIENSTLEISTER";

  public AmbOS_FProjektDienstleister() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_PROJ_DIENSTLEISTER("
  +"PROJEKT_NR INTEGER,"
  +"DIENSTLEISTER_NR INTEGER,"
  +"DIENST_ROLLE VARCHAR(64),"
  +"MAIL CHAR(1),"
  +"CONSTRAINT ZPT_PROJ_DIENSTLEISTER_UK UNIQUE(PROJEKT_NR,DIENSTLEISTER_NR))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_PROJ_DIENSTLEISTER(PROJEKT_NR,DIENSTLEISTER_NR,DIENST_ROLLE,MAIL) values("
  +projektNr+","+dienstleisterNr+","+sqlString(dienstRolle)+","+sqlString(mail)+")";
}

@Override
public String getUpdateCmd(){
  // Only the role and the mail flag change. Moving a member to another project needs a delete
  // followed by an insert.
  return "UPDATE ZPT_PROJ_DIENSTLEISTER SET DIENST_ROLLE="+sqlString(dienstRolle)+",MAIL="+sqlString(mail)
  +" WHERE PROJEKT_NR="+projektNr+" AND DIENSTLEISTER_NR="+dienstleisterNr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_PROJ_DIENSTLEISTER WHERE PROJEKT_NR="+projektNr+" AND DIENSTLEISTER_NR="+dienstleisterNr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  projektNr = rs.getInt("PROJEKT_NR");
  dienstleisterNr = rs.getInt("DIENSTLEISTER_NR");
  dienstRolle = AmbOS_Test.nichtNull(rs.getString("DIENST_ROLLE"));
  mail = AmbOS_Test.nichtNull(rs.getString("MAIL"));
}

  /** Der Mitarbeiter oder null */
  public AmbOS_Dienstleister getDienstleister(AmbOS_Session session) {
    return AmbOS_Projekt.dienstleister(session, dienstleisterNr);
  }

  /** true, wenn der Mitarbeiter Projektnachrichten bekommt */
  public boolean getMailBol() {
    // True only for exactly "J". equals is called on mail, so it must be non-null.
    return mail.equals("J");
  }

  public void setProjektNr(int projektNr) {
    this.projektNr = projektNr;
  }

  public void setDienstleisterNr(int dienstleisterNr) {
    this.dienstleisterNr = dienstleisterNr;
  }

  public void setDienstRolle(String dienstRolle) {
    this.dienstRolle = dienstRolle;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }
}
