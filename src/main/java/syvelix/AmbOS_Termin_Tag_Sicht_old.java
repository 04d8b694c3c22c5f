/*
 * Shows one day of a room schedule as a table and lets the user step between days, book, delete
 * and move appointments, and export the grid to PDF. Each row is an hour slot from the session's
 * hour list, and each column between the two time columns is a room. The constructor builds the
 * widgets and then calls init, which reloads the day, the reservations and the appointments and
 * replaces the table. Every day step, location switch and data change ends in another init call.
 * Moving is a cut and paste in two steps: the buffer menu item keeps the appointments of a cell in
 * fields, and the insert item later writes them to the selected cell, which may be on another day
 * because navigation leaves those fields untouched.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JMenuItem;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;
import TherOS_Utils.TherOS_Utils_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Monat_Jahr;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_Therapie_Gruppe;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Day-view dialog whose table row index doubles as the hour-slot id (STUNDE) and whose column name
 * doubles as the room name, so every handler turns a selected cell back into a slot and a room
 * through these two values.
 */
public class AmbOS_Termin_Tag_Sicht_old extends AmbOS_Dialog {

  private JLabel jLabelTagAnzeige = new JLabel();
  private JButton jButtonPrevDay = new JButton();
  private JButton jButtonNextDay = new JButton();
  private JButton jButtonKalender = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Rebuilt by init: index 0 and the last index are both "Uhrzeit", and the room names sit in
   * between, so with 3 rooms there are 5 columns and rooms occupy 1..3.
   */
  private Vector columnNamesV; // Spalte-Namen
  private TherOS_Table tableTagSicht;
  /**
   * The day, year and month currently shown; the month is 0-based, since the day-step handlers
   * wrap 11 to 0 and pass it to Calendar.MONTH.
   */
  private int akt_tag;
  private int akt_jahr;
  private int akt_monat;
  /**
   * Id of the month row; the day-step handlers step it by one whenever the month changes, so
   * neighbouring months must have ids one apart.
   */
  private int akt_monatId;
  /**
   * Id of the loaded day row, used as TAG_ID in every slot lookup of this dialog.
   */
  private int aktTagId;
  private AmbOS_Tag_Monat tagMonat;
  /**
   * Day that was shown when appointments were put into the buffer; set by the buffer handler.
   */
  private AmbOS_Tag_Monat tagMonatObjectInSpeicher;
  /**
   * Session handed unchanged to the appointment dialog when a new appointment is created.
   */
  private AmbOS_Sitzung sitzungForTermin = null;
  /**
   * Session of the buffered appointment, or null when the buffered appointment has no session; the
   * insert handler moves all of this session's appointments when it is set.
   */
  private AmbOS_Sitzung sitzungForTerminInPuffer = null;
  /**
   * Appointments read from the buffered cell; the insert handler falls back to the first of them
   * when no session is buffered.
   */
  private Vector termineVecInPuffer;
  private AmbOS_Patient selectedPatient = null;
  private JPopupMenu popUp = new JPopupMenu();
  private TherOS_JMenuItem menuItemDelete = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemMoveInPuffer = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemInsert = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemNewTermin = new TherOS_JMenuItem();
  private Vector raumVec; // Raume Objekte
  public AmbOS_Dialog parentDialog = null;
  /**
   * Name of the room column that was last clicked; isTerminFeldFrei and dlgForNewTermin read it,
   * so a click handler must set it before either is called.
   */
  private String thRaum = "";
  private JButton jButtonSchliessen = new JButton();
  private JButton jButtonPrint = new JButton();
  private JButton jButtonWeiter = new JButton();
  private JLabel jLabel3 = new JLabel();
  /**
   * Passed unchanged to the appointment dialog.
   */
  private boolean zeitAdieren = false;
  private AmbOS_Therapie_Gruppe therapieGr = null;
  /**
   * Reset to false each time a new-appointment dialog is requested.
   */
  public boolean cancel = false;
  /**
   * Location filter for the room columns; "-Alle-" means no location filter.
   */
  private String standOrt = null;
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JSeparator jSeparator1 = new JSeparator();
  /**
   * Calendar.DAY_OF_WEEK of the shown day (Sunday 1 to Saturday 7), used as WOCHEN_TAG when
   * looking up weekly room reservations.
   */
  private int aktuellerWochenTag = 1;
  private Date aktuellesDatum = null;

