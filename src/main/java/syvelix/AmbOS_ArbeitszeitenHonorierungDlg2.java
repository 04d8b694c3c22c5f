/*
 * Lists the services a care provider delivered in a chosen period, converts each session and
 * special service into honorarium units per honorarium category, and shows a detail table plus a
 * summary table grouped by the session type's level-2 name, with PDF export of both. The
 * constructors pick the provider, and jbInit lays out the absolutely positioned controls and calls
 * init, which builds an empty hauptDic. The calculate button runs leistungenUeberzeitRaumBerechnen
 * on a worker thread. That method resets hauptDic via init, fixes von and bis, loads the data,
 * fills each row through getEinheitenBezugHonorierung, accumulates totals through saveHoursInDict
 * and builds both tables. The PDF export reads those tables and the von and bis of the last
 * calculation, so it produces output only after a calculation has built the detail table.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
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
import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_LeistungskatalogForHonorierung;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_WB_Jahrgang;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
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

public class AmbOS_ArbeitszeitenHonorierungDlg2 extends AmbOS_Dialog
{


	private TherOS_JComboBox jComboBoxZeitRaum;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabelVon = new JLabel();
	/**
	 * Start date of a user-defined period; it is not added to the panel in jbInit, only by
	 * jComboBoxZeitRaum_itemStateChanged when "Zeitraum definieren" is selected.
	 */
	private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
	private JLabel jLabelBis = new JLabel();
	/**
	 * End date of a user-defined period; it is shown and hidden together with jTextFieldDatumVon,
	 * and on focus it is overwritten with the start date's text.
	 */
	private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
	private JScrollPane jScrollPane1 = new JScrollPane();

	private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	/**
	 * Period of the last calculation; set in leistungenUeberzeitRaumBerechnen and printed in the
	 * PDF heading.
	 */
	private Date von,bis;
	/**
	 * Period choices for the combo box; leistungenUeberzeitRaumBerechnen and
	 * jComboBoxZeitRaum_itemStateChanged compare these texts literally, so renaming an entry here
	 * must be matched there.
	 */
	private Vector timePeriods;
	/**
	 * Detail table of the last calculation; jButtonPrint_actionPerformed does nothing while it is
	 * null.
	 */
	private TherOS_Table table;
	/**
	 * Summary table of the last calculation; it stays null when no service was found, and the PDF
	 * then has no overview section.
	 */
	private TherOS_Table tableGesamt;
	private TherOS_TableSorter tableSorterGesamt = null;
	/**
	 * Service catalog of the provider's year group, loaded by init and searched by
	 * getEinheitenBezugHonorierung and the session loop of the calculation.
	 */
	private Vector leistungsKatVec;
	private AmbOS_Dienstleister dienstleister = null;
	/**
	 * Sessions loaded for the current period; replaced on each calculation.
	 */
	private Vector alleSitzungen;
	/**
	 * Special services loaded for the current period; replaced on each calculation.
	 */
	private Vector alleSonderL;
	private JSeparator jSeparator1 = new JSeparator();
	private JScrollPane jScrollPaneGesamt = new JScrollPane();
	private JLabel jLabel2 = new JLabel();
	/**
	 * Maps a honorarium category id (Integer) to a Hashtable from level-2 session type name to
	 * accumulated units (Double); init rebuilds it with zeros and saveHoursInDict adds to it.
	 */
	private Hashtable hauptDic = null;
	private TherOS_TableModel tableModel;




	/**
	 * Content pane with a null layout, so every child needs explicit bounds from jbInit.
	 */
	TherOS_JPanel cp = new TherOS_JPanel();


	/**
	 * Uses the given provider, or the logged-in therapist when none is passed; dienstleister must
	 * be set before jbInit, whose title and init call read it. An exception in jbInit is only
	 * printed, which can leave the dialog partly built.
	 */
	public AmbOS_ArbeitszeitenHonorierungDlg2(AmbOS_MainFrame parent, String title, boolean modal, AmbOS_Dienstleister selectedDienstleister)
	{
		super(parent, title, modal);
		if(selectedDienstleister != null)
		this.dienstleister = selectedDienstleister;
		else
		this.dienstleister = session.getLogin_therapeut();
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
	 * Same setup as the frame-owned constructor, for a dialog opened from another dialog.
	 */
	public AmbOS_ArbeitszeitenHonorierungDlg2(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Dienstleister selectedDienstleister)
	{
		super(parent, title, modal);
		if(selectedDienstleister != null)
		this.dienstleister = selectedDienstleister;
		else
		this.dienstleister = session.getLogin_therapeut();
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		this.setSize(new Dimension(1012, 689));
		// With the null layout, each component below gets its position and size through setBounds.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Erbrachte Leistungen  von: " + dienstleister.getNameVoname() + " auf basis Honorierungskategorien");
		timePeriods = new Vector();
		timePeriods.add("Diese Woche");
		timePeriods.add("Letzte Woche");
		timePeriods.add("Diesen Monat");
		timePeriods.add("Letzten Monat");
		timePeriods.add("Dieses Quartal");
		timePeriods.add("Letztes Quartal");
		timePeriods.add("Zeitraum definieren");
		timePeriods.add("Alle Leistungen");

		// The combo box shows the entries of timePeriods in the order they were added above.
		jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
		jSeparator1.setBounds(new Rectangle(30, 595, 955, 5));
		jLabel2.setText("Leistungen im Überblick");
		jLabel2.setBounds(new Rectangle(30, 370, 955, 25));
		jLabel2.setFont(new java.awt.Font("Dialog", 1, 20));
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jComboBoxZeitRaum.setBounds(new Rectangle(115, 20, 195, 35));
		jComboBoxZeitRaum.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel1.setText("Zeitraum:");
		jLabel1.setBounds(new Rectangle(30, 20, 85, 35));
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabelVon.setText("Von:");
		jLabelVon.setBounds(new Rectangle(330, 20, 45, 35));
		jLabelVon.setFont(new java.awt.Font("Dialog", 1, 14));
		jTextFieldDatumVon.setBounds(new Rectangle(375, 20, 125, 35));
		jTextFieldDatumVon.setFont(new java.awt.Font("Dialog", 0, 14));
		jLabelBis.setText("Bis:");
		jLabelBis.setBounds(new Rectangle(510, 20, 35, 35));
		jLabelBis.setFont(new java.awt.Font("Dialog", 1, 14));
		jTextFieldDatumBis.setBounds(new Rectangle(540, 20, 125, 35));
		jTextFieldDatumBis.setFont(new java.awt.Font("Dialog", 0, 14));
		// On focus, the end date is preset to the start date, so a one-day period needs only the
		// start date typed.
		jTextFieldDatumBis.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e)
			{
				jTextFieldDatumBis_focusGained(e);
			}
		});
		jScrollPane1.setBounds(new Rectangle(30, 65, 955, 305));
		jButtonBerechnen.setText("Leistungen berechnen");
		jButtonBerechnen.setBounds(new Rectangle(740, 20, 245, 35));
		jButtonBerechnen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonBerechnen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				jButtonBerechnen_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(30, 615, 165, 30));
		jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				jButtonPrint_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Zurück");
		jButtonCancel.setBounds(new Rectangle(820, 615, 165, 30));
		jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		cp.add(jLabel2, null);
		cp.add(jSeparator1, null);

		cp.add(jButtonCancel, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonBerechnen, null);
		cp.add(jScrollPane1, null);
		cp.add(jScrollPaneGesamt, null);
		cp.add(jLabel1, null);
		cp.add(jComboBoxZeitRaum, null);
		// The listener is registered after the combo box is built, so adding the initial items
		// does not trigger it.
		jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxZeitRaum_itemStateChanged(e);
			}
		});
		jScrollPaneGesamt.setBounds(new Rectangle(30, 400, 955, 180));

		// Runs last because init reads dienstleister and the session to build leistungsKatVec and
		// hauptDic.
		init();
	}

