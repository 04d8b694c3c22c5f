/*
 * Shows the supervision sessions that one supervisor or therapist took part in during a chosen
 * period, and exports them to a PDF. The constructors pick the person and the role, then jbInit
 * builds a window with absolute positions and no layout manager. The "Leistungen berechnen" button
 * runs leistungenUeberzeitRaumBerechnen on a new thread. That method turns the combo box choice
 * into von and bis, loads the matching clients, and merges their sessions into one row per
 * timestamp and type. It fills a detail table in jScrollPane1 and a per-type total table built
 * from hauptDic, which init resets before each run. The PDF button reads both finished tables and
 * their sorters, so it only works after a calculation has run.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonBerechnen;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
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

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Depends on session, therOS_TableSorter, disposeZpt and sendToPrinter, none of which are declared
 * here, so they come from AmbOS_Dialog.
 */
public class AmbOS_ArbeitszeitenSupervisorenDlg extends AmbOS_Dialog
{

	private TherOS_JComboBox jComboBoxZeitRaum;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabelVon = new JLabel();
	private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
	private JLabel jLabelBis = new JLabel();
	private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	/**
	 * Start and end of the period, set by leistungenUeberzeitRaumBerechnen; the "Alle Leistungen"
	 * choice leaves them at their previous values.
	 */
	private Date von;
	private Date bis;

	/**
	 * The calculation and the item listener compare the combo box selection against these exact
	 * strings, so renaming an entry here silently disables its branch.
	 */
	private Vector timePeriods;
	private TherOS_Table table;
	private TherOS_Table tableGesamt;
	private TherOS_TableSorter tableSorterGesamt = null;

	private AmbOS_Dienstleister supervisor = null;
	private Vector alleSitzungen;
	private Vector alleSonderL;
	private JSeparator jSeparator1 = new JSeparator();
	/**
	 * Maps each session type name to its Integer total of units; init rebuilds it and
	 * saveHoursInDict adds to it.
	 */
	private Hashtable hauptDic = null;
	private TherOS_TableModel tableModel;
	private TherOS_TableModel tableModelGesamt;

	TherOS_JPanel cp = new TherOS_JPanel();
	private JLabel jLabelZeitRaum = null;
	private String zeitRaumStr = "";
	private JScrollPane jScrollPaneGesamt = null;
	/**
	 * Only the exact value "SUPERVISOR" selects the SUPERVISOR_NR filter; any other value,
	 * including the empty default, filters on THERAPEUT_NR.
	 */
	private String rolle = ""; // Rolle des Bearbeiters, z.B. SUPERVISOR
	
	
	
	/**
	 * Takes the role from the session, unlike the dialog-parent constructor, which receives it as
	 * a parameter.
	 */
	public AmbOS_ArbeitszeitenSupervisorenDlg (AmbOS_MainFrame parent, AmbOS_Dienstleister selectedDienstleister)
	{
		super(parent, "", true);
		
		if (selectedDienstleister != null)
		{
			supervisor = selectedDienstleister;
		}
		else
		{
			// With no person passed in, the dialog shows the logged-in therapist's own sessions.
			supervisor = session.getLogin_therapeut();
		}
		rolle = session.getBearbeiterRolle();
		
	 	// Any exception from building the window is only printed, so the dialog can still open
	 	// half-built.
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
	 * Same as the frame constructor, but the caller supplies the role instead of it being read
	 * from the session.
	 */
	public AmbOS_ArbeitszeitenSupervisorenDlg (AmbOS_Dialog  parent, AmbOS_Dienstleister selectedDienstleister, String rolle)
	{
		super(parent, "", true);
		
		if (selectedDienstleister != null)
		{
			supervisor = selectedDienstleister;
		}
		else
		{
			supervisor = session.getLogin_therapeut();
		}
		this.rolle = rolle;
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
	   * Komponente initialisieren
	   *
	   * @throws java.lang.Exception
	   */
	private void jbInit() throws Exception
	{
		
		jLabelZeitRaum = new JLabel();
		jLabelZeitRaum.setBounds(new Rectangle(31, 19, 84, 35));
		jLabelZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelZeitRaum.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelZeitRaum.setText("Zeitraum:");
		setSize(new Dimension(1012, 689));
		cp = new TherOS_JPanel();
		cp.setLayout(null);
		setContentPane(cp);

		// Reads supervisor, which is why both constructors assign it before calling jbInit.
		setTitle("Erbrachte Leistungen  von Supervisor: "+supervisor.getNameVoname());

		timePeriods = new Vector();
		timePeriods.add("Diese Woche");
		timePeriods.add("Letzte Woche");

		timePeriods.add("Diesen Monat");
		timePeriods.add("Letzten Monat");
		timePeriods.add("Dieses Quartal");
		timePeriods.add("Letztes Quartal");
		
		// Choosing this entry makes the item listener add the Von/Bis date fields, which are not
		// added to the panel here.
		timePeriods.add("Zeitraum definieren");
		timePeriods.add("Alle Leistungen");
		

		jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
		jSeparator1.setBounds(new Rectangle(30, 595, 955, 5));
		jComboBoxZeitRaum.setBounds(new Rectangle(114, 19, 270, 35));
		jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel1.setText("Zeitraum:");
		jLabel1.setBounds(new Rectangle(30, 20, 85, 35));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelVon.setText("Von:");
		jLabelVon.setBounds(new Rectangle(399, 19, 37, 35));
		jLabelVon.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldDatumVon.setBounds(new Rectangle(439, 19, 125, 35));
		jTextFieldDatumVon.setFont(new Font("Dialog", Font.PLAIN, 14));
		jLabelBis.setText("Bis:");
		jLabelBis.setBounds(new Rectangle(567, 19, 35, 35));
		jLabelBis.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldDatumBis.setBounds(new Rectangle(604, 19, 125, 35));
		jTextFieldDatumBis.setFont(new Font("Dialog", Font.PLAIN, 14));
		
		// When the end date field gains focus, it is filled with the start date, so a one-day
		// range needs only one entry.
		jTextFieldDatumBis.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				jTextFieldDatumBis_focusGained(e);
			}
		});

