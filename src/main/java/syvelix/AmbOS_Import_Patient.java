/*
 * Reads a patient export file from the billing program, shows the patients of one chosen quarter
 * in a table, and links each one to a patient record in the database. init asks for the quarter,
 * the file and the site, then parses the file on a background thread into patientVec and builds
 * the table. The save action stores the links, the Schein numbers and master data for checked
 * rows. "Neue Pnt. importieren" first creates the missing patients and then runs the same save
 * step. The popup search lets the user link one row by hand. Most handlers expect init to have
 * run, because it sets myCrypt, standort, von, bis and the table.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JMenuItem;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Krankenkasse;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Modal dialog whose handlers share state through the fields below and through the inherited table
 * and therOS_TableSorter, which init and jButtonOhneSchein_actionPerformed replace each time they
 * build a new table.
 */
public class AmbOS_Import_Patient extends AmbOS_Dialog {
  private JScrollPane   jScrollPane1                    = new JScrollPane();
  private JLabel        jLabel1                         = new JLabel();
  private TherOS_JButtonSpeichern  jButtonSaveZuordnung = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack     jButtonSchliessen      = new TherOS_JButtonBack();
  /**
   * One Hashtable per parsed patient of the chosen quarter, keyed by field labels such as "NO",
   * "Name" and "ScheinNR-1". Rows are matched back to these entries through the external number in
   * table column 1.
   */
  private Vector        patientVec;
  private JButton jButtonPatImport = new JButton();
  private JPopupMenu popUp = new JPopupMenu();
  private TherOS_JMenuItem jMenuItemSuchen = new TherOS_JMenuItem();
  private JButton       jButtonOhneSchein               = new JButton();
  private boolean       importFlag                      = true;
  /**
   * First and last day of the chosen quarter, set by init. The "patients without Schein" query
   * uses them to select sessions in that range.
   */
  private Date          von;
  private Date          bis;
  /**
   * Patients found by the "without Schein" search; the list is rebuilt on every click.
   */
  private Vector        quartalPatientenVector;
  /**
   * The quarter as one number, for example 12006 for quarter 1 of 2006. It must equal the parsed
   * 4101 value for a patient to be kept. A value of 0 means the input was invalid or cancelled.
   */
  private int           quartalIn                       = 0;
  private TherOS_JButtonPDF     jButtonAusgabe                  = new TherOS_JButtonPDF();
  /**
   * Created in init and used to encrypt names, towns and streets before they are stored. Handlers
   * that write patients therefore need init to have run first.
   */
  private TherOS_Crypt myCrypt = null;
  private JLabel jLabelImportSchritt2 = new JLabel();
  private JLabel jLabelImportSchritt2a = new JLabel();
  private JLabel jLabelImportSchritt2b = new JLabel();
  /**
   * The raw quarter text as typed, which the Schein check in the "without Schein" search receives
   * unchanged.
   */
  private String quartalInput = "";
  /**
   * Reader on the export file. init opens it and the parsing thread reads and closes it; the
   * cancel branch of the site choice also closes it.
   */
  private BufferedReader dis = null;
  private JButton jButtonNeuePatAnlegen = new JButton();
  private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
  /**
   * Site chosen in init; "-Alle-" stands for all sites. It limits patient lookups and is given to
   * every newly created patient.
   */
  private String standort = null;
  private JLabel jLabel2 = new JLabel();
  private TherOS_JPanel cp = new TherOS_JPanel();

