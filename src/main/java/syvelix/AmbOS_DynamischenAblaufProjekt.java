/*
 * Dialog that lists a project's questionnaire-based rules and builds new ones. The table at the
 * top shows every rule of the project by ID. The form below collects test, item number, criterion,
 * answer value and an ordered list of targets, which Anfügen gathers in zielVec and in the label
 * under the combo. Saving inserts the rule through session.ds and then its targets through a
 * prepared statement on the session's database connection; the form is then reset and the table
 * reloaded. The active toggle and the delete button act on the selected row, found by index in
 * regelVec. Ticking the prototype box drops targets already gathered, since the numbers in zielVec
 * then mean something else.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_KritAbhAblaufPlanErgaen;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * The rules of a project that extend a patient's flow plan from questionnaire answers
 * (ZPT_KRIT_ABLAUFPLAN_ERG): when the answer to an item of the questionnaire meets the criterion,
 * one session of each listed session type, or the flow plans of the listed prototypes, are added.
 * The targets of a rule are kept in ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL in their order.
 */
public class AmbOS_DynamischenAblaufProjekt extends AmbOS_Dialog {

  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabelTest = new JLabel();
  private JLabel jLabelItem = new JLabel();
  private JLabel jLabelKrit = new JLabel();
  private JLabel jLabelAntwort = new JLabel();
  private JLabel jLabelZiel = new JLabel();
  private JLabel jLabelZiele = new JLabel();
  private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldItemNr = new TherOS_JTextfield(6);
  private TherOS_JComboBox jComboBoxKrit = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldAntwort = new TherOS_JTextfield(10);
  private TherOS_JCheckBox jCheckBoxAblaufplanPT = new TherOS_JCheckBox();
  private TherOS_JComboBox jComboBoxZiel = new TherOS_JComboBox();
  private JButton jButtonZielAnfuegen = new JButton();
  private JButton jButtonSpeichern = new JButton();
  private JButton jButtonAktiv = new JButton();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * The rules shown and saved belong to this project's number (getP_no).
   */
  private AmbOS_Projekt projekt;
  /**
   * Rules in table row order; the selected row index is looked up here.
   */
  private Vector regelVec = new Vector();
  /**
   * Prototypes in the order of the target combo, filled only while the prototype box is ticked; a
   * combo index gives the prototype's ID.
   */
  private Vector prototypVec = new Vector();
  /**
   * Numbers (Integer) of the targets of the rule being made, in their order.
   */
  private Vector zielVec = new Vector();

