/*
 * Checks TherOS_Crypt and TherOS_Format: a reversible encoding for names, salted password
 * encodings, and the parsing and formatting of dates, with quarter, week and day arithmetic at
 * month, leap-year and year boundaries. The date helper builds the midnight dates that the
 * expected values are compared against.
 */
package TherOS_Utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class TherOS_FormatTest {

  static Date date(int year, int month, int day) {
    Calendar cal = Calendar.getInstance();
    // clear() zeroes the time fields so that equals against parsed dates holds; Calendar months
    // start at 0, hence month - 1.
    cal.clear();
    cal.set(year, month - 1, day);
    return cal.getTime();
  }

  @Test
  void cryptRoundTripAndPasswordCompare() {
    TherOS_Crypt crypt = new TherOS_Crypt();
    String secret = crypt.encryptNew("Müller-Lüdenscheidt");
    assertNotEquals("Müller-Lüdenscheidt", secret);
    // encryptNew is deterministic: the same text always yields the same result, so encrypted
    // values can be compared directly.
    assertEquals(secret, crypt.encryptNew("Müller-Lüdenscheidt"));
    assertEquals("Müller-Lüdenscheidt", crypt.decrypt(secret));
    // Passwoerter gesalzen: gleiche Passwoerter, verschiedene Kodierungen; auch die fruehere gilt
    String passwort = crypt.encryptOld("geheim");
    assertNotEquals(passwort, crypt.encryptOld("geheim"));
    assertTrue(crypt.matchesOld("geheim", passwort));
    assertFalse(crypt.matchesOld("Geheim", passwort));
    // A stored encoding in a fixed earlier form still matches the same password.
    assertTrue(crypt.matchesOld("geheim", "addb0f5e7826c857d7376d1bd9bc33c0c544790a2eac96144a8af22b1298c940"));
  }

  @Test
  void datesAtMonthQuarterAndYearEdges() {
    assertEquals("31.12.2026", TherOS_Format.dateTostringToDDMMYYYYToShow(date(2026, 12, 31)));
    assertEquals(date(2024, 2, 29), TherOS_Format.stringToDateToDDMMYYYY("29.02.2024"));
    // 2026 is not a leap year, so the parser returns null rather than rolling over into March.
    assertNull(TherOS_Format.stringToDateToDDMMYYYY("29.02.2026"));
    // Geburtsdaten der Import-Dateien (Feld 3103) stehen als TTMMJJJJ
    assertEquals(date(1980, 1, 1), TherOS_Format.stringToDateToDDMMYYYY("01011980"));
    // A quarter is written as its digit followed by the year, so 31.12.2026 gives "42026".
    assertEquals("42026", TherOS_Format.getQuatalVonDatum(date(2026, 12, 31)));
    assertEquals("12027", TherOS_Format.getQuatalVonDatum(date(2027, 1, 1)));
    assertEquals("22026", TherOS_Format.getQuatalVonDatum(date(2026, 4, 1)));
    // Woche ueber den Jahreswechsel: Montag 28.12.2026 bis Sonntag 03.01.2027
    assertEquals(date(2026, 12, 28), TherOS_Format.getWeek1stDay(date(2027, 1, 3)));
    assertEquals(date(2027, 1, 3), TherOS_Format.getWeekLastDay(date(2026, 12, 28)));
    assertEquals(1, TherOS_Format.getDateDiffInDays(date(2026, 12, 31), date(2027, 1, 1)));
    assertEquals(date(2026, 3, 1), TherOS_Format.stringToDateWithWeekDay(TherOS_Format.dateTostringWithWeekDay(date(2026, 3, 1))));
    assertEquals("'2026-02-28'", TherOS_Format.stringToNewDateString("28.02.2026"));
  }
}
