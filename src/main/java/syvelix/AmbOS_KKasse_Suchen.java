/*
 * Builds a search over the KRANKENKASSE table from up to four input fields, shows the hits in a
 * sortable four-column table, and lets the user open, create or delete a record. suchen fills
 * kkassenVector. A table click sets selectedkasse by matching the clicked row's ID against that
 * vector. edit and deleteKK act only on that selection, so suchen must run before any record can
 * be chosen. deleteKK reruns suchen so the deleted record drops out of the list.
 */
package syvelix;

import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Krankenkasse;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class AmbOS_KKasse_Suchen extends AmbOS_Dialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonSuchen = new JButton();
	private JButton jButtonNeue = new JButton();
	private JButton jButtonEdit = new JButton();
	private TherOS_JTextfield jTextFieldSuchName = new TherOS_JTextfield(64);
	/**
	 * Holds the AmbOS_Krankenkasse objects from the last search, in query order. The click handler
	 * looks up the clicked row's ID here because the table model holds only display values.
	 */
	private Vector kkassenVector;
	/**
	 * Set by a table click and read by edit and deleteKK. It stays null until a click matches a
	 * row, and deleteKK resets it to null after a delete.
	 */
	private AmbOS_Krankenkasse selectedkasse;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private TherOS_JTextfield jTextFieldSuchNr = new TherOS_JTextfield(64);
	private JLabel jLabel3 = new JLabel();
	private TherOS_JTextfield jTextFieldSuchOrt = new TherOS_JTextfield(64);
	private JLabel jLabel4 = new JLabel();
	private TherOS_JTextfield jTextFieldIK_Nr = new TherOS_JTextfield(64);
	/**
	 * Created lazily by getJButtonDelete rather than when the field is initialized.
	 */
	private JButton jButtonDelete = null;

	public AmbOS_KKasse_Suchen() {
		// The no-arg form passes a null parent, an empty title and a non-modal flag.
		this(null, "", false);
	}

	public AmbOS_KKasse_Suchen(AmbOS_MainFrame parent, String title, boolean modal) {
	    super(parent, title, modal);
	    try {
	      // Layout failures are printed and swallowed, so the dialog can still appear partly
	      // built.
	      jbInit();
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	}

	private void jbInit() throws Exception {                          
		this.setSize(new Dimension(816, 553));
	  	TherOS_JPanel cp = new TherOS_JPanel();
	  	// Null layout: every component is placed by the absolute bounds set below, so moving one
	  	// means editing its Rectangle. For example, the search button at x=620 sits right of the
	  	// name field, which spans 75 to 605.
	  	cp.setLayout(null);
	  	this.setContentPane(cp);
		this.setTitle("Krankenkassen-Suchmaske");
		jScrollPane1.setBounds(new Rectangle(15, 120, 775, 290));
		jButtonSuchen.setText("Suchen");
		jButtonSuchen.setBounds(new Rectangle(620, 65, 165, 35));
		jButtonSuchen.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		
		jButtonSuchen.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				jButtonSuchen_actionPerformed(e);
			}
		});
		jButtonNeue.setText("Neue");
		jButtonNeue.setBounds(new Rectangle(240, 464, 205, 35));
		jButtonNeue.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		
		jButtonNeue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNeue_actionPerformed(e);
			}
		});
		jButtonEdit.setText("Bearbeiten");
		jButtonEdit.setBounds(new Rectangle(15, 464, 205, 35));
		jButtonEdit.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		
		jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed(e);
			}
		});
		
		
		
		
		jTextFieldSuchName.setBounds(new Rectangle(75, 65, 530, 35));
		jTextFieldSuchName.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		jLabel1.setText("Name:");
		jLabel1.setBounds(new Rectangle(10, 65, 55, 35));
		jLabel1.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		jLabel2.setText("Nr.:");
		jLabel2.setBounds(new Rectangle(10, 10, 55, 35));
		jLabel2.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		jTextFieldSuchNr.setBounds(new Rectangle(75, 15, 75, 35));
		jTextFieldSuchNr.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		jLabel3.setText("Ort/PLZ:");
		jLabel3.setBounds(new Rectangle(160, 15, 65, 35));
		jLabel3.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		jTextFieldSuchOrt.setBounds(new Rectangle(225, 15, 215, 35));
		jTextFieldSuchOrt.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		jLabel4.setText("IK Nr.:");
		jLabel4.setBounds(new Rectangle(450, 15, 55, 35));
		jLabel4.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		jTextFieldIK_Nr.setBounds(new Rectangle(505, 15, 165, 35));
		jTextFieldIK_Nr.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
		cp.add(jTextFieldIK_Nr, null);
		cp.add(jLabel4, null);
		cp.add(jTextFieldSuchOrt, null);
		cp.add(jLabel3, null);
		cp.add(jTextFieldSuchNr, null);
		cp.add(jLabel2, null);
		cp.add(jLabel1, null);
		cp.add(jTextFieldSuchName, null);
		cp.add(jButtonEdit, null);
		cp.add(jButtonNeue, null);
		cp.add(jButtonSuchen, null);
		cp.add(jScrollPane1, null);
		cp.add(getJButtonDelete(), null);
	}

	private void jButtonSuchen_actionPerformed(ActionEvent e) {
	    suchen();
	}

	void suchen() {
	  String suchName =  jTextFieldSuchName.getText();
	  // Strips every non-digit, so "12-34" becomes "1234". Input made only of letters becomes
	  // empty and adds no condition.
	  String suchNr = jTextFieldSuchNr.getText().replaceAll("[^0-9]", "");
	  String suchOrt = jTextFieldSuchOrt.getText();
	  String ikNr = jTextFieldIK_Nr.getText();

	  // Each filled field appends one condition, prefixed with " and" once the clause is
	  // non-empty. With all fields empty the clause stays empty and the query is unfiltered. For
	  // example, name "Nord" with Nr "12" gives " NAME like '%Nord%' and KASSE_NR=12".
	  String sqlWhere = "";
	  
	  // user input is escaped before it goes into the where clause
	  if (suchName.length() != 0)  {
	  	if (sqlWhere.length() != 0)
	    	sqlWhere += " and";
	    // The name matches as a substring through the surrounding % wildcards. A single quote in
	    // the input is doubled, so a'b becomes a''b.
	    sqlWhere +=  " NAME like '%" + suchName.replace("'", "''") + "%'";
	  }    	

	  if (suchNr.length() != 0)  {
	  	if (sqlWhere.length() != 0)
	    	sqlWhere += " and";
	    // KASSE_NR is compared unquoted as a number, which is why only digits may reach this
	    // condition.
	    sqlWhere +=  " KASSE_NR=" + suchNr.replaceAll("[^0-9]", "") ;
	  }    	
	  
	  if (suchOrt.length() != 0)  {
	  	if (sqlWhere.length() != 0)
	    	sqlWhere += " and";
	    sqlWhere +=  " ORT like '%" + suchOrt.replace("'", "''") + "%'";
	  }    	
	  
	  if (ikNr.length() != 0)  {
	  	if (sqlWhere.length() != 0)
	    	sqlWhere += " and";
	    // The IK number is an exact quoted match, unlike the substring matches for name and place.
	    sqlWhere +=  " IK_NR='" + ikNr.replace("'", "''") + "'";
	  }    	
	   
	  // Results come back sorted by NAME. How many rows are fetched is decided by the data source,
	  // which the fetch-size check below relies on.
	  AmbOS_DataSource ds = new AmbOS_DataSource(session, "KRANKENKASSE", "*", sqlWhere, "order by NAME");
	  kkassenVector = ds.getObjectArray();

	  Vector rowData = new Vector();
	  Vector columnNames = new Vector();

	  columnNames.add("Nr.");
	  columnNames.add("Kassen Name");
	  columnNames.add("IK Nr");
	  columnNames.add("Kassen Typ");

	  if (kkassenVector != null) {
		  // Each row's values must follow the order of columnNames. Column 0 holds the ID that
		  // table_mouseClicked casts to Integer.
		  for (int i=0;i < kkassenVector.size();i++) {
		    AmbOS_Krankenkasse kkasse = (AmbOS_Krankenkasse)
		      kkassenVector.elementAt(i);
		    Vector colData = new Vector();
		    colData.add(kkasse.getID());
		    colData.add(kkasse.getName());
		    colData.add(kkasse.getIk_nr());
		    colData.add(kkasse.getKassenTyp());
		    rowData.add(colData);
		  }
	  }

	  TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
	  therOS_TableSorter = new TherOS_TableSorter(tableModel);
	  // Every search builds a fresh model, sorter and table, which replace the previous table in
	  // the viewport.
	  table = new TherOS_Table(therOS_TableSorter, false);
    
      // Linking the sorter to the header lets header clicks re-sort rows. The view order can then
      // differ from kkassenVector, which is why a selection is resolved by ID and not by index.
      therOS_TableSorter.setTableHeader(table.getTableHeader());
      
	  // Auto-resize is off so the preferred widths below (50+500+100+100 = 750) hold inside the
	  // 775-wide scroll pane.
	  table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	  TableColumn col = table.getColumnModel().getColumn(0);
	  col.setPreferredWidth(50);
	  col = table.getColumnModel().getColumn(1);
	  col.setPreferredWidth(500);
	  col = table.getColumnModel().getColumn(2);
	  col.setPreferredWidth(100);
	  col = table.getColumnModel().getColumn(3);
	  col.setPreferredWidth(100);
	  table.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
	  jScrollPane1.getViewport().add(table, null);
	  // When the row count reaches fetch size minus one, the result is treated as possibly cut off
	  // and the user is asked to narrow the search. With a fetch size of 100, 99 rows already
	  // trigger the hint.
	  if (kkassenVector.size() > ds.getFetchSize()-1) {
        JOptionPane.showMessageDialog(this,"Es sind mehr als " + ds.getFetchSize() + " Einträge gefunden worden,\n Bitte definieren Sie die Anfrage genauer!", "Info", JOptionPane.INFORMATION_MESSAGE  );
	  }	
	  // The listener is attached to the table just created, so each new table gets one listener.
	  table.addMouseListener(new java.awt.event.MouseAdapter() {
	      public void mouseClicked(MouseEvent e) {
	        table_mouseClicked(e);
	      }
	  });
    }
    
    private void table_mouseClicked(MouseEvent e) {
      int i = 0;
      int selectRowNo = -1;
      // Stores in selectedkasse the record whose ID equals column 0 of the selected row. If no row
      // is selected, the earlier selection is kept.
      if ((table != null) && (table.getSelectedRow() != -1)) {
         selectRowNo = table.getSelectedRow();
         Integer kasseNr = 
            (Integer)table.getModel().getValueAt(selectRowNo , 0);
        for (i = 0; i < kkassenVector.size(); i++) {
          AmbOS_Krankenkasse kkasse = (AmbOS_Krankenkasse)kkassenVector.elementAt(i);
          if (kkasse.getID().intValue() == kasseNr.intValue()) {
  	        selectedkasse = kkasse;	        
         }
        }
      }
	  int noOfClick = e.getClickCount();
      // A double click opens the editor for selectedkasse, which may be a record picked by an
      // earlier click.
      if (noOfClick == 2) {  //  Krankenkasse wird in edit Modus geschickt...

        edit();

      }
  }

    private void jButtonEdit_actionPerformed(ActionEvent e) {
      edit();
    }

    void edit() {
       if (selectedkasse != null) {
           // The edit dialog receives the selected object itself. Nothing here reloads the list
           // afterwards, so the table shows old values until the next search.
           AmbOS_Dialog kkEditDialog = new AmbOS_Kasse_Edit(this,"",true, selectedkasse);
           java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
           java.awt.Dimension dialogSize = kkEditDialog.getSize();

           // Clamps the size to the screen so the centering offsets stay non-negative. On a
           // 1280x800 screen, a 900x600 dialog is placed at (190, 100).
           if (dialogSize.height > screenSize.height) {
              dialogSize.height = screenSize.height;
           }
           if (dialogSize.width > screenSize.width) {
              dialogSize.width = screenSize.width;
           }
           kkEditDialog.setLocation((screenSize.width - dialogSize.width)/2,
                         (screenSize.height - dialogSize.height)/2);

           kkEditDialog.visible(true);
    	 
       }
    }

    private void jButtonNeue_actionPerformed(ActionEvent e) {
        // Passing null opens the same editor for a new record. As with edit, the list is not
        // refreshed when it returns.
        AmbOS_Dialog kkEditDialog = new AmbOS_Kasse_Edit(this,"",true, null);
           java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
           java.awt.Dimension dialogSize = kkEditDialog.getSize();

           if (dialogSize.height > screenSize.height) {
              dialogSize.height = screenSize.height;
           }
           if (dialogSize.width > screenSize.width) {
              dialogSize.width = screenSize.width;
           }
           kkEditDialog.setLocation((screenSize.width - dialogSize.width)/2,
                         (screenSize.height - dialogSize.height)/2);

           kkEditDialog.visible(true);
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
      this.disposeZpt();
    }

	private JButton getJButtonDelete() {
		// The first call builds and wires the button; later calls return the same instance.
		if (jButtonDelete == null) {
			jButtonDelete = new JButton();
			jButtonDelete.setBounds(new Rectangle(464, 464, 205, 35));
			jButtonDelete.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
			jButtonDelete.setText("Löschen");
			jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteKK();
				}
			});
		}
		return jButtonDelete;
	}
	void deleteKK() {
	   if (selectedkasse != null) {
		   // Before deleting, KLIENT rows that reference this record through KKASSE_NR are loaded,
		   // and any match blocks the delete with a message.
		   AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "KKASSE_NR="+ selectedkasse.getID(), "");
  		   Vector patientenVector = ds.getPatientenSimpleVector();
		   if (patientenVector.size() > 0) { 
		       JOptionPane.showMessageDialog(this,"Krankenkasse kann nicht gelöscht werden, weil es Patienten zugeordnet sind!");
               return ;			 
		   }
	       // The confirmation shows the record's name, and only YES runs the delete command.
	       int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie die Krankenkasse "+ selectedkasse.getName() + " wirklich löschen?","Krankenkasse Löschen", 
	                                       JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	       if (retVal == JOptionPane.YES_OPTION) {
	           session.ds.executeCommand(selectedkasse.getDeleteCmd(), session);
	           // Cleared before suchen so the deleted record cannot be edited or deleted again;
	           // suchen then rebuilds the table without it.
	           selectedkasse = null;
	           suchen();
	       }
	   }
	}
	
	
	
 }
