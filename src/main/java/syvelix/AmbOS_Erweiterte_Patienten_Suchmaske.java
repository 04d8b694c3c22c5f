/*
 * Provides a Swing dialog that runs several patient searches and lists the hits in one shared
 * table. The searches cover a therapy start period, a therapy end period, family-doctor status in
 * a quarter, used-up allowances, clients whose last session is old enough to archive, and already
 * archived clients. Each search reads the database on a background thread, then replaces
 * patientenVector, tableSorter and the inherited table in one step on the event thread through
 * aufEventThread. Clicking a row sets selectedPatient, which the Stammdaten and Patientenakte
 * buttons open. The first (tick) and second (number) columns drive archiving, which is gated by
 * the archiv flag, and un-archiving.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonAkte;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Utils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Relies on members it does not declare itself, such as session, table, disposeZpt, visible and
 * createPdfFileFromTableSorter, all taken from AmbOS_Dialog.
 */
public class AmbOS_Erweiterte_Patienten_Suchmaske extends AmbOS_Dialog {

  private TherOS_JPanel jPanelTHBeendet = new TherOS_JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonSuchenTB = new JButton();
  /**
   * Start of the ended-therapy range; the search treats it as invalid when TherOS_Format returns
   * null for its text.
   */
  private TherOS_JTextfieldDatum jTextFieldLetSitzungVorVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldLetzSitzBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JPanel jPanelHausazt = new TherOS_JPanel();
  private JButton jButtonSuchenPatHausArzt = new JButton();
  private TherOS_JCheckBox jCheckBoxHAForm = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxHArzt = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxBericht = new TherOS_JCheckBox();
  private TherOS_JButtonErstellen jButtonStammdaten = new TherOS_JButtonErstellen();
  private TherOS_JButtonAkte jButtonAblaufplan = new TherOS_JButtonAkte();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private JLabel jLabelGefunden = new JLabel();
  /**
   * Patients behind the current table rows. Clicks match rows to it by name, and archiving and
   * un-archiving match rows to it by number, so it must be replaced together with the table.
   */
  private Vector patientenVector;
  /**
   * Set only by table clicks and never cleared by a new search, so the two dialog buttons may
   * still act on a patient from an earlier result.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * The last quarter entry as a number (for example 12006); it starts at 0 and is kept across
   * family-doctor searches.
   */
  private int quartalIn = 0;
  private TherOS_JPanel jPanel1 = new TherOS_JPanel();
  private TherOS_JTextfieldDatum jTextFieldBeginnVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldBeginnBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonSuchenBeginn = new JButton();
  private TherOS_JPanel jPanel2 = new TherOS_JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton jButtonKontigent = new JButton();
  private TherOS_JCheckBox jCheckBoxKontigent = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxProba = new TherOS_JCheckBox();
  private TherOS_JPanel jPanel3 = new TherOS_JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private TherOS_JTextfieldDatum jTextFieldLetSitzDatum = new TherOS_JTextfieldDatum();
  private JLabel jLabel5 = new JLabel();
  private JButton jButtonAchivierenSuchen = new JButton();
  private JButton jButtonAchivieren = new JButton();
  private TherOS_JCheckBox jCheckBoxAlleAusw = new TherOS_JCheckBox();
  /**
   * True after the ended-therapy, start-period and archive-candidate searches, false after the
   * family-doctor and allowance searches; the Achivieren button does nothing while it is false.
   */
  private boolean archiv = false;
  private JButton jButtonArchvierPtnSuchen = new JButton();
  private JButton jButtonUnArchiv = new JButton();
  /**
   * Wraps the current table model; the PDF export and the archive handlers read cell values
   * through it.
   */
  private TherOS_TableSorter tableSorter;

  /**
   * Opens with no parent frame, an empty title and non-modal.
   */
  public AmbOS_Erweiterte_Patienten_Suchmaske() {
    this(null, "", false);
  }

