/*
 * Integration tests of the data layer against the database named in ambos.ini, sharing one static
 * session. The first test inserts a settlement type and a provider–client category, reads them
 * back, follows the link between them, updates and deletes them. The second test checks sequences,
 * rollback of command groups, fetch size and maximum values. Ids are drawn from nanoTime so that
 * runs do not collide, and each test deletes its own rows.
 */
package brilario;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Die Datenschicht auf der PostgreSQL-Datenbank der ausgelieferten ambos.ini */
class AmbOS_DataSourceTest {

  static final AmbOS_Session session = AmbOS_Utils.createSession("ambos.ini");

  @Test
  void storeReadUpdateDeleteAndFollowToAnrechnungsArt() {
    // The id is taken from nanoTime so that a rerun does not collide with rows left behind by an
    // earlier run.
    int artId = 900000 + (int) (System.nanoTime() % 90000);
    AmbOS_LeistungsAnrechnungArt art = new AmbOS_LeistungsAnrechnungArt();
    art.setId(artId);
    // The apostrophe checks that the insert command quotes the text and that it is read back
    // unchanged.
    art.setAnrechnungsArt("Ambulanz 'Nord'");
    assertTrue(session.ds.executeCommand(art.getInsertCmd(), session));

    AmbOS_Dienstl_Kl_AnrechnungsKat kat = new AmbOS_Dienstl_Kl_AnrechnungsKat();
    kat.setDienstleisterNr(artId);
    kat.setKlientNr(42);
    kat.setAnrechKat(artId);
    assertTrue(session.ds.executeCommand(kat.getInsertCmd(), session));
    // die Tabelle erlaubt das Paar nur einmal
    assertFalse(session.ds.executeCommand(kat.getInsertCmd(), session));

    String where = "DIENSTL_NR=" + artId;
    // The arguments are the table, the column list, the where clause and the order clause;
    // getObjectArray maps each row to an object of the table's class.
    Vector vec = new AmbOS_DataSource(session, "AMBOS_DIENST_KL_ANRECH_KAT", "*", where, "").getObjectArray();
    assertEquals(1, vec.size());
    AmbOS_Dienstl_Kl_AnrechnungsKat read = (AmbOS_Dienstl_Kl_AnrechnungsKat) vec.elementAt(0);
    assertEquals(42, read.getKlientNr());
    assertEquals("Ambulanz 'Nord'", read.getBehandlungStelle(session).getAnrechnungsArt());

    // -1 refers to no settlement type, so after the row is reloaded getBehandlungStelle returns
    // null.
    read.setAnrechKat(-1);
    assertTrue(session.ds.executeUpdateCommand(read.getUpdateCmd(), session));
    read = (AmbOS_Dienstl_Kl_AnrechnungsKat) new AmbOS_DataSource(session, "AMBOS_DIENST_KL_ANRECH_KAT", "*", where, "")
        .getObjectArray().elementAt(0);
    assertNull(read.getBehandlungStelle(session));

    assertTrue(session.ds.executeCommand(read.getDeleteCmd(), session));
    assertTrue(session.ds.executeCommand(art.getDeleteCmd(), session));
    assertEquals(0, new AmbOS_DataSource(session, "AMBOS_DIENST_KL_ANRECH_KAT", "*", where, "").getObjectArray().size());
  }

  @Test
  void sequenceHandsOutIncreasingValuesAndFetchSizeLimitsRows() throws Exception {
    Long first = session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session);
    Long second = session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session);
    assertTrue(second > first);

    int base = 800000 + (int) (System.nanoTime() % 90000);
    Vector cmds = new Vector();
    for (int i = 0; i < 3; i++) {
      AmbOS_LeistungsAnrechnungArt art = new AmbOS_LeistungsAnrechnungArt();
      art.setId(base + i);
      art.setAnrechnungsArt("Art " + (base + i));
      cmds.add(art.getInsertCmd());
    }
    cmds.add("INSERT INTO KEINE_TABELLE VALUES (1)");
    // ein fehlerhafter Befehl nimmt die ganze Gruppe zurueck
    assertThrows(java.sql.SQLException.class, () -> session.ds.executeCommands(cmds, session));
    assertEquals(0, ((Number) session.ds.getValueObject("AMBOS_LEISTUNG_ANRECHNUNG", "COUNT(*)", session, "ID>=" + base)).intValue());
    cmds.removeElementAt(3);
    assertTrue(session.ds.executeCommands(cmds, session));
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "ID>=" + base, "ORDER BY ID");
    // With fetch size 2, only two of the three inserted rows come back.
    ds.setFetchSize(2);
    assertEquals(2, ds.getObjectArray().size());
    // This expects base + 2 to be the highest ID in the whole table, not just among the rows
    // inserted here.
    assertEquals(base + 2, session.ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", "ID", session).intValue());
    session.ds.executeCommand("DELETE FROM AMBOS_LEISTUNG_ANRECHNUNG WHERE ID>=" + base, session);
  }
}
