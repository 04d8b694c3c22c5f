/*
 * Shows how many held sessions a patient had for each session type, plus a total row, in a dialog
 * opened from another dialog, with buttons to write the table to PDF and to go back. The
 * constructor stores the patient and then builds the window. jbInit places the widgets and finally
 * calls init, which asks the patient for its per-type counts, turns them into table rows and puts
 * the resulting table into the scroll pane. The print listener reads the table and sorter that
 * init sets, so it depends on init having run.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Stunden-Zusammenfassung eines Patienten: die Zahl seiner stattgefundenen Sitzungen je
 * Sitzungstyp und insgesamt.
 */
public class AmbOS_ZusammenFassungSitzDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  private AmbOS_Patient patient;

  public AmbOS_ZusammenFassungSitzDlg(AmbOS_Dialog parent, AmbOS_Patient patient) {
    super(parent, "", true);
    // The patient must be set before jbInit, because both the label text and init read it.
    this.patient = patient;
    try {
      jbInit();
    }
    catch (Exception e) {
      // On a failure the error is only printed, and the dialog may be left partly built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(560, 480));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Std. Zusammenfassung");
    jLabel1.setText("Stattgefundene Sitzungen von: " + patient.getNameVorname());
    jLabel1.setBounds(new Rectangle(20, 15, 510, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jScrollPane1.setBounds(new Rectangle(20, 55, 510, 320));
    jButtonPrint.setBounds(new Rectangle(20, 395, 180, 30));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createPdfFileFromTableSorter("Std. Zusammenfassung " + patient.getNameVorname(), therOS_TableSorter, table, false);
      }
    });
    jButtonBack.setBounds(new Rectangle(350, 395, 180, 30));
    jButtonBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonBack, null);
    init();
  }

  void init() {
    Vector columnNamesV = new Vector();
    columnNamesV.add("Sitzungen");
    columnNamesV.add("Stunden-Anzahl");
    // The keys fill the Sitzungen column and the values are Integer counts; a Hashtable holds no
    // null values, so anzahl below is never null.
    Hashtable zusammenFassung = patient.zusammenfassungVonStattGefSitz(session);
    Vector sitzTypen = new Vector(zusammenFassung.keySet());
    // Sorting needs keys that compare with each other, and it fixes the row order; for example
    // {Gruppe=2, Einzel=3} gives the rows Einzel 3, Gruppe 2 and then Gesamt 5.
    Collections.sort(sitzTypen);
    Vector rowData = new Vector();
    int gesamt = 0;
    for (int i = 0; i < sitzTypen.size(); i++) {
      Integer anzahl = (Integer) zusammenFassung.get(sitzTypen.elementAt(i));
      Vector colData = new Vector();
      colData.add(sitzTypen.elementAt(i));
      colData.add(anzahl.toString());
      rowData.add(colData);
      gesamt += anzahl.intValue();
    }
    // The total row is always appended after the type rows; with an empty summary it is the only
    // row and shows 0.
    Vector colData = new Vector();
    colData.add("Gesamt");
    colData.add("" + gesamt);
    rowData.add(colData);
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    jScrollPane1.getViewport().add(table, null);
  }
}
