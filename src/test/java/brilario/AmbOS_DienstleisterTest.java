package brilario;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import TherOS_Utils.TherOS_Crypt;

/**
 * Die Anmeldung, wie die Anmeldemasken sie pruefen (Dienstleister ueber den Anmeldenamen,
 * istPasswortOK, die angebotenen und die aktiven Rollen), auf der Datenbank der ambos.ini.
 */
class AmbOS_DienstleisterTest {

  static final AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");
  static {
    session.loadData();
  }

  static final long TAG = 24L * 60 * 60 * 1000;

  static Vector rollenNamen(Vector rollen) {
    Vector namen = new Vector();
    for (int i = 0; i < rollen.size(); i++) {
      namen.add(((AmbOS_Rollen) rollen.elementAt(i)).getRolle());
    }
    return namen;
  }

  /** Die erste Anmeldung: der ausgelieferte Verwalter admin/admin und der Casemanager admin/admin */
  @Test
  void ersteAnmeldungAlsVerwalterUndAlsCasemanager() {
    // die Rollen der Verwaltungs-Anmeldung (AmbOS_LoginmaskeVerwaltung.init)
    Vector verwaltungsRollen = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "ROLLE LIKE 'VERWALTUNG%'", "order by ROLLE")
        .getObjectArray();
    assertTrue(rollenNamen(verwaltungsRollen).contains("VERWALTUNG"));

    AmbOS_Dienstleister admin = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName("admin");
    assertNotNull(admin);
    assertTrue(admin.isVerwalter(session, "VERWALTUNG"));
    assertTrue(admin.istPasswortOK("admin"));
    assertFalse(admin.istPasswortOK("Admin"));

    // AmbOS_LoginmaskeCaseManager.loginAction
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AM_IV_CASEMANGER", "*", "UPPER(CASEMANAGER_NAME)='ADMIN'", "");
    ds.setFetchSize(1);
    AmbOS_Casemanager cm = (AmbOS_Casemanager) ds.getObjectArray().elementAt(0);
    assertTrue(cm.istPasswortOK("admin"));
    assertFalse(cm.istPasswortOK(""));
  }

  /**
   * Ein Therapeut mit einer aktiven und einer abgelaufenen Rolle: er wird ueber seinen Anmeldenamen
   * gefunden, nur das richtige Passwort gilt, und er darf nur in der aktiven Rolle hinein.
   */
  @Test
  void therapeutMeldetSichMitPasswortNurInAktiverRolleAn() {
    AmbOS_Dienstleister neu = new AmbOS_Dienstleister();
    neu.setTherapeut_nr(session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session).intValue());
    String login = "t.test" + System.nanoTime();
    neu.setName("Test");
    neu.setVorname("Therapeut");
    neu.setLoginName(login);
    neu.setPassword(new TherOS_Crypt().encryptOld("geheim"));
    assertTrue(session.ds.executeCommand(neu.getInsertCmd(), session));
    try {
      Date jetzt = new Date();
      AmbOS_Dienstleister_Rollen therapeut = new AmbOS_Dienstleister_Rollen();
      therapeut.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr("THERAPEUT"));
      therapeut.setVon(new Date(jetzt.getTime() - 30 * TAG));
      therapeut.setBis(new Date(jetzt.getTime() + 30 * TAG));
      AmbOS_Dienstleister_Rollen supervisor = new AmbOS_Dienstleister_Rollen();
      supervisor.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr("SUPERVISOR"));
      supervisor.setVon(new Date(jetzt.getTime() - 400 * TAG));
      supervisor.setBis(new Date(jetzt.getTime() - 30 * TAG));
      Vector rollen = new Vector();
      rollen.add(therapeut);
      rollen.add(supervisor);
      assertTrue(neu.speicherRollen(rollen, session));

      // die Masken suchen mit dem eingegebenen Namen (Gross-/Kleinschreibung egal)
      AmbOS_Dienstleister gefunden = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName(login.toUpperCase());
      assertEquals(neu.getTherapeut_nr(), gefunden.getTherapeut_nr());
      assertNull(AmbOS_Session.smallTableDict.getDienstleisterMitLoginName(login + "x"));
      assertTrue(gefunden.istPasswortOK("geheim"));
      assertFalse(gefunden.istPasswortOK("Geheim"));

      // die Rollen-Auswahl der Dienstleister-Anmeldung bietet beide Rollen an, aber nicht PATIENT
      Vector angeboten = rollenNamen(AmbOS_Session.smallTableDict.getDiRollenVec());
      assertTrue(angeboten.contains("THERAPEUT") && angeboten.contains("SUPERVISOR"));
      assertFalse(angeboten.contains("PATIENT"));
      // hinein nur in der Rolle, die heute gilt (AmbOS_LoginmaskeDienstleister.loginAction)
      Vector aktiv = gefunden.getAktiveRollenIds(session);
      assertTrue(aktiv.contains(AmbOS_Session.smallTableDict.getRollenNr("THERAPEUT")));
      assertFalse(aktiv.contains(AmbOS_Session.smallTableDict.getRollenNr("SUPERVISOR")));
      assertFalse(gefunden.isVerwalter(session, "VERWALTUNG"));

      // ein neues Passwort (AmbOS_FrameDienstleister: setPassword, speicherPasswort) gilt sofort
      gefunden.setPassword(new TherOS_Crypt().encryptOld("neu"));
      gefunden.speicherPasswort(session);
      AmbOS_Dienstleister wieder = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName(login);
      assertTrue(wieder.istPasswortOK("neu"));
      assertFalse(wieder.istPasswortOK("geheim"));
    } finally {
      session.ds.executeCommand("DELETE FROM ZPT_DIENSTL_ROLLEN WHERE DIENSTLEISTER_NR=" + neu.getTherapeut_nr(), session);
      session.ds.executeCommand(neu.getDeleteCmd(), session);
    }
  }
}
