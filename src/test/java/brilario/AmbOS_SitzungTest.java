/*
 * Runs JUnit tests for therapy sessions against the ambos.ini database. Before all tests, one
 * therapist and two session types of category "Einzeltherapie" are inserted. The helpers create
 * patients, plan sessions the way the schedule does and enter them as held the way the edit dialog
 * does; each helper queues the matching deletes in aufraeumen, which the after-all hook runs
 * newest first. Planned dates are offsets from TherOS_Format.getDateForAblaufPlan, and each test
 * uses different offsets so that its days do not meet those of another test. The tests cover
 * schedule order and updates, test plans, questionnaire locking, quarter Scheine with billing
 * codes, and video band ownership.
 */
package brilario;

import static org.junit.jupiter.api.Assertions.*;

import TherOS_Utils.TherOS_Format;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sitzungen: Ablaufplan, Eintragen, Testplan, Frageboegen, Quartal, Abrechnungsziffer, Video */
class AmbOS_SitzungTest {

  static AmbOS_Session session;
  /**
   * Every patient made by neuerPatient is assigned to this therapist.
   */
  static AmbOS_Dienstleister therapeut;
  /**
   * et is the main session type; et2 shares its category but is a separate type, used for the
   * deadline and billing cases.
   */
  static AmbOS_Sitzungstyp et;
  static AmbOS_Sitzungstyp et2;
  static Vector aufraeumen = new Vector();

