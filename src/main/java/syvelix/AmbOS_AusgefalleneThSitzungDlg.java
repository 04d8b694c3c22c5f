/*
 * Records that a planned session did not take place. jbInit shows the patient, the session type
 * and the planned date, plus a reason field and a billing checkbox. On saving, a new session of
 * the cancelled type is inserted for the planned date, copying client, therapist, role,
 * supervisor, project and duration from the planned one, with the reason as notes. Only a
 * successful insert removes the planned session's appointments. When billing is ticked, a message
 * then goes to the head administrator. The dialog is always created modal.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonAbbrechen;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Eine geplante Einzeltherapiesitzung hat nicht stattgefunden: der Ausfall wird als Sitzung vom
 * Typ "ausgefallene Sitzung" (bzw. "ausgef. Einzeltherapiesitzung") am geplanten Tag eingetragen,
 * auf Wunsch in Rechnung gestellt (ZUBEZAHLEN='J', Nachricht an den Hauptverwalter). Die geplante
 * Sitzung verliert ihren Termin und bleibt im Ablaufplan fuer einen neuen Termin offen.
 * Geoeffnet aus der Anmeldung der Dienstleister.
 */
public class AmbOS_AusgefalleneThSitzungDlg extends AmbOS_Dialog {

  private JLabel jLabelPatient = new JLabel();
  private JLabel jLabelSitzung = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JTextfield jTextFieldGrund = new TherOS_JTextfield(4000);
  private TherOS_JCheckBox jCheckBoxRechnung = new TherOS_JCheckBox();
  private TherOS_JButtonSpeichern jButtonAusgefallen = new TherOS_JButtonSpeichern();
  private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
  /**
   * The planned session: it supplies the labels and the copied values, and then loses its
   * appointments.
   */
  private AmbOS_Sitzung sitzung;

  public AmbOS_AusgefalleneThSitzungDlg(AmbOS_Dialog parent, String title, AmbOS_Sitzung sitzung) {
    super(parent, title, true);
    this.sitzung = sitzung;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(560, 330));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Ausgefallene Sitzung");
    jLabelPatient.setText("Patient: " + sitzung.getKlient_nameVorname(session));
    jLabelPatient.setBounds(new Rectangle(20, 15, 510, 30));
    jLabelPatient.setFont(new Font("Dialog", 1, 14));
    // Shows the planned date with time, while the billing message below uses the date only.
    jLabelSitzung.setText(sitzung.getSitzungstypName(session) + " geplant am "
                          + TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
    jLabelSitzung.setBounds(new Rectangle(20, 50, 510, 30));
    jLabelSitzung.setFont(new Font("Dialog", 1, 14));
    jLabel1.setText("Grund:");
    jLabel1.setBounds(new Rectangle(20, 95, 80, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jTextFieldGrund.setBounds(new Rectangle(100, 95, 430, 30));
    jTextFieldGrund.setFont(new Font("Dialog", 0, 14));
    jCheckBoxRechnung.setText("Ausgefallene Sitzung in Rechnung stellen");
    jCheckBoxRechnung.setBounds(new Rectangle(20, 140, 510, 30));
    jButtonAusgefallen.setText("Als ausgefallen eintragen");
    jButtonAusgefallen.setBounds(new Rectangle(20, 230, 260, 30));
    jButtonAusgefallen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonAusgefallen_actionPerformed(e);}
    });
    jButtonAbbrechen.setBounds(new Rectangle(350, 230, 180, 30));
    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    cp.add(jLabelPatient, null);
    cp.add(jLabelSitzung, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldGrund, null);
    cp.add(jCheckBoxRechnung, null);
    cp.add(jButtonAusgefallen, null);
    cp.add(jButtonAbbrechen, null);
  }

  private void jButtonAusgefallen_actionPerformed(ActionEvent e) {
    // The cancelled type is looked up by name. The second name is tried only when the first is not
    // found.
    AmbOS_Sitzungstyp ausgefSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("ausgefallene Sitzung");
    if (ausgefSitzTyp == null)
      ausgefSitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitName("ausgef. Einzeltherapiesitzung");
    // This one date is used for the new session's date, its timestamp and the billing message.
    Date datum = sitzung.getDatum_geplant();
    AmbOS_Sitzung ausfall = new AmbOS_Sitzung();
    // The new session number comes from the sequence Zpt_Sitzungen_seq before the insert command
    // is built.
    ausfall.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
    ausfall.setKlient_nr(sitzung.getKlient_nr());
    ausfall.setSitzungstyp_nr(ausgefSitzTyp.getSitzTypNr());
    ausfall.setTherapeut_nr(sitzung.getTherapeut_nr());
    // rollen_nr is read directly as a field of the planned session.
    ausfall.setRollen_nr(sitzung.rollen_nr);
    ausfall.setSupervisor_nr(sitzung.getSupervisor_nr());
    ausfall.setIvProjekID(sitzung.getIvProjekID());
    ausfall.setDatum(datum);
    ausfall.setDatum_timestamp(datum);
    ausfall.setDauer(sitzung.getDauer());
    ausfall.setMerkmal("-");
    ausfall.setNotizen(jTextFieldGrund.getText());
    // "J" marks the cancelled session as to be billed, "N" as not.
    ausfall.setZubezahlen(jCheckBoxRechnung.isSelected() ? "J" : "N");
    ausfall.setAenderungsdatum(new Date());
    // When the insert fails, the error is shown and the method returns with the dialog open. The
    // planned session keeps its appointments and no message is sent.
    if (!session.ds.executeCommand(ausfall.getInsertCmd(session), session)) {
      JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // die geplante Sitzung gibt ihren Termin frei und bleibt offen
    sitzung.deleteTermine(session);
    sitzung.terminLoeschen(session);
    if (jCheckBoxRechnung.isSelected()) {
      // The message names the logged-in therapist, not the session's therapist. The date is shown
      // as day, month and year only.
      String mailText = " Bitte diese Sitzung in Rechnung stellen\" Pat. Name: " + sitzung.getKlient_name(session) + "\n";
      mailText += " Therapeut: " + session.getLogin_therapeut().getNameVoname() + "\n";
      mailText += " Sitzungsdatum: " + TherOS_Format.dateTostringToDDMMYYYYToShow(datum) + "\n";
      mailText += " Sitzungstyp: " + ausgefSitzTyp.getName() + "\n";
      // The head administrator is the recipient and the logged-in therapist is the sender.
      sendNachricht("Ausgef. Sitzung in Rechnung", session.getHAUPTVERWALTER(), session.getLogin_therapeut(), mailText);
    }
    // Closes only after a successful save. Abbrechen closes without writing anything.
    disposeZpt();
  }
}
