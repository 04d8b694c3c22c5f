/*
 * Starts the Dienstleister application by building a session from ambos.ini, naming it, loading
 * its data and checking licences. It then centres the frame on the screen, shows it and calls
 * login.
 */
package CytaRex;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameDienstleister;

import java.awt.Dimension;
import java.awt.Toolkit;

public class Ambos_DienstleisterApp {
  public Ambos_DienstleisterApp() {
    AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
    session.setAppName("DIENSTLEISTER");
    session.loadData();
    session.checkLicences();

    // Dienstleister-Maske erzeugen
    AmbOS_FrameDienstleister frame = new AmbOS_FrameDienstleister(session);
    // Zentrieren
    Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
    Dimension dialogSize = frame.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    // Centres by halving the free space, e.g. screen 1920x1080 and frame 800x600 give (560, 240).
    // A frame taller or wider than the screen is clamped first, so that offset becomes 0 instead
    // of negative.
    frame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    frame.setVisible(true);
    frame.login();
  }

  public static void main(String[] args) {
    new Ambos_DienstleisterApp();
  }
}
