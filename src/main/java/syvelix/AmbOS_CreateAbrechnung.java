/*
 * Builds or reopens an invoice for one patient's therapy sessions. The user edits the billed rows,
 * the invoice and its session amounts are saved to the database, and the result is written out as
 * a PDF letter. The constructor stores the mode, date range and patient; jbInit lays out the
 * widgets and calls init, which fills the address fields and a seven-column session table.
 * speicher is the one save path, shared by the save and PDF buttons: it inserts the invoice on
 * first use and then clears neuObjekt, so later saves update the same row. Every cell read goes
 * through tableSorter, so row indexes are in the sorted view's order.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Brief_Format;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rechnung;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_CreateAbrechnung extends AmbOS_Dialog {

	private JScrollPane jScrollPane1 = new JScrollPane();

	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();

	private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();

	/**
	 * Patient being billed; for an existing invoice it is taken from that invoice, not from the
	 * klient argument.
	 */
	private AmbOS_Patient selectedPat;
	/**
	 * Start of the session date range for a new invoice; it is passed unchanged to the patient
	 * query in init and in jButtonSitzInsert.
	 */
	private String dateVon;
	private String dateBis;

	/**
	 * Column names for the session table, kept so jButtonSitzInsert can rebuild the model with the
	 * same seven columns.
	 */
	private Vector colNamesVec;

	private TherOS_JTextfield jTextFieldDiagnose = new TherOS_JTextfield(50);

	private JLabel jLabel1 = new JLabel();

	/**
	 * Paid checkbox; its state is written as "J" or "N" both by zustandSpeicher and by every call
	 * to speicher.
	 */
	private TherOS_JCheckBox jCheckBoxZustand = new TherOS_JCheckBox();

	/**
	 * Null for a new invoice until speicher first succeeds; the PDF code reads it afterwards, so
	 * printing must follow a successful save.
	 */
	private AmbOS_Rechnung selectedRechnung = null;

	/**
	 * True while the invoice has not been inserted yet; it selects the insert rather than the
	 * update command and limits the listed rows to unbilled sessions.
	 */
	private boolean neuObjekt;

	private String strasse = "";

	private String stadt = "";

	private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);

	private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(32);


	private TherOS_JTextfield jTextFieldDatum = new TherOS_JTextfield(32);

	private String datumStr = "";

	private String anrede = "";

	private JTextArea jTextAreaBriefText = new JTextArea();

	private String diagnose = "";

	private JLabel jLabelGesamt = new JLabel();

	/**
	 * Running sum that speicher writes back as the invoice amount; the PDF method reuses the field
	 * for the printed total.
	 */
	private double gesamt = 0.;

	/**
	 * Invoice number; for a new invoice it is the highest RECHNUNGS_NR in ZPT_RECHNUNG plus one,
	 * for an existing one it is read from the invoice.
	 */
	private int rechnungsNr = 0;

	/**
	 * Printed invoice number: the number, a dot and the two-digit year, built in
	 * jButtonPrint_actionPerformed.
	 */
	private String rechnungsNrStr = "";

	private TherOS_JTextfield jTextFieldGebOrd = new TherOS_JTextfield(32);

	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);

	private TherOS_JTextfield jTextFieldAnrede = new TherOS_JTextfield(32);

	private TherOS_JTextfield jTextFieldSehrGeehrte = new TherOS_JTextfield(32);

	/**
	 * Selects the administration copy of the PDF; the box is only put on screen for institutes
	 * whose name starts with ZPT, so elsewhere it stays unselected.
	 */
	private TherOS_JCheckBox jCheckBoxVerwaltung = new TherOS_JCheckBox();

	private JScrollPane jScrollPane2 = new JScrollPane();

	private Long rechnungsNrInt;

	private JButton jButtonDiagn = new JButton();

	private JButton jButtonBetrag = new JButton();

	private JButton jButtonSitzInsert = new JButton();

	private JButton jButtonDatum = new JButton();

	/**
	 * Sorting wrapper over the table model; all cell reads and writes use it, so its row indexes
	 * match what the user sees.
	 */
	private TherOS_TableSorter tableSorter;

	private JButton jButtonSave = null;

	/**
	 * The choice between existing and new invoice depends only on whether selectedRech is null;
	 * NewRechnung alone sets the mode used by init and speicher. Errors from jbInit are only
	 * printed, and the dialog is still created.
	 */
	public AmbOS_CreateAbrechnung(AmbOS_Dialog parent, String title, boolean NewRechnung, String von, String bis, AmbOS_Patient klient, AmbOS_Rechnung selectedRech) {

		super(parent, title, true);

		dateVon = von;
		dateBis = bis;
		neuObjekt = NewRechnung;
		if (selectedRech != null) {
			selectedRechnung = selectedRech;
			selectedPat = selectedRechnung.getKlient(session);
		} else {
			selectedPat = klient;

		}

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses absolute positioning (null layout), so every widget gets fixed bounds in a 933 by 720
	 * window. It ends by calling init, which needs all the fields to exist already.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(933, 720));

		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);

		this.setContentPane(cp);

		this.setTitle("Rechnung erstellen/ausdrucken");
		this.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabelGesamt.setFont(new Font("Dialog", Font.BOLD, 14));
		jScrollPane1.setBounds(new Rectangle(40, 275, 850, 255));
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(40, 606, 166, 30));
		jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonPrint.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		jButtonSchliessen.setText("Zurück");
		jButtonSchliessen.setBounds(new Rectangle(720, 607, 170, 30));
		jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSchliessen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		jTextFieldDiagnose.setBounds(new Rectangle(125, 530, 352, 35));
		jTextFieldDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel1.setText("Diagnose:");
		jLabel1.setBounds(new Rectangle(40, 530, 85, 35));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jCheckBoxZustand.setText("Bezahlt");
		jCheckBoxZustand.setBounds(new Rectangle(790, 10, 90, 30));
		jCheckBoxZustand.setFont(new Font("Dialog", Font.BOLD, 14));
		// Toggling Paid writes the state at once for an invoice that already exists; for a new one
		// zustandSpeicher returns false, and speicher stores the box later.
		jCheckBoxZustand.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				zustandSpeicher();
			}
		});
		jTextFieldStadt.setText("jTextField1");
		jTextFieldStadt.setBounds(new Rectangle(45, 115, 270, 35));
		jTextFieldStadt.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldStrasse.setText("jTextField1");
		jTextFieldStrasse.setBounds(new Rectangle(45, 80, 270, 35));
		jTextFieldStrasse.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldDatum.setBounds(new Rectangle(755, 185, 135, 35));
		jTextFieldDatum.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextAreaBriefText.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		jTextAreaBriefText.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextAreaBriefText.setLineWrap(true);
		jLabelGesamt.setText("Gesamt");
		jLabelGesamt.setBounds(new Rectangle(810, 530, 80, 35));
		jLabelGesamt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jTextFieldGebOrd.setBounds(new Rectangle(550, 185, 205, 35));
		jTextFieldGebOrd.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldName.setText("jTextField1");
		jTextFieldName.setBounds(new Rectangle(45, 45, 270, 35));
		jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldAnrede.setText("jTextField1");
		jTextFieldAnrede.setBounds(new Rectangle(45, 10, 270, 35));
		jTextFieldAnrede.setFont(new Font("Dialog", Font.BOLD, 14));
		jTextFieldSehrGeehrte.setText("jTextField1");
		jTextFieldSehrGeehrte.setBounds(new Rectangle(40, 185, 340, 35));
		jTextFieldSehrGeehrte.setFont(new Font("Dialog", Font.BOLD, 14));
		jCheckBoxVerwaltung.setText("Für Verwaltung");
		jCheckBoxVerwaltung.setBounds(new Rectangle(40, 571, 140, 30));
		jCheckBoxVerwaltung.setFont(new Font("Dialog", Font.BOLD, 14));
		jScrollPane2.setBounds(new Rectangle(40, 220, 850, 55));
		jButtonDiagn.setText("Diag.");
		jButtonDiagn.setBounds(new Rectangle(477, 530, 75, 35));
		jButtonDiagn.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonDiagn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonDiagn_actionPerformed(e);
			}
		});
		jButtonBetrag.setText("Betrag einfügen");
		jButtonBetrag.setBounds(new Rectangle(605, 530, 170, 35));
		jButtonBetrag.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonBetrag.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonBetrag_actionPerformed(e);
			}
		});
		jButtonSitzInsert.setText("Sitzungen einfügen");
		jButtonSitzInsert.setBounds(new Rectangle(515, 607, 195, 30));
		jButtonSitzInsert.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonSitzInsert.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonSitzInsert_actionPerformed(e);
			}
		});
		jButtonDatum.setText("Datum ändern");
		jButtonDatum.setBounds(new Rectangle(216, 607, 145, 30));
		jButtonDatum.setFont(new Font("Dialog", Font.BOLD, 14));
		jButtonDatum.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonDatum_actionPerformed(e);
			}
		});
		cp.add(jButtonDatum, null);
		cp.add(jButtonSitzInsert, null);
		cp.add(jButtonBetrag, null);
		cp.add(jButtonDiagn, null);
		jScrollPane2.getViewport().add(jTextAreaBriefText, null);
		cp.add(jScrollPane2, null);
		// The case-insensitive prefix check decides whether the administration-copy option is
		// offered at all.
		if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
			cp.add(jCheckBoxVerwaltung, null);
		}
		cp.add(jTextFieldSehrGeehrte, null);
		cp.add(jTextFieldAnrede, null);
		cp.add(jTextFieldName, null);
		cp.add(jTextFieldGebOrd, null);
		cp.add(jLabelGesamt, null);
		cp.add(jTextFieldDatum, null);
		cp.add(jTextFieldStrasse, null);
		cp.add(jTextFieldStadt, null);
		cp.add(jCheckBoxZustand, null);
		cp.add(jLabel1, null);
		cp.add(jTextFieldDiagnose, null);
		cp.add(jButtonSchliessen, null);
		cp.add(jButtonPrint, null);
		cp.add(jScrollPane1, null);
		// The save button is created lazily by getJButtonSave and added last.
		cp.add(getJButtonSave(), null);

		init();

	}

	/**
	 * Fills the letter fields and builds the session table. With no RECHNUNGSFORMAT row it shows
	 * an error and returns before the table exists; with several rows it uses the first by ID. New
	 * invoices list only unbilled sessions in the constructor's date range, and sessions already
	 * billed are collected into a warning shown at the end. Existing invoices list all their
	 * sessions with their stored amounts.
	 */
	void init() {
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
		Vector objektVector = myDataSource.getObjectArray();
		if (objektVector.size() == 0) {
			JOptionPane.showMessageDialog(this, "Es wurde kein Rechnungsformat definiert.", "Rechnungsformat", JOptionPane.ERROR_MESSAGE);
			return;
		}
		AmbOS_Brief_Format objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);

		strasse = selectedPat.getStrasse();
		// Postcode and city are joined with a space and trimmed on display, so an empty postcode
		// leaves no leading blank.
		stadt = selectedPat.getPlz() + " " + selectedPat.getStadt();
		jTextAreaBriefText.setText(objekt.getHZeile());
		jTextFieldStrasse.setText(strasse);
		jTextFieldName.setText(selectedPat.getVorname() + " " + selectedPat.getName());

		jTextFieldStadt.setText(stadt.trim());
		// The recipient line is "Frau" for W and "Herrn" for M; any other sex code leaves anrede
		// empty and uses the neutral salutation below.
		if (selectedPat.getSex().equals("W")) {
			anrede = "Frau";
		} else if (selectedPat.getSex().equals("M")) {
			anrede = "Herrn";
		}
		if (selectedPat.getSex().equals("W")) {
			jTextFieldSehrGeehrte.setText("Sehr geehrte Frau " + selectedPat.getName() + "!");
		} else if (selectedPat.getSex().equals("M")) {
			jTextFieldSehrGeehrte.setText("Sehr geehrter Herr " + selectedPat.getName() + "!");
		} else {
			jTextFieldSehrGeehrte.setText("Sehr geehrte " + selectedPat.getName() + "!");
		}
		jTextFieldAnrede.setText(anrede);
		jTextFieldDatum.setText(datumStr);

		Vector<Vector> rowData = new Vector<Vector>();
		colNamesVec = AmbOS_Sitzung.getColsNamesForRech();

		Vector sitzungenVector;
		if (neuObjekt) {
			// Adds one to the current maximum to give the next free number, e.g. a maximum of 41
			// gives 42.
			rechnungsNrInt = session.ds.getMaxValue("ZPT_RECHNUNG", "RECHNUNGS_NR", session) + 1L;
			rechnungsNr = rechnungsNrInt.intValue();
			datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
			jTextFieldDatum.setText(datumStr);
			sitzungenVector = selectedPat.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, dateVon, dateBis);
			jTextFieldGebOrd.setText("GOÄ/GOP");
		} else {
			datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(selectedRechnung.getDate());
			jTextFieldDatum.setText(datumStr);
			sitzungenVector = selectedRechnung.getAlleSitzungen(session);
			jTextFieldGebOrd.setText(selectedRechnung.getGebOrdn());
			// The pattern pads to at least two integer digits and exactly two fraction digits, so
			// 5.5 shows as 05.50, using the locale's separator before the comma conversion.
			DecimalFormat df = new DecimalFormat("00.00");
			String s = df.format(selectedRechnung.getBetrag());
			System.out.println(s);
			s = TherOS_Format.convertPoint2Comma(s);
			jLabelGesamt.setText(s);
			jTextFieldDiagnose.setText(selectedRechnung.getDiagnose());
			rechnungsNr = selectedRechnung.getRech_nr();
			if (selectedRechnung.istBezahlt()) {
				jCheckBoxZustand.setSelected(true);
			}

		}
		Vector colData;
		AmbOS_Sitzung sitzung;
		AmbOS_Sitzungstyp sitzTyp;

		String meldung = "Für folgende Sitzungen wurde schon eine Rechnung erstellt!\n";
		boolean sitzungFound = false;

		// Each row holds, in order: selected flag, session number, date, service name, duration
		// text, fee code and amount text. speicher and the PDF code read these indexes by
		// position.
		for (int i = 0; i < sitzungenVector.size(); i++) {
			sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
			sitzTyp = sitzung.getSitzungsTyp(session);
			if (neuObjekt) {
				// A nonzero amount marks a session as already billed, so it is left out of the new
				// invoice and named in the warning instead.
				if (sitzung.getBetrag() == 0) {
					colData = new Vector();
					colData.add(new Boolean(true));
					colData.add(new Long(sitzung.getSitzungs_nr()));
					colData.add(sitzung.getDatum());
					colData.add(sitzTyp.getRechnungsNameFuerRechnung());
					// A duration of zero or less is shown as an empty cell, which the PDF later
					// prints as "--".
					if (sitzung.getDauer() > 0) {
						colData.add(new Integer(sitzung.getDauer()).toString());
					} else {
						colData.add("");
					}
					colData.add(sitzung.getGebOrdNr());
					// New rows start with an empty amount, which speicher saves as 0 unless the
					// user types one.
					colData.add("");
					rowData.add(colData);
				} else {
					sitzungFound = true;
					meldung = meldung + sitzung.getSitzungsTyp(session).getName() + " am " + TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "\n";
				}
			} else if (!neuObjekt) {
				colData = new Vector();
				colData.add(new Boolean(true));
				colData.add(new Long(sitzung.getSitzungs_nr()));
				colData.add(sitzung.getDatum());
				colData.add(sitzTyp.getRechnungsNameFuerRechnung());
				if (sitzung.getDauer() > 0) {
					colData.add(new Integer(sitzung.getDauer()).toString());
				} else {
					colData.add("");
				}
				colData.add(sitzung.getGebOrdNr());
				colData.add(sitzung.getBetragString());
				rowData.add(colData);
			}
		}

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, colNamesVec);
		tableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(tableSorter, false);
		tableSorter.setTableHeader(table.getTableHeader());
		// Every column except 1 (the session number) is editable; speicher uses column 1 to find
		// the database row, so it must stay fixed.
		Vector tmpVec = new Vector();
		tmpVec.add(new Integer(0));
		tmpVec.add(new Integer(2));
		tmpVec.add(new Integer(3));
		tmpVec.add(new Integer(4));
		tmpVec.add(new Integer(5));
		tmpVec.add(new Integer(6));
		tableModel.setEditableColumns(tmpVec);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preferred widths per column index. They are repeated in
		// jButtonSitzInsert_actionPerformed and have to stay in step with it.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(20);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(40);
		col = table.getColumnModel().getColumn(2);
		col.setPreferredWidth(120);
		col = table.getColumnModel().getColumn(3);
		col.setPreferredWidth(200);
		col = table.getColumnModel().getColumn(4);
		col.setPreferredWidth(50);
		col = table.getColumnModel().getColumn(5);
		col.setPreferredWidth(330);
		col = table.getColumnModel().getColumn(6);
		col.setPreferredWidth(85);

		jScrollPane1.getViewport().add(table, null);
		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
		if (sitzungFound) {
			// The warning dialog is clamped to the screen size and centred before it is shown
			// modally.
			AmbOS_Output_Dialog outPutDialog = new AmbOS_Output_Dialog(this, "Für folgende Sitzungen wurde schon eine Rechnung erstellt!", true, meldung);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = outPutDialog.getSize();
			if (dialogSize.height > screenSize.height) {
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width) {
				dialogSize.width = screenSize.width;
			}
			outPutDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			outPutDialog.visible(true);
		}
	}

	private void table_mouseClicked(MouseEvent e) {

	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Saves first and only prints if speicher succeeds; speicher fails if no row is checked, the
	 * date is invalid or a database command fails. The PDF goes to a fixed file in the patient
	 * data directory: one name for the client copy, another for the administration copy. An
	 * existing file is deleted and rewritten, and the file is then handed to sendToPrinter.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_BRIEF_FORMAT", "*", "B_NAME='RECHNUNGSFORMAT'", "order by ID");
		Vector objektVector = myDataSource.getObjectArray();
		if (objektVector.size() == 0) {
			JOptionPane.showMessageDialog(this, "Es wurde kein Rechnungsformat definiert.", "Rechnungsformat", JOptionPane.ERROR_MESSAGE);
			return;
		}
		AmbOS_Brief_Format objekt = (AmbOS_Brief_Format) objektVector.elementAt(0);

		// Ends an open cell edit so the typed value reaches the model before it is saved and
		// printed.
		if (table != null && table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}
		if (speicher()) {
			int year = 0;
			String jahr = "";
			if (neuObjekt) {
				Calendar rightNow = Calendar.getInstance();
				// The year is reduced to two digits by subtracting 2000, e.g. 2007 gives 7 and
				// 2015 gives 15. New invoices use the current year; existing ones use the invoice
				// date.
				year = rightNow.get(Calendar.YEAR) - 2000;
				jahr = new Integer(rightNow.get(Calendar.YEAR)).toString();
			} else {
				Calendar rightNow = Calendar.getInstance();
				rightNow.setTime(selectedRechnung.getDate());
				year = rightNow.get(Calendar.YEAR) - 2000;
				jahr = new Integer(rightNow.get(Calendar.YEAR)).toString();
			}
			// Pads one-digit years with a zero, so invoice 42 from 2007 becomes "42.07" and from
			// 2015 becomes "42.15".
			if (year < 10) {
				rechnungsNrStr = new Integer(selectedRechnung.getRech_nr()).toString() + ".0" + year;
			} else {
				rechnungsNrStr = new Integer(selectedRechnung.getRech_nr()).toString() + "." + year;
			}
			diagnose = jTextFieldDiagnose.getText();
			String briefText = jTextAreaBriefText.getText();
			strasse = jTextFieldStrasse.getText();
			stadt = jTextFieldStadt.getText();
			// The printed date is taken from the invoice as just saved by speicher, so it reflects
			// the date field.
			datumStr = TherOS_Format.dateTostringToDDMMYYYYToShow(selectedRechnung.getDate());

			Vector<String> columnNamesV = new Vector<String>();
			columnNamesV.add("Datum");
			columnNamesV.add("Leistung");
			columnNamesV.add("Dauer");
			columnNamesV.add("Spez.");
			columnNamesV.add("Betrag");

			Document document = new Document(PageSize.A4, 50, 50, 50, 50);
			
			com.lowagie.text.Font font = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font8 = FontFactory.getFont("Times-Roman", 6, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font10 = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font font7 = FontFactory.getFont("Times-Roman", 7, com.lowagie.text.Font.NORMAL);
			com.lowagie.text.Font fontUndeline = FontFactory.getFont("Times-Roman", 8, com.lowagie.text.Font.UNDERLINE);
			com.lowagie.text.Font fontFett = FontFactory.getFont("Times-Roman", 10, com.lowagie.text.Font.BOLD);
			com.lowagie.text.Font font12 = FontFactory.getFont("Times-Roman", 12, com.lowagie.text.Font.NORMAL);

			String footText = objekt.getFoot() + "\n";


			// ZPT institutes get the invoice number appended to the second footer line.
			if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
				footText = footText + objekt.getFZeile11() + " " + rechnungsNrStr + "\n";
			} else {
				footText = footText + objekt.getFZeile11() + "\n";
			}

			footText = footText + objekt.getFZeile12() + "\n";
			HeaderFooter footer = new HeaderFooter(new Phrase(footText, font8), false);
			footer.setAlignment(Element.ALIGN_CENTER);
			String fileName = "";
			if (!jCheckBoxVerwaltung.isSelected()) {
				fileName = AmbOS_Session.patDatenVerzeichnis + "RechnungKlient.pdf";
			} else {
				fileName = AmbOS_Session.patDatenVerzeichnis + "RechnungVerwal.pdf";
			}
			FileOutputStream fos = null;
			try {
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				fos = new FileOutputStream(fileName);
				PdfWriter.getInstance(document, fos);
				document.addAuthor("Zpt");
				document.addSubject("Rechnung");
				// The page footer is attached only to the client copy; it must be set before
				// document.open to take effect from the first page.
				if (!jCheckBoxVerwaltung.isSelected()) {
					document.setFooter(footer);
				}
				document.open();

				// Two-column letter head with widths in the ratio 55:50: the left cell holds blank
				// lines, the sender header, then the recipient block; the right cell holds the
				// logo.
				Table headertable = new Table(2);
				int[] headerwidths = { 55, 50 };
				headertable.setWidths(headerwidths);
				headertable.setWidth(100);

				Cell cell = new Cell();
				Paragraph p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase(objekt.getHeader(), font7));
				cell.add(p);
				p = new Paragraph(new Phrase(jTextFieldAnrede.getText(), font12));
				cell.add(p);
				p = new Paragraph(new Phrase(jTextFieldName.getText(), font12));
				cell.add(p);
				p = new Paragraph(new Phrase(strasse, font12));
				cell.add(p);
				p = new Paragraph(new Phrase(stadt, font12));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);
				p = new Paragraph(new Phrase("\n", font7));
				cell.add(p);

				cell.setBorderWidth(0);

				headertable.addCell(cell);

				cell = new Cell();


				// The logo cell is added only when the session supplies a logo stream; if the
				// image cannot be read, a text cell saying no logo exists takes its place.
				if (session.getBFlogoFileInputStream() != null) {
					try {
						Image logoImg = ImageIO.read(session.getBFlogoFileInputStream());
						com.lowagie.text.Image briefkopf_Logoimage1 = com.lowagie.text.Image.getInstance(logoImg, null, false);

						briefkopf_Logoimage1.setBorder(0);

						cell.add(briefkopf_Logoimage1);
						cell.setBorderWidth(0);
						headertable.addCell(cell);
					} catch (Exception ex) {
						cell = new Cell(new Phrase("Kein logo vorhanden", font12));
						headertable.addCell(cell);
					}
				}

				// Empty cell followed by the date cell, giving the letter date its own row.
				cell = new Cell(new Phrase("", font12));
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setBorderWidth(0);
				headertable.addCell(cell);

				cell = new Cell();

				// New invoices are dated today with the month written out; existing ones use the
				// stored invoice date.
				if (neuObjekt) {
					p = new Paragraph(new Phrase(TherOS_Format.dateTostringWithMonthName(new Date()), font12));
					cell.add(p);
				} else {
					p = new Paragraph(new Phrase(TherOS_Format.dateTostringWithMonthName(selectedRechnung.getDate()), font12));
					cell.add(p);
				}

				cell.setBorderWidth(0);

				headertable.addCell(cell);

				headertable.setBorderWidth(0);
				document.add(headertable);

				p = new Paragraph(new Phrase("Betrifft:    Rechnung " + rechnungsNrStr, font));
				p.setAlignment(Element.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase("\n", font));
				document.add(p);

				p = new Paragraph(new Phrase(jTextFieldSehrGeehrte.getText(), font));
				p.setAlignment(Element.ALIGN_LEFT);
				document.add(p);

				p = new Paragraph(new Phrase(briefText, font));
				p.setAlignment(Element.ALIGN_LEFT);
				document.add(p);


				// Five printed columns with relative widths 13, 29, 10, 25 and 12, matching table
				// columns 2 to 6. The grey cells before endHeaders form the header row.
				Table leistungtable = new Table(5);
				leistungtable.setPadding(2);
				int[] headerwidthsLeistung = { 13, 29, 10, 25, 12 };
				leistungtable.setWidths(headerwidthsLeistung);
				leistungtable.setWidth(100);
				leistungtable.setDefaultCellBorderWidth(0);

				for (int i = 0; i < columnNamesV.size(); i++) {
					cell = new Cell(new Phrase((String) columnNamesV.elementAt(i), font));
					cell.setBackgroundColor(new Color(192, 192, 192));
					cell.setBorderColor(new Color(192, 192, 192));
					leistungtable.addCell(cell);
				}

				leistungtable.endHeaders();
				leistungtable.setDefaultCellBorderWidth(1);

				String cellStr = "";
				gesamt = 0;
				int noOfLines = 0;
				// Only checked rows are printed. Column 4 gets " Min.", column 5 gets the
				// fee-schedule text as prefix, and column 6 is parsed and summed. For example
				// "12,50" is read as 12.5 and printed as "12,50 Euro". Any empty cell prints as
				// "--".
				for (int i = 0; i < table.getRowCount(); i++) {
					Boolean selected = (Boolean) tableSorter.getValueAt(i, 0);
					if (selected.booleanValue()) {
						noOfLines++;
						for (int j = 2; j < 7; j++) {
							if (j == 2) {
								Date date = (Date) tableSorter.getValueAt(i, j);
								cellStr = TherOS_Format.dateTostringToDDMMYYYYToShow(date);
							} else {
								cellStr = (String) tableSorter.getValueAt(i, j);
							}
							if (j == 4 && cellStr.length() > 0) {
								cellStr = cellStr + " Min.";
							} else if (j == 5) {
								cellStr = jTextFieldGebOrd.getText() + " " + cellStr;
							} else if (j == 6 && cellStr.length() > 0) {
								String betrag = cellStr;
								betrag = TherOS_Format.convertComma2Point(betrag);
								double betragDoub = Double.parseDouble(betrag);
								gesamt = gesamt + betragDoub;
								cellStr = cellStr + " Euro";
							}
							if (cellStr.length() == 0) {
								cellStr = "--";
							}
							cell = new Cell(new Phrase(cellStr, font));
							cell.setBorderWidth(1);
							leistungtable.addCell(cell);
						}
					}
				}

				// The label spans the first four columns so the total lands under the amount
				// column.
				cell = new Cell(new Phrase("Summe", font));
				cell.setColspan(4);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				leistungtable.addCell(cell);

				// The printed total is the amount stored by speicher, read fresh from the
				// database, not the sum from the loop above. speicher sums the same checked
				// amounts.
				gesamt = selectedRechnung.freshData(session).getBetrag();

				// Double.toString gives e.g. "37.5" for 37.5, which becomes "37,5" and is then
				// passed through ruound for display.
				String gesamtStr1 = TherOS_Format.convertPoint2Comma(new Double(gesamt).toString());
				String gesamtStr = TherOS_Format.ruound(gesamtStr1);

				cell = new Cell(new Phrase(gesamtStr + " Euro", font));
				leistungtable.addCell(cell);

				document.add(leistungtable);
				// The client copy ends with the diagnosis; the administration copy gets an
				// underlined blank line and a three-column accounting form instead.
				if (!jCheckBoxVerwaltung.isSelected()) {
					p = new Paragraph(new Phrase("Diagnose: " + diagnose, font));
					p.setAlignment(Element.ALIGN_LEFT);
					document.add(p);
				} else {
					p = new Paragraph(new Phrase("                                                                                                                                                                                     ", fontUndeline));
					p.setAlignment(Element.ALIGN_LEFT);
					document.add(p);

					// Form layout in widths 30, 40 and 30. The middle cell names the invoice
					// number, total and the session's Verwendungszweck, followed by a full-width
					// instruction row and three signature cells.
					Table footertable = new Table(3);
					int[] headerwidthsFoot = { 30, 40, 30 };
					footertable.setWidths(headerwidthsFoot);
					footertable.setWidth(100);


					p = new Paragraph(new Phrase("\nRuhr-Universität Bochum\nder Kanzler - Az.\nHaushaltsjahr " + jahr, font10));
					cell = new Cell(p);
					cell.setBorder(0);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					footertable.addCell(cell);

					p = new Paragraph(new Phrase("Annahme-Anordnung" + " zur Rechnung " + rechnungsNrStr + " über Euro " + gesamtStr + " Kapitel " + session.getVerwendungsZweck(), fontFett));
					p.setAlignment(Element.ALIGN_CENTER);
					cell = new Cell(p);
					cell.setBorder(2);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					footertable.addCell(cell);

					p = new Paragraph(new Phrase("\n\nBar, LZB,P.Giro,Verr.Giro\nBochum, den __________\n_____________________", font10));
					cell = new Cell(p);
					cell.setBorder(0);
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					footertable.addCell(cell);

					cell = new Cell(new Phrase(
							"Hül-E-Nr.______________\n" + "Die Universitätskasse Bochum wird angewiesen,\n" + "den oben aufgeführten Rechnungsbetrag vom Rechnungsempfänger anzunehmen und zu buchen.\n"
									+ "Fälligkeit des Betrages: sofort", font));
					cell.setColspan(3);
					cell.setBorder(0);
					footertable.addCell(cell);

					p = new Paragraph(new Phrase("\n\n\n\n_____________________\nNicht Zutreffendes bitte streichen\n" + "Bochum, den _____________", font));
					cell = new Cell(p);
					cell.setBorder(0);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					footertable.addCell(cell);

					p = new Paragraph(new Phrase("\nrechnerisch richtig\n\n\n_____________________", font));
					cell = new Cell(p);
					cell.setBorder(0);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					footertable.addCell(cell);

					p = new Paragraph(new Phrase("\nSachlich richtig\nIm Auftrag\n\n_____________________", font));
					cell = new Cell(p);
					cell.setBorder(0);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					footertable.addCell(cell);

					footertable.setBorder(0);

					document.add(footertable);

					p = new Paragraph(new Phrase("\n", font8));
					p.setAlignment(Element.ALIGN_LEFT);
					document.add(p);
				}

				document.close();

				sendToPrinter(fileName);
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(this, "PDF-Datei konnte nicht erzeugt werden.");
				e1.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e2) {
					}
				}
			}

		}
	}

	private void jButtonSave_actionPerformed(ActionEvent e) {
		speicher();
	}

	/**
	 * Stores only the paid state of an invoice that already exists and returns whether the update
	 * command succeeded. With no invoice yet it does nothing and returns false.
	 */
	boolean zustandSpeicher() {

		if (selectedRechnung == null) {
			return false;
		}
		if (jCheckBoxZustand.isSelected()) {
			selectedRechnung.setRech_zustand("J");
		} else {
			selectedRechnung.setRech_zustand("N");
		}
		return session.ds.executeCommand(selectedRechnung.getUpdateCmd(), session);

	}

	/**
	 * Saves the invoice and links every checked row's session to it. On the first save it creates
	 * the invoice with a new sequence id and rechnungsNr and inserts it before touching sessions,
	 * because the sessions store its id. Each checked session gets its amount, fee code and
	 * invoice id written. Unchecked rows are left as they are. A final update stores the summed
	 * amount and the diagnosis. It returns false without saving if no row is checked, and shows a
	 * message if the date is not TT.MM.JJJJ.
	 */
	boolean speicher() {
		String gebOrd = "";
		gesamt = 0;
		boolean saveOK = false;
		if (table != null && table.getCellEditor() != null) {
			table.getCellEditor().stopCellEditing();
		}


		int sitzAnzahl = tableSorter.getRowCount();

		// only save if at least one session is selected
		for (int i = 0; i < sitzAnzahl; i++) {
			Boolean selected = (Boolean) tableSorter.getValueAt(i, 0);
			if (selected) {
				saveOK = true;
				break;
			}
		}
		if (saveOK) {
			// The date is checked before any database write, so a bad date changes nothing.
			if (TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText()) == null) {
				JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
				return false;
			}
			if (neuObjekt) {
				selectedRechnung = new AmbOS_Rechnung();
				selectedRechnung.setId(session.ds.getSequenceNextValue("ZPT_RECHNUNG_SEQ", session).intValue());
				selectedRechnung.setKlient_nr(selectedPat.getPatient_nr());
				selectedRechnung.setRech_nr(rechnungsNr);
			}
			if (jCheckBoxZustand.isSelected()) {
				selectedRechnung.setRech_zustand("J");
			} else {
				selectedRechnung.setRech_zustand("N");
			}
			Date rechDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
			selectedRechnung.setGebOrdn(jTextFieldGebOrd.getText());
			selectedRechnung.setDate(rechDatum);
			// If the insert or update fails, the method returns before any session is changed.
			if (neuObjekt) {
				if (!session.ds.executeCommand(selectedRechnung.getInsertCmd(), session)) {
					return false;
				}
			} else {
				if (!session.ds.executeCommand(selectedRechnung.getUpdateCmd(), session)) {
					return false;
				}
			}
			
			for (int row = 0; row < sitzAnzahl; row++) {
				Boolean selected = (Boolean) tableSorter.getValueAt(row, 0);
				if (selected) {
					double betragDoub;

					Long sitzungsNr = (Long) tableSorter.getValueAt(row, 1);
					gebOrd = (String) tableSorter.getValueAt(row, 5);
					String betrag = (String) tableSorter.getValueAt(row, 6);
					// An empty amount counts as 0; otherwise the comma is turned into a dot before
					// parsing, e.g. "8,75" becomes 8.75. Text that still does not parse throws.
					if (!betrag.equals("")) {
						betrag = TherOS_Format.convertComma2Point(betrag);
						betragDoub = Double.parseDouble(betrag);
					} else {
						betragDoub = 0;
					}

					String sqlWhere2 = "SITZUNGS_NR=" + sitzungsNr;
					AmbOS_DataSource myDataSource2 = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere2, "");
					Vector sitzungVec = myDataSource2.getObjectArray();
					// Sessions no longer found by number are skipped, and their amount is not
					// added to the total.
					if (sitzungVec.size() > 0) {
						AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungVec.elementAt(0);
						sitzung.setRechnungsId(selectedRechnung.getId());
						sitzung.setBetrag(betragDoub);
						sitzung.setGebOrdNr(gebOrd);
						sitzung.speicherRechnungsNr(session);
						sitzung.speicherBetrag(session);
						sitzung.speicherGebOrdNr(session);

						gesamt = gesamt + betragDoub;
					}
				}
			}

			selectedRechnung.setBetrag(gesamt);
			selectedRechnung.setDiagnose(jTextFieldDiagnose.getText());

			session.ds.executeCommand(selectedRechnung.getUpdateCmd(), session);
			// After a successful save the dialog works in update mode, so saving again or printing
			// does not insert a second invoice.
			neuObjekt = false;
		}

		return saveOK;

	}

	/**
	 * Opens the patient record with the patient's schedule so the user can look up a diagnosis;
	 * nothing is copied back into the diagnosis field.
	 */
	private void jButtonDiagn_actionPerformed(ActionEvent e) {
		if (selectedPat != null) {
			Vector sitzungenVector = selectedPat.getAblaufplan(session);
			AmbOS_PatientenakteVerwaltung dlg = new AmbOS_PatientenakteVerwaltung(this, "", selectedPat, null, false, sitzungenVector);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height) {
				dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width) {
				dialogSize.width = screenSize.width;
			}
			dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

			dlg.visible(true);

		}
	}

	/**
	 * Writes the same entered text into the amount cell of every row, checked or not; Cancel
	 * leaves the table unchanged. The text is not checked here, so speicher parses it later.
	 */
	private void jButtonBetrag_actionPerformed(ActionEvent e) {
		String betragInput = JOptionPane.showInputDialog(this, "Bitte Betrag eingeben:");
		if (betragInput == null || table == null) {
			return;
		}
		int rows = table.getRowCount();

		for (int i = 0; i < rows; i++) {

			tableSorter.setValueAt(betragInput, i, 6);

		}
	}

	/**
	 * Rebuilds the table from the database. Rows already belonging to this invoice (or, for a new
	 * invoice, the unbilled sessions of the original range) come first and are checked. Sessions
	 * from the newly entered range follow, unchecked and without an amount. Edits made in the old
	 * table are not carried over, because the rows are rebuilt.
	 */
	private void jButtonSitzInsert_actionPerformed(ActionEvent e) {
		Vector<Vector> rowData = new Vector<Vector>();
		Vector colData;
		AmbOS_Sitzung sitzung;
		AmbOS_Sitzungstyp sitzTyp;
		Vector sitzungenVector = new Vector();
		Vector sitzungenVectorNew = new Vector();

		String vondatum = JOptionPane.showInputDialog(this, "Von Datum:", " ");
		if (vondatum == null || vondatum.equals("")) {
			return;
		}
		String bisdatum = JOptionPane.showInputDialog(this, "Bis Datum:");
		if (bisdatum == null || bisdatum.equals("")) {
			return;
		}
		// Both entries must parse as TT.MM.JJJJ; the original strings are then passed to the
		// query.
		Date von = TherOS_Format.stringToDateToDDMMYYYY(vondatum);
		Date bis = TherOS_Format.stringToDateToDDMMYYYY(bisdatum);
		if (von == null || bis == null) {
			JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
			return;
		}
		sitzungenVectorNew = selectedPat.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, vondatum, bisdatum);

		if (neuObjekt) {
			sitzungenVector = selectedPat.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, dateVon, dateBis);
		} else {
			sitzungenVector = selectedRechnung.getAlleSitzungen(session);
		}
		if (table != null) {
			jScrollPane1.getViewport().remove(table);
		}
		for (int i = 0; i < sitzungenVector.size(); i++) {
			sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
			if (neuObjekt && sitzung.getBetrag() != 0) {
				continue;
			}
			sitzTyp = sitzung.getSitzungsTyp(session);
			colData = new Vector();
			colData.add(new Boolean(true));
			colData.add(new Long(sitzung.getSitzungs_nr()));
			colData.add(sitzung.getDatum());
			colData.add(sitzTyp.getRechnungsNameFuerRechnung());
			if (sitzung.getDauer() > 0) {
				colData.add(new Integer(sitzung.getDauer()).toString());
			} else {
				colData.add("");
			}
			colData.add(sitzung.getGebOrdNr());
			// Amounts come from Double.toString with a comma, so 0.0 appears as "0,0".
			String s = (new Double(sitzung.getBetrag()).toString());
			s = TherOS_Format.convertPoint2Comma(s);
			colData.add(s);
			rowData.add(colData);

		}
		for (int i = 0; i < sitzungenVectorNew.size(); i++) {
			sitzung = (AmbOS_Sitzung) sitzungenVectorNew.elementAt(i);
			sitzTyp = sitzung.getSitzungsTyp(session);
			colData = new Vector();
			colData.add(new Boolean(false));
			colData.add(new Long(sitzung.getSitzungs_nr()));
			colData.add(sitzung.getDatum());
			colData.add(sitzTyp.getRechnungsNameFuerRechnung());
			if (sitzung.getDauer() > 0) {
				colData.add(new Integer(sitzung.getDauer()).toString());
			} else {
				colData.add("");
			}
			colData.add(sitzung.getGebOrdNr());
			colData.add("");
			rowData.add(colData);

		}

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, colNamesVec);
		tableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(tableSorter, false);
		tableSorter.setTableHeader(table.getTableHeader());
		Vector tmpVec = new Vector();
		tmpVec.add(new Integer(0));
		tmpVec.add(new Integer(2));
		tmpVec.add(new Integer(3));
		tmpVec.add(new Integer(4));
		tmpVec.add(new Integer(5));
		tmpVec.add(new Integer(6));
		tableModel.setEditableColumns(tmpVec);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setPreferredWidth(20);
		col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(40);
		col = table.getColumnModel().getColumn(2);
		col.setPreferredWidth(120);
		col = table.getColumnModel().getColumn(3);
		col.setPreferredWidth(200);
		col = table.getColumnModel().getColumn(4);
		col.setPreferredWidth(50);
		col = table.getColumnModel().getColumn(5);
		col.setPreferredWidth(330);
		col = table.getColumnModel().getColumn(6);
		col.setPreferredWidth(85);

		jScrollPane1.getViewport().add(table, null);
		repaint();
		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
	}

	/**
	 * Changes the date in the selected table row only; the PDF prints column 2 from the table, so
	 * the printed date follows the edit. showInputDialog leaves its result in inputValue, and an
	 * empty result aborts. With no row selected nothing happens.
	 */
	private void jButtonDatum_actionPerformed(ActionEvent e) {
		String sitzungsDateStr;
		int selectRowNo = table.getSelectedRow();
		if (selectRowNo != -1) {
			Date sitzungsDatum = (Date) tableSorter.getValueAt(selectRowNo, 2);
			String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungsDatum);
			showInputDialog("Datum ändern", "Neues Datum(tt.mm.jjjj):", dataString, 1, 10);
			if (inputValue.equals("")) {
				return;
			}
			sitzungsDateStr = inputValue;
			tableSorter.setValueAt(TherOS_Format.stringToDateToDDMMYYYY(sitzungsDateStr), selectRowNo, 2);
			Long sitzungsNr = (Long) tableSorter.getValueAt(selectRowNo, 1);
		}
	}

	/**
	 * Creates the save button on first call and returns the same instance afterwards.
	 */
	private JButton getJButtonSave() {
		if (jButtonSave == null) {
			jButtonSave = new JButton();
			jButtonSave.setBounds(new Rectangle(572, 648, 301, 30));
			jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonSave.setText("Speichern");
			jButtonSave.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					jButtonSave_actionPerformed(e);
				}
			});
		}
		return jButtonSave;
	}


}
