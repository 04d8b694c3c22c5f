/*
 * Searches patients: turns the filter widgets into an SQL WHERE text for the KLIENT table, loads
 * the matching rows, narrows them again in memory by name and first-name prefix, and shows them in
 * a sortable table. The constructors build the absolute layout in jbInit, which ends with init
 * filling the therapist, project, role and location combo boxes from the session's lookup tables.
 * Each run of suchen replaces the result table and clears selectedPatient, and clicks or
 * setSelected map the chosen row back to a patient through the hidden ID column. The record, new,
 * delete and PDF buttons then act on that patient or on the current table, and opening a record
 * may first create an Ablaufplan.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonAkte;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * Extends AmbOS_Dialog; session, table and therOS_TableSorter are used here but not declared in
 * this class, so they come from the base class.
 */
public class AmbOS_Patient_Suchen extends AmbOS_Dialog
{
    private JLabel jLabel1=new JLabel();
    private JLabel jLabel2=new JLabel();
    private JLabel jLabel3=new JLabel();
    private TherOS_JTextfield jTextFieldName=new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldVorname=new TherOS_JTextfield(32);
    private TherOS_JComboBox jComboBoxTh = new TherOS_JComboBox();
    private TherOS_JButtonBack jButtonSchliessen=new TherOS_JButtonBack();
    private TherOS_JButtonSuchen jButtonSuchen=new TherOS_JButtonSuchen();
    private TherOS_JButtonAkte jButtonPatientenakte=new TherOS_JButtonAkte();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Dienstleister list from the session lookup; jComboBoxTh shows these in the same order after
     * its '-keine-' entry, and suchen searches this list again by name to get the therapist
     * number.
     */
    private Vector therapeutVector;
    /**
     * Column headers for the result table; each row built in suchen must give its values in the
     * same order, and one column must be named "ID" because suchen fetches it by that name to hide
     * it.
     */
    private Vector columnNamesV;
    /**
     * Every KLIENT row returned by the last query, including rows the in-memory name check then
     * dropped; setSelected and table_mouseClicked look the clicked number up here.
     */
    private Vector patientenVector;
    private JLabel jLabelAnzal = new JLabel();
    /**
     * Set by setSelected or a table click and reset to null at the start of each search;
     * setSelected leaves it unchanged when no row is selected, so a patient chosen earlier stays
     * in effect.
     */
    private AmbOS_Patient selectedPatient=null;
    private TherOS_JButtonEditNew jButtonNeu=new TherOS_JButtonEditNew();
    /**
     * Holds the Ablaufplan of the patient last opened by Patientenakte, which is handed to the
     * record dialog.
     */
    private Vector sitzungenVector;
    private TherOS_JTextfieldDatum jTextFieldGebDatum;
    private JLabel jLabel4=new JLabel();
    private TherOS_JComboBox jComboBoxProjekte = new TherOS_JComboBox();
    private JLabel jLabel5=new JLabel();
    /**
     * Project list from the session; jComboBoxProjekte lists their names after '-keine-', and
     * suchen finds the project number by matching the selected name against this list.
     */
    private Vector obArrayProjekt;
    private JLabel jLabel6=new JLabel();
    private TherOS_JComboBox jComboBoxDienstRolle = new TherOS_JComboBox();
    private JLabel jLabel7=new JLabel();
    /**
     * Its items come from session.therapieZustandSuch; suchen uses only the first character of the
     * chosen text unless the text is '-keine-'.
     */
    private TherOS_JComboBox jComboBoxStatus;
    /**
     * Text that init copies into the name field; empty for the main-frame constructor, the
     * caller's suchString for the dialog constructor.
     */
    private String initSuchString="";
    /**
     * When this field holds any text, suchen ignores every other filter apart from the '%' name
     * shortcut.
     */
    private TherOS_JTextfield jTextFieldNr=new TherOS_JTextfield(32);
    private JLabel jLabel11=new JLabel();
    private TherOS_JCheckBox jCheckBoxMuster=new TherOS_JCheckBox();
    private JSeparator jSeparator1=new JSeparator();
    private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
    private JLabel jLabel12=new JLabel();
    private TherOS_JButtonPDF jButtonPrint=new TherOS_JButtonPDF();
    private TherOS_JButtonDelete jButtonDelete=new TherOS_JButtonDelete();
    private TherOS_JCheckBox jCheckBoxAblaufplan = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxKJPPatient = new TherOS_JCheckBox();
    private JSeparator jSeparator2 = new JSeparator();
    private TherOS_JCheckBox jCheckBoxArchiviert = new TherOS_JCheckBox();
    /**
     * Content pane with a null layout, so each component appears where its setBounds rectangle
     * puts it.
     */
    private TherOS_JPanel cp = new TherOS_JPanel();

