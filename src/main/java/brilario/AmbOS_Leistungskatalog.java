/*
 * Maps one row of ZPT_LEISTUNGSKAT and builds its CREATE, INSERT, UPDATE and DELETE statements as
 * SQL text. Fee and credit values are kept side by side in three pairs of fields, one pair each
 * for units, minutes per unit and maximum. The two flags decide whether a caller should use these
 * values or the per-category rows. Those rows are fetched by getLK_ForHonorierung and
 * getLK_ForAnrechnung, matched on this entry's id.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Eintrag des Leistungskatalogs eines Weiterbildungsjahrgangs (JAHRGANG_AB): wie viele
 * Einheiten eine Sitzung des Sitzungstyps fuer die Honorierung und fuer die Anrechnung zaehlt.
 * Einheit_zeit = Minuten je Einheit (1 = Pauschale unabhaengig von der Dauer), Einheit_Max =
 * Hoechstzahl (0 = ohne Grenze), MIN_SITZUNGS_ZEIT = Mindestdauer. Bei einer erweiterten
 * Honorierungs- bzw. Anrechnungskategorie (ERW_HONO_KAT bzw. ERW_ANRECH_KAT = 'J') stehen die
 * Werte je Kategorie in ZPT_LEISTUNGSKAT_HONO bzw. ZPT_LEISTUNGSKAT_ANRECH.
 */
public class AmbOS_Leistungskatalog extends BrilaRio {
  public int id = 0;
  public int jahrgangAb = 0;
  public int sitzungsTypNr = 0;
  public int minSitzungsZeit = 0;
  /**
   * The three ...Hon fields and the three ...Anrech fields mirror each other; each value is stored
   * in its own column.
   */
  public double einheitHon = 0;
  public double einheit_zeitHon = 0;
  public double einheit_MaxHon = 0;
  public double einheitAnrech = 0;
  public double einheit_zeitAnrech = 0;
  public double einheit_MaxAnrech = 0;
  /**
   * New entries start as "N", so istErweiterteHonoKat and istErweiterteAnrechKat return false
   * until "J" is set.
   */
  public String erwHonoKat = "N";
  public String erwAnrechKat = "N";

  public final static String tableName = "ZPT_LEISTUNGSKAT";

  public AmbOS_Leistungskatalog() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_LEISTUNGSKAT("
  +"ID INTEGER PRIMARY KEY,"
  +"JAHRGANG_AB INTEGER,"
  +"SITZUNGSTYP_NR INTEGER,"
  +"MIN_SITZUNGS_ZEIT INTEGER,"
  +"EINHEIT_HON DOUBLE PRECISION,"
  +"EINHEIT_ZEIT_HON DOUBLE PRECISION,"
  +"EINHEIT_MAX_HON DOUBLE PRECISION,"
  +"EINHEIT_ANRECH DOUBLE PRECISION,"
  +"EINHEIT_ZEIT_ANRECH DOUBLE PRECISION,"
  +"EINHEIT_MAX_ANRECH DOUBLE PRECISION,"
  +"ERW_HONO_KAT CHAR(1),"
  +"ERW_ANRECH_KAT CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_LEISTUNGSKAT(ID,JAHRGANG_AB,SITZUNGSTYP_NR,MIN_SITZUNGS_ZEIT,EINHEIT_HON,EINHEIT_ZEIT_HON,EINHEIT_MAX_HON,"
  +"EINHEIT_ANRECH,EINHEIT_ZEIT_ANRECH,EINHEIT_MAX_ANRECH,ERW_HONO_KAT,ERW_ANRECH_KAT) values("
  +id+","+jahrgangAb+","+sitzungsTypNr+","+minSitzungsZeit+","
  +einheitHon+","+einheit_zeitHon+","+einheit_MaxHon+","
  +einheitAnrech+","+einheit_zeitAnrech+","+einheit_MaxAnrech+","
  +sqlString(erwHonoKat)+","+sqlString(erwAnrechKat)+")";
}

@Override
public String getUpdateCmd(){
  // ID is only used in the WHERE clause, so an update can never move an entry to another id.
  return "UPDATE ZPT_LEISTUNGSKAT SET JAHRGANG_AB="+jahrgangAb+",SITZUNGSTYP_NR="+sitzungsTypNr
  +",MIN_SITZUNGS_ZEIT="+minSitzungsZeit+",EINHEIT_HON="+einheitHon+",EINHEIT_ZEIT_HON="+einheit_zeitHon
  +",EINHEIT_MAX_HON="+einheit_MaxHon+",EINHEIT_ANRECH="+einheitAnrech+",EINHEIT_ZEIT_ANRECH="+einheit_zeitAnrech
  +",EINHEIT_MAX_ANRECH="+einheit_MaxAnrech+",ERW_HONO_KAT="+sqlString(erwHonoKat)
  +",ERW_ANRECH_KAT="+sqlString(erwAnrechKat)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_LEISTUNGSKAT WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  jahrgangAb = rs.getInt("JAHRGANG_AB");
  sitzungsTypNr = rs.getInt("SITZUNGSTYP_NR");
  minSitzungsZeit = rs.getInt("MIN_SITZUNGS_ZEIT");
  einheitHon = rs.getDouble("EINHEIT_HON");
  einheit_zeitHon = rs.getDouble("EINHEIT_ZEIT_HON");
  einheit_MaxHon = rs.getDouble("EINHEIT_MAX_HON");
  einheitAnrech = rs.getDouble("EINHEIT_ANRECH");
  einheit_zeitAnrech = rs.getDouble("EINHEIT_ZEIT_ANRECH");
  einheit_MaxAnrech = rs.getDouble("EINHEIT_MAX_ANRECH");
  // A SQL NULL here leaves the field null. "J".equals(null) is false, so such an entry counts as
  // not extended.
  erwHonoKat = rs.getString("ERW_HONO_KAT");
  erwAnrechKat = rs.getString("ERW_ANRECH_KAT");
}

