/*
 * Starts the AmbOS programs in two ways: as separate JVMs without a licence, and inside the test
 * JVM behind the licence check, with real login masks against the database named in an ini file.
 * The therapist tests create their own users, session types, patients and sessions, collect delete
 * statements for them and run those in finally, so a failing assertion still cleans up. Shared
 * helpers ensure a head administrator, create a therapist with the role THERAPEUT, log that
 * therapist in through the service-provider mask and check the role buttons. Other helpers find
 * menu entries and fill login fields.
 */
package syvelix;

import static org.junit.jupiter.api.Assertions.*;
import static syvelix.GuiTestHilfe.*;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dienstleister_Rollen;
import brilario.AmbOS_Institut;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitztyp_AbrecnungsZiffer;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_WB_Jahrgang;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Programme, wie Ambos_VerwaltungApp und die einzelnen Starts sie oeffnen: ohne Lizenz enden sie,
 * VERSION zeigt die Versionen; hinter der Lizenzpruefung meldet sich je Programm ein Benutzer aus der
 * Datenbank ueber die echte Anmeldemaske an (VERWALTUNG: AmbOS_FrameVerwaltungTest).
 */
class AmbOS_ProgrammeTest {

  /**
   * One day in milliseconds: 24*60*60*1000 = 86,400,000. Because TAG is a long, 30 * TAG =
   * 2,592,000,000 stays exact; the same product in int would exceed 2,147,483,647.
   */
  static final long TAG = 24L * 60 * 60 * 1000;

