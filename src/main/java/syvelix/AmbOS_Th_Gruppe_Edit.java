/*
 * Modal dialog for creating or editing a therapy group: its name, its flow plan prototype, its
 * therapists and patients, and, for an existing group, a table of its sessions. The constructors
 * store the group and flags, jbInit lays out the components, and init loads data into them.
 * Therapist and patient lists are edited only in memory until Speichern is pressed. Saving inserts
 * the group row if it is new, deletes the group's link rows, queues one insert per table row in
 * sqlCommands, runs the queue as a batch, then updates the group row. Editing or deleting sessions
 * writes to the database at once and then calls init again.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_TherapieGR_Klient;
import brilario.AmbOS_TherapieGR_Therapeut;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Depends on the inherited session, showInputDialog/inputValue and disposeZpt from AmbOS_Dialog.
 */
public class AmbOS_Th_Gruppe_Edit extends AmbOS_Dialog {
	private TherOS_JTextfield jTextFieldGrName;
	private JLabel jLabel1 = new JLabel();
	private JButton jButtonSpeichern = new JButton();
	private JButton jButtonAbbrechen = new JButton();
	private JLabel jLabel2 = new JLabel();
	private TherOS_Table tableTh;
	private TherOS_Table tableKl;
	/**
	 * Prototypes loaded by showAblaufplanprotoyp; the save handler maps the combo's selected name
	 * back to an entry here to get its ID.
	 */
	private Vector projCombiVec;
	/**
	 * Never null after construction: a null argument is replaced by an empty group.
	 */
	private AmbOS_Therapie_Gruppe selectedThGruppe = null;
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JLabel jLabel3 = new JLabel();
	private JButton jButtonAddTherapeut = new JButton();
	private Vector columnNamesVTh = new Vector();
	private Vector rowDataKl = new Vector();
	private Vector columnNamesVKl = new Vector();
	/**
	 * True until the group row has been inserted; the save handler clears it only after the insert
	 * succeeds.
	 */
	private boolean neue;
	private JScrollPane jScrollPane3 = new JScrollPane();
	private JLabel jLabel4 = new JLabel();
	private JButton jButtonAddPatient = new JButton();
	private JButton jButtonRemTherapeut = new JButton();
	private JButton jButtonRemPatient = new JButton();
	private TherOS_JComboBox jComboBoxAblaufplan = new TherOS_JComboBox();
	/**
	 * Insert commands collected by savePatienten and saveTherapeuten and run together by the save
	 * handler, which empties the queue afterwards.
	 */
	private Vector sqlCommands;
	/**
	 * The two table models outlive each table rebuild: the add and show methods append rows to
	 * them, and every new sorter and table wraps the same model.
	 */
	private DefaultTableModel tableModelTh;
	private DefaultTableModel tableModelPat;
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Holds the first session found for each distinct date, in the same order as the rows of
	 * jTableAblaufplan.
	 */
	private Vector onlySitzungen = new Vector();
	//Variables for the tables
	private TherOS_Table jTableAblaufplan;
	/**
	 * Only jButtonChange and jButtonTermin depend on this flag; the other buttons are added to the
	 * panel whatever its value.
	 */
	private boolean isReadOnlyFlag = true;
	/**
	 * Set only by the dialog-parent constructor; when present, the dialog calls its suchen() on
	 * save and on cancel.
	 */
	private AmbOS_Th_Gruppe_Suchen parentDlg = null;
	private JButton jButtonChange = new JButton();
	/**
	 * Every session of the group. The change and delete handlers use it to find all sessions
	 * sharing the date shown in the selected row.
	 */
	private Vector sitzungen;
	private JButton jButtonTermin = new JButton();

