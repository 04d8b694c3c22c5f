/*
 * Manages the certificates of one patient. jbInit lays out a table above an entry form, prefills
 * the form and calls init, which reads the patient's rows into scheinVec and rebuilds the table
 * with a sorter. Inserting checks quarter, number and date, stores a new AmbOS_Kl_Schein_Quartal
 * for the patient and reloads. Deleting finds the selected row's certificate in scheinVec by
 * quarter and number, runs its delete command and reloads, so after each change the table and
 * scheinVec are read again.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Lists the quarterly insurance certificates (Scheine, ZPT_KL_SCHEIN_QUARTAL) of one patient and
 * lets the user record and delete them. A quarter is written QJJJJ, e.g. 42026.
 */
public class AmbOS_Pat_ScheineDlg extends AmbOS_Dialog {

  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JTextfield jTextFieldQuartal = new TherOS_JTextfield(5);
  private TherOS_JTextfield jTextFieldScheinNr = new TherOS_JTextfield(9);
  private TherOS_JTextfieldDatum jTextFieldDatum = new TherOS_JTextfieldDatum();
  private TherOS_JTextfield jTextFieldVersichNr = new TherOS_JTextfield(30);
  private TherOS_JButtonEditNew jButtonInsert = new TherOS_JButtonEditNew();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  private AmbOS_Patient selectedPatient;
  /**
   * The certificates behind the current table, replaced by each init; deletion looks entries up
   * here.
   */
  private Vector scheinVec = new Vector();

