/*
 * A modal Swing dialog for creating or editing one AmbOS_Dokument_Schablone: a name, a
 * level-1/level-2 classification and an HTML body edited in a JTextPane. The constructor stores or
 * creates the template and calls jbInit, which builds the absolute layout, loads the level-1 names
 * from the database and wires the formatting buttons and popups; init then fills the fields when
 * an existing template is edited. Choosing a level-1 entry reloads ebene2Vector and the level-2
 * combo box, and saving looks the chosen level-2 name up in that vector to get both ids. The same
 * template object is written back with an insert or an update, and then the dialog closes.
 */
package syvelix;

import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dok_Ebene1;
import brilario.AmbOS_Dok_Ebene2;
import brilario.AmbOS_Dokument_Schablone;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Mit diesem Dialog können Formate für spätere Dokumente mit in HTML ausgegeben werden
 */
public class AmbOS_Dokument_FormatEdit extends AmbOS_Dialog
{
  private JLabel jLabel1 = new JLabel();
  /**
   * Holds only the names of the objects in ebene1Vector, so a selection is mapped back to its
   * object by comparing names.
   */
  private TherOS_JComboBox jComboBoxEbene1 = new TherOS_JComboBox();
  /**
   * Filled only by jComboBoxEbene1_itemStateChanged from ebene2Vector, so it stays in step with
   * the level-1 selection.
   */
  private TherOS_JComboBox jComboBoxEbene2 = new TherOS_JComboBox();
  // Schaltflächen:
  private Action cutAction = new DefaultEditorKit.CutAction();
  /**
   * The editor-kit actions below act on a text component that they find when they run, so a single
   * action instance can be shared by several buttons.
   */
  private Action copyAction = new DefaultEditorKit.CopyAction();
  private Action pasteAction  = new DefaultEditorKit.PasteAction();
  private Action boldAction = new StyledEditorKit.BoldAction();
  private Action underlineAction = new StyledEditorKit.UnderlineAction();
  private Action italicAction = new StyledEditorKit.ItalicAction();
  private Action insertBreakAction = new DefaultEditorKit.InsertBreakAction();
  /**
   * AlignmentAction uses the StyleConstants codes, where 0 is left, 1 is centred and 2 is right;
   * the empty name leaves the buttons to show icons instead of text.
   */
  private Action LeftAlignAction = new StyledEditorKit.AlignmentAction("", 0);
  private Action centerAction = new StyledEditorKit.AlignmentAction("", 1);
  private Action rightAlignAction = new StyledEditorKit.AlignmentAction("", 2);
  JButton cutButton = new JButton(cutAction);
  JButton copyButton = new JButton(copyAction);
  JButton pasteButton = new JButton(pasteAction);
  JButton boldButton = new JButton(boldAction);
  JButton underlineButton = new JButton(underlineAction);
  JButton italicButton = new JButton(italicAction);
  JButton insertBreakButton = new JButton(insertBreakAction);
  /**
   * Shares italicAction with italicButton, so both buttons drive the same action object; only this
   * one is placed on the content pane.
   */
  private JButton jButtonItelic = new JButton(italicAction);
  private JButton jButtonBold = new JButton(boldAction);
  private JButton jButtonUnderLine = new JButton(underlineAction);
  private JButton jButtonLinksbuedig = new JButton(LeftAlignAction);
  private JButton jButtonMittig = new JButton(centerAction);
  private JButton jButtonRechts = new JButton(rightAlignAction);

