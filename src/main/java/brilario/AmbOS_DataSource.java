/*
 * Reads the rows of a table into objects of its data class and runs SQL for the data classes. The
 * static TABLES map ties each table name to a class. getObjectArray builds a SELECT from the
 * constructor's table, columns, where and order, creates one instance of that class per row and
 * lets setValues fill it. The execute and value methods take the connection from the session and
 * create it on first use. createSchema sends each class's CREATE TABLE plus the extra tables,
 * seeds first rows only into tables it has just created, then tries to create each listed
 * sequence, ignoring failures.
 */
package brilario;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Liest die Zeilen einer Tabelle in die Objekte ihrer Datenklasse (getObjectArray) und fuehrt als
 * session.ds die Befehle der Datenklassen aus. Traegt auch das Schema: die Tabellen der
 * Datenklassen und die Sequenzen, die der Code benutzt, werden angelegt, wenn sie fehlen.
 */
public class AmbOS_DataSource {

  /** Tabelle -> Datenklasse */
  static final Hashtable TABLES = new Hashtable();
  /** Tabellen ohne eigene Datenklasse, die der Code mit eigenem SQL benutzt */
  static final Vector OTHER_TABLES = new Vector();
  /** Zeilen, die eine neu angelegte Tabelle braucht: Tabelle -> String[] INSERT-Befehle */
  static final Hashtable FIRST_ROWS = new Hashtable();
  /** Sequenzen, die der Code mit getSequenceNextValue benutzt */
  static final String[] SEQUENCES = { "AMBOS_DOK_EBENE1_SEQ", "AMBOS_DSM2ICD_TRANSLATION_SEQ",
      "AMBOS_HAUS_ARZT_SEQ", "AMBOS_SITZTYP_DOK_PLAN_SEQ", "AM_IV_CASEMANGER_SEQ", "ANSWERSCALEPOINTSEQ",
      "ANSWERSCALESEQ", "ANSWERSEQ", "ITEMSEQ", "KRIT_ABHAEGAEN_TESTPLAN_SEQ", "PERSONSEQ", "TESTSEQ",
      "TestSessionSeq", "TREENODESEQ", "ZPT_BEWILLIGUNG_SEQ", "ZPT_DIENSTLEISTER_SEQ", "ZPT_GLOBAL_SETT_SEQ",
      "Zpt_Klient_seq", "Zpt_Krankenkasse_seq", "ZPT_RECHNUNG_SEQ", "Zpt_Sitzungen_seq",
      "Zpt_Sitzungstypen_seq", "ZPT_SONDERTERMINPLAN_SEQ", "ZPT_TERMIN_SEQ", "ZPT_TEST_UMDEF_SEQ",
      "ZPT_THERAPIE_GRUPPE_SEQ", "ZPT_NACHRICHTEN_SEQ", "AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ" };

