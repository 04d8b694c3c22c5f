/*
 * Converts between Date values and the fixed text patterns used for display, file names and SQL
 * literals, and between comma decimals and numbers. Every date pattern goes through the private
 * format and parse helpers: format turns null into an empty string, and parse turns null or any
 * text that does not strictly match into null. Callers therefore test for null or empty results
 * instead of catching exceptions. The week, quarter and day-difference helpers first truncate to
 * midnight in the default time zone via setHourMinSecToZero.
 */
package TherOS_Utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Umwandlungen von Datum, Zeit und Zahlen fuer Anzeige, Dateinamen und SQL. */
public class TherOS_Format {

  /**
   * Indexed 0 to 11 like Calendar.MONTH, so index 11 is December.
   */
  public static final String[] monate = { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli",
      "August", "September", "Oktober", "November", "Dezember" };

  /**
   * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
   */
  private static final String[] WOCHENTAGE_KURZ = { "", "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" };

  private static String format(Date date, String pattern) {
    if (date == null) {
      return "";
    }
    // A new SimpleDateFormat is made on each call because that class keeps parsing state and is
    // not thread-safe.
    return new SimpleDateFormat(pattern).format(date);
  }

  private static Date parse(String text, String pattern) {
    if (text == null) {
      return null;
    }
    try {
      SimpleDateFormat f = new SimpleDateFormat(pattern);
      // Non-lenient parsing rejects out-of-range fields, so day 31 of month 02 gives null instead
      // of rolling over into the next month.
      f.setLenient(false);
      return f.parse(text.trim());
    } catch (Exception e) {
      return null;
    }
  }

  /** TT.MM.JJJJ */
  public static String dateTostringToDDMMYYYYToShow(Date date) {
    return format(date, "dd.MM.yyyy");
  }

  /** TT.MM.JJJJ oder TTMMJJJJ (Datumsfelder der Import-Dateien) -> Datum (00:00 Uhr) oder null */
  public static Date stringToDateToDDMMYYYY(String text) {
    Date date = parse(text, "dd.MM.yyyy");
    // The dotted form is tried first, and eight digits without dots fall back to the compact
    // pattern.
    return date != null ? date : parse(text, "ddMMyyyy");
  }

  /** TT.MM.JJJJ, HH:MM */
  public static String dateToDateAndTimeStringToShow(Date date) {
    return format(date, "dd.MM.yyyy, HH:mm");
  }

  /** "TT.MM.JJJJ, HH:MM" -> Datum oder null */
  public static Date StringToDateAndTimeToShow(String text) {
    return parse(text, "dd.MM.yyyy, HH:mm");
  }

  /** Zeitstempel der Datenbank (JJJJ-MM-TT HH:MM:SS[.f]) -> Datum oder null */
  public static Date stringTotimeStamp(String text) {
    Date date = parse(text, "yyyy-MM-dd HH:mm:ss");
    // If the whole text does not parse and it contains a '.', everything from the first '.' on
    // (the fraction of seconds) is cut off and the rest is parsed again.
    if (date == null && text != null && text.indexOf('.') > 0) {
      date = parse(text.substring(0, text.indexOf('.')), "yyyy-MM-dd HH:mm:ss");
    }
    return date;
  }

  /** fuer Dateinamen: JJJJMMTT_HHMMSS */
  public static String dateToDateAndTimeStringToFileStamp(Date date) {
    return format(date, "yyyyMMdd_HHmmss");
  }

  public static String dateToTimeStringToShow(Date date) {
    return format(date, "HH:mm");
  }

  public static String dateToOnlyTimeString(Date date) {
    return format(date, "HH:mm");
  }

  /** SQL-Datumsliteral 'JJJJ-MM-TT' */
  public static String dateTostringToYYYYMMDDForDB(Date date) {
    if (date == null) {
      // The unquoted NULL lets the result be pasted directly into an SQL statement in both cases.
      return "NULL";
    }
    return "'" + format(date, "yyyy-MM-dd") + "'";
  }

  /** TT.MM.JJJJ -> SQL-Datumsliteral 'JJJJ-MM-TT' */
  public static String stringToNewDateString(String text) {
    // Text that is not a valid date yields the literal NULL.
    return dateTostringToYYYYMMDDForDB(stringToDateToDDMMYYYY(text));
  }

