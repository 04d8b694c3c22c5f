/*
 * Shows one day as a grid of time slots (rows from session.stundenVecET) by therapy rooms
 * (columns), where the user can switch days and locations and can create, delete, cut and paste
 * room appointments. The constructor stores the date and the patient or group context, jbInit
 * builds an absolutely positioned UI and ends by calling init, and init queries the day record,
 * the rooms, the reservations and the appointments and then builds a new table. A click on a cell
 * sets the selection and the thRaum field, and isTerminFeldFrei and dlgForNewTermin read that
 * field afterwards. Cutting fills the buffer fields that Insert reads later. The PDF export splits
 * the room columns into chunks of eight.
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
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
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
 *  Dialog mit Belegten Raumzeiten (Tag-Sicht)
 */

public class AmbOS_Termin_Tag_SichtNew extends AmbOS_Dialog {

  private JLabel jLabelTagAnzeige = new JLabel();
  private JButton jButtonPrevDay = new JButton();
  private JButton jButtonNextDay = new JButton();
  private JButton jButtonKalender = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Header vector for the table model: "Uhrzeit" first and last, with room names in between, so
   * room columns are indices 1 to size-2. Lookups from room name to column search only that range.
   */
  private Vector columnNamesV;
  /**
   * A new instance is built on every init call and placed into jScrollPane1's viewport in place of
   * the previous one.
   */
  private TherOS_Table tableTagSicht;
  private int akt_tag;
  private int akt_jahr;
  /**
   * Zero-based month, since it is passed to Calendar.MONTH and used as an index into
   * TherOS_Format.monate. The day buttons wrap it between 0 and 11.
   */
  private int akt_monat;
  /**
   * Database ID of the month record. The day buttons change it by one whenever akt_monat changes,
   * so consecutive months are expected to have consecutive IDs.
   */
  private int akt_monatId;
  /**
   * ID of the ZPT_TAG_MONAT row loaded by init. The insert and free-slot checks use it as TAG_ID,
   * and the renderer passes it to istZeitBelegt.
   */
  private int aktTagId;
  /**
   * Day record loaded by init. The delete and insert handlers overwrite it with freshly queried
   * rows before they update its appointment counter.
   */
  private AmbOS_Tag_Monat tagMonat;
  private AmbOS_Tag_Monat tagMonatObjectInSpeicher;
  private AmbOS_Sitzung sitzungForTermin = null;
  /**
   * Session of the cut appointment, or null when the cut appointment has no session number. Insert
   * moves all of that session's appointments when it is set.
   */
  private AmbOS_Sitzung sitzungForTerminInPuffer = null;
  /**
   * Appointments found at the cut cell. Insert uses its first element when no session was
   * buffered.
   */
  private Vector termineVecInPuffer;
  private AmbOS_Patient selectedPatient = null;
  private JPopupMenu popUp = new JPopupMenu();
  private TherOS_JMenuItem menuItemDelete = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemMoveInPuffer = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemInsert = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemNewTermin = new TherOS_JMenuItem();
  private Vector raumVec;
  public AmbOS_Dialog parentDialog = null;
  /**
   * Name of the room column of the last selected cell. table_mouseClicked and
   * jButtonWeiter_actionPerformed set it, and isTerminFeldFrei and dlgForNewTermin read it, so a
   * selection must happen before either of those runs.
   */
  private String thRaum = "";
  /** schliesst den Dialog */
  private JButton jButtonSchliessen = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButtonPrint = new JButton();
  private JButton jButtonWeiter = new JButton();
  private JLabel jLabel3 = new JLabel();
  /**
   * Passed unchanged to AmbOS_TerminDlg. Nothing in this class sets it.
   */
  private boolean zeitAdieren = false; // zeitdauer muss beim neuen Terminvereinbarung addiert werden
  private AmbOS_Therapie_Gruppe therapieGr = null;
  /**  TerminDlg wurde abgebrochen */
  public boolean cancel = false;
  /** Standort von Therapie-Raum */
  private String standOrt = null;
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  /**
   * init runs many times, and this flag makes sure the combo box gets its item listener only once.
   * A second listener would make one location change reload the table twice.
   */
  private boolean standortListenerAdded = false;
  private JLabel jLabel4 = new JLabel();
  private JSeparator jSeparator1 = new JSeparator();
  /**
   * Calendar.DAY_OF_WEEK value of the shown day, from 1 (Sunday) to 7 (Saturday). It is used as
   * WOCHEN_TAG in the reservation queries.
   */
  private int aktuellerWochenTag = 1;
  private Date aktuellesDatum = null;
  private JScrollPane jScrollPane = null;
  /**
   * Panel that holds every control at absolute bounds. getJScrollPane puts it inside a scroll
   * pane, so the fixed layout can scroll on smaller screens.
   */
  TherOS_JPanel cp = new TherOS_JPanel();