  static {
    // --- Kern ---
    TABLES.put(AmbOS_Dienstl_Kl_AnrechnungsKat.tableName, AmbOS_Dienstl_Kl_AnrechnungsKat.class);
    // Each entry here also makes createSchema build that table, since it walks TABLES for its
    // CREATE commands; a class left out can neither be loaded by getObjectArray nor created.
    TABLES.put(AmbOS_LeistungsAnrechnungArt.tableName, AmbOS_LeistungsAnrechnungArt.class);
    // --- P: Patient ---
    TABLES.put(AmbOS_Patient.tableName, AmbOS_Patient.class);
    // --- K: Klienten-Akten ---
    TABLES.put(AmbOS_Krankenkasse.tableName, AmbOS_Krankenkasse.class);
    TABLES.put(AmbOS_Patient_Bewilligung.tableName, AmbOS_Patient_Bewilligung.class);
    TABLES.put(AmbOS_TherapieZustand.tableName, AmbOS_TherapieZustand.class);
    TABLES.put(AmbOS_Katamnese.tableName, AmbOS_Katamnese.class);
    TABLES.put(AmbOS_Klient_projekt.tableName, AmbOS_Klient_projekt.class);
    TABLES.put(AmbOS_Klient_Dienstl_Rolle.tableName, AmbOS_Klient_Dienstl_Rolle.class);
    TABLES.put(AmbOS_Dienstl_Kl_HonorierungsKat.tableName, AmbOS_Dienstl_Kl_HonorierungsKat.class);
    TABLES.put(AmbOS_Dienstl_Kl_Merkmal.tableName, AmbOS_Dienstl_Kl_Merkmal.class);
    TABLES.put(AmbOS_HausArzt.tableName, AmbOS_HausArzt.class);
    TABLES.put(AmbOS_Patient_Haus_Arzt.tableName, AmbOS_Patient_Haus_Arzt.class);
    TABLES.put(AmbOS_Kl_Schein_Quartal.tableName, AmbOS_Kl_Schein_Quartal.class);
    TABLES.put(AmbOS_Person.tableName, AmbOS_Person.class);
    TABLES.put(AmbOS_ICD_Diagnose.tableName, AmbOS_ICD_Diagnose.class);
    TABLES.put(AmbOS_Video_Band.tableName, AmbOS_Video_Band.class);
    TABLES.put(AmbOS_Patient_Diagnose.tableName, AmbOS_Patient_Diagnose.class);
    TABLES.put(AmbOS_IdioTextForIndividual.tableName, AmbOS_IdioTextForIndividual.class);
    // AmbOS_AnswerscalePoint and AmbOS_DSM_Translation load their translation rows through
    // getObjectArray, which finds the class only through this entry.
    TABLES.put(AmbOS_DSM2ICD_Translation.tableName, AmbOS_DSM2ICD_Translation.class);
    TABLES.put(AmbOS_DSM_Translation.tableName, AmbOS_DSM_Translation.class);
    // --- D: Dienstleister, Rollen, Einstellungen ---
    TABLES.put(AmbOS_Dienstleister.tableName, AmbOS_Dienstleister.class);
    TABLES.put(AmbOS_Dienstleister_Rollen.tableName, AmbOS_Dienstleister_Rollen.class);
    TABLES.put(AmbOS_Rollen.tableName, AmbOS_Rollen.class);
    TABLES.put(AmbOS_Mandant.tableName, AmbOS_Mandant.class);
    TABLES.put(AmbOS_Behandler_Mandant_ExternID_Zuordnung.tableName, AmbOS_Behandler_Mandant_ExternID_Zuordnung.class);
    // With its FIRST_ROWS entry below, a freshly created case manager table starts with one row,
    // ID 1.
    TABLES.put(AmbOS_Casemanager.tableName, AmbOS_Casemanager.class);
    TABLES.put(AmbOS_Global_Setting.tableName, AmbOS_Global_Setting.class);
    TABLES.put(AmbOS_WB_Jahrgang.tableName, AmbOS_WB_Jahrgang.class);
    TABLES.put(AmbOS_Vertragstypen.tableName, AmbOS_Vertragstypen.class);
    { // erste Zeilen (eigener Block: die Namen bleiben lokal)
      // Die Rollen, die der Code nennt (12 = KATBEAUFTRAGTER/VERWALTUNG und 1 = PATIENT setzt er fest).
      // Spalten: ID, ROLLE, ABRECHENBAR, FOR_TEST (testplanrelevant), DIENSTLEISTER, BEZUGSPERSON
      String[][] rollen = { { "1", "PATIENT", "N", "J", "N" }, { "2", "THERAPEUT", "J", "J", "J" },
          { "3", "SUPERVISOR", "J", "N", "J" }, { "4", "VERWALTUNG", "N", "N", "J" }, { "5", "LEITUNG", "N", "N", "J" },
          { "6", "FORSCHER", "N", "N", "J" }, { "7", "PROJEKTVERWALTER", "N", "N", "J" },
          { "8", "PROJEKTLEITER", "N", "N", "J" }, { "9", "FB-ASSISTENT", "N", "N", "J" }, { "10", "ZPT_HIWI", "N", "N", "J" },
          { "11", "ZPT_HIWI_FB", "N", "N", "J" }, { "12", "KATBEAUFTRAGTER/VERWALTUNG", "N", "N", "J" },
          { "13", "STUNDENPLAN", "N", "N", "J" } };
      // One INSERT per role; the sixth column BEZUGSPERSON is fixed to 'N', so each inner array
      // carries only five values.
      String[] rollenRows = new String[rollen.length];
      for (int i = 0; i < rollen.length; i++) {
        // Example: {"2","THERAPEUT","J","J","J"} gives values(2,'THERAPEUT','J','J','J','N'); the
        // id stays unquoted and the other values are quoted.
        rollenRows[i] = "INSERT INTO ZPT_ROLLEN(ID,ROLLE,ABRECHENBAR,FOR_TEST,DIENSTLEISTER,BEZUGSPERSON) values(" + rollen[i][0]
            + ",'" + rollen[i][1] + "','" + rollen[i][2] + "','" + rollen[i][3] + "','" + rollen[i][4] + "','N')";
      }
      // Keyed by the tableName constant; createSchema looks the rows up by the upper-cased name it
      // cuts out of the CREATE TABLE text, so both must name the same table.
      FIRST_ROWS.put(AmbOS_Rollen.tableName, rollenRows);
      // Der erste Verwalter (zugleich Systembenutzer AMBOS): Anmeldename admin, Passwort admin
      // (gespeichert als encryptOld), Rolle VERWALTUNG. Die Sequenz der Dienstleister-Nummern beginnt
      // danach (auch wenn sie schon angelegt war: setval, PostgreSQL).
      String adminPasswort = new TherOS_Utils.TherOS_Crypt().encryptOld("admin");
      // After provider 1 is inserted, setval(...,1) makes the next nextval return 2. If the CREATE
      // SEQUENCE fails because the sequence exists, quiet ignores that and setval still runs.
      FIRST_ROWS.put(AmbOS_Dienstleister.tableName, new String[] {
          "INSERT INTO THERAPEUT(THERAPEUT_NR,NAME,VORNAME,LOGIN_NAME,PASSWORD,STANDORT,VERTRAGS_TYP,WB_JAHRGANG,EXTERN_NR) "
              + "values(1,'AMBOS','Verwaltung','admin','" + adminPasswort + "','-Alle-',0,0,0)",
          "CREATE SEQUENCE ZPT_DIENSTLEISTER_SEQ AS BIGINT START WITH 2", "SELECT setval('ZPT_DIENSTLEISTER_SEQ', 1)" });
      // Gives provider 1 role 4, valid from 2000 to 2999.
      FIRST_ROWS.put(AmbOS_Dienstleister_Rollen.tableName, new String[] {
          "INSERT INTO ZPT_DIENSTL_ROLLEN(DIENSTLEISTER_NR,ROLLENNR,VON,BIS) values(1,4,'2000-01-01 00:00:00','2999-12-31 00:00:00')" });
      // der erste Casemanager (Programm CASEMANAGER): Name admin, Passwort admin
      FIRST_ROWS.put(AmbOS_Casemanager.tableName, new String[] {
          "INSERT INTO AM_IV_CASEMANGER(ID,CASEMANAGER_NAME,PASSWORT) values(1,'admin','" + adminPasswort + "')",
          "CREATE SEQUENCE AM_IV_CASEMANGER_SEQ AS BIGINT START WITH 2", "SELECT setval('AM_IV_CASEMANGER_SEQ', 1)" });
      // die Mandanten, die der Code nennt: -Alle- (fuer alle Mandanten) und die zwei festen
      FIRST_ROWS.put(AmbOS_Mandant.tableName, new String[] { "INSERT INTO ZPT_STANDORT(ID,STANDORT) values(1,'-Alle-')",
          "INSERT INTO ZPT_STANDORT(ID,STANDORT) values(2,'Psych. Psychotherapeuten')",
          "INSERT INTO ZPT_STANDORT(ID,STANDORT) values(3,'KiJu-Therapeuten')" });
      // die Grundeinstellungen, die AmbOS_Session liest (leerer Wert: Vorgabe bzw. abgeschaltet)
      String[][] settings = { { "PROGRAMM_NAME", "AMBOS", "Name des Programms in den Anmeldemasken" },
          { "ABRECHNUNGSPROGRAMM", "", "Abrechnungsprogramm für Export und Import (z.B. PSYCHODAT, SMARTY)" },
          { "MAIL_HOST", "localhost", "Mail-Server für die Benachrichtigungen (leer: keine Mails)" },
          { "SYS_EMAIL", "ambos@localhost", "Absender der Mails" },
          { "SYS_EMAIL_USER_NAME", "", "Anmeldename am Mail-Server" },
          { "SYS_EMAIL_USER_PASSWD", "", "Passwort am Mail-Server" },
          { "AUSBILDUNGSMODUL", "JA", "Ausbildungsmodul (Weiterbildung, Leistungen, Supervision): JA/NEIN" },
          { "FORSCHUNGSMODUL", "JA", "Forschungsmodul (Forscher, Projektverwalter): JA/NEIN" },
          { "GRUPPENTHERAPIE", "JA", "Gruppentherapie: JA/NEIN" },
          { "TERMIN_RAUM_APP", "JA", "Termin- und Raumplanung: JA/NEIN" },
          { "VIDEO_APP", "NEIN", "Video-Aufzeichnung der Sitzungen: JA/NEIN" },
          { "BONUS_SYSTEM", "NEIN", "Bonus-System für Patienten: JA/NEIN" },
          { "BONUS_MIN", "0", "Bonus-Minuten der Honorierung (0: kein Bonus)" },
          { "THERAPEUTEN_MELDUNGEN", "JA", "Meldungen an die Therapeuten bei der Anmeldung: JA/NEIN" },
          { "LEERLAUFZEIT", "0", "Minuten ohne Eingabe bis zum Programmende (0: nie)" },
          { "STANDORTID", "1", "Kennung dieser Installation" },
          { "SKID", "0", "Nummer des Sitzungstyps SKID" },
          { "HELP_FILES", "", "Verzeichnis der Hilfs-Dateien (leer: Programmverzeichnis)" },
          { "MAND_PTN_ZUORDNUNG_SPEICHERN", "JA", "Import: Zuordnung Patient-Mandant speichern: JA/NEIN" },
          { "TH_PTN_ZUORDNUNG_SPEICHERN", "JA", "Import: Zuordnung Patient-Therapeut speichern: JA/NEIN" },
          { "VIDEO_VERWALTER", "", "Nummern der Dienstleister, die Video-Störungen erfahren (leer: Hauptverwalter)" },
          { "SUPERPASSWORT", "", "Passwort für geschützte Änderungen (leer: abgeschaltet)" },
          { "VERWALTUNGSPASSWORT", "", "Passwort der Verwaltung für geschützte Änderungen (leer: abgeschaltet)" },
          { "BEGINN_ZEIT", "8", "Therapie-Beginn-Zeit (volle Stunde)" },
          { "ENDE_ZEIT", "20", "Therapie-Ende-Zeit (volle Stunde)" },
          { "TAKT", "60", "Einzeltherapie-Takt in Minuten (Vielfaches von 15)" },
          { "TAKT_DIAGNOSTIK", "60", "Takt der Diagnostik- und Sondertermine in Minuten" },
          { "TERMINE_FREIGESCHALTET_FUER", "0", "Wochen, für die Dienstleister im Voraus Termine vergeben dürfen (0: ohne Grenze)" },
          { "BEGINN_TYPEN", "", "Nummern der Sitzungstypen, mit denen eine Therapie beginnt (mit Kommas)" },
          { "TH_END_TYPEN", "", "Nummern der Sitzungstypen, mit denen eine Therapie endet (mit Kommas)" },
          { "PROBA_TYPEN", "", "Nummern der probatorischen Sitzungstypen (mit Kommas)" },
          { "SITZUNGEN_INNERHALB_TAGEN", "-1", "Tage, die eine Sitzung zurück eingetragen werden darf (-1: beliebig)" },
          { "BEARBEITUNG_LETZTES_QUARTAL", "NEIN", "Sitzungen des letzten Quartals dürfen noch bearbeitet werden: JA/NEIN" },
          { "DIAGNOSTIK_FRIST", "14", "Tage nach einer Diagnostiksitzung, bis zu denen ihre Fragebögen zu bearbeiten sind" },
          { "THERAPIE_FRIST", "7", "Tage nach einer Therapiesitzung, bis zu denen ihre Fragebögen zu bearbeiten sind" },
          { "DSM_FB_NR", "0", "Nummer des Fragebogens der Diagnose nach DSM (0: keiner)" },
          { "ICD_FB_NR", "0", "Nummer des Fragebogens der Diagnose nach ICD-10 (0: keiner)" },
          { "GAS_PT_FB_NR", "0", "Nummer des Fragebogens der Ziele (GAS) des Patienten (0: keiner)" },
          { "GAS_TH_FB_NR", "0", "Nummer des Fragebogens der Ziele (GAS) des Therapeuten (0: keiner)" },
          { "STD_PROT", "0", "Nummer des Fragebogens Stundenprotokoll (0: keiner)" } };
      // The two slots after the settings hold the sequence creation and its setval, so there are
      // settings.length + 2 entries in all.
      String[] settingRows = new String[settings.length + 2];
      for (int i = 0; i < settings.length; i++) {
        // IDs run from 1 to settings.length in array order. Values and remarks are put between
        // single quotes as they stand, so no entry may contain a single quote.
        settingRows[i] = "INSERT INTO ZPT_GLOBAL_SETTINGS(ID,ATTRIBUTE,VALUE,REMARKS) values(" + (i + 1) + ",'" + settings[i][0]
            + "','" + settings[i][1] + "','" + settings[i][2] + "')";
      }
      // There are 40 settings, so the sequence starts at 41, and setval(40) below makes the next
      // nextval return 41 even when the sequence already existed.
      settingRows[settings.length] = "CREATE SEQUENCE ZPT_GLOBAL_SETT_SEQ AS BIGINT START WITH " + (settings.length + 1);
      settingRows[settings.length + 1] = "SELECT setval('ZPT_GLOBAL_SETT_SEQ', " + settings.length + ")";
      FIRST_ROWS.put(AmbOS_Global_Setting.tableName, settingRows);
    }
    // --- V: Institute, Abrechnung, Nachrichten, Dokumente ---
    TABLES.put(AmbOS_IV_Instituten.tableName, AmbOS_IV_Instituten.class);
    TABLES.put(AmbOS_Institut.tableName, AmbOS_Institut.class);
    TABLES.put(AmbOS_LeistungsHonorierungArt.tableName, AmbOS_LeistungsHonorierungArt.class);
    TABLES.put(AmbOS_Leistungskatalog.tableName, AmbOS_Leistungskatalog.class);
    TABLES.put(AmbOS_LeistungskatalogForHonorierung.tableName, AmbOS_LeistungskatalogForHonorierung.class);
    TABLES.put(AmbOS_LeistungskatalogForAnrechnung.tableName, AmbOS_LeistungskatalogForAnrechnung.class);
    TABLES.put(AmbOS_Rechnung.tableName, AmbOS_Rechnung.class);
    TABLES.put(AmbOS_AbrechnungsArt.tableName, AmbOS_AbrechnungsArt.class);
    TABLES.put(AmbOS_Nachricht.tableName, AmbOS_Nachricht.class);
    TABLES.put(AmbOS_Mail_Kriterien.tableName, AmbOS_Mail_Kriterien.class);
    TABLES.put(AmbOS_Brief_Format.tableName, AmbOS_Brief_Format.class);
    TABLES.put(AmbOS_Dokument_Schablone.tableName, AmbOS_Dokument_Schablone.class);
    TABLES.put(AmbOS_Dok_Ebene1.tableName, AmbOS_Dok_Ebene1.class);
    TABLES.put(AmbOS_Dok_Ebene2.tableName, AmbOS_Dok_Ebene2.class);
    // das Institut der Datenbank (eine Zeile, die seine Stammdaten-Maske aendert) und die
    // Briefformate, nach denen Rechnung und Hausarztbrief gedruckt werden
    FIRST_ROWS.put(AmbOS_Institut.tableName, new String[] {
        "INSERT INTO AMBOS_INSTITUT(ID,INSTITUT_NAME,INSTITUT_VOLLNAME,IV_PROJEKT_ID,CM_EMAIL,INSTITUT_MANAGER,BF_LOGO_DATEI,UNTERSCHRIFT_DATEI,VERWENDUNGSZWECK) values(1,'','','','',0,'','','')" });
    // Seeds two formats, IDs 1 and 2, named RECHNUNGSFORMAT and HAUSARZTBRIEF; all their text
    // columns start as empty strings.
    FIRST_ROWS.put(AmbOS_Brief_Format.tableName, new String[] {
        "INSERT INTO AMBOS_BRIEF_FORMAT(ID,B_NAME,HEADER,H_ZEILE,FOOT,F_ZEILE11,F_ZEILE12) values(1,'RECHNUNGSFORMAT','','','','','')",
        "INSERT INTO AMBOS_BRIEF_FORMAT(ID,B_NAME,HEADER,H_ZEILE,FOOT,F_ZEILE11,F_ZEILE12) values(2,'HAUSARZTBRIEF','','','','','')" });
    // --- S: Sitzungen, Sitzungstypen ---
    TABLES.put(AmbOS_Sitzung.tableName, AmbOS_Sitzung.class);
    TABLES.put(AmbOS_Sitzungstyp.tableName, AmbOS_Sitzungstyp.class);
    TABLES.put(AmbOS_Sitzungstypen_Kat.tableName, AmbOS_Sitzungstypen_Kat.class);
    TABLES.put(AmbOS_Sitzungstypen_Kat2.tableName, AmbOS_Sitzungstypen_Kat2.class);
    TABLES.put(AmbOS_Sitzungstyp_Meldung.tableName, AmbOS_Sitzungstyp_Meldung.class);
    TABLES.put(AmbOS_SitzTyp_Dokument_Plan.tableName, AmbOS_SitzTyp_Dokument_Plan.class);
    TABLES.put(AmbOS_SitzTyp_Diagnose_Fragebogen.tableName, AmbOS_SitzTyp_Diagnose_Fragebogen.class);
    TABLES.put(AmbOS_SitzTypElefantExtraLeistung.tableName, AmbOS_SitzTypElefantExtraLeistung.class);
    TABLES.put(AmbOS_Sitztyp_AbrecnungsZiffer.tableName, AmbOS_Sitztyp_AbrecnungsZiffer.class);
    TABLES.put(AmbOS_SitzungsTypKombi.tableName, AmbOS_SitzungsTypKombi.class);
    TABLES.put(AmbOS_SitzungEinfuegenWenn.tableName, AmbOS_SitzungEinfuegenWenn.class);
    TABLES.put(AmbOS_AequivalentSitztypen.tableName, AmbOS_AequivalentSitztypen.class);
    TABLES.put(AmbOS_Rolle_Sitztyp.tableName, AmbOS_Rolle_Sitztyp.class);
    // Kategorien, die der Code beim Namen nennt (ListenDlg, Sitzung_Edit: "Supervision")
    FIRST_ROWS.put(AmbOS_Sitzungstypen_Kat.tableName, new String[] {
        "INSERT INTO ZPT_SITZUNGSTYPEN_KAT(ID,KATEGORIE_NAME,RAUM_TERMIN) values(1,'THERAPIE','J')",
        "INSERT INTO ZPT_SITZUNGSTYPEN_KAT(ID,KATEGORIE_NAME,RAUM_TERMIN) values(2,'DIAGNOSTIK','J')",
        "INSERT INTO ZPT_SITZUNGSTYPEN_KAT(ID,KATEGORIE_NAME,RAUM_TERMIN) values(3,'SONDERLEISTUNGEN','N')",
        "INSERT INTO ZPT_SITZUNGSTYPEN_KAT(ID,KATEGORIE_NAME,RAUM_TERMIN) values(4,'ORGANISATORISCHES','N')" });
    // KAT_1_ID values 1 and 4 refer to THERAPIE and ORGANISATORISCHES as seeded just above.
    FIRST_ROWS.put(AmbOS_Sitzungstypen_Kat2.tableName, new String[] {
        "INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAELUNG,SCHRITTE_WEITE) values(1,1,'Einzeltherapie','ET','J',1)",
        "INSERT INTO ZPT_SITZUNGSTYPEN_KAT2(ID,KAT_1_ID,NAME,KUERZEL,MIT_ZAELUNG,SCHRITTE_WEITE) values(2,4,'Supervision','SV','N',1)" });
    // --- R: Raeume, Termine, Gruppen ---
    TABLES.put(AmbOS_Th_Raum.tableName, AmbOS_Th_Raum.class);
    TABLES.put(AmbOS_Raum_Termin.tableName, AmbOS_Raum_Termin.class);
    TABLES.put(AmbOS_Monat_Jahr.tableName, AmbOS_Monat_Jahr.class);
    TABLES.put(AmbOS_Tag_Monat.tableName, AmbOS_Tag_Monat.class);
    TABLES.put(AmbOS_Sonderterminplan.tableName, AmbOS_Sonderterminplan.class);
    TABLES.put(AmbOS_Sonderleistung.tableName, AmbOS_Sonderleistung.class);
    TABLES.put(AmbOS_Dienstl_Raum_Reservierung.tableName, AmbOS_Dienstl_Raum_Reservierung.class);
    TABLES.put(AmbOS_Therapie_Gruppe.tableName, AmbOS_Therapie_Gruppe.class);
    TABLES.put(AmbOS_TherapieGR_Therapeut.tableName, AmbOS_TherapieGR_Therapeut.class);
    TABLES.put(AmbOS_TherapieGR_Klient.tableName, AmbOS_TherapieGR_Klient.class);
    // Raum 0 ist AUSSERHALB (Termine ausserhalb der Ambulanz), an jedem Standort
    FIRST_ROWS.put(AmbOS_Th_Raum.tableName, new String[] {
        "INSERT INTO ZPT_TH_RAUM(ID,RAUMNAME,STANDORT,BLOCKED) values(0,'AUSSERHALB','-Alle-','N')" });
    // --- T: Projekte, Frageboegen ---
    TABLES.put(AmbOS_Projekt.tableName, AmbOS_Projekt.class);
    TABLES.put(AmbOS_Proj_Sitztyp.tableName, AmbOS_Proj_Sitztyp.class);
    TABLES.put(AmbOS_Proj_Meldung.tableName, AmbOS_Proj_Meldung.class);
    TABLES.put(AmbOS_FProjektDienstleister.tableName, AmbOS_FProjektDienstleister.class);
    TABLES.put(AmbOS_FProjektbeschreibung.tableName, AmbOS_FProjektbeschreibung.class);
    TABLES.put(AmbOS_Ablaufplanprototyp.tableName, AmbOS_Ablaufplanprototyp.class);
    TABLES.put(AmbOS_Ablaufplanprototyp2Projekt.tableName, AmbOS_Ablaufplanprototyp2Projekt.class);
    TABLES.put(AmbOS_Test.tableName, AmbOS_Test.class);
    TABLES.put(AmbOS_Subtest.tableName, AmbOS_Subtest.class);
    TABLES.put(AmbOS_Item.tableName, AmbOS_Item.class);
    TABLES.put(AmbOS_Answer.tableName, AmbOS_Answer.class);
    TABLES.put(AmbOS_AnswerBackup.tableName, AmbOS_AnswerBackup.class);
    TABLES.put(AmbOS_Answerscale.tableName, AmbOS_Answerscale.class);
    TABLES.put(AmbOS_AnswerscalePoint.tableName, AmbOS_AnswerscalePoint.class);
    TABLES.put(AmbOS_TestTreeNode.tableName, AmbOS_TestTreeNode.class);
    TABLES.put(AmbOS_Testsession.tableName, AmbOS_Testsession.class);
    TABLES.put(AmbOS_Sitzung_Testsession.tableName, AmbOS_Sitzung_Testsession.class);
    TABLES.put(AmbOS_TestUmdef.tableName, AmbOS_TestUmdef.class);
    TABLES.put(AmbOS_Testauswahl_Krit.tableName, AmbOS_Testauswahl_Krit.class);
    TABLES.put(AmbOS_Testplan_Prot.tableName, AmbOS_Testplan_Prot.class);
    TABLES.put(AmbOS_KritAbh_Tests.tableName, AmbOS_KritAbh_Tests.class);
    TABLES.put(AmbOS_KritAbh_Erg_Von_Testplan.tableName, AmbOS_KritAbh_Erg_Von_Testplan.class);
    TABLES.put(AmbOS_KritAbh_Erg_Von_TestplanBedingung.tableName, AmbOS_KritAbh_Erg_Von_TestplanBedingung.class);
    TABLES.put(AmbOS_KritAbhTestplan2Test.tableName, AmbOS_KritAbhTestplan2Test.class);
    TABLES.put(AmbOS_KritAbhTestplanErgaen.tableName, AmbOS_KritAbhTestplanErgaen.class);
    TABLES.put(AmbOS_KritAbhAblaufPlanErgaen.tableName, AmbOS_KritAbhAblaufPlanErgaen.class);
    TABLES.put(AmbOS_FB_Beschreibung.tableName, AmbOS_FB_Beschreibung.class);
    // Tabellen des Fragebogen-Programms ohne eigene Datenklasse, die Folgen der Ablaufplan-Prototypen,
    // die Ziele der Ablaufplan-Regeln und die Subtestwerte der Test-Sitzungen
    OTHER_TABLES.add("CREATE TABLE INSTRUCTION(ID INTEGER PRIMARY KEY, TESTID INTEGER, INSTRUCTIONNO INTEGER, TEXT VARCHAR(4000))");
    // OTHER_TABLES holds plain CREATE statements. createSchema runs them before the class tables,
    // and they get first rows only if FIRST_ROWS has an entry under their name.
    OTHER_TABLES.add("CREATE TABLE IDIOSYNCRATICTEXT(ID INTEGER PRIMARY KEY, TESTID INTEGER, IDIONO INTEGER, TEXT VARCHAR(1000),"
        + " INPUTWHEN VARCHAR(20))");
    // These constants go into the same list and are run as they are. To be seeded, each must start
    // with CREATE TABLE and name its table before the first parenthesis, because createSchema cuts
    // the name there.
    OTHER_TABLES.add(AmbOS_Ablaufplanprototyp.ABLAUFPLAN);
    OTHER_TABLES.add(AmbOS_KritAbhAblaufPlanErgaen.ZIELE);
    OTHER_TABLES.add(AmbOS_Testsession.SUBTEST_WERTE);
    // der Ablaufplan-Prototyp "Standard" (ID 2), auf dessen Testplaene der Code zurueckgreift
    FIRST_ROWS.put(AmbOS_Ablaufplanprototyp.tableName, new String[] {
        "INSERT INTO ZPT_PROJ_COMBINATION(COMB_ID,PROJ_COMB_TEXT,GRUPPEN_ABL_PT) values(2,'Standard','N')" });
  }

