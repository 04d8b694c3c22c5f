package syvelix;

import TherOS_Utils.TherOS_JButtonExit;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Hauptfenster der IV-Verwaltung (IVOS-VERWALTUNG): ein Casemanager meldet sich ueber
 * AmbOS_IV_Loginmaske an; die Knoepfe oeffnen die Masken der Integrierten Versorgung.
 */
public class AmbOS_FrameVerwaltungIV extends AmbOS_MainFrame {
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabelTitel = new JLabel();

  public AmbOS_FrameVerwaltungIV(AmbOS_Session session) {
    setSession(session);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("IVOS-Verwaltung");
    cp.setLayout(null);
    setContentPane(cp);
    jLabelTitel.setText(getSession().getPROGRAMM_NAME() + "-Verwaltung: Integrierte Versorgung");
    jLabelTitel.setBounds(new Rectangle(40, 0, 940, 45));
    jLabelTitel.setFont(new java.awt.Font("Dialog", 1, 36));
    jLabelTitel.setForeground(Color.blue);
    jLabelDatumZeit.setBounds(new Rectangle(40, 60, 600, 30));
    jLabelDatumZeit.setFont(new java.awt.Font("Dialog", 1, 18));
    jLabelDatumZeit.setForeground(Color.blue);
    cp.add(jLabelTitel, null);
    cp.add(jLabelDatumZeit, null);
    knopf(cp, "Casemanager", 0, 0, e -> zeigen(new AmbOS_CasemanagerListDlg(this)));
    knopf(cp, "IVOS-Info", 0, 1, e -> zeigen(new AmbOS_IV_InfoDlg(this, "", true)));
    knopf(cp, "Versionsinfo", 0, 2, e -> zeigen(new AmbOS_VersionsinfoIVOS(this, "", true)));
    TherOS_JButtonExit jButtonExit = new TherOS_JButtonExit();
    jButtonExit.setBounds(new Rectangle(40, 515, 298, 45));
    jButtonExit.addActionListener(e -> fileExit_ActionPerformed());
    cp.add(jButtonExit, null);
  }

  @Override
  public void setMenuActive() {
    knoepfeFreigeben();
  }

  /** die Anmeldemaske kehrt nur nach richtigem Namen und Kennwort zurueck (Abbrechen beendet) */
  @Override
  public void login() {
    zeigen(new AmbOS_IV_Loginmaske(this));
    setMenuActive();
  }
}
