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

  // --- P: Patient ---
  /** Familienstand zur Auswahl; gespeichert wird der erste Buchstabe */
  public static final String[] familienstandArt = { "Ledig", "Verheiratet", "Geschieden", "Witwe/Witwer" };
  /** Geschlecht zur Auswahl; gespeichert wird der erste Buchstabe (W, M, D) */
  public static final String[] sexArt = { "Weiblich", "Männlich", "Divers" };

  /** das laufende Quartal im Format QJJJJ, z.B. "42026" */
  public static String getCurrentQuartal() {
    return TherOS_Utils.TherOS_Format.getQuatalVonDatum(new java.util.Date());
  }

  /** das Quartal vor dem laufenden, z.B. im Januar 2027 "42026" */
  public static String getPrevQuartal() {
    java.util.Calendar cal = java.util.Calendar.getInstance();
    cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
    cal.add(java.util.Calendar.MONTH, -3);
    return TherOS_Utils.TherOS_Format.getQuatalVonDatum(cal.getTime());
  }

  /**
   * Die Patienten fuer die Hausarztbriefe des Quartals (QJJJJ): mit stattgefundenen Sitzungen im
   * Quartal, keine Musterfaelle, am Standort ("-Alle-": an allen), deren Hausarzt einen Bericht
   * bekommt; Namen entschluesselt, nach Name und Vorname. Ein ungueltiges Quartal ergibt keine.
   */
  public static Vector getQuartalsPatForHAB(String quartal, AmbOS_Session session, String standort) {
    Vector vec = new Vector();
    int q;
    int jahr;
    try {
      q = Integer.parseInt(quartal.trim().substring(0, 1));
      jahr = Integer.parseInt(quartal.trim().substring(1));
    } catch (Exception e) {
      return vec;
    }
    if (q < 1 || q > 4) {
      return vec;
    }
    java.util.Calendar cal = java.util.Calendar.getInstance();
    cal.clear();
    cal.set(jahr, (q - 1) * 3, 1);
    String von = TherOS_Utils.TherOS_Format.dateTostringToYYYYMMDDForDB(cal.getTime());
    cal.add(java.util.Calendar.MONTH, 3);
    String bis = TherOS_Utils.TherOS_Format.dateTostringToYYYYMMDDForDB(cal.getTime());
    String where = "KLIENT_NR IN (SELECT KLIENT_NR FROM SITZUNGEN WHERE SITZUNGS_DATUM>=" + von + " AND SITZUNGS_DATUM<"
        + bis + ") AND (MUSTERFALL IS NULL OR MUSTERFALL<>'J')";
    if (standort != null && !standort.equals("-Alle-")) {
      where += " AND STANDORT='" + standort.replace("'", "''") + "'";
    }
    Vector patienten = new AmbOS_DataSource(session, AmbOS_Patient.tableName, "*", where, "ORDER BY KLIENT_NR")
        .getPatientenSimpleVector();
    for (int i = 0; i < patienten.size(); i++) {
      AmbOS_Patient patient = (AmbOS_Patient) patienten.elementAt(i);
      if (patient.istBericht(session)) {
        vec.add(patient);
      }
    }
    java.util.Collections.sort(vec, (a, b) -> ((AmbOS_Patient) a).getNameVorname()
        .compareToIgnoreCase(((AmbOS_Patient) b).getNameVorname()));
    return vec;
  }
}
