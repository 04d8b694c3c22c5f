/*
 * Shows a fixed-size dialog with four tabs: a descriptive label, a two-column version table, check
 * boxes for optional modules, and licence status. The constructor calls jbInit, which places every
 * component by absolute bounds. jbInit then calls init, which fills the version table and sets
 * each check box from the matching session flag. Only when session.istVerwaltung() is true does
 * the Save button appear and the check boxes stay enabled. Save writes back each flag that differs
 * from the session, then closes the dialog, and the licence tab recomputes its values each time
 * its panel is shown.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AmbOS_VersionsinfoAMBOS extends AmbOS_Dialog {
	private TherOS_JButtonBack jButtonOK = new TherOS_JButtonBack();

	private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private TherOS_JPanel jPanelAbout = new TherOS_JPanel();

	private TherOS_JPanel jPanelVersion = new TherOS_JPanel();

	private JScrollPane jScrollPane1 = new JScrollPane();

	private TherOS_JPanel jPanelProgrammAuswahl = new TherOS_JPanel();

	private TherOS_JCheckBox jCheckBoxVideo = new TherOS_JCheckBox();

	private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();

	private TherOS_JCheckBox jCheckBoxTerminRaum = new TherOS_JCheckBox();

	private JLabel jLabelProj = new JLabel();

	private TherOS_JCheckBox jCheckBoxGT = new TherOS_JCheckBox();

	private TherOS_JCheckBox jCheckBoxForschung = new TherOS_JCheckBox();

	private TherOS_JPanel jPanelLizenzInfo = new TherOS_JPanel();
	
	private XYLayout xYLayout1 = new XYLayout();
	
	private JLabel jLabel1 = new JLabel();
	
	private JLabel jLabel2 = new JLabel();
	
	private JLabel jLabelAblaufDatum = new JLabel();
	
	private JLabel jLabelSitzAnzahl = new JLabel();

	/**
	 * Left null and created on first call to getJCheckBoxAusbildungsModul; jbInit calls that
	 * getter before init, which dereferences this field directly and would throw if the order were
	 * reversed.
	 */
	private TherOS_JCheckBox jCheckBoxAusbildungsModul = null;

	public AmbOS_VersionsinfoAMBOS() {
		this(null, "", false);
	}

	public AmbOS_VersionsinfoAMBOS(AmbOS_MainFrame parent, String title,
			boolean modal) {
		super(parent, title, modal);
		try {
			// Any exception while building the UI is only printed, so construction still completes
			// and may leave a partly built dialog.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(928, 525));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout each child needs explicit bounds; a component added without setBounds
		// keeps a zero size and stays invisible.
		cp.setLayout(null);
		this.setContentPane(cp);

		this.setTitle("Ambulanz-Organisations-System AMBOS");
		this.setFont(new Font("Dialog", Font.BOLD, 12));

		this.jButtonOK.setText("Zurück");
		this.jButtonOK.setBounds(new Rectangle(365, 435, 215, 35));
		this.jButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		this.jTabbedPane1.setBounds(new Rectangle(25, 50, 870, 375));

		jPanelAbout.setLayout(null);
		jPanelAbout.setFont(new Font("Dialog", Font.BOLD, 14));
		jPanelVersion.setLayout(null);
		jScrollPane1.setBounds(new Rectangle(5, 5, 850, 330));
		jScrollPane1.setBackground(new Color(139, 197, 255));
		jPanelProgrammAuswahl.setLayout(null);

		jCheckBoxVideo.setText("Video-Modul-Aktiv");
		jCheckBoxVideo.setBounds(new Rectangle(35, 35, 205, 25));
		jCheckBoxVideo.setFont(new Font("Dialog", Font.BOLD, 14));

		this.jButtonSave.setText("Speichern");
		this.jButtonSave.setBounds(new Rectangle(38, 223, 240, 43));
		this.jButtonSave.setFont(new Font("Dialog", Font.BOLD, 12));
		this.jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});

		jCheckBoxTerminRaum.setText("Termin-Raum-Planung-Modul-Aktiv");
		jCheckBoxTerminRaum.setBounds(new Rectangle(35, 65, 285, 30));
		jCheckBoxTerminRaum.setFont(new Font("Dialog", Font.BOLD, 14));

		jLabelProj.setText("<html>Ambulanzen-Organisations-System "
		+session.getPROGRAMM_NAME()+"<br>"
		+"entwickelt von<br>"
		+"&nbsp &nbsp &nbsp &nbsp Prof. Dr. Anna Beispiel<br>"
		+"&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Max Muster<br>"
		+"&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Erika Probe</html>");
		jLabelProj.setBackground(new Color(139, 197, 255));
		jLabelProj.setBounds(new Rectangle(20, 5, 830, 335));
		jLabelProj.setFont(new Font("Dialog", Font.BOLD, 18));
		jLabelProj.setVerticalAlignment(SwingConstants.TOP);
		jLabelProj.setOpaque(true);

		jCheckBoxGT.setText("Gruppen Therapie-Modul-Aktiv");
		jCheckBoxGT.setBounds(new Rectangle(35, 100, 285, 30));
		jCheckBoxGT.setFont(new Font("Dialog", Font.BOLD, 14));

		jCheckBoxForschung.setText("Forschungs-Modul-Aktiv");
		jCheckBoxForschung.setBounds(new Rectangle(35, 135, 285, 30));
		jCheckBoxForschung.setFont(new Font("Dialog", Font.BOLD, 14));

		// Unlike the other panels, this one uses XYLayout, so its labels are positioned by the
		// XYConstraints passed to add further down rather than by setBounds.
		jPanelLizenzInfo.setLayout(xYLayout1);
		// componentShown fires whenever this panel becomes visible, as when its tab is selected,
		// so the expiry date and remaining sessions are read from the session on every visit
		// instead of once at construction.
		jPanelLizenzInfo.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				jPanelLizenzInfo_componentShown(e);
			}
		});
		this.jLabel1.setText("Nutzungslizenz-Ablaufdatum:");
		this.jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		this.jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jLabel2.setText("Rest Sitzungskontingent:");
		this.jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jLabel2.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		this.jLabel2.setToolTipText("null");
		this.jLabelAblaufDatum.setText("jLabel3");
		this.jLabelAblaufDatum.setForeground(Color.white);
		this.jLabelAblaufDatum.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		this.jLabelAblaufDatum.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jLabelAblaufDatum.setHorizontalAlignment(SwingConstants.CENTER);
		this.jLabelAblaufDatum.setHorizontalTextPosition(SwingConstants.CENTER);
		this.jLabelSitzAnzahl.setText("jLabel3");
		this.jLabelSitzAnzahl.setForeground(Color.white);
		this.jLabelSitzAnzahl.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jLabelSitzAnzahl.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		this.jLabelSitzAnzahl.setHorizontalAlignment(SwingConstants.CENTER);
		this.jLabelSitzAnzahl.setHorizontalTextPosition(SwingConstants.CENTER);
		jPanelVersion.add(jScrollPane1, null);

		jPanelAbout.add(jLabelProj, null);

		jTabbedPane1.addTab("About", jPanelAbout);
		jTabbedPane1.addTab("Versionsinfo", jPanelVersion);

		// The save button is added only when session.istVerwaltung() is true; init disables the
		// check boxes in the other case, so those users can see the flags but not change them.
		if (session.istVerwaltung()) {
			jPanelProgrammAuswahl.add(jButtonSave, null);
		}
		jPanelProgrammAuswahl.add(jCheckBoxForschung, null);
		jPanelProgrammAuswahl.add(jCheckBoxGT, null);
		jPanelProgrammAuswahl.add(jCheckBoxTerminRaum, null);
		jPanelProgrammAuswahl.add(jCheckBoxVideo, null);
		// Calling the getter here creates the lazily built check box before init reads the field.
		jPanelProgrammAuswahl.add(getJCheckBoxAusbildungsModul(), null);
		
		jTabbedPane1.addTab("Programm-Auswahl", jPanelProgrammAuswahl);
		jTabbedPane1.addTab("Lizenz-Info", jPanelLizenzInfo);

		jPanelLizenzInfo.add(this.jLabelSitzAnzahl,  new XYConstraints(225, 60, 185, 30));
		jPanelLizenzInfo.add(this.jLabelAblaufDatum,  new XYConstraints(225, 25, 185, 30));
		this.jLabelSitzAnzahl.setOpaque(true);
		this.jLabelAblaufDatum.setOpaque(true);
		// Both value labels start blue; the componentShown handler only ever sets them to red, so
		// once a warning colour is applied it remains for the life of this dialog.
		this.jLabelSitzAnzahl.setBackground(new Color(0, 125, 250));
		this.jLabelAblaufDatum.setBackground(new Color(0, 125, 250));
		
		jPanelLizenzInfo.add(this.jLabel2,   new XYConstraints(15, 60, 205, 30));
		jPanelLizenzInfo.add(this.jLabel1,  new XYConstraints(15, 25, 205, 30));
		cp.add(jTabbedPane1, null);

		cp.add(jButtonOK, null);
		jCheckBoxVideo.setSelected(false);
		// Must run last: init needs the scroll pane and all check boxes, including the lazily
		// created one, to exist already.
		init();
	}

	private void init() {
		// Each row is a two-element Vector of key and value, which is the row shape the table
		// model receives together with the two column names.
		java.util.Vector<Vector<String>> rowData = new java.util.Vector<Vector<String>>();
		Hashtable<String, String> infoPointsDict = new Hashtable<String, String>();

		infoPointsDict.put("Ambos-Version", "Version " + ambosVer);
		infoPointsDict.put("Testbaum-Version", testbaumVer);
		infoPointsDict.put("Graphics-Version", graficsVer);
		infoPointsDict.put("Research-Version", researchVer);
		infoPointsDict.put("Update-Info", update);
		infoPointsDict.put("Datenbank", "PostgreSQL 8.3.x oder Höher");
		infoPointsDict.put("Installierte JRE-Version", session
				.getAktuelleJavaVersion());
		
		

		// Hashtable enumeration order is not insertion order, so the rows may appear in a
		// different order from the put calls above.
		Enumeration eKeys = infoPointsDict.keys();

		while (eKeys.hasMoreElements()) {
			String key = (String) eKeys.nextElement();
			Vector<String> colData = new Vector<String>();
			colData.add(key);
			colData.add(infoPointsDict.get(key));
			rowData.add(colData);

		}
		Vector<String> columnNamesV = new Vector<String>();
		// Both column headers are empty strings, so the table shows no meaningful header text.
		columnNamesV.add("");
		columnNamesV.add("");

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
				columnNamesV);
		tableModel.setEditableColumn(0);
		table = new TherOS_Table(tableModel, false);

		// Adding the table to the viewport makes it the scroll pane's view, so long content
		// scrolls inside the 850×330 area.
		this.jScrollPane1.getViewport().add(table, null);

		// Seeding the boxes from the session lets jButtonSave_actionPerformed detect user edits by
		// comparing each box with the same session flag.
		jCheckBoxVideo.setSelected(session.istVideoAppAktiv());
		jCheckBoxTerminRaum.setSelected(session.istTerminRaumPlanAktiv());
		jCheckBoxGT.setSelected(session.istGruppenTherapieAktiv());
		jCheckBoxForschung.setSelected(session.istForschungsmodulAktiv());
		jCheckBoxAusbildungsModul.setSelected(session.istAusbildungsmodulAktiv());
		
		if (!session.istVerwaltung()) {
			jCheckBoxVideo.setEnabled(false);
			jCheckBoxTerminRaum.setEnabled(false);
			jCheckBoxGT.setEnabled(false);
			jCheckBoxForschung.setEnabled(false);			
			jCheckBoxAusbildungsModul.setEnabled(false);
		}
	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	private void jButtonSave_actionPerformed(ActionEvent e) {
		boolean changes = false;
		// Each module flag is written only when the box differs from the current session value, so
		// untouched modules cause no setter call. The dialog then closes whether or not anything
		// changed.
		if (session.istVideoAppAktiv() != jCheckBoxVideo.isSelected()) {
			session.setVideoApp(jCheckBoxVideo.isSelected());
			changes = true;
		}
		if (session.istTerminRaumPlanAktiv() != jCheckBoxTerminRaum
				.isSelected()) {
			session.setTerminRaumApp(jCheckBoxTerminRaum.isSelected());
			changes = true;
		}
		if (session.istGruppenTherapieAktiv() != jCheckBoxGT.isSelected()) {
			session.setGruppenTherapieStatus(jCheckBoxGT.isSelected());
			changes = true;
		}
		if (session.istForschungsmodulAktiv() != jCheckBoxForschung.isSelected()) {
			session.setForschungsmodul(jCheckBoxForschung.isSelected());
			changes = true;
		}		
		
		if (session.istAusbildungsmodulAktiv() != jCheckBoxAusbildungsModul
				.isSelected()) {
			session.setAusbildungsModul(jCheckBoxAusbildungsModul.isSelected());
			changes = true;
		}
		
		disposeZpt();
	}

	private void jPanelLizenzInfo_componentShown(ComponentEvent e) {
		
		// The expiry date is derived by adding the remaining days to the current date; for
		// example, with 10 remaining days the label shows the date ten days from today and turns
		// red, since 10 < 15, while 15 days leaves it blue.
		Long remDays = new Long(session.getRemDays());
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, remDays.intValue());
		jLabelAblaufDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(calendar.getTime()));
		jLabelSitzAnzahl.setText(""+session.getRemSessions());
		// Fewer than 500 remaining sessions marks the count red: 499 turns red, 500 stays blue.
		if(session.getRemSessions()<500){
			this.jLabelSitzAnzahl.setBackground(Color.RED);
		}
		if(remDays < 15){
			this.jLabelAblaufDatum.setBackground(Color.RED);
		}
		
	}

	/**
	 * This method initializes jCheckBoxAusbildungsModul	
	 * 	
	 * @return TherOS_JCheckBox	
	 */
	private TherOS_JCheckBox getJCheckBoxAusbildungsModul() {
		// Builds the check box once; later calls return the same instance, so the panel and init
		// share one component.
		if (jCheckBoxAusbildungsModul == null) {
			jCheckBoxAusbildungsModul = new TherOS_JCheckBox();
			jCheckBoxAusbildungsModul.setBounds(new Rectangle(35, 167, 285, 30));
			jCheckBoxAusbildungsModul.setFont(new Font("Dialog", Font.BOLD, 14));
			jCheckBoxAusbildungsModul.setText("Ausbildungsmodul-Aktiv");
		}
		return jCheckBoxAusbildungsModul;
	}
	
}
