/*
 * Maps rows of ZPT_ICD_NR, each pairing a DSM scale number with an ICD code and an ICD text.
 */
package brilario;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ICD-Code und ICD-Text zu einem Skalapunkt der DSM-Diagnose (Tabelle ZPT_ICD_NR). Der Dialog
 * AmbOS_Icd_Dlg schreibt die Tabelle jedes Mal ganz neu.
 */
public class AmbOS_ICD_Diagnose extends BrilaRio {
  public int dsm_scaleNo = 0;
  public String icdCode = "";
  public String icd_text = "";

  public final static String tableName = "ZPT_ICD_NR";

  public AmbOS_ICD_Diagnose() {
  }

@Override
public String getCreateCmdPG(){
  // There is no primary key, so several rows may share one DSM_SCALENO.
  return "CREATE TABLE ZPT_ICD_NR(DSM_SCALENO INTEGER, ICD_CODE VARCHAR(50), ICD_TEXT VARCHAR(50))";
}

@Override
public String getInsertCmd(){
  return "INSERT INTO ZPT_ICD_NR(DSM_SCALENO,ICD_CODE,ICD_TEXT) values(" + dsm_scaleNo + "," + sqlString(icdCode) + ","
  + sqlString(icd_text) + ")";
}

@Override
public String getUpdateCmd(){
  // Keyed only by DSM_SCALENO, so update and delete act on every row with that number. For
  // example, if two rows have scale number 3, both get the new code.
  return "UPDATE ZPT_ICD_NR SET ICD_CODE=" + sqlString(icdCode) + ",ICD_TEXT=" + sqlString(icd_text)
  + " WHERE DSM_SCALENO=" + dsm_scaleNo;
}

@Override
public String getDeleteCmd(){
  return "DELETE FROM ZPT_ICD_NR WHERE DSM_SCALENO=" + dsm_scaleNo;
}

@Override
public void setValues(ResultSet rs) throws SQLException {
  dsm_scaleNo = rs.getInt("DSM_SCALENO");
  // No null guard: NULL columns leave the fields null.
  icdCode = rs.getString("ICD_CODE");
  icd_text = rs.getString("ICD_TEXT");
}

  public void setDsm_scaleNo(int dsm_scaleNo) {
    this.dsm_scaleNo = dsm_scaleNo;
  }

  public void setIcdCode(String icdCode) {
    this.icdCode = icdCode;
  }

  public void setIcd_text(String icd_text) {
    this.icd_text = icd_text;
  }
}
