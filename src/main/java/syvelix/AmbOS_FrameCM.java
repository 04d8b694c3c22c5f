package syvelix;

import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Session;

/**
 * Hauptfenster des Casemanagers (CASEMANAGER, Datenbank aus ambos_cm.ini): nach der Anmeldung
 * ueber AmbOS_LoginmaskeCaseManager oeffnen die Knoepfe die Masken, die sich nach
 * session.istCaseManager() richten.
 */
public class AmbOS_FrameCM extends AmbOS_MainFrame {
  private TherOS_JPanel cp = new TherOS_JPanel();

  public AmbOS_FrameCM(AmbOS_Session session) {
    setSession(session);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    anlegen(cp, "AmbOS-Casemanager", "Casemanager");
    // die Nachrichten an den Casemanager tragen die Empfaenger-Nr. 0 (AmbOS_Dialog.sendNachrichtAnCM)
    knopf(cp, "Nachrichten", 0, 0, e -> zeigen(new AmbOS_NachrichtenDlg(this, "", new AmbOS_Dienstleister())));
    knopf(cp, "Projekte", 0, 1, e -> zeigen(new AmbOS_ProjektSuchenDlg(this, "", true)));
    knopf(cp, "Fragebögen", 0, 2, e -> zeigen(new AmbOS_FboegenDlg(this, "", true)));
    knopf(cp, "Sitzungstypen", 0, 3, e -> zeigen(new AmbOS_SitzungstypSuchen(this, "", true)));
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
