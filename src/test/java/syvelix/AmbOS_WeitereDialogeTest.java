/*
 * End-to-end GUI tests of administration dialogs that run against the real database through one
 * shared static session. Each test gives its names a suffix from n and registers delete statements
 * through weg before it creates rows. verwaltung() puts the session into the admin state and
 * builds the main frame. Tests then press buttons, fill components looked up by name, answer
 * messages, and read the stored rows back through zeilen. After each test, aufraeumen closes the
 * windows, runs the registered cleanups last-first, restores the session fields saved in
 * zustandMerken, and reloads the small tables.
 */
package syvelix;

import static org.junit.jupiter.api.Assertions.*;
import static syvelix.GuiTestHilfe.*;

import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dok_Ebene1;
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Krankenkasse;
import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;
import brilario.AmbOS_Utils;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Projekt mit Beschreibung und Ablaufplan-Prototyp, Listeneintrag, Krankenkasse, Schein
 * eines Patienten und Regel des Nachrichten-Systems, jeweils ueber den Dialog, der sie oeffnet; der
 * Verwalter admin ist in der Rolle VERWALTUNG angemeldet.
 */
class AmbOS_WeitereDialogeTest {

  /**
   * One session for all tests of the class; verwaltung() overwrites its app name, login and roles,
   * so these four values are saved before each test and written back after it.
   */
  static AmbOS_Session session = session();
  /**
   * Cleanup actions, run in reverse order of registration; tests register them before creating the
   * rows, so a failed assertion later in the test still leaves them to run.
   */
  final List<Runnable> aufraeumen = new ArrayList<>();
  /**
   * Last six digits of the clock, appended to every created name so rows of this run are told
   * apart from those of earlier runs; e.g. 12345678901 % 1000000 gives 678901.
   */
  final long n = System.nanoTime() % 1000000;
  String appName;
  AmbOS_Dienstleister login;
  String dienstleisterRolle;
  String bearbeiterRolle;

  @BeforeEach
  void zustandMerken() {
    // Read before any test body runs, so the restore in aufraeumen returns the values the session
    // had before the test.
    appName = session.getAppName();
    login = session.getLogin_therapeut();
    dienstleisterRolle = session.getDienstleisterRolle();
    bearbeiterRolle = session.getBearbeiterRolle();
  }

  @AfterEach
  void aufraeumen() {
    // Open windows are closed first, then the deletes run and the saved session fields are
    // restored.
    fensterSchliessen();
    // Reverse order matters: in the project test the ZPT_PROJ_BESCHREIBUNG delete selects
    // PROJEKT_NR from PROJEKT, so it must run before the PROJEKT delete that was registered ahead
    // of it; the link-table deletes likewise need ZPT_PROJ_COMBINATION still present.
    for (int i = aufraeumen.size() - 1; i >= 0; i--) {
      aufraeumen.get(i).run();
    }
    session.setAppName(appName);
    session.setLogin_therapeut(login);
    session.setDienstleisterRolle(dienstleisterRolle);
    session.setBearbeiterRolle(bearbeiterRolle);
    // Reloaded after the deletes so cached lookups no longer hold the rows the test created.
    session.loadSmallTableData(false);
  }

  /**
   * The statement only runs at teardown; its boolean result is ignored, so a delete that matches
   * nothing does not fail the test.
   */
  void weg(String sql) {
    aufraeumen.add(() -> session.ds.executeCommand(sql, session));
  }

  /**
   * Evaluates the supplier through aufEdt and hands its value back to the test thread; this relies
   * on aufEdt having run the task before it returns.
   */
  static <T> T holen(Supplier<T> s) {
    AtomicReference<T> r = new AtomicReference<>();
    aufEdt(() -> r.set(s.get()));
    return r.get();
  }

  /**
   * Returns the rows of the table matching the where clause as the objects the data source builds;
   * callers cast the elements to the matching domain type.
   */
  static Vector zeilen(String tabelle, String where) {
    return new AmbOS_DataSource(session, tabelle, "*", where, "").getObjectArray();
  }

