package TherOS_Utils;

import java.awt.Desktop;
import java.io.File;

/** Uebergibt eine Datei (PDF, HTML) dem Anzeigeprogramm des Desktops; ein Fehler geht an den Aufrufer. */
public class TherOS_BrowserLaunch {

  public static void open(String fileName) throws Exception {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
      Desktop.getDesktop().open(new File(fileName));
    } else {
      new ProcessBuilder("xdg-open", fileName).start();
    }
  }
}
