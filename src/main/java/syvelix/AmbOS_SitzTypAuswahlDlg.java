/*
 * Lets the user pick one session type from a table, filtered by a level-1 category combo box, and
 * hands the type's number to the parent dialog. The constructor resets the parent's sitzungstypNr
 * to 0 first, so closing without a choice leaves 0. Each new combo selection runs init again,
 * which rebuilds the model, the sorter and the table and puts the new table into the scroll pane.
 * Choosing, by the button or by a double click, reads the Nr. column of the selected row, stores
 * it in the parent and closes.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonOK;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;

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
import javax.swing.JScrollPane;

/**
 * Selection of one session type, opened by showSitzTypAuswahlDlg. The number of the chosen type
 * goes into the parent's sitzungstypNr; without a choice it is 0.
 */
public class AmbOS_SitzTypAuswahlDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxEbene1 = new TherOS_JComboBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonOK jButtonOK = new TherOS_JButtonOK();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  private AmbOS_Dialog parentDlg;
  /**
   * Session types of the table currently shown, in the order they were loaded; init replaces it on
   * every run.
   */
  private Vector sitzTypVec = new Vector();

  public AmbOS_SitzTypAuswahlDlg(AmbOS_Dialog parent, String title) {
    super(parent, title, true);
    parentDlg = parent;
    parentDlg.sitzungstypNr = 0;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(560, 520));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jLabel1.setText("Ebene 1:");
    jLabel1.setBounds(new Rectangle(20, 15, 90, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxEbene1.setBounds(new Rectangle(115, 15, 405, 30));
    // The "-Alle-" entry sits at index 0. init compares the selected text with this same string to
    // decide whether to list every type.
    jComboBoxEbene1.addItem("-Alle-");
    Vector kat1Vec = AmbOS_Session.smallTableDict.getKategorieNamenVec();
    for (int i = 0; i < kat1Vec.size(); i++)
      jComboBoxEbene1.addItem(kat1Vec.elementAt(i));
    jComboBoxEbene1.setSelectedIndex(0);
    // Registered only after the items are added and index 0 is set, so filling the box triggers no
    // init; jbInit calls init once at its end. Only SELECTED events count, because a change also
    // fires DESELECTED for the old item, which would rebuild the table twice.
    jComboBoxEbene1.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED)
          init();
      }
    });
    jScrollPane1.setBounds(new Rectangle(20, 60, 500, 340));
    jButtonOK.setText("Auswählen");
    jButtonOK.setBounds(new Rectangle(20, 420, 200, 35));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonBack.setBounds(new Rectangle(320, 420, 200, 35));
    jButtonBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jComboBoxEbene1, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonOK, null);
    cp.add(jButtonBack, null);
    init();
  }

  /**
   * Lists the session types of the chosen level-1 category, or all of them.
   */
  void init() {
    String kat1 = (String) jComboBoxEbene1.getSelectedItem();
    // A null selection is handled like "-Alle-".
    if (kat1 == null || kat1.equals("-Alle-"))
      sitzTypVec = AmbOS_Session.smallTableDict.getSitzungstypenVector();
    else
      sitzTypVec = AmbOS_Session.smallTableDict.getSitzungstypenVecBezEbene1(kat1);
    Vector columnNames = new Vector();
    columnNames.add("Nr.");
    columnNames.add("Sitzungstyp");
    columnNames.add("Ebene 2");
    Vector rowData = new Vector();
    for (int i = 0; i < sitzTypVec.size(); i++) {
      AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypVec.elementAt(i);
      Vector colData = new Vector();
      // Nr. is stored as an Integer, the type that jButtonOK_actionPerformed casts it back to.
      colData.add(Integer.valueOf(sitzTyp.getSitzTypNr()));
      colData.add(sitzTyp.getName());
      colData.add(AmbOS_Session.smallTableDict.getKategorie2Name(Integer.valueOf(sitzTyp.getSitzungstypen_kat2())));
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    // Each init creates a new table, so the double-click listener below is attached to that new
    // table.
    table = new TherOS_Table(therOS_TableSorter, true);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    // The column is found by its header text, so renaming "Nr." in columnNames means changing it
    // here too.
    table.getColumn("Nr.").setMaxWidth(60);
    // A double click chooses the row.
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
          jButtonOK.doClick();
      }
    });
    jScrollPane1.getViewport().add(table, null);
  }

  private void jButtonOK_actionPerformed(ActionEvent e) {
    // With no table or no selected row, nothing happens and the dialog stays open.
    if (table == null || table.getSelectedRow() == -1)
      return;
    // The value is read through the table, so the selected row index refers to the order the user
    // sees after sorting.
    Integer nr = (Integer) table.getValueAt(table.getSelectedRow(), 0);
    parentDlg.sitzungstypNr = nr.intValue();
    disposeZpt();
  }
}
