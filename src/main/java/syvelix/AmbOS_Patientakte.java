/*
 * Shows one patient's treatment sequence as a table of sessions inside a modal dialog, with a side
 * panel of buttons that open related dialogs for master data, goals, diagnoses, notes, summaries,
 * test plans, appointments and DVD numbers. The constructor stores the patient and editor flag,
 * jbInit lays out every component by absolute bounds, and init builds the session table last. init
 * runs again whenever the list must change: after the checkbox toggles, after appointments are set
 * and after a plan is appended. Table rows are built in the same order as sitzungenVector. The
 * click handlers and setSelected copy the selected row into selectRowNo, selectedLine and
 * selectedSitzung, which the buttons then act on. Which buttons appear, and what a double click
 * does, depends on the application name, the editor and service-provider roles, and the
 * isDienstleister flag.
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

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_IdioTextForIndividual;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Testsession;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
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

/** Unter dieser Maske wird der Ablauf der Behandlung eines Patienten angezeigt und bearbeitet.
 */

public class AmbOS_Patientakte extends AmbOS_PatientenAkteBasis
{
	/**
	 * Holds the main session table; init removes the previous table from this viewport before it
	 * adds the rebuilt one.
	 */
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
	
	private JButton jButtonEinfuegen = new JButton();
	private JButton jButtonEdit = new JButton();
	private JButton jButtonTermine = new JButton();
	
	private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
	private JButton jButtonTestplan = new JButton();

	private TherOS_JPanel jButtonPanel = new TherOS_JPanel();
	
	private TherOS_JButtonPDF jButtonPrintAblauf = new TherOS_JButtonPDF();
	/**
	 * Stays null unless the parent dialog's own parent is an AmbOS_FrameBehandlungsablauf.
	 */
	private AmbOS_FrameBehandlungsablauf parentMainFram = null;
	
	private JButton jButtonVidBand = new JButton();
	/**
	 * The session handed on before edit(false) is called; it is also set from outside through
	 * setAktuelleSitzung.
	 */
	private AmbOS_Sitzung aktuelleSitzung;
	
	/**
	 * ColorRenderer paints rows 0 through this index light gray, but only when the value is
	 * positive; while it is 0, every unselected row is white.
	 */
	private int colorGrayBisRowNr = 0;
	/**
	 * A double click on the table acts only while this is true; setDoppelKlick and the edit button
	 * (when nothing is selected) set it back to true.
	 */
	private boolean mouseDopKlick=true;
	/**
	 * Stays true unless init preselects an upcoming session; while it is true, init makes the last
	 * listed session the selected one.
	 */
	private boolean ablaufplanEnde = true;
	/**
	 * Mirrors the checkbox; when true, init lists every session regardless of role and, for
	 * patients, ignores the cut-off after the first upcoming session.
	 */
	private boolean gesamtPlan = false;
	
	private JSeparator jSeparator1 = new JSeparator();
	private JButton jButtonStammdaten = new JButton();
	private JButton jButtonZiele = new JButton();
	private JButton jButtonDiagnose = new JButton();
	private JButton jButtonPtnNotizen = new JButton();
	private JButton jButtonStdZusammenfassung = new JButton();
	private JButton jButtonNotizenFuerSitzung = null;
	private JScrollPane jScrollPaneKontigentInfo = null;
	private JLabel jLabel = null;
	/**
	 * Created and registered only on the first checkbox toggle, so that closing the window runs
	 * WinClose; the null check keeps it from being registered twice.
	 */
	private WindowAdapter checkAllWindowListener = null;

