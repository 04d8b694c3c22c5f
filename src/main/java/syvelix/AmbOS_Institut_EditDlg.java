/*
 * Edits the institute record in one session's database: the name fields, file names, purpose text
 * and the head chosen from all Dienstleister. The protected constructor sets the session before
 * jbInit, because jbInit loads the institute object and the Dienstleister list from getSession().
 * The public constructor uses the parent's session. jbInit fills and places the fields, and
 * speichern writes them back and runs the update, closing the dialog only when the update
 * succeeds.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Institut;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Die Daten des Instituts (AMBOS_INSTITUT), darunter der Institutsleiter, der Hauptverwalter.
 * Die Verwaltungs-Anmeldung oeffnet sie, solange keiner eingetragen ist.
 */
public class AmbOS_Institut_EditDlg extends AmbOS_Dialog {
  private AmbOS_Institut institut;
  private Vector dienstleisterVec;
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(100);
  private TherOS_JTextfield jTextFieldVollName = new TherOS_JTextfield(250);
  private TherOS_JTextfield jTextFieldIvProjekt = new TherOS_JTextfield(50);
  private TherOS_JTextfield jTextFieldCmEMail = new TherOS_JTextfield(100);
  private TherOS_JComboBox jComboBoxLeiter = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldLogo = new TherOS_JTextfield(250);
  private TherOS_JTextfield jTextFieldUnterschrift = new TherOS_JTextfield(250);
  private TherOS_JTextfield jTextFieldZweck = new TherOS_JTextfield(100);
  TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();

  public AmbOS_Institut_EditDlg(AmbOS_Dialog parent) {
    this(parent, parent.getSession());
  }

  /** die Daten des Instituts in der Datenbank der Session */
  protected AmbOS_Institut_EditDlg(AmbOS_Dialog parent, AmbOS_Session session) {
    super(parent, "", true);
    // Must come before jbInit, which reads everything through getSession().
    setSession(session);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("Institut: " + getSession().getINSTITUT_NAME());
    setSize(new Dimension(640, 500));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    institut = getSession().getInstitutObjekt();
    dienstleisterVec = getSession().getAlleDienstleister();
    // Index 0 is the "-keiner-" entry, so the Dienstleister at vector index i sits at combo index
    // i + 1; speichern relies on this offset.
    jComboBoxLeiter.addItem("-keiner-");
    for (int i = 0; i < dienstleisterVec.size(); i++) {
      AmbOS_Dienstleister di = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
      jComboBoxLeiter.addItem(di.getNameVoname());
      // Selects the Dienstleister whose number equals institutManagerNr.
      if (di.getTherapeut_nr() == institut.institutManagerNr) {
        jComboBoxLeiter.setSelectedIndex(i + 1);
      }
    }
    jTextFieldName.setText(institut.institutName);
    jTextFieldVollName.setText(institut.institutVollName);
    jTextFieldIvProjekt.setText(institut.ivProjekID);
    jTextFieldCmEMail.setText(institut.caseManagerEMail);
    jTextFieldLogo.setText(institut.bfLogoDatei);
    jTextFieldUnterschrift.setText(institut.unterschriftDatei);
    jTextFieldZweck.setText(institut.verwendungsZweck);
    // Each pair holds a label text and its component. Row i is placed at y = 25 + i * 40, so the
    // eighth row lands at 305, above the buttons at 400.
    Object[][] felder = { { "Kurzname:", jTextFieldName }, { "Name:", jTextFieldVollName },
        { "Institutsleiter:", jComboBoxLeiter }, { "IV-Projekt-ID:", jTextFieldIvProjekt },
        { "E-Mail Casemanager:", jTextFieldCmEMail }, { "Logo-Datei:", jTextFieldLogo },
        { "Unterschrift-Datei:", jTextFieldUnterschrift }, { "Verwendungszweck:", jTextFieldZweck } };
    for (int i = 0; i < felder.length; i++) {
      JLabel label = new JLabel((String) felder[i][0]);
      label.setBounds(new Rectangle(25, 25 + i * 40, 170, 25));
      label.setFont(new java.awt.Font("Dialog", 1, 14));
      ((java.awt.Component) felder[i][1]).setBounds(new Rectangle(200, 25 + i * 40, 400, 25));
      cp.add(label, null);
      cp.add((java.awt.Component) felder[i][1], null);
    }
    jButtonSpeichern.setBounds(new Rectangle(25, 400, 165, 40));
    jButtonSpeichern.addActionListener(e -> speichern());
    TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
    jButtonBack.setBounds(new Rectangle(435, 400, 165, 40));
    jButtonBack.addActionListener(e -> disposeZpt());
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonBack, null);
  }

  void speichern() {
    int leiter = jComboBoxLeiter.getSelectedIndex();
    // Reverses the combo offset: index 3 takes vector element 2, and index 0 ("-keiner-") stores
    // 0.
    institut.institutManagerNr = leiter > 0 ? ((AmbOS_Dienstleister) dienstleisterVec.elementAt(leiter - 1)).getTherapeut_nr() : 0;
    // Every text field is trimmed before it is stored.
    institut.institutName = jTextFieldName.getText().trim();
    institut.institutVollName = jTextFieldVollName.getText().trim();
    institut.ivProjekID = jTextFieldIvProjekt.getText().trim();
    institut.caseManagerEMail = jTextFieldCmEMail.getText().trim();
    institut.bfLogoDatei = jTextFieldLogo.getText().trim();
    institut.unterschriftDatei = jTextFieldUnterschrift.getText().trim();
    institut.verwendungsZweck = jTextFieldZweck.getText().trim();
    // On failure the session's error text is shown and the dialog stays open; the institut object
    // already holds the edited values.
    if (!getSession().ds.executeCommand(institut.getUpdateCmd(), getSession())) {
      JOptionPane.showMessageDialog(this, getSession().getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
      return;
    }
    disposeZpt();
  }
}
