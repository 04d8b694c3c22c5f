/*
 * Shows one calendar day of room appointments in a Swing grid and lets the user create, delete and
 * move appointments in it. init reads the day row, the rooms of the chosen Mandant, the room
 * reservations and the appointments from the database. It writes each cell's text according to the
 * login role and caches the finished table per Mandant name. Grid rows are the hour slots of
 * session.stundenVecET, and a row index doubles as the STUNDE value in every query; columns are
 * room names framed by two time columns. Moving takes two steps: a context-menu action stores a
 * cell's appointments in a buffer, and Insert writes them into the selected cell. Delete and
 * Insert both end by rebuilding the grid, and navigation, PDF export and the menu handlers share
 * the fields akt_tag, akt_monat, akt_jahr, akt_monatId, tagMonat, aktTagId, thRaum and
 * therOS_TableSorter.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JMenuItem;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;
import TherOS_Utils.TherOS_Utils_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Monat_Jahr;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_Therapie_Gruppe;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The constructor stores the calling dialog's choices and builds everything through jbInit. From
 * then on the view depends on the mutable day fields and on the Mandant combo, and each rebuild
 * replaces tableTagSicht and the shared sorter.
 */
public class AmbOS_Termin_Tag_Sicht extends AmbOS_Dialog{

  private JLabel jLabelTagAnzeige = new JLabel();                                
  private JButton jButtonPrevDay = new JButton();  
  private JButton jButtonNextDay = new JButton();   
  private JButton jButtonKalender = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Holds "Uhrzeit" at index 0 and at the last index, with room names in between. Code that looks
   * up a room column therefore only scans indexes 1 to size-2.
   */
  private Vector columnNamesV;  // Vector for columnnames
  /**
   * Replaced on every rebuild, and also stored in mandantTerminVecTable under the Mandant name.
   * The menu handlers read the selection from whichever table is shown at that moment.
   */
  private TherOS_Table tableTagSicht; // Table fuer Tagansicht
  /**
   * akt_monat is used directly as a Calendar.MONTH value and as an index into
   * TherOS_Format.monate, so it runs from 0 for January to 11 for December.
   */
  private int akt_tag; // gewaehlter tag vom aufrufendem Dialog
  private int akt_jahr; // gewaehltes Jahr vom Dialog
  private int akt_monat; // gewaehlter Monat vom Dialog
  /**
   * Database id of the month row, used in the ZPT_TAG_MONAT lookup. Day navigation moves it by one
   * in step with each change of akt_monat.
   */
  private int akt_monatId; // gewaehlter Monat vom Dialog
  /**
   * Id of the ZPT_TAG_MONAT row that init found for the shown day. The slot checks, the insert and
   * the renderer use it as TAG_ID.
   */
  private int aktTagId; // gewaehlter Tag vom Dialog
  /**
   * Set by init to the shown day. jMenuItemDelete_actionPerformed and
   * jMenuItemInsert_actionPerformed reload it from the database before changing its appointment
   * counter.
   */
  private AmbOS_Tag_Monat tagMonat; // Tag-Monat-Objekt
  /**
   * Set to the shown day when a cell is put into the buffer.
   */
  private AmbOS_Tag_Monat tagMonatObjectInSpeicher; // Tag-Monat-Objekt in Speicher, auf den Termin  in Speicher hinweist
  /**
   * Handed unchanged to AmbOS_TerminDlg when a new appointment is opened from this view.
   */
  private AmbOS_Sitzung sitzungForTermin=null; // Pointer auf die Sitzung, die umgetragen wird
  /**
   * When the buffered appointment belongs to a session, Insert moves all of that session's
   * appointments and updates its planned date. When it is null, Insert moves the appointments
   * attached to the first buffered appointment instead.
   */
  private AmbOS_Sitzung sitzungForTerminInPuffer = null; //Sitzung, deren Termin ein den Puffer verschoben wird
  /**
   * Filled from the selected cell by the buffer action and read by Insert. Only its first element
   * is used.
   */
  private Vector termineVecInPuffer; // Vector fuer Termine in temporarem Puffer hinterlegt
  private AmbOS_Patient selectedPatient=null; // Pointer auf den ausgewaelten Patienten
  private JPopupMenu popUp = new JPopupMenu();
  private TherOS_JMenuItem menuItemDelete = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemMoveInPuffer = new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemInsert= new TherOS_JMenuItem();
  private TherOS_JMenuItem menuItemNewTermin = new TherOS_JMenuItem();
  private Vector raumVec;
  public AmbOS_Dialog parentDialog=null;
  /**
   * Name of the room column last clicked or chosen with the Weiter button. isTerminFeldFrei and
   * dlgForNewTermin read it, so it must be set for the selected column before either of them runs.
   */
  private String thRaum = ""; //fuer ausgewaelte Raum
  private JButton jButtonSchliessen = new JButton();
  private JButton jButtonPrint = new JButton();
  private JButton jButtonWeiter = new JButton();
  private JLabel jLabel3 = new JLabel();
  /**
   * Passed as-is into AmbOS_TerminDlg.
   */
  private boolean zeitAdieren=false;
  private AmbOS_Therapie_Gruppe therapieGr=null;
  /**
   * Public flag that dlgForNewTermin resets to false before it opens a new-appointment dialog.
   */
  public boolean cancel= false;
  private String standOrt=null;
  private String standOrt_prev = "";
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JSeparator jSeparator1 = new JSeparator();
  /**
   * Holds Calendar.DAY_OF_WEEK with Saturday (7) mapped to 0, so values run 0 to 6. For example,
   * Monday stays 2 and Saturday becomes 0. Reservation queries use this value as WOCHEN_TAG.
   */
  private int aktuellerWochenTag=1; // Sonntag
  private Date aktuellesDatum = null;
  /**
   * Maps a Mandant name to the TherOS_Table built for it. Switching the combo without a reload
   * shows the stored table without any query; any reload clears the whole map.
   */
  private Hashtable mandantTerminVecTable = new Hashtable();


  /**
   * Stores the day, month, year and month id, the session and patient to be booked, the therapy
   * group and the starting Mandant, then builds the dialog. parent must be an
   * AmbOS_Termin_Monat_Sicht, because the close button casts it to that type.
   */
  public AmbOS_Termin_Tag_Sicht(AmbOS_Dialog parent, String title, boolean modal, int tag, int monat, int jahr,int monatId,
  																AmbOS_Sitzung sitzung,AmbOS_Patient patient, AmbOS_Therapie_Gruppe thGr,String stOrt  ) 
  {
    super(parent, title, modal);
    parentDialog=parent;
    this.akt_tag=tag;
    this.akt_monat=monat;
    this.akt_jahr=jahr;
    this.akt_monatId=monatId;
    this.sitzungForTermin=sitzung;
    this.selectedPatient=patient;
    this.therapieGr=thGr;
    this.standOrt=stOrt;

   // If jbInit throws, the stack trace is printed and the dialog stays partly built, possibly
   // without a table.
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
   * Lays out all controls, fills the Mandant combo and builds the first table. The Mandant must be
   * settled before the final init call, because init reads it from the combo.
   */
  private void jbInit() throws Exception {

    this.setSize(new Dimension(1022, 762));
    TherOS_JPanel cp = new TherOS_JPanel();
    // With a null layout, every component needs its own setBounds. A new control without bounds
    // would not be visible.
    cp.setLayout(null);
    this.setContentPane(cp);

    // Temporary text; init overwrites it with the weekday name and the month name.
    jLabelTagAnzeige.setText(akt_tag +". "+akt_monat+" (" + akt_jahr + ")");
    jLabelTagAnzeige.setBounds(new Rectangle(585, 15, 300, 40));
    jLabelTagAnzeige.setFont(new Font("Dialog", 1, 16));
    jLabelTagAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	 	jLabelTagAnzeige.setHorizontalAlignment(SwingConstants.CENTER);

    jButtonPrevDay.setText("<");
    jButtonPrevDay.setBounds(new Rectangle(475, 15, 90, 40));
    jButtonPrevDay.setFont(new Font("Dialog", 1, 18));
    jButtonPrevDay.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {jButtonPrevDay_actionPerformed(e);}
				});

