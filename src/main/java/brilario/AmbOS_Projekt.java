package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Ein Forschungsprojekt (PROJEKT): Bezeichnung, Projektleiter (THERAPEUT_NR), Merkmale als "1" oder
 * "0" (aktiv, Nachricht bei allen Sitzungstypen, Standardprojekt fuer neue Patienten) und ob es ein
 * IV-Projekt ist ('J'). An ihm haengen die Mitarbeiter, die Sitzungstypen mit Projekt-Nachricht,
 * die Meldungen, die Ablaufplan-Prototypen und die Regeln, die nach Fragebogen-Antworten
 * Testplaene und Ablaufplaene ergaenzen.
 */
public class AmbOS_Projekt extends BrilaRio {
  public int p_no = 0;
  public String projekt_bez = "";
  public int projektLeiter_Nr = 0;
  public String aktiv = "1";
  public String msg_flag_all = "0";
  public String defaultProjekt = "0";
  public String ivProjekt = "N";
  public Date aenderungsdatum = null;

  public final static String tableName = "PROJEKT";

  public AmbOS_Projekt() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE PROJEKT("
  +"PROJEKT_NR INTEGER PRIMARY KEY,"
  +"PROJEKT_BEZEICHNUNG VARCHAR(64),"
  +"PROJEKT_LEITER_NR INTEGER,"
  +"AKTIV CHAR(1),"
  +"MSG_FLAG_ALL CHAR(1),"
  +"DEFAULT_PROJEKT CHAR(1),"
  +"IV_PROJEKT CHAR(1),"
  +"AENDERUNGSDATUM TIMESTAMP)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO PROJEKT(PROJEKT_NR,PROJEKT_BEZEICHNUNG,PROJEKT_LEITER_NR,AKTIV,MSG_FLAG_ALL,DEFAULT_PROJEKT,IV_PROJEKT,AENDERUNGSDATUM) values("
  +p_no+","
  +sqlString(projekt_bez)+","
  +projektLeiter_Nr+","
  +sqlString(aktiv)+","
  +sqlString(msg_flag_all)+","
  +sqlString(defaultProjekt)+","
  +sqlString(ivProjekt)+","
  +sqlDate(aenderungsdatum)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE PROJEKT SET PROJEKT_BEZEICHNUNG="+sqlString(projekt_bez)
  +",PROJEKT_LEITER_NR="+projektLeiter_Nr
  +",AKTIV="+sqlString(aktiv)
  +",MSG_FLAG_ALL="+sqlString(msg_flag_all)
  +",DEFAULT_PROJEKT="+sqlString(defaultProjekt)
  +",IV_PROJEKT="+sqlString(ivProjekt)
  +",AENDERUNGSDATUM="+sqlDate(aenderungsdatum)
  +" WHERE PROJEKT_NR="+p_no;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM PROJEKT WHERE PROJEKT_NR="+p_no;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  p_no = rs.getInt("PROJEKT_NR");
  projekt_bez = AmbOS_Test.nichtNull(rs.getString("PROJEKT_BEZEICHNUNG"));
  projektLeiter_Nr = rs.getInt("PROJEKT_LEITER_NR");
  aktiv = AmbOS_Test.nichtNull(rs.getString("AKTIV"));
  msg_flag_all = AmbOS_Test.nichtNull(rs.getString("MSG_FLAG_ALL"));
  defaultProjekt = AmbOS_Test.nichtNull(rs.getString("DEFAULT_PROJEKT"));
  ivProjekt = AmbOS_Test.nichtNull(rs.getString("IV_PROJEKT"));
  aenderungsdatum = getDate(rs, "AENDERUNGSDATUM");
}

  /** Spaltennamen der Projektliste (Nummer, Bezeichnung, Projektleiter) */
  public static Vector getColsNames() {
    Vector columnNames = new Vector();
    columnNames.add("Nr.");
    columnNames.add("Projekt");
    columnNames.add("Projektleiter");
    return columnNames;
  }