  /**
   * Used only to obtain the connection. The no-argument constructor leaves it null and table
   * empty, so getObjectArray on such an instance returns an empty Vector at the class lookup.
   */
  private AmbOS_Session session;
  private String table = "";
  private String columns = "*";
  private String where = "";
  private String order = "";
  /**
   * Default cap of 10000 rows per getObjectArray call; to read more, change it with setFetchSize
   * before the call.
   */
  private int fetchSize = 10000;

  public AmbOS_DataSource() {
  }

  public AmbOS_DataSource(AmbOS_Session session, String table, String columns, String where, String order) {
    this.session = session;
    // Trimmed here and upper-cased at lookup, so " answer " still finds the ANSWER class; a null
    // table throws a NullPointerException here.
    this.table = table.trim();
    this.columns = columns;
    // A null or empty where leaves out the WHERE clause; a null order becomes empty text.
    this.where = where == null ? "" : where.trim();
    this.order = order == null ? "" : order;
  }

  /** hoechstens so viele Zeilen liest getObjectArray (Vorgabe 10000; 0 = alle) */
  public void setFetchSize(int fetchSize) {
    this.fetchSize = fetchSize;
  }

  public int getFetchSize() {
    return fetchSize;
  }

  /** Die Zeilen der Tabelle als Objekte ihrer Datenklasse */
  public Vector getObjectArray() {
    Vector vec = new Vector();
    // setValues reads named columns, so a column list narrower than "*" must still include every
    // column that class reads. Otherwise the first row throws, the catch below prints the error
    // and the Vector comes back empty.
    Class cl = (Class) TABLES.get(table.toUpperCase());
    if (cl == null) {
      System.out.println("AmbOS_DataSource: keine Datenklasse fuer " + table);
      return vec;
    }
    // Example: table ANSWER, where "TESTID=3" and order "ORDER BY ID" give SELECT * FROM ANSWER
    // WHERE TESTID=3 ORDER BY ID; an empty order only leaves a trailing space.
    String sql = "SELECT " + columns + " FROM " + table + (where.length() > 0 ? " WHERE " + where : "") + " " + order;
    try (Statement st = connection(session).createStatement()) {
      if (fetchSize > 0) {
        // setMaxRows drops the rows beyond the limit without raising any error.
        st.setMaxRows(fetchSize);
      }
      ResultSet rs = st.executeQuery(sql);
      while (rs.next()) {
        // Each data class needs an accessible no-argument constructor; if it fails, the loop ends
        // in the catch below with the rows read so far.
        BrilaRio ob = (BrilaRio) cl.getDeclaredConstructor().newInstance();
        ob.setValues(rs);
        vec.add(ob);
      }
    } catch (Exception e) {
      // The error is printed, not thrown, so callers get the same empty Vector for a failed query
      // as for an empty table.
      System.out.println("AmbOS_DataSource: " + sql + "\n" + e.getMessage());
    }
    return vec;
  }