  /**Construct the dialog*/
  public AmbOS_Termin_Tag_SichtNew(AmbOS_Dialog parent,
                                String title, boolean modal, int tag, int monat, int jahr,
                                int monatId, AmbOS_Sitzung sitzung, AmbOS_Patient patient,
                                AmbOS_Therapie_Gruppe thGr, String stOrt) {
    // All fields are assigned before jbInit because jbInit ends by calling init, which reads the
    // date, the location and the patient context.
    super(parent, title, modal);
    parentDialog = parent;
    akt_tag = tag;
    akt_monat = monat;
    akt_jahr = jahr;
    akt_monatId = monatId;
    sitzungForTermin = sitzung;
    selectedPatient = patient;
    therapieGr = thGr;
    standOrt = stOrt;
    try {
      // If an exception occurs during setup, it is only printed and the dialog stays partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog fills the screen width and the screen height minus 30 pixels.
    setSize(new Dimension(screenSize.width, screenSize.height - 30));

    // The outer content pane holds only the scroll pane returned by getJScrollPane, which in turn
    // holds cp with all the controls.
    TherOS_JPanel cp1 = new TherOS_JPanel();
    cp1.setLayout(null);

    cp1.add(getJScrollPane(),null);

    setContentPane(cp1);

    jLabelTagAnzeige.setText(akt_tag + ". " + akt_monat + " (" + akt_jahr +
        ")");
    jLabelTagAnzeige.setBounds(new Rectangle(585, 15, 300, 40));
    jLabelTagAnzeige.setFont(new java.awt.Font("Dialog", 1, 16));
    jLabelTagAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelTagAnzeige.setHorizontalAlignment(SwingConstants.CENTER);

    jButtonPrevDay.setText("<");
    jButtonPrevDay.setBounds(new Rectangle(475, 15, 90, 40));
    jButtonPrevDay.setFont(new java.awt.Font("Dialog", 1, 18));
    jButtonPrevDay.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPrevDay_actionPerformed(e);
      }

    });

    jButtonNextDay.setText(">");
    jButtonNextDay.setBounds(new Rectangle(905, 15, 90, 40));
    jButtonNextDay.setFont(new java.awt.Font("Dialog", 1, 18));
    jButtonNextDay.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonNextDay_actionPerformed(e);
      }

    });

    jButtonKalender.setText("Zurück zum Monat");
    jButtonKalender.setBounds(new Rectangle(835, 620, 160, 30));
    jButtonKalender.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonKalender.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonKalender_actionPerformed(e);
      }

    });
    jScrollPane1.setBounds(new Rectangle(25, 60, 970, 550));

    // The colour legend is added only for non-administrative users, because the renderer tints
    // cells by ownership only for them.
    if (!session.istVerwaltung ()) {
      cp.add(jLabel2, null);
      cp.add(jLabel1, null);
    }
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
    menuItemDelete.setText("Termin löschen");
    menuItemMoveInPuffer.setText("In Zwischenspeicher ablegen");
    menuItemInsert.setText("Einfügen");
    menuItemNewTermin.setText("Neuer Termin");
    // Delete, move and insert start disabled. table_mouseClicked enables delete and move for each
    // click, and only a cut enables insert.
    popUp.add(menuItemNewTermin);
    popUp.add(menuItemDelete);
    menuItemDelete.setEnabled(false);
    popUp.add(menuItemMoveInPuffer);
    menuItemMoveInPuffer.setEnabled(false);
    popUp.add(menuItemInsert);
    menuItemInsert.setEnabled(false);
    menuItemNewTermin.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlgForNewTermin ();
      }
    });

    // The close button reads "Weiter..." when a patient was passed in and "Abbrechen" otherwise.
    // Both labels lead to the same handler.
    if (selectedPatient != null) {
      jButtonSchliessen.setText("Weiter...");
    }
    else {
      jButtonSchliessen.setText("Abbrechen");
    }
    jButtonSchliessen.setBounds(new Rectangle(835, 685, 160, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }

    });
    jLabel1.setText("* Blau: Belegt von mir");
    jLabel1.setBounds(new Rectangle(25, 610, 130, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel2.setText("* Grau: Belegt von anderen Dienstleistern");
    jLabel2.setBounds(new Rectangle(155, 610, 235, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(25, 685, 160, 30));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }

    });
    jButtonWeiter.setText("Termin eintragen");
    jButtonWeiter.setBounds(new Rectangle(665, 620, 160, 30));
    jButtonWeiter.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonWeiter.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButtonWeiter_actionPerformed(e);
      }

    });
    jLabel3.setText("* Uhrzeit-Beginn anklicken, weiter mit -Termin eintragen-");
    jLabel3.setBounds(new Rectangle(25, 640, 315, 25));
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
    jComboBoxStandort.setBounds(new Rectangle(110, 15, 340, 40));
    jComboBoxStandort.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel4.setText("Mandant:");
    jLabel4.setBounds(new Rectangle(25, 15, 85, 40));
    jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
    jSeparator1.setBounds(new Rectangle(25, 670, 970, 5));
    menuItemDelete.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuItemDelete_actionPerformed(e);
      }

    });
    menuItemMoveInPuffer.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuItemInPuffer_actionPerformed(e);
      }

    });
    menuItemInsert.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jMenuItemInsert_actionPerformed(e);
      }

    });
    popUp.setBackground(Color.GRAY);

    // The location combo box lists every client location except the "-Alle-" entry, and then
    // selects the location passed in. If no locations exist, the combo box and its label are
    // removed from the panel.
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    if (standOrteVec.size() > 0) { // Wenn die Raume mit Standort eingetragen sind
      // Ort-Vector in ComboBox eintragen
      for (int i = 0; i < standOrteVec.size(); i++) {
        AmbOS_Mandant mandant = (AmbOS_Mandant) standOrteVec.elementAt(i);
        if (!mandant.getStandort().equals("-Alle-"))
          jComboBoxStandort.addItem(mandant.getStandort());
      }
      jComboBoxStandort.setSelectedItem(standOrt);
    }
    else { // Standort-Felder ausblenden
      cp.remove(jComboBoxStandort);
      cp.remove(jLabel4);
    }

    // standOrt must not be null here. "-Alle-" is replaced by the selected location when there is
    // one, so the room filter then uses one concrete location.
    if (standOrt.equals("-Alle-") && jComboBoxStandort.getSelectedItem() != null) {
      standOrt = (String) jComboBoxStandort.getSelectedItem();
    }

    // Called last so that the labels, the combo box and the scroll pane it fills already exist.
    init(akt_tag, akt_monatId, akt_monat);
  }

  /**
   * Initialisiert die Tagesansicht fuer den angegebenen Tag
   */
  public void init(int tag, int monatId, int monat) {

    // Looks up the day row by day of month and month ID and takes the first row by ID. If nothing
    // matches, tagMonat and aktTagId keep their previous values.
    String sqlstr = "TAG=" + tag + " AND MONAT_ID=" + monatId;
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*",
        sqlstr, "ORDER BY ID");
    Vector tagVec = ds.getObjectArray();
    if (tagVec.size() > 0) {
      tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
      aktTagId = tagMonat.getId();
    }

    // The date comes from the day record, with getMonat used directly as Calendar.MONTH. The time
    // of day is not cleared here; only the day part matters for the reservation date and the
    // weekday.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, tagMonat.getJahr());
    cal.set(Calendar.MONTH, tagMonat.getMonat());
    cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
    aktuellesDatum = cal.getTime();
    aktuellerWochenTag = cal.get(Calendar.DAY_OF_WEEK);
    jLabelTagAnzeige.setText(TherOS_Utils_2.getWochenTagName(
        aktuellerWochenTag) + ", den " + tag + ". " +
                             TherOS_Format.monate[monat] + " (" + akt_jahr +
                             ")");
    // Column layout example: three rooms give five columns, "Uhrzeit", room A, room B, room C and
    // "Uhrzeit", with rooms at indices 1 to 3.
    columnNamesV = new Vector();
    columnNamesV.add("Uhrzeit");

    Vector rowData = new Vector();
    Vector colData = new Vector();

    // Builds the SQL IN list of the shown room IDs. Rooms 2, 5 and 7 give "(2,5,7)". The list is
    // later used to limit the appointment query to the shown columns.
    String raumNrn = "(";
    // For "-Alle-", every unblocked room is shown. Otherwise only rooms of the chosen location and
    // rooms whose location is "-ALLE-" (in any case) are shown. In both cases administrative users
    // do not see the AUSSERHALB room.
    if (standOrt.equals("-Alle-")) {
      String sql = "";
      if (session.istVerwaltung()==true)
       sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND RAUMNAME!='AUSSERHALB'";
      else
       sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL)";


      ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sql, "ORDER BY ID");
      raumVec = ds.getObjectArray();
      for (int i = 0; i < raumVec.size(); i++) {
        AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt(i);
        columnNamesV.add(thRaum.getRaumName());
        if (i > 0) {
          raumNrn += ",";
        }
        raumNrn += thRaum.getId();
      }
    }
    else {
        String sql = "";
        if (session.istVerwaltung()==true)
         sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND RAUMNAME!='AUSSERHALB'";
        else
          sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL)";

      // The location value is escaped with sqlText before it is embedded in the quoted SQL
      // literal.
      ds = new AmbOS_DataSource (session, "ZPT_TH_RAUM", "*",
                                 sql + " AND (STANDORT='" +
                                 sqlText(standOrt) +
                                 "' OR UPPER(STANDORT)='-ALLE-')", "ORDER BY ID");

    raumVec = ds.getObjectArray();
    for (int i = 0; i < raumVec.size (); i++) {
      AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt (i);
      columnNamesV.add (thRaum.getRaumName ());
      if (i > 0) {
        raumNrn += ",";
      }
      raumNrn += thRaum.getId ();
       }
    }
    raumNrn += ")";
    columnNamesV.add("Uhrzeit");

    String klientName = "";
    String sqlStr = "";
    // One row is built per entry of session.stundenVecET, so a row index equals the slot position.
    // Later queries and setValueAt use that position as STUNDE.
    for (int j = 0; j < session.stundenVecET.size(); j++) {

      colData = new Vector();
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(j);
      colData.add(stunde.getStundeAnzeige());
      // For each room cell, a reservation is queried by slot, weekday, location, room and date,
      // which is one query per cell. A match produces text starting with "Reserviert für", and
      // ColorRenderer keys on that prefix.
      for (int k = 1; k < (columnNamesV.size() - 1); k++) {
        String thRaumName = (String) columnNamesV.elementAt(k);
        // Resolves the room object from the session cache by column name rather than querying
        // ZPT_TH_RAUM again.
        AmbOS_Th_Raum thRaumOb = session.getRaumUeberName(thRaumName);
        String sql = "STUNDE=" + stunde.getId() + " AND WOCHEN_TAG=" +
            aktuellerWochenTag + " AND MANDANT='" + sqlText(standOrt) +
            "' AND RAUM_ID=" + thRaumOb.getId() +
            " AND RESERVIERUNGSDATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(aktuellesDatum);

        ds = new AmbOS_DataSource(session, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*",
                                  sql, "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        if (vec.size() >0) {
          AmbOS_Dienstl_Raum_Reservierung diReserv=(AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
          colData.add("Reserviert für\n"+diReserv.getDienstleisterObject(session).getNameVoname());
        }
        else {
          colData.add("");
        }

      }
      colData.add(stunde.getStundeAnzeige());

      rowData.add(colData);
    }

    // The model is wrapped in therOS_TableSorter. The handlers later read column names and values
    // through that sorter.
    TherOS_TableModel tableModelTagSicht = new TherOS_TableModel(rowData,
        columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModelTagSicht);
    tableTagSicht = new TherOS_Table(therOS_TableSorter, false);
    tableTagSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Single selection together with column selection means the user selects exactly one cell,
    // which is one slot in one room.
    tableTagSicht.setColumnSelectionAllowed(true);

    tableTagSicht.setRowHeight(50);

    // Termine des Tages in die Zellen eintragen
     if (session.istVerwaltung()==true)
        sqlStr = "TAG_ID=" + tagMonat.getId() + " AND RAUM_ID>0 AND RAUM_ID IN " + raumNrn;
     else
       sqlStr = "TAG_ID=" + tagMonat.getId() + " AND RAUM_ID>-1 AND RAUM_ID IN " + raumNrn;

    ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN",
                              "*", sqlStr, "ORDER BY RAUM_ID, STUNDE");

    Vector termineVec = ds.getObjectArray();
    String cellStr = "";
    // Cell text depends on who is viewing. Group sessions show the therapist and
    // "Gruppen-Sitzung". Administrative users see the therapist, the client and the comment. In
    // real rooms the owning therapist (when not in patient role) sees everything plus the time, a
    // logged-in patient sees full details of their own appointment, and anyone else sees the
    // therapist and the time. Room 0 entries appear only for the therapist who owns them.
    for (int i = 0; i < termineVec.size(); i++) {
      AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
      klientName = "";
      AmbOS_Patient patient = raumTermin.getPatient(session);
      if (patient != null) {
        klientName = patient.getName() + "," + patient.getVorname() + "\n";
      }
      // The therapist's name starts the cell text. The renderer checks for it at position 0 and
      // the click handler looks for it anywhere.
      String therapeutName = AmbOS_Session.smallTableDict.getTherapeutNameVorname( new Integer(raumTermin.getDienstleister())) + "\n";

      if (raumTermin.getGruppenNr() != 0) { // Wenn Gruppen-Sitzung
        cellStr = therapeutName + "Gruppen-Sitzung\n";
      }
      else if (session.istVerwaltung()==true) {
         cellStr = therapeutName + klientName + raumTermin.getFreieKommentar();
      }
      else if (raumTermin.getRaumNr() > 0) {
        // Raum-Id großer als 0 und nicht "AUSSERHALB"
        if ( (session.getLogin_therapeut().getTherapeut_nr() ==
              raumTermin.getDienstleister())  && !session.getBearbeiterRolle().equals("PATIENT")) {
          cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() +
              "\n" + raumTermin.getZeit(session);
        }
        else if (patient != null && session.getBearbeiterRolle().equals("PATIENT")
                 && session.getPatient() != null
                 && session.getPatient().getPatient_nr() == patient.getPatient_nr()) { // eingeloggter Patient sieht seinen eigenen Termin
          // For a patient viewing their own appointment, the therapist is shown without first
          // name.
          therapeutName = AmbOS_Session.smallTableDict.getTherapeutName(new Integer(raumTermin.getDienstleister())) +"\n";
          cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() +
           "\n" + raumTermin.getZeit(session);
        }
        else {
          cellStr = therapeutName + "\n" + raumTermin.getZeit(session);
        }
      } else { // ausserhalb
        if (session.getLogin_therapeut().getTherapeut_nr() == raumTermin.getDienstleister()) {
          if (patient != null && session.getBearbeiterRolle().equals("PATIENT")
              && session.getPatient() != null
              && session.getPatient().getPatient_nr() == patient.getPatient_nr()) { // eingeloggter Patient sieht seinen eigenen Termin
            cellStr = therapeutName + klientName + raumTermin.getFreieKommentar() +
             "\n" + raumTermin.getZeit(session);
          }
          else {
            cellStr = therapeutName + "\n" + raumTermin.getZeit(session);
          }
        }else{
          cellStr = "";
        }
      }

      String raumname = AmbOS_Session.smallTableDict.getTherapieRaumName(new Integer(raumTermin.getRaumNr()));
      // Maps the appointment's room name to a room column. If the room is not among the columns,
      // colNo stays 0 and the appointment is not shown.
      int colNo = 0;
      for (int k = 1; k < (columnNamesV.size() - 1); k++) {
        String colName = (String) columnNamesV.elementAt(k);
        if (colName.equals(raumname)) {
          colNo = k;
          break;
        }
      }
      if (colNo > 0) {
        // The row is the stored slot number. Because results are ordered by room and slot, a later
        // appointment in the same cell overwrites an earlier one, and this also replaces any
        // reservation text.
        tableModelTagSicht.setValueAt(cellStr, raumTermin.getStunde(), colNo);
      }
    }

    // Automatic resizing is off and every column is 90 pixels wide, so many rooms make the table
    // scroll horizontally.
    tableTagSicht.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    for (int k = 0; k < columnNamesV.size(); k++) {
      TableColumn col = tableTagSicht.getColumnModel().getColumn(k);
      col.setPreferredWidth(90);
      // Each column gets its own renderer bound to the logged-in therapist. The renderer also
      // styles the two time columns.
      col.setCellRenderer(new ColorRenderer(true, session.getLogin_therapeut()));
    }

    // The listener belongs to the newly built table, so it is replaced together with the table on
    // the next init.
    tableTagSicht.addMouseListener(new java.awt.event.MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }

    });

    jScrollPane1.getViewport().add(tableTagSicht, null);

    // The listener is added only after the first init, so the setSelectedItem call in jbInit does
    // not trigger a reload.
    if (!standortListenerAdded) {
      standortListenerAdded = true;
      jComboBoxStandort.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          jComboBoxStandort_itemStateChanged(e);
        }
      });
    }

 }

  /**
   * Deletes the appointment in the selected cell together with all appointments attached to it,
   * after checks on time, ownership and session. A reserved slot can optionally lose its
   * reservation as well. Planned-date mails and a reload follow.
   */
  private void jMenuItemDelete_actionPerformed(ActionEvent e) {
    if (tableTagSicht != null &&
        tableTagSicht.getSelectedRow() != -1 &&
        tableTagSicht.getSelectedColumn() != -1) {
      String thRaumName = "";
      int selectedRowNo = -1;
      int selectedCol = -1;
      selectedRowNo = tableTagSicht.getSelectedRow();
      selectedCol = tableTagSicht.getSelectedColumn();
      // The room comes from the sorter's column name, and the selected row index is used directly
      // as STUNDE.
      thRaumName = therOS_TableSorter.getColumnName(selectedCol);

      // Therapieraum-ID finden
      int thRaumId = AmbOS_Session.smallTableDict.getTherapieRaumNr(thRaumName);
      // Termin an diesem Tage an dieser Stelle finden
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(
          selectedRowNo);
      String sqlStr = "STUNDE=" + selectedRowNo + " AND TAG_ID=" +
          tagMonat.getId() + " AND RAUM_ID=" + thRaumId;
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN",
          "*", sqlStr, "");
      Vector termineVec = myDataSource.getObjectArray();
      AmbOS_Raum_Termin raumTermin;
      String mailContent;
      String sitzungsTyp = "";
      if (termineVec.size() > 0) {
        raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(0);
        // The reservation question is asked before the past-date check. If the deletion is refused
        // later, the answer has no effect.
        AmbOS_Dienstl_Raum_Reservierung r= raumTermin.diRaumReservierung(session);
        boolean deleteReser=false;
        if (r !=null) {
          int retVal = JOptionPane.showConfirmDialog(this,"Dieser Termin war auch für Sie reserviert, möchten Sie die Reservierung auch  löschen?", "Reservierung löschen", JOptionPane.YES_NO_OPTION);
          if (retVal  == JOptionPane.YES_OPTION) {
            deleteReser=true;
          }
        }

        // Der Termin darf nur gelöscht werden, wenn er nicht schon in der Vergangenheit liegt
        long currnetTime = (new Date ()).getTime ();
        long terminTime = raumTermin.getTermin_date ().getTime ();
        // The expression evaluates as (not administrative) == true, so only non-administrative
        // users are blocked from deleting past appointments.
        if (!session.istVerwaltung()==true && currnetTime > terminTime) {
          JOptionPane.showMessageDialog(this,
                                        "Dieser Termin liegt in Vergangenheit, Termin löschen ist nicht möglich.",
                                        "Fehler", JOptionPane.ERROR_MESSAGE);
          return;
        }
        AmbOS_Dienstleister dienstleister = raumTermin.getTherapeut(session);
        AmbOS_Patient patient = raumTermin.getPatient(session);
        AmbOS_Sitzung terminsSitzung = raumTermin.getSitzung(session);
        // Wenn es ein Gruppensitzung-Termin ist, Termin wird komplett gelöscht
        int retVal = JOptionPane.NO_OPTION;
        if (raumTermin.istGruppenTermin()) {
          retVal = JOptionPane.showConfirmDialog(this,
                                                 "Möchten Sie Termin von Grupen-Sitzung löschen",
                                                 "Termin löschen",
                                                 JOptionPane.YES_NO_OPTION);

        }
        else if (patient != null && terminsSitzung != null) { // Sitzungs termin
          // Der Termin darf nur gelöscht werden, wenn die Sitzung nicht schon statt gefunden hatte
          if (terminsSitzung.getDatum().before (TherOS_Format.getDateForAblaufPlan())) {
            JOptionPane.showMessageDialog(this,
                                          "Diese Sitzung ist schon statt gefunden, Termin löschen ist nicht möglich.",
                                          "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
          }

          // Therapeut darf nur seinen eigenen Patienten loeschen und Verwaltung darf alle
          if (!session.istVerwaltung() && (session.getLogin_therapeut().getTherapeut_nr() != raumTermin.getDienstleister())) {
            JOptionPane.showMessageDialog(this,
                                          "Sie dürfen diesen Termin nicht löschen,\nBitte sprechen Sie mit zuständigens Dienstleister oder Verwaltung",
                                          "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
          }
          sitzungsTyp = terminsSitzung.getSitzungsTyp(session).getName();
          retVal = JOptionPane.showConfirmDialog(this,
                                                 "Möchten Sie Termin mit Patient: "+
                                                 patient.getName()+
                                                 "," +
                                                 patient.getVorname()+
                                                 "        \n"+
                                                 "Therapeut: " +
                                                 dienstleister.getNameVoname() +
                                                 "          \n"+
                                                 "Sitzung: " + sitzungsTyp +
                                                 "löschen",
                                                 "Termin löschen",
                                                 JOptionPane.YES_NO_OPTION);
        }
        else {
          // Termin ausserhalb wird gelöscht
          retVal = JOptionPane.showConfirmDialog(this,
                                                 "Möchten Sie Termin " + raumTermin.getFreieKommentar() + " löschen",
                                                 "Termin löschen",
                                                 JOptionPane.YES_NO_OPTION);
        }
        if (retVal == JOptionPane.YES_OPTION) {
          // Alle Attached Termine ebenfalls loeschen
          termineVec = raumTermin.getAlleAttachedTermine(session);
          String zptSqlstr;
          Vector tagVec;
          int tagId = 0;
          for (int i = 0; i < termineVec.size(); i++) {
            raumTermin = (AmbOS_Raum_Termin) termineVec.elementAt(i);
            tagId = raumTermin.getTag();
            session.ds.executeCommand(raumTermin.getDeleteCmd(), session);
          }
          if (deleteReser) {
            r.executeDeleteCmd(session);
          }

          zptSqlstr = "ID=" + tagId;
          myDataSource = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*",
                                              zptSqlstr, "ORDER BY ID");
          tagVec = myDataSource.getObjectArray();
          if (tagVec.size() > 0) {
            tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
            // The day's appointment counter is decreased once per deletion, however many slots
            // were removed.
            tagMonat.downTerminVorhanden(session);
          }

          // und bei der Sitzung Vergab-Datum und Dauer Löschen
          if (!raumTermin.istGruppenTermin() && terminsSitzung != null) {
            Date datumGeplant = terminsSitzung.getDatum_geplant();
            terminsSitzung.setDatumGeplantToNull(session);
            terminsSitzung.setDauerToZero(session);
            init(akt_tag, akt_monatId, akt_monat);

            // Administrative deletions are sent from the system user and signed by the
            // administration. Therapist deletions are sent from the session's therapist.
            if (session.istVerwaltung()==true) {
              // Mail wird an Therapeut geschickt
              mailContent = "Patient: " + terminsSitzung.getKlient(session).
                  createChiffreId() + "\nSitzung: " + sitzungsTyp +
                  "\nTermin: " + TherOS_Format.dateTostringToDDMMYYYYToShow(datumGeplant) +
                  "um " + stunde.getStunde() + "\n\nGruß" + "\nIhre Verwaltung";
              sendNachricht( "Termin wurde gelöscht", dienstleister, session.getSYSTEN_BENUTZER(), mailContent);
            }
            else {
              mailContent = "Patient: " + terminsSitzung.getKlient(session).
                  createChiffreId() + "\nSitzung: " + sitzungsTyp +
                  "\nTermin war: am " +
                  TherOS_Format. dateTostringToDDMMYYYYToShow(datumGeplant) +
                  "um " +
                  stunde.getStunde() + "\n\nGruß" + "\n" +
                  terminsSitzung.getTherapeut(session).getNameVoname();
              sendNachricht("Termin wurde gelöscht", dienstleister, terminsSitzung.getTherapeut(session),
                            mailContent);
            }

          }
          // Rebuilds the view for every confirmed deletion. For session appointments this is the
          // second rebuild.
          init(akt_tag, akt_monatId, akt_monat);
        }
      }
    }
  }

  /**
   * Cutting only records what is in the selected cell. Nothing changes in the database until
   * Insert moves the records, so the appointment stays visible in its old slot.
   */
  private void jMenuItemInPuffer_actionPerformed(ActionEvent e) {
    AmbOS_Raum_Termin raumTermin;
    if (tableTagSicht != null &&
        tableTagSicht.getSelectedRow() != -1 &&
        tableTagSicht.getSelectedColumn() != -1) {
      String thRaumName = "";
      int selectedRowNo = -1;
      int selectedCol = -1;
      selectedRowNo = tableTagSicht.getSelectedRow();
      selectedCol = tableTagSicht.getSelectedColumn();
      thRaumName = therOS_TableSorter.getColumnName(selectedCol);

      // Therapieraum-ID finden
      int thRaumId = AmbOS_Session.smallTableDict.getTherapieRaumNr(thRaumName);
      // Termine an diesem Tage an dieser Stelle finden
      String sqlStr = "STUNDE=" + selectedRowNo + " AND TAG_ID=" +
          tagMonat.getId() + " AND RAUM_ID=" + thRaumId;
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN",
          "*", sqlStr, "");
      termineVecInPuffer = myDataSource.getObjectArray();
      if (termineVecInPuffer.size() > 0) {
        raumTermin = (AmbOS_Raum_Termin) termineVecInPuffer.elementAt(0);
        sitzungForTerminInPuffer = null;
        // A session number of 0 means a standalone appointment. For such appointments Insert moves
        // the attached records of the first buffered appointment instead.
        if (raumTermin.getSitzungsNr() != 0) {
          sitzungForTerminInPuffer = raumTermin.getSitzung(session);
        }
        tagMonatObjectInSpeicher = tagMonat;

        menuItemInsert.setEnabled(true);
      }
    }
  }

  /**
   * Pastes the cut appointment at the selected cell. It rejects AUSSERHALB, checks that every slot
   * the appointment needs is free and inside the day, rewrites each record to the new slot, room
   * and date, moves the day counters and mails the therapist.
   */
  private void jMenuItemInsert_actionPerformed(ActionEvent e) {
    String thRaumName = "";
    int selectedRowNo = -1;
    int selectedCol = -1;
    AmbOS_Raum_Termin raumTermin;
    int stundeId = 0;
    int i;
    AmbOS_DataSource ds;
    AmbOS_Th_Raum thRaum = null;
    Vector raumVec;
    String sqlstr;
    Vector tagVec;
    AmbOS_Monat_Jahr monatJahr = null;
    Vector jahrVec;
    int dauer = 0;
    Vector termineToMoveVec = new Vector();
    AmbOS_Raum_Termin raumTerminToMove = null;
    if (tableTagSicht != null && tableTagSicht.getSelectedRow() != -1 &&
        tableTagSicht.getSelectedColumn() != -1) {
      selectedRowNo = tableTagSicht.getSelectedRow();
      selectedCol = tableTagSicht.getSelectedColumn();
      thRaumName = therOS_TableSorter.getColumnName(selectedCol);
      if (thRaumName.equals("AUSSERHALB")) {
        JOptionPane.showMessageDialog(this,
                                      "Verschieben in \"Ausserhalb\" nicht erlaubt!",
                                      "Verschieben", JOptionPane.ERROR_MESSAGE);
        return;
      }
      AmbOS_Stunde stundeNeuerTermin = (AmbOS_Stunde) session.stundenVecET.
          elementAt(selectedRowNo);
      // The number of slots (dauer) is the count of the buffered session's appointments, or the
      // count of the attached records of the buffered appointment.
      if (sitzungForTerminInPuffer != null) { // Wenn Sitzung-Termin
        termineToMoveVec = sitzungForTerminInPuffer.getTermine(session);
        dauer = sitzungForTerminInPuffer.getTermine(session).size();
      }
      else if (termineVecInPuffer.size() > 0) { // Wenn Ausserhalb Termin
        raumTerminToMove = (AmbOS_Raum_Termin) termineVecInPuffer.elementAt(0);
        termineToMoveVec = raumTerminToMove.getAlleAttachedTermine(session);
        dauer = termineToMoveVec.size();
      }
      // Pruefen ob die neue Zeit ganz frei ist
      stundeId = selectedRowNo;
      sqlstr = "RAUMNAME='" + sqlText(thRaumName) + "'";
      ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sqlstr, "ORDER BY ID");
      raumVec = ds.getObjectArray();
      if (raumVec.size() > 0) {
        thRaum = (AmbOS_Th_Raum) raumVec.elementAt(0);
      }
      // Checks the first target slot. The loop below checks it again, together with the following
      // slots.
      String sqlStr = "STUNDE=" + stundeId + " AND TAG_ID=" + aktTagId +
          " AND RAUM_ID=" + thRaum.getId();
      ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr,
                                "ORDER BY STUNDE");
      Vector raumTerminVec = ds.getObjectArray();
      if (raumTerminVec.size() > 0) {
        JOptionPane.showMessageDialog(this,
                                      "Es ist " + stundeNeuerTermin.getStundeAnzeige() +
                                      " schon belegt", "Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      int stundenIdTmp = stundeId;

      // For a multi-slot appointment each consecutive slot is checked. Three slots pasted at row
      // 10 check rows 10, 11 and 12, and the paste is refused if row 12 lies past the last slot of
      // the day.
      if (dauer > 1) {
        // Pruefen ob die neue Zeit ganz frei ist
        for (i = 0; i < dauer; i++) {
          if (stundenIdTmp >= session.stundenVecET.size()) {
            JOptionPane.showMessageDialog(this, "Der Termin passt nicht mehr in diesen Tag",
                                          "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
          }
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

      // Reloads the day and month rows so the new start date uses the year and month stored for
      // this day.
      sqlstr = "ID=" + aktTagId;
      ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr,
                                "ORDER BY ID");
      tagVec = ds.getObjectArray();
      if (tagVec.size() > 0) {
        tagMonat = (AmbOS_Tag_Monat) tagVec.elementAt(0);
      }
      sqlstr = "ID=" + tagMonat.getMonatId();
      ds = new AmbOS_DataSource(session, "ZPT_MONAT_JAHR", "*", sqlstr,
                                "ORDER BY ID");
      jahrVec = ds.getObjectArray();
      if (jahrVec.size() > 0) {
        monatJahr = (AmbOS_Monat_Jahr) jahrVec.elementAt(0);
      }

      // Zeit auf AmbOS_Raum_Termin aendern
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
      // Alte Uhrzeit, alten Raum und alten Tag des Termins bestimmen
      raumTermin = (AmbOS_Raum_Termin) termineToMoveVec.elementAt(0);
      int std = raumTermin.getStunde();
      AmbOS_Stunde stunde1 = (AmbOS_Stunde) session.stundenVecET.elementAt(std);
      String stundeStrAlt = stunde1.getStunde();
      AmbOS_Th_Raum raumAlt = raumTermin.getRaum(session);
      Date neuTermin = cal.getTime();
      tagMonatOld = raumTermin.getTagMonat(session);
      // Records are placed in consecutive slots from the target row, in the order of the list, and
      // each is updated on its own.
      for (i = 0; i < dauer; i++) {
        raumTermin = (AmbOS_Raum_Termin) termineToMoveVec.elementAt(i);
        raumTermin.setStunde(stundenIdTmp);
        raumTermin.setTag(aktTagId);
        raumTermin.setRaumNr(thRaum.getId());
        raumTermin.setTermin_date(neuTermin);
        session.ds.executeCommand(raumTermin.getUpdateCmd(session), session); // updaten
        // Stunde++
        stundenIdTmp++;
      }
      if (tagMonatOld != null) {
        tagMonatOld.downTerminVorhanden(session); // TerminZahl verringern
      }

      // Sitzung-Termin wird geaendert
      String updateString = "";
      if (sitzungForTerminInPuffer != null) {
        // The copy is taken before setDatum_geplant so that getUpdateCmd can build the update
        // statement from the differences. An empty string means nothing changed, and no statement
        // is executed.
        AmbOS_Sitzung copy = sitzungForTerminInPuffer.copy();
        Date oldTermin = sitzungForTerminInPuffer.getDatum_geplant();
        sitzungForTerminInPuffer.setDatum_geplant(cal.getTime());
        updateString = sitzungForTerminInPuffer.getUpdateCmd(copy, session);
        if (!updateString.equals("")) {
          session.ds.executeCommand(updateString, session);
        }
        // Eine Mail an Therapeuten schicken
        String mailContent = "";
        if (session.istVerwaltung()==true) {
          // Mail wird an Therapeut geschickt
          mailContent = "<html>Patient: " + sitzungForTerminInPuffer.getKlient(session).
              createChiffreId() + "<br>Sitzung: " +
              sitzungForTerminInPuffer.getSitzungstypName(session) +
              "<br>Alter Termin: " + TherOS_Format.dateTostringToDDMMYYYYToShow(oldTermin) + " um " + stundeStrAlt +
              "in Raum: "  + raumAlt.getRaumName() + "<br>Neuer Termin am : " +
              TherOS_Format. dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant()) + "um " +
              stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName() +
              "<br>Gruß" + "<br>Ihre Verwaltung</html>";
          sendNachricht("Termin wurde verschoben",
                        sitzungForTerminInPuffer.getTherapeut(session),
                        session.getSYSTEN_BENUTZER(), mailContent);
        }
        else {
          mailContent = "<html>Patient: " + sitzungForTerminInPuffer.getKlient(session).
              createChiffreId() + "<br>Sitzung: " +sitzungForTerminInPuffer.getSitzungstypName(session) +
              "<br>Alter Termin: "
              + TherOS_Format. dateTostringToDDMMYYYYToShow(oldTermin) +
              " um " +
              stundeStrAlt + "in Raum: "  + raumAlt.getRaumName()+
              "<br>Neuer Termin am : " +
              TherOS_Format. dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant()) + "um " +
              stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName()+
              "<br>Gruß" + "</html>" +
              session.getLogin_therapeut().getNameVoname();
          sendNachricht("Termin wurde verschoben",
                        sitzungForTerminInPuffer.getTherapeut(session),
                        session.getLogin_therapeut(), mailContent);
        }

      }
      else if (session.istVerwaltung()==true) { // Ausserhalb-Termin und Eingelogt als Verwaltung
        // Mail wird an Therapeut geschickt
        String mailContent = "<html>Termin: " + raumTerminToMove.getFreieKommentar() + " in Raum: "  + raumAlt.getRaumName() + "<br> " +
            "Neuer Termin am : " +
            TherOS_Format. dateTostringToDDMMYYYYToShow(raumTerminToMove.getTermin_date()) +
            " um " +
           stundeNeuerTermin.getStunde() + " im Raum: " + thRaum.getRaumName() +
              "<br> Gruß" + "<br>Ihre Verwaltung</html>";
        sendNachricht("Termin wurde verschoben",
                      raumTerminToMove.getTherapeut(session),
                      session.getSYSTEN_BENUTZER(), mailContent);
      }
      else { // Ausserhalb-Termin
        String mailContent = "<html>Termin: " +
                             raumTerminToMove.getFreieKommentar() +
                             "in Raum: " +
                             raumAlt.getRaumName() +
                             "<br>" +
                             "Neuer Termin am : " +
                             TherOS_Format. dateTostringToDDMMYYYYToShow(raumTerminToMove.getTermin_date()) +
                             "um " +
                             stundeNeuerTermin.getStunde() +
                             " im Raum: " +
                             thRaum.getRaumName() +
                             "<br>Gruß" + "</html>" +
                             session.getLogin_therapeut().getNameVoname();
        sendNachricht("Termin wurde verschoben",
                      raumTerminToMove.getTherapeut(session),
                      session.getLogin_therapeut(), mailContent);
      }

      tagMonat.upTerminCounter(session);
      reload();
    }
    // Insert is disabled after a completed paste, but the early returns above leave it enabled, so
    // a refused paste can be retried elsewhere.
    menuItemInsert.setEnabled(false);
  }

  public void reload () {
    init(akt_tag, akt_monatId, akt_monat);
  }

  /**
   * Maskiert Hochkommas fuer ein SQL-Textliteral
   */
  private static String sqlText(String s) {
    // Doubles every single quote so the value fits inside a quoted SQL literal, for example O'Neil
    // becomes O''Neil. null is returned unchanged.
    return s == null ? null : s.replace("'", "''");
  }

  //******************************************** MOUSE CLICKED **************************************************************************************************

  private void table_mouseClicked(MouseEvent e) {
    // Resets the popup items, then selects the cell under the pointer explicitly so that a right
    // click also moves the selection before the popup reads it.
    String newValue = "";
    int selectedRowNo = -1;
    int selectedCol = -1;
    // Bestimmen ob der Termin-Feld  in tableTagSicht belegt oder frei ist
    menuItemDelete.setEnabled(false);
    menuItemMoveInPuffer.setEnabled(false);
    menuItemNewTermin.setEnabled(true);

    int rowAtPoint = tableTagSicht.rowAtPoint(e.getPoint());
    int colAtPoint = tableTagSicht.columnAtPoint(e.getPoint());

    tableTagSicht.setRowSelectionInterval(rowAtPoint, rowAtPoint);
    tableTagSicht.setColumnSelectionInterval(colAtPoint, colAtPoint);

    if (tableTagSicht != null &&
        tableTagSicht.getSelectedRow() != -1 &&
        tableTagSicht.getSelectedColumn() != -1) {
      selectedRowNo = tableTagSicht.getSelectedRow();
      selectedCol = tableTagSicht.getSelectedColumn();
      thRaum = therOS_TableSorter.getColumnName(selectedCol);
      // For an occupied cell, delete is enabled only if the cell text contains the user's name.
      // Moving is always allowed, and a new appointment is not.
      if (!isTerminFeldFrei(selectedRowNo)) { // Wenn Feld ist belegt
        newValue = (String) tableTagSicht.getValueAt(selectedRowNo, selectedCol);
        String dinstlName = session.getLogin_therapeut().getNameVoname();
        if ( newValue.indexOf(dinstlName) != -1)
            menuItemDelete.setEnabled(true);
        menuItemMoveInPuffer.setEnabled(true);
        menuItemNewTermin.setEnabled(false);
      }

      // Administrative users get all three actions on every cell, occupied or free.
      if (session.istVerwaltung()==true) {
        menuItemDelete.setEnabled(true);
        menuItemMoveInPuffer.setEnabled(true);
        menuItemNewTermin.setEnabled(true);
      }
      if (e.getButton() == MouseEvent.BUTTON3) {
        int x = e.getX();
        int y = e.getY();
        popUp.show(tableTagSicht, x, y);
      }
      else {
        int noOfClick = e.getClickCount();
        // Double-clicking a free cell opens the appointment dialog directly, without the popup.
        if (noOfClick == 2) {
          if (isTerminFeldFrei ( selectedRowNo))
          dlgForNewTermin();
        }
      }
    }
  }
  // ***********************************************************************************************************************
  /**
   * prueft ob der selektierte Termin-Feld frei ist
   */
  boolean isTerminFeldFrei(int selRowNo) {
    // Checks the room in the thRaum field, not a parameter, and uses the row index as STUNDE. An
    // unknown room name counts as occupied.
    int stundeId = 0;
    stundeId = selRowNo;
    String sqlstr = "RAUMNAME='" + sqlText(thRaum) + "'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sqlstr,
                                               "ORDER BY ID");
    Vector raumVec = ds.getObjectArray();
    AmbOS_Th_Raum thRaumObject = null;

    if (raumVec.size() > 0) {
      thRaumObject = (AmbOS_Th_Raum) raumVec.elementAt(0);
    }
    if (thRaumObject == null) {
      return false;
    }
    String sqlStr = "";
    // Room ID 0 is the AUSSERHALB room. There only the user's own appointments count, so several
    // therapists can each book an outside appointment in the same slot.
    if (thRaumObject.getId() == 0) { // Wenn das Raum ist AUSSERHALB
      // dann muss noch nach Dienstleister pruefen
      sqlStr = "STUNDE=" + stundeId + " AND TAG_ID=" + aktTagId +
          " AND RAUM_ID=" + thRaumObject.getId() + " AND DIENSTL_ID=" +
          session.getLogin_therapeut().getTherapeut_nr();
    } else {
      sqlStr = "STUNDE=" + stundeId + " AND TAG_ID=" + aktTagId +
          " AND RAUM_ID=" + thRaumObject.getId();
    }
    ds = new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr,
                              "ORDER BY STUNDE");
    Vector raumTerminVec = ds.getObjectArray();
    if (raumTerminVec.size() == 0)
      return true;
    return false;
  }
  /**
   * Dialog fuer neuen Termin wird geoeffnet
   */
 private void dlgForNewTermin () {
   // cancel is reset before each attempt. A group context opens the dialog without a patient,
   // otherwise the preselected patient is passed.
   cancel = false;
   if (tableTagSicht != null &&
       tableTagSicht.getSelectedRow() != -1 &&
       tableTagSicht.getSelectedColumn() != -1) {
     int selectedRowNo = tableTagSicht.getSelectedRow();
     if (!isTerminFeldFrei ( selectedRowNo))
       return;

     if (therapieGr != null) { // Wenn Gruppe-Sitzung
       terminDlg(null, thRaum, aktTagId, selectedRowNo, akt_monatId);
     }
     else { // Vorgangsweise ganz normal
       terminDlg(selectedPatient, thRaum, aktTagId, selectedRowNo, akt_monatId);
     }
   }

 }

  /**
   * Removes the current table, steps back one day and rebuilds the view. From day 1 it moves to
   * the last day of the previous month, or to December of the previous year from January, and
   * decreases the month ID.
   */
  private void jButtonPrevDay_actionPerformed(ActionEvent e) {

    if (tableTagSicht != null) {
      jScrollPane1.getViewport().remove(tableTagSicht);
    }
    if (akt_tag > 1) {
      akt_tag--;
    }
    else if (akt_tag == 1 && akt_monat > 0) {
      akt_monatId--;
      akt_monat--;
      Calendar cal = Calendar.getInstance();
      // Day of month is set to 1 before the month, so a current date like the 31st cannot roll
      // into the next month and change getActualMaximum.
      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.MONTH, akt_monat);
      cal.set(Calendar.YEAR, akt_jahr);
      int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
      akt_tag = maxNoOfDay;
    }
    else if (akt_tag == 1 && akt_monat == 0) {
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
   * Steps forward one day. After the month's last day it moves to day 1 of the next month, or from
   * December (11) to January (0) of the next year, and increases the month ID.
   */
  private void jButtonNextDay_actionPerformed(ActionEvent e) {
    if (tableTagSicht != null) {
      jScrollPane1.getViewport().remove(tableTagSicht);
    }

    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.MONTH, akt_monat);
    cal.set(Calendar.YEAR, akt_jahr);
    int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    if (akt_tag < maxNoOfDay) {
      akt_tag++;
    }
    else if (akt_monat < 11) {
      akt_tag = 1;
      akt_monatId++;
      akt_monat++;
    }
    else if (akt_monat == 11) {
      akt_jahr++;
      akt_tag = 1;
      akt_monatId++;
      akt_monat = 0;
    }

    init(akt_tag, akt_monatId, akt_monat);
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    // The parent must be an AmbOS_Termin_Monat_Sicht. Otherwise this cast throws after disposeZpt
    // has already run.
    disposeZpt();
    ( (AmbOS_Termin_Monat_Sicht) parentDialog).schliessen();
  }

  /**
    *  Terminvereinbarung - Dialog oeffnen
    */
   private void terminDlg(AmbOS_Patient pat, String raumName, int tag,
                          int stundeId, int monatId) {
      // Non-administrative users are stopped when the slot is reserved for another provider. The
      // reservation is matched by slot, weekday and room only.
      if (!session.istVerwaltung()==true) { // Verwaltung darf in reserviertem Raum trotzdem reinschreiben
       // Raum-Nummer aus Cache bestimmen
       AmbOS_Th_Raum thRaumOb = session.getRaumUeberName(raumName);
       String sql = "STUNDE=" + stundeId + " AND WOCHEN_TAG=" +
           aktuellerWochenTag + " AND RAUM_ID=" + thRaumOb.getId();
       AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_DIENSTL_RAUM_RESERVIERUNG",
                                 "*", sql, "ORDER BY ID");
       Vector vec = ds.getObjectArray();
       if (vec.size() >0) {
         AmbOS_Dienstl_Raum_Reservierung diReserv=(AmbOS_Dienstl_Raum_Reservierung) vec.elementAt(0);
         if (diReserv.getDienstleister()!=session.getLogin_therapeut().getID().intValue()) {
           AmbOS_Stunde stunde =(AmbOS_Stunde) session.stundenVecET.elementAt(stundeId);
           JOptionPane.showMessageDialog(this,"Der Raum "+raumName+ " um "+ stunde.getStunde()+" für "+diReserv.getDienstleisterObject(session).getNameVoname()+" reserviert!","Info",JOptionPane.INFORMATION_MESSAGE);
           return;
         }
       }
      }
     // The day row is loaded by ID for the dialog, while the date checks below use the fields of
     // tagMonat set to midnight.
     String sqlstr = "ID=" + tag;
     AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlstr,
                               "ORDER BY ID");
     Vector tagVec = ds.getObjectArray();
     AmbOS_Tag_Monat tagMonat1 = null;
     if (tagVec.size() > 0) {
       tagMonat1 = (AmbOS_Tag_Monat) tagVec.elementAt(0);
     }
     Calendar cal = Calendar.getInstance();
     cal.set(Calendar.YEAR, tagMonat.getJahr());
     // erster Monat ist typisch 0
     cal.set(Calendar.MONTH, tagMonat.getMonat());
     cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag());
     cal.set(Calendar.HOUR_OF_DAY, 0);
     cal.set(Calendar.MINUTE, 0);
     cal.set(Calendar.SECOND, 0);

     // The booking horizon is the configured number of weeks turned into days from now. Two weeks
     // give 14 days, and non-administrative users cannot book a day after that point.
     if (session.getTermineFreiGeschaltetFuer() > 0) {
       // Freigeschaltete Wochen in Tage umrechnen
       int tage = 7 * session.getTermineFreiGeschaltetFuer();
       Calendar calHeute = Calendar.getInstance();

       for (int i = 0; i < tage; i++) {
         calHeute.add(Calendar.DAY_OF_YEAR, 1);
         System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
       }
       System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
       Date dateAfterXWeek = calHeute.getTime();

       System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(cal.getTime()));
       if (!session.istVerwaltung()==true && cal.getTime().after(dateAfterXWeek)) { // Datum-bis .... Wochen
         JOptionPane.showMessageDialog(this,
                                       "Termin über  " +
                                       session.getTermineFreiGeschaltetFuer() + "  Wochen ist nicht möglich!");
         return;
       }
     }
     // cal2 is today at midnight. hour is the current hour of day, read before the reset.
     Calendar cal2 = Calendar.getInstance();
     int hour = cal2.get(Calendar.HOUR_OF_DAY);
     cal2.set(Calendar.HOUR_OF_DAY, 0);
     cal2.set(Calendar.MINUTE, 0);
     cal2.set(Calendar.SECOND, 0);

     Date date1 = TherOS_Format.setHourMinSecToZero(cal.getTime());
     Date date2 = TherOS_Format.setHourMinSecToZero(cal2.getTime());

     // Non-administrative users can only book while the current hour is between TH_BEGINN_ZEIT-1
     // and TH_ENDE_ZEIT. With values 8 and 18, hours 7 to 18 pass and hours 19 or later and below
     // 7 are refused.
     if (!session.istVerwaltung()==true) {
     int t1 = session.TH_BEGINN_ZEIT-1;
     int t2 = session.TH_ENDE_ZEIT+1;
     System.out.println("t1"+t1);
     System.out.println("t2"+t2);
     System.out.println("hour"+hour);
     if (hour>=t2 || hour<t1) {
         JOptionPane.showMessageDialog(this,
                                       "Termin-Vereinbarung ist zwischen "+t2+":00"+"-"+t1+":00 Uhr nicht möglich!");
         return;
       }
     }
     // Both dates are compared at midnight, so today is accepted and earlier days are refused.
     if (date1.getTime() < date2.getTime()) {
       JOptionPane.showMessageDialog(this,
                                     "Termin in Vergangenheit nicht möglich!");
       return;
     }
     // The dialog is sized to at most the screen, centered and then shown.
     AmbOS_Dialog therminDlg = new AmbOS_TerminDlg(this, "", pat, sitzungForTermin,
                                               raumName, tagMonat1, stundeId, zeitAdieren, therapieGr);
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

  private void jButtonKalender_actionPerformed(ActionEvent e) {
    disposeZpt();
  }


  /**
   * Renders every cell as a text area so multi-line cell text shows on separate lines. It colours
   * cells by content and holds the logged-in provider for the time-column check.
   */
  public class ColorRenderer extends JTextArea implements TableCellRenderer {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
    String dinstlName = "";
    AmbOS_Dienstleister dienstl;

    public ColorRenderer(boolean isBordered, AmbOS_Dienstleister dienstleister) {
      this.isBordered = isBordered;
      setOpaque(true);
      dinstlName = dienstleister.getNameVoname();
      dienstl = dienstleister;
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
      // Cell values are always strings in this table, either slot labels, appointment text or "".
      String newValue = (String) value;
      setText(newValue);
      // Time columns, the first and the last, use a bold 12-point font. For non-administrative
      // users they are tinted with RGB (200, 227, 254) when istZeitBelegt reports that the
      // provider is busy in that row of the shown day.
      if ( (column < 1) || (column == (table.getColumnCount() - 1))) { // Uhrzeit-Spalten
        if ( (column != 0) && (column != (table.getColumnCount() - 1))) {
          setFont(new Font("Dialog", Font.PLAIN, 10));
        }
        else {
          setFont(new Font("Dialog", Font.BOLD, 12));
        }
        if ( dienstl.istZeitBelegt ( row, aktTagId, session) && !session.istVerwaltung()==true) {
            setBackground(new Color(200, 227, 254));
            setForeground(Color.BLACK);
        }
        else {
            setForeground(Color.BLACK);
            setBackground(Color.WHITE);
          }
      }

      else {
        setFont(new Font("Dialog", Font.PLAIN, 10));
        // Room cells starting with "Reserviert" are red with white text. Any other text gets RGB
        // (200, 227, 254) and empty cells are white.
        if (newValue.length() > 0) { // Es ist belegt
          if (newValue.indexOf("Reserviert")==0) {
              setBackground(Color.RED);
              setForeground(Color.WHITE);
          }
          else if (newValue.indexOf(dinstlName)==0) { // ich hab Termin in diesem Raum
            setBackground(new Color(200, 227, 254));
            setForeground(Color.BLACK);
          }


          else { // Termin in diesem Raum gehoert mir nicht
            setForeground(Color.BLACK);
            setBackground(new Color(200, 227, 254));
          }
        }
        // Termin ist frei
        else {
          setForeground(Color.BLACK);
          setBackground(Color.WHITE);
        }
      }
      // A selected cell gets a border in the table's selection colour and a light grey background
      // that overrides the colours above. Unselected cells get a white 2-pixel line border.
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
            unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, table.getBackground());
          }
          setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
        }
      }
      setToolTipText("Erst anklicken und dann die rechte Maustaste");
      return this;
    }
  }

  /**
   * Writes the shown day to TerminplanAusgabe.pdf in the patient data folder, on landscape A4
   * without margins, replacing any previous file. Each chunk of room columns becomes its own page.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
    String fileName = "";
    FileOutputStream fos = null;
    try {
      fileName = AmbOS_Session.patDatenVerzeichnis + "TerminplanAusgabe.pdf";

      File file = new File(fileName);
      if (file.exists()) {
        file.delete();
      }
      Document document = new Document(PageSize.A4.rotate(), 0, 0, 0, 0);
      fos = new FileOutputStream(fileName);
      PdfWriter.getInstance(document, fos);
      document.addAuthor(session.getLogin_therapeut().getNameVoname());
      document.addSubject(jLabelTagAnzeige.getText());
      document.newPage();

      // Raum-Spalten in Teile zu je 8 Spalten aufteilen
      Vector tmpVec = new Vector();
      // Chunks start at columns 1, 9, 17 and so on. With 20 rooms the chunks are [1,9), [9,17) and
      // [17,21).
      int noOfCols = therOS_TableSorter.getColumnCount() - 2;
      for (int a = 1; a <= noOfCols; a = a + 8) {
        tmpVec.add(new Integer(a));
      }
      document.open();

      Integer anfang = null;
      Integer ende = null;
      int seite = 1;
      for (int c = 0; c < tmpVec.size(); c++) {
        anfang = (Integer) tmpVec.elementAt(c);
        if (c < tmpVec.size() - 1) {
          ende = (Integer) tmpVec.elementAt(c + 1);
        }
        else {
          ende = new Integer(noOfCols + 1);
        }
        // colAnzahl counts the time column plus the chunk's rooms. The first chunk gives 9 - 1 + 1
        // = 9, and the last chunk of the example gives 21 - 17 + 1 = 5.
        int colAnzahl = ende.intValue() - anfang.intValue() + 1;
        System.out.println(colAnzahl);
        System.out.println(anfang);
        System.out.println(ende);
        Table datatable = new Table(colAnzahl);
        datatable.setCellsFitPage(true);
        datatable.setPadding(colAnzahl);
        datatable.setSpacing(0.0f);
        int[] headerwidths = new int[colAnzahl];
        Vector pdfHeader = new Vector();
        int headerNo = 0;
        TableColumn col = tableTagSicht.getColumnModel().getColumn(0);
        // The PDF column widths copy the on-screen widths, starting with the time column. Columns
        // with width 0 are left out.
        if (col.getWidth() > 0 && headerNo < colAnzahl) {
          headerwidths[headerNo] = col.getWidth();
          pdfHeader.add(col.getHeaderValue());
          headerNo++;
        }
        for (int i = anfang.intValue(); i < ende.intValue(); i++) {
          col = tableTagSicht.getColumnModel().getColumn(i);
          if (col.getWidth() > 0 && headerNo < colAnzahl) {
            headerwidths[headerNo] = col.getWidth();
            pdfHeader.add(col.getHeaderValue());
            headerNo++;
          }
        }
        datatable.setWidths(headerwidths);
        datatable.setWidth(100); // percentage

        //Title
        Cell cell = new Cell(new Phrase(jLabelTagAnzeige.getText() +
                                        "  (Teil:" + seite +
                                        " von " + tmpVec.size() +
                                        ")", FontFactory.getFont("Helvetica", 16, Font.BOLD)));
        seite++;
        cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
        cell.setLeading(10.0f);
        cell.setColspan(colAnzahl);
        cell.setBackgroundColor(new Color(139, 197, 255));
        datatable.addCell(cell);

        //Column Header
        datatable.setDefaultCellBorderWidth(2);
        datatable.setDefaultHorizontalAlignment(Cell.ALIGN_CENTER);

        for (int i = 0; i < pdfHeader.size(); i++) {
          cell = new Cell(new Phrase( (String) pdfHeader.elementAt(i),
                                      FontFactory.getFont("Helvetica", 12, Font.BOLD)));
          if (i == 0) {
            cell.setBackgroundColor(new Color(139, 197, 255));
          }
          else {
            cell.setBackgroundColor(new Color(200, 227, 254));
          }
          datatable.addCell(cell);
        }
        datatable.endHeaders();

        //dataTable Daten
        datatable.setDefaultCellBorderWidth(1);
        datatable.setDefaultHorizontalAlignment(Cell.ALIGN_LEFT);
        // Each row has the time cell followed by the chunk's room cells. Empty text becomes "-",
        // and only non-empty room cells are tinted.
        for (int i = 0; i < tableTagSicht.getRowCount(); i++) {
          String value = (String) therOS_TableSorter.getValueAt(i, 0);

          if (value.equals("")) {
            value = "-";
          }
          System.out.println(value);
          cell = new Cell(new Phrase(value.toString(), FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
          cell.setBackgroundColor(new Color(139, 197, 255));
          datatable.addCell(cell);

          for (int j = anfang.intValue(); j < ende.intValue(); j++) {
            value = (String) therOS_TableSorter.getValueAt(i, j);
            if (value.equals("")) {
              value = "-";
            }
            System.out.println(value);
            cell = new Cell(new Phrase(value.toString(), FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            if (!value.equals("-")) {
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
      return;
    }
    finally {
      // The stream is closed even after an error. On an error the method has already returned, so
      // nothing is sent to the printer.
      if (fos != null) {
        try {
          fos.close();
        }
        catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    }

    // Printing only happens when writing the PDF did not throw an exception.
    sendToPrinter(fileName);
  }

  /**
    * Create PFD-File
    */
   public boolean createPdfFile(String tableName, TherOS_TableSorter therOS_TableSorter, TherOS_Table table,
                               boolean pageRotate) {
     // Exports any table and sorter as a single-page-width PDF named after the title with special
     // characters removed. The method returns false on an exception and true once the file has
     // been sent to the printer.
     String fileName = "";
     try {
       fileName = AmbOS_Session.patDatenVerzeichnis +
           TherOS_Format.removeSonderZeichen(tableName) + ".pdf";

       File file = new File(fileName);
       if (file.exists()) {
         file.delete();
       }
       Document document = null;
       if (!pageRotate) {
        document = new Document(PageSize.A4, 20, 20, 50, 50);
       }
       else {
        document = new Document(PageSize.A4.rotate(), 20, 20, 50, 50);
       }

       PdfWriter.getInstance(document, new FileOutputStream(fileName));
       document.addAuthor("Ambos");
       document.addSubject(tableName);
       document.newPage();

       String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow(new java.util.Date ());
       // The page header names the printing user when someone is logged in. The footer shows the
       // print time.
       if (session.getLogin_therapeut() != null) {
         HeaderFooter header = new HeaderFooter(new Phrase("Ausgeduckt von: " + session.getLogin_therapeut().getNameVoname()),false);
         document.setHeader(header);
       }

       HeaderFooter footer = new HeaderFooter(new Phrase("Ausgeduckt am: " + currentDateString), false);
       document.setFooter(footer);

       document.open();
       int colAnzahl = 0;
       // Only columns with a positive width are counted, so hidden columns are left out of both
       // headers and data.
       for (int i = 0; i < therOS_TableSorter.getColumnCount(); i++) {
         TableColumn col = table.getColumnModel().getColumn(i);
         if (col.getWidth() > 0) {
           colAnzahl++;
         }
       }

       Table datatable = new Table(colAnzahl);
       datatable.setCellsFitPage(true);
       datatable.setPadding(colAnzahl);
       datatable.setSpacing(0.0f);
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
       datatable.setWidth(100); // percentage

       //Title
       Cell cell = new Cell(new Phrase(tableName, FontFactory.getFont("Helvetica", 16, Font.BOLD)));

       cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
       cell.setLeading(30.0f);
       cell.setColspan(colAnzahl);
       cell.setBackgroundColor(new Color(192, 192, 192));
       datatable.addCell(cell);

       //Column Header
       datatable.setDefaultCellBorderWidth(2);
       datatable.setDefaultHorizontalAlignment(Cell.ALIGN_CENTER);

       for (int i = 0; i < pdfHeader.size(); i++) {
         datatable.addCell(new Phrase( (String) pdfHeader.elementAt(i),
                                     FontFactory.getFont("Helvetica", 8, Font.BOLD)));

       }
       datatable.endHeaders();

       //dataTable Daten
       datatable.setDefaultCellBorderWidth(1);
       datatable.setDefaultHorizontalAlignment(Cell.ALIGN_LEFT);
       for (int i = 0; i < table.getRowCount(); i++) {
         for (int j = 0; j < table.getColumnCount(); j++) {
           TableColumn col = table.getColumnModel().getColumn(j);
           if (col.getWidth() > 0) {
             cell = null;
             String value = (String) therOS_TableSorter.getValueAt(i, j);
             if (value.equals("")) {
               value = "-";
             }
             // Values longer than 10 characters are cut to their first 9, for example
             // "Gruppen-Sitzung" becomes "Gruppen-S".
             if (value.length() > 10) {
               value = value.substring(0,9);
             }
             cell = new Cell(new Phrase(value.toString(), FontFactory.getFont("Helvetica", 8, Font.PLAIN)));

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
 * Works like a left click on the selected cell without the popup. It sets thRaum and opens the
 * appointment dialog only when the slot is free, and dlgForNewTermin checks that again.
 */
private void jButtonWeiter_actionPerformed(ActionEvent e) {
  int selectedRowNo = -1;
  int selectedCol = -1;
  // Bestimmen ob der Termin-Feld  in tableTagSicht belegt oder frei ist
  menuItemDelete.setEnabled(false);
  menuItemMoveInPuffer.setEnabled(false);
  menuItemNewTermin.setEnabled(true);



  if (tableTagSicht != null &&
      tableTagSicht.getSelectedRow() != -1 &&
      tableTagSicht.getSelectedColumn() != -1) {
    selectedRowNo = tableTagSicht.getSelectedRow();
    selectedCol = tableTagSicht.getSelectedColumn();
    thRaum = therOS_TableSorter.getColumnName(selectedCol);
    if (isTerminFeldFrei ( selectedRowNo)) { // Wenn Feld ist frei
      dlgForNewTermin();
    }
  }
}

private void jComboBoxStandort_itemStateChanged(ItemEvent e) {
  // Switching location rebuilds the view, which changes the shown rooms and the location used in
  // the reservation queries.
  standOrt = (String) jComboBoxStandort.getSelectedItem();
  init(akt_tag, akt_monatId, akt_monat);
  }

/**
 * Renders the Swing table into a PDF twice, first through createGraphicsShapes and then on a new
 * page through createGraphics. Each is clipped to 500 by 500 points, and the file is sent to the
 * printer even after an error.
 */
private void print () {
     Document document = new Document(PageSize.A4.rotate());
        String fileName = AmbOS_Session.patDatenVerzeichnis +
            "TerminplanAusgabe.pdf";

        File file = new File(fileName);
        if (file.exists()) {
          file.delete();
        }

        try {

          PdfWriter writer = PdfWriter.getInstance(document, new
                                                FileOutputStream(fileName));
          document.open();
          PdfContentByte cb = writer.getDirectContent();
            cb.saveState();
            Graphics2D g2 = cb.createGraphicsShapes (500,500);
            Shape oldClip = g2.getClip ();
            g2.clipRect (0, 0, 500, 500);
            tableTagSicht.print (g2);
            g2.setClip (oldClip);
            g2.dispose ();
            cb.restoreState ();

          document.newPage();

          cb.saveState();
          g2 = cb.createGraphics(500,500);
          oldClip = g2.getClip();
          g2.clipRect( 0, 0, 500, 500);
          tableTagSicht.print(g2);
          g2.setClip(oldClip);
          g2.dispose();
          cb.restoreState();

        }
        catch (Exception e) {
          e.printStackTrace ();
          System.err.println (e.getMessage ());
        }

        document.close();

        sendToPrinter(fileName);

    }

private JScrollPane getJScrollPane() {
        // Created once. Sized to the screen minus 10 by 60 pixels, with both scroll bars always
        // visible, and holding cp at a preferred size of 1022 by 762.
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            jScrollPane.setBounds(new Rectangle(0, 0,  screenSize.width-10, screenSize.height-60));
            jScrollPane.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            jScrollPane.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        cp.setPreferredSize(new Dimension(1022, 762));
        cp.setLayout(null);

        jScrollPane.getViewport().add(cp, null);
        }
        return jScrollPane;
    }

}
