/*
 * Shows the tests of the TEST table in a sortable five-column table and runs the actions on them:
 * name search, two-level category filtering, creating and editing in TestDesigner, descriptions,
 * text listings, file export and import, deletion, trial runs, subtest recalculation, release and
 * copying to institution databases. The field fbVector holds the tests currently listed; search,
 * filter and delete handlers replace it, and laden builds a new table from it each time. Most
 * handlers read the test number from column 0 of the selected row and resolve it through
 * AmbOS_Session.smallTableDict into the shared fields test and fB_Beschreibung, which later
 * handlers reuse.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JMenuItem;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_FB_Beschreibung;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Item;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.table.TableColumn;

import programcontrol.FeatureSet;
import programcontrol.GraphicsEval;
import programcontrol.TestDesigner;
import programcontrol.TestPerformer;

import screen.dialogs.TestCompleteState;

import util.SwingUtil;

/**
 * <p>Title: AmbOS_FboegenDlg</p>
 * <p>
 * Description: AmbOS_FboegenDlg Fragebögen
 * </p>
 */

public class AmbOS_FboegenDlg extends AmbOS_Dialog {
    /**
     * Opens TestDesigner for a brand-new test; it is only added to the panel for administration,
     * research, project-admin and case-manager sessions.
     */
    private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();

    /**
     * Opens the description of the selected test, or offers to create one when the test has none;
     * added for every role.
     */
    private JButton jButtonBecshreibung = new JButton();

    private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();

    /**
     * Its viewport holds the current table; laden removes the old table and adds a new one on
     * every refresh.
     */
    private JScrollPane jScrollPane1 = new JScrollPane();

    /**
     * Tests currently listed, as AmbOS_Test elements. Search, both category filters, the delete
     * handler and ladenAusDB replace it, and laden(false) renders it as it stands, so it must be
     * set before laden is called with false.
     */
    private Vector fbVector;

    //  The table to be sorted
    private JTable table;

    /**
     * Opens the selected test in TestDesigner with the full feature set; table clicks enable or
     * disable it by role and ownership.
     */
    private TherOS_JButtonErstellen jButtonDesign = new TherOS_JButtonErstellen();

    private JButton jButtonExportInTextForm = new JButton();

    /**
     * Builds an HTML listing of subtests and items for the test held in the field test, not for
     * the row currently selected.
     */
    private JButton jButtonExportInSubtest = new JButton();

    /**
     * Level-1 category filter; entry 0 is the no-filter marker "-Keine-" added by init.
     */
    private TherOS_JComboBox jComboBoxFbKat1 = new TherOS_JComboBox();

    /**
     * Level-2 category filter, refilled each time a level-1 entry is selected and left empty while
     * level 1 is "-Keine-".
     */
    private TherOS_JComboBox jComboBoxFbKat2 = new TherOS_JComboBox();

    private JLabel jLabel1 = new JLabel();

    private JLabel jLabel2 = new JLabel();

    /**
     * Context menu for right clicks in the table, shown only to administration sessions; its
     * single item runs the same handler as the delete button.
     */
    private JPopupMenu popUp = new JPopupMenu();

    private TherOS_JMenuItem jMenuItemLoeschen = new TherOS_JMenuItem();

    /**
     * Runs the test held in the field test once as a throwaway session and shows the evaluation.
     */
    private JButton jButtonProbeLauf = new JButton();

    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();

    /**
     * Row index taken from getSelectedRow when Export runs, so it refers to the table's row order
     * at that moment; laden reuses it after the table is rebuilt.
     */
    private int selectedLine = 0;

    private JButton jButtonExport = new JButton();

    private JButton jButtonImport = new JButton();

    /**
     * Test that later handlers act on. Clicks, Bearbeiten, Beschreibung and release set it from
     * the selected row, but the level-1 filter handler also assigns each listed test in turn,
     * leaving the last one of the filtered list here.
     */
    private AmbOS_Test test = null;

    /**
     * Description of test, null when the test has none. It is only overwritten when the selected
     * number resolves to a test, so it can still hold the description of an earlier selection.
     */
    private AmbOS_FB_Beschreibung fB_Beschreibung = null;

    /**
     * Level-1 category saved before a description or designer window opens and selected again by
     * ladenAusDB, so the filter survives a reload; "-Keine-" means no filter.
     */
    private String selectedKat1 = "-Keine-";

    private JButton jButtonSubtestwerteberechnen = new JButton();

    /**
     * Copies listed tests to institution databases; it is only added, and only given bounds, for
     * case-manager sessions.
     */
    private JButton jButtonSynchronisieren = new JButton();

    private JButton jButtonGrafikEinstellung = new JButton();

    /**
     * Search text, 32 columns wide; pressing Enter in it runs the same search as the search
     * button.
     */
    private TherOS_JTextfield jTextFieldSuchName = new TherOS_JTextfield(32);

    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();

    /**
     * Releases the selected test's description; it starts disabled, and table clicks by sessions
     * that are not case managers enable it when the selected description is missing or not yet
     * released.
     */
    private JButton jButtonfreigabe = new JButton();


    /**
     * Builds the dialog without a parent window, with an empty title and non-modal; jbInit sets
     * the title afterwards.
     */
    public AmbOS_FboegenDlg() {
        this(null, "", false);
    }

