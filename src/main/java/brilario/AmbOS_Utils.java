package brilario;

import TherOS_Utils.TherOS_IniFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AmbOS_Utils {

  /**
   * Oeffnet die Sitzung auf der Datenbank der ini-Datei (im Programmverzeichnis, sonst im
   * Klassenpfad). Hat sie mehrere Abschnitte, waehlt der Nutzer einen.
   */
  public static AmbOS_Session createSession(String iniName) {
    Hashtable sectionTable = null;
    try {
      sectionTable = new TherOS_IniFile(AmbOS_Session.programm_home_dir + iniName).getSections();
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }
    if (sectionTable == null || sectionTable.size() == 0) {
      JOptionPane.showMessageDialog(null, "Datenbank-Konfigurationsdatei nicht gefunden!");
      System.exit(1);
    }
    Vector sectionKeys = new Vector();
    for (Enumeration keys = sectionTable.keys(); keys.hasMoreElements();) {
      sectionKeys.add(keys.nextElement());
    }
    Object selectedValue = sectionKeys.elementAt(0);
    if (sectionKeys.size() > 1) {
      selectedValue = JOptionPane.showInputDialog(null, "Auswählen", "Datenbank", JOptionPane.QUESTION_MESSAGE,
          null, sectionKeys.toArray(), sectionKeys.elementAt(0));
      if (selectedValue == null) {
        System.exit(1);
      }
    }
    return new AmbOS_Session((Hashtable) sectionTable.get(selectedValue), false);
  }

  // --- P: Patient (issue 4) ---
}
