package brilario;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Regel des Projekts PROJEKT_NR (ZPT_KRIT_ABLAUFPLAN_ERG): steht im ausgefuellten Fragebogen
 * TEST_ID die Antwort auf das Item ITEM_NR im Verhaeltnis KRITERIUM zum Wert ANTWORT, wird der
 * Ablaufplan des Patienten ergaenzt, mit ABLAUFPLAN_PT 'J' um die Ablaufplaene der Prototypen,
 * sonst um je eine Sitzung der Sitzungstypen. Die Prototypen bzw. Sitzungstypen stehen in
 * ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL (ZIEL_NR) in ihrer Reihenfolge. Nur aktive Regeln ('J').
 */
public class AmbOS_KritAbhAblaufPlanErgaen extends BrilaRio {
  public int id = 0;
  public int projektNr = 0;
  public int testId = 0;
  public int itemNr = 0;
  public String kriterium = "";
  public double antwort = 0;
  public String aktiv = "J";
  public String ablaufplanPT = "N";

  public final static String tableName = "ZPT_KRIT_ABLAUFPLAN_ERG";
  /** die Prototypen bzw. Sitzungstypen der Regeln */
  final static String ZIELE = "CREATE TABLE ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL(REGEL_ID INTEGER, REINFOLGE INTEGER, ZIEL_NR INTEGER)";

  public AmbOS_KritAbhAblaufPlanErgaen() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_KRIT_ABLAUFPLAN_ERG("
  +"ID INTEGER PRIMARY KEY,"
  +"PROJEKT_NR INTEGER,"
  +"TEST_ID INTEGER,"
  +"ITEM_NR INTEGER,"
  +"KRITERIUM VARCHAR(20),"
  +"ANTWORT DOUBLE PRECISION,"
  +"AKTIV CHAR(1),"
  +"ABLAUFPLAN_PT CHAR(1))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_KRIT_ABLAUFPLAN_ERG(ID,PROJEKT_NR,TEST_ID,ITEM_NR,KRITERIUM,ANTWORT,AKTIV,ABLAUFPLAN_PT) values("
  +id+","+projektNr+","+testId+","+itemNr+","+sqlString(kriterium)+","+antwort+","+sqlString(aktiv)+","+sqlString(ablaufplanPT)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_KRIT_ABLAUFPLAN_ERG SET PROJEKT_NR="+projektNr+",TEST_ID="+testId+",ITEM_NR="+itemNr
  +",KRITERIUM="+sqlString(kriterium)+",ANTWORT="+antwort+",AKTIV="+sqlString(aktiv)+",ABLAUFPLAN_PT="+sqlString(ablaufplanPT)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_KRIT_ABLAUFPLAN_ERG WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  projektNr = rs.getInt("PROJEKT_NR");
  testId = rs.getInt("TEST_ID");
  itemNr = rs.getInt("ITEM_NR");
  kriterium = AmbOS_Test.nichtNull(rs.getString("KRITERIUM"));
  antwort = rs.getDouble("ANTWORT");
  aktiv = AmbOS_Test.nichtNull(rs.getString("AKTIV"));
  ablaufplanPT = AmbOS_Test.nichtNull(rs.getString("ABLAUFPLAN_PT"));
}

  /** true, wenn die Test-Sitzung (des Fragebogens der Regel) die Bedingung erfuellt */
  public boolean istBedGueltig(AmbOS_Testsession ts, AmbOS_Session session) {
    return ts.getTestID() == testId && ts.istAnswerForItemNoAndValue(session, itemNr, kriterium, antwort);
  }

  /** true: die Regel ergaenzt Ablaufplaene von Prototypen, false: einzelne Sitzungen */
  public boolean getAblaufplanPTBol() {
    return ablaufplanPT.equals("J");
  }

  /** Die Prototypen (AmbOS_Ablaufplanprototyp), deren Ablaufplaene die Regel ergaenzt */
  public Vector getAblaufplanPTVec(AmbOS_Session session) {
    Vector prototypen = new Vector();
    Vector nummern = getZielNummern(session);
    for (int i = 0; i < nummern.size(); i++) {
      Vector vec = new AmbOS_DataSource(session, AmbOS_Ablaufplanprototyp.tableName, "*", "COMB_ID=" + nummern.elementAt(i), "")
          .getObjectArray();
      prototypen.addAll(vec);
    }
    return prototypen;
  }

  /** Die Sitzungstypen (AmbOS_Sitzungstyp), von denen die Regel je eine Sitzung einfuegt */
  public Vector getSitzungstypenVec(AmbOS_Session session) {
    Vector sitzTypen = new Vector();
    Vector nummern = getZielNummern(session);
    for (int i = 0; i < nummern.size(); i++) {
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(((Integer) nummern.elementAt(i)).intValue());
      if (sitzTyp != null)
        sitzTypen.add(sitzTyp);
    }
    return sitzTypen;
  }

  private Vector getZielNummern(AmbOS_Session session) {
    Vector nummern = new Vector();
    if (session.getDbConnection() == null)
      session.createConnection();
    try (PreparedStatement ps = session.getDbConnection().prepareStatement(
        "SELECT ZIEL_NR FROM ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL WHERE REGEL_ID=? ORDER BY REINFOLGE")) {
      ps.setInt(1, id);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        nummern.add(Integer.valueOf(rs.getInt(1)));
    } catch (SQLException e) {
      System.out.println("ZPT_KRIT_ABLAUFPLAN_ERG_ZIEL: " + e.getMessage());
    }
    return nummern;
  }
}
