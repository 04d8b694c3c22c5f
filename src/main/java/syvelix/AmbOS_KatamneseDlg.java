/*
 * Lists the rows of AMBOS_KATAMNESE (ID, name, months) in a table and lets the user add, change or
 * delete one. Adding and changing each use two successive input prompts. init reloads all rows
 * into objektVector and rebuilds the table, and each successful change calls init again so the
 * view matches the database. A selection is resolved by reading the hidden ID column of the
 * selected row and finding the object with that ID in objektVector. showInputDialog and inputValue
 * are inherited from AmbOS_Dialog; each prompt's answer is read from inputValue right after the
 * call, and an empty answer ends the action.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Katamnese;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_KatamneseDlg extends AmbOS_Dialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
    private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
    private JSeparator jSeparator1 = new JSeparator();
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    /**
     * Objects loaded by the last init, in ID order. The edit and delete handlers search it by ID.
     */
    private Vector objektVector;
    
    public AmbOS_KatamneseDlg() {
      this(null,"",false);
    }

    public AmbOS_KatamneseDlg(AmbOS_MainFrame parent, String title, boolean modal) {
      super(parent,title,modal);
      try {
      // Layout failures are printed and swallowed, leaving a partly built dialog.
      jbInit();
      }
      catch (Exception e) {
       e.printStackTrace();
      }
    }
    
    private void jbInit() throws Exception {
      this.setSize(new Dimension(530, 560));

      TherOS_JPanel cp = new TherOS_JPanel();
      cp.setLayout(null);
      this.setContentPane(cp);

      jScrollPane1.setBounds(new Rectangle(25, 20, 475, 365));
      jButtonNeu.setText("Neu");
      jButtonNeu.setBounds(new Rectangle(25, 400, 165, 40));
      jButtonNeu.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
      jButtonNeu.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
            jButtonNeu_actionPerformed(e);
          }
        });
      jButtonEdit.setText("Ändern");
      jButtonEdit.setBounds(new Rectangle(325, 400, 175, 40));
      jButtonEdit.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
      jButtonEdit.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
            jButtonEdit_actionPerformed(e);
          }
        });
      jSeparator1.setBounds(new Rectangle(25, 455, 475, 10));
      jButtonDelete.setText("Löschen");
      jButtonDelete.setBounds(new Rectangle(25, 465, 165, 40));
      jButtonDelete.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
      jButtonDelete.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
            jButtonDelete_actionPerformed(e);
          }
        });
      jButtonSchliessen.setText("Zurück");
      jButtonSchliessen.setBounds(new Rectangle(325, 470, 175, 40));
      jButtonSchliessen.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
      jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(ActionEvent e) {
            jButtonSchliessen_actionPerformed(e);
          }
        });
      cp.add(jButtonSchliessen, null);
      cp.add(jButtonDelete, null);
      cp.add(jSeparator1, null);
      cp.add(jButtonEdit, null);
      cp.add(jButtonNeu, null);
      cp.add(jScrollPane1, null);

      // The table is filled during construction, so the query runs when the dialog is created,
      // before it is shown.
      init();

    }

    private void init() {
       // Removing the old table before adding the new one keeps repeated init calls from stacking
       // tables in the viewport.
       if (table != null)  {
         jScrollPane1.getViewport().remove(table);
       }
       Vector columnNamesV = new Vector();
       columnNamesV.add("ID");
       columnNamesV.add("Katamnese");
       columnNamesV.add("Zeit(Monate)");
       Vector rowData = new Vector();
       // The empty where clause loads every row.
       AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_KATAMNESE", "*",
                                                  "", "order by ID");
       objektVector = ds.getObjectArray();

       for (int i=0;i < objektVector.size();i++) {
        AmbOS_Katamnese objekt = (AmbOS_Katamnese)objektVector.elementAt(i);
        Vector colData = new Vector();
	 	colData.add(new Integer(objekt.getId()));
	 	colData.add(objekt.getName());
	 	colData.add(new Integer(objekt.getMonate()));
        rowData.add(colData);
       }
	   TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
       therOS_TableSorter = new TherOS_TableSorter(tableModel);
       table = new TherOS_Table(therOS_TableSorter, false);       
       // Setting both minimum and maximum width to 0 hides the ID column while keeping it in the
       // model for getValueAt(row, 0).
       table.getColumn("ID").setMinWidth(0);
       table.getColumn("ID").setMaxWidth(0);
       TableColumn col = table.getColumnModel().getColumn(1);
       col.setPreferredWidth(200);
       col = table.getColumnModel().getColumn(2);
       col.setPreferredWidth(100);
       therOS_TableSorter.setTableHeader(table.getTableHeader());
       // Single selection means the edit and delete handlers act on exactly one row.
       table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       table.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));

       jScrollPane1.getViewport().add(table, null);
    }

    private void jButtonNeu_actionPerformed(ActionEvent e) {
      showInputDialog("Katamnese","Katamnese-Bezeichnung eingeben","",
                      0, 50);

      // The months prompt runs only when a non-empty name was entered.
      if (!inputValue.equals("")) {
        AmbOS_Katamnese neuObjekt = new AmbOS_Katamnese();
        neuObjekt.setName(inputValue);
        showInputDialog("Katamnese","Katamnesezeit(Monate) eingeben","",
                        3, 10);

        if (!inputValue.equals("")) {
          // The new ID is the current maximum ID plus one, so existing IDs 1 to 7 give 8.
          int maxNo = session.ds.getMaxValue("AMBOS_KATAMNESE",
                                              "ID", session).intValue();
          neuObjekt.setId(maxNo+1);
          int mon=0;
          // Non-numeric month input is stored as 0 instead of ending the action, so "abc" gives 0.
          try {
           mon = Integer.parseInt(inputValue);
          } catch (NumberFormatException e1) {
            mon = 0;
          }
          neuObjekt.setMonate(mon);

          // Insert:
          if (session.ds.executeCommand(neuObjekt.getInsertCmd(), session)) {
            // The table is rebuilt only when executeCommand reports success; otherwise the list
            // keeps its old state.
            if (table != null) {
              jScrollPane1.getViewport().remove(table);
            }
            init();
          }
        }
      }
    }

    private void jButtonEdit_actionPerformed(ActionEvent e) {
      if ((table != null) && (table.getSelectedRow() != -1)) {
        int selectRowNo = table.getSelectedRow();
        // Column 0 is the hidden ID column, which sorting does not change, so the lookup goes by
        // ID rather than row position.
        Integer id = (Integer)table.getModel().getValueAt(selectRowNo , 0);
        for (int i = 0; i < objektVector.size(); i++) {
          AmbOS_Katamnese objekt = (AmbOS_Katamnese)objektVector.elementAt(i);
          if (id.intValue() == objekt.getId()) {

            showInputDialog("Katamnese","Katamnese-Bezeichnung eingeben",objekt.getName(),
                            0, 50);

            if (!inputValue.equals("")) {
              // The name changes on the cached object before the months prompt. If that prompt
              // returns empty, the new name stays in memory but no update is sent.
              objekt.setName(inputValue);
              showInputDialog("Katamnese","Katamnesezeit(Monate) eingeben",objekt.getMonateInt().toString(),
                              3, 10);

              if (!inputValue.equals("")) {
                int mon=0;
                try {
                 mon = Integer.parseInt(inputValue);
                } catch (NumberFormatException e1) {
                  mon = 0;
                }
                objekt.setMonate(mon);

                // Update ausführen
                if (session.ds.executeCommand(objekt.getUpdateCmd(), session)) {
                  if (table != null) {
                    jScrollPane1.getViewport().remove(table);
                  }
                  init();
                }   // Ende if
              }
            }
          // Returns after the first object with a matching ID, whether or not the edit was
          // completed.
          return;
         }
        }
      }
    }

    private void jButtonDelete_actionPerformed(ActionEvent e) {
      if ((table != null) && (table.getSelectedRow() != -1)) {
         int selectRowNo = table.getSelectedRow();
         Integer id = (Integer)table.getModel().getValueAt(selectRowNo , 0);
        for (int i = 0; i < objektVector.size(); i++) {
          AmbOS_Katamnese objekt = (AmbOS_Katamnese)
                                 objektVector.elementAt(i);
          if (id.intValue() == objekt.getId()) {
            // Löschen
            session.ds.executeCommand(objekt.getDeleteCmd(), session);
            init();
            return;
          }
        }
      }
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
       this.disposeZpt();
    }
}
