/*
 * Maps one row of ZPT_NACHRICHTEN and builds its CREATE, INSERT, UPDATE and DELETE statements as
 * SQL text. nachrichtSenden first takes a new id from ZPT_NACHRICHTEN_SEQ and then inserts the
 * row. setGelesen changes the status and at once writes the whole row back. getFrom and
 * getFromInst resolve the sender from the two sender columns.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Eine Nachricht zwischen Dienstleistern (TO_DIENSTLEISTER_NR, FROM_DIENSTLEISTER_NR) oder von
 * einem IV-Institut (VOM_INST_NO = dessen IV-Projekt-ID, FROM_DIENSTLEISTER_NR = 0).
 * STATUS: "N" = neu (ungelesen), "J" = gelesen.
 */
public class AmbOS_Nachricht extends BrilaRio {
  public int id = 0;
  public int toDienstleisterNr = 0;
  public int fromDienstleisterNr = 0;
  /**
   * Holds the institute's project id as text. getFromInst looks for AM_IV_INSTITUTEN.IV_PROJEKT_ID
   * with this value.
   */
  public String nachrichtVomInstNo = "";
  public Date datum = null;
  public String betreff = "";
  public String nachricht = "";
  /**
   * New messages start as "N"; gelesen() is true only for "J".
   */
  public String status = "N";

  public final static String tableName = "ZPT_NACHRICHTEN";
  public final static String SEQUENCE = "ZPT_NACHRICHTEN_SEQ";

  public AmbOS_Nachricht() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_NACHRICHTEN("
  +"ID INTEGER PRIMARY KEY,"
  +"TO_DIENSTLEISTER_NR INTEGER,"
  +"FROM_DIENSTLEISTER_NR INTEGER,"
  +"VOM_INST_NO VARCHAR(50),"
  +"DATUM TIMESTAMP,"
  +"BETREFF VARCHAR(250),"
  +"NACHRICHT VARCHAR(32000),"
  +"STATUS CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_NACHRICHTEN(ID,TO_DIENSTLEISTER_NR,FROM_DIENSTLEISTER_NR,VOM_INST_NO,DATUM,BETREFF,NACHRICHT,STATUS) values("
  +id+","
  +toDienstleisterNr+","
  +fromDienstleisterNr+","
  +sqlString(nachrichtVomInstNo)+","
  +sqlDate(datum)+","
  +sqlString(betreff)+","
  +sqlString(nachricht)+","
  +sqlString(status)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_NACHRICHTEN SET TO_DIENSTLEISTER_NR="+toDienstleisterNr
  +",FROM_DIENSTLEISTER_NR="+fromDienstleisterNr
  +",VOM_INST_NO="+sqlString(nachrichtVomInstNo)
  +",DATUM="+sqlDate(datum)
  +",BETREFF="+sqlString(betreff)
  +",NACHRICHT="+sqlString(nachricht)
  +",STATUS="+sqlString(status)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_NACHRICHTEN WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  toDienstleisterNr = rs.getInt("TO_DIENSTLEISTER_NR");
  fromDienstleisterNr = rs.getInt("FROM_DIENSTLEISTER_NR");
  nachrichtVomInstNo = rs.getString("VOM_INST_NO");
  // NULL in VOM_INST_NO, BETREFF and NACHRICHT becomes "", so their getters never return null
  // after a read. STATUS is not treated this way and can stay null; gelesen() then returns false.
  if (nachrichtVomInstNo == null)
    nachrichtVomInstNo = "";
  datum = getDate(rs, "DATUM");
  betreff = rs.getString("BETREFF");
  if (betreff == null)
    betreff = "";
  nachricht = rs.getString("NACHRICHT");
  if (nachricht == null)
    nachricht = "";
  status = rs.getString("STATUS");
}

  /**
   * Speichert die Nachricht als neue Zeile in der Datenbank der Session (ID aus der Sequenz).
   * false, wenn sie nicht gespeichert werden konnte.
   */
  public boolean nachrichtSenden(AmbOS_Session session) {
    // Without a sequence value the method returns false before any field changes. Otherwise id is
    // overwritten before the insert and stays set even if the insert then fails.
    Long nextId = session.ds.getSequenceNextValue(SEQUENCE, session);
    if (nextId == null)
      return false;
    id = nextId.intValue();
    return session.ds.executeCommand(getInsertCmd(), session);
  }

  /** Setzt den Status (z.B. "J" = gelesen) und speichert ihn sofort */
  public boolean setGelesen(String status, AmbOS_Session session) {
    // The field changes before the statement runs, so it keeps the new status even when saving
    // fails. getUpdateCmd writes every column from the fields, so unsaved edits to subject or text
    // are stored too.
    this.status = status;
    return session.ds.executeCommand(getUpdateCmd(), session);
  }

  /** true, wenn die Nachricht gelesen ist (Status "J") */
  public boolean gelesen() {
    return "J".equals(status);
  }

  /** Der sendende Dienstleister oder null */
  public AmbOS_Dienstleister getFrom(AmbOS_Session session) {
    // Looks up THERAPEUT_NR equal to FROM_DIENSTLEISTER_NR and returns the first match. Institute
    // messages carry 0 here, and for those getFromInst is the lookup that applies.
    Vector vec = new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR=" + fromDienstleisterNr, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_Dienstleister) vec.elementAt(0);
    return null;
  }

  /** Das sendende IV-Institut (AM_IV_INSTITUTEN mit der IV-Projekt-ID VOM_INST_NO) oder null */
  public AmbOS_IV_Instituten getFromInst(AmbOS_Session session) {
    // Compares the text id through sqlString. Messages from providers keep VOM_INST_NO as "", and
    // the query then matches only institutes whose project id is "".
    Vector vec = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*", "IV_PROJEKT_ID=" + sqlString(nachrichtVomInstNo), "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_IV_Instituten) vec.elementAt(0);
    return null;
  }

  public int getId() {
    return id;
  }

  public void setToDienstleisterNr(int toDienstleisterNr) {
    this.toDienstleisterNr = toDienstleisterNr;
  }

  public int getFromDienstleisterNr() {
    return fromDienstleisterNr;
  }

  public void setFromDienstleisterNr(int fromDienstleisterNr) {
    this.fromDienstleisterNr = fromDienstleisterNr;
  }

  public void setNachrichtVomInstNo(String nachrichtVomInstNo) {
    this.nachrichtVomInstNo = nachrichtVomInstNo;
  }

  public Date getDatum() {
    return datum;
  }

  public void setDatum(Date datum) {
    this.datum = datum;
  }

  public String getBetreff() {
    return betreff;
  }

  public void setBetreff(String betreff) {
    this.betreff = betreff;
  }

  public String getNachricht() {
    return nachricht;
  }

  public void setNachricht(String nachricht) {
    this.nachricht = nachricht;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
