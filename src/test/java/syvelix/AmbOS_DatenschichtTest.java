/*
 * GUI tests that seed patients, sittings, therapists, projects and approvals directly in the
 * database. They then drive the administration dialogs through the statically imported helpers
 * (knopf, druecken, warteAuf, text, aufEdt, holen, meldung) and assert on table contents, stored
 * rows or the written PDF. Each test registers deferred cleanup in aufraeumen. After every test,
 * open windows are closed, the cleanup runs newest first, and the session reloads its small table
 * data. The suffix n keeps names and keys of one test apart from those left by other runs.
 */
package syvelix;

import static org.junit.jupiter.api.Assertions.*;
import static syvelix.AmbOS_WeitereDialogeTest.*;
import static syvelix.GuiTestHilfe.*;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** die Datenschicht unter den Masken der Verwaltung (Verbindung, Namen, Import, Kassen) */
class AmbOS_DatenschichtTest {

  /**
   * One session, obtained from the imported session() helper, shared by all tests.
   */
  static AmbOS_Session session = session();
  /**
   * Deferred cleanup actions; aufraeumen() runs them in reverse order of registration.
   */
  final List<Runnable> aufraeumen = new ArrayList<>();
  /**
   * Six-digit suffix (0..999999 for a non-negative nanoTime). JUnit Jupiter creates a new instance
   * per test method by default, so each test gets its own value.
   */
  final long n = System.nanoTime() % 1000000;

  @AfterEach
  void aufraeumen() {
    // Windows are closed before any of the delete commands run.
    fensterSchliessen();
    // Reverse order: in patient() the sitting delete is registered after the patient delete, so
    // the sittings are deleted first.
    for (int i = aufraeumen.size() - 1; i >= 0; i--) {
      aufraeumen.get(i).run();
    }
    // Reloads the session's small table data after the deletes have run.
    session.loadSmallTableData(false);
  }

  /**
   * Defers the statement to the after-test cleanup instead of running it now.
   */
  void weg(String sql) {
    aufraeumen.add(() -> session.ds.executeCommand(sql, session));
  }

  /** ein Patient mit einer Sitzung (so bietet die Suche keinen neuen Ablaufplan an) */
  AmbOS_Patient patient(String name) {
    AmbOS_Patient patient = new AmbOS_Patient();
    patient.setPatient_nr(session.ds.getSequenceNextValue("Zpt_Klient_seq", session).intValue());
    patient.setName(new TherOS_Crypt().encryptNew(name));
    patient.setVorname("Max");
    patient.setGeburts_datum(TherOS_Format.stringToDateToDDMMYYYY("01.01.1980"));
    patient.setAnmeldung(TherOS_Format.stringToDateToDDMMYYYY("01.02.2026"));
    patient.setStandort("Psych. Psychotherapeuten");
    assertTrue(session.ds.executeCommand(patient.getInsertCmd(), session));
    patient.speichereChffereId(session);
    weg(patient.getDeleteCmd());
    weg("DELETE FROM SITZUNGEN WHERE " + patient.initWhereCmd());
    AmbOS_Sitzung s = new AmbOS_Sitzung();
    // A single sitting with marker "-", dated 02.03.2026, for the new patient.
    s.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
    s.setKlient_nr(patient.getPatient_nr());
    s.setMerkmal("-");
    s.setDatum(TherOS_Format.stringToDateToDDMMYYYY("02.03.2026"));
    assertTrue(session.ds.executeCommand(s.getInsertCmd(session), session));
    return patient;
  }

  /** "Patienten suchen" -> Name -> Zeile -> "Patientenakte" */
  AmbOS_PatientenakteVerwaltung akte(AmbOS_Patient patient, String name) {
    // The dialogs are reached through button labels; the row is picked by the patient's klient
    // number, so another patient with a similar name cannot be chosen.
    druecken(knopf(verwaltung(), "Patienten suchen"));
    AmbOS_Patient_Suchen suchen = warteAuf(AmbOS_Patient_Suchen.class);
    text(suchen, "jTextFieldName", name);
    aufEdt(suchen::suchen);
    zeileKlicken(suchen, "table", patient.getKlient_nrLong());
    druecken(knopf(suchen, "Patientenakte"));
    return warteAuf(AmbOS_PatientenakteVerwaltung.class);
  }

