/*
 * Shows a modal table that pairs each DSM answer scale point with the ICD scale point and
 * diagnosis text mapped to it. The constructor lays out a fixed-position panel and then calls
 * init, which queries the DSM points ordered by SCALEVALUE, looks up each point's mapping and
 * fills a sortable four-column table. Double-clicking a row opens AmbOS_DSM2ICD_Edit_Dlg for that
 * row's mapping, or for a fresh one if none exists. That edit dialog calls init again after
 * saving, which rebuilds the table. The PDF button exports whatever table init last built.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DSM2ICD_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The table and therOS_TableSorter fields it uses come from AmbOS_Dialog; init assigns them, and
 * the click and PDF handlers read them.
 */
public class AmbOS_DSM2ICD_Dlg extends AmbOS_Dialog
{
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private JSeparator jSeparator1 = new JSeparator();

/**
 * Konstruktor
 * @param parent AmbOS_MainFrame - Vaterframe
 */
  public AmbOS_DSM2ICD_Dlg(AmbOS_MainFrame parent)
  {
    // The dialog is modal; it starts with an empty title, which jbInit sets to DSM-ICD.
    super(parent, "", true);
    try
    {
        jbInit();
    }
    catch(Exception e)
    {
      // A layout failure is only printed, so the dialog is still created, possibly without its
      // table.
      e.printStackTrace();
    }
  }

/**
 * Oberfläche initialisieren
 */
  private void jbInit() throws Exception
  {
      this.setSize(new Dimension(1098, 674));
      TherOS_JPanel cp = new TherOS_JPanel();
      // The panel has no layout manager, so every component below needs explicit bounds within the
      // 1098x674 window: the scroll pane spans x 25 to 1065, and the buttons sit below the
      // separator at y 580.
      cp.setLayout( null );
      this.setContentPane(cp);

      this.setTitle("DSM-ICD");
      jButtonCancel.setText("Zurück");
      jButtonCancel.setBounds(new Rectangle(915, 590, 150, 35));
      jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonCancel.addActionListener(new java.awt.event.ActionListener()
      {
          @Override
        public void actionPerformed(ActionEvent e)
        {
          jButtonCancel_actionPerformed(e);
        }
      });
      jScrollPane1.setBounds(new Rectangle(25, 15, 1040, 500));
      jButtonPrint.setText("PDF-Ausgabe");
      jButtonPrint.setBounds(new Rectangle(25, 590, 175, 35));
      jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonPrint.addActionListener(new java.awt.event.ActionListener()
      {
          @Override
        public void actionPerformed(ActionEvent e)
        {
          jButtonPrint_actionPerformed(e);
        }
      });
      jSeparator1.setBounds(new Rectangle(25, 580, 1040, 5));
      cp.add(jSeparator1, null);
      cp.add(jButtonPrint, null);
      cp.add(jScrollPane1, null);
      cp.add(jButtonCancel, null);
      // init runs last because it places the table into jScrollPane1's viewport, which must
      // already be on the panel.
      init();
  }

    /**
     * init
     */
    public void init()
    {
        DataOutputStream dout = null;
        try
        {
            FileOutputStream fout = null;
            fout= new FileOutputStream("C:\\Ambos\\ExportImport\\DSM2ICD.csv");
            dout = new DataOutputStream(fout);
        }
        catch (Exception e)
        {
            System.err.println("Error-1 " + e.getMessage());
        }
        if (dout != null)
        {
            try
            {
                dout.close();
            }
            catch (Exception e)
            {
                System.err.println("Error-1 " + e.getMessage());
            }
        }

        Vector columnHeader = new Vector();
        columnHeader.add("DSM-Skalapunkt");
        columnHeader.add("DSM-Diagnose");
        columnHeader.add("ICD-Skalapunkt");
        columnHeader.add("ICD-Diagnose");

        Vector rowData = new Vector();
        // Only scale 1 of the DSM test is listed; DSM_FB_NR is a static field read through the
        // session reference.
        String sqlWhere = "TESTID=" +  session.DSM_FB_NR  + " AND SCALENO=1";

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT",  "*",  sqlWhere, "ORDER BY SCALEVALUE");
        Vector ansScaleVec = ds.getObjectArray();
        for (int i = 0; i < ansScaleVec.size(); i++ )
        {
            AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
            // A null result means the DSM point has no ICD mapping yet, and both ICD columns are
            // filled with empty strings.
            AmbOS_DSM2ICD_Translation dsmIcd = ansScalePoint.getAmbos_DSM2ICDUeberDSM(session);
            Vector colData = new Vector();
            // Column 0 must stay a Double, because table_mouseClicked casts it back and uses it in
            // its query.
            colData.add(new Double(ansScalePoint.getScaleValue()));
            colData.add(ansScalePoint.getAnswerText());
            if (dsmIcd != null)
            {
                AmbOS_AnswerscalePoint icdSkalaPunkt = dsmIcd.getICDAnswerSkaleObject(session);
                DecimalFormat f = new DecimalFormat("#0.00");
                // The ICD value is shown as two-decimal text, so 3.5 becomes 3.50.
                String s = f.format(icdSkalaPunkt.getScaleValue()   );
                colData.add(TherOS_Format.convertComma2Point(s));
                colData.add(icdSkalaPunkt.getAnswerText());
            }
            else
            {
                colData.add("");
                colData.add("");
            }
            rowData.add(colData);
        }
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnHeader);

