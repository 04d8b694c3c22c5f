/*
 * Shows, creates or edits one patient record in a Swing dialog. The constructors pick a mode:
 * read-only, edit, or new, and new always forces edit. jbInit lays out the form with absolute
 * positions, then calls init, which fills the combo boxes from the session lookup tables and
 * copies the patient's values into the widgets. A save runs from jButtonSpeichern_actionPerformed
 * through setObjektAttributes, which writes the widget values back into selectedPatient, then to
 * an insert or an update, a reload of the row, and follow-up steps such as project links, plans,
 * role rows, a site choice and messages. selectedPatient, copy, thVector, supervisorVec and
 * abrechnungsArtOld are state that init fills and the save path reads.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Ablaufplanprototyp2Projekt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_Klient_projekt;
import brilario.AmbOS_Krankenkasse;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Members not declared here, such as session, sendNachricht, sendNachrichtAnCM, visible and
 * disposeZpt, are reached through AmbOS_Dialog. The content pane cp has a null layout, so every
 * component placed on it needs explicit bounds, while the phone panel jPanel2 uses XYLayout with
 * XYConstraints instead.
 */
public class AmbOS_Patient_Edit_Anzeige extends AmbOS_Dialog {
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();

    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel16 = new JLabel();

    private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(80);
    private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(80);
    private TherOS_JTextfield jTextFieldPTelefon = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldDTelefon = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldHandy = new TherOS_JTextfield(16);
    private TherOS_JTextfield jTextFieldEMail = new TherOS_JTextfield(62);
    private TherOS_JTextfieldDatum jTextFieldGebDatum = new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldAnmeldung = new TherOS_JTextfieldDatum();
    
    /**
     * Created in jbInit from AmbOS_Utils.familienstandArt, so it stays null until jbInit has run;
     * jComboBoxSex is built the same way from AmbOS_Utils.sexArt.
     */
    private TherOS_JComboBox jComboBoxFS;
    private TherOS_JComboBox jComboBoxAbbrechnugsArt = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxSex;
    private TherOS_JComboBox jComboBoxKK = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxTherapeut = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxSupervisor = new TherOS_JComboBox();
    private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
    private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
    private JLabel jLabel110 = new JLabel();
    /**
     * The patient shown in the form. It is set in the constructor and filled by
     * setObjektAttributes. After a save it is replaced by a fresh object read back from the KLIENT
     * table.
     */
    private AmbOS_Patient selectedPatient;
    /**
     * Snapshot taken from the patient passed to the constructor; the update branch of the save
     * hands it to getUpdateCmd as the before-state. It stays null when no patient is passed in.
     */
    private AmbOS_Patient copy;
    /**
     * Therapist candidates behind jComboBoxTherapeut: active therapists for a new patient, all
     * service providers otherwise. setObjektAttributes searches it to turn the chosen display name
     * back into a therapist number.
     */
    private Vector thVector;
    /**
     * Active supervisors, listed in jComboBoxSupervisor after its leading "-keine-" entry;
     * setObjektAttributes resolves the chosen supervisor by searching this vector.
     */
    private Vector supervisorVec;
    /**
     * In read-only mode the text fields are made non-editable and the save button is never added.
     * The Hausarzt checkbox then only opens a family-doctor record that already exists.
     */
    private boolean isReadOnly = false;
    private boolean callForNew = false; //wird gerufen um einen neuen Klienten anzulegen

    private TherOS_JPanel jPanel2 = new TherOS_JPanel();
    private JLabel jLabel28 = new JLabel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel114 = new JLabel();
    private JLabel jLabel115 = new JLabel();
    private Vector krankenKassenVec;
    private JLabel jLabelKKa = new JLabel();
    /**
     * Set only by the constructor that takes an AmbOS_MainFrame. After a save the patient search
     * opens only when this is an AmbOS_FrameVerwaltung, so the constructor that takes an
     * AmbOS_Dialog never leads there.
     */
    private AmbOS_MainFrame parentDlg;
    private JLabel jLabelKK = new JLabel();
    private JButton jButtonMehr = new JButton();
    private JLabel jLabel117 = new JLabel();
    private TherOS_JCheckBox jCheckBoxMusterFall = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxHausArzt = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxFormVorgelet = new TherOS_JCheckBox();
    /**
     * Billing type as loaded in init, before any change in the form; sendNachricht() builds a
     * message only when this was "-".
     */
    private String abrechnungsArtOld = "";
    /**
     * Created in jbInit. setObjektAttributes passes name, first name, street and city through its
     * encryptNew before storing them on the patient.
     */
    private TherOS_Crypt therOS_Crypt = null;
    private TherOS_JButtonErstellen jButtonErweiterte = new TherOS_JButtonErstellen();
    private TherOS_JCheckBox jCheckBoxVertraulich = new TherOS_JCheckBox();
    /**
     * Sits on the pane only while jCheckBoxVertraulich is selected;
     * jCheckBoxVertraulich_actionPerformed adds or removes it at runtime.
     */
    private TherOS_JTextfield jTextFieldVertraulichMsg = new TherOS_JTextfield(100);
    private JLabel jLabel8 = new JLabel();
    private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(5);
    private TherOS_JCheckBox jCheckBoxKiJu = new TherOS_JCheckBox();
    private TherOS_JPanel cp = new TherOS_JPanel();
    /**
     * Created lazily by getJButtonNotizen, which jbInit calls only for an existing patient.
     */
    private TherOS_JButtonErstellen jButtonNotizen = null;