    /**
     * Builds the modal dialog on the main frame. An exception from the layout setup is only
     * printed, so the dialog still opens, possibly incomplete.
     */
    public AmbOS_Import_Patient(AmbOS_MainFrame parent) {
        super(parent,"", true);

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places every component at fixed pixel bounds and wires the buttons, the select-all checkbox
     * and the popup item to their handlers. No data is loaded here; init does that.
     */
    private void jbInit() throws Exception {

    this.setSize(new Dimension(1068, 700));
    // With a null layout nothing is resized automatically, so every component relies on its
    // setBounds call.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Import Patienten aus " + session.getABRECHNUNGSPROGRAMM());
    jScrollPane1.setBounds(new Rectangle(30, 180, 1015, 370));

    jLabel1.setText( "<html> Es sind folgende Patienten in der Datei gefunden.</html>");
    jLabel1.setBounds(new Rectangle(30,0,527,35));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    
    jButtonSaveZuordnung.setText("Zuordnung speichern");
    jButtonSaveZuordnung.setBounds(new Rectangle(30, 580, 184, 30));
    jButtonSaveZuordnung.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSaveZuordnung.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSaveZuordnung_actionPerformed(e);
      }
    });
    
    jButtonSchliessen.setText("Zur\u00fcck");
    jButtonSchliessen.setBounds(new Rectangle(865, 620, 180, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    
    jButtonPatImport.setText("Neue Datei importieren");
    jButtonPatImport.setBounds(new Rectangle(223, 580, 175, 30));
    jButtonPatImport.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonPatImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDateiImport_actionPerformed(e);
      }
    });
    
    cp.add(jLabel2, null);
    
    cp.add(jCheckBoxCheckAll, null);
    cp.add(jButtonNeuePatAnlegen, null);
    cp.add(jLabelImportSchritt2b, null);
    cp.add(jLabelImportSchritt2a, null);
    cp.add(jLabelImportSchritt2, null);
    
    cp.add(jButtonAusgabe, null);
    cp.add(jButtonOhneSchein, null);
    cp.add(jButtonPatImport, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonSaveZuordnung, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    
    //Popup
    jMenuItemSuchen.setText("Patient suchen");
    // The only popup entry; table_mouseClicked shows this menu on a right click over a row.
    popUp.add(jMenuItemSuchen);
    jMenuItemSuchen.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jButtonSuchen_actionPerformed(e);
      }
    });

    jButtonOhneSchein.setText("Patienten ohne Schein...");
    jButtonOhneSchein.setBounds(new Rectangle(865, 580, 180, 30));
    jButtonOhneSchein.setFont(new java.awt.Font("Dialog", 1, 12));
    // Stays disabled until a save has finished, because the "without Schein" search needs von and
    // bis, which init sets.
    jButtonOhneSchein.setEnabled(false);
    jButtonOhneSchein.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        jButtonOhneSchein_actionPerformed(e);
      }
    });

    jButtonAusgabe.setText("PDF-Ausgabe");
    jButtonAusgabe.setBounds(new Rectangle(30, 620, 175, 30));
    jButtonAusgabe.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonAusgabe.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        jButtonAusgabe_actionPerformed(e);
      }
    });

    jLabelImportSchritt2.setText("<html>Es wurde automatisch Patientzuordnung(" +
                                    session.getABRECHNUNGSPROGRAMM() + "-Pat-Nr. zu Ambos-Pat-Nr.)<br>" +
                                                                      "So weit der Name vom Patienten \u00fcberein stimmt.</html>");
    jLabelImportSchritt2.setBounds(new Rectangle(30, 35, 760, 35));
    jLabelImportSchritt2.setFont(new java.awt.Font("Dialog", 0, 12));
    
    jLabelImportSchritt2a.setText("<html>Wenn in der Spalte Ambos-Nr. eine 0 steht, m\u00fcssen Sie manuell zuordnen.<br>Daf\u00fcr w\u00e4hlen Sie bitte die Zeile und mit Rechtemaustaste Patient-Suchen.(H\u00e4kchen bedeutet, Pat. schon zugeordnet)</html>");
    jLabelImportSchritt2a.setBounds(new Rectangle(30, 70, 760, 35));
    jLabelImportSchritt2a.setFont(new java.awt.Font("Dialog", 0, 12));
    
    jLabelImportSchritt2b.setText("<html>Diese Zuordnung wird beim Export von Leistungen benutzt.<br>Ohne diese Zuordnung k\u00f6nnen keine Leistungen aus Ambos exportiert werden.</html>");
    jLabelImportSchritt2b.setBounds(new Rectangle(30, 105, 760, 45));
    jLabelImportSchritt2b.setFont(new java.awt.Font("Dialog", 0, 12));
    
    jButtonNeuePatAnlegen.setText("Neue Pnt. importieren");
    jButtonNeuePatAnlegen.setToolTipText("Hier k\u00f6nnen Sie die ausgew\u00e4lte Ptn. (die noch nicht in AmbOS sind) importieren");
    jButtonNeuePatAnlegen.setBounds(new Rectangle(408, 580, 205, 30));
    jButtonNeuePatAnlegen.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonNeuePatAnlegen.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButtonNeuePatAnlegen_actionPerformed(e);
         }
       });
    
    jCheckBoxCheckAll.setText("Alle ausw\u00e4hlen");
    jCheckBoxCheckAll.setBounds(new Rectangle(30, 550, 125, 25));
    jCheckBoxCheckAll.setFont(new java.awt.Font("Dialog", 1, 12));
    jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
     jCheckBoxCheckAll_actionPerformed(e);
    }
  });
    // Placeholder text; init replaces it with the chosen site.
    jLabel2.setText("Ambulanz");
    jLabel2.setBounds(new Rectangle(558, 0, 487, 35));
    
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 30));
    jLabel2.setHorizontalAlignment(SwingConstants.LEADING);
    
    popUp.setBackground(Color.GRAY);
    
  }

  /**
   * Runs the import dialog chain: quarter input, quarter dates, file choice, stored export path,
   * reader, site choice, then parsing in a thread. It returns false on any cancel or read failure.
   * It returns true as soon as the thread has started, before the table exists.
   */
  public boolean init(){
    AmbOS_Dialog thisDialog   = this;
    myCrypt   = new TherOS_Crypt();
    int quartal = 0;
    int year = 0;
    
    // The default input is the previous quarter as supplied by AmbOS_Utils; the format is the
    // quarter digit followed by the year.
    quartalInput = JOptionPane.showInputDialog((Component)thisDialog, "Bitte Quartal(z.B 12006) eingeben:",
       AmbOS_Utils.getPrevQuartal() );

    // The first character is the quarter and the rest is the year, so "32006" gives quartal 3 and
    // year 2006. A parse error in any of the three steps leaves quartalIn at 0.
    try{
      quartalIn = Integer.parseInt(quartalInput);
      quartal = Integer.parseInt(quartalInput.substring(0,1));
      year = Integer.parseInt(quartalInput.substring(1));
    }
    catch(Exception ex1){
      quartalIn = 0;
      if(AmbOS_Session.ISDEBUG){
        System.out.println(ex1.getMessage());
      }
    }
    
    // A cancelled or non-numeric entry sets quartalIn to 0, and the import stops here.
    if (quartalIn == 0) {
      return false;
      }
    
    //Datum vom - bis: =============================

    Calendar currentDate = Calendar.getInstance();
    
    // The day is set to 1 before the month changes, so the month switch cannot roll over from a
    // day such as the 31st. A first digit outside 1 to 4 leaves the month as it currently is.
    currentDate.set(java.util.Calendar.DATE, 1);
    currentDate.set(java.util.Calendar.YEAR, year);

    if(quartal == 1){
      currentDate.set(java.util.Calendar.MONTH, 0);
    }
    else if(quartal==2){
      currentDate.set(java.util.Calendar.MONTH, 3);
    }
    else if(quartal==3){
      currentDate.set(java.util.Calendar.MONTH, 6);
    }
    else if(quartal==4){
      currentDate.set(java.util.Calendar.MONTH, 9);
    }

    // The end date is two months after the start month, on that month's last day. For quarter 1
    // the start is 1 January, the calculation lands on March, and getActualMaximum gives 31, so
    // bis is 31 March. Quarter 4 runs from 1 October to 31 December.
    von = currentDate.getTime();
    currentDate.add(java.util.Calendar.MONTH, 2);
    int maxNoOfDay = currentDate.getActualMaximum(java.util.Calendar.DATE);
    currentDate.set(java.util.Calendar.DATE, maxNoOfDay);

    bis = currentDate.getTime();

    JOptionPane.showMessageDialog((Component)thisDialog,
          "Bitte geben Sie jetzt an, wo die Export-Datei aus " + session.getABRECHNUNGSPROGRAMM() + " liegt\n"
         +"Genaue Infos sind auf dem Ausdruck vom Schein-Export\n"
         +"Sie m\u00fcssem genau an der Stelle die Leistungs-Export-Datei anlegen,\n"
         +"um die Leistungen in "+ session.getABRECHNUNGSPROGRAMM()+" zu importieren!");
    
    // The chosen file's folder becomes the new export path, which the next dialog and the protocol
    // files use.
    String patientDatei= getFileOpenDialog(AmbOS_Session.EXPORT_IMPORT_DIR);
    File f = new File(patientDatei);
    String path = f.getPath();

    if(path==null) return false;
    String parentPath = "";
    // Joins every path segment except the last (the file name), adding a doubled backslash after
    // each one. "C:\exp\pat.txt" becomes "C:\\exp\\". A path without backslashes gives an empty
    // string.
    StringTokenizer st = new StringTokenizer(path, "\\");
    while(st.hasMoreTokens() ){
      String t = (String)st.nextToken();
      if(st.hasMoreTokens() ){
        parentPath = parentPath + t;
        parentPath = parentPath + "\\\\";
      }
    }

    System.out.println(parentPath);

    // Upserts the EXPORT-PATH setting: it updates the first matching row in ID order, or inserts a
    // new one with an id from the settings sequence.
    String sqlCmd = "UPPER(ATTRIBUTE)='EXPORT-PATH'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*",
        sqlCmd, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    if(v.size() > 0){
      AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting)v.elementAt(0);
      glbObjekt.setValue(parentPath);
      glbObjekt.setRemarks("Pfad f\u00fcr Abrechnungs-Export-Import");
      session.ds.executeCommand(glbObjekt.getUpdateCmd(),session);
    }
    else{
      AmbOS_Global_Setting glbObjekt = new AmbOS_Global_Setting();
      int id = session.ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ",session).intValue();
      glbObjekt.setId(id);
      glbObjekt.setAttribute("EXPORT-PATH");
      glbObjekt.setValue(parentPath);
      glbObjekt.setRemarks("Pfad f\u00fcr Abrechnungs-Export-Import");
      session.ds.executeCommand(glbObjekt.getInsertCmd(),session);
    }

    // Updates the session-wide directory as well, so the protocol files written by the new-patient
    // import go to the same folder.
    AmbOS_Session.EXPORT_IMPORT_DIR = parentPath;

    try{
      // The file is decoded as ISO-8859-1, so German umlauts in names and towns are read as single
      // bytes.
      FileInputStream fis = new FileInputStream(f);
      BufferedInputStream bis = new BufferedInputStream(fis);
      dis = new BufferedReader(
            new InputStreamReader(
              bis, "ISO-8859-1"));// Deutch
     }catch(Exception e){
      JOptionPane.showMessageDialog((Component)thisDialog,
      "Input-Datei konnte nicht gelesen werden! \n"+
        " Bitte \u00fcberpr\u00fcfen Sie die Datei.",
        "Import",JOptionPane.INFORMATION_MESSAGE );
      return false;
    }
    
    //Alle StandOrte:===============
    Vector tmpVec = new Vector();
    // "-Alle-" is always the first option. A site named "-Alle-" in the site list is skipped, so
    // it does not appear twice.
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    tmpVec.add("-Alle-");
    for(int l = 0; l < standOrteVec.size(); l++){
      AmbOS_Mandant stOrt = (AmbOS_Mandant)standOrteVec.elementAt(l);
      if(! stOrt.getStandort().equals("-Alle-"))
      tmpVec.add(stOrt.getStandort());
    }

    Object[] possibleValues = tmpVec.toArray();

    // Returns null when the dialog is cancelled, which the next check handles.
    standort = (String)JOptionPane.showInputDialog(
                    (Component)thisDialog,
                    "Alle neue angelegte Patienten werden zu diesem Standort zugeordnet",
                    "Standort f\u00fcr neue Patienten",
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    possibleValues,
                    possibleValues[0]);
    
    // Cancelling the site choice closes the reader that is already open and stops the import.
    if(standort == null){
      try{
        dis.close();
      }catch(IOException e){}
      return false;
    }
    jLabel2.setText(standort);
    
    //===End of Standort
    
    
    if(dis != null){

      
      
      // The wait box stays visible until the parsing thread calls stop at its end.
      AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
                                                                          "Die Daten werden gelesen!");

      // Reads the file, parses the records, builds the table and installs it in the scroll pane,
      // all off the caller's thread. init has already returned true by then.
      Thread datenEinlesen = new Thread(){
        public void run(){

      String record     = null;
      String internLines=null;
      Vector fileLines = new Vector();

      try{ 
         // Lines of 7 characters or fewer are dropped. Every kept line therefore has a 4-character
         // field id at positions 3 to 6 and at least one value character from position 7 on. Read
         // errors end the loop silently, and the reader is closed in all cases.
         while ((record = dis.readLine()) != null) {
           if(record.length() > 7){
           fileLines.add(record);
           }
         }
       }
      catch(IOException e){
      }
      finally{
        try{
          dis.close();
        }catch(IOException e){}
      }

      // Each 3000 line starts a patient. The inner loop collects the following field lines until
      // the next 3000, and the patient is kept only if its quarter matches.
      patientVec = new Vector();
      Hashtable patient = null;

      String tmpStr = "";
      String kenner = "";
      int scheinCount = 1;
      Vector patNrVec = new Vector();
      // The outer index is moved forward by the inner loop, so lines between two 3000 records are
      // scanned only once.
      for(int i=0; i < fileLines.size(); i++){
        internLines =(String) fileLines.elementAt(i);
        // The first three characters of a line are not read; only the field id and the value are
        // used.
        kenner = internLines.substring(3,7);
        if(kenner.equals("3000")){
         patient = new Hashtable();
         tmpStr = internLines.substring(7,internLines.length() );
         // A repeated raw patient-number string is skipped together with its following lines,
         // because those lines never match 3000. The comparison is textual, so "012" and "12"
         // count as different numbers.
         if(patNrVec.contains(tmpStr) ){
           continue;
           }
         patNrVec.add(tmpStr);
         // A patient number that is not an integer also skips the whole record. On success every
         // field gets a default, so later lookups of these keys never return null.
         try{
           int patNr = Integer.parseInt(tmpStr);
           patient.put("NO",new Integer(patNr));

           // "Versichertenart" is not given a default here, so it stays null unless a 3108 line is
           // present.
           patient.put("Namenzusatz","");
           patient.put("Name","");
           patient.put("Vorname","");
           patient.put("Geb.Datum","");
           patient.put("Titel","");
           patient.put("VersicherungsNr","");
           patient.put("Wohnort","");
           patient.put("Strasse","");
           patient.put("Geschlect","");
           patient.put("Patienttyp","");
           patient.put("Quartal",new Integer(0));
           patient.put("ScheinNR-1", new Integer(0));
           patient.put("Datum","");
           patient.put("Kassenname","");
           patient.put("IK der Kasse","");
           patient.put("Behandler-ID", new Integer(0));
         }catch(NumberFormatException e){
           continue;
         }
         // The Schein counter restarts at 1 for each patient, so the numbered keys always begin at
         // "ScheinNR-1".
         scheinCount = 1;
         // The later of two lines with the same field id overwrites the earlier, so the last 3101,
         // 4101 or 4102 line within a patient wins.
         for(int j = (i+1); j < fileLines.size(); j++){
           internLines =(String) fileLines.elementAt(j);
           kenner = internLines.substring(3,7);

           //Patienten-Stamm
            if(kenner.equals("3100")){
              patient.put("Namenzusatz", internLines.substring(7,internLines.length()));
            }
            if(kenner.equals("3101")){
              patient.put("Name", internLines.substring(7,internLines.length()));
            }
            if(kenner.equals("3102")){
              patient.put("Vorname", internLines.substring(7,internLines.length()));
            }
            if(kenner.equals("3103")){
              patient.put("Geb.Datum", internLines.substring(7,internLines.length()));
            }
            if(kenner.equals("3104")){
              patient.put("Titel", internLines.substring(7,internLines.length()));
            }
            if(kenner.equals("3105")){
              patient.put("VersicherungsNr", internLines.substring(7,internLines.length()));
            }
            if(kenner.equals("3106")){
              patient.put("Wohnort", internLines.substring(7,internLines.length()));
            }
            if(kenner.equals("3107")){
              patient.put("Strasse", internLines.substring(7,internLines.length()));
            }

            if(kenner.equals("3108")){
              patient.put("Versichertenart", internLines.substring(7,internLines.length()));
            }

            // Code 1 becomes "M" and 2 becomes "W"; any other value is stored unchanged.
            if(kenner.equals("3110")){
              String geschlect = internLines.substring(7,internLines.length());
              if(geschlect.equals("1")){
                patient.put("Geschlect","M");
              }
              else if(geschlect.equals("2")){
                patient.put("Geschlect","W");
              }
              else{
                patient.put("Geschlect",geschlect);
              }
           }
            if(kenner.equals("3115")){
              patient.put("Patienttyp", internLines.substring(7,internLines.length()));
            }
            //Schein-Daten
            if(kenner.equals("4100")){
              tmpStr = internLines.substring(7,internLines.length());
              try{
                int scheinNr = Integer.parseInt(tmpStr);
                patient.put("ScheinNR-" + scheinCount, new Integer(scheinNr));
                scheinCount++;
              }
              catch(NumberFormatException ex){
                patient.put("ScheinNR-1", new Integer(0));
              }
            }

            // A non-numeric quarter becomes 0, so that patient can never equal a valid quartalIn
            // and is dropped.
            if(kenner.equals("4101")){
              tmpStr = internLines.substring(7,internLines.length());
              try{
                int quartalNr = Integer.parseInt(tmpStr);
                patient.put("Quartal",new Integer(quartalNr));
              }catch(NumberFormatException ex){
                patient.put("Quartal", new Integer(0));
              }
            }
            if(kenner.equals("4102")){
              patient.put("Datum", internLines.substring(7,internLines.length()));;
            }
            if(kenner.equals("4104")){
              patient.put("Kassenname", internLines.substring(7,internLines.length()));;
            }
            if(kenner.equals("4111")){
              patient.put("IK der Kasse", internLines.substring(7,internLines.length()));;
            }

            // The practitioner id from the file. The save and new-patient handlers map it to a
            // therapist through session.getDienstleisterUeberExtNr.
            if(kenner.equals("4112")){
              tmpStr = internLines.substring(7,internLines.length());
              try{
                int behandlerInt = Integer.parseInt(tmpStr);
                patient.put("Behandler-ID", new Integer(behandlerInt));
              }catch(NumberFormatException ex){
                patient.put("Behandler-ID", new Integer(0));
              }
            }
            // Setting i to j-1 lets the outer loop's i++ land exactly on this next 3000 line.
            if(kenner.equals("3000")){
             i = j-1;
             break;
           }
         }
         // Only patients whose last quarter value equals the typed quarter enter patientVec; all
         // the others are discarded here.
         Integer currentQ1 = (Integer)patient.get("Quartal");
         System.out.println(currentQ1);
         if(currentQ1 != null && currentQ1.intValue() == quartalIn){
           patientVec.add(patient);
         }
        } // 3000
      }


      Vector rowData = new Vector();
      // Walks patientVec from the end, so the rows start in reverse file order until the user
      // sorts a column.
      for(int i = patientVec.size()-1; i > -1; i--){
        patient = (Hashtable)patientVec.elementAt(i);
        
        Integer currentQ = (Integer)patient.get("Quartal");
        String name = (String)patient.get("Name");
        String vorname = (String)patient.get("Vorname");
        
        if(name != null && vorname != null && currentQ.intValue() == quartalIn){
          name = (String)patient.get("Name");
          vorname = (String)patient.get("Vorname");
          
          // Empty names are replaced only for the name comparison and the chiffre; the table still
          // shows the original empty value from the Hashtable.
          if(name.length() == 0){
            name = "unbekannt";
          }
          if(vorname.length() == 0){
            vorname = "unbekannt";
          }
          
        Vector colData = new Vector();
        patient = (Hashtable)patientVec.elementAt(i);
        String gbDatumStr = (String)patient.get("Geb.Datum");
        Integer elefantNr = (Integer)patient.get("NO");
        // Looks for a patient already linked to this external number at the chosen site, and falls
        // back to a search across all sites.
        AmbOS_Patient klient = session.getPatientExternNrUndMandant(elefantNr, standort);
        
        if(klient == null){
         klient = session.getPatientExternNrUndMandant(elefantNr, "-Alle-"); 
          }
        
        // A linked patient is shown as unmatched (unchecked, AmbOS number 0) only when both
        // surname and first name differ; a match on either one keeps the link and checks the row.
        if(klient != null){
          if(! klient.getName().equals(name) &&
             ! klient.getVorname().equals(vorname) ){
             colData.add(Boolean.valueOf(false));
             colData.add(patient.get("NO") );
             colData.add(new Long(0));
          }
          else{
            colData.add(Boolean.valueOf(true));
            colData.add(patient.get("NO") );
            colData.add(klient.getKlient_nrLong());  
          }
          
        }
        else{
        	
					System.out.println(vorname);
					System.out.println(name);
				
        	// Builds the lookup key from the first letter of the first name, a dot, the first
        	// three letters of the surname (or all of it if it has 3 letters or fewer) and the raw
        	// birth date text. First name "Ab", surname "Cdefg" and birth "01021980" give
        	// "A.Cde01021980".
        	String chiffre = "";
        	if(name.length() > 3){
        	 chiffre = vorname.substring(0,1) +"." +
        	                     name.substring(0,3) + gbDatumStr;
        	}
        	else{
         	 chiffre = vorname.substring(0,1)+"."+name + gbDatumStr;
        	}
        	klient = session.getPatientChiffreId(chiffre,name,vorname);
        	if(klient != null){
        	  colData.add(Boolean.valueOf(true));
        	  colData.add(patient.get("NO") );
        	  colData.add(klient.getKlient_nrLong());  
        	}
        	else{
            colData.add(Boolean.valueOf(false));
            colData.add(patient.get("NO"));
            colData.add(new Long(0));
          	
        	}
        }
        

        // The column order set here is relied on by saveZuordnung and the search handler, which
        // read the values by index: 0 check, 1 external number, 2 AmbOS number, 7 Schein numbers,
        // 8 quarter, 9 birth date, 10 insurance number, 11 insurance company.
        colData.add(patient.get("Name"));
        if(klient != null){
          colData.add(klient.getName());
        }else{
          colData.add("");
        }
        colData.add(patient.get("Vorname"));
        
        colData.add(patient.get("Geschlect"));
        scheinCount = 1;
        String scheinNrStr = "";
        // Joins the numbered Schein keys with commas until the first missing one. A patient
        // without a 4100 line still has the default ScheinNR-1 of 0, so the column shows "0".
        while(patient.get("ScheinNR-" + scheinCount) != null){
          if(scheinCount > 1){
            scheinNrStr = scheinNrStr + ",";
          }
          scheinNrStr = scheinNrStr +
                    (patient.get("ScheinNR-" + scheinCount)).toString();
          scheinCount++;
        }
        colData.add(scheinNrStr);
        colData.add(patient.get("Quartal"));
        colData.add(patient.get("Geb.Datum"));
        colData.add(patient.get("VersicherungsNr"));
        colData.add(patient.get("Kassenname"));
        rowData.add(colData);
      }
      }

      // Twelve headers, matching the twelve values added to each row above.
      Vector columnNamesV = new Vector();
      columnNamesV.add("");
      columnNamesV.add("Ex-Nr.");
      columnNamesV.add("AmbOS-Nr.");
      columnNamesV.add("Ext-Name");
      columnNamesV.add("AmbOS-Name");
      
      columnNamesV.add("Vorname");
      columnNamesV.add("Geschlect");
      columnNamesV.add("ScheinNr.");
      columnNamesV.add("Quartal");
      columnNamesV.add("Geb. Datum");
      columnNamesV.add("Versich. Nr.");
      columnNamesV.add("KKasse");

      // The table is built on a sorter, which also provides the clickable header used for sorting.
      TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
      therOS_TableSorter = new TherOS_TableSorter(tableModel);
      table = new TherOS_Table(therOS_TableSorter,false);
      therOS_TableSorter.setTableHeader(table.getTableHeader() );
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      
      // Only the checkbox column can be edited; the AmbOS number changes only through the search
      // and new-patient handlers.
      tableModel.setEditableColumn(0);
      
      
      table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
      TableColumn col;
      col = table.getColumnModel().getColumn(0);
      col.setPreferredWidth(20);
      
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(50);

      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(80);
      
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(150);

      col = table.getColumnModel().getColumn(4);
      col.setPreferredWidth(150);
      
      col = table.getColumnModel().getColumn(5);
      col.setPreferredWidth(150);

      col = table.getColumnModel().getColumn(6);
      col.setPreferredWidth(70);
      
      col = table.getColumnModel().getColumn(7);
      col.setPreferredWidth(70);
      
      col = table.getColumnModel().getColumn(8);
      col.setPreferredWidth(100);
      
      col = table.getColumnModel().getColumn(9);
      col.setPreferredWidth(130);
      
      col = table.getColumnModel().getColumn(10);
      col.setPreferredWidth(130);
      
      col = table.getColumnModel().getColumn(11);
      col.setPreferredWidth(70);
      
      table.setFont(new java.awt.Font("Dialog", 1, 14));
      // Replaces whatever table the scroll pane showed before, so a second import discards the
      // earlier rows and checkmarks.
      jScrollPane1.getViewport().add(table, null);
      table.addMouseListener(
        new MouseAdapter(){
        public void mouseClicked(MouseEvent e){
          table_mouseClicked(e);
        }
      });
      // The count shown is the number of rows, which is the number of parsed patients of the
      // quarter.
      jLabel1.setText("<html> Es sind folgende Patienten in der Export-Datei gefunden(" + rowData.size() + ")</html>");
      waitMessageBox.stop();
      }};
      datenEinlesen.start();
      // The caller gets true while parsing is still running.
      return true;
    }
 return false;
  }
  
  
  /**
   * For every entry, compares it with each entry from index 1 onward that has the same "NO" value,
   * and adds the one with the higher "ScheinNR" (or the first on a tie) to the output. The values
   * are read as Strings and parsed as integers, and one entry can be added more than once.
   */
  Vector filterScheine(Vector inputVec){
    Vector outPutVec = new Vector();
    
    for(int k = 0; k < inputVec.size() ; k++){
      Hashtable patientht = (Hashtable)inputVec.elementAt(k);
      String elefantNr = (String)patientht.get("NO");
      String scheinNr = (String)patientht.get("ScheinNR");
      int scheinNrInt = Integer.parseInt(scheinNr);
      
      for(int l = 1; l < inputVec.size() ; l++){
        Hashtable patientht1 = (Hashtable)inputVec.elementAt(l);
        String elefantNr1 = (String)patientht1.get("NO");
        String scheinNr1 = (String)patientht1.get("ScheinNR");
        int scheinNrInt1 = Integer.parseInt(scheinNr1);
        if(elefantNr.equals(elefantNr1) ){
          if(scheinNrInt > scheinNrInt1){
            outPutVec.add(patientht);
          }
          else if(scheinNrInt < scheinNrInt1){
            outPutVec.add(patientht1);
          }
          else{
            outPutVec.add(patientht);
          }
        }
      }
    }
   return outPutVec;
  }


