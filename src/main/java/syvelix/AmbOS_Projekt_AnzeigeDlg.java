/*
 * Shows one research project in a modal dialog, either for viewing or for editing and saving, with
 * tabs for project data, patient statistics and the institutions linked to the project. The
 * constructor stores the mode flags and the project, then jbInit builds the layout for that mode
 * and calls init, which loads the staff lists and fills the fields from the project. The
 * statistics and institutions tabs fill their tables each time they become visible. The mode
 * flags, the loaded vectors and the selected staff name or patient are shared across the handlers.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonAkte;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AmbOS_Projekt_AnzeigeDlg extends AmbOS_Dialog {
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelProjektname = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JLabel jLabelPLName = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * The project being shown; the save handler writes the edited values into this same object
   * before building its SQL command.
   */
  private AmbOS_Projekt selectedProjekt;  
  private XYLayout xYLayout1 = new XYLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel6 = new JLabel();
  private TherOS_Table table;
  private TherOS_Table mitArbtable;
  private TherOS_Table institutTable;
  /**
   * When true, the name and leader appear as bordered labels instead of editable fields, and
   * saving is disabled.
   */
  private boolean readOnly = false;
  /**
   * When true, the statistics and institutions tabs are left out and saving inserts a new row
   * instead of updating one.
   */
  private boolean forNewObjekt = false;
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JTextfield jTextFieldProjName;
  private JLabel jLabelAktiv1 = new JLabel();
  private JLabel jLabelAktiv = new JLabel();
  /**
   * Patients collected by the statistics loader, in the same order as the table rows; table clicks
   * look them up by surname and first name.
   */
  private Vector patientenVector;
  private AmbOS_Patient selectedPatient;
  private XYLayout xYLayout2 = new XYLayout();
  private TherOS_JCheckBox jCheckBoxMsgAllFlag = new TherOS_JCheckBox();
  private JButton jButtonSitzTypen = new JButton();
  private JLabel jLabelMsg = new JLabel();
  private JLabel jLabelMsg1 = new JLabel();
  /**
   * Set only by the constructor that takes a parent dialog; after an update, the save handler
   * casts it to the project search dialog to rerun its search.
   */
  private AmbOS_Dialog parenDialog = null;
  private TherOS_JComboBox jComboBoxPLeiter = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxPMitarbeiter = new TherOS_JComboBox();
  private JButton jButtonZuOrdnen = new JButton();
  private JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * Every therapist row, ordered by name; the save handler looks the chosen leader up here by
   * display name.
   */
  private Vector dienstVector;
  /**
   * Staff assignments for the project as last loaded by showMitarbeiterTable.
   */
  private Vector assigneddienstVector;
  /**
   * Only therapists active as researcher or project manager, in the same order as the entries of
   * both combo boxes; assign and remove look staff up here by display name.
   */
  private Vector<AmbOS_Dienstleister> forscherVector = new Vector<AmbOS_Dienstleister>();
  private JLabel jLabel5 = new JLabel();
  private JButton jButtonDelete = new JButton();
  /**
   * Display name read from column 0 of the staff table on the last click; it starts empty, so
   * remove matches nothing until a row is clicked, unless a researcher's name is empty.
   */
  private String selectedMitArbeiter = "";
  private TherOS_JCheckBox jCheckBoxDefault = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private TherOS_JButtonAkte jButtonPatientenakte = new TherOS_JButtonAkte();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JPanel jPanelProjektStat = new TherOS_JPanel();
  private TherOS_JPanel ProjektleiterPanel = new TherOS_JPanel();
  private TherOS_JPanel jPanelIV_INST = new TherOS_JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JButton jButtonInfo = new JButton();
  /**
   * Institutions linked to the project, loaded once in jbInit for existing projects; it decides
   * whether the institutions tab is added.
   */
  private Vector institutionenVec = new Vector();
  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * Opened from another dialog; that dialog is kept so the update path can refresh its search
   * afterwards. The dialog is modal, and an exception from jbInit is only printed, leaving the
   * dialog partly built.
   */
  public AmbOS_Projekt_AnzeigeDlg(AmbOS_Dialog parent, String title,
							boolean readOnly, boolean newObjekt, AmbOS_Projekt projekt) {
	super(parent, title, true);
	parenDialog = parent;  
	selectedProjekt = projekt;
	this.readOnly = readOnly;
	this.forNewObjekt = newObjekt;
	try {
	  jbInit();
	}

	catch (Exception e) {
	  e.printStackTrace();
	}
  }
  
  /**
   * Opened from the main frame; after a new project is inserted, the frame is used to open a
   * project search dialog.
   */
  public AmbOS_Projekt_AnzeigeDlg(AmbOS_MainFrame parent, String title, 
							boolean readOnly, boolean newObjekt, AmbOS_Projekt projekt) {
	super(parent, title, true);
	parentFrame = parent;  
	selectedProjekt = projekt;
	this.readOnly = readOnly;
	this.forNewObjekt = newObjekt;
	try {
	  jbInit();
	}

	catch (Exception e) {
	  e.printStackTrace();
	}
  }	

  /**
   * Builds the whole layout with absolute bounds, which differ by mode, and then calls init to
   * fill the fields.
   */
  private void jbInit() throws Exception {
	jComboBoxPLeiter.setBounds(new Rectangle(121, 11, 255, 25));
	jScrollPane2.setBounds(new Rectangle(401, 66, 280, 270));
	jTextFieldProjName = new TherOS_JTextfield(64);
	// The content pane and the project data panel use no layout manager, so every child needs the
	// explicit bounds set in this method.
	cp.setLayout(null);
	this.setContentPane(cp);
	if (selectedProjekt != null)
	  this.setTitle("Forschungsprojekt: " + selectedProjekt.getProjekt_bez());
	else
	  this.setTitle("Neues Forschungsprojekt");
	this.setSize(new Dimension(732, 662));
	jLabel1.setText("Projektname *");
	jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
	jLabel1.setBounds(new Rectangle(15, 10, 120, 30));
	jLabelProjektname.setFont(new Font("Dialog", Font.BOLD, 14));
	jLabelProjektname.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	jLabelProjektname.setBounds(new Rectangle(125, 10, 585, 30));
	jTextFieldProjName.setBounds(new Rectangle(138, 10, 572, 30));
	jCheckBoxAktiv.setText("Aktiv");
	jCheckBoxAktiv.setBounds(new Rectangle(11, 241, 85, 30));
	jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", 1, 12));
	jCheckBoxAktiv.setPreferredSize(new Dimension(59, 29));
	jTabbedPane1.setBounds(new Rectangle(15, 70, 695, 490));
	jTabbedPane1.setFont(new java.awt.Font("Dialog", 1, 12));
	ProjektleiterPanel.setLayout(null);
	jLabelPLName.setFont(new Font("Dialog", Font.BOLD, 14));
	jLabelPLName.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	jLabel2.setText("Projektleiter:");
	jLabel2.setBounds(new Rectangle(11, 11, 105, 25));
	jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
	jLabel4.setText("Projekt-Mitarbeiter:");
	jLabel4.setBounds(new Rectangle(11, 56, 150, 25));
	jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
	jButtonSchliessen.setText("Schlie\u00dfen");
	jButtonSchliessen.setBounds(new Rectangle(240, 575, 235, 35));
	jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 12));
	jButtonSchliessen.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonSchliessen_actionPerformed(e);
	  }
	});
	// The statistics panel loads its table only when it is shown, so patient data is read only
	// when a user opens that tab.
	jPanelProjektStat.setLayout(xYLayout1);
	jPanelProjektStat.addComponentListener(new ComponentAdapter() {
	  public void componentShown(ComponentEvent e) {
		jPanelProjektStat_componentShown(e);
	  }
	});
	jLabel6.setText("Anzahl der Patienten");
	jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));
	jButtonSpeichern.setText("Speichern");
	jButtonSpeichern.setBounds(new Rectangle(11, 386, 360, 34));
	jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
	jButtonSpeichern.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonSpeichern_actionPerformed(e);
	  }
	});
	jLabelAktiv1.setBounds(new Rectangle(460, 5, 25, 25));
	jLabelAktiv1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	jLabelAktiv1.setFont(new Font("Dialog", Font.BOLD, 16));
	jLabelAktiv1.setHorizontalAlignment(SwingConstants.CENTER);
	jLabelAktiv.setText("Aktiv");
	jLabelAktiv.setBounds(new Rectangle(495, 5, 50, 25));
	jLabelAktiv.setFont(new java.awt.Font("Dialog", 1, 14));
	jCheckBoxMsgAllFlag.setText("Nachricht bei allen Sitzungstypen "+
												"    oder");
	jCheckBoxMsgAllFlag.setBounds(new Rectangle(11, 166, 255, 30));
	jCheckBoxMsgAllFlag.setFont(new java.awt.Font("Dialog", 1, 12));
	jCheckBoxMsgAllFlag.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jCheckBoxMsgAllFlag_actionPerformed(e);
	  }
	});
	jButtonSitzTypen.setText("Sitzungstypen ausw\u00e4hlen");
	jButtonSitzTypen.setBounds(new Rectangle(11, 206, 225, 25));
	jButtonSitzTypen.setFont(new java.awt.Font("Dialog", 1, 12));
	jButtonSitzTypen.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonSitzTypen_actionPerformed(e);
	  }
	});
	jLabelMsg.setText("Nachricht bei allen Kontakten");
	jLabelMsg.setBounds(new Rectangle(135, 40, 230, 25));
	jLabelMsg.setFont(new java.awt.Font("Dialog", 1, 14));
	jLabelMsg.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	jLabelMsg1.setText("X");
	jLabelMsg1.setBounds(new Rectangle(105, 40, 25, 25));
	jLabelMsg1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	jLabelMsg1.setHorizontalAlignment(SwingConstants.CENTER);
	jLabelMsg1.setFont(new java.awt.Font("Dialog", 1, 14));
	jComboBoxPMitarbeiter.setFont(new java.awt.Font("Dialog", 1, 14));
	jComboBoxPMitarbeiter.setBounds(new Rectangle
									  (161, 56, 215, 25));
	jButtonZuOrdnen.setText("Zuordnen");
	jButtonZuOrdnen.setBounds(new Rectangle(231, 91, 145, 25));
	jButtonZuOrdnen.setFont(new java.awt.Font("Dialog", 1, 12));
	jButtonZuOrdnen.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonZuOrdnen_actionPerformed(e);
	  }
	});
	jLabel5.setText("Projektmitarbeiter:");
	jLabel5.setBounds(new Rectangle(401, 36, 280, 30));
	jLabel5.setFont(new java.awt.Font("Dialog", 1, 14));
	jButtonDelete.setText("Aus d. Liste entf.");
	jButtonDelete.setBounds(new Rectangle(231, 131, 145, 25));
	jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 12));
	jButtonDelete.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonDelete_actionPerformed(e);
	  }
	});
	jCheckBoxDefault.setText("Voreingestellt");
	jCheckBoxDefault.setBounds(new Rectangle(11, 281, 150, 30));
	jCheckBoxDefault.setFont(new java.awt.Font("Dialog", 1, 12));
	jButtonPatientenakte.setText("Patientenakte");
	jButtonPatientenakte.setFont(new java.awt.Font("Dialog", 1, 14));
	jButtonPatientenakte.addActionListener(new java.awt.event.ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonPatientenakte_actionPerformed(e);
	  }
	});
	jButtonPrint.setText("PDF-Ausgabe");
	jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 12));
	jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonPrint_actionPerformed(e);
	  }
	});
	ProjektleiterPanel.setBounds(new Rectangle(15, 75, 690, 415));
	ProjektleiterPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	// The institutions table is also built when its panel is shown, from the list loaded further
	// down.
	jPanelIV_INST.setLayout(xYLayout3);
	jPanelIV_INST.addComponentListener(new ComponentAdapter() {
	  public void componentShown(ComponentEvent e) {
		jPanelIV_INST_componentShown(e);
	  }
	});
	jButtonInfo.setText("Kontakt Info");
	jButtonInfo.setFont(new java.awt.Font("Dialog", 1, 14));
	ProjektleiterPanel.add(jLabel4, null);
	ProjektleiterPanel.add(jButtonZuOrdnen, null);
	ProjektleiterPanel.add(jButtonDelete, null);
	ProjektleiterPanel.add(jComboBoxPMitarbeiter, null);
	ProjektleiterPanel.add(jScrollPane2, null);
	ProjektleiterPanel.add(jLabel5, null);
	ProjektleiterPanel.add(jButtonSitzTypen, null);
	ProjektleiterPanel.add(jCheckBoxMsgAllFlag, null);
	ProjektleiterPanel.add(jButtonSpeichern, null);
	ProjektleiterPanel.add(jLabel2, null);
	jButtonInfo.addActionListener(new java.awt.event.ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		jButtonInfo_actionPerformed(e);
	  }
	});
	if (!readOnly) {
	  session.istIvos();
	}
	// Only read-only mode or an integrated-care session locks the active and default check boxes;
	// these boxes are still added below, so they stay visible in every mode.
	if (readOnly || session.istIvos()) {
	  jCheckBoxAktiv.setEnabled(false);
	  jCheckBoxDefault.setEnabled(false);
	}
	// Read-only shows the leader, active and message flags in the labels that init fills, and
	// offers no save.
	if (readOnly) {
	  // The leader label takes the exact bounds of the leader combo box, so either one occupies
	  // the same spot depending on the mode.
	  jLabelPLName.setBounds(new Rectangle(121, 11, 255, 25));
	  ProjektleiterPanel.add(jLabelPLName, null);
	  ProjektleiterPanel.add(jLabelAktiv1, null);
	  ProjektleiterPanel.add(jLabelAktiv, null);
	  cp.add(jLabelMsg1, null);
	  cp.add(jLabelMsg, null);
	  jButtonSpeichern.setEnabled(false);
	}
	else
	  ProjektleiterPanel.add(jComboBoxPLeiter, null);
	ProjektleiterPanel.add(jCheckBoxAktiv, null);
	ProjektleiterPanel.add(jCheckBoxDefault, null);
	jPanelProjektStat.add
	    (jButtonPrint, new XYConstraints(510, 365, 160, 30));
	jPanelProjektStat.add
		 (jButtonPatientenakte, new XYConstraints(10, 365, 180, 30));
	jPanelProjektStat.add(jLabel6, new XYConstraints(10, 330, 180, 30));
	jPanelProjektStat.add(jScrollPane1, new XYConstraints(10, 10, 670, 320));
	jTabbedPane1.addTab("Projektdaten", ProjektleiterPanel);
	jPanelIV_INST.add(jButtonInfo, new XYConstraints(210, 360, 260, 35));
	jPanelIV_INST.add(jScrollPane3, new XYConstraints(80, 25, 530, 320));
	// A new project has no stored patients or institutions yet, so these tabs are skipped and
	// selectedProjekt.getAlleInstitute is not called for it.
	if (!forNewObjekt) {
	  jTabbedPane1.addTab("Statistik", jPanelProjektStat);
	  institutionenVec = selectedProjekt.getAlleInstitute(session);
	  // The institutions tab appears only when at least one institution is linked; with zero, the
	  // loaded vector stays empty and the tab is never built.
	  if (institutionenVec.size() > 0)
		jTabbedPane1.addTab("IV beteiligte Institutionen", jPanelIV_INST);
	}
	// The editable name field and the read-only name label share the top row, and only one of them
	// is added.
	if (!readOnly)
	  cp.add(jTextFieldProjName, null);
	else
	  cp.add(jLabelProjektname, null);
	cp.add(jTabbedPane1, null);
	cp.add(jButtonSchliessen, null);
	cp.add(jLabel1, null);
    // Runs last so that every combo box, label and check box that init fills already exists.
    init();
  }

  /**
   * Fills both staff combo boxes and forscherVector from the therapist table, then copies the
   * project's values into the widgets for the current mode and builds the staff table.
   */
  void init() {
	AmbOS_DataSource ds = new
	  AmbOS_DataSource(session, "THERAPEUT", "*",
					   "", "order by name");
	dienstVector = ds.getObjectArray();
	// A therapist is offered only when active as researcher or project manager. Both combo boxes
	// and forscherVector get the same entries in the same order.
	if (dienstVector.size() > 0) {
	  for (int i=0; i < dienstVector.size(); i++) {
		AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)dienstVector.elementAt(i);
		if (therapeut.isAktiveAls(session, "FORSCHER") ||
						  therapeut.isAktiveAls(session, "PROJEKTVERWALTER")) {
		  jComboBoxPLeiter.addItem(therapeut.getNameVoname());
		  jComboBoxPMitarbeiter.addItem(therapeut.getNameVoname());
		  forscherVector.add(therapeut);
		}
	  }
	  if (jComboBoxPMitarbeiter.getItemCount() > 0)
		jComboBoxPMitarbeiter.setSelectedIndex(0);
	}
    // The project's flags are strings compared with "1"; any other value shows as unset.
    if (selectedProjekt != null) {
	  AmbOS_Dienstleister pl = selectedProjekt.getProjektleiter(session);
	  // Read-only mode writes X or an empty string into the small bordered labels instead of
	  // setting check boxes.
	  if (readOnly) {
		jLabelProjektname.setText(selectedProjekt.getProjekt_bez());
		if (pl != null)
		  jLabelPLName.setText(pl.getNameVoname());
		if (selectedProjekt.getAktiv().equals("1"))
		  jLabelAktiv1.setText("X");
		else
		  jLabelAktiv1.setText("");
		if (selectedProjekt.getMsg_flag_all().equals("1"))
		  jLabelMsg1.setText("X");
		else
		  jLabelMsg1.setText("");
	  }
	  else if (!forNewObjekt) {
		jTextFieldProjName.setText(selectedProjekt.getProjekt_bez());
		if (pl != null)
		  jComboBoxPLeiter.setSelectedItem(pl.getNameVoname());
		if (selectedProjekt.getAktiv().equals("1"))
		  jCheckBoxAktiv.setSelected(true);
		else
		  jCheckBoxAktiv.setSelected(false);
		if (selectedProjekt.getMsg_flag_all().equals("1"))
		  jCheckBoxMsgAllFlag.setSelected(true);
		else
		  jCheckBoxMsgAllFlag.setSelected(false);
	// With messages for all contacts already on, the session type button is taken off the panel,
	// matching what the check box handler does on a toggle.
	if (jCheckBoxMsgAllFlag.isSelected()) {
	  ProjektleiterPanel.remove(jButtonSitzTypen);
	  this.repaint();
	}
		if (selectedProjekt.getDefaultProjekt().equals("1"))
		  jCheckBoxDefault.setSelected(true);
		else
		  jCheckBoxDefault.setSelected(false);
	}
	// Runs for every non-null project in every mode, so the staff table is always filled from the
	// database.
	showMitarbeiterTable();
	}
  }
  
  /**
   * Rebuilds the staff table from the database each time it is called. The old table is removed
   * from the scroll pane first so the new one is not added next to it.
   */
  void showMitarbeiterTable() {
	if( mitArbtable != null )
	  jScrollPane2.getViewport().remove(mitArbtable);

	assigneddienstVector = selectedProjekt.getAllMitarbeiter(session);
	Vector rowData = new Vector();
	Vector columnNamesV = new Vector();
	columnNamesV.add("Name");
	columnNamesV.add("Nachricht");
	// One row per assignment: the staff member's display name and a Boolean mail flag that the
	// table can show as a check box.
	for( int i=0;  i < assigneddienstVector.size(); i++ ) {
	  AmbOS_FProjektDienstleister pMitarbeiter =
		 (AmbOS_FProjektDienstleister)assigneddienstVector.elementAt(i);
	  Vector colData = new Vector();
	  colData.add(pMitarbeiter.getDienstleister(session).getNameVoname());
	  colData.add(new Boolean(pMitarbeiter.getMailBol()));
	  rowData.add(colData);
	}
	TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
	TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
	// The table is built on the sorter, and the header is attached below so clicks on it sort the
	// rows.
	mitArbtable = new TherOS_Table(sorter, false);
	mitArbtable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
	TableColumn col0 = mitArbtable.getColumnModel().getColumn(0);
	col0.setPreferredWidth(200);
	TableColumn col1 = mitArbtable.getColumnModel().getColumn(1);
	col1.setPreferredWidth(80);
	mitArbtable.addMouseListener(new MouseAdapter() {
	  public void mouseClicked(MouseEvent e) {
		mitArbtable_mouseClicked(e);
	  }
	});
	sorter.setTableHeader(mitArbtable.getTableHeader());
	jScrollPane2.getViewport().add(mitArbtable, null);
  }

  /**
   * Only records which name was clicked; the remove button acts on it later. Clicks outside any
   * row (selected row -1) keep the previous name.
   */
  private void mitArbtable_mouseClicked(MouseEvent e) {
	if( mitArbtable != null && mitArbtable.getSelectedRow() != -1 ) {
	  int selectRowNo = mitArbtable.getSelectedRow();
	  selectedMitArbeiter = (String)mitArbtable.getModel().getValueAt(selectRowNo, 0);
	}
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
	disposeZpt();
  }

  /**
   * Makes a PDF from the statistics table and the shared therOS_TableSorter field, which both the
   * statistics and institutions loaders assign. It does nothing until the statistics tab has
   * loaded once.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e) {
	if (therOS_TableSorter != null && table != null )
	  createPdfFileFromTableSorter(selectedProjekt.getProjekt_bez(), therOS_TableSorter, table, false);
  }

  /**
   * Rejects an empty project name, but only in edit mode. The check uses the untrimmed text, so
   * only a completely empty field fails.
   */
  private boolean checkInputs()
  {
    if (jTextFieldProjName.getText().equals("") && !(readOnly))
    {
      JOptionPane.showMessageDialog(this, "Pflichtfeld Projekt-Name");
      return false;
    }
    return true;
  }


  /**
   * Copies the widget values into selectedProjekt, then either updates the existing row or inserts
   * a new one with a fresh number.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    if ( !checkInputs() )
      return;
	// In read-only mode the name field was never shown, so the stored name is kept.
	if (!readOnly)
      selectedProjekt.setProjekt_bez(jTextFieldProjName.getText().trim());
	// Case managers never change the leader. For other users, the first therapist whose display
	// name equals the chosen entry becomes the leader; with no match, the leader number is left
	// unchanged.
	if (!session.istCaseManager()) {
	  String pLeiter = (String)jComboBoxPLeiter.getSelectedItem();
	  AmbOS_Dienstleister therapeut = null;
	  for (int i=0; i < dienstVector.size(); i++) {
	  therapeut = (AmbOS_Dienstleister)dienstVector.elementAt(i);
	  if (therapeut.getNameVoname().equals(pLeiter)) {
		selectedProjekt.setProjektLeiter_Nr(therapeut.getTherapeut_nr());
		break;
	  }
	}
	  }
	// Each check box is stored as "1" or "0", the same values init compares with.
	if (jCheckBoxAktiv.isSelected())
	  selectedProjekt.setAktiv("1");
	else
	  selectedProjekt.setAktiv("0");
	if (jCheckBoxMsgAllFlag.isSelected())
	  selectedProjekt.setMsg_flag_all("1");
	else
	  selectedProjekt.setMsg_flag_all("0");
	if (jCheckBoxDefault.isSelected())
	  selectedProjekt.setDefaultProjekt("1");
	else
	  selectedProjekt.setDefaultProjekt("0");
	selectedProjekt.setAenderungsdatum(new Date());
	if (!forNewObjekt) {
	  // On a successful update the dialog closes and the parent search dialog refreshes; on
	  // failure the dialog stays open with the user's input.
	  if (session.ds.executeUpdateCommand(selectedProjekt.getUpdateCmd(),
																session)) {
		disposeZpt();
		if (parenDialog != null)
		  ((AmbOS_ProjektSuchenDlg)parenDialog).suchen();

	  }
	}
	else {
	  // The new number is the current highest project number plus one, for example a highest
	  // number of 41 gives 42.
	  Long pno = session.ds.getMaxValue("PROJEKT", "PROJEKT_NR", session);
	  selectedProjekt.setP_no(pno.intValue()+1);
	  if( session.ds.executeCommand(selectedProjekt.getInsertCmd(), session) ) {
		// After a successful insert from the main frame, a project search dialog is opened. When
		// there is no frame, this dialog just closes.
		if (parentFrame != null) {
		  AmbOS_Dialog projektSuchDialog = new AmbOS_ProjektSuchenDlg(parentFrame, "", true );
		  //Center the window
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension dialogSize = projektSuchDialog.getSize();
		  // Clamps the dialog size to the screen and then centres it; for example, a 732 by 662
		  // dialog on a 1920 by 1080 screen is placed at 594, 209.
		  if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		  if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		  projektSuchDialog.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
		  projektSuchDialog.visible(true);
		}
		else
		  disposeZpt();
	  }
	}
  }

  /**
   * Closes the dialog without saving.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
	disposeZpt();
  }

  /**
   * Reloads the patient statistics on a background thread each time the tab is shown and displays
   * a progress box until the table is in place.
   */
  private void jPanelProjektStat_componentShown(ComponentEvent e){
  	AmbOS_WaitMessageBoxProgBar waitMessageBox =
	   new AmbOS_WaitMessageBoxProgBar(this, "Bitte warten!  Liste wird geladen!" );
	Thread datenEinlesen = new Thread() {
	  public void run() {
		// A new vector replaces the old one, so earlier rows and their patients are dropped
		// together.
		patientenVector = new Vector();
		String sqlWhere = "projekt_nr=" + selectedProjekt.getP_no();

		AmbOS_DataSource ds1 = new
		  AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", sqlWhere, "");
		ds1.setFetchSize(10000);
		Vector projektKlientVector = ds1.getObjectArray();
		String[] columnNames =
			{
			"Name",
			"Vorname",
			"Th. abgeschl.",
			" ET-Sitzungen"
			};
		Vector columnNamesV = new Vector(Arrays.asList(columnNames));
		Vector rowData = new Vector();
		// Runs one extra client query per project row. Rows whose client is missing, and clients
		// flagged as sample cases, are skipped, so the count label shows only listed patients.
		for (int i = 0; i < projektKlientVector.size(); i++) {
		  AmbOS_Klient_projekt kp = (AmbOS_Klient_projekt)projektKlientVector.elementAt(i);
		  AmbOS_DataSource dataSource2 = new
			AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + kp.getKlient_nr(), "");
		  dataSource2.setFetchSize(10000);
		  Vector klientVec = dataSource2.getObjectArray();
		  if (klientVec != null && klientVec.size() > 0) {
			AmbOS_Patient klient = (AmbOS_Patient)klientVec.elementAt(0);
			if (!klient.istMusterfall()) {
			 	patientenVector.add(klient);
			  Vector colData = new Vector();
			  colData.add(klient.getName());
			  colData.add(klient.getVorname());
			  if (klient.isTherapieBeendet(session))
				colData.add(new Boolean(true));
			  else
				colData.add(new Boolean(false));
			  // The session count becomes a Double so the column sorts as a number.
			  colData.add(new Double
						  (klient.getAnzahlGelaufeneEinzelThSitz(session).doubleValue()));
			  rowData.add(colData);
			}
		  }
		}
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(therOS_TableSorter, false);
		therOS_TableSorter.setTableHeader(table.getTableHeader());
		table.setPreferredScrollableViewportSize(new Dimension(500,70));
		jScrollPane1.getViewport().add(table, null);
		jLabel6.setText("Anzahl der Patienten: " + rowData.size());
		table.addMouseListener(new MouseAdapter() {
		  public void mouseClicked(MouseEvent e) {
			table_mouseClicked(e);
		  }
		});
		// The wait box is stopped only at the end of run, so an exception while loading would
		// leave it open.
		waitMessageBox.stop();
	  }
	};

	datenEinlesen.start();
  }

  /**
   * A click selects the first patient with the clicked surname and first name; a double click also
   * opens that patient's record view.
   */
  private void table_mouseClicked(MouseEvent e) {
	if (patientenVector != null) {
	  int selectRowNo = -1;
	  if( table != null && table.getSelectedRow() != -1 ) {
		selectRowNo = table.getSelectedRow();
		String pName = (String)table.getModel().getValueAt(selectRowNo, 0);
		String pVorname = (String)table.getModel().getValueAt(selectRowNo, 1);
		for( int i=0;  i < patientenVector.size(); i++ ) {
		  AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
		  if (klient.getName().equals(pName) &&
			  klient.getVorname().equals(pVorname) ) {
			selectedPatient = klient;
			break;
		  }
		}
	  }

		int noOfClick = e.getClickCount();
	// If the double click is not on a row, the patient chosen by an earlier click is opened.
	if( noOfClick == 2 && selectedPatient != null) {
		AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this, "",true, selectedPatient, true, false );
		  //Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = patient_Edit.getSize();
		if (dialogSize.height > screenSize.height)
		  dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
		  dialogSize.width = screenSize.width;
		patient_Edit.setLocation((screenSize.width - dialogSize.width)/2,
							(screenSize.height - dialogSize.height)/2);
		patient_Edit.visible(true);
	}
	}
  }


  /**
   * Opens the patient file for the last selected patient; it does nothing if no patient has been
   * chosen yet.
   */
  private void jButtonAblauf_actionPerformed(ActionEvent e) {
	if (selectedPatient != null) {
	  AmbOS_Patientakte patient_Ablaufplan = new AmbOS_Patientakte(this, "", true, selectedPatient);
		  //Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = patient_Ablaufplan.getSize();
		if (dialogSize.height > screenSize.height)
		  dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
		  dialogSize.width = screenSize.width;
		patient_Ablaufplan.setLocation((screenSize.width - dialogSize.width)/2,
							(screenSize.height - dialogSize.height)/2);
		patient_Ablaufplan.visible(true);
	}
  }

  /**
   * Opens the diagnosis dialog for the last selected patient, if there is one.
   */
  private void jButtonDiagnose_actionPerformed(ActionEvent e) {
	if (selectedPatient != null) {
	  AmbOS_Patienten_DiagnoseDlg outPutDialog = new AmbOS_Patienten_DiagnoseDlg(this, "", true, selectedPatient);
		  //Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = outPutDialog.getSize();
		if (dialogSize.height > screenSize.height)
		  dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
		  dialogSize.width = screenSize.width;
		outPutDialog.setLocation((screenSize.width - dialogSize.width)/2,
							(screenSize.height - dialogSize.height)/2);
		outPutDialog.visible(true);
	}
  }

  /**
   * Opens the session type choice for this project; the handler does not reload anything in this
   * dialog afterwards.
   */
  private void jButtonSitzTypen_actionPerformed(ActionEvent e) {
	AmbOS_Dialog insertDialog = new AmbOS_Proj_Sitztyp_Dlg(this, "", selectedProjekt);
		  	//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = insertDialog.getSize();
		if (dialogSize.height > screenSize.height)
		  dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
		  dialogSize.width = screenSize.width;
		insertDialog.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
		insertDialog.visible(true);
  }

  /**
   * Removing first and re-adding only when unchecked keeps at most one copy of the button on the
   * panel. Removing a component that is not a child has no effect.
   */
  private void jCheckBoxMsgAllFlag_actionPerformed(ActionEvent e) {
	ProjektleiterPanel.remove(jButtonSitzTypen);
	if (!jCheckBoxMsgAllFlag.isSelected())
	  ProjektleiterPanel.add(jButtonSitzTypen, null);
	this.repaint();
  }

  /**
   * Assigns the staff member chosen in the combo box to the project with the role Mitarbeiter. The
   * user is asked whether that person gets project messages: yes stores J, and no or closing the
   * question stores N.
   */
  private void jButtonZuOrdnen_actionPerformed(ActionEvent e) {
    String mitArbeiter = (String)jComboBoxPMitarbeiter.getSelectedItem();
	String rolle = "Mitarbeiter";
    for (int i=0; i < forscherVector.size(); i++) {
      AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)forscherVector.elementAt(i);
      if (therapeut.getNameVoname().equals(mitArbeiter)) {
		AmbOS_FProjektDienstleister object = new AmbOS_FProjektDienstleister();
		object.setProjektNr(selectedProjekt.getP_no());
		object.setDienstleisterNr(therapeut.getTherapeut_nr());
		object.setDienstRolle(rolle);
		int retVal1 = JOptionPane.showConfirmDialog(this,
				  "Soll " +therapeut.getNameVoname() + "\n" +
				  "Projektnachrichten bokommen?\n",
				  "Projektnachrichten",
				  JOptionPane.YES_NO_OPTION);
		if (retVal1 == JOptionPane.YES_OPTION)
		  object.setMail("J");
		else
		  object.setMail("N");
        // The table is rebuilt only when the insert succeeds; the loop stops after the first name
        // match either way.
        if (session.ds.executeCommand(object.getInsertCmd(), session)) {
		  showMitarbeiterTable();
		}
        break;
      }
    }
  }

  /**
   * Deletes the assignment of the first researcher whose display name is a prefix of the clicked
   * name, then reloads the table if the delete succeeded.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    for (int i=0; i < forscherVector.size(); i++) {
      AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)forscherVector.elementAt(i);
      if (this.selectedMitArbeiter.startsWith(therapeut.getNameVoname())) {
		AmbOS_FProjektDienstleister object = new AmbOS_FProjektDienstleister();
		object.setProjektNr(selectedProjekt.getP_no());
		object.setDienstleisterNr(therapeut.getTherapeut_nr());
        if (session.ds.executeCommand(object.getDeleteCmd(), session)) {
		  showMitarbeiterTable();
		}
		break;
      }
    }
  }

  /**
   * Opens the record view for the last selected patient, the same dialog a double click in the
   * statistics table opens.
   */
  private void jButtonStammDaten_actionPerformed(ActionEvent e) {
	if (selectedPatient != null) {
	  AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this, "",true, selectedPatient, true, false );
		  //Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = patient_Edit.getSize();
		if (dialogSize.height > screenSize.height)
		  dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
		  dialogSize.width = screenSize.width;
		patient_Edit.setLocation((screenSize.width - dialogSize.width)/2,
							(screenSize.height - dialogSize.height)/2);
		patient_Edit.visible(true);
	}
  }

  /**
   * Opens the patient file for the patient chosen in the statistics table; without a selection the
   * button does nothing.
   */
  private void jButtonPatientenakte_actionPerformed(ActionEvent e) {
	if (selectedPatient != null) {
	  AmbOS_Patientakte patient_Ablaufplan = new AmbOS_Patientakte(this, "", true, selectedPatient);
		  //Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = patient_Ablaufplan.getSize();
		if (dialogSize.height > screenSize.height)
		  dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
		  dialogSize.width = screenSize.width;
		patient_Ablaufplan.setLocation((screenSize.width - dialogSize.width)/2,
							(screenSize.height - dialogSize.height)/2);
		patient_Ablaufplan.visible(true);
	}
  }

  /**
   * Builds a one-column table of institution names from the list loaded in jbInit. It reassigns
   * the shared sorter field that the PDF button also uses.
   */
  private void jPanelIV_INST_componentShown(ComponentEvent e) {
    Vector columnNamesV = new Vector();
    columnNamesV.add("IV beteiligte Institutionen");
    Vector rowData = new Vector();
    for (int i=0; i < institutionenVec.size(); i++) {
      AmbOS_IV_Instituten inst =
		 (AmbOS_IV_Instituten)institutionenVec.elementAt(i);
	  Vector colData = new Vector();
      colData.add(inst.getInstitut_name());
	  rowData.add(colData);
	}
	TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
	therOS_TableSorter = new TherOS_TableSorter(tableModel);
	institutTable = new TherOS_Table(therOS_TableSorter, false);
	therOS_TableSorter.setTableHeader(institutTable.getTableHeader());
	jScrollPane3.getViewport().add(institutTable, null);
  }

  /**
   * Opens the contact view for the selected institution, using a new session built from that
   * institution's connection data. The first institution whose name matches the clicked row is
   * used, and the method returns right after its dialog closes.
   */
  private void jButtonInfo_actionPerformed(ActionEvent e) {
	if( institutTable != null && institutTable.getSelectedRow() != -1 ) {
	  int selectRowNo = institutTable.getSelectedRow();
	  String institutName = (String)institutTable.getModel().getValueAt(selectRowNo, 0);
	  for (int i = 0; i < institutionenVec.size(); i++) {
		AmbOS_IV_Instituten inst = (AmbOS_IV_Instituten)institutionenVec.elementAt(i);
		if (institutName.equals(inst.getInstitut_name())) {
		  AmbOS_Session sessionNew = new AmbOS_Session(inst.getInstitutHashtable(), true);
		  JDialog dlg = new AmbOS_InstitutCM_EditDlg(this, sessionNew);
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  Dimension dialogSize = dlg.getSize();
		  if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		  if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		  dlg.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
		  dlg.setVisible(true);
		  return;
		}
	  }
	}
  }



}
