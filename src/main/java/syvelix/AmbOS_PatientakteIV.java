/*
 * Shows one patient's session plan in a sortable table, next to buttons for session data entry,
 * tests, test plan, master data, goals, diagnoses, notes, summary and PDF output. The constructor
 * stores the patient and the service-provider flag, then jbInit lays out fixed-position components
 * and calls init, which rebuilds the table from the session list. The selection state
 * (selectRowNo, selectedLine, selectedSitzung) is shared by init, setSelected and the mouse
 * handler, and it decides which session the buttons act on. The session's roles decide which
 * buttons are visible and what double clicks do. Patient-role questionnaire flows end the whole
 * program.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_IdioTextForIndividual;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Testsession;

import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Fields used here but not declared, such as session, patient, table, sitzungenVector, selectRowNo
 * and selectedLine, are inherited from AmbOS_PatientenAkteBasis.
 */
public class AmbOS_PatientakteIV extends AmbOS_PatientenAkteBasis{
 
  
 
   private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
    private JButton jButtonEdit = new JButton();
    
    private TherOS_JCheckBox jCheckBoxCheckAll= new TherOS_JCheckBox();
    private JButton jButtonTestExec = new JButton();
    private JButton jButtonTestplanBearbeiten= new JButton();
    private TherOS_JPanel jButtonPanel = new TherOS_JPanel();
    private TherOS_JButtonPDF jButtonPrintAblauf = new TherOS_JButtonPDF();
   
    
    /**
     * Set only when the owning dialog's own parent is an AmbOS_FrameBehandlungsablauf; otherwise
     * it stays null.
     */
    private  AmbOS_FrameBehandlungsablauf parentMainFram=null;
    /**
     * The session handed to edit; it is assigned right before each edit(false) call or from
     * outside through setAktuelleSitzung.
     */
    private AmbOS_Sitzung aktuelleSitzung;
    /**
     * Rows with an index up to and including this value are drawn light gray by ColorRenderer, but
     * only while the value is above 0; 0 turns the shading off.
     */
    private int colorGrayBisRowNr= 0;
    
