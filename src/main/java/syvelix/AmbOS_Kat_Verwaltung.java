/*
 * Shows a dialog that lists completed-therapy sessions from one week lying 6, 12 or 24 months in
 * the past, and prints per-patient PDFs for the follow-up examination described in the letter
 * text. The constructor stores the category number and calls jbInit, which lays out the controls
 * and then calls init. init queries SITZUNGEN for that week and builds a fresh sortable table.
 * Clicking a row loads the matching KLIENT record into selectedPatient, and both print buttons
 * need that record. Each print button writes a PDF into AmbOS_Session.patDatenVerzeichnis and
 * hands its path to sendToPrinter. The week button reads a new reference date and calls init
 * again, which moves the shared currentDateForPast calendar backwards in place.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AmbOS_Kat_Verwaltung extends AmbOS_Dialog {

	/**
	 * Viewport host for the result table; each init call adds a newly built table to it.
	 */
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonBrPrint = new JButton();
	private JButton jButtonPrPrint = new JButton();

	/**
	 * Result of the most recent KLIENT lookup in table_mouseClicked; only its first element is
	 * used.
	 */
	private Vector patientenVector;
	/**
	 * Replaced on every init call that gets a non-null query result, so listeners and selection
	 * belong to the newest table only.
	 */
	private TherOS_Table table;
	private Vector columnNamesV;
	/**
	 * Patient loaded by the last row click; both print actions do nothing while it is null.
	 */
	private AmbOS_Patient selectedPatient;

	/**
	 * Category number; only 6, 12 and 24 change the date arithmetic in init and
	 * jButtonPrPrint_actionPerformed.
	 */
	private int KatNo;
	private JButton jButtonVorWoche = new JButton();
	/**
	 * Reference date for the listed week; init shifts it backwards in place, so it no longer holds
	 * the reference date after each call.
	 */
	private Calendar currentDateForPast = Calendar.getInstance();
	/**
	 * Deadline calendar for the protocol; jButtonPrPrint_actionPerformed replaces it with a new
	 * instance before use.
	 */
	private Calendar currentDateForFeature = Calendar.getInstance(); // natürlich
	// nur
	// von
	// akt.
	// Datum.

	public AmbOS_Kat_Verwaltung(AmbOS_MainFrame parent, String title, boolean modal, int katNr) {
		// The super call must come first, so KatNo is set only afterwards, just before jbInit
		// reads it through init.
		super(parent, title, modal);
		KatNo = katNr;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the frame-parent constructor, for dialogs opened from another dialog.
	 */
	public AmbOS_Kat_Verwaltung(AmbOS_Dialog parent, String title, boolean modal, int katNr) {
		super(parent, title, modal);
		KatNo = katNr;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses absolute positioning on a null layout, so every component needs explicit bounds; the
	 * table query runs last, after all controls are placed.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(718, 566));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout the content pane ignores preferred sizes, so the setBounds calls
		// below are what place the components.
		cp.setLayout(null);
		setContentPane(cp);
		jScrollPane1.setBounds(new Rectangle(25, 75, 660, 315));
		jButtonBrPrint.setText("Ptn-Benachrichtigung PDF-Ausgebe");
		jButtonBrPrint.setBounds(new Rectangle(25, 405, 325, 40));
		jButtonBrPrint.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonBrPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBrPrint_actionPerformed(e);
			}
		});
		jButtonPrPrint.setText("Protokoll über die Benachrichtigung");
		jButtonPrPrint.setBounds(new Rectangle(25, 465, 325, 40));
		jButtonPrPrint.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonPrPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrPrint_actionPerformed(e);
			}
		});
		jButtonVorWoche.setText("Liste für andere Wochen");
		jButtonVorWoche.setBounds(new Rectangle(360, 405, 325, 40));
		jButtonVorWoche.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonVorWoche.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonVorWoche_actionPerformed(e);
			}
		});
		cp.add(jButtonVorWoche, null);
		cp.add(jButtonPrPrint, null);
		cp.add(jButtonBrPrint, null);
		cp.add(jScrollPane1, null);

		// The first query uses the moment the dialog was built as its reference date.
		init(KatNo, currentDateForPast);
	}

	/**
	 * Builds the date window from wocheDate, runs the session query and puts the rows into a new
	 * table. wocheDate is changed by the add calls, so callers must pass a calendar they reset
	 * before each call. For any kat other than 6, 12 or 24, von and bis stay null and are passed
	 * to the formatter unchanged.
	 */
	void init(int kat, Calendar wocheDate) {
		// Column order matters: index 0 holds the client number read back by table_mouseClicked,
		// and index 3 holds the post date read by the protocol print.
		columnNamesV = new Vector();
		columnNamesV.add("Nr");
		columnNamesV.add("Patient-Name");
		columnNamesV.add("Patient-Vorname");
		columnNamesV.add("DU-Post-Datum");
		Date von = null;
		Date bis = null;
		// First step back by the category's months to get the exclusive upper bound, then one more
		// week to get the inclusive lower bound. If the reference is a Monday and kat is 6, bis is
		// the Monday six months earlier and von the Monday seven days before that, so exactly
		// seven calendar days are covered. Calendar clamps day overflow, so a reference on the
		// 31st can land on the 30th of a shorter month.
		if (kat == 6) {
			wocheDate.add(Calendar.MONTH, -6);
			bis = wocheDate.getTime();
			wocheDate.add(Calendar.WEEK_OF_YEAR, -1);
			von = wocheDate.getTime();
		}
		if (kat == 12) {
			wocheDate.add(Calendar.MONTH, -12);
			bis = wocheDate.getTime();
			wocheDate.add(Calendar.WEEK_OF_YEAR, -1);
			von = wocheDate.getTime();
		}
		if (kat == 24) {
			wocheDate.add(Calendar.MONTH, -24);
			bis = wocheDate.getTime();
			wocheDate.add(Calendar.WEEK_OF_YEAR, -1);
			von = wocheDate.getTime();
		}
		// The range is half-open, with >= on von and < on bis, so a session dated exactly on bis
		// falls into the next window, not this one. Dates are inserted as formatted text, so the
		// comparison depends on how the database reads that format. TH_END_TYPEN is appended
		// directly after IN and must already carry its own brackets.
		String sqlWhere = "SITZUNGS_DATUM>='" + TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "' AND SITZUNGS_DATUM<'"
				+ TherOS_Format.dateTostringToDDMMYYYYToShow(bis) + "' AND SITZUNGSTYPEN_NR IN"
				+ AmbOS_Session.TH_END_TYPEN;
		// Ordering by KLIENT_NR keeps the rows of one client together before the sorter is
		// applied.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY KLIENT_NR");
		Vector sitzungenVec = ds.getObjectArray();
		// When the query yields null, nothing is rebuilt and any table from an earlier call stays
		// visible.
		if (sitzungenVec != null) {
			Vector rowData = new Vector();
			for (int i = 0; i < sitzungenVec.size(); i++) {
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
				Vector colData = new Vector();
				// The client number goes in as a Long object, because table_mouseClicked casts
				// column 0 back to Long.
				colData.add(new Long(sitzung.getKlient_nr()));
				colData.add(sitzung.getKlient(session).getName());
				colData.add(sitzung.getKlient(session).getVorname());
				colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
				rowData.add(colData);
			}

			// The model is wrapped by the sorter, and the table is built on the sorter, so header
			// clicks reorder the rows.
			TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
			TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
			table = new TherOS_Table(sorter, false);
			// Setting both min and max width to 0 hides the Nr column while keeping it in the
			// model for lookups.
			table.getColumn("Nr").setMinWidth(0);
			table.getColumn("Nr").setMaxWidth(0);
			sorter.setTableHeader(table.getTableHeader());
			table.setPreferredScrollableViewportSize(new Dimension(500, 70));
			// Single selection keeps both print actions tied to exactly one row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jScrollPane1.getViewport().add(table, null);
			// Each rebuilt table gets its own listener; the replaced table is no longer in the
			// viewport.
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					table_mouseClicked(e);
				}
			});
		}
	}

	/**
	 * Resolves the clicked row to a full patient record by reading the hidden client number and
	 * querying KLIENT with it. Any click, single or double, does this.
	 */
	private void table_mouseClicked(MouseEvent e) {
		Long pNr = null;
		String sqlWhere = "";
		int selectRowNo = -1;
		if (table != null && table.getSelectedRow() != -1) {
			selectRowNo = table.getSelectedRow();
			// The number is read from the table's model at the selected row index, in model column
			// 0, not from the view's visible columns.
			pNr = (Long) table.getModel().getValueAt(selectRowNo, 0); // 0
			// index
			// Nr
			// (ist
			// unsichtbar)
			sqlWhere = "KLIENT_NR=" + pNr.toString();
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "");
			patientenVector = ds.getObjectArray();
			if (patientenVector.size() > 0) {
				selectedPatient = (AmbOS_Patient) patientenVector.elementAt(0);
			}
		}
		e.getClickCount();
	}

	/**
	 * Builds a one-page A4 letter with 50-point margins for selectedPatient, saves it as a PDF and
	 * sends it to the printer. The order is header table, sender block, address, date, subject,
	 * salutation, four text paragraphs, then the signature.
	 */
	private void jButtonBrPrint_actionPerformed(ActionEvent e) {
		if (selectedPatient != null) {
			Document document = new Document(PageSize.A4, 50, 50, 50, 50);
			com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font8 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font10 = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font fontFett = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.BOLD);
			com.lowagie.text.Font fontUndeline = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.UNDERLINE);

			// Special characters are stripped from the name to keep the path valid; two patients
			// whose cleaned names match write to the same file, and the later one overwrites it.
			String fileName = AmbOS_Session.patDatenVerzeichnis + "KatBeriefVon"
					+ TherOS_Format.removeSonderZeichen(selectedPatient.getName());

			String anrede = "";
			// Sex code W gives the form of address Frau, M gives Herrn, and any other code leaves
			// the address line with no title.
			if (selectedPatient.getSex().equals("W")) {
				anrede = "Frau";
			} else if (selectedPatient.getSex().equals("M")) {
				anrede = "Herrn";
			}

			String briefText1 = "Vor längerer Zeit endete Ihre Therapie bei uns im Zentrum für Psychotherapie der Hochschule Musterstadt.";
			String briefText2 = "Uns ist es besonders wichtig, auch die langfristige Wirkung der Behandlung zu erfassen. Wir möchten Sie deshalb darum bitten, an einer Nachuntersuchung im Zentrum für Psychotherapie teilzunehmen. Diese Nachuntersuchung entspricht in wesentlichen Teilen den Diagnostiksitzungen, die auch Ihre Therapie begleitet haben.";
			String briefText3 = "Einer unserer Mitarbeiter wird deshalb in den nächsten Tagen versuchen, Sie telefonisch zu erreichen, um einen Termin zu vereinbaren. Sollte sich zwischenzeitlich Ihre Telefonnummer oder Adresse geändert haben, bitte ich Sie, uns in den nächsten Tagen unter der Rufnummer 01234 / 567890 in der Zeit von 9.30 Uhr bis 13.00 Uhr anzurufen, damit wir einen Termin vereinbaren können.";
			String briefText4 = "über Ihre Bereitschaft, an den Nachuntersuchungen teilzunehmen und dadurch weitere Forschung und die Verbesserung psychotherapeutischer Behandlung zu unterstützen, würden wir uns sehr freuen.";

			String strasse = selectedPatient.getStrasse();
			String stadt = selectedPatient.getAdresse();
			String datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());

			FileOutputStream out = null;
			try {
				fileName = fileName + ".pdf";
				out = new FileOutputStream(fileName);
				PdfWriter writer = PdfWriter.getInstance(document, out);
				document.addAuthor("Zpt");
				document.addSubject("Katbrief");
				document.open();
				Paragraph p;
				Image image = null;
				// The logo is optional; without the file, the middle header cell is left empty so
				// the table still has three columns.
				File file = new File(AmbOS_Session.helpFiles + "rechnungslogo.gif");
				if (file.exists()) {
					image = Image.getInstance(AmbOS_Session.helpFiles + "rechnungslogo.gif");
					image.scalePercent(50);
				}
				Cell cell;
				Table headertable = new Table(3);
				// Relative widths 20/60/20 give the two text cells a fifth of the width each and
				// the logo three fifths; setWidth(100) stretches the table to the full text width.
				int headerwidths[] = { 20, 60, 20 }; // percentage
				headertable.setWidths(headerwidths);
				headertable.setWidth(100); // percentage

				cell = new Cell(new Phrase("Zentrum\n für\n Psychotherapie", FontFactory
						.getFont("Helvetica", 8, com.lowagie.text.Font.ITALIC)));
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				headertable.addCell(cell);
				if (image != null) {
					cell = new Cell(image);
				} else {
					cell = new Cell("");
				}
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				headertable.addCell(cell);
				cell = new Cell(new Phrase("Fakultät\n für\n Psychologie", FontFactory
						.getFont("Helvetica", 8, com.lowagie.text.Font.ITALIC)));
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
				headertable.addCell(cell);
				document.add(headertable);

				// Each newline paragraph in the small 8-point font serves as a narrow vertical gap
				// between blocks.
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("            Zentrum für Psychotherapie", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("          Hochschule Musterstadt, 12345 Musterstadt       ", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("          Telefon (01234)56-7890                ", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("          Telefax (01234)56-7899                ", fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("  " + anrede, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("  " + selectedPatient.getVorname() + " " + selectedPatient.getName(),
						font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("  " + strasse, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("  " + stadt, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("Musterstadt, den " + datumStr, font12));
				p.setAlignment(Paragraph.ALIGN_RIGHT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("Nachuntersuchung im Zentrum für Psychotherapie", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				// The salutation follows the same sex codes as the address title, and falls back
				// to a neutral form for any other code.
				if (selectedPatient.getSex().equals("W")) {
					p = new Paragraph(new Phrase("Sehr geehrte Frau " + selectedPatient.getName() + "!", font12));
				} else if (selectedPatient.getSex().equals("M")) {
					p = new Paragraph(new Phrase("Sehr geehrter Herr " + selectedPatient.getName() + "!", font12));
				} else {
					p = new Paragraph(new Phrase("Sehr geehrte " + selectedPatient.getName() + "!", font12));
				}
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase(briefText1, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);

				p = new Paragraph(new Phrase(briefText2, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);

				p = new Paragraph(new Phrase(briefText3, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);

				p = new Paragraph(new Phrase(briefText4, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);

				p = new Paragraph(new Phrase("Mit freundlichen Grüßen", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Zentrum für Psychotherapie", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Der Hochschule Musterstadt", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				// Uses only the first letter of the logged-in therapist's first name; an empty
				// first name makes substring throw, and the catch below reports it instead of
				// printing.
				p = new Paragraph(new Phrase("i.A. "
						+ session.getLogin_therapeut().getVorname().substring(0, 1) + "."
						+ session.getLogin_therapeut().getName(), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				// The document is closed before printing, so the PDF is complete on disk when
				// sendToPrinter reads it.
				document.close();
				sendToPrinter(fileName);
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				// Runs on both success and failure paths, so the stream is released even when
				// document creation stops partway.
				closeQuietly(out);
			}
		}
	}

	// Protokollausgebe
	private void jButtonPrPrint_actionPerformed(ActionEvent e) {
		// Needs both a loaded patient and a current row selection, because the post date is read
		// from the selected row while the patient data comes from selectedPatient.
		if (selectedPatient != null && table.getSelectedRow() != -1) {
			int selectRowNo = table.getSelectedRow();
			// The deadline always counts from today, not from the week chosen with the week
			// button. Category 6 adds 3 months, 12 adds 4 and 24 adds 6; any other KatNo leaves
			// the deadline at today.
			currentDateForFeature = Calendar.getInstance();
			if (KatNo == 6)
				currentDateForFeature.add(Calendar.MONTH, +3);
			if (KatNo == 12)
				currentDateForFeature.add(Calendar.MONTH, +4);
			if (KatNo == 24)
				currentDateForFeature.add(Calendar.MONTH, +6);

			String endDatumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(currentDateForFeature.getTime());

			Document document = new Document(PageSize.A4, 50, 50, 50, 50);
			com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font8 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font10 = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font fontFett = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.BOLD);
			com.lowagie.text.Font fontFett16 = FontFactory.getFont("Times-Roman", 16, com.lowagie.text.Font.BOLD);
			com.lowagie.text.Font fontUndeline = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.UNDERLINE);
			com.lowagie.text.Font fontUndelineFet = FontFactory.getFont("Times-Roman", 14, com.lowagie.text.Font.UNDERLINE);
			// Uses its own file name prefix, so the protocol does not overwrite the letter for the
			// same patient, but it does overwrite an earlier protocol for the same cleaned name.
			String fileName = AmbOS_Session.patDatenVerzeichnis + "KatPrVon"
					+ TherOS_Format.removeSonderZeichen(selectedPatient.getName());

			String strasse = selectedPatient.getStrasse();
			String stadt = selectedPatient.getAdresse();
			String pTelefon = selectedPatient.getPtelefon();
			String dTelefon = selectedPatient.getDtelefon();
			String pHandy = selectedPatient.getHandy();
			FileOutputStream out = null;
			try {
				fileName = fileName + ".pdf";
				out = new FileOutputStream(fileName);
				PdfWriter writer = PdfWriter.getInstance(document, out);
				document.addAuthor("Zpt");
				document.addSubject("KatProtokoll");
				document.open();
				Paragraph p;
				// The category number goes into the title, so one template serves all three
				// categories.
				p = new Paragraph(new Phrase("Protokoll der Katamnesebemühungen (Kat" + KatNo + ")", fontFett16));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("PatientIn:           " + selectedPatient.getVorname() + " "
						+ selectedPatient.getName(), fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("  " + strasse, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("  " + stadt, font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Telefon          Privat: " + pTelefon, font10));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("                      Dienst.: " + dTelefon, font10));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("                      Handy:   " + pHandy, font10));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				// The assigned therapist is looked up from the patient through the session at
				// print time.
				p = new Paragraph(new Phrase("TherapeutIn:         " + selectedPatient.getTherapeut(session).getNameVoname(), fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Katamnese muß erledigt sein vor: " + endDatumStr + "                               ", fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);

				p = new Paragraph(new Phrase("Letzter Therapiesitzung: "
						+ TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getLetzteETTherapieDatum(session)), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// Column 3 of the model holds the post date as already formatted text, so it is
				// printed as is.
				p = new Paragraph(new Phrase("DU-Post am: " + table.getModel().getValueAt(selectRowNo, 3), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// Both the printed and the sent date are pre-filled with today; the trailing durch
				// leaves room to write a name by hand.
				p = new Paragraph(new Phrase("Brief ausgedruckt am: "
						+ TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()) + "       durch", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Brief abgeschickt am: "
						+ TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()) + "       durch", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"Probleme: (Brief zurück, Annahme verweigert etc) + entsprechende Maßnahmen", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// Lines of spaces in the underlined font print as blank ruled lines for
				// handwritten notes.
				p = new Paragraph(
						new Phrase(
								"                                                                                                                                                                 ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"1)                                                                                                                                                              ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"2)                                                                                                                                                               ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(
						new Phrase(
								"3)                                                                                                                                                               ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"4)                                                                                                                                                               ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("Telefonische Anrufe (Versuche)", fontUndelineFet));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// The heading spans two columns of date and remark, so each ruled line below holds
				// two call attempts.
				p = new Paragraph(new Phrase("Datum                      " + "Bermerkung                              "
						+ "Datum                        " + "Bermerkung                            ", fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"                                                                                                                                                                 ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"                                                                                                                                                                 ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"                                                                                                                                                                 ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"                                                                                                                                                                 ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(
						new Phrase(
								"                                                                                                                                                                 ",
								fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				// The rest of the page is a fill-in checklist of possible outcomes, with blanks
				// for names and dates.
				p = new Paragraph(new Phrase("Endergebnis der Bemühungen am:_________________", fontFett16));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("     Verweigerung:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"     Telekat durchgeführt am Telefon durch   _____________________ am:_________________",
						fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"     Telekat durchgeführt vor Ort durch   _____________________ am:_________________",
						fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("     Vereinbarter DU-Termin:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("     DU-KAT stattgefunden am:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"     Postalische Katamnese abgeschickt durch   _____________________ am:_________________",
						fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("     Post eingegangen am_________________vollständig(ja/nein)?",
						fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("     Fragebogen eingegeben am:_________________durch", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				// As in the letter, closing before sendToPrinter makes sure the file is complete.
				document.close();
				sendToPrinter(fileName);
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				closeQuietly(out);
			}
		}
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Null-safe close, because the stream stays null when opening the file fails; an exception
	 * while closing is only printed.
	 */
	private static void closeQuietly(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Asks for a new reference date, shown as a Monday date and prefilled with today, and rebuilds
	 * the list for the week before the matching past date. The entered text is read from the
	 * inherited inputValue field after the dialog call.
	 */
	private void jButtonVorWoche_actionPerformed(ActionEvent e) {
		String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
		showInputDialog("Bitte Datum eigeben:", "Montagsdatum", dataString, 1, 10);
		// Resetting currentDateForPast here is needed, because the previous init call left it
		// shifted back by months and a week.
		currentDateForPast.setTime(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
		// This value is not used by the protocol print, which builds a new calendar from today.
		currentDateForFeature.setTime(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
		init(KatNo, currentDateForPast);
	}
}
