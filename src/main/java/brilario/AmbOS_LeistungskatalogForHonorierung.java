/*
 * Maps one row of ZPT_LEISTUNGSKAT_HONO and builds its CREATE, INSERT, UPDATE and DELETE
 * statements as SQL text. Each row holds the fee values of one catalogue entry for one fee
 * category. Rows are found through the catalogue entry's getLK_ForHonorierung.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Die Werte eines Leistungskatalog-Eintrags (LEISTUNGSKAT_ID) mit erweiterter Honorierungskategorie fuer
 * eine Honorierungskategorie (HONORIERUNGS_KAT): Einheiten, Minuten je Einheit (1 = Pauschale), Hoechstzahl.
 */
public class AmbOS_LeistungskatalogForHonorierung extends BrilaRio {
  public int leistungskatId = 0;
  public int honorierungsKat = 0;
  public double einheit = 0;
  public double einheit_zeit = 0;
  public double einheit_Max = 0;

  public final static String tableName = "ZPT_LEISTUNGSKAT_HONO";

  public AmbOS_LeistungskatalogForHonorierung() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_LEISTUNGSKAT_HONO("
  +"LEISTUNGSKAT_ID INTEGER,"
  +"HONORIERUNGS_KAT INTEGER,"
  +"EINHEIT DOUBLE PRECISION,"
  +"EINHEIT_ZEIT DOUBLE PRECISION,"
  +"EINHEIT_MAX DOUBLE PRECISION,"
  +"CONSTRAINT ZPT_LEISTUNGSKAT_HONO_UK UNIQUE(LEISTUNGSKAT_ID,HONORIERUNGS_KAT))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_LEISTUNGSKAT_HONO(LEISTUNGSKAT_ID,HONORIERUNGS_KAT,EINHEIT,EINHEIT_ZEIT,EINHEIT_MAX) values("
  +leistungskatId+","+honorierungsKat+","+einheit+","+einheit_zeit+","+einheit_Max+")";
}

@Override
public String getUpdateCmd(){
  // The WHERE clause uses the pair, so an update changes only the three values. Changing the entry
  // or category needs a delete and a new insert.
  return "UPDATE ZPT_LEISTUNGSKAT_HONO SET EINHEIT="+einheit+",EINHEIT_ZEIT="+einheit_zeit+",EINHEIT_MAX="+einheit_Max
  +" WHERE LEISTUNGSKAT_ID="+leistungskatId+" AND HONORIERUNGS_KAT="+honorierungsKat;
}

@Override
public String getDeleteCmd(){
  // Deletes by the key pair, so only the row for this entry and category goes.
  return "DELETE FROM ZPT_LEISTUNGSKAT_HONO WHERE LEISTUNGSKAT_ID="+leistungskatId+" AND HONORIERUNGS_KAT="+honorierungsKat;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  leistungskatId = rs.getInt("LEISTUNGSKAT_ID");
  honorierungsKat = rs.getInt("HONORIERUNGS_KAT");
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
