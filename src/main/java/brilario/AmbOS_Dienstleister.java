/*
 * Maps one THERAPEUT row to public fields and builds its create, insert, update and delete SQL;
 * setValues reads the row back and turns NULL text into "". Other methods query related tables
 * through AmbOS_DataSource: roles, patients, sessions, special services, room appointments,
 * projects and external numbers per Mandant. The role checks build on each other: getRollenVector
 * feeds getRollenIds and getAktiveRollenIds, which feed istInRolle and istAktiveInRolle, and from
 * these istAktive, isAktiveAls and isVerwalter. Several save methods collect delete and insert
 * statements into one list for executeCommandsOk.
 */
package brilario;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Ein Dienstleister (Therapeut, Supervisor, Verwaltung, ...; Tabelle THERAPEUT). Er meldet sich
 * mit LOGIN_NAME und Passwort an; das Passwort ist mit TherOS_Crypt.encryptOld kodiert
 * gespeichert. Seine Rollen stehen mit Zeitraum in ZPT_DIENSTL_ROLLEN.
 */
public class AmbOS_Dienstleister extends BrilaRio {
  /**
   * Primary key. The update and delete commands and the per-person queries below select by this
   * number.
   */
  public int therapeut_nr = 0;
  public String name = "";
  public String vorname = "";
  public String sex = "";
  public Date geburtsdatum = null;
  public String strasse = "";
  public String stadt = "";
  public String ptelefon = "";
  public String dtelefon = "";
  public String faxNr = "";
  public String email = "";
  public Date anfangsDatum = null;
  public Date approbiertSeit = null;
  public Date aenderungsdatum = null;
  public String loginName = "";
  /**
   * Holds the encoded form. speicherPasswort writes it unchanged, and istPasswortOK checks input
   * against it.
   */
  public String password = "";
  /**
   * The person's Mandant. speicherStandOrt writes this column on its own with a prepared
   * statement.
   */
  public String standort = "";
  public int vertragsTyp = 0;
  /**
   * Looked up by ID in getWb_jahrgangObjekt. When no row matches, getKohorte yields "".
   */
  public int wb_jahrgang = 0;
  /**
   * speicherExternNr writes this value both to THERAPEUT and to the per-Mandant assignment.
   * getExtern_nr reads only the assignment.
   */
  public int extern_nr = 0;

  public final static String tableName = "THERAPEUT";
  private String createTable = "CREATE TABLE THERAPEUT(";

