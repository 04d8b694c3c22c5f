/*
 * A dialog that searches saved invoices in ZPT_RECHNUNG by a from/to date range, lists them in a
 * sortable six-column table and opens a chosen one. A search replaces rechnungenVec and the table
 * together, and the first column of each row carries the invoice ID. The show button and a double
 * click both turn the selected row back into an invoice object by matching that ID against
 * rechnungenVec. The match goes to selectedRech, which edit() passes to an AmbOS_CreateAbrechnung
 * dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonShow;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Rechnung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_AbrechnungenSuchen extends AmbOS_Dialog {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonShow jButtonAnzeigen = new TherOS_JButtonShow();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    /**
     * Captions for the result table, filled in init(); each row built by the search must list its
     * values in this same order.
     */
    private Vector columnNamesV;
    private TherOS_JTextfieldDatum jTextVon = new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextBis = new TherOS_JTextfieldDatum();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();

    /**
     * Invoice objects from the last search, kept so a selected row can be mapped back to its
     * invoice by ID; null before any search.
     */
    private Vector rechnungenVec;
    /**
     * A fresh table is created on each search that returns a result; null until then.
     */
    private TherOS_Table table;
    /**
     * The invoice that edit() opens; set by setSelected or a table click, and edit() does nothing
     * while it is null.
     */
    private AmbOS_Rechnung selectedRech;

    /**
     * If building the components throws, the exception is only printed and the dialog is still
     * constructed.
     */
    public AmbOS_AbrechnungenSuchen(AmbOS_MainFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        try{
            jbInit();
        }catch (Exception e){
           e.printStackTrace();}
    }

    /**
     * Same initialisation as the frame-parented constructor, for use from another dialog.
     */
    public AmbOS_AbrechnungenSuchen(AmbOS_Dialog parent, String title, boolean modal) {
        super(parent,title, modal);
		try{
			jbInit();
		}catch (Exception e){
			e.printStackTrace();
      }
    }

    /**Component initialization*/
    private void jbInit() throws Exception	{
        // Positions are absolute pixel bounds, since the content pane created below uses no layout
        // manager.
        jScrollPane1.setBounds(new Rectangle(10, 60, 755, 320));
        setSize(new Dimension(790,500));
        setTitle("Gesp. Abrechnungen suchen");
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        setContentPane(cp);
        jButtonAnzeigen.setText("Anzeigen");
        jButtonAnzeigen.setBounds(new Rectangle(140, 410, 220, 35));
        jButtonAnzeigen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonAnzeigen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAnzeigen_actionPerformed(e);
            }
        });
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(450, 410, 220, 35));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jTextVon.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextVon.setBounds(new Rectangle(60, 10, 120, 35));
        // Filled in by default so the search can be run right away; the text is put into the SQL
        // condition as typed.
        jTextVon.setText("01.01.2008");
        jTextBis.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextBis.setBounds(new Rectangle(235, 10, 120, 35));
        jTextBis.setText("31.12.2009");
        jLabel1.setText("Von:");
        jLabel1.setBounds(new Rectangle(10, 10, 50, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel2.setText("Bis:");
        jLabel2.setBounds(new Rectangle(190, 10, 50, 35));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSuchen.setText("Rechnungen suchen");
        jButtonSuchen.setBounds(new Rectangle(380, 10, 220, 35));
        jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
        cp.add(jButtonSuchen, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jTextBis, null);
        cp.add(jTextVon, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonAnzeigen, null);
        cp.add(jScrollPane1, null);
        jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });

        // Builds the column names here, because every search needs columnNamesV to create its
        // table model.
        init();
   }

    void init(){
        columnNamesV = new Vector();
        columnNamesV.add(new String("ID"));
        columnNamesV.add(new String("RechnungsNr"));
        columnNamesV.add(new String("PatientenName"));
        columnNamesV.add(new String("Datum"));
        columnNamesV.add(new String("Betrag"));
        columnNamesV.add(new String("Beb.Ordnen"));
    }

   private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

   /**
    * Needs text in both date fields; if either is empty, only a message is shown, and the previous
    * results remain.
    */
   private void jButtonSuchen_actionPerformed(ActionEvent e) {
      AmbOS_DataSource myDataSource;

      if (!jTextVon.getText().equals("") && !jTextBis.getText().equals("")) {
            // Quotes in the input are doubled so they cannot end the SQL literal
            String sqlWhere ="DATUM>='"+jTextVon.getText().replace("'", "''")+"' AND DATUM<='"+
                 jTextBis.getText().replace("'", "''")+"'";
            // Loads every column of the ZPT_RECHNUNG rows with DATUM from the first value to the
            // second, both included, ordered by DATUM, with the values compared as entered.
            myDataSource = new AmbOS_DataSource(session, "ZPT_RECHNUNG","*",sqlWhere,"order by DATUM");
            rechnungenVec = myDataSource.getObjectArray();
            // A null result leaves rechnungenVec null but keeps the old table on screen, so clicks
            // and the show button then do nothing.
            if (rechnungenVec != null){
                AmbOS_Rechnung rechnung;
                Vector rowData = new Vector();
                // Builds one row per invoice in the order given by init(); the Integer ID in
                // column 0 is what the selection code reads back.
                for (int i=0;i<rechnungenVec.size();i++){
                  rechnung = (AmbOS_Rechnung)rechnungenVec.elementAt(i);
                  Vector colData = new Vector();
                  colData.add(new Integer(rechnung.getId()));
                  colData.add(new Integer(rechnung.getRech_nr()));
                  colData.add(rechnung.getKlient_name(session));
                  colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(rechnung.getDate()));
                  colData.add(rechnung.getBetragString());
                  colData.add(rechnung.getGebOrdn());
                  rowData.add(colData);
           }
           // The sorter wraps the model and is tied to the table header, so clicking a header
           // sorts the rows; the table shows the sorter's view.
           TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
           TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel);
           table = new TherOS_Table(therOS_TableSorter,false);
           therOS_TableSorter.setTableHeader(table.getTableHeader());
           table.setPreferredScrollableViewportSize(new Dimension(500, 70));
           table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
           // Preferred widths total 780 pixels (40+100+200+100+60+280), slightly wider than the
           // 755-pixel scroll pane.
           TableColumn col = table.getColumnModel().getColumn(0);
           col.setPreferredWidth(40);
           col = table.getColumnModel().getColumn(1);
           col.setPreferredWidth(100);
           col = table.getColumnModel().getColumn(2);
           col.setPreferredWidth(200);
           col = table.getColumnModel().getColumn(3);
           col.setPreferredWidth(100);
           col = table.getColumnModel().getColumn(4);
           col.setPreferredWidth(60);
           col = table.getColumnModel().getColumn(5);
           col.setPreferredWidth(280);

            // The new table replaces the scroll pane's view, and a mouse listener is added to this
            // table so that double clicks reach table_mouseClicked.
            jScrollPane1.getViewport().add(table, null);
            table.addMouseListener(new MouseAdapter() {
                   public void mouseClicked(MouseEvent e) {
                      table_mouseClicked(e);
                   }
            });

        }
      }
      else
           JOptionPane.showMessageDialog(this,"Bitte überprüfen Sie die Datum-Eingabe!");
    }

    /**
     * Clears selectedRech and reads the ID in column 0 of the selected row from the table's model.
     * It then sets selectedRech to the first invoice in rechnungenVec with that ID. It leaves null
     * when there is no result list, no selected row or no match.
     */
    void setSelected() {
      int selectRowNo;
      Integer rechId;
      this.selectedRech = null;
      if (rechnungenVec != null){
         selectRowNo = -1;
         if (table != null && table.getSelectedRow() != -1){// Bearbeiten einer Rechnung
            selectRowNo = table.getSelectedRow();
            rechId =(Integer) table.getModel().getValueAt(selectRowNo, 0);
            AmbOS_Rechnung rechnung;
            for (int i=0;i< rechnungenVec.size();i++){
               rechnung =(AmbOS_Rechnung) rechnungenVec.elementAt(i);
               if (rechnung.getId() == rechId.intValue()) {
                  this.selectedRech = rechnung;
                  return;
               }
            }
         }
      }
    }

    /**
     * Looks up the clicked row's invoice by ID like setSelected, but without clearing
     * selectedRech, so a click that matches nothing keeps the last choice. Only a click count of
     * two calls edit().
     */
    private void table_mouseClicked(MouseEvent e) {
      int selectRowNo;
      int noOfClick;
      Integer rechId;

      if (rechnungenVec != null){
        selectRowNo = -1;
        if (table != null && table.getSelectedRow() != -1){// Bearbeiten einer Rechnung
          selectRowNo = table.getSelectedRow();
          rechId =(Integer) table.getModel().getValueAt(selectRowNo, 0);
          AmbOS_Rechnung rechnung;
          for (int i=0;i< rechnungenVec.size();i++){
            rechnung =(AmbOS_Rechnung) rechnungenVec.elementAt(i);
            if (rechnung.getId() == rechId.intValue()) {
                   selectedRech = rechnung;
                   break;}
          }
        }
        noOfClick = e.getClickCount();
        if (noOfClick == 2){
           edit();}
        }
     }

    /**
     * Resolving the selection first makes the show button open the row selected now, or nothing
     * when no row is selected.
     */
    private void jButtonAnzeigen_actionPerformed(ActionEvent e) {
      setSelected();
      edit();
    }

    /**
     * Shows selectedRech in an AmbOS_CreateAbrechnung dialog owned by this dialog, centred on the
     * screen.
     */
    void edit() {
      if (selectedRech != null){
        AmbOS_Dialog rechnungAusd;
        rechnungAusd = new AmbOS_CreateAbrechnung(this,"",false,"","",null,selectedRech);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	      Dimension dialogSize = rechnungAusd.getSize();
	      // Limiting the size to the screen keeps the position from going negative. On a 1024x768
	      // screen a 900x700 dialog lands at (62, 34). A 900-high dialog is counted as 768 high
	      // and placed at y = 0.
	      if (dialogSize.height > screenSize.height)dialogSize.height = screenSize.height;
	      if (dialogSize.width > screenSize.width)dialogSize.width = screenSize.width;
	      rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        rechnungAusd.visible(true);
     }
    }
}
