/*
 * Shows one lookup table, chosen by the list name given to the constructor, as a sortable Swing
 * table with Bearbeiten, Neu, Löschen, PDF-Ausgabe and Zurück buttons (ZPT_GLOBAL_SETTINGS gets no
 * Neu or Löschen). init loads the rows for that name through AmbOS_DataSource, keeps the row
 * objects in objektVector and builds a fresh table on every call. A row click finds the matching
 * object through the hidden ID column and stores it in that list's selection field, which edit and
 * the delete handler then use. Changes are written through session.ds and followed by init(1).
 * insertFlag, set by most changes, makes Zurück reload the session's small-table data before the
 * dialog closes.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_AbrechnungsArt;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Dok_Ebene1;
import brilario.AmbOS_Dok_Ebene2;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Vertragstypen;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * The fields session, table, therOS_TableSorter and inputValue, and the helpers showInputDialog,
 * visible, disposeZpt and createPdfFileFromTableSorter, are not declared in this class and are
 * inherited. init replaces table and therOS_TableSorter on every call, so any code holding the old
 * table after a reload works on a component that is no longer shown.
 */
public class AmbOS_ListenDlg extends AmbOS_Dialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonErstellen jButtonAendern = new TherOS_JButtonErstellen();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
  /**
   * Header labels for the current list, rebuilt by each init branch. Every branch puts "ID" first,
   * and both the column hiding in init and the lookup in table_mouseClicked rely on that position.
   */
  private Vector columnNamesV = new Vector();
  /**
   * Table name passed in as list, assigned only in the constructors. Every method compares it with
   * string literals such as "ZPT_ROLLEN" to pick its branch, so the same name decides the columns,
   * the click lookup, and the edit, insert and delete paths.
   */
  private String listeName;
  /**
   * Row objects from the last init, in the order of that query's ORDER BY. table_mouseClicked
   * scans it for the object whose ID equals the clicked row's hidden ID, so it must come from the
   * same load that built the table now on screen.
   */
  private Vector objektVector;
  /**
   * One selection field per list type. table_mouseClicked sets only the field that matches
   * listeName, and edit and the delete handler read only that field.
   */
  private AmbOS_Rollen selectedRolle;
  private AmbOS_Vertragstypen selectedVertragstyp;
  private AmbOS_WB_Jahrgang selectedWBJahrgang;
  private AmbOS_Sitzungstypen_Kat2 selkat2Object;
  private AmbOS_Sitzungstypen_Kat  selkat1Object;
  private AmbOS_Th_Raum selectedThRaum;
  private AmbOS_Mandant selectedStandort;
  private AmbOS_Global_Setting selectedGSObjekt;
  private AmbOS_AbrechnungsArt selectedAbrechnungsArt;
  private AmbOS_TherapieZustand selectedTherapieZustand;
  private AmbOS_LeistungsHonorierungArt selectedBehandlungsStelle;
  /**
   * The two document-level fields, selectedBehandlungsStelle and selectedLeistungsAnrechnungArt
   * are not among the fields nulled after an edit or a delete. They keep the last clicked row
   * until another click on their list replaces it.
   */
  private AmbOS_Dok_Ebene1 selectedAmbOS_Dok_Ebene1;
  private AmbOS_Dok_Ebene2 selectedAmbOS_Dok_Ebene2;
  private AmbOS_LeistungsAnrechnungArt selectedLeistungsAnrechnungArt;
  /**
   * Set when an inline edit or insert succeeds and after a delete, and checked on close to trigger
   * session.loadSmallTableData. The room, role and level-2 edit dialog paths leave it unchanged.
   */
  private boolean insertFlag=false;
  /**
   * Window title, kept so that jbInit can set it again after installing its own content pane.
   */
  private String title="";
  /**
   * Shown whenever an insert or update sent through session.ds.executeCommand returns false. The
   * caller then returns before reloading and before setting insertFlag.
   */
  private String meldung="Es existiert bereits ein Eintrag mit dem gleichen Namen!";
  /**
   * Becomes true at the first table click, even a click that selects no row, and nothing in this
   * class sets it back to false. edit and the delete handler return at once while it is false, so
   * Bearbeiten and Löschen do nothing before the first click.
   */
  private boolean selectedFlag=false;
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private JSeparator jSeparator1 = new JSeparator();
  /**
   * Content pane with a null layout. jbInit places every component by absolute bounds, so moving
   * or resizing one means changing its Rectangle by hand.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * Opens the list for a main-frame parent; list is the table name that selects every branch. An
   * exception thrown while building the components is printed and the dialog is still returned,
   * possibly only partly built.
   */
  public AmbOS_ListenDlg(AmbOS_MainFrame parent, String title,String list)
  {
    super(parent, title, true);
    this.listeName=list;
    this.title=title;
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
   * Same setup for a parent dialog, so this list can also be opened from another AmbOS_Dialog.
   */
  public AmbOS_ListenDlg(AmbOS_Dialog parent, String title,String list)
  {
    super(parent, title, true);
    this.listeName=list;
    this.title=title;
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
   * Lays out a 1021 by 600 window by hand. The table area spans x 20 to 1000; the action row at y
   * 440 holds 170-wide buttons 15 pixels apart at x 20, 205 and 390; a separator follows at y 485.
   * PDF-Ausgabe sits at x 20 and Zurück at x 830, whose right edge, 830 + 170 = 1000, lines up
   * with the table's right edge.
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(1021, 600));

    cp.setLayout(null);
    this.setContentPane(cp);
    setTitle(title);
    // The scroll pane is 980 by 405 at (20, 20). Every table that init builds is placed into its
    // viewport.
    jScrollPane1.setBounds(new Rectangle(20, 20, 980, 405));
    jButtonAendern.setText("Bearbeiten");
    jButtonAendern.setBounds(new Rectangle(20, 440, 170, 35));
    jButtonAendern.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonAendern.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAendern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(830, 500, 170, 35));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonNeu.setText("Neu");
    jButtonNeu.setBounds(new Rectangle(205, 440, 170, 35));
    jButtonNeu.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonNeu.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNeu_actionPerformed(e);
      }
    });
    // The settings list never shows Löschen or Neu, so its rows can only be edited. The listeners
    // for both buttons are still registered below, but the buttons are never added to the pane.
    if(!listeName.equals("ZPT_GLOBAL_SETTINGS"))
    {
      cp.add(jButtonDelete, null);
      cp.add(jButtonNeu, null);
    }
    cp.add(jSeparator1, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jButtonAendern, null);
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(390, 440, 170, 35));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(20, 500, 170, 35));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    jSeparator1.setBounds(new Rectangle(20, 485, 980, 15));
    cp.add(jScrollPane1, null);
    // Starts with no pending change, so Zurück reloads the session data only after something in
    // this dialog has set the flag.
    insertFlag=false;
    // call 0 marks the first build from jbInit. Every reload after an edit, insert or delete
    // passes 1.
    init(0);
  }

  /**
   * Loads the rows for listeName into objektVector and, in parallel, into rowData as one Vector of
   * cell values per object, ID first. It then builds a new model, sorter and table and installs
   * the table in the scroll pane. Each call makes a fresh table, so any row selection in the
   * previous one is gone after a reload.
   */
  void init(int call)
  {
    // rowData holds one inner Vector per object, with cells in the same order as the labels in
    // columnNamesV.
    Vector rowData = new Vector();
    if(listeName.equals("ZPT_ROLLEN"))
    {
      if(call==0)
        cp.add(jButtonAendern, null);

      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Rollenbezeichnung");
      columnNamesV.add("Abrechenbar");
      columnNamesV.add("Testplanrelevant");
      columnNamesV.add("Dienstleister-Benutzer");
      columnNamesV.add("Bezugsperson");

      // Roles are loaded in ROLLE order. Their four flags go into the row as Boolean objects, not
      // as text.
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "", "order by ROLLE");
      objektVector = ds.getObjectArray();
      for (int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Rollen rolle = (AmbOS_Rollen) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(rolle.getID());
        colData.add(rolle.getName());
        colData.add(Boolean.valueOf(rolle.isAbrechenbar()));
        colData.add(Boolean.valueOf(rolle.isFor_test()));
        colData.add(Boolean.valueOf(rolle.istDienstleister()));
        colData.add(Boolean.valueOf(rolle.istBezugsPerson()));
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE1"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Ebene 1");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
              ,"AMBOS_DOK_EBENE1","*","","order by ID");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Dok_Ebene1 objekt = (AmbOS_Dok_Ebene1) objektVector.elementAt(i);
        Vector colData = new Vector();
        // IDs are added as Integer objects because table_mouseClicked casts column 0 back to
        // Integer. A cell of any other type there would make that cast fail.
        colData.add(new Integer(objekt.getId()));
        colData.add(objekt.getName());
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE2"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Ebene 1");
      columnNamesV.add("Ebene 2");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
              ,"AMBOS_DOK_EBENE2","*","","order by ID");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Dok_Ebene2 objekt = (AmbOS_Dok_Ebene2) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(new Integer(objekt.getId()));
        // The parent's level-1 name is fetched for each row through getEbene1Obj(session), so the
        // table shows the parent's name rather than its ID.
        colData.add(objekt.getEbene1Obj(session).getName());
        colData.add(objekt.getName());
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_BEHANDLUNGS_STELLE"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Honorierungskategorie");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
          ,"ZPT_BEHANDLUNGS_STELLE","*","","order by ID");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_LeistungsHonorierungArt objekt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(new Integer(objekt.getId()));
        colData.add(objekt.getBehandlungsStelle());
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Anrechnungskategorie");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
            "AMBOS_LEISTUNG_ANRECHNUNG","*","","order by ID");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_LeistungsAnrechnungArt objekt = (AmbOS_LeistungsAnrechnungArt)
                                              objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(new Integer(objekt.getId()));
        colData.add(objekt.getAnrechnungsArt());
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_ABRECHNUNGSART"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Patientenart");
      // Patient kinds load in ID order, like the other name-only lists. Their single visible
      // column is the text from getAbrechnungsart.
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
          ,"ZPT_ABRECHNUNGSART","*","","order by ID");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_AbrechnungsArt objekt = (AmbOS_AbrechnungsArt) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(new Integer(objekt.getId()));
        colData.add(objekt.getAbrechnungsart());
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_THERAPIEZUSTAND"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Therapiephasen");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
          ,"ZPT_THERAPIEZUSTAND","*","","order by ID");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_TherapieZustand objekt = (AmbOS_TherapieZustand) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(new Integer(objekt.getId()));
        colData.add(objekt.getTherapieZustand());
        rowData.add(colData);
      }
    }
    else if(listeName.equals("ZPT_GLOBAL_SETTINGS"))
    {
      // Settings show the attribute name, its value and a remark. edit changes only the value and
      // the remark, never the attribute itself.
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Variable");
      columnNamesV.add("Wert");
      columnNamesV.add("Erklärung");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
                          ,"ZPT_GLOBAL_SETTINGS","*","","order by ID");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Global_Setting objekt = (AmbOS_Global_Setting)objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(new Integer(objekt.getId()));
        colData.add(objekt.getAttribute());
        colData.add(objekt.getValue());
        colData.add(objekt.getRemarks());
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_VERTRAGSTYPEN"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Vertragstyp");
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
          "ZPT_VERTRAGSTYPEN","*","","order by VERTRAGSTYP");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Vertragstypen vertragstyp = (AmbOS_Vertragstypen) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(vertragstyp.getID());
        colData.add(vertragstyp.getName());
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Ebene 1");
      columnNamesV.add("Ebene 2");
      columnNamesV.add("Kürzel");
      columnNamesV.add("Mit Zählung");
      columnNamesV.add("Zählungs-Schrittweite");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
          ,"ZPT_SITZUNGSTYPEN_KAT2","*","","order by NAME");
      objektVector = myDataSource.getObjectArray();
      for (int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Sitzungstypen_Kat2 sitzTypKat2 = (AmbOS_Sitzungstypen_Kat2) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(sitzTypKat2.getID());
        colData.add(sitzTypKat2.getKat1Name());
        colData.add(sitzTypKat2.getName());
        colData.add(sitzTypKat2.getKuerzel());
        colData.add(sitzTypKat2.getMitZaelung());
        colData.add(Integer.valueOf(sitzTypKat2.getSchritteWeite()));
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Kategorie");
      columnNamesV.add("Raum-Termin-Plan");

      AmbOS_DataSource ds = new AmbOS_DataSource(session
          , "ZPT_SITZUNGSTYPEN_KAT", "*", "", "order by KATEGORIE_NAME");
      objektVector = ds.getObjectArray();
      for (int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Sitzungstypen_Kat sitzTypKat = (AmbOS_Sitzungstypen_Kat) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(sitzTypKat.getID());
        colData.add(sitzTypKat.getName());
        // Raum-Termin-Plan is shown as a Boolean taken from istRaumTermin. edit and Neu store it
        // as the text "J" or "N".
        colData.add(Boolean.valueOf(sitzTypKat.istRaumTermin()));
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_WB_JAHRGANG"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Jahrgang");
      columnNamesV.add("Beginn");
      columnNamesV.add("Ende");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session
          ,"ZPT_WB_JAHRGANG","*","","order by JAHRGANG");
      objektVector = myDataSource.getObjectArray();
      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_WB_Jahrgang jahrgang = (AmbOS_WB_Jahrgang) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(jahrgang.getID());
        colData.add(jahrgang.getName());
        // Begin and end dates are turned into display text here, so the table holds strings and
        // not date objects.
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(jahrgang.getBeginn()));
        colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(jahrgang.getEnde()));
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_TH_RAUM"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Raum");
      columnNamesV.add("Mandant");
      columnNamesV.add("Gesperrt");

      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                                      "ZPT_TH_RAUM","*","","order by RAUMNAME");
      objektVector = myDataSource.getObjectArray();

      for(int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Th_Raum raum = (AmbOS_Th_Raum) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(raum.getID());
        colData.add(raum.getRaumName());
        // A room's mandant is shown by name through getStandort. The mandant rename in edit
        // rewrites this name on each room that carries it.
        colData.add(raum.getStandort());
        colData.add(Boolean.valueOf(raum.getGesperrtBol()));
        rowData.add(colData);
      }
    }
    else
    if(listeName.equals("ZPT_STANDORT"))
    {
      columnNamesV = new Vector();
      columnNamesV.add("ID");
      columnNamesV.add("Mandanten");

      AmbOS_DataSource ds = new AmbOS_DataSource(session,
          "ZPT_STANDORT", "*", "", "order by STANDORT");
      objektVector = ds.getObjectArray();
      for (int i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Mandant standort = (AmbOS_Mandant) objektVector.elementAt(i);
        Vector colData = new Vector();
        colData.add(standort.getID());
        colData.add(standort.getStandort());
        rowData.add(colData);
      }
    }
    // Model, sorter and table are created anew on every call. The table is built on the sorter,
    // not on the raw model, and the sorter receives the header of the new table.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter  = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter,false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());

    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // ID-Spalte ausblenden
    table.getColumn("ID").setMinWidth(0);
    table.getColumn("ID").setMaxWidth(0);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setFont(new java.awt.Font("Dialog", 1, 14));

    // A JViewport holds a single child, so adding the new table replaces whatever table the
    // previous call had installed.
    jScrollPane1.getViewport().add(table, null);
    // The click listener is added to each new table, so every table that init builds has exactly
    // one.
    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
  }

  /**
   * Resolves a click to its row object. It reads the hidden ID from column 0 of the selected row,
   * scans objektVector for the object with that ID, and stores it in the selection field for
   * listeName. A double click then calls edit at once, which works like a single click followed by
   * Bearbeiten.
   */
  private void table_mouseClicked(MouseEvent e)
  {
    // The flag is set before the no-selection check, so even a click that leaves no row selected
    // turns on the Bearbeiten and Löschen handlers.
    selectedFlag=true;
    int i=0;
    int selectRowNo = -1;
    if(table==null || table.getSelectedRow()==-1)
      return;
    selectRowNo = table.getSelectedRow();
    // The selected row index is applied to table.getModel(), which is the sorter the table was
    // built on; column 0 holds the hidden ID. Example: clicking a row whose ID cell holds 12
    // selects the object whose getId() returns 12.
    Integer id = (Integer)table.getModel().getValueAt(selectRowNo, 0);
    if(listeName.equals("ZPT_TH_RAUM"))
    {
      // Linear search that stops at the first match. If no object has the ID, the selection field
      // keeps its earlier value.
      for(i=0;i<objektVector.size();i++)
      {
        AmbOS_Th_Raum thRaumTmp = (AmbOS_Th_Raum)objektVector.elementAt(i);
        if(id.intValue()==thRaumTmp.getId())
        {
          selectedThRaum = thRaumTmp;
          break;
        }
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE1"))
    {
      for(i=0;i<objektVector.size();i++)
      {
        AmbOS_Dok_Ebene1 objekt = (AmbOS_Dok_Ebene1)objektVector.elementAt(i);
        if(id.intValue()==objekt.getId())
        {
          selectedAmbOS_Dok_Ebene1 = objekt;
          break;
        }
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE2"))
    {
      for(i=0;i<objektVector.size();i++)
      {
        AmbOS_Dok_Ebene2 objekt = (AmbOS_Dok_Ebene2)objektVector.elementAt(i);
        if(id.intValue()==objekt.getId())
        {
          selectedAmbOS_Dok_Ebene2 = objekt;
          break;
        }
      }
    }
    else
    if(listeName.equals("ZPT_BEHANDLUNGS_STELLE"))
    {
      for(i=0;i<objektVector.size();i++)
      {
        AmbOS_LeistungsHonorierungArt objekt
                = (AmbOS_LeistungsHonorierungArt)objektVector.elementAt(i);
        if(id.intValue()==objekt.getId())
        {
          selectedBehandlungsStelle = objekt;
          break;
        }
      }
    }
    else
    if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG"))
    {
      for(i = 0; i < objektVector.size(); i++)
      {
        AmbOS_LeistungsAnrechnungArt objekt = (AmbOS_LeistungsAnrechnungArt)
                                              objektVector.elementAt(i);
        if(id.intValue() == objekt.getId())
        {
          selectedLeistungsAnrechnungArt = objekt;
          break;
        }
      }
    }
    else
    if(listeName.equals("ZPT_ABRECHNUNGSART"))
    {
      for(i=0;i<objektVector.size();i++)
      {
        AmbOS_AbrechnungsArt objekt = (AmbOS_AbrechnungsArt)objektVector.elementAt(i);
        if(id.intValue()==objekt.getId())
        {
          selectedAbrechnungsArt = objekt;
          break;
        }
      }
    }
    else
    if(listeName.equals("ZPT_VERTRAGSTYPEN"))
    {
      for(i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Vertragstypen objekt = (AmbOS_Vertragstypen) objektVector.elementAt(i);
        if(id.intValue() == objekt.getId())
        {
          selectedVertragstyp = objekt;
          break;
        }
      }
    }
    else
    if(listeName.equals("ZPT_THERAPIEZUSTAND"))
    {
      for(i=0;i<objektVector.size();i++)
      {
        AmbOS_TherapieZustand objekt = (AmbOS_TherapieZustand) objektVector.elementAt(i);
        if(id.intValue()==objekt.getId())
        {
          selectedTherapieZustand = objekt;
          break;
        }
      }
    }
    else
    if(listeName.equals("ZPT_GLOBAL_SETTINGS"))
    {
      for(i=0;i<objektVector.size();i++)
      {
        AmbOS_Global_Setting objekt = (AmbOS_Global_Setting)objektVector.elementAt(i);
        if(id.intValue()==objekt.getId())
        {
          selectedGSObjekt = objekt;
          break;
        }
      }
    }
    else
    if (listeName.equals("ZPT_ROLLEN"))
    {
      for(i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Rollen rolle = (AmbOS_Rollen) objektVector.elementAt(i);
        // Roles are compared through getID().intValue(), while the other lists compare against
        // getId().
        if(id.intValue() == rolle.getID().intValue())
        {
          selectedRolle = rolle;
          break;
        }
      }
    }
    else
    if (listeName.equals("ZPT_WB_JAHRGANG"))
    {
      for(i = 0; i < objektVector.size(); i++)
      {
        AmbOS_WB_Jahrgang jahgang = (AmbOS_WB_Jahrgang) objektVector.elementAt(i);
        if(id.intValue() == jahgang.getId())
        {
          selectedWBJahrgang = jahgang;
          break;
        }
      }
    }
    else
    if (listeName.equals("ZPT_SITZUNGSTYPEN_KAT2"))
    {
      for (i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Sitzungstypen_Kat2 kat2Obj = (AmbOS_Sitzungstypen_Kat2) objektVector.elementAt(i);
        if (id.intValue() == kat2Obj.getId())
        {
          selkat2Object = kat2Obj;
          break;
        }
      }
    }
    else
    if (listeName.equals("ZPT_SITZUNGSTYPEN_KAT"))
    {
      for (i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Sitzungstypen_Kat kat1Obj = (AmbOS_Sitzungstypen_Kat) objektVector.elementAt(i);
        if (id.intValue() == kat1Obj.getId())
        {
          selkat1Object = kat1Obj;
          break;
        }
      }
    }
    else
    if(listeName.equals("ZPT_STANDORT"))
    {
      for (i = 0; i < objektVector.size(); i++)
      {
        AmbOS_Mandant standort = (AmbOS_Mandant) objektVector.elementAt(i);
        if (id.intValue() == standort.getId())
        {
          selectedStandort = standort;
          break;
        }
      }
    }
    // Runs after the lookup so that edit works on the object that was just clicked.
    if(e.getClickCount()==2)
      edit();
  }

  /**
   * Bearbeiten does the same as a double click on a row.
   */
  private void jButtonAendern_actionPerformed(ActionEvent e)
  {
    edit();
  }

  /**
   * Edits the selected row of the current list. Name-only lists use one pre-filled input dialog
   * and executeUpdateCommand. Rooms, roles and level-2 session types open AmbOS_ListenEditDlg. The
   * remaining lists prompt step by step and save with executeCommand. A cancelled prompt returns
   * at once and skips the reset at the end, so the selection stays set.
   */
  void edit()
  {
    if(!selectedFlag)
      return;
    AmbOS_Dialog dlg = null;
    if(listeName.equals("ZPT_TH_RAUM"))
    {
      // A room named AUSSERHALB cannot be edited. The name is compared in upper case, so
      // Ausserhalb or ausserhalb match as well, and for that room nothing happens.
      if(selectedThRaum!=null && !selectedThRaum.getRaumName().toUpperCase().equals("AUSSERHALB"))
      {
        dlg = new AmbOS_ListenEditDlg(this,listeName,selectedThRaum);
        // Centres the dialog on the screen. getSize returns a copy, so the clamping only changes
        // the values used for the position. A 600 by 400 dialog on a 1920 by 1080 screen lands at
        // (660, 340); a 1200-pixel-high dialog is counted as 1080 high and placed at y = 0.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;

        if(dialogSize.width > screenSize.width)
          dialogSize.width=screenSize.width;
        dlg.setLocation( (screenSize.width - dialogSize.width) / 2 , (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
        // The list is reloaded once visible(true) returns, whatever the edit dialog did.
        init(1);
      }
    }
    else if(listeName.equals("ZPT_VERTRAGSTYPEN") && selectedVertragstyp != null)
    {
      // The prompt is pre-filled with the current name. Only Cancel (null) stops the edit, so an
      // empty string is accepted and saved.
      String inputValue = JOptionPane.showInputDialog(this,"Vertragstyp:",
                                                      selectedVertragstyp.getVertragstyp());
      if (inputValue == null)
        return;
      // The object in memory is changed before the update. If executeUpdateCommand returns false,
      // nothing is reloaded or flagged and no message is shown.
      selectedVertragstyp.setVertragstyp(inputValue);
      if (session.ds.executeUpdateCommand(selectedVertragstyp.getUpdateCmd(), session))
      {
        // Flag and reload happen only after the update reports success. The other name-only lists
        // below follow the same steps.
        insertFlag = true;
        init(1);
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE1"))
    {
      String inputValue = JOptionPane.showInputDialog(this,"Dokumentebene 1:",
                                                      selectedAmbOS_Dok_Ebene1.getName());
      if(inputValue==null)
        return;
      selectedAmbOS_Dok_Ebene1.setName(inputValue);
      if(session.ds.executeUpdateCommand(selectedAmbOS_Dok_Ebene1.getUpdateCmd(),session))
      {
        insertFlag=true;
        init(1);
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE2"))
    {
      String inputValue = JOptionPane.showInputDialog(this,"Dokumentebene 2:",
                                                      selectedAmbOS_Dok_Ebene2.getName());
      if(inputValue==null)
        return;
      selectedAmbOS_Dok_Ebene2.setName(inputValue);
      if(session.ds.executeUpdateCommand(selectedAmbOS_Dok_Ebene2.getUpdateCmd(),session))
      {
        insertFlag=true;
        init(1);
      }
    }
    else
    if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG"))
    {
      String inputValue = JOptionPane.showInputDialog(this, "Anrechnungskategorie:",
          selectedLeistungsAnrechnungArt.getAnrechnungsArt());
      if (inputValue == null)
        return;
      selectedLeistungsAnrechnungArt.setAnrechnungsArt(inputValue);
      if (session.ds.executeUpdateCommand(selectedLeistungsAnrechnungArt.getUpdateCmd(), session))
      {
        insertFlag = true;
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_BEHANDLUNGS_STELLE"))
    {
      String inputValue = JOptionPane.showInputDialog(this, "Honorierungskategorie:",
                                                      selectedBehandlungsStelle.getBehandlungsStelle());
      if (inputValue == null)
        return;
      selectedBehandlungsStelle.setBehandlungsStelle(inputValue);
      if (session.ds.executeUpdateCommand(selectedBehandlungsStelle.getUpdateCmd(), session))
      {
        insertFlag = true;
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_ABRECHNUNGSART") && selectedAbrechnungsArt != null)
    {
      String inputValue = JOptionPane.showInputDialog(this,"Patientenart:",
                                                      selectedAbrechnungsArt.getAbrechnungsart());
      if(inputValue==null)
        return;
      selectedAbrechnungsArt.setAbrechnungsart(inputValue);
      if(session.ds.executeUpdateCommand(selectedAbrechnungsArt.getUpdateCmd(),session))
      {
        insertFlag=true;
        init(1);
      }
    }
    else
    if (listeName.equals("ZPT_GLOBAL_SETTINGS") && selectedGSObjekt != null)
    {
      // BEGINN_ZEIT, TAKT and TAKT_DIAGNOSTIK cannot be changed here. Any of them ends the edit
      // with an information message before a prompt is shown.
      if(selectedGSObjekt.getAttribute().equals("BEGINN_ZEIT") ||
              selectedGSObjekt.getAttribute().equals("TAKT") ||
          selectedGSObjekt.getAttribute().equals("TAKT_DIAGNOSTIK"))
      {
        JOptionPane.showMessageDialog(this,"Die Werte von Variablen:\n" +
            "Therapie-Beginn-zeit,\nEinzeltherapie-Takt und \nkönnen nicht geändert werden"
            ,"Grundeinstellunegn", JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      String inputValue = JOptionPane.showInputDialog(this,"Wert für Variable \""
                         +selectedGSObjekt.getAttribute() + "\":",
                          selectedGSObjekt.getValue());
      // An empty value is handled like Cancel. For the remark prompt below only Cancel stops, so
      // an empty remark is saved.
      if((inputValue==null) || inputValue.equals(""))
        return;
      if(selectedGSObjekt.getAttribute().equals("TAKT"))
      {
        try
        {
          int TH_BEGINN_ZEIT = Integer.parseInt(inputValue);
          int tmpInt = TH_BEGINN_ZEIT % 15;
          if(tmpInt!=0)
          {
            JOptionPane.showMessageDialog(null,"Fehler\n"+
              "Einzeltherapie-Takt ist mehrfach von 15 Min. erlaubt!","Grundeinstellunegn",
              JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
        catch (Exception ex)
        {
          JOptionPane.showMessageDialog(null,"Formatfehler","Grundeinstellunegn",
              JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      else if(selectedGSObjekt.getAttribute().equals("TAKT_DIAGNOSTIK"))
      {
        try
        {
          int TH_BEGINN_ZEIT = Integer.parseInt(inputValue);
          int tmpInt = TH_BEGINN_ZEIT % 30;
          if (tmpInt != 0)
          {
            JOptionPane.showMessageDialog(null, "Fehler\n" +
                "Diagnostik-Takt ist mehrfach von 30 Min. erlaubt!", "Grundeinstellunegn",
                                          JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
        catch (Exception ex)
        {
          JOptionPane.showMessageDialog(null, "Formatfehler", "Grundeinstellunegn", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      // The value is set on the object before the remark prompt. Cancelling that prompt returns
      // without saving, but the object in memory already holds the new value.
      selectedGSObjekt.setValue(inputValue);
      inputValue = JOptionPane.showInputDialog(this,"Erklärung",
                                                      selectedGSObjekt.getRemarks());
      if(inputValue==null)
        return;
      selectedGSObjekt.setRemarks(inputValue);
      // Value and remark are saved together in the single update built by getUpdateCmd.
      if(session.ds.executeUpdateCommand(selectedGSObjekt.getUpdateCmd(),session))
      {
        insertFlag=true;
        init(1);
      }
    }
    else
    if (listeName.equals("ZPT_THERAPIEZUSTAND") && selectedTherapieZustand != null)
    {
      String inputValue = JOptionPane.showInputDialog(this,"Therapiephase:",
                                                      selectedTherapieZustand.getTherapieZustand());
      if(inputValue==null)
        return;
      selectedTherapieZustand.setTherapieZustand(inputValue);
      if (session.ds.executeUpdateCommand(selectedTherapieZustand.getUpdateCmd(), session))
      {
        insertFlag = true;
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2"))
    {
      // Level-2 session types are edited in AmbOS_ListenEditDlg, centred the same way as the room
      // dialog, and the list is reloaded afterwards.
      if (selkat2Object != null)
      {
        dlg = new AmbOS_ListenEditDlg(this, listeName, selkat2Object);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;

        if (dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;
        dlg.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT") && selkat1Object != null)
    {
      // The four base categories, compared in upper case, cannot be renamed; for them only the
      // Raum-Termin-Plan question is asked and saved. Any other category first gets a new name
      // through showInputDialog and is then asked the same question.
      if(!selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("THERAPIE") &&
          !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("DIAGNOSTIK") &&
          !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("SONDERLEISTUNGEN") &&
          !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("ORGANISATORISCHES"))
      {
        // The answer is read from the inherited inputValue field. An empty answer skips the save
        // but still runs the reset at the end.
        showInputDialog("Sitzungstypen Ebene-1 ", "Ebene-1 eingeben", selkat1Object.getName(), 0, 30);
        if (!inputValue.equals(""))
        {
          selkat1Object.setSitztyp_kategorie_name(inputValue);
          // Yes stores "J". Any other answer, including closing the box, stores "N".
          int retVal1 = JOptionPane.showConfirmDialog(this
                                                      ,"Raum-Termin-Plan-Aktiv"
                                                      , "Raum-Termin-Plan"
                                                      , JOptionPane.YES_NO_OPTION);
          if(retVal1==JOptionPane.YES_OPTION)
            selkat1Object.setRaumTermin("J");
          else
            selkat1Object.setRaumTermin("N");
          // This path saves with executeCommand. A false result shows meldung and returns before
          // the reload.
          if (!session.ds.executeCommand(selkat1Object.getUpdateCmd(), session))
          {
            JOptionPane.showMessageDialog(this, meldung);
            return;
          }
          // The old table is taken out of the viewport before init installs the new one.
          // insertFlag is set only after the reload.
          if(table!=null)
            jScrollPane1.getViewport().remove(table);
          init(1);
          insertFlag = true;
        }
      } else
      {
        int retVal1 = JOptionPane.showConfirmDialog(this
                                                    ,"Raum-Termin-Plan-Aktiv"
                                                    , "Raum-Termin-Plan"
                                                    , JOptionPane.YES_NO_OPTION);
        if(retVal1==JOptionPane.YES_OPTION)
          selkat1Object.setRaumTermin("J");
        else
          selkat1Object.setRaumTermin("N");
        if (!session.ds.executeCommand(selkat1Object.getUpdateCmd(), session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if (table != null)
        {
          jScrollPane1.getViewport().remove(table);
        }
        init(1);
        insertFlag = true;
      }
    }
    else
    if(listeName.equals("ZPT_ROLLEN"))
    {
      if(selectedRolle!=null)
      {
        dlg = new AmbOS_ListenEditDlg(this, listeName, selectedRolle);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height)
          dialogSize.height = screenSize.height;

        if (dialogSize.width > screenSize.width)
          dialogSize.width = screenSize.width;
        dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_WB_JAHRGANG"))
    {
      if(selectedWBJahrgang!=null)
      {
        // Both dates are asked with an empty default, not with the stored dates. An empty answer
        // at either step ends the edit without saving, and after an empty end date the new begin
        // date is already set on the object.
        showInputDialog("WB-Jahrgang", "Beginndatum eingeben", "", 1, 10);
        if (!inputValue.equals(""))
        {
          // The text is parsed by TherOS_Format.stringToDateToDDMMYYYY. The table shows these
          // dates through dateTostringToDDMMYYYYToShow.
          selectedWBJahrgang.setBeginn(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
          showInputDialog("WB-Jahrgang", "Endedatum eingeben", "", 1, 10);
          if (!inputValue.equals(""))
          {
            selectedWBJahrgang.setEnde(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
            if (session.ds.executeCommand(selectedWBJahrgang.getUpdateCmd(), session))
            {
              if (table != null)
                jScrollPane1.getViewport().remove(table);
              init(1);
              insertFlag = true;
            }
          }
        }
      }
    }
    else
    if(listeName.equals("ZPT_STANDORT") && selectedStandort != null)
    {
      // These two mandant names are matched exactly, including case, and cannot be renamed.
      if ((selectedStandort.getStandort().equals("KiJu-Therapeuten")) ||
          selectedStandort.getStandort().equals("Psych. Psychotherapeuten"))
      {
        JOptionPane.showMessageDialog(this,
             "Der Mandant \"Psych. Psychotherapeuten\" und \"KiJu-Therapeuten\" darf nicht geändert werden",
                                      "Mandant", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // Rooms, clients and therapists store the mandant as its name text, as the STANDORT='...'
      // queries in the delete branch show. The dependent rows are therefore collected before the
      // rename and rewritten with the new name afterwards.
      Vector allePatVec = selectedStandort.getAllePatienten(session);
      Vector alleRaumVec = selectedStandort.getAlleRaeme(session);
      Vector alleDienstlVec = selectedStandort.getAlleDienstleister(session);
      // The prompt is pre-filled with the current name. An empty answer leaves the mandant and all
      // its dependent rows unchanged.
      showInputDialog("Mandanten ", "Mandant eingeben", selectedStandort.getStandort(), 0, 30);
      if (!inputValue.equals(""))
      {
        selectedStandort.setStandort(inputValue);
        if (!session.ds.executeCommand(selectedStandort.getUpdateCmd(), session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        // This runs only after the mandant update succeeded. If the update failed, the message is
        // shown and no patient, room or therapist is touched.
        for(int i=0;i<allePatVec.size();i++)
        {
          AmbOS_Patient patient = (AmbOS_Patient) allePatVec.elementAt(i);
          // Patients and rooms get the new name both on the object and through speicherStandOrt;
          // therapists only through speicherStandOrt. Example: renaming Nord to Nordstadt rewrites
          // each patient, room and therapist found under Nord before the rename.
          patient.setStandort(inputValue);
          patient.speicherStandOrt(session, inputValue);
        }
        for(int i=0;i<alleRaumVec.size();i++)
        {
          AmbOS_Th_Raum raum = (AmbOS_Th_Raum) alleRaumVec.elementAt(i);
          raum.setStandort(inputValue);
          raum.speicherStandOrt(session,inputValue);
        }
        for(int i=0;i<alleDienstlVec.size();i++)
        {
          AmbOS_Dienstleister dienstl = (AmbOS_Dienstleister) alleDienstlVec.elementAt(i);
          dienstl.speicherStandOrt(session, inputValue);
        }
        if (table != null)
        {
          jScrollPane1.getViewport().remove(table);
        }
        init(1);
        insertFlag = true;
      }
    }
    // Reset after every edit that did not return early. Together with clearSelection, a later
    // Bearbeiten finds no object for these lists until a row is clicked again, even though
    // selectedFlag stays true.
    selectedRolle=null;
    selectedVertragstyp = null;
    selectedWBJahrgang = null;
    selkat2Object = null;
    selkat1Object = null;
    selectedThRaum = null;
    selectedStandort = null;
    selectedGSObjekt = null;
    selectedAbrechnungsArt = null;
    selectedTherapieZustand = null;
    if(table!=null)
      table.clearSelection();
  }

  /**
   * Creates a new row for the current list. Most branches ask for a name, take the table's current
   * maximum ID plus one as the new ID, insert with executeCommand and reload. Rooms and roles
   * instead open AmbOS_ListenEditDlg on a new, empty object. An empty name ends the handler
   * without inserting anything.
   */
  private void jButtonNeu_actionPerformed(ActionEvent e)
  {
    if(listeName.equals("ZPT_TH_RAUM"))
    {
      AmbOS_Th_Raum neuObjekt = new AmbOS_Th_Raum();
      AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this,listeName,neuObjekt);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;

      if(dialogSize.width > screenSize.width)
        dialogSize.width=screenSize.width;
      dlg.setLocation( (screenSize.width - dialogSize.width) / 2 , (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
      // The room list is reloaded after the dialog returns; this path leaves insertFlag as it was.
      init(1);
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE1"))
    {
      // The answer is read from the inherited inputValue field after showInputDialog returns.
      showInputDialog("Dokumentebene 1","Dokumentebene 1 eingeben","",0,30);
      if(!inputValue.equals(""))
      {
        AmbOS_Dok_Ebene1 neuObjekt = new AmbOS_Dok_Ebene1();
        // The new ID is the column maximum plus one, read just before the insert. With IDs 1, 2
        // and 7 in the table, the new row gets 8. A failed insert shows meldung and returns
        // without a reload.
        int maxNo = session.ds.getMaxValue("AMBOS_DOK_EBENE1","ID",session).intValue();
        neuObjekt.setId(maxNo+1);
        neuObjekt.setName(inputValue);
        if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if(table!=null)
          jScrollPane1.getViewport().remove(table);
        init(1);
        insertFlag=true;
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE2"))
    {
      // Level-1 names are offered as a choice list in NAME order. At least one level-1 row has to
      // exist, because possibleValues[0] is given as the default choice.
      AmbOS_DataSource ds =
          new AmbOS_DataSource(session, "AMBOS_DOK_EBENE1","*","","order by NAME");
      Vector ebene1Vec = ds.getObjectArray();
      AmbOS_Dok_Ebene1 objekt1 = null;
      Vector ebene1NamenVec = new Vector();
      for(int i=0; i<ebene1Vec.size(); i++)
      {
        objekt1 = (AmbOS_Dok_Ebene1)ebene1Vec.elementAt(i);
        ebene1NamenVec.add(objekt1.getName());
      }
      Object[] possibleValues = ebene1NamenVec.toArray();
      String selectedValue =
          (String) JOptionPane.showInputDialog(this,"Auswählen","Dokumentebene 1",
                   JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
      if(selectedValue==null)
        return;
      // Maps the chosen name back to its object. The loop stops at the first object with that
      // name, so when two rows share a name, the first in NAME order is used.
      for(int i=0; i<ebene1Vec.size(); i++)
      {
        objekt1 = (AmbOS_Dok_Ebene1) ebene1Vec.elementAt(i);
        if(selectedValue.equals(objekt1.getName()))
          break;
      }
      // objekt1 is non-null whenever the list had entries, because the loops leave it on the last
      // element even when no name matches.
      if(objekt1!=null)
      {
        showInputDialog("Dokumentebene 2","Dokumentebene 2 eingeben","",0,30);
        if(!inputValue.equals(""))
        {
          AmbOS_Dok_Ebene2 neuObjekt = new AmbOS_Dok_Ebene2();
          int maxNo = session.ds.getMaxValue("AMBOS_DOK_EBENE2","ID",session).intValue();
          neuObjekt.setId(maxNo+1);
          neuObjekt.setName(inputValue);
          // Links the new level-2 row to the ID of the chosen level-1 object.
          neuObjekt.setEbene1_Id(objekt1.getId());
          if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session))
          {
            JOptionPane.showMessageDialog(this, meldung);
            return;
          }
          if(table!=null)
            jScrollPane1.getViewport().remove(table);
          init(1);
          insertFlag=true;
        }
      }
    }
    else
    if(listeName.equals("ZPT_BEHANDLUNGS_STELLE"))
    {
      // Honorierung kinds follow the same prompt, maximum-plus-one ID, insert and reload steps as
      // the other name-only lists.
      showInputDialog("Honorierungskategorie","Honorierungskategorie eingeben","",0,30);
      if(!inputValue.equals(""))
      {
        AmbOS_LeistungsHonorierungArt neuObjekt = new AmbOS_LeistungsHonorierungArt();
        int maxNo = session.ds.getMaxValue("ZPT_BEHANDLUNGS_STELLE","ID",session).intValue();
        neuObjekt.setId(maxNo+1);
        neuObjekt.setBehandlungsStelle(inputValue);
        if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if(table!=null)
          jScrollPane1.getViewport().remove(table);
        init(1);
        insertFlag=true;
      }
    }
    else
    if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG"))
    {
      showInputDialog("Anrechnungskategorie", "Anrechnungskategorie eingeben", "", 0, 30);
      if (!inputValue.equals(""))
      {
        AmbOS_LeistungsAnrechnungArt neuObjekt = new AmbOS_LeistungsAnrechnungArt();
        int maxNo = session.ds.getMaxValue("AMBOS_LEISTUNG_ANRECHNUNG", "ID", session).intValue();
        neuObjekt.setId(maxNo + 1);
        neuObjekt.setAnrechnungsArt(inputValue);
        if (!session.ds.executeCommand(neuObjekt.getInsertCmd(), session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if (table != null)
          jScrollPane1.getViewport().remove(table);
        init(1);
        insertFlag = true;
      }
    }
    else
    if(listeName.equals("ZPT_ABRECHNUNGSART"))
    {
      showInputDialog("Patientenart","Patientenart eingeben","",0,50);
      if(!inputValue.equals(""))
      {
        AmbOS_AbrechnungsArt neuObjekt = new AmbOS_AbrechnungsArt();
        int maxNo = session.ds.getMaxValue("ZPT_ABRECHNUNGSART","ID",session).intValue();
        neuObjekt.setId(maxNo+1);
        neuObjekt.setAbrechnungsart(inputValue);
        if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if(table!=null)
          jScrollPane1.getViewport().remove(table);
        init(1);
        insertFlag=true;
      }
    }
    else
    if (listeName.equals("ZPT_THERAPIEZUSTAND"))
    {
      showInputDialog("Therapiephase","Therapiephase eingeben","",0,50);
      if(!inputValue.equals(""))
      {
        AmbOS_TherapieZustand neuObjekt = new AmbOS_TherapieZustand();
        int maxNo = session.ds.getMaxValue("ZPT_THERAPIEZUSTAND","ID",session).intValue();
        neuObjekt.setId(maxNo+1);
        neuObjekt.setTherapieZustand(inputValue);
        if(!session.ds.executeCommand(neuObjekt.getInsertCmd(),session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if(table!=null)
          jScrollPane1.getViewport().remove(table);
        init(1);
        insertFlag=true;
      }
    }
    else
    if(listeName.equals("ZPT_ROLLEN"))
    {
      AmbOS_Rollen neuObjekt = new AmbOS_Rollen();
      // Roles are created in AmbOS_ListenEditDlg. The list is reloaded afterwards, and insertFlag
      // stays unchanged.
      AmbOS_Dialog dlg = new AmbOS_ListenEditDlg(this, listeName, neuObjekt);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;

      if(dialogSize.width > screenSize.width)
        dialogSize.width=screenSize.width;
      dlg.setLocation( (screenSize.width - dialogSize.width) / 2 , (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
      init(1);
    }
    else
    if(listeName.equals("ZPT_VERTRAGSTYPEN"))
    {
      showInputDialog("Vertragstypen", "Vertragstyp eingeben", "", 0, 30);
      if (!inputValue.equals(""))
      {
        AmbOS_Vertragstypen neuObjekt = new AmbOS_Vertragstypen();
        int maxNo = session.ds.getMaxValue("ZPT_VERTRAGSTYPEN", "ID", session).intValue();
        neuObjekt.setId(maxNo + 1);
        neuObjekt.setVertragstyp(inputValue);
        if (!session.ds.executeCommand(neuObjekt.getInsertCmd(), session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if (table != null)
          jScrollPane1.getViewport().remove(table);
        init(1);
        insertFlag = true;
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2"))
    {
      // Parent categories are offered by name in KATEGORIE_NAME order. possibleValues[0] is the
      // default choice, so at least one level-1 category has to exist.
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT", "*", "", "order by KATEGORIE_NAME");
      Vector kat1Vec = ds.getObjectArray();
      AmbOS_Sitzungstypen_Kat kat1Obj = null;
      Vector kat1NamenVec = new Vector();
      for(int i = 0; i < kat1Vec.size(); i++)
      {
        kat1Obj = (AmbOS_Sitzungstypen_Kat) kat1Vec.elementAt(i);
        kat1NamenVec.add(kat1Obj.getSitztyp_kategorie_name());
      }
      Object[] possibleValues = kat1NamenVec.toArray();
      String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen", "Ebene 1",
          JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
      if (selectedValue == null)
        return;
      for(int i = 0; i < kat1Vec.size(); i++)
      {
        kat1Obj = (AmbOS_Sitzungstypen_Kat) kat1Vec.elementAt(i);
        if (selectedValue.equals(kat1Obj.getSitztyp_kategorie_name()))
          break;
      }
      if (kat1Obj != null)
      {
        showInputDialog("Sitzungstypen Ebene-2", "Ebene-2 eingeben", "", 0, 30);
        if (!inputValue.equals(""))
        {
          AmbOS_Sitzungstypen_Kat2 neuObjekt = new AmbOS_Sitzungstypen_Kat2();
          neuObjekt.setName(inputValue);
          neuObjekt.setKat1_id(kat1Obj.getID());
            // Yes turns counting on and then asks for a short code and a step width. No leaves
            // those fields as a new object has them.
            int retVal = JOptionPane.showConfirmDialog(this, "Hochzählung auf Basis", "Soll hochgezählt werden?",
                JOptionPane.YES_NO_OPTION);
            if(retVal==JOptionPane.YES_OPTION)
            {
              neuObjekt.setMitZaelung("J");
              // A local inputValue declared here hides the inherited field inside this block.
              // Cancel at either prompt returns without inserting.
              String inputValue = JOptionPane.showInputDialog(this, "Kürzel für die Forschungsmaske eingeben:");
              if (inputValue == null)
                return;
              neuObjekt.setKuerzel(inputValue);
              inputValue = JOptionPane.showInputDialog(this, "Hochzählungs-Schrittweite eingeben:","1");
              if (inputValue == null)
                return;
              // Integer.parseInt accepts only a whole number such as 2 (the offered default is 1).
              // Any other text throws NumberFormatException out of this handler.
              neuObjekt.setSchritteWeite(Integer.parseInt(inputValue));
            }
          // The ID is taken only after all prompts have been answered, right before the insert.
          int maxNo = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT2", "ID", session).intValue();
          neuObjekt.setId(maxNo + 1);
          if (!session.ds.executeCommand(neuObjekt.getInsertCmd(), session))
          {
            JOptionPane.showMessageDialog(this, meldung);
            return;
          }
          if (table != null)
            jScrollPane1.getViewport().remove(table);
          init(1);
          insertFlag = true;
        }
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT"))
    {
      showInputDialog("Sitzungstypen Kategorien", "Kategorie eingeben", "", 0, 30);
      if (!inputValue.equals(""))
      {
        AmbOS_Sitzungstypen_Kat neuObjekt = new AmbOS_Sitzungstypen_Kat();
        int maxNo = session.ds.getMaxValue("ZPT_SITZUNGSTYPEN_KAT", "ID", session).intValue();
        neuObjekt.setId(maxNo + 1);
        neuObjekt.setSitztyp_kategorie_name(inputValue);
        // Same Raum-Termin-Plan question as in edit: Yes stores "J", every other answer stores
        // "N".
        int retVal1 = JOptionPane.showConfirmDialog(this, "Raum-Termin-Plan-Aktiv", "Raum-Termin-Plan",
            JOptionPane.YES_NO_OPTION);
        if (retVal1 == JOptionPane.YES_OPTION)
          neuObjekt.setRaumTermin("J");
        else
          neuObjekt.setRaumTermin("N");
        if (!session.ds.executeCommand(neuObjekt.getInsertCmd(), session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if (table != null)
        {
          jScrollPane1.getViewport().remove(table);
        }
        init(1);
        insertFlag = true;
      }
    }
    else
    if(listeName.equals("ZPT_WB_JAHRGANG"))
    {
      // A year group needs a name, a begin date and an end date. An empty answer at any of the
      // three prompts stops before the insert, which runs only once all three are given.
      showInputDialog("WB-Jahrgang", "Jahrgang eingeben", "", 0, 30);
      if (!inputValue.equals(""))
      {
        AmbOS_WB_Jahrgang newObject = new AmbOS_WB_Jahrgang();
        newObject.setJahrgang(inputValue);
        showInputDialog("WB-Jahrgang", "Datum Jahrgangsbeginn eingeben", "", 1, 10);
        if (!inputValue.equals(""))
        {
          newObject.setBeginn(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
          showInputDialog("WB-Jahrgang", "Datum Jahrgangsende eingeben", "", 1, 10);
          if (!inputValue.equals(""))
          {
            newObject.setEnde(TherOS_Format.stringToDateToDDMMYYYY(inputValue));
            int maxNo = session.ds.getMaxValue("ZPT_WB_JAHRGANG", "ID", session).intValue();
            newObject.setId(maxNo + 1);
            if (!session.ds.executeCommand(newObject.getInsertCmd(), session))
            {
              JOptionPane.showMessageDialog(this, meldung);
              return;
            }
            if (table != null)
              jScrollPane1.getViewport().remove(table);
            init(1);
            insertFlag = true;
          }
        }
      }
    }
    else
    if(listeName.equals("ZPT_STANDORT"))
    {
      // Shown before every new mandant: it tells the user that the KiJu features need the
      // mandant's name to start with KIJU.
      JOptionPane.showMessageDialog(this,
          "Um Kinder und Jugendliche Funktionalität von Ambos zu benutzen,\n" +
          "muss der Name von  Kinder und Jugendlichen Mandant mit KIJU anfangen",
                                    "Kinder und Jugendliche", JOptionPane.INFORMATION_MESSAGE);
      showInputDialog("Mandanten ", "Mandant eingeben", "", 0, 30);
      if (!inputValue.equals(""))
      {
        // The new mandant is stored in selectedStandort and replaces any earlier selection.
        selectedStandort = new AmbOS_Mandant();
        int maxNo = session.ds.getMaxValue("ZPT_STANDORT", "ID", session).intValue();
        selectedStandort.setId(maxNo + 1);
        selectedStandort.setStandort(inputValue);
        if (!session.ds.executeCommand(selectedStandort.getInsertCmd(), session))
        {
          JOptionPane.showMessageDialog(this, meldung);
          return;
        }
        if (table != null)
        {
          jScrollPane1.getViewport().remove(table);
        }
        init(1);
        insertFlag = true;
      }
    }

  }

  /**
   * Closing reloads the session's small-table data only when insertFlag is set, and then closes
   * the dialog through disposeZpt.
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    if(insertFlag)
      session.loadSmallTableData(false);

    disposeZpt();
  }

  /**
   * Deletes the selected row after checking that no dependent rows point to it. For most lists a
   * found dependency shows an error and stops, and a Yes/No question guards the delete. The
   * boolean from executeCommand is not used here, so init(1) reloads either way.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    if(!selectedFlag)
      return;
    AmbOS_DataSource ds;
    if(listeName.equals("ZPT_TH_RAUM"))
    {
      // A room with any row in ZPT_RAUM_TERMIN cannot be deleted. Otherwise it is deleted at once,
      // without a confirmation question.
      if(selectedThRaum!=null)
      {
        // Raum-Termine, die diesem Raum zugeordnet sind
        ds = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*","RAUM_ID="
                                  +selectedThRaum.getId(),"ORDER BY STUNDE");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        session.ds.executeCommand(selectedThRaum.getDeleteCmd(),session);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_VERTRAGSTYPEN"))
    {
      if(selectedVertragstyp!=null)
      {
        // A contract type still set as VERTRAGS_TYP on any THERAPEUT row cannot be deleted.
        ds = new AmbOS_DataSource(session,"THERAPEUT","*","VERTRAGS_TYP="
                                  +selectedVertragstyp.getId(),"order by name,vorname");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal1 = JOptionPane.showConfirmDialog(this
                                                    ,"Möchten Sie wirklich löschen?"
                                                    , "Löschen"
                                                    , JOptionPane.YES_NO_OPTION);
        if(retVal1!=JOptionPane.YES_OPTION)
          return;
        session.ds.executeCommand(selectedVertragstyp.getDeleteCmd(),session);
        init(1);
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE1"))
    {
      if(selectedAmbOS_Dok_Ebene1!=null)
      {
        // A level-1 entry that still has level-2 rows (EBENE_1_ID) cannot be deleted. Answering No
        // falls through to the reset below without deleting.
        ds = new AmbOS_DataSource(session,"AMBOS_DOK_EBENE2","*","EBENE_1_ID="
                                  +selectedAmbOS_Dok_Ebene1.getId(),"");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich Dokumentebene 1 "
                            +selectedAmbOS_Dok_Ebene1.getName() + " löschen?",
                                      "Dokumentebene 1 löschen"
                                      ,JOptionPane.YES_NO_OPTION);
        if(retVal==JOptionPane.YES_OPTION)
        {
          session.ds.executeCommand(selectedAmbOS_Dok_Ebene1.getDeleteCmd(),session);
          init(1);
        }
      }
    }
    else
    if(listeName.equals("AMBOS_DOK_EBENE2"))
    {
      if(selectedAmbOS_Dok_Ebene2!=null)
      {
        // A level-2 entry that AMBOS_DOKUMENT_FORMAT still references through DOK_EBENE2_ID cannot
        // be deleted.
        ds = new AmbOS_DataSource(session,"AMBOS_DOKUMENT_FORMAT","*","DOK_EBENE2_ID="
                                  +selectedAmbOS_Dok_Ebene2.getId(),"");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal = JOptionPane.showConfirmDialog(this,"Möchten Sie wirklich Dokumentebene 2 "
                            +selectedAmbOS_Dok_Ebene2.getName() + " löschen?",
                                      "Dokumentebene 2 löschen"
                                      ,JOptionPane.YES_NO_OPTION);
        if(retVal==JOptionPane.YES_OPTION)
        {
          session.ds.executeCommand(selectedAmbOS_Dok_Ebene2.getDeleteCmd(),session);
          init(1);
        }
      }
    }
    else
    if(listeName.equals("AMBOS_LEISTUNG_ANRECHNUNG"))
    {
      if(selectedLeistungsAnrechnungArt!=null)
      {
        // Anrechnung kinds are deleted after the confirmation alone; no table is checked for
        // references.
        int retVal1 = JOptionPane.showConfirmDialog(this
                                                    , "Möchten Sie wirklich löschen?"
                                                    , "Löschen"
                                                    , JOptionPane.YES_NO_OPTION);
        if (retVal1 != JOptionPane.YES_OPTION)
          return;
        session.ds.executeCommand(selectedLeistungsAnrechnungArt.getDeleteCmd(), session);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_BEHANDLUNGS_STELLE"))
    {
      if(selectedBehandlungsStelle!=null)
      {
        // KLIENT rows whose BEHANDL_STELLE holds this ID prevent the delete.
        ds = new AmbOS_DataSource(session,"KLIENT","*","BEHANDL_STELLE="
                                  +selectedBehandlungsStelle.getId(),"");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal1 = JOptionPane.showConfirmDialog(this
                                                    , "Möchten Sie wirklich löschen?"
                                                    , "Löschen"
                                                    , JOptionPane.YES_NO_OPTION);
        if (retVal1 != JOptionPane.YES_OPTION)
          return;
        session.ds.executeCommand(selectedBehandlungsStelle.getDeleteCmd(), session);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_ABRECHNUNGSART"))
    {
      if(selectedAbrechnungsArt!=null)
      {
        // Patient kinds are checked against the KLIENT column ABBRUCH.
        ds = new AmbOS_DataSource(session,"KLIENT","*","ABBRUCH="
                                  +selectedAbrechnungsArt.getId(),"order by name,vorname");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal1 = JOptionPane.showConfirmDialog(this
                                                    ,"Möchten Sie wirklich löschen?"
                                                    , "Löschen"
                                                    , JOptionPane.YES_NO_OPTION);
        if(retVal1!=JOptionPane.YES_OPTION)
          return;
        session.ds.executeCommand(selectedAbrechnungsArt.getDeleteCmd(),session);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_THERAPIEZUSTAND"))
    {
      if(selectedTherapieZustand!=null)
      {
        // Therapy phases are checked against the KLIENT column ZUSTAND.
        ds = new AmbOS_DataSource(session,"KLIENT","*","ZUSTAND="
                                  +selectedTherapieZustand.getId(),"order by name,vorname");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal1 = JOptionPane.showConfirmDialog(this
                                                    ,"Möchten Sie wirklich löschen?"
                                                    , "Löschen"
                                                    , JOptionPane.YES_NO_OPTION);
        if(retVal1!=JOptionPane.YES_OPTION)
          return;
        session.ds.executeCommand(selectedTherapieZustand.getDeleteCmd(),session);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT2"))
    {
      if(selkat2Object!=null)
      {
        // Level-2 deletion asks twice: once before the check against SITZUNGSTYPEN through
        // KATEGORIE_NR, and once more after that check passes.
        int retVal = JOptionPane.showConfirmDialog(this,
            "Möchten Sie wirklich Sitzungstyp-Ebene-2 "
            + selkat2Object.getName() + " löschen?",
            "Sitzungstyp löschen", JOptionPane.YES_NO_OPTION);
        if (retVal == JOptionPane.YES_OPTION)
        {
          String cmdSql = "KATEGORIE_NR=" + selkat2Object.getId();
          ds = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", cmdSql, "");
          Vector vec = ds.getObjectArray();
          if (vec.size() > 0)
          {
            JOptionPane.showMessageDialog(this,"Zugeordnete Sitzungstypen gefunden!",
                "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
          }
          int retVal1 = JOptionPane.showConfirmDialog(this,
              "Möchten Sie wirklich löschen?", "Löschen", JOptionPane.YES_NO_OPTION);
          if(retVal1!=JOptionPane.YES_OPTION)
            return;
          session.ds.executeCommand(selkat2Object.getDeleteCmd(),session);
          init(1);
        }
      }
    }
    else
    if(listeName.equals("ZPT_SITZUNGSTYPEN_KAT"))
    {
      // THERAPIE, DIAGNOSTIK, SONDERLEISTUNGEN and ORGANISATORISCHES, in any letter case, are
      // never offered for deletion. For them the click does nothing.
      if (selkat1Object != null &&
          !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("THERAPIE") &&
          !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("DIAGNOSTIK") &&
          !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("SONDERLEISTUNGEN") &&
          !selkat1Object.getSitztyp_kategorie_name().toUpperCase().equals("ORGANISATORISCHES"))
      {
        int retVal = JOptionPane.showConfirmDialog(this,
            "Möchten Sie wirklich Sitzungstyp-Ebene-1 " + selkat1Object.getName()
                                                   + " löschen?",
            "Sitzungstyp löschen", JOptionPane.YES_NO_OPTION);
        if(retVal==JOptionPane.YES_OPTION)
        {
          // Level-1 deletion checks ZPT_SITZUNGSTYPEN_KAT2 through KAT_1_ID, using getID().
          String cmdSql = "KAT_1_ID=" + selkat1Object.getID();
          ds = new AmbOS_DataSource(session, "ZPT_SITZUNGSTYPEN_KAT2", "*", cmdSql, "");
          Vector vec = ds.getObjectArray();
          if (vec.size() > 0)
          {
            JOptionPane.showMessageDialog(this, "Zugeordnete Sitzungstypen-Ebene-2 gefunden!",
                                          "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
          }
          int retVal1 = JOptionPane.showConfirmDialog(this
                                                      , "Möchten Sie wirklich löschen?"
                                                      , "Löschen",
                                                      JOptionPane.YES_NO_OPTION);
          if (retVal1 != JOptionPane.YES_OPTION)
            return;
          session.ds.executeCommand(selkat1Object.getDeleteCmd(), session);
          init(1);
        }
      }
    }
    else
    if (listeName.equals("ZPT_ROLLEN"))
    {
      if (selectedRolle != null)
      {
        // Roles listed in ZPT_DIENSTL_ROLLEN under ROLLENNR cannot be deleted. The role deletes
        // itself through executeDeleteCmd instead of a command string.
        ds = new AmbOS_DataSource(session,"ZPT_DIENSTL_ROLLEN","*","ROLLENNR="
                                      + selectedRolle.getID(), "order by ROLLENNR");
        Vector v = ds.getObjectArray();
        if(v.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Sitzungstypen-Ebene-2 gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal1 = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich löschen?",
                                                    "Löschen", JOptionPane.YES_NO_OPTION);
        if(retVal1!=JOptionPane.YES_OPTION)
          return;
        selectedRolle.executeDeleteCmd(session);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_WB_JAHRGANG"))
    {
      if (selectedWBJahrgang != null)
      {
        // A year group is blocked both by therapists through WB_JAHRGANG and by ZPT_LEISTUNGSKAT
        // rows whose JAHRGANG_AB holds its ID.
        ds = new AmbOS_DataSource(session,"THERAPEUT","*","WB_JAHRGANG="
                                  +selectedWBJahrgang.getId(),"order by name,vorname");
        Vector v = ds.getObjectArray();
        ds = new AmbOS_DataSource(session,"ZPT_LEISTUNGSKAT","*","JAHRGANG_AB="
                                      +selectedWBJahrgang.getId(),"");
        Vector v2 = ds.getObjectArray();
        if(v.size()>0 || v2.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                        "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
          return;
        }
        int retVal1 = JOptionPane.showConfirmDialog(this
                                                    ,"Möchten Sie wirklich löschen?"
                                                    , "Löschen", JOptionPane.YES_NO_OPTION);
        if(retVal1!=JOptionPane.YES_OPTION)
          return;
        session.ds.executeCommand(selectedWBJahrgang.getDeleteCmd(),session);
        init(1);
      }
    }
    else
    if(listeName.equals("ZPT_STANDORT") && selectedStandort != null)
    {
      // Mandants are referenced by name, so each lookup puts the name into a quoted SQL literal
      // with single quotes doubled: Nord's becomes 'Nord''s'. Clients, therapists and rooms are
      // all checked before the delete.
      ds = new AmbOS_DataSource(session, "KLIENT", "*", "STANDORT='"
                                + selectedStandort.getStandort().replace("'", "''") + "'", "order by name,vorname");
      Vector v = ds.getObjectArray();
      ds = new AmbOS_DataSource(session, "THERAPEUT", "*", "STANDORT='"
                                + selectedStandort.getStandort().replace("'", "''") + "'", "order by name,vorname");
      Vector v2 = ds.getObjectArray();
      ds = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", "STANDORT='"
                                + selectedStandort.getStandort().replace("'", "''") + "'", "order by RAUMNAME");
      Vector v3 = ds.getObjectArray();
      if(v.size()>0 || v2.size()>0 || v3.size()>0)
      {
        JOptionPane.showMessageDialog(this, "Zugeordnete Daten gefunden!",
                                      "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
        return;
      }
      int retVal1 = JOptionPane.showConfirmDialog(this
                                                  ,"Möchten Sie wirklich löschen?"
                                                  , "Löschen", JOptionPane.YES_NO_OPTION);
      if(retVal1!=JOptionPane.YES_OPTION)
        return;
      session.ds.executeCommand(selectedStandort.getDeleteCmd(), session);
      init(1);
    }
    // This is the same reset as after an edit. For these lists a further delete needs a new row
    // click. A delete, like an edit, makes Schliessen reload the session's small-table data.
    insertFlag = true;
    selectedRolle=null;
    selectedVertragstyp = null;
    selectedWBJahrgang = null;
    selkat2Object = null;
    selkat1Object = null;
    selectedThRaum = null;
    selectedStandort = null;
    selectedGSObjekt = null;
    selectedAbrechnungsArt = null;
    selectedTherapieZustand = null;
    if(table!=null)
      table.clearSelection();
  }

  /**
   * Exports the table as it is currently built, passing the list name, sorter and table to
   * createPdfFileFromTableSorter. Nothing happens if either the sorter or the table is null.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
    if(therOS_TableSorter!=null && table!=null)
    {
      createPdfFileFromTableSorter(listeName, therOS_TableSorter, table, false);
    }
  }

}
