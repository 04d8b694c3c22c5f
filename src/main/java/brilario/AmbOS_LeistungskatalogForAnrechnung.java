/*
 * Maps one row of ZPT_LEISTUNGSKAT_ANRECH and builds its CREATE, INSERT, UPDATE and DELETE
 * statements as SQL text. Each row holds the credit values of one catalogue entry for one credit
 * category. Rows are found through the catalogue entry's getLK_ForAnrechnung.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Die Werte eines Leistungskatalog-Eintrags (LEISTUNGSKAT_ID) mit erweiterter Anrechnungskategorie fuer
 * eine Anrechnungskategorie (ANRECHNUNGS_KAT): Einheiten, Minuten je Einheit (1 = Pauschale), Hoechstzahl.
 */
public class AmbOS_LeistungskatalogForAnrechnung extends BrilaRio {
  public int leistungskatId = 0;
  public int anrechnungsKat = 0;
  public double einheit = 0;
  public double einheit_zeit = 0;
  public double einheit_Max = 0;

  public final static String tableName = "ZPT_LEISTUNGSKAT_ANRECH";

  public AmbOS_LeistungskatalogForAnrechnung() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_LEISTUNGSKAT_ANRECH("
  +"LEISTUNGSKAT_ID INTEGER,"
  +"ANRECHNUNGS_KAT INTEGER,"
  +"EINHEIT DOUBLE PRECISION,"
  +"EINHEIT_ZEIT DOUBLE PRECISION,"
  +"EINHEIT_MAX DOUBLE PRECISION,"
  +"CONSTRAINT ZPT_LEISTUNGSKAT_ANRECH_UK UNIQUE(LEISTUNGSKAT_ID,ANRECHNUNGS_KAT))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_LEISTUNGSKAT_ANRECH(LEISTUNGSKAT_ID,ANRECHNUNGS_KAT,EINHEIT,EINHEIT_ZEIT,EINHEIT_MAX) values("
  +leistungskatId+","+anrechnungsKat+","+einheit+","+einheit_zeit+","+einheit_Max+")";
}

@Override
public String getUpdateCmd(){
  // The WHERE clause uses the pair, so an update changes only the three values. To move a row to
  // another entry or category, delete it and insert it again.
  return "UPDATE ZPT_LEISTUNGSKAT_ANRECH SET EINHEIT="+einheit+",EINHEIT_ZEIT="+einheit_zeit+",EINHEIT_MAX="+einheit_Max
  +" WHERE LEISTUNGSKAT_ID="+leistungskatId+" AND ANRECHNUNGS_KAT="+anrechnungsKat;
}

@Override
public String getDeleteCmd(){
  // Deletes by the key pair, so exactly the row for this entry and category goes.
  return "DELETE FROM ZPT_LEISTUNGSKAT_ANRECH WHERE LEISTUNGSKAT_ID="+leistungskatId+" AND ANRECHNUNGS_KAT="+anrechnungsKat;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  leistungskatId = rs.getInt("LEISTUNGSKAT_ID");
  anrechnungsKat = rs.getInt("ANRECHNUNGS_KAT");
  einheit = rs.getDouble("EINHEIT");
  einheit_zeit = rs.getDouble("EINHEIT_ZEIT");
  einheit_Max = rs.getDouble("EINHEIT_MAX");
}

  public double getEinheit() {
    return einheit;
  }

  public double getEinheit_zeit() {
    return einheit_zeit;
  }

  public double getEinheit_Max() {
    return einheit_Max;
  }
}
