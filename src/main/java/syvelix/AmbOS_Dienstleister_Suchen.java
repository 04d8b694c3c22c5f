/*
 * Provides a search dialog for service providers (Dienstleister) and the actions that follow from
 * one selected search result. jbInit places every component at fixed coordinates and then calls
 * init, which fills the three filter combos, each with "-Alle-" at index 0. suchen turns the
 * filter fields into a SQL WHERE clause for the THERAPEUT table. It keeps the result objects in
 * therapeutSuchVec, filters them in memory by the Aktiv checkbox and the role combo, and rebuilds
 * the sortable table. setSelectet and a table click map the chosen row back to an object in
 * therapeutSuchVec through the number in column 0. The button handlers then open child dialogs,
 * send a message or delete the record, using selectedDienstleister.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonMessage;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JButtonTermine;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dienstleister_Rollen;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Uses table, therOS_TableSorter, session, disposeZpt and createPdfFileFromTableSorter without
 * declaring them here, so they come from AmbOS_Dialog; suchen rebuilds table and
 * therOS_TableSorter on every successful query.
 */
public class AmbOS_Dienstleister_Suchen extends AmbOS_Dialog {
    private JButton jButtonNeu = new JButton();
    private JButton jButtonStatAnzeigen = new JButton();
    private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
    private JLabel jLabel3 = new JLabel();
    private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
    private JLabel jLabel4 = new JLabel();
    private TherOS_JTextfieldDatum jTextFieldGebDatum;
    private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
    private JLabel jLabel1 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Holds every object returned by the last query, including ones the Aktiv or role filter hid
     * from the table; row lookups search this vector by number.
     */
    private Vector therapeutSuchVec;
    /**
     * suchen sets preferred widths for columns 0 to 4, so these names must describe at least five
     * columns, in the order number, name, first name, birth date, cohort.
     */
    private Vector columnNamesV;

    /**
     * Set by setSelectet or a table click, cleared by the Suchen button; the handlers for message,
     * patient list, Anrechnung, Hospitationsdaten and all messages read it without refreshing it
     * first.
     */
    private AmbOS_Dienstleister selectedDienstleister;
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
    private TherOS_JButtonTermine jButtonTermine = new TherOS_JButtonTermine();
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonMessage jButtonNachricht = new TherOS_JButtonMessage();// Nachricht
    // senden
    private TherOS_JButtonMessage jButtonNachrichten = new TherOS_JButtonMessage();// Alle
    // nachrichten
    private TherOS_JComboBox jComboBoxDiRolle = new TherOS_JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JSeparator jSeparator1 = new JSeparator();
    private TherOS_JComboBox jComboBoxKohorten = new TherOS_JComboBox();
    private JLabel jLabel6 = new JLabel();
    /**
     * Holds the child dialog opened last; each handler overwrites it before centring and showing
     * the new dialog.
     */
    private AmbOS_Dialog dlg = null;

    /**
     * These four buttons start as null and are built on first use by their get methods, which
     * jbInit calls while adding them to the content pane.
     */
    private JButton jButtonLeistungsausdruckAnrechnung = null;
    private JButton jButtonSonderleistungen = null;
    private JButton jButtonPatListe = null;
    private JButton jButtonSupervisionsstunden = null;

