/*
 * Runs JUnit tests against the database named by ambos.ini, with the commands the project and
 * questionnaire screens use. Before all tests, a questionnaire is inserted: two answer scale
 * points worth 0 and 3, one subtest that takes the mean, and two items. Each insert goes through
 * ausfuehren, which records the matching delete in aufraeumen. The after-all hook runs those
 * deletes newest first, so child rows go before the rows they point to. The tests build projects,
 * session types, patients, test sessions and rules on this shared static fixture, and each test
 * queues its own deletes as well.
 */
package brilario;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Forschungsprojekte und Frageboegen auf der PostgreSQL-Datenbank der ausgelieferten ambos.ini, mit
 * den Befehlen, die die Projekt- und Fragebogen-Masken benutzen. Ein Fragebogen mit zwei Items
 * (Skala "nie" 0 / "oft" 3) und einem Subtest (Mittelwert) wird fuer alle Tests angelegt.
 */
class AmbOS_ProjektTest {

  /**
   * Opened once and shared by every test and helper; all database calls go through session.ds.
   */
  static AmbOS_Session session;
  /**
   * Number of the fixture questionnaire; answers, rules and test plans in every test refer to it.
   */
  static int testNr;
  /**
   * Kept so that later tests can turn a stored scale value back into its answer text.
   */
  static AmbOS_Item item1;
  /**
   * Delete statements in the order their rows were inserted; the after-all hook walks this list
   * backwards.
   */
  static Vector aufraeumen = new Vector();

  @BeforeAll
  static void fragebogenAnlegen() {
    session = AmbOS_Utils.createSession("ambos.ini");
    session.loadData();
    // The sequence value becomes both the test number and the key for every row that follows.
    testNr = neueId("TESTSEQ");
    AmbOS_Test test = new AmbOS_Test();
    test.setTest_nr(testNr);
    // The nanoTime suffix keeps the name apart from rows left by earlier runs.
    test.setTestname("Befinden " + System.nanoTime());
    ausfuehren(test.getInsertCmd(), test.getDeleteCmd());
    AmbOS_Answerscale skala = new AmbOS_Answerscale();
    skala.setId(neueId("ANSWERSCALESEQ"));
    skala.setTestid(testNr);
    skala.setScaleno(1);
    ausfuehren(skala.getInsertCmd(), skala.getDeleteCmd());
    String[] texte = { "nie", "oft" };
    // Point i gets answer number i + 1 and scale value 3 * i, so "nie" is worth 0 and "oft" is
    // worth 3.
    for (int i = 0; i < 2; i++) {
      AmbOS_AnswerscalePoint punkt = new AmbOS_AnswerscalePoint();
      punkt.setId(neueId("ANSWERSCALEPOINTSEQ"));
      punkt.setTestid(testNr);
      punkt.setScaleNo(1);
      punkt.answerNo = i + 1;
      punkt.answerText = texte[i];
      punkt.scaleValue = 3 * i;
      ausfuehren(punkt.getInsertCmd(), punkt.getDeleteCmd());
    }
    AmbOS_Subtest subtest = new AmbOS_Subtest();
    // The subtest ID is the current maximum plus one, not a sequence value.
    subtest.id = session.ds.getMaxValue("SUBTEST", "ID", session).intValue() + 1;
    subtest.testId = testNr;
    subtest.subtestNo = 1;
    // With "Mittelwert" the stored subtest value is the mean of the items, which is why answers 3
    // and 0 later give 1.5.
    subtest.auswertung = "Mittelwert";
    ausfuehren(subtest.getInsertCmd(), subtest.getDeleteCmd());
    for (int nr = 1; nr <= 2; nr++) {
      AmbOS_Item item = new AmbOS_Item();
      item.setId(neueId("ITEMSEQ"));
      item.setTestId(testNr);
      item.setItemNr(nr);
      item.name = "Frage " + nr;
      item.question = "Wie oft " + (nr == 1 ? "schlafen" : "essen") + " Sie schlecht?";
      item.setAnswerScaleNo(1);
      item.subtestNo = 1;
      ausfuehren(item.getInsertCmd(), item.getDeleteCmd());
      // Only item 1 is kept; the first test maps its answer value 3 back to "oft".
      if (nr == 1)
        item1 = item;
    }
    // Reloads the cached small tables, so smallTableDict.getTestForNo can find the new
    // questionnaire later.
    session.loadSmallTableData(false);
  }