  public AmbOS_DynamischenAblaufProjekt(AmbOS_Dialog parent, AmbOS_Projekt projekt) {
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
    this.setSize(new Dimension(1000, 700));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Dynamischer Ablauf für Projekt: " + projekt.getProjekt_bez());
    jScrollPane1.setBounds(new Rectangle(20, 20, 945, 300));
    setLabel(jLabelTest, "Wenn im Fragebogen:", 335);
    jComboBoxTest.setBounds(new Rectangle(230, 335, 420, 28));
    setLabel(jLabelItem, "das Item-Nr.:", 370);
    jTextFieldItemNr.setBounds(new Rectangle(230, 370, 100, 28));
    setLabel(jLabelKrit, "die Antwort:", 405);
    jComboBoxKrit.setBounds(new Rectangle(230, 405, 160, 28));
    // The first three compare the answer with the scale value; "beantwortet" needs no value, and
    // saving then skips the answer field.
    jComboBoxKrit.addItem("<");
    jComboBoxKrit.addItem("=");
    jComboBoxKrit.addItem(">");
    jComboBoxKrit.addItem("beantwortet");
    setLabel(jLabelAntwort, "dem Skalenwert:", 440);
    jTextFieldAntwort.setBounds(new Rectangle(230, 440, 100, 28));
    jCheckBoxAblaufplanPT.setText("Ablaufpläne von Prototypen statt einzelner Sitzungen einfügen");
    jCheckBoxAblaufplanPT.setBounds(new Rectangle(20, 475, 630, 25));
    // Switching between session types and prototypes reloads the combo and clears the targets
    // gathered so far.
    jCheckBoxAblaufplanPT.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ladeZiele();
      }
    });
    setLabel(jLabelZiel, "dann einfügen:", 510);
    jComboBoxZiel.setBounds(new Rectangle(230, 510, 420, 28));
    jButtonZielAnfuegen.setText("Anfügen");
    jButtonZielAnfuegen.setFont(new Font("Dialog", 1, 14));
    jButtonZielAnfuegen.setBounds(new Rectangle(665, 510, 140, 28));
    jButtonZielAnfuegen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonZielAnfuegen_actionPerformed(e);
      }
    });
    jLabelZiele.setBounds(new Rectangle(230, 545, 735, 28));
    jLabelZiele.setFont(new Font("Dialog", 0, 14));
    jButtonSpeichern.setText("Regel speichern");
    jButtonSpeichern.setFont(new Font("Dialog", 1, 14));
    jButtonSpeichern.setBounds(new Rectangle(20, 600, 190, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonAktiv.setText("Aktiv / inaktiv");
    jButtonAktiv.setFont(new Font("Dialog", 1, 14));
    jButtonAktiv.setBounds(new Rectangle(230, 600, 190, 35));
    jButtonAktiv.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAktiv_actionPerformed(e);
      }
    });
    jButtonDelete.setBounds(new Rectangle(440, 600, 190, 35));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(20, 585, 945, 5));
    jButtonSchliessen.setBounds(new Rectangle(775, 600, 190, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jScrollPane1, null);
    cp.add(jLabelTest, null);
    cp.add(jComboBoxTest, null);
    cp.add(jLabelItem, null);
    cp.add(jTextFieldItemNr, null);
    cp.add(jLabelKrit, null);
    cp.add(jComboBoxKrit, null);
    cp.add(jLabelAntwort, null);
    cp.add(jTextFieldAntwort, null);
    cp.add(jCheckBoxAblaufplanPT, null);
    cp.add(jLabelZiel, null);
    cp.add(jComboBoxZiel, null);
    cp.add(jButtonZielAnfuegen, null);
    cp.add(jLabelZiele, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonAktiv, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonSchliessen, null);
    // The test combo holds names; saving turns the chosen name back into a test number through the
    // dictionary.
    Vector testNamen = AmbOS_Session.smallTableDict.getTestNamenVec();
    for (int i = 0; i < testNamen.size(); i++)
      jComboBoxTest.addItem(testNamen.elementAt(i));
    // ladeZiele runs with the box unticked, so the form starts with session types.
    ladeZiele();
    init();
  }

  /**
   * Places a left-column label at height y with the shared width and bold font.
   */
  private void setLabel(JLabel label, String text, int y) {
    label.setText(text);
    label.setBounds(new Rectangle(20, y, 200, 28));
    label.setFont(new Font("Dialog", 1, 14));
  }

  /**
   * Lists the project's rules with their targets.
   */
  void init() {
    // Reloads the rules on every call, so regelVec and the rows are rebuilt together.
    regelVec = new AmbOS_DataSource(session, AmbOS_KritAbhAblaufPlanErgaen.tableName, "*", "PROJEKT_NR=" + projekt.getP_no(),
        "ORDER BY ID").getObjectArray();
    Vector columnNames = new Vector();
    columnNames.add("Fragebogen");
    columnNames.add("Item-Nr.");
    columnNames.add("Kriterium");
    columnNames.add("Antwort");
    columnNames.add("Einfügen");
    columnNames.add("Aktiv");
    Vector rowData = new Vector();
    for (int i = 0; i < regelVec.size(); i++) {
      AmbOS_KritAbhAblaufPlanErgaen regel = (AmbOS_KritAbhAblaufPlanErgaen) regelVec.elementAt(i);
      String ziele = "";
      // The target column lists names after a prefix naming the kind, e.g. two session types A and
      // B give "Sitzungen: A, B"; a rule with no targets gets an empty cell.
      if (regel.getAblaufplanPTBol()) {
        Vector vec = regel.getAblaufplanPTVec(session);
        for (int j = 0; j < vec.size(); j++)
          ziele += (j > 0 ? ", " : "Ablaufplan: ") + ((AmbOS_Ablaufplanprototyp) vec.elementAt(j)).getName();
      }
      else {
        Vector vec = regel.getSitzungstypenVec(session);
        for (int j = 0; j < vec.size(); j++)
          ziele += (j > 0 ? ", " : "Sitzungen: ") + ((AmbOS_Sitzungstyp) vec.elementAt(j)).getName();
      }
      Vector colData = new Vector();
      colData.add(AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(regel.testId)));
      colData.add(Integer.valueOf(regel.itemNr));
      colData.add(regel.kriterium);
      colData.add(Double.valueOf(regel.antwort));
      colData.add(ziele);
      // Only "J" counts as active; any other value shows as inactive.
      colData.add(Boolean.valueOf(regel.aktiv.equals("J")));
      rowData.add(colData);
    }
    if (table != null)
      jScrollPane1.getViewport().remove(table);
    // Not sorted, so the rows stay in the order of regelVec.
    table = new TherOS_Table(new TherOS_TableModel(rowData, columnNames), true);
    // Widens the target column for the joined target names.
    table.getColumn("Einfügen").setPreferredWidth(400);
    jScrollPane1.getViewport().add(table, null);
  }

  /**
   * Offers session types or prototypes as targets and starts the target list anew.
   */
  void ladeZiele() {
    // A new, empty target list; the label is cleared with it, so both show the same targets.
    zielVec = new Vector();
    jLabelZiele.setText("");
    jComboBoxZiel.removeAllItems();
    if (jCheckBoxAblaufplanPT.isSelected()) {
      // Prototypes are read from the database each time the box is ticked, sorted by
      // PROJ_COMB_TEXT.
      prototypVec = new AmbOS_DataSource(session, AmbOS_Ablaufplanprototyp.tableName, "*", "", "ORDER BY PROJ_COMB_TEXT")
          .getObjectArray();
      for (int i = 0; i < prototypVec.size(); i++)
        jComboBoxZiel.addItem(((AmbOS_Ablaufplanprototyp) prototypVec.elementAt(i)).getName());
    }
    else {
      // Session types come from the session's dictionary as names.
      Vector sitzTypNamen = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();
      for (int i = 0; i < sitzTypNamen.size(); i++)
        jComboBoxZiel.addItem(sitzTypNamen.elementAt(i));
    }
  }

  private void jButtonZielAnfuegen_actionPerformed(ActionEvent e) {
    // -1 when the combo is empty; nothing is added.
    int index = jComboBoxZiel.getSelectedIndex();
    if (index == -1)
      return;
    String name = (String) jComboBoxZiel.getSelectedItem();
    // A prototype is stored by its ID through the combo index, a session type by the number the
    // dictionary gives for its name. The same target can be appended twice and is then kept twice.
    if (jCheckBoxAblaufplanPT.isSelected())
      zielVec.add(Integer.valueOf(((AmbOS_Ablaufplanprototyp) prototypVec.elementAt(index)).getID()));
    else
      zielVec.add(AmbOS_Session.smallTableDict.getSitzungsTypNr(name));
    // The label grows as a comma list, e.g. "A" then "B" gives "A, B".
    jLabelZiele.setText(jLabelZiele.getText().equals("") ? name : jLabelZiele.getText() + ", " + name);
  }

  /**
   * A new rule gets the highest ID plus one; it is saved with its targets.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // A rule needs a test and at least one target; item number and answer are checked below.
    String testName = (String) jComboBoxTest.getSelectedItem();
    if (testName == null || zielVec.size() == 0) {
      JOptionPane.showMessageDialog(this, "Bitte Fragebogen und mindestens ein Ziel angeben!");
      return;
    }
    AmbOS_KritAbhAblaufPlanErgaen regel = new AmbOS_KritAbhAblaufPlanErgaen();
    try {
      // A non-numeric item number or answer ends in the NumberFormatException handler before
      // anything is written.
      regel.itemNr = Integer.parseInt(jTextFieldItemNr.getText().trim());
      String kriterium = (String) jComboBoxKrit.getSelectedItem();
      if (!kriterium.equals("beantwortet"))
        regel.antwort = Double.parseDouble(jTextFieldAntwort.getText().trim().replace(',', '.'));
      regel.kriterium = kriterium;
    }
    catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "Bitte geben Sie für Item-Nr. und Antwort Zahlen ein!", "Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    regel.projektNr = projekt.getP_no();
    regel.testId = AmbOS_Session.smallTableDict.getTestNr(testName).intValue();
    regel.aktiv = "J";
    regel.ablaufplanPT = jCheckBoxAblaufplanPT.isSelected() ? "J" : "N";
    // The new ID is the table's largest ID plus one, e.g. 41 gives 42; the targets below are
    // stored under it.
    regel.id = session.ds.getMaxValue(AmbOS_KritAbhAblaufPlanErgaen.tableName, "ID", session).intValue() + 1;
    // The rule row goes in first; if that fails, no targets are written and the form keeps its
    // input.
    if (!session.ds.executeCommand(regel.getInsertCmd(), session)) {
      JOptionPane.showMessageDialog(this, "Die Regel konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      // Targets are written in zielVec order with REINFOLGE counting from 1, e.g. zielVec [7, 3]
      // under rule 42 gives rows (42, 1, 7) and (42, 2, 3). The statement is reused for each row
      // and closed in finally, even when an insert fails.
      PreparedStatement ps = connection().prepareStatement(
          "INSERT INTO ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL(REGEL_ID,REINFOLGE,ZIEL_NR) values(?,?,?)");
      try {
        for (int i = 0; i < zielVec.size(); i++) {
          ps.setInt(1, regel.id);
          ps.setInt(2, i + 1);
          ps.setInt(3, ((Integer) zielVec.elementAt(i)).intValue());
          ps.executeUpdate();
        }
      }
      finally {
        ps.close();
      }
    }
    catch (SQLException ex) {
      JOptionPane.showMessageDialog(this, "Die Ziele der Regel konnten nicht gespeichert werden!\n" + ex.getMessage(),
                                    "Speicher-Fehler", JOptionPane.ERROR_MESSAGE);
    }
    jTextFieldItemNr.setText("");
    jTextFieldAntwort.setText("");
    // Clears the gathered targets and the label; init then shows the new rule.
    ladeZiele();
    init();
  }

  /**
   * Creates the session's database connection when there is none yet and returns it.
   */
  private Connection connection() {
    if (session.getDbConnection() == null)
      session.createConnection();
    return session.getDbConnection();
  }

  /**
   * null when no table exists yet or no row is selected; otherwise the row index picks the rule
   * from regelVec, matching init's row order.
   */
  private AmbOS_KritAbhAblaufPlanErgaen getSelectedRegel() {
    if (table == null || table.getSelectedRow() == -1)
      return null;
    return (AmbOS_KritAbhAblaufPlanErgaen) regelVec.elementAt(table.getSelectedRow());
  }

  private void jButtonAktiv_actionPerformed(ActionEvent e) {
    AmbOS_KritAbhAblaufPlanErgaen regel = getSelectedRegel();
    if (regel == null)
      return;
    // Flips "J" to "N"; any other value becomes "J". The updated row is saved and the table
    // reloaded to show it.
    regel.aktiv = regel.aktiv.equals("J") ? "N" : "J";
    session.ds.executeUpdateCommand(regel.getUpdateCmd(), session);
    init();
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    AmbOS_KritAbhAblaufPlanErgaen regel = getSelectedRegel();
    if (regel == null)
      return;
    // Only Yes deletes; any other answer leaves the rule.
    int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie die Regel wirklich löschen?", "Löschen",
                                               JOptionPane.YES_NO_OPTION);
    if (retVal != JOptionPane.YES_OPTION)
      return;
    // Targets are deleted before the rule; if that fails, the method returns and the rule keeps
    // its targets.
    try {
      PreparedStatement ps = connection().prepareStatement("DELETE FROM ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL WHERE REGEL_ID=?");
      try {
        ps.setInt(1, regel.id);
        ps.executeUpdate();
      }
      finally {
        ps.close();
      }
    }
    catch (SQLException ex) {
      // The error goes both to standard output and to a message dialog.
      System.out.println("ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL: " + ex.getMessage());
      JOptionPane.showMessageDialog(this, "Die Ziele der Regel konnten nicht gelöscht werden!\n" + ex.getMessage(),
                                    "Lösch-Fehler", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The rule row itself is removed last, then the table reloads.
    session.ds.executeCommand(regel.getDeleteCmd(), session);
    init();
  }
}