  /** wie nach der Anmeldung in der Verwaltung: admin in der Rolle VERWALTUNG, die Knoepfe frei */
  static AmbOS_FrameVerwaltung verwaltung() {
    // Loaded first so the lookup of admin below sees current data.
    session.loadSmallTableData(false);
    session.setAppName("VERWALTUNG");
    session.setLogin_therapeut(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("admin"));
    session.setDienstleisterRolle("VERWALTUNG");
    session.setBearbeiterRolle("VERWALTUNG");
    // Constructed through holen, so the frame is created inside the task given to aufEdt.
    AmbOS_FrameVerwaltung frame = holen(() -> new AmbOS_FrameVerwaltung(session));
    aufEdt(frame::setMenuActive);
    return frame;
  }

  AmbOS_Sitzungstyp sitzungstyp(String name) {
    AmbOS_Sitzungstyp typ = new AmbOS_Sitzungstyp();
    // The number comes from the sequence and the name carries the suffix n; the delete is
    // registered only after the insert has been asserted.
    typ.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
    typ.setSitzungstypName(name + " " + n);
    assertTrue(session.ds.executeCommand(typ.getInsertCmd(), session));
    weg(typ.getDeleteCmd());
    return typ;
  }

  /**
   * Casts assume the named component is a TherOS_JTextfield; waehlen below likewise assumes a
   * TherOS_JComboBox.
   */
  static void text(Object dlg, String name, String wert) {
    aufEdt(() -> ((TherOS_JTextfield) feld(dlg, name)).setText(wert));
  }

  static void waehlen(Object dlg, String name, Object wert) {
    aufEdt(() -> ((TherOS_JComboBox) feld(dlg, name)).setSelectedItem(wert));
  }

  /** drueckt den Knopf und wartet, bis der Dialog zu ist */
  static void speichernUndZu(AmbOS_Dialog dlg) {
    druecken(knopf(dlg, "Speichern"));
    // Fails with the dialog's title when the dialog is still showing after the wait.
    warteBis(() -> !dlg.isShowing(), dlg.getTitle() + " bleibt offen");
  }