/**
 * Resolves the selected row to its parsed Hashtable through the external number in column 1. It
 * then opens the search popup on a right click, or a details dialog on a double click.
 */
private void table_mouseClicked(MouseEvent e){
  int i = 0;
  int selectRowNo = -1;
  

  if(table == null || table.getSelectedRow() == -1){
    return;
  }

  selectRowNo = table.getSelectedRow();
  Integer nr = (Integer) table.getModel().
      getValueAt(selectRowNo, 1);

  Hashtable patient = new Hashtable();
  // A linear search by external number, because sorting the table changes row order but not the
  // order of patientVec.
  for(i = 0; i < patientVec.size(); i++){ //Für Permutierung.
    patient = (Hashtable)patientVec.elementAt(i);
    Integer myNrInt = (Integer)patient.get("NO");
    if(myNrInt.intValue() == nr.intValue()){
      break;
    }
  }
  
  // The selection has already moved to the clicked row, so the popup's search action works on the
  // row that was right-clicked.
  if(e.getButton() ==MouseEvent.BUTTON3){
    int x = e.getX();
    int y = e.getY();
    popUp.show(table, x, y);
    
  }
  
  int noOfClick = e.getClickCount();
  // Shows every parsed field, including those not in the table, such as title, town, street, date
  // and IK number.
  if(noOfClick == 2){
    String ouput = "Ext. Nr.=" + ((Integer)patient.get("NO")) + "\n";
    ouput = ouput + "Name=" + patient.get("Name") +"\n";
    ouput = ouput + "Vorname=" + patient.get("Vorname") +"\n";
    ouput = ouput + "Geb.Datum=" + patient.get("Geb.Datum") +"\n";
    ouput = ouput + "Titel=" + patient.get("Titel") +"\n";
    ouput = ouput + "VersicherungsNr=" + patient.get("VersicherungsNr") +"\n";
    ouput = ouput + "Wohnort=" + patient.get("Wohnort") +"\n";
    ouput = ouput + "Strasse=" + patient.get("Strasse") +"\n";
    ouput = ouput + "Versichertenart=" + patient.get("Versichertenart") +"\n";
    ouput = ouput + "Geschlect=" + patient.get("Geschlect") +"\n";
    ouput = ouput + "Patienttyp=" + patient.get("Patienttyp") +"\n";
    String scheinNrs = "";
    // Lists the Schein numbers with commas in the same way as the table column.
    for(int k = 1; patient.get("ScheinNR-" + k) != null; k++){
      scheinNrs = scheinNrs + (k > 1 ? "," : "") + patient.get("ScheinNR-" + k);
    }
    ouput = ouput + "ScheinNR=" + scheinNrs +"\n";
    ouput = ouput + "Quartal=" + patient.get("Quartal") +"\n";
    ouput = ouput + "Datum=" + patient.get("Datum") +"\n";
    ouput = ouput + "Kassenname=" + patient.get("Kassenname") +"\n";
    ouput = ouput + "IK der Kasse=" + patient.get("IK der Kasse") +"\n";

    AmbOS_Dialog outputDialog = new AmbOS_Output_Dialog(this,"",true,ouput);
    // Limits the dialog size to the screen and centres it; the same pattern recurs for the other
    // child dialogs.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = outputDialog.getSize();
    if (dialogSize.height > screenSize.height){
      dialogSize.height = screenSize.height;
      }
    if (dialogSize.width > screenSize.width){
      dialogSize.width = screenSize.width;
      }
    outputDialog.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    outputDialog.visible(true);
  }
}


