/*
 * Provides a modal Swing dialog that creates a new session type or edits an existing one. The
 * dialog covers the name, invoice name, short code, two category levels, several J/N flags, the
 * allowed sessions per day, the DVD return period, and which editor roles may use the type. For
 * existing types it also manages billing codes and extra export services, and these changes go to
 * the database as soon as they are made. jbInit lays the components out on a null-layout panel and
 * then calls init, which fills them from the type. The save handler copies the inputs back into
 * the type and runs an insert or an update through the session. Several listeners add or remove
 * dependent fields on the panel while the user edits.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Rolle_Sitztyp;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTypElefantExtraLeistung;
import brilario.AmbOS_Sitztyp_AbrecnungsZiffer;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

/**
 * Two constructors exist because the dialog can be opened from a search dialog or from the main
 * frame; only the first sets parentDialog, which save uses to refresh that dialog's result list.
 */
public class AmbOS_Sitzungstyp_Edit extends AmbOS_Dialog
{
	/**
	 * Billing-code table; it is created only when an existing type is shown and is rebuilt on
	 * every refresh.
	 */
	private TherOS_Table tableAbrechZiff;
	private TherOS_Table tableRollen;
	/**
	 * Extra-services table; it stays null for new types, which the delete handler checks before
	 * reading a selection.
	 */
	private TherOS_Table tableExtraLeistung;

	/**
	 * Model behind the role table; setAttributes reads the check marks from it row by row.
	 */
	private TherOS_TableModel tableModelRollen;
	private TherOS_TableModel tableModel1AbrechZiff;
	private TherOS_TableModel tableModel1ExtraLeistung;
	private TherOS_JTextfield jTextFieldSitzTypName;
	private JLabel jLabel2 = new JLabel();
	private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();	
	private TherOS_JButtonDelete jButtonAbbrechen = new TherOS_JButtonDelete();
	/**
	 * The type being edited; the constructors replace a null argument with a fresh object, so it
	 * is never null afterwards.
	 */
	private AmbOS_Sitzungstyp selectedSitzTyp;
	/**
	 * True when the dialog inserts a new type. It selects the title, which components are placed,
	 * whether the checkboxes are loaded, and whether save inserts or updates.
	 */
	private boolean callForNew;
	private Vector sitzKatNrVec;
	private Vector sitzKatNamenVec;
	private JLabel jLabel4 = new JLabel();
	/**
	 * Set only by the dialog-parent constructor; after a successful save it is cast to the search
	 * dialog to show the saved type.
	 */
	private AmbOS_Dialog parentDialog;
	/**
	 * Set only by the main-frame constructor through a cast to the administration frame.
	 */
	private AmbOS_FrameVerwaltung parentFrame;
	private JScrollPane jScrollPane1 = new JScrollPane();
	private Vector sitzTypRollen;
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JButton jButtonEinfuegen = new JButton();
	private JButton jButtonLoeschen = new JButton();
	private JLabel jLabel6 = new JLabel();
	private TherOS_JTextfield jTextFieldDVDWochen = new TherOS_JTextfield(32);
	private JLabel jLabel7 = new JLabel();
	private TherOS_JComboBox jComboBoxKategorie1 = new TherOS_JComboBox();
	private TherOS_JComboBox jComboBoxKategorie2 = new TherOS_JComboBox();
	private JLabel jLabel9 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private TherOS_JTextfield jTextFieldKuezel = new TherOS_JTextfield(2);
	private AmbOS_Sitzungstypen_Kat kat1Obj;
	/**
	 * Ebene-2 entries of the currently chosen Ebene-1 category, filled by the Ebene-1 listener and
	 * searched by the Ebene-2 listener.
	 */
	private Vector kat2Vec;
	private TherOS_JCheckBox jCheckBoxVideo = new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxZeit = new TherOS_JCheckBox();
	private JLabel jLabel3 = new JLabel();
	private TherOS_JTextfield jTextFieldZeit = new TherOS_JTextfield(5);
	private JScrollPane jScrollPane3 = new JScrollPane();
	private JLabel jLabel12 = new JLabel();
	private JButton jButtonExtraElfInsert = new JButton();
	private JButton jButtonExtraElfDelete = new JButton();
	private JLabel jLabel13 = new JLabel();
	private TherOS_JTextfield jTextFieldRechnungsname;
	private JLabel jLabel8 = new JLabel();
	private JButton jButtonMeldungen = new JButton();
	private JLabel jLabel14 = new JLabel();
	private JLabel jLabel15 = new JLabel();
	private TherOS_JCheckBox jCheckBoxHalbeEinheit = new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxAutoInsert = new TherOS_JCheckBox();
	private TherOS_JCheckBox jCheckBoxEinfuegenAbhBewill = new TherOS_JCheckBox();
	/**
	 * Content pane with a null layout, so every child needs explicit bounds and is shown or hidden
	 * by adding it to or removing it from this panel.
	 */
	private TherOS_JPanel cp = new TherOS_JPanel();
	private JLabel jLabel = null;
  private TherOS_JTextfield jTextFieldAnEinemTagErlaubt = null;
  