/**
 * Loads the provider's service catalog and rebuilds hauptDic so that every honorarium category has
 * a zero total for every level-2 session type name. Because it replaces hauptDic, it is called
 * again at the start of each calculation so that totals do not carry over between runs.
 */
void init()
{
	AmbOS_WB_Jahrgang jahrgang = dienstleister.getWb_jahrgangObjekt(session);
	leistungsKatVec = jahrgang.getLeistungskatalog(session);
	hauptDic = new Hashtable();
	Hashtable ebene2Dic = new Hashtable();
	Vector ebene2Vec = session.smallTableDict.getSitzTypEbene2Vec();
	Vector behandlVec = session.smallTableDict.getHonorierungsKatVec();
	Double sitzAnzahl = new Double(0.0);

	for (int i = 0; i < behandlVec.size(); i++) {
		AmbOS_LeistungsHonorierungArt behandlStelle = (AmbOS_LeistungsHonorierungArt) behandlVec.elementAt(i);
		// A fresh inner table per category keeps the totals of the categories independent.
		ebene2Dic = new Hashtable();
		for (int j = 0; j < ebene2Vec.size(); j++) {
			AmbOS_Sitzungstypen_Kat2 ebene2Obj = (AmbOS_Sitzungstypen_Kat2) ebene2Vec.elementAt(j);
			sitzAnzahl = new Double(0.0);
			ebene2Dic.put(ebene2Obj.getName(), sitzAnzahl);
			System.out.println(ebene2Obj.getName());
		}
		hauptDic.put(new Integer(behandlStelle.getId()), ebene2Dic);

	}
    }
    /**
     * Adds the units of one session or special service to the hauptDic total of its honorarium
     * category and its level-2 type name, and returns the new total; the callers here ignore the
     * return value. The category is chosen in three ways: the item's own positive category when it
     * is known; the single configured category when the item's category is unknown and exactly one
     * exists; or, for category 0, the patient's assigned category, falling back to the first
     * configured one. When none of these applies, nothing is booked and 0.0 is returned.
     */
    private Double saveHoursInDict(Object object) {
		AmbOS_Sitzungstyp sitzTyp = null;
		int dauer = 0;
		int behandlungsStelleSitz = 0;
		AmbOS_Patient pat = null;
		AmbOS_Sitzung sitzung = null;
		// Only a session is kept in sitzung; a special service reaches its client through its
		// linked session.
		if(object instanceof AmbOS_Sitzung)
		{
			sitzung = (AmbOS_Sitzung)object;
			sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sitzung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sitzung)object).getHonorierungsKat();
			pat = ((AmbOS_Sitzung)object).getKlient(session);
		}
		else
		{
			sitzTyp = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sonderleistung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sonderleistung)object).getBehandlungStelle();
			pat = ((AmbOS_Sonderleistung)object).getSitzung(session).getKlient(session);

		}
		Double newHours = new Double(0.0);
		if(behandlungsStelleSitz>0)
		{
			Integer behandlStID = new Integer(behandlungsStelleSitz);
			AmbOS_LeistungsHonorierungArt behandStOb = session.smallTableDict.getHonorierungsKatOb(behandlStID.intValue());
			if(behandStOb!=null) {

				// The inner table for this id exists only if init found the id among the
				// configured categories.
				Hashtable ebene2Dic = (Hashtable)hauptDic.get(behandlStID);
				double tmpEinheit = 0;
				if(sitzung!=null)
				tmpEinheit = getEinheitenBezugHonorierung(sitzung,behandlStID.intValue());
				else
				tmpEinheit = getEinheitenBezugHonorierung(object,behandlStID.intValue());
				String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
				System.out.println(ebene2Str);
				// A level-2 name that init did not list starts a new entry, because a missing
				// total is treated as zero.
				Double saveHours = (Double)ebene2Dic.get(ebene2Str);
				if(saveHours!=null)
				{
					newHours = new Double(saveHours.doubleValue()+tmpEinheit);
				}
				else
				{
					newHours = new Double(tmpEinheit);
				}

				ebene2Dic.put(ebene2Str,newHours);
				hauptDic.put(behandlStID, ebene2Dic);
				return newHours;
			}
			// An unknown positive category is booked into the single configured category, but the
			// units are still computed with the item's own id.
			if(hauptDic.size()>0 && session.smallTableDict.getHonorierungsKatVec().size()==1)
			{
			behandStOb = (AmbOS_LeistungsHonorierungArt)session.smallTableDict.getHonorierungsKatVec().elementAt(0);
			Hashtable ebene2Dic = (Hashtable)hauptDic.get(new Integer(behandStOb.getId()));
			double tmpEinheit = 0;
				if(sitzung!=null)
				tmpEinheit = getEinheitenBezugHonorierung(sitzung,behandlStID.intValue());
				else
				tmpEinheit = getEinheitenBezugHonorierung(object,behandlStID.intValue());
			String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
			System.out.println(ebene2Str);
			Double saveHours = (Double)ebene2Dic.get(ebene2Str);
			if(saveHours!=null)
			{
				newHours = new Double(saveHours.doubleValue()+tmpEinheit);
			}
			else
			{
				newHours = new Double(tmpEinheit);
			}

			ebene2Dic.put(ebene2Str,newHours);
			hauptDic.put(new Integer(behandStOb.getId()), ebene2Dic);
			return newHours;
			}
		}
		else
		{
		if(hauptDic.size()>0 && session.smallTableDict.getHonorierungsKatVec().size()>0)
		{
			// For category 0, the patient's assigned category decides where the units are booked.
			AmbOS_Dienstl_Kl_HonorierungsKat bs = pat.getBehandlStelle(session);
			AmbOS_LeistungsHonorierungArt honoKat = null;
			if(bs!=null)
			{
				honoKat = session.smallTableDict.getHonorierungsKatOb(bs.getBehandlungsStelle());
			}
			else
			{
			honoKat = (AmbOS_LeistungsHonorierungArt)session.smallTableDict.getHonorierungsKatVec().elementAt(0);
			}
			if(honoKat!=null)
			{
				double tmpEinheit = 0;
				if(sitzung!=null)
				tmpEinheit = getEinheitenBezugHonorierung(sitzung,honoKat.getId());
				else
				tmpEinheit = getEinheitenBezugHonorierung(object,honoKat.getId());
				Hashtable ebene2Dic = (Hashtable)hauptDic.get(honoKat.getId());
				String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
				System.out.println(ebene2Str);
				Double saveHours = (Double)ebene2Dic.get(ebene2Str);
				if(saveHours!=null)
				{
					newHours = new Double(saveHours.doubleValue()+tmpEinheit);
				}
				else
				{
					newHours = new Double(tmpEinheit);
				}

				ebene2Dic.put(ebene2Str,newHours);
				hauptDic.put(new Integer(honoKat.getId()), ebene2Dic);
				return newHours;
			}
		}
		}
		return newHours;
	}

	/**
	 * Returns the units an item earns under the honorarium category behandungsStelleId. A category
	 * of 0 on the item is first resolved as in saveHoursInDict. The first catalog entry whose
	 * session type number matches and whose minimum time the duration reaches decides the result,
	 * and the loop stops there even when that result is 0. A plain entry pays the unit once when
	 * its unit time is 1, and otherwise pays the number of unit times in the duration times the
	 * unit, capped at the maximum. With a duration of 50, a unit time of 25, a unit of 2 and a
	 * maximum of 3, (50/25)*2 = 4 is capped to 3.
	 */
	double getEinheitenBezugHonorierung(Object object,int behandungsStelleId){
		AmbOS_Sitzungstyp sitzTyp = null;
		int dauer = 0;
		int behandlungsStelleSitz = 0;
		AmbOS_Patient pat = null;
		if(object instanceof AmbOS_Sitzung)
		{
			sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sitzung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sitzung)object).getHonorierungsKat();
			pat = ((AmbOS_Sitzung)object).getKlient(session);
		}
		else
		{
			sitzTyp = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
			dauer = ((AmbOS_Sonderleistung)object).getDauer();
			behandlungsStelleSitz = ((AmbOS_Sonderleistung)object).getBehandlungStelle();
			pat = ((AmbOS_Sonderleistung)object).getSitzung(session).getKlient(session);

		}
		if(behandlungsStelleSitz==0)
		{
		if(session.smallTableDict.getHonorierungsKatVec().size()>0)
		{
			AmbOS_Dienstl_Kl_HonorierungsKat bs = pat.getBehandlStelle(session);
			if(bs!=null)
			{
				behandlungsStelleSitz = bs.getBehandlungsStelle();
			}
			else
			{
				AmbOS_LeistungsHonorierungArt honoKat = (AmbOS_LeistungsHonorierungArt)session.smallTableDict.getHonorierungsKatVec().elementAt(0);
				behandlungsStelleSitz = honoKat.getId();
			}
		}
		}
		double einheiten = 0;
		AmbOS_LeistungskatalogForHonorierung lK_ForBehandlOrt = null;
		for(int i = 0; i < leistungsKatVec.size(); i++) {
			AmbOS_Leistungskatalog leistungKat = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
			if(leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr() && dauer >= leistungKat.getMinSitzungsZeit()) {
				if(!leistungKat.istErweiterteHonoKat()) {
					// With more than one category, an item earns units only in its own category's
					// column; with exactly one category, the mismatch is ignored.
					if(session.smallTableDict.getHonorierungsKatVec().size()>1 && (behandlungsStelleSitz!=behandungsStelleId)) {
						einheiten = 0;
					}
					else {
						if(leistungKat.getEinheit_zeitHon() == 1)
							einheiten = leistungKat.getEinheitHon();
						else if(dauer > 0 && leistungKat.getEinheit_zeitHon() != 0)
							einheiten = (dauer / leistungKat.getEinheit_zeitHon()) * leistungKat.getEinheitHon();
						else
							einheiten = 0;
						if(einheiten > leistungKat.getEinheit_MaxHon())
							einheiten = leistungKat.getEinheit_MaxHon();
					}
				}
				else {
					// Extended entries always require the categories to match, and their unit
					// rules come from a per-category catalog entry; when that entry is missing,
					// the result stays 0.
					if(behandlungsStelleSitz!=behandungsStelleId){
						einheiten=0;
					}
					else{
						lK_ForBehandlOrt = leistungKat.getLK_ForHonorierung(session, behandungsStelleId);
						if(lK_ForBehandlOrt != null) {
							if(lK_ForBehandlOrt.getEinheit_zeit() == 1)
								einheiten = lK_ForBehandlOrt.getEinheit();
							else if(dauer > 0 && lK_ForBehandlOrt.getEinheit_zeit() != 0)
								einheiten = (dauer / lK_ForBehandlOrt.getEinheit_zeit()) * lK_ForBehandlOrt.getEinheit();
							else
								einheiten = 0;
							if(einheiten > lK_ForBehandlOrt.getEinheit_Max())
								einheiten = lK_ForBehandlOrt.getEinheit_Max();
						}
					}
				}
				break;
			}
		}
		// Returns 0 when no catalog entry matches the session type and duration.
		return einheiten;
	}




	/**
	 * Shows a progress box and runs the whole calculation outside the event thread, so the dialog
	 * stays responsive while data is loaded.
	 */
	private void jButtonBerechnen_actionPerformed(ActionEvent e)
	{
		final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
		// The calculation runs on its own thread so the wait box can show. Calculations run one at
		// a time, and stop is called once the calculation has finished or failed.
		Thread datenEinlesen = new Thread()
		{
			public void run()
			{
				try
				{
					// The lock is the dialog instance itself, so this also waits for any other
					// code that synchronizes on the dialog.
					synchronized(AmbOS_ArbeitszeitenHonorierungDlg2.this)
					{
						leistungenUeberzeitRaumBerechnen();
					}
				}
				finally
				{
					waitMessageBox.stop();
				}
			}
		};
		datenEinlesen.start();
	}



