/*
 * Tests for messages, IV institutes, recipient lists, catalog entries, invoices and document
 * templates, all run against the one database behind the shared session. Each test inserts its own
 * rows, using ids from eindeutig or a sequence. It then calls the domain method under test and
 * reads the rows back through AmbOS_DataSource queries, so the assertions see stored state rather
 * than the in-memory object. At the end, each test deletes the rows it created through
 * getDeleteCmd.
 */
package brilario;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import TherOS_Utils.TherOS_Crypt;

/** Institute, Nachrichten, Rechnungen, Leistungskatalog und Dokumentschablonen auf der Datenbank der ambos.ini */
class AmbOS_VerwaltungTest {

  /**
   * Created once when the class loads and used by every test; every insert, query and delete below
   * goes through its ds.
   */
  static final AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");

  /**
   * Yields 700000000 plus the last eight digits of nanoTime, so for a non-negative nanoTime the id
   * lies in 700000000..799999999, well inside int range; for example nanoTime 123456789012 gives
   * 700000000 + 56789012 = 756789012.
   */
  static int eindeutig() {
    return 700000000 + (int) (System.nanoTime() % 100000000);
  }

  /**
   * Queries ZPT_NACHRICHTEN by ID and returns the first row, or null when no row matches.
   */
  static AmbOS_Nachricht nachrichtMitId(int id) {
    Vector vec = new AmbOS_DataSource(session, "ZPT_NACHRICHTEN", "*", "ID=" + id, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Nachricht) vec.elementAt(0) : null;
  }

  @Test
  void gesendeteNachrichtIstUngelesenBisSieAlsGelesenMarkiertWird() {
    AmbOS_Nachricht nachricht = new AmbOS_Nachricht();
    nachricht.setToDienstleisterNr(eindeutig());
    nachricht.setFromDienstleisterNr(7);
    nachricht.setDatum(new Date());
    nachricht.setStatus("N");
    nachricht.setBetreff("Termin 'morgen'");
    nachricht.setNachricht("Bitte zurückrufen");
    assertTrue(nachricht.nachrichtSenden(session));

    // Uses the id that the sent object carries after nachrichtSenden returned true.
    AmbOS_Nachricht gelesen = nachrichtMitId(nachricht.getId());
    assertFalse(gelesen.gelesen());
    assertEquals("Termin 'morgen'", gelesen.getBetreff());

    // Marks the message as read through the session; the fresh read on the next line shows the
    // flag reached the database, not only this object.
    gelesen.setGelesen("J", session);
    assertTrue(nachrichtMitId(nachricht.getId()).gelesen());
    session.ds.executeCommand(nachricht.getDeleteCmd(), session);
  }

