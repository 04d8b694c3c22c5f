package syvelix;

import brilario.AmbOS_Session;

/**
 * Hauptfenster der IV-Dienstleister (IVOS-DIENSTLEISTER): das Dienstleister-Fenster mit seiner
 * Anmeldung; die Masken richten sich ueber session.istIvos() nach der Integrierten Versorgung.
 */
public class AmbOS_MainFrameDienstleisterIV extends AmbOS_FrameDienstleister {

  public AmbOS_MainFrameDienstleisterIV(AmbOS_Session session) {
    super(session);
    setTitle("IVOS-Dienstleister");
  }
}