		jScrollPane1.setBounds(new Rectangle(30, 65, 955, 345));
		jButtonBerechnen.setText("Leistungen berechnen");
		jButtonBerechnen.setBounds(new Rectangle(740, 19, 245, 35));
		jButtonBerechnen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonBerechnen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonBerechnen_actionPerformed(e);
			}
		});
		
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(30, 615, 165, 30));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new ActionListener()
		  {
			  public void actionPerformed(ActionEvent e)
			  {
				  jButtonPrint_actionPerformed(e);
			  }
		  });
		jButtonCancel.setText("Zurück");
		jButtonCancel.setBounds(new Rectangle(820, 615, 165, 30));
		jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonCancel.addActionListener(new ActionListener()
		  {
			  public void actionPerformed(ActionEvent e)
			  {
				  jButtonCancel_actionPerformed(e);
			  }
		  });
		cp.add(jSeparator1, null);
		cp.add(jButtonCancel, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonBerechnen, null);
		cp.add(jScrollPane1, null);
		cp.add(jComboBoxZeitRaum, null);
		cp.add(jLabelZeitRaum, null);
		// The summary pane is created lazily; the calculation later places tableGesamt into its
		// viewport.
		cp.add(getJScrollPaneGesamt(), null);

		jComboBoxZeitRaum.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxZeitRaum_itemStateChanged(e);
			}
		});
		
		// Fills hauptDic once, so it exists before any calculation or PDF export.
		init();
		
	}

	/**
	 * Resets hauptDic to hold every session type of the second-level category "Supervision" with a
	 * count of 0, so the summary table also lists types that had no sessions in the period.
	 */
	void init()
	{
		
		hauptDic = new Hashtable();
		// Looks up the category by the literal name "Supervision"; if that lookup returns null,
		// the next call throws.
		AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = AmbOS_Session.smallTableDict.getSitzEbene2("Supervision");
		String supSitzungen = "";
		Vector sitzTypenVec = sitzTypEbene2.getSitzTypen(session);
		// One shared zero Integer is safe because Integer is immutable, and saveHoursInDict always
		// puts a new object rather than changing it.
		Integer anzahl = new Integer(0);
		for (int i = 0; i < sitzTypenVec.size(); i++)
		{
			AmbOS_Sitzungstyp sitzTyp =	(AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
			hauptDic.put(sitzTyp.getSitzungstypName(), anzahl);
		}
		
	}
	
	/**
	 * Runs the calculation off the event thread, so the wait box can be shown while the clients
	 * and sessions load.
	 */
	private  void jButtonBerechnen_actionPerformed(ActionEvent e)
	{
		AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
		Thread datenEinlesen = new Thread()
		{

			public void run()
			{
				leistungenUeberzeitRaumBerechnen();
				// Stops the wait box only after the calculation returns, including its early
				// return on a bad date.
				waitMessageBox.stop();
			}
		};
		datenEinlesen.start();
	}

	/**
	 * Adds one session's units to its type's total in hauptDic, using the same unit rule as the
	 * Einheiten column of the detail table.
	 */
	private void saveHoursInDict(AmbOS_Sitzung sitzung)
	{
		
		String sitzungsTypName = sitzung.getSitzungstypName(session);
		AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
		int zeitEinheit = sitzTyp.getZeitEinheit();
		int dauer = sitzung.getDauer();
		int einheit = 1;
		if (zeitEinheit > 0)
		{
			// Integer division truncates: 90 minutes with a 45-minute unit gives 2, and 50 minutes
			// gives 1. A unit of 0 or less counts the session as 1.
			einheit = dauer/zeitEinheit;
		}
		// Types outside the "Supervision" category were not seeded by init, so they start at 0
		// here and appear as new summary rows.
		Integer anzahl = (Integer)hauptDic.get(sitzungsTypName);
		if (anzahl == null)
		{
			anzahl = new Integer(0);
		}
		anzahl = new Integer(anzahl.intValue()+einheit);
		hauptDic.put(sitzungsTypName, anzahl);
	}
	
	/**
	 * berechnet wie viele Therapien ein Therapeut Leistet
	 */
	void leistungenUeberzeitRaumBerechnen()
	{
		
		// init clears the totals from the previous run; without it, pressing the button twice
		// would double every count.
		repaint();
		init();
		// Removes the previous detail table so that only the new one is shown after the add at the
		// end.
		if (table != null)
			jScrollPane1.getViewport().remove(table);

		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
		if (zeitRaum != null && zeitRaum.equals("Diese Woche"))
		{
			// Moves today to Monday and then to Sunday of the same calendar week. Both dates keep
			// the current time of day.
			Calendar currentDate = Calendar.getInstance(); //Get the current date
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			von = currentDate.getTime();
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			bis = currentDate.getTime();
		}
		if (zeitRaum != null && zeitRaum.equals("Letzte Woche"))
		{
			Calendar currentDate = Calendar.getInstance(); //Get the current date
			currentDate.add(Calendar.WEEK_OF_YEAR,-1);
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			von = currentDate.getTime();
			currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			bis = currentDate.getTime();
		}
		// From the 1st to the last day of the current month; getActualMaximum gives, for example,
		// 28 or 29 for February.
		if (zeitRaum != null && zeitRaum.equals("Diesen Monat"))
		{
			Calendar currentDate = Calendar.getInstance(); //Get the current date
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			von = currentDate.getTime();
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();
		}
		if (zeitRaum != null && zeitRaum.equals("Letzten Monat"))
		{
			Calendar currentDate = Calendar.getInstance(); //Get the current date
			currentDate.add(Calendar.MONTH, -1);
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			von = currentDate.getTime();
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();
		}

		// Maps the month to the first month of its quarter. For a date in May (month 4), von
		// becomes April 1; adding two months gives June, whose maximum of 30 makes bis June 30.
		if (zeitRaum != null && zeitRaum.equals("Dieses Quartal"))
		{
			Calendar currentDate = Calendar.getInstance(); //Get the current date
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			int month = currentDate.get(Calendar.MONTH);
			if (month >= 0 && month <= 2)
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);
			else if (month >= 3 && month <= 5)
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			else if (month >= 6 && month <= 8)
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			else if (month >= 9 && month <= 11)
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			von = currentDate.getTime();
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();
		}

		// The day is set to 1 before subtracting three months, so no month-end overflow can occur.
		// For a date in February, this gives November 1 of the previous year, which falls in
		// October's quarter: October 1 to December 31.
		if (zeitRaum != null && zeitRaum.equals("Letztes Quartal"))
		{
			Calendar currentDate = Calendar.getInstance(); //Get the current date
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			currentDate.add(Calendar.MONTH, -3);
			int month = currentDate.get(Calendar.MONTH);
			if (month >= 0 && month <= 2)
				currentDate.set(Calendar.MONTH, Calendar.JANUARY);
			else if (month >= 3 && month <= 5)
				currentDate.set(Calendar.MONTH, Calendar.APRIL);
			else if (month >= 6 && month <= 8)
				currentDate.set(Calendar.MONTH, Calendar.JULY);
			else if (month >= 9 && month <= 11)
				currentDate.set(Calendar.MONTH, Calendar.OCTOBER);
			von = currentDate.getTime();
			currentDate.add(Calendar.MONTH, 2);
			int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
			bis = currentDate.getTime();
		}
		
		// Reads both fields in DD.MM.YYYY form; if either cannot be parsed, an error message is
		// shown and the method stops, leaving the detail pane empty because the old table was
		// already removed.
		if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
		{
			String vonStr = jTextFieldDatumVon.getText();
			String bisStr = jTextFieldDatumBis.getText();
		
			von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
			bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
			if ( von == null || bis == null )
			{
				JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
				return;
			}
		}

		// These strings go into zeitRaumStr and also serve as the range passed to the session
		// query for every choice except "Alle Leistungen".
		String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
		String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);

		zeitRaumStr = "(Zeitraum: "+vonStr+"-"+bisStr+")";
		
		String sqlWhere = "";
		// Both filters exclude clients whose MUSTERFALL is 'J' and keep only those whose ACHIVIERT
		// is 'N', empty or NULL; they differ only in whether the person is matched as supervisor
		// or as therapist.
		if(rolle.equals("SUPERVISOR"))
		{
			sqlWhere = "SUPERVISOR_NR="+supervisor.getTherapeut_nr()+" AND (MUSTERFALL!='J' OR MUSTERFALL='' OR MUSTERFALL IS NULL) AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)";
		}
		else
		{
			sqlWhere="THERAPEUT_NR="+supervisor.getTherapeut_nr()+" AND (MUSTERFALL!='J' OR MUSTERFALL='' OR MUSTERFALL IS NULL) AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)";
		}
		
		// Loads every matching client row, ordered by name and first name; the large fetch size
		// lets up to 100000 rows come back in one fetch.
		AmbOS_DataSource ds =  new AmbOS_DataSource(session,"KLIENT","*", sqlWhere,"order by name,vorname");
		ds.setFetchSize(100000);
		Vector patientenVector = ds.getObjectArray();

		Vector rowData = new Vector();
		Vector datumVec = new Vector();
		Vector supSitzVec = new Vector();
		Hashtable leistungDic = new Hashtable();
		Vector zwischenVec = new Vector();
		Vector sitzungen = new Vector();
		
		for (int i = 0; i < patientenVector.size(); i++)
		{
			AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
			
			// "Alle Leistungen" calls the overload without a date range, so von and bis do not
			// limit the result.
			if (zeitRaum.equals("Alle Leistungen"))
			{
				supSitzVec = klient.getStattGefundeneSitzunenVonBisVonTypen(session, session.getSupSitzungenIdAlsString());				
			}
			else
			{
				supSitzVec = klient.getStattGefundeneSitzunenVonBisVonTypen(session,vonStr,bisStr, session.getSupSitzungenIdAlsString());
			}	
			
			for (int j = 0; j < supSitzVec.size(); j++)
			{
				AmbOS_Sitzung s = (AmbOS_Sitzung)supSitzVec.elementAt(j);
				// The key is the formatted timestamp followed by the type name, so the same
				// session found through several clients collapses into one row. Sessions whose
				// timestamp formats as "--" are skipped.
				String datumSt = TherOS_Format.dateToDateAndTimeStringToShow(s.getDatum_timestamp());
				if(!datumSt.equals("--"))
				{
					System.out.println(datumSt);
					String st1 = datumSt+s.getSitzungstypName(session);
					// The first occurrence of a key keeps its session in zwischenVec; later
					// occurrences only add therapist names to leistungDic.
					if (!datumVec.contains(st1))
					{
						datumVec.add(st1);
						zwischenVec.add(s);

						String thName = s.getTherapeut_NachName(session);
						System.out.println(thName);
						if (thName != null)
							leistungDic.put(st1, s.getTherapeut_NachName(session));
					}
					else
					{
						// A later occurrence of a key adds its therapist's surname to the
						// comma-separated list stored for that key.
						String thName = s.getTherapeut_NachName(session);
						if (thName != null)
						{
							String thNameStr = (String)leistungDic.get(st1);
							if (thNameStr != null)
							{
								// The name is appended only if it does not already occur anywhere
								// in the list as a substring.
								if (thNameStr.indexOf(thName) == -1)
								{
									thNameStr += ","+thName;
									leistungDic.put(st1, thNameStr);
								}
							}
							else
								leistungDic.put(st1, thName);
						}
					}
				}
			}

		}

		// Second pass: one row per distinct key, with its units also added to the hauptDic totals.
		for (int j = 0; j < zwischenVec.size(); j++)
		{
			AmbOS_Sitzung s = (AmbOS_Sitzung)zwischenVec.elementAt(j);
			saveHoursInDict(s);
			Vector colData = new Vector();

			colData.add(s.getSitzungstypName(session));
			System.out.println(s.getSitzungstypName(session));
			colData.add(TherOS_Format.dateToDateAndTimeStringToShow(s.getDatum_timestamp()));
			if (s.getDauer() > 0)
				colData.add(new Integer(s.getDauer()).toString()+ " Min.");
			else
				colData.add("-");
			AmbOS_Sitzungstyp sitzTyp = s.getSitzungsTyp(session);
			int zeitEinheit = sitzTyp.getZeitEinheit();
			int dauer = s.getDauer();
			// Same rule as saveHoursInDict, so the Einheiten column and the summary totals agree
			// for each row.
			int einheit = 1;
			if (zeitEinheit > 0)
			{
				einheit = dauer/zeitEinheit;
			}
			colData.add(new Integer(einheit).toString());

			String datumSt = TherOS_Format.dateToDateAndTimeStringToShow(s.getDatum_timestamp());
			String st1 = datumSt+s.getSitzungstypName(session);
			// Looks up the merged therapist list by rebuilding the same key; a key with no
			// non-null surname yields null, which the PDF prints as "-".
			String thNameStr = (String)leistungDic.get(st1);
			colData.add(thNameStr);
			rowData.add(colData);
		}

		Vector columnNamesV = new Vector();

		columnNamesV.add("Bezeichnung");
		columnNamesV.add("Datum");
		columnNamesV.add("Dauer(Min.)");
		columnNamesV.add("Einheiten");
		columnNamesV.add("Therapeuten");

		
		// The sorter wraps the model, so row indices in the view follow the sorted order that the
		// PDF export reads.
		tableModel = new TherOS_TableModel(rowData, columnNamesV);
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(therOS_TableSorter, false);
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(60);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(60);
		col = table.getColumnModel().getColumn(2);
		col.setPreferredWidth(10);
		col = table.getColumnModel().getColumn(3);
		col.setPreferredWidth(10);
		col = table.getColumnModel().getColumn(4);
		col.setPreferredWidth(400);
		
		therOS_TableSorter.setTableHeader(table.getTableHeader());
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The table is added from the calculation thread, after the old one was removed at the
		// start.
		jScrollPane1.getViewport().add(table, null);
		
		// Hashtable gives no key order, so the summary rows come out in no fixed order until the
		// user sorts by a header.
		Enumeration eKeys = hauptDic.keys();
		rowData = new Vector();
		while(eKeys.hasMoreElements())
		{
			Vector colData = new Vector();
			String sitzungstyp = (String)eKeys.nextElement();
			Integer stunden = (Integer)hauptDic.get(sitzungstyp);
			colData.add(sitzungstyp);
			colData.add(stunden.toString());
			rowData.add(colData);
		}
		
		Vector columnNamesVGes = new Vector();

		columnNamesVGes.add("Sitzungstypen");
		columnNamesVGes.add("Gesamt-Stunden");
		
		tableModelGesamt = new TherOS_TableModel(rowData, columnNamesVGes);
		tableSorterGesamt = new TherOS_TableSorter(tableModelGesamt);
		tableGesamt= new TherOS_Table(tableSorterGesamt, false);
		tableSorterGesamt.setTableHeader(tableGesamt.getTableHeader());
		
		jScrollPaneGesamt.getViewport().add(tableGesamt, null);
	}


	
		/**
		 * Writes the summary table and then the detail table to a timestamped PDF in the patient
		 * data directory, then passes the file on to be printed.
		 */
		private void jButtonPrint_actionPerformed(ActionEvent e)
		{
			// Both are only set by a calculation, so exporting before pressing the calculate
			// button does nothing.
			if(therOS_TableSorter == null || table == null)
			{
				return;
			}
			String fileName= "";
			FileOutputStream fos = null;
			try
			{
				// The name comes from the current date and time, so a file already existing under
				// that name is deleted and replaced.
				fileName = AmbOS_Session.patDatenVerzeichnis+TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())+".pdf";
				File file = new File(fileName);
				if(file.exists())
				{
					file.delete();
				}
				
				// A4 with 20-point left and right margins and 50-point top and bottom margins,
				// leaving room for the header and footer.
				Document document = new Document(PageSize.A4,20,20,50,50);
				fos = new FileOutputStream(fileName);
				PdfWriter.getInstance(document, fos);
				
			
				document.addAuthor("Ambos");
				document.addSubject("");
	
				
				String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow(new Date());
				// The "printed by" header is added only when someone is logged in; the "printed
				// on" footer is always added.
				if(session.getLogin_therapeut()!=null)
				{
					HeaderFooter header = new HeaderFooter(new Phrase("Ausgeduckt von: "+session.getLogin_therapeut().getNameVoname()),false);
					document.setHeader(header);
				}
				HeaderFooter footer = new HeaderFooter(new Phrase("Ausgeduckt am: "+currentDateString),false);
				
				
				document.setFooter(footer);
				document.open();
				
				
				
				//*------------------------------------------
				//* Gesamt-Tabelle 
				document.newPage();
				
				int colAnzahl = 0;
				// Counts the columns that have a width above zero; hidden columns of width 0 do
				// not go into the PDF.
				for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++)
				{
					TableColumn col = table.getColumnModel().getColumn(i);
					
					if(col.getWidth() > 0)
					{
						colAnzahl +=1;
					}
				}
				Table datatableGesamt = new Table(colAnzahl);
				datatableGesamt.setCellsFitPage(true);
				// The cell padding is set to the column count, for example 2 for the two summary
				// columns.
				datatableGesamt.setPadding(colAnzahl);
			     datatableGesamt.setSpacing(0);
			     
				
				int headerwidths[] = new int[colAnzahl];
				Vector pdfHeader = new Vector();
				
		
				int headerNo = 0;
				for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++)
				{
					TableColumn col = tableGesamt.getColumnModel().getColumn(i);
					
					if(col.getWidth() > 0  && headerNo < colAnzahl)
					{
						// A column whose first value is a Boolean gets a fixed width of 50; every
						// other column keeps its on-screen pixel width, which setWidths treats as
						// a relative weight.
						Object value = tableSorterGesamt.getValueAt(0, i);
						if(value instanceof Boolean)
						{
							headerwidths[headerNo]= 50;
							pdfHeader.add(col.getHeaderValue());
							headerNo++;
						}
						else
						{
							
								headerwidths[headerNo]= col.getWidth();
								System.out.println(col.getPreferredWidth());
								pdfHeader.add(col.getHeaderValue());
								headerNo++;
							
						}
						
					}
				}
				datatableGesamt.setWidths(headerwidths);
			
				// Makes the table span 100 percent of the page width between the margins.
				datatableGesamt.setWidth(100);
				
				Cell cell = new Cell(new Phrase("Supervisionsterimen(gesamt) von: "+supervisor.getNameVoname(),FontFactory.getFont(FontFactory.HELVETICA, 16,Font.BOLD)));
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(30);
				cell.setColspan(colAnzahl);
				cell.setBackgroundColor(new Color(139,197,255));
				datatableGesamt.addCell(cell);
				
				datatableGesamt.setDefaultCellBorderWidth(2);
				datatableGesamt.setDefaultHorizontalAlignment(Cell.ALIGN_CENTER);
				
				for (int i = 0; i < pdfHeader.size(); i++)
				{
					String str = (String)pdfHeader.elementAt(i);
					if(str.length() == 0)
					{
						str = "-";
					}
					
					cell = new Cell(new Phrase(str,FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
            		cell.setBackgroundColor(new Color(200,227,254));
					datatableGesamt.addCell(cell);
				}
				// Marks the title and column-name rows as header rows, which iText repeats at the
				// top of each page the table runs onto.
				datatableGesamt.endHeaders(); 
				datatableGesamt.setDefaultCellBorderWidth(1);
				datatableGesamt.setDefaultHorizontalAlignment(Cell.ALIGN_LEFT);

				Image checkedBox=null;
				Image unCheckedBox = null;
				com.lowagie.text.Image checkedBoxiText = null;
				com.lowagie.text.Image unCheckedBoxiText = null;
				// Loads the checkbox icons at half size; if that fails, the error is only printed,
				// and Boolean cells fall back to "x" or "-".
				try
				{
					checkedBox = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/checkBoxChecked.png"));
					checkedBoxiText = com.lowagie.text.Image.getInstance(checkedBox,null,false);
					checkedBoxiText.scalePercent(50);
					unCheckedBox = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/checkBoxUnchecked.png"));
					unCheckedBoxiText = com.lowagie.text.Image.getInstance(unCheckedBox,null,false);
					unCheckedBoxiText.scalePercent(50);
				}
				catch(Exception ex)
				{
					System.out.println(ex.getMessage());
				}

				
				for (int i = 0; i <tableGesamt.getRowCount(); i++)
				{
					for (int j = 0; j < tableGesamt.getColumnCount(); j++)
					{
						TableColumn col = tableGesamt.getColumnModel().getColumn(j);
						// Uses the same width test as the column count, so each row adds exactly
						// colAnzahl cells.
						if(col.getWidth() > 0)
						{
							cell = null;
							Object value = tableSorterGesamt.getValueAt(i, j);
							if(value != null)
							{
								if(value instanceof Boolean)
								{
									if(((Boolean)value).booleanValue())
									{
										if(checkedBoxiText != null)
										{
											cell = new Cell();
											cell.add(checkedBoxiText);
										}
										else
											cell = new Cell(new Phrase("x",FontFactory.getFont(FontFactory.HELVETICA, 12,Font.BOLD)));
									}
									else
									{
										if(checkedBoxiText != null)
										{
											cell = new Cell();
											cell.add(unCheckedBoxiText);
										}
										else
										cell = new Cell(new Phrase("-",FontFactory.getFont(FontFactory.HELVETICA, 12,Font.BOLD)));
									}
			                		cell.setBackgroundColor(new Color(200,227,254));
			                		cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			                		 datatableGesamt.addCell(cell);
								}
								else if(value instanceof Date)
								{
									String s = TherOS_Format.dateTostringToDDMMYYYYToShow((Date)value);
									cell = new Cell(new Phrase(s,FontFactory.getFont(FontFactory.HELVETICA, 8,com.lowagie.text.Font.NORMAL)));
			                		cell.setBackgroundColor(new Color(200,227,254));
			                		cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			                		datatableGesamt.addCell(cell);
								}
								else
								{
									// An empty string is printed as "-", so no cell in the PDF is
									// left blank.
									if(value.equals(""))
										value ="-";
									cell = new Cell(new Phrase(value.toString(),FontFactory.getFont(FontFactory.HELVETICA, 8,com.lowagie.text.Font.NORMAL)));
			                		cell.setBackgroundColor(new Color(200,227,254));
			                		cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			                		 datatableGesamt.addCell(cell);
								}
							}
							else
							{
								cell = new Cell(new Phrase("-",FontFactory.getFont(FontFactory.HELVETICA, 8,com.lowagie.text.Font.NORMAL)));
	                			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	                			datatableGesamt.addCell(cell);
	                		}
						}
					}
				}
				document.add(datatableGesamt);
				// Starts the detail table on its own page, after the summary.
				document.newPage();
				
				
				
				//* --------------------------------------------
				//*Normale Tabelle
				
				colAnzahl = 0;
				for (int i = 0; i < therOS_TableSorter.getColumnCount(); i++)
				{
					TableColumn col = table.getColumnModel().getColumn(i);
					
					if(col.getWidth() > 0)
					{
						colAnzahl +=1;
					}
				}
				
				Table datatable = new Table(colAnzahl);
				datatable.setCellsFitPage(true);
				datatable.setPadding(colAnzahl);
				datatable.setSpacing(0);
				
				
				headerwidths = new int[colAnzahl];
				pdfHeader = new Vector();
				
		
				headerNo = 0;
				for (int i = 0; i < therOS_TableSorter.getColumnCount(); i++)
				{
					TableColumn col = table.getColumnModel().getColumn(i);
					
					if(col.getWidth() > 0  && headerNo < colAnzahl)
					{
						// Checks the row count before reading row 0, so a period with no sessions
						// still produces a detail table with headers only.
						Object value = table.getRowCount() > 0 ? therOS_TableSorter.getValueAt(0, i) : null;
						if(value instanceof Boolean)
						{
							headerwidths[headerNo]= 50;
							pdfHeader.add(col.getHeaderValue());
							headerNo++;
						}
						else
						{
							
								headerwidths[headerNo]= col.getWidth();
								System.out.println(col.getPreferredWidth());
								pdfHeader.add(col.getHeaderValue());
								headerNo++;
							
						}
						
					}
				}
				datatable.setWidths(headerwidths);
			
				datatable.setWidth(100);
			
				
				cell = new Cell(new Phrase("Supervisionsterimen von: "+supervisor.getNameVoname(),FontFactory.getFont(FontFactory.HELVETICA, 16,Font.BOLD)));
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(30);
				cell.setColspan(colAnzahl);
				cell.setBackgroundColor(new Color(139,197,255));
				datatable.addCell(cell);
				
				datatable.setDefaultCellBorderWidth(2);
		     datatable.setDefaultHorizontalAlignment(Cell.ALIGN_CENTER);
		     
				
				for (int i = 0; i < pdfHeader.size(); i++)
				{
					String str = (String)pdfHeader.elementAt(i);
					if(str.length() == 0)
						str = "-";
					
					
					cell = new Cell(new Phrase(str,FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
            		cell.setBackgroundColor(new Color(200,227,254));
					datatable.addCell(cell);
				}
				datatable.endHeaders(); 
				datatable.setDefaultCellBorderWidth(1);
		     
				datatable.setDefaultHorizontalAlignment(Cell.ALIGN_LEFT);
				
				for (int i = 0; i <table.getRowCount(); i++)
				{
					for (int j = 0; j < table.getColumnCount(); j++)
					{
						TableColumn col = table.getColumnModel().getColumn(j);
						if(col.getWidth() > 0)
						{
							cell = null;
							Object value = therOS_TableSorter.getValueAt(i, j);
							if(value != null)
							{
								if(value instanceof Boolean)
								{
									if(((Boolean)value).booleanValue())
									{
										if(checkedBoxiText != null)
										{
											cell = new Cell();
											cell.add(checkedBoxiText);
										}
										else
											cell = new Cell(new Phrase("x",FontFactory.getFont(FontFactory.HELVETICA, 12,Font.BOLD)));
									}
									else
									{
										if(checkedBoxiText != null)
										{
											cell = new Cell();
											cell.add(unCheckedBoxiText);
										}
										else
										cell = new Cell(new Phrase("-",FontFactory.getFont(FontFactory.HELVETICA, 12,Font.BOLD)));
									}
			                		cell.setBackgroundColor(new Color(200,227,254));
			                		cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			                		 datatable.addCell(cell);
								}
								else if(value instanceof Date)
								{
									String s = TherOS_Format.dateTostringToDDMMYYYYToShow((Date)value);
									cell = new Cell(new Phrase(s,FontFactory.getFont(FontFactory.HELVETICA, 8,com.lowagie.text.Font.NORMAL)));
			                		cell.setBackgroundColor(new Color(200,227,254));
			                		cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			                		datatable.addCell(cell);
								}
								else
								{
									if(value.equals(""))
										value ="-";
									cell = new Cell(new Phrase(value.toString(),FontFactory.getFont(FontFactory.HELVETICA, 8,com.lowagie.text.Font.NORMAL)));
			                		cell.setBackgroundColor(new Color(200,227,254));
			                		cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			                		 datatable.addCell(cell);
								}
							}
							else
							{
								cell = new Cell(new Phrase("-",FontFactory.getFont(FontFactory.HELVETICA, 8,com.lowagie.text.Font.NORMAL)));
								 cell.setBackgroundColor(new Color(200,227,254));
								 cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
								 datatable.addCell(cell);
	                		}
						}
					}
				}
				document.add(datatable);
				document.close();
			} 
			catch (Exception e1){
			        e1.printStackTrace();
			        JOptionPane.showMessageDialog(this, "PDF-Ausgabe fehlgeschlagen!");
			        return;
			}
			finally
			{
				if (fos != null)
				{
					try { fos.close(); } catch (Exception e2) { }
				}
			}
			// Reached only when the whole document was written without an exception.
			sendToPrinter( fileName);
			
		}
	
	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		// Closes the dialog through the dialog's own close routine.
		disposeZpt();
	}

	/**
	 * Adds the Von/Bis fields and labels only for "Zeitraum definieren" and removes them for every
	 * other choice; the repaint clears the area where they were.
	 */
	private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
	{
		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
		if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
		{
			cp.add(jTextFieldDatumBis, null);
			cp.add(jLabelBis, null);
			cp.add(jTextFieldDatumVon, null);
			cp.add(jLabelVon, null);
		}
		else
		{
			cp.remove(jTextFieldDatumBis);
			cp.remove(jLabelBis);
			cp.remove(jTextFieldDatumVon);
			cp.remove(jLabelVon);
		}
		repaint();
	}

	private void jTextFieldDatumBis_focusGained(FocusEvent e)
	{
		// Overwrites whatever the end field held with the start date each time it gains focus.
		jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
		repaint();
	}

	/**
	 * Creates the summary scroll pane on first use and returns the same instance afterwards, so
	 * jbInit and the calculation share one pane.
	 */
	private JScrollPane getJScrollPaneGesamt()
	{
		if (jScrollPaneGesamt == null)
		{
			jScrollPaneGesamt = new JScrollPane();
			jScrollPaneGesamt.setBounds(new Rectangle(30, 432, 954, 134));
		}
		return jScrollPaneGesamt;
	}

}