  @Test
  void ivInstitutBekommtNachrichtInSeineDatenbankUndIstDarinAlsAbsenderErkennbar() {
    AmbOS_IV_Instituten institut = new AmbOS_IV_Instituten();
    institut.id = eindeutig();
    institut.institut_name = "Ambulanz Süd";
    institut.ivProjekID = "IV-" + institut.id;
    institut.dbname = "POSTGRES";
    institut.dblocation = "localhost:5432/ambos";
    institut.dbuser = "ambos";
    // The database password is stored in its TherOS_Crypt form, as produced by encryptNew.
    institut.dbpassword = new TherOS_Crypt().encryptNew("ambos");
    institut.sslverbindung = "Nein";
    assertTrue(session.ds.executeCommand(institut.getInsertCmd(), session));

    // The arguments are subject, text and the sending institute number; the query below filters on
    // that same number as VOM_INST_NO.
    assertTrue(institut.sendNachricht("Nachricht von ZPT", "Fragebogen auffällig", "IV-ZPT-1"));
    // Empfaenger ist der Institutsleiter der Zieldatenbank, Absender das Institut (nicht ein Dienstleister)
    Object leiter = session.ds.getValueObject("AMBOS_INSTITUT", "INSTITUT_MANAGER", session, "ID=(SELECT MIN(ID) FROM AMBOS_INSTITUT)");
    // Row order is unspecified, so lastElement takes whichever matching row comes last, and rows
    // left by earlier runs with the same sender and subject can also match.
    Vector vec = new AmbOS_DataSource(session, "ZPT_NACHRICHTEN", "*", "VOM_INST_NO='IV-ZPT-1' AND BETREFF='Nachricht von ZPT'", "").getObjectArray();
    AmbOS_Nachricht nachricht = (AmbOS_Nachricht) vec.lastElement();
    // Expected recipient: INSTITUT_MANAGER of the AMBOS_INSTITUT row with the smallest ID, or 0
    // when that value is null.
    assertEquals(leiter == null ? 0 : ((Number) leiter).intValue(), nachricht.toDienstleisterNr);
    assertEquals(0, nachricht.getFromDienstleisterNr());
    assertFalse(nachricht.gelesen());

    // die Antwort des Instituts: im Casemanager wird die IV-Projekt-ID zum Institutsnamen
    nachricht.setNachrichtVomInstNo(institut.ivProjekID);
    // getFromInst resolves the sender number back to the institute inserted above, because its
    // ivProjekID is exactly that number.
    assertEquals("Ambulanz Süd", nachricht.getFromInst(session).getInstitut_name());

    // ein nicht erreichbares Institut bekommt nichts
    institut.dblocation = "localhost:1/ambos";
    // Port 1 on localhost is used for an unreachable database, and sendNachricht must then return
    // false.
    assertFalse(institut.sendNachricht("Nachricht von ZPT", "Fragebogen auffällig", "IV-ZPT-1"));

    for (int i = 0; i < vec.size(); i++) {
      session.ds.executeCommand(((AmbOS_Nachricht) vec.elementAt(i)).getDeleteCmd(), session);
    }
    session.ds.executeCommand(institut.getDeleteCmd(), session);
  }

  @Test
  void fragebogenNachrichtGehtAnDieGenanntenDienstleisterNachNamen() {
    // Two consecutive numbers: nr goes to "Zander" and nr + 1 to "Adler".
    int nr = eindeutig();
    AmbOS_Dienstleister zweiter = new AmbOS_Dienstleister();
    zweiter.setTherapeut_nr(nr);
    zweiter.setName("Zander");
    AmbOS_Dienstleister erster = new AmbOS_Dienstleister();
    erster.setTherapeut_nr(nr + 1);
    erster.setName("Adler");
    assertTrue(session.ds.executeCommand(zweiter.getInsertCmd(), session));
    assertTrue(session.ds.executeCommand(erster.getInsertCmd(), session));

    AmbOS_Mail_Kriterien kriterium = new AmbOS_Mail_Kriterien();
    // The list mixes comma and semicolon separators with the non-numeric token "keiner". The
    // assertions expect exactly two recipients, with Adler (nr + 1) first, so the result follows
    // name order rather than the order in the string.
    kriterium.anDienstleister = nr + ", keiner;" + (nr + 1);
    Vector empfaenger = kriterium.getDienstleisterVec(session);
    assertEquals(2, empfaenger.size());
    assertEquals(nr + 1, ((AmbOS_Dienstleister) empfaenger.elementAt(0)).getTherapeut_nr());
    // An empty list must yield no recipients at all.
    kriterium.anDienstleister = "";
    assertEquals(0, kriterium.getDienstleisterVec(session).size());

    session.ds.executeCommand(zweiter.getDeleteCmd(), session);
    session.ds.executeCommand(erster.getDeleteCmd(), session);
  }