  // --- P: Patient ---
  /**
   * Die Patienten (Tabelle KLIENT) mit entschluesselten Namensfeldern, fuer Suchen und Listen,
   * die Namen zeigen oder vergleichen
   */
  public Vector getPatientenSimpleVector() {
    // The table given to the constructor must map to AmbOS_Patient, or the cast below throws a
    // ClassCastException.
    Vector vec = getObjectArray();
    for (int i = 0; i < vec.size(); i++) {
      ((AmbOS_Patient) vec.elementAt(i)).entschluesseln();
    }
    return vec;
  }

  /** wie getPatientenSimpleVector: Patienten mit Name und Vorname im Klartext */
  public Vector getPatientenNameVornameVector() {
    return getPatientenSimpleVector();
  }

  static Connection connection(AmbOS_Session session) {
    // Creates the connection on first use and reuses it afterwards. If it is still null after
    // createConnection, createSchema stops, and methods that catch Exception report the failure
    // from createStatement.
    if (session.getDbConnection() == null) {
      session.createConnection();
    }
    return session.getDbConnection();
  }

  /** fuehrt einen SQL-Befehl aus; false bei einem Fehler */
  public boolean executeCommand(String sql, AmbOS_Session session) {
    try (Statement st = connection(session).createStatement()) {
      st.execute(sql);
      return true;
    } catch (Exception e) {
      System.out.println("executeCommand: " + sql + "\n" + e.getMessage());
      // Stores the driver's message in session.fehler so the caller can show why false came back.
      session.fehler = e.getMessage();
      return false;
    }
  }

