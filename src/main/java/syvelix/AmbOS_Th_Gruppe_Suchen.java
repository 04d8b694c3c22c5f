/*
 * Lists therapy groups whose name starts with the typed text and hands a new or the selected group
 * to the group editor. suchen loads every group sorted by name, filters in memory, and rebuilds
 * both gruppenVec and a fresh table in the same loop. Row k of the table is therefore always
 * element k of gruppenVec, which the Bearbeiten button relies on. jbInit ends by calling suchen,
 * so the dialog opens showing all groups.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Sucht Therapiegruppen (ZPT_THERAPIE_GRUPPE) ueber den Anfang des Gruppennamens und oeffnet
 * AmbOS_Th_Gruppe_Edit fuer eine neue oder die markierte Gruppe; der Editor ruft nach dem
 * Speichern suchen() auf.
 */
public class AmbOS_Th_Gruppe_Suchen extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private TherOS_JTextfield jTextFieldGrName = new TherOS_JTextfield(100);
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_Table tableGruppen;
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
  private JButton jButtonEdit = new JButton();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  private Vector gruppenVec = new Vector(); // gefundene Gruppen, Stelle = Tabellenzeile

  public AmbOS_Th_Gruppe_Suchen(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(760, 520));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Therapiegruppen suchen");
    jLabel1.setText("Gruppenname:");
    jLabel1.setBounds(new Rectangle(20, 20, 120, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jTextFieldGrName.setBounds(new Rectangle(140, 20, 380, 30));
    jTextFieldGrName.setFont(new Font("Dialog", 0, 14));
    jButtonSuchen.setBounds(new Rectangle(560, 20, 160, 30));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {suchen();}
    });
    jScrollPane1.setBounds(new Rectangle(20, 65, 700, 330));
    jButtonNeu.setBounds(new Rectangle(20, 415, 160, 30));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {gruppeBearbeiten(true, null);}
    });
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(200, 415, 160, 30));
    jButtonEdit.setFont(new Font("Dialog", 1, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The null test covers a click before the first suchen has built the table. Without a
        // selected row nothing opens.
        int row = tableGruppen == null ? -1 : tableGruppen.getSelectedRow();
        if (row != -1)
          gruppeBearbeiten(false, (AmbOS_Therapie_Gruppe) gruppenVec.elementAt(row));
      }
    });
    jButtonBack.setBounds(new Rectangle(560, 415, 160, 30));
    jButtonBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    cp.add(jLabel1, null);
    cp.add(jTextFieldGrName, null);
    cp.add(jButtonSuchen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonNeu, null);
    cp.add(jButtonEdit, null);
    cp.add(jButtonBack, null);
    suchen();
  }

  /** zeigt die Gruppen, deren Name mit dem eingegebenen Text beginnt (ohne Gross-/Kleinschreibung) */
  public void suchen() {
    // Both the search text and each name are upper-cased, so the prefix test ignores case. An
    // empty field matches every group, because any string starts with the empty string.
    String suche = jTextFieldGrName.getText().trim().toUpperCase();
    // There is no WHERE clause: all groups are fetched and filtered below, and the ORDER BY keeps
    // the listed rows sorted by name.
    Vector alle = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", "", "ORDER BY GR_NAME").getObjectArray();
    gruppenVec = new Vector();
    Vector rowData = new Vector();
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Therapie_Gruppe gruppe = (AmbOS_Therapie_Gruppe) alle.elementAt(i);
      // A missing name counts as empty, so that group matches only an empty search and shows as a
      // blank cell.
      String name = gruppe.getGr_name() == null ? "" : gruppe.getGr_name();
      if (!name.toUpperCase().startsWith(suche))
        continue;
      gruppenVec.add(gruppe);
      String therapeuten = "";
      // Therapists are queried separately for each listed group and joined with "; ", so two names
      // A and B show as "A; B".
      Vector thVec = gruppe.getTherapeuten(session);
      for (int j = 0; j < thVec.size(); j++)
        therapeuten += (j > 0 ? "; " : "") + ((AmbOS_Dienstleister) thVec.elementAt(j)).getNameVoname();
      Vector colData = new Vector();
      colData.add("" + gruppe.getGr_nr());
      colData.add(name);
      colData.add(therapeuten);
      rowData.add(colData);
    }
    Vector columnNamesV = new Vector();
    columnNamesV.add("Nr.");
    columnNamesV.add("Gruppe");
    columnNamesV.add("Therapeuten");
    // Each search puts a new table into the viewport in place of the old one, so the previous
    // selection is lost.
    tableGruppen = new TherOS_Table(new TherOS_TableModel(rowData, columnNamesV), true);
    tableGruppen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableGruppen.getColumnModel().getColumn(0).setPreferredWidth(40);
    jScrollPane1.getViewport().add(tableGruppen, null);
  }

  private void gruppeBearbeiten(boolean neu, AmbOS_Therapie_Gruppe gruppe) {
    // A new group opens with neu true and null. Editing passes the selected object from gruppenVec
    // with neu false.
    AmbOS_Dialog dlg = new AmbOS_Th_Gruppe_Edit(this, "", neu, gruppe, false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog size is clamped to the screen before centring, so the top-left corner is never
    // placed off screen.
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }
}
