/*
 * Maps one row of ZPT_ROLLEN, where rollenNr is stored in the ID column and four 'J'/'N' flag
 * columns describe the role. Insert, update and delete build SQL text from the fields, with the
 * strings passed through sqlString. The is/ist methods compare each flag with "J" exactly.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Rolle (ZPT_ROLLEN): PATIENT, THERAPEUT, SUPERVISOR, VERWALTUNG, ... Die Merkmale sind 'J'
 * oder 'N': ABRECHENBAR, FOR_TEST (testplanrelevant), DIENSTLEISTER (Rolle eines
 * Dienstleister-Benutzers), BEZUGSPERSON.
 */
public class AmbOS_Rollen extends BrilaRio {
  public int rollenNr = 0;
  public String rolle = "";
  public String abrechenbar = "N";
  public String for_test = "N";
  /**
   * Unlike the other flags this one defaults to "J", so a newly created role counts as a
   * service-provider role until it is changed.
   */
  public String dienstleister = "J";
  public String bezugsPerson = "N";

  public final static String tableName = "ZPT_ROLLEN";
  private String createTable = "CREATE TABLE ZPT_ROLLEN(";

  public AmbOS_Rollen() {
  }

@Override
public String getCreateCmdPG(){
  // Role names must be unique, so inserting a role or renaming it to a name that already exists
  // fails at the database.
  String cmd=createTable
  +"ID INTEGER PRIMARY KEY,"
  +"ROLLE VARCHAR(64) NOT NULL,"
  +"ABRECHENBAR CHAR(1),"
  +"FOR_TEST CHAR(1),"
  +"DIENSTLEISTER CHAR(1),"
  +"BEZUGSPERSON CHAR(1),"
  +"CONSTRAINT ZPT_ROLLEN_UK UNIQUE(ROLLE))";
  return cmd;
}

@Override
public String getInsertCmd(){
  String cmd ="INSERT INTO ZPT_ROLLEN(ID,ROLLE,ABRECHENBAR,FOR_TEST,DIENSTLEISTER,BEZUGSPERSON) values("
  +rollenNr+","
  +sqlString(rolle)+","
  +sqlString(abrechenbar)+","
  +sqlString(for_test)+","
  +sqlString(dienstleister)+","
  +sqlString(bezugsPerson)+")";
  return cmd;
}

@Override
public String getUpdateCmd(){
  String cmd ="UPDATE ZPT_ROLLEN SET ROLLE="+sqlString(rolle)
  +",ABRECHENBAR="+sqlString(abrechenbar)
  +",FOR_TEST="+sqlString(for_test)
  +",DIENSTLEISTER="+sqlString(dienstleister)
  +",BEZUGSPERSON="+sqlString(bezugsPerson)
  +" WHERE ID="+rollenNr;
  return cmd;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_ROLLEN WHERE ID="+rollenNr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  // The key comes from the ID column, the same column that update and delete use in their WHERE
  // clause.
  rollenNr = rs.getInt("ID");
  rolle = rs.getString("ROLLE");
  // The flags are read without a null fallback; a null column makes the matching is/ist method
  // return false.
  abrechenbar = rs.getString("ABRECHENBAR");
  for_test = rs.getString("FOR_TEST");
  dienstleister = rs.getString("DIENSTLEISTER");
  bezugsPerson = rs.getString("BEZUGSPERSON");
}

  /** loescht die Rolle; ihre Zuordnungen zu Dienstleistern hat der Aufrufer vorher geprueft */
  public boolean executeDeleteCmd(AmbOS_Session session) {
    // Returns whatever executeCommand reports for the delete, run through the session's data
    // source.
    return session.ds.executeCommand(getDeleteCmd(), session);
  }

  /** alle Dienstleister, denen diese Rolle zugeordnet ist (ZPT_DIENSTL_ROLLEN), nach Name */
  public Vector getAlleDienstleister(AmbOS_Session session) {
    // Finds the providers through a subquery on the assignment table, matching THERAPEUT_NR
    // against the DIENSTLEISTER_NR of rows that carry this role number.
    String where = "THERAPEUT_NR IN (SELECT DIENSTLEISTER_NR FROM ZPT_DIENSTL_ROLLEN WHERE ROLLENNR=" + rollenNr + ")";
    return new AmbOS_DataSource(session, AmbOS_Dienstleister.tableName, "*", where, "ORDER BY NAME,VORNAME").getObjectArray();
  }

  public boolean isAbrechenbar() {
    return "J".equals(abrechenbar);
  }

  public boolean isFor_test() {
    return "J".equals(for_test);
  }

  public boolean istDienstleister() {
    return "J".equals(dienstleister);
  }

  public boolean istBezugsPerson() {
    return "J".equals(bezugsPerson);
  }

  /**
   * Boxed copy of rollenNr for callers that need an Integer.
   */
  public Integer getID() {
    return Integer.valueOf(rollenNr);
  }

  public int getRollenNr() {
    return rollenNr;
  }

  public void setRollenNr(int rollenNr) {
    this.rollenNr = rollenNr;
  }

  public void setRollenNr(Integer rollenNr) {
    // A null Integer maps to 0.
    this.rollenNr = rollenNr == null ? 0 : rollenNr.intValue();
  }

  public String getRolle() {
    return rolle;
  }

  public String getName() {
    return rolle;
  }

  public void setRolle(String rolle) {
    this.rolle = rolle;
  }
}
