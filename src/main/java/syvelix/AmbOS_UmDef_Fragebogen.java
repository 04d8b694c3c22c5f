/*
 * A dialog for building a new questionnaire from the linear items of existing tests. Two category
 * combo boxes narrow down the tests offered in the test combo box. Choosing a test loads its
 * items, and the linear ones appear as names in the left list. The arrow buttons move items into
 * an ordered right-hand list and rearrange it. Saving writes a new test, one tree node, and one
 * redefinition row per chosen item, plus a copy of each item with its answer scale and scale
 * points, then opens the test designer. The handlers share fbVector, itemVec and the name/item
 * vectors, so a category must be chosen before a test.
 */
package syvelix;

import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Answerscale;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;
import brilario.AmbOS_TestTreeNode;
import brilario.AmbOS_TestUmdef;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import programcontrol.TestDesigner;

/**
 * Kumulation von allenm linearen(Single Choice) Items eines Fragebogens in einem neuen Fragebogen.
 *
 */
public class AmbOS_UmDef_Fragebogen extends AmbOS_Dialog {
	
    //Die ausgewählte Fragebogen(in Übersicht Combobox)
	private TherOS_JComboBox jComboBoxTestOrg =  new TherOS_JComboBox();
	
	//Vector mit den Tests der ausgewählten Kategorie
	private Vector fbVector;
	
	//Vector von alle(ursprüngliche) Items des ausgewählten Fragebogen!
	private Vector itemVec;
	
	private JButton jButtonSpeichern = new JButton();
	private JButton jButtonCancel = new JButton();
	private JScrollPane jScrollPaneOrgTestItems = new JScrollPane();
    
    //Liste für die lineare(Ja/Nein) Fragen vom Original Fragebogen.
	private JList jListItemOrg =  new JList();
	
	//Liste für die Fragen vom Neufragebogen.
    private JList jListItemNew =  new JList();
	
	
	// Der Test auf das aktuelle Element verweist!!!
	private AmbOS_Test selectedTest;
	
	//Vector mit den Namen der "originalen" Items.
	private Vector itemOrgNameVec;
	
	//Vector mit den Namen der "neuen" Items.
	private Vector itemNewNameVec;
	
	//Vector mit den "neuen" Items.
	private Vector itemNewVec;
	
	//Selektierte Item vom Original Fragebogen.
	private AmbOS_Item selectedItemOrg;
	/**
	 * Item last clicked in the right-hand list; the single "<" button acts on it.
	 */
	private AmbOS_Item selectedItemNew;
	
	private JScrollPane jScrollPaneNewTestItems = new JScrollPane();
	private JButton jButtonToSingel = new JButton();
	private JButton jButtonToAll = new JButton();
	private JButton jButtonBackAll = new JButton();
	private JButton jButtonBackSingel = new JButton();
	private JButton jButtonUp = new JButton();
	private JButton jButtonDown = new JButton();
    private TherOS_JComboBox jComboBoxFbKat1 =  new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxFbKat2 =  new TherOS_JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private TherOS_JTextfield jTextFieldNewTestName = new TherOS_JTextfield(64);
    /**
     * Panel laid out with XYLayout that holds every control at the fixed positions given by its
     * XYConstraints.
     */
    private TherOS_JPanel fbUmDefPanel = new TherOS_JPanel();
    private XYLayout xYLayout1 = new XYLayout();


	/**
	 * Standardkonstruktor
	 */
	public AmbOS_UmDef_Fragebogen() {
		// Delegates with no parent, an empty title and a non-modal dialog.
		this(null, "", false);
	}
	
