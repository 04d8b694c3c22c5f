/*
 * Starts the IVOS-Dienstleister application from an ambos.ini session that is named, loaded and
 * licence-checked. It then shows the main frame centred on the screen and calls login.
 */
package CytaRex;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_MainFrameDienstleisterIV;

import java.awt.Dimension;
import java.awt.Toolkit;

public class Ambos_DienstleisterIVApp {
  public Ambos_DienstleisterIVApp() {
    AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
    session.setAppName("IVOS-DIENSTLEISTER");
    session.loadData();
    session.checkLicences();
    AmbOS_MainFrameDienstleisterIV frame = new AmbOS_MainFrameDienstleisterIV(session);
    Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
    Dimension dialogSize = frame.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    // Halves the free screen space. With the clamping above, an oversized frame is placed at 0
    // rather than at a negative coordinate; only the computed position changes, not the frame
    // size.
    frame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    frame.setVisible(true);
    frame.login();
  }

  public static void main(String[] args) {
    new Ambos_DienstleisterIVApp();
  }
}
