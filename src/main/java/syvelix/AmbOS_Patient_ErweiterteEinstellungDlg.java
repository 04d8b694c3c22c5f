/*
 * A modal Swing dialog that shows and edits the extended settings of one patient: location, video
 * consent for research and teaching, rate per session, IV and insurance numbers, therapy phase,
 * project memberships and service-provider assignments per role. The constructor runs jbInit,
 * which lays out the components with absolute bounds and then calls init to fill them from the
 * patient and AmbOS_Session.smallTableDict. It then calls kontingentInfo and starts a background
 * thread for the session summary. Saving runs setObjektAttributes, setDienstLeisterRollenVec,
 * speicherDienstleister and assignedProjekte in that order, then closes the dialog. Provider
 * checkboxes are merged into allDienstleister each time the role combo changes.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_TherapieZustand;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Works directly on the patient object passed in, so changes copied back by setObjektAttributes
 * are visible to the caller even before anything is persisted.
 */
public class AmbOS_Patient_ErweiterteEinstellungDlg extends AmbOS_Dialog {
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel14 = new JLabel();

  private JLabel jLabel17 = new JLabel();
  private JLabel jLabel18 = new JLabel();
  private TherOS_JTextfield jTextFieldSatzProSitz = new TherOS_JTextfield(10);
  private TherOS_JTextfieldDatum jTextFieldBewildatum = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldAntragStellDatum = new TherOS_JTextfieldDatum();

  private TherOS_JComboBox jComboBoxVideoF = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxVideoL = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxDienstl = new TherOS_JComboBox();
  private JLabel jLabel19 = new JLabel();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
  /**
   * The patient being edited in place; never null after construction because a blank AmbOS_Patient
   * replaces a null argument.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * Snapshot from patient.copy() taken at construction; stays null when the dialog was opened
   * without a patient.
   */
  private AmbOS_Patient copy;
  /**
   * Every project from smallTableDict; row i of the project table corresponds to element i of this
   * vector.
   */
  private Vector projektVector;
  /**
   * Providers offered for the role currently shown; row i of jTableDienstleister corresponds to
   * element i, and assignedDienstleister and notAssignedDienstleister read both by that index.
   */
  private Vector diestlVec;
  private JLabel jLabelProjekt = new JLabel();
  private JScrollPane jScrollPaneProjekt = new JScrollPane();
  private TherOS_Table jTableProjekte = null;
  private TherOS_Table jTableDienstleister = null;
  private TherOS_TableModel tableModelProjekte;
  private TherOS_TableModel tableModelDienstleister;
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel25 = new JLabel();
  private JLabel jLabel26 = new JLabel();
  private JLabel jLabel27 = new JLabel();
  private XYLayout xYLayout3 = new XYLayout();
  private XYLayout xYLayout4 = new XYLayout();
  private XYLayout xYLayout5 = new XYLayout();
  private TherOS_JPanel jPanel6 = new TherOS_JPanel();
  private XYLayout xYLayout6 = new XYLayout();
  /**
   * All roles from smallTableDict; when it is empty, the provider combo, table and label are never
   * added to the dialog.
   */
  private Vector rollenRaletedToPatient;
  private JLabel jLabel116 = new JLabel();
  private JScrollPane jScrollPaneDienstleister = new JScrollPane();
  private TherOS_JTextfield jTextFieldVF = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldVL = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldSex = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldAbrechnung = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldFS = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldTherapeut = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldSupervisor = new TherOS_JTextfield(32);
  private TherOS_JPanel jPanelSatzProSitzung = new TherOS_JPanel();
  /**
   * Holds the number and name of the role whose providers the table currently shows; the assigned
   * and not-assigned lists stamp this number on every pair they build.
   */
  private AmbOS_Rollen rollenObject;
  /**
   * Working list of client/provider/role pairs handed to speicherDienstleister on save; init makes
   * it the very same Vector object as allreadyassigned, so additions and removals show up in both.
   */
  private Vector allDienstleister = new Vector();
  /**
   * Pairs loaded from the patient in init; setDienstLeisterRollenVec reads it to decide which
   * provider rows start ticked.
   */
  private Vector allreadyassigned;
  private JLabel jLabelKKa = new JLabel();
  private JLabel KrankenKasseLabel = new JLabel();
  private AmbOS_MainFrame parentDlg;
  private TherOS_Crypt therOS_Crypt = null;
  private JButton jButtonBewill = new JButton();
  private JButton jButtonScheine = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JTextfield jTextFieldIV_FallNr = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldIVPatientNr = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldVersichNr = new TherOS_JTextfield(32);

  private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldThPase = new TherOS_JTextfield(32);
  /**
   * When true, the save, approvals and certificates buttons are never added and the data fields
   * are made non-editable.
   */
  private boolean isReadOnly = false;
  private JButton jButtonChangeThPase = new JButton();
  private JButton jButtonStandOrtAendern = new JButton();
  private TherOS_JPanel cp = new TherOS_JPanel();
  private TherOS_JButtonErstellen jButtonNotizen = null;
  private JScrollPane jScrollPaneKontigentInfo = null;
  private JScrollPane jScrollPaneZusammenFassung = null;

