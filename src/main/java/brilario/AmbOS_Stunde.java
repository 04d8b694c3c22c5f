package brilario;

/**
 * Ein Zeitfeld (Zeile) des Terminplans: Beginn um hour:min, dauer Minuten lang. Die Felder eines
 * Tages stehen in AmbOS_Session.stundenVecET (Einzeltherapie) und stundenVecDiagnostik; id ist die
 * Stelle des Feldes in seiner Liste und wird als STUNDE der Termine gespeichert.
 */
public class AmbOS_Stunde extends BrilaRio {
  public int id = 0;
  public int hour = 0;
  public int min = 0;
  public int dauer = 0;

  public AmbOS_Stunde(int id, int hour, int min, int dauer) {
    this.id = id;
    this.hour = hour;
    this.min = min;
    this.dauer = dauer;
  }

  /**
   * Die Zeitfelder von beginnZeit bis endeZeit (volle Stunden) im Takt von takt Minuten; das letzte
   * Feld endet spaetestens um endeZeit. Bei 8, 10 und 45 Minuten: 08:00, 08:45.
   */
  static java.util.Vector getStundenVec(int beginnZeit, int endeZeit, int takt) {
    java.util.Vector vec = new java.util.Vector();
    if (takt <= 0) {
      return vec;
    }
    for (int beginn = beginnZeit * 60; beginn + takt <= endeZeit * 60; beginn += takt) {
      vec.add(new AmbOS_Stunde(vec.size(), beginn / 60, beginn % 60, takt));
    }
    return vec;
  }

  public int getId() {
    return id;
  }

  public int getHour() {
    return hour;
  }

  public int getMin() {
    return min;
  }

  /** Beginn als Text, z.B. 08:45 */
  public String getStunde() {
    return zeit(hour * 60 + min);
  }

  /** Beginn und Ende fuer die Uhrzeit-Spalten, z.B. 08:45 - 09:30 */
  public String getStundeAnzeige() {
    return getStunde() + " - " + zeit(hour * 60 + min + dauer);
  }

  private static String zeit(int minuten) {
    int h = minuten / 60;
    int m = minuten % 60;
    return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
  }
}