/**
 * Closes the dialog through the inherited disposeZpt.
 */
private void jButtonSchliessen_actionPerformed(ActionEvent e) {
  disposeZpt();
}


/**
 * Runs the save on its own thread; see saveZuordnung.
 */
private void jButtonSaveZuordnung_actionPerformed(ActionEvent e) {
  saveZuordnung();
}

/**
 * For each checked row that has a nonzero AmbOS number, stores the link to the external number. It
 * replaces that quarter's Schein rows and overwrites the patient's master data from the file. A
 * table that is null does nothing. Afterwards it reports the count and the patients with more than
 * one Schein.
 */
private void saveZuordnung(){

  if(table != null){

      AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
                                                                              "Die Daten werden geladen!");
      final AmbOS_Dialog thisDialog = this;

      Thread datenEinlesen = new Thread(){
      public void run(){

        int patientUpdate = 0;
        String patMitMehrScheine = "";
        int scheinNr = 0;
        int quartal = 0;

        Hashtable patient = null;

        // Reads the rows through table.getModel(), the sorter, at the column indexes set up in
        // init.
        for(int i = 0; i < table.getRowCount(); i++){
          // A null or non-Boolean cell counts as unchecked.
          Boolean checked = Boolean.TRUE.equals(table.getModel().getValueAt(i,0));
          Integer extPatNr = null;
          Integer elfant_nr = (Integer)table.getModel().
                                 getValueAt(i , 1);
          Long patientNr = (Long)table.getModel().
                                 getValueAt(i , 2);
          if(checked){

             // Finds the parsed entry for this row. If no external number matches, the loop ends
             // with the last entry in patientVec.
             for(int j = 0; j < patientVec.size(); j++){
               patient = (Hashtable)patientVec.elementAt(j);
               extPatNr = (Integer)patient.get("NO");

               if(extPatNr.intValue() == elfant_nr.intValue()){
                 break;
               }
             }

              // Column 7 holds the comma-joined Schein numbers that are split again below; column
              // 9 holds the birth date text that is applied near the end.
              String scheinNrStr =(String)table.getModel().getValueAt(i , 7);
              Integer quartalInt = (Integer)table.getModel().getValueAt(i , 8);
              String geb_datum = (String)table.getModel().getValueAt(i , 9);
              String versichNr = (String)table.getModel().getValueAt(i , 10);
              String kkasseName = (String)table.getModel().getValueAt(i , 11);
              quartal = quartalInt.intValue();

              // A row still showing 0 has no linked patient and is skipped, even when checked.
              if(patientNr.longValue() != 0){
                String sqlWhere = "KLIENT_NR=" +patientNr;
                AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*",
                 sqlWhere,"order by name,vorname");
                Vector patientenVector = ds.getObjectArray();

                // Assumes the number from column 2 exists in KLIENT, since only the first result
                // is read.
                AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(0);
                String scheinDatumStr = (String)patient.get("Datum");
                Date scheinDatum = TherOS_Format.stringToDateToDDMMYYYY(scheinDatumStr);
                // All Schein rows of this quarter are deleted first and then inserted again, so
                // saving twice gives the same rows and not duplicates.
                klient.deleteScheinFuerQuartal(session,quartalInt.toString());
                AmbOS_Kl_Schein_Quartal klScheinQueral = null;
                StringTokenizer st = new StringTokenizer(scheinNrStr,",");
                while(st.hasMoreTokens() ){
                  scheinNr = Integer.parseInt((String)st.nextToken() );
                  klScheinQueral = new AmbOS_Kl_Schein_Quartal();

                  klScheinQueral.setKlient_nr(klient.getPatient_nr());
                  klScheinQueral.setQuartal(quartalInt.toString());
                  klScheinQueral.setSchein_nr(scheinNr);
                  klScheinQueral.setErstellungsDatum(scheinDatum);
                  klScheinQueral.setVersicherungsNr(versichNr);
                  klScheinQueral.setErstellungsDatum(scheinDatum);

                  // After each successful insert, the patient's Schein count for the quarter is
                  // checked, so a patient with n Schein numbers is listed n-1 times.
                  if(klScheinQueral.executeInsertCmd(session) ){
                    if(klient.getScheinVecQuartal(quartalInt.toString() ).size() > 1){
                      patMitMehrScheine = patMitMehrScheine + klient.getNameVorname() + "\n";
                    }
                  }
                }
              patientUpdate++;
              // Stores the external number on the patient before the copy below is taken.
              klient.speicherElefantNr(session,elfant_nr.intValue());
              // The unchanged copy is given to getUpdateCmd together with the modified object,
              // which then builds the update from the two.
              AmbOS_Patient copy = klient.copy();
              String gebDatumStr = (String)patient.get("Geb.Datum");
              Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY(gebDatumStr);

              klient.setGeburts_datum(gebDatum);
              String VersicherungsNr = (String)patient.get("VersicherungsNr");

              klient.setVersichungsNr(VersicherungsNr);
              String plz = "";
              String ort = "";
              String Wohnort =(String)patient.get("Wohnort");
              // Reads "12345 Town" as postcode and town: a numeric first five characters become
              // the postcode, and the text from position 6 on, trimmed, becomes the town.
              // Otherwise the whole value is the town and the postcode stays empty. The town is
              // encrypted in every case.
              if(Wohnort.length() > 5){
                String myPlz = Wohnort.substring(0,5).trim();
                try{
                  Integer.parseInt(myPlz);
                  plz = myPlz;
                  ort = Wohnort.substring(6,Wohnort.length()).trim();
                  ort = myCrypt.encryptNew(ort);
                }
                catch(Exception ex){
                  ort = (String)patient.get("Wohnort");
                  ort = myCrypt.encryptNew(ort);
                }
              }
              else{
                ort = (String)patient.get("Wohnort");
                ort = myCrypt.encryptNew(ort);
              }

              klient.setPlz(plz);
              klient.setStadt(ort);
              String strasse = (String)patient.get("Strasse");
              if(strasse != null){
                String newStrasse = myCrypt.encryptNew(strasse);
                klient.setStrasse(newStrasse);
              }
              klient.setSex((String)patient.get("Geschlect"));
              
              // The therapist changes only when the session setting allows it and the practitioner
              // id maps to a known therapist at this site; otherwise the current one stays.
              if(session.sollThPtnZuordnungSpeichern() ){
              Integer behandlerInt = (Integer)patient.get("Behandler-ID");
              if(behandlerInt != null){
                AmbOS_Dienstleister di = session.getDienstleisterUeberExtNr(behandlerInt,standort);
                if(di != null){
                  klient.setTherapeut_nr(di.getTherapeut_nr());
                  }
                }
              }
              
              String Kassenname = (String)patient.get("Kassenname");
              String ik_Nr = (String)patient.get("IK der Kasse");

              // Matches the insurance company by name (ignoring case) and IK number. Quotes are
              // doubled so the values stay within the SQL string literals. An unknown company is
              // inserted with an id from the sequence.
              String cmd = "UPPER(NAME)='" + Kassenname.toUpperCase().replace("'", "''") +"'"+
                           " AND IK_NR='" + ik_Nr.replace("'", "''") + "'";
              AmbOS_Krankenkasse kk = null;
              ds = new AmbOS_DataSource(session,"KRANKENKASSE","*",cmd,"");
              Vector vec = ds.getObjectArray();
              if(vec.size() > 0){
                kk = (AmbOS_Krankenkasse)vec.elementAt(0);
              }
              else{
                kk = new AmbOS_Krankenkasse();
                Long kkId = session.ds.getSequenceNextValue("Zpt_Krankenkasse_seq",session);
                kk.setID(kkId.intValue() );
                kk.setName(Kassenname);
                kk.setIk_nr(ik_Nr);
                session.ds.executeCommand(kk.getInsertCmd(),session);
              }
              klient.setKassen_name(kk.getNamePlusIkNr());
              klient.setKkasse_nr(kk.getID() );

              // The birth date from column 9 is set after the one from the Hashtable, so this
              // value is the one that gets stored.
              klient.setGeburts_datum(TherOS_Format.stringToDateToDDMMYYYY(geb_datum));

              //Für Mandantenzuweisung
              if(!standort.equals("-Alle-") && session.sollMandPtnZuordnungSpeichern()){
                // The site changes only for a specific site and only when the session setting
                // allows assigning patients to sites.
                klient.setStandort(standort);
              }
              
              // The update command is built twice, once for the console output and once for
              // execution.
              String s = klient.getUpdateCmd(copy);
              System.out.println(s);
              session.ds.executeCommand(klient.getUpdateCmd(copy),session);
              // Stores the chiffre id again, since the name or birth date may have changed.
              klient.speichereChffereId(session);

            }//Nr != null
         } // Checked
        } //End For

        // The dialogs are shown from the worker thread, after the wait box has closed.
        waitMessageBox.stop();
        JOptionPane.showMessageDialog(thisDialog,
          "Es wurde(n) " + patientUpdate + "Patienten  aktualisiert\n"
           +"Starten Sie bitte AmbOS neue, damit die \u00c4nderungen wirksam werden",
           "Info",JOptionPane.INFORMATION_MESSAGE);
        if(patMitMehrScheine.length() > 0){
          JOptionPane.showMessageDialog(thisDialog,
              "Folgende Patienten haben mehr als ein Schein.\n" +
              "Bitte trage Sie die G\u00fcltigkeit der Schein, befor Sie die Leistungen exportieren.\n"+
              patMitMehrScheine);
        }
        importFlag = true;
        // From now on the "without Schein" search can run, since init has set von and bis.
        jButtonOhneSchein.setEnabled(true);

      }};
    datenEinlesen.start();
  }
}


