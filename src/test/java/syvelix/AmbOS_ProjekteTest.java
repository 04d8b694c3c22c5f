/*
 * Drives the project dialogs of three program frames through the Swing UI and checks the results
 * against the database, and reads one case-manager message end to end.
 * projekteAnlegenUndBearbeiten is the shared path: any frame with a "Projekte" button gets two
 * projects created and one renamed, and the still-open search dialog is handed back for further
 * steps. Each test registers a cleanup action through weg or the aufraeumen list as it inserts
 * rows. After the windows close, those actions run newest-first, so dependent rows are deleted
 * before the rows they refer to.
 */
package syvelix;

import static org.junit.jupiter.api.Assertions.*;
import static syvelix.AmbOS_WeitereDialogeTest.*;
import static syvelix.GuiTestHilfe.*;

import TherOS_Utils.TherOS_JComboBox;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Projekte aus VERWALTUNG, IVOS-VERWALTUNG und CASEMANAGER; die Nachrichten des Casemanagers */
class AmbOS_ProjekteTest {

  /**
   * Remainder of System.nanoTime() by one million, used as a name and ID suffix so this run's rows
   * differ from leftovers of other runs; 123456 gives the name "Projekt P123456". JUnit creates a
   * fresh instance for each test method, so each test gets its own suffix and its own cleanup
   * list.
   */
  final long n = System.nanoTime() % 1000000;
  final String name = "Projekt P" + n;
  /**
   * Cleanup actions in registration order; aufraeumen runs them back to front.
   */
  final List<Runnable> aufraeumen = new ArrayList<>();

  /**
   * Windows are closed before the rows are deleted. The reverse loop deletes rows registered later
   * first, since those may point at earlier ones. loadSmallTableData(false) is then called on the
   * shared session after the deletions.
   */
  @AfterEach
  void aufraeumen() {
    fensterSchliessen();
    for (int i = aufraeumen.size() - 1; i >= 0; i--) {
      aufraeumen.get(i).run();
    }
    session().loadSmallTableData(false);
  }

  /**
   * The SQL string is fixed now, with the IDs known at this moment, but is only executed during
   * cleanup.
   */
  void weg(String sql) {
    aufraeumen.add(() -> session().ds.executeCommand(sql, session()));
  }

  /**
   * Collects column 1 of the search table, which holds the project names compared against below,
   * into a set, so duplicate names count once; the table is read through holen.
   */
  static Set<Object> projektNamen(AmbOS_ProjektSuchenDlg suchen) {
    return holen(() -> {
      Set<Object> namen = new HashSet<>();
      JTable t = feld(suchen, "table");
      for (int i = 0; i < t.getRowCount(); i++) {
        namen.add(t.getValueAt(i, 1));
      }
      return namen;
    });
  }

  /**
   * "Projekte" im Fenster: zwei neue Projekte stehen danach in der Liste, die Suche nach dem Namen
   * findet beide, das erste umbenannt steht so in der Liste
   */
  AmbOS_ProjektSuchenDlg projekteAnlegenUndBearbeiten(AmbOS_MainFrame frame) {
    // The LIKE prefix removes every project beginning with this run's name, which covers the A, B
    // and C variants the method produces.
    weg("DELETE FROM PROJEKT WHERE PROJEKT_BEZEICHNUNG LIKE '" + name + "%'");
    druecken(knopf(frame, "Projekte"));
    // ohne jedes Projekt meldet die Suche schon beim Oeffnen keines
    warteBis(() -> meldungOffen() || offen(AmbOS_ProjektSuchenDlg.class), "Projektsuche erscheint nicht");
    // Both outcomes are accepted: the "none found" message when the table starts empty, or the
    // dialog directly; the dialog is awaited in either case.
    if (meldungOffen()) {
      assertEquals("Kein Projekt gefunden!", meldung());
    }
    AmbOS_ProjektSuchenDlg suchen = warteAuf(AmbOS_ProjektSuchenDlg.class);
    // Creates name+"A" and name+"B" one after the other; after each save the list must already
    // show the new name without a new search.
    for (String endung : new String[] { "A", "B" }) {
      druecken(knopf(suchen, "Neues Projekt"));
      AmbOS_Neues_Projekt neu = warteAuf(AmbOS_Neues_Projekt.class);
      text(neu, "jTextFieldProjName", name + endung);
      speichernUndZu(neu);
      assertTrue(projektNamen(suchen).contains(name + endung));
    }
    text(suchen, "jTextFieldP_name", name);
    druecken(knopf(suchen, "Suchen"));
    // Searching by the shared prefix must give exactly two rows, A and B; the prefix delete above
    // keeps older rows of the same name out.
    warteBis(() -> projektNamen(suchen).size() == 2, "die Suche findet nicht nur die beiden Projekte");

    // Project A is read from the database only for its ID, which selects its row in the table.
    AmbOS_Projekt a = (AmbOS_Projekt) zeilen("PROJEKT", "PROJEKT_BEZEICHNUNG='" + name + "A'").elementAt(0);
    zeileKlicken(suchen, "table", a.getID());
    druecken(knopf(suchen, "Bearbeiten/Statistik"));
    AmbOS_Projekt_AnzeigeDlg anzeige = warteAuf(AmbOS_Projekt_AnzeigeDlg.class);
    text(anzeige, "jTextFieldProjName", name + "C");
    speichernUndZu(anzeige);
    // After the rename A is gone and C stands in its place, so the list holds exactly B and C. The
    // search dialog stays open and is returned, so callers can go on with the selected row.
    assertEquals(Set.of(name + "B", name + "C"), projektNamen(suchen));
    return suchen;
  }

