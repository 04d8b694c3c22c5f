/*
 * Shows a modal-style form for reserving a room for a service provider on one weekday, repeated
 * every week over a chosen range of weeks and over one or more consecutive time slots. The
 * constructor stores the mandant, then initialize() builds the absolutely positioned panel from
 * lazily created components and init() fills every combo box from the database and the session.
 * The OK button runs reservieren() between the session's reservation-process begin and end calls;
 * reservieren() turns the displayed names back into objects and inserts one reservation per slot
 * and week. Each insert is linked to the one before it, and a taken room is swapped for the first
 * free room of the mandant. terminPruefen() walks the same slots and weeks without writing
 * anything and reports whether the chosen room is free throughout and whether an alternative room
 * turned up.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonOK;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Utils_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Th_Raum;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JLabel;

public class AmbOS_DienstRaumReservierungDlg extends AmbOS_Dialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Root panel; it stays null until getJContentPane() first runs, and that call also creates the
	 * plain labels the week listeners write into.
	 */
	private TherOS_JPanel ivjContentPaneAmbOS_DienstRaumReservierungDlg = null;
	private JLabel ivjJLabelRaum = null;
	private JLabel ivjJLabelVon = null;
	private TherOS_JComboBox ivjJComboBoxVonWoche = null;
	private JLabel ivjJLabelBis = null;
	private TherOS_JComboBox ivjJComboBoxBisWoche = null;
	private JLabel ivjJLabelDienst = null;
	private TherOS_JComboBox ivjJComboBoxDienstleister = null;
	private JLabel ivjJLabelVonZeit = null;
	private JLabel ivjJLabelFor = null;
	private TherOS_JComboBox ivjJComboBoxMinuten = null;
	private JLabel ivjJLabelForMinuten = null;
	private TherOS_JButtonOK ivjJButtonOK = null;
	private TherOS_JComboBox ivjJComboBoxRaum = null;
	private JLabel ivjJLabelReserv = null;
	/**
	 * Filled in init() with every service provider from the session, although only active ones
	 * reach the combo box.
	 */
	private Vector dientVec = new Vector();
	private TherOS_JComboBox ivjJComboBoxVonZeit = null;
	private TherOS_JComboBox ivjJComboBoxWochenTag = null;
	private JLabel ivjJLabelVonZeit1 = null;
	private JLabel ivjJLabelVonDatum = null;
	private JLabel ivjJLabelBisDatum = null;

	/**
	 * Location key used in the room query in init() and passed to every availability check and
	 * insert in reservieren() and terminPruefen().
	 */
	private String mandant;
	/**
	 * Set by terminPruefen(): true once any occupied date in the checked range had at least one
	 * free room of the mandant, and reset to false at the start of each check.
	 */
	private boolean foundAlternativRaum = false;
	/**
	 * AmbOS_DienstRaumReservierungDlg constructor.
	 * 
	 * @param aParent
	 *            AmbOS_Dialog
	 * @param mandant
	 *            java.lang.String
	 */
	public AmbOS_DienstRaumReservierungDlg(AmbOS_Dialog aParent, String mandant)
	{
		// The mandant must be stored before initialize() runs, because init() builds its room
		// query from it.
		super(aParent, "", true);
		this.mandant = mandant;
		initialize();
	}
	/**
	 * Return the JButtonOK property value.
	 * 
	 * @return TherOS_JButtonOK
	 */
	private TherOS_JButtonOK getJButtonOK()
	{
		if (ivjJButtonOK == null)
		{
			ivjJButtonOK = new TherOS_JButtonOK();
			ivjJButtonOK.setBounds(new Rectangle(150, 287, 235, 39));
			ivjJButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJButtonOK.setText("OK");
			ivjJButtonOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The reservation work is bracketed by these two session calls, so
					// reservieren() must stay between them.
					session.setReservierungsProzessBeginn();
					reservieren();
					session.setReservierungsProzessEnde();
				}
			});
		}
		return ivjJButtonOK;
	}
	/**
	 * Return the JComboBoxBisWoche property value.
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxBisWoche()
	{
		if (ivjJComboBoxBisWoche == null)
		{
			ivjJComboBoxBisWoche = new TherOS_JComboBox();
			ivjJComboBoxBisWoche.setBounds(new Rectangle(383, 58, 166, 33));
			ivjJComboBoxBisWoche.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJComboBoxBisWoche.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// The value 2 is ItemEvent.DESELECTED; the handler then reads whatever item
					// the combo currently holds, not the item in the event.
					if (e.getStateChange() == 2)
					{
						String selWoche = (String) ivjJComboBoxBisWoche.getSelectedItem();
						// Entries have the form "week/year" as built in init(), so parts[0] is the
						// week number and parts[1] the year; an entry without a slash would fail
						// on parts[1].
						String[] parts = selWoche.split("/");
						String woche = parts[0];
						String jahr = parts[1];

						int year = Integer.parseInt(jahr);
						int week = Integer.parseInt(woche);

						Calendar calNew = Calendar.getInstance();
						calNew.set(Calendar.YEAR, year);
						calNew.set(Calendar.WEEK_OF_YEAR, week);
						// The date is resolved from year, week of year and Monday under the
						// default locale's week rules, and Friday is then set on the same
						// calendar, so the label shows the working week Monday to Friday.
						calNew.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

						String weekStart = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew
							.getTime());
						calNew.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
						String weekEnd = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew
							.getTime());
						// The label is created in getJContentPane(), which initialize() calls
						// before init() fills this combo, so it exists when the listener fires.
						ivjJLabelBisDatum.setText(weekStart + "-" + weekEnd);
					}
				}
			});
		}
		return ivjJComboBoxBisWoche;
	}
	/**
	 * Return the JComboBoxDienstleister property value.
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxDienstleister()
	{
		if (ivjJComboBoxDienstleister == null)
		{
			ivjJComboBoxDienstleister = new TherOS_JComboBox();
			ivjJComboBoxDienstleister.setBounds(new Rectangle(142, 145, 404, 33));
			ivjJComboBoxDienstleister.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return ivjJComboBoxDienstleister;
	}
	/**
	 * Return the JComboBoxMinuten property value.
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxMinuten()
	{
		if (ivjJComboBoxMinuten == null)
		{
			ivjJComboBoxMinuten = new TherOS_JComboBox();
			ivjJComboBoxMinuten.setBounds(new Rectangle(249, 190, 115, 33));
			ivjJComboBoxMinuten.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return ivjJComboBoxMinuten;
	}
	/**
	 * Return the JComboBoxRaum property value.
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxRaum()
	{
		if (ivjJComboBoxRaum == null)
		{
			ivjJComboBoxRaum = new TherOS_JComboBox();
			ivjJComboBoxRaum.setBounds(new Rectangle(74, 15, 258, 33));
		}
		return ivjJComboBoxRaum;
	}
	/**
	 * Return the JComboBoxVonWoche property value.
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxVonWoche()
	{
		if (ivjJComboBoxVonWoche == null)
		{
			ivjJComboBoxVonWoche = new TherOS_JComboBox();
			ivjJComboBoxVonWoche.setBounds(new Rectangle(113, 58, 166, 33));
			ivjJComboBoxVonWoche.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJComboBoxVonWoche.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Same handling as the end-week combo: the event value 2 is
					// ItemEvent.DESELECTED and the current selection is read and shown as the
					// Monday to Friday range.
					if (e.getStateChange() == 2)
					{
						String selWoche = (String) ivjJComboBoxVonWoche.getSelectedItem();
						String[] parts = selWoche.split("/");
						String woche = parts[0];
						String jahr = parts[1];

						int year = Integer.parseInt(jahr);
						int week = Integer.parseInt(woche);

						Calendar calNew = Calendar.getInstance();
						calNew.set(Calendar.YEAR, year);
						calNew.set(Calendar.WEEK_OF_YEAR, week);
						calNew.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

						String weekStart = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew
							.getTime());
						calNew.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
						String weekEnd = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew
							.getTime());
						// Writes the start-week date range into the label under this combo.
						ivjJLabelVonDatum.setText(weekStart + "-" + weekEnd);

					}
				}
			});
		}
		return ivjJComboBoxVonWoche;
	}
	/**
	 * Return the ivjContentPaneAmbOS_DienstRaumReservierungDlg property value.
	 * 
	 * @return TherOS_JPanel
	 */
	private TherOS_JPanel getJContentPane()
	{
		if (ivjContentPaneAmbOS_DienstRaumReservierungDlg == null)
		{
			// The two date labels are created here rather than in getters because the week combo
			// listeners refer to their fields directly.
			ivjJLabelBisDatum = new JLabel();
			ivjJLabelBisDatum.setBounds(new Rectangle(384, 95, 165, 25));
			ivjJLabelVonDatum = new JLabel();
			ivjJLabelVonDatum.setBounds(new Rectangle(103, 92, 176, 27));
			ivjJLabelVonZeit1 = new JLabel();
			ivjJLabelVonZeit1.setBounds(new Rectangle(13, 235, 70, 33));
			ivjJLabelVonZeit1.setText("für:");
			ivjJLabelVonZeit1.setHorizontalAlignment(JLabel.TRAILING);
			ivjJLabelVonZeit1.setFont(new Font("Dialog", Font.BOLD, 14));

			ivjJLabelReserv = new JLabel();
			ivjJLabelReserv.setBounds(new Rectangle(339, 15, 210, 33));
			ivjJLabelReserv.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelReserv.setText("reservieren");
			ivjJLabelForMinuten = new JLabel();
			ivjJLabelForMinuten.setBounds(new Rectangle(371, 190, 66, 33));
			ivjJLabelForMinuten.setText("Minuten");
			ivjJLabelForMinuten.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelFor = new JLabel();
			ivjJLabelFor.setBounds(new Rectangle(209, 190, 35, 33));
			ivjJLabelFor.setText("für:");
			ivjJLabelFor.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelVonZeit = new JLabel();
			ivjJLabelVonZeit.setBounds(new Rectangle(13, 190, 71, 33));
			ivjJLabelVonZeit.setText("von Zeit:");
			ivjJLabelVonZeit.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelDienst = new JLabel();
			ivjJLabelDienst.setBounds(new Rectangle(12, 145, 124, 33));
			ivjJLabelDienst.setText("für Dienstleister:");
			ivjJLabelDienst.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelBis = new JLabel();
			ivjJLabelBis.setBounds(new Rectangle(284, 59, 91, 30));
			ivjJLabelBis.setText("bis Woche:");
			ivjJLabelBis.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelVon = new JLabel();
			ivjJLabelVon.setBounds(new Rectangle(14, 59, 91, 30));
			ivjJLabelVon.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelVon.setText("von Woche:");
			ivjJLabelRaum = new JLabel();
			ivjJLabelRaum.setBounds(new Rectangle(16, 15, 51, 33));
			ivjJLabelRaum.setFont(new Font("Dialog", Font.BOLD, 14));
			ivjJLabelRaum.setText("Raum:");
			ivjContentPaneAmbOS_DienstRaumReservierungDlg = new TherOS_JPanel();
			// With no layout manager, each component relies on the bounds set on it; a component
			// added without bounds would not be visible.
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.setLayout(null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelRaum, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelVon, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJComboBoxVonWoche(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelBis, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJComboBoxBisWoche(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelDienst, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJComboBoxDienstleister(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelVonZeit, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelFor, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJComboBoxMinuten(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelForMinuten, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJButtonOK(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJComboBoxRaum(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelReserv, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJComboBoxVonZeit(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(getJComboBoxWochenTag(), null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelVonZeit1, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelVonDatum, null);
			ivjContentPaneAmbOS_DienstRaumReservierungDlg.add(ivjJLabelBisDatum, null);
		}
		return ivjContentPaneAmbOS_DienstRaumReservierungDlg;
	}
	/**
	 * Return the JComboBoxVonZeit property value.
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxVonZeit()
	{
		if (ivjJComboBoxVonZeit == null)
		{
			ivjJComboBoxVonZeit = new TherOS_JComboBox();
			ivjJComboBoxVonZeit.setBounds(new Rectangle(88, 190, 111, 33));
			ivjJComboBoxVonZeit.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return ivjJComboBoxVonZeit;
	}
	/**
	 * Return the JComboBoxWochenTag property value.
	 * 
	 * @return TherOS_JComboBox
	 */
	private TherOS_JComboBox getJComboBoxWochenTag()
	{
		if (ivjJComboBoxWochenTag == null)
		{
			ivjJComboBoxWochenTag = new TherOS_JComboBox();
			ivjJComboBoxWochenTag.setBounds(new Rectangle(88, 234, 195, 33));
			ivjJComboBoxWochenTag.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return ivjJComboBoxWochenTag;
	}
	void init()
	{
		// Keeps rooms with an ID above -1 that are not blocked with 'J' (a null BLOCKED counts as
		// unblocked), excluding the room named AUSSERHALB, limited to this mandant's location and
		// sorted by name.
		String sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND RAUMNAME!='AUSSERHALB' AND STANDORT='"
			+ mandant + "'";
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sql,
			"ORDER BY RAUMNAME");
		Vector raumVec = myDataSource.getObjectArray();
		for (int i = 0; i < raumVec.size(); i++)
		{
			AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum) raumVec.elementAt(i);
			// Only the room name goes into the combo; reservieren() and terminPruefen() look the
			// room up again by name through the session.
			ivjJComboBoxRaum.addItem(thRaum.getRaumName());
		}

		// woche anzeigen
		Calendar cal = Calendar.getInstance();
		Calendar calAfterOneYear = Calendar.getInstance();
		calAfterOneYear.add(Calendar.YEAR, 1);
		// Adds one entry per week from the current week until one year later, so the list holds
		// about 52 or 53 entries, each with the week number and its week-based year.
		while (cal.getTime().before(calAfterOneYear.getTime()))
		{
			int woche = cal.get(Calendar.WEEK_OF_YEAR);
			int year = cal.getWeekYear();
			ivjJComboBoxVonWoche.addItem(woche + "/" + year);
			cal.add(Calendar.WEEK_OF_YEAR, 1);
		}

		// Selecting index 0 assumes the loop added at least one entry, which holds because the
		// first pass starts before the one-year limit.
		ivjJComboBoxVonWoche.setSelectedIndex(0);

		// woche anzeigen
		Calendar calBisWoche = Calendar.getInstance();
		Calendar calAfterOneYearBis = Calendar.getInstance();
		calAfterOneYearBis.add(Calendar.YEAR, 1);
		// Builds the same list of weeks as the start-week combo so both choices cover the same
		// range.
		while (calBisWoche.getTime().before(calAfterOneYearBis.getTime()))
		{
			int woche = calBisWoche.get(Calendar.WEEK_OF_YEAR);
			int year = calBisWoche.getWeekYear();
			ivjJComboBoxBisWoche.addItem(woche + "/" + year);
			calBisWoche.add(Calendar.WEEK_OF_YEAR, 1);
		}

		ivjJComboBoxBisWoche.setSelectedIndex(0);

		// hole alle Dienstleister
		dientVec = session.getAlleDienstleister();
		if (dientVec.size() > 0)
		{
			Vector orderedVec = new Vector();
			for (int i = 0; i < dientVec.size(); i++)
			{
				AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) dientVec.elementAt(i);
				// Only providers for which istAktive returns true are offered; their display name
				// is later mapped back to the object in reservieren().
				if (therapeut.istAktive(session))
				{
					ivjJComboBoxDienstleister.addItem(therapeut.getNameVoname());
				}
			}

		}
		for (int j = 0; j < session.stundenVecET.size(); j++)
		{
			AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(j);
			// One start-time entry per session hour slot, shown by its text; reservieren() later
			// matches this text to find the slot id.
			ivjJComboBoxVonZeit.addItem(stunde.getStunde());
		}
		for (int i = 1; i < session.stundenVecET.size() + 1; i++)
		{
			// Durations are whole multiples of the slot length: with ET_TAKT 15 and four slots the
			// list reads 15, 30, 45, 60.
			int myDauer = i * session.ET_TAKT;
			ivjJComboBoxMinuten.addItem((new Integer(myDauer)).toString());
		}
		// The German weekday names are turned back into a day id with
		// TherOS_Utils_2.getWochenTagId, and reservieren() uses that id as the Calendar day of
		// week.
		ivjJComboBoxWochenTag.addItem("Montag");
		ivjJComboBoxWochenTag.addItem("Dienstag");
		ivjJComboBoxWochenTag.addItem("Mittwoch");
		ivjJComboBoxWochenTag.addItem("Donnerstag");
		ivjJComboBoxWochenTag.addItem("Freitag");
		ivjJComboBoxWochenTag.addItem("Samstag");
		ivjJComboBoxWochenTag.addItem("Sonntag");
		ivjJComboBoxWochenTag.setSelectedIndex(0);

	}
	/**
	 * Initialize the class.
	 */
	private void initialize()
	{
		setSize(572, 366);
		setTitle("Raum Reservieren");
		// The content pane must be built before init(), because init() adds items straight to the
		// combo fields, which are null until their getters run.
		setContentPane(getJContentPane());
		init();
	}
	void reservieren()
	{
		// Each nested check below returns nothing on failure; if the provider or room cannot be
		// resolved, no rows are written, but disposeZpt() still runs at the end.
		String selDiName = (String) ivjJComboBoxDienstleister.getSelectedItem();
		if (selDiName != null)
		{
			AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict
				.getDienstleisterMitNameVorname(selDiName);
			if (therapeut != null)
			{
				String raumName = (String) ivjJComboBoxRaum.getSelectedItem();
				AmbOS_Th_Raum thRaum = session.getRaumUeberName(raumName);
				if (thRaum != null)
				{
					// suche Stunde
					String zeitVon = (String) ivjJComboBoxVonZeit.getSelectedItem();
					int selStunde = 0;
					// Scans all slots and keeps the id of the last one whose text equals the
					// chosen start time; if none matches, selStunde stays 0.
					for (int j = 0; j < session.stundenVecET.size(); j++)
					{
						AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(j);
						if (stunde.getStunde().equals(zeitVon))
						{
							selStunde = stunde.getId();
						}
					}
					String mintStr = (String) ivjJComboBoxMinuten.getSelectedItem();
					int dauerGeplant = Integer.parseInt(mintStr);
					// Integer division of minutes by slot length gives the number of slots: 45
					// minutes with ET_TAKT 15 gives 3.
					int dauerEinheiten = dauerGeplant / session.ET_TAKT;
					String selTag = (String) ivjJComboBoxWochenTag.getSelectedItem();
					int wochenTgId = TherOS_Utils_2.getWochenTagId(selTag);
					// Holds the id of the last row written and is never reset between slots, so
					// each new row points to the previous one across the whole run.
					int vorigenResId = 0;
					// Outer loop over slots; the inner loop writes one row per week from the start
					// week to the end week inclusive. Example: start slot id 10, 30 minutes at
					// ET_TAKT 15, weeks 3 to 5 gives rows for slot 10 in weeks 3, 4, 5 and then
					// slot 11 in weeks 3, 4, 5, six rows chained in that order.
					for (int i = 0; i < dauerEinheiten; i++)
					{
						String wocheVon = (String) ivjJComboBoxVonWoche.getSelectedItem();
						String[] parts = wocheVon.split("/");
						String woche = parts[0];
						String jahr = parts[1];

						int year = Integer.parseInt(jahr);
						int week = Integer.parseInt(woche);

						Calendar calVon = Calendar.getInstance();
						calVon.set(Calendar.YEAR, year);
						calVon.set(Calendar.WEEK_OF_YEAR, week);
						// The weekday id from getWochenTagId is used directly as DAY_OF_WEEK, so
						// both the start date and the end date fall on the chosen weekday.
						calVon.set(Calendar.DAY_OF_WEEK, wochenTgId);

						String wocheBis = (String) ivjJComboBoxBisWoche.getSelectedItem();
						parts = wocheBis.split("/");
						woche = parts[0];
						jahr = parts[1];

						year = Integer.parseInt(jahr);
						week = Integer.parseInt(woche);

						Calendar calBis = Calendar.getInstance();
						calBis.set(Calendar.YEAR, year);
						calBis.set(Calendar.WEEK_OF_YEAR, week);
						calBis.set(Calendar.DAY_OF_WEEK, wochenTgId);
						while (calVon.getTime().before(calBis.getTime())
							|| calVon.getTime().equals(calBis.getTime()))
						{
							AmbOS_Dienstl_Raum_Reservierung diReserv = new AmbOS_Dienstl_Raum_Reservierung();
							// A new sequence value is drawn for every week, even when no row ends
							// up being inserted for that week.
							int id = session.ds.getSequenceNextValue(
								"AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session).intValue();
							if (!thRaum.istRaumFrei(session, selStunde, wochenTgId, calVon.getTime(),
								mandant))
							{
								// gewaehlter Raum belegt: ersten freien Raum des Mandanten nehmen
								AmbOS_Mandant mandantObj = session.getMandantObjekt(mandant);
								AmbOS_Th_Raum alternativRaum = null;
								Vector raumVec = mandantObj.getAlleRaeme(session);
								for (int r = 0; r < raumVec.size(); r++)
								{
									AmbOS_Th_Raum raum = (AmbOS_Th_Raum) raumVec.elementAt(r);
									if (raum.istRaumFrei(session, selStunde, wochenTgId, calVon
										.getTime(), mandant))
									{
										alternativRaum = raum;
										break;
									}
								}
								if (alternativRaum != null)
								{
									diReserv.setId(id);
									diReserv.setDienstleister(therapeut.getID());
									diReserv.setRaumNr(alternativRaum.getId());
									diReserv.setStunde(selStunde);
									diReserv.setWochenTagtag(wochenTgId);
									diReserv.setGespert("N");
									diReserv.setReservierungsDatum(calVon.getTime());
									diReserv.setVorigenTerminId(vorigenResId);
									diReserv.setMandant(mandant);
									diReserv.executeInsertCmd(session);

								}
								else
								{
									// kein Raum frei: Kette bleibt beim zuletzt eingefügten Eintrag
									id = vorigenResId;
								}
							}
							else
							{
								diReserv.setId(id);
								diReserv.setDienstleister(therapeut.getID());
								diReserv.setRaumNr(thRaum.getId());
								diReserv.setStunde(selStunde);
								diReserv.setWochenTagtag(wochenTgId);
								diReserv.setGespert("N");
								diReserv.setReservierungsDatum(calVon.getTime());
								diReserv.setVorigenTerminId(vorigenResId);
								diReserv.setMandant(mandant);
								diReserv.executeInsertCmd(session);

							}

							calVon.add(Calendar.WEEK_OF_YEAR, 1);
							// Advances the chain to this week's row; when the row was skipped, id
							// already holds the previous value, so the link is unchanged.
							vorigenResId = id;
						}
						// Moves to the next slot, which assumes the slot ids of consecutive hours
						// follow each other by one.
						selStunde++;
					}
				}
			}
		}

		// Called at the end of every path, whether rows were written or not.
		disposeZpt();
	}
	boolean terminPruefen()
	{
		// Prüfe erst durchgehende Reservierung
		boolean reservDurchgehend = true;
		String raumName = (String) ivjJComboBoxRaum.getSelectedItem();
		AmbOS_Th_Raum thRaum = session.getRaumUeberName(raumName);
		if (thRaum != null)
		{
			// suche Stunde
			String zeitVon = (String) ivjJComboBoxVonZeit.getSelectedItem();
			int selStunde = 0;
			for (int j = 0; j < session.stundenVecET.size(); j++)
			{
				AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(j);
				if (stunde.getStunde().equals(zeitVon))
				{
					selStunde = stunde.getId();
				}
			}
			String mintStr = (String) ivjJComboBoxMinuten.getSelectedItem();
			int dauerGeplant = Integer.parseInt(mintStr);
			int dauerEinheiten = dauerGeplant / session.ET_TAKT;
			String selTag = (String) ivjJComboBoxWochenTag.getSelectedItem();
			int wochenTgId = TherOS_Utils_2.getWochenTagId(selTag);
			int vorigenResId = 0;
			foundAlternativRaum = false;
			for (int i = 0; i < dauerEinheiten; i++)
			{
				String wocheVon = (String) ivjJComboBoxVonWoche.getSelectedItem();
				String[] parts = wocheVon.split("/");
				String woche = parts[0];
				String jahr = parts[1];

				int year = Integer.parseInt(jahr);
				int week = Integer.parseInt(woche);

				Calendar calVon = Calendar.getInstance();
				calVon.set(Calendar.YEAR, year);
				calVon.set(Calendar.WEEK_OF_YEAR, week);
				// Unlike reservieren(), the range runs from Monday of the start week to Friday of
				// the end week, advancing one week at a time from that Monday.
				calVon.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

				String wocheBis = (String) ivjJComboBoxBisWoche.getSelectedItem();
				parts = wocheBis.split("/");
				woche = parts[0];
				jahr = parts[1];

				year = Integer.parseInt(jahr);
				week = Integer.parseInt(woche);

				Calendar calBis = Calendar.getInstance();
				calBis.set(Calendar.YEAR, year);
				calBis.set(Calendar.WEEK_OF_YEAR, week);
				calBis.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				while (calVon.getTime().before(calBis.getTime())
					|| calVon.getTime().equals(calBis.getTime()))
				{

					// The chosen weekday id is passed to the availability check, while the date
					// handed over is the Monday-based date of the current week.
					if (!thRaum.istRaumFrei(session, selStunde, wochenTgId, calVon.getTime(),
						mandant))
					{
						// suche nach alternativ Raum
						AmbOS_Mandant mandantObj = session.getMandantObjekt(mandant);

						Vector raumVec = mandantObj.getAlleRaeme(session);
						for (int r = 0; r < raumVec.size(); r++)
						{
							AmbOS_Th_Raum alternativRaum = (AmbOS_Th_Raum) raumVec.elementAt(r);
							if (alternativRaum.istRaumFrei(session, selStunde, wochenTgId, calVon
								.getTime(), mandant))
							{
								// Any one free alternative room for any one occupied date is
								// enough to set the flag, and it is not cleared by later dates.
								foundAlternativRaum = true;
								break;
							}
						}

						// A single occupied date makes the whole reservation non-continuous,
						// whether or not an alternative room was found.
						reservDurchgehend = false;
					}

					calVon.add(Calendar.WEEK_OF_YEAR, 1);
				}
				// Moves to the next consecutive slot id, the same as reservieren() does.
				selStunde++;
			}

		}
		return reservDurchgehend;

	}
}