	/**
	 * Konstruktor mit Parent, Titel und Modalität
	 */
	public AmbOS_UmDef_Fragebogen(AmbOS_MainFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		// An exception while building the UI is only printed, so the dialog can still open with
		// some controls missing.
		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the UI: sizes the dialog, wires each control to its handler and places everything on
	 * fbUmDefPanel. It calls init last, after all listeners are attached, so that selections made
	 * while filling the first-level box reach the handlers.
	 */
	private void jbInit() throws Exception  {
        this.setSize(new Dimension(980, 660));
		TherOS_JPanel cp = new TherOS_JPanel();
		// A null layout on the content pane lets fbUmDefPanel keep the bounds set on it below.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Fragebogen umdefinieren:");

		// The arrow images are loaded from the system class path by resource name.
		Image imgUpArrow = Toolkit.getDefaultToolkit().getImage(URLClassLoader.getSystemResource("upArrow.jpg"));
		Image imgDownArrow = Toolkit.getDefaultToolkit().getImage(URLClassLoader.getSystemResource("downArrow.jpg"));
		ImageIcon upButton = new ImageIcon(imgUpArrow);
		ImageIcon downButton = new ImageIcon(imgDownArrow);
		jButtonUp.setIcon(upButton);
		jButtonDown.setIcon(downButton);
		
		jComboBoxTestOrg.setFont(new Font("Dialog", 1, 14));
		jComboBoxTestOrg.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxTestOrg_itemStateChanged(e);
			}
		});
		jButtonSpeichern.setText("Speichern/Zum Designer");
		jButtonSpeichern.setFont(new Font("Dialog", 1, 14));
		jButtonSpeichern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSpeichern_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Abbrechen");
		jButtonCancel.setFont(new Font("Dialog", 1, 14));	
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonToSingel.setText(">");
		jButtonToSingel.setFont(new Font("Dialog", 1, 14));
		jButtonToSingel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonToSingel_actionPerformed(e);
			}
		});
		jButtonToAll.setText(">>");
		jButtonToAll.setFont(new Font("Dialog", 1, 14));
		jButtonToAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonToAll_actionPerformed(e);
			}
		});
		
		jButtonBackAll.setText("<<");
		// These setBounds values equal the XYConstraints used when the buttons are added to the
		// panel, where XYLayout sets their positions.
		jButtonBackAll.setBounds(new Rectangle(420, 430, 60, 25));
		
		jButtonToAll.setBounds(new Rectangle(420, 270, 60, 25));
		jScrollPaneOrgTestItems.setBounds(new Rectangle(5, 135, 400, 435));
		jScrollPaneNewTestItems.setBounds(new Rectangle(495, 80, 400, 490));
		jTextFieldNewTestName.setBounds(new Rectangle(495, 45, 400, 30));
		jButtonCancel.setBounds(new Rectangle(470, 590, 225, 30));
		jButtonSpeichern.setBounds(new Rectangle(205, 590, 225, 30));
		jComboBoxTestOrg.setBounds(new Rectangle(110, 100, 365, 30));
		jButtonToSingel.setBounds(new Rectangle(420, 230, 60, 25));
		jButtonBackAll.setFont(new Font("Dialog", 1, 14));
		jButtonBackAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBackAll_actionPerformed(e);
			}
		});
		jButtonBackSingel.setText("<");
		jButtonBackSingel.setFont(new Font("Dialog", 1, 14));
        jButtonBackSingel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonBackSingel_actionPerformed(e);
			}
		});
		jButtonUp.setFont(new Font("Dialog", 0, 12));
		jButtonUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonUp_actionPerformed(e);
			}
		});
		jButtonDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDown_actionPerformed(e);
			}
		});
		jComboBoxFbKat1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxFbKat1_itemStateChanged(e);
			}
		});
		jComboBoxFbKat2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jComboBoxFbKat2_itemStateChanged(e);
			}
		});
		jLabel1.setText("Testverz. Ebene 1:");
		jLabel1.setFont(new Font("Dialog", 1, 14));
		jLabel2.setText("Testverz. Ebene 2:");
		jLabel2.setFont(new Font("Dialog", 1, 14));
		jLabel3.setText("Fragebogen:");
		jLabel3.setFont(new Font("Dialog", 1, 14));
        jLabel4.setText("Neuer Test mit Namen:");
        jLabel4.setFont(new Font("Dialog", 1, 14));
        fbUmDefPanel.setBounds(new Rectangle(0, 0, 980, 630));
        fbUmDefPanel.setLayout(xYLayout1);
        fbUmDefPanel.add(jLabel4,      new XYConstraints(495, 15, 175, 25));
        fbUmDefPanel.add(jComboBoxFbKat1,     new XYConstraints(170, 5, 305, 30));
        fbUmDefPanel.add(jComboBoxFbKat2,     new XYConstraints(170, 53, 305, 30));
        fbUmDefPanel.add(jButtonDown,      new XYConstraints(920, 350, 30, 55));
        fbUmDefPanel.add(jButtonUp,     new XYConstraints(920, 275, 30, 65));
        fbUmDefPanel.add(jButtonBackSingel,         new XYConstraints(420, 390, 60, 25));
        fbUmDefPanel.add(jButtonBackAll,     new XYConstraints(420, 430, 60, 25));
        fbUmDefPanel.add(jButtonToAll,              new XYConstraints(420, 270, 60, 25));
        fbUmDefPanel.add(jScrollPaneOrgTestItems, new XYConstraints(5, 135, 400, 435));
        fbUmDefPanel.add(jScrollPaneNewTestItems, new XYConstraints(495, 80, 400, 490));
        fbUmDefPanel.add(jTextFieldNewTestName, new XYConstraints(495, 45, 400, 30));
        fbUmDefPanel.add(jButtonCancel,      new XYConstraints(470, 590, 225, 30));
        fbUmDefPanel.add(jButtonSpeichern,      new XYConstraints(205, 590, 225, 30));
        fbUmDefPanel.add(jComboBoxTestOrg,     new XYConstraints(110, 100, 365, 30));
        fbUmDefPanel.add(jButtonToSingel,          new XYConstraints(420, 230, 60, 25));
        fbUmDefPanel.add(jLabel1,     new XYConstraints(5, 5, 140, 30));
        fbUmDefPanel.add(jLabel2,     new XYConstraints(5, 53, 140, 30));
        fbUmDefPanel.add(jLabel3,   new XYConstraints(5, 100, 100, 30));
		cp.add(fbUmDefPanel, null);
		init();
	}
	
	/**
	 * Füllt die Auswahl der ersten Testverzeichnisebene mit den Kategorien aktiver Tests.
	 */
	void init() {		
		// Reads every TEST row ordered by CATEGORY1, which gives the first-level combo box its
		// sorted order.
		AmbOS_DataSource dataSource =  new AmbOS_DataSource(session, "TEST", "*", "", "order by CATEGORY1");
		dataSource.setFetchSize(1000);
		Vector testVec = dataSource.getObjectArray();
		Vector tmpVec =  new Vector();
		// "-Keine-" always comes first; its handler lists every test with no category filter.
		jComboBoxFbKat1.addItem("-Keine-");
		if(testVec != null) {
			for (int i = 0; i < testVec.size(); i++) {			
				AmbOS_Test test  = (AmbOS_Test) testVec.elementAt(i);
				// tmpVec removes duplicates. Empty categories and inactive tests are skipped. For
				// example, active A, active A, empty, inactive B gives the entries "-Keine-" and
				// A.
				if(!tmpVec.contains(test.getCategory1()) && !test.getCategory1().equals("") && test.isAktive()) {
					tmpVec.add(test.getCategory1());
					jComboBoxFbKat1.addItem(test.getCategory1());
				}
			}// end for
		}
		// Starts with the unfiltered entry, so all tests are offered at first.
		jComboBoxFbKat1.setSelectedIndex(0);
	}
	
		/**
		 * Trägt nur lineare Fragen in der jListItemOrg ein(Namen!!!) und
		 * nimmt der ausgewählten Test en Vector auf.
		 * @param e
		 */
		private void jComboBoxTestOrg_itemStateChanged(ItemEvent e) {		
		   // Only selection events are handled; the deselection event that also fires on each
		   // change is ignored.
		   if(e.getStateChange() == ItemEvent.SELECTED) {			
			  // A fresh vector, so names from the previously chosen test are dropped.
			  itemOrgNameVec = new Vector();
			  String selectedTestName = (String)jComboBoxTestOrg.getSelectedItem();
			  // Looks up the test object by its display name among the tests that the category
			  // handlers last loaded into fbVector. If several share a name, the last one wins.
			  for (int i = 0; i < fbVector.size(); i++) {
				 AmbOS_Test test  = (AmbOS_Test)fbVector.elementAt(i);
				 if(selectedTestName.equals(test.getTestname())){
					selectedTest = test;
				 }
			  }
		   // Loads every item of the test in ITEMNO order. itemVec keeps the non-linear ones too,
		   // and the ">>" button filters them through itemOrgNameVec.
		   AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ITEM", "*", "TESTID=" + selectedTest.getTest_nr(), "ORDER BY ITEMNO");
           myDataSource.setFetchSize(1000);
		   itemVec = myDataSource.getObjectArray();
		   for (int i = 0; i < itemVec.size(); i++) {
			 AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(i);
			 // Only linear items are listed. Their combined name string is the key that the other
			 // handlers use to find an item again with getItemFromString.
			 if(item.istItemLinear(session)){
			    itemOrgNameVec.add(item.getItemNameWithNoAndTestId());
			 }
		   }
		   showListOrg(itemOrgNameVec);		
		} else {
			return;
		}
	}
	
		/**
		 * Fragen vom Fragebogen in der jListItemOrg darstellen.
		 * Unterscheidert nach den Items auf die nur ein KNOTEN ver-
		 * weist. 
		 */
		private void showListOrg(Vector listElements){
		  // The list is replaced rather than updated, so each rebuild needs a new mouse listener
		  // and loses the current selection.
		  if(jListItemOrg != null){
		  	jScrollPaneOrgTestItems.getViewport().remove(jListItemOrg);
          }
		  // Takes a snapshot of the vector, so later changes to it appear only when this method is
		  // called again.
		  Object[] listData = listElements.toArray();
		  jListItemOrg = new JList(listData);
		  jListItemOrg.addMouseListener(new MouseAdapter() {
		  	public void mouseClicked(MouseEvent e) {
				jListItemOrg_mouseClicked(e);
			}
		  });
         jListItemOrg.setToolTipText("Hier werden nur die Items aufgelistet, die jeweils nur mit einem Knoten verbunden sind!");
		jScrollPaneOrgTestItems.getViewport().add(jListItemOrg, null);
	}
	
		private void jButtonCancel_actionPerformed(ActionEvent e) {
		   // Closes the dialog without writing anything.
		   disposeZpt();
		}
	
		/**
		 * Ausgewählte Item in der strukturiertender Form erzeugen
		 * @param e
		 */
		private void jListItemOrg_mouseClicked(MouseEvent e) {
			// Every click resolves the selected name to an item, so a single click is enough to
			// prepare the ">" button. A double click also opens a dialog showing the item's name
			// and question.
			String itemName    = (String)jListItemOrg.getSelectedValue();
			selectedItemOrg    = AmbOS_Item.getItemFromString(session, itemName);
			if (e.getClickCount() == 2) {
                AmbOS_Dialog loginDialog = new AmbOS_Output_Dialog(this, (selectedItemOrg.getName()), true, (selectedItemOrg.getItemQuestion()));
			   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dialogSize = loginDialog.getSize();
				// Limits the dialog to the screen size and then centres it. For example, a 400x300
				// dialog on a 1280x1024 screen is placed at (440, 362).
				if (dialogSize.height > screenSize.height) 
				dialogSize.height = screenSize.height;
				if (dialogSize.width > screenSize.width) 
				dialogSize.width = screenSize.width;
				loginDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
				loginDialog.visible(true);
			}
		}
	
		/**
		 * Moves the selected left-hand item to the end of the chosen items and rebuilds both
		 * lists.
		 */
		private void jButtonToSingel_actionPerformed(ActionEvent e) {
		   if (selectedItemOrg != null) {
			 String stTmp = selectedItemOrg.getItemNameWithNoAndTestId();
			 if(itemNewVec == null){
				 itemNewVec = new Vector();
			 }
			 // Das Item in entsprechende Vektor einfuegen
			 itemNewVec.add(selectedItemOrg);
			 // Removes the item from the left list by its name string, which is the same key that
			 // was listed.
			 itemOrgNameVec.remove(stTmp);
			 // Cleared so that a second click on ">" does nothing until another item is selected.
			 selectedItemOrg = null;
			 showListOrg(itemOrgNameVec);
			 // Rebuilds every right-hand name with a 1-based position suffix, for example three
			 // items end in ":1", ":2" and ":3". Saving reads this suffix as the new item number.
			 itemNewNameVec = new Vector();
			 for (int i = 0; i < itemNewVec.size(); i++) {
			   AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);
			   itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" +(i +1));				
			 }
			showListNew(itemNewNameVec);
		  }	
	   }
	
			/**
			 * Rebuilds the right-hand list in the same replace-and-rewire way as showListOrg.
			 */
			private void showListNew(Vector listElements) {
			if (jListItemNew != null) {
				jScrollPaneNewTestItems.getViewport().remove(jListItemNew);
			}
			Object[] listData = listElements.toArray();
			jListItemNew = new JList(listData);
				jListItemNew.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e)
					{
						jListItemNew_mouseClicked(e);
					}
				});
			jScrollPaneNewTestItems.getViewport().add(jListItemNew, null);
		    }
		
		/**
		 * Ausgewählte Item in der strukturiertender Form erzeugen
		 * @param e
		 */
	private void jListItemNew_mouseClicked(MouseEvent e) {
		// The selected string includes the ":n" position suffix and is passed to getItemFromString
		// as it stands.
		String itemName= (String)jListItemNew.getSelectedValue();
		selectedItemNew = AmbOS_Item.getItemFromString(session, itemName);
		if (e.getClickCount() == 2) {
            AmbOS_Dialog loginDialog = new AmbOS_Output_Dialog(this, (selectedItemNew.getName()), true, (selectedItemNew.getItemQuestion()));
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = loginDialog.getSize();
			if (dialogSize.height > screenSize.height) 
				dialogSize.height = screenSize.height;
			if (dialogSize.width > screenSize.width) 
				dialogSize.width = screenSize.width;
			loginDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
			loginDialog.visible(true);
		}
	}
		
		/**
		 * Alle Fragen von Fragebogen in neue Fragebogen übernehmen
		 * @param e
		 */
		private void jButtonToAll_actionPerformed(ActionEvent e) {	
			// Created on first use, because the ">" and ">>" buttons can each be the first to add
			// an item.
			if(itemNewVec == null){
				itemNewVec = new Vector();
			}
			// Only items still shown in the original list are appended, so non-linear and
			// already chosen items are skipped.
			for (int i = 0; i < itemVec.size(); i++) {
				AmbOS_Item item = (AmbOS_Item)itemVec.elementAt(i);
				if(itemOrgNameVec.contains(item.getItemNameWithNoAndTestId())){
					itemNewVec.add(item);	
				}
			}
            // Renumbers the whole chosen list. New items follow any earlier picks, and earlier
            // picks keep their order.
            itemNewNameVec = new Vector();
            for (int i = 0; i < itemNewVec.size(); i++) {
	            AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);
                itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" + (i+1));
                // Removes each chosen name from the left list; names already removed earlier are
                // simply not found.
                itemOrgNameVec.remove(item.getItemNameWithNoAndTestId());
            }
			showListOrg(itemOrgNameVec);
            showListNew(itemNewNameVec);
           }
	
		/**
		 * Eine selektiertes Element aus dem Fragebogen löschen
		 * @param e
		 */
	private void jButtonBackSingel_actionPerformed(ActionEvent e) {
		// Does nothing until an item has been clicked in the right-hand list.
		if (selectedItemNew != null) {
			itemNewNameVec = new Vector();
			for (int i = 0; i < itemNewVec.size(); i++) {
				AmbOS_Item item = (AmbOS_Item) itemNewVec.elementAt(i);
			// Matches by test id and item number rather than by object, and removes the first
			// match. The break is needed because the loop indexes a vector that it has just
			// shrunk.
			if(item.getTestId() == selectedItemNew.getTestId() && item.getItemNr() == selectedItemNew.getItemNr()){
				itemNewVec.remove(item);
				// The item goes back to the end of the left list only if it belongs to the test
				// currently shown and is not already listed. Items taken from another test just
				// leave the chosen list.
				if(item.getTestId() == selectedTest.getTest_nr() && !itemOrgNameVec.contains(item.getItemNameWithNoAndTestId())){
					itemOrgNameVec.add(item.getItemNameWithNoAndTestId());
					showListOrg(itemOrgNameVec);
				}
				break;
			}
			}
			// Renumbers so the positions stay contiguous. For example, removing position 2 of 3
			// turns the old third item into ":2".
			for (int i = 0; i < itemNewVec.size(); i++) {
				AmbOS_Item item = (AmbOS_Item) itemNewVec.elementAt(i);
				itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" +(i +1));
			}
			showListNew(itemNewNameVec);
		}
	}
        
		/**
		 * Alle Element von dem neuen Fragebogen löschen.
		 * @param e
		 */
	private void jButtonBackAll_actionPerformed(ActionEvent e) {
		// Empties the chosen items and shows an empty right-hand list.
		if(jListItemNew != null){
		   jScrollPaneNewTestItems.getViewport().remove(jListItemNew);
		}
		itemNewVec = new Vector();
		showListNew(new Vector());
	}
	
		/**
		 * Element von dem neuen Fragebogen nach oben verschieben.
		 * Bedingung, erst muss ein Element(AmbOS_Item) selektiert werden!
		 * @param e
		 */
	private void jButtonUp_actionPerformed(ActionEvent e) {
         // getSelectedIndex gives -1 when nothing is selected, and row 0 cannot move up, so only
         // indices above 0 act.
         int selIndex = jListItemNew.getSelectedIndex();
	     if(selIndex > 0){
			 itemNewNameVec = new Vector();
			 AmbOS_Item item1 = (AmbOS_Item)itemNewVec.elementAt(selIndex);
			 AmbOS_Item item2 = (AmbOS_Item)itemNewVec.elementAt(selIndex-1);
			 // Swaps the item with the one above it. With [A,B,C] and index 2: remove 1 gives
			 // [A,C], insert C at 1 gives [A,C,C], remove 2 gives [A,C], insert B at 2 gives
			 // [A,C,B].
			 itemNewVec.remove(selIndex-1);
			 itemNewVec.insertElementAt(item1, selIndex-1);
			 itemNewVec.remove(selIndex);
			 itemNewVec.insertElementAt(item2, selIndex);
			 for (int i = 0; i < itemNewVec.size(); i++) {			   
				 AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);
				 itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" +(i +1));				
			 }
			showListNew(itemNewNameVec);
			// Reselects the moved row on the new JList, so repeated clicks keep moving the same
			// item. This must come after showListNew, which replaces the list.
			jListItemNew.setSelectedIndex(selIndex-1);
	     }
	}

	    /**
	     * Element von dem neuen Fragebogen nach unten verschieben.
	     * Bedingung, erst muss ein Element(AmbOS_Item) selektiert werden!
	     * @param e
	     */
	private void jButtonDown_actionPerformed(ActionEvent e) {
 	   int selIndex = jListItemNew.getSelectedIndex();
	   // The last row cannot move down; -1 (no selection) is excluded as well.
	   if(selIndex >= 0 && selIndex < (itemNewVec.size() -1)){
			itemNewNameVec = new Vector();
			AmbOS_Item item1 = (AmbOS_Item)itemNewVec.elementAt(selIndex);
			AmbOS_Item item2 = (AmbOS_Item)itemNewVec.elementAt(selIndex+1);
			// The mirror of the up swap. With [A,B,C] and index 0: remove 1 gives [A,C], insert A
			// at 1 gives [A,A,C], remove 0 gives [A,C], insert B at 0 gives [B,A,C].
			itemNewVec.remove(selIndex+1);
			itemNewVec.insertElementAt(item1, selIndex+1);
			itemNewVec.remove(selIndex);
			itemNewVec.insertElementAt(item2, selIndex);
			for (int i = 0; i < itemNewVec.size(); i++) {			   
			    AmbOS_Item item = (AmbOS_Item)itemNewVec.elementAt(i);
				itemNewNameVec.add(item.getItemNameWithNoAndTestId() + ":" +(i +1));				
		   }
		   showListNew(itemNewNameVec);
		   jListItemNew.setSelectedIndex(selIndex+1);
	   }
	}

	/**
	 * durchführen der Umverteilung und einsetzten in der Datenbank (quasi eine Kopie des ursp. Fragebogen).
	 * @param e
	 */