  /** fuehrt alle Befehle in einer Transaktion aus; bei einem Fehler wird nichts geaendert */
  public boolean executeCommands(Vector commands, AmbOS_Session session) throws SQLException {
    Connection conn = connection(session);
    // Auto-commit is switched off on the shared session connection, and the finally block switches
    // it back on after success or failure, so later single commands commit on their own again.
    conn.setAutoCommit(false);
    try (Statement st = conn.createStatement()) {
      for (int i = 0; i < commands.size(); i++) {
        // Commands run in Vector order; the first failure stops the loop, and the rollback below
        // undoes the ones already run.
        st.execute((String) commands.elementAt(i));
      }
      conn.commit();
      return true;
    } catch (SQLException e) {
      System.out.println("executeCommands: " + e.getMessage());
      session.fehler = e.getMessage();
      conn.rollback();
      // Rethrown after the rollback, so callers must handle SQLException; executeCommandsOk turns
      // it into false.
      throw e;
    } finally {
      conn.setAutoCommit(true);
    }
  }

  /** wie executeCommands, aber false statt der Ausnahme (fuer die Datenklassen) */
  boolean executeCommandsOk(Vector commands, AmbOS_Session session) {
    try {
      return executeCommands(commands, session);
    } catch (SQLException e) {
      return false;
    }
  }

