/*
 * Lists the mail criteria stored in table ZPT_MAIL_KRIT and lets the user create, edit and delete
 * them. init reads the rows into mailSystemVec and rebuilds a sortable table whose hidden ID
 * column maps a clicked row back to its criteria object. A click stores that object in
 * selectedMailKrit, which the edit and delete buttons require. New and edit open
 * AmbOS_NachrichtenSystem_Edit centered on screen; delete asks for confirmation, runs the object's
 * delete command and reloads the table.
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
import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AmbOS_NachrichtenSystem_Dlg extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
  private TherOS_Table table;
  /**
   * Criteria objects behind the table rows; when the data source returns null no table is built.
   */
  private Vector mailSystemVec;
  /**
   * Set by a click on a row and reset to null after a delete, so a deleted entry cannot be edited
   * or deleted again.
   */
  private AmbOS_Mail_Kriterien selectedMailKrit;

  public AmbOS_NachrichtenSystem_Dlg(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**Komponent initialisieren*/
  private void jbInit() throws Exception {
    setSize(new Dimension(866, 544));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    setTitle("Nachrichten-System");
    jScrollPane1.setBounds(new Rectangle(25, 25, 810, 375));
    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(25, 430, 160, 40));
    jButtonNeu.setFont(new Font("Dialog", 1, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonNeu_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(675, 430, 160, 40));
    jButtonSchliessen.setFont(new Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(450, 430, 160, 40));
    jButtonDelete.setFont(new Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(230, 430, 160, 40));
    jButtonEdit.setFont(new Font("Dialog", 1, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    cp.add(jButtonEdit, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonNeu, null);
    cp.add(jScrollPane1, null);
    this.init();
  }

  public void init() {
    // The old table is removed first; if the reload below returns null nothing replaces it and the
    // view stays empty.
    if (table != null) {
      jScrollPane1.getViewport().remove(table);
    }
    Vector columnNamesV = new Vector();
    columnNamesV.add("ID");
    columnNamesV.add("Bearbeiter");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Testname");
    columnNamesV.add("Item Nr.");
    columnNamesV.add("Kriterien");
    columnNamesV.add("Antwort");
    // Reads the criteria rows ordered by ID, so the unsorted table starts in ID order.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_MAIL_KRIT", "*", "", "order by ID");
    mailSystemVec = ds.getObjectArray();
    if (mailSystemVec != null) {
      Vector rowData = new Vector();
      for (int i = 0; i < mailSystemVec.size(); i++) {
        AmbOS_Mail_Kriterien mailKriterien = (AmbOS_Mail_Kriterien) mailSystemVec.elementAt(i);
        Vector colData = new Vector();
        colData.add(new Integer(mailKriterien.getId()));
        // Role, session type and test names are looked up by number in the shared dictionary of
        // the session class.
        colData.add(AmbOS_Session.smallTableDict.getRolleName(new Integer(mailKriterien.getRollenNr())));
        colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(mailKriterien.getSitzTypNr())));
        colData.add(AmbOS_Session.smallTableDict.getTestForNo(mailKriterien.getTestNr()).getTestname());
        // Plain-text criteria have no item, criteria or answer, so the row shows "Klar-Text" and
        // two dashes, which keeps every row at seven cells.
        if (mailKriterien.isKlartext()) {
          colData.add("Klar-Text");
          colData.add("-");
          colData.add("-");
        }
        else {
          colData.add(new Integer(mailKriterien.getItemNr()).toString());
          colData.add(mailKriterien.getKriterien());
          // The answer is shown as a double's text, so an answer of 3 appears as "3.0".
          colData.add(new Double(mailKriterien.getAntwort()).toString());
        }
        rowData.add(colData);
      }
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
      TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(sorter, false);
      sorter.setTableHeader(table.getTableHeader());
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // A width of 0 hides the ID column while the model keeps it for the row lookup.
      table.getColumn("ID").setMinWidth(0);
      table.getColumn("ID").setMaxWidth(0);
      jScrollPane1.getViewport().add(table, null);
      // The listener is added only when a table is built, and each rebuilt table gets its own.
      table.addMouseListener(new java.awt.event.MouseAdapter() {
        @Override
	public void mouseClicked(MouseEvent e) {
          table_mouseClicked(e);
        }
      });
    }
  }

  /**
   * table.getModel() is the sorter, so the selected view row yields the ID in displayed order; a
   * click outside any row keeps the previous selection.
   */
  private void table_mouseClicked(MouseEvent e) {
    if (mailSystemVec != null) {
      int selectRowNo = -1;
      if (table != null && table.getSelectedRow() != -1) {
        selectRowNo = table.getSelectedRow();
        Integer ID = (Integer) table.getModel().getValueAt(selectRowNo, 0);
        for (int i = 0; i < mailSystemVec.size(); i++) {
          AmbOS_Mail_Kriterien tmpMailKrit = (AmbOS_Mail_Kriterien) mailSystemVec.elementAt(i);
          if (tmpMailKrit.getId() == ID.intValue()) {
            selectedMailKrit = tmpMailKrit;
            break;
          }
        }
      }
    }
  }

  private void jButtonNeu_actionPerformed(ActionEvent e) {
    // A new entry passes true and no criteria; edit passes false with the selected criteria.
    AmbOS_Dialog editMailsys = new AmbOS_NachrichtenSystem_Edit(this, "", true, null);
    // Den Dialog zentrieren
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Clipping the size to the screen keeps the centering offsets from going negative for a dialog
    // larger than the screen.
    Dimension dialogSize = editMailsys.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    editMailsys.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    editMailsys.visible(true);
  }

  private void jButtonEdit_actionPerformed(ActionEvent e) {
    if (selectedMailKrit != null) {
      AmbOS_Dialog editMailsys = new AmbOS_NachrichtenSystem_Edit(this, "", false, selectedMailKrit);
      // Den Dialog zentrieren
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = editMailsys.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      editMailsys.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      editMailsys.visible(true);
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if (selectedMailKrit != null) {
      int retVal = JOptionPane.showConfirmDialog(this, "Wiklich löschen?", "Mailkriterien Löschen",
          JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION) {
        // After the delete command runs through the session's data source, the selection is
        // cleared and the table reloaded so it matches the stored rows.
        session.ds.executeCommand(selectedMailKrit.getDeleteCmd(), session);
        selectedMailKrit = null;
        this.init();
      }
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    this.disposeZpt();
  }
}
