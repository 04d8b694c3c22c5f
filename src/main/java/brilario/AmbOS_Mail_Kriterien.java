package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Ein Kriterium des Nachrichtensystems: Wenn ein Bearbeiter mit der Rolle ROLLEN_NR in einer
 * Sitzung des Typs SITZTYP_NR den Fragebogen TEST_NR abschliesst, geht eine Nachricht hinaus.
 * Bei KLARTEXT = 'J' immer, mit den Antworten des Fragebogens als Text; sonst nur, wenn die
 * Antwort auf Item ITEM_NR die Bedingung KRITERIEN (z.B. "=", "<", ">") mit dem Wert ANTWORT
 * erfuellt, dann mit MAIL_TEXT. Empfaenger: der Bearbeiter selbst (AN_BEARBEITER = 'J'), der
 * Casemanager (AN_CM = 'J'), der aktuelle Behandler im IV-Projekt (AN_AKT_BEHANDLER = 'J') und
 * die Dienstleister, deren Nummern AN_DIENSTLEISTER mit Kommas getrennt auffuehrt.
 */
public class AmbOS_Mail_Kriterien extends BrilaRio {
  public int id = 0;
  public int rollenNr = 0;
  public int sitzTypNr = 0;
  public int testNr = 0;
  public int itemNr = 0;
  public String kriterien = "";
  public double antwort = 0;
  public String klartext = "N";
  public String mailText = "";
  public String anBearbeiter = "N";
  public String anCM = "N";
  public String anAktBehandler = "N";
  public String anDienstleister = "";

  public final static String tableName = "ZPT_MAIL_KRIT";

  public AmbOS_Mail_Kriterien() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_MAIL_KRIT("
  +"ID INTEGER PRIMARY KEY,"
  +"ROLLEN_NR INTEGER,"
  +"SITZTYP_NR INTEGER,"
  +"TEST_NR INTEGER,"
  +"ITEM_NR INTEGER,"
  +"KRITERIEN VARCHAR(10),"
  +"ANTWORT DOUBLE PRECISION,"
  +"KLARTEXT CHAR(1),"
  +"MAIL_TEXT VARCHAR(4000),"
  +"AN_BEARBEITER CHAR(1),"
  +"AN_CM CHAR(1),"
  +"AN_AKT_BEHANDLER CHAR(1),"
  +"AN_DIENSTLEISTER VARCHAR(500))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_MAIL_KRIT(ID,ROLLEN_NR,SITZTYP_NR,TEST_NR,ITEM_NR,KRITERIEN,ANTWORT,KLARTEXT,MAIL_TEXT,"
  +"AN_BEARBEITER,AN_CM,AN_AKT_BEHANDLER,AN_DIENSTLEISTER) values("
  +id+","+rollenNr+","+sitzTypNr+","+testNr+","+itemNr+","
  +sqlString(kriterien)+","+antwort+","+sqlString(klartext)+","+sqlString(mailText)+","
  +sqlString(anBearbeiter)+","+sqlString(anCM)+","+sqlString(anAktBehandler)+","+sqlString(anDienstleister)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_MAIL_KRIT SET ROLLEN_NR="+rollenNr+",SITZTYP_NR="+sitzTypNr+",TEST_NR="+testNr
  +",ITEM_NR="+itemNr+",KRITERIEN="+sqlString(kriterien)+",ANTWORT="+antwort
  +",KLARTEXT="+sqlString(klartext)+",MAIL_TEXT="+sqlString(mailText)
  +",AN_BEARBEITER="+sqlString(anBearbeiter)+",AN_CM="+sqlString(anCM)
  +",AN_AKT_BEHANDLER="+sqlString(anAktBehandler)+",AN_DIENSTLEISTER="+sqlString(anDienstleister)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_MAIL_KRIT WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  rollenNr = rs.getInt("ROLLEN_NR");
  sitzTypNr = rs.getInt("SITZTYP_NR");
  testNr = rs.getInt("TEST_NR");
  itemNr = rs.getInt("ITEM_NR");
  kriterien = rs.getString("KRITERIEN");
  antwort = rs.getDouble("ANTWORT");
  klartext = rs.getString("KLARTEXT");
  mailText = rs.getString("MAIL_TEXT");
  anBearbeiter = rs.getString("AN_BEARBEITER");
  anCM = rs.getString("AN_CM");
  anAktBehandler = rs.getString("AN_AKT_BEHANDLER");
  anDienstleister = rs.getString("AN_DIENSTLEISTER");
}

  /**
   * Die Dienstleister, die AN_DIENSTLEISTER nennt (Nummern mit Kommas getrennt), nach Namen
   * geordnet; was keine Zahl ist, wird uebergangen. Leer, wenn keiner genannt ist.
   */
  public Vector getDienstleisterVec(AmbOS_Session session) {
    StringBuffer nummern = new StringBuffer();
    if (anDienstleister != null) {
      StringTokenizer st = new StringTokenizer(anDienstleister, ", ;");
      while (st.hasMoreTokens()) {
        try {
          int nr = Integer.parseInt(st.nextToken());
          nummern.append(nummern.length() > 0 ? "," : "").append(nr);
        } catch (NumberFormatException e) {
        }
      }
    }
    if (nummern.length() == 0)
      return new Vector();
    return new AmbOS_DataSource(session, "THERAPEUT", "*", "THERAPEUT_NR IN (" + nummern + ")", "ORDER BY NAME").getObjectArray();
  }

  /** Der Bearbeiter bekommt eine Kopie */
  public boolean bekommtBearbeiterNachricht() {
    return "J".equals(anBearbeiter);
  }

  /** Der Casemanager bekommt die Nachricht */
  public boolean bekommtCMNachricht() {
    return "J".equals(anCM);
  }

  /** Der aktuelle Behandler des Patienten im IV-Projekt bekommt die Nachricht */
  public boolean bekommtaktuelBehandNachricht() {
    return "J".equals(anAktBehandler);
  }

  /** Die Nachricht enthaelt die Antworten des Fragebogens als Text, ohne Bedingung */
  public boolean isKlartext() {
    return "J".equals(klartext);
  }

  public int getId() {
    return id;
  }

  public int getRollenNr() {
    return rollenNr;
  }

  public int getSitzTypNr() {
    return sitzTypNr;
  }

  public int getTestNr() {
    return testNr;
  }

  public int getItemNr() {
    return itemNr;
  }

  public String getKriterien() {
    return kriterien;
  }

  public double getAntwort() {
    return antwort;
  }

  public String getMailText() {
    return mailText;
  }
}
