/*
 * Lists the messages set up for one session type in a sortable table and lets the user create,
 * edit or delete them. Construction lays out the buttons and calls init. init loads the rows for
 * the session type's number from ZPT_SITZUNGSTYP_MELDUNG into meldungVec and builds the table from
 * them. The edit and delete handlers map the selected table row back to an entry of meldungVec by
 * its role name and its two hidden level columns. Delete then rebuilds the table through init. The
 * table, sorter and session fields are inherited from AmbOS_Dialog and shared by all handlers.
 */
package syvelix;

import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstyp_Meldung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class AmbOS_Sitzungstyp_MeldungenDlg extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonEdit = new JButton();
  private JButton jButtonDelete = new JButton();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonNeu = new JButton();
  private AmbOS_Sitzungstyp sitzTyp;
  /**
   * Holds the messages loaded by the latest init, in ROLLEN_NR order. The table rows are built
   * from it in the same order, and the edit and delete handlers search it for the selected row.
   */
  private Vector meldungVec;

  public AmbOS_Sitzungstyp_MeldungenDlg(AmbOS_Dialog parent, String title,
      AmbOS_Sitzungstyp sitzTyp) {
    super(parent, title, true);
    this.sitzTyp = sitzTyp;
    // If jbInit fails, the exception is only printed and the constructor returns normally, with
    // whatever layout jbInit had finished.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(559, 525));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, every component is placed by the absolute bounds set below, within the
    // 559 by 525 window.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Nachrichten für Sitzungstyp: " + sitzTyp.getName());
    jScrollPane1.setBounds(new Rectangle(25, 5, 505, 365));
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(200, 385, 155, 40));
    jButtonEdit.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(375, 385, 155, 40));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Schließen");
    jButtonCancel.setBounds(new Rectangle(375, 440, 155, 40));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(25, 385, 155, 40));
    jButtonNeu.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNeu_actionPerformed(e);
      }
    });
    cp.add(jButtonNeu, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonEdit, null);
    cp.add(jScrollPane1, null);
    // init runs only after sitzTyp has been assigned in the constructor, because both the title
    // above and the query in init read from it.
    init();
  }

  public void init() {
    // On a reload, such as after a delete, the old table is taken out of the viewport before the
    // rebuilt one is added.
    if (table != null) {
      jScrollPane1.getViewport().remove(table);
    }
    // Only messages whose EBENE_3 equals this session type's number are loaded; for example, type
    // number 7 gives the condition EBENE_3=7.
    String sqlString = "EBENE_3=" + sitzTyp.getSitzTypNr();
    AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
        "ZPT_SITZUNGSTYP_MELDUNG", "*", sqlString,
        "order by ROLLEN_NR");
    meldungVec = dataSource.getObjectArray();
    Vector colNamesVec = new Vector();
    colNamesVec.add("Ebene1");
    colNamesVec.add("Ebene2");
    colNamesVec.add("Nachricht an");
    colNamesVec.add("Wenn Wiederholung");
    Vector rowData = new Vector();
    for (int i = 0; i < meldungVec.size(); i++) {
      AmbOS_Sitzungstyp_Meldung meld = (AmbOS_Sitzungstyp_Meldung) meldungVec.
          elementAt(i);
      Vector colData = new Vector();
      int ebene1 = meld.getSitzungsTypEbene1();
      int ebene2 = meld.getSitzungsTypEbene2();
      // A level number of 0 means no level is set and is shown as "-". sameLevels applies the same
      // rule, so the names it computes match these cells.
      if (ebene1 != 0) {
        colData.add(AmbOS_Session.smallTableDict.getSitzEbene1(ebene1).getName());
      }
      else {
        colData.add("-");
      }
      if (ebene2 != 0) {
        colData.add(AmbOS_Session.smallTableDict.getSitzEbene2(ebene2).getName());
      }
      else {
        colData.add("-");
      }
      // The role is shown by name. Edit and delete turn this name back into a number with
      // getRollenNr, so this column is part of the key for finding the message again.
      colData.add(AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(meld.
          getRollen_nr())));
      colData.add(new Integer(meld.getWiederholung()).toString());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(
        rowData, colNamesVec);
    // The table shows the sorter rather than the model, so clicking the header can reorder rows
    // without changing meldungVec. View row indices therefore need not match vector indices.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    // The level columns are hidden by zero width rather than removed, so they keep view indices 0
    // and 1, which sameLevels reads through getValueAt.
    table.getColumn("Ebene1").setMinWidth(0);
    table.getColumn("Ebene1").setMaxWidth(0);
    table.getColumn("Ebene2").setMinWidth(0);
    table.getColumn("Ebene2").setMaxWidth(0);

    jScrollPane1.getViewport().add(table, null);
  }

  private void table_mouseClicked(MouseEvent e) {
    int noOfClick = e.getClickCount();
    // A double click goes through the same path as the edit button.
    if (noOfClick == 2) {
      jButtonEdit.doClick();
    }

  }

  private void jButtonNeu_actionPerformed(ActionEvent e) {
    // Passing null instead of a message opens the dialog for a new message of sitzTyp.
    AmbOS_Dialog dlg = new AmbOS_Sitzungstyp_MeldungDlg(this, "", true,
        null, sitzTyp);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The size is clamped to the screen and the dialog is then centred. For example, a 600 by 400
    // dialog on a 1920 by 1080 screen is placed at (660, 340), and one taller than the screen gets
    // y 0.
    Dimension dialogSize = dlg.getSize();

    // Make sure the dialog does not exceed the size of the screen.
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;

    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;

    // Position the dialog.
    dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }

  private void jButtonEdit_actionPerformed(ActionEvent e) {
    // A sorted table can show rows in a different order than meldungVec, so the row is matched by
    // its role and level names rather than by its index.
    int selectedRow = table.getSelectedRow();
    if (selectedRow != -1) {
      // Index 2 is the role name column, counted with the two hidden level columns at 0 and 1.
      String rolle = (String) table.getValueAt(selectedRow, 2);
      int rolId = AmbOS_Session.smallTableDict.getRollenNr(rolle);
      for (int i = 0; i < meldungVec.size(); i++) {
        AmbOS_Sitzungstyp_Meldung meld = (AmbOS_Sitzungstyp_Meldung) meldungVec.
            elementAt(i);
        // The first message with this role number and these levels is the one opened; if none
        // matches, nothing happens.
        if (meld.getRollen_nr() == rolId && sameLevels(meld, selectedRow)) {
          AmbOS_Dialog dlg = new AmbOS_Sitzungstyp_MeldungDlg(this, "",
              false, meld, sitzTyp);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = dlg.getSize();

          // Make sure the dialog does not exceed the size of the screen.
          if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;

          if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;

          // Position the dialog.
          dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                          (screenSize.height - dialogSize.height) / 2);
          dlg.visible(true);
          return;
        }
      }
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    int selectedRow = table.getSelectedRow();
    if (selectedRow != -1) {
      // The message is found by role and level names, as in the edit action, and the first match
      // is deleted.
      String rolle = (String) table.getValueAt(selectedRow, 2);
      int rolId = AmbOS_Session.smallTableDict.getRollenNr(rolle);
      for (int i = 0; i < meldungVec.size(); i++) {
        AmbOS_Sitzungstyp_Meldung meld = (AmbOS_Sitzungstyp_Meldung) meldungVec.
            elementAt(i);
        if (meld.getRollen_nr() == rolId && sameLevels(meld, selectedRow)) {
          // After the delete command runs, init reloads the list from the database. The return
          // ends the loop at once, because init has replaced meldungVec.
          session.ds.executeCommand(meld.getDeleteCmd(), session);
          this.init();
          return;
        }
      }
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    // Closing saves nothing further, since each delete was already executed when its button was
    // pressed.
    this.disposeZpt();
  }

  // Compares the level names of a message with the hidden level columns of a table row.
  private boolean sameLevels(AmbOS_Sitzungstyp_Meldung meld, int row) {
    int ebene1 = meld.getSitzungsTypEbene1();
    int ebene2 = meld.getSitzungsTypEbene2();
    Object name1 = ebene1 != 0
        ? AmbOS_Session.smallTableDict.getSitzEbene1(ebene1).getName() : "-";
    Object name2 = ebene2 != 0
        ? AmbOS_Session.smallTableDict.getSitzEbene2(ebene2).getName() : "-";
    // Both names are compared with the hidden cells of the row. For example, a message with level
    // 1 number 3 and level 2 number 0 matches a row whose cell 0 holds the name for level 1 entry
    // 3 and whose cell 1 holds "-".
    return name1.equals(table.getValueAt(row, 0))
        && name2.equals(table.getValueAt(row, 1));
  }
}
