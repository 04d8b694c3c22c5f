/*
 * Lists and edits which questionnaire a diagnosis adds. The list covers one flow plan prototype,
 * session type, role and diagnosis system, all fixed at construction. jbInit fills the diagnosis
 * choice from scale 1 of the DSM or ICD-10 diagnosis questionnaire, ordered by scale value, and
 * the questionnaire choice from all test names, then calls init. Combo index i maps to diagnoseVec
 * element i, and table row i to zuordnungVec element i. Adding checks for an existing entry,
 * inserts and reloads. Deleting removes the selected row's record without a confirmation.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTyp_Diagnose_Fragebogen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Assigns questionnaires to diagnoses (AMBOS_DIAG_FB_SITZTYP): a patient with the diagnosis gets
 * the questionnaire into the test plan of the role in sessions of the type, in the given flow
 * plan prototype. The diagnoses are the points of scale 1 of the DSM or the ICD-10 diagnosis
 * questionnaire.
 */
public class AmbOS_Diag_FB_ZuordnungDlg extends AmbOS_Dialog {

  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JComboBox jComboBoxDiagnose = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxTest = new TherOS_JComboBox();
  private JButton jButtonZuordnen = new JButton();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * The prototype, session type and role together with dsm filter the listed entries and are
   * copied into each new assignment.
   */
  private int ablaufPrototypNr;
  private int sitzTypNr;
  private int bearbeiter;
  private boolean dsm;
  /**
   * Parallel to the items of jComboBoxDiagnose, so the selected index picks the scale point.
   */
  private Vector diagnoseVec = new Vector();
  private Vector zuordnungVec = new Vector();