private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // An empty name only shows a message, and nothing is written.
    if(jTextFieldNewTestName.getText().equals("")) {
        JOptionPane.showMessageDialog(null, "Bitte Testname eingeben");
    } else if(itemNewVec != null && itemNewVec.size() > 0){
		AmbOS_Test newTest = new AmbOS_Test(); //Neues Fragebogenobjekt
		// New ids come from database sequences before any insert, so the tree node and every
		// copied row can refer to the new test id.
		int newTestId = session.ds.getSequenceNextValue("TESTSEQ", session).intValue(); // Neue ID für Test holen
		int newNodeId = session.ds.getSequenceNextValue("TREENODESEQ", session).intValue(); // Neue ID für Knoten holen
		AmbOS_TestTreeNode treeNode = new AmbOS_TestTreeNode(); // Testbaumknoten-Objekt
		treeNode.setId(newNodeId);
		treeNode.setNodeName(jTextFieldNewTestName.getText());
		treeNode.setTestId(newTestId);
		// The new test gets a single tree node with order 1 and number 1.
		treeNode.setNodeOrder(1);
		treeNode.setTreeNodeNo(1);
		treeNode.setNodeType("TestNode");
	    newTest.setTest_nr(newTestId);
	    newTest.setTestname(jTextFieldNewTestName.getText());
	    // Insert-Befehle für Test und TestbaumKnoten.
	    session.ds.executeCommand(newTest.getInsertCmd(), session);
	    session.ds.executeCommand(treeNode.getInsertCmd(), session);
	    // Durchlauf aller selektierten Items
	    for (int i = 0; i < itemNewVec.size(); i++) {
		    AmbOS_Item item = (AmbOS_Item) itemNewVec.elementAt(i);// Item von itemNewVec
			// Selects each row to read its display string. This relies on the list order matching
			// itemNewVec, which holds because every change rebuilds the list from that vector.
			jListItemNew.setSelectedIndex(i); 
			String inputString = (String) jListItemNew.getSelectedValue(); //Eintrag des Items aus der Liste holen
			// Splits on ":" and keeps the last token, so colons inside the name do not matter. For
			// example, a string ending in ":4" gives new item number 4.
			StringTokenizer st = new StringTokenizer(inputString, ":"); // Tokenizer auf Zeichen ":" setzen
			Vector dataVec = new Vector(); // hilfs Vector
			while (st.hasMoreTokens()) { // Solnage weitere Tokens vorhanden sind
			// in Vektor speichern
				dataVec.add(new String(st.nextToken()));
			}
			int itemNrNew = Integer.parseInt((String) dataVec.lastElement()); // Parsen des letzten Eintrag von Vektor(Zahl) > zugehörige Frage Nummer des neune Fragebogen.
			// The redefinition row links the original test and item numbers to the new test and
			// its position number.
			int umDefId = session.ds.getSequenceNextValue("ZPT_TEST_UMDEF_SEQ", session).intValue(); //holt die nächste TestUmDef-ID von DB
			AmbOS_TestUmdef testUmDef = new AmbOS_TestUmdef(); //Neues TestUmDef-Objekt
			testUmDef.setId(umDefId); //Setzen der ID
			// Setzten der Fragennummer und Test nummer für: Ursprungs + neue Fragennummer + ID des neue Fragebogen.
			testUmDef.setOrgItemNo(item.getItemNr());		
			testUmDef.setOrgTestNo(item.getTestId());
			testUmDef.setNeuItemNo(itemNrNew);
			testUmDef.setNeuTestNo(newTestId);
			// Insert-Befehl für die Umdefinition.
			session.ds.executeCommand(testUmDef.getInsertCmd(), session);
			// Fetches a separate item object from the display string; its fields are overwritten
			// and inserted as the copy.
			AmbOS_Item oldItem = AmbOS_Item.getItemFromString(session, inputString);
			//Initialisierung
			AmbOS_Answerscale answerScale = oldItem.getAnswerScale(session);
			Vector scalePointsVec = answerScale.getAnswerScalePonts(session);
			// Überschreiben der Test und Fragen Nummer für die Ursprungsfragebogen mit denen des neune Fragebogen. 
			answerScale.setTestid(newTestId);
			// The scale number equals the new item number, and setAnswerScaleNo below points the
			// copied item at that same number.
			answerScale.setScaleno(itemNrNew);
			// Fresh sequence ids make each insert a new row, so the original scale, item and
			// points remain unchanged.
			int seqValueScale = session.ds.getSequenceNextValue("ANSWERSCALESEQ", session).intValue();
			answerScale.setId(seqValueScale);
			session.ds.executeCommand(answerScale.getInsertCmd(), session);
			oldItem.setTestId(newTestId); 
			oldItem.setItemNr(itemNrNew); 
			oldItem.setAnswerScaleNo(itemNrNew);
			int seqValueItem = session.ds.getSequenceNextValue("ITEMSEQ", session).intValue();
			oldItem.setId(seqValueItem);
			session.ds.executeCommand(oldItem.getInsertCmd(), session);
			// Each scale point is moved to the new test and scale number and inserted under its
			// own new id.
			for (int j = 0; j < scalePointsVec.size(); j++) {	
				AmbOS_AnswerscalePoint scalePont = (AmbOS_AnswerscalePoint)scalePointsVec.elementAt(j);
				scalePont.setScaleNo(itemNrNew);
				scalePont.setTestid(newTestId);
				Long seqValueScalePoint = session.ds.getSequenceNextValue("ANSWERSCALEPOINTSEQ", session);
				scalePont.setId(seqValueScalePoint.intValue());
				session.ds.executeCommand(scalePont.getInsertCmd(), session);
			}
		}
		// The dialog is closed before the designer opens on the new test id.
		disposeZpt();
		try {
			// Wechsel zu Testdesigner
			session.setIsTestbaumOpen(true);
			TestDesigner.design(session.getDbConnection(), "", new Integer(newTestId).longValue());
		} catch (Exception ex) {
			System.err.println("Fehler: " + ex);
		}
	}
  }

	/**
	 * Füllt die zweite Testverzeichnisebene und die Fragebogenauswahl zur gewählten ersten Ebene.
	 * @param e
	 */
	private void jComboBoxFbKat1_itemStateChanged(ItemEvent e) {
	  // Rebuilds the second level and the test list for the chosen first-level category.
	  if(e.getStateChange() == ItemEvent.SELECTED) {
	    int i = 0;
	    boolean inserted = false;
	    // Clears the second level first, so a value from the previous category never remains.
	    jComboBoxFbKat2.removeAllItems();
	    String kat1 = (String)jComboBoxFbKat1.getSelectedItem();
	    // With no filter, fbVector holds every TEST row, while the names shown come from the
	    // session's name dictionary; the test handler matches those names against fbVector.
	    if(kat1.equals("-Keine-")){
		  jComboBoxTestOrg.removeAllItems();
		  AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*", "", "order by ID");
		  dataSource.setFetchSize(1000);
		  fbVector = dataSource.getObjectArray();
          Vector testNamenVec = AmbOS_Session.smallTableDict.getTestNamenVec();
	      for (i = 0; i < testNamenVec.size(); i++) {
              jComboBoxTestOrg.addItem(testNamenVec.elementAt(i));
		  }
		  jComboBoxTestOrg.setSelectedIndex(0);
		  return;
	    }
	    // Single quotes are doubled for the SQL literal, so a category such as O'Brien is sent as
	    // O''Brien.
	    AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST" , "*", "CATEGORY1='" + kat1.replace("'", "''") + "'", "order by CATEGORY2");
		dataSource.setFetchSize(400);
		fbVector = dataSource.getObjectArray();
		// Collects the distinct, non-empty second-level values of active tests in CATEGORY2 order,
		// and selects the first one only if there is at least one.
		if(fbVector.size() > 0){
		  Vector tmpVec = new Vector();
		  Vector kat1Vec = fbVector;
		  for (i = 0; i < kat1Vec.size(); i++) {
			AmbOS_Test test  = (AmbOS_Test) kat1Vec.elementAt(i);
			if(!tmpVec.contains(test.getCategory2()) && !test.getCategory2().equals("") && test.isAktive()) {
			     tmpVec.add(test.getCategory2());
			     jComboBoxFbKat2.addItem(test.getCategory2());
			     inserted = true;
			}
		   }
			if(inserted){
		       jComboBoxFbKat2.setSelectedIndex(0);
			}
		}
		// Runs after the second level is filled, so it replaces any test list that a second-level
		// selection event built above. The result is every active test of the first level, in ID
		// order.
		jComboBoxTestOrg.removeAllItems();
		dataSource = new AmbOS_DataSource(session, "TEST", "*", "CATEGORY1='" + kat1.replace("'", "''") +"'", "order by ID"); 
		dataSource.setFetchSize(1000);
		// fbVector is replaced again, so the name lookup in the test handler searches exactly this
		// category.
		fbVector = dataSource.getObjectArray();
		for (i = 0; i < fbVector.size(); i++) {
			AmbOS_Test test  = (AmbOS_Test)fbVector.elementAt(i);
			if(test.isAktive()) {
			  jComboBoxTestOrg.addItem(test.getTestname());
			}
		 }		
	  }
	}

	/**
	 * Füllt die Fragebogenauswahl mit den aktiven Tests beider gewählter Ebenen.
	 * @param e
	 */
	private void jComboBoxFbKat2_itemStateChanged(ItemEvent e) {
	  if(e.getStateChange() == ItemEvent.SELECTED) {
	    // Filters the tests on both levels, escaping quotes in each value the same way as the
	    // first-level handler.
	    String kat1 = (String)jComboBoxFbKat1.getSelectedItem();
	    String kat2 = (String)jComboBoxFbKat2.getSelectedItem();
        jComboBoxTestOrg.removeAllItems();	
	    int i = 0;
	    AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "TEST", "*", "CATEGORY1='" + kat1.replace("'", "''") + "' AND CATEGORY2='" + kat2.replace("'", "''") + "'" , "order by ID"); 
	    dataSource.setFetchSize(500);
		// fbVector now holds only the tests of both categories, including inactive ones, although
		// only active ones are listed.
		fbVector = dataSource.getObjectArray();
		for (i = 0; i < fbVector.size(); i++) {
			AmbOS_Test test  = (AmbOS_Test)fbVector.elementAt(i);
		    if(test.isAktive()) {
			  jComboBoxTestOrg.addItem(test.getTestname());
			}
		}
	  }
	}
}
