/*
 * Modal Swing dialog that edits one rule: when answers to one questionnaire's items or subtests
 * meet a list of conditions joined by UND or ODER, extra questionnaires are added to one role's
 * test plan at one session type. The constructor calls jbInit, which lays out the widgets and then
 * calls init to fill the combo boxes and, for a stored rule, load its tests and conditions. Edits
 * go only to the in-memory vectors fbToAddVec, bedingungsVec and deleteCmdVec, and showTests and
 * showBedingung rebuild their tables from them. On save, setAttribute copies the form into the
 * rule and assigns its ID, then the rule, queued test changes and conditions are written.
 */
package syvelix;

import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JRadioButton;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_KritAbh_Erg_Von_TestplanBedingung;
import brilario.AmbOS_KritAbh_Tests;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 *
 *
 * Edits a rule that adds questionnaires to test plans depending on criteria
 *
 */

public class AmbOS_TestplanErgaenztKriterien_Edit extends AmbOS_Dialog {

  private TherOS_JComboBox jComboBoxItems = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxOP = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxSkalaWerte = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton jButtonSpeichern = new JButton();
  private JButton jButtonCancel = new JButton();
  /**
   * Rule being edited; the constructor replaces a null argument with a fresh rule, so later code
   * can use it without a null check.
   */
  private AmbOS_KritAbh_Erg_Von_Testplan object;
  private boolean newObject = false;
  private TherOS_JComboBox jComboBoxBearb = new TherOS_JComboBox();
  /**
   * Number of the chosen questionnaire, placed into the TESTID filters of the item and scale-point
   * queries.
   */
  private Integer testNr = new Integer(0);
  /**
   * Item last loaded by jComboBoxItems_itemStateChanged; jButtonBedInsert reads its answer scale
   * number, so a condition can only be added in item mode after an item has been selected.
   */
  private AmbOS_Item item = null;
  /**
   * Questionnaire whose items or subtests fill jComboBoxItems; condition insert and delete look up
   * names in it.
   */
  private AmbOS_Test test = null;
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JButton jButtonInsertTest = new JButton();
  private JButton jButtonDeleteTest = new JButton();
  private TherOS_Table tableTest;
  private TherOS_TableModel tableModel1Tests;
  private AmbOS_Projekt fProjekt;
  /**
   * AmbOS_KritAbh_Tests entries for questionnaires to add; a KriterienID of 0 marks an entry not
   * yet stored for this rule.
   */
  private Vector fbToAddVec = new Vector();
  /**
   * SQL delete commands for stored test entries removed from the list; they run only on save, so
   * cancelling discards them.
   */
  private Vector deleteCmdVec = new Vector();
  private TherOS_JRadioButton jRadioButtonSubTest = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonItem = new TherOS_JRadioButton();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JTextfield jTextFieldSitzungstyp = new TherOS_JTextfield(32);
  private JButton jButtonSitzTyp = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JButton jButtonTest = new JButton();
  private TherOS_JTextfield jTextFieldFragebogen = new TherOS_JTextfield(32);
  private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();
  private JButton jButtonBedInsert = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonDelete = new JButton();
  /**
   * AmbOS_KritAbh_Erg_Von_TestplanBedingung conditions shown in the lower table; on save they
   * replace every condition stored for the rule.
   */
  private Vector bedingungsVec = new Vector();
  private TherOS_Table bedingungTable;
  private TherOS_JRadioButton jRadioButtonUnd = new TherOS_JRadioButton();
  private TherOS_JRadioButton jRadioButtonOder = new TherOS_JRadioButton();
  private ButtonGroup buttonGroup2 = new ButtonGroup();
  /**
   * When true, saving inserts the rule and all its tests and conditions under a new ID instead of
   * updating the source rule.
   */
  private boolean copy = false;

  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * Constructor for a new, existing or copied object
   */ 
  public AmbOS_TestplanErgaenztKriterien_Edit(AmbOS_Dialog parent, boolean forNewObject, boolean copy,
                               AmbOS_KritAbh_Erg_Von_Testplan object, AmbOS_Projekt projekt) {
    // Modal dialog with an empty title; jbInit sets the real title.
    super(parent, "", true); 
    parentDialog = parent;
    this.newObject = forNewObject;
    this.fProjekt = projekt;
    this.copy = copy;
    if(object != null) {
      this.object = object;
    } else {
      this.object = new AmbOS_KritAbh_Erg_Von_Testplan();
    }
    try
    {
      // If building or loading fails, Save is disabled so a half-loaded rule cannot overwrite the
      // stored one.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      jButtonSpeichern.setEnabled(false);
      JOptionPane.showMessageDialog(this, "Die Regel konnte nicht geladen werden.", "Lade-Fehler", JOptionPane.ERROR_MESSAGE);
    }
  }
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(809, 614));
    // With a null layout every widget is placed only by its setBounds rectangle, so moving one
    // means editing its coordinates.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Kriterien-abhängige Ergänzung von Testplänen");
    jComboBoxItems.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxSkalaWerte.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxItems.setBounds(new Rectangle(10, 370, 305, 30));
    jComboBoxItems.addItemListener(new java.awt.event.ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        jComboBoxItems_itemStateChanged(e);
      }
    });
    jComboBoxOP.setBounds(new Rectangle(325, 370, 90, 30));
    jComboBoxSkalaWerte.setBounds(new Rectangle(425, 370, 235, 30));
    jLabel2.setText("Wenn");
    jLabel2.setBounds(new Rectangle(15, 280, 95, 35));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 30));
    jLabel3.setText("");
    jLabel3.setBounds(new Rectangle(10, 445, 60, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSpeichern.setText("Speichern");
    jButtonSpeichern.setBounds(new Rectangle(115, 530, 185, 35));
    jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(440, 530, 185, 35));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jComboBoxBearb.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxBearb.setBounds(new Rectangle(320, 240, 235, 35));
    jScrollPane3.setBounds(new Rectangle(15, 55, 650, 110));
    jButtonInsertTest.setText("Anfügen");
    jButtonInsertTest.setBounds(new Rectangle(680, 100, 115, 25));
    jButtonInsertTest.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonInsertTest.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonInsertTest_actionPerformed(e);
      }
    });
    jButtonDeleteTest.setText("Löschen");
    jButtonDeleteTest.setBounds(new Rectangle(680, 135, 115, 25));
    jButtonDeleteTest.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonDeleteTest.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonDeleteTest_actionPerformed(e);
      }
    });
    jRadioButtonSubTest.setText("Subtest");
    jRadioButtonSubTest.setBounds(new Rectangle(120, 340, 90, 20));
    jRadioButtonSubTest.setFont(new java.awt.Font("Dialog", 1, 14));
    jRadioButtonItem.setText("Item");
    jRadioButtonItem.setBounds(new Rectangle(10, 340, 90, 20));
    jRadioButtonItem.setFont(new java.awt.Font("Dialog", 1, 14));
    jRadioButtonItem.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jRadioButtonItem_actionPerformed(e);
      }
    });
    jLabel6.setBounds(new Rectangle(425, 335, 100, 30));
    jLabel6.setText("Bsp. 43,23");
    jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel4.setBounds(new Rectangle(15, 190, 360, 35));
    jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel4.setText("Die obige Fragebogen sollen zum Zeitpunkt(Sitzungstyp)");
    jTextFieldSitzungstyp.setBounds(new Rectangle(380, 190, 360, 35));
    jTextFieldSitzungstyp.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldSitzungstyp.setEditable(false);
    jButtonSitzTyp.setText("...");
    jButtonSitzTyp.setBounds(new Rectangle(745, 190, 50, 35));
    jButtonSitzTyp.setFont(new java.awt.Font("Dialog", 1, 20));
    jButtonSitzTyp.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonSitzTyp_actionPerformed(e);
      }
    });
    jLabel1.setText("zusätzlich in den Testplan des Bearbeiters");
    jLabel1.setBounds(new Rectangle(15, 240, 310, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel5.setText("aufgenommen werden,");
    jLabel5.setBounds(new Rectangle(585, 240, 170, 35));
    jLabel5.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel7.setText("in Fragebogen");
    jLabel7.setBounds(new Rectangle(110, 285, 115, 35));
    jLabel7.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonTest.setText("...");
    jButtonTest.setBounds(new Rectangle(545, 285, 50, 35));
    jButtonTest.setFont(new java.awt.Font("Dialog", 1, 20));
    jButtonTest.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonTest_actionPerformed(e);
      }
    });
    jTextFieldFragebogen.setBounds(new Rectangle(230, 285, 305, 35));
    jTextFieldFragebogen.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldFragebogen.setEditable(false);
    jCheckBoxAktiv.setText("Regel ist aktiv?"); 
    jCheckBoxAktiv.setBounds(new Rectangle(15, 10, 165, 30));
    jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonBedInsert.setText("Einfügen");
    jButtonBedInsert.setBounds(new Rectangle(670, 370, 125, 30));
    jButtonBedInsert.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonBedInsert.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonBedInsert_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(10, 415, 645, 90));
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(670, 480, 125, 30));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jRadioButtonUnd.setText("UND");
    jRadioButtonUnd.setBounds(new Rectangle(680, 420, 101, 22));
    jRadioButtonUnd.setFont(new java.awt.Font("Dialog", 1, 14));
    jRadioButtonOder.setText("ODER");
    jRadioButtonOder.setBounds(new Rectangle(680, 445, 101, 22));
    jRadioButtonOder.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxOP.setFont(new java.awt.Font("Dialog", 1, 18));
    jRadioButtonSubTest.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        jRadioButtonSubTest_actionPerformed(e);
      }
    });
    buttonGroup.add(jRadioButtonSubTest);
    buttonGroup.add(jRadioButtonItem);
    buttonGroup2.add(jRadioButtonUnd);
    buttonGroup2.add(jRadioButtonOder);
    // Subtest mode starts disabled; init still selects it for a stored rule whose conditions use
    // subtests.
    jRadioButtonSubTest.setEnabled(false);
    cp.add(jRadioButtonOder, null);
    cp.add(jRadioButtonUnd, null);
    cp.add(jRadioButtonItem, null);
    cp.add(jRadioButtonSubTest, null);
    cp.add(jButtonDelete, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonBedInsert, null);
    cp.add(jCheckBoxAktiv, null);
    cp.add(jTextFieldFragebogen, null);
    cp.add(jButtonTest, null);
    cp.add(jLabel7, null);
    cp.add(jLabel5, null);
    cp.add(jLabel1, null);
    cp.add(jButtonSitzTyp, null);
    cp.add(jTextFieldSitzungstyp, null);
    cp.add(jLabel4, null);
    cp.add(jButtonDeleteTest, null);
    cp.add(jButtonInsertTest, null);
    cp.add(jScrollPane3, null);
    cp.add(jComboBoxBearb, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxSkalaWerte, null);
    cp.add(jComboBoxOP, null);
    cp.add(jComboBoxItems, null);
   
    // Runs last because it fills the combo boxes created above and may call showTests and
    // showBedingung, which put tables into the scroll panes.
    init();
  }
  /**
   * show the defined Bedignungen
   */
  void showBedingung() {
    // The previous table is taken out of the viewport before a new one is built from
    // bedingungsVec.
    if(bedingungTable != null) {
      jScrollPane1.getViewport().remove(bedingungTable);
    }  
    // Once a condition exists, the item radio button and the questionnaire button are locked, so
    // every condition refers to the questionnaire and mode it was built with; deleting the last
    // condition unlocks them.
    if(bedingungsVec.size() > 0) {
      jRadioButtonItem.setEnabled(false);
      jButtonTest.setEnabled(false);
    } else {  
      jRadioButtonItem.setEnabled(true);
      jButtonTest.setEnabled(true);
    }  
    // The UND/ODER choice only matters with at least two conditions, so it is enabled only then.
    if(bedingungsVec.size() > 1) {
      jRadioButtonOder.setEnabled(true);
      jRadioButtonUnd.setEnabled(true); 
    } else {
      jRadioButtonOder.setEnabled(false);
      jRadioButtonUnd.setEnabled(false); 
    }
    Vector columnNamesV = new Vector();
    columnNamesV.add("Item");
    columnNamesV.add(" ");
    columnNamesV.add("Skalapunkt-Name");
    Vector rowData = new Vector();
    for(int i=0; i < bedingungsVec.size(); i++) {
      AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
      // A condition whose item cannot be resolved for the rule's questionnaire gets no table row
      // but stays in bedingungsVec and is still saved.
      AmbOS_Item item = ob.getItem(object.getFrageBogenNr(),session);
      if(item != null) {
        Vector colData = new Vector();
        colData.add(item.getName());
        colData.add(ob.getKriterienOp());
        colData.add(item.getAnswerScalePointText(session,ob.getAntwort()));
        rowData.add(colData);
      }  
    }  
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    bedingungTable = new TherOS_Table(tableModel, false);
    bedingungTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Mode 0 is single selection, so the delete handler acts on one row.
    bedingungTable.setSelectionMode(0);
    TableColumn col = bedingungTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(270);
    col = bedingungTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(80);
    col = bedingungTable.getColumnModel().getColumn(2);
    col.setPreferredWidth(270);
    jScrollPane1.getViewport().add(bedingungTable, null);
  }  

  /**
   * Init all attributes
   */
  void init() {
     // Role names for the target test plan; PATIENT is preselected and init overrides it for a
     // stored rule.
     Vector rollenNamen = AmbOS_Session.smallTableDict.getRolleVecForTest();
     for(int i=0; i < rollenNamen.size(); i++) {
       jComboBoxBearb.addItem(rollenNamen.elementAt(i));
     }  
     jComboBoxBearb.setSelectedItem("PATIENT");
     // Three comparison operators; the item radio handler appends "beantwortet" when exactly these
     // three are present.
     jComboBoxOP.addItem("<");
     jComboBoxOP.addItem("=");
     jComboBoxOP.addItem(">");
     // Runs for every rule that is not new, including copies, since copy does not affect this
     // branch.
     if(!this.newObject && this.object != null) {    // Object bestehender Punkt
       String verk = object.getVerknuepfung();
       // Any stored link word other than ODER (case-insensitive) is shown as UND.
       if(verk.toUpperCase().equals("ODER")) {
         jRadioButtonOder.setSelected(true);
       } else 
         jRadioButtonUnd.setSelected(true);
       jCheckBoxAktiv.setSelected(object.istAktiv());    
       AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(object.getSitzungsTypNrTestPlanToChange());
       jTextFieldSitzungstyp.setText(sitzTyp.getName());
       jComboBoxBearb.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(new Integer(object.getBearbeiterTestPlanToChange())));
       AmbOS_Test test1 = AmbOS_Session.smallTableDict.getTestForNo(object.getFrageBogenNr());
       jTextFieldFragebogen.setText(test1.getTestname());
       test = test1;
       testNr = test.getID();
       // The subtest flag decides whether jComboBoxItems lists item names or subtest names;
       // subtest values are typed numbers, hence the editable value box.
       if(!object.istSubTest()) {  // Item      
         jRadioButtonItem.setSelected(true);
         jRadioButtonSubTest.setSelected(false);
         Vector itemsVec = test1.getItems(session);
         for(int i = 0; i < itemsVec.size(); i++) {
           AmbOS_Item item = (AmbOS_Item)itemsVec.elementAt(i);
           jComboBoxItems.addItem(item.getItemName());
         }
       } else {
         jRadioButtonItem.setSelected(false);
         jRadioButtonSubTest.setSelected(true);
         Vector subTestVec = test1.getSubtests(session);
         for(int i = 0; i < subTestVec.size(); i++) {
           AmbOS_Subtest subtest = (AmbOS_Subtest)subTestVec.elementAt(i);
           jComboBoxItems.addItem(subtest.getSubtestname());
         }  
         jComboBoxSkalaWerte.setEditable(true);
       }  
       // Loads the rule's stored tests and conditions, then renders both tables.
       fbToAddVec = object.getTestVec(session);
       bedingungsVec = object.getBedingungsVec(session);
       showTests();
       showBedingung();
     } else {       
       // A new rule starts active, with a typed value box until a questionnaire is chosen.
       jComboBoxSkalaWerte.setEditable(true);
       jCheckBoxAktiv.setSelected(true);
     }    
  }

  private void jComboBoxItems_itemStateChanged(ItemEvent e)
  {
    // Each selection change also fires a DESELECTED event; only SELECTED reloads the scale values.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // The value list is cleared before the early return, so in subtest mode it stays empty for a
      // typed number.
      jComboBoxSkalaWerte.removeAllItems();
      if(!jRadioButtonItem.isSelected() || jComboBoxItems.getItemCount() <= 0) return;
      int itemNr = 0;
      String itemName = (String)jComboBoxItems.getSelectedItem();
      Vector itemVec = test.getItems(session);
      for(int i=0; i < itemVec.size(); i++) {
        AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(i);
        if(item.getItemName().equals(itemName)) {
          itemNr = item.getItemNr();
          break;
        }
      }
      // An itemNr of 0 means no item of the current questionnaire has the selected name, so no
      // scale is loaded.
      if(itemNr == 0) return;
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ITEM", "*", "TESTID="+testNr+ " AND ITEMNO="+itemNr, "");
      Vector itemsVec = ds.getObjectArray();

      if(itemsVec != null && itemsVec.size() > 0) {
        this.item = (AmbOS_Item)itemsVec.elementAt(0);
        String sqlCmd = "TESTID="+ testNr +" AND SCALENO="+this.item.getAnswerScaleNo();
        // Scale points of the item's answer scale, ordered by SCALEVALUE so the list runs from
        // lowest to highest value.
        ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
        Vector answerScalePointVec = ds.getObjectArray();
        for(int i=0; i < answerScalePointVec.size(); i++) {
          AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(i);

          // Empty answer texts are shown as "Kein Skala-Text gefunden"; jButtonBedInsert maps this
          // same placeholder back to a scale value, so both texts must stay identical.
          if(answerScalePoint.getAnswerText().length() == 0)
            jComboBoxSkalaWerte.addItem("Kein Skala-Text gefunden");
          else  
            jComboBoxSkalaWerte.addItem(answerScalePoint.getAnswerText());
          System.out.println("Skala Text:"+answerScalePoint.getAnswerText());
          System.out.println("Skala Text:"+answerScalePoint.getAnswerNo());
        }
      }
    }
  }

  private void jButtonSpeichern_actionPerformed(ActionEvent e)
  {
    // Must run first: it fills the rule from the form and assigns the ID that updateTests and
    // every condition insert use.
    setAttribute();
    if(jRadioButtonOder.isSelected()) object.setVerknuepfung("ODER");
    else object.setVerknuepfung("UND");
    // Three paths: a stored rule is updated, a copy or a new rule is inserted; only the new-rule
    // insert reports a failure as a duplicate definition.
    if(!newObject) {
      if(!copy) {
        if(!this.session.ds.executeUpdateCommand(object.getUpdateCmd(), session)) {
          JOptionPane.showMessageDialog(this, "Speicher-Fehler", "Speicher-Fehler",JOptionPane.ERROR_MESSAGE);
          return;
        }  
        updateTests(object.getId());
        // Stored conditions are all deleted and the current list reinserted, so removals,
        // additions and unchanged conditions need no separate tracking.
        object.executeDeleteAlleBedCmd(session);
        for(int i=0; i < bedingungsVec.size(); i++) {
          AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
          ob.setRegel_id(object.getId());
          ob.executeInsertCmd(session);
        }  
      } else {  
        if(!this.session.ds.executeUpdateCommand(object.getInsertCmd(), session)) {
          JOptionPane.showMessageDialog(this, "Speicher-Fehler", "Speicher-Fehler",JOptionPane.ERROR_MESSAGE);
          return;
        }
        updateTests(object.getId());
        for(int i=0; i < bedingungsVec.size(); i++) {
          AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
          ob.setRegel_id(object.getId());
          ob.executeInsertCmd(session);
        }  
      }  
    } else {
      if(!session.ds.executeUpdateCommand(object.getInsertCmd(), session)) {
        JOptionPane.showMessageDialog(null,"Doppelte Definition von Kreterien", "Doppelte Definition", JOptionPane.ERROR_MESSAGE);
        return;
      }
      updateTests(object.getId());
      for(int i=0; i < bedingungsVec.size(); i++) {
        AmbOS_KritAbh_Erg_Von_TestplanBedingung ob = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
        ob.setRegel_id(object.getId());
        ob.executeInsertCmd(session);
      }  
    }  
    // Reached only when the rule was written; on a failed insert or update the dialog stays open
    // with its edits.
    this.disposeZpt();
  }
  void updateTests(int id) {
    // Queued deletes run before inserts, so a questionnaire removed and added again ends up stored
    // once.
    for(int i=0; i < deleteCmdVec.size(); i++) {
      String cmd = (String)deleteCmdVec.elementAt(i);
      session.ds.executeCommand(cmd, session);
    }  
    for(int i=0; i < fbToAddVec.size(); i++) {       
      AmbOS_KritAbh_Tests testKritTests = (AmbOS_KritAbh_Tests)fbToAddVec.elementAt(i);
      // Entries already stored for this rule are skipped unless copying; e.g. editing rule 7 with
      // stored test A and new test B inserts only B under 7, while copying to new ID 12 inserts
      // both under 12.
      if(testKritTests.getKriterienID() != 0 && !copy) continue;
      testKritTests.setKriterienID(id);
      session.ds.executeUpdateCommand(testKritTests.getInsertCmd(), session);
    }
  }    
  /**
   * Set all Attributes from Masken
   */
  void setAttribute() {
    // The active and subtest flags are stored as "J" or "N".
    if(jCheckBoxAktiv.isSelected()) object.setAktiv("J");
    else  object.setAktiv("N"); 
    object.setFProjektNr(fProjekt.getP_no());
    String testname = jTextFieldFragebogen.getText();
    // The questionnaire number is looked up from the displayed name, so the text field must hold
    // an exact test name.
    int testNr = AmbOS_Session.smallTableDict.getTestNr(testname);
    test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
    object.setFrageBogenNr(testNr);
    if(jRadioButtonSubTest.isSelected()) object.setSubTest("J");
    else object.setSubTest("N"); 
    String sitzTypName = jTextFieldSitzungstyp.getText();
    int sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);
    object.setSitzungsTypNrTestPlanToChange(sitzTypNr);
    String rolle = (String)jComboBoxBearb.getSelectedItem();
    // The role name chosen in the combo box is turned back into its number for the rule.
    Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr(rolle);
    object.setBearbeiterTestPlanToChange(rollenNr);
    // get a value for attr. ID, if the object has none yet or is copied
    if(object.getId() == 0 || copy) {
      Long seqInt = this.session.ds.getSequenceNextValue("KRIT_ABHAEGAEN_TESTPLAN_SEQ", session);
      object.setId(seqInt.intValue());
    }  
  }
  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  private void jButtonInsertTest_actionPerformed(ActionEvent e)
  {
    // The selection dialog sets the inherited testID; a value above 0 is taken as a chosen
    // questionnaire.
    showFragebogebAuswahlDlg("Fragebogen auswählen", true, "", null);
    if(testID > 0) {
      // A new entry keeps KriterienID 0 until saved, so a later delete needs no database command.
      AmbOS_KritAbh_Tests newObjekt = new AmbOS_KritAbh_Tests();
      newObjekt.setTestId(testID);
      fbToAddVec.add(newObjekt);
      showTests();
    }
  }

  private void jButtonDeleteTest_actionPerformed(ActionEvent e) {
    if(tableTest == null || tableTest.getSelectedRow() == -1) return;
    int selectRowNo = tableTest.getSelectedRow();
    // The hidden ID column holds the test number; the first entry with that number is removed.
    Integer testId = (Integer) tableTest.getModel().getValueAt(selectRowNo, 0);
    for(int i=0; i < fbToAddVec.size(); i++) {
      AmbOS_KritAbh_Tests testKritTests = (AmbOS_KritAbh_Tests)fbToAddVec.elementAt(i);
      if(testKritTests.getTestId() == testId.intValue()) {
        fbToAddVec.remove(testKritTests);
        showTests();
        // Only entries stored for the edited rule need a database delete; in copy mode the source
        // rule's rows are left alone.
        if(testKritTests.getKriterienID() != 0 && !copy) { // if entry is in db
          deleteCmdVec.add(testKritTests.getDeleteCmd());
        }
        return;
      }
    }
  }
  private void showTests() {
       Vector columnNamesV1 = new Vector();
       columnNamesV1.add(new String("ID"));
       columnNamesV1.add(new String("Name"));
       Vector rowData1 = new Vector();
       for(int i=0; i < fbToAddVec.size(); i++) {
         AmbOS_KritAbh_Tests testKritTests = (AmbOS_KritAbh_Tests)fbToAddVec.elementAt(i);
         Vector colData1 = new Vector();
         colData1.add(new Integer(testKritTests.getTestId()));
         colData1.add(AmbOS_Session.smallTableDict.getTestName(new Integer(testKritTests.getTestId())));
         rowData1.add(colData1);
       }
       tableModel1Tests = new TherOS_TableModel(rowData1,columnNamesV1);
       tableTest = new TherOS_Table(tableModel1Tests, true);
       // Width 0 hides the ID column while keeping its value for the delete lookup.
       tableTest.getColumn("ID").setMinWidth(0);
       tableTest.getColumn("ID").setMaxWidth(0);
       jScrollPane3.getViewport().add(tableTest, null);
  }

  private void jRadioButtonSubTest_actionPerformed(ActionEvent e)
  {
    if(this.jRadioButtonSubTest.isSelected()) {
      jLabel3.setText("Subtest:");
      jComboBoxItems.removeAllItems();
      jComboBoxSkalaWerte.setEditable(true);
      // "beantwortet" applies only to items, so subtest mode drops it from the operators.
      jComboBoxOP.removeItem("beantwortet");
      // The example label shows that subtest values are typed with a decimal comma.
      cp.add(jLabel6, null);
      String selectedTest = jTextFieldFragebogen.getText();
      jComboBoxSkalaWerte.removeAllItems();

      if (selectedTest != null) {
        testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
        if (testNr == null) {
        }
        else {
          test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
          Vector subTestVec = test.getSubtests(session);
          for (int i = 0; i < subTestVec.size(); i++) {
            AmbOS_Subtest subtest = (AmbOS_Subtest) subTestVec.elementAt(i);
            jComboBoxItems.addItem(subtest.getSubtestname());
          }
        }
      }
      this.repaint();
    }
  }

  private void jRadioButtonItem_actionPerformed(ActionEvent e) {
    if(this.jRadioButtonItem.isSelected()) {
      jLabel3.setText("Items:");
      jComboBoxItems.removeAllItems();
      // Item values must come from the answer scale, so the value box is not editable here.
      jComboBoxSkalaWerte.setEditable(false);
      cp.remove(jLabel6);
      int allItems = jComboBoxOP.getItemCount();
      // A count of 3 means "beantwortet" is not yet listed, which keeps repeated clicks from
      // adding it twice.
      if(allItems == 3)
        jComboBoxOP.addItem("beantwortet");
      String selectedTest = jTextFieldFragebogen.getText();
      if (selectedTest != null) {
        testNr = AmbOS_Session.smallTableDict.getTestNr(selectedTest);
        if (testNr == null) {
        }
        else {
          test = AmbOS_Session.smallTableDict.getTestForNo(testNr);
          Vector itemsVec = test.getItems(session);
          for (int i = 0; i < itemsVec.size(); i++) {
            AmbOS_Item item = (AmbOS_Item) itemsVec.elementAt(i);
            jComboBoxItems.addItem(item.getItemName());
          }
        }
      }
      this.repaint();
    }
  }

  /**
   * Get a Sitzungstyp.
   */
  private void jButtonSitzTyp_actionPerformed(ActionEvent e) {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    // The dialog sets the inherited sitzungstypNr; only a positive number updates the text field.
    if(this.sitzungstypNr > 0) {
      AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(this.sitzungstypNr);      
      jTextFieldSitzungstyp.setText(sitzTyp.getName());
      repaint();
    }  
  }

