/*
 * Maps one voucher row of ZPT_KL_SCHEIN_QUARTAL, identified by the triple klient_nr, quartal and
 * schein_nr, which the table declares UNIQUE. Update and delete find the row by that triple, so
 * all three fields must match the stored row before either statement is built. An update changes
 * only the creation date and the insurance number. setValues reads the whole row and takes the
 * date through the inherited getDate helper.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Ein Behandlungsschein eines Patienten fuer ein Quartal (Tabelle ZPT_KL_SCHEIN_QUARTAL). Das
 * Quartal steht wie ueberall als "QJJJJ" (z.B. "42026" = 4. Quartal 2026).
 */
public class AmbOS_Kl_Schein_Quartal extends BrilaRio {
  public long klient_nr = 0;
  public String quartal = "";
  public int schein_nr = 0;
  /**
   * Stays null until it is set or loaded; insert and update write it through sqlDate.
   */
  public Date erstellungsDatum = null;
  public String versicherungsNr = "";

  public final static String tableName = "ZPT_KL_SCHEIN_QUARTAL";

  public AmbOS_Kl_Schein_Quartal() {
  }

@Override
public String getCreateCmdPG(){
  // The UNIQUE constraint stands in place of a primary key: a second insert of the same patient,
  // quarter and voucher number is rejected by the database.
  return "CREATE TABLE ZPT_KL_SCHEIN_QUARTAL("
  +"KLIENT_NR INTEGER,"
  +"QUARTAL VARCHAR(5),"
  +"SCHEIN_NR INTEGER,"
  +"ERSTELLUNGS_DATUM TIMESTAMP,"
  +"VERSICHERUNGS_NR VARCHAR(30),"
  +"CONSTRAINT ZPT_KL_SCHEIN_QUARTAL_UK UNIQUE(KLIENT_NR,QUARTAL,SCHEIN_NR))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KL_SCHEIN_QUARTAL(KLIENT_NR,QUARTAL,SCHEIN_NR,ERSTELLUNGS_DATUM,VERSICHERUNGS_NR) values("
  +klient_nr+","
  +sqlString(quartal)+","
  +schein_nr+","
  +sqlDate(erstellungsDatum)+","
  +sqlString(versicherungsNr)+")";
}

@Override
public String getUpdateCmd(){
  // The key columns are not in the SET list, so changing klient_nr, quartal or schein_nr in memory
  // changes which row the WHERE clause targets rather than renaming the row.
  return "UPDATE ZPT_KL_SCHEIN_QUARTAL SET ERSTELLUNGS_DATUM="+sqlDate(erstellungsDatum)
  +",VERSICHERUNGS_NR="+sqlString(versicherungsNr)
  +" WHERE KLIENT_NR="+klient_nr+" AND QUARTAL="+sqlString(quartal)+" AND SCHEIN_NR="+schein_nr;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_KL_SCHEIN_QUARTAL WHERE KLIENT_NR="+klient_nr+" AND QUARTAL="+sqlString(quartal)
  +" AND SCHEIN_NR="+schein_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  klient_nr = rs.getLong("KLIENT_NR");
  quartal = rs.getString("QUARTAL");
  schein_nr = rs.getInt("SCHEIN_NR");
  erstellungsDatum = getDate(rs, "ERSTELLUNGS_DATUM");
  versicherungsNr = rs.getString("VERSICHERUNGS_NR");
}

  /** fuegt den Schein ein; false, wenn es ihn schon gibt oder das Einfuegen fehlschlaegt */
  public boolean executeInsertCmd(AmbOS_Session session) {
    // The INSERT text is built afresh from the current fields, so the three key fields and the
    // other values must be set before this call.
    return session.ds.executeCommand(getInsertCmd(), session);
  }

  public void setKlient_nr(long klient_nr) {
    this.klient_nr = klient_nr;
  }

  public void setQuartal(String quartal) {
    this.quartal = quartal;
  }

  public int getSchein_nr() {
    return schein_nr;
  }

  public void setSchein_nr(int schein_nr) {
    this.schein_nr = schein_nr;
  }

  public void setErstellungsDatum(Date erstellungsDatum) {
    this.erstellungsDatum = erstellungsDatum;
  }

  public void setVersicherungsNr(String versicherungsNr) {
    this.versicherungsNr = versicherungsNr;
  }
}
