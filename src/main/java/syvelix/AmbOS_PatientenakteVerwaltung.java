/*
 * Shows one patient's therapy schedule (Ablaufplan) as a sortable table with checkboxes, and
 * offers buttons that change the listed sessions in the database or open related patient dialogs.
 * The constructor stores the patient, the session vector and the session. jbInit then places every
 * component by absolute bounds, starts a background thread that assigns billing codes and fills
 * the quota table, and calls init() to build the schedule table from sitzungenVector. Most
 * changing handlers first resolve the clicked row to a session through setSelected(), then run SQL
 * through session.ds, then reload with updateSitzungsVec() followed by init(). The fields
 * selectedSitzung, selectRowNo, selectedLine and rectToShow carry the current selection between
 * these calls. An institute name starting with "ZPT" switches buttons, labels, columns and the row
 * renderer.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JPanelInnen;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstl_Kl_Merkmal;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_IdioTextForIndividual;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Testsession;

import com.lowagie.text.Paragraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * The dialog is modal, because the constructor passes true to super. Handlers that open further
 * dialogs therefore block until those dialogs close, and only then refresh the table.
 */
public class AmbOS_PatientenakteVerwaltung
  extends AmbOS_PatientenAkteBasis {

  private JScrollPane jScrollPane1 = new JScrollPane();

  private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
  private JButton jButtonEinfuegen = new JButton();
  private JButton jButtonEdit = new JButton();
  private TherOS_JButtonPDF jButtonAblaufplanPrint = new TherOS_JButtonPDF();
  /**
   * Maps the row number shown in column 1 (an Integer, vector index plus one) to that session's
   * sitzungs_nr as a Double. init() rebuilds it on every run. The checkbox handlers use it to find
   * checked sessions by number, whatever the current sort order is.
   */
  private Hashtable ablaufplanSitzungsNr;
  private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
  private JButton jButtonTestplanBearbeiten = new JButton();
  private JButton jButtonAddAblaufplan = new JButton();
  private JButton jButtonTestsAdd = new JButton();
  private JButton jButtonloeschenMulti = new JButton();
  /**
   * Holds the vector index of the last session whose sitzungstyp_nr is 11, found while init()
   * builds rows. It is reset to 0 on every init(). ColorRenderer colors rows up to this index
   * differently only when the value is above 0, so a type-11 session that sits only at index 0
   * causes no coloring.
   */
  private int colorGrayBisRowNr = 0;
  private JButton jButtonToNull = new JButton();
  private JButton jButtonTermin = new JButton();
  private JButton jButtonAlleGleicheSitzTyp = new JButton();
  private JButton jButtonProba = new JButton();
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JPanelInnen jPanelInnen = new TherOS_JPanelInnen();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabelSitzungTests = new JLabel();
  private JLabel jLabelAblaufPlan = new JLabel();
  private JButton jButtonStammdaten = new JButton();
  private JButton jButtonTermine = new JButton();
  private JButton jButtonRaumFreigabe = new JButton();
  private JButton jButtonDiagnose = new JButton();
  private JButton jButtonZiele = new JButton();
  private JButton jButtonHistorie = new JButton();
  private JButton jButtonPtnNotizen = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelBS = new JLabel();
  private JButton jButtonStdZF = new JButton();
  /**
   * When true, both closing the window and the "Zurück" button close the database connection of
   * the session before the dialog is disposed.
   */
  private boolean cm = false;
  /**
   * Created lazily by getJScrollPaneKontigentInfo(). kontingentInfo() dereferences it, so jbInit
   * must call the getter before it starts the loading thread.
   */
  private JScrollPane jScrollPaneKontigentInfo = null;
  private JLabel jLabel = null;
  private JButton jButton = null;


  /**
   * @param parent AmbOS_Dialog
   * @param title String
   * @param sel_patient AmbOS_Patient
   * @param s AmbOS_Session - wird nur übernommen, wenn nicht null
   * @param cm boolean - true: Datenbank-Verbindung beim Schließen beenden
   * @param ablaufplan Vector - AmbOS_Sitzung_Vec
   */
  public AmbOS_PatientenakteVerwaltung(AmbOS_Dialog parent, String title, AmbOS_Patient sel_patient, AmbOS_Session s, boolean cm,
                                       Vector ablaufplan) {
    // patient, parentDialog, sitzungenVector and cm are assigned after super() but before
    // jbInit(). This order is required, because jbInit reads patient.getName() for the title and
    // init() iterates sitzungenVector.
    super(parent, title, true);
    this.patient = sel_patient;
    this.parentDialog = parent;
    this.sitzungenVector = ablaufplan;
    this.cm = cm;
    // A null session argument leaves the field at its prior value. jbInit calls
    // session.getINSTITUT_NAME(), so the field must be non-null by the time jbInit runs.
    if (s != null) {
      this.session = s;
    }
    try {
      // An exception from jbInit is only printed. The dialog is still constructed, possibly with a
      // partial layout and no table.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /** Komponenteninitialisierung. */
  private void jbInit() throws Exception {
    // The label is created here and positioned just above the quota scroll pane created by
    // getJScrollPaneKontigentInfo (y 375 above y 406).
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(824, 375, 217, 33));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel.setText("Kontingent-Info");
    // oldWidth captures the size from before setSize below enlarges the dialog to 1075 by 750.
    Dimension dialogSize = getSize();
    oldWidth = dialogSize.width;
    width = 725;

    this.setSize(new Dimension(1075, 750));

    // The content pane uses a null layout. Every component added to it needs explicit setBounds,
    // otherwise it gets a zero size and does not show.
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);

    this.setTitle("Patientenakte von: " + this.patient.getName());
    this.setResizable(true);

    jCheckBoxCheckAll.setFont(new java.awt.Font("Dialog", 1, 14));
    // The schedule table fills the left part of the dialog up to x 805. The navigation buttons and
    // quota table sit in a right-hand column starting near x 822.
    jScrollPane1.setBounds(new Rectangle(10, 35, 795, 341));
    jButtonAbbrechen.setText("Zurück");
    jButtonAbbrechen.setBounds(new Rectangle(823, 646, 219, 30));
    jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonAbbrechen.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jButtonEinfuegen.setText("Sitzung einfügen");
    jButtonEinfuegen.setBounds(new Rectangle(495, 71, 225, 30));
    jButtonEinfuegen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonEinfuegen.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonEinfuegen_actionPerformed(e);
      }
    });
    jButtonEdit.setText("Sitzungsdaten ändern");
    jButtonEdit.setBounds(new Rectangle(255, 21, 225, 30));
    jButtonEdit.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonEdit.setToolTipText("Sitzungsdaten eingeben");
    jButtonEdit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    jButtonAblaufplanPrint.setText("PDF-Ausgabe");
    jButtonAblaufplanPrint.setBounds(new Rectangle(10, 645, 210, 30));
    jButtonAblaufplanPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonAblaufplanPrint.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPrintAblaufplan_actionPerformed(e);
      }
    });
    jCheckBoxCheckAll.setText("Alle auswählen");
    jCheckBoxCheckAll.setBounds(new Rectangle(9, 377, 165, 25));
    jCheckBoxCheckAll.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jCheckBoxCheckAll_actionPerformed(e);
      }
    });
    jButtonTestplanBearbeiten.setText("Testplan");
    jButtonTestplanBearbeiten.setBounds(new Rectangle(20, 71, 225, 30));
    jButtonTestplanBearbeiten.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonTestplanBearbeiten.setToolTipText("ausgewählte Sitzung");
    jButtonTestplanBearbeiten.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonTestplanAnzeigen_actionPerformed(e);
      }
    });
    jButtonAddAblaufplan.setText("Ablaufplan ergänzen");
    jButtonAddAblaufplan.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonAddAblaufplan.setBounds(new Rectangle(823, 591, 219, 30));
    jButtonAddAblaufplan.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonAddAblaufplan_actionPerformed(e);
      }
    });
    jButtonTestsAdd.setText("Testplan (ausg. Sitzungen)");
    jButtonTestsAdd.setBounds(new Rectangle(495, 116, 225, 30));
    jButtonTestsAdd.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonTestsAdd.setToolTipText("ausgewählte Sitzungen");
    jButtonTestsAdd.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonTestsAdd_actionPerformed(e);
      }
    });
    jButtonloeschenMulti.setText("Sitzung(en) löschen");
    jButtonloeschenMulti.setBounds(new Rectangle(495, 21, 225, 30));
    jButtonloeschenMulti.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonloeschenMulti.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonloeschenMulti_actionPerformed(e);
      }
    });
    jButtonToNull.setText("Sitzungsdaten löschen");
    jButtonToNull.setBounds(new Rectangle(255, 71, 225, 30));
    jButtonToNull.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonToNull.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonToNull_actionPerformed(e);
      }
    });
    jButtonTermin.setText("Termin vereinbaren");
    jButtonTermin.setBounds(new Rectangle(20, 21, 225, 30));
    jButtonTermin.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonTermin.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonTermin_actionPerformed(e);
      }
    });
    jButtonAlleGleicheSitzTyp.setText("Testplan (alle gl. S.Typen)");
    jButtonAlleGleicheSitzTyp.setBounds(new Rectangle(255, 116, 225, 30));
    jButtonAlleGleicheSitzTyp.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonAlleGleicheSitzTyp.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonAlleGleicheSitzTyp_actionPerformed(e);
      }
    });
    jButtonProba.setText("Probatorisch eintragen");
    jButtonProba.setBounds(new Rectangle(255, 160, 225, 30));
    jButtonProba.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonProba.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonProba_actionPerformed(e);
      }
    });
    jButtonRaumFreigabe.setText("Raum freigeben");
    jButtonRaumFreigabe.setBounds(new Rectangle(20, 117, 225, 29));
    jButtonRaumFreigabe.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonRaumFreigabe.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonRaumFreigabe_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(10, 635, 1062, 8));
    // The inner panel also has a null layout. The session buttons added to it use coordinates
    // relative to the panel, not to the dialog.
    jPanelInnen.setBounds(new Rectangle(10, 410, 796, 210));
    jPanelInnen.setLayout(null);
    jPanelInnen.setBorder(BorderFactory.createTitledBorder("Ausgewählte Sitzung"));
    // The second setBorder call replaces the first, so the light gray border is the one that
    // shows. table_mouseClicked writes the open-test status of a clicked session into this label.
    jLabelSitzungTests.setBounds(new Rectangle(179, 377, 626, 25));
    jLabelSitzungTests.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelSitzungTests.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelSitzungTests.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
    jLabelAblaufPlan.setText("Therapieablaufplan von: " + this.patient.getName());
    jLabelAblaufPlan.setBounds(new Rectangle(10, 0, 615, 30));
    jLabelAblaufPlan.setFont(new java.awt.Font("Dialog", 1, 16));
    jButtonStammdaten.setText("Stammdaten");
    jButtonStammdaten.setBounds(new Rectangle(822, 76, 225, 30));
    jButtonStammdaten.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonStammdaten.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonStammdaten_actionPerformed(e);
      }
    });
    jButtonTermine.setText("Termine");
    jButtonTermine.setBounds(new Rectangle(822, 119, 225, 30));
    jButtonTermine.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonTermine.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonTermine_actionPerformed(e);
      }
    });
    jButtonDiagnose.setText("Diagnosen");
    jButtonDiagnose.setBounds(new Rectangle(822, 163, 225, 30));
    jButtonDiagnose.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDiagnose.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonDiagnose_actionPerformed(e);
      }
    });
    jButtonZiele.setText("Therapieziele");
    jButtonZiele.setBounds(new Rectangle(822, 206, 225, 30));
    jButtonZiele.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonZiele.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonZiele_actionPerformed(e);
      }
    });
    jButtonHistorie.setText("Historie");
    jButtonHistorie.setBounds(new Rectangle(822, 249, 225, 30));
    jButtonHistorie.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonHistorie.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonHistorie_actionPerformed(e);
      }
    });
    jButtonPtnNotizen.setText("Notizen für Ptn. Akte");
    jButtonPtnNotizen.setBounds(new Rectangle(822, 293, 225, 30));
    jButtonPtnNotizen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPtnNotizen.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPtnNotizen_actionPerformed(e);
      }
    });
    jLabel1.setText("Honorierungskategorie:");
    jLabel1.setBounds(new Rectangle(822, 1, 225, 30));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelBS.setText("BS");
    jLabelBS.setBounds(new Rectangle(822, 36, 225, 30));
    jLabelBS.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonStdZF.setText("Std. Zusammenfassung");
    jButtonStdZF.setBounds(new Rectangle(822, 336, 225, 30));
    jButtonStdZF.setFont(new java.awt.Font("Dialog", 1, 14));
    jPanelInnen.add(jButtonToNull, null);
    jPanelInnen.add(jButtonEdit, null);
    jPanelInnen.add(jButtonTermin, null);
    jPanelInnen.add(jButtonTestplanBearbeiten, null);
    jPanelInnen.add(jButtonAlleGleicheSitzTyp, null);
    jPanelInnen.add(jButtonTestsAdd, null);
    jPanelInnen.add(jButtonloeschenMulti, null);
    jPanelInnen.add(jButtonEinfuegen, null);
    // getJButton() creates the session notes button on first call and returns the same instance
    // afterwards.
    jPanelInnen.add(getJButton(), null);
    jPanelInnen.add(jButtonRaumFreigabe, null);
    jButtonStdZF.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonStdZF_actionPerformed(e);
      }
    });

    // The ZPT test is a case-insensitive prefix match. Only ZPT gets the probatorisch button.
    // Otherwise jButtonRaumFreigabe is added again; Container.add first removes a component from
    // its current parent, so it appears once. Under the panel's null layout the XYConstraints are
    // not used and its earlier setBounds position applies.
    if (this.session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
      jPanelInnen.add(jButtonProba, null);
    }
    else {
      jPanelInnen.add(jButtonRaumFreigabe, new XYConstraints(15, 95, 225, 30));

    }

    // Only non-ZPT institutes see the fee category caption and the treatment site label. init()
    // fills that label with the treatment site or "--".
    if (!this.session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
      cp.add(jLabelBS, null);
      cp.add(jLabel1, null);
    }
    cp.add(jButtonStdZF, null);
    cp.add(jButtonPtnNotizen, null);
    cp.add(jButtonHistorie, null);
    cp.add(jButtonZiele, null);
    cp.add(jButtonDiagnose, null);
    cp.add(jButtonTermine, null);
    cp.add(jButtonStammdaten, null);
    cp.add(jLabelAblaufPlan, null);
    cp.add(jLabelSitzungTests, null);
    cp.add(jPanelInnen, null);
    cp.add(jSeparator1, null);
    cp.add(jCheckBoxCheckAll, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonAblaufplanPrint, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jButtonAddAblaufplan, null);
    // The getter creates the quota scroll pane here. This happens before the thread below starts,
    // which is needed because kontingentInfo() adds its table to this pane.
    cp.add(getJScrollPaneKontigentInfo(), null);
    cp.add(jLabel, null);
    // Closing the window by its frame takes the same path as the "Zurück" button, including the
    // optional connection close.
    this.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        WinClose(e);
      }
    });

    // The wait box stays up while the thread first assigns billing codes to the patient's sessions
    // and then builds the quota table. The quota table depends on those codes, so this order
    // matters. The thread stops the box at the end.
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!");
    final AmbOS_WaitMessageBoxProgBar tmpWaitMessageBox = waitMessageBox;
    final Thread datenEinlesen = new Thread() {

      public void run() {
        session.setAbrechnungsZifferBeiSitzungen(patient);
        kontingentInfo();
        tmpWaitMessageBox.stop();
      }
    };

    // The thread starts before init(), so the main table is built on the calling thread while
    // billing codes and quota data are still being read.
    datenEinlesen.start();
    init();

  }

  /**
   * Schließt den Dialog (und ggf. die Datenbank-Verbindung).
   * @param e WindowEvent
   */
  private void WinClose(WindowEvent e) {
    // Exceptions from closing the connection are swallowed. disposeZpt() runs in every case, so
    // the dialog always closes.
    if (this.cm) {
      try {
        this.session.getDbConnection().close();
        System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
      }
      catch (Exception ex) {
      }
    }
    disposeZpt();
  }

  public void logout() {
  }

  /**
   * Kontingent-Info (bewilligte und restliche Sitzungen) des Patienten
   */
  public void kontingentInfo() {
    // Builds a three-column table: billing code, approved count and remaining count. bewilHash
    // maps a billing code to the approved number of sessions. Each approval in bewilVec looks up
    // its code and then removes it from the hash. A second approval with the same code therefore
    // finds null and adds no row, so each code is listed at most once.
    Vector colData;
    Vector rowData = new Vector();
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Bewilligt");
    columnNames.add("Rest");
    AmbOS_Patient_Bewilligung patBewill;
    Hashtable bewilHash = this.patient.getBewilligungenDic(this.session);
    Vector bewilVec = this.patient.getBewilligungenVec();
    for (int i = 0; i < bewilVec.size(); i++) {
      patBewill = (AmbOS_Patient_Bewilligung) bewilVec.elementAt(i);
      patBewill.getBewillArt();
      String abrechBewil = patBewill.getBewill_ziffer(session);
      Integer bewilStd = (Integer) bewilHash.get(abrechBewil);
      bewilHash.remove(abrechBewil);
      if (bewilStd != null) {
        colData = new Vector();
        colData.add(abrechBewil);
        colData.add(bewilStd);
        // Remaining equals approved minus the sessions counted for that billing code. For example,
        // 25 approved and 7 counted gives 18. The result turns negative when more sessions than
        // approved carry the code.
        int anzahlSitz = patient.getAnzalSitzungenBezogenAufAbrechZiffer(session, abrechBewil);
        colData.add(new Integer(bewilStd.intValue() - anzahlSitz));
        rowData.add(colData);
      }
    }
    TherOS_TableModel tableModel1 = new TherOS_TableModel(rowData, columnNames);
    TherOS_Table table1 = new TherOS_Table(tableModel1, false);
    // JViewport.add sets the viewport's view and replaces any previous one. Calling kontingentInfo
    // again therefore swaps in a fresh quota table rather than stacking tables.
    this.jScrollPaneKontigentInfo.getViewport().add(table1, null);
  }

  /**
   * Reloads the schedule from the database through the patient. Handlers that change sessions call
   * this before init(), so that table rows and vector indexes describe the same data.
   */
  private void updateSitzungsVec() {
    sitzungenVector = this.patient.getAblaufplan(session);
  }

  /** Initialisierung. */
  public void init() {
    // Rebuilds the schedule table from sitzungenVector each time it runs, and then restores the
    // previous selection and scroll position. Each row holds a checkbox, the vector index plus
    // one, a per-group counter, the type name, the date, the duration, the supervisor, the
    // therapist and the planned date/time. ZPT rows add a probatorisch flag as a tenth column. The
    // width code further down assumes exactly these nine or ten columns.
    Vector colData;
    Vector rowData = new Vector();

    // hier BS setzen
    AmbOS_Dienstl_Kl_HonorierungsKat bs = this.patient.getBehandlStelle(session);
    // The treatment-site label shows "--" when the patient has no fee category, or when that
    // category has no treatment site.
    if (bs != null) {
      if (bs.getBehandlungStelle(session) != null) {
        jLabelBS.setText(bs.getBehandlungStelle(session).getBehandlungsStelle());
      }
      else {
        jLabelBS.setText("--");
      }
    }
    else {
      jLabelBS.setText("--");
    }

    // table is null on the first call and after handlers that set it to null. Otherwise the old
    // table is taken out of the viewport before a new one replaces it.
    if (table != null) {
      jScrollPane1.getViewport().remove(table);
    }
    projVecPatient = patient.getProjekte(session);
    // A new map is created on every rebuild, so row numbers from an earlier table never resolve to
    // sessions here.
    ablaufplanSitzungsNr = new Hashtable();
    if (table != null) {
      jScrollPane1.getViewport().remove(table);
    }
    AmbOS_Sitzung aktSitzung;
    AmbOS_Sitzungstyp sitzTyp;
    int i = 0;
    columnNamesV = AmbOS_Sitzung.getColsNamesVerwalt(session);

    // kein Ablaufplan mehr vorhanden: Kennzeichen am Patienten zurücksetzen
    if (this.sitzungenVector.size() == 0) {
      AmbOS_Patient copy = this.patient.copy();
      this.patient.setAblaufplanVorhanden("N");
      session.ds.executeCommand(this.patient.getUpdateCmd(copy), session);
    }

    int aufteilung = 1;
    Hashtable sitzungsTypenZaehlung = new Hashtable();
    AmbOS_Sitzung vorigeSitzung = null;
    Integer value = null;
    colorGrayBisRowNr = 0;
    // Sessions whose type cannot be resolved get no row and no map entry, but i still advances.
    // The shown row numbers then skip; with no type at index 2 the rows read 1, 2, 4.
    // vorigeSitzung also stays on the last session that was shown.
    for (i = 0; i < this.sitzungenVector.size(); i++) {
      aufteilung = 1;
      aktSitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(i);
      sitzTyp = aktSitzung.getSitzungsTyp(session);

      if (sitzTyp != null) {
        ablaufplanSitzungsNr.put(new Integer(i + 1), new Double(aktSitzung.getSitzungs_nr()));
        colData = new Vector();
        colData.add(new Boolean(false));
        // Column 1 holds the vector index plus one as a String. setSelected, table_mouseClicked
        // and the checkbox handlers parse it back, which keeps the row-to-session link correct
        // after sorting.
        colData.add(new Integer(i + 1).toString());
        // Because the loop overwrites the value on each match, the last type-11 index in the
        // vector wins.
        if (aktSitzung.getSitzungstyp_nr() == 11) {
          colorGrayBisRowNr = i;
        }

        // Counted session types are numbered per level-2 group name. sitzungsTypenZaehlung stores
        // the next number to hand out. The first session of group G stores 2 and shows 1; the next
        // one reads 2, stores 3 and shows 2.
        if (sitzTyp.istMitZaelung(session)) {
          // Teilsitzung: gleiches Datum wie die vorige Sitzung
          if (vorigeSitzung != null && aktSitzung.getDatum().equals(vorigeSitzung.getDatum())) {

            // A session on the same date as the previous shown session, with an equivalent type,
            // checked in either direction, repeats the previous number with an "a" suffix, for
            // example "3a". The group counter does not advance. value still holds the number given
            // to the latest counted session.
            AmbOS_Sitzungstyp sitzTypVorigeSitzung = vorigeSitzung.getSitzungsTyp(session);
            // vorige Sitzung ist gleichwertig oder äquivalent zu dieser Sitzung
            if (sitzTypVorigeSitzung.sindAequivaletSitztypen(this.session, sitzTyp.getSitzTypNr())) {
              // ist Teilsitzung von der vorigen Sitzung
              colData.add(value.toString() + "a");
            }
            else if (sitzTyp.sindAequivaletSitztypen(this.session, sitzTypVorigeSitzung.getSitzTypNr())) {
              colData.add(value.toString() + "a");
            }
            else {
              // nächste Sitzung mit neuer Nr.
              value = (Integer) sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
              // A same-day session whose type is not equivalent to the previous one draws its own
              // next number from its group, just like a session on a new date.
              if (value == null) {
                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
                value = new Integer(1);
              }
              else {
                sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
              }
              colData.add(value);

            }
          }
          else {
            value = (Integer) sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
            if (value == null) {
              sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
              value = new Integer(1);
            }
            else {
              sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
            }
            colData.add(value);
          }
        }
        else {
          // Sitzungstyp ohne Zählung
          colData.add("X");
        }
        colData.add(aktSitzung.getSitzungstypName(session));
        // The date is shown only when it lies before TherOS_Format.getDateForAblaufPlan(). Later
        // dates show as "--". jButtonToNull relies on this by moving a reset session to the day
        // after that date.
        if (aktSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
          colData.add(aktSitzung.getDatumString());
        }
        else {
          colData.add("--");
        }
        // A duration of 0 shows as "--", so cleared sessions display no length.
        if (aktSitzung.getDauer() != 0) {
          Integer dauer = new Integer(aktSitzung.getDauer());
          colData.add(dauer.toString());
        }
        else {
          colData.add("--");
        }
        AmbOS_Dienstleister di;

        session.smallTableDict.getTherapeutNameVorname(new Integer(aktSitzung.getSupervisor_nr()));

        // The supervisor name comes from the smallTableDict lookup by supervisor_nr. The therapist
        // cell stays empty when the session has no therapist.
        colData.add(session.smallTableDict.getTherapeutNameVorname(new Integer(aktSitzung.getSupervisor_nr())));
        di = aktSitzung.getTherapeut(session);
        if (di != null) {
          colData.add(di.getNameVoname());
        }
        else {
          colData.add("");
        }

        System.out.println(TherOS_Format.dateToDateAndTimeStringToShow(aktSitzung.getDatum_geplant()));
        // Column 8 holds the planned date and time. jButtonTermin_actionPerformed overwrites this
        // cell, and column 5, in place after an appointment is made.
        colData.add(TherOS_Format.dateToDateAndTimeStringToShow(aktSitzung.getDatum_geplant()));

        // Only ZPT rows get this tenth cell. The ZPT branch of the width setup addresses column 9,
        // which only exists because of it.
        if (this.session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
          colData.add(new Boolean(aktSitzung.getProbatorischBol(session)));
        }

        rowData.add(colData);
        // vorigeSitzung moves only for rows that were actually added. Same-date matching therefore
        // compares against the last shown session.
        vorigeSitzung = aktSitzung;
      }
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // The sorter wraps the model and receives the table header, so clicking a header re-sorts.
    // Handlers read row values through therOS_TableSorter, not through the raw model.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    // Column 0, the checkbox column, is handed to setEditableColumn. This is the column
    // jCheckBoxCheckAll sets and the multi-session handlers read.
    tableModel.setEditableColumn(0);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn col;

    // Only one row can be selected. Actions on several sessions use the checkboxes in column 0
    // instead.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    if (this.session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
      col = table.getColumnModel().getColumn(0);
      col.setPreferredWidth(30);
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(40);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(30);
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(180);
      col = table.getColumnModel().getColumn(4);
      col.setPreferredWidth(100);
      col = table.getColumnModel().getColumn(5);
      col.setPreferredWidth(50);
      col = table.getColumnModel().getColumn(6);
      col.setPreferredWidth(100);
      col = table.getColumnModel().getColumn(7);
      col.setPreferredWidth(120);
      col = table.getColumnModel().getColumn(8);
      col.setPreferredWidth(140);
      col = table.getColumnModel().getColumn(9);
      col.setPreferredWidth(40);

    }
    else {
      col = table.getColumnModel().getColumn(0);
      col.setPreferredWidth(30);
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(30);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(30);
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(180);
      col = table.getColumnModel().getColumn(4);
      col.setPreferredWidth(100);
      col = table.getColumnModel().getColumn(5);
      col.setPreferredWidth(50);
      col = table.getColumnModel().getColumn(6);
      col.setPreferredWidth(100);
      col = table.getColumnModel().getColumn(7);
      col.setPreferredWidth(120);
      col = table.getColumnModel().getColumn(8);
      col.setPreferredWidth(140);
    }

    if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
      // The row renderer is installed only for ZPT. As the default for Object.class it applies to
      // columns the table treats as plain objects.
      table.setDefaultRenderer(Object.class, new ColorRenderer(true));
    }
    jScrollPane1.getViewport().add(table, null);
    // Every rebuild creates a new table and attaches a new click listener, so the listener always
    // belongs to the current table.
    table.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    // The previous selection is restored only when selectedLine is non-zero and selectRowNo lies
    // strictly between 0 and the row count. For example, selectRowNo 5 with 10 rows reselects view
    // row 5, while view row 0 is never reselected.
    if (this.selectedLine != 0 && table.getRowCount() > 0 && table.getRowCount() >= this.selectRowNo) {
      table.setColumnSelectionAllowed(false);
      table.setRowSelectionAllowed(true);
      if (AmbOS_Session.ISDEBUG) {
        System.out.println("selectRowNo:" + this.selectRowNo);
      }
      if (this.selectRowNo < table.getRowCount() && this.selectRowNo > 0) {
        table.setRowSelectionInterval(this.selectRowNo, this.selectRowNo);
      }
    }
    // rectToShow is set by the last click and scrolls the rebuilt table back to about where the
    // user was.
    if (this.rectToShow != null) {
      table.scrollRectToVisible(rectToShow);
    }
  }

  /**
   * Übernimmt die in der Tabelle ausgewählte Sitzung.
   */
  void setSelected() {
    // The selected view row is mapped to its index in sitzungenVector through the row number in
    // column 1, which init() fills with the vector index plus one.
    // selectedSitzung is cleared first, so it stays null when no row is selected.
    this.selectedSitzung = null;
    if (this.sitzungenVector != null && table != null && table.getSelectedRow() != -1) {
      // Both fields receive the view row index. The session itself is found through column 1, not
      // through this index.
      this.selectRowNo = table.getSelectedRow();
      this.selectedLine = table.getSelectedRow();
      this.selectedSitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(
          Integer.parseInt((String) therOS_TableSorter.getValueAt(this.selectRowNo, 1)) - 1);
    }
  }

  /**
   * @param e MouseEvent
   */
  private void table_mouseClicked(MouseEvent e) {
    // Repeats the row-to-session lookup of setSelected, and additionally records the next session,
    // a scroll target and the test status of the clicked session.
    this.selectedSitzung = null;
    if (this.sitzungenVector != null && table != null && table.getSelectedRow() != -1) {
      this.selectRowNo = table.getSelectedRow();
      this.selectedLine = table.getSelectedRow();
      this.selectedSitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(
          Integer.parseInt((String) therOS_TableSorter.getValueAt(this.selectRowNo, 1)) - 1);
      // selectedSitzungNext is taken from the vector at view row plus one. It is only set when the
      // clicked row is not the last vector position.
      if (this.selectRowNo < this.sitzungenVector.size() - 1) {
        this.selectedSitzungNext = (AmbOS_Sitzung) this.sitzungenVector.elementAt(this.selectRowNo + 1);
      }
      // The scroll target lies up to 10 rows below the click. With 20 rows of height 16 and row 3
      // clicked, diff is 10 and y is 16 * 13 = 208. With row 18 clicked, diff is 2 and y is 16 *
      // 20 = 320.
      int diff = this.table.getRowCount() - this.selectRowNo;
      if (diff > 10) {
        diff = 10;
      }
      this.rectToShow = new Rectangle(45, this.table.getRowHeight() * (this.selectRowNo + diff), 45, this.table.
                                      getRowHeight());
      int noOfClick = e.getClickCount();
      // A double click opens the session's test plan. A single click only updates the status
      // label.
      if (noOfClick == 2) {
        testplan();
      }
      else if (noOfClick == 1) {
        // For sessions that took place, each role from smallTableDict whose test plan is not yet
        // processed is listed, comma-separated, for example "A, B". With no open role the label
        // reports that all tests are done. A DVD number is appended only when it is non-zero.
        if (this.selectedSitzung.isStattGefunden()) {
          long DVD_Nr = this.selectedSitzung.getDvd_nr();
          String DVDStr = "";
          if (DVD_Nr != 0) {
            DVDStr = " DVD-Nr.: " + DVD_Nr;
          }
          Vector rollenNr = session.smallTableDict.getRolleNrVec();
          Integer rolle;
          String bearbeiterNamen = "";
          for (int i = 0; i < rollenNr.size(); i++) {
            rolle = (Integer) rollenNr.elementAt(i);
            if (!this.selectedSitzung.isTestplanBearbeitet(this.session, rolle)) {
              if (bearbeiterNamen.length() != 0) {
                bearbeiterNamen += ", ";
              }
              bearbeiterNamen += session.smallTableDict.getRolleName(rolle);
            }
          }
          if (bearbeiterNamen.length() > 0) {
            jLabelSitzungTests.setText("Es gibt offene Tests für " + (this.selectRowNo + 1) + ". Sitzung ( " +
                                       bearbeiterNamen + " (" +
                                       TherOS_Format.dateTostringToDDMMYYYYToShow(this.selectedSitzung.getDatum()) +
                                       "))!" + DVDStr);
          }
          else {
            jLabelSitzungTests.setText("Für " + (this.selectRowNo + 1) + ". Sitzung alle Tests bearbeitet!(" +
                                       TherOS_Format.dateTostringToDDMMYYYYToShow(this.selectedSitzung.getDatum()) +
                                       "))!" + DVDStr);
          }
        }
        else {
          // Sessions that have not taken place clear the label, so no stale status from an earlier
          // click remains.
          jLabelSitzungTests.setText("");
        }
      }
    }
  }

  /**
   * Sitzung nach der ausgewählten Sitzung einfügen
   * @param e ActionEvent
   */
  private void jButtonEinfuegen_actionPerformed(ActionEvent e) {
    // With an empty table the type chooser opens directly. showSitzTypAuswahlDlg leaves the choice
    // in sitzungstypNr, and only a value above 0 inserts a session.
    if (table.getRowCount() > 0) {
      if (table != null && table.getSelectedRow() != -1) {
        this.selectedSitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(table.getSelectedRow());
        // When the selected row is not the last one, insertion is refused if the following session
        // is already dated before the Ablaufplan date. A selected last row skips this check.
        if (table.getSelectedRow() < table.getRowCount() - 1) {
          AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(table.getSelectedRow() + 1);
          if (nextSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
            JOptionPane.showMessageDialog(this, "Einfügen nicht möglich!");
          }
          else {
            if (this.selectedSitzung != null) {
              showSitzTypAuswahlDlg("Sitzungytyp auswählen");
              if (this.sitzungstypNr > 0) {
                insertEineSitzungInTabelle(this.sitzungstypNr);
              }
            }
          }
        }
        else {
          if (this.selectedSitzung != null) {
            showSitzTypAuswahlDlg("Sitzungytyp auswählen");
            if (this.sitzungstypNr > 0) {
              insertEineSitzungInTabelle(this.sitzungstypNr);
            }
          }
        }
      }
    }
    else {
      showSitzTypAuswahlDlg("Sitzungytyp auswählen");
      if (this.sitzungstypNr > 0) {
        insertEineSitzungInTabelle(this.sitzungstypNr);
      }
    }
    // The table is reloaded and rebuilt even when the chooser was cancelled, which also re-applies
    // the saved selection.
    updateSitzungsVec();
    init();
  }

  /**
   * Löschen einer Sitzung
   * @param e ActionEvent
   */
  private void jButtonloeschen_actionPerformed(ActionEvent e) {
    // Asks for confirmation here. deleteSitzung then shows its own YES/NO dialog, so both must be
    // answered YES before anything is deleted.
    setSelected();
    if (this.selectedSitzung == null) {
      return;
    }
    int retVal = JOptionPane.showConfirmDialog(this,
                                               session.smallTableDict.getSitzungsTypName(new Integer(this.selectedSitzung.
        getSitzungstyp_nr())) +
                                               "                                                ",
                                               "Löschen eine Sitzung aus dem Ablaufplan"
                                               , JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION) {
      deleteSitzung(this.selectedSitzung);
      // The table is taken down and set to null before the reload, so init() starts without a
      // table to remove.
      jScrollPane1.getViewport().remove(table);
      table = null;
      updateSitzungsVec();
      init();
    }
  }

  /**
   * Löscht eine Sitzung samt Testplan und Sonderleistungen
   * @param sitzung AmbOS_Sitzung
   */
  private void deleteSitzung(AmbOS_Sitzung sitzung) {
    // Deletes a session together with its dependent rows. A completed test on any linked test
    // session blocks the normal path. That case asks whether to proceed anyway and then demands
    // the super password. All other cases first collect the SQL commands and run them afterwards.
    if (sitzung != null) {
      int retVal = JOptionPane.showConfirmDialog(this,
                                                 session.smallTableDict.getSitzungsTypName(new Integer(sitzung.
          getSitzungstyp_nr())) +
                                                 "                                                ",
                                                 "Löschen eine Sitzung aus dem Ablaufplan"
                                                 , JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION) {
        AmbOS_Sitzung_Testsession sitzTestSession;
        boolean isDeleteAble = true;
        int i;
        Vector sitzTestsessions = sitzung.getSitzTestSessionVec(this.session);
        for (i = 0; i < sitzTestsessions.size(); i++) {
          sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
          if (sitzTestSession.getTestCompletedFlag(this.session)) {
            isDeleteAble = false;
          }
        }
        if (isDeleteAble) {
          // Commands are queued child-first: each session-test link, then its test session, then
          // special services, and the session row itself last. Dependent rows are thus gone before
          // their parent row is deleted.
          Vector sqlComds = new Vector();
          for (i = 0; i < sitzTestsessions.size(); i++) {
            sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
            if (sitzTestSession != null) {
              AmbOS_Testsession testsession = sitzTestSession.getTestsession(this.session);
              sqlComds.add(sitzTestSession.getDeleteCmd());
              if (testsession != null) {
                sqlComds.add(testsession.getDeleteCmd());
              }
            }
          }

          // delete Sonderleistungen
          AmbOS_Sonderleistung sondLeistung;
          Vector sondLeistungen = sitzung.getSonderLeistungen(session);
          for (int m = 0; m < sondLeistungen.size(); m++) {
            sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
            sqlComds.add(sondLeistung.getDeleteCmd());
          }

          sqlComds.add(sitzung.getDeleteCmd());

          // delete Termine
          sitzung.deleteTermine(this.session);

          for (int j = 0; j < sqlComds.size(); j++) {
            String sql = (String) sqlComds.elementAt(j);
            session.ds.executeCommand(sql, this.session);

          }
          // Moves selectRowNo up one row, for example from 5 to 4, so the rebuild after deletion
          // reselects the row above the removed one.
          if (this.selectRowNo < this.sitzungenVector.size()) {
            this.selectRowNo--;
          }
          if (this.sitzungenVector.size() > 0 && this.selectRowNo > -1) {
            sitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(this.selectRowNo);
          }
        }
        else {
          // Löschen trotz Testergebnis nur mit Superpasswort
          retVal = JOptionPane.showConfirmDialog(this,
                                                 "Löschen ist nicht möglich, Testergebnis liegt vor!\nMöchten Sie trotzdem löschen?",
                                                 "Sind Sie sicher?"
                                                 , JOptionPane.YES_NO_OPTION);
          if (retVal == JOptionPane.YES_OPTION) {
            showInputDialog("Passwort", "Passwort", "", JOptionPane.WARNING_MESSAGE, 30);
            if (!inputValue.equals("")) {
              if (inputValue.equals(session.SUPERPASSWORT)) {
                for (i = 0; i < sitzTestsessions.size(); i++) {
                  sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
                  AmbOS_Testsession testsession = sitzTestSession.getTestsession(this.session);
                  session.ds.executeCommand(sitzTestSession.getDeleteCmd(), this.session);
                  if (testsession != null) {
                    session.ds.executeCommand(testsession.getDeleteAnswerCmd(), this.session);
                    session.ds.executeCommand(testsession.getDeleteCmd(), this.session);
                  }
                }
                // delete Sonderleistungen
                AmbOS_Sonderleistung sondLeistung;
                Vector sondLeistungen = sitzung.getSonderLeistungen(session);
                for (int m = 0; m < sondLeistungen.size(); m++) {
                  sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
                  session.ds.executeCommand(sondLeistung.getDeleteCmd(), session);
                }

                sitzung.deleteDiagnose(session, 0);
                // delete Termine
                sitzung.deleteTermine(this.session);
                // Sitzung löschen
                session.ds.executeCommand(sitzung.getDeleteCmd(), session);
                if (this.selectRowNo < this.sitzungenVector.size()) {
                  this.selectRowNo--;
                }
                if (this.sitzungenVector.size() > 0 && this.selectRowNo > -1) {
                  sitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(this.selectRowNo);
                }
              }
              else {
                JOptionPane.showMessageDialog(this, "Falsches Passwort", "Fehler", JOptionPane.ERROR_MESSAGE);
              }
            }
          }
        }

      }
    }
  }

  /**
   * Aktuelle Sitzung - Daten bearbeiten
   * @param e ActionEvent
   */
  private void jButtonEdit_actionPerformed(ActionEvent e) {
    // setSelected runs first so that edit(true) works on the row currently selected, not on an
    // earlier click.
    setSelected();
    edit(true);

  }

  /**
   * Schließt den Dialog (und ggf. die Datenbank-Verbindung).
   * @param e ActionEvent
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
    // Takes the same steps as WinClose: optional connection close, with exceptions ignored, then
    // disposeZpt().
    if (this.cm) {
      try {
        this.session.getDbConnection().close();
        System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
      }
      catch (Exception ex) {
      }
    }
    disposeZpt();
  }

  /**
   * Ablaufplan drucken.
   * @param e ActionEvent
   */

  private void jButtonPrintAblaufplan_actionPerformed(ActionEvent e) {
    print();
  }

  /**
   * Alle Zeilen der Tabelle an- bzw. abwählen
   * @param e ActionEvent
   */
  private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
    // Writes the checkbox state into column 0 of every row through the sorter, so all rows are set
    // whatever their sort order.
    if (this.jCheckBoxCheckAll.isSelected()) {
      for (int i = 0; i < this.therOS_TableSorter.getRowCount(); i++) {
        this.therOS_TableSorter.setValueAt(new Boolean(true), i, 0);
      }
    }
    else {
      for (int i = 0; i < this.therOS_TableSorter.getRowCount(); i++) {
        this.therOS_TableSorter.setValueAt(new Boolean(false), i, 0);
      }
    }

  }

  private void jButtonTestplanAnzeigen_actionPerformed(ActionEvent e) {
    testplan();

  }

  /**
   * Testplan der ausgewählten Sitzung anzeigen
   */
  void testplan() {
    // Opens the test-plan dialog for the selected session and passes the whole vector along.
    // Nothing opens when no row is selected.
    setSelected();
    if (this.sitzungenVector != null && this.patient != null &&
        this.selectedSitzung != null) {
      AmbOS_Testplan_Patient_Sitzung sitzung_tests = new AmbOS_Testplan_Patient_Sitzung(this, "", true, this.patient,
          this.selectedSitzung, this.sitzungenVector);
      // The clamped size is used only to compute the centered position; getSize returns a copy, so
      // the dialog's real size stays unchanged. A 1075 by 750 dialog on a 1280 by 1024 screen
      // lands at (102, 137). The other dialog handlers below center the same way.
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = sitzung_tests.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      sitzung_tests.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      sitzung_tests.visible(true);
    }
  }

  /**
   * Termin für die ausgewählte Sitzung vereinbaren
   * @param e ActionEvent
   */
  private void jButtonTermin_actionPerformed(ActionEvent e) {
    // Appointments can be made only for sessions that have not taken place. The selected view row
    // is saved before the dialog opens. Afterwards duration (column 5) and planned date (column 8)
    // are written into that row without rebuilding the table.
    setSelected();
    if (this.selectedSitzung != null && !this.selectedSitzung.isStattGefunden()) {
      int selRow = table.getSelectedRow();
      termineDailog(this.selectedSitzung, this.patient);
      if (this.selectedSitzung != null) {
        String datumGep = TherOS_Format.dateToDateAndTimeStringToShow(this.selectedSitzung.getDatum_geplant());
        String dauerGep = new Integer(this.selectedSitzung.getDauer()).toString();
        if (therOS_TableSorter != null && table != null) {
          therOS_TableSorter.setValueAt(dauerGep, selRow, 5);
          therOS_TableSorter.setValueAt(datumGep, selRow, 8);
        }
      }
    }
  }

  /**
   * Ablaufplan aus einem Ablaufplan-Prototyp ergänzen
   * @param e ActionEvent
   */
  private void jButtonAddAblaufplan_actionPerformed(ActionEvent e) {
    final AmbOS_PatientenakteVerwaltung parentDlg = this;
    // A prototype can only be added when the patient has a therapist; otherwise an error is shown
    // and nothing changes.
    AmbOS_Dienstleister therapeut = this.patient.getTherapeut(this.session);
    if (therapeut == null) {
      JOptionPane.showMessageDialog(this,
                                    "Bitte legen Sie Therapeut fest!",
                                    "Kein Therapeut",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    setSelected();
    AmbOS_Ablaufplanprototyp projekt_comb = null;
    AmbOS_Ablaufplanprototyp selProjekt_comb = null, selProjekt_combTmp = null;
    Vector tmpV = new Vector();
    // Loads every schedule prototype. The entry named "Standard" is preselected; with several such
    // entries the last one wins, and with none the first entry is preselected.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "", "");
    Vector projCombiVec = ds.getObjectArray();
    int index = 0;

    for (int i = 0; i < projCombiVec.size(); i++) {
      projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
      tmpV.add( (String) projekt_comb.getName());
      if (projekt_comb.getName().equals("Standard")) {
        index = i;
      }
    }
    Object[] possibleValues = tmpV.toArray();
    String selectedValue = (String) JOptionPane.showInputDialog(this,
        "Auswählen                                                ",
        "Ablaufplanprototyp",
        JOptionPane.INFORMATION_MESSAGE,
        null,
        possibleValues, possibleValues[index]);

    // bei abbrechen
    if (selectedValue != null) {
      // The break leaves projekt_comb on the first prototype whose name matches the choice, and
      // selProjekt_comb takes that value.
      for (int i = 0; i < projCombiVec.size(); i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
        if (selectedValue.equals(projekt_comb.getName())) {
          selProjekt_combTmp = projekt_comb;
          break;
        }
      }
      selProjekt_comb = projekt_comb;

      Vector projekt2AbPTVec = selProjekt_comb.getProjekte(session);
      AmbOS_Ablaufplanprototyp2Projekt abPT2Pr;
      AmbOS_Klient_projekt kp;
      // Links the patient to each project of the prototype. Only when the insert reports success
      // are the project's mail recipients sent a message naming the project and the patient.
      for (int i = 0; i < projekt2AbPTVec.size(); i++) {
        abPT2Pr = (AmbOS_Ablaufplanprototyp2Projekt) projekt2AbPTVec.elementAt(i);
        kp = new AmbOS_Klient_projekt();
        kp.setKlient_nr(this.patient.getPatient_nr());
        kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
        if (session.ds.executeCommand(kp.getInsertCmd(), session)) {
          // Mailverteiler des Projekts benachrichtigen
          AmbOS_Projekt projekt = abPT2Pr.getFprojekt(session);
          Vector proMailListe = projekt.getMailVerteiler(session);
          for (int j = 0; j < proMailListe.size(); j++) {
            AmbOS_Dienstleister mitArb = (AmbOS_Dienstleister) proMailListe.elementAt(j);
            String contant = "In Projekt: " + projekt.getName() + "\n";
            contant += "Name: " + this.patient.getNameVorname();
            sendNachricht("Neuer Patient in Projekt", mitArb, session.getSYSTEN_BENUTZER(), contant);

          }
        }
      }
      if (selProjekt_comb != null) {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
            "Ablaufplan wird erstellt!");
        final AmbOS_WaitMessageBoxProgBar tmpWaitMessageBox = waitMessageBox;

        final AmbOS_Ablaufplanprototyp tmpProjekt_comb = selProjekt_comb;

        // The background thread has two modes. With a selected row, the prototype sessions are
        // inserted after that row and the following sessions are moved later. Without a selection,
        // the whole prototype is appended through createAblaufplan, and sessions are removed again
        // on failure.
        final Thread datenEinlesen = new Thread() {
          public void run() {

            if (table != null && table.getSelectedRow() != -1) {
              if (table != null && table.getSelectedRow() != -1) {
                Calendar calenderDate = Calendar.getInstance();
                AmbOS_Sitzung selectedSitzung1 = null;
                // The selected view row serves directly as the vector index here, unlike in
                // setSelected.
                selectRowNo = table.getSelectedRow();
                if (selectRowNo != -1) {
                  selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
                  // nicht die letzte Sitzung gewählt
                  if (selectRowNo < sitzungenVector.size() - 1) {
                    selectedSitzung1 = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo + 1);
                    // Inserting before a session that is already dated in the past is refused.
                    // The wait box is stopped before this return ends the thread.
                    if (selectedSitzung1.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                      JOptionPane.showMessageDialog(parentDlg, "Einfügen zwischen zwei stattgefundenen Sitzungen nicht möglich!");
                      tmpWaitMessageBox.stop();
                      return;
                    }
                  }

                }
                else { // letzte Sitzung
                  selectedSitzung = patient.getLetzteSitzung(session);
                  selectRowNo = sitzungenVector.size() - 1;
                }
                // New sessions start one day after the selected session's date. When that date
                // lies before the Ablaufplan date, they start one day after the Ablaufplan date
                // instead.
                if (selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                  calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
                }
                else {
                  calenderDate.setTime(selectedSitzung.getDatum());
                }

                Long sitzId = new Long(0);
                Integer sitzTypNr = new Integer(0);

                Hashtable ablaufplan = tmpProjekt_comb.getAblaufplan(session);

                int j;
                // The prototype keys are sorted so that sessions are created in prototype order.
                // The keys must be mutually comparable for Collections.sort.
                Vector v = new Vector(ablaufplan.keySet());
                Collections.sort(v);
                int i = 0;
                for (Iterator it = v.iterator(); it.hasNext(); ) {
                  i++;

                  // Each prototype entry moves the date on by one day. Starting from the 10th, the
                  // first new session gets the 11th and the second the 12th.
                  calenderDate.add(Calendar.DATE, 1);

                  // Each new session takes its number from the database sequence, so the number is
                  // known before the insert command is built.
                  sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
                  sitzTypNr = (Integer) ablaufplan.get(it.next());
                  AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
                  neuSitzung.setSitzungs_nr(sitzId);
                  neuSitzung.setKlient_nr(patient.getPatient_nr());
                  neuSitzung.setSitzungstyp_nr(sitzTypNr);
                  neuSitzung.setDatum(calenderDate.getTime());
                  neuSitzung.setMerkmal("-");

                  if (session.ds.executeCommand(neuSitzung.getInsertCmd(session), session)) {
                    neuSitzung.speicherTestplan(session, null, null, tmpProjekt_comb.getID(),
                                                patient.getDiagnosenVonLetztenSitzungVec(session), false);
                    // The new session goes directly after the current position, and selectRowNo
                    // advances. The next prototype session therefore lands after it, which keeps
                    // the prototype order.
                    sitzungenVector.add(selectRowNo + 1, neuSitzung);

                    selectRowNo ++;

                    // nachfolgende Sitzungen um je einen Tag verschieben
                    Calendar calenderDate2 = Calendar.getInstance();
                    calenderDate2.setTime(calenderDate.getTime());
                    // Each session after the new one is re-dated to one more day than the one
                    // before it. With the new session on the 11th, the following ones become the
                    // 12th, the 13th and so on. Each update is built against a copy taken before
                    // the change.
                    if (selectRowNo < sitzungenVector.size() - 1) {
                      for (j = selectRowNo; j < sitzungenVector.size(); j++) {
                        calenderDate2.add(Calendar.DATE, 1);
                        AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
                        AmbOS_Sitzung copySitzung = nextSitzung.copy();
                        nextSitzung.setDatum(calenderDate2.getTime());
                        if (AmbOS_Session.ISDEBUG) {
                          System.out.println(nextSitzung.getUpdateCmd(copySitzung, session));
                        }
                        session.ds.executeCommand(nextSitzung.getUpdateCmd(copySitzung, session), session);

                      }

                    }
                    neuSitzung.speicherTestplan(session, null, null, tmpProjekt_comb.getID(),
                                                patient.getDiagnosenVonLetztenSitzungVec(session), false);

                  }
                }
                // Reloading replaces the in-memory vector, which was edited above, with the
                // database state before the table is rebuilt.
                updateSitzungsVec();
                init();
              }
            }
            else {

              Calendar calenderDate = Calendar.getInstance();
              calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
              // maxDate is the latest session date already stored for the patient. On a failed
              // creation, sessions dated after it are treated as the partial result and removed.
              Date maxDate = (Date) session.ds.getMaxValueObject("SITZUNGEN", "SITZUNGS_DATUM", session,
                  patient.initWhereCmd());

              if (maxDate != null) {
                if (maxDate.compareTo(calenderDate.getTime()) == 0 || maxDate.after(calenderDate.getTime())) {
                  calenderDate.setTime(maxDate);
                  calenderDate.add(Calendar.DATE, 1);
                }
              }
              // The prototype's id is stored on the patient before the sessions are created.
              patient.speichereProjCombNr(session, tmpProjekt_comb.getID());
              if (!patient.createAblaufplan(session, tmpProjekt_comb,
                                            patient.getDiagnosenVonLetztenSitzungVec(session))) {
                if (maxDate != null) {
                  // The cutoff date is formatted year-month-day for the SQL condition, and the
                  // sessions are fetched in date order.
                  String sqlWhere = patient.initWhereCmd() + " AND SITZUNGS_DATUM>" +
                      TherOS_Format.dateTostringToYYYYMMDDForDB(maxDate);
                  AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
                  // alle nachfolgenden Sitzungen löschen (inkl. Ablaufplan-Tests)
                  Vector ablaufplan = ds.getObjectArray();
                  for (int i = 0; i < ablaufplan.size(); i++) {
                    AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) ablaufplan.elementAt(i);
                    // Each leftover session loses its test plans for every service provider before
                    // its row is deleted.
                    mySitzung.deleteTestPlanAlleDienst(session);
                    session.ds.executeCommand(mySitzung.getDeleteCmd(), session);
                  }
                  javax.swing.JOptionPane.showMessageDialog(parentDlg,
                      "Fehler bei der Ablaufplan-Erstellung!\nBitte versuchen Sie es nochmal!");
                  updateSitzungsVec();
                  init();
                  tmpWaitMessageBox.stop();
                  return;
                }
              }
              else {
                updateSitzungsVec();
                init();
              }
            }
            // Stops the wait box on every path that did not already return after stopping it.
            tmpWaitMessageBox.stop();
          }
        };
        datenEinlesen.start();
      }
    }
  }

  /**
   * Tests/Fragebögen für die markierten Sitzungen hinzufügen
   * @param e ActionEvent
   */
  private void jButtonTestsAdd_actionPerformed(ActionEvent e) {
    // The role is chosen first; cancelling ends the handler. Each checked row is then resolved
    // through ablaufplanSitzungsNr to a sitzungs_nr and matched against the vector, and that
    // session's test plan for the chosen role is collected. At least one checked row is needed.
    Vector testPlaeneVec = new Vector();
    Vector selectedSitzungen = new Vector();
    Object[] possibleValues = session.smallTableDict.getRolleVecForTest().toArray();
    Object selectedValue = JOptionPane.showInputDialog(this, "Auswählen", "Bearbeiter",
        JOptionPane.INFORMATION_MESSAGE, null,
        possibleValues, possibleValues[0]);
    if (selectedValue == null) {
      return;
    }
    int bearb = session.smallTableDict.getRollenNr( (String) selectedValue);

    for (int i = 0; i < therOS_TableSorter.getRowCount(); i++) {
      Boolean selected = (Boolean) therOS_TableSorter.getValueAt(i, 0);
      if (selected.booleanValue()) {
        Double sitzungsNr = (Double) ablaufplanSitzungsNr.get(Integer.valueOf((String) therOS_TableSorter.getValueAt(i, 1)));
        for (int j = 0; j < sitzungenVector.size(); j++) {
          AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
          if (nextSitzung.getSitzungs_nr() == sitzungsNr.doubleValue()) {
            testPlaeneVec.add(nextSitzung.getTestPlanBezogenAufBearb(bearb, session));
            selectedSitzungen.add(nextSitzung);
            break;
          }
        }
      }
    }

    if (selectedSitzungen.size() == 0) {
      JOptionPane.showMessageDialog(this, "Bitte gewünschte Sitzung(en) mit Häkchen markieren!",
                                    "Selektieren", JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    // Differing plans only trigger a message. The add dialog still opens and receives the
    // comparison result as its last argument.
    if (!this.isTestsPlanEq(testPlaeneVec)) {
      JOptionPane.showMessageDialog(this,
                                    "Die Testpläne ausgewählter Sitzungen sind nicht gleich!\n Tests können nur am Ende eingefügt werden! ",
                                    "Unterschiedliche Testpläne", JOptionPane.INFORMATION_MESSAGE);
    }
    AmbOS_Dialog testplanDialog = new AmbOS_Testplan_add(this, "", true, selectedSitzungen, bearb, this.patient,
                                                         this.isTestsPlanEq(testPlaeneVec));
    Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = testplanDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    testplanDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    testplanDialog.visible(true);

  }

  /**
   * prüft ob alle Testpläne, aus Vector testPlans, gleich sind
   * @param testPlans Vector
   * @return boolean
   */
  private boolean isTestsPlanEq(Vector testPlans) {
    // Compares every plan with the first one by size and then by test id, position by position, so
    // order matters. [A, B] against [A, C] and [B, A] against [A, B] both give false. An empty
    // list gives true.
    if (testPlans.size() > 0) {
      Vector testplanVec = (Vector) testPlans.elementAt(0);
      Vector tmpTestplanVec;
      AmbOS_Sitzung_Testsession testSession1, testSession2;
      for (int i = 0; i < testPlans.size(); i++) {
        tmpTestplanVec = (Vector) testPlans.elementAt(i);
        if (tmpTestplanVec.size() != testplanVec.size()) {
          return false;
        }
        for (int j = 0; j < tmpTestplanVec.size(); j++) {
          testSession1 = (AmbOS_Sitzung_Testsession) testplanVec.elementAt(j);
          testSession2 = (AmbOS_Sitzung_Testsession) tmpTestplanVec.elementAt(j);
          if (testSession1.getTestId() != testSession2.getTestId()) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Merkmal A/P (Ausbildung/Praktikum) eintragen
   * @param e ActionEvent
   */
  private void jButtonSetMerkmal_actionPerformed(ActionEvent e) {
    // Accepts only A or P in either case, re-prompting until valid input or cancel. The value is
    // stored uppercase on every session returned by getAlleStattGefundeneNaechsteSitzungen. It is
    // then written to the patient/therapist merkmal table: inserted when no row exists, otherwise
    // the first found row is updated.
    setSelected();
    Vector sitzungenVec;
    String inputString = JOptionPane.showInputDialog(this, "Bitte A/P(Ausbildung/Praktikum) eingeben:");
    if (inputString == null) {
      return;
    }

    do {
      if (isMermalOk(inputString)) {
        sitzungenVec = this.selectedSitzung.getAlleStattGefundeneNaechsteSitzungen(this.session);
        Vector myVec;
        AmbOS_Sitzung tmpSitzung;
        for (int i = 0; i < sitzungenVec.size(); i++) {
          tmpSitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
          tmpSitzung.setMerkmal(inputString.toUpperCase());
          tmpSitzung.speicherMerkmal(session);
        }
        String sqlWhere = "KLIENT_NR=" + this.patient.getPatient_nr() + " AND DIENSTL_NR=" +
            this.selectedSitzung.getTherapeut_nr();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_DIENST_KLIENT_MERKMAL", "*", sqlWhere, "");
        myVec = ds.getObjectArray();
        if (myVec.size() == 0) {
          AmbOS_Dienstl_Kl_Merkmal dienstKlMerkmal = new AmbOS_Dienstl_Kl_Merkmal();
          dienstKlMerkmal.setDienstleisterNr(this.selectedSitzung.getTherapeut_nr());
          dienstKlMerkmal.setKlientNr(this.patient.getPatient_nr());
          dienstKlMerkmal.setMerkmal(inputString.toUpperCase());
          session.ds.executeCommand(dienstKlMerkmal.getInsertCmd(), session);
        }
        else {
          AmbOS_Dienstl_Kl_Merkmal object = (AmbOS_Dienstl_Kl_Merkmal) myVec.elementAt(0);
          object.setMerkmal(inputString.toUpperCase());
          session.ds.executeCommand(object.getUpdateCmd(), session);
        }
        break;
      }
      else {
        inputString = JOptionPane.showInputDialog(this, "Bitte A/P(Ausbildung/Praktikum) eingeben:");
      }
      if (inputString == null) {
        break;
      }
    }
    while (true);
  }

  /**
   * @param merkmal String
   * @return boolean - true bei A, a, P oder p
   */
  boolean isMermalOk(String merkmal) {
    // Only the exact single letters pass; "ap", " A" or an empty string return false.
    if (merkmal.equals("A")) {
      return true;
    }
    else if (merkmal.equals("a")) {
      return true;
    }
    else if (merkmal.equals("P")) {
      return true;
    }
    else if (merkmal.equals("p")) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Therapeut und Rolle der ausgewählten Sitzung eintragen
   * @param e ActionEvent
   */
  private void jButtonSetTherapeut_actionPerformed(ActionEvent e) {
    // Lists active therapists as "nr;Name,Vorname". The number is the text before the first ';',
    // so "42;Name,Vorname" yields "42". The therapist is read again by that number. After a role
    // is chosen, both therapist number and role number are saved on the selected session.
    setSelected();
    Object selectedValue;
    Vector thVector;
    String thNrStr;
    Vector thNamenVector = new Vector();
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", "", "order by name");
    thVector = ds.getObjectArray();
    if (thVector != null && thVector.size() > 0) {
      AmbOS_Dienstleister therapeut;
      for (int i = 0; i < thVector.size(); i++) {
        therapeut = (AmbOS_Dienstleister) thVector.elementAt(i);
        if (therapeut.isAktiveAlsTherapeut(session)) {
          thNamenVector.add(therapeut.getTherapeut_nr() + ";" + therapeut.getName() + "," + therapeut.getVorname());
        }
      }

      if (thNamenVector.size() > 0) {
        Object[] possibleValues = thNamenVector.toArray();
        selectedValue = JOptionPane.showInputDialog(this,
            "Dienstleister für diese Sitzung:                                                ",
            "Dienstleister", JOptionPane.INFORMATION_MESSAGE, null,
            possibleValues, possibleValues[0]);
        if (selectedValue == null) { // bei abbrechen
          return;
        }
        thNrStr = selectedValue.toString().substring(0, selectedValue.toString().indexOf(";"));

        String sqlWhere = "THERAPEUT_NR=" + thNrStr;

        ds = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "");
        ds.setFetchSize(10);
        thVector = ds.getObjectArray();

        if (thVector.size() > 0) {
          therapeut = (AmbOS_Dienstleister) thVector.elementAt(0);
          int rolNo;
          Vector rollenIDVec = session.smallTableDict.getRolleNamenVec();
          Object[] possibleValues1 = rollenIDVec.toArray();
          selectedValue = JOptionPane.showInputDialog(this, "Auswählen",
                                                      "Bearbeiter", JOptionPane.INFORMATION_MESSAGE, null,
                                                      possibleValues1, possibleValues1[0]);
          if (selectedValue == null) {
            return;
          }
          else {
            Integer ceckNr = session.smallTableDict.getRollenNr(selectedValue.toString());
            rolNo = ceckNr.intValue();
          }
          this.selectedSitzung.setTherapeut_nr(therapeut.getTherapeut_nr());
          this.selectedSitzung.speicherTherapeutNr(this.session);
          this.selectedSitzung.setRollen_nr(new Integer(rolNo));
          this.selectedSitzung.speicherRollenNr(this.session);
        }
      }
    }
  }

  /**
   * Alle markierten Sitzungen löschen
   * @param e ActionEvent
   */
  private void jButtonloeschenMulti_actionPerformed(ActionEvent e) {
    // A single confirmation covers the whole action. deleteSitzung then asks again for each
    // matched session. The table, sorter and number map stay unchanged during the loop, because
    // the rebuild happens only after all rows are processed.
    AmbOS_Sitzung nextSitzung;
    int retVal = JOptionPane.showConfirmDialog(this, "Ausgewählte Sitzungen löschen?",
                                               "Löschen mehrere Sitzung aus dem Ablaufplan"
                                               , JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION) {

      for (int i = 0; i < therOS_TableSorter.getRowCount(); i++) {
        Boolean selected = (Boolean) therOS_TableSorter.getValueAt(i, 0);
        if (selected.booleanValue()) {
          Double sitzungsNr = (Double) ablaufplanSitzungsNr.get(Integer.valueOf((String) therOS_TableSorter.getValueAt(i, 1)));
          for (int j = 0; j < sitzungenVector.size(); j++) {
            nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
            if (nextSitzung.getSitzungs_nr() == sitzungsNr.doubleValue()) {

              deleteSitzung(nextSitzung);
            }
          }
        }
      }
      jScrollPane1.getViewport().remove(table);
      table = null;
      updateSitzungsVec();
      init();

    }

  }

  /**
   * Daten der ausgewählten Sitzung zurücksetzen
   * @param e ActionEvent
   */
  private void jButtonToNull_actionPerformed(ActionEvent e) {
    // Resets a session instead of deleting it. Test sessions are marked not completed and their
    // answers deleted, special services deleted, and duration, therapist, supervisor, merkmal and
    // role cleared. The date moves to the day after the Ablaufplan date, so init() shows it as
    // "--". A completed test requires the super password.
    AmbOS_Sitzung_Testsession sitzTestSession;
    AmbOS_Sonderleistung sondLeistung;
    setSelected();
    if (table != null && table.getSelectedRow() != -1) {

      boolean isDeleteAble = true;
      int i;
      Vector sitzTestsessions = selectedSitzung.getSitzTestSessionVec(this.session);
      for (i = 0; i < sitzTestsessions.size(); i++) {
        sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
        if (sitzTestSession.getTestCompletedFlag(this.session)) {
          isDeleteAble = false;
        }
      }

      if (!isDeleteAble) {
        // Zurücksetzen trotz Testergebnis nur mit Superpasswort
        int retVal = JOptionPane.showConfirmDialog(this,
                                                   "Löschen der Daten ist nicht möglich, Testergebnis liegt vor!\nMöchten Sie trotzdem löschen?",
                                                   "Sind Sie sicher?"
                                                   , JOptionPane.YES_NO_OPTION);
        if (retVal == JOptionPane.YES_OPTION) {
          showInputDialog("Passwort", "Passwort", "", JOptionPane.WARNING_MESSAGE, 30);
          if (!inputValue.equals("")) {
            if (inputValue.equals(session.SUPERPASSWORT)) {
              for (i = 0; i < sitzTestsessions.size(); i++) {
                sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
                AmbOS_Testsession testsession = sitzTestSession.getTestsession(this.session);
                if (testsession != null) {
                  testsession.setTestCompleted("N");
                  session.ds.executeCommand(testsession.getUpdateCmdTestCompleted(), this.session);
                  session.ds.executeCommand(testsession.getDeleteAnswerCmd(), this.session);
                }
              }

              // delete Sonderleistungen
              Vector sondLeistungen = selectedSitzung.getSonderLeistungen(session);
              for (int m = 0; m < sondLeistungen.size(); m++) {
                sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
                session.ds.executeCommand(sondLeistung.getDeleteCmd(), session);
              }

              AmbOS_Sitzung copy = this.selectedSitzung.copy();
              Calendar calenderDate = Calendar.getInstance();
              calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
              calenderDate.add(Calendar.DATE, 1);

              this.selectedSitzung.setDauer(0);
              this.selectedSitzung.setTherapeut_nr(0);
              this.selectedSitzung.setSupervisor_nr(0);
              this.selectedSitzung.setMerkmal("");
              this.selectedSitzung.setRollen_nr(new Integer(0));
              this.selectedSitzung.setDatum(calenderDate.getTime());
              // In the password path the diagnoses are deleted only after the update succeeds.
              // This path does not reset the probatorisch flag, while the normal path below sets
              // it to "N".
              if (session.ds.executeCommand(this.selectedSitzung.getUpdateCmd(copy, session), session)) {
                this.selectedSitzung.deleteDiagnose(session, 2);
                jScrollPane1.getViewport().remove(table);
                table = null;
                updateSitzungsVec();
                init();
              }
            }
            else {
              JOptionPane.showMessageDialog(this, "Falsches Passwort", "Fehler", JOptionPane.ERROR_MESSAGE);
            }
          }
        }

      }
      else {
        for (i = 0; i < sitzTestsessions.size(); i++) {
          sitzTestSession = (AmbOS_Sitzung_Testsession) sitzTestsessions.elementAt(i);
          AmbOS_Testsession testsession = sitzTestSession.getTestsession(this.session);
          if (testsession != null) {
            testsession.setTestCompleted("N");
            session.ds.executeCommand(testsession.getUpdateCmdTestCompleted(), this.session);
            session.ds.executeCommand(testsession.getDeleteAnswerCmd(), this.session);
          }
        }

        // delete Sonderleistungen
        Vector sondLeistungen = selectedSitzung.getSonderLeistungen(session);
        for (int m = 0; m < sondLeistungen.size(); m++) {
          sondLeistung = (AmbOS_Sonderleistung) sondLeistungen.elementAt(m);
          session.ds.executeCommand(sondLeistung.getDeleteCmd(), session);
        }

        AmbOS_Sitzung copy = this.selectedSitzung.copy();
        Calendar calenderDate = Calendar.getInstance();
        calenderDate.setTime(TherOS_Format.getDateForAblaufPlan());
        calenderDate.add(Calendar.DATE, 1);

        this.selectedSitzung.setDauer(0);
        this.selectedSitzung.setTherapeut_nr(0);
        this.selectedSitzung.setSupervisor_nr(0);
        this.selectedSitzung.setMerkmal("");
        this.selectedSitzung.setRollen_nr(new Integer(0));
        this.selectedSitzung.setProbatorisch("N");
        this.selectedSitzung.setDatum(calenderDate.getTime());
        if (session.ds.executeCommand(this.selectedSitzung.getUpdateCmd(copy, session), session)) {

          jScrollPane1.getViewport().remove(table);
          table = null;
          updateSitzungsVec();
          init();
        }
      }
    }

  }

  /**
   * DVD/Videoband-Nr. der ausgewählten Sitzung anzeigen bzw. eintragen
   * @param e ActionEvent
   */
  private void jButtonVideoBandNr_actionPerformed(ActionEvent e) {
    // A stored DVD number is only displayed. Without one, the first option writes DVD_NR 0
    // directly and the second calls setVideoBandNr(0L). Closing the option dialog returns -1 and
    // changes nothing.
    setSelected();
    if (this.selectedSitzung == null) {
      return;
    }
    if (selectedSitzung.getDvd_nr() != 0) {
      long oldVideoBandNr = selectedSitzung.getDvd_nr();
      JOptionPane.showMessageDialog(this, "Videoband-Nr.=" + oldVideoBandNr);
    }
    else {

      JOptionPane.showMessageDialog(this,
                                    "Es gibt kein Videoband für diese Sitzung.");
      Object[] possibleValues2 = {"KEIN DVD/Video", "DVD/Video-Nr.-Eingabe"};
      int selectedValue = JOptionPane.showOptionDialog(null,
                                                       ""
                                                       , "DVD/Videoband-Nr."
                                                       , JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                       null, possibleValues2, possibleValues2[0]);

      if (selectedValue != -1) {

        if (selectedValue == 0) {
          String updateStringNew = "UPDATE SITZUNGEN SET DVD_NR=" + 0 + " WHERE SITZUNGS_NR=" +
              selectedSitzung.getSitzungs_nr();
          session.ds.executeCommand(updateStringNew, session);
        }
        else {
          setVideoBandNr(0L);
        }
      }
    }
  }

  /**
   * Testplan für alle offenen Sitzungen vom Typ der ausgewählten Sitzung
   * @param e ActionEvent
   */
  private void jButtonAlleGleicheSitzTyp_actionPerformed(ActionEvent e) {
    // Collects every session of the selected session's type dated after the Ablaufplan date,
    // including the selected one if open. None found gives an error. A role is then chosen, and
    // the add dialog opens with false as its plan-equality argument.
    AmbOS_Sitzung sitzung;
    setSelected();
    Object selectedValue;
    if (this.sitzungenVector != null && this.patient != null && this.selectedSitzung != null) {
      Vector selectedSitzungen = new Vector();
      for (int i = 0; i < this.sitzungenVector.size(); i++) {
        sitzung = (AmbOS_Sitzung) this.sitzungenVector.elementAt(i);
        if (sitzung.getSitzungstyp_nr() == this.selectedSitzung.getSitzungstyp_nr()) {
          if (sitzung.getDatum().after(TherOS_Format.getDateForAblaufPlan())) {
            selectedSitzungen.add(sitzung);
          }
        }
      }
      if (selectedSitzungen.size() == 0) {
        JOptionPane.showMessageDialog(this,
                                      "Es sind keine offene Sitzungen vom Typ " +
                                      this.selectedSitzung.getSitzungstypName(this.session),
                                      "Meldung", JOptionPane.ERROR_MESSAGE);
        return;
      }
      Object[] possibleValues = session.smallTableDict.getRolleVecForTest().toArray();
      selectedValue = JOptionPane.showInputDialog(this, "Auswählen", "Bearbeiter",
                                                  JOptionPane.INFORMATION_MESSAGE, null,
                                                  possibleValues, possibleValues[0]);
      if (selectedValue == null) {
        return;
      }
      int bearb = session.smallTableDict.getRollenNr( (String) selectedValue);
      AmbOS_Dialog testplanDialog = new AmbOS_Testplan_add(this, "", true, selectedSitzungen, bearb, this.patient,
          false);
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = testplanDialog.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      testplanDialog.setLocation( (screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      testplanDialog.visible(true);

    }
  }

  /**
   * Ausgewählte Sitzung als probatorisch kennzeichnen oder nicht
   * @param e ActionEvent
   */
  private void jButtonProba_actionPerformed(ActionEvent e) {
    setSelected();
    if (this.selectedSitzung == null) {
      return;
    }
    String updateStringNew = "";
    // YES stores 'J'. NO, or closing the dialog, stores 'N'. The billing code is then recomputed
    // and the table rebuilt, so column 9 shows the new flag.
    int retVal1 = JOptionPane.showConfirmDialog(this, "Probatorisch?", "Probatorisch", JOptionPane.YES_NO_OPTION);
    if (retVal1 == JOptionPane.YES_OPTION) {
      updateStringNew = "UPDATE SITZUNGEN SET PROBATORISCH='J' WHERE SITZUNGS_NR=" +
          this.selectedSitzung.getSitzungs_nr();
    }
    else {
      updateStringNew = "UPDATE SITZUNGEN SET PROBATORISCH='N' WHERE SITZUNGS_NR=" +
          this.selectedSitzung.getSitzungs_nr();
    }

    session.ds.executeCommand(updateStringNew, session);
    this.selectedSitzung.speicherAbrechnungsZiffer(session, patient, "");
    updateSitzungsVec();
    init();

  }

  /**
   * Raum eines geplanten Termins freigeben
   * @param e ActionEvent
   */
  private void jButtonRaumFreigabe_actionPerformed(ActionEvent e) {
    setSelected();
    Date currentDate = new Date();
    // Only appointments planned after the current time can release their room. The planned date is
    // cleared, the appointments deleted and the duration saved. The table is rebuilt even without
    // a release.
    if (this.selectedSitzung != null && this.selectedSitzung.getDatum_geplant().after(currentDate)) {
      int retVal = JOptionPane.showConfirmDialog(this, "Raum freigeben  " +
                                                 TherOS_Format.dateToDateAndTimeStringToShow(this.selectedSitzung.
          getDatum_geplant()),
                                                 "Raum freigeben", JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION) {
        this.selectedSitzung.setDatumGeplantToNull(this.session);
        this.selectedSitzung.deleteTermine(session);
        this.selectedSitzung.speicherDauer(session);
      }
    }
    updateSitzungsVec();
    init();
  }

  private void jButtonFuerPatient_actionPerformed(ActionEvent e) {
    if (this.selectedSitzung == null) {
      return;
    }
    String updateStringNew = "UPDATE SITZUNGEN SET BEARBEITER_PAT='J' WHERE SITZUNGS_NR=" +
        this.selectedSitzung.getSitzungs_nr();
    session.ds.executeCommand(updateStringNew, session);
  }

  private void jButtonStammdaten_actionPerformed(ActionEvent e) {
    if (this.patient != null) {
      AmbOS_Dialog patientDlg;
      // Administration roles pass false as the fifth argument, all other roles pass true.
      if (this.session.getDienstleisterRolle().startsWith("VERWALTUNG")) {
        patientDlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, this.patient, false, false);
      }
      else {
        patientDlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, this.patient, true, false);
      }
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = patientDlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      patientDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      patientDlg.visible(true);
    }
  }

  private void jButtonTermine_actionPerformed(ActionEvent e) {
    if (this.patient != null) {
      // Opens the patient's appointment list, centered like the other dialogs.
      AmbOS_Dialog patientZileDlg = new AmbOS_Patient_Termine(this, "", this.patient);
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = patientZileDlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      patientZileDlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      patientZileDlg.visible(true);
    }
  }

  private void jButtonDiagnose_actionPerformed(ActionEvent e) {
    if (this.patient != null) {
      // Opens the patient's diagnoses, centered like the other dialogs.
      AmbOS_Patienten_DiagnoseDlg outPutDialog = new AmbOS_Patienten_DiagnoseDlg(this, "", true, this.patient);
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = outPutDialog.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      outPutDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      outPutDialog.visible(true);
    }
  }

  /**
   * Therapieziele drucken oder bearbeiten
   * @param e ActionEvent
   */
  private void jButtonZiele_actionPerformed(ActionEvent e) {
    // A missing connection is created before anything else. The patient option selects the patient
    // goal form with bearbeiter 1, the other option the therapist form with bearbeiter 2. Closing
    // the dialog (-1) cancels. Without a first test session for that form, only a message is
    // shown. Existing goal texts offer printing or editing; with no texts, editing opens directly.
    if (this.patient != null) {
      if (this.session.getDbConnection() == null) {
        this.session.createConnection();
      }
      int gasNr = AmbOS_Session.GAS_PT_FB_NR;
      // Ziele für Patienten oder Therapeuten
      int bearbeiter = 0;
      Object[] options1 = {
          "Patienten", "Therapeuten"};
      int res = JOptionPane.showOptionDialog(this, "Bitte auswählen!", "Ziele",
                                             JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                             options1, null);
      if (res == -1) {
        return;
      }
      if (res == 0) {
        gasNr = AmbOS_Session.GAS_PT_FB_NR;
        bearbeiter = 1;
      }
      else {
        gasNr = AmbOS_Session.GAS_TH_FB_NR;
        bearbeiter = 2;
      }

      AmbOS_IdioTextForIndividual ob;
      Vector zileVecBefore;
      AmbOS_Testsession firstTestSession = patient.getFirstTestSessionForTest(this.session, gasNr, bearbeiter);
      if (firstTestSession == null) {
        JOptionPane.showMessageDialog(this,
                                      "Ziele können nicht eingegeben werden!\nEs wurde kein Ziel Fragebogen gefunden!\nBitte fügen Sie erst Ziel Fragebogen (GAS)in DU-Testplan ein!\n");
        return;
      }
      zileVecBefore = getIdeoTexteForTest(firstTestSession);
      if (zileVecBefore.size() > 0) {
        Object[] options2 = {
            "Drucken", "Bearbeiten"};
        int res1 = JOptionPane.showOptionDialog(this, "Bitte auswählen!", "Ziele",
                                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                                options2, null);
        if (res1 == -1) {
          return;
        }

        if (res1 == 0) {
          // The PDF always goes to the same file name in the patient data folder, so each print
          // overwrites the previous one.
          String fileName = AmbOS_Session.patDatenVerzeichnis + "Ziele.pdf";
          com.lowagie.text.Font font14 = com.lowagie.text.FontFactory.getFont("Times-Roman", 14,
              com.lowagie.text.Font.NORMAL);
          com.lowagie.text.Font font12 = com.lowagie.text.FontFactory.getFont("Times-Roman", 12,
              com.lowagie.text.Font.NORMAL);
          com.lowagie.text.Font fontFett12 = com.lowagie.text.FontFactory.getFont("Times-Roman", 12,
              com.lowagie.text.Font.BOLDITALIC);
          com.lowagie.text.Font font10 = com.lowagie.text.FontFactory.getFont("Times-Roman", 10,
              com.lowagie.text.Font.NORMAL);
          com.lowagie.text.Document document = new com.lowagie.text.Document(com.lowagie.text.PageSize.A4, 50, 20, 20,
              20);
          java.io.FileOutputStream zieleOut = null;
          try {
            zieleOut = new java.io.FileOutputStream(fileName);
            com.lowagie.text.pdf.PdfWriter.getInstance(document, zieleOut);
            document.addAuthor("Zpt");
            document.addSubject("Zile");
            document.open();

            Paragraph p;
            com.lowagie.text.Cell cell;
            Vector ideoTexteVec1;
            // Loads the goal texts of that test and person, ignoring null texts and ordered by
            // IDIONO. The salutation depends on sex "W" or "M"; other values leave it empty.
            String sqlWhere = "TESTID=" + firstTestSession.getTestID() + " AND PERSONID =" +
                firstTestSession.getTopicID() + " AND TEXT IS NOT NULL";
            AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "IDIOSYNCRATICTEXTFORINDIVIDUAL", "*", sqlWhere,
                "ORDER BY IDIONO");
            ideoTexteVec1 = ds.getObjectArray();
            String anrede = "";
            if (this.patient.getSex().equals("W")) {
              anrede = "Frau ";
            }
            else if (this.patient.getSex().equals("M")) {
              anrede = "Herrn ";
            }
            p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase("Ziele von " + anrede + this.patient.getNameVorname(), fontFett12));
            document.add(p);
            p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase("\n", font10));
            document.add(p);

            com.lowagie.text.Table scaleTable;
            AmbOS_AnswerscalePoint scaleP;
            Vector scalePoints;
            // je Ziel eine Tabelle mit den Skalenpunkten
            for (int i = 0; i < ideoTexteVec1.size(); i++) {
              ob = (AmbOS_IdioTextForIndividual) ideoTexteVec1.elementAt(i);
              scalePoints = ob.getScalePoints(this.session);
              // Each goal becomes a two-column table with widths 5 to 95. The goal text spans both
              // columns, then each scale point adds a bullet image scaled to 40 percent and its
              // answer text.
              scaleTable = new com.lowagie.text.Table(2);
              int[] headerwidths1 = {
                  5, 95};
              scaleTable.setWidths(headerwidths1);
              scaleTable.setWidth(100);
              p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase(ob.getIdioText(), font14));
              cell = new com.lowagie.text.Cell();
              cell.add(p);
              cell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_LEFT);
              cell.setVerticalAlignment(4);
              cell.setBorderWidth(0);
              cell.setColspan(2);
              scaleTable.addCell(cell);

              for (int j = 0; j < scalePoints.size(); j++) {
                scaleP = (AmbOS_AnswerscalePoint) scalePoints.elementAt(j);
                cell = new com.lowagie.text.Cell();
                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(getSystemResourceAsByte(
                    "Aufzaehlung.jpg"));
                image.scalePercent(40);
                cell.add(image);
                cell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_LEFT);
                cell.setVerticalAlignment(6);
                cell.setBorderWidth(0);
                scaleTable.addCell(cell);
                p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase(scaleP.getAnswerText(), font12));
                cell = new com.lowagie.text.Cell();
                cell.add(p);
                cell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_LEFT);
                cell.setVerticalAlignment(4);
                cell.setBorderWidth(0);
                scaleTable.addCell(cell);
              }
              scaleTable.setBorderWidth(0);
              scaleTable.setCellsFitPage(true);
              document.add(scaleTable);
              p = new com.lowagie.text.Paragraph(new com.lowagie.text.Phrase("\n", font10));
              document.add(p);
            }

            // The document is closed before printing, so the file is complete when sendToPrinter
            // reads it. Exceptions are only printed, and the stream is closed in every case.
            document.close();

            sendToPrinter(fileName);
          }
          catch (Exception e1) {
            e1.printStackTrace();
          }
          finally {
            if (zieleOut != null) {
              try {
                zieleOut.close();
              }
              catch (java.io.IOException e2) {
              }
            }
          }
        }
        else {
          zieleBearbeiten(bearbeiter, gasNr, firstTestSession);

        }
      }
      else {
        zieleBearbeiten(bearbeiter, gasNr, firstTestSession);

      }
    }
  }

  private void jButtonHistorie_actionPerformed(ActionEvent e) {
    // Shows the patient's change log as HTML in a modal output dialog.
    AmbOS_Html_Output_Dialog outPutDialog = new AmbOS_Html_Output_Dialog(this,
        "Historie von Patient: " + this.patient.getNameVorname(), true,
        this.patient.getAenderungsProtokollAlsHTML(), "", "", new Date(), "");
    Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = outPutDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    outPutDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    outPutDialog.visible(true);

  }

  private void jButtonPtnNotizen_actionPerformed(ActionEvent e) {
    // Patient notes: the patient is passed with no session and an empty vector, the reverse of
    // notizenFuerDieSitzung.
    AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, this.patient, null, new Vector());
    Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }

  private void jButtonStdZF_actionPerformed(ActionEvent e) {
    // Opens the session summary for this patient, centered like the other dialogs.
    AmbOS_Dialog outPutDialog = new AmbOS_ZusammenFassungSitzDlg(this, this.patient);
    Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = outPutDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    outPutDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    outPutDialog.visible(true);
  }

  /**
   * Renders every cell with one shared JLabel, so each call must set font, background, border and
   * text again. Rows 0 to colorGrayBisRowNr get one background and all later rows another, but
   * only while that value is above 0. For example, with the value 3, rows 0 to 3 share the first
   * color.
   */
  public class ColorRenderer
      extends JLabel
      implements TableCellRenderer {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;

    public ColorRenderer(boolean isBordered) {
      this.isBordered = isBordered;
      setOpaque(true); //MUST do this for background to show up.
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
      setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      if (row <= colorGrayBisRowNr && colorGrayBisRowNr > 0) {
        setBackground(new Color(139, 197, 255));
      }
      else {
        setBackground(new Color(200, 227, 254));
      }
      if (isBordered) {
        // A selected row gets a light gray background and a one-pixel border in the table's
        // selection color. Both borders are created on first use and then reused.
        if (isSelected) {
          if (selectedBorder == null) {
            selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                table.getSelectionBackground());
          }
          setBorder(selectedBorder);
          setBackground(Color.lightGray);
        }
        else {
          if (unselectedBorder == null) {
            unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, table.getBackground());
          }
          setBorder(unselectedBorder);
        }
      }
      // Null values render as empty text, so the shared label never keeps the text of an earlier
      // cell.
      if (value != null) {
        setText(value.toString());
      }
      else {
        setText("");
      }
      return this;
    }
  }

  /**
   * Created once, on first call, and positioned in the right-hand column below the quota caption.
   */
  private JScrollPane getJScrollPaneKontigentInfo() {
    if (jScrollPaneKontigentInfo == null) {
      jScrollPaneKontigentInfo = new JScrollPane();
      jScrollPaneKontigentInfo.setBounds(new Rectangle(823, 406, 219, 175));
    }
    return jScrollPaneKontigentInfo;
  }

  /**
   * Button um Notizen für die Sitzung eingeben
   * @return JButton
   */
  private JButton getJButton() {
    // Created once, on first call. It opens the notes for the session chosen by the last click.
    if (jButton == null) {
      jButton = new JButton();
      jButton.setBounds(new Rectangle(20, 160, 225, 30));
      jButton.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButton.setText("Notizen/Protokoll");
      jButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          notizenFuerDieSitzung();
        }
      });
    }
    return jButton;
  }

  /**
   * Notizen für die Sitzung eintragen
   */
  void notizenFuerDieSitzung() {
    // Uses selectedSitzung as left by the last click or setSelected, without re-reading the table.
    // With nothing selected it does nothing. The whole vector is passed along with the session.
    if (this.selectedSitzung != null) {
      AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, null, this.selectedSitzung, this.sitzungenVector);
      Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }
  }

}
