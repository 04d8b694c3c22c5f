/*
 * Builds a statistics dialog over the patients who had billable sessions between two typed dates,
 * filtered by billing type, location and a checkable list of session types. "Sitzungen pro
 * Patient" makes one row per patient with the session count and summed time units, plus a closing
 * totals row. "Sitzungshäufigkeiten" instead sums time units per billing code. Both searches run
 * on a worker thread and rebuild the shared fields table, therOS_TableSorter and haeufigkeit.
 * "PDF-Ausgabe" reads these fields to decide between a CSV export, a patient-number text file and
 * a PDF of the current table.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Kleine Statistike. Report ueber alle Patienten, welche in einem Zeitraum sich in Therapie befanden.
 * <p/>
 * Gefunden wird der Patientenablauf und danach werden jeweils die in dem Zeitraum stattgefundnen Sitzungen gesucht.
 */

public class AmbOS_StatistikDialog extends AmbOS_Dialog {

    private TherOS_JComboBox jComboBoxAbrecArt = new TherOS_JComboBox(); // Ausgewaehlte Abrechnungsart
    private JLabel jLabel1 = new JLabel();
    private TherOS_JTextfieldDatum jTextFieldVon = new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldBis = new TherOS_JTextfieldDatum();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JButton jButtonSchliessen = new JButton();

    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonPrint = new JButton();
    private JButton jButtonSuchen = new JButton();
    /**
     * Patients loaded by the last search; the click handler searches it to turn a table row back
     * into a patient object.
     */
    private Vector patientenVector;
    /**
     * Holds whichever table was built last: the session-type list from init or a result table from
     * one of the two searches, so print and export act on that one.
     */
    private TherOS_Table table;
    /**
     * Set by a single click on a result row and opened on a double click; it keeps its earlier
     * value when no row matches.
     */
    private AmbOS_Patient selectedPatient;
    /**
     * Column titles of the result table, rebuilt by each search because the per-patient layout
     * depends on the name checkbox.
     */
    private Vector columnNamesV;
    /**
     * Model behind the current result table, replaced on every search.
     */
    private TherOS_TableModel tableModelStatistik;
    /**
     * Model of the session-type checklist; column 0 holds the Boolean checkbox and row i belongs
     * to element i of sitzungstypenVector.
     */
    private TherOS_TableModel tableModelSitzTypen;
    private TherOS_JCheckBox jCheckBoxName = new TherOS_JCheckBox(); // Checkbox fuer Namensausgabe in table(Suche nach "Sitzungen pro Patient")
    private JButton jButtonSitzFrequency = new JButton();
    /**
     * Also picks the print branch: true leads to the CSV export of frequencies, false straight to
     * printResult.
     */
    private boolean haeufigkeit = false; // ist true,wenn nach Sitzungshaeufigkeit gesucht wird,ansonsten false
    private JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Billable session types in the same order as the rows of tableModelSitzTypen, so a model row
     * index maps directly to its type.
     */
    private Vector sitzungstypenVector;
    /**
     * Checking or unchecking it rebuilds the whole checklist with every row set to the new state,
     * discarding single choices.
     */
    private TherOS_JCheckBox jCheckBoxAlle = new TherOS_JCheckBox();
    private JLabel jLabel4 = new JLabel();
    private TherOS_JCheckBox jCheckBoxHalb = new TherOS_JCheckBox(); // Checkbox: halbe Sitzungen mitzaehlen

    private JLabel jLabel5 = new JLabel();
    /**
     * Filled from the location list of the small-table dictionary; the value "-Alle-" disables the
     * location filter in both searches.
     */
    private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();

