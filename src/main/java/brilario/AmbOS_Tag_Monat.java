package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Ein Tag des Terminplans (ZPT_TAG_MONAT): TAG im Monat MONAT (ab 0, wie java.util.Calendar) des
 * Jahres JAHR, MONAT_ID zeigt auf ZPT_MONAT_JAHR. Die Termine (ZPT_RAUM_TERMIN) und der
 * Sondertermin-Plan verweisen mit TAG_ID auf ihn; TERMIN_VORHANDEN zaehlt die Termine des Tages.
 */
public class AmbOS_Tag_Monat extends BrilaRio {
  public int id = 0;
  public int tag = 0;
  public int monat = 0;
  public int jahr = 0;
  public int monatId = 0;
  public int terminVorhanden = 0;

  public final static String tableName = "ZPT_TAG_MONAT";

  public AmbOS_Tag_Monat() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_TAG_MONAT(ID INTEGER PRIMARY KEY, TAG INTEGER, MONAT INTEGER, JAHR INTEGER,"
      + " MONAT_ID INTEGER, TERMIN_VORHANDEN INTEGER DEFAULT 0)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_TAG_MONAT(ID,TAG,MONAT,JAHR,MONAT_ID,TERMIN_VORHANDEN) values(" + id + "," + tag + ","
      + monat + "," + jahr + "," + monatId + "," + terminVorhanden + ")";
}

@Override
public String getUpdateCmd(){
  return "UPDATE ZPT_TAG_MONAT SET TAG=" + tag + ",MONAT=" + monat + ",JAHR=" + jahr + ",MONAT_ID=" + monatId
      + ",TERMIN_VORHANDEN=" + terminVorhanden + " WHERE ID=" + id;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_TAG_MONAT WHERE ID=" + id;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  id = rs.getInt("ID");
  tag = rs.getInt("TAG");
  monat = rs.getInt("MONAT");
  jahr = rs.getInt("JAHR");
  monatId = rs.getInt("MONAT_ID");
  terminVorhanden = rs.getInt("TERMIN_VORHANDEN");
}

  /**
   * ID des Tages von date in ZPT_TAG_MONAT; fehlen Tag oder Monat, werden sie angelegt. Die ID eines
   * neuen Tages ist MONAT_ID*100+TAG, so legen zwei Sitzungen denselben Tag nicht zweimal an.
   */
  public static int getTagIdForDate(Date date, AmbOS_Session session) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    AmbOS_Monat_Jahr monatJahr = new AmbOS_Monat_Jahr();
    monatJahr.monat = cal.get(Calendar.MONTH);
    monatJahr.jahr = cal.get(Calendar.YEAR);
    monatJahr.id = monatJahr.jahr * 12 + monatJahr.monat;
    int tag = cal.get(Calendar.DAY_OF_MONTH);
    String sqlWhere = "TAG=" + tag + " AND MONAT_ID=" + monatJahr.id;
    Vector vec = new AmbOS_DataSource(session, tableName, "*", sqlWhere, "ORDER BY ID").getObjectArray();
    if (vec.size() > 0) {
      return ((AmbOS_Tag_Monat) vec.elementAt(0)).getId();
    }
    if (new AmbOS_DataSource(session, AmbOS_Monat_Jahr.tableName, "*", "ID=" + monatJahr.id, "").getObjectArray().size() == 0) {
      session.ds.executeCommand(monatJahr.getInsertCmd(), session);
    }
    AmbOS_Tag_Monat tagMonat = new AmbOS_Tag_Monat();
    tagMonat.id = monatJahr.id * 100 + tag;
    tagMonat.tag = tag;
    tagMonat.monat = monatJahr.monat;
    tagMonat.jahr = monatJahr.jahr;
    tagMonat.monatId = monatJahr.id;
    session.ds.executeCommand(tagMonat.getInsertCmd(), session);
    return tagMonat.id;
  }

  /** ein Termin mehr an diesem Tag */
  public void upTerminCounter(AmbOS_Session session) {
    if (session.ds.executeUpdateCommand("UPDATE ZPT_TAG_MONAT SET TERMIN_VORHANDEN=TERMIN_VORHANDEN+1 WHERE ID=" + id, session)) {
      terminVorhanden++;
    }
  }

  /** ein Termin weniger an diesem Tag (nicht unter 0) */
  public void downTerminVorhanden(AmbOS_Session session) {
    if (session.ds.executeUpdateCommand("UPDATE ZPT_TAG_MONAT SET TERMIN_VORHANDEN=TERMIN_VORHANDEN-1 WHERE ID=" + id
        + " AND TERMIN_VORHANDEN>0", session)) {
      terminVorhanden--;
    }
  }

  public int getId() {
    return id;
  }

  public int getTag() {
    return tag;
  }

  public int getMonat() {
    return monat;
  }

  public int getJahr() {
    return jahr;
  }

  public int getMonatId() {
    return monatId;
  }
}