    /**
     * Gates double-click handling in table_mouseClicked. start clears it; setDoppelKlick and the
     * edit button with no selected session set it again.
     */
    private boolean mouseDopKlick=true;
    /**
     * While true at the end of init, the last listed session becomes selectedSitzung. init sets it
     * to false once it picks the first upcoming session.
     */
    private boolean ablaufplanEnde=true;
    /**
     * Mirrors the checkbox. When true, init lists sessions whatever editor their type has, and the
     * patient row cutoff no longer applies.
     */
    private boolean gesamtPlan=false;
    /**
     * Makes sure the window-closing listener is attached only once, on the first checkbox toggle.
     */
    private boolean winListenerAdded=false;
    private JSeparator jSeparator1 = new JSeparator();
    private JButton jButtonStammdaten = new JButton();
    private JButton jButtonZiele = new JButton();
    private JButton jButtonDiagnose = new JButton();
    private JButton jButtonNotizen = new JButton();
    private JButton jButtonStdZF = new JButton();
   
   
    /**
     * The super call makes the dialog modal. parent must be non-null because its own parent is
     * inspected. patient and bearbIsDinstl must be set before jbInit, which reads them for the
     * title and the table. Exceptions from jbInit are only printed, so the dialog may end up
     * partly built.
     */
    public AmbOS_PatientakteIV( AmbOS_Dialog parent, String title, boolean isDienstleister,  AmbOS_Patient sel_patient) {
        super(parent, title, true);
        parentDialog = parent;
        if (parentDialog.getParent() instanceof AmbOS_FrameBehandlungsablauf) {
            parentMainFram=(AmbOS_FrameBehandlungsablauf)parentDialog.getParent();
       
        }        
       patient =sel_patient;
       bearbIsDinstl = isDienstleister;
       
        try {
            jbInit();
          
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception  {
       
      
        // Records the size before the resize below, so oldWidth keeps the pre-layout width.
        Dimension dialogSize = getSize();
        oldWidth = dialogSize.width;
        width = 725;
        // 1000x680 is the full layout; the restricted branch further down shrinks it to 765x575.
        setSize(new Dimension(1000, 680));
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout each component sits exactly where its setBounds places it. A later
        // setBounds call replaces an earlier one for the same component.
        cp.setLayout(null);
        setContentPane(cp);
       setTitle("Patientenakte von : " + patient.getName() + ", " + patient.getVorname());
        setResizable(true);
      
        
        jCheckBoxCheckAll.setFont(new Font("Dialog", Font.BOLD, 12));

        jScrollPane1.setBounds(new Rectangle(10, 10, 735, 490));
        jButtonAbbrechen.setText("Zurück");
        jButtonAbbrechen.setBounds(new Rectangle(755, 560, 225, 40));
        jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonAbbrechen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   jButtonAbbrechen_actionPerformed(e);
                }
            });
        jButtonEdit.setText("Sitzungsdaten eingeben");
        jButtonEdit.setBounds(new Rectangle(8, 395, 210, 40));
        jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonEdit.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonEdit_actionPerformed(e);

                }
            });
        
        jCheckBoxCheckAll.setText("Alle Sitzungen anzeigen");
        jCheckBoxCheckAll.setBounds(new Rectangle(20, 505, 175, 25));
        jCheckBoxCheckAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBoxCheckAll_actionPerformed(e);
                }
            });
        jButtonTestExec.setText("Testdaten eingeben");
        jButtonTestExec.setBounds(new Rectangle(25, 405, 195, 40));
        jButtonTestExec.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonTestExec.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonTestExec_actionPerformed(e);
                }
            });
        jButtonTestplanBearbeiten.setText("Testplan");
        jButtonTestplanBearbeiten.setBounds(new Rectangle(8, 188, 210, 30));
        jButtonTestplanBearbeiten.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonTestplanBearbeiten.setToolTipText( "Für ausgewählte Sitzung");
        jButtonTestplanBearbeiten.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonTestplanAnzeigen_actionPerformed(e);
                }                
            });
        jButtonPrintAblauf.setText("PDF-Ausgabe");
        jButtonPrintAblauf.setFont(new Font("Dialog", Font.BOLD, 12));
        jButtonPrintAblauf.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonPrintAblaufplan_actionPerformed(e);
                }
            });
        jButtonPrintAblauf.setBounds(new Rectangle(10, 560, 210, 40));
        jLabelSitzungTests.setBounds(new Rectangle(220, 500, 525, 35));
        jLabelSitzungTests.setFont(new Font("Dialog", Font.BOLD, 12));
    
        jButtonTestplanBearbeiten.setText("Testplan");
        cp.add(jLabelSitzungTests, null);
        cp.add(jSeparator1, null);
        cp.add(jScrollPane1, null);
        jSeparator1.setBounds(new Rectangle(0, 540, 985, 2));
        jButtonStammdaten.setText("Stammdaten");
        jButtonStammdaten.setBounds(new Rectangle(8, 3, 210, 30));
        jButtonStammdaten.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonStammdaten.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonStammdaten_actionPerformed(e);
                }
            });
        jButtonZiele.setText("Therapieziele");
        jButtonZiele.setBounds(new Rectangle(8, 38, 210, 30));
        jButtonZiele.setFont(new Font("Dialog", Font.BOLD, 14));
       jButtonZiele.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonZiele_actionPerformed(e);
                }
            });
       jButtonDiagnose.setText("Diagnosen");
        jButtonDiagnose.setBounds(new Rectangle(8, 73, 210, 30));
        jButtonDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDiagnose.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonDiagnose_actionPerformed(e);
                }
            });
        jButtonNotizen.setText("Notizen/Protokoll");
        jButtonNotizen.setBounds(new Rectangle(8, 108, 210, 30));
        jButtonNotizen.setFont(new Font("Dialog", Font.BOLD, 14));
                jButtonNotizen.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonNotizen_actionPerformed(e);
                }
            });
        jButtonStdZF.setText("Std. Zusammenfassung");
        jButtonStdZF.setBounds(new Rectangle(8, 148, 210, 30));
        jButtonStdZF.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonStdZF.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonStdZF_actionPerformed(e);
                }
            });
        // These bounds replace the ones set above for the same buttons, and they place them inside
        // the button panel's coordinate space.
        jButtonAbbrechen.setBounds(new Rectangle(755, 560, 210, 40));
        jButtonTestExec.setBounds(new Rectangle(25, 390, 210, 40));
        jButtonEdit.setBounds(new Rectangle(0, 420, 210, 30));
        jButtonTestplanBearbeiten.setBounds(new Rectangle(0, 460, 210, 30));
            jButtonPanel.add(jButtonStdZF, null);
            
            jButtonPanel.add(jButtonNotizen, null);
            jButtonPanel.add(jButtonDiagnose, null);
            jButtonPanel.add(jButtonZiele, null);
            jButtonPanel.add(jButtonStammdaten, null);
            // The test plan button is added only when the session is not an administrative one
            // (istVerwaltung false).
            if (!session.istVerwaltung()){
                jButtonPanel.add(jButtonTestplanBearbeiten, null);
                
               
            }
            jButtonPanel.setBounds(new Rectangle(755, 10, 225, 490));
            // The panel also has a null layout, so its buttons rely on the bounds set above.
            jButtonPanel.setLayout(null);
            jButtonPanel.setBackground(new Color(204, 255, 204));
            jButtonPanel.add(jButtonEdit, null);
            
            cp.add(jButtonPanel, null);
            cp.add(jButtonAbbrechen, null);
            cp.add(jButtonPrintAblauf, null);
            cp.add(jCheckBoxCheckAll, null);
    
            
            // For the two named roles or a service provider, the full layout stays. Adding a
            // component to the container that already holds it only moves it within that
            // container, so these calls change nothing visible.
            if (session.getDienstleisterRolle().equals("FB-ASSISTENT") || session.getDienstleisterRolle().equals("ZPT_HIWI_FB") || bearbIsDinstl){
                cp.add(jButtonPanel, null);
                cp.add(jButtonAbbrechen, null);
                cp.add(jButtonPrintAblauf, null);
                cp.add(jCheckBoxCheckAll, null);
            }else{
                // Other users keep the components already added, but the window shrinks to
                // 765x575. The button panel at x 755 and the bottom row at y 560 then lie largely
                // outside the visible area, and the checkbox is relabeled.
                jCheckBoxCheckAll.setText("Gesamtablauf" );
                setSize( new Dimension(765,575));
                cp.add(jCheckBoxCheckAll, null);
            }
        // The table can only be built after the scroll pane exists and is placed, so init comes
        // last.
        init();
       
    }
    
    /**
     * Only for users who are neither service providers nor one of the two named roles: it disables
     * double clicks and the checkbox, then runs an AmbOS_Thread for this dialog on a new thread.
     * setDoppelKlick is the matching call that re-enables both.
     */
    public void start(){
        if (!bearbIsDinstl && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")){
            this.mouseDopKlick=false;
            final AmbOS_Thread th = new AmbOS_Thread(this);
            new Thread(th).start();
            this.jCheckBoxCheckAll.setEnabled(false); 
        }
    }
   
    /**
     * Rebuilds the whole table on each call, including checkbox toggles. Widths are set for column
     * indexes 0 to 6, so the column list from getColsNamesIV needs at least seven entries.
     */
    public void init(){
        projVecPatient = patient.getProjekte(session); 
       
        java.util.Vector rowData = new java.util.Vector();
        // Takes the previous table out of the viewport so repeated calls do not stack tables.
        if (table!= null) jScrollPane1.getViewport().remove(table);
        int i=0;
        // Running number for single-therapy session types in the branch without a session patient;
        // it starts at 1.
        int sitzNrET = 1;
        // Counts the rows added in the patient branch. Each kept session adds exactly one row and
        // one sitzungenVector entry, so the count is also the index into sitzungenVector.
        int sitzNr=0;
        AmbOS_Sitzungstyp sitzTyp;
        columnNamesV = AmbOS_Sitzung.getColsNamesIV();
        Vector myVec;
        // Starts at 10. At the first upcoming row it grows by that row's index and becomes the
        // cutoff for the loop's myVec index. Example: first upcoming row at index 4 gives 14, so a
        // patient-role user sees rows while i is at most 14, unless gesamtPlan is set.
        int letzteStattgefSitz=10 ;
        // Patient-role users get the sessions from getSitzungenToShowToPatient; everyone else gets
        // the full plan.
        if (session.getBearbeiterRolle()!= null && session.getBearbeiterRolle().equals("PATIENT"))
            myVec = patient.getSitzungenToShowToPatient( session );
        
        else
            myVec = patient.getAblaufplan(session);
         sitzungenVector = new Vector();
        // Maps a session type's level-2 name to the next number to show. Example: the first
        // counted session of a type shows 1 and stores 2; the next one shows 2 and stores 3.
        Hashtable sitzungsTypenZaehlung= new Hashtable();
        if (myVec != null ){
          // With a patient on the session, rows are filtered by the type's editor. Otherwise every
          // session is listed with numbering for single-therapy types.
          if (session.getPatient()!= null){
              // for patients the list ends some sessions after the first upcoming one, unless the whole plan is shown
              for( i=0; i < myVec.size() && (!session.getBearbeiterRolle().equals("PATIENT") || letzteStattgefSitz <= 10 || i <= letzteStattgefSitz || gesamtPlan); i++ ) {
                    AmbOS_Sitzung sitzung= (AmbOS_Sitzung)myVec.elementAt(i);
                    sitzTyp=  sitzung.getSitzungsTyp(session);           
                    // A session appears only when its type lists the current bearbeiter, unless
                    // the whole plan is requested. Sessions that are skipped still advance i but
                    // not sitzNr.
                    if (gesamtPlan || sitzTyp.isBearbeiter(session.getBearbeiter())){
                   
                        sitzungenVector.add(sitzung );
                 
                    java.util.Vector colData = new java.util.Vector();       
                    // The first column is the 1-based position among the shown rows, not among
                    // myVec.
                    colData.add(new Integer(sitzNr+1).toString());
                    // The second column holds the per-type running number for counted types and
                    // "X" for all others.
                    if (sitzTyp.istMitZaelung(session)){
                        Integer value = (Integer)sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
                        if (value == null){
                        sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));  
                        value = new Integer(1);
                        }else
                            sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue()+1)); 
                     
                    colData.add(value);
                        
                    } else colData.add("X"); 
                colData.add(sitzung.getSitzungstypName(session));
                // Sessions dated before the plan reference date count as held: their date is shown
                // and they become selectedSitzung. The last held row therefore stays selected
                // unless an upcoming row takes over.
                if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())){
                    colData.add(sitzung.getDatumString());
                    selectedSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(sitzNr);
                }else{
                    // Only the first upcoming row changes the sentinel. If that row has index 0,
                    // the value stays 10 and the next upcoming row adjusts it again.
                    if (letzteStattgefSitz == 10) letzteStattgefSitz += sitzNr;
                    colData.add("");
                    // Only when no line was clicked (selectedLine 0) and no row is chosen yet: the
                    // first upcoming row becomes the selection target, and the last-element
                    // fallback is switched off. Service providers keep the selectedSitzung taken
                    // from the held rows.
                    if (selectedLine == 0 && selectRowNo== -1) {
                        ablaufplanEnde= false;
                        selectRowNo = sitzNr;
                        if (!bearbIsDinstl)
                            selectedSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
                    }
                }
                // A duration of 0 shows as an empty cell.
                if (sitzung.getDauer() != 0) colData.add( new Integer(sitzung.getDauer()).toString() );
                else colData.add( "");
               
                // Patient-role users see "--" in place of the supervisor's name.
                if (!session.getBearbeiterRolle().equals("PATIENT"))
                    colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer( sitzung.getSupervisor_nr())));
                else colData.add( "--") ;
                
                AmbOS_Dienstleister di = sitzung.getTherapeut(session);
                if (di != null)
                    colData.add( di.getNameVoname());
                else colData.add( "");
                // If the planned time reads "00:00" or "--", only the date is shown; otherwise
                // date and time are shown.
                String tmpSt= TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
                if (tmpSt.equals("00:00") ||tmpSt.equals("--") ) {
                    colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant()));
                    
                }else 
                    colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
                rowData.add(colData);
                sitzNr ++;
                }
              }
          }else {
              // Every session is shown here, so the row number is i+1. The second column numbers
              // only single-therapy types, counting from 1.
              sitzungenVector = new Vector();
              for( i=0; i < myVec.size(); i++ ) {
                  AmbOS_Sitzung sitzung= (AmbOS_Sitzung)myVec.elementAt(i);
                  sitzTyp=  sitzung.getSitzungsTyp(session);           
                       
                   sitzungenVector.add(sitzung );
                 
                   java.util.Vector colData = new java.util.Vector();       
                   colData.add(new Integer(i+1).toString());
                   if (sitzTyp.istEinzelTherapieTyp()){
                       colData.add(new Integer( sitzNrET ));
                       sitzNrET ++;
                   }else colData.add("");  
                   colData.add(sitzung.getSitzungstypName(session)); 
                   if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
                       colData.add(sitzung.getDatumString());
                   else colData.add("");
                   if (sitzung.getDauer() != 0) colData.add( new Integer(sitzung.getDauer()).toString() );
                
                   else colData.add( "");
                   colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer( sitzung.getSupervisor_nr())));
                   String tmpSt= TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
                   if (tmpSt.equals("00:00") ||tmpSt.equals("--") ) colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant()));
                   else 
                       colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant()));
                   rowData.add(colData);
              
              }
            
          }
      
        }
        // The table views the sorter, which wraps the model; table row indexes are used directly
        // as sitzungenVector indexes elsewhere.
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        therOS_TableSorter = new TherOS_TableSorter(tableModel);
        table = new TherOS_Table(therOS_TableSorter,false);
        // Service providers may edit the first column.
        if (bearbIsDinstl) tableModel.setEditableColumn(0);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // When the first upcoming row was picked automatically, the row before it is selected for
         // indexes above 1. Example: first upcoming at row 5 selects row 4, while row 1 stays row
         // 1. When nothing was picked, the last row is selected.
         if (selectedLine == 0 && selectRowNo != -1){
             if (selectRowNo > 1) selectRowNo--;
             if ( table.getRowCount() > 0 && selectRowNo < table.getRowCount())
            table.setRowSelectionInterval (selectRowNo, selectRowNo);
         }else if ( table.getRowCount() > 0 && selectRowNo == -1) {
            selectRowNo = table.getRowCount() -1;
            table.setRowSelectionInterval (selectRowNo, selectRowNo);
         }
        TableColumn col = table.getColumnModel().getColumn( 0 );
        col.setPreferredWidth(40);
        col = table.getColumnModel().getColumn( 1 );
        col.setPreferredWidth(40);
        col = table.getColumnModel().getColumn( 2 );
        col.setPreferredWidth(190);
        col = table.getColumnModel().getColumn( 3 );
        col.setPreferredWidth(140);
        col = table.getColumnModel().getColumn( 4 );
        col.setPreferredWidth(70);
        col = table.getColumnModel().getColumn( 5 );
        col.setPreferredWidth(100);
        col = table.getColumnModel().getColumn( 6 );
        col.setPreferredWidth(130);
      
        table.setFont(new Font("Dialog",Font.BOLD,12));
        jScrollPane1.getViewport().add(table, null);
        // The mouse listener is attached to each newly built table, so only the current table
        // reacts to clicks.
        table.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    table_mouseClicked(e);
                   }
            });
        // After an earlier click (selectedLine not 0), that row is selected again if it still
        // exists.
        if (selectRowNo != -1 && selectedLine != 0 && table.getRowCount() > 0 && table.getRowCount() > selectRowNo){
            table.setColumnSelectionAllowed (false);
            table.setRowSelectionAllowed (true);
            table.setRowSelectionInterval(selectRowNo, selectRowNo);
        }
        // Scrolls to the selected row. The target rectangle is 45 pixels wide at x 45, at a height
        // of row height times the row index. Example: row height 16 and row 5 give y 80.
        rectToShow = new Rectangle(45, table.getRowHeight() * selectRowNo, 45, table.getRowHeight());
        if(rectToShow != null)
            table.scrollRectToVisible(rectToShow);
        // If no upcoming session was found, the last listed session becomes the selected one.
        if (ablaufplanEnde && sitzungenVector.size()> 0) selectedSitzung = (AmbOS_Sitzung)sitzungenVector.lastElement();
        
        
    }    
   
    /**
     * Clicks the edit button in code, which runs jButtonEdit_actionPerformed; service providers
     * are skipped.
     */
    public void doEdit(){
        if (!bearbIsDinstl) jButtonEdit.doClick();
    }
    
    /**
     * Copies the table selection into selectRowNo, selectedLine and selectedSitzung. With no row
     * selected, selectedSitzung stays null, which callers must handle.
     */
    void setSelected(){
       selectedSitzung = null;
        if (sitzungenVector != null &&  table != null && table.getSelectedRow() != -1) {
           selectRowNo = table.getSelectedRow();
           selectedLine = table.getSelectedRow();
           selectedSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
          
        }
    }
    
    private void table_mouseClicked(MouseEvent e) {
       selectedSitzung = null;
        // The reference date is read once here so that every comparison in this click uses the
        // same value.
        Date date= TherOS_Format.getDateForAblaufPlan();
        if (sitzungenVector != null &&  table != null && table.getSelectedRow() != -1) {
            selectRowNo = table.getSelectedRow();
             selectedLine = table.getSelectedRow();
             String etSitzNr = table.getModel().getValueAt(selectRowNo, 2).toString();
             if (!etSitzNr.equals(""))
                etSitzNr += ". ";
             selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
            // Holds the following session only when one exists; on the last row the previous value
            // stays.
            if (selectRowNo + 1 < sitzungenVector.size() ) selectedSitzungNext=(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo+1);
           // Aims the scroll target up to 10 rows below the click, limited by the rows left.
           // Example: 30 rows and a click on row 5 give 25, capped at 10, so y is the row height
           // times 15. A click on row 27 gives 3, so y is the row height times 30.
           int diff= table.getRowCount() - selectRowNo;
           if (diff > 10) diff = 10;
            rectToShow = new Rectangle(45, table.getRowHeight() *(selectRowNo+diff),45, table.getRowHeight());
            int noOfClick = e.getClickCount();
            
           
            patient.getLetzteTherapieDatum( session );
         
            // Double clicks act only while mouseDopKlick is set and only for patient-role users.
            if (noOfClick == 2 && mouseDopKlick) {
                selectedSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
                if (session.getBearbeiterRolle().equals("PATIENT")){
                     
                    // A session on or before the reference date opens the questionnaire.
                    // FB-ASSISTENT opens it directly. Others open it only when no later held
                    // session of the same kind follows, and then the program ends after a
                    // thank-you message, a logout time save and a connection close.
                    if ( selectedSitzung.getDatum().before(date) ||selectedSitzung.getDatum().equals(date) ){ 
                        if (session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
                            fragebogenAufruf(selectedSitzung, session.getDienstleisterRolle());
                        }else {
                            if (!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session)){
                                fragebogenAufruf(selectedSitzung, session.getDienstleisterRolle());
                                new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\nDas System schaltet sich automatisch aus!",3000L);
                                session.saveLogoutTime();
                                session.closeConn(getClass().getName());
                                System.exit(0); 
                                disposeZpt();
                            }
                        }
                    }else
                        if (!session.getDienstleisterRolle().equals("FB-ASSISTENT"))
                        {
                            aktuelleSitzung=selectedSitzung;
                            edit(false);
                        }
                     
                }
            }else if (noOfClick == 1){
                // On a single click the edit button is shown only when the session belongs to the
                // IV project of the session's institute object and the session is not
                // administrative. Without an institute object the button is always shown.
                selectedSitzung=(AmbOS_Sitzung)sitzungenVector.elementAt(selectRowNo);
                
                if (session.getIvInstitutObjekt()!= null ){  
                    if (selectedSitzung.getIvProjekID().equals(session.getIvInstitutObjekt().getIvProjekID()) && !session.istVerwaltung())
                        jButtonPanel.add(jButtonEdit, null);
                    else jButtonPanel.remove(jButtonEdit);
                }else jButtonPanel.add(jButtonEdit, null);
                // The panel is repainted so that adding or removing the button shows at once.
                jButtonPanel.repaint();
                 repaint();
            }
        }
    } 

    private void jButtonEinfuegen_actionPerformed(ActionEvent e) {
        if (table!=null && table.getSelectedRow() != -1) {
  selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(table.getSelectedRow());
                if (table.getSelectedRow() < table.getRowCount()-1) {
                    AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(table.getSelectedRow()+1);
                    if (nextSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
                        JOptionPane.showMessageDialog(this, "Einfügen nicht möglich!");
                        return;
                    }else {
                        if (selectedSitzung != null) {
                            showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                            if (sitzungstypNr > 0)
                                insertEineSitzungInTabelle(sitzungstypNr);
                         
                        }
                    }
                }else {
                    if (selectedSitzung != null) {
                        showSitzTypAuswahlDlg("Sitzungytyp auswählen");
                        if (sitzungstypNr > 0)
                            insertEineSitzungInTabelle(sitzungstypNr);
                    }
                }
        }
    }


