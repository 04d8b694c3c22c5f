/*
 * Shows document formats in a modal dialog, lets the user filter them through a two-level category
 * choice, and opens an editor for a new or selected format. The constructor lays out
 * fixed-position controls, loads every format into dokumenteVec and fills the level-1 box. init()
 * builds the table from dokumenteVec and must run before any rows appear. Picking a level-1 name
 * reloads the level-2 box for that entry's id, and picking a level-2 name reloads dokumenteVec
 * with its formats and rebuilds the table. Editing reads the hidden ID column of the selected row
 * and looks that id up in dokumenteVec.
 */
package syvelix;

import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dok_Ebene1;
import brilario.AmbOS_Dok_Ebene2;
import brilario.AmbOS_Dokument_Schablone;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AmbOS_Dokument_FormatDlg extends AmbOS_Dialog
{
  private TherOS_JComboBox jComboBoxEbene1 = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxEbene2 = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonNeu = new JButton();
  private JButton jButtonEdit = new JButton();
  private JButton jButtonDelete = new JButton();
  private JButton jButtonCancel = new JButton();

  /**
   * Formats currently listed; init() builds the table rows from it, and the edit handler searches
   * it for the selected id, so both must see the same contents.
   */
  private Vector dokumenteVec = new Vector();
  /**
   * Level-1 objects in the same order as the names in jComboBoxEbene1, so a selected name can be
   * mapped back to its id.
   */
  private Vector ebene1Vector = new Vector();
  /**
   * Level-2 objects for the current level-1 choice; replaced each time a level-1 entry is
   * selected.
   */
  private Vector ebene2Vector = new Vector();

  public AmbOS_Dokument_FormatDlg(AmbOS_MainFrame parent)
  {
    super(parent, "Formate für Dokumente", true);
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
    // Absolute layout: every component below is placed with setBounds, so changing this size does
    // not move or resize the controls.
    this.setSize(new Dimension(735, 656));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jComboBoxEbene1.setBounds(new Rectangle(185, 20, 365, 40));
    jComboBoxEbene1.setFont(new Font("Dialog", 1, 14));
    jComboBoxEbene1.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxEbene1_itemStateChanged(e);
      }
    });
    jComboBoxEbene2.setBounds(new Rectangle(185, 75, 365, 40));
    jComboBoxEbene2.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxEbene2_itemStateChanged(e);
      }
    });
    jLabel1.setText("Ebene 1:");
    jLabel1.setBounds(new Rectangle(100, 20, 80, 40));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jLabel2.setText("Ebene 2:");
    jLabel2.setBounds(new Rectangle(100, 75, 80, 40));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jScrollPane1.setBounds(new Rectangle(20, 135, 690, 365));
    jButtonNeu.setText("Neu...");
    jButtonNeu.setBounds(new Rectangle(20, 520, 215, 35));
    jButtonNeu.setFont(new Font("Dialog", 1, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNeu_actionPerformed(e);
      }
    });
    jButtonEdit.setText("Bearbeiten...");
    jButtonEdit.setBounds(new Rectangle(258, 520, 215, 35));
    jButtonEdit.setFont(new Font("Dialog", 1, 14));
    jButtonEdit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonEdit_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(495, 520, 215, 35));
    jButtonDelete.setFont(new Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Schließen");
    jButtonCancel.setBounds(new Rectangle(495, 570, 215, 35));
    jButtonCancel.setFont(new Font("Dialog", 1, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    cp.add(jButtonCancel, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonEdit, null);
    cp.add(jButtonNeu, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel2, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxEbene2, null);
    cp.add(jComboBoxEbene1, null);

    AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                               "AMBOS_DOKUMENT_FORMAT",
                                               "*", "",
                                               "ORDER BY NAME");
    // No condition is given, so the dialog starts with all formats ordered by name, not with any
    // category's formats.
    dokumenteVec = ds.getObjectArray();

    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
        "AMBOS_DOK_EBENE1",
        "*", "",
        "order by NAME");
    ebene1Vector = myDataSource.getObjectArray();
    // Only names go into the box, so the item-change handlers must map a name back to its object
    // by comparing names.
    for(int i = 0; i < ebene1Vector.size(); i++)
    {
      AmbOS_Dok_Ebene1 objekt1 = (AmbOS_Dok_Ebene1)ebene1Vector.elementAt(i);
      jComboBoxEbene1.addItem(objekt1.getName());
    }
  }

  public void init()
  {
    // A rebuild creates a new table each time, so the old one is taken out of the viewport first
    // to leave only the new one shown.
    if(table != null)
    {
      jScrollPane1.getViewport().remove(table);
    }

    Vector columnNamesV = new Vector(); //Spaltenüberschrift für JTable

    columnNamesV.add("ID");
    columnNamesV.add("Dokumentname");


    Vector rowData = new Vector(); //Vektor für die Zeilen der JTable

    for(int i = 0; i < dokumenteVec.size(); i++)
    {
      AmbOS_Dokument_Schablone object = (AmbOS_Dokument_Schablone)dokumenteVec.elementAt(i);
      Vector colData = new Vector(); //Vektor für eine Zeile der JTable
      // Wrapped as Integer so the edit handler can cast the cell value back with (Integer).
      colData.add(new Integer(object.getId()));

      colData.add(object.getName());

      rowData.add(colData);
    }


    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);

    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);

    // Min and max width 0 hide the ID column while keeping it in the model, so column 0 of a row
    // still yields the format id.
    table.getColumn("ID").setMinWidth(0);
    table.getColumn("ID").setMaxWidth(0);


    // Connects the sorter to the header so header clicks can reorder rows; edit works on the view
    // row, so the id read there follows the sorted order.
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    // Single selection guarantees getSelectedRow names the one format to edit.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.getViewport().add(table, null);
  }

  /**
   * Opens the editor with no format object, which is how a new format is requested.
   */
  private void jButtonNeu_actionPerformed(ActionEvent e)
  {
    AmbOS_Dialog dlg = new AmbOS_Dokument_FormatEdit(this, null, true);
    Dimension screenSize;
    Dimension dialogSize;

    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    dialogSize = dlg.getSize();
    // Clamping keeps the centring offset from going negative; a dialog 1100 high on a 1024 screen
    // is treated as 1024 and placed at y = 0.
    if(dialogSize.height > screenSize.height)
    {
      dialogSize.height = screenSize.height;
    }
    if(dialogSize.width > screenSize.width)
    {
      dialogSize.width = screenSize.width;
    }
    // Centres the dialog, e.g. screen 1280x1024 and dialog 800x600 give location (240, 212).
    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                    (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);

  }

  private void table_mouseClicked(MouseEvent e)
  {
    int noOfClick = e.getClickCount();

    // Only an exact double-click counts, and doClick sends it through the same path as the
    // Bearbeiten button.
    if(noOfClick == 2)
    {
      jButtonEdit.doClick();
    }
  }

  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
  }

  private void jButtonEdit_actionPerformed(ActionEvent e)
  {
    // table is null until init() has run, and selRow is -1 with nothing selected; both cases do
    // nothing.
    if(table != null)
    {
      int selRow = table.getSelectedRow();

      if(selRow != -1)
      {
        // Column 0 is the hidden ID column, so the cast relies on init() storing an Integer there.
        Integer id = (Integer)table.getValueAt(selRow, 0);

        for(int i = 0; i < dokumenteVec.size(); i++)
        {
          AmbOS_Dokument_Schablone object =
              (AmbOS_Dokument_Schablone)dokumenteVec.elementAt(i);

          // The first format with a matching id is edited and the loop stops, so duplicate ids
          // would open only the first one.
          if(object.getId() == id.intValue())
          {
            // Passes the existing object with false, the edit counterpart of the null/true call
            // used for a new format.
            AmbOS_Dialog dlg = new AmbOS_Dokument_FormatEdit(this, object,
                false);
            Dimension screenSize;
            Dimension dialogSize;

            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dialogSize = dlg.getSize();
            if(dialogSize.height > screenSize.height)
            {
              dialogSize.height = screenSize.height;
            }
            if(dialogSize.width > screenSize.width)
            {
              dialogSize.width = screenSize.width;
            }
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);


            break;
          }
        }
      }
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  private void jComboBoxEbene1_itemStateChanged(ItemEvent e)
  {
    // The box fires a DESELECTED event for the old item and a SELECTED event for the new one; only
    // the latter reloads data.
    if(e.getStateChange() == ItemEvent.SELECTED)   //Auswahl getroffen
    {
      String ebene1 = (String)jComboBoxEbene1.getSelectedItem();

      for(int j = 0; j < ebene1Vector.size(); j++)
      {
        AmbOS_Dok_Ebene1 object1 =
            (AmbOS_Dok_Ebene1)ebene1Vector.elementAt(j);
        // Matching by name means that among level-1 entries with the same name, the first one's id
        // is used.
        if(object1.getName().equals(ebene1))
        {
          // Numeric id concatenated into the condition, e.g. id 7 gives "EBENE_1_ID=7".
          String sqlStr = "EBENE_1_ID=" + object1.getId();
          AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
              "AMBOS_DOK_EBENE2",
              "*", sqlStr,
              "order by NAME");
          ebene2Vector = myDataSource.getObjectArray();
          // Clears old level-2 names before adding those for the new level-1 entry, keeping box
          // order equal to ebene2Vector order.
          jComboBoxEbene2.removeAllItems();
          for(int i = 0; i < ebene2Vector.size(); i++)
          {
            AmbOS_Dok_Ebene2 objekt2 =
                (AmbOS_Dok_Ebene2)ebene2Vector.elementAt(i);
            jComboBoxEbene2.addItem(objekt2.getName());
          }
          // With no level-2 entries no level-2 selection can load formats, so the list is emptied
          // here and the table rebuilt as empty.
          if(ebene2Vector.size() == 0)
          {
            dokumenteVec = new Vector();
            this.init();
          }
          break;
        }
      }
    }
  }

  private void jComboBoxEbene2_itemStateChanged(ItemEvent e)
  {
    if(e.getStateChange() == ItemEvent.SELECTED)    //Auswahl getroffen
    {
      String ebene2 = (String)jComboBoxEbene2.getSelectedItem();

      for(int j = 0; j < ebene2Vector.size(); j++)
      {
        AmbOS_Dok_Ebene2 object2 =
            (AmbOS_Dok_Ebene2)ebene2Vector.elementAt(j);
        if(object2.getName().equals(ebene2))
        {
          // Limits the formats to the chosen level-2 entry, e.g. id 12 gives "DOK_EBENE2_ID=12".
          String sqlStr = "DOK_EBENE2_ID=" + object2.getId();
          AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
              "AMBOS_DOKUMENT_FORMAT",
              "*", sqlStr,
              "order by NAME");
          dokumenteVec = myDataSource.getObjectArray();
          // Rebuilds the table so its rows match the new dokumenteVec; without this, edit could
          // search a list that differs from the rows shown.
          this.init();
          break;
        }
      }
    }
  }
}
