/*
 * Shows and edits one patient's test plan for a single session, filtered by the role picked in the
 * role combo box. The init method rebuilds the table on each change of role or session. It loads
 * the session's AmbOS_Sitzung_Testsession links for that role into testSitzSessionVec, then fills
 * the table's four columns: Reinfolge, test name, completed flag and date. Every button handler
 * maps the selected row back to a link object by matching its Reinfolge value. Edits are collected
 * as SQL strings in sqlCommands1 and sqlCommands2, run in batches, and followed by another init
 * call so the table shows the stored state again.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_AnswerBackup;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Testsession;

import entity.Person;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.Calendar;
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
import javax.swing.table.TableColumn;

import programcontrol.GraphicsEval;
import programcontrol.TestPerformer;

//Testplan eines Patienten bezogen auf eine Sitzung
//Man kann die einzelnen Tests hinzufuegen, aendern oder loeschen
public class AmbOS_Testplan_Patient_Sitzung  extends  AmbOS_Dialog{

	/**
	 * Viewport that holds tableTestplan; init removes the old table from it and adds a newly built
	 * one each time.
	 */
	private JScrollPane       jScrollPane1 = new JScrollPane();   
	/**
	 * Holds role names, not numbers; handlers turn the selected name into a role number with
	 * getRollenNr before loading or writing plan rows.
	 */
	private TherOS_JComboBox  jComboBoxBearbeiter = new TherOS_JComboBox();
	private JLabel            jLabel1 = new JLabel();
	private JButton           jButtonSchiessen = new JButton();

	private AmbOS_Patient       selectedPatient;  
	private AmbOS_Sitzung       aktuelleSitzung; 
	
	/**
	 * Column headers for the plan table, fetched again from AmbOS_Sitzung on each init call.
	 */
	private Vector columnNamesV;
	
	/**
	 * Every role known to smallTableDict; jbInit filters it down to the roles listed by the
	 * session type.
	 */
	private Vector rollenVec;
	
	/**
	 * First batch of SQL strings; insert paths put new testsession rows here, and the delete path
	 * puts link deletions here. Each handler empties it before use.
	 */
	private Vector sqlCommands1;
	/**
	 * Second batch of SQL strings, run right after sqlCommands1 in insert paths and before it in
	 * the delete path; it holds link inserts, Reinfolge updates and testsession deletions.
	 */
	private Vector sqlCommands2;
	
	/**
	 * Rebuilt from scratch by every init call; it stays null if the session type lists no roles,
	 * because init is then never called.
	 */
	private TherOS_Table     tableTestplan;
	/**
	 * Filled with every test name from smallTableDict; Einfügen and Ersetzen turn the chosen name
	 * into a test number with getTestNr.
	 */
	private TherOS_JComboBox jComboTest = new TherOS_JComboBox();
	private JButton jButtonInsert = new JButton();
	private JButton jButtonDelete = new JButton();

	//testSitzSessionVec enthaelt AmbOS_Sitzung_Testsession(Verbindung zwischen Sitzung und Testsession) fuer den ausgewaehlten Bearbeiter
	private Vector testSitzSessionVec;	
	//sitzungenVector enthaelt die AmbOS_Sitzung-Objekte, zwischen denen geblaettert wird
	private Vector sitzungenVector;	
	
	private JButton jButtonPrev = new JButton();
	private JButton jButtonNext = new JButton();
	
	/**
	 * Set once in jbInit to a far-future date and not read again in this class.
	 */
	private Date date;
	private boolean verwaltung;
	private boolean completeFlag = false;
	private JButton jButtonKlarText = new JButton();
	
	private JButton jButtonDrucke =  new JButton();
	/**
	 * Cut-off for jButtonIdioText_actionPerformed, which does nothing for sessions dated before
	 * it; the Klartext methods also branch on it.
	 */
	private Date startDate;
	private JButton jButtonChange = new JButton();

	
	/**
	 * Shows the session type name; init appends the session date only for sessions dated before
	 * the Ablaufplan date.
	 */
	private JLabel jLabelSitzungsNameDatum = new JLabel();
	private JButton jButtonGrafikMaske = new JButton();
	/**
	 * Not placed in jbInit; table_mouseClicked adds it to cp or removes it, depending on the
	 * clicked row.
	 */
	private JButton jButtonIdioText = new JButton();
	private boolean oldTestFound = false;
	private JButton jButtonZeit = new JButton();
	private JSeparator jSeparator1 = new JSeparator();
	private JSeparator jSeparator2 = new JSeparator();
	private JSeparator jSeparator3 = new JSeparator();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	
	//enthaelt den Sitzungsstyp der Sitzung(aktuelle Sitzung)
	private AmbOS_Sitzungstyp sitzungstyp =null;

	/**
	 * Content pane with a null layout, so every component is placed by the absolute bounds set in
	 * jbInit.
	 */
	private TherOS_JPanel  cp = new TherOS_JPanel();    
  
	public AmbOS_Testplan_Patient_Sitzung() { 
		this(null, "", false, null, null, null);
	}
	/**
	 * Stores the patient, the starting session and the list of sessions used by Prev/Next, then
	 * builds the UI; sitzung must not be null because its session type is read at once.
	 */
	public AmbOS_Testplan_Patient_Sitzung(AmbOS_Dialog parent,
			String title,
			boolean manage,
			AmbOS_Patient patient, 
			AmbOS_Sitzung sitzung, 
			Vector sitzungen) {
		//parent ist aktueller Dialog
		super(parent, title, true);
		
		selectedPatient =  patient;
		aktuelleSitzung = sitzung;
		sitzungenVector =  sitzungen;
		verwaltung = manage;
		
		// Taken from the starting session only; later Prev/Next moves change aktuelleSitzung but
		// leave this field and the role list unchanged.
		sitzungstyp = sitzung.getSitzungsTyp(session);
		
		// Any failure while building the UI is only printed, so the dialog can open partly set up.
		try  { jbInit(); }
		catch (Exception e) { e.printStackTrace(); }  
	}

	
	/**
	 * Lays out every component, fills the role combo from the session type's roles, builds the
	 * first table for the preselected role, and finally fills the test combo.
	 */
	private void jbInit() throws Exception {
		
		sqlCommands1 =  new Vector();
		sqlCommands2 =  new Vector();
		
		//date ist der 31.12.2999
		Calendar calenderDate = Calendar.getInstance();
		// Calendar months count from zero, so month 11 is December and month 9 below is October.
		calenderDate.set(2999, 11, 31);
	    date = calenderDate.getTime();
	    
	    Calendar calenderDate1 = Calendar.getInstance();
	    //startDate ist der 17.10.2005
	    calenderDate1.set(2005, 9, 17);
	    // startDate must be set before init can run, since several handlers that run after init
	    // compare the session date against it.
	    startDate = calenderDate1.getTime();
	   
	    this.setSize(new Dimension(975, 619));
		// With a null layout, each setBounds call below fixes the pixel position and size inside
		// the 975x619 dialog.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("");
		jScrollPane1.setBounds(new Rectangle(15, 115, 615, 385));
		jComboBoxBearbeiter.setBounds(new Rectangle(750, 10, 210, 30));
		// The listener is registered before any role is added, so the addItem and setSelectedItem
		// calls later in jbInit already fire it, and each item event (deselection as well as
		// selection) rebuilds the table.
		jComboBoxBearbeiter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxBearbeiter_itemStateChanged(e);
			}
		});
		jLabel1.setText("Bearbeiter:");
		jLabel1.setBounds(new Rectangle(640, 10, 100, 30));
		jLabel1.setFont(new Font("Dialog", 1, 14));
		jButtonSchiessen.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jButtonSchiessen_actionPerformed(e);
			}
		});
		jButtonSchiessen.setText("Schließen");
		jButtonSchiessen.setBounds(new Rectangle(775, 535, 180, 35));
		jButtonSchiessen.setFont(new Font("Dialog", 1, 14));
		
		jComboTest.setBounds(new Rectangle(640, 195, 325, 30));
		jComboTest.setFont(new Font("Dialog", 1, 14));
		jButtonInsert.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				jButtonInsert_actionPerformed(e);
			}
		});
		jButtonInsert.setText("< Einfügen");
		jButtonInsert.setBounds(new Rectangle(640, 240, 100, 25));
		jButtonInsert.setFont(new Font("Dialog", 1, 12));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonDelete.setText("Löschen >");
		jButtonDelete.setBounds(new Rectangle(755, 240, 100, 25));
		jButtonDelete.setFont(new Font("Dialog", 1, 12));
		jButtonDrucke.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//ausdrucken der Tabelle unter PDF Format
				jButtonDrucken_actionPerformed(e);
			}
		});
		jButtonDrucke.setText("PDF-Ausgabe");
		jButtonDrucke.setBounds(new Rectangle(15, 535, 180, 35));
		jButtonDrucke.setFont(new Font("Dialog", 1, 14));
		jButtonChange.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				jButtonChange_actionPerformed(e);
			}
		});
		jButtonChange.setText("Ersetzen");
		jButtonChange.setBounds(new Rectangle(865, 240, 100, 25));
		jButtonChange.setFont(new Font("Dialog", 1, 12));
		jLabelSitzungsNameDatum.setText("Sitzung: ");
		
		jLabelSitzungsNameDatum.setBounds(new Rectangle(15, 10, 615, 30));
		jLabelSitzungsNameDatum.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		jLabelSitzungsNameDatum.setFont(new Font("Dialog", 1, 14));

		jButtonGrafikMaske.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonGrafikMaske_actionPerformed(e);
			}
		});
		jButtonGrafikMaske.setText("Grafikmaske");
		jButtonGrafikMaske.setBounds(new Rectangle(640, 415, 315, 35));
		jButtonGrafikMaske.setFont(new Font("Dialog", 1, 14));
		
		jButtonIdioText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonIdioText_actionPerformed(e);
			}
		});
		jButtonIdioText.setText("Idio-Texte");
		jButtonIdioText.setBounds(new Rectangle(815, 290, 145, 25));
		jButtonIdioText.setFont(new Font("Dialog", 1, 12));

		jButtonZeit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonZeit_actionPerformed(e);
			}
		});
		jButtonZeit.setText("Zeit einstellen (für Bonus)");
		jButtonZeit.setBounds(new Rectangle(640, 335, 315, 35));
		jButtonZeit.setFont(new Font("Dialog", 1, 14));
		jSeparator1.setBounds(new Rectangle(15, 515, 940, 5));
		jSeparator2.setBounds(new Rectangle(640, 390, 315, 5));
		jSeparator3.setBounds(new Rectangle(640, 310, 315, 2));
		jLabel2.setText("Testplan ändern:");
		jLabel2.setBounds(new Rectangle(640, 115, 185, 30));
		jLabel2.setFont(new Font("Dialog", 1, 16));
		jLabel3.setText("Frageboge aus der Liste auswählen:");
		jLabel3.setBounds(new Rectangle(640, 160, 265, 30));
		jLabel3.setFont(new Font("Dialog", 1, 14));
		cp.add(jSeparator1, null);
		cp.add(jButtonGrafikMaske, null);
		cp.add(jLabelSitzungsNameDatum, null);
		cp.add(jButtonDrucke, null);
		cp.add(jButtonKlarText, null);
		cp.add(jButtonNext, null);
		cp.add(jButtonPrev, null);
		cp.add(jButtonSchiessen, null);
		cp.add(jComboTest, null);
		cp.add(jButtonDelete, null);
		cp.add(jButtonInsert, null);
		cp.add(jButtonChange, null);
		//Zeit-Schaltflaeche nur bei aktivem Bonus-System
		if(session.istBonusAktivSystemAktiv()){
			// Adds the time button only when the bonus system is active, so
			// jButtonZeit_actionPerformed cannot be reached otherwise.
			cp.add(jButtonZeit, null);
		}
		cp.add(jLabel3, null);
		cp.add(jLabel2, null);
		cp.add(jSeparator3, null);
		cp.add(jSeparator2, null);
		cp.add(jLabel1, null);
		cp.add(jComboBoxBearbeiter, null);
		cp.add(jScrollPane1, null);
		
		// Role numbers allowed for this session type; the combo shows only roles whose number
		// appears here.
		Vector rollIdVec = sitzungstyp.getRollenIds();
		rollenVec = AmbOS_Session.smallTableDict.getRollenVec();
		// With no roles listed, the combo stays empty and no table is built.
		if (rollIdVec.size() > 0) {
			// Admin, project manager, researcher and supervisor users see every role of the
			// session type; other users see only the patient, reference persons and their own
			// role.
			if (session.istVerwaltung() 
				|| session.getBearbeiterRolle().equals("PROJEKTVERWALTER")
				|| session.getBearbeiterRolle().equals("FORSCHER")
				|| session.getBearbeiterRolle().equals("SUPERVISOR")){
				boolean rollPat = false;
				for (int i = 0; i < rollenVec.size(); i++) {
					AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVec.elementAt(i);
					// contains compares boxed Integers by equals, so the role number is boxed to
					// match the Integer elements in rollIdVec.
					if(rollIdVec.contains(new Integer(rolle.getRollenNr()))){
						// The PATIENT check ignores case here, while setSelectedItem below needs
						// the exact string "PATIENT".
						if (rolle.getRolle().toUpperCase().equals("PATIENT")) {
							rollPat = true;
						}
						jComboBoxBearbeiter.addItem(rolle.getRolle()); 
					}
				}
				//wenn in bearbeitervec auch PATIENT vorhanden ist
				if (rollPat) {
					// Picks PATIENT only when it is among the added roles; if not, the first added
					// role stays selected and the table comes from the listener alone.
					jComboBoxBearbeiter.setSelectedItem("PATIENT");
					//alle Tests fuer den Patient auswaehlen(1)
					init(1);
				}
			}
			else {
				//nur Patient und Bezugspersonen der Sitzung
				for (int i = 0; i < rollenVec.size(); i++) {
					AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVec.elementAt(i);
					if(rollIdVec.contains(new Integer(rolle.getRollenNr()))
						&& (rolle.getRolle().toUpperCase().equals("PATIENT") || rolle.istBezugsPerson())){
						jComboBoxBearbeiter.addItem(rolle.getRolle()); 
					}
				}
				// The user's own role is added after the filtered roles, so it appears even when
				// the session type does not list it.
				jComboBoxBearbeiter.addItem(session.getBearbeiterRolle()); 
				jComboBoxBearbeiter.setSelectedItem(session.getBearbeiterRolle()); 
				// Builds the table from session.getBearbeiter() instead of a getRollenNr lookup of
				// the selected name.
				init(session.getBearbeiter());
			}
		}//if (rollIdVec.size() > 0)
		
					
		jButtonKlarText.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				jButtonKlarText_actionPerformed(e);
			}
		});
		jButtonKlarText.setFont(new Font("Dialog", 1, 14));
		jButtonKlarText.setBounds(new Rectangle(640, 465, 315, 35));
		jButtonKlarText.setText("Klartextbericht");
		jButtonNext.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e) {  
				jButtonNext_actionPerformed(e); 
			}
		});
		jButtonNext.setFont(new Font("Dialog", 1, 12));
		jButtonNext.setBounds(new Rectangle(220, 50, 185, 40));

		jButtonNext.setText("Nächste Sitzung");
		jButtonPrev.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				jButtonPrev_actionPerformed(e);
			}
		});
		jButtonPrev.setFont(new Font("Dialog", 1, 12));
		jButtonPrev.setBounds(new Rectangle(15, 50, 185, 40));
		jButtonPrev.setText("Vorherige Sitzung");
		  
		//enthaelt die Testnamen
		Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
		// Filled last, after the first init call; init does not read this combo.
		for (int i = 0; i < testNamenVec.size(); i++) 
			jComboTest.addItem(testNamenVec.elementAt(i));
		  
	}
	
	//baut die Testplan-Tabelle fuer den Bearbeiter auf;
	//in der Tabelle sind nur die Tests, die fuer den Bearbeiter vorgesehen sind
	void init(final int bearbiter) {
	  
		// Removes the previous table before a new one is built, so the viewport never shows two
		// tables.
		if (tableTestplan != null) jScrollPane1.getViewport().remove(tableTestplan);
		Vector rowData = new Vector(); 
	    //Spaltennamen fuer die Tabelle Testplan
	    columnNamesV = AmbOS_Sitzung.getColsNamesTestplan();
	    System.out.println (bearbiter);
	    
	    //wird auf true gestellt, sobald ein Test ausgefuellt ist
	    completeFlag = false;

	    //Name des Sitzungstyps
	    String sitzTypName =AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(aktuelleSitzung.getSitzungstyp_nr()));
	    this.setTitle("Testplan von Patienten: "+selectedPatient.getName()); 
	    
	    //das Datum wird nur fuer Sitzungen vor dem Ablaufplan-Datum angezeigt
	    if(aktuelleSitzung.getDatum().getTime()<TherOS_Format.getDateForAblaufPlan().getTime())
			this.jLabelSitzungsNameDatum.setText("Sitzung: "+sitzTypName+" von "+
	    			aktuelleSitzung.getDatumString());	    	
	    else this.jLabelSitzungsNameDatum.setText("Sitzung: "+sitzTypName);	                                         
        
	    //haut die Objekte von AmbOS_Sitzung_Testsession in den testSitzSessionVec, 
		//bezogen auf bearbeiter 
        testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearbiter, session);
        
        AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(aktuelleSitzung.getSitzungstyp_nr()));
        // Builds one row per link, in the order getTestPlanBezogenAufBearb returns them; row j of
        // the model corresponds to element j of testSitzSessionVec until the user sorts.
        for (int j = 0; j < testSitzSessionVec.size(); j++) {
        	
			AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
			Vector colData = new Vector();
			// Column 0 holds the Reinfolge, the key every handler uses to find the link for a
			// selected row.
			colData.add(new Integer(sitzTestsession.getReinfolge()));
			colData.add(AmbOS_Session.smallTableDict.getTestName(new Integer(sitzTestsession.getTestId())));
			// Column 2 holds the completed flag; Delete, Ersetzen, Klartext and Grafikmaske read
			// it to choose their path.
			colData.add(new Boolean(sitzTestsession.getTestCompletedFlag(session)));
			//testplan completed?
			if (sitzTestsession.getTestCompletedFlag(session)) {
				completeFlag = true;
				
				// For a completed test with no stored test date, the date column shows the session
				// date for sessions before the Ablaufplan date and stays empty otherwise; for
				// example, a session dated before that cut-off shows its own date here.
				if (sitzTestsession.getTestdate().equals(""))
					if(aktuelleSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) 
						colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(aktuelleSitzung.getDatum()));
					else colData.add(""); 
				else colData.add(sitzTestsession.getTestdate()); 
			}
			else colData.add("");
			rowData.add(colData);
		}
      
		// Model over the freshly built rows and headers; it is replaced, not updated, on each init
		// call.
		TherOS_TableModel tableModelTestplan = new TherOS_TableModel(rowData,columnNamesV);
		//column 0 ist editable
		tableModelTestplan.setEditableColumn(0);

		// The sorter wraps the model and is kept in a field, so handlers read row values through
		// it with the table's selected row index.
		therOS_TableSorter =new TherOS_TableSorter(tableModelTestplan);
	  
		// Auto-resize is switched off below, so the preferred widths set here stay fixed and a
		// horizontal scrollbar appears if the columns do not fit.
		tableTestplan = new TherOS_Table(therOS_TableSorter,false);
		tableTestplan.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      
		tableTestplan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Widths of 40, 350, 50 and 180 pixels match the Reinfolge, name, completed and date
		// columns.
		TableColumn col = tableTestplan.getColumnModel().getColumn(0);
		col.setPreferredWidth(40);
		col = tableTestplan.getColumnModel().getColumn(1);
		col.setPreferredWidth(350);
		col = tableTestplan.getColumnModel().getColumn(2);
		col.setPreferredWidth(50);
		col = tableTestplan.getColumnModel().getColumn(3);
		col.setPreferredWidth(180);
      
		// Places the new table in the scroll pane; this must follow the removal at the start of
		// init.
		jScrollPane1.getViewport().add(tableTestplan, null);
      
		// The listener belongs to the new table object, so each rebuilt table gets exactly one
		// click listener.
		tableTestplan.addMouseListener(new MouseAdapter(){
			
			public void mouseClicked(java.awt.event.MouseEvent e) {
				table_mouseClicked(e);
			} 
		});
	} //end	void init(int bearbiter)

	//nur falls es Idio Texte gibt wird die Schaltflaeche anzeigen
	private void table_mouseClicked(MouseEvent e) {
		// With no row selected, 0 is used; Reinfolge values assigned in this class start at 1, so
		// such a click matches none of them and hides the Idio button.
		Integer reinfolge = new Integer(0);
		AmbOS_Testsession testSession = null;
	    
		//Reinfolge der selektierten Zeile lesen
		if (tableTestplan != null && tableTestplan.getSelectedRow() != -1){
			
			int selectRowNo = tableTestplan.getSelectedRow();
			//Reinfolge (ganzzahlig).
			reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
		}
		// Takes the first link whose Reinfolge equals the selected one, so it relies on Reinfolge
		// being unique within the role's plan.
		for (int j = 0; j < testSitzSessionVec.size(); j++) {
			AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
			if (sitzTestsession.getReinfolge()==reinfolge.intValue()){
				//Testsession oder Fragebogendaten
				testSession = sitzTestsession.getTestsession(session);
				break;
			}//if
		}
		// The Idio button is shown only for a found test session for which checkIdiosyncraticTexts
		// returns true; otherwise it is removed from the pane.
		if (testSession != null) {
			boolean idioTxtVorgesehen = checkIdiosyncraticTexts(testSession);
		    //wenn es Idio Texte gibt wird die Schaltflaeche anzeigen
			if (idioTxtVorgesehen) this.cp.add(this.jButtonIdioText, null);
		    else this.cp.remove(this.jButtonIdioText);
		}
		else this.cp.remove(this.jButtonIdioText);
		// Repaint is needed because the button is added to or removed from a null-layout pane
		// after it became visible.
		this.repaint();
	}

	  /**
	   * Rebuilds the table for the role now selected; it runs for every item event fired by the
	   * combo.
	   */
	  private void jComboBoxBearbeiter_itemStateChanged(ItemEvent e) {
		//Tabelle fuer den neu ausgewaehlten Bearbeiter aufbauen
	    String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem(); 
	    // Converts the role name to its number, which getTestPlanBezogenAufBearb and the insert
	    // commands need.
	    int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
	    if (tableTestplan != null) jScrollPane1.getViewport().remove(tableTestplan);
	    init(bearb);
	  }

	  /**
	   * Creates the stored plan for the selected role and then shows it, calling testplanEstellen
	   * before init so the new rows are read back.
	   */
	  private void jButtonErstellen_actionPerformed(ActionEvent e) {
	    String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
	    int bearbTmp = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter);
	    testplanEstellen(bearbTmp);
	    init(bearbTmp);
	  }
	  
	  
	  /**
	   * Creates one testsession row and one session link per entry of the session type's plan for
	   * the given role, with Reinfolge running from 1 up to the number of entries.
	   */
	  void testplanEstellen(int bearbeiter) { 
		
		//anlegen neuer Saetze in
		//	ZPT_TESTSESSION
		//	ZPT_SITZUNG_TESTSESSION
	    //so viele testsessions, wie im testplan stehen.
	    sqlCommands1.removeAllElements();
		sqlCommands2.removeAllElements();
	    Hashtable testplan = new Hashtable();
	    int testsessionId=0;
	    // The plan maps Reinfolge (Integer) to test number; the loop below expects keys 1 to size,
	    // so a plan with 3 entries must use keys 1, 2 and 3.
	    testplan = aktuelleSitzung.getSitzungsTyp(session).getTestplan(bearbeiter, selectedPatient.getProjCombNr(),session);
        
	    //Name Sitzungsstyp
		String sitzTypName =AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(aktuelleSitzung.getSitzungstyp_nr()));
		
	    int testAnzahl = testplan.size();
	    // Example: a plan {1→A, 2→B} gives two testsessions marked "N" and two links with
	    // Reinfolge 1 and 2.
	    for (int j = 1; j < testAnzahl+1; j++) {
	    	//enthaelt die Reinfolge (ganzzahlig) der test
	    	Integer reinfolge = new Integer(j);
	    	//enthaelt die Nummer von Test
	    	Integer testNr = (Integer)testplan.get(reinfolge);
	    	// A new id is drawn from TestSessionSeq for every test, so each testsession and its
	    	// link share the same id.
	    	testsessionId = session.ds.getSequenceNextValue("TestSessionSeq", session).intValue();	      
	    	AmbOS_Testsession testsession =new AmbOS_Testsession();
	    	//Testsession_ID
	        testsession.setID(testsessionId);
	        testsession.setTestID(testNr);
	        testsession.setTestCompleted("N");
	        AmbOS_Sitzung_Testsession sitzTestSession = new AmbOS_Sitzung_Testsession();
	        //Sitzungs Nr
	        sitzTestSession.setSitzungs_nr(aktuelleSitzung.getSitzungs_nr());
	        //Testsession Id
	        sitzTestSession.setTestsession_id(testsessionId);
	        //Bearbeiter ist verantwortlisch fuer den Test
	        sitzTestSession.setBearbeiter(bearbeiter);
	        //Reinfolge fuer den Test
	        sitzTestSession.setReinfolge(reinfolge);
	        //AmbOS_Test_Nr
			sitzTestSession.setTestId(testNr);
	        //Tetsprotokoll
	        sqlCommands1.add(testsession.getInsertCmd());
	        //Zuordnung des Tests zur Sitzung 
			sqlCommands2.add(sitzTestSession.getInsertCmd());
			testsessionId++;
	    }  

		// All testsession inserts are run before any link insert.
		try {
			//alle Saetze aus sqlcommand1 im jeweiligen Datenbanken eintragen
	         session.ds.executeCommands(sqlCommands1, session);
	         session.ds.executeCommands(sqlCommands2, session);
	     }
	     catch (SQLException e) { }
	     // Both batches are emptied after running, so a later Speichern call cannot replay them.
	     sqlCommands1.removeAllElements();
		 sqlCommands2.removeAllElements();
	  }

	  /**
	   * Closes the dialog through disposeZpt.
	   */
	  private void jButtonSchiessen_actionPerformed(ActionEvent e) {
		this.disposeZpt();  
	  }

	  /**
	   * Runs whatever is still pending in the two batches, testsessions first, then empties them.
	   */
	  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
		try {
			//alle Saetze aus sqlcommand1 im jeweiligen Datenbanken eintragen
	         session.ds.executeCommands(sqlCommands1, session);
	         session.ds.executeCommands(sqlCommands2, session);
	     }
	     catch (SQLException e1) { }
	     sqlCommands1.removeAllElements();
		 sqlCommands2.removeAllElements();
	  }

	  /**
	   * Builds the PDF title from the session type name and passes the current sorter and table to
	   * createPdfFileFromTableSorter.
	   */
	  private void jButtonDrucken_actionPerformed(ActionEvent e) {
		//names vom sitzungstype
		String szString = aktuelleSitzung.getSitzungstypName(session);
		// For project managers and researchers the title names the patient by number, for example
		// "Testplan von Patient Nr.42(Typ)"; other roles see the patient's name.
		if(session.getBearbeiterRolle().equals("PROJEKTVERWALTER") || 
			session.getBearbeiterRolle().equals("FORSCHER")){
			szString="Testplan von Patient Nr."+selectedPatient.getKlient_nrLong()+"("+szString+")";
		} 
		else szString="Testplan von "+selectedPatient.getNameVorname()+"("+szString+")";	    
		// Nothing is printed while no table exists, for example when the session type lists no
		// roles.
		if(therOS_TableSorter!=null && tableTestplan!=null)
			createPdfFileFromTableSorter(szString, therOS_TableSorter, tableTestplan,false);
	  }

	  /**
	   * Inserts the test chosen in jComboTest right after the selected row, or at the end when
	   * nothing is selected, and moves later tests down by one.
	   */
	  private void jButtonInsert_actionPerformed(ActionEvent e) {
		//Variablen fuer Testname Testnr
	    sqlCommands1.removeAllElements();
		sqlCommands2.removeAllElements(); 
		  
	    // Both the new test's number and the role number come from smallTableDict lookups of the
	    // selected names.
	    String testname = (String)jComboTest.getSelectedItem(); 
	    Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname); // Test-Nr(neu)
	    Integer reinfolge = new Integer(0); 
	    String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem(); 
	    int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
        //Nummer des Testhefts(neu!)
		int testsessionId =0; 
		//bestimmen der Reinfolge fuer den neuen Test,
		//er wird hinter dem ausgewaehlten Test eingefuegt
		if (tableTestplan != null && tableTestplan.getSelectedRow() != -1){  
		    // The new test gets the selected row's Reinfolge plus one; with four rows and none
		    // selected the base is the row count 4, so the new test gets 5; with an empty table it
		    // gets 1.
		    int selectRowNo = tableTestplan.getSelectedRow();  
		    /* Eine Reinfolgenzahl*/ 
		    reinfolge = (Integer)tableTestplan.getModel().getValueAt(selectRowNo,0); 
		} 
	    else
			if (tableTestplan != null && tableTestplan.getRowCount()==0) reinfolge = new Integer(0);
	        else
				if (tableTestplan.getSelectedRow() == -1 && tableTestplan.getRowCount() != 0)
					reinfolge = new Integer(tableTestplan.getRowCount());
	  	// Abfrage, ob Test schon im Testplan enthalten ist
	    if (aktuelleSitzung.isTestInTestPlan(session, test_nr, bearb)) {
	    	JOptionPane.showMessageDialog(this, "Dieses Test ist schon in Testplan!");
	       	return; 
	    }
    	// The sequence value is drawn only after the duplicate check, so a rejected insert uses no
    	// id.
    	testsessionId = session.ds.getSequenceNextValue("TestSessionSeq", session).intValue(); // Testtprotokoll Nr (neu)
      
		// Daten der Testsession
		AmbOS_Testsession testsession =new AmbOS_Testsession();
	    testsession.setID(testsessionId);
	    testsession.setTestID(test_nr);
	    testsession.setTestCompleted("N");
	    // Therapist and client numbers are turned into strings for the getPersonId lookups.
	    String dienstlNo = new StringBuilder().append(aktuelleSitzung.getKlient(session).getTherapeut_nr()).toString();
	    String klientNo = new StringBuilder().append(aktuelleSitzung.getKlient_nr()).toString(); 
	    // Interviewer and topic ids are resolved for the chosen test; the interviewer uses the
	    // therapist number and the topic uses the client number.
	    int INTERVIEWER = getPersonId(Person.INTERVIEWER,test_nr,dienstlNo);
	    int TOPIC = getPersonId(Person.TOPIC,test_nr,klientNo);
	    int PROBAND;
	    // The proband is the client when the role is PATIENT and the therapist for any other role.
	    if (bearbeiter.equals("PATIENT")) PROBAND = getPersonId(Person.PROBAND,test_nr,klientNo);
	    else PROBAND = getPersonId(Person.PROBAND,test_nr,dienstlNo);
	    testsession.setInterviewerID(INTERVIEWER);
    	testsession.setTopicID(TOPIC);
    	testsession.setProbandID(PROBAND);
      
	    AmbOS_Sitzung_Testsession sitzTestSession = new AmbOS_Sitzung_Testsession();
	    //Zuordnung der Testheft zur Sitzung
	    sitzTestSession.setSitzungs_nr(aktuelleSitzung.getSitzungs_nr());
	    sitzTestSession.setTestsession_id(testsessionId);
	    sitzTestSession.setBearbeiter(bearb);
	    // Reinfolge des Tests bezogen auf bearbeiter,
	    //nicht auf Test in Tabelle
	    sitzTestSession.setReinfolge(reinfolge.intValue() + 1);
	    //AmbOS Test ID 
	    sitzTestSession.setTestId(test_nr);
      
	    // The testsession insert goes to the first batch and the link insert to the second, so the
	    // testsession exists before the link is written.
	    sqlCommands1.add(testsession.getInsertCmd());
	    sqlCommands2.add(sitzTestSession.getInsertCmd());
	    //nachfolgende Tests in der Reinfolge verschieben
	    for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    	AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
			// Shifts later tests: inserting after Reinfolge 2 gives the new test 3 and moves
			// existing 3 and 4 to 4 and 5, each with its own update command.
			if (sitzTestsession.getReinfolge() > reinfolge) {
				int tempInt = sitzTestsession.getReinfolge();
				sitzTestsession.setReinfolge(tempInt + 1);
				sqlCommands2.add(sitzTestsession.getUpdateCmd());
			}
		} 
	
		// Testsession insert first, then the link insert and the Reinfolge updates.
		try {
			session.ds.executeCommands(sqlCommands1, session);
			session.ds.executeCommands(sqlCommands2, session);
		} catch (SQLException e1) { }
		// Rebuilding clears the selection, so the chosen test name is set again in the combo.
		init(bearb);
		jComboTest.setSelectedItem(testname);
	  }

	  /**
	   * Removes the selected test from the plan; for a completed test it only clears the results,
	   * after a confirmation and a password check.
	   */
	  private void jButtonDelete_actionPerformed(ActionEvent e) {
		// Nothing happens without a selected row.
		if (tableTestplan.getSelectedRow() == -1) return;  
		Boolean completed=false;
	    sqlCommands1.removeAllElements();
		sqlCommands2.removeAllElements();
	    Integer reinfolge = new Integer(0);
		String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem(); 
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
		
	    if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
	    	
	      	int selectRowNo = tableTestplan.getSelectedRow();
	      	/* Ein Reinfolgenzahl*/
	      	reinfolge = (Integer)tableTestplan.getModel().getValueAt(selectRowNo,0);
	      	//ob das Testheft ausgefuellt ist
	      	completed = (Boolean)tableTestplan.getModel().getValueAt(selectRowNo,2);
	    }
	    // A completed test keeps its plan entry; only its answers, raw data, completed flag and,
	    // where present, its diagnosis are reset.
	    if (completed) {
			int retVal = JOptionPane.showConfirmDialog(this,"Testergebnis liegt vor!\nMöchten Sie Testergebnis löschen?","Sind Sie sicher?",JOptionPane.YES_NO_OPTION);
			if (retVal == JOptionPane.YES_OPTION) {
		    	// The typed password is left in inputValue and compared with
		    	// session.SUPERPASSWORT; a mismatch shows a message and changes nothing.
		    	showInputDialog("Passwort", "Passwort", "", 2, 30);
		    	if (inputValue.equals(session.SUPERPASSWORT)) {
					// The role's plan is read again before matching, so the links reflect the
					// stored state, not the table built earlier.
					testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearb, session);
					//for Testreingfolge
					for (int j = 0; j < testSitzSessionVec.size(); j++) {
						AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
						//for Testreingfolge
						if (sitzTestsession.getReinfolge() == reinfolge) {
		        	
							//wenn es schon Ausgefullte Test in Antworten Tabelle gefunden wird, wird es geloescht.
							AmbOS_Testsession testsession = sitzTestsession.getTestsession(session);
							
							//Rohdaten dieser Sitzung-Testsession loeschen
							sitzTestsession.deleteRohdaten(session);
							
							//setzen des testheft auf nicht vollstaendig
							testsession.setTestCompleted("N");
							
							//Diagnose bei DSM- oder ICD-Fragebogen zuruecksetzen
							if (testsession.getTestID() == AmbOS_Session.DSM_FB_NR || testsession.getTestID() == AmbOS_Session.ICD_FB_NR) 
								
								aktuelleSitzung.deleteDiagnose(session, sitzTestsession.getBearbeiter());

							//Daten in testsession speichern ZPT_TESTSESSION
							session.ds.executeCommand(testsession.getUpdateCmdTestCompleted(), session);
							//Antworten loeschen
							session.ds.executeCommand(testsession.getDeleteAnswerCmd(), session);
						}//if  
					}//for sitzTestsessionVec
					// Rebuilds so the completed column shows the reset test as open.
					if (tableTestplan != null) {
						jScrollPane1.getViewport().remove(tableTestplan);
						init(bearb);
					}
		    	}
		    	else JOptionPane.showMessageDialog(this,"Falsches Passwort!");  
			}
	    }
	    else {
			// For an open test, the link and its testsession are deleted and every later Reinfolge
			// is reduced by one.
			testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearb, session);
			//for Testreingfolge
			for (int j = 0; j < testSitzSessionVec.size(); j++) {
				AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
			
				//Reinfolge
				if (sitzTestsession.getReinfolge() == reinfolge) {
	          		// The link deletion goes to the first batch, which runs last; the testsession
	          		// deletion is added only when a testsession exists for the link.
	          		sqlCommands1.add(sitzTestsession.getDeleteCmd());
					AmbOS_Testsession ts = sitzTestsession.getTestsession(session);
					//ZPT_TESTSESSION
					if (ts != null)    
						sqlCommands2.add(sitzTestsession.getTestsession(session).getDeleteCmd());
				}
				else
				if (sitzTestsession.getReinfolge() > reinfolge) {
					// Example: deleting Reinfolge 2 from 1 to 4 turns 3 and 4 into 2 and 3, so the
					// numbers stay without gaps.
					int tempInt = sitzTestsession.getReinfolge();
					sitzTestsession.setReinfolge(tempInt - 1);
					sqlCommands2.add(sitzTestsession.getUpdateCmd());
				}
			}//for
			// The second batch, with Reinfolge updates and testsession deletions, runs before the
			// first batch with the link deletions.
			try {
	  			//Reinfolge aktualisieren und Testsession loeschen
	  			session.ds.executeCommands(sqlCommands2, session);
	  			//Zuordnung Sitzung-Testsession loeschen
	  			session.ds.executeCommands(sqlCommands1, session);
	  		}
	  		catch (SQLException e1) {  }
			// The table is rebuilt so the new numbering shows.
			init(bearb);
	    }
	  }


	  /**
	   * Moves to the session before the current one in sitzungenVector, matched by Sitzungs_nr,
	   * and rebuilds for the selected role.
	   */
	  private void jButtonPrev_actionPerformed(ActionEvent e) { 
		String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
      
	    //ab der aktuellen sitzungs Stelle wird der vorgaenger genommen
	    for (int i = 0; i < sitzungenVector.size(); i++) {
	    	AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i); 
	    	// At index 0 the i > 0 test fails, so the first session stays current and init
	    	// rebuilds the same table; with sessions A, B, C and B current, A becomes current.
	    	if (aktuelleSitzung.getSitzungs_nr() == tmpSitzung.getSitzungs_nr() && i > 0) { 
	    		aktuelleSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i - 1);
	      		break;
	        }
	     }
	    // init runs even when no move happened.
	    init(bearb);
	  }  

	  /**
	   * Mirror of Prev: moves to the next session, and at the last session nothing changes.
	   */
	  private void jButtonNext_actionPerformed(ActionEvent e) {  
		String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
		for (int i = 0; i < sitzungenVector.size(); i++) {
			AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i); 
			// The upper bound check keeps i + 1 inside the vector; for three sessions, only
			// indexes 0 and 1 can move forward.
			if (aktuelleSitzung.getSitzungs_nr() == tmpSitzung.getSitzungs_nr() && i < (sitzungenVector.size() - 1)) { 
				aktuelleSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i + 1); 
				break;
			}
		}
		init(bearb);
	  }

	  /**
	   * Opens the HTML Klartext report for the selected row.
	   */
	  private void jButtonKlarText_actionPerformed(ActionEvent e) {
		this.showKlarTextHtml();  
	  }

	  /**
	   * Shows the HTML plain-text report of the selected completed test in a centered dialog; open
	   * tests or no selection end the method at once.
	   */
	  void showKlarTextHtml() {
		String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
		String klatextAusgabe = "";
	    AmbOS_Testsession testSession = null;
		Boolean completed=false;
		Integer reinfolge = new Integer(0); 
		String testName = "Testname";
		AmbOS_Sitzung_Testsession sitzTestsession = null;

		//Werte der selektierten Zeile lesen
		if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
			int selectRowNo = tableTestplan.getSelectedRow();
			// Row values are read through the sorter with the selected row index; column 0 is the
			// Reinfolge, column 1 the name, column 2 the completed flag.
			reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
			testName = (String)therOS_TableSorter.getValueAt(selectRowNo,1);
			completed = (Boolean)therOS_TableSorter.getValueAt(selectRowNo,2);
		}
	    if (!completed) return;

	    AmbOS_Sitzung sitzung=null;
		// The role's plan is read again and replaces testSitzSessionVec before matching.
		testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearb, session);
	    // Both branches find the link with the selected Reinfolge and take its session and
	    // testsession.
	    if (aktuelleSitzung.getDatum().before(startDate)) {
	    	//for Testreingfolge
	    	for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    		sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
	    		//for Testreingfolge
	    		if (sitzTestsession.getReinfolge() == reinfolge) {
	    			sitzung = sitzTestsession.getSitzung(session);
	    			testSession = sitzTestsession.getTestsession(session);
	    			break;
	    		}
	    	}
	    }
	    else {
	    	//for Testreingfolge
	    	for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    		sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
	    		//for Testreingfolge
	    		if (sitzTestsession.getReinfolge() == reinfolge) {
	    			sitzung = sitzTestsession.getSitzung(session);
	    			testSession = sitzTestsession.getTestsession(session);
	    			break;
	    		}
	    	}
	    }
	    // The dialog opens only when the link, its session and its testsession were all found.
	    if(testSession!=null && sitzung!=null && sitzTestsession!=null){
	    	String textAusgabe = sitzTestsession.getKlarTextAusgabe(session, "HTML", true);
	    	
	    	// The dialog gets the report plus the client's name, test name, session date and
	    	// session type name of the link's own session.
	    	AmbOS_Html_Output_Dialog outPutDialog  = new AmbOS_Html_Output_Dialog(this, "Klartext: " , false, textAusgabe, 
	    		sitzung.getKlient(session).getName(), testName, sitzung.getDatum(), sitzung.getSitzungsTyp(session).getName());

	    	//Zentrieren des Dialogfelds
	    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    	// The dialog's size is capped to the screen size before centering, so a dialog larger
	    	// than the screen is placed at the top-left edge.
	    	Dimension dialogSize  = outPutDialog.getSize();
		
	    	if (dialogSize.height > screenSize.height)
	    		dialogSize.height = screenSize.height;
	    	if (dialogSize.width > screenSize.width)
	    		dialogSize.width = screenSize.width;
	    	// Example: on a 1920x1080 screen, an 800x600 dialog is placed at (560, 240).
	    	outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		
	    	outPutDialog.visible(true);
	    }
	  }

	  /**
	   * Same lookup as showKlarTextHtml, but it asks for "TEXT" output and shows it in an
	   * AmbOS_Output_Dialog without the session header data.
	   */
	  void showKlarTextAscii() {
		int selectRowNo = 0;
	    String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
		String klatextAusgabe = "";
	    AmbOS_Testsession testSession = null;
		Boolean completed=false;
		Integer reinfolge = new Integer(0); 
		String testName = "Testname";
		AmbOS_Sitzung_Testsession sitzTestsession = null;

		//Werte der selektierten Zeile lesen
		if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
			selectRowNo = tableTestplan.getSelectedRow();
			reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
			testName = (String)therOS_TableSorter.getValueAt(selectRowNo,1);
			completed = (Boolean)therOS_TableSorter.getValueAt(selectRowNo,2);
		}
	    if (!completed) return;

	    AmbOS_Sitzung sitzung=null;
		testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearb, session);
	    if (aktuelleSitzung.getDatum().before(startDate)) {
	    	//for Testreingfolge
	    	for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    		sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
	    		//for Testreingfolge
	    		if (sitzTestsession.getReinfolge() == reinfolge) {
	    			sitzung = sitzTestsession.getSitzung(session);
	    			testSession = sitzTestsession.getTestsession(session);
	    			break;
	    		}
	    	}
	    }
	    else {
	    	//for Testreingfolge
	    	for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    		sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
	    		//for Testreingfolge
	    		if (sitzTestsession.getReinfolge() == reinfolge) {
	    			sitzung = sitzTestsession.getSitzung(session);
	    			testSession = sitzTestsession.getTestsession(session);
	    			break;
	    		}
	    	}
	    }
	    if(testSession!=null && sitzung!=null && sitzTestsession!=null){
		
	    	// The output format is chosen by the string passed to getKlarTextAusgabe: "TEXT" here,
	    	// "HTML" in the HTML variant.
	    	String textAusgabe = sitzTestsession.getKlarTextAusgabe(session, "TEXT", true);
	    	
	    	AmbOS_Output_Dialog outPutDialog  = new AmbOS_Output_Dialog(this, "Klartext: " , false, textAusgabe);

	    	//Zentrieren des Dialogfelds
	    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    	Dimension dialogSize  = outPutDialog.getSize();
	    	if (dialogSize.height > screenSize.height)
	    		dialogSize.height = screenSize.height;
	    	if (dialogSize.width > screenSize.width)
	    		dialogSize.width = screenSize.width;
	    	outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

	    	outPutDialog.visible(true);
	    }
	  }
  

	  /**
	   * After a confirmation, clears the stored answers of the selected completed test and writes
	   * its completed state, keeping the plan entry.
	   */
	  void deleteTestErgebnisse() {
	  	AmbOS_Testsession testSession = null;
		Boolean completed=false;
		Integer reinfolge = new Integer(0); 
		String testName = "Testname";
		AmbOS_Sitzung_Testsession sitzTestsession = null;
		String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 

		//Werte der selektierten Zeile lesen
		if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
			int selectRowNo = tableTestplan.getSelectedRow();
			reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
			testName = (String)therOS_TableSorter.getValueAt(selectRowNo,1);
			completed = (Boolean)therOS_TableSorter.getValueAt(selectRowNo,2);
		}
		// Nothing happens for an open test or when no row is selected.
		if (completed) {
			int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie Testergebnisse für "+testName+" wirklich löschen?","Sind Sie sicher?",JOptionPane.YES_NO_OPTION);
			if (retVal == JOptionPane.YES_OPTION) {
				AmbOS_Sitzung sitzung=null;
				testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearb, session);
				for (int j = 0; j < testSitzSessionVec.size(); j++) {
					sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
						//for Testreingfolge
						if (sitzTestsession.getReinfolge() == reinfolge) {
			        	
							//wenn es schon Ausgefullte Test in Antworten Tabelle gefunden wird, wird es geloescht.
							sitzung = sitzTestsession.getSitzung(session);
							testSession = sitzTestsession.getTestsession(session);

							// Both statements run as one batch; answers are deleted before the
							// completed state is written.
							Vector cmdVec = new Vector();
							cmdVec.add(testSession.getDeleteFromAnswerCmd());
							cmdVec.add(testSession.getUpdateCmdTestCompleted());

							// On a database error the message includes the exception text and the
							// method stops at once, so no further match is processed.
							try {
								session.ds.executeCommands(cmdVec, session);
							}
							catch (SQLException ex) {
								JOptionPane.showMessageDialog(this,"Testergebnisse können nicht gelöscht werden!"+ex.getMessage());
								return;
							}
						}//if  
				}//for sitzTestsessionVec
			}
		}
	  }
	  /**
	   * Replaces the test of the selected open row with the test chosen in jComboTest, keeping its
	   * Reinfolge and testsession id.
	   */
	  private void jButtonChange_actionPerformed(ActionEvent e) { 
		// Needs a table and a selected row.
		if (tableTestplan == null || tableTestplan.getSelectedRow() == -1) return; 
	    Boolean completed=false;
	    sqlCommands1.removeAllElements();
	    Integer reinfolge = new Integer(0);
	    String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
	    String testname = (String)jComboTest.getSelectedItem(); 
		Integer test_nr = AmbOS_Session.smallTableDict.getTestNr(testname); // Test-Nr(neu)
	    if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
	      	int selectRowNo = tableTestplan.getSelectedRow();
	      	reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
	      	completed = (Boolean)therOS_TableSorter.getValueAt(selectRowNo,2);
	    }

	    // A completed test cannot be replaced, because its answers belong to the old test.
	    if (completed) {
	    	JOptionPane.showMessageDialog(this, "Ausgeführter Test kann nicht ersetz werden!");
	       //Wenn Testheft ausgefuellt ist, kann man es nicht ersetzen
	       return;
	    }
	    // The chosen test may appear only once in the role's plan for this session.
	    if (aktuelleSitzung.isTestInTestPlan(session, test_nr, bearb)) {
	    	JOptionPane.showMessageDialog(this, "Dieses Test ist schon in Testplan!");
	       	return; 
	    }
	    // The role's plan is reloaded so the match uses the stored links.
	    testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearb, session);
	    //for Testreingfolge
	    for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    	AmbOS_Sitzung_Testsession sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);    		      
	    	//for Testreingfolge
	    	if (sitzTestsession.getReinfolge() == reinfolge) {
	    		AmbOS_Testsession testSession = sitzTestsession.getTestsession(session);
	    		// Only the testsession's test id is changed, with one update command per matching
	    		// link.
	    		testSession.setTestID(test_nr);
				sqlCommands1.add(testSession.getUpdateCmd());
	    	}
	    }
		try {
			session.ds.executeCommands(sqlCommands1, session);
		}
		catch (SQLException e1) { }
		// Rebuilds so the name column shows the new test.
		init(bearb);
	  }

	  /**
	   * Opens the graphics view of the selected completed test; for admin users it can first
	   * recompute the subtest values of that test across all sessions in sitzungenVector.
	   */
	  private void jButtonGrafikMaske_actionPerformed(ActionEvent e) {
	    String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem();
		int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
		Boolean completed=false;
		Integer reinfolge = new Integer(0); 
		String testName = "Testname";
		AmbOS_Sitzung_Testsession sitzTestsession = null;
		if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
			int selectRowNo = tableTestplan.getSelectedRow();
			reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
			testName = (String)therOS_TableSorter.getValueAt(selectRowNo,1);
			completed = (Boolean)therOS_TableSorter.getValueAt(selectRowNo,2);
		}
	    if (!completed) return;

	    // After the loop, sitzTestsession is the link with the selected Reinfolge when one exists.
	    testSitzSessionVec = aktuelleSitzung.getTestPlanBezogenAufBearb(bearb, session);
	    //for Testreingfolge
	    for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    	sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);    		      
	    	//for Testreingfolge
	    	if (sitzTestsession.getReinfolge() == reinfolge) break;
	    }
	    
	    
	    // This testsession is passed to startGrafik, directly or after the recomputation.
	    AmbOS_Testsession testSession1 = sitzTestsession.getTestsession(session);
	    //Sitzungen des Patienten zaehlen
		String cmd="select sitzungen_zaehlen("+selectedPatient.getPatient_nr()+","+selectedPatient.getPatient_nr()+")";
		// Runs the database function sitzungen_zaehlen with the patient number passed twice,
		// before any graphics are shown.
		session.ds.executeCommand(cmd, session);
		// Without admin rights the graphics start at once, with no recomputation.
		if (!session.istVerwaltung()) {
	    	this.startGrafik(testSession1);
    	}
		else {
	    	// Choosing No skips the recomputation and starts the graphics directly.
	    	int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie die Subtestwerte neue berechenen?","Subtestwerte",JOptionPane.YES_NO_OPTION);
	    	if (retVal == JOptionPane.YES_OPTION) {
	    		AmbOS_WaitMessageBoxProgBar 
					waitMessageBox =new AmbOS_WaitMessageBoxProgBar(this,"Bitte warten:"+"Subskalen-Werte werden  berechnet!!");
				// Copied into a final local so the anonymous thread can read it.
				final int testid = testSession1.getTestID();
				// The recomputation runs on its own thread while the progress box is shown, and
				// the graphics start on that thread only after all sessions are done.
				Thread datenEinlesen  = new Thread() { 
					public void run() {
	    	 			// For each session, every link is loaded in Reinfolge order straight from
	    	 			// ZPT_SITZUNG_TESTSESSION, for all roles, not just the selected one.
	    	 			for (int i = 0; i < sitzungenVector.size(); i++) {
	    	 				AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
	    	 				String sqlWhere = "SITZUNGS_NR=" + sitzung.getSitzungs_nr();
	    	 				// Daten lesen
	    	 				AmbOS_DataSource ds 
			    	 				= new AmbOS_DataSource(session, "ZPT_SITZUNG_TESTSESSION", "*", sqlWhere, "order by REINFOLGE");
	    	 				//Vector hat AmbOS_Sitzung_Testsession objekten
	    	 				Vector testSitzSessionVec=ds.getObjectArray();
	    	 				for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    	 					AmbOS_Sitzung_Testsession sitzungTestsession 
	    	 						= (AmbOS_Sitzung_Testsession) testSitzSessionVec.elementAt(j);
	    	 					// Only completed tests with the same test id as the selected one
	    	 					// are recomputed, for example every completed instance of that
	    	 					// test across the patient's sessions.
	    	 					if (sitzungTestsession.getTestCompletedFlag(session) && testid == sitzungTestsession.getTestId()) {
	    							AmbOS_Testsession testSession = sitzungTestsession.getTestsession(session);
	    							sitzung.speicherSubtestStdWerte(testSession, session);
	    	 					}
	    					}
	    	 			}
	    	 			// The progress box is stopped before the graphics open.
	    	 			waitMessageBox.stop();
	    	 			//Grafik startet erst nach der Neuberechnung
			    	 	startGrafik(testSession1);
	    	 		}//run
				};
				datenEinlesen.start();
			}//retValue
			else this.startGrafik(testSession1);
	    }
	  }

	  /**
	   * Shows the graphics for one testsession; a null testsession is ignored.
	   */
	  void startGrafik(AmbOS_Testsession ts) {
		  
		  if(ts!=null){
			//wenn Ergebnisse noch nicht in Answeren stehen, werden sie von der AnswBackup Tabelle uebertragen
		  	Vector ansVec = ts.getAnswerVec(session);
		  	// When the testsession has no answers, each backup answer is written back with its
		  	// original insert command before any evaluation.
		  	if (ansVec.size() == 0) {
		  		Vector ansBackupVec = ts.getAnswerBackUpVec(session);
		  		for (int i = 0; i < ansBackupVec.size(); i++) {
		  			AmbOS_AnswerBackup ansBackUp = (AmbOS_AnswerBackup)ansBackupVec.elementAt(i);
		  			session.ds.executeCommand(ansBackUp.getInsertCmdOrg(), session);
		  		}
		  	}
		  	// Subtest values are stored after the answers are in place, since they are computed
		  	// from those answers.
		  	ts.speicherSubtestStdWerte(session);
		  	try {
				
		  		// A connection is created only if the session has none, and it is closed again
		  		// once startGraphics returns.
		  		if (session.getDbConnection() == null) session.createConnection();
				GraphicsEval.startGraphics(session.getDbConnection(), "", ts.getID(), this);
				// Closing is recorded under this class's name; any error on this path is only
				// printed.
				this.getSession().closeConn(this.getClass().getName());

			}
			catch (Exception ex) { System.err.println("Fehler: " + ex); }
		  }
	  }
	  /**
	   * Opens entry of the Idio texts for the selected test, or only displays them when answers
	   * already exist and the user is not an admin.
	   */
	  private void jButtonIdioText_actionPerformed(ActionEvent e) {
	    AmbOS_Testsession testSession = null;
		Boolean completed=false;
		Integer reinfolge = new Integer(0); 
		String testName = "Testname";
		AmbOS_Sitzung_Testsession sitzTestsession = null;
		
		//Werte der selektierten Zeile lesen
		if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
			int selectRowNo = tableTestplan.getSelectedRow();
			reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
			testName = (String)therOS_TableSorter.getValueAt(selectRowNo,1);
			completed = (Boolean)therOS_TableSorter.getValueAt(selectRowNo,2);
		}
	    // Sessions dated before startDate never reach Idio text handling.
	    if (aktuelleSitzung.getDatum().before(startDate)) return;
	    AmbOS_Sitzung sitzung=null;
	    
	    //for Testreingfolge
	    for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    	// The link is looked up in testSitzSessionVec as left by the last init or handler,
	    	// without reloading it.
	    	sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
			//for Testreingfolge
			if (sitzTestsession.getReinfolge() == reinfolge) {
		    	sitzung = sitzTestsession.getSitzung(session);
		    	testSession = sitzTestsession.getTestsession(session);
		    	break;
			}
	    }

	    String bearbeiterStr = (String)jComboBoxBearbeiter.getSelectedItem();
		// Role number of the selected role, needed by isTestAnswered below.
		int bearbeiter = AmbOS_Session.smallTableDict.getRollenNr(bearbeiterStr);
			
		//fuer RigthsManagment
	    if (!session.istVerwaltung()) {
	      //wenn es fuer diesen Testnummer schon Antworten gibt, werden die Idio-Texte nur angezeigt
	      if (selectedPatient.isTestAnswered(session, bearbeiter, testSession.getTestID())) {
	      	// Explains why the texts can only be viewed, then lists them one per line.
	      	JOptionPane.showMessageDialog(this,"Idio-Texte können nicht bearbeitet werden,"+
	      	"\nweil Fragebogen-Ergebnisse mit eingegebenen Idio-Texten vorliegen."+
	      	"\nZum Anschauen werden sie hier angezeigt!");
	      	// Each text is joined with a trailing newline; an empty list gives an empty dialog.
	      	Vector ideoTexteVec=getIdeoTexteForTest(testSession);
	      	String tmpStr="";
	      	for(int i = 0; i < ideoTexteVec.size(); i++){ 
	      		tmpStr+=(String)ideoTexteVec.elementAt(i);
	      		tmpStr+="\n";
	      	}//for
	    	AmbOS_Output_Dialog outPutDialog  = new AmbOS_Output_Dialog(this, "Idiosynkratiche Texte" , false, tmpStr);
	
	    	//Zentrieren des Dialogfelds
	    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    	Dimension dialogSize  = outPutDialog.getSize();
	    	if (dialogSize.height > screenSize.height)
	    		dialogSize.height = screenSize.height;
	    	if (dialogSize.width > screenSize.width)
	    		dialogSize.width = screenSize.width;
	    		// Same capped centering as the Klartext dialogs.
	    		outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
	    	outPutDialog.visible(true); 
	    	return;
	      }
	      // Therapist and client numbers are needed by setAndSavePerson to fill the person data of
	      // the testsession.
	      String dienstlNo = new StringBuilder().append(aktuelleSitzung.getKlient(session).getTherapeut_nr()).toString();
	      String klientNo = new StringBuilder().append(aktuelleSitzung.getKlient_nr()).toString();
	      // Person data are stored before the text entry opens.
	      setAndSavePerson(testSession, bearbeiterStr, dienstlNo, klientNo);
	      try {
	      	// Text entry runs through TestPerformer with the session's connection and the
	      	// testsession id; any failure is only printed.
	      	TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(), testSession.getID(), "F");
	      }
	      catch (Exception ex) { System.err.println("Fehler: " + ex); }
	      return;
	    }
	    // The admin path does the same as the non-admin path, but without the isTestAnswered
	    // check, so the texts stay editable even when answers exist.
	    String dienstlNo = new StringBuilder().append(aktuelleSitzung.getKlient(session).getTherapeut_nr()).toString();
	    String klientNo = new StringBuilder().append(aktuelleSitzung.getKlient_nr()).toString();
	    setAndSavePerson(testSession, bearbeiterStr, dienstlNo, klientNo);
	    try {
	      TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(), testSession.getID(), "F");
	    }
	    catch (Exception ex) { System.err.println("Fehler: " + ex); }
	  }

	    /**
	     * Asks for a new date and time for the bonus system and writes it to every test of the
	     * selected role in this session, then rebuilds the table.
	     */
	    private void jButtonZeit_actionPerformed(ActionEvent e) {
	        AmbOS_Testsession testSession = null;
	        Boolean completed=false;
	        Integer reinfolge = new Integer(0); 
	        String testName = "Testname";
	        AmbOS_Sitzung_Testsession sitzTestsession = null;
	        
	        //Werte der selektierten Zeile lesen
	        if (tableTestplan != null && tableTestplan.getSelectedRow() != -1) {
	            int selectRowNo = tableTestplan.getSelectedRow();
	            reinfolge = (Integer)therOS_TableSorter.getValueAt(selectRowNo,0);
	            testName = (String)therOS_TableSorter.getValueAt(selectRowNo,1);
	            completed = (Boolean)therOS_TableSorter.getValueAt(selectRowNo,2);
	        }
	    
	    	//for Testreingfolge
	    	for (int j = 0; j < testSitzSessionVec.size(); j++) {
	    		// The selected row only decides which test's current date is offered as the
	    		// default input.
	    		sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
	    		
	    		//for Testreingfolge
	    		if (sitzTestsession.getReinfolge() == reinfolge) {
	    			testSession = sitzTestsession.getTestsession(session);
	    			break;
	    		}
	    	}

	    	//Der bisherige Zeit
	    	String prevTime = (testSession != null) ? testSession.getTestdate() : "";

	    	// The stored date is parsed as a timestamp and shown in the input format; if parsing
	    	// returns null, the raw string is offered instead.
	    	Date tmpDate = TherOS_Format.stringTotimeStamp(prevTime);
	    	if (tmpDate!=null) prevTime = TherOS_Format.dateToDateAndTimeStringToShow(tmpDate);
	    	String dateTime =
	    		JOptionPane.showInputDialog(this,
	    				"Bitte Datum und Zeit in richtigen Format(TT.MM.JJJJ, SS:MM) eingeben:", prevTime);
	    	// Cancelling the input dialog returns null and leaves everything unchanged.
	    	if (dateTime == null) return;
	    	
	    	// Input that does not match the expected format gives null and a message; nothing is
	    	// written.
	    	Date testTime = TherOS_Format.StringToDateAndTimeToShow(dateTime);
	    	if (testTime == null) {
	    		JOptionPane.showMessageDialog(this,"Format-Fehler, Versuchen Sie es nocmal");
	    		return;
	    	}

		    // The new time is applied to every link in testSitzSessionVec, not just the selected
		    // one, each with its own update command.
		    for (int j = 0; j < testSitzSessionVec.size(); j++) {
				sitzTestsession = (AmbOS_Sitzung_Testsession)testSitzSessionVec.elementAt(j);
				testSession = sitzTestsession.getTestsession(session);
				testSession.setTestdate(TherOS_Format.dateToDateAndTimeStringToShow(testTime));
				session.ds.executeUpdateCommand(testSession.getUpdateCmd(), session);
		    }

	    	
	    	String bearbeiter = (String)jComboBoxBearbeiter.getSelectedItem(); 
		    int bearb = AmbOS_Session.smallTableDict.getRollenNr(bearbeiter); 
	    	// Rebuilds so the date column shows the new time.
	    	if (tableTestplan != null) jScrollPane1.getViewport().remove(tableTestplan);
	    	init(bearb);
	    }
	    
 }
