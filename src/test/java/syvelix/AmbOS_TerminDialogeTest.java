/*
 * End-to-end tests of scheduling and messaging. Each test builds its own therapist, patient, room
 * and session rows through helper methods and then drives the real Swing dialogs, checking the
 * outcome in the database. One static session and one session type, created in @BeforeAll, are
 * shared by all tests. Because the tests change the session's app name, login, roles and working
 * hours, @BeforeEach saves these and @AfterEach puts them back after closing all windows. Cleanup
 * follows the same pattern: weg and aufraeumen collect actions as rows are inserted, and those
 * actions run newest-first.
 */
package syvelix;

import static org.junit.jupiter.api.Assertions.*;
import static syvelix.GuiTestHilfe.*;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dienstleister_Rollen;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Institut;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Test;
import brilario.AmbOS_Th_Raum;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Termine: Termin ueber Monat, Tag und Termin-Dialog eintragen und in den
 * Terminlisten sehen, Doppelbelegung abweisen, Sonderleistung eintragen, ausgefallene Sitzung;
 * Nachrichten an den und vom Casemanager.
 */
class AmbOS_TerminDialogeTest {

  static AmbOS_Session session;
  static AmbOS_Sitzungstyp einzeltherapie;
  /**
   * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
   */
  static final long TAG = 24L * 60 * 60 * 1000;
  final List<Runnable> aufraeumen = new ArrayList<>();
  /**
   * Per-test suffix below one hundred thousand, added to names and to fixed ID bases such as
   * 400000 + n.
   */
  final long n = System.nanoTime() % 100000;
  /**
   * Session settings saved before each test and written back afterwards, since angemeldet and the
   * tests themselves overwrite them.
   */
  String appName;
  AmbOS_Dienstleister login;
  String dienstleisterRolle;
  String bearbeiterRolle;
  int beginn;
  int ende;

  @BeforeAll
  static void typAnlegen() {
    session = session();
    einzeltherapie = new AmbOS_Sitzungstyp();
    einzeltherapie.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
    einzeltherapie.setSitzungstypName("ET-Test " + einzeltherapie.getSitzTypNr());
    einzeltherapie.setSitzungstypen_kat2(AmbOS_Session.smallTableDict.getKategorie2Nr("Einzeltherapie"));
    assertTrue(session.ds.executeCommand(einzeltherapie.getInsertCmd(), session));
  }

  @AfterAll
  static void typLoeschen() {
    session.ds.executeCommand(einzeltherapie.getDeleteCmd(), session);
  }

  @BeforeEach
  void zustandMerken() {
    appName = session.getAppName();
    login = session.getLogin_therapeut();
    dienstleisterRolle = session.getDienstleisterRolle();
    bearbeiterRolle = session.getBearbeiterRolle();
    beginn = session.TH_BEGINN_ZEIT;
    ende = session.TH_ENDE_ZEIT;
  }

  @AfterEach
  void aufraeumen() {
    // Every window is disposed, not only the showing ones, so no hidden dialog stays around.
    aufEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    // Reverse order: rows registered later, such as appointments or roles, are deleted before the
    // patients and therapists they refer to.
    for (int i = aufraeumen.size() - 1; i >= 0; i--) {
      aufraeumen.get(i).run();
    }
    session.setAppName(appName);
    session.setLogin_therapeut(login);
    session.setDienstleisterRolle(dienstleisterRolle);
    session.setBearbeiterRolle(bearbeiterRolle);
    session.TH_BEGINN_ZEIT = beginn;
    session.TH_ENDE_ZEIT = ende;
    session.loadSmallTableData(false);
  }

  void weg(String sql) {
    aufraeumen.add(() -> session.ds.executeCommand(sql, session));
  }

  /**
   * The AtomicReference carries the supplier's result out of the lambda passed to aufEdt, because
   * a lambda cannot assign a local variable.
   */
  static <T> T holen(Supplier<T> s) {
    AtomicReference<T> r = new AtomicReference<>();
    aufEdt(() -> r.set(s.get()));
    return r.get();
  }