        // Each call replaces the sorter and table, including the refresh the edit dialog triggers
        // after saving.
        therOS_TableSorter = new TherOS_TableSorter(tableModel);
        table = new TherOS_Table(therOS_TableSorter, false);
        therOS_TableSorter.setTableHeader(table.getTableHeader());
        // With auto-resize off, the preferred widths 90+422+90+422=1024 hold and fit inside the
        // 1040-pixel scroll pane.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn col = table.getColumnModel().getColumn(0);
        col.setPreferredWidth(90);
        col = table.getColumnModel().getColumn(1);
        col.setPreferredWidth(422);
        col = table.getColumnModel().getColumn(2);
        col.setPreferredWidth(90);
        col = table.getColumnModel().getColumn(3);
        col.setPreferredWidth(422);

        // Adding to the viewport swaps in the new table as the scroll pane's view, so a refresh
        // replaces the old one.
        jScrollPane1.getViewport().add(table, null);
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                table_mouseClicked(e);
            }
        });
    }

    /**
     * table_mouseClicked
     *
     * @param e MouseEvent
     */
    private void table_mouseClicked(MouseEvent e)
    {
        if (table != null)
        {
            // The scale value is read from column 0 of the table's model, which is the sorter set
            // in init, at the selected row index.
            int selectRow = table.getSelectedRow();
            Double scaleValue = (Double) table.getModel().getValueAt(selectRow,0);
            // The point is fetched again by its value, so the mapping passed to the editor
            // reflects the current database state.
            String sqlWhere = "TESTID=" + AmbOS_Session.DSM_FB_NR  + " AND SCALENO=1 AND SCALEVALUE="+ scaleValue;
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*", sqlWhere, "ORDER BY SCALEVALUE");
            Vector ansScaleVec = ds.getObjectArray();
            // Only the first matching point is used.
            AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint) ansScaleVec.elementAt(0);
            AmbOS_DSM2ICD_Translation dsmIcd = ansScalePoint.getAmbos_DSM2ICDUeberDSM(session);
            if ( dsmIcd == null )
            {
                // A missing mapping becomes a new translation that carries just the DSM value; the
                // edit dialog's save draws a sequence id when getId() is 0.
                dsmIcd = new AmbOS_DSM2ICD_Translation();
                dsmIcd.setScalePointDSM(scaleValue);
            }
            if (dsmIcd != null)
            {
                // Only a double-click opens the editor, although single clicks also run the query
                // above.
                if (e.getClickCount() == 2)
                {
                    AmbOS_Dialog dlg = new AmbOS_DSM2ICD_Edit_Dlg(this, dsmIcd);
                    // The dialog is clipped to the screen and centred: a 638x371 dialog on a
                    // 1920x1080 screen lands at (641, 354).
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = dlg.getSize();
                    if (dialogSize.height > screenSize.height)
                    {
                        dialogSize.height = screenSize.height;
                    }
                    if (dialogSize.width > screenSize.width)
                    {
                        dialogSize.width = screenSize.width;
                    }
                    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                    dlg.visible(true);
                }
            }
        }
    }

    /**
     * jButtonCancel_actionPerformed
     *
     * @param e ActionEvent
     */
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
        // Zurück closes this dialog through the inherited disposeZpt.
        disposeZpt();
    }

    /**
     * jButtonPrint_actionPerformed
     *
     * @param e ActionEvent
     */
    private void jButtonPrint_actionPerformed(ActionEvent e)
    {
        // The PDF export runs only after init has built a sorter and a table.
        if ((therOS_TableSorter != null) && (table != null))
        {
            createPdfFileFromTableSorter("Diagnose DSM ICD", therOS_TableSorter, table, false);
        }

    }

}