  public AmbOS_Pat_ScheineDlg(AmbOS_Dialog parent, String title, AmbOS_Patient pat) {
    super(parent, title, true);
    selectedPatient = pat;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(760, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // The title names the patient, so pat must not be null.
    this.setTitle("Scheine von: " + selectedPatient.getNameVorname());
    jScrollPane1.setBounds(new Rectangle(15, 20, 715, 300));
    jLabel1.setText("Quartal (QJJJJ):");
    jLabel1.setBounds(new Rectangle(15, 340, 170, 28));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jTextFieldQuartal.setBounds(new Rectangle(190, 340, 90, 28));
    jLabel2.setText("Schein-Nr.:");
    jLabel2.setBounds(new Rectangle(320, 340, 120, 28));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jTextFieldScheinNr.setBounds(new Rectangle(450, 340, 120, 28));
    jLabel3.setText("Erstellungsdatum:");
    jLabel3.setBounds(new Rectangle(15, 380, 170, 28));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jTextFieldDatum.setBounds(new Rectangle(190, 380, 120, 28));
    jLabel4.setText("Vers.-Nr.:");
    jLabel4.setBounds(new Rectangle(320, 380, 120, 28));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jTextFieldVersichNr.setBounds(new Rectangle(450, 380, 280, 28));
    jButtonInsert.setText("Einfügen");
    jButtonInsert.setBounds(new Rectangle(15, 460, 170, 35));
    jButtonInsert.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsert_actionPerformed(e);
      }
    });
    jButtonDelete.setBounds(new Rectangle(200, 460, 170, 35));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonCancel.setBounds(new Rectangle(560, 460, 170, 35));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jScrollPane1, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldQuartal, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldScheinNr, null);
    cp.add(jLabel3, null);
    cp.add(jTextFieldDatum, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldVersichNr, null);
    cp.add(jButtonInsert, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonCancel, null);
    // A new certificate is for the current quarter, made today, with the patient's number.
    jTextFieldQuartal.setText(TherOS_Format.getQuatalVonDatum(new Date()));
    jTextFieldDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
    jTextFieldVersichNr.setText(selectedPatient.getVersichungsNr());
    init();
  }

  /**
   * Reads the patient's certificates, the latest quarter first.
   */
  void init() {
    // The patient's where clause limits the rows; the newest creation date comes first, then
    // ascending certificate number.
    AmbOS_DataSource ds = new AmbOS_DataSource(session, AmbOS_Kl_Schein_Quartal.tableName, "*",
        selectedPatient.initWhereCmd(), "ORDER BY ERSTELLUNGS_DATUM DESC, SCHEIN_NR");
    scheinVec = ds.getObjectArray();
    Vector columnNames = new Vector();
    columnNames.add("Quartal");
    columnNames.add("Schein-Nr.");
    columnNames.add("Erstellungsdatum");
    columnNames.add("Versicherungs-Nr.");
    Vector rowData = new Vector();
    for (int i = 0; i < scheinVec.size(); i++) {
      AmbOS_Kl_Schein_Quartal schein = (AmbOS_Kl_Schein_Quartal) scheinVec.elementAt(i);
      Vector colData = new Vector();
      colData.add(schein.quartal);
      // The number is kept as an Integer so the sorter orders it numerically and delete can cast
      // it back.
      colData.add(Integer.valueOf(schein.getSchein_nr()));
      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(schein.erstellungsDatum));
      colData.add(schein.versicherungsNr);
      rowData.add(colData);
    }
    // The old table is removed from the viewport before the new one is added, so each reload
    // leaves a single table.
    if (table != null)
      jScrollPane1.getViewport().remove(table);
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    // Each reload wraps the new model in a new sorter; linking it to the header lets clicks on
    // column titles sort.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, true);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    jScrollPane1.getViewport().add(table, null);
  }

  /**
   * The quarter must be QJJJJ with Q from 1 to 4; a certificate number is stored once per
   * quarter.
   */
  private void jButtonInsert_actionPerformed(ActionEvent e) {
    String quartal = jTextFieldQuartal.getText().trim();
    // E.g. "42026" passes, while "52026" (quarter 5) and "4/2026" are refused.
    if (!quartal.matches("[1-4][0-9]{4}")) {
      JOptionPane.showMessageDialog(this, "Bitte das Quartal im Format QJJJJ eingeben, z.B. 12026!", "Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    int scheinNr;
    try {
      scheinNr = Integer.parseInt(jTextFieldScheinNr.getText().trim());
    }
    catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "Bitte geben Sie eine Schein-Nr. ein!", "Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // A null result means the text is not a date in TT.MM.JJJJ form.
    Date datum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText().trim());
    if (datum == null) {
      JOptionPane.showMessageDialog(this, "Bitte Datum im Format TT.MM.JJJJ eingeben!", "Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    AmbOS_Kl_Schein_Quartal schein = new AmbOS_Kl_Schein_Quartal();
    // The certificate is tied to the shown patient by patient number.
    schein.setKlient_nr(selectedPatient.getPatient_nr());
    schein.setQuartal(quartal);
    schein.setSchein_nr(scheinNr);
    schein.setErstellungsDatum(datum);
    schein.setVersicherungsNr(jTextFieldVersichNr.getText().trim());
    // A false result is shown as a certificate that already exists for the quarter, and the form
    // is left as typed.
    if (!schein.executeInsertCmd(session)) {
      JOptionPane.showMessageDialog(this, "Diesen Schein gibt es für das Quartal schon!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Only the number is cleared, so several certificates of the same quarter and date can be
    // entered in a row.
    jTextFieldScheinNr.setText("");
    init();
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    if (table == null || table.getSelectedRow() == -1)
      return;
    int selectRowNo = table.getSelectedRow();
    // getValueAt reads the shown, possibly sorted row, so the entry is found by quarter and number
    // rather than by row index.
    String quartal = (String) table.getValueAt(selectRowNo, 0);
    Integer scheinNr = (Integer) table.getValueAt(selectRowNo, 1);
    int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie den Schein " + scheinNr + " (" + quartal +
        ") wirklich löschen?", "Löschen", JOptionPane.YES_NO_OPTION);
    if (retVal != JOptionPane.YES_OPTION)
      return;
    for (int i = 0; i < scheinVec.size(); i++) {
      AmbOS_Kl_Schein_Quartal schein = (AmbOS_Kl_Schein_Quartal) scheinVec.elementAt(i);
      // Quarter and number pick one certificate of the patient; the first match is deleted and the
      // search stops.
      if (schein.quartal.equals(quartal) && schein.getSchein_nr() == scheinNr.intValue()) {
        session.ds.executeCommand(schein.getDeleteCmd(), session);
        break;
      }
    }
    // The list is read again whether or not a match was found.
    init();
  }
}
