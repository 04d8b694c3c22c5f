/*
 * Dialog for searching family doctors (Hausärzte) by name, first name, postcode and city, with two
 * modes set by the constructor used. jbInit builds a fixed layout and adds either the edit or the
 * assign button depending on verwalten. A search queries AMBOS_HAUS_ARZT, keeps the returned
 * objects in hausArztVec and shows them in a new sortable table. A table click maps the clicked
 * row back to an object in selectedHausarzt. The Bearbeiten, double-click and Zu ordnen actions
 * then work on that object.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_HausArzt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class AmbOS_HausArzt_SuchenDlg extends AmbOS_Dialog
{
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldVorName = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldPLZ = new TherOS_JTextfield(32);
  private TherOS_JTextfield jTextFieldOrt = new TherOS_JTextfield(32);
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
  private TherOS_JButtonBack jButtonZuOrdnen = new TherOS_JButtonBack();
  /**
   * Result objects of the last search, in the order the rows were built; replaced on each search.
   */
  private Vector hausArztVec = new Vector();
  /**
   * Set by table clicks and kept across new searches until another row is clicked; null until
   * then.
   */
  private AmbOS_HausArzt selectedHausarzt = null;

  /**
   * True when opened from the main frame (manage mode), false when opened from a doctor dialog
   * (assign mode); read by jbInit and by double-click handling.
   */
  private boolean verwalten = false;

  /**
   * Only set by the dialog-parent constructor; receives the chosen doctor on Zu ordnen.
   */
  private AmbOS_Haus_Arzt_Dlg parenDlg = null;
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();

  public AmbOS_HausArzt_SuchenDlg(AmbOS_MainFrame parent, String title)
  {
    super(parent, title, true);
    // Must be set before jbInit, which picks the Bearbeiten button from this flag.
    verwalten = true;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure while building the layout is only printed, so the dialog is still created,
      // possibly incomplete.
      e.printStackTrace();
    }
  }

  public AmbOS_HausArzt_SuchenDlg(AmbOS_Dialog parent, String title)
  {
    super(parent, title, true);
    verwalten = false;
    // The cast requires the parent to be an AmbOS_Haus_Arzt_Dlg; any other AmbOS_Dialog throws
    // ClassCastException here.
    parenDlg = (AmbOS_Haus_Arzt_Dlg) parent;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(607, 583));
    TherOS_JPanel cp = new TherOS_JPanel();
    // A null layout means each component is placed only by the setBounds rectangles below.
    cp.setLayout(null);
    this.setContentPane(cp);

    jLabel1.setText("Name:");
    jLabel1.setBounds(new Rectangle(10, 15, 80, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jLabel2.setText("Vorname:");
    jLabel2.setBounds(new Rectangle(10, 55, 80, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jTextFieldName.setBounds(new Rectangle(95, 15, 220, 30));
    jTextFieldName.setFont(new Font("Dialog", 1, 14));
    jTextFieldVorName.setBounds(new Rectangle(95, 55, 220, 30));
    jTextFieldVorName.setFont(new Font("Dialog", 1, 14));
    jLabel3.setText("PLZ:");
    jLabel3.setBounds(new Rectangle(335, 15, 50, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jLabel4.setText("Ort:");
    jLabel4.setBounds(new Rectangle(335, 55, 50, 30));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jTextFieldPLZ.setBounds(new Rectangle(395, 15, 190, 30));
    jTextFieldPLZ.setFont(new Font("Dialog", 1, 14));
    jTextFieldOrt.setBounds(new Rectangle(395, 55, 190, 30));
    jTextFieldOrt.setFont(new Font("Dialog", 1, 14));
    jButtonSuchen.setText("Suchen");
    jButtonSuchen.setBounds(new Rectangle(395, 105, 190, 30));
    jButtonSuchen.setFont(new Font("Dialog", 1, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(15, 150, 570,330));

    jButtonSchliessen.setText("Zur\u00fcck");
    jButtonSchliessen.setBounds(new Rectangle(395, 495, 190, 30));
    jButtonSchliessen.setFont(new Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonEdit.setText("Bearbeiten");
    jButtonEdit.setBounds(new Rectangle(15, 495, 155, 30));
    jButtonEdit.setFont(new Font("Dialog", 1, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButtonEdit_actionPerformed(e);
      }
    });


    jButtonZuOrdnen.setText("Zu ordnen");
    jButtonZuOrdnen.setBounds(new Rectangle(15, 105, 190, 30));
    jButtonZuOrdnen.setFont(new Font("Dialog", 1, 14));
    jButtonZuOrdnen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonZuOrdnen_actionPerformed(e);
      }
    });


    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(205, 495, 155, 30));
    jButtonNeu.setFont(new Font("Dialog", 1, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNeu_actionPerformed(e);
      }
    });

    // Only one of Zu ordnen and Bearbeiten is added, so the two modes never show both; Neu is
    // shown in both.
    if(!verwalten)
      cp.add(jButtonZuOrdnen, null);
    else
      cp.add(jButtonEdit,null);

    cp.add(jButtonNeu,null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSuchen, null);
    cp.add(jTextFieldOrt, null);
    cp.add(jTextFieldPLZ, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jTextFieldVorName, null);
    cp.add(jTextFieldName, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
  }

  private void jButtonSuchen_actionPerformed(ActionEvent e)
  {
    AmbOS_DataSource ds = null;

    String name = jTextFieldName.getText();
    String vorname = jTextFieldVorName.getText();
    String plz = jTextFieldPLZ.getText();
    String stadt = jTextFieldOrt.getText();

    // Each non-empty field adds one condition, joined with AND. For example, name "mül" and PLZ
    // "12345" give " UPPER(NAME) like '%MÜL%' AND PLZ = '12345'".
    String sqlWhere = "";

    // single quotes in the input are doubled so they stay inside the SQL literals
    if(name.length() != 0)
    {
      if(sqlWhere.length() != 0)
      {
        sqlWhere += " AND ";
      }
      // Name and Vorname match case-insensitively anywhere in the value, while PLZ and Ort must
      // match exactly.
      sqlWhere += " UPPER(NAME) like '%" + name.toUpperCase().replace("'", "''") + "%'";
    }
    if(vorname.length() != 0)
    {
      if(sqlWhere.length() != 0)
      {
        sqlWhere += " AND ";
      }
      sqlWhere += " UPPER(VORNAME) like '%" + vorname.toUpperCase().replace("'", "''") + "%'";
    }

    if( plz.length() != 0 )
    {
        if( sqlWhere.length() != 0 )
            sqlWhere += " AND";
        sqlWhere += " PLZ = '" + plz.replace("'", "''") + "'";
    }
    if( stadt.length() != 0 )
    {
        if( sqlWhere.length() != 0 )
        {
            sqlWhere += " AND ";
        }
        sqlWhere += "STADT='" + stadt.replace("'", "''") + "'";
    }

    Vector columnNamesV = new Vector();
    columnNamesV.add("Name");
    columnNamesV.add("Vorname");
    columnNamesV.add("Ort");
    // All columns of AMBOS_HAUS_ARZT are requested for the built condition, sorted by name and
    // then vorname. The session comes from AmbOS_Dialog.
    ds = new AmbOS_DataSource(session,"AMBOS_HAUS_ARZT", "*"
                         , sqlWhere, "order by name,vorname");
    // The rows built below follow this vector's order, which is also the order the duplicate rule
    // in table_mouseClicked relies on.
    hausArztVec = ds.getObjectArray();

    Vector rowData = new Vector();

    for(int i = 0; i < hausArztVec.size(); i++)
    {
      AmbOS_HausArzt hausArzt = (AmbOS_HausArzt) hausArztVec.elementAt(i);
      Vector colData = new Vector();
      colData.add(hausArzt.getName());
      colData.add(hausArzt.getVorname());
      colData.add(hausArzt.getStadt());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNamesV);
    // Each search builds a new model, sorter and table and puts it into the scroll pane's
    // viewport. table and therOS_TableSorter are fields inherited from AmbOS_Dialog.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    // Linking the sorter to the header lets header clicks reorder the rows, so view positions can
    // differ from hausArztVec positions.
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    this.jScrollPane1.getViewport().add(table, null);
    // The listener is attached to the new table built by this search.
    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
  }

  /**
   * Hausarzt selektiert
   * @param e MouseEvent
   */
  private void table_mouseClicked(MouseEvent e)
  {
    int selectRowNo = -1;
    if(table != null && table.getSelectedRow() != -1)
    {
      selectRowNo = table.getSelectedRow();
      // Values are read through the table's model, the sorter, at the selected view row. The
      // object is then found by content rather than by index, because sorting can move rows.
      String name = (String) table.getModel().getValueAt(selectRowNo, 0);
      String vorname = (String) table.getModel().getValueAt(selectRowNo, 1);
      String ort = (String) table.getModel().getValueAt(selectRowNo, 2);
      // The entry is found again by Name, Vorname and Ort. With duplicates, the first in the list
      // (ordered by name, vorname) wins.
      for(int i = 0; i < hausArztVec.size(); i++)
      {
        AmbOS_HausArzt hausArzt = (AmbOS_HausArzt) hausArztVec.elementAt(i);
        if(hausArzt.getName().equals(name)
            && hausArzt.getVorname().equals(vorname)
            && (ort == null ? hausArzt.getStadt() == null : ort.equals(hausArzt.getStadt())))
        {
          selectedHausarzt = hausArzt;
          break;
        }
      }
      int noOfClick = e.getClickCount();
      // Every click updates the selection, but only a double-click in manage mode opens the
      // editor.
      if(noOfClick == 2 && verwalten )
      {
        edit( );
      }
      return;
    }
  }

  /**
   * aktuellen Hausarzt editieren
   */
  void edit( )
  {
    // Opens the doctor dialog on selectedHausarzt, which is null if no row has been clicked yet.
    AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this, "",null,false,selectedHausarzt);
    // Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
    // The size is clamped to the screen so the centring offsets below are never negative. For
    // example, a 600x500 dialog on a 1280x1024 screen is placed at (340, 262).
    if(dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if(dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    haus_Arzt_DlgDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    haus_Arzt_DlgDialog.visible(true);
  }


  private void jButtonEdit_actionPerformed(ActionEvent e)
  {
    edit();
  }

  private void jButtonZuOrdnen_actionPerformed(ActionEvent e)
  {
      if( parenDlg != null)
      {
          // Hands the current selection to the calling dialog, possibly null, and then closes this
          // dialog.
          parenDlg.setHausarzt(selectedHausarzt);
      }
      disposeZpt();
  }

  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    this.disposeZpt();
  }

  private void jButtonNeu_actionPerformed(ActionEvent e)
  {
      // Opens the same doctor dialog with no doctor, for creating a new entry; the result list is
      // not refreshed afterwards.
      AmbOS_Haus_Arzt_Dlg haus_Arzt_DlgDialog = new AmbOS_Haus_Arzt_Dlg(this, "", null, false,null);
      // Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = haus_Arzt_DlgDialog.getSize();
      if( dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;
      if( dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;
  haus_Arzt_DlgDialog.setLocation( (screenSize.width - dialogSize.width ) / 2, ( screenSize.height -dialogSize.height ) / 2);
      haus_Arzt_DlgDialog.visible(true);
  }
}