  /** true, wenn der Befehl mindestens eine Zeile geaendert hat */
  public boolean executeUpdateCommand(String sql, AmbOS_Session session) {
    try (Statement st = connection(session).createStatement()) {
      // executeUpdate returns the number of changed rows; a DELETE that matches nothing gives 0
      // and thus false, although no error occurred.
      return st.executeUpdate(sql) > 0;
    } catch (Exception e) {
      System.out.println("executeUpdateCommand: " + sql + "\n" + e.getMessage());
      session.fehler = e.getMessage();
      return false;
    }
  }

  /** Ergebnis eines freien SELECT; null bei einem Fehler */
  public ResultSet fetchExtern(String sql, AmbOS_Session session) {
    try {
      // The Statement is left open, because closing it would also close the returned ResultSet;
      // the caller holds both.
      return connection(session).createStatement().executeQuery(sql);
    } catch (Exception e) {
      System.out.println("fetchExtern: " + sql + "\n" + e.getMessage());
      return null;
    }
  }

  /** erster Wert der Spalte (bzw. des Ausdrucks) oder null */
  public Object getValueObject(String table, String column, AmbOS_Session session, String where) {
    // column may be any expression, which is how getMaxValueObject passes MAX(...); without a
    // where, the first row of the whole table is used, in no fixed order.
    String sql = "SELECT " + column + " FROM " + table + (where != null && where.length() > 0 ? " WHERE " + where : "");
    try (Statement st = connection(session).createStatement()) {
      ResultSet rs = st.executeQuery(sql);
      // Reads only the first column of the first row; no row gives null, the same result as an
      // error.
      return rs.next() ? rs.getObject(1) : null;
    } catch (Exception e) {
      System.out.println("getValueObject: " + sql + "\n" + e.getMessage());
      return null;
    }
  }

