/*
 * Integration tests of patients (KLIENT) against the database from ambos.ini, creating rows the
 * way the patient masks do. The helpers insert a patient with encrypted name fields, add an
 * approval, and delete a patient together with its sessions, approvals and certificates. The tests
 * cover storing, searching by name and by chiffre, remaining session quotas, schedules built from
 * a prototype, update commands that contain only changed columns, chiffre construction,
 * certificates per quarter and the previous quarter. The session and its loaded data are shared by
 * all tests.
 */
package brilario;

import static org.junit.jupiter.api.Assertions.*;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Patienten (KLIENT) auf der Datenbank der ambos.ini, angelegt wie in den Patienten-Masken */
class AmbOS_PatientTest {

  static final AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
  /**
   * One shared TherOS_Crypt encodes names the way the masks do and decodes stored values.
   */
  static final TherOS_Crypt crypt = new TherOS_Crypt();

  static {
    // loadData runs once for the class, before any test.
    session.loadData();
  }

  /** speichert einen neuen Patienten wie AmbOS_Patient_Edit_Anzeige (Namensfelder verschluesselt) */
  static AmbOS_Patient neuerPatient(String name, String vorname) {
    AmbOS_Patient patient = new AmbOS_Patient();
    // Name, first name, street and city are stored encrypted, while PLZ, birth date and the other
    // fields stay in clear text.
    patient.setName(crypt.encryptNew(name));
    patient.setVorname(crypt.encryptNew(vorname));
    patient.setStrasse(crypt.encryptNew("Hauptstr. 1"));
    patient.setStadt(crypt.encryptNew("Musterstadt"));
    patient.setPlz("12345");
    patient.setGeburts_datum(TherOS_Format.stringToDateToDDMMYYYY("01.01.1980"));
    patient.setSex("W");
    patient.setAbrechungart("G");
    patient.setPatient_nr(session.ds.getSequenceNextValue("Zpt_Klient_seq", session));
    assertTrue(session.ds.executeCommand(patient.getInsertCmd(), session));
    // speichereChffereId runs after the insert, once the patient number exists in KLIENT.
    patient.speichereChffereId(session);
    return patient;
  }

  static void loesche(AmbOS_Patient patient) {
    String where = " WHERE KLIENT_NR=" + patient.getPatient_nr();
    // Rows that refer to the patient's KLIENT_NR are removed first, and the patient row last.
    session.ds.executeCommand("DELETE FROM SITZUNGEN" + where, session);
    session.ds.executeCommand("DELETE FROM ZPT_BEWILLIGUNG" + where, session);
    session.ds.executeCommand("DELETE FROM ZPT_KL_SCHEIN_QUARTAL" + where, session);
    session.ds.executeCommand(patient.getDeleteCmd(), session);
  }

  static AmbOS_Patient_Bewilligung bewilligung(AmbOS_Patient patient, int anzahl, String ziffer) {
    AmbOS_Patient_Bewilligung bewill = new AmbOS_Patient_Bewilligung();
    bewill.setId(session.ds.getSequenceNextValue("ZPT_BEWILLIGUNG_SEQ", session).intValue());
    bewill.setHauptPersonBewill("J");
    bewill.setKlientNr(patient.getPatient_nr());
    bewill.setAntrgaStellDatum(TherOS_Format.stringToDateToDDMMYYYY("01.02.2026"));
    bewill.setKostenZusageDatum(TherOS_Format.stringToDateToDDMMYYYY("15.02.2026"));
    bewill.setBewillSitzungAnzahl(anzahl);
    bewill.setBewillArt("L");
    bewill.setBewill_ziffer(ziffer);
    assertTrue(session.ds.executeCommand(bewill.getInsertCmd(), session));
    return bewill;
  }

