/*
 * Builds a project search dialog: it lists the matching projects in a sortable table and opens
 * further dialogs for the project picked in that table. jbInit places every component at fixed
 * pixel bounds, adds some buttons only for certain session roles, and then calls init and suchen,
 * so a first result list appears as soon as the dialog is built. The fields shared between the
 * methods are obArray (the current result list), dienstVector (the therapists behind the leader
 * combo box) and selectedProjekt (set by a table click and read by each action handler). The
 * handlers that need a project do nothing while no project is selected.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_FProjektbeschreibung;
import brilario.AmbOS_Projekt;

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
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The session field used throughout is not declared here, so it comes from AmbOS_Dialog;
 * disposeZpt and visible are also called on this dialog without being defined in it.
 */
public class AmbOS_ProjektSuchenDlg extends AmbOS_Dialog
{
    private JLabel jLabel1 = new JLabel();
    private TherOS_JTextfield jTextFieldP_name = new TherOS_JTextfield (32);
    private TherOS_JTextfield jTextFieldPL_name = new TherOS_JTextfield (32);
    private JButton jButtonSuchen = new JButton();
    private JButton jButtonMeldungen = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Replaced by a new table on every search that returns at least one project, and set to null
     * after a delete; the click listener is attached to each new instance.
     */
    private TherOS_Table table;
		private TherOS_Table table1;
		/**
		 * Holds the projects of the last search. Table rows are matched back to these objects by
		 * project ID, not by position, because the sorter can reorder the rows.
		 */
		private Vector obArray = new Vector();
		/**
		 * Set only by a table click and cleared only by a delete; a new search leaves it pointing
		 * at the previously clicked project.
		 */
		private AmbOS_Projekt selectedProjekt;
		private JButton jButtonNeuProjekt = new JButton();
		private JButton jButtonProjBeschr = new JButton();
		private JButton jButtonEditProjekt = new JButton();
    private TherOS_JButtonBack jButtonSchliessen1 = new TherOS_JButtonBack();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JComboBox jComboBoxPLeiter = new TherOS_JComboBox();
    /**
     * The therapists ordered by name. Combo entry k (for k of 1 or more) shows element k-1,
     * because entry 0 is the "-Alle-" entry.
     */
    private Vector dienstVector;
    private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private JSeparator jSeparator1 = new JSeparator();
    private JButton jButtonDynamischeTests = new JButton();
    private JButton jButtonDynamischAblauf = new JButton();
    private JButton jButtonABPT = new JButton();
    private JButton jButtonAeqvivalenteSitzTypen = new JButton();
    private TherOS_JPanel cp =new TherOS_JPanel();
    /**
     * Created lazily by getJButtonTestplanErgaezen.
     */
    private JButton jButtonTestplanErgaezen = null;
    
    /**
     * Builds the whole dialog, including the first search. An exception thrown by jbInit is only
     * printed, which leaves the dialog in whatever state it had reached.
     */
    public AmbOS_ProjektSuchenDlg (AmbOS_MainFrame parent, String title, boolean modal)
		{
        super (parent, title, modal);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

		/**
		 * Same as the frame constructor, but for a dialog parent.
		 */
		public AmbOS_ProjektSuchenDlg (AmbOS_Dialog parent, String title, boolean modal)
		{
				super (parent, title, modal);
				try
				{
						jbInit();
				}
				catch(Exception e)
				{
						e.printStackTrace();
				}
		}
		
    /**
     * Lays out the components, attaches the listeners, adds buttons according to the session's
     * roles and then loads the data. Because the layout is null, a component shows only at the
     * bounds set on it here.
     */
    private void jbInit() throws Exception
    {
        setSize(new Dimension(853, 620));
        // With a null layout, setBounds is the only thing that sizes and places each component; a
        // component without bounds keeps size zero and is not visible.
        cp.setLayout(null);
        setContentPane(cp);
        setTitle("Projekt-Suchmaske");
        jLabel1.setText("Projektname");
        jLabel1.setBounds(new Rectangle(30, 15, 105, 35));
        jLabel1.setFont(new Font("Dialog", 1, 14));
        jTextFieldP_name.setBounds(new Rectangle(140, 15, 245, 35));
        jTextFieldP_name.setFont(new Font("Dialog", 0, 14));
        jTextFieldPL_name.setBounds(new Rectangle(140, 70, 245, 35));
        jTextFieldPL_name.setFont(new Font("Dialog", 0, 14));
        jButtonSuchen.setText("Suchen");
        jButtonSuchen.setFont(new Font("Dialog", 1, 14));
        jButtonSuchen.setBounds(new Rectangle(615, 65, 160, 35));
        jButtonSuchen.addActionListener(new ActionListener()  
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonSuchen_actionPerformed(e);
                    }
                });

