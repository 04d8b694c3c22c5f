/*
 * Loads the criteria rows of one project from AMBOS_TESTAUSWAHL_KRET, shows them in a sortable
 * table, and lets the user add, edit, view, delete and print them. jbInit places every component
 * with fixed bounds and then calls init, which refills kritVec and builds a new table from it. The
 * row handlers read the hidden ID in column 0 of the selected row, find the object with that ID in
 * kritVec, and then either open the edit dialog or delete it. Because kritVec and the table are
 * rebuilt together in init, that lookup depends on both coming from the same load.
 */
package syvelix;

import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Testauswahl_Krit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * dynamisches Einfuegen eines Tests ueber Fragebogen-Ergebnisse
 */
public class AmbOS_InsertTestUeberTestAntwortDlg extends AmbOS_Dialog
{
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonPrint = new JButton();
	private JSeparator jSeparator1 = new JSeparator();
	
	/**
	 * The project number filters the query in init, and the project is passed to every edit dialog
	 * opened from here.
	 */
	private AmbOS_Projekt projekt;

	private JButton jButtonNewLine = new JButton();
	/**
	 * Holds the criteria objects from the last load; every row action searches it by ID, so it
	 * must stay in step with the table rows.
	 */
	private Vector kritVec = new Vector();
	private JButton jButtonZeileEdit = null;
	private JButton jButtonDelete = null;
	private JButton jButtonAnschau = null;

	
	public AmbOS_InsertTestUeberTestAntwortDlg(AmbOS_Dialog parent, AmbOS_Projekt projekt)
	{
	  // Opens as a modal dialog with an empty title; jbInit sets the real title.
	  super(parent, "", true);
	  this.projekt = projekt;
	  
	  // An exception while building the layout is only printed, so the dialog can still open
	  // partly built.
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
	  this.setSize(new Dimension(1264, 674));
	  TherOS_JPanel cp = new TherOS_JPanel();
	  // With a null layout, the setBounds calls below fix the whole arrangement inside the
	  // 1264x674 window.
	  cp.setLayout(null);
	  this.setContentPane(cp);
	  setTitle("Einfügen von Test über Fragebogen-Ergebnisse");
	  
	  
	  // The table area spans y 15 to 515, the row buttons y 527 to 563, the separator y 580, and
	  // the print button starts at y 590.
	  jScrollPane1.setBounds(new Rectangle(25, 15, 1207, 500));

	  jButtonPrint.setText("PDF-Ausgabe");
	  jButtonPrint.setBounds(new Rectangle(25, 590, 175, 35));
	  jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
	  jButtonPrint.addActionListener(
		new ActionListener()
		{
		  public void actionPerformed(ActionEvent e)
		  {
			jButtonPrint_actionPerformed(e);
		  }
		});

	  
	  jSeparator1.setBounds(new Rectangle(25, 580, 1207, 5));


	  jButtonNewLine.setText("Neue Zeile");
	  jButtonNewLine.setBounds(new Rectangle(25, 527, 190, 35));
	  jButtonNewLine.setFont(new java.awt.Font("Dialog", 1, 14));
	  jButtonNewLine.addActionListener(
		new ActionListener()
		{
		  public void actionPerformed(ActionEvent e)
		  {
			jButtonNewLine_actionPerformed(e);
		  }
		});

	  
	  
	  cp.add(jButtonNewLine, null);
	  cp.add(jSeparator1, null);
	  cp.add(jButtonPrint, null);
	  cp.add(jScrollPane1, null);
	  cp.add(getJButtonZeileEdit(), null);
	  cp.add(getJButtonDelete(), null);
	  cp.add(getJButtonAnschau(), null);
	  
	  // init runs last, after the scroll pane is already on the panel, so the table goes into a
	  // viewport that is already placed.
	  init();
	}
	
	/**
	 * Initialisiert die Tabelle
	 */
	void init()
	{
		// Loads only this project's criteria in ascending ID order, so rows show in ID order until
		// a header sort changes it.
		String sqlWhere = "BEI_PROJEKTID=" + projekt.getP_no();
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AMBOS_TESTAUSWAHL_KRET",
									"*",sqlWhere,"ORDER BY ID");

