/*
 * Imports practitioners (Behandler) from an export file of the billing program and links each
 * external practitioner number to an Ambos Dienstleister for one chosen location. Building the
 * dialog ends in init. init asks for the file, stores its folder as the EXPORT-PATH global setting
 * and asks once for the location. It then parses the file on a worker thread into behndlerVec and
 * a seven-column table. The table, behndlerVec and standort are the state that the later actions
 * share: saving checked mappings, creating missing Dienstleister, manual search through the
 * right-click popup, select-all and PDF output. The save, create and PDF actions first check for a
 * table and do nothing before a file has been read.
 */
package syvelix;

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

import brilario.AmbOS_Behandler_Mandant_ExternID_Zuordnung;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * In each table row, one external practitioner from the file sits beside its Ambos match. A 0 in
 * column 2 marks a row that has no match yet.
 */
public class AmbOS_Import_Behandler extends AmbOS_Dialog {
  
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JButtonSpeichern jButtonSaveZuordnung = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Holds one Hashtable for each 9000 record, in file order, keyed Name, Vorname, NO (Integer),
   * LANR, BSNR, Wohnort and Strasse. A key is absent when its line was missing from the record.
   * The save and search actions look records up here by NO, so this must be filled before they
   * run.
   */
  private Vector behndlerVec;
  private JButton jButtonPatImport = new JButton();
  private JPopupMenu popUp = new JPopupMenu();
  private TherOS_JMenuItem jMenuItemSuchen = new TherOS_JMenuItem();
  private boolean importFlag = true;
  private TherOS_JButtonPDF jButtonAusgabe = new TherOS_JButtonPDF();
  private JLabel jLabelImportSchritt2 = new JLabel();
  private JLabel jLabelImportSchritt2a = new JLabel();
  private JLabel jLabelImportSchritt2b = new JLabel();
  /**
   * Reader on the chosen file. init opens it and the reading thread closes it in its finally
   * block.
   */
  private BufferedReader dis = null;
  private JButton jButtonNeueBehandlerAnlegen = new JButton();
  private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
  /**
   * Location chosen in init. It stays set for the life of the dialog, so a later init keeps it
   * without asking again. It is used as MANDANT or STANDORT in the mapping queries and for every
   * new Dienstleister.
   */
  private String standort = null;
  private JLabel jLabel2 = new JLabel();
  
  /**
   * Any exception from building the dialog is only printed, and that includes the import steps
   * that run in init before its thread starts.
   */
  public AmbOS_Import_Behandler(AmbOS_MainFrame parent) {
    super(parent,"", true);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Places every component at fixed pixel positions on a null layout and wires each button to its
   * handler. The closing init call starts the import at once, so the file questions appear while
   * the dialog is still being built.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(1068, 700));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Import von Behandler aus " + session.getABRECHNUNGSPROGRAMM());
    