  @Test
  void erweiterterKatalogEintragLiefertDieWerteNurFuerDieGefragteKategorie() {
    AmbOS_Leistungskatalog eintrag = new AmbOS_Leistungskatalog();
    eintrag.id = eindeutig();
    // "J" marks the entry as using extended honorary categories, which istErweiterteHonoKat
    // reports after the re-read.
    eintrag.erwHonoKat = "J";
    assertTrue(session.ds.executeCommand(eintrag.getInsertCmd(), session));
    // Values row linked to the catalog entry by leistungskatId, for honorary category 2 only.
    AmbOS_LeistungskatalogForHonorierung werte = new AmbOS_LeistungskatalogForHonorierung();
    werte.leistungskatId = eintrag.id;
    werte.honorierungsKat = 2;
    werte.einheit = 1.5;
    werte.einheit_zeit = 25;
    assertTrue(session.ds.executeCommand(werte.getInsertCmd(), session));

    eintrag = (AmbOS_Leistungskatalog) new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", "ID=" + eintrag.id, "")
        .getObjectArray().elementAt(0);
    assertTrue(eintrag.istErweiterteHonoKat());
    assertEquals(25, eintrag.getLK_ForHonorierung(session, 2).getEinheit_zeit());
    // Category 3 has no values row, so the lookup returns null.
    assertNull(eintrag.getLK_ForHonorierung(session, 3));

    session.ds.executeCommand(werte.getDeleteCmd(), session);
    session.ds.executeCommand(eintrag.getDeleteCmd(), session);
  }

  @Test
  void rechnungWirdFrischGelesenMitBetragInDeutscherSchreibweise() {
    AmbOS_Rechnung rechnung = new AmbOS_Rechnung();
    // The id comes from ZPT_RECHNUNG_SEQ and the invoice number from eindeutig.
    rechnung.setId(session.ds.getSequenceNextValue("ZPT_RECHNUNG_SEQ", session).intValue());
    rechnung.setRech_nr(eindeutig());
    rechnung.setDate(new Date());
    rechnung.setRech_zustand("N");
    assertTrue(session.ds.executeCommand(rechnung.getInsertCmd(), session));

    AmbOS_Rechnung geaendert = rechnung.freshData(session);
    geaendert.setBetrag(1234.5);
    geaendert.setRech_zustand("J");
    assertTrue(session.ds.executeUpdateCommand(geaendert.getUpdateCmd(), session));

    AmbOS_Rechnung frisch = rechnung.freshData(session);
    // 1234.5 is shown with a comma and two decimals: "1234,50".
    assertEquals("1234,50", frisch.getBetragString());
    // Zustand "J" counts as paid; the original object still holds "N".
    assertTrue(frisch.istBezahlt());
    assertFalse(rechnung.istBezahlt());
    session.ds.executeCommand(rechnung.getDeleteCmd(), session);
  }

  @Test
  void langeSchabloneMitHochkommasWirdEingefuegtUndGeaendert() {
    AmbOS_Dokument_Schablone schablone = new AmbOS_Dokument_Schablone();
    schablone.setId(eindeutig());
    schablone.setName("Bericht");
    StringBuilder text = new StringBuilder("<html><body>");
    // Each repetition is 34 characters and contains an apostrophe, so the format totals 12 + 600 ×
    // 34 = 20412 characters.
    for (int i = 0; i < 600; i++) {
      text.append("[Patientenname/vorname]'s Bericht ");
    }
    schablone.setFormat(text.toString());
    assertTrue(schablone.executeInsertCmd(session));
    schablone.setName("Bericht 2");
    // The update must keep the long format intact while changing only the name; the re-read below
    // checks both fields.
    assertTrue(schablone.update(session));

    AmbOS_Dokument_Schablone gelesen = (AmbOS_Dokument_Schablone) new AmbOS_DataSource(session,
        "AMBOS_DOKUMENT_FORMAT", "*", "ID=" + schablone.getId(), "").getObjectArray().elementAt(0);
    assertEquals("Bericht 2", gelesen.getName());
    assertEquals(text.toString(), gelesen.getFormat());
    session.ds.executeCommand(schablone.getDeleteCmd(), session);
  }
}
