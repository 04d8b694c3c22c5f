/*
 * Shows one patient's diagnoses in a seven-column table inside a modal or modeless dialog, with
 * buttons for PDF export and for closing. The constructor stores the patient first. jbInit then
 * places every component at fixed pixel bounds and calls init. init asks the patient for its
 * diagnoses through the inherited session and turns each diagnosis that has a session record
 * (Sitzung) into one row. When the patient has no diagnoses, an HTML message pane fills the scroll
 * pane instead, and no table or sorter is assigned.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_Patienten_DiagnoseDlg extends AmbOS_Dialog {
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Assigned once in the constructor before jbInit runs, because both the window title and every
   * row of init are read from this patient.
   */
  private AmbOS_Patient selectedPatient;
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Only shown in the empty case, where init replaces this initial instance with a new HTML pane.
   */
  private JEditorPane jEditorPane1 = new JEditorPane();  
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();

  public AmbOS_Patienten_DiagnoseDlg() {
    this(null, "", false, null);
  }
  /**
   * Layout failures are printed rather than thrown, so the dialog object is still returned even if
   * jbInit stopped partway.
   */
  public AmbOS_Patienten_DiagnoseDlg(AmbOS_Dialog parent, String title, boolean modal,AmbOS_Patient patient) {
    super(parent, title, modal);
    selectedPatient = patient;
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setSize(new Dimension(1180,470));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With no layout manager, every child needs explicit bounds; widening the 1180x470 window
    // means adjusting each setBounds call by hand.
    cp.setLayout(null);
    this.setContentPane(cp);

    this.setTitle("Diagnosen von: "+selectedPatient.getNameVorname());
    this.setFont(new Font("Dialog", Font.PLAIN,14));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(675, 380, 180, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(10, 5, 1155, 370));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(425, 380, 180, 30));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSchliessen, null);

    init();
  }

  void init() {
    Calendar calenderDate1 = Calendar.getInstance();
    calenderDate1.set(2005, 9, 17);
    calenderDate1.getTime(); // datum von aktuell auf irgendwann
    Vector columnNamesV = new Vector();
    columnNamesV.add("Eingabedatum");
    columnNamesV.add("Diagnose");
    columnNamesV.add("Art");
    columnNamesV.add("Behandlungsanlass");
    columnNamesV.add("Schweregrad");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Eingabe durch");
    Vector rowData = new Vector();
    // The size of this vector picks the branch: more than zero diagnoses builds the table, zero
    // shows the message pane.
    Vector diagnoseVev = selectedPatient.getDiagnosenVec(session);
    if (diagnoseVev.size()>0) {
      for (int i=0;i<diagnoseVev.size();i++) {
        AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVev.elementAt(i);
        // Diagnoses whose Sitzung lookup returns null are skipped. The table can therefore hold
        // fewer rows than diagnoses, or none at all, while still being built.
        AmbOS_Sitzung sitzung = diagnoseObjekt.getSitzung(session);
        if (sitzung!=null) {
          // The DSM and ICD branches differ only in the form-number constant, the numeric
          // arguments for treatment reason (7 versus 6) and severity (5 versus 4), and the type
          // suffix. Cell order in both must match columnNamesV.
          if (diagnoseObjekt.istDSM()) {
          //DSM Diagnose
          Vector colData = new Vector();
          colData.add(sitzung.getDatum());
            colData.add(diagnoseObjekt.getDiagnoseText(session,AmbOS_Session.DSM_FB_NR,1));
            colData.add(diagnoseObjekt.getArtText(session,AmbOS_Session.DSM_FB_NR,2));
            colData.add(diagnoseObjekt.getBehandAnlassText(session,AmbOS_Session.DSM_FB_NR,7));
            colData.add(diagnoseObjekt.getSchwereGradText(session,AmbOS_Session.DSM_FB_NR,5));
            // The suffix marks the catalogue in the Sitzungstyp column, so a session type named T
            // appears as "T/DSM" here and "T/ICD" in the other branch.
            colData.add(sitzung.getSitzungsTyp(session).getName()+"/DSM");
            colData.add(diagnoseObjekt.getTherapeut_name(session));
            rowData.add(colData);
          }
          else {
            //ICD Diagnose
            Vector colData = new Vector();
            colData.add(sitzung.getDatum());
            colData.add(diagnoseObjekt.getDiagnoseText(session,AmbOS_Session.ICD_FB_NR,1));
            colData.add(diagnoseObjekt.getArtText(session,AmbOS_Session.ICD_FB_NR,2));
            colData.add(diagnoseObjekt.getBehandAnlassText(session,AmbOS_Session.ICD_FB_NR,6));
            colData.add(diagnoseObjekt.getSchwereGradText(session,AmbOS_Session.ICD_FB_NR,4));
            colData.add(sitzung.getSitzungsTyp(session).getName()+"/ICD");
            colData.add(diagnoseObjekt.getTherapeut_name(session));
            rowData.add(colData);
          }
        }
      }

      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
      // The sorter and table are inherited fields. Assigning them here is what lets the PDF
      // handler run.
      therOS_TableSorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(therOS_TableSorter, false);
      // With auto-resize off, the preferred widths below act as fixed widths. They add up to
      // 120+330+150+150+150+100+150 = 1150, just inside the 1155-pixel scroll pane.
      table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Indexes 0 to 6 follow the order in which names were added to columnNamesV, so adding or
      // reordering a column means updating these calls.
      TableColumn col = table.getColumnModel().getColumn(0);
      col.setPreferredWidth(120);
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(330);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(150);
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(150);
      col = table.getColumnModel().getColumn(4);
      col.setPreferredWidth(150);
      col = table.getColumnModel().getColumn(5);
      col.setPreferredWidth(100);
      col = table.getColumnModel().getColumn(6);
      col.setPreferredWidth(150);
      jScrollPane1.getViewport().add(table, null);
    }
    else {
      //Keine Diagnose vorhanden
      jEditorPane1 = new JEditorPane ("text/html","Es ligt keine Diagnose vor!");
      jEditorPane1.setContentType("text/html");
      jEditorPane1.setFont(new Font("Dialog", Font.BOLD,14));
      jScrollPane1.getViewport().add(jEditorPane1, null);
    }
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonPrint_actionPerformed(ActionEvent e) {

    // Export only happens when init built a table. The PDF heading repeats the dialog title.
    if (therOS_TableSorter != null && table != null) {
      createPdfFileFromTableSorter("Diagnosen von: "+selectedPatient.getNameVorname(),therOS_TableSorter, table,false);
    }

  }

}