/**
 * Links the selected row to a patient by hand. An existing link for the external number at this
 * site is removed first, after confirmation. The user then searches by surname, picks a patient,
 * or creates one if none is found. The chosen patient number is written into column 2 so that a
 * save can pick it up.
 */
private void jButtonSuchen_actionPerformed(ActionEvent e){
  String name = ""; String vorname = "";
  int selectRowNo = -1;
  Integer elefantNr = null;
  Integer nr = null;
  int i = 0;

  Integer quartalInt = null;

  if(table != null && table.getSelectedRow() != -1){
    selectRowNo = (int)table.getSelectedRow();
    nr = (Integer) table.getModel().
      getValueAt(selectRowNo, 1);
    name = (String)table.getModel().getValueAt(selectRowNo,3);
    vorname = (String)table.getModel().getValueAt(selectRowNo,4);
    quartalInt = (Integer)table.getModel().getValueAt(i , 8);
  
  
    Hashtable patient = new Hashtable();
    for(i = 0; i < patientVec.size(); i++){ //Für Permutierung.
      patient = (Hashtable)patientVec.elementAt(i);
      elefantNr = (Integer)patient.get("NO");
      if(elefantNr.intValue() == nr.intValue()){
        break;
      }
    }
  }

  // Looks for a patient already linked to this external number at the chosen site.
  String sqlWhere = "ELEFANT_NR=" + elefantNr + " AND STANDORT='" + standort + "'";

  AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*", sqlWhere,"");
  Vector patientenVec = ds.getObjectArray();
  
  // Declining keeps the existing link and ends here. Accepting clears the link and deletes that
  // patient's Schein rows for the quarter.
  if(patientenVec.size() > 0){
    AmbOS_Patient patient1 =
    (AmbOS_Patient)patientenVec.elementAt(0);
    
    int retVal = JOptionPane.showConfirmDialog(this,"Patient ist schon zugeordnet!\n"
                           +"Soll neue zugeordnet werden?",
                           session.getABRECHNUNGSPROGRAMM() + "-AMBOS-Zuordnug?",
                           JOptionPane.YES_NO_OPTION );
    if( retVal != JOptionPane.YES_OPTION){
      return;
    }
    
    patient1.setElefantNrNull(session);
    if (quartalInt != null) {
      patient1.deleteScheinFuerQuartal(session,quartalInt.toString());
    }
  }
  
  
  // Pre-filled with the name text from the selected row; cancelling or entering an empty string
  // ends the handler.
  String inputValue =
  JOptionPane.showInputDialog(this,"Patientensuche(\u00fcber Nachname):", name);

  Vector patientenNamen = new Vector();

  if(inputValue != null && !inputValue.equals("") ){
    AmbOS_Patient nPatient;
      // When no patient is found, a new patient is offered, pre-filled from the parsed file entry
      // with the matching external number.
      patientenVec = session.getPatientVecUeberName(inputValue);
      if(patientenVec.size() == 0){
        int retVal1 = JOptionPane.showConfirmDialog(this,
                                     "Es wurde kein Patient mit dem eingegebenen Name gefunden.\n" +
                                     "M\u00f6chten Sie diesen Patient neue anlegen!\n",
                                     "Kein Patient gefunden",
                                     JOptionPane.YES_NO_OPTION );
        if(retVal1 != JOptionPane.YES_OPTION){
          return;
        }
        else{
          nPatient = new AmbOS_Patient();
          nr = (Integer) table.getModel().
               getValueAt(selectRowNo, 1);

          for(i = patientVec.size()-1; i > -1 ; i--){
            Hashtable patientHT = (Hashtable)patientVec.elementAt(i);
            elefantNr = (Integer)patientHT.get("NO");
            if(elefantNr.equals(nr) ){

               // Name, first name, town and street are encrypted before they are given to the edit
               // dialog, in the same way as patients stored by the other handlers.
               String newName = myCrypt.encryptNew((String)patientHT.get("Name"));
               nPatient.setName(newName);
               String newVorname = myCrypt.encryptNew((String)patientHT.get("Vorname"));
               nPatient.setVorname(newVorname);
               nPatient.setElefant_nr(elefantNr);
               Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY((String)patientHT.get("Geb.Datum") );
               nPatient.setGeburts_datum(gebDatum);
               nPatient.setSex((String)patientHT.get("Geschlect"));
               String newStadt = myCrypt.encryptNew((String)patientHT.get("Wohnort"));
               nPatient.setStadt(newStadt);
               String newStrasse = myCrypt.encryptNew((String)patientHT.get("Strasse"));
               nPatient.setStrasse(newStrasse);

               AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this,
                                                                      "", true,
                                                                      nPatient, false,
                                                                      true
                                                                      );

               Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dialogSize = patient_Edit.getSize();
               if (dialogSize.height > screenSize.height){
                 dialogSize.height = screenSize.height;
                 }
               if (dialogSize.width > screenSize.width){
                 dialogSize.width = screenSize.width;
                 }
               patient_Edit.setLocation( (screenSize.width - dialogSize.width) / 2,
                                         (screenSize.height - dialogSize.height) / 2);
               patient_Edit.visible(true);
               // Runs after the modal edit dialog closes and writes the new patient's number into
               // column 2 of the selected row.
               table.getModel().setValueAt(nPatient.getKlient_nrLong(), selectRowNo, 2);
               return;
            }
          }
        }
      }

    // Each choice has the form "number;surname,first name", and the number before the semicolon is
    // parsed back out of the chosen entry.
    for(i = 0; i < patientenVec.size(); i++){
      AmbOS_Patient patient1 =
      (AmbOS_Patient)patientenVec.elementAt(i);
      patientenNamen.add(patient1.getPatient_nr() + ";" + patient1.getName() +","+ patient1.getVorname());
    }
    Object[] possibleValues = patientenNamen.toArray();
    
    String selectedValue =
     (String)JOptionPane.showInputDialog(
                    this,
                    "Ausw\u00e4hlen                                                ",
                    "Ein Patient",
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    possibleValues,
                    possibleValues[0]);

    if(selectedValue != null){
      // Reloads the chosen patient by the number before the semicolon.
      String patNrStr = selectedValue.substring(0,selectedValue.indexOf(";"));
      sqlWhere = "KLIENT_NR=" + patNrStr;
      AmbOS_DataSource ds5 = new AmbOS_DataSource(session,"KLIENT","*", sqlWhere,"ORDER BY NAME");
      Vector patientenNewVec = ds5.getObjectArray();
      if(patientenNewVec.size() > 0){
        AmbOS_Patient patient = (AmbOS_Patient) patientenNewVec.elementAt(0);
         Integer elfant_nr = (Integer)table.getModel().
                getValueAt(selectRowNo, 1);
          // A patient already linked to a different external number needs confirmation. Either
          // way, the new external number is stored and column 2 is updated.
          if(patient.getElefant_nr() != 0 &&
             patient.getElefant_nr() != elfant_nr.intValue()){
           int retVal = JOptionPane.showConfirmDialog(this,
              "Dieser Patient ist schon zu Nr." + patient.getElefant_nr() +
              " zugeordnet!" +
              "\nM\u00f6chten Sie neu zuordnen? ",
              "Neu zuordnen?",
              JOptionPane.YES_NO_OPTION );
          if( retVal != JOptionPane.YES_OPTION){
            return;
          }
         Long patNrInt = new Long(patNrStr);
         patient.speicherElefantNr(session, elfant_nr.intValue());
         table.getModel().setValueAt(patNrInt, selectRowNo, 2);
         return;
         }
        else{
         Long patNrInt = new Long(patNrStr);
         patient.speicherElefantNr(session, elfant_nr.intValue() );
         table.getModel().setValueAt(patNrInt, selectRowNo, 2);
         return;

        }
      }
    }
 }
}