/**
 * An inner class, so it reads the dialog's colorGrayBisRowNr. It returns the same label for every
 * cell and reconfigures it on each call, so every property must be set each time.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer{
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;
        
        public ColorRenderer(boolean isBordered) {
            this.isBordered = isBordered;
            setOpaque(true);
        }
        
        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            
            this.setFont(new java.awt.Font("Dialog", Font.BOLD, 12)); 
          
           // Rows up to colorGrayBisRowNr are gray only when that value is positive; every other
           // row resets to white, because the label is reused between cells.
           if (row <= colorGrayBisRowNr && colorGrayBisRowNr > 0)
                setBackground(java.awt.Color.LIGHT_GRAY);
            else setBackground(java.awt.Color.WHITE);
       
            if (isBordered) {
                // A selected cell gets a gray background, which overrides the row shading, and a
                // 1-pixel border in the table's selection color. The border is created once and
                // reused.
                if (isSelected) {
                    if (selectedBorder == null) {
                        selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, table.getSelectionBackground());
                    }
                    setBorder(selectedBorder);
                    setBackground(java.awt.Color.GRAY);
                    
                } else {
                    // Unselected cells get a zero-width border, created once on first use.
                    if (unselectedBorder == null) {
                        unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0, table.getBackground());
                    }
                    setBorder(unselectedBorder);
                }
            }

            // A null value is shown as empty text rather than "null".
            if (value != null) setText(value.toString());
            else setText("");
            
            return this;
        }
    }
    
      /**
       * Chooses what editing means for the selected session. A held session owned by another
       * therapist goes straight to exec. Patient users edit by the type's editor. The three helper
       * roles may only open held sessions. Other roles need their role number listed on the type.
       * With nothing selected, double clicks and the checkbox are enabled again.
       */
      private void jButtonEdit_actionPerformed(ActionEvent e) {
         if (selectedSitzung != null){
             if (selectedSitzung.isStattGefunden() && selectedSitzung.getTherapeut_nr() != session.getLogin_therapeut().getTherapeut_nr() ){
               exec(selectedSitzung, false , 0);
               return;
           }
        if (session.getBearbeiterRolle().equals("PATIENT") ){
           
            // Patient users edit a session directly if its type lists editor 1. Otherwise they
            // move to naechsteSitzungForPatient; if that returns null, aktuelleSitzung stays the
            // originally selected session.
            if (selectedSitzung.getSitzungsTyp(session).isBearbeiter(1)){
                           
                aktuelleSitzung=selectedSitzung; 
                edit(false);
            }else {
                aktuelleSitzung=selectedSitzung; 
                selectedSitzung = selectedSitzung.naechsteSitzungForPatient(session);
                if (selectedSitzung != null){
                    aktuelleSitzung=selectedSitzung; 
                }
                edit(false);
            }
        }else {
            if (session.getDienstleisterRolle().equals("FB-ASSISTENT") || session.getDienstleisterRolle().equals("ZPT_HIWI") || session.getDienstleisterRolle().equals("ZPT_HIWI_FB")) {
                if (selectedSitzung.isStattGefunden())
                    exec(selectedSitzung, false , 0);
                else JOptionPane.showMessageDialog(this, "Erst muss der Therapeut oder die Verwaltung Sitzungsdatum eintragen\nDanach können die Fargebögen beantwotet werden!");
            }
            else{
                
                // The role number is looked up by the role's name and must be listed as an editor
                // on the session type.
                int rollenNr= AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle());
                if (!selectedSitzung.getSitzungsTyp(session).isBearbeiter(rollenNr))
                    
                    JOptionPane.showMessageDialog(this, "Auf dieser Sitzung kein Zugriff als "+session.getDienstleisterRolle());
                else {
                    // When VIDEO_APP reads "JA" in any letter case, this collects the logged-in
                    // therapist's held video sessions that have no DVD_NR in SITZUNGEN. The list
                    // is only shown; editing goes ahead either way.
                    if (session.VIDEO_APP.toUpperCase().equals("JA")){
                        String message= "";
                        boolean giebsVideoOhneEin=false;
                        for (int i= 0; i < sitzungenVector.size(); i++ ){
                            AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
                            if (sitzung.getTherapeut_nr() == session.getLogin_therapeut().getTherapeut_nr())
                            {        
                                // One database lookup for each of the therapist's own sessions.
                                Object DVD_NR=session.ds.getValueObject("SITZUNGEN","DVD_NR",session,"SITZUNGS_NR="+sitzung.getSitzungs_nr());
                                AmbOS_Sitzungstyp sitzTyp= sitzung.getSitzungsTyp(session);
                                if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()) &&  sitzTyp.getVideoFlagBol() && DVD_NR == null){
                                
                                    message+=sitzTyp.getName()+" am "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n";
                                    giebsVideoOhneEin=true;
                                }
                            }
                        }
                        if (giebsVideoOhneEin){
                            String msg =  "Bei den folgenden Sitzungen fehlt die DVD/VBand_Nr.";
                            AmbOS_Output_Dialog dl = new AmbOS_Output_Dialog(this, msg,true,message);
                            // Limits the dialog size to the screen size for positioning only, then
                            // centers it. Example: a 1920x1080 screen and an 800x600 dialog give a
                            // location of 560, 240.
                            Dimension frameSize =java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                            Dimension dialogSize = dl.getSize();
                            if (dialogSize.height > frameSize.height) dialogSize.height = frameSize.height;
                            if (dialogSize.width > frameSize.width) dialogSize.width = frameSize.width;
                            dl.setLocation((frameSize.width - dialogSize.width) / 2, (frameSize.height - dialogSize.height) / 2);
                            dl.visible(true);
                        }
                    }
                    aktuelleSitzung=selectedSitzung; 
                    edit(false);
                  
                }
            }
       
        }
        }else {
            mouseDopKlick = true;
            this.jCheckBoxCheckAll.setEnabled(true);
        }    
    }

  public void setAktuelleSitzung( AmbOS_Sitzung sitzung){
      aktuelleSitzung = sitzung;
  }
  

  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
      disposeZpt();
  }    
  
    /**
     * The counterpart to start: double clicks and the checkbox work again.
     */
    public void setDoppelKlick(){
        mouseDopKlick = true;
        this.jCheckBoxCheckAll.setEnabled(true);
    }
    
    private void jButtonPrintAblaufplan_actionPerformed(ActionEvent e) {
        print();
    }

    /**
     * The close handler is attached on the first toggle only. Each toggle then copies the checkbox
     * state into gesamtPlan and rebuilds the table.
     */
    private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) {
        if (!winListenerAdded) {
            winListenerAdded = true;
            this.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    WinClose(e);
                }
            });
        }
        gesamtPlan = this.jCheckBoxCheckAll.isSelected();
        init();
    }

   /**
    * The two named roles only close the dialog. Everyone else goes through logout, which ends the
    * program.
    */
   private void WinClose ( WindowEvent e) {
       
        if (session.getDienstleisterRolle().equals("ZPT_HIWI_FB") || session.getDienstleisterRolle().equals("FB-ASSISTENT")){
            disposeZpt();
        }else {
            
            logout();
            disposeZpt();
        
        }
    }
    
    /**
     * Reads the table selection first, because dateneingabe dereferences selectedSitzung.
     */
    private void jButtonTestExec_actionPerformed(ActionEvent e) { 
        setSelected();
        dateneingabe();
    } 

    
   void dateneingabe(){       

        // Sessions after the reference date need their session data first; a session dated exactly
        // on that date passes.
        if (selectedSitzung.getDatum().after(TherOS_Format.getDateForAblaufPlan())){
            JOptionPane.showMessageDialog(this, "Bitte erst die Sitzungsdaten eingeben!");
            return;
        }       
        
        // Tests can be entered only when no later held session of the same kind follows.
        // Patient-role users are then thanked and the program exits.
        if (!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session) ){
            fragebogenAufruf(selectedSitzung, session.getLogin_therapeut().getNameVoname());
            if (session.getBearbeiterRolle().equals("PATIENT")){
                new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!",3000L);
                session.saveLogoutTime();
                System.exit(0); 
            }
        }else JOptionPane.showMessageDialog(this, "Eingabe der Tests ist nicht möglich!");    
    }


    public void fragebogenAufruf( AmbOS_Sitzung sitzungsExec, String interviewerName){
        TherOS_Format.getDateForAblaufPlan();
        // The second argument to exec is false for sessions before the reference date and true for
        // all others.
        if (sitzungsExec.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
            exec(sitzungsExec, false , 0);
        else
            exec(sitzungsExec, true, 0);
           
        // Patient-role users outside the two helper roles are thanked, their logout time is saved,
        // the connection is closed, and logout ends the program.
        if (session.getBearbeiterRolle().equals("PATIENT") && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")){
            new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\nDas System schaltet sich automatisch aus!",3000L);
            session.saveLogoutTime();
            session.closeConn(getClass().getName());
            logout();
            disposeZpt();
        }
    }

  
    /**
     * Opens the test plan dialog without modality (the third argument is false) for the selected
     * session, with the full session list, centered on screen; it does nothing when no session is
     * selected.
     */
    private void jButtonTestplanAnzeigen_actionPerformed(ActionEvent e) {
         setSelected();
        if (sitzungenVector != null && patient != null && selectedSitzung != null ){
            AmbOS_Dialog patient_Testplan = new AmbOS_Testplan_Patient_Sitzung(this, "", false, patient, selectedSitzung, sitzungenVector);
            Dimension frameSize =java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = patient_Testplan.getSize();
            if (dialogSize.height > frameSize.height) dialogSize.height = frameSize.height;
            if (dialogSize.width > frameSize.width) dialogSize.width = frameSize.width;
            patient_Testplan.setLocation((frameSize.width - dialogSize.width) / 2, (frameSize.height - dialogSize.height) / 2);
            
            patient_Testplan.visible(true);
        }
    }
 
 
    /**
     * Ends the JVM at once with status 0, so no code after a call to it runs.
     */
    public void logout( ){
           System.exit(0);
      
       
    }
    
    private void jButtonStammdaten_actionPerformed(ActionEvent e) {
        
        if (patient != null){
        
           
            AmbOS_Dialog dlg;
            // In IVOS sessions the fifth argument is the negation of datenSindNuZuLesen; otherwise
            // it is always true.
            if (session.istIvos())
            dlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, patient,!patient.datenSindNuZuLesen(session),false);
            else dlg = new AmbOS_Patient_Edit_Anzeige(this, "", true, patient,true,false);
            Dimension frameSize =java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = dlg.getSize();
                if (dialogSize.height > frameSize.height) dialogSize.height = frameSize.height;
                if (dialogSize.width > frameSize.width) dialogSize.width = frameSize.width;
                dlg.setLocation((frameSize.width - dialogSize.width) / 2, (frameSize.height - dialogSize.height) / 2);

            dlg.visible(true);
        }
    }

    /**
     * First asks whether to handle patient goals (choice 0: GAS_PT_FB_NR, editor 1) or therapist
     * goals (any other choice: GAS_TH_FB_NR, editor 2). Closing the dialog aborts. Without a first
     * test session for that questionnaire, a message is shown. If goal texts exist, the user may
     * print them; otherwise they go straight to editing.
     */
    private void jButtonZiele_actionPerformed(ActionEvent e) {
        if (patient != null){
            int gasNr=AmbOS_Session.GAS_PT_FB_NR;
            int bearbeiter=0;
            
            Object[]options1 = {"Patienten", "Therapeuten" };
            int res=JOptionPane.showOptionDialog(this,
                        "Bitte auswählen!",
                        "Ziele",
                        JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                        options1, null );
            if (res==JOptionPane.CLOSED_OPTION) return;
            if (res==0){
                gasNr=AmbOS_Session.GAS_PT_FB_NR;
                bearbeiter =1;
            }else{
                gasNr=AmbOS_Session.GAS_TH_FB_NR;
                bearbeiter =2;
            }
            
            Vector zileVecBefore = new Vector();
            AmbOS_Testsession firstTestSession=patient.getFirstTestSessionForTest(session,gasNr,bearbeiter);
            if (firstTestSession==null){
                JOptionPane.showMessageDialog(this,
                        "Ziele können nicht eingegeben werden!\n"+
                        "Es wurde kein Ziel Fragebogen gefunden!\n" +
                        "Bitte fügen Sie erst Ziel Fragebogen (GAS)in DU-Testplan ein!\n");
                return;
            }
           
            zileVecBefore=getIdeoTexteForTest(firstTestSession);
             
            if (zileVecBefore.size() > 0) {
                Object[]options = {"Drucken", "Bearbeiten" };
                res=JOptionPane.showOptionDialog(this,
                            "Bitte auswählen!",
                            "Ziele",
                            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                            options, null );
                if (res==JOptionPane.CLOSED_OPTION) return;
                if (res==0){
             
                
                    // A fixed file name in the patient data folder, so each print overwrites the
                    // previous PDF.
                    String fileName=AmbOS_Session.patDatenVerzeichnis + "Ziele.pdf";
                    FileOutputStream pdfFile = null;

               com.lowagie.text.Font font14 =FontFactory.getFont("Times-Roman", 14, com.lowagie.text.Font.NORMAL);
               com.lowagie.text.Font font12 =FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);
               com.lowagie.text.Font fontFett12 =FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.BOLDITALIC);
               com.lowagie.text.Font font10 =FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);

               // An A4 page with a 50-point left margin and 20-point right, top and bottom
               // margins.
               Document document = new Document(PageSize.A4, 50,20,20,20);
               try
               {
                   pdfFile = new FileOutputStream(fileName);
                   PdfWriter.getInstance(document,pdfFile);
                   document.addAuthor("Zpt");
                   document.addSubject("Zile");
                   document.open();

                // The salutation comes from the sex code "W" or "M"; any other code leaves it
                // empty.
                String anrede="";
                if (patient.getSex().equals("W")) anrede = "Frau ";
                else if (patient.getSex().equals("M")) anrede = "Herrn ";
               

                Paragraph p = new Paragraph(new Phrase(("Ziele von "+anrede+patient.getNameVorname())   , fontFett12));
                document.add(p);

                p = new Paragraph(new Phrase("\n" , font10));
                document.add(p);
                
                    // Selects the non-empty goal texts for the first test session's test and
                    // person, ordered by IDIONO.
                    String sqlWhere = "TESTID="+firstTestSession.getTestID()+" AND PERSONID ="+firstTestSession.getTopicID()+
                            " AND TEXT IS NOT NULL";
                    AmbOS_DataSource ds = new AmbOS_DataSource(session, "IDIOSYNCRATICTEXTFORINDIVIDUAL", "*",sqlWhere,"ORDER BY IDIONO");
                    Vector ideoTexteVec=ds.getObjectArray();
                    for (int i =0 ;i< ideoTexteVec.size(); i++){    
                        AmbOS_IdioTextForIndividual ob=(AmbOS_IdioTextForIndividual) ideoTexteVec.elementAt(i);
                        Vector scalePoints= ob.getScalePoints(session);
                        // A two-column table with widths 5 and 95 percent. The goal text spans
                        // both columns, then each scale point adds a row with a bullet image and
                        // its answer text.
                        com.lowagie.text.Table scaleTable = new com.lowagie.text.Table(2);
                        int headerwidths[] = {5, 95};
                        scaleTable.setWidths(headerwidths);
                        scaleTable.setWidth(100);
                        p = new Paragraph(new Phrase(ob.getIdioText() , font14));
                        com.lowagie.text.Cell cell = new com.lowagie.text.Cell();
                        cell.add(p);
                        cell.setHorizontalAlignment( com.lowagie.text.Cell.ALIGN_LEFT);             
                        cell.setVerticalAlignment( com.lowagie.text.Cell.ALIGN_TOP);
                        cell.setBorderWidth(0);
                        cell.setColspan( 2);
                        scaleTable.addCell(cell);
                        for (int j =0 ;j< scalePoints.size(); j++){ 
                            AmbOS_AnswerscalePoint scaleP = (AmbOS_AnswerscalePoint)scalePoints.elementAt(j);
                            cell = new com.lowagie.text.Cell();
                           
                            com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(getSystemResourceAsByte("Aufzaehlung.jpg"));
                            image.scalePercent(40.0f);
                            cell.add(image);
                            cell.setHorizontalAlignment( com.lowagie.text.Cell.ALIGN_LEFT);             
                            cell.setVerticalAlignment( com.lowagie.text.Cell.ALIGN_BOTTOM);
                            cell.setBorderWidth(0);
                            scaleTable.addCell(cell);
                            p = new Paragraph(new Phrase(scaleP.getAnswerText() , font12));
                            cell = new com.lowagie.text.Cell();
                            cell.add(p);
                            cell.setHorizontalAlignment( com.lowagie.text.Cell.ALIGN_LEFT);  
                            cell.setVerticalAlignment( com.lowagie.text.Cell.ALIGN_TOP);
                            cell.setBorderWidth(0);
                            scaleTable.addCell(cell);                    
                        }
                        scaleTable.setBorderWidth(0);
                        // Asks iText to keep each cell on one page instead of splitting it.
                        scaleTable.setCellsFitPage(true); 
                        document.add(scaleTable);
                        p = new Paragraph(new Phrase("\n" , font10));
                        document.add(p);
                    }
               
                // The document is closed before printing so the file is complete.
                document.close();
                
                sendToPrinter( fileName   );
                
                
               }
               catch(Exception e1)
               {
                   e1.printStackTrace();
               }
               finally
               {
                   // The stream is closed even after a failure; errors are only printed.
                   if (pdfFile != null)
                       try { pdfFile.close(); } catch (java.io.IOException e2) { e2.printStackTrace(); }
               }
            
                
                }else{
                    zieleBearbeiten(bearbeiter, gasNr,firstTestSession);
                }
            }else zieleBearbeiten(bearbeiter, gasNr,firstTestSession); 
        }
    }

       
    
    /**
     * If the patient has no ZPT_DIAGNOSE rows, they are first filled: for each held session and
     * each role except PATIENT, a DSM diagnosis is stored when the DSM questionnaire is in that
     * session's test plan for that role's list index. Then the modal diagnosis dialog opens.
     */
    private void jButtonDiagnose_actionPerformed(ActionEvent e) {
        if (patient != null){
            String sqlWhere = "KLIENT_NR="+patient.getPatient_nr();
            Vector diRollen=  AmbOS_Session.smallTableDict.getRollenVec();
            AmbOS_DataSource ds = new AmbOS_DataSource( session, "ZPT_DIAGNOSE", "*",sqlWhere,"ORDER BY SITZUNGS_NR");
            Vector diagnoseVev= ds.getObjectArray();
           if (diagnoseVev.size() == 0 ){
                Vector statgefundeneSitz = patient.getStattGefundeneSitzungen(session);
                for (int i=0; i< statgefundeneSitz.size(); i++){
                    AmbOS_Sitzung sitzung=(AmbOS_Sitzung)statgefundeneSitz.elementAt(i);
                    for (int j=0; j< diRollen.size();j++){
                         AmbOS_Rollen rolle= (AmbOS_Rollen)diRollen.elementAt(j);
                        if ( !rolle.getRolle().toUpperCase().equals("PATIENT") && 
                                sitzung.isTestInTestPlan(session, AmbOS_Session.DSM_FB_NR,j)  )  
                            patient.speichereDiagnose(session,sitzung,j,"DSM");
                    }
                }
            }
          
            AmbOS_Patienten_DiagnoseDlg outPutDialog = new AmbOS_Patienten_DiagnoseDlg(this,"", true,patient);
            Dimension frameSize =java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = outPutDialog.getSize();
        if (dialogSize.height > frameSize.height) dialogSize.height = frameSize.height;
        if (dialogSize.width > frameSize.width) dialogSize.width = frameSize.width;
        outPutDialog.setLocation((frameSize.width - dialogSize.width) / 2, (frameSize.height - dialogSize.height) / 2);
        outPutDialog.visible(true);
          
        }
    }


    private void jButtonNotizen_actionPerformed(ActionEvent e) {
        // Opens the notes dialog for the patient with null and an empty vector, centered on
        // screen.
        AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, patient , null, new Vector());
        Dimension frameSize =java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > frameSize.height) dialogSize.height = frameSize.height;
        if (dialogSize.width > frameSize.width) dialogSize.width = frameSize.width;
        dlg.setLocation((frameSize.width - dialogSize.width) / 2, (frameSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

private void jButtonStdZF_actionPerformed(ActionEvent e) {
    // Opens the summary dialog for the patient, centered with the same screen-size limit.
    AmbOS_Dialog outPutDialog = new AmbOS_ZusammenFassungSitzDlg(this, patient);
    Dimension frameSize =java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = outPutDialog.getSize();
        if (dialogSize.height > frameSize.height) dialogSize.height = frameSize.height;
        if (dialogSize.width > frameSize.width) dialogSize.width = frameSize.width;
        outPutDialog.setLocation((frameSize.width - dialogSize.width) / 2, (frameSize.height - dialogSize.height) / 2);
        outPutDialog.visible(true);
   
    }
    
}
