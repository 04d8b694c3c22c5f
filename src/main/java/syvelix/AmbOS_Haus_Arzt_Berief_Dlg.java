/*
 * Shows a dialog that lists one quarter's patients at one location for letters to their family
 * doctor, and prints those letters as a single PDF. A search checks the quarter text, then a
 * worker thread computes the quarter's last day, loads the patients into quartalHausArztBrfVector
 * and builds a table with a tick box in the first column of each row. The print button writes a
 * plain-text listing of every loaded patient and passes the ticked ones to printLatter.
 * printLatter lays out one page per patient, stores the quarter end date as that patient's letter
 * date and hands the file to sendToPrinter. A search must finish first, since printing and the
 * select-all box do nothing while the patient vector is null.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Patient_Haus_Arzt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * The fields session, table and therOS_TableSorter and the methods writeInFile, disposeZpt,
 * getSystemResourceAsByte and sendToPrinter used below are not declared in this class and come
 * from AmbOS_Dialog.
 */
public class AmbOS_Haus_Arzt_Berief_Dlg extends AmbOS_Dialog {
  private TherOS_JTextfield jTextFieldQuartal = new TherOS_JTextfield(128);
  private JLabel jLabel1 = new JLabel();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private TherOS_JButtonPDF jButtonDrucken = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Patients of the last search, in load order, and null until the first search finishes;
   * updateTable builds row j of its model from element j.
   */
  private Vector quartalHausArztBrfVector;
  /**
   * The unsorted model behind the current table. Printing reads the tick state from it by model
   * row, so sorting the view does not change which patient a tick belongs to.
   */
  private TherOS_TableModel tableModelHab;
  private TherOS_JCheckBox jCheckBoxAlle = new TherOS_JCheckBox();
  /**
   * Last day of the searched quarter. The search thread sets it before filling the patient vector,
   * and printLatter writes it onto each printed patient.
   */
  private Date quartalsEndDate = null;
  private JLabel jLabel2 = new JLabel();
  /**
   * Holds the location names the search can use; jbInit fills it.
   */
  private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();