		// Replaces the previous vector, so after a delete the lookups see only the records still
		// stored.
		kritVec = ds.getObjectArray();

		
		// Nine headers, in the same order as the nine values added per row; the save handler reads
		// columns 0 to 8 by these positions.
		Vector columnHeader = new Vector();
		
		
		columnHeader.add("ID");
		columnHeader.add("Wenn bei diesen Sitzungstyp");
		columnHeader.add("beim Test Nr.");
		columnHeader.add("das Item-Nr.");
		columnHeader.add("folgende  Antwort(Skalenwert)) hat");
		columnHeader.add("dann wird Test Nr.  eigefügt");
		columnHeader.add("bei Sitzungstyp");
		columnHeader.add("und bei Bearbeiter");
		columnHeader.add("Ist Aktiv");
		
		
		Vector rowData = new Vector();
		
		//Kriterien einfuegen
		for (int i = 0; i < kritVec.size(); i++)
		{
      AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit)kritVec.elementAt(i);
      
			Vector colData = new Vector();
			// The wrapper types used here (Integer, Double and Boolean) are the types the save
			// handler casts the cells back to.
			colData.add(new Integer(objekt.getId())); //ID
			colData.add(new Integer(objekt.getBeiSitzTyp()));
			colData.add(new Integer(objekt.getTestauswahlTest()));
			colData.add(new Integer(objekt.getItemNr()));
			colData.add(new Double(objekt.getAntwortValue()));
			colData.add(new Integer(objekt.getTest2Insert()));
			colData.add(new Integer(objekt.getInSitzTyp()));
			colData.add(new Integer(objekt.getBeiBearbeiter()));
			colData.add(new Boolean(objekt.istAktiv()));
			
