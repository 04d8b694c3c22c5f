/*
 * Swing dialog for editing one session type's test plan, an ordered list of test numbers stored
 * per role and per flow-plan prototype. The plan lives in testPlan as a Hashtable from 1-based
 * position to test number. Every edit rewrites that map and then calls setHashTableToTable, which
 * rebuilds the table shown on the left. Combo boxes on the right pick the prototype, the role and
 * the test to insert, and two category combos narrow the test list through queries on the TEST
 * table. Plans are read and written through AmbOS_Sitzungstyp.getTestplan and setTestplan: Save
 * writes the plan and closes, and switching the role first writes the shown plan to the previous
 * role and prototype when both are known.
 */
package syvelix;

import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * <p>Titel: AmbOS </p>
 * <p>Beschreibung: Testplan(Im Dialog "Sitzungstyp") </p>
 */
public class AmbOS_Testplan_Sitztyp extends AmbOS_Dialog {
  /**
   * Test names offered for insertion; the category handlers clear and refill it.
   */
  private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonInsert = new JButton();
  private JButton jButtonDelete = new JButton();
  private JButton jButtonScliessen = new JButton();
  private JButton jButtonSpeichern = new JButton();
  /**
   * Session type whose plan is edited; jbInit reads its name at once, so it has to be set before
   * building.
   */
  private AmbOS_Sitzungstyp selectedSitzTyp;
  /**
   * The plan being edited, mapping 1-based position to test number. Keys are kept contiguous from
   * 1 because setHashTableToTable and the insert, delete and import handlers walk them by index up
   * to size().
   */
  private Hashtable testPlan = new Hashtable();
  private Vector rowData;
  /**
   * Rebuilt on each redraw; null while no non-empty plan is shown, which the delete and print
   * handlers check.
   */
  private TherOS_Table jTableTestplan;
  private Vector columnNamesV;
  private JLabel jLabel1 = new JLabel();
  /**
   * Position after which insert places a new test; 0 means append at the end. It is set by
   * clicking a row and reset to 0 by every redraw of a non-empty plan.
   */
  private Integer selectedIndex = new Integer(0);
  /**
   * Role number whose plan is currently loaded and later saved.
   */
  private int testBearbeiter;
  private TherOS_JComboBox jComboBoxKat1 = new TherOS_JComboBox();;
  private TherOS_JComboBox jComboBoxKat2 = new TherOS_JComboBox();;
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonImport = new JButton();
  private JButton jButtonTestPlanDelete = new JButton();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JComboBox jComboBoxProjKombi = new TherOS_JComboBox();
  private JLabel jLabelProjKombi = new JLabel();
  /**
   * Prototypes loaded from ZPT_PROJ_COMBINATION; the handlers find the selected one by comparing
   * names. It stays null until init assigns it.
   */
  private Vector projCombiVec;
  private TherOS_JComboBox jComboBoxBearb = new TherOS_JComboBox();
  private JLabel jLabel6 = new JLabel();
  /**
   * 0 lets the user choose the prototype in a combo; any other value fixes the prototype to that
   * id.
   */
  private int projektCombiId = 0;
  /**
   * Together with oldBearbeiter, the prototype and role the shown plan was loaded for; the role
   * handler saves testPlan under this pair before it loads another role.
   */
  private int projektCombiIdold = 0;
  private JButton jButtonPrint = new JButton();
  private JSeparator jSeparator1 = new JSeparator();
  private JSeparator jSeparator2 = new JSeparator();
  private JButton jButtonUeberDiagnose = new JButton();
  /**
   * Hint text; when non-empty, setHashTableToTable shows it as an extra table row.
   */
  private String meldung = "";
  private int oldBearbeiter = 0;
  public AmbOS_Testplan_Sitztyp() {
    this(null, "", false, null , 0, 0);
  }
  /**
   * Stores the parameters before jbInit runs, because jbInit, init and init1 all read
   * selectedSitzTyp, testBearbeiter and projektCombiId. Any exception while building is printed,
   * and the constructor still returns normally.
   */
  public AmbOS_Testplan_Sitztyp(AmbOS_Dialog parent,String title,boolean modal,AmbOS_Sitzungstyp sitzTyp, int bearbeiter, int projKombId) {
    super(parent,title,modal);
    selectedSitzTyp = sitzTyp;
    testBearbeiter = bearbeiter;
    projektCombiId=projKombId;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Places every control with absolute bounds on a null-layout panel and wires the listeners, then
   * loads the data through init and init1. The listeners are attached before init adds combo
   * items, so their handlers may already run while data is loading. columnNamesV is set before
   * init1 because setHashTableToTable builds its table model from it.
   */
  private void jbInit() throws Exception {

    setSize(new Dimension(860, 660));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    setTitle("Testplan für Sitzung: "+selectedSitzTyp.getName());
    jComboBoxTest.setBounds(new Rectangle(455, 300, 385, 40));
    jScrollPane1.setBounds(new Rectangle(10, 20, 430, 525));
    jButtonInsert.setText("< Einfügen");
    jButtonInsert.setBounds(new Rectangle(455, 355, 180, 30));
    jButtonInsert.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonInsert.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsert_actionPerformed(e);
      }
    });
 
    jButtonDelete.setText(" Löschen >");
    jButtonDelete.setBounds(new Rectangle(660, 355, 180, 30));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonScliessen.setText("Schließen");
    jButtonScliessen.setBounds(new Rectangle(660, 580, 180, 30));
    jButtonScliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonScliessen_actionPerformed(e);
      }
    });
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(455, 580, 180, 30));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    cp.add(jButtonUeberDiagnose, null);
    cp.add(jSeparator2, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonPrint, null);
    cp.add(jLabel6, null);
    cp.add(jComboBoxBearb, null);
    // With id 0 the user picks a prototype from the combo. Otherwise only a label with the fixed
    // prototype's name is added, and the combo is never filled.
    if(projektCombiId == 0)
      cp.add(jComboBoxProjKombi, null);
    else
      cp.add(jLabelProjKombi, null);
    cp.add(jLabel5, null);
    cp.add(jButtonTestPlanDelete, null);
    cp.add(jButtonImport, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxKat2, null);
    cp.add(jComboBoxKat1, null);
    cp.add(jLabel1, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonScliessen, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonInsert, null);
    cp.add(jScrollPane1, null);
    cp.add(jComboBoxTest, null);
    jButtonTestPlanDelete.setText("Testplan löschen");
    jButtonTestPlanDelete.setBounds(new Rectangle(660, 515, 180, 30));
    jButtonTestPlanDelete.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonTestPlanDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonTestPlanDelete_actionPerformed(e);
      }
    });
    jLabel5.setText("Testplan für Ablaufplanprototyp:");
    jLabel5.setBounds(new Rectangle(455, 20, 295, 25));
    jLabel5.setFont(new java.awt.Font("Dialog", 1, 16));
    jComboBoxProjKombi.setBounds(new Rectangle(455, 55, 385, 40));
    jComboBoxProjKombi.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelProjKombi.setBounds(new Rectangle(470, 55, 355, 25));
    jLabelProjKombi.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxProjKombi.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxProjKombi_itemStateChanged(e);
      }
    });
    jComboBoxBearb.setBounds(new Rectangle(605, 110, 235, 35));
    jComboBoxBearb.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxBearb_itemStateChanged(e);
      }
    });
    jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel6.setText("Bearbeiter:");
    jLabel6.setBounds(new Rectangle(470, 110, 85, 35));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(10, 580, 160, 30));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(455, 410, 385, 5));
    jSeparator2.setBounds(new Rectangle(10, 560, 830, 5));
    jButtonUeberDiagnose.setText("Testplan über Diagnose");
    jButtonUeberDiagnose.setBounds(new Rectangle(455, 430, 385, 35));
    jButtonUeberDiagnose.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonUeberDiagnose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUeberDiagnose_actionPerformed(e);
      }
    });
    jButtonImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonImport_actionPerformed(e);
      }
    });
    jButtonImport.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonImport.setBounds(new Rectangle(455, 515, 180, 30));
    jButtonImport.setText("Testplan importieren");
    jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonScliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxTest.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxKat2.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxKat1.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxKat2.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxKat2_itemStateChanged(e);
      }
    });
    jComboBoxKat1.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxKat1_itemStateChanged(e);
      }
    });
    jLabel4.setBounds(new Rectangle(470, 215, 85, 35));
    jLabel4.setText("Kategorie2:");
    jLabel3.setText("Kategorie1:");
    jLabel3.setBounds(new Rectangle(470, 160, 85, 35));
    jScrollPane1.setFont(new java.awt.Font("Dialog", 0, 14));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxKat2.setBounds(new Rectangle(605, 215, 235, 35));
    jComboBoxKat1.setBounds(new Rectangle(605, 160, 235,35));
    jLabel1.setBounds(new Rectangle(455, 260, 255, 30));
    jLabel1.setText("Aus der Liste ein Test auswählen:");
    String[] columnNames = {
        "Reihenfolge", "Test Name"};
    columnNamesV = new Vector(Arrays.asList(columnNames));
    rowData = new Vector();
    init();
    init1();
  }
  /**
   * Fills the role, prototype, category and test combos. It then records which prototype and role
   * the plan belongs to in projektCombiIdold and oldBearbeiter; the role handler needs this pair
   * to save before switching.
   */
  void init() {
    Vector rollenIDVec = selectedSitzTyp.getRollenIds();
    for(int i=0; i<rollenIDVec.size();i++) {
      Integer rolleId = (Integer)rollenIDVec.elementAt(i);
      jComboBoxBearb.addItem(AmbOS_Session.smallTableDict.getRolleName(rolleId));
    }
    // Preselects the role passed to the constructor by looking up its display name.
    jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(new Integer(testBearbeiter)));
    if(projektCombiId==0) {
      // No WHERE condition is given, so the combo lists every prototype, ordered by
      // PROJ_COMB_TEXT.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","ORDER BY PROJ_COMB_TEXT");
      projCombiVec = ds.getObjectArray();
      for (int i=0;i<projCombiVec.size();i++) {
        AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        jComboBoxProjKombi.addItem(projekt_comb.getName());
      }
      // Preselection is by the exact display name "Standard".
      if(jComboBoxProjKombi.getItemCount()>0)
        jComboBoxProjKombi.setSelectedItem("Standard");
    }
    else {
      // Only the fixed prototype is queried, so in this mode projCombiVec holds at most one entry.
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION",
                                                         "*","COMB_ID="+projektCombiId,"ORDER BY PROJ_COMB_TEXT");
      projCombiVec = dataSource.getObjectArray();
      if(projCombiVec.size()>0){
        AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(0);
        jLabelProjKombi.setText(projekt_comb.getName());
      }
    }
    //jComboBoxKat1
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"TEST","*","","order by CATEGORY1");
    ds.setFetchSize(400);
    Vector testVec = ds.getObjectArray();
    Vector tmpVec = new Vector();
    jComboBoxKat1.addItem ("-Keine-");
    if(testVec!=null){
      for (int i=0; i<testVec.size();i++){
        AmbOS_Test test = (AmbOS_Test)testVec.elementAt(i);
        if(!tmpVec.contains(test.getCategory1()) &&
           !test.getCategory1().equals("") && test.isAktive())
        {
          tmpVec.add(test.getCategory1());
          jComboBoxKat1.addItem(test.getCategory1());
        }
      }
    }
    if(jComboBoxKat1.getItemCount()>0)
      jComboBoxKat1.setSelectedIndex(0);
    // The test combo starts with the full name list from smallTableDict, the same list that
    // choosing "-Keine-" restores.
    jComboBoxTest.removeAllItems();
    Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
    for(int i=0;i<testNamenVec.size();i++) {
      jComboBoxTest.addItem(testNamenVec.elementAt(i));
    }
    if(jComboBoxTest.getItemCount()>0)
      jComboBoxTest.setSelectedIndex(0);
    // Resolves the shown prototype by name to get its id. In fixed mode the name comes from the
    // label set above.
    AmbOS_Ablaufplanprototyp projekt_comb = null;
    String selectedProjCombi = "";
    if(projektCombiId==0)
      selectedProjCombi=(String)jComboBoxProjKombi.getSelectedItem();
    else
      selectedProjCombi=jLabelProjKombi.getText();
    for(int i=0;i<projCombiVec.size();i++) {
      projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
      if(selectedProjCombi.equals(projekt_comb.getName())) {
        break;
      }
    }
    // These two values mark which plan is on screen, so the first role switch saves it under the
    // right pair.
    String bearbStr=(String)jComboBoxBearb.getSelectedItem();
    projektCombiIdold = projekt_comb.getID();
    oldBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
  }
  /**
   * Loads the plan for the current role and prototype and shows it. In choose mode the prototype
   * comes from the combo selection. In fixed mode it is projektCombiId, and if nothing is stored
   * for it the plan of prototype id 2 is shown instead, as the message announces.
   */
  void init1() {
    if(projektCombiId == 0) {
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi=(String)jComboBoxProjKombi.getSelectedItem();
      for(int i=0;i<projCombiVec.size();i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if(selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter,projekt_comb.getID(),session);
      // meldung has to be set before setHashTableToTable runs, because that method appends it as a
      // row.
      updateMeldung();
      setHashTableToTable(testPlan);
      return;
    }
    else {
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter,projektCombiId, session);
      if (testPlan.size() != 0) {
        updateMeldung();
        setHashTableToTable(testPlan);
      }
      else {
        JOptionPane.showMessageDialog(this,"Es ist noch kein Testplan für diesn Ablaufplanprototyp definiert!"+
                                           "\nZu nächst wird Standard-Testplan angezeigt");
        // testPlan now holds this fallback plan, so a later Save stores it under projektCombiId.
        testPlan = selectedSitzTyp.getTestplan(testBearbeiter,2, session);
        setHashTableToTable(testPlan);
      }
    }
  }
  /**
   * Rebuilds the table from scratch on every call: the old table leaves the viewport, and a new
   * model, sorter and table are made. Rows are read by key 1, 2 and so on up to the map size; for
   * example, {1:7, 2:3} gives rows (1, name of test 7) and (2, name of test 3). For an empty map
   * no table is created, jTableTestplan stays null and selectedIndex keeps its value.
   */
  void setHashTableToTable(Hashtable hashtble) {
    if(jTableTestplan!=null) {
      jScrollPane1.getViewport().remove(jTableTestplan);
      jTableTestplan = null;
    }
    int testplanTestAnzahl = hashtble.size();
    if(testplanTestAnzahl >0) {
      rowData=new Vector();
      for(int i=1; i<testplanTestAnzahl+1; i++) {
        Vector colData = new Vector();
        colData.add(new Integer(i));
        String testName = AmbOS_Session.smallTableDict.getTestName((Integer)hashtble.get(new Integer(i)));
        colData.add(testName);
        rowData.add(colData);
      }
      // A non-empty hint becomes an extra last row with position 0. Clicking that row makes insert
      // append, and delete ignores it.
      if(meldung.length() > 0) {
        Vector colData = new Vector();
        colData.add(new Integer(0));
        colData.add(meldung);
        rowData.add(colData);
      }
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
      // The sorter is kept for the PDF export, while the table itself is built on the plain model.
      therOS_TableSorter = new TherOS_TableSorter(tableModel);
      jTableTestplan = new TherOS_Table(tableModel, false);
      jTableTestplan.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      TableColumn col0 = jTableTestplan.getColumnModel().getColumn(0);
      // 80 plus 350 pixels matches the 430-pixel width of the scroll pane.
      col0.setPreferredWidth(80);
      TableColumn col1 = jTableTestplan.getColumnModel().getColumn(1);
      col1.setPreferredWidth(350);
      jTableTestplan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jScrollPane1.getViewport().add(jTableTestplan, null);
      // Each new table needs its own listener, since the previous table has been discarded.
      jTableTestplan.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          jTable1_mouseClicked(e);
        }
      });
      // After any redraw, the next insert appends unless a row is clicked again.
      selectedIndex = new Integer(0);//selectedIndex der selektiert wurde
    }
  }
  /**
   * Stores the position from column 0 of the single selected row in selectedIndex; clicking the
   * hint row stores 0. With no selection or a multi-row selection, selectedIndex is left as it
   * was.
   */
  private void jTable1_mouseClicked(MouseEvent e) {
   int i = 0;
    int selectRowNo = -1;
    if(jTableTestplan!=null){
      if(jTableTestplan.getSelectedRow() != -1
         && jTableTestplan.getSelectedRowCount()==1 )
      {
        selectRowNo = jTableTestplan.getSelectedRow();
        selectedIndex = (Integer)jTableTestplan.getModel().getValueAt(selectRowNo,0);
      }
    }
  }
  /**
   * Writes testPlan for the current role under the selected or fixed prototype, then closes the
   * dialog.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    if(projektCombiId == 0) {
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi=(String)jComboBoxProjKombi.getSelectedItem();
      for(int i=0;i<projCombiVec.size();i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if(selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }
      System.out.println("==========================="+testPlan);
      selectedSitzTyp.setTestplan(testPlan,testBearbeiter,projekt_comb.getID(),session);
    }
    else {
      System.out.println("==========================="+testPlan);
      selectedSitzTyp.setTestplan(testPlan,testBearbeiter,projektCombiId,session);
    }
    disposeZpt();

  }
  private void jButtonScliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }
  /**
   * Places the test chosen in jComboBoxTest right after the clicked position, or at the end when
   * selectedIndex is 0, then redraws the table.
   */
  private void jButtonInsert_actionPerformed(ActionEvent e) {
    Integer test_nr = new Integer(0);
    Hashtable testplanCopy = new Hashtable();
    String testname = (String) jComboBoxTest.getSelectedItem();

    int size = testPlan.size();
    test_nr = AmbOS_Session.smallTableDict.getTestNr(testname);
    //zuerst kontrell ob dass neue Test schon eingefügt wurde
    int i;
    // Checks positions 1 to size for the same test number. A match shows a message and leaves the
    // plan unchanged, so a test appears at most once.
    for (i = 1; i < testPlan.size() + 1; i++) {
      Integer oldTest = (Integer) testPlan.get(new Integer(i));
      if (oldTest.equals(test_nr)) {
        JOptionPane.showMessageDialog(this, "Dieser Test wurde bereits eingefügt","Info",JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    }
    // A 0 here also covers the case where the hint row was the last one clicked.
    if (selectedIndex.intValue() == 0) { //anhängen neuer Test
      testPlan.put(new Integer(size + 1), test_nr);
    }
    else if (size > 0) { //einfügen test im Plan
      // Builds size+1 entries: positions up to selectedIndex are copied, the new test goes to
      // selectedIndex+1, and later tests shift up by one. For example, {1:A,2:B,3:C} with
      // selectedIndex 2 and new X gives {1:A,2:B,3:X,4:C}.
      for (i = 1; i < size + 2; i++) {
        if (i <= selectedIndex.intValue())
          testplanCopy.put(new Integer(i), testPlan.get(new Integer(i)));
        else if (i == selectedIndex.intValue() + 1)
          testplanCopy.put(new Integer(i), test_nr);
        else
          testplanCopy.put(new Integer(i), testPlan.get(new Integer(i - 1)));
      }
      // Copying back overwrites every old key and adds key size+1, so no clear is needed here.
      for (i = 1; i < testplanCopy.size() + 1; i++) {
        testPlan.put(new Integer(i), testplanCopy.get(new Integer(i)));
      }
    }
    else //erstmals einfügen
      testPlan.put(new Integer(1), test_nr);

    setHashTableToTable(testPlan);
  }
  /**
   * Removes the selected position and renumbers the tests after it, so the keys stay 1 to n-1.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if(jTableTestplan != null && jTableTestplan.getSelectedRow() != -1) {
      // The position is read from the selected row, so a row picked by keyboard counts too; the
      // hint row carries 0 and is not deleted.
      selectedIndex = (Integer)jTableTestplan.getModel().getValueAt(jTableTestplan.getSelectedRow(),0);
      if(selectedIndex.intValue() <= 0)
        return;
      Hashtable testplanCopy=new Hashtable();
      int i=0;
      // Builds size-1 entries: keys before the removed position keep their test, and later keys
      // take the test from one position further on. For example, {1:A,2:B,3:C} with position 2
      // removed gives {1:A,2:C}.
      for(i=1;i<testPlan.size();i++) {
        if(i<selectedIndex.intValue()) {
          testplanCopy.put(new Integer(i),
                                    testPlan.get(new Integer(i)));
        }
        else {
          testplanCopy.put(new Integer(i),
                                    testPlan.get(new Integer(i+1)));
        }
      }
      // Clearing first drops the highest key, which the copy-back would not overwrite.
      testPlan.clear();
      for(i=1;i<testplanCopy.size()+1;i++) {
        testPlan.put(new Integer(i),
                                  testplanCopy.get(new Integer(i)));
      }
      setHashTableToTable(testPlan);
    }
  }
  /**
   * Acts only on SELECTED events, so the DESELECTED event of the previous item does nothing.
   * Rebuilds Kategorie2 from the chosen Kategorie1 and refills the test combo.
   */
  private void jComboBoxKat1_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      int i = 0;
      boolean inserted = false;
      jComboBoxKat2.removeAllItems();
      String kat1 = (String) jComboBoxKat1.getSelectedItem();
      //Da in Kategorie1 immer ein Eintrag "-Keine-" vorhanden ist,
      // wird die Datenbank nicht abgefragt, sondern die komplette Testliste angezeigt
      if (kat1.equals("-Keine-")) {
        jComboBoxTest.removeAllItems();
        Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
        for (i = 0; i < testNamenVec.size(); i++) {
          jComboBoxTest.addItem(testNamenVec.elementAt(i));
        }
        if(jComboBoxTest.getItemCount()>0)
            jComboBoxTest.setSelectedIndex(0);
         return;
      }
      // Kategorie2 offers each non-empty category2 of the active tests in this category once, in
      // CATEGORY2 order. inserted records whether any value was added.
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*",
          "CATEGORY1='" + escapeSql(kat1) + "'", "order by CATEGORY2");
      dataSource.setFetchSize(400);
      Vector testVec = dataSource.getObjectArray();
      if (testVec.size() > 0) {
        Vector tmpVec = new Vector();
        for (i = 0; i < testVec.size(); i++) {
          AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
          if (!tmpVec.contains(test.getCategory2()) &&
              !test.getCategory2().equals("") && test.isAktive()) {
            tmpVec.add(test.getCategory2());
            jComboBoxKat2.addItem(test.getCategory2());
            inserted = true;
          }
        }
        if (inserted) {
          if(jComboBoxKat2.getItemCount()>0)
            jComboBoxKat2.setSelectedIndex(0);
        }
      }
      // This refill runs last, so when the handler ends, the test combo lists every active test of
      // the chosen Kategorie1, ordered by ID.
      jComboBoxTest.removeAllItems();
      dataSource = new AmbOS_DataSource(session, "TEST", "*",
                                        "CATEGORY1='" + escapeSql(kat1) + "'",
                                        "order by ID");
      dataSource.setFetchSize(400);
      testVec = dataSource.getObjectArray();
      for (i = 0; i < testVec.size(); i++) {
        AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
        if (test.isAktive()) {
          jComboBoxTest.addItem(test.getTestname());
        }
      }
    }
  }
  /**
   * Narrows the test combo to the active tests that match both selected categories, ordered by ID.
   * Both values go through escapeSql before they are put into the WHERE text.
   */
  private void jComboBoxKat2_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      String kat1 = (String) jComboBoxKat1.getSelectedItem();
      String kat2 = (String) jComboBoxKat2.getSelectedItem();
      jComboBoxTest.removeAllItems();
      int i=0;
      AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*",
                                                         "CATEGORY1='" + escapeSql(kat1) +"' AND CATEGORY2='"+escapeSql(kat2)+"'",
                                                         "order by ID");
      dataSource.setFetchSize(400);
      Vector testVec = dataSource.getObjectArray();
      for (i = 0; i < testVec.size(); i++) {
        AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
        if (test.isAktive()) {
          jComboBoxTest.addItem(test.getTestname());
        }
      }
    }
  }

  //Hochkommas im Wert verdoppeln, damit er das SQL-Literal nicht verlassen kann
  private static String escapeSql(String value) {
    // A null value stays null; for example, a'b becomes a''b.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Copies a plan from another session type. The user picks the source session type, a prototype
   * and a role, then chooses to replace the current plan or add the tests it lacks. Closing the
   * prototype, role or replace/add choice, or an empty source plan, leaves testPlan unchanged.
   */
  private void jButtonImport_actionPerformed(ActionEvent e) {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    if(sitzungstypNr > 0){
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      // projCombiVec is replaced by the full prototype list, in fixed-prototype mode as well.
      // Later handlers search this list by name.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","ORDER BY PROJ_COMB_TEXT");
      projCombiVec = ds.getObjectArray();
      Vector temVec = new Vector();
      for (int i = 0; i < projCombiVec.size(); i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
        temVec.add(projekt_comb.getName());
      }
      Object[] possibleValues1 = temVec.toArray();
      String selectedValue1 = (String) JOptionPane.showInputDialog(this,
        "Auswählen                                                ",
        "Ambaufplanprototyp",
        JOptionPane.INFORMATION_MESSAGE,
        null,
        possibleValues1, possibleValues1[0]);
      if (selectedValue1 != null) {
        for(int i=0;i<projCombiVec.size();i++) {
          projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
          if(selectedValue1.equals(projekt_comb.getName())) {
            break;
          }
        }
        Vector rollenIDVec = sitzTyp.getRollenIds();
        Vector rollenVec = new Vector();
        for (int i = 0; i < rollenIDVec.size(); i++) {
          Integer rolleId = (Integer) rollenIDVec.elementAt(i);
          rollenVec.add(AmbOS_Session.smallTableDict.getRolleName(rolleId));
        }
        Object[] possibleValues2 = rollenVec.toArray();
        Object selectedValue2 = JOptionPane.showInputDialog(this,
            "Auswählen",
            "Bearbeiter",
            JOptionPane.INFORMATION_MESSAGE,
            null,
            possibleValues2, possibleValues2[0]);
        if (selectedValue2 == null) {
          return;
        }

        // Turns the chosen display name back into a role number for the plan lookup.
        int bearbeiter = AmbOS_Session.smallTableDict.getRollenNr( (String)
            selectedValue2);

        Hashtable testPlanImport = sitzTyp.getTestplan(bearbeiter,
            projekt_comb.getID(), session);
        if(testPlanImport.size()==0) {
              JOptionPane.showMessageDialog(this,"Kein Testplan vorhanden","Testplan",JOptionPane.ERROR_MESSAGE);
              return;
        }
        Object[] possibleValues0 = {"Ersetzen", "Ergänzen"};
        int selectedValue0 = JOptionPane.showOptionDialog(this, "Testplan-Import","Testplan",
                      JOptionPane.DEFAULT_OPTION,
                      JOptionPane.QUESTION_MESSAGE, null,
                      possibleValues0, possibleValues0[0]);
        if(selectedValue0==0) {
          // Replace: testPlan now refers to the map returned for the source, so later edits work
          // on that map.
          testPlan = testPlanImport;
          setHashTableToTable(testPlanImport);
        }
        if(selectedValue0==1) {
          // Add: imported tests missing from the current entries are appended after the current
          // end, in their import order. For example, {1:A,2:B} plus an import of {1:B,2:C} gives
          // {1:A,2:B,3:C}.
          int testplanTestAnzahlPrev = testPlan.size();
          int testplanTestAnzahl = testPlanImport.size();
          int rf=testPlan.size()+1;
          boolean found = false;
          for(int i=1; i<testplanTestAnzahl+1; i++) {
            Integer testNr = (Integer)testPlanImport.get(new Integer(i));
            // Compares only with the entries present before the import started. With an empty
            // current plan this loop never runs and found stays false, so every imported test is
            // appended.
            for(int j=1; j<testplanTestAnzahlPrev+1; j++){
               found = false;
               Integer testNrPrev = (Integer) testPlan.get(new Integer(j));
               if(testNr.intValue()==testNrPrev.intValue()) {
                 found = true;
                 break;
               }
            }
            if(found==false)
              testPlan.put(new Integer(rf++),testNr);
          }
          setHashTableToTable(testPlan);
          return;
        }
      }
    }
  }
  /**
   * Empties the plan in memory only. The stored plan changes only when Save writes it or a role
   * switch saves it.
   */
  private void jButtonTestPlanDelete_actionPerformed(ActionEvent e) {
    testPlan=testPlan = new Hashtable();
    setHashTableToTable(testPlan);
  }
  /**
   * Loads the plan stored for the current role and the newly selected prototype, and sets the hint
   * if a diagnosis-specific plan exists for that pair. Unlike the role handler, it does not write
   * the current plan first, so edits not yet saved are replaced. At the end it records the pair in
   * projektCombiIdold and oldBearbeiter.
   */
  private void jComboBoxProjKombi_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // The hint is cleared first, because the query below can only set it.
      meldung = "";
      String bearbStr = (String)jComboBoxBearb.getSelectedItem();
      testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi=(String)jComboBoxProjKombi.getSelectedItem();
      for(int i=0;i<projCombiVec.size();i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if(selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter,projekt_comb.getID(),session);

      // The hint depends on whether AMBOS_DIAG_FB_SITZTYP has a row for this prototype, session
      // type and role.
      String sqlWhere = "ABLAUF_PROTOTYP_NR="+projekt_comb.getID()+
                        " AND SITZTYP_NR="+selectedSitzTyp.getSitzTypNr()+
                        " AND BEARBEITER="+testBearbeiter;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_DIAG_FB_SITZTYP","*",sqlWhere,"");
      Vector vec = ds.getObjectArray();
      if(vec.size()>0) {
        meldung = "Es gibt einen diagnosenspezifischen Testplan";
      }
      setHashTableToTable(testPlan);
      projektCombiIdold =projekt_comb.getID();
      oldBearbeiter = testBearbeiter;
    }
  }

  /**
   * Sets meldung when AMBOS_DIAG_FB_SITZTYP has a row for projektCombiId, this session type and
   * testBearbeiter. It never clears meldung, so callers that reload must reset it themselves.
   */
  private void updateMeldung(){
    String sqlWhere = "ABLAUF_PROTOTYP_NR="+projektCombiId+
                        " AND SITZTYP_NR="+selectedSitzTyp.getSitzTypNr()+
                        " AND BEARBEITER="+testBearbeiter;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_DIAG_FB_SITZTYP","*",sqlWhere,"");
    Vector vec = ds.getObjectArray();
    if(vec.size()>0) {
      meldung = "Es gibt einen diagnosenspezifischen Testplan";
   }
  }
  /**
   * Before loading the plan of the newly chosen role, writes the shown plan to the previous role
   * and prototype, so edits survive a role switch without pressing Save. The save runs only when
   * both old values are non-zero.
   */
  private void jComboBoxBearb_itemStateChanged(ItemEvent e) {
    if(e.getStateChange()==ItemEvent.SELECTED) {
      if((oldBearbeiter!=0)&& projektCombiIdold!=0)
        selectedSitzTyp.setTestplan(testPlan,oldBearbeiter,projektCombiIdold,session);
      meldung="";
      // If this handler runs while init is still filling the role combo, projCombiVec is still
      // null and loading is skipped; init1 loads the plan once init has finished.
      if(projCombiVec != null) {
        String bearbStr = (String)jComboBoxBearb.getSelectedItem();
        testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
        oldBearbeiter = testBearbeiter;
        if(projektCombiId==0) {
          AmbOS_Ablaufplanprototyp projekt_comb = null;
          String selectedProjCombi=(String)jComboBoxProjKombi.getSelectedItem();
          for(int i=0;i<projCombiVec.size();i++) {
            projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
            if(selectedProjCombi.equals(projekt_comb.getName())) {
              break;
            }
          }
          testPlan = selectedSitzTyp.getTestplan(testBearbeiter,projekt_comb.getID(),session);
          AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_DIAG_FB_SITZTYP","*",
              "ABLAUF_PROTOTYP_NR="+projekt_comb.getID()+" AND SITZTYP_NR="+selectedSitzTyp.getSitzTypNr()+
              " AND BEARBEITER="+testBearbeiter,"");
          if(ds.getObjectArray().size()>0) {
            meldung = "Es gibt einen diagnosenspezifischen Testplan";
          }
          setHashTableToTable(testPlan);
          projektCombiIdold =projekt_comb.getID();
          oldBearbeiter = testBearbeiter;
        }
        else {
          // Fixed mode: the plan and the hint query use projektCombiId directly.
          testPlan = selectedSitzTyp.getTestplan(testBearbeiter,projektCombiId,session);
          String sqlWhere = "ABLAUF_PROTOTYP_NR="+projektCombiId+
                            " AND SITZTYP_NR="+selectedSitzTyp.getSitzTypNr()+
                            " AND BEARBEITER="+testBearbeiter;
          AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_DIAG_FB_SITZTYP","*",sqlWhere,"");
          Vector vec = ds.getObjectArray();
          if(vec.size()>0) {
            meldung = "Es gibt Testplan über Diagnose";
          }
          setHashTableToTable(testPlan);
          projektCombiIdold =projektCombiId;
          oldBearbeiter = testBearbeiter;
        }
      }
    }
  }
  private void jComboBoxBearb_mousePressed(MouseEvent e) {
    meldung="";
    jComboBoxBearb.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxBearb_itemStateChanged(e);
      }
    });
    String bearbStr = (String)jComboBoxBearb.getSelectedItem();
    testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
    if(projektCombiId == 0) {
      AmbOS_Ablaufplanprototyp projekt_comb = null;
      String selectedProjCombi=(String)jComboBoxProjKombi.getSelectedItem();
      for(int i=0;i<projCombiVec.size();i++) {
        projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
        if(selectedProjCombi.equals(projekt_comb.getName())) {
          break;
        }
      }
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter,projekt_comb.getID(),session);
      setHashTableToTable(testPlan);
    }
    else {
      testPlan = selectedSitzTyp.getTestplan(testBearbeiter,projektCombiId, session);
      setHashTableToTable(testPlan);
    }
    String sqlWhere = "ABLAUF_PROTOTYP_NR="+projektCombiId+
                      " AND SITZTYP_NR="+selectedSitzTyp.getSitzTypNr()+
                      " AND BEARBEITER="+testBearbeiter;
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_DIAG_FB_SITZTYP","*",sqlWhere,"");
    Vector vec = ds.getObjectArray();
    if(vec.size()>0) {
      meldung = "Es gibt Testplan über Diagnose";
    }
  }
  /**
   * The PDF title combines the session type's name with the role selected in the combo.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    // The table is set only while a non-empty plan is shown.
    if((therOS_TableSorter!=null)&&(jTableTestplan!=null)) {
      String bearbStr = (String)jComboBoxBearb.getSelectedItem();
      createPdfFileFromTableSorter("Testplan von "+selectedSitzTyp.getName()+"("+bearbStr+")",
                               therOS_TableSorter, jTableTestplan, false);
    }
  }
  /**
   * Opens the dialog that assigns diagnosis questionnaires for the current prototype, session type
   * and role, after settling whether DSM or ICD-10 applies.
   */
  private void jButtonUeberDiagnose_actionPerformed(ActionEvent e) {
    String bearbStr = (String)jComboBoxBearb.getSelectedItem();
    testBearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbStr);
    AmbOS_Ablaufplanprototyp projekt_comb = null;
    String selectedProjCombi=(String)jComboBoxProjKombi.getSelectedItem();
    // In fixed-prototype mode the combo was never filled, so its selection is null and the name is
    // taken from the label instead.
    if(selectedProjCombi == null) {
      selectedProjCombi = jLabelProjKombi.getText();
    }
    for(int i=0;i<projCombiVec.size();i++) {
      projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
      if(selectedProjCombi.equals(projekt_comb.getName())) {
        break;
      }
    }
    AmbOS_Test dsmTest = AmbOS_Session.smallTableDict.getTestForNo(AmbOS_Session.DSM_FB_NR);
    AmbOS_Test icdTest = AmbOS_Session.smallTableDict.getTestForNo(AmbOS_Session.ICD_FB_NR);
    boolean dsm = true;
    // The choice depends on which of the two questionnaire tests smallTableDict finds. If neither
    // is found, a message appears and the method stops. If both are found, the user is asked, and
    // closing that dialog returns -1 and stops. If only one is found, it is used.
    if(dsmTest == null && icdTest == null){
      JOptionPane.showMessageDialog(this, "Es wurde keinen Eintrag von Diagnose-Fragebogen-Nr.\n"+
                                    "in Basis-Einstellungen gefunden");
      return;
    }
    else if(dsmTest != null && icdTest != null) {
      Object[] possibleValues0 = {"Diagnose nach DSM", "Diagnose nach ICD-10"};
      int selectedValue0 = JOptionPane.showOptionDialog(this, "Wie geht es weiter?","Diagnose-Fragebogen",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null,
                    possibleValues0, possibleValues0[0]);
      if(selectedValue0==-1)
        return;
      if(selectedValue0==0)
        dsm = true;
      if(selectedValue0==1)
        dsm = false;
    }
    else {
      if(dsmTest != null && icdTest == null)
        dsm = true;
      else
        dsm = false;
    }
    AmbOS_Dialog dlg = new AmbOS_Diag_FB_ZuordnungDlg(this,"",projekt_comb.getID(),
                                                      selectedSitzTyp.getSitzTypNr(), testBearbeiter, dsm);
    // Limits the size to the screen and centres the dialog; the limited size is used only to
    // compute the position. For example, an 800x600 dialog on a 1920x1080 screen is placed at
    // (560, 240).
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
}
