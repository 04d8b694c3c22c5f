/*
 * Shows a table of one provider's special services and lets the user enter a new one for a patient
 * found by surname. When no provider is passed, the logged-in therapist is used. Each constructor
 * sets the provider before jbInit, which places the components and calls init to build the table.
 * The entry button searches patients and, when several match, lets the user choose one. It checks
 * the logged-in therapist's role with that patient, opens the insert dialog and then runs init
 * again. The fields table and therOS_TableSorter are not declared here, and init and the PDF
 * action share them.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sonderleistung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Hospitationsdaten: die Sonderleistungen (ZPT_SONDERLEISTUNG) eines Dienstleisters, ohne
 * Dienstleister (null) die des angemeldeten. "Leistung eintragen" sucht den Patienten ueber den
 * Nachnamen und oeffnet AmbOS_InsertSonderLeistungDlg fuer eine seiner Sitzungen.
 */
public class AmbOS_ArbeitszeitenSonderleistungenDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JTextfield jTextFieldPatient = new TherOS_JTextfield(64);
  private TherOS_JButtonEditNew jButtonEintragen = new TherOS_JButtonEditNew();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  /**
   * Set once in the constructor. The title, the label, init, the PDF title and the insert dialog
   * all read it.
   */
  private AmbOS_Dienstleister dienstleister;

  public AmbOS_ArbeitszeitenSonderleistungenDlg(AmbOS_MainFrame parent, String title, boolean modal,
                                                AmbOS_Dienstleister selectedDienstleister) {
    super(parent, title, modal);
    // The fallback has to happen before jbInit, because jbInit reads dienstleister for the title
    // and the heading label.
    dienstleister = selectedDienstleister != null ? selectedDienstleister : session.getLogin_therapeut();
    // An exception while building the layout is only printed, and the constructor still returns.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_ArbeitszeitenSonderleistungenDlg(AmbOS_Dialog parent, String title, boolean modal,
                                                AmbOS_Dienstleister selectedDienstleister) {
    super(parent, title, modal);
    // Same fallback as in the frame constructor. Only the parent type differs.
    dienstleister = selectedDienstleister != null ? selectedDienstleister : session.getLogin_therapeut();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(900, 540));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, each component appears only where its setBounds rectangle puts it inside
    // the 900x540 dialog.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Hospitationsdaten von: " + dienstleister.getNameVoname());
    jLabel1.setText("Sonderleistungen von: " + dienstleister.getNameVoname());
    jLabel1.setBounds(new Rectangle(20, 15, 850, 30));
    jLabel1.setFont(new Font("Dialog", 1, 16));
    jScrollPane1.setBounds(new Rectangle(20, 55, 850, 330));
    jLabel2.setText("Patient (Nachname):");
    jLabel2.setBounds(new Rectangle(20, 400, 160, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jTextFieldPatient.setBounds(new Rectangle(180, 400, 230, 30));
    jTextFieldPatient.setFont(new Font("Dialog", 0, 14));
    jButtonEintragen.setText("Leistung eintragen");
    jButtonEintragen.setBounds(new Rectangle(420, 400, 200, 30));
    jButtonEintragen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonEintragen_actionPerformed(e);}
    });
    jButtonPrint.setBounds(new Rectangle(20, 455, 180, 30));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The anonymous listener reads therOS_TableSorter and table when the button is clicked.
        // After init has rebuilt them, the PDF is made from the new ones.
        createPdfFileFromTableSorter("Sonderleistungen von " + dienstleister.getNameVoname(), therOS_TableSorter, table, false);
      }
    });
    jButtonBack.setBounds(new Rectangle(690, 455, 180, 30));
    jButtonBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldPatient, null);
    cp.add(jButtonEintragen, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonBack, null);
    // init runs last, once every component exists, and fills the scroll pane with the table.
    init();
  }

  /**
   * Builds six columns per service: date, patient or group, session type, honorarium, credit kind
   * and duration. Each call creates a new model, sorter and table. JViewport.add replaces the
   * viewport's single view, so a repeated call swaps the old table for the new one.
   */
  void init() {
    Vector columnNamesV = new Vector();
    columnNamesV.add("Datum");
    columnNamesV.add("Patient/Gruppe");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Honorierung");
    columnNamesV.add("Anrechnung");
    columnNamesV.add("Dauer");
    Vector leistungen = dienstleister.getAlleSonderLeistungen(session, "");
    Vector rowData = new Vector();
    for (int i = 0; i < leistungen.size(); i++) {
      AmbOS_Sonderleistung sLeistung = (AmbOS_Sonderleistung) leistungen.elementAt(i);
      AmbOS_Sitzung sitzung = sLeistung.getSitzung(session);
      Vector colData = new Vector();
      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sLeistung.getLeistungsdatum()));
      // A service without a session shows "-". A session with a non-empty group name shows the
      // group, otherwise the client's name, so a group session never shows a single patient.
      if (sitzung == null)
        colData.add("-");
      else if (!sitzung.getGruppenName(session).equals(""))
        colData.add(sitzung.getGruppenName(session));
      else
        colData.add(sitzung.getKlient_nameVorname(session));
      // The type number is boxed and looked up in the shared smallTableDict, like the honorarium
      // and credit categories below.
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sLeistung.getSitzungstyp())));
      AmbOS_LeistungsHonorierungArt honorierung = AmbOS_Session.smallTableDict.getHonorierungsKatOb(sLeistung.getBehandlungStelle());
      // A missing honorarium or credit category gives an empty cell instead of a dereference of
      // null.
      colData.add(honorierung == null ? "" : honorierung.getBehandlungsStelle());
      AmbOS_LeistungsAnrechnungArt anrechnung = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(sLeistung.getAnrechnungsKat());
      colData.add(anrechnung == null ? "" : anrechnung.getAnrechnungsArt());
      // The duration is turned into text by concatenation with an empty string.
      colData.add("" + sLeistung.getDauer());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // The sorter wraps the model, and the table is built on the sorter. The sorter then receives
    // the table's header, so the header exists before it is handed over.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    // Only one row can be selected at a time.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.getViewport().add(table, null);
  }

  /**
   * Sucht den Patienten ueber den Anfang des Nachnamens (bei mehreren zur Auswahl); der angemeldete
   * Dienstleister braucht eine Rolle beim Patienten, wie in den Leistungskonten.
   */
  private void jButtonEintragen_actionPerformed(ActionEvent e) {
    // The search runs with the raw field text before the blank check below. An empty field still
    // shows the "not found" message.
    Vector patientenVec = session.getPatientVecUeberName(jTextFieldPatient.getText());
    // Blank text or no match ends here with a message, so the code below can rely on at least one
    // patient.
    if (jTextFieldPatient.getText().trim().length() == 0 || patientenVec.size() == 0) {
      JOptionPane.showMessageDialog(this, "Es wurde kein Patient gefunden");
      return;
    }
    // With exactly one match this patient is used directly, without a choice dialog.
    AmbOS_Patient selectedPatient = (AmbOS_Patient) patientenVec.elementAt(0);
    if (patientenVec.size() > 1) {
      Vector namen = new Vector();
      for (int i = 0; i < patientenVec.size(); i++)
        namen.add((i + 1) + ". " + ((AmbOS_Patient) patientenVec.elementAt(i)).getNameVorname());
      Object selectedValue = JOptionPane.showInputDialog(this, "Auswählen", "Ein Patient",
                                                         JOptionPane.INFORMATION_MESSAGE, null, namen.toArray(), namen.elementAt(0));
      // Cancelling the choice returns null, and nothing is entered.
      if (selectedValue == null)
        return;
      selectedPatient = (AmbOS_Patient) patientenVec.elementAt(namen.indexOf(selectedValue));
    }
    // The role check uses the logged-in therapist's number, not dienstleister. Even when another
    // provider's services are listed, the logged-in user needs a role with the patient.
    if (selectedPatient.getDienstleisterRollenVec(session, session.getLogin_therapeut().getTherapeut_nr()).size() == 0) {
      JOptionPane.showMessageDialog(this, "Kein Zugriff auf Patientendaten!");
      return;
    }
    // The insert dialog gets the listed provider, not necessarily the logged-in one.
    AmbOS_Dialog dlg = new AmbOS_InsertSonderLeistungDlg(this, selectedPatient, dienstleister);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // getSize returns a Dimension whose clamping only changes the computed position, not the
    // dialog's size.
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    // Centres the dialog. For example, a 1280x1024 screen and a 900x540 dialog give a location of
    // (190, 242).
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
    // Runs after visible(true) returns, so the table reads the services again from the database.
    init();
  }
}
