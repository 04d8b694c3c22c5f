/*
 * Maps one row that ties a service provider number and a Mandant to an external provider id. The
 * primary key is the pair of provider and Mandant. Insert adds a pair, update changes only the
 * external id, and delete removes the pair. getAmbOS_Dienstleister resolves the provider number
 * through the THERAPEUT_NR column.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Zuordnung eines Dienstleisters zu seiner Behandler-Nummer im Abrechnungsprogramm eines
 * Mandanten (AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG): je Mandant und externer Nummer ein
 * Dienstleister.
 */
public class AmbOS_Behandler_Mandant_ExternID_Zuordnung extends BrilaRio {
  public int dienstleister_nr = 0;
  public String mandant = "";
  public int extern_behandler_id = 0;

  public final static String tableName = "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG";
  private String createTable = "CREATE TABLE AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG(";

  public AmbOS_Behandler_Mandant_ExternID_Zuordnung() {
  }

@Override
public String getCreateCmdPG(){
  String cmd=createTable
  +"DIENSTLEISTER_NR INTEGER NOT NULL,"
  +"MANDANT VARCHAR(64) NOT NULL,"
  +"EXTERN_BEHANDLER_ID INTEGER NOT NULL,"
  +"CONSTRAINT AMBOS_BEH_MAND_EXTID_PK PRIMARY KEY(DIENSTLEISTER_NR,MANDANT))";
  return cmd;
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG(DIENSTLEISTER_NR,MANDANT,EXTERN_BEHANDLER_ID) values("
      + dienstleister_nr + "," + sqlString(mandant) + "," + extern_behandler_id + ")";
}

@Override
public String getUpdateCmd(){
  // Only EXTERN_BEHANDLER_ID is set. Both other columns are key columns, so moving a row to
  // another provider or Mandant needs a delete followed by an insert.
  return "UPDATE AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG SET EXTERN_BEHANDLER_ID=" + extern_behandler_id
      + " WHERE DIENSTLEISTER_NR=" + dienstleister_nr + " AND MANDANT=" + sqlString(mandant);
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG WHERE DIENSTLEISTER_NR=" + dienstleister_nr
      + " AND MANDANT=" + sqlString(mandant);
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  dienstleister_nr = rs.getInt("DIENSTLEISTER_NR");
  mandant = rs.getString("MANDANT");
  extern_behandler_id = rs.getInt("EXTERN_BEHANDLER_ID");
}

  /** der zugeordnete Dienstleister oder null */
  public AmbOS_Dienstleister getAmbOS_Dienstleister(AmbOS_Session session) {
    // Provider numbers are matched against THERAPEUT_NR in the provider table; an empty result
    // gives null.
    Vector vec = new AmbOS_DataSource(session, AmbOS_Dienstleister.tableName, "*", "THERAPEUT_NR=" + dienstleister_nr, "").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }
}
