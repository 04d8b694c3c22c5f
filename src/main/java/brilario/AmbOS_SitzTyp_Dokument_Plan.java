/*
 * Maps one row of AMBOS_SITZTYP_DOK_PLAN to public fields and back. getCreateCmdPG, getInsertCmd
 * and getDeleteCmd build SQL text from the current field values, and setValues fills the fields
 * from a ResultSet row. getAmbos_Dokument_Format follows dokumentId into AMBOS_DOKUMENT_FORMAT.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Ein Dokument (Dokumentformat aus AMBOS_DOKUMENT_FORMAT) im Dokumentplan eines Sitzungstyps
 * (Tabelle AMBOS_SITZTYP_DOK_PLAN, Nummern aus AMBOS_SITZTYP_DOK_PLAN_SEQ).
 */
public class AmbOS_SitzTyp_Dokument_Plan extends BrilaRio {
  public int id = 0;
  public int sitzTypId = 0;
  public int dokumentId = 0;
  public String remarks = "";

  public final static String tableName = "AMBOS_SITZTYP_DOK_PLAN";
  /**
   * Holds only the statement opening; getCreateCmdPG appends the column list and the closing
   * parenthesis.
   */
  private String createTable = "CREATE TABLE AMBOS_SITZTYP_DOK_PLAN(";

  public AmbOS_SitzTyp_Dokument_Plan() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"ID INTEGER NOT NULL,"
  +"SITZTYP_ID INTEGER,"
  +"DOKUMENT_ID INTEGER,"
  +"REMARKS VARCHAR(100),"
  +"CONSTRAINT AMBOS_SITZTYP_DOK_PLAN_PK PRIMARY KEY(ID))";
  return cmd;
}

@Override
public String getInsertCmd(){
  // Numbers are concatenated as they are and only remarks goes through sqlString. id must be set
  // beforehand, or the row is written with ID 0.
  String cmd ="INSERT INTO AMBOS_SITZTYP_DOK_PLAN(ID,SITZTYP_ID,DOKUMENT_ID,REMARKS) values("
  +id+","
  +sitzTypId+","
  +dokumentId+","
  +sqlString(remarks)+")";
  return cmd;
}

@Override
public String getDeleteCmd(){
  String cmd ="DELETE FROM AMBOS_SITZTYP_DOK_PLAN WHERE ID="+id;
  return cmd;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  sitzTypId = rs.getInt("SITZTYP_ID");
  dokumentId = rs.getInt("DOKUMENT_ID");
  // A SQL NULL gives 0 for the int columns, while remarks becomes null rather than "".
  remarks = rs.getString("REMARKS");
}

  /** das Dokumentformat dieses Eintrags; null, wenn es nicht mehr da ist */
  public AmbOS_Dokument_Schablone getAmbos_Dokument_Format(AmbOS_Session session) {
    Vector vec = new AmbOS_DataSource(session, "AMBOS_DOKUMENT_FORMAT", "*", "ID=" + dokumentId, "").getObjectArray();
    // Only the first matching row is used; an empty result gives null.
    return vec.size() > 0 ? (AmbOS_Dokument_Schablone) vec.elementAt(0) : null;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setSitzTypId(int sitzTypId) {
    this.sitzTypId = sitzTypId;
  }

  public void setDokumentId(int dokumentId) {
    this.dokumentId = dokumentId;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }
}
