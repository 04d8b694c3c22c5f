package syvelix;

import TherOS_Utils.TherOS_JButtonExit;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Hauptfenster des Behandlungsablaufs (BEHANDLUNGSABLAUF): nach der Anmeldung ueber
 * AmbOS_LoginmaskeBehandlung sucht man den Patienten, dessen Akte den Ablauf fuehrt.
 */
public class AmbOS_FrameBehandlungsablauf extends AmbOS_MainFrame {
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabelTitel = new JLabel();
  private JLabel jLabelRolle = new JLabel();
  private boolean dienst;

  public AmbOS_FrameBehandlungsablauf(boolean dienst, AmbOS_Session session) {
    this.dienst = dienst;
    setSession(session);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("AmbOS-Behandlungsablauf");
    cp.setLayout(null);
    setContentPane(cp);
    jLabelTitel.setText("Behandlungsablauf");
    jLabelTitel.setBounds(new Rectangle(40, 0, 940, 45));
    jLabelTitel.setFont(new java.awt.Font("Dialog", 1, 36));
    jLabelTitel.setForeground(Color.blue);
    jLabelRolle.setBounds(new Rectangle(40, 45, 600, 30));
    jLabelRolle.setFont(new java.awt.Font("Dialog", 1, 20));
    jLabelDatumZeit.setBounds(new Rectangle(40, 80, 600, 30));
    jLabelDatumZeit.setFont(new java.awt.Font("Dialog", 1, 18));
    jLabelDatumZeit.setForeground(Color.blue);
    cp.add(jLabelTitel, null);
    cp.add(jLabelRolle, null);
    cp.add(jLabelDatumZeit, null);
    knopf(cp, "Patient bearbeiten", 0, 0, e -> bearbeiten());
    TherOS_JButtonExit jButtonExit = new TherOS_JButtonExit();
    jButtonExit.setBounds(new Rectangle(40, 515, 298, 45));
    jButtonExit.addActionListener(e -> fileExit_ActionPerformed());
    cp.add(jButtonExit, null);
  }

  /** Patienten suchen; die Akte, die von hier geoeffnet wird, fuehrt den Behandlungsablauf */
  public void bearbeiten() {
    zeigen(new AmbOS_Patient_Suchen(this, "", true));
  }

  @Override
  public void setMenuActive() {
    jLabelRolle.setText(getSession().getDienstleisterRolle());
    knoepfeFreigeben();
  }

  @Override
  public void login() {
    zeigen(new AmbOS_LoginmaskeBehandlung(this, "", dienst));
  }
}
