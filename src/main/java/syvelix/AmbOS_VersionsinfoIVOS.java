/*
 * Shows a smaller fixed-size dialog with three tabs: a descriptive label, a version table, and two
 * module check boxes for video and room planning. The constructor calls jbInit to lay out
 * components by absolute bounds, and jbInit calls init to fill the table and set the boxes from
 * session flags. The Save button and editable boxes appear only when session.istVerwaltung() is
 * true. Save writes back each differing flag and closes.
 */
package syvelix;

import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class AmbOS_VersionsinfoIVOS extends AmbOS_Dialog{
	

	  private JButton jButtonOK = new JButton();

	  private JTabbedPane jTabbedPane1 = new JTabbedPane();

	  private TherOS_JPanel jPanelAbout = new TherOS_JPanel();

	  private TherOS_JPanel jPanelVersion = new TherOS_JPanel();

	  private JScrollPane jScrollPane1 = new JScrollPane();

	  private TherOS_JPanel jPanel1 = new TherOS_JPanel();

	  private TherOS_JCheckBox jCheckBoxVideo = new TherOS_JCheckBox();

	  private JButton jButtonSave = new JButton();

	  private TherOS_JCheckBox jCheckBoxTerminRaum = new TherOS_JCheckBox();

	  private JLabel jLabelProj = new JLabel();

	public AmbOS_VersionsinfoIVOS() {
		this(null, "", false);
	}
	
	public AmbOS_VersionsinfoIVOS(AmbOS_MainFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		try {
			// Failures while building the UI are printed and swallowed, so the dialog object is
			// still returned.
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setSize(new Dimension(643, 474));
		TherOS_JPanel cp = new TherOS_JPanel();
		// Null layout: every component below is positioned by its own setBounds.
		cp.setLayout(null);
		this.setContentPane(cp);

		this.setTitle("Integrierte-Versogungs-Organisations-System IVOS");
		this.setFont(new Font("Dialog", Font.BOLD, 12));
		Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/TherOS_icons/Ambos-logo.png"));

		this.jButtonOK.setText("Schließen");
		this.jButtonOK.setBounds(new Rectangle(195, 390, 215, 35));
		this.jButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));
		this.jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		this.jTabbedPane1.setBounds(new Rectangle(25, 50, 590, 325));

		jPanelAbout.setLayout(null);

		jPanelVersion.setLayout(null);
		jScrollPane1.setBounds(new Rectangle(5, 5, 500, 290));
		jPanel1.setLayout(null);

		jCheckBoxVideo.setText("Video");
		jCheckBoxVideo.setBounds(new Rectangle(35, 35, 115, 25));
		jCheckBoxVideo.setFont(new Font("Dialog", Font.BOLD, 14));

		this.jButtonSave.setText("Speichern");
		this.jButtonSave.setBounds(new Rectangle(140, 245, 220, 30));
		this.jButtonSave.setFont(new Font("Dialog", Font.BOLD, 12));
		this.jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});

		jCheckBoxTerminRaum.setText("Termin-Raum-Planung");
		jCheckBoxTerminRaum.setBounds(new Rectangle(35, 65, 180, 25));
		jCheckBoxTerminRaum.setFont(new Font("Dialog", Font.BOLD, 14));

		jLabelProj.setText("<html>Integrierte-Versorgungs-Organisations-System "
			+session.getPROGRAMM_NAME()+"<br>"
			+"entwickelt von<br>"
			+"&nbsp &nbsp &nbsp &nbsp Prof. Dr. Anna Beispiel<br>"
			+"&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Max Muster<br>"
			+"&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Erika Probe</html>");
		
		jLabelProj.setBounds(new Rectangle(15, 5, 545, 275));
		jLabelProj.setFont(new Font("Dialog", Font.BOLD, 18));
		jLabelProj.setVerticalAlignment(SwingConstants.TOP);
		jLabelProj.setOpaque(true);

		jPanelAbout.add(jLabelProj, null);

		jPanelVersion.add(jScrollPane1, null);
		
		jTabbedPane1.addTab("About", jPanelAbout);
		jTabbedPane1.addTab("Versionsinfo", jPanelVersion);
		// Only users for whom session.istVerwaltung() is true get the save button; init disables
		// both check boxes for everyone else.
		if(session.istVerwaltung()){
		  jPanel1.add(jButtonSave, null); 	
		}
		jPanel1.add(jCheckBoxTerminRaum, null);
		jPanel1.add(jCheckBoxVideo, null);
		jTabbedPane1.addTab("Programm-Auswahl", jPanel1);
		cp.add(jTabbedPane1, null);

		cp.add(jButtonOK, null);
		// This value is immediately replaced by init, which reads the session's video flag.
		jCheckBoxVideo.setSelected(false);
		init();
	}
	
	private void init(){
		java.util.Vector<Vector<String>> rowData = new java.util.Vector<Vector<String>>();
		Hashtable<String,String> infoPointsDict = new Hashtable<String,String>();
		
		// The IVOS row reuses ambosVer as its version value.
		infoPointsDict.put("IVOS-Version", "Version "+ambosVer);
		infoPointsDict.put("Testbaum-Version", testbaumVer);
		infoPointsDict.put("Graphics-Version", graficsVer);
		infoPointsDict.put("Research-Version", researchVer);
		infoPointsDict.put("Update-Info", update);
		// The database and JRE entries are fixed text, not read from the running environment.
		infoPointsDict.put("Datenbank","PostgreSQL 8.3.x");
		infoPointsDict.put("JRE","1.6.xx");
		
		// Hashtable enumeration order is unspecified, so rows may not follow the order of the put
		// calls.
		Enumeration eKeys = infoPointsDict.keys();
		
		
		 while(eKeys.hasMoreElements()){
			String key = (String)eKeys.nextElement();
			Vector<String> colData=new Vector<String>(); 
			colData.add(key);
			colData.add(infoPointsDict.get(key));
			rowData.add(colData);
			
		 }
		Vector<String>columnNamesV=new Vector<String>(); 
		columnNamesV.add("");
		columnNamesV.add("");
		
		TherOS_TableModel  	tableModel=new TherOS_TableModel(rowData,columnNamesV);
		tableModel.setEditableColumn(0);
		// Assigned to the table field rather than a local variable, then shown through the scroll
		// pane's viewport.
		table=new TherOS_Table(tableModel, false);
		
		this.jScrollPane1.getViewport().add(table, null);
		
		jCheckBoxVideo.setSelected(session.istVideoAppAktiv());
		jCheckBoxTerminRaum.setSelected(session.istTerminRaumPlanAktiv());
		
		if(!session.istVerwaltung()){
				jCheckBoxVideo.setEnabled(false);
				jCheckBoxTerminRaum.setEnabled(false);
			
		}
	}
	
	private void jButtonSchliessen_actionPerformed(ActionEvent e){
		disposeZpt();
	}

	private void jButtonSave_actionPerformed(ActionEvent e){
		// Each flag is written only if the check box differs from the session value; the dialog
		// closes afterwards whether or not anything changed.
		if (session.istVideoAppAktiv() != jCheckBoxVideo.isSelected()){
			session.setVideoApp(jCheckBoxVideo.isSelected());
		}
		if (session.istTerminRaumPlanAktiv() != jCheckBoxTerminRaum.isSelected()){
			session.setTerminRaumApp(jCheckBoxTerminRaum.isSelected());
		}
		disposeZpt();
	}
}
