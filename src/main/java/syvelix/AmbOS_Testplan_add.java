/*
 * A dialog that edits the ordered test plan of one or more selected sessions for a single editor
 * number, in one of two modes chosen by isEqualTestplanFlag. When the flag is true, Insert, Delete
 * and Replace write to the database at once for every selected session and then call init, which
 * reloads the tables from the first session's plan. When it is false, Insert only adds rows to a
 * pending table, and Save later writes each pending test to every session that lacks it and closes
 * the dialog. The two category combos narrow the test combo that the buttons read from. Each
 * database change is built as two command batches, sqlCommands1 and sqlCommands2, which are
 * refilled for every session and executed in that order.
 */
package syvelix;

import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import entity.Person;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_Testplan_add extends AmbOS_Dialog {

    private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonInsert = new JButton();
    private JButton jButtonScliessen = new JButton();
    private JButton jButtonSpeichern = new JButton();
    private Vector testsVector;
    private Hashtable testPlan = new Hashtable();
    /**
     * Backing row vector for whichever table is being built; init and the pending-mode insert
     * replace it with a new vector before filling it.
     */
    private Vector rowData;
    /**
     * Shows one row per selected session, holding the session type's name; rebuilt on every init.
     */
    private TherOS_Table jTable1;
    /**
     * Test plan table with two columns: the order number (an Integer) and the test name. Every
     * button handler reads the selected row's order from column 0.
     */
    private TherOS_Table jTable2;
    private Vector columnNamesV;
    private Vector columnNamesVTest;
    private JLabel jLabel1 = new JLabel();
    private Integer selectedIndex = new Integer(0);
    /**
     * Editor number used to filter each session's test plan and stored on every new link row; in
     * Save, the value 1 selects the client rather than the therapist as proband.
     */
    private int testBearbeiter;
    private TherOS_JComboBox jComboBoxKat1 = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxKat2 = new TherOS_JComboBox();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    /**
     * Selected sessions. It must hold at least one element, because init and the direct-mode
     * handlers read element 0, the session whose plan is displayed and checked for duplicates.
     */
    private Vector sitzungen;
    private AmbOS_Patient selectedPatient;
    /**
     * First command batch per session, executed before sqlCommands2 so that a test session row
     * exists before the link row that references it; both are cleared at the start of each
     * session's iteration.
     */
    private Vector sqlCommands1;
    private Vector sqlCommands2;
    private JScrollPane jScrollPane2 = new JScrollPane();
    private Vector rowDataTest;
    private TherOS_TableModel tableModelTest;
    private TherOS_TableModel tableModel;
    private JButton jButtonDelete = new JButton();
    private int testsessionId = 0;
    private boolean verwaltung;
    /**
     * Becomes true once init finds a plan entry whose test is reported completed.
     */
    private boolean completeFlag = false;
    private JButton jButtonChange = new JButton();
    /**
     * Mode switch: true edits the stored plans directly, false collects a pending list that Save
     * writes.
     */
    private boolean isEqualTestplanFlag = true;

    /**
     * All arguments are stored before jbInit runs, because init reads sitzungen, testBearbeiter
     * and the mode flag. An exception during setup is only printed, so the dialog can still be
     * shown partly built.
     */
    public AmbOS_Testplan_add(AmbOS_Dialog parent, String title, boolean modal, Vector selectedSitzungen, int bearbeiter,
                              AmbOS_Patient patient, boolean testplanFlag) {
        super(parent, title, modal);
        sitzungen = selectedSitzungen;
        testBearbeiter = bearbeiter;
        selectedPatient = patient;
        isEqualTestplanFlag = testplanFlag;

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out all components with absolute bounds on a null layout, wires the listeners, and
     * calls init last, so the data loads only after every component exists.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(972, 500));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Ausgewählte Sitzungen");
        //------------------------
        jComboBoxTest.setBounds(new Rectangle(580, 165, 355, 30));
        jScrollPane1.setBounds(new Rectangle(10, 20, 160, 425));
        jButtonInsert.setText("< Einfügen");
        jButtonInsert.setBounds(new Rectangle(580, 210, 115, 30));
        jButtonInsert.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonInsert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonInsert_actionPerformed(e);
            }
        });
        jButtonScliessen.setText("Schließen");
        jButtonScliessen.setBounds(new Rectangle(765, 395, 160, 45));
        jButtonScliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonScliessen_actionPerformed(e);
            }
        });
        jButtonSpeichern.setText("Speichern");
        jButtonSpeichern.setBounds(new Rectangle(585, 395, 160, 45));
        jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSpeichern_actionPerformed(e);
            }
        });

        cp.add(jLabel4, null);
        cp.add(jLabel3, null);
        cp.add(jComboBoxKat2, null);
        cp.add(jComboBoxKat1, null);
        cp.add(jLabel1, null);

        // Save is added only in pending mode, and Replace and Delete only in direct mode, so each
        // mode exposes only the handlers that act in it.
        if (!isEqualTestplanFlag) cp.add(jButtonSpeichern, null);
        else {
            cp.add(jButtonChange, null);
            cp.add(jButtonDelete, null);
        }

        cp.add(jButtonScliessen, null);
        cp.add(jButtonInsert, null);
        cp.add(jScrollPane1, null);
        cp.add(jComboBoxTest, null);
        cp.add(jScrollPane2, null);
        rowData = new Vector();

        //--------------------
        jButtonChange.setText("Ersetzen");
        jButtonChange.setBounds(new Rectangle(835, 210, 105, 30));
        jButtonChange.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonChange
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonChange_actionPerformed(e);
                    }
                });
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonDelete.setBounds(new Rectangle(710, 210, 110, 30));
        jButtonDelete.setText("Löschen >");
        //---------------------
        jScrollPane2.setBounds(new Rectangle(170, 20, 385, 425));
        jScrollPane2.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonScliessen.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxTest.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxKat2.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxKat1.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxKat2.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBoxKat2_itemStateChanged(e);
            }
        });
        jComboBoxKat1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBoxKat1_itemStateChanged(e);
            }
        });
        jLabel4.setBounds(new Rectangle(580, 75, 85, 30));
        jLabel4.setText("Kategorie2:");
        jLabel3.setText("Kategorie1:");
        jLabel3.setBounds(new Rectangle(580, 20, 85, 30));
        jScrollPane1.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));

        jComboBoxKat2.setBounds(new Rectangle(700, 70, 235, 35));
        jComboBoxKat1.setBounds(new Rectangle(700, 15, 235, 35));
        jLabel1.setBounds(new Rectangle(580, 135, 255, 30));
        jLabel1.setText("Aus der Liste ein Test auswählen:");
        //-----------------------
        init();
    }

    /**
     * Reloads the category combo, the test combo, the session table and the plan table. In direct
     * mode the plan comes from the database for the first session; in pending mode the plan table
     * starts empty. Pending mode calls init only from jbInit, so the pending list is never reset
     * while the dialog is open.
     */
    void init() {
        AmbOS_Sitzung sitzung1 = (AmbOS_Sitzung) sitzungen.elementAt(0);
        columnNamesVTest = new Vector();
        columnNamesVTest.add("Eingefügte Tests");
        sqlCommands1 = new Vector();
        sqlCommands2 = new Vector();

        //----------------
        TableColumn col;
        // Category 1 values are collected from all tests ordered by CATEGORY1, keeping only
        // distinct, non-empty values of active tests. For example, tests in A, A, "" and B give
        // the entries A and B. Each category must be non-null, because equals is called on it.
        AmbOS_DataSource dataSource5 = new AmbOS_DataSource(session, "TEST",
          "*", "", "order by CATEGORY1");
        dataSource5.setFetchSize(400);
        Vector testVec = dataSource5.getObjectArray();

        Vector tmpVec = new Vector();
        jComboBoxKat1.removeAllItems();
        if (testVec != null) {
            for (int i = 0; i < testVec.size(); i++) {
                AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);

                if (!tmpVec.contains(test.getCategory1()) &&
                    !test.getCategory1().equals("") && (test.isAktive())) {
                    tmpVec.add(test.getCategory1());
                    jComboBoxKat1.addItem(test.getCategory1());
                }
            }
        }
        jComboBoxKat1.setSelectedIndex(0);
        
        // The test combo is refilled here with every active test, ordered by name, whatever
        // category selection was made above.
        jComboBoxTest.removeAllItems();
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST",
          "*", "", "order by TESTNAME");
        dataSource.setFetchSize(1000);
        testVec = dataSource.getObjectArray();

        // fill test combo box
        for (int i = 0; i < testVec.size(); i++) {
            AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
            if (test.isAktive()) jComboBoxTest.addItem(test.getTestname());
        }
        columnNamesV = new Vector();
        columnNamesV.add("Ausg. Sitzungen");

        // The previous session table is taken out of the viewport first, so repeated init calls
        // replace it rather than stacking a second table.
        if (jTable1 != null) jScrollPane1.getViewport().remove(jTable1);
        rowData = new Vector();

        //fill out session list
        for (int i = 0; i < sitzungen.size(); i++) {
            Vector colData = new Vector();
            AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
            colData.add(nextSitzung.getSitzungsTyp(session).getName());
            rowData.add(colData);
        }

        TherOS_TableModel tableModelSitzung = new TherOS_TableModel(rowData,
          columnNamesV);
        jTable1 = new TherOS_Table(tableModelSitzung, true);
        jScrollPane1.getViewport().add(jTable1, null);

        //-------------------
        if (isEqualTestplanFlag) {
            rowData = new Vector();

            Vector testSitzSessionVec = sitzung1.getTestPlanBezogenAufBearb(
              testBearbeiter,
              session);

            // fill test plan table
            if ((testSitzSessionVec != null) && (testSitzSessionVec.size() > 0)) {
                for (int j = 0; j < testSitzSessionVec.size(); j++) {
                    AmbOS_Sitzung_Testsession sitzTestsession = (
                      AmbOS_Sitzung_Testsession)
                      testSitzSessionVec.elementAt(j);
                    Vector colData = new Vector();
                    colData.add(new Integer(sitzTestsession.getReinfolge()));
                    colData.add(AmbOS_Session.smallTableDict.getTestName(new Integer(sitzTestsession.getTestId())));

                    if (sitzTestsession.getTestCompletedFlag(session)) completeFlag = true;
                    rowData.add(colData);
                }
            }

            columnNamesVTest = new Vector();
            columnNamesVTest.add(new String(""));
            columnNamesVTest.add(new String("Testname"));
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
              columnNamesVTest);
            jTable2 = new TherOS_Table(tableModel, false);
            jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            col = jTable2.getColumnModel().getColumn(0);
            col.setPreferredWidth(40);
            col = jTable2.getColumnModel().getColumn(1);
            col.setPreferredWidth(340);
            jScrollPane2.getViewport().add(jTable2, null);
        }
        else {
            columnNamesVTest = new Vector();
            columnNamesVTest.add(new String(""));
            columnNamesVTest.add(new String("Testname"));
            rowData = new Vector();
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
              columnNamesVTest);
            jTable2 = new TherOS_Table(tableModel, false);
            jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            col = jTable2.getColumnModel().getColumn(0);
            col.setPreferredWidth(40);
            col = jTable2.getColumnModel().getColumn(1);
            col.setPreferredWidth(340);
            jScrollPane2.getViewport().add(jTable2, null);
        }
    }

    //-------------------
    private void jButtonScliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /**
     * In direct mode, inserts the chosen test after the selected plan row (or at the end if no row
     * is selected) in every selected session, then reloads. In pending mode, appends it to the
     * pending table only.
     */
    private void jButtonInsert_actionPerformed(ActionEvent e) {
        if (isEqualTestplanFlag) {
            AmbOS_Sitzung sitzung1 = (AmbOS_Sitzung) sitzungen.elementAt(0);
            String testname = (String) jComboBoxTest.getSelectedItem();
            Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);
            Integer reinfolge = new Integer(0);
            int bearb = testBearbeiter;
            int testsessionId = 0;

            // The new entry gets order reinfolge + 1. With orders 1, 2, 3: selecting the row with
            // order 2 gives reinfolge 2, so the new entry gets 3. With no selection, reinfolge
            // becomes the row count, 3, so the new entry gets 4. An empty table gives 0, so the
            // new entry gets 1.
            if ((jTable2 != null) && (jTable2.getSelectedRow() != -1)) {
                int selectRowNo = jTable2.getSelectedRow();
                reinfolge = (Integer)jTable2.getModel().getValueAt(selectRowNo, 0);
            }
            else if ((jTable2 != null) && (jTable2.getRowCount() == 0))
                reinfolge = new Integer(0);
            else if ((jTable2.getSelectedRow() == -1) &&
              (jTable2.getRowCount() != 0))
                reinfolge = new Integer(jTable2.getRowCount());

            // isTestInTestPlan
            if (sitzung1.isTestInTestPlan(session, test_nr, bearb)) {
                JOptionPane.showMessageDialog(this,
                  "Dieser Test ist bereits im Testplan!");
                return;
            }
            //fill all selected session with the equal testplan
            for (int i = 0; i < sitzungen.size(); i++) {
                sqlCommands1.removeAllElements();
                sqlCommands2.removeAllElements();
                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
                Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
                // Each session gets its own new test session id from the TestSessionSeq sequence,
                // shared by the test session insert and the link insert built next.
                testsessionId = session.ds.getSequenceNextValue(
                  "TestSessionSeq", session).intValue();
                AmbOS_Testsession testsession = new AmbOS_Testsession();

                testsession.setID(testsessionId);
                testsession.setTestID(test_nr);
                testsession.setTestCompleted("N");

                AmbOS_Sitzung_Testsession sitzTestSession = new
                  AmbOS_Sitzung_Testsession();

                sitzTestSession.setSitzungs_nr(sitzung.getSitzungs_nr());
                sitzTestSession.setTestsession_id(testsessionId);
                sitzTestSession.setBearbeiter(bearb);
                sitzTestSession.setReinfolge(reinfolge.intValue() + 1);
                sitzTestSession.setTestId(test_nr);
                sqlCommands1.add(testsession.getInsertCmd());
                sqlCommands2.add(sitzTestSession.getInsertCmd());

                // Entries after the insertion point move up by one to open a gap. With orders 1,
                // 2, 3 and reinfolge 2, the old 3 becomes 4, and the new entry takes 3.
                for (int j = 0; j < testSitzSessionVec.size(); j++) {
                    AmbOS_Sitzung_Testsession sitzTestsession = (
                      AmbOS_Sitzung_Testsession)
                      testSitzSessionVec.elementAt(j);

                    if (sitzTestsession.getReinfolge() > reinfolge.intValue()) {
                        int tempInt = sitzTestsession.getReinfolge();
                        sitzTestsession.setReinfolge(tempInt + 1);
                        sqlCommands2.add(sitzTestsession.getUpdateCmd());

                    }
                }
                // The testsession row is inserted before the link row that carries its id. An
                // SQLException is shown to the user, and the remaining sessions are still processed.
                try {
                    session.ds.executeCommands(sqlCommands1, session);
                    session.ds.executeCommands(sqlCommands2, session);
                }
                catch (SQLException e1) {
                    JOptionPane.showMessageDialog(this, e1.getMessage());
                }
            }
            // Reloads the plan table from the database, which discards the current row selection.
            init();
        }
        else { //when the testplan is not equal
            if (jTable2 != null) {
                rowData = new Vector();
                String testname = (String) jComboBoxTest.getSelectedItem();
                Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);
                Integer reinfolge = new Integer(0);
                int bearb = testBearbeiter;

                reinfolge = new Integer(jTable2.getRowCount() + 1);
                String testNamePrev = "";

                for (int i = 0; i < jTable2.getRowCount(); i++) {
                    testNamePrev = (String)jTable2.getModel().getValueAt(i, 1);
                    if (testname.equals(testNamePrev)) {
                        JOptionPane.showMessageDialog(this, "Dieser Test ist bereits im Testplan!");
                        return;
                    }
                }

                // The existing rows are copied into a new vector, and the table is rebuilt from a
                // new model with the added row appended.
                for (int i = 0; i < jTable2.getRowCount(); i++) {
                    Vector colData = new Vector();
                    colData.add(jTable2.getModel().getValueAt(i, 0));
                    colData.add(jTable2.getModel().getValueAt(i, 1));
                    rowData.add(colData);
                }

                Vector colData = new Vector();
                colData.add(reinfolge);
                colData.add(testname);
                rowData.add(colData);

                if (jTable2 != null)
                    jScrollPane2.remove(jTable2);
                columnNamesVTest = new Vector();
                columnNamesVTest.add(new String(""));
                columnNamesVTest.add(new String("Testname"));
                TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
                  columnNamesVTest);
                jTable2 = new TherOS_Table(tableModel, false);
                jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                TableColumn col = jTable2.getColumnModel().getColumn(0);
                col.setPreferredWidth(40);
                col = jTable2.getColumnModel().getColumn(1);
                col.setPreferredWidth(340);
                jScrollPane2.getViewport().add(jTable2, null);
            }
        }
    }

    /**
     * Writes each pending test to every selected session whose plan for this editor lacks it, then
     * closes the dialog. The order number written is taken from each session's current plan, not
     * from the pending table's first column.
     */
    private void jButtonSpeichern_actionPerformed(ActionEvent e) {
        if (!isEqualTestplanFlag && jTable2 != null) {
            int bearb = testBearbeiter;
            int testsessionId = 0;
            Integer rfolge = new Integer(0);
            String testName = "";
            int testReinFolge = 1;
            //fill all selected session with the equal testplan
            for (int i = 0; i < jTable2.getRowCount(); i++) {
                rfolge = (Integer)jTable2.getModel().getValueAt(i, 0);
                testName = (String)jTable2.getModel().getValueAt(i, 1);
                Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testName);

                for (int j = 0; j < sitzungen.size(); j++) {
                    sqlCommands1.removeAllElements();
                    sqlCommands2.removeAllElements();
                    AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(j);

                    if (!sitzung.isTestInTestPlan(session, test_nr, bearb)) {
                        Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearb, session);
                        // Each new entry is placed after the last element the plan query returns.
                        // If that element has order 4, the new one gets 5; an empty plan gives 1.
                        if (testSitzSessionVec.size() > 0) {
                            AmbOS_Sitzung_Testsession sitzTestSession1 = (
                              AmbOS_Sitzung_Testsession)
                              testSitzSessionVec.lastElement();

                            testReinFolge = sitzTestSession1.getReinfolge() + 1;
                        }
                        else
                            testReinFolge = 1;

                        testsessionId = session.ds.getSequenceNextValue(
                          "TestSessionSeq", session).intValue();
                        AmbOS_Testsession testsession = new AmbOS_Testsession();

                        testsession.setID(testsessionId);
                        testsession.setTestID(test_nr);
                        testsession.setTestCompleted("N");

                        // The interviewer is looked up from the session client's therapist number
                        // and the topic from the client number. The proband uses the client number
                        // when the editor number is 1, and the therapist number otherwise.
                        String dienstlNo = sitzung.getKlient(session).getTherapeut_nr() + "";
                        String klientNo = sitzung.getKlient_nr() + "";

                        int INTERVIEWER = getPersonId(Person.INTERVIEWER, test_nr, dienstlNo);
                        int TOPIC = getPersonId(Person.TOPIC, test_nr, klientNo);
                        int PROBAND;

                        if (bearb == 1) PROBAND = getPersonId(Person.PROBAND, test_nr, klientNo);
                        else PROBAND = getPersonId(Person.PROBAND, test_nr, dienstlNo);

                        testsession.setInterviewerID(INTERVIEWER);
                        testsession.setTopicID(TOPIC);
                        testsession.setProbandID(PROBAND);

                        AmbOS_Sitzung_Testsession sitzTestSession = new AmbOS_Sitzung_Testsession();

                        sitzTestSession.setSitzungs_nr(sitzung.getSitzungs_nr());
                        sitzTestSession.setTestsession_id(testsessionId);
                        sitzTestSession.setBearbeiter(bearb);
                        sitzTestSession.setReinfolge(testReinFolge);
                        sitzTestSession.setTestId(test_nr);
                        sqlCommands1.add(testsession.getInsertCmd());
                        sqlCommands2.add(sitzTestSession.getInsertCmd());

                        // On an SQL error the message is shown and the method returns, leaving the
                        // dialog open. Inserts already executed for earlier rows and sessions stay
                        // in place.
                        try {
                            session.ds.executeCommands(sqlCommands1, session);
                            session.ds.executeCommands(sqlCommands2, session);
                        }
                        catch (SQLException sqlExc) {
                            if (AmbOS_Session.ISDEBUG)
                                System.out.println(sqlExc.getMessage());
                            JOptionPane.showMessageDialog(this, sqlExc.getMessage());
                            return;
                        }
                    }
                }
            }
            // The dialog closes after the loop only when every insert succeeded.
            disposeZpt();
        }
    }

    // doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        if (value == null) return null;
        return value.replace("'", "''");
    }

    /**
     * Refills the category 2 combo with the distinct, non-empty category 2 values of the active
     * tests in the chosen category 1. It then refills the test combo with every active test of
     * category 1, not narrowed by category 2.
     */
    private void jComboBoxKat1_itemStateChanged(ItemEvent e) {
        int i = 0;
        boolean inserted = false;

        jComboBoxKat2.removeAllItems();
        String kat1 = (String) jComboBoxKat1.getSelectedItem();
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST",
          "*", "CATEGORY1='" + escapeSql(kat1) + "'", "order by CATEGORY2");
        dataSource.setFetchSize(400);
        Vector testVec = dataSource.getObjectArray();

        if (testVec.size() > 0) {
            Vector tmpVec = new Vector();

            for (i = 0; i < testVec.size(); i++) {
                AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);

                if (!tmpVec.contains(test.getCategory2()) &&
                    !test.getCategory2().equals("") && (test.isAktive())) {
                    tmpVec.add(test.getCategory2());
                    jComboBoxKat2.addItem(test.getCategory2());
                    inserted = true;
                }
            }
            // A first item is selected only when at least one category 2 value was added, so an
            // empty combo gets no selection call.
            if (inserted) {
                jComboBoxKat2.setSelectedIndex(0);
            }
        }
        jComboBoxTest.removeAllItems();
        dataSource = new AmbOS_DataSource(session, "TEST", "*", "CATEGORY1='" +
                                          escapeSql(kat1) + "'", "order by TESTNAME");
        dataSource.setFetchSize(400);
        testVec = dataSource.getObjectArray();

        for (i = 0; i < testVec.size(); i++) {
            AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
            if (test.isAktive()) jComboBoxTest.addItem(test.getTestname());
        }
    }

    /**
     * Narrows the test combo to the active tests that match both selected categories, ordered by
     * name.
     */
    private void jComboBoxKat2_itemStateChanged(ItemEvent e) {
        String kat1 = (String) jComboBoxKat1.getSelectedItem();
        String kat2 = (String) jComboBoxKat2.getSelectedItem();

        jComboBoxTest.removeAllItems();
        int i = 0;
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST",
          "*", "CATEGORY1='" + escapeSql(kat1) + "' AND CATEGORY2='" + escapeSql(kat2) + "'",
          "order by TESTNAME");

        dataSource.setFetchSize(400);
        Vector testVec = dataSource.getObjectArray();

        for (i = 0; i < testVec.size(); i++) {
            AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
            if (test.isAktive()) jComboBoxTest.addItem(test.getTestname());
        }
    }

    /**
     * Removes the plan entry whose order equals the selected row's order from every selected
     * session and closes the gap. With orders 1, 2, 3, 4 and order 2 selected, entry 2 and its
     * test session are deleted, 3 becomes 2 and 4 becomes 3.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e) {
        if (isEqualTestplanFlag) {
            if (jTable2.getSelectedRow() == -1) //if no selected row
                return;

            Integer reinfolge = new Integer(0);

            if ((jTable2 != null) && (jTable2.getSelectedRow() != -1)) {
                int selectRowNo = jTable2.getSelectedRow();
                reinfolge = (Integer)jTable2.getModel().getValueAt(selectRowNo, 0);
            }

            // Matching is done by order number per session, not by test id, so each session loses
            // whatever entry sits at that position.
            for (int i = 0; i < sitzungen.size(); i++) {
                sqlCommands1.removeAllElements();
                sqlCommands2.removeAllElements();
                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
                Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(testBearbeiter, session);

                for (int j = 0; j < testSitzSessionVec.size(); j++) {
                    AmbOS_Sitzung_Testsession sitzTestsession = (
                      AmbOS_Sitzung_Testsession)
                      testSitzSessionVec.elementAt(j);

                    if (sitzTestsession.getReinfolge() == reinfolge.intValue()) {
                        // The link row is deleted in the first batch, before its test session is
                        // deleted in the second batch.
                        sqlCommands1.add(sitzTestsession.getDeleteCmd());
                        sqlCommands2.add(sitzTestsession.getTestsession(session).getDeleteCmd());
                    }
                    else if (sitzTestsession.getReinfolge() > reinfolge.intValue()) {
                        int tempInt = sitzTestsession.getReinfolge();
                        sitzTestsession.setReinfolge(tempInt - 1);
                        sqlCommands2.add(sitzTestsession.getUpdateCmd());
                    }
                }
                // An SQL error is printed only in debug mode, and the loop goes on with the
                // remaining sessions before reloading.
                try {
                    session.ds.executeCommands(sqlCommands1, session);
                    session.ds.executeCommands(sqlCommands2, session);
                }
                catch (SQLException sqlExc) {
                    if (AmbOS_Session.ISDEBUG)
                        System.out.println(sqlExc.getMessage());
                }
            }
            init();
        }
    }

    /**
     * Replaces the test at the selected order with the combo's test in every selected session, by
     * updating the test id of the existing test session. The order numbers and the link rows stay
     * as they are.
     */
    private void jButtonChange_actionPerformed(ActionEvent e) {
        if (isEqualTestplanFlag) {
            if (jTable2.getSelectedRow() == -1) //if no selected row
                return;

            sqlCommands1.removeAllElements();
            Integer reinfolge = new Integer(0);
            String testname = (String) jComboBoxTest.getSelectedItem();
            Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);

            if ((jTable2 != null) && (jTable2.getSelectedRow() != -1)) {
                int selectRowNo = jTable2.getSelectedRow();
                reinfolge = (Integer)jTable2.getModel().getValueAt(selectRowNo, 0);
            }

            AmbOS_Sitzung sitzung1 = (AmbOS_Sitzung) sitzungen.elementAt(0);
            // As with Insert, the duplicate check looks only at the first session's plan, and a
            // test already present cancels the whole replacement.
            if (sitzung1.isTestInTestPlan(session, test_nr, testBearbeiter)) {
                JOptionPane.showMessageDialog(this,
                  "Dieser Test ist bereits im Testplan!");
                return;
            }

            for (int i = 0; i < sitzungen.size(); i++) {
                sqlCommands1.removeAllElements();
                AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
                Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(testBearbeiter, session);

                for (int j = 0; j < testSitzSessionVec.size(); j++) {
                    AmbOS_Sitzung_Testsession sitzTestsession = (
                      AmbOS_Sitzung_Testsession)
                      testSitzSessionVec.elementAt(j);

                    if (sitzTestsession.getReinfolge() == reinfolge.intValue()) {
                        AmbOS_Testsession testSession = sitzTestsession.
                          getTestsession(session);

                        testSession.setTestID(test_nr);
                        sqlCommands1.add(testSession.getUpdateCmd());
                    }
                }

                // Each session's updates run on their own; an error is printed to standard error,
                // and the remaining sessions are still updated before init reloads.
                try {
                    session.ds.executeCommands(sqlCommands1, session);
                }
                catch (SQLException sqlExc) {
                    System.err.print(sqlExc.getMessage());
                }
            }
            init();
        }
    }
}