  @AfterAll
  static void aufraeumen() {
    // Runs the list backwards so that answers, points and items are deleted before the test they
    // belong to; a failed delete does not stop the rest.
    for (int i = aufraeumen.size() - 1; i >= 0; i--)
      session.ds.executeCommand((String) aufraeumen.elementAt(i), session);
  }

  static int neueId(String sequenz) {
    // Takes the next value of the named sequence as an int; this is used for most IDs in this
    // class.
    return session.ds.getSequenceNextValue(sequenz, session).intValue();
  }

  /** fuehrt den Befehl aus und merkt sich den, der ihn am Ende zuruecknimmt */
  static void ausfuehren(String befehl, String loeschen) {
    // The SQL is the assertion message, so a failing insert shows the statement. Because
    // assertTrue throws first, a delete is only recorded for an insert that succeeded.
    assertTrue(session.ds.executeCommand(befehl, session), befehl);
    aufraeumen.add(loeschen);
  }

  /** eine Test-Sitzung des Fragebogens mit den Antworten (Skalenwerte von Item 1 und 2) */
  static AmbOS_Testsession ausgefuellteTestsession(double antwort1, double antwort2) {
    // The test session starts as not completed, like one the questionnaire program has just
    // opened.
    AmbOS_Testsession ts = new AmbOS_Testsession();
    ts.setID(neueId("TestSessionSeq"));
    ts.setTestID(testNr);
    ts.setTestCompleted("N");
    ausfuehren(ts.getInsertCmd(), ts.getDeleteCmd());
    antworten(ts, antwort1, antwort2);
    return ts;
  }

  /** speichert die Antworten auf Item 1 und 2, wie das Fragebogen-Programm (IDs aus ANSWERSEQ) */
  static void antworten(AmbOS_Testsession ts, double antwort1, double antwort2) {
    // A single delete covers all answers of the session, so the individual answer inserts below
    // are not recorded. It is queued after the session delete, so it runs before it.
    aufraeumen.add(ts.getDeleteAnswerCmd());
    double[] werte = { antwort1, antwort2 };
    for (int i = 0; i < 2; i++) {
      AmbOS_Answer answer = new AmbOS_Answer();
      // Answer IDs come straight from ANSWERSEQ as a Number, the way the questionnaire program
      // takes them.
      answer.setId(session.ds.getSequenceNextValue("ANSWERSEQ", session));
      answer.setTestSessionId(ts.getID().intValue());
      answer.setTestId(testNr);
      answer.setItemNo(i + 1);
      answer.setAnswerScaleNo(1);
      answer.setAnswerScaleValue(werte[i]);
      assertTrue(session.ds.executeCommand(answer.getInsertCmd(), session));
    }
  }

