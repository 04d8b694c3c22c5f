/*
 * Lists a patient's appointments from today on in a modal table, with a PDF print button and a
 * back button. jbInit lays out the fixed-position components and then calls init. init reads the
 * patient's rows from ZPT_RAUM_TERMIN ordered by date and hour, drops past dates and the repeated
 * slots of one appointment, and builds the table. init assigns the inherited therOS_TableSorter
 * and table fields, which the print listener passes to createPdfFileFromTableSorter only when it
 * is clicked.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Die kommenden Termine eines Patienten (ZPT_RAUM_TERMIN.KLIENT_NR) ab heute: ein Eintrag je
 * Termin, auch wenn er mehrere Zeitfelder belegt.
 */
public class AmbOS_Patient_Termine extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  private AmbOS_Patient patient;

  public AmbOS_Patient_Termine(AmbOS_Dialog parent, String title, AmbOS_Patient patient) {
    super(parent, title, true);
    // Assigned before jbInit runs, because the title, the label and the query in init all read the
    // patient.
    this.patient = patient;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(900, 520));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Termine von: " + patient.getNameVorname());
    jLabel1.setText("Termine von: " + patient.getNameVorname());
    jLabel1.setBounds(new Rectangle(20, 15, 850, 30));
    jLabel1.setFont(new Font("Dialog", 1, 16));
    jScrollPane1.setBounds(new Rectangle(20, 55, 850, 360));
    jButtonPrint.setBounds(new Rectangle(20, 435, 180, 30));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createPdfFileFromTableSorter("Termine von " + patient.getNameVorname(), therOS_TableSorter, table, false);
      }
    });
    jButtonBack.setBounds(new Rectangle(690, 435, 180, 30));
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
    columnNamesV.add("Datum");
    columnNamesV.add("Zeit");
    columnNamesV.add("Raum");
    columnNamesV.add("Dienstleister");
    columnNamesV.add("Sitzung");
    columnNamesV.add("Bezeichnung");
    // Midnight today is the cut-off. An appointment dated today stays in the list whatever its
    // hour, while one dated yesterday fails before(heute) and is skipped.
    Date heute = TherOS_Format.setHourMinSecToZero(new Date());
    // Sorting by TERMIN_DATE and then STUNDE puts the slots of one appointment in hour order. The
    // first slot seen, whose time fills the Zeit column, is therefore the earliest one.
    Vector termineVec = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", "KLIENT_NR=" + patient.getPatient_nr(),
                                             "ORDER BY TERMIN_DATE, STUNDE").getObjectArray();
    Vector rowData = new Vector();
    Vector gezeigt = new Vector(); // ein Eintrag je Termin, nicht je Zeitfeld
    for (int i = 0; i < termineVec.size(); i++) {
      AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
      // The key leaves out the hour. An appointment that fills three slots with the same day,
      // room, provider, session and date gives three rows with one key, and only the first of them
      // is kept.
      String key = raumTermin.getTag() + "/" + raumTermin.getRaumNr() + "/" + raumTermin.getDienstleister() + "/"
                   + raumTermin.getSitzungsNr() + "/" + raumTermin.getTermin_date();
      // A null date is tested first, so before() is never called on null. Past dates and keys
      // already shown are skipped as well.
      if (raumTermin.getTermin_date() == null || raumTermin.getTermin_date().before(heute) || gezeigt.contains(key))
        continue;
      gezeigt.add(key);
      Vector colData = new Vector();
      colData.add(TherOS_Format.dateTostringWithWeekDay(raumTermin.getTermin_date()));
      colData.add(raumTermin.getZeit(session));
      colData.add(AmbOS_Session.smallTableDict.getTherapieRaumName(new Integer(raumTermin.getRaumNr())));
      colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(raumTermin.getDienstleister())));
      colData.add(raumTermin.getSitzungsTypName(session));
      // A missing comment becomes an empty cell rather than null.
      colData.add(raumTermin.getFreieKommentar() == null ? "" : raumTermin.getFreieKommentar());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // The model is wrapped in the sorter and the sorter in the table, and the sorter receives the
    // table's header. These two fields are the ones the print button reads.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.getViewport().add(table, null);
  }
}
