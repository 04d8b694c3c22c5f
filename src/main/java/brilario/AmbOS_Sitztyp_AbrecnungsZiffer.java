/*
 * Maps one row of ZPT_SITZTYP_ABRECHNUNGSZIFFER to public fields and builds SQL text for it, with
 * setValues reading a row back. The table has no single key column, so a row is identified by the
 * combination of all three values.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abrechnungsziffer eines Sitzungstyps (Tabelle ZPT_SITZTYP_ABRECHNUNGSZIFFER) fuer ein
 * Kriterium ZIFFER_KRIT: erster Buchstabe der Therapiephase bzw. Abrechnungsart, "A" fuer alle.
 */
public class AmbOS_Sitztyp_AbrecnungsZiffer extends BrilaRio {
  public int sitzungsTypenNr = 0;
  public String abrechnungsziffer = "";
  public String ziffer_krit = "";

  public final static String tableName = "ZPT_SITZTYP_ABRECHNUNGSZIFFER";
  private String createTable = "CREATE TABLE ZPT_SITZTYP_ABRECHNUNGSZIFFER(";

  public AmbOS_Sitztyp_AbrecnungsZiffer() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"SITZUNGSTYPEN_NR INTEGER,"
  +"ABRECHNUNGSZIFFER VARCHAR(8),"
  +"ZIFFER_KRIT VARCHAR(2),"
  +"CONSTRAINT ZPT_SITZTYP_ABRECHNUNGSZIFFER_UK UNIQUE(SITZUNGSTYPEN_NR,ABRECHNUNGSZIFFER,ZIFFER_KRIT))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_SITZTYP_ABRECHNUNGSZIFFER(SITZUNGSTYPEN_NR,ABRECHNUNGSZIFFER,ZIFFER_KRIT) values("
  +sitzungsTypenNr+","
  +sqlString(abrechnungsziffer)+","
  +sqlString(ziffer_krit)+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  // Every field must equal the stored row for the delete to match, because there is no ID column
  // to narrow it down.
  String cmd ="DELETE FROM ZPT_SITZTYP_ABRECHNUNGSZIFFER WHERE SITZUNGSTYPEN_NR="+sitzungsTypenNr
  +" AND ABRECHNUNGSZIFFER="+sqlString(abrechnungsziffer)+" AND ZIFFER_KRIT="+sqlString(ziffer_krit);
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  sitzungsTypenNr = rs.getInt("SITZUNGSTYPEN_NR");
  abrechnungsziffer = rs.getString("ABRECHNUNGSZIFFER");
  // NULL columns leave the string fields null instead of "".
  ziffer_krit = rs.getString("ZIFFER_KRIT");
}

  /**
   * This setter is package-private, so only classes in brilario can change the type number through
   * it.
   */
  void setSitzungsTypenNr(int sitzungsTypenNr) {
    this.sitzungsTypenNr = sitzungsTypenNr;
  }

  public String getAbrechnungsziffer() {
    return abrechnungsziffer;
  }

  public void setAbrechnungsziffer(String abrechnungsziffer) {
    this.abrechnungsziffer = abrechnungsziffer;
  }

  public String getZiffer_krit() {
    return ziffer_krit;
  }

  public void setZiffer_krit(String ziffer_krit) {
    this.ziffer_krit = ziffer_krit;
  }
}