     jButtonNextDay.setText(">");
    jButtonNextDay.setBounds(new Rectangle(905, 15, 90, 40));
    jButtonNextDay.setFont(new Font("Dialog", 1, 18));
    jButtonNextDay.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {jButtonNextDay_actionPerformed(e);}
				});

    jButtonKalender.setText("Zurück zum Monat");
    jButtonKalender.setBounds(new Rectangle(835, 615, 160, 30));
    jButtonKalender.setFont(new Font("Dialog", 1, 12));
    jButtonKalender.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {jButtonKalender_actionPerformed(e);}
				});

    jScrollPane1.setBounds(new Rectangle(25, 60, 970, 550));

    session.istVerwaltung();

    cp.add(jSeparator1, null);
    cp.add(jLabel4, null);
    cp.add(jComboBoxStandort, null);
    cp.add(jLabel3, null);
    cp.add(jButtonWeiter, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonKalender, null);
    cp.add(jButtonNextDay, null);
    cp.add(jButtonPrevDay, null);
    cp.add(jLabelTagAnzeige, null);
    menuItemDelete.setText("Termin löschen");
    menuItemMoveInPuffer.setText("In Zwischenspeicher ablegen");
    menuItemInsert.setText("Einfügen");
    menuItemNewTermin.setText("Neuer Termin");
    // The popup menu is shared by every cell. Delete, buffer and insert start disabled, and
    // table_mouseClicked enables them according to the clicked cell.
    popUp.add(menuItemNewTermin);
    popUp.add(menuItemDelete);
    menuItemDelete.setEnabled(false);
    popUp.add(menuItemMoveInPuffer);
    menuItemMoveInPuffer.setEnabled(false);
    popUp.add(menuItemInsert);
    menuItemInsert.setEnabled(false);
    menuItemNewTermin.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {dlgForNewTermin();}});


    // Both texts lead to the same handler, which closes this dialog and the month dialog.
    if (this.selectedPatient!=null)
    {
      jButtonSchliessen.setText("Weiter...");
    }
    else
    {
      jButtonSchliessen.setText("Abbrechen");
    }
    jButtonSchliessen.setBounds(new Rectangle(835, 685, 160, 30));
    jButtonSchliessen.setFont(new Font("Dialog", 1, 12));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {jButtonSchliessen_actionPerformed(e);}
				});

    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(25, 685, 160, 30));
    jButtonPrint.setFont(new Font("Dialog", 1, 12));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {jButtonPrint_actionPerformed(e);}
				});


    jButtonWeiter.setText("Termin eintragen");
    jButtonWeiter.setBounds(new Rectangle(665, 615, 160, 30));
    jButtonWeiter.setFont(new Font("Dialog", 1, 12));
    jButtonWeiter.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {jButtonWeiter_actionPerformed(e);}
				});

    jLabel3.setText("* Uhrzeit-Beginn anklicken, weiter mit -Termin eintragen-");
    jLabel3.setBounds(new Rectangle(24, 615, 340, 30));
    jLabel3.setFont(new Font("Dialog", 1, 12));
    jComboBoxStandort.setBounds(new Rectangle(110, 15, 340, 40));
    jComboBoxStandort.setFont(new Font("Dialog", 1, 14));
    jLabel4.setText("Mandant:");
    jLabel4.setBounds(new Rectangle(25, 15, 85, 40));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jSeparator1.setBounds(new Rectangle(25, 670, 970, 5));

    /////////// Menu-Listener ///////
    menuItemDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jMenuItemDelete_actionPerformed(e);} });

    menuItemMoveInPuffer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {jMenuItemInPuffer_actionPerformed(e);} });

		menuItemInsert.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {jMenuItemInsert_actionPerformed(e);} });

		popUp.setBackground(Color.GRAY);

    // The "-Alle-" entry is left out of the combo, so a Mandant passed in as "-Alle-" can never be
    // selected there.
    Vector standOrteVec=AmbOS_Session.smallTableDict.getStandOrteVec();
    if (standOrteVec.size()>0)
    {
      for (int i=0; i<standOrteVec.size();i++)
      {
        AmbOS_Mandant mandant = (AmbOS_Mandant)standOrteVec.elementAt(i);
        //aus die Combobox wird "-Alle-" herausgefiltert
        if (!mandant.getStandort().equals("-Alle-"))
        {
          jComboBoxStandort.addItem(mandant.getStandort());
        }

      }
      // The selection is made before the item listener is added, so this first selection does not
      // trigger an extra init.
      jComboBoxStandort.setSelectedItem(standOrt);
      jComboBoxStandort.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {jComboBoxStandort_itemStateChanged(e);}});
    }
    else
    {
      // Without any Mandant rows the combo is removed and stays empty, so init keeps the Mandant
      // passed to the constructor.
      cp.remove(jComboBoxStandort);
      cp.remove(jLabel4);
    }

    // A starting value of "-Alle-" is replaced by the combo's current item. For example, opening
    // with "-Alle-" shows the rooms of the first listed Mandant.
    if (standOrt.equals("-Alle-") && jComboBoxStandort.getSelectedItem()!=null)
    {
      standOrt=(String)jComboBoxStandort.getSelectedItem();
    }
    // Tabelle initialisieren
    init(akt_tag, akt_monatId, akt_monat, true);

  }

  /**
   Baut die Tagesansicht fuer den gewaehlten Mandanten auf
   @param tag int
   @param monatId int
   @param monat int
   @param reaload boolean
   **/
  public  void init(int tag,int monatId,int monat, boolean reaload)
  {
    // The Standort is taken from the combo box, not from the constructor argument, whenever the
    // combo holds one, so the combo must hold the wanted selection before init runs.
    if (jComboBoxStandort.getSelectedItem()!=null)
      standOrt=(String)jComboBoxStandort.getSelectedItem();

    //wenn  nicht neu geladen werden muss, wird
    //bestehende tabelle geladen
    if (reaload)
      mandantTerminVecTable.clear();
    // A cached table is only reused when reaload is false; reaload also clears the map, so every
    // other Mandant gets rebuilt the next time it is selected.
    tableTagSicht=(TherOS_Table)mandantTerminVecTable.get(standOrt);
    if (tableTagSicht==null || reaload)
    {
      //Source-Tag-Monat wird ermittelt
      String sqlstr="TAG="+tag+" AND MONAT_ID="+monatId;
      // Only the first matching day row is used. When none matches, tagMonat and aktTagId keep the
      // values from the previous day.
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_TAG_MONAT","*",sqlstr,"ORDER BY ID");
      Vector tagVec=ds.getObjectArray();
      if (tagVec.size()>0)
      {
        tagMonat = (AmbOS_Tag_Monat)tagVec.elementAt(0);
        this.aktTagId = tagMonat.getId();
      }

      // Only the date fields are set, so the time of day comes from the current clock.
      // tagMonat.getMonat() is used as a Calendar month, counted from 0.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, tagMonat.getJahr());
      cal.set(Calendar.MONTH, tagMonat.getMonat());
      cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag() );
      this.aktuellesDatum = cal.getTime();
      // Shifts Saturday to 0 so that the value matches the WOCHEN_TAG numbering used in the
      // reservation queries.
      this.aktuellerWochenTag = cal.get(Calendar.DAY_OF_WEEK);
      if (this.aktuellerWochenTag== 7)
        this.aktuellerWochenTag=0;

      // Day and month come from the arguments and the year from akt_jahr, so the navigation
      // handlers must update akt_jahr before calling init.
      jLabelTagAnzeige.setText((TherOS_Utils_2.getWochenTagName(aktuellerWochenTag))+", den "+tag+". "+TherOS_Format.monate[monat] + " (" +akt_jahr + ")");
      columnNamesV = new Vector();
      columnNamesV.add("Uhrzeit");
      Vector rowData=new Vector();
      Vector colData = new Vector();
      //Therapeuten Raeume uebernehmen
      String raumNrn="(";
      //Spaltennamen haengen vom Standort ab, bei Verwaltung ohne AUSSERHALB
      if (standOrt.equals("-Alle-"))
      {
        // For "-Alle-", every room that is not blocked becomes a column. A Verwaltung login also
        // leaves out the AUSSERHALB room.
        String sql="";
      	if (session.istVerwaltung())
      	{
        	sql= "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND RAUMNAME!='AUSSERHALB'";
        }
        else
        {
        	sql= "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL)";
        }
        ds= new AmbOS_DataSource (session,"ZPT_TH_RAUM","*",sql,"ORDER BY ID");
        raumVec=ds.getObjectArray();
        // Builds the column names and an SQL id list in the same order. For example, rooms with
        // ids 3, 5 and 8 give "(3,5,8)".
        for (int i=0;i<raumVec.size();i++)
        {
          AmbOS_Th_Raum thRaum=(AmbOS_Th_Raum)raumVec.elementAt(i);
          columnNamesV.add(thRaum.getRaumName());
           if (i>0)
           {
            raumNrn +=",";
           }
          raumNrn+=thRaum.getId();
        }
      }
      else //Standort not "-Alle-"
      {
      	String sql = "";
      	if (session.istVerwaltung())
        {
        	sql= "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND RAUMNAME!='AUSSERHALB'";
      	}
        else
        {
        	sql= "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL)";
        }
        // A concrete Mandant sees its own rooms plus rooms whose STANDORT is "-Alle-" in any
        // letter case.
        ds = new AmbOS_DataSource(session,//Session
                                           "ZPT_TH_RAUM", //Table,
                                           "*",//Fields-Name
                                           sql + " AND (STANDORT='"+ standOrt + "' OR UPPER(STANDORT)='-ALLE-')",//String where-Bedingung
                                           "ORDER BY ID"); //String orderByAttrs
        raumVec=ds.getObjectArray();
        for (int i=0;i<raumVec.size();i++)
        {
          AmbOS_Th_Raum thRaum=(AmbOS_Th_Raum)raumVec.elementAt(i);
           columnNamesV.add(thRaum.getRaumName());
           if (i>0)
           {
            raumNrn +=",";
           }
          raumNrn+=thRaum.getId();
        }
      }
      // With no rooms the list stays "()", and the appointment query below matches nothing.
      raumNrn+=")";
      // Because of this second time column, room columns are exactly indexes 1 to size-2.
      columnNamesV.add("Uhrzeit"); //Uhrzeit auch am rechten Rand
      String klientName="";
      String sqlStr="";
      // Standard-Stunden vector (von ambos_session) zaehlen
      for (int j=0;j<session.stundenVecET.size();j++)
      {
        // One row per hour slot, so a row index equals the slot's position in stundenVecET. Later
        // queries pass that position as STUNDE.
        colData = new Vector();
        AmbOS_Stunde stunde=(AmbOS_Stunde)session.stundenVecET.elementAt(j);
        colData.add(stunde.getStundeAnzeige());
        // alle Reservierungen holen
        for(int k = 1; k<columnNamesV.size()-1; k++)
        {
          String thRaumName=(String)columnNamesV.elementAt(k);
          // Runs one reservation query per cell, so the cost grows with slots times rooms. For
          // example, 12 slots and 6 rooms give 72 queries per rebuild.
          AmbOS_Th_Raum thRaumOb=session.getRaumUeberName(thRaumName);
          // A reservation has to match the slot, the weekday, this Mandant, the room and the exact
          // date of the shown day.
          String sql="STUNDE="+stunde.getId() + " AND WOCHEN_TAG="+this.aktuellerWochenTag+" AND MANDANT='"+this.standOrt +
          "' AND RAUM_ID="+thRaumOb.getId()+ " AND RESERVIERUNGSDATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(this.aktuellesDatum);
          ds= new AmbOS_DataSource (session,"AMBOS_DIENSTL_RAUM_RESERVIERUNG","*",sql,"ORDER BY ID");
          Vector vec = ds.getObjectArray();
          if (vec.size()>0)
          {
            AmbOS_Dienstl_Raum_Reservierung diReserv=(AmbOS_Dienstl_Raum_Reservierung)vec.elementAt(0);
            // ColorRenderer paints a cell red when its text starts with "Reserviert", so this
            // prefix must stay at the start of the text.
            colData.add("Reserviert für\n"+diReserv.getDienstleisterObject(session).getNameVoname());
          }
          else
          {
              colData.add("");
          }
        }
        colData.add(stunde.getStundeAnzeige());
        rowData.add(colData);
      }
      // The sorter wraps the model and is stored in the shared field, which the menu handlers use
      // to read column names and values.
      TherOS_TableModel tableModelTagSicht = new TherOS_TableModel(rowData, columnNamesV);
    	therOS_TableSorter= new TherOS_TableSorter(tableModelTagSicht);
     	tableTagSicht=new TherOS_Table(therOS_TableSorter,false);   // Table fuer Tagansicht
		 	tableTagSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	// Column selection combined with single selection makes a click select exactly one cell,
    	// which every handler reads as row and column.
    	tableTagSicht.setColumnSelectionAllowed(true);
     	tableTagSicht.setRowHeight(50);
     	//Nun koennen termine reingetragen werden
     	if (session.istVerwaltung())
     	{
       	// The Verwaltung only sees rooms with an id above 0. Other logins also get room id 0,
       	// which isTerminFeldFrei checks per therapist.
       	sqlStr="TAG_ID="+tagMonat.getId()+" AND RAUM_ID>0 AND RAUM_ID IN "+raumNrn;
     	}
     	else
     	{
       	sqlStr="TAG_ID="+tagMonat.getId()+" AND RAUM_ID>-1 AND RAUM_ID IN "+raumNrn;
      }
      // The results are sorted by room and then by slot. When two appointments share a cell, the
      // later one overwrites the earlier one.
      ds = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlStr,"ORDER BY RAUM_ID, STUNDE");
      Vector termineVec=ds.getObjectArray();
      String cellStr="";
      for (int i=0; i<termineVec.size();i++)
      {
        // Builds the cell text for each appointment according to the login role. Group
        // appointments come first, then the Verwaltung, then therapists and patients in real
        // rooms, and last the room-0 appointments.
        AmbOS_Raum_Termin raumTermin=(AmbOS_Raum_Termin)termineVec.elementAt(i);
        klientName="";
        AmbOS_Patient patient=raumTermin.getPatient(session);
        if (patient!=null)
        {
          klientName=patient.getName()+","+ patient.getVorname()+"\n";
        }
        String therapeutName = AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(raumTermin.getDienstleister())) + "\n";
        // Group appointments show only the therapist and a fixed label, whoever is logged in.
        if (raumTermin.getGruppenNr()!=0)
        {
            cellStr=therapeutName + "Gruppen-Sitzung\n";
        }
        else if(session.istVerwaltung())
        { // Verwaltungs-Account
        	// The Verwaltung sees therapist, client and comment, but no time.
        	cellStr= therapeutName +klientName+ raumTermin.getFreieKommentar();
        }
        else if (raumTermin.getRaumNr()>0) // wenn kein Ausserhaleb-Termin
        { //TherapeutenAccount
        	// A therapist sees full details for their own appointments. This branch excludes the
        	// PATIENT role even when the numbers match.
        	if (session.getLogin_therapeut().getTherapeut_nr()== raumTermin.getDienstleister() && !session.getBearbeiterRolle().equals("PATIENT"))
        	{
          	// ist von Eingeloggter Therapeut
          	cellStr= therapeutName +klientName+ raumTermin.getFreieKommentar()+"\n"+ raumTermin.getZeit(session);
        	}
         //nur bei Patient-Rolle, wenn Patient selber eingetragen ist
		 	   else if(patient!=null && session.getBearbeiterRolle().equals("PATIENT")&&
		 	   					session.getPatient()!=null && session.getPatient().getPatient_nr()==  patient.getPatient_nr())
        	{
        		//therapeut-name wird gezeigt, aber name von anderen Patienten nicht
        		therapeutName = AmbOS_Session.smallTableDict.getTherapeutName(new Integer(raumTermin.getDienstleister()))+ "\n";
              // A patient sees their own appointment with only the therapist's surname from
              // getTherapeutName. Appointments of other patients fall through to the next branch
              // without a client name.
              cellStr= therapeutName +klientName+ raumTermin.getFreieKommentar()+"\n"+ raumTermin.getZeit(session);
		 	   }
        	else
        	{
          	// Appointments of other therapists show only the therapist and the time.
          	cellStr= therapeutName +"\n"+ raumTermin.getZeit(session);
        	}
      	}
      	else
     	{
        	// Room-0 appointments are shown only to their own therapist; everyone else gets an
        	// empty cell. The client details additionally require the PATIENT role for the
        	// matching patient.
        	if (session.getLogin_therapeut().getTherapeut_nr()== raumTermin.getDienstleister())
        	{
        		// Ausserhalb-Termin
        		// patienten-Sitzung eingetragen
				  	if(patient!=null && session.getBearbeiterRolle().equals("PATIENT")&&
				  							session.getPatient()!=null && session.getPatient().getPatient_nr()==  patient.getPatient_nr())
          	{
            		cellStr= therapeutName +klientName+ raumTermin.getFreieKommentar()+"\n"+ raumTermin.getZeit(session);
					}
          	else
          	{
            	cellStr= therapeutName + "\n"+ raumTermin.getZeit(session);
          	}
       		}
        	else
        	{
            cellStr="";
        	}
      	}
      //neue Tabelle mit hole-Daten fuellen
      //Raum ermiteln
      String raumname=AmbOS_Session.smallTableDict.getTherapieRaumName(new Integer(raumTermin.getRaumNr()));
      int colNo=0;
      for (int k=1;k<columnNamesV.size()-1;k++)
      {
        String colName=(String)columnNamesV.elementAt(k);
        if (colName.equals(raumname))
        {
          colNo=k;
          break;
        }
      }
      // The stored STUNDE is used directly as the row, so it has to be a valid index into
      // stundenVecET.
      if (colNo>0)
      {
        tableModelTagSicht.setValueAt(cellStr,raumTermin.getStunde(),colNo);
      }
	  }
	  // Without automatic resizing, each column keeps 90 pixels and the scroll pane scrolls
	  // sideways when there are many rooms.
	  tableTagSicht.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      for (int k=0;k<columnNamesV.size();k++)
      {
        TableColumn col=tableTagSicht.getColumnModel().getColumn(k);
        // Every column gets its own renderer built for the login therapist. The renderer reads
        // that therapist's name at once, so a login therapist must exist.
        col.setPreferredWidth(90);

			//color reinbringen
        col.setCellRenderer(new ColorRenderer(true, session.getLogin_therapeut()));
      }

      // The listener is attached to each newly built table, so a cached table keeps the listener
      // it got when it was built.
      tableTagSicht.addMouseListener(new MouseAdapter()
     {
       public void mouseClicked(MouseEvent e)
       {
           table_mouseClicked(e);
       }
      });
			// Caches the new table under the Mandant name and puts it into the viewport, replacing
			// the previous view.
			mandantTerminVecTable.put(standOrt, tableTagSicht);
			this.jScrollPane1.getViewport().add(tableTagSicht,null);
    }
    else
    {
      // The shared sorter has to be switched to the cached table's model; otherwise getColumnName
      // and getValueAt in the handlers would read the previous Mandant's table.
      therOS_TableSorter=(TherOS_TableSorter)tableTagSicht.getModel();
      this.jScrollPane1.getViewport().add(tableTagSicht,null);
    }

  }
  /**
   * Loescht den markierten Termin samt zugehoerigen Terminen
   * @param e ActionEvent
   */
  private void jMenuItemDelete_actionPerformed(ActionEvent e)
  {
    // Deletes the appointment in the selected cell together with all appointments attached to it.
    // It asks for confirmation, checks the role and the date, notifies the therapist and then
    // rebuilds the view.
    if (tableTagSicht!=null && tableTagSicht.getSelectedRow()!=-1
        &&tableTagSicht.getSelectedColumn()!=-1)
    {
      String thRaumName="";
      int selectedRowNo=-1;
      int selectedCol=-1;
      selectedRowNo=tableTagSicht.getSelectedRow();
      selectedCol=tableTagSicht.getSelectedColumn();
      // The column name is converted to a room id through smallTableDict. A time column yields
      // whatever id that lookup gives for "Uhrzeit".
      thRaumName=(String)therOS_TableSorter.getColumnName(selectedCol);
      int thRaumId=AmbOS_Session.smallTableDict.getTherapieRaumNr(thRaumName);
      // The slot object is only used for the time text in the notification.
      AmbOS_Stunde stunde=(AmbOS_Stunde)session.stundenVecET.elementAt(selectedRowNo);
      // The selected row doubles as the STUNDE value. For example, row 3 selects slot 3 of
      // stundenVecET.
      String sqlStr="STUNDE="+selectedRowNo+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+thRaumId;
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlStr,"");
      Vector termineVec = myDataSource.getObjectArray();
      String sitzungsTyp="";
      if (termineVec.size()>0)
      {
        AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(0);
        // The reservation question comes before the permission checks; the answer only takes
        // effect if the deletion is confirmed later.
        AmbOS_Dienstl_Raum_Reservierung reservierung = raumTermin.diRaumReservierung(session);
        boolean deleteReser=false;
        if( reservierung != null )
        {
          int retVal=JOptionPane.showConfirmDialog(this,
                                                   "Dieser Termin war auch für Sie reserviert, möchten Sie die Reservierung auch  löschen?",
                        					   		 "Reservierung löschen",
                        					         JOptionPane.YES_NO_OPTION);
          if( retVal == JOptionPane.YES_OPTION)
          {
            deleteReser = true;
          }
        }
        long currnetTime=(new Date()).getTime();
        long terminTime=raumTermin.getTermin_date().getTime();
        // Non-Verwaltung logins cannot delete an appointment whose start time has passed. The
        // Verwaltung can.
        if(!session.istVerwaltung() && currnetTime>terminTime)
        {
          JOptionPane.showMessageDialog(this,
                                        "Dieser Termin liegt in Vergangenheit, "+
                                        "Termin löschen ist nicht möglich.",
                                        "Fehler", JOptionPane.ERROR_MESSAGE);

          return;
        }
        ///Dienstleister erzeugen, wird spaeter gebraucht um die Nachricht zu schicken
        AmbOS_Dienstleister dienstleister=raumTermin.getTherapeut(session);
        // 1 equals JOptionPane.NO_OPTION, but every path below either sets retVal or returns.
        int retVal=1;
        AmbOS_Patient patient=raumTermin.getPatient(session);
        AmbOS_Sitzung terminsSitzung=raumTermin.getSitzung(session);
        // Group appointments and appointments without a patient or session only need a yes/no
        // answer. Appointments linked to a session go through the date and ownership checks
        // instead.
        if (raumTermin.istGruppenTermin() || patient==null || terminsSitzung==null)
        {
          if(raumTermin.istGruppenTermin())
          {
            retVal=JOptionPane.showConfirmDialog(this, "Möchten Sie Termin von Grupen-Sitzung löschen",
                        "Termin löschen", JOptionPane.YES_NO_OPTION );
          }
          else
          {
            retVal=JOptionPane.showConfirmDialog(this, "Möchten Sie Termin "+raumTermin.getFreieKommentar()+" löschen",
      		  											        "Termin löschen", JOptionPane.YES_NO_OPTION );
          }
        }
        else //Sitzung wurde dem Termin zugeordnet
        {
          // A session dated before TherOS_Format.getDateForAblaufPlan() counts as already held and
          // cannot lose its appointment.
          if (terminsSitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan()))
          {
            JOptionPane.showMessageDialog(this,"Diese Sitzung ist schon statt gefunden, "+
            "Termin löschen ist nicht möglich.","Fehler", JOptionPane.ERROR_MESSAGE);
            return;
          }
          // Only the Verwaltung or the appointment's own therapist may delete a session
          // appointment.
          if (session.istVerwaltung() || session.getLogin_therapeut().getTherapeut_nr()== raumTermin.getDienstleister())
          {
            sitzungsTyp=terminsSitzung.getSitzungsTyp(session).getName();
            retVal=JOptionPane.showConfirmDialog(this, "Möchten Sie Termin mit Patient: "+patient.getName()+","+patient.getVorname()+"        \n"+
                        "Therapeut: "+ dienstleister.getNameVoname()+"          \n"+
                        "Sitzung: "+sitzungsTyp+"löschen", "Termin löschen", JOptionPane.YES_NO_OPTION );
          }
          else //fremder Termin darf nicht geloescht werden
          {
            JOptionPane.showMessageDialog(this,"Sie dürfen diesen Termin nicht löschen,\n"+
                                          "Bitte sprechen Sie mit zuständigens Dienstleister oder Verwaltung","Fehler", JOptionPane.ERROR_MESSAGE);
            return;
          }

        }
        if (retVal==JOptionPane.YES_OPTION)
        {
          // Deletes every slot of a multi-slot appointment. tagId ends up as the day of the last
          // slot in the list.
          termineVec=raumTermin.getAlleAttachedTermine(session);
          int tagId=0;
          for (int i=0;i<termineVec.size();i++)
          {
            raumTermin=(AmbOS_Raum_Termin)termineVec.elementAt(i);
            // All attached slots are expected to lie on the same day, since only this last value
            // is used to find the day row.
            tagId=raumTermin.getTag();
            session.ds.executeCommand(raumTermin.getDeleteCmd(),session);
          }
          // The reservation is only deleted when the user said yes both to the reservation and to
          // the deletion.
          if (deleteReser)
          {
              reservierung.executeDeleteCmd( session );
          }
          //Termin-vorhanden-Flag bei tag-monat vermindern
          myDataSource = new AmbOS_DataSource(session,"ZPT_TAG_MONAT","*","ID="+tagId,"ORDER BY ID");
          // The day's appointment counter is decreased once per deletion, however many slots were
          // removed.
          Vector tagVec = myDataSource.getObjectArray();
          if (tagVec.size()>0)
          {
            tagMonat=(AmbOS_Tag_Monat)tagVec.elementAt(0);
            tagMonat.downTerminVorhanden(session);
          }

          // raumTermin now refers to the last deleted slot, and its group flag decides whether a
          // session is updated and a message is sent.
          if (!raumTermin.istGruppenTermin())
          {
            if (terminsSitzung!=null)
            {
              // The planned date is read before it is cleared, because the notification text needs
              // it.
              String terminDatum=TherOS_Format.dateTostringToDDMMYYYYToShow(terminsSitzung.getDatum_geplant());
              terminsSitzung.setDatumGeplantToNull(session);
              terminsSitzung.setDauerToZero(session);

              //Termin-Löschung mitteilen
              init(akt_tag, akt_monatId, akt_monat, true);
              if (session.istVerwaltung())
              {
                // The message names the patient only by chiffre id.
                String mailContent="Patient: "+terminsSitzung.getKlient(session).createChiffreId()+
                                   "\nSitzung: "+sitzungsTyp+
                                   "\nTermin: "+terminDatum+
                                   " um "+stunde.getStunde()+
                                   "\n\nGruß\nIhre Verwaltung";
                // For the Verwaltung, the message goes out as the system user; otherwise the
                // sender is the therapist of the deleted appointment's session.
                this.sendNachricht("Termin wurde gelöscht",
                                    dienstleister, session.getSYSTEN_BENUTZER(), mailContent);
              }
              else
              {
                // For a therapist login, both the signature and the sender are the session's
                // therapist.
                String mailContent="Patient: "+terminsSitzung.getKlient(session).createChiffreId()+
                                   "\nSitzung: "+sitzungsTyp+
                                   "\nTermin war: am "+terminDatum+
                                   " um "+stunde.getStunde()+
                                   "\n\nGruß\n"+terminsSitzung.getTherapeut(session).getNameVoname();
                this.sendNachricht("Termin wurde gelöscht",
                                    dienstleister, terminsSitzung.getTherapeut(session), mailContent);
              }
            }
          }
          //Aktualisieren der Tabel
          init(akt_tag, akt_monatId, akt_monat, true);
          return;

       	}
     	}
    }
  }

  /**
   * Wird aufgerufen, falls ein Inhalt der Table in temporaerem Puffer verschoben wird
   * @param e ActionEvent
   */

  private void jMenuItemInPuffer_actionPerformed(ActionEvent e)
  {
   // Puts the appointments of the selected cell into the buffer for a later Insert. An empty cell
   // leaves an empty vector and does not change sitzungForTerminInPuffer or the Insert item.
   if (tableTagSicht!=null && tableTagSicht.getSelectedRow()!=-1 && tableTagSicht.getSelectedColumn()!=-1)
    {
      String thRaumName="";
      int selectedRowNo=-1;
      int selectedCol=-1;
      selectedRowNo=tableTagSicht.getSelectedRow();
      selectedCol=tableTagSicht.getSelectedColumn();
      thRaumName=(String)therOS_TableSorter.getColumnName(selectedCol);
      int thRaumId=AmbOS_Session.smallTableDict.getTherapieRaumNr(thRaumName);
      String sqlStr="STUNDE="+selectedRowNo+" AND TAG_ID="+tagMonat.getId()+" AND RAUM_ID="+thRaumId;
      AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlStr,"");
      // The query uses the same row-as-slot and column-name-to-room-id mapping as the delete
      // handler.
      termineVecInPuffer = myDataSource.getObjectArray();

      //Hier wird Puffer-Variable gesetzt
      if (termineVecInPuffer.size()>0 )
      {
          AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVecInPuffer.elementAt(0);
          // A SitzungsNr of 0 means the appointment has no session, so the move later follows its
          // attached appointments instead.
          if (raumTermin.getSitzungsNr()!=0)
          {
            sitzungForTerminInPuffer = raumTermin.getSitzung(session);
          }
          else
          {
            //Termin ohne Sitzung, alte Sitzung aus dem Puffer entfernen
            sitzungForTerminInPuffer = null;
          }
          // Insert is enabled only after something has actually been buffered.
          tagMonatObjectInSpeicher=tagMonat;
          //Set Insert-Menu usw.
         	menuItemInsert.setEnabled(true);
      }

    }
  }
  /**
   * verschieben bzw, Nummer aus dem Temp-Speicher wird fuer Termin vergeben
   * @param e ActionEvent
   */
  private void jMenuItemInsert_actionPerformed(ActionEvent e)
  {
      // Moves the buffered appointment and all its slots into the selected cell on the shown day,
      // updates the session date if there is one, sends a notice and rebuilds. Early returns keep
      // the buffer and leave Insert enabled.
      String thRaumName="";
      int selectedRowNo=-1;
      int selectedCol=-1;
      int stundeId=0;
      AmbOS_Th_Raum thRaum=null;
      int dauer=0;
      Vector termineToMoveVec = new Vector();
      AmbOS_Raum_Termin raumTerminToMove=null;
      if (tableTagSicht!=null && tableTagSicht.getSelectedRow()!=-1 && tableTagSicht.getSelectedColumn()!=-1)
      {
        selectedRowNo=tableTagSicht.getSelectedRow();
        selectedCol=tableTagSicht.getSelectedColumn();
        thRaumName=(String)therOS_TableSorter.getColumnName(selectedCol);
	      // The AUSSERHALB room cannot be the target of a move.
	      if (thRaumName.equals("AUSSERHALB"))
    	  {
        	JOptionPane.showMessageDialog(this, "Verschieben in \"Ausserhalb\" nicht erlaubt!", "Verschieben",JOptionPane.ERROR_MESSAGE);
          return;
        }
        AmbOS_Stunde stundeNeuerTermin= (AmbOS_Stunde)session.stundenVecET.elementAt(selectedRowNo);
        // The slot count comes from the session's appointments when there is a session, otherwise
        // from the attached appointments of the first buffered one.
        if (sitzungForTerminInPuffer!=null)
        {
          termineToMoveVec=sitzungForTerminInPuffer.getTermine(session);
          dauer=sitzungForTerminInPuffer.getTermine(session).size();
        }
        else
        {
          if (termineVecInPuffer.size()>0)
          {
            raumTerminToMove= (AmbOS_Raum_Termin)termineVecInPuffer.elementAt(0);
            termineToMoveVec=raumTerminToMove.getAlleAttachedTermine(session);
            dauer=termineToMoveVec.size();
          }
        }

        // The selected row is used as the target slot.
        stundeId=selectedRowNo;
        String sqlstr="RAUMNAME='"+thRaumName+"'";
        AmbOS_DataSource ds= new AmbOS_DataSource(session,"ZPT_TH_RAUM","*",sqlstr,"ORDER BY ID");
        Vector raumVec=ds.getObjectArray();
        if (raumVec.size()>0)
        {
          thRaum=(AmbOS_Th_Raum)raumVec.elementAt(0);
        }
        //Termine mit TerminRaum-ID wird extrahiert
        String sqlStr="STUNDE="+stundeId+" AND TAG_ID="+aktTagId+" AND RAUM_ID="+thRaum.getId();
        // Checks the first target slot. Slots held by the appointment being moved also count as
        // occupied here.
        ds=new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlStr,"ORDER BY STUNDE");
        Vector raumTerminVec = ds.getObjectArray();
        if (raumTerminVec.size()>0)
        {
          JOptionPane.showMessageDialog(this, "Es ist "+stundeNeuerTermin.getStundeAnzeige()+ " schon belegt",
                                        "Fehler", JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Checks each following slot for a multi-slot appointment. For example, three slots
        // dropped on row 10 check rows 10, 11 and 12. A slot beyond the last row stops the move.
        int stundenIdTmp=stundeId;

        if (dauer>1)
        {
          for (int i=0;i<dauer;i++)
          {
            // Reaching the end of stundenVecET means the appointment would run past the day's last
            // slot.
            if (stundenIdTmp>=session.stundenVecET.size())
            {
              JOptionPane.showMessageDialog(this, "Der Termin passt nicht mehr in diesen Tag",
                                            "Fehler", JOptionPane.ERROR_MESSAGE);
              return;
            }
            AmbOS_Stunde stunde=(AmbOS_Stunde)session.stundenVecET.elementAt(stundenIdTmp);
            sqlStr="STUNDE="+stundenIdTmp+" AND TAG_ID="+aktTagId+" AND RAUM_ID="+thRaum.getId();
            ds=new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlStr,"ORDER BY STUNDE");
            raumVec = ds.getObjectArray();
            if (raumVec.size()>0)
            {
              JOptionPane.showMessageDialog(this, "Es ist "+stunde.getStunde()+ " schon belegt",
                                            "Fehler", JOptionPane.ERROR_MESSAGE);
              return; //ZWISCHENSPEICHER WIRD NICHT geloescht
            }
            stundenIdTmp++;
          }

        }
        //tag holen, angezeigtes Tag,in dem verschobe wird
        sqlstr="ID="+aktTagId;
        // Reloads the shown day and its month row so that the new date is built from database
        // values.
        ds=new AmbOS_DataSource(session,"ZPT_TAG_MONAT","*",sqlstr,"ORDER BY ID");
        Vector tagVec=ds.getObjectArray();
        if (tagVec.size()>0)
        {
          tagMonat=(AmbOS_Tag_Monat)tagVec.elementAt(0);
        }
        sqlstr="ID="+tagMonat.getMonatId();
        AmbOS_Monat_Jahr monatJahr=null;
        ds=new AmbOS_DataSource(session,"ZPT_MONAT_JAHR","*",sqlstr,"ORDER BY ID");
        Vector jahrVec=ds.getObjectArray();
        if (jahrVec.size()>0)
        {
          monatJahr=(AmbOS_Monat_Jahr)jahrVec.elementAt(0);
        }
        // The new start time is taken from the target slot's hour and minute, with seconds set to
        // 0.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,monatJahr.getJahr());
        cal.set(Calendar.MONTH,monatJahr.getMonat());
        cal.set(Calendar.DAY_OF_MONTH,tagMonat.getTag());
        int hour=stundeNeuerTermin.getHour();
        int minuten=stundeNeuerTermin.getMin();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minuten);
        cal.set(Calendar.SECOND, 0);
	      // The old slot, room and day are read from the first appointment before the update loop
	      // overwrites them.
	      AmbOS_Tag_Monat tagMonatOld = null;
        stundenIdTmp=stundeId;

	      AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineToMoveVec.elementAt(0);
	      int std = raumTermin.getStunde();
	      AmbOS_Stunde stunde1 = (AmbOS_Stunde)session.stundenVecET.elementAt(std);
	      String stundeStrAlt=stunde1.getStunde();
	      AmbOS_Th_Raum raumAlt=raumTermin.getRaum(session);
	      // All moved slots get the same date, the start of the first target slot, while STUNDE
	      // goes up by one per slot. For example, moving to row 4 gives STUNDE 4, 5 and 6.
	      Date neuTermin = cal.getTime();
	      tagMonatOld = raumTermin.getTagMonat(session);

        // Each slot is written with its own update command, moving to consecutive rows in the
        // target room and on the target day.
        for (int i=0;i<dauer;i++)
        {
          raumTermin = (AmbOS_Raum_Termin)termineToMoveVec.elementAt(i);
					raumTermin.setStunde(stundenIdTmp);
	  			raumTermin.setTag(aktTagId);
					raumTermin.setRaumNr(thRaum.getId());
					//hier wird eigentlich nicht geloescht, aber Datum wird geaendert
					raumTermin.setTermin_date(neuTermin);
					session.ds.executeCommand(raumTermin.getUpdateCmd(session), session);
        	stundenIdTmp++;
	  		}
        //Termin-vorhanden-Flag vom alten Tag vermindern
        if (tagMonatOld!=null)
        {
        	// The old day's counter goes down once and the target day's goes up once below. A move
        	// within the same day therefore leaves the count unchanged.
        	tagMonatOld.downTerminVorhanden(session);
      	}
      	// A copy is taken before the planned date is changed and then passed to getUpdateCmd. An
      	// empty command string is not executed.
      	if (sitzungForTerminInPuffer!=null)
        {
          // The copy must be made before setDatum_geplant, otherwise it would already hold the new
          // date.
          AmbOS_Sitzung copy = sitzungForTerminInPuffer.copy();
          Date oldTermin = sitzungForTerminInPuffer.getDatum_geplant();
          sitzungForTerminInPuffer.setDatum_geplant(cal.getTime());
          String updateString=sitzungForTerminInPuffer.getUpdateCmd(copy,session);
          if (!updateString.equals(""))
          {
            session.ds.executeCommand(updateString, session);
          }
          if (session.istVerwaltung())
          {
            String mailContent= "<html>Patient: "+sitzungForTerminInPuffer.getKlient(session).createChiffreId()+
                                	"<br>Sitzung: "+sitzungForTerminInPuffer.getSitzungstypName(session)+
                    						"<br>Alter Termin: "+TherOS_Format.dateTostringToDDMMYYYYToShow(oldTermin)+" um "+stundeStrAlt+"in Raum: "+raumAlt.getRaumName()+
                    						"<br>Neuer Termin am : "+
                    						TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant())+
          	 			        		"um "+stundeNeuerTermin.getStunde()+" im Raum: "+thRaum.getRaumName()+
                                "<br>Gruß<br>Ihre Verwaltung</html>";
          	this.sendNachricht("Termin wurde verschoben",
                                	sitzungForTerminInPuffer.getTherapeut(session), session.getSYSTEN_BENUTZER(), mailContent);
          }
          else
          {
            String mailContent="<html>Patient: "+sitzungForTerminInPuffer.getKlient(session).createChiffreId()+
                                "<br>Sitzung: "+sitzungForTerminInPuffer.getSitzungstypName(session)+
                    						"<br>Alter Termin: "+TherOS_Format.dateTostringToDDMMYYYYToShow(oldTermin)+" um "+stundeStrAlt+"in Raum: "+raumAlt.getRaumName()+
                    						"<br>Neuer Termin am : "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzungForTerminInPuffer.getDatum_geplant())+
          	 			        		"um "+stundeNeuerTermin.getStunde()+" im Raum: "+thRaum.getRaumName()+
                                "<br>Gruß</html>"+session.getLogin_therapeut().getNameVoname();
          	this.sendNachricht("Termin wurde verschoben",
                                	sitzungForTerminInPuffer.getTherapeut(session), session.getLogin_therapeut(), mailContent);
          }
      	} 
      	else
        {
          // Without a session, the notice goes to the therapist of the first buffered appointment.
          if (session.istVerwaltung())
          {
	          String mailContent= "<html>Termin: "+raumTerminToMove.getFreieKommentar()+" in Raum: "+
       								    raumAlt.getRaumName()+ "<br> Neuer Termin am : "+TherOS_Format.dateTostringToDDMMYYYYToShow(raumTerminToMove.getTermin_date())+
                      		" um "+stundeNeuerTermin.getStunde()+
                        	" im Raum: "+thRaum.getRaumName()+"<br> Gruß<br>Ihre Verwaltung</html>";
	          this.sendNachricht("Termin wurde verschoben",
  	                             raumTerminToMove.getTherapeut(session), session.getSYSTEN_BENUTZER(),
    	                           mailContent);
        	}
      	  else
          {
          	String mailContent= "<html>Termin: "+raumTerminToMove.getFreieKommentar()+"in Raum: "+
       								raumAlt.getRaumName()+"<br>Neuer Termin am : "+
                 				TherOS_Format.dateTostringToDDMMYYYYToShow(raumTerminToMove.getTermin_date())+
                 				"um "+stundeNeuerTermin.getStunde()+" im Raum: "+thRaum.getRaumName()+
                                "<br>Gruß</html>"+session.getLogin_therapeut().getNameVoname();
        	 	this.sendNachricht("Termin wurde verschoben",
          	                   raumTerminToMove.getTherapeut(session), session.getLogin_therapeut(),
                               mailContent);
          }
        }
        // Termin-vorhanden-Flag bei tag-monat ziel raise
        //bei tagMonat, da muss aktuelle Tag gesetzt werden
        tagMonat.upTerminCounter(session);
        // Rebuilds with reload so that the moved slots appear in their new place.
        reload();
      }
    // Insert is disabled after a completed move and also when no cell was selected. The buffer
    // fields are not cleared here.
    menuItemInsert.setEnabled(false);
  }

  /**
   * Rebuilds the table for the day currently held in the akt_ fields and clears all cached Mandant
   * tables.
   */
  public void reload()
  {
    init(akt_tag, akt_monatId, akt_monat, true);
  }


  /**
   * Selects the clicked cell, enables the menu items that fit its content and the login role, and
   * then either opens the popup on a right click or starts a new appointment on a double click in
   * a free cell.
   */
  private void table_mouseClicked(MouseEvent e)
  {
    int selectedRowNo=-1;
    int selectedCol=-1;
    // Every click starts from the same menu state, so options left over from the previous cell do
    // not carry over.
    menuItemDelete.setEnabled(false);
    menuItemMoveInPuffer.setEnabled(false);
    menuItemNewTermin.setEnabled(true);
 //ist zu sehen, dass es ausgwaehlt ist, und kann mit doppel-klick ausgewaehlt werden
    int rowAtPoint = tableTagSicht.rowAtPoint(e.getPoint());
    int colAtPoint = tableTagSicht.columnAtPoint(e.getPoint());
    tableTagSicht.setRowSelectionInterval(rowAtPoint, rowAtPoint);
    tableTagSicht.setColumnSelectionInterval(colAtPoint, colAtPoint);

   if (tableTagSicht!=null && tableTagSicht.getSelectedRow()!=-1 && tableTagSicht.getSelectedColumn()!=-1)
    {
      selectedRowNo=tableTagSicht.getSelectedRow();
      selectedCol=tableTagSicht.getSelectedColumn();
      // thRaum must be set here, because isTerminFeldFrei and dlgForNewTermin both read it.
      thRaum=(String)therOS_TableSorter.getColumnName(selectedCol);
      // For an occupied cell, Delete is offered only if the cell text contains the login
      // therapist's name. Moving is always offered and a new appointment is not.
      if(!isTerminFeldFrei(selectedRowNo))
      {
        String newValue=(String)tableTagSicht.getValueAt(selectedRowNo,selectedCol);
        String dinstlName=session.getLogin_therapeut().getNameVoname();
        // This is a plain text search, so any cell whose text contains the name matches.
        if( newValue.indexOf(dinstlName)!= -1)
        {
        	//logiuser must equal  therapeut
          menuItemDelete.setEnabled(true);
        }
        menuItemMoveInPuffer.setEnabled(true);
       menuItemNewTermin.setEnabled(false);
      }
      // The Verwaltung gets all three items on any cell, which overrides the checks above.
      if(session.istVerwaltung())
      {
        menuItemDelete.setEnabled(true);
        menuItemMoveInPuffer.setEnabled(true);
        menuItemNewTermin.setEnabled(true);
      }
      // A right click only shows the menu; the chosen item then works on the cell selected above.
      if(e.getButton()==MouseEvent.BUTTON3)
      {
      	int x = e.getX();
        int y = e.getY();
        popUp.show(tableTagSicht, x, y);
      }
      else
      {
        // A double click opens the new-appointment dialog only for a free cell, and
        // dlgForNewTermin checks that once more.
        int noOfClick = e.getClickCount();
        if (noOfClick ==2)
        {
          if (this.isTerminFeldFrei(selectedRowNo))
           this.dlgForNewTermin();
        }
      }
    }
  }

  /**
   * Feststellen, ob Terminfeld frei ist
   * @return boolean
 */
  boolean isTerminFeldFrei(int selRowNo)
  {
    // The row index is used as the slot id, in the same way as in the menu handlers.
    int stundeId=0;
    stundeId=selRowNo;
    // Looks up the room by the name stored in thRaum, so that field decides which column is
    // checked.
    String sqlstr="RAUMNAME='"+thRaum+"'";
    AmbOS_DataSource ds= new AmbOS_DataSource(session,"ZPT_TH_RAUM","*",sqlstr,"ORDER BY ID");
    Vector raumVec=ds.getObjectArray();
    AmbOS_Th_Raum thRaumObject=null;
    if (raumVec.size()>0)
    {
      thRaumObject=(AmbOS_Th_Raum)raumVec.elementAt(0);
    }
    // A column name with no room row counts as not free, so no dialog is opened for it.
    if (thRaumObject==null)
      return false;
    //Termine mit TerminRaum-ID wird extrahiert
    String sqlStr="";
    // In room 0, only the login therapist's own appointment blocks the slot. For example, two
    // therapists can each hold slot 5 in room 0, but neither can take it twice.
    if (thRaumObject.getId()==0)
    {
    sqlStr="STUNDE="+stundeId+" AND TAG_ID="+aktTagId+" AND RAUM_ID="+thRaumObject.getId()+" AND DIENSTL_ID="+session.getLogin_therapeut().getTherapeut_nr();
    }
    else
    {
      sqlStr="STUNDE="+stundeId+" AND TAG_ID="+aktTagId+" AND RAUM_ID="+thRaumObject.getId();
    }
    ds=new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*",sqlStr,"ORDER BY STUNDE");
    // Any matching appointment means the slot is taken.
    Vector raumTerminVec = ds.getObjectArray();
    if (raumTerminVec.size()>0)
    {
      //Stunde schon vergeben
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * oeffnet den Dialog fuer einen neuen Termin im markierten Feld
   */
  private void dlgForNewTermin()
  {
    // Clears the public cancel flag before another dialog can be opened.
    cancel=false;
    if (tableTagSicht!=null && tableTagSicht.getSelectedRow()!=-1 && tableTagSicht.getSelectedColumn()!=-1)
    {
      int selectedRowNo=tableTagSicht.getSelectedRow();
      // Checks the slot again, since this method is also reached from the menu item without a
      // prior check. For a therapy group the dialog is opened without a patient.
      if (!isTerminFeldFrei(selectedRowNo))return;
      //Patientdlg oeffenen
      if (therapieGr!=null)
        terminDlg(null,thRaum, aktTagId, selectedRowNo,akt_monatId);
      else
        terminDlg(selectedPatient,thRaum, aktTagId, selectedRowNo,akt_monatId);
    }
  }
  /**
   * geht 1 Tag zurueck, laed die Tabelle neu
   * @param e ActionEvent
   */
  private void jButtonPrevDay_actionPerformed(ActionEvent e)
  {
  	// The old table is taken out of the viewport before init places the rebuilt one.
  	if (tableTagSicht!=null)
        jScrollPane1.getViewport().remove(tableTagSicht);
  	// Days after the 1st simply go back by one within the same month.
  	if (akt_tag>1)
    {
      akt_tag--;
    }
    else
    {
      // On the 1st of February to December, it moves to the last day of the previous month. For
      // example, 1 March 2024 gives 29 February.
      if (akt_tag==1 && akt_monat>0)
      {
        akt_monatId--;
        akt_monat--;
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 before the month so that setting the month cannot roll over from a
        // long current day, as 31 would into February.
        cal.set(Calendar.DAY_OF_MONTH,1);
        cal.set(Calendar.MONTH,akt_monat);
        cal.set(Calendar.YEAR,akt_jahr);
        int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        akt_tag=maxNoOfDay;
      }
      else
      {
        // On 1 January, it moves to 31 December of the previous year and lowers the month id by
        // one.
        if (akt_tag==1 && akt_monat==0)
        {
          akt_monatId--;
          akt_monat=11;
          akt_jahr--;
          Calendar cal = Calendar.getInstance();
          // December has 31 days, so any current day fits and no day reset is needed before
          // setting the month.
          cal.set(Calendar.MONTH,akt_monat);
          cal.set(Calendar.YEAR,akt_jahr);
          int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
          akt_tag=maxNoOfDay;
        }
      }
    }
    init(akt_tag, akt_monatId, akt_monat, true);
  }

  /**
   * gaet 1 Tag weiter, laed die Tabelle neu
   * @param e ActionEvent
   */
  private void jButtonNextDay_actionPerformed(ActionEvent e)
  {
  	// Mirrors the previous-day handler: it takes the table out, works out the next day and
  	// rebuilds with reload.
  	if (tableTagSicht!=null)
    {
    	jScrollPane1.getViewport().remove(tableTagSicht);
    }
    // The length of the shown month, with the day set to 1 first so the month cannot roll over.
    // For example, January gives 31.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.MONTH, akt_monat);
    cal.set(Calendar.YEAR, akt_jahr);
    int maxNoOfDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    // Below the month's last day, only the day goes up.
    if (akt_tag<maxNoOfDay)
    {
      akt_tag++;
    }
    else
    {
      // After the last day of January to November, it moves to the 1st of the next month.
      if (akt_monat<11)
      {
        akt_tag=1;
        akt_monatId++;
        akt_monat++;
      }
      else
      {
        // After 31 December, it moves to 1 January of the next year, and the month id still goes
        // up by one.
        if (akt_monat==11)
        {
          akt_jahr++;
          akt_tag=1;
          akt_monatId++;
          akt_monat=0;
        }
      } //end inner else
    } //end outer else
    init(akt_tag, akt_monatId, akt_monat, true); //end
  }

  /**
   * schliesst den Dialog und den aufrufenden Monat-Dialog
   * @param e ActionEvent
   */
  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
      // Closes this dialog and then asks the parent month dialog to close, so the parent must be
      // an AmbOS_Termin_Monat_Sicht.
      disposeZpt();
    ((AmbOS_Termin_Monat_Sicht)parentDialog).schliessen();
  }

  /**
   * Oeffnet Dialog zum eingeben des neuen TermmineTyps, im  Therapierefraum und Zeit
   * Mitgeliefert werden: Patient , sitzungsobjekt und gaishter Tag
   */
  private void terminDlg(AmbOS_Patient pat,String raumName,int tag,int stundeId,int monatId)
  {
    //Raum availability
  	if (!session.istVerwaltung())
  	{
    	// For non-Verwaltung logins, a reservation of this room, slot, weekday and date held by
    	// another therapist blocks booking. Unlike init, this lookup has no Mandant filter.
    	Calendar cal = Calendar.getInstance();
      	cal.set(Calendar.YEAR, tagMonat.getJahr());
      	cal.set(Calendar.MONTH, tagMonat.getMonat());
      	cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag() );
	   	AmbOS_Th_Raum thRaumOb=session.getRaumUeberName(raumName);
  	  // The date comes from tagMonat, while the time of day comes from the clock, because only the
  	  // date is formatted for the query.
  	  String sql="STUNDE="+stundeId + " AND WOCHEN_TAG="+this.aktuellerWochenTag+" AND RAUM_ID="+thRaumOb.getId()+
  	  " AND RESERVIERUNGSDATUM="+TherOS_Format.dateTostringToYYYYMMDDForDB(cal.getTime());
    	AmbOS_DataSource ds= new AmbOS_DataSource (session,"AMBOS_DIENSTL_RAUM_RESERVIERUNG","*",sql,"ORDER BY ID");
    	Vector vec = ds.getObjectArray();
    	if (vec.size()>0)
    	{
    	  AmbOS_Dienstl_Raum_Reservierung diReserv=(AmbOS_Dienstl_Raum_Reservierung)vec.elementAt(0);
    	  // The login therapist's own reservation does not block the booking.
    	  if (diReserv.getDienstleister()!=session.getLogin_therapeut().getID().intValue())
    	  {
    	    AmbOS_Stunde stunde=(AmbOS_Stunde)session.stundenVecET.elementAt(stundeId);
    	    JOptionPane.showMessageDialog(this,"Der Raum "+raumName+" um "+stunde.getStunde()+" für "+ diReserv.getDienstleisterObject(session).getNameVoname()+" reserviert!","Info",JOptionPane.INFORMATION_MESSAGE);
    	    return; //RAUM IST RESERVIERT
      	}
      }
    }

        // tag holds a day-row id, as callers pass aktTagId, and the row found is handed to
        // AmbOS_TerminDlg.
        String sqlstr = "ID="+tag;
        AmbOS_DataSource ds=new AmbOS_DataSource(session,"ZPT_TAG_MONAT","*",sqlstr,"ORDER BY ID");
        Vector tagVec = ds.getObjectArray();
        AmbOS_Tag_Monat tagMonat1=null;
        if (tagVec.size()>0)
          tagMonat1=(AmbOS_Tag_Monat)tagVec.elementAt(0);
        // Midnight of the shown day, used for the booking-window and past-date checks.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, tagMonat.getJahr());
        cal.set(Calendar.MONTH, tagMonat.getMonat());
        cal.set(Calendar.DAY_OF_MONTH, tagMonat.getTag() );
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);


    ////// Termine nur bis zur freigeschalteten Anzahl Wochen im Voraus ///////
    if (this.session.getTermineFreiGeschaltetFuer()>0)
    {
      // The allowed window is the setting in weeks times 7 days from now. For example, 4 gives a
      // limit 28 days ahead. A setting of 0 or below skips this check.
      int tage = this.session.getTermineFreiGeschaltetFuer()*7;
      Calendar calHeute = Calendar.getInstance();
      for (int i=0; i<tage; i++)
      {
        calHeute.add(Calendar.DAY_OF_YEAR,1);
        System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
      }
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(calHeute.getTime()));
      Date dateAfterXWeek = calHeute.getTime();

      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(cal.getTime()));

      // Only non-Verwaltung logins are stopped by the window.
      if (!session.istVerwaltung() && cal.getTime().after(dateAfterXWeek) )
      {
         JOptionPane.showMessageDialog(this,"Termin über  "+ this.session.getTermineFreiGeschaltetFuer() + "  Wochen ist nicht möglich!");
         return;
      }
    }


    // hour is the current clock hour, not the appointment's hour; cal2 then becomes midnight
    // today.
    Calendar cal2 = Calendar.getInstance();
    int hour = cal2.get(Calendar.HOUR_OF_DAY);
    cal2.set(Calendar.HOUR_OF_DAY, 0);
    cal2.set(Calendar.MINUTE, 0);
    cal2.set(Calendar.SECOND, 0);

    // Both dates are cut to the day, so an appointment earlier today still counts as today.
    Date date1 =TherOS_Format.setHourMinSecToZero(cal.getTime()); //erase hour+min+ sec
    Date date2 =TherOS_Format.setHourMinSecToZero(cal2.getTime()); //jetzige date

    ///// ausserhalb der Therapiezeiten keine Terminvereinbarung /////
    if (!session.istVerwaltung())
    {
      // Booking is refused when the current hour is below TH_BEGINN_ZEIT-1 or at least
      // TH_ENDE_ZEIT+1. For example, with 8 and 18 it is allowed from 7:00 to 18:59.
      int t1 = session.TH_BEGINN_ZEIT -1 ;
      int t2 = session.TH_ENDE_ZEIT +1;
      System.out.println("t1"+t1);
      System.out.println("t2"+t2);
      System.out.println("hour"+hour);
      if ( hour>=t2 || hour < t1)
       {
         JOptionPane.showMessageDialog(this,"Termin-Vereinbarung ist zwischen "+ t2+":00" +"-" + t1 +":00 Uhr nicht möglich!");
         return;
       }
    }
    // A day before today is refused for every role, the Verwaltung included.
    if ( date1.getTime() < date2.getTime())
    {
       JOptionPane.showMessageDialog(this,"Termin in Vergangenheit nicht möglich!");
       return;
    }

    // The group, the session to be booked and the zeitAdieren flag go to the appointment dialog
    // unchanged.
    AmbOS_Dialog therminDlg = new AmbOS_TerminDlg(this,"",pat,sitzungForTermin,raumName,tagMonat1,stundeId,zeitAdieren, therapieGr);
    // Centres the dialog, shrinking its size to the screen in either dimension when it is larger.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = therminDlg.getSize();
    if (dialogSize.height > screenSize.height) {
		dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
		dialogSize.width = screenSize.width;
    }
    therminDlg.setLocation((screenSize.width - dialogSize.width) / 2,
			(screenSize.height - dialogSize.height) / 2);
    therminDlg.visible(true);
  }

  /**
   * Oeffnet Monat-dlg wieder
   * @param e ActionEvent
   */
  private void jButtonKalender_actionPerformed(ActionEvent e)
  {
    // Only this dialog is closed, so the calling month dialog stays open.
    disposeZpt();
  }

  /**
   * Druckt die Tabelle
   * @param e ActionEvent
   */
  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
      // Writes the shown grid to a fixed PDF file, eight room columns per page with the time
      // column repeated on each, and sends it to the printer only if writing succeeded.
      String fileName="";
      com.lowagie.text.Document document = null;

      try
      {
        // Every export overwrites the same file in the patient data folder.
        fileName = AmbOS_Session.patDatenVerzeichnis+"TerminplanAusgabe.pdf";
        File file = new File(fileName);
        if (file.exists())file.delete();
        // Landscape A4 with zero margins on every side.
        document = new com.lowagie.text.Document(com.lowagie.text.PageSize.A4.rotate(),0,0,0,0);
        PdfWriter.getInstance(document, new FileOutputStream(fileName));
        document.addAuthor(session.getLogin_therapeut().getNameVoname());
        document.addSubject(jLabelTagAnzeige.getText());
        document.newPage();
        Vector tmpVec = new Vector();
        int spalte=1;
        // Counts only room columns, leaving out the time columns at both ends.
        int noOfCols = therOS_TableSorter.getColumnCount()-2;
        // Page start columns go up in steps of eight. For example, 20 rooms give starts 1, 9 and
        // 17, so three pages.
        while (spalte<=noOfCols)
        {
        	tmpVec.add(new Integer(spalte));
        	spalte+=8;
      	}
      	document.open();
      	Integer anfang1=null;
     	Integer ende1=null;
     	int colAnzahl;
     	Table datatable;
     	int[] headerwidths;
     	Vector pdfHeader ;
     	int headerNo;
     	TableColumn col;
     	Cell cell;
     	String value;
     	int seite=1; // erste Seite
     	// Each pass builds and adds one PDF table for one page.
     	for (int c=0;c<tmpVec.size();c++)
     	{
     	  anfang1=(Integer)tmpVec.elementAt(c);
       	// A page ends just before the next start, and the last page ends one past the last room.
       	// For example, 20 rooms give 1-8, 9-16 and 17-20.
       	if (c<tmpVec.size()-1)
       	{
       	  ende1=(Integer)tmpVec.elementAt(c+1);
       	}
       	else
       	{
    	  //Spaltenanzahl aus dem Tsorter-Table, weil Spaltenanzahl order Tabelle auch
      	//Ausserhalb-Spalte enthaelt
      	  ende1=new Integer(noOfCols+1);
       	}
    	//Spaltenanzahl ist hier so, wie in der Orginaltabele
      colAnzahl=(ende1.intValue()-anfang1.intValue())+1;
      System.out.println(colAnzahl);
      System.out.println(anfang1);
      System.out.println(ende1);
 			// The column count is the rooms on this page plus the time column. For example, 8+1=9
 			// and for the last page 4+1=5.
 			datatable = new Table(colAnzahl);
      datatable.setCellsFitPage(true);
      datatable.setPadding(colAnzahl);
      datatable.setSpacing(0);
      headerwidths = new int[colAnzahl];
      pdfHeader =new Vector();
      headerNo = 0;
      // The left time column leads every page. Columns of width 0 are skipped, and headerNo is
      // capped at the array size.
      col=tableTagSicht.getColumnModel().getColumn(0); //jede Blatt hat erste Spalte
      if (col.getWidth()>0 && headerNo<colAnzahl)
      {
       	headerwidths[headerNo]=col.getWidth();
       	pdfHeader.add(col.getHeaderValue());
       	headerNo++;
      }

      // Header widths are taken from the on-screen column widths, in the same order as the data
      // cells below.
      for (int i=anfang1.intValue(); i<ende1.intValue(); i++)
      {
       	col=tableTagSicht.getColumnModel().getColumn(i);
       	if (col.getWidth()>0 && headerNo<colAnzahl)
      	{
          headerwidths[headerNo]=col.getWidth();
          pdfHeader.add(col.getHeaderValue());
          headerNo++;
        }
       }
      datatable.setWidths(headerwidths);
      datatable.setWidth(100);
      // The title row spans all columns and shows the page as "Teil: x von n", where n is the
      // number of start columns.
      cell=new Cell(new Phrase(jLabelTagAnzeige.getText()+"  (Teil:"+ seite+ " von "+tmpVec.size()+")",
						   FontFactory.getFont(FontFactory.HELVETICA ,16,com.lowagie.text.Font.BOLD)
						  ));
      seite++;
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setLeading(10);
      cell.setColspan(colAnzahl);
      cell.setBackgroundColor(new Color(139,197,255));
      datatable.addCell(cell);
      datatable.setDefaultCellBorderWidth(2);
      datatable.setDefaultHorizontalAlignment(Element.ALIGN_CENTER);
      for (int i=0; i<pdfHeader.size(); i++)
      {
        cell=new Cell(new Phrase((String)pdfHeader.elementAt(i), FontFactory.getFont(FontFactory.HELVETICA ,12,com.lowagie.text.Font.BOLD)));
        if (i==0)
        {
          cell.setBackgroundColor(new Color(139,197,255));
        }
        else
        {
          cell.setBackgroundColor(new Color(200,227,254));
        }
        datatable.addCell(cell);
      }
      // Rows added before endHeaders form the table header in the PDF.
      datatable.endHeaders();
      datatable.setDefaultCellBorderWidth(1);
      datatable.setDefaultHorizontalAlignment(Element.ALIGN_LEFT);
 			// Every grid row gives one time cell and one cell per room on this page. Empty values
 			// print as "-" and non-empty room cells get a light blue background.
 			for (int i=0; i<tableTagSicht.getRowCount(); i++)
      {
        value = (String)therOS_TableSorter.getValueAt(i,0);
        if (value.equals(""))
          value="-";
        System.out.println(value);
        cell=new Cell(new Phrase(value.toString(), FontFactory.getFont(FontFactory.HELVETICA ,8,com.lowagie.text.Font.NORMAL)));
        cell.setBackgroundColor(new Color(139,197,255));
        datatable.addCell(cell);
        for (int j=anfang1.intValue(); j<ende1.intValue(); j++)
        {
          // Values are read through the sorter, which is the model of the shown table.
          value = (String)therOS_TableSorter.getValueAt(i,j);
          if (value.equals(""))
            value="-";
					System.out.println(value);
          cell=new Cell(new Phrase(value.toString(), FontFactory.getFont(FontFactory.HELVETICA ,8,com.lowagie.text.Font.NORMAL)));
          cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          if (!value.equals("-"))
            cell.setBackgroundColor(new Color(200,227,254));
          datatable.addCell(cell);
        }
      }
			// Each page's table is followed by a page break.
			document.add(datatable);
			document.newPage();
     	}

      document.close();

   	}
    catch(Exception e1)
    {
      e1.printStackTrace();
      // On failure the document is closed if it was opened, a message is shown and nothing is
      // printed.
      if (document!=null && document.isOpen())
      {
        try { document.close(); } catch (Exception e2) { e2.printStackTrace(); }
      }
      JOptionPane.showMessageDialog(this, "Es kann keine Datei erzeugt werden!");
      return;
    }
    // Reached only when writing finished without an exception.
    sendToPrinter(fileName);
  }

  /**
   * Exports any table's visible columns to a PDF named after tableName and prints it. It returns
   * false without printing when writing fails.
   */
  public boolean createPdfFile(String tableName,TherOS_TableSorter therOS_TableSorter,TherOS_Table table,boolean pageRotate)
  {
    String fileName="";
    try
    {
      // Special characters are removed from the name before it is used as the file name.
      fileName = AmbOS_Session.patDatenVerzeichnis+TherOS_Format.removeSonderZeichen(tableName)+".pdf";
      File file = new File(fileName);
      if (file.exists())file.delete();
      Document document=null;
      if(!pageRotate)
      {
      	document = new Document(PageSize.A4,20, 20, 50, 50);
      }
      else
      {
      	document = new Document(PageSize.A4.rotate(),20, 20, 50, 50);
      }
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Ambos");
      document.addSubject(tableName);
      document.newPage();
      String currentDateString=TherOS_Format.dateToDateAndTimeStringToShow(new Date());
      // The "printed by" header is only added when a therapist is logged in; the footer always
      // carries the print date and time.
      if (session.getLogin_therapeut()!=null)
      {
        HeaderFooter header = new HeaderFooter(new Phrase("Ausgeduckt von: "+session.getLogin_therapeut().getNameVoname()),false);
        document.setHeader(header);
      }

      HeaderFooter footer = new HeaderFooter(new Phrase("Ausgeduckt am: "+ currentDateString ), false);
      document.setFooter(footer);
      document.open();
      int colAnzahl=0;
      TableColumn col;

      // Only columns with a width above 0 are counted, so hidden columns are left out of the PDF.
      for (int i=0; i<therOS_TableSorter.getColumnCount(); i++)
      {
        col=table.getColumnModel().getColumn(i);
        if (col.getWidth()>0)
          colAnzahl++;
      }
      Table datatable = new Table(colAnzahl);
      datatable.setCellsFitPage(true);
      datatable.setPadding(colAnzahl);
      datatable.setSpacing(0);
      int[] headerwidths = new int[colAnzahl];
      Vector pdfHeader = new Vector();
      int headerNo = 0;
      // Widths and header texts are collected in the same visible-column order as the data cells.
      for (int i=0; i<therOS_TableSorter.getColumnCount(); i++)
      {
      	col=table.getColumnModel().getColumn(i);
        if (col.getWidth()>0 && headerNo<colAnzahl)
        {
          headerwidths[headerNo]=col.getWidth();
          System.out.println(col.getPreferredWidth());
          pdfHeader.add(col.getHeaderValue());
          headerNo++;
        }
      }
      datatable.setWidths(headerwidths);
      datatable.setWidth(100);
      Cell cell=new Cell(new Phrase(tableName, FontFactory.getFont(FontFactory.HELVETICA ,16,com.lowagie.text.Font.BOLD)));
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setLeading(30);
      cell.setColspan(colAnzahl);
      cell.setBackgroundColor(new Color(192,192,192));
      datatable.addCell(cell);
      datatable.setDefaultCellBorderWidth(2);
      datatable.setDefaultHorizontalAlignment(Element.ALIGN_CENTER);
      for (int i=0; i<pdfHeader.size(); i++)
      {
        datatable.addCell(new Phrase((String)pdfHeader.elementAt(i), FontFactory.getFont(FontFactory.HELVETICA ,8,com.lowagie.text.Font.BOLD)));
      }
      datatable.endHeaders();
      datatable.setDefaultCellBorderWidth(1);
      datatable.setDefaultHorizontalAlignment(Element.ALIGN_LEFT);
      for (int i=0; i<table.getRowCount(); i++)
      {
        for (int j=0; j<table.getColumnCount(); j++)
        {
        	col=table.getColumnModel().getColumn(j);
        	if (col.getWidth()>0)
          {
            cell=null;
            String value = (String)therOS_TableSorter.getValueAt(i,j);
            if (value.equals(""))
            value="-";
            // Values longer than 10 characters are cut to their first 9 characters. For example,
            // "Gruppenraum1" becomes "Gruppenra".
            if (value.length()>10)
            {
              value=value.substring(0,9);
            }
            cell=new Cell(new Phrase(value.toString(), FontFactory.getFont(FontFactory.HELVETICA ,8,com.lowagie.text.Font.NORMAL)));
            datatable.addCell(cell);
          }
        }
       }
			document.add(datatable);
      document.close();
    }
    catch (Exception e1)
    {
      // The stack trace is printed and false is returned, and no print is started.
      e1.printStackTrace();
      return false;
    }
    sendToPrinter(fileName);
    return true;
  }

 /**
   * gaet den Termin eintragen Dialog auf, Voraussetzung fuer diese Aktion ist, dass
   * ein Feld in Tabelle markiert sein muss
   * @param e ActionEvent
   */
  private void jButtonWeiter_actionPerformed(ActionEvent e)
  {
    // Opens the new-appointment dialog for the cell selected by a previous click, after resetting
    // the menu items the same way a click does.
    int selectedRowNo = - 1;
    int selectedCol = -1;
    menuItemDelete.setEnabled(false);
    menuItemMoveInPuffer.setEnabled(false);
    menuItemNewTermin.setEnabled(true);
    if ( tableTagSicht != null && tableTagSicht.getSelectedRow()!= -1 && tableTagSicht.getSelectedColumn()!= -1)
    {
      selectedRowNo = tableTagSicht.getSelectedRow();
      selectedCol = tableTagSicht.getSelectedColumn();
      // The room must be set from the selected column before the free-slot check reads it.
      thRaum = (String)therOS_TableSorter.getColumnName(selectedCol);

      // An occupied or unknown slot is ignored without a message.
      if ( isTerminFeldFrei(selectedRowNo) )
        dlgForNewTermin();

    }
  }

  /**
   * Organisiert die Moeglichkeit, verschiedene STandorte fuer
   * ZPT-Verwaltungs-Account einzusehen
   * @param e ActionEvent
   */
  private void jComboBoxStandort_actionPerformed(ActionEvent e)
  {
    // Rebuilds without reload, so a Mandant that was already shown gets its cached table back.
    init(akt_tag, akt_monatId, akt_monat,false);
  }
  /**
   *  * Organisiert die Moeglichkeit, verschiedene STandorte fuer
   * ZPT-Verwaltungs-Account einzusehen
   * @param e ItemEvent
   */
  private void jComboBoxStandort_itemStateChanged(ItemEvent e)
  {
    // A combo change fires a DESELECTED and a SELECTED event, and only the second one rebuilds,
    // without reload so the cached table is reused.
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      if (tableTagSicht!=null)
      	jScrollPane1.getViewport().remove(tableTagSicht);
      init(akt_tag, akt_monatId, akt_monat,false);
    }
  }


  /**
   * One instance per column is reused for every cell in it. Each call must therefore set the text,
   * font, colors and border again, or a cell would inherit them from the previous one.
   */
  public class ColorRenderer extends JTextArea  implements TableCellRenderer
	{
  	Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;
    /**
     * Name of the login therapist, compared with the start of appointment cell texts.
     */
    String dinstlName="";
    AmbOS_Dienstleister dienstl;

    /**
     * dienstleister must not be null, since its name is read here.
     */
    public ColorRenderer(boolean isBordered,AmbOS_Dienstleister dienstleister)
    {
    	this.isBordered = isBordered;

      	setOpaque(true); //MUST do this for background to show up.
    	dinstlName=dienstleister.getNameVoname();
    	dienstl=dienstleister;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
    	String newValue=(String)value;
      	setText(newValue);
      	// Room columns are every column except the first and the last.
      	if (column>=1 && column!=table.getColumnCount()-1)
      	{ // terminfelder
        	setFont(new Font("Dialog", Font.PLAIN, 10));
      	 	if(newValue.length()>0)
      	 	{
       			// Cells starting with "Reserviert", as written by init for reservations, are shown
       			// white on red.
       			if(newValue.indexOf("Reserviert")==0)
        		{
          		//reservierte Felder rot
          		setBackground(Color.RED);
         			setForeground(Color.WHITE);
        		}
        		else if( newValue.indexOf(dinstlName)==0)
        		{
          		// init starts appointment cells with the therapist name from smallTableDict, so
          		// this blue marking needs getNameVoname to yield the same text.
          		setForeground(Color.WHITE);
          		setBackground(Color.BLUE);
        		}
        		else
        		{
         			setForeground(Color.BLACK);
         			setBackground(new Color(200,227,254));
        		}
      		}
      		else
      		{
        		setForeground(Color.black);
        		setBackground(Color.WHITE);
      		}
    	}
    	else
    	{ //zeit-felder
      		// The first and last columns are the time columns and use a bold 12-point font.
      		if (column==0 || column==table.getColumnCount()-1)
      		{
        		setFont(new Font("Dialog", Font.BOLD, 12));
      		}
      		else
      		{
       			setFont(new Font("Dialog", Font.PLAIN, 10));
      		}
        	// For non-Verwaltung logins, a time cell turns blue when the login therapist already
        	// has that slot booked on the shown day.
        	if (dienstl.istZeitBelegt(row,aktTagId,session) && !session.istVerwaltung())
        	{
         		setForeground(Color.WHITE);
         		setBackground(Color.BLUE);
        	}
        	else
        	{
         		setForeground(Color.black);
         		setBackground(Color.WHITE);
        	}
    	}

    	// A selected cell gets a matte border in the selection color and a light gray background,
    	// which overrides the colors set above. Unselected cells get a 2-pixel white line border.
    	if (isBordered)
    	{
	 		if (isSelected)
	 		{
	    		if (selectedBorder == null)
	      		{
	        		selectedBorder = BorderFactory.createMatteBorder(1,1,1,1, table.getSelectionBackground());
	      		}
	    		setBorder(selectedBorder);
	    		setBackground(Color.LIGHT_GRAY);
	  		}
	 		else
	 		{
	    		if (unselectedBorder == null)
	    		{
	      			unselectedBorder = BorderFactory.createMatteBorder(0, 0, 0, 0,table.getBackground());
	    		}
	    		// A new border object is created for every unselected cell.
	    		setBorder(BorderFactory.createLineBorder(Color.white, 2));
	  		}
    	}
    	// The tooltip tells the user to click first and then use the right mouse button, matching
    	// the popup flow.
    	setToolTipText("Erst anklicken und dann die rechte Maustaste");

      return this;
    }
  }


  /**
   * Zeichnet die Tabelle in eine PDF-Datei und schickt sie zum Drucker
   */
  private void print(){
	// Writes the Swing table as graphics into the same fixed PDF file, once on each of two pages,
	// and then starts printing.
	Document document = new Document(PageSize.A4.rotate());
	String fileName = AmbOS_Session.patDatenVerzeichnis+"TerminplanAusgabe.pdf";
    File file = new File(fileName);
	if (file.exists()) file.delete();


 	try {
		PdfWriter writer = PdfWriter.getInstance(document,
				new FileOutputStream(fileName));
		document.open();
		// Drawing goes directly onto the page content, clipped to a 500 by 500 area.
		PdfContentByte cb = writer.getDirectContent();
		cb.saveState();
        // createGraphicsShapes draws text as outlines, while the second page uses createGraphics,
        // which keeps text as PDF fonts.
        Graphics2D g2 = cb.createGraphicsShapes(500, 500);
        Shape oldClip = g2.getClip();
        g2.clipRect(0, 0, 500, 500);
        tableTagSicht.print(g2);
        g2.setClip(oldClip);
        g2.dispose();
        cb.restoreState();

        document.newPage();

        cb.saveState();
        // The second page draws the same table again, this time with font-based graphics.
        g2 = cb.createGraphics(500, 500);
        oldClip = g2.getClip();
        g2.clipRect(0, 0, 500, 500);
        tableTagSicht.print(g2);
        g2.setClip(oldClip);
        g2.dispose();
        cb.restoreState();

	} catch (Exception e) {
		e.printStackTrace();
		System.err.println(e.getMessage());
	}

	// The document is closed and sent to the printer even after an exception has been printed.
	document.close();
    sendToPrinter(fileName);
}

}
