/*
 * Edits one message rule: the constructor takes an existing AmbOS_Mail_Kriterien or, when given
 * null, makes an empty one and marks it new, before jbInit lays out the form. init fills the role,
 * session type and questionnaire combos from the session's small tables and, for an existing rule,
 * shows its values. The Klartext box switches the condition fields and the message text on and off
 * through setKlartext. Saving checks the input, turns the chosen names back into numbers, writes
 * every field into the rule, inserts or updates it and, when the parent is the message system
 * list, has that list read again.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits one rule of the message system (ZPT_MAIL_KRIT, AmbOS_Mail_Kriterien): when the role
 * completes the questionnaire in a session of the type, a message goes out, either always with
 * the answers as text (Klartext) or with the mail text when the answer to the item meets the
 * criterion. Without a rule a new one is made.
 */
public class AmbOS_NachrichtenSystem_Edit extends AmbOS_Dialog {

  /**
   * Upper bound in characters on the trimmed message text; a longer text is refused on save.
   */
  private final static int MAX_LAENGE = 4000;

  private JLabel jLabelBearb = new JLabel();
  private JLabel jLabelSitzTyp = new JLabel();
  private JLabel jLabelTest = new JLabel();
  private JLabel jLabelItem = new JLabel();
  private JLabel jLabelKrit = new JLabel();
  private JLabel jLabelAntwort = new JLabel();
  private JLabel jLabelText = new JLabel();
  private JLabel jLabelDienstleister = new JLabel();
  private TherOS_JComboBox jComboBoxBearb = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxSitzTyp = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
  private TherOS_JCheckBox jCheckBoxKlartext = new TherOS_JCheckBox();
  private TherOS_JTextfield jTextFieldItemNr = new TherOS_JTextfield(6);
  private TherOS_JComboBox jComboBoxKrit = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldAntwort = new TherOS_JTextfield(10);
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextAreaMailText = new JTextArea();
  private TherOS_JCheckBox jCheckBoxAnBearbeiter = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxAnCM = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxAnAktBehandler = new TherOS_JCheckBox();
  private TherOS_JTextfield jTextFieldDienstleister = new TherOS_JTextfield(500);
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Kept so a successful save can refresh the parent; the refresh happens only when it is an
   * AmbOS_NachrichtenSystem_Dlg.
   */
  private AmbOS_Dialog parenDialog;
  private AmbOS_Mail_Kriterien mailKrit;
  /**
   * Set in the constructor before jbInit, which reads it for the title; on save it decides between
   * insert and update.
   */
  private boolean newObjekt = false;