    jScrollPane1.setBounds(new Rectangle(30, 180, 1015, 370));
    jLabel1.setText("<html> Es sind folgende Behandler in der Datei gefunden.</html>");
    jLabel1.setBounds(new Rectangle(30, 0, 650, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSaveZuordnung.setText("Zuordnung speichern");
    jButtonSaveZuordnung.setBounds(new Rectangle(30, 580, 184, 30));
    jButtonSaveZuordnung.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonSaveZuordnung.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSaveZuordnung_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(865, 620, 180, 30));
    jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonPatImport.setText("Neue Datei importieren");
    jButtonPatImport.setBounds(new Rectangle(225, 580, 175, 30));
    jButtonPatImport.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonPatImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDateiImport_actionPerformed(e);
      }
    });
    cp.add(jLabel2, null);
    cp.add(jCheckBoxCheckAll, null);
    cp.add(jButtonNeueBehandlerAnlegen, null);
    cp.add(jLabelImportSchritt2b, null);
    cp.add(jLabelImportSchritt2a, null);
    cp.add(jLabelImportSchritt2, null);
    cp.add(jButtonAusgabe, null);
    cp.add(jButtonPatImport, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonSaveZuordnung, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    // The popup holds only the search item; table_mouseClicked shows it on a right click.
    jMenuItemSuchen.setText("Dienstleister suchen");
    popUp.add(jMenuItemSuchen);
    jMenuItemSuchen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonAusgabe.setText("PDF-Ausgabe");
    jButtonAusgabe.setBounds(new Rectangle(30, 620, 175, 30));
    jButtonAusgabe.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonAusgabe.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAusgabe_actionPerformed(e);
      }
    });
    jLabelImportSchritt2.setText("<html>Es wurde automatisch Behandlerzuordnung(" + session.getABRECHNUNGSPROGRAMM() + "-Pat-Nr. zu Ambos-Pat-Nr.)<br>" +
        "So weit der Name vom Behandler überein stimmt.</html>");
    jLabelImportSchritt2.setBounds(new Rectangle(30, 35, 760, 35));
    jLabelImportSchritt2.setFont(new Font("Dialog", Font.PLAIN, 12));
    jLabelImportSchritt2a.setText("<html>Wenn in der Spalte Ambos-Nr. eine 0 steht, müssen Sie manuell Zuordnung schafen.<br>"+
        "Dafür wählen Sie bitte die Zeile und über Rechtemaustaste Patient-Suchen.(Häckchen bedeutet, die Zuordnung schon da)</html>");
    jLabelImportSchritt2a.setBounds(new Rectangle(30, 70, 760, 35));
    jLabelImportSchritt2a.setFont(new Font("Dialog", Font.PLAIN, 12));
    jLabelImportSchritt2b.setText("<html>Diese Zuordnung wird beim Export von Leistungen benutzt.</html>");
    jLabelImportSchritt2b.setBounds(new Rectangle(30, 105, 760, 45));
    jLabelImportSchritt2b.setFont(new Font("Dialog", Font.PLAIN, 12));
    jButtonNeueBehandlerAnlegen.setText("Neuen Behandler  importieren");
    jButtonNeueBehandlerAnlegen.setBounds(new Rectangle(410, 580, 205, 30));
    jButtonNeueBehandlerAnlegen.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonNeueBehandlerAnlegen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonNeueBehandlerAnlegen_actionPerformed(e);
      }
    });
    jCheckBoxCheckAll.setText("Alle auswählen");
    jCheckBoxCheckAll.setBounds(new Rectangle(30, 550, 125, 25));
    jCheckBoxCheckAll.setFont(new Font("Dialog", Font.BOLD, 12));
    jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxCheckAll_actionPerformed(e);
      }
    });
    jLabel2.setText("Ambulanz");
    jLabel2.setBounds(new Rectangle(440, 0, 605, 45));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 30));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    popUp.setBackground(Color.GRAY);
    init();
  }
  
  /**
   * Runs the whole import: file choice, saving the folder, location choice, then parsing and table
   * building on a worker thread. It is called during construction and again by the Neue Datei
   * importieren button, and each run builds a new behndlerVec and table.
   */
  void init () {
    AmbOS_Dialog thisDialog = this;
    JOptionPane.showMessageDialog(thisDialog, "Bitte geben Sie jetzt an, wo die Export-Datei aus " + session.getABRECHNUNGSPROGRAMM() + " liegt\n" +
        "Genaue Infos sind auf dem Ausdruck vom Schein-Export\n" +
        "Sie müssem genau an der Stelle die Leistungs-Export-Datei anlegen,\n" +
        "um die Leistungen in " + session.getABRECHNUNGSPROGRAMM() + " zu importieren!");
    // The chooser opens in the folder stored by the previous import.
    String patientDatei = getFileOpenDialog(AmbOS_Session.EXPORT_IMPORT_DIR);
    File f = new File(patientDatei);
    String path = f.getPath();
    if (path == null)
      return;
    // Rebuilds the folder from every backslash-separated part except the last one, the file name,
    // putting two backslash characters after each part. For example, C:\exp\beh.txt gives
    // C:\\exp\\.
    String parentPath = "";
    StringTokenizer st = new StringTokenizer(path,"\\" );
    while (st.hasMoreTokens()) {
      String t =st.nextToken();
      if (st.hasMoreTokens()) {
        parentPath += t;
        parentPath += "\\" + "\\";
      }
    }
    
    System.out.println(parentPath);
    
    // If several EXPORT-PATH rows exist, only the first by ID is updated. If there is none, a new
    // row is inserted with its ID taken from ZPT_GLOBAL_SETT_SEQ.
    String sqlCmd = "UPPER(ATTRIBUTE)='EXPORT-PATH'";
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_GLOBAL_SETTINGS", "*", sqlCmd, "ORDER BY ID");
    Vector v = ds.getObjectArray();
    if (v.size()>0) {
      AmbOS_Global_Setting glbObjekt = (AmbOS_Global_Setting) v.elementAt(0);
      glbObjekt.setValue(parentPath);
      glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
      session.ds.executeCommand(glbObjekt.getUpdateCmd(), session);
    }
    else {
      
      AmbOS_Global_Setting glbObjekt = new AmbOS_Global_Setting ();
      int id = session.ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ", session).intValue();
      glbObjekt.setId(id);
      glbObjekt.setAttribute("EXPORT-PATH");
      glbObjekt.setValue(parentPath);
      glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
      session.ds.executeCommand(glbObjekt.getInsertCmd(), session);
    }
    
    // Also sets the static start folder used by the next file chooser.
    AmbOS_Session.EXPORT_IMPORT_DIR = parentPath;
    // If the file cannot be opened, the import ends here, but the folder has already been stored
    // at this point.
    try {
      FileInputStream fis = new FileInputStream(f);
      BufferedInputStream bis = new BufferedInputStream(fis);
      dis = new BufferedReader(new InputStreamReader(bis));
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(thisDialog, "Input-Datei konnte nicht gelesen werden! \n Bitte überprüfen Sie die Datei.", "Import", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Offers every configured location except the -Alle- entry. possibleValues[0] below needs at
    // least one location to remain.
    Vector tmpVec = new Vector();
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    for (int l = 0; l < standOrteVec.size(); l++) {
      AmbOS_Mandant stOrt = (AmbOS_Mandant) standOrteVec.elementAt(l);
      if (!stOrt.getStandort().equals("-Alle-"))
        tmpVec.add(stOrt.getStandort());
    }
    // Cancelling the choice returns null, so the question repeats until a location is picked. Once
    // standort is set, later imports skip this loop entirely.
    while (true) {
      if (standort != null) {
        break;
      }
      Object [] possibleValues = tmpVec.toArray();
      standort = (String)JOptionPane.showInputDialog(
          thisDialog,
          "Alle neue angelegte Dienstleister werden zu diesem Mandant zugeordnet",
          "Standort für neue Dienstleister",
          JOptionPane.INFORMATION_MESSAGE,
          null,
          possibleValues,
          possibleValues[0]);
    }
    jLabel2.setText(standort);
    if (dis == null)
      return;
    AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden gelesen!");
    // a new thread for performing a possibly long running task
    Thread datenEinlesen = new Thread() {
      public void run() {
        String  record = null;
        String internLines = null;
        Vector fileLines = new Vector();
        try {
          // Each non-empty line holds a three-digit length, then a four-digit field id, then the
          // value. The declared length must equal the line's length plus two. For example,
          // 0159000Muster has 13 characters and declares 015. Any mismatch stops the import before
          // behndlerVec or the table are touched.
          while ((record=dis.readLine ()) != null) {
            if (record.length () > 0) {
              String lengthStr = record.substring(0, 3);
              int length = TherOS_Format.convertStringToInt(lengthStr);
              if (length - 2 != record.length()) {
                waitMessageBox.stop();
                JOptionPane.showMessageDialog(thisDialog, "Input-Datei ist fehlerhaft! \n Bitte importieren Sie die Datei nochmal.", "Import", JOptionPane.INFORMATION_MESSAGE);
                return;
              }
              else {
                fileLines.add(record);
              }
            }
          }
        }
        catch (IOException ioe) {}
        finally {
          try {
            dis.close ();
          } catch (IOException ioe1) {
          }
        }
        // A 9000 line opens a record and gives it its Name. Lines after it, up to the next 9000,
        // fill the other fields: a repeated id overwrites the earlier value and unknown ids are
        // ignored.
        behndlerVec = new Vector();
        int scheinCount = 1;
        int i = 0;
        for (i = 0; i < fileLines.size(); i++) {
          internLines = (String) fileLines.elementAt(i);
          String kenner = internLines.substring(3, 7);
          if (kenner.equals("9000")) {
            Hashtable behandler = new Hashtable();
            behandler.put("Name", internLines.substring(7, internLines.length()));
            scheinCount = 1;
            for (int j = i+1; j<fileLines.size(); j++) {
              internLines = (String) fileLines.elementAt(j);
              kenner = internLines.substring(3, 7);
              if (kenner.equals("9001")) {
                behandler.put("Vorname", internLines.substring(7, internLines.length()));
              }
              if (kenner.equals("9005")) {
                String tmpStr = internLines.substring(7, internLines.length());
                try {
                  // A 9005 value that is not a number is stored as 0 instead of stopping the
                  // import.
                  int behandlerNr = Integer.parseInt(tmpStr);
                  behandler.put("NO", new Integer(behandlerNr));
                }
                catch (NumberFormatException ex) {
                  behandler.put("NO", new Integer(0));
                }
              }
              if (kenner.equals("9006")) {
                behandler.put("LANR", internLines.substring(7, internLines.length()));
              }
              if (kenner.equals("9007")) {
                behandler.put("BSNR", internLines.substring(7, internLines.length()));
              }
              if (kenner.equals("9008")) {
                behandler.put("Wohnort", internLines.substring(7, internLines.length()));
              }
              if (kenner.equals("9009")) {
                behandler.put("Strasse", internLines.substring(7, internLines.length()));
              }
              if (kenner.equals("9000")) {
                // Setting i to j - 1 makes the outer i++ land exactly on the next 9000 line. When
                // no later 9000 exists, the inner loop runs to the end and the outer loop finds no
                // further record.
                i = j - 1;
                break;
              }
            }
            behndlerVec.add(behandler);
          }
        }
        Vector<Vector> rowData = new Vector();
        // Rows are built from the last record back to the first, so before any sorting the table
        // lists the file in reverse order.
        for (i = behndlerVec.size() - 1; i > -1; i--) {
          Hashtable behandler = (Hashtable) behndlerVec.elementAt(i);
          Vector colData = new Vector();
          Integer extern_nr = (Integer) behandler.get("NO");
          // The first lookup is a stored mapping for this external number at the chosen location.
          String sqlWhere = "EXTERN_BEHANDLER_ID="+ extern_nr + " AND MANDANT='"+ sqlText(standort) + "'";
          AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG", "*", sqlWhere, "");
          Vector behandlerVector =  ds1.getObjectArray();
          // Ist in die Tabele Dienstl_Mandant_ExternID_Zuordnung ist eine Zuordnung vohanden
          if (behandlerVector.size() > 0) {
            AmbOS_Behandler_Mandant_ExternID_Zuordnung diZuOrd = (AmbOS_Behandler_Mandant_ExternID_Zuordnung) behandlerVector.elementAt(0);
            AmbOS_Dienstleister dienstleister = diZuOrd.getAmbOS_Dienstleister(session);
            // If the stored mapping gives no Dienstleister, the row shows 0 and stays unchecked,
            // and no lookup by name is tried.
            if (dienstleister != null) {
              colData.add(new Boolean(true));
              colData.add(extern_nr);
              colData.add(dienstleister.getID());
              colData.add(behandler.get("Name"));
              colData.add(behandler.get("Vorname"));
              colData.add(dienstleister.getName());
              colData.add(dienstleister.getVorname());
            }
            else {
              colData.add(new Boolean(false));
              colData.add(behandler.get("NO"));
              colData.add(new Integer(0));
              colData.add(behandler.get("Name"));
              colData.add(behandler.get("Vorname"));
              // The Hashtable has no "" key, so both Ambos name cells stay null.
              colData.add(behandler.get(""));
              colData.add(behandler.get(""));
            }
          }
          else {
            // Without a stored mapping, the exact NAME and VORNAME pair is looked up in THERAPEUT
            // with no location filter. The first hit is taken and its row starts checked.
            String name = (String) behandler.get("Name");
            String vorname = (String) behandler.get("Vorname");
            sqlWhere = "NAME='" + sqlText(name) + "' AND VORNAME='" + sqlText(vorname) + "'";
            // wir suchen jetzt in der THERAPEUT-Stamm mit NAME VORNAME
            AmbOS_DataSource ds4 = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "");
            behandlerVector =  ds4.getObjectArray();
            if (behandlerVector.size() > 0) {
              AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister) behandlerVector.elementAt(0);
              colData.add(new Boolean(true));
              colData.add(behandler.get("NO"));
              colData.add(dienstleister.getID());
              colData.add(behandler.get("Name"));
              colData.add(behandler.get("Vorname"));
              colData.add(dienstleister.getName());
              colData.add(dienstleister.getVorname());
            }
            else {
              colData.add(new Boolean(false));
              colData.add(behandler.get("NO"));
              colData.add(new Integer(0));
              colData.add(behandler.get("Name"));
              colData.add(behandler.get("Vorname"));
              colData.add(behandler.get(""));
              colData.add(behandler.get(""));
            }
          }
          rowData.add(colData);
        }
        // Column layout: 0 checkbox, 1 external number, 2 Ambos number (0 when there is no match),
        // 3 and 4 the file's name, 5 and 6 the Ambos name.
        Vector columnNamesV = new Vector();
        columnNamesV.add("");
        columnNamesV.add("Ex-Nr.");
        columnNamesV.add("Ambos-Nr.");
        columnNamesV.add("Ex-Name");
        columnNamesV.add("Ex-Vorname");
        columnNamesV.add("Ambos-Name");
        columnNamesV.add("Ambos-Vorname");
        
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        therOS_TableSorter = new TherOS_TableSorter(tableModel);
        table = new TherOS_Table(therOS_TableSorter, false);
        therOS_TableSorter.setTableHeader(table.getTableHeader());
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Only the checkbox column can be edited; the other cells change only through the actions
        // below.
        tableModel.setEditableColumn(0);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn col = table.getColumnModel().getColumn(0);
        col.setPreferredWidth(20);
        col = table.getColumnModel().getColumn(1);
        col.setPreferredWidth(50);
        col = table.getColumnModel().getColumn(2);
        col.setPreferredWidth(80);
        col = table.getColumnModel().getColumn(3);
        col.setPreferredWidth(190);
        col = table.getColumnModel().getColumn(4);
        col.setPreferredWidth(190);
        col = table.getColumnModel().getColumn(5);
        col.setPreferredWidth(190);
        col = table.getColumnModel().getColumn(6);
        col.setPreferredWidth(190);
        table.setFont(new Font("Dialog", Font.BOLD, 14));
        jScrollPane1.getViewport().add(table, null);
        jLabel1.setText("<html> Es sind folgende Behandler in der Export-Datei gefunden(" + rowData.size() + ")</html>");
        table.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            table_mouseClicked(e);
          }
        });
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();
  }
  
  /**
   * The right mouse button selects the row under the mouse and opens the "Dienstleister suchen"
   * popup for it.
   */
  private void table_mouseClicked(MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON3 ) {
      int x = e.getX();
      int y = e.getY();
      int rowAtPoint = table.rowAtPoint(e.getPoint());
      // A click below the last row keeps the earlier selection and still shows the popup, so the
      // search then works on that earlier row.
      if (rowAtPoint != -1)
        table.setRowSelectionInterval(rowAtPoint, rowAtPoint);
      popUp.show(table, x, y);
    }
  }
  
  /**
   * Closes the dialog and writes nothing to the database.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }
  
  /**
   * For each checked row whose Ambos number is above 0, finds the file record with the same
   * external number, loads that Dienstleister and stores the external number for the chosen
   * location. Rows still at 0 are skipped, so missing Dienstleister must first be created or
   * assigned through the search.
   */
  private void jButtonSaveZuordnung_actionPerformed(ActionEvent e) {
    if (table != null) {
      AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
      AmbOS_Dialog thisDialog = this;
      // a new thread for performing a possibly long running task
      Thread datenEinlesen = new Thread() {
        public void run() {
          int behanlderUpdate = 0;
          // Cells are read through the table's model. Column 0 holds a Boolean, columns 1 and 2
          // hold Integers.
          for (int i=0; i<table.getRowCount(); i++) {
            Boolean checked = (Boolean) table.getModel().getValueAt(i, 0);
            if (checked) {
              Integer extBehandNrTable = (Integer) table.getModel().getValueAt(i, 1);
              Integer kis_behandlerNr = (Integer) table.getModel().getValueAt(i, 2);
              if (kis_behandlerNr.intValue() > 0) {
                Hashtable behandler = null;
                // Only the first record with a matching external number is used. The count rises
                // only when that Dienstleister is found.
                for (int j=0; j<behndlerVec.size(); j++) {
                  behandler = (Hashtable) behndlerVec.elementAt(j);
                  Integer extBehandNr = (Integer) behandler.get("NO");
                  if (extBehandNr.intValue() == extBehandNrTable.intValue()) {
                    AmbOS_Dienstleister dienstleister = session.getDienstleisterUeberNr(kis_behandlerNr);
                    if (dienstleister != null) {
                      dienstleister.setExtern_nr(extBehandNr);
                      dienstleister.speicherExternNr(session, standort);
                      behanlderUpdate++;
                    }
                    break;
                  }
                }
              }
            }
          }
          waitMessageBox.stop();
          JOptionPane.showMessageDialog(thisDialog, "Es wurde(n) "+ behanlderUpdate + " aktualisiert", "Info",JOptionPane.INFORMATION_MESSAGE);
          importFlag = true;
        }
      };
      datenEinlesen.start();
    }
  }
  
  /**
   * Manual assignment for the selected row. It frees any Dienstleister that already holds this
   * external number at the location, lets the user search by surname and may create a new
   * Dienstleister. The chosen one is saved and written back into columns 2, 5 and 6.
   */
  private void jButtonSuchen_actionPerformed(ActionEvent e) {
    String name                 = "";
    String vorname              = "";
    int i                       = 0;
    int selectRowNo             = -1;
    Integer elefantNr           = null;
    if (table!=null) {
      if (table.getSelectedRow() != -1) {
        selectRowNo = table.getSelectedRow();
        Integer nr = (Integer) table.getModel().getValueAt(selectRowNo, 1);
        name = (String) table.getModel().getValueAt(selectRowNo, 3);
        vorname = (String) table.getModel().getValueAt(selectRowNo, 4);
        Hashtable behandler = new Hashtable();
        // Walks behndlerVec until a record's NO equals the row's external number, leaving that
        // number in elefantNr.
        for (i = 0; i<behndlerVec.size(); i++) {
          behandler = (Hashtable) behndlerVec.elementAt(i);
          elefantNr = (Integer) behandler.get("NO");
          if (elefantNr.intValue() == nr.intValue()) {
            break;
          }
        }
      }
    }
    
    // If a Dienstleister at this location already carries the number, it is reset to 0 only after
    // the user agrees. Declining ends the search with nothing changed.
    String sqlWhere = "EXTERN_NR="+ elefantNr + " AND STANDORT='"+sqlText(standort) + "'";
    AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "");
    Vector behandlerVec =  ds2.getObjectArray();
    if (behandlerVec.size() > 0) {
      AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister) behandlerVec.elementAt(0);
      int retVal = JOptionPane.showConfirmDialog(this, "Behandler ist schon zugeordnet!\n" +
          "Soll neue zugeordnet werden?",session.getABRECHNUNGSPROGRAMM() + "-AMBOS-Zuordnug?", JOptionPane.YES_NO_OPTION);
      if (retVal != JOptionPane.YES_OPTION) {
        return;
      }
      dienstleister.setExtern_nr(0);
      dienstleister.speicherExternNr(session, standort);
    }
    
    // The prompt starts with the surname from the file. Cancelling skips all the steps below.
    String inputValue = javax.swing.JOptionPane.showInputDialog(this, "Dienstleister-Suche(über Nachname):", name);
    Vector dienstleisterNamen = new Vector();
    if (inputValue != null) {
      // An empty entry lists every Dienstleister of the location and of -Alle-. Any other entry is
      // matched case-insensitively anywhere in the name, so ull finds Mueller.
      if (inputValue.equals(""))
        sqlWhere = "STANDORT='" + sqlText(standort) + "'"+ " OR STANDORT='-Alle-'";
      else
        sqlWhere = " UPPER(name) like '%" + sqlText(inputValue.toUpperCase()) + "%' " + "AND (STANDORT='" + sqlText(standort) + "' OR STANDORT='-Alle-')";
      AmbOS_DataSource ds3 = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "ORDER BY NAME");
      ds3.setFetchSize(1000);
      Vector dienstlVec =  ds3.getObjectArray();
      // With no hit, the user may create a Dienstleister from the row's file name, and its new
      // number goes into column 2. The choice list then stays empty, so the method returns at the
      // length check without storing a mapping.
      if (dienstlVec.size() == 0) {
        // Hier sollte behandler mit Dialog gefragt werden, ob der Behandler neue angelegt werden soll
        int retVal = JOptionPane.showConfirmDialog(this, "Es wurde kein Dienstleister mit dem eingegebenen Name gefunden.\n" +
            "Möchten Sie diesen Dienstleister neue anlegen!\n",
            "Kein Dienstleister gefunden",
            JOptionPane.YES_NO_OPTION);
        if (retVal != JOptionPane.YES_OPTION) {
          return;
        }
        AmbOS_Dienstleister newDienstleister = new AmbOS_Dienstleister();
        
        Long dientNr = session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session);
        newDienstleister.setTherapeut_nr(dientNr.intValue());
        newDienstleister.setName(name);
        newDienstleister.setVorname(vorname);
        newDienstleister.setStandort(standort);
        
        if (session.ds.executeCommand(newDienstleister.getInsertCmd(), session))
          table.getModel().setValueAt(newDienstleister.getID(), selectRowNo, 2);
      }
      for (i = 0; i < dienstlVec.size(); i++) {
        AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstlVec.elementAt(i);
        // Each entry reads number;Name,Vorname, e.g. 17;Muster,Max. The part before the semicolon
        // is taken back out below.
        dienstleisterNamen.add(dienst.getTherapeut_nr() + ";" + dienst.getName() + "," + dienst.getVorname());
      }
      
      Object [] possibleValues = dienstleisterNamen.toArray();
      if (possibleValues.length == 0) {
        return;
      }
      String selectedValue = (String)javax.swing.JOptionPane.showInputDialog(
          this,
          "Dienstleister für Zuordnung auswählen                                                ",
          "Dienstleister",
          JOptionPane.INFORMATION_MESSAGE,
          null,
          possibleValues,
          possibleValues[0]);
      if (selectedValue != null) {
        // nrStr is the Therapeut number, 17 in the example, used to reload that Dienstleister.
        String nrStr = selectedValue.substring(0, selectedValue.indexOf(";"));
        sqlWhere = "THERAPEUT_NR="+ nrStr;
        AmbOS_DataSource ds5 = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "ORDER BY NAME");
        Vector dienstNewVec =  ds5.getObjectArray();
        if (dienstNewVec.size() > 0) {
          AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) dienstNewVec.elementAt(0);
          Integer exter_nr = (Integer) table.getModel().getValueAt(selectRowNo, 1);
          // Asks before taking over a Dienstleister that already holds a different nonzero
          // external number at this location. One holding 0 or the same number is assigned without
          // a question.
          if (dienst.getExtern_nr(session, standort) != 0 && dienst.getExtern_nr(session, standort) != exter_nr.intValue()) {
            int retVal = JOptionPane.showConfirmDialog(this, "Dieser Dienstleister ist schon zu Nr." + dienst.getExtern_nr(session, standort) + " zugeordnet!"+
                "\nMöchten Sie neu zuordnen? ",
                "Neu zuordnen?",
                JOptionPane.YES_NO_OPTION);
            if (retVal != JOptionPane.YES_OPTION) {
              return;
            }
            // Before the new pair is saved, every THERAPEUT row carrying this external number has
            // its EXTERN_NR set to 0, so no other row keeps it in that column.
            session.ds.executeCommand("UPDATE THERAPEUT SET EXTERN_NR=0 WHERE EXTERN_NR=" + exter_nr, session);
            // retVal == JOptionPane.YES_OPTION
            dienst.setExtern_nr(exter_nr);
            dienst.speicherExternNr(session, standort);
            table.getModel().setValueAt(dienst.getID(), selectRowNo, 2);
            table.getModel().setValueAt(dienst.getName(), selectRowNo, 5);
            table.getModel().setValueAt(dienst.getVorname(), selectRowNo, 6);
            return;
          }
          // Same writes as the confirmed branch above, reached when no question was needed.
          session.ds.executeCommand("UPDATE THERAPEUT SET EXTERN_NR=0 WHERE EXTERN_NR=" + exter_nr, session);
          dienst.setExtern_nr(exter_nr);
          dienst.speicherExternNr(session, standort);
          table.getModel().setValueAt(dienst.getID(), selectRowNo, 2);
          table.getModel().setValueAt(dienst.getName(), selectRowNo, 5);
          table.getModel().setValueAt(dienst.getVorname(), selectRowNo, 6);
        }
      }
    }
  }
  
  /**
   * Hands the sorter and table to the shared PDF output under the title Dienstleister-Liste.
   */
  private void jButtonAusgabe_actionPerformed(ActionEvent e) {
    if (therOS_TableSorter != null && table != null)
      createPdfFileFromTableSorter("Dienstleister-Liste", therOS_TableSorter, table, false);
  }
  
  /**
   * Starts a full new import; the location chosen earlier is kept.
   */
  private void jButtonDateiImport_actionPerformed(ActionEvent e) {
    init();
  }
  
  /**
   * Creates a Dienstleister for each checked row whose Ambos number is still 0. It takes its
   * number from ZPT_DIENSTLEISTER_SEQ and uses the file name, the external number and the chosen
   * location. When the insert succeeds, the new ID goes into column 2. The closing doClick runs
   * the save action, which then also stores mappings for these new rows.
   */
  private void jButtonNeueBehandlerAnlegen_actionPerformed(ActionEvent e) {
    if (table != null) {
      AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
      AmbOS_Dialog thisDialog = this;
      // a new thread for performing a possibly long running task
      Thread datenEinlesen = new Thread() {
        public void run() {
          int dienstNeue = 0;
          for (int i=0; i<table.getRowCount(); i++) {
            Boolean checked = (Boolean) table.getModel().getValueAt(i, 0);
            Integer extPatNrTab = (Integer) table.getModel().getValueAt(i, 1);
            Integer kis_DienstNr = (Integer) table.getModel().getValueAt(i, 2);
            String name = (String) table.getModel().getValueAt(i, 3);
            String vorname = (String) table.getModel().getValueAt(i, 4);
            // Rows that already have a match are left alone even when checked.
            if (checked && kis_DienstNr.intValue() == 0) {
              AmbOS_Dienstleister newDienstleister = new AmbOS_Dienstleister();
              
              Long dientNr = session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session);
              newDienstleister.setTherapeut_nr(dientNr.intValue());
              newDienstleister.setName(name);
              newDienstleister.setVorname(vorname);
              newDienstleister.setExtern_nr(extPatNrTab);
              newDienstleister.setStandort(standort);
              if (session.ds.executeCommand(newDienstleister.getInsertCmd(), session))
                table.getModel().setValueAt(newDienstleister.getID(), i, 2);
              
              dienstNeue++;
            }
          }
          waitMessageBox.stop();
          JOptionPane.showMessageDialog(thisDialog, "Es wurde(n) "+ dienstNeue + " neu angelegt", "Info",JOptionPane.INFORMATION_MESSAGE);
          jButtonSaveZuordnung.doClick();
        }
      };
      datenEinlesen.start();
    }
  }
  
  /**
   * Doubles single quotes so the value can sit inside an SQL string literal, e.g. O'Neil becomes
   * O''Neil. A null value becomes the text null through String.valueOf.
   */
  private static String sqlText(String value) {
    return String.valueOf(value).replace("'", "''");
  }
  
  /**
   * Sets or clears the checkbox of every row through the sorter, following the new state of the
   * box.
   */
  private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
    if (jCheckBoxCheckAll.isSelected()) {
      for (int i=0; i <therOS_TableSorter.getRowCount(); i++) {
        therOS_TableSorter.setValueAt(true, i, 0);
      }
    }
    else {
      for (int i=0; i <therOS_TableSorter.getRowCount(); i++) {
          therOS_TableSorter.setValueAt(false, i, 0);
      }
    }
  }
}
