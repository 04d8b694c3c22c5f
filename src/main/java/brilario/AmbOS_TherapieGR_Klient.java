/*
 * Links one patient number to one group number; with no ID column, a row is identified by the pair
 * itself.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Ein Patient einer Therapiegruppe (ZPT_TH_GR_KLIENT) */
public class AmbOS_TherapieGR_Klient extends BrilaRio {
  public int gr_nr = 0;
  /**
   * Kept as long and read with getLong to match the BIGINT column.
   */
  public long klient_nr = 0;

  public final static String tableName = "ZPT_TH_GR_KLIENT";

  public AmbOS_TherapieGR_Klient() {
  }

@Override
public String getCreateCmdPG(){
  // No key or unique constraint, so the same pair can be inserted twice; the delete, which matches
  // both columns, then removes every copy.
  return "CREATE TABLE ZPT_TH_GR_KLIENT(GR_NR INTEGER, KLIENT_NR BIGINT)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_TH_GR_KLIENT(GR_NR,KLIENT_NR) values(" + gr_nr + "," + klient_nr + ")";
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_TH_GR_KLIENT WHERE GR_NR=" + gr_nr + " AND KLIENT_NR=" + klient_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  gr_nr = rs.getInt("GR_NR");
  klient_nr = rs.getLong("KLIENT_NR");
}

  public void setGr_nr(int gr_nr) {
    this.gr_nr = gr_nr;
  }

  public void setKlient_nr(long klient_nr) {
    this.klient_nr = klient_nr;
  }
}
