/*
 * Runs JUnit tests for the appointment plan against the ambos.ini database: rooms, time slots from
 * session.stundenVecET, day rows in ZPT_TAG_MONAT, room appointments in ZPT_RAUM_TERMIN, room
 * reservations and special-appointment plans. IDs are built from nr() plus fixed offsets (600000
 * for rooms, 800000 for clients, 900000 for therapists), so rows from one test do not meet rows
 * from another. No after-all hook is used here: each test removes its own rows in its last
 * statements. Dates come from beginn, which places a slot's start time on a day a given number of
 * days ahead.
 */
package brilario;

import static org.junit.jupiter.api.Assertions.*;

import TherOS_Utils.TherOS_Format;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Terminplan: Raeume, Zeitfelder, Tage, Termine, Reservierungen und Sondertermine */
class AmbOS_TerminTest {

  static AmbOS_Session session;

  @BeforeAll
  static void sitzungOeffnen() {
    session = AmbOS_Utils.createSession("ambos.ini");
    session.loadData();
  }

  static int nr() {
    // A value below 100000 taken from the clock; the callers add it to their offsets.
    return (int) (System.nanoTime() % 100000);
  }

  static AmbOS_Th_Raum neuerRaum(int n, String standort) {
    AmbOS_Th_Raum raum = new AmbOS_Th_Raum();
    // The ID is 600000 + n; the second room in the reservation test uses n + 100000, which gives
    // 700000 + n.
    raum.id = 600000 + n;
    raum.raumName = "Raum " + n;
    raum.standort = standort;
    assertTrue(session.ds.executeCommand(raum.getInsertCmd(), session));
    return raum;
  }

  /** Beginn des Zeitfelds stunde (Stelle in stundenVecET) in tage Tagen */
  static Date beginn(int tage, int stunde) {
    // stunde is the position in stundenVecET, which equals the STUNDE of appointments. For
    // example, with a day start of 8 and a Takt of 30 minutes, slot 2 starts at 09:00.
    AmbOS_Stunde feld = (AmbOS_Stunde) session.stundenVecET.elementAt(stunde);
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, tage);
    cal.set(Calendar.HOUR_OF_DAY, feld.getHour());
    cal.set(Calendar.MINUTE, feld.getMin());
    // Seconds and milliseconds are cleared, so the same slot always gives the same instant.
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  @Test
  void sessionBookedIntoRoomAndHourIsReadBackWhereTheDayViewLooks() {
    int n = nr();
    int therapeut = 900000 + n;
    long klient = 800000 + n;
    AmbOS_Th_Raum raum = neuerRaum(n, "Standort " + n);
    AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
    // The client, therapist and session type 7 are only numbers; no rows are inserted for them.
    sitzung.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
    sitzung.setKlient_nr(klient);
    sitzung.setTherapeut_nr(therapeut);
    sitzung.setSitzungstyp_nr(7);
    sitzung.setDatum(TherOS_Format.getDateForAblaufPlan());
    assertTrue(session.ds.executeCommand(sitzung.getInsertCmd(session), session));

    // die Tag-Sicht findet den Raum ueber seinen Spaltennamen, auch wenn der Raum neuer ist als die kleinen Tabellen
    int raumNr = session.getRaumUeberName(raum.raumName).getId();
    Date beginn = beginn(7, 2);
    // Gives the ID of the day row for this date and creates the row if none exists.
    int tagId = AmbOS_Tag_Monat.getTagIdForDate(beginn, session);
    // ein Termin ueber zwei Zeitfelder: eine Zeile je Feld, beide mit demselben Beginn
    for (int stunde = 2; stunde < 4; stunde++) {
      AmbOS_Raum_Termin termin = new AmbOS_Raum_Termin();
      termin.setId(session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session).longValue());
      termin.setStunde(stunde);
      termin.setTag(tagId);
      termin.setRaumNr(raumNr);
      termin.setDienstleister(therapeut);
      termin.setKlientNr(klient);
      termin.setSitzungsNr(sitzung.getSitzungs_nr());
      termin.setDauer(2);
      termin.setTermin_date(beginn);
      assertTrue(session.ds.executeCommand(termin.getInsertCmd(session), session));
    }