        jButtonMeldungen.setText("Projektmeldungen");
        jButtonMeldungen.setBounds(new Rectangle(433, 420, 190, 30));
        jButtonMeldungen.setFont(new Font("Dialog", 1, 14));
        jButtonMeldungen.addActionListener(new ActionListener()  
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonMeldungen_actionPerformed(e);
                    }
                });
        // Its width of 795 is also what suchen uses to size the last table column.
        jScrollPane1.setBounds(new Rectangle(30, 110, 795, 255));
        jButtonNeuProjekt.setText("Neues Projekt");
        jButtonNeuProjekt.setFont(new Font("Dialog", 1, 14));
        jButtonNeuProjekt.setBounds(new Rectangle(30, 465, 190, 30));
        jButtonNeuProjekt.addActionListener(new ActionListener()  
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonNeuProjekt_actionPerformed(e);
                    }
                });
        jButtonProjBeschr.setText("Projektbeschreibung");
        jButtonProjBeschr.setFont(new Font("Dialog", 1, 14));
        jButtonProjBeschr.setBounds(new Rectangle(232, 420, 190, 30));
				jButtonProjBeschr.addActionListener(new ActionListener()
						{
								public void actionPerformed(ActionEvent e)
								{
										jButtonBeschreibung_actionPerformed(e);
								}
						});		
        jButtonEditProjekt.setText("Bearbeiten/Statistik");
        jButtonEditProjekt.setFont(new Font("Dialog", 1, 14));
        jButtonEditProjekt.setBounds(new Rectangle(30, 420, 190, 30));
        jButtonEditProjekt.addActionListener(new ActionListener()
					  {
					  	  public void actionPerformed(ActionEvent e)
					  	  {
					  	  		jButtonEditProjekt_actionPerformed(e);
					  	  }
					  });		
        jButtonSchliessen1.setText("Zurück");
        jButtonSchliessen1.setBounds(new Rectangle(636, 530, 189, 30));
        jButtonSchliessen1.setFont(new Font("Dialog", 1, 14));
        jButtonSchliessen1.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonSchliessen_actionPerformed(e);
                    }
                });		
        jLabel2.setText("Projektleiter:");
        jLabel2.setBounds(new Rectangle(30, 65, 100, 35));
        jLabel2.setFont(new Font("Dialog", 1, 14));
        jComboBoxPLeiter.setBounds(new Rectangle(140, 65, 245, 35));
        jComboBoxPLeiter.setFont(new Font("Dialog", 1, 12));
        
        cp.add(jSeparator1, null);
        cp.add(jComboBoxPLeiter, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jTextFieldP_name, null);
        cp.add(jButtonSuchen, null);
				// The edit button is added for every role at first; table_mouseClicked may take it
				// off the panel again for other roles.
				cp.add(jButtonEditProjekt, null);
				jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(635, 465, 190, 30));
        jButtonDelete.setFont(new Font("Dialog", 1, 14));
        jButtonDelete.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jButtonDelete_actionPerformed(e);

                    }
                });
         jSeparator1.setBounds(new Rectangle(30, 505, 795, 5));
         jButtonDynamischeTests.setText("Dynamisch. Testpläne");
         jButtonDynamischeTests.setBounds(new Rectangle(232, 465, 190, 30));
         jButtonDynamischeTests.setFont(new Font("Dialog", 1, 14));
         jButtonDynamischeTests.addActionListener(new ActionListener()
                 {
                     public void actionPerformed(ActionEvent e)
                     {
                         jButtonDynamischeTests_actionPerformed(e);

                     }
                 });
         jButtonDynamischAblauf.setText("Dynamischer Ablauf");
         jButtonDynamischAblauf.setBounds(new Rectangle(633, 379, 190, 30));
         jButtonDynamischAblauf.setFont(new Font("Dialog", 1, 14));
         jButtonDynamischAblauf.addActionListener(new ActionListener()
                 {
                     public void actionPerformed(ActionEvent e)
                     {
                         jButtonDynamischAblauf_actionPerformed(e);

                     }
                 });
         
          jButtonABPT.setText("Ablaufplan-Prototypen");
          jButtonABPT.setBounds(new Rectangle(433, 465, 190, 30));
          jButtonABPT.setFont(new Font("Dialog", 1, 14));
          jButtonABPT.addActionListener(new ActionListener()
                  {
                      public void actionPerformed(ActionEvent e)
                      {
                          jButtonABPT_actionPerformed(e);

                      }
                  });
          
           jButtonAeqvivalenteSitzTypen.setText("Äquivalente Sitzungstypen");
           jButtonAeqvivalenteSitzTypen.setBounds(new Rectangle(375, 379, 249, 30));
           jButtonAeqvivalenteSitzTypen.setFont(new Font("Dialog", 1, 14));
           jButtonAeqvivalenteSitzTypen.addActionListener(new ActionListener()
                   {
                       public void actionPerformed(ActionEvent e)
                       {
                           jButtonAeqvivalenteSitzTypen_actionPerformed(e);

                       }
                   });
         
          cp.add(jButtonMeldungen, null);
	  			cp.add(jButtonSchliessen1, null);
	  			cp.add(jButtonProjBeschr, null);
	  			cp.add(jScrollPane1, null);

			    // Only administration, or a case manager who is not IVOS, gets the delete, new
			    // project and prototype buttons. Of those users, only one who is active in an IV
			    // project also gets the equivalent session types and dynamic flow buttons. Buttons
			    // left off the panel still have their listeners but cannot be clicked.
			    if((session.istVerwaltung() || (session.istCaseManager()&& !session.istIvos())))
			    {
			    	cp.add(jButtonDelete, null);
		  	  	cp.add(jButtonNeuProjekt, null);
		  	  	if(session.istAktivInIVProjekt())
		  	  	{
		  	  			cp.add(jButtonAeqvivalenteSitzTypen, null);
		  	  			cp.add(jButtonDynamischAblauf, null);
		  	  	}
		  	  	
		  	  	cp.add(jButtonABPT, null);	
			    }
	  			
	  	  	// These two buttons are added for every role.
	  	  	cp.add(jButtonDynamischeTests, null);
	  	  	cp.add(getJButtonTestplanErgaezen(), null);
        
        // init must run before suchen, because suchen reads the combo selection and dienstVector,
        // which init fills.
        init();
        suchen ();
    }

    /**
     * Puts "-Alle-" at index 0, then one display name per therapist in dienstVector order, and
     * selects index 0. Each call appends these entries again.
     */
    void init()
    {
        jComboBoxPLeiter.addItem("-Alle-");
        // Loads every row of THERAPEUT ordered by name; each object is cast to AmbOS_Dienstleister
        // below.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "THERAPEUT", "*", "", "order by name");
        dienstVector = ds.getObjectArray();
        for (int i=0; i<dienstVector.size(); i++)
        {
            AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)dienstVector.elementAt(i);
            jComboBoxPLeiter.addItem(therapeut.getNameVoname());
        }
        jComboBoxPLeiter.setSelectedIndex(0);
    }
    
		private void jButtonSuchen_actionPerformed(ActionEvent e)
		{
		    suchen();
		}
		
		/**
		 * Loads the project list by role and rebuilds the result table. IVOS sessions see only IV
		 * projects, filtered by name only. Administration and the case manager filter by name and
		 * project leader, joined with AND, and with neither set load every project. All other roles get the
		 * logged-in therapist's projects, and the search fields are ignored.
		 */
		public void suchen()
		{
				// The IVOS check comes first, so an IVOS session that is also administration or
				// case manager takes this branch.
				if(session.istIvos())
		    {
					  String sqlCmd = "";
						
						String pname = jTextFieldP_name.getText();
						// An empty name leaves only the IV flag as a filter. Otherwise both sides
						// are upper-cased, so "reha" matches "Reha-Projekt".
						if(pname.length() == 0)
								sqlCmd = "IV_PROJEKT='J'";
						else
								// Hochkommas verdoppeln, damit die Eingabe das SQL nicht aufbricht
								sqlCmd = "IV_PROJEKT='J' AND UPPER(PROJEKT_BEZEICHNUNG) LIKE '%"+pname.toUpperCase().replace("'", "''")+"%'";
						
						AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
						obArray = ds.getObjectArray();
		    }
		    else
				if(session.istVerwaltung() || session.istCaseManager())
				{
		    	// sql1 holds the name condition and sql2 the leader condition; an empty string
		    	// means that filter is not used.
		    	String sql1="", sql2="";
		    	String pname = jTextFieldP_name.getText();
		    	if(!pname.equals(""))
		    	{
		    	    // For example, the input Reha becomes PROJEKT_BEZEICHNUNG like '%Reha%'.
		    	    // Unlike the IVOS branch there is no UPPER here, so case handling depends on
		    	    // the database's comparison rules.
		    	    pname = "%"+pname.replace("'", "''")+"%";
		    	    sql1 = "PROJEKT_BEZEICHNUNG like '"+pname+"'";
		    	}
		    	// init always puts "-Alle-" at index 0, so an item is selected and the cast to
		    	// String holds for the entries init adds.
		    	String pLeiter = (String) jComboBoxPLeiter.getSelectedItem(); 
		    	if(!pLeiter.equals("-Alle-"))
		    	{
		    	    AmbOS_Dienstleister therapeut = null;
		    	    // Finds the therapist by display name, not by combo index. If two therapists
		    	    // show the same name, break keeps the first in name order. If no name matches,
		    	    // sql2 stays empty and no leader filter is applied.
		    	    for (int i=0; i<dienstVector.size(); i++)
		    	    {
		    	        therapeut = (AmbOS_Dienstleister)dienstVector.elementAt(i);
		    	        if (therapeut.getNameVoname().equals(pLeiter)) 
		    	        {
		    	            sql2 = "PROJEKT_LEITER_NR="+therapeut.getTherapeut_nr();
		    	            break;
		    	        }                
		    	    }
		    	}
		    	String sqlCmd;
		    	// Both filters give "sql1 AND sql2", one filter gives that filter alone, and none
		    	// gives "", which loads every project.
		    	if(sql1.length() > 0 && sql2.length() > 0)
		    	    sqlCmd = sql1+ " AND "+sql2;
		    	else if(sql1.length() == 0 && sql2.length() > 0)
		    	    sqlCmd = sql2;
		    	else if(sql1.length() > 0 && sql2.length() == 0)
		    	    sqlCmd = sql1;
		    	else 
		    	    sqlCmd = "";

		    	AmbOS_DataSource ds = new AmbOS_DataSource(session, "PROJEKT", "*", sqlCmd, "order by PROJEKT_BEZEICHNUNG");
		    	obArray = ds.getObjectArray();
				}
				else
				{
						// All other roles get the logged-in therapist's projects, whatever the
						// search fields hold.
						obArray = session.getLogin_therapeut().getFProjekte(session);
				}
				
				int i = 0;
				// A null result changes nothing: the previous table stays in view.
				if (obArray != null)
				{
				    // An empty result shows a message and returns before the table is rebuilt, so
				    // the previous table, or after a delete an empty view, remains.
				    if (obArray.size() == 0)
				    {
				        JOptionPane.showMessageDialog (this, "Kein Projekt gefunden!");
				        return;
				    }
		
				    // Each row holds three values: ID, name and leader. The width settings below
				    // assume columns 0 to 2.
				    Vector columnNames = AmbOS_Projekt.getColsNames();
				    Vector rowData = new Vector();
				    for (i=0; i<obArray.size(); i++)
				    {
				        AmbOS_Projekt projekt = (AmbOS_Projekt)obArray.elementAt(i);
				        Vector colData = new Vector();
								
				        colData.add(projekt.getID());
				        colData.add(projekt.getProjekt_bez());
						// A project without a leader shows "--" in the leader column.
						if ((projekt.getProjektleiter(session)) != null)
								colData.add(projekt.getProjektleiter(session).getNameVoname());
						else
								colData.add("--");
				        rowData.add(colData);
				    }
                                    
				    // The model and sorter are built anew on each search. Linking the sorter to
				    // the header is what makes header clicks sort the rows.
				    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
				    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
		    
				    table = new TherOS_Table (sorter,false);
				    sorter.setTableHeader(table.getTableHeader());
				    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
				    // With auto-resize off, the preferred widths below are kept as set. The last
				    // column fills the rest of the scroll pane: 795 - 80 - 300 - 3 = 412.
				    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

				    TableColumn col0 = (TableColumn)table.getColumnModel().getColumn(0);
				    col0.setPreferredWidth(80);
				    TableColumn col1 = (TableColumn)table.getColumnModel().getColumn(1);
				    col1.setPreferredWidth(300);
						TableColumn col2 = (TableColumn)table.getColumnModel().getColumn(2);
				    col2.setPreferredWidth(jScrollPane1.getWidth() - 80-300 -3);

				    // Adding the table to the viewport makes it the viewport's view, replacing the
				    // previous table.
				    jScrollPane1.getViewport().add(table, null);
						// The new table needs its own listener, because the old table is dropped
						// with its listener.
						table.addMouseListener(new java.awt.event.MouseAdapter()
								{
										public void mouseClicked(MouseEvent e)
										{
												table_mouseClicked(e);
										}
								});
				}
		}
		
    /**
     * Matches the clicked row to a project in obArray by ID, stores it as selectedProjekt, and for
     * therapist roles shows or hides the edit button. A double-click opens the editor only while
     * the edit button is on the panel.
     */
    private void table_mouseClicked(MouseEvent e)
    {
        int i = 0;
        int selectRowNo = -1;
        // Clicks that leave no row, or more than one row, selected are ignored.
        if ((table == null) || (table.getSelectedRow() == -1) || (table.getSelectedRowCount() !=1)) return;
        selectRowNo = table.getSelectedRow();
				// The row index is the selected view row. The ID is read through the table's
				// model, which is the sorter the table was built on, and column 0 holds
				// projekt.getID().
				Integer pNo = (Integer)(table.getModel()).getValueAt(selectRowNo,0);
			
				// There is no break, so the loop checks every project even after a match.
				for(i=0; i<obArray.size(); i++)
				{
						AmbOS_Projekt fprojekt = (AmbOS_Projekt)obArray.elementAt(i);
						if(fprojekt.getID().equals(pNo))
						{
								selectedProjekt = fprojekt;
								// Outside the administration, the case manager and LEITUNG, the edit
								// button is shown only while the selected project is led by the
								// logged-in therapist. The button is removed again for any other selection.
								if(!session.istVerwaltung() && !session.istCaseManager()
								 && !(session.getDienstleisterRolle().equals("LEITUNG")))
								{
										if(session.getLogin_therapeut().getTherapeut_nr()
												== selectedProjekt.getProjektLeiter_Nr())
												cp.add(jButtonEditProjekt, null);
										else
												cp.remove(jButtonEditProjekt);
										// Repaints so the added or removed button shows at once.
										repaint();
								}
						}
				}
				// Because of the getParent check, the role rule that hides the edit button also
				// blocks double-click editing. For example, a therapist who does not lead the
				// project double-clicks its row: the button is removed and nothing opens.
				int noOfClick = e.getClickCount();
				if(noOfClick == 2 && jButtonEditProjekt.getParent() == cp)
						edit();
    }

		private void jButtonSchliessen_actionPerformed(ActionEvent e)
		{
				disposeZpt();
		}
		
	  private void table1_mouseClicked(MouseEvent e)
	  {
	  	  int i= 0;
	  	  int selectRowNo = -1;
	  	  if ((table1 == null) || (table1.getSelectedRow() == -1) || (table1.getSelectedRowCount() !=1)) return;
	  	  selectRowNo = table1.getSelectedRow();
	  	  Integer valueAt = (Integer)(table1.getModel()).getValueAt(selectRowNo,0);
	  	  
	  }
		
		/**
		 * Opens the description dialog for the selected project. If the project has no description
		 * yet, the user is asked first; only a Yes goes on to open the dialog so one can be
		 * entered.
		 */
		private void jButtonBeschreibung_actionPerformed(ActionEvent e)
		{
				if(selectedProjekt != null)
				{
						AmbOS_FProjektbeschreibung projektBeschreibung = selectedProjekt.getProjektbeschreibung(session);
						if(projektBeschreibung == null)
						{
								int retValue = JOptionPane.showConfirmDialog
										 (this, "Es gibt für Projekt: "+selectedProjekt.getProjekt_bez()+" keine Beschreibung.", "Möchten Sie neue eingeben?", JOptionPane.YES_NO_OPTION);
								if(retValue != JOptionPane.YES_OPTION)
										return;
						}
						AmbOS_Dialog fProjekt_Beschreibung = new AmbOS_ProjektBeschreibung(this, "", true, selectedProjekt);
						// Clamps the dialog size to the screen, then centers it. For example, a
						// 1280x1024 screen and an 800x600 dialog give the location (240, 212). The
						// clamp keeps the location from becoming negative when the dialog is
						// larger than the screen.
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dialogSize = fProjekt_Beschreibung.getSize();
						if (dialogSize.height > screenSize.height)
								dialogSize.height = screenSize.height;
						if (dialogSize.width > screenSize.width)
								dialogSize.width = screenSize.width;
						fProjekt_Beschreibung.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
						fProjekt_Beschreibung.visible(true);
				}
		}
		
		private void jButtonEditProjekt_actionPerformed(ActionEvent e)
		{
				edit();
		}
    
    /**
     * Opens the project display dialog for the selected project. It is opened read-only only when
     * the application name is VERWALTUNG_IV.
     */
    private void edit()
    {
				if(selectedProjekt != null)
				{
				    boolean readOnly = false;
				    if (session.getAppName().equals("VERWALTUNG_IV"))
				    {
				        readOnly = true;
				    }
						AmbOS_Dialog fProjekt_Anzeige = new AmbOS_Projekt_AnzeigeDlg(this, "", readOnly, false, selectedProjekt);
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dialogSize = fProjekt_Anzeige.getSize();
						if (dialogSize.height > screenSize.height)
								dialogSize.height = screenSize.height;
						if (dialogSize.width > screenSize.width)
								dialogSize.width = screenSize.width;
						fProjekt_Anzeige.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
						fProjekt_Anzeige.visible(true);				
				}
    }

    /**
     * Needs no selection. This handler does not rerun the search, so the table keeps its rows
     * until the next search.
     */
    private void jButtonNeuProjekt_actionPerformed(ActionEvent e)
    {
				AmbOS_Dialog fProjekt_Anzeige = new AmbOS_Neues_Projekt(this);
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = fProjekt_Anzeige.getSize();
				if (dialogSize.height > screenSize.height)
						dialogSize.height = screenSize.height;
				if (dialogSize.width > screenSize.width)
						dialogSize.width = screenSize.width;
				fProjekt_Anzeige.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
				fProjekt_Anzeige.visible(true);
		}
		
		/**
		 * Opens the message search for the selected project, passing its project number rather
		 * than the object.
		 */
		private void jButtonMeldungen_actionPerformed(ActionEvent e)
		{
		    if(selectedProjekt != null)
		    {
		        AmbOS_Dialog meldungenAnzeige = new AmbOS_Proj_Meldung_Suchen(this, "", selectedProjekt.getP_no());
		        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		        Dimension dialogSize = meldungenAnzeige.getSize();
		        if (dialogSize.height > screenSize.height)
		            dialogSize.height = screenSize.height;
		        if (dialogSize.width > screenSize.width)
		            dialogSize.width = screenSize.width;
		        meldungenAnzeige.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		        meldungenAnzeige.visible(true);				
		    }
		}
		
       /**
        * Deletes the selected project only if it has no linked patients, no session types of
        * either kind and no schedule prototypes. The first check that finds linked data shows an
        * error and stops, so nothing is deleted.
        */
       private void jButtonDelete_actionPerformed(ActionEvent e)
        {
       	if(selectedProjekt == null)
       		return;
       	Vector allePatienten = selectedProjekt.getAlleProjektPatienten(session);
       	if(allePatienten.size() > 0)
       	{
       		JOptionPane.showMessageDialog (this, "Zugeordnete Patienten gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
       		return;
       	}
       	
       	Vector alleSitzTypen = selectedProjekt.getSitzungstypen(session);
       	Vector alleSitzTypen1 = selectedProjekt.getMsgSitzungstypen(session);
       	if(alleSitzTypen.size() > 0 || alleSitzTypen1.size() > 0)
       	{
       		JOptionPane.showMessageDialog (this, "Zugeordnete Sitzungstypen gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
       		return;
       	}
       	
       	Vector alleKombi = selectedProjekt.getProjektKombi(session);
       	if(alleKombi.size() > 0)
       	{
       		JOptionPane.showMessageDialog (this, "Zugeordnete Ablaufplanprototypen gefunden!", "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
       		return;
       	}
       	
       	// "Projektdienstleister" werden mit Löschen der Projekte ebenfalls gelöscht
					Vector alleMitarbeiter = selectedProjekt.getAllMitarbeiter(session);
       	// The staff link rows are deleted one by one before the project row itself.
       	for(int i=0; i<alleMitarbeiter.size(); i++)
       	{
       		AmbOS_FProjektDienstleister ob = (AmbOS_FProjektDienstleister)alleMitarbeiter.elementAt(i);
       		session.ds.executeCommand(ob.getDeleteCmd(), session);
       	}

       	session.ds.executeCommand(selectedProjekt.getDeleteCmd(), session);
       	// The selection, the view and the table are cleared before the search runs again. If the
       	// new search comes back empty and returns early, the deleted project is therefore no
       	// longer on screen.
       	selectedProjekt = null;
       	jScrollPane1.getViewport().setView(null);
       	table = null;
       	suchen();
        }

     /**
      * Opens the dynamic flow dialog for the selected project, using the same clamp-and-center
      * placement as the other dialogs.
      */
     private void jButtonDynamischAblauf_actionPerformed(ActionEvent e)
     {
         if(selectedProjekt != null)
         {
             AmbOS_Dialog dlg = new AmbOS_DynamischenAblaufProjekt(this, selectedProjekt);
             Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
             Dimension dialogSize = dlg.getSize();
             if (dialogSize.height > screenSize.height)
                 dialogSize.height = screenSize.height;
             if (dialogSize.width > screenSize.width)
                 dialogSize.width = screenSize.width;
             dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);    								
         }
     }
     
     /**
      * Opens the test-insertion dialog for the selected project. This button is on the panel for
      * every role.
      */
     private void jButtonDynamischeTests_actionPerformed(ActionEvent e)
     {
         if(selectedProjekt != null)
         {
             AmbOS_Dialog dlg = new AmbOS_InsertTestUeberTestAntwortDlg(this, selectedProjekt);
             Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
             Dimension dialogSize = dlg.getSize();
             if (dialogSize.height > screenSize.height)
                 dialogSize.height = screenSize.height;
             if (dialogSize.width > screenSize.width)
                 dialogSize.width = screenSize.width;
             dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
         }
     }
     /**
      * Opens the schedule prototype dialog for the selected project. Only the roles that jbInit
      * gives this button can reach it.
      */
     private void jButtonABPT_actionPerformed(ActionEvent e)
     {
     	if( selectedProjekt!= null)
     	{
     		AmbOS_Dialog ablaufplanDialog = new AmbOS_Ablaufplan_ProtoTyp(this,selectedProjekt);
     		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = ablaufplanDialog.getSize();
            if (dialogSize.height > screenSize.height)
                dialogSize.height = screenSize.height;
            if (dialogSize.width > screenSize.width)
                dialogSize.width = screenSize.width;
            ablaufplanDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            ablaufplanDialog.visible(true);
     	}
     	
     
     }
     
     /**
      * Opens the dialog for equivalent session types of the selected project. It is reachable only
      * with an active IV project, as checked in jbInit.
      */
     private void jButtonAeqvivalenteSitzTypen_actionPerformed(ActionEvent e)
     {
     	if( selectedProjekt!= null)
      	{
      		
      		AmbOS_Dialog dlg = new AmbOS_AequivalenteSitzTypenDlg(this, selectedProjekt);
      		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      		Dimension dialogSize = dlg.getSize();
             if (dialogSize.height > screenSize.height)
                 dialogSize.height = screenSize.height;
             if (dialogSize.width > screenSize.width)
                 dialogSize.width = screenSize.width;
             dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
             dlg.visible(true);
      	}
     }
		/**
		 * This method initializes jButtonTestplanErgaezen
		 * 
		 * @return javax.swing.JButton
		 */
		private JButton getJButtonTestplanErgaezen() {
			// jbInit calls this once; any later call returns the same button with its single
			// listener.
			if (jButtonTestplanErgaezen == null) {
				jButtonTestplanErgaezen = new JButton();
				jButtonTestplanErgaezen.setBounds(new Rectangle(30, 379, 331, 30));
				jButtonTestplanErgaezen.setFont(new Font("Dialog", Font.BOLD, 14));
				jButtonTestplanErgaezen.setText("Testpläne laufender Therapien ergänzen");
				jButtonTestplanErgaezen.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						jButtonTestplanErgaezen_actionPerformed(e);
					}
				});
			}
			return jButtonTestplanErgaezen;
		}

		/**
		 * Opens the dialog for updating test plans of ongoing therapies in the selected project.
		 * This button is available to every role.
		 */
		private void jButtonTestplanErgaezen_actionPerformed(ActionEvent e) {
			if (selectedProjekt != null) {
				AmbOS_Dialog dlg = new AmbOS_ChangeTestplanProjektPtnDlg(this,
						selectedProjekt);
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
		}
		 
     
}
