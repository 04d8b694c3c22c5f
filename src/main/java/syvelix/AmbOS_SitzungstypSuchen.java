/*
 * Provides a dialog for finding and managing session types: a name search or a two-level category
 * choice fills sitzungstypenVector, and showResultingTable builds a fresh sortable table from that
 * vector each time. Clicking a row, or an action that first calls select(), maps the row's type
 * number back to an object in sitzungstypenVector and stores it in selectedSitzTyp. The edit,
 * test-plan, document-plan, delete and copy actions then work on that stored object. The search
 * field, both category boxes and a successful delete each overwrite sitzungstypenVector and then
 * rebuild the table from it. Copying opens a session per target institution and recreates the
 * type, its categories, test-plan entries and missing tests there.
 */
package syvelix;

import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_FB_Beschreibung;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testplan_Prot;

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
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import programcontrol.TestDesigner;

/**
 * Fields such as session, table and therOS_TableSorter, and helpers such as disposeZpt,
 * showInputDialog and createPdfFileFromTableSorter, are not declared here and so come from
 * AmbOS_Dialog or its ancestors.
 */
public class AmbOS_SitzungstypSuchen extends AmbOS_Dialog {

	private static final long serialVersionUID = 1L;
	private TherOS_JTextfield jTextFieldSitzTypName = new TherOS_JTextfield(64);
	private JLabel jLabel1 = new JLabel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonSuchen = new JButton();
	private JButton jButtonTestPlan = new JButton();
	/**
	 * Types behind the current table; table rows are resolved back to entries here by type number,
	 * so it has to hold the objects the current table was built from.
	 */
	private Vector<?> sitzungstypenVector;
	/**
	 * Level-1 category names from the cache; the combo box shows "-keine-" at index 0 ahead of
	 * them, so combo index i+1 holds element i.
	 */
	private Vector<?> sitzungstypenKatVector;
	/**
	 * Last type picked; it keeps its old value when no row is selected, and it is set back to null
	 * after a successful delete.
	 */
	private AmbOS_Sitzungstyp selectedSitzTyp;
	private JButton jButtonEdit = new JButton();
	private JLabel jLabel3 = new JLabel();
	private JButton jButtonNeu = new JButton();
	private TherOS_JComboBox jComboBoxKategorie1 = new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxKategorie2 = new TherOS_JComboBox();
	private JLabel jLabel2 = new JLabel();
	private JButton jButtonDelete = new JButton();
	private JButton jButtonPrint = new JButton();
	private JSeparator jSeparator1 = new JSeparator();
	private JButton jButtonOrdnungsSystem = new JButton();
	private JButton jButtonDokumentPlan = new JButton();
	private JButton jButtonCopyToInstitution = new JButton();
	private JButton jButtonDiRollen = new JButton();

