/*
 * Lets the user manage the flow plan prototypes of one project. The left table lists the
 * prototypes linked to the project, a combo box offers all others, and the right table shows the
 * session-type sequence of the selected prototype. init rebuilds both tables and the combo box
 * from the database and runs after every link change; showAblaufplan rebuilds only the plan table.
 * Each plan edit changes planVec and is saved at once by speicherAblaufplan, which replaces all
 * steps in one transaction and then shows the stored plan again.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * The flow plan prototypes (Ablaufplan-Prototypen) of one project: new ones are created and
 * linked to the project, existing ones linked or unlinked, and the session-type sequence of the
 * selected prototype (ZPT_PROJ_COMB_ABLAUFPLAN) is built step by step.
 */
public class AmbOS_Ablaufplan_ProtoTyp extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JScrollPane jScrollPanePT = new JScrollPane();
  private JScrollPane jScrollPanePlan = new JScrollPane();
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(100);
  private TherOS_JCheckBox jCheckBoxGruppe = new TherOS_JCheckBox();
  private JButton jButtonNeu = new JButton();
  private TherOS_JComboBox jComboBoxAndere = new TherOS_JComboBox();
  private JButton jButtonZuordnen = new JButton();
  private JButton jButtonEntfernen = new JButton();
  private TherOS_JComboBox jComboBoxSitzTyp = new TherOS_JComboBox();
  private JButton jButtonAnfuegen = new JButton();
  private JButton jButtonSchrittLoeschen = new JButton();
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_Table tablePT;
  private TherOS_Table tablePlan;
  /**
   * Set once in the constructor; its number is the project side of every link this dialog inserts
   * or deletes.
   */
  private AmbOS_Projekt selectedProjekt;
  /**
   * The prototypes linked to the project, in the row order of tablePT; a clicked row is mapped
   * back by its index.
   */
  private Vector ptVec = new Vector();
  /**
   * Kept parallel to the items of jComboBoxAndere, so the selected combo index is also the index
   * in this Vector.
   */
  private Vector andereVec = new Vector();
  /**
   * null means no prototype is selected. It survives init only if the prototype is still linked to
   * the project.
   */
  private AmbOS_Ablaufplanprototyp selectedPT;
  /**
   * Session type numbers (Integer) of the selected prototype in their order.
   */
  private Vector planVec = new Vector();

  public AmbOS_Ablaufplan_ProtoTyp(AmbOS_Dialog parent, AmbOS_Projekt projekt) {
    super(parent, "", true);
    selectedProjekt = projekt;
    try {
      // Any exception from building the layout or from the first load in init is only printed.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(920, 640));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With no layout manager, each component is placed by its setBounds call inside the fixed 920
    // by 640 size.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Ablaufplan-Prototypen von Projekt: " + selectedProjekt.getProjekt_bez());
    jLabel1.setText("Ablaufplan-Prototypen:");
    jLabel1.setBounds(new Rectangle(20, 10, 400, 25));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jScrollPanePT.setBounds(new Rectangle(20, 40, 420, 300));
    jLabel2.setText("Ablaufplan:");
    jLabel2.setBounds(new Rectangle(470, 10, 420, 25));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jScrollPanePlan.setBounds(new Rectangle(470, 40, 420, 300));

    jLabel3.setText("Name:");
    jLabel3.setBounds(new Rectangle(20, 355, 60, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jTextFieldName.setBounds(new Rectangle(80, 355, 360, 30));
    jCheckBoxGruppe.setText("Für Therapiegruppen");
    jCheckBoxGruppe.setBounds(new Rectangle(20, 390, 250, 25));
    jButtonNeu.setText("Neu anlegen");
    jButtonNeu.setFont(new Font("Dialog", 1, 14));
    jButtonNeu.setBounds(new Rectangle(280, 390, 160, 30));
    jButtonNeu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNeu_actionPerformed(e);
      }
    });
    jComboBoxAndere.setBounds(new Rectangle(20, 435, 250, 30));
    jButtonZuordnen.setText("Zuordnen");
    jButtonZuordnen.setFont(new Font("Dialog", 1, 14));
    jButtonZuordnen.setBounds(new Rectangle(280, 435, 160, 30));
    jButtonZuordnen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonZuordnen_actionPerformed(e);
      }
    });
    jButtonEntfernen.setText("Aus Projekt entfernen");
    jButtonEntfernen.setFont(new Font("Dialog", 1, 14));
    jButtonEntfernen.setBounds(new Rectangle(20, 480, 250, 30));
    jButtonEntfernen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEntfernen_actionPerformed(e);
      }
    });

    jComboBoxSitzTyp.setBounds(new Rectangle(470, 355, 250, 30));
    // The combo holds session-type names. jButtonAnfuegen_actionPerformed maps the chosen name
    // back to its number through the same dictionary.
    Vector sitzTypNamen = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();
    for (int i = 0; i < sitzTypNamen.size(); i++)
      jComboBoxSitzTyp.addItem(sitzTypNamen.elementAt(i));
    jButtonAnfuegen.setText("Anfügen");
    jButtonAnfuegen.setFont(new Font("Dialog", 1, 14));
    jButtonAnfuegen.setBounds(new Rectangle(730, 355, 160, 30));
    jButtonAnfuegen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAnfuegen_actionPerformed(e);
      }
    });
    jButtonSchrittLoeschen.setText("Zeile löschen");
    jButtonSchrittLoeschen.setFont(new Font("Dialog", 1, 14));
    jButtonSchrittLoeschen.setBounds(new Rectangle(730, 395, 160, 30));
    jButtonSchrittLoeschen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchrittLoeschen_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(20, 530, 870, 5));
    jButtonSchliessen.setBounds(new Rectangle(690, 550, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jLabel2, null);
    cp.add(jScrollPanePT, null);
    cp.add(jScrollPanePlan, null);
    cp.add(jLabel3, null);
    cp.add(jTextFieldName, null);
    cp.add(jCheckBoxGruppe, null);
    cp.add(jButtonNeu, null);
    cp.add(jComboBoxAndere, null);
    cp.add(jButtonZuordnen, null);
    cp.add(jButtonEntfernen, null);
    cp.add(jComboBoxSitzTyp, null);
    cp.add(jButtonAnfuegen, null);
    cp.add(jButtonSchrittLoeschen, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonSchliessen, null);
    // Must come after the components are set up, because init fills the combo box and puts the
    // tables into the scroll panes.
    init();
  }

  /**
   * Reads the project's prototypes and those it could be given, and shows the plan of the
   * selected one (or none).
   */
  void init() {
    // Replaced on every call; its order becomes the row order of tablePT.
    ptVec = selectedProjekt.getProjektKombi(session);
    Vector columnNames = new Vector();
    columnNames.add("Nr.");
    columnNames.add("Ablaufplan-Prototyp");
    columnNames.add("Gruppen");
    Vector rowData = new Vector();
    for (int i = 0; i < ptVec.size(); i++) {
      AmbOS_Ablaufplanprototyp pt = (AmbOS_Ablaufplanprototyp) ptVec.elementAt(i);
      Vector colData = new Vector();
      colData.add(Integer.valueOf(pt.getID()));
      colData.add(pt.getName());
      // Shows true only for the value "J"; "N" or any other value shows false.
      colData.add(Boolean.valueOf(pt.gruppenAblPt.equals("J")));
      rowData.add(colData);
    }
    // Each call builds a new table instead of updating the old model, so the mouse listener below
    // is added to each new table.
    if (tablePT != null)
      jScrollPanePT.getViewport().remove(tablePT);
    tablePT = new TherOS_Table(new TherOS_TableModel(rowData, columnNames), true);
    tablePT.getColumn("Nr.").setMaxWidth(50);
    tablePT.getColumn("Gruppen").setMaxWidth(70);
    tablePT.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        tablePT_mouseClicked(e);
      }
    });
    jScrollPanePT.getViewport().add(tablePT, null);

    // The prototypes not yet in the project can be added to it.
    andereVec = new Vector();
    jComboBoxAndere.removeAllItems();
    // All prototypes, read by name; the loop keeps those whose id is not in ptVec.
    Vector alleVec = new AmbOS_DataSource(session, AmbOS_Ablaufplanprototyp.tableName, "*", "", "ORDER BY PROJ_COMB_TEXT")
        .getObjectArray();
    for (int i = 0; i < alleVec.size(); i++) {
      AmbOS_Ablaufplanprototyp pt = (AmbOS_Ablaufplanprototyp) alleVec.elementAt(i);
      if (indexOf(ptVec, pt.getID()) == -1) {
        andereVec.add(pt);
        jComboBoxAndere.addItem(pt.getName());
      }
    }
    // Keeps the selection when the prototype is still linked, as after zuordnen. After
    // jButtonEntfernen_actionPerformed it is not linked, so the selection is cleared and the plan
    // table becomes empty.
    if (selectedPT != null && indexOf(ptVec, selectedPT.getID()) != -1)
      tablePT.setRowSelectionInterval(indexOf(ptVec, selectedPT.getID()), indexOf(ptVec, selectedPT.getID()));
    else
      selectedPT = null;
    showAblaufplan();
  }

  /**
   * Linear search by prototype id; returns -1 if the Vector has no prototype with that id.
   */
  private static int indexOf(Vector vec, int combId) {
    for (int i = 0; i < vec.size(); i++) {
      if (((AmbOS_Ablaufplanprototyp) vec.elementAt(i)).getID() == combId)
        return i;
    }
    return -1;
  }

  private void tablePT_mouseClicked(MouseEvent e) {
    // A click that selects no row leaves the current prototype and plan as they are.
    if (tablePT.getSelectedRow() == -1)
      return;
    // The table is not sorted, so its rows are in the order of ptVec.
    selectedPT = (AmbOS_Ablaufplanprototyp) ptVec.elementAt(tablePT.getSelectedRow());
    showAblaufplan();
  }

  /**
   * Shows the session types of the selected prototype in the order of their position.
   */
  void showAblaufplan() {
    planVec = new Vector();
    if (selectedPT != null) {
      // The plan maps each position to a session-type number. The keys are sorted in their natural
      // order, so the steps appear by position, and the cast below needs each value to be an
      // Integer.
      Hashtable ablaufplan = selectedPT.getAblaufplan(session);
      Vector keys = new Vector(ablaufplan.keySet());
      Collections.sort(keys);
      for (int i = 0; i < keys.size(); i++)
        planVec.add(ablaufplan.get(keys.elementAt(i)));
      jLabel2.setText("Ablaufplan von: " + selectedPT.getName());
    }
    else
      jLabel2.setText("Ablaufplan:");
    Vector columnNames = new Vector();
    columnNames.add("Nr.");
    columnNames.add("Sitzungstyp");
    Vector rowData = new Vector();
    for (int i = 0; i < planVec.size(); i++) {
      Vector colData = new Vector();
      // Rows are numbered 1 to n by list position, not by the stored position value, so gaps in
      // the stored positions are not shown.
      colData.add(Integer.valueOf(i + 1));
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName((Integer) planVec.elementAt(i)));
      rowData.add(colData);
    }
    if (tablePlan != null)
      jScrollPanePlan.getViewport().remove(tablePlan);
    tablePlan = new TherOS_Table(new TherOS_TableModel(rowData, columnNames), true);
    tablePlan.getColumn("Nr.").setMaxWidth(50);
    jScrollPanePlan.getViewport().add(tablePlan, null);
  }

  /**
   * A new prototype gets the highest COMB_ID plus one and is linked to this project.
   */
  private void jButtonNeu_actionPerformed(ActionEvent e) {
    // Leading and trailing blanks are removed; an empty or all-blank name is refused.
    String name = jTextFieldName.getText().trim();
    if (name.equals("")) {
      JOptionPane.showMessageDialog(this, "Bitte geben Sie den Namen des Ablaufplan-Prototyps ein!");
      return;
    }
    // The flow plan dialogs find prototypes by name, so a name is used once only.
    Vector alleVec = new AmbOS_DataSource(session, AmbOS_Ablaufplanprototyp.tableName, "*", "", "").getObjectArray();
    for (int i = 0; i < alleVec.size(); i++) {
      // The comparison is exact and case-sensitive, so names that differ only in case are both
      // accepted.
      if (((AmbOS_Ablaufplanprototyp) alleVec.elementAt(i)).getName().equals(name)) {
        JOptionPane.showMessageDialog(this, "Es existiert bereits ein Ablaufplan-Prototyp mit dem gleichen Namen!");
        return;
      }
    }
    AmbOS_Ablaufplanprototyp pt = new AmbOS_Ablaufplanprototyp();
    // The new id is the highest stored COMB_ID plus one; for example, with a highest id of 7 the
    // new prototype gets 8.
    pt.setID(session.ds.getMaxValue(AmbOS_Ablaufplanprototyp.tableName, "COMB_ID", session).intValue() + 1);
    pt.name = name;
    pt.gruppenAblPt = jCheckBoxGruppe.isSelected() ? "J" : "N";
    // The project link is made only after a successful insert. On failure the typed name and the
    // checkbox stay as they are, so the user can try again.
    if (!session.ds.executeCommand(pt.getInsertCmd(), session)) {
      JOptionPane.showMessageDialog(this, "Der Ablaufplan-Prototyp konnte nicht gespeichert werden!",
                                    "Speicher-Fehler", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Links the new prototype and reloads, so it is selected and shows an empty plan.
    zuordnen(pt);
    jTextFieldName.setText("");
    jCheckBoxGruppe.setSelected(false);
  }

  private void jButtonZuordnen_actionPerformed(ActionEvent e) {
    // Valid as an index into andereVec because init fills the combo box and that Vector in the
    // same loop.
    int index = jComboBoxAndere.getSelectedIndex();
    if (index != -1)
      zuordnen((AmbOS_Ablaufplanprototyp) andereVec.elementAt(index));
  }

  /**
   * Links the prototype to the project and selects it.
   */
  private void zuordnen(AmbOS_Ablaufplanprototyp pt) {
    AmbOS_Ablaufplanprototyp2Projekt zuordnung = new AmbOS_Ablaufplanprototyp2Projekt();
    zuordnung.comb_id = pt.getID();
    zuordnung.projekt_nr = selectedProjekt.getP_no();
    // Inserts only the link row. The prototype's own row and plan are left untouched.
    session.ds.executeCommand(zuordnung.getInsertCmd(), session);
    // Set before init so that init finds the prototype in the new ptVec and selects its row.
    selectedPT = pt;
    init();
  }

  /**
   * Only the link to this project is removed; the prototype and its plan stay for other projects
   * and the patients treated by it.
   */
  private void jButtonEntfernen_actionPerformed(ActionEvent e) {
    if (selectedPT == null)
      return;
    int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie \"" + selectedPT.getName() +
        "\" aus dem Projekt entfernen?", "Entfernen", JOptionPane.YES_NO_OPTION);
    if (retVal != JOptionPane.YES_OPTION)
      return;
    AmbOS_Ablaufplanprototyp2Projekt zuordnung = new AmbOS_Ablaufplanprototyp2Projekt();
    zuordnung.comb_id = selectedPT.getID();
    zuordnung.projekt_nr = selectedProjekt.getP_no();
    // Deletes only the link for this prototype and project pair.
    session.ds.executeCommand(zuordnung.getDeleteCmd(), session);
    // Cleared before init so the plan table becomes empty instead of showing a prototype that is
    // no longer in the list.
    selectedPT = null;
    init();
  }

  private void jButtonAnfuegen_actionPerformed(ActionEvent e) {
    String sitzTypName = (String) jComboBoxSitzTyp.getSelectedItem();
    if (selectedPT == null || sitzTypName == null) {
      JOptionPane.showMessageDialog(this, "Bitte wählen Sie einen Ablaufplan-Prototyp und einen Sitzungstyp aus!");
      return;
    }
    // The new step goes at the end of the sequence; the save below writes the whole list again.
    planVec.add(AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName));
    speicherAblaufplan();
  }

  private void jButtonSchrittLoeschen_actionPerformed(ActionEvent e) {
    if (selectedPT == null || tablePlan == null || tablePlan.getSelectedRow() == -1)
      return;
    // Later steps move up by one; the save renumbers the stored positions without gaps.
    planVec.removeElementAt(tablePlan.getSelectedRow());
    speicherAblaufplan();
  }

  /**
   * Writes the plan of the selected prototype anew, the session types at positions 1, 2, ...
   */
  private void speicherAblaufplan() {
    // Opens a connection when the session has none yet.
    if (session.getDbConnection() == null)
      session.createConnection();
    Connection conn = session.getDbConnection();
    PreparedStatement ps = null;
    try {
      // All steps are replaced together or not at all.
      conn.setAutoCommit(false);
      ps = conn.prepareStatement(
          "DELETE FROM ZPT_PROJ_COMB_ABLAUFPLAN WHERE COMB_ID=?");
      ps.setInt(1, selectedPT.getID());
      ps.executeUpdate();
      ps.close();
      ps = conn.prepareStatement(
          "INSERT INTO ZPT_PROJ_COMB_ABLAUFPLAN(COMB_ID,REINFOLGE,SITZUNGSTYP_NR) values(?,?,?)");
      for (int i = 0; i < planVec.size(); i++) {
        ps.setInt(1, selectedPT.getID());
        ps.setInt(2, i + 1);
        ps.setInt(3, ((Integer) planVec.elementAt(i)).intValue());
        ps.executeUpdate();
      }
      // JDBC allows closing a statement that is already closed, so the close in finally has no
      // effect after this one.
      ps.close();
      conn.commit();
    }
    catch (SQLException ex) {
      try {
        // The rollback keeps the old plan in the database; a failure of the rollback itself is
        // ignored.
        conn.rollback();
      }
      catch (SQLException ex1) {
      }
      JOptionPane.showMessageDialog(this, "Der Ablaufplan konnte nicht gespeichert werden!\n" + ex.getMessage(),
                                    "Speicher-Fehler", JOptionPane.ERROR_MESSAGE);
    }
    finally {
      try {
        if (ps != null)
          ps.close();
      }
      catch (SQLException ex) {
      }
      try {
        // Turns auto-commit back on for the session's connection, so later commands made through
        // it commit one by one again.
        conn.setAutoCommit(true);
      }
      catch (SQLException ex) {
      }
    }
    // Reloads the plan from the database, so after a failed save the table again shows the stored
    // steps instead of the edited planVec.
    showAblaufplan();
  }
}