  public Object getMaxValueObject(String table, String column, AmbOS_Session session, String where) {
    // Example: column ID with where "TESTID=3" gives SELECT MAX(ID) FROM table WHERE TESTID=3.
    return getValueObject(table, "MAX(" + column + ")", session, where);
  }

  public Date getMaxValueDate(String table, String column, AmbOS_Session session, String where) {
    // The driver must return a java.util.Date subtype for that column, such as java.sql.Timestamp;
    // any other type throws a ClassCastException, and an empty result gives null.
    return (Date) getMaxValueObject(table, column, session, where);
  }

  /** hoechster Wert der Spalte, 0 bei einer leeren Tabelle */
  public Long getMaxValue(String table, String column, AmbOS_Session session) {
    Object max = getMaxValueObject(table, column, session, "");
    // MAX over an empty table is SQL NULL, which maps to 0 here, so a caller that adds 1 gets 1; a
    // non-numeric column throws a ClassCastException.
    return Long.valueOf(max == null ? 0 : ((Number) max).longValue());
  }

  public Long getSequenceNextValue(String sequence, AmbOS_Session session) {
    // VALUES NEXT VALUE FOR is used when session.DBNAME equals AmbOS_Session.JAVA_DB; any other
    // database gets nextval('...').
    String sql = isJavaDB(session) ? "VALUES NEXT VALUE FOR " + sequence : "SELECT nextval('" + sequence + "')";
    try (Statement st = connection(session).createStatement()) {
      ResultSet rs = st.executeQuery(sql);
      rs.next();
      return Long.valueOf(rs.getLong(1));
    } catch (Exception e) {
      System.out.println("getSequenceNextValue: " + sequence + "\n" + e.getMessage());
      // Returns null on failure, for example for a sequence that does not exist; unboxing that
      // null, as AmbOS_Answer.setId does, throws.
      return null;
    }
  }

