/*
 * Main window of the administration. After the base frame is laid out, each button either opens a
 * dialog or runs one of three local actions. listen maps a chosen title to a table name for the
 * list editor. terminBackup prints two appointment PDFs. katamneseBenachrichtigung lets the user
 * pick a katamnesis from the database and opens its notification dialog with that entry's months.
 * After login, setMenuActive shows the user's role and enables the buttons.
 */
package syvelix;

import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Katamnese;
import brilario.AmbOS_Session;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Hauptfenster der Verwaltung (VERWALTUNG): nach der Anmeldung ueber AmbOS_LoginmaskeVerwaltung
 * oeffnen die Knoepfe die Masken der Verwaltung.
 */
public class AmbOS_FrameVerwaltung extends AmbOS_MainFrame {
  /**
   * Content panel handed to anlegen and to every knopf call.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabelRolle = new JLabel();

  public AmbOS_FrameVerwaltung(AmbOS_Session session) {
    // Must come before jbInit, which reads the program name from the session for the window title.
    setSession(session);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    anlegen(cp, "AmbOS-Verwaltung", getSession().getPROGRAMM_NAME() + "-Verwaltung");
    // Placeholder until setMenuActive puts the logged-in user's role here.
    jLabelRolle.setText("--");
    jLabelRolle.setBounds(new Rectangle(40, 45, 600, 30));
    jLabelRolle.setFont(new java.awt.Font("Dialog", 1, 20));
    cp.add(jLabelRolle, null);

    knopf(cp, "Patienten suchen", 0, 0, e -> zeigen(new AmbOS_Patient_Suchen(this, "", true)));
    knopf(cp, "Neuer Patient", 0, 1, e -> zeigen(new AmbOS_Patient_Edit_Anzeige(this, "", true, null, false, true)));
    knopf(cp, "Dienstleister", 0, 2, e -> zeigen(new AmbOS_Dienstleister_Suchen(this, "", true)));
    knopf(cp, "Sitzungstypen", 0, 3, e -> zeigen(new AmbOS_SitzungstypSuchen(this, "", true)));
    knopf(cp, "Krankenkassen", 0, 4, e -> zeigen(new AmbOS_KKasse_Suchen(this, "", true)));
    knopf(cp, "Therapiegruppen", 0, 5, e -> zeigen(new AmbOS_Th_Gruppe_Suchen(this, "", true)));
    knopf(cp, "Fragebogen umdefinieren", 0, 6, e -> zeigen(new AmbOS_UmDef_Fragebogen(this, "", true)));
    knopf(cp, "Umdefinierte Fragebögen", 0, 7, e -> zeigen(new AmbOS_UmDefinierte_Fragebogen(this, "", true)));
    knopf(cp, "Abrechnung", 1, 0, e -> zeigen(new AmbOS_AbrechnungDialog(this, "", true)));
    knopf(cp, "Abrechnungen bearbeiten", 1, 1, e -> zeigen(new AmbOS_AbrechnungDialogEdit(this, "", true)));
    knopf(cp, "Leistungen exportieren", 1, 2, e -> zeigen(new AmbOS_ExportLeistungenDlg(this)));
    knopf(cp, "Patienten importieren", 1, 3, e -> zeigen(new AmbOS_Import_Patient(this)));
    knopf(cp, "Behandler importieren", 1, 4, e -> zeigen(new AmbOS_Import_Behandler(this)));
    knopf(cp, "Hausarztbriefe", 1, 5, e -> zeigen(new AmbOS_Haus_Arzt_Berief_Dlg(this, "")));
    knopf(cp, "Termin-Backup (PDF)", 1, 6, e -> terminBackup());
    knopf(cp, "Nachrichten-System", 1, 7, e -> zeigen(new AmbOS_NachrichtenSystem_Dlg(this, "", true)));
    knopf(cp, "Dokument-Formate", 2, 0, e -> zeigen(new AmbOS_Dokument_FormatDlg(this)));
    knopf(cp, "ICD-Diagnosen", 2, 1, e -> zeigen(new AmbOS_Icd_Dlg(this, "", true)));
    knopf(cp, "DSM-ICD-Zuordnung", 2, 2, e -> zeigen(new AmbOS_DSM2ICD_Dlg(this)));
    knopf(cp, "DSM-Übersetzung", 2, 3, e -> zeigen(new AmbOS_Dsm_TranslationDlg(this, "", true)));
    knopf(cp, "Katamnesen", 2, 4, e -> zeigen(new AmbOS_KatamneseDlg(this, "", true)));
    knopf(cp, "Katamnese-Benachrichtigung", 2, 5, e -> katamneseBenachrichtigung());
    knopf(cp, "Versionsinfo", 2, 6, e -> zeigen(new AmbOS_VersionsinfoAMBOS(this, "", true)));
    // These two buttons take index 8, after the 0 to 7 already used in the first two columns.
    knopf(cp, "Listen", 0, 8, e -> listen());
    knopf(cp, "Projekte", 1, 8, e -> zeigen(new AmbOS_ProjektSuchenDlg(this, "", true)));
  }

  /** die Listen der Verwaltung (Titel, Tabelle), die AmbOS_ListenDlg pflegt */
  private static final String[][] LISTEN = { { "Räume", "ZPT_TH_RAUM" }, { "Honorierungskategorien", "ZPT_BEHANDLUNGS_STELLE" },
      { "Anrechnungskategorien", "AMBOS_LEISTUNG_ANRECHNUNG" }, { "WB-Jahrgänge", "ZPT_WB_JAHRGANG" },
      { "Patientenarten", "ZPT_ABRECHNUNGSART" }, { "Therapiephasen", "ZPT_THERAPIEZUSTAND" },
      { "Vertragstypen", "ZPT_VERTRAGSTYPEN" }, { "Mandanten", "ZPT_STANDORT" },
      { "Einstellungen", "ZPT_GLOBAL_SETTINGS" }, { "Dokumentebene 1", "AMBOS_DOK_EBENE1" },
      { "Dokumentebene 2", "AMBOS_DOK_EBENE2" } };

