/*
 * Edits one room, level-2 session type category or role, chosen by the table name passed in as
 * listeName, with the entry object cast to the matching type. The constructor stores both before
 * jbInit builds the part of the form common to all lists. init then adds the fields of that list,
 * fills them and sets newObjekt from an ID or number of zero. Saving copies the fields back into
 * the same object, builds an insert or update command from it, runs it on session.ds, reloads the
 * session's small tables and closes the dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Mandant;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Th_Raum;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Edits one entry of the lists in AmbOS_ListenDlg that have more than a name: a room
 * (ZPT_TH_RAUM), a level-2 session type category (ZPT_SITZUNGSTYPEN_KAT2) or a role
 * (ZPT_ROLLEN). An entry without a number is new and is inserted with the highest number plus
 * one. After saving the small tables of the session are read again.
 */
public class AmbOS_ListenEditDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabelEbene1 = new JLabel();
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
  private TherOS_JTextfield jTextFieldKuerzel = new TherOS_JTextfield(10);
  private TherOS_JTextfield jTextFieldSchrittweite = new TherOS_JTextfield(5);
  private TherOS_JComboBox jComboBoxMandant = new TherOS_JComboBox();
  private TherOS_JCheckBox jCheckBox1 = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBox2 = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBox3 = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBox4 = new TherOS_JCheckBox();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JPanel cp = new TherOS_JPanel();
  /**
   * Table name that selects the branch in init and in saving; any value other than the three
   * handled leaves only the name field on the form.
   */
  private String listeName;
  /**
   * The entry being edited; saving sets its fields in place before the command runs, so after a
   * failed save it holds the typed values.
   */
  private Object objekt;
  /**
   * True when the entry has no number yet (ID or role number 0); it chooses insert over update
   * and, for roles, whether the name may be typed.
   */
  private boolean newObjekt = false;

  public AmbOS_ListenEditDlg(AmbOS_Dialog parent, String listeName, Object objekt) {
    super(parent, "", true);
    this.listeName = listeName;
    this.objekt = objekt;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(560, 360));
    // With no layout manager every control is placed by absolute bounds, so a new control needs
    // its own setBounds.
    cp.setLayout(null);
    this.setContentPane(cp);
    jLabel1.setBounds(new Rectangle(20, 20, 150, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jTextFieldName.setBounds(new Rectangle(180, 20, 340, 30));
    jLabel2.setBounds(new Rectangle(20, 60, 150, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jLabel3.setBounds(new Rectangle(20, 100, 150, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    // The level-1 label and the client combo share these bounds; for each list only one of them is
    // added, rooms getting the combo and categories the label.
    jLabelEbene1.setBounds(new Rectangle(180, 60, 340, 30));
    jLabelEbene1.setFont(new Font("Dialog", 1, 14));
    jComboBoxMandant.setBounds(new Rectangle(180, 60, 340, 30));
    jTextFieldKuerzel.setBounds(new Rectangle(180, 100, 150, 30));
    jLabel4.setBounds(new Rectangle(20, 175, 150, 30));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jTextFieldSchrittweite.setBounds(new Rectangle(180, 175, 80, 30));
    jCheckBox1.setBounds(new Rectangle(20, 140, 300, 25));
    jCheckBox2.setBounds(new Rectangle(20, 170, 300, 25));
    jCheckBox3.setBounds(new Rectangle(20, 200, 300, 25));
    jCheckBox4.setBounds(new Rectangle(20, 230, 300, 25));
    jButtonSpeichern.setBounds(new Rectangle(20, 270, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(320, 270, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    // Only the controls common to all lists are added here; init adds the rest, so it must run
    // after these adds and after listeName and objekt are set.
    cp.add(jLabel1, null);
    cp.add(jTextFieldName, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  /**
   * Shows the fields of the list and fills them from the entry.
   */
  void init() {
    if (listeName.equals("ZPT_TH_RAUM")) {
      AmbOS_Th_Raum raum = (AmbOS_Th_Raum) objekt;
      newObjekt = raum.getId() == 0;
      setTitle(newObjekt ? "Neuer Raum" : "Raum bearbeiten");
      jLabel1.setText("Raum:");
      jLabel2.setText("Mandant:");
      jCheckBox1.setText("Gesperrt");
      cp.add(jLabel2, null);
      cp.add(jComboBoxMandant, null);
      cp.add(jCheckBox1, null);
      // The combo lists the location of each client in the session's small tables, in their order.
      Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
      for (int i = 0; i < standOrteVec.size(); i++)
        jComboBoxMandant.addItem(((AmbOS_Mandant) standOrteVec.elementAt(i)).getStandort());
      jTextFieldName.setText(raum.getRaumName());
      // A missing or empty location selects nothing, so the combo keeps whatever entry it shows
      // and a save stores that one.
      if (raum.getStandort() != null && !raum.getStandort().equals(""))
        jComboBoxMandant.setSelectedItem(raum.getStandort());
      jCheckBox1.setSelected(raum.getGesperrtBol());
    }
    else if (listeName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
      AmbOS_Sitzungstypen_Kat2 kat2 = (AmbOS_Sitzungstypen_Kat2) objekt;
      newObjekt = kat2.getId() == 0;
      setTitle("Sitzungstypen Ebene-2");
      jLabel1.setText("Ebene 2:");
      jLabel2.setText("Ebene 1:");
      jLabel3.setText("Kürzel:");
      jLabel4.setText("Schrittweite:");
      jCheckBox1.setText("Mit Zählung");
      cp.add(jLabel2, null);
      cp.add(jLabel4, null);
      cp.add(jLabelEbene1, null);
      cp.add(jLabel3, null);
      cp.add(jTextFieldKuerzel, null);
      cp.add(jCheckBox1, null);
      cp.add(jTextFieldSchrittweite, null);
      jTextFieldName.setText(kat2.getName());
      jLabelEbene1.setText(kat2.getKat1Name());
      jTextFieldKuerzel.setText(kat2.getKuerzel());
      // The flag is stored as "J" or "N"; any other value, null included, shows unticked.
      jCheckBox1.setSelected("J".equals(kat2.getMitZaelung()));
      // The step width is shown as text; saving requires it to parse as an integer again.
      jTextFieldSchrittweite.setText("" + kat2.getSchritteWeite());
    }
    else if (listeName.equals("ZPT_ROLLEN")) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) objekt;
      newObjekt = rolle.getRollenNr() == 0;
      setTitle(newObjekt ? "Neue Rolle" : "Rolle bearbeiten");
      jLabel1.setText("Rollenbezeichnung:");
      jCheckBox1.setText("Abrechenbar");
      jCheckBox2.setText("Testplanrelevant");
      jCheckBox3.setText("Dienstleister-Benutzer");
      jCheckBox4.setText("Bezugsperson");
      // Roles have no client row, so the four boxes move up and run from y 70 in steps of 30.
      jCheckBox1.setLocation(20, 70);
      jCheckBox2.setLocation(20, 100);
      jCheckBox3.setLocation(20, 130);
      jCheckBox4.setLocation(20, 160);
      cp.add(jCheckBox1, null);
      cp.add(jCheckBox2, null);
      cp.add(jCheckBox3, null);
      cp.add(jCheckBox4, null);
      jTextFieldName.setText(rolle.getName());
      // The program finds its roles by name, so a stored role keeps its name.
      jTextFieldName.setEditable(newObjekt);
      jCheckBox1.setSelected(rolle.isAbrechenbar());
      jCheckBox2.setSelected(rolle.isFor_test());
      jCheckBox3.setSelected(rolle.istDienstleister());
      jCheckBox4.setSelected(rolle.istBezugsPerson());
    }
  }

  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // The trimmed name must not be empty for any list; e.g. "  " is refused before anything is
    // changed.
    String name = jTextFieldName.getText().trim();
    if (name.equals("")) {
      JOptionPane.showMessageDialog(this, "Bitte geben Sie den Namen ein!");
      return;
    }
    String cmd = null;
    if (listeName.equals("ZPT_TH_RAUM")) {
      AmbOS_Th_Raum raum = (AmbOS_Th_Raum) objekt;
      raum.raumName = name;
      raum.setStandort((String) jComboBoxMandant.getSelectedItem());
      raum.blocked = jCheckBox1.isSelected() ? "J" : "N";
      if (newObjekt) {
        // A new room takes the highest ID plus one, e.g. a highest ID of 12 gives 13.
        raum.id = session.ds.getMaxValue(AmbOS_Th_Raum.tableName, "ID", session).intValue() + 1;
        cmd = raum.getInsertCmd();
      }
      else
        cmd = raum.getUpdateCmd();
    }
    else if (listeName.equals("ZPT_SITZUNGSTYPEN_KAT2")) {
      AmbOS_Sitzungstypen_Kat2 kat2 = (AmbOS_Sitzungstypen_Kat2) objekt;
      int schritteWeite;
      try {
        // Parsed before any setter runs, so a step width such as "2a" returns with the category
        // unchanged.
        schritteWeite = Integer.parseInt(jTextFieldSchrittweite.getText().trim());
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this, "Bitte geben Sie für die Schrittweite eine Zahl ein!", "Format-Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      kat2.setName(name);
      kat2.setKuerzel(jTextFieldKuerzel.getText().trim());
      kat2.setMitZaelung(jCheckBox1.isSelected() ? "J" : "N");
      kat2.setSchritteWeite(schritteWeite);
      if (newObjekt) {
        kat2.setId(session.ds.getMaxValue(AmbOS_Sitzungstypen_Kat2.tableName, "ID", session).intValue() + 1);
        cmd = kat2.getInsertCmd();
      }
      else
        cmd = kat2.getUpdateCmd();
    }
    else if (listeName.equals("ZPT_ROLLEN")) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) objekt;
      rolle.setRolle(name);
      rolle.abrechenbar = jCheckBox1.isSelected() ? "J" : "N";
      rolle.for_test = jCheckBox2.isSelected() ? "J" : "N";
      rolle.dienstleister = jCheckBox3.isSelected() ? "J" : "N";
      rolle.bezugsPerson = jCheckBox4.isSelected() ? "J" : "N";
      if (newObjekt) {
        // New roles are numbered the same way, from the ID column of the role table.
        rolle.setRollenNr(session.ds.getMaxValue(AmbOS_Rollen.tableName, "ID", session).intValue() + 1);
        cmd = rolle.getInsertCmd();
      }
      else
        cmd = rolle.getUpdateCmd();
    }
    // Reached only with a listeName none of the branches handle; the dialog then stays open.
    if (cmd == null)
      return;
    // A false result from the command is shown as a duplicate name, and the dialog stays open with
    // the edited values.
    if (!session.ds.executeCommand(cmd, session)) {
      JOptionPane.showMessageDialog(this, "Es existiert bereits ein Eintrag mit dem gleichen Namen!");
      return;
    }
    // Rooms, categories and roles are held in the session's small tables.
    session.loadSmallTableData(false);
    disposeZpt();
  }
}
