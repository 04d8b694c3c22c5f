package TherOS_Utils;

import java.awt.Desktop;
import java.io.File;

/** Uebergibt eine Datei (PDF, HTML) dem Anzeigeprogramm des Desktops. */
public class TherOS_BrowserLaunch {

  public static void open(String fileName) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
        Desktop.getDesktop().open(new File(fileName));
      } else {
        new ProcessBuilder("xdg-open", fileName).start();
      }
    } catch (Exception e) {
      System.out.println("Datei kann nicht angezeigt werden: " + fileName + " " + e.getMessage());
    }
  }
}