  /** der Nutzer waehlt eine Liste, AmbOS_ListenDlg zeigt und pflegt sie */
  void listen() {
    // Titles are taken in table order, so index i of the chosen title leads back to the table name
    // in the same row of LISTEN.
    Object[] namen = new Object[LISTEN.length];
    for (int i = 0; i < namen.length; i++) {
      namen[i] = LISTEN[i][0];
    }
    // showInputDialog returns null on cancel, and the loop condition then ends at once. Choosing
    // "Mandanten", at index 7, opens AmbOS_ListenDlg for ZPT_STANDORT.
    Object auswahl = JOptionPane.showInputDialog(this, "Auswählen", "Listen", JOptionPane.INFORMATION_MESSAGE, null,
        namen, namen[0]);
    for (int i = 0; auswahl != null && i < namen.length; i++) {
      if (auswahl.equals(namen[i])) {
        zeigen(new AmbOS_ListenDlg(this, LISTEN[i][0], LISTEN[i][1]));
        return;
      }
    }
  }

  /** druckt die Termine und Sondertermine als PDF und zeigt sie */
  void terminBackup() {
    AmbOS_TerminBackup backup = new AmbOS_TerminBackup(getSession());
    // printTermine und printSonderTermine haengen ".pdf" selbst an
    sendToPrinter(backup.printTermine(AmbOS_Session.patDatenVerzeichnis + "TerminbackupEinzelTherapieSitzung"));
    // Only a non-empty returned path is passed to sendToPrinter.
    String sonder = backup.printSonderTermine(AmbOS_Session.patDatenVerzeichnis + "TerminbackupSonderSizungen");
    if (sonder.length() > 0) {
      sendToPrinter(sonder);
    }
  }

  /** Benachrichtigungen einer Katamnese (Monate aus AMBOS_KATAMNESE) */
  void katamneseBenachrichtigung() {
    // All katamnesis rows are loaded in ID order, and that order fixes the order of the offered
    // names.
    Vector katamnesen = new AmbOS_DataSource(getSession(), "AMBOS_KATAMNESE", "*", "", "order by ID").getObjectArray();
    // An empty result ends here; this also keeps namen[0] below from failing on an empty array.
    if (katamnesen.size() == 0) {
      JOptionPane.showMessageDialog(this, "Es ist keine Katamnese angelegt.");
      return;
    }
    Object[] namen = new Object[katamnesen.size()];
    for (int i = 0; i < namen.length; i++) {
      namen[i] = ((AmbOS_Katamnese) katamnesen.elementAt(i)).getName();
    }
    Object auswahl = JOptionPane.showInputDialog(this, "Auswählen", "Katamnese", JOptionPane.INFORMATION_MESSAGE, null,
        namen, namen[0]);
    // Names are compared with equals. If two entries share a name, the first one, with the lower
    // ID, is taken.
    for (int i = 0; auswahl != null && i < namen.length; i++) {
      if (auswahl.equals(namen[i])) {
        // Only the months of the chosen entry are handed to the dialog.
        zeigen(new AmbOS_Kat_VerwaltungDlg(this, "", true, ((AmbOS_Katamnese) katamnesen.elementAt(i)).getMonate()));
        return;
      }
    }
  }

  @Override
  public void setMenuActive() {
    jLabelRolle.setText(getSession().getDienstleisterRolle());
    // The role text is set before the buttons are enabled, so the label matches the logged-in
    // user.
    knoepfeFreigeben();
  }

  @Override
  public void login() {
    zeigen(new AmbOS_LoginmaskeVerwaltung(this, "", true));
  }
}