/**
 * Get Test
 */
  private void jButtonTest_actionPerformed(ActionEvent e) {
    showFragebogebAuswahlDlg("Fragebogen auswählen",true,"", null);
    if(testID > 0) {
      AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(this.testID);
      jTextFieldFragebogen.setText(test.getTestname());
      // The rule's questionnaire number is set right away, and showBedingung uses it to resolve
      // item names.
      this.object.setFrageBogenNr(testID);
      jComboBoxItems.removeAllItems();
      // Switches to item mode and runs its listener, which fills the items of the new
      // questionnaire; adding the first item selects it and loads its scale values.
      jRadioButtonItem.doClick();
      repaint();
    }
  }

/**
 * Insert a new Condition
 */
  private void jButtonBedInsert_actionPerformed(ActionEvent e) {
    // Subtest conditions store the subtest number in the item-number field and the typed value as
    // a number, e.g. "43,23" becomes 43.23 after the comma is replaced.
    if(jRadioButtonSubTest.isSelected()) {
      String subTest = (String)jComboBoxItems.getSelectedItem();
      AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
      bed.setRegel_id(object.getId());
      bed.setKriterienOp((String)jComboBoxOP.getSelectedItem());
      Vector subTestVec = test.getSubtests(session);
      for(int i = 0; i < subTestVec.size(); i++) {
        AmbOS_Subtest subtest = (AmbOS_Subtest)subTestVec.elementAt(i);
        if(subtest.getSubtestname().equals(subTest)) {
          bed.setItemNr(subtest.getSubtestNo());
          break;
        }  
      }
      String subtestWert = (String)jComboBoxSkalaWerte.getSelectedItem();
      bed.setAntwort(Double.parseDouble(subtestWert.replace(',','.')));
      bed.setRegel_id(object.getId());
      bedingungsVec.add(bed);
      showBedingung();
      return;
    }
    // Item mode needs a questionnaire and an item loaded by the selection listener; otherwise
    // nothing is added.
    if(test == null || this.item == null) return;
    String itemName = (String)jComboBoxItems.getSelectedItem();
    AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = new AmbOS_KritAbh_Erg_Von_TestplanBedingung();
    bed.setKriterienOp((String)jComboBoxOP.getSelectedItem());
    Vector itemVec = test.getItems(session);
    for(int i=0; i < itemVec.size(); i++) {
      AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(i);
      if(item.getItemName().equals(itemName)) {
        bed.setItemNr(item.getItemNr());
        break;
      }  
    }  
    String answerScaleText = (String)jComboBoxSkalaWerte.getSelectedItem();
    // The scale points are read again and matched by their displayed text, including the
    // placeholder, to store the scale value rather than the text.
    String sqlCmd = "TESTID="+ testNr +" AND SCALENO="+this.item.getAnswerScaleNo();
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlCmd, "ORDER BY SCALEVALUE");
    Vector answerScalePointVec = ds.getObjectArray();

    for(int j=0; j < answerScalePointVec.size(); j++) {
      AmbOS_AnswerscalePoint answerScalePoint = (AmbOS_AnswerscalePoint)answerScalePointVec.elementAt(j);
      String shownText = answerScalePoint.getAnswerText().length() == 0 ? "Kein Skala-Text gefunden" : answerScalePoint.getAnswerText();
      if(shownText.equals(answerScaleText)) {
        bed.setAntwort(answerScalePoint.getScaleValue());
        break;
      }  
    }
    bed.setRegel_id(object.getId());
    bedingungsVec.add(bed);
    showBedingung();
  }