  /**
   * "Patienten suchen" nach einem Dienstleister in einer Rolle, in der er keinen Patienten hat, und
   * nach einem Projekt ohne Patienten findet keinen
   */
  @Test
  void sucheNachRolleOderProjektOhnePatientenFindetKeinen() {
    // The patient has a sitting but no therapist linked in any role.
    patient("Rolle" + n);
    AmbOS_Dienstleister th = new AmbOS_Dienstleister();
    th.setTherapeut_nr(session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session).intValue());
    th.setName("Rolle" + n);
    th.setVorname("Ria");
    assertTrue(session.ds.executeCommand(th.getInsertCmd(), session));
    weg(th.getDeleteCmd());
    AmbOS_Projekt projekt = new AmbOS_Projekt();
    // The project number is one above the current maximum PROJEKT_NR.
    projekt.setP_no(session.ds.getMaxValue("PROJEKT", "PROJEKT_NR", session).intValue() + 1);
    projekt.setProjekt_bez("Leer " + n);
    projekt.setAktiv("1");
    assertTrue(session.ds.executeCommand(projekt.getInsertCmd(), session));
    weg(projekt.getDeleteCmd());
    druecken(knopf(verwaltung(), "Patienten suchen"));
    AmbOS_Patient_Suchen suchen = warteAuf(AmbOS_Patient_Suchen.class);
    text(suchen, "jTextFieldName", "Rolle" + n);
    TherOS_JComboBox rollen = feld(suchen, "jComboBoxDienstRolle");
    // Reads the role combo on the EDT and returns the first entry other than -Alle-, THERAPEUT and
    // SUPERVISOR, or null when none exists, which then fails the assertion.
    String rolle = holen(() -> {
      for (int i = 0; i < rollen.getItemCount(); i++) {
        if (!List.of("-Alle-", "THERAPEUT", "SUPERVISOR").contains(rollen.getItemAt(i))) {
          return (String) rollen.getItemAt(i);
        }
      }
      return null;
    });
    assertNotNull(rolle);
    waehlen(suchen, "jComboBoxTh", th.getNameVoname());
    waehlen(suchen, "jComboBoxDienstRolle", rolle);
    aufEdt(suchen::suchen);
    assertEquals(0, holen(() -> ((JTable) feld(suchen, "table")).getRowCount()));
    // Clears the therapist with "-keine-" so the second search filters only by the empty project.
    waehlen(suchen, "jComboBoxTh", "-keine-");
    waehlen(suchen, "jComboBoxProjekte", projekt.getName());
    aufEdt(suchen::suchen);
    assertEquals(0, holen(() -> ((JTable) feld(suchen, "table")).getRowCount()));
  }

  @Test
  void akteZeigtDasKontingentBeiJedemOeffnen() {
    AmbOS_Patient patient = patient("Kontingent" + n);
    AmbOS_Patient_Bewilligung bewill = new AmbOS_Patient_Bewilligung();
    bewill.setId(session.ds.getSequenceNextValue("ZPT_BEWILLIGUNG_SEQ", session).intValue());
    // Main-person approval with 25 sessions and code 35415; the kontingent table must show exactly
    // these two values.
    bewill.setHauptPersonBewill("J");
    bewill.setKlientNr(patient.getPatient_nr());
    bewill.setBewillSitzungAnzahl(25);
    bewill.setBewillArt("L");
    bewill.setBewill_ziffer("35415");
    assertTrue(session.ds.executeCommand(bewill.getInsertCmd(), session));
    weg("DELETE FROM ZPT_BEWILLIGUNG WHERE " + patient.initWhereCmd());
    // Opens the record five times, each time waiting until the kontingent table has one row with
    // 35415 and 25, so the info must appear on every opening, not only the first.
    for (int i = 0; i < 5; i++) {
      AmbOS_PatientenakteVerwaltung akte = akte(patient, "Kontingent" + n);
      warteBis(() -> holen(() -> {
        JTable t = (JTable) ((JScrollPane) feld(akte, "jScrollPaneKontigentInfo")).getViewport().getView();
        return t != null && t.getRowCount() == 1 && "35415".equals(t.getValueAt(0, 0))
            && Integer.valueOf(25).equals(t.getValueAt(0, 1));
      }), "Kontingent-Info bleibt leer");
      // Closes the record so that the next round's warteAuf finds the newly opened one.
      fensterSchliessen();
    }
  }

  @Test
  void stammdatenBleibenNachJedemSpeichernKlar() {
    AmbOS_Patient patient = patient("Klar" + n);
    AmbOS_PatientenakteVerwaltung akte = akte(patient, "Klar" + n);
    // Opens and saves the master data twice; both times the fields must show the plain name and
    // first name.
    for (int i = 0; i < 2; i++) {
      druecken(knopf(akte, "Stammdaten"));
      AmbOS_Patient_Edit_Anzeige stammdaten = warteAuf(AmbOS_Patient_Edit_Anzeige.class);
      assertEquals("Klar" + n, ((TherOS_JTextfield) feld(stammdaten, "jTextFieldName")).getText());
      assertEquals("Max", ((TherOS_JTextfield) feld(stammdaten, "jTextFieldVorname")).getText());
      speichernUndZu(stammdaten);
    }
    String gespeichert = (String) session.ds.getValueObject("KLIENT", "NAME", session, patient.initWhereCmd());
    // After two saves, NAME must still equal encryptNew of the plain name, the same form patient()
    // inserted.
    assertEquals(new TherOS_Crypt().encryptNew("Klar" + n), gespeichert);
    // Expected value traced from the seeded data: "M" from "Max", "Kla" from the name "Klar…", and
    // 01.01.1980 without dots gives "M.Kla01011980".
    assertEquals("M.Kla01011980", session.ds.getValueObject("KLIENT", "CHIFFRE_ID", session, patient.initWhereCmd()));
  }

  @Test
  void javaDbHatAlleTabellenUndDerVerwalterMeldetSichAn() throws Exception {
    // A fresh Java DB in a new temporary directory. The checks below expect the client sequence to
    // exist and KLIENT to be empty after loadData.
    File ordner = Files.createTempDirectory("ambos").toFile();
    AmbOS_Session derby = new AmbOS_Session(new File(ordner, "Ambos_Java_DB").getPath());
    derby.setAppName("VERWALTUNG");
    derby.loadData();
    System.gc();
    assertNotNull(derby.ds.getSequenceNextValue("Zpt_Klient_seq", derby));
    assertEquals(0, ((Number) derby.ds.getValueObject("KLIENT", "COUNT(*)", derby, "")).intValue());
    // The frame is built on the EDT via holen; login is started through spaeter, and the test then
    // fills the mask that warteAuf finds.
    AmbOS_FrameVerwaltung frame = holen(() -> new AmbOS_FrameVerwaltung(derby));
    spaeter(frame::login);
    AmbOS_LoginmaskeVerwaltung maske = warteAuf(AmbOS_LoginmaskeVerwaltung.class);
    text(maske, "jTextFieldName", "admin");
    aufEdt(() -> ((javax.swing.JPasswordField) feld(maske, "passwordField")).setText("admin"));
    druecken(feld(maske, "jLoginButton"));
    // Waits until the session's login therapist is set and has the login name "admin".
    warteBis(() -> "admin".equals(derby.getLogin_therapeut() == null ? null : derby.getLogin_therapeut().getLoginName()),
        "Anmeldung auf der Java-DB misslingt");
    // die erste Anmeldung fragt die Institutsdaten ab; danach findet die Suche einen Patienten
    AmbOS_Institut_EditDlg institut = warteAuf(AmbOS_Institut_EditDlg.class);
    // The institute dialog that opens after the first login is closed without entering data.
    aufEdt(institut::dispose);
    AmbOS_Patient patient = new AmbOS_Patient();
    patient.setPatient_nr(derby.ds.getSequenceNextValue("Zpt_Klient_seq", derby));
    patient.setName("Derby");
    patient.setVorname("Max");
    assertTrue(derby.ds.executeCommand(patient.getInsertCmd(), derby));
    druecken(knopf(frame, "Patienten suchen"));
    AmbOS_Patient_Suchen suchen = warteAuf(AmbOS_Patient_Suchen.class);
    text(suchen, "jTextFieldName", "Derby");
    aufEdt(suchen::suchen);
    // Clicking the row by klient number confirms that the search listed the inserted patient.
    zeileKlicken(suchen, "table", patient.getKlient_nrLong());
  }

  /** Akte -> Stammdaten (Handy geaendert) -> Historie -> PDF-Ausgabe schreibt das Protokoll ins PDF */
  @Test
  void historieWirdAlsPdfMitIhremTextAusgegeben() throws Exception {
    AmbOS_Patient patient = patient("Historie" + n);
    AmbOS_PatientenakteVerwaltung akte = akte(patient, "Historie" + n);
    druecken(knopf(akte, "Stammdaten"));
    AmbOS_Patient_Edit_Anzeige stammdaten = warteAuf(AmbOS_Patient_Edit_Anzeige.class);
    text(stammdaten, "jTextFieldHandy", "0170" + n);
    speichernUndZu(stammdaten);
    // Any older PDF is deleted first, so the wait for a non-empty file cannot succeed on a stale
    // one.
    File pdf = new File(AmbOS_Session.patDatenVerzeichnis + "Klartext_Bricht.pdf");
    pdf.delete();
    druecken(knopf(akte, "Historie"));
    AmbOS_Html_Output_Dialog historie = warteAuf(AmbOS_Html_Output_Dialog.class);
    druecken(knopf(historie, "PDF-Ausgabe"));
    warteBis(() -> pdf.length() > 0, "das PDF der Historie bleibt leer");
    PdfReader reader = new PdfReader(pdf.getPath());
    // The first page's content stream is decoded as ISO-8859-1, one character per byte, and must
    // contain the changed mobile number.
    String seite = new String(reader.getPageContent(1), "ISO-8859-1");
    assertTrue(seite.contains("0170" + n), seite);
  }

  /**
   * "Patienten importieren" -> Datei mit einem neuen Patienten -> "Neue Pnt. importieren"
   * legt ihn an (die Zeile ohne Treffer traegt AmbOS-Nr. 0 als Long)
   */
  @Test
  void importLegtEinenNeuenPatientenAn() throws Exception {
    // Records whether an EXPORT-PATH setting existed beforehand; if not, cleanup removes the one
    // present afterwards.
    boolean pfadDa = !zeilen("ZPT_GLOBAL_SETTINGS", "UPPER(ATTRIBUTE)='EXPORT-PATH'").isEmpty();
    aufraeumen.add(() -> {
      // Deletes the protocol files left in EXPORT_IMPORT_DIR, or in the working directory when
      // that setting is empty.
      for (File f : new File(AmbOS_Session.EXPORT_IMPORT_DIR.isEmpty() ? "." : AmbOS_Session.EXPORT_IMPORT_DIR).listFiles()) {
        if (f.getName().matches("(KISPatient|Error)_Protokol_.*\\.txt")) {
          f.delete();
        }
      }
      if (!pfadDa) {
        session.ds.executeCommand("DELETE FROM ZPT_GLOBAL_SETTINGS WHERE UPPER(ATTRIBUTE)='EXPORT-PATH'", session);
      }
    });
    // Run in reverse at cleanup: ZPT_KL_SCHEIN_QUARTAL rows go first, while their KLIENT rows
    // still exist for the subquery, then KLIENT, then KRANKENKASSE.
    weg("DELETE FROM KRANKENKASSE WHERE IK_NR='" + n + "'");
    weg("DELETE FROM KLIENT WHERE ELEFANT_NR=" + n);
    weg("DELETE FROM ZPT_KL_SCHEIN_QUARTAL WHERE KLIENT_NR IN (SELECT KLIENT_NR FROM KLIENT WHERE ELEFANT_NR=" + n + ")");
    // Per the final assertions, the 3101 record carries the name "Import"+n and the 3103 record
    // the birth date 02.03.1975.
    File datei = exportDatei("3000" + n, "3101Import" + n, "3102Erna", "310302031975", "31102", "410112026", "4104AOK", "4111" + n);

    druecken(knopf(verwaltung(), "Patienten importieren"));
    AmbOS_Import_Patient imp = warteAuf(AmbOS_Import_Patient.class);
    druecken(knopf(imp, "Neue Datei importieren"));
    // Answers the dialogs in the order they appear: a message mentioning 12026, a further message,
    // the file choice, then the location choice.
    meldung("12026");
    meldung();
    dateiWaehlen(datei);
    meldung("Psych. Psychotherapeuten");
    warteBis(() -> holen(() -> feld(imp, "table") != null && ((JTable) feld(imp, "table")).getRowCount() == 1),
        "die Datei zeigt keinen Patienten");
    // Ticks the checkbox in column 0 so the single listed patient is selected for import.
    aufEdt(() -> ((JTable) feld(imp, "table")).getModel().setValueAt(Boolean.TRUE, 0, 0));
    druecken(knopf(imp, "Neue Pnt. importieren"));
    meldung();
    // angelegt, danach die Zuordnung gespeichert: zwei Meldungen, in beliebiger Reihenfolge
    String meldungen = meldung() + meldung();
    assertTrue(meldungen.contains("1 Patienten importiert") && meldungen.contains("1Patienten  aktualisiert"), meldungen);
    AmbOS_Patient neu = (AmbOS_Patient) zeilen("KLIENT", "ELEFANT_NR=" + n).elementAt(0);
    assertEquals("Import" + n, neu.getName());
    assertEquals("02.03.1975", TherOS_Format.dateTostringToDDMMYYYYToShow(neu.getGeburts_datum()));
    assertEquals("Psych. Psychotherapeuten", neu.getStandort());
  }

  /** eine Export-Datei des Abrechnungsprogramms: je Satz drei Ziffern Laenge (mit CR LF), dann der Satz */
  static File exportDatei(String... saetze) throws Exception {
    File datei = File.createTempFile("export", ".txt");
    datei.deleteOnExit();
    StringBuilder inhalt = new StringBuilder();
    for (String satz : saetze) {
      // The three-digit prefix counts the record itself plus 5 (the prefix and CR LF). For
      // example, "3102Erna" (8 characters) becomes "013" + "3102Erna" + CR LF, 13 bytes in all.
      inhalt.append(String.format("%03d", satz.length() + 5)).append(satz).append("\r\n");
    }
    // Written as ISO-8859-1, so each character is one byte and the length prefixes hold.
    Files.write(datei.toPath(), inhalt.toString().getBytes("ISO-8859-1"));
    return datei;
  }

  /** waehlt die Datei in der offenen Dateiauswahl */
  static void dateiWaehlen(File datei) {
    java.awt.FileDialog dateiwahl = warteAuf(java.awt.FileDialog.class);
    aufEdt(() -> {
      // Sets the directory with a trailing separator and the file name, then hides the dialog,
      // which returns control to the code that showed it.
      dateiwahl.setDirectory(datei.getParent() + File.separator);
      dateiwahl.setFile(datei.getName());
      dateiwahl.setVisible(false);
    });
  }

  /** "Behandler importieren": ein Rechtsklick waehlt die Zeile, fuer die "Dienstleister suchen" gilt */
  @Test
  void rechtsklickWaehltDenImportiertenBehandler() throws Exception {
    boolean pfadDa = !zeilen("ZPT_GLOBAL_SETTINGS", "UPPER(ATTRIBUTE)='EXPORT-PATH'").isEmpty();
    aufraeumen.add(() -> {
      if (!pfadDa) {
        session.ds.executeCommand("DELETE FROM ZPT_GLOBAL_SETTINGS WHERE UPPER(ATTRIBUTE)='EXPORT-PATH'", session);
      }
    });
    // Two groups of three records, one per therapist; the test then expects a table with at least
    // two rows.
    File datei = exportDatei("9000Erst" + n, "9001Eva", "90051" + n, "9000Zweit" + n, "9001Udo", "90052" + n);

    druecken(knopf(verwaltung(), "Behandler importieren"));
    meldung();
    dateiWaehlen(datei);
    meldung("Psych. Psychotherapeuten");
    AmbOS_Import_Behandler imp = warteAuf(AmbOS_Import_Behandler.class);
    warteBis(() -> holen(() -> feld(imp, "table") != null && ((JTable) feld(imp, "table")).isShowing()),
        "die Datei zeigt keine Behandler");
    aufEdt(() -> {
      JTable t = feld(imp, "table");
      // Sends a synthetic right-button click with popupTrigger set at the top-left corner of row
      // 1, column 3; afterwards row 1 must be the selected row.
      java.awt.Rectangle r = t.getCellRect(1, 3, true);
      t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
          java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x, r.y, 1, true, java.awt.event.MouseEvent.BUTTON3));
    });
    assertEquals(1, holen(() -> ((JTable) feld(imp, "table")).getSelectedRow()));
  }
}
