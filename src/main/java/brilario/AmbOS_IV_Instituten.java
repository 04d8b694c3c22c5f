/*
 * Maps AM_IV_INSTITUTEN rows and uses them to reach another institute's database. setValues turns
 * every NULL text column into "" through the local nichtNull. getInstitutHashtable packs the
 * connection fields for a new AmbOS_Session. sendNachricht opens that session, looks up the
 * institute head and stores a message there, then closes the connection.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ein an einem IV-Projekt beteiligtes Institut (in der Datenbank des Casemanagers): sein Name,
 * seine IV-Projekt-ID und die Zugangsdaten seiner Datenbank (DBPASSWORD mit
 * TherOS_Crypt.encryptNew verschluesselt, wie in der ini-Datei).
 */
public class AmbOS_IV_Instituten extends BrilaRio {
  public int id = 0;
  public String institut_name = "";
  public String ivProjekID = "";
  public String dbname = "";
  public String dblocation = "";
  public String dbuser = "";
  /**
   * Stored as read and passed on unchanged to the session through getInstitutHashtable.
   */
  public String dbpassword = "";
  public String sslverbindung = "";
  public String dbssl_check_certificate = "";

  public final static String tableName = "AM_IV_INSTITUTEN";

  public AmbOS_IV_Instituten() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE AM_IV_INSTITUTEN("
  +"ID INTEGER PRIMARY KEY,"
  +"INSTITUT_NAME VARCHAR(100),"
  +"IV_PROJEKT_ID VARCHAR(50),"
  +"DBNAME VARCHAR(30),"
  +"DBLOCATION VARCHAR(200),"
  +"DBUSER VARCHAR(100),"
  +"DBPASSWORD VARCHAR(200),"
  +"SSLVERBINDUNG VARCHAR(10),"
  +"DBSSL_CHECK_CERTIFICATE VARCHAR(10))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AM_IV_INSTITUTEN(ID,INSTITUT_NAME,IV_PROJEKT_ID,DBNAME,DBLOCATION,DBUSER,DBPASSWORD,SSLVERBINDUNG,DBSSL_CHECK_CERTIFICATE) values("
  +id+","
  +sqlString(institut_name)+","
  +sqlString(ivProjekID)+","
  +sqlString(dbname)+","
  +sqlString(dblocation)+","
  +sqlString(dbuser)+","
  +sqlString(dbpassword)+","
  +sqlString(sslverbindung)+","
  +sqlString(dbssl_check_certificate)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AM_IV_INSTITUTEN SET INSTITUT_NAME="+sqlString(institut_name)
  +",IV_PROJEKT_ID="+sqlString(ivProjekID)
  +",DBNAME="+sqlString(dbname)
  +",DBLOCATION="+sqlString(dblocation)
  +",DBUSER="+sqlString(dbuser)
  +",DBPASSWORD="+sqlString(dbpassword)
  +",SSLVERBINDUNG="+sqlString(sslverbindung)
  +",DBSSL_CHECK_CERTIFICATE="+sqlString(dbssl_check_certificate)
  +" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AM_IV_INSTITUTEN WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  institut_name = nichtNull(rs.getString("INSTITUT_NAME"));
  ivProjekID = nichtNull(rs.getString("IV_PROJEKT_ID"));
  dbname = nichtNull(rs.getString("DBNAME"));
  dblocation = nichtNull(rs.getString("DBLOCATION"));
  dbuser = nichtNull(rs.getString("DBUSER"));
  dbpassword = nichtNull(rs.getString("DBPASSWORD"));
  sslverbindung = nichtNull(rs.getString("SSLVERBINDUNG"));
  dbssl_check_certificate = nichtNull(rs.getString("DBSSL_CHECK_CERTIFICATE"));
}

  /**
   * Replaces null with "" but, unlike the helper in AmbOS_Institut, does not trim.
   */
  private static String nichtNull(String text) {
    return text == null ? "" : text;
  }

  /**
   * Die Zugangsdaten der Datenbank des Instituts mit den Schluesseln, die
   * AmbOS_DatabaseConnection liest; fuer new AmbOS_Session(hashtable, true).
   */
  public Hashtable getInstitutHashtable() {
    // Hashtable throws a NullPointerException on a null value, so every connection field must be
    // non-null. The "" defaults and setValues keep them non-null, but the public fields can still
    // be set to null from outside.
    Hashtable hashtable = new Hashtable();
    hashtable.put("dbname", dbname);
    hashtable.put("dblocation", dblocation);
    hashtable.put("dbuser", dbuser);
    hashtable.put("dbpassword", dbpassword);
    hashtable.put("sslverbindung", sslverbindung);
    hashtable.put("dbssl_check_certificate", dbssl_check_certificate);
    return hashtable;
  }

  /**
   * Schickt eine Nachricht in die Datenbank dieses Instituts, an dessen Institutsleiter (ohne
   * Leiter an 0). Absender ist das Institut mit der IV-Projekt-ID vomInstNo. false, wenn die
   * Datenbank nicht erreichbar ist oder nicht gespeichert werden konnte.
   */
  public boolean sendNachricht(String betreff, String nachrichtText, String vomInstNo) {
    // The second argument true is passed through as given. A failed connection shows up as
    // getDbConnection() returning null, which is checked next.
    AmbOS_Session instSession = new AmbOS_Session(getInstitutHashtable(), true);
    if (instSession.getDbConnection() == null)
      return false;
    AmbOS_Nachricht nachricht = new AmbOS_Nachricht();
    // Reads the other database's institute table ordered by ID and takes the head of its first
    // row. If the table has no rows, the message goes to number 0.
    Vector vec = new AmbOS_DataSource(instSession, "AMBOS_INSTITUT", "*", "", "ORDER BY ID").getObjectArray();
    if (vec.size() > 0)
      nachricht.setToDienstleisterNr(((AmbOS_Institut) vec.elementAt(0)).institutManagerNr);
    else
      nachricht.setToDienstleisterNr(0);
    // Sender number 0. The sending institute is identified only through vomInstNo.
    nachricht.setFromDienstleisterNr(0);
    nachricht.setNachrichtVomInstNo(vomInstNo);
    nachricht.setDatum(new Date());
    nachricht.setStatus("N");
    nachricht.setNachricht(nachrichtText);
    nachricht.setBetreff(betreff);
    boolean ok = nachricht.nachrichtSenden(instSession);
    // Closing is attempted once nachrichtSenden has returned. An error on close is swallowed and
    // does not change the returned result.
    try {
      instSession.getDbConnection().close();
    } catch (Exception e) {
    }
    return ok;
  }

  public String getInstitut_name() {
    return institut_name;
  }
}
