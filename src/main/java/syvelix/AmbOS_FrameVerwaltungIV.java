package syvelix;

import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Session;

/**
 * Hauptfenster der IV-Verwaltung (IVOS-VERWALTUNG): ein Casemanager meldet sich ueber
 * AmbOS_IV_Loginmaske an; die Knoepfe oeffnen die Masken der Integrierten Versorgung.
 */
public class AmbOS_FrameVerwaltungIV extends AmbOS_MainFrame {
  private TherOS_JPanel cp = new TherOS_JPanel();

  public AmbOS_FrameVerwaltungIV(AmbOS_Session session) {
    setSession(session);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    anlegen(cp, "IVOS-Verwaltung", getSession().getPROGRAMM_NAME() + "-Verwaltung: Integrierte Versorgung");
    knopf(cp, "Casemanager", 0, 0, e -> zeigen(new AmbOS_CasemanagerListDlg(this)));
    knopf(cp, "IVOS-Info", 0, 1, e -> zeigen(new AmbOS_IV_InfoDlg(this, "", true)));
    knopf(cp, "Versionsinfo", 0, 2, e -> zeigen(new AmbOS_VersionsinfoIVOS(this, "", true)));
    knopf(cp, "Projekte", 0, 3, e -> zeigen(new AmbOS_ProjektSuchenDlg(this, "", true)));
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
