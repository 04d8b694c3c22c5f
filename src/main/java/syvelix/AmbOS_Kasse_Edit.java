/*
 * Edits an existing AmbOS_Krankenkasse or, when null is passed, creates one. The constructor
 * chooses between the two cases through newObjekt. jbInit places the fields and calls init to copy
 * the object's values into them. The save handler copies them back, inserts or updates, reloads
 * the session's small table data and runs the parent's search again.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Krankenkasse;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Edits an insurer (KRANKENKASSE). Without one a new insurer is made; its number comes from
 * Zpt_Krankenkasse_seq, as in the patient import. After saving, the search of the parent runs
 * again.
 */
public class AmbOS_Kasse_Edit extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(100);
  private TherOS_JTextfield jTextFieldIK_Nr = new TherOS_JTextfield(20);
  private TherOS_JTextfield jTextFieldKassenTyp = new TherOS_JTextfield(50);
  private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(100);
  private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(10);
  private TherOS_JTextfield jTextFieldOrt = new TherOS_JTextfield(100);
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private AmbOS_Dialog parenDialog;
  private AmbOS_Krankenkasse kasse;
  /**
   * Set only in the constructor when no insurer is given. It chooses the title and, on save, an
   * insert with a new sequence number instead of an update.
   */
  private boolean newObjekt = false;

  public AmbOS_Kasse_Edit(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Krankenkasse kasse) {
    super(parent, title, modal);
    parenDialog = parent;
    this.kasse = kasse;
    if (kasse == null) {
      newObjekt = true;
      // init then reads this new object's getters in the same way as for an existing insurer.
      this.kasse = new AmbOS_Krankenkasse();
    }
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(560, 330));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle(newObjekt ? "Neue Krankenkasse" : "Krankenkasse: " + kasse.getName());
    jLabel1.setText("Name:*");
    jLabel1.setBounds(new Rectangle(20, 20, 120, 25));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jTextFieldName.setBounds(new Rectangle(150, 20, 370, 25));
    jLabel2.setText("IK Nr.:");
    jLabel2.setBounds(new Rectangle(20, 58, 120, 25));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jTextFieldIK_Nr.setBounds(new Rectangle(150, 58, 180, 25));
    jLabel3.setText("Kassen Typ:");
    jLabel3.setBounds(new Rectangle(20, 96, 120, 25));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jTextFieldKassenTyp.setBounds(new Rectangle(150, 96, 180, 25));
    jLabel4.setText("Strasse:");
    jLabel4.setBounds(new Rectangle(20, 134, 120, 25));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jTextFieldStrasse.setBounds(new Rectangle(150, 134, 370, 25));
    jLabel5.setText("PLZ/Ort:");
    jLabel5.setBounds(new Rectangle(20, 172, 120, 25));
    jLabel5.setFont(new Font("Dialog", 1, 14));
    jTextFieldPLZ.setBounds(new Rectangle(150, 172, 80, 25));
    jTextFieldOrt.setBounds(new Rectangle(240, 172, 280, 25));
    jButtonSpeichern.setBounds(new Rectangle(20, 230, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(320, 230, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jTextFieldName, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldIK_Nr, null);
    cp.add(jLabel3, null);
    cp.add(jTextFieldKassenTyp, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldStrasse, null);
    cp.add(jLabel5, null);
    cp.add(jTextFieldPLZ, null);
    cp.add(jTextFieldOrt, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    // init runs after the fields exist so that it can set their text.
    init();
  }

  void init() {
    jTextFieldName.setText(kasse.getName());
    jTextFieldIK_Nr.setText(kasse.getIk_nr());
    jTextFieldKassenTyp.setText(kasse.getKassenTyp());
    jTextFieldStrasse.setText(kasse.strasse);
    jTextFieldPLZ.setText(kasse.plz);
    jTextFieldOrt.setText(kasse.ort);
  }

  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // Only the name is required, marked with * in its label; a name of only spaces counts as
    // empty.
    if (jTextFieldName.getText().trim().equals("")) {
      JOptionPane.showMessageDialog(this, "Pflichtfeld Name");
      return;
    }
    // Values are copied into the object before the database call, so after a failed save the
    // object holds the edited values.
    kasse.setName(jTextFieldName.getText().trim());
    kasse.setIk_nr(jTextFieldIK_Nr.getText().trim());
    kasse.kassenTyp = jTextFieldKassenTyp.getText().trim();
    kasse.strasse = jTextFieldStrasse.getText().trim();
    kasse.plz = jTextFieldPLZ.getText().trim();
    kasse.ort = jTextFieldOrt.getText().trim();
    boolean ok;
    if (newObjekt) {
      // The next value of Zpt_Krankenkasse_seq becomes the ID of the new insurer before the insert
      // command is built.
      Long kkId = session.ds.getSequenceNextValue("Zpt_Krankenkasse_seq", session);
      kasse.setID(kkId.intValue());
      ok = session.ds.executeCommand(kasse.getInsertCmd(), session);
    }
    else
      ok = session.ds.executeUpdateCommand(kasse.getUpdateCmd(), session);
    // After a failure the dialog stays open and newObjekt is unchanged, so another save inserts
    // again with a new sequence value.
    if (!ok) {
      JOptionPane.showMessageDialog(this, "Die Krankenkasse konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // "Neuer Patient" bietet die Kassen aus den kleinen Tabellen an
    session.loadSmallTableData(false);
    // The parent's search runs after dispose, and only when the parent is an AmbOS_KKasse_Suchen,
    // so that its result list is built again.
    disposeZpt();
    if (parenDialog instanceof AmbOS_KKasse_Suchen)
      ((AmbOS_KKasse_Suchen) parenDialog).suchen();
  }
}
