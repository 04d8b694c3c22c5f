/*
 * Lists the messages stored for one project and lets the user create, edit or delete them. init
 * loads the rows of ZPT_PROJ_MELDUNG whose PROJ_NO equals the project number, ordered by ID. It
 * keeps those objects in meldungVec and shows session type, text and editor role, plus a hidden Id
 * column. A click on a row matches that Id against meldungVec to set selectedMeldung. The edit and
 * delete buttons act on selectedMeldung, and delete calls init again to reload. The table and
 * sorter are inherited fields rebuilt on every init call.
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
import brilario.AmbOS_Proj_Meldung;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Proj_Meldung_Suchen extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
  private Vector columnNamesV;
  /**
   * Refilled on every init. The click handler searches it by Id, so it must come from the same
   * load as the table being shown.
   */
  private Vector meldungVec;
  private int projectNr;
  /**
   * Stays null until a row is clicked. After a successful delete it is set back to null.
   */
  private AmbOS_Proj_Meldung  selectedMeldung;

  public AmbOS_Proj_Meldung_Suchen(AmbOS_Dialog parent, String title, int projNr) {
    super(parent, title, true);
    projectNr = projNr;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(667, 523));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Meldungen für Projekt:" );
    jScrollPane1.setBounds(new Rectangle(30, 15, 600, 400));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(495, 445, 135, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(30, 445, 135, 35));
    jButtonNeu.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonNeu_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(340, 445, 135, 35));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(185, 445, 135, 35));
    jButtonEdit.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    cp.add(jButtonEdit, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonNeu, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);

    // Initialisierung
    init();
  }


  /**
   * Public so the list can be reloaded. Each call rebuilds the column names, data, model, sorter
   * and table from the database.
   */
  public void init() {

    // Tabellen Model bauen(Metadaten und Daten)
    if (table!=null) jScrollPane1.remove(table);
     columnNamesV = new Vector();
    columnNamesV.add(new String("Id"));
    columnNamesV.add(new String("Sitzungstyp"));
    columnNamesV.add(new String("Meldung"));
    columnNamesV.add(new String("Bearbeiter"));


    // The int project number is appended directly, so project 42 gives the filter PROJ_NO=42.
    String sqlWhere = "PROJ_NO="+this.projectNr;
    // The data source receives the session, table name, all columns, the filter and the ordering.
    // Every element of getObjectArray is then cast to AmbOS_Proj_Meldung.
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_PROJ_MELDUNG", "*", sqlWhere, "order by ID" );
    meldungVec =myDataSource.getObjectArray();

    Vector rowData = new Vector();
    for (int i=0;i<meldungVec.size();i++) {
      AmbOS_Proj_Meldung meldung = (AmbOS_Proj_Meldung) meldungVec.elementAt(i);
      Vector colData = new Vector();
      // Column 0 must hold an Integer, because the click handler casts it back to Integer to find
      // the message.
      colData.add(new Integer(meldung.getId()));
      // The session-type number and the editor number are turned into display names through the
      // static smallTableDict.
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(meldung.getSitz_typ_nr())));
      colData.add(meldung.getMeldung());
      colData.add(AmbOS_Session.smallTableDict.getRolleName(new Integer(meldung.getBearbeiter())));
      rowData.add(colData);
    }

    // Tabellen Modell bauen
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);

    // Tabelle bauen
    table = new TherOS_Table(therOS_TableSorter,false);
    // A minimum and maximum width of 0 hide the Id column on screen while keeping it in the model
    // for lookups.
    table.getColumn("Id").setMinWidth(0);
    table.getColumn("Id").setMaxWidth(0);
  // Tabelle anzeigen
    jScrollPane1.getViewport().add(table, null);
    // Each rebuilt table gets its own click listener, since a new table object is created on every
    // init.
    table.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });


  }

  private void table_mouseClicked(MouseEvent e) {
    // The row is read through the sorter, so the Id follows what the user sees even after sorting.
    // Only the first matching message is taken; if none matches, the previous selection remains.
    int selRow = table.getSelectedRow();
    Integer id = (Integer) therOS_TableSorter.getValueAt(selRow, 0);
    for (int i = 0; i < meldungVec.size(); i++) {
      AmbOS_Proj_Meldung meldung = (AmbOS_Proj_Meldung) meldungVec.elementAt(i);
      if (id.intValue() == meldung.getId()) {
        selectedMeldung = meldung;
        break;
      }
    }
  }

  private void jButtonNeu_actionPerformed(ActionEvent e) {

    // A new message opens a modal editor with a null message and the current project number.
    AmbOS_Dialog meldungDlg = new AmbOS_Edit_Meldung(this, "", true, null, projectNr);
    // The dialog size is clamped to the screen before centring. For example, a 1920x1080 screen
    // and a 600x400 dialog give the position (660, 340).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = meldungDlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    meldungDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    meldungDlg.visible(true);
  }

  private void jButtonEdit_actionPerformed(ActionEvent e) {
    // Editing needs a prior row click, and it opens the editor as a modeless dialog with the
    // selected message.
    if (selectedMeldung!=null) {

      AmbOS_Dialog meldungDlg = new AmbOS_Edit_Meldung(this, "", false, selectedMeldung, projectNr);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = meldungDlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      meldungDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      meldungDlg.visible(true);
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // The confirmation comes before the selection check, so answering yes reloads the list even
    // when nothing is selected.
    int retVal = JOptionPane.showConfirmDialog(this, "Wiklich löschen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION)
      {
      if (selectedMeldung != null)
      {
      // The delete command comes from the message object itself. The selection is cleared because
      // that object will not be in the reloaded list.
      session.ds.executeCommand(selectedMeldung.getDeleteCmd(), session);
      selectedMeldung = null;
      }
      init();
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

}
