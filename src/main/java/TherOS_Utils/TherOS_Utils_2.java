/*
 * Maps day numbers to German day names and back. getWochenTagName accepts 0 to 7 and returns an
 * empty string otherwise. getWochenTagId searches from index 1, so Saturday gives 7, and an
 * unknown name gives 0.
 */
package TherOS_Utils;

/** Wochentage in der Zaehlung von java.util.Calendar (1 = Sonntag ... 7 = Samstag, 0 = Samstag). */
public class TherOS_Utils_2 {

  private static final String[] WOCHENTAGE = { "Samstag", "Sonntag", "Montag", "Dienstag", "Mittwoch",
      "Donnerstag", "Freitag", "Samstag" };

  public static String getWochenTagName(int wochenTag) {
    if (wochenTag < 0 || wochenTag >= WOCHENTAGE.length) {
      return "";
    }
    return WOCHENTAGE[wochenTag];
  }

  public static int getWochenTagId(String wochenTagName) {
    for (int i = 1; i < WOCHENTAGE.length; i++) {
      if (WOCHENTAGE[i].equals(wochenTagName)) {
        return i;
      }
    }
    return 0;
  }
}
