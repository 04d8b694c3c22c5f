/*
 * Builds a fixed-layout information dialog with two tabs: an About tab with a multi-line HTML
 * label that includes the program name from the session, and a version tab that holds a two-column
 * key/value table. The constructor runs jbInit, which places every component by absolute bounds
 * and then calls init to fill the table from version fields not declared here plus fixed text. The
 * back button is the only action, and it closes the dialog through disposeZpt.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class AmbOS_IV_InfoDlg extends AmbOS_Dialog {

  private TherOS_JButtonBack jButtonOK = new TherOS_JButtonBack();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private TherOS_JPanel jPanelAbout = new TherOS_JPanel();
  private TherOS_JPanel jPanelVersion = new TherOS_JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabelProj = new JLabel();

  /**
   * Default Consturctor
   */
  public AmbOS_IV_InfoDlg() {
    // Delegates with no parent, an empty title and non-modal; jbInit sets its own title, so the
    // title argument is replaced in any case.
    this(null, "", false);
  }

  /**
   * overloaded Constructor to get Dialog for name
   *
   * @param parent Main Frame
   * @param title title for Dialog
   * @param modal modal
   */
  public AmbOS_IV_InfoDlg(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);

    try {
      // Any exception from building the UI, including one thrown while filling the table, is only
      // printed, so the dialog can still be shown with parts missing.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(928, 525));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout each child must get explicit bounds, or it keeps a zero size and stays
    // invisible.
    cp.setLayout(null);
    this.setContentPane(cp);
    setTitle("Integrierte-Versorgungs-Organisations-System IVOS");
    this.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonOK.setText("Zurück");
    jButtonOK.setBounds(new Rectangle(365, 435, 215, 35));
    jButtonOK.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jTabbedPane1.setBounds(new Rectangle(25, 50, 870, 375));
    jPanelAbout.setLayout(null);
    jPanelAbout.setFont(new java.awt.Font("Dialog", 1, 14));
    jPanelVersion.setLayout(null);
    jScrollPane1.setBounds(new Rectangle(5, 5, 850, 330));
    // HTML markup lets a single JLabel show several lines; the &nbsp runs indent the name lines,
    // and TOP alignment below keeps the text at the top of the tall label.
    jLabelProj.setText("<html>Integrierte-Versorgungs-Organisations-System " + session.getPROGRAMM_NAME() + "<br>" +
                       "entwickelt von<br>" + "&nbsp &nbsp &nbsp &nbsp Prof. Dr. Max Mustermann<br>" +
                       "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Erika Musterfrau<br>" +
                       "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Hans Beispiel</html>");
    jLabelProj.setBounds(new Rectangle(20, 5, 830, 335));
    jLabelProj.setFont(new java.awt.Font("Dialog", 1, 18));
    jLabelProj.setVerticalAlignment(SwingConstants.TOP);
    jLabelProj.setOpaque(true);
    jPanelVersion.add(jScrollPane1, null);
    jPanelAbout.add(jLabelProj, null);
    jTabbedPane1.addTab("About", jPanelAbout);
    jTabbedPane1.addTab("Versionsinfo", jPanelVersion);
    cp.add(jTabbedPane1, null);
    cp.add(jButtonOK, null);
    init();
  } /**initialize*/

  private void init() {
    Vector rowData = new Vector();

    //init Grid with Data
    Hashtable infoPointsDict = new Hashtable();
    infoPointsDict.put("Ambos-Version", "Version " + ambosVer);
    infoPointsDict.put("Testbaum-Version", testbaumVer);
    infoPointsDict.put("Graphics-Version", graficsVer);
    infoPointsDict.put("Research-Version", researchVer);

    infoPointsDict.put("Update-Info", update);
    infoPointsDict.put("Datenbank", "Oracle 10g/PostgreSQL 8.3.x");
    infoPointsDict.put("JRE", "1.6.xx");

    // Hashtable key order is unspecified, so rows appear in hash order rather than in the order
    // the entries were put above.
    Enumeration eKeys = infoPointsDict.keys();
    while (eKeys.hasMoreElements()) {
      String key = (String)eKeys.nextElement();
      Vector colData = new Vector();
      colData.add(key);
      colData.add(infoPointsDict.get(key));
      rowData.add(colData);
    }
    Vector columnNamesV = new Vector();
    // Two empty headers give a key column and a value column with no visible captions.
    columnNamesV.add("");
    columnNamesV.add("");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);

    tableModel.setEditableColumn(0);
    table = new TherOS_Table(tableModel, false);
    jScrollPane1.getViewport().add(table, null);
  } /** init */


  private void jButtonSchliessen_actionPerformed(ActionEvent e) {
    disposeZpt();
  }

}
