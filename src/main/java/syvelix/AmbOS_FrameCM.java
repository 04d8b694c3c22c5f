package syvelix;

import TherOS_Utils.TherOS_JButtonExit;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Hauptfenster des Casemanagers (CASEMANAGER, Datenbank aus ambos_cm.ini): nach der Anmeldung
 * ueber AmbOS_LoginmaskeCaseManager oeffnen die Knoepfe die Masken, die sich nach
 * session.istCaseManager() richten.
 */
public class AmbOS_FrameCM extends AmbOS_MainFrame {
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabelTitel = new JLabel();

  public AmbOS_FrameCM(AmbOS_Session session) {
    setSession(session);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle("AmbOS-Casemanager");
    cp.setLayout(null);
    setContentPane(cp);
    jLabelTitel.setText("Casemanager");
    jLabelTitel.setBounds(new Rectangle(40, 0, 940, 45));
    jLabelTitel.setFont(new java.awt.Font("Dialog", 1, 36));
    jLabelTitel.setForeground(Color.blue);
    jLabelDatumZeit.setBounds(new Rectangle(40, 60, 600, 30));
    jLabelDatumZeit.setFont(new java.awt.Font("Dialog", 1, 18));
    jLabelDatumZeit.setForeground(Color.blue);
    cp.add(jLabelTitel, null);
    cp.add(jLabelDatumZeit, null);
    knopf(cp, "Nachrichten", 0, 0, e -> zeigen(new AmbOS_NachrichtenDlg(this, "", null)));
    knopf(cp, "Projekte", 0, 1, e -> zeigen(new AmbOS_ProjektSuchenDlg(this, "", true)));
    knopf(cp, "Fragebögen", 0, 2, e -> zeigen(new AmbOS_FboegenDlg(this, "", true)));
    knopf(cp, "Sitzungstypen", 0, 3, e -> zeigen(new AmbOS_SitzungstypSuchen(this, "", true)));
    TherOS_JButtonExit jButtonExit = new TherOS_JButtonExit();
    jButtonExit.setBounds(new Rectangle(40, 515, 298, 45));
    jButtonExit.addActionListener(e -> fileExit_ActionPerformed());
    cp.add(jButtonExit, null);
  }

  @Override
  public void setMenuActive() {
    knoepfeFreigeben();
  }

  @Override
  public void login() {
    zeigen(new AmbOS_LoginmaskeCaseManager(this, "", false));
  }
}
