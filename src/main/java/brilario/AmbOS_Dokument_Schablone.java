/*
 * Holds one AMBOS_DOKUMENT_FORMAT row: a named template text placed under a level 1 and a level 2
 * entry. Besides the SQL strings built from the fields, executeInsertCmd and update write the row
 * through one shared prepared statement. The two level getters load the parent entries by ID.
 */
package brilario;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Eine Dokumentschablone (HTML-Text mit Platzhaltern), eingeordnet unter Dokumentebene 1 und 2.
 * Der Text kann lang sein und wird darum mit Parametern gespeichert (executeInsertCmd, update).
 */
public class AmbOS_Dokument_Schablone extends BrilaRio {
  public int id = 0;
  public String name = "";
  public int dokEbene1 = 0;
  public int dokEbene2 = 0;
  public String format = "";

  public final static String tableName = "AMBOS_DOKUMENT_FORMAT";

  public AmbOS_Dokument_Schablone() {
  }

@Override
public String getCreateCmdPG(){
  // The column type limits the template text to 32000 characters.
  return "CREATE TABLE AMBOS_DOKUMENT_FORMAT("
  +"ID INTEGER PRIMARY KEY,"
  +"NAME VARCHAR(100),"
  +"DOK_EBENE1_ID INTEGER,"
  +"DOK_EBENE2_ID INTEGER,"
  +"FORMAT VARCHAR(32000))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO AMBOS_DOKUMENT_FORMAT(ID,NAME,DOK_EBENE1_ID,DOK_EBENE2_ID,FORMAT) values("
  +id+","+sqlString(name)+","+dokEbene1+","+dokEbene2+","+sqlString(format)+")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE AMBOS_DOKUMENT_FORMAT SET NAME="+sqlString(name)+",DOK_EBENE1_ID="+dokEbene1
  +",DOK_EBENE2_ID="+dokEbene2+",FORMAT="+sqlString(format)+" WHERE ID="+id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM AMBOS_DOKUMENT_FORMAT WHERE ID="+id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  name = rs.getString("NAME");
  dokEbene1 = rs.getInt("DOK_EBENE1_ID");
  dokEbene2 = rs.getInt("DOK_EBENE2_ID");
  format = rs.getString("FORMAT");
  // NULL text becomes "", so getFormat does not return null after a load.
  if (format == null)
    format = "";
}

  /** Fuegt die Schablone als neue Zeile ein; false bei einem Fehler */
  public boolean executeInsertCmd(AmbOS_Session session) {
    // ID comes last in the column list, so both statements bind the same five parameters in the
    // same order: name, level 1, level 2, text, ID.
    return execute(session, "INSERT INTO AMBOS_DOKUMENT_FORMAT(NAME,DOK_EBENE1_ID,DOK_EBENE2_ID,FORMAT,ID) values(?,?,?,?,?)");
  }

  /** Speichert Name, Ebenen und Text der Schablone; false bei einem Fehler */
  public boolean update(AmbOS_Session session) {
    return execute(session, "UPDATE AMBOS_DOKUMENT_FORMAT SET NAME=?,DOK_EBENE1_ID=?,DOK_EBENE2_ID=?,FORMAT=? WHERE ID=?");
  }

  /**
   * Binds in one fixed order for both callers. Any exception, for example a duplicate ID on
   * insert, is printed together with the SQL and turned into false.
   */
  private boolean execute(AmbOS_Session session, String sql) {
    try (PreparedStatement ps = AmbOS_DataSource.connection(session).prepareStatement(sql)) {
      ps.setString(1, name);
      ps.setInt(2, dokEbene1);
      ps.setInt(3, dokEbene2);
      ps.setString(4, format);
      ps.setInt(5, id);
      ps.executeUpdate();
      return true;
    } catch (Exception e) {
      System.out.println("AmbOS_Dokument_Schablone: " + sql + "\n" + e.getMessage());
      return false;
    }
  }

  /** Die Dokumentebene 1 der Schablone oder null */
  public AmbOS_Dok_Ebene1 getAmbos_Dok_Ebene1(AmbOS_Session session) {
    // Looks up by dokEbene1, which is the primary key of AMBOS_DOK_EBENE1, so at most one row can
    // match.
    Vector vec = new AmbOS_DataSource(session, "AMBOS_DOK_EBENE1", "*", "ID=" + dokEbene1, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_Dok_Ebene1) vec.elementAt(0);
    return null;
  }

  /** Die Dokumentebene 2 der Schablone oder null */
  public AmbOS_Dok_Ebene2 getAmbos_Dok_Ebene2(AmbOS_Session session) {
    // Same lookup as for level 1, here by dokEbene2 in AMBOS_DOK_EBENE2.
    Vector vec = new AmbOS_DataSource(session, "AMBOS_DOK_EBENE2", "*", "ID=" + dokEbene2, "").getObjectArray();
    if (vec.size() > 0)
      return (AmbOS_Dok_Ebene2) vec.elementAt(0);
    return null;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDokEbene1(int dokEbene1) {
    this.dokEbene1 = dokEbene1;
  }

  public void setDokEbene2(int dokEbene2) {
    this.dokEbene2 = dokEbene2;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }
}
