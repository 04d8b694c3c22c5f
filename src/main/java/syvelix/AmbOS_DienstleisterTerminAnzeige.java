/*
 * Shows one service provider's appointments from today on in a sortable table, with a PDF export
 * and a way into the monthly schedule. Both constructors settle the provider first, falling back
 * to the login therapist when none is given, because jbInit puts the provider's name in the title
 * and the label. init reads all of the provider's appointments, skips those without a date or
 * before today, and shows repeated entries once. It stores the new sorter and table in the
 * inherited fields therOS_TableSorter and table. The print button reads those fields when clicked,
 * so it exports the table of the latest init.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonTermine;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Stundenplan eines Dienstleisters: seine kommenden Termine (ZPT_RAUM_TERMIN.DIENSTL_ID) ab heute,
 * ein Eintrag je Termin. Ohne Dienstleister (null) der angemeldete. "Terminplan" oeffnet den
 * Monats-Terminplan zum Eintragen, Verschieben und Loeschen von Terminen.
 */
public class AmbOS_DienstleisterTerminAnzeige extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonTermine jButtonTerminplan = new TherOS_JButtonTermine();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  private AmbOS_Dienstleister dienstleister;

  public AmbOS_DienstleisterTerminAnzeige(AmbOS_MainFrame parent, AmbOS_Dienstleister dl) {
    super(parent, "", true);
    dienstleister = dl != null ? dl : session.getLogin_therapeut();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_DienstleisterTerminAnzeige(AmbOS_Dialog parent, AmbOS_Dienstleister dl) {
    super(parent, "", true);
    // Same as the other constructor, only with a dialog as parent.
    dienstleister = dl != null ? dl : session.getLogin_therapeut();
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
    this.setTitle("Stundenplan von: " + dienstleister.getNameVoname());
    jLabel1.setText("Termine von: " + dienstleister.getNameVoname());
    jLabel1.setBounds(new Rectangle(20, 15, 850, 30));
    jLabel1.setFont(new Font("Dialog", 1, 16));
    jScrollPane1.setBounds(new Rectangle(20, 55, 850, 360));
    jButtonTerminplan.setText("Terminplan");
    jButtonTerminplan.setBounds(new Rectangle(20, 435, 180, 30));
    jButtonTerminplan.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonTerminplan_actionPerformed(e);}
    });
    jButtonPrint.setBounds(new Rectangle(220, 435, 180, 30));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The PDF title names the provider; sorter and table are read at click time, so a table
        // rebuilt after the schedule button is printed as shown.
        createPdfFileFromTableSorter("Termine von " + dienstleister.getNameVoname(), therOS_TableSorter, table, false);
      }
    });
    jButtonBack.setBounds(new Rectangle(690, 435, 180, 30));
    jButtonBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonTerminplan, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonBack, null);
    init();
  }

  void init() {
    Vector columnNamesV = new Vector();
    columnNamesV.add("Datum");
    columnNamesV.add("Zeit");
    columnNamesV.add("Raum");
    columnNamesV.add("Patient");
    columnNamesV.add("Sitzung");
    columnNamesV.add("Bezeichnung");
    // Today at 00:00: appointments dated today are kept by the before() test below.
    Date heute = TherOS_Format.setHourMinSecToZero(new Date());
    Vector termineVec = dienstleister.getAlleTermine(session);
    Vector rowData = new Vector();
    Vector gezeigt = new Vector(); // ein Eintrag je Termin, nicht je Zeitfeld
    for (int i = 0; i < termineVec.size(); i++) {
      AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
      // The key joins day, room, client, session, group and date. Entries equal in all six, such
      // as the time slots of one appointment, give the same key, so only the first in termineVec
      // order is shown and its getZeit fills the time column.
      String key = raumTermin.getTag() + "/" + raumTermin.getRaumNr() + "/" + raumTermin.getKlientNr() + "/"
                   + raumTermin.getSitzungsNr() + "/" + raumTermin.getGruppenNr() + "/" + raumTermin.getTermin_date();
      // A null date is tested first, so before() is never called on null.
      if (raumTermin.getTermin_date() == null || raumTermin.getTermin_date().before(heute) || gezeigt.contains(key))
        continue;
      gezeigt.add(key);
      Vector colData = new Vector();
      colData.add(TherOS_Format.dateTostringWithWeekDay(raumTermin.getTermin_date()));
      colData.add(raumTermin.getZeit(session));
      colData.add(AmbOS_Session.smallTableDict.getTherapieRaumName(new Integer(raumTermin.getRaumNr())));
      AmbOS_Patient patient = raumTermin.getPatient(session);
      // Group appointments show a fixed text instead of a patient; a single appointment without a
      // patient shows an empty cell.
      if (raumTermin.istGruppenTermin())
        colData.add("Gruppen-Sitzung");
      else
        colData.add(patient == null ? "" : patient.getNameVorname());
      colData.add(raumTermin.getSitzungsTypName(session));
      // A missing free comment shows as an empty cell.
      colData.add(raumTermin.getFreieKommentar() == null ? "" : raumTermin.getFreieKommentar());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // The sorter sits between model and table and is linked to the header, so the rows shown may
    // be reordered from the order of termineVec.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The viewport keeps one view, so the new table replaces the old one.
    jScrollPane1.getViewport().add(table, null);
  }

  /** oeffnet den Monats-Terminplan (Standort wie in der Patientenakte) und zeigt danach die Termine neu */
  private void jButtonTerminplan_actionPerformed(ActionEvent e) {
    // Administration users open the schedule for all locations, others only for their own.
    String standOrt = "-Alle-";
    if (!session.istVerwaltung())
      standOrt = session.getLogin_therapeut().getStandort();
    AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this, "", null, null, null, standOrt);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = terminPlan.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    terminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    terminPlan.visible(true);
    // Reloads after the schedule returns, so appointments added, moved or deleted there show up.
    init();
  }
}
