/*
 * Maps one row of ZPT_DIENST_KL_BEHANDL_STELLE to public fields and builds SQL strings from the
 * current field values to create the table and to insert, update or delete the row. setValues
 * fills the fields from a ResultSet. getBehandlungStelle uses behandlungsStelle to load the linked
 * category row.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Die Honorierungskategorie (Behandlungsstelle), unter der ein Dienstleister einen Patienten
 * behandelt (Tabelle ZPT_DIENST_KL_BEHANDL_STELLE); sie gilt fuer die ganze Therapie.
 */
public class AmbOS_Dienstl_Kl_HonorierungsKat extends BrilaRio {
  public int dienstleisterNr = 0;
  public long klientNr = 0;
  public int behandlungsStelle = 0;

  public final static String tableName = "ZPT_DIENST_KL_BEHANDL_STELLE";
  private String createTable = "CREATE TABLE ZPT_DIENST_KL_BEHANDL_STELLE(";

  public AmbOS_Dienstl_Kl_HonorierungsKat() {
  }

@Override
public String getCreateCmdPG(){
  // The unique key spans all three columns, so one Dienstleister and Klient pair may be stored
  // with several different BEHANDL_STELLE values, but never with the same value twice.
  String cmd=createTable
  +"DIENSTL_NR INTEGER,"
  +"KLIENT_NR INTEGER,"
  +"BEHANDL_STELLE INTEGER,"
  +"CONSTRAINT ZPT_DIENST_KL_BEHANDL_STELLE_UK UNIQUE(DIENSTL_NR,KLIENT_NR,BEHANDL_STELLE))";
  return cmd;
}

@Override
public String getInsertCmd(){
  // Values are concatenated as plain numbers; for dienstleisterNr 7, klientNr 42 and
  // behandlungsStelle 3 the statement ends in values(7,42,3).
  String cmd ="INSERT INTO ZPT_DIENST_KL_BEHANDL_STELLE(DIENSTL_NR,KLIENT_NR,BEHANDL_STELLE) values("
  +dienstleisterNr+","
  +klientNr+","
  +behandlungsStelle + ")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  // The WHERE clause matches only Dienstleister and Klient, so every row of that pair receives the
  // new BEHANDL_STELLE.
  String cmd ="UPDATE ZPT_DIENST_KL_BEHANDL_STELLE SET BEHANDL_STELLE="+behandlungsStelle+" WHERE DIENSTL_NR="+dienstleisterNr+" AND KLIENT_NR="+klientNr;
  return cmd;
}

@Override
public String getDeleteCmd(){
  // Removes all rows of the pair, whatever their BEHANDL_STELLE.
  String cmd ="DELETE FROM ZPT_DIENST_KL_BEHANDL_STELLE WHERE DIENSTL_NR="+dienstleisterNr+" AND KLIENT_NR="+klientNr;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  dienstleisterNr = rs.getInt("DIENSTL_NR");
  // KLIENT_NR is an INTEGER column but is read as long to match the field type.
  klientNr = rs.getLong("KLIENT_NR");
  behandlungsStelle = rs.getInt("BEHANDL_STELLE");
}

  public void setDienstleisterNr(int dienstleisterNr) {
    this.dienstleisterNr = dienstleisterNr;
  }

  public void setKlientNr(long klientNr) {
    this.klientNr = klientNr;
  }

  /** ID der Honorierungskategorie in ZPT_BEHANDLUNGS_STELLE */
  public int getBehandlungsStelle() {
    return behandlungsStelle;
  }

  public void setBehandlungsStelle(int behandlungsStelle) {
    this.behandlungsStelle = behandlungsStelle;
  }

  /**
   * Liefert die zugehörige AmbOS_LeistungsHonorierungArt zurück
   *
   * @param session AmbOS_Session
   * @return AmbOS_LeistungsHonorierungArt oder null
   */
  public AmbOS_LeistungsHonorierungArt getBehandlungStelle(AmbOS_Session session) {
    // Looks up the category row whose ID equals behandlungsStelle; with the default 0 the query
    // runs with ID=0.
    Vector vec = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", "ID=" + behandlungsStelle, "").getObjectArray();
    // Only the first element is used and an empty result gives null; the cast assumes the data
    // source yields AmbOS_LeistungsHonorierungArt objects for this table.
    return vec.size() > 0 ? (AmbOS_LeistungsHonorierungArt) vec.elementAt(0) : null;
  }
}
