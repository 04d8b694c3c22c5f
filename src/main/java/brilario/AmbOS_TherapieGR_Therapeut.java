/*
 * Holds one link between a therapy group and a therapist, and turns the two numbers into the SQL
 * text that creates the table, inserts the link and deletes it. The numbers come from setValues or
 * from the setters.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Ein Therapeut einer Therapiegruppe (ZPT_TH_GR_THERAPEUT) */
public class AmbOS_TherapieGR_Therapeut extends BrilaRio {
  public int gr_nr = 0;
  public int therapeut_nr = 0;

  public final static String tableName = "ZPT_TH_GR_THERAPEUT";

  public AmbOS_TherapieGR_Therapeut() {
  }

@Override
public String getCreateCmdPG(){
  return "CREATE TABLE ZPT_TH_GR_THERAPEUT(GR_NR INTEGER, THERAPEUT_NR INTEGER)";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_TH_GR_THERAPEUT(GR_NR,THERAPEUT_NR) values(" + gr_nr + "," + therapeut_nr + ")";
}

@Override
public String getDeleteCmd(){
  // The table has no key, so the same pair can be stored twice, and this delete then removes every
  // row with that pair at once.
  return "DELETE FROM ZPT_TH_GR_THERAPEUT WHERE GR_NR=" + gr_nr + " AND THERAPEUT_NR=" + therapeut_nr;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  gr_nr = rs.getInt("GR_NR");
  therapeut_nr = rs.getInt("THERAPEUT_NR");
}

  public void setGr_nr(int gr_nr) {
    this.gr_nr = gr_nr;
  }

  public void setTherapeut_nr(int therapeut_nr) {
    this.therapeut_nr = therapeut_nr;
  }
}
