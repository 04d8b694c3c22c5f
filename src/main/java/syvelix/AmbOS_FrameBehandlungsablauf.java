package syvelix;

import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Session;

import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Hauptfenster des Behandlungsablaufs (BEHANDLUNGSABLAUF): nach der Anmeldung ueber
 * AmbOS_LoginmaskeBehandlung sucht man den Patienten, dessen Akte den Ablauf fuehrt.
 */
public class AmbOS_FrameBehandlungsablauf extends AmbOS_MainFrame {
  private TherOS_JPanel cp = new TherOS_JPanel();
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
    anlegen(cp, "AmbOS-Behandlungsablauf", "Behandlungsablauf");
    jLabelRolle.setBounds(new Rectangle(40, 45, 600, 30));
    jLabelRolle.setFont(new java.awt.Font("Dialog", 1, 20));
    cp.add(jLabelRolle, null);
    knopf(cp, "Patient bearbeiten", 0, 0, e -> bearbeiten());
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