  public AmbOS_Dienstleister() {
  }

@Override
public String getCreateCmdPG(){
  // LOGIN_ZEIT and LOGOUT_ZEIT exist in the table but appear in neither insert, update nor
  // setValues, so this class neither reads nor writes them.
  String cmd=createTable
  +"THERAPEUT_NR INTEGER PRIMARY KEY,"
  +"NAME VARCHAR(64),"
  +"VORNAME VARCHAR(64),"
  +"SEX CHAR(1),"
  +"GEBURTSDATUM TIMESTAMP,"
  +"STRASSE VARCHAR(64),"
  +"STADT VARCHAR(64),"
  +"PTELEFON VARCHAR(32),"
  +"DTELEFON VARCHAR(32),"
  +"FAX_NR VARCHAR(32),"
  +"EMAIL VARCHAR(64),"
  +"ANFANGS_DATUM TIMESTAMP,"
  +"APPROBIERT_SEIT TIMESTAMP,"
  +"AENDERUNGSDATUM TIMESTAMP,"
  +"LOGIN_NAME VARCHAR(64),"
  +"PASSWORD VARCHAR(100),"
  +"STANDORT VARCHAR(64),"
  +"VERTRAGS_TYP INTEGER,"
  +"WB_JAHRGANG INTEGER,"
  +"EXTERN_NR INTEGER,"
  +"LOGIN_ZEIT TIMESTAMP,"
  +"LOGOUT_ZEIT TIMESTAMP)";
  return cmd;
}

@Override
public String getInsertCmd(){
  // The column list must stay in the same order as the values below. THERAPEUT_NR is inserted as
  // set, so a number already in use makes the insert fail on the primary key.
  String cmd ="INSERT INTO THERAPEUT(THERAPEUT_NR,NAME,VORNAME,SEX,GEBURTSDATUM,STRASSE,STADT,PTELEFON,DTELEFON,"
  +"FAX_NR,EMAIL,ANFANGS_DATUM,APPROBIERT_SEIT,AENDERUNGSDATUM,LOGIN_NAME,PASSWORD,STANDORT,VERTRAGS_TYP,WB_JAHRGANG,EXTERN_NR) values("
  +therapeut_nr+","
  +sqlString(name)+","
  +sqlString(vorname)+","
  +sqlString(sex)+","
  +sqlDate(geburtsdatum)+","
  +sqlString(strasse)+","
  +sqlString(stadt)+","
  +sqlString(ptelefon)+","
  +sqlString(dtelefon)+","
  +sqlString(faxNr)+","
  +sqlString(email)+","
  +sqlDate(anfangsDatum)+","
  +sqlDate(approbiertSeit)+","
  +sqlDate(aenderungsdatum)+","
  +sqlString(loginName)+","
  +sqlString(password)+","
  +sqlString(standort)+","
  +vertragsTyp+","
  +wb_jahrgang+","
  +extern_nr+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  // Every field is written back, PASSWORD included. An object loaded by setValues therefore keeps
  // the stored encoded password unless the field was replaced.
  String cmd ="UPDATE THERAPEUT SET NAME="+sqlString(name)
  +",VORNAME="+sqlString(vorname)
  +",SEX="+sqlString(sex)
  +",GEBURTSDATUM="+sqlDate(geburtsdatum)
  +",STRASSE="+sqlString(strasse)
  +",STADT="+sqlString(stadt)
  +",PTELEFON="+sqlString(ptelefon)
  +",DTELEFON="+sqlString(dtelefon)
  +",FAX_NR="+sqlString(faxNr)
  +",EMAIL="+sqlString(email)
  +",ANFANGS_DATUM="+sqlDate(anfangsDatum)
  +",APPROBIERT_SEIT="+sqlDate(approbiertSeit)
  +",AENDERUNGSDATUM="+sqlDate(aenderungsdatum)
  +",LOGIN_NAME="+sqlString(loginName)
  +",PASSWORD="+sqlString(password)
  +",STANDORT="+sqlString(standort)
  +",VERTRAGS_TYP="+vertragsTyp
  +",WB_JAHRGANG="+wb_jahrgang
  +",EXTERN_NR="+extern_nr
  +" WHERE THERAPEUT_NR="+therapeut_nr;
  return cmd;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM THERAPEUT WHERE THERAPEUT_NR="+therapeut_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  therapeut_nr = rs.getInt("THERAPEUT_NR");
  // text() keeps every string field non-null, so comparisons and concatenation such as
  // getNameVoname never meet null.
  name = text(rs, "NAME");
  vorname = text(rs, "VORNAME");
  sex = text(rs, "SEX");
  geburtsdatum = getDate(rs, "GEBURTSDATUM");
  strasse = text(rs, "STRASSE");
  stadt = text(rs, "STADT");
  ptelefon = text(rs, "PTELEFON");
  dtelefon = text(rs, "DTELEFON");
  faxNr = text(rs, "FAX_NR");
  email = text(rs, "EMAIL");
  anfangsDatum = getDate(rs, "ANFANGS_DATUM");
  approbiertSeit = getDate(rs, "APPROBIERT_SEIT");
  aenderungsdatum = getDate(rs, "AENDERUNGSDATUM");
  loginName = text(rs, "LOGIN_NAME");
  password = text(rs, "PASSWORD");
  standort = text(rs, "STANDORT");
  vertragsTyp = rs.getInt("VERTRAGS_TYP");
  wb_jahrgang = rs.getInt("WB_JAHRGANG");
  extern_nr = rs.getInt("EXTERN_NR");
}