  /**
   * Constructor for opening from another dialog; leaves parentDlg null.
   */
  public AmbOS_Patient_ErweiterteEinstellungDlg(AmbOS_Dialog parent, String title, AmbOS_Patient patient, boolean readOnly) {
    super(parent, title, true);
    // Without a patient the dialog edits a fresh AmbOS_Patient, and copy stays null.
    if (patient != null) {
      selectedPatient = patient;
      copy = patient.copy();
    }
    else selectedPatient = new AmbOS_Patient();
    isReadOnly = readOnly;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Constructor for opening from the main frame; it also stores that frame in parentDlg.
   */
  public AmbOS_Patient_ErweiterteEinstellungDlg(AmbOS_MainFrame parent,
                                                String title, AmbOS_Patient patient, boolean readOnly) {
    super(parent, title, true);
    if (patient != null) {
      selectedPatient = patient;
      copy = patient.copy();
    }
    else selectedPatient = new AmbOS_Patient();
    this.parentDlg = parent;
    isReadOnly = readOnly;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the whole UI and must run before anything else, because init, kontingentInfo and the
   * background summary all fill components created or added here. Conditional additions depend on
   * the patient (IV status, Elefant number), the role list and isReadOnly.
   */
  private void jbInit() throws Exception {
    therOS_Crypt = new TherOS_Crypt();
    this.setSize(new Dimension(701, 666));
    // A null layout means every component added to cp needs explicit bounds; anything without
    // setBounds has zero size and stays invisible.
    cp.setLayout(null);
    this.setContentPane(cp);
    // The title shows the patient number in parentheses before the name, e.g. "Patient: (42)
    // Muster".
    this.setTitle("Patient: (" + selectedPatient.getPatient_nr() + ") " + selectedPatient.getName());
    jLabel8.setText("Videoerlaubnis:");
    jLabel8.setFont(new Font("Dialog", 1, 14));
    jLabel10.setText("Th.Phase");
    jLabel10.setBounds(new Rectangle(375, 295, 80, 25));
    jLabel10.setFont(new Font("Dialog", 1, 14));
    jLabel14.setText("Satz pro Sitzung:");
    jLabel14.setBounds(new Rectangle(0, 5, 125, 25));
    jLabel14.setFont(new Font("Dialog", 1, 14));
    jLabel17.setText("Lehre:");
    jLabel17.setFont(new Font("Dialog", 1, 14));
    jLabel18.setText("Bewill. Datum:");
    jLabel18.setBounds(new Rectangle(375, 80, 120, 25));
    jLabel18.setFont(new Font("Dialog", 1, 14));
    jTextFieldSatzProSitz.setBounds(new Rectangle(184, 5, 115, 25));
    jTextFieldSatzProSitz.setFont(new Font("Dialog", 1, 14));
    jTextFieldBewildatum.setBounds(new Rectangle(560, 80, 120, 25));
    jTextFieldBewildatum.setFont(new Font("Dialog", 1, 14));
    jTextFieldFS.setFont(new Font("Dialog", 1, 14));
    jTextFieldAbrechnung.setFont(new Font("Dialog", 1, 14));
    jTextFieldSex.setFont(new Font("Dialog", 1, 14));
    jTextFieldTherapeut.setFont(new Font("Dialog", 1, 14));
    jTextFieldSupervisor.setFont(new Font("Dialog", 1, 14));
    jPanelSatzProSitzung.setBounds(new Rectangle(375, 250, 305, 40));
    jPanelSatzProSitzung.setLayout(null);
    jLabelKKa.setText("KKasse:");
    jLabelKKa.setFont(new Font("Dialog", 1, 14));
    jLabelKKa.setBounds(new Rectangle(755, 230, 60, 25));
    KrankenKasseLabel.setFont(new Font("Dialog", 1, 14));
    KrankenKasseLabel.setBounds(new Rectangle(820, 230, 240, 25));
    KrankenKasseLabel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jTextFieldSupervisor.setBounds(new Rectangle(505, 305, 200, 30));
    jComboBoxStandOrt.setBounds(new Rectangle(80, 15, 200, 25));
    jComboBoxStandOrt.setFont(new Font("Dialog", 1, 14));
    jButtonBewill.setText("Bewilligungen");
    jButtonBewill.setBounds(new Rectangle(545, 110, 135, 30));
    jButtonBewill.setFont(new Font("Dialog", 1, 14));
    jButtonBewill.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBewill_actionPerformed(e);
      }
    });
    jButtonScheine.setText("Scheine");
    jButtonScheine.setBounds(new Rectangle(375, 110, 155, 30));
    jButtonScheine.setFont(new Font("Dialog", 1, 14));
    jButtonScheine.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonScheine_actionPerformed(e);
      }
    });
    jTextFieldThPase.setBounds(new Rectangle(450, 295, 185, 25));
    jTextFieldThPase.setEditable(false);
    jTextFieldThPase.setFont(new Font("Dialog", 1, 14));
    jButtonChangeThPase.setText("...");
    jButtonChangeThPase.setBounds(new Rectangle(640, 295, 40, 25));
    jButtonChangeThPase.setFont(new Font("Dialog", 1, 14));
    jButtonChangeThPase.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChangeThPase_actionPerformed(e);
      }
    });
    jButtonStandOrtAendern.setText("Ändern");
    jButtonStandOrtAendern.setBounds(new Rectangle(285, 15, 80, 25));
    jButtonStandOrtAendern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonStandOrtAendern_actionPerformed(e);
      }
    });
    jLabel1.setText("Mandant:");
    jLabel1.setBounds(new Rectangle(10, 15, 95, 25));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jLabel2.setText("Versch. Nr.");
    jLabel2.setBounds(new Rectangle(375, 335, 90, 25));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jTextFieldVersichNr.setBounds(new Rectangle(475, 335, 205, 25));
    jTextFieldVersichNr.setFont(new Font("Dialog", 1, 14));
    jLabel3.setText("IV-Fall Nr.");
    jLabel3.setBounds(new Rectangle(10, 311, 80, 25));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jLabel4.setText("IV-Patient Nr.");
    jLabel4.setBounds(new Rectangle(10, 346, 100, 25));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jTextFieldIV_FallNr.setBounds(new Rectangle(115, 311, 200, 25));
    jTextFieldIV_FallNr.setFont(new Font("Dialog", 1, 14));
    jTextFieldIVPatientNr.setBounds(new Rectangle(115, 346, 200, 25));
    jTextFieldIVPatientNr.setFont(new Font("Dialog", 1, 14));
    jTextFieldVF.setFont(new Font("Dialog", 1, 14));
    jTextFieldVL.setFont(new Font("Dialog", 1, 14));
    jLabel19.setText("Forschung:");
    jLabel19.setFont(new Font("Dialog", 1, 14));
    jButtonSpeichern.setText("Zwischen speichern");
    jButtonSpeichern.setBounds(new Rectangle(12, 573, 225, 35));
    jButtonSpeichern.setFont(new Font("Dialog", 1, 14));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Zurück");
    jButtonAbbrechen.setFont(new Font("Dialog", 1, 14));
    jButtonAbbrechen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jLabelProjekt.setText("Projekte:");
    jLabelProjekt.setBounds(new Rectangle(375, 395, 75, 25));
    jLabelProjekt.setFont(new Font("Dialog", 1, 14));
    jScrollPaneProjekt.setBounds(new Rectangle(375, 425, 305, 110));
    jScrollPaneProjekt.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    jLabel25.setText("Letzte Änderung am:");
    jLabel25.setBounds(new Rectangle(375, 15, 155, 25));
    jLabel25.setFont(new Font("Dialog", 1, 14));
    jLabel26.setText("Letzte Änderung:");
    jLabel26.setBounds(new Rectangle(560, 15, 120, 25));
    jLabel26.setFont(new Font("Dialog", 1, 14));
    jLabel26.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    jLabel27.setText("Antragsstellungsdatum:");
    jLabel27.setBounds(new Rectangle(375, 55, 180, 25));
    jLabel27.setFont(new Font("Dialog", 1, 14));
    jTextFieldAntragStellDatum.setBounds(new Rectangle(560, 55, 120, 25));
    jTextFieldAntragStellDatum.setFont(new Font("Dialog", 1, 14));

    // The listener is registered before init fills the combo, so a selection change caused there
    // already rebuilds the provider table.
    jComboBoxDienstl.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxDienstl_itemStateChanged(e);
      }
    });
    jPanel6.setBounds(new Rectangle(10, 60, 305, 110));
    jPanel6.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    jPanel6.setLayout(xYLayout6);
    jLabel116.setText("Dienstleister:");
    jLabel116.setBounds(new Rectangle(10, 395, 145, 25));
    jLabel116.setFont(new Font("Dialog", 1, 14));
    jScrollPaneDienstleister.setBounds(new Rectangle(10, 425, 345, 110));
    jPanel6.add(jLabel8,
                new XYConstraints(0, 0, 120, 25));
    jPanel6.add(jLabel19,
                new XYConstraints(0, 30, 80, 30));
    jPanel6.add(jLabel17, new XYConstraints(0, 70, 50, 30));
    jPanel6.add(jComboBoxVideoF,
                new XYConstraints(105, 25, 195, 30));
    jPanel6.add(jComboBoxVideoL,
                new XYConstraints(105, 65, 195, 30));
    jPanelSatzProSitzung.add(jTextFieldSatzProSitz, null);
    jPanelSatzProSitzung.add(jLabel14, null);
    // The IV number fields and labels are placed only for IV patients, but init and
    // setObjektAttributes still fill and parse them for everyone.
    if (selectedPatient.istIvPatient(session)) {
      cp.add(jTextFieldIVPatientNr, null);
      cp.add(jTextFieldIV_FallNr, null);
      cp.add(jLabel4, null);
      cp.add(jLabel3, null);
    }
    cp.add(jButtonChangeThPase, null);
    cp.add(jTextFieldVersichNr, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldThPase, null);
    cp.add(jPanelSatzProSitzung, null);
    cp.add(jPanel6, null);
    cp.add(jTextFieldAntragStellDatum, null);
    cp.add(jLabel27, null);
    cp.add(jLabel26, null);
    cp.add(jLabel25, null);
    jPanelSatzProSitzung.setVisible(true);
    jPanelSatzProSitzung.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

    cp.add(jTextFieldBewildatum, null);
    cp.add(jLabel18, null);
    cp.add(jLabel10, null);
    cp.add(jComboBoxStandOrt, null);

    jComboBoxDienstl.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldBewildatum.setEditable(false);
    jTextFieldAntragStellDatum.setEditable(false);
    rollenRaletedToPatient = AmbOS_Session.smallTableDict.getRollenVec();
    // Provider editing is offered only when at least one role exists.
    if (rollenRaletedToPatient.size() > 0) {
      cp.add(jComboBoxDienstl, null);
      cp.add(jScrollPaneDienstleister, null);
      cp.add(jLabel116, null);
    }
    // In editable mode the save, approvals and certificates buttons are added; the back button is
    // added in both modes below.
    if (!isReadOnly) {
      cp.add(jButtonBewill, null);
      cp.add(jButtonScheine, null);
      cp.add(jButtonSpeichern, null);
      jButtonAbbrechen.setText("Zurück");
    }
    else {
      // Read-only mode only stops typing; the project and provider tables built later keep their
      // editable checkbox column.
      jTextFieldIV_FallNr.setEditable(false);
      jTextFieldIVPatientNr.setEditable(false);
      jTextFieldVersichNr.setEditable(false);
      jComboBoxStandOrt.setEditable(false);
      jTextFieldThPase.setEditable(false);
      jTextFieldSatzProSitz.setEditable(false);
      jTextFieldBewildatum.setEditable(false);
      jTextFieldAntragStellDatum.setEditable(false);

    }
    cp.add(jButtonAbbrechen, null);

    // Loaded here and again in init; init uses its size to decide whether a project table is
    // built.
    projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
    cp.add(jScrollPaneProjekt, null);
    cp.add(jLabelProjekt, null);
    // The order of these three items fixes the index used by setSelectedIndex in init and the text
    // mapping in setObjektAttributes: 0 not yet entered, 1 no, 2 yes.
    jComboBoxVideoF.addItem("Noch nicht eingetragen");
    jComboBoxVideoF.addItem("Nein");
    jComboBoxVideoF.addItem("Ja");

    jComboBoxVideoL.addItem("Noch nicht eingetragen");
    jComboBoxVideoL.addItem("Nein");
    jComboBoxVideoL.addItem("Ja");

    jComboBoxDienstl.setBounds(new Rectangle(155, 395, 200, 25));
    jComboBoxVideoF.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxVideoL.setFont(new java.awt.Font("Dialog", 1, 14));

    jButtonAbbrechen.setBounds(new Rectangle(451, 573, 225, 35));
    jPanelSatzProSitzung.setVisible(true);

    // A non-zero Elefant number locks the location combo; the only way to unlock it is the extra
    // change button, which clears that number first.
    if (selectedPatient.getElefant_nr() != 0) {
      jComboBoxStandOrt.setEnabled(false);
      cp.add(jButtonStandOrtAendern, null);
    }
    // The notes button is added in read-only mode as well.
    cp.add(getJButtonNotizen(), null);
    cp.add(getJScrollPaneKontingent(), null);
    cp.add(getJScrollPaneZusammenFassung(), null);
    // init must run before kontingentInfo and the summary thread; it also sets rollenObject and
    // allreadyassigned, which the provider combo listener needs.
    init();
    kontingentInfo();
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!");
    // Build the session summary in the background while the wait box is shown
    Thread datenEinlesen = new Thread() {
      public void run() {
        zusammenFassung();
        // The wait box is closed only after the summary table has been placed; if zusammenFassung
        // throws, stop is never reached.
        waitMessageBox.stop();
      }
    };
    // The thread starts and jbInit returns at once; the summary table may appear after the dialog
    // becomes visible.
    datenEinlesen.start();
  }

  /**
   * Fills the quota table with one row per billing code from the patient's approvals: the code,
   * the approved count, and the remaining count after subtracting sessions already held for that
   * code.
   */
  public void kontingentInfo() {
    Vector rowData = new Vector();
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Bewilligt");
    columnNames.add("Rest");
    Hashtable bewilHash = selectedPatient.getBewilligungenDic(session);
    // Rows follow Hashtable enumeration order, so they have no defined sort order.
    Enumeration eKeys = bewilHash.keys();
    while (eKeys.hasMoreElements()) {
      Vector colData = new Vector();
      String abrechZiffer = (String) eKeys.nextElement();
      Integer bewilStd = (Integer) bewilHash.get(abrechZiffer);
      colData.add(abrechZiffer);
      colData.add(bewilStd);
      int anzahlSitz = selectedPatient.getAnzalSitzungenBezogenAufAbrechZiffer(session, abrechZiffer);

      // Remaining equals approved minus used; e.g. 25 approved with 7 sessions held gives 18, and
      // overuse shows as a negative number.
      colData.add(new Integer(bewilStd.intValue() - anzahlSitz));
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    TherOS_Table table = new TherOS_Table(tableModel, false);
    jScrollPaneKontigentInfo.getViewport().add(table, null);
  }

  /**
   * Builds the sorted summary of held sessions, one row per session type with its hour count, and
   * wraps the model in the sorter stored in therOS_TableSorter.
   */
  private void zusammenFassung() {

    // Takes the previous summary table out of the viewport so that a repeated call replaces it
    // instead of stacking tables.
    if (table != null) jScrollPaneZusammenFassung.getViewport().remove(table);
    Vector columnNamesV = new Vector();
    columnNamesV.add("Sitzungen");
    columnNamesV.add("Stunden-Anzahl");
    Vector rowData = new Vector();
    Hashtable zusammenFassung = selectedPatient.zusammenfassungVonStattGefSitz(session);
    Vector v = new Vector(zusammenFassung.keySet());
    // Keys are sorted in natural order, so they must be mutually comparable, e.g. all strings.
    Collections.sort(v);
    for (int i = 0; i < v.size(); i++) {
      Object sitzTyp = v.elementAt(i);
      Integer std = (Integer) zusammenFassung.get(sitzTyp);
      Vector colData = new Vector();
      colData.add(sitzTyp);
      // Hours are stored as text, not as Integer values.
      colData.add(std.toString());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    jScrollPaneZusammenFassung.getViewport().add(table, null);
  }

  /**
   * Loads the patient's data into every field and builds the project table. It runs once from
   * jbInit, after all components exist.
   */
  public void init() {
    // rollenObject and allreadyassigned are set first because the provider combo listener reads
    // both as soon as a role becomes selected below.
    rollenObject = new AmbOS_Rollen();
    allreadyassigned = selectedPatient.getDienstleisterNrVec(session);
    // Assignment, not a copy: both fields now name the same Vector.
    allDienstleister = allreadyassigned;

    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    for (int i = 0; i < standOrteVec.size(); i++) {
      AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
      // The "-Alle-" entry is left out of the normal choices.
      if (!standOrt.getStandort().equals("-Alle-")) {
        jComboBoxStandOrt.addItem(standOrt.getStandort());
      }
    }
    // "-Alle-" is added back only when it is already the patient's location, so setSelectedItem
    // below still finds it.
    if (selectedPatient.getStandort().equals("-Alle-")) {
      jComboBoxStandOrt.addItem("-Alle-");
    }
    jComboBoxStandOrt.setSelectedItem(selectedPatient.getStandort());

    for (int i = 0; i < rollenRaletedToPatient.size(); i++) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) rollenRaletedToPatient.elementAt(i);
      // Only provider roles are offered, and the roles PATIENT and THERAPEUT are left out.
      if (rolle.istDienstleister() &&
          !rolle.getRolle().equals("PATIENT") && !rolle.getRolle().equals("THERAPEUT"))
        jComboBoxDienstl.addItem(rolle.getRolle());
    }
    // The stored indexes must fit the three entries added in jbInit; JComboBox.setSelectedIndex
    // throws IllegalArgumentException for values outside -1..2.
    jComboBoxVideoF.setSelectedIndex(selectedPatient.getVideiFSelIndex());
    jComboBoxVideoL.setSelectedIndex(selectedPatient.getVideiLSelIndex());

    Integer anzahlSitungen = new Integer(selectedPatient.getAnzahlPatientSitzungen(session));
    Integer anzahlSitungenBez = new Integer(selectedPatient.getAnzalBezugspersonSitzungen(session));
    jLabel26.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getAenderungsdatum()));
    // Shown through convertPoint2Comma; setObjektAttributes passes the text through
    // convertComma2Point before parsing it.
    jTextFieldSatzProSitz.setText(TherOS_Format.convertPoint2Comma(selectedPatient.getSatz_sitzung().toString()));
    if (selectedPatient.getBewilligungs_datum() != null)
      jTextFieldBewildatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getBewilligungs_datum()));
    if (selectedPatient.getAntragStellungsDatum() != null)
      jTextFieldAntragStellDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getAntragStellungsDatum()));
    jTextFieldThPase.setText(selectedPatient.getThPaseString(session));
    // An unset IV number shows as "0", which parses back to 0 on save.
    jTextFieldIV_FallNr.setText(new Integer(selectedPatient.getIvFallNr()).toString());
    jTextFieldIVPatientNr.setText(new Integer(selectedPatient.getIvPatientNr()).toString());
    jTextFieldVersichNr.setText(selectedPatient.getVersichungsNr());

    projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
    // With no projects the table and its model stay null; assignedProjekte then loops over zero
    // rows and never touches the model.
    if (projektVector.size() > 0) {
      Vector columnNames = new Vector();
      columnNames.add(new String(""));
      columnNames.add(new String("Projekt-Bezeichnung"));
      Vector vec = selectedPatient.getProjekte(session);
      Vector rowData = new Vector();
      for (int i = 0; i < projektVector.size(); i++) {
        AmbOS_Projekt fProjekt = (AmbOS_Projekt) projektVector.elementAt(i);
        Vector colData = new Vector();
        boolean found = false;
        // A project row is ticked when the patient's own project list holds the same project
        // number.
        for (int j = 0; j < vec.size(); j++) {
          AmbOS_Projekt kp = (AmbOS_Projekt) vec.elementAt(j);
          if (fProjekt.getP_no() == kp.getP_no()) {
            found = true;
            break;
          }
        }
        if (found) colData.add(new Boolean(true));
        else
          colData.add(new Boolean(false));
        colData.add(fProjekt.getProjekt_bez());
        rowData.add(colData);
      }
      tableModelProjekte = new TherOS_TableModel(rowData, columnNames);
      jTableProjekte = new TherOS_Table(tableModelProjekte, false);

      // Only column 0, the membership checkbox, can be edited; the description column stays fixed.
      tableModelProjekte.setEditableColumn(0);
      jTableProjekte.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      javax.swing.table.TableColumn col0 = jTableProjekte.getColumnModel().getColumn(0);
      col0.setPreferredWidth(40);
      javax.swing.table.TableColumn col1 = jTableProjekte.getColumnModel().getColumn(1);
      col1.setPreferredWidth(245);
      jTableProjekte.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 14));
      jTableProjekte.getTableHeader().setBackground(Color.BLUE);
      jTableProjekte.getTableHeader().setForeground(Color.WHITE);
      jScrollPaneProjekt.getViewport().add(jTableProjekte, null);
      jTableProjekte.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTableProjekte.setFont(new java.awt.Font("Dialog", 1, 14));
    }
  }

  /**
   * Saves in a fixed order: validate and copy the fields, merge the visible provider table,
   * persist the providers, sync the projects, notify project staff, then close.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // On a number format error nothing is saved and the dialog stays open.
    if (!setObjektAttributes()) return;

    // This merges the ticks of the currently shown role into allDienstleister; without it, changes
    // in the last viewed table would be lost.
    setDienstLeisterRollenVec();
    selectedPatient.speicherDienstleister(allDienstleister, session);
    // Read before assignedProjekte writes anything, so it reflects the memberships as they were
    // before this save.
    Vector projekte = selectedPatient.getProjekte(session);
    Vector newProjekte = assignedProjekte();
    boolean found = false;

    for (int i = 0; i < newProjekte.size(); i++) {
      AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt) newProjekte.elementAt(i);
      found = false;
      for (int j = 0; j < projekte.size(); j++) {
        AmbOS_Projekt projekt = (AmbOS_Projekt) projekte.elementAt(j);
        if (kp.getProjekt_nr() == projekt.getP_no()) {
          found = true;
        }
      }
      // For a project that is new to the patient, each staff member of that project gets a message
      // naming the project and the patient, sent as the system user.
      if (!found) {
        AmbOS_Projekt fp = kp.getFprojekt(session);
        Vector mitarbeiterVec = fp.getAllMitarbeiter(session);
        for (int j = 0; j < mitarbeiterVec.size(); j++) {
          AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister) mitarbeiterVec.elementAt(j);
          String contant = "In Projekt: " + kp.getFprojekt(session).getName() + "\n";
          contant += ("Name: " + selectedPatient.getName() +
                      " Vorname: " + selectedPatient.getVorname());
          sendNachricht("Neuer Patient in Projekt", di.getDienstleister(session), session.getSYSTEN_BENUTZER(), contant);
        }
      }
    }
    // The dialog closes only after all writes and messages are done.
    disposeZpt();
  }

  /**
   * Closes without writing; edits already made to selectedPatient stay on that object.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Parses the three numeric fields and then copies all field values into selectedPatient,
   * returning false after an error dialog if any number is malformed. An empty field counts as 0.
   */
  boolean setObjektAttributes() {
    double satz = 0;
    int ivFallNr = 0;
    int ivPatientNr = 0;
    String felerStr = "";
    try {
      // felerStr is set just before each parse, so the error dialog names the field that failed;
      // e.g. "abc" in IV-Fall Nr. shows "Formatfehler(IV-Fall Nr.)".
      if (!jTextFieldSatzProSitz.getText().equals("")) {
        felerStr = "Formatfehler(Satz pro Sitzung)";
        satz = Double.parseDouble(TherOS_Format.convertComma2Point(jTextFieldSatzProSitz.getText()));
      }
      if (!jTextFieldIV_FallNr.getText().equals("")) {
        felerStr = "Formatfehler(IV-Fall Nr.)";
        ivFallNr = Integer.parseInt(jTextFieldIV_FallNr.getText());
      }
      if (!jTextFieldIVPatientNr.getText().equals("")) {
        felerStr = "Formatfehler(IV-Patient Nr.)";
        ivPatientNr = Integer.parseInt(jTextFieldIVPatientNr.getText());
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, felerStr, "Format-Fehler", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // All setters come after the try block, so a format error leaves the patient completely
    // unchanged.
    selectedPatient.setSatz_sitzung(satz);
    selectedPatient.setStandort( (String) jComboBoxStandOrt.getSelectedItem());
    selectedPatient.setIvFallNr(ivFallNr);
    selectedPatient.setIvPatientNr(ivPatientNr);
    selectedPatient.setVersichungsNr(jTextFieldVersichNr.getText());
    String vf = (String) jComboBoxVideoF.getSelectedItem();
    String vl = (String) jComboBoxVideoL.getSelectedItem();

    // Video consent is stored as one letter: "Noch nicht eingetragen" becomes "X", "Nein" becomes
    // "N" and "Ja" becomes "J".
    if (vf.equals("Noch nicht eingetragen"))
      selectedPatient.setVideo_forschung("X");
    else
      selectedPatient.setVideo_forschung(vf.substring(0, 1));
    if (vl.equals("Noch nicht eingetragen"))
      selectedPatient.setVideo_lehre("X");
    else
      selectedPatient.setVideo_lehre(vl.substring(0, 1));
    return true;
  }

  /**
   * Writes the project table back to the database and returns only the memberships newly inserted
   * by this call. The caller uses that result to decide who to notify.
   */
  Vector assignedProjekte() {
    // With a single project the table is ignored; the patient is inserted into the standard
    // project if missing, and the empty result means no messages are sent.
    if (session.projekteAnzahl == 1) {
      AmbOS_Projekt stProjekt = session.standardProjekt;
      if (!selectedPatient.istInProjekt(session, stProjekt.getP_no())) {
        AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
        kp.setKlient_nr(selectedPatient.getPatient_nr());
        kp.setProjekt_nr(stProjekt.getP_no());
        session.ds.executeCommand(kp.getInsertCmd(), session);
      }
      // An empty result, even when an insert was made just above.
      return new Vector();
    }
    Vector projekte = selectedPatient.getProjekte(session);
    Vector projVector = new Vector();
    boolean found = false;
    // Walks the table rows by index, relying on them matching projektVector in order.
    for (int i = 0; i < projektVector.size(); i++) {
      Boolean selected = (Boolean) tableModelProjekte.getValueAt(i, 0);
      String projektBez = (String) tableModelProjekte.getValueAt(i, 1);
      // The project number is looked up from the description shown in the row, so descriptions
      // must be distinct.
      Integer p_no = AmbOS_Session.smallTableDict.getProjektNr(projektBez);
      if (selected.booleanValue()) {
        AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
        kp.setKlient_nr(selectedPatient.getPatient_nr());
        kp.setProjekt_nr(p_no.intValue());
        found = false;
        for (int j = 0; j < projekte.size(); j++) {
          AmbOS_Projekt kp1 = (AmbOS_Projekt) projekte.elementAt(j);
          if (kp.getProjekt_nr() == kp1.getP_no()) {
            found = true;
          }
        }
        // Only projects not already held are inserted and reported, so saving twice does not
        // insert or notify twice.
        if (!found) {
          session.ds.executeCommand(kp.getInsertCmd(), session);
          projVector.add(kp);
        }
      }
      else {
        // Every unticked row issues a delete, whether or not the patient was in that project.
        AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
        kp.setKlient_nr(selectedPatient.getPatient_nr());
        kp.setProjekt_nr(p_no.intValue());
        session.ds.executeCommand(kp.getDeleteCmd(), session);
      }
    }
    return projVector;
  }

  /**
   * Builds pairs for the ticked rows of the provider table, stamped with rollenObject's role
   * number, i.e. the role the table was built for.
   */
  Vector assignedDienstleister() {
    Vector kl_dienst_rollVector = new Vector();
    for (int i = 0; i < diestlVec.size(); i++) {
      Boolean selected = (Boolean) tableModelDienstleister.getValueAt(i, 0);
      String diName = (String) tableModelDienstleister.getValueAt(i, 1);
      Integer di_no = AmbOS_Session.smallTableDict.getTherapeutNr(diName);
      // Rows whose displayed name maps to no provider number are skipped.
      if (selected.booleanValue() && di_no != null) {
        AmbOS_Klient_Dienstl_Rolle dr = new AmbOS_Klient_Dienstl_Rolle();
        dr.setKlient_nr(selectedPatient.getPatient_nr());
        dr.setDienstleister_nr(di_no.intValue());
        dr.setRollen_nr(rollenObject.getRollenNr());
        kl_dienst_rollVector.add(dr);
      }
    }
    return kl_dienst_rollVector;
  }

  /**
   * Same as assignedDienstleister but for unticked rows; setDienstLeisterRollenVec removes these
   * pairs from allDienstleister.
   */
  Vector notAssignedDienstleister() {
    Vector kl_dienst_rollVector = new Vector();
    for (int i = 0; i < diestlVec.size(); i++) {
      Boolean selected = (Boolean) tableModelDienstleister.getValueAt(i, 0);
      String diName = (String) tableModelDienstleister.getValueAt(i, 1);
      Integer di_no = AmbOS_Session.smallTableDict.getTherapeutNr(diName);
      if (!selected.booleanValue() && di_no != null) {
        AmbOS_Klient_Dienstl_Rolle dr = new AmbOS_Klient_Dienstl_Rolle();
        dr.setKlient_nr(selectedPatient.getPatient_nr());
        dr.setDienstleister_nr(di_no.intValue());
        dr.setRollen_nr(rollenObject.getRollenNr());
        kl_dienst_rollVector.add(dr);
      }
    }
    return kl_dienst_rollVector;
  }

  /**
   * Each role change first saves the old table's ticks and then shows the new role.
   */
  private void jComboBoxDienstl_itemStateChanged(ItemEvent e) {
    setDienstLeisterRollenVec();
  }

  /**
   * Merges the current provider table into allDienstleister and then rebuilds the table for the
   * role now selected in the combo. The merge runs before rollenObject is updated, so the ticks
   * are booked to the role the table was built for.
   */
  void setDienstLeisterRollenVec() {
    // Skipped on the first call, when no table exists yet.
    if (jTableDienstleister != null && jTableDienstleister.getRowCount() > 0) {
      Vector assDinst = assignedDienstleister();
      boolean found = false;

      // Ticked pairs not yet in the list are added; a pair matches on role and provider number
      // together.
      for (int i = 0; i < assDinst.size(); i++) {
        AmbOS_Klient_Dienstl_Rolle dr = (AmbOS_Klient_Dienstl_Rolle) assDinst.elementAt(i);
        found = false;
        for (int j = 0; j < allDienstleister.size(); j++) {
          AmbOS_Klient_Dienstl_Rolle dr1 = (AmbOS_Klient_Dienstl_Rolle) allDienstleister.elementAt(j);
          if (dr.getRollen_nr() == dr1.getRollen_nr() &&
              dr.getDienstleister_nr() == dr1.getDienstleister_nr()) found = true;
        }
        if (!found) allDienstleister.add(assDinst.elementAt(i));
      }
      // Unticked pairs that are in the list are removed. Example: untick provider 5 under role 2
      // and pair (5,2) leaves allDienstleister.
      Vector notAssDinst = notAssignedDienstleister();
      for (int i = 0; i < notAssDinst.size(); i++) {
        AmbOS_Klient_Dienstl_Rolle dr = (AmbOS_Klient_Dienstl_Rolle) notAssDinst.elementAt(i);
        found = false;
        AmbOS_Klient_Dienstl_Rolle dr1 = null;
        for (int j = 0; j < allDienstleister.size(); j++) {
          dr1 = (AmbOS_Klient_Dienstl_Rolle) allDienstleister.elementAt(j);
          if (dr.getRollen_nr() == dr1.getRollen_nr() &&
              dr.getDienstleister_nr() == dr1.getDienstleister_nr()) {
            found = true;
            break;
          }
        }
        // Vector.remove(Object) drops the first element equal to dr1, which is the element just
        // found.
        if (found && dr1 != null) allDienstleister.remove(dr1);
      }
      // The old table leaves the viewport before the new one is added.
      jScrollPaneDienstleister.getViewport().remove(jTableDienstleister);
    }

    Vector columnNames = new Vector();
    columnNames.add(new String(""));
    columnNames.add(new String("Dienstleister-Name"));

    // A selection with no known role number leaves the table area empty.
    String rolle = (String) jComboBoxDienstl.getSelectedItem();
    Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(rolle);
    if (rollenNr != null) {
      rollenObject.setRollenNr(rollenNr.intValue());
      rollenObject.setRolle(rolle);

      diestlVec = rollenObject.getAlleDienstleister(session);
      Vector rowData = new Vector();
      boolean found = false;
      for (int i = 0; i < diestlVec.size(); i++) {
        found = false;
        AmbOS_Dienstleister dienstObject = (AmbOS_Dienstleister) diestlVec.elementAt(i);
        AmbOS_Klient_Dienstl_Rolle klDiRl = new AmbOS_Klient_Dienstl_Rolle();
        klDiRl.setKlient_nr(selectedPatient.getPatient_nr());
        klDiRl.setDienstleister_nr(dienstObject.getTherapeut_nr());
        klDiRl.setRollen_nr(rollenNr.intValue());
        Vector colData = new Vector();
        // Ticks come from allreadyassigned, which is the same list as allDienstleister, so earlier
        // unsaved changes reappear. E.g. tick provider 5 for role 2, switch to role 3 and back,
        // and row 5 is ticked again.
        for (int j = 0; j < allreadyassigned.size(); j++) {
          AmbOS_Klient_Dienstl_Rolle klDiRlTmp = (AmbOS_Klient_Dienstl_Rolle) allreadyassigned.elementAt(j);
          if (klDiRlTmp.getDienstleister_nr() == klDiRl.getDienstleister_nr() &&
              klDiRlTmp.getRollen_nr() == klDiRl.getRollen_nr()) {
            found = true;
            break;
          }
        }
        if (found) colData.add(new Boolean(true));
        else
          colData.add(new Boolean(false));
        colData.add(dienstObject.getNameVoname());
        rowData.add(colData);
      }
      tableModelDienstleister = new TherOS_TableModel(rowData, columnNames);
      jTableDienstleister = new TherOS_Table(tableModelDienstleister, false);
      jTableDienstleister.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTableDienstleister.setFont(new java.awt.Font("Dialog", 1, 14));
      tableModelDienstleister.setEditableColumn(0);
      jTableDienstleister.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 14));
      jTableDienstleister.getTableHeader().setBackground(Color.BLUE);
      jTableDienstleister.getTableHeader().setForeground(Color.WHITE);
      javax.swing.table.TableColumn col0 = jTableDienstleister.getColumnModel().getColumn(0);
      col0.setPreferredWidth(40);
      javax.swing.table.TableColumn col1 = jTableDienstleister.getColumnModel().getColumn(1);
      col1.setPreferredWidth(245);
      jScrollPaneDienstleister.getViewport().add(jTableDienstleister, null);

    }

  }

  /**
   * Opens the approvals dialog for this patient, centred on screen.
   */
  private void jButtonBewill_actionPerformed(ActionEvent e) {
    AmbOS_Pat_BewilligungenDlg outPutDialog = new AmbOS_Pat_BewilligungenDlg(this, "", selectedPatient);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = outPutDialog.getSize();
    // getSize returns a new Dimension, so clamping changes only the centring numbers; an oversized
    // dialog is placed at (0,0).
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    // Centring example: an 800x600 dialog on a 1280x1024 screen lands at (240, 212).
    outPutDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                             (screenSize.height - dialogSize.height)
                             / 2);
    outPutDialog.visible(true);
  }

  /**
   * Opens the certificates dialog for this patient, centred on screen with the same clamping as
   * the approvals dialog.
   */
  private void jButtonScheine_actionPerformed(ActionEvent e) {
    AmbOS_Pat_ScheineDlg outPutDialog = new AmbOS_Pat_ScheineDlg(this, "", selectedPatient);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = outPutDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    outPutDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                             (screenSize.height - dialogSize.height)
                             / 2);
    outPutDialog.visible(true);
  }

  /**
   * Lets the user pick a therapy phase from the session's list and applies it to the patient and
   * the read-only phase field.
   */
  private void jButtonChangeThPase_actionPerformed(ActionEvent e) {

    Vector abbrechnungsArtVec = session.therapieZustandSuch;
    // possibleValues[0] is used as the default, so the list must not be empty, and its entries are
    // cast to String.
    Object[] possibleValues = abbrechnungsArtVec.toArray();
    String abb = (String) JOptionPane.showInputDialog(this, "Auswählen",
        "Therapiephase", JOptionPane.
        QUESTION_MESSAGE, null,
        possibleValues, possibleValues[0]);
    // Cancel returns null and "-keine-" is ignored; in both cases the phase stays as it is.
    if (abb != null && !abb.equals("-keine-")) {
      // The state is the first character of the chosen entry, and the phase id comes from the
      // entry looked up as a whole.
      selectedPatient.setZustand(abb.substring(0, 1));
      AmbOS_TherapieZustand thPase = AmbOS_Session.smallTableDict.getThPaseOb(abb);
      selectedPatient.setThPase(thPase.getId());
      jTextFieldThPase.setText(thPase.getTherapieZustand());
    }

  }

  /**
   * After a confirmation, clears the patient's Elefant number and unlocks the location combo so
   * the location can be changed.
   */
  private void jButtonStandOrtAendern_actionPerformed(ActionEvent e) {
    int retVal = JOptionPane.showConfirmDialog(this, "Es wurde eine Zuordeung für " +
                                               session.getABRECHNUNGSPROGRAMM() +
                                               " gespeichert!\n" +
                                               "Wenn Sie Mandant ändern, geht diese Zuordnung verloren.\n" +
                                               "Um Leistungen zu exportieren, müssen Sie den Patient von Abrechungspropgramm noch mal importieren!" +
                                               "Trotzdem ändern?",
                                               "Mandant ändern", JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION) {
      // Runs as soon as the user confirms, before any save, so pressing back afterwards does not
      // bring the number back.
      selectedPatient.setElefantNrNull(session);

      Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
      jComboBoxStandOrt.setEnabled(true);
      // The list is refilled without "-Alle-".
      jComboBoxStandOrt.removeAllItems();
      for (int i = 0; i < standOrteVec.size(); i++) {
        AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
        if (!standOrt.getStandort().equals("-Alle-")) {
          jComboBoxStandOrt.addItem(standOrt.getStandort());
        }
      }
      // Removing the button means the unlock can happen only once per dialog.
      cp.remove(jButtonStandOrtAendern);
    }

  }

  /**
   * This method initializes jButtonNotizen
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonNotizen() {
    // The button is created on the first call; later calls return the same instance.
    if (jButtonNotizen == null) {
      jButtonNotizen = new TherOS_JButtonErstellen();
      jButtonNotizen.setBounds(new Rectangle(249, 573, 191, 35));
      jButtonNotizen.setFont(new java.awt.Font("Dialog", 1, 14));
      jButtonNotizen.setText("Notizen");
      jButtonNotizen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          jButtonPtnNotizen_actionPerformed();
        }
      });
    }
    return jButtonNotizen;
  }

  /**
   * Opens the notes dialog for this patient with no further context and an empty list, centred
   * like the other sub-dialogs.
   */
  private void jButtonPtnNotizen_actionPerformed() {
    AmbOS_NotizenDlg dlg = new AmbOS_NotizenDlg(this, selectedPatient, null, new Vector());
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }

  /**
   * This method initializes jScrollPaneKontigentInfo
   *
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPaneKontingent() {
    // Created once with fixed bounds; kontingentInfo places its table into this pane's viewport.
    if (jScrollPaneKontigentInfo == null) {
      jScrollPaneKontigentInfo = new JScrollPane();
      jScrollPaneKontigentInfo.setBounds(new Rectangle(375, 149, 304, 88));
    }
    return jScrollPaneKontigentInfo;
  }

  /**
   * This method initializes jScrollPaneZusammenFassung
   *
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPaneZusammenFassung() {
    // Created once with fixed bounds; zusammenFassung places its table into this pane's viewport
    // and replaces it on later calls.
    if (jScrollPaneZusammenFassung == null) {
      jScrollPaneZusammenFassung = new JScrollPane();
      jScrollPaneZusammenFassung.setBounds(new Rectangle(10, 178, 305, 117));
    }
    return jScrollPaneZusammenFassung;
  }

}