  /**
   * If building the UI throws, the trace is printed and the dialog stays as far as jbInit got.
   */
  public AmbOS_Erweiterte_Patienten_Suchmaske(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The content pane uses no layout manager, so each component is placed by setBounds; only
   * jPanel2 and jPanel3 use XYLayout with XYConstraints. Font style 1 is bold and 0 is plain.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(800, 670));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Erweiterte Patientensuchmaske");
    // The ended-therapy panel sits below the start panel (y 120) on the left; the three other
    // search panels share the same 115-pixel height.
    jPanelTHBeendet.setBounds(new Rectangle(10, 120, 295, 115));
    jPanelTHBeendet.setBorder(BorderFactory.createTitledBorder(
        "Therapie beendet:"));
    jPanelTHBeendet.setLayout(null);
    // The result area spans 760 by 270 pixels; each search puts its new table into this pane's
    // viewport.
    jScrollPane1.setBounds(new Rectangle(10, 260, 760, 270));
    jButtonSuchenTB.setText("Suchen");
    jButtonSuchenTB.setBounds(new Rectangle(45, 75, 190, 25));
    jButtonSuchenTB.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSuchenTB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchenTB_actionPerformed(e);
      }
    });
    jTextFieldLetSitzungVorVon.setBounds(new Rectangle(15, 40, 115, 25));
    jTextFieldLetzSitzBis.setBounds(new Rectangle(155, 40, 115, 25));
    jLabel1.setText("Von:");
    jLabel1.setBounds(new Rectangle(15, 15, 60, 20));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel2.setText("Bis:");
    jLabel2.setBounds(new Rectangle(155, 15, 60, 20));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
    // The bottom row of buttons shares y 585 and width 160, spaced across the 800-pixel dialog.
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(410, 585, 160, 31));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jPanelHausazt.setBounds(new Rectangle(310, 5, 230, 115));
    jPanelHausazt.setBorder(BorderFactory.createTitledBorder(
        "Patienten-Suche nach Hausarzt:"));
    jPanelHausazt.setLayout(null);
    jButtonSuchenPatHausArzt.setText("Suchen");
    jButtonSuchenPatHausArzt.setBounds(new Rectangle(50, 80, 135, 25));
    jButtonSuchenPatHausArzt.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSuchenPatHausArzt.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchenPatHausArzt_actionPerformed(e);
      }
    });
    jCheckBoxHAForm.setText("Hausarztformular Pt. vorgelegt?");
    jCheckBoxHAForm.setBounds(new Rectangle(15, 25, 200, 20));
    jCheckBoxHAForm.setFont(new java.awt.Font("Dialog", 0, 12));
    jCheckBoxHArzt.setText("Hausarzt eingetragen?");
    jCheckBoxHArzt.setBounds(new Rectangle(15, 50, 160, 25));
    jCheckBoxHArzt.setFont(new java.awt.Font("Dialog", 0, 12));
    jCheckBoxBericht.setText("Bekommt Bericht?");
    jCheckBoxBericht.setBounds(new Rectangle(240, 50, 180, 25));
    jCheckBoxBericht.setFont(new java.awt.Font("Dialog", 0, 12));
    jButtonStammdaten.setText("Stammdaten");
    jButtonStammdaten.setBounds(new Rectangle(220, 585, 160, 31));
    jButtonStammdaten.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonStammdaten.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonStammdaten_actionPerformed(e);
      }
    });
    jButtonAblaufplan.setText("Patientenakte");
    jButtonAblaufplan.setBounds(new Rectangle(30, 585, 160, 31));
    jButtonAblaufplan.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonAblaufplan.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAblaufplan_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(600, 585, 160, 31));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jLabelGefunden.setText("Gefunden: ");
    jLabelGefunden.setBounds(new Rectangle(10, 235, 295, 25));
    jLabelGefunden.setFont(new java.awt.Font("Dialog", 1, 12));
    jPanel1.setBounds(new Rectangle(10, 5, 295, 115));
    jPanel1.setBorder(BorderFactory.createTitledBorder("Therapie begonnen:"));
    jPanel1.setLayout(null);
    jTextFieldBeginnVon.setBounds(new Rectangle(15, 45, 110, 25));
    jTextFieldBeginnBis.setBounds(new Rectangle(155, 45, 110, 25));
    jLabel3.setText("Von:");
    jLabel3.setBounds(new Rectangle(15, 20, 55, 20));
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel4.setText("Bis:");
    jLabel4.setBounds(new Rectangle(160, 20, 55, 20));
    jLabel4.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSuchenBeginn.setText("Suchen");
    jButtonSuchenBeginn.setBounds(new Rectangle(50, 80, 185, 25));
    jButtonSuchenBeginn.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSuchenBeginn.setPreferredSize(new Dimension(85, 23));
    jButtonSuchenBeginn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchenBeginn_actionPerformed(e);
      }
    });
    jPanel2.setBounds(new Rectangle(545, 5, 230, 115));
    jPanel2.setLayout(xYLayout1);
    jPanel2.setBorder(BorderFactory.createTitledBorder("Kontingent erschöpft"));
    jButtonKontigent.setText("Suchen");
    jButtonKontigent.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonKontigent.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonKontigent_actionPerformed(e);
      }
    });
    jCheckBoxKontigent.setText("Kein Kontingent mehr");
    jCheckBoxKontigent.setFont(new java.awt.Font("Dialog", 1, 12));
    jCheckBoxProba.setText("Keine probat. Sitzung mehr");
    jCheckBoxProba.setFont(new java.awt.Font("Dialog", 1, 12));
    jPanel3.setBounds(new Rectangle(310, 120, 230, 115));
    jPanel3.setLayout(xYLayout2);
    jPanel3.setBorder(BorderFactory.createTitledBorder(
        "Patienten archivieren"));
    jLabel5.setText("Letzte Sitzung vor:");
    jLabel5.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonAchivierenSuchen.setText("Suchen");
    jButtonAchivierenSuchen.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonAchivierenSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAchivierenSuchen_actionPerformed(e);
      }
    });
    // Placed just above Zurück; the searches that set archiv to true enable it, and the others
    // disable it.
    jButtonAchivieren.setText("Achivieren");
    jButtonAchivieren.setBounds(new Rectangle(600, 540, 160, 31));
    jButtonAchivieren.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonAchivieren.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAchivieren_actionPerformed(e);
      }
    });
    // Ticking or unticking rebuilds the table through showTAble, setting every tick to the box's
    // state.
    jCheckBoxAlleAusw.setText("Alle auswählen");
    jCheckBoxAlleAusw.setBounds(new Rectangle(10, 535, 175, 25));
    jCheckBoxAlleAusw.setFont(new java.awt.Font("Dialog", 1, 12));
    jCheckBoxAlleAusw.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxAlleAusw_actionPerformed(e);
      }
    });
    jButtonArchvierPtnSuchen.setText("Archivierte Ptn. Suchen");
    jButtonArchvierPtnSuchen.setBounds(new Rectangle(550, 200, 220, 30));
    jButtonArchvierPtnSuchen.setToolTipText("null");
    jButtonArchvierPtnSuchen.setFont(new java.awt.Font("Dialog", 1, 13));
    jButtonArchvierPtnSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonArchvierPtnSuchen_actionPerformed(e);
      }
    });
    jButtonUnArchiv.setText("Ptn. aus Archiv zurückholen");
    jButtonUnArchiv.setBounds(new Rectangle(350, 540, 220, 30));
    jButtonUnArchiv.setFont(new java.awt.Font("Dialog", 1, 13));
    jButtonUnArchiv.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUnArchiv_actionPerformed(e);
      }
    });
    // Children are added to their panels and the panels to the content pane; with absolute bounds
    // the add order only decides overlap, not position.
    jPanel1.add(jButtonSuchenBeginn, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTextFieldBeginnBis, null);
    jPanel1.add(jTextFieldBeginnVon, null);
    // XYConstraints give x, y, width and height inside the panel, so the Kontingent box is drawn
    // above the probat box even though it is added second.
    jPanel2.add(jCheckBoxProba, new XYConstraints(10, 20, 185, 15));
    jPanel2.add(jCheckBoxKontigent, new XYConstraints(10, 0, 150, 15));
    jPanel2.add(jButtonKontigent, new XYConstraints(45, 60, 135, 25));
    jPanel3.add(jButtonAchivierenSuchen, new XYConstraints(25, 55, 170, 25));
    jPanel3.add(jLabel5, new XYConstraints(5, 15, 105, 25));
    jPanel3.add(jTextFieldLetSitzDatum, new XYConstraints(115, 15, 100, 25));
    jTextFieldLetSitzDatum.setFont(new java.awt.Font("Dialog", 1, 12));
    cp.add(jButtonUnArchiv, null);
    cp.add(jButtonArchvierPtnSuchen, null);
    cp.add(jCheckBoxAlleAusw, null);
    cp.add(jButtonAchivieren, null);
    cp.add(jPanel3, null);
    cp.add(jPanel2, null);
    cp.add(jPanel1, null);
    cp.add(jLabelGefunden, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonAblaufplan, null);
    cp.add(jButtonStammdaten, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jPanelTHBeendet, null);
    jPanelTHBeendet.add(jLabel2, null);
    jPanelTHBeendet.add(jLabel1, null);
    jPanelTHBeendet.add(jTextFieldLetzSitzBis, null);
    jPanelTHBeendet.add(jTextFieldLetSitzungVorVon, null);
    jPanelHausazt.add(jCheckBoxBericht, null);
    jPanelHausazt.add(jCheckBoxHArzt, null);
    jPanelTHBeendet.add(jButtonSuchenTB, null);
    jPanelHausazt.add(jCheckBoxHAForm, null);
    jPanelHausazt.add(jButtonSuchenPatHausArzt, null);
    cp.add(jPanelHausazt, null);
  }

  /**
   * Does nothing until a search has built a table and sorter; it exports the sorter's current
   * contents under the title "Patienten-Liste".
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    if (tableSorter != null && table != null) {
      createPdfFileFromTableSorter("Patienten-Liste", tableSorter, table,
                                   false);
    }
  }

  private void jButtonStammdaten_actionPerformed(ActionEvent e) {
    if (selectedPatient != null) {
      // Reloads the patient by number, so the edit dialog shows the stored data rather than the
      // object held since the search.
      selectedPatient = session.getPatientUeberNr(selectedPatient.
          getPatient_nr());
      AmbOS_Dialog patientDlg;
      // Roles starting with "VERWALTUNG" pass false as the fifth constructor argument, and all
      // other roles pass true.
      if (session.getDienstleisterRolle().startsWith("VERWALTUNG")) {
        patientDlg = new AmbOS_Patient_Edit_Anzeige(this, "", true,
            selectedPatient, false, false);
      }
      else {
        patientDlg = new AmbOS_Patient_Edit_Anzeige(this, "", true,
            selectedPatient, true, false);
      }
      // Centres the dialog on screen and clamps the size used for the offset to the screen, so the
      // position never goes negative. For example, a 1280x1024 screen and an 800x670 dialog give
      // location (240, 177).
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = patientDlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      patientDlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                             (screenSize.height - dialogSize.height) / 2);
      patientDlg.visible(true);
    }
  }

  private void jButtonAblaufplan_actionPerformed(ActionEvent e) {
    if (selectedPatient != null) {
      // Administration roles get AmbOS_PatientenakteVerwaltung, filled with the patient's
      // getAblaufplan list. All other roles first make the patient the session's current patient
      // and then open AmbOS_Patientakte.
      if (session.getDienstleisterRolle().startsWith("VERWALTUNG")) {
        Vector sitzungenVector = selectedPatient.getAblaufplan(session);
        AmbOS_PatientenakteVerwaltung dlg = new AmbOS_PatientenakteVerwaltung(
            this, "",
            selectedPatient,
            null, false,
            sitzungenVector);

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
      else {

        session.setPatient(selectedPatient);
        AmbOS_Patientakte patient_Ablaufplan = new AmbOS_Patientakte(this, "",
            true,
            selectedPatient);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = patient_Ablaufplan.getSize();
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        patient_Ablaufplan.setLocation( (screenSize.width - dialogSize.width) / 2,
                                       (screenSize.height - dialogSize.height) /
                                       2);
        patient_Ablaufplan.visible(true);

      }
    }
  }

  /**
   * Closing goes through the inherited disposeZpt, not dispose.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonSuchenPatHausArzt_actionPerformed(ActionEvent e) {
    // Its table has no tick or number column, so archiving is switched off for this result.
    this.archiv = false;
    this.jButtonAchivieren.setEnabled(false);
    // Inside the anonymous Thread, this refers to the thread, so the dialog is captured here to
    // parent the prompt.
    final AmbOS_Dialog thisDialog = this;
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {

        Vector patNoVector = new Vector();
        final Vector gefundene = new Vector();
        String quartalInput = "";
        int quartal = 0;
        int year = 0;
        // Keeps asking until the entry is exactly five characters long and quartalIn is no longer
        // 0. The first digit is the quarter and the remaining four are the year, so "12006" gives
        // quarter 1 of 2006. quartalIn is a field, so once it has been set by an earlier search,
        // only the length check keeps the loop going. Cancelling the prompt ends the search.
        while (quartalIn == 0 || quartalInput.length() != 5) {
          // A one-element array lets the lambda hand the prompt's result back, because a lambda
          // cannot assign a local variable. The prompt defaults to
          // AmbOS_Utils.getCurrentQuartal().
          final String[] eingabe = new String[1];
          aufEventThread(() -> eingabe[0] = JOptionPane.showInputDialog(thisDialog,
              "Bitte Quartal "
              + "(z.B. 12006) eingeben:",
              AmbOS_Utils.getCurrentQuartal()));
          quartalInput = eingabe[0];
          // Cancelling stops the wait box and leaves the current table, patientenVector and
          // selection as they were.
          if (quartalInput == null) {
            waitMessageBox.stop();
            return;
          }
          try {
            // The whole entry is parsed first, so a non-numeric entry throws before the quarter
            // and year are touched, and the loop asks again while quartalIn is still 0.
            quartalIn = Integer.parseInt(quartalInput);
            quartal = Integer.parseInt(quartalInput.substring(0, 1));
            year = Integer.parseInt(quartalInput.substring(1));
          }
          catch (Exception ex1) {
            if (AmbOS_Session.ISDEBUG) {
              System.out.println(ex1.getMessage());
            }
          }
        }
        // The day is set to 1 before the month changes, so a current date such as the 31st cannot
        // roll April into May. A first digit outside 1 to 4 leaves today's month in place.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.set(Calendar.YEAR, year);
        if (quartal == 1) {
          currentDate.set(Calendar.MONTH, Calendar.JANUARY);
        }
        else if (quartal == 2) {
          currentDate.set(Calendar.MONTH, Calendar.APRIL);
        }
        else if (quartal == 3) {
          currentDate.set(Calendar.MONTH, Calendar.JULY);
        }
        else if (quartal == 4) {
          currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
        }
        Date von = currentDate.getTime();
        // Moving two months from day 1 reaches the quarter's last month, and getActualMaximum then
        // gives its last day. For example, "32006" runs from 1 July 2006 to 30 September 2006.
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
        Date bis = currentDate.getTime();
        // Sessions dated on von or bis count, as both days belong to the quarter.
        // DISTINCT gives each client number once even if it had many sessions in the quarter.
        String sitzungCmd =
            "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='" +
            TherOS_Format.dateTostringToDDMMYYYYToShow(von) +
            "' AND SITZUNGS_DATUM<='" + TherOS_Format.dateTostringToDDMMYYYYToShow(bis) + "'";

        // A null result set leaves patNoVector empty, which gives an empty table with the count 0.
        ResultSet rs = session.ds.fetchExtern(sitzungCmd, getSession());
        if (rs != null) {
          try {
            while (rs.next()) {
              patNoVector.add(new Integer(rs.getInt(1)));
            }
          } catch (SQLException sqle) {
            if (AmbOS_Session.ISDEBUG) {
              System.out.println(sqle.getMessage());
            }
          }
        }

        String sqlCmd = "";
        Vector rowData = new Vector();
        // Sorted ascending, so the rows appear in client-number order.
        Collections.sort(patNoVector);
        int patAnzahl = 0;
        for (int i = 0; i < patNoVector.size(); i++) {
          Integer patNo = (Integer) patNoVector.elementAt(i);

          // The institute-name test ignores case. For a name starting with "ZPT", only clients
          // whose ABBRUCH is A, F or V qualify; otherwise any client with MUSTERFALL 'N' does.
          if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
            sqlCmd =
                "(ABBRUCH='A' OR ABBRUCH='F' OR ABBRUCH='V') AND KLIENT_NR=" +
                patNo + " AND MUSTERFALL='N'";
          }
          else {
            sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
          }
          // One KLIENT query runs per client number found in the quarter, and only the first
          // returned object is used.
          AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
              "KLIENT", "*", sqlCmd, "");
          myDataSource.setFetchSize(10);
          Vector vec = myDataSource.getObjectArray();
          if (vec.size() > 0) {
            AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(0);
            // The form checkbox splits the result: ticked lists only clients with the form
            // presented, unticked only clients without it.
            if (jCheckBoxHAForm.isSelected()) {
              if (klient.istHausarztFormVorgelegt()) {
                AmbOS_Patient_Haus_Arzt hausArzt = klient.getHausArzt(session);
                gefundene.add(klient);
                Vector colData = new Vector();
                colData.add(klient.getName());
                colData.add(klient.getVorname());
                colData.add(new Boolean(klient.istHausarztFormVorgelegt()));
                // The Hausarzt column is true whenever getHausArzt returns an object, and only
                // then is istBericht asked. Without a doctor, both columns are false.
                if (hausArzt != null) {
                  colData.add(new Boolean(true));
                  colData.add(klient.istBericht(session));
                }
                else {
                  colData.add(new Boolean(false));
                  colData.add(new Boolean(false));
                }
                patAnzahl ++;
                rowData.add(colData);
              }
            }
            else {
              if (!klient.istHausarztFormVorgelegt()) {
                AmbOS_Patient_Haus_Arzt hausArzt = klient.getHausArzt(session);
                gefundene.add(klient);
                Vector colData = new Vector();
                colData.add(klient.getName());
                colData.add(klient.getVorname());
                colData.add(new Boolean(klient.istHausarztFormVorgelegt()));
                if (hausArzt != null) {
                  colData.add(new Boolean(true));
                  colData.add(klient.istBericht(session));
                }
                else {
                  colData.add(new Boolean(false));
                  colData.add(new Boolean(false));
                }
                patAnzahl ++;
                rowData.add(colData);
              }
            }
          }
        }
        Vector columnNames = new Vector();
        columnNames.add("Name");
        columnNames.add("Vorname");
        columnNames.add("HA Formular?");
        columnNames.add("Hausarzt?");
        columnNames.add("Bericht?");
        // Einlesen ist Fertig jetzt Tabelle anzeigen lassen die Tabelle!
        final int anzahl = patAnzahl;
        // invokeAndWait blocks the thread until the table is in place, so the wait box below
        // closes only after the new rows show. Adding to the viewport replaces its previous view.
        aufEventThread(() -> {
          patientenVector = gefundene;
          jLabelGefunden.setText("" + "Anzahl der gefundenen Patienten: "
                                 +
                                 anzahl);
          TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
              columnNames);
          tableSorter = new TherOS_TableSorter(tableModel);
          table = new TherOS_Table(tableSorter, false);
          tableSorter.setTableHeader(table.getTableHeader());

          table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
            }
          });

          jScrollPane1.getViewport().add(table, null);
        });
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }

  private void jButtonSuchenTB_actionPerformed(ActionEvent e) {
    this.archiv = true;
    this.jButtonAchivieren.setEnabled(true);
    // Both texts are parsed on the event thread before any thread starts. If either is null, an
    // error dialog is shown and nothing is loaded.
    Date letzteSitzVorVon = TherOS_Format.stringToDateToDDMMYYYY(
        jTextFieldLetSitzungVorVon.getText());
    Date letzteSitzVorBis = TherOS_Format.stringToDateToDDMMYYYY(
        jTextFieldLetzSitzBis.getText());
    if (letzteSitzVorVon != null && letzteSitzVorBis != null) {
      AmbOS_WaitMessageBoxProgBar waitMessageBox = new
          AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
      Thread datenEinlesen = new Thread() {
        public void run() {

          // Loads every client, highest number first, and then tests each one individually with
          // isTherapieBeendetVonBis.
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT",
              "*",
              "",
              "order by KLIENT_NR DESC");
          ds.setFetchSize(100000);
          Vector alleKlienten = ds.getPatientenNameVornameVector();
          final Vector gefundene = new Vector();
          Vector rowData = new Vector();
          for (int i = 0; i < alleKlienten.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient) alleKlienten.elementAt(i);
            // The raw field texts, not the parsed dates, go to the test; the earlier parse only
            // guards that both are valid.
            if (klient.isTherapieBeendetVonBis(
                session,
                jTextFieldLetSitzungVorVon.getText(),
                jTextFieldLetzSitzBis.getText())) {
              gefundene.add(klient);
              Vector colData = new Vector();
              // Column 0 is the editable tick and column 1 the client number as a Long. Archiving
              // and un-archiving read exactly these positions.
              colData.add(new Boolean(false));
              colData.add(klient.getKlient_nrLong());
              colData.add(klient.getName());
              colData.add(klient.getVorname());
              AmbOS_Dienstleister th = klient.getTherapeut(session);
              if(th!=null) {
                colData.add(th.getNameVoname());
              } else {
                colData.add("-Kein Therapeut-");
              }
              colData.add(new Boolean(klient.istArchiviert()));
              rowData.add(colData);
            }
          }

          Vector columnNames = new Vector();
          columnNames.add("");
          columnNames.add("Nr");
          columnNames.add("Name");
          columnNames.add("Vorname");
          columnNames.add("Therapeutname");
          columnNames.add("Archiviert");
          // Einlesen ist Fertig jetzt Tabelle anzeigen lassen die Tabelle!
          aufEventThread(() -> {
            patientenVector = gefundene;
            jLabelGefunden.setText("" + "Anzahl der gefundenen Patienten: "
                                   +
                                   patientenVector.size());
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
                columnNames);
            // Only the tick column can be edited; the other cells are display only.
            tableModel.setEditableColumn(0);
            tableSorter = new TherOS_TableSorter(tableModel);
            table = new TherOS_Table(tableSorter, false);
            tableSorter.setTableHeader(table.getTableHeader());

            table.addMouseListener(new MouseAdapter() {
              public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
              }
            });

            // Here the wait box closes inside the event-thread step, just before the new table is
            // put into the viewport.
            waitMessageBox.stop();
            jScrollPane1.getViewport().add(table, null);
          });
        }
      };
      datenEinlesen.start();
    }
    else {
      JOptionPane.showMessageDialog(this,
                                    "Keine gültige Datum-Eingaben",
                                    "Datum-Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Finds the clicked patient by name and first name from columns 2 and 3, not by number; the
   * family-doctor table has no tick and number columns, so there they stand in columns 0 and 1.
   * If several clients share both names, the first one in patientenVector wins.
   */
  private void table_mouseClicked(MouseEvent e) {
    // Without a selected row, or before any search, selectedPatient keeps its previous value.
    if (patientenVector != null) {
      int selectRowNo = -1;
      if (table != null && table.getSelectedRow() != -1) {
        selectRowNo = table.getSelectedRow();
        // Only the family-doctor table holds a String in column 0. For example, a row (false, 42L,
        // "Muster", "Anna", …) reads its names from columns 2 and 3.
        int nameCol = table.getModel().getValueAt(selectRowNo, 0) instanceof String ? 0 : 2;
        String pName = (String) table.getModel().getValueAt(selectRowNo, nameCol);
        String pVorname = (String) table.getModel().getValueAt(selectRowNo, nameCol + 1);
        for (int i = 0; i < patientenVector.size(); i++) {
          AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
          if (klient.getName().equals(pName) &&
              klient.getVorname().equals(pVorname)) {
            selectedPatient = klient;
            break;
          }
        }
      }
    }
  }

  private void jButtonSuchenBeginn_actionPerformed(ActionEvent e) {
    // archiv is set before the check below, so archiving is enabled even when the search is
    // refused.
    this.archiv = true;
    this.jButtonAchivieren.setEnabled(true);
    final AmbOS_Dialog thisDialog = this;
    // An empty type list would leave the IN clause empty, so the search stops with a message
    // instead of querying.
    if (AmbOS_Session.beginnTypen.equals("")) {
      JOptionPane.showMessageDialog(thisDialog,
                                    "Therapie-Beginn-Typen sind nicht definiert!\nBitte wenden Sie sich an die Verwaltung!",
                                    "Info", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        // The dates are parsed on the search thread. If either is null, the wait box closes and
        // only a message is shown.
        Date date1 = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBeginnVon.
            getText());
        Date date2 = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBeginnBis.
            getText());
        if (date1 != null && date2 != null) {

          Vector patNoVector = new Vector();
          Vector patNoVector1 = new Vector();
          // Datumswerte aus den geparsten Daten, nicht aus dem Eingabetext; Von und Bis zaehlen mit
          String sitzungCmd =
              "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='" +
              TherOS_Format.dateTostringToDDMMYYYYToShow(date1) +
              "' AND SITZUNGS_DATUM<='" + TherOS_Format.dateTostringToDDMMYYYYToShow(date2) +
              "' AND sitzungstypen_nr IN(" + AmbOS_Session.beginnTypen + ")";

          // The first query finds clients with a session of one of the configured start types
          // between date1 and date2, both days included.
          ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
          if (rs != null) {
            try {
              while (rs.next()) {
                patNoVector.add(new Integer(rs.getInt(1)));
              }
            } catch (SQLException sqle) {
              if (AmbOS_Session.ISDEBUG) {
                System.out.println(sqle.getMessage());
              }
            }
          }

          // The second query finds clients with any session of any type before date1.
          sitzungCmd =
              "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM<'" +
              TherOS_Format.dateTostringToDDMMYYYYToShow(date1) + "'";

          rs = session.ds.fetchExtern(sitzungCmd, session);
          if (rs != null) {
            try {
              while (rs.next()) {
                patNoVector1.add(new Integer(rs.getInt(1)));
              }
            } catch (SQLException sqle) {
              if (AmbOS_Session.ISDEBUG) {
                System.out.println(sqle.getMessage());
              }
            }
          }
          /*
           Ich bekomme alle Klient_Nr bei denen gab es Sitzung mit
           z.B. Anamnese in Zeitraum vom - bis - und aus diesem Vector muss ich Klient_Nr entfernen
           bei denen vorher schon Anamnese stattgefunden hat
          */
          Collections.sort(patNoVector);
          final Vector gefundene = new Vector();
          int patAnzahl = 0;
          for (int i = 0; i < patNoVector.size(); i++) {
            Integer patNo = (Integer) patNoVector.elementAt(i);
            // Clients from the first list that also appear in the second are dropped. For example,
            // a client with a start-type session on 10.03 in a March range but any session on
            // 15.02 is left out, so only first starts in the range remain.
            if (!patNoVector1.contains(patNo)) {
              String sqlCmd =
                  "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
              AmbOS_DataSource ds = new AmbOS_DataSource(session,
                  "KLIENT", "*",
                  sqlCmd, "");
              ds.setFetchSize(10);
              Vector vec = ds.getObjectArray();
              if (vec.size() > 0) {
                AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(0);
                gefundene.add(klient);
              }
            }
          }
          // The wait box closes before showTAble builds the rows, and that build still asks each
          // client for therapist and last session on the event thread.
          waitMessageBox.stop();
          aufEventThread(() -> {
            patientenVector = gefundene;
            showTAble(false);
          });
        }
        else {
          waitMessageBox.stop();
          aufEventThread(() -> JOptionPane.showMessageDialog(thisDialog, "Pflichtfelder Von,Bis",
                                        "Info", JOptionPane.INFORMATION_MESSAGE));
        }
      }
    };
    datenEinlesen.start();
  }

  private void jButtonKontigent_actionPerformed(ActionEvent e) {
    this.archiv = false;
    this.jButtonAchivieren.setEnabled(false);
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        // Wenn nur probat. Sitzungen ausgefüllt sind, dann haben diese Ptn
        // 0 als bewillig. oder bewill.-Ptn. is null
        final Vector gefundene = new Vector();

        // Both boxes may be ticked. The result then holds the probat hits followed by the
        // allowance hits, and with neither ticked the list is empty.
        if (jCheckBoxProba.isSelected()) {
          String sqlCmd = "BEWILLIGUNG=0 OR BEWILLIGUNG IS NULL";
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT",
              "*",
              sqlCmd,
              "ORDER BY KLIENT_NR DESC");
          ds.setFetchSize(500);
          Vector vec = ds.getObjectArray();
          for (int i = 0; i < vec.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(i);
            // A client qualifies only when getProbaSitzVec holds exactly five entries; any other
            // count is skipped.
            if (klient.getProbaSitzVec(session).size() == 5) {
              gefundene.add(klient);
              // Each hit's name is printed to standard output, without the ISDEBUG check used
              // elsewhere.
              System.out.println(klient.getNameVorname());
            }
          }
        }

        if (jCheckBoxKontigent.isSelected()) {
          String sqlCmd = "BEWILLIGUNG!=0 AND BEWILLIGUNG IS NOT NULL";
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT",
              "*",
              sqlCmd,
              "ORDER BY KLIENT_NR DESC");
          ds.setFetchSize(500);
          Vector vec = ds.getObjectArray();
          for (int i = 0; i < vec.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient) vec.elementAt(i);
            // Held individual sessions minus probat sessions are compared with the remaining
            // allowance. For example, 30 held and 5 probat give 25, which exceeds a remainder of
            // 20, so the client is listed.
            double thAnzahl = (double) klient.getAnzahlGelaufeneEinzelThSitz(
                session) -
                klient.getProbaSitzVec(session).size();
            if (thAnzahl > klient.getRestKontigenPatient(session)) {
              gefundene.add(klient);
            }
          }
        }

        waitMessageBox.stop();
        aufEventThread(() -> {
          patientenVector = gefundene;
          showTAble(false);
        });
      }
    };
    datenEinlesen.start();
  }

  /**
   * Must run on the event thread, because it swaps the table and label directly. It always builds
   * six columns, which the column widths below depend on, whatever layout the previous search
   * used.
   */
  private void showTAble(boolean checked) {
    if (table != null) {
      jScrollPane1.getViewport().remove(table);
    }
    Vector rowData = new Vector();
    for (int i = 0; i < patientenVector.size(); i++) {
      AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
      Vector colData = new Vector();
      // checked sets every tick at once, so a rebuild drops any ticks set by hand.
      if (checked) {
        colData.add(new Boolean(true));
      }
      else {
        colData.add(new Boolean(false));
      }
      // The client number lands in column 1 as the Long that the archive handlers cast.
      colData.add(klient.getKlient_nrLong());
      colData.add(klient.getName());
      colData.add(klient.getVorname());
      AmbOS_Dienstleister th = klient.getTherapeut(session);
      if(th!=null) {
        colData.add(th.getNameVoname());
      } else {
        colData.add("-Kein Therapeut-");
      }
      // A client with no held session gets an empty date cell.
      AmbOS_Sitzung letzte = klient.getLetzteStattGefundeneSitzung(session);
      colData.add(letzte != null ? letzte.getDatum() : null);
      rowData.add(colData);
    }
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Nr");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Therapeutname");
    columnNames.add("Datum(letzte Sitzung)");
    // Einlesen ist Fertig jetzt Tabelle anzeigen lassen die Tabelle!
    jLabelGefunden.setText("" + "Anzahl der gefundenen Patienten: "
                           +
                           patientenVector.size());
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    tableModel.setEditableColumn(0);
    tableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(tableSorter, false);
    tableSorter.setTableHeader(table.getTableHeader());

    // Widths are preferred widths for the six columns; column indexes 0 to 5 must match the
    // columns built above.
    TableColumn col = table.getColumnModel().getColumn(0);
    col.setPreferredWidth(30);

    col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(50);

    col = table.getColumnModel().getColumn(2);
    col.setPreferredWidth(200);

    col = table.getColumnModel().getColumn(3);
    col.setPreferredWidth(200);

    col = table.getColumnModel().getColumn(4);
    col.setPreferredWidth(200);

    col = table.getColumnModel().getColumn(5);
    col.setPreferredWidth(200);

    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    jScrollPane1.getViewport().add(table, null);
  }

  private void jButtonAchivierenSuchen_actionPerformed(ActionEvent e) {
    // The button is enabled at once, while archiv is set only once the thread starts.
    this.jButtonAchivieren.setEnabled(true);
    final AmbOS_Dialog thisDialog = this;
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {
        archiv = true;
        Date date = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldLetSitzDatum.
            getText());
        if (date != null) {
          final Vector gefundene = new Vector();
          // The fetch size is set to one more than the highest KLIENT_NR in the table.
          Long maxValue = session.ds.getMaxValue("KLIENT",
                                                 "KLIENT_NR",
                                                 session);
          // Only clients not yet marked 'J' in ACHIVIERT and not marked as MUSTERFALL are loaded,
          // in ascending number order.
          AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT",
              "*",
              "(ACHIVIERT IS NULL OR ACHIVIERT!='J') AND (MUSTERFALL IS NULL OR MUSTERFALL='N')",
              "ORDER BY KLIENT_NR");
          ds.setFetchSize(maxValue.intValue() + 1);
          Vector patVec = ds.getPatientenNameVornameVector();
          for (int i = 0; i < patVec.size(); i++) {
            AmbOS_Patient pat = (AmbOS_Patient) patVec.elementAt(i);
            AmbOS_Sitzung ls = pat.getLetzteStattGefundeneSitzung(getSession());
            // The last held session must be strictly before the entered date, and clients without
            // any held session are never listed. For example, with 01.01.2020 a last session on
            // 31.12.2019 qualifies, and one on 01.01.2020 does not.
            if (ls != null && ls.getDatum().before(date)) {
              gefundene.add(pat);
            }
          }
          waitMessageBox.stop();
          aufEventThread(() -> {
            patientenVector = gefundene;
            showTAble(false);
          });
        }
        else {
          waitMessageBox.stop();
          aufEventThread(() -> JOptionPane.showMessageDialog(thisDialog, "Pflichtfelder Von,Bis",
                                        "Info", JOptionPane.INFORMATION_MESSAGE));
        }
      }
    };
    datenEinlesen.start();
  }

  private void jButtonAchivieren_actionPerformed(ActionEvent e) {
    // When archiv is false, for example after the family-doctor or allowance search, the click is
    // ignored.
    if (archiv) {
      // Alles achivieren für das alle noch ein Hacken gesetzt ist!
      for (int i = 0; i < table.getRowCount(); i++) {
        // Every ticked row's number from column 1 is matched to patientenVector by getPatient_nr,
        // and that client is archived. The table itself is not reloaded afterwards.
        Boolean value = (Boolean) tableSorter.getValueAt(i, 0);
        if (value.booleanValue()) {
          Long patNr = (Long) tableSorter.getValueAt(i, 1);
          for (int j = 0; j < patientenVector.size(); j++) {
            AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(j);
            if (klient.getPatient_nr() == patNr.longValue()) {
              klient.achivieren(session);
              break;
            }
          }
        }
      }
    }
  }

  private void jCheckBoxAlleAusw_actionPerformed(ActionEvent e) {
    // Rebuilds from patientenVector with the showTAble layout, so after the ended-therapy or
    // archived search the Archiviert column turns into the last-session column.
    showTAble(jCheckBoxAlleAusw.isSelected());
  }

  /**
   * Neither archiv nor the Achivieren button's state changes here, so both stay as the previous
   * search left them.
   */
  private void jButtonArchvierPtnSuchen_actionPerformed(ActionEvent e) {

    AmbOS_WaitMessageBoxProgBar waitMessageBox = new
        AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
    Thread datenEinlesen = new Thread() {
      public void run() {

        // Loads only clients whose ACHIVIERT is 'J', highest number first.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT",
            "*",
            "ACHIVIERT='J'",
            "order by KLIENT_NR DESC");
        ds.setFetchSize(100000);
        // The loaded list itself becomes patientenVector, so number lookups by the row handlers
        // find exactly these clients.
        final Vector gefundene = ds.getPatientenNameVornameVector();
        Vector rowData = new Vector();
        for (int i = 0; i < gefundene.size(); i++) {
          AmbOS_Patient klient = (AmbOS_Patient) gefundene.elementAt(i);
          Vector colData = new Vector();
          colData.add(new Boolean(false));
          colData.add(klient.getKlient_nrLong());
          colData.add(klient.getName());
          colData.add(klient.getVorname());
          AmbOS_Dienstleister th = klient.getTherapeut(session);
          if(th!=null) {
            colData.add(th.getNameVoname());
          } else {
            colData.add("-Kein Therapeut-");
          }
          colData.add(new Boolean(klient.istArchiviert()));
          rowData.add(colData);
        }
        Vector columnNames = new Vector();
        columnNames.add("");
        columnNames.add("Nr");
        columnNames.add("Name");
        columnNames.add("Vorname");
        columnNames.add("Therapeutname");
        columnNames.add("Archiviert");
        aufEventThread(() -> {
          patientenVector = gefundene;
          jLabelGefunden.setText("" + "Anzahl der gefundenen Patienten: "
                                 +
                                 patientenVector.size());
          TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
          tableModel.setEditableColumn(0);
          tableSorter = new TherOS_TableSorter(tableModel);
          table = new TherOS_Table(tableSorter, false);
          tableSorter.setTableHeader(table.getTableHeader());

          table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
            }
          });

          waitMessageBox.stop();
          jScrollPane1.getViewport().add(table, null);
        });
      }
    };
    datenEinlesen.start();
  }

  private void jButtonUnArchiv_actionPerformed(ActionEvent e) {
    // Alle markierten Patienten aus dem Archiv zurückholen. Before any search there is no table,
    // and the family-doctor table has no tick column, so nothing is marked.
    if (table == null) {
      return;
    }
    // Each tick is checked with instanceof, so a table whose column 0 holds names is passed over
    // rather than cast.
    for (int i = 0; i < table.getRowCount(); i++) {
      Object value = tableSorter.getValueAt(i, 0);
      if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
        Long patNr = (Long) tableSorter.getValueAt(i, 1);
        for (int j = 0; j < patientenVector.size(); j++) {
          AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(j);
          if (klient.getPatient_nr() == patNr.longValue()) {
            // Each ticked client is un-archived and the archived-patient search is started again.
            // That search's event-thread step can only run after this handler returns, so the loop
            // still reads the old table, and each ticked row starts one reload.
            klient.unAchivieren(session);
            jButtonArchvierPtnSuchen.doClick();
            break;
          }
        }
      }
    }

  }

  /**
   * Runs a step of a search thread on the event thread and waits for it, so the table, its sorter,
   * patientenVector and the prompts are only changed there.
   */
  private static void aufEventThread(Runnable schritt) {
    // invokeAndWait throws when called on the event thread itself, so this helper is only called
    // from the search threads. An interruption or an exception inside the step is printed, and the
    // calling thread carries on.
    try {
      SwingUtilities.invokeAndWait(schritt);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