  @Test
  void gespeicherterPatientWirdUeberDenNamenGefundenMitKasseUndBewilligung() {
    String name = "Muster" + System.nanoTime();
    AmbOS_Krankenkasse kasse = new AmbOS_Krankenkasse();
    kasse.setID(session.ds.getSequenceNextValue("Zpt_Krankenkasse_seq", session).intValue());
    kasse.setName("Kasse " + name);
    kasse.setIk_nr("109876543");
    assertTrue(session.ds.executeCommand(kasse.getInsertCmd(), session));
    AmbOS_Patient patient = new AmbOS_Patient();
    // The patient starts as an empty object so that the finally block has something to pass to
    // loesche even if neuerPatient fails.
    try {
      patient = neuerPatient(name, "Erika");
      // The copy is taken before the health insurer is set; getUpdateCmd compares against it, so
      // only the changed columns are written.
      AmbOS_Patient copy = patient.copy();
      patient.setKkasse_nr(kasse.getID().intValue());
      patient.setKassen_name(kasse.getName());
      assertTrue(session.ds.executeCommand(patient.getUpdateCmd(copy), session));

      // in der Datenbank steht der Name nur verschluesselt
      String gespeichert = (String) session.ds.getValueObject("KLIENT", "NAME", session, patient.initWhereCmd());
      // The NAME column holds ciphertext, and decrypting it gives the original name back.
      assertNotEquals(name, gespeichert);
      assertEquals(name, crypt.decrypt(gespeichert));

      // A lowercase search still finds exactly this one patient, so the name matching ignores case
      // on the decrypted names.
      Vector gefunden = session.getPatientVecUeberName(name.toLowerCase());
      assertEquals(1, gefunden.size());
      assertEquals("Erika", ((AmbOS_Patient) gefunden.elementAt(0)).getVorname());
      AmbOS_Patient wieder = session.getPatientUeberName(name, "Erika");
      assertEquals(patient.getPatient_nr(), wieder.getPatient_nr());
      assertEquals(name + ", Erika", wieder.getNameVorname());
      assertEquals("Hauptstr. 1", wieder.getStrasse());
      // die Chiffre findet den Patienten mit klaren wie verschluesselten Namen, nicht mit anderen
      assertEquals(patient.getPatient_nr(),
          session.getPatientChiffreId(wieder.createChiffreId(), patient.getName(), patient.getVorname()).getPatient_nr());
      assertNull(session.getPatientChiffreId(wieder.createChiffreId(), name, "Erik"));

      assertEquals(kasse.getName(), wieder.getKassen_name(session));
      bewilligung(wieder, 25, "35415");
      // updateBewillVec reloads the approvals, so the vector then holds the row just inserted.
      wieder.updateBewillVec(session);
      assertEquals(1, wieder.getBewilligungenVec().size());
      assertEquals(25, ((AmbOS_Patient_Bewilligung) wieder.getBewilligungenVec().elementAt(0)).getBewillSitzungAnzahl());
      // The dictionary maps each billing code to its approved number of sessions, here 35415 to
      // 25.
      assertEquals(Integer.valueOf(25), wieder.getBewilligungenDic(session).get("35415"));
      // ein frisch gelesener Patient liest seine Bewilligungen selbst
      AmbOS_Patient gelesen = (AmbOS_Patient) new AmbOS_DataSource(session, "KLIENT", "*", patient.initWhereCmd(), "")
          .getObjectArray().elementAt(0);
      assertEquals(1, gelesen.getBewilligungenVec().size());
    } finally {
      loesche(patient);
      session.ds.executeCommand(kasse.getDeleteCmd(), session);
    }
  }

  @Test
  void restkontingentSindBewilligteMinusStattgefundeneSitzungenIhrerZiffer() {
    AmbOS_Patient patient = neuerPatient("Kontingent" + System.nanoTime(), "Max");
    try {
      bewilligung(patient, 10, "35425");
      // Three dates in March 2026 and one on 01.01.3000; the last one stands for a planned session
      // that has not yet taken place.
      String[] daten = { "02.03.2026", "09.03.2026", "16.03.2026", "01.01.3000" };
      String[] ziffern = { "35425", "35425", "35100", "35425" };
      for (int i = 0; i < daten.length; i++) {
        AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
        sitzung.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
        sitzung.setKlient_nr(patient.getPatient_nr());
        sitzung.setDatum(TherOS_Format.stringToDateToDDMMYYYY(daten[i]));
        sitzung.abrechnungsZiffer = ziffern[i];
        assertTrue(session.ds.executeCommand(sitzung.getInsertCmd(session), session));
      }
      // die Sitzung des Ablaufplans (ab 01.01.3000) hat noch nicht stattgefunden
      assertEquals(2, patient.getAnzahlPatientSitzungen(session));
      assertEquals(8, patient.getRestKontigenPatient(session));
      // The only approval was made with hauptPersonBewill "J", so the reference person has 0 left.
      assertEquals(0, patient.getRestKonkigentBezugsperson(session));
    } finally {
      loesche(patient);
    }
  }