/**
 * Lists the site's patients (Musterfall 'N') who had sessions in the chosen quarter but have no
 * Schein for it. The import table is replaced by a six-column list.
 */
private void jButtonOhneSchein_actionPerformed(ActionEvent e){

  Vector patNoVector = new Vector();
  quartalPatientenVector = new Vector();
  // Collects every distinct patient with a session between von and bis. The dates are formatted as
  // text for the query.
  String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='" +
      TherOS_Format.dateTostringToDDMMYYYYToShow(von) +"' AND SITZUNGS_DATUM<='" +
      TherOS_Format.dateTostringToDDMMYYYYToShow(bis) +"'";
  ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
  if(rs != null){
    try{
      while(rs.next()){
        patNoVector.add(new Integer(rs.getInt(1) ));
      }
    }
    catch(SQLException sqle){
      if(AmbOS_Session.ISDEBUG){
        System.out.println(sqle.getMessage() );
      }
      JOptionPane.showMessageDialog(this,
          "Die Sitzungen konnten nicht gelesen werden!",
          "Info",JOptionPane.ERROR_MESSAGE);
      return;
    }
  }

  String sqlCmd = "";
  Vector rowData = new Vector();
  // Sorted by patient number so the list comes out in ascending order.
  Collections.sort(patNoVector);
  int noPat = 0;
  for(int i = 0; i < patNoVector.size(); i++){
    Integer patNo = (Integer)patNoVector.elementAt(i);
    // Loads each patient only if it belongs to the chosen site and has MUSTERFALL 'N'.
    sqlCmd = "KLIENT_NR=" + patNo +" AND MUSTERFALL='N'  AND STANDORT='" +
             standort +"'";
    AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"KLIENT", "*", sqlCmd, "");
    ds1.setFetchSize(10);
    Vector patientenVector = ds1.getObjectArray();

    if(patientenVector.size() > 0){
      AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(0);
      Vector v1 = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(
          session,
          TherOS_Format.dateTostringToDDMMYYYYToShow(von),
          TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
            
      // A patient is listed only if at least one session in the range counts for billing and no
      // Schein exists for the typed quarter.
      if(v1.size() > 0 && klient.getScheinObjekt(quartalInput) == null){
        quartalPatientenVector.add(klient);
        Vector colData = new Vector();
        colData.add("");
        colData.add(new Integer(klient.getElefant_nr()));
        colData.add(klient.getKlient_nrLong());
        colData.add(klient.getName());
        colData.add(klient.getVorname());
        colData.add(klient.getStandort());
        rowData.add(colData);
        noPat++;
      }
     }
   }
    // The new table gets no mouse listener, so clicks on it open neither the popup nor the details
    // dialog.
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Ext_Nr.");
    columnNames.add("Pat_Nr.");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Mandant");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNames);

    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter,false);
    therOS_TableSorter.setTableHeader(table.getTableHeader() );
    table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    TableColumn col = table.getColumnModel().getColumn(0);
    col.setPreferredWidth(20);

    col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(50);

    col = table.getColumnModel().getColumn(2);
    col.setPreferredWidth(50);

    col = table.getColumnModel().getColumn(3);
    col.setPreferredWidth(170);

    col = table.getColumnModel().getColumn(4);
    col.setPreferredWidth(170);

    col = table.getColumnModel().getColumn(5);
    col.setPreferredWidth(120);

    jScrollPane1.getViewport().add(table, null);
    jLabel1.setText("Anzahl der Patienten ohne Schein " + noPat);
}