  /** Textspalte; NULL wird "" (die Masken vergleichen die Texte ohne Pruefung auf null) */
  private static String text(ResultSet rs, String column) throws SQLException {
    String value = rs.getString(column);
    return value == null ? "" : value;
  }

  /** Spaltenkoepfe der Dienstleister-Suche */
  public static Vector getColsNames() {
    Vector cols = new Vector();
    cols.add("Nr.");
    cols.add("Name");
    cols.add("Vorname");
    cols.add("Geb.-Datum");
    cols.add("Kohorte");
    return cols;
  }

  /**
   * true, wenn die Eingabe zum gespeicherten (mit encryptOld kodierten) Passwort passt
   * (TherOS_Crypt.matchesOld). Ohne gespeichertes Passwort gelingt keine Anmeldung.
   */
  public boolean istPasswortOK(String eingabe) {
    // An empty stored password or missing input returns false before TherOS_Crypt is called. For
    // example, PASSWORD NULL is read back as "" by text(), and that person can never log in.
    if (password == null || password.length() == 0 || eingabe == null) {
      return false;
    }
    return new TherOS_Crypt().matchesOld(eingabe, password);
  }

  /** speichert das (schon kodierte) Passwort */
  public boolean speicherPasswort(AmbOS_Session session) {
    // Only PASSWORD is written, with no encoding here, so the field must already hold the encoded
    // value.
    return session.ds.executeCommand("UPDATE THERAPEUT SET PASSWORD=" + sqlString(password) + " WHERE THERAPEUT_NR="
        + therapeut_nr, session);
  }

  /** speichert die Rollen (AmbOS_Dienstleister_Rollen) mit ihrem Zeitraum; vorhandene werden ersetzt */
  public boolean speicherRollen(Vector rollen, AmbOS_Session session) {
    // Each role adds its delete and then its insert, both keyed by person and role number. A role
    // that is already stored is replaced instead of hitting the primary key (DIENSTLEISTER_NR,
    // ROLLENNR). Stored roles missing from the vector stay as they are.
    Vector commands = new Vector();
    for (int i = 0; i < rollen.size(); i++) {
      AmbOS_Dienstleister_Rollen rolle = (AmbOS_Dienstleister_Rollen) rollen.elementAt(i);
      // Sets this person's number on each role object, so the caller's objects are changed.
      rolle.setDienstleister_nr(therapeut_nr);
      commands.add(rolle.getDeleteCmd());
      commands.add(rolle.getInsertCmd());
    }
    // The result is the single boolean from executeCommandsOk for the whole list.
    return session.ds.executeCommandsOk(commands, session);
  }

  /** alle Rollen des Dienstleisters (AmbOS_Dienstleister_Rollen), aktive und vergangene */
  public Vector getRollenVector(AmbOS_Session session) {
    // Rows come back sorted by ROLLENNR, so the ID vectors built from this method are in that
    // order too.
    return new AmbOS_DataSource(session, AmbOS_Dienstleister_Rollen.tableName, "*", "DIENSTLEISTER_NR=" + therapeut_nr,
        "ORDER BY ROLLENNR").getObjectArray();
  }

  /** die Nummern (Integer) aller Rollen des Dienstleisters */
  public Vector getRollenIds(AmbOS_Session session) {
    Vector ids = new Vector();
    Vector rollen = getRollenVector(session);
    for (int i = 0; i < rollen.size(); i++) {
      // Boxes each number so that contains with an Integer works in istInRolle and
      // istAktiveInRolle.
      ids.add(Integer.valueOf(((AmbOS_Dienstleister_Rollen) rollen.elementAt(i)).getRollen_nr()));
    }
    return ids;
  }

