/*
 * Maps one row of AMBOS_DIENST_KL_ANRECH_KAT, linking a Dienstleister number and a client number
 * to an Anrechnungs category. The SQL methods build statements by concatenating the public fields,
 * so the fields must be set before a command is requested, and setValues fills them back from a
 * result row. getBehandlungStelle looks up the category record in AMBOS_LEISTUNG_ANRECHNUNG.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class AmbOS_Dienstl_Kl_AnrechnungsKat extends BrilaRio {
  public int dienstleisterNr = 0;
  public long klientNr = 0;
  public int anrechKat = 0;

  public final static String tableName = "AMBOS_DIENST_KL_ANRECH_KAT";
  private String createTable = "CREATE TABLE AMBOS_DIENST_KL_ANRECH_KAT(";
  public final static String DROPCMD = "DROP TABLE AMBOS_DIENST_KL_ANRECH_KAT CASCADE";

  public AmbOS_Dienstl_Kl_AnrechnungsKat() {
  }

@Override
public String getCreateCmdPG(){
  // Appends the columns to the CREATE TABLE prefix held in createTable. The unique key covers all
  // three columns, so one pair of Dienstleister and client may hold several categories.
  String cmd=createTable
  +"DIENSTL_NR INTEGER,"
  +"KLIENT_NR INTEGER,"
  +"ANRECH_KAT INTEGER,"
  +"CONSTRAINT AMBOS_DIENST_KL_ANRECH_KAT_UK UNIQUE(DIENSTL_NR,KLIENT_NR,ANRECH_KAT))";
  return cmd;
}

@Override
public String getInsertCmd(){
  // Values are inserted unquoted as numbers, e.g. 12, 4711 and 3 give "... values(12,4711,3)".
  // Inserting the same triple twice violates the unique key.
  String cmd ="INSERT INTO AMBOS_DIENST_KL_ANRECH_KAT(DIENSTL_NR,KLIENT_NR,ANRECH_KAT) values("
  +dienstleisterNr+","
  +klientNr+","
  +anrechKat + ")";
  return cmd;

}

@Override
public String getUpdateCmd(){
  // Matches on Dienstleister and client only, so every category row of that pair gets the same new
  // category. If that pair already has a row with the new value, the unique key is violated.
  String cmd ="UPDATE AMBOS_DIENST_KL_ANRECH_KAT SET ANRECH_KAT="+anrechKat+" WHERE DIENSTL_NR="+dienstleisterNr+" AND KLIENT_NR="+klientNr;
  return cmd;

}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM AMBOS_DIENST_KL_ANRECH_KAT WHERE DIENSTL_NR="+dienstleisterNr+" AND KLIENT_NR="+klientNr;
  return cmd;

}

@Override
public void setValues(ResultSet rs) throws SQLException {
  dienstleisterNr = rs.getInt("DIENSTL_NR");
  // The column is created as INTEGER but read as long to fit the field type.
  klientNr = rs.getLong("KLIENT_NR");
  anrechKat = rs.getInt("ANRECH_KAT");
}

  public void setDienstleisterNr(int dienstleisterNr) {
    this.dienstleisterNr = dienstleisterNr;
  }

  public int getDienstleisterNr() {
    return dienstleisterNr;
  }

  public void setKlientNr(long klientNr) {
    this.klientNr = klientNr;
  }

  public long getKlientNr() {
    return klientNr;
  }


  /**
   * Liefert die zugehörige AmbOS_LeistungsAnrechnungArt zurück
   * 
   * @param session
   *          AmbOS_Session
   * @return AmbOS_LeistungsAnrechnungArt oder null
   */
  public AmbOS_LeistungsAnrechnungArt getBehandlungStelle(AmbOS_Session session) {

    // Looks up the category by its ID, e.g. anrechKat 3 gives ID=3. Only the first match is
    // returned, and null when none exists.
    String sqlWhere = "ID=" + anrechKat;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", sqlWhere,
        "");
    Vector vec = ds.getObjectArray();
    if (vec.size() > 0) {
      AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt) vec.elementAt(0);
      return ob;
    } else {
      return null;
    }
  }



  public int getAnrechKat() {
    return anrechKat;
  }

  public void setAnrechKat(int anrechKat) {
    this.anrechKat = anrechKat;
  }

}