/**
 * Delete a condition
 */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    int selectRowNo = -1;
    if(bedingungTable == null || bedingungTable.getSelectedRow() == -1) return;
    selectRowNo = bedingungTable.getSelectedRow();
    // The row's item name, operator and value text are read back and matched against bedingungsVec
    // to find the condition to remove.
    String itemName = (String) bedingungTable.getModel().getValueAt(selectRowNo,0);
    String op = (String) bedingungTable.getModel().getValueAt(selectRowNo,1);
    String skalaText = (String) bedingungTable.getModel().getValueAt(selectRowNo,2);
    if(jRadioButtonSubTest.isSelected()) {
      Vector subTestVec = test.getSubtests(session);
      AmbOS_Subtest subtest = null;
      for(int i = 0; i < subTestVec.size(); i++) {
        subtest = (AmbOS_Subtest)subTestVec.elementAt(i);
        if(subtest.getSubtestname().equals(itemName))
          break; 
      }
      // In subtest mode the value column is parsed as a number and compared with the stored value
      // together with subtest number and operator.
      double skalaWert = Double.parseDouble(skalaText);
      for(int i=0; i < bedingungsVec.size(); i++) {
        AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
        if(subtest.getSubtestNo() != bed.getItemNr()) continue;
        if(bed.getKriterienOp().equals(op)) {
          if(bed.getAntwort() == skalaWert) {
            bedingungsVec.remove(bed);
            showBedingung();
            return;
          }
        }
      }  
      return;
    } 
    AmbOS_Item item = null;
    Vector itemsVec = test.getItems(session);
    for(int i=0; i < itemsVec.size(); i++) {
      item = (AmbOS_Item)itemsVec.elementAt(i);
      if(item.getItemName().equals(itemName))
        break;
    } 
    // In item mode the displayed scale text is turned back into its scale value through the item,
    // then item number, operator and value must all match.
    double answerVal = item.getAnswerScalePointValue(session, skalaText);
    for(int i=0; i < bedingungsVec.size(); i++) {
      AmbOS_KritAbh_Erg_Von_TestplanBedingung bed = (AmbOS_KritAbh_Erg_Von_TestplanBedingung)bedingungsVec.elementAt(i);
      if(item.getItemNr() != bed.getItemNr())
        continue;
      if(bed.getKriterienOp().equals(op) ) {
        if(bed.getAntwort() == answerVal) {
          bedingungsVec.remove(bed);
          showBedingung();
          return;
        }
      }
    }  

  }

} // end class