/**
 * Exports the table currently shown, with its sorting, to a PDF titled "Patienten-Liste".
 */
private void jButtonAusgabe_actionPerformed(ActionEvent e){
    if(therOS_TableSorter != null && table != null){
      createPdfFileFromTableSorter("Patienten-Liste",therOS_TableSorter,table,false);
    }
  }


private void jButtonAblaufPlan_actionPerformed(ActionEvent e) {
  if(table == null || table.getSelectedRow() == -1){
    return;
  }
  
  int selectRowNo = (int)table.getSelectedRow();
  Integer nr = (Integer) table.getModel().
      getValueAt(selectRowNo, 1);
  
  String sqlWhere = "KLIENT_NR=" + nr;
  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"");
  Vector patientenVec = myDataSource.getObjectArray();
  if(patientenVec.size() > 0){
    AmbOS_Patient patient = (AmbOS_Patient)patientenVec.elementAt(0);
    Vector sitzungenVector = patient.getAblaufplan(session);
    AmbOS_PatientenakteVerwaltung dlg = new AmbOS_PatientenakteVerwaltung(this,"",
                                                                          patient,
                                                                          null,
                                                                          false,
                                                                          sitzungenVector);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height){
      dialogSize.height = screenSize.height;
      }
    if (dialogSize.width > screenSize.width){
      dialogSize.width = screenSize.width;
      }
    dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }
  
}



/**
 * Starts a new import; the quarter, file and site are asked for again, and the current table is
 * replaced once parsing finishes.
 */
private void jButtonDateiImport_actionPerformed(ActionEvent e) {
  init();
}


/**
 * Creates a patient for each checked row that has AmbOS number 0, writes the new numbers into
 * column 2, and then runs saveZuordnung so those rows are linked and get their Schein rows. Both
 * protocol files are written to the export folder.
 */