	/**
	 * The parent must be an AmbOS_Th_Gruppe_Suchen, or the cast below throws a ClassCastException.
	 */
	public AmbOS_Th_Gruppe_Edit(AmbOS_Dialog parent, String title,
			boolean neueGruppe, AmbOS_Therapie_Gruppe thGruppe, boolean isReadOnly) {
		super(parent, title, true);
		this.parentDlg = (AmbOS_Th_Gruppe_Suchen)parent;
		if ( thGruppe != null) {
			selectedThGruppe = thGruppe;
		} else
			selectedThGruppe = new AmbOS_Therapie_Gruppe();
		neue = neueGruppe;
		isReadOnlyFlag = isReadOnly;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a main-frame parent there is no search dialog to refresh, so parentDlg stays null.
	 */
	public AmbOS_Th_Gruppe_Edit(AmbOS_MainFrame parent, String title,
			boolean neueGruppe, AmbOS_Therapie_Gruppe thGruppe, boolean isReadOnly) {
		super(parent, title, true);
		if ( thGruppe != null) {
			selectedThGruppe = thGruppe;
		} else
			selectedThGruppe = new AmbOS_Therapie_Gruppe();
		neue = neueGruppe;
		isReadOnlyFlag = isReadOnly;
		// A new group has no sessions table (init skips it), so the read-only flag hides the
		// session-change and appointment buttons, which need that table.
		if (neue)
			isReadOnlyFlag = true;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a null layout, so every component is placed by absolute bounds inside the fixed 898 by
	 * 481 dialog.
	 */
	private void jbInit() throws Exception {
		jTextFieldGrName = new TherOS_JTextfield(30);
		this.setSize(new Dimension(898, 481));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Therapiegruppe bearbeiten");
		jTextFieldGrName.setBounds(new Rectangle(155, 25, 395, 35));
		jTextFieldGrName.setFont(new java.awt.Font("Dialog", 0, 14));
		jLabel1.setText("Gruppenname:");
		jLabel1.setBounds(new Rectangle(20, 25, 115, 35));
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonSpeichern.setText("Speichern");
		jButtonSpeichern.setBounds(new Rectangle(475, 400, 190, 30));
		jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSpeichern_actionPerformed(e);
			}
		});
		jButtonAbbrechen.setText("Abbrechen");
		jButtonAbbrechen.setBounds(new Rectangle(685, 400, 190, 30));
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAbbrechen_actionPerformed(e);
			}
		});
		jLabel2.setText("Ablaufplanprotyp:");
		jLabel2.setBounds(new Rectangle(20, 65, 140, 30));
		jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
		jScrollPane2.setBounds(new Rectangle(375, 95, 245, 155));
		jLabel3.setText("Therapeuten:");
		jLabel3.setBounds(new Rectangle(375, 65, 110, 30));
		jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonAddTherapeut.setText("Zuordnen");
		jButtonAddTherapeut.setBounds(new Rectangle(375, 255, 115, 35));
		jButtonAddTherapeut.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonAddTherapeut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddTherapeut_actionPerformed(e);
			}
		});
		jScrollPane3.setBounds(new Rectangle(630, 95, 245, 155));
		jLabel4.setText("Patienten:");
		jLabel4.setBounds(new Rectangle(630, 65, 95, 30));
		jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonAddPatient.setText("Einfügen");
		jButtonAddPatient.setBounds(new Rectangle(630, 255, 115, 35));
		jButtonAddPatient.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonAddPatient.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddPatient_actionPerformed(e);
			}
		});
		jButtonRemTherapeut.setText("Löschen");
		jButtonRemTherapeut.setBounds(new Rectangle(505, 255, 115, 35));
		jButtonRemTherapeut.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonRemTherapeut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRemTherapeut_actionPerformed(e);
			}
		});
		jButtonRemPatient.setText("Löschen");
		jButtonRemPatient.setBounds(new Rectangle(760, 255, 115, 35));
		jButtonRemPatient.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonRemPatient.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRemPatient_actionPerformed(e);
			}
		});
		jComboBoxAblaufplan.setBounds(new Rectangle(20, 95, 235, 35));
		jComboBoxAblaufplan.setFont(new java.awt.Font("Dialog", 1, 14));
		jScrollPane1.setBounds(new Rectangle(20, 140, 345, 215));
		jButtonChange.setText("Sizungsdaten ändern");
		jButtonChange.setBounds(new Rectangle(20, 360, 190, 30));
		jButtonChange.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonChange.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonChange_actionPerformed(e);
			}
		});
		jButtonTermin.setText("Termin vereinbaren");
		jButtonTermin.setBounds(new Rectangle(20, 400, 190, 30));
		jButtonTermin.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonTermin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonTermin_actionPerformed(e);
			}
		});
		// When editable, the session-change and appointment buttons are added here; the remaining
		// buttons are added again below without any condition.
		if (!isReadOnlyFlag) {
			cp.add(jButtonSpeichern, null);
			cp.add(jButtonAddTherapeut, null);
			cp.add(jButtonAddPatient, null);
			cp.add(jButtonRemPatient, null);
			cp.add(jButtonRemTherapeut, null);
			cp.add(jButtonChange, null);
			cp.add(jButtonTermin, null);
		}
		cp.add(jButtonSpeichern, null);
		cp.add(jButtonAddTherapeut, null);
		cp.add(jButtonAddPatient, null);
		cp.add(jButtonRemPatient, null);
		cp.add(jButtonRemTherapeut, null);
		cp.add(jScrollPane1, null);
		cp.add(jComboBoxAblaufplan, null);
		cp.add(jLabel4, null);
		cp.add(jScrollPane3, null);
		cp.add(jLabel3, null);
		cp.add(jScrollPane2, null);
		cp.add(jLabel2, null);
		cp.add(jLabel1, null);
		cp.add(jTextFieldGrName, null);
		cp.add(jButtonAbbrechen, null);
		// init must run after the components exist, because it fills the combo box and the scroll
		// panes.
		init();
	}

	/**
	 * Builds fresh table models and a new command queue each time it runs, and it is called again
	 * after a session is changed or deleted.
	 */
	void init() {
		sqlCommands = new Vector(); // sqlCommands fr sets,transaction
		// zusammenfuhren
		jButtonAddTherapeut.setEnabled(true);
		jButtonAddPatient.setEnabled(true);
		jButtonSpeichern.setEnabled(true);
		// Therapeutentable fullen
		tableModelTh = new DefaultTableModel();
		tableModelPat = new DefaultTableModel();
		tableModelTh.addColumn("Therapeuten");
		tableModelPat.addColumn("Patienten");
		columnNamesVTh.add(new String("Therapeut"));
		columnNamesVKl.add(new String("Patienten"));
		// Runs for new groups too, so the combo box always lists the prototypes.
		showAblaufplanprotoyp();
		// A new group has no stored name, members or sessions, so only existing groups are loaded
		// here.
		if (!neue) {
			jTextFieldGrName.setText(selectedThGruppe.getGr_name());
			showTableTherapeut();
			showTablePatient();
			// Sitzungendaten in einem Table darstellen
			Vector columnNamesV = new Vector();
			columnNamesV.add("");
			columnNamesV.add("Sitzungstyp");
			columnNamesV.add("Stattgef. am");
			columnNamesV.add("Dauer");
			Vector rowData = new Vector();
			sitzungen = selectedThGruppe.getSitzungen(session,"");
			Vector dates = new Vector();
			int count = 0;
			// Sessions sharing a date make up one row. For example, dates D1, D1, D2 give rows 1
			// (D1) and 2 (D2). count is the running row number shown in column 0.
			for (int i = 0; i < sitzungen.size(); i++) {
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
				if (!dates.contains(sitzung.getDatum())) {
					count++;
					Vector colData = new Vector();
					colData.add(new Integer(count));
					colData.add(sitzung.getSitzungsTyp(session).getName());
					colData.add(sitzung.getDatum());
					colData.add(new Integer(sitzung.getDauer()));
					dates.add(sitzung.getDatum());
					onlySitzungen.add(sitzung);
					rowData.add(colData);
				}
			}
			// Column 2 holds the Date object itself; the change and delete handlers read it back
			// to match sessions.
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
			jTableAblaufplan = new TherOS_Table(tableModel, false);
			TableColumn col = jTableAblaufplan.getColumnModel().getColumn(0);
			col.setPreferredWidth(30);
			col = jTableAblaufplan.getColumnModel().getColumn(1);
			col.setPreferredWidth(200);
			col = jTableAblaufplan.getColumnModel().getColumn(2);
			col.setPreferredWidth(110);
			col = jTableAblaufplan.getColumnModel().getColumn(3);
			col.setPreferredWidth(60);
			jScrollPane1.getViewport().add(jTableAblaufplan, null);
		}
	}

	/**
	 * The order matters: the group row must exist before link rows refer to its number, and links
	 * are deleted before re-insertion so that rows removed in the dialog disappear from the
	 * database.
	 */
	private void jButtonSpeichern_actionPerformed(ActionEvent e) {
		if (neue) {
			selectedThGruppe.setGr_name(jTextFieldGrName.getText());
			// A new group takes its number from the database sequence before the insert command is
			// built.
			Long nextGruppenNr = session.ds.getSequenceNextValue("ZPT_THERAPIE_GRUPPE_SEQ",getSession());
			selectedThGruppe.setGr_nr(nextGruppenNr.intValue());
			// If the insert fails, neue stays true, so a later attempt inserts again with a new
			// sequence number.
			if (!session.ds.executeCommand(
					selectedThGruppe.getInsertCmd(), session)){
				JOptionPane.showMessageDialog(this, session.getFehler(),
						"Speicher Fehler", JOptionPane.ERROR_MESSAGE);
				return;
			}
			neue = false;
		}
		String sqlStr = "DELETE FROM ZPT_TH_GR_KLIENT WHERE GR_NR="
				+ selectedThGruppe.getGr_nr();
		// Delete results are not checked; the link inserts are queued and run afterwards whatever
		// they return.
		session.ds.executeCommand(sqlStr, session);
		savePatienten();
		sqlStr = "DELETE FROM ZPT_TH_GR_THERAPEUT WHERE GR_NR="
				+ selectedThGruppe.getGr_nr();
		session.ds.executeCommand(sqlStr, session);
		saveTherapeuten();
		// Commands ausfhren
		try {
			// The queue is cleared on success and on failure, so a retry never runs the same
			// inserts twice.
			session.ds.executeCommands(sqlCommands, session);
			sqlCommands.removeAllElements();
		} catch (Exception e1) {
			sqlCommands.removeAllElements();
			JOptionPane.showMessageDialog(this, e1.toString(),
					"Speicher Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}
		//Eintrag in der Tabelle Therapiegruppe aktualisieren
		selectedThGruppe.setGr_name(jTextFieldGrName.getText());
		AmbOS_Ablaufplanprototyp projekt_comb = null;
		String selectedAblauf = (String) jComboBoxAblaufplan
				.getSelectedItem();
		// The combo holds only names taken from projCombiVec, so the loop stops at the matching
		// prototype; if two share a name, the first one wins.
		if ( selectedAblauf != null) {
			for (int i = 0; i < projCombiVec.size(); i++) {
				projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec
						.elementAt(i);
				if (selectedAblauf.equals(projekt_comb.getName()))
					break;
			}
			// projekt_comb is null only when projCombiVec is empty; the prototype number is then
			// left unchanged.
			if ( projekt_comb != null)
			    	selectedThGruppe.setPrj_comb_nr(projekt_comb.getID());
		}
		session.ds.executeUpdateCommand(selectedThGruppe.getUpdateCmd(), session);
		if (parentDlg != null)
			parentDlg.suchen();
		disposeZpt();
	}

	/**
	 * Discards every in-memory change, but still refreshes the parent search list.
	 */
	private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
		if (parentDlg != null)
			parentDlg.suchen();
		disposeZpt();
	}

	/**
	 * Offers all rows of THERAPEUT sorted by name and appends the chosen one to the therapist
	 * model. Rows are not checked for duplicates.
	 */
	private void jButtonAddTherapeut_actionPerformed(ActionEvent e) {
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*",
				"", "order by name");
		Vector obArray = ds.getObjectArray();
		AmbOS_Dienstleister therapeut = null;
		Vector tmpV = new Vector();
		if (obArray != null) {
			for (int i = 0; i < obArray.size(); i++) {
				therapeut = (AmbOS_Dienstleister) obArray.elementAt(i);
				tmpV.add(therapeut.getNameVoname());
			}
		}
		Object[] possibleValues = tmpV.toArray();
		// With no therapists, the dialog is skipped, because showInputDialog needs a first value
		// to preselect.
		if (possibleValues.length == 0)
			return;
		String selectedValue = (String) JOptionPane.showInputDialog(this,
				"Auswählen                                                ",
				"Ein Therapeut für Gruppentherapie",
				JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
				possibleValues[0]);
		//selectedValue=>Vor+Nachname
		if (selectedValue != null) {
			// Maps the chosen display text back to the first therapist with the same name text.
			for (int i = 0; i < obArray.size(); i++) {
				therapeut = (AmbOS_Dienstleister) obArray.elementAt(i);
				if (selectedValue.equals(therapeut.getNameVoname()))
					break;
			}
			if ( therapeut != null) {
			    // The old table is removed and a new one is built on a new sorter, so the added
			    // row shows up in sorted order.
			    if (tableTh != null)
			    	jScrollPane2.getViewport().remove(tableTh);
		    	Vector colData = new Vector();
		    	colData.add(therapeut.getNameVoname());
		    	tableModelTh.addRow(colData);
		    	TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
		    	tableTh = new TherOS_Table(sorter, false);
		    	sorter.setTableHeader(tableTh.getTableHeader());
		    	tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
		    	tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    	jScrollPane2.getViewport().add(tableTh, null);
			}
		}
	}

	/**
	 * Searches patients by last name, lets the user pick one, and appends it as "Name,Vorname",
	 * the format savePatienten later splits.
	 */
	private void jButtonAddPatient_actionPerformed(ActionEvent e) {
		String inputValue = JOptionPane.showInputDialog(this,
				"Patientensuche(über Nachname):");
		Vector obArray = session.getPatientVecUeberName(inputValue);
		if (obArray.size() == 0) {
			JOptionPane
					.showMessageDialog(this,
							"Es wurde kein Patient mit diesem Nachname gefunden!");
			return;
		}
		AmbOS_Patient patient = null;
		Vector tmpV = new Vector();
		if (obArray != null) {
			for (int i = 0; i < obArray.size(); i++) {
				patient = (AmbOS_Patient) obArray.elementAt(i);
				tmpV.add(patient.getName() + ","
						+ patient.getVorname());
			}
		}
		Object[] possibleValues = tmpV.toArray();
		// The list is known to be non-empty here, so possibleValues[0] exists.
		String selectedValue = (String) JOptionPane.showInputDialog(this,
				"Auswählen                                                ",
				"Ein Patient für Gruppentherapie",
				JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
				possibleValues[0]);
		//selectedValue => Name,Vorname
		if (selectedValue != null) {
			// The chosen text is matched back to the first patient whose "Name,Vorname" string is
			// equal.
			for (int i = 0; i < obArray.size(); i++) {
				patient = (AmbOS_Patient) obArray.elementAt(i);
				if (selectedValue.equals(patient.getName() + ","
						+ patient.getVorname()))
					break;
			}
			if ( patient != null) {
			    if (tableKl != null)
			    	jScrollPane3.getViewport().remove(tableKl);
		    	Vector colData = new Vector();
		    	colData.add(patient.getName() + "," + patient.getVorname());
		    	tableModelPat.addRow(colData);
		    	TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelPat);
		    	tableKl = new TherOS_Table(sorter, false);
		    	sorter.setTableHeader(tableKl.getTableHeader());
		    	tableKl.setPreferredScrollableViewportSize(new Dimension(500, 70));
		    	tableKl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    	jScrollPane3.getViewport().add(tableKl, null);
			}
		}
	}

	private void jButtonRemTherapeut_actionPerformed(ActionEvent e) {
		removeSelectedRow(tableTh, tableModelTh);
	}

	/**
	 * Appends the group's stored therapists to tableModelTh and wraps the model in a new sorter
	 * and table inside jScrollPane2.
	 */
	void showTableTherapeut() {
		if (tableTh != null)
	    	jScrollPane2.getViewport().remove(tableTh);
		Vector therapeutenVec = selectedThGruppe.getTherapeuten(session);
		for ( int i= 0;i < therapeutenVec.size(); i++ ) {
	    	AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)therapeutenVec.elementAt(i);
	    	Vector colData = new Vector();
	    	colData.add(therapeut.getNameVoname());
	    	tableModelTh.addRow(colData);
		} 
		TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelTh);
		tableTh = new TherOS_Table(sorter, false);
		tableTh.setFont(new java.awt.Font("Dialog", 1, 14));
		sorter.setTableHeader(tableTh.getTableHeader());
		tableTh.setPreferredScrollableViewportSize(new Dimension(500, 70));
		tableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane2.getViewport().add(tableTh, null);
	}

	/**
	 * Does the same as showTableTherapeut for patients, appending "Name,Vorname" rows to
	 * tableModelPat for display in jScrollPane3.
	 */
	void showTablePatient() {
		if (tableKl != null)
	    	jScrollPane3.getViewport().remove(tableKl);
		Vector patientenVec = selectedThGruppe.getPatienten(session);
		rowDataKl = new Vector();
		for ( int i= 0; i < patientenVec.size(); i++ ) {
			AmbOS_Patient patient = (AmbOS_Patient)patientenVec.elementAt(i);
			Vector colData = new Vector();
			colData.add(patient.getName()+","+ patient.getVorname());
			tableModelPat.addRow(colData);
		} 
		TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelPat);
		tableKl = new TherOS_Table(sorter, false);
		tableKl.setFont(new java.awt.Font("Dialog", 1, 14));
		sorter.setTableHeader(tableKl.getTableHeader());
		tableKl.setPreferredScrollableViewportSize(new Dimension(500, 70));
		tableKl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane3.getViewport().add(tableKl, null);
	}

	/**
	 * Loads only prototypes flagged GRUPPEN_ABL_PT='J' and preselects the one whose ID equals the
	 * group's prj_comb_nr; comb_nr is 0 for a null group. With no match, selectedValue stays
	 * empty.
	 */
	void showAblaufplanprotoyp() {
		int comb_nr = 0;
		if (selectedThGruppe != null)
			comb_nr = selectedThGruppe.getPrj_comb_nr();
		String selectedValue = "";
		AmbOS_DataSource dataSource = new AmbOS_DataSource(session,
				"ZPT_PROJ_COMBINATION", "*", "GRUPPEN_ABL_PT='J'", "");
		projCombiVec = dataSource.getObjectArray();
		// Clears the combo first, so that calling init again does not list the prototypes twice.
		jComboBoxAblaufplan.removeAllItems();
		for (int i = 0; i < projCombiVec.size(); i++) {
			AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec
					.elementAt(i);
			jComboBoxAblaufplan.addItem(projekt_comb.getName());
			if (comb_nr == projekt_comb.getID())
				selectedValue = projekt_comb.getName();
		}
		jComboBoxAblaufplan.setSelectedItem(selectedValue);
	}

	private void jButtonRemPatient_actionPerformed(ActionEvent e) {
		removeSelectedRow(tableKl, tableModelPat);
	}

	/**
	 * The table shows its rows through a sorter, so the selected view row need not be the same as
	 * the model row. The value is read through the sorter and then searched for in the model.
	 * Example: model rows [B, A] show as [A, B]; selecting view row 0 gives "A", which is found
	 * and removed at model index 1. With duplicate values, only the first equal model row is
	 * removed.
	 */
	private void removeSelectedRow(TherOS_Table table, DefaultTableModel model) {
		if (table == null)
			return;
		int selectRowNo = table.getSelectedRow();
		if (selectRowNo == -1)
			return;
		Object value = table.getModel().getValueAt(selectRowNo, 0);
		for (int i = 0; i < model.getRowCount(); i++) {
			if (value != null && value.equals(model.getValueAt(i, 0))) {
				model.removeRow(i);
				return;
			}
		}
	}

	/**
	 * Rebuilds each patient from its display text and queues a link insert unless isPatient
	 * reports the patient as already in the group.
	 */
	void savePatienten() {
		String selectedPatient = "";
		if (tableKl != null) {
			new TherOS_Crypt();
			//Insert-Befehle fuer die Patienten der Tabelle in sqlCommands zwischenspeichern
			for (int i = 0; i < tableKl.getModel().getRowCount(); i++) {
				selectedPatient = (String) tableKl.getModel().getValueAt(i, 0);
				// The text is split at its first comma: "Ab,Cd" gives name "Ab" and vorName "Cd".
				String vorName = selectedPatient.substring(selectedPatient
						.indexOf(",") + 1);
				String name = selectedPatient.substring(0, selectedPatient
						.indexOf(","));
				//Patient vom eingegeben Name
				AmbOS_Patient patient = session.getPatientUeberName(name,
						vorName);
				// Rows whose name pair resolves to no patient are skipped without a message.
				if (patient != null) {
					AmbOS_TherapieGR_Klient klGr_th = new AmbOS_TherapieGR_Klient();
					klGr_th.setGr_nr(selectedThGruppe.getGr_nr());
					klGr_th.setKlient_nr(patient.getPatient_nr());
					if (!selectedThGruppe.isPatient(session, patient
							.getPatient_nr()))
						sqlCommands.add(klGr_th.getInsertCmd());
				}
			}
		}
	}

	/**
	 * Resolves each display name to a therapist number through AmbOS_Session.smallTableDict. Names
	 * with no number are skipped, and the rest are queued unless isTherapeut reports them as
	 * already linked.
	 */
	void saveTherapeuten() {
		String selectedTherapeut = "";
		if (tableTh != null) {
			for (int i = 0; i < tableTh.getModel().getRowCount(); i++) {
				selectedTherapeut = (String) tableTh.getModel().getValueAt(i,
						0);
				Integer th_nr = AmbOS_Session.smallTableDict
						.getTherapeutNr(selectedTherapeut);
				if (th_nr != null) {
					AmbOS_TherapieGR_Therapeut thGr_th = new AmbOS_TherapieGR_Therapeut();
					thGr_th.setGr_nr(selectedThGruppe.getGr_nr());
					thGr_th.setTherapeut_nr(th_nr.intValue());
					if (!selectedThGruppe.isTherapeut(session, th_nr
							.intValue()))
						sqlCommands.add(thGr_th.getInsertCmd());
				}
			}
		}
	}

	/**
	 * Changes the date and duration of every session on the selected row's date, writes each
	 * change to the database at once, and then rebuilds the dialog through init.
	 */
	private void jButtonChange_actionPerformed(ActionEvent e) {
		if (jTableAblaufplan == null)
			return;
		int selectRowNo = jTableAblaufplan.getSelectedRow();
		if (selectRowNo == -1)
			return;
		Date sitzDatum = (Date) jTableAblaufplan.getModel().getValueAt(
				selectRowNo, 2);
		String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzDatum);
		// The inherited showInputDialog stores the entered text in inputValue, which is read next;
		// an empty entry aborts.
		this.showInputDialog("Sitzungsdatum", "Sitzungsdatum(tt.mm.jjjj)",dataString, 1, 10);
		if (inputValue.equals(""))
			return;
		Date newDate = TherOS_Format.stringToDateToDDMMYYYY(inputValue);
		String inputString = JOptionPane.showInputDialog(this,
				"Bitte Dauer eingeben:");
		if (inputString == null)
			return;
		int dauer = TherOS_Format.convertStringToInt(inputString);
		// A duration of 0 is rejected, so no session is ever saved with a zero duration from this
		// handler.
		if (dauer == 0) {
			JOptionPane.showMessageDialog(this,
					"Bitte Dauer richtig eingeben!");
			return;
		}
		for (int i = 0; i < sitzungen.size(); i++) {
			AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
			if (sitzDatum.equals(sitzung.getDatum())) {
				// The copy keeps the old values, so getUpdateCmd can build the update from the old
				// state to the new state.
				AmbOS_Sitzung copy = sitzung.copy();
				sitzung.setDauer(dauer);
				sitzung.setDatum(newDate);
				//jetzt speichern in Db
				String updateStr = sitzung.getUpdateCmd(copy,session);
				session.ds.executeCommand(updateStr, session);
			}
		}
		init();
	}

	/**
	 * Opens the month appointment view for this group. Administration users see every location
	 * ("-Alle-"); other users see only the location of the logged-in therapist.
	 */
	private void jButtonTermin_actionPerformed(ActionEvent e) {
		String standOrt = "-Alle-";
		if (!session.istVerwaltung())
			standOrt = session.getLogin_therapeut().getStandort();
		AmbOS_Dialog terminPlan = new AmbOS_Termin_Monat_Sicht(this, "", null, null,
				selectedThGruppe, standOrt);
		Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		Dimension dialogSize = terminPlan.getSize();
		// The size is clamped to the screen before centering. For example, on a 1920 by 1080
		// screen a 2000 by 600 dialog is treated as 1920 wide and placed at x 0, y 240.
		if (dialogSize.height > screenSize.height)
		        dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
		        dialogSize.width = screenSize.width;
		terminPlan.setLocation((screenSize.width - dialogSize.width) / 2,
				    (screenSize.height - dialogSize.height) / 2 );
		terminPlan.visible(true);
	}

	/**
	 * After confirmation, deletes every session whose date equals the selected row's date, then
	 * reloads everything through init.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e) {
		int retVal = JOptionPane.showConfirmDialog(this,
				"Möchten Sie wirklich löschen?!\n", "Gruppensitzung löschen",
				JOptionPane.YES_NO_OPTION);
		if (retVal == JOptionPane.YES_OPTION) {
			int selectRowNo = jTableAblaufplan.getSelectedRow();
			if (selectRowNo == -1)
				return;
			Date sitzDatum = (Date) jTableAblaufplan.getModel().getValueAt(
					selectRowNo, 2);
			for (int i = 0; i < sitzungen.size(); i++) {
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
				if (sitzDatum.equals(sitzung.getDatum())) {
					session.ds.executeCommand(sitzung.getDeleteCmd(), session);
				}
			}
			init();
		}
	}
}
