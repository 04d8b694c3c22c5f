/*
 * Shows, creates and exports the test plan for one patient's sessions, split by the role chosen in
 * the combo box. The constructor builds a null-layout panel and fills the combo box with the
 * session's role names. It then calls init(1), which fills the table from the test-session links
 * already stored for each session and that role; choosing another role rebuilds the table through
 * init with that role's number. Erstellen builds new test sessions from each session type's plan,
 * queues their inserts in two vectors and shows them, then runs the test-session inserts before
 * the link inserts. PDF-Ausgabe re-reads the stored links from the database and writes them to a
 * PDF file.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Testsession;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * The session field and the sendToPrinter and disposeZpt methods are not declared here, so they
 * are inherited from AmbOS_Dialog or its ancestors.
 */
public class AmbOS_Testplan_Patient extends AmbOS_Dialog {
  private JScrollPane  jScrollPane1   = new JScrollPane();
  private TherOS_JComboBox jComboBoxBearbeiter = new TherOS_JComboBox();
  private JLabel       jLabel1        = new JLabel();
  private JButton      jButtonSchiessen     = new JButton();
  private JButton      jButtonErstellen      = new JButton();
  private AmbOS_Patient        selectedPatient;
  /**
   * The sessions passed in by the caller; init and the PDF export build no rows when this is null.
   */
  private Vector       sitzungenVector;
  private TherOS_Table              table;
  private Vector               columnNamesV;
  private Vector               rollenVec;
  /**
   * Insert commands for the new test sessions; they are always executed before sqlCommands2, whose
   * link rows carry the IDs of these test sessions.
   */
  private Vector               sqlCommands1;
  private Vector               sqlCommands2;
  private JButton  jButtonSpeichern   = new JButton();
  private JButton  jButtonDrucken = new JButton();
  /**
   * Only the model built by init is kept here; Erstellen shows its rows through a separate
   * temporary model.
   */
  private TherOS_TableModel    tableModel;
  /**
   * Passes a null patient and null sessions, so init builds no table.
   */
  public AmbOS_Testplan_Patient() {
    this(null, "", false, null, null);
  }
  /**
   * The patient and sessions must be stored before jbInit, because jbInit ends with init, which
   * reads sitzungenVector.
   */
  public AmbOS_Testplan_Patient(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Patient patient, Vector sitzungen) {
    super(parent, title, modal);
    selectedPatient = patient;
    sitzungenVector = sitzungen;
    try {
      jbInit();
    }
    catch(Exception e) {
      // An exception is only printed, so the dialog can stay partly built.
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // Both queues exist before any button can fire, so the handlers can clear or run them without
    // null checks.
    sqlCommands1 = new Vector();
    sqlCommands2 = new Vector();
    setSize(new Dimension(1166, 485));
    TherOS_JPanel  cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    setTitle("Testplan von Patient:");
    jScrollPane1.setBounds(new Rectangle(15, 10, 653, 430));
    jComboBoxBearbeiter.setBounds(new Rectangle(820, 50, 315, 40));
    jComboBoxBearbeiter.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxBearbeiter_itemStateChanged(e);
      }
    });
    jLabel1.setText("Bearbeiter:");
    jLabel1.setBounds(new Rectangle(820, 10, 80, 40));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchiessen.setText("Schließen");
    jButtonSchiessen.setBounds(new Rectangle(985, 390, 150, 45));
    jButtonSchiessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchiessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchiessen_actionPerformed(e);
      }
    });
    jButtonErstellen.setText("Erstellen");
    jButtonErstellen.setBounds(new Rectangle(820, 325, 150, 45));
    jButtonErstellen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonErstellen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonErstellen_actionPerformed(e);
      }
    });
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(820, 390, 150, 45));
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    cp.add(jButtonDrucken, null);
    cp.add(jButtonErstellen, null);
    cp.add(jButtonSchiessen, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxBearbeiter, null);
    cp.add(jScrollPane1, null);
    // Roles are added only when the list has entries; inserting at index i keeps the list's order,
    // and the first role is then selected.
    if (AmbOS_Session.smallTableDict.getRolleVecForTest().size() > 0) {
      rollenVec = AmbOS_Session.smallTableDict.getRolleVecForTest();
      for (int i = 0; i< rollenVec.size(); i++)
         jComboBoxBearbeiter.insertItemAt(rollenVec.elementAt(i), i);
      jComboBoxBearbeiter.setSelectedIndex(0);
    }
    jButtonDrucken.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDrucken_actionPerformed(e);
      }
    });
    jButtonDrucken.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDrucken.setBounds(new Rectangle(985, 325, 150, 45));
    jButtonDrucken.setText("PDF-Ausgabe");
	// Builds the first table for role number 1, whatever role the combo box shows.
	init(1);
  }
  /**
   * Each stored link for the given role becomes one row: its position within its session, the
   * session type name, the test name and the completion flag as a Boolean. Numbering restarts for
   * each session, so two sessions with 3 and 2 tests give rows 1, 2, 3, 1, 2.
   */
  void init(int bearbiter) {
    columnNamesV = AmbOS_Sitzung.getColsNamesTestplan();
    // Enabled here on every rebuild, so a role without a plan can create one again after switching
    // from a role that has one.
    jButtonErstellen.setEnabled(true);
    jButtonSpeichern.setEnabled(true);
    if (sitzungenVector != null) {
      Vector rowData = new Vector();
      Vector  colData = new Vector();
      for (int i = 0; i < sitzungenVector.size(); i++) {
        AmbOS_Sitzung  sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
        Vector testSitzSessionVec = sitzung.getTestPlanBezogenAufBearb(bearbiter, session);
        String szString = AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sitzung.getSitzungstyp_nr()));
        if (testSitzSessionVec!= null && testSitzSessionVec.size() > 0) {
           // init enables these buttons first, so they stay disabled only while the selected
           // role has a plan.
           jButtonErstellen.setEnabled(false);
           jButtonSpeichern.setEnabled(false);
           for (int j = 0; j < testSitzSessionVec.size(); j++) {
             AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
             colData = new Vector();
             colData.add(new Integer(j+1));
             colData.add(szString);
             colData.add(AmbOS_Session.smallTableDict.getTestName(new Integer(sitzTestsession.getTestId())));
             colData.add(Boolean.valueOf(sitzTestsession.getTestCompletedFlag(session)));
             rowData.add(colData);
          }
        }
      }                          //for

	  // The model is built even when no session has a plan, so the table can appear with headers
	  // and no rows.
	  tableModel = new TherOS_TableModel(rowData, columnNamesV);
	  tableModel.setEditableColumn(0);
      table = new TherOS_Table(tableModel, false);
      // With auto-resize off, the widths below stay fixed: 65 + 270 + 200 + 100 = 635 pixels,
      // which fits inside the 653-pixel scroll pane.
      table.setAutoResizeMode(TherOS_Table.AUTO_RESIZE_OFF);
      TableColumn    col = table.getColumnModel().getColumn(0);
      col.setPreferredWidth(65);
      col = (TableColumn)table.getColumnModel().getColumn(1);
      col.setPreferredWidth(270);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(200);
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(100);
      table.setFont(new java.awt.Font("Dialog", 1,14));
	  // This adds a new view, so callers must remove the previous table first, as the combo box
	  // handler does.
	  jScrollPane1.getViewport().add(table, null);
    }
  }
  private void jComboBoxBearbeiter_itemStateChanged(ItemEvent e) {
    String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
    // Turns the displayed role name into its role number before rebuilding.
    int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
    if (table != null)    jScrollPane1.getViewport().remove(table);
    init(bearb);
  }
  /**
   * Builds the plan for the selected role and the patient's project combination, shows it, then
   * writes it at once.
   */
  private void jButtonErstellen_actionPerformed(ActionEvent e) {
     // Clearing first keeps commands left over from an earlier failed run from being inserted
     // twice.
     sqlCommands1.removeAllElements();
     sqlCommands2.removeAllElements();
     Hashtable testplan = new Hashtable();
     String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
     int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
     Vector rowData = new Vector();
     Vector  colData;
     int testsessionId = 0;
     for (int i = 0; i < sitzungenVector.size(); i++) {
        AmbOS_Sitzung  sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
        // The returned Hashtable maps a 1-based order number to a test number, so the inner loop
        // reads keys 1 through size. A plan of 3 tests gives the keys 1, 2 and 3.
        testplan = sitzung.getSitzungsTyp(session).getTestplan(bearb, selectedPatient.getProjCombNr(), session);
        String szString = AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sitzung.getSitzungstyp_nr()));
        int testAnzahl = testplan.size();
        for (int j = 1; j < testAnzahl+1; j++) {
          Integer reinfolge = new Integer(j);
          Integer testNr = (Integer)testplan.get(reinfolge);
             // Each test gets its own ID from the database sequence, fetched again on every pass.
             testsessionId = session.ds.getSequenceNextValue("TestSessionSeq", session).intValue();
             AmbOS_Testsession testsession =  new AmbOS_Testsession();
             testsession.setID(testsessionId);
             testsession.setTestID(testNr);
             testsession.setTestCompleted("N");
             AmbOS_Sitzung_Testsession sitzTestSession =  new AmbOS_Sitzung_Testsession();
              sitzTestSession.setSitzungs_nr(sitzung.getSitzungs_nr());
              sitzTestSession.setTestsession_id(testsessionId);
              sitzTestSession.setBearbeiter(bearb);
              sitzTestSession.setReinfolge(reinfolge);
              sitzTestSession.setTestId(testNr);
              sqlCommands1.add(testsession.getInsertCmd());
              sqlCommands2.add(sitzTestSession.getInsertCmd());
              testsessionId++;
            colData = new Vector();
            colData.add(new Integer(j));
            colData.add(szString);
            colData.add(AmbOS_Session.smallTableDict.getTestName(testNr));
            // Shows the "N" just set, as text, whereas init shows a Boolean.
            colData.add(testsession.getTestCompleted());
            rowData.add(colData);
        }

     }
     // The new rows are shown before the database write, so they stay visible even if the write
     // fails.
     if (table != null)    jScrollPane1.getViewport().remove(table);
      TherOS_TableModel tableModeltmp = new TherOS_TableModel(rowData, columnNamesV);
      table = new TherOS_Table(tableModeltmp, false);
      table.setAutoResizeMode(TherOS_Table.AUTO_RESIZE_OFF);
  //    Tableanzeigebreite festlegen
      TableColumn    col = table.getColumnModel().getColumn(0);
      col.setPreferredWidth(65);
      col = table.getColumnModel().getColumn(1);
      col.setPreferredWidth(270);
      col = table.getColumnModel().getColumn(2);
      col.setPreferredWidth(200);
      col = table.getColumnModel().getColumn(3);
      col.setPreferredWidth(100);
      table.setFont(new java.awt.Font("Dialog", 1,14));
    jScrollPane1.getViewport().add(table, null);
     try {
       // Test sessions are inserted before the links that carry their IDs.
       session.ds.executeCommands(sqlCommands1, session);
       session.ds.executeCommands(sqlCommands2, session);
     }
     catch (SQLException e1) {
       JOptionPane.showMessageDialog(this, "Testplan konnte nicht gespeichert werden: " + e1.getMessage());
       // Returning here skips the clearing and disabling below, so the queued commands stay
       // pending for Speichern.
       return;
     }
     // After a successful write the queues are emptied, so Speichern cannot insert the same rows
     // again, and Erstellen is disabled.
     sqlCommands1.removeAllElements();
     sqlCommands2.removeAllElements();
     jButtonErstellen.setEnabled(false);
  }

  private void jButtonSchiessen_actionPerformed(ActionEvent e) {
    // Closes the dialog through the inherited disposeZpt.
    disposeZpt();
  }
  /**
   * Runs whatever is still queued, test sessions first; with empty queues nothing is written.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
     try {
        session.ds.executeCommands(sqlCommands1, session);
        session.ds.executeCommands(sqlCommands2, session);
     }
     catch (SQLException e1) { }
     // The queues are cleared whether or not the commands succeeded.
     sqlCommands1.removeAllElements();
     sqlCommands2.removeAllElements();
  }

  private void jButtonDrucken_actionPerformed(ActionEvent e) {
     Document document=new Document(PageSize.A4, 20,20,20,20);
     // Column names are reloaded here, so the PDF does not depend on init having run.
     columnNamesV = AmbOS_Sitzung.getColsNamesTestplan();
     String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
     int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
     // The file lands in the patient data directory as the cleaned patient name, then
     // "_Testplan_", then the role name, then ".pdf". For example, "Name" and role "Role" give
     // "Name_Testplan_Role.pdf".
     String fileName = AmbOS_Session.patDatenVerzeichnis + "/" + TherOS_Format.removeSonderZeichen(selectedPatient.getName()) + "_Testplan_" + bearbeiter;
     FileOutputStream fos = null;
     try {
          fos = new FileOutputStream(fileName +".pdf");
          PdfWriter.getInstance(document, fos);
          document.addAuthor("Zpt");
          document.addSubject("Testplan");
          document.open();
          // Four columns match the four column names, and the widths 10, 30, 46 and 14 add up to
          // 100 percent of the page width.
          Table datatable = new Table(4);
          datatable.setCellsFitPage(true);
          datatable.setPadding(4);
          datatable.setSpacing(0);
          int headerwidths[] = { 10, 30, 46, 14}; // percentage
          datatable.setWidths(headerwidths);
          datatable.setWidth(100); // percentage
          // The title cell spans all four columns and sits above the column names.
          Cell cell = new Cell(new Phrase("Testplan von: " + selectedPatient.getName(),
               FontFactory.getFont("Helvetica", 12, Font.BOLD)));
          cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          cell.setLeading(30);
          cell.setColspan(4);
          cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
          datatable.addCell(cell);
          datatable.setDefaultCellBorderWidth(2);
          datatable.setDefaultHorizontalAlignment(Element.ALIGN_CENTER);
            int i = 0;
            for ( ; i < columnNamesV.size(); i++) {
              datatable.addCell(new Phrase((String)columnNamesV.elementAt(i), FontFactory.getFont("Helvetica", 8, Font.BOLD)));
            }
          // Marks the title and column-name rows added so far as the table's header rows.
          datatable.endHeaders();
          // Data cells get thinner borders and left alignment; the header rows keep the settings
          // made before endHeaders.
          datatable.setDefaultCellBorderWidth(1);
          datatable.setDefaultRowspan(1);
          datatable.setDefaultHorizontalAlignment(Element.ALIGN_LEFT);
     if (sitzungenVector != null) {
        for (i = 0; i < sitzungenVector.size(); i++) {
            AmbOS_Sitzung  sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
            String sqlWhere = "SITZUNGS_NR=" + sitzung.getSitzungs_nr() + " and " +
                              "BEARBEITER=" + bearb ;
           // Reads the stored links for this session and role straight from the database, ordered
           // by REINFOLGE, so the PDF shows saved data rather than the table on screen.
           AmbOS_DataSource  myDataSource1 = new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", sqlWhere, "order by REINFOLGE");
           Vector testSitzSessionVec = myDataSource1.getObjectArray();
           String szString = AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sitzung.getSitzungstyp_nr()));
           if (testSitzSessionVec!= null && testSitzSessionVec.size() > 0) {
               for (int j = 0; j < testSitzSessionVec.size(); j++) {
                  AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
                  datatable.addCell(new Phrase(new Integer(j+1).toString(), FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
                  datatable.addCell(new Phrase(szString, FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
                  datatable.addCell(new Phrase(AmbOS_Session.smallTableDict.getTestName(new Integer(sitzTestsession.getTestId())), FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
                  // The completion column is written as the text from getTestCompleted(session).
                  datatable.addCell(new Phrase(sitzTestsession.getTestCompleted(session), FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
               }
            }
        }
     }

            document.add(datatable);
            // The document is closed before sendToPrinter, so the file is complete when it is
            // handed on.
            document.close();
            sendToPrinter(fileName);
      }
      catch(Exception e1) {
        e1.printStackTrace();
        JOptionPane.showMessageDialog(this, "PDF-Ausgabe fehlgeschlagen: " + e1.getMessage());  }
      finally {
        // The stream is closed in every case, and errors on close are ignored.
        if (fos != null) {
          try { fos.close(); } catch (IOException e2) { }
        }
      }
  }

  private void jButtonDruckenSelected_actionPerformed(ActionEvent e) {

  }
}