  /** Der Projektleiter oder null */
  public AmbOS_Dienstleister getProjektleiter(AmbOS_Session session) {
    return dienstleister(session, projektLeiter_Nr);
  }

  static AmbOS_Dienstleister dienstleister(AmbOS_Session session, int therapeutNr) {
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + therapeutNr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  /** Die Mitarbeiter (AmbOS_FProjektDienstleister) des Projekts */
  public Vector getAllMitarbeiter(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_FProjektDienstleister.tableName, "*", "PROJEKT_NR=" + p_no, "ORDER BY DIENSTLEISTER_NR")
        .getObjectArray();
  }

  /** Die Mitarbeiter (AmbOS_Dienstleister), die Projektnachrichten bekommen */
  public Vector getMailVerteiler(AmbOS_Session session) {
    Vector verteiler = new Vector();
    Vector mitarbeiter = getAllMitarbeiter(session);
    for (int i = 0; i < mitarbeiter.size(); i++) {
      AmbOS_FProjektDienstleister mitarbeiterOb = (AmbOS_FProjektDienstleister) mitarbeiter.elementAt(i);
      AmbOS_Dienstleister di = mitarbeiterOb.getDienstleister(session);
      if (mitarbeiterOb.getMailBol() && di != null)
        verteiler.add(di);
    }
    return verteiler;
  }

  /** Die am IV-Projekt beteiligten Institute (AM_IV_INSTITUTEN); leer fuer andere Projekte */
  public Vector getAlleInstitute(AmbOS_Session session) {
    if (!ivProjekt.equals("J"))
      return new Vector();
    return new AmbOS_DataSource(session, AmbOS_IV_Instituten.tableName, "*", "", "ORDER BY INSTITUT_NAME").getObjectArray();
  }

