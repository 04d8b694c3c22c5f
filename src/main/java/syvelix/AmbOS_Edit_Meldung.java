/*
 * Edits or creates one project message, which pairs a session type and a processing role with a
 * text. The constructor swaps a null message for a fresh object and marks it as new. jbInit then
 * places the components at fixed positions, and init fills both combo boxes from the session's
 * small-table dictionary. For an existing message, init also preselects the stored values. Saving
 * validates the input and maps the chosen names back to numbers through the same dictionary. It
 * then writes an insert or an update command, closes the dialog and, when the parent is a message
 * search dialog, refreshes that parent.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Proj_Meldung;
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
 * Edits one message of a project (ZPT_PROJ_MELDUNG): the text shown to the processing role when
 * it works on a session of the chosen type. Without a message a new one is made.
 */
public class AmbOS_Edit_Meldung extends AmbOS_Dialog {

  /**
   * Upper bound on the trimmed text length, checked before anything is written. A text of 2001
   * characters is rejected with a notice, and the dialog stays open.
   */
  private final static int MAX_LAENGE = 2000;

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private TherOS_JComboBox jComboBoxSitzTyp = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxBearb = new TherOS_JComboBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextAreaMeldung = new JTextArea();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private AmbOS_Dialog parenDialog;
  private AmbOS_Proj_Meldung meldung;
  /**
   * Set only in the constructor when no message is passed in. It picks the window title, decides
   * whether init preselects stored values, and decides whether saving inserts with a new ID or
   * updates.
   */
  private boolean newObjekt = false;
  /**
   * Copied into the message on every save, so an edited message is written back with this project
   * number as well.
   */
  private int projektNr;

  public AmbOS_Edit_Meldung(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Proj_Meldung meldung,
                            int projNr) {
    super(parent, title, modal);
    parenDialog = parent;
    projektNr = projNr;
    this.meldung = meldung;
    // A null message means creation: the empty object receives all its fields in the save handler.
    if (meldung == null) {
      newObjekt = true;
      this.meldung = new AmbOS_Proj_Meldung();
    }
    try {
      // Any exception while building is only printed, so the dialog may open partly built.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(620, 480));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout every component must get explicit bounds, or it has zero size and is not
    // shown.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle(newObjekt ? "Neue Projektmeldung" : "Projektmeldung bearbeiten");
    jLabel1.setText("Sitzungstyp:");
    jLabel1.setBounds(new Rectangle(20, 20, 120, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxSitzTyp.setBounds(new Rectangle(150, 20, 430, 30));
    jLabel2.setText("Bearbeiter:");
    jLabel2.setBounds(new Rectangle(20, 60, 120, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jComboBoxBearb.setBounds(new Rectangle(150, 60, 430, 30));
    jLabel3.setText("Meldung:");
    jLabel3.setBounds(new Rectangle(20, 100, 120, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jScrollPane1.setBounds(new Rectangle(20, 130, 560, 220));
    jTextAreaMeldung.setFont(new Font("Dialog", 0, 14));
    jTextAreaMeldung.setLineWrap(true);
    jTextAreaMeldung.setWrapStyleWord(true);
    jScrollPane1.getViewport().add(jTextAreaMeldung, null);
    jButtonSpeichern.setBounds(new Rectangle(20, 375, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(380, 375, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jComboBoxSitzTyp, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxBearb, null);
    cp.add(jLabel3, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  void init() {
    Vector sitzTypNamen = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();
    for (int i = 0; i < sitzTypNamen.size(); i++)
      jComboBoxSitzTyp.addItem(sitzTypNamen.elementAt(i));
    // Messages are for the roles that process questionnaires in a session.
    Vector rollenNamen = AmbOS_Session.smallTableDict.getRolleNamenVec();
    for (int i = 0; i < rollenNamen.size(); i++)
      jComboBoxBearb.addItem(rollenNamen.elementAt(i));
    // For a new message the text area stays empty, and the combo boxes keep whatever selection
    // adding the items gave them.
    if (!newObjekt) {
      // The stored numbers are turned into display names, and setSelectedItem matches those names
      // against the added items. The name lists and the name lookups must therefore return the
      // same strings.
      jComboBoxSitzTyp.setSelectedItem(AmbOS_Session.smallTableDict.getSitzungsTypName(
          Integer.valueOf(meldung.getSitz_typ_nr())));
      jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(meldung.getBearbeiter())));
      jTextAreaMeldung.setText(meldung.getMeldung());
    }
  }

  /**
   * A new message gets the highest ID plus one. The parent list is read again after saving.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    String sitzTypName = (String) jComboBoxSitzTyp.getSelectedItem();
    String bearbName = (String) jComboBoxBearb.getSelectedItem();
    String text = jTextAreaMeldung.getText().trim();
    // The text is already trimmed, so a message of only blanks or line breaks counts as empty.
    if (sitzTypName == null || bearbName == null || text.equals("")) {
      JOptionPane.showMessageDialog(this, "Bitte Sitzungstyp, Bearbeiter und Meldung angeben!");
      return;
    }
    if (text.length() > MAX_LAENGE) {
      JOptionPane.showMessageDialog(this, "Die Meldung darf höchstens " + MAX_LAENGE + " Zeichen lang sein!");
      return;
    }
    // The message object is changed only after both checks pass, so a rejected save leaves it as
    // it was.
    meldung.proj_no = projektNr;
    // Names go back to numbers through the same dictionary that filled the combo boxes.
    meldung.sitz_typ_nr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName).intValue();
    meldung.bearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbName).intValue();
    meldung.meldung = text;
    boolean ok;
    if (newObjekt) {
      // The ID must be set before getInsertCmd builds the command. If the highest stored ID is 41,
      // the new message gets 42.
      meldung.id = session.ds.getMaxValue(AmbOS_Proj_Meldung.tableName, "ID", session).intValue() + 1;
      ok = session.ds.executeCommand(meldung.getInsertCmd(), session);
    }
    else
      ok = session.ds.executeUpdateCommand(meldung.getUpdateCmd(), session);
    // On failure the dialog and its inputs stay, so the user can save again. For a new message, a
    // retry reads the highest ID again and overwrites the one set here.
    if (!ok) {
      JOptionPane.showMessageDialog(this, "Die Meldung konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The dialog is closed before the parent list is refreshed. Any other kind of parent is not
    // refreshed.
    disposeZpt();
    if (parenDialog instanceof AmbOS_Proj_Meldung_Suchen)
      ((AmbOS_Proj_Meldung_Suchen) parenDialog).init();
  }
}
