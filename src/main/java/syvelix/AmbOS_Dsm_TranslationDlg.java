/*
 * Shows a sortable table of how the items of an older DSM test map to translation records, and
 * lets the user add, edit, delete and export them. jbInit builds a fixed pixel layout and then
 * calls init. init picks test id 91 or 168 from the combo box, loads that test's items and looks
 * up each item's translation rows to build one table row per item. init also fills dsmTransVec,
 * which table_mouseClicked searches to set selectedDSM_Translation, and the delete handler reads
 * that selection and reruns init. Changing the combo box or deleting a record rebuilds the whole
 * table, so init must have run before any click or button handler relies on the table.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DSM_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class AmbOS_Dsm_TranslationDlg extends AmbOS_Dialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Translations shown in the table, at most one per item, rebuilt by each init call and searched
   * on a click to find the record behind the clicked row.
   */
  private Vector dsmTransVec;

  private TherOS_JButtonEditNew jButtonNew = new TherOS_JButtonEditNew();
  /**
   * Record for the last clicked row, or null when nothing is selected or the row has no stored
   * translation; the delete button acts only when this is set.
   */
  private AmbOS_DSM_Translation selectedDSM_Translation;
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private Vector fbVector;
  private JSeparator jSeparator1 = new JSeparator();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JComboBox jComboBoxAlteDSM = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();

  public AmbOS_Dsm_TranslationDlg()
  {
    // Delegates with no parent, an empty title and non-modal mode, so the dialog is built along
    // the same jbInit path.
    this(null, "", false);
  } // ====== AmbOS_Dsm_TranslationDlg ============================


  public AmbOS_Dsm_TranslationDlg(AmbOS_MainFrame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    // An exception from building the layout or loading data is printed and swallowed, so the
    // constructor can return a dialog that is only partly set up.
    try
    {
      jbInit();
    } // try
    catch (Exception e)
    {
      e.printStackTrace();
    } // catch
  } // ====== AmbOS_Dsm_TranslationDlg(parent, title, modal) ======


  private void jbInit() throws Exception
  {
    // Bildschirmgröße ermitteln und Fenstergröße setzen
    Toolkit.getDefaultToolkit().getScreenSize();
    this.setSize(new Dimension(1280, 790));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout every component is placed by the pixel bounds set below, so moving a
    // component means editing its Rectangle.
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("DSM-Übersetzung");
    jScrollPane1.setBounds(new Rectangle(15, 60, 1245, 535));
    jButtonNew.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNeu_actionPerformed(e);
      } // ====== actionPerformed ===================================
    } // ====== ActionListener ======================================
        );
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(1085, 690, 175, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      } // ====== actionPerformed ===================================
    } // ====== ActionListener ======================================
        );
    jButtonNew.setText("Neu");
    jButtonNew.setBounds(new Rectangle(15, 620, 185, 35));
    jButtonNew.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(220, 620, 180, 35));
    jButtonDelete.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      } // ====== actionPerformed ===================================
    } // ====== ActionListener ======================================
        );
    jSeparator1.setBounds(new Rectangle(15, 670, 1245, 2));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(15, 690, 175, 35));
    jButtonPrint.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      } // ====== actionPerformed ===================================
    } // ====== ActionListener ======================================
        );
    jComboBoxAlteDSM.setBounds(new Rectangle(155, 10, 345, 35));
    jComboBoxAlteDSM.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Alte DSM");
    jLabel1.setBounds(new Rectangle(15, 15, 95, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    cp.add(jLabel1, null);
    cp.add(jComboBoxAlteDSM, null);
    cp.add(jButtonPrint, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonNew, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    jComboBoxAlteDSM.addItem("DSM-IIIR");
    jComboBoxAlteDSM.addItem("DSM-IV-Alt");
    jComboBoxAlteDSM.setSelectedIndex(0);
    // The listener is attached only after the first entry is selected, so filling the list does
    // not trigger init before the widgets are added; init is instead called once explicitly at the
    // end.
    jComboBoxAlteDSM.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxAlteDSM_itemStateChanged(e);
      } // ====== itemStateChanged ==================================
    } // ====== ItemListener ========================================
        );
    init();
  } // ========== jbInit =================================================


  /**
   * Rebuilds the table from the database for the selected old DSM and resets both the translation
   * list and the selection, so a record from the previous table cannot stay selected for delete.
   */
  public void init()
  {
    this.dsmTransVec = new Vector();
    this.selectedDSM_Translation = null;

    String dSMOld = (String) this.jComboBoxAlteDSM.getSelectedItem();
    String sqlCmd = "";
    String sqlCmd1 = "";
    int testId = 0;

    // Any entry other than DSM-IIIR, here only DSM-IV-Alt, maps to test id 168; the chosen id
    // feeds the translation filter, the item filter and the placeholder rows.
    if (dSMOld.equals("DSM-IIIR"))
    {
      sqlCmd = "TESTID_OLD=91";
      sqlCmd1 = "TESTID=91";
      testId = 91;
    } // if
    else
    {
      sqlCmd = "TESTID_OLD=168";
      sqlCmd1 = "TESTID=168";
      testId = 168;
    } // else

    Vector columnHeader = new Vector();
    columnHeader.add("ID");
    columnHeader.add("Skalapunkt");
    columnHeader.add("Test(alt).");
    columnHeader.add("ItemNo(alt)");
    columnHeader.add("Item(alt)");
    Vector rowData = new Vector();
    AmbOS_Item item = null;
    // Loads every item of the chosen test ordered by item number, which gives the table its
    // initial row order.
    AmbOS_DataSource ds = new AmbOS_DataSource(this.session, "ITEM", "*", sqlCmd1,
                                               "ORDER BY ITEMNO");
    Vector itemVec = ds.getObjectArray();

    for (int i = 0; i < itemVec.size(); i++)
    {
      item = (AmbOS_Item) itemVec.elementAt(i);
      // Example: for DSM-IIIR and item 7 the filter becomes TESTID_OLD=91 AND ITEMNO_OLD=7, so one
      // query runs per item.
      String st = sqlCmd + " AND ITEMNO_OLD=" + item.getItemNr();
      AmbOS_DataSource ds1 = new AmbOS_DataSource(this.session, "ZPT_DSM_TRANSLATION", "*", st,
                                                  "ORDER BY SCALE_POINT_NEW");
      Vector dsmTransVec1 = ds1.getObjectArray();

      // Only the first translation, the one with the lowest new scale point, is shown; further
      // translations of the same item are not listed or kept.
      if (dsmTransVec1.size() > 0)
      {
        AmbOS_DSM_Translation dsmTransObjekt = (AmbOS_DSM_Translation) dsmTransVec1.elementAt(0);
        this.dsmTransVec.add(dsmTransObjekt);
        Vector colData = new Vector();
        colData.add(new Double(dsmTransObjekt.getScalePointNew().doubleValue()));
        colData.add(dsmTransObjekt.getAnswerScaleText(this.session));
        colData.add(new Integer(dsmTransObjekt.getTestIdOld()));
        colData.add(new Integer(dsmTransObjekt.getItemNoOld()));
        colData.add(dsmTransObjekt.getItemQuestion(this.session));
        rowData.add(colData);
      } // if
      else
      {
        // An item without a translation still gets a row with scale point 0.0 and a dash, so it
        // can be double-clicked to create one; no entry is added to dsmTransVec for it.
        Vector colData = new Vector();
        colData.add(new Double(0.0));
        colData.add("-");
        colData.add(new Integer(testId));
        colData.add(new Integer(item.getItemNr()));
        colData.add(item.getItemQuestion());
        rowData.add(colData);
      }
    } // for

    // The model is wrapped in the inherited sorter so that a header click sorts the rows;
    // setTableHeader binds the sorter to this table's header.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnHeader);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    // With auto resize off, the widths below add up to 1315 pixels, more than the 1245-pixel
    // scroll pane, so the table scrolls horizontally.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn col = table.getColumnModel().getColumn(0);

    col.setPreferredWidth(45);
    col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(580);
    col = table.getColumnModel().getColumn(2);
    col.setPreferredWidth(45);
    col = table.getColumnModel().getColumn(3);
    col.setPreferredWidth(45);
    col = table.getColumnModel().getColumn(4);
    col.setPreferredWidth(600);
    // Each init call creates a new table and puts it into the viewport, and the mouse listener
    // below is attached to that new table.
    this.jScrollPane1.getViewport().add(table, null);
    table.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      } // ====== mouseClicked =======================================
    } // ====== mouseListener =========================================
        );
  } // ========== init ====================================================


  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    // Dialog schliessen Fenster schliessen
    disposeZpt();
  } // ====== jButtonSchliessen_actionPerformed ===========================


  /**
   * A single click sets the selection used by delete; a double click also opens the edit dialog
   * for the clicked row.
   */
  private void table_mouseClicked(MouseEvent e)
  {
    // Falls keine Tabellenzeile selktiert ist, nichts machen.
    if (this.table == null || this.table.getSelectedRow() == -1)
    {
      return;
    } // if

    int noOfClick = e.getClickCount();

    this.selectedDSM_Translation = null;

    int selectRowNo = this.table.getSelectedRow();
    // Values are read from the table model by column position, so these casts rely on the column
    // order Double, String, Integer, Integer, String that init builds.
    Double scalePointId = (Double) this.table.getModel().getValueAt(selectRowNo, 0);
    String itemNameNew = (String) this.table.getModel().getValueAt(selectRowNo, 1);
    Integer testNrOld = (Integer) this.table.getModel().getValueAt(selectRowNo, 2);
    Integer itemNameNoOld = (Integer) this.table.getModel().getValueAt(selectRowNo, 3);
    String itemNameOld = (String) this.table.getModel().getValueAt(selectRowNo, 4);

    // The row is matched back to its record by new scale point, old item number and old test id; a
    // placeholder row has no record for its item, so the selection stays null.
    for (int i = 0; i < this.dsmTransVec.size(); i++)
    {
      AmbOS_DSM_Translation dsmTrans = (AmbOS_DSM_Translation) this.dsmTransVec.elementAt(i);

      if (dsmTrans.getScalePointNew().doubleValue() == scalePointId.doubleValue() &&
          dsmTrans.getItemNoOld() == itemNameNoOld.intValue() &&
          dsmTrans.getTestIdOld() == testNrOld.intValue())
      {
        this.selectedDSM_Translation = dsmTrans;
        break;
      } // if
    } // for
    if (noOfClick == 2)
    {
      AmbOS_DSM_Translation editTranslation = this.selectedDSM_Translation;
      // For a row without a translation, a fresh record is prefilled with the row's old test id
      // and item number before it is edited.
      if (editTranslation == null)
      {
        editTranslation = new AmbOS_DSM_Translation();
        editTranslation.setTestIdOld(testNrOld);
        editTranslation.setItemNoOld(itemNameNoOld);
      } // if
      AmbOS_Dialog translationObj = new AmbOS_Dsm_TranslationObjDlg(this, "", true,
          editTranslation);
      // Centers the dialog: on a 1920x1080 screen an 800x600 dialog goes to 560,240; clamping to
      // the screen size keeps the coordinates from going negative and changes only the position,
      // since getSize returns a copy.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = translationObj.getSize();

      if (dialogSize.height > screenSize.height)
      {
        dialogSize.height = screenSize.height;
      } // if

      if (dialogSize.width > screenSize.width)
      {
        dialogSize.width = screenSize.width;
      } // if
      translationObj.setLocation((screenSize.width - dialogSize.width) / 2,
                                 (screenSize.height - dialogSize.height) / 2);
      translationObj.visible(true);
    } // if
  } // ====== table_mouseClicked ==========================================


  public void jButtonNeu_actionPerformed(ActionEvent e)
  {
    // Opens the edit dialog with no record, unlike a double click, which passes the selected
    // record or a prefilled one; it is centered the same way.
    AmbOS_Dialog translationObj = new AmbOS_Dsm_TranslationObjDlg(this, "", true, null);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = translationObj.getSize();

    if (dialogSize.height > screenSize.height)
    {
      dialogSize.height = screenSize.height;
    } // if
    if (dialogSize.width > screenSize.width)
    {
      dialogSize.width = screenSize.width;
    } // if
    translationObj.setLocation((screenSize.width - dialogSize.width) / 2,
                               (screenSize.height - dialogSize.height) / 2);
    translationObj.visible(true);
  } // ====== jButtonNeu_actionPerformed ==================================


  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    // Nothing happens without a selection; after a confirmed delete, init reloads the table, which
    // also clears the selection.
    if (this.selectedDSM_Translation != null)
    {
      int retVal = JOptionPane.showConfirmDialog(this,
                                                 "Möchten Sie wirklich löschen?!",
                                                 "Sind Sie sicher?",
                                                 JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION)
      {
        this.session.ds.executeCommand(this.selectedDSM_Translation.getDeleteCmd(), this.session);
        init();
      } // if
    } // if
  } // ====== jButtonDelete_actionPerformed ==============================


  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
    // Exports the table through the inherited PDF helper, and returns early when init has not
    // built the table, for example after a failure in the constructor.
    if (this.therOS_TableSorter == null || this.table == null)
    {
      return;
    } // if
    createPdfFileFromTableSorter("DSM-Übersetzung", this.therOS_TableSorter, this.table, false);
  } // ====== jButtonPrint_actionPerformed ===============================


  /**
   * Rebuilds the table for the newly chosen old DSM; the event's state change is not checked, so
   * the deselect and select events that one combo box change fires each run init.
   */
  private void jComboBoxAlteDSM_itemStateChanged(ItemEvent e)
  {
    init();
  }  // ====== jComboBoxAlteDSM_itemStateChanged ==============================
} // ========== class AmbOS_Dsm_TranslationDlg extends AmbOS_Dialog =======================
