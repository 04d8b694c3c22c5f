/*
 * Shows the patients linked to one service provider in a sortable table, and from a selected row
 * opens that patient's record, appointments, diagnoses, questionnaire graphics or session
 * protocol. The role string given to the constructor picks the query: "SUPERVISOR" lists
 * non-archived, non-sample clients of that supervisor with their last supervision session,
 * "THERAPEUT" lists clients by therapist number, and any other role first collects client numbers
 * from ZPT_KLIENT_DIENSTL_ROLLE. The constructors store role, provider and optional supervisor,
 * then jbInit lays out the dialog and calls init, which loads data on a background thread behind a
 * wait box. The checkboxes rebuild the table through init or initDetaliert, and every action maps
 * the selected row back to an entry of patientenVector by matching name and first name.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;

import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

import programcontrol.GraphicsEval;

/**
 * Diese Klasse liefert eine Patientenlisteneingabemaske für einen Dienstleister zurück
 *
 */


public class AmbOS_Patienten_Liste_FuerDienstleister extends AmbOS_Dialog {
	/**
	 * Column headers of the table now shown; each reload replaces them, either with five fixed
	 * names for the supervisor role or with AmbOS_Patient.getColsNames() for the others.
	 */
	private Vector columnNamesV;
	/**
	 * Every patient the last query returned, including those left out of the table when closed
	 * therapies are hidden; the selection lookup searches this vector, not the table rows.
	 */
	private Vector patientenVector;
	/**
	 * Set only when a name match is found, so it keeps the previous patient if nothing is selected
	 * or no entry matches.
	 */
	private AmbOS_Patient selectedPatient;
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonSchliessen = new JButton();
	private JButton jButtonDrucken = new JButton();
	private JButton jButtonPatientakte = new JButton();
	private JButton jButtonTermine = new JButton();
	private TherOS_JCheckBox jCheckBoxMitAbgeschTH = new TherOS_JCheckBox();
	/**
	 * Copied from jCheckBoxMitAbgeschTH by the loaders; when false, clients whose therapy is
	 * finished get no row.
	 */
	private boolean mitAbGeschlossenTH = false;
	/**
	 * True after the detail checkbox triggered initDetaliert; print() reads it to choose between
	 * the dated and the undated supervisor layout.
	 */
	private	boolean detaliert = false;
	private TherOS_JCheckBox jCheckBoxDetaleirt = new TherOS_JCheckBox();
	/**
	 * Compared exactly with "SUPERVISOR" and "THERAPEUT"; any other value is resolved to a role
	 * number through the session dictionary.
	 */
	private String zptRolle = "";
	/**
	 * Provider whose list is shown; its therapist number goes into every WHERE clause and its name
	 * into the title, so it must not be null when jbInit runs.
	 */
	private AmbOS_Dienstleister aktuelleDienstl;
	private JSeparator jSeparator1 = new JSeparator();
	public Vector projVecPatient = new Vector();
	/**
	 * Optional; when set, the non-supervisor branch of init keeps only clients whose SUPERVISOR_NR
	 * equals this provider's number.
	 */
	private AmbOS_Dienstleister supervisor = null;
	/**
	 * Uses a null layout, so every child needs its own setBounds call to appear.
	 */
	private TherOS_JPanel cp = new TherOS_JPanel();
	
	/**
	 * The fields are assigned before jbInit because jbInit reads them for the title, the detail
	 * checkbox and the first query; an exception from jbInit is printed and the dialog is still
	 * constructed.
	 */
	public AmbOS_Patienten_Liste_FuerDienstleister(AmbOS_MainFrame parent,String title,boolean modal,String rolle,AmbOS_Dienstleister dl,AmbOS_Dienstleister sup) {
		super(parent, title,modal);
		zptRolle = rolle;
		aktuelleDienstl = dl;
		supervisor = sup;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same setup as the frame-based constructor, for use from another dialog.
	 */
	public AmbOS_Patienten_Liste_FuerDienstleister(AmbOS_Dialog parent,String title,boolean modal,String rolle,AmbOS_Dienstleister dl,AmbOS_Dienstleister sup) {
		super(parent, title,modal);
		zptRolle = rolle;
		aktuelleDienstl = dl;
		supervisor = sup;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places every component at absolute coordinates inside a 1092 by 620 window and wires each
	 * button and checkbox to its handler method.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(1092, 620));
		cp.setLayout(null);
		
		this.setContentPane(cp);
		this.setTitle("Patientenliste für: " + aktuelleDienstl.getNameVoname());
		jScrollPane1.setBounds(new Rectangle(10, 45, 1065, 435));
		
		jButtonSchliessen.setText("Schließen");
		jButtonSchliessen.setBounds(new Rectangle(880, 540, 195, 30));
		jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		
		jButtonDrucken.setText("PDF-Ausgabe");
		jButtonDrucken.setBounds(new Rectangle(10, 540, 195, 30));
		jButtonDrucken.setFont(new java.awt.Font("Dialog", 1, 14));
		
		jButtonDrucken.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonDrucke_actionPerformed(e);
			}
		});
		
		jButtonPatientakte.setText("Patientenakte");
		jButtonPatientakte.setBounds(new Rectangle(10, 490, 170, 30));
		jButtonPatientakte.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonPatientakte.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				jButtonPatientakte_actionPerformed(e);
			}
		});
		jButtonTermine.setText("Termine");
		jButtonTermine.setBounds(new Rectangle(15, 630, 150, 30));
		jButtonTermine.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonTermine.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonTermine_actionPerformed(e);
			}
		});
		jCheckBoxMitAbgeschTH.setText("Auch abgeschlossene Therapien anzeigen");
		jCheckBoxMitAbgeschTH.setBounds(new Rectangle(10, 5, 330, 30));
		jCheckBoxMitAbgeschTH.setFont(new java.awt.Font("Dialog", 1, 14));
		jCheckBoxMitAbgeschTH.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jCheckBoxMitAbgeschTH_actionPerformed(e);
			}
		});
		jCheckBoxDetaleirt.setText("Alle Supervisionssitzungen auflisten");
		jCheckBoxDetaleirt.setBounds(new Rectangle(345, 5, 285, 30));
		jCheckBoxDetaleirt.setFont(new java.awt.Font("Dialog", 1, 14));
		jCheckBoxDetaleirt.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jCheckBoxDetaleirt_actionPerformed(e);
			}
		});
		jSeparator1.setBounds(new Rectangle(10, 530, 1065, 5));
		cp.add(jSeparator1, null);