			rowData.add(colData);
		}
		
		
		
	
		// Each call builds a new model, sorter and table, replacing the ones from the previous
		// call.
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnHeader);
		
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(therOS_TableSorter, false); //alle Zeilen anwaehlbar, selektierbar...		

		// Attaching the sorter to the table header lets header clicks sort the rows.
		therOS_TableSorter.setTableHeader(table.getTableHeader());		
		
		
		
		// A width of 0 hides the ID column but keeps it in the model, where every row handler
		// reads it as column 0.
		table.getColumn("ID").setMinWidth(0);
		table.getColumn("ID").setMaxWidth(0);
		
		jScrollPane1.getViewport().add(table, null);		
		
		// The listener is added to the table just created, since each init call makes a new table.
		table.addMouseListener(
				new MouseAdapter()
				{
			public void mouseClicked(MouseEvent e)
			{
				table_mouseClicked(e);
			}
		  });

	}
	
	
	private void table_mouseClicked(MouseEvent e)
	{
		// A double click is passed to the Anschau button, so it opens the same dialog as that
		// button.
		if (e.getClickCount() == 2)
		{
			jButtonAnschau.doClick();
		}
	}
	
	/**
	 * Nachbearbeitung beim speichern
	 * 
	 * @param e
	 */
	private void jButtonSave_actionPerformed(ActionEvent e)
	{

		
		// Stopping an active cell edit commits the pending value to the model before the loop
		// reads it.
		if (table != null && table.getCellEditor() != null)
		  table.getCellEditor().stopCellEditing(); // make sure that the edit is finished first

		try
		{
			//Zeilen speichern
			for (int i = 0; i < table.getRowCount(); i++)
			{
				// Casts by column position; they rely on the value types that init puts in each
				// column.
				Integer id = (Integer)table.getModel().getValueAt(i, 0);
				Integer beiSitzTyp = (Integer)table.getModel().getValueAt(i, 1);
				Integer testAuswahl = (Integer)table.getModel().getValueAt(i, 2);
				Integer itemNr = (Integer)table.getModel().getValueAt(i, 3);
				Double antwort =(Double)table.getModel().getValueAt(i, 4);
				Integer testId2Insert = (Integer)table.getModel().getValueAt(i, 5);
				Integer inSitztyp = (Integer)table.getModel().getValueAt(i, 6);
				Integer beiBearbeiter = (Integer)table.getModel().getValueAt(i, 7);
				Boolean aktiv = (Boolean)table.getModel().getValueAt(i, 8);
				

				
				
				// Each object in kritVec whose ID matches the row's ID gets the row's values.
				for(int j = 0; j < kritVec.size(); j++)
				{
				  // Umwandeln des Vectors in eine Instanz der Klasse
				  AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit)kritVec.elementAt(j);

					//suchen des Objektes anhand der Id
					if (objekt.getId() == id.intValue())
					{

						// The boolean cell is stored as "J" or "N" through setAktiv.
						if(aktiv.booleanValue())
							objekt.setAktiv("J");
						else
							objekt.setAktiv("N");
						
						objekt.setBeiSitzTyp(beiSitzTyp);
						objekt.setTestauswahlTest(testAuswahl);
						objekt.setItemNr(itemNr);
						objekt.setAntwortValue(antwort);
						objekt.setTest2Insert(testId2Insert);
						objekt.setInSitzTyp(inSitztyp);
						objekt.setBeiBearbeiter(beiBearbeiter);
						// Writes the record by deleting it and inserting it again with the new
						// values.
						objekt.executeDeleteCmd(session);
						objekt.executeInsertCmd(session);
					}
				}
			}
		}

		catch(Exception ex)
		{	
		}
		
		// Reached after the try block whether or not an exception was caught, so the dialog closes
		// either way.
		disposeZpt();

	}

	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		disposeZpt();
	}
	

	
	private void jButtonPrint_actionPerformed(ActionEvent e)
	{
		// Builds the PDF only once init has created both the sorter and the table.
		if (therOS_TableSorter != null && table != null)
			createPdfFileFromTableSorter("Dynamisches Test-Einfügen", therOS_TableSorter, table, false);
	}



	private void jButtonZeileEdit_actionPerformed(ActionEvent e)
	{
		// Needs a built table and a selected row; getSelectedRow returns -1 when no row is
		// selected.
		if (table == null) return;

		if(table.getSelectedRow() == -1)
			return;

		int selectRowNo = table.getSelectedRow();


		// The record ID comes from the hidden column 0 of the selected row.
		Integer id =  (Integer)table.getModel().getValueAt(selectRowNo, 0);

		for(int i = 0; i < table.getRowCount(); i++)
		{
			for(int j = 0; j < kritVec.size(); j++)
			{
        AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit)kritVec.elementAt(j);

        // Only the object whose ID matches reaches the dialog code; if none matches, nothing
        // happens.
        if (objekt.getId() != id.intValue())continue;

	    	// Passes false as the last argument, where the Anschau handler passes true.
	    	AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortEditDlg(this, objekt, projekt, false);

	    	//Berechnen der Zentrum-Position
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog after capping its size to the screen; for example, an 800x600 dialog
        // on a 1920x1080 screen is placed at (560, 240).
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);

	    	dlg.visible(true);
	    	// Returning right after the first match means one click opens at most one dialog.
	    	return;
	   	 }
	  }
	}


	  private JButton getJButtonZeileEdit()
	  {
	    // Creates the button only on the first call, so later calls return the same instance.
	    if (jButtonZeileEdit == null)
	    {
	    	jButtonZeileEdit = new JButton();
	    	// Sits at x 224, just right of "Neue Zeile", which spans x 25 to 215.
	    	jButtonZeileEdit.setBounds(new Rectangle(224, 528, 190, 35));
	    	jButtonZeileEdit.setFont(new java.awt.Font("Dialog", 1, 14));
	    	jButtonZeileEdit.setText("Zeile bearbeiten");
	    	jButtonZeileEdit.addActionListener(new java.awt.event.ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent e)
	    		{
	    			jButtonZeileEdit_actionPerformed(e);
	    		}
	    	});
	    }
	    return jButtonZeileEdit;
	  }

	private void jButtonNewLine_actionPerformed(ActionEvent e)
	{
    // Starts from a new, empty criteria object that is not in kritVec, and passes it to the same
    // dialog used for editing.
    AmbOS_Testauswahl_Krit objekt = new AmbOS_Testauswahl_Krit();
		
		AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortEditDlg(this, objekt, projekt, false);

		//Berechnen der Zentrum-Position
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
        (screenSize.height - dialogSize.height) / 2);
    
    dlg.visible(true);
	}
	  
	/**
	 * This method initializes jButtonDelete	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonDelete()
	{
		// Created only on the first call, like the other lazy button getters.
		if (jButtonDelete == null)
		{
	    	jButtonDelete = new JButton();
	    	jButtonDelete.setBounds(new Rectangle(424, 528, 190, 35));
	    	jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
	    	jButtonDelete.setText("Zeile Löschen");
	    	jButtonDelete.addActionListener(new java.awt.event.ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent e)
	    		{
	    			jButtonDelete_actionPerformed(e);
	    		}
	    	});
		}
	
		return jButtonDelete;
	}

	/**
	 * @param e
	 */
	private void jButtonDelete_actionPerformed(ActionEvent e)
	{
		if (table == null) return;

		if(table.getSelectedRow() == -1)
			return;

		int selectRowNo = table.getSelectedRow();


		Integer id =  (Integer)table.getModel().getValueAt(selectRowNo, 0);

		for(int i = 0; i < table.getRowCount(); i++)
		{
			for(int j = 0; j < kritVec.size(); j++)
			{
        AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit)kritVec.elementAt(j);

        if (objekt.getId() != id.intValue())continue;

       	// Any answer other than Yes, including closing the box, returns without deleting.
       	int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich die ausgewählte Zeile löschen?", "Löschen", JOptionPane.YES_NO_OPTION);

	    if(retVal != JOptionPane.YES_OPTION)
	    	return; 

	    // After the record is deleted, init reloads kritVec and rebuilds the table, so the row
	    // disappears.
	    objekt.executeDeleteCmd(session);
	    init();
	    return;
		 }
	  }

	}

	/**
	 * This method initializes jButtonAnschau	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAnschau()
	{
		// Created once on the first call and reused afterwards.
		if (jButtonAnschau == null)
		{
	    	jButtonAnschau = new JButton();
	    	jButtonAnschau.setBounds(new Rectangle(624, 528, 190, 35));
	    	jButtonAnschau.setFont(new java.awt.Font("Dialog", 1, 14));
	    	jButtonAnschau.setText("Anschau");
	    	jButtonAnschau.addActionListener(new java.awt.event.ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent e)
	    		{
	    			jButtonAnschau_actionPerformed(e);
	    		}
	    	});

		}
		return jButtonAnschau;
	}
	

	/**
	 * Anschauen der selektierten Zeile 
	 * @param e
	 */
	private void jButtonAnschau_actionPerformed(ActionEvent e)
	{
		if (table == null) return;

		if(table.getSelectedRow() == -1)
			return;

		int selectRowNo = table.getSelectedRow();


		// Reads the ID from hidden column 0, in the same way as the edit and delete handlers.
		Integer id =  (Integer)table.getModel().getValueAt(selectRowNo, 0);

		for(int i = 0; i < table.getRowCount(); i++)
		{
			for(int j = 0; j < kritVec.size(); j++)
			{
			  // Umwandeln des Vectors in eine Instanz der Klasse
        AmbOS_Testauswahl_Krit objekt = (AmbOS_Testauswahl_Krit)kritVec.elementAt(j);

				//suchen des Objektes anhand der Id
        if (objekt.getId() != id.intValue())continue;

	    	// The true last argument is the only difference from the edit handler's dialog call.
	    	AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortEditDlg(this, objekt, projekt, true);

	    	//Berechnen der Zentrum-Position
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if (dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);

	    	dlg.visible(true);
	    	return;
	   	 }
	  }

	}

}  // ende class