  /** z.B. 17. Dezember 2026 */
  public static String dateTostringWithMonthName(Date date) {
    if (date == null) {
      return "";
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal.get(Calendar.DAY_OF_MONTH) + ". " + monate[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
  }

  /** z.B. Do, 17.12.2026 */
  public static String dateTostringWithWeekDay(Date date) {
    if (date == null) {
      return "";
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return WOCHENTAGE_KURZ[cal.get(Calendar.DAY_OF_WEEK)] + ", " + dateTostringToDDMMYYYYToShow(date);
  }

  public static Date stringToDateWithWeekDay(String text) {
    if (text == null || text.indexOf(", ") < 0) {
      return null;
    }
    // Reverses dateTostringWithWeekDay by parsing only the part after the first ", ", so the
    // weekday itself is not checked.
    return stringToDateToDDMMYYYY(text.substring(text.indexOf(", ") + 2));
  }

  public static Date setHourMinSecToZero(Date date) {
    if (date == null) {
      return null;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  public static Date setTimeOnZero(Date date) {
    return setHourMinSecToZero(date);
  }

  /** ganze Tage von date1 bis date2 */
  public static long getDateDiffInDays(Date date1, Date date2) {
    Calendar c1 = Calendar.getInstance();
    c1.setTime(setHourMinSecToZero(date1));
    Calendar c2 = Calendar.getInstance();
    c2.setTime(setHourMinSecToZero(date2));
    // Adding each day's DST offset puts both values on standard time. A span across a
    // daylight-saving switch (7 days minus one hour) then still divides to 7 instead of 6. If
    // date2 lies before date1, the count is negative.
    long ms = (c2.getTimeInMillis() + c2.get(Calendar.DST_OFFSET)) - (c1.getTimeInMillis() + c1.get(Calendar.DST_OFFSET));
    return ms / (24L * 60 * 60 * 1000);
  }

  /** Montag der Woche, 00:00 Uhr */
  public static Date getWeek1stDay(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(setHourMinSecToZero(date));
    // Maps DAY_OF_WEEK to the number of days since Monday: Monday 2 gives 0, Saturday 7 gives 12 %
    // 7 = 5, and Sunday 1 gives 6, so Sunday ends the week.
    int diff = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    cal.add(Calendar.DATE, -diff);
    return cal.getTime();
  }

  /** Sonntag der Woche, 00:00 Uhr */
  public static Date getWeekLastDay(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(getWeek1stDay(date));
    cal.add(Calendar.DATE, 6);
    return cal.getTime();
  }

  /** Quartal im Format QJJJJ, z.B. 42026 */
  public static String getQuatalVonDatum(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Calendar.MONTH is 0-based, so month index 10 gives 10 / 3 + 1 = 4, followed by the
    // four-digit year.
    return (cal.get(Calendar.MONTH) / 3 + 1) + "" + cal.get(Calendar.YEAR);
  }

  public static boolean liegtDatumImAktuellenQuartal(Date date) {
    if (date == null) {
      return false;
    }
    // The QJJJJ strings include the year, so the same quarter of another year does not match.
    return getQuatalVonDatum(date).equals(getQuatalVonDatum(new Date()));
  }

  /** Datum, ab dem die Sitzungen des Ablaufplans liegen, die noch nicht stattgefunden haben: 01.01.3000 */
  public static Date getDateForAblaufPlan() {
    Calendar cal = Calendar.getInstance();
    // clear() zeroes the time fields and milliseconds, so every call returns an equal Date.
    cal.clear();
    cal.set(3000, Calendar.JANUARY, 1);
    return cal.getTime();
  }

  public static String getDateForAblaufPlanString() {
    return dateTostringToYYYYMMDDForDB(getDateForAblaufPlan());
  }

  /** Startwert einer Sequenz, die nach der hoechsten vorhandenen Nummer weiterzaehlt */
  public static Long getMaxIdOhneStandOrt(Long maxValue, boolean istCaseManager, String standortId) {
    return Long.valueOf(maxValue == null ? 1 : maxValue.longValue() + 1);
  }

  public static String convertComma2Point(String text) {
    return text == null ? null : text.replace(',', '.');
  }

  public static String convertPoint2Comma(String text) {
    return text == null ? null : text.replace('.', ',');
  }

  /** Betrag mit Komma auf zwei Nachkommastellen runden, z.B. 80,0 -> 80,00 */
  public static String ruound(String text) {
    try {
      // Rounds half-up on the exact decimal value, so "80,005" becomes 80.01 and is returned as
      // "80,01". Null or non-numeric text comes back unchanged.
      BigDecimal b = new BigDecimal(convertComma2Point(text.trim())).setScale(2, BigDecimal.ROUND_HALF_UP);
      return convertPoint2Comma(b.toPlainString());
    } catch (Exception e) {
      return text;
    }
  }

  /** Zahl oder 0 */
  public static int convertStringToInt(String text) {
    try {
      // Null, blank, non-numeric or out-of-range text yields 0.
      return Integer.parseInt(text.trim());
    } catch (Exception e) {
      return 0;
    }
  }

  public static long convertStringToLong(String text) {
    try {
      return Long.parseLong(text.trim());
    } catch (Exception e) {
      return 0;
    }
  }

  /** Zeichen, die in Dateinamen stoeren, entfernen */
  public static String removeSonderZeichen(String text) {
    if (text == null) {
      return "";
    }
    // Keeps ASCII letters, digits, German umlauts, ß, underscore and hyphen, so "a b/c.pdf"
    // becomes "abcpdf".
    return text.replaceAll("[^A-Za-z0-9äöüÄÖÜß_\\-]", "");
  }
}