cp.add(jButtonDrucken, null);
		cp.add(jButtonSchliessen, null);
cp.add(jButtonPatientakte, null);
		cp.add(jScrollPane1, null);
		cp.add(jCheckBoxMitAbgeschTH, null);
		// The detail checkbox is only shown to supervisors, so only they can switch the table to
		// the per-session view of initDetaliert.
		if (zptRolle.equals("SUPERVISOR")){
			cp.add(jCheckBoxDetaleirt, null);
		}
		
		// Runs last so the first load starts once every component exists; it returns at once
		// because loading happens on its own thread.
		init();
	}

	/**
	 * Builds the default table on a new thread; table, therOS_TableSorter and session are
	 * inherited fields, and the wait box is stopped in the finally block so it closes even if a
	 * query throws.
	 */
	void init(){
		AmbOS_WaitMessageBoxProgBar waitMessageBox
			= new AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden geladen!");
		
		Thread datenEinlesen = new Thread(){
			public void run(){
				try {
				int anzahl = 0;
				// Removes the previous table from the viewport so a reload replaces it instead of
				// stacking a second table.
				if (table != null)jScrollPane1.getViewport().remove(table);
				String sqlWhere = "";
				if (zptRolle.equals("SUPERVISOR")){
					if (jCheckBoxMitAbgeschTH.isSelected()){
						mitAbGeschlossenTH = true;
					}else{
						mitAbGeschlossenTH = false;
					}
					// Each row below adds exactly five values in this order, so headers and values
					// must change together.
					String columnNames[] = {"Name","Vorname","Therapeut","Let. Sup-Sitzung am","Anzahl ET seit let. Sup-Sitzung"};
					columnNamesV = new Vector(Arrays.asList(columnNames));
					// Provider number is concatenated straight into SQL; MUSTERFALL must differ
					// from 'J' or be empty or NULL, and ACHIVIERT must be 'N', empty or NULL.
					sqlWhere = "SUPERVISOR_NR=" + aktuelleDienstl.getTherapeut_nr()+
										" AND (MUSTERFALL!='J' OR MUSTERFALL=''" +
										" OR MUSTERFALL IS NULL)"+
										" AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)"
										;
									 
									 
					AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"order by name,vorname");
					// Fetch size 100000 here; the other loaders use 10000.
					ds.setFetchSize(100000);
					patientenVector = ds.getObjectArray();
					Vector rowData = new Vector();
					for (int i = 0; i < patientenVector.size();i++) {
						AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
						klient.getTherapeut(session);
						// With the checkbox on, every fetched client gets a row; otherwise
						// isTherapieBeendet filters out finished therapies.
						if (mitAbGeschlossenTH){
							//Alle Patienten
							anzahl++;
							Vector colData = new Vector();
							colData.add(klient.getName());
							colData.add(klient.getVorname());
							// Therapist name is looked up in the shared session dictionary by the
							// client's therapist number.
							colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
							colData.add(klient.getLetSupSitzungDatum(session)); 
							colData.add(klient.getAnzahlETseitletzteSupSitzung(session));
							rowData.add(colData);
						}else{
							//Bei denen die Therapie nicht beendet ist
							if (!klient.isTherapieBeendet(session)){
								anzahl++;
								Vector colData = new Vector();
								colData.add(klient.getName());
								colData.add(klient.getVorname());
								colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
								colData.add(klient.getLetSupSitzungDatum(session)); 
								colData.add(klient.getAnzahlETseitletzteSupSitzung(session));
								rowData.add(colData);
							}
						}
				}
					// Model, sorter and table are rebuilt together and the sorter gets the header,
					// so clicking a column header sorts through the sorter.
					TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
					therOS_TableSorter = new TherOS_TableSorter(tableModel);
					table = new TherOS_Table(therOS_TableSorter,false);
					therOS_TableSorter.setTableHeader(table.getTableHeader());
					table.setPreferredScrollableViewportSize(new Dimension(500, 70));
					// Single selection means setSelectedPatient and table_mouseClicked always
					// resolve one row.
					table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					jScrollPane1.getViewport().add(table, null);
					table.addMouseListener(new MouseAdapter() {

								public void mouseClicked(MouseEvent e){
									table_mouseClicked(e);
								}
						});
				}else{// zptRolle Ende
					//zptRolle = Dienstleister
						columnNamesV = AmbOS_Patient.getColsNames();
						// For roles other than therapist the client numbers come from the role
						// link table; for example links to clients 12 and 40 give "KLIENT_NR IN
						// (12,40)".
						if (!zptRolle.equals("THERAPEUT")){
							Integer rollenNo = AmbOS_Session.smallTableDict.getRollenNr(zptRolle);
							String sqlWhereTmp = "";
							String sqlWhereDienst =  "DIENSTL_NR=" + aktuelleDienstl.getTherapeut_nr() +
												 	 " AND ROLLEN_NR=" + rollenNo;
							AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst, "order by KLIENT_NR");
							Vector patDienstVector = ds.getObjectArray();
							for (int j = 0;j < patDienstVector.size();j++) {
								AmbOS_Klient_Dienstl_Rolle dienstRolle = (AmbOS_Klient_Dienstl_Rolle) patDienstVector.elementAt(j);
								
								if (sqlWhereTmp.length() != 0) sqlWhereTmp += ",";
								sqlWhereTmp += dienstRolle.getKlient_nr();
							}
							// With no links the clause becomes "1=0", so the KLIENT query returns
							// no rows and an empty table is shown.
							sqlWhereTmp = sqlWhereTmp.length() == 0 ? "1=0" : "KLIENT_NR IN (" + sqlWhereTmp + ")";
							// sqlWhere is still empty at this point, so the IN clause is taken
							// without a leading AND.
							if (sqlWhere.length() != 0) sqlWhere += " AND ";
							sqlWhere += sqlWhereTmp;
							
						}else{
							// Therapists need no link table; their clients carry the therapist
							// number directly.
							sqlWhere = "THERAPEUT_NR=" + aktuelleDienstl.getTherapeut_nr();
							
						}
						if (jCheckBoxMitAbgeschTH.isSelected()){
							mitAbGeschlossenTH = true;
						}else{
							mitAbGeschlossenTH = false;
						}
						// sqlWhere is never empty here, so appending with a leading AND always
						// yields valid SQL.
						if (supervisor != null){
							sqlWhere += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL) AND SUPERVISOR_NR=" + supervisor.getTherapeut_nr();
						}else{
							sqlWhere += " AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)";
						}
						AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"order by name,vorname");
						ds.setFetchSize(10000);
						patientenVector = ds.getObjectArray();
						//Namensliste aufbauen und Anzahl der Patienten eines Dienstleisters anzeigen
						if (patientenVector != null){
							Vector rowData = new Vector();
							for (int i = 0; i < patientenVector.size(); i++) {
								AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
								// Called once for each fetched client, including clients the
								// checkbox filter then leaves out of the table.
								klient.fuegeEineSitzungUeberKrit(session);
								Vector haupDiag = klient.getHauptDiagnosenVecAlsICDText(session);

								if (mitAbGeschlossenTH){
									//Alle Patienten
									anzahl++;
									Vector colData = new Vector();
									colData.add(klient.getName());
									colData.add(klient.getVorname());
									colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
									colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));
									// The boolean is boxed so it can sit in the row vector.
									colData.add(Boolean.valueOf(klient.liegtScheinFuerAktuellenQuartalVor(session)));
									// Always fills exactly two diagnosis columns: none gives two
									// placeholders, one gives the diagnosis plus a placeholder,
									// two or more give the first two and drop the rest.
									if (haupDiag.size() == 0){
											colData.add("Keine Diagnose liegt vor");
											colData.add("Keine Diagnose liegt vor");
									}else if (haupDiag.size() == 1){
											colData.add(haupDiag.elementAt(0));
											colData.add("Keine Diagnose liegt vor");
									}else{
											colData.add(haupDiag.elementAt(0));
											colData.add(haupDiag.elementAt(1));
									}
									rowData.add(colData);
								}else{
									//Bei denen die Therapie nicht beendet ist
									if (!klient.isTherapieBeendet(session)){
										anzahl++;
										Vector colData = new Vector();
										colData.add(klient.getName());
										colData.add(klient.getVorname());
										colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
										colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));
										colData.add(Boolean.valueOf(klient.liegtScheinFuerAktuellenQuartalVor(session)));
										if (haupDiag.size() == 0){
												colData.add("Keine Diagnose liegt vor");
												colData.add("Keine Diagnose liegt vor");
										}else if (haupDiag.size() == 1){
												colData.add(haupDiag.elementAt(0));
												colData.add("Keine Diagnose liegt vor");
										}else{
												colData.add(haupDiag.elementAt(0));
												colData.add(haupDiag.elementAt(1));
										}
										rowData.add(colData);
									}
								}
							}

							TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
							therOS_TableSorter = new TherOS_TableSorter(tableModel);
							table = new TherOS_Table(therOS_TableSorter,false);
							therOS_TableSorter.setTableHeader(table.getTableHeader());
							table.setPreferredScrollableViewportSize(new Dimension(500, 70));
							table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							jScrollPane1.getViewport().add(table, null);
							table.addMouseListener(new MouseAdapter() {

										public void mouseClicked(MouseEvent e){
											table_mouseClicked(e);
										}
								});

						}
				}
				} finally {
					// Runs whether the loading succeeded or threw, so the wait box never stays
					// open.
					waitMessageBox.stop();
				}
			}
		};
		// start returns immediately, so code reading table right after init may still see the old
		// table or null.
		datenEinlesen.start();		
	}
	/**
	 * Diese Methode lädt zusätzlich noch die fallbezogenen Sitzungen 
	 *
	 */
	void initDetaliert(){
		// Unlike init, this wait box is stopped at the end of run without a finally block.
		AmbOS_WaitMessageBoxProgBar waitMessageBox
			= new AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden geladen!");
		
		Thread datenEinlesen = new Thread(){
			public void run(){
				int anzahl = 0;
				if (table != null)jScrollPane1.getViewport().remove(table);
				String sqlWhere = "";
				// In the supervisor branch this value is overwritten just below from the same
				// checkbox.
				if (jCheckBoxMitAbgeschTH.isSelected())mitAbGeschlossenTH = false;
				if (zptRolle.equals("SUPERVISOR")){
					if (jCheckBoxMitAbgeschTH.isSelected()){
						mitAbGeschlossenTH = true;
					}else{
						mitAbGeschlossenTH = false;
					}
					// One row per supervision session instead of one per client, with the session
					// date and the count of ET sessions before it.
					String columnNames[] = {"Name","Vorname","Therapeut","Datum SupSitz","Davor ET-Sitzungen"};
					columnNamesV = new Vector(Arrays.asList(columnNames));
					// An empty or NULL MUSTERFALL or ACHIVIERT counts as not set, as in init().
					sqlWhere = "SUPERVISOR_NR=" + aktuelleDienstl.getTherapeut_nr()+
										" AND (MUSTERFALL!='J' OR MUSTERFALL=''" +
										" OR MUSTERFALL IS NULL)"+
										" AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)";
					AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"order by name,vorname");
					// Fetch size 10000, against 100000 in the same branch of init.
					ds.setFetchSize(10000);
					patientenVector = ds.getObjectArray();
					Vector rowData = new Vector();
					for (int i = 0; i < patientenVector.size();i++) {
						AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
						klient.getTherapeut(session);
						if (mitAbGeschlossenTH){
							//Alle Patienten
							anzahl++;
							// A client with no supervision sessions adds no row even though anzahl
							// is incremented for it.
							Vector superSitzungenVec = klient.getSupervisionSitzungen(session);
							for (int j = 0; j < superSitzungenVec.size();j++) {
								AmbOS_Sitzung sitzung = (AmbOS_Sitzung) superSitzungenVec.elementAt(j);
								Vector colData = new Vector();
								colData.add(klient.getName());
								colData.add(klient.getVorname());
								colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
								colData.add(sitzung.getDatum());
								//Davor wieviele ET-Sitzungen?
								colData.add(new Integer(sitzung.getET_SitzungenAnzahlDavor(session)));
								rowData.add(colData);
							}
						}else{
							//Bei denen die Therapie nicht beendet ist
							if (!klient.isTherapieBeendet(session)){
								anzahl++;
								Vector superSitzungenVec = klient.getSupervisionSitzungen(session);
								for (int j = 0; j < superSitzungenVec.size();j++) {
									AmbOS_Sitzung sitzung = (AmbOS_Sitzung) superSitzungenVec.elementAt(j);
									Vector colData = new Vector();
									colData.add(klient.getName());
									colData.add(klient.getVorname());
									colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
									colData.add(sitzung.getDatum());
									//Davor wieviele ET-Sitzungen?
									colData.add(new Integer(sitzung.getET_SitzungenAnzahlDavor(session)));
									rowData.add(colData);
								}
							}
						}
				}
					TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
					therOS_TableSorter = new TherOS_TableSorter(tableModel);
					table = new TherOS_Table(therOS_TableSorter,false);
					therOS_TableSorter.setTableHeader(table.getTableHeader());
					table.setPreferredScrollableViewportSize(new Dimension(500, 70));
					table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					jScrollPane1.getViewport().add(table, null);
					table.addMouseListener(new MouseAdapter() {

								public void mouseClicked(MouseEvent e){
									table_mouseClicked(e);
								}
						});
				}else{// zptRolle Ende
					//zptRolle = Dienstleister
						columnNamesV = AmbOS_Patient.getColsNames();
						if (!zptRolle.equals("THERAPEUT")){
							Integer rollenNo = AmbOS_Session.smallTableDict.getRollenNr(zptRolle);
							String sqlWhereTmp = "";
							String sqlWhereDienst =  "DIENSTL_NR=" + aktuelleDienstl.getTherapeut_nr() +
												 	 " AND ROLLEN_NR=" + rollenNo;
							AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst, "order by KLIENT_NR");
							Vector patDienstVector = ds.getObjectArray();
							for (int j = 0;j < patDienstVector.size();j++) {
								AmbOS_Klient_Dienstl_Rolle dienstRolle = (AmbOS_Klient_Dienstl_Rolle) patDienstVector.elementAt(j);
								
								if (sqlWhereTmp.length() != 0) sqlWhereTmp += ",";
								sqlWhereTmp += dienstRolle.getKlient_nr();
							}
							// Unlike init, there is no "1=0" replacement when the link table
							// returned no client numbers.
							sqlWhereTmp = "KLIENT_NR IN (" + sqlWhereTmp + ")";
							if (sqlWhere.length() != 0) sqlWhere += " AND ";
							sqlWhere += sqlWhereTmp;
							
						}else{
							sqlWhere = "THERAPEUT_NR=" + aktuelleDienstl.getTherapeut_nr();
							
						}
						AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*",sqlWhere,"order by name,vorname");
						ds.setFetchSize(10000);
						patientenVector = ds.getObjectArray();
						//Namensliste aufbauen und Anzahl der Patienten eines Dienstleisters anzeigen
						if (patientenVector != null){
							Vector rowData = new Vector();
							for (int i = 0; i < patientenVector.size(); i++) {
								AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
								Vector haupDiag = klient.getHauptDiagnosenVecAlsICDText(session);

								//Alle Patienten
								anzahl++;
								// Rows here hold six values, without the quarter certificate
								// column that init adds.
								Vector colData = new Vector();
								colData.add(klient.getName());
								colData.add(klient.getVorname());
								colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
								colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));
								// Same two-column diagnosis rule as in init.
								if (haupDiag.size() == 0){
										colData.add("Keine Diagnose liegt vor");
										colData.add("Keine Diagnose liegt vor");
								}else if (haupDiag.size() == 1){
										colData.add(haupDiag.elementAt(0));
										colData.add("Keine Diagnose liegt vor");
								}else{
										colData.add(haupDiag.elementAt(0));
										colData.add(haupDiag.elementAt(1));
								}
								rowData.add(colData);
							}
							TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
							therOS_TableSorter = new TherOS_TableSorter(tableModel);
							table = new TherOS_Table(therOS_TableSorter,false);
							therOS_TableSorter.setTableHeader(table.getTableHeader());
							table.setPreferredScrollableViewportSize(new Dimension(500, 70));
							table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							jScrollPane1.getViewport().add(table, null);
							table.addMouseListener(new MouseAdapter() {

										public void mouseClicked(MouseEvent e){
											table_mouseClicked(e);
										}
								});
						}
				}
				// Closes the wait box once the table has been added to the viewport.
				waitMessageBox.stop();
			}
		};
		datenEinlesen.start();		
	}

	
	/**
	 * Resolves the clicked row to a patient and opens the record on a double click; the click
	 * count is checked after the lookup so a double click acts on the row it selected.
	 */
	private void table_mouseClicked(MouseEvent e) {
		if (patientenVector !=null){
			int selectRowNo = -1; 
			if (table != null && table.getSelectedRow() != -1){
				selectRowNo = table.getSelectedRow();
				// Reads through table.getModel(), which is the sorter the table was built with,
				// using columns 0 and 1 as name and first name.
				String pName = (String) table.getModel().getValueAt(selectRowNo, 0);
				String pVorname = (String) table.getModel().getValueAt(selectRowNo, 1);
				//Patient in PatientVector suchen
				for (int i = 0; i < patientenVector.size(); i++) {
					AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
					if (klient.getName().equals(pName) && 
						klient.getVorname().equals(pVorname) ){
						selectedPatient = klient;
						break;
					}
				}
			}
			// A double click opens the record even when no new match was found, using the patient
			// selected before.
			int noOfClick = e.getClickCount();
		    if (noOfClick == 2){
		    	patientenAkte();
		    }
		}
	}

	/**
	 * Same row-to-patient lookup as table_mouseClicked, without opening anything; the buttons call
	 * it before acting.
	 */
	void setSelectedPatient(){
		if (patientenVector !=null){
			int selectRowNo = -1; 
			if (table != null && table.getSelectedRow() != -1){
				selectRowNo = table.getSelectedRow();
				String pName = (String) table.getModel().getValueAt(selectRowNo, 0);
				String pVorname = (String) table.getModel().getValueAt(selectRowNo, 1);
				//Patient in PatientVector suchen
				for (int i = 0; i < patientenVector.size(); i++) {
					AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
					if (klient.getName().equals(pName) && 
						klient.getVorname().equals(pVorname) ){
						selectedPatient = klient;
						break;
					}
				}
			}
		}
	}
	/**
	 * Closes through the inherited disposeZpt.
	 */
	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}
		
	private void jButtonDrucke_actionPerformed(ActionEvent e) {
		
		// Only exports once a load has finished and built the sorter and table.
		if (therOS_TableSorter != null && table != null){
			// File name is "Patienten_Liste_" plus the login therapist's name with special
			// characters removed, an underscore and the session's provider role.
			this.createPdfFileFromTableSorter("Patienten_Liste_" + TherOS_Format.removeSonderZeichen(session.getLogin_therapeut().getName()) +
			"_" + session.getDienstleisterRolle(),therOS_TableSorter,table,false);
		}
	}

	/**
	 * Writes an A4 PDF with 50 point margins to patDatenVerzeichnis as "patienten_liste_<login
	 * name>.pdf" and passes the name without the extension to sendToPrinter.
	 */
	void print(){
		Document document = new Document(PageSize.A4, 50, 50, 50, 50);
		getSession();
		String fileName = AmbOS_Session.patDatenVerzeichnis + "patienten_liste_" + TherOS_Format.removeSonderZeichen(session.getLogin_therapeut().getName());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName + ".pdf");
			PdfWriter.getInstance(document, fos);
			document.addAuthor("Zpt");
			document.addSubject("Patientenliste");
			document.open();
			com.lowagie.text.Font font
			= FontFactory.getFont("Helvetica", 10,com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font fontBold
			= FontFactory.getFont("Helvetica", 14,com.lowagie.text.Font.BOLD);

			Paragraph p;
			// The supervisor layout depends on detaliert: the detailed form prints column 3 as a
			// date, and both forms print column 4 as the session count.
			if (zptRolle.equals("SUPERVISOR")){
				p = new Paragraph(new Phrase("Supervisor: "+ session.getLogin_therapeut().getNameVoname() + "\n",fontBold));
				document.add(p);
				p = new Paragraph(new Phrase("\n",fontBold));
				document.add(p);
				if (detaliert){
					p = new Paragraph(new Phrase("Name,Vorname : Therapeut : Datum : ET-Sitz davor\n",font));
				}else{
					p = new Paragraph(new Phrase("Name,Vorname : Therapeut : ET-Sitz davor\n",font));
				}
				document.add(p);
				p = new Paragraph(new Phrase("====================================================================\n",font));
				document.add(p);

				table.getColumnCount();
				if (table != null)
					for(int i = 0; i < table.getRowCount();i++){
						if (detaliert){
							String pName = (String) table.getModel().getValueAt(i, 0);
							String pVorname = (String) table.getModel().getValueAt(i, 1);
							String tName = (String) table.getModel().getValueAt(i, 2);
							// Column 3 is cast to java.util.Date, which matches the session date
							// initDetaliert puts there.
							String datum = TherOS_Format.dateTostringToDDMMYYYYToShow((java.util.Date) table.getModel().getValueAt(i, 3));
							String anzahlDavor = String.valueOf(table.getModel().getValueAt(i, 4));
							p = new Paragraph(new Phrase(pName + "," + pVorname + " : " + tName +  " : " + datum + " : "  + anzahlDavor + "\n",font));
						}else{
							String pName = (String) table.getModel().getValueAt(i, 0);
							String pVorname = (String) table.getModel().getValueAt(i, 1);
							String tName = (String) table.getModel().getValueAt(i, 2);
							String anzahlDavor = String.valueOf(table.getModel().getValueAt(i, 4));
							p = new Paragraph(new Phrase(pName + ", " + pVorname + " : " + tName +  " : "  + anzahlDavor + "\n",font));
						}
						document.add(p);
					}
			// Each branch closes the document itself before the finally block closes the stream.
			document.close();
			}else{//therapeut
				p = new Paragraph(new Phrase("Therapeut: "+ session.getLogin_therapeut().getNameVoname() + "\n",fontBold));
				document.add(p);
				p = new Paragraph(new Phrase("\n",fontBold));
				document.add(p);
				p = new Paragraph(new Phrase("Name,Vorname : Therapeut : Supervisor\n",font));
				document.add(p);
				p = new Paragraph(new Phrase("====================================================================\n",font));
				document.add(p);

				if (table != null)
					for(int i = 0; i < table.getRowCount();i++){
						String pName = (String) table.getModel().getValueAt(i, 0);
						String pVorname = (String) table.getModel().getValueAt(i, 1);
						String tName = (String) table.getModel().getValueAt(i, 2);
						String supervisor = (String) table.getModel().getValueAt(i, 3);
						p = new Paragraph(new Phrase(pName + "," + pVorname + " : " + tName +  " : " + supervisor + "\n",font));
						document.add(p);
					}
			document.close();
			}
		}
		 catch (Exception e1) {
		 	e1.printStackTrace(); 
		}
		finally {
			// The stream is closed in finally even when building the document threw.
			if (fos != null) try { fos.close(); } catch (Exception e2) { e2.printStackTrace(); }
		}
		// Runs after the try block whether or not writing the PDF succeeded.
		sendToPrinter( fileName);
	}

	
	/**
	 * Opens one of three record dialogs: administration sessions get a non-modal
	 * AmbOS_PatientenakteVerwaltung, IV sessions the modal AmbOS_PatientakteIV, and all others the
	 * modal AmbOS_Patientakte; nothing happens without a selected patient.
	 */
	private void patientenAkte(){
		if (selectedPatient != null){
			if (session.istVerwaltung()){
				//Hier eine Patientenakte für die Verwaltung
				AmbOS_Patient patient = session.getPatientUeberNr(selectedPatient.getPatient_nr());
				Vector sitzungenVector = selectedPatient.getAblaufplan(session);
				
				AmbOS_Dialog dlg = new AmbOS_PatientenakteVerwaltung(this, "", patient,null, false, sitzungenVector);
				
				// getSize returns a copy, so clamping only affects the position: a 1092 by 620
				// dialog on a 1920 by 1080 screen goes to (414, 230), and one taller than the
				// screen gets y = 0.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = dlg.getSize();
				if (dialogSize.height > screenSize.height) {
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width) {
					dialogSize.width = screenSize.width;
				}
				dlg.setLocation(
					(screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
					
				dlg.visible(true);
			}else{
				if (session.istIvos()){
					//IV-OS
					session.setPatient(selectedPatient);
					AmbOS_PatientakteIV dlg = new AmbOS_PatientakteIV(this,"", true, selectedPatient);
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dialogSize = dlg.getSize();
					if (dialogSize.height > screenSize.height) {
						dialogSize.height = screenSize.height;
					}
					if (dialogSize.width > screenSize.width) {
						dialogSize.width = screenSize.width;
					}
					dlg.setLocation(
						(screenSize.width - dialogSize.width) / 2,
						(screenSize.height - dialogSize.height) / 2);
						
					dlg.visible(true);
				}else{
					// Otherwise the session patient is replaced only for therapists; the role is
					// upper-cased, so "Therapeut" also matches.
					if (session.getBearbeiterRolle().toUpperCase().equals("THERAPEUT")){
						session.setPatient(selectedPatient);
					}
				AmbOS_Patientakte dlg = new AmbOS_Patientakte(this,"", true, selectedPatient);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = dlg.getSize();
				if (dialogSize.height > screenSize.height) {
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width) {
					dialogSize.width = screenSize.width;
				}
				dlg.setLocation(
					(screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
					
				dlg.visible(true);
				}
			}
		}
	}
	
	/**
	 * Refreshes the selection first so the button acts on the highlighted row and not on an older
	 * click.
	 */
	private void jButtonPatientakte_actionPerformed(ActionEvent e) {
		setSelectedPatient();
		patientenAkte();
	}

	/**
	 * Opens the appointments dialog for the selected row, centered with the same clamping as the
	 * record dialogs.
	 */
	private void jButtonTermine_actionPerformed(ActionEvent e) {
		setSelectedPatient();
		if (this.selectedPatient != null){
			AmbOS_Dialog patientZileDlg = new AmbOS_Patient_Termine(this, "",selectedPatient);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = patientZileDlg.getSize();
			if (dialogSize.height > screenSize.height) {
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width) {
				dialogSize.width = screenSize.width;
			}
			patientZileDlg.setLocation(
				(screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
				
			patientZileDlg.visible(true);
		}
	}

	/**
	 * Opens the modal diagnosis dialog for the selected row, centered the same way.
	 */
	private void jButtonDiagnosen_actionPerformed(ActionEvent e) {
		setSelectedPatient();
	if (this.selectedPatient != null){
			AmbOS_Patienten_DiagnoseDlg outPutDialog = 
				new AmbOS_Patienten_DiagnoseDlg(this, "",true, selectedPatient);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = outPutDialog.getSize();
			if (dialogSize.height > screenSize.height) {
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width) {
				dialogSize.width = screenSize.width;
			}
			outPutDialog.setLocation(
				(screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
				
			outPutDialog.visible(true);
		}
	}

	/**
	 * Both branches differ only in the flag they set; the detail checkbox picks the loader, and
	 * detaliert is updated after the loader's thread has been started.
	 */
	private void jCheckBoxMitAbgeschTH_actionPerformed(ActionEvent e) {
		if (jCheckBoxMitAbgeschTH.isSelected()){
			mitAbGeschlossenTH = true;
			if (jCheckBoxDetaleirt.isSelected()){
				this.initDetaliert();
				detaliert = true;
			}else{
				init();
				detaliert = false;
			}
		}else{
			mitAbGeschlossenTH = false;
			if (jCheckBoxDetaleirt.isSelected()){
				initDetaliert();
				detaliert = true;
			}else{
				init();
				detaliert = false;
			}
		}
	}

	/**
	 * Gathers the answered questionnaires of the selected patient across every role number, lets
	 * the user pick one by sorted name and starts GraphicsEval on it; selectedPatient must not be
	 * null here.
	 */
	private void jButtonGrafik_actionPerformed(ActionEvent e) {
		setSelectedPatient();
		AmbOS_WaitMessageBoxProgBar therOS_WaitMessageBox
			= new AmbOS_WaitMessageBoxProgBar(this,"Bitte warten!  Liste der Tests wird erstellt! ");
		Vector rolleNrVec = AmbOS_Session.smallTableDict.getRolleNrVec();
		Integer rollenNr = null;
		Vector testsVectDienst = new Vector();

			for (int i = 0; i < rolleNrVec.size();i++){
				rollenNr = (Integer)rolleNrVec.elementAt(i);
				Vector testsVect = selectedPatient.answeredTest(session,rollenNr);
				for (int j = 0; j < testsVect.size();j++){
					testsVectDienst.add(testsVect.elementAt(j));
				}
			}
			// Returning here guarantees possibleValues[0] below exists as the dialog's default
			// choice.
			if (testsVectDienst.size()== 0){
				JOptionPane.showMessageDialog(this,"Keine Fragebogen-Ergebnisse liegen vor!");
				return;
			}
		therOS_WaitMessageBox.stop();
		Vector tmpVec = new Vector();
		for (int i = 0; i < testsVectDienst.size();i++){
			AmbOS_Sitzung_Testsession testSession = (AmbOS_Sitzung_Testsession)testsVectDienst.elementAt(i);
			tmpVec.add(testSession.getTestName(session));
		}
		// Names are sorted for display only; the match below still walks testsVectDienst in
		// collection order.
		Collections.sort(tmpVec);
		Object[] possibleValues = tmpVec.toArray();
		
		
 	  	String selectedValue = (String)JOptionPane.showInputDialog(this, "Auswählen                                                ", "Ein Fragebogen",
 		    						JOptionPane.INFORMATION_MESSAGE, null,
      								possibleValues, possibleValues[0]);
      if (selectedValue != null){
      	for (int i = 0; i < testsVectDienst.size();i++){
      		AmbOS_Sitzung_Testsession testSession = (AmbOS_Sitzung_Testsession)testsVectDienst.elementAt(i);
	      	// With duplicate test names the first matching test session in collection order is
	      	// shown.
	      	if (testSession.getTestName(session).equals(selectedValue)){
	      		try {
	      			 // After the graphics start, the session connection is closed under this
	      			 // class's name; a failure is only printed.
	      			 GraphicsEval.startGraphics(session.getDbConnection(),"",testSession.getTestsession_ID(),this);
	      			 getSession().closeConn(this.getClass().getName());
	      		}
	      		catch (Exception ex){
	      			System.err.println("Fehler: " + ex);
	      		}
	      		break;
	      	}
      	}
      }
		
		
		
	}

	/**
	 * Switches between per-session and per-client views; the closed-therapy checkbox is read
	 * inside each loader.
	 */
	private void jCheckBoxDetaleirt_actionPerformed(ActionEvent e) {
		if (jCheckBoxDetaleirt.isSelected()){
			initDetaliert();
			detaliert = true;
		}else{
			init();
			detaliert = false;
		}
	}

	/**
	 * 	 
	 * Diese Methode bestimmt das Stundenprotokoll für einen Patienten</br>	
	 *
	 */
	private void jButtonStdP_actionPerformed(ActionEvent e) {
		// Nothing happens without a selected patient.
		setSelectedPatient();
		if (selectedPatient== null)return;
		//Suche die erste Stattgefundene Sitzung mit dem Stundenprotokoll
		Vector sitzungenVector = selectedPatient.getStattGefundeneSitzungen(session);
		boolean stdFound = false;
		for (int i = 0; i < sitzungenVector.size();i++) {
			AmbOS_Sitzung selectedSitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
			try {
				// testplan enthält die Tests Abgabe und rückgabe = Testsessions
				Vector testplan = selectedSitzung.getTestPlanBezogenAufBearb(2,session);
				for (int j = 0; j < testplan.size();j++){
					AmbOS_Sitzung_Testsession sitzTestsession= (AmbOS_Sitzung_Testsession)testplan.elementAt(j);
					//Handelt es sich um das Stundenprotokoll (STD_PROT oder Test 291)
					if (sitzTestsession.getTestId() == AmbOS_Session.STD_PROT || sitzTestsession.getTestId() == 291){
						if (sitzTestsession.getTestCompletedFlag(session)){
							stdFound = true;
							String testName = sitzTestsession.getTestName(session);
							AmbOS_WaitMessageBoxProgBar therOS_WaitMessageBox
								= new AmbOS_WaitMessageBoxProgBar(this,"Bitte warten!  Bericht wird erstellt! ");
							//Erzeuge die Klartextausgabe-HTML
						String textAusgabe = sitzTestsession.getKlarTextAusgabe(session,"HTML",true);
						for ( int m=0; m<10; m++ ) {
							System.gc();
							System.runFinalization();
						}
						therOS_WaitMessageBox.stop();
						AmbOS_Html_Output_Dialog outPutDialog = 
							new AmbOS_Html_Output_Dialog(this,"Klartext: ",false,textAusgabe,
														 selectedPatient.getName(),testName,selectedSitzung.getDatum(),
														selectedSitzung.getSitzungsTyp(session).getName());
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dialogSize = outPutDialog.getSize();
						if (dialogSize.height > screenSize.height) {
							dialogSize.height = screenSize.height;
						}
						if (dialogSize.width > screenSize.width) {
							dialogSize.width = screenSize.width;
						}
						outPutDialog.setLocation(
							(screenSize.width - dialogSize.width) / 2,
							(screenSize.height - dialogSize.height) / 2);
							
						outPutDialog.visible(true);
						
						// Leaves the test loop; the stdFound check below then leaves the session
						// loop, so only one protocol is ever opened.
						break;
						}// testcomleted ENDE
					}//Nur für das Stundenprotokoll
				}
			}//ENDE try
			catch (Exception e1) {continue;}
			if (stdFound){
				break;
			}
		}
		// Reached with stdFound false only when no session held a completed protocol or every
		// attempt threw.
		if (!stdFound){
			JOptionPane.showMessageDialog(this,"Für " + selectedPatient.getName() +
					" gibt es kein gespeichertes Stundenprotokoll!");
		}		
	}


}
