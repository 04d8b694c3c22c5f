/*
 * Keeps one therapy-group row and answers questions about the group through the session. Patients
 * and therapists are read with IN-subqueries on the link tables. Membership is tested by counting
 * link rows. The group's sessions are read by group number, either all of them or those of one
 * calendar day. Every query uses gr_nr, so it must be filled by setValues or setGr_nr before these
 * methods are called.
 */
package brilario;

import TherOS_Utils.TherOS_Format;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Eine Therapiegruppe (ZPT_THERAPIE_GRUPPE) mit ihrem Ablaufplan-Prototyp (PRJ_COMB_NR). Ihre
 * Therapeuten stehen in ZPT_TH_GR_THERAPEUT, ihre Patienten in ZPT_TH_GR_KLIENT; jede Gruppensitzung
 * ist eine Sitzung (SITZUNGEN) je anwesendem Patienten mit der Gruppennummer.
 */
public class AmbOS_Therapie_Gruppe extends BrilaRio {
  public int gr_nr = 0;
  public String gr_name = "";
  public int prj_comb_nr = 0;

  public final static String tableName = "ZPT_THERAPIE_GRUPPE";

  public AmbOS_Therapie_Gruppe() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_THERAPIE_GRUPPE(GR_NR INTEGER PRIMARY KEY, GR_NAME VARCHAR(100), PRJ_COMB_NR INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_THERAPIE_GRUPPE(GR_NR,GR_NAME,PRJ_COMB_NR) values(" + gr_nr + "," + sqlString(gr_name) + ","
      + prj_comb_nr + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_THERAPIE_GRUPPE SET GR_NAME=" + sqlString(gr_name) + ",PRJ_COMB_NR=" + prj_comb_nr + " WHERE GR_NR="
      + gr_nr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_THERAPIE_GRUPPE WHERE GR_NR=" + gr_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  gr_nr = rs.getInt("GR_NR");
  gr_name = rs.getString("GR_NAME");
  prj_comb_nr = rs.getInt("PRJ_COMB_NR");
}

  /** die Patienten der Gruppe (KLIENT) */
  public Vector getPatienten(AmbOS_Session session) {
    // Because the subquery is used with IN, a patient linked twice to the group is still listed
    // only once.
    return new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR IN (SELECT KLIENT_NR FROM ZPT_TH_GR_KLIENT WHERE GR_NR="
        + gr_nr + ")", "ORDER BY KLIENT_NR").getObjectArray();
  }

  /** die Therapeuten der Gruppe (THERAPEUT) */
  public Vector getTherapeuten(AmbOS_Session session) {
    return new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR IN (SELECT THERAPEUT_NR FROM ZPT_TH_GR_THERAPEUT"
        + " WHERE GR_NR=" + gr_nr + ")", "ORDER BY THERAPEUT_NR").getObjectArray();
  }

  public boolean isTherapeut(AmbOS_Session session, int therapeutNr) {
    // Counts the link rows for this pair rather than loading them.
    Object anzahl = session.ds.getValueObject("ZPT_TH_GR_THERAPEUT", "COUNT(*)", session, "GR_NR=" + gr_nr
        + " AND THERAPEUT_NR=" + therapeutNr);
    // The count is read through Number because its Java type depends on the JDBC driver. A missing
    // value counts as no link, and any count of one or more, duplicate links included, gives true.
    return anzahl != null && ((Number) anzahl).intValue() > 0;
  }

  public boolean isPatient(AmbOS_Session session, long klientNr) {
    Object anzahl = session.ds.getValueObject("ZPT_TH_GR_KLIENT", "COUNT(*)", session, "GR_NR=" + gr_nr + " AND KLIENT_NR="
        + klientNr);
    // Same count test as isTherapeut, but on the patient link table and with a long patient
    // number.
    return anzahl != null && ((Number) anzahl).intValue() > 0;
  }

  /**
   * Die Sitzungen der Gruppe nach Datum; datum (TT.MM.JJJJ) waehlt die eines Tages, "" alle.
   */
  public Vector getSitzungen(AmbOS_Session session, String datum) {
    String sqlWhere = "GRUPPEN_NR=" + gr_nr;
    // A null or empty date skips the day filter, so every session of the group is returned.
    if (datum != null && datum.length() > 0) {
      Calendar tag = Calendar.getInstance();
      tag.setTime(TherOS_Format.stringToDateToDDMMYYYY(datum));
      // Lower bound is midnight at the start of the chosen day, inclusive.
      sqlWhere += " AND SITZUNGS_DATUM>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(tag.getTime());
      // The upper bound is the next midnight, exclusive, so sessions at any time that day match.
      // Calendar.add also moves past the end of a month or year, so the last day of a month
      // reaches the first day of the next.
      tag.add(Calendar.DATE, 1);
      sqlWhere += " AND SITZUNGS_DATUM<" + TherOS_Format.dateTostringToYYYYMMDDForDB(tag.getTime());
    }
    // Sessions on the same date are ordered by session number.
    return new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR").getObjectArray();
  }

  public int getGr_nr() {
    return gr_nr;
  }

  public void setGr_nr(int gr_nr) {
    this.gr_nr = gr_nr;
  }

  public String getGr_name() {
    return gr_name;
  }

  public void setGr_name(String gr_name) {
    this.gr_name = gr_name;
  }

  public int getPrj_comb_nr() {
    return prj_comb_nr;
  }

  public void setPrj_comb_nr(int prj_comb_nr) {
    this.prj_comb_nr = prj_comb_nr;
  }
}
