/*
 * Displays a caller-supplied set of patients as a one-column table of patient numbers in a modal
 * dialog, with a count label, PDF export and a close button. The constructor keeps the vector and
 * title. jbInit lays out the components at fixed bounds and sets the count. init then fills one
 * row per vector element and assigns the inherited sorter and table that the PDF handler needs.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class AmbOS_Patientenliste extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonPrint = new JButton();
  private JButton jButtonCancel = new JButton();
  /**
   * Must be non-null before jbInit, which reads its size. Every element is cast to AmbOS_Patient
   * in init.
   */
  private Vector patientenVec;
  private String title;
  private JLabel jLabel1 = new JLabel();

  public AmbOS_Patientenliste(AmbOS_Dialog parent, String title, Vector patVec) {
    super(parent, title, true);
    patientenVec = patVec;
    this.title = title;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(579, 607));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle(title);
    jScrollPane1.setBounds(new Rectangle(10, 15, 555, 480));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(40, 535, 235, 35));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Schließen");
    jButtonCancel.setBounds(new Rectangle(300, 535, 235, 35));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    // init adds exactly one row per element, so this count always equals the table's row count.
    jLabel1.setText("Patientanzahl: "+patientenVec.size());
    jLabel1.setBounds(new Rectangle(10, 500, 210, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    cp.add(jLabel1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);

    init();
  }

  private void init()
  {
    String columnNames[] = {"Patient Nr."};
    Vector columnNamesV = new Vector(Arrays.asList(columnNames));
    Vector rowData = new Vector();
    for (int i=0;i<patientenVec.size();i++) {
      AmbOS_Patient klient = (AmbOS_Patient) patientenVec.elementAt(i);
      Vector colData = new Vector();
      // Each row holds a single cell, the patient number from getKlient_nrLong.
      colData.add(klient.getKlient_nrLong());
      rowData.add(colData);
    }

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter,false);
    // The sorter is given the table's header here, a step the other two tables in this document do
    // not take.
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    jScrollPane1.getViewport().add(table, null);
  }

private void jButtonPrint_actionPerformed(ActionEvent e)
 {
   if (therOS_TableSorter!=null && table!=null)
    {
      // The file name joins a fixed prefix, the logged-in therapist's name with special characters
      // removed, and the service-provider role, separated by underscores.
      createPdfFileFromTableSorter("Patienten_Liste_"+TherOS_Format.removeSonderZeichen(session.getLogin_therapeut().getName())+"_"+session.getDienstleisterRolle(),therOS_TableSorter,table,false);
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

}