  @Test
  void verwaltungLegtProjekteAnUndBearbeitetSie() {
    AmbOS_ProjektSuchenDlg suchen = projekteAnlegenUndBearbeiten(verwaltung());
    // "Nachricht bei allen Sitzungstypen" blendet die Auswahl der Sitzungstypen aus und wieder ein
    AmbOS_Projekt c = (AmbOS_Projekt) zeilen("PROJEKT", "PROJEKT_BEZEICHNUNG='" + name + "C'").elementAt(0);
    zeileKlicken(suchen, "table", c.getID());
    druecken(knopf(suchen, "Bearbeiten/Statistik"));
    AmbOS_Projekt_AnzeigeDlg anzeige = warteAuf(AmbOS_Projekt_AnzeigeDlg.class);
    // The label, with its run of spaces, has to match the button text exactly.
    AbstractButton alle = knopf(anzeige, "Nachricht bei allen Sitzungstypen     oder");
    AbstractButton sitzungstypen = knopf(anzeige, "Sitzungstypen ausw\u00e4hlen");
    Container panel = sitzungstypen.getParent();
    // The first click removes the session-type button from its panel (parent becomes null); the
    // second click must put it back into the very same panel.
    aufEdt(alle::doClick);
    assertNull(sitzungstypen.getParent());
    aufEdt(alle::doClick);
    assertSame(panel, sitzungstypen.getParent());
    // VERWALTUNG_IV oeffnet es nur lesend: Leiter und Flags stehen in Feldern, Speichern ist aus
    aufEdt(anzeige::dispose);
    session().setAppName("VERWALTUNG_IV");
    aufraeumen.add(() -> session().setAppName("VERWALTUNG"));
    // Project C's row is still selected from the click above, so the same project opens again.
    druecken(knopf(suchen, "Bearbeiten/Statistik"));
    warteBis(() -> offen(AmbOS_Projekt_AnzeigeDlg.class), "keine Anzeige");
    AmbOS_Projekt_AnzeigeDlg lesen = warteAuf(AmbOS_Projekt_AnzeigeDlg.class);
    // In read-only mode, the leader and the flags must be visible labels; jLabelAktiv1 shows "X"
    // for the active project, and saving is disabled.
    for (String name : new String[] { "jLabelPLName", "jLabelAktiv1", "jLabelMsg1" }) {
      assertTrue(((JLabel) feld(lesen, name)).isShowing(), name);
    }
    assertEquals("X", ((JLabel) feld(lesen, "jLabelAktiv1")).getText());
    assertFalse(knopf(lesen, "Speichern").isEnabled());
  }

  @Test
  void casemanagerLegtProjekteAnUndBearbeitetSie() {
    // A CASEMANAGER session from ambos_cm.ini; the frame must be built and its menu activated
    // before the shared path can press "Projekte".
    AmbOS_FrameCM frame = holen(() -> new AmbOS_FrameCM(sitzung("ambos_cm.ini", "CASEMANAGER")));
    aufEdt(frame::setMenuActive);
    projekteAnlegenUndBearbeiten(frame);
  }

