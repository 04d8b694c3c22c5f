/*
 * Shows one AmbOS_Dienstleister record in a modal dialog, either read-only or for editing, and can
 * create a new one. Either constructor stores the mode flags and the record, then runs jbInit,
 * which places every widget at a fixed position and ends by calling init to fill the widgets and
 * build the role table. On Speichern, the handler validates the required fields and dates, rejects
 * a name and first-name pair already present in THERAPEUT, and checks the role rows. It then
 * copies the widgets back into the record with setAttributes and writes it as an update, or as an
 * insert with a new sequence number, followed by the role rows in setRolleInDB. The password
 * button and the training checkbox act on the same record and panel outside that save path.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_FixedSizeDate;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPassword;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dienstleister_Rollen;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

/**
 * Keeps every widget as a field because init fills them, setAttributes reads them back, and the
 * listeners add or remove some of them after layout.
 */
public class AmbOS_Dienstleister_Edit_Anzeige extends AmbOS_Dialog {
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel15 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JLabel jLabel17 = new JLabel(); // eMail
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldPtelefon = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldDtelefon = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldEmail = new TherOS_JTextfield(50);
  private TherOS_JTextfieldDatum jTextFieldGebDatum = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldAnfangsdatum = new TherOS_JTextfieldDatum();
  private TherOS_JTextfieldDatum jTextFieldApprobiertSeit = new TherOS_JTextfieldDatum();
  private TherOS_JTextfield jTextFieldFax = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldLoginname = new TherOS_JTextfield(32); // Loginname

  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchiessen = new TherOS_JButtonBack();
  /**
   * The record shown and saved; for a new object it is a fresh instance whose defaults init
   * displays and that the insert command finally writes.
   */
  private AmbOS_Dienstleister dienstleister;
  /**
   * Starts as true but each constructor overwrites it from its anzeige argument before jbInit
   * reads it.
   */
  private boolean isReadOnly = true;
  /**
   * Chooses between the update branch and the insert branch when saving, and between the two
   * duplicate-name queries.
   */
  private boolean isNewObjekt = false;
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel14 = new JLabel();
  /**
   * Rebuilt from scratch on every setRolleInDB call; it collects one role object for each table
   * row that has an Aktiv Von date.
   */
  private Vector dienstleisterRollen;
  private TherOS_JComboBox jComboBoxSex; // Geschlecht
  private TherOS_JComboBox jComboBoxVT; // Vertragstyp
  private TherOS_JButtonPassword jButtonPassword = new TherOS_JButtonPassword();
  /**
   * Set only by the dialog constructor; after a save it is refreshed when it is a search dialog.
   */
  private JDialog parentDialog;
  private JLabel jLabel18 = new JLabel();
  private TherOS_JComboBox jComboBoxWBJahrgang; // Antritts-/WB-Jahrgang
  /**
   * Set only by the main-frame constructor, so at most one of parentDialog and parentFrame is
   * non-null.
   */
  private AmbOS_MainFrame parentFrame;
  private JLabel jLabel3 = new JLabel();
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  /**
   * One row per dictionary role, with column 0 the role name and columns 1 and 2 the von and bis
   * dates as display strings, empty when the role is not assigned.
   */
  private TherOS_TableModel tableModelRollen;
  private TherOS_Table tableRollen;
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JCheckBox jCheckBoxWB = new TherOS_JCheckBox();
  private JLabel jLabel6 = new JLabel();
  /**
   * Content pane with a null layout, so each component is placed only by its setBounds rectangle.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();

  /** Konstruktor für Aufruf aus einem Dialog! */
  public AmbOS_Dienstleister_Edit_Anzeige(AmbOS_Dialog parent, String title, boolean anzeige, boolean newObjekt, AmbOS_Dienstleister selectedDient){
    // The third argument makes the dialog modal, so the caller's code waits until disposeZpt
    // closes it.
    super(parent, title, true);
    parentDialog = parent;
    this.isReadOnly = anzeige;
    this.isNewObjekt = newObjekt;
    // A new object gets an empty record so init shows its defaults and setAttributes fills it on
    // save.
    if(isNewObjekt) { this.dienstleister = new AmbOS_Dienstleister(); }
    else { this.dienstleister = selectedDient; }
    // Exceptions from building the layout are only printed; the dialog can then open with part of
    // its widgets missing.
    try{
      jbInit();
    }
    catch (Exception e) { e.printStackTrace(); }
    } // Konstruktor