	public AmbOS_SitzungstypSuchen(){
		// Uses a null parent, an empty title and a non-modal dialog.
		this(null, "", false);
	}	
	public AmbOS_SitzungstypSuchen(AmbOS_MainFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		// Any exception from jbInit is only printed, so the dialog can open partly built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	private void jbInit() throws Exception {
		// The content pane below has a null layout, so every component is placed by absolute
		// bounds inside this 990x635 window.
		this.setSize(new Dimension(990, 635));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Sitzungstypen suchen");
		jTextFieldSitzTypName.setBounds(new Rectangle(150, 20, 445, 30));
		jTextFieldSitzTypName.setFont(new java.awt.Font("Dialog", 0, 14));
		jLabel1.setText("Sitzungstypname:");
		jLabel1.setBounds(new Rectangle(20, 20, 130, 30));
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
		jScrollPane1.setBounds(new Rectangle(15, 105, 950, 355));
		jButtonSuchen.setText("Suchen");
		jButtonSuchen.setBounds(new Rectangle(805, 60, 160, 30));
		jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonSuchen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSuchen_actionPerformed(e);
			}
		});
		jButtonTestPlan.setText("Testplan");
		jButtonTestPlan.setBounds(new Rectangle(210, 470, 180, 30));
		jButtonTestPlan.setFont(new java.awt.Font("Dialog", 1, 14));
		jComboBoxKategorie1.setFont(new java.awt.Font("Dialog", 1, 14));
		jComboBoxKategorie2.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonTestPlan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonTestPlan_actionPerformed(e);
			}
		});
		jButtonEdit.setText("Bearbeiten");
		jButtonEdit.setBounds(new Rectangle(15, 505, 180, 30));
		jButtonEdit.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed(e);
			}
		});
		// The copy button is only added for case managers; its listener is still wired further
		// down, but a button that is not added cannot be clicked.
		if (session.istCaseManager()){
			cp.add(jButtonCopyToInstitution, null);
		}
		cp.add(jButtonDiRollen, null);
		cp.add(jButtonOrdnungsSystem, null);
		cp.add(jSeparator1, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonDelete, null);
		cp.add(jLabel2, null);
		cp.add(jComboBoxKategorie2, null);
		cp.add(jButtonNeu, null);
		cp.add(jLabel3, null);
		cp.add(jComboBoxKategorie1, null);
		cp.add(jButtonEdit, null);
		cp.add(jButtonTestPlan, null);
		cp.add(jButtonDokumentPlan, null);
		cp.add(jButtonSuchen, null);
		cp.add(jScrollPane1, null);
		cp.add(jLabel1, null);
		cp.add(jTextFieldSitzTypName, null);
		// This listener is attached before init() fills the box, so selection events raised while
		// init() adds items already reach the level-1 handler.
		jComboBoxKategorie1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBoxKategorie1_actionPerformed(e);
			}
		});
		jTextFieldSitzTypName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTextFieldSitzTypName_actionPerformed(e);
			}
		});
		jComboBoxKategorie2.setBounds(new Rectangle(485, 60, 315, 30));
		jComboBoxKategorie2.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxKategorie2_itemStateChanged(e);
			}
		});
		jLabel2.setText("Ebene 2:");
		jLabel2.setBounds(new Rectangle(420, 60, 65, 30));
		jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonDelete.setText("Löschen");
		jButtonDelete.setBounds(new Rectangle(210, 505, 180, 30));
		jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(15, 555, 180, 30));
		jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		jSeparator1.setBounds(new Rectangle(15, 540, 950, 2));
		jButtonOrdnungsSystem.setText("Ordnungssystem");
		jButtonOrdnungsSystem.setBounds(new Rectangle(755, 470, 210, 30));
		jButtonOrdnungsSystem.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonOrdnungsSystem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOrdnungsSystem_actionPerformed(e);
			}
		}); 
		jButtonDokumentPlan.setText("Dokumentplan");
		jButtonDokumentPlan.setBounds(new Rectangle(400, 505, 180, 30));
		jButtonDokumentPlan.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonDokumentPlan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDokumentPlan_actionPerformed(e);
			}
		});
		jButtonCopyToInstitution.setText("Synchronisieren mit Institutionen");
		jButtonCopyToInstitution.setBounds(new Rectangle(210, 555, 275, 30));
		jButtonCopyToInstitution.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonCopyToInstitution.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCopyToInstitution_actionPerformed(e);
			}
		});
		jButtonDiRollen.setText("Dienstleisterrollen");
		jButtonDiRollen.setBounds(new Rectangle(755, 505, 210, 30));
		jButtonDiRollen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonDiRollen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDiRollen_actionPerformed(e);
			}
		});
		jButtonNeu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNeu_actionPerformed(e);
			}
		});
		jButtonNeu.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonNeu.setBounds(new Rectangle(15, 470, 180, 30));
		jButtonNeu.setText("Neu");
		jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel3.setBounds(new Rectangle(15, 60, 65, 30));
		jLabel3.setText("Ebene 1:");
		jComboBoxKategorie1.setBounds(new Rectangle(80, 60, 315, 30));
		// Runs last, after every listener is attached, so the first combo selection can already
		// build the initial table.
		init();
	}
	void init() {
		// Names come from the cached AmbOS_Session.smallTableDict, not from a fresh query.
		sitzungstypenKatVector = AmbOS_Session.smallTableDict.getKategorieNamenVec();
		// "-keine-" acts as the "no category" sentinel that the level-1 handler compares against
		// to fall back to all session types.
		jComboBoxKategorie1.addItem("-keine-");
		for(int i=0; i<sitzungstypenKatVector.size(); i++){
			jComboBoxKategorie1.addItem(sitzungstypenKatVector.elementAt(i));
		}
		jComboBoxKategorie1.setSelectedIndex(0);
	}
	private void jButtonSuchen_actionPerformed(ActionEvent e) {
		suchenAction();
	}
	void suchenAction() {
		
		// Only an exactly empty field uses the cached full list; a field holding just spaces still
		// runs the LIKE query.
		if (jTextFieldSitzTypName.getText().equals("")){
			sitzungstypenVector = AmbOS_Session.smallTableDict.getSitzungstypenVector();
		}
		else{
			// Hochkommas verdoppeln, damit die Eingabe das SQL-Literal nicht verlässt
			String sqlString = "UPPER(SITZUNGSTYPEN_NAME) like '%"+jTextFieldSitzTypName.getText().toUpperCase().replace("'", "''")+"%'";
			// Example: input o'Test becomes the filter UPPER(SITZUNGSTYPEN_NAME) like '%O''TEST%',
			// so matching is case-insensitive and substring-based, and results come back sorted by
			// name.
			AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", sqlString, "order by SITZUNGSTYPEN_NAME");
			sitzungstypenVector = ds2.getObjectArray();
		}
		// A new search preselects nothing.
		showResultingTable(null);
	}
	
	public void showResultingTable(AmbOS_Sitzungstyp sitzTypToSelect) {
		// Each call builds a new model, sorter, table and mouse listener, so the previous table is
		// removed first.
		if (table != null){
			jScrollPane1.remove(table);
		}
		int i = 0;
		int selectedIndex = -1;
		Vector rowData = new Vector();		// Daten für Tabelle
		Vector columnNames = AmbOS_Sitzungstyp.getColsNames();
		if (sitzungstypenVector != null){
			for(i=0; i<sitzungstypenVector.size(); i++){
				AmbOS_Sitzungstyp sitzTyp= (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
				// Matching uses equals; if several entries match, the last index wins.
				if (sitzTypToSelect != null){
					if (sitzTypToSelect.equals(sitzTyp)){
						selectedIndex = i;
					}
				}
				Vector colData = new Vector();
				// Column 0 holds the type number as an Integer; table_mouseClicked and select()
				// cast it back, so this column must stay first and an Integer.
				colData.add(new Integer(sitzTyp.getSitzTypNr()));
				colData.add(sitzTyp.getSitztyp_Ebene1Obj(session));
				colData.add(sitzTyp.getSitztyp_Ebene2ObjName(session));
				colData.add(sitzTyp.getSitzungstypName());
				rowData.add(colData);
			}
		}
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
		// The sorter is stored in the inherited field because jButtonPrint passes it on to the PDF
		// export.
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(therOS_TableSorter, false);
		therOS_TableSorter.setTableHeader(table.getTableHeader());
		// Auto-resize is off, so the fixed widths below apply; they add up to 930 pixels inside
		// the 950-pixel scroll pane.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(50);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(245);
		col = table.getColumnModel().getColumn(2);
		col.setPreferredWidth(245);
		col = table.getColumnModel().getColumn(3);
		col.setPreferredWidth(390);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		// A row is only preselected when sitzTypToSelect was found.
		if (selectedIndex != -1){
			table.setRowSelectionInterval(selectedIndex, selectedIndex);
		}
		table.setFont(new java.awt.Font("Dialog", 1, 14));
		
		jScrollPane1.getViewport().add(table, null);
		// The target rectangle lies up to ten rows past the selection, so rows after it come into
		// view. Example: 50 rows, selected index 20: diff 30 capped to 10, y = 30 row heights.
		// With no selection (-1) and 50 rows, diff 51 is capped to 10, giving y = 9 row heights.
		int diff = table.getRowCount() - selectedIndex;
		if (diff > 10){
			diff = 10;
		}
		Rectangle rectToShow = new Rectangle(0, table.getRowHeight()*(selectedIndex+diff), 247, table.getRowHeight());
		if (rectToShow != null){
			table.scrollRectToVisible(rectToShow );
		}
		// The listener goes on the freshly built table; the replaced table is no longer shown.
		table.addMouseListener(new MouseAdapter(){			
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);	
			}
		});	

	}
	/**
	 * Looks up the clicked row's type in the same way as select(); if no row is selected,
	 * selectedSitzTyp keeps its previous value.
	 */
	private void table_mouseClicked(MouseEvent e) {
		int i=0;
		int selectRowNo = -1;
		if (table != null){
			if (table.getSelectedRow() != -1){
				selectRowNo = table.getSelectedRow();
				Integer sitzTypNr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
				for(i=0; i< sitzungstypenVector.size(); i++){
					AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
					if (sitzTyp.getSitzTypNr() == sitzTypNr.intValue()){
						selectedSitzTyp = sitzTyp;
					}
				}
			}
		}
		int noOfClick = e.getClickCount();
		// A double click opens the editor; edit() runs select() again, which gives the same type.
		if (noOfClick == 2){
			edit();
		}
	}
	
	/**
	 * Resolves the selected row to an object by comparing the Integer in column 0 against every
	 * entry of sitzungstypenVector.
	 */
	private void select(){
		int i=0;
		int selectRowNo = -1;
		if (table != null){
			if (table.getSelectedRow() != -1){
				selectRowNo = table.getSelectedRow();
				Integer sitzTypNr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
				for(i=0; i< sitzungstypenVector.size(); i++){
					AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
					if (sitzTyp.getSitzTypNr() == sitzTypNr.intValue()){
						selectedSitzTyp = sitzTyp;
					}
				}
			}
		}
	}
	/**
	 * Opens the test plan for the selected type after the user picks one of the roles assigned to
	 * it; with no roles assigned, only a message is shown.
	 */
	private void jButtonTestPlan_actionPerformed(ActionEvent e) {
		select();
		if (selectedSitzTyp != null){
			int bearbeiter = 0;
			AmbOS_Dialog testplanDialog;
			Vector rollenVec = new Vector();
			Vector rollenIDVec = selectedSitzTyp.getRollenIds();
			if (rollenIDVec.size() != 0){
				for(int i=0; i< rollenIDVec.size(); i++){
					Integer rolleId =(Integer) rollenIDVec.elementAt(i);
					// Role ids are turned into names for the picker, and the chosen name is turned
					// back into a number with getRollenNr.
					rollenVec.add(AmbOS_Session.smallTableDict.getRolleName(rolleId));
				}
				Object[] possibleValues = rollenVec.toArray();
				// possibleValues[0] is safe to read here because this branch only runs when at
				// least one role id exists.
				Object selectedValue = JOptionPane.showInputDialog(this, "Auswählen", "Bearbeiter", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
				// Cancelling the picker returns null and aborts without opening the dialog.
				if (selectedValue == null){
					return;
				}
	            bearbeiter = AmbOS_Session.smallTableDict.getRollenNr((String) selectedValue);
				testplanDialog = new AmbOS_Testplan_Sitztyp(this, "", true, selectedSitzTyp, bearbeiter, 0);
				// Size is clamped to the screen before centering. Example: screen 1280x800, dialog
				// 990x1100: height is clamped to 800, giving location x = (1280-990)/2 = 145, y =
				// 0.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = testplanDialog.getSize();
				if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
				if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
				testplanDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
				testplanDialog.visible(true);
			}
			else{
				JOptionPane.showMessageDialog(this,"Es ist kein Bearbeiter zugeordnet!");
			}
		}
	}
	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		this.disposeZpt();
	}
	private void jButtonEdit_actionPerformed(ActionEvent e) {
		edit();
	}
	
	/**
	 * Shared by the edit button and a double click; nothing opens if no type has been picked.
	 */
	private void edit(){
		select();
		if (selectedSitzTyp != null){
			// Opens the editor on the picked type with false as the last argument, while
			// jButtonNeu passes null and true.
			AmbOS_Dialog sitzTypEditDialog = new AmbOS_Sitzungstyp_Edit(this, "", selectedSitzTyp, false);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = sitzTypEditDialog.getSize();
			if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
			sitzTypEditDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			sitzTypEditDialog.visible(true);
		}
	}
	private void jTextFieldSitzTypName_actionPerformed(ActionEvent e) {
		suchenAction();
	}
	private void jComboBoxKategorie1_actionPerformed(ActionEvent e) {
		// The level-2 box is emptied first so that it only lists children of the newly chosen
		// level-1 category.
		jComboBoxKategorie2.removeAllItems();
		String kategorie = (String) jComboBoxKategorie1.getSelectedItem();
		// The selected item is cast to String; "-keine-" falls through to the full type list.
		if (!kategorie.equals("-keine-")){
			// The level-2 handler also writes sitzungstypenVector and rebuilds the table, so
			// adding level-2 items below can replace what is set here before the final
			// showResultingTable runs.
			sitzungstypenVector = AmbOS_Session.smallTableDict.getSitzungstypenVecBezEbene1(kategorie);
			Vector kat2Vec = AmbOS_Session.smallTableDict.getSitztypEb2VecBezEbene1(kategorie);
			for(int i=0; i<kat2Vec.size(); i++){
				AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
				jComboBoxKategorie2.addItem(kat2Obj.getName());
			}
			// The first level-2 entry is selected only when the category has any.
			if (jComboBoxKategorie2.getItemCount()>0){
				jComboBoxKategorie2.setSelectedIndex(0);
			}
		}
		else
		{
			sitzungstypenVector = AmbOS_Session.smallTableDict.getSitzungstypenVector();
		}
		showResultingTable(null);
	}
	/**
	 * The state change is not checked, so with standard Swing item events this runs for both the
	 * deselected and the newly selected item, each time reading the current selection, which can
	 * be null while the box is being emptied.
	 */
	private void jComboBoxKategorie2_itemStateChanged(ItemEvent e) {
		String kategorie2 = (String) jComboBoxKategorie2.getSelectedItem();
		sitzungstypenVector = AmbOS_Session.smallTableDict.getSitzungstypenVecBezEbene2(kategorie2);
		showResultingTable(null);
	}
	/**
	 * Deletes the picked type only if no session references it, the user confirms, and the
	 * password entered matches the session's admin password or SUPERPASSWORT.
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e) {
		select();
		if (selectedSitzTyp == null){
			return;
		}
		String sqlWhere = "SITZUNGSTYPEN_NR=" + selectedSitzTyp.getSitzTypNr();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "");
		Vector<?> v1 = ds.getObjectArray();
		// Any row in SITZUNGEN with this type number blocks the delete, and the error text from
		// session.getFehler() is shown.
		if (v1.size() >0){
			JOptionPane.showMessageDialog(this, "Zugeordnete Sitzungen gefunden!\n"+session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
			return;
		}
		int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie den Sitzungstyp: "+ selectedSitzTyp.getName()+"wirklich löschen\nEs werden dann auch alle abhängige Objekte gelöscht!", "Löschen", JOptionPane.YES_NO_OPTION);
		if (retVal == JOptionPane.YES_OPTION){
			// The answer is read from the inherited inputValue field; an empty answer does nothing
			// and gives no message.
			showInputDialog("Passwort", "Bitte geben Sie Superpasswort ein ", "", 2, 30);
			if (!inputValue.equals("") ){
				if (inputValue.equals(session.verwaltungsPasswort) || inputValue.equals(session.SUPERPASSWORT)){
					// Dependent objects are removed before the type's own delete command runs; if
					// that command fails, the error is shown and the cache and table are left as
					// they were.
					selectedSitzTyp.deleteAlleAbhaegigeObjekte(session);
					if (!session.ds.executeCommand(selectedSitzTyp.getDeleteCmd(), session)){
						JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!\n"+session.getFehler(),"Löschen ist nicht möglich",JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The cache is reloaded because every list in this dialog is read from
					// AmbOS_Session.smallTableDict.
					session.loadSmallTableData(false);
					selectedSitzTyp = null;
					String kategorie2 = (String) jComboBoxKategorie2.getSelectedItem();
					sitzungstypenVector = AmbOS_Session.smallTableDict.getSitzungstypenVecBezEbene2(kategorie2);
					// Falls back to the full list when the current level-2 category has no types
					// left, so the table does not come up empty.
					if (sitzungstypenVector.size() == 0){
						sitzungstypenVector = AmbOS_Session.smallTableDict.getSitzungstypenVector();
					}
					showResultingTable(null);
				}
				else
				{
					JOptionPane.showMessageDialog(this, "Falsches Passwort");				
				}
			}
		}
	}
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		// Does nothing until a first table has been built.
		if (therOS_TableSorter != null && table != null){
			createPdfFileFromTableSorter("Sitzungtypen", therOS_TableSorter, table, false);
		}
	}
	private void jButtonNeu_actionPerformed(ActionEvent e) {
		// A null type with true as the last argument opens the editor for a new session type.
		AmbOS_Dialog sitzTypEditDialog = new AmbOS_Sitzungstyp_Edit(this, "", null, true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = sitzTypEditDialog.getSize();
		if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
		sitzTypEditDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		sitzTypEditDialog.visible(true);
	}
	/**
	 * Lets the user choose which category level to maintain and opens the list editor for the
	 * matching table, ZPT_SITZUNGSTYPEN_KAT or ZPT_SITZUNGSTYPEN_KAT2.
	 */
	private void jButtonOrdnungsSystem_actionPerformed(ActionEvent e) {
		Vector tmpVec = new Vector();
		tmpVec.add("Ebene 1");
		tmpVec.add("Ebene 2");
		Object[] possibleValues = tmpVec.toArray();
		String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen", "Ordungssystem", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		// Cancelling the choice returns null and opens nothing.
		if (selectedValue == null)
			return;
		AmbOS_Dialog dlg;
		if (selectedValue.equals("Ebene 1")){
			dlg = new AmbOS_ListenDlg(this, "Sitzungstypen Ebene 1", "ZPT_SITZUNGSTYPEN_KAT");
		}else{
			dlg = new AmbOS_ListenDlg(this, "Sitzungstypen Ebene 2", "ZPT_SITZUNGSTYPEN_KAT2");
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		dlg.visible(true);
	}
	private void jButtonDokumentPlan_actionPerformed(ActionEvent e) {
		// Does not call select(), so it acts on the type last stored by a click or another action,
		// not necessarily the row highlighted now.
		if (selectedSitzTyp != null){
			AmbOS_Dialog sitzTypEditDialog = new AmbOS_Dokumentplan_SitztypDlg(this, selectedSitzTyp);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = sitzTypEditDialog.getSize();
			if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
			sitzTypEditDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			sitzTypEditDialog.visible(true);
		}
	}
	/**
	 * Like the document plan, this uses selectedSitzTyp without calling select() first.
	 */
	private void jButtonCopyToInstitution_actionPerformed(ActionEvent e) {
		if (selectedSitzTyp != null){
			// Loads every institution row from AM_IV_INSTITUTEN; each one supplies the connection
			// data for its own AmbOS_Session.
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "AM_IV_INSTITUTEN", "*", "", "");
			Vector institutionVec = ds.getObjectArray();
			Vector sessionVec = new Vector();
			// Yes copies to all institutions; No or closing the dialog leads to choosing a single
			// institution.
			int retValue1 = JOptionPane.showConfirmDialog(this,"Kopieren nach aller Institutionen","Kopie zu Institutionen",JOptionPane.YES_NO_OPTION);
			if (retValue1 == JOptionPane.YES_OPTION){
				AmbOS_Session sessionNew = null;
				for(int i=0; i<institutionVec.size(); i++){
					AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
					sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
					sessionVec.add(sessionNew);
				}
			}
			else
			{
			 	// ist notwendig, um abzufragen, zu welcher Instiution es kopiert werden soll
			 	Vector tmpVec = new Vector();
			 	for(int i=0; i<institutionVec.size(); i++){
			 		AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten)institutionVec.elementAt(i);
			 		tmpVec.add(ivInstitut.getInstitut_name());
			 	}
				Object[] possibleValues = tmpVec.toArray();
				// Cancel returns before any session has been opened; possibleValues[0] needs at
				// least one institution.
				String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen", "Institution", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
				if (selectedValue == null)
					return;
				for(int i=0; i<institutionVec.size(); i++){
					AmbOS_IV_Instituten ivInstitut = (AmbOS_IV_Instituten) institutionVec.elementAt(i);
					// Only the first institution with the chosen name is used.
					if (selectedValue.equals(ivInstitut.getInstitut_name())){
						AmbOS_Session sessionNew = new AmbOS_Session(ivInstitut.getInstitutHashtable(), true);
						sessionVec.add(sessionNew);
						break;
					}
				}
			}
			// Kopie zu neue Session(n) wird realisiert.....
			AmbOS_Sitzungstypen_Kat2 eb2 = selectedSitzTyp.getSitztyp_Ebene2Obj(session);
			// eb2 is the source level-2 category; the finally block writes its id back into
			// selectedSitzTyp, so the in-memory object ends up with the source id even if copying
			// fails part-way.
			try{
			for(int s=0; s<sessionVec.size(); s++){
				AmbOS_Session mySession = (AmbOS_Session)sessionVec.elementAt(s);
				// A target whose session has no database connection is skipped entirely.
				if (mySession.getDbConnection() == null){
					continue;
				}
				// Reset to the source id on each pass so that an id taken from a previous
				// institution does not carry over.
				selectedSitzTyp.setSitzungstypen_kat2(eb2.getId());
				// Level-2 categories are matched across databases by name, not by id.
				String sqlCmd = "NAME='"+quoteLiteral(eb2.getName())+"'";
				ds = new AmbOS_DataSource(mySession, "ZPT_SITZUNGSTYPEN_KAT2", "*", sqlCmd, "");
				Vector obArray = ds.getObjectArray();
				if (obArray.size()>0){
					AmbOS_Sitzungstypen_Kat2 eb2a = (AmbOS_Sitzungstypen_Kat2) obArray.elementAt(0);
					// The target's level-2 id is written into the selected object itself, so the
					// insert at line 570 carries the target's id. The source id is restored for
					// each institution and after the loop.
					selectedSitzTyp.setSitzungstypen_kat2(eb2a.getId());
				}
				else
				{
					// When the level-2 category is missing, its level-1 parent is looked up by
					// KATEGORIE_NAME in the target.
					AmbOS_Sitzungstypen_Kat eb1 = eb2.getKat1(session);
					sqlCmd = "KATEGORIE_NAME='"+quoteLiteral(eb1.getName())+"'";
					ds = new AmbOS_DataSource(mySession, "ZPT_SITZUNGSTYPEN_KAT", "*", sqlCmd, "");
					obArray = ds.getObjectArray();
					if (obArray.size() == 0){
						// Neither category exists in the target, so both are inserted from the
						// source objects, parent first.
						session.ds.executeCommand(eb1.getInsertCmd(), mySession);
						session.ds.executeCommand(eb2.getInsertCmd(), mySession);
					}
					else
					{
						AmbOS_Sitzungstypen_Kat eb1a = (AmbOS_Sitzungstypen_Kat)obArray.elementAt(0);
						// Points the source level-2 object at the target's existing level-1 id
						// before it is inserted there.
						eb2.setKat1_id(eb1a.getID());
						session.ds.executeCommand(eb2.getInsertCmd(), mySession);
					}
				}
				// The type row is inserted into the target, and then any test plan the type
				// already has there is deleted before entries are copied.
				session.ds.executeCommand(selectedSitzTyp.getInsertCmd(), mySession);
				selectedSitzTyp.deleteTestPlan(mySession);
				AmbOS_Ablaufplanprototyp ablPT = null;
				// Prototypes are read from the source session; each one is matched in the target
				// by its PROJ_COMB_TEXT, and prototypes missing in the target are skipped.
				ds = new AmbOS_DataSource(session, "ZPT_PROJ_COMBINATION", "*", "", "");
				Vector ptVec = ds.getObjectArray();
				for(int pt=0; pt<ptVec.size(); pt++){
					ablPT = (AmbOS_Ablaufplanprototyp) ptVec.elementAt(pt);
					sqlCmd = "PROJ_COMB_TEXT='"+quoteLiteral(ablPT.getName())+"'";
					ds = new AmbOS_DataSource(mySession, "ZPT_PROJ_COMBINATION", "*", sqlCmd, "");
					Vector ptVec1 = ds.getObjectArray();
					if (ptVec1.size() > 0){
						// Test-plan entries come from the source for the source prototype id.
						Vector testPlanVec = selectedSitzTyp.getAlleTestsInTestplanForAblPT(ablPT.getID(), session);
						for (int k=0; k<testPlanVec.size(); k++){	
							AmbOS_Testplan_Prot tplanPT = (AmbOS_Testplan_Prot) testPlanVec.elementAt(k);
							AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(tplanPT.getTest_nr());
							// A test counts as present in the target when a TEST row has ID equal
							// to the source test number.
							sqlCmd = "ID="+test.getTest_nr();
							ds = new AmbOS_DataSource(mySession, "TEST", "*", sqlCmd, "");
							obArray = ds.getObjectArray();
							if (obArray.size() == 0){
								try {
									// Export and import go through one fixed file in the program
									// home directory, which is deleted first so that an old export
									// is not read.
									String fileName = AmbOS_Session.programm_home_dir+"Test_Exp.fb";
									File file =  new File(fileName);
									if (file.exists()){
										file.delete();
									}
									TestDesigner.exportTest(session.getDbConnection(), test.getID().longValue(), fileName);
									// After the import, the new test is given the source test's
									// name, and its description is inserted if the source has one.
									long testNo = TestDesigner.importTest(mySession.getDbConnection(), test.getID().longValue(), fileName, null, test.getTestshortlabel(), null);
									session.ds.executeCommand("UPDATE TEST SET TESTNAME='"+quoteLiteral(test.getTestname())+"' WHERE ID ="+testNo, mySession);
									
									AmbOS_FB_Beschreibung fbBesch = test.get_beschreibung();
									if (fbBesch != null){
										session.ds.executeCommand(fbBesch.getInsertCmd(), mySession);
									}
								} catch (Exception ex) {
									System.err.println("Fehler: "+ex);
									JOptionPane.showMessageDialog(this, "Fehler: "+ex, "Test", JOptionPane.ERROR_MESSAGE);
									// On any export or import error, the message is shown and
									// continue skips inserting the test-plan entry for that test.
									continue;
								}
							}
							// Reached when the test already exists in the target or was imported
							// without error.
							session.ds.executeCommand(tplanPT.getInsertCmd(), mySession);
						}
					}
				}
				try{
					// Close errors are ignored so the loop can go on to the next institution.
					mySession.getDbConnection().close();
				}catch(Exception ex){}
			}
			}finally{
				// Closes every target connection again, covering the case where an exception left
				// the loop before its own close; errors here are ignored too.
				for(int s=0; s<sessionVec.size(); s++){
					try{
						((AmbOS_Session)sessionVec.elementAt(s)).getDbConnection().close();
					}catch(Exception ex){}
				}
				if (eb2 != null){
					selectedSitzTyp.setSitzungstypen_kat2(eb2.getId());
				}
			}
		}
	}
	// Hochkommas verdoppeln, damit der Wert das SQL-Literal nicht verlässt
	private static String quoteLiteral(String value) {
		// A null value stays null, and callers then concatenate it as the text null. Example:
		// Arzt's Plan becomes Arzt''s Plan.
		return value == null ? null : value.replace("'", "''");
	}
	private void jButtonDiRollen_actionPerformed(ActionEvent e) {
		// Opens the list editor for the service-provider roles table ZPT_ROLLEN, centred on screen
		// in the same way as the other dialogs.
		AmbOS_Dialog listenDialog = new AmbOS_ListenDlg(this, "Dienstleisterrollen", "ZPT_ROLLEN");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = listenDialog.getSize();
		if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
		listenDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		listenDialog.visible(true);
	}
}
