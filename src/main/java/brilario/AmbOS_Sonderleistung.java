/*
 * Maps one ZPT_SONDERLEISTUNG row to public fields: setValues fills them from a ResultSet, and the
 * command methods build SQL text from their current values. A row is identified by the pair
 * SITZUNGS_NR and DIENSTL_NR, so both fields must be set before getUpdateCmd or getDeleteCmd is
 * built. getSitzung follows SITZUNGS_NR to the linked SITZUNGEN row, and getSitzungsTyp resolves
 * the type number through the shared dictionary on AmbOS_Session.
 */
package brilario;

import TherOS_Utils.TherOS_Format;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Gutschrift eines Dienstleisters fuer eine Sitzung, die nicht seine eigene Einzelsitzung ist, z.B.
 * eine Gruppensitzung (ZPT_SONDERLEISTUNG): Sitzung SITZUNGS_NR, Dienstleister DIENSTL_NR, Datum,
 * Sitzungstyp, Honorierungskategorie (BEHANDLUNG_STELLE), Anrechnungskategorie, Rolle und Dauer.
 */
public class AmbOS_Sonderleistung extends BrilaRio {
  /**
   * Held as long to match the BIGINT column and the rs.getLong read in setValues.
   */
  public long sitzungs_nr = 0;
  public int dienstl_nr = 0;
  public Date leistungsdatum = null;
  public int sitzungstyp = 0;
  public int behandlungStelle = 0;
  public int anrechnungsKat = 0;
  public int rolle = 0;
  public int dauer = 0;

  public final static String tableName = "ZPT_SONDERLEISTUNG";

  public AmbOS_Sonderleistung() {
  }

@Override
public String getCreateCmdPG(){
  // No primary key or unique constraint is declared, so the table itself does not stop duplicate
  // SITZUNGS_NR/DIENSTL_NR pairs.
  return "CREATE TABLE ZPT_SONDERLEISTUNG(SITZUNGS_NR BIGINT, DIENSTL_NR INTEGER, DATUM DATE, SITZUNGSTYP_NR INTEGER,"
      + " BEHANDLUNG_STELLE INTEGER, ANRECH_KAT INTEGER, ROLLEN_NR INTEGER, DAUER INTEGER)";
}

@Override
public String getInsertCmd(){
  // The value list must keep the same order as the column list; numbers go in as decimal text and
  // the date goes through the TherOS_Format helper.
  return "INSERT INTO ZPT_SONDERLEISTUNG(SITZUNGS_NR,DIENSTL_NR,DATUM,SITZUNGSTYP_NR,BEHANDLUNG_STELLE,ANRECH_KAT,ROLLEN_NR,DAUER)"
      + " values(" + sitzungs_nr + "," + dienstl_nr + "," + TherOS_Format.dateTostringToYYYYMMDDForDB(leistungsdatum) + ","
      + sitzungstyp + "," + behandlungStelle + "," + anrechnungsKat + "," + rolle + "," + dauer + ")";
}

@Override
public String getUpdateCmd(){
  // The key columns appear only in WHERE, so changing sitzungs_nr or dienstl_nr before building
  // this command targets another row instead of moving this one.
  return "UPDATE ZPT_SONDERLEISTUNG SET DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(leistungsdatum) + ",SITZUNGSTYP_NR="
      + sitzungstyp + ",BEHANDLUNG_STELLE=" + behandlungStelle + ",ANRECH_KAT=" + anrechnungsKat + ",ROLLEN_NR=" + rolle
      + ",DAUER=" + dauer + " WHERE SITZUNGS_NR=" + sitzungs_nr + " AND DIENSTL_NR=" + dienstl_nr;
}

@Override
public String getDeleteCmd(){
  // Without a declared key, this removes every row that has the same pair, not just one.
  return "DELETE FROM ZPT_SONDERLEISTUNG WHERE SITZUNGS_NR=" + sitzungs_nr + " AND DIENSTL_NR=" + dienstl_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  sitzungs_nr = rs.getLong("SITZUNGS_NR");
  dienstl_nr = rs.getInt("DIENSTL_NR");
  leistungsdatum = getDate(rs, "DATUM");
  sitzungstyp = rs.getInt("SITZUNGSTYP_NR");
  behandlungStelle = rs.getInt("BEHANDLUNG_STELLE");
  anrechnungsKat = rs.getInt("ANRECH_KAT");
  rolle = rs.getInt("ROLLEN_NR");
  dauer = rs.getInt("DAUER");
}

  public AmbOS_Sitzung getSitzung(AmbOS_Session session) {
    // Takes the first SITZUNGEN row with this session number, or returns null when the query
    // yields none.
    Vector vec = new AmbOS_DataSource(session, "SITZUNGEN", "*", "SITZUNGS_NR=" + sitzungs_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Sitzung) vec.elementAt(0) : null;
  }

  public AmbOS_Sitzungstyp getSitzungsTyp(AmbOS_Session session) {
    // The lookup uses the static smallTableDict by sitzungstyp number, not the passed session.
    return AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstyp);
  }

  public void setSitzungs_nr(long sitzungs_nr) {
    this.sitzungs_nr = sitzungs_nr;
  }

  public void setDienstl_nr(int dienstl_nr) {
    this.dienstl_nr = dienstl_nr;
  }

  public Date getLeistungsdatum() {
    return leistungsdatum;
  }

  public void setLeistungsdatum(Date leistungsdatum) {
    this.leistungsdatum = leistungsdatum;
  }

  public int getSitzungstyp() {
    return sitzungstyp;
  }

  public void setSitzungstyp(int sitzungstyp) {
    this.sitzungstyp = sitzungstyp;
  }

  public int getBehandlungStelle() {
    return behandlungStelle;
  }

  public void setBehandlungStelle(int behandlungStelle) {
    this.behandlungStelle = behandlungStelle;
  }

  public int getAnrechnungsKat() {
    return anrechnungsKat;
  }

  public void setRolle(int rolle) {
    this.rolle = rolle;
  }

  public int getDauer() {
    return dauer;
  }

  public void setDauer(int dauer) {
    this.dauer = dauer;
  }
}