  /**
   * Both constructors pass true as the third argument to super and build the UI through jbInit. A
   * failure there is only printed, so the dialog is still created, possibly incomplete.
   */
  public AmbOS_Haus_Arzt_Berief_Dlg(AmbOS_Dialog parent, String title) {
    super(parent, title, true);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Same set-up as the other constructor, for a main-frame parent.
   */
  public AmbOS_Haus_Arzt_Berief_Dlg(AmbOS_MainFrame parent, String title) {
    super(parent, title, true);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // ==================================================================
  // initialisierungs Methode
  // ==================================================================
  private void jbInit() throws Exception {
    // The content pane has a null layout, so each component sits at the absolute bounds set below
    // and does not move when the dialog is resized.
    this.setSize(new Dimension(1030, 650));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Patienten für Hausarztbriefe:");
    jTextFieldQuartal.setBounds(new Rectangle(155, 5, 140, 30));
    // Prefilled with the value of AmbOS_Utils.getPrevQuartal(). The search expects one quarter
    // digit followed by the year.
    jTextFieldQuartal.setText(AmbOS_Utils.getPrevQuartal());
    jLabel1.setText("Quartal (z.B. 12006):");
    jLabel1.setBounds(new Rectangle(10, 5, 145, 30));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSuchen.setText("Patienten suchen");
    jButtonSuchen.setBounds(new Rectangle(10, 560, 193, 34));
    jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonDrucken.setText("Briefeausgabe");
    jButtonDrucken.setBounds(new Rectangle(232, 560, 188, 34));
    jButtonDrucken.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDrucken.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDrucken_actionPerformed(e);
      }
    });
    // Pressing Enter in the quarter field runs the same search as the button.
    jTextFieldQuartal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(843, 560, 160, 34));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(10, 45, 1000, 475));
    jCheckBoxAlle.setText("Alle auswählen");
    jCheckBoxAlle.setBounds(new Rectangle(10, 525, 135, 20));
    jCheckBoxAlle.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxAlle.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxAlle_actionPerformed(e);
      }
    });
    cp.add(jComboBoxStandOrt, null);
    cp.add(jLabel2, null);
    cp.add(jCheckBoxAlle, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonDrucken, null);
    cp.add(jButtonSuchen, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldQuartal, null);

    // default selected für alle Felder
    jCheckBoxAlle.setSelected(true);

    jLabel2.setText("Mandant:");
    jLabel2.setBounds(new Rectangle(335, 5, 80, 30));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxStandOrt.setBounds(new Rectangle(420, 5, 290, 30));

    // alle Standorte (ohne "-Alle-") in die Auswahl
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    // Every location except the one named exactly "-Alle-" is offered, in the order
    // getStandOrteVec returns them.
    for (int i = 0; i < standOrteVec.size(); i++) {
      AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
      if (!standOrt.getStandort().equals("-Alle-"))
        jComboBoxStandOrt.addItem(standOrt.getStandort());
    }
  }

  // =============================================================================
  // JTable zeichnen
  // ==============================================================================
  private void updateTable(boolean checked) {

    // One row per loaded patient, in vector order: tick value, name, first name, doctor with
    // title, formatted last letter date and therapist.
    Vector rowData = new Vector();
    for (int i = 0; i < quartalHausArztBrfVector.size(); i++) {
      AmbOS_Patient klient = (AmbOS_Patient) quartalHausArztBrfVector
          .elementAt(i);
      // Doctor and therapist are fetched through session for each row, so every patient costs two
      // calls here.
      AmbOS_Patient_Haus_Arzt harzt = klient.getHausArzt(session);
      AmbOS_Dienstleister behandl = klient.getTherapeut(session);
      Vector colData = new Vector();
      // Column 0 holds a Boolean that printing compares with Boolean.TRUE. Every row gets the same
      // start value, so a rebuild discards ticks set by hand.
      colData.add(Boolean.valueOf(checked));
      colData.add(klient.getName());
      colData.add(klient.getVorname());
      colData.add(harzt.getNameMitTitle());  
      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(klient.getHausARZBeriefDatum()));
      colData.add(behandl.getNameVoname());
      rowData.add(colData);
    }// end of for

    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Hausarzt-Name");
    columnNames.add("Letz. Datum");
    columnNames.add("Behandler");

    // access the data in the vectors through TabelModel
    TherOS_TableModel tableModelPat = new TherOS_TableModel(rowData,
        columnNames);
    // Column 0 is set editable so the user can tick rows.
    tableModelPat.setEditableColumn(0);
    // Kept so printing can read the ticks from the model rather than from the sorted view.
    tableModelHab = tableModelPat;
    therOS_TableSorter = new TherOS_TableSorter(tableModelPat);
    table = new TherOS_Table(therOS_TableSorter, false);
    // no automatic column resizing
    table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    // fixed initial column width ,columnWidht for Klient Table
    javax.swing.table.TableColumn col = table.getColumnModel().getColumn(0);
    col.setPreferredWidth(25);
    col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(200);
    col = table.getColumnModel().getColumn(2);
    col.setPreferredWidth(200);
    col = table.getColumnModel().getColumn(3);
    col.setPreferredWidth(200);
    col = table.getColumnModel().getColumn(4);
    col.setPreferredWidth(100);
    col = table.getColumnModel().getColumn(5);
    col.setPreferredWidth(200);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    // The table starts sorted on column 1, the Name column. Sorting only reorders the view, not
    // the model rows.
    therOS_TableSorter.setSortingStatus(1, 1);
    // Adding to the viewport sets its view, so the new table replaces any earlier one.
    jScrollPane1.getViewport().add(table, null);
  }

  // =================================================================================
  // Suchen Button Action
  // ==================================================================================
  private void jButtonSuchen_actionPerformed(ActionEvent e) {
    // Read once on the event thread and captured as final, so the worker thread uses the text the
    // user confirmed even if the field changes later.
    final String quartalInput = jTextFieldQuartal.getText();
    // die Quartal-Eingabe überprüfen
    try {
      // This checks that the input is numeric and that a year follows the quarter digit. Splitting
      // it into quarter and year happens later in the worker thread.
      Integer.parseInt(quartalInput);
      // "12006" passes both checks. "1" fails because substring(1) is empty, and "x2006" fails the
      // first parse.
      Integer.parseInt(quartalInput.substring(1));
    } catch (Exception ex1) {
      JOptionPane.showMessageDialog(this,
          "Bitte Quartal (z.B. 12006) eingeben:", "Quartal-Fehler",
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    // ein Confirm Message Box
    int retVal = JOptionPane.showConfirmDialog(this,
        "Patienten für Hausarztbriefe für den Quartal:" + quartalInput + "!\n",
        "Patienten suchen", JOptionPane.YES_NO_OPTION);
    // Any answer other than Yes, including closing the box, cancels the search before anything
    // loads.
    if (retVal != JOptionPane.YES_OPTION)
      return;
    // The wait box is created before the thread starts, and the thread stops it once loading
    // returns.
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(
        this, "Die Daten werden geladen!");
    final Thread datenEinlesen = new Thread() {
      public void run() {
        int quartal = 0;
        int year = 0;
        // The first character is the quarter and the rest is the year: "32007" gives quarter 3,
        // year 2007.
        quartal = Integer.parseInt(quartalInput.substring(0, 1));
        year = Integer.parseInt(quartalInput.substring(1));
        Calendar currentDate = Calendar.getInstance();
        // set the day on first day
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        // The day was set to 1 before the year and month change, so moving from, say, the 31st
        // into a 30-day month cannot roll over into the following month.
        currentDate.set(Calendar.YEAR, year);
        // Sets the quarter's first month, counted from 0: January, April, July or October.
        if (quartal == 1)
          currentDate.set(Calendar.MONTH, 0);
        else if (quartal == 2)
          currentDate.set(Calendar.MONTH, 3);
        else if (quartal == 3)
          currentDate.set(Calendar.MONTH, 6);
        else if (quartal == 4)
          currentDate.set(Calendar.MONTH, 9);
        // Two months on is the quarter's last month, and its real length gives the last day. Trace
        // for "12006": January 2006, plus two months is March, 31 days, so 31 March 2006. Quarter
        // 2 gives 30 June.
        currentDate.add(Calendar.MONTH, 2);
        int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
        // Stored in the shared field before the patient vector is set, so any later print already
        // has the matching date.
        quartalsEndDate = currentDate.getTime();
        // hole alle Patienten des Quartals
        String standOrt = (String) jComboBoxStandOrt.getSelectedItem();
        // The location is read from the combo box when the thread runs, and the loaded vector
        // replaces the earlier result.
        quartalHausArztBrfVector = AmbOS_Utils.getQuartalsPatForHAB(
            quartalInput, session, standOrt);
        // The wait box closes before the rebuild. The rebuild ticks every row, whatever the
        // select-all box shows.
        waitMessageBox.stop();
        // update the tabelle
        updateTable(true);
      }
    };
    // The handler returns at once; loading happens on this thread.
    datenEinlesen.start();
  }

  // =================================================================================
  // Drucken Button Action
  // ==================================================================================
  private void jButtonDrucken_actionPerformed(ActionEvent e) {
    // Nothing to list or print until a search has loaded patients.
    if (quartalHausArztBrfVector == null)
      return;
    // Arztbriefe erstellen
    // debug
    FileOutputStream testOutPoutStream = null;
    DataOutputStream testOutPutDatei = null;
    // The listing file is deleted and then opened in append mode, so each print starts from an
    // empty file. If opening fails, the error is printed only when ISDEBUG is set.
    File file = new File(AmbOS_Session.patDatenVerzeichnis
        + "QuartalsPatienten.txt");
    file.delete();
    try {
      testOutPoutStream = new FileOutputStream(AmbOS_Session.patDatenVerzeichnis
          + "QuartalsPatienten.txt", true);
      testOutPutDatei = new DataOutputStream(testOutPoutStream);
    } catch (Exception exMy) {
      if (AmbOS_Session.ISDEBUG)
        System.out.println(exMy.getMessage());
    }
    String patName = "";
    String patVornameName = "";
    Vector patHausArtztVec = new Vector();
    // Every loaded patient is listed; the ticked ones are passed on to printLatter in load order.
    for (int j = 0; j < quartalHausArztBrfVector.size(); j++) {
      AmbOS_Patient klient = (AmbOS_Patient) quartalHausArztBrfVector
          .elementAt(j);
      // For each patient the listing holds the name, the doctor's name and address, every main
      // diagnosis text, a separator and two blank lines. The letter itself keeps at most two
      // diagnoses.
      writeInFile(testOutPutDatei, "Patient: " + klient.getNameVorname());

      AmbOS_Patient_Haus_Arzt hausArzt = klient.getHausArzt(session);
      writeInFile(testOutPutDatei, "Haus-Arzt:");
      writeInFile(testOutPutDatei, hausArzt.getNameMitTitle());
      writeInFile(testOutPutDatei, hausArzt.getAnschrift_strasse());
      writeInFile(testOutPutDatei, hausArzt.getAnschrift_plz() + " "
          + hausArzt.getAnschrift_stadt());
      writeInFile(testOutPutDatei, "Diagnosen:");
      Vector diagnoseVev = klient.getHauptDiagnosenVec(session);
      for (int k = 0; k < diagnoseVev.size(); k++) {
        AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVev
            .elementAt(k);
        writeInFile(testOutPutDatei, diagnoseObjekt.getIcdText(session));
      }
      writeInFile(testOutPutDatei, "=====================================");
      writeInFile(testOutPutDatei, "");
      writeInFile(testOutPutDatei, "");
      // Model row j matches vector element j because updateTable built the rows in vector order.
      // Only a cell equal to Boolean.TRUE counts as ticked.
      if (tableModelHab != null && Boolean.TRUE.equals(tableModelHab.getValueAt(j, 0)))
        patHausArtztVec.add(klient);

    }// end of for

    try {
      // Both streams are closed, and errors while closing are ignored.
      testOutPutDatei.close();
      testOutPoutStream.close();
    } catch (Exception e1) {
    }

    // Arztbriefe
    printLatter(patHausArtztVec);
    // The rebuild shows the letter dates just set on these same patient objects, and it ticks
    // every row again.
    updateTable(true);
  }

  // =================================================================================
  // Close Button Action
  // ==================================================================================
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  // ===========================================================================================
  // Drucken
  // =============================================================================================
  private void printLatter(Vector patientVec) {
    // das 1. Objekt aus der Tabelle Brief ist das Brief Format für Hausartzt
    // Briefe
    final String sqlTeil = "*";
    // Only rows named HAUSARZTBRIEF qualify. Ordering by ID makes element 0 the one with the
    // lowest ID.
    final String sqlWhere = "B_NAME='HAUSARZTBRIEF'";
    final String sqlOrder = "order by ID";
    final AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_BRIEF_FORMAT",
        sqlTeil, sqlWhere, sqlOrder);
    // get the data in aVector
    Vector objektVector = myDataSource.getObjectArray();
    // Without a format nothing is written: no PDF file is opened and no date is saved.
    if (objektVector.size() == 0) {
      JOptionPane.showMessageDialog(this,
          "Es wurde kein Hausarztbreif-Format definiert.",
          "Hausarztbreif-Format", JOptionPane.ERROR_MESSAGE);
      return;
    }
    AmbOS_Brief_Format objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);
    // Hier wird der Dateiname mit dem Pfad definiert.
    final String fileName = AmbOS_Session.patDatenVerzeichnis + "Hausartzt_Beriefe.pdf";
    // ein Dokument wird im A4 Hochformat geöffnet
    Document document = new Document(PageSize.A4, 55, 50, 15, 10);
    // Hier wird eine Schriftart erzeugt
    com.lowagie.text.Font font18 = FontFactory.getFont("Arial", 17, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font15 = FontFactory.getFont("Arial", 13, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font13 = FontFactory.getFont("Arial", 12, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font12 = FontFactory.getFont("Arial", 11, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font11 = FontFactory.getFont("Arial", 10, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font10 = FontFactory.getFont("Arial", 9, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font8 = FontFactory.getFont("Arial", 7, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font font7 = FontFactory.getFont("Arial", 6, com.lowagie.text.Font.NORMAL);
    com.lowagie.text.Font fontFett12 = FontFactory.getFont("Times-Roman", 12,
        com.lowagie.text.Font.BOLDITALIC);

    // Any exception ends the whole run: the document is closed and nothing goes to the
    // printer. Patients handled before the failure keep their saved date.
    FileOutputStream pdfOut = null;
    try {
      // Instanz des Schreibhelfers wir geschaffen.
      // Der PdfWriter schreibt in das document
      // und in den FileOutputStream.
      pdfOut = new FileOutputStream(fileName);
      // The writer links the document to the stream. The file name is the same on every run, and
      // opening the stream without append replaces the previous PDF.
      PdfWriter.getInstance(document, pdfOut);
      // Metadaten werden hinzugefügt
      document.addAuthor("Ambos");
      document.addSubject("Artztberief");
      // document muss geöffnet werden.
      document.open();
      // ==============================================================
      // alle Arztbriefe für alle Patienten
      // ==============================================================
      for (int m = 0; m < patientVec.size(); m++) {
        // der Patient
        AmbOS_Patient patient = (AmbOS_Patient) patientVec.elementAt(m);
        new AmbOS_Message(this, "Patient (" + patient.getNameVorname() + ")",
            1000L);
        // neue Seite
        document.newPage();

        // der Hausarzt
        AmbOS_Patient_Haus_Arzt hausArzt = patient.getHausArzt(session);
        String diagnose = "";
        // Collects at most two distinct main diagnosis texts, in stored order. Trace: texts A, A,
        // B, C give A and B, and the loop stops as soon as B is added.
        Vector iCDdiagnoseVec = new Vector();
        Vector diagnoseVec = patient.getHauptDiagnosenVec(session);
        for (int i = 0; i < diagnoseVec.size(); i++) {
          AmbOS_Patient_Diagnose diagnoseObjekt = (AmbOS_Patient_Diagnose) diagnoseVec
              .elementAt(i);
          diagnose = diagnoseObjekt.getIcdText(session);
          // das gleiche ICD-Text nicht nehmen
          if (!iCDdiagnoseVec.contains(diagnose))
            iCDdiagnoseVec.add(diagnose);
          if (iCDdiagnoseVec.size() == 2)
            break;
        }// end of for

        // ==============================================================
        // Tabelle für Briefkopf 2 spaltig
        // ==============================================================
        Table headertable = new Table(2);
        // Two columns weighted 55 to 50 across the full width.
        int headerwidths[] = { 55, 50 }; // percentage
        headertable.setWidths(headerwidths);
        headertable.setWidth(100); // percentage

        // First cell: twelve small blank lines push the format's header text and the doctor's
        // address down, and five more follow below them.
        Cell cell = new Cell();
        Paragraph p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase(objekt.getHeader(), font7));
        cell.add(p);
        p = new Paragraph(new Phrase("Herrn/Frau", font12));
        cell.add(p);
        p = new Paragraph(new Phrase(hausArzt.getNameMitTitle(), font12));
        cell.add(p);
        p = new Paragraph(new Phrase(hausArzt.getAnschrift_strasse(), font12));
        cell.add(p);
        p = new Paragraph(new Phrase(hausArzt.getAnschrift_plz() + " "
            + hausArzt.getAnschrift_stadt(), font12));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        p = new Paragraph(new Phrase("\n", font7));
        cell.add(p);
        cell.setBorderWidth(0.0f);
        headertable.addCell(cell);
        // Logo, falls vorhanden
        if (session.getBFlogoFileInputStream() != null) {
          try {
            java.awt.Image logoImg = javax.imageio.ImageIO.read(session
                .getBFlogoFileInputStream());
            // ein image erzeugen
            com.lowagie.text.Image briefkopf_Logoimage1 = com.lowagie.text.Image
                .getInstance(logoImg, null, false);
            // +++++++++++++++++++ mit Logo +++++++++++++++++++
            cell = new Cell();
            briefkopf_Logoimage1.setBorder(com.lowagie.text.Image.NO_BORDER);
            cell.add(briefkopf_Logoimage1);
            cell.setBorderWidth(0.0f);
            headertable.addCell(cell);
          } catch (Exception ex) {
            // +++++++++++++++++++ Kein Logo +++++++++++++++++++
            cell = new Cell(new Phrase("Kein logo vorhanden", font12));
            headertable.addCell(cell);
          }
        }
        // leere Zelle
        cell = new Cell(new Phrase("", font12));
        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cell.setBorderWidth(0.0f);
        headertable.addCell(cell);
        cell = new Cell();
        // Today's date with the month name, pushed right by leading spaces. So the letter shows
        // the print day, while the saved date is the quarter end.
        p = new Paragraph(new Phrase(
            "                                     "
                + TherOS_Format.dateTostringWithMonthName(new Date()), font12));
        cell.add(p);
        cell.setBorderWidth(0.0f);
        headertable.addCell(cell);
        headertable.setBorderWidth(0.0f);
        document.add(headertable);
        // ende vom Briefkopf
        // ==============================================================
        // hier wird der Artztbrief geschrieben
        // ==============================================================
        p = new Paragraph(new Phrase("\n", font10));
        document.add(p);
        p = new Paragraph(new Phrase("\n", font10));
        document.add(p);
        p = new Paragraph(new Phrase("\n", font10));
        p = new Paragraph(new Phrase(
            "Bericht an den Hausarzt gemäß Allgemeine Bestimmungen EBM",
            fontFett12));
        document.add(p);
        String anrede = "";
        // Salutation: none when istKiJuPatient is true; otherwise "Frau " for sex W, "Herrn " for
        // M and nothing for any other value. The same word is reused in the body sentence below.
        if (!patient.istKiJuPatient()){
           if (patient.getSex().equals("W"))
              anrede = "Frau ";
           else if (patient.getSex().equals("M"))
                   anrede = "Herrn ";
        }   
        // Uses getOriginalName, while the table shows getName.
        p = new Paragraph(new Phrase("betr. " + anrede
            + patient.getVorname() + " " + patient.getOriginalName() + ", geb. "
            + TherOS_Format.dateTostringToDDMMYYYYToShow(patient.getGeburts_datum()), fontFett12));
        document.add(p);
        p = new Paragraph(new Phrase("\n", font12));
        document.add(p);
        p = new Paragraph(new Phrase("\n", font12));
        document.add(p);
        p = new Paragraph(new Phrase(
            "Sehr geehrte Frau Kollegin, sehr geehrter Herr Kollege,",
            font12));
        document.add(p);
        p = new Paragraph(new Phrase("\n", font10));
        document.add(p);
        p = new Paragraph(new Phrase(
            "wir berichten über den o.a. Behandlungsfall.", font12));
        document.add(p);
        p = new Paragraph(new Phrase(anrede + patient.getVorname()
            + " " + patient.getOriginalName() +
            " befand sich im zurückliegenden Quartal in unserer " +
            "ambulanten psychotherapeutischen Behandlung.", font12));
        document.add(p);

        // die Diagnosen
        if (iCDdiagnoseVec.size() > 0) {
          if (iCDdiagnoseVec.size() > 1)
            p = new Paragraph(new Phrase("Diagnosen:", font12));
          else
            p = new Paragraph(new Phrase("Diagnose:", font12));
          document.add(p);
          for (int i = 0; i < iCDdiagnoseVec.size(); i++) {
            String diag = (String) iCDdiagnoseVec.elementAt(i);
            p = new Paragraph(new Phrase(diag, font10));
            document.add(p);
          }
        }// end of if diagnose
        
        // wenn das Institut ZPT ist dann gehen wir weiter
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
			// ==============================================================
			// Therapie und Fallabschlussbericht
			// ==============================================================
			// eine Tabelle 2 spaltig
			Table behandltable = new Table(2);
			// diese Breite werden in percentage angegeben
			// d.h. die erste Spalte wird 5% und zweite wird
			// 95%
			int headerwidths1[] = { 5, 95 }; // percentage
			// Weights 5 and 95 give a narrow bullet column and a wide text column. This block is
			// added only when the institute name, upper-cased, starts with ZPT.
			behandltable.setWidths(headerwidths1);
			behandltable.setWidth(100); // percentage
			// jetzt ein image beistellen
			com.lowagie.text.Image image = com.lowagie.text.Image
					.getInstance(getSystemResourceAsByte("Aufzaehlung.jpg"));
			image.scalePercent(40);
			// Adds all four status lines, each after the bullet image scaled to 40%. The code
			// selects none of them, so each letter lists all four.
			for (int bi = 0; bi < 4; bi++) {
				cell = new Cell();
				cell.add(image);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setVerticalAlignment(Cell.ALIGN_BOTTOM);
				cell.setBorderWidth(0.0f);
				behandltable.addCell(cell);
				if (bi == 0)
					p = new Paragraph(new Phrase(
							"Die Behandlung befindet sich im Stadium der Probatorik.",
							font12));
				else if (bi == 1)
					p = new Paragraph(new Phrase(
							"Die Behandlung dauert zurzeit noch an.", font12));
				else if (bi == 2)
					p = new Paragraph(new Phrase(
							"Die Behandlung wurde vorzeitig beendet.", font12));
				else if (bi == 3)
					p = new Paragraph(
							new Phrase("Die Behandlung wurde erfolgreich abgeschlossen.", font12));
				cell = new Cell();
				cell.add(p);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setBorderWidth(0.0f);
				behandltable.addCell(cell);
			}
			behandltable.setBorderWidth(0.0f);
			document.add(behandltable);
		}// end of if ZPT
        // ==============================================================
        // Gruß und tschüß
        // ==============================================================
        p = new Paragraph(new Phrase("\n", font10));
        document.add(p);
        p = new Paragraph(new Phrase("\n", font10));
        document.add(p);
        p = new Paragraph(new Phrase("Mit freundlichen Grüßen", font12));
        document.add(p);
        // Unterschrift als Bild, falls vorhanden
        if (session.getUnterschriftFileInputStream() != null) {
          // The signature image is printed at 75%; without a signature stream, two blank lines
          // stand in its place. Unlike the logo, a failure reading it is not caught here and ends
          // the whole run.
          java.awt.Image unterschriftImg = javax.imageio.ImageIO.read(session
              .getUnterschriftFileInputStream());
          com.lowagie.text.Image unterschriftImage = com.lowagie.text.Image
              .getInstance(unterschriftImg, null, false);
          unterschriftImage.scalePercent(75);
          document.add(unterschriftImage);
        } else {
          // ohne unterschrift
          p = new Paragraph(new Phrase("\n", font10));
          document.add(p);
          p = new Paragraph(new Phrase("\n", font10));
          document.add(p);
        }
        // The footer text and the two small footer lines come from the same letter format row as
        // the header.
        p = new Paragraph(new Phrase(objekt.getFoot(), font10));
        document.add(p);
        p = new Paragraph(new Phrase(objekt.getFZeile11(), font8));
        document.add(p);
        p = new Paragraph(new Phrase(objekt.getFZeile12(), font8));
        document.add(p);
        // Datum des Hausarztbriefs beim Patienten speichern
        patient.setHausARZBeriefDatum(quartalsEndDate);
        patient.speicherHausARZDatum(session);
      }// end of for Alle patienten
      // The document is closed before sendToPrinter, so the file is complete when it is handed on.
      document.close();
      // drucken mit dem standart programm
      sendToPrinter(fileName);

    } catch (Exception e1) {
      // Errors are printed and shown to the user.
      e1.printStackTrace();
      // The message includes the exception text.
      JOptionPane.showMessageDialog(this,
          "Die Hausarztbriefe konnten nicht erstellt werden:\n" + e1.getMessage(),
          "Hausarztbriefe", JOptionPane.ERROR_MESSAGE);
    } finally {
      try {
        // Closing again here covers the error path. After a normal close isOpen is false, so the
        // document is not closed twice.
        if (document.isOpen())
          document.close();
      } catch (Exception e2) {
      }
      try {
        // Closes the file stream on every path, including a failure before the document was
        // opened.
        if (pdfOut != null)
          pdfOut.close();
      } catch (Exception e2) {
      }
    }

  }

  /**
   * Toggling the box rebuilds the whole table, so the box's state replaces any ticks set row by
   * row.
   */
  private void jCheckBoxAlle_actionPerformed(ActionEvent e) {
    // die Tabelle wird upgedated
    if (table != null)
      jScrollPane1.getViewport().remove(table);
    // Rebuilds the table so every row takes the checkbox state. Before the first search there is
    // nothing to rebuild.
    if (quartalHausArztBrfVector != null)
      updateTable(jCheckBoxAlle.isSelected());
  }

}