	/**
	 * patient and bearbIsDinstl are assigned before jbInit runs, because jbInit puts the patient's
	 * name in the title and calls init, which reads both.
	 */
	public AmbOS_Patientakte(AmbOS_Dialog parent, String title, boolean isDienstleister, AmbOS_Patient sel_patient)
	{
		super(parent, title, true);
		parentDialog = parent;
		// The main frame reference is taken only when the parent dialog sits directly in an
		// AmbOS_FrameBehandlungsablauf; otherwise parentMainFram stays null.
		if(parentDialog.getParent()instanceof AmbOS_FrameBehandlungsablauf)
		parentMainFram= (AmbOS_FrameBehandlungsablauf)parentDialog.getParent();
		patient=sel_patient;
		bearbIsDinstl = isDienstleister;
		
		
		// Any exception from the layout code is only printed, so the dialog is still constructed
		// even if jbInit stops partway.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses a null layout throughout, so every component is placed by the pixel rectangle passed to
	 * setBounds, and the buttons inside jButtonPanel use coordinates relative to that panel.
	 */
	private void jbInit() throws Exception 
	{
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(15, 215, 189, 23));
		jLabel.setText("Kontingent-Info");
		// Records the dialog width before the resize below into the base-class field oldWidth;
		// width is a base-class field set to 725.
		Dimension dialogSize = getSize();
		oldWidth = dialogSize.width;
		width = 725;

		// Default size for the full layout; the restricted branch below shrinks it to 880x575.
		setSize(new Dimension(1136, 680));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		setContentPane(cp);
		
		this.setTitle("Patientenakte von : " + patient.getName() + ", " + patient.getVorname());
		this.setResizable(true);
		jCheckBoxCheckAll.setFont(new java.awt.Font("Dialog", 1, 12));
		jScrollPane1.setBounds(new Rectangle(10, 10, 850, 490));
		jButtonAbbrechen.setText("Zur\u00fcck");
		jButtonAbbrechen.setBounds(new Rectangle(893, 591, 210, 40));
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 12));
		jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAbbrechen_actionPerformed(e);
			}
		});

		jButtonEinfuegen.setText("Sitzung einfügen");
		jButtonEinfuegen.setBounds(new Rectangle(14, 181, 210, 30));
		jButtonEinfuegen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonEinfuegen.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEinfuegen_actionPerformed(e);
			}
		});
		
		jButtonTermine.setBounds(new Rectangle(16, 437, 210, 30));
		jButtonTermine.setText("Termine vereinbaren");
		jButtonTermine.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonTermine.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonTermine_actionPerformed(e);
			}
		});


		jButtonEdit.setText("Sitzungsdaten eingeben");
		jButtonEdit.setBounds(new Rectangle(16, 476, 210, 30));
		jButtonEdit.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonEdit.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonEdit_actionPerformed(e);
			}
		});
		
		
		jCheckBoxCheckAll.setText("Alle Sitzungen anzeigen");
		jCheckBoxCheckAll.setBounds(new Rectangle(20, 505, 165, 25));
		jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxCheckAll_actionPerformed(e);
			}
		});
		
		jButtonTestplan.setText("Testplan");
		jButtonTestplan.setBounds(new Rectangle(16, 399, 210, 30));
		jButtonTestplan.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonTestplan.setToolTipText("Für ausgewählte Sitzung");
		jButtonTestplan.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonTestplan_actionPerformed(e);
			}
		});
		
		
		jButtonPrintAblauf.setText("PDF-Ausgabe");
		jButtonPrintAblauf.setFont(new java.awt.Font("Dialog", 1, 12));
		jButtonPrintAblauf.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonPrintAblaufplan_actionPerformed(e);
			}
		});
		jButtonPrintAblauf.setBounds(new Rectangle(10, 591, 210, 40));

		
		jButtonVidBand.setText("DVD-NR");
		jButtonVidBand.setBounds(new Rectangle(17, 515, 210, 30));
		jButtonVidBand.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonVidBand.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
				{
					jButtonVB_actionPerformed(e);
				}
		});
		
		// The base-class label under the table; a single click on a past session writes that
		// session's test status into it.
		jLabelSitzungTests.setBounds(new Rectangle(220, 500, 525, 35));
		jLabelSitzungTests.setFont(new java.awt.Font("Dialog", 1, 12));

		jButtonTestplan.setText("Testplan");
		
		cp.add(jLabelSitzungTests, null);
		cp.add(jSeparator1, null);
		cp.add(jScrollPane1, null);
		
		jSeparator1.setBounds(new Rectangle(11, 569, 1105, 10));
		
		jButtonStammdaten.setText("Stammdaten");
		jButtonStammdaten.setBounds(new Rectangle(13, 0, 210, 30));
		jButtonStammdaten.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonStammdaten.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				jButtonStammdaten_actionPerformed(e);
			}
		});		
		jButtonZiele.setText("Therapieziele");
		jButtonZiele.setBounds(new Rectangle(13, 35, 210, 30));
		jButtonZiele.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonZiele.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				jButtonZiele_actionPerformed(e);
			}
		});
			jButtonDiagnose.setText("Diagnosen");
			jButtonDiagnose.setBounds(new Rectangle(13, 70, 210, 30));
			jButtonDiagnose.setFont(new java.awt.Font("Dialog", 1, 14));
			jButtonDiagnose.addActionListener(new java.awt.event.ActionListener() 
			{
				public void actionPerformed(ActionEvent e) {
					jButtonDiagnose_actionPerformed(e);
				}
			});		
		jButtonPtnNotizen.setText("Notizen für Ptn. Akte");
		jButtonPtnNotizen.setBounds(new Rectangle(13, 105, 210, 30));
		jButtonPtnNotizen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonPtnNotizen.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				jButtonPtnNotizen_actionPerformed(e);
			}
		});		
		jButtonStdZusammenfassung.setText("Std. Zusammenfassung");
		jButtonStdZusammenfassung.setBounds(new Rectangle(13, 143, 210, 30));
		jButtonStdZusammenfassung.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonStdZusammenfassung.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				jButtonStdZusammenfassung_actionPerformed(e);
			}
		});
		jButtonPanel.add(jButtonStdZusammenfassung, null);
		jButtonPanel.add(jButtonPtnNotizen, null);
		jButtonPanel.add(jButtonDiagnose, null);
		jButtonPanel.add(jButtonZiele, null);
		jButtonPanel.add(jButtonStammdaten, null);
		
		// When session.istIvos() is true, the DVD, appointment and insert buttons are left out of
		// the panel; edit and test plan are added in every case.
		if(!session.istIvos())
		{
			jButtonPanel.add(jButtonVidBand, null);
			jButtonPanel.add(jButtonTermine,null);
			jButtonPanel.add(jButtonEinfuegen,null);
		}	
		jButtonPanel.add(jButtonEdit,null);
 		jButtonPanel.add(jButtonTestplan, null);		
		jButtonPanel.setBounds(new Rectangle(869, 7, 234, 552));
		jButtonPanel.setLayout(null);
		
		// The lazy getters create the per-session notes button and the billing-quota scroll pane
		// on first call, so both exist before kontingentInfo fills the pane.
		jButtonPanel.add(getJButtonNotizenFuerSitzung(), null);
		jButtonPanel.add(getJScrollPaneKontigentInfo(), null);
		jButtonPanel.add(jLabel, null);
		
		// In the BEHANDLUNGSABLAUF application, the button panel, back button and PDF button
		// appear only for role ZPT_HIWI_FB or for a service-provider editor. Everyone else gets a
		// compact 880x575 dialog with only the table and the checkbox, relabeled "Gesamtablauf".
		if(session.getAppName().equals("BEHANDLUNGSABLAUF"))
		{
			if(session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||bearbIsDinstl)
			{
				cp.add(jButtonPanel, null);
				cp.add(jButtonAbbrechen, null);
				cp.add(jButtonPrintAblauf, null);
			}
			else
			{
				jCheckBoxCheckAll.setText("Gesamtablauf");
				setSize(new Dimension(880, 575));
				cp.add(jCheckBoxCheckAll, null);
			}
		}
		else
		{
			// Outside BEHANDLUNGSABLAUF, the full panel is shown and billing data is loaded before
			// the table is built.
			cp.add(jButtonPanel, null);
			cp.add(jButtonAbbrechen, null);
			cp.add(jButtonPrintAblauf, null);
			
			final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar( this,"Bitte warten!");
			// run() is called directly below rather than start(), so the billing codes and the
			// quota table are computed on the calling thread before jbInit continues; the wait box
			// is stopped once that work ends.
			Thread datenEinlesen = new Thread()
			{
				@Override
				public void run()
				{
					// Runs before kontingentInfo, which counts the patient's sessions per billing
					// code.
					session.setAbrechnungsZifferBeiSitzungen(patient);
					kontingentInfo();
					waitMessageBox.stop();
				}
			};
			datenEinlesen.run();
		}
			
		cp.add(jCheckBoxCheckAll, null);
		
		// The table is built last, after every other component exists, because init adds the table
		// into jScrollPane1 and reads and sets the selection fields.
		init();
	}

	/**
	 * Starts an AmbOS_Thread for this dialog on a new thread, but only for non-service-provider
	 * editors whose service role is neither ZPT_HIWI_FB nor FB-ASSISTENT; nothing else is started.
	 */
	public void start()
	{
		if(!bearbIsDinstl)
		{
			if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB")&&
					!session.getDienstleisterRolle().equals("FB-ASSISTENT") )
			{
				AmbOS_Thread  thread = new AmbOS_Thread(this);
				new Thread(thread).start();
			}			
		}			
	}

	/**
	 * Builds a three-column table: billing code, approved hours, and the rest, which is approved
	 * hours minus the number of the patient's sessions under that code. For example, 25 approved
	 * and 18 sessions give a rest of 7; more sessions than approved gives a negative rest.
	 */
	void  kontingentInfo()
	{
		Vector rowData = new Vector();
		Vector columnNames = new Vector();
		columnNames.add("");//Abrechnungsziffer
		columnNames.add("Bewilligt");//bewilligte Stunden
		columnNames.add("Rest");	// noch übrige Stunden

		Hashtable bewilHash = patient.getBewilligungenDic(session);
		// Rows follow the Hashtable's key enumeration, which has no defined order, so the row
		// order can differ between runs.
		Enumeration eKeys = bewilHash.keys();
		while(eKeys.hasMoreElements())
		{
			Vector colData = new Vector();	
			String abrechZiffer = (String)eKeys.nextElement();
			Integer bewilStd =  (Integer)bewilHash.get(abrechZiffer);
			
			colData.add(abrechZiffer);
			colData.add(bewilStd);
			
			int anzahlSitz = patient.getAnzalSitzungenBezogenAufAbrechZiffer(session, abrechZiffer);
			colData.add ((bewilStd.intValue()- anzahlSitz));
			rowData.add(colData);
		}
		TherOS_TableModel tableModel1 = new TherOS_TableModel(rowData, columnNames);
		TherOS_Table table1 = new TherOS_Table(tableModel1, false);
		
		// Adding to the viewport replaces its single view, so a later call shows the new table in
		// place of the old one.
		jScrollPaneKontigentInfo.getViewport().add(table1, null);
	}

	/**
	 * Rebuilds the whole session table from the patient's plan. It filters and numbers the rows,
	 * rebuilds sitzungenVector to match them one to one, restores or chooses the selection, and
	 * scrolls to the selected row. It must run after the layout exists and again after any change
	 * to the sessions.
	 */
	@Override
	public void init()
	{
//		 hole die Projekte vom Patient
		projVecPatient = patient.getProjekte(session);

		// Rows for the new table model; each row is a Vector of the column values, in column
		// order.
		Vector rowData = new Vector();
		// Takes the previous table out of the scroll pane so that the rebuilt table replaces it
		// rather than sitting beside it.
		if(table!=null)
		{
			jScrollPane1.getViewport().remove(table);
		}

		// In the patient path, sitzNr counts rows actually added, starting at 0. sitzNrET numbers
		// individual-therapy rows in the path without a patient.
		int i = 0, sitzNrET = 1, sitzNr = 0;

		// The widths set further down address columns 0 to 7, so this column list must have at
		// least eight entries.
		columnNamesV = AmbOS_Sitzung.getColsNamesDienst();

		Vector myVec = new Vector();
		// The value 10 marks that no upcoming session has been seen yet. The first upcoming row
		// adds its row index, so an upcoming session at row 4 gives 14. For the PATIENT role the
		// loop then runs only while the source index is at most 14, unless gesamtPlan is set.
		int letzteStattgefSitz = 10 ;
		// Patients get the list returned by getSitzungenToShowToPatient; every other role gets the
		// full treatment plan.
		if(session.getBearbeiterRolle() != null && session.getBearbeiterRolle().equals("PATIENT"))
		{
			myVec = patient.getSitzungenToShowToPatient( session);
		}
		else
			myVec = patient.getAblaufplan(session);
		
		sitzungenVector = new Vector();
		int selIndex = 0;
		// Maps a session type's level-2 name to the next number to hand out: the first occurrence
		// is shown as 1 and stores 2, the next is shown as 2 and stores 3, and so on.
		Hashtable sitzungsTypenZaehlung = new Hashtable();
		AmbOS_Sitzung sitzung, vorigeSitzung = null;
		Integer value = null; 
		if(myVec!=null)
		{
			// With a patient in the session, rows are filtered by role and numbered per type;
			// without one, every session is listed with a running individual-therapy number.
			if(session.getPatient() != null)
			{
				for(i = 0; i < myVec.size() && (!session.getBearbeiterRolle().equals("PATIENT") || letzteStattgefSitz <= 10 || (i <= letzteStattgefSitz || gesamtPlan)); i++)
				{
					sitzung = (AmbOS_Sitzung) myVec.elementAt(i);
					AmbOS_Sitzungstyp sitzTyp =  sitzung.getSitzungsTyp(session);
					// A session is listed when the whole plan is requested, when the logged-in
					// editor is an editor of its type, or when the service role is THERAPEUT.
					if(gesamtPlan || sitzTyp.isBearbeiter(session.getBearbeiter()) || session.getDienstleisterRolle().equals("THERAPEUT"))
					{
						// Only listed sessions go into sitzungenVector, in row order, so table row
						// n refers to element n.
						sitzungenVector.add(sitzung);
						
						Vector colData = new Vector();
						
						colData.add(new Integer(sitzNr + 1).toString());

						// Types with counting get a per-type number in column 1; all other types
						// show "X".
						if (sitzTyp.istMitZaelung(session))
						{
							// vorigeSitzung is the previous source session even when that one was
							// filtered out. When it falls on the same date and its type is
							// equivalent in either direction, the row reuses the last number with
							// an "a" suffix, so two equivalent sessions on one day show 3 and 3a.
							if(vorigeSitzung!= null && value != null && sitzung.getDatum().equals(vorigeSitzung.getDatum()))
							{
								AmbOS_Sitzungstyp sitzTypVorigeSitzung = vorigeSitzung.getSitzungsTyp(session);
								if(sitzTypVorigeSitzung.sindAequivaletSitztypen(session,sitzTyp.getSitzTypNr()))
								{
									colData.add(value.toString() + "a");
								}
								else
								if(sitzTyp.sindAequivaletSitztypen(session,sitzTypVorigeSitzung.getSitzTypNr()))
								{
									colData.add(value.toString() + "a");
								}
								else
								{
									// Same date but not an equivalent type: draws the next number
									// for this type exactly as for a new date.
									value = 
									(Integer) sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
									if (value == null)
									{
										sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
										value = new Integer(1);
									}
									else
									{
										sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
									}
									colData.add(value);
								}
							}
							else
							{
								
								// Different date, or no number handed out yet: takes the stored
								// next number for this type, or starts the type at 1.
								value = 
								(Integer) sitzungsTypenZaehlung.get(sitzTyp.getSitztyp_Ebene2ObjName(session));
								if (value == null)
								{
									sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(2));
									value = new Integer(1);
								}
								else
								{
									sitzungsTypenZaehlung.put(sitzTyp.getSitztyp_Ebene2ObjName(session), new Integer(value.intValue() + 1));
								}
								colData.add(value);
							}
						}
						else
						{
							colData.add("X");
						}

						colData.add(sitzung.getSitzungstypName(session));

						// A session dated before the plan reference date counts as held; its date
						// is shown, and it becomes selectedSitzung. After the loop this leaves the
						// last held session selected, unless an upcoming one overrides it.
						if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
						{
							colData.add(sitzung.getDatumString());
							selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(sitzNr);
							selIndex = sitzNr;
						}
						else
						{
							// Only the first upcoming row moves the cut-off off its starting value
							// of 10, by adding its row index.
							if(letzteStattgefSitz == 10)
							{
								letzteStattgefSitz = letzteStattgefSitz + sitzNr;
							}
							colData.add("");
							// When nothing was chosen before (selectedLine 0 and selectRowNo -1),
							// the first upcoming row is preselected and ablaufplanEnde is cleared;
							// it also becomes selectedSitzung unless the editor is a service
							// provider.
							if (selectedLine == 0 && selectRowNo == -1)
							{
								ablaufplanEnde = false;
								selectRowNo = sitzNr;
								if(!bearbIsDinstl)
									selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(sitzNr);
							}
						}
						// A duration of 0 is shown as an empty cell.
						if(sitzung.getDauer() != 0)
						{
							colData.add(new Integer(sitzung.getDauer()).toString());	
						}
						else
						{
							colData.add("");	
						}
						// Patients see "--" instead of the supervisor's name.
						if(!session.getBearbeiterRolle().equals("PATIENT"))
						{
							colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr()))) ;
						}
						else
						{
							colData.add("--");
						}	
						
						AmbOS_Dienstleister di  =sitzung.getTherapeut(session);
						if(di!=null)
						{
						  colData.add(di.getNameVoname()); //therapeut name
						}
						else
						{
						  colData.add(""); //therapeut name
						}

//					Geplantes Datum mit Uhrzeit to show
					  String tmpSt = TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
					  // A planned time of "00:00", or the "--" placeholder, shows the planned date
					  // alone; any other time shows date and time together.
					  if( tmpSt.equals("00:00") || tmpSt.equals("--") )
					  {
						tmpSt = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant());
						colData.add(tmpSt); //geplantes Datum with or without uhrzeit
					  }
					  else
					  {
						  colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant())); //geplantes Datum with or without uhrzeit
					  }
						rowData.add(colData);
						// The row counter advances only for listed sessions, while vorigeSitzung
						// below advances for every source session.
						sitzNr++;
					}
					vorigeSitzung = sitzung;
				}
			}
			else
			{
				// Without a patient in the session, every session is listed with no role filter
				// and no cut-off.
				sitzungenVector = new Vector();
				for(i = 0; i < myVec.size(); i++)
				{
					sitzung =  (AmbOS_Sitzung)myVec.elementAt(i);
					
					AmbOS_Sitzungstyp sitzTyp =  sitzung.getSitzungsTyp(session);
					
					sitzungenVector.add(sitzung);

					Vector colData = new Vector();
					
					colData.add(new Integer(i + 1).toString());
					// Individual-therapy types get a running number starting at 1; other types
					// leave column 1 blank.
					if(sitzTyp.istEinzelTherapieTyp())
					{
						colData.add(new Integer(sitzNrET));
						sitzNrET++;
					}
					else
					{
						colData.add("");
					}
					colData.add(sitzung.getSitzungstypName(session));
					
					if (sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
					{
						colData.add(sitzung.getDatumString());
					}
					else
					{
						colData.add("");
					}
					
					if(sitzung.getDauer() != 0)
					{
						colData.add(new Integer(sitzung.getDauer()).toString());	
					}
					else
					{
						colData.add("");	
					}
					
					colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(sitzung.getSupervisor_nr()))); //supervision name
					
				  	AmbOS_Dienstleister di  =sitzung.getTherapeut(session);
				  	if(di!=null)
					{
				  		colData.add(di.getNameVoname()); //therapeut name 
					}
				  	else
				  	{
				  		colData.add(""); //therapeut name 
				  	}

//					Geplantes Datum mit Uhrzeit to show
					  String tmpSt = TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_geplant());
					  if( tmpSt.equals("00:00") || tmpSt.equals("--") )
					  {
						  
						tmpSt = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant());
						colData.add(tmpSt); //geplantes Datum with or without uhrzeit
					  }
					  else
					  {
						colData.add(TherOS_Format.dateToDateAndTimeStringToShow(sitzung.getDatum_geplant())); //geplantes Datum with or without uhrzeit
					  }
					
					rowData.add(colData);
				}
			}
		}
		// The table displays through a sorter that wraps the model, and init keeps the sorter in
		// therOS_TableSorter.
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(therOS_TableSorter, false);
		// Only service-provider editors can edit column 0.
		if(bearbIsDinstl)
		{
			tableModel.setEditableColumn(0);
		}

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// On a fresh build (selectedLine 0), the preselected row is selected if it is within
		// range. If nothing was chosen at all and rows exist, the last row is selected: with 12
		// rows, selectRowNo becomes 11.
		if (selectedLine == 0 && selectRowNo != -1)
		{
			if (table.getRowCount() > 0)
			{
				if(selectRowNo < table.getRowCount())
				{
					table.setRowSelectionInterval(selectRowNo, selectRowNo);
				}
			}
		}
		else if (table.getRowCount() > 0 && selectRowNo == -1)
		{
			selectRowNo = table.getRowCount() - 1;
			table.setRowSelectionInterval(selectRowNo, selectRowNo);
		}
		// Fixed preferred widths; auto-resize is off, so these widths are kept and the scroll pane
		// scrolls horizontally when they exceed it.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(25);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(30);
		col = table.getColumnModel().getColumn(2);
		col.setPreferredWidth(190); // (2)
		col = table.getColumnModel().getColumn(3);
		col.setPreferredWidth(140); // (3)
		col = table.getColumnModel().getColumn(4);
		col.setPreferredWidth(70); // (4)
		col = table.getColumnModel().getColumn(5);
		col.setPreferredWidth(100); // (5)
		col = table.getColumnModel().getColumn(6);
		col.setPreferredWidth(130); // (6)
		col = table.getColumnModel().getColumn(7);
		col.setPreferredWidth(150); // (7)
		
		// The shading renderer is installed only when the institute name starts with ZPT, ignoring
		// case.
		if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
		{
			table.setDefaultRenderer(Object.class, new ColorRenderer(true));
		}
		jScrollPane1.getViewport().add(table, null);
		
		// Each rebuilt table gets its own click listener; the old table is no longer shown, so
		// clicks reach only the current table.
		table.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				table_mouseClicked(e);
			}
		});
		
		// After the user has clicked a row (selectedLine not 0), the same row index is selected
		// again in the rebuilt table, if it still exists.
		if(selectRowNo != -1)
			if(selectedLine != 0)
				if(table!= null)
				if(table.getRowCount()>0 && table.getRowCount()>selectRowNo)
					{
					table.setColumnSelectionAllowed(false);
					table.setRowSelectionAllowed(true);
						table.setRowSelectionInterval(selectRowNo, selectRowNo);
					}
		
		// Scrolls the selected row into view: with a row height of 16 and selectRowNo 11, the
		// rectangle starts at y 176.
		rectToShow = new Rectangle(45, table.getRowHeight()*selectRowNo , 45, table.getRowHeight());
		if (rectToShow != null)
		{
			table.scrollRectToVisible(rectToShow);
		}
		
	
		// When no upcoming session was preselected, the last listed session becomes the selected
		// one, which makes actions target the end of the plan.
		if(ablaufplanEnde)
		{
			if(sitzungenVector.size()>0)
			{
				selectedSitzung = (AmbOS_Sitzung) sitzungenVector.lastElement();
			}
		}
	}
	
	/**
	 * Clicking programmatically runs the same handler as the edit button; service-provider editors
	 * are excluded.
	 */
	public void doEdit()
	{
		if(!bearbIsDinstl)
		{
			jButtonEdit.doClick();
		}
	}
	
	/**
	 * Clears selectedSitzung first, so callers see null when no row is selected. selectedLine
	 * becomes 0 also when row 0 is chosen, and init treats 0 as "no click yet".
	 */
	@Override
	void setSelected()
	{
		selectedSitzung = null;
		if (sitzungenVector != null && table != null)
			{
			if(table.getSelectedRow() != -1)
				{
				selectRowNo = table.getSelectedRow();
				selectedLine = table.getSelectedRow();			
				selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
				}
			}		
	}
	
	/**
	 * 
	 * @param e MouseEvent
	 */
	private void table_mouseClicked(MouseEvent e)
	{
		// Every click resets the selection and reads it again from the selected row, so a click
		// that leaves no row selected leaves selectedSitzung null.
		selectedSitzung = null;
		Date date = TherOS_Format.getDateForAblaufPlan();
		int noOfClick = e.getClickCount();
		if (sitzungenVector != null && table != null)
		{
			if(table.getSelectedRow() != -1)
			{				
				selectRowNo = table.getSelectedRow();
				selectedLine = table.getSelectedRow();
				
				// Column 1 holds the per-type number, "X" or an empty string; a non-empty value
				// gets ". " appended for use in the status text.
				String etSitzNr = table.getModel().getValueAt(selectRowNo,1).toString();
				if (!etSitzNr.equals(""))
				{
					etSitzNr = etSitzNr + ". ";
				}
				
				selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
				// The following session is stored only when one exists, so after clicking the last
				// row selectedSitzungNext keeps its earlier value.
				if(selectRowNo + 1 < sitzungenVector.size())
				{
					selectedSitzungNext = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo+1);
				}
//				wenn es mehr als 1O Zeilen sind selectRowNo + 10
				int diff = table.getRowCount()-selectRowNo;
				if (diff>10)
					diff = 10 ;
				
				rectToShow = new Rectangle(45, table.getRowHeight()*(selectRowNo+diff) , 45, table.getRowHeight());
				patient.getLetzteTherapieDatum(session);
				
				// For a held session the edit button reads "Fragebogen eingeben", except in the
				// video application when the type has no video flag or the patient has no video
				// consent; upcoming sessions always read "Sitzungsdaten eingeben".
				if(selectedSitzung.isStattGefunden())
				{
					if(session.VIDEO_APP.toUpperCase().equals("JA"))
					{
						AmbOS_Sitzungstyp sitztyp =selectedSitzung.getSitzungsTyp(session);
						
						if( sitztyp.getVideoFlagBol() && patient.isVideoErlaubnis() )
						{
							jButtonEdit.setText("Fragebogen eingeben");
						}
						else
						{
							jButtonEdit.setText("Sitzungsdaten eingeben");
						}
					}
					else
					{
						jButtonEdit.setText("Fragebogen eingeben");
					}
				
				}
				else
				{
					jButtonEdit.setText("Sitzungsdaten eingeben");
				}
				
				System.out.println("NoOfKlick: "+noOfClick);
				// Double clicks act only while mouseDopKlick is true.
				if (noOfClick == 2 && mouseDopKlick)
				{
					selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
					boolean isTherapie = false; 
					if(selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
					{
						isTherapie = false;
					}
					// For the PATIENT editor role, a session dated on or before the reference date
					// opens the questionnaires. For roles other than the three assistant roles,
					// this happens only if the session is not followed by a held session of the
					// same kind, and then the program records logout time, closes the connection
					// and exits.
					if (session.getBearbeiterRolle().equals("PATIENT"))
					{
						if (selectedSitzung.getDatum().before(date) || selectedSitzung.getDatum().equals(date))
						{
							if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") &&
							   !session.getDienstleisterRolle().equals("ZPT_HIWI") &&
							   !session.getDienstleisterRolle().equals("FB-ASSISTENT") )
							{
								if (!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session))
								{
									fragebogenAufruf(selectedSitzung,isTherapie);
									new AmbOS_Message(this, "Vielen Dank f\u00FCr Ihre Mitarbeit!\n" + "Das System schaltet sich automatisch aus!",3000);
									session.saveLogoutTime();
									session.closeConn(this.getClass().getName());
									System.exit(0);
									disposeZpt();
								}
							}
							else
							{
								// The assistant roles always get the questionnaires; ZPT_HIWI is
								// then also logged out and the dialog disposed.
								fragebogenAufruf(selectedSitzung,isTherapie);
								if(session.getDienstleisterRolle().equals("ZPT_HIWI"))
								{
									logout();
									disposeZpt();
								}
							}
						}
						else if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") &&
							   !session.getDienstleisterRolle().equals("FB-ASSISTENT")	)
						{							
							aktuelleSitzung=selectedSitzung;
							edit(false);
						}
					}
					else
					{
						// Editors other than PATIENT go to the test plan when the current editor
						// has already worked on it, and otherwise to session editing.
						if(selectedSitzung.isTestplanBearbeitet( session, session.getBearbeiter()))
						{
							jButtonTestplan.doClick();
						}
						else
						{
							jButtonEdit.doClick();
						}
					}
				}
				else if(noOfClick==1)
				{					
					selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(selectRowNo);
					//wenn statgefunden					
					if(selectedSitzung.isStattGefunden())
					{
						long DVD_Nr = selectedSitzung.getDvd_nr();
						String DVDStr = "";
						if(DVD_Nr!=0) 
							DVDStr = " DVD-Nr.: " + DVD_Nr;
						String bearbeiterNamen = "";
						if(!selectedSitzung.isTestplanBearbeitet(session, session.getBearbeiter()))
						{
							bearbeiterNamen = session.getBearbeiterRolle();
						}
						if (bearbeiterNamen.length()>0)
						{
							jLabelSitzungTests.setText("Es gibt offene Tests für " + etSitzNr +".  " +
							selectedSitzung.getSitzungstypName(session)+ " (" + bearbeiterNamen +
							"("+TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum())+"))"+
							"!" + DVDStr);
						}
						else
						{
							jLabelSitzungTests.setText("Für " + (selectRowNo+1) + ".  " +
									selectedSitzung.getSitzungstypName(session) + " alle Tests bearbeitet!("+
									TherOS_Format.dateTostringToDDMMYYYYToShow(selectedSitzung.getDatum())+"))!" + DVDStr);
						}
					}
					else
					{
						// Upcoming sessions clear the status label.
						jLabelSitzungTests.setText("");	
					}
				}
				
			}
		}
		
	}

	/**
	 * A session can be inserted after the selected row unless the following row is already dated
	 * before the reference date; after the last row, insertion is always offered. The type dialog
	 * sets sitzungstypNr, and only a positive number leads to an insert.
	 */
	private void jButtonEinfuegen_actionPerformed(ActionEvent e)
	{
		if (table != null &&table.getSelectedRow() != -1)
		{
			selectedSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(table.getSelectedRow());
			if(table.getSelectedRow() < table.getRowCount()-1)
			{
				AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(table.getSelectedRow()+1);
				if(nextSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
				{
					JOptionPane.showMessageDialog(this, "Einfügen nicht möglich!");
				}
				else if (selectedSitzung != null)
				{
					showSitzTypAuswahlDlg("Sitzungytyp auswählen");
					if (sitzungstypNr > 0)
					{
						insertEineSitzungInTabelle(sitzungstypNr);
					}
				}
			}
			else if(selectedSitzung != null)
			{
				showSitzTypAuswahlDlg("Sitzungytyp auswählen");
				if (sitzungstypNr > 0)
				{
					insertEineSitzungInTabelle(sitzungstypNr);
				}
			}
		}
	}
	/**
	 * @param e
	 */
	private void jButtonEdit_actionPerformed(ActionEvent e)
	{
		// Refreshes selectedSitzung from the table, so every branch below works on the currently
		// selected row.
		setSelected();
		
		if(selectedSitzung!=null)
		{
			// For a held session the video application chooses between the session editor and the
			// questionnaire run, depending on the type's video flag and the client's consent;
			// every other application runs the questionnaires.
			if(selectedSitzung.isStattGefunden())
			{				
				if(session.VIDEO_APP.toUpperCase().equals("JA"))
				{
					AmbOS_Sitzungstyp sitztyp =selectedSitzung.getSitzungsTyp(session);
					AmbOS_Patient klient =selectedSitzung.getKlient(session);
					if( sitztyp.getVideoFlagBol() && klient.isVideoErlaubnis() )
					{
						edit(false);
					}
					else
					{
						exec(selectedSitzung,false,0);
					}
				}
				else
				{
					exec(selectedSitzung,false,0);
				}
				
				logout();
			}
			else
			{ 				
				// A patient on an upcoming session edits it directly when role number 1 is an
				// editor of its type; otherwise the next session meant for the patient is taken,
				// if there is one.
				if(session.getBearbeiterRolle().equals("PATIENT"))
				{  					
					if(selectedSitzung.getSitzungsTyp(session).isBearbeiter(1) )
					{  						
						aktuelleSitzung=selectedSitzung;
						edit(false);
					}
					else
					{
						aktuelleSitzung=selectedSitzung;  						
						selectedSitzung =  	selectedSitzung.naechsteSitzungForPatient(session);
						if(selectedSitzung!=null)
						{
							aktuelleSitzung = selectedSitzung;
						}
						edit(false);
					}
				}
				else
				{
					// Every role other than the three assistant roles must be an editor of the
					// session type by its role number; otherwise a message is shown and nothing
					// opens.
					if(!session.getDienstleisterRolle().equals("FB-ASSISTENT") &&
					   !session.getDienstleisterRolle().equals("ZPT_HIWI") &&
					   !session.getDienstleisterRolle().equals("ZPT_HIWI_FB")	)
					{
						int rollenNr = AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle());
						if(!selectedSitzung.getSitzungsTyp(session).isBearbeiter(rollenNr))
						{
							JOptionPane.showMessageDialog(
									this,"Auf dieser Sitzung kein Zugriff als " + session.getDienstleisterRolle());
							return;
						}
						// In the video application, past video-flagged sessions of the logged-in
						// therapist that have no DVD_NR in the database are listed in a dialog,
						// one line each with type and date, before the editor opens.
						if(session.VIDEO_APP.toUpperCase().equals("JA"))
						{
							String message ="";
							boolean istVideoTestplan = false;
							for(int i=0; i<sitzungenVector.size(); i++)
							{
								AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
								if(sitzung.getTherapeut_nr() == session.getLogin_therapeut().getTherapeut_nr() )
								{
									Object DVD_NR =session.ds.getValueObject("SITZUNGEN", "DVD_NR", session,"SITZUNGS_NR="+sitzung.getSitzungs_nr() );
									AmbOS_Sitzungstyp sitzTyp =sitzung.getSitzungsTyp(session);
									if(sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()) && 
									   sitzTyp.getVideoFlagBol() &&
									   DVD_NR==null)
									{
										message = message + sitzTyp.getName() +" am "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) +  "\n";
										istVideoTestplan = true;
									}
								}
							}
							if(istVideoTestplan){
								AmbOS_Output_Dialog dl = new AmbOS_Output_Dialog(this,
										"Bei den folgenden Sitzungen fehlt die DVD/VBand_Nr.",true, message);
								// Clamps the dialog size to the screen and centers it. With a
								// 1920x1080 screen and an 800x600 dialog, the location is 560,240.
								// Clamping changes only the numbers used for centering, since
								// getSize returns a copy.
								Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
								Dimension dialogSize = dl.getSize();
								if (dialogSize.height > screenSize.height)
								{
									dialogSize.height = screenSize.height;
								}
								if (dialogSize.width > screenSize.width)
								{
									dialogSize.width = screenSize.width;
								}
								dl.setLocation(
								(screenSize.width - dialogSize.width) / 2,
								(screenSize.height - dialogSize.height) / 2);
								dl.visible(true);
							}
						}						
					}
					else
					{
						// Assistant roles reaching this point get a message that the therapist or
						// administration must enter the session date first, and nothing opens.
						if(!selectedSitzung.isStattGefunden())
						{
							JOptionPane.showMessageDialog(this, "Erst muss der Therapeut oder die Verwaltung Sitzungsdatum eintragen\nDanach können die Fargebögen beantwotet werden!");																		
							return;
						}
						else
						{
							exec(selectedSitzung,false,0);
							logout();
						}
					}
					// Reached by non-assistant roles after the access check: the selected session
					// is handed to the editor.
					aktuelleSitzung=selectedSitzung;
					edit(false);										
				}					
			}
		}
		else
		{
			// With no selection, double clicks and the checkbox are enabled again.
			mouseDopKlick = true;
			jCheckBoxCheckAll.setEnabled(true);
		}		
	}

	public void setAktuelleSitzung(AmbOS_Sitzung sitzung)
	{
		aktuelleSitzung = sitzung;
	}	
	/**
	 * @param e ActionEvent
	 */
	private void jButtonAbbrechen_actionPerformed(ActionEvent e)
	{
		disposeZpt();
	}
	
	public void  setDoppelKlick()
	{
		// Re-enables double clicks and the checkbox; called from outside, for example by dialogs
		// opened from here.
		mouseDopKlick=true;
		jCheckBoxCheckAll.setEnabled(true);
	}
	/**
	 * @param e
	 */
	private void jButtonPrintAblaufplan_actionPerformed(ActionEvent e)
	{
		print();
		
	}
	/**
	 * 
	 * @param e ActionEvent
	 */
	private void jCheckBoxCheckAll_actionPerformed(ActionEvent e) 
	{
		// Registers the closing handler once, then rebuilds the table with the whole plan or the
		// filtered plan, according to the checkbox.
		if(checkAllWindowListener == null)
		{
			checkAllWindowListener = new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{ 
					WinClose(e);
				}
			};
			addWindowListener(checkAllWindowListener);
		}
		gesamtPlan = jCheckBoxCheckAll.isSelected();
		init();
	}
	
	/**
	 * 
	 * @param e WindowEvent
	 */
	private void WinClose(WindowEvent e)
	{
		// The two assistant roles only dispose the dialog; all other roles call logout first,
		// which this class overrides with an empty body.
		if(session.getDienstleisterRolle().equals("ZPT_HIWI_FB")||
		   session.getDienstleisterRolle().equals("FB-ASSISTENT")	)
		{
			disposeZpt();
		}
		else
		{
			logout();
			disposeZpt();
		}
	}
	/**
	 * @param e
	 */
	private void jButtonTestExec_actionPerformed(ActionEvent e)
	{
		// Takes the current selection before entering test data, so dateneingabe works on the row
		// the user chose.
		setSelected();
		dateneingabe();		
	}

	/**
	 * Sessions dated after the reference date are rejected, while a date equal to it passes. Tests
	 * can be entered only when the session is not followed by a held session of the same kind, and
	 * a patient's run ends the program after a thank-you message.
	 */
	void dateneingabe()
	{
		if(selectedSitzung.getDatum().after(TherOS_Format.getDateForAblaufPlan()))
		{
			JOptionPane.showMessageDialog(this, "Bitte erst die Sitzungsdaten eingeben!");
			return;
		}
		else if(!selectedSitzung.istFolgtVonStattGefundeneGleicheSitzung(session))
		{
			boolean isTherapie = false; 
			if(selectedSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
			{
				isTherapie = false;
			}
			fragebogenAufruf(selectedSitzung,isTherapie);
			if (session.getBearbeiterRolle().equals("PATIENT"))
			{
				new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!",3000);
				session.saveLogoutTime();
				System.exit(0);
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this, "Eingabe der Tests ist nicht möglich!");
			return;
			
		}
		
	}
	
	/**
	 * For patients, collects the related-person roles that have tests in this session's plan and
	 * ends the program if there are none. Child or youth patients first pick related persons in a
	 * dialog; each chosen role then runs its questionnaires in an order the user picks. All other
	 * cases run the questionnaires once with role 0.
	 */
	public void fragebogenAufruf(AmbOS_Sitzung sitzungsExec, boolean neuSitzung)
	{
		//jedes Bezugspersonen eintragen
		if(session.getBearbeiterRolle().equals("PATIENT") )
		{
			AmbOS_Sitzungstyp sitzTyp = sitzungsExec.getSitzungsTyp(session);
			Vector bezugspersonVec = sitzTyp.getBezugspersonRollen(session);
//			Hier sind alle Bezugspersonen, übergeben werden nur die mit Tests
			Vector bezugspersonUebgabeVec = new Vector();
			for(int i=0; i<bezugspersonVec.size(); i++)
			{
				AmbOS_Rollen bRolle = (AmbOS_Rollen) bezugspersonVec.elementAt(i);				
				if(sitzungsExec.getTestPlanBezogenAufBearb(bRolle.getRollenNr(), session).size()>0)
				{
					bezugspersonUebgabeVec.add(bRolle);
				}
			}
			if(bezugspersonUebgabeVec.size() == 0)
			{
				JOptionPane.showMessageDialog(this, "Es gibt keinen Testplan für Ptn. bzw. für Bezugsperson bei dieser Sitzung!");
				session.saveLogoutTime();
				System.exit(0);
			}
			if(patient.istKiJuPatient()&&
			   bezugspersonUebgabeVec.size()>0)
			{
				
				AmbOS_Dialog dlg = new AmbOS_BezugspersonAuswahl(this, bezugspersonUebgabeVec, sitzungsExec);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = dlg.getSize();
				if (dialogSize.height > screenSize.height)
				{
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width)
				{
					dialogSize.width = screenSize.width;
				}
				dlg.setLocation(
					(screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
				dlg.visible(true);
			}
		}
		
		boolean isTherapie = neuSitzung;
		
		if(patient.istKiJuPatient())
		{
			if(session.getBearbeiterRolle().equals("PATIENT") )
			{
				// Asks repeatedly until the list is empty; cancelling the prompt leaves the list
				// unchanged, so the same question appears again.
				while(session.getBearbBezugsPersonen().size()>0)
				{
					Vector rollenVec = new Vector();
					for(int i=0; i<session.getBearbBezugsPersonen().size(); i++)
					{
						Integer bezRoll = (Integer)session.getBearbBezugsPersonen().elementAt(i);
						String rolle = AmbOS_Session.smallTableDict.getRolleName(bezRoll);						
						rollenVec.add(rolle);
					}

					Object[] possibleValues = rollenVec.toArray();
					String selectedValue = (String) JOptionPane.showInputDialog( this,
					"Bitte auswählen, wer zunächst die Fragebogen vorgelegt bekommen soll?         ",
					"Fragebogen-Bearbeiter-Auswahl", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);

					if (selectedValue != null)
					{
						Integer selRolle = AmbOS_Session.smallTableDict.getRollenNr(selectedValue);
						if (selRolle != null)
						{
							// selRolle is an Integer object, so this removes the matching role
							// entry rather than an entry at that position.
							session.getBearbBezugsPersonen().remove(selRolle);
							exec(sitzungsExec,isTherapie, selRolle.intValue());
						}
					}
				}
			}
			else
			{
				exec(sitzungsExec,isTherapie, 0);
			}
		}
		else
		{
			exec(sitzungsExec,isTherapie, 0);
		}
	}

	/**
	 * 
	 * @param e ActionEvent
	 */
	private void jButtonTestplan_actionPerformed(ActionEvent e)
	{
		// Opens a non-modal test plan dialog for the selected session, passing the full session
		// list as well; with no selection nothing opens.
		setSelected();			
		if(sitzungenVector!=null &&	patient!=null &&	selectedSitzung!=null)
		{
			AmbOS_Dialog	patient_Testplan = new AmbOS_Testplan_Patient_Sitzung(
									this, "", false, patient, selectedSitzung,sitzungenVector);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = patient_Testplan.getSize();
			if (dialogSize.height > screenSize.height)
			{
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width)
			{
				dialogSize.width = screenSize.width;
			}
			patient_Testplan.setLocation(
				(screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
			patient_Testplan.visible(true);
	
		}
	}

	/**
	 * Appointments can be set only for sessions not yet held, and the table is rebuilt afterwards
	 * so new dates appear.
	 */
	private void jButtonTermine_actionPerformed(ActionEvent e)
	{
		setSelected();
		if(selectedSitzung != null && !selectedSitzung.isStattGefunden())
		{
			termineDailog(selectedSitzung, patient);
			init();
		}		
	}
	/**
	 * 
	 * @param e
	 */
	private void jButtonAddAblaufplan_actionPerformed(ActionEvent e)
	{		
		// Appends the sessions of a chosen plan prototype to the patient. Each gets a new id from
		// the sequence, the type stored under its key, and a date 11 days after the previous one.
		// All inserts are sent together, then the table is rebuilt.
		setSelected();	
		Vector tmpV = new Vector();
		Calendar calenderDate = Calendar.getInstance();
		// Dates start at 1 January of the year 3000. If the latest session date in SITZUNGEN is on
		// or after that, they start 11 days after it, so a maximum of 5 January 3000 gives 16
		// January, then 27 January.
		calenderDate.set(3000, 0, 1);
		
		Long sitzId = new Long(0);
		Integer sitzTypNr = new Integer(0);
		
		Date maxDate = (Date)session.ds.getMaxValueObject(
				"SITZUNGEN","SITZUNGS_DATUM",session, "");
		if (maxDate.compareTo(calenderDate.getTime()) == 0 || maxDate.after(calenderDate.getTime()))
		{
			calenderDate.setTime(maxDate);
			calenderDate.add(Calendar.DATE, 11);
		}
		
		AmbOS_DataSource dataSource = 
					new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","");
		Vector projCombiVec = dataSource.getObjectArray();
		AmbOS_Ablaufplanprototyp projekt_comb = new AmbOS_Ablaufplanprototyp();
		
		for(int i=0; i<projCombiVec.size();i++)
		{
			projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
			tmpV.add(projekt_comb.getName());	
		}
		
		Object[] possibleValues = tmpV.toArray();
		String selectedValue = (String) JOptionPane.showInputDialog( this,
						"Auswählen                                                ",
						"Ein Projekt bzw. eine Projektcombination", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		
		if (selectedValue != null)
		{
			AmbOS_WaitMessageBoxProgBar therOS_WaitMessageBox = 
							new AmbOS_WaitMessageBoxProgBar( this,"Die Daten werden geladen!");
			
			// Finds the prototype whose name matches the choice; the choice comes from these same
			// names, so the loop stops on that entry.
			for (int i=0; i<projCombiVec.size(); i++)
			{
				projekt_comb =	(AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
				if(selectedValue.equals(projekt_comb.getName()))
				{
					break;
				}
			}
				
			// Actung TYPE Hashtable: Sitzungs No Sitztyp_NR
			Hashtable ablaufplan = projekt_comb.getAblaufplan(session);
			Vector v = new Vector(ablaufplan.keySet());
			// Keys are sorted so that sessions are dated in key order, because the Hashtable's own
			// order is undefined.
			Collections.sort(v);
	
			Iterator it = v.iterator();
			int i = 0;
			
			Vector sqlCommads = new Vector();
			while(it.hasNext())
			{
				i++;
				sitzId =session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session);
				sitzTypNr = (Integer)ablaufplan.get(it.next());
				
				AmbOS_Sitzung sitzung = new AmbOS_Sitzung();
				
				sitzung.setDatum(calenderDate.getTime());
				sitzung.setKlient_nr(patient.getPatient_nr());
				sitzung.setSitzungs_nr(sitzId);
				sitzung.setSitzungstyp_nr(sitzTypNr);
				sitzung.setMerkmal("-");
				// Each following session is dated 11 days after the previous one.
				calenderDate.add(Calendar.DATE, 11);
				
				sqlCommads.add(sitzung.getInsertCmd(session));
			}
			try
			{
				session.ds.executeCommands(sqlCommads, session);
			}
			catch (SQLException e1)
			{
			}
			
			therOS_WaitMessageBox.dispose();
			init();
		}	
	}

	/**
	 * Overridden with an empty body, so the logout calls made in this class do nothing here.
	 */
	@Override
	public void logout()
	{
		
	}
		
	/**
	 * 
	 * @param e
	 */
	private void jButtonVB_actionPerformed(ActionEvent e)
	{
		// Records the DVD number of the selected session. The three assistant roles are refused
		// with a message, and with no selection nothing happens.
		setSelected();
		if(session.getDienstleisterRolle().equals("ZPT_HIWI")||
		   session.getDienstleisterRolle().equals("ZPT_HIWI_FB")||
		   session.getDienstleisterRolle().equals("FB-ASSISTENT")	)
		{					
			JOptionPane.showMessageDialog(this, "Diese Funktion gibt es nur für Therapeuten!");
			return;
		}
		
		if(selectedSitzung == null)
		{
			return;
		}
		// When a number already exists, it is changed only after the user confirms, and the old
		// number is passed on as the starting value.
		if(selectedSitzung.getDvd_nr() !=0)
		{						
			long oldVideoBandNr = selectedSitzung.getDvd_nr();
			int retVal = JOptionPane.showConfirmDialog
				(this,	"Es wurde schon DVD-Nr.("+ oldVideoBandNr +")"
						+" eingetragen.\nMöchten Sie ändern?", "DVD-Nr.", JOptionPane.YES_NO_OPTION);
			if(retVal != JOptionPane.YES_OPTION)
			{
				return;
			}
			setVideoBandNr(oldVideoBandNr);
		}	
		else
		{
			Object[] possibleValues = {"Keine DVD","DVD-Nr.-Eingabe"};
			
			int selectedValue = JOptionPane.showOptionDialog(null
					,"DVD-Aufzeichnung"
			        , "DVD-Nr."
					, JOptionPane.DEFAULT_OPTION
					, JOptionPane.QUESTION_MESSAGE
					, null
					, possibleValues
					, possibleValues[0]);
			// Closing the option dialog returns -1 and changes nothing; "Keine DVD" (index 0)
			// stores DVD_NR 0 directly, and the other choice opens the number entry with 0.
			if(selectedValue != -1 )
			{
				if( selectedValue == 0 )
				{
					JOptionPane.showMessageDialog(this, "Bestätigen:\n" +"Keine DVD-Aufzeichnung vorhanden!");
					
					
					String updateStringNew =
						"UPDATE SITZUNGEN SET DVD_NR=0 WHERE SITZUNGS_NR=" +
						selectedSitzung.getSitzungs_nr();
					session.ds.executeCommand(updateStringNew, session);					
				}
				else
				{
					setVideoBandNr(0);
				}
			}
		}
	}

	/**
	 * Renders every Object-typed cell as one shared bold label, so each call resets the
	 * background, and the text, for that cell. Rows up to colorGrayBisRowNr are light gray, and a
	 * selected row is gray with a one-pixel border in the table's selection color.
	 */
	public class ColorRenderer extends JLabel implements TableCellRenderer
	{
		Border unselectedBorder = null;
		Border selectedBorder = null;
		boolean isBordered = true;
		public ColorRenderer(boolean isBordered)
		{
			this.isBordered = isBordered;
			setOpaque(true);
		}
  		public Component getTableCellRendererComponent(
		JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
		{
  			this.setFont(new Font("Dialog", 1, 12));
  			// With colorGrayBisRowNr 3, rows 0 to 3 are light gray; with 0 no row is.
  			if ((row <=colorGrayBisRowNr) && (colorGrayBisRowNr>0))
			{
  				this.setBackground(Color.LIGHT_GRAY);
			}
  			else
			{
  				this.setBackground(Color.WHITE);
			}
			if(isBordered)
			{
				if (isSelected)
				{
					// Both borders are created once, on first use, and reused for every cell.
					if (selectedBorder == null)
					{
						selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, table.getSelectionBackground());
					}
					this.setBorder(selectedBorder);
					this.setBackground(Color.GRAY);
				} else
				{
					if (unselectedBorder == null)
					{
						// A zero-width border, so unselected cells show no visible edge.
						unselectedBorder = BorderFactory.createMatteBorder(0, 0,0, 0, table.getBackground());
					}
					this.setBorder(unselectedBorder);
				}
			}
			// A null cell value is shown as empty text.
			if(value!=null)
			{
				this.setText(value.toString());
			}
			else
			{
				this.setText("");
			}
		return this;
		}
	}

	private JButton getJButtonNotizenFuerSitzung() 
	{
		// Created only on the first call; jbInit calls this once when it fills the panel.
		if (jButtonNotizenFuerSitzung == null) 
		{
			jButtonNotizenFuerSitzung = new JButton();
			jButtonNotizenFuerSitzung.setBounds(new Rectangle(16, 359, 210, 30));
			jButtonNotizenFuerSitzung.setFont(new java.awt.Font("Dialog", 1, 14));
			jButtonNotizenFuerSitzung.setText("Notizen/Protokoll");
			jButtonNotizenFuerSitzung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					notizenFuerDieSitzung();
				}
			});
		}
		return jButtonNotizenFuerSitzung;
	}

	void notizenFuerDieSitzung()
	{
		// Opens notes for selectedSitzung as last set by a click, setSelected or init; no refresh
		// from the table happens here, so it can be null. Patient-level notes use the same dialog
		// with the patient set and no session.
		AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, null,selectedSitzung, sitzungenVector );
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		if (dialogSize.height > screenSize.height)
		{
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width)
		{
			dialogSize.width = screenSize.width;
		}
		dlg.setLocation(
			(screenSize.width - dialogSize.width) / 2,
			(screenSize.height - dialogSize.height) / 2);
		dlg.visible(true);
	}
	
	/**
	 * This method initializes jScrollPaneKontigentInfo	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneKontigentInfo() 
	{
		// Created only on the first call; kontingentInfo fills its viewport later.
		if (jScrollPaneKontigentInfo == null) 
		{
			jScrollPaneKontigentInfo = new JScrollPane();
			jScrollPaneKontigentInfo.setBounds(new Rectangle(14, 240, 208, 106));
		}
		return jScrollPaneKontigentInfo;
	}

		private void jButtonStdP_actionPerformed(ActionEvent e)
		{
			// Refreshes the selection, then uses the test plan entries for editor number 2 of the
			// selected session.
			setSelected();
			try
			{
				Vector testplan = selectedSitzung.getTestPlanBezogenAufBearb(
						2,session );

				for (int i = 0; i < testplan.size(); i++)
				{
					AmbOS_Sitzung_Testsession sitzTestsession = 
									(AmbOS_Sitzung_Testsession) testplan.elementAt(i);
					// Only completed tests whose id is AmbOS_Session.STD_PROT or 291 are shown,
					// each as HTML text in its own non-modal dialog titled with the client, test,
					// date and session type.
					if (sitzTestsession.getTestId() == AmbOS_Session.STD_PROT
					||  sitzTestsession.getTestId() == 291)
					{				
					
						if (sitzTestsession.getTestCompletedFlag(session))
						{
							String testName = sitzTestsession.getTestName(session);	
							String textAusgabe =
								sitzTestsession.getKlarTextAusgabe(session,"HTML",true);
							AmbOS_Html_Output_Dialog outPutDialog = 
								new AmbOS_Html_Output_Dialog(
									this, "Klartext: ", false, textAusgabe,
									selectedSitzung.getKlient(session).getName(),
									testName,
									selectedSitzung.getDatum(),
									selectedSitzung.getSitzungsTyp(session).getName());
							
							Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
							Dimension dialogSize = outPutDialog.getSize();
							if (dialogSize.height > screenSize.height)
							{
								dialogSize.height = screenSize.height;
							}
							if (dialogSize.width > screenSize.width)
							{
								dialogSize.width = screenSize.width;
							}
							outPutDialog.setLocation(
								(screenSize.width - dialogSize.width) / 2,
								(screenSize.height - dialogSize.height) / 2);
							outPutDialog.visible(true);
						}			
					}
				}
			}
			catch (Exception e1)
			{
			}
		}
		
		private void jButtonStammdaten_actionPerformed(ActionEvent e)
		{
			
			// Opens the patient's master data in a modal dialog; nothing opens when no patient is
			// set.
			if(patient!=null)
			{
				AmbOS_Dialog patientDlg =  new AmbOS_Patient_Edit_Anzeige(this,"",true, patient,true,false);
	
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = patientDlg.getSize();
				if (dialogSize.height > screenSize.height)
				{
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width)
				{
					dialogSize.width = screenSize.width;
				}
				patientDlg.setLocation(
					(screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
				patientDlg.visible(true);
				
			}
		}
		
		private void jButtonZiele_actionPerformed(ActionEvent e)
		{
			if(patient != null)
			{
				// Opens a database connection first if the session has none.
				if(session.getDbConnection()==null)
				{
					session.createConnection();
				}
				int gasNr = AmbOS_Session.GAS_PT_FB_NR;
				int bearbeiter=0;
				
				Object[] options1 = {"Patienten", "Therapeuten"};
				int res = JOptionPane.showOptionDialog(this,
				"Bitte auswählen!", "Ziele", JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE, null, options1, null);
				// Closing the choice dialog returns -1 and aborts.
				if(res== -1) return;
				
				// The patient form pairs with editor 1, the therapist form with editor 2.
				if(res == 0)
				{
					gasNr = AmbOS_Session.GAS_PT_FB_NR;
					bearbeiter= 1;
				}
				else
				{
					gasNr = AmbOS_Session.GAS_TH_FB_NR;
					bearbeiter= 2;
				}
					
				Vector zileVecBefore = new Vector();
				
				AmbOS_Testsession firstTestSession = 
					patient.getFirstTestSessionForTest(session,gasNr,bearbeiter );
				
				// Goals need a first test session of the chosen goal form; without one, the user
				// is told to add the form to the test plan.
				if(firstTestSession == null )
				{
					JOptionPane.showMessageDialog(this,
							"Ziele können nicht eingegeben werden!\n" +
							"Es wurde kein Ziel Fragebogen gefunden!\n" +
							"Bitte fügen Sie erst Ziel Fragebogen (GAS)in DU-Testplan ein!\n");
					return;
				}
				
				zileVecBefore = getIdeoTexteForTest(firstTestSession);
				
				// When goals already exist, the user chooses between printing and editing; with no
				// goals the method goes straight to editing.
				if(zileVecBefore.size()>0)
				{
					Object[] options2 = {"Drucken", "Bearbeiten"};
					int res1 = JOptionPane.showOptionDialog(this,
							"Bitte auswählen!", "Ziele", JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options2, null);
						
					if(res1== -1) return;
					
					if(res1 == 0)
					{
						// The PDF is always written to Ziele.pdf in the patient data directory, so
						// each print overwrites the previous file.
						String	fileName = AmbOS_Session.patDatenVerzeichnis + "Ziele.pdf";	
				
						com.lowagie.text.Font font14 =
							FontFactory.getFont(FontFactory.TIMES_ROMAN , 14, com.lowagie.text.Font.NORMAL);
						com.lowagie.text.Font font12 = 
							FontFactory.getFont(FontFactory.TIMES_ROMAN , 12, com.lowagie.text.Font.NORMAL);
			 			com.lowagie.text.Font fontFett12 = 
			 				FontFactory.getFont(FontFactory.TIMES_ROMAN , 12, com.lowagie.text.Font.BOLDITALIC);
			 			com.lowagie.text.Font font10 = 
			 				FontFactory.getFont(FontFactory.TIMES_ROMAN , 10, com.lowagie.text.Font.NORMAL);
			 			
			 			
						Document document =
							new Document(PageSize.A4, 50, 20,20, 20);

						try
						{						
//							 step 2: get an instance of the document writer and link it to the document
							   PdfWriter.getInstance(document, new FileOutputStream(fileName));

						       // step 3: open the document
					           document.addAuthor("Ambulanz");
					           document.addSubject("Zile");
						       
					           document.open();
						       // step 4: add content to your document
					           
								Vector  ideoTexteVec;
								// Fetches the goal texts of this test and person, skipping null
								// texts, ordered by IDIONO so they print in entry order.
								String sqlWhere =	"TESTID=" +firstTestSession.getTestID()+
													" AND PERSONID ="+firstTestSession.getTopicID()+ 
													" AND TEXT IS NOT NULL";
								
								AmbOS_DataSource ds = new AmbOS_DataSource(session, 
										"IDIOSYNCRATICTEXTFORINDIVIDUAL", "*", sqlWhere, "ORDER BY IDIONO");
								
								 ideoTexteVec = ds.getObjectArray();
					           
								String anrede="";
								 // "W" and "M" select the salutation; any other value leaves it
								 // empty.
								 if (patient.getSex().equals("W"))
								 {
								 	anrede = "Frau ";
								 } else
								 {
									if(patient.getSex().equals("M"))
									{
										anrede = "Herrn ";
									}
								 }
								 
								 
					           Paragraph p = new Paragraph(new Phrase(
									"Ziele von " + anrede + patient.getNameVorname(),fontFett12));
									document.add(p);
									p = new Paragraph(new Phrase("\n", font10));
									document.add(p);
									
								for(int i=0; i<ideoTexteVec.size(); i++)
								{	   
									AmbOS_IdioTextForIndividual ob = (AmbOS_IdioTextForIndividual)ideoTexteVec.elementAt(i);

									Vector scalePoints = ob.getScalePoints(session);
									
									// Two columns at 5 to 95 percent: the goal text spans both,
									// then each scale point adds a bullet image scaled to 40
									// percent and its answer text.
									Table scaleTable = new Table(2);
									int headerwidths[] =  { 5, 95 };
									scaleTable.setWidths(headerwidths);
									
									scaleTable.setWidth(100);
									p = new Paragraph(new Phrase(ob.getIdioText(), font14));
									
									Cell cell = new Cell();
									cell.add(p);
									cell.setHorizontalAlignment(Element.ALIGN_LEFT);
									cell.setVerticalAlignment( Element.ALIGN_TOP);
									cell.setBorderWidth(0);
									cell.setColspan(2);
									scaleTable.addCell(cell);
									for(int j=0; j<scalePoints.size();j++)
									{
										AmbOS_AnswerscalePoint scaleP =(AmbOS_AnswerscalePoint)scalePoints.elementAt(j);
										cell = new Cell();
										Image image =
											Image.getInstance(getSystemResourceAsByte("Aufzaehlung.jpg"));
										image.scalePercent(40);
										cell.add(image);
										cell.setHorizontalAlignment(Element.ALIGN_LEFT);
										cell.setVerticalAlignment( Element.ALIGN_BOTTOM);
										cell.setBorderWidth(0);
										scaleTable.addCell(cell);
										
										p = new Paragraph(new Phrase(scaleP.getAnswerText(), font12));
										cell = new Cell();
										cell.add(p);
										cell.setHorizontalAlignment(Element.ALIGN_LEFT);
										cell.setVerticalAlignment( Element.ALIGN_TOP);
										cell.setBorderWidth(0);
										scaleTable.addCell(cell);
									}
									scaleTable.setBorderWidth(0);									
									scaleTable.setCellsFitPage(true);
									document.add(scaleTable);
									
									p = new Paragraph(new Phrase("\n", font10));
									document.add(p);
								}
									
						       // step 5: close the document
						       document.close();
						       // The file is sent to the printer only after close, so the complete
						       // PDF is on disk.
						       sendToPrinter(fileName);
						}
						catch(Exception ex)
						{
						   ex.printStackTrace();
						}
						finally
						{
							// Closes the document if an exception left it open.
							if(document.isOpen())
							{
								document.close();
							}
						}
						// After printing, the method returns without opening the goal editor.
						return;					
					}
				}	
				// Reached when there are no goals yet or when editing was chosen.
				zieleBearbeiten(bearbeiter,gasNr, firstTestSession);
				
			}
			
		
		}

		private void jButtonDiagnose_actionPerformed(ActionEvent e)
		{
			if(patient!= null)
			{
				// Stored diagnoses are read for this client, ordered by session number.
				String sqlWhere = "KLIENT_NR="+ patient.getPatient_nr();
				
				Vector diRollen = AmbOS_Session.smallTableDict.getRollenVec();
				AmbOS_DataSource ds = new AmbOS_DataSource(session,
						"ZPT_DIAGNOSE", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
				
				Vector diagnoseVev = ds.getObjectArray();
				
				// When none are stored, every held session is checked for DSM and ICD forms in its
				// test plan for each non-patient role. The role's position j in the role list is
				// passed, and one diagnosis is saved per form found.
				if(diagnoseVev.size()==0)
				{
					Vector statgefundeneSitz = patient.getStattGefundeneSitzungen(session);
					
					for (int i = 0; i < statgefundeneSitz.size(); i++)
					{
						AmbOS_Sitzung sitzung = (AmbOS_Sitzung) statgefundeneSitz.elementAt(i);
						for(int j=0; j<diRollen.size();j++)
						{
							AmbOS_Rollen rolle =(AmbOS_Rollen) diRollen.elementAt(j);

							if(!rolle.getRolle().toUpperCase().equals("PATIENT"))
							{
								if(sitzung.isTestInTestPlan(session,AmbOS_Session.DSM_FB_NR, j))
								{
									patient.speichereDiagnose(session, sitzung, j, "DSM");
								}
								if(sitzung.isTestInTestPlan(session,AmbOS_Session.ICD_FB_NR, j))
								{
									patient.speichereDiagnose(session, sitzung, j, "ICD");
								}
							}
						}						
					}
				}
				
				
				// Opens the modal diagnosis dialog in both cases, after any diagnoses found above
				// have been saved.
				AmbOS_Dialog outPutDialog =
					new AmbOS_Patienten_DiagnoseDlg(this, "", true, patient);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = outPutDialog.getSize();
				if (dialogSize.height > screenSize.height)
				{
					dialogSize.height = screenSize.height;
				}
				if (dialogSize.width > screenSize.width)
				{
					dialogSize.width = screenSize.width;
				}
				outPutDialog.setLocation(
					(screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
				outPutDialog.visible(true);								
			}			
		}
		
		private void jButtonPtnNotizen_actionPerformed(ActionEvent e)
		{
			// Patient-level notes: the patient is set, there is no session and the session list is
			// empty, the reverse of the per-session notes call.
			AmbOS_Dialog dlg =  new AmbOS_NotizenDlg(this,patient, null,  new Vector());
			
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height)
			{
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width)
			{
				dialogSize.width = screenSize.width;
			}
			dlg.setLocation(
				(screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
			dlg.visible(true);			
		}
		
		private void jButtonStdZusammenfassung_actionPerformed(ActionEvent e)
		{
			// Opens the session summary dialog for the patient, centered on screen.
			AmbOS_Dialog outPutDialog =  new AmbOS_ZusammenFassungSitzDlg(this, patient);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = outPutDialog.getSize();
			if (dialogSize.height > screenSize.height)
			{
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width)
			{
				dialogSize.width = screenSize.width;
			}
			outPutDialog.setLocation(
				(screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
			outPutDialog.visible(true);
		}
		
}