    /**
     * Used when opened from the main frame, with an empty name field. Any exception from jbInit is
     * printed and construction still completes.
     */
    public AmbOS_Patient_Suchen(AmbOS_MainFrame parent,String title, boolean modal)
    {
        super(parent, title, modal);
        initSuchString = "";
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
     * Used when opened from another dialog; suchString is stored before jbInit runs so that init
     * can copy it into the name field.
     */
    public AmbOS_Patient_Suchen(AmbOS_Dialog parent,String title, boolean modal, String suchString)
    {
        super(parent, title, modal);
        initSuchString = suchString;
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
     * Sets the bounds, fonts and listeners of the widgets in the 933 x 707 dialog, adds them to
     * cp, and calls init last so the combo boxes are filled only after the components exist.
     */
    private void jbInit() throws Exception
    {
        jTextFieldGebDatum=new TherOS_JTextfieldDatum();
        jComboBoxStatus = new TherOS_JComboBox(session.therapieZustandSuch);
        this.setSize(new Dimension(933, 707));
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Patienten suchen");
        this.setFont(new java.awt.Font("Dialog", 1, 12));
        jLabel1.setText("Name:");
        jLabel1.setBounds(new Rectangle(15, 10, 115, 25));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel2.setText("Dienstleister:");
        jLabel2.setBounds(new Rectangle(15, 85, 115, 25));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel3.setText("Vorname:");
        jLabel3.setBounds(new Rectangle(15, 50, 115, 25));
        jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldName.setBounds(new Rectangle(135, 10, 255, 25));
        jTextFieldName.setFont(new java.awt.Font("Dialog", 1, 14));
        // Pressing Enter in the name, first-name, birth-date or number field runs suchen, just as
        // the search button does.
        jTextFieldName.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldNameEnter_actionPerformed(e);
            }
        }
        );
        jTextFieldName.addKeyListener(
                new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e)
                    {
                        jTextFieldName_keyReleased(e);
                    }
                });
        jTextFieldVorname.setBounds(new Rectangle(135, 50, 255, 25));
        jTextFieldVorname.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldVorname.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldVornameEnter_actionPerformed(e);
            }
        }
        );
        jTextFieldVorname.addKeyListener(
                new java.awt.event.KeyAdapter() {
                    public void keyReleased(KeyEvent e)
                    {
                        jTextFieldVorname_keyReleased(e);
                    }
                });
        jComboBoxTh.setBounds(new Rectangle(135, 85, 255, 25));
        jComboBoxTh.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(727, 630, 175, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSchliessen.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSchliessen_actionPerformed(e);
            }
        }
        );
        jButtonSuchen.setText("Suchen");
        jButtonSuchen.setBounds(new Rectangle(738, 203, 164, 32));
        jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSuchen.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSuchen_actionPerformed(e);
            }
        }
        );
        jButtonPatientenakte.setText("Patientenakte");
        jButtonPatientenakte.setBounds(new Rectangle(727, 570, 175, 30));
        jButtonPatientenakte.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPatientenakte.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPatientenakte_actionPerformed(e);
            }
        }
        );
        // suchen puts the result table into this scroll pane's viewport; before the first search
        // it stays empty.
        jScrollPane1.setBounds(new Rectangle(15, 240, 887, 315));
        jLabelAnzal.setText("");
        // The label is added to cp only inside suchen, so the count appears after the first
        // search.
        jLabelAnzal.setBounds(new Rectangle(15, 285, 355, 25));
        jLabelAnzal.setBorder(BorderFactory.createLineBorder(Color.black,1));
        jLabelAnzal.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNeu.setText("Neu");
        jButtonNeu.setBounds(new Rectangle(15, 565, 135, 30));
        jButtonNeu.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNeu.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonNeu_actionPerformed(e);
            }
        }
        );
        jTextFieldGebDatum.setBounds(new Rectangle(525, 10, 230, 25));
        jTextFieldGebDatum.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldGebDatum.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldGebDatumEnter_actionPerformed(e);
            }
        }
        );
        jLabel4.setText("Geburtsdatum:");
        jLabel4.setBounds(new Rectangle(400, 10, 110, 25));
        jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxProjekte.setBounds(new Rectangle(525, 50, 230, 25));
        jComboBoxProjekte.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel5.setText("Projekt:");
        jLabel5.setBounds(new Rectangle(400, 45, 110, 25));
        jLabel5.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel6.setText("Als:");
        jLabel6.setBounds(new Rectangle(400, 85, 110, 25));
        jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxDienstRolle.setBounds(new Rectangle(525, 85, 230, 25));
        jComboBoxDienstRolle.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel7.setText("Th. Status:");
        jLabel7.setBounds(new Rectangle(15, 120, 115, 25));
        jLabel7.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxStatus.setBounds(new Rectangle(135, 120, 255, 25));
        jComboBoxStatus.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldNr.setBounds(new Rectangle(170, 210, 187, 25));
        jTextFieldNr.setFont(new java.awt.Font("Dialog", 1, 14));
        // Enter in the number field goes through the name-field handler, which likewise just runs
        // suchen.
        jTextFieldNr.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldNameEnter_actionPerformed(e);
            }
        }
        );
        jLabel11.setText("Oder Patienten-Nr.:");
        jLabel11.setBounds(new Rectangle(15, 210, 145, 25));
        jLabel11.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxMuster.setText("Muster-Patienten");
        jCheckBoxMuster.setBounds(new Rectangle(10, 160, 125, 20));
        jCheckBoxMuster.setFont(new java.awt.Font("Dialog", 1, 11));
        jSeparator1.setBounds(new Rectangle(15, 190, 887, 15));
        jComboBoxStandOrt.setBounds(new Rectangle(525, 120, 230, 25));
        jComboBoxStandOrt.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel12.setText("Mandant:");
        jLabel12.setBounds(new Rectangle(400, 120, 110, 25));
        jLabel12.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(15, 630, 175, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPrint.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        }
        );
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(161, 565, 135, 30));
        jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonDelete.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        }
        );
        jCheckBoxAblaufplan.setText("Ablaufplan vorhanden?");
        jCheckBoxAblaufplan.setBounds(new Rectangle(15, 210, 155, 20));
        jCheckBoxAblaufplan.setFont(new java.awt.Font("Dialog", 1, 10));
        jCheckBoxAblaufplan.setSelected(true);
        jCheckBoxKJPPatient.setText("KiJu-Patient");
        jCheckBoxKJPPatient.setBounds(new Rectangle(140, 160, 125, 20));
        jCheckBoxKJPPatient.setFont(new java.awt.Font("Dialog", 1, 11));
        cp.add(jCheckBoxKJPPatient, null);
        jSeparator2.setBounds(new Rectangle(15, 610, 887, 2));
        jCheckBoxArchiviert.setText("Archivierte Patienten");
        jCheckBoxArchiviert.setBounds(new Rectangle(270, 160, 150, 20));
        jCheckBoxArchiviert.setFont(new java.awt.Font("Dialog", 1, 11));
        cp.add(jCheckBoxArchiviert, null);
        cp.add(jSeparator2, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonPrint, null);
        cp.add(jLabel12, null);
        cp.add(jComboBoxStandOrt, null);
        cp.add(jSeparator1, null);
        cp.add(jCheckBoxMuster, null);
        cp.add(jLabel11, null);
        cp.add(jTextFieldNr, null);
        cp.add(jComboBoxStatus, null);
        cp.add(jLabel7, null);
        cp.add(jComboBoxDienstRolle, null);
        cp.add(jLabel6, null);
        cp.add(jLabel5, null);
        cp.add(jComboBoxProjekte, null);
        cp.add(jLabel4, null);
        cp.add(jTextFieldGebDatum, null);
        cp.add(jButtonNeu, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonPatientenakte, null);
        cp.add(jButtonSuchen, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jComboBoxTh, null);
        cp.add(jTextFieldVorname, null);
        cp.add(jTextFieldName, null);
        cp.add(jLabel3, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        init();
    }

    /**
     * Fills the filter combo boxes from AmbOS_Session.smallTableDict; the texts '-keine-' and
     * '-Alle-' placed at index 0 are what suchen compares against to skip a filter.
     */
    void init()
    {
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        // Without any location the combo and its label are removed; the empty combo then has no
        // selected item, and suchen skips the STANDORT clause because that item is null.
        if (standOrteVec.size() > 0)
        {
            // No '-Alle-' entry is inserted for locations, so when at least one exists the first
            // is selected and suchen filters by whichever location is shown, unless the list
            // itself holds an item named '-Alle-'.
            for (int i=0;i<standOrteVec.size();i++)
            {
                AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
                jComboBoxStandOrt.addItem(standOrt.getStandort());
            }
        }
        else
        {
            cp.remove(jComboBoxStandOrt);
            cp.remove(jLabel12);
        }
        jTextFieldName.setText(initSuchString);
        sitzungenVector = new Vector();
        columnNamesV = AmbOS_Patient.getColsNamesVerwalt();
        therapeutVector = AmbOS_Session.smallTableDict.getDienstleisterVec();
        // Index 0 is '-keine-', so combo index i+1 corresponds to therapeutVector element i.
        jComboBoxTh.insertItemAt("-keine-",0);
        if (therapeutVector != null)
        {
            for(int i=0;i<therapeutVector.size();i++)
            {
                AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)therapeutVector.elementAt(i);
                jComboBoxTh.addItem(therapeut.getNameVoname());
            }
            jComboBoxTh.setSelectedIndex(0);
        }

        obArrayProjekt=AmbOS_Session.smallTableDict.getFProjektVec();
        jComboBoxProjekte.insertItemAt("-keine-",0);
        if (obArrayProjekt!=null)
        {
            for(int i=0;i<obArrayProjekt.size();i++)
            {
                AmbOS_Projekt projekt=(AmbOS_Projekt)obArrayProjekt.elementAt(i);
                jComboBoxProjekte.addItem(projekt.getName());
            }
            jComboBoxProjekte.setSelectedIndex(0);
        }
        Vector rollenVector = AmbOS_Session.smallTableDict.getRollenVec();
        jComboBoxDienstRolle.insertItemAt("-Alle-",0);
        if (rollenVector != null)
        {
            for(int i=0;i<rollenVector.size();i++)
            {
                AmbOS_Rollen rolle = (AmbOS_Rollen)rollenVector.elementAt(i);
                // Only roles flagged as Dienstleister roles are offered; suchen treats the names
                // THERAPEUT and SUPERVISOR specially and looks any other name up with getRollenNr.
                if (rolle.istDienstleister())
                {
                    jComboBoxDienstRolle.addItem(rolle.getName());
                }
            }
            jComboBoxDienstRolle.setSelectedIndex(0);
        }
        jTextFieldName.requestFocusInWindow();
    }

    private void jButtonSuchen_actionPerformed(ActionEvent e)
    {
        suchen();
    }

    /**
     * Builds sqlWhere in one of three ways: the name '%' matches all rows and skips the other
     * filters, a non-empty number field searches by KLIENT_NR alone, and otherwise each set filter
     * adds a clause joined by AND. The rows are then checked in memory against the name and
     * first-name prefixes and shown in a new table that replaces the previous one.
     */
    public void suchen()
    {
        // The previous result table is taken out of the viewport first, so repeated searches do
        // not stack tables.
        if (table != null)
        jScrollPane1.getViewport().remove(table);
        // With the selection cleared, the action buttons work on nothing until a row of the new
        // result is chosen.
        selectedPatient=null;
        String patientNrStr = jTextFieldNr.getText();
        String sqlWhere = new String();
        // With '%' the query is just NAME like '%'; the name text is cleared further down, so the
        // in-memory check then tests only the first name.
        if (jTextFieldName.getText().equals("%"))
        {
            sqlWhere="NAME like '%'";
        }
        else
        {
            // Any text in the number field sends the search to the else branch below, where the
            // other filters are ignored; ' 42 ' becomes KLIENT_NR=42, while 'A1' becomes 1=0,
            // which matches no row.
            if (patientNrStr.length() == 0)
            {
                selectedPatient = null;
                // The combo values and the date are read once here, and each block below compares
                // them against the sentinel texts.
                String selectedStatus=(String)jComboBoxStatus.getSelectedItem();
                String selectedTh=(String)jComboBoxTh.getSelectedItem();
                String suchGebDatumStr = jTextFieldGebDatum.getText();
                Date suchGebDatum=TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText());
                String selectedProj = (String)jComboBoxProjekte.getSelectedItem();
                String selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();
                // The therapist filter depends on both the person in jComboBoxTh and the role
                // chosen in jComboBoxDienstRolle.
                if(!selectedTh.equals("-keine-"))
                {
                    AmbOS_Dienstleister therapeut=null;
                    for(int i=0;i<therapeutVector.size();i++)
                    {
                        therapeut=(AmbOS_Dienstleister)therapeutVector.elementAt(i);
                        // The display text is split at the comma: for 'Abc, Def' the index is 3,
                        // the name part is 'Abc' and the first name starts two characters later at
                        // 5, giving 'Def', so the text is expected as name, comma, space, first
                        // name.
                        int index=selectedTh.indexOf(",");
                        String subString=selectedTh.substring(0,index);
                        String subString1=selectedTh.substring(index+2,selectedTh.length());
                        // The loop stops at the first Dienstleister whose name and first name both
                        // equal the two parts.
                        if(subString.equals(therapeut.getName()) && subString1.equals(therapeut.getVorname()))
                            break;
                    }
                    if(therapeut!=null)
                    {
                        String dienstRolleString = (String)jComboBoxDienstRolle.getSelectedItem();
                        // THERAPEUT and SUPERVISOR filter the matching KLIENT column directly with
                        // the therapist's number.
                        if (dienstRolleString.equals("THERAPEUT"))
                        sqlWhere = sqlWhere + "THERAPEUT_NR=" + therapeut.getTherapeut_nr();
                        else if (dienstRolleString.equals("SUPERVISOR"))
                        sqlWhere = sqlWhere + "SUPERVISOR_NR=" + therapeut.getTherapeut_nr();
                        else if (dienstRolleString.equals("-Alle-"))
                        {
                            // For '-Alle-' the patient must have this therapist as THERAPEUT_NR
                            // and also be linked to them in ZPT_KLIENT_DIENSTL_ROLLE in any role;
                            // with number 7 and link rows for clients 3 and 9 the result is
                            // THERAPEUT_NR=7 AND KLIENT_NR IN (3,9), and with no link rows only
                            // THERAPEUT_NR=7 remains.
                            String sqlWhereTmp = "";
                            sqlWhere = sqlWhere + "THERAPEUT_NR=" + therapeut.getTherapeut_nr();
                            String sqlWhereDienst = "DIENSTL_NR=" + therapeut.getTherapeut_nr();
                            AmbOS_DataSource myDataSource2=new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst, "order by KLIENT_NR");
                            Vector patDienstVector = myDataSource2.getObjectArray();
                            for (int j=0; j < patDienstVector.size(); j++)
                            {
                                AmbOS_Klient_Dienstl_Rolle dienstRolle= (AmbOS_Klient_Dienstl_Rolle)patDienstVector.elementAt(j);
                                // A comma goes before each number except the first, so the list
                                // reads 3,9 rather than ,3,9.
                                if (sqlWhereTmp.length() != 0)
                                sqlWhereTmp = sqlWhereTmp + ",";
                                sqlWhereTmp=sqlWhereTmp+dienstRolle.getKlient_nr();
                            }
                            if (sqlWhereTmp.length() != 0)
                            {
                                sqlWhereTmp = "KLIENT_NR IN (" + sqlWhereTmp + ")";
                                if (sqlWhere.length() != 0)
                                sqlWhere = sqlWhere + " AND ";
                                sqlWhere = sqlWhere + sqlWhereTmp;
                            }
                        }
                        else
                        {
                            // Any other role name is turned into its role number, and only clients
                            // linked to this therapist in that role are kept; therapist 7 in role
                            // 4 gives the lookup DIENSTL_NR=7 AND ROLLEN_NR=4.
                            Integer rollenNo = AmbOS_Session.smallTableDict.getRollenNr(dienstRolleString);
                            String sqlWhereTmp = "";
                            String sqlWhereDienst = "DIENSTL_NR=" + therapeut.getTherapeut_nr() +  " AND ROLLEN_NR=" + rollenNo;
                            AmbOS_DataSource myDataSource2=new AmbOS_DataSource(session, "ZPT_KLIENT_DIENSTL_ROLLE", "*", sqlWhereDienst, "order by KLIENT_NR");
                            Vector patDienstVector = myDataSource2.getObjectArray();
                            for (int j=0; j < patDienstVector.size(); j++)
                            {
                                AmbOS_Klient_Dienstl_Rolle dienstRolle= (AmbOS_Klient_Dienstl_Rolle)patDienstVector.elementAt(j);
                                if (sqlWhereTmp.length() != 0)
                                sqlWhereTmp = sqlWhereTmp + ",";
                                sqlWhereTmp=sqlWhereTmp+dienstRolle.getKlient_nr();
                            }
                            // Without link rows in this role "KLIENT_NR IN (NULL)" lists no patient.
                            if (sqlWhereTmp.length() == 0)
                                sqlWhereTmp = "NULL";
                            if (sqlWhereTmp.length() > 0)
                            {
                                sqlWhereTmp = "KLIENT_NR IN (" + sqlWhereTmp + ")";
                                if (sqlWhere.length() != 0)
                                sqlWhere = sqlWhere + " AND ";
                                sqlWhere = sqlWhere + sqlWhereTmp;
                            }
                        }
                    }
                }

                // The date clause is added only when stringToDateToDDMMYYYY yields a Date, while
                // the SQL literal comes from stringToNewDateString on the raw text; ' AND' carries
                // its space in front and the clause brings its own leading space.
                if (suchGebDatum != null)
                {
                    if (sqlWhere.length() != 0)
                    sqlWhere = sqlWhere + " AND";
                    sqlWhere = sqlWhere + " GEBURTS_DATUM=" + TherOS_Format.stringToNewDateString(suchGebDatumStr);
                }

                AmbOS_Projekt fProjekt;
                String sqlWhere1 = "";
                String sqlWhere2 = "";
                // Only the first project with the selected name is used, because of the break
                // below. When that project has no clients in KLIENT_PROJEKT, "KLIENT_NR IN (NULL)"
                // lists no patient.
                if (!selectedProj.equals("-keine-"))
                {
                    for(int i=0;i<obArrayProjekt.size();i++)
                    {
                        fProjekt = (AmbOS_Projekt)obArrayProjekt.elementAt(i);
                        if (fProjekt.getName().equals(selectedProj))
                        {
                            // KLIENT is not filtered by project directly; the project number only
                            // serves to collect KLIENT_NR values from KLIENT_PROJEKT.
                            sqlWhere1 = "PROJEKT_NR=" + fProjekt.getP_no();
                            AmbOS_DataSource myDataSource1 = new AmbOS_DataSource(session, "KLIENT_PROJEKT", "*", sqlWhere1, "order by KLIENT_NR");
                            Vector patProjVector = myDataSource1.getObjectArray();
                            for (int j = 0; j < patProjVector.size(); j++)
                            {
                                AmbOS_Klient_projekt klientProjekt= (AmbOS_Klient_projekt)patProjVector.elementAt(j);
                                if (sqlWhere2.length() != 0)
                                sqlWhere2 = sqlWhere2 + ",";
                                sqlWhere2 = sqlWhere2 + klientProjekt.getKlient_nr();
                            }
                            if (sqlWhere2.length() == 0)
                                sqlWhere2 = "NULL";
                            if (sqlWhere2.length() > 0)
                            {
                                sqlWhere2 = "KLIENT_NR IN (" + sqlWhere2 + ")";
                                if (sqlWhere.length() != 0)
                                sqlWhere = sqlWhere + " AND ";
                                sqlWhere = sqlWhere + sqlWhere2;
                            }
                            break;
                        }
                    }
                }

                // Only the first character of the status text is compared with ZUSTAND, so 'Xyz'
                // becomes ZUSTAND='X'.
                if (!selectedStatus.equals("-keine-"))
                {
                    String status = selectedStatus.substring(0,1);
                    if (sqlWhere.length() != 0)
                    sqlWhere = sqlWhere + " AND ";
                    sqlWhere = sqlWhere + "ZUSTAND='" + selectedStatus.substring(0,1) + "'";
                }

                // The null check covers the case where init removed the location combo because
                // there were no locations.
                if (selectedOrt != null && !selectedOrt.equals("-Alle-"))
                {
                    if (sqlWhere.length() != 0)
                    sqlWhere = sqlWhere + " AND ";
                    sqlWhere = sqlWhere + "STANDORT='" + selectedOrt + "'";
                }

                // Each ticked box adds a column='J' clause; a box left unticked adds nothing, so
                // it does not exclude patients marked 'J'.
                if (jCheckBoxMuster.isSelected())
                {
                    if (sqlWhere.length() != 0)
                    sqlWhere = sqlWhere + " AND ";
                    sqlWhere = sqlWhere + "MUSTERFALL='J'";
                }

                if (jCheckBoxArchiviert.isSelected())
                {
                    if (sqlWhere.length() != 0)
                    sqlWhere = sqlWhere + " AND ";
                    sqlWhere = sqlWhere + "ACHIVIERT='J'";
                }

                if (jCheckBoxKJPPatient.isSelected())
                {
                    if (sqlWhere.length() != 0)
                    sqlWhere = sqlWhere + " AND ";
                    sqlWhere = sqlWhere + "KIJU_PATIENT='J'";
                }
            }
            else
            {
                // Nur eine rein numerische Patienten-Nr. in die Abfrage übernehmen
                if (patientNrStr.trim().matches("\\d+"))
                sqlWhere = "KLIENT_NR=" + patientNrStr.trim();
                else
                sqlWhere = "1=0";
            }
        }

        // Name and first name are not part of sqlWhere apart from '%'; they are checked below in
        // memory as case-insensitive prefixes.
        String name=jTextFieldName.getText();
        if (name.equals("%"))
        name = "";
        String vorName=jTextFieldVorname.getText();
        // The query orders by name and then first name, so the table starts in that order.
        AmbOS_DataSource ds=new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere, "order by name,vorname");
        // The fetch size is the highest KLIENT_NR plus one, so 1501 when the largest number is
        // 1500.
        Long maxValue = ds.getMaxValue("KLIENT","KLIENT_NR",session);
        ds.setFetchSize(maxValue.intValue()+1);
        // When this yields null, no new table is built: the old table stays removed and the count
        // label keeps its previous text.
        patientenVector = ds.getPatientenSimpleVector();
        if (patientenVector != null)
        {
            Vector rowData = new Vector();
            AmbOS_Patient klient;
            boolean found = false;
            for(int i=0;i<patientenVector.size();i++)
            {
                klient=(AmbOS_Patient)patientenVector.elementAt(i);
                found = false;
                // Four cases: both fields filled needs both prefixes to match, one field filled
                // needs only that prefix, and both empty keeps every row; name 'ab' matches 'Abc'
                // because both sides are upper-cased.
                if (!name.equals("")&& !vorName.equals(""))
                {
                    if ((klient.getName().toUpperCase()).startsWith(name.toUpperCase()) &&
                    (klient.getVorname().toUpperCase()).startsWith(vorName.toUpperCase()))
                    found = true;
                }
                else if (!name.equals("") && vorName.equals(""))
                {
                    if ((klient.getName().toUpperCase()).startsWith(name.toUpperCase()))
                    found = true;
                }
                else if (name.equals("") && !vorName.equals(""))
                {
                    if ((klient.getVorname().toUpperCase()).startsWith(vorName.toUpperCase()))
                    found = true;
                }
                else
                found = true;

                if(found)
                {
                    // The value order must match columnNamesV: number, name, first name,
                    // therapist, supervisor, Anmeldung, whether liegtScheinFuerAktuellenQuartalVor
                    // holds, and location; setSelected reads the first value back as a Long.
                    Vector colData=new Vector();
                    colData.add(klient.getKlient_nrLong());
                    colData.add(klient.getName());
                    colData.add(klient.getVorname());
                    // Therapist and supervisor numbers are shown as names through the session
                    // lookup.
                    colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getTherapeut_nr())));
                    colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(klient.getSupervisor_nr())));
                    colData.add(klient.getAnmeldung());
                    colData.add(Boolean.valueOf(klient.liegtScheinFuerAktuellenQuartalVor(session)));
                    colData.add(klient.getStandort());

                    rowData.add(colData);
                }
            }

            // A new model, sorter and table are built on every search; the sorter is given the
            // table's header, and jButtonPrint later reuses this same sorter.
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
            therOS_TableSorter = new TherOS_TableSorter(tableModel);
            table = new TherOS_Table(therOS_TableSorter, false);
            therOS_TableSorter.setTableHeader(table.getTableHeader());
            table.setPreferredScrollableViewportSize(new Dimension(500, 70));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Width 0 hides the ID column while its value stays in the model for the selection
            // lookup.
            table.getColumn("ID").setMinWidth(0);
            table.getColumn("ID").setMaxWidth(0);
            jScrollPane1.getViewport().add(table, null);
            // The count covers the rows that passed the in-memory name check, not all rows the
            // query returned.
            jLabelAnzal.setText("Anzahl der gefundenen Patienten: " + rowData.size());
            cp.add(jLabelAnzal, null);
            repaint();
            // The listener is attached to each new table, because the previous table and its
            // listener are dropped.
            table.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    table_mouseClicked(e);
                }
            });
        }
    }

    /**
     * Maps the selected row to a patient by reading the Long in column 0 of the table's model and
     * finding the entry in patientenVector with that getPatient_nr. With no selected row or no
     * result, selectedPatient keeps its previous value.
     */
    void setSelected()
    {
        if (patientenVector != null)
        {
            int selectRowNo=-1;
            if (table != null)
            {
                if (table.getSelectedRow() != -1)
                {
                    selectRowNo = table.getSelectedRow();
                    Long pNr = (Long)table.getModel().getValueAt(selectRowNo,0);
                    for(int i=0;i<patientenVector.size();i++)
                    {
                        AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(i);
                        if (klient.getPatient_nr() == pNr.longValue())
                        {
                            selectedPatient = klient;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A click only updates selectedPatient in the same way as setSelected; when the click count is
     * 2 the record is opened as well.
     */
    private void table_mouseClicked(MouseEvent e)
    {
        if (patientenVector != null)
        {
            int selectRowNo=-1;
            if (table != null)
            {
                if (table.getSelectedRow() != -1)
                {
                    selectRowNo = table.getSelectedRow();
                    Long pNr = (Long)table.getModel().getValueAt(selectRowNo,0);
                    for(int i=0;i<patientenVector.size();i++)
                    {
                        AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(i);
                        if (klient.getPatient_nr() == pNr.longValue())
                        {
                            selectedPatient = klient;
                            break;
                        }
                    }
                }
            }
            int noOfClick = e.getClickCount();
            if (noOfClick == 2)
            {
                Patientenakte();
            }
        }
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    /**
     * If the selected patient has no Ablaufplan yet, createAblaufPlanIV runs when
     * session.istIvos() holds and createAblaufPlan otherwise; the record is opened in either case.
     */
    private void jButtonPatientenakte_actionPerformed(ActionEvent e)
    {
        if (selectedPatient != null)
        {
            Vector myVec = selectedPatient.getAblaufplan(session);
            if (myVec.size() == 0)
            {
                if (session.istIvos())
                createAblaufPlanIV();
                else
                createAblaufPlan();
            }
            Patientenakte();
        }
    }

    /**
     * Reads the selection again, then loads the patient by number through
     * session.getPatientUeberNr rather than passing the list entry, and opens AmbOS_PatientakteIV
     * for IV sessions or AmbOS_PatientenakteVerwaltung with the Ablaufplan otherwise.
     */
    private void Patientenakte()
    {
        setSelected();
        if (selectedPatient != null)
        {
            // Refreshed here so the record dialog receives the current plan.
            sitzungenVector = selectedPatient.getAblaufplan(session);
            AmbOS_Patient patient = session.getPatientUeberNr(selectedPatient.getPatient_nr());
            AmbOS_Dialog dlg;
            if (session.istIvos())
            dlg = new AmbOS_PatientakteIV(this, "", true, patient);
            else
            dlg = new AmbOS_PatientenakteVerwaltung(this, "", patient, null, false, sitzungenVector);
            // The dialog is centred and clamped to the screen; on a 1920 x 1080 screen a 933 x 707
            // dialog lands at (493, 186) after integer division.
            Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if(dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
            if(dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width ) / 2, (screenSize.height - dialogSize.height ) / 2);
            dlg.visible(true);
        }
    }

    private void jButtonNeu_actionPerformed(ActionEvent e)
    {
        // Opens the edit dialog with a null patient; the result list is not refreshed afterwards,
        // so a new patient appears only after the next search.
        AmbOS_Dialog patient_Edit = new AmbOS_Patient_Edit_Anzeige(this, "", true, null, false, true);
        Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = patient_Edit.getSize();
        if(dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
        patient_Edit.setLocation((screenSize.width - dialogSize.width ) / 2, (screenSize.height - dialogSize.height ) / 2);
        patient_Edit.visible(true);
    }

    private void jTextFieldNameEnter_actionPerformed(ActionEvent e)
    {
        suchen();
    }

    private void jTextFieldGebDatumEnter_actionPerformed(ActionEvent e)
    {
        suchen();
    }

    private void jTextFieldVornameEnter_actionPerformed(ActionEvent e)
    {
        suchen();
    }

    private void jButtonPrint_actionPerformed(ActionEvent e)
    {
        // Nothing is printed until a search has set both the sorter and the table.
        if (therOS_TableSorter != null)
        if (table != null)
        createPdfFileFromTableSorter("Patienten-Liste", therOS_TableSorter, table, false);
    }

    /**
     * Refuses deletion when the patient has SITZUNGEN rows dated before
     * getDateForAblaufPlanString() or any ZPT_TH_GR_KLIENT row; otherwise runs deleteTermine,
     * deleteProjekte, deleteDienstleisterZuOrd, deleteHausArzt and deleteSitzungen, then the
     * KLIENT delete command, and refreshes the list only when that last command succeeds.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e)
    {
        setSelected();
        if (selectedPatient == null)
        return;
        // Only sessions dated before that value block deletion; later rows do not stop it.
        String sqlWhere = "KLIENT_NR=" + selectedPatient.getPatient_nr() + " AND " + "SITZUNGS_DATUM<" +  TherOS_Format.getDateForAblaufPlanString();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,"");
        Vector ablaufplan = ds.getObjectArray();
        if (ablaufplan.size() > 0)
        {
            JOptionPane.showMessageDialog(this, "Ablaufplan vorhanden!","Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }
        sqlWhere = "KLIENT_NR=" + selectedPatient.getPatient_nr();
        ds = new AmbOS_DataSource(session, "ZPT_TH_GR_KLIENT", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
        Vector vec = ds.getObjectArray();
        if (vec.size() > 0)
        {
            JOptionPane.showMessageDialog(this, "Therapie-Gruppe Zuordnung gefunden!","Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }
        else
        {
            // The patient's dependent data is removed before the delete command for the patient
            // row itself is run.
            selectedPatient.deleteTermine(session);
            selectedPatient.deleteProjekte(session);
            selectedPatient.deleteDienstleisterZuOrd(session);
            selectedPatient.deleteHausArzt(session);
            selectedPatient.deleteSitzungen(session);
            if (session.ds.executeCommand(selectedPatient.getDeleteCmd(), session))
            suchen();
        }
    }

    /**
     * Asks for confirmation, lets the user pick one ZPT_PROJ_COMBINATION prototype, links the
     * patient to each of its projects, notifies the project's mail list about each link that was
     * inserted, and builds the Ablaufplan on a separate thread behind a wait box.
     */
    void createAblaufPlan()
    {
        int retValue = JOptionPane.showConfirmDialog(this, "Möchte Sie Ablaufplan für " + selectedPatient.getNameVorname() + " erstellen", "Ablaufplan-Erstellen", JOptionPane.YES_NO_OPTION);
        if (retValue == JOptionPane.YES_OPTION)
        {
            AmbOS_Ablaufplanprototyp projekt_combTmp = null;
            AmbOS_Ablaufplanprototyp selProjekt_combTmp = null;
            Vector tmpV = new Vector();
            AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","ORDER BY PROJ_COMB_TEXT");

            Vector projCombiVec = ds.getObjectArray();
            int index = 0;
            for (int i=0;i<projCombiVec.size();i++)
            {
                projekt_combTmp = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
                tmpV.add(projekt_combTmp.getName());
                // The preselected entry is the last name starting with 'Anfang', because later
                // matches overwrite index; with no match the first entry is preselected.
                if (projekt_combTmp.getName().startsWith("Anfang"))
                index = i;
            }

            Object[] possibleValues =  tmpV.toArray();
            String selectedValue =  (String)JOptionPane.showInputDialog(this,"Auswählen                                                ", "Ablaufplanprototyp", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[index]);
            // The chosen name is mapped back to the first prototype with that name; cancelling
            // leaves selProjekt_combTmp null and the method returns.
            if (selectedValue != null)
            {
                for (int i=0;i<projCombiVec.size();i++)
                {
                    projekt_combTmp = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(i);
                    if (selectedValue.equals(projekt_combTmp.getName()))
                    {
                        selProjekt_combTmp = projekt_combTmp;
                        break;
                    }
                }
            }
            if (selProjekt_combTmp == null)
            return;
            // Each entry pairs the prototype with one project, and one KLIENT_PROJEKT row is
            // inserted per entry.
            Vector projekt2AbPTVec = selProjekt_combTmp.getProjekte(session);
            for (int i=0; i<projekt2AbPTVec.size(); i++)
            {
                AmbOS_Ablaufplanprototyp2Projekt abPT2Pr = (AmbOS_Ablaufplanprototyp2Projekt)projekt2AbPTVec.elementAt(i);
                AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
                kp.setKlient_nr(selectedPatient.getPatient_nr());
                kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
                // Notices go out only for projects whose KLIENT_PROJEKT insert succeeded, one per
                // member of that project's mail list, sent as the system user.
                if (session.ds.executeCommand(kp.getInsertCmd(), session))
                {
                    AmbOS_Projekt projekt = abPT2Pr.getFprojekt(session);
                    Vector proMailListe = projekt.getMailVerteiler(session);
                    for (int j=0; j< proMailListe.size(); j++)
                    {
                        AmbOS_Dienstleister mitArb = (AmbOS_Dienstleister)proMailListe.elementAt(j);
                        String contant = "In Projekt: " + projekt.getName() + "\n";
                        contant+="Name: " + selectedPatient.getNameVorname();
                        sendNachricht("Neuer Patient in Projekt",
                        mitArb,
                        session.getSYSTEN_BENUTZER(),
                        contant);
                    }
                }
            }

            // Copied to a final local so the anonymous thread can use it.
            final AmbOS_Ablaufplanprototyp projekt_comb = selProjekt_combTmp;

            // Ablaufplan erstellen
            AmbOS_WaitMessageBoxProgBar waitMessageBox;
            final AmbOS_Dialog thisDialog = this;
            waitMessageBox=new AmbOS_WaitMessageBoxProgBar(this,"Ablaufplan wird erstellt!");

            // createAblaufplan runs on its own thread while the wait box is shown; the box is
            // stopped and the info message shown once it returns.
            Thread datenEinlesen = new Thread()
            {
                public void run()
                {
                    selectedPatient.createAblaufplan(session, projekt_comb, new Vector());
                    waitMessageBox.stop();
                    JOptionPane.showMessageDialog(thisDialog,"Ablaufplan wurde erfolgreich erstellt!","Info",JOptionPane.INFORMATION_MESSAGE);
                }
            };
            datenEinlesen.start();
        }
    }

    /**
     * Uses the prototype whose PROJ_COMB_TEXT is 'IV-Anfang' without asking; with no such row
     * nothing happens. Project links and mail notices follow the same steps as in
     * createAblaufPlan.
     */
    void createAblaufPlanIV()
    {
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","PROJ_COMB_TEXT='IV-Anfang'","");
        Vector projCombiVec = ds.getObjectArray();
        if (projCombiVec.size() > 0)
        {
            // If several rows carry that text, only the first one returned is used.
            final AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(0);
            Vector projekt2AbPTVec = projekt_comb.getProjekte(session);

            for (int i=0; i<projekt2AbPTVec.size(); i++)
            {
                AmbOS_Ablaufplanprototyp2Projekt abPT2Pr = (AmbOS_Ablaufplanprototyp2Projekt)projekt2AbPTVec.elementAt(i);
                AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
                kp.setKlient_nr(selectedPatient.getPatient_nr());
                kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
                if (session.ds.executeCommand(kp.getInsertCmd(), session))
                {
                    AmbOS_Projekt projekt = abPT2Pr.getFprojekt(session);
                    Vector proMailListe = projekt.getMailVerteiler(session);
                    for (int j=0; j< proMailListe.size(); j++)
                    {
                        AmbOS_Dienstleister mitArb = (AmbOS_Dienstleister)proMailListe.elementAt(j);
                        String contant = "In Projekt: " + projekt.getName() + "\n";
                        contant+="Name: " + selectedPatient.getNameVorname();
                        sendNachricht("Neuer Patient in Projekt",
                        mitArb,
                        session.getSYSTEN_BENUTZER(),
                        contant);
                    }
                }
            }

            AmbOS_WaitMessageBoxProgBar waitMessageBox;
            final AmbOS_Dialog thisDialog = this;
            waitMessageBox=new AmbOS_WaitMessageBoxProgBar(this,"Ablaufplan wird erstellt!");

            Thread datenEinlesen = new Thread()
            {
                public void run()
                {
                    selectedPatient.createAblaufplan(session, projekt_comb, new Vector());
                    JOptionPane.showMessageDialog(thisDialog,"Ablaufplan wurde erfolgreich erstellt!","Info",JOptionPane.INFORMATION_MESSAGE);
                    waitMessageBox.stop();
                }
            };
            datenEinlesen.start();
        }
    }

    private void jTextFieldName_keyReleased(KeyEvent e)
    {
        jTextFieldName.getText().equals("");
    }

    private void jTextFieldVorname_keyReleased(KeyEvent e)
    {
        jTextFieldVorname.getText().equals("");
    }

}
