/*
 * Starts the IVOS-Verwaltung application. main first sets the cross-platform look and feel with a
 * light blue background for panels and option panes. The constructor then builds, names, loads and
 * licence-checks an ambos.ini session, shows the frame and calls login.
 */
package CytaRex;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameVerwaltungIV;

import java.awt.Color;

import javax.swing.UIManager;

public class Ambos_Verwaltung_IV_App {
  public Ambos_Verwaltung_IV_App() {
    AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
    session.setAppName("IVOS-VERWALTUNG");
    session.loadData();
    session.checkLicences();

    AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(session);
    if (frame != null) {
      frame.setVisible(true);
      frame.login();
    }
  }

  public static void main(String[] args) {
    // This runs before any frame exists, so the UI defaults apply to every component created
    // later.
    try {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      UIManager.put("OptionPane.background", new Color(139, 197, 255));
      UIManager.put("Panel.background", new Color(139, 197, 255));

    } catch (Exception e) {
      e.printStackTrace();
    }

    new Ambos_Verwaltung_IV_App();
  }
}