  @Test
  void projektMitAblaufplanUndFragebogenSpeichertAntwortenEinerPatientensitzung() {
    // Projekt wie in AmbOS_Projekt_AnzeigeDlg: Nummer = hoechste + 1
    AmbOS_Projekt projekt = new AmbOS_Projekt();
    // Project number is the current maximum plus one, as the project dialog assigns it.
    projekt.setP_no(session.ds.getMaxValue("PROJEKT", "PROJEKT_NR", session).intValue() + 1);
    // The name contains single quotes, so the read-back at the end of this block shows whether
    // they survive the insert SQL.
    projekt.setProjekt_bez("Studie '" + System.nanoTime() + "'");
    projekt.setAktiv("1");
    projekt.setAenderungsdatum(new Date());
    ausfuehren(projekt.getInsertCmd(), projekt.getDeleteCmd());

    // ein Sitzungstyp, dessen Testplan im Ablaufplan-Prototyp des Projekts den Fragebogen vorsieht
    AmbOS_Sitzungstyp sitzTyp = new AmbOS_Sitzungstyp();
    sitzTyp.setSitzTypNr(neueId("Zpt_Sitzungstypen_seq"));
    sitzTyp.setSitzungstypName("Erstgespraech " + projekt.getP_no());
    ausfuehren(sitzTyp.getInsertCmd(), sitzTyp.getDeleteCmd());
    AmbOS_Ablaufplanprototyp prototyp = new AmbOS_Ablaufplanprototyp();
    // The prototype ID is also the maximum plus one, here on ZPT_PROJ_COMBINATION.
    prototyp.setID(session.ds.getMaxValue("ZPT_PROJ_COMBINATION", "COMB_ID", session).intValue() + 1);
    prototyp.name = "Prototyp " + projekt.getP_no();
    ausfuehren(prototyp.getInsertCmd(), prototyp.getDeleteCmd());
    // Puts the session type first (REINFOLGE 1) in the prototype's sequence; there is no object
    // for this row, so both SQL strings are written out.
    ausfuehren("INSERT INTO ZPT_PROJ_COMB_ABLAUFPLAN(COMB_ID,REINFOLGE,SITZUNGSTYP_NR) values(" + prototyp.getID() + ",1,"
        + sitzTyp.getSitzTypNr() + ")", "DELETE FROM ZPT_PROJ_COMB_ABLAUFPLAN WHERE COMB_ID=" + prototyp.getID());
    AmbOS_Ablaufplanprototyp2Projekt zuordnung = new AmbOS_Ablaufplanprototyp2Projekt();
    zuordnung.comb_id = prototyp.getID();
    zuordnung.projekt_nr = projekt.getP_no();
    ausfuehren(zuordnung.getInsertCmd(), zuordnung.getDeleteCmd());
    // wie AmbOS_Testplan_Sitztyp: Testplan der Rolle PATIENT (1) im Prototyp
    Hashtable testplan = new Hashtable();
    // The map goes from plan position to questionnaire number: position 1 holds testNr.
    testplan.put(Integer.valueOf(1), Integer.valueOf(testNr));
    sitzTyp.setTestplan(testplan, 1, prototyp.getID(), session);
    // setTestplan has no delete command of its own, so the plan rows are removed by prototype
    // number.
    aufraeumen.add("DELETE FROM ZPT_TESTPLAN_PROT WHERE ABLAUF_PROTOTYP_NR=" + prototyp.getID());

    // The project must find exactly the one prototype assigned to it above, and from there the way
    // back to the project's name.
    Vector kombi = projekt.getProjektKombi(session);
    assertEquals(1, kombi.size());
    AmbOS_Ablaufplanprototyp gelesen = (AmbOS_Ablaufplanprototyp) kombi.elementAt(0);
    AmbOS_Ablaufplanprototyp2Projekt projektDesPrototyps = (AmbOS_Ablaufplanprototyp2Projekt) gelesen.getProjekte(session).elementAt(0);
    assertEquals(projekt.getProjekt_bez(), projektDesPrototyps.getFprojekt(session).getName());

    // wie AmbOS_PatientenakteVerwaltung: Ablaufplan des Patienten nach dem Prototyp
    AmbOS_Patient patient = new AmbOS_Patient();
    patient.setPatient_nr(session.ds.getSequenceNextValue("Zpt_Klient_seq", session));
    patient.setName("Muster");
    patient.setVorname("Erika");
    ausfuehren(patient.getInsertCmd(), patient.getDeleteCmd());
    // The patient's sessions are created from the prototype's sequence; with one entry, one
    // session is expected.
    assertTrue(patient.createAblaufplan(session, gelesen, new Vector()));
    Vector sitzungen = patient.getAblaufplan(session);
    // Each created session is queued for deletion before the asserts, so rows are cleaned up even
    // if an assert fails.
    for (int i = 0; i < sitzungen.size(); i++)
      aufraeumen.add(((AmbOS_Sitzung) sitzungen.elementAt(i)).getDeleteCmd());
    assertEquals(1, sitzungen.size());
    AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(0);
    // The role 1 (patient) plan of the session carries the single questionnaire, not yet
    // completed.
    Vector plan = sitzung.getTestPlanBezogenAufBearb(1, session);
    assertEquals(1, plan.size());
    AmbOS_Sitzung_Testsession eintrag = (AmbOS_Sitzung_Testsession) plan.elementAt(0);
    assertEquals(testNr, eintrag.getTestId());
    assertFalse(eintrag.getTestCompletedFlag(session));
    AmbOS_Testsession ts = eintrag.getTestsession(session);
    aufraeumen.add(ts.getDeleteCmd());
    // The plan entry is queued after its test session, so it is deleted first.
    aufraeumen.add(eintrag.getDeleteCmd());

    // das Fragebogen-Programm speichert die Antworten und schliesst ab; AmbOS_PatientenAkteBasis
    // setzt danach das Testdatum
    antworten(ts, 3, 0);
    ts.setTestCompleted("Y");
    // Only the completed flag is written, with its own update command.
    assertTrue(session.ds.executeUpdateCommand(ts.getUpdateCmdTestCompleted(), session));
    // Re-read so that getUpdateCmd starts from the stored row, completed flag included, before the
    // test date is set.
    ts = eintrag.getTestsession(session);
    ts.setTestdate("17.03.2026 10:15");
    assertTrue(session.ds.executeUpdateCommand(ts.getUpdateCmd(), session));

    // Walks back from the test session to its plan entry and checks that both belong to the same
    // session.
    AmbOS_Sitzung_Testsession zurueck = ts.getSitzungTestsession(session);
    assertEquals(sitzung.getSitzungs_nr(), zurueck.getSitzungs_nr());
    assertTrue(zurueck.getTestCompletedFlag(session));
    assertEquals("17.03.2026 10:15", zurueck.getTestdate());
    AmbOS_Testsession gelesenTs = zurueck.getTestsession(session);
    assertEquals(2, gelesenTs.getAnswerVec(session).size());
    AmbOS_Answer antwort = gelesenTs.getAnswerForItemNo(session, 1);
    assertEquals("oft", item1.getAnswerScalePointText(session, antwort.getAnswerScaleValue()));
    // The questionnaire has no item 3, so no answer is found.
    assertNull(gelesenTs.getAnswerForItemNo(session, 3));
    // Works only because the small tables were reloaded after the questionnaire was inserted.
    assertTrue(AmbOS_Session.smallTableDict.getTestForNo(testNr).istDurchgefuehrt(session));

    // Subtestwert: Mittelwert der beiden Antworten
    gelesenTs.speicherSubtestStdWerte(session);
    aufraeumen.add("DELETE FROM ZPT_SUBTEST_WERTE WHERE TESTSESSION_ID=" + ts.getID());
    // Mean of 3 and 0 is (3 + 0) / 2 = 1.5.
    assertEquals(1.5, ((Number) session.ds.getValueObject("ZPT_SUBTEST_WERTE", "WERT", session,
        "TESTSESSION_ID=" + ts.getID() + " AND SUBTESTNO=1")).doubleValue());
  }