  public AmbOS_Diag_FB_ZuordnungDlg(AmbOS_Dialog parent, String title, int ablaufPrototypNr, int sitzTypNr,
                                    int bearbeiter, boolean dsm) {
    super(parent, title, true);
    this.ablaufPrototypNr = ablaufPrototypNr;
    this.sitzTypNr = sitzTypNr;
    this.bearbeiter = bearbeiter;
    this.dsm = dsm;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(760, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Testplan über Diagnose (" + (dsm ? "DSM" : "ICD-10") + "): "
                  + AmbOS_Session.smallTableDict.getSitzungsTypName(Integer.valueOf(sitzTypNr)) + ", "
                  + AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(bearbeiter)));
    jScrollPane1.setBounds(new Rectangle(20, 20, 705, 300));
    jLabel1.setText("Diagnose:");
    jLabel1.setBounds(new Rectangle(20, 340, 110, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxDiagnose.setBounds(new Rectangle(135, 340, 590, 30));
    jLabel2.setText("Fragebogen:");
    jLabel2.setBounds(new Rectangle(20, 380, 110, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jComboBoxTest.setBounds(new Rectangle(135, 380, 590, 30));
    jButtonZuordnen.setText("Zuordnen");
    jButtonZuordnen.setFont(new Font("Dialog", 1, 14));
    jButtonZuordnen.setBounds(new Rectangle(20, 460, 170, 35));
    jButtonZuordnen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonZuordnen_actionPerformed(e);
      }
    });
    jButtonDelete.setBounds(new Rectangle(210, 460, 170, 35));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(555, 460, 170, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jScrollPane1, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxDiagnose, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxTest, null);
    cp.add(jButtonZuordnen, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonSchliessen, null);

    // dsm chooses between the DSM and the ICD-10 questionnaire number of the session.
    int diagnoseFB = dsm ? AmbOS_Session.DSM_FB_NR : AmbOS_Session.ICD_FB_NR;
    // Only points of scale 1 of that questionnaire are offered, in ascending scale value.
    diagnoseVec = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", "TESTID=" + diagnoseFB + " AND SCALENO=1",
        "ORDER BY SCALEVALUE").getObjectArray();
    for (int i = 0; i < diagnoseVec.size(); i++)
      jComboBoxDiagnose.addItem(((AmbOS_AnswerscalePoint) diagnoseVec.elementAt(i)).getAnswerText());
    Vector testNamen = AmbOS_Session.smallTableDict.getTestNamenVec();
    for (int i = 0; i < testNamen.size(); i++)
      jComboBoxTest.addItem(testNamen.elementAt(i));
    init();
  }

  /**
   * Lists the assignments of this prototype, session type, role and diagnosis system.
   */
  void init() {
    // The DSM flag is stored as 'J' or 'N', which matches what the add action writes.
    String sqlWhere = "ABLAUF_PROTOTYP_NR=" + ablaufPrototypNr + " AND SITZTYP_NR=" + sitzTypNr +
                      " AND BEARBEITER=" + bearbeiter + " AND DSM='" + (dsm ? "J" : "N") + "'";
    zuordnungVec = new AmbOS_DataSource(session, AmbOS_SitzTyp_Diagnose_Fragebogen.tableName, "*", sqlWhere,
        "ORDER BY DIAGNOSE, FB_NR").getObjectArray();
    Vector columnNames = new Vector();
    columnNames.add("Diagnose");
    columnNames.add("Fragebogen");
    Vector rowData = new Vector();
    for (int i = 0; i < zuordnungVec.size(); i++) {
      AmbOS_SitzTyp_Diagnose_Fragebogen objekt = (AmbOS_SitzTyp_Diagnose_Fragebogen) zuordnungVec.elementAt(i);
      Vector colData = new Vector();
      // The diagnosis is stored as text and parsed back to a number to find its answer point, for
      // example "3" as 3.0.
      colData.add(session.getDiagnoseObjekt(Double.parseDouble(objekt.diagnose), dsm).getAnswerText());
      colData.add(AmbOS_Session.smallTableDict.getTestName(Integer.valueOf(objekt.getFb_nr())));
      rowData.add(colData);
    }
    if (table != null)
      jScrollPane1.getViewport().remove(table);
    // Not sorted, so the rows stay in the order of zuordnungVec.
    table = new TherOS_Table(new TherOS_TableModel(rowData, columnNames), true);
    jScrollPane1.getViewport().add(table, null);
  }

  private void jButtonZuordnen_actionPerformed(ActionEvent e) {
    int diagnoseIndex = jComboBoxDiagnose.getSelectedIndex();
    String testName = (String) jComboBoxTest.getSelectedItem();
    // An empty diagnosis list gives index -1, and without a test name nothing is added.
    if (diagnoseIndex == -1 || testName == null)
      return;
    AmbOS_SitzTyp_Diagnose_Fragebogen objekt = new AmbOS_SitzTyp_Diagnose_Fragebogen();
    objekt.ablaufPrototypNr = ablaufPrototypNr;
    objekt.sitztyoNr = sitzTypNr;
    objekt.bearbeiter = bearbeiter;
    // The questionnaire number is looked up from the chosen name.
    objekt.fb_nr = AmbOS_Session.smallTableDict.getTestNr(testName).intValue();
    // The diagnosis is stored as text, a whole scale value without decimals (e.g. "3").
    double wert = ((AmbOS_AnswerscalePoint) diagnoseVec.elementAt(diagnoseIndex)).getScaleValue();
    // A scale value that is not whole keeps its decimals, for example 2.5 stays "2.5".
    objekt.diagnose = wert == Math.floor(wert) ? String.valueOf((long) wert) : String.valueOf(wert);
    objekt.dsm = dsm ? "J" : "N";
    // An entry counts as already present when its delete command has the same text as the new
    // one's.
    for (int i = 0; i < zuordnungVec.size(); i++) {
      AmbOS_SitzTyp_Diagnose_Fragebogen vorhanden = (AmbOS_SitzTyp_Diagnose_Fragebogen) zuordnungVec.elementAt(i);
      if (vorhanden.getDeleteCmd().equals(objekt.getDeleteCmd())) {
        JOptionPane.showMessageDialog(this, "Eintrag gibt es schon!");
        return;
      }
    }
    // Inserts and then reloads, so the new row shows up in the table sorted by diagnosis and
    // questionnaire number.
    session.ds.executeCommand(objekt.getInsertCmd(), session);
    init();
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // Nothing happens when no row is selected.
    if (table == null || table.getSelectedRow() == -1)
      return;
    AmbOS_SitzTyp_Diagnose_Fragebogen objekt =
      (AmbOS_SitzTyp_Diagnose_Fragebogen) zuordnungVec.elementAt(table.getSelectedRow());
    // The selected row's record is deleted at once, without a confirmation, and the list is
    // reloaded.
    session.ds.executeCommand(objekt.getDeleteCmd(), session);
    init();
  }
}