  /**
   * ein Projekt der IV-Verwaltung ist ein IV-Projekt; danach bietet die Verwaltung zu ihm
   * aequivalente Sitzungstypen und den dynamischen Ablauf an, und beide speichern
   */
  @Test
  void ivProjektBekommtInDerVerwaltungAequivalenteTypenUndDynamischenAblauf() {
    // The same path run from the IV administration frame; projects saved there are stored with
    // ivProjekt "J", which the check on project B confirms.
    AmbOS_FrameVerwaltungIV iv = holen(() -> new AmbOS_FrameVerwaltungIV(sitzung("ambos.ini", "IVOS-VERWALTUNG")));
    aufEdt(iv::setMenuActive);
    projekteAnlegenUndBearbeiten(iv);
    AmbOS_Projekt projekt = (AmbOS_Projekt) zeilen("PROJEKT", "PROJEKT_BEZEICHNUNG='" + name + "B'").elementAt(0);
    assertEquals("J", projekt.ivProjekt);
    fensterSchliessen();

    AmbOS_Session session = session();
    // Two session types and a test, created directly in the database with sequence numbers; each
    // delete is registered right after its insert succeeds.
    String[] typNamen = { "Erstgespraech Q" + n, "Diagnostik Q" + n };
    for (String typName : typNamen) {
      AmbOS_Sitzungstyp typ = new AmbOS_Sitzungstyp();
      typ.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
      typ.setSitzungstypName(typName);
      assertTrue(session.ds.executeCommand(typ.getInsertCmd(), session));
      weg(typ.getDeleteCmd());
    }
    AmbOS_Test test = new AmbOS_Test();
    test.setTest_nr(session.ds.getSequenceNextValue("TESTSEQ", session).intValue());
    test.setTestname("Befinden Q" + n);
    assertTrue(session.ds.executeCommand(test.getInsertCmd(), session));
    weg(test.getDeleteCmd());
    weg("DELETE FROM ZPT_AEQUIVALENT_SITZTYPEN WHERE PROJEKT_ID=" + projekt.getP_no());
    // aufgeraeumt wird rueckwaerts: erst die Ziele, dann ihre Regeln
    weg("DELETE FROM ZPT_KRIT_ABLAUFPLAN_ERG WHERE PROJEKT_NR=" + projekt.getP_no());
    weg("DELETE FROM ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL WHERE REGEL_ID IN (SELECT ID FROM ZPT_KRIT_ABLAUFPLAN_ERG WHERE PROJEKT_NR="
        + projekt.getP_no() + ")");
    // die Verwaltung, nach dem IV-Projekt gestartet
    AmbOS_Session verwaltung = sitzung("ambos.ini", "VERWALTUNG");
    verwaltung.setLogin_therapeut(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("admin"));
    verwaltung.setDienstleisterRolle("VERWALTUNG");
    AmbOS_FrameVerwaltung frame = holen(() -> new AmbOS_FrameVerwaltung(verwaltung));
    aufEdt(frame::setMenuActive);
    druecken(knopf(frame, "Projekte"));
    AmbOS_ProjektSuchenDlg suchen = warteAuf(AmbOS_ProjektSuchenDlg.class);
    zeileKlicken(suchen, "table", projekt.getID());

    druecken(knopf(suchen, "Äquivalente Sitzungstypen"));
    AmbOS_AequivalenteSitzTypenDlg aequivalent = warteAuf(AmbOS_AequivalenteSitzTypenDlg.class);
    druecken(knopf(aequivalent, "Neu..."));
    // "Neu..." opens a selection dialog for each type in turn. Inside it, the row whose column 1
    // equals the type name is selected on the event thread, and "Auswählen" confirms; the loop
    // waits for that dialog to close before expecting the next one.
    for (String typName : typNamen) {
      AmbOS_SitzTypAuswahlDlg auswahl = warteAuf(AmbOS_SitzTypAuswahlDlg.class);
      aufEdt(() -> {
        JTable t = feld(auswahl, "table");
        for (int i = 0; i < t.getRowCount(); i++) {
          if (typName.equals(t.getValueAt(i, 1))) {
            t.changeSelection(i, 1, false, false);
          }
        }
      });
      druecken(knopf(auswahl, "Auswählen"));
      warteBis(() -> !auswahl.isShowing(), "Auswahl bleibt offen");
    }
    // Choosing the two types must produce exactly one row for the project, so the pair is stored
    // together.
    warteBis(() -> zeilen("ZPT_AEQUIVALENT_SITZTYPEN", "PROJEKT_ID=" + projekt.getP_no()).size() == 1,
        "keine aequivalenten Sitzungstypen gespeichert");
    aufEdt(aequivalent::disposeZpt);

    druecken(knopf(suchen, "Dynamischer Ablauf"));
    AmbOS_DynamischenAblaufProjekt ablauf = warteAuf(AmbOS_DynamischenAblaufProjekt.class);
    // Builds one rule: item 2 of the test with criterion "> 3", target the Diagnostik type.
    // "Anfügen" adds the target and "Regel speichern" writes the rule; there must be exactly one
    // rule row and one target row linked to it.
    waehlen(ablauf, "jComboBoxTest", test.getTestname());
    text(ablauf, "jTextFieldItemNr", "2");
    waehlen(ablauf, "jComboBoxKrit", ">");
    text(ablauf, "jTextFieldAntwort", "3");
    waehlen(ablauf, "jComboBoxZiel", typNamen[1]);
    druecken(knopf(ablauf, "Anfügen"));
    druecken(knopf(ablauf, "Regel speichern"));
    warteBis(() -> zeilen("ZPT_KRIT_ABLAUFPLAN_ERG", "PROJEKT_NR=" + projekt.getP_no()).size() == 1,
        "keine Regel gespeichert");
    assertEquals(1, ((Number) session.ds.getValueObject("ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL", "COUNT(*)", session,
        "REGEL_ID IN (SELECT ID FROM ZPT_KRIT_ABLAUFPLAN_ERG WHERE PROJEKT_NR=" + projekt.getP_no() + ")")).intValue());
  }