  private JLabel jLabel2 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonPatientStammDatenEinfuegen = new JButton();
  private JButton jButtonThName = new JButton();
  private JButton jButtonSitzungstypname = new JButton();
  private JButton jButtonSitzungsdatum = new JButton();
  private JButton jButtonKlartextausgabe = new JButton();
  private JButton jButtonTestergebnisse_Item = new JButton();
  private JButton jButtonTestergebnisse_Subtest = new JButton();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonSave = new JButton();
  /**
   * The template being edited; it is never null after the constructor, because a fresh one is
   * created when none is passed in.
   */
  private AmbOS_Dokument_Schablone dokument_Format = null;
  /**
   * AmbOS_Dok_Ebene1 objects in the same order as the names in jComboBoxEbene1, loaded once in
   * jbInit.
   */
  private Vector ebene1Vector = new Vector();
  /**
   * AmbOS_Dok_Ebene2 objects for the current level-1 selection; it is replaced on every level-1
   * change and read by jButtonSave_actionPerformed to find the ids.
   */
  private Vector ebene2Vector = new Vector();
  /**
   * Decides whether init loads existing data and whether saving inserts with a new id or updates.
   */
  private boolean newObject = false;
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
  private JLabel jLabel3 = new JLabel();
  /**
   * The HTML editor; getText returns the markup that is stored as the template's format.
   */
  private JTextPane textPane = new JTextPane();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JComboBox jComboBoxStammDaten = new TherOS_JComboBox();
  private JButton jButtonFontSize = new JButton();
  private HTMLDocument document;
  /**
   * Filled in jbInit with one item per font size, and shown by jButtonFontSize_actionPerformed.
   */
  private JPopupMenu popUpFont = new JPopupMenu();
  private JPopupMenu popUpColor = new JPopupMenu();
  private JButton jButtonGrafik = new JButton();
  private JButton jButtonSchriftfarbe = new JButton();
  /**
   * Konstruktor
   * vor.: Alle Parameter ungleich null, auser wenn neues Objekt dann ist dokFormat = null
   */
  public AmbOS_Dokument_FormatEdit(AmbOS_Dialog parent , AmbOS_Dokument_Schablone dokFormat, boolean newObj)
  {
		// The title is empty; the third argument makes the dialog modal, as noted.
		super(parent, "", true); // Modal
    if (dokFormat != null)
     dokument_Format = dokFormat;
    else
      dokument_Format = new AmbOS_Dokument_Schablone();
    newObject = newObj;
    // If building the dialog throws, the stack trace is printed and the dialog stays in whatever
    // state jbInit had reached.
    try  {
      jbInit();
    }
    catch(Exception e) {
			e.printStackTrace();
    }
  }
  /**
   * Builds every component with fixed bounds, fills the lists and popups, and calls init last, so
   * that the combo boxes already hold their items when init selects from them.
   */
  private void jbInit() throws Exception
  {
		this.setSize(new Dimension(1070, 682));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With no layout manager, every component added below needs explicit setBounds, or it is not
    // shown.
    cp.setLayout(null);
    setContentPane(cp);
    //--------------------------------------
    // HTML Functionalty
    //--------------------------------------
    HTMLEditorKit editorKit = new HTMLEditorKit();
    document = (HTMLDocument) editorKit.createDefaultDocument();
    // Removes any doc_html.html left in the program home directory before editing starts.
    File file = new File(AmbOS_Session.programm_home_dir+"doc_html.html");
    if (file.exists())
      file.delete();
    // HTML mode is needed so that getText returns markup and the HTMLEditorKit cast in
    // jButtonGrafik_actionPerformed holds.
    textPane.setContentType("text/html"); // muss im html-Modus laufen
    // Moving the mouse over the pane gives it focus, so the text actions triggered from buttons
    // have the pane as their focused text component.
    textPane.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        textPane_mouseMoved(e);
      }
    });
    jLabel1.setText("Ebene 1:");
    jLabel1.setBounds(new Rectangle(355, 20, 65, 30));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxEbene1.setBounds(new Rectangle(420, 20, 280, 30));
    jComboBoxEbene1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel2.setText("Ebene 2:");
    jLabel2.setBounds(new Rectangle(710, 20, 70, 30));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxEbene2.setBounds(new Rectangle(780, 20, 280, 30));
    // The listener is added before the level-1 items, so the level-2 list can follow the level-1
    // selection as soon as items are selected.
    jComboBoxEbene1.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxEbene1_itemStateChanged(e);
      }
      });
      // The editor area fills the left side below the toolbar row at y=70; the right column from
      // x=815 holds the insert buttons.
      jScrollPane1.setBounds(new Rectangle(15, 105, 790, 515));
      jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      jButtonPatientStammDatenEinfuegen.setText("Einfügen");
      jButtonPatientStammDatenEinfuegen.setBounds(new Rectangle(815, 145, 245, 30));
      jButtonPatientStammDatenEinfuegen.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonPatientStammDatenEinfuegen.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonPatientStammDatenEinfuegen_actionPerformed(e);
        }
      });
      jButtonThName.setText("Therapeutname");
      jButtonThName.setBounds(new Rectangle(815, 260, 245, 30));
      jButtonThName.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonThName.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonThName_actionPerformed(e);
        }
      });
      jButtonSitzungstypname.setText("Sitzungstypname");
      jButtonSitzungstypname.setBounds(new Rectangle(815, 300, 245, 30));
      jButtonSitzungstypname.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonSitzungstypname.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonSitzungstypname_actionPerformed(e);
        }
      });
      jButtonSitzungsdatum.setText("Sitzungsdatum");
    jButtonSitzungsdatum.setBounds(new Rectangle(815, 340, 245, 30));
      jButtonSitzungsdatum.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonSitzungsdatum.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonSitzungsdatum_actionPerformed(e);
        }
      });
      jButtonKlartextausgabe.setText("Klartextausgabe");
      jButtonKlartextausgabe.setBounds(new Rectangle(815, 380, 245, 30));
      jButtonKlartextausgabe.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonKlartextausgabe.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonKlartextausgabe_actionPerformed(e);
        }
        });
        jButtonTestergebnisse_Item.setText("Klartext eines Items");
    jButtonTestergebnisse_Item.setBounds(new Rectangle(815, 420, 245, 30));
        jButtonTestergebnisse_Item.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonTestergebnisse_Item.addActionListener(new java.awt.event.ActionListener()
            {
          public void actionPerformed(ActionEvent e)
        {
              jButtonTestergebnisse_Items_actionPerformed(e);
            }
          });
        jButtonTestergebnisse_Subtest.setText("Wert eines Subtests");
        jButtonTestergebnisse_Subtest.setBounds(new Rectangle(815, 460, 245, 30));
        jButtonTestergebnisse_Subtest.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonTestergebnisse_Subtest.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
          jButtonTestergebnisse_Subtest_actionPerformed(e);
          }
        });
        jButtonCancel.setText("Schließen");
        jButtonCancel.setBounds(new Rectangle(815, 585, 245, 30));
        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonCancel_actionPerformed(e);
          }
        });
        jButtonSave.setText("Speichern");
        jButtonSave.setBounds(new Rectangle(815, 545, 245, 30));
        jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSave.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonSave_actionPerformed(e);
          }
        });
    jButtonFontSize.setBounds(new Rectangle(695, 70, 110, 30));
    jButtonFontSize.setToolTipText("Schriftgröße");
    jButtonFontSize.setText("Schriftgröße");
    jButtonFontSize.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jButtonFontSize.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonFontSize_actionPerformed(e);
      }
    });
    jButtonGrafik.setText("Grafik einfügen");
    jButtonGrafik.setBounds(new Rectangle(815, 220, 245, 30));
    jButtonGrafik.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonGrafik.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonGrafik_actionPerformed(e);
      }
    });
    jButtonSchriftfarbe.setText("Schriftfarbe");
    jButtonSchriftfarbe.setBounds(new Rectangle(280, 70, 110, 30));
    jButtonSchriftfarbe.setToolTipText("Schriftfarbe");
    jButtonSchriftfarbe.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchriftfarbe_actionPerformed(e);
      }
    });
    // The three alignment buttons sit side by side at x=395, 445 and 495, each 45 wide, and are
    // labelled only by the icons loaded below.
    jButtonMittig.setBounds(new Rectangle(445, 70, 45, 30));
    jButtonRechts.setBounds(new Rectangle(495, 70, 45, 30));
    // Bilder für Buttons hohlen
    Icon iconLinks = new ImageIcon(
        java.net.URLClassLoader.getSystemResource("links.jpg"));
    // The icons are looked up as system resources by file name, so the image files must be on the
    // class path.
    Icon iconMittig = new ImageIcon(
        java.net.URLClassLoader.getSystemResource("mittig.jpg"));
    Icon iconRechts = new ImageIcon(
        java.net.URLClassLoader.getSystemResource("recht.jpg"));
    // Bild auf Buttons setzen
    jButtonLinksbuedig.setIcon(iconLinks);
    jButtonMittig.setIcon(iconMittig);
    jButtonRechts.setIcon(iconRechts);

    jButtonLinksbuedig.setBounds(new Rectangle(395, 70, 45, 30));
    // Swing renders an html label, so the button shows an underlined U.
    jButtonUnderLine.setText("<html><u>U</u></html>");
    jButtonUnderLine.setBounds (new Rectangle(645, 70, 45, 30));
    jTextFieldName.setBounds(new Rectangle(65, 20, 245, 30));
    jTextFieldName.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Name:");
    jLabel3.setBounds(new Rectangle(15, 25, 50, 25));
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    cp.add(jButtonSchriftfarbe, null);
    cp.add(jButtonRechts, null);
    cp.add(jButtonMittig, null);
    cp.add(jButtonLinksbuedig, null);
    cp.add(jButtonUnderLine, null);
    cp.add(jButtonGrafik, null);
    cp.add(jButtonBold, null);
    cp.add(jButtonItelic, null);
    cp.add(jButtonFontSize, null);
    cp.add(jComboBoxStammDaten, null);
    cp.add(jLabel4, null);
    cp.add(jLabel3, null);
    cp.add(jTextFieldName, null);
    cp.add(jButtonSave, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonTestergebnisse_Subtest, null);
    cp.add(jButtonTestergebnisse_Item, null);
    cp.add(jButtonKlartextausgabe, null);
    cp.add(jButtonSitzungsdatum, null);
    cp.add(jButtonSitzungstypname, null);
    cp.add(jButtonThName, null);
    cp.add(jButtonPatientStammDatenEinfuegen, null);
    jLabel4.setText("Stammdatenliste");
    jLabel4.setBounds(new Rectangle(820, 70, 240, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jComboBoxStammDaten.setBounds(new Rectangle(815, 105, 245, 30));
    jComboBoxStammDaten.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonItelic.setText("F");
    jButtonItelic.setBounds(new Rectangle(595, 70, 45, 30));
    jButtonItelic.setFont(new java.awt.Font("Dialog", Font.ITALIC, 14));
    jButtonBold.setText("F");
    jButtonBold.setBounds(new Rectangle(545, 70, 45, 30));
    jButtonBold.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    // The text pane scrolls inside jScrollPane1, whose vertical bar is always shown.
    jScrollPane1.getViewport().add(textPane, null);
    cp.add(jScrollPane1, null);
    cp.add(jComboBoxEbene2, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxEbene1, null);
    cp.add(jLabel1, null);
    // Reads all columns of AMBOS_DOK_EBENE1 with an empty condition and ordered by NAME, so the
    // combo box lists the names alphabetically.
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_DOK_EBENE1","*","", "order by NAME");
    ebene1Vector=myDataSource.getObjectArray ();
    // Each AmbOS_Dok_Ebene1 adds only its name; when two entries share a name, lookups by name
    // find the first of them.
    for (int i=0;i<ebene1Vector.size();i++)
    {
      AmbOS_Dok_Ebene1 objekt1= (AmbOS_Dok_Ebene1) ebene1Vector.elementAt(i);
      jComboBoxEbene1.addItem(objekt1.getName());
    }
    // These labels are inserted into the text in brackets by
    // jButtonPatientStammDatenEinfuegen_actionPerformed, so the exact wording becomes the
    // placeholder in the stored HTML.
    jComboBoxStammDaten.addItem("Patientenname/vorname");
    jComboBoxStammDaten.addItem("Geb.Datum");
    jComboBoxStammDaten.addItem("Familienstand");
    jComboBoxStammDaten.addItem("Geschlecht");
    // Point sizes offered in the font popup; each one becomes one menu item.
    final int fontSizes[]  = { 6, 8, 10, 12, 14, 16, 20, 24, 32, 36, 48, 72 };
    // Add a menu item for each size; this generates actions
    // and adds them to the "FontSize" menu item.
    JMenuItem nextSizeItem;
    for (int i = 0; i < fontSizes.length; i++)
    {
	    nextSizeItem = new JMenuItem (String.valueOf( fontSizes[i] ));
	    // setAction replaces the item's text with the action's name, which is the same size
	    // string, for example "14" for FontSizeAction("14", 14).
	    nextSizeItem.setAction(
		          new StyledEditorKit.FontSizeAction(
		          String.valueOf(fontSizes[i]), fontSizes[i]));
      popUpFont.add (nextSizeItem);
    }
    // Create the pop color menu.
    JMenuItem redTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Rot", Color.red));
    // Each colour item is painted in the colour it applies, with white text on top; the action
    // sets the foreground of the selected text in the editor.
    redTextItem.setBackground(Color.red);
    redTextItem.setForeground (Color.WHITE);

    JMenuItem orangeTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Orange", Color.orange));
    orangeTextItem.setBackground(Color.orange);
    orangeTextItem.setForeground (Color.WHITE);

    JMenuItem yellowTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Gelb", Color.yellow));
    yellowTextItem.setBackground(Color.yellow);
    yellowTextItem.setForeground (Color.WHITE);

    JMenuItem greenTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Grün", Color.green));
    greenTextItem.setBackground(Color.green);
    greenTextItem.setForeground (Color.WHITE);

    JMenuItem blueTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Blau", Color.blue));
    blueTextItem.setBackground(Color.blue);
    blueTextItem.setForeground (Color.WHITE);
    JMenuItem cyanTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Cyan", Color.cyan));
    cyanTextItem.setBackground(Color.cyan);
    cyanTextItem.setForeground (Color.WHITE);
    JMenuItem magentaTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Magenta", Color.magenta));
    magentaTextItem.setBackground(Color.magenta);
    magentaTextItem.setForeground (Color.WHITE);
    JMenuItem blackTextItem = new JMenuItem(new StyledEditorKit.ForegroundAction ("Schwarz", Color.black));
    blackTextItem.setBackground(Color.black);
    blackTextItem.setForeground (Color.WHITE);
    // The items appear in the order added here, from red to black.
    popUpColor.add (redTextItem);
    popUpColor.add (orangeTextItem);
    popUpColor.add (yellowTextItem);
    popUpColor.add (greenTextItem);
    popUpColor.add (blueTextItem);
    popUpColor.add (cyanTextItem);
    popUpColor.add (magentaTextItem);
    popUpColor.add (blackTextItem);

    // Called last, so the name field and combo boxes exist and are filled before existing values
    // are selected.
    init();
  }
  // Initialisierung
  void init()
  {
    // For a new template the fields stay empty; for an existing one the pane, name and both levels
    // are loaded from dokument_Format.
    if (!newObject)
    {
	  	String tmpStr = dokument_Format.getFormat();
      tmpStr = tmpStr.replaceAll("&#196;", "Ä");
      tmpStr = tmpStr.replaceAll("&#214;", "Ö");
      tmpStr = tmpStr.replaceAll("&#220;", "Ü");
      tmpStr = tmpStr.replaceAll("&#228;", "ä");
      tmpStr = tmpStr.replaceAll("&#246;", "ö");
      tmpStr = tmpStr.replaceAll("&#252;", "ü");
      tmpStr = tmpStr.replaceAll("&#223;", "ß");
      tmpStr = tmpStr.replaceAll("&#38;", "&");
      tmpStr = tmpStr.replaceAll("&#60;", "<");
      tmpStr = tmpStr.replaceAll("&#62;", ">");
      // Replacing the pane text re-parses the stored HTML into a new rendering.
      textPane.setText(dokument_Format.getFormat() );
      System.out.println(dokument_Format.getFormat());
      jTextFieldName.setText(dokument_Format.getName());
      // Level 1 is selected first, because the level-2 combo is refilled by the level-1 item
      // listener; selecting level 2 before that would search the wrong list.
      jComboBoxEbene1.setSelectedItem(dokument_Format.getAmbos_Dok_Ebene1(session).getName());
      jComboBoxEbene2.setSelectedItem(dokument_Format.getAmbos_Dok_Ebene2(session).getName());
    }
  }
  /**
   * Closes the dialog without writing anything back to the template.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
		disposeZpt();
  }
  /**
   * Saving needs a level-2 object found in ebene2Vector; the level-1 id is taken from that object
   * and not from the level-1 combo box.
   */
  private void jButtonSave_actionPerformed(ActionEvent e)
  {
// Masken von Ebene2 und speichern
    AmbOS_Dok_Ebene2 object2=null;
    // The combo box holds names only, so the selected name is matched against the objects' names.
    String ebene2 = (String) jComboBoxEbene2.getSelectedItem();
		// The loop stops at the first object whose name equals the selection.
		for (int j=0;j<ebene2Vector.size();j++)
		{
			  object2= (AmbOS_Dok_Ebene2) ebene2Vector.elementAt(j);
			  if (object2.getName().equals(ebene2))
				    break;
		}
 	  // When ebene2Vector is empty, object2 stays null: nothing is stored and the dialog stays
 	  // open.
 	  if (object2!=null)
		{
 	  	dokument_Format.setDokEbene1(object2.getEbene1_Id());
 	  	dokument_Format.setDokEbene2(object2.getId());
      System.out.println(textPane.getText());
      dokument_Format.setFormat(textPane.getText());
	  	dokument_Format.setName(jTextFieldName.getText());
			// A new template gets its id from a database sequence before the insert; an existing
			// one keeps its id and is updated.
			if (newObject)
			{
	   			int id = session.ds.getSequenceNextValue("AMBOS_DOK_EBENE1_SEQ", session).intValue();
 	   			dokument_Format.setId(id);
				// Objekt in die Datenbank-Tabelle einfügen
 	   			dokument_Format.executeInsertCmd(session);
			}
			else
		  	dokument_Format.update(session);
			// The dialog closes only on this path, after the insert or update has run.
			disposeZpt();
		}
  }
  private void jButtonThName_actionPerformed(ActionEvent e)
  {

  }
  /**
   * Only opens the session-type selection dialog; no text is inserted into the pane.
   */
  private void jButtonSitzungstypname_actionPerformed(ActionEvent e)
  {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
  }
  /**
   * Opens the session-type selection, then reads the chosen type through the inherited
   * sitzungstypNr.
   */
  private void jButtonSitzungsdatum_actionPerformed(ActionEvent e)
  {
    showSitzTypAuswahlDlg("Sitzungytyp auswählen");
    // sitzTyp is used directly afterwards, so the lookup has to find a type for the selected
    // number.
    AmbOS_Sitzungstyp sitzTyp = AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
    // Only session types that use counting ask which session is meant: the first, the last or one
    // given as a percentage, with "1" as the default.
    if (sitzTyp.istMitZaelung(session))
    {
      showInputDialog("", "Wievielte " + sitzTyp.getName()+" Sitzung(Erste, letzte oder mit Prozent)", "1", 0, 2);
      if (inputValue.equals(""))
        ;
    }
    repaint();
  }
  /**
   * Opens the questionnaire selection; testID, set through the inherited dialog state, decides
   * whether the follow-up choice is shown.
   */
  private void jButtonKlartextausgabe_actionPerformed(ActionEvent e)
  {
    showFragebogebAuswahlDlg("Fragebogen für Klartextausgabe auswählen", true, "", null);
    // A testID of 0 or less means no questionnaire was chosen, so no choice is shown.
    if (testID>0)
    {
      Vector tempVec = new Vector();
      tempVec.add("Klartextausgabe1");
      tempVec.add("Klartextausgabe2");
      tempVec.add("Klartextausgabe3");
      Object[] possibleValues = tempVec.toArray();
      // Offers three fixed entries with the first preselected; the chosen string s is not written
      // into the pane.
      String s = (String)JOptionPane.showInputDialog(this,"Klartextausgabe:                                                ",
                                                     "Klartextausgabe",
                                                     JOptionPane.INFORMATION_MESSAGE, null,
                                                     possibleValues, possibleValues[0]);
    }
  }
  /**
   * Opens the questionnaire selection in item mode; the false flag and "ITEM" select what the
   * inherited dialog lists.
   */
  private void jButtonTestergebnisse_Items_actionPerformed(ActionEvent e)
  {
    showFragebogebAuswahlDlg("Fragebogen bzw. Item auswählen", false, "ITEM",null);

  }
  /**
   * Same as the item variant, but with "SUBTEST" as the selection kind.
   */
  private void jButtonTestergebnisse_Subtest_actionPerformed(ActionEvent e)
  {
    showFragebogebAuswahlDlg("Fragebogen bzw. Subtest auswählen", false, "SUBTEST",null);
  }

  /**
   * Reloads the level-2 list from the database for the newly selected level-1 entry.
   */
  private void jComboBoxEbene1_itemStateChanged(ItemEvent e)
  {
    // The value 1 is ItemEvent.SELECTED; the matching DESELECTED event is ignored, so each change
    // reloads only once.
    if (e.getStateChange()==1) // selected
    {
		  // Name der Selektion aus der Combobox auslesen
		  String ebene1 = (String) jComboBoxEbene1.getSelectedItem();
		  // Zur richtigen Benannten Objektgruppe in der Vektorgruppe suchen
		  for (int j=0;j<ebene1Vector.size();j++)
		  {
			  // The name from the combo box is matched back to its object to get the id.
			  AmbOS_Dok_Ebene1 object1= (AmbOS_Dok_Ebene1) ebene1Vector.elementAt(j);
			  if (object1.getName().equals(ebene1))
			  {
				  // The condition is built by concatenating the numeric id, for example
				  // EBENE_1_ID=3.
				  String sqlStr = "EBENE_1_ID="+object1.getId();
				  AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"AMBOS_DOK_EBENE2","*",sqlStr, "order by NAME");
				  // ebene2Vector is replaced here, which is what jButtonSave_actionPerformed later
				  // searches by name.
				  ebene2Vector=myDataSource.getObjectArray ();
				  // Ebene2
				  jComboBoxEbene2.removeAllItems();
			    // The old level-2 names are removed first, so the combo box lists only the
			    // children of the new level-1 entry, ordered by NAME.
			    for (int i=0;i<ebene2Vector.size();i++)
			    {
						AmbOS_Dok_Ebene2 objekt2= (AmbOS_Dok_Ebene2) ebene2Vector.elementAt(i);
					  jComboBoxEbene2.addItem(objekt2.getName());
			    }
			    // Stops at the first level-1 object with the selected name.
			    break;
		    }
	    }
    }
  }
  /**
   * Inserts the selected master-data label in brackets at the caret while keeping the character
   * that followed it.
   */
  private void jButtonPatientStammDatenEinfuegen_actionPerformed(ActionEvent e)
  {
    String stammDatenVar = (String) jComboBoxStammDaten.getSelectedItem();
    int cPos = textPane.getCaretPosition();
    textPane.setSelectionStart(cPos);
    // Selects the one character after the caret; at the end of the text the selection is empty and
    // getSelectedText returns null, which is handled below.
    textPane.setSelectionEnd(cPos+1);
    String selText = textPane.getSelectedText();
    if (selText==null)
      selText = "";
    // Replaces the selection with the placeholder plus the same character, for example caret
    // before X in aXb with Geschlecht gives a[Geschlecht]Xb.
    textPane.replaceSelection("["+stammDatenVar+"]"+selText);
    System.out.println(textPane.getText());
    repaint();
  }
  private void jButtonFontSize_actionPerformed(ActionEvent e)
  {
      // Opens the size popup at the button's top-left corner; the chosen FontSizeAction applies
      // the size to the text selected in the pane.
      popUpFont.show (jButtonFontSize, 0, 0);
  }
	/**
	 * Handles two clipboard commands by their action command text: Kopieren puts a text with the
	 * current milliseconds on the system clipboard, and Einfuegen prints the clipboard text.
	 */
	public void actionPerformed(ActionEvent event) {
    Clipboard clip = getToolkit().getSystemClipboard();
    String cmd = event.getActionCommand();
        if (cmd.equals("Kopieren"))
        {
            // String anlegen mit der uhrzeit in Millisekunden
            String s = "Es ist " + System.currentTimeMillis() + "Uhr";
            // daraus ein Transferable Objekt mömple
            StringSelection cont = new StringSelection(s);
            // und dann in die Zwischenablage stecken
            clip.setContents(cont, null);
        }
        else if (cmd.equals("Einfuegen"))
        {
            // Wir lassen uns das Zeug in der Zwischenablage in ein passendes
            // Objekt liefern
            Transferable cont = clip.getContents(this);
            // A null result from getContents is reported as an empty clipboard.
            if (cont == null)
            {
              System.out.println("Zwischenablage ist leer");
            }
            else
            {
            // Content without a string flavour throws from getTransferData, and this is reported
            // as containing no text.
            try
            {
                // Versuchen ein Transferable-Objekt zu erzeugen, daß
                // die Elemente als String getDataFlavor liefert, hier getten
                // wir unseren String raus
                String s = (String)cont.getTransferData(
                            DataFlavor.stringFlavor);
                System.out.println(s);
            }
            catch (Exception e)
            {
              // Data enthält was anderes als den String :( Dann bekommen wir
              // hier eine Exception
              System.out.println("Zwischenablage enthält keinen Text");
            }
            }
        }
  }

  /**
   * Lets the user pick an image file, inserts an img tag for it at the caret, and writes the
   * resulting HTML into the template.
   */
  private void jButtonGrafik_actionPerformed(ActionEvent e)
  {
    String patientDatei = getFileOpenDialog(AmbOS_Session.programm_home_dir);
    // Cancelling the file dialog, which returns null or an empty string, leaves the text
    // unchanged.
    if (patientDatei == null || patientDatei.equals(""))
      return;
    int cPos = textPane.getCaretPosition();
    textPane.setSelectionStart(cPos);
    textPane.setSelectionEnd(cPos+1);
    String selText = textPane.getSelectedText();
    if (selText==null)
      selText = "";
    try {
      ((HTMLEditorKit) textPane.getEditorKit()).insertHTML((HTMLDocument) textPane.getDocument(), cPos,
          "<img src='file:///"+patientDatei+"'>", 0, 0, HTML.Tag.IMG);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    String text = textPane.getText();
    System.out.println(textPane.getText());
    // The template is updated in memory only; it reaches the database when Speichern is used.
    dokument_Format.setFormat(text);
    // For an existing template, init reloads the pane, the name and both levels from
    // dokument_Format, so the pane shows the HTML just stored; for a new template it does nothing.
    init();
    repaint();
  }

  /**
   * Hovering is enough to move focus into the pane, so the formatting buttons act on it without a
   * click first.
   */
  private void textPane_mouseMoved(MouseEvent e)
  {
    textPane.requestFocus();
  }

  private void jButtonSchriftfarbe_actionPerformed(ActionEvent e)
  {
      // Opens the colour popup at the button's top-left corner; each item sets the foreground
      // colour of the selected text.
      popUpColor.show (jButtonSchriftfarbe, 0, 0);
  }
}
