/*
 * Maps one row of ZPT_DIENST_KLIENT_MERKMAL, a single-character mark per Dienstleister and Klient,
 * to public fields and builds SQL from the current field values to create the table and to insert,
 * update or delete that row; setValues loads the fields from a ResultSet.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Das Merkmal A/P (Ausbildung/Praktikum), unter dem ein Dienstleister einen Patienten behandelt
 * (Tabelle ZPT_DIENST_KLIENT_MERKMAL).
 */
public class AmbOS_Dienstl_Kl_Merkmal extends BrilaRio {
  public int dienstleisterNr = 0;
  public long klientNr = 0;
  public String merkmal = "";

  public final static String tableName = "ZPT_DIENST_KLIENT_MERKMAL";

  public AmbOS_Dienstl_Kl_Merkmal() {
  }

@Override
public String getCreateCmdPG(){
  // The unique key on DIENSTL_NR and KLIENT_NR allows at most one MERKMAL per pair, which is why
  // update and delete identify the row by those two columns alone.
  return "CREATE TABLE ZPT_DIENST_KLIENT_MERKMAL("
  +"DIENSTL_NR INTEGER,"
  +"KLIENT_NR INTEGER,"
  +"MERKMAL VARCHAR(1),"
  +"CONSTRAINT ZPT_DIENST_KLIENT_MERKMAL_UK UNIQUE(DIENSTL_NR,KLIENT_NR))";
}

@Override
public String getInsertCmd(){
  // Unlike the numeric values, merkmal goes through sqlString before it is placed in the
  // statement.
  return "INSERT INTO ZPT_DIENST_KLIENT_MERKMAL(DIENSTL_NR,KLIENT_NR,MERKMAL) values("
  + dienstleisterNr + "," + klientNr + "," + sqlString(merkmal) + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_DIENST_KLIENT_MERKMAL SET MERKMAL=" + sqlString(merkmal) + " WHERE DIENSTL_NR=" + dienstleisterNr
  + " AND KLIENT_NR=" + klientNr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_DIENST_KLIENT_MERKMAL WHERE DIENSTL_NR=" + dienstleisterNr + " AND KLIENT_NR=" + klientNr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  dienstleisterNr = rs.getInt("DIENSTL_NR");
  klientNr = rs.getLong("KLIENT_NR");
  // getString returns null for an SQL NULL, so merkmal may hold null afterwards even though it
  // starts as an empty string.
  merkmal = rs.getString("MERKMAL");
}

  public void setDienstleisterNr(int dienstleisterNr) {
    this.dienstleisterNr = dienstleisterNr;
  }

  public void setKlientNr(long klientNr) {
    this.klientNr = klientNr;
  }

  public void setMerkmal(String merkmal) {
    this.merkmal = merkmal;
  }
}
