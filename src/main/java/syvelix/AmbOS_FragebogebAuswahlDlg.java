/*
 * Lets the user pick a test and, unless only a test is wanted, one of its items or subtests. The
 * choice is reported by writing numbers into fields of the parent dialog. The constructor zeroes
 * those fields first, so closing without a choice leaves all three at 0. jbInit sizes the window
 * by mode; it shows the category box only without a preselected test, and the right-hand list only
 * when a sub-choice is wanted. init rebuilds the test table for the current category, selecting a
 * test rebuilds the second table through showUnterTests, and the OK handler reads both selections
 * back.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonOK;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Item;
import brilario.AmbOS_Session;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection of a questionnaire, opened by showFragebogebAuswahlDlg. The chosen test's number goes
 * into the parent's testID. Unless nurTest is set, an item (unterTestArt "ITEM", into itemNr) or
 * a subtest ("SUBTEST", into subtestNr) of the test is chosen as well. With ausgewaelterTest only
 * that test is offered. Without a choice the numbers are 0.
 */
public class AmbOS_FragebogebAuswahlDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JComboBox jComboBoxKat1 = new TherOS_JComboBox();
  private JScrollPane jScrollPaneTests = new JScrollPane();
  private JScrollPane jScrollPaneUnterTest = new JScrollPane();
  private TherOS_JButtonOK jButtonOK = new TherOS_JButtonOK();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  /**
   * Replaced on every showUnterTests call. It stays null until a test has been selected, and the
   * OK handler checks for that.
   */
  private TherOS_Table tableUnterTest;
  private AmbOS_Dialog parentDlg;
  /**
   * When true, only a test is chosen: the right-hand list is neither shown nor filled, and a
   * double click on a test confirms it.
   */
  private boolean nurTest;
  /**
   * Only the exact value "SUBTEST" switches to subtests; any other value, including "", means
   * items.
   */
  private String unterTestArt;
  /**
   * When set, the test table holds just this test, its row is preselected and the category box is
   * left out.
   */
  private AmbOS_Test ausgewaelterTest;

  public AmbOS_FragebogebAuswahlDlg(AmbOS_Dialog parent, String title, boolean nurTest, String unterTestArt,
                                   AmbOS_Test ausgewaelterTest) {
    super(parent, title, true);
    parentDlg = parent;
    this.nurTest = nurTest;
    // Turning null into "" lets the later equals("SUBTEST") checks run without a null test.
    this.unterTestArt = unterTestArt == null ? "" : unterTestArt;
    this.ausgewaelterTest = ausgewaelterTest;
    // Zeroed before anything is shown, so cancelling or closing the window reports no choice.
    parentDlg.testID = 0;
    parentDlg.itemNr = 0;
    parentDlg.subtestNr = 0;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The test list ends at x 580, so 620 is wide enough with tests only. A width of 1040 makes
    // room for the second list, which spans x 600 to 1010.
    this.setSize(new Dimension(nurTest ? 620 : 1040, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jLabel1.setText("Kategorie:");
    jLabel1.setBounds(new Rectangle(20, 15, 90, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxKat1.setBounds(new Rectangle(115, 15, 465, 30));
    // "-Alle-" sits at index 0, and init treats it as no category filter.
    jComboBoxKat1.addItem("-Alle-");
    Vector kat1Vec = AmbOS_Session.smallTableDict.getTestKat1Vec();
    for (int i = 0; i < kat1Vec.size(); i++)
      jComboBoxKat1.addItem(kat1Vec.elementAt(i));
    // The selection is set before the listener is attached, so it does not trigger init here. init
    // runs once at the end of jbInit.
    jComboBoxKat1.setSelectedIndex(0);
    jComboBoxKat1.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A change of selection fires a deselect and a select event. Reacting only to SELECTED
        // rebuilds the table once per change.
        if (e.getStateChange() == ItemEvent.SELECTED)
          init();
      }
    });
    jScrollPaneTests.setBounds(new Rectangle(20, 60, 560, 380));
    // This label text is also reused in the OK handler's warning.
    jLabel2.setText(unterTestArt.equals("SUBTEST") ? "Subtest:" : "Item:");
    jLabel2.setBounds(new Rectangle(600, 15, 400, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jScrollPaneUnterTest.setBounds(new Rectangle(600, 60, 410, 380));
    jButtonOK.setText("Auswählen");
    jButtonOK.setBounds(new Rectangle(20, 460, 200, 35));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonBack.setBounds(new Rectangle(380, 460, 200, 35));
    jButtonBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    // Without the category box in the window, the box still answers "-Alle-" to init. That value
    // does not matter, because the preselected test is checked first.
    if (ausgewaelterTest == null) {
      cp.add(jLabel1, null);
      cp.add(jComboBoxKat1, null);
    }
    cp.add(jScrollPaneTests, null);
    if (!nurTest) {
      cp.add(jLabel2, null);
      cp.add(jScrollPaneUnterTest, null);
    }
    cp.add(jButtonOK, null);
    cp.add(jButtonBack, null);
    init();
  }

  /**
   * Lists the tests of the chosen category, all tests, or only the preselected one.
   */
  void init() {
    Vector testVec;
    String kat1 = (String) jComboBoxKat1.getSelectedItem();
    // A preselected test takes precedence over any category.
    if (ausgewaelterTest != null) {
      testVec = new Vector();
      testVec.add(ausgewaelterTest);
    }
    else if (kat1 == null || kat1.equals("-Alle-"))
      testVec = AmbOS_Session.smallTableDict.getTestVec();
    else
      testVec = AmbOS_Session.smallTableDict.getTestVecForKat1(kat1);
    Vector columnNames = new Vector();
    columnNames.add("Nr.");
    columnNames.add("Test-Name");
    columnNames.add("KN");
    // Each row holds number, name and short label. Column 0 carries the Integer test number that
    // getSelectedTest reads back.
    Vector rowData = new Vector();
    for (int i = 0; i < testVec.size(); i++) {
      AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
      Vector colData = new Vector();
      colData.add(Integer.valueOf(test.getTest_nr()));
      colData.add(test.getTestname());
      colData.add(test.getTestshortlabel());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    // Each call builds a fresh model, sorter and table, so the previous table's selection and
    // listeners are dropped with it.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, true);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.getColumn("Nr.").setMaxWidth(60);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    // Intermediate adjusting events are skipped, so the right-hand list is rebuilt once when a
    // selection settles.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
          showUnterTests();
      }
    });
    // A viewport holds a single view, so adding the new table replaces the old one.
    jScrollPaneTests.getViewport().add(table, null);
    // Row 0 is the only row and holds the preselected test. Selecting it and filling the
    // right-hand list lets the user confirm at once.
    if (ausgewaelterTest != null) {
      table.setRowSelectionInterval(0, 0);
      showUnterTests();
    }
  }

  /**
   * Choosing a test shows its items or subtests; a double click on a test chooses it when only
   * the test is asked for.
   */
  private void table_mouseClicked(MouseEvent e) {
    // When a sub-choice is wanted, every click refreshes the right-hand list. Otherwise only a
    // double click confirms, through doClick running the same OK handler.
    if (!nurTest)
      showUnterTests();
    else if (e.getClickCount() == 2)
      jButtonOK.doClick();
  }

  /**
   * Returns null when no row is selected. With a preselected test, that object is returned
   * directly instead of being looked up by number.
   */
  private AmbOS_Test getSelectedTest() {
    if (table == null || table.getSelectedRow() == -1)
      return null;
    if (ausgewaelterTest != null)
      return ausgewaelterTest;
    // Column 0 holds the Integer added in init; it is read from the selected row as the table
    // shows it.
    Integer nr = (Integer) table.getValueAt(table.getSelectedRow(), 0);
    return AmbOS_Session.smallTableDict.getTestForNo(nr.intValue());
  }

  void showUnterTests() {
    AmbOS_Test test = getSelectedTest();
    // With nothing selected, the previous right-hand table stays as it is.
    if (nurTest || test == null)
      return;
    Vector columnNames = new Vector();
    columnNames.add("Nr.");
    Vector rowData = new Vector();
    if (unterTestArt.equals("SUBTEST")) {
      columnNames.add("Subtest");
      Vector subtestVec = test.getSubtests(session);
      for (int i = 0; i < subtestVec.size(); i++) {
        AmbOS_Subtest subtest = (AmbOS_Subtest) subtestVec.elementAt(i);
        Vector colData = new Vector();
        colData.add(Integer.valueOf(subtest.getSubtestNo()));
        colData.add(subtest.getSubtestname());
        rowData.add(colData);
      }
    }
    else {
      columnNames.add("Item");
      Vector itemVec = test.getItems(session);
      for (int i = 0; i < itemVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item) itemVec.elementAt(i);
        Vector colData = new Vector();
        colData.add(Integer.valueOf(item.getItemNr()));
        colData.add(item.getItemName());
        rowData.add(colData);
      }
    }
    if (tableUnterTest != null)
      jScrollPaneUnterTest.getViewport().remove(tableUnterTest);
    // This table has no sorter, so rows keep the order that getSubtests or getItems returned.
    tableUnterTest = new TherOS_Table(new TherOS_TableModel(rowData, columnNames), true);
    tableUnterTest.getColumn("Nr.").setMaxWidth(60);
    tableUnterTest.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The first click of a double click has already selected the row, so the OK handler finds
        // a selection.
        if (e.getClickCount() == 2)
          jButtonOK.doClick();
      }
    });
    jScrollPaneUnterTest.getViewport().add(tableUnterTest, null);
  }

  private void jButtonOK_actionPerformed(ActionEvent e) {
    // OK does nothing while no test is selected.
    AmbOS_Test test = getSelectedTest();
    if (test == null)
      return;
    if (!nurTest) {
      // The warning is built from the label, for example "Bitte wählen Sie Item: aus!".
      if (tableUnterTest == null || tableUnterTest.getSelectedRow() == -1) {
        JOptionPane.showMessageDialog(this, "Bitte wählen Sie " + jLabel2.getText() + " aus!");
        return;
      }
      Integer nr = (Integer) tableUnterTest.getValueAt(tableUnterTest.getSelectedRow(), 0);
      // Only one of subtestNr and itemNr is set; the other keeps the 0 from the constructor.
      if (unterTestArt.equals("SUBTEST"))
        parentDlg.subtestNr = nr.intValue();
      else
        parentDlg.itemNr = nr.intValue();
    }
    // testID is written only after the sub-choice check passes, so an incomplete choice leaves all
    // three numbers at 0.
    parentDlg.testID = test.getTest_nr();
    disposeZpt();
  }
}