  /** Die Werte dieses Eintrags fuer die Honorierungskategorie honoKatId oder null */
  public AmbOS_LeistungskatalogForHonorierung getLK_ForHonorierung(AmbOS_Session session, int honoKatId) {
    // The table name is written out here rather than taken from the class. ZPT_LEISTUNGSKAT_HONO
    // is unique on (LEISTUNGSKAT_ID, HONORIERUNGS_KAT), so at most one row can match, and null
    // means this category has no own values.
    Vector vec = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT_HONO", "*",
        "LEISTUNGSKAT_ID=" + id + " AND HONORIERUNGS_KAT=" + honoKatId, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_LeistungskatalogForHonorierung) vec.elementAt(0);
    return null;
  }

  /** Die Werte dieses Eintrags fuer die Anrechnungskategorie anrechKatId oder null */
  public AmbOS_LeistungskatalogForAnrechnung getLK_ForAnrechnung(AmbOS_Session session, int anrechKatId) {
    // Same lookup against ZPT_LEISTUNGSKAT_ANRECH, whose unique pair also limits the result to one
    // row.
    Vector vec = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT_ANRECH", "*",
        "LEISTUNGSKAT_ID=" + id + " AND ANRECHNUNGS_KAT=" + anrechKatId, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_LeistungskatalogForAnrechnung) vec.elementAt(0);
    return null;
  }

  /** true, wenn die Honorierung je Kategorie in ZPT_LEISTUNGSKAT_HONO steht */
  public boolean istErweiterteHonoKat() {
    // Only the exact string "J" counts; "j" or "Y" are treated as not extended.
    return "J".equals(erwHonoKat);
  }

  /** true, wenn die Anrechnung je Kategorie in ZPT_LEISTUNGSKAT_ANRECH steht */
  public boolean istErweiterteAnrechKat() {
    return "J".equals(erwAnrechKat);
  }

  public int getSitzungsTypNr() {
    return sitzungsTypNr;
  }

  public int getMinSitzungsZeit() {
    return minSitzungsZeit;
  }

  public double getEinheitHon() {
    return einheitHon;
  }

  public double getEinheit_zeitHon() {
    return einheit_zeitHon;
  }

  public double getEinheit_MaxHon() {
    return einheit_MaxHon;
  }

  public double getEinheitAnrech() {
    return einheitAnrech;
  }

  public double getEinheit_zeitAnrech() {
    return einheit_zeitAnrech;
  }

  public double getEinheit_MaxAnrech() {
    return einheit_MaxAnrech;
  }
}