  /** die Nummern (Integer) der Rollen, in denen der Dienstleister heute aktiv ist */
  public Vector getAktiveRollenIds(AmbOS_Session session) {
    Vector ids = new Vector();
    Vector rollen = getRollenVector(session);
    for (int i = 0; i < rollen.size(); i++) {
      AmbOS_Dienstleister_Rollen rolle = (AmbOS_Dienstleister_Rollen) rollen.elementAt(i);
      // istAktiv measures against the current clock, so the result depends on the day of the call.
      if (rolle.istAktiv()) {
        ids.add(Integer.valueOf(rolle.getRollen_nr()));
      }
    }
    return ids;
  }

  /** hat der Dienstleister die Rolle (gleich ob heute aktiv) */
  public boolean istInRolle(AmbOS_Session session, int rollenNr) {
    // Counts every stored role, past ones too, unlike istAktiveInRolle.
    return getRollenIds(session).contains(Integer.valueOf(rollenNr));
  }

  /** heute aktiv in der Rolle; rollenNr 0: in irgendeiner Rolle */
  public boolean istAktiveInRolle(AmbOS_Session session, int rollenNr) {
    Vector ids = getAktiveRollenIds(session);
    // rollenNr 0 means any role. For example, active roles [3, 5] give true for 0 and for 5, and
    // false for 4.
    return rollenNr == 0 ? ids.size() > 0 : ids.contains(Integer.valueOf(rollenNr));
  }

  /** heute aktiv in irgendeiner Rolle */
  public boolean istAktive(AmbOS_Session session) {
    return istAktiveInRolle(session, 0);
  }

  /** heute aktiv in der Rolle dieses Namens */
  public boolean isAktiveAls(AmbOS_Session session, String rolle) {
    // Turns the name into a number through the shared dictionary on the session. An unknown name
    // gives null, and so false, without any role query.
    Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(rolle);
    return rollenNr != null && istAktiveInRolle(session, rollenNr.intValue());
  }

  public boolean isAktiveAlsTherapeut(AmbOS_Session session) {
    return isAktiveAls(session, "THERAPEUT");
  }

  /** darf sich als diese Verwaltungsrolle (VERWALTUNG...) anmelden: heute aktiv in ihr */
  public boolean isVerwalter(AmbOS_Session session, String anmeldenAls) {
    // Needs both the prefix, checked in any case (for example "verwaltung_x"), and an active role
    // of that name. isAktiveAls gets the name exactly as passed, not upper-cased.
    return anmeldenAls != null && anmeldenAls.toUpperCase().startsWith("VERWALTUNG") && isAktiveAls(session, anmeldenAls);
  }