  public AmbOS_NachrichtenSystem_Edit(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Mail_Kriterien mailKrit) {
    super(parent, title, modal);
    parenDialog = parent;
    this.mailKrit = mailKrit;
    if (mailKrit == null) {
      newObjekt = true;
      this.mailKrit = new AmbOS_Mail_Kriterien();
    }
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(680, 640));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // The title depends on newObjekt, so the constructor must set that flag before it calls
    // jbInit.
    this.setTitle(newObjekt ? "Neues Nachrichten-Kriterium" : "Nachrichten-Kriterium bearbeiten");
    setLabel(jLabelBearb, "Bearbeiter:", 20);
    jComboBoxBearb.setBounds(new Rectangle(200, 20, 440, 28));
    setLabel(jLabelSitzTyp, "Sitzungstyp:", 55);
    jComboBoxSitzTyp.setBounds(new Rectangle(200, 55, 440, 28));
    setLabel(jLabelTest, "Fragebogen:", 90);
    jComboBoxTest.setBounds(new Rectangle(200, 90, 440, 28));
    jCheckBoxKlartext.setText("Klar-Text (Antworten des Fragebogens, ohne Bedingung)");
    jCheckBoxKlartext.setBounds(new Rectangle(20, 125, 620, 25));
    // Ticking or unticking Klartext at once enables or disables the condition fields and the text.
    jCheckBoxKlartext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setKlartext();
      }
    });
    setLabel(jLabelItem, "Item Nr.:", 160);
    jTextFieldItemNr.setBounds(new Rectangle(200, 160, 80, 28));
    setLabel(jLabelKrit, "Kriterium:", 195);
    jComboBoxKrit.setBounds(new Rectangle(200, 195, 160, 28));
    // The four criteria offered; the chosen string is stored unchanged in the rule's kriterien.
    jComboBoxKrit.addItem("<");
    jComboBoxKrit.addItem("=");
    jComboBoxKrit.addItem(">");
    jComboBoxKrit.addItem("beantwortet");
    setLabel(jLabelAntwort, "Antwort (Skalenwert):", 230);
    jTextFieldAntwort.setBounds(new Rectangle(200, 230, 120, 28));
    setLabel(jLabelText, "Nachricht:", 265);
    jScrollPane1.setBounds(new Rectangle(20, 295, 620, 130));
    jTextAreaMailText.setFont(new Font("Dialog", 0, 14));
    jTextAreaMailText.setLineWrap(true);
    jTextAreaMailText.setWrapStyleWord(true);
    jScrollPane1.getViewport().add(jTextAreaMailText, null);
    jCheckBoxAnBearbeiter.setText("An den Bearbeiter");
    jCheckBoxAnBearbeiter.setBounds(new Rectangle(20, 435, 250, 25));
    jCheckBoxAnCM.setText("An den Casemanager");
    jCheckBoxAnCM.setBounds(new Rectangle(20, 462, 250, 25));
    jCheckBoxAnAktBehandler.setText("An den aktuellen Behandler");
    jCheckBoxAnAktBehandler.setBounds(new Rectangle(300, 435, 340, 25));
    setLabel(jLabelDienstleister, "An Dienstleister-Nr.:", 495);
    jTextFieldDienstleister.setBounds(new Rectangle(200, 495, 440, 28));
    // Several providers are typed as one comma-separated string, which is stored trimmed without
    // further checks.
    jTextFieldDienstleister.setToolTipText("Nummern der Dienstleister, mit Komma getrennt");
    jButtonSpeichern.setBounds(new Rectangle(20, 545, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(440, 545, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabelBearb, null);
    cp.add(jComboBoxBearb, null);
    cp.add(jLabelSitzTyp, null);
    cp.add(jComboBoxSitzTyp, null);
    cp.add(jLabelTest, null);
    cp.add(jComboBoxTest, null);
    cp.add(jCheckBoxKlartext, null);
    cp.add(jLabelItem, null);
    cp.add(jTextFieldItemNr, null);
    cp.add(jLabelKrit, null);
    cp.add(jComboBoxKrit, null);
    cp.add(jLabelAntwort, null);
    cp.add(jTextFieldAntwort, null);
    cp.add(jLabelText, null);
    cp.add(jScrollPane1, null);
    cp.add(jCheckBoxAnBearbeiter, null);
    cp.add(jCheckBoxAnCM, null);
    cp.add(jCheckBoxAnAktBehandler, null);
    cp.add(jLabelDienstleister, null);
    cp.add(jTextFieldDienstleister, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  /**
   * Puts a bold label in the left column at height y, 175 wide, so the fields start at x 200.
   */
  private void setLabel(JLabel label, String text, int y) {
    label.setText(text);
    label.setBounds(new Rectangle(20, y, 175, 28));
    label.setFont(new Font("Dialog", 1, 14));
  }

  void init() {
    // The combos are filled before any selection is made, since setSelectedItem can only pick an
    // entry already in the list.
    Vector rollenNamen = AmbOS_Session.smallTableDict.getRolleNamenVec();
    for (int i = 0; i < rollenNamen.size(); i++)
      jComboBoxBearb.addItem(rollenNamen.elementAt(i));
    Vector sitzTypNamen = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();
    for (int i = 0; i < sitzTypNamen.size(); i++)
      jComboBoxSitzTyp.addItem(sitzTypNamen.elementAt(i));
    Vector testNamen = AmbOS_Session.smallTableDict.getTestNamenVec();
    for (int i = 0; i < testNamen.size(); i++)
      jComboBoxTest.addItem(testNamen.elementAt(i));
    if (!newObjekt) {
      // The stored role, session type and questionnaire numbers are turned into names through the
      // small tables, and those names select the combo entries.
      jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(mailKrit.getRollenNr())));
      jComboBoxSitzTyp.setSelectedItem(AmbOS_Session.smallTableDict.getSitzungsTypName(Integer.valueOf(mailKrit.getSitzTypNr())));
      jComboBoxTest.setSelectedItem(AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(mailKrit.getTestNr())));
      jCheckBoxKlartext.setSelected(mailKrit.isKlartext());
      jTextFieldItemNr.setText("" + mailKrit.getItemNr());
      // A rule without criterion leaves the combo on its current entry.
      if (mailKrit.getKriterien() != null)
        jComboBoxKrit.setSelectedItem(mailKrit.getKriterien());
      jTextFieldAntwort.setText("" + mailKrit.getAntwort());
      jTextAreaMailText.setText(mailKrit.getMailText());
      jCheckBoxAnBearbeiter.setSelected(mailKrit.bekommtBearbeiterNachricht());
      jCheckBoxAnCM.setSelected(mailKrit.bekommtCMNachricht());
      jCheckBoxAnAktBehandler.setSelected(mailKrit.bekommtaktuelBehandNachricht());
      jTextFieldDienstleister.setText(mailKrit.anDienstleister);
    }
    // Runs last so the enabled state matches the loaded Klartext flag; for a new rule the box is
    // unticked and every field is enabled.
    setKlartext();
  }

  /**
   * A Klartext rule has no condition and no fixed text.
   */
  private void setKlartext() {
    // Disabled fields keep their text, but saving a Klartext rule ignores them.
    boolean bedingung = !jCheckBoxKlartext.isSelected();
    jTextFieldItemNr.setEnabled(bedingung);
    jComboBoxKrit.setEnabled(bedingung);
    jTextFieldAntwort.setEnabled(bedingung);
    jTextAreaMailText.setEnabled(bedingung);
  }

  /**
   * A new rule gets the highest ID plus one. The parent list is read again after saving.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    String bearb = (String) jComboBoxBearb.getSelectedItem();
    String sitzTyp = (String) jComboBoxSitzTyp.getSelectedItem();
    String test = (String) jComboBoxTest.getSelectedItem();
    // An empty combo yields null, e.g. when the small tables hold no roles, and the save stops
    // here.
    if (bearb == null || sitzTyp == null || test == null) {
      JOptionPane.showMessageDialog(this, "Bitte Bearbeiter, Sitzungstyp und Fragebogen auswählen!");
      return;
    }
    // These defaults are what a Klartext rule stores: item 0, answer 0, empty criterion and empty
    // text.
    int itemNr = 0;
    double antwort = 0;
    String mailText = "";
    String kriterium = "";
    if (!jCheckBoxKlartext.isSelected()) {
      try {
        itemNr = Integer.parseInt(jTextFieldItemNr.getText().trim());
        // A decimal comma is accepted: "2,5" becomes "2.5" and parses to 2.5. Both fields must
        // hold numbers for every criterion, "beantwortet" included.
        antwort = Double.parseDouble(jTextFieldAntwort.getText().trim().replace(',', '.'));
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this, "Bitte geben Sie für Item Nr. und Antwort Zahlen ein!", "Format-Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      kriterium = (String) jComboBoxKrit.getSelectedItem();
      mailText = jTextAreaMailText.getText().trim();
      // The length check uses the trimmed text, so blanks around it do not count towards the 4000.
      if (mailText.length() > MAX_LAENGE) {
        JOptionPane.showMessageDialog(this, "Die Nachricht darf höchstens " + MAX_LAENGE + " Zeichen lang sein!");
        return;
      }
    }
    // Names go back to numbers through the same small tables that filled the combos.
    mailKrit.rollenNr = AmbOS_Session.smallTableDict.getRollenNr(bearb).intValue();
    mailKrit.sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTyp).intValue();
    mailKrit.testNr = AmbOS_Session.smallTableDict.getTestNr(test).intValue();
    // Flags are stored as "J" or "N".
    mailKrit.klartext = jCheckBoxKlartext.isSelected() ? "J" : "N";
    mailKrit.itemNr = itemNr;
    mailKrit.kriterien = kriterium;
    mailKrit.antwort = antwort;
    mailKrit.mailText = mailText;
    mailKrit.anBearbeiter = jCheckBoxAnBearbeiter.isSelected() ? "J" : "N";
    mailKrit.anCM = jCheckBoxAnCM.isSelected() ? "J" : "N";
    mailKrit.anAktBehandler = jCheckBoxAnAktBehandler.isSelected() ? "J" : "N";
    mailKrit.anDienstleister = jTextFieldDienstleister.getText().trim();
    boolean ok;
    if (newObjekt) {
      // A new rule takes the highest ID plus one, e.g. a highest ID of 40 gives 41.
      mailKrit.id = session.ds.getMaxValue(AmbOS_Mail_Kriterien.tableName, "ID", session).intValue() + 1;
      ok = session.ds.executeCommand(mailKrit.getInsertCmd(), session);
    }
    else
      ok = session.ds.executeUpdateCommand(mailKrit.getUpdateCmd(), session);
    // A false result from the insert, or from executeUpdateCommand for an existing rule, keeps the
    // dialog open with the input.
    if (!ok) {
      JOptionPane.showMessageDialog(this, "Das Kriterium konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The parent list is read again only after a successful save.
    disposeZpt();
    if (parenDialog instanceof AmbOS_NachrichtenSystem_Dlg)
      ((AmbOS_NachrichtenSystem_Dlg) parenDialog).init();
  }
}
