package syvelix;

import brilario.AmbOS_Session;

/** Die Daten eines IV-Instituts, bearbeitet in dessen eigener Datenbank (Session des Instituts) */
public class AmbOS_InstitutCM_EditDlg extends AmbOS_Institut_EditDlg {

  public AmbOS_InstitutCM_EditDlg(AmbOS_Dialog parent, AmbOS_Session institutSession) {
    super(parent, institutSession);
  }
}
