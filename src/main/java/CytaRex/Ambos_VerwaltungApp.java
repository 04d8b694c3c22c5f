/*
 * Launches one of several applications chosen by name, or prints version information. main picks
 * the name from the first argument, or, when there are no arguments, from the default VERWALTUNG
 * plus a dialog choosing between the ambos.ini database and the embedded Java-DB. It then sets the
 * cross-platform look and feel and calls the constructor. The constructor builds the session the
 * named frame needs, centres some frames, shows the frame and calls login. An unknown name ends
 * the process with status 1.
 */
package CytaRex;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import syvelix.AmbOS_FrameBehandlungsablauf;
import syvelix.AmbOS_FrameCM;
import syvelix.AmbOS_FrameDienstleister;
import syvelix.AmbOS_FrameVerwaltung;
import syvelix.AmbOS_FrameVerwaltungIV;
import syvelix.AmbOS_MainFrameDienstleisterIV;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Ambos_VerwaltungApp {

  private AmbOS_Session session = null;

  /**
   * Nimmt als Parameter die App die man starten will DieStandard-App ist die Verwaltung bei
   * VERSION werden die Versionsnummern ausgegeben
   *
   * @param app_Name
   *          Name der zu startenden App
   * @param mitJavaDB
   *          true, wenn die Java-DB statt der ambos.ini-Datenbank benutzt wird
   */
  public Ambos_VerwaltungApp(String app_Name, boolean mitJavaDB) {
    // Only the VERSION check ignores case; every other name must match exactly in upper case. A
    // null name would throw here, but main never passes one.
    if (app_Name.toUpperCase().equals("VERSION")) {
      // Hier soll die aktuelle Version ausgegeben werden
      try {
        Properties p = new Properties();
        // Reads aktuelleVersion.ini from the class path as UTF-8. If the resource is missing, the
        // null stream makes the reader constructor throw, and the catch below prints the not-found
        // message.
        try (InputStreamReader in = new InputStreamReader(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"),"UTF-8")) {
          p.load(in);
        }
        // A key missing from the file is printed as "null" rather than failing.
        String ambosVer = p.getProperty("Ambos");
        System.out.println("Ambos-Version: " + ambosVer);
        String testbaumVer = p.getProperty("TestPerformer");
        System.out.println("Performer-Version: " + testbaumVer);
        String graficsVer = p.getProperty("Graphics");
        System.out.println("Grafikmaske-Version: " + graficsVer);
        String researchVer = p.getProperty("Research");
        System.out.println("Forschermaske-Version: " + researchVer);
        String update = p.getProperty("Update");
        System.out.println("Update-Info: " + update);
      } catch (Exception e) {
        System.out.println("Version-Info nicht gefunden");
      }
      return;
    } else if (app_Name.equals("CASEMANAGER")) {
      // CASEMANAGER uses its own ambos_cm.ini, ignores the Java-DB choice and skips checkLicences,
      // unlike the other applications.
      session = AmbOS_Utils.createSession("ambos_cm.ini");
      session.setAppName(app_Name);
      session.loadData();
      AmbOS_FrameCM frame = new AmbOS_FrameCM(session);
      if (frame != null) {
        // Zentrieren
        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height)
          frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
          frameSize.width = screenSize.width;
        // Same centring rule as the other frames, e.g. screen 1280x1024 and frame 1000x700 give
        // (140, 162).
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
        frame.login();
      }
    } else {
      // Wenn man die Java-DB will, macht man Folgendes
      // Session mit JavaDB...
      if (mitJavaDB) {
        // Every remaining name gets its session here, before its name is checked, so an unknown
        // name still creates a session before exiting.
        session = new AmbOS_Session("Ambos_Java_DB");
      } else {
        session = AmbOS_Utils.createSession("ambos.ini");
      }
      // Each application branch sets the name, loads data and checks licences in this order before
      // building its frame.
      if (app_Name.equals("VERWALTUNG")) {
        session.setAppName(app_Name);

        session.loadData();
        session.checkLicences();
        // Verwaltungs-Maske erzeugen
        AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(session);

        // Zentrieren
        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
        Dimension dialogSize = frame.getSize();
        if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;
        frame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

        frame.setVisible(true);
        frame.login();
      }

      else if (app_Name.equals("DIENSTLEISTER")) {
        session.setAppName(app_Name);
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
        frame.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

        frame.setVisible(true);
        frame.login();
      }

      else if (app_Name.equals("BEHANDLUNGSABLAUF")) {
        session.setAppName(app_Name);
        session.loadData();
        session.checkLicences();

        AmbOS_FrameBehandlungsablauf frame = new AmbOS_FrameBehandlungsablauf(false, session);
        if (frame != null) {
          frame.setVisible(true);
          frame.login();
        }
      } else if (app_Name.equals("IVOS-VERWALTUNG")) {
        session.setAppName(app_Name);
        session.loadData();
        session.checkLicences();

        AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(session);
        if (frame != null) {
          frame.setVisible(true);
          frame.login();
        }
      } else if (app_Name.equals("IVOS-DIENSTLEISTER")) {
        session.setAppName(app_Name);
        session.loadData();
        session.checkLicences();
        AmbOS_MainFrameDienstleisterIV frame = new AmbOS_MainFrameDienstleisterIV(session);
        if (frame != null) {
          frame.setVisible(true);
          frame.login();
        }
      } else {
        // Any name not listed above, including a lower-case spelling, exits with status 1 and
        // shows nothing.
        System.exit(1);
      }
    }
  }

  public static void main(String[] args) {

    // Defaults used when no argument is given; with arguments, the database dialog is skipped and
    // ambos.ini is used.
    String app_Name = "VERWALTUNG";
    boolean mitJavaDB = false;

    // With no arguments the application stays VERWALTUNG; the user only picks the database. Both
    // dialogs appear before the look and feel is set below.
    if (args.length == 0) {
      JOptionPane
          .showMessageDialog(
              null,
              "Sie haben ohne Parameter aufgerufen!\nAuf ist mit Parameter:\nVERWALTUNG\nDIENSTLEISTER\nBEHANDLUNGSABLAUF\nIVOS-VERWALTUNG\nIVOS-DIENSTLEISTER\nCASEMANAGER\nm\u00f6glich!");
      Object[] possibleValues = { "PostgreSQL", "Java-DB" };
      int selectedValue = JOptionPane.showOptionDialog(null, "Wie geht es weiter?", "Datenbank",
          JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
      // showOptionDialog returns the index of the chosen value (0 PostgreSQL, 1 Java-DB) or -1
      // when the dialog is closed; closing keeps the ambos.ini default.
      if (selectedValue == -1) {
        // Dialog geschlossen: Voreinstellung bleibt
      } else if (selectedValue == 1) {
        mitJavaDB = true;
      } else {
        mitJavaDB = false;
      }
    } else {
      // Only the first argument is used; further arguments are ignored.
      app_Name = args[0];
    }

    try {
      // A failure to set the look and feel is only printed; startup continues with the default
      // look.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      UIManager.put("OptionPane.background", new Color(139, 197, 255));
      UIManager.put("Panel.background", new Color(139, 197, 255));
    } catch (Exception e) {
      e.printStackTrace();
    }

    new Ambos_VerwaltungApp(app_Name, mitJavaDB);
  }

}
