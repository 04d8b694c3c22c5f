package brilario;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ein Ablaufplan-Prototyp (ZPT_PROJ_COMBINATION): eine benannte Folge von Sitzungstypen, nach der
 * der Ablaufplan eines Patienten angelegt wird, mit den Testplaenen der Sitzungstypen fuer diesen
 * Prototyp. GRUPPEN_ABL_PT 'J' = Prototyp fuer Therapiegruppen. Die Folge steht in
 * ZPT_PROJ_COMB_ABLAUFPLAN (Stelle REINFOLGE, Sitzungstyp SITZUNGSTYP_NR), die Projekte des
 * Prototyps in AmbOS_Ablaufplanprototyp2Projekt.
 */
public class AmbOS_Ablaufplanprototyp extends BrilaRio {
  public int comb_id = 0;
  public String name = "";
  public String gruppenAblPt = "N";

  public final static String tableName = "ZPT_PROJ_COMBINATION";
  /** die Sitzungstypen der Prototypen in ihrer Reihenfolge */
  final static String ABLAUFPLAN = "CREATE TABLE ZPT_PROJ_COMB_ABLAUFPLAN(COMB_ID INTEGER, REINFOLGE INTEGER, SITZUNGSTYP_NR INTEGER,"
      + " CONSTRAINT ZPT_PROJ_COMB_ABLAUFPLAN_UK UNIQUE(COMB_ID,REINFOLGE))";

  public AmbOS_Ablaufplanprototyp() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_PROJ_COMBINATION("
  +"COMB_ID INTEGER PRIMARY KEY,"
  +"PROJ_COMB_TEXT VARCHAR(100),"
  +"GRUPPEN_ABL_PT CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_PROJ_COMBINATION(COMB_ID,PROJ_COMB_TEXT,GRUPPEN_ABL_PT) values("
  +comb_id+","+sqlString(name)+","+sqlString(gruppenAblPt)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_PROJ_COMBINATION SET PROJ_COMB_TEXT="+sqlString(name)+",GRUPPEN_ABL_PT="+sqlString(gruppenAblPt)
  +" WHERE COMB_ID="+comb_id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_PROJ_COMBINATION WHERE COMB_ID="+comb_id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  comb_id = rs.getInt("COMB_ID");
  name = AmbOS_Test.nichtNull(rs.getString("PROJ_COMB_TEXT"));
  gruppenAblPt = AmbOS_Test.nichtNull(rs.getString("GRUPPEN_ABL_PT"));
}

  /** Der Ablaufplan des Prototyps: Stelle (Integer, ab 1) -> Sitzungstyp-Nummer (Integer) */
  public Hashtable getAblaufplan(AmbOS_Session session) {
    Hashtable ablaufplan = new Hashtable();
    if (session.getDbConnection() == null)
      session.createConnection();
    try (PreparedStatement ps = session.getDbConnection().prepareStatement(
        "SELECT REINFOLGE, SITZUNGSTYP_NR FROM ZPT_PROJ_COMB_ABLAUFPLAN WHERE COMB_ID=? ORDER BY REINFOLGE")) {
      ps.setInt(1, comb_id);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        ablaufplan.put(Integer.valueOf(rs.getInt(1)), Integer.valueOf(rs.getInt(2)));
    } catch (SQLException e) {
      System.out.println("ZPT_PROJ_COMB_ABLAUFPLAN: " + e.getMessage());
    }
    return ablaufplan;
  }

  /** Die Zuordnungen des Prototyps zu Projekten (AmbOS_Ablaufplanprototyp2Projekt) */
  public Vector getProjekte(AmbOS_Session session) {
    return new AmbOS_DataSource(session, AmbOS_Ablaufplanprototyp2Projekt.tableName, "*", "COMB_ID=" + comb_id, "ORDER BY PROJEKT_NR")
        .getObjectArray();
  }

  public int getID() {
    return comb_id;
  }

  public void setID(int comb_id) {
    this.comb_id = comb_id;
  }

  public String getName() {
    return name;
  }
}
