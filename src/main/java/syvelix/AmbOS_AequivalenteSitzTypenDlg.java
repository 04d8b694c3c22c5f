/*
 * Shows one project's pairs of equivalent session types in a sortable two-column table and lets
 * the user add or delete pairs. Either constructor stores the project and calls jbInit, which
 * places the components at fixed positions and ends by calling init to load the pairs through the
 * inherited session and build the table. The add handler opens showSitzTypAuswahlDlg twice,
 * reading each choice from the inherited field sitzungstypNr, then inserts the pair and reloads.
 * The delete handler turns the selected row's two names back into type numbers, deletes after
 * confirmation and reloads, while a failed insert or delete only shows a message.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_AequivalentSitztypen;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_AequivalenteSitzTypenDlg extends AmbOS_Dialog
{

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelProjektname = new JLabel();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private AmbOS_Projekt selectedProjekt;
  /**
   * Stays null until init runs and is replaced by a new table on every init call, which is why the
   * delete handler checks it for null.
   */
  private TherOS_Table sitzTypKombiTable;
  private TherOS_JTextfield jTextFieldProjName = new TherOS_JTextfield(32);
  private JScrollPane jScrollPaneSitzTypKombi = new JScrollPane();
  private TherOS_JButtonErstellen jButtonNeu     = new TherOS_JButtonErstellen();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private JLabel jLabel2 = new JLabel();

  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * Any exception thrown by jbInit is only printed, so the dialog can then appear partly built.
   */
  public AmbOS_AequivalenteSitzTypenDlg(AmbOS_Dialog parent, AmbOS_Projekt projekt)
  {
    super(parent, "", true);
    parentDialog = parent;
    selectedProjekt = projekt;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_AequivalenteSitzTypenDlg(AmbOS_MainFrame parent, AmbOS_Projekt projekt)
  {
    super(parent, "", true);
    parentFrame = parent;
    selectedProjekt = projekt;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With a null layout every component needs explicit bounds; the title is set only when a project
   * is present.
   */
  private void jbInit() throws Exception {

    cp.setLayout(null);
    this.setContentPane(cp);
    if (selectedProjekt != null)
      setTitle("Projekt: " + selectedProjekt.getProjekt_bez());
    this.setSize(new Dimension(732, 500));

    jLabel1.setText("Projektname");
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jTextFieldProjName.setFont(new Font("Dialog", 1, 16));
    jLabel1.setBounds(new Rectangle(15, 10, 110, 30));
    jLabelProjektname.setFont(new Font("Dialog", 1, 14));
    jLabelProjektname.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelProjektname.setBounds(new Rectangle(135, 5, 325, 25));
    jTextFieldProjName.setBounds(new Rectangle(125, 10, 585, 30));
    jTextFieldProjName.setEditable(false);
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(565, 410, 140, 30));
    jButtonSchliessen.setFont(new Font("Dialog", 1, 12));
    jButtonSchliessen.addActionListener(new ActionListener() {
    			  public void actionPerformed(ActionEvent e)
    			  {jButtonSchliessen_actionPerformed(e);}
    			  }
        );
    jButtonNeu.setBounds(new Rectangle(25, 410, 140, 30));
    jButtonNeu.setText("Neu...");
    jButtonNeu.setFont(new Font("Dialog", 1, 14));
    jButtonDelete.setBounds(new Rectangle(175, 410, 140, 30));
    jButtonDelete.setText("Löschen");
    jButtonDelete.setFont(new Font("Dialog", 1, 14));
    jScrollPaneSitzTypKombi.setBounds(new Rectangle(25, 85, 680, 305));
    jButtonNeu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {jButtonNeu_actionPerformed(e);}});
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {jButtonDelete_actionPerformed(e);}});
    jLabel2.setText("Äquivalente Sitzungstypen");
    jLabel2.setBounds(new Rectangle(25, 55, 215, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    cp.add(jLabel2, null);
    cp.add(jTextFieldProjName, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jTextFieldProjName, null);
    cp.add(jLabel1, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonNeu, null);
    cp.add(jScrollPaneSitzTypKombi, null);
    init();
  }

  /**
   * Rebuilds the whole table model from the stored pairs on each call, which is how add and delete
   * refresh the view. Each row holds the two type names rather than their numbers; for example a
   * pair of types named A and B becomes the row [A, B].
   */
  void init()
  {
    jTextFieldProjName.setText(selectedProjekt.getProjekt_bez());
    Vector aeqvivalenteSitzTypenVec = selectedProjekt.getAeqvivalenteSitzungstypen(session);
    Vector columnNamesV = new Vector();
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Äqvivalenter  Sitzungstyp");
    Vector rowData = new Vector();
    for (int i = 0; i < aeqvivalenteSitzTypenVec.size(); i++)
    {
      AmbOS_AequivalentSitztypen objekt = (AmbOS_AequivalentSitztypen) aeqvivalenteSitzTypenVec.elementAt(i);
      AmbOS_Sitzungstyp sitzTyp1 = objekt.getSitzTyp1Objekt(session);
      AmbOS_Sitzungstyp sitzTyp2 = objekt.getSitzTyp2Objekt(session);
      Vector colData = new Vector();
      colData.add(sitzTyp1.getName());
      colData.add(sitzTyp2.getName());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // The sorter wraps the model, and is given the header of the table built on it so that header
    // clicks on this table drive the sorting.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    sitzTypKombiTable = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(sitzTypKombiTable.getTableHeader());
    // A viewport holds a single view, so adding the new table replaces the previous one instead of
    // stacking tables on repeated calls.
    jScrollPaneSitzTypKombi.getViewport().add(sitzTypKombiTable, null);
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  private void jButtonNeu_actionPerformed(ActionEvent e)
  {
    // Zero stands for no type chosen yet.
    int sitzungsTypNr1 = 0;
    int sitzungsTypNr2 = 0;
    // the selection dialog stores the chosen type number in sitzungstypNr
    this.showSitzTypAuswahlDlg("Erster Sitzungstyp für Äqvivalenz");
    // A value of zero or less means the first dialog gave no choice, and nothing is inserted.
    if (sitzungstypNr > 0)
    {
      sitzungsTypNr1 = sitzungstypNr;
      // Resetting before the second dialog keeps the first choice from being read again as the
      // second; for example, after picking 5 the field is set to 0, and if the second dialog
      // leaves it at 0 the insert is skipped.
      sitzungstypNr = 0;
      this.showSitzTypAuswahlDlg("Zweiter Sitzungstyp für Äqvivalenz");
      if (sitzungstypNr > 0)
      {
        sitzungsTypNr2 = sitzungstypNr;
        AmbOS_AequivalentSitztypen aeqSitzObjekt = new AmbOS_AequivalentSitztypen();
        aeqSitzObjekt.setProjektId(selectedProjekt.getP_no());
        aeqSitzObjekt.setSitzungsTyp1(sitzungsTypNr1);
        aeqSitzObjekt.setSitzungsTyp2(sitzungsTypNr2);
        // A false result is reported as an already existing pair, and the table is not reloaded.
        if (!aeqSitzObjekt.executeInsertCmd(session))
        {
          JOptionPane.showMessageDialog(this, "Eintrag gibt es schon!");
          return;
        }
        init();
      }
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    if (sitzTypKombiTable != null)
    {
      int selRow = sitzTypKombiTable.getSelectedRow();
      // getSelectedRow gives -1 when no row is selected, and then nothing happens.
      if (selRow != -1)
      {
        // The names are read through the table, so they are the values shown in the selected row
        // even after sorting.
        String sitztyp1 = (String) sitzTypKombiTable.getValueAt(selRow, 0);
        String sitztyp2 = (String) sitzTypKombiTable.getValueAt(selRow, 1);
        int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie die Äqvivalenz" + '\n' +
                                                   sitztyp1 + " : " + sitztyp2 + '\n' +
                                                   "wirklich Löschen" ,
                                                   "Äqvivalenz Löschen", JOptionPane.YES_NO_OPTION);
        if (retVal == JOptionPane.YES_OPTION)
        {
          // The row holds only names, so the type numbers the delete command needs are looked up
          // by name in the shared dictionary of AmbOS_Session.
          AmbOS_Sitzungstyp sitzTyp1 = AmbOS_Session.smallTableDict.getSitzTypMitName(sitztyp1);
          AmbOS_Sitzungstyp sitzTyp2 = AmbOS_Session.smallTableDict.getSitzTypMitName(sitztyp2);
          AmbOS_AequivalentSitztypen aeqSitzObjekt = new AmbOS_AequivalentSitztypen();
          aeqSitzObjekt.setProjektId(selectedProjekt.getP_no());
          aeqSitzObjekt.setSitzungsTyp1(sitzTyp1.getSitzTypNr());
          aeqSitzObjekt.setSitzungsTyp2(sitzTyp2.getSitzTypNr());
          // On failure a message is shown and the table keeps its current rows.
          if (!aeqSitzObjekt.executeDeleteCmd(session))
          {
            JOptionPane.showMessageDialog(this, "Eintrag kann nicht gelöscht werden!");
            return;
          }
          init();
        }
      }
    }
  }
}