    /**
     * Constructor
     */
    public AmbOS_StatistikDialog(AmbOS_MainFrame parent) {
        super(parent, "", true);

        try {
            // Any exception during layout or data loading is only printed, so the dialog can still
            // open partly built.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****************/
    /*  Init Methode */
    /*****************/
    private void jbInit() throws Exception {
        // The panel uses a null layout, so every component below is placed with absolute bounds
        // inside this size.
        this.setSize(new Dimension(1068, 727));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Statistik");
        jComboBoxAbrecArt.setBounds(new Rectangle(120, 15, 190, 35));
        jComboBoxAbrecArt.setFont(new Font("Dialog", 1, 14));
        jLabel1.setText("Patientenart:");
        jLabel1.setBounds(new Rectangle(20, 15, 100, 35));
        jLabel1.setFont(new Font("Dialog", 1, 14));
        jTextFieldVon.setBounds(new Rectangle(365, 15, 135, 35));
        jTextFieldVon.setFont(new Font("Dialog", 1, 14));
        jTextFieldVon.setText("TT.MM.JJJJ");
        jTextFieldBis.setBounds(new Rectangle(540, 15, 135, 35));
        jTextFieldBis.setFont(new Font("Dialog", 1, 14));
        jTextFieldBis.setText("TT.MM.JJJJ");
        jLabel2.setText("Von:");
        jLabel2.setBounds(new Rectangle(320, 15, 40, 35));
        jLabel2.setFont(new Font("Dialog", 1, 14));
        jLabel3.setText("Bis:");
        jLabel3.setBounds(new Rectangle(505, 15, 35, 35));
        jLabel3.setFont(new Font("Dialog", 1, 14));
        jButtonSchliessen.setText("Schließen");
        jButtonSchliessen.setBounds(new Rectangle(515, 645, 185, 30));
        jButtonSchliessen.setFont(new Font("Dialog", 1, 14));
        jButtonSchliessen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(25, 110, 675, 510));
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(320, 645, 185, 30));
        jButtonPrint.setFont(new Font("Dialog", 1, 14));
        jButtonPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPrint_actionPerformed(e);
            }
        });
        jButtonSuchen.setText("Sitzungen pro Patient");
        jButtonSuchen.setBounds(new Rectangle(350, 70, 205, 30));
        jButtonSuchen.setFont(new Font("Dialog", 1, 14));
        jButtonSuchen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jCheckBoxName.setText("Ausgabe mit Namen");
        jCheckBoxName.setBounds(new Rectangle(565, 70, 135, 30));
        jCheckBoxName.setFont(new Font("Dialog", 0, 10));
        jButtonSitzFrequency.setText("Sitzungshäufigkeiten ");
        jButtonSitzFrequency.setBounds(new Rectangle(25, 70, 250, 30));
        jButtonSitzFrequency.setFont(new Font("Dialog", 1, 14));
        jButtonSitzFrequency.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSitzFrequency_actionPerformed(e);
            }
        });
        jScrollPane2.setBounds(new Rectangle(720, 110, 335, 475));
        jCheckBoxAlle.setText("Alle auswählen/abwählen");
        jCheckBoxAlle.setBounds(new Rectangle(720, 595, 220, 25));
        jCheckBoxAlle.setFont(new Font("Dialog", 1, 14));
        jCheckBoxAlle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxAlle_actionPerformed(e);
            }
        });
        // Starts checked to match init(true), which marks every session type as selected.
        jCheckBoxAlle.setSelected(true);
        jLabel4.setText("Alle abrechenbaren Sitzungstypen:");
        jLabel4.setBounds(new Rectangle(720, 70, 335, 30));
        jLabel4.setFont(new Font("Dialog", 1, 16));
        jCheckBoxHalb.setText("Halbe Sitzung mitzählen?");
        jCheckBoxHalb.setBounds(new Rectangle(720, 625, 220, 25));
        jCheckBoxHalb.setFont(new Font("Dialog", 1, 14));
        jCheckBoxHalb.setSelected(true);
        jCheckBoxHalb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxHalb_actionPerformed(e);
            }
        });
        jLabel5.setText("Mandant:");
        jLabel5.setBounds(new Rectangle(685, 15, 75, 35));
        jLabel5.setFont(new Font("Dialog", 1, 14));
        jComboBoxStandOrt.setBounds(new Rectangle(770, 15, 285, 35));
        jComboBoxStandOrt.setFont(new Font("Dialog", 1, 14));
        cp.add(jComboBoxStandOrt, null);
        cp.add(jLabel5, null);
        // The half-session checkbox is only shown when the institute name starts with "ZPT",
        // compared after upper-casing; otherwise it stays hidden but still selected, so half
        // sessions are counted.
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
            cp.add(jCheckBoxHalb, null);
        cp.add(jLabel4, null);
        cp.add(jCheckBoxAlle, null);
        cp.add(jScrollPane2, null);
        cp.add(jButtonSitzFrequency, null);
        cp.add(jCheckBoxName, null);
        cp.add(jButtonSuchen, null);
        cp.add(jButtonPrint, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jLabel3, null);
        cp.add(jLabel2, null);
        cp.add(jTextFieldBis, null);
        cp.add(jTextFieldVon, null);
        cp.add(jLabel1, null);
        cp.add(jComboBoxAbrecArt, null);

        // Must run after the scroll panes got their bounds, because init sizes the checklist
        // column from jScrollPane2's width.
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        for (int i = 0; i < standOrteVec.size(); i++) {
            AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
            jComboBoxStandOrt.addItem(standOrt.getStandort());
        }
        // Builds the checklist with all session types checked.
        init(true);
    }

    /****************************************/
    /*  Init Methode fuer die Datanfuellung */
    /****************************************/
    void init(boolean allCheck) {

        //ComboBox fuer die Abrechnungsart mit Daten aus dem Vector fuellen
        jComboBoxAbrecArt.removeAllItems();
        // Copies every billing type except "-KEINE-" (any letter case) into the combo box; the
        // searches later use the first character of the chosen entry as the ABBRUCH code.
        for (int i = 0; i < session.abbrechnungsArt.size(); i++) {
            String abbArt = (String) session.abbrechnungsArt.elementAt(i);
            if (!abbArt.toUpperCase().equals("-KEINE-"))
                jComboBoxAbrecArt.addItem(session.abbrechnungsArt.elementAt(i));
        }
        // Preselects "-Alle-", the entry both searches treat as "no billing-type filter".
        jComboBoxAbrecArt.setSelectedItem("-Alle-");

        Vector rowData = new Vector(); // Daten fuer die Tabelle
        Vector columnNames = new Vector(); // Vektor fuer die Tabellenbezeichner
        columnNames.add("");
        columnNames.add("Typenname");
        // Rebuilt together with rowData in one loop so both stay index-aligned; only types for
        // which istAbrechenBar is true enter either one.
        sitzungstypenVector = new Vector(); // Vektor der Sitzungstypen erstellen
        Vector sitzTypenVec = AmbOS_Session.smallTableDict.getSitzungstypenVector();
        for (int i = 0; i < sitzTypenVec.size(); i++) {
            AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzTypenVec.elementAt(i);
            if (sitzTyp.istAbrechenBar()) {
                Vector colData = new Vector(); // Spalten-Daten der Tabelle
                // Every row starts with the same check state, true on first build, or the state of
                // the "Alle" checkbox when rebuilt.
                colData.add(allCheck);
                colData.add(sitzTyp.getSitzungstypName());
                rowData.add(colData);
                sitzungstypenVector.add(sitzTyp); // Auch in den Vektor der Sitzungstypen speichern
            }
        }
        tableModelSitzTypen = new TherOS_TableModel(rowData, columnNames); // Model mit den uebergebenen Daten erzeugen
        // Only the checkbox column can be edited; the type name stays read-only.
        tableModelSitzTypen.setEditableColumn(0);
        // Also stored in the shared sorter field, so a PDF taken before any search is built from
        // this checklist.
        therOS_TableSorter = new TherOS_TableSorter(tableModelSitzTypen); // Ueber dieses Model den TableSorter erzeugen
        table = new TherOS_Table(therOS_TableSorter, false); // Tabelle erzeugen
        therOS_TableSorter.setTableHeader(table.getTableHeader()); // Tabelle dem Tablesorter mitgeben
        table.setAutoResizeMode(TherOS_Table.AUTO_RESIZE_OFF);
        TableColumn col0 = table.getColumnModel().getColumn(0);
        col0.setPreferredWidth(30);
        TableColumn col1 = table.getColumnModel().getColumn(1);
        // Leaves room for the 30-pixel checkbox column and a scroll bar: with the pane's width of
        // 335 the name column gets 335 - 18 - 30 = 287 pixels.
        col1.setPreferredWidth(jScrollPane2.getWidth() - 18 - 30);
        table.setColumnSelectionAllowed(false); // Tabelle mit den Kpalten auswahl verhindern
        table.setRowSelectionAllowed(true); // Reihen auswahl muss dann gestattet werden
        // Adding the new table to the viewport replaces the previous checklist view.
        jScrollPane2.getViewport().add(table, null);
    }

    /***************************************************/
    /*  Methode fuer das Drucken, je nach haeufigkeit  */
    /***************************************************/
    private void jButtonPrint_actionPerformed(ActionEvent e) {
        // Frequency results go to a CSV file first and may be printed afterwards; per-patient
        // results go directly to the print choice.
        if (haeufigkeit)
            rechneHaeufigkeit();
        else
            printResult();
    }

    private void rechneHaeufigkeit() {
        // Both date fields must parse as TT.MM.JJJJ; otherwise nothing is written and no question
        // is asked.
        Date dateVon = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
        Date dateBis = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
        if (dateVon == null || dateBis == null)
            return;

        // The file name is the two date texts joined by an underscore with ".CSV" appended, stored
        // in the patient data directory; an existing file of that name is overwritten because
        // append is false.
        String fileName = jTextFieldVon.getText() + "_" + jTextFieldBis.getText() + ".CSV";
        FileOutputStream haefigkeitOutPoutStream = null;
        DataOutputStream haefigkeitOutPutDatei = null;
        boolean gespeichert = false;

        try {
            // Ausgabe-Streams fuer die Haeufigkeits-Datei eroeffnen
            haefigkeitOutPoutStream = new FileOutputStream(AmbOS_Session.patDatenVerzeichnis + fileName, false);
            haefigkeitOutPutDatei = new DataOutputStream(haefigkeitOutPoutStream);
            int noOfRows = table.getRowCount();
            for (int i = 0; i < noOfRows; i++) {
                // In frequency mode column 0 holds the billing code and column 1 the summed units
                // as text, so each line reads "code;units".
                String sitzungstypName = (String) table.getModel().getValueAt(i, 0);
                String haeufigkeit = (String) table.getModel().getValueAt(i, 1);
                String lineStr = sitzungstypName + ";" + haeufigkeit;
                // writeBytes keeps only the low byte of each char, so characters beyond that range
                // are not written as typed.
                haefigkeitOutPutDatei.writeBytes(lineStr + "\n");
            }
            haefigkeitOutPutDatei.close();
            gespeichert = true;
        } catch (Exception exMy) {
            if (AmbOS_Session.ISDEBUG) System.out.println(exMy.getMessage());
            JOptionPane.showMessageDialog(this, "Die Datei '" + fileName + "' konnte nicht gespeichert werden!",
                    "Fehler", JOptionPane.ERROR_MESSAGE);
        }
        // The success message appears only after close has run without an exception.
        if (gespeichert)
            JOptionPane.showMessageDialog(this, "Die Datei '" + fileName +
                    "' wurde auf Verzeichniss" + "\n'" + AmbOS_Session.patDatenVerzeichnis + "'\ngespeichert!");
        // The print question follows both on success and after the error message.
        int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie auch drucken?", "Drucke?", JOptionPane.YES_NO_OPTION);
        if (retVal == JOptionPane.YES_OPTION)
            printResult();
    }

    private void printResult() {
        // Option index 0 saves patient numbers to a file; index 1 creates the PDF.
        Object[] possibleValues = {"Patientennummern-Ausgabe", "PDF-Ausgabe"};
        int selectedValue = JOptionPane.showOptionDialog(this, "Wie geht es weiter?", "Fragebogen",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, possibleValues, possibleValues[0]);
        // Closing the option dialog without a choice cancels the output.
        if (selectedValue == JOptionPane.CLOSED_OPTION)
            return;
        if (selectedValue == 0) { // Patirntennummern ausgeben, d.h. in Datei speichern
            // A date-and-time stamp in the name gives a new file per export; the stream is opened
            // in append mode.
            String fileName = AmbOS_Session.patDatenVerzeichnis + "PatientenNr_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
            try {
                FileOutputStream outPoutStream = new FileOutputStream(fileName, true);
                DataOutputStream outPutDatei = new DataOutputStream(outPoutStream);
                int noOfRows = table.getRowCount();
                // Stops before the last row, which the per-patient search fills with the totals,
                // and writes column 0 of each other row through writeInFile.
                for (int i = 0; i < noOfRows - 1; i++) {
                    String col1 = (String) table.getModel().getValueAt(i, 0);
                    writeInFile(outPutDatei, col1);
                }
                outPutDatei.close();
                outPoutStream.close();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Die Patientennummern-Datei " + fileName + " konnte nicht gespeichert werden!",
                        "Fragebogen-Export!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(this, "Die Patientennummern-Datei wurde unter " + fileName + " gespeichert!",
                    "Fragebogen-Export!", JOptionPane.INFORMATION_MESSAGE);
        } else { // PDF-Ausgabe anstossen
            // The PDF is named "Statistik_" plus the two date texts and is built from the current
            // sorter and table.
            String tableName = jTextFieldVon.getText() + "_" + jTextFieldBis.getText();
            createPdfFileFromTableSorter("Statistik_" + tableName, therOS_TableSorter, table, false);
        }
    }

    /*********************************/
    /*  Methode fuer Datumssuche     */
    /*********************************/
    private void jButtonSuchen_actionPerformed(ActionEvent e) {
        // Reset so that printing after this search takes the per-patient branch.
        haeufigkeit = false; // wird auf false gesetzt,da sonst der true-Wert der Haeufigkeitssuche beibehalten wird

        //Wait-Fenster mit dem Hinweis, dass Daten geladen werden
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
        // The query runs off the calling thread; the wait box is stopped in run after the
        // connection is closed, also when sitzungenProPatienten returns early, because such a
        // return only leaves that method.
        Thread datenEinlesen = new Thread() {
            public void run() {
                sitzungenProPatienten();
                getSession().closeConn(getClass().getName());
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /*********************************************************/
    /*  Methode fuer die Suche von Patienten nach Datum      */
    /*********************************************************/
    void sitzungenProPatienten() {
        // Running totals for the closing row: summed time units, summed session counts and the
        // number of patients shown.
        double summeZeitEinheiten = 0;
        int anzahlAllerSitzungen = 0; // Anzahl der Sitzungen
        int patSumme = 0; // Anzahl der gefundenen Patienten

        // Without the name checkbox there are five columns (number, count, hours, phase,
        // approval); with it "Name" and "Vorname" take the first place, giving six.
        columnNamesV = new Vector(); // Vektor fuer die Tabellenbezeichner
        if (jCheckBoxName.isSelected()) {
            columnNamesV.add("Name");
            columnNamesV.add("Vorname");
        } else
            columnNamesV.add("PatientenNr.");
        columnNamesV.add("Sitzungs-Anzahl");
        columnNamesV.add("Sitzungen in Stunden");
        columnNamesV.add("Therapiephase");
        columnNamesV.add("Bewillgung");

        // Holds the patient numbers from the session query as Long, matching the Long from
        // getKlient_nrLong when contains is called below.
        Vector patNoVector = new Vector(); // Vektor aller Patienten-Nummern, welche im angegebenen Zeitraum in Bearbeitung waren

        // Datum-Felder auf Format pruefen
        Date dateVon = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
        Date dateBis = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
        // When either date field does not parse, the method does nothing and the old table stays.
        if (dateVon != null && dateBis != null) { // Eintrag von Datum ist in Ordnung
            String datumVon = datumText(dateVon);
            String datumBis = datumText(dateBis);
            // Statement fuer die Suche der Patientennummern von Patienten, die im ausgewaehlte Zeitraum in
            // der Behandlung waren.
            String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>'" +
                    datumVon + "' AND SITZUNGS_DATUM<'" + datumBis + "'";
            // An empty filter means no session type is checked; the search stops with a message
            // before any query is sent.
            if (getAusgewaehlteSitzungstypen().equals("")) {
                JOptionPane.showMessageDialog(this, "Mindestens ein Sitzungstyp auswählen");
                return;
            }
            sitzungCmd += " AND " + getAusgewaehlteSitzungstypen();
            // Hinzufuegen des Statements fuer die Abrechnungsart
            String abb = (String) jComboBoxAbrecArt.getSelectedItem();
            // Only the first character of the chosen billing type is compared with ABBRUCH; an
            // entry "Xyz" gives the condition ABBRUCH='X'.
            String abrechArt = abb.substring(0, 1);
            // Statement fuer Abrecnungsart erstellen;
            // Holen Patientennummern und Eintragen des Statement fuer die spaetere Suche in der Klient-Tabelle

            String sqlPatientNr = "";
            // The query lists every patient number once (DISTINCT) whose session date lies
            // strictly between the two dates and whose session type is checked.
            ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
            int gefundenePat = 0;
            // Suchstatement fuer die Klienten-Tabelle erstellen.
            if (rs != null) {
                try {
                    // Builds a comma-separated number list for the patient query, e.g. rows 12,
                    // 40, 41 give "12,40,41", while also keeping each number in patNoVector.
                    while (rs.next()) {
                        if (sqlPatientNr.length() > 0)
                            sqlPatientNr += ",";
                        int patNr = rs.getInt(1);
                        sqlPatientNr += patNr;
                        gefundenePat++;
                        patNoVector.add(new Long(rs.getLong(1))); // Patientennummer als Long merken
                    }
                } catch (SQLException sqle) {
                    if (AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
                }
            }
            String standOrt = (String) jComboBoxStandOrt.getSelectedItem();
            // Only patients from the list with MUSTERFALL='N' are loaded; billing type and
            // location conditions are added unless "-Alle-" is chosen.
            sqlPatientNr = "KLIENT_NR IN(" + sqlPatientNr + ") AND MUSTERFALL='N'";
            if (!abb.equals("-Alle-"))
                sqlPatientNr += " AND ABBRUCH='" + abrechArt + "'";
            if (!standOrt.equals("-Alle-"))
                sqlPatientNr += " AND STANDORT='" + standOrt + "'";
            // Restlichen Daten der Suche anhaengen
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlPatientNr, "order by name,vorname");
            // Loads up to 100,000 patients sorted by name and first name, which sets the row order
            // of the result table.
            ds.setFetchSize(100000); // Max Anzahl der zu ladenden Objekte auf 100.000

            // Alle gefundene Patienten holen
            patientenVector = ds.getObjectArray(); // Hole ein Vektor mit Patientenobjektenm, welche in dem Prüfungszeitraum einen Termin hatten
            // Without a patient vector the old table remains and no totals are shown.
            if (patientenVector == null) return;
            Vector rowData = new Vector(); // Daten fuer die Tabelle

            for (int i = 0; i < patientenVector.size(); i++) {

                AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i); // Patient aus dem Vector holen
                // Sitzungen des Patienten ermitteln aber nur die, die innerhalb des eingegebeben Zeitraumes liegen
                Vector tmpVector = klient.getStattGefundeneSitzunenVonBisMitNrString(session,
                        datumVon, datumBis, getAusgewaehlteSitzungstypen());
                // sitzungAnzahl adds each session's time unit, einzelTherapieAnzahl counts
                // sessions; three sessions with units 1.0, 1.0 and 0.5 give "3" and "2.5".
                double sitzungAnzahl = 0;
                int einzelTherapieAnzahl = 0;
                for (int j = 0; j < tmpVector.size(); j++) {
                    AmbOS_Sitzung sitzung = (AmbOS_Sitzung) tmpVector.elementAt(j);
                    AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                    // The unit comes from the session type's time unit, and the half-session
                    // checkbox is passed through to decide how half sessions are weighed.
                    double einheit = sitzung.getDauerEintheit(sitzTyp.getZeitEinheit(), jCheckBoxHalb.isSelected());
                    sitzungAnzahl += einheit;
                    einzelTherapieAnzahl++;
                }
                // A patient gets a row only when the session query returned his number and at
                // least one session was found for the period.
                if (patNoVector.contains(klient.getKlient_nrLong()) && tmpVector.size() > 0) { // Nur Klienten mit Sitzungen im Zeitraum anzeigen
                    Vector colData = new Vector(); // Spalten-Daten der Tabelle
                    if (jCheckBoxName.isSelected()) {
                        colData.add(klient.getName());
                        colData.add(klient.getVorname());
                    } else {
                        // Without names the patient is shown by number, which the click handler
                        // parses back to find the patient.
                        colData.add(klient.getKlient_nrLong().toString());
                    }
                    colData.add(new Integer(einzelTherapieAnzahl).toString());
                    anzahlAllerSitzungen += einzelTherapieAnzahl; // Errechnet die Summer aller Sitzungen in dem angegebenen Zeitraum
                    colData.add(new Double(sitzungAnzahl).toString()); // Sitzungen anhand der Einheit in Stunden anzeigen
                    colData.add(klient.getZustand());
                    // The last column is true when the patient has at least one approval.
                    if (klient.getBewilligungenVec().size() > 0)
                        colData.add(true);
                    else
                        colData.add(false);
                    summeZeitEinheiten += sitzungAnzahl;
                    rowData.add(colData);
                    patSumme++;
                }
            }
            // Totals row: label with the patient count, then the summed counts and units, so it
            // must keep the same column count as the patient rows.
            Vector colData = new Vector(); // Spalten-Daten der Tabelle
            colData.add("Anzahl(Pat): " + new Integer(patSumme).toString());
            // The extra empty cell fills the "Vorname" column when names are shown.
            if (jCheckBoxName.isSelected()) colData.add("");
            colData.add(new Integer(anzahlAllerSitzungen).toString()); // Die Summe aller Sitzungen
            colData.add(new Double(summeZeitEinheiten).toString()); // Sitzungen anhand der Einheit in Stunden anzeigen
            colData.add("");
            colData.add(false);
            rowData.add(colData);

            // A new model, sorter and table replace the previous result on every search, and the
            // shared sorter field now points at this result for PDF output.
            tableModelStatistik = new TherOS_TableModel(rowData, columnNamesV); // Model mit den uebergebenen Daten erzeugen
            therOS_TableSorter = new TherOS_TableSorter(tableModelStatistik); // Ueber dieses Model den TableSorter erzeugen

            table = new TherOS_Table(therOS_TableSorter, false); // Tabelle erzeugen
            therOS_TableSorter.setTableHeader(table.getTableHeader()); // Tabelle dem Tablesorter mitgeben
            table.setPreferredScrollableViewportSize(new Dimension(500, 70));
            jScrollPane1.getViewport().add(table, null);
            // Listener fuer die Tabelle
            table.addMouseListener(new MouseAdapter() {
                // Each new table gets its own listener, so clicks on the current result always
                // reach table_mouseClicked.
                public void mouseClicked(MouseEvent e) {
                    table_mouseClicked(e);
                }
            });
        }
    }

    /**********************************************************/
    /*  Methode fuer die Verwaltung von Patient-Ueber-Tabelle */
    /**********************************************************/
    private void table_mouseClicked(MouseEvent e) {
        // Clicks are ignored until a search has loaded patients.
        if (patientenVector == null) return;

        // ausgewaehlte Zeile in der Tabelle holen(Name und Nachname)
        int selectRowNo = -1;
        // Without a selected row the lookup is skipped, but a double click still opens the patient
        // chosen before.
        if (table != null && table.getSelectedRow() != -1) {
            selectRowNo = table.getSelectedRow();

            // The column layout depends on the name checkbox, so its current state decides how the
            // row is read.
            if (jCheckBoxName.isSelected()) {
                // holen des Dateninhaltes fuer Nachname und Vorname
                String pName = (String) table.getModel().getValueAt(selectRowNo, 0);
                String pVorname = (String) table.getModel().getValueAt(selectRowNo, 1);
                // Auf richtigen Patienten im Vector der Patienten suchen und den richtigen Patient speichern
                for (int i = 0; i < patientenVector.size(); i++) {
                    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
                    // The first patient with the same name and first name is taken.
                    if (klient.getName().equals(pName) && klient.getVorname().equals(pVorname)) {
                        selectedPatient = klient;
                        break;
                    }
                }
            } else {
                // holen des Dateninhaltes fuer Patientennummer
                String pNrString = (String) table.getModel().getValueAt(selectRowNo, 0);
                // The totals row starts with this label and cannot be parsed as a number, so
                // clicks on it end here.
                if (pNrString.startsWith("Anzahl(Pat): ")) return;
                Integer pNr = new Integer(pNrString);
                // Auf richtigen Patienten im Vector der Patienten suchen und den richtigen Patient speichern
                for (int i = 0; i < patientenVector.size(); i++) {
                    AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i);
                    // The parsed row number is compared with getPatient_nr of each loaded patient.
                    if (klient.getPatient_nr() == pNr.intValue()) {
                        selectedPatient = klient;
                        break;
                    }
                }
            }
        }
        // Only a double click opens the patient's record; a single click just updates
        // selectedPatient.
        int noOfClick = e.getClickCount();
        if (noOfClick == 2) {
            if (selectedPatient == null) return;
            // Loads the patient's schedule and passes it to the record dialog together with the
            // patient.
            Vector sitzungenVector = selectedPatient.getAblaufplan(session);
            AmbOS_PatientenakteVerwaltung patient_Ablaufplan = new AmbOS_PatientenakteVerwaltung(this, "",
                    selectedPatient, null, false, sitzungenVector);
            //Position Fesrtlegung fuer das Fenster
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = patient_Ablaufplan.getSize();
            // The dialog size is capped at the screen size before centering, so the computed
            // position is never negative.
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            // Centers the dialog; on a screen 1920 pixels wide a 1000-pixel dialog gets x = (1920
            // - 1000) / 2 = 460.
            patient_Ablaufplan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            patient_Ablaufplan.visible(true);
        }
    }

    // Haeufigkeit der Sitzungen je Abrechnungsziffer ermitteln
    private void jButtonSitzFrequency_actionPerformed(ActionEvent e) {
        //Wait-Fenster mit dem Hinweis, dass Daten geladen werden
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
        // Kept so the message dialog inside the thread gets this dialog as its parent.
        final AmbOS_Dialog thisDialog = this;
        Thread datenEinlesen = new Thread() {
            public void run() {
                // As in the per-patient search, only the first character of the billing type
                // filters ABBRUCH.
                String abb = (String) jComboBoxAbrecArt.getSelectedItem();
                String abrechArt = abb.substring(0, 1);
                Hashtable abrechZifferHaeufigkeitDict = new Hashtable();
                // Set before any check, so even a failed date check leaves the print button in CSV
                // mode.
                haeufigkeit = true; // True =>Die Sitzungen sollen nach Haeufigkeit ausgewaehlt werden

                // The old result is removed first; if a date field does not parse, the list stays
                // empty.
                if (table != null)
                    jScrollPane1.getViewport().remove(table);
                columnNamesV = new Vector(); // Vektor fuer die Tabellenbezeichner
                columnNamesV.add("Abrecnungsziffer");
                columnNamesV.add("Häufigkeit");

                // Datum-Felder auf Format pruefen
                Date dateVon = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldVon.getText());
                Date dateBis = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldBis.getText());
                // The session and patient queries below are built in the same way as in
                // sitzungenProPatienten, but the patient numbers are not kept.
                if (dateVon != null && dateBis != null) { // Eintrag von Datum ist in Ordnung
                    String datumVon = datumText(dateVon);
                    String datumBis = datumText(dateBis);
                    // Statement fuer die Suche der Patientennummern von Patienten, die im ausgewaehlte Zeitraum in
                    // der Behandlung waren.
                    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>'" +
                            datumVon + "' AND SITZUNGS_DATUM<'" + datumBis + "'";
                    if (getAusgewaehlteSitzungstypen().equals("")) {
                        JOptionPane.showMessageDialog(thisDialog, "Mindestens ein Sitzungstyp auswählen");
                        // The wait box must be stopped here because this return ends the thread
                        // before its last line.
                        waitMessageBox.stop();
                        return;
                    }
                    sitzungCmd += " AND " + getAusgewaehlteSitzungstypen();
                    // Statement fuer die Daten erstellen;
                    // Holen Patientennummern und Eintragen des Statement fuer die spaetere Suche in der Klient-Tabelle
                    String sqlPatientNr = "";
                    // Returns the distinct patient numbers with checked-type sessions strictly
                    // between the two dates.
                    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
                    int gefundenePat = 0;
                    // Suchstatement fuer die Klienten-Tabelle erstellen.
                    if (rs != null) {
                        try {
                            while (rs.next()) {
                                if (sqlPatientNr.length() > 0)
                                    sqlPatientNr += ",";
                                int patNr = rs.getInt(1);
                                sqlPatientNr += patNr;
                                gefundenePat++;
                            }
                        } catch (SQLException sqle) {
                            if (AmbOS_Session.ISDEBUG) System.out.println(sqle.getMessage());
                        }
                    }
                    String standOrt = (String) jComboBoxStandOrt.getSelectedItem();
                    // Suchstatement fuer die Klienten-Tabelle vervollstaendigen
                    sqlPatientNr = "KLIENT_NR IN(" + sqlPatientNr + ") AND MUSTERFALL='N'";
                    // Billing-type and location conditions are added only when their combo box is
                    // not set to "-Alle-".
                    if (!abb.equals("-Alle-"))
                        sqlPatientNr += " AND ABBRUCH='" + abrechArt + "'";
                    if (!standOrt.equals("-Alle-"))
                        sqlPatientNr += " AND STANDORT='" + standOrt + "'";
                    // Suche der Patienten unter den oben ermittelten Patienten Nr.
                    AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlPatientNr, "order by KLIENT_NR");
                    ds.setFetchSize(100000); // Max Anzahl der zu ladenden Objekte auf 100.000
                    // Alle gefundene Patienten holen
                    patientenVector = ds.getObjectArray(); // Hole ein Vektor mit Patientenobjektenm, welche in dem Prüfungszeitraum einen Termin hatten
                    // Alle gefundenen Patienten nach ihren Sitzunge durchsuchen
                    for (int i = 0; i < patientenVector.size(); i++) {
                        AmbOS_Patient klient = (AmbOS_Patient) patientenVector.elementAt(i); // Patient aus dem Vector holen
                        // Sitzungen des Patienten ermitteln aber nur die, die innerhalb des eingegebeben Zeitraumes liegen
                        Vector sitzungenVector = klient.getStattGefundeneSitzunenVonBisMitNrString(session,
                                datumVon, datumBis, getAusgewaehlteSitzungstypen());

                        String abrechZiffer = "";
                        for (int j = 0; j < sitzungenVector.size(); j++) {
                            double einheit = 0;
                            AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(j);
                            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);

                            abrechZiffer = sitzung.getAbrecnungsZiffer(session);
                            einheit = sitzung.getDauerEintheit(sitzTyp.getZeitEinheit(), jCheckBoxHalb.isSelected());
                            // Sessions with a unit of zero are not counted.
                            if (einheit > 0) {

                                // Units are summed per billing code: two sessions under code "A"
                                // with units 1.0 and 0.5 give the row "A" with "1.5".
                                if (abrechZiffer.length() > 0) {
                                    Double haeufigkeit = (Double) abrechZifferHaeufigkeitDict.get(abrechZiffer);
                                    if (haeufigkeit == null) // Die Abrechnungsziffer ist noch nicht gespeichert
                                        abrechZifferHaeufigkeitDict.put(abrechZiffer, new Double(einheit));
                                    else
                                        abrechZifferHaeufigkeitDict.put(abrechZiffer, new Double(haeufigkeit.doubleValue() + einheit));
                                } else {
                                    System.out.println(klient.getZustand());
                                    // Sessions without a billing code are grouped under the type
                                    // name, a note and the patient's Zustand, so each type and
                                    // Zustand pair gets its own row.
                                    String sitzTypName = sitzTyp.getName() + "(Abrechnungsziffer bez. Pat. Bewilligung nicht gefunden.)" + klient.getZustand();
                                    Double haeufigkeit = (Double) abrechZifferHaeufigkeitDict.get(sitzTypName);
                                    if (haeufigkeit == null) // Der Sitzungstyp ist noch nicht gespeichert
                                        abrechZifferHaeufigkeitDict.put(sitzTypName, new Double(einheit));
                                    else
                                        abrechZifferHaeufigkeitDict.put(sitzTypName, new Double(haeufigkeit.doubleValue() + einheit));
                                }
                            }
                        }
                    }
                    // Hashtable keys come back in no fixed order; the sorter header allows sorting
                    // the result afterwards.
                    Enumeration eKeys = abrechZifferHaeufigkeitDict.keys();
                    Vector rowData = new Vector(); // Daten fuer die Tabelle
                    while (eKeys.hasMoreElements()) {
                        Vector colData = new Vector(); // Spalten-Daten der Tabelle
                        String abrechZiffer = (String) eKeys.nextElement();
                        Double haeufigkeit = (Double) abrechZifferHaeufigkeitDict.get(abrechZiffer);
                        colData.add(abrechZiffer);
                        colData.add(haeufigkeit.toString());
                        rowData.add(colData);
                    }

                    // Two columns, code and summed units, matching what rechneHaeufigkeit later
                    // writes to the CSV.
                    tableModelStatistik = new TherOS_TableModel(rowData, columnNamesV); // Model mit den uebergebenen Daten erzeugen
                    therOS_TableSorter = new TherOS_TableSorter(tableModelStatistik); // Ueber dieses Model den TableSorter erzeugen

                    table = new TherOS_Table(therOS_TableSorter, false); // Tabelle erzeugen
                    therOS_TableSorter.setTableHeader(table.getTableHeader()); // Tabelle dem Tablesorter mitgeben
                    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
                    // Fixed widths of 567 and 90 pixels leave the long group names readable in the
                    // wider first column.
                    table.setAutoResizeMode(TherOS_Table.AUTO_RESIZE_OFF);
                    TableColumn col0 = table.getColumnModel().getColumn(0);
                    col0.setPreferredWidth(567);
                    TableColumn col1 = table.getColumnModel().getColumn(1);
                    col1.setPreferredWidth(90);
                    jScrollPane1.getViewport().add(table, null);
                }
                // Stops the wait box on both the normal path and after an invalid date.
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();
    }

    private void jCheckBoxAlle_actionPerformed(ActionEvent e) {
        // Rebuilding resets every session-type row to the checkbox's new state and also refills
        // the billing-type combo.
        init(jCheckBoxAlle.isSelected());
    }

    // Datum im Format TT.MM.JJJJ fuer die Suche aufbereiten
    private static String datumText(Date datum) {
        // Gives a two-digit day, two-digit month and four-digit year separated by dots, the text
        // used in the SITZUNGS_DATUM comparisons.
        return new SimpleDateFormat("dd.MM.yyyy").format(datum);
    }

    /**
     * Builds the SQL condition for the checked session types; with types 3 and 7 checked it
     * returns "SITZUNGSTYPEN_NR IN (3,7)".
     */
    private String getAusgewaehlteSitzungstypen() {
        String sitzTypenNr = "";
        boolean atLeastOneSelected = false;
        // Suche und Eintragen der Sitzungstyp-Nr durch die ausgewaehlte Checkbox
        for (int i = 0; i < tableModelSitzTypen.getRowCount(); i++) {
            // Reads the model, not the sorter, so row i keeps the build order and matches element
            // i of sitzungstypenVector even when the view is sorted.
            Boolean selected = (Boolean) tableModelSitzTypen.getValueAt(i, 0);
            if (selected) {
                // The number is taken from the type object stored at the same index when the
                // checklist was built.
                AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp) sitzungstypenVector.elementAt(i);
                if (sitzTypenNr.length() == 0)
                    sitzTypenNr += sitzTyp.getSitzTypNr();
                else
                    sitzTypenNr += "," + sitzTyp.getSitzTypNr();
                atLeastOneSelected = true; // Wert auf true setzen => mindestens eine Checkbox ist ausgewaehlt
            }
        }
        // No checked row gives an empty string, which both searches test to refuse the query.
        if (atLeastOneSelected)
            return "SITZUNGSTYPEN_NR IN (" + sitzTypenNr + ")";
        else
            return "";
    }

    /**
     * Does nothing; the checkbox state is read directly whenever session units are computed.
     */
    private void jCheckBoxHalb_actionPerformed(ActionEvent e) {
    }
}