  @Test
  void regelErgaenztTestplanNurWennIhreBedingungenGelten() {
    AmbOS_Testsession ts = ausgefuellteTestsession(3, 0);
    // Project number near 900000 taken from the clock; no PROJEKT row is inserted, because the
    // rule only stores the number.
    int projektNr = 900000 + (int) (System.nanoTime() % 90000);
    AmbOS_KritAbh_Erg_Von_Testplan regel = new AmbOS_KritAbh_Erg_Von_Testplan();
    regel.setId(neueId("KRIT_ABHAEGAEN_TESTPLAN_SEQ"));
    regel.setFProjektNr(projektNr);
    regel.setFrageBogenNr(testNr);
    ausfuehren(regel.getInsertCmd(), regel.getDeleteCmd());
    // Conditions have no delete command of their own, so they are removed by rule ID.
    aufraeumen.add("DELETE FROM ZPT_KRIT_ABH_ERG_TESTPLAN_BED WHERE REGEL_ID=" + regel.getId());
    // Item 1 > 2 holds (3 > 2); item 2 = 3 fails (0 is not 3).
    bedingung(regel, 1, ">", 2);
    bedingung(regel, 2, "=", 3);

    // UND: Item 2 hat 0, nicht 3
    assertFalse(regel.istBedingungGueltig(ts, session));
    // With ODER, the one true condition is enough.
    regel.setVerknuepfung("ODER");
    assertTrue(regel.istBedingungGueltig(ts, session));
    // fuer einen anderen Fragebogen gilt die Regel nicht
    AmbOS_Testsession andererTest = new AmbOS_Testsession();
    // A session of another questionnaire fails regardless of its conditions, even with no answers
    // stored.
    andererTest.setTestID(testNr + 1);
    assertFalse(regel.istBedingungGueltig(andererTest, session));

    // Subtest-Regel: Mittelwert 1.5 liegt unter 2
    regel.executeDeleteAlleBedCmd(session);
    regel.setSubTest("J");
    regel.setVerknuepfung("UND");
    bedingung(regel, 1, "<", 2);
    assertTrue(regel.istBedingungGueltig(ts, session));

    // das Projekt liefert nur aktive Regeln des Fragebogens
    AmbOS_Projekt projekt = new AmbOS_Projekt();
    projekt.setP_no(projektNr);
    // The third argument limits the result to active rules: this one rule while it is active, none
    // after it is set to "N", and it is found again when inactive rules are included.
    assertEquals(1, projekt.getTestEinfuegKrit(testNr, session, true).size());
    regel.setAktiv("N");
    assertTrue(session.ds.executeUpdateCommand(regel.getUpdateCmd(), session));
    assertEquals(0, projekt.getTestEinfuegKrit(testNr, session, true).size());
    assertEquals(1, projekt.getTestEinfuegKrit(testNr, session, false).size());
  }