    /**
     * Used when the dialog is opened from another dialog; parentDlg stays null here. A null
     * patient is replaced by an empty AmbOS_Patient so the rest of the dialog can read it.
     * newObject overrides readOnly, so a new patient is always editable. Exceptions from jbInit
     * are printed and not rethrown.
     */
    public AmbOS_Patient_Edit_Anzeige(AmbOS_Dialog parent, String title, boolean modal,AmbOS_Patient patient,boolean readOnly,boolean newObject) {
        super(parent, title, modal);

        if (patient!=null)
        {
            selectedPatient =patient;
            copy = patient.copy();
        }
        else
           selectedPatient =new AmbOS_Patient();
        isReadOnly=readOnly;

        callForNew=newObject;
        if (callForNew)
          isReadOnly=false;
        
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the other constructor, but it also keeps the main-frame parent in parentDlg,
     * which the save handler checks before opening the patient search.
     */
    public AmbOS_Patient_Edit_Anzeige(AmbOS_MainFrame parent, String title, boolean modal,AmbOS_Patient patient,boolean readOnly,boolean newObject) {
        super(parent, title, modal);

        if (patient!=null)
        {
            selectedPatient =patient;
            copy = patient.copy();
        }
        else
           selectedPatient =new AmbOS_Patient();
        isReadOnly=readOnly;

        callForNew=newObject;
        if (callForNew)
          isReadOnly=false;
        // Stored before jbInit runs; parentDlg itself is not read until a save.
        parentDlg=parent;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form in a fixed order: size and null-layout content pane first, then labels,
     * fields and listeners, then the components that depend on the mode, then the combo boxes, and
     * finally init to load the data. init has to come last because it fills combos created here
     * (jComboBoxFS, jComboBoxSex) and reads the mode flags.
     */
    private void jbInit() throws Exception {
        therOS_Crypt= new TherOS_Crypt();
        this.setSize(new Dimension(735, 670));
        cp.setLayout(null);
        this.setContentPane(cp);
        // An existing patient's title shows its number and name as they are held on the object.
        if (callForNew==false)
            this.setTitle("Patient: ("+selectedPatient.getPatient_nr()+") "+selectedPatient.getName());
        else
            this.setTitle("Neuer Patient");
        jLabel1.setText("Name: *");
        jLabel1.setBounds(new Rectangle(10, 65, 75, 25));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel2.setText("Vorname: *");
        jLabel2.setBounds(new Rectangle(10, 95, 75, 30));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel3.setText("Straße:");
        jLabel3.setBounds(new Rectangle(375, 60, 80, 30));
        jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel4.setText("Privat:");
        jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel5.setText("Familienstand:");
        jLabel5.setBounds(new Rectangle(10, 135, 115, 25));
        jLabel5.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel6.setText("Geb. Datum: *");
        jLabel6.setBounds(new Rectangle(10, 170, 100, 25));
        jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel7.setText("Anmeldedatum: *");
        jLabel7.setBounds(new Rectangle(10, 210, 135, 25));
        jLabel7.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel11.setText("Email:");
        jLabel11.setBounds(new Rectangle(375, 210, 85, 25));
        jLabel11.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel12.setText("Dienstlich:");
        jLabel12.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel15.setText("Patientenart:");
        jLabel15.setBounds(new Rectangle(375, 290, 110, 25));
        jLabel15.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel16.setText("Geschlecht:");
        jLabel16.setBounds(new Rectangle(375, 250, 100, 25));
        jLabel16.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldName.setBounds(new Rectangle(155, 65, 200, 25));
        jTextFieldName.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldVorname.setBounds(new Rectangle(155, 100, 200, 25));
        jTextFieldVorname.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldStrasse.setBounds(new Rectangle(505, 65, 200, 25));
        jTextFieldStrasse.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldStadt.setBounds(new Rectangle(505, 135, 200, 25));
        jTextFieldStadt.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldPTelefon.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldDTelefon.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldGebDatum.setBounds(new Rectangle(155, 170, 200, 25));
        jTextFieldGebDatum.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldAnmeldung.setBounds(new Rectangle(155, 210, 200, 25));
        jTextFieldAnmeldung.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabelKKa.setText("KKasse:");
        jLabelKKa.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabelKKa.setBounds(new Rectangle(755, 230, 60, 25));
        jLabelKK.setText("Krankenkasse:");
        jLabelKK.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabelKK.setBounds(new Rectangle(50, 455, 115, 25));
        // Info button: looks up the insurer currently chosen in jComboBoxKK and shows its details.
        jButtonMehr.setText("Info");
        jButtonMehr.setBounds(new Rectangle(620, 455, 85, 25));
        jButtonMehr.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonMehr.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMehr_actionPerformed(e);
                }
            });
        jLabel117.setText("Supervisor:");
        jLabel117.setBounds(new Rectangle(375, 370, 110, 25));
        jLabel117.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxMusterFall.setText("Muster-Patient");
        jCheckBoxMusterFall.setBounds(new Rectangle(10, 490, 140, 25));
        jCheckBoxMusterFall.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxHausArzt.setText("Hausarzt");
        jCheckBoxHausArzt.setBounds(new Rectangle(265, 380, 90, 20));
        jCheckBoxHausArzt.setFont(new java.awt.Font("Dialog", 1, 14));
        // The Hausarzt checkbox acts as a button that opens the family-doctor dialog; its checked
        // state is recomputed afterwards from the stored data.
        jCheckBoxHausArzt.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBoxHausArzt_actionPerformed(e);
                }
            });
        jCheckBoxFormVorgelet.setText("Erklärung vorgelegt?");
        jCheckBoxFormVorgelet.setBounds(new Rectangle(10, 380, 250, 20));
        jCheckBoxFormVorgelet.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonErweiterte.setText("Erweiterte Einstellungen");
        jButtonErweiterte.setBounds(new Rectangle(462, 518, 243, 35));
        jButtonErweiterte.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonErweiterte.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonErweiterte_actionPerformed(e);
                }
            });
        jCheckBoxVertraulich.setText("Vertraulich");
        jCheckBoxVertraulich.setBounds(new Rectangle(10, 20, 130, 35));
        jCheckBoxVertraulich.setFont(new java.awt.Font("Dialog", 1, 18));
        jCheckBoxVertraulich.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jCheckBoxVertraulich_actionPerformed(e);
                }
            });
        jTextFieldVertraulichMsg.setBounds(new Rectangle(155, 15, 550, 40));
        jTextFieldVertraulichMsg.setBackground(Color.red);
        jTextFieldVertraulichMsg.setFont(new java.awt.Font("Dialog", 1, 20));
        jLabel8.setText("PLZ:");
        jLabel8.setBounds(new Rectangle(375, 100, 85, 25));
        jLabel8.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldPLZ.setBounds(new Rectangle(505, 100, 200, 25));
        jTextFieldPLZ.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxKiJu.setText("KiJu-Patient");
        jCheckBoxKiJu.setBounds(new Rectangle(10, 420, 140, 25));
        jCheckBoxKiJu.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxKK.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxKK.setBounds(new Rectangle(165, 455, 425, 25));
        jComboBoxKK.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jButtonSpeichern.setText("Speichern");
        jButtonSpeichern.setBounds(new Rectangle(30, 560, 215, 35));
        jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonSpeichern_actionPerformed(e);
                }
            });
        jButtonAbbrechen.setText("Zurück");
        jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonAbbrechen_actionPerformed(e);
                }
            });
        
        
        jLabel110.setText("Therapeut:");
        jLabel110.setBounds(new Rectangle(375, 330, 110, 25));
        jLabel110.setFont(new java.awt.Font("Dialog", 1, 14));
        jPanel2.setBounds(new Rectangle(10, 250, 345, 125));
        jPanel2.setBorder(BorderFactory.createLineBorder(Color.gray,1));
        jPanel2.setLayout(xYLayout2);
        jLabel28.setText("Telefon:");
        jLabel28.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel28.setFocusable(false);
        jLabel114.setText("Handy:");
        jLabel114.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldHandy.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel115.setText("Stadt:");
        jLabel115.setBounds(new Rectangle(375, 135, 85, 25));
        jLabel115.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldEMail.setBounds(new Rectangle(505, 210, 200, 25));
        jTextFieldEMail.setFont(new java.awt.Font("Dialog", 1, 14));
        jPanel2.add(jTextFieldHandy, new XYConstraints(145, 85, 195, 25));
        jPanel2.add(jLabel114, new XYConstraints(50, 85, 85, 25));
        jPanel2.add(jLabel28, new XYConstraints(0, 0, 65, 20));
        jPanel2.add(jLabel4, new XYConstraints(50, 20, 55, 25));
        jPanel2.add(jTextFieldPTelefon, new XYConstraints(145, 20, 195, 25));
        jPanel2.add(jLabel12, new XYConstraints(50, 53, 85, 25));
        jPanel2.add(jTextFieldDTelefon, new XYConstraints(145, 53, 195, 25));
        cp.add(jCheckBoxKiJu, null);
        cp.add(jTextFieldPLZ, null);
        cp.add(jLabel8, null);
        cp.add(jCheckBoxVertraulich, null);
        // The confidential message field is placed only for a patient already flagged as
        // confidential; for other patients it appears when the box is ticked.
        if (selectedPatient.istVertraulich())
        {
            jCheckBoxVertraulich.setSelected(true);
            jTextFieldVertraulichMsg.setText(selectedPatient.getVertraulich_meldung());
            cp.add(jTextFieldVertraulichMsg, null);            
        }
        
        // Read-only mode: text fields become non-editable and checkboxes disabled, the save button
        // is left off, and the extended-settings button is relabelled for viewing only.
        if (isReadOnly==true)
        {
            jTextFieldHandy.setEditable(false);
            jTextFieldEMail.setEditable(false);
            jTextFieldName.setEditable(false);
            jTextFieldVorname.setEditable(false);
            jTextFieldStrasse.setEditable(false);
            jTextFieldStadt.setEditable(false);
            jTextFieldPTelefon.setEditable(false);
            jTextFieldDTelefon.setEditable(false);
            jTextFieldGebDatum.setEditable(false);
            jTextFieldAnmeldung.setEditable(false);
            jTextFieldPLZ.setEditable(false);
            jButtonAbbrechen.setText("Zurück");
            cp.add(jLabelKKa, null);
            
            jCheckBoxMusterFall.setEnabled(false);
            jCheckBoxFormVorgelet.setEnabled(false);
            jCheckBoxHausArzt.setEnabled(false);
            jButtonErweiterte.setText("Erweiterte Infos...");
            jTextFieldVertraulichMsg.setFocusable(false);
        }
        else
        {
            // Only editable mode gets the save button.
            cp.add(jButtonSpeichern, null);
            cp.add(jCheckBoxVertraulich, null);
        }
        // Billing-type choices come from session.abbrechnungsArt without the "-ALLE-" entry. The
        // comparison is made in upper case, so an item written "-alle-" is dropped too.
        jComboBoxFS = new TherOS_JComboBox (AmbOS_Utils.familienstandArt);
        for (int i=0;i<session.abbrechnungsArt.size();i++)
        {
            String abbArt = (String )session.abbrechnungsArt.elementAt(i);
            if (!abbArt.toUpperCase().equals("-ALLE-"))
              jComboBoxAbbrechnugsArt.addItem(session.abbrechnungsArt.elementAt(i));
        }
        jComboBoxSex= new TherOS_JComboBox (AmbOS_Utils.sexArt);
        jComboBoxFS.setBounds(new Rectangle(155, 135, 200, 25));
        jComboBoxAbbrechnugsArt.setBounds(new Rectangle(505, 290, 200, 25));
        jComboBoxSex.setBounds(new Rectangle(505, 250, 200, 25));
        jComboBoxTherapeut.setBounds(new Rectangle(505, 330, 200, 25));
        jComboBoxSupervisor.setBounds(new Rectangle(505, 370, 200, 25));
        jComboBoxSupervisor.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxFS.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxAbbrechnugsArt.setFont(new java.awt.Font("Dialog", 1, 14));
        jComboBoxSex.setFont(new java.awt.Font("Dialog", 1, 14));
        cp.add(jComboBoxSex, null);
        cp.add(jComboBoxFS, null);
        cp.add(jComboBoxAbbrechnugsArt, null);
        cp.add(jComboBoxTherapeut, null);
        cp.add(jComboBoxSupervisor, null);
        cp.add(jComboBoxKK, null);
        cp.add(jLabel117, null);
        cp.add(jTextFieldEMail, null);
        cp.add(jLabel115, null);
        cp.add(jPanel2, null);
        cp.add(jLabel110, null);
        cp.add(jTextFieldAnmeldung, null);
        cp.add(jTextFieldGebDatum, null);
        cp.add(jTextFieldStadt, null);
        cp.add(jTextFieldStrasse, null);
        cp.add(jTextFieldVorname, null);
        cp.add(jTextFieldName, null);
        cp.add(jLabel16, null);
        cp.add(jLabel15, null);
        cp.add(jLabel11, null);
        cp.add(jLabel7, null);
        cp.add(jLabel6, null);
        cp.add(jLabel5, null);
        cp.add(jLabel3, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jCheckBoxMusterFall, null);
        cp.add(jButtonAbbrechen, null);
        cp.add(jLabelKK, null);

        jComboBoxTherapeut.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonAbbrechen.setBounds(new Rectangle(462, 560, 243, 35));
        // The extended-settings, declaration, family-doctor and notes controls work on a stored
        // patient, so a new patient does not get them.
        if (callForNew==false)
        {
            cp.add(jButtonErweiterte, null);
            cp.add(jCheckBoxFormVorgelet, null);
            cp.add(jCheckBoxHausArzt, null);
            cp.add(getJButtonNotizen(), null);
        }
        // init runs last so that every combo box it fills and selects already exists.
        init();
    }

    /**
     * Loads lookup lists from AmbOS_Session.smallTableDict and presets each widget from
     * selectedPatient. Sex, marital status and billing type are matched by prefix: the first item
     * that starts with the stored code in upper case wins. A stored "m" selects the first item
     * starting with "M", and an empty stored code selects the first item, because every string
     * starts with "". New patients get defaults of their own.
     */
    public void init() {
            krankenKassenVec = AmbOS_Session.smallTableDict.getKrankenKassenVec();

            // When the insurer table is empty, a single notice string is added instead;
            // setObjektAttributes then finds no insurer by that name and stores insurer number 0.
            if (krankenKassenVec.size() > 0) {
                for (int i = 0; i < krankenKassenVec.size(); i++) {
                    AmbOS_Krankenkasse kkasse = (AmbOS_Krankenkasse) krankenKassenVec.elementAt(i);
                    jComboBoxKK.addItem(kkasse.getName());
                }
                // A new patient starts on the first insurer; an existing one is matched by the
                // insurer name the patient object reports, which is also printed to standard
                // output.
                if (callForNew==true)
                  jComboBoxKK.setSelectedIndex(0);
                else 
                {
                    System.out.println(selectedPatient.getKassen_name(session));
                    jComboBoxKK.setSelectedItem(selectedPatient.getKassen_name(session));    
                }
            } 
            else 
            {
                jComboBoxKK.addItem("Es keinen Krankenkasseneintrag in System!");
            }
            supervisorVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
            // Index 0 is "-keine-". New patients keep it, and setObjektAttributes maps it to
            // supervisor number 0.
            jComboBoxSupervisor.addItem("-keine-");
            for (int i=0;i<supervisorVec.size();i++)
            {
                AmbOS_Dienstleister supervisor = (AmbOS_Dienstleister)supervisorVec.elementAt(i);
                jComboBoxSupervisor.addItem(supervisor.getNameVoname());
            }
          
           // Matching by prefix relies on the items starting with the one-letter code that
           // setObjektAttributes stores, since it saves only the first character.
           for (int i=0;i<jComboBoxSex.getItemCount();i++)
            {
                String string = (String) jComboBoxSex.getItemAt(i);
                if (string.startsWith(selectedPatient.getSex().toUpperCase()))
                {
                  jComboBoxSex.setSelectedIndex(i);
                  break;                             
                }     
            }
            
           for (int i=0;i<jComboBoxFS.getItemCount();i++)
            {
                String string = (String) jComboBoxFS.getItemAt(i);
                if (string.startsWith(selectedPatient.getFamilielenstand().toUpperCase()))
                {
                  jComboBoxFS.setSelectedIndex(i);
                  break;                             
                }     
            }
            
            for (int i=0;i<jComboBoxAbbrechnugsArt.getItemCount();i++)
            {
                String string = (String) jComboBoxAbbrechnugsArt.getItemAt(i);
                 if (string.startsWith(selectedPatient.getAbrechungart().toUpperCase()))
                {
                  jComboBoxAbbrechnugsArt.setSelectedIndex(i);
                  break;                             
                }     
            }
            // Remembered before any user change, so sendNachricht() can tell whether the billing
            // type was "-" when the dialog opened.
            abrechnungsArtOld=selectedPatient.getAbrechungart();
           // The billing type preset for a new patient depends on the institute. A name starting
           // with "ZPT" selects "-keine-"; any other selects the first item starting with "G".
           // Existing patients keep the value matched above.
           if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
            {
                if (callForNew==true)
                   jComboBoxAbbrechnugsArt.setSelectedItem("-keine-");
            }
           else
            {
                if (callForNew==true)
                   {
                   
                      for (int i=0;i<jComboBoxAbbrechnugsArt.getItemCount();i++)
                      {
                          String string = (String) jComboBoxAbbrechnugsArt.getItemAt(i);
                          if (string.startsWith("G"))
                          {
                            jComboBoxAbbrechnugsArt.setSelectedItem(string);          
                            break;
                          }
                      } 
                   }
            }

            // New patients choose among active therapists, with "ambos" preselected and marital
            // status "Unbekannt". Existing patients choose among all service providers, with the
            // stored therapist selected by its "name, first name" display string.
            if (callForNew==true)
            {
            // thVector must line up with the names shown, because setObjektAttributes searches it
            // by the selected display string.
            thVector = AmbOS_Session.smallTableDict.getAktiveTherapeutenVec();
            Vector diNamenVec = AmbOS_Session.smallTableDict.getAktiveTherapeutenNamenVec();
            for (int i=0;i<diNamenVec.size();i++)
            {
                String diName = (String)diNamenVec.elementAt(i);
                jComboBoxTherapeut.addItem(diName);
            }
            if (jComboBoxTherapeut.getItemCount()>0)
                jComboBoxTherapeut.setSelectedItem("ambos");

            jComboBoxFS.setSelectedItem("Unbekannt");
           }
           else
           { 
               thVector = AmbOS_Session.smallTableDict.getDienstleisterVec();
               for (int i = 0; i < thVector.size(); i++) 
               {
                   AmbOS_Dienstleister dienst = (AmbOS_Dienstleister) thVector.elementAt(i);
                   jComboBoxTherapeut.addItem(dienst.getNameVoname());
               }
               
               jComboBoxTherapeut.setSelectedItem(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(selectedPatient.getTherapeut_nr())));
           }
           // An existing patient's supervisor number is turned into a display name through the
           // same therapist-name lookup; a new patient stays on "-keine-".
           if (callForNew == false)
            {
               jComboBoxSupervisor.setSelectedItem(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(selectedPatient.getSupervisor_nr())));
            }
           else
                jComboBoxSupervisor.setSelectedIndex(0);

           if (selectedPatient !=null)
           { 
            jTextFieldName.setText(selectedPatient.getName());
            jTextFieldVorname.setText(selectedPatient.getVorname());
            jTextFieldStrasse.setText(selectedPatient.getStrasse());
            jTextFieldPLZ.setText(selectedPatient.getPlz());
            jTextFieldStadt.setText(selectedPatient.getStadt());
            jTextFieldPTelefon.setText(selectedPatient.getPtelefon());
            jTextFieldDTelefon.setText(selectedPatient.getDtelefon());
            // A missing birth date leaves the field empty, and the save handler then refuses to
            // save until a date is entered.
            if (selectedPatient.getGeburts_datum()!=null)
                jTextFieldGebDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getGeburts_datum()));

            }
           // Flags, registration date, mobile number and e-mail are loaded only for an existing
           // patient. For a new one those widgets keep their defaults, so the registration date
           // must be typed in.
           if (callForNew==false)
           {
                 // The family-doctor box shows whether getHausArzt returns a record, not a stored
                 // flag.
                 if (selectedPatient.getHausArzt(session)!=null)
                    jCheckBoxHausArzt.setSelected(true);  
                else
                    jCheckBoxHausArzt.setSelected(false); 

                if (selectedPatient.istHausarztFormVorgelegt()==true)
                    jCheckBoxFormVorgelet.setSelected(true);
                else
                    jCheckBoxFormVorgelet.setSelected(false); 

                if (selectedPatient.istMusterfall()==true)
                   jCheckBoxMusterFall.setSelected(true);
                else
                   jCheckBoxMusterFall.setSelected(false); 
         
                jCheckBoxKiJu.setSelected(selectedPatient.istKiJuPatient()); 
                   
                if (selectedPatient.getAnmeldung() !=null)
                  jTextFieldAnmeldung.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedPatient.getAnmeldung()));
                jTextFieldHandy.setText(selectedPatient.getHandy());
                jTextFieldEMail.setText(selectedPatient.getEmail());
                }

    }

    /**
     * Checks the required fields and date formats, copies the form into selectedPatient, then
     * either inserts a new patient with its follow-up records or writes an update. Afterwards it
     * makes sure a site is set, may send a billing notice and closes the dialog. When the dialog
     * was opened from an AmbOS_FrameVerwaltung it then opens the patient search for the typed
     * name. Each failed check shows a message and returns before anything is written.
     */
    private void jButtonSpeichern_actionPerformed(ActionEvent e) {
            if (jTextFieldName.getText().equals("")) {
                JOptionPane.showMessageDialog(this, "Feld Name darf nicht leer sein");
                return;
            }
            if (jTextFieldVorname.getText().equals("")) {
                JOptionPane.showMessageDialog(this, "Feld Vorname darf nicht leer sein");
                return;
            }
          
            if (jTextFieldGebDatum.getText().equals("") ) {
                JOptionPane.showMessageDialog(this, "Feld Geburtsdatum darf nicht leer sein");
                return;
            }
            // stringToDateToDDMMYYYY yields null for text it cannot read as a date; the expected
            // pattern is tt.mm.jjjj.
            if (TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText()) == null) {
                JOptionPane.showMessageDialog(this, "Falsches Datumformat(tt.mm.jjjj), Geburtsdatum");
                return;
            }
    
            if (jTextFieldAnmeldung.getText().equals("") ) {
                JOptionPane.showMessageDialog(this, "Feld Anmeldedatum darf nicht leer sein");
                return;
            }
            if (TherOS_Format.stringToDateToDDMMYYYY(jTextFieldAnmeldung.getText()) == null) {
                JOptionPane.showMessageDialog(this, "Falsches Datumformat(tt.mm.jjjj), Anmeldedatum");
                return;
            }
        // The change date is set before setObjektAttributes, so it stays on the object even when
        // that method rejects the input.
        selectedPatient.setAenderungsdatum(new java.util.Date());

        Vector tmpVec = new Vector();
        // Fetched here for the site prompt further down.
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        
        // setObjektAttributes repeats the name checks and also rejects a chiffre used by another
        // patient; when it returns false, nothing has been written to the database.
        if (!setObjektAttributes())
            return;

        // New patient: number from the sequence, insert, chiffre id, links to the default projects
        // with notices, reload, optional IV treatment number, plan, then role rows and further
        // project links in setOthers.
        if (callForNew == true) 
        {
            // The patient number is taken from the Zpt_Klient_seq sequence before the insert, so
            // the insert command and every later link row carry it.
            Long seqInt = session.ds.getSequenceNextValue("Zpt_Klient_seq", session);
            selectedPatient.setPatient_nr(seqInt);
            session.ds.executeCommand(selectedPatient.getInsertCmd(), session);
            selectedPatient.speichereChffereId(session);
            //trage Patienten in alle Projekte ein wo Defaultwert = J
            Vector projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
            for (int i=0;i<projektVector.size();i++)
            {
                AmbOS_Projekt fProjekt = (AmbOS_Projekt)projektVector.elementAt(i);
                // Only projects flagged as default get a link row for the new patient.
                if (fProjekt.istDefaultProjekt())
                {
                    AmbOS_Klient_projekt klp = new AmbOS_Klient_projekt();
                    klp.setKlient_nr(selectedPatient.getPatient_nr());
                    klp.setProjekt_nr(fProjekt.getP_no());
                    // Project members are notified only when the link insert reports success and
                    // the patient is not a sample case. A failed insert sends no notice.
                    if (session.ds.executeCommand(klp.getInsertCmd(), session) && !selectedPatient.istMusterfall())
                    {
                        Vector mitarbeiterVec = fProjekt.getAllMitarbeiter(session);
                        for (int j=0;j<mitarbeiterVec.size();j++)
                        {
                            AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister)mitarbeiterVec.elementAt(j);
                            String contant= "In Projekt: " + fProjekt.getName()+"\n";
                            contant+= "Name: " + selectedPatient.getName() +" Vorname: " + selectedPatient.getVorname();
                            sendNachricht("Neuer Patient in Projekt",di.getDienstleister(session),session.getSYSTEN_BENUTZER(),contant);
                        }
                    }
                }
            }
            // Reads the row back by patient number and replaces selectedPatient with it, so later
            // steps see the stored values rather than the form's. Element 0 is the first row
            // returned.
            AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*","KLIENT_NR="+selectedPatient.getPatient_nr(),"");
            ds.setFetchSize(2);
            selectedPatient = (AmbOS_Patient)ds.getObjectArray().elementAt(0);
            // When the session is active in an IV project and the institute has a non-empty IV
            // project id, that id becomes the patient's current treatment number and is saved.
            if (session.istAktivInIVProjekt() ) 
            {   
                if (!session.getInstitutObjekt().getIvProjekID().equals("")) 
                {
                    selectedPatient.setAktuellerBehandNrInIV(session.getInstitutObjekt().getIvProjekID());
                    selectedPatient.speichereaktuellerBehandNr(session);
                }
            }
            // When istIvos is true, the fixed "IV-Anfang" plan is built without asking; otherwise
            // the user is asked to pick a plan prototype.
            if (session.istIvos())
              createAblaufPlanIV();
            else
              createAblaufPlan();
            // setOthers runs after the reload, so the patient number it writes into role and
            // project rows is the stored one.
            setOthers();
        } 
        else 
        { 
            // getUpdateCmd compares the patient with copy. An empty string means no update is run,
            // and the change log and chiffre id are not saved either.
            String updateString = selectedPatient.getUpdateCmd(copy);
            if (!updateString.equals("")) 
            {
                session.ds.executeCommand(updateString, session);
                selectedPatient.speicherAenderungsProtokoll(session);
                selectedPatient.speichereChffereId(session);
            } 
            // The update case reloads too, so the site check below reads the stored site.
            AmbOS_DataSource ds = new AmbOS_DataSource(session,"KLIENT","*","KLIENT_NR="+selectedPatient.getPatient_nr(),"");
            ds.setFetchSize(2);
            selectedPatient = (AmbOS_Patient)ds.getObjectArray().elementAt(0);
        }
        //wenn kein Standort gesetzt ist, muss einer ausgewählt werden
        if (selectedPatient.getStandort().equals(""))
        {
           // The choice list leaves out the "-Alle-" entry; possibleValues[0] is the preselected
           // first site.
           for(int i = 0; i<standOrteVec.size(); i++)
           {
                AmbOS_Mandant standOrt =(AmbOS_Mandant)standOrteVec.elementAt(i);
                if (standOrt.getStandort().equals("-Alle-") == false)
                    tmpVec.add(standOrt.getStandort());
            }
            Object[] possibleValues = tmpVec.toArray();
            String selectedValue = null;
            // Vorsicht Endlosschleife falls kein dlg auftaucht
            while (selectedValue==null)
                    selectedValue = (String)JOptionPane.showInputDialog(null,"Auswählen", "Mandant",JOptionPane.INFORMATION_MESSAGE, null,possibleValues, possibleValues[0]);
            // The chosen site is set on the object and saved with speicherStandOrt, apart from the
            // insert or update above.
            selectedPatient.setStandort(selectedValue);
            selectedPatient.speicherStandOrt(session,selectedValue);
        }
        // Sends the billing notice to the therapist when one applies; see sendNachricht().
        sendNachricht();
        // The edit dialog is closed before the patient search is opened.
        disposeZpt();
        if (parentDlg instanceof AmbOS_FrameVerwaltung)
        {
          // jTextFieldName still holds the plain text the user typed, because setObjektAttributes
          // changed only the patient object.
          AmbOS_Patient_Suchen patientSuchDialog = new AmbOS_Patient_Suchen(this,"",true,jTextFieldName.getText());

          // Clamps the dialog size to the screen and centres it. For example, a 735 x 670 dialog
          // on a 1920 x 1080 screen is placed at (592, 205).
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = patientSuchDialog.getSize();
          if (dialogSize.height > screenSize.height)
              dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
              dialogSize.width = screenSize.width;

          patientSuchDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
          patientSuchDialog.visible(true); 
      }
        
    }

    /**
     * Closes the dialog without writing to the database.
     */
    private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /**
     * Copies every form value into selectedPatient and resolves the chosen insurer, therapist and
     * supervisor into numbers. It returns false, after a message, for an empty name or first name
     * or for a chiffre that belongs to another patient; otherwise it returns true. The name, first
     * name, street and city on the object are replaced by their encrypted values.
     */
    boolean setObjektAttributes() {
        double satz;
        int stunden;
        // Both start at 0; the session rate written below is always 0.
        stunden = 0;
        satz = 0;
        if (jTextFieldName.getText().equals("")) {
           JOptionPane.showMessageDialog(this, "Name muß eingetragen werden");
            return false;
        }
        if (jTextFieldVorname.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Vorname muß eingetragen werden");
            return false;
        }
        
        // The confidential message is stored only while the box is ticked. Unticking sets the flag
        // to "N" and leaves any earlier message on the object.
        if (jCheckBoxVertraulich.isSelected())
        {
            selectedPatient.setVertraulich("J");
            selectedPatient.setVertraulich_meldung(jTextFieldVertraulichMsg.getText());
        }
        else
            selectedPatient.setVertraulich("N");

        // Name, first name, street and city are trimmed and stored as the output of encryptNew.
        // PLZ, mobile number and e-mail are stored as typed, and the two phone numbers are only
        // trimmed.
        selectedPatient.setName(therOS_Crypt.encryptNew(jTextFieldName.getText().trim()));
        selectedPatient.setVorname(therOS_Crypt.encryptNew(jTextFieldVorname.getText().trim()));
        selectedPatient.setStrasse(therOS_Crypt.encryptNew(jTextFieldStrasse.getText().trim()));
        selectedPatient.setPlz(jTextFieldPLZ.getText());
        selectedPatient.setStadt(therOS_Crypt.encryptNew(jTextFieldStadt.getText().trim()));
        selectedPatient.setPtelefon(jTextFieldPTelefon.getText().trim());
        selectedPatient.setDtelefon(jTextFieldDTelefon.getText().trim());
        // The save handler has already checked the dates, but the extended-settings button calls
        // this method without those checks, so an unreadable date there would be stored as null.
        selectedPatient.setGeburts_datum(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText()));
        selectedPatient.setSatz_sitzung(satz);

        selectedPatient.setAnmeldung(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldAnmeldung.getText()));
        selectedPatient.setHandy(jTextFieldHandy.getText());
        selectedPatient.setEmail(jTextFieldEMail.getText());
        
        // This runs after the name fields were replaced by their encrypted values;
        // getName()/getVorname() pass them decrypted. A hit carrying another patient number
        // rejects the save; the patient's own row does not count. All fields set above stay
        // changed on selectedPatient even when this returns false.
        AmbOS_Patient ptn = session.getPatientChiffreId(selectedPatient.createChiffreId(),selectedPatient.getName(),selectedPatient.getVorname());
        if (ptn!=null)
        {
            if (ptn.getPatient_nr()!=selectedPatient.getPatient_nr())
            {
              JOptionPane.showMessageDialog(this, "Patient mit gleicher Chiffre \" "+selectedPatient.createChiffreId()+"\" gibt es schon!");
              return false;
            }
        }

        // Checkbox flags are stored as "J" or "N".
        if (jCheckBoxMusterFall.isSelected())
          selectedPatient.setMusterfall("J");
        else
          selectedPatient.setMusterfall("N");

        // A KiJu patient is moved to the "KiJu-Therapeuten" site only if that site is in the site
        // list; unticking the box does not change the site.
        if (jCheckBoxKiJu.isSelected())
        {
            selectedPatient.setKiJuPatient("J");
            Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
            for(int i = 0; i<standOrteVec.size(); i++)
           {
                AmbOS_Mandant standOrt =(AmbOS_Mandant)standOrteVec.elementAt(i);
                if (standOrt.getStandort().equals("KiJu-Therapeuten") == true)
                {
                    selectedPatient.setStandort("KiJu-Therapeuten");
                    break;
                }
            }   
        }
        else
           selectedPatient.setKiJuPatient("N");


        if (jCheckBoxFormVorgelet.isSelected())
          selectedPatient.setHausarztForm("J");
        else
          selectedPatient.setHausarztForm("N");

        // Marital status, billing type and sex are stored as the first character of the chosen
        // item. A billing item "Gxyz" gives "G", while "-keine-" maps to "-".
        String fs = (String) jComboBoxFS.getSelectedItem();
        String abb = (String) jComboBoxAbbrechnugsArt.getSelectedItem();
        String sex = (String) jComboBoxSex.getSelectedItem();

        selectedPatient.setSex(sex.substring(0,1));
        if (!abb.equals("-keine-"))
           selectedPatient.setAbrechungart(abb.substring(0,1));
        else
           selectedPatient.setAbrechungart("-");
        selectedPatient.setFamilielenstand(fs.substring(0,1));
        // A new patient starts in the first therapy state whose text begins with "V" in either
        // case, stored as that state's id plus the state "V". If no such state exists, both stay
        // unset.
        if (callForNew == true) {
            AmbOS_TherapieZustand thZustand = null;
            
            AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_THERAPIEZUSTAND","*","","");
            Vector vec = ds.getObjectArray();
            for (int i=0;i<vec.size();i++)
            {
                AmbOS_TherapieZustand thZ = (AmbOS_TherapieZustand)vec.elementAt(i);
                if (thZ.getTherapieZustand().toUpperCase().startsWith("V"))
                {
                    thZustand = thZ;
                    break;
                }
            }
            
            if (thZustand != null) {
                if (thZustand != null) {
                    selectedPatient.setThPase(thZustand.getId());
                    selectedPatient.setZustand("V");
                }
            }
        }

        // The insurer is found by name, with single quotes doubled for the SQL literal, so "A'B"
        // becomes NAME='A''B'. When no insurer matches, as with the empty-table notice, insurer
        // number 0 is stored.
        String kasse = (String)jComboBoxKK.getSelectedItem();
        String sqlWhere = "NAME='"+(kasse == null ? null : kasse.replace("'", "''"))+"'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"KRANKENKASSE","*",sqlWhere,"");
        Vector v = ds.getObjectArray();
        if (v.size()>0)
        {
            AmbOS_Krankenkasse kk = (AmbOS_Krankenkasse)v.elementAt(0);
            selectedPatient.setKkasse_nr(kk.getID());
            selectedPatient.setKassen_name(kasse);
        }
        else
           selectedPatient.setKkasse_nr(0);

        // The display string "name, first name" is split at the first comma, skipping the comma
        // and one space. For "Abc, Def" the index is 3, giving "Abc" and "Def", which must equal a
        // therapist's name and first name. With no match the earlier therapist number stays; with
        // an empty thVector nothing is set.
        if (thVector!=null && thVector.size()>0)
        {
            String thName = ((String)jComboBoxTherapeut.getSelectedItem()); 
            if (!thName.equals("-keine-"))
            {
                AmbOS_Dienstleister therapeut;
                for (int i = 0; i < thVector.size(); i++) {
                        therapeut = (AmbOS_Dienstleister) thVector.elementAt(i);
                        int index = thName.indexOf(",");
                        String subString = thName.substring(0, index);
                        String subString1 = thName.substring(index + 2, thName.length());
                        if (subString.equals(therapeut.getName()) && subString1.equals(therapeut.getVorname())) 
                        {
                            selectedPatient.setTherapeut_nr(therapeut.getTherapeut_nr());
                            break;
                        }
                }
            }
            else
               selectedPatient.setTherapeut_nr(0);
        }
        // The supervisor name is split the same way. A match returns true at once, and "-keine-"
        // stores supervisor number 0.
        if (supervisorVec !=null && supervisorVec.size()>0)
        {
            String supName = ((String)jComboBoxSupervisor.getSelectedItem()); 
            if (!supName.equals("-keine-"))
            {
                AmbOS_Dienstleister therapeut;
                for (int i = 0; i < supervisorVec.size(); i++) {
                        therapeut = (AmbOS_Dienstleister) supervisorVec.elementAt(i);
                        int index = supName.indexOf(",");
                        String subString = supName.substring(0, index);
                        String subString1 = supName.substring(index + 2, supName.length());
                        if (subString.equals(therapeut.getName()) && subString1.equals(therapeut.getVorname())) 
                        {
                            selectedPatient.setSupervisor_nr(therapeut.getTherapeut_nr());
                            return true;
                        }
                }
            }
            else
               selectedPatient.setSupervisor_nr(0);
        }
            
            
        return true;
    }

    /**
     * Writes the follow-up records for a newly inserted patient. Every service provider holding
     * role 12 gets a role row for this patient, then the default projects are linked. For each
     * link insert that reports success, and only when the patient is not a sample case, a notice
     * goes out through sendNachrichtAnCM and each project member gets a message.
     */
    void setOthers() {
        AmbOS_Rollen KatBeauftragterRolle = new AmbOS_Rollen();
        // Only number and role name are set on this object before the providers holding the role
        // are fetched with it.
        KatBeauftragterRolle.setRollenNr(12);
        KatBeauftragterRolle.setRolle("KATBEAUFTRAGTER/VERWALTUNG");
        Vector dinstlVec = KatBeauftragterRolle.getAlleDienstleister(session);
        AmbOS_Dienstleister dienstl;
        for (int i = 0; i < dinstlVec.size(); i++) {
            dienstl = (AmbOS_Dienstleister) dinstlVec.elementAt(i);
            AmbOS_Klient_Dienstl_Rolle dr = new AmbOS_Klient_Dienstl_Rolle();
            dr.setKlient_nr(selectedPatient.getPatient_nr());
            dr.setDienstleister_nr(dienstl.getTherapeut_nr());
            dr.setRollen_nr(12);
            session.ds.executeCommand(dr.getInsertCmd(), session);
        }
      //trage Patienten in alle Projekte ein wo Defaultwert = J
        Vector projektVector = AmbOS_Session.smallTableDict.getFProjektVec();
        for (int i=0;i<projektVector.size();i++)
        {
            AmbOS_Projekt fProjekt = (AmbOS_Projekt)projektVector.elementAt(i);
            if (fProjekt.istDefaultProjekt())
            {
                AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
                kp.setKlient_nr(selectedPatient.getPatient_nr());
                kp.setProjekt_nr(fProjekt.getP_no());
                // A link insert that reports failure sends no notice for that project.
                if (session.ds.executeCommand(kp.getInsertCmd(), session) && !selectedPatient.istMusterfall())
                {
                    sendNachrichtAnCM("Neuer Patient in "+session.getINSTITUT_NAME(), selectedPatient.getNameVorname());

                    //wenn neuer Patient in einem Projekt eingetragen wird, soll ein Hinweis erfolgen
                    Vector mitarbeiterVec = fProjekt.getAllMitarbeiter(session);
                    for (int j=0;j<mitarbeiterVec.size();j++)
                    {
                        AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister)mitarbeiterVec.elementAt(j);
                        // The project name is read through the link row rather than from fProjekt.
                        String contant= "In Projekt: " + kp.getFprojekt(session).getName()+"\n";
                        contant+= "Name: " + selectedPatient.getName() +" Vorname: " + selectedPatient.getVorname();
                        sendNachricht("Neuer Patient in Projekt",di.getDienstleister(session),session.getSYSTEN_BENUTZER(),contant);
                    }
                }
            }
        }
    }
    
    /**
     * Looks up the plan prototype whose PROJ_COMB_TEXT is "IV-Anfang" and, if one exists, builds
     * the patient's plan from the first match on a separate thread. If none exists, no plan is
     * made and no message is shown.
     */
    void createAblaufPlanIV()
    {
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","PROJ_COMB_TEXT='IV-Anfang'","");
        Vector projCombiVec = ds.getObjectArray();
        if (projCombiVec.size()>0) 
        {
            final AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(0);
            // The wait box is created before the thread starts; the thread calls stop on it once
            // createAblaufplan returns.
            final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Ablaufplan wird erstellt!");
            Thread datenEinlesen = new Thread()
            {
                public void run() 
                {
                    selectedPatient.createAblaufplan(session, projekt_comb, new Vector() );
                    waitMessageBox.stop();
                }   
            };

            // start returns without waiting for the plan, so the caller carries on while the plan
            // is built.
            datenEinlesen.start();
        }
    }

    /**
     * Asks whether to build a plan. On yes it offers all prototypes sorted by PROJ_COMB_TEXT,
     * links the patient to each project of the chosen prototype, notifies the mail list of each
     * newly linked project, and builds the plan on a separate thread. Cancelling either prompt
     * ends the method with nothing written.
     */
    void createAblaufPlan() {
        int retValue = JOptionPane.showConfirmDialog(this, "Möchte Sie Ablaufplan für " + selectedPatient.getNameVorname() + " erstellen", "Ablaufplan-Erstellen", JOptionPane.YES_NO_OPTION);
        if (retValue == JOptionPane.YES_OPTION) {
            AmbOS_Ablaufplanprototyp projekt_combTmp = null;
            int index = 0;
            AmbOS_Ablaufplanprototyp selProjekt_combTmp = null;
            Vector tmpV = new Vector(); 

            AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","ORDER BY PROJ_COMB_TEXT");
            Vector projCombiVec = ds.getObjectArray();
            for (int i = 0; i < projCombiVec.size(); i++) {
                projekt_combTmp = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
                tmpV.add(projekt_combTmp.getName());
                // When several prototypes are named "Standard", the last one's index is kept; with
                // none, the first entry stays preselected.
                if (projekt_combTmp.getName().equals("Standard"))
                    index = i;
            }
            Object[] possibleValues = tmpV.toArray();

            //Wählen sie Projekt aus
            String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen                                                ", "Ablaufplanprototyp", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[index]);
            // Maps the chosen display name back to its prototype; the first prototype with that
            // name wins.
            if (selectedValue!=null)
            {
                for (int i = 0; i < projCombiVec.size(); i++) 
                {
                    projekt_combTmp = (AmbOS_Ablaufplanprototyp) projCombiVec.elementAt(i);
                    if (selectedValue.equals(projekt_combTmp.getName())) 
                    {
                        selProjekt_combTmp = projekt_combTmp;
                        break;
                    }
                }
            }
            if (selProjekt_combTmp == null)
                return;

            // The projects tied to the chosen prototype decide which project links the patient
            // receives.
            Vector projekt2AbPTVec = selProjekt_combTmp.getProjekte(session);
            for (int i = 0; i < projekt2AbPTVec.size(); i++) 
            {
                AmbOS_Ablaufplanprototyp2Projekt abPT2Pr = (AmbOS_Ablaufplanprototyp2Projekt) projekt2AbPTVec.elementAt(i);
                AmbOS_Klient_projekt kp = new AmbOS_Klient_projekt();
                kp.setKlient_nr(selectedPatient.getPatient_nr());
                kp.setProjekt_nr(abPT2Pr.getProjekt_nr());
                // Messages go only for links whose insert reports success.
                if (session.ds.executeCommand(kp.getInsertCmd(), session)) 
                {
                    AmbOS_Projekt projekt = abPT2Pr.getFprojekt(session);
                    // Recipients here are the project's mail distribution list, whereas setOthers
                    // writes to all project members.
                    Vector proMailListe = projekt.getMailVerteiler(session);
                    for (int j = 0; j < proMailListe.size(); j++) 
                    {
                        AmbOS_Dienstleister mitArb = (AmbOS_Dienstleister) proMailListe.elementAt(j);
                        String contant = "In Projekt: " + projekt.getName() + "\n";
                        contant += "Name: " + selectedPatient.getNameVorname();
                        sendNachricht("Neuer Patient in Projekt", mitArb, session.getSYSTEN_BENUTZER(), contant);
                    }
                }
            }
            // Final copies, so the anonymous thread can use them.
            final AmbOS_Ablaufplanprototyp projekt_comb = selProjekt_combTmp;
            final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Ablaufplan wird erstellt!");

            Thread datenEinlesen = new Thread() 
            {
                public void run() 
                {
                    selectedPatient.createAblaufplan(session, projekt_comb, new Vector());
                    waitMessageBox.stop();
                }
            };

            datenEinlesen.start();
        }
    }

    /**
     * Fetches the insurer with the selected name, quoting it as setObjektAttributes does, and
     * shows the text from getNameStrasseOrt. If no insurer matches, nothing is shown.
     */
    private void jButtonMehr_actionPerformed(ActionEvent e) {
        String kkName= (String)jComboBoxKK.getSelectedItem();
        String sqlCmd = "NAME='"+(kkName == null ? null : kkName.replace("'", "''"))+"'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,"KRANKENKASSE","*",sqlCmd,"order by NAME");
        Vector kkVector = ds.getObjectArray();
        if (kkVector.size()>0)
        {
          AmbOS_Krankenkasse kkasse = (AmbOS_Krankenkasse)kkVector.elementAt(0);
          JOptionPane.showMessageDialog(this, kkasse.getNameStrasseOrt(),"Info",JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * In read-only mode the family-doctor dialog opens only when a family doctor exists; in edit
     * mode it always opens, so one can be added. Afterwards the box is set from whether
     * getHausArzt now returns a record, which replaces whatever state the click itself left.
     */
    private void jCheckBoxHausArzt_actionPerformed(ActionEvent e) {
        if (isReadOnly)
        {
         if (selectedPatient.getHausArzt(session)!=null)
         { 
           AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this,"",selectedPatient,isReadOnly,null);

           Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
           Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
           if (dialogSize.height > screenSize.height)
              dialogSize.height = screenSize.height;
           if (dialogSize.width > screenSize.width)
              dialogSize.width = screenSize.width;

           haus_Arzt_DlgDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
           haus_Arzt_DlgDialog.visible(true);          
         }  
       }
       else
       {
          AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this,"",selectedPatient,isReadOnly,null);

          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
          if (dialogSize.height > screenSize.height)
              dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
              dialogSize.width = screenSize.width;

          haus_Arzt_DlgDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
          haus_Arzt_DlgDialog.visible(true); 
       }
       
       
       // Re-reads the stored family doctor after the dialog call instead of trusting the checkbox
       // click.
       if (selectedPatient.getHausArzt(session)!=null)
                    jCheckBoxHausArzt.setSelected(true);  
                else
                    jCheckBoxHausArzt.setSelected(false);  
    }
    
    
    /**
     * Sends at most one message about probatory sessions to the patient's therapist. This happens
     * only when a therapist exists, a last probatory session exists and the billing type was "-"
     * when the dialog opened. For billing letters A, F, B, E, U or N the remaining count is 5
     * minus the probatory sessions found. With 2 found, 3 remain, and the text names that number
     * and the date of the last session; with 5 or more, the no-sessions text is used.
     */
    private void sendNachricht()
    {
      if (selectedPatient.getTherapeut(session)!=null)
      {
         // Reads the current combo choice, not the stored patient value; "-keine-" gives "-",
         // which matches none of the letters and sends nothing.
         String abb = (String) jComboBoxAbbrechnugsArt.getSelectedItem();
         String abrechnungsArt;
         int restProbaAnzahl;
         String mailContent="";
         AmbOS_Sitzung sitzung = selectedPatient.getLetzteProbaSitzung(session);
         if (sitzung==null)
           return;
         java.util.Date letzteThDatum = sitzung.getDatum();
         abrechnungsArt = abb.substring(0,1);
         restProbaAnzahl=0;
         if (abrechnungsArtOld.equals("-"))
         {
             // Suche Liste mit probatorischen Stunden
             if ( ( abrechnungsArt.toUpperCase().equals("A")) || ( abrechnungsArt.toUpperCase().equals("F")) || ( abrechnungsArt.toUpperCase().equals("B")) ||
                ( abrechnungsArt.toUpperCase().equals("E")) || ( abrechnungsArt.toUpperCase().equals("U")) || ( abrechnungsArt.toUpperCase().equals("N")))
             {
               Vector pSitzVec = selectedPatient.getProbaSitzVec(session);
               // Five is the fixed allowance this message counts against; a result of zero or
               // below picks the no-sessions text. "B" adds a note about the allowance, "P" and
               // "S" always get the no-sessions text, and any other letter sends nothing.
               restProbaAnzahl = 5-pSitzVec.size();
               if (restProbaAnzahl>0)
               { 
                 mailContent = "Liebe Therapeutin, lieber Therapeut,\nim Behandlungsfall "+selectedPatient.getNameVorname()+" stehen nach der Sitzung vom "+TherOS_Format.dateTostringToDDMMYYYYToShow(letzteThDatum)+" noch "+restProbaAnzahl+" " +
                               " probatorische Einzeltherapiesitzungen "+
                               "zur Verfügung.\nBis zur letzten probatorischen Sitzung bitte unbedingt die weitere Kostenübernahme klären. "+
                               "Darüber hinausgehende Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung und "+
                               "einer Selbstzahlererklärung möglich!";
                  // bei beihilfefall Füge Text an
                  if (abrechnungsArt.toUpperCase().equals("B"))
                     mailContent+="\nBitte beachten, dass die Beihilfe nach Ablauf der Probatorik keine weiteren Kosten für Therapiesitzungen übernimmt, die vor der Bewilligung durchgeführt werden!";
               }
               else
                 mailContent = "Liebe Therapeutin, lieber Therapeut,\nim Behandlungsfall "+selectedPatient.getNameVorname()+" stehen keine probatorischen Einzeltherapiesitzungen " +
                               "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\nBitte unbedingt und unverzüglich die "+
                               "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung " +
                               "und einer Selbstzahlererklärung möglich!";
             }
             else
             if ( ( abrechnungsArt.toUpperCase().equals("P")) || ( abrechnungsArt.toUpperCase().equals("S"))) 
                 mailContent = "Liebe Therapeutin, lieber Therapeut,\nim Behandlungsfall "+selectedPatient.getNameVorname()+" stehen keine probatorischen Einzeltherapiesitzungen " +
                        "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\nBitte unbedingt und unverzüglich die "+
                        "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung " +
                        "und einer Selbstzahlererklärung möglich!";
           
             // An empty text means no rule matched, so no message is sent.
             if (mailContent.length()>0)
               sendNachricht("Probatorische Einzeltherapiesitzungen",selectedPatient.getTherapeut(session),session.getSYSTEN_BENUTZER(),mailContent);
         }
      }
    }

    /**
     * In edit mode the form is first copied into selectedPatient, so the extended dialog works on
     * the current entries. The return value is ignored, so a rejected form still opens the dialog.
     */
    private void jButtonErweiterte_actionPerformed(ActionEvent e) {
        if (selectedPatient!=null)
        {
          if (!isReadOnly)
            setObjektAttributes();
          // The extended dialog receives the same patient object and the read-only flag, so it
          // sees the values copied in above.
          AmbOS_Dialog patientDlg = new AmbOS_Patient_ErweiterteEinstellungDlg(this, "", selectedPatient,isReadOnly); 

          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = patientDlg.getSize();
          if (dialogSize.height > screenSize.height)
              dialogSize.height = screenSize.height;
          if (dialogSize.width > screenSize.width)
              dialogSize.width = screenSize.width;

          patientDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);          

          patientDlg.visible(true);
        }
    }

    /**
     * Adds or removes the message field on the null-layout pane.
     */
    private void jCheckBoxVertraulich_actionPerformed(ActionEvent e) {
        if (jCheckBoxVertraulich.isSelected())
        {
            cp.add(jTextFieldVertraulichMsg, null);
        }
        else
            cp.remove(jTextFieldVertraulichMsg);
        // A repaint is needed so that adding or removing the field shows on screen.
        this.repaint();
    }
    /**
     * This method initializes jButtonNotizen	
     * 	
     * @return javax.swing.JButton	
     */    

	private javax.swing.JButton getJButtonNotizen() {
		// Created on the first call and reused afterwards; only jbInit places it on the pane, and
		// only for an existing patient.
		if (jButtonNotizen == null) {
			jButtonNotizen = new TherOS_JButtonErstellen();
			jButtonNotizen.setBounds(new java.awt.Rectangle(30,518,215,35));
			jButtonNotizen.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,14));
			jButtonNotizen.setText("Notizen");
			jButtonNotizen.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jButtonPtnNotizen_actionPerformed();
				}
			});
		}
		return jButtonNotizen;
	}

	/**
	 * Opens the notes dialog for the selected patient.
	 */    
	private void jButtonPtnNotizen_actionPerformed() {
			// The notes dialog gets null and an empty Vector for its last two arguments and is
			// centred like the other dialogs.
			AmbOS_Dialog dlg = new AmbOS_NotizenDlg(this, selectedPatient,null, new Vector());

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;
      if (dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;

      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);          

      dlg.visible(true);

        
	}



}