  /** legt die Sequenz an; sie beginnt mit startValue */
  public boolean createSequence(String sequence, String dbName, AmbOS_Session session, Long startValue) {
    // Runs through executeCommand, so if the sequence already exists the result is false and the
    // message is stored in session.fehler.
    return executeCommand("CREATE SEQUENCE " + sequence + " AS BIGINT START WITH " + startValue, session);
  }

  public boolean dropSequence(String sequence, AmbOS_Session session) {
    // RESTRICT is appended only when isJavaDB holds; other databases get a plain DROP SEQUENCE.
    return executeCommand("DROP SEQUENCE " + sequence + (isJavaDB(session) ? " RESTRICT" : ""), session);
  }

  private static boolean isJavaDB(AmbOS_Session session) {
    // The constant comes first in equals, so a null DBNAME gives false and selects the other SQL
    // forms.
    return AmbOS_Session.JAVA_DB.equals(session.DBNAME);
  }

  /** legt die Tabellen und Sequenzen an, die der Datenbank der Session fehlen */
  static void createSchema(AmbOS_Session session) {
    Connection conn = connection(session);
    // Without a connection nothing is created and no error is reported.
    if (conn == null) {
      return;
    }
    // Extra tables come first, then one CREATE per class in Hashtable order, which is unspecified,
    // so a seed row must not depend on another table's seed having run before it.
    Vector commands = new Vector(OTHER_TABLES);
    for (java.util.Enumeration e = TABLES.elements(); e.hasMoreElements();) {
      try {
        // A class whose constructor throws is printed and skipped; null CREATE texts are skipped
        // in the loop below.
        commands.add(((BrilaRio) ((Class) e.nextElement()).getDeclaredConstructor().newInstance()).getCreateCmdPG());
      } catch (Exception ex) {
        System.out.println(ex);
      }
    }
    for (int i = 0; i < commands.size(); i++) {
      String create = (String) commands.elementAt(i);
      if (create == null) {
        continue;
      }
      // CREATE TABLE gelingt nur, wenn die Tabelle fehlt; dann kommen ihre ersten Zeilen dazu
      if (quiet(create, conn)) {
        // Cuts the name between "CREATE TABLE " and the first "(": for "CREATE TABLE
        // AMBOS_BRIEF_FORMAT(ID..." it gives AMBOS_BRIEF_FORMAT, the key its seed rows are stored
        // under.
        String name = create.substring("CREATE TABLE ".length(), create.indexOf('(')).trim();
        String[] rows = (String[]) FIRST_ROWS.get(name.toUpperCase());
        for (int k = 0; rows != null && k < rows.length; k++) {
          // Seed rows run one at a time with errors ignored, so a failing row does not stop the
          // rest; they do not run in one transaction.
          quiet(rows[k], conn);
        }
      }
    }
    for (int i = 0; i < SEQUENCES.length; i++) {
      // Runs after the tables, so a sequence already created by a FIRST_ROWS list keeps its seeded
      // start, and this CREATE with START WITH 1 fails quietly for it.
      quiet("CREATE SEQUENCE " + SEQUENCES[i] + " AS BIGINT START WITH 1", conn);
    }
  }

  private static boolean quiet(String sql, Connection conn) {
    // createSchema uses a true result from a CREATE TABLE to decide that the table is new and
    // should be seeded.
    try (Statement st = conn.createStatement()) {
      st.execute(sql);
      return true;
    } catch (Exception e) {
      // Every error is swallowed and reported only as false, with no message printed or stored.
      return false;
    }
  }
}
