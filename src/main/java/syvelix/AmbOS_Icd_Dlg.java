/*
 * Shows a dialog for editing the ICD code and text assigned to each answer scale point of the DSM
 * test, and for saving or printing that mapping. init loads scale 1 of test
 * AmbOS_Session.DSM_FB_NR, ordered by scale value, into a four-column table wrapped in a sortable
 * model. It stores that sorter and table in the shared fields table and therOS_TableSorter, which
 * the save and PDF handlers then use. Saving first commits any open cell edit and rejects the
 * whole save if any ICD text is longer than 50 characters. Otherwise it replaces the contents of
 * ZPT_ICD_NR with one row per table row.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_ICD_Diagnose;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class AmbOS_Icd_Dlg extends AmbOS_Dialog {
  private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private JSeparator jSeparator1 = new JSeparator();

  /**
   * Default Consturctor
   */
  public AmbOS_Icd_Dlg() {
    // Delegates with no parent, an empty title and non-modal; jbInit sets the title itself.
    this(null, "", false);
  }

  /**
   * overloaded Constructor to get Dialog for name
   *
   * @param parent Main Frame
   * @param title title for Dialog
   * @param modal modal
   */
  public AmbOS_Icd_Dlg(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(1098, 674));
    TherOS_JPanel cp = new TherOS_JPanel();

    cp.setLayout(null);
    this.setContentPane(cp);
    setTitle("DSM-ICD");
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(25, 525, 175, 35));
    jButtonSave.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(915, 590, 150, 35));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(25, 15, 1040, 500));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(25, 590, 175, 35));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(25, 580, 1040, 5));
    cp.add(jSeparator1, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSave, null);
    init();
  } /**initialize*/

  void init() {
    Vector columnHeader = new Vector();
    columnHeader.add("Skalapunkt");
    columnHeader.add("DSM-Diagnose");
    columnHeader.add("ICD-Code");
    columnHeader.add("ICD-Text");

    Vector rowData = new Vector();

    // Restricts the query to scale number 1 of the DSM test. The scale value becomes column 0 and
    // serves as the key when saving.
    String sqlWhere = "TESTID=" + AmbOS_Session.DSM_FB_NR + " AND SCALENO=1";
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "ORDER BY SCALEVALUE");
    Vector ansScaleVec = ds.getObjectArray();

    for (int i = 0; i < ansScaleVec.size(); i++) {
      AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
      Vector colData = new Vector();
      // Stored as a Double because the save handler casts column 0 back to Double and takes its
      // int value.
      colData.add(new Double(ansScalePoint.getScaleValue()));
      colData.add(ansScalePoint.getAnswerText());
      colData.add(ansScalePoint.getIcdCode(session));
      colData.add(ansScalePoint.getIcdText(session));
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnHeader);

    Vector tmpVec = new Vector();
    tmpVec.add(new Integer(2));
    tmpVec.add(new Integer(3));
    tableModel.setEditableColumns(tmpVec);
    // The table is built on the sorter, which wraps the model, and the sorter is given the table
    // header so that header clicks can change the row order.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    // With auto-resize off, the preferred widths below are used as set, 1035 pixels in total, and
    // the scroll pane scrolls sideways when they do not fit.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn col = table.getColumnModel().getColumn(0);
    col.setPreferredWidth(45);
    col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(500);
    col = table.getColumnModel().getColumn(2);
    col.setPreferredWidth(90);
    col = table.getColumnModel().getColumn(3);
    col.setPreferredWidth(400);
    tableModel.setEditableColumn(2);
    jScrollPane1.getViewport().add(table, null);
    table.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });

  } /**init */

  private void table_mouseClicked(MouseEvent e) {
  }

  private void jButtonSave_actionPerformed(ActionEvent e) {
    //cancle the table editing
    if (table != null && table.getCellEditor() != null)
      table.getCellEditor().stopCellEditing();

    // Checks every row before anything is written, so one over-long ICD text aborts the save with
    // nothing deleted or inserted. For example, a 51-character text in the third row shows a
    // message naming row 3.
    for (int i = 0; i < table.getRowCount(); i++) {
      String icdText = (String)table.getModel().getValueAt(i, 3);
      if (icdText != null && icdText.length() > 50) {
        JOptionPane.showMessageDialog(this, "Der ICD-Text in Zeile " + (i + 1) + " ist länger als 50 Zeichen. Es wurde nichts gespeichert.");
        return;
      }
    }

    // Every existing mapping is deleted and the table is written back in full, one insert per row,
    // keyed by the int part of its scale value; 2.0, for example, becomes scale number 2.
    session.ds.executeCommand("DELETE FROM ZPT_ICD_NR", session);
    for (int i = 0; i < table.getRowCount(); i++) {
      Double scaleValue = (Double)table.getModel().getValueAt(i, 0);
      String icdCode = (String)table.getModel().getValueAt(i, 2);
      String icdText = (String)table.getModel().getValueAt(i, 3);
      AmbOS_ICD_Diagnose icdTextObjekt = new AmbOS_ICD_Diagnose();
      icdTextObjekt.setDsm_scaleNo(scaleValue.intValue());

      if (icdText.length() <= 50) {
        icdTextObjekt.setIcdCode(icdCode);
        icdTextObjekt.setIcd_text(icdText);
        session.ds.executeCommand(icdTextObjekt.getInsertCmd(), session);
      }
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonPrint_actionPerformed(ActionEvent e) {
    // The guard makes the button do nothing when the table or sorter has not been created.
    if (therOS_TableSorter != null && table != null) {
      // Hands the sorter and the table to the PDF export under the heading Diagnose DSM ICD.
      createPdfFileFromTableSorter("Diagnose DSM ICD", therOS_TableSorter, table, false);
    }
  }
}