  @BeforeAll
  static void sitzungOeffnen() {
    session = AmbOS_Utils.createSession("ambos.ini");
    session.loadData();
    therapeut = new AmbOS_Dienstleister();
    therapeut.setTherapeut_nr(session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session).intValue());
    therapeut.setName("Sitzungstest");
    therapeut.setVorname("Thea");
    assertTrue(session.ds.executeCommand(therapeut.getInsertCmd(), session));
    aufraeumen.add(therapeut.getDeleteCmd());
    // Two types of the same category, so a session of et2 is not a "later session of the same
    // type" for et.
    et = neuerTyp("Einzeltherapie");
    et2 = neuerTyp("Einzeltherapie");
    // Reload so that the new types are visible to dictionary lookups such as getSitzungstypName.
    session.loadSmallTableData(false);
  }

  @AfterAll
  static void aufraeumen() {
    // Newest first, so rows that depend on others go before them.
    for (int i = aufraeumen.size() - 1; i >= 0; i--) {
      session.ds.executeCommand((String) aufraeumen.elementAt(i), session);
    }
  }

  static AmbOS_Patient neuerPatient(String name) {
    AmbOS_Patient p = new AmbOS_Patient();
    p.setPatient_nr(session.ds.getSequenceNextValue("Zpt_Klient_seq", session).intValue());
    p.setName(name);
    p.setVorname("Max");
    p.setTherapeut_nr(therapeut.getTherapeut_nr());
    assertTrue(session.ds.executeCommand(p.getInsertCmd(), session));
    aufraeumen.add(p.getDeleteCmd());
    // Sessions from planen are not queued one by one; this statement removes all of the patient's
    // sessions, and because it is queued after the patient delete, it runs before it.
    aufraeumen.add("DELETE FROM SITZUNGEN WHERE KLIENT_NR=" + p.getPatient_nr());
    return p;
  }

  static AmbOS_Sitzungstyp neuerTyp(String kategorie2) {
    AmbOS_Sitzungstyp typ = new AmbOS_Sitzungstyp();
    typ.setSitzTypNr(session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq", session).intValue());
    typ.setSitzungstypName("Test-Typ " + typ.getSitzTypNr());
    // The category is looked up by name in the small-table dictionary, so loadData must have run
    // first.
    typ.setSitzungstypen_kat2(AmbOS_Session.smallTableDict.getKategorie2Nr(kategorie2));
    assertTrue(session.ds.executeCommand(typ.getInsertCmd(), session));
    aufraeumen.add(typ.getDeleteCmd());
    // Billing codes and prototype test plans added to the type later are removed by type number
    // before the type itself.
    aufraeumen.add("DELETE FROM ZPT_SITZTYP_ABRECHNUNGSZIFFER WHERE SITZUNGSTYPEN_NR=" + typ.getSitzTypNr());
    aufraeumen.add("DELETE FROM ZPT_TESTPLAN_PROT WHERE SITZTYP_NR=" + typ.getSitzTypNr());
    return typ;
  }

  /** eine Sitzung wie der Ablaufplan (AmbOS_PatientenAkteBasis.insertEineSitzungInTabelle) sie anlegt */
  static AmbOS_Sitzung planen(AmbOS_Patient p, AmbOS_Sitzungstyp typ, Date datum) {
    AmbOS_Sitzung neu = new AmbOS_Sitzung();
    neu.setKlient_nr(p.getPatient_nr());
    neu.setSitzungstyp_nr(typ.getSitzTypNr());
    neu.setTherapeut_nr(p.getTherapeut_nr());
    // "J" when the type has the patient as an editor; the insert stores this flag with the
    // session.
    neu.setBearbeiter_Pat(typ.istPatBearbeiter() ? "J" : "N");
    neu.setMerkmal("-");
    neu.setDatum(datum);
    // The session number comes from the sequence before the insert, which needs it.
    neu.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session));
    assertTrue(session.ds.executeCommand(neu.getInsertCmd(session), session));
    return neu;
  }

  /** eintragen wie AmbOS_Sitzung_Edit: Datum mit Uhrzeit sofort, der Rest ueber getUpdateCmd(copy) */
  static void eintragen(AmbOS_Sitzung s, Date wann) {
    // The copy is the "before" state: getUpdateCmd writes only the columns that differ from it.
    // Date and time are saved at once by setAndSaveDateAndTime, while the duration of 50 and the
    // change date go through the update.
    AmbOS_Sitzung copy = s.copy();
    s.setDauer(50);
    s.setAndSaveDateAndTime(session, wann);
    s.setAenderungsdatum(new Date());
    assertTrue(session.ds.executeCommand(s.getUpdateCmd(copy, session), session));
  }

  static Date vorTagen(int tage) {
    // Keeps the current time of day and moves the date back by tage days.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, -tage);
    return cal.getTime();
  }

  static Date ablaufplanTag(int tag) {
    // Offsets are counted from the schedule's base date, not from today.
    Calendar cal = Calendar.getInstance();
    cal.setTime(TherOS_Format.getDateForAblaufPlan());
    cal.add(Calendar.DATE, tag);
    return cal.getTime();
  }

  static AmbOS_Sitzung neuGelesen(AmbOS_Sitzung s) {
    // Reads the stored row again; elementAt(0) throws if the session no longer exists.
    return (AmbOS_Sitzung) new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + s.getSitzungs_nr(), "")
        .getObjectArray().elementAt(0);
  }

  @Test
  void plannedSessionsOfATypeAreHeldThroughTheEditDialogsCalls() {
    AmbOS_Patient patient = neuerPatient("Muster");
    AmbOS_Sitzung erste = planen(patient, et, ablaufplanTag(1));
    AmbOS_Sitzung zweite = planen(patient, et, ablaufplanTag(2));

    // so liest die Patientenakte den Ablaufplan: geplante Sitzungen, in ihrer Reihenfolge
    Vector plan = patient.getAblaufplan(session);
    // getAblaufplan returns the patient's sessions in schedule order; neither has been held yet.
    assertEquals(2, plan.size());
    AmbOS_Sitzung gelesen = (AmbOS_Sitzung) plan.elementAt(0);
    assertEquals(erste.getSitzungs_nr(), gelesen.getSitzungs_nr());
    assertFalse(gelesen.isStattGefunden());
    assertEquals(et.getName(), gelesen.getSitzungstypName(session));
    assertEquals(therapeut.getTherapeut_nr(), gelesen.getTherapeut(session).getTherapeut_nr());
    assertEquals("Muster, Max", gelesen.getKlient_nameVorname(session));
    // The next session of the patient after the first one is the second, planned a day later.
    assertEquals(zweite.getSitzungs_nr(), gelesen.naechsteSitzungForPatient(session).getSitzungs_nr());

    // ohne Aenderung schreibt der Dialog nichts, sonst nur die geaenderten Spalten
    assertEquals("", gelesen.getUpdateCmd(gelesen.copy(), session));
    AmbOS_Sitzung copy = gelesen.copy();
    // With only the supervisor changed, the update sets that one column.
    gelesen.setSupervisor_nr(5);
    assertEquals("UPDATE SITZUNGEN SET SUPERVISOR_NR=5 WHERE SITZUNGS_NR=" + gelesen.getSitzungs_nr(),
        gelesen.getUpdateCmd(copy, session));

    Date heute = new Date();
    eintragen(gelesen, heute);
    AmbOS_Sitzung gehalten = neuGelesen(gelesen);
    assertTrue(gehalten.isStattGefunden());
    // Both the date and the time of day are checked, because setAndSaveDateAndTime stores them
    // together.
    assertEquals(TherOS_Format.dateTostringToDDMMYYYYToShow(heute), gehalten.getDatumString());
    assertEquals(TherOS_Format.dateToTimeStringToShow(heute), TherOS_Format.dateToTimeStringToShow(gehalten.getDatum_timestamp()));
    assertEquals(50, gehalten.getDauer());
    // This is the patient's first held session, so its count is 1.
    assertEquals(1, gehalten.getWievielteSitzung(session));
    // die gehaltene steht jetzt vor den geplanten, die naechste ist die zweite
    assertEquals(gehalten.getSitzungs_nr(), ((AmbOS_Sitzung) patient.getAblaufplan(session).elementAt(0)).getSitzungs_nr());
    assertEquals(zweite.getSitzungs_nr(), gehalten.naechsteSitzungForPatient(session).getSitzungs_nr());
    // The second session has no later session, so null is returned.
    assertNull(neuGelesen(zweite).naechsteSitzungForPatient(session));
  }

  @Test
  void testplanComesFromThePrototypeOrFromTheTemplateSession() {
    AmbOS_Patient patient = neuerPatient("Plan");
    // Prototype number near 700000 from the clock; no prototype row is inserted for it.
    int projComb = 700000 + (int) (System.nanoTime() % 100000);
    int rolle = 2;
    Vector rollen = new Vector();
    rollen.add(Integer.valueOf(rolle));
    // Plan position to questionnaire number: 1 → 501, 2 → 502; reading the plan back must give an
    // equal map.
    Hashtable prototyp = new Hashtable();
    prototyp.put(Integer.valueOf(1), Integer.valueOf(501));
    prototyp.put(Integer.valueOf(2), Integer.valueOf(502));
    et.setTestplan(prototyp, rolle, projComb, session);
    assertEquals(prototyp, et.getTestplan(rolle, projComb, session));

    // bei der DSM-Diagnose 3 sieht der Prototyp noch den Fragebogen 504 vor
    AmbOS_SitzTyp_Diagnose_Fragebogen diagnoseFb = new AmbOS_SitzTyp_Diagnose_Fragebogen();
    diagnoseFb.ablaufPrototypNr = projComb;
    diagnoseFb.sitztyoNr = et.getSitzTypNr();
    diagnoseFb.bearbeiter = rolle;
    diagnoseFb.fb_nr = 504;
    // The diagnosis is stored as the string "3", while the patient diagnosis below is the number
    // 3; both must match for 504 to be added.
    diagnoseFb.diagnose = "3";
    assertTrue(session.ds.executeCommand(diagnoseFb.getInsertCmd(), session));
    aufraeumen.add(diagnoseFb.getDeleteCmd());
    AmbOS_Patient_Diagnose dsm3 = new AmbOS_Patient_Diagnose();
    dsm3.diagnose = 3;
    Vector diagnosen = new Vector();
    diagnosen.add(dsm3);

    AmbOS_Sitzung erste = planen(patient, et, ablaufplanTag(10));
    // Without a template session (null), the plan is the prototype's 501 and 502 followed by 504
    // for the diagnosis.
    erste.speicherTestplan(session, null, rollen, projComb, diagnosen, false);
    // Deletes are queued right away, so they also run if a later assert fails.
    aufraeumenTestplan(erste);
    assertEquals("501,502,504", testNrn(erste.getTestPlanBezogenAufBearb(rolle, session)));
    // der Plan der Sitzung bekommt einen weiteren Fragebogen, aber keinen doppelt
    erste.addOneTestPlanBezogenAufBearb(rolle, session, 503);
    // The second add of 503 changes nothing; 503 is appended once, at the end.
    erste.addOneTestPlanBezogenAufBearb(rolle, session, 503);
    assertEquals("501,502,504,503", testNrn(erste.getTestPlanBezogenAufBearb(rolle, session)));
    assertFalse(erste.isTestplanBearbeitet(session, rolle));
    // Role 3 has no plan entries and reports true; role 2 has open entries and reports false.
    assertTrue(erste.isTestplanBearbeitet(session, rolle + 1));

    // mit der vorigen Sitzung desselben Typs als Vorlage wird deren Plan uebernommen
    AmbOS_Sitzung zweite = planen(patient, et, ablaufplanTag(11));
    // With the first session as template, its whole plan is copied, 503 and 504 included, even
    // though no diagnoses are passed.
    zweite.speicherTestplan(session, erste, rollen, projComb, new Vector(), false);
    aufraeumenTestplan(zweite);
    Vector plan = zweite.getTestPlanBezogenAufBearb(rolle, session);
    assertEquals("501,502,504,503", testNrn(plan));
    // The fourth entry has order number 4, so the copy keeps the order.
    assertEquals(4, ((AmbOS_Sitzung_Testsession) plan.elementAt(3)).getReinfolge());
    // jede Sitzung hat ihre eigenen Test-Sitzungen
    assertNotEquals(erste.getSitzTestSession(session, 503, rolle).getTestsession_id(),
        zweite.getSitzTestSession(session, 503, rolle).getTestsession_id());

    // Only the second session loses its plan; the four entries of the first remain.
    zweite.deleteTestPlanAlleDienst(session);
    assertEquals(0, zweite.getSitzTestSessionVec(session).size());
    assertEquals(4, erste.getSitzTestSessionVec(session).size());
  }

  /** (aufgeraeumt wird von hinten) */
  static void aufraeumenTestplan(AmbOS_Sitzung s) {
    // Because cleanup runs backwards, the TESTSESSION delete (queued second) runs first, while the
    // ZPT_SITZUNG_TESTSESSION rows its subquery reads still exist.
    aufraeumen.add("DELETE FROM ZPT_SITZUNG_TESTSESSION WHERE SITZUNGS_NR=" + s.getSitzungs_nr());
    aufraeumen.add("DELETE FROM TESTSESSION WHERE ID IN (SELECT TESTSESSION_ID FROM ZPT_SITZUNG_TESTSESSION WHERE SITZUNGS_NR="
        + s.getSitzungs_nr() + ")");
  }

  static String testNrn(Vector plan) {
    // Joins the questionnaire numbers in plan order, for example "501,502,504".
    String nrn = "";
    for (int i = 0; i < plan.size(); i++) {
      nrn += (i > 0 ? "," : "") + ((AmbOS_Sitzung_Testsession) plan.elementAt(i)).getTestId();
    }
    return nrn;
  }

  @Test
  void questionnairesAreLockedAfterALaterSessionOfTheSameTypeOrAfterTheDeadline() {
    AmbOS_Patient anderer = neuerPatient("Frist");
    // The deadline is counted in days; the alt session is entered one day past it.
    int frist = session.getTherapieFrist();
    assertTrue(frist >= 1);
    AmbOS_Sitzung gestern = planen(anderer, et, ablaufplanTag(20));
    AmbOS_Sitzung geplant = planen(anderer, et, ablaufplanTag(21));
    AmbOS_Sitzung alt = planen(anderer, et2, ablaufplanTag(22));
    // The session of et is held yesterday; the session of et2 is held frist + 1 days ago.
    eintragen(gestern, vorTagen(1));
    eintragen(alt, vorTagen(frist + 1));
    gestern = neuGelesen(gestern);
    // 0 means questionnaires may still be shown: nothing later of the same type has been held, and
    // yesterday lies within the deadline.
    assertEquals(0, gestern.fragebogenVorLegen(session));
    assertEquals(0, neuGelesen(geplant).fragebogenVorLegen(session));
    // Past the deadline the result is 2.
    assertEquals(2, neuGelesen(alt).fragebogenVorLegen(session));

    eintragen(geplant, new Date());
    assertTrue(gestern.istFolgtVonStattGefundeneGleicheSitzung(session));
    // Once geplant is also held, a later session of the same type exists, so yesterday's session
    // gives 1.
    assertEquals(1, gestern.fragebogenVorLegen(session));
    // geplant is the second held session of type et for this patient, so the count is 2.
    assertEquals(2, neuGelesen(geplant).sitzungsRepitation(session));
  }

  @Test
  void scheinOfTheSessionsQuarterAndBillingCodeOfThePhase() {
    AmbOS_Patient patient = neuerPatient("Schein");
    AmbOS_Sitztyp_AbrecnungsZiffer fuerAlle = new AmbOS_Sitztyp_AbrecnungsZiffer();
    fuerAlle.setAbrechnungsziffer("35150");
    fuerAlle.setZiffer_krit("A");
    // Criterion "A" applies in every phase; adding the same code again is refused.
    assertTrue(et2.addAbrechnugsZiffer(fuerAlle, session));
    assertFalse(et2.addAbrechnugsZiffer(fuerAlle, session));
    AmbOS_Sitztyp_AbrecnungsZiffer therapie = new AmbOS_Sitztyp_AbrecnungsZiffer();
    therapie.setAbrechnungsziffer("35200");
    therapie.setZiffer_krit("T");
    assertTrue(et2.addAbrechnugsZiffer(therapie, session));
    // Therapy finds the "T" code; Probatorik has no code of its own and falls back to the "A"
    // code.
    assertEquals("35200", et2.getAbrechnungsZiffer(session, "Therapie"));
    assertEquals("35150", et2.getAbrechnungsZiffer(session, "Probatorik"));

    Calendar mai = Calendar.getInstance();
    mai.clear();
    // 15 May 2024 lies in quarter 2, written quarter then year as "22024", which matches the
    // second Schein.
    mai.set(2024, Calendar.MAY, 15);
    AmbOS_Sitzung sitzung = planen(patient, et2, ablaufplanTag(30));
    eintragen(sitzung, mai.getTime());
    String[] quartale = { "12024", "22024", "32024" };
    for (int i = 0; i < quartale.length; i++) {
      AmbOS_Kl_Schein_Quartal schein = new AmbOS_Kl_Schein_Quartal();
      schein.setKlient_nr(patient.getPatient_nr());
      schein.setQuartal(quartale[i]);
      schein.setSchein_nr(i + 1);
      assertTrue(session.ds.executeCommand(schein.getInsertCmd(), session));
      aufraeumen.add(schein.getDeleteCmd());
    }
    assertEquals(2, neuGelesen(sitzung).getScheinObjekt(session).getSchein_nr());

    // The patient is read back from KLIENT so that the phase code can be set on stored data.
    AmbOS_Patient inTherapie = (AmbOS_Patient) new AmbOS_DataSource(session, "KLIENT", "*", patient.initWhereCmd(), "")
        .getObjectArray().elementAt(0);
    inTherapie.setZustand("T");
    sitzung.speicherAbrechnungsZiffer(session, inTherapie, "");
    // In therapy state "T", the session gets the therapy code 35200 of et2.
    assertEquals("35200", neuGelesen(sitzung).getAbrecnungsZiffer(session));
  }

  @Test
  void videoBandOfAnotherPatientIsRefused() {
    AmbOS_Patient patient = neuerPatient("Video");
    AmbOS_Patient anderer = neuerPatient("Anders");
    AmbOS_Video_Band band = new AmbOS_Video_Band();
    // Band number near 900000 from the clock, so the band starts out free.
    band.band_nr = 900000 + (System.nanoTime() % 100000);
    assertTrue(session.ds.executeCommand(band.getInsertCmd(), session));
    aufraeumen.add(band.getDeleteCmd());
    AmbOS_Sitzung eigene = planen(patient, et, ablaufplanTag(40));
    AmbOS_Sitzung fremde = planen(anderer, et, ablaufplanTag(40));
    AmbOS_Sitzung nochEine = planen(patient, et, ablaufplanTag(41));

    // das freie Band gehoert danach dem Patienten der Sitzung
    assertTrue(eigene.setVideo_BandNo(session, band.band_nr, 0));
    // The band is refused for another patient's session, which keeps DVD number 0.
    assertFalse(fremde.setVideo_BandNo(session, band.band_nr, 0));
    assertEquals(0, neuGelesen(fremde).getDvd_nr());
    // A further session of the owning patient is accepted, giving the band two sessions.
    assertTrue(nochEine.setVideo_BandNo(session, band.band_nr, 0));
    assertEquals(2, band.getSitzungenVec(session).size());
    assertEquals(patient.getPatient_nr(), ((AmbOS_Video_Band) new AmbOS_DataSource(session, "VIDEO_BAND", "*",
        "BAND_NR=" + band.band_nr, "").getObjectArray().elementAt(0)).getPatientNr());
  }
}
