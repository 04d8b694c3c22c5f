/*
 * Modal dialog in which a supervisor records supervision sessions for several patients at once.
 * init loads every non-sample, non-archived patient supervised by the given supervisor and builds
 * a de-duplicated therapist table from them. A click on a therapist fills the middle table via
 * showPatienten, and addToList copies the checked patients into the accumulated right-hand list.
 * sitzungEintragen validates duration, date and time, then for each checked patient in that list
 * either leaves an existing same-day session alone, updates the earliest later session of the
 * chosen type, or inserts a new one, and finally closes the dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_JTextfieldTime;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

@SuppressWarnings("rawtypes")
public class AmbOS_SupersionSitzungenEintragenSupDlg extends AmbOS_Dialog {

	private static final long serialVersionUID = 1L;

	private TherOS_JPanel jContentPane = null;

	private JLabel jLabel = null;

	private TherOS_JComboBox jComboBox_SV_Sitzung = null;

	private JScrollPane jScrollPaneTherapeuten = null;

	private JLabel jLabel1 = null;

	private TherOS_JTextfield jTextFieldDauer = null;

	private JScrollPane jScrollPanePatienten = null;

	private JButton jButtonSV_Sitzung_Eintragen = null;

	/**
	 * Supervisor whose patients are listed; its therapist number filters both patient queries.
	 */
	private AmbOS_Dienstleister aktuelleDienstl = null;

	/**
	 * All patients of the supervisor as loaded in init; used there only to derive the therapist
	 * list.
	 */
	private Vector patientenVector = null;

	private TherOS_Table therapeutTable = null;

	/**
	 * Therapists in the order their rows were added to the therapist table, one per therapist
	 * number.
	 */
	private Vector thpeutenVector = null;

	/**
	 * Patients collected by addToList across clicks; it is created in init, so addToList depends
	 * on init having run.
	 */
	private Vector selPatientenVector = null;

	private TherOS_Table patTable = null;

	private TherOS_Table selPatTable = null;

	private JScrollPane jScrollPaneSelPatienten = null;

	private JLabel jLabel2 = null;

	private TherOS_JTextfieldDatum jTextFieldDatum = null;

	private JLabel jLabel3 = null;

	private JButton jButtonAddToList = null;

	private JLabel jLabel4 = null;

	private TherOS_JTextfieldTime jTextFieldZeit = null;

	/**
	 * The dialog is modal; all tables and lists are filled during construction through initialize
	 * and init.
	 */
	public AmbOS_SupersionSitzungenEintragenSupDlg(AmbOS_MainFrame parent, AmbOS_Dienstleister di) {
		super(parent, "", true);
		aktuelleDienstl = di;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The content pane uses a null layout, so every control is placed by the absolute bounds
		// set below.
		this.setSize(956, 466);
		this.setTitle("Supervisionssitzung-Eintragen");
		this.setContentPane(getJContentPane());
		// init must run after the content pane is built, because it fills the combo box and scroll
		// panes created by the getters.
		init();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return TherOS_Utils.TherOS_JPanel
	 */
	private TherOS_JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(818, 17, 28, 34));
			jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel4.setText("um:");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(578, 17, 38, 34));
			jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel3.setText("Min.");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(633, 17, 60, 34));
			jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel2.setText("Datum:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(452, 17, 61, 34));
			jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel1.setText("Dauer:");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(30, 16, 163, 34));
			jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabel.setText("Supervisionssitzung:");
			jContentPane = new TherOS_JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJComboBox_SV_Sitzung(), null);
			jContentPane.add(getJScrollPaneTherapeuten(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJTextFieldDauer(), null);
			jContentPane.add(getJScrollPanePatienten(), null);
			jContentPane.add(getJButtonSV_Sitzung_Eintragen(), null);
			jContentPane.add(getJScrollPaneSelPatienten(), null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getJTextFieldDatum(), null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(getJButtonAddToList(), null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(getJTextFieldZeit(), null);
		}
		return jContentPane;
	}

	@SuppressWarnings("unchecked")
	void init() {
		// The combo box holds only the names of the session types in the "Supervision" category;
		// sitzungEintragen later resolves the chosen name back to a type through
		// getSitzTypMitName.
		AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = AmbOS_Session.smallTableDict.getSitzEbene2("Supervision");
		Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(session);
		for (int i = 0; i < sitzTypenVec.size(); i++) {
			AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypenVec.elementAt(i);
			jComboBox_SV_Sitzung.addItem(sitzTyp.getName());
		}
		selPatientenVector = new Vector();
		// Patienten, die der aktuelle Supervisor haben
		String sqlWhere = "SUPERVISOR_NR=" + aktuelleDienstl.getTherapeut_nr() + " AND (MUSTERFALL!='J' OR MUSTERFALL=''"
		+ " OR MUSTERFALL IS NULL)" + " AND (ACHIVIERT='N' OR ACHIVIERT=''"
		+ " OR ACHIVIERT IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "order by name,vorname");
		// A large fetch size makes the query return the supervisor's patients in one batch rather
		// than in pages.
		ds.setFetchSize(100000);
		patientenVector = ds.getObjectArray();
		Vector rowData = new Vector();
		Vector thNameVec = new Vector();
		thpeutenVector = new Vector();
		for (int i = 0; i < patientenVector.size(); i++) {
			AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
			// A patient without a therapist adds no row, so a supervisor whose patients have no
			// therapist gets an empty therapist table.
			AmbOS_Dienstleister therapeut = klient.getTherapeut(session);
			// Therapists are de-duplicated by therapist number, while the row shows
			// getNameVoname.
			if (therapeut != null && thNameVec.contains(therapeut.getTherapeut_nr()) == false) {
				Vector colData = new Vector();
				colData.add(therapeut.getNameVoname());
				rowData.add(colData);
				thNameVec.add(therapeut.getTherapeut_nr());
				thpeutenVector.add(therapeut);
			}
		}
		Vector columnNamesV = new Vector();
		columnNamesV.add("Therapeut");
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		tableModel.setEditableColumn(0);
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		therapeutTable = new TherOS_Table(therOS_TableSorter, false);
		therOS_TableSorter.setTableHeader(therapeutTable.getTableHeader());
		therapeutTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		jScrollPaneTherapeuten.getViewport().add(therapeutTable, null);
		// Only a mouse click loads patients; keyboard selection changes in the therapist table do
		// not call showPatienten.
		therapeutTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				therapeutTable_mouseClicked(e);
			}
		});
	}

	private void therapeutTable_mouseClicked(MouseEvent e) {
		if (therapeutTable == null || therapeutTable.getSelectedRow() == -1)
			return;
		int selectRowNo = therapeutTable.getSelectedRow();
		String thName = (String) therapeutTable.getModel().getValueAt(selectRowNo, 0);
		// The clicked row is matched to a therapist by display name rather than by row position,
		// so the lookup does not depend on the table's row order; every therapist whose name
		// matches is passed to showPatienten.
		for (int i = 0; i < thpeutenVector.size(); i++) {
			AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) thpeutenVector.elementAt(i);
			if (thName.equals(therapeut.getNameVoname()) == true) {
				showPatienten(therapeut);
			}
		}
	}

	@SuppressWarnings("unchecked")
	void showPatienten(AmbOS_Dienstleister th) {
		if (patTable != null)
			jScrollPanePatienten.remove(patTable);
		// Patienten des Therapeuten, die der aktuelle Supervisor haben
		String sqlWhere = "THERAPEUT_NR=" + th.getTherapeut_nr() + " AND SUPERVISOR_NR=" + aktuelleDienstl.getTherapeut_nr() + " AND (MUSTERFALL!='J' OR MUSTERFALL=''"
		+ " OR MUSTERFALL IS NULL)" + " AND (ACHIVIERT='N' OR ACHIVIERT=''"
		+ " OR ACHIVIERT IS NULL)";
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "order by name,vorname");
		ds.setFetchSize(100000);
		Vector patThVector = ds.getObjectArray();
		Vector rowData = new Vector();
		for (int i = 0; i < patThVector.size(); i++) {
			AmbOS_Patient klient = (AmbOS_Patient) patThVector.elementAt(i);
			Vector colData = new Vector();
			colData.add(Boolean.valueOf(false));
			// The patient number is kept in a zero-width ID column so that addToList can read it
			// from the model without showing it.
			colData.add(klient.getKlient_nrLong());
			colData.add(klient.getNameVorname());
			rowData.add(colData);
		}
		Vector columnNamesV = new Vector();
		columnNamesV.add("");
		columnNamesV.add("ID");
		columnNamesV.add("Patient");
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		tableModel.setEditableColumn(0);
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		patTable = new TherOS_Table(therOS_TableSorter, false);
		therOS_TableSorter.setTableHeader(patTable.getTableHeader());
		// Setting both minimum and maximum width to 0 hides the ID column while keeping it in the
		// model.
		patTable.getColumn("ID").setMinWidth(0);
		patTable.getColumn("ID").setMaxWidth(0);
		tableModel.setEditableColumn(0);
		TableColumn col = patTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(30);
		col = patTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(200);
		patTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		jScrollPanePatienten.getViewport().add(patTable, null);
	}

	/**
	 * This method initializes jButtonAddToList
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonAddToList() {
		if (jButtonAddToList == null) {
			jButtonAddToList = new JButton();
			jButtonAddToList.setBounds(new Rectangle(375, 391, 196, 31));
			jButtonAddToList.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonAddToList.setText("In Liste einfügen");
			jButtonAddToList.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					addToList();
				}
			});
		}
		return jButtonAddToList;
	}

	@SuppressWarnings("unchecked")
	private void addToList() {
		// Noch kein Therapeut gewählt, also keine Patientenliste vorhanden
		if (patTable == null)
			return;
		for (int i = 0; i < patTable.getRowCount(); i++) {
			Boolean sel = (Boolean) patTable.getModel().getValueAt(i, 0);
			if (sel.booleanValue() == true) {
				Long patNr = (Long) patTable.getModel().getValueAt(i, 1);
				// The patient object is fetched again by number because the middle table holds
				// only number and name.
				AmbOS_Patient selPat = session.getPatientUeberNr(patNr.intValue());
				// Entries accumulate across clicks and are never removed here; a patient already
				// in the list is not added again.
				if (enthaeltPatient(patNr) == false)
					selPatientenVector.add(selPat);
			}
		}
		if (selPatTable != null)
			jScrollPaneSelPatienten.remove(selPatTable);
		Vector rowData = new Vector();
		for (int i = 0; i < selPatientenVector.size(); i++) {
			AmbOS_Patient klient = (AmbOS_Patient) selPatientenVector.elementAt(i);
			Vector colData = new Vector();
			// Rows start checked; unchecking one on the right excludes that patient from
			// sitzungEintragen but keeps it in selPatientenVector.
			colData.add(Boolean.valueOf(true));
			colData.add(klient.getKlient_nrLong());
			colData.add(klient.getNameVorname());
			rowData.add(colData);
		}
		Vector columnNamesV = new Vector();
		columnNamesV.add("");
		columnNamesV.add("ID");
		columnNamesV.add("Ausgewählte Patienten");
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		tableModel.setEditableColumn(0);
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		selPatTable = new TherOS_Table(therOS_TableSorter, false);
		therOS_TableSorter.setTableHeader(selPatTable.getTableHeader());
		// The ID column is hidden here too, because sitzungEintragen reads the patient number from
		// model column 1.
		selPatTable.getColumn("ID").setMinWidth(0);
		selPatTable.getColumn("ID").setMaxWidth(0);
		tableModel.setEditableColumn(0);
		TableColumn col = selPatTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(30);
		col = selPatTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(200);
		selPatTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		jScrollPaneSelPatienten.getViewport().add(selPatTable, null);

	}

	/**
	 * Linear scan of the selected list; Long values are compared with equals, because == would
	 * compare object references, and large Long values are not guaranteed to share one instance.
	 */
	private boolean enthaeltPatient(Long patNr) {
		for (int j = 0; j < selPatientenVector.size(); j++) {
			AmbOS_Patient p = (AmbOS_Patient) selPatientenVector.elementAt(j);
			if (patNr.equals(p.getKlient_nrLong()))
				return true;
		}
		return false;
	}

	/**
	 * This method initializes jComboBox_SV_Sitzung
	 * 
	 * @return TherOS_Utils.TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBox_SV_Sitzung() {
		if (jComboBox_SV_Sitzung == null) {
			jComboBox_SV_Sitzung = new TherOS_JComboBox();
			jComboBox_SV_Sitzung.setBounds(new Rectangle(201, 17, 243, 34));
			jComboBox_SV_Sitzung.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBox_SV_Sitzung;
	}

	/**
	 * This method initializes jScrollPaneTherapeuten
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneTherapeuten() {
		if (jScrollPaneTherapeuten == null) {
			jScrollPaneTherapeuten = new JScrollPane();
			jScrollPaneTherapeuten.setBounds(new Rectangle(30, 64, 286, 311));
		}
		return jScrollPaneTherapeuten;
	}

	/**
	 * This method initializes jTextFieldDauer
	 * 
	 * @return TherOS_Utils.TherOS_JTextfield
	 */
	private TherOS_JTextfield getJTextFieldDauer() {
		if (jTextFieldDauer == null) {
			// The constructor argument 3 matches a three-digit minute value, such as 50 or 120.
			jTextFieldDauer = new TherOS_JTextfield(3);
			jTextFieldDauer.setBounds(new Rectangle(519, 17, 53, 34));
			jTextFieldDauer.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldDauer;
	}

	/**
	 * This method initializes jScrollPanePatienten
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPanePatienten() {
		if (jScrollPanePatienten == null) {
			jScrollPanePatienten = new JScrollPane();
			jScrollPanePatienten.setBounds(new Rectangle(332, 64, 286, 311));
		}
		return jScrollPanePatienten;
	}

	/**
	 * This method initializes jButtonSV_Sitzung_Eintragen
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSV_Sitzung_Eintragen() {
		if (jButtonSV_Sitzung_Eintragen == null) {
			jButtonSV_Sitzung_Eintragen = new JButton();
			jButtonSV_Sitzung_Eintragen.setBounds(new Rectangle(633, 388, 286, 34));
			jButtonSV_Sitzung_Eintragen.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSV_Sitzung_Eintragen.setText("Supervisionssitzungen eintragen");
			jButtonSV_Sitzung_Eintragen.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					sitzungEintragen();
				}
			});
		}
		return jButtonSV_Sitzung_Eintragen;
	}

	/**
	 * Validates input first; any validation failure shows a message and returns with the dialog
	 * still open. Only when every checked patient has been processed is the dialog closed through
	 * disposeZpt.
	 */
	void sitzungEintragen() {
		// Without a selected-patients table there is nothing to record, and the dialog stays open.
		if (selPatTable == null)
			return;
		String selSitzTyp = (String) jComboBox_SV_Sitzung.getSelectedItem();
		AmbOS_Sitzungstyp selSitztyp = AmbOS_Session.smallTableDict.getSitzTypMitName(selSitzTyp);
		String dauerStr = jTextFieldDauer.getText();
		int dauer;
		try {
			// Duration must be a plain whole number of minutes: "50" gives 50, while "50 min"
			// throws and shows the format message.
			dauer = Integer.parseInt(dauerStr);
		} catch (Exception fEx) {
			JOptionPane.showMessageDialog(this, "Format-Fehler(Dauer) " + dauerStr + "\nBitte Dauer nur in Minuten-Zahl eingeben!");
			return;
		}
		String dateAndTime = jTextFieldDatum.getText() + ", " + jTextFieldZeit.getText();
		System.out.println(dateAndTime);
		// Date and time are joined with ", " into one string; a null result means either part
		// could not be parsed.
		Date myDate = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText() + ", " + jTextFieldZeit.getText());
		if (myDate == null) {
			JOptionPane.showMessageDialog(this, "Datum/Uhrzeit-Format fehler!\nRictig Datum:TT.MM.JJJJ  Zeit um:  HH:MM");
			return;
		}
		Date today = new Date();
		// Only the date field is compared with the current moment, so the time field plays no part
		// in the future check.
		if (TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText()).after(today)) {
			JOptionPane.showMessageDialog(this, "Sitzungsdatum darf nicht in Zukunft sein!");
			return;
		}
		for (int i = 0; i < selPatTable.getRowCount(); i++) {
			// Only patients still checked in the right-hand table are processed; unchecked rows
			// are skipped.
			Boolean sel = (Boolean) selPatTable.getModel().getValueAt(i, 0);
			if (sel.booleanValue() == true) {
				Long patNr = (Long) selPatTable.getModel().getValueAt(i, 1);
				AmbOS_Patient selPat = session.getPatientUeberNr(patNr.intValue());
				// Looks for a visible session of the chosen type on the same day; if one exists,
				// this patient is left unchanged, so running the dialog twice for one day does not
				// create duplicates.
				String sqlWhere = selPat.initWhereCmd() + " AND SITZUNGS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(myDate) + " AND "
				+ "SITZUNGSTYPEN_NR=" + selSitztyp.getSitzTypNr()
				+ " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
				AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
				Vector v = ds.getObjectArray();
				if (v.size() == 0) {
					// Noch keine Sitzung am gegebenen Datum  vorhanden!
					// Kontrolle , ob es schon eine Sitzung vom selben Typ gibt, allerdings
					// an einem anderen Datum
					sqlWhere = selPat.initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + selSitztyp.getSitzTypNr() + " AND SITZUNGS_DATUM>=" + TherOS_Format.getDateForAblaufPlanString()
					+ " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
					ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR");
					v = ds.getObjectArray();
					if (v.size() > 0) {
						// Sitzung des Typs vorhanden: Daten der ersten Sitzung aktualisieren
						AmbOS_Sitzung supSitzung = (AmbOS_Sitzung) v.elementAt(0);
						// The copy keeps the values from before the changes below, so getUpdateCmd
						// can build the update from the old and new state.
						AmbOS_Sitzung copy = supSitzung.copy();
						supSitzung.setTherapeut_nr(selPat.getTherapeut_nr());
						// The supervisor recorded is the logged-in therapist rather than the
						// supervisor passed to the constructor.
						supSitzung.setSupervisor_nr(session.getLogin_therapeut().getTherapeut_nr());
						supSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
						supSitzung.setBearbeiter_Pat("N");
						supSitzung.setDatum(myDate);
						supSitzung.setDauer(dauer);
						// The same Date is written as both date and timestamp, so it carries the
						// time entered in the time field.
						supSitzung.setDatum_timestamp(myDate);
						session.ds.executeCommand(supSitzung.getUpdateCmd(copy, session), session);
					} else {
						// Neue Sitzung anlagen
						AmbOS_Sitzung supSitzung = new AmbOS_Sitzung();
						supSitzung.setKlient_nr(selPat.getPatient_nr());
						supSitzung.setSitzungstyp_nr(selSitztyp.getSitzTypNr());
						supSitzung.setTherapeut_nr(selPat.getTherapeut_nr());
						supSitzung.setSupervisor_nr(session.getLogin_therapeut().getTherapeut_nr());
						supSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
						supSitzung.setBearbeiter_Pat("N");
						supSitzung.setDatum(myDate);
						supSitzung.setDatum_timestamp(myDate);
						supSitzung.setDauer(dauer);
						// The session number comes from the sequence before the insert, so the
						// insert command carries its key.
						Long sitzId = session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
						supSitzung.setSitzungs_nr(sitzId);
						session.ds.executeCommand(supSitzung.getInsertCmd(session), session);
						// Gibt es bei diesem Sitzungstyp einen Testplan?
						// Wenn ja, Testplan für die Sitzung speichern.
						boolean testPlanVorhanden = supSitzung.getSitzungsTyp(session).isTestplanvorhandenUeberHaupt(session);
						if (testPlanVorhanden == true) {
							supSitzung.speicherTestplan(session, null, null, selPat.getProjCombNr(), new Vector(), false);
						}
					}
				}
			}
		}
		// Reached only after the loop, so a failure in a later patient's database call would leave
		// earlier patients already written.
		this.disposeZpt();
	}

	/**
	 * This method initializes jScrollPaneSelPatienten
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneSelPatienten() {
		if (jScrollPaneSelPatienten == null) {
			jScrollPaneSelPatienten = new JScrollPane();
			jScrollPaneSelPatienten.setBounds(new Rectangle(633, 64, 286, 311));
		}
		return jScrollPaneSelPatienten;
	}

	/**
	 * This method initializes jTextFieldDatum
	 * 
	 * @return TherOS_Utils.TherOS_JTextfieldDatum
	 */
	private TherOS_JTextfieldDatum getJTextFieldDatum() {
		if (jTextFieldDatum == null) {
			jTextFieldDatum = new TherOS_JTextfieldDatum();
			jTextFieldDatum.setBounds(new Rectangle(694, 17, 115, 34));
			jTextFieldDatum.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldDatum;
	}

	/**
	 * This method initializes jTextFieldZeit
	 * 
	 * @return TherOS_Utils.TherOS_JTextfieldTime
	 */
	private TherOS_JTextfieldTime getJTextFieldZeit() {
		if (jTextFieldZeit == null) {
			jTextFieldZeit = new TherOS_JTextfieldTime();
			jTextFieldZeit.setBounds(new Rectangle(850, 17, 68, 34));
			jTextFieldZeit.setFont(new Font("Dialog", Font.PLAIN, 14));
		}
		return jTextFieldZeit;
	}

}