  /**
   * A message counts as open when some showing JDialog has a JOptionPane as the first component of
   * its content pane; the windows are scanned inside holen.
   */
  static boolean meldungOffen() {
    return holen(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof javax.swing.JDialog
            && ((javax.swing.JDialog) w).getContentPane().getComponentCount() > 0
            && ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          return true;
        }
      }
      return false;
    });
  }

  @Test
  void projektMitBeschreibungUndAblaufplanPrototypAngelegt() {
    String name = "Projekt T" + n;
    String prototyp = "Prototyp T" + n;
    // Subselect reused by the cleanup so the link rows are found by the COMB_ID of this prototype.
    String comb = "SELECT COMB_ID FROM ZPT_PROJ_COMBINATION WHERE PROJ_COMB_TEXT='" + prototyp + "'";
    weg("DELETE FROM PROJEKT WHERE PROJEKT_BEZEICHNUNG='" + name + "'");
    weg("DELETE FROM ZPT_PROJ_BESCHREIBUNG WHERE PROJEKT_NR IN (SELECT PROJEKT_NR FROM PROJEKT WHERE PROJEKT_BEZEICHNUNG='"
        + name + "')");
    weg("DELETE FROM ZPT_PROJ_COMBINATION WHERE PROJ_COMB_TEXT='" + prototyp + "'");
    weg("DELETE FROM ZPT_PROJ_COMB_PROJEKT WHERE COMB_ID IN (" + comb + ")");
    weg("DELETE FROM ZPT_PROJ_COMB_ABLAUFPLAN WHERE COMB_ID IN (" + comb + ")");
    AmbOS_Sitzungstyp a = sitzungstyp("Erstgespraech");
    AmbOS_Sitzungstyp b = sitzungstyp("Diagnostik");
    AmbOS_FrameVerwaltung frame = verwaltung();

    // Shown through spaeter so the test thread can go on and wait for either the message or the
    // dialog.
    spaeter(() -> frame.zeigen(new AmbOS_ProjektSuchenDlg(frame, "", true)));
    // ohne jedes Projekt meldet die Suche schon beim Oeffnen keines
    warteBis(() -> meldungOffen() || offen(AmbOS_ProjektSuchenDlg.class), "Projektsuche erscheint nicht");
    // The message depends on whether any project exists yet; it is checked only if it appeared,
    // and the search dialog is awaited either way.
    if (meldungOffen()) {
      assertEquals("Kein Projekt gefunden!", meldung());
    }
    AmbOS_ProjektSuchenDlg suchen = warteAuf(AmbOS_ProjektSuchenDlg.class);
    druecken(knopf(suchen, "Neues Projekt"));
    AmbOS_Neues_Projekt neu = warteAuf(AmbOS_Neues_Projekt.class);
    text(neu, "jTextFieldProjName", name);
    speichernUndZu(neu);
    Vector projekte = zeilen("PROJEKT", "PROJEKT_BEZEICHNUNG='" + name + "'");
    assertEquals(1, projekte.size());
    AmbOS_Projekt projekt = (AmbOS_Projekt) projekte.elementAt(0);
    // A newly saved project is stored as active, "1".
    assertEquals("1", projekt.getAktiv());

    // die Suche zeigt das neue Projekt; angeklickt bekommt es seine Beschreibung
    zeileKlicken(suchen, "table", projekt.getID());
    druecken(knopf(suchen, "Projektbeschreibung"));
    // The message text is checked and answered with YES_OPTION; the description dialog is awaited
    // next.
    assertEquals("Es gibt für Projekt: " + name + " keine Beschreibung.", meldung(Integer.valueOf(JOptionPane.YES_OPTION)));
    AmbOS_ProjektBeschreibung beschreibung = warteAuf(AmbOS_ProjektBeschreibung.class);
    aufEdt(() -> ((JTextArea) feld(beschreibung, "jTextAreaBeschreibung")).setText("Studie zur Wirksamkeit"));
    speichernUndZu(beschreibung);
    assertEquals("Studie zur Wirksamkeit", projekt.getProjektbeschreibung(session).beschreibung);

    // ein neuer Ablaufplan-Prototyp des Projekts mit zwei Sitzungstypen
    druecken(knopf(suchen, "Ablaufplan-Prototypen"));
    AmbOS_Ablaufplan_ProtoTyp ablauf = warteAuf(AmbOS_Ablaufplan_ProtoTyp.class);
    text(ablauf, "jTextFieldName", prototyp);
    druecken(knopf(ablauf, "Neu anlegen"));
    // Appended in the order a, b, which gives them positions 1 and 2 in the expected plan below.
    for (AmbOS_Sitzungstyp typ : new AmbOS_Sitzungstyp[] { a, b }) {
      waehlen(ablauf, "jComboBoxSitzTyp", typ.getName());
      druecken(knopf(ablauf, "Anfügen"));
    }
    // An empty task through aufEdt, so events queued by the presses are handled before the checks.
    aufEdt(() -> {});
    assertFalse(meldungOffen());
    Vector kombi = projekt.getProjektKombi(session);
    assertEquals(1, kombi.size());
    AmbOS_Ablaufplanprototyp pt = (AmbOS_Ablaufplanprototyp) kombi.elementAt(0);
    assertEquals(prototyp, pt.getName());
    // Expected plan maps position to Sitzungstyp number, e.g. {1=a's number, 2=b's number}.
    Hashtable erwartet = new Hashtable();
    erwartet.put(1, a.getSitzTypNr());
    erwartet.put(2, b.getSitzTypNr());
    assertEquals(erwartet, pt.getAblaufplan(session));
  }

  @Test
  void rolleInDerListeAngelegtUndBearbeitet() {
    String name = "ROLLE T" + n;
    weg("DELETE FROM ZPT_ROLLEN WHERE ROLLE='" + name + "'");
    AmbOS_FrameVerwaltung frame = verwaltung();
    druecken(knopf(frame, "Sitzungstypen"));
    AmbOS_SitzungstypSuchen sitzungstypen = warteAuf(AmbOS_SitzungstypSuchen.class);
    druecken(knopf(sitzungstypen, "Dienstleisterrollen"));
    AmbOS_ListenDlg liste = warteAuf(AmbOS_ListenDlg.class);

    druecken(knopf(liste, "Neu"));
    AmbOS_ListenEditDlg neu = warteAuf(AmbOS_ListenEditDlg.class);
    text(neu, "jTextFieldName", name);
    speichernUndZu(neu);
    Vector rollen = zeilen("ZPT_ROLLEN", "ROLLE='" + name + "'");
    assertEquals(1, rollen.size());
    AmbOS_Rollen rolle = (AmbOS_Rollen) rollen.elementAt(0);
    // A role saved without touching the checkbox is not billable.
    assertFalse(rolle.isAbrechenbar());
    // The cached small table already knows the new role's number, so saving has updated the cache.
    assertEquals(Integer.valueOf(rolle.getRollenNr()), AmbOS_Session.smallTableDict.getRollenNr(name));

    // die Liste zeigt die Rolle; bearbeitet wird sie abrechenbar
    zeileKlicken(liste, "table", rolle.getID());
    druecken(knopf(liste, "Bearbeiten"));
    AmbOS_ListenEditDlg bearbeiten = warteAuf(AmbOS_ListenEditDlg.class);
    assertEquals(name, ((TherOS_JTextfield) feld(bearbeiten, "jTextFieldName")).getText());
    aufEdt(() -> ((TherOS_JCheckBox) feld(bearbeiten, "jCheckBox1")).setSelected(true));
    speichernUndZu(bearbeiten);
    // Read again by ID, which is the role number, to see the stored flag rather than the earlier
    // object.
    assertTrue(((AmbOS_Rollen) zeilen("ZPT_ROLLEN", "ID=" + rolle.getRollenNr()).elementAt(0)).isAbrechenbar());
  }

  /** eine Therapiephase aus den Listen der Verwaltung bieten die Auswahllisten ohne Neustart an */
  @Test
  void therapiephaseAusDenListenStehtInDerAuswahl() {
    String name = "Phase T" + n;
    weg("DELETE FROM ZPT_THERAPIEZUSTAND WHERE THERAPIEZUSTAND='" + name + "'");
    AmbOS_FrameVerwaltung frame = verwaltung();
    druecken(knopf(frame, "Listen"));
    // The message shown after Listen is answered with "Therapiephasen", which leads to the
    // therapy-phase list.
    meldung("Therapiephasen");
    AmbOS_ListenDlg liste = warteAuf(AmbOS_ListenDlg.class);
    druecken(knopf(liste, "Neu"));
    AmbOS_Input_Dialog eingabe = warteAuf(AmbOS_Input_Dialog.class);
    text(eingabe, "jTextFieldInput", name);
    druecken(knopf(eingabe, "OK"));
    // Waits for the row, because the insert happens only after OK is handled.
    warteBis(() -> zeilen("ZPT_THERAPIEZUSTAND", "THERAPIEZUSTAND='" + name + "'").size() == 1, "keine neue Therapiephase");
    druecken(knopf(liste, "Zurück"));
    warteBis(() -> !liste.isShowing(), "Liste bleibt offen");
    // The session's choice list holds the new phase once the list is closed, without a restart.
    assertTrue(session.therapieZustandSuch.contains(name));
  }

  /** ein Name der Dokumentebene 2 ist nur unter derselben Dokumentebene 1 doppelt */
  @Test
  void dokumentebene2NameJeEbene1() {
    String name = "Sonstiges T" + n;
    String[] ebene1 = { "Befunde T" + n, "Berichte T" + n };
    for (int i = 0; i < 2; i++) {
      AmbOS_Dok_Ebene1 e1 = new AmbOS_Dok_Ebene1();
      // Each pass takes the current maximum ID plus one, so the two rows get consecutive IDs.
      e1.setId(session.ds.getMaxValue("AMBOS_DOK_EBENE1", "ID", session).intValue() + 1);
      e1.setName(ebene1[i]);
      assertTrue(session.ds.executeCommand(e1.getInsertCmd(), session));
      weg(e1.getDeleteCmd());
    }
    weg("DELETE FROM AMBOS_DOK_EBENE2 WHERE NAME='" + name + "'");
    druecken(knopf(verwaltung(), "Listen"));
    meldung("Dokumentebene 2");
    AmbOS_ListenDlg liste = warteAuf(AmbOS_ListenDlg.class);
    // Order ebene1[0], ebene1[1], ebene1[0]: the first two inserts succeed, the third repeats the
    // name under the same level 1 and is refused.
    for (String e1 : new String[] { ebene1[0], ebene1[1], ebene1[0] }) {
      druecken(knopf(liste, "Neu"));
      meldung(e1);
      AmbOS_Input_Dialog eingabe = warteAuf(AmbOS_Input_Dialog.class);
      text(eingabe, "jTextFieldInput", name);
      druecken(knopf(eingabe, "OK"));
      warteBis(() -> !eingabe.isShowing(), "die Eingabe bleibt offen");
    }
    // The refusal message names the duplicate, and only the two accepted rows remain.
    assertTrue(meldung().contains("gleichen Namen"));
    assertEquals(2, zeilen("AMBOS_DOK_EBENE2", "NAME='" + name + "'").size());
  }

  @Test
  void krankenkasseAngelegtUndIkNrGeaendert() {
    String name = "Kasse T" + n;
    weg("DELETE FROM KRANKENKASSE WHERE NAME='" + name + "'");
    AmbOS_FrameVerwaltung frame = verwaltung();
    druecken(knopf(frame, "Krankenkassen"));
    AmbOS_KKasse_Suchen suchen = warteAuf(AmbOS_KKasse_Suchen.class);

    druecken(knopf(suchen, "Neue"));
    AmbOS_Kasse_Edit neu = warteAuf(AmbOS_Kasse_Edit.class);
    text(neu, "jTextFieldName", name);
    text(neu, "jTextFieldOrt", "Bochum");
    speichernUndZu(neu);
    Vector kassen = zeilen("KRANKENKASSE", "NAME='" + name + "'");
    assertEquals(1, kassen.size());
    AmbOS_Krankenkasse kasse = (AmbOS_Krankenkasse) kassen.elementAt(0);
    assertEquals("Bochum", kasse.ort);

    // The search is filtered by the new name so the new row is in the table to be clicked.
    text(suchen, "jTextFieldSuchName", name);
    druecken(knopf(suchen, "Suchen"));
    aufEdt(() -> {});
    zeileKlicken(suchen, "table", kasse.getID());
    druecken(knopf(suchen, "Bearbeiten"));
    AmbOS_Kasse_Edit bearbeiten = warteAuf(AmbOS_Kasse_Edit.class);
    assertEquals("Bochum", ((TherOS_JTextfield) feld(bearbeiten, "jTextFieldOrt")).getText());
    // IK number "10" plus the suffix, e.g. "10678901".
    text(bearbeiten, "jTextFieldIK_Nr", "10" + n);
    speichernUndZu(bearbeiten);
    kasse = (AmbOS_Krankenkasse) zeilen("KRANKENKASSE", "KASSE_NR=" + kasse.getID()).elementAt(0);
    assertEquals("10" + n, kasse.getIk_nr());
    // Editing the IK number keeps the city entered when the row was created.
    assertEquals("Bochum", kasse.ort);

    // ohne Neustart bietet "Neuer Patient" die neue Kasse an
    aufEdt(suchen::disposeZpt);
    druecken(knopf(frame, "Neuer Patient"));
    AmbOS_Patient_Edit_Anzeige patient = warteAuf(AmbOS_Patient_Edit_Anzeige.class);
    TherOS_JComboBox kassenAuswahl = feld(patient, "jComboBoxKK");
    // The model is read through holen; the new fund must be among the entries offered.
    assertTrue(holen(() -> ((javax.swing.DefaultComboBoxModel) kassenAuswahl.getModel()).getIndexOf(name) >= 0));
  }

  @Test
  void scheinImLaufendenQuartalEingetragenDerselbeWirdAbgewiesen() {
    AmbOS_Patient patient = new AmbOS_Patient();
    // Patient number from the sequence; the schein delete is registered after the patient delete,
    // so it runs first.
    patient.setPatient_nr(session.ds.getSequenceNextValue("Zpt_Klient_seq", session).intValue());
    patient.setName("Schein" + n);
    patient.setVorname("Max");
    patient.setVersichungsNr("V" + n);
    assertTrue(session.ds.executeCommand(patient.getInsertCmd(), session));
    weg(patient.getDeleteCmd());
    weg("DELETE FROM ZPT_KL_SCHEIN_QUARTAL WHERE KLIENT_NR=" + patient.getPatient_nr());
    AmbOS_FrameVerwaltung frame = verwaltung();

    spaeter(() -> frame.zeigen(new AmbOS_Patient_ErweiterteEinstellungDlg(frame, "", patient, false)));
    AmbOS_Patient_ErweiterteEinstellungDlg einstellungen = warteAuf(AmbOS_Patient_ErweiterteEinstellungDlg.class);
    druecken(knopf(einstellungen, "Scheine"));
    AmbOS_Pat_ScheineDlg scheine = warteAuf(AmbOS_Pat_ScheineDlg.class);
    // The dialog fills in the current quarter and the patient's insurance number itself.
    assertEquals(AmbOS_Utils.getCurrentQuartal(), ((TherOS_JTextfield) feld(scheine, "jTextFieldQuartal")).getText());
    assertEquals("V" + n, ((TherOS_JTextfield) feld(scheine, "jTextFieldVersichNr")).getText());
    text(scheine, "jTextFieldScheinNr", "4711");
    druecken(knopf(scheine, "Einfügen"));
    aufEdt(() -> {});
    assertFalse(meldungOffen());
    Vector gespeichert = zeilen("ZPT_KL_SCHEIN_QUARTAL", patient.initWhereCmd());
    assertEquals(1, gespeichert.size());
    AmbOS_Kl_Schein_Quartal schein = (AmbOS_Kl_Schein_Quartal) gespeichert.elementAt(0);
    assertEquals(AmbOS_Utils.getCurrentQuartal(), schein.quartal);
    assertEquals(4711, schein.getSchein_nr());
    assertEquals("V" + n, schein.versicherungsNr);
    // The dialog's table shows the one stored schein.
    assertEquals(1, holen(() -> scheine.table.getRowCount()));

    // The same number in the same quarter a second time is refused and the row count stays at one.
    text(scheine, "jTextFieldScheinNr", "4711");
    druecken(knopf(scheine, "Einfügen"));
    assertEquals("Diesen Schein gibt es für das Quartal schon!", meldung());
    assertEquals(1, zeilen("ZPT_KL_SCHEIN_QUARTAL", patient.initWhereCmd()).size());
  }

  @Test
  void regelDesNachrichtenSystemsAngelegtStehtInDerListe() {
    AmbOS_Test test = new AmbOS_Test();
    test.setTest_nr(session.ds.getSequenceNextValue("TESTSEQ", session).intValue());
    test.setTestname("Befinden T" + n);
    assertTrue(session.ds.executeCommand(test.getInsertCmd(), session));
    weg(test.getDeleteCmd());
    // Registered after the test delete, so the rules are removed before their test row.
    weg("DELETE FROM ZPT_MAIL_KRIT WHERE TEST_NR=" + test.getTest_nr());
    AmbOS_Sitzungstyp typ = sitzungstyp("Abschluss");
    AmbOS_FrameVerwaltung frame = verwaltung();
    druecken(knopf(frame, "Nachrichten-System"));
    AmbOS_NachrichtenSystem_Dlg nachrichten = warteAuf(AmbOS_NachrichtenSystem_Dlg.class);

    druecken(knopf(nachrichten, "Neu"));
    AmbOS_NachrichtenSystem_Edit neu = warteAuf(AmbOS_NachrichtenSystem_Edit.class);
    waehlen(neu, "jComboBoxBearb", "PATIENT");
    waehlen(neu, "jComboBoxSitzTyp", typ.getName());
    waehlen(neu, "jComboBoxTest", test.getTestname());
    waehlen(neu, "jComboBoxKrit", ">");
    text(neu, "jTextFieldItemNr", "3");
    // Comma decimal input, stored as 2.5.
    text(neu, "jTextFieldAntwort", "2,5");
    aufEdt(() -> ((JTextArea) feld(neu, "jTextAreaMailText")).setText("Bitte den Patienten anrufen"));
    speichernUndZu(neu);

    Vector regeln = zeilen("ZPT_MAIL_KRIT", "TEST_NR=" + test.getTest_nr());
    assertEquals(1, regeln.size());
    AmbOS_Mail_Kriterien regel = (AmbOS_Mail_Kriterien) regeln.elementAt(0);
    // The rule stores the role number of PATIENT from the cached small table, not the name.
    assertEquals(AmbOS_Session.smallTableDict.getRollenNr("PATIENT").intValue(), regel.getRollenNr());
    assertEquals(typ.getSitzTypNr(), regel.getSitzTypNr());
    assertEquals(3, regel.getItemNr());
    assertEquals(">", regel.getKriterien());
    assertEquals(2.5, regel.getAntwort());
    assertEquals("Bitte den Patienten anrufen", regel.getMailText());
    assertFalse(regel.isKlartext());
    // The dialog's own list field is read inside holen; the new rule must be in it without
    // reopening.
    Vector liste = holen(() -> feld(nachrichten, "mailSystemVec"));
    // Matched by id, since the list holds objects built separately from those read through zeilen.
    assertTrue(liste.stream().anyMatch(k -> ((AmbOS_Mail_Kriterien) k).getId() == regel.getId()));
  }

  /** "Katamnesen" -> Neu: wer die Eingabe der Monate abbricht, legt keinen Eintrag an */
  @Test
  void katamneseOhneMonateWirdNichtAngelegt() {
    String name = "Katamnese T" + n;
    weg("DELETE FROM AMBOS_KATAMNESE WHERE NAME='" + name + "'");
    druecken(knopf(verwaltung(), "Katamnesen"));
    AmbOS_KatamneseDlg katamnesen = warteAuf(AmbOS_KatamneseDlg.class);
    druecken(knopf(katamnesen, "Neu"));
    AmbOS_Input_Dialog bezeichnung = warteAuf(AmbOS_Input_Dialog.class);
    text(bezeichnung, "jTextFieldInput", name);
    druecken(knopf(bezeichnung, "OK"));
    warteBis(() -> !bezeichnung.isShowing(), "die Bezeichnung bleibt offen");
    AmbOS_Input_Dialog monate = warteAuf(AmbOS_Input_Dialog.class);
    // Cancelling the second input, the months, is the case under test.
    druecken(knopf(monate, "Abbrechen"));
    warteBis(() -> !monate.isShowing(), "die Monate bleiben offen");
    // Pending events are handled before the table is checked.
    aufEdt(() -> {});
    // No row with the name exists, so the name entered in the first input alone does not create an
    // entry.
    assertEquals(0, zeilen("AMBOS_KATAMNESE", "NAME='" + name + "'").size());
  }

  /** "Versionsinfo": das umgeschaltete Forschungsmodul wird gespeichert */
  @Test
  void forschungsmodulInDerVersionsinfoUmgeschaltet() {
    boolean vorher = session.istForschungsmodulAktiv();
    // The old setting is restored at teardown even if the save or the assertion fails.
    aufraeumen.add(() -> session.setForschungsmodul(vorher));
    druecken(knopf(verwaltung(), "Versionsinfo"));
    AmbOS_VersionsinfoAMBOS info = warteAuf(AmbOS_VersionsinfoAMBOS.class);
    aufEdt(() -> ((TherOS_JCheckBox) feld(info, "jCheckBoxForschung")).setSelected(!vorher));
    speichernUndZu(info);
    // The session reports the flipped setting after saving.
    assertEquals(!vorher, session.istForschungsmodulAktiv());
  }

  /**
   * True if any showing window is of the given class; unlike meldungOffen, the windows are scanned
   * on the calling thread.
   */
  static boolean offen(Class<? extends Window> klasse) {
    for (Window w : Window.getWindows()) {
      if (klasse.isInstance(w) && w.isShowing()) {
        return true;
      }
    }
    return false;
  }
}
