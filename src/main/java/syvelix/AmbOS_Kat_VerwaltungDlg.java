/*
 * Lists sessions (one row each) whose date falls in a one-week window lying 6, 12 or 24 months
 * back, chosen by the katNr given to the constructor, and prints two PDFs for the patient picked
 * in that list. The constructor builds an absolute-layout panel and calls init, which queries
 * SITZUNGEN and puts a fresh table into the scroll pane. A click on a row loads the KLIENT record
 * into selectedPatient, which both print buttons require. One button writes a notification letter
 * from the HAUSARZTBRIEF letter format, the other a fill-in protocol form with a deadline 3, 4 or
 * 6 months ahead; each is saved under the patient data directory and passed to sendToPrinter. A
 * third button asks for another reference date and reruns init with it.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * session, inputValue, showInputDialog, sendToPrinter and disposeZpt are not declared here and
 * come from the AmbOS_Dialog superclass.
 */
public class AmbOS_Kat_VerwaltungDlg extends AmbOS_Dialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonBrPrint = new JButton();
	private JButton jButtonPrPrint = new JButton();

	/**
	 * Holds the result of the last KLIENT lookup made by a row click; only its first element is
	 * ever used.
	 */
	private java.util.Vector patientenVector;
	private TherOS_Table table;
	private Vector columnNamesV;
	/**
	 * Set only by row clicks and never cleared by init, so after a reload it still points to the
	 * last patient resolved.
	 */
	private AmbOS_Patient selectedPatient;
	/**
	 * Fixed by the constructor. Only 6, 12 and 24 select a look-back in init and a deadline offset
	 * in the protocol; any other value leaves the window bounds null and adds no months.
	 */
	private int KatNo;
	private JButton jButtonVorWoche = new JButton();
	/**
	 * Passed to init, which shifts it back in place; after init it holds the lower bound of the
	 * shown window, which is why the week button resets it with setTime before calling init again.
	 */
	private Calendar currentDateForPast = Calendar.getInstance();
	/**
	 * The protocol button overwrites this with the current time before reading it.
	 */
	private Calendar currentDateForFeature = Calendar.getInstance();

	/**
	 * Any exception from jbInit is printed and swallowed, so the dialog still opens with whatever
	 * components were added before the failure; the first database query runs here, during
	 * construction.
	 */
	public AmbOS_Kat_VerwaltungDlg(AmbOS_MainFrame parent, String title, boolean modal, int katNr) {
		super(parent, title, modal);
		this.KatNo = katNr;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the frame-parent constructor, for use from another dialog.
	 */
	public AmbOS_Kat_VerwaltungDlg(AmbOS_Dialog parent, String title, boolean modal, int katNr) {
		super(parent, title, modal);
		this.KatNo = katNr;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The content pane has a null layout, so every component is placed only through its setBounds
	 * rectangle; the list is loaded by the init call at the end.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(718, 566));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);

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
		// The first window is computed from the time this dialog object was created, since
		// currentDateForPast starts as Calendar.getInstance().
		init(this.KatNo, this.currentDateForPast);
	}

	/**
	 * Rebuilds the list for a one-week window that ends kat months before wocheDate. The calendar
	 * is changed in place: moved back kat months to give bis, then one more week to give von.
	 * Example: kat 12 with today as reference gives von = today minus 12 months and 7 days, bis =
	 * today minus 12 months. When the target month is shorter, Calendar clamps the day, so a 31st
	 * moved into a 30-day month becomes the 30th.
	 */
	void init(int kat, Calendar wocheDate) {
		columnNamesV = new Vector();
		columnNamesV.add("Nr");
		columnNamesV.add("Patient-Name");
		columnNamesV.add("Patient-Vorname");
		columnNamesV.add("DU-Post-Datum");
		Date von = null;
		Date bis = null;

		// The three cases have the same shape and at most one can match; for any other kat, von
		// and bis stay null when they are formatted into the query.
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

		// The lower bound is inclusive and the upper bound strict, so a session dated exactly on
		// bis falls into the following week's window. "IN" is followed directly by TH_END_TYPEN,
		// so that constant has to supply the bracketed list itself.
		String sqlWhere = "SITZUNGS_DATUM>='"
				+ TherOS_Format.dateTostringToDDMMYYYYToShow(von)
				+ "' AND SITZUNGS_DATUM<'"
				+ TherOS_Format.dateTostringToDDMMYYYYToShow(bis)
				+ "' AND SITZUNGSTYPEN_NR IN" + AmbOS_Session.TH_END_TYPEN;

		// Rows come back ordered by KLIENT_NR, so several sessions of one client appear next to
		// each other.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY KLIENT_NR");

		Vector sitzungenVec = ds.getObjectArray();
		// A null result skips the whole rebuild, so the table from an earlier call, if any, stays
		// in the scroll pane.
		if (sitzungenVec != null) {
			Vector rowData = new Vector();

			for (int i = 0; i < sitzungenVec.size(); i++) {
				AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVec.elementAt(i);
				Vector colData = new Vector();

				// Column 0 holds the client number as a Long; table_mouseClicked casts the value
				// back to Long, so this type has to stay the same.
				colData.add(new Long(sitzung.getKlient_nr()));
				// getKlient is called once for each name column, so each row resolves its client
				// twice.
				colData.add(sitzung.getKlient(session).getName());
				colData.add(sitzung.getKlient(session).getVorname());
				// Column 3 holds the session date already formatted as text; the protocol prints
				// this string as the DU-Post date.
				colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
				rowData.add(colData);
			}

			TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
			TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
			table = new TherOS_Table(sorter, false);
			// Setting both the minimum and the maximum width to 0 hides the Nr column on screen
			// while the model keeps it for lookups.
			table.getColumn("Nr").setMinWidth(0);
			table.getColumn("Nr").setMaxWidth(0);
			// Linking the sorter to the header lets clicks on a column header sort the rows.
			sorter.setTableHeader(table.getTableHeader());
			table.setPreferredScrollableViewportSize(new Dimension(500, 70));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Adding to the viewport makes the new table its view and replaces the table from any
			// earlier init call; each new table gets its own mouse listener below.
			jScrollPane1.getViewport().add(table, null);

			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					table_mouseClicked(e);
				}
			});
		}
	}

	/**
	 * Runs on every click and resolves the selected row to a patient. The client number is read
	 * from column 0 of the table's model, the sorter, at the selected row index, then looked up in
	 * KLIENT. With no selection nothing changes.
	 */
	private void table_mouseClicked(MouseEvent e) {
		int selectRowNo = -1;

		if (table != null && table.getSelectedRow() != -1) {
			selectRowNo = table.getSelectedRow();

			Long pNr = (Long) table.getModel().getValueAt(selectRowNo, 0);
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "KLIENT_NR=" + pNr.toString(), "");
			patientenVector = ds.getObjectArray();
			// Only the first record is taken; an empty result leaves selectedPatient as it was, so
			// the previous patient stays selected.
			if (patientenVector.size() > 0)
				selectedPatient = (AmbOS_Patient) patientenVector.elementAt(0);
		}
		if (e.getClickCount() == 2) {
		}
	}

	/**
	 * Does nothing until a row click has loaded a patient.
	 */
	private void jButtonBrPrint_actionPerformed(ActionEvent e) {
		if (selectedPatient != null)
			printLatter(selectedPatient);
	}

	/**
	 * Writes the notification letter as an A4 PDF and prints it. The first AMBOS_BRIEF_FORMAT row
	 * named HAUSARZTBRIEF, by ascending ID, supplies header and footer texts; with none, an error
	 * dialog is shown and no file is written. File name and salutation use selectedPatient while
	 * address and names use patient, which the only caller sets to the same object.
	 */
	private void printLatter(AmbOS_Patient patient) {
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='HAUSARZTBRIEF'", "order by ID");
		Vector objektVector = myDataSource.getObjectArray();
		if (objektVector.size() == 0) {
			JOptionPane.showMessageDialog(this, "Es wurde kein Hausarztbreif-Format definiert.", "Hausarztbreif-Format",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		AmbOS_Brief_Format objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);

		// The name depends only on the sanitized surname, so a later letter for the same surname
		// replaces the earlier file.
		String fileName = AmbOS_Session.patDatenVerzeichnis + "KatBeriefVon"
				+ TherOS_Format.removeSonderZeichen(this.selectedPatient.getName()) + ".pdf";
		// A4 with margins of 55 left, 50 right, 15 top and 10 bottom points; the small top margin
		// is made up for by the blank lines in the header cell.
		Document document = new Document(PageSize.A4, 55F, 50F, 15F, 10F);
		// Fonts
		Font headlineFont = FontFactory.getFont("Arial", 17, Font.NORMAL);
		Font subHeadlineFont = FontFactory.getFont("Arial", 13, Font.NORMAL);
		Font numberListNormalFont = FontFactory.getFont("Arial", 12, Font.NORMAL);
		Font normalFont = FontFactory.getFont("Arial", 11, Font.NORMAL);
		Font smallSubHeadlineFont = FontFactory.getFont("Arial", 10, Font.NORMAL);
		Font footNoteNormalFont = FontFactory.getFont("Arial", 9, Font.NORMAL);
		Font smallFootNoteNormalFont = FontFactory.getFont("Arial", 7, Font.NORMAL);
		Font superSmallFootNoteNormalFont = FontFactory.getFont("Arial", 6, Font.NORMAL);
		Font boldItalicBigFont = FontFactory.getFont("Times-Roman", 12, Font.BOLDITALIC);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			PdfWriter.getInstance(document, fos);
			document.addAuthor("Ambos");
			document.addSubject("Katbrief");
			document.open();
			// Here we add our contents
			// create the table with two columns
			Table headertable = new Table(2);
			// Relative widths 55:50 give the left address column 55/105, about 52 percent, of the
			// table width.
			int headerwidths[] = { 55, 50 };
			headertable.setWidths(headerwidths);
			headertable.setWidth(100); // percentage

			// now add some cells (including a logo in the upper right corner as
			// an image)

			// address cell on the left:
			Cell cell = new Cell();
			// Twelve empty 6-point paragraphs push the header text and the address further down
			// inside the left cell.
			Paragraph p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);

			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);

			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			// The format's header text is placed directly above the recipient block, in the same
			// 6-point font.
			p = new Paragraph(new Phrase(objekt.getHeader(), superSmallFootNoteNormalFont));
			cell.add(p);

			String anrede = "";
			String anrede2 = "";
			// W and M choose the address form and the salutation; any other value leaves both
			// empty, so the address line starts with the first name and the salutation is the bare
			// surname. A null sex throws here and ends in the error dialog of the outer catch.
			if (selectedPatient.getSex().equals("W")) {
				anrede = "Frau ";
				anrede2 = "Sehr geehrte Frau ";
			}
			else if (selectedPatient.getSex().equals("M")){
				anrede = "Herrn ";
				anrede2 = "Sehr geehrter Herr ";
			}
			p = new Paragraph(new Phrase(anrede + patient.getVorname() + " " + patient.getName(), normalFont));
			cell.add(p);
			p = new Paragraph(new Phrase(patient.getStrasse(), normalFont));
			cell.add(p);
			p = new Paragraph(new Phrase(patient.getPlz() + " " + patient.getStadt(), normalFont));
			cell.add(p);

			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			p = new Paragraph(new Phrase("\n", superSmallFootNoteNormalFont));
			cell.add(p);
			cell.setBorderWidth(0f);
			headertable.addCell(cell);
			// The logo cell is added only when a logo stream exists. iText's Table fills cells
			// left to right, so without it the following empty cell takes the right column of the
			// first row and the date cell moves to the left column of the second row.
			if (session.getBFlogoFileInputStream() != null) {
				try {
					Image logoImg = ImageIO.read(session.getBFlogoFileInputStream());
					com.lowagie.text.Image briefkopf_Logoimage1 = com.lowagie.text.Image.getInstance(logoImg, null, false);
					cell = new Cell();
					briefkopf_Logoimage1.setBorder(0);
					cell.add(briefkopf_Logoimage1);
					cell.setBorderWidth(0f);
					headertable.addCell(cell);
				}
				catch (Exception ex) {
					cell = new Cell(new Phrase("Kein logo vorhanden", normalFont));
					headertable.addCell(cell);
				}
			}

			// create cell empty
			cell = new Cell(new Phrase("", normalFont));
			cell.setHorizontalAlignment(0);
			cell.setBorderWidth(0f);
			headertable.addCell(cell);

			// create cell2 with current date-string at the end of this cell
			cell = new Cell();
			// Today's date, written with the month name, goes in the right cell of the second row,
			// below the logo.
			p = new Paragraph(new Phrase(TherOS_Format.dateTostringWithMonthName(new Date()) + "", normalFont));
			cell.add(p);
			cell.setBorderWidth(0f);
			headertable.addCell(cell);
			// now make the headtable inward the document, since the
			// headertable is done
			headertable.setBorderWidth(0f);
			document.add(headertable);
			// now next paragraphs:
			p = new Paragraph(new Phrase("\n", footNoteNormalFont));
			document.add(p);
			p = new Paragraph(new Phrase("\n", footNoteNormalFont));
			document.add(p);
			p = new Paragraph(new Phrase("\n", footNoteNormalFont));
			// Subject line carrying the institute's full name; after two blank lines the
			// salutation follows.
			p = new Paragraph(new Phrase("betr. Nachuntersuchung in " + session.getInstitutObjekt().getInstitutVollName(), boldItalicBigFont));
			document.add(p);
			p = new Paragraph(new Phrase("\n", normalFont));
			document.add(p);
			p = new Paragraph(new Phrase("\n", normalFont));
			document.add(p);
			p = new Paragraph(new Phrase(anrede2 + patient.getName(), normalFont));
			document.add(p);
			p = new Paragraph(new Phrase("\n", footNoteNormalFont));
			document.add(p);
			// Only the first body paragraph inserts the institute name; the other three are fixed
			// text.
			String briefText1 = "Vor längerer Zeit endete Ihre Therapie bei uns in " + session.getInstitutObjekt().getInstitutVollName() + ".";
			String briefText2 = "Uns ist es besonders wichtig, auch die langfristige Wirkung der Behandlung zu erfassen. Wir möchten Sie deshalb darum bitten, an einer Nachuntersuchung im Zentrum für Psychotherapie teilzunehmen. Diese Nachuntersuchung entspricht in wesentlichen Teilen den Diagnostiksitzungen, die auch Ihre Therapie begleitet haben.";
			String briefText3 = "Einer unserer Mitarbeiter wird deshalb in den nächsten Tagen versuchen, Sie telefonisch zu erreichen, um einen Termin zu vereinbaren. Sollte sich zwischenzeitlich Ihre Telefonnummer oder Adresse geändert haben, bitte ich Sie, uns in den nächsten Tagen unter der oben genanten Rufnummer in der Zeit Sprechzeiten anzurufen, damit wir einen Termin vereinbaren können.";
			String briefText4 = "über Ihre Bereitschaft, an den Nachuntersuchungen teilzunehmen und dadurch weitere Forschung und die Verbesserung psychotherapeutischer Behandlung zu unterstützen, würden wir uns sehr freuen.";
			
			p = new Paragraph(new Phrase(briefText1, normalFont));
			document.add(p);
			p = new Paragraph(new Phrase(briefText2, normalFont));
			document.add(p);
			p = new Paragraph(new Phrase(briefText3, normalFont));
			document.add(p);
			p = new Paragraph(new Phrase(briefText4, normalFont));
			document.add(p);
			p = new Paragraph(new Phrase("\n", footNoteNormalFont));
			document.add(p);
			p = new Paragraph(new Phrase("\n", footNoteNormalFont));
			document.add(p);
			p = new Paragraph(new Phrase("Mit freundlichen Grüßen", normalFont));
			document.add(p);
			// A signature image is printed at 75 percent; without a stream two blank lines take
			// its place. Unlike the logo, a failure here is not caught locally and aborts the
			// whole letter through the outer catch.
			if (session.getUnterschriftFileInputStream() != null) {
				Image unterschriftImg = ImageIO.read(session.getUnterschriftFileInputStream());
				com.lowagie.text.Image unterschriftImage = com.lowagie.text.Image.getInstance(unterschriftImg, null, false);
				unterschriftImage.scalePercent(75f);
				document.add(unterschriftImage);
			}
			else {
				p = new Paragraph(new Phrase("\n", footNoteNormalFont));
				document.add(p);
				p = new Paragraph(new Phrase("\n", footNoteNormalFont));
				document.add(p);
			}

			// Footer texts come from the letter format: getFoot at 9 points, then the two FZeile
			// lines at 7 points.
			p = new Paragraph(new Phrase(objekt.getFoot(), footNoteNormalFont));
			document.add(p);
			p = new Paragraph(new Phrase(objekt.getFZeile11(), smallFootNoteNormalFont));
			document.add(p);
			p = new Paragraph(new Phrase(objekt.getFZeile12(), smallFootNoteNormalFont));
			document.add(p);

			// close has to come first: it completes the PDF and, through iText's writer, also
			// closes fos before the file is handed to sendToPrinter.
			document.close();
			sendToPrinter(fileName);
		}
		catch (Exception e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(this, "Der Brief konnte nicht erstellt oder gedruckt werden.", "Hausarztbreif-Format",
					JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// Closing fos again after document.close has no further effect; it matters when an
			// exception stops the method before the document is closed.
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException closeEx) {
				}
			}
		}
	}

	/**
	 * Writes and prints a fill-in protocol form. It needs both a loaded selectedPatient and a
	 * selected table row, because the DU-Post date is read from the row and not from the patient
	 * record.
	 */
	private void jButtonPrPrint_actionPerformed(ActionEvent e) {
		if (selectedPatient != null) {
			int selectRowNo = this.table.getSelectedRow();
			if (selectRowNo == -1) {
				JOptionPane.showMessageDialog(this, "Bitte wählen Sie einen Patienten in der Liste aus.", "Protokoll",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The deadline is counted from the current time, not from the chosen week: 3 months
			// for kat 6, 4 for kat 12, 6 for kat 24, none otherwise. Example: kat 24 gives today
			// plus six months.
			this.currentDateForFeature = Calendar.getInstance();
			if (this.KatNo == 6)
				this.currentDateForFeature.add(Calendar.MONTH, 3);
			if (this.KatNo == 12)
				this.currentDateForFeature.add(Calendar.MONTH, 4);
			if (this.KatNo == 24)
				this.currentDateForFeature.add(Calendar.MONTH, 6);

			String endDatumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(this.currentDateForFeature.getTime());

			Document document = new Document(PageSize.A4, 50f, 50f, 50f, 50f);
			Font font12 = FontFactory.getFont("Times-Roman", 12, Font.NORMAL);
			Font font8 = FontFactory.getFont("Times-Roman", 8, Font.NORMAL);
			Font font10 = FontFactory.getFont("Times-Roman", 10, Font.NORMAL);
			Font fontFett = FontFactory.getFont("Times-Roman", 12, Font.BOLD);
			Font fontFett16 = FontFactory.getFont("Times-Roman", 16, Font.BOLD);
			Font fontUndeline = FontFactory.getFont("Times-Roman", 12, Font.UNDERLINE);
			Font fontUndelineFet = FontFactory.getFont("Times-Roman", 14, Font.UNDERLINE);
			// The .pdf suffix is appended inside the try; as with the letter, a later protocol for
			// the same surname replaces the file.
			String fileName = AmbOS_Session.patDatenVerzeichnis + "KatPrVon"
					+ TherOS_Format.removeSonderZeichen(selectedPatient.getName());
			String strasse = selectedPatient.getStrasse();
			// getAdresse supplies the line printed below the street.
			String stadt = selectedPatient.getAdresse();
			String pTelefon = selectedPatient.getPtelefon();
			String dTelefon = selectedPatient.getDtelefon();
			String pHandy = selectedPatient.getHandy();

			FileOutputStream fos = null;
			try {
				fileName = fileName + ".pdf";
				fos = new FileOutputStream(fileName);
				PdfWriter.getInstance(document, fos);
				document.addAuthor("Zpt");
				document.addSubject("KatProtokoll");
				document.open();
				// Here we add our contents
				Paragraph p = new Paragraph(new Phrase("Protokoll der Katamnesebemühungen (Kat" + this.KatNo + ")", fontFett16));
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
				p = new Paragraph(new Phrase("TherapeutIn:         " + selectedPatient.getTherapeut(session).getNameVoname(), fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// Trailing spaces stretch the underline past the date.
				p = new Paragraph(new Phrase("Katamnese muß erledigt sein vor: " + endDatumStr + "                               ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("Letzter Therapiesitzung: "
						+ TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getLetzteETTherapieDatum(session)), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// Column 3 of the model at the selected row is the date string built in init.
				p = new Paragraph(new Phrase("DU-Post am: "
						+ String.valueOf(this.table.getModel().getValueAt(selectRowNo, 3)), font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// The printed and the sent lines are both prefilled with today's date; the name
				// after durch is left blank.
				p = new Paragraph(new Phrase("Brief ausgedruckt am: " + TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())
						+ "       durch", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Brief abgeschickt am: " + TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())
						+ "       durch", font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("Probleme: (Brief zurück, Annahme verweigert etc) + entsprechende Maßnahmen",
						font12));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				// Lines made only of spaces in an underlining font print as empty rules to write
				// on.
				p = new Paragraph(new Phrase(
						"                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"1)                                                                                                                                                              ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"2)                                                                                                                                                               ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"3)                                                                                                                                                               ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"4)                                                                                                                                                               ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("Telefonische Anrufe (Versuche)", fontUndelineFet));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"Datum                      Bermerkung                              Datum                        Bermerkung                            ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"                                                                                                                                                                 ",
						fontUndeline));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				// Result section of the form: each line names one possible outcome, with blanks
				// for name and date.
				p = new Paragraph(new Phrase("Endergebnis der Bemühungen am:_________________", fontFett16));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("\n", font8));
				document.add(p);
				p = new Paragraph(new Phrase("     Verweigerung:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"     Telekat durchgeführt am Telefon durch   _____________________ am:_________________", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"     Telekat durchgeführt vor Ort durch   _____________________ am:_________________", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     Vereinbarter DU-Termin:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     DU-KAT stattgefunden am:", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase(
						"     Postalische Katamnese abgeschickt durch   _____________________ am:_________________", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     Post eingegangen am_________________vollständig(ja/nein)?", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);
				p = new Paragraph(new Phrase("     Fragebogen eingegeben am:_________________durch", fontFett));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				document.add(p);

				// As with the letter, closing completes the PDF before it is printed.
				document.close();
				sendToPrinter(fileName);
			}
			catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "Das Protokoll konnte nicht erstellt oder gedruckt werden.", "Protokoll",
						JOptionPane.ERROR_MESSAGE);
			}
			finally {
				// Only needed when an exception stops the method before document.close has closed
				// the stream.
				if (fos != null) {
					try {
						fos.close();
					}
					catch (IOException closeEx) {
					}
				}
			}
		}
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Asks for a reference date, prefilled with today's date, and reloads the list for the week
	 * lying KatNo months before it. The entered text is read from inputValue, which the inherited
	 * showInputDialog fills. setTime resets both calendars so that the shift in init starts from
	 * the entered date and does not build on the previous window.
	 */
	private void jButtonVorWoche_actionPerformed(ActionEvent e) {
		String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
		super.showInputDialog("Bitte Datum eigeben:", "Montagsdatum", dataString, 1, 10);
		this.currentDateForPast.setTime(TherOS_Format.stringToDateToDDMMYYYY(this.inputValue));
		this.currentDateForFeature.setTime(TherOS_Format.stringToDateToDDMMYYYY(this.inputValue));
		init(this.KatNo, this.currentDateForPast);
	}
}
