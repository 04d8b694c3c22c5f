/*
 * Lists a project's rules, loaded from the database in ID order, and opens the rule editor to add,
 * edit or copy a rule, or deletes one. The rows of the unsorted table and regelVec share one
 * order. A selected row index is therefore used directly as an index into regelVec. init reloads
 * both after every editor close and every deletion. A double-click on a row acts like Bearbeiten.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_KritAbh_Tests;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The rules of a project that supplement the test plans of running therapies
 * (ZPT_KRIT_ABH_ERG_TESTPLAN): when a completed questionnaire meets the rule's conditions, its
 * questionnaires are added to the patient's open sessions of the session type for the role. The
 * rules are made, changed and copied in AmbOS_TestplanErgaenztKriterien_Edit.
 */
public class AmbOS_ChangeTestplanProjektPtnDlg extends AmbOS_Dialog {

  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
  private JButton jButtonEdit = new JButton();
  private JButton jButtonCopy = new JButton();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private AmbOS_Projekt projekt;
  /**
   * Replaced on each init call. Row i of the table is element i of this vector.
   */
  private Vector regelVec = new Vector();

  public AmbOS_ChangeTestplanProjektPtnDlg(AmbOS_Dialog parent, AmbOS_Projekt projekt) {
    super(parent, "", true);
    this.projekt = projekt;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(1000, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Testpläne laufender Therapien ergänzen: " + projekt.getProjekt_bez());
    jScrollPane1.setBounds(new Rectangle(20, 20, 945, 400));
    jButtonNeu.setBounds(new Rectangle(20, 450, 170, 35));
    jButtonNeu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A new rule is opened without an existing rule object.
        openEdit(true, false, null);
      }
    });
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonEdit.setBounds(new Rectangle(205, 450, 170, 35));
    jButtonEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Nothing happens when no row is selected. The same check guards the copy action.
        if (getSelectedRegel() != null)
          openEdit(false, false, getSelectedRegel());
      }
    });
    jButtonCopy.setText("Kopieren");
    jButtonCopy.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonCopy.setBounds(new Rectangle(390, 450, 170, 35));
    jButtonCopy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (getSelectedRegel() != null)
          openEdit(false, true, getSelectedRegel());
      }
    });
    jButtonDelete.setBounds(new Rectangle(575, 450, 170, 35));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(795, 450, 170, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jScrollPane1, null);
    cp.add(jButtonNeu, null);
    cp.add(jButtonEdit, null);
    cp.add(jButtonCopy, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  /**
   * Lists the project's rules with the questionnaires they add.
   */
  void init() {
    // Loads every column of the rules whose F_PROJEKT_NR equals the project number, ordered by ID.
    regelVec = new AmbOS_DataSource(session, AmbOS_KritAbh_Erg_Von_Testplan.tableName, "*", "F_PROJEKT_NR=" + projekt.getP_no(),
        "ORDER BY ID").getObjectArray();
    Vector columnNames = new Vector();
    columnNames.add("Wenn im Fragebogen");
    columnNames.add("Bedingungen");
    columnNames.add("dann Fragebogen");
    columnNames.add("bei Sitzungstyp");
    columnNames.add("für Bearbeiter");
    columnNames.add("Aktiv");
    Vector rowData = new Vector();
    for (int i = 0; i < regelVec.size(); i++) {
      AmbOS_KritAbh_Erg_Von_Testplan regel = (AmbOS_KritAbh_Erg_Von_Testplan) regelVec.elementAt(i);
      String tests = "";
      Vector testVec = regel.getTestVec(session);
      // Joins the names of the added questionnaires with commas, for example three tests as "A, B,
      // C". A rule without tests gives an empty cell.
      for (int j = 0; j < testVec.size(); j++)
        tests += (j > 0 ? ", " : "") + AmbOS_Session.smallTableDict.getTestName(
            Integer.valueOf(((AmbOS_KritAbh_Tests) testVec.elementAt(j)).getTestId()));
      Vector colData = new Vector();
      colData.add(AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(regel.getFrageBogenNr())));
      // Shows the number of conditions followed by the rule's link value in parentheses.
      colData.add(regel.getBedingungsVec(session).size() + " (" + regel.getVerknuepfung() + ")");
      colData.add(tests);
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(Integer.valueOf(regel.getSitzungsTypNrTestPlanToChange())));
      colData.add(AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(regel.getBearbeiterTestPlanToChange())));
      // The active flag goes into the model as a Boolean object.
      colData.add(Boolean.valueOf(regel.istAktiv()));
      rowData.add(colData);
    }
    // table is null before the first init. Later calls remove the old table before the new one is
    // added.
    if (table != null)
      jScrollPane1.getViewport().remove(table);
    // Not sorted, so the rows stay in the order of regelVec.
    table = new TherOS_Table(new TherOS_TableModel(rowData, columnNames), true);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double-click goes through jButtonEdit, so it uses the same check for a selected rule.
        if (e.getClickCount() == 2)
          jButtonEdit.doClick();
      }
    });
    jScrollPane1.getViewport().add(table, null);
  }

  private AmbOS_KritAbh_Erg_Von_Testplan getSelectedRegel() {
    // -1 means no row is selected. Then the edit, copy and delete actions do nothing.
    if (table == null || table.getSelectedRow() == -1)
      return null;
    return (AmbOS_KritAbh_Erg_Von_Testplan) regelVec.elementAt(table.getSelectedRow());
  }

  /**
   * Opens the rule editor (modal) and reads the list again when it is closed.
   */
  private void openEdit(boolean neu, boolean copy, AmbOS_KritAbh_Erg_Von_Testplan regel) {
    // The flags neu and copy, the rule (null for a new one) and the project go to the editor.
    AmbOS_Dialog dlg = new AmbOS_TestplanErgaenztKriterien_Edit(this, neu, copy, regel, projekt);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    // Centres the editor on the screen. The clamped size only changes the computed position.
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
    // The list is read again in every case, whether or not the editor saved anything.
    init();
  }

  /**
   * Deletes the rule with its conditions and questionnaires.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    AmbOS_KritAbh_Erg_Von_Testplan regel = getSelectedRegel();
    if (regel == null)
      return;
    // Deletion needs an explicit Yes. No or closing the question keeps the rule.
    int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie die Regel wirklich löschen?", "Löschen",
                                               JOptionPane.YES_NO_OPTION);
    if (retVal != JOptionPane.YES_OPTION)
      return;
    // Deletes in order: first the rule's questionnaires, then all its conditions, and last the
    // rule itself. init then shows whatever remains in the table.
    Vector testVec = regel.getTestVec(session);
    for (int i = 0; i < testVec.size(); i++)
      session.ds.executeCommand(((AmbOS_KritAbh_Tests) testVec.elementAt(i)).getDeleteCmd(), session);
    regel.executeDeleteAlleBedCmd(session);
    session.ds.executeCommand(regel.getDeleteCmd(), session);
    init();
  }
}