    // so liest die Tag-Sicht die Termine des Tages
    Vector termine = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", "TAG_ID=" + tagId + " AND RAUM_ID>-1 AND RAUM_ID IN ("
        + raumNr + ")", "ORDER BY RAUM_ID, STUNDE").getObjectArray();
    assertEquals(2, termine.size());
    AmbOS_Raum_Termin gelesen = (AmbOS_Raum_Termin) termine.elementAt(0);
    assertEquals(2, gelesen.getStunde());
    assertEquals(raum.raumName, AmbOS_Session.smallTableDict.getTherapieRaumName(Integer.valueOf(gelesen.getRaumNr())));
    AmbOS_Sitzung terminSitzung = gelesen.getSitzung(session);
    assertEquals(klient, terminSitzung.getKlient_nr());
    assertEquals(therapeut, terminSitzung.getTherapeut_nr());
    assertEquals(7, terminSitzung.getSitzungstyp_nr());
    // The end is the start plus two slots: 2 × ET_TAKT minutes × 60000 ms.
    Date ende = new Date(beginn.getTime() + 2L * session.ET_TAKT * 60000);
    assertEquals(TherOS_Format.dateToOnlyTimeString(beginn) + "-" + TherOS_Format.dateToOnlyTimeString(ende), gelesen.getZeit(session));
    Calendar tag = Calendar.getInstance();
    tag.setTime(beginn);
    AmbOS_Tag_Monat tagMonat = gelesen.getTagMonat(session);
    assertEquals(tag.get(Calendar.DAY_OF_MONTH), tagMonat.getTag());
    // getMonat is zero-based, like Calendar.MONTH.
    assertEquals(tag.get(Calendar.MONTH), tagMonat.getMonat());
    assertEquals(2, gelesen.getAlleAttachedTermine(session).size());
    // der Pruefung der Tag-Sicht (isTerminFeldFrei) sind beide Felder belegt, das naechste ist frei
    for (int stunde = 2; stunde < 5; stunde++) {
      String belegt = "STUNDE=" + stunde + " AND TAG_ID=" + tagId + " AND RAUM_ID=" + raumNr;
      assertEquals(stunde < 4 ? 1 : 0, new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", belegt, "").getObjectArray().size());
    }

    for (int i = 0; i < termine.size(); i++) {
      // delteTermin returns false on failure, so every row is deleted through it and checked.
      assertTrue(((AmbOS_Raum_Termin) termine.elementAt(i)).delteTermin(session));
    }
    session.ds.executeCommand(sitzung.getDeleteCmd(), session);
    session.ds.executeCommand(raum.getDeleteCmd(), session);
  }

  @Test
  void reservedRoomIsNotFreeAndTheTherapistsAppointmentThereFindsTheReservation() {
    int n = nr();
    int therapeut = 900000 + n;
    String mandant = "Standort " + n;
    AmbOS_Th_Raum reserviert = neuerRaum(n, mandant);
    AmbOS_Th_Raum anderer = neuerRaum(n + 100000, mandant);
    Date beginn = beginn(14, 3);
    Calendar cal = Calendar.getInstance();
    cal.setTime(beginn);
    // The reservation is stored by Calendar weekday constant and by date.
    int wochenTag = cal.get(Calendar.DAY_OF_WEEK);

    AmbOS_Dienstl_Raum_Reservierung reservierung = new AmbOS_Dienstl_Raum_Reservierung();
    reservierung.setId(session.ds.getSequenceNextValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session).intValue());
    reservierung.setDienstleister(therapeut);
    reservierung.setRaumNr(reserviert.getId());
    reservierung.setStunde(3);
    reservierung.setWochenTagtag(wochenTag);
    // "N" stores the reservation as not blocked.
    reservierung.setGespert("N");
    reservierung.setReservierungsDatum(beginn);
    reservierung.setMandant(mandant);
    assertTrue(reservierung.executeInsertCmd(session));
    // der Reservierungsdialog nimmt dann den ersten freien Raum des Mandanten
    assertFalse(reserviert.istRaumFrei(session, 3, wochenTag, beginn, mandant));
    assertTrue(anderer.istRaumFrei(session, 3, wochenTag, beginn, mandant));