  @Test
  void ablaufplanFolgtDemPrototypTaeglichUndEingefuegteSitzungKommtAlsNaechste() {
    AmbOS_Patient patient = neuerPatient("Plan" + System.nanoTime(), "Max");
    AmbOS_Ablaufplanprototyp prototyp = new AmbOS_Ablaufplanprototyp();
    prototyp.setID(900000000 + (int) (System.nanoTime() % 100000000));
    try {
      // Stelle 2 vor Stelle 1 eingetragen: die Reihenfolge kommt aus den Stellen
      session.ds.executeCommand("INSERT INTO ZPT_PROJ_COMB_ABLAUFPLAN(COMB_ID,REINFOLGE,SITZUNGSTYP_NR) values("
          + prototyp.getID() + ",2,71)", session);
      session.ds.executeCommand("INSERT INTO ZPT_PROJ_COMB_ABLAUFPLAN(COMB_ID,REINFOLGE,SITZUNGSTYP_NR) values("
          + prototyp.getID() + ",1,72)", session);
      assertTrue(patient.createAblaufplan(session, prototyp, new Vector()));
      // Type 73 is inserted as the next session, ahead of the plan taken from the prototype.
      patient.sitzungInAblaufplanEinfuegen(73, session);

      Vector plan = patient.getAblaufplan(session);
      int[] typen = { 73, 72, 71 };
      // The sessions fall on consecutive days from 02.01.3000: first 73, then position 1 (72),
      // then position 2 (71).
      String[] daten = { "02.01.3000", "03.01.3000", "04.01.3000" };
      assertEquals(3, plan.size());
      for (int i = 0; i < plan.size(); i++) {
        AmbOS_Sitzung sitzung = (AmbOS_Sitzung) plan.elementAt(i);
        assertEquals(typen[i], sitzung.getSitzungstyp_nr());
        assertEquals(daten[i], TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
      }
      // createAblaufplan records the prototype id as the patient's ProjCombNr, which is visible
      // when the patient is read again.
      assertEquals(prototyp.getID(), session.getPatientUeberNr(patient.getPatient_nr()).getProjCombNr());
    } finally {
      session.ds.executeCommand("DELETE FROM ZPT_PROJ_COMB_ABLAUFPLAN WHERE COMB_ID=" + prototyp.getID(), session);
      loesche(patient);
    }
  }

  @Test
  void aenderungsbefehlEnthaeltNurGeaenderteSpaltenUndVergleichtNamenImKlartext() {
    AmbOS_Patient patient = new AmbOS_Patient();
    patient.setPatient_nr(7);
    patient.setName("Muster");
    AmbOS_Patient copy = patient.copy();
    // die Maske setzt den Namen verschluesselt; unveraendert ist er trotzdem
    patient.setName(crypt.encryptNew("Muster"));
    // Names are compared in clear text, so the encrypted but equal name counts as unchanged, and
    // the empty string means there is nothing to update.
    assertEquals("", patient.getUpdateCmd(copy));
    patient.setPlz("12345");
    // Only the changed PLZ column is set, and the row is selected by KLIENT_NR.
    assertEquals("UPDATE KLIENT SET PLZ='12345' WHERE KLIENT_NR=7", patient.getUpdateCmd(copy));
  }

  @Test
  void chiffreAusVornameNameUndGeburtsdatum() {
    AmbOS_Patient patient = new AmbOS_Patient();
    patient.setName(crypt.encryptNew("Muster"));
    patient.setVorname(crypt.encryptNew("Max"));
    patient.setGeburts_datum(TherOS_Format.stringToDateToDDMMYYYY("01.01.1980"));
    // The chiffre is the first letter of the first name, a dot, the first three letters of the
    // name and the birth date as DDMMYYYY; Max Muster born 01.01.1980 gives "M.Mus01011980", with
    // encrypted names decoded first.
    assertEquals("M.Mus01011980", patient.createChiffreId());
    // ein Name bis drei Buchstaben geht ganz in die Chiffre ein
    patient.setName("Li");
    // A clear-text name also works.
    assertEquals("M.Li01011980", patient.createChiffreId());
  }

  @Test
  void mehrereScheineImQuartalSindFehlerhaft() {
    AmbOS_Patient patient = neuerPatient("Schein" + System.nanoTime(), "Max");
    try {
      for (int nr = 1; nr <= 2; nr++) {
        AmbOS_Kl_Schein_Quartal schein = new AmbOS_Kl_Schein_Quartal();
        schein.setKlient_nr(patient.getPatient_nr());
        schein.setQuartal(nr == 1 ? "12026" : "22026");
        schein.setSchein_nr(40 + nr);
        assertTrue(schein.executeInsertCmd(session));
      }
      AmbOS_Patient gelesen = session.getPatientUeberNr(patient.getPatient_nr());
      // A quarter with one certificate gives its number as text, and a quarter with none gives "".
      assertEquals("41", gelesen.getScheinObjektNrn("12026"));
      assertEquals("", gelesen.getScheinObjektNrn("32026"));

      AmbOS_Kl_Schein_Quartal zweiter = new AmbOS_Kl_Schein_Quartal();
      zweiter.setKlient_nr(patient.getPatient_nr());
      zweiter.setQuartal("22026");
      zweiter.setSchein_nr(43);
      assertTrue(zweiter.executeInsertCmd(session));
      gelesen = session.getPatientUeberNr(patient.getPatient_nr());
      // Two certificates, 42 and 43, in the same quarter give the marker text, while
      // getScheinObjekt still returns 42.
      assertEquals("Fehlerhafte Scheine", gelesen.getScheinObjektNrn("22026"));
      assertEquals(42, gelesen.getScheinObjekt("22026").getSchein_nr());
    } finally {
      loesche(patient);
    }
  }

  @Test
  void vorquartalIstDasQuartalDavorAuchUeberDenJahreswechsel() {
    String aktuell = AmbOS_Utils.getCurrentQuartal();
    int quartal = Integer.parseInt(aktuell.substring(0, 1));
    int jahr = Integer.parseInt(aktuell.substring(1));
    assertEquals(TherOS_Format.getQuatalVonDatum(new java.util.Date()), aktuell);
    // The quarter digit comes before the year, so "12027" must give "42026" and "32026" must give
    // "22026".
    assertEquals(quartal == 1 ? "4" + (jahr - 1) : (quartal - 1) + "" + jahr, AmbOS_Utils.getPrevQuartal());
  }
}