  /** Konstruktor für Aufruf aus dem Hauptfenster! */
  public AmbOS_Dienstleister_Edit_Anzeige(AmbOS_MainFrame parent, String title, boolean anzeige, boolean newObjekt, AmbOS_Dienstleister selectedDient){
    super(parent, title, true);
    parentFrame = parent;
    this.isReadOnly = anzeige;
    this.isNewObjekt = newObjekt;
    if(isNewObjekt) { dienstleister = new AmbOS_Dienstleister(); }
    else { dienstleister = selectedDient; }
    try{
      jbInit();
    }
    catch (Exception e) { e.printStackTrace(); }
    } // Konstruktor

  /**
   * Fonts are often set twice here, first plain and later bold; the later setFont call wins, so
   * those fields end up bold.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(815, 689));
    setTitle("Dienstleister: Bearbeiten");
    cp.setLayout(null);
    setContentPane(cp);
    jLabel1.setText("Name: *");
    jLabel1.setBounds(new Rectangle(30, 20, 105, 30));
    jLabel2.setText("Strasse: *");
    jLabel2.setBounds(new Rectangle(30, 65, 105, 30));
    jLabel7.setText("Vertragstyp:");
    jLabel7.setBounds(new Rectangle(415, 200, 110, 30));
    jLabel8.setText("Approbiert seit:");
    jLabel8.setBounds(new Rectangle(30, 200, 120, 30));
    jLabel9.setText("Anfangsdatum: *");
    jLabel9.setBounds(new Rectangle(415, 155, 120, 30));
    jLabel10.setText("Geburtsdatum: *");
    jLabel10.setBounds(new Rectangle(30, 155, 120, 30));
    jLabel11.setText("Telefon (Dienstl):");
    jLabel11.setBounds(new Rectangle(415, 110, 120, 30));
    jLabel12.setText("Telefon (PVT):");
    jLabel12.setBounds(new Rectangle(30, 110, 115, 30));
    jLabel13.setText("Stadt: *");
    jLabel13.setBounds(new Rectangle(415, 65, 110, 30));
    jLabel15.setText("Vorname: *");
    jLabel15.setBounds(new Rectangle(415, 20, 110, 30));
    jScrollPane1.setFont(new Font("Dialog", Font.PLAIN, 14));
    jScrollPane1.setBounds(new Rectangle(135, 450, 560, 115));
    jLabel14.setText("Dienstleisterrollen:");
    jLabel14.setBounds(new Rectangle(135, 430, 170, 20));
    jLabel16.setText("Geschlecht:");
    jLabel16.setBounds(new Rectangle(415, 245, 100, 30));
    // These three combo boxes are built here and not at their declaration because they take the
    // session dictionary vectors; they must exist before the add and read-only code below uses
    // them.
    jComboBoxVT = new TherOS_JComboBox(AmbOS_Session.smallTableDict.getVertragstypenVec());
    jComboBoxWBJahrgang = new TherOS_JComboBox(AmbOS_Session.smallTableDict.getWBJahrgangVec());
    jComboBoxSex = new TherOS_JComboBox(AmbOS_Utils.sexArt);
    jTextFieldEmail.setBounds(new Rectangle(150, 245, 250, 30));
    jTextFieldGebDatum.setBounds(new Rectangle(150, 155, 250, 30));
    jTextFieldDtelefon.setBounds(new Rectangle(535, 110, 230, 30));
    jTextFieldAnfangsdatum.setBounds(new Rectangle(535, 155, 230, 30));
    jTextFieldName.setBounds(new Rectangle(150, 20, 250, 30));
    jTextFieldStrasse.setBounds(new Rectangle(150, 65, 250, 30));
    jTextFieldStadt.setBounds(new Rectangle(535, 65, 230, 30));
    jTextFieldPtelefon.setBounds(new Rectangle(150, 110, 250, 30));
    jTextFieldVorname.setBounds(new Rectangle(535, 20, 230, 30));
    jTextFieldFax.setBounds(new Rectangle(150, 285, 250, 30));
    cp.add(jTextFieldLoginname, null);
    cp.add(jLabel5, null);
    cp.add(jLabel4, null);
    cp.add(jComboBoxStandort, null);
    cp.add(jLabel3, null);
    cp.add(jTextFieldApprobiertSeit, null);
    
    cp.add(jTextFieldVorname, null);
    cp.add(jTextFieldPtelefon, null);
    cp.add(jTextFieldStadt, null);
    cp.add(jTextFieldStrasse, null);
    cp.add(jTextFieldName, null);
    cp.add(jTextFieldAnfangsdatum, null);
    cp.add(jTextFieldDtelefon, null);
    cp.add(jTextFieldGebDatum, null);
    cp.add(jTextFieldFax, null);
    cp.add(jTextFieldEmail, null);
    cp.add(jButtonPassword, null);
    cp.add(jButtonSchiessen, null);
    cp.add(jButtonSpeichern, null);
    // With the training module on, the contract-type combo is added, and the checkbox is added
    // only if the dictionary holds at least one WB year. The year combo and its label appear at
    // once only when the record already has a year above zero, and the checkbox is then pre-ticked
    // to match.
    if (session.istAusbildungsmodulAktiv()){
      cp.add(jComboBoxVT, null);
      cp.add(jLabel7, null);
      if(AmbOS_Session.smallTableDict.getWBJahrgangVec().size() > 0)
        cp.add(jCheckBoxWB, null);
      if (dienstleister.getWb_jahrgang() > 0 ) {
        cp.add(jComboBoxWBJahrgang, null);
        cp.add(jLabel18, null);
        jCheckBoxWB.setSelected(true);
        }
    }
    cp.add(jComboBoxSex, null);
    jLabel18.setBounds(new Rectangle(360, 325, 155, 30));
    // Read-only mode makes the text fields and combos non-editable and removes the save and
    // password buttons and the mandatory-fields hint. The role table's date columns stay locked
    // because init also tests isReadOnly.
    if (isReadOnly){
      jComboBoxVT.setEditable(false);
      jComboBoxWBJahrgang.setEditable(false);
      jComboBoxSex.setEditable(false);
      jTextFieldEmail.setEditable(false);
      jTextFieldGebDatum.setEditable(false);
      jTextFieldDtelefon.setEditable(false);
      jTextFieldAnfangsdatum.setEditable(false);
      jTextFieldName.setEditable(false);
      jTextFieldStrasse.setEditable(false);
      jTextFieldStadt.setEditable(false);
      jTextFieldPtelefon.setEditable(false);
      jTextFieldVorname.setEditable(false);
      jTextFieldFax.setEditable(false);
      jTextFieldApprobiertSeit.setEditable(false);
      jTextFieldLoginname.setEditable(false);
      cp.remove(jButtonPassword);
      cp.remove(jButtonSpeichern);
      cp.remove(jLabel4);
    }
    jLabel18.setText("Antritts/WB Jahrgang:");
    jComboBoxVT.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxVT.setBounds(new Rectangle(535, 200, 230, 30));
    jLabel3.setText("Mandant:");
    jLabel3.setBounds(new Rectangle(30, 370, 105, 30));
    jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxStandort.setBounds(new Rectangle(150, 370, 165, 30));
    jComboBoxStandort.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel4.setText("* Pflichtfelder");
    jLabel4.setBounds(new Rectangle(15, 425, 95, 25));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel4.setForeground(Color.red);
    jLabel5.setText("Loginname:");
    jLabel5.setBounds(new Rectangle(30, 325, 120, 30));
    jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldLoginname.setBounds(new Rectangle(150, 325, 195, 30));
    jTextFieldLoginname.setFont(new Font("Dialog", Font.BOLD, 14));
    jCheckBoxWB.setText("T\u00e4tig im Rahmen der Ausbildung");
    jCheckBoxWB.setBounds(new Rectangle(440, 295, 327, 25));
    jCheckBoxWB.setFont(new Font("Dialog", Font.BOLD, 14));
    // Ticking or unticking adds or removes the WB year combo and its label at run time.
    jCheckBoxWB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxWB_actionPerformed(e);
        }
      });
    jLabel6.setText("Fax Nr.");
    jLabel6.setBounds(new Rectangle(30, 285, 105, 30));
    jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldFax.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxSex.setBounds(new Rectangle(535, 245, 230, 30));
    jComboBoxSex.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.setBounds(new Rectangle(293, 600, 160, 30));
    // These plain fonts are overridden by the bold setFont calls further down.
    jTextFieldEmail.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldGebDatum.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldDtelefon.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldAnfangsdatum.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldName.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldStrasse.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldStadt.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldPtelefon.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldVorname.setFont(new Font("Dialog", Font.PLAIN, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
        }
      });
    jButtonSchiessen.setText("Zur\u00fcck");
    jButtonSchiessen.setBounds(new Rectangle(530, 600, 160, 30));
    jButtonSchiessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchiessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchiessen_actionPerformed(e);
        }
      });
    cp.add(jLabel15, null);
    cp.add(jLabel13, null);
    cp.add(jLabel12, null);
    cp.add(jLabel11, null);
    cp.add(jLabel10, null);
    cp.add(jLabel9, null);
    cp.add(jLabel8, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jLabel14, null);
    cp.add(jLabel16, null);
    cp.add(jLabel6, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel17, null);
    // Bounds are set even when the combo was not added, so it lands in the right place when the
    // checkbox adds it later.
    jComboBoxWBJahrgang.setBounds(new Rectangle(535, 325, 230, 30));
    jComboBoxWBJahrgang.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldApprobiertSeit.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldApprobiertSeit.setBounds(new Rectangle(150, 200, 250, 30));
    jLabel17.setBounds(new Rectangle(30, 245, 105, 30));
    jLabel17.setText("Email: ");
    jButtonPassword.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPassword_actionPerformed(e);
        }
      });
    jButtonPassword.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPassword.setText("Kennwort \u00e4ndern");
    jButtonPassword.setBounds(new Rectangle(55, 600, 191, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel7.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel9.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel12.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel13.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel14.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel15.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel16.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel17.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldName.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldVorname.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldStrasse.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldStadt.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldPtelefon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDtelefon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldEmail.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldGebDatum.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldAnfangsdatum.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSpeichern.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSchiessen.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxSex.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxVT.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPassword.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldApprobiertSeit.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel18.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxWBJahrgang.setFont(new Font("Dialog", Font.BOLD, 14));
    // init runs last because it fills widgets that must already be created, and it puts the role
    // table into the scroll pane.
    init();
    }

  /**
   * Loads the location list, copies each record field into its widget, and builds the role table
   * model and its editors.
   */
  void init(){
    // Standort Combobox f\u00fcllen
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_STANDORT", "*", "", "order by ID");
    ds.setFetchSize(100);
    Vector standOrteVec = ds.getObjectArray();
    for(int i=0; i<standOrteVec.size(); i++){
      AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
      jComboBoxStandort.addItem(standOrt.getStandort());
      }
    // Selection is by equal item, so the record's location shows only if that exact string is in
    // the list just loaded.
    jComboBoxStandort.setSelectedItem(dienstleister.getStandort()); // ausgew\u00e4hlten Standort anzeigen
    jTextFieldName.setText(dienstleister.getName());
    jTextFieldStrasse.setText(dienstleister.getStrasse());
    jTextFieldStadt.setText(dienstleister.getStadt());
    jTextFieldPtelefon.setText(dienstleister.getPtelefon());
    jTextFieldDtelefon.setText(dienstleister.getDtelefon());
    jTextFieldVorname.setText(dienstleister.getVorname());
    // Dates are formatted only when present, so a missing date leaves its field empty and not
    // showing a placeholder.
    if (dienstleister.getApprobiertSeit() != null)
      jTextFieldApprobiertSeit.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getApprobiertSeit()));
    if (dienstleister.getGeburtsdatum() != null)
      jTextFieldGebDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
    if (dienstleister.getAnfangsDatum() != null){
      jTextFieldAnfangsdatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getAnfangsDatum()));
      }
    jTextFieldLoginname.setText(dienstleister.getLoginName());
    jTextFieldEmail.setText(dienstleister.getEmail());
    jTextFieldFax.setText(dienstleister.getFaxNr());
    int vtInt = dienstleister.getVertragsTyp();
    // Contract type 0 means none and clears the selection with index -1. setAttributes then reads
    // null and leaves the record's type unchanged.
    if (vtInt != 0)
      jComboBoxVT.setSelectedItem(AmbOS_Session.smallTableDict.getVertragsTypName(new Integer(vtInt)));
    else
      jComboBoxVT.setSelectedIndex(-1);
    // Picks the first item whose text starts with the stored code; setAttributes stores back only
    // the first character. For example, stored "M" selects an item beginning with "M", and saving
    // writes "M" again.
    for (int i=0;i<jComboBoxSex.getItemCount();i++) {
      String string = (String)jComboBoxSex.getItemAt(i);
      if(string.startsWith(dienstleister.getSex())){
        jComboBoxSex.setSelectedItem(string);
        break;
        }
      }
    // A year of 0 means none, so no item is selected and the combo shows its default.
    int wbJInt = dienstleister.getWb_jahrgang();
    if (wbJInt != 0)
      jComboBoxWBJahrgang.setSelectedItem(AmbOS_Session.smallTableDict.getWBJahrgangsName(new Integer(wbJInt)));
    // Roles Table f\u00fcllen
    Vector columnNamesV = new Vector();
    columnNamesV.add("Dienstleisterrolle");
    columnNamesV.add("Aktiv Von *");
    columnNamesV.add("Aktiv Bis *");
    // Builds one row for each dictionary role: assigned roles show their von and bis dates, and
    // unassigned ones get two empty strings. Save reads those empty strings as "not assigned".
    Vector rowData = new Vector();
    Vector rollenVec = AmbOS_Session.smallTableDict.getDiRollenVec();
    Vector diRollenObjektVec = dienstleister.getRollenVector(session);
    // After the inner loop, diRolle holds the matching assignment; it is read only when found is
    // true, so a leftover value from an earlier role is never shown.
    AmbOS_Dienstleister_Rollen diRolle = new AmbOS_Dienstleister_Rollen();
    boolean found = false;
    for(int i=0; i<rollenVec.size(); i++){
      AmbOS_Rollen rolle = (AmbOS_Rollen)rollenVec.elementAt(i);
      if (!rolle.equals("PATIENT")){
        found = false;
        Vector colData = new Vector();
        for (int j = 0; j < diRollenObjektVec.size(); j++) {
          diRolle = (AmbOS_Dienstleister_Rollen)diRollenObjektVec.elementAt(j);
          if (diRolle.getRollen_nr() == rolle.getRollenNr()){
            found = true;
            break;
            }
          }
        if (found){
          colData.add(rolle.getName());
          colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(diRolle.getVon()));
          colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(diRolle.getBis()));
          }
        else {
          colData.add(rolle.getName());
          colData.add("");
          colData.add("");
        }
        rowData.add(colData);
      }
    }
    tableModelRollen = new TherOS_TableModel(rowData, columnNamesV);
    tableRollen = new TherOS_Table(tableModelRollen, false);
    // Only users whose session role is VERWALTUNG, in edit mode, can change the role dates; column
    // 0, the role name, is never editable.
    if (!isReadOnly && session.getDienstleisterRolle().equals("VERWALTUNG")) {
      // Nur die Datumsspalten sind editierbar!
      Vector tmpVec = new Vector();
      tmpVec.add(new Integer(1));
      tmpVec.add(new Integer(2));
      tableModelRollen.setEditableColumns(tmpVec);
      }
    tableRollen.setFont(new Font("Dialog", Font.BOLD, 14));
    // Both date columns share one text field whose document is a TherOS_FixedSizeDate, so the von
    // and bis cells are edited through the same component.
    TherOS_FixedSizeDate doc = new TherOS_FixedSizeDate();
    JTextField tf = new JTextField();
    tf.setDocument(doc);
    TableColumn col = tableRollen.getColumnModel().getColumn(1);
    col.setCellEditor(new DefaultCellEditor(tf));
    col = tableRollen.getColumnModel().getColumn(2);
    col.setCellEditor(new DefaultCellEditor(tf));
    jScrollPane1.getViewport().add(tableRollen, null);
    // A record named AMBOS, in any letter case, keeps its name and first name locked even in edit
    // mode.
    if (dienstleister.getName().toUpperCase().equals("AMBOS")) { // ambOS ist geschützt!
      jTextFieldName.setEditable(false);
      jTextFieldVorname.setEditable(false);
      }
    }

  /**
   * The checks run in this order and each returns early with a message, leaving the dialog open:
   * required fields, the two date formats, the duplicate name, then the role dates. Only after all
   * of them does anything get written.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // An empty required field aborts the save. Approbiert seit, the phones, fax and email are not
    // checked here.
    if(jTextFieldName.getText().equals("") ||
       jTextFieldVorname.getText().equals("") ||
       jTextFieldGebDatum.getText().equals("") ||
       jTextFieldStrasse.getText().equals("") ||
       jTextFieldStadt.getText().equals("") ||
       jTextFieldAnfangsdatum.getText().equals(""))
    {JOptionPane.showMessageDialog(this, "Bitte alle mit * gekennzeichneten Pflichtfelder ausf\u00fcllen");
      return;
    }
    // A null result means the text could not be parsed in the TT.MM.JJJJ form that the message
    // asks for.
    Date myDate = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText());
    if (myDate == null){
      JOptionPane.showMessageDialog(this, "Geb. Datum-Format fehler!\nRichtig TT.MM.JJJJ");
      return;
    }
    myDate = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldAnfangsdatum.getText());
    if (myDate == null){
      JOptionPane.showMessageDialog(this, "Anfangs-Datum-Format fehler!\nRichtig TT.MM.JJJJ");
      return;
    }
    // Hochkommas f\u00fcr die SQL-Bedingung maskieren
    String nameSql = jTextFieldName.getText().replace("'", "''");
    String vornameSql = jTextFieldVorname.getText().replace("'", "''");
    // A new record is blocked by any row with the same name and first name; an edited record
    // excludes its own THERAPEUT_NR, so keeping its current name is allowed.
    if(isNewObjekt){
      String sqlWhere = "NAME='" + nameSql + "' AND VORNAME='" + vornameSql + "'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "order by name,vorname");
      Vector thVector = ds.getObjectArray();
      if (thVector.size() > 0){ // vorhanden?
        JOptionPane.showMessageDialog(this, "Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + jTextFieldVorname.getText() + " existiert bereits!");
        return;
        }
      }
    else {
      String sqlWhere = "NAME='" + nameSql + "' AND VORNAME='" + vornameSql + "' AND THERAPEUT_NR!=" + dienstleister.getTherapeut_nr();
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "THERAPEUT", "*", sqlWhere, "order by name,vorname");
      Vector thVector = myDataSource.getObjectArray();
      if (thVector.size() > 0){ // vorhanden?
        JOptionPane.showMessageDialog(this, "Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + jTextFieldVorname.getText() + " existiert bereits!");
        return;
        }
      }
    // Ends any open cell edit so the date being typed reaches the table model; otherwise the role
    // check would read the previous value.
    if (tableRollen != null && tableRollen.getCellEditor() != null)
      tableRollen.getCellEditor().stopCellEditing();
    // Validates the role dates before any database write, so a bad role row leaves the database
    // untouched.
    if (!checkRolleFormat()) return;
    // Stamps the current date and time as the change date before the record is written.
    dienstleister.setAenderungsdatum(new Date()); // akt. Daturm + Uhr
    setAttributes();
    // If the record has no password yet, the user is prompted; cancelling the prompt leaves the
    // password empty and the save goes on.
    if (dienstleister.getPassword().equals("")){
      password();
      }
    if (!isNewObjekt) {
      session.ds.executeCommand(dienstleister.getUpdateCmd(), session);
      if (!setRolleInDB()) return;
      }
    else {
      // Shows the login name that setAttributes kept or generated. OK_OPTION and YES_OPTION share
      // the same value, so only Yes continues and No or closing the dialog returns with it still
      // open.
      int i = JOptionPane.showConfirmDialog(this,"Loginname für " + dienstleister.getName() + " is "+dienstleister.getLoginName(),"Loginname",JOptionPane.YES_NO_OPTION);
      if(i != JOptionPane.OK_OPTION) return;
      // ROLLEN
      if (!checkRolleFormat()) return;
      // The number comes from the sequence before the insert, so the record row and the role rows
      // written after it carry the same Dienstleister number.
      Long dientNr = session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session);
      dienstleister.setTherapeut_nr(dientNr.intValue());
      session.ds.executeCommand(dienstleister.getInsertCmd(), session);
      // If the role rows fail, setRolleInDB has already shown its message and the dialog stays
      // open.
      if (!setRolleInDB()) return;
      }
    // Dienstleisterliste aktualisieren
    if (parentDialog instanceof AmbOS_Dienstleister_Suchen) {
      ((AmbOS_Dienstleister_Suchen)parentDialog).suchen(jTextFieldName.getText());
      }
    // Closes the dialog only after a complete save.
    disposeZpt();
  } // button

  /**
   * Copies the widgets into the record. Most text is trimmed, but the fax number is stored as
   * typed.
   */
  void setAttributes(){
    dienstleister.setEmail(jTextFieldEmail.getText().trim());
    dienstleister.setName(jTextFieldName.getText().trim());
    dienstleister.setVorname(jTextFieldVorname.getText().trim());
    dienstleister.setStrasse(jTextFieldStrasse.getText().trim());
    dienstleister.setStadt(jTextFieldStadt.getText().trim());
    dienstleister.setPtelefon(jTextFieldPtelefon.getText().trim());
    dienstleister.setDtelefon(jTextFieldDtelefon.getText().trim());
    // Birth and start dates were validated by the save handler. Approbiert seit was not, so
    // whatever the parse returns for that field is stored.
    dienstleister.setGeburtsdatum(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldGebDatum.getText()));
    dienstleister.setAnfangsDatum(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldAnfangsdatum.getText()));
    dienstleister.setApprobiertSeit(TherOS_Format.stringToDateToDDMMYYYY(jTextFieldApprobiertSeit.getText()));
    dienstleister.setFaxNr(jTextFieldFax.getText());
    // An empty login name is generated from the first letter of the trimmed first name, a dot and
    // the trimmed name. For example, Vorname "Anna" and Name "Berg" give "A.Berg".
    if(jTextFieldLoginname.getText().equals("")) { // generieren!
      dienstleister.setLoginName(jTextFieldVorname.getText().trim().substring(0,1)+"."+jTextFieldName.getText().trim());
      }
    else { dienstleister.setLoginName(jTextFieldLoginname.getText().trim()); }
    dienstleister.setStandort((String)jComboBoxStandort.getSelectedItem());
    String sex = (String)jComboBoxSex.getSelectedItem();
    dienstleister.setSex(sex.substring(0,1));
    // With no contract type selected, the record keeps its previous value.
    String vt=(String)jComboBoxVT.getSelectedItem();
    if(vt != null){
      int vtInit = AmbOS_Session.smallTableDict.getVertragsTypNr(vt);
      dienstleister.setVertragsTyp(vtInit);
      }
    // Ticked with a year selected stores that year's number; ticked without a selection keeps the
    // old value; unticked stores 0, which jbInit and init read as no year.
    if(jCheckBoxWB.isSelected()){
      String wbJahr=(String)jComboBoxWBJahrgang.getSelectedItem();
      if(wbJahr != null){
        int wbInit = AmbOS_Session.smallTableDict.getWBJahgangsNr(wbJahr);
        dienstleister.setWb_jahrgang(wbInit);
        }
      }
    else {
      dienstleister.setWb_jahrgang(0);
      }
    }
  /**
   * Writes the role assignments. A row with a von date needs a parseable bis date and is collected
   * for speicherRollen. A row with both dates empty gets a delete command for that role number. A
   * row with only a bis date is neither collected nor deleted.
   */
  boolean setRolleInDB(){
    dienstleisterRollen = new Vector();
    for (int i = 0; i < tableModelRollen.getRowCount(); i++) {
      String rolle = (String)tableModelRollen.getValueAt(i, 0);
      String vonStr = (String)tableModelRollen.getValueAt(i, 1);
      String bisStr = (String)tableModelRollen.getValueAt(i, 2);
      // This repeats the format checks of checkRolleFormat because the table is read again here. A
      // failure returns false after the record row itself has already been written by the caller.
      if (!vonStr.equals("") && TherOS_Format.stringToDateToDDMMYYYY(vonStr) == null){
        JOptionPane.showMessageDialog(this, "Format-Fehler: Datum Aktiv von(" + rolle + ")");
        return false;
      }
      if (!vonStr.equals("")){
        if (TherOS_Format.stringToDateToDDMMYYYY(bisStr) == null){
          JOptionPane.showMessageDialog(this, "Format-Fehler/Pflichtfeld: Datum Aktiv bis(" + rolle + ")");
          return false;
        }
        AmbOS_Dienstleister_Rollen rolleDienstl = new AmbOS_Dienstleister_Rollen();
        rolleDienstl.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr(rolle));
        rolleDienstl.setDienstleister_nr(dienstleister.getTherapeut_nr());
        rolleDienstl.setVon(TherOS_Format.stringToDateToDDMMYYYY(vonStr));
        rolleDienstl.setBis(TherOS_Format.stringToDateToDDMMYYYY(bisStr));
        dienstleisterRollen.add(rolleDienstl);
      }
      if (vonStr.equals("") && bisStr.equals("")){
        AmbOS_Dienstleister_Rollen rolleDienstl = new AmbOS_Dienstleister_Rollen();
        rolleDienstl.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr(rolle));
        rolleDienstl.setDienstleister_nr(dienstleister.getTherapeut_nr());
        session.ds.executeCommand(rolleDienstl.getDeleteCmd(), session);
      }
    } // for
    // Saves the collected assignments, then reads the roles back from the database; an empty
    // result means nothing is assigned, and the method reports failure.
    dienstleister.speicherRollen(dienstleisterRollen, session);
    if (dienstleister.getRollenVector(session).size() == 0) { // keine Rolle?
      JOptionPane.showMessageDialog(this, "Dem Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + jTextFieldVorname.getText() + " keine Rolle zugeordnet!");
      return false;
    }
    return true;
  }
  // Datumsformat der Rollen prüfen; mindestens eine Rolle muss zugeordnet sein!
  boolean checkRolleFormat(){
    boolean rollenOK = false;
    for (int i = 0; i < tableModelRollen.getRowCount(); i++) {
      String rolle = (String)tableModelRollen.getValueAt(i, 0);
      String vonStr = (String)tableModelRollen.getValueAt(i, 1);
      String bisStr = (String)tableModelRollen.getValueAt(i, 2);
      if (!vonStr.equals("") && TherOS_Format.stringToDateToDDMMYYYY(vonStr) == null){
        JOptionPane.showMessageDialog(this, "Format-Fehler: Datum Aktiv von(" + rolle + ")");
        return false;
      }
      if (!vonStr.equals("")){
        if (TherOS_Format.stringToDateToDDMMYYYY(bisStr) == null){
          JOptionPane.showMessageDialog(this, "Format-Fehler/Pflichtfeld: Datum Aktiv bis(" + rolle + ")");
          return false;
        }
        rollenOK = true;
        }
      }
    // Reached when no row had a von date, that is, when every role would be unassigned.
    if (!rollenOK) { // keine Rolle?
      JOptionPane.showMessageDialog(this, "Dem Dienstleister: Name=" + jTextFieldName.getText() + "\n" + "Vorname=" + jTextFieldVorname.getText() + " keine Rolle zugeordnet!");
      return false;
      }
    return true;
    }

  /**
   * Closes without saving; when the dialog came from the main frame, it first sets that frame's
   * cancel flag.
   */
  private void jButtonSchiessen_actionPerformed(ActionEvent e) {
    if (parentFrame != null) { parentFrame.cancel = true; }
    disposeZpt();
}

  private void jButtonPassword_actionPerformed(ActionEvent e) {
    password();
  }

  /**
   * Asks twice for the new password, reading each entry from inputValue after showInputDialog. An
   * empty entry at either prompt stops without a change. Matching entries are encoded with
   * encryptOld and saved at once through speicherPasswort, apart from the Speichern button.
   */
  void password(){
    TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
    showInputDialog("Passwort", "Neues Passwort eingeben!", "", JOptionPane.WARNING_MESSAGE, 30);
    String newPassword = inputValue;
    if (newPassword.equals("")) return;
    showInputDialog("Passwort", "Neues Passwort wiederholen!", "", JOptionPane.WARNING_MESSAGE, 30);
    if (inputValue.equals("")) return;
    if (newPassword.equals(inputValue)){
      String passwdCod = therOS_Crypt.encryptOld(inputValue);
      dienstleister.setPassword(passwdCod);
      dienstleister.speicherPasswort(session);
      }
    else {
      // Mismatched entries change nothing; the record keeps its previous password.
      JOptionPane.showMessageDialog(this, "Eingabefehler! Passwörter stimmen nicht \u00fcberein.");
      }
    }


  /**
   * Shows or hides the WB year combo and its label by adding them to the panel or removing them.
   * The selection stays when hidden, but setAttributes writes 0 while the box is unticked.
   */
  private void jCheckBoxWB_actionPerformed(ActionEvent e) {
    if (jCheckBoxWB.isSelected() ) {
      cp.add(jComboBoxWBJahrgang, null);
      cp.add(jLabel18, null);
      }
    else {
      cp.remove(jComboBoxWBJahrgang);
      cp.remove(jLabel18);
      }
    // Repaints so the null-layout panel redraws after components were added or removed.
    repaint();
  }
} // class
