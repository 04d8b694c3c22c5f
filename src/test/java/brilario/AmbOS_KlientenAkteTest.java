/*
 * Checks rules of the client records against the database from ambos.ini: a certificate is unique
 * per client, quarter and number; an ICD code is found through the DSM-to-ICD mapping; therapy
 * phases are looked up by normalized text; and the therapy-end setting is reduced to a numeric SQL
 * list. Each test creates its own rows under time-based ids and deletes them again. Where a cached
 * dictionary or static value is involved, the test reloads the session data first.
 */
package brilario;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Regeln der Klienten-Akten (Scheine, Diagnosen, Therapiephasen) auf der Datenbank der ambos.ini */
class AmbOS_KlientenAkteTest {

  static final AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");

  static int eindeutig() {
    // Gives 800000000 plus up to 99999999, which stays below Integer.MAX_VALUE.
    return 800000000 + (int) (System.nanoTime() % 100000000);
  }

  @Test
  void einScheinJePatientQuartalUndNummer() {
    AmbOS_Kl_Schein_Quartal schein = new AmbOS_Kl_Schein_Quartal();
    schein.setKlient_nr(eindeutig());
    schein.setQuartal("12026");
    schein.setSchein_nr(3);
    assertTrue(schein.executeInsertCmd(session));
    // derselbe Schein im selben Quartal wird nicht ein zweites Mal eingetragen (Import)
    assertFalse(schein.executeInsertCmd(session));

    AmbOS_Kl_Schein_Quartal naechstesQuartal = new AmbOS_Kl_Schein_Quartal();
    naechstesQuartal.setKlient_nr(schein.klient_nr);
    naechstesQuartal.setQuartal("22026");
    naechstesQuartal.setSchein_nr(3);
    // The same certificate number in another quarter counts as a new row and is accepted.
    assertTrue(naechstesQuartal.executeInsertCmd(session));

    session.ds.executeCommand("DELETE FROM ZPT_KL_SCHEIN_QUARTAL WHERE KLIENT_NR=" + schein.klient_nr, session);
  }

  @Test
  void icdCodeEinerIcdDiagnoseKommtUeberIhreDsmZuordnung() {
    int dsmPunkt = 100000 + (int) (System.nanoTime() % 900000);
    AmbOS_ICD_Diagnose icd = new AmbOS_ICD_Diagnose();
    icd.setDsm_scaleNo(dsmPunkt);
    icd.setIcdCode("F32.1");
    icd.setIcd_text("Mittelgradige depressive Episode");
    assertTrue(session.ds.executeCommand(icd.getInsertCmd(), session));
    AmbOS_DSM2ICD_Translation zuordnung = new AmbOS_DSM2ICD_Translation();
    zuordnung.setId(session.ds.getSequenceNextValue("AMBOS_DSM2ICD_TRANSLATION_SEQ", session).intValue());
    zuordnung.setScalePointDSM(Double.valueOf(dsmPunkt));
    // The mapping links DSM point dsmPunkt with ICD point dsmPunkt + 0.5, while the ICD row itself
    // is keyed by the DSM point.
    zuordnung.setScalePointICD(dsmPunkt + 0.5);
    assertTrue(zuordnung.executeInsertCmd(session));

    AmbOS_Patient_Diagnose dsmDiagnose = new AmbOS_Patient_Diagnose();
    // With no diagnoseTyp set, the value is taken directly as a DSM point and looked up among the
    // ICD rows.
    dsmDiagnose.diagnose = dsmPunkt;
    assertEquals("F32.1", dsmDiagnose.getICD_Code(session));
    AmbOS_Patient_Diagnose icdDiagnose = new AmbOS_Patient_Diagnose();
    icdDiagnose.diagnoseTyp = "ICD";
    icdDiagnose.diagnose = dsmPunkt + 0.5;
    // With type ICD, the value dsmPunkt + 0.5 is translated back to dsmPunkt through the mapping,
    // and that finds the code and the text.
    assertEquals("F32.1", icdDiagnose.getICD_Code(session));
    assertEquals("Mittelgradige depressive Episode", icdDiagnose.getIcdText(session));
    // ohne Zuordnung hat eine ICD-Diagnose keinen Code, auch wenn ihr Wert ein DSM-Punkt ist
    icdDiagnose.diagnose = dsmPunkt;
    assertEquals("", icdDiagnose.getICD_Code(session));

    zuordnung.executeDeleteCmd(session);
    session.ds.executeCommand(icd.getDeleteCmd(), session);
  }

  @Test
  void therapiePhaseFindetSichOhneGrossschreibungUndLeerzeichen() {
    AmbOS_TherapieZustand phase = new AmbOS_TherapieZustand();
    phase.setId(eindeutig());
    phase.setTherapieZustand("Therapie beendet " + phase.getId());
    assertTrue(session.ds.executeCommand(phase.getInsertCmd(), session));
    // Reloads the small-table dictionary; without this, the phase just inserted is not found.
    session.loadSmallTableData(false);

    // getThPaseOb matches the text uppercased with spaces removed, while getThPaseObStr needs the
    // exact stored text, so the normalized key fails there.
    assertEquals(phase.getId(), AmbOS_Session.smallTableDict.getThPaseOb("THERAPIEBEENDET" + phase.getId()).getId());
    assertNull(AmbOS_Session.smallTableDict.getThPaseObStr("THERAPIEBEENDET" + phase.getId()));
    assertEquals(phase.getId(), AmbOS_Session.smallTableDict.getThPaseObStr(phase.getTherapieZustand()).getId());

    session.ds.executeCommand(phase.getDeleteCmd(), session);
  }

  @Test
  void therapieEndTypenWerdenZurSqlListeNurAusNummern() {
    AmbOS_Global_Setting einstellung = new AmbOS_Global_Setting();
    // kleinste ID, damit loadData diese Einstellung nimmt
    einstellung.setId(-eindeutig());
    einstellung.setAttribute("TH_END_TYPEN");
    // Entries are trimmed and only pure numbers are kept: 12 and 13 remain, and "14;DROP TABLE
    // SITZUNGEN" is dropped.
    einstellung.setValue("( 12, 13 ,14;DROP TABLE SITZUNGEN)");
    assertTrue(session.ds.executeCommand(einstellung.getInsertCmd(), session));
    session.loadData();
    // TH_END_TYPEN is a static value set during loadData, so deleting the row straight away does
    // not change it.
    session.ds.executeCommand(einstellung.getDeleteCmd(), session);

    assertEquals("(12,13)", AmbOS_Session.TH_END_TYPEN);
  }
}
