/*
 * Edits a family doctor record in one of two modes, chosen by whether a patient is passed in. With
 * a patient, init loads the patient's doctor link, the dialog shows it as editable fields or as
 * read-only labels, and saving writes the link back through the patient. Saving in that mode also
 * adds a row to the AMBOS_HAUS_ARZT table when no row with the same name and first name exists.
 * Without a patient, it edits a standalone AmbOS_HausArzt: it updates one that was passed in, or
 * inserts a new one under a fresh sequence id. The constructor fixes the mode, jbInit builds the
 * layout for that mode and then calls init to fill it, and setHausarzt copies another doctor into
 * the text fields without storing anything.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_HausArzt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Haus_Arzt;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AmbOS_Haus_Arzt_Dlg extends AmbOS_Dialog {

  private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldVorname = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldStrasse = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldStadt = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldTelNr = new TherOS_JTextfield(32);

  private JLabel jLabelName = new JLabel();
  private JLabel jLabelVorname = new JLabel();
  private JLabel jLabelStrasse = new JLabel();
  private JLabel jLabelPLZ = new JLabel();
  private JLabel jLabelStadt = new JLabel();
  private JLabel jLabelTelNr = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();


  /**
   * The patient's doctor link, loaded in init; it stays null when the patient has none, and the
   * save handler then creates it.
   */
  private AmbOS_Patient_Haus_Arzt hArztObject;

  /**
   * Whether this is null decides the mode in jbInit, init and the save handler.
   */
  private AmbOS_Patient selectedPatient = null;
  /**
   * Never null after the constructor, because a null argument is replaced by an empty
   * AmbOS_HausArzt.
   */
  private AmbOS_HausArzt selectedHausarzt = null;
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  /**
   * Only consulted when a patient is given; without one, the fields are always editable.
   */
  private boolean readOnly;
  private TherOS_JCheckBox jCheckBoxBerichtJaNein = new TherOS_JCheckBox();
  private TherOS_JCheckBox jCheckBoxIndividuellerBericht = new TherOS_JCheckBox();
  private TherOS_JButtonSuchen jButtonSuche = new TherOS_JButtonSuchen();
  /**
   * True when the constructor got no doctor; it makes the patient-less save insert rather than
   * update.
   */
  private boolean newObjekt = false;

  /**
   * The fields are assigned before jbInit because the layout and init read them. An exception from
   * jbInit is only printed, so the dialog may come up partly built.
   */
  public AmbOS_Haus_Arzt_Dlg(AmbOS_Dialog parent, String title, AmbOS_Patient patient, boolean readOnlyFlag,AmbOS_HausArzt hausArzt) {
    super(parent, title, true);
    selectedPatient = patient;
    readOnly = readOnlyFlag;
    selectedHausarzt = hausArzt;
    if(hausArzt == null){
        this.newObjekt = true;
        selectedHausarzt = new AmbOS_HausArzt();
    }
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(488, 372));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, every component is placed by its setBounds call below.
    cp.setLayout(null);
    this.setContentPane(cp);

    if (selectedPatient != null) {
      this.setTitle("Hausarzt von: " + selectedPatient.getNameVorname());
    }
    else {
      this.setTitle("Hausarzt bearbeiten");
    }
    this.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(25, 285, 135, 35));
    jButtonSave.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSave.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonSave_actionPerformed(e);
          }
        });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(175, 285, 135, 35));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonDelete_actionPerformed(e);
          }
        });
    jTextFieldName.setBounds(new Rectangle(160, 15, 205, 25));
    jTextFieldName.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldVorname.setBounds(new Rectangle(160, 53, 205, 25));
    jTextFieldVorname.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldStrasse.setBounds(new Rectangle(160, 92, 205, 25));
    jTextFieldStrasse.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldPLZ.setBounds(new Rectangle(160, 130, 65, 25));
    jTextFieldPLZ.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldStadt.setBounds(new Rectangle(235, 130, 130, 25));
    jTextFieldStadt.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldTelNr.setBounds(new Rectangle(160, 165, 205, 25));
    jTextFieldTelNr.setFont(new java.awt.Font("Dialog", 1, 14));
    // Each label has the same bounds as its text field, because jbInit adds only one of the two
    // sets to the panel, depending on readOnly.
    jLabelName.setBounds(new Rectangle(160, 15, 205, 25));
    jLabelName.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelVorname.setBounds(new Rectangle(160, 53, 205, 25));
    jLabelVorname.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelStrasse.setBounds(new Rectangle(160, 92, 205, 25));
    jLabelStrasse.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelPLZ.setBounds(new Rectangle(160, 130, 65, 25));
    jLabelPLZ.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelStadt.setBounds(new Rectangle(235, 130, 130, 25));
    jLabelStadt.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelTelNr.setBounds(new Rectangle(160, 165, 205, 25));
    jLabelTelNr.setFont(new java.awt.Font("Dialog", 1, 14));
    // The asterisk marks the fields that the save handler requires to be non-empty.
    jLabel1.setText("Name:*");
    jLabel1.setBounds(new Rectangle(20, 15, 125, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel2.setText("Vorname:");
    jLabel2.setBounds(new Rectangle(20, 53, 125, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel3.setText("Strasse:*");
    jLabel3.setBounds(new Rectangle(20, 92, 125, 25));
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel4.setText("PLZ/Ort:*");
    jLabel4.setBounds(new Rectangle(20, 130, 125, 25));
    jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel5.setText("/");
    jLabel5.setBounds(new Rectangle(225, 130, 10, 25));
    jLabel5.setFont(new java.awt.Font("Dialog", 1, 16));
    jLabel6.setText("Tel. Nr.:");
    jLabel6.setBounds(new Rectangle(20, 165, 120, 25));
    jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(325, 285, 135, 35));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonCancel.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonCancel_actionPerformed(e);
          }
        });
    jCheckBoxBerichtJaNein.setText("Bekommt Patienten-Bericht");
    jCheckBoxBerichtJaNein.setBounds(new Rectangle(20, 205, 235, 20));
    jCheckBoxBerichtJaNein.setFont(new java.awt.Font("Dialog", 1, 14));
    jCheckBoxIndividuellerBericht.setText("Individueller Bericht");
    jCheckBoxIndividuellerBericht.setBounds(new Rectangle(20, 235, 235, 20));
    jCheckBoxIndividuellerBericht.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSuche.setText("");
    jButtonSuche.setBounds(new Rectangle(375, 15, 95, 25));
    jButtonSuche.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSuche.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonSuche_actionPerformed(e);
          }
        });
    // The report checkboxes and the search button only apply to a patient's doctor link, so a
    // standalone doctor edit never shows them.
    if (this.selectedPatient != null) {
      cp.add(jCheckBoxIndividuellerBericht, null);
      cp.add(jCheckBoxBerichtJaNein, null);
      cp.add(jButtonSuche, null);
    }
    cp.add(jButtonCancel, null);
    cp.add(jLabel6, null);
    cp.add(jLabel5, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    // There are three layouts. A patient with editing allowed gets text fields plus save and
    // delete. A patient in read-only mode gets labels, a disabled report checkbox, and neither
    // save nor delete. No patient gets text fields and save only, so the delete handler runs only
    // when selectedPatient is set.
    if (selectedPatient != null) {
      if (!readOnly) {
        cp.add(jTextFieldTelNr, null);
        cp.add(jTextFieldStadt, null);
        cp.add(jTextFieldPLZ, null);
        cp.add(jTextFieldStrasse, null);
        cp.add(jTextFieldVorname, null);
        cp.add(jTextFieldName, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonSave, null);
        cp.add(jCheckBoxIndividuellerBericht, null);
        cp.add(jCheckBoxBerichtJaNein, null);
        cp.add(jButtonSuche, null);
      }
      else {
        cp.add(jLabelTelNr, null);
        cp.add(jLabelStadt, null);
        cp.add(jLabelPLZ, null);
        cp.add(jLabelStrasse, null);
        cp.add(jLabelVorname, null);
        cp.add(jLabelName, null);
        this.jCheckBoxBerichtJaNein.setEnabled(false);
        this.jButtonCancel.setText("Zurück");
      }
    }
    else {
      cp.add(jTextFieldTelNr, null);
      cp.add(jTextFieldStadt, null);
      cp.add(jTextFieldPLZ, null);
      cp.add(jTextFieldStrasse, null);
      cp.add(jTextFieldVorname, null);
      cp.add(jTextFieldName, null);
      cp.add(jButtonSave, null);
    }
    // Runs last because it writes into the components configured above.
    init();
  }

  /**
   * With a patient, init fetches the link through getHausArzt(session) and fills either the text
   * fields or the labels, matching the layout that jbInit chose. A null link leaves everything
   * blank. Without a patient, it fills the fields from selectedHausarzt, which is an empty object
   * in the new-record case. The two classes use different getters for the address (getAnschrift_*
   * versus getStrasse/getPlz/getStadt).
   */
  void init() {
    if (selectedPatient != null) {
      hArztObject = selectedPatient.getHausArzt(session);
      if (!readOnly) {
        if (hArztObject != null) {
          jTextFieldName.setText(hArztObject.getName());
          jTextFieldVorname.setText(hArztObject.getVorname());
          jTextFieldStrasse.setText(hArztObject.getAnschrift_strasse());
          jTextFieldPLZ.setText(hArztObject.getAnschrift_plz());
          jTextFieldStadt.setText(hArztObject.getAnschrift_stadt());
          jTextFieldTelNr.setText(hArztObject.getTel_nr());
          this.jCheckBoxBerichtJaNein.setSelected(hArztObject.istBericht());
          this.jCheckBoxIndividuellerBericht.setSelected(hArztObject.istIndividBericht());
        }
      }
      else if (hArztObject != null) {
        jLabelName.setText(hArztObject.getName());
        jLabelVorname.setText(hArztObject.getVorname());
        jLabelStrasse.setText(hArztObject.getAnschrift_strasse());
        jLabelPLZ.setText(hArztObject.getAnschrift_plz());
        jLabelStadt.setText(hArztObject.getAnschrift_stadt());
        jLabelTelNr.setText(hArztObject.getTel_nr());
        this.jCheckBoxBerichtJaNein.setSelected(hArztObject.istBericht());
        this.jCheckBoxIndividuellerBericht.setSelected(hArztObject.istIndividBericht());
      }
    }
    else if (selectedHausarzt != null) {
        jTextFieldName.setText(selectedHausarzt.getName());
        jTextFieldVorname.setText(selectedHausarzt.getVorname());
        jTextFieldStrasse.setText(selectedHausarzt.getStrasse());
        jTextFieldPLZ.setText(selectedHausarzt.getPlz());
        jTextFieldStadt.setText(selectedHausarzt.getStadt());
        jTextFieldTelNr.setText(selectedHausarzt.getTel());
    }
  }

  /**
   * Copies only the six text fields: checkboxes and labels are untouched, and a null argument
   * changes nothing. No object is changed until the save button is pressed.
   */
  public void setHausarzt(AmbOS_HausArzt haz) {
    if (haz != null) {
      jTextFieldName.setText(haz.getName());
      jTextFieldVorname.setText(haz.getVorname());
      jTextFieldStrasse.setText(haz.getStrasse());
      jTextFieldPLZ.setText(haz.getPlz());
      jTextFieldStadt.setText(haz.getStadt());
      jTextFieldTelNr.setText(haz.getTel());
     }
  }

  private void jButtonSave_actionPerformed(ActionEvent e) {
    // Only name, street, postal code and city are required; first name and phone may stay empty.
    // On failure the dialog stays open.
    if (jTextFieldName.getText().equals("") || jTextFieldStrasse.getText().equals("") ||
        jTextFieldPLZ.getText().equals("") || jTextFieldStadt.getText().equals("")) {
      JOptionPane.showMessageDialog(this, "Mit * gekennzeichnete Felder dürfen nicht leer sein!");
      return;
    }

    // In patient mode, the fields are copied into the existing link or into a new one, the
    // checkboxes become the strings "Y" or "N", and the patient stores the result through
    // setHausArzt(session, ...).
    if (selectedPatient != null) {
    if (hArztObject != null) {
      hArztObject.setName(jTextFieldName.getText());
      hArztObject.setVorname(jTextFieldVorname.getText());
      hArztObject.setAnschrift_strasse(jTextFieldStrasse.getText());
      hArztObject.setAnschrift_plz(jTextFieldPLZ.getText());
      hArztObject.setAnschrift_stadt(jTextFieldStadt.getText());
      hArztObject.setTel_nr(jTextFieldTelNr.getText());
      if(this.jCheckBoxBerichtJaNein.isSelected())
          hArztObject.setBerichtJaNein("Y");
      else
          hArztObject.setBerichtJaNein("N");

      if(this.jCheckBoxIndividuellerBericht.isSelected())
        hArztObject.setIndividBerichtJaNein("Y");
      else
          hArztObject.setIndividBerichtJaNein("N");
      selectedPatient.setHausArzt(session, hArztObject);
    }
    else {
      // Reached when the patient had no doctor link when the dialog opened.
      hArztObject = new AmbOS_Patient_Haus_Arzt();
      hArztObject.setName(jTextFieldName.getText());
      hArztObject.setVorname(jTextFieldVorname.getText());
      hArztObject.setAnschrift_strasse(jTextFieldStrasse.getText());
      hArztObject.setAnschrift_plz(jTextFieldPLZ.getText());
      hArztObject.setAnschrift_stadt(jTextFieldStadt.getText());
      hArztObject.setTel_nr(jTextFieldTelNr.getText());
      if(this.jCheckBoxBerichtJaNein.isSelected())
          hArztObject.setBerichtJaNein("Y");
      else
          hArztObject.setBerichtJaNein("N");
      if(this.jCheckBoxIndividuellerBericht.isSelected())
        hArztObject.setIndividBerichtJaNein("Y");
      else
          hArztObject.setIndividBerichtJaNein("N");
      selectedPatient.setHausArzt(session, hArztObject);
    }

      /**
       * Ein Hausarzt wird nur dann in der Haupttabelle als Datensatz angelegt,
       * wenn es zu dem eingegebenen Datensatz keinen existierenden Hausarzt gibt.*/
   String sqlWhere = "UPPER(NAME)='" + hArztObject.getName().toUpperCase().replace("'", "''") + "'";
   // Both sides are upper-cased, so the match ignores case. Single quotes are doubled inside the
   // literal: for example, name "O'Neil" becomes O''NEIL in the clause.
   sqlWhere += " AND UPPER(VORNAME) = '" + hArztObject.getVorname().toUpperCase().replace("'", "''") + "'";

   // Only the size of the result is used; the ordering has no effect on the decision below.
   AmbOS_DataSource ds = new AmbOS_DataSource(session,"AMBOS_HAUS_ARZT","*",sqlWhere,"order by name,vorname");
   Vector hausArztVec = ds.getObjectArray();

   // Address and phone are not part of the match, so an existing row with the same names but a
   // different street still prevents a new insert.
   if(hausArztVec.size() == 0){
     // The id is drawn from the sequence before the insert command is built; intValue narrows the
     // Long to the int that setId takes.
     Long lID = session.ds.getSequenceNextValue("AMBOS_HAUS_ARZT_SEQ", session);
     AmbOS_HausArzt ha = new AmbOS_HausArzt();
     ha.setName(hArztObject.getName());
     ha.setVorname(hArztObject.getVorname());
     ha.setStrasse(hArztObject.getAnschrift_strasse());
     ha.setStadt(hArztObject.getAnschrift_stadt());
     ha.setPlz(hArztObject.getAnschrift_plz());
     ha.setTel(hArztObject.getTel_nr());
     ha.setId(lID.intValue());
     session.ds.executeCommand(ha.getInsertCmd(),session);
   }
    }
    else if(this.selectedHausarzt != null){
      // The passed-in object is updated in place, so the caller's reference sees the new values as
      // well.
      if(newObjekt == false) {
          selectedHausarzt.setName(this.jTextFieldName.getText());
          selectedHausarzt.setVorname(this.jTextFieldVorname.getText());
          selectedHausarzt.setStrasse(this.jTextFieldStrasse.getText());
          selectedHausarzt.setPlz(this.jTextFieldPLZ.getText());
          selectedHausarzt.setStadt(this.jTextFieldStadt.getText());
          selectedHausarzt.setTel(this.jTextFieldTelNr.getText());
          session.ds.executeCommand(selectedHausarzt.getUpdateCmd(),session);
      }
      else{
          // For a new doctor, a fresh id is taken from the same sequence used in patient mode,
          // then the object is inserted.
          Long lID = session.ds.getSequenceNextValue("AMBOS_HAUS_ARZT_SEQ", session);
          selectedHausarzt.setName(this.jTextFieldName.getText());
          selectedHausarzt.setVorname(this.jTextFieldVorname.getText());
          selectedHausarzt.setStrasse(this.jTextFieldStrasse.getText());
          selectedHausarzt.setPlz(this.jTextFieldPLZ.getText());
          selectedHausarzt.setStadt(this.jTextFieldStadt.getText());
          selectedHausarzt.setTel(this.jTextFieldTelNr.getText());
          selectedHausarzt.setId(lID.intValue());
          session.ds.executeCommand(selectedHausarzt.getInsertCmd(),session);
      }
    }
    // Closes the dialog after every save path that passed validation.
    this.disposeZpt();
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // Only an explicit Yes removes the link; No or closing the prompt keeps the dialog open and
    // unchanged.
    int retVal = JOptionPane.showConfirmDialog(this, "Hausarzt löschen?", "Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
    if (retVal == JOptionPane.YES_OPTION) {
      selectedPatient.deleteHausArzt(session);
      this.disposeZpt();
    }
  }

  /**
   * Closes without writing anything, so edits in the fields are discarded.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e) {
    this.disposeZpt();
  }

  /**
   * Opens the search dialog with this dialog as its parent and an empty string argument.
   */
  private void jButtonSuche_actionPerformed(ActionEvent e) {
    AmbOS_Dialog dlg = new AmbOS_HausArzt_SuchenDlg(this,"");
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // getSize returns a copy, so clamping below only affects the position calculation, not the
    // dialog's size.
    Dimension dialogSize = dlg.getSize();

    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    // Centres on screen: for example, a 1920x1080 screen and a 600x400 dialog give the position
    // (660, 340).
    dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);

  }

}
