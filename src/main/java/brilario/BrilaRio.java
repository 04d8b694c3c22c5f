package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Basis aller Datenklassen: jede Klasse traegt ihre Tabelle (getCreateCmdPG) und ihre
 * Einfuege-, Aenderungs- und Loeschbefehle; AmbOS_DataSource fuellt sie mit setValues aus einer
 * Zeile ihrer Tabelle.
 */
public class BrilaRio {

  public String getCreateCmdPG() {
    return null;
  }

  public String getInsertCmd() {
    return null;
  }

  public String getUpdateCmd() {
    return null;
  }

  public String getDeleteCmd() {
    return null;
  }

  /** Uebernimmt die Spalten der aktuellen Zeile (AmbOS_DataSource) */
  public void setValues(ResultSet rs) throws SQLException {
  }

  /** Text als SQL-Literal: 'Text' mit verdoppelten Hochkommas, NULL fuer null */
  protected static String sqlString(String text) {
    return text == null ? "NULL" : "'" + text.replace("'", "''") + "'";
  }

  /** Datum als SQL-Literal: 'JJJJ-MM-TT HH:MM:SS', NULL fuer null */
  protected static String sqlDate(Date date) {
    return date == null ? "NULL" : "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "'";
  }

  /** Zeitstempel-Spalte als java.util.Date (null bleibt null) */
  protected static Date getDate(ResultSet rs, String column) throws SQLException {
    java.sql.Timestamp ts = rs.getTimestamp(column);
    return ts == null ? null : new Date(ts.getTime());
  }
}