/**
 * Performs one full calculation, with the steps in a fixed order: reset the totals, remove the old
 * tables, derive von and bis from the chosen period, load sessions and special services, build one
 * detail row per service, build the summary from hauptDic, and then build the detail table with
 * its all-zero columns hidden.
 */
void leistungenUeberzeitRaumBerechnen()
{
this.repaint();
// Resets hauptDic and reloads the catalog, so totals start from zero on each run.
init();
// The previous tables are removed first, so an invalid user-defined period leaves both areas empty
// after the early return below.
if(table!=null)
	jScrollPane1.getViewport().remove(table);
	if(tableGesamt!=null)
		jScrollPaneGesamt.getViewport().remove(tableGesamt);
	tableGesamt = null;
	String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
	// Each period branch is a separate if; because the texts differ, at most one of them sets von
	// and bis.
	if(zeitRaum!=null && zeitRaum.equals("Diese Woche"))
	{
		Calendar currentDate = Calendar.getInstance(); //Get the current date
		// Monday and Sunday are set within the same Calendar week, and the time of day stays that
		// of the current moment.
		currentDate.set(Calendar.DAY_OF_WEEK, 2); //Monday
		von = currentDate.getTime();
		currentDate.set(Calendar.DAY_OF_WEEK, 1); //Sonntag
		bis = currentDate.getTime();
	}
	if(zeitRaum!=null && zeitRaum.equals("Letzte Woche"))
	{
		Calendar currentDate = Calendar.getInstance(); //Get the current date
		currentDate.add(Calendar.WEEK_OF_YEAR,-1);
		currentDate.set(Calendar.DAY_OF_WEEK, 2); //Monday
		von = currentDate.getTime();
		currentDate.set(Calendar.DAY_OF_WEEK, 1); //Sonntag
		bis = currentDate.getTime();
	}
	if(zeitRaum!=null && zeitRaum.equals("Diesen Monat"))
	{
		Calendar currentDate = Calendar.getInstance(); //Get the current date
		// Setting day 1 before taking the month's maximum gives the whole month; for February in a
		// leap year the maximum is 29.
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		von = currentDate.getTime();
		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
		bis = currentDate.getTime();
	}
		if(zeitRaum!=null && zeitRaum.equals("Letzten Monat"))
	{
		Calendar currentDate = Calendar.getInstance(); //Get the current date
		currentDate.add(Calendar.MONTH,-1);
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		von = currentDate.getTime();
		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
		bis = currentDate.getTime();
	}
	if(zeitRaum!=null && zeitRaum.equals("Dieses Quartal"))
	{
		Calendar currentDate = Calendar.getInstance(); //Get the current date
		// The day is set to 1 before the month is moved, so a lenient Calendar cannot roll over
		// from day 31 into the next month. For May (month 4), the quarter starts on April 1;
		// adding 2 months gives June, so bis is June 30.
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		int month = currentDate.get(Calendar.MONTH);
		if(month>=0 && month<=2)
			currentDate.set(Calendar.MONTH,0);
		else
		if (month>=3 && month<=5)
			currentDate.set(Calendar.MONTH,3);
		else
		if (month>=6 && month<=8)
			currentDate.set(Calendar.MONTH,6);
		else
		if (month>=9 && month<=11)
			currentDate.set(Calendar.MONTH,9);
		von = currentDate.getTime();
		currentDate.add(Calendar.MONTH,2);
		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
		bis = currentDate.getTime();
	}
	if(zeitRaum!=null && zeitRaum.equals("Letztes Quartal"))
	{
		Calendar currentDate = Calendar.getInstance(); //Get the current date
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		// Going back 3 months from day 1 and then snapping to the quarter start gives the previous
		// quarter; from February this yields October 1 to December 31 of the year before.
		currentDate.add(Calendar.MONTH,-3);
		int month = currentDate.get(Calendar.MONTH);
		if(month>=0 && month<=2)
			currentDate.set(Calendar.MONTH,0);
		else
		if (month>=3 && month<=5)
			currentDate.set(Calendar.MONTH,3);
		else
		if (month>=6 && month<=8)
			currentDate.set(Calendar.MONTH,6);
		else
		if (month>=9 && month<=11)
			currentDate.set(Calendar.MONTH,9);
		von = currentDate.getTime();
		currentDate.add(Calendar.MONTH,2);
		int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
		bis = currentDate.getTime();
	}
	if(zeitRaum!=null && zeitRaum.equals("Zeitraum definieren"))
	{
		String vonStr = jTextFieldDatumVon.getText();
		String bisStr = jTextFieldDatumBis.getText();
		von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
		bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
		// An unparsable date stops the calculation after a message; von and bis are then left null
		// or partly set.
		if(von==null || bis==null) {
			JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
			return;
		}
	}
	// The dates are formatted for display and inserted as literals into the filter text passed to
	// the data loaders.
	String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
	String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
	Hashtable gesamtTableDictGKV = new Hashtable();
	Hashtable gesamtTableDictnGKV = new Hashtable();
	for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
		String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
		if(!behandl.toUpperCase().equals("-KEINE-"))
		{
			gesamtTableDictGKV.put(behandl, new Double(0.0));
			gesamtTableDictnGKV.put(behandl, new Double(0.0));
		}
	}
	// For "Alle Leistungen", empty filters load everything, and von and bis are not changed by
	// this run.
	if(zeitRaum!=null && zeitRaum.equals("Alle Leistungen"))
	{
		alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session,"");
		alleSonderL = dienstleister.getAlleSonderLeistungen(session,"");

	}
	else
	{
		// Both ends of the range are inclusive; sessions are filtered on SITZUNGS_DATUM and
		// special services on DATUM.
		String sqlCmd = "SITZUNGS_DATUM>='"+ vonStr +"' AND SITZUNGS_DATUM<='" + bisStr+"'" ;
		alleSitzungen = dienstleister.getAlleBezahlbareSitzungen(session,sqlCmd);
		alleSonderL = dienstleister.getAlleSonderLeistungen(session, "DATUM>='"+ vonStr +"' AND DATUM<='" + bisStr+"'" );
	}

	// Each row holds date, name, session type, duration or "Pauschal", one units string per
	// category except "-KEINE-", and then a Boolean bonus cell; the order must match columnNamesV
	// built below.
	Vector rowData = new Vector();
	double tmpEinheit = 0;
	boolean katLalogFound = false;
	boolean leistungenFound = false;
	int bonus = 0;
	for(int j = 0; j < alleSitzungen.size(); j++)
	{
		AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(j);
		AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
		katLalogFound = false;


		// The loop only checks whether any catalog entry covers the session type, without regard
		// to duration; the duration is checked later, per category, in
		// getEinheitenBezugHonorierung.
		for(int i = 0; i < leistungsKatVec.size(); i++) {
			AmbOS_Leistungskatalog leistungKat = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(i);
			if(leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr())
			{
				katLalogFound = true;
			}
		}


		// Sessions of Musterfall clients are neither listed nor counted in the summary.
		if(katLalogFound && !sitzung.getKlient(session).istMusterfall())
		{
			leistungenFound = true;
			Vector colData = new Vector();
			colData.add(sitzung.getDatum());
			colData.add(sitzung.getKlient_nameVorname(session));
			colData.add(sitzTyp.getName());
			if(sitzTyp.getZeitFlagBol())
				colData.add(new Integer(sitzung.getDauer()).toString());
			else
				colData.add("Pauschal");

			// Booking into hauptDic is separate from the per-column values that follow, which are
			// computed for every category.
			saveHoursInDict(sitzung);


				for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
				String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
				if(behandl.toUpperCase().equals("-KEINE-"))
					continue;
					System.out.println(behandl);
					// The category object is looked up by its display name, so the names in
					// LeistungsHonorierungArtVec must be known to smallTableDict.
					AmbOS_LeistungsHonorierungArt behandObj = session.smallTableDict.getHonorierungsKatOb(behandl);
				tmpEinheit = getEinheitenBezugHonorierung(sitzung,behandObj.getId());
				colData.add(new Double(tmpEinheit).toString());
			}
			// A session counts toward the bonus only when it is a single-therapy type and its time
			// difference in minutes is below BONUS_MIN; bonus counts these sessions for the
			// summary's bonus row.
			if(session.BONUS_MIN>0){
				if(sitzung.istEinzelTherapieTyp(session)){
					long diff = sitzung.getTimeDiffInMinuten(session);

					if(diff<session.BONUS_MIN){
						colData.add(new Boolean(true));
						bonus++;
					}
					else
						colData.add(new Boolean(false));
				}
				else
					colData.add(new Boolean(false));
			}

			rowData.add(colData);

		}
	}
	for(int j = 0; j < alleSonderL.size(); j++)
	{
		AmbOS_Sonderleistung sLeistung = (AmbOS_Sonderleistung)alleSonderL.elementAt(j);
		AmbOS_Sitzung mySitzung = sLeistung.getSitzung(session);
		// Special services without a linked session are skipped, because the name and category
		// fallback both depend on it.
		if(mySitzung!=null)
		{
			leistungenFound = true;
			Vector colData = new Vector();
			colData.add(sLeistung.getLeistungsdatum());
			// Group services show the group name in place of a patient name.
			if(!mySitzung.getGruppenName(session).equals(""))
				colData.add(mySitzung.getGruppenName(session));
			else
				colData.add(mySitzung.getKlient_nameVorname(session));
			colData.add(session.smallTableDict.getSitzungsTypName(new Integer(sLeistung.getSitzungstyp())));
			AmbOS_Sitzungstyp sitzTyp = sLeistung.getSitzungsTyp(session);
			if(sitzTyp.getZeitFlagBol())
			colData.add(new Integer(sLeistung.getDauer()).toString());
			else
			colData.add("Pauschal");
			saveHoursInDict(sLeistung);
			for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
				String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
				if(behandl.toUpperCase().equals("-KEINE-"))
					continue;
				int behandId =	session.smallTableDict.getHonorierungsKatOb(behandl).getId();
				tmpEinheit = getEinheitenBezugHonorierung(sLeistung,behandId);
				colData.add(new Double(tmpEinheit).toString());
			}

				colData.add(new Boolean(false));

			rowData.add(colData);
		}
	}

	// The summary is built only when at least one service produced a row, so tableGesamt stays
	// null otherwise.
	if(leistungenFound)
	{
		Vector headerVec = new Vector();
		Vector behandlStVec = new Vector();
		Vector behandlStVecGefil = new Vector();
		Hashtable headerVecGefil=new Hashtable();
		Vector<String> ebene2Name = new Vector<String>();
		// Hashtable key order is unspecified; headerVec is filled in step with behandlStVec, so
		// index i of both refers to the same category.
		Enumeration eKeys = hauptDic.keys();
		while(eKeys.hasMoreElements())
		{
			Integer behandStId = (Integer)eKeys.nextElement();
			behandlStVec.add(behandStId);
			AmbOS_LeistungsHonorierungArt behandStOb = session.smallTableDict.getHonorierungsKatOb(behandStId.intValue());
			headerVec.add(behandStOb.getBehandlungsStelle());
			System.out.println(behandStOb.getBehandlungsStelle());
		}
		for(int i=0;i<behandlStVec.size();i++)
		{
			Integer id = (Integer)behandlStVec.elementAt(i);
			String st = (String)headerVec.elementAt(i);
			System.out.println(st);
			Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
			Enumeration eKeysEbene2 = ebene2Dic.keys();
			while(eKeysEbene2.hasMoreElements())
			{
				String ebene2Str = (String)eKeysEbene2.nextElement();
				if(!ebene2Name.contains(ebene2Str))
					ebene2Name.add(ebene2Str);


				Double saveHours = (Double)ebene2Dic.get(ebene2Str);
				// Only categories with at least one positive total become summary columns.
				if(saveHours>0 && !behandlStVecGefil.contains(id))
				{
					behandlStVecGefil.add(id);
					headerVecGefil.put(id,st);
				}
				System.out.println(st+": "+ebene2Str+" :"+saveHours);
			}
		}
		Vector columnNamesUeberblick = new Vector();
		Vector gesRowData = new Vector();
		Vector gesColData = new Vector();

		// Sorting fixes the row order by level-2 name and the column order by category id,
		// independent of the Hashtable order.
		Collections.sort(ebene2Name);
		Collections.sort(behandlStVecGefil);
		for(int j=0;j<ebene2Name.size();j++){
			String ebene2Str = ebene2Name.elementAt(j);
			boolean found=false;
			double gesamt = 0;
			// A level-2 name gets a summary row only if one of the kept categories has a positive
			// total for it.
			for(int i=0;i<behandlStVecGefil.size();i++)
			{				
				Integer id = (Integer)behandlStVecGefil.elementAt(i);
				Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
				Double saveHours = (Double)ebene2Dic.get(ebene2Str);
				if(saveHours!=null && saveHours>0){
					found = true;
					break;
				}							
			}
			if(found){
						gesColData = new Vector();
						gesColData.add(ebene2Str);
						for(int i=0;i<behandlStVecGefil.size();i++)
						{
							Integer id = (Integer)behandlStVecGefil.elementAt(i);
							Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
							Double saveHours = (Double)ebene2Dic.get(ebene2Str);
							// Each cell is rounded to two decimals, for example 1.236 becomes
							// round(123.6)/100 = 1.24, and the row total is the sum of the rounded
							// cells, rounded once more.
							double ergebnis= saveHours==null ? 0 : Math.round(saveHours.doubleValue()*100D)/100D;
							gesamt+=ergebnis;
							gesColData.add(new Double(ergebnis).toString());
						}
						double ergebnis=Math.round(gesamt*100D)/100D;
						gesColData.add(new Double(ergebnis).toString());
						gesRowData.add(gesColData);
			}
		}
		   // The bonus row leaves the category cells empty and puts the bonus count in the Gesamt
		   // column.
		   if(session.BONUS_MIN>0){
				gesColData = new Vector();
				gesColData.add("Bonus");
				for(int i=0;i<behandlStVecGefil.size();i++)
				{

							gesColData.add("");
				}
				gesColData.add(new Double(bonus).toString());
				gesRowData.add(gesColData);
			}


		columnNamesUeberblick.add("Sitzungstypen");
		// Header names come from headerVecGefil, so they appear in the same sorted id order as the
		// cell values.
		for(int i=0;i<behandlStVecGefil.size();i++)
			{
				Integer id = (Integer)behandlStVecGefil.elementAt(i);
				String st = (String)headerVecGefil.get(id);
				columnNamesUeberblick.add(st);
			}
			columnNamesUeberblick.add("Gesamt");

		  TherOS_TableModel	tableModelGes =	new TherOS_TableModel(gesRowData, columnNamesUeberblick);
		   tableSorterGesamt = new TherOS_TableSorter(tableModelGes);
		   tableGesamt = new TherOS_Table(tableSorterGesamt,false);
		   tableSorterGesamt.setTableHeader(tableGesamt.getTableHeader());
		   cp.add(jLabel2, null);
		   cp.add(jScrollPaneGesamt, null);
			jScrollPaneGesamt.getViewport().add(tableGesamt, null);

	}
	// The detail columns are built with the same "-KEINE-" filter as the row values, so names and
	// cells stay aligned.
	Vector columnNamesV = new Vector();
	columnNamesV.add("Datum");
	columnNamesV.add("Patienten Name");
	columnNamesV.add("Sitzung");
	columnNamesV.add("Dauer");
	for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++) {
		String behandl = (String) session.LeistungsHonorierungArtVec.elementAt(i);
		if(!behandl.toUpperCase().equals("-KEINE-"))
		{
			columnNamesV.add(behandl);
		}
	}
	if(session.BONUS_MIN>0)
		columnNamesV.add("Bonus");
	tableModel =	new TherOS_TableModel(rowData, columnNamesV);
	// The sorter is kept in a field, because the hiding loop and the PDF export read values
	// through it.
	therOS_TableSorter = new TherOS_TableSorter(tableModel);
	table = new TherOS_Table(therOS_TableSorter,false);

	// hide the honorarium columns that only contain 0.0
	Vector colToRemove = new Vector();
	boolean colNotZeroFound =false;
	// Columns 0 to 3 hold date, name, type and duration; from index 4 on, a column is hidden when
	// every cell's text is "0.0". A Boolean bonus cell reads "false", so a bonus column with rows
	// is never hidden, while an empty table hides every column from index 4 on.
	for(int i=4;i<table.getColumnCount();i++){
		colNotZeroFound =false;
		for(int j=0;j<table.getRowCount();j++)
		{
			Object value = therOS_TableSorter.getValueAt(j, i);
			if(!value.toString().equals("0.0"))
			{
				colNotZeroFound = true;
			}
		}
		if(!colNotZeroFound)
		{
			TableColumn col = table.getColumnModel().getColumn(i);
			colToRemove.add(col);
		}
	}
	// Columns are removed only after the scan, because removing during it would shift the indices
	// being checked; removal hides them from the view while the model keeps the data.
	for(int i=0;i<colToRemove.size();i++){
		TableColumn col = (TableColumn)colToRemove.elementAt(i);
		table.removeColumn(col);
	}
	therOS_TableSorter.setTableHeader(table.getTableHeader());
	 table.setPreferredScrollableViewportSize(new Dimension(500, 70));
	 table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	 jScrollPane1.getViewport().add(table, null);
}





	/**
	 * Writes the summary table, when present, and the detail table to a landscape A4 PDF named
	 * after the provider in the patient data directory, and then passes the file to sendToPrinter.
	 * A later export for the same provider overwrites the same file.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e)
	{
		if(table==null)
			return;
		String fileName="";
		float leading = 20;
		Document document = new Document(PageSize.A4.rotate(),leading,leading,leading,leading);
		fileName = AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen(dienstleister.getName())+"_Arbeitszeiten"+".pdf";
		if(table != null)
		{
			try
			{
				// Binding the writer before open is required so that the content added next goes
				// into the file.
				PdfWriter.getInstance(document, new FileOutputStream(fileName));
				document.addAuthor("Ambos");
				document.addSubject("Kontostand");
				document.open();
				Table headingtable = new Table(1);
				headingtable.setWidth(100.0F);
				Cell cell = new Cell(new Phrase("Arbeitszeiten von: " + dienstleister.getNameVoname(), FontFactory.getFont("Helvetica", 16F, 1)));
				cell.setHorizontalAlignment(1);
				cell.setLeading(30F);
				cell.setBackgroundColor(new Color(192, 192, 192));
				headingtable.addCell(cell);
				cell = new Cell(new Phrase("Zeitraum: " + TherOS_Format.dateTostringToDDMMYYYYToShow(von) + " bis "+ TherOS_Format.dateTostringToDDMMYYYYToShow(bis), FontFactory.getFont("Helvetica", 16F, 0)));
				cell.setHorizontalAlignment(1);
				cell.setLeading(30F);
				cell.setBackgroundColor(new Color(192, 192, 192));
				headingtable.addCell(cell);
				document.add(headingtable);
				Paragraph p = new Paragraph();
				document.add(p);
				if(tableGesamt != null)
				{
				// The summary reads values through tableSorterGesamt, so the rows come out in the
				// order shown on screen.
				Table datatableGesamt = new Table(tableGesamt.getColumnCount());
				datatableGesamt.setCellsFitPage(true);
				datatableGesamt.setPadding(tableGesamt.getColumnCount());
				datatableGesamt.setSpacing(0.0F);
				int headerwidthsGesamt[] = new int[tableGesamt.getColumnCount()];
				Vector pdfHeader = new Vector();
				for(int i = 0; i < tableSorterGesamt.getColumnCount(); i++)
				{
					 TableColumn colGesamt = tableGesamt.getColumnModel().getColumn(i);
					// PDF column widths follow the current on-screen widths, so the columns keep
					// the proportions they have in the dialog.
					headerwidthsGesamt[i] = colGesamt.getWidth();
					System.out.println(colGesamt.getPreferredWidth());
					pdfHeader.add(colGesamt.getHeaderValue());
				}

				datatableGesamt.setWidths(headerwidthsGesamt);
				datatableGesamt.setWidth(100F);
				cell = new Cell(new Phrase("Überblick", FontFactory.getFont("Helvetica", 16F, 1)));
				cell.setHorizontalAlignment(1);
				cell.setLeading(30F);
				// The title cell spans all columns, so it occupies a row of its own above the
				// column names.
				cell.setColspan(tableGesamt.getColumnCount());
				cell.setBackgroundColor(new Color(192, 192, 192));
				datatableGesamt.addCell(cell);
				datatableGesamt.setDefaultCellBorderWidth(2.0F);
				datatableGesamt.setDefaultHorizontalAlignment(1);
				for(int i = 0; i < pdfHeader.size(); i++)
					datatableGesamt.addCell(new Phrase((String)pdfHeader.elementAt(i), FontFactory.getFont("Helvetica", 10F, 1)));
				// Everything added before this call forms the table header, and the default border
				// and alignment are then reset for the data cells.
				datatableGesamt.endHeaders();
				datatableGesamt.setDefaultCellBorderWidth(1.0F);
				datatableGesamt.setDefaultHorizontalAlignment(0);

				for(int i = 0; i < tableGesamt.getRowCount(); i++)
				{
					for(int j = 0; j < tableGesamt.getColumnCount(); j++)
					{
						Object value = tableSorterGesamt.getValueAt(i, j);
						if(value != null)
						{
							if(value instanceof Boolean)
							{
								if(((Boolean)value).booleanValue())
								{
									cell = new Cell(new Phrase("J", FontFactory.getFont("Helvetica", 12F, 0)));
								}
								else
								{
									cell = new Cell(new Phrase("N", FontFactory.getFont("Helvetica", 12F, 0)));

								}
							}
							else if(value instanceof Date)
							{
								String s = TherOS_Format.dateTostringToDDMMYYYYToShow((Date)value);
								cell = new Cell(new Phrase(s, FontFactory.getFont("Helvetica", 12F, 0)));
							}
							else
							{
								// The blank cells of the bonus row print as "-".
								if(value.equals(""))
									value = "-";
								cell = new Cell(new Phrase(value.toString(), FontFactory.getFont("Helvetica", 12F, 0)));
							}
						}
						else
						{
							cell = new Cell(new Phrase("-", FontFactory.getFont("Helvetica", 12F, 0)));
						}
						datatableGesamt.addCell(cell);
					}
				}
				document.add(datatableGesamt);

				// The detail table always starts on a new page after the summary.
				document.newPage();
				}

				Table datatable = new Table(table.getColumnCount());
				datatable.setCellsFitPage(true);
				datatable.setTableFitsPage(true);
				datatable.setPadding(4F);
				datatable.setSpacing(0.0F);
				int headerwidths[] = new int[table.getColumnCount()];
				Vector pdfHeaderDetail = new Vector();
				for(int i = 0; i < table.getColumnCount(); i++)
				{
					TableColumn col = table.getColumnModel().getColumn(i);
					headerwidths[i] = col.getWidth();
					System.out.println(col.getPreferredWidth());
					pdfHeaderDetail.add(col.getHeaderValue());
				}
				datatable.setWidths(headerwidths);
				datatable.setWidth(100F);
				datatable.setDefaultCellBorderWidth(2.0F);
				datatable.setDefaultHorizontalAlignment(1);

				for(int i = 0; i < pdfHeaderDetail.size(); i++){
					cell = new Cell(new Phrase((String)pdfHeaderDetail.elementAt(i), FontFactory.getFont("Helvetica", 8F, 0)));
					cell.setBackgroundColor(new Color(192,192,192));
					datatable.addCell(cell);
				}
				datatable.endHeaders();
				datatable.setDefaultCellBorderWidth(1.0F);
				datatable.setDefaultHorizontalAlignment(0);

				int noOfRows = table.getRowCount();
				int noOfCols = table.getColumnCount();
				for(int i = 0; i < noOfRows; i++)
				{
					for(int j = 0; j < noOfCols; j++)
					{
						// Values are read through the table view, so hidden columns are left out
						// and the on-screen sort order is kept; booleans print as "OK" or "-".
						Object ob = table.getValueAt(i, j);
						System.out.println(ob.toString());
						if(ob instanceof Boolean ){
							if(((Boolean)ob).equals(true))
								cell = new Cell("OK");
							else
								cell = new Cell("-");
						}
						else if(ob instanceof Date)
							cell = new Cell(TherOS_Format.dateTostringToDDMMYYYYToShow((java.util.Date)ob));
						else{
						cell = new Cell(ob.toString());
						cell.setMaxLines(1);
						}
						datatable.addCell(cell);
					}
				}
				document.add(datatable);
			}
			catch(Exception de)
			{
				de.printStackTrace();
				// On any failure the document is closed as far as possible, a message is shown,
				// and nothing is sent to the printer.
				try
				{
					document.close();
				}
				catch(Exception ce)
				{
					ce.printStackTrace();
				}
				JOptionPane.showMessageDialog(this, "PDF konnte nicht erstellt werden!");
				return;
			}
			// The document is closed and passed to sendToPrinter only when writing succeeded in
			// the try block.
			document.close();
			sendToPrinter(fileName);
		}
	}

	/**
	 * Finds patients whose surname starts with the typed text (case-sensitive), lets the user pick
	 * one from a numbered list, checks that the logged-in therapist has a role for that patient,
	 * and opens the dialog for entering a special service for this provider, centered on the
	 * screen.
	 */
	private void jButtonInsertLeistung_actionPerformed(ActionEvent e)
	{
		Vector patienten = new Vector();
		new TherOS_Crypt();

		String inputValue  = JOptionPane.showInputDialog(this, "Patientensuche(über Nachname):");
		if(inputValue == null || inputValue.length() == 0)
			return;
		AmbOS_DataSource ds;
		// All client records are loaded in name and first-name order, and the prefix filter runs
		// in memory.
		ds = new AmbOS_DataSource(session, "KLIENT", "*", "", "order by name,vorname");
		ds.setFetchSize(100000);
		Vector tempVec = ds.getObjectArray();
		Vector patientenVector = new Vector();
		//nach nachnamen suchen
		for(int i=0;i<tempVec.size();i++)
		{
			AmbOS_Patient klient = (AmbOS_Patient)tempVec.elementAt(i);
			String name = klient.getName();

			if(name.startsWith(inputValue))
				patientenVector.add(klient);
		}
		AmbOS_Patient selectedPatient = null;
		if(patientenVector != null && patientenVector.size() > 0)
		{
		for(int i = 0; i < patientenVector.size(); i++)
		{
		AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
			patienten.add((i + 1) + ". " + klient.getName()+","+klient.getVorname());
		}

		Object []possibleValues = patienten.toArray();

		String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen                                                ", "Ein Patient",JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
		if(selectedValue != null)
		{
			//suche Patient in Patientenvector
			for(int i = 0; i < patientenVector.size(); i++)
			{
				selectedPatient = (AmbOS_Patient)patientenVector.elementAt(i);
				// Patients are matched on the displayed "n. name,vorname" text, whose number tells
				// equal names apart.
				if(selectedValue.equals((i + 1) + ". " + selectedPatient.getName()+","+selectedPatient.getVorname()))
						break;
			}
			if(selectedPatient != null)
			{
				Vector vec = selectedPatient.getDienstleisterRollenVec(session, session.getLogin_therapeut().getTherapeut_nr());
				// Without any role of the logged-in therapist for this patient, the entry dialog
				// is not opened.
				if(vec.size() == 0){
					 JOptionPane.showMessageDialog(this, "Kein Zugriff auf Patientendaten!");
					 return;
				}
				AmbOS_Dialog dlg = new AmbOS_InsertSonderLeistungDlg(this, selectedPatient,dienstleister);

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = dlg.getSize();
				// The dialog size is clamped to the screen, so the centering offsets cannot become
				// negative.
				if(dialogSize.height > screenSize.height)
					dialogSize.height = screenSize.height;
				if(dialogSize.width > screenSize.width)
					dialogSize.width = screenSize.width;
				dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
				dlg.visible(true);
			}
		}
	}
	   else
		   JOptionPane.showMessageDialog(this,"Es wurde kein Patient gefunden");
	}

	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		// Closes the dialog through the superclass's disposeZpt.
		this.disposeZpt();
	}

	/**
	 * Shows the date fields and their labels only for "Zeitraum definieren" and removes them for
	 * every other period; the repaint makes the change visible under the null layout.
	 */
	private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
	{
		String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
		if(zeitRaum!=null && zeitRaum.equals("Zeitraum definieren"))
		{
			cp.add(jTextFieldDatumBis, null);
			cp.add(jLabelBis, null);
			cp.add(jTextFieldDatumVon, null);
			cp.add(jLabelVon, null);
		}
		else{
			cp.remove(jTextFieldDatumBis);
			cp.remove(jLabelBis);
			cp.remove(jTextFieldDatumVon);
			cp.remove(jLabelVon);
		}
		this.repaint();
	}

	private void jTextFieldDatumBis_focusGained(FocusEvent e)
	{
		// Copies the start date into the end field each time it gains focus, which replaces any
		// end date typed earlier.
		jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
		this.repaint();
	}



}
