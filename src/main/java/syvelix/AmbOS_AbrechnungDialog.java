/*
 * Lets the user pick billing types with checkboxes and a date range, lists the matching patients,
 * and from that list opens invoice creation or prints PDFs. suchen is the centre: it takes patient
 * numbers that have sessions in the range from SITZUNGEN, then loads KLIENT rows whose ABBRUCH
 * code matches a checked box. It keeps only patients in both sets with at least one billable
 * session. It fills patientenVector, toLeistungPrint and a fresh table, and those fields drive
 * every later action. The click handler sets selectedPatient for createAbrecnung, and both print
 * actions work from the last search, so until a search runs they do nothing or print nothing.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AmbOS_AbrechnungDialog extends AmbOS_Dialog {
  private TherOS_JPanel jPanel1 = new TherOS_JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private TherOS_JCheckBox jCheckBoxAusb = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxForsch = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxBeih = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxPrivat = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxSelbst = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxErstat = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxUnfall = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxSonst = new TherOS_JCheckBox();
  private TherOS_JTextfieldDatum jTextFieldVon = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldBis = new TherOS_JTextfieldDatum();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private TherOS_JButtonBack jButtonschliessen = new TherOS_JButtonBack();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Every KLIENT row matching the checkbox filter at the last search, before the date filter is
   * applied; the click handler searches it to turn a table row back into a patient object.
   */
  private Vector patientenVector;
  /**
   * Replaced by a new table on every search and null before the first one, which is why the list
   * PDF action checks it.
   */
  private TherOS_Table table;
  /**
   * Set only by a table click and never cleared, so createAbrecnung acts on the last clicked
   * patient even after a new search; while it is null nothing happens.
   */
  private AmbOS_Patient selectedPatient;
  /**
   * The order of the headers is relied on elsewhere: column 0 must hold the Long patient number
   * for the click handler, and columns 1 and 2 hold name and first name for the list PDF.
   */
  private Vector columnNamesV;
  private JButton jButtonPrint = new JButton();
  /**
   * The patients shown in the table at the last search, in query order; createAndPrintLeistungen
   * prints exactly these.
   */
  private Vector toLeistungPrint = new Vector();
  private TherOS_JButtonSuchen jButtonAbrechnung = new TherOS_JButtonSuchen();
  private TherOS_JButtonPDF jButtonListeDrucken = new TherOS_JButtonPDF();
  private TherOS_JButtonErstellen jButtonAbrecErstellen = new TherOS_JButtonErstellen();
  //Construct the dialog
  public AmbOS_AbrechnungDialog(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    try  {
      // An exception during setup is only printed, so the dialog may open half built.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    setSize(new Dimension(840, 709));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With no layout manager, each component placed directly on the content pane needs the
    // setBounds call it gets below.
    cp.setLayout(null);
    setContentPane(cp);
    setTitle("Abrechnung");
    jPanel1.setBounds(new Rectangle(35, 25, 760, 140));
    jPanel1.setBorder(BorderFactory.createLineBorder(Color.gray,1));
    jPanel1.setLayout(xYLayout1);
    jCheckBoxAusb.setText("Ausbildung");
    jCheckBoxAusb.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxForsch.setText("Forschung");
    jCheckBoxForsch.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxBeih.setText("Beihilfe");
    jCheckBoxBeih.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxPrivat.setText("Privat");
    jCheckBoxPrivat.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxSelbst.setText("Selbstzahler");
    jCheckBoxSelbst.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxErstat.setText("Erstattung");
    jCheckBoxErstat.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxUnfall.setText("Unfallversicherte");
    jCheckBoxUnfall.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxSonst.setText("Sonstige");
    jCheckBoxSonst.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldVon.setBounds(new Rectangle(145, 185, 130, 35));
    jTextFieldVon.setFont(new java.awt.Font("Dialog", 0, 14));
    jTextFieldBis.setBounds(new Rectangle(315, 185, 130, 35));
    jTextFieldBis.setFont(new java.awt.Font("Dialog", 0, 14));
    // The default range is fixed text in day.month.year form; suchen puts these strings into the
    // SQL comparison exactly as they appear in the fields.
    jTextFieldVon.setText("01.01.2008");
    jTextFieldBis.setText("30.09.2009");

    jLabel1.setText("Zeitraum von:");
    jLabel1.setBounds(new Rectangle(35, 185, 105, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel2.setText("bis:");
    jLabel2.setBounds(new Rectangle(280, 185, 35, 35));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSuchen.setText("Suchen");
    jButtonSuchen.setBounds(new Rectangle(458, 185, 147, 35));
    jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButtonSuchen_actionPerformed(e);
        }
    });
    ButtonGroup group = new ButtonGroup();
    jButtonschliessen.setText("Zurück");
    jButtonschliessen.setBounds(new Rectangle(675, 625, 120, 35));
    jButtonschliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonschliessen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButtonSchlissen_actionPerformed(e);
        }
    });
    jScrollPane1.setBounds(new Rectangle(35, 245, 760, 365));
    jButtonPrint.setText("Leistungen drucken");
    jButtonPrint.setBounds(new Rectangle(620, 185, 175, 35));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonPrint_actionPerformed(e);
        }
    });
    jButtonAbrechnung.setText("Gesp. Rechnungen");
    jButtonAbrechnung.setBounds(new Rectangle(438, 625, 215, 35));
    jButtonAbrechnung.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonAbrechnung.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButtonGespAbrechung_actionPerformed(e);
        }
    });
    jButtonListeDrucken.setText("PDF-Ausgabe");
    jButtonListeDrucken.setBounds(new Rectangle(247, 625, 170, 35));
    jButtonListeDrucken.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonListeDrucken.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButtonListeDrucken_actionPerformed(e);
        }
    });
    jButtonAbrecErstellen.setText("Rechnung erstellen");
    jButtonAbrecErstellen.setBounds(new Rectangle(35, 625, 190, 35));
    jButtonAbrecErstellen.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonAbrecErstellen.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButtonAbrecErstellen_actionPerformed(e);
        }
    });
    // The panel uses XYLayout, so these constraints are relative to the panel and set out the
    // eight checkboxes in two rows of four.
    jPanel1.add(jCheckBoxSonst, new XYConstraints(580, 55, 155, 30));
    jPanel1.add(jCheckBoxUnfall, new XYConstraints(580, 10, 155, 30));
    jPanel1.add(jCheckBoxErstat, new XYConstraints(405, 55, 155, 30));
    jPanel1.add(jCheckBoxSelbst, new XYConstraints(405, 10, 155, 30));
    jPanel1.add(jCheckBoxPrivat, new XYConstraints(200, 55, 155, 30));
    jPanel1.add(jCheckBoxBeih, new XYConstraints(200, 15, 155, 30));
    jPanel1.add(jCheckBoxForsch, new XYConstraints(30, 55, 155, 30));
    jPanel1.add(jCheckBoxAusb, new XYConstraints(30, 10, 155, 30));
    cp.add(jButtonAbrecErstellen, null);
    cp.add(jButtonListeDrucken, null);
    cp.add(jButtonAbrechnung, null);
    cp.add(jButtonPrint, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonschliessen, null);
    cp.add(jButtonSuchen, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldBis, null);
    cp.add(jTextFieldVon, null);
    cp.add(jPanel1, null);
    // Must run after the components are built, because it sets up the column headers that suchen
    // needs for every table it builds.
    init();
  }//end jbInit
  void init() {
    columnNamesV = new Vector();
    columnNamesV.add("Pat.Nr.");
    columnNamesV.add("Name");
    columnNamesV.add("Vorname");
    columnNamesV.add("Abrechnung");
    columnNamesV.add("Rech.erstellt");
  }
  private void jButtonSuchen_actionPerformed(ActionEvent e) {
    suchen();
  }
  void suchen() {
    Vector patNoVector = new Vector();
    //zuerst filter for patient_nr nach Zeitraum bestimmen

    if (!jTextFieldVon.getText().equals("") && !jTextFieldBis.getText().equals("")
                        ){
      // Hochkommas verdoppeln, damit die Eingabe das SQL nicht verändert
      String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE " +
            "SITZUNGS_DATUM>='" + jTextFieldVon.getText().replace("'", "''") + "' AND SITZUNGS_DATUM<='" +
      jTextFieldBis.getText().replace("'", "''") + "'" ;

      // The date bounds are compared as text inside the database query, so the fields need a
      // format the database accepts. If either field is empty this query is skipped and
      // patNoVector stays empty; the contains check below then rejects every patient and the table
      // comes out empty.
      ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);

      if (rs!= null) {
        try {
          while (rs.next()) {
            // The number is wrapped as a Long and not an Integer because contains uses equals
            // against getKlient_nrLong, and an Integer never equals a Long with the same value.
            patNoVector.add(new Long(rs.getInt(1)));
          }
        }
        catch (SQLException sqle) {
          // On a database error the search stops here, and the earlier table and toLeistungPrint
          // stay as they were.
          if (AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
          JOptionPane.showMessageDialog(this, sqle.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
    }

    String sqlCmd = "";
    // Each checked box adds one ABBRUCH condition and the conditions are joined with OR. For
    // example, Ausbildung plus Privat gives "ABBRUCH='A' OR ABBRUCH='P'".
    String verknuepfung = " OR ";

    // für ausbildung
    if (jCheckBoxAusb.isSelected())  {
      sqlCmd += "ABBRUCH='A'";
    }

    if (jCheckBoxForsch.isSelected())  {
      // The empty branch lets the first selected condition go in without a leading OR; every later
      // condition is preceded by one.
      if (sqlCmd.equals("")) {
      }
      else {
        sqlCmd += verknuepfung;
      }
      sqlCmd += "ABBRUCH='F'";
    }

    if (jCheckBoxBeih.isSelected())  {
      if (sqlCmd.equals("")) {
      }
      else {
        sqlCmd += verknuepfung;
      }
      sqlCmd += "ABBRUCH='B'";
    }

    if (jCheckBoxPrivat.isSelected())  {
      if (sqlCmd.equals("")) {
      }
      else {
        sqlCmd += verknuepfung;
      }
      sqlCmd += "ABBRUCH='P'";
    }

    if (jCheckBoxSelbst.isSelected())  {
      if (sqlCmd.equals("")) {
      }
      else {
        sqlCmd += verknuepfung;
      }
      sqlCmd += "ABBRUCH='S'";
    }

    if (jCheckBoxErstat.isSelected())  {
      if (sqlCmd.equals("")) {
      }
      else {
        sqlCmd += verknuepfung;
      }
      sqlCmd += "ABBRUCH='E'";
    }

    if (jCheckBoxUnfall.isSelected())  {
      if (sqlCmd.equals("")) {
      }
      else {
        sqlCmd += verknuepfung;
      }
      sqlCmd += "ABBRUCH='U'";
    }

    if (jCheckBoxSonst.isSelected())  {
      if (sqlCmd.equals("")) {
      }
      else {
        sqlCmd += verknuepfung;
      }
      sqlCmd += "ABBRUCH='N'";
    }

    // Loads whole KLIENT rows sorted by name and then first name, and this order becomes the first
    // row order of the table and of toLeistungPrint.
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd, "order by name,vorname");
    myDataSource.setFetchSize(100000); //neu setzten

    patientenVector = (Vector)myDataSource.getObjectArray();

    //table erstellen
    Boolean isRechung = false;
    int anzahl = 0;

    if (patientenVector != null) {
      Vector rowData = new Vector();
      // Cleared only when the patient query returned a list, so a null result leaves the previous
      // print list in place.
      toLeistungPrint.clear();
      for (int i=0; i < patientenVector.size(); i++) {
        AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
        // Sessions are fetched for every loaded patient with the current field texts, even for
        // patients the patient-number check then throws away.
        Vector tmpVector = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, jTextFieldVon.getText(),jTextFieldBis.getText());
        // Both conditions are needed: the patient had a session row in the range, and this method
        // also returns at least one session for billing.
        if (patNoVector.contains(klient.getKlient_nrLong()) && tmpVector.size()>0   ) {
          // Decides the "Rech.erstellt" flag for the same date range that was searched.
          isRechung = klient.isRechnungErstellt(session, jTextFieldVon.getText(),jTextFieldBis.getText());
          
          toLeistungPrint.add(klient);

          Vector colData = new Vector();
          colData.add(klient.getKlient_nrLong());
          colData.add(klient.getName());
          colData.add(klient.getVorname());
          colData.add(klient.getAbrechungart());
          colData.add(isRechung);
          rowData.add(colData);
          anzahl ++;
        } //end if
      } //end for

      // A new model, sorter and table are built on every search. The sorter is kept in the
      // inherited therOS_TableSorter field, where the list PDF reads rows through it.
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
      therOS_TableSorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(therOS_TableSorter, false);
      // Linking the sorter to the header lets a click on a column header re-sort the rows.
      therOS_TableSorter.setTableHeader(table.getTableHeader());
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Putting the new table into the viewport replaces the table from the earlier search.
      jScrollPane1.getViewport().add(table, null);
      // Warns when the number of listed patients exceeds the fetch size set above, which is
      // 100000.
      if (anzahl > myDataSource.getFetchSize()) {
         JOptionPane.showMessageDialog(this, "Es sind mehr als " + (myDataSource.getFetchSize()) +
             " Einträge gefunden worden,\n bitte definieren Sie die Anfrage genauer!", "Info", JOptionPane.INFORMATION_MESSAGE);
      }

      // The listener goes on the new table, because the table it replaced is discarded.
      table.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
              table_mouseClicked(e);
          }
      });
    } //end if

  } //end function

  /**
   * Maps the selected row to a patient object, and on a double-click goes on to create an invoice.
   */
  private void table_mouseClicked(MouseEvent e) {
    if (patientenVector != null) {
      int selectRowNo = -1;
      if (table != null) {
        if (table.getSelectedRow() != -1) {
          selectRowNo = table.getSelectedRow();
          // The patient number is read from column 0 through the table's model, which is the
          // sorter the table was built with, and then matched by value against patientenVector.
          Long pNummer = (Long)table.getModel().getValueAt(selectRowNo,0);
          //suche nach Klient
          for (int i=0; i < patientenVector.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
            if (klient.getKlient_nrLong().longValue() == pNummer.longValue()) {
              selectedPatient = klient;
              break;
            }
          } //end for
        } //end if
      }
      
      // A single click only selects. A double-click also opens invoice creation, using whatever
      // selectedPatient holds, which is the previous patient if no row is selected.
      int noOfClick = e.getClickCount();
      if (noOfClick == 2) { //abrechnungen generieren
         createAbrecnung();
      } //end if noOfClick
      
    }
  }

  /**
   * Looks up the patient's existing rows in ZPT_RECHNUNG. If there are any, the user must confirm
   * before a new invoice dialog opens; otherwise it opens at once.
   */
  void createAbrecnung() {
    if (selectedPatient != null) {
      String sqlWhere = "KLIENT_NR="+selectedPatient.getPatient_nr();
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", sqlWhere, "");
      Vector rechnungenVec = ds.getObjectArray();
      
      if (rechnungenVec.size() > 0 ){ // es gibt bereits Rechnungen für diesen Patient
        int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie neu Rechnung erstellen?\n Wenn Sie eine alte Rechnung bearbeiten möchten\n gehen Sie über Menüpunkt \"Rechnungen suchen\" fort!",
                   "Rechnung erstellen", JOptionPane.YES_NO_OPTION);
        if (retVal == JOptionPane.YES_OPTION) {
          // The invoice dialog receives the current date field texts, not the range of the last
          // search, and null as its last argument.
          AmbOS_Dialog rechnungAusd = new AmbOS_CreateAbrechnung(this,"", true, jTextFieldVon.getText(),jTextFieldBis.getText(), selectedPatient, null);
          Dimension screenSize =
              Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = rechnungAusd.getSize();
          // The dialog size is clamped to the screen before centring. For example, an 840x709
          // dialog on a 1280x1024 screen is placed at ((1280-840)/2, (1024-709)/2) = (220, 157).
          if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
          }
          if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
          }
          rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2,
                               (screenSize.height - dialogSize.height) / 2);
          rechnungAusd.visible(true);
        }
      }
      else {
        // Same dialog and same centring as the confirmed branch, reached when the patient has no
        // invoices yet.
        AmbOS_Dialog rechnungAusd = new AmbOS_CreateAbrechnung(this,"", true, jTextFieldVon.getText(),jTextFieldBis.getText(), selectedPatient, null);
        Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = rechnungAusd.getSize();
        if (dialogSize.height > screenSize.height) {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
          dialogSize.width = screenSize.width;
        }
        rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2,
                             (screenSize.height - dialogSize.height) / 2);
        rechnungAusd.visible(true);
      }
    }
  }


  private void jButtonSchlissen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

  private void jButtonPrint_actionPerformed(ActionEvent e) {
    createAndPrintLeistungen();
  }

   /**
    * Writes every patient of the last search to patient_leistungen.pdf with header lines and one
    * line per billable session, then sends the file to the printer.
    */
   void createAndPrintLeistungen() {
     boolean leistungenFlag = false;
    Document document = new Document(PageSize.A4,  20, 20, 20, 20);
    getSession();
    String fileName = AmbOS_Session.patDatenVerzeichnis + "patient_leistungen.pdf";

    File tmpFile = new File(fileName);
    boolean exists = tmpFile.exists();
    // The old file is deleted before the empty-list check, so an empty search still removes the
    // previous PDF without printing anything.
    if (exists) tmpFile.delete();

    if (toLeistungPrint.size() == 0) {
      return;
    }
    try {
      PdfWriter.getInstance(document,
                                         new FileOutputStream(fileName));
      document.addAuthor("Zpt");
      document.addSubject("Leistungen");

      document.open();
      com.lowagie.text.Font font = FontFactory.getFont("Helvetica", 10, com.lowagie.text.Font.NORMAL);

      Paragraph p;
      String thName = "";
      for(int i=0; i < toLeistungPrint.size(); i++) {
        AmbOS_Patient klient = (AmbOS_Patient)toLeistungPrint.elementAt(i);
        thName = "";
        // A missing therapist leaves the therapist line blank and does not fail.
        if (klient.getTherapeut(session) != null) {
          thName = klient.getTherapeut(session).getNameVoname();
        }
        p = new Paragraph(new Phrase("Name des Patienten: " + klient.getName() + "," + klient.getVorname() + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Name des Therapeuten: " + thName + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Therapiezustand: " + klient.getZustand() + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Abrechnungsmodus: " + klient.getAbrechungart() + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Datum des Anerkennungsbescheid: " + TherOS_Format.dateTostringToDDMMYYYYToShow(klient.getBewilligungs_datum()) + "\n", font));
        document.add(p);
        p = new Paragraph(new Phrase("Sitz_datum         Dauer     EBM-Ziffer      Sitz-Typ\n", font));
        document.add(p);

        // Sessions are fetched again with the current field texts, so if the dates were changed
        // after the search, the patients come from the old range and the sessions from the new
        // one.
        Vector sitzungenVec = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, jTextFieldVon.getText(), jTextFieldBis.getText());

        for (int j = 0; j < sitzungenVec.size(); j++) {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(j);
          String dauer = new Integer(sitzung.getDauer()).toString();
          // Pads the duration on the right with '-' up to four characters: 50 becomes "50--" and 5
          // becomes "5---"; anything four or more characters long stays as it is.
          for (int k=0; k<4; k++) {
            if (dauer.length()<4) {
              dauer = dauer +"-";
            }
          }
          String datum = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
          String sitzTyp = sitzung.getSitzungsTyp(session).getName();
          // The EBM codes depend on the patient's therapy state as well as on the session type.
          String ebmZiffer = sitzung.getSitzungsTyp(session).getAlleAbrechnugsZifferBezZustand(session,klient.getZustand());
          p = new Paragraph(new Phrase(datum+"         "+dauer+"           "+ebmZiffer+"                "+sitzTyp+"\n", font));
          document.add(p);
          // Set only once at least one session line has been written, so patients with headers
          // alone do not count as output.
          leistungenFlag = true;
        } //end for
        p = new Paragraph(new Phrase("===============================================================================\n", font));
        document.add(p);
      } //end for
      // With no session lines the file is still closed and left on disk, but it is not sent to the
      // printer and the user sees a message.
      if (!leistungenFlag) {
          document.close();
          JOptionPane.showMessageDialog(this, "Keine Leistungen gefunden!", "Info", JOptionPane.INFORMATION_MESSAGE);
          return;
      }

      // Closing first flushes the PDF, so sendToPrinter gets a complete file.
      document.close();

      sendToPrinter(fileName);
    }
    catch (Exception e1) {
      // Any failure in writing or printing is only printed, and the document may stay open.
      e1.printStackTrace();
    }
  }


  private void jButtonGespAbrechung_actionPerformed(ActionEvent e) {
    // Opens the saved-invoices dialog modally, centred by the same clamp-and-centre calculation
    // used in createAbrecnung.
    AmbOS_Dialog abrechnungDialog = new AmbOS_Abrechnungen(this,"", true);
    Dimension screenSize =
        Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = abrechnungDialog.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    abrechnungDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                         (screenSize.height - dialogSize.height) / 2);
    abrechnungDialog.visible(true);
  }

  private void jButtonListeDrucken_actionPerformed(ActionEvent e) {
    // Does nothing before the first search, since no table exists yet.
    if (table == null) return;
    Document document = new Document(PageSize.A4,  20, 20, 20, 20);
    getSession();
    String fileName = AmbOS_Session.patDatenVerzeichnis + "patient_liste.pdf";

    File tmpFile = new File(fileName);
    boolean exists = tmpFile.exists();
    if (exists) tmpFile.delete();

    try {
      PdfWriter.getInstance(document,
                                               new FileOutputStream(fileName));
      document.addAuthor("Zpt");
      document.addSubject("PatientenListe");

      document.open();
      com.lowagie.text.Font font = FontFactory.getFont("Helvetica", 10, com.lowagie.text.Font.NORMAL);
      // Three columns at 40, 40 and 20 percent of the full page width.
      Table patienenTable = new Table(3); //3 Spalten
      patienenTable.setPadding(2);
      int headerwidthsLeistung[] = {40, 40, 20}; // Prozentwerte der Breite
      patienenTable.setWidths(headerwidthsLeistung);
      patienenTable.setWidth(100);  //Breite 100%
      patienenTable.setDefaultCellBorderWidth(1);

      // The three header cells get a grey background with matching grey borders, so they stand
      // apart from the data rows.
      Cell cell = new Cell(new Phrase("Patienen Name", font));
      cell.setBackgroundColor(new Color(192, 192, 192));
      cell.setBorderColor(new Color(192, 192, 192));
      patienenTable.addCell(cell);

      cell = new Cell(new Phrase("Vorname", font));
      cell.setBackgroundColor(new Color(192, 192, 192));
      cell.setBorderColor(new Color(192, 192, 192));
      patienenTable.addCell(cell);

      cell = new Cell(new Phrase("Karte gelesen?", font));
      cell.setBackgroundColor(new Color(192, 192, 192));
      cell.setBorderColor(new Color(192, 192, 192));
      patienenTable.addCell(cell);

      // Rows are read through the sorter, the model the table displays, so the PDF follows the
      // table's current row order. The third column is always "---".
      for (int i = 0; i < table.getRowCount(); i++) {
        String name = (String)therOS_TableSorter.getValueAt(i, 1);
        cell = new Cell(new Phrase(name, font));
        cell.setBorderWidth(1);
        patienenTable.addCell(cell);

        String vorname = (String)therOS_TableSorter.getValueAt(i, 2);
        cell = new Cell(new Phrase(vorname, font));
        cell.setBorderWidth(1);
        patienenTable.addCell(cell);

        cell = new Cell(new Phrase("---", font));
        cell.setBorderWidth(1);
        patienenTable.addCell(cell);
        
      }
      document.add(patienenTable);
      document.close();
      // The file is printed only after it has been closed.
      sendToPrinter(fileName);

    }
    catch (Exception e1) {
    e1.printStackTrace();
  }

  }

  /**
   * Takes the same path as a double-click, acting on the last clicked patient; with none clicked
   * yet it does nothing.
   */
  private void jButtonAbrecErstellen_actionPerformed(ActionEvent e) {
    createAbrecnung();
  }
}
