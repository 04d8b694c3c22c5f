/*
 * Maps one ZPT_SONDERTERMINPLAN slot, keyed by ID, to fields and builds SQL text for it. BELEGT is
 * changed only through addBelegung and downBelegung: each runs a relative update in the database
 * and then adjusts the local belegt when the command reports success. getSonderTermine loads the
 * ZPT_RAUM_TERMIN rows that point back to this ID.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Verfuegbarkeit eines Sondertermins (ZPT_SONDERTERMINPLAN): im Zeitfeld STUNDEN_ID (Stelle in
 * session.stundenVecDiagnostik) am Tag TAG_ID sind fuer Sitzungstypen der Ebene 1 SITZUNGSTYPEBENE1
 * BELEGBAR Plaetze frei, BELEGT davon gebucht. Die gebuchten Termine sind die ZPT_RAUM_TERMIN-Zeilen mit
 * ID_SONDERTERMIN = ID.
 */
public class AmbOS_Sonderterminplan extends BrilaRio {
  /**
   * The key used in every WHERE clause here and in the ID_SONDERTERMIN link from ZPT_RAUM_TERMIN.
   */
  public int id = 0;
  public int sitzungstypEbene1 = 0;
  public int stundenId = 0;
  public int tagId = 0;
  public int belegbar = 0;
  /**
   * Local copy of BELEGT; it can lag behind the database when other instances book the same slot.
   */
  public int belegt = 0;

  public final static String tableName = "ZPT_SONDERTERMINPLAN";

  public AmbOS_Sonderterminplan() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_SONDERTERMINPLAN(ID INTEGER PRIMARY KEY, SITZUNGSTYPEBENE1 INTEGER, STUNDEN_ID INTEGER,"
      + " TAG_ID INTEGER, BELEGBAR INTEGER, BELEGT INTEGER)";
}

@Override
public String getInsertCmd(){
  // The current belegt is written as the starting count, for example 0 for a new slot.
  return "INSERT INTO ZPT_SONDERTERMINPLAN(ID,SITZUNGSTYPEBENE1,STUNDEN_ID,TAG_ID,BELEGBAR,BELEGT) values(" + id + ","
      + sitzungstypEbene1 + "," + stundenId + "," + tagId + "," + belegbar + "," + belegt + ")";
}

/** BELEGT bleibt: das fuehren addBelegung und downBelegung */
@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_SONDERTERMINPLAN SET SITZUNGSTYPEBENE1=" + sitzungstypEbene1 + ",STUNDEN_ID=" + stundenId + ",TAG_ID="
      + tagId + ",BELEGBAR=" + belegbar + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_SONDERTERMINPLAN WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  sitzungstypEbene1 = rs.getInt("SITZUNGSTYPEBENE1");
  stundenId = rs.getInt("STUNDEN_ID");
  tagId = rs.getInt("TAG_ID");
  belegbar = rs.getInt("BELEGBAR");
  belegt = rs.getInt("BELEGT");
}

  /** ein Platz mehr gebucht */
  public void addBelegung(AmbOS_Session session) {
    // The increment happens in SQL, so bookings made elsewhere are kept: with 3 in the database
    // and a stale local 2, the database becomes 4 and the local field becomes 3. This method does
    // not compare BELEGT with BELEGBAR.
    if (session.ds.executeUpdateCommand("UPDATE ZPT_SONDERTERMINPLAN SET BELEGT=BELEGT+1 WHERE ID=" + id, session)) {
      belegt++;
    }
  }

  /** eine Buchung weniger (nicht unter 0) */
  public void downBelegung(AmbOS_Session session) {
    // When BELEGT is already 0, the extra condition matches no row, so the database count stays at
    // 0; the local field is decremented whenever the call returns true.
    if (session.ds.executeUpdateCommand("UPDATE ZPT_SONDERTERMINPLAN SET BELEGT=BELEGT-1 WHERE ID=" + id + " AND BELEGT>0",
        session)) {
      belegt--;
    }
  }

  /** die hier gebuchten Termine (ZPT_RAUM_TERMIN) */
  public Vector getSonderTermine(AmbOS_Session session) {
    // Ordering by ID gives the bookings a stable order.
    return new AmbOS_DataSource(session, AmbOS_Raum_Termin.tableName, "*", "ID_SONDERTERMIN=" + id, "ORDER BY ID")
        .getObjectArray();
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setSitzungstypEbene1(int sitzungstypEbene1) {
    this.sitzungstypEbene1 = sitzungstypEbene1;
  }

  public void setStundenId(int stundenId) {
    this.stundenId = stundenId;
  }

  public void setTagId(int tagId) {
    this.tagId = tagId;
  }

  public int getBelegbar() {
    return belegbar;
  }

  public void setBelegbar(int belegbar) {
    this.belegbar = belegbar;
  }

  public int getBelegt() {
    return belegt;
  }
}