  /**
   * Stores the date, the month id, the session, patient, therapy group and location, then builds
   * the window; stOrt must not be null because jbInit compares it with "-Alle-".
   */
  public AmbOS_Termin_Tag_Sicht_old(AmbOS_Dialog parent,
      String title,
      boolean modal,
      int tag,
      int monat,
      int jahr,
      int monatId,
      AmbOS_Sitzung sitzung,
      AmbOS_Patient patient,
      AmbOS_Therapie_Gruppe thGr,
      String stOrt
      ) {
    super(parent, title, modal);
    parentDialog = parent;
    akt_tag = tag;
    akt_monat = monat;
    akt_jahr = jahr;
    akt_monatId = monatId;
    sitzungForTermin = sitzung;
    selectedPatient = patient;
    therapieGr = thGr;
    this.standOrt = stOrt;
    // A failure while building is only printed, so the dialog may then open with some widgets or
    // the table missing.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out all widgets with absolute bounds on a panel with no layout manager, wires the buttons
   * and popup items, fills the location box and finally loads the day through init, which needs
   * standOrt to be settled first.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(1022, 762));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // Temporary text; init replaces it with the weekday, the month name and the year.
    jLabelTagAnzeige.setText(akt_tag + ". " + akt_monat + " (" + akt_jahr + ")");
    jLabelTagAnzeige.setBounds(new Rectangle(585, 15, 300, 40));
    jLabelTagAnzeige.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
    jLabelTagAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelTagAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonPrevDay.setText("<");
    jButtonPrevDay.setBounds(new Rectangle(475, 15, 90, 40));
    jButtonPrevDay.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
    jButtonPrevDay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrevDay_actionPerformed(e);
      }
    });
    jButtonNextDay.setText(">");
    jButtonNextDay.setBounds(new Rectangle(905, 15, 90, 40));
    jButtonNextDay.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
    jButtonNextDay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNextDay_actionPerformed(e);
      }
    });
    jButtonKalender.setText("Zurück zum Monat");
    jButtonKalender.setBounds(new Rectangle(835, 615, 160, 30));
    jButtonKalender.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jButtonKalender.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonKalender_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(25, 60, 970, 550));
    if ( !session.istVerwaltung()) {}
    cp.add(jSeparator1, null);
    cp.add(jLabel4, null);
    cp.add(jComboBoxStandort, null);
    cp.add(jLabel3, null);
    cp.add(jButtonWeiter, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonKalender, null);
    cp.add(jButtonNextDay, null);
    cp.add(jButtonPrevDay, null);
    cp.add(jLabelTagAnzeige, null);
    // Only "Neuer Termin" starts enabled; table_mouseClicked enables delete and buffer for the
    // clicked cell, and the buffer handler enables insert.
    menuItemDelete.setText("Termin l\u00f6schen");
    menuItemMoveInPuffer.setText("In Zwischenspeicher ablegen");
    menuItemInsert.setText("Einf\u00fcgen");
    menuItemNewTermin.setText("Neuer Termin");
    popUp.add(menuItemNewTermin);
    popUp.add(menuItemDelete);
    menuItemDelete.setEnabled(false);
    popUp.add(menuItemMoveInPuffer);
    menuItemMoveInPuffer.setEnabled(false);
    popUp.add(menuItemInsert);
    menuItemInsert.setEnabled(false);
    menuItemNewTermin.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlgForNewTermin();
      }
    });
    // With a patient preselected the close button reads as a next step, otherwise as a cancel;
    // both run the same handler.
    if (selectedPatient != null) {
      jButtonSchliessen.setText("Weiter...");
    }
    else {
      jButtonSchliessen.setText("Abbrechen");
    }
    jButtonSchliessen.setBounds(new Rectangle(835, 685, 160, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(25, 685, 160, 30));
    jButtonPrint.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jButtonPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonWeiter.setText("Termin eintragen");
    jButtonWeiter.setBounds(new Rectangle(665, 615, 160, 30));
    jButtonWeiter.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jButtonWeiter.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonWeiter_actionPerformed(e);
      }
    });
    jLabel3.setText("* Uhrzeit-Beginn anklicken, weiter mit -Termin eintragen-");
    jLabel3.setBounds(new Rectangle(24, 615, 340, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    jComboBoxStandort.setBounds(new Rectangle(110, 15, 340, 40));
    jComboBoxStandort.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("Mandant:");
    jLabel4.setBounds(new Rectangle(25, 15, 85, 40));
    jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jSeparator1.setBounds(new Rectangle(25, 670, 970, 5));
    menuItemDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemDelete_actionPerformed(e);
      }
    });
    menuItemMoveInPuffer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemInPuffer_actionPerformed(e);
      }
    });
    menuItemInsert.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemInsert_actionPerformed(e);
      }
    });
    popUp.setBackground(Color.GRAY);
    // Fills the location box from the shared lookup table, leaving out the "-Alle-" entry, then
    // selects the location passed in.
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    if (standOrteVec.size() > 0) {
      for (int i = 0; i < standOrteVec.size(); i++) {
        AmbOS_Mandant mandant = (AmbOS_Mandant) standOrteVec.elementAt(i);
        if ( !mandant.getStandort().equals("-Alle-")) {
          jComboBoxStandort.addItem(mandant.getStandort());
        }
      }
      jComboBoxStandort.setSelectedItem(this.standOrt);
    }
    else {
      // Without any locations the location selector and its label are taken off the panel.
      cp.remove(jComboBoxStandort);
      cp.remove(jLabel4);
    }
    // A location of "-Alle-" is replaced by whatever the box shows as selected, so init then
    // filters rooms by one concrete location.
    if (this.standOrt.equals("-Alle-")) {
      this.standOrt = (String) jComboBoxStandort.getSelectedItem();
    }
    // The listener is added after the initial selection, so filling the box does not trigger an
    // extra reload.
    jComboBoxStandort.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxStandort_itemStateChanged(e);
      }
    });
    // First load of the table for the day given to the constructor.
    init(akt_tag, akt_monatId, akt_monat);
  }

  /**
   * Rebuilds the whole day view: loads the day row, builds one column per visible room, fills each
   * hour row with weekly reservations, places the stored appointments into their room and hour
   * cell, and puts a new table into the scroll pane. Callers that navigate must remove the old
   * table from the viewport first.
   */
  public void init(int tag, int monatId, int monat) {
    // Looks up the day row by day number and month id; if none matches, tagMonat and aktTagId keep
    // their previous values.
    String sqlstr = "TAG=" + tag + " AND MONAT_ID=" + monatId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr, "ORDER BY ID");
    Vector tagVec = ds.getObjectArray();
    if (tagVec.size() > 0) {
      tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
      aktTagId = tagMonat.getId();
    }
    // Datum Anzeigen
    Calendar cal = Calendar.getInstance();
    // Stored months go into Calendar.MONTH directly, so they are 0-based; the weekday taken from
    // this date drives the reservation lookups below.
    cal.set(Calendar.YEAR, tagMonat.getJahr());
    cal.set(Calendar.MONTH, tagMonat.getMonat());
    cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
    aktuellesDatum = cal.getTime();
    aktuellerWochenTag = cal.get(Calendar.DAY_OF_WEEK);
    // The weekday name, the day, the month name from the 0-based month table and the year form the
    // heading, which is also used as the PDF title.
    jLabelTagAnzeige.setText(TherOS_Utils_2.getWochenTagName(aktuellerWochenTag) + ", den " + tag + ". " +
        TherOS_Format.monate[monat] + " (" + akt_jahr + ")");
    columnNamesV = new Vector();
    columnNamesV.add("Uhrzeit");
    Vector rowData = new Vector(); // Vec von the Cols Vec
    Vector colData = new Vector(); // Cols fuer 1 row
    // Collects the room ids as an SQL list; with rooms 3, 5 and 8 the loops below give "(3,5,8)",
    // and it restricts the appointment query to the shown columns.
    String raumNrn = "(";
    // Both branches skip blocked rooms, and administrative users never see the room named
    // AUSSERHALB; only the second branch also filters by location.
    if (standOrt.equals("-Alle-")) {
      String sql = "";
      if (session.istVerwaltung()) {
        sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND RAUMNAME!='AUSSERHALB'";
      }
      else {
        sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL)";
      }
      ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sql, "ORDER BY ID");
      raumVec = ds.getObjectArray();
      for (int i = 0; i < raumVec.size(); i++) {
        AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt(i);
        columnNamesV.add(thRaum.getRaumName()); // setColumnNames
        if (i > 0) {
          raumNrn += ",";
        }
        raumNrn += thRaum.getId();
      }
    }
    else { // bestimmte Mandant
      String sql = "";
      if (session.istVerwaltung()) {
        sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND RAUMNAME!='AUSSERHALB'";
      }
      else {
        sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL)";
      }
      // Keeps rooms of the chosen location plus rooms whose location is "-ALLE-" in any letter
      // case.
      ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*",
          sql + " AND (STANDORT='" + standOrt + "' OR UPPER(STANDORT)='-ALLE-')",
          "ORDER BY ID");
      raumVec = ds.getObjectArray();
      for (int i = 0; i < raumVec.size(); i++) {
        AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt(i);
        columnNamesV.add(thRaum.getRaumName()); // setColumnNames
        if (i > 0) {
          raumNrn += ",";
        }
        raumNrn += thRaum.getId();
      }
    }
    raumNrn += ")";
    // A second time column on the right keeps the hours readable after scrolling horizontally.
    columnNamesV.add("Uhrzeit");
    String klientName = "";
    String sqlStr = "";
    // One row per entry of the session's hour list, so row j stands for hour slot j; each room
    // cell runs one reservation query for this hour, weekday, location, room and date, which costs
    // rooms × hours queries per load.
    for (int j = 0; j < session.stundenVecET.size(); j++) {
      colData = new Vector(); // Cols fuer 1 row
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(j);
      colData.add(stunde.getStundeAnzeige());
      for (int k = 1; k < columnNamesV.size() - 1; k++) {
        String thRaumName = (String) columnNamesV.elementAt(k);
        // The room is found again by its column name, so room names must be unique for the right
        // reservation to be read.
        AmbOS_Th_Raum thRaumOb = session.getRaumUeberName(thRaumName);
        // Raum-Reservierungen Kommentare holen
        String sql = "STUNDE=" + stunde.getId() +
            " AND WOCHEN_TAG=" + aktuellerWochenTag +
            " AND MANDANT='" + standOrt + "'" +
            " AND RAUM_ID=" + thRaumOb.getId() +
            " AND RESERVIERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(aktuellesDatum);
        ds = new AmbOS_DataSource(session, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*", sql, "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        if (vec.size() > 0) {
          AmbOS_Dienstl_Raum_Reservierung diReserv =
              (AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
          // Only the first reservation is shown; its text starts with "Reserviert", which the
          // renderer paints red.
          colData.add("Reserviert für\n" + diReserv.getDienstleisterObject(session).getNameVoname());
        }
        else {
          colData.add("");
        }
      }
      colData.add(stunde.getStundeAnzeige());
      rowData.add(colData);
    }
    // The sorter wraps the model and is what the handlers ask for column names; single-cell
    // selection lets a click pick one room and one hour.
    TherOS_TableModel tableModelTagSicht = new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModelTagSicht);
    tableTagSicht = new TherOS_Table(therOS_TableSorter, false);
    tableTagSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableTagSicht.setColumnSelectionAllowed(true);
    tableTagSicht.setRowHeight(50);
    // Administrative users exclude room 0 from the appointment query, while other users also get
    // their appointments in room 0.
    if (session.istVerwaltung()) {
      sqlStr = "TAG_ID=" + tagMonat.getId() + " AND RAUM_ID>0 AND RAUM_ID IN " + raumNrn;
    }
    else {
      sqlStr = "TAG_ID=" + tagMonat.getId() + " AND RAUM_ID>-1 AND RAUM_ID IN " + raumNrn;
    }
    ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr, "ORDER BY RAUM_ID, STUNDE");
    Vector termineVec = ds.getObjectArray();
    String cellStr = "";
    // Builds each appointment's cell text depending on the viewer: group sessions show only the
    // therapist and a group marker, administrative users see therapist, client and comment, the
    // booking therapist also sees the time, and a patient sees details only for their own
    // appointment.
    for (int i = 0; i < termineVec.size(); i++) {
      AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
      klientName = "";
      AmbOS_Patient patient = raumTermin.getPatient(session);
      if (patient != null) {
        // The trailing newline puts the comment on its own line below the client name.
        klientName = patient.getName() + "," + patient.getVorname() + "\n";
      }
      String therapeutName = AmbOS_Session.smallTableDict.
          getTherapeutNameVorname(new Integer(raumTermin.getDienstleister())) +
          "\n";
      if (raumTermin.getGruppenNr() != 0) {
        cellStr = therapeutName + "Gruppen-Sitzung\n";
      }
      else if (session.istVerwaltung()) {
        cellStr = therapeutName + klientName + raumTermin.getFreieKommentar();
      }
      else {
        // Room numbers above 0 are ordinary rooms; the else branch handles room 0, whose
        // appointments are shown only to the therapist who booked them and left empty for everyone
        // else.
        if (raumTermin.getRaumNr() > 0) {
          if (session.getLogin_therapeut().getTherapeut_nr() ==
              (raumTermin.getDienstleister()) &&
              !session.getBearbeiterRolle().equals("PATIENT")) {
            cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() +
                "\n" + raumTermin.getZeit(session);
          }
          else { // for Patient
            if (patient != null && session.getBearbeiterRolle().equals("PATIENT") &&
                session.getPatient() != null &&
                session.getPatient().getPatient_nr() == patient.getPatient_nr()) { // eigen Termin
              // For the patient's own appointment the therapist is shown through a different
              // lookup than the name-and-first-name one used above.
              therapeutName = AmbOS_Session.smallTableDict.getTherapeutName(new Integer(raumTermin.getDienstleister())) +
                  "\n";
              cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() +
                  "\n" +
                  raumTermin.getZeit(session);
            }
            else { // fuer andere Mit-Patienten
              // Other patients see only who uses the room and when, without client name or
              // comment.
              cellStr = therapeutName + "\n" +
                  raumTermin.getZeit(session);
            }
          }
        }
        else { // Raum ist Ausserhalb
          if (session.getLogin_therapeut().getTherapeut_nr() ==
              (raumTermin.getDienstleister())) {
            if (patient != null && session.getBearbeiterRolle().equals("PATIENT") &&
                session.getPatient() != null &&
                session.getPatient().getPatient_nr() == patient.getPatient_nr()) { // eigen Termin
              cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() +
                  "\n" +
                  raumTermin.getZeit(session);
            }
            else {
              cellStr = therapeutName + "\n" +
                  raumTermin.getZeit(session);
            }
          }
          else {
            cellStr = "";
          }
        }
      }
      // Finds the column whose name equals the appointment's room name; colNo stays 0 when no room
      // column matches, and such an appointment is not shown.
      String raumname = AmbOS_Session.smallTableDict.getTherapieRaumName(new Integer(raumTermin.getRaumNr()));
      int colNo = 0;
      for (int k = 1; k < columnNamesV.size() - 1; k++) {
        String colName = (String) columnNamesV.elementAt(k);
        if (colName.equals(raumname)) {
          colNo = k;
          break;
        }
      }
      if (colNo > 0) {
        // The stored hour is used directly as the row index, so it must be a position in the
        // session's hour list; a later appointment in the same cell overwrites an earlier one.
        tableModelTagSicht.setValueAt(cellStr, raumTermin.getStunde(), colNo);
      }
    }
    // With auto resize off every column keeps 90 pixels and the pane scrolls horizontally when
    // there are many rooms; each column gets its own renderer bound to the logged-in provider.
    tableTagSicht.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    for (int k = 0; k < columnNamesV.size(); k++) {
      TableColumn col = tableTagSicht.getColumnModel().getColumn(k);
      col.setPreferredWidth(90);
      col.setCellRenderer(new ColorRenderer(true, session.getLogin_therapeut()));
    }
    // The listener belongs to the new table, so reloading does not stack listeners on one table.
    tableTagSicht.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }

    });
    jScrollPane1.getViewport().add(tableTagSicht, null);
  }

  /**
   * Deletes the appointment in the selected cell after a chain of checks: optional removal of the
   * provider's reservation, no deletion of past appointments by non-administrative users, no
   * deletion of sessions that already took place, and for single sessions only the booking
   * therapist or an administrative user. On confirmation every attached appointment is removed,
   * the day's counter is lowered, the session's planning is reset and the therapist is notified.
   */
  private void jMenuItemDelete_actionPerformed(ActionEvent e) {
    if (tableTagSicht != null) {
      if (tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() !=
          -1) {
        String thRaumName = "";
        int selectedRowNo = -1;
        int selectedCol = -1;
        selectedRowNo = tableTagSicht.getSelectedRow();
        selectedCol = tableTagSicht.getSelectedColumn();
        // The column header gives the room name, which the lookup table turns into the room
        // number.
        thRaumName = therOS_TableSorter.getColumnName(selectedCol);
        int thRaumId = AmbOS_Session.smallTableDict.getTherapieRaumNr(thRaumName);
        AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(selectedRowNo);
        // The selected row number is the STUNDE value; the hour object is only kept for the
        // notification text.
        String sqlStr = "STUNDE=" + selectedRowNo + " AND TAG_ID=" +
            tagMonat.getId() + " AND RAUM_ID=" + thRaumId;
        AmbOS_DataSource myDataSource = new
            AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr, "");
        Vector termineVec = myDataSource.getObjectArray();
        String sitzungsTyp = "";
        if (termineVec.size() > 0) {
          AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(
              0);
          // The reservation question comes first, so a yes here is dropped if a later check
          // returns early.
          AmbOS_Dienstl_Raum_Reservierung r = raumTermin.diRaumReservierung(session);
          boolean deleteReser = false;
          if (r != null) {
            int retVal = JOptionPane.showConfirmDialog(this,
                "Dieser Termin war auch für Sie reserviert, möchten Sie die Reservierung auch  löschen?",
                "Reservierung löschen", JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION) {
              deleteReser = true;
            }
          }
          // Termin muss ganz im Zukunft liegen:
          long currnetTime = new Date().getTime();
          long terminTime = raumTermin.getTermin_date().getTime();
          if ( !session.istVerwaltung() && currnetTime > terminTime) {
            JOptionPane.showMessageDialog(this,
                "Dieser Termin liegt in Vergangenheit, Termin löschen ist nicht möglich.", "Fehler",
                JOptionPane.ERROR_MESSAGE);
            return;
          }
          AmbOS_Dienstleister dienstleister = raumTermin.getTherapeut(session);
          AmbOS_Patient patient = raumTermin.getPatient(session);
          AmbOS_Sitzung terminsSitzung = raumTermin.getSitzung(session);
          int retVal = JOptionPane.NO_OPTION;
          // Three cases: a single session with a patient gets full checks and a detailed question,
          // a group appointment gets a plain question, and anything else is confirmed by its free
          // comment.
          if ( !raumTermin.istGruppenTermin() && patient != null && terminsSitzung != null) {
            // Termin muss nicht schon stattgefunden haben
            if (terminsSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
              JOptionPane.showMessageDialog(this,
                  "Diese Sitzung ist schon statt gefunden, Termin löschen ist nicht möglich.", "Fehler",
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
            if ( (session.istVerwaltung() ||
                 session.getLogin_therapeut().getTherapeut_nr() ==
                 (raumTermin.getDienstleister()))) {
              sitzungsTyp = terminsSitzung.getSitzungsTyp(session).getName();
              retVal = JOptionPane.showConfirmDialog(this,
                  "Möchten Sie Termin mit Patient: " + patient.getName() + "," +
                  patient.getVorname() +
                  "        \n" +
                  "Therapeut: " + dienstleister.getNameVoname() + "          \n" +
                  "Sitzung: " +
                  sitzungsTyp + "löschen",
                  "Termin löschen", JOptionPane.YES_NO_OPTION);
            }
            else {
              JOptionPane.showMessageDialog(this,
                  "Sie dürfen diesen Termin nicht löschen,\nBitte sprechen Sie mit zuständigens Dienstleister oder Verwaltung",
                  "Fehler",
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          else if (raumTermin.istGruppenTermin()) {
            retVal = JOptionPane.showConfirmDialog(this,
                "Möchten Sie Termin von Grupen-Sitzung löschen", "Termin löschen", JOptionPane.YES_NO_OPTION);
          }
          else {
            retVal = JOptionPane.showConfirmDialog(this,
                "Möchten Sie Termin " + raumTermin.getFreieKommentar() + " löschen", "Termin löschen", JOptionPane.YES_NO_OPTION);
          }
          if (retVal == JOptionPane.YES_OPTION) {
            // Deletes all appointments attached to the selected one, so a session spanning several
            // hour slots is removed as a whole; the day id is taken from them.
            termineVec = raumTermin.getAlleAttachedTermine(session);
            int tagId = 0;
            for (int i = 0; i < termineVec.size(); i++) {
              raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
              tagId = raumTermin.getTag();
              session.ds.executeCommand(raumTermin.getDeleteCmd(), session);
            }
            if (deleteReser) {
              r.executeDeleteCmd(session);
            }
            // The day's appointment counter is lowered once, even when several slots were removed.
            myDataSource = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*",
                "ID=" + tagId, "ORDER BY ID");
            Vector tagVec = myDataSource.getObjectArray();
            if (tagVec.size() > 0) {
              tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
              tagMonat.downTerminVorhanden(session);
            }
            // At this point raumTermin is the last attached appointment, which decides whether the
            // session part runs.
            if ( !raumTermin.istGruppenTermin() && terminsSitzung != null) {
              Date datumGeplant = terminsSitzung.getDatum_geplant();
              // Clears the planned date and sets the duration to zero on the session, which keeps
              // its own record while losing its appointment.
              terminsSitzung.setDatumGeplantToNull(session);
              terminsSitzung.setDauerToZero(session);
              init(akt_tag, akt_monatId, akt_monat);
              // The notification names the patient only by a cipher id; administrative deletions
              // are sent as the system user, other deletions as the session's therapist.
              if (session.istVerwaltung()) {
                String mailContent = "Patient: " +
                    terminsSitzung.getKlient(session).createChiffreId() +
                        "\nSitzung: " + sitzungsTyp + "\nTermin: " +
                        TherOS_Format.dateTostringToDDMMYYYYToShow(datumGeplant) +
                        "um " + stunde.getStunde() +
                        "\n\nGruß\nIhre Verwaltung";
                sendNachricht("Termin wurde gelöscht", dienstleister, session.getSYSTEN_BENUTZER(),
                              mailContent);
              }
              else {
                String mailContent = "Patient: " +
                    terminsSitzung.getKlient(session).createChiffreId() +
                        "\nSitzung: " + sitzungsTyp + "\nTermin war: am " +
                        TherOS_Format.dateTostringToDDMMYYYYToShow(datumGeplant) +
                        "um " + stunde.getStunde() +
                        "\n\nGruß\n" + terminsSitzung.getTherapeut(session).getNameVoname();
                sendNachricht("Termin wurde gelöscht", dienstleister,
                              terminsSitzung.getTherapeut(session), mailContent);
              }
            }
            // Reloads again so the table also reflects deletions that skip the session branch.
            init(akt_tag, akt_monatId, akt_monat);
          }
        }
      }
    }
  }

  /**
   * Puts the appointments of the selected cell into the buffer fields together with their session
   * and the current day, then enables the insert item; nothing changes in the data until insert
   * runs.
   */
  private void jMenuItemInPuffer_actionPerformed(ActionEvent e) {
    if (tableTagSicht != null) {
      if (tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() !=
          -1) {
        String thRaumName = "";
        int selectedRowNo = -1;
        int selectedCol = -1;
        selectedRowNo = tableTagSicht.getSelectedRow();
        selectedCol = tableTagSicht.getSelectedColumn();
        thRaumName = therOS_TableSorter.getColumnName(selectedCol);
        int thRaumId = AmbOS_Session.smallTableDict.getTherapieRaumNr(thRaumName);
        String sqlStr = "STUNDE=" + selectedRowNo + " AND TAG_ID=" +
            tagMonat.getId() + " AND RAUM_ID=" + thRaumId;
        AmbOS_DataSource myDataSource = new
            AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr, "");
        termineVecInPuffer = myDataSource.getObjectArray();
        if (termineVecInPuffer.size() > 0) {
          AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVecInPuffer.elementAt(
              0);
          // A session number of 0 means the appointment has no session, and the insert handler
          // then moves only the attached appointments.
          if (raumTermin.getSitzungsNr() != 0) {
            sitzungForTerminInPuffer = raumTermin.getSitzung(session);
          }
          else {
            sitzungForTerminInPuffer = null;
          }
          // The buffer stays filled across day steps and reloads, so the appointment can be pasted
          // on another day.
          tagMonatObjectInSpeicher = tagMonat;
          menuItemInsert.setEnabled(true);
        }
      }
    }
  }

  /**
   * Pastes the buffered appointments into the selected cell: it refuses the AUSSERHALB column and
   * occupied target slots, assigns the moved appointments consecutive hour slots from the target
   * row on the current day, updates the session's planned date, adjusts the counters of old and
   * new day and notifies the therapist.
   */
  private void jMenuItemInsert_actionPerformed(ActionEvent e) {
    String thRaumName = "";
    int selectedRowNo = -1;
    int selectedCol = -1;
    int stundeId = 0;
    AmbOS_Th_Raum thRaum = null;
    int dauer = 0;
    Vector termineToMoveVec = new Vector();
    AmbOS_Raum_Termin raumTerminToMove = null;
    if (tableTagSicht != null) {
      if (tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() !=
          -1) {
        selectedRowNo = tableTagSicht.getSelectedRow();
        selectedCol = tableTagSicht.getSelectedColumn();
        thRaumName = therOS_TableSorter.getColumnName(selectedCol);
        if (thRaumName.equals("AUSSERHALB")) {
          JOptionPane.showMessageDialog(this,
              "Verschieben in \"Ausserhalb\" nicht erlaubt!", "Verschieben",
              JOptionPane.ERROR_MESSAGE);
          return;
        }
        AmbOS_Stunde stundeNeuerTermin = (AmbOS_Stunde) session.stundenVecET.elementAt(
            selectedRowNo);
        // With a session, all its appointments are moved and their count is the length in slots;
        // otherwise the attached appointments of the first buffered one are used.
        if (sitzungForTerminInPuffer != null) {
          termineToMoveVec = sitzungForTerminInPuffer.getTermine(session);
          dauer = sitzungForTerminInPuffer.getTermine(session).size();
        }
        else if (termineVecInPuffer.size() > 0) {
          raumTerminToMove = (AmbOS_Raum_Termin) termineVecInPuffer.elementAt(0);
          termineToMoveVec = raumTerminToMove.getAlleAttachedTermine(session);
          dauer = termineToMoveVec.size();
        }
        stundeId = selectedRowNo;
        String sqlstr = "RAUMNAME='" + thRaumName + "'";
        AmbOS_DataSource ds = new
            AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sqlstr, "ORDER BY ID");
        Vector raumVec = ds.getObjectArray();
        if (raumVec.size() > 0) {
          thRaum = (AmbOS_Th_Raum) raumVec.elementAt(0);
        }
        // First checks the target slot alone, so a one-slot move is refused when the cell already
        // holds an appointment.
        String sqlStr = "STUNDE=" + stundeId + " AND TAG_ID=" + aktTagId +
            " AND RAUM_ID=" + thRaum.getId();
        ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr, "ORDER BY STUNDE");
        Vector raumTerminVec = ds.getObjectArray();
        if (raumTerminVec.size() > 0) {
          JOptionPane.showMessageDialog(this,
              "Es ist " + stundeNeuerTermin.getStundeAnzeige() +
              " schon belegt", "Fehler",
              JOptionPane.ERROR_MESSAGE);
          return;
        }
        int stundenIdTmp = stundeId;
        // Checks every slot the move needs, starting again at the target row: a three-slot session
        // dropped on row 4 checks rows 4, 5 and 6.
        if (dauer > 1) {
          for (int i = 0; i < dauer; i++) {
            AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(
                stundenIdTmp);
            sqlStr = "STUNDE=" + stundenIdTmp + " AND TAG_ID=" + aktTagId +
                " AND RAUM_ID=" + thRaum.getId();
            ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr,
                                      "ORDER BY STUNDE");
            raumVec = ds.getObjectArray();
            if (raumVec.size() > 0) {
              JOptionPane.showMessageDialog(this,
                                            "Es ist " + stunde.getStunde() +
                                            " schon belegt", "Fehler",
                                            JOptionPane.ERROR_MESSAGE);
              return;
            }
            stundenIdTmp++;
          }
        }
        // Reloads the day and its month to build the new date, then sets hour and minute from the
        // target slot and seconds to 0, so a slot at 9:30 gives that day at 09:30:00.
        sqlstr = "ID=" + aktTagId;
        ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr, "ORDER BY ID");
        Vector tagVec = ds.getObjectArray();
        if (tagVec.size() > 0) {
          tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
        }
        sqlstr = "ID=" + tagMonat.getMonatId();
        AmbOS_Monat_Jahr monatJahr = null;
        ds = new AmbOS_DataSource(session, "ZPT_MONAT_JAHR", "*", sqlstr,
                                  "ORDER BY ID");
        Vector jahrVec = ds.getObjectArray();
        if (jahrVec.size() > 0) {
          monatJahr = (AmbOS_Monat_Jahr) jahrVec.elementAt(0);
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, monatJahr.getJahr());
        cal.set(Calendar.MONTH, monatJahr.getMonat());
        cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
        int hour = stundeNeuerTermin.getHour();
        int minuten = stundeNeuerTermin.getMin();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minuten);
        cal.set(Calendar.SECOND, 0);
        AmbOS_Tag_Monat tagMonatOld = null;
        stundenIdTmp = stundeId;
        // The first moved appointment supplies the old hour label, the old room and the old day
        // for the notification and the counter.
        AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineToMoveVec.
            elementAt(0);
        int std = raumTermin.getStunde();
        AmbOS_Stunde stunde1 = (AmbOS_Stunde) session.stundenVecET.elementAt(std);
        String stundeStrAlt = stunde1.getStunde();
        AmbOS_Th_Raum raumAlt = raumTermin.getRaum(session);
        Date neuTermin = cal.getTime();
        tagMonatOld = raumTermin.getTagMonat(session);
        // Each appointment gets the next slot, the current day and the target room, but all share
        // the date and time of the first slot; target row 4 with three appointments gives rows 4,
        // 5 and 6.
        for (int i = 0; i < dauer; i++) {
          raumTermin = (AmbOS_Raum_Termin) termineToMoveVec.elementAt(i);
          raumTermin.setStunde(stundenIdTmp);
          raumTermin.setTag(aktTagId);
          raumTermin.setRaumNr(thRaum.getId());
          raumTermin.setTermin_date(neuTermin);
          session.ds.executeCommand(raumTermin.getUpdateCmd(session), session);
          stundenIdTmp++;
        }
        // The old day's counter goes down here and the new day's counter goes up at the end,
        // keeping both in line with the move.
        if (tagMonatOld != null) {
          tagMonatOld.downTerminVorhanden(session);
        }
        if (sitzungForTerminInPuffer != null) {
          // The copy keeps the values from before the change, so getUpdateCmd can compare against
          // it; an empty command means nothing differs and no update is sent.
          AmbOS_Sitzung copy = sitzungForTerminInPuffer.copy();
          Date oldTermin = sitzungForTerminInPuffer.getDatum_geplant();
          sitzungForTerminInPuffer.setDatum_geplant(cal.getTime());
          String updateString = sitzungForTerminInPuffer.getUpdateCmd(copy, session);
          if ( !updateString.equals("")) {
            session.ds.executeCommand(updateString, session);
          }
          // Administrative moves are sent as the system user, other moves as the logged-in
          // therapist, with old and new date, hour and room in HTML.
          if (session.istVerwaltung()) {
            String mailContent = "<html>Patient: " +
                sitzungForTerminInPuffer.getKlient(session).createChiffreId() +
                "<br>Sitzung: " +
                sitzungForTerminInPuffer.getSitzungstypName(session) +
                "<br>Alter Termin: " +
                TherOS_Format.dateTostringToDDMMYYYYToShow(oldTermin) + " um " + stundeStrAlt + "in Raum: " + raumAlt.getRaumName() +
                "<br>Neuer Termin am : " +
                TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant()) +
                "um " +
                stundeNeuerTermin.getStunde() +
                " im Raum: " + thRaum.getRaumName() +
                "<br>Gruß<br>Ihre Verwaltung</html>";
            sendNachricht("Termin wurde verschoben", sitzungForTerminInPuffer.getTherapeut(session),
                          session.getSYSTEN_BENUTZER(), mailContent);
          }
          else {
            String mailContent = "<html>Patient: " +
                sitzungForTerminInPuffer.getKlient(session).createChiffreId() + "<br>Sitzung: " +
                sitzungForTerminInPuffer.getSitzungstypName(session) + "<br>Alter Termin: " +
                TherOS_Format.dateTostringToDDMMYYYYToShow(oldTermin) + " um " +
                stundeStrAlt + "in Raum: " + raumAlt.getRaumName() +
                "<br>Neuer Termin am : " +
                TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant()) +
                "um " + stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName() +
                "<br>Gruß</html>" + session.getLogin_therapeut().getNameVoname();
            sendNachricht("Termin wurde verschoben", sitzungForTerminInPuffer.getTherapeut(session),
                          session.getLogin_therapeut(), mailContent);
          }
        }
        else {
          // Without a session the notice shows the appointment's free comment and the date now
          // stored on it.
          if (session.istVerwaltung()) {
            String mailContent = "<html>Termin: " +
                raumTerminToMove.getFreieKommentar() +
                " in Raum: " + raumAlt.getRaumName() +
                "<br> Neuer Termin am : " +
                TherOS_Format.dateTostringToDDMMYYYYToShow(raumTerminToMove.getTermin_date()) +
                " um " +
                stundeNeuerTermin.getStunde() + " im Raum: " +
                thRaum.getRaumName() +
                "<br> Gruß<br>Ihre Verwaltung</html>";
            sendNachricht("Termin wurde verschoben", raumTerminToMove.getTherapeut(session),
                          session.getSYSTEN_BENUTZER(), mailContent);
          }
          else {
            String mailContent = "<html>Termin: " +
                raumTerminToMove.getFreieKommentar() + "in Raum: " +
                raumAlt.getRaumName() + "<br>Neuer Termin am : " +
                TherOS_Format.dateTostringToDDMMYYYYToShow(raumTerminToMove.getTermin_date()) + "um " +
                stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName() +
                "<br>Gruß</html>" + session.getLogin_therapeut().getNameVoname();
            sendNachricht("Termin wurde verschoben", raumTerminToMove.getTherapeut(session),
                          session.getLogin_therapeut(), mailContent);
          }
        }
        tagMonat.upTerminCounter(session);
        this.reload();
      }
    }
    // Reached only after a finished insert or without a selected cell; the early returns above
    // keep the item enabled so another cell can be tried.
    menuItemInsert.setEnabled(false);
  }

  /**
   * Redraws the current day; callers outside this dialog can use it after changing appointments.
   */
  public void reload() {
    init(akt_tag, akt_monatId, akt_monat);
  }

  /**
   * Selects the cell under the pointer, sets the popup items from the cell's state and the user's
   * role, then shows the popup on a right click or opens the new-appointment dialog on a double
   * click on a free cell.
   */
  private void table_mouseClicked(MouseEvent e) {
    int selectedRowNo = -1;
    int selectedCol = -1;
    menuItemDelete.setEnabled(false);
    menuItemMoveInPuffer.setEnabled(false);
    menuItemNewTermin.setEnabled(true);
    // Selecting the cell under the pointer first makes a right click also select, so the popup
    // items act on the clicked cell.
    int rowAtPoint = tableTagSicht.rowAtPoint(e.getPoint());
    int colAtPoint = tableTagSicht.columnAtPoint(e.getPoint());
    tableTagSicht.setRowSelectionInterval(rowAtPoint, rowAtPoint);
    tableTagSicht.setColumnSelectionInterval(colAtPoint, colAtPoint);
    if (tableTagSicht != null) {
      if (tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() !=
          -1) {
        selectedRowNo = tableTagSicht.getSelectedRow();
        selectedCol = tableTagSicht.getSelectedColumn();
        thRaum = therOS_TableSorter.getColumnName(selectedCol);
        // An occupied cell allows buffering but no new appointment, and deletion only when the
        // cell text contains the logged-in provider's name.
        if ( !isTerminFeldFrei(selectedRowNo)) {
          String newValue = (String) tableTagSicht.getValueAt(selectedRowNo,
              selectedCol);
          String dinstlName = session.getLogin_therapeut().getNameVoname();
          if (newValue.indexOf(dinstlName) != -1) {
            menuItemDelete.setEnabled(true);
          }
          menuItemMoveInPuffer.setEnabled(true);
          menuItemNewTermin.setEnabled(false);
        }
        // Administrative users get every item, whatever the cell holds.
        if (session.istVerwaltung()) {
          menuItemDelete.setEnabled(true);
          menuItemMoveInPuffer.setEnabled(true);
          menuItemNewTermin.setEnabled(true);
        }
        // Button 3 is MouseEvent.BUTTON3, the right button.
        if (e.getButton() == 3) { // rechte Maustaste
          int x = e.getX();
          int y = e.getY();
          popUp.show(tableTagSicht, x, y);
        }
        else { // linke Maustaste
          int noOfClick = e.getClickCount();
          if (noOfClick == 2 && isTerminFeldFrei(selectedRowNo)) { // linke Maustaste
            dlgForNewTermin();
          }
        }
      }
    }
  }

  /**
   * Answers whether the hour slot selRowNo is free in the room named by the field thRaum on the
   * current day, by counting appointments stored there.
   */
  boolean isTerminFeldFrei(int selRowNo) {
    int stundeId = 0;
    stundeId = selRowNo;
    String sqlstr = "RAUMNAME='" + thRaum + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sqlstr, "ORDER BY ID");
    Vector raumVec = ds.getObjectArray();
    AmbOS_Th_Raum thRaumObject = null;
    if (raumVec.size() > 0) {
      thRaumObject = (AmbOS_Th_Raum) raumVec.elementAt(0);
    }
    String sqlStr = "";
    // An unknown room name counts as occupied, which keeps the new-appointment dialog closed.
    if (thRaumObject == null) {
      return false;
    }
    // In room 0 only the logged-in provider's own appointments count, so several providers can
    // each hold that slot.
    if (thRaumObject.getId() == 0) { // Ausserhalb
      sqlStr = "STUNDE=" + stundeId + " AND TAG_ID=" + aktTagId +
          " AND RAUM_ID=" + thRaumObject.getId() +
          " AND DIENSTL_ID=" + session.getLogin_therapeut().getTherapeut_nr();
    } else {
      sqlStr = "STUNDE=" + stundeId + " AND TAG_ID=" + aktTagId +
          " AND RAUM_ID=" + thRaumObject.getId();
    }
    ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr, "ORDER BY STUNDE");
    Vector raumTerminVec = ds.getObjectArray();
    if (raumTerminVec.size() == 0) {
      return true;
    }
    return false;
  }

  /**
   * Opens the appointment dialog for the selected cell if the slot is still free; with a therapy
   * group no patient is passed, so the dialog books for the group.
   */
  private void dlgForNewTermin() {
    cancel = false;
    if (tableTagSicht != null) {
      if (tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() !=
          -1) {
        int selectedRowNo = tableTagSicht.getSelectedRow();
        if ( !isTerminFeldFrei(selectedRowNo)) {
          return;
        }
        if (therapieGr != null) {
          terminDlg(null, thRaum, aktTagId, selectedRowNo, akt_monatId);
        }
        else {
          terminDlg(selectedPatient, thRaum, aktTagId, selectedRowNo, akt_monatId);
        }
      }
    }

  }

  /**
   * Steps back one day, crossing month and year ends, and reloads; the old table is taken out of
   * the viewport first because init adds a new one.
   */
  private void jButtonPrevDay_actionPerformed(ActionEvent e) {
    if (tableTagSicht != null) {
      jScrollPane1.getViewport().remove(tableTagSicht);
    }
    // Within a month only the day drops; on day 1 of March the month becomes February and the day
    // becomes its last day in the current year, 28 or 29.
    if (akt_tag > 1) {
      akt_tag--;
    } else if (akt_tag == 1 && akt_monat > 0) {
      akt_monatId--;
      akt_monat--;
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.MONTH, akt_monat);
      cal.set(Calendar.YEAR, akt_jahr);
      int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
      akt_tag = maxNoOfDay;
    } else if (akt_tag == 1 && akt_monat == 0) {
      akt_monatId--;
      akt_monat = 11;
      akt_jahr--;
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.MONTH, akt_monat);
      cal.set(Calendar.YEAR, akt_jahr);
      int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
      akt_tag = maxNoOfDay;
    }
    init(akt_tag, akt_monatId, akt_monat);
  }

  /**
   * Steps forward one day, crossing month and year ends, and reloads.
   */
  private void jButtonNextDay_actionPerformed(ActionEvent e) {
    if (tableTagSicht != null) {
      jScrollPane1.getViewport().remove(tableTagSicht);
    }
    Calendar cal = Calendar.getInstance();
    // Setting the day to 1 before the month keeps a lenient Calendar from rolling over; with today
    // on the 31st, setting February first would land in March.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.MONTH, akt_monat);
    cal.set(Calendar.YEAR, akt_jahr);
    int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    // Before the last day only the day grows; after 28 February in a common year the view goes to
    // 1 March, and after 31 December to 1 January of the next year.
    if (akt_tag < maxNoOfDay) {
      akt_tag++;
    } else if (akt_monat < 11) {
      akt_tag = 1;
      akt_monatId++;
      akt_monat++;
    } else if (akt_monat == 11) {
      akt_jahr++;
      akt_tag = 1;
      akt_monatId++;
      akt_monat = 0;
    }
    init(akt_tag, akt_monatId, akt_monat);
  }

  /**
   * Closes this dialog and then the parent, which must be a month view, otherwise the cast fails.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
    ( (AmbOS_Termin_Monat_Sicht) parentDialog).schliessen();
  }

  /**
   * Paints each cell as a wrapping text area, colouring room cells by their text and time cells by
   * the logged-in provider's own bookings.
   */
  public class ColorRenderer
      extends JTextArea implements TableCellRenderer {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
    String dinstlName = "";
    AmbOS_Dienstleister dienstl;

    public ColorRenderer(boolean isBordered, AmbOS_Dienstleister dienstleister) {
      this.isBordered = isBordered;
      setOpaque(true); // MUST do this for background to show up.
      // The provider's name is matched against the start of the cell text.
      dinstlName = dienstleister.getNameVoname();
      dienstl = dienstleister;
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
      String newValue = (String) value;
      setText(newValue);
      // Room columns are all but the first and the last; the time columns take the other branch.
      if (column >= 1 && column != table.getColumnCount() - 1) { // Raum-Spalten
        setFont(new Font("Dialog", Font.PLAIN, 10));
        if (newValue.length() > 0) {
          // Reservation text starts with "Reserviert", so these cells turn red with white text.
          if (newValue.indexOf("Reserviert") == 0) {
            setBackground(Color.RED);
            setForeground(Color.WHITE);
          }
          else if (newValue.indexOf(dinstlName) == 0) { // erkennt Therapeut
            setBackground(new Color(200, 227, 254));
            setForeground(Color.BLACK);
          }
          else {
            setForeground(Color.BLACK);
            setBackground(new Color(200, 227, 254));
          }
        }
        else { // Feld ist frei
          setForeground(Color.BLACK);
          setBackground(Color.WHITE);
        }
      }
      else { // first and last column
        if (column == 0 || column == table.getColumnCount() - 1) {
          setFont(new Font("Dialog", Font.BOLD, 12));
        }
        else {
          setFont(new Font("Dialog", Font.PLAIN, 10));
        }
        // Therapeut-Termin-Timing berücksichtigen:
        if (dienstl.istZeitBelegt(row, aktTagId, session) &&
            !session.istVerwaltung()) {
          setBackground(new Color(200, 227, 254));
          setForeground(Color.BLACK);
        }
        else {
          setForeground(Color.BLACK);
          setBackground(Color.WHITE);
        }
      }
      // A selected cell always gets light gray, overriding the colours chosen above.
      if (isBordered) {
        if (isSelected) {
          if (selectedBorder == null) {
            selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                table.getSelectionBackground());
          }
          setBorder(selectedBorder);
          setBackground(Color.LIGHT_GRAY);
        }
        else {
          if (unselectedBorder == null) {
            unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0,
                table.getBackground());
          }
          setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
        }
      }
      // Cell tooltip telling the user to select the cell first and then use the right mouse
      // button.
      this.setToolTipText("Erst anklicken und dann die rechte Maustaste");
      return this;
    }
  }

  /**
   * Opens the appointment dialog for a room, day and hour slot after checking, for
   * non-administrative users, weekly reservations of other providers, the allowed booking horizon
   * and the allowed time of day, and for everyone that the date is not in the past.
   */
  private void terminDlg(AmbOS_Patient pat, String raumName, int tag,
                         int stundeId, int monatId) {
    // Here a reservation is matched by hour, weekday and room only, without the date and location
    // used in init; a reservation for the logged-in provider lets the booking through.
    if ( !session.istVerwaltung()) { // only for Th
      AmbOS_Th_Raum thRaumOb = session.getRaumUeberName(raumName);
      String sql = "STUNDE=" + stundeId +
          " AND WOCHEN_TAG=" + aktuellerWochenTag +
          " AND RAUM_ID=" + thRaumOb.getId();
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*", sql,
                                                 "ORDER BY ID");
      Vector vec = ds.getObjectArray();
      if (vec.size() > 0) {
        AmbOS_Dienstl_Raum_Reservierung diReserv =
            (AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
        if (diReserv.getDienstleister() !=
            session.getLogin_therapeut().getID().intValue()) { // fuer einen anderen Dienstleister reserviert
          AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(stundeId);
          JOptionPane.showMessageDialog(this, "Der Raum " + raumName + " um " +
                                        stunde.getStunde() + " für " +
                                        diReserv.getDienstleisterObject(
                                            session).getNameVoname() +
                                        " reserviert!", "Info",
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
      }
    }
    // The day row loaded by id goes to the appointment dialog, while the date checks below use the
    // day currently shown.
    String sqlstr = "ID=" + tag;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr, "ORDER BY ID");
    Vector tagVec = ds.getObjectArray();
    AmbOS_Tag_Monat tagMonat1 = null;
    if (tagVec.size() > 0) {
      tagMonat1 = (AmbOS_Tag_Monat) tagVec.elementAt(0);
    }
    // Ueberpruefung des Eingabe-Datum
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, tagMonat.getJahr());
    cal.set(Calendar.MONTH, tagMonat.getMonat());
    cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    // Termin-Eingabe Frei-Schaltungs-Zeitraum (Wochen) pruefen
    if (session.getTermineFreiGeschaltetFuer() > 0) {
      int tage = session.getTermineFreiGeschaltetFuer() * 7;
      Calendar calHeute = Calendar.getInstance();
      for (int i = 0; i < tage; i++) {
        calHeute.add(Calendar.DAY_OF_YEAR, 1);
        System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
      }
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
      Date dateAfterXWeek = calHeute.getTime();
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(cal.getTime()));
      if ( !session.istVerwaltung() &&
          (cal.getTime().after(dateAfterXWeek))) {
        JOptionPane.showMessageDialog(this,
            "Termin über  " + session.getTermineFreiGeschaltetFuer() +
            "  Wochen ist nicht möglich!");
        return;
      }
    }
    // Datum heute
    Calendar cal2 = Calendar.getInstance();
    int hour = cal2.get(Calendar.HOUR_OF_DAY);
    cal2.set(Calendar.HOUR_OF_DAY, 0);
    cal2.set(Calendar.MINUTE, 0);
    cal2.set(Calendar.SECOND, 0);
    // den eingegebenen Datum und das heutige Datum vergleichen
    Date date1 = TherOS_Format.setHourMinSecToZero(cal.getTime());
    Date date2 = TherOS_Format.setHourMinSecToZero(cal2.getTime());
    if ( !session.istVerwaltung()) {
      // The window is widened by one hour on each side: with a start of 8 and an end of 18,
      // booking is refused when the current hour is 19 or later or before 7.
      int t1 = session.TH_BEGINN_ZEIT - 1;
      int t2 = session.TH_ENDE_ZEIT + 1;
      System.out.println("t1" + t1);
      System.out.println("t2" + t2);
      System.out.println("hour" + hour);
      if (hour >= t2 || hour < t1) {
        JOptionPane.showMessageDialog(this,
            "Termin-Vereinbarung ist zwischen " + t2 + ":00" + "-" + t1 + ":00" +
            " Uhr nicht möglich!");
        return;
      }
    }
    // Both dates are reduced to midnight, so today itself is still allowed.
    if ( (date1.getTime() < date2.getTime())) {
      JOptionPane.showMessageDialog(this, "Termin in Vergangenheit nicht möglich!");
      return;
    }
    // Termin Dialog bld
    AmbOS_Dialog therminDlg = new AmbOS_TerminDlg(this, "",
        pat, sitzungForTermin,
        raumName, tagMonat1, stundeId, zeitAdieren, therapieGr);
    // Centers the dialog after shrinking it to the screen; an 800×600 dialog on a 1920×1080 screen
    // is placed at 560, 240.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = therminDlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    therminDlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                           (screenSize.height - dialogSize.height) / 2);
    therminDlg.visible(true);
  }

  /**
   * Returns to the month view by closing only this dialog.
   */
  private void jButtonKalender_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  /**
   * Renders the Swing table as graphics into a landscape PDF, once with shapes and once with text
   * graphics on a second page, clipped to 500×500 points, then hands the file to the printer.
   */
  private void print() {
    Document document = new Document(PageSize.A4.rotate()); // landscape
    String fileName = AmbOS_Session.patDatenVerzeichnis + "TerminplanAusgabe.pdf";
    File file = new File(fileName);
    if (file.exists()) {
      file.delete();
    }
    try {
      PdfWriter writer = PdfWriter.getInstance(document,
          new FileOutputStream(fileName));
      document.open();
      PdfContentByte cb = writer.getDirectContent();
      cb.saveState();
      Graphics2D g2 = cb.createGraphicsShapes(500, 500);
      java.awt.Shape oldClip = g2.getClip();
      g2.clipRect(0, 0, 500, 500);
      tableTagSicht.print(g2);
      g2.setClip(oldClip);
      g2.dispose();
      cb.restoreState();
      document.newPage();
      cb.saveState();
      g2 = cb.createGraphics(500, 500);
      oldClip = g2.getClip();
      g2.clipRect(0, 0, 500, 500);
      tableTagSicht.print(g2);
      g2.setClip(oldClip);
      g2.dispose();
      cb.restoreState();
    }
    catch (Exception e) {
      e.printStackTrace();
      System.err.println(e.getMessage());
    }
    document.close();
    sendToPrinter(fileName);
  }

  /**
   * Writes the day grid to a landscape PDF with no margins, split into parts of up to eight room
   * columns each, every part repeating the time column, and then passes the file to the printer.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    String fileName = "";
    FileOutputStream pdfStream = null;
    try {
      fileName = AmbOS_Session.patDatenVerzeichnis + "TerminplanAusgabe.pdf";
      File file = new File(fileName);
      if (file.exists()) {
        file.delete();
      }
      Document document = new Document(PageSize.A4.rotate(), 0, 0, 0, 0);
      pdfStream = new FileOutputStream(fileName);
      PdfWriter.getInstance(document,
                            pdfStream);
      document.addAuthor(session.getLogin_therapeut().getNameVoname());
      document.addSubject(jLabelTagAnzeige.getText());
      document.newPage();
      // Teilen der Tabelle
      Vector tmpVec = new Vector();
      int noOfCols = therOS_TableSorter.getColumnCount() - 2;
      for (int spalte = 1; spalte <= noOfCols; spalte += 8) {
        tmpVec.add(new Integer(spalte));
      }
      document.open();
      Integer anfang = null;
      Integer ende = null;
      int seite = 1;
      for (int teil = 0; teil < tmpVec.size(); teil++) {
        anfang = (Integer) tmpVec.elementAt(teil);
        if (teil < tmpVec.size() - 1) {
          ende = (Integer) tmpVec.elementAt(teil + 1);
        }
        else {
          ende = new Integer(noOfCols + 1);
        }
        // A part covers its start up to but not including the next start, plus the time column: 1
        // to 9 gives 9 columns, and the last part 17 to 21 gives 5.
        int colAnzahl = ende.intValue() - anfang.intValue() + 1;
        System.out.println(colAnzahl);
        System.out.println(anfang);
        System.out.println(ende);
        Table datatable = new Table(colAnzahl);
        datatable.setCellsFitPage(true);
        datatable.setPadding(colAnzahl);
        datatable.setSpacing(0);
        int[] headerwidths = new int[colAnzahl];
        Vector pdfHeader = new Vector();
        int headerNo = 0;
        // Erste Column zum Table
        TableColumn col = tableTagSicht.getColumnModel().getColumn(0);
        if (col.getWidth() > 0 && headerNo < colAnzahl) {
          headerwidths[headerNo] = col.getWidth();
          pdfHeader.add(col.getHeaderValue());
          headerNo++;
        }
        // weitere Columns
        for (int i = anfang.intValue(); i < ende.intValue(); i++) {
          col = tableTagSicht.getColumnModel().getColumn(i);
          if (col.getWidth() > 0 && headerNo < colAnzahl) {
            headerwidths[headerNo] = col.getWidth();
            pdfHeader.add(col.getHeaderValue());
            headerNo++;
          }
        }
        datatable.setWidths(headerwidths);
        datatable.setWidth(100);
        // Tabellen Ueberschriften
        Cell cell = new Cell(new Phrase(jLabelTagAnzeige.getText() + "  (Teil:" +
            seite + " von " + tmpVec.size() + ")",
            FontFactory.getFont("Helvetica",
                                16, com.lowagie.text.Font.BOLD)));
        seite++;
        cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
        cell.setLeading(10);
        cell.setColspan(colAnzahl);
        cell.setBackgroundColor(new Color(139, 197, 255));
        datatable.addCell(cell);
        datatable.setDefaultCellBorderWidth(2);
        datatable.setDefaultHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
        // Header bldung
        for (int i = 0; i < pdfHeader.size(); i++) {
          cell = new Cell(new Phrase( (String) pdfHeader.elementAt(i),
                                     FontFactory.getFont("Helvetica",
              12, com.lowagie.text.Font.BOLD)));
          if (i == 0) {
            cell.setBackgroundColor(new Color(139, 197, 255));
          }
          else {
            cell.setBackgroundColor(new Color(200, 227, 254));
          }
          datatable.addCell(cell);
        }
        // Marks the rows so far as header rows, which the PDF table repeats when a part spans
        // several pages.
        datatable.endHeaders();
        datatable.setDefaultCellBorderWidth(1);
        datatable.setDefaultHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
        // One PDF row per table row: the time cell, then the part's room cells, where empty text
        // becomes "-" and occupied cells get the light blue background.
        for (int i = 0; i < tableTagSicht.getRowCount(); i++) {
          // Uhrzeit Spalte der erste Spalte
          String value = (String) therOS_TableSorter.getValueAt(i, 0);
          if (value.equals("")) {
            value = "-";
          }
          System.out.println(value);
          cell = new Cell(new Phrase(value.toString(), FontFactory.getFont("Helvetica",
              8,
              com.lowagie.text.Font.NORMAL)));
          cell.setBackgroundColor(new Color(139, 197, 255));
          datatable.addCell(cell);
          for (int j = anfang.intValue(); j < ende.intValue(); j++) {
            value = (String) therOS_TableSorter.getValueAt(i, j);
            if (value.equals("")) {
              value = "-";
            }
            System.out.println(value);
            cell = new Cell(new Phrase(value.toString(), FontFactory.getFont("Helvetica",
                8,
                com.lowagie.text.Font.NORMAL)));
            cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
            if ( !value.equals("-")) {
              cell.setBackgroundColor(new Color(200, 227, 254));
            }
            datatable.addCell(cell);
          }
        }
        document.add(datatable);
        document.newPage();
      }
      document.close();
    }
    catch (Exception e1) {
      e1.printStackTrace();
      if (pdfStream != null) {
        try {
          pdfStream.close();
        }
        catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    }
    sendToPrinter(fileName);
  }

  /**
   * Exports any table's visible columns, those with a width above 0, to a PDF named after the
   * title with special characters removed, with "printed by" and "printed on" lines, then prints
   * it; returns false without printing when writing fails.
   */
  public boolean createPdfFile(String tableName, TherOS_TableSorter therOS_TableSorter,
      TherOS_Table table, boolean pageRotate) {
    String fileName = "";
    try {
      fileName = AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen(tableName) + ".pdf";
      File file = new File(fileName);
      if (file.exists()) {
        file.delete();
      }
      Document document = null;
      // pageRotate chooses landscape A4, otherwise portrait, both with 20-point side and 50-point
      // top and bottom margins.
      if (!pageRotate) {
        document = new Document(PageSize.A4, 20, 20, 50, 50);
      }
      else {
        document = new Document(PageSize.A4.rotate(), 20, 20, 50, 50); // landscape
      }
      PdfWriter.getInstance(document,
                            new FileOutputStream(fileName));
      document.addAuthor("Ambos");
      document.addSubject(tableName);
      document.newPage();
      String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow(new Date());
      // The "printed by" header is set only when a provider is logged in.
      if (session.getLogin_therapeut() != null) {
        HeaderFooter header = new HeaderFooter(new Phrase("Ausgeduckt von: " + session.getLogin_therapeut().
                                                          getNameVoname()), false);
        document.setHeader(header);
      }
      HeaderFooter footer = new HeaderFooter(new Phrase("Ausgeduckt am: " +
                                                        currentDateString), false);
      document.setFooter(footer);
      document.open();
      // Tabelle
      int colAnzahl = 0;
      for (int i = 0; i < therOS_TableSorter.getColumnCount(); i++) {
        TableColumn col = table.getColumnModel().getColumn(i);
        if (col.getWidth() > 0) {
          colAnzahl++;
        }
      }
      Table datatable = new Table(colAnzahl);
      datatable.setCellsFitPage(true);
      datatable.setPadding(colAnzahl);
      datatable.setSpacing(0);
      int[] headerwidths = new int[colAnzahl];
      Vector pdfHeader = new Vector();
      int headerNo = 0;
      for (int i = 0; i < therOS_TableSorter.getColumnCount(); i++) {
        TableColumn col = table.getColumnModel().getColumn(i);
        if (col.getWidth() > 0 && headerNo < colAnzahl) {
          headerwidths[headerNo] = col.getWidth();
          System.out.println(col.getPreferredWidth());
          pdfHeader.add(col.getHeaderValue());
          headerNo++;
        }
      }
      datatable.setWidths(headerwidths);
      datatable.setWidth(100);
      // Tabellen Ueberschriften
      Cell cell = new Cell(new Phrase(tableName, FontFactory.getFont("Helvetica",
          16,
          com.lowagie.text.Font.BOLD)));
      cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
      cell.setLeading(30);
      cell.setColspan(colAnzahl);
      cell.setBackgroundColor(new Color(192, 192, 192));
      datatable.addCell(cell);
      datatable.setDefaultCellBorderWidth(2);
      datatable.setDefaultHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
      // Header bldung
      for (int i = 0; i < pdfHeader.size(); i++) {
        datatable.addCell(new Phrase( (String) pdfHeader.elementAt(i),
                                     FontFactory.getFont("Helvetica",
            8, com.lowagie.text.Font.BOLD)));
      }
      datatable.endHeaders();
      datatable.setDefaultCellBorderWidth(1);
      datatable.setDefaultHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
      // Inhalt
      for (int i = 0; i < table.getRowCount(); i++) {
        for (int j = 0; j < table.getColumnCount(); j++) {
          TableColumn col = table.getColumnModel().getColumn(j);
          if (col.getWidth() > 0) {
            cell = null;
            String value = (String) therOS_TableSorter.getValueAt(i, j);
            if (value.equals("")) {
              value = "-";
            }
            // Cell text is cut to its first 9 characters once it is longer than 10, so a
            // 15-character entry prints as 9 characters.
            if (value.length() > 10) {
              value = value.substring(0, 9);
            }
            cell = new Cell(new Phrase(value.toString(), FontFactory.getFont("Helvetica",
                8,
                com.lowagie.text.Font.NORMAL)));
            datatable.addCell(cell);
          }
        }
      }
      document.add(datatable);
      document.close();
    }
    catch (Exception e1) {
      e1.printStackTrace();
      return false;
    }
    sendToPrinter(fileName);
    return true;
  }

  /**
   * Button alternative to the double click: sets the room from the selected column and opens the
   * new-appointment dialog when the slot is free.
   */
  private void jButtonWeiter_actionPerformed(ActionEvent e) {
    int selectedRowNo = -1;
    int selectedCol = -1;
    menuItemDelete.setEnabled(false);
    menuItemMoveInPuffer.setEnabled(false);
    menuItemNewTermin.setEnabled(true);
    if (tableTagSicht != null) {
      if (tableTagSicht.getSelectedRow() != -1 && tableTagSicht.getSelectedColumn() !=
          -1) {
        selectedRowNo = tableTagSicht.getSelectedRow();
        selectedCol = tableTagSicht.getSelectedColumn();
        thRaum = therOS_TableSorter.getColumnName(selectedCol);
        if (isTerminFeldFrei(selectedRowNo)) {
          dlgForNewTermin();
        }
      }
    }
  }

  /**
   * Switching the location rebuilds the columns for the rooms of that location through init.
   */
  private void jComboBoxStandort_itemStateChanged(ItemEvent e) {
    standOrt = (String) jComboBoxStandort.getSelectedItem();
    init(akt_tag, akt_monatId, akt_monat);
  }

}
