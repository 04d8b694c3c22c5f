/*
 * Maps one row of ZPT_RECHNUNG onto public fields and back. The insert, update and delete methods
 * build SQL text by joining the field values, with dates and strings passed through the inherited
 * sqlDate and sqlString helpers. setValues fills the fields from a result row. The lookup methods
 * each open a new AmbOS_DataSource with a WHERE clause on id or klient_nr and take the rows found,
 * so those fields must be set before they are called.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Eine Rechnung an einen Klienten: Rechnungsnummer, Datum, Gesamtbetrag, Gebuehrenordnung,
 * Diagnose und Zustand (RECH_ZUSTAND 'J' = bezahlt, 'N' = offen). Die berechneten Sitzungen
 * verweisen mit SITZUNGEN.RECHNUNGS_ID auf sie.
 */
public class AmbOS_Rechnung extends BrilaRio {
  /**
   * Primary key; update and delete address the row by this value alone, so it must hold the stored
   * ID before they are called.
   */
  public int id = 0;
  public int rech_nr = 0;
  public long klient_nr = 0;
  public Date date = null;
  public double betrag = 0;
  public String gebOrdn = "";
  public String diagnose = "";
  /**
   * Only the exact value "J" counts as paid in istBezahlt; every other value, including null,
   * reads as open.
   */
  public String rech_zustand = "N";

  public final static String tableName = "ZPT_RECHNUNG";

  public AmbOS_Rechnung() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_RECHNUNG("
  +"ID INTEGER PRIMARY KEY,"
  +"RECHNUNGS_NR INTEGER,"
  +"KLIENT_NR INTEGER,"
  +"DATUM TIMESTAMP,"
  +"BETRAG DOUBLE PRECISION,"
  +"GEB_ORDN VARCHAR(100),"
  +"DIAGNOSE VARCHAR(250),"
  +"RECH_ZUSTAND CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_RECHNUNG(ID,RECHNUNGS_NR,KLIENT_NR,DATUM,BETRAG,GEB_ORDN,DIAGNOSE,RECH_ZUSTAND) values("
  +id+","+rech_nr+","+klient_nr+","+sqlDate(date)+","+betrag+","
  +sqlString(gebOrdn)+","+sqlString(diagnose)+","+sqlString(rech_zustand)+")";
}

@Override
public String getUpdateCmd(){
  // Writes every column except ID, which appears only in the WHERE clause, so this command never
  // changes the key itself.
  return "UPDATE ZPT_RECHNUNG SET RECHNUNGS_NR="+rech_nr+",KLIENT_NR="+klient_nr+",DATUM="+sqlDate(date)
  +",BETRAG="+betrag+",GEB_ORDN="+sqlString(gebOrdn)+",DIAGNOSE="+sqlString(diagnose)
  +",RECH_ZUSTAND="+sqlString(rech_zustand)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_RECHNUNG WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  rech_nr = rs.getInt("RECHNUNGS_NR");
  klient_nr = rs.getLong("KLIENT_NR");
  date = getDate(rs, "DATUM");
  betrag = rs.getDouble("BETRAG");
  gebOrdn = rs.getString("GEB_ORDN");
  if (gebOrdn == null)
    gebOrdn = "";
  diagnose = rs.getString("DIAGNOSE");
  if (diagnose == null)
    diagnose = "";
  // Unlike the two text columns above, a null state is kept as null; istBezahlt then returns
  // false.
  rech_zustand = rs.getString("RECH_ZUSTAND");
}

  /** Die Rechnung, wie sie jetzt in der Datenbank steht (diese, wenn sie dort fehlt) */
  public AmbOS_Rechnung freshData(AmbOS_Session session) {
    // Takes the first row with this ID; when none exists the method returns this unchanged object,
    // so callers cannot tell from the result whether the row still exists.
    Vector vec = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", "ID=" + id, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_Rechnung) vec.elementAt(0);
    return this;
  }

  /** Die Sitzungen, die mit dieser Rechnung berechnet sind */
  public Vector getAlleSitzungen(AmbOS_Session session) {
    // Sessions belong to the invoice when their RECHNUNGS_ID equals id; no ORDER BY is given, so
    // the order is whatever the database returns.
    return new AmbOS_DataSource(session, "SITZUNGEN", "*", "RECHNUNGS_ID=" + id, "").getObjectArray();
  }

  /** Der Klient der Rechnung oder null */
  public AmbOS_Patient getKlient(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + klient_nr, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_Patient) vec.elementAt(0);
    return null;
  }

  /** Name, Vorname des Klienten; "" wenn er fehlt */
  public String getKlient_name(AmbOS_Session session) {
    AmbOS_Patient klient = getKlient(session);
    if (klient == null)
      return "";
    return klient.getNameVorname();
  }

  /** Der Betrag mit zwei Nachkommastellen und Dezimalkomma, z.B. 80 -> "80,00" */
  public String getBetragString() {
    // The German symbols give a decimal comma and the pattern has no grouping, so 1234.5 becomes
    // "1234,50" rather than "1.234,50".
    return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.GERMANY)).format(betrag);
  }

  /** true, wenn die Rechnung bezahlt ist (Zustand 'J') */
  public boolean istBezahlt() {
    return "J".equals(rech_zustand);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getRech_nr() {
    return rech_nr;
  }

  public void setRech_nr(int rech_nr) {
    this.rech_nr = rech_nr;
  }

  public void setKlient_nr(long klient_nr) {
    this.klient_nr = klient_nr;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public double getBetrag() {
    return betrag;
  }

  public void setBetrag(double betrag) {
    this.betrag = betrag;
  }

  public String getGebOrdn() {
    return gebOrdn;
  }

  public void setGebOrdn(String gebOrdn) {
    this.gebOrdn = gebOrdn;
  }

  public String getDiagnose() {
    return diagnose;
  }

  public void setDiagnose(String diagnose) {
    this.diagnose = diagnose;
  }

  public void setRech_zustand(String rech_zustand) {
    this.rech_zustand = rech_zustand;
  }
}