  /** die Nachrichten an den Casemanager (Empfaenger 0) stehen in seiner Liste und lassen sich lesen */
  @Test
  void casemanagerLiestNachrichtEinesInstituts() {
    AmbOS_Session cm = sitzung("ambos_cm.ini", "CASEMANAGER");
    AmbOS_IV_Instituten institut = new AmbOS_IV_Instituten();
    // Institute ID 600000 plus the suffix, for example 600000 + 4711 = 604711; the institute is
    // found through its IV project ID, which the message carries as sender.
    institut.id = 600000 + (int) n;
    institut.institut_name = "Institut Q" + n;
    institut.ivProjekID = "IV-Q" + n;
    assertTrue(cm.ds.executeCommand(institut.getInsertCmd(), cm));
    weg(institut.getDeleteCmd());
    AmbOS_Nachricht nachricht = new AmbOS_Nachricht();
    nachricht.setNachrichtVomInstNo(institut.ivProjekID);
    nachricht.setDatum(new Date());
    nachricht.setStatus("N");
    nachricht.setBetreff("Neuer Patient Q" + n);
    nachricht.setNachricht("Bitte Termin vergeben");
    // Status "N" and sender institute are set before nachrichtSenden; the delete is registered
    // only after sending succeeds, when the message object has its ID.
    assertTrue(nachricht.nachrichtSenden(cm));
    weg(nachricht.getDeleteCmd());

    AmbOS_FrameCM frame = holen(() -> new AmbOS_FrameCM(cm));
    aufEdt(frame::setMenuActive);
    druecken(knopf(frame, "Nachrichten"));
    AmbOS_NachrichtenDlg liste = warteAuf(AmbOS_NachrichtenDlg.class);
    // der Doppelklick oeffnet die Nachricht modal
    spaeter(() -> {
      // Finds the row whose model column 0 equals the message ID, selects it, and dispatches a
      // MOUSE_CLICKED event with a click count of 2 at the top-left corner of column 3, which the
      // table handles as a double click.
      JTable t = liste.table;
      for (int zeile = 0; zeile < t.getRowCount(); zeile++) {
        if (Integer.valueOf(nachricht.getId()).equals(t.getModel().getValueAt(zeile, 0))) {
          t.changeSelection(zeile, 3, false, false);
          Rectangle r = t.getCellRect(zeile, 3, true);
          t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x, r.y, 2, false));
        }
      }
    });
    AmbOS_Output_Dialog lesen = warteAuf(AmbOS_Output_Dialog.class);
    String text = holen(() -> ((JTextArea) feld(lesen, "jTextArea1")).getText());
    // The text shown starts with the sender line built from the institute name and ends with the
    // message body.
    assertTrue(text.startsWith("Von " + institut.institut_name), text);
    assertTrue(text.endsWith("Bitte Termin vergeben"), text);
  }
}
