/*
 * Creates one research project. init fills the leader combo with the therapists active as
 * researcher or project manager and keeps them, in the same order, in forscherVector. Saving
 * builds an AmbOS_Projekt from the form, numbers it one above the highest PROJEKT_NR and inserts
 * it through session.ds. When the parent is the project search, that search is then run again.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Projekt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Creates a new research project (PROJEKT) with name, leader and flags. After the insert the
 * project search of the parent dialog is run again.
 */
public class AmbOS_Neues_Projekt extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JTextfield jTextFieldProjName = new TherOS_JTextfield(64);
  private TherOS_JComboBox jComboBoxPLeiter = new TherOS_JComboBox();
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxMsgAllFlag = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxDefault = new TherOS_JCheckBox();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Kept so a successful save can rerun the search of an AmbOS_ProjektSuchenDlg parent.
   */
  private AmbOS_Dialog parenDialog;
  /**
   * The therapists offered as leader, in the order of the combo box.
   */
  private Vector<AmbOS_Dienstleister> forscherVector = new Vector<AmbOS_Dienstleister>();

  public AmbOS_Neues_Projekt(AmbOS_Dialog parent) {
    super(parent, "", true);
    parenDialog = parent;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(600, 330));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Neues Forschungsprojekt");
    jLabel1.setText("Projektname *");
    jLabel1.setBounds(new Rectangle(20, 20, 130, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jTextFieldProjName.setBounds(new Rectangle(160, 20, 400, 30));
    jLabel2.setText("Projektleiter:");
    jLabel2.setBounds(new Rectangle(20, 65, 130, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jComboBoxPLeiter.setBounds(new Rectangle(160, 65, 400, 30));
    jCheckBoxAktiv.setText("Aktiv");
    jCheckBoxAktiv.setBounds(new Rectangle(20, 110, 300, 25));
    // A new project starts active.
    jCheckBoxAktiv.setSelected(true);
    jCheckBoxMsgAllFlag.setText("Nachricht bei allen Sitzungstypen");
    jCheckBoxMsgAllFlag.setBounds(new Rectangle(20, 140, 350, 25));
    jCheckBoxDefault.setText("Voreingestellt");
    jCheckBoxDefault.setBounds(new Rectangle(20, 170, 300, 25));
    jButtonSpeichern.setBounds(new Rectangle(20, 225, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(360, 225, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jTextFieldProjName, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxPLeiter, null);
    cp.add(jCheckBoxAktiv, null);
    cp.add(jCheckBoxMsgAllFlag, null);
    cp.add(jCheckBoxDefault, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  /**
   * Leaders are the therapists active as FORSCHER or PROJEKTVERWALTER, as in the project dialog.
   */
  void init() {
    // All therapists ordered by name, so the combo lists the leaders alphabetically.
    Vector dienstVector = new AmbOS_DataSource(session, "THERAPEUT", "*", "", "order by name").getObjectArray();
    for (int i = 0; i < dienstVector.size(); i++) {
      AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) dienstVector.elementAt(i);
      // A therapist active in both roles is added once, since the second check runs only when the
      // first fails.
      if (therapeut.isAktiveAls(session, "FORSCHER") || therapeut.isAktiveAls(session, "PROJEKTVERWALTER")) {
        jComboBoxPLeiter.addItem(therapeut.getNameVoname());
        forscherVector.add(therapeut);
      }
    }
  }

  /**
   * The new project number is the highest PROJEKT_NR plus one. Flags are stored as "1" and "0".
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    String name = jTextFieldProjName.getText().trim();
    if (name.equals("")) {
      JOptionPane.showMessageDialog(this, "Pflichtfeld Projekt-Name");
      return;
    }
    AmbOS_Projekt projekt = new AmbOS_Projekt();
    projekt.setProjekt_bez(name);
    // The selected index is also the position in forscherVector; it is -1 when nothing is
    // selected, e.g. when no therapist qualifies, and the leader is then not set here.
    int index = jComboBoxPLeiter.getSelectedIndex();
    if (index != -1)
      projekt.setProjektLeiter_Nr(forscherVector.elementAt(index).getTherapeut_nr());
    projekt.setAktiv(jCheckBoxAktiv.isSelected() ? "1" : "0");
    projekt.setMsg_flag_all(jCheckBoxMsgAllFlag.isSelected() ? "1" : "0");
    projekt.setDefaultProjekt(jCheckBoxDefault.isSelected() ? "1" : "0");
    // In the IV programs the search lists only IV projects, so a project made there is one.
    if (session.istIvos())
      projekt.ivProjekt = "J";
    // The change date is the moment of saving.
    projekt.setAenderungsdatum(new Date());
    Long pno = session.ds.getMaxValue("PROJEKT", "PROJEKT_NR", session);
    // E.g. a highest PROJEKT_NR of 7 gives 8.
    projekt.setP_no(pno.intValue() + 1);
    // On failure the dialog stays open with the input.
    if (!session.ds.executeCommand(projekt.getInsertCmd(), session)) {
      JOptionPane.showMessageDialog(this, "Das Projekt konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    disposeZpt();
    // The search runs after the dialog closes, so its result list includes the new project.
    if (parenDialog instanceof AmbOS_ProjektSuchenDlg)
      ((AmbOS_ProjektSuchenDlg) parenDialog).suchen();
  }
}