  /** ein heute und in 30 Tagen als THERAPEUT aktiver Dienstleister mit Anmeldename und Passwort "geheim" */
  AmbOS_Dienstleister therapeut(String standort) {
    // The cleanups are registered in the order therapist, roles, messages, so they run messages
    // first, then roles, then the therapist row.
    AmbOS_Dienstleister th = new AmbOS_Dienstleister();
    th.setTherapeut_nr(session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session).intValue());
    th.setName("Termintest" + n);
    th.setVorname("Thea");
    th.setLoginName("t.termin" + n);
    // The stored password is the encryptOld form of "geheim", which the login test types into the
    // login mask.
    th.setPassword(new TherOS_Crypt().encryptOld("geheim"));
    th.standort = standort;
    assertTrue(session.ds.executeCommand(th.getInsertCmd(), session));
    weg(th.getDeleteCmd());
    weg("DELETE FROM ZPT_DIENSTL_ROLLEN WHERE DIENSTLEISTER_NR=" + th.getTherapeut_nr());
    weg("DELETE FROM ZPT_NACHRICHTEN WHERE TO_DIENSTLEISTER_NR=" + th.getTherapeut_nr()
        + " OR FROM_DIENSTLEISTER_NR=" + th.getTherapeut_nr());
    AmbOS_Dienstleister_Rollen rolle = new AmbOS_Dienstleister_Rollen();
    rolle.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr("THERAPEUT"));
    // The THERAPEUT role runs from 30 days ago to 30 days ahead, so it is valid today and tomorrow
    // whatever the date.
    rolle.setVon(new Date(System.currentTimeMillis() - 30 * TAG));
    rolle.setBis(new Date(System.currentTimeMillis() + 30 * TAG));
    Vector rollen = new Vector();
    rollen.add(rolle);
    assertTrue(th.speicherRollen(rollen, session));
    return th;
  }

  AmbOS_Patient patient(String name, int therapeutNr) {
    // The cleanups run in reverse, deleting room appointments, then sessions, then the patient;
    // this also removes every session that sitzung creates for the patient.
    AmbOS_Patient p = new AmbOS_Patient();
    p.setPatient_nr(session.ds.getSequenceNextValue("Zpt_Klient_seq", session).intValue());
    p.setName(name);
    p.setVorname("Max");
    p.setTherapeut_nr(therapeutNr);
    assertTrue(session.ds.executeCommand(p.getInsertCmd(), session));
    weg(p.getDeleteCmd());
    weg("DELETE FROM SITZUNGEN WHERE KLIENT_NR=" + p.getPatient_nr());
    weg("DELETE FROM ZPT_RAUM_TERMIN WHERE KLIENT_NR=" + p.getPatient_nr());
    return p;
  }

  /** eine Sitzung am Tag datum (geplante: am Ablaufplan-Tag) */
  AmbOS_Sitzung sitzung(AmbOS_Patient p, int typNr, int therapeutNr, Date datum) {
    // No cleanup is registered here: the patient's delete by KLIENT_NR removes the session.
    AmbOS_Sitzung s = new AmbOS_Sitzung();
    s.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
    s.setKlient_nr(p.getPatient_nr());
    s.setSitzungstyp_nr(typNr);
    s.setTherapeut_nr(therapeutNr);
    s.setMerkmal("-");
    s.setDatum(datum);
    assertTrue(session.ds.executeCommand(s.getInsertCmd(session), session));
    return s;
  }

  /**
   * Reads the row again by SITZUNGS_NR, so assertions see what the dialogs wrote to the database
   * rather than the state of the object in memory.
   */
  static AmbOS_Sitzung gelesen(AmbOS_Sitzung s) {
    return (AmbOS_Sitzung) new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + s.getSitzungs_nr(), "")
        .getObjectArray().elementAt(0);
  }

  static AmbOS_Tag_Monat tagMonat(int id) {
    return (AmbOS_Tag_Monat) new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", "ID=" + id, "").getObjectArray().elementAt(0);
  }

  /** ein Standort mit einem Raum; der Raumname */
  String raum(String standort) {
    AmbOS_Mandant mandant = new AmbOS_Mandant();
    // The location and the room both get ID 400000 + n and share the location string that the
    // therapist is also given, which puts the room in that therapist's day view.
    mandant.setId(400000 + (int) n);
    mandant.setStandort(standort);
    assertTrue(session.ds.executeCommand(mandant.getInsertCmd(), session));
    weg(mandant.getDeleteCmd());
    AmbOS_Th_Raum raum = new AmbOS_Th_Raum();
    raum.id = 400000 + (int) n;
    raum.raumName = "Raum T" + n;
    raum.standort = standort;
    assertTrue(session.ds.executeCommand(raum.getInsertCmd(), session));
    weg(raum.getDeleteCmd());
    return raum.raumName;
  }

  /** so steht der Dienstleister nach der Anmeldung da (Programm DIENSTLEISTER); Termine zu jeder Uhrzeit */
  void angemeldet(AmbOS_Dienstleister th) {
    // The small tables are loaded first, so rooms and locations inserted by the test are known.
    // Working hours 1 to 23 make almost the whole day bookable.
    session.loadSmallTableData(false);
    session.setAppName("DIENSTLEISTER");
    session.setLogin_therapeut(th);
    session.setDienstleisterRolle("THERAPEUT");
    session.setBearbeiterRolle("THERAPEUT");
    session.TH_BEGINN_ZEIT = 1;
    session.TH_ENDE_ZEIT = 23;
  }

  /** die Patientenakte (nur ihr termineDailog), geoeffnet ueber einem Dialog des Dienstleister-Fensters */
  static AmbOS_PatientenAkteBasis akte() {
    return holen(() -> {
      // A throwaway dialog on a therapist frame serves only as parent. The anonymous subclass
      // gives init, logout and setSelected empty bodies, so only termineDailog is used.
      AmbOS_Dialog basis = new AmbOS_Dialog(new AmbOS_FrameDienstleister(session), "", false) {};
      return new AmbOS_PatientenAkteBasis(basis, "", true) {
        void init() {}
        void logout() {}
        void setSelected() {}
      };
    });
  }

  /**
   * stunde is an index into stundenVecET, not an hour. If the entry at index 2 had hour 9 and
   * minute 30, the result is tomorrow at 09:30:00.000. Seconds and milliseconds are zeroed, so
   * values compare equal with stored appointment times.
   */
  static Date morgen(int stunde) {
    AmbOS_Stunde feld = (AmbOS_Stunde) session.stundenVecET.elementAt(stunde);
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, 1);
    cal.set(Calendar.HOUR_OF_DAY, feld.getHour());
    cal.set(Calendar.MINUTE, feld.getMin());
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  /** Termin fuer die Sitzung in der Akte: Monat (morgen waehlen, "Tag anzeigen") -> Tagesansicht */
  static AmbOS_Termin_Tag_Sicht tagMorgen(AmbOS_PatientenAkteBasis akte, AmbOS_Sitzung s, AmbOS_Patient p) {
    // termineDailog is handed to spaeter, and the test thread then waits for the month view that
    // it opens.
    spaeter(() -> akte.termineDailog(s, p));
    return tagMorgen();
  }

  /** im offenen Monat morgen waehlen, "Tag anzeigen" -> Tagesansicht */
  static AmbOS_Termin_Tag_Sicht tagMorgen() {
    AmbOS_Termin_Monat_Sicht monat = warteAuf(AmbOS_Termin_Monat_Sicht.class);
    Calendar morgen = Calendar.getInstance();
    morgen.add(Calendar.DATE, 1);
    // When tomorrow falls in the next month, ">" is pressed once, so the grid shows tomorrow's
    // month; on the 31st of a month, for example, it moves to the next month, where the 1st is
    // found.
    if (morgen.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
      aufEdt(knopf(monat, ">")::doClick);
    }
    aufEdt(() -> {
      // tage holds the day number for each cell of the month table, rows by 7 weekdays; the cell
      // whose number equals tomorrow's day is selected.
      int[][] tage = feld(monat, "tage");
      JTable tabelle = feld(monat, "tableMonatSicht");
      for (int zeile = 0; zeile < tage.length; zeile++) {
        for (int spalte = 0; spalte < 7; spalte++) {
          if (tage[zeile][spalte] == morgen.get(Calendar.DAY_OF_MONTH)) {
            tabelle.changeSelection(zeile, spalte, false, false);
          }
        }
      }
    });
    druecken(knopf(monat, "Tag anzeigen"));
    return warteAuf(AmbOS_Termin_Tag_Sicht.class);
  }

  /** markiert in der Tagesansicht das Zeitfeld stunde im Raum */
  static void feldWaehlen(AmbOS_Termin_Tag_Sicht tagSicht, String raumName, int stunde) {
    aufEdt(() -> {
      JTable tabelle = feld(tagSicht, "tableTagSicht");
      // The row is the time-slot index and the column is found by the room name as identifier;
      // Swing's getColumnIndex throws IllegalArgumentException when no column has that name, which
      // makes a missing room fail the test.
      tabelle.changeSelection(stunde, tabelle.getColumnModel().getColumnIndex(raumName), false, false);
    });
  }

  @Test
  void terminUeberMonatUndTagEingetragenStehtInDenListenVonPatientUndTherapeut() {
    String raumName = raum("Standort T" + n);
    AmbOS_Dienstleister th = therapeut("Standort T" + n);
    AmbOS_Patient patient = patient("Termin" + n, th.getTherapeut_nr());
    AmbOS_Sitzung sitzung = sitzung(patient, einzeltherapie.getSitzTypNr(), th.getTherapeut_nr(), TherOS_Format.getDateForAblaufPlan());
    angemeldet(th);
    // Slot index 2 into stundenVecET, not 2 o'clock.
    int stunde = 2;
    AmbOS_PatientenAkteBasis akte = akte();

    AmbOS_Termin_Tag_Sicht tagSicht = tagMorgen(akte, sitzung, patient);
    feldWaehlen(tagSicht, raumName, stunde);
    druecken(knopf(tagSicht, "Termin eintragen"));
    AmbOS_TerminDlg terminDlg = warteAuf(AmbOS_TerminDlg.class);
    // The opened appointment dialog must be registered in the session's dialog list.
    assertTrue(session.getDialogsVec().contains(terminDlg));
    aufEdt(() -> ((TherOS_JComboBox) feld(terminDlg, "jComboBoxDauer")).setSelectedIndex(1)); // zwei Zeitfelder
    druecken(knopf(terminDlg, "Termin eintragen"));
    warteBis(() -> !terminDlg.isShowing(), "Termin-Dialog bleibt offen");
    // Tomorrow's day row; its cleanup runs downTerminVorhanden on that day.
    int tagId = AmbOS_Tag_Monat.getTagIdForDate(morgen(stunde), session);
    aufraeumen.add(() -> tagMonat(tagId).downTerminVorhanden(session));

    // eine Zeile je Zeitfeld, beide mit dem Beginn; die Sitzung hat ihren Termin
    Vector termine = sitzung.getTermine(session);
    // Two rows for slots 2 and 3, with the same day, room and therapist, and the same start time
    // morgen(2).
    assertEquals(2, termine.size());
    for (int i = 0; i < 2; i++) {
      AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin) termine.elementAt(i);
      assertEquals(stunde + i, termin.getStunde());
      assertEquals(tagId, termin.getTag());
      assertEquals(raumName, AmbOS_Session.smallTableDict.getTherapieRaumName(Integer.valueOf(termin.getRaumNr())));
      assertEquals(th.getTherapeut_nr(), termin.getDienstleister());
      assertEquals(morgen(stunde), termin.getTermin_date());
    }
    AmbOS_Sitzung geplant = gelesen(sitzung);
    assertEquals(morgen(stunde), geplant.getDatum_geplant());
    // The duration of the planned session is two slots, 2 * ET_TAKT.
    assertEquals(2 * session.ET_TAKT, geplant.getDauer());

    // "Weiter..." must close both the day view and the month view behind it.
    druecken(knopf(tagSicht, "Weiter..."));
    warteBis(() -> !tagSicht.isShowing(), "Tagesansicht bleibt offen");
    warteBis(() -> !offen(AmbOS_Termin_Monat_Sicht.class), "Monat bleibt offen");

    // The patient's list shows one row for the two-slot appointment, with room, therapist and
    // session type in columns 2 to 4; the therapist's timetable shows room and patient in columns
    // 2 and 3.
    JTable patientenTermine = holen(() -> new AmbOS_Patient_Termine(akte, "", patient).table);
    assertEquals(1, patientenTermine.getRowCount());
    assertEquals(raumName, patientenTermine.getValueAt(0, 2));
    assertEquals(th.getNameVoname(), patientenTermine.getValueAt(0, 3));
    assertEquals(einzeltherapie.getName(), patientenTermine.getValueAt(0, 4));
    JTable stundenplan = holen(() -> new AmbOS_DienstleisterTerminAnzeige(akte, th).table);
    assertEquals(1, stundenplan.getRowCount());
    assertEquals(raumName, stundenplan.getValueAt(0, 2));
    assertEquals(patient.getNameVorname(), stundenplan.getValueAt(0, 3));
  }

  /** ein Raum, den die Verwaltung ueber "Listen" anlegt, bietet die Tagesansicht an */
  @Test
  void raumAusDenListenDerVerwaltungStehtInDerTagesansicht() {
    String standort = "Standort L" + n;
    String raumName = "Raum L" + n;
    AmbOS_Mandant mandant = new AmbOS_Mandant();
    // Location with ID 500000 + n; the room itself is created through the UI below, so its cleanup
    // goes by name.
    mandant.setId(500000 + (int) n);
    mandant.setStandort(standort);
    assertTrue(session.ds.executeCommand(mandant.getInsertCmd(), session));
    weg(mandant.getDeleteCmd());
    weg("DELETE FROM ZPT_TH_RAUM WHERE RAUMNAME='" + raumName + "'");
    AmbOS_FrameVerwaltung frame = AmbOS_WeitereDialogeTest.verwaltung();
    druecken(knopf(frame, "Listen"));
    // The string "Räume" is passed to meldung before the list dialog appears.
    meldung("Räume");
    AmbOS_ListenDlg liste = warteAuf(AmbOS_ListenDlg.class);
    druecken(knopf(liste, "Neu"));
    AmbOS_ListenEditDlg neu = warteAuf(AmbOS_ListenEditDlg.class);
    AmbOS_WeitereDialogeTest.text(neu, "jTextFieldName", raumName);
    AmbOS_WeitereDialogeTest.waehlen(neu, "jComboBoxMandant", standort);
    AmbOS_WeitereDialogeTest.speichernUndZu(neu);
    // der Name ist eindeutig, ein zweiter "Raum L.." wird abgewiesen
    druecken(knopf(liste, "Neu"));
    AmbOS_ListenEditDlg doppelt = warteAuf(AmbOS_ListenEditDlg.class);
    // The location combo of the second editing dialog must hold exactly one "-Alle-" entry.
    assertEquals(1, holen(() -> {
      TherOS_JComboBox box = feld(doppelt, "jComboBoxMandant");
      int alle = 0;
      for (int i = 0; i < box.getItemCount(); i++) {
        alle += "-Alle-".equals(box.getItemAt(i)) ? 1 : 0;
      }
      return alle;
    }));
    AmbOS_WeitereDialogeTest.text(doppelt, "jTextFieldName", raumName);
    druecken(knopf(doppelt, "Speichern"));
    // Saving a second room with the same name must be refused; the database still holds exactly
    // one row of that name.
    assertTrue(meldung().contains("gleichen Namen"));
    assertEquals(1, new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", "RAUMNAME='" + raumName + "'", "").getObjectArray().size());
    fensterSchliessen();
    // der Mandant mit seinem Raum wird nicht geloescht
    druecken(knopf(frame, "Listen"));
    meldung("Mandanten");
    AmbOS_ListenDlg mandanten = warteAuf(AmbOS_ListenDlg.class);
    // Deleting a location that still has a room is refused with "Zugeordnete Daten gefunden!", and
    // the location row stays.
    zeileKlicken(mandanten, "table", mandant.getID());
    druecken(knopf(mandanten, "Löschen"));
    assertEquals("Zugeordnete Daten gefunden!", meldung());
    assertEquals(1, new AmbOS_DataSource(session, "ZPT_STANDORT", "*", "STANDORT='" + standort + "'", "").getObjectArray().size());
    fensterSchliessen();

    AmbOS_Dienstleister th = therapeut(standort);
    AmbOS_Patient patient = patient("Raum" + n, th.getTherapeut_nr());
    AmbOS_Sitzung sitzung = sitzung(patient, einzeltherapie.getSitzTypNr(), th.getTherapeut_nr(), TherOS_Format.getDateForAblaufPlan());
    angemeldet(th);
    AmbOS_Termin_Tag_Sicht tagSicht = tagMorgen(akte(), sitzung, patient);
    // The test passes only if the day view for this location has a column named after the new
    // room; otherwise feldWaehlen fails.
    feldWaehlen(tagSicht, raumName, 2);
  }

  /**
   * "Listen" -> Mandanten: ein geloeschter Mandant fehlt nach "Zurück" in der Auswahl; umbenannt
   * nimmt ein Mandant seine Therapeuten mit
   */
  @Test
  void mandantGeloeschtUndUmbenanntInDenListen() {
    AmbOS_Mandant[] mandant = new AmbOS_Mandant[2];
    for (int i = 0; i < 2; i++) {
      mandant[i] = new AmbOS_Mandant();
      // Two consecutive IDs per suffix: for n = 123 they are 600246 and 600247; the locations are
      // named "Standort M0123" and "Standort M1123".
      mandant[i].setId(600000 + 2 * (int) n + i);
      mandant[i].setStandort("Standort M" + i + n);
      assertTrue(session.ds.executeCommand(mandant[i].getInsertCmd(), session));
      weg(mandant[i].getDeleteCmd());
    }
    // The therapist belongs to the second location, the one renamed below.
    AmbOS_Dienstleister th = therapeut("Standort M1" + n);
    AmbOS_FrameVerwaltung frame = AmbOS_WeitereDialogeTest.verwaltung();
    druecken(knopf(frame, "Listen"));
    meldung("Mandanten");
    AmbOS_ListenDlg liste = warteAuf(AmbOS_ListenDlg.class);
    zeileKlicken(liste, "table", mandant[0].getID());
    druecken(knopf(liste, "Löschen"));
    // The delete confirmation is answered YES. After "Zurück" the location list in smallTableDict
    // must no longer hold the deleted location.
    meldung(Integer.valueOf(JOptionPane.YES_OPTION));
    druecken(knopf(liste, "Zurück"));
    warteBis(() -> !liste.isShowing(), "Liste bleibt offen");
    assertFalse(AmbOS_Session.smallTableDict.getStandOrteVec().stream()
        .anyMatch(m -> ((AmbOS_Mandant) m).getStandort().equals("Standort M0" + n)));

    druecken(knopf(frame, "Listen"));
    meldung("Mandanten");
    AmbOS_ListenDlg umbenennen = warteAuf(AmbOS_ListenDlg.class);
    zeileKlicken(umbenennen, "table", mandant[1].getID());
    druecken(knopf(umbenennen, "Bearbeiten"));
    AmbOS_Input_Dialog eingabe = warteAuf(AmbOS_Input_Dialog.class);
    // Renaming the second location must carry the new name into the THERAPEUT row of its
    // therapist.
    AmbOS_WeitereDialogeTest.text(eingabe, "jTextFieldInput", "Standort N" + n);
    druecken(knopf(eingabe, "OK"));
    warteBis(() -> !eingabe.isShowing(), "die Eingabe bleibt offen");
    aufEdt(() -> {});
    assertEquals("Standort N" + n, ((AmbOS_Dienstleister) new AmbOS_DataSource(session, "THERAPEUT", "*",
        "THERAPEUT_NR=" + th.getTherapeut_nr(), "").getObjectArray().elementAt(0)).standort);
  }

  /**
   * True as soon as one showing window is an instance of the class; false when none is.
   */
  static boolean offen(Class<? extends Window> klasse) {
    for (Window w : Window.getWindows()) {
      if (klasse.isInstance(w) && w.isShowing()) {
        return true;
      }
    }
    return false;
  }

  @Test
  void zweiterTerminImBelegtenRaumUndZeitfeldWirdAbgewiesen() {
    String raumName = raum("Standort T" + n);
    AmbOS_Dienstleister th = therapeut("Standort T" + n);
    AmbOS_Patient patient = patient("Doppelt" + n, th.getTherapeut_nr());
    AmbOS_Sitzung sitzung = sitzung(patient, einzeltherapie.getSitzTypNr(), th.getTherapeut_nr(), TherOS_Format.getDateForAblaufPlan());
    angemeldet(th);
    int stunde = 2;
    // der Raum ist morgen im Zeitfeld schon fuer einen anderen Patienten eines anderen Therapeuten belegt
    AmbOS_Raum_Termin belegt = new AmbOS_Raum_Termin();
    belegt.setId(session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session).longValue());
    belegt.setStunde(stunde);
    belegt.setTag(AmbOS_Tag_Monat.getTagIdForDate(morgen(stunde), session));
    belegt.setRaumNr(session.getRaumUeberName(raumName).getId());
    belegt.setDienstleister(900000 + (int) n);
    belegt.setKlientNr(800000 + n);
    belegt.setDauer(1);
    belegt.setTermin_date(morgen(stunde));
    assertTrue(session.ds.executeCommand(belegt.getInsertCmd(session), session));
    weg(belegt.getDeleteCmd());

    AmbOS_Termin_Tag_Sicht tagSicht = tagMorgen(akte(), sitzung, patient);
    // die Tagesansicht oeffnet fuer das belegte Feld keinen Termin-Dialog
    feldWaehlen(tagSicht, raumName, stunde);
    druecken(knopf(tagSicht, "Termin eintragen"));
    // The empty aufEdt task gives the button press a turn on the event thread before checking that
    // no appointment dialog opened.
    aufEdt(() -> {});
    assertFalse(offen(AmbOS_TerminDlg.class));
    // ab dem Feld davor ueber zwei Felder: der Termin-Dialog weist ihn ab
    feldWaehlen(tagSicht, raumName, stunde - 1);
    druecken(knopf(tagSicht, "Termin eintragen"));
    AmbOS_TerminDlg terminDlg = warteAuf(AmbOS_TerminDlg.class);
    aufEdt(() -> ((TherOS_JComboBox) feld(terminDlg, "jComboBoxDauer")).setSelectedIndex(1));
    druecken(knopf(terminDlg, "Termin eintragen"));
    // The two-slot appointment starting at slot 1 covers slots 1 and 2. The message names slot 2,
    // the occupied one, by its display text; the dialog stays open.
    assertEquals("Es ist " + ((AmbOS_Stunde) session.stundenVecET.elementAt(stunde)).getStundeAnzeige() + " schon belegt",
        meldung());
    assertTrue(terminDlg.isShowing());
    // Nothing was written: the session has no appointment and no planned date, and the room on
    // that day still holds only the blocking row.
    assertEquals(0, sitzung.getTermine(session).size());
    assertNull(gelesen(sitzung).getDatum_geplant());
    assertEquals(1, new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", "TAG_ID=" + belegt.getTag() + " AND RAUM_ID="
        + belegt.getRaumNr(), "").getObjectArray().size());
  }

  @Test
  void hospitationAlsSonderleistungZuEinerSitzungDesPatientenEingetragen() {
    // The patient belongs to another therapist (900000 + n); the Klient_Dienstl_Rolle row gives
    // the test therapist access with the THERAPEUT role.
    AmbOS_Dienstleister th = therapeut("");
    AmbOS_Patient patient = patient("Hospitation" + n, 900000 + (int) n);
    AmbOS_Klient_Dienstl_Rolle zugang = new AmbOS_Klient_Dienstl_Rolle();
    zugang.setKlient_nr(patient.getPatient_nr());
    zugang.setDienstleister_nr(th.getTherapeut_nr());
    zugang.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr("THERAPEUT"));
    assertTrue(session.ds.executeCommand(zugang.getInsertCmd(), session));
    weg(zugang.getDeleteCmd());
    Date gestern = new Date(System.currentTimeMillis() - TAG);
    // Yesterday's session, held by the other therapist, is the one the special service is attached
    // to.
    AmbOS_Sitzung sitzung = sitzung(patient, einzeltherapie.getSitzTypNr(), 900000 + (int) n, gestern);
    weg("DELETE FROM ZPT_SONDERLEISTUNG WHERE DIENSTL_NR=" + th.getTherapeut_nr());
    angemeldet(th);
    AmbOS_FrameDienstleister frame = holen(() -> new AmbOS_FrameDienstleister(session));

    druecken(feld(frame, "jButtonHospitation"));
    AmbOS_ArbeitszeitenSonderleistungenDlg leistungen = warteAuf(AmbOS_ArbeitszeitenSonderleistungenDlg.class);
    aufEdt(() -> ((TherOS_JTextfield) feld(leistungen, "jTextFieldPatient")).setText("Hospitation" + n));
    druecken(knopf(leistungen, "Leistung eintragen"));
    AmbOS_InsertSonderLeistungDlg eintragen = warteAuf(AmbOS_InsertSonderLeistungDlg.class);
    aufEdt(() -> {
      ((JTable) feld(eintragen, "tableSitzungen")).changeSelection(0, 0, false, false);
      ((TherOS_JTextfield) feld(eintragen, "jTextFieldDauer")).setText("45");
    });
    druecken(knopf(eintragen, "Leistung eintragen"));
    warteBis(() -> !eintragen.isShowing(), "Sonderleistungs-Dialog bleibt offen");

    Vector gespeichert = th.getAlleSonderLeistungen(session, "");
    assertEquals(1, gespeichert.size());
    AmbOS_Sonderleistung leistung = (AmbOS_Sonderleistung) gespeichert.elementAt(0);
    // The saved service points to that session, has its session type and yesterday's date,
    // compared by day only, and lasts 45.
    assertEquals(sitzung.getSitzungs_nr(), leistung.getSitzung(session).getSitzungs_nr());
    assertEquals(einzeltherapie.getSitzTypNr(), leistung.getSitzungstyp());
    assertEquals(TherOS_Format.dateTostringToDDMMYYYYToShow(gestern),
        TherOS_Format.dateTostringToDDMMYYYYToShow(leistung.getLeistungsdatum()));
    assertEquals(45, leistung.getDauer());
    warteBis(() -> holen(() -> leistungen.table.getRowCount()) == 1, "die Liste zeigt die Leistung nicht");

    // ein zweiter Patient gleichen Namens: die Auswahl des zweiten Eintrags traegt bei ihm ein
    AmbOS_Patient namensgleich = patient("Hospitation" + n, 900000 + (int) n);
    zugang.setKlient_nr(namensgleich.getPatient_nr());
    assertTrue(session.ds.executeCommand(zugang.getInsertCmd(), session));
    weg(zugang.getDeleteCmd());
    sitzung(namensgleich, einzeltherapie.getSitzTypNr(), 900000 + (int) n, gestern);
    // The second entry of the name search is chosen; the choice prompt is answered with "2. " plus
    // that patient's name.
    AmbOS_Patient zweiter = (AmbOS_Patient) session.getPatientVecUeberName("Hospitation" + n).elementAt(1);
    druecken(knopf(leistungen, "Leistung eintragen"));
    meldung("2. " + zweiter.getNameVorname());
    AmbOS_InsertSonderLeistungDlg nochmal = warteAuf(AmbOS_InsertSonderLeistungDlg.class);
    aufEdt(() -> {
      ((JTable) feld(nochmal, "tableSitzungen")).changeSelection(0, 0, false, false);
      ((TherOS_JTextfield) feld(nochmal, "jTextFieldDauer")).setText("30");
    });
    druecken(knopf(nochmal, "Leistung eintragen"));
    warteBis(() -> !nochmal.isShowing(), "Sonderleistungs-Dialog bleibt offen");
    gespeichert = th.getAlleSonderLeistungen(session, "");
    assertEquals(2, gespeichert.size());
    // The result order is not relied on: the service with duration 30 is picked, and it must
    // belong to the second patient.
    AmbOS_Sonderleistung neu = (AmbOS_Sonderleistung) gespeichert.elementAt(
        ((AmbOS_Sonderleistung) gespeichert.elementAt(0)).getDauer() == 30 ? 0 : 1);
    assertEquals(30, neu.getDauer());
    assertEquals(zweiter.getPatient_nr(), neu.getSitzung(session).getKlient_nr());
  }

  @Test
  void beiDerAnmeldungAlsAusgefallenEingetrageneSitzungVerliertIhrenTermin() {
    // An existing "ausgefallene Sitzung" type is reused. Only a type created here gets a cleanup,
    // so an existing one is left alone.
    AmbOS_Sitzungstyp ausgefallen = AmbOS_Session.smallTableDict.getSitzTypMitName("ausgefallene Sitzung");
    if (ausgefallen == null) {
      ausgefallen = new AmbOS_Sitzungstyp();
      ausgefallen.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
      ausgefallen.setSitzungstypName("ausgefallene Sitzung");
      assertTrue(session.ds.executeCommand(ausgefallen.getInsertCmd(), session));
      weg(ausgefallen.getDeleteCmd());
    }
    int ausgefallenNr = ausgefallen.getSitzTypNr();
    AmbOS_Dienstleister th = therapeut("");
    AmbOS_Patient patient = patient("Ausfall" + n, th.getTherapeut_nr());
    // heute geplant (im aktuellen Quartal), nicht stattgefunden, mit einem Termin
    Date heute = TherOS_Format.setHourMinSecToZero(new Date());
    // copy keeps the old values for getUpdateCmd; the session is then planned for today at
    // midnight with duration 60.
    AmbOS_Sitzung geplant = sitzung(patient, einzeltherapie.getSitzTypNr(), th.getTherapeut_nr(), TherOS_Format.getDateForAblaufPlan());
    AmbOS_Sitzung copy = geplant.copy();
    geplant.setDatum_geplant(heute);
    geplant.setDauer(60);
    assertTrue(session.ds.executeCommand(geplant.getUpdateCmd(copy, session), session));
    AmbOS_Raum_Termin termin = new AmbOS_Raum_Termin();
    termin.setId(session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session).longValue());
    termin.setTag(AmbOS_Tag_Monat.getTagIdForDate(heute, session));
    termin.setDienstleister(th.getTherapeut_nr());
    termin.setKlientNr(patient.getPatient_nr());
    termin.setSitzungsNr(geplant.getSitzungs_nr());
    termin.setDauer(1);
    termin.setTermin_date(heute);
    assertTrue(session.ds.executeCommand(termin.getInsertCmd(session), session));
    // The day counter is raised for the new appointment; the cleanup deletes the session's
    // appointments.
    tagMonat(termin.getTag()).upTerminCounter(session);
    aufraeumen.add(() -> geplant.deleteTermine(session));
    // Only the app name is set here, not the full angemeldet state, because the therapist logs in
    // through the real login mask.
    session.setAppName("DIENSTLEISTER");

    AmbOS_FrameDienstleister frame = holen(() -> new AmbOS_FrameDienstleister(session));
    aufEdt(() -> frame.setVisible(true));
    spaeter(frame::login);
    AmbOS_LoginmaskeDienstleister maske = warteAuf(AmbOS_LoginmaskeDienstleister.class);
    aufEdt(() -> {
      ((TherOS_JTextfield) feld(maske, "jTextFieldName")).setText(th.getLoginName());
      ((JPasswordField) feld(maske, "jPasswordFieldPassword")).setText("geheim");
    });
    druecken(feld(maske, "jButtonOk"));
    // (ohne Hauptverwalter meldet die Anmeldung erst, dass Ambos nicht richtig konfiguriert ist)
    String frage = meldung(Integer.valueOf(JOptionPane.YES_OPTION));
    if (frage.contains("konfiguriert")) {
      frage = meldung(Integer.valueOf(JOptionPane.YES_OPTION));
    }
    assertTrue(frage.contains("Ist diese Sitzung ausgefallen?"), frage);
    AmbOS_AusgefalleneThSitzungDlg ausfall = warteAuf(AmbOS_AusgefalleneThSitzungDlg.class);
    aufEdt(() -> ((TherOS_JTextfield) feld(ausfall, "jTextFieldGrund")).setText("krank"));
    druecken(knopf(ausfall, "Als ausgefallen eintragen"));
    warteBis(() -> !maske.isShowing(), "Anmeldung bleibt offen");

    // Exactly one new session of the missed type must exist: dated today, by the therapist, with
    // "krank" as notes and marked as held. The original session loses its planned date, stays not
    // held and has no appointments.
    Vector ausfaelle = new AmbOS_DataSource(session, "SITZUNGEN", "*", "KLIENT_NR=" + patient.getPatient_nr()
        + " AND SITZUNGSTYPEN_NR=" + ausgefallenNr, "").getObjectArray();
    assertEquals(1, ausfaelle.size());
    AmbOS_Sitzung eingetragen = (AmbOS_Sitzung) ausfaelle.elementAt(0);
    assertEquals(TherOS_Format.dateTostringToDDMMYYYYToShow(heute), TherOS_Format.dateTostringToDDMMYYYYToShow(eingetragen.getDatum()));
    assertEquals(th.getTherapeut_nr(), eingetragen.getTherapeut_nr());
    assertEquals("krank", eingetragen.getNotizen());
    assertTrue(eingetragen.isStattGefunden());
    AmbOS_Sitzung offen = gelesen(geplant);
    assertNull(offen.getDatum_geplant());
    assertFalse(offen.isStattGefunden());
    assertEquals(0, geplant.getTermine(session).size());
  }

  /**
   * DIENSTLEISTER "Stundenplan" -> "Terminplan" -> Tag (ohne Sitzung geoeffnet) ->
   * "Termin löschen" eines Termins mit Sitzung: geloescht, und der Therapeut bekommt die Nachricht
   */
  @Test
  void imStundenplanGeloeschterTerminBenachrichtigtDenTherapeuten() {
    int stunde = 2;
    AmbOS_Dienstleister th = therapeut("Standort L" + n);
    String raumName = raum("Standort L" + n);
    AmbOS_Patient patient = patient("Loesch" + n, th.getTherapeut_nr());
    AmbOS_Sitzung sitzung = sitzung(patient, einzeltherapie.getSitzTypNr(), th.getTherapeut_nr(), TherOS_Format.getDateForAblaufPlan());
    // The row as stored is the old state for the update; the session is then planned for tomorrow
    // at slot 2.
    AmbOS_Sitzung vorher = gelesen(sitzung);
    sitzung.setDatum_geplant(morgen(stunde));
    assertTrue(session.ds.executeCommand(sitzung.getUpdateCmd(vorher, session), session));
    AmbOS_Raum_Termin termin = new AmbOS_Raum_Termin();
    termin.setId(session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session).longValue());
    termin.setStunde(stunde);
    termin.setTag(AmbOS_Tag_Monat.getTagIdForDate(morgen(stunde), session));
    termin.setDienstleister(th.getTherapeut_nr());
    termin.setKlientNr(patient.getPatient_nr());
    termin.setSitzungsNr(sitzung.getSitzungs_nr());
    termin.setDauer(1);
    termin.setTermin_date(morgen(stunde));
    // The room was just inserted, so the small tables are reloaded before smallTableDict can give
    // its number.
    session.loadSmallTableData(false);
    termin.setRaumNr(AmbOS_Session.smallTableDict.getTherapieRaumNr(raumName));
    assertTrue(session.ds.executeCommand(termin.getInsertCmd(session), session));
    tagMonat(termin.getTag()).upTerminCounter(session);
    angemeldet(th);
    AmbOS_FrameDienstleister frame = holen(() -> new AmbOS_FrameDienstleister(session));
    aufEdt(frame::setMenuActive);
    druecken(knopf(frame, "Stundenplan"));
    druecken(knopf(warteAuf(AmbOS_DienstleisterTerminAnzeige.class), "Terminplan"));
    AmbOS_Termin_Tag_Sicht tagSicht = tagMorgen();
    feldWaehlen(tagSicht, raumName, stunde);
    // A MOUSE_CLICKED event with button 3 and one click on the selected cell makes "Termin
    // löschen" available.
    aufEdt(() -> { // Rechtsklick auf das Zeitfeld gibt "Termin löschen" frei
      JTable tabelle = feld(tagSicht, "tableTagSicht");
      java.awt.Rectangle r = tabelle.getCellRect(stunde, tabelle.getSelectedColumn(), true);
      tabelle.dispatchEvent(new java.awt.event.MouseEvent(tabelle, java.awt.event.MouseEvent.MOUSE_CLICKED,
          System.currentTimeMillis(), 0, r.x, r.y, 1, false, java.awt.event.MouseEvent.BUTTON3));
    });
    druecken(feld(tagSicht, "menuItemDelete"));
    // The confirmation must mention the patient's appointment and is answered YES; the therapist
    // must then get a message naming tomorrow's date, and the session has no appointment left.
    assertTrue(meldung(Integer.valueOf(JOptionPane.YES_OPTION)).contains("Termin mit Patient"));
    String tag = "am " + TherOS_Format.dateTostringToDDMMYYYYToShow(morgen(stunde)) + " um";
    warteBis(() -> new AmbOS_DataSource(session, "ZPT_NACHRICHTEN", "*", "TO_DIENSTLEISTER_NR=" + th.getTherapeut_nr(), "")
        .getObjectArray().stream().anyMatch(m -> ((AmbOS_Nachricht) m).getNachricht().contains(tag)),
        "der Therapeut erfährt den Termin nicht");
    assertTrue(sitzung.getTermine(session).isEmpty());
  }

  /**
   * ein IV-Institut erreicht den Casemanager; eine Klartext-Regel "An den Casemanager"
   * schickt ihm den abgeschlossenen Fragebogen, er antwortet und schreibt dem Therapeuten, der liest
   */
  @Test
  void casemanagerBekommtFragebogennachrichtUndSchreibtDemTherapeuten() {
    // Registered first, so it runs last, after the institute's IV project ID has been restored.
    aufraeumen.add(session::loadData);
    AmbOS_Institut institut = session.getInstitutObjekt();
    String ivId = institut.ivProjekID;
    // The institute gets a temporary IV project ID; the old value is kept in ivId and written back
    // during cleanup.
    institut.ivProjekID = "IV-C" + n;
    assertTrue(session.ds.executeCommand(institut.getUpdateCmd(), session));
    aufraeumen.add(() -> {
      institut.ivProjekID = ivId;
      session.ds.executeCommand(institut.getUpdateCmd(), session);
    });
    weg("DELETE FROM ZPT_NACHRICHTEN WHERE VOM_INST_NO='IV-C" + n + "'");
    AmbOS_Projekt projekt = new AmbOS_Projekt();
    // The project number is the largest existing one plus one, not a sequence value.
    projekt.setP_no(session.ds.getMaxValue("PROJEKT", "PROJEKT_NR", session).intValue() + 1);
    projekt.setProjekt_bez("IV C" + n);
    projekt.setAktiv("1");
    projekt.ivProjekt = "J";
    assertTrue(session.ds.executeCommand(projekt.getInsertCmd(), session));
    weg(projekt.getDeleteCmd());
    // An IV institute row with the same IV project ID, so messages from this institute can be
    // matched to a name.
    AmbOS_IV_Instituten bekannt = new AmbOS_IV_Instituten(); // wie die README es in der Datenbank einzutragen sagt
    bekannt.id = 700000 + (int) n;
    bekannt.institut_name = "Institut C" + n;
    bekannt.ivProjekID = institut.ivProjekID;
    assertTrue(session.ds.executeCommand(bekannt.getInsertCmd(), session));
    weg(bekannt.getDeleteCmd());
    AmbOS_Test test = new AmbOS_Test();
    test.setTest_nr(session.ds.getSequenceNextValue("TESTSEQ", session).intValue());
    test.setTestname("Befinden C" + n);
    assertTrue(session.ds.executeCommand(test.getInsertCmd(), session));
    weg(test.getDeleteCmd());
    weg("DELETE FROM ZPT_MAIL_KRIT WHERE TEST_NR=" + test.getTest_nr());
    AmbOS_Dienstleister th = therapeut("Standort C" + n);

    AmbOS_FrameVerwaltung verwaltung = AmbOS_WeitereDialogeTest.verwaltung();
    druecken(knopf(verwaltung, "Nachrichten-System"));
    druecken(knopf(warteAuf(AmbOS_NachrichtenSystem_Dlg.class), "Neu"));
    AmbOS_NachrichtenSystem_Edit regel = warteAuf(AmbOS_NachrichtenSystem_Edit.class);
    AmbOS_WeitereDialogeTest.waehlen(regel, "jComboBoxBearb", "THERAPEUT");
    AmbOS_WeitereDialogeTest.waehlen(regel, "jComboBoxSitzTyp", einzeltherapie.getName());
    AmbOS_WeitereDialogeTest.waehlen(regel, "jComboBoxTest", test.getTestname());
    // doClick fires the Klartext checkbox's ActionListeners; setSelected only sets "An den
    // Casemanager", without an ActionEvent.
    aufEdt(() -> {
      ((TherOS_JCheckBox) feld(regel, "jCheckBoxKlartext")).doClick();
      ((TherOS_JCheckBox) feld(regel, "jCheckBoxAnCM")).setSelected(true);
    });
    AmbOS_WeitereDialogeTest.speichernUndZu(regel);
    fensterSchliessen();

    // After loadData the session may hold a case-manager session; the cleanup closes its
    // connection, ignoring failures, and sets the field to null.
    session.loadData(); // wie beim Programmstart: das Institut nimmt an IV teil
    aufraeumen.add(() -> {
      try {
        session.cmSession.getDbConnection().close();
      } catch (Exception e) {
      }
      session.cmSession = null;
    });
    AmbOS_Patient patient = patient("CM" + n, th.getTherapeut_nr());
    AmbOS_Sitzung sitzung = sitzung(patient, einzeltherapie.getSitzTypNr(), th.getTherapeut_nr(), new Date(System.currentTimeMillis() - TAG));
    int rolle = AmbOS_Session.smallTableDict.getRollenNr("THERAPEUT").intValue();
    // Attaches the test to the session for the THERAPEUT role. The cleanups run in reverse:
    // TESTSESSION rows are deleted first, while the link rows that find their IDs still exist.
    sitzung.addOneTestPlanBezogenAufBearb(rolle, session, test.getTest_nr());
    weg("DELETE FROM ZPT_SITZUNG_TESTSESSION WHERE SITZUNGS_NR=" + sitzung.getSitzungs_nr());
    weg("DELETE FROM TESTSESSION WHERE ID IN (SELECT TESTSESSION_ID FROM ZPT_SITZUNG_TESTSESSION WHERE SITZUNGS_NR="
        + sitzung.getSitzungs_nr() + ")");
    angemeldet(th);
    session.setBearbeiter(rolle);
    AmbOS_FrameDienstleister frame = holen(() -> new AmbOS_FrameDienstleister(session));
    aufEdt(frame::setMenuActive);
    druecken(knopf(frame, "Patienten-Liste"));
    AmbOS_Patienten_Liste_FuerDienstleister liste = warteAuf(AmbOS_Patienten_Liste_FuerDienstleister.class);
    warteBis(() -> holen(() -> feld(liste, "table") != null), "keine Patientenliste");
    zeileKlicken(liste, "table", "CM" + n);
    druecken(knopf(liste, "Patientenakte"));
    AmbOS_Patientakte akte = warteAuf(AmbOS_Patientakte.class);
    // Waits until the file shows its single session, then selects it by the value in its first
    // cell.
    warteBis(() -> holen(() -> ((JTable) feld(akte, "table")).getRowCount() == 1), "die Sitzung fehlt in der Akte");
    zeileKlicken(akte, "table", holen(() -> ((JTable) feld(akte, "table")).getValueAt(0, 0)));
    druecken(knopf(akte, "Fragebogen eingeben"));
    // The questionnaire prompt is answered with "Abgeschlossen"; a message to recipient 0 from
    // this institute must then appear.
    meldung("Abgeschlossen");
    warteBis(() -> !new AmbOS_DataSource(session, "ZPT_NACHRICHTEN", "*", "TO_DIENSTLEISTER_NR=0 AND VOM_INST_NO='IV-C" + n + "'", "")
        .getObjectArray().isEmpty(), "der Casemanager bekommt keine Nachricht");
    fensterSchliessen();

    // A separate CASEMANAGER session selects the institute's message by ID and sends two messages
    // to the therapist: a reply and a new one.
    AmbOS_Session cm = GuiTestHilfe.sitzung("ambos_cm.ini", "CASEMANAGER");
    AmbOS_FrameCM cmFenster = holen(() -> new AmbOS_FrameCM(cm));
    aufEdt(cmFenster::setMenuActive);
    druecken(knopf(cmFenster, "Nachrichten"));
    AmbOS_NachrichtenDlg cmListe = warteAuf(AmbOS_NachrichtenDlg.class);
    AmbOS_Nachricht vomInstitut = (AmbOS_Nachricht) new AmbOS_DataSource(cm, "ZPT_NACHRICHTEN", "*", "VOM_INST_NO='IV-C" + n + "'", "")
        .getObjectArray().elementAt(0);
    zeileKlicken(cmListe, "table", Integer.valueOf(vomInstitut.getId()));
    for (String knopfText : new String[] { "Antworten", "Neu" }) {
      druecken(knopf(cmListe, knopfText));
      AmbOS_NachrichtEdit schreiben = warteAuf(AmbOS_NachrichtEdit.class);
      AmbOS_WeitereDialogeTest.waehlen(schreiben, "jComboBoxDienst", th.getNameVoname());
      druecken(knopf(schreiben, "In die Liste Einf\u00fcgen"));
      AmbOS_WeitereDialogeTest.text(schreiben, "jTextFieldBetreff", knopfText + " C" + n);
      druecken(knopf(schreiben, "Senden"));
      warteBis(() -> !schreiben.isShowing(), knopfText + ": die Nachricht geht nicht hinaus");
    }
    // Ordered by ID, the reply comes first and must quote the institute line; the new message
    // comes second, with sender 0.
    Vector an = new AmbOS_DataSource(session, "ZPT_NACHRICHTEN", "*", "TO_DIENSTLEISTER_NR=" + th.getTherapeut_nr(), "ORDER BY ID")
        .getObjectArray();
    assertEquals(2, an.size());
    // die Antwort auf die HTML-Nachricht traegt das Zitat
    assertTrue(((AmbOS_Nachricht) an.elementAt(0)).getNachricht().contains("Von Institut C" + n));
    AmbOS_Nachricht neu = (AmbOS_Nachricht) an.elementAt(1);
    assertEquals(0, neu.getFromDienstleisterNr());
    fensterSchliessen();

    angemeldet(th);
    AmbOS_FrameDienstleister thFenster = holen(() -> new AmbOS_FrameDienstleister(session));
    aufEdt(thFenster::setMenuActive);
    druecken(knopf(thFenster, "Nachrichten lesen/versenden"));
    AmbOS_NachrichtenDlg thListe = warteAuf(AmbOS_NachrichtenDlg.class);
    // The double click is run through spaeter, like the existing note in the project tests says,
    // because the message opens modally. The row is found by the view value in column 0; the text
    // shown must contain the subject "Neu C" plus the suffix.
    spaeter(() -> {
      JTable t = thListe.table;
      for (int zeile = 0; zeile < t.getRowCount(); zeile++) {
        if (Integer.valueOf(neu.getId()).equals(t.getValueAt(zeile, 0))) {
          t.changeSelection(zeile, 0, false, false);
          java.awt.Rectangle r = t.getCellRect(zeile, 0, true);
          t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x, r.y, 2, false));
        }
      }
    });
    AmbOS_Output_Dialog lesen = warteAuf(AmbOS_Output_Dialog.class);
    assertTrue(holen(() -> ((JTextArea) feld(lesen, "jTextArea1")).getText()).contains("Betreff Neu C" + n));
  }
}
