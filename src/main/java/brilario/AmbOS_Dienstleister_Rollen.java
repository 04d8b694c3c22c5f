/*
 * Holds one ZPT_DIENSTL_ROLLEN row, keyed by person and role number together, and builds its SQL;
 * update and delete find the row by both numbers. istAktiv decides from VON and BIS whether the
 * role counts today, and AmbOS_Dienstleister uses it to filter active roles.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * Eine Rolle eines Dienstleisters (ZPT_DIENSTL_ROLLEN): der Dienstleister ist in der Rolle
 * ROLLENNR (ZPT_ROLLEN.ID) aktiv vom Datum VON bis einschliesslich zum Datum BIS.
 */
public class AmbOS_Dienstleister_Rollen extends BrilaRio {
  public int dienstleister_nr = 0;
  public int rollen_nr = 0;
  public Date von = null;
  public Date bis = null;

  public final static String tableName = "ZPT_DIENSTL_ROLLEN";
  private String createTable = "CREATE TABLE ZPT_DIENSTL_ROLLEN(";

  public AmbOS_Dienstleister_Rollen() {
  }

@Override
public String getCreateCmdPG(){
  // The composite primary key allows each role only once per person. This is why speicherRollen
  // deletes before it inserts.
  String cmd=createTable
  +"DIENSTLEISTER_NR INTEGER NOT NULL,"
  +"ROLLENNR INTEGER NOT NULL,"
  +"VON TIMESTAMP,"
  +"BIS TIMESTAMP,"
  +"CONSTRAINT ZPT_DIENSTL_ROLLEN_PK PRIMARY KEY(DIENSTLEISTER_NR,ROLLENNR))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_DIENSTL_ROLLEN(DIENSTLEISTER_NR,ROLLENNR,VON,BIS) values("
  +dienstleister_nr+","
  +rollen_nr+","
  +sqlDate(von)+","
  +sqlDate(bis)+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  String cmd ="UPDATE ZPT_DIENSTL_ROLLEN SET VON="+sqlDate(von)+",BIS="+sqlDate(bis)
  +" WHERE DIENSTLEISTER_NR="+dienstleister_nr+" AND ROLLENNR="+rollen_nr;
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM ZPT_DIENSTL_ROLLEN WHERE DIENSTLEISTER_NR="+dienstleister_nr+" AND ROLLENNR="+rollen_nr;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  dienstleister_nr = rs.getInt("DIENSTLEISTER_NR");
  rollen_nr = rs.getInt("ROLLENNR");
  von = getDate(rs, "VON");
  bis = getDate(rs, "BIS");
}

  /** aktiv heute: VON liegt nicht nach jetzt, BIS (ganzer Tag) nicht vor heute */
  boolean istAktiv() {
    // Today at midnight is the bound for BIS, so a role ending today counts for the whole day. For
    // example, BIS at today 00:00 is not before today 00:00.
    Calendar heute = Calendar.getInstance();
    heute.set(Calendar.HOUR_OF_DAY, 0);
    heute.set(Calendar.MINUTE, 0);
    heute.set(Calendar.SECOND, 0);
    heute.set(Calendar.MILLISECOND, 0);
    // VON is compared with the exact current time and BIS with the start of today. With no VON the
    // role is never active; with no BIS it has no end.
    return von != null && !von.after(new Date()) && (bis == null || !bis.before(heute.getTime()));
  }

  public int getDienstleister_nr() {
    return dienstleister_nr;
  }

  public void setDienstleister_nr(int dienstleister_nr) {
    this.dienstleister_nr = dienstleister_nr;
  }

  public int getRollen_nr() {
    return rollen_nr;
  }

  public void setRollen_nr(int rollen_nr) {
    this.rollen_nr = rollen_nr;
  }

  public Date getVon() {
    return von;
  }

  public void setVon(Date von) {
    this.von = von;
  }

  public Date getBis() {
    return bis;
  }

  public void setBis(Date bis) {
    this.bis = bis;
  }
}
