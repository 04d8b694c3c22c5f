/*
 * Starts the Behandlungsablauf application by building a session from ambos.ini, naming it,
 * loading its data and checking licences, then showing the frame and calling login on it.
 */
package CytaRex;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameBehandlungsablauf;

public class Ambos_BehandlungsablaufApp {

  public Ambos_BehandlungsablaufApp() {
    AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
    session.setAppName("BEHANDLUNGSABLAUF");
    session.loadData();
    session.checkLicences();

    AmbOS_FrameBehandlungsablauf frame = new AmbOS_FrameBehandlungsablauf(false, session);
    if (frame != null) {
      frame.setVisible(true);
      frame.login();
    }

  }

  public static void main(String[] args) {
    new Ambos_BehandlungsablaufApp();
  }
}