    /**
     * If jbInit throws, the stack trace is printed and construction still completes, so the dialog
     * may be only partly laid out.
     */
    public AmbOS_Dienstleister_Suchen(AmbOS_MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        // jbInit ends by calling init, so the filter combos are filled before the constructor
        // returns.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        // Creates the date field here rather than at its declaration; it must exist before the
        // setBounds and cp.add calls below use it.
        jTextFieldGebDatum = new TherOS_JTextfieldDatum();
        TherOS_JPanel cp = new TherOS_JPanel();
        // With a null layout, each component shows only where its setBounds places it, within the
        // 878 by 670 dialog size set next.
        cp.setLayout(null);
        setSize(new Dimension(878, 670));
        setTitle("Dienstleister: Suchen");
        setContentPane(cp);
        jButtonNeu.setText("Neu");
        jButtonNeu.setBounds(new Rectangle(10, 481, 155, 30));
        // Font style 1 is bold and 14 is the point size; the text fields below use style 0, plain.
        jButtonNeu.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNeu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNeu_actionPerformed(e);
            }
        });

        jButtonStatAnzeigen.setText("Leistungskonto für Honorierung");
        jButtonStatAnzeigen.setBounds(new Rectangle(360, 481, 284, 30));
        jButtonStatAnzeigen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonStatAnzeigen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonStatAzeigen_actionPerformed(e);
            }
        });
        jButtonEdit.setText("Bearbeiten");
        jButtonEdit.setBounds(new Rectangle(174, 481, 173, 30));
        jButtonEdit.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });
        jButtonSuchen.setText("Suchen");
        jButtonSuchen.setBounds(new Rectangle(726, 105, 137, 30));
        jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jLabel3.setText("Vorname:");
        jLabel3.setBounds(new Rectangle(16, 60, 85, 30));
        jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldVorname.setBounds(new Rectangle(115, 60, 255, 30));
        jTextFieldVorname.setFont(new java.awt.Font("Dialog", 0, 14));
        // Pressing Enter in the name, first name or birth date field starts the same search as the
        // Suchen button.
        jTextFieldVorname.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldVornameEnter_actionPerformed(e);
            }
        });
        jLabel4.setText("Geburtsdatum:");
        jLabel4.setBounds(new Rectangle(395, 15, 120, 30));
        jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldGebDatum.setBounds(new Rectangle(525, 15, 195, 30));
        jTextFieldGebDatum.setFont(new java.awt.Font("Dialog", 0, 14));
        jTextFieldGebDatum.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldGebDatumEnter_actionPerformed(e);
            }
        });
        jTextFieldName.setBounds(new Rectangle(115, 15, 255, 30));
        jTextFieldName.setFont(new java.awt.Font("Dialog", 0, 14));
        jTextFieldName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldNameEnter_actionPerformed(e);
            }
        });
        jLabel1.setText("Name:");
        jLabel1.setBounds(new Rectangle(16, 15, 85, 30));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jScrollPane1.setBounds(new Rectangle(10, 151, 849, 275));
        jComboBoxDiRolle.setFont(new java.awt.Font("Dialog", 1, 14));
        // The add order only fixes z-order among components; their positions come solely from the
        // setBounds calls, some of which run after this block.
        cp.add(jLabel6, null);
        cp.add(jComboBoxKohorten, null);
        cp.add(jSeparator1, null);
        cp.add(jLabel5, null);
        cp.add(jComboBoxDiRolle, null);
        cp.add(jButtonNachrichten, null);
        cp.add(jButtonNachricht, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonTermine, null);
        cp.add(jComboBoxStandort, null);
        cp.add(jLabel2, null);
        cp.add(jCheckBoxAktiv, null);
        cp.add(jButtonPrint, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jScrollPane1, null);
        cp.add(jLabel1, null);
        cp.add(jTextFieldName, null);
        cp.add(jTextFieldGebDatum, null);
        cp.add(jLabel4, null);
        cp.add(jTextFieldVorname, null);
        cp.add(jLabel3, null);
        cp.add(jButtonSuchen, null);
        cp.add(jButtonEdit, null);
        cp.add(jButtonStatAnzeigen, null);
        cp.add(jButtonNeu, null);
        // Each getter builds its button on first call, so these four buttons are created,
        // positioned and wired here.
        cp.add(getJButtonLeistungsausdruckAnrechnung(), null);
        cp.add(getJButtonSonderleistungen(), null);
        cp.add(getJButtonPatListe(), null);
        cp.add(getJButtonSupervisionsstunden(), null);

        // suchen reuses these column names for every new table model.
        columnNamesV = AmbOS_Dienstleister.getColsNames();

        // Closing goes through disposeZpt from the superclass.
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSchliessen.setBounds(new Rectangle(698, 580, 155, 30));
        jButtonSchliessen.setText("Zurück");

        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(16, 580, 155, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPrint_actionPerformed(e);
            }
        });

        jCheckBoxAktiv.setText("Aktiv");
        jCheckBoxAktiv.setBounds(new Rectangle(748, 15, 80, 30));
        jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel2.setText("Mandant:");
        jLabel2.setBounds(new Rectangle(395, 60, 120, 30));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxStandort.setBounds(new Rectangle(525, 60, 195, 30));
        jComboBoxStandort.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonTermine.setText("Alle Termine");
        jButtonTermine.setBounds(new Rectangle(174, 525, 173, 30));
        jButtonTermine.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonTermine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonTermine_actionPerformed(e);
            }
        });
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(10, 525, 155, 30));
        jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });

        jButtonNachricht.setText("Nachricht senden");
        jButtonNachricht.setBounds(new Rectangle(658, 524, 198, 30));
        jButtonNachricht.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNachricht.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNachricht_actionPerformed(e);
            }
        });

        jButtonNachrichten.setText("Alle Nachrichten");
        jButtonNachrichten.setBounds(new Rectangle(656, 480, 200, 30));
        jButtonNachrichten.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNachrichten.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNachrichten_actionPerformed(e);
            }
        });
        jComboBoxDiRolle.setBounds(new Rectangle(525, 105, 195, 30));
        jLabel5.setText("Dienstl. Rolle:");
        jLabel5.setBounds(new Rectangle(395, 105, 120, 30));
        jLabel5.setFont(new java.awt.Font("Dialog", 1, 14));
        jSeparator1.setBounds(new Rectangle(16, 565, 837, 5));

        jComboBoxKohorten.setBounds(new Rectangle(115, 105, 255, 30));
        jComboBoxKohorten.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel6.setText("Kohorten:");
        jLabel6.setBounds(new Rectangle(16, 105, 85, 30));
        jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));

        // Fills the Kohorten, role and Mandant combos; suchen casts their selected items to String
        // and compares them with "-Alle-", so this must run before any search.
        init();
    }

    /**
     * Opens the edit dialog with the third argument false and the fourth true, where edit passes
     * false as the fourth; selectedDienstleister is passed along even when it is null.
     */
    private void jButtonNeu_actionPerformed(ActionEvent e) {
        dlg = new AmbOS_Dienstleister_Edit_Anzeige(this, "", false, true, selectedDienstleister);
        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
        Dimension dialogSize = dlg.getSize();

        // Clamping to the screen keeps the computed location at zero or above; for example, a
        // dialog 1200 high on a 1080 screen is treated as 1080 high and placed at y = 0.
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }

        // Centres the dialog; with a 1920 by 1080 screen and an 878 by 670 dialog this gives x =
        // (1920 - 878) / 2 = 521 and y = (1080 - 670) / 2 = 205.
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);

        // Reruns init after visible returns, emptying and refilling all three combos.
        init();

    }

    /**
     * Each combo gets "-Alle-" at index 0 as the "no filter" value that suchen compares against.
     * Kohorten entries are cast to String, and role entries come from AmbOS_Rollen.getName().
     * The combos are emptied first, because init runs again after "Neu".
     */
    void init() {
        jComboBoxKohorten.removeAllItems();
        jComboBoxDiRolle.removeAllItems();
        jComboBoxStandort.removeAllItems();
        jComboBoxKohorten.addItem("-Alle-");
        // Calls getWBJahrgangVec again on every pass; each entry is cast to String, so a
        // non-String entry would throw ClassCastException here.
        for (int i = 0; i < AmbOS_Session.smallTableDict.getWBJahrgangVec().size(); i++) {
            String ko = (String) AmbOS_Session.smallTableDict.getWBJahrgangVec().elementAt(i);
            jComboBoxKohorten.addItem(ko);
        }

        Vector rollenVector = AmbOS_Session.smallTableDict.getDiRollenVec();

        // Inserts at index 0 into the just-emptied combo, so "-Alle-" comes before every role
        // name.
        jComboBoxDiRolle.insertItemAt("-Alle-", 0);
        // When the role vector is null, the combo keeps only "-Alle-" and setSelectedIndex is
        // skipped.
        if (rollenVector != null) {
            for (int i = 0; i < rollenVector.size(); i++) {
                AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVector.elementAt(i);
                jComboBoxDiRolle.addItem(rolle.getName());
            }
            jComboBoxDiRolle.setSelectedIndex(0);
        }

        jComboBoxStandort.addItem("-Alle-");

        // The Mandant combo is filled with the getStandort text of each entry; suchen later
        // compares against this text for STANDORT.
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        for (int i = 0; i < standOrteVec.size(); i++) {
            AmbOS_Mandant standOrt = (AmbOS_Mandant) standOrteVec.elementAt(i);
            // Skips an entry whose location text is "-Alle-", so the no-filter value appears only
            // once, at index 0.
            if (standOrt.getStandort().equals("-Alle-")) {
                continue;
            }
            jComboBoxStandort.addItem(standOrt.getStandort());
        }
    }

    /**
     * Re-reads the selected row first, so a click with no row selected does nothing.
     */
    private void jButtonStatAzeigen_actionPerformed(ActionEvent e) {
        setSelectet();

        if (selectedDienstleister != null) {
            AmbOS_WB_Jahrgang jahrgang = selectedDienstleister.getWb_jahrgangObjekt(session);

            // The honorarium dialog opens only when the provider has a year group (Jahrgang) and
            // that year group has a non-empty service catalogue; otherwise a message names the
            // provider and the method returns.
            if (jahrgang == null) {
                JOptionPane.showMessageDialog(this, "Es wurde kein Leistungskatalog für " + selectedDienstleister.getNameVoname()
                        + " gefunden.\n" + "Bitte überprüfen Sie Weiterbildungsjahgangseintrag");

                return;
            }

            if (jahrgang.getLeistungskatalog(session).size() == 0) {
                JOptionPane.showMessageDialog(this, "Es wurde kein Leistungskatalog für " + selectedDienstleister.getNameVoname()
                        + " gefunden.\n" + "Bitte überprüfen Sie Weiterbildungsjahgangseintrag/Leistungskatalog");

                return;
            }

            // The third argument here is true, unlike the false passed by the Neu and edit
            // dialogs.
            dlg = new AmbOS_ArbeitszeitenHonorierungDlg(this, "", true, selectedDienstleister);

            Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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

    private void jButtonEdit_actionPerformed(ActionEvent e) {
        setSelectet();
        edit();
    }

    /**
     * edit does not refresh the selection; each caller runs setSelectet first, or sets
     * selectedDienstleister from a table click.
     */
    private void edit() {
        boolean readOnly = false;

        if (selectedDienstleister != null) {
            System.out.println(session.getDienstleisterRolle());
            System.out.println("VERWALTUNG-BESCHRÄNKT");
            // Only the exact role string "VERWALTUNG-BESCHRÄNKT" turns on read-only mode; any
            // other role opens the editor with readOnly false.
            if (session.getDienstleisterRolle().equals("VERWALTUNG-BESCHRÄNKT")) {
                readOnly = true;
            }
            // The fourth argument false separates editing an existing record from the Neu path,
            // which passes true.
            dlg = new AmbOS_Dienstleister_Edit_Anzeige(this, "", readOnly, false, selectedDienstleister);
            Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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
     * Clears the selection before searching, so handlers that read selectedDienstleister directly
     * see null until a row of the new table is clicked.
     */
    private void jButtonSuchen_actionPerformed(ActionEvent e) {
        selectedDienstleister = null;
        suchen("");
    }

    /**
     * A non-empty nameStr replaces the text of the Name field; the delete handler uses this to
     * search again for the deleted person's name.
     */
    public void suchen(String nameStr) {
        String suchName = jTextFieldName.getText();
        String suchVorname = jTextFieldVorname.getText();
        String suchGebDatumStr = jTextFieldGebDatum.getText();
        // The parsed date serves only as a validity check; the clause below is added only when the
        // field has text and that text parses.
        Date suchGebDatum = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText());

        // Conditions join with " and" or " AND " only when sqlWhere already has text. For example,
        // Name "o'neil" and Mandant "Nord" give " UPPER(NAME) like '%O''NEIL%' AND
        // STANDORT='Nord'".
        String sqlWhere = new String();
        String selectedOrt = (String) jComboBoxStandort.getSelectedItem();

        String dienstRolleString = (String) jComboBoxDiRolle.getSelectedItem();

        if (!nameStr.equals("")) {
            suchName = nameStr;
        }

        // Single quotes are doubled so the input stays inside the SQL literal
        if (suchName.length() != 0) {
            if (sqlWhere.length() != 0) {
                sqlWhere += " and";
            }
            sqlWhere += " UPPER(NAME) like '%" + suchName.toUpperCase().replace("'", "''") + "%'";
        }

        if (suchVorname.length() != 0) {
            if (sqlWhere.length() != 0) {
                sqlWhere += " and";
            }
            sqlWhere += " UPPER(VORNAME) like '%" + suchVorname.toUpperCase().replace("'", "''") + "%'";
        }

        if (suchGebDatumStr.length() != 0 && suchGebDatum != null) {
            if (sqlWhere.length() != 0) {
                sqlWhere += " and";
            }
            // Inserts the value returned by stringToNewDateString directly after the equals sign,
            // without quotes added in this method.
            sqlWhere += " GEBURTSDATUM=" + TherOS_Format.stringToNewDateString(suchGebDatumStr);
        }

        // The Mandant filter compares the STANDORT column with the exact combo text, as filled by
        // init.
        if (!selectedOrt.equals("-Alle-")) {
            if (sqlWhere.length() != 0) {
                sqlWhere += " AND ";
            }
            sqlWhere += "STANDORT='" + selectedOrt.replace("'", "''") + "'";
        }

        String ko = (String) jComboBoxKohorten.getSelectedItem();
        // Maps the cohort name to its year-group number through getWBJahgangsNr and compares it
        // with the WB_JAHRGANG column.
        if (!ko.equals("-Alle-")) {
            if (sqlWhere.length() != 0) {
                sqlWhere += " AND ";
            }
            int wbInit = AmbOS_Session.smallTableDict.getWBJahgangsNr(ko);
            sqlWhere += "WB_JAHRGANG=" + wbInit;
        }

        // Reads all columns of THERAPEUT for the built condition, ordered by name and then first
        // name; the row order stays until the user sorts by a header.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "order by name,vorname");
        therapeutSuchVec = ds.getObjectArray();

        // When the query returns null, the table and its listeners are left as they were.
        if (therapeutSuchVec != null) {
            Vector rowData = new Vector();
            for (int i = 0; i < therapeutSuchVec.size(); i++) {
                Vector colData;
                AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister) therapeutSuchVec.elementAt(i);

                // With Aktiv checked, a provider is kept only if istAktiveInRolle(session, 0) is
                // true, and then the role filter still applies; with Aktiv unchecked, only the
                // role filter applies.
                if (this.jCheckBoxAktiv.isSelected()) {
                    if (dienstleister.istAktiveInRolle(session, 0)) {
                        if (dienstRolleString.equals("-Alle-")) {
                            colData = new Vector();
                            // Column 0 must hold the Integer provider number, because setSelectet
                            // and table_mouseClicked cast it back and match on it.
                            colData.add(new Integer(dienstleister.getTherapeut_nr()));
                            colData.add(dienstleister.getName());
                            colData.add(dienstleister.getVorname());
                            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
                            colData.add(dienstleister.getKohorte(session));
                            rowData.add(colData);
                        }
                        else {
                            // Looks up the role number again for every provider; only providers
                            // for which istInRolle is true for that number get a row.
                            int diRolNo = AmbOS_Session.smallTableDict.getRollenNr(dienstRolleString);
                            if (dienstleister.istInRolle(session, diRolNo)) {
                                colData = new Vector();
                                colData.add(new Integer(dienstleister.getTherapeut_nr()));
                                colData.add(dienstleister.getName());
                                colData.add(dienstleister.getVorname());
                                colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
                                colData.add(dienstleister.getKohorte(session));
                                rowData.add(colData);
                            }
                        }
                    }
                }
                else {
                    if (dienstRolleString.equals("-Alle-")) {
                        colData = new Vector();
                        colData.add(new Integer(dienstleister.getTherapeut_nr()));
                        colData.add(dienstleister.getName());
                        colData.add(dienstleister.getVorname());
                        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
                        colData.add(dienstleister.getKohorte(session));
                        rowData.add(colData);
                    }
                    else {
                        int diRolNo = AmbOS_Session.smallTableDict.getRollenNr(dienstRolleString);
                        if (dienstleister.istInRolle(session, diRolNo)) {
                            colData = new Vector();
                            colData.add(new Integer(dienstleister.getTherapeut_nr()));
                            colData.add(dienstleister.getName());
                            colData.add(dienstleister.getVorname());
                            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
                            colData.add(dienstleister.getKohorte(session));
                            rowData.add(colData);
                        }
                    }
                }
            }
            // Builds a new model, sorter and table on each search; binding the sorter to the
            // header lets a header click sort the rows.
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
            therOS_TableSorter = new TherOS_TableSorter(tableModel);
            table = new TherOS_Table(therOS_TableSorter, false);
            therOS_TableSorter.setTableHeader(table.getTableHeader());

            table.setPreferredScrollableViewportSize(new Dimension(500, 70));

            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // The widths 40 + 270 + 270 + 88 + 180 add up to 848, just inside the 849-wide scroll
            // pane, so auto-resize off gives no horizontal scroll in most cases.
            TableColumn col0 = table.getColumnModel().getColumn(0);
            col0.setPreferredWidth(40);

            TableColumn col1 = table.getColumnModel().getColumn(1);
            col1.setPreferredWidth(270);

            TableColumn col2 = table.getColumnModel().getColumn(2);
            col2.setPreferredWidth(270);

            TableColumn col3 = table.getColumnModel().getColumn(3);
            col3.setPreferredWidth(88);

            TableColumn col4 = table.getColumnModel().getColumn(4);
            col4.setPreferredWidth(180);

            // JViewport shows a single view, so adding the new table replaces the table from the
            // previous search.
            jScrollPane1.getViewport().add(table, null);

            // The listeners are attached to each new table, since the earlier table and its
            // listeners are no longer shown.
            table.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    table_mouseClicked(e);
                }
            });
            table.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    jTable1_keyPressed(e);
                }
            });
        }
    }

    /**
     * Resolves the selected table row to its object in therapeutSuchVec. It clears the selection
     * first, so no row or no match leaves it null. The match compares the number in column 0 with
     * getTherapeut_nr(), so rows with equal names resolve to their own entry.
     */
    void setSelectet() {
        selectedDienstleister = null;
        int selectRowNo = -1; // keine Zeile

        // Before the first search table is null, and selectedDienstleister stays null.
        if (table != null) {
            if (table.getSelectedRow() == -1) {
                return;
            }
            selectRowNo = table.getSelectedRow();
            
            String name = (String) table.getModel().getValueAt(selectRowNo, 1);
            String vorname = (String) table.getModel().getValueAt(selectRowNo, 2);
            String nameVorname = name + ", " + vorname;
            // The number in column 0 is what identifies the row; the loop stops at the first
            // object in therapeutSuchVec with an equal getTherapeut_nr.
            Integer diNr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
            for (int i = 0; i < therapeutSuchVec.size(); i++) {
                AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister) therapeutSuchVec.elementAt(i);
                if (diNr.intValue() == dienstleister.getTherapeut_nr()) {
                    selectedDienstleister = dienstleister;
                    break;
                }
            }
        }
    }

    /**
     * Repeats the row lookup of setSelectet, but does not clear selectedDienstleister first, so an
     * unmatched number leaves the earlier selection in place.
     */
    private void table_mouseClicked(MouseEvent e) {
        int i = 0;
        int noOfClick;

        int selectRowNo = -1; // keine Zeile

        if (table != null) {
            if (table.getSelectedRow() == -1) {
                return;
            }
            selectRowNo = table.getSelectedRow();

            Integer diNr = (Integer) table.getModel().getValueAt(selectRowNo, 0);
            String name = (String) table.getModel().getValueAt(selectRowNo, 1);
            String vorname = (String) table.getModel().getValueAt(selectRowNo, 2);
            String nameVorname = name + ", " + vorname;

            for (i = 0; i < therapeutSuchVec.size(); i++) {
                AmbOS_Dienstleister dienstleister = (AmbOS_Dienstleister) therapeutSuchVec.elementAt(i);
                if (diNr.intValue() == dienstleister.getTherapeut_nr()) {
                    selectedDienstleister = dienstleister;
                    break;
                }
            }
            // A single click only updates the selection; a second click opens the editor for that
            // row.
            noOfClick = e.getClickCount();
            if (noOfClick == 2) {
                edit();
            }
        }
    }

    /**
     * Like the other Enter handlers, this searches without clearing selectedDienstleister, unlike
     * the Suchen button.
     */
    private void jTextFieldVornameEnter_actionPerformed(ActionEvent e) {
        suchen("");
    }

    private void jTextFieldGebDatumEnter_actionPerformed(ActionEvent e) {
        suchen("");
    }

    private void jTextFieldNameEnter_actionPerformed(ActionEvent e) {
        suchen("");
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /**
     * Enter re-reads the selected row and opens the editor for it.
     */
    private void jTable1_keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            setSelectet();
            edit();
        }
    }

    /**
     * Does nothing until a search has built a table; the PDF is made from the sorter, under the
     * title "Dienstleister-Liste".
     */
    private void jButtonPrint_actionPerformed(ActionEvent e) {
        if (therOS_TableSorter != null && table != null) {
            createPdfFileFromTableSorter("Dienstleister-Liste", therOS_TableSorter, table, false);
        }
    }

    /**
     * Refreshes the selection from the table and opens the appointments dialog only when a row is
     * matched.
     */
    private void jButtonTermine_actionPerformed(ActionEvent e) {
        setSelectet();
        if (selectedDienstleister != null) {
            dlg = new AmbOS_DienstleisterTerminAnzeige(this, selectedDienstleister);

            Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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
     * Deletion needs a selected row and a YES answer. It stops with an error at the first
     * dependency found, checked in order: patients, patients by role, sessions, appointments,
     * special services, research projects.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e) {
        setSelectet();
        if (selectedDienstleister == null) {
            return;
        }

        int retVal = JOptionPane.showConfirmDialog(this, "Dienstleister:" + selectedDienstleister.getNameVoname(), "Dienstleister löschen",
                JOptionPane.YES_NO_OPTION);

        if (retVal != JOptionPane.YES_OPTION) {
            return;
        }

        // Each lookup's vector is read with size(), so these methods must return a vector, empty
        // when nothing is assigned.
        Vector allePatienten = selectedDienstleister.getAllePatienten(session, false);
        Vector allePatienenUeberRolle = selectedDienstleister.getAllePatientenUeberRollen(session);

        if (allePatienten.size() > 0 || allePatienenUeberRolle.size() > 0) {
            JOptionPane.showMessageDialog(this, "Zugeordnete Patienten gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Vector alleSitzungen = selectedDienstleister.getAlleSitzungen(session, "");
        if (alleSitzungen.size() > 0) {
            JOptionPane.showMessageDialog(this, "Zugeordnete Sitzungen gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Vector alleTermine = selectedDienstleister.getAlleTermine(session);
        if (alleTermine.size() > 0) {
            JOptionPane.showMessageDialog(this, "Zugeordnete Termine gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Vector alleSonderLeistungen = selectedDienstleister.getAlleSonderLeistungen(session, "");
        if (alleSonderLeistungen.size() > 0) {
            JOptionPane.showMessageDialog(this, "Zugeordnete Sonderleistungen gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Vector alleProjekte = selectedDienstleister.getFProjekte(session);
        if (alleProjekte.size() > 0) {
            JOptionPane.showMessageDialog(this, "Zugeordnete Forschungsprojekte gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Deletes the provider's role rows one by one before deleting the provider record itself.
        Vector alleRollenObjekte = selectedDienstleister.getRollenVector(session);
        for (int i = 0; i < alleRollenObjekte.size(); i++) {
            AmbOS_Dienstleister_Rollen rolDi = (AmbOS_Dienstleister_Rollen) alleRollenObjekte.elementAt(i);
            session.ds.executeCommand(rolDi.getDeleteCmd(), session);
        }

        session.ds.executeCommand(selectedDienstleister.getDeleteCmd(), session);
        // Searches again with the deleted person's name, overriding the Name field, so the table
        // shows the remaining matches for that name.
        suchen(selectedDienstleister.getName());

    }

    /**
     * Uses selectedDienstleister as last set, without re-reading the table row; with no provider
     * set, nothing happens.
     */
    private void jButtonPatListe_actionPerformed(ActionEvent e) {
        if (selectedDienstleister != null) {

            Vector rollenIdsVec = selectedDienstleister.getRollenIds(session);
            Vector rollenVec = new Vector();
            if (rollenIdsVec != null) {
                for (int i = 0; i < rollenIdsVec.size(); i++) {
                    Integer rollenNr = (Integer) rollenIdsVec.elementAt(i);
                    String rolle = AmbOS_Session.smallTableDict.getRolleName(rollenNr);
                    // Offers every role of the provider except PATIENT; for roles THERAPEUT and
                    // PATIENT only THERAPEUT is listed.
                    if (rolle.equals("PATIENT")) {
                        continue;
                    }
                    rollenVec.add(rolle);
                }
            }

            Object[] possibleValues = rollenVec.toArray();
            // With no role left to offer, the method returns before showing the choice dialog,
            // which would otherwise need possibleValues[0].
            if (possibleValues.length == 0) {
                return;
            }
            String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen", "Dienstleister Rolle", JOptionPane.INFORMATION_MESSAGE,
                    null, possibleValues, possibleValues[0]);

            // A cancelled choice gives null and opens nothing; otherwise the chosen role name goes
            // to the patient list dialog.
            if (selectedValue != null) {
                dlg = new AmbOS_Patienten_Liste_FuerDienstleister(this, "", true, selectedValue, selectedDienstleister, null);
                Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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

    }

    private void jButtonNachricht_actionPerformed(ActionEvent e) {
        // Nachricht
        if (selectedDienstleister != null) {
            AmbOS_Nachricht selectedNachricht = new AmbOS_Nachricht();
            // The new message goes to the selected provider and comes from the provider of the
            // logged-in session.
            selectedNachricht.setToDienstleisterNr(selectedDienstleister.getTherapeut_nr());
            selectedNachricht.setFromDienstleisterNr(session.getLogin_therapeut().getTherapeut_nr());

            dlg = new AmbOS_NachrichtEdit(this, selectedNachricht, selectedDienstleister);

            Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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

    private void jButtonNachrichten_actionPerformed(ActionEvent e) {
        // Opens the message list even when selectedDienstleister is null, passing it on unchanged.
        dlg = new AmbOS_NachrichtenDlg(this, "", selectedDienstleister);

        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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

    /**
     * This method initializes jButtonLeistungsausdruckAnrechnung
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonLeistungsausdruckAnrechnung() {
        if (jButtonLeistungsausdruckAnrechnung == null) {
            jButtonLeistungsausdruckAnrechnung = new JButton();
            jButtonLeistungsausdruckAnrechnung.setBounds(new Rectangle(361, 526, 284, 29));
            jButtonLeistungsausdruckAnrechnung.setFont(new java.awt.Font("Dialog", 1, 14));
            jButtonLeistungsausdruckAnrechnung.setText("Leistungskonto für Anrechnung");
            jButtonLeistungsausdruckAnrechnung.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the Anrechnung dialog and prints a trace line once the call returns.
                    leistungsAusdruckForAnrechnung();
                    System.out.println("actionPerformed()");
                }
            });
        }
        return jButtonLeistungsausdruckAnrechnung;
    }

    private void leistungsAusdruckForAnrechnung() {
        // Passes selectedDienstleister as last set, without calling setSelectet and without a null
        // check.
        dlg = new AmbOS_ArbeitszeitenAnrechnungDlg(this, "", true, selectedDienstleister);

        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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

    /**
     * This method initializes jButtonSonderleistungen
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonSonderleistungen() {
        if (jButtonSonderleistungen == null) {
            jButtonSonderleistungen = new JButton();
            jButtonSonderleistungen.setBounds(new Rectangle(360, 441, 284, 30));
            jButtonSonderleistungen.setFont(new java.awt.Font("Dialog", 1, 14));
            // The button labelled "Hospitationsdaten eingeben" opens the special-services dialog
            // through Hospitationsdaten.
            jButtonSonderleistungen.setText("Hospitationsdaten eingeben");
            jButtonSonderleistungen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Hospitationsdaten();
                }
            });
        }
        return jButtonSonderleistungen;
    }

    void Hospitationsdaten() {
        // Passes selectedDienstleister as last set, with no check for null.
        dlg = new AmbOS_ArbeitszeitenSonderleistungenDlg(this, "", true, selectedDienstleister);

        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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

    /**
     * This method initializes jButtonPatListe
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonPatListe() {
        if (jButtonPatListe == null) {
            jButtonPatListe = new JButton();
            jButtonPatListe.setBounds(new Rectangle(656, 441, 200, 30));
            jButtonPatListe.setFont(new java.awt.Font("Dialog", 1, 14));
            jButtonPatListe.setText("Patienten-Liste");
            jButtonPatListe.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonPatListe_actionPerformed(e);
                }
            });
        }
        return jButtonPatListe;
    }

    /**
     * Builds the supervision-hours button once, at the left of the row above the main buttons.
     */
    private JButton getJButtonSupervisionsstunden() {
        if (jButtonSupervisionsstunden == null) {
            jButtonSupervisionsstunden = new JButton();
            jButtonSupervisionsstunden.setBounds(new Rectangle(11, 442, 336, 29));
            jButtonSupervisionsstunden.setFont(new java.awt.Font("Dialog", 1, 14));
            jButtonSupervisionsstunden.setText("Abruf von Supervisionstunden");
            jButtonSupervisionsstunden.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonAbfrageLeistungenSVS_actionPerformed();
                }
            });
        }
        return jButtonSupervisionsstunden;
    }

    /**
     * Offers a fixed choice of SUPERVISOR or THERAPEUT; cancelling gives null and opens nothing.
     */
    private void jButtonAbfrageLeistungenSVS_actionPerformed() {
        Vector rollenVec = new Vector();
        rollenVec.add("SUPERVISOR");
        rollenVec.add("THERAPEUT");
        Object[] possibleValues = rollenVec.toArray();
        String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen", "Als Dienstleister-Rolle",
                JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);

        if (selectedValue != null) {
            // This local dlg hides the field of the same name, so the field still refers to the
            // dialog opened before.
            AmbOS_ArbeitszeitenSupervisorenDlg dlg = new AmbOS_ArbeitszeitenSupervisorenDlg(this, selectedDienstleister, selectedValue);
            Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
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

}