  /** der Weiterbildungsjahrgang des Dienstleisters oder null */
  public AmbOS_WB_Jahrgang getWb_jahrgangObjekt(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, AmbOS_WB_Jahrgang.tableName, "*", "ID=" + wb_jahrgang, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_WB_Jahrgang) vec.elementAt(0) : null;
  }

  /** Name des Weiterbildungsjahrgangs (Kohorte), "" ohne Jahrgang */
  public String getKohorte(AmbOS_Session session) {
    AmbOS_WB_Jahrgang jahrgang = getWb_jahrgangObjekt(session);
    // When no year row is found, the result is "" rather than null.
    return jahrgang == null ? "" : jahrgang.getName();
  }

  /** die externe Behandler-Nummer beim Mandanten (Abrechnungsprogramm), 0 ohne Zuordnung */
  public int getExtern_nr(AmbOS_Session session, String mandant) {
    // Reads only the per-Mandant assignment, not the extern_nr field. When no row matches, the
    // result is 0.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Behandler_Mandant_ExternID_Zuordnung.tableName, "*",
        "DIENSTLEISTER_NR=" + therapeut_nr + " AND MANDANT=" + sqlString(mandant), "").getObjectArray();
    return vec.size() > 0 ? ((AmbOS_Behandler_Mandant_ExternID_Zuordnung) vec.elementAt(0)).extern_behandler_id : 0;
  }

  /** speichert den Mandanten (STANDORT) des Dienstleisters */
  public void speicherStandOrt(AmbOS_Session session, String standort) {
    this.standort = standort;
    // Unlike the other save methods, this one uses a prepared statement and returns nothing. A
    // SQLException is printed and swallowed, and the field keeps the new value even when the
    // update did not succeed.
    try (PreparedStatement ps = AmbOS_DataSource.connection(session).prepareStatement(
        "UPDATE THERAPEUT SET STANDORT=? WHERE THERAPEUT_NR=?")) {
      ps.setString(1, standort);
      ps.setInt(2, therapeut_nr);
      ps.executeUpdate();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * speichert die externe Nummer (extern_nr) fuer den Mandanten: in THERAPEUT.EXTERN_NR und in der
   * Zuordnung des Mandanten; 0 loescht die Zuordnung.
   */
  public boolean speicherExternNr(AmbOS_Session session, String mandant) {
    AmbOS_Behandler_Mandant_ExternID_Zuordnung zuordnung = new AmbOS_Behandler_Mandant_ExternID_Zuordnung();
    zuordnung.dienstleister_nr = therapeut_nr;
    zuordnung.mandant = mandant;
    zuordnung.extern_behandler_id = extern_nr;
    Vector commands = new Vector();
    // The delete always runs, so the old assignment goes away. The insert is added only for a
    // non-zero number. For example, extern_nr 0 sets THERAPEUT.EXTERN_NR to 0 and leaves no
    // assignment row.
    commands.add("UPDATE THERAPEUT SET EXTERN_NR=" + extern_nr + " WHERE THERAPEUT_NR=" + therapeut_nr);
    commands.add(zuordnung.getDeleteCmd());
    if (extern_nr != 0) {
      commands.add(zuordnung.getInsertCmd());
    }
    return session.ds.executeCommandsOk(commands, session);
  }

  /** die Nachrichten an den Dienstleister (AmbOS_Nachricht), die neuesten zuerst; nurNeue: nur ungelesene */
  public Vector getNeueNachrichten(AmbOS_Session session, boolean nurNeue) {
    // With nurNeue the query keeps only STATUS 'N'. Without it, every message to the person is
    // listed.
    return new AmbOS_DataSource(session, "ZPT_NACHRICHTEN", "*", "TO_DIENSTLEISTER_NR=" + therapeut_nr
        + (nurNeue ? " AND STATUS='N'" : ""), "ORDER BY DATUM DESC").getObjectArray();
  }

  /** die Patienten (KLIENT), deren Therapeut er ist; ohneArchivierte: nur die nicht archivierten */
  public Vector getAllePatienten(AmbOS_Session session, boolean ohneArchivierte) {
    // 'N', '' and NULL all count as not archived. Any other ACHIVIERT value excludes the patient
    // when ohneArchivierte is true.
    return new AmbOS_DataSource(session, "KLIENT", "*", "THERAPEUT_NR=" + therapeut_nr
        + (ohneArchivierte ? " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)" : ""), "ORDER BY NAME,VORNAME")
        .getObjectArray();
  }

  /** die Patienten, denen er in einer Rolle zugeordnet ist (ZPT_KLIENT_DIENSTL_ROLLE) */
  public Vector getAllePatientenUeberRollen(AmbOS_Session session) {
    // IN only tests membership, so each client appears once even when several role rows link it to
    // this person.
    return new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR IN (SELECT KLIENT_NR FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE DIENSTL_NR="
        + therapeut_nr + ")", "ORDER BY NAME,VORNAME").getObjectArray();
  }

  /** die Patienten, denen er in dieser Rolle zugeordnet ist (ZPT_KLIENT_DIENSTL_ROLLE) */
  public Vector getAllePatientenBezRolle(AmbOS_Session session, Integer rollenNr) {
    return new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR IN (SELECT KLIENT_NR FROM ZPT_KLIENT_DIENSTL_ROLLE WHERE DIENSTL_NR="
        + therapeut_nr + " AND ROLLEN_NR=" + rollenNr + ")", "ORDER BY NAME,VORNAME").getObjectArray();
  }

  /** seine Sitzungen (SITZUNGEN.THERAPEUT_NR), auch die geplanten; where schraenkt weiter ein */
  public Vector getAlleSitzungen(AmbOS_Session session, String where) {
    // where is joined with AND, so it must be a complete condition on its own.
    return sitzungen(session, "THERAPEUT_NR=" + therapeut_nr, where);
  }

  /** seine Sitzungen in der Rolle rollenNr (SITZUNGEN.ROLLEN_NR); where schraenkt weiter ein */
  public Vector getAlleSitzungenMitRolle(int rollenNr, AmbOS_Session session, String where) {
    return sitzungen(session, "THERAPEUT_NR=" + therapeut_nr + " AND ROLLEN_NR=" + rollenNr, where);
  }

  /** seine stattgefundenen Sitzungen (Datum vor dem des Ablaufplans), die honoriert werden koennen */
  public Vector getAlleBezahlbareSitzungen(AmbOS_Session session, String where) {
    // Splits sessions at the date text from TherOS_Format.getDateForAblaufPlanString: this method
    // keeps those before it, and getAlleNictStattgefGeplanteSitzungen keeps those at or after it.
    return sitzungen(session, "THERAPEUT_NR=" + therapeut_nr + " AND SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString(), where);
  }

  /**
   * seine Sitzungen mit einem vereinbarten Termin (DATUM_GEPLANT) vor jetzt, die noch im Ablaufplan
   * stehen, also nicht eingetragen wurden
   */
  public Vector getAlleNictStattgefGeplanteSitzungen(AmbOS_Session session) {
    // Both conditions must hold: DATUM_GEPLANT is already before now, while SITZUNGS_DATUM is
    // still at or after the plan date.
    return sitzungen(session, "THERAPEUT_NR=" + therapeut_nr + " AND DATUM_GEPLANT<" + sqlDate(new Date())
        + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString(), "");
  }

  private static Vector sitzungen(AmbOS_Session session, String bedingung, String where) {
    // A null or blank where adds nothing. For example, where "ROLLEN_NR=2" gives bedingung + " AND
    // ROLLEN_NR=2".
    String sqlWhere = where == null || where.trim().length() == 0 ? bedingung : bedingung + " AND " + where;
    // Sorting by date and then by number gives a fixed order for sessions on the same day.
    return new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR").getObjectArray();
  }

  /** seine Sonderleistungen (ZPT_SONDERLEISTUNG.DIENSTL_NR); where schraenkt weiter ein */
  public Vector getAlleSonderLeistungen(AmbOS_Session session, String where) {
    // Handles a null or blank where the same way sitzungen does.
    String sqlWhere = "DIENSTL_NR=" + therapeut_nr + (where == null || where.trim().length() == 0 ? "" : " AND " + where);
    return new AmbOS_DataSource(session, "ZPT_SONDERLEISTUNG", "*", sqlWhere, "ORDER BY DATUM").getObjectArray();
  }

  /** hat er fuer diese Sitzung schon eine Leistung (Sonderleistung) eingetragen */
  public boolean istLeistungEingetragen(AmbOS_Session session, AmbOS_Sitzung sitzung) {
    // Any special service row for that session number counts, whatever its kind.
    return getAlleSonderLeistungen(session, "SITZUNGS_NR=" + sitzung.sitzungs_nr).size() > 0;
  }

  /** seine Raum-Termine (ZPT_RAUM_TERMIN.DIENSTL_ID) */
  public Vector getAlleTermine(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", "DIENSTL_ID=" + therapeut_nr, "ORDER BY TERMIN_DATE").getObjectArray();
  }

  /** hat er an diesem Tag (TAG_ID) zu dieser Zeit (STUNDE) schon einen Raum-Termin */
  public boolean istZeitBelegt(int stunde, int tagId, AmbOS_Session session) {
    // COUNT(*) is read through Number because the driver chooses the numeric type. A null result
    // counts as a free slot.
    Object anzahl = session.ds.getValueObject("ZPT_RAUM_TERMIN", "COUNT(*)", session, "DIENSTL_ID=" + therapeut_nr
        + " AND STUNDE=" + stunde + " AND TAG_ID=" + tagId);
    return anzahl != null && ((Number) anzahl).intValue() > 0;
  }

  /** ist er Therapeut einer Therapiegruppe (ZPT_TH_GR_THERAPEUT) */
  public boolean thGruppeFound(AmbOS_Session session) {
    Object anzahl = session.ds.getValueObject("ZPT_TH_GR_THERAPEUT", "COUNT(*)", session, "THERAPEUT_NR=" + therapeut_nr);
    // Any count above zero means at least one group has this person as therapist.
    return anzahl != null && ((Number) anzahl).intValue() > 0;
  }

  /** die Forschungsprojekte (PROJEKT), die er leitet oder in denen er mitarbeitet (ZPT_PROJ_DIENSTLEISTER) */
  public Vector getFProjekte(AmbOS_Session session) {
    // The condition means leader OR member. Because the member test is a subquery, a project the
    // person both leads and works in is still listed once.
    return new AmbOS_DataSource(session, "PROJEKT", "*", "PROJEKT_LEITER_NR=" + therapeut_nr
        + " OR PROJEKT_NR IN (SELECT PROJEKT_NR FROM ZPT_PROJ_DIENSTLEISTER WHERE DIENSTLEISTER_NR=" + therapeut_nr + ")",
        "ORDER BY PROJEKT_BEZEICHNUNG").getObjectArray();
  }

  public int getTherapeut_nr() {
    return therapeut_nr;
  }

  public void setTherapeut_nr(int therapeut_nr) {
    this.therapeut_nr = therapeut_nr;
  }

  public Integer getID() {
    return Integer.valueOf(therapeut_nr);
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

  /** "Name, Vorname" (so listen die Masken die Dienstleister und suchen sie wieder) */
  public String getNameVoname() {
    return name + ", " + vorname;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public Date getGeburtsdatum() {
    return geburtsdatum;
  }

  public void setGeburtsdatum(Date geburtsdatum) {
    this.geburtsdatum = geburtsdatum;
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

  public String getPtelefon() {
    return ptelefon;
  }

  public void setPtelefon(String ptelefon) {
    this.ptelefon = ptelefon;
  }

  public String getDtelefon() {
    return dtelefon;
  }

  public void setDtelefon(String dtelefon) {
    this.dtelefon = dtelefon;
  }

  public String getFaxNr() {
    return faxNr;
  }

  public void setFaxNr(String faxNr) {
    this.faxNr = faxNr;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Date getAnfangsDatum() {
    return anfangsDatum;
  }

  public void setAnfangsDatum(Date anfangsDatum) {
    this.anfangsDatum = anfangsDatum;
  }

  public Date getApprobiertSeit() {
    return approbiertSeit;
  }

  public void setApprobiertSeit(Date approbiertSeit) {
    this.approbiertSeit = approbiertSeit;
  }

  public void setAenderungsdatum(Date aenderungsdatum) {
    this.aenderungsdatum = aenderungsdatum;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getStandort() {
    return standort;
  }

  public void setStandort(String standort) {
    this.standort = standort;
  }

  public int getVertragsTyp() {
    return vertragsTyp;
  }

  public void setVertragsTyp(int vertragsTyp) {
    this.vertragsTyp = vertragsTyp;
  }

  public int getWb_jahrgang() {
    return wb_jahrgang;
  }

  public void setWb_jahrgang(int wb_jahrgang) {
    this.wb_jahrgang = wb_jahrgang;
  }

  public void setExtern_nr(int extern_nr) {
    this.extern_nr = extern_nr;
  }

  /**
   * A null number is stored as 0, the same value speicherExternNr treats as no assignment.
   */
  public void setExtern_nr(Integer extern_nr) {
    this.extern_nr = extern_nr == null ? 0 : extern_nr.intValue();
  }
}