  /** die Starts mit checkLicences enden ohne Lizenz mit Status 1; VERSION gibt die Versionen aus */
  @Test
  void ohneLizenzEndenDieProgrammeVersionZeigtDieVersionen(@TempDir Path verzeichnis) throws Exception {
    session(); // die Tabellen gibt es, bevor die Programme gleichzeitig starten
    // Each row is a main class followed by its arguments. The last row, VERSION, is the only one
    // expected to succeed, and the checks below rely on it staying last.
    String[][] starts = { { "CytaRex.Ambos_DienstleisterApp" }, { "CytaRex.Ambos_BehandlungsablaufApp" },
        { "CytaRex.Ambos_Verwaltung_IV_App" }, { "CytaRex.Ambos_DienstleisterIVApp" },
        { "CytaRex.Ambos_VerwaltungApp", "VERWALTUNG" }, { "CytaRex.Ambos_VerwaltungApp", "DIENSTLEISTER" },
        { "CytaRex.Ambos_VerwaltungApp", "BEHANDLUNGSABLAUF" }, { "CytaRex.Ambos_VerwaltungApp", "IVOS-VERWALTUNG" },
        { "CytaRex.Ambos_VerwaltungApp", "IVOS-DIENSTLEISTER" }, { "CytaRex.Ambos_VerwaltungApp", "VERSION" } };
    Process[] prozesse = new Process[starts.length];
    Path[] ausgaben = new Path[starts.length];
    for (int i = 0; i < starts.length; i++) {
      ausgaben[i] = verzeichnis.resolve(i + ".txt");
      // The child runs the same java executable and class path as the test, headless, with
      // standard output in UTF-8 so the "ü" of the licence message survives when the file is read
      // as UTF-8.
      List<String> befehl = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
          "-Djava.awt.headless=true", "-Dsun.stdout.encoding=UTF-8", "-Dstdout.encoding=UTF-8", "-cp",
          System.getProperty("java.class.path")));
      befehl.addAll(Arrays.asList(starts[i]));
      // Standard error is merged into the output file, so the licence message is found whichever
      // stream carries it. All processes are started before any is waited on, so they run at the
      // same time.
      prozesse[i] = new ProcessBuilder(befehl).redirectErrorStream(true).redirectOutput(ausgaben[i].toFile()).start();
    }
    int[] status = new int[starts.length];
    for (int i = 0; i < starts.length; i++) {
      // Each process gets 60 seconds; one that hangs is killed forcibly before the test fails, so
      // no JVM outlives the run.
      if (!prozesse[i].waitFor(60, TimeUnit.SECONDS)) {
        prozesse[i].destroyForcibly();
        fail(String.join(" ", starts[i]) + " endet nicht");
      }
      status[i] = prozesse[i].exitValue();
    }
    // The bound starts.length - 1 skips the VERSION run, which is checked separately and must exit
    // with status 0.
    for (int i = 0; i < starts.length - 1; i++) {
      String text = Files.readString(ausgaben[i], StandardCharsets.UTF_8);
      assertEquals(1, status[i], String.join(" ", starts[i]) + ":\n" + text);
      assertTrue(text.contains("Keine gültige Lizenz"), String.join(" ", starts[i]) + ":\n" + text);
    }
    Properties versionen = new Properties();
    // The expected values come from the aktuelleVersion.ini resource on the test class path, read
    // as UTF-8.
    versionen.load(new InputStreamReader(getClass().getResourceAsStream("/aktuelleVersion.ini"), StandardCharsets.UTF_8));
    List<String> zeilen = Files.readAllLines(ausgaben[starts.length - 1], StandardCharsets.UTF_8);
    assertEquals(0, status[starts.length - 1], zeilen.toString());
    // The output must be exactly these five lines in this order, with nothing before or after
    // them.
    assertEquals(Arrays.asList("Ambos-Version: " + versionen.getProperty("Ambos"),
        "Performer-Version: " + versionen.getProperty("TestPerformer"),
        "Grafikmaske-Version: " + versionen.getProperty("Graphics"),
        "Forschermaske-Version: " + versionen.getProperty("Research"), "Update-Info: " + versionen.getProperty("Update")),
        zeilen);
  }

  /** DIENSTLEISTER: ein Therapeut meldet sich in seiner Rolle an; die Knoepfe seiner Rolle erscheinen */
  @Test
  void therapeutMeldetSichAlsDienstleisterAn() {
    AmbOS_Session session = sitzung("ambos.ini", "DIENSTLEISTER");
    hauptverwalterEintragen(session);
    // therapeutLoeschen in finally removes this user and its roles even if the login check fails.
    AmbOS_Dienstleister therapeut = therapeutAnlegen(session);
    try {
      dienstleisterFensterAnmelden(new AmbOS_FrameDienstleister(session), therapeut, true);
    } finally {
      fensterSchliessen();
      therapeutLoeschen(session, therapeut);
    }
  }

  /**
   * DIENSTLEISTER: erst nach der Anmeldung die Menueleiste; ihre Sitzungsstatistik zaehlt
   * zwei Patienten mit je zwei Sitzungen eines Typs im Dezember, auch nach Abrechnungsziffer
   */
  @Test
  void therapeutZaehltSitzungenUeberDieMenueleiste() {
    AmbOS_Session session = sitzung("ambos.ini", "DIENSTLEISTER");
    hauptverwalterEintragen(session);
    AmbOS_Dienstleister therapeut = therapeutAnlegen(session);
    List<String> aufraeumen = new ArrayList<>();
    AmbOS_Sitzungstyp typ = new AmbOS_Sitzungstyp();
    // The type number comes from the sequence and is embedded in the name; the type table below is
    // matched on that name.
    typ.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
    typ.setSitzungstypName("Statistik " + typ.getSitzTypNr());
    typ.setZeitEinheit(50);
    try {
      assertTrue(session.ds.executeCommand(typ.getInsertCmd(), session));
      aufraeumen.add(typ.getDeleteCmd());
      // This delete is registered before the billing-code row exists, because addAbrechnugsZiffer
      // inserts that row under this type number.
      aufraeumen.add("DELETE FROM ZPT_SITZTYP_ABRECHNUNGSZIFFER WHERE SITZUNGSTYPEN_NR=" + typ.getSitzTypNr());
      AmbOS_Sitztyp_AbrecnungsZiffer ziffer = new AmbOS_Sitztyp_AbrecnungsZiffer();
      ziffer.setAbrechnungsziffer("35200");
      ziffer.setZiffer_krit("A");
      assertTrue(typ.addAbrechnugsZiffer(ziffer, session));
      aufraeumen.add("DELETE FROM SITZUNGEN WHERE SITZUNGSTYPEN_NR=" + typ.getSitzTypNr());
      // Two patients times two December dates make four sessions of 50 minutes each, the totals
      // the result tables must show.
      for (int p = 0; p < 2; p++) {
        AmbOS_Patient patient = patientAnlegen(session, "Statistik" + p, aufraeumen);
        for (String datum : new String[] { "10.12.2026", "17.12.2026" }) {
          AmbOS_Sitzung sitzung = neueSitzung(session, patient, typ, datum);
          sitzung.setDauer(50);
          assertTrue(session.ds.executeCommand(sitzung.getInsertCmd(session), session));
        }
      }
      AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(session);
      // Before login the frame has no menu bar, so menuEintrag is only called after
      // dienstleisterFensterAnmelden.
      assertNull(frame.getJMenuBar());
      dienstleisterFensterAnmelden(frame, therapeut, false);
      druecken(menuEintrag(frame, "Sitzungsstatistik"));
      AmbOS_StatistikDialog statistik = warteAuf(AmbOS_StatistikDialog.class);
      aufEdt(() -> {
        ((javax.swing.JTextField) feld(statistik, "jTextFieldVon")).setText("01.12.2026");
        ((javax.swing.JTextField) feld(statistik, "jTextFieldBis")).setText("31.12.2026");
        statistik.init(false);
        javax.swing.table.TableModel typen = feld(statistik, "tableModelSitzTypen");
        for (int i = 0; i < typen.getRowCount(); i++) {
          // Column 0 becomes true only on the row whose column 1 equals this type's name, so only
          // this test's sessions are counted.
          typen.setValueAt(typ.getName().equals(typen.getValueAt(i, 1)), i, 0);
        }
      });
      javax.swing.JViewport ergebnis = ((javax.swing.JScrollPane) feld(statistik, "jScrollPane1")).getViewport();
      druecken(knopf(statistik, "Sitzungen pro Patient"));
      // Three rows are expected: one per patient plus a summary row. Row 2 is that summary, with
      // the patient count 2, the session count 4 and 4.0.
      warteBis(() -> ergebnis.getView() instanceof JTable && ((JTable) ergebnis.getView()).getRowCount() == 3,
          "keine Sitzungen pro Patient");
      JTable proPatient = (JTable) ergebnis.getView();
      assertEquals(Arrays.asList("Anzahl(Pat): 2", "4", "4.0"),
          Arrays.asList(proPatient.getValueAt(2, 0), proPatient.getValueAt(2, 1), proPatient.getValueAt(2, 2)));
      druecken(knopf(statistik, "Sitzungshäufigkeiten "));
      // Comparing identity with the first table shows that the second result has replaced it in
      // the viewport.
      warteBis(() -> ergebnis.getView() instanceof JTable && ergebnis.getView() != proPatient, "keine Sitzungshaeufigkeiten");
      JTable haeufigkeiten = (JTable) ergebnis.getView();
      assertEquals(1, haeufigkeiten.getRowCount());
      // With one type and one billing code there is a single row: 35200 with 4.0 for the four
      // sessions.
      assertEquals(Arrays.asList("35200", "4.0"), Arrays.asList(haeufigkeiten.getValueAt(0, 0), haeufigkeiten.getValueAt(0, 1)));
    } finally {
      fensterSchliessen();
      for (String sql : aufraeumen) {
        session.ds.executeCommand(sql, session);
      }
      therapeutLoeschen(session, therapeut);
    }
  }

  /**
   * DIENSTLEISTER -> Patientenstatistik: Hausarzt-Suche (abgebrochen, dann Quartal 1/2026, auch mit
   * der Sitzung am letzten Tag) mit anklickbarer Zeile, Therapiebeginn-Suche bis zu diesem Tag,
   * Kontingent-Suche ohne Patienten ohne Bewilligung; "aus Archiv zurückholen" ohne Ankreuzspalte tut
   * nichts; die Ergebnisse kommen auf dem Event-Thread in die Maske
   */
  @Test
  void therapeutSuchtPatientenUeberDiePatientenstatistik() {
    AmbOS_Session session = sitzung("ambos.ini", "DIENSTLEISTER");
    hauptverwalterEintragen(session);
    AmbOS_Dienstleister therapeut = therapeutAnlegen(session);
    List<String> aufraeumen = new ArrayList<>();
    // Copy-on-write, because repaint calls from any thread may add to the list while the test
    // thread reads it at the end.
    List<String> ausserhalb = new java.util.concurrent.CopyOnWriteArrayList<>();
    // beginnTypen and the repaint manager are global; both are saved here and restored in finally,
    // so later tests see the old values.
    String beginnTypen = AmbOS_Session.beginnTypen;
    RepaintManager repaintManager = RepaintManager.currentManager(null);
    // eine Einzeltherapie im ersten Quartal 2026 eines Patienten ohne Bewilligung
    AmbOS_Sitzungstyp typ = new AmbOS_Sitzungstyp();
    typ.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
    typ.setSitzungstypName("Statistik " + typ.getSitzTypNr());
    typ.setSitzungstypen_kat2(AmbOS_Session.smallTableDict.getKategorie2Nr("Einzeltherapie"));
    try {
      assertTrue(session.ds.executeCommand(typ.getInsertCmd(), session));
      aufraeumen.add(typ.getDeleteCmd());
      aufraeumen.add("DELETE FROM SITZUNGEN WHERE SITZUNGSTYPEN_NR=" + typ.getSitzTypNr());
      AmbOS_Patient patient = patientAnlegen(session, "Statistik" + typ.getSitzTypNr(), aufraeumen);
      assertTrue(session.ds.executeCommand(neueSitzung(session, patient, typ, "10.02.2026").getInsertCmd(session), session));
      // ein zweiter mit seiner einzigen Sitzung am letzten Tag des Quartals
      AmbOS_Patient amRand = patientAnlegen(session, "Quartalsende" + typ.getSitzTypNr(), aufraeumen);
      assertTrue(session.ds.executeCommand(neueSitzung(session, amRand, typ, "31.03.2026").getInsertCmd(session), session));
      session.loadSmallTableData(false);
      AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(session);
      dienstleisterFensterAnmelden(frame, therapeut, false);
      druecken(menuEintrag(frame, "Patientenstatistik"));
      AmbOS_Erweiterte_Patienten_Suchmaske suche = warteAuf(AmbOS_Erweiterte_Patienten_Suchmaske.class);
      // die Such-Threads aendern die Maske nur auf dem Event-Thread
      RepaintManager.setCurrentManager(new RepaintManager() {
        public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
          if (!SwingUtilities.isEventDispatchThread() && SwingUtilities.getWindowAncestor(c) == suche) {
            ausserhalb.add(c.getClass().getSimpleName());
          }
          super.addDirtyRegion(c, x, y, w, h);
        }
      });
      // No result table exists yet, so this click has nothing to act on; the test expects no
      // dialog from it.
      aufEdt(((JButton) feld(suche, "jButtonUnArchiv"))::doClick);

      druecken(feld(suche, "jButtonSuchenPatHausArzt"));
      // The first Hausarzt search is answered with JOptionPane.UNINITIALIZED_VALUE, the cancelled
      // case. The test waits until the progress box is gone before searching again.
      meldung(javax.swing.JOptionPane.UNINITIALIZED_VALUE);
      warteBis(() -> !AmbOS_WeitereDialogeTest.offen(AmbOS_WaitMessageBoxProgBar.class), "die Hausarzt-Suche endet nicht");
      druecken(feld(suche, "jButtonSuchenPatHausArzt"));
      meldung("12026");
      warteBis(() -> feld(suche, "table") != null && ((JTable) feld(suche, "table")).isShowing(), "keine Hausarzt-Tabelle");
      // amRand is clicked first and patient second, so selectedPatient must hold the last clicked
      // row's patient.
      zeileKlicken(suche, "table", amRand.getName());
      zeileKlicken(suche, "table", patient.getName());
      assertEquals(patient.getPatient_nr(), ((AmbOS_Patient) feld(suche, "selectedPatient")).getPatient_nr());
      // A result table now exists but has no tick column, and the click must still change nothing.
      aufEdt(((JButton) feld(suche, "jButtonUnArchiv"))::doClick);

      // Therapiebeginn im Zeitraum, auch am letzten Tag
      JTable quartal = feld(suche, "table");
      // Limiting beginnTypen to the new type's number makes the therapy-start search consider only
      // this test's sessions.
      AmbOS_Session.beginnTypen = "" + typ.getSitzTypNr();
      aufEdt(() -> {
        ((JTextField) feld(suche, "jTextFieldBeginnVon")).setText("01.01.2026");
        ((JTextField) feld(suche, "jTextFieldBeginnBis")).setText("31.03.2026");
      });
      druecken(feld(suche, "jButtonSuchenBeginn"));
      // The wait compares against the quarter table instance, so it ends only once a new table has
      // replaced it.
      warteBis(() -> feld(suche, "table") != quartal && ((JTable) feld(suche, "table")).isShowing(), "keine Beginn-Tabelle");
      JTable beginn = feld(suche, "table");
      List<Object> nummern = new ArrayList<>();
      for (int i = 0; i < beginn.getRowCount(); i++) {
        nummern.add(beginn.getValueAt(i, 1));
      }
      // Column 1 holds client numbers. Both patients must appear, amRand through its session on
      // the last day of the range.
      assertTrue(nummern.containsAll(Arrays.asList(patient.getKlient_nrLong(), amRand.getKlient_nrLong())), nummern.toString());

      aufEdt(() -> ((javax.swing.JCheckBox) feld(suche, "jCheckBoxKontigent")).setSelected(true));
      druecken(feld(suche, "jButtonKontigent"));
      warteBis(() -> feld(suche, "table") != beginn && ((JTable) feld(suche, "table")).isShowing(), "keine Kontingent-Tabelle");
      JTable kontingent = feld(suche, "table");
      for (int i = 0; i < kontingent.getRowCount(); i++) {
        // patient has no approval, so its client number must not appear in any row of the
        // contingent result.
        assertNotEquals(patient.getKlient_nrLong(), kontingent.getValueAt(i, 1));
      }
      // An empty list means every change to the search window went through the event dispatch
      // thread.
      assertEquals(List.of(), ausserhalb);
    } finally {
      RepaintManager.setCurrentManager(repaintManager);
      AmbOS_Session.beginnTypen = beginnTypen;
      fensterSchliessen();
      for (String sql : aufraeumen) {
        session.ds.executeCommand(sql, session);
      }
      therapeutLoeschen(session, therapeut);
    }
  }

  /**
   * DIENSTLEISTER -> "Leistungskonto für Anrechnung": neben "-KEINE-" stehen die Einheiten einer
   * Sitzung und einer Sonderleistung ohne Sitzung unter ihrer Kategorie; nach einem Zeitraum ohne
   * Leistungen gibt es kein PDF mit dem alten Ueberblick
   */
  @Test
  void therapeutBerechnetSeinLeistungskontoFuerAnrechnung() {
    AmbOS_Session session = sitzung("ambos.ini", "DIENSTLEISTER");
    hauptverwalterEintragen(session);
    AmbOS_Dienstleister therapeut = therapeutAnlegen(session);
    List<String> aufraeumen = new ArrayList<>();
    // Index 0 is "-KEINE-" and index 1 is this test's own category, named after the therapist
    // number.
    AmbOS_LeistungsAnrechnungArt[] kategorien = new AmbOS_LeistungsAnrechnungArt[2];
    AmbOS_WB_Jahrgang jahrgang = new AmbOS_WB_Jahrgang();
    AmbOS_Leistungskatalog katalog = new AmbOS_Leistungskatalog();
    AmbOS_Sitzungstyp typ = new AmbOS_Sitzungstyp();
    AmbOS_Sonderleistung sonderleistung = new AmbOS_Sonderleistung();
    try {
      for (int i = 0; i < 2; i++) {
        kategorien[i] = new AmbOS_LeistungsAnrechnungArt();
        // The id is the current table maximum plus one, computed again in each pass after the
        // previous insert.
        kategorien[i].setId(session.ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", "ID", session).intValue() + 1);
        kategorien[i].setAnrechnungsArt(i == 0 ? "-KEINE-" : "Anrechnung " + therapeut.getTherapeut_nr());
        // "-KEINE-" kann es schon geben
        assertTrue(session.ds.executeCommand(kategorien[i].getInsertCmd(), session) || i == 0);
        aufraeumen.add(kategorien[i].getDeleteCmd());
      }
      jahrgang.setId(session.ds.getMaxValue("ZPT_WB_JAHRGANG", "ID", session).intValue() + 1);
      jahrgang.setJahrgang("Jahrgang " + therapeut.getTherapeut_nr());
      assertTrue(session.ds.executeCommand(jahrgang.getInsertCmd(), session));
      aufraeumen.add(jahrgang.getDeleteCmd());
      // The therapist is tied to the new year group; the catalogue entry below starts at that year
      // group for this session type.
      assertTrue(session.ds.executeCommand("UPDATE THERAPEUT SET WB_JAHRGANG=" + jahrgang.getId()
          + " WHERE THERAPEUT_NR=" + therapeut.getTherapeut_nr(), session));
      typ.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
      typ.setSitzungstypName("Anrechnung " + typ.getSitzTypNr());
      typ.setSitzungstypen_kat2(AmbOS_Session.smallTableDict.getKategorie2Nr("Einzeltherapie"));
      assertTrue(session.ds.executeCommand(typ.getInsertCmd(), session));
      aufraeumen.add(typ.getDeleteCmd());
      // zwei Einheiten pauschal je Leistung
      katalog.id = session.ds.getMaxValue("ZPT_LEISTUNGSKAT", "ID", session).intValue() + 1;
      katalog.jahrgangAb = jahrgang.getId();
      katalog.sitzungsTypNr = typ.getSitzTypNr();
      // einheitAnrech = 2 is the credit per service. With one session and one special service,
      // both rows checked below show 2.0.
      katalog.einheitAnrech = 2;
      katalog.einheit_zeitAnrech = 1;
      assertTrue(session.ds.executeCommand(katalog.getInsertCmd(), session));
      aufraeumen.add(katalog.getDeleteCmd());
      AmbOS_Sitzung sitzung = neueSitzung(session, patientAnlegen(session, "Anrechnung" + typ.getSitzTypNr(), aufraeumen),
          typ, "10.02.2026");
      sitzung.setTherapeut_nr(therapeut.getTherapeut_nr());
      // The session and the special service both point at category 1, so their units appear in the
      // column named after it.
      sitzung.anrechnungsKat = kategorien[1].getId();
      assertTrue(session.ds.executeCommand(sitzung.getInsertCmd(session), session));
      aufraeumen.add("DELETE FROM SITZUNGEN WHERE SITZUNGSTYPEN_NR=" + typ.getSitzTypNr());
      sonderleistung.setDienstl_nr(therapeut.getTherapeut_nr());
      sonderleistung.setLeistungsdatum(TherOS_Format.stringToDateToDDMMYYYY("11.02.2026"));
      sonderleistung.setSitzungstyp(typ.getSitzTypNr());
      sonderleistung.anrechnungsKat = kategorien[1].getId();
      assertTrue(session.ds.executeCommand(sonderleistung.getInsertCmd(), session));
      aufraeumen.add(sonderleistung.getDeleteCmd());
      session.loadSmallTableData(false);

      AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(session);
      dienstleisterFensterAnmelden(frame, therapeut, false);
      druecken(knopf(frame, "Leistungskonto für Anrechnung"));
      AmbOS_ArbeitszeitenAnrechnungDlg konto = warteAuf(AmbOS_ArbeitszeitenAnrechnungDlg.class);
      aufEdt(() -> ((JComboBox) feld(konto, "jComboBoxZeitRaum")).setSelectedItem("Alle Leistungen"));
      druecken(knopf(konto, "Leistungen berechnen"));
      warteBis(() -> feld(konto, "tableGesamt") != null && !AmbOS_WeitereDialogeTest.offen(AmbOS_WaitMessageBoxProgBar.class),
          "kein Ueberblick");
      JTable leistungen = feld(konto, "table");
      // Two rows, for the session and for the special service without a session; model column 4
      // carries category 1's name.
      assertEquals(2, leistungen.getRowCount());
      assertEquals(kategorien[1].getAnrechnungsArt(), leistungen.getModel().getColumnName(4));
      assertEquals(Arrays.asList("2.0", "2.0"), Arrays.asList(leistungen.getModel().getValueAt(0, 4), leistungen.getModel().getValueAt(1, 4)));

      // A second calculation for the current week; the wait ends when table is a new instance and
      // the progress box has closed.
      aufEdt(() -> ((JComboBox) feld(konto, "jComboBoxZeitRaum")).setSelectedItem("Diese Woche"));
      druecken(knopf(konto, "Leistungen berechnen"));
      warteBis(() -> feld(konto, "table") != leistungen && !AmbOS_WeitereDialogeTest.offen(AmbOS_WaitMessageBoxProgBar.class),
          "keine zweite Berechnung");
      File pdf = new File(AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen(therapeut.getName())
          + "_Arbeitszeiten.pdf");
      // Any file left from an earlier run is removed first, so the absence checked below reflects
      // this press alone.
      pdf.delete();
      druecken(knopf(konto, "PDF-Ausgabe"));
      // An empty task on the event thread lets events queued by the press run before the file is
      // checked.
      aufEdt(() -> {});
      assertFalse(pdf.exists());
    } finally {
      fensterSchliessen();
      for (String sql : aufraeumen) {
        session.ds.executeCommand(sql, session);
      }
      therapeutLoeschen(session, therapeut);
    }
  }

  /** ein neuer Patient; aufraeumen bekommt seinen Loeschbefehl */
  private static AmbOS_Patient patientAnlegen(AmbOS_Session session, String name, List<String> aufraeumen) {
    AmbOS_Patient patient = new AmbOS_Patient();
    // The number comes from the client sequence; only number and name are set before the insert.
    patient.setPatient_nr(session.ds.getSequenceNextValue("Zpt_Klient_seq", session).intValue());
    patient.setName(name);
    assertTrue(session.ds.executeCommand(patient.getInsertCmd(), session));
    aufraeumen.add(patient.getDeleteCmd());
    return patient;
  }

  /** eine noch nicht gespeicherte Sitzung des Patienten vom Typ am Datum (TT.MM.JJJJ) */
  private static AmbOS_Sitzung neueSitzung(AmbOS_Session session, AmbOS_Patient patient, AmbOS_Sitzungstyp typ, String datum) {
    AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
    sitzung.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
    sitzung.setKlient_nr(patient.getPatient_nr());
    sitzung.setSitzungstyp_nr(typ.getSitzTypNr());
    // Merkmal is set to "-" and the date is parsed from TT.MM.JJJJ. The caller sets duration,
    // therapist or category as needed and does the insert.
    sitzung.setMerkmal("-");
    sitzung.setDatum(TherOS_Format.stringToDateToDDMMYYYY(datum));
    return sitzung;
  }

  /**
   * Searches every item of every menu for an exact text match. If several match, the last one
   * wins; if none matches, it returns null. It needs a menu bar, so call it only after login.
   */
  static JMenuItem menuEintrag(AmbOS_FrameDienstleister frame, String text) {
    JMenuItem eintrag = null;
    for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
      for (int i = 0; i < frame.getJMenuBar().getMenu(m).getItemCount(); i++) {
        if (frame.getJMenuBar().getMenu(m).getItem(i).getText().equals(text)) {
          eintrag = frame.getJMenuBar().getMenu(m).getItem(i);
        }
      }
    }
    return eintrag;
  }

  /** IVOS-DIENSTLEISTER: dieselbe Anmeldung im IV-Fenster; die Sitzung ist eine der Integrierten Versorgung */
  @Test
  void therapeutMeldetSichAlsIvDienstleisterAn() {
    AmbOS_Session session = sitzung("ambos.ini", "IVOS-DIENSTLEISTER");
    hauptverwalterEintragen(session);
    AmbOS_Dienstleister therapeut = therapeutAnlegen(session);
    try {
      AmbOS_MainFrameDienstleisterIV frame = new AmbOS_MainFrameDienstleisterIV(session);
      // The IV frame's title is checked before any login.
      assertEquals("IVOS-Dienstleister", frame.getTitle());
      AmbOS_LoginmaskeDienstleister maske = dienstleisterFensterAnmelden(frame, therapeut, false);
      // After login the session reports IVOS mode and the mask's jLabel2 shows "IVOS".
      assertTrue(session.istIvos());
      assertEquals("IVOS", ((JLabel) feld(maske, "jLabel2")).getText());
    } finally {
      fensterSchliessen();
      therapeutLoeschen(session, therapeut);
    }
  }

  /** BEHANDLUNGSABLAUF: nach der Anmeldung oeffnet die Maske die Patientensuche */
  @Test
  void therapeutMeldetSichZumBehandlungsablaufAn() {
    AmbOS_Session session = sitzung("ambos.ini", "BEHANDLUNGSABLAUF");
    hauptverwalterEintragen(session);
    AmbOS_Dienstleister therapeut = therapeutAnlegen(session);
    try {
      AmbOS_FrameBehandlungsablauf frame = new AmbOS_FrameBehandlungsablauf(false, session);
      aufEdt(() -> frame.setVisible(true));
      JButton bearbeiten = (JButton) frame.knoepfe.elementAt(0);
      assertFalse(bearbeiten.isEnabled());
      spaeter(frame::login);
      AmbOS_LoginmaskeBehandlung maske = warteAuf(AmbOS_LoginmaskeBehandlung.class);
      eingeben(maske, "jTextFieldName", therapeut.getLoginName(), "jPasswordFieldPassword", "falsch");
      druecken(feld(maske, "jButtonOk"));
      // Only the message prefix is compared, and the first button must stay disabled after the
      // refusal.
      assertTrue(meldung().startsWith("Falscher loginname/Passwort"));
      assertFalse(bearbeiten.isEnabled());

      eingeben(maske, "jTextFieldName", therapeut.getLoginName(), "jPasswordFieldPassword", "geheim");
      druecken(feld(maske, "jButtonOk"));
      // A valid login opens the patient search directly; the test closes it and then waits for the
      // login mask to disappear.
      AmbOS_Patient_Suchen suchen = warteAuf(AmbOS_Patient_Suchen.class);
      assertTrue(bearbeiten.isEnabled());
      assertEquals("THERAPEUT", session.getDienstleisterRolle());
      druecken(feld(suchen, "jButtonSchliessen"));
      warteBis(() -> !maske.isShowing(), "Anmeldung bleibt offen");
      assertEquals(therapeut.getTherapeut_nr(), session.getLogin_therapeut().getTherapeut_nr());
    } finally {
      fensterSchliessen();
      therapeutLoeschen(session, therapeut);
    }
  }

  /** IVOS-VERWALTUNG: der Casemanager aus AM_IV_CASEMANGER meldet sich an */
  @Test
  void casemanagerMeldetSichInDerIvVerwaltungAn() {
    // The frame is created before try, so finally only has to close the windows.
    AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(sitzung("ambos.ini", "IVOS-VERWALTUNG"));
    try {
      aufEdt(() -> frame.setVisible(true));
      JButton casemanager = (JButton) frame.knoepfe.elementAt(0);
      assertFalse(casemanager.isEnabled());
      spaeter(frame::login);
      AmbOS_IV_Loginmaske maske = warteAuf(AmbOS_IV_Loginmaske.class);
      eingeben(maske, "jTextFieldName", "admin", "passwordField", "falsch");
      druecken(feld(maske, "jLoginButton"));
      assertEquals("Falscher Benutzername/Passwort", meldung());
      assertFalse(casemanager.isEnabled());

      eingeben(maske, "jTextFieldName", "admin", "passwordField", "admin");
      druecken(feld(maske, "jLoginButton"));
      warteBis(casemanager::isEnabled, "Knoepfe bleiben gesperrt");
      // This mask must already be hidden by the time the buttons are enabled; the test checks it
      // at once, without waiting.
      assertFalse(maske.isShowing());
    } finally {
      fensterSchliessen();
    }
  }

  /** CASEMANAGER (Datenbank aus ambos_cm.ini): der Casemanager admin meldet sich an */
  @Test
  void casemanagerMeldetSichAn() {
    // This program takes its database settings from ambos_cm.ini, not from ambos.ini.
    AmbOS_Session session = sitzung("ambos_cm.ini", "CASEMANAGER");
    AmbOS_FrameCM frame = new AmbOS_FrameCM(session);
    try {
      aufEdt(() -> frame.setVisible(true));
      JButton nachrichten = (JButton) frame.knoepfe.elementAt(0);
      assertFalse(nachrichten.isEnabled());
      spaeter(frame::login);
      AmbOS_LoginmaskeCaseManager maske = warteAuf(AmbOS_LoginmaskeCaseManager.class);
      eingeben(maske, "jTextFieldName", "admin", "jPasswordFieldPassword", "falsch");
      druecken(feld(maske, "jButtonOk"));
      assertEquals("Falscher loginname/Passwort", meldung());
      assertFalse(nachrichten.isEnabled());

      eingeben(maske, "jTextFieldName", "admin", "jPasswordFieldPassword", "admin");
      druecken(feld(maske, "jButtonOk"));
      warteBis(nachrichten::isEnabled, "Knoepfe bleiben gesperrt");
      warteBis(() -> !maske.isShowing(), "Anmeldung bleibt offen");
      // istCaseManager confirms that the session is in case-manager mode after the login.
      assertTrue(session.istCaseManager());
    } finally {
      fensterSchliessen();
    }
  }

  /**
   * zeigt das Dienstleister-Fenster und meldet den Therapeuten in der Rolle THERAPEUT an (erstFalsch:
   * zuerst mit falschem Passwort); prueft die Knoepfe der Rolle; gibt die Anmeldemaske zurueck
   */
  private static AmbOS_LoginmaskeDienstleister dienstleisterFensterAnmelden(AmbOS_FrameDienstleister frame,
      AmbOS_Dienstleister therapeut, boolean erstFalsch) {
    // These four buttons are expected after a THERAPEUT login; only the first is checked before
    // login.
    String[] rollenKnoepfe = { "jButtonPatientListe", "jButtonStundenplan", "jButtonFb", "jButtonRaumReservierung" };
    aufEdt(() -> frame.setVisible(true));
    // Before login the first role button has no parent, so it has not been added to any container
    // yet.
    assertNull(((JButton) feld(frame, rollenKnoepfe[0])).getParent());
    spaeter(frame::login);
    AmbOS_LoginmaskeDienstleister maske = warteAuf(AmbOS_LoginmaskeDienstleister.class);
    // THERAPEUT must already be selected, because the test never picks a role itself.
    assertEquals("THERAPEUT", ((JComboBox) feld(maske, "jComboBoxDienstRolle")).getSelectedItem());
    if (erstFalsch) {
      eingeben(maske, "jTextFieldName", therapeut.getLoginName(), "jPasswordFieldPassword", "falsch");
      druecken(feld(maske, "jButtonOk"));
      assertEquals("Falsche(r) Name/Passwort", meldung());
      // die Anmeldung laeuft in einem eigenen Thread; erst nach ihrem Ende nimmt OK eine neue an
      warteBis(() -> !(Boolean) feld(maske, "loginLaeuft"), "die erste Anmeldung endet nicht");
      // After the refused attempt the role button is still not attached to the frame.
      assertNull(((JButton) feld(frame, rollenKnoepfe[0])).getParent());
    }
    eingeben(maske, "jTextFieldName", therapeut.getLoginName(), "jPasswordFieldPassword", "geheim");
    druecken(feld(maske, "jButtonOk"));
    warteBis(() -> !maske.isShowing(), "Anmeldung bleibt offen");
    for (String name : rollenKnoepfe) {
      JButton knopf = feld(frame, name);
      // After a successful login, each role button sits directly in the content pane and is
      // enabled; its name serves as the assertion message.
      assertSame(frame.getContentPane(), knopf.getParent(), name);
      assertTrue(knopf.isEnabled(), name);
    }
    // Role and therapist number are read through the frame's own session.
    assertEquals("THERAPEUT", frame.getSession().getDienstleisterRolle());
    assertEquals(therapeut.getTherapeut_nr(), frame.getSession().getLogin_therapeut().getTherapeut_nr());
    return maske;
  }

  private static void eingeben(AmbOS_Dialog maske, String nameFeld, String name, String passwortFeld, String passwort) {
    // Both fields are filled within one event-thread task.
    aufEdt(() -> {
      ((TherOS_JTextfield) feld(maske, nameFeld)).setText(name);
      ((JPasswordField) feld(maske, passwortFeld)).setText(passwort);
    });
  }

  /**
   * ohne Hauptverwalter (Leiter des Instituts) schliessen die Dienstleister-Masken als "nicht richtig
   * konfiguriert": wie nach dem ersten Start der Verwaltung wird der Verwalter admin Leiter
   */
  private static void hauptverwalterEintragen(AmbOS_Session session) {
    // The institute is updated only when no head administrator is set, with admin's therapist
    // number as manager; afterwards one must exist in either case.
    if (session.getHAUPTVERWALTER() == null) {
      AmbOS_Institut institut = session.getInstitutObjekt();
      institut.institutManagerNr = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("admin").getTherapeut_nr();
      assertTrue(session.ds.executeCommand(institut.getUpdateCmd(), session));
    }
    assertNotNull(session.getHAUPTVERWALTER());
  }

  /** ein neuer Therapeut mit eigenem Anmeldenamen, Passwort "geheim" und der heute aktiven Rolle THERAPEUT */
  private static AmbOS_Dienstleister therapeutAnlegen(AmbOS_Session session) {
    AmbOS_Dienstleister neu = new AmbOS_Dienstleister();
    neu.setTherapeut_nr(session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session).intValue());
    neu.setName("Test");
    neu.setVorname("Programm");
    // System.nanoTime keeps the login name unique across runs and tests. The password is stored as
    // encryptOld("geheim"), which is what the tests type.
    neu.setLoginName("p.test" + System.nanoTime());
    neu.setPassword(new TherOS_Crypt().encryptOld("geheim"));
    assertTrue(session.ds.executeCommand(neu.getInsertCmd(), session));
    AmbOS_Dienstleister_Rollen rolle = new AmbOS_Dienstleister_Rollen();
    rolle.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr("THERAPEUT"));
    Date jetzt = new Date();
    // The role runs from 30 days before now to 30 days after, so it is active today. The Vector
    // holds just this one role.
    rolle.setVon(new Date(jetzt.getTime() - 30 * TAG));
    rolle.setBis(new Date(jetzt.getTime() + 30 * TAG));
    Vector rollen = new Vector();
    rollen.add(rolle);
    assertTrue(neu.speicherRollen(rollen, session));
    return neu;
  }

  private static void therapeutLoeschen(AmbOS_Session session, AmbOS_Dienstleister therapeut) {
    // Role rows keyed by DIENSTLEISTER_NR are deleted before the therapist row. Neither result is
    // checked, so cleanup goes on even if a delete fails.
    session.ds.executeCommand("DELETE FROM ZPT_DIENSTL_ROLLEN WHERE DIENSTLEISTER_NR=" + therapeut.getTherapeut_nr(), session);
    session.ds.executeCommand(therapeut.getDeleteCmd(), session);
  }
}