    /**
     * Any exception while building the layout is only printed, so the dialog may open with some of
     * its controls missing.
     */
    public AmbOS_FboegenDlg(AmbOS_MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fixed 1040 by 650 layout in which the content panel has no layout manager, so every
     * component placed in it needs explicit bounds. Listeners are wired first. The role checks
     * then decide which buttons join the panel, and finally init fills the category combo and
     * laden(true) fills the table. A button named in several role blocks ends up once in the
     * panel, because AWT removes a component from its current parent before adding it again.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(1040, 650));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Fragebögen");
        jButtonNeu.setText("Neu");
        jButtonNeu.setBounds(new Rectangle(25, 520, 140, 30));
        // Style 1 is Font.BOLD; the controls use bold 14-point Dialog throughout.
        jButtonNeu.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonNeu_actionPerformed(e);
            }
        });
        jButtonBecshreibung.setText("Beschreibung");
        jButtonBecshreibung.setBounds(new Rectangle(335, 560, 150, 30));
        jButtonBecshreibung.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonBecshreibung.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonBecshreibung_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Zurück");
        jButtonCancel.setBounds(new Rectangle(875, 560, 150, 30));
        jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        // Table area on the right; its 690-pixel width is what the column widths set in laden have
        // to fit into.
        jScrollPane1.setBounds(new Rectangle(335, 30, 690, 465));
        jButtonDesign.setText("Bearbeiten");
        jButtonDesign.setBounds(new Rectangle(185, 520, 140, 30));
        jButtonDesign.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonDesign.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonDesign_actionPerformed(e);
            }
        });
        jButtonExportInTextForm.setText("Textform");
        jButtonExportInTextForm.setBounds(new Rectangle(695, 560, 150, 30));
        jButtonExportInTextForm.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonExportInTextForm.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonExportInTextForm_actionPerformed(e);
            }
        });
        jButtonExportInSubtest.setText("Subtestform");
        jButtonExportInSubtest.setBounds(new Rectangle(515, 560, 150, 30));
        jButtonExportInSubtest.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonExportInSubtest.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonExportInSubtest_actionPerformed(e);
            }
        });
        jComboBoxFbKat1.setBounds(new Rectangle(25, 95, 300, 30));
        // Item listeners fire for both the deselected and the newly selected entry; the handlers
        // filter only on SELECTED but redraw the table on every event.
        jComboBoxFbKat1.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                jComboBoxFbKat1_itemStateChanged(e);
            }
        });
        jComboBoxFbKat2.setBounds(new Rectangle(25, 155, 300, 30));
        jComboBoxFbKat2.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                jComboBoxFbKat2_itemStateChanged(e);
            }
        });

        jButtonSynchronisieren.setText("Synch. mit Institutionen");
        jButtonSynchronisieren.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSynchronisieren.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonSynchronisieren_actionPerformed(e);
            }
        });
        jComboBoxFbKat1.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxFbKat2.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("Testverz. Ebene 1:");
        jLabel1.setBounds(new Rectangle(25, 65, 145, 30));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel2.setText("Testverz. Ebene 2:");
        jLabel2.setBounds(new Rectangle(25, 125, 145, 30));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
        // Components added here appear for every role; the role-dependent buttons follow further
        // down.
        cp.add(jButtonSuchen, null);
        cp.add(jTextFieldSuchName, null);
        cp.add(jButtonProbeLauf, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jComboBoxFbKat2, null);
        cp.add(jComboBoxFbKat1, null);
        cp.add(jButtonExportInSubtest, null);
        cp.add(jButtonExportInTextForm, null);
        // The popup's Löschen entry reuses the delete-button handler, so both act on the selected
        // row.
        jMenuItemLoeschen.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });
        jMenuItemLoeschen.setText("Löschen");
        jButtonProbeLauf.setText("Probelauf");
        jButtonProbeLauf.setBounds(new Rectangle(25, 560, 300, 30));
        jButtonProbeLauf.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonProbeLauf.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonProbeLauf_actionPerformed(e);
            }
        });
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(25, 465, 140, 30));
        jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonExport.setText("Export");
        jButtonExport.setBounds(new Rectangle(25, 425, 300, 30));
        jButtonExport.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonExport.addActionListener(new java.awt.event.ActionListener() {
            @Override

            public void actionPerformed(ActionEvent e) {
                jButtonExport_actionPerformed(e);
            }

        });
        jButtonImport.setText("Import");
        jButtonImport.setBounds(new Rectangle(185, 465, 140, 30));
        jButtonImport.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonImport.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonImport_actionPerformed(e);
            }
        });
        jButtonSubtestwerteberechnen.setText("Subtestwerte neu berechnen");
        jButtonSubtestwerteberechnen.setBounds(new Rectangle(25, 345, 300, 30));
        jButtonSubtestwerteberechnen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSubtestwerteberechnen.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonSubtestwerteberechnen_actionPerformed(e);
            }
        });
        jButtonGrafikEinstellung.setText("Einstellungen von Grafikmaske");
        jButtonGrafikEinstellung.setBounds(new Rectangle(25, 385, 300, 30));
        jButtonGrafikEinstellung.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonGrafikEinstellung.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonGrafikEinstellung_actionPerformed(e);
            }
        });
        jTextFieldSuchName.setBounds(new Rectangle(25, 30, 195, 30));
        jTextFieldSuchName.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSuchen.setText("");
        jButtonSuchen.setBounds(new Rectangle(220, 30, 105, 30));
        jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jButtonfreigabe.setText("Fragebogen freigeben");
        jButtonfreigabe.setBounds(new Rectangle(825, 515, 200, 30));
        jButtonfreigabe.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonfreigabe.setToolTipText("null");
        jButtonfreigabe.setEnabled(false);
        jButtonfreigabe.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonfreigabe_actionPerformed(e);
            }
        });
        // Enter in the search field triggers the name search without clicking the button.
        jTextFieldSuchName.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }

        });
        popUp.setBackground(Color.GRAY);
        popUp.add(jMenuItemLoeschen);
        cp.add(jScrollPane1, null);
        // Administration sessions get every management button except synchronisation.
        if (session.istVerwaltung()) {
            cp.add(jButtonDesign, null);
            cp.add(jButtonNeu, null);
            cp.add(jButtonDelete, null);
            cp.add(jButtonImport, null);
            cp.add(jButtonExport, null);
            cp.add(jButtonSubtestwerteberechnen, null);
            cp.add(jButtonGrafikEinstellung, null);
            cp.add(jButtonfreigabe, null);
        }
        // Research and project-admin roles may create, edit, export, import and recalculate, but
        // this block gives them no delete, graphics or release button.
        if (session.getDienstleisterRolle().equals("FORSCHER") ||
                getSession().getDienstleisterRolle().equals("PROJEKTVERWALTER")) {
            cp.add(jButtonDesign, null);
            cp.add(jButtonNeu, null);
            cp.add(jButtonExport, null);
            cp.add(jButtonImport, null);
            cp.add(jButtonSubtestwerteberechnen, null);

        }
        // Case managers get the synchronisation button, which is positioned only here, and the
        // management buttons except subtest recalculation.
        if (session.istCaseManager()) {
            jButtonSynchronisieren.setBounds(new Rectangle(25, 285, 300, 30));
            cp.add(jButtonDesign, null);
            cp.add(jButtonNeu, null);
            cp.add(jButtonDelete, null);
            cp.add(jButtonImport, null);
            cp.add(jButtonExport, null);
            cp.add(jButtonGrafikEinstellung, null);
            cp.add(jButtonSynchronisieren, null);
            cp.add(jButtonfreigabe, null);
        }
        // The release button is added for every role, so all sessions see it; it stays disabled
        // until a table click by a session that is not a case manager enables it.
        cp.add(jButtonfreigabe, null);
        cp.add(jButtonCancel, null);
        cp.add(jButtonBecshreibung, null);
        // init must fill the level-1 combo before the table is built; laden(true) then shows the
        // full cached test list.
        init();
        laden(true);
    }

    /**
     * Matches test names case-insensitively by upper-casing both sides, and doubles single quotes
     * so the text stays inside the SQL literal: the input o'k gives UPPER(TESTNAME) LIKE '%O''K%'.
     * Percent and underscore typed by the user still act as LIKE wildcards. The result replaces
     * the list whatever the category combos show.
     */
    private void jButtonSuchen_actionPerformed(ActionEvent e) {
        String suchname = jTextFieldSuchName.getText();
        String sqlCmd = "UPPER(TESTNAME) LIKE '%" + suchname.toUpperCase().replace("'", "''") + "%'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*", sqlCmd, "order by ID");
        fbVector = ds.getObjectArray();
        laden(false);
    }

    /**
     * Copies each listed test that has a description into other institutions' databases. YES in
     * the first dialog targets every institution in AM_IV_INSTITUTEN; NO or closing the dialog
     * asks for one institution by name. Each such test is exported to a file, imported into every
     * target database that lacks its ID, renamed there to the local name, and given a copy of the
     * description. Tests already present in a target are not updated.
     */
    private void jButtonSynchronisieren_actionPerformed(ActionEvent e) {
        int retValue = JOptionPane.showConfirmDialog(this, "Synchronisieren mit aller Institutionen", "Synchronisieren mit Institutionen",
                JOptionPane.YES_NO_OPTION);
        // Loops over the rows as the table model reports them; each test is read again from TEST
        // by its ID rather than taken from the cache.
        for (int t = 0; t < table.getRowCount(); t++) {
            Integer test_nr = (Integer) table.getModel().getValueAt(t, 0);
            String testName = (String) table.getModel().getValueAt(t, 1);
            AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "TEST", "*", "id=" + test_nr, "");
            ds2.setFetchSize(1);
            Vector testVec = ds2.getObjectArray();
            // elementAt(0) requires that the ID shown in the table still exists in TEST.
            AmbOS_Test test = (AmbOS_Test) testVec.elementAt(0);
            AmbOS_FB_Beschreibung testBesch = test.get_beschreibung();
            // Tests without a description are skipped entirely, so nothing is exported for them.
            if (testBesch != null) {
                // The institution list, and in the NO case the choice dialog, are repeated for
                // every test that has a description.
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*",
                        "", "order by ID");

                Vector instituteVec = ds.getObjectArray();
                Vector sessionVec = new Vector();
                if (retValue == JOptionPane.YES_OPTION) {
                    for (int i = 0; i < instituteVec.size(); i++) {
                        AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) instituteVec.elementAt(i);
                        AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
                        sessionVec.add(sessionNew);
                    }
                } else {
                    Vector tmpVec = new Vector();
                    for (int i = 0; i < instituteVec.size(); i++) {
                        AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) instituteVec.elementAt(i);
                        tmpVec.add(ivInstitut.getInstitut_name());
                    }
                    Object[] possibleValues = tmpVec.toArray();
                    String selectedValue =
                            (String) JOptionPane.showInputDialog(this,
                                    "Auswählen",
                                    "Institution",
                                    JOptionPane.INFORMATION_MESSAGE,
                                    null,
                                    possibleValues,
                                    possibleValues[0]);
                    // Cancelling the choice returns from the whole method, so rows after this one
                    // are not synchronised; earlier rows keep what was already copied.
                    if (selectedValue == null)
                        return;
                    for (int i = 0; i < instituteVec.size(); i++) {
                        AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) instituteVec.elementAt(i);
                        if (selectedValue.equals(ivInstitut.getInstitut_name())) {
                            AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
                            sessionVec.add(sessionNew);
                            break;
                        }
                    }
                }
                // An empty institution table, or a name that matches no institution, also ends the
                // whole run.
                if (sessionVec.size() == 0)
                    return;

                // The file name carries the test ID after '&', the pattern the import handler
                // parses back; ID 42 gives TestToExport&42.fb in the patient-data directory.
                String fbFileName = AmbOS_Session.patDatenVerzeichnis + "TestToExport&" + test_nr.toString() +
                        ".fb";
                System.out.println(fbFileName);
                File file = new File(fbFileName);
                boolean exists = file.exists();
                // An old export of the same ID is removed first so the import below reads a fresh
                // file.
                if (exists) {
                    file.delete();
                }
                // Export errors are only printed; the loop below still runs against whatever file
                // exists.
                try {
                    TestDesigner.exportTest(session.getDbConnection(), test_nr.longValue(), fbFileName);
                } catch (Exception ex) {
                    System.err.println("Fehler: " + ex);
                }
                for (int s = 0; s < sessionVec.size(); s++) {
                    AmbOS_Session mySession = (AmbOS_Session) sessionVec.elementAt(s);
                    // Institutions whose session has no database connection are skipped.
                    if (mySession.getDbConnection() != null) {
                        AmbOS_DataSource ds1 = new AmbOS_DataSource(mySession, "TEST", "*", "id=" + test_nr, "");
                        ds1.setFetchSize(1);
                        Vector myTestVec = ds1.getObjectArray();
                        // Import happens only when the target has no test with this ID; a test
                        // already there is left as it is.
                        if (myTestVec.size() == 0) {
                            try {
                                ProgressMonitor pg = new ProgressMonitor(this, null,
                                        "Test Import läauft...", 0, 100);
                                // importTest is asked for the same number and returns the number
                                // it used, which the rename and the description insert rely on.
                                long testNo = TestDesigner.importTest(mySession.getDbConnection(), test_nr.longValue(),
                                        fbFileName, pg, null, null);
                                // Sets the target's test name to the name shown locally, with
                                // single quotes doubled for the SQL literal.
                                String update = "UPDATE TEST SET TESTNAME='" + String.valueOf(testName).replace("'", "''")
                                        + "' WHERE ID=" + testNo;
                                // Both commands go through the local data source object but are
                                // passed mySession, the target institution's session.
                                session.ds.executeCommand(update, mySession);
                                session.ds.executeCommand(testBesch.getInsertCmd(), mySession);
                            } catch (Exception ex) {
                                System.err.println("Fehler: " + ex);
                            }
                        }
                        try {
                            // The target connection is closed after each test, whether or not
                            // anything was imported; errors from closing are ignored.
                            mySession.getDbConnection().close();
                        } catch (Exception e1) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the level-1 combo with "-Keine-" first and then the categories from the small-table
     * cache, and selects the no-filter entry.
     */
    void init() {
        jComboBoxFbKat1.addItem("-Keine-");

        Vector testKat1Vec = AmbOS_Session.smallTableDict.getTestKat1Vec();

        for (int i = 0; i < testKat1Vec.size(); i++) {
            String testKat1Str = (String) testKat1Vec.elementAt(i);
            jComboBoxFbKat1.addItem(testKat1Str);
        }
        jComboBoxFbKat1.setSelectedIndex(0);
    }

    /**
     * FRAGEBOGEN aus DB laden und in Vector
     */
    public void ladenAusDB() {
        // Reloads all tests from TEST ordered by ID, with the fetch size set to the highest ID
        // plus one. The list is stored in the small-table cache so later laden(true) calls and
        // filters see it. Selecting selectedKat1 again restores the category that was active
        // before the designer or description window opened.
        Long maxValue = session.ds.getMaxValue("TEST", "ID", session);
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*",
                "", "order by ID");
        ds.setFetchSize(maxValue.intValue() + 1);
        fbVector = ds.getObjectArray();
        AmbOS_Session.smallTableDict.setTestVec(fbVector);
        jComboBoxFbKat1.setSelectedItem(selectedKat1);
    }

    /**
     * Rebuilds the table from scratch on every call: the old table leaves the viewport, and a new
     * model, sorter, table and mouse listener are created. With alle true the list comes from the
     * small-table cache; with false the current fbVector is shown as it is. Columns are ID, name,
     * short label, whether a description exists, and whether it is released.
     */
    private void laden(boolean alle) {
        if (table != null) {
            jScrollPane1.getViewport().remove(table);
        }
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String("Nr."));
        columnNamesV.add(new String("Test-Name"));
        columnNamesV.add(new String("KN"));
        columnNamesV.add(new String("Besch.?"));
        columnNamesV.add(new String(""));
        Vector rowData = new Vector();
        if (alle) {
            fbVector = AmbOS_Session.smallTableDict.getTestVec();
        }
        for (int i = 0; i < fbVector.size(); i++) {
            AmbOS_Test test = (AmbOS_Test) fbVector.elementAt(i);
            Vector colData = new Vector();
            // Column 0 holds the test number as an Integer; every handler casts it back, so the
            // type must stay Integer.
            colData.add(new Integer(test.getTest_nr()));
            colData.add(test.getTestname());
            colData.add(test.getTestshortlabel());
            AmbOS_FB_Beschreibung fbBe = test.get_beschreibung();
            // "Ja" or "Nein" only records whether a description exists for the test.
            if (fbBe != null) {
                colData.add("Ja");
            } else
                colData.add("Nein");
            // Released means a description exists and getFreigabeBol is true; a test without
            // description shows false.
            if (fbBe != null && fbBe.getFreigabeBol()) {
                colData.add(Boolean.valueOf(true));
            } else {
                colData.add(Boolean.valueOf(false));
            }
            rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        //Sorter integrieren, tableModel hinter sorter einhängen
        TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
        table = new TherOS_Table(sorter, false);
        // Hooking the sorter to the header lets clicks on a column header sort the rows.
        sorter.setTableHeader(table.getTableHeader());
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        // Single selection, because every handler acts on exactly one selected row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // selectedLine is set only by Export. Row 0 is never reselected, and after filtering a
        // stored index beyond the new row count is not reselected.
        if (selectedLine != 0 && selectedLine < table.getRowCount())
            table.setRowSelectionInterval(selectedLine, selectedLine);
        // With auto-resize off the preferred widths below are used as given: 100 + 400 + 60 + 60 +
        // 40 = 660 pixels, within the 690-pixel scroll pane.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumn col = table.getColumnModel().getColumn(0);
        col.setPreferredWidth(100);

        col = table.getColumnModel().getColumn(1);
        col.setPreferredWidth(400);

        col = table.getColumnModel().getColumn(2);
        col.setPreferredWidth(60);

        col = table.getColumnModel().getColumn(3);
        col.setPreferredWidth(60);

        col = table.getColumnModel().getColumn(4);
        col.setPreferredWidth(40);

        // Each new table gets its own listener; the previous table is discarded together with its
        // listener, so clicks are not handled twice.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });
        jScrollPane1.getViewport().add(table, null);
    }

    /**
     * Resolves the selected test and, for sessions that are not case managers, sets the Bearbeiten
     * and release buttons. LEITUNG and VERWALTUNG may edit any test and release any unreleased or
     * description-less one. For other roles, a test with a description is editable only by its
     * owner or an administration session, and only then is the release button updated; a test
     * without a description enables both. Case-manager sessions leave both buttons as they are.
     */
    private void table_mouseClicked(MouseEvent e) {
        int i = 0;
        int selectRowNo = -1;

        if ((table != null) && (table.getSelectedRow() != -1)) {
            selectRowNo = table.getSelectedRow();
            Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
            // getTestForNo looks the number up in the cache; a number missing there only disables
            // Bearbeiten and keeps the old description in fB_Beschreibung.
            test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
            if (test != null) {
                if (!session.istCaseManager()) {
                    fB_Beschreibung = test.get_beschreibung();
                    if (session.getDienstleisterRolle().equals("LEITUNG") || 
                            session.getDienstleisterRolle().equals("VERWALTUNG")) {
                        {
                            jButtonDesign.setEnabled(true);
                            if (fB_Beschreibung != null) {
                                if (!fB_Beschreibung.getFreigabeBol()) {
                                    jButtonfreigabe.setEnabled(true);
                                } else {
                                    jButtonfreigabe.setEnabled(false);
                                }
                            } else {
                                jButtonfreigabe.setEnabled(true);
                            }
                        }
                    } else if (fB_Beschreibung != null) {
                        if (session.getLogin_therapeut().getTherapeut_nr() != fB_Beschreibung.getOwner()
                                && !session.istVerwaltung()) {
                            jButtonDesign.setEnabled(false);
                        } else {
                            jButtonDesign.setEnabled(true);
                            if (!fB_Beschreibung.getFreigabeBol()) {
                                jButtonfreigabe.setEnabled(true);
                            } else
                                jButtonfreigabe.setEnabled(false);
                        }
                    } else {
                        jButtonDesign.setEnabled(true);
                        jButtonfreigabe.setEnabled(true);
                    }
                }

            } else {
                jButtonDesign.setEnabled(false);
            }
        }
        // A double click arrives after the single click of the same gesture, so the button states
        // are already updated when the description opens.
        if (e.getClickCount() == 2) {
            beschreibungDlg();
        }
        // Right clicks open the delete menu only for administration sessions; the menu acts on the
        // current selection.
        if (e.getButton() == MouseEvent.BUTTON3) {
            if (session.istVerwaltung()) {
                int x = e.getX();
                int y = e.getY();
                popUp.show(table, x, y);
            }
        }
    }

    private void jButtonBecshreibung_actionPerformed(ActionEvent e) {
        beschreibungDlg();
    }

    /**
     * Refreshes test and fB_Beschreibung from the selected row when there is one, then opens the
     * existing description or, after confirmation, a new one. It finally redraws the table from
     * fbVector. Without a selection it works with the stored fields from an earlier action.
     */
    void beschreibungDlg() {
        AmbOS_Dialog fragebogen_edit;
        int selectRowNo = -1;
        if ((table != null) && (table.getSelectedRow() != -1)) {
            selectRowNo = table.getSelectedRow();
            Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
            test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
            if (test != null) {
                fB_Beschreibung = test.get_beschreibung();
            }
        }
        if (fB_Beschreibung != null) {
            // Saves the level-1 category so ladenAusDB can restore it.
            selectedKat1 = (String) jComboBoxFbKat1.getSelectedItem();
            fragebogen_edit = new AmbOS_TestBeschreibungDlg(this, "", false, fB_Beschreibung);
            // Centres the window. The size is clamped to the screen only for this calculation, so
            // the position never goes negative; an 800 by 600 dialog on a 1920 by 1080 screen
            // lands at 560, 240.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = fragebogen_edit.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            fragebogen_edit.setLocation((screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
            fragebogen_edit.visible(true);
        } else if (test != null) {
            int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie neue Beschreibung anlegen? ",
                    "Neue Beschreibung", JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION) {
                // The new description is tied to the test by its ID and takes the test name as
                // internal name and today's date as start of use. It starts released with "J".
                AmbOS_FB_Beschreibung fbBeschreibung = new AmbOS_FB_Beschreibung();
                fbBeschreibung.setFb_nr(test.getID());
                fbBeschreibung.setInternName(test.getTestname());
                fbBeschreibung.setZpt_einsatz(new Date());
                fbBeschreibung.setFreigabe("J");
                // The new description is opened with modal true, the existing one above with
                // false.
                fragebogen_edit = new AmbOS_TestBeschreibungDlg(this, "", true, fbBeschreibung);

                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = fragebogen_edit.getSize();
                if (dialogSize.height > screenSize.height) {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                    dialogSize.width = screenSize.width;
                }
                fragebogen_edit.setLocation((screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
                fragebogen_edit.visible(true);
            }
        }
        // Redraws the table so the description and release columns are rebuilt.
        laden(false);
    }

    private void jButtonCancel_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /**
     * Draws the next TESTSEQ value as the number of the new test and opens TestDesigner with the
     * short feature set. A separate AmbOS_ThreadToWait receives the designer frame and this dialog
     * with no test; errors are only printed.
     */
    private void jButtonNeu_actionPerformed(ActionEvent e) {
        JFrame testDesign = null;
        try {
            long testNr = session.ds.getSequenceNextValue("TESTSEQ", session);
            // Marks the test tree as open in the session before the designer starts.
            session.setIsTestbaumOpen(true);
            testDesign = TestDesigner.design(session.getDbConnection(), "", testNr, FeatureSet.AMBOS_SHORT);
            new Thread(new AmbOS_ThreadToWait(testDesign, this, session, null)).start();
        } catch (Exception ex) {
            System.err.println("Fehler: " + ex);
        }
    }

    /**
     * Refreshes the selection, then decides who may open the designer. Sessions that are not case
     * managers need both a test and a description. Without administration rights only the
     * description's owner can edit, with a warning when results exist, and other users get no
     * reaction. Administration sessions must enter a password when results exist. Case managers
     * open the designer directly for whatever test holds.
     */
    private void jButtonDesign_actionPerformed(ActionEvent e) {
        if ((table != null) && (table.getSelectedRow() != -1)) {
            int selectRowNo = table.getSelectedRow();
            Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
            test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
            if (test != null) {
                fB_Beschreibung = test.get_beschreibung();
            }
        }
        if (!session.istCaseManager()) {
            if (test != null && fB_Beschreibung != null) {
                if (!session.istVerwaltung()) {
                    if (fB_Beschreibung.getOwner() == session.getLogin_therapeut().getTherapeut_nr()) {
                        // istDurchgefuehrt checks for stored results; with results the owner must
                        // confirm before the designer opens.
                        if (test.istDurchgefuehrt(session)){
                            int retVal = JOptionPane.showConfirmDialog(this,
                                    "Es liegen Testergebnisse vor.\n" +
                                            "Eine Änderung in Test kann die gespeicherte Ergebnisse unbrauchbar machen!\n" +
                                            "Möchten Sie totzdem den Test bearbeiten", "Ergebnisse liegen vor",
                                    JOptionPane.YES_NO_OPTION);
                            if (retVal == JOptionPane.YES_OPTION) {
                                    new AmbOS_Message(this, "Bitte warten, es geht weiter...", 3000);
                                    editFragebogen(test);
                            }
                        } else {
                            new AmbOS_Message(this, "Bitte warten, es geht weiter...", 3000);
                            editFragebogen(test);
                        }
                    }
                } else {
                    // Administration sessions skip the owner check; results lead to a warning and
                    // then a password prompt.
                    if (test.istDurchgefuehrt(session)){
                        int retVal = JOptionPane.showConfirmDialog(this,
                                "Es liegen Testergebnisse vor.\n" +
                                        "Eine Änderung in Test kann die gespeicherte Ergebnisse unbrauchbar machen!\n" +
                                        "Möchten Sie totzdem den Test bearbeiten", "Ergebnisse liegen vor",
                                JOptionPane.YES_NO_OPTION);
                        if (retVal == JOptionPane.YES_OPTION) {
                            // The entered text comes back through the inherited inputValue; an
                            // empty entry ends without message or edit.
                            showInputDialog("Passwort", "Bitte geben Sie Superpasswort ein ", "", 2, 30);
                            if (!inputValue.equals("")) {
                                // Either the session's administration password or SUPERPASSWORT
                                // unlocks editing of a test with stored results.
                                if (inputValue.equals(session.verwaltungsPasswort) ||
                                        inputValue.equals(session.SUPERPASSWORT)) {
                                    new AmbOS_Message(this, "Bitte warten, es geht weiter...", 3000);
                                    editFragebogen(test);
                                } else {
                                    JOptionPane.showMessageDialog(this, "Falsches Passwort");
                                    return;
                                }
                            }
                        }
                    } else {
                        // Administration sessions edit a test without results without any prompt.
                        editFragebogen(test);
                    }
                }
            } else if (fB_Beschreibung == null) {
                // Shown whenever no description is known, even without a test; when test is null
                // but an older description is still stored, nothing happens.
                JOptionPane.showMessageDialog(this,
                        "Es liegt keine Beschreibung für diesen Test vor.\n" +
                                "Bitte legen Sie erst eine Bschreibung, um diesen Test zu bearbeiten.\n",
                        "Bearbeiten nicht möglich", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } else {
            editFragebogen(test);
        }
    }

    /**
     * Saves the level-1 category, makes sure a database connection exists, and opens TestDesigner
     * with the full feature set on the test's ID. AmbOS_ThreadToWait runs in its own thread with
     * the designer frame, this dialog and the edited test; exceptions, including those from a null
     * test, are only printed.
     */
    public void editFragebogen(AmbOS_Test testToEdit) {
        try {
            selectedKat1 = (String) jComboBoxFbKat1.getSelectedItem();
            session.setIsTestbaumOpen(true);
            if (session.getDbConnection() == null)
                session.createConnection();
            JFrame testDesign = null;
            testDesign = TestDesigner.design(session.getDbConnection(), "", testToEdit.getID().longValue(),
                    FeatureSet.AMBOS_FULL);
            new Thread(new AmbOS_ThreadToWait(testDesign, this, session, testToEdit)).start();
        } catch (Exception ex) {
            System.err.println("Fehler: " + ex);
        }
    }

    /**
     * Asks TestPerformer for the selected test's structure as HTML and shows it in a modal output
     * dialog titled with the cached test name and today's date. Nothing happens without a
     * selection or before fbVector is set.
     */
    private void jButtonExportInTextForm_actionPerformed(ActionEvent e) {
        if (fbVector != null) {
            int selectRowNo = -1;
            if ((table != null) && (table.getSelectedRow() != -1)) {
                selectRowNo = table.getSelectedRow();
                String frageBogenText = "";
                Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
                String testname = AmbOS_Session.smallTableDict.getTestName(test_nr);
                try {
                    // A missing connection is opened before TestPerformer uses it.
                    if (session.getDbConnection() == null)
                        session.createConnection();
                    frageBogenText = TestPerformer.getNodeList(session.getDbConnection(), test_nr.longValue(),
                            false, true, true, false, "HTML");
                    AmbOS_Html_Output_Dialog outPutDialog = new AmbOS_Html_Output_Dialog(this,
                            "Fragebogen in Textform", true,
                            frageBogenText, "", testname, new Date(), "");
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = outPutDialog.getSize();
                    if (dialogSize.height > screenSize.height) {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width) {
                        dialogSize.width = screenSize.width;
                    }
                    outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
                    outPutDialog.visible(true);
                } catch (Exception ex) {
                    System.err.println("Fehler: " + ex);
                }
            }
        }
    }

    /**
     * Builds the HTML by string concatenation from test: a heading with the test name, then, for
     * each subtest other than "Gesamttest", its name, evaluation rule and items with number,
     * question and polarity. For test X with subtest A, rule R and item 1 "Q" of polarity p the
     * body reads TEST: X, then SUBTEST: A Auswerteregel: R, then 1. Q POLUNG: "p". The two line
     * breaks after each subtest are added for Gesamttest too.
     */
    private void jButtonExportInSubtest_actionPerformed(ActionEvent e) {
        if (test != null) {
            String frageBogenText = "<html><body>";
            Vector subtestVec = test.getSubtests(session);
            frageBogenText = frageBogenText + "<U><B>TEST: " + test.getTestname() + "</B></U><br><br>";
            for (int i = 0; i < subtestVec.size(); i++) {
                AmbOS_Subtest subtest = (AmbOS_Subtest) subtestVec.elementAt(i);
                if (!subtest.getSubtestname().equals("Gesamttest")) {
                    frageBogenText = frageBogenText + "<U><B>SUBTEST: " + subtest.getSubtestname() + "</B></U>";
                    frageBogenText = frageBogenText + "    Auswerteregel: <B>" + subtest.getAuswertung() + "</B><br>";
                    Vector subtestItemVec = subtest.getItems(session);
                    for (int j = 0; j < subtestItemVec.size(); j++) {
                        AmbOS_Item item = (AmbOS_Item) subtestItemVec.elementAt(j);
                        frageBogenText = frageBogenText + item.getItemNr() + ". ";
                        frageBogenText = frageBogenText + item.getItemQuestion() + " <B>POLUNG:</B> \"";
                        frageBogenText = frageBogenText + item.getPole(session, subtest.getSubtestNo()) + "\"<br>";
                    }
                }
                frageBogenText = frageBogenText + "<br><br>";
            }
            frageBogenText = frageBogenText + "</body></html>";
            // Non-modal output without a date, titled with the test name.
            AmbOS_Html_Output_Dialog outPutDialog =
                    new AmbOS_Html_Output_Dialog(this,
                            "", false,
                            frageBogenText, "", test.getTestname(), null, "");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = outPutDialog.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
            outPutDialog.visible(true);

        }
    }

    /**
     * On a newly selected level-1 entry, empties level 2 and loads the tests of that category into
     * fbVector. Level 2 is refilled with "-Keine-" and each distinct, non-empty second category of
     * an active test, in order of first appearance: tests with categories A, empty, A and an
     * inactive B give the entries -Keine- and A. Choosing "-Keine-" at level 1 lists the whole
     * cache and leaves level 2 empty. The table is redrawn after every event, including
     * deselection.
     */
    private void jComboBoxFbKat1_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            jComboBoxFbKat2.removeAllItems();
            Vector tmpVec = new Vector();
            if (jComboBoxFbKat1.getItemCount() > 0) {
                String fbKat1 = (String) jComboBoxFbKat1.getSelectedItem();
                if (!fbKat1.equals("-Keine-")) {
                    fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
                    jComboBoxFbKat2.addItem("-Keine-");
                    for (int i = 0; i < fbVector.size(); i++) {
                        // The loop writes each element into the field test, so after the loop it
                        // holds the last test of the filtered list.
                        test = (AmbOS_Test) fbVector.elementAt(i);
                        if (!tmpVec.contains(test.getCategory2()) && !test.getCategory2().equals("") && test.isAktive()) {
                            tmpVec.add(test.getCategory2());
                            jComboBoxFbKat2.addItem(test.getCategory2());
                        }
                    }
                } else {
                    fbVector = AmbOS_Session.smallTableDict.getTestVec();
                }
            }
            // Selects the no-filter entry of level 2 whenever level 2 has entries.
            if (jComboBoxFbKat2.getItemCount() > 0)
                jComboBoxFbKat2.setSelectedIndex(0);
        }
        laden(false);
    }

    /**
     * Narrows the list to the selected level-2 category within the current level-1 category, or
     * goes back to the whole level-1 list for "-Keine-".
     */
    private void jComboBoxFbKat2_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String fbKat1 = (String) jComboBoxFbKat1.getSelectedItem();
            String fbKat2 = (String) jComboBoxFbKat2.getSelectedItem();
            if (!fbKat2.equals("-Keine-")) {
                fbVector = AmbOS_Session.smallTableDict.getTestVecForKat2(fbKat1, fbKat2);
            } else {
                fbVector = AmbOS_Session.smallTableDict.getTestVecForKat1(fbKat1);
            }
        }
        laden(false);
    }

    /**
     * Deletes the test held in the field test, but only when no results exist and the test is
     * empty, meaning fewer than two tree nodes and no items. Protocol rows, the FRAGEBOGEN
     * description, instructions, tree nodes and finally the TEST row are removed in that order.
     * The table is then redrawn from the small-table cache, which this method does not reload.
     */
    private void jButtonLoeschen_actionPerformed(ActionEvent e) {
        if (test != null) {
            if (test.istDurchgefuehrt(session)) {
                JOptionPane.showMessageDialog(this, "Es liegen Fragebögen-Antworten vor!",
                        "Löschen nicht möglich!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            int retVal = JOptionPane.showConfirmDialog(this,
                    "Möchten Sie den Fragebogen " + test.getTestname() + " wirklich löschen?",
                    "Fragebogen löschen", JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION) {
                Vector alleKnoten = test.getAllNodes(session);
                Vector alleitems = test.getAllItems(session);
                // A test with one node and no items passes; a second node or any item blocks
                // deletion.
                if (alleKnoten.size() < 2 && alleitems.size() == 0) {
                    String testplanProt = "DELETE FROM ZPT_TESTPLAN_PROT WHERE TEST_NR=" +
                            test.getTest_nr();
                    session.ds.executeCommand(testplanProt, session);
                    String beschreibungDelete = "DELETE FROM FRAGEBOGEN WHERE FB_NR=" + test.getTest_nr();
                    session.ds.executeCommand(beschreibungDelete, session);
                    String instructionDelete = "DELETE FROM INSTRUCTION  WHERE TESTID=" + test.getTest_nr();
                    session.ds.executeCommand(instructionDelete, session);
                    String nodeDelete = "DELETE FROM TREENODE WHERE TESTID=" + test.getTest_nr();
                    session.ds.executeCommand(nodeDelete, session);
                    String testDelete = "DELETE FROM TEST WHERE ID=" + test.getTest_nr();
                    session.ds.executeCommand(testDelete, session);
                    laden(true);
                } else {
                    JOptionPane.showMessageDialog(this, "Es liegen Knoten und Items vor!",
                            "Löschen nicht möglich!", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

    }

    /**
     * Creates a TESTSESSION row with a new ID from TestSessionSeq, marked not completed and dated
     * now, and runs the test in it through TestPerformer. Afterwards its answers and the session
     * row are removed, so the trial leaves no data. The default font size is set to 10 before the
     * run and to 4 after it.
     */
    private void jButtonProbeLauf_actionPerformed(ActionEvent e) {
        if (test != null) {
            SwingUtil.setDefaultFontSize(10.0F);

            Long tsId = session.ds.getSequenceNextValue("TestSessionSeq", session);
            AmbOS_Testsession testsession = new AmbOS_Testsession();
            testsession.setID(tsId);
            testsession.setTestID(test.getID());
            testsession.setTestCompleted("N");
            testsession.setTestdate(TherOS_Format.dateToDateAndTimeStringToShow(new java.util.Date()));
            // The session row must exist before performTest receives its ID.
            session.ds.executeCommand(testsession.getInsertCmd(), session);

            try {
                TestCompleteState completedState =
                        TestPerformer.performTest(session.getDbConnection(), testsession.getID().longValue(), -1);
                // The evaluation is shown only for a run that reached COMPLETED. The cleanup below
                // runs in every case; after an SQLException it runs in the catch.
                if (completedState == TestCompleteState.COMPLETED) {
                    String textAusgabe = TestPerformer.getEvaluationText(session.getDbConnection(),
                            testsession.getID(), "HTML", 1);
                    AmbOS_Html_Output_Dialog outPutDialog =
                            new AmbOS_Html_Output_Dialog(this,
                                    "Klartext: ", false,
                                    textAusgabe, "Probelauf", test.getTestname(), new Date(), "Probelauf");

                    // Center the window
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = outPutDialog.getSize();
                    if (dialogSize.height > screenSize.height) {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width) {
                        dialogSize.width = screenSize.width;
                    }
                    outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
                    outPutDialog.visible(true);
                }
                // Answers are deleted before the session row they belong to.
                String dltStr = "DELETE FROM ANSWER WHERE TESTSESSIONID=" + testsession.getID();
                session.ds.executeCommand(dltStr, session);
                dltStr = "DELETE FROM TESTSESSION WHERE ID=" + testsession.getID();
                session.ds.executeCommand(dltStr, session);
                SwingUtil.setDefaultFontSize(4.0F);
            } catch (SQLException e1) {
                System.err.println("Fehler: " + e1);
                JOptionPane.showMessageDialog(this, "Fehler beim Probelauf: " + e1.getMessage(),
                        "Probelauf", JOptionPane.ERROR_MESSAGE);
                session.ds.executeCommand("DELETE FROM ANSWER WHERE TESTSESSIONID=" + testsession.getID(), session);
                session.ds.executeCommand("DELETE FROM TESTSESSION WHERE ID=" + testsession.getID(), session);
            }
            SwingUtil.setDefaultFontSize(4.0F);

        }
    }

    /**
     * Deletes the selected test after confirmation, when the session is administration or case
     * manager and no answers exist. The row's ID and name are copied into a new AmbOS_Test only so
     * that istDurchgefuehrt can check for results. Afterwards, for every role and whether or not
     * anything was deleted, the list is reloaded from TEST, a restart notice appears and the table
     * is redrawn.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e) {
        if (fbVector != null) {
            int selectRowNo = -1;
            if ((table != null) && (table.getSelectedRow() != -1)) {
                selectRowNo = table.getSelectedRow();
                Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
                String testName = (String) table.getModel().getValueAt(selectRowNo, 1);

                AmbOS_Test myTest = new AmbOS_Test();
                myTest.setTest_nr(test_nr);
                myTest.setTestname(testName);
                if (session.istVerwaltung() || session.istCaseManager()) {
                    if (myTest.istDurchgefuehrt(session)) {
                        JOptionPane.showMessageDialog(this, "Es liegen Fragebogen-Antworten vor!",
                                "Löschen nicht möglich!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    int retVal = JOptionPane.showConfirmDialog(this,
                            "Möchten Sie den Fragebogen " + testName + " wirklich löschen?",
                            "Fragebogen löschen", JOptionPane.YES_NO_OPTION);
                    if (retVal == JOptionPane.YES_OPTION) {
                        delete(test_nr);
                        delete(test_nr);
                    }
                }
                // delete has already redrawn from the cache; this fresh database list replaces
                // fbVector, so the final table no longer shows the removed test.
                Long maxValue = session.ds.getMaxValue("TEST", "ID", session);
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*",
                        "", "order by ID");
                ds.setFetchSize(maxValue.intValue() + 1);
                fbVector = ds.getObjectArray();
                JOptionPane.showMessageDialog(this,
                        "Starten Sie bitte Programm neu, damit die Änderungen wirksam werden! ",
                        "Neu Start", JOptionPane.INFORMATION_MESSAGE);
                laden(false);
            }
        }
    }

    /**
     * Removes the rows tied to the test ID from protocol, answer-scale points, answer scales,
     * instructions, tree nodes, items and subtests, then calls TestDesigner.deleteTest. In each
     * group, scale points are removed before scales and items before subtests.
     */
    private void delete(Integer test_nr) {
        try {
            String testplanProt = "DELETE FROM ZPT_TESTPLAN_PROT WHERE TEST_NR=" + test_nr;
            session.ds.executeCommand(testplanProt, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALEPOINT  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM INSTRUCTION  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM TREENODE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ITEM  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM SUBTEST  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALEPOINT  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM INSTRUCTION  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM TREENODE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ITEM  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM SUBTEST  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALEPOINT  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM INSTRUCTION  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM TREENODE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ITEM  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM SUBTEST  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALEPOINT  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ANSWERSCALE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM INSTRUCTION  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM TREENODE  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM ITEM  WHERE TESTID=" + test_nr, session);
            session.ds.executeCommand("DELETE FROM SUBTEST  WHERE TESTID=" + test_nr, session);
            TestDesigner.deleteTest(session.getDbConnection(), test_nr.intValue());

        } catch (Exception ex) {
            System.err.println("Fehler: " + ex);

        }
        // The table is redrawn from the cache before the ZPT_FB_BESCHRIBUNG row is deleted.
        laden(true);
        session.ds.executeCommand("DELETE FROM ZPT_FB_BESCHRIBUNG WHERE FB_NR=" + test_nr, session);
    }

    /**
     * Imports a .fb file chosen by the user. A test number embedded after '&' is kept when TEST
     * has no row with that ID. Otherwise, or when the name carries none, a number is drawn from
     * TESTSEQ, which is first recreated from the current highest ID. Success is confirmed by
     * reading the new row back, then the session's small-table data and the table are reloaded.
     */
    private void jButtonImport_actionPerformed(ActionEvent e) {
        String filename = getFileOpenDialog(AmbOS_Session.EXPORT_IMPORT_DIR);
        if (filename != null && !filename.equals("")) {
            long testNr = 0;
            File file = new File (filename);
            // The number sits between the first '&' and the next '.': TestToExport&42.fb yields
            // 42, and text that does not parse as a number leaves 0.
            int index1 = filename.indexOf("&");
            if (index1 != -1) {
                int index2 = filename.indexOf(".", index1);
                String frNrSt = filename.substring(index1+1, index2);
                try {
                    testNr = Long.parseLong(frNrSt);
                } catch (Exception e1) {

                }
            }
            // The chosen directory becomes the start directory for the next file dialog.
            AmbOS_Session.EXPORT_IMPORT_DIR = file.getParent();
            // TESTSEQ is dropped and recreated with a start value that
            // TherOS_Format.getMaxIdOhneStandOrt derives from the highest ID, the case-manager
            // flag and the session's STANDORTID.
            session.ds.dropSequence("TESTSEQ", session);
            Long maxValue = session.ds.getMaxValue("TEST", "ID", session);
            Long maxValueNew = TherOS_Format.getMaxIdOhneStandOrt(maxValue, session.istCaseManager(), session.getSTANDORTID());
            session.ds.createSequence("TESTSEQ", session.DBNAME, session, maxValueNew);
            if (testNr == 0)
                testNr = session.ds.getSequenceNextValue("TESTSEQ", session);
            else {
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*", "id=" + testNr, "");
                ds.setFetchSize(1);
                Vector testVec = ds.getObjectArray();
                // An existing test with the embedded number forces a fresh sequence number
                // instead.
                if (testVec.size() > 0) {
                    testNr = session.ds.getSequenceNextValue("TESTSEQ", session);
                }
            }
            try {
                ProgressMonitor pg = new ProgressMonitor(this, null,
                        "Test Import läauft...", 0, 100);
                // importTest returns the number actually used; the import counts as successful
                // only if a TEST row with that number can be read back.
                long testNo = TestDesigner.importTest(session.getDbConnection(), testNr, filename, pg, null, null);
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*", "ID=" + testNo, "");
                Vector vec = ds.getObjectArray();
                if (vec.size() > 0) {
                    // Reloads the session's small-table data before the table is redrawn from that
                    // cache.
                    session.loadSmallTableData(false);
                    laden(true);
                    JOptionPane.showMessageDialog(this,
                            "Fragebogen wurde erfogreich unter Test-Nr. " + testNo + " importiert!",
                            "Fragebogen-Import!", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(this,
                            "Import von Fragebogen hat fehlgeschlagen\n",
                            "Fragebogen-Import!", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this,
                        "Import von Fragebogen hat fehlgeschlagen\n",
                        "Fragebogen-Import!", JOptionPane.ERROR_MESSAGE);
                System.err.println("Fehler: " + ex);
            }
        }
    }

    /**
     * Exports the selected test to a .fb file in the patient-data directory, named after the test
     * as returned by TherOS_Format.removeSonderZeichen. The path including the directory is cut to
     * 255 characters before ".fb" is appended, so it can reach 258. An existing file is
     * overwritten only after confirmation; errors are only printed.
     */
    private void jButtonExport_actionPerformed(ActionEvent e) {
        if (fbVector != null) {
            int selectRowNo = -1;
            if ((table != null) && (table.getSelectedRow() != -1)) {
                selectRowNo = table.getSelectedRow();
                // Remembers the row so the next laden reselects it.
                selectedLine = selectRowNo;
                Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
                String testName = (String) table.getModel().getValueAt(selectRowNo, 1);

                String fbFileName = AmbOS_Session.patDatenVerzeichnis +
                        TherOS_Format.removeSonderZeichen(testName);
                if (fbFileName.length() > 255) {
                    fbFileName = fbFileName.substring(0, 255);
                }
                fbFileName += ".fb";
                System.out.println(fbFileName);
                File file = new File(fbFileName);
                boolean exists = file.exists();
                if (exists) {
                    int retVal = JOptionPane.showConfirmDialog(this,
                            "Möchten Sie die Datei " + fbFileName + "überschreiben?",
                            "Datei existiert", JOptionPane.YES_NO_OPTION);
                    if (retVal != JOptionPane.YES_OPTION)
                        return;
                }
                try {
                    if (session.getDbConnection() == null)
                        session.createConnection();
                    TestDesigner.exportTest(session.getDbConnection(), test_nr.longValue(), fbFileName);
                    JOptionPane.showMessageDialog(this,
                            "Die Export-Datei wurde unter " + fbFileName + " gespeichert!",
                            "Fragebogen-Export!", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    System.err.println("Fehler: " + ex);
                }
            }
        }
    }

    /**
     * Collects the patients who completed the selected test: each TESTSESSION with TESTCOMPLETED
     * 'Y' is followed through getSitzungTestsession, getSitzung and getKlient. Patients are
     * deduplicated by their getNameVorname string, so two clients with the same text appear once.
     * A wait box shows during the queries, then the list opens centred in AmbOS_Patientenliste.
     */
    private void jButtonPatListe_actionPerformed(ActionEvent e) {
        if (fbVector != null) {
            int selectRowNo = -1;
            if ((table != null) && (table.getSelectedRow() != -1)) {
                AmbOS_WaitMessageBoxProgBar therOS_WaitMessageBox =
                        new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!  Daten werden geholt! ");
                Vector patientVec = new Vector();
                Vector nameVornameVec = new Vector();

                selectRowNo = table.getSelectedRow();
                Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
                String testName = (String) table.getModel().getValueAt(selectRowNo, 1);

                AmbOS_DataSource ds = new AmbOS_DataSource(session, "TESTSESSION", "*", "TESTID=" +
                        test_nr + " AND TESTCOMPLETED='Y'", "ORDER BY ID");
                Vector vec = ds.getObjectArray();
                for (int i = 0; i < vec.size(); i++) {
                    AmbOS_Testsession ts = (AmbOS_Testsession) vec.elementAt(i);
                    AmbOS_Sitzung_Testsession sts = ts.getSitzungTestsession(session);
                    AmbOS_Sitzung s = sts.getSitzung(session);
                    AmbOS_Patient p = s.getKlient(session);
                    // Sessions whose sitting has no client are skipped.
                    if (p != null)
                        if (!nameVornameVec.contains(p.getNameVorname())) {
                            nameVornameVec.add(p.getNameVorname());
                            patientVec.add(p);
                        }
                }
                therOS_WaitMessageBox.stop();


                AmbOS_Dialog patListe = new AmbOS_Patientenliste(this, "Fragebogen: " + testName, patientVec);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = patListe.getSize();
                if (dialogSize.height > screenSize.height) {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width) {
                    dialogSize.width = screenSize.width;
                }
                patListe.setLocation((screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
                patListe.visible(true);
            }
        }
    }

    /**
     * Recomputes stored subtest values for every TESTSESSION of the selected test, completed or
     * not, in a background thread. The confirmation estimates the duration from sessions times
     * subtests at 60 rows per minute with integer division: 500 sessions and 10 subtests give 5000
     * rows and 83 minutes, shown as 1 Stunde(n).
     */
    private void jButtonSubtestwerteberechnen_actionPerformed(ActionEvent e) {
        if (fbVector != null) {
            int selectRowNo = -1;
            if ((table != null) && (table.getSelectedRow() != -1)) {
                selectRowNo = table.getSelectedRow();
                Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
                // The test is read from TEST again rather than taken from the cache.
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "TEST", "*", "ID=" + test_nr.intValue(), "");
                Vector vec = ds.getObjectArray();
                if (vec.size() > 0) {
                    AmbOS_Test test = (AmbOS_Test) vec.elementAt(0);
                    Vector subTestVec = test.getSubtests(session);
                    String sqlWhere = "TESTID=" + test_nr.intValue();
                    final AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "TESTSESSION", "*",
                            sqlWhere, "order by ID");
                    final Vector testSessionVec = ds1.getObjectArray();
                    int zeilenAnzahl = testSessionVec.size()*subTestVec.size();
                    int zeit = zeilenAnzahl/60;
                    String zeitEinheit = "Minute(n)";
                    // Above 59 minutes the figure switches to whole hours, so 119 minutes also
                    // shows as 1 hour.
                    if (zeit > 59) {
                        zeit = zeit/60;
                        zeitEinheit = "Stunde(n)";
                    }
                    int retVal = JOptionPane.showConfirmDialog(this, "Es sind " + zeilenAnzahl + " Zeilen zu aktualisieren\n" +
                    "Es kann ca. " + zeit + " " + zeitEinheit  + " dauern.\n" +
                    "Möchten Sie dieses Prozess starten?", "Subtestwerte", JOptionPane.YES_NO_OPTION);
                    // Only YES starts the run. NO or closing the confirm dialog returns.
                    if (retVal != JOptionPane.YES_OPTION)
                        return;
                    // The wait box stays up until the thread has processed every session and stops
                    // it.
                    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar (this,  "Auswertung in Arbeit!");
                    final Thread datenEinlesen = new Thread (){
                       public void run(){
                         for (int i = 0; i < testSessionVec.size(); i++) {
                             AmbOS_Testsession testSession = (AmbOS_Testsession) testSessionVec.elementAt(i);
                             // Each test session saves its own subtest values, using the dialog's
                             // session.
                             testSession.speicherSubtestStdWerte(session);
                         }
                        waitMessageBox.stop();
                       }
                    };
                    datenEinlesen.start();
                }
            }
        }
    }

    /**
     * Opens the graphics settings for the selected test, with this dialog passed as owner and a
     * connection opened first if needed.
     */
    private void jButtonGrafikEinstellung_actionPerformed(ActionEvent e) {
        if (fbVector != null) {
            int selectRowNo = -1;
            if ((table != null) && (table.getSelectedRow() != -1)) {
                selectRowNo = table.getSelectedRow();
                Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
                try {
                    if (session.getDbConnection() == null)
                        session.createConnection();
                    // Errors while opening the graphics settings are reported in a message.
                    GraphicsEval.configureGraphics(session.getDbConnection(),
                            "", test_nr.longValue(), this);
                } catch (Exception e1) {
                    System.err.println("Fehler: " + e1);
                    JOptionPane.showMessageDialog(this, "Fehler: " + e1.getMessage(),
                            "Grafikmaske", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private void jButtonAlteBackups_actionPerformed(ActionEvent e) {
    }

    /**
     * Releases the selected test's description by setting Freigabe to "J" and running its update
     * command; without a description it opens the description flow, whose new description starts
     * released. Without a selected row, the stored description of an earlier action is the one
     * released. The table is redrawn afterwards.
     */
    private void jButtonfreigabe_actionPerformed(ActionEvent e) {
        int selectRowNo = -1;
        if ((table != null) && (table.getSelectedRow() != -1)) {
            selectRowNo = table.getSelectedRow();
            Integer test_nr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
            test = AmbOS_Session.smallTableDict.getTestForNo(test_nr);
            if (test != null) {
                fB_Beschreibung = test.get_beschreibung();
            }
        }
        if (fB_Beschreibung != null) {
            fB_Beschreibung.setFreigabe("J");
            session.ds.executeCommand(fB_Beschreibung.getUpdateCmd(), session);
        } else {
            beschreibungDlg();
        }
        laden(false);
    }

}