private void jButtonNeuePatAnlegen_actionPerformed(ActionEvent e){
  JOptionPane.showMessageDialog(this,"Alle Patienten weden als gesetztlich versicherte angelegt!\n" +
       "Falls Sie welche Patienten haben, die privat " +
       "oder andere Status haben, m\u00fcssen Sie deren Satus manuell in Stammdatei \u00e4ndern.");

  if(table != null){
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden geladen!");
    final AmbOS_Dialog thisDialog = this;

  Thread datenEinlesen = new Thread(){
  public void run(){

    // The file names carry a timestamp, so each run writes new protocol and error files.
    String importProtokol = AmbOS_Session.EXPORT_IMPORT_DIR + "KISPatient_Protokol_" +
    TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";

    String errorProt = AmbOS_Session.EXPORT_IMPORT_DIR + "Error_Protokol_" +
    TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";

    DataOutputStream dout = null;
    FileOutputStream fout = null;
    DataOutputStream doutErr = null;
    FileOutputStream foutErr = null;

    boolean importError = false;

    //Für Protokoll*********
    try{
      // If opening fails, the import still runs. writeInFile then catches its own write errors,
      // and the final message leaves out the protocol path.
      fout = new FileOutputStream(importProtokol);
      dout = new DataOutputStream(fout);
      foutErr = new FileOutputStream(errorProt);
      doutErr = new DataOutputStream(foutErr);
    }catch (Exception e1){
      System.err.println("Error-3 " + e1.getMessage());
      try{
        if(fout != null) fout.close();
      }catch(IOException e2){}
      dout = null;
      JOptionPane.showMessageDialog(thisDialog,
          "Protokoll-Datei konnte nicht angelegt werden!\n" + importProtokol,
          "Info",JOptionPane.ERROR_MESSAGE);
    }

  int patientUpdate = 0;

  patientUpdate = 0;

  Hashtable patient = null;
  AmbOS_Patient pt = null;
  AmbOS_Patient oldPat = null;

  AmbOS_TherapieZustand thZustand = null;
  // Uses the first therapy state whose name starts with "V" (ignoring case) as the start state for
  // new patients; if there is none, no state is set.
  AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_THERAPIEZUSTAND", "*", "","");
  Vector vec = ds.getObjectArray();
  AmbOS_TherapieZustand thZ = null;
  for(int i = 0; i < vec.size(); i++){
    thZ = (AmbOS_TherapieZustand)vec.elementAt(i);
    if(thZ.getTherapieZustand().toUpperCase().startsWith("V")){
      thZustand = thZ;
      break;
    }
  }

    // Only checked rows whose AmbOS number is still 0 are created, so rows that are already linked
    // are never duplicated.
    for(int i = 0; i < table.getRowCount(); i++){
      Boolean checked = (Boolean)table.getModel().getValueAt(i,0);
      Integer extPatNrTab = (Integer)table.getModel().getValueAt(i,1);
      Long patientNr = (Long)table.getModel().getValueAt(i,2);
      patient = null;
      if(checked && patientNr.longValue() == 0) {

        for(int j = 0; j < patientVec.size(); j++){
          Hashtable patient1 = (Hashtable)patientVec.elementAt(j);
          Integer extPatNr = (Integer)patient1.get("NO");

          // External numbers of 0 or below are never matched, so such rows are skipped.
          if( (extPatNr.intValue() > 0) && extPatNr.intValue() == extPatNrTab.intValue()){
           patient = patient1;
           break;
         }
        }

          if(patient != null){         


            Integer extPatNr = (Integer)patient.get("NO");
            String name = (String)patient.get("Name");
            String vorname = (String)patient.get("Vorname");
            String nameCod = myCrypt.encryptNew(name);
            String vornameCod = myCrypt.encryptNew(vorname);
            String Kassenname = (String)patient.get("Kassenname");
            String ik_Nr = (String)patient.get("IK der Kasse");
            Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY((String)patient.get("Geb.Datum"));

            // Finds or creates the insurance company in the same way as saveZuordnung, by name
            // ignoring case and IK number.
            String cmd = "UPPER(NAME)='" + Kassenname.toUpperCase().replace("'", "''") +"'"+
                                             " AND IK_NR='" + ik_Nr.replace("'", "''") + "'";
            AmbOS_Krankenkasse kk = null;
            ds = new AmbOS_DataSource(session,"KRANKENKASSE","*",cmd,"");
            vec = ds.getObjectArray();
            if(vec.size() > 0){
              kk = (AmbOS_Krankenkasse)vec.elementAt(0);
            }
            else{
              kk = new AmbOS_Krankenkasse();
              Long kkId = session.ds.getSequenceNextValue("Zpt_Krankenkasse_seq",session);
              kk.setID(kkId.intValue() );
              kk.setName(Kassenname);
              kk.setIk_nr(ik_Nr);
              session.ds.executeCommand(kk.getInsertCmd(),session);
            }


            AmbOS_Patient newPatient = new AmbOS_Patient();
            newPatient.setName(nameCod);
            newPatient.setVorname(vornameCod);
            // The patient number comes from the sequence before the insert, so it is known for the
            // table update below.
            Long seqInt = session.ds.getSequenceNextValue("Zpt_Klient_seq",session);
            newPatient.setPatient_nr(seqInt.intValue());
            newPatient.setElefant_nr(extPatNr.intValue());
            newPatient.setGeburts_datum(gebDatum);
            newPatient.setSex((String)patient.get("Geschlect"));
            String newStadt = (String)patient.get("Wohnort");
            String plz = "";
            String ort = "";
            // Splits postcode and town as in saveZuordnung; a missing town leaves both empty.
            if(newStadt != null){
              if(newStadt.length() > 5){
                String myPlz = newStadt.substring(0,5).trim();
                try{
                  Integer.parseInt(myPlz);
                  plz = myPlz;
                  ort = newStadt.substring(6,newStadt.length()).trim();
                  ort = myCrypt.encryptNew(ort);
                }catch(Exception ex){
                  ort = (String)patient.get("Wohnort");
                  ort = myCrypt.encryptNew(ort);
                }
              }
             else{
              ort = (String)patient.get("Wohnort");
              ort = myCrypt.encryptNew(ort);
            }
          }//(newStadt != null){

          newPatient.setPlz(plz);
          newPatient.setStadt(ort);
          String strasse = (String)patient.get("Strasse");
          if(strasse != null){
            String newStrasse = myCrypt.encryptNew(strasse);
            newPatient.setStrasse(newStrasse);
          }

          // The registration date is the moment of the import.
          newPatient.setAnmeldung(new Date());
          
          // The therapist comes from the practitioner id when the setting allows it and the id
          // maps to a known therapist. In every other case the session's main administrator is
          // used.
          if(session.sollThPtnZuordnungSpeichern() ){
          Integer behandlerInt = (Integer)patient.get("Behandler-ID");
          if(behandlerInt != null){
            AmbOS_Dienstleister di = session.getDienstleisterUeberExtNr(behandlerInt,standort);
            if(di != null){
              newPatient.setTherapeut_nr(di.getTherapeut_nr());
              }
            else{
              newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
              }
            }
           else{
             newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
            }
          }
          else{
            newPatient.setTherapeut_nr(session.getHAUPTVERWALTER().getTherapeut_nr());
           }
          
          
          //Für Mandantenzuweisung
          newPatient.setStandort(standort);
          
          // The phase id and the state "V" are set together, and only when a "V" state was found
          // above.
          if(thZustand != null){
            newPatient.setThPase(thZustand.getId() );
            newPatient.setZustand("V");
          }
          if(kk != null){
            newPatient.setKassen_name(kk.getNamePlusIkNr());
            newPatient.setKkasse_nr(kk.getID() );
          }
          // Every new patient gets billing type "G", as the message at the start of this handler
          // tells the user.
          newPatient.setAbrechungart("G");

          // If another patient at this site already holds the external number, that link is
          // cleared first, so only the new patient carries it.
          pt = session.getPatientExternNrUndMandant(extPatNr, standort);
          if(pt != null){
            String update = "UPDATE " + "KLIENT" + " SET ELEFANT_NR=null " +
                                    "WHERE ELEFANT_NR=" +
                                  extPatNr.intValue() + " AND STANDORT='"+standort+"'";

            session.ds.executeCommand(update,session);
          }
          // A patient with the same chiffre is not created again; the case goes to the error
          // protocol and sets the error flag for the final message.
          String chiffre = newPatient.createChiffreId();
          oldPat = session.getPatientChiffreId(chiffre ,newPatient.getName(), newPatient.getVorname());
          if(oldPat == null){
            // Only a successful insert counts, stores the chiffre, updates column 2 and is logged.
            // The checkbox stays checked, so the save that follows processes this row.
            if(session.ds.executeCommand(newPatient.getInsertCmd(),session)){
              patientUpdate++;
              newPatient.speichereChffereId(session);
              table.getModel().setValueAt(newPatient.getKlient_nrLong(), i, 2);
              writeInFile(dout, "Patient: " + newPatient.getNameVorname()+ " angelegt");
            }
          }
          else{
            writeInFile(doutErr, "Patient: " + newPatient.getNameVorname()+ " mit Chiffre " +
                chiffre + " gibt es schon");
            importError = true;
          }
        } //patient != null){
      } //checked null
    }// for(int i = 0; i < table.getRowCount(); i++){

      // Reloads the session's patient list so that it includes the new patients.
      session.setPatientenVector();

    //Für Protkoll
    try{
     // Any failure while closing goes to the single catch below.
     dout.close();
     fout.close();
     doutErr.close();
     foutErr.close();
    }
    catch(Exception e1){
     System.err.println("Error-4 " );
    }

    waitMessageBox.stop();
    // Starts the save thread, which links the rows that now have a patient number and shows its
    // own message.
    saveZuordnung();
    JOptionPane.showMessageDialog(thisDialog,
          "Es wurde(n) " + patientUpdate + " Patienten importiert,\n"+
           "Starten Sie bitte AmbOS neue, damit die \u00c4nderungen wirksam werden\n" +
           (dout != null ? "Import-Protokoll: " + importProtokol : ""),
           "Info",JOptionPane.INFORMATION_MESSAGE);
            if(importError){
              JOptionPane.showMessageDialog(thisDialog,
          "Patienten-Import wurde mit Fehlern beendet\n"+
          "Bitte lesen Sie das Fehler-Protokoll\n" +
          "Fehler-Protokoll: " + errorProt,
          "Info",JOptionPane.ERROR_MESSAGE);
            }

  }};
  datenEinlesen.start();
 }
}

//Protokoll:
@Override
void writeInFile(DataOutputStream dOutPut, String toWrite){

  // Every protocol line is also echoed to the console.
  System.out.println(toWrite);

  try{
       // DataOutputStream.writeBytes keeps only the low byte of each character, so text in the
       // ISO-8859-1 range is written unchanged. Lines end with CR LF, and write errors are ignored
       // unless ISDEBUG is set.
       dOutPut.writeBytes(toWrite+"\r\n");
     }catch(Exception e2){
      if(AmbOS_Session.ISDEBUG)
        System.out.println("Error "+ e2.getMessage() );
     }
}

/**
 * Sets the checkbox column of every row to the box's state. It goes through the sorter that a
 * built table has set, so this applies to whichever table is currently shown.
 */
private void jCheckBoxCheckAll_actionPerformed(ActionEvent e){
  if(jCheckBoxCheckAll.isSelected()){
    for(int i = 0; i < therOS_TableSorter.getRowCount(); i++){
      therOS_TableSorter.setValueAt(true,i,0);
    }
  }
  else{
    for(int i = 0; i < therOS_TableSorter.getRowCount(); i++){
          therOS_TableSorter.setValueAt(false,i,0);
    }
  }
}

}
