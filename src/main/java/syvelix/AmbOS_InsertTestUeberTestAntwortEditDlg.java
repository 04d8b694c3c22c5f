/*
 * Shows and, unless readOnly, edits one AmbOS_Testauswahl_Krit rule of a project: when the answer
 * value to an item of a test in one session type is met, a second test is added for a session type
 * and role. jbInit places seven label-and-field rows through setZeile and calls init. init fills
 * the combo boxes with names from smallTableDict and, for a stored rule, selects the names
 * matching its numbers. Saving reverses that mapping, writes the rule by insert or update, closes
 * the dialog and makes the parent list reload.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Testauswahl_Krit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Edits one criterion of a project (AMBOS_TESTAUSWAHL_KRET) that inserts a questionnaire into a
 * test plan when a questionnaire answer matches: in sessions of type A, test T, item I with the
 * answer value V, then test X goes into the plan of role R in sessions of type B. With readOnly
 * the criterion is only shown. A criterion without an ID is new.
 */
public class AmbOS_InsertTestUeberTestAntwortEditDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private TherOS_JComboBox jComboBoxBeiSitzTyp = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldItemNr = new TherOS_JTextfield(6);
  private TherOS_JTextfield jTextFieldAntwort = new TherOS_JTextfield(10);
  private TherOS_JComboBox jComboBoxTest2Insert = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxInSitzTyp = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxBearb = new TherOS_JComboBox();
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private AmbOS_Dialog parenDialog;
  private AmbOS_Testauswahl_Krit objekt;
  private AmbOS_Projekt projekt;
  /**
   * When true every input is disabled and the save button is never added, so only Schliessen
   * remains.
   */
  private boolean readOnly;

  public AmbOS_InsertTestUeberTestAntwortEditDlg(AmbOS_Dialog parent, AmbOS_Testauswahl_Krit objekt,
                                                 AmbOS_Projekt projekt, boolean readOnly) {
    super(parent, "", true);
    parenDialog = parent;
    this.objekt = objekt;
    this.projekt = projekt;
    this.readOnly = readOnly;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(640, 450));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Einfügen von Test über Fragebogen-Ergebnisse: " + projekt.getProjekt_bez());
    // Rows are 40 pixels apart starting at y 20, so the seventh row sits at 260 and the check box
    // follows at 300.
    setZeile(cp, jLabel1, "Wenn bei Sitzungstyp:", jComboBoxBeiSitzTyp, 20);
    setZeile(cp, jLabel2, "beim Test:", jComboBoxTest, 60);
    setZeile(cp, jLabel3, "das Item-Nr.:", jTextFieldItemNr, 100);
    // Must come after setZeile, which gives every field a width of 350; these two number fields
    // are narrowed to 100.
    jTextFieldItemNr.setSize(100, 30);
    setZeile(cp, jLabel4, "die Antwort (Skalenwert):", jTextFieldAntwort, 140);
    jTextFieldAntwort.setSize(100, 30);
    setZeile(cp, jLabel5, "dann wird Test eingefügt:", jComboBoxTest2Insert, 180);
    setZeile(cp, jLabel6, "bei Sitzungstyp:", jComboBoxInSitzTyp, 220);
    setZeile(cp, jLabel7, "und bei Bearbeiter:", jComboBoxBearb, 260);
    jCheckBoxAktiv.setText("Ist aktiv");
    jCheckBoxAktiv.setBounds(new Rectangle(20, 300, 200, 25));
    cp.add(jCheckBoxAktiv, null);
    jButtonSpeichern.setBounds(new Rectangle(20, 350, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(400, 350, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    if (!readOnly)
      cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  /**
   * Places one label at x 20 and its input at x 250 on the same y, both 30 high, and disables the
   * input when readOnly. It reads the readOnly field, so the constructor must set that field
   * before jbInit runs.
   */
  private void setZeile(TherOS_JPanel cp, JLabel label, String text, java.awt.Component feld, int y) {
    label.setText(text);
    label.setBounds(new Rectangle(20, y, 220, 30));
    label.setFont(new Font("Dialog", 1, 14));
    feld.setBounds(new Rectangle(250, y, 350, 30));
    feld.setEnabled(!readOnly);
    cp.add(label, null);
    cp.add(feld, null);
  }

  void init() {
    Vector sitzTypNamen = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();
    Vector testNamen = AmbOS_Session.smallTableDict.getTestNamenVec();
    Vector rollenNamen = AmbOS_Session.smallTableDict.getRolleNamenVec();
    // Both session type combos and both test combos get the same name lists in the same order, so
    // either combo of a pair can hold any name.
    for (int i = 0; i < sitzTypNamen.size(); i++) {
      jComboBoxBeiSitzTyp.addItem(sitzTypNamen.elementAt(i));
      jComboBoxInSitzTyp.addItem(sitzTypNamen.elementAt(i));
    }
    for (int i = 0; i < testNamen.size(); i++) {
      jComboBoxTest.addItem(testNamen.elementAt(i));
      jComboBoxTest2Insert.addItem(testNamen.elementAt(i));
    }
    for (int i = 0; i < rollenNamen.size(); i++)
      jComboBoxBearb.addItem(rollenNamen.elementAt(i));
    // The active state is shown for new rules as well, using whatever istAktiv returns for the
    // given object.
    jCheckBoxAktiv.setEnabled(!readOnly);
    jCheckBoxAktiv.setSelected(objekt.istAktiv());
    // An id of 0 marks a new rule: nothing is selected from it, and the item and answer fields
    // stay empty. For a stored rule each number is turned into its name through smallTableDict and
    // selected in its combo box.
    if (objekt.getId() != 0) {
      jComboBoxBeiSitzTyp.setSelectedItem(AmbOS_Session.smallTableDict.getSitzungsTypName(Integer.valueOf(objekt.getBeiSitzTyp())));
      jComboBoxTest.setSelectedItem(AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(objekt.getTestauswahlTest())));
      jTextFieldItemNr.setText("" + objekt.getItemNr());
      jTextFieldAntwort.setText("" + objekt.getAntwortValue());
      jComboBoxTest2Insert.setSelectedItem(AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(objekt.getTest2Insert())));
      jComboBoxInSitzTyp.setSelectedItem(AmbOS_Session.smallTableDict.getSitzungsTypName(Integer.valueOf(objekt.getInSitzTyp())));
      jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(objekt.getBeiBearbeiter())));
    }
  }

  /**
   * A new criterion gets the highest ID plus one. The list is read again afterwards.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    String beiSitzTyp = (String) jComboBoxBeiSitzTyp.getSelectedItem();
    String test = (String) jComboBoxTest.getSelectedItem();
    String test2Insert = (String) jComboBoxTest2Insert.getSelectedItem();
    String inSitzTyp = (String) jComboBoxInSitzTyp.getSelectedItem();
    String bearb = (String) jComboBoxBearb.getSelectedItem();
    // A combo without items returns null, so an empty lookup list blocks saving here.
    if (beiSitzTyp == null || test == null || test2Insert == null || inSitzTyp == null || bearb == null) {
      JOptionPane.showMessageDialog(this, "Bitte alle Felder ausfüllen!");
      return;
    }
    int itemNr;
    double antwort;
    // Item and answer are parsed together, and one failure rejects both. The answer accepts a
    // decimal comma: "2,5" becomes "2.5" and then 2.5, while the item must be a whole number such
    // as 7.
    try {
      itemNr = Integer.parseInt(jTextFieldItemNr.getText().trim());
      antwort = Double.parseDouble(jTextFieldAntwort.getText().trim().replace(',', '.'));
    }
    catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "Bitte geben Sie für Item-Nr. und Antwort Zahlen ein!", "Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Each chosen name is mapped back to its number through the same smallTableDict that supplied
    // the combo lists.
    objekt.setBeiSitzTyp(AmbOS_Session.smallTableDict.getSitzungsTypNr(beiSitzTyp).intValue());
    objekt.setTestauswahlTest(AmbOS_Session.smallTableDict.getTestNr(test).intValue());
    objekt.setItemNr(itemNr);
    objekt.setAntwortValue(antwort);
    objekt.setTest2Insert(AmbOS_Session.smallTableDict.getTestNr(test2Insert).intValue());
    objekt.setInSitzTyp(AmbOS_Session.smallTableDict.getSitzungsTypNr(inSitzTyp).intValue());
    objekt.setBeiBearbeiter(AmbOS_Session.smallTableDict.getRollenNr(bearb).intValue());
    // Active is stored as "J" or "N".
    objekt.setAktiv(jCheckBoxAktiv.isSelected() ? "J" : "N");
    // The rule is tied to the dialog's project on every save, for new and stored rules alike.
    objekt.beiProjektId = projekt.getP_no();
    boolean ok;
    // A new rule gets the highest stored ID plus one; for example, 41 gives 42. If the insert
    // fails the id goes back to 0, so a second save still takes the insert path.
    if (objekt.getId() == 0) {
      objekt.id = session.ds.getMaxValue(AmbOS_Testauswahl_Krit.tableName, "ID", session).intValue() + 1;
      ok = objekt.executeInsertCmd(session);
      if (!ok)
        objekt.id = 0;
    }
    else
      ok = session.ds.executeUpdateCommand(objekt.getUpdateCmd(), session);
    // On failure the dialog stays open with the inputs kept.
    if (!ok) {
      JOptionPane.showMessageDialog(this, "Das Kriterium konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    disposeZpt();
    // Only a parent of type AmbOS_InsertTestUeberTestAntwortDlg is refreshed, through its init,
    // after this dialog is disposed.
    if (parenDialog instanceof AmbOS_InsertTestUeberTestAntwortDlg)
      ((AmbOS_InsertTestUeberTestAntwortDlg) parenDialog).init();
  }
}