  /**
   * Inserts one condition of the rule: item number, comparison operator and value.
   */
  static void bedingung(AmbOS_KritAbh_Erg_Von_Testplan regel, int itemNr, String op, double wert) {
    AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
    bed.setRegel_id(regel.getId());
    bed.setItemNr(itemNr);
    bed.setKriterienOp(op);
    bed.setAntwort(wert);
    assertTrue(bed.executeInsertCmd(session));
  }

  @Test
  void itemAusListeneintragAuchMitAngehaengterNummer() {
    // AmbOS_UmDef_Fragebogen haengt an die Eintraege der neuen Liste ":n" an
    String eintrag = item1.getItemNameWithNoAndTestId();
    // The list entry string leads back to the same item.
    assertEquals(item1.getItemQuestion(), AmbOS_Item.getItemFromString(session, eintrag).getItemQuestion());
    // A ":n" suffix from the new list is ignored, and the entry still resolves to item 1 of
    // testNr.
    AmbOS_Item ausNeuerListe = AmbOS_Item.getItemFromString(session, eintrag + ":4");
    assertEquals(testNr, ausNeuerListe.getTestId());
    assertEquals(1, ausNeuerListe.getItemNr());
    // A string that is not a list entry yields null.
    assertNull(AmbOS_Item.getItemFromString(session, "kein Eintrag"));
  }
}