    // beim Loeschen seines Termins dort fragt die Tag-Sicht, ob die Reservierung mit geht
    AmbOS_Raum_Termin termin = new AmbOS_Raum_Termin();
    termin.setStunde(3);
    termin.setRaumNr(reserviert.getId());
    termin.setDienstleister(therapeut);
    termin.setTermin_date(beginn);
    // An appointment in the same room, slot and date finds the reservation only for the same
    // therapist; another therapist gets null.
    assertEquals(reservierung.id, termin.diRaumReservierung(session).id);
    termin.setDienstleister(therapeut + 1);
    assertNull(termin.diRaumReservierung(session));

    assertTrue(reservierung.executeDeleteCmd(session));
    // After the reservation is deleted, the room is free again.
    assertTrue(reserviert.istRaumFrei(session, 3, wochenTag, beginn, mandant));
    session.ds.executeCommand(reserviert.getDeleteCmd(), session);
    session.ds.executeCommand(anderer.getDeleteCmd(), session);
  }

  @Test
  void slotsRunFromTheBeginningOfTheDayInTaktStepsAndEndByItsEnd() {
    Vector felder = session.stundenVecET;
    assertFalse(felder.isEmpty());
    for (int i = 0; i < felder.size(); i++) {
      AmbOS_Stunde feld = (AmbOS_Stunde) felder.elementAt(i);
      // die Stelle in der Liste ist die STUNDE der Termine
      assertEquals(i, feld.getId());
      // Slot i starts at TH_BEGINN_ZEIT hours plus i × ET_TAKT minutes, so the list has no gaps.
      assertEquals(session.TH_BEGINN_ZEIT * 60 + i * session.ET_TAKT, feld.getHour() * 60 + feld.getMin());
    }
    int letzterBeginn = session.TH_BEGINN_ZEIT * 60 + (felder.size() - 1) * session.ET_TAKT;
    // The last slot ends by TH_ENDE_ZEIT, and one more slot would run past it.
    assertTrue(letzterBeginn + session.ET_TAKT <= session.TH_ENDE_ZEIT * 60);
    assertTrue(letzterBeginn + 2 * session.ET_TAKT > session.TH_ENDE_ZEIT * 60);
    AmbOS_Stunde erstes = (AmbOS_Stunde) felder.elementAt(0);
    int ende = session.TH_BEGINN_ZEIT * 60 + session.ET_TAKT;
    // The label shows start and end; with a start of 8 and a Takt of 30 it reads "08:00 - 08:30".
    // The format assumes the day starts on the full hour.
    assertEquals(String.format("%02d:00 - %02d:%02d", session.TH_BEGINN_ZEIT, ende / 60, ende % 60), erstes.getStundeAnzeige());
  }

  @Test
  void dayLookupCreatesOneRowPerDateWithZeroBasedMonthAndConsecutiveMonthIds() {
    // A year from 2900 on is used, so no day rows for it exist beforehand.
    int jahr = 2900 + nr() % 90;
    int silvester = AmbOS_Tag_Monat.getTagIdForDate(new GregorianCalendar(jahr, Calendar.DECEMBER, 31, 15, 30).getTime(), session);
    // Two times on the same date give the same day ID, so one row per date.
    assertEquals(silvester, AmbOS_Tag_Monat.getTagIdForDate(new GregorianCalendar(jahr, Calendar.DECEMBER, 31, 8, 0).getTime(), session));
    Vector tage = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", "ID=" + silvester, "").getObjectArray();
    assertEquals(1, tage.size());
    AmbOS_Tag_Monat tag = (AmbOS_Tag_Monat) tage.elementAt(0);
    assertEquals(31, tag.getTag());
    // December is 11, because the month is zero-based.
    assertEquals(11, tag.getMonat());
    assertEquals(jahr, tag.getJahr());
    AmbOS_Monat_Jahr monat = (AmbOS_Monat_Jahr) new AmbOS_DataSource(session, "ZPT_MONAT_JAHR", "*", "ID=" + tag.getMonatId(), "")
        .getObjectArray().elementAt(0);
    assertEquals(11, monat.getMonat());
    assertEquals(jahr, monat.getJahr());
    // die Tag-Sicht blaettert vom Dezember in den Januar mit der naechsten Monats-ID
    int neujahr = AmbOS_Tag_Monat.getTagIdForDate(new GregorianCalendar(jahr + 1, Calendar.JANUARY, 1).getTime(), session);
    AmbOS_Tag_Monat januar = (AmbOS_Tag_Monat) new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", "ID=" + neujahr, "")
        .getObjectArray().elementAt(0);
    // 1 January of the next year lands in the next month ID, so the day view can step from
    // December to January by adding one.
    assertEquals(tag.getMonatId() + 1, januar.getMonatId());

    // The test deletes the day and month rows it created.
    session.ds.executeCommand("DELETE FROM ZPT_TAG_MONAT WHERE ID IN (" + silvester + "," + neujahr + ")", session);
    session.ds.executeCommand("DELETE FROM ZPT_MONAT_JAHR WHERE ID IN (" + tag.getMonatId() + "," + januar.getMonatId() + ")", session);
  }

  @Test
  void deletingASpecialAppointmentGivesItsPlaceInThePlanBack() {
    int n = nr();
    Date beginn = beginn(21, 1);
    int tagId = AmbOS_Tag_Monat.getTagIdForDate(beginn, session);
    AmbOS_Sonderterminplan plan = new AmbOS_Sonderterminplan();
    plan.setId(session.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", session).intValue());
    plan.setSitzungstypEbene1(700000 + n);
    plan.setStundenId(1);
    plan.setTagId(tagId);
    // The plan slot can be booked twice; after one booking, the belegt count is 1.
    plan.setBelegbar(2);
    assertTrue(session.ds.executeCommand(plan.getInsertCmd(), session));

    AmbOS_Raum_Termin termin = new AmbOS_Raum_Termin();
    termin.setId(session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session).longValue());
    termin.setStunde(1);
    termin.setTag(tagId);
    termin.setIdForSonderTermin(plan.getId());
    // Room -1 marks a special appointment, which the day view's RAUM_ID>-1 filter leaves out.
    termin.setRaumNr(-1);
    termin.setKlientNr(800000 + n);
    termin.setSizungsTypKat1("DIAGNOSTIK");
    termin.setTermin_date(beginn);
    assertTrue(session.ds.executeCommand(termin.getInsertCmd(session), session));
    // addBelegung raises the stored count by one; the re-read below must show 1.
    plan.addBelegung(session);
    String wo = "ID=" + plan.getId();
    AmbOS_Sonderterminplan gelesen = (AmbOS_Sonderterminplan) new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN", "*", wo, "")
        .getObjectArray().elementAt(0);
    assertEquals(1, gelesen.getBelegt());
    assertEquals(1, gelesen.getSonderTermine(session).size());

    // Deleting the special appointment must lower the count back to 0 and remove it from the
    // plan's appointment list.
    assertTrue(termin.delteTermin(session));
    gelesen = (AmbOS_Sonderterminplan) new AmbOS_DataSource(session, "ZPT_SONDERTERMINPLAN", "*", wo, "").getObjectArray().elementAt(0);
    assertEquals(0, gelesen.getBelegt());
    assertEquals(0, gelesen.getSonderTermine(session).size());
    session.ds.executeCommand(plan.getDeleteCmd(), session);
  }
}