	/**
	 * Opening from a search dialog keeps a reference to it for the refresh after saving; jbInit
	 * failures are only printed, so the dialog can still appear partly built.
	 */
	public AmbOS_Sitzungstyp_Edit(AmbOS_Dialog parent, 
																String title, 
																AmbOS_Sitzungstyp sitzTyp,
																boolean newObjekt)
	{
		super(parent, title, true);
		if (sitzTyp != null)
		{
			selectedSitzTyp = sitzTyp;
		}
		else
		{
			selectedSitzTyp =  new AmbOS_Sitzungstyp();
		}
		callForNew = newObjekt;
		parentDialog = parent;
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Opening from the main frame requires that frame to be an administration frame, or the cast
	 * throws; parentDialog stays null, so save makes no refresh callback.
	 */
	public AmbOS_Sitzungstyp_Edit(AmbOS_MainFrame parent, 
																String title, 
																AmbOS_Sitzungstyp sitzTyp,
																boolean newObjekt)
	{
		super(parent, title, true);
		parentFrame = (AmbOS_FrameVerwaltung)parent;
		if (sitzTyp != null)
		{
			selectedSitzTyp = sitzTyp;
		}
		else
		{
			selectedSitzTyp =  new AmbOS_Sitzungstyp();
		}
		callForNew = newObjekt;
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception  
	{
	  // The layout uses absolute rectangles. Components that depend on flags are added only
	  // conditionally here, and init runs last, so each field exists before it is filled.
	  this.jLabel = new JLabel();
		this.jLabel.setBounds(new Rectangle(14, 271, 307, 22));
		this.jLabel.setFont(new Font("Dialog", 0, 12));
		this.jLabel.setText("Anzahl der Sitzungen an einem Tag erlaubt:");
	
		jTextFieldSitzTypName = new TherOS_JTextfield(64);	
		jTextFieldRechnungsname = new TherOS_JTextfield(64);

		if (callForNew)
		{
			this.setTitle("Neuer Sitzungstyp");
		}
		else
		{
			this.setTitle("Sitzungstyp bearbeiten");
		}

		// Fixed dialog size that the absolute bounds below are laid out for.
		this.setSize(new Dimension(905, 645));
	 	
		cp.setLayout( null );
		setContentPane(cp);

		jTextFieldSitzTypName.setBounds(new Rectangle(215, 55, 310, 30));
		jTextFieldSitzTypName.setFont(new java.awt.Font("Dialog", 1, 14));

		jLabel2.setText("Bearbeiter:");
		jLabel2.setBounds(new Rectangle(10, 120, 90, 25));
		jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));

		jButtonSpeichern.setText("Speichern");
		jButtonSpeichern.setBounds(new Rectangle(187, 552, 228, 38));
		jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
		jTextFieldDVDWochen.setFont(new java.awt.Font("Dialog", 1, 14));
		// Each button and checkbox forwards its event to a private handler method further down.
		jButtonSpeichern.addActionListener(new ActionListener()
		{
		 public void actionPerformed(ActionEvent e)
		 {
			 jButtonSpeichern_actionPerformed(e);
		 }});

		jButtonAbbrechen.setText("Abbrechen");
		jButtonAbbrechen.setBounds(new Rectangle(445, 552, 228, 38));
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			 	jButtonAbbrechen_actionPerformed(e);
			}});

		jScrollPane1.setFont(new java.awt.Font("Dialog", 0, 14));
		
		jLabel11.setBounds(new Rectangle(400, 290, 145, 25));
		jLabel11.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel11.setText("Abrechnungsziffer:");
		jScrollPane2.setFont(new java.awt.Font("Dialog", 0, 14));
		jScrollPane2.setBounds(new Rectangle(400, 320, 250, 75));
		jButtonEinfuegen.setText("Einfügen");
		jButtonEinfuegen.setBounds(new Rectangle(655, 325, 105, 25));
		jButtonEinfuegen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonEinfuegen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEinfuegen_actionPerformed(e);
			}});
		jButtonLoeschen.setText("Löschen");
		jButtonLoeschen.setBounds(new Rectangle(655, 360, 105, 25));
		jButtonLoeschen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonLoeschen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonLoeschen_actionPerformed(e);
			}});

		jCheckBoxVideo.setText("Videoaufzeichnung erforderlich");
		jCheckBoxVideo.setBounds(new Rectangle(10, 295, 205, 25));
		jCheckBoxVideo.setFont(new java.awt.Font("Dialog", 0, 12));
		jCheckBoxZeit.setText("Zeiteingabe erforderlich");
		jCheckBoxZeit.setBounds(new Rectangle(10, 320, 205, 25));
		jCheckBoxZeit.setFont(new java.awt.Font("Dialog", 0, 12));
		jCheckBoxZeit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxZeit_actionPerformed(e);
			}});
		jLabel6.setText("DVD/Videobandrückgabe in");

		jLabel6.setBounds(new Rectangle(10, 445, 175, 25));

		jLabel6.setFont(new java.awt.Font("Dialog", 1, 12));

		jTextFieldDVDWochen.setBounds(new Rectangle(190, 445, 85, 25));

		jLabel7.setText("Wochen");

		jLabel7.setBounds(new Rectangle(290, 445, 55, 25));

		jLabel7.setFont(new java.awt.Font("Dialog", 1, 12));

		jComboBoxKategorie2.setBounds(new Rectangle(520, 10, 300, 25));
		jComboBoxKategorie2.setFont(new java.awt.Font("Dialog", 1, 14));
		// The Ebene-2 listener is registered before init fills the combo, so filling and
		// preselecting it in init already run this handler.
		jComboBoxKategorie2.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxKategorie2_itemStateChanged(e);
			}});
		jLabel9.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel9.setBounds(new Rectangle(425, 10, 95, 25));
		jLabel9.setText("Ebene 2:");

		// Time-related controls are placed only when the stored type requires time input. The
		// dependent "depends on approved hours" box is placed only when auto-insert is already on.
		// The Zeit checkbox handler adds and removes the same set later.
		if (selectedSitzTyp.getZeitFlagBol())
		{
			cp.add(jCheckBoxAutoInsert, null);
			if (selectedSitzTyp.istAutoInsert())
			{
				cp.add(jCheckBoxEinfuegenAbhBewill, null);
			}
		}
			
		
		// The half-unit checkbox appears only for institutes whose name starts with ZPT in any
		// letter case.
		if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
		{
			cp.add(jCheckBoxHalbeEinheit, null);
		}
		cp.add(jLabel8, null);
		cp.add(jTextFieldRechnungsname, null);
		cp.add(jLabel13, null);
		if (selectedSitzTyp.getZeitFlagBol())
		{
			cp.add(jTextFieldZeit, null);
			cp.add(jLabel3, null);
			cp.add(jLabel14, null);
			cp.add(jLabel15, null);
		}
		cp.add(jLabel10, null);
		cp.add(jLabel9, null);
		cp.add(jComboBoxKategorie2, null);
		cp.add(jLabel7, null);
		cp.add(jTextFieldDVDWochen, null);
		cp.add(jLabel6, null);
		cp.add(jCheckBoxZeit, null);
		cp.add(jCheckBoxVideo, null);
		cp.add(jLabel5, null);
		cp.add(jLabel4, null);
		cp.add(jComboBoxKategorie1, null);
		cp.add(jButtonAbbrechen, null);
		cp.add(jTextFieldSitzTypName, null);
		cp.add(jButtonSpeichern, null);
    // Calling the getter here creates the per-day field before init, which writes the stored value
    // into it; without this call init would hit a null field.
    cp.add(getJTextFieldAnEinemTagErlaubt(), null);
    cp.add(jLabel, null);
		cp.add(jScrollPane1, null);
		// The short-code field is placed now, but the Ebene-1 listener removes it again whenever
		// Ebene 1 changes. It only comes back once a matching Ebene-2 entry is selected.
		cp.add(jTextFieldKuezel, null);
		// Billing codes, extra services, the messages button and the editor label are placed only
		// for an existing type, because their handlers work against the stored type number.
		if (!callForNew)
		{
			cp.add(jButtonMeldungen, null);
			cp.add(jButtonLoeschen, null);
			cp.add(jButtonEinfuegen, null);
			cp.add(jScrollPane2, null);
			cp.add(jLabel11, null);
			cp.add(jButtonExtraElfDelete, null);
			cp.add(jButtonExtraElfInsert, null);
			cp.add(jLabel12, null);
			cp.add(jScrollPane3, null);
			cp.add(jLabel2, null);
		}
		jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel4.setBounds(new Rectangle(10, 10, 95, 25));
		jLabel4.setText("Ebene 1:");
		jComboBoxKategorie1.setBounds(new Rectangle(115, 10, 300, 25));
		// The Ebene-1 listener is attached before init adds items, so adding and preselecting
		// entries there already clears and refills Ebene 2.
		jComboBoxKategorie1.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxKategorie_itemStateChanged(e);
			}});
		jLabel5.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel5.setBounds(new Rectangle(10, 55, 195, 30));
		jLabel5.setText("Ebene 3: Sitzungstypname");
		jComboBoxKategorie1.setFont(new java.awt.Font("Dialog", 1, 14));
		jScrollPane1.setBounds(new Rectangle(10, 150, 365, 105));
		jLabel10.setText("Kürzel:");
		jLabel10.setBounds(new Rectangle(595, 55, 65, 30));
		jLabel10.setFont(new java.awt.Font("Dialog", 1, 14));
		jTextFieldKuezel.setBounds(new Rectangle(670, 55, 95, 30));
		jLabel3.setText("Zeit für Einheit  (Für Statistik):");
		jLabel3.setBounds(new Rectangle(15, 370, 172, 25));
		jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
		jTextFieldZeit.setBounds(new Rectangle(190, 370, 85, 25));
		jTextFieldZeit.setFont(new java.awt.Font("Dialog", 1, 14));
		jScrollPane3.setBounds(new Rectangle(400, 150, 365, 105));
		jLabel12.setText("Für Export zusätzliche Leistungen:");
		jLabel12.setBounds(new Rectangle(400, 125, 245, 20));
		jLabel12.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonExtraElfInsert.setText("Einfügen");
		jButtonExtraElfInsert.setBounds(new Rectangle(775, 155, 115, 30));
		jButtonExtraElfInsert.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonExtraElfInsert.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonExtraElfInsert_actionPerformed(e);
			}});
		jButtonExtraElfDelete.setText("Löschen");
		jButtonExtraElfDelete.setBounds(new Rectangle(775, 195, 115, 30));
		jButtonExtraElfDelete.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonExtraElfDelete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonExtraElfDelete_actionPerformed(e);
			}});
		jLabel13.setText("Rechnungsname:");
		jLabel13.setBounds(new Rectangle(10, 90, 155, 30));
		jLabel13.setFont(new java.awt.Font("Dialog", 1, 14));
		jTextFieldRechnungsname.setBounds(new Rectangle(215, 90, 310, 30));
		jTextFieldRechnungsname.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel8.setText("(Relevant für Forschermaske)");
		jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel8.setBounds(new Rectangle(595, 90, 229, 25));
		jButtonMeldungen.setText("Meldungen definieren...");
		jButtonMeldungen.setBounds(new Rectangle(679, 420, 211, 35));
		jButtonMeldungen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonMeldungen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonMeldungen_actionPerformed(e);
			}});
		jLabel14.setText("(in Minuten, 0 für Pauschal)");
		jLabel14.setBounds(new Rectangle(14, 392, 165, 18));
		jLabel15.setText("Min.");
		jLabel15.setBounds(new Rectangle(280, 370, 45, 25));
		jLabel15.setFont(new java.awt.Font("Dialog", 1, 14));
		jCheckBoxHalbeEinheit.setText("wird halbe Einheit gezählt?");
		jCheckBoxHalbeEinheit.setBounds(new Rectangle(10, 410, 205, 25));
		jCheckBoxHalbeEinheit.setFont(new java.awt.Font("Dialog", 1, 12));


		jCheckBoxAutoInsert.setText("Wenn in Ablaufplan verbraucht wird, wird eine neue Sitzung gleiches Types eingefügt.");
		jCheckBoxAutoInsert.setBounds(new Rectangle(10, 475, 635, 25));
		jCheckBoxAutoInsert.setFont(new java.awt.Font("Dialog", 0, 14));
		jCheckBoxAutoInsert.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxAutoInsert_actionPerformed(e);
			}
		});

		jCheckBoxEinfuegenAbhBewill.setText("Ist die obige Einfügung abhängig von bewilligten Stunden?");
		jCheckBoxEinfuegenAbhBewill.setBounds(new Rectangle(10, 505, 450, 25));
		jCheckBoxEinfuegenAbhBewill.setFont(new java.awt.Font("Dialog", 0, 14));

		init();
	}
	// Daten des Sitzungstyps anzeigen
	void init()
	{
		// Text fields are always filled from the type, so a new type shows that object's defaults.
		// The per-day value replaces the "1" set by the getter.
		jTextFieldSitzTypName.setText(selectedSitzTyp.getSitzungstypName());
		jTextFieldRechnungsname.setText(selectedSitzTyp.getRechnungsName());
    jTextFieldAnEinemTagErlaubt.setText((new Integer(selectedSitzTyp.getAnEinemTagErlaubt())).toString());
		jTextFieldDVDWochen.setText((new Integer(selectedSitzTyp.getDvd_RueckgabeFrist())).toString());
		jTextFieldKuezel.setText(selectedSitzTyp.getKuerzel());
		jTextFieldZeit.setText((new Integer(selectedSitzTyp.getZeitEinheit())).toString());
		// Checkbox states are loaded only for existing types; for a new type they keep their
		// unchecked initial state.
		if (!callForNew)
		{
			jCheckBoxVideo.setSelected(selectedSitzTyp.getVideoFlagBol()); 
			jCheckBoxZeit.setSelected(selectedSitzTyp.getZeitFlagBol()); 
			jCheckBoxHalbeEinheit.setSelected(selectedSitzTyp.getHelbeEinheitBol()); 
			jCheckBoxAutoInsert.setSelected(selectedSitzTyp.istAutoInsert()); 
			jCheckBoxEinfuegenAbhBewill.setSelected(selectedSitzTyp.istAutoInsertAbhVonBewillKonti());
		}
		sitzKatNamenVec = AmbOS_Session.smallTableDict.getKategorieNamenVec();
		sitzKatNrVec = AmbOS_Session.smallTableDict.getKategorieNrVec();
		// The placeholder is added first, so it is the entry the save handler and both listeners
		// treat as "nothing chosen".
		jComboBoxKategorie1.addItem("-Auswählen-");
		for (int i=0; i< sitzKatNamenVec.size(); i++)
		{	
			jComboBoxKategorie1.addItem(sitzKatNamenVec.elementAt(i));
		}
		// Loads the Ebene-2 record whose ID is the type's stored category. When a record is found,
		// its Ebene-1 name is selected first. That selection fills the Ebene-2 combo through the
		// listener, so the Ebene-2 name can then be selected.
		AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT2",
				"*", "ID="+ selectedSitzTyp.getSitzungstypen_kat2(),"");					
		Vector obArray1 = dataSource1.getObjectArray();
		if ((obArray1 != null) && (obArray1.size() > 0))
		{
			AmbOS_Sitzungstypen_Kat2 kategorie2 = (AmbOS_Sitzungstypen_Kat2)obArray1.elementAt(0);
			jComboBoxKategorie1.setSelectedItem(kategorie2.getKat1Name());
			jComboBoxKategorie2.setSelectedItem(session.smallTableDict.getKategorie2Name(kategorie2.getID()));			
		}
		else
		{
			// Without a matching category record, such as for a new type, Ebene 1 stays on the
			// placeholder and Ebene 2 stays empty.
			jComboBoxKategorie1.setSelectedItem("-Auswählen-");
		}
			
		// Daten für Rollentabelle holen
	  Vector columnNamesV = new Vector();
    columnNamesV.add(" ");
    columnNamesV.add("Bearbeiter-Rolle");

   	Vector rowData = new Vector();
   	Vector rollenVec = session.smallTableDict.getRolleVecForTest();
    Vector rollenIDVec = selectedSitzTyp.getRollenIds();

   	// Builds one row per role from the session dictionary. Column 0 is checked when the role's
   	// number is among the type's role IDs, and column 1 holds the role name.
   	for (int i=0; i< rollenVec.size(); i++)
   	{
   		Vector colData = new Vector();
   		// mit meham Feld für Rollen arbeiten
	  	String rolle = (String)rollenVec.elementAt(i);
      Integer rolleId = session.smallTableDict.getRollenNr(rolle);
	  	if (rollenIDVec.contains(rolleId))
      {
			  colData.add(Boolean.valueOf(true));
      }
      else
      {
		   	colData.add(Boolean.valueOf(false));
      }
  	 	colData.add(rolle);
    	rowData.add(colData);
	  }

    // The sorter wraps the model and receives the table header, so clicking a header sorts the
    // view. setAttributes reads the model directly, so sorting does not change which role a row
    // index refers to.
    tableModelRollen = new TherOS_TableModel(rowData,columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter (tableModelRollen);
    tableRollen = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader( tableRollen.getTableHeader() );
    tableRollen.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn col0 = tableRollen.getColumnModel().getColumn(0);
		col0.setPreferredWidth(40);
    TableColumn col1 = tableRollen.getColumnModel().getColumn(1);
    col1.setPreferredWidth(320);
    // Only the check-mark column is editable; role names stay fixed.
    tableModelRollen.setEditableColumn(0);
		
		jScrollPane1.getViewport().add(tableRollen, null);
		
	  // Billing codes and extra services exist only for stored types, so these tables are built
	  // only when editing.
	  if (!callForNew)
		{
			showAbrechnungsZiffer();	
			showExtraElefantLeistungen();
		}
  }
	// Abrechnungsziffer anzeigen
	private void showAbrechnungsZiffer()
	{
	  // Rebuilds the billing-code model and table from the type's current codes and places the new
	  // table in its scroll pane. Insert and delete call it again to refresh the display.
	  Vector columnNamesV1 = new Vector();
  	columnNamesV1.add(new String("Abrechnungsziffer"));
	  columnNamesV1.add(new String("Kriterien"));
  	Vector abrecnugsZiffer = selectedSitzTyp.getAlleAbrechnugsZiffer(session);
	  Vector rowData1 = new Vector();
  	for (int i=0; i< abrecnugsZiffer.size(); i++)
   	{
   		AmbOS_Sitztyp_AbrecnungsZiffer abZif = (AmbOS_Sitztyp_AbrecnungsZiffer)abrecnugsZiffer.elementAt(i);
   		Vector colData1 = new Vector();
	  	colData1.add(abZif.getAbrechnungsziffer());
   	 	colData1.add(abZif.getZiffer_krit());
    	rowData1.add(colData1);
   	}
	
    tableModel1AbrechZiff = new TherOS_TableModel(rowData1,columnNamesV1);
    tableAbrechZiff = new TherOS_Table(tableModel1AbrechZiff, true);
		jScrollPane2.getViewport().add(tableAbrechZiff, null);
	}
	/**
	 * Rebuilds the extra-services table from the stored entries. Each row shows the name of the
	 * referenced extra session type and its multiplier as text.
	 */
	private void showExtraElefantLeistungen()
	{
	  Vector columnNamesV1 = new Vector();
  	columnNamesV1.add(new String("Sitzungstyp"));
	  columnNamesV1.add("Multiplikator");
  	Vector extraElefantLeistVec = selectedSitzTyp.getExtraLeistungen(session);
	  Vector rowData1 = new Vector();
  	for (int i=0; i< extraElefantLeistVec.size(); i++)
   	{
   		AmbOS_SitzTypElefantExtraLeistung extraElfLeistungen= 
				(AmbOS_SitzTypElefantExtraLeistung)extraElefantLeistVec.elementAt(i);
   		Vector colData1 = new Vector();
	  	colData1.add(extraElfLeistungen.getSitzungstypExtra(session).getName());
   	 	colData1.add((new Integer(extraElfLeistungen.getMultiplikator())).toString());
    	rowData1.add(colData1);
   	}
	
    tableModel1ExtraLeistung = new TherOS_TableModel(rowData1,columnNamesV1);
    tableExtraLeistung = new TherOS_Table(tableModel1ExtraLeistung, true);
		jScrollPane3.getViewport().add(tableExtraLeistung, null);
	}
	// Sitzungstyp Speichern action
	private void jButtonSpeichern_actionPerformed(ActionEvent e)
	{
    // All three numeric fields are parsed before anything else changes on the type. A non-numeric
    // entry such as "abc" throws, shows one combined format message and leaves the dialog open.
    try
    {
  		int dvdFrist = Integer.parseInt(jTextFieldDVDWochen.getText());
      int zeitEinheit = Integer.parseInt(jTextFieldZeit.getText());
      int anEinemTag = Integer.parseInt(jTextFieldAnEinemTagErlaubt.getText());
			// With time input required, a unit of 0 is rejected. By then the time flag has already
			// been set to J on the object, but nothing is saved and the dialog stays open.
			if (jCheckBoxZeit.isSelected())
			{
				selectedSitzTyp.setTimeFlag("J");
				if (zeitEinheit == 0)
				{
					JOptionPane.showMessageDialog(this,
																				"Bei Zeiteingabe erforderlich darf Zeiteinheit nicht 0 sein!",
																				"Fehler", 
																				JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			else
			{
				selectedSitzTyp.setTimeFlag("N");
			}
  		selectedSitzTyp.setDvd_RueckgabeFrist(dvdFrist);
      selectedSitzTyp.setZeitEinheit(zeitEinheit);
      selectedSitzTyp.setAnEinemTagErlaubt(anEinemTag);
    }
    catch (Exception exMy)
    {
		 	JOptionPane.showMessageDialog(this,
																		"DVD/Videoband rückgabefrist/" +
                                    "Zeiteinheit/" +
                                    "Anzahl der Sitzungen an einem Tag erlaubt" + 
                                    "-Format",
																		"Fehler", 
																		JOptionPane.ERROR_MESSAGE);
	   return;
    }

  	// Name, invoice name and short code are copied before the Ebene-2 check, so they are already
  	// on the object if that check stops the save.
  	selectedSitzTyp.setSitzungstypName(jTextFieldSitzTypName.getText());
	  selectedSitzTyp.setRechnungsName(jTextFieldRechnungsname.getText());
    selectedSitzTyp.setKuerzel(jTextFieldKuezel.getText());
    String sitzKategorie2 = (String)jComboBoxKategorie2.getSelectedItem();
    // Ebene 2 is mandatory. An empty combo, because no Ebene 1 is chosen, or the placeholder both
    // stop the save with a message.
    if ((sitzKategorie2 == null) || (sitzKategorie2.equals("-Auswählen-")))
    {
		 	JOptionPane.showMessageDialog(this,
																		"Ebene 2 auswählen",
																		"Fehler", 
																		JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The selected Ebene-2 name is turned back into its number through the session dictionary and
    // stored as the type's category.
    int sitzKatgorieNr2 = session.smallTableDict.getKategorie2Nr(sitzKategorie2);
    selectedSitzTyp.setSitzungstypen_kat2(sitzKatgorieNr2);
    if (jCheckBoxVideo.isSelected())
    {
     selectedSitzTyp.setVideoFlag("J");
    }
    else
    {
	 	 selectedSitzTyp.setVideoFlag("N");
    }
    selectedSitzTyp.setMerkmal_jaNein("J"); // für Merkmal-Maske-> immer J
    // Each checkbox is stored as J or N on the type.
    if (jCheckBoxHalbeEinheit.isSelected())
    {
	    selectedSitzTyp.setHelbeEinheit("J");;
    }
    else
    {
    	selectedSitzTyp.setHelbeEinheit("N");
    }
    if (jCheckBoxAutoInsert.isSelected())
    {
	    selectedSitzTyp.setAutoInsert("J");;
    }
    else
    {
    	selectedSitzTyp.setAutoInsert("N");
    }
    if (jCheckBoxEinfuegenAbhBewill.isSelected())
    {
	    selectedSitzTyp.setAutoInsertAbhVonBewillKonti("J");;
    }
    else
    {
    	selectedSitzTyp.setAutoInsertAbhVonBewillKonti("N");
    }
		// A new type first gets its number from the database sequence. setAttributes runs only
		// after the insert succeeds, because the role rows it builds carry that number.
		if (callForNew)
    {
		 	Long sitzTypNr = session.ds.getSequenceNextValue("Zpt_Sitzungstypen_seq",session);
		 	selectedSitzTyp.setSitzTypNr(sitzTypNr.intValue());
		 	if (session.ds.executeCommand(selectedSitzTyp.getInsertCmd(),session))
			{
  	   	setAttributes();
		 	  // Reloads the session's cached lookup tables so the new type is known; the common
		 	  // path below reloads them once more.
		 	  session.loadSmallTableData(false);
			}
			else
		  {
	 			JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
          return;
		  }
		}
	 	else
    {
			// On an existing type, roles and the change date are stored even when no update
			// command is produced. A failed update shows the error and keeps the dialog open.
			setAttributes();
			// An empty update command skips the database call; an error from a non-empty one shows
			// the session's message and keeps the dialog open.
			if (!selectedSitzTyp.getUpdateCmd().equals(""))
			{
				if (!session.ds.executeCommand(selectedSitzTyp.getUpdateCmd(),session))
				{
					JOptionPane.showMessageDialog(this,session.getFehler(),"Speicher Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
 	 	// Only dialogs opened from the search dialog refresh its result table with the saved type.
 	 	if (parentDialog != null)
	    ((AmbOS_SitzungstypSuchen)parentDialog).showResultingTable(selectedSitzTyp);
	  session.loadSmallTableData(false);
		this.disposeZpt();
  }
	/**
	 * Cancel closes the dialog without writing anything from the form; billing codes and extra
	 * services changed earlier in this dialog remain stored.
	 */
	private void jButtonAbbrechen_actionPerformed(ActionEvent e)
  {
    this.disposeZpt();
	}
	/**
	 * Collects one role link for every checked row. It reads rows by index, assuming the model
	 * still has one row per dictionary role in dictionary order, as init built it. It then sets
	 * the change date and hands the list to the type, which stores the roles.
	 */
	void setAttributes()
	{
  	// Rollen holen
	  sitzTypRollen = new Vector();
    Vector rollenVec = session.smallTableDict.getRolleVecForTest();
   	for (int i=0; i< rollenVec.size(); i++)
   	{
	    Boolean selected = (Boolean)tableModelRollen.getValueAt(i, 0);
      String rolle = (String)tableModelRollen.getValueAt(i, 1);
  	  // The column holds Boolean values, which are unboxed here; unchecked roles produce no link.
  	  if (selected)
      {
      	AmbOS_Rolle_Sitztyp rolleSitzTyp = new AmbOS_Rolle_Sitztyp();
        rolleSitzTyp.setRollenNr(session.smallTableDict.getRollenNr(rolle));
        rolleSitzTyp.setSitzungsTypenNr(selectedSitzTyp.getSitzTypNr());
	  	  sitzTypRollen.add(rolleSitzTyp);
      }
    }

		selectedSitzTyp.setAenderungsdatum(new java.util.Date());
	  selectedSitzTyp.speicherRollen(sitzTypRollen,session);
	}
	/**
	 * Runs whenever Ebene 1 changes. It hides the short-code field, empties Ebene 2 and, for a
	 * real selection, loads the first Ebene-1 record with that name together with its Ebene-2
	 * entries.
	 */
	private void jComboBoxKategorie_itemStateChanged(ItemEvent e)
  {
    // zunächt Kategorie2 löschen
    cp.remove(jTextFieldKuezel); 
    
    jComboBoxKategorie2.removeAllItems();
    String kategorie1 = (String)jComboBoxKategorie1.getSelectedItem();
    // wenn elwas ausgeählt
    if (!kategorie1.equals("-Auswählen-"))
    {
      // Single quotes in the name are doubled, so a name like O'Neil stays inside the SQL string
      // literal.
      String sqlWhere = "KATEGORIE_NAME='" + 
                        kategorie1.replace("'", "''")+"'";
      AmbOS_DataSource ds = 
      new AmbOS_DataSource(session,"ZPT_SITZUNGSTYPEN_KAT","*",sqlWhere,"order by ID");          
      Vector kat1Vec = ds.getObjectArray();
      if (kat1Vec.size() > 0)
      {
        kat1Obj = (AmbOS_Sitzungstypen_Kat)kat1Vec.elementAt(0);
        kat2Vec = kat1Obj.getKat2Vec(session);
        // An Ebene-1 category without subcategories gets only the placeholder, so saving is
        // refused until another Ebene 1 is chosen.
        if (kat2Vec.size() == 0)
        {
          jComboBoxKategorie2.addItem("-Auswählen-");
        }
        // Adding the first item to the emptied combo selects it, which runs the Ebene-2 listener
        // and can show the short-code field again.
        for (int i=0; i< kat2Vec.size(); i++)
        {
          AmbOS_Sitzungstypen_Kat2 kat2Obj = 
          (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
          jComboBoxKategorie2.addItem(kat2Obj.getName());
        }        
      }
    }
  }
  /**
   * Asks for a billing code of at most 8 characters, then a one-letter criterion, and stores the
   * pair at once through the type. Cancelling any prompt adds nothing.
   */
  private void jButtonEinfuegen_actionPerformed(ActionEvent e)
  {
    AmbOS_Sitztyp_AbrecnungsZiffer abrechnungsZiffer
    = new AmbOS_Sitztyp_AbrecnungsZiffer();
    String krit = null;
    String abrechnugsZiffer = 
	    JOptionPane.showInputDialog(this,"Bitte Abrechnungsziffer eingeben:");
		if (abrechnugsZiffer == null)
    {
      return;
    }
	  // Repeats the prompt while the entry is too long; cancelling sets the value to null, which
	  // leaves the loop and skips the rest.
	  while ((abrechnugsZiffer.length() > 8) && (abrechnugsZiffer != null))
  	{
	    abrechnugsZiffer = 
	    JOptionPane.showInputDialog(this,"Eingabe ist länger als 8 Zeichen, Bitte nochmal Abrechnungsziffer eingeben:");
			if (abrechnugsZiffer == null)
      	{
			  break;
      	}
		}
	
	  if (abrechnugsZiffer != null)
  	{
    	abrechnungsZiffer.setAbrechnungsziffer(abrechnugsZiffer);
    	// ZPT institutes type the criterion by hand and are re-prompted until it is at most one
    	// character long. Cancelling a re-prompt leaves krit null, which the later check turns
    	// into a return.
    	if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
    	{
      	krit = JOptionPane.showInputDialog(this,"Bitte Abrechnungszifferkriterien eingeben(L/K/P/B/US/A für Alle):");
    	  if (krit == null)
  	    {
	      	return;
    	  }
	      while ((krit != null) && (krit.length() > 1))
    	  {
	        krit = 
	        JOptionPane.showInputDialog(this,"Eingabe ist länger als 1 Zeichen, Bitte nochmal Abrechnungszifferkriterien eingeben:");
	      }
      }
      else // Therapy System
      {
        // Other institutes choose from the session's therapy phases. Entries that are "-keine-" or
        // start with V or E (in any case) are removed, and "Alle" is appended.
        Vector therapiePhaseVec = session.therapieZustandSuch; 
        Vector therapiePhaseVec1 = new Vector();
        for (int i=0; i< therapiePhaseVec.size(); i++)
        {
          String st = (String)therapiePhaseVec.elementAt(i);
          if (!st.equals("-keine-") && !st.toUpperCase().startsWith("V") && !st.toUpperCase().startsWith("E"))
          {
            therapiePhaseVec1.add(st);
          }
        }
        therapiePhaseVec1.add("Alle");
        Object[] possibleValues = therapiePhaseVec1.toArray();
        String abb = 
        (String)JOptionPane.showInputDialog(
                    this,"Auswählen","Abrechnungsart",
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    possibleValues,
                    possibleValues[0]);
        if (abb == null)
        {
          return;
        }  
        // The criterion is the first letter of the choice, so "Alle" becomes "A"; it is
        // upper-cased before storing.
        krit = abb.substring(0,1);
      }
      if (krit == null)
      {
        return;
      }
      else
      {  
        abrechnungsZiffer.setZiffer_krit(krit.toUpperCase());
        // A false result means the code and criterion pair already exists for this type; the table
        // is then left as it was.
        if (!selectedSitzTyp.addAbrechnugsZiffer(abrechnungsZiffer, session))
        {
          JOptionPane.showMessageDialog(this,
                                        "Eintrag gibt es schon",
                                        "Fehler", 
                                        JOptionPane.ERROR_MESSAGE);
                                        return;
                                        
        }
        showAbrechnungsZiffer();
      }  
    }  
  }
  /**
   * Deletes the selected billing code. The code and criterion are read from the table's selected
   * row and passed to the type for deletion, and the table is rebuilt. Without a selection nothing
   * happens.
   */
  private void jButtonLoeschen_actionPerformed(ActionEvent e)
  {
    int selectedRow = tableAbrechZiff.getSelectedRow();
    AmbOS_Sitztyp_AbrecnungsZiffer abrechnungsZiffer
    = new AmbOS_Sitztyp_AbrecnungsZiffer();
    if (selectedRow != -1)
    {
      String ziffer = (String)tableAbrechZiff.getValueAt(selectedRow, 0);
      String krit = (String)tableAbrechZiff.getValueAt(selectedRow, 1);
      
      abrechnungsZiffer.setAbrechnungsziffer(ziffer);
      abrechnungsZiffer.setZiffer_krit(krit);
      
      selectedSitzTyp.deleteAbrechnugsZiffer(abrechnungsZiffer,session);
      showAbrechnungsZiffer();
    }
  }
  /**
   * Shows the short-code field again once the selected Ebene-2 name maps to a number found among
   * the entries loaded for the current Ebene 1. The placeholder or an empty combo leaves it
   * hidden.
   */
  private void jComboBoxKategorie2_itemStateChanged(ItemEvent e)
  {
    String sitzKategorie2 = 
    (String)jComboBoxKategorie2.getSelectedItem();
    if ((sitzKategorie2 == null) || (sitzKategorie2.equals("-Auswählen-")))
      return;
    int sitzKatgorieNr2 = session.smallTableDict.getKategorie2Nr(sitzKategorie2);
    for (int i=0; i< kat2Vec.size(); i++)
	  {
  	   	AmbOS_Sitzungstypen_Kat2 kat2Obj = 
        (AmbOS_Sitzungstypen_Kat2)kat2Vec.elementAt(i);
        if (kat2Obj.getId() == sitzKatgorieNr2)
        {
          cp.add(jTextFieldKuezel, null);
          return;
        }
    }
  }    
	/**
	 * Opens the session-type chooser and uses the number it leaves in sitzungstypNr. Only a
	 * positive number counts as a choice.
	 */
	private void jButtonExtraElfInsert_actionPerformed(ActionEvent e)
  {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
	  if (sitzungstypNr > 0)
		{
    	AmbOS_SitzTypElefantExtraLeistung obj = new AmbOS_SitzTypElefantExtraLeistung();
      obj.setSitzungstypNr(selectedSitzTyp.getSitzTypNr());
      obj.setExtraLeistungsNr(sitzungstypNr);
      String multiplikatorStr;
      int multiplikator = 0;
      // Repeats until a non-zero integer is entered. "0" or text that does not parse (for example
      // "x") asks again, cancelling returns without inserting, and negative numbers are accepted.
      while (multiplikator == 0)
      {
      	multiplikatorStr = JOptionPane.showInputDialog(this,"Bitte Multiplikator eingeben:","1");
        // Abbruch durch den Benutzer
        if (multiplikatorStr == null)
        {
          return;
        }
        try
        {
			    multiplikator = (Integer.parseInt(multiplikatorStr));
      	}
  		  catch (Exception ex1)
	      {
        	if (AmbOS_Session.ISDEBUG)
          	System.out.println(ex1.getMessage());
      	}
		  }
      // The link is inserted at once and the table is rebuilt from the stored data.
      obj.setMultiplikator(multiplikator);
      session.ds.executeCommand(obj.getInsertCmd(),session);
      showExtraElefantLeistungen();
    }
  }
  /**
   * Deletes the selected extra service. The table shows only names, so all session types are
   * loaded and the first one whose name equals the selected row's name supplies the number for the
   * delete.
   */
  private void jButtonExtraElfDelete_actionPerformed(ActionEvent e)
  {
  	if (tableExtraLeistung == null)
    	return;
	  if (tableExtraLeistung.getSelectedRow() != -1)
	  {
		  //Sitzungstypen holen
      AmbOS_DataSource ds = new AmbOS_DataSource(
      session,"SITZUNGSTYPEN","*","","order by SITZUNGSTYPEN_NR");
      Vector sitzTypVector = ds.getObjectArray();
		  int selectRowNo = tableExtraLeistung.getSelectedRow();
   		String sitzTypName = (String)tableExtraLeistung.getModel().getValueAt(selectRowNo,0);
		  for (int i = 0; i < sitzTypVector.size(); i++)
  		{
    	  AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypVector.elementAt(i);
      	if (sitzTypName.equals(sitzTyp.getName()))
			  {
		   	  AmbOS_SitzTypElefantExtraLeistung obj = new AmbOS_SitzTypElefantExtraLeistung();
          obj.setSitzungstypNr(selectedSitzTyp.getSitzTypNr());
          obj.setExtraLeistungsNr(sitzTyp.getSitzTypNr());
          session.ds.executeCommand(obj.getDeleteCmd(),session);
          showExtraElefantLeistungen();
          return;
	      }
      }
    }
 	}
	/**
	 * Opens the messages dialog for this type, centred on the screen.
	 */
	private void jButtonMeldungen_actionPerformed(ActionEvent e)
  {
    if (selectedSitzTyp != null)
    {
      AmbOS_Dialog dlg = 
      new AmbOS_Sitzungstyp_MeldungenDlg(this,"",selectedSitzTyp);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      // The size is clamped to the screen first, so the offsets are never negative. For example,
      // an 800x600 dialog on a 1920x1080 screen is placed at (560, 240).
      if (dialogSize.height > screenSize.height)
      {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width)
      {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width)/2,
                      (screenSize.height - dialogSize.height)/2);
      dlg.visible(true);
           
    }  
  }
  
	/**
	 * Shows the dependent checkbox only while auto-insert is checked. Unchecking also clears that
	 * box and sets the type's flag to N, so no hidden setting survives. The event is not read, so
	 * the Zeit handler can call this with null.
	 */
	private void jCheckBoxAutoInsert_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxAutoInsert.isSelected())
		{
			cp.add(jCheckBoxEinfuegenAbhBewill, null);
		}
		else
		{
			cp.remove(this.jCheckBoxEinfuegenAbhBewill);
			jCheckBoxEinfuegenAbhBewill.setSelected(false);
			selectedSitzTyp.setAutoInsertAbhVonBewillKonti("N");
		}
		// With a null layout, adding or removing children does not repaint the panel by itself.
		this.repaint();
	}	
	/**
	 * Shows or hides the time unit field, its labels and the auto-insert checkbox together with
	 * "Zeiteingabe erforderlich".
	 */
	private void jCheckBoxZeit_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxZeit.isSelected())
		{
			cp.add(jCheckBoxAutoInsert, null);
			cp.add(jTextFieldZeit, null);
			cp.add(jLabel3, null);
			cp.add(jLabel14, null);
			cp.add(jLabel15, null);
		}
		else
		{
			// Unchecking resets the unit to 0 on the type and in the field, which the save check
			// accepts without time input. It also turns off auto-insert and calls that handler so
			// the dependent checkbox is hidden and cleared as well.
			cp.remove(this.jCheckBoxAutoInsert);
			cp.remove(this.jTextFieldZeit);
			cp.remove(this.jLabel3);
			cp.remove(this.jLabel14);
			cp.remove(this.jLabel15);
			selectedSitzTyp.setZeitEinheit(0);
			jTextFieldZeit.setText("0");
			selectedSitzTyp.setAutoInsert("N");
			jCheckBoxAutoInsert.setSelected(false);
			jCheckBoxAutoInsert_actionPerformed(null);
		}
		this.repaint();
	}	

  /**
   * This method initializes jTextFieldAnEinemTagErlaubt	
   */
  private TherOS_JTextfield getJTextFieldAnEinemTagErlaubt() {
    // Creates the per-day field on first use with "1" as its initial text. The constructor path
    // calls this before init, so later calls return the same field.
    if(jTextFieldAnEinemTagErlaubt == null) {
      jTextFieldAnEinemTagErlaubt = new TherOS_JTextfield(2);
      jTextFieldAnEinemTagErlaubt.setBounds(new Rectangle(325, 270, 49, 23));
      jTextFieldAnEinemTagErlaubt.setFont(new Font("Dialog", 0, 14));
      jTextFieldAnEinemTagErlaubt.setHorizontalAlignment(JTextField.CENTER);
      jTextFieldAnEinemTagErlaubt.setText("1");
    }
    return jTextFieldAnEinemTagErlaubt;
  }	
  
} //class