  /** Die Zuordnungen der Patienten zum Projekt (AmbOS_Klient_projekt) */
  public Vector getAlleProjektPatienten(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Klient_projekt.tableName, "*", "PROJEKT_NR=" + p_no, "ORDER BY KLIENT_NR")
        .getObjectArray();
  }

  /** Die Sitzungstypen, bei denen die Projektmitarbeiter eine Nachricht bekommen */
  public Vector getMsgSitzungstypen(AmbOS_Session session) {
    Vector sitzTypen = new Vector();
    Vector vec = new AmbOS_DataSource(session, AmbOS_Proj_Sitztyp.tableName, "*", "PROJ_NR=" + p_no, "ORDER BY SITZUNGSTYPEN_NR")
        .getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      addSitzTyp(sitzTypen, ((AmbOS_Proj_Sitztyp) vec.elementAt(i)).sitzungstypen_nr);
    }
    return sitzTypen;
  }

  /** true, wenn die Mitarbeiter bei Sitzungen dieses Typs eine Nachricht bekommen */
  public boolean sendMsgForSitzTyp(AmbOS_Session session, int sitzTypNr) {
    Object anzahl = session.ds.getValueObject(AmbOS_Proj_Sitztyp.tableName, "COUNT(*)", session,
        "PROJ_NR=" + p_no + " AND SITZUNGSTYPEN_NR=" + sitzTypNr);
    return anzahl != null && ((Number) anzahl).intValue() > 0;
  }

  /**
   * Die Sitzungstypen, die das Projekt in seinen Regeln fuer Sitzungstypen benutzt: aequivalente
   * Sitzungstypen, Kombi-Sitzungstypen und sofort einzufuegende Sitzungen
   */
  public Vector getSitzungstypen(AmbOS_Session session) {
    Vector sitzTypen = new Vector();
    Vector vec = getAeqvivalenteSitzungstypen(session);
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_AequivalentSitztypen ob = (AmbOS_AequivalentSitztypen) vec.elementAt(i);
      addSitzTyp(sitzTypen, ob.sitzungsTyp1);
      addSitzTyp(sitzTypen, ob.sitzungsTyp2);
    }
    vec = new AmbOS_DataSource(session, AmbOS_SitzungsTypKombi.tableName, "*", "PROJEKT_ID=" + p_no, "").getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_SitzungsTypKombi ob = (AmbOS_SitzungsTypKombi) vec.elementAt(i);
      addSitzTyp(sitzTypen, ob.sitzungsTyp);
      addSitzTyp(sitzTypen, ob.kombiSitzTyp);
    }
    vec = getSitzTypEinfuegenSofortKrit(session);
    for (int i = 0; i < vec.size(); i++) {
      AmbOS_SitzungEinfuegenWenn ob = (AmbOS_SitzungEinfuegenWenn) vec.elementAt(i);
      addSitzTyp(sitzTypen, ob.markerSitzTyp);
      addSitzTyp(sitzTypen, ob.sitzTypEingefuegt);
    }
    return sitzTypen;
  }

  private static void addSitzTyp(Vector sitzTypen, int sitzTypNr) {
    AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzTypNr);
    if (sitzTyp != null && !sitzTypen.contains(sitzTyp))
      sitzTypen.add(sitzTyp);
  }

  /** Die im Projekt aequivalenten Sitzungstypen (AmbOS_AequivalentSitztypen) */
  public Vector getAeqvivalenteSitzungstypen(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_AequivalentSitztypen.tableName, "*", "PROJEKT_ID=" + p_no,
        "ORDER BY SITZUNGSTYP1, SITZUNGSTYP2").getObjectArray();
  }

  /** Die Kombi-Sitzungstypen (AmbOS_SitzungsTypKombi), die eine neue Sitzung des Typs im Projekt nach sich zieht */
  public Vector getKombiSitzungstypen(AmbOS_Session session, AmbOS_Sitzungstyp sitzTyp) {
    return new AmbOS_DataSource(session, AmbOS_SitzungsTypKombi.tableName, "*",
        "PROJEKT_ID=" + p_no + " AND SITZUNGSTYP=" + sitzTyp.getSitzTypNr(), "ORDER BY KOMBI_SITZTYP").getObjectArray();
  }

  /** Die Regeln (AmbOS_SitzungEinfuegenWenn), nach denen Sitzungen sofort in den Ablaufplan kommen */
  public Vector getSitzTypEinfuegenSofortKrit(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_SitzungEinfuegenWenn.tableName, "*", "PROJEKT_ID=" + p_no,
        "ORDER BY MARKER_SITZTYP").getObjectArray();
  }

  /** Die Ablaufplan-Prototypen des Projekts (AmbOS_Ablaufplanprototyp) */
  public Vector getProjektKombi(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Ablaufplanprototyp.tableName, "*",
        "COMB_ID IN (SELECT COMB_ID FROM " + AmbOS_Ablaufplanprototyp2Projekt.tableName + " WHERE PROJEKT_NR=" + p_no + ")",
        "ORDER BY PROJ_COMB_TEXT").getObjectArray();
  }

  /** Die Beschreibung des Projekts oder null */
  public AmbOS_FProjektbeschreibung getProjektbeschreibung(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_FProjektbeschreibung.tableName, "*", "PROJEKT_NR=" + p_no, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_FProjektbeschreibung) vec.elementAt(0) : null;
  }

  /** Die Meldung des Projekts fuer den Sitzungstyp und die Bearbeiter-Rolle oder null */
  public AmbOS_Proj_Meldung getMeldungForSitzTypNr(AmbOS_Session session, int sitzTypNr, int bearbeiter) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_Proj_Meldung.tableName, "*",
        "PROJ_NO=" + p_no + " AND SITZ_TYP_NR=" + sitzTypNr + " AND BEARBEITER=" + bearbeiter, "ORDER BY ID").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Proj_Meldung) vec.elementAt(0) : null;
  }

  /** Die Regeln, die nach Antworten im Fragebogen den Ablaufplan ergaenzen (nurAktive: nur aktive) */
  public Vector getAblaufplanErg(int testId, AmbOS_Session session, boolean nurAktive) {
    return new AmbOS_DataSource(session, AmbOS_KritAbhAblaufPlanErgaen.tableName, "*", regelWhere(testId, nurAktive), "ORDER BY ID")
        .getObjectArray();
  }

  /** Die Regeln, die nach Antworten im Fragebogen den laufenden Testplan ergaenzen */
  public Vector getTestplanplanErg(int testId, AmbOS_Session session, boolean nurAktive) {
    return new AmbOS_DataSource(session, AmbOS_KritAbhTestplanErgaen.tableName, "*", regelWhere(testId, nurAktive), "ORDER BY ID")
        .getObjectArray();
  }

  private String regelWhere(int testId, boolean nurAktive) {
    return "PROJEKT_NR=" + p_no + " AND TEST_ID=" + testId + (nurAktive ? " AND AKTIV='J'" : "");
  }

  /** Die Regeln, die nach Antworten im Fragebogen die Testplaene eines Sitzungstyps aendern */
  public Vector getTestEinfuegKrit(int testId, AmbOS_Session session, boolean nurAktive) {
    return new AmbOS_DataSource(session, AmbOS_KritAbh_Erg_Von_Testplan.tableName, "*",
        "F_PROJEKT_NR=" + p_no + " AND FRAGEBOGEN_NR=" + testId + (nurAktive ? " AND AKTIV='J'" : ""), "ORDER BY ID").getObjectArray();
  }

  /** Die aktiven Testauswahl-Kriterien des Projekts fuer den Fragebogen in Sitzungen des Typs */
  public Vector getTestauswahl_KritVec(AmbOS_Session session, int sitzTypNr, int testId) {
    return new AmbOS_DataSource(session, AmbOS_Testauswahl_Krit.tableName, "*",
        "BEI_PROJEKTID=" + p_no + " AND BEI_SITZTYP=" + sitzTypNr + " AND TESTAUSWAHL_TEST=" + testId + " AND AKTIV='J'", "ORDER BY ID")
        .getObjectArray();
  }

  public Integer getID() {
    return Integer.valueOf(p_no);
  }

  public int getP_no() {
    return p_no;
  }

  public void setP_no(int p_no) {
    this.p_no = p_no;
  }

  public String getProjekt_bez() {
    return projekt_bez;
  }

  public String getName() {
    return projekt_bez;
  }

  public void setProjekt_bez(String projekt_bez) {
    this.projekt_bez = projekt_bez;
  }

  public int getProjektLeiter_Nr() {
    return projektLeiter_Nr;
  }

  public void setProjektLeiter_Nr(int projektLeiter_Nr) {
    this.projektLeiter_Nr = projektLeiter_Nr;
  }

  public String getAktiv() {
    return aktiv;
  }

  public void setAktiv(String aktiv) {
    this.aktiv = aktiv;
  }

  public String getMsg_flag_all() {
    return msg_flag_all;
  }

  /** true, wenn die Mitarbeiter bei allen Sitzungstypen eine Nachricht bekommen */
  public boolean getMsg_flag_allBol() {
    return msg_flag_all.equals("1");
  }

  public void setMsg_flag_all(String msg_flag_all) {
    this.msg_flag_all = msg_flag_all;
  }

  public String getDefaultProjekt() {
    return defaultProjekt;
  }

  /** true, wenn neue Patienten in dieses Projekt kommen */
  public boolean istDefaultProjekt() {
    return defaultProjekt.equals("1");
  }

  public void setDefaultProjekt(String defaultProjekt) {
    this.defaultProjekt = defaultProjekt;
  }

  public void setAenderungsdatum(Date aenderungsdatum) {
    this.aenderungsdatum = aenderungsdatum;
  }
}
