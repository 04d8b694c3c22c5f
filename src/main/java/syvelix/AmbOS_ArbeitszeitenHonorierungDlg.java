/*
 * Shows the units a service provider earned in a chosen period, per honorarium category, as a
 * detail table and a summary table, and can export both to a PDF. The constructor picks the
 * provider (the one passed in, or the logged-in therapist), and jbInit builds an absolute layout
 * and fills the date fields from the period combo box. The calculate button runs
 * leistungenUeberzeitRaumBerechnen on the event thread. That method resets hauptDic through init,
 * builds one detail row per counted session or special service, and feeds positive units into
 * hauptDic through saveHoursInDictNew. It then turns hauptDic into the summary table. The PDF
 * button reads both tables and the von/bis fields, so a calculation must run first.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonBerechnen;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_WB_Jahrgang;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class AmbOS_ArbeitszeitenHonorierungDlg extends AmbOS_Dialog
{
  /**
   * Period selector; jComboBoxZeitRaum_itemStateChanged and the calculation compare its selected
   * text against the exact entries added in jbInit, so renaming an entry must be matched in both
   * places.
   */
  private TherOS_JComboBox jComboBoxZeitRaum;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabelVon = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatumVon = new TherOS_JTextfieldDatum();
  private JLabel jLabelBis = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatumBis = new TherOS_JTextfieldDatum();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBerechnen jButtonBerechnen = new TherOS_JButtonBerechnen();
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
  /**
   * Start of the period: set by the combo handler for preset entries, re-parsed from the text
   * field at calculation time, and shown in the PDF heading; it stays null for "Alle Leistungen".
   */
  private Date von;
  /**
   * End of the period, kept like von.
   */
  private Date bis;
  private Vector timePeriods;
  /**
   * Detail table, one row per counted session or special service; null until the first calculation
   * and replaced by each one.
   */
  private TherOS_Table table;
  /**
   * Summary table; set to null at the start of every calculation and rebuilt only when rows were
   * found, so the PDF button does nothing after an empty result.
   */
  private TherOS_Table tableGesamt;
  /**
   * Sorter behind the summary table; the PDF export reads the summary cell values through it.
   */
  private TherOS_TableSorter tableSorterGesamt=null;

  /**
   * Service catalogue of the provider's WB_Jahrgang, reloaded by init; a session is counted only
   * if its session type number appears here.
   */
  private Vector leistungsKatVec;
  private AmbOS_Dienstleister dienstleister=null;
  /**
   * Sessions loaded by the last calculation, filtered by date unless "Alle Leistungen" is chosen.
   */
  private Vector alleSitzungen;
  /**
   * Special services loaded by the last calculation, filtered on DATUM the same way.
   */
  private Vector alleSonderL;

  private JSeparator jSeparator1 = new JSeparator();
  private JScrollPane jScrollPaneGesamt = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  /**
   * Running sums: honorarium category id (Integer) to a Hashtable mapping each level-2 session
   * type name to a Double unit total; rebuilt with zeros by init.
   */
  private Hashtable hauptDic=null;

  private TherOS_TableModel tableModel;

  /**
   * Content pane with a null layout, so every child must get explicit bounds through setBounds.
   */
  TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * Uses the given provider, or the logged-in therapist when null; an exception from jbInit is
   * only printed, which can leave the dialog partly built.
   */
  public AmbOS_ArbeitszeitenHonorierungDlg(AmbOS_MainFrame parent, String title, boolean modal, AmbOS_Dienstleister selectedDienstleister)
  {
    super(parent, title, modal);
    if(selectedDienstleister!=null)
      dienstleister=selectedDienstleister;
    else
      dienstleister=session.getLogin_therapeut();

    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Same as the first constructor, for a dialog as parent.
   */
  public AmbOS_ArbeitszeitenHonorierungDlg(AmbOS_Dialog  parent, String title, boolean modal, AmbOS_Dienstleister selectedDienstleister)
  {
    super(parent, title, modal);
    if(selectedDienstleister!=null)
      dienstleister=selectedDienstleister;
    else
      dienstleister=session.getLogin_therapeut();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out all components, wires the listeners, fills the date fields for the first period entry
   * and prepares the empty sums through init.
   */
  private void jbInit() throws Exception
  {
    setSize(new Dimension(1012,689));
    cp.setLayout(null);
    setContentPane(cp);

    setTitle("Erbrachte Leistungen "+" von: "+dienstleister.getNameVoname()+" auf basis Honorierungskategorien");
    // Order here is the combo order; index 0 ("Diese Woche") becomes the start selection below.
    timePeriods=new Vector();
    timePeriods.add("Diese Woche");
    timePeriods.add("Letzte Woche");
    timePeriods.add("Diesen Monat");
    timePeriods.add("Letzten Monat");
    timePeriods.add("Dieses Quartal");
    timePeriods.add("Letztes Quartal");
    timePeriods.add("Zeitraum definieren");
    timePeriods.add("Alle Leistungen");

    jComboBoxZeitRaum=new TherOS_JComboBox(timePeriods);
    jSeparator1.setBounds(new Rectangle(30, 595, 955, 5));
    jLabel2.setText("Leistungen im Überblick");
    jLabel2.setBounds(new Rectangle(30, 370, 955, 25));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 20));
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
    jComboBoxZeitRaum.setBounds(new Rectangle(115, 20, 195, 35));
    jComboBoxZeitRaum.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Zeitraum:");
    jLabel1.setBounds(new Rectangle(30, 20, 85, 35));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelVon.setText("Von:");
    jLabelVon.setBounds(new Rectangle(330, 20, 45, 35));
    jLabelVon.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumVon.setBounds(new Rectangle(375, 20, 125, 35));
    jTextFieldDatumVon.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabelBis.setText("Bis:");
    jLabelBis.setBounds(new Rectangle(510, 20, 35, 35));
    jLabelBis.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatumBis.setBounds(new Rectangle(540, 20, 125, 35));
    jTextFieldDatumBis.setFont(new Font("Dialog", Font.PLAIN, 14));
    jTextFieldDatumBis.addFocusListener(new java.awt.event.FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        jTextFieldDatumBis_focusGained(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(30, 65, 955, 305));
    jButtonBerechnen.setText("Leistungen berechnen");
    jButtonBerechnen.setBounds(new Rectangle(740, 20, 245, 35));
    jButtonBerechnen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonBerechnen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonBerechnen_actionPerformed(e);
      }
    });
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(30, 615, 165, 30));
    jButtonPrint.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Zurück");
    jButtonCancel.setBounds(new Rectangle(820, 615, 165, 30));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    cp.add(jLabel2, null);
    cp.add(jSeparator1, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonBerechnen, null);
    cp.add(jScrollPane1, null);
    cp.add(jScrollPaneGesamt,null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxZeitRaum, null);
    // An ItemListener gets both the deselect and the select event, so the handler runs twice per
    // change; it reads getSelectedItem each time, so both runs give the same result.
    jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxZeitRaum_itemStateChanged();
      }
    });
    cp.add(jLabelBis, null);
    cp.add(jTextFieldDatumBis, null);
    cp.add(jLabelVon, null);
    cp.add(jTextFieldDatumVon, null);

    cp.add(jScrollPaneGesamt,null);
    jScrollPaneGesamt.setBounds(new Rectangle(30, 400, 955, 180));

    // The direct call below fills the date fields even when selecting the already selected first
    // item fires no item event.
    jComboBoxZeitRaum.setSelectedIndex(0);
    jComboBoxZeitRaum_itemStateChanged();
    // Loads the catalogue and zeroed sums so the dialog state is complete before any calculation.
    init();
  }
  /**
   * Loads the provider's catalogue and rebuilds hauptDic. Each honorarium category from
   * smallTableDict gets a fresh map holding every level-2 session type name at 0.0. Institutes
   * whose upper-cased name starts with ZPT or RHAP get an extra "Probatorisch" entry. With 3
   * categories and 5 level-2 names, the result is 3 maps with 5 zero entries each. Because the
   * calculation calls this first, every run starts its sums from zero.
   */
  void init()
  {
    AmbOS_WB_Jahrgang jahrgang=dienstleister.getWb_jahrgangObjekt(session);

    leistungsKatVec=jahrgang.getLeistungskatalog(session);

    hauptDic=new Hashtable();
    Hashtable ebene2Dic=new Hashtable();
    Vector ebene2Vec=AmbOS_Session.smallTableDict.getSitzTypEbene2Vec();
    Vector behandlVec=AmbOS_Session.smallTableDict.getHonorierungsKatVec();
    Double sitzAnzahl=new Double(0.0);
    for(int i=0;i<behandlVec.size();i++)
    {
      AmbOS_LeistungsHonorierungArt behandlStelle=(AmbOS_LeistungsHonorierungArt)behandlVec.elementAt(i);
      // A new inner map per category, so categories never share or overwrite each other's sums.
      ebene2Dic=new Hashtable();
      for(int j=0;j<ebene2Vec.size();j++)
      {

        AmbOS_Sitzungstypen_Kat2 ebene2Obj=(AmbOS_Sitzungstypen_Kat2)ebene2Vec.elementAt(j);
        sitzAnzahl=new Double(0.0);
        ebene2Dic.put(ebene2Obj.getName(),sitzAnzahl);
        System.out.println(ebene2Obj.getName());
      }
      // Same institute test as in saveHoursInDictNew; the "Probatorisch" key must exist here for
      // the overview to list it even when no probatory session is found.
      if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") || session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP"))
      {
        sitzAnzahl=new Double(0.0);
        ebene2Dic.put("Probatorisch",sitzAnzahl);
      }
      // Integer keys are used here, in saveHoursInDictNew and in the overview loops; a different
      // key type would not find these maps.
      hauptDic.put(new Integer(behandlStelle.getId()),ebene2Dic);
    }

  }



  /**
   * Adds tmpEinheit to hauptDic for the given category and returns the new sum, which the callers
   * ignore. The object must be an AmbOS_Sitzung or an AmbOS_Sonderleistung. The target key is the
   * level-2 name of the session type. For ZPT/RHAP institutes, a session whose getProbatorischBol
   * is true goes to "Probatorisch" instead. Special services never take that branch, because
   * sitzung stays null for them. For a category id that smallTableDict does not know, nothing is
   * recorded and 0.0 is returned. Example: an entry at 1.5 plus 0.5 becomes 2.0.
   */
  private Double saveHoursInDictNew(Object object,double tmpEinheit,int behandlungsStelleSitz)
  {
    AmbOS_Sitzungstyp sitzTyp=null;
    AmbOS_Patient pat=null;
    AmbOS_Sitzung sitzung=null;
    if(object instanceof AmbOS_Sitzung)
    {
      sitzung=(AmbOS_Sitzung)object;
      sitzTyp=((AmbOS_Sitzung)object).getSitzungsTyp(session);
      pat=((AmbOS_Sitzung)object).getKlient(session);
    }
    else
    {
      sitzTyp=((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
      // A special service gets its client through its session, so a special service without a
      // session would fail here; the calculation only passes ones whose getSitzung is non-null.
      pat=((AmbOS_Sonderleistung)object).getSitzung(session).getKlient(session);

    }
    Double newHours=new Double(0.0);
    Integer behandlStID= new Integer(behandlungsStelleSitz);
    AmbOS_LeistungsHonorierungArt behandStOb=AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandlStID.intValue());
    if(behandStOb!=null)
    {
      Hashtable ebene2Dic=(Hashtable)hauptDic.get(behandlStID);
      if(!session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT") && !session.getINSTITUT_NAME().toUpperCase().startsWith("RHAP"))
      {
        String ebene2Str=sitzTyp.getSitztyp_Ebene2ObjName(session);
        Double saveHours=(Double)ebene2Dic.get(ebene2Str);
        // A name missing from init's zeroed map starts a new entry, and the overview later lists
        // it like the others.
        if(saveHours!=null)
          newHours =new Double(saveHours.doubleValue()+tmpEinheit);
        else
          newHours =new Double(tmpEinheit);

        ebene2Dic.put(ebene2Str,newHours);
        hauptDic.put(behandlStID,ebene2Dic);
      }
      else
      {
        // Only sessions can be probatory; for special services sitzung is null, so they fall to
        // the level-2 branch.
        if(sitzung!=null && sitzung.getProbatorischBol(session))
        {
          Double saveHours=(Double)ebene2Dic.get("Probatorisch");
          System.out.println("Probatorisch");
          if(saveHours!=null)
            newHours =new Double(saveHours.doubleValue()+tmpEinheit);
          else
            newHours =new Double(tmpEinheit);
          ebene2Dic.put("Probatorisch",newHours);
        }
        else
        {
          String ebene2Str=sitzTyp.getSitztyp_Ebene2ObjName(session);
          System.out.println(ebene2Str);
          Double saveHours=(Double)ebene2Dic.get(ebene2Str);
          if(saveHours!=null)
            newHours =new Double(saveHours.doubleValue()+tmpEinheit);
          else
            newHours =new Double(tmpEinheit);
          ebene2Dic.put(ebene2Str,newHours);
        }
        hauptDic.put(behandlStID,ebene2Dic);

      }
    }
    return newHours;
  }


  /**
   * Shows a progress wait box and starts the calculation without blocking the button handler.
   */
  private void jButtonBerechnen_actionPerformed(ActionEvent e)
  {
    AmbOS_WaitMessageBoxProgBar waitMessageBox=new AmbOS_WaitMessageBoxProgBar(this,"Daten werden geladen!");
    // A separate thread hands the calculation to the event thread, so the wait box can show first;
    // the box is stopped once the calculation returns.
    Thread datenEinlesen=new Thread()
    {
      public void run()
      {
        try {
          SwingUtilities.invokeAndWait(() -> leistungenUeberzeitRaumBerechnen());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        // Runs after the try/catch, so the wait box is stopped even when the calculation throws.
        waitMessageBox.stop();
      }
    };
    datenEinlesen.start();

  }
  /**
   * Rebuilds both tables for the chosen period. It resets the sums, loads the provider's sessions
   * and special services with a date filter, and builds one detail row for each counted item. Each
   * positive unit value is added to hauptDic. When any row exists, it derives the summary table
   * from hauptDic. Last, it builds the detail table and hides every unit column that holds only
   * zeros. It must run on the event thread because it changes Swing components.
   */
  void leistungenUeberzeitRaumBerechnen()
  {
    this.repaint();
    // Without this reset each click would add the new units on top of the previous totals.
    init();
    // The old detail table is only detached here; the field keeps the old table until it is
    // reassigned further down.
    if(table!=null)
    {
      jScrollPane1.getViewport().remove(table);

    }
    if(tableGesamt!=null)
    {
      jScrollPaneGesamt.getViewport().remove(tableGesamt);
      tableGesamt=null;

    }
    String zeitRaum=(String)jComboBoxZeitRaum.getSelectedItem();
    // Both date texts go into SQL string literals, so quotes and backslashes are doubled first.
    String vonStr=escapeSqlString(jTextFieldDatumVon.getText());
    String bisStr=escapeSqlString(jTextFieldDatumBis.getText());

    Hashtable gesamtTableDictGKV=new Hashtable();
    Hashtable gesamtTableDictnGKV=new Hashtable();
    for(int i=0;i<session.LeistungsHonorierungArtVec.size();i++)
    {
      String behandl=(String)session.LeistungsHonorierungArtVec.elementAt(i);
      if(!behandl.toUpperCase().equals("-KEINE-"))
      {
        gesamtTableDictGKV.put(behandl,new Double(0.0));
        gesamtTableDictnGKV.put(behandl,new Double(0.0));
      }
    }
    // An empty filter string is passed for "Alle Leistungen", so no date condition is given.
    if(zeitRaum!=null && zeitRaum.equals("Alle Leistungen"))
    {
      alleSitzungen=dienstleister.getAlleBezahlbareSitzungen(session,"");
      alleSonderL=dienstleister.getAlleSonderLeistungen(session,"");
    }
    else
    {
      // For preset periods the text was written by the combo handler; for a defined period it is
      // whatever the user typed.
      von=TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatumVon.getText());
      bis=TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatumBis.getText());
      // Inclusive range on SITZUNGS_DATUM for sessions; special services below use the DATUM
      // column with the same bounds.
      String sqlCmd="SITZUNGS_DATUM>='"+vonStr+"'"+" AND "+
                             "SITZUNGS_DATUM<='"+bisStr+"'";

      alleSitzungen=dienstleister.getAlleBezahlbareSitzungen(session,sqlCmd);

      alleSonderL=dienstleister.getAlleSonderLeistungen(session,
                                                        "DATUM>='"+vonStr+"'"+" AND "+"DATUM<='"+bisStr+"'");
    }

    // Each row: date, client name, session type name, duration or "Pauschal", then one unit string
    // per category not equal to -KEINE-, then a Bonus Boolean when BONUS_MIN is positive.
    Vector rowData=new Vector();
    double tmpEinheit=0;
    boolean katLalogFound=false;
    boolean leistungenFound=false;
    // Counts single-therapy sessions under the bonus threshold; shown in the summary's Bonus row.
    int bonus=0;
    for(int j=0;j<alleSitzungen.size();j++)
    {
      AmbOS_Sitzung sitzung=(AmbOS_Sitzung)alleSitzungen.elementAt(j);
      System.out.println(sitzung.getDatumString());
      AmbOS_Sitzungstyp sitzTyp=sitzung.getSitzungsTyp(session);
      if(sitzTyp.getSitzTypNr()==54)System.out.println(sitzTyp.getName());
      katLalogFound=false;

      // Linear search of the catalogue by session type number; the first match is enough.
      for(int i=0;i<leistungsKatVec.size();i++)
      {
        AmbOS_Leistungskatalog leistungKat=(AmbOS_Leistungskatalog)leistungsKatVec.elementAt(i);
        if(leistungKat.getSitzungsTypNr()==sitzTyp.getSitzTypNr())
        {

          katLalogFound=true;
          break;
        }
      }
      // Sessions of clients whose istMusterfall is true are left out, and so are session types
      // missing from the catalogue.
      if(katLalogFound && !sitzung.getKlient(session).istMusterfall())
      {
        leistungenFound=true;


        Vector colData=new Vector();
        colData.add(sitzung.getDatum());
        colData.add(sitzung.getKlient_nameVorname(session));
        colData.add(sitzTyp.getName());
        // Time-based types show their duration in minutes; all others show "Pauschal".
        if(sitzTyp.getZeitFlagBol())
          colData.add(new Integer(sitzung.getDauer()).toString());
        else
          colData.add("Pauschal");

        // Every category gets a cell, even when its units are zero, because the column hiding
        // below expects a value in each cell; only positive units reach the sums.
        for(int i=0;i<session.LeistungsHonorierungArtVec.size();i++)
        {
          String behandl=(String)session.LeistungsHonorierungArtVec.elementAt(i);
          System.out.println(behandl);
          if(behandl.toUpperCase().equals("-KEINE-"))
            continue;
          AmbOS_LeistungsHonorierungArt behandObj=AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandl);
          tmpEinheit=getEinheitenBezugHonorierung(leistungsKatVec,sitzung,behandObj.getId());
          if(tmpEinheit>0)
            saveHoursInDictNew(sitzung,tmpEinheit,behandObj.getId());

          // A zero value prints as "0.0", the exact text that the column hiding tests for.
          colData.add(new Double(tmpEinheit).toString());
        }//for

        // Only when a bonus threshold is set; example with BONUS_MIN 30: a single-therapy session
        // with a time difference of 20 minutes gets true and raises bonus by one, one with 45
        // minutes gets false.
        if(AmbOS_Session.BONUS_MIN>0)
        {
          if(sitzung.istEinzelTherapieTyp(session))
          {
            long diff=sitzung.getTimeDiffInMinuten(session);
            if(diff<AmbOS_Session.BONUS_MIN)
            {
              colData.add(true);
              bonus++;
            }
            else
            {
              colData.add(false);
            }
          }
          else
            colData.add(false);
        }
        rowData.add(colData);
      }//if leistungsKat gefunden
    }
    // Special services are counted only when they have a session; unlike sessions, they get no
    // catalogue or istMusterfall check.
    for(int j=0;j<alleSonderL.size();j++)
    {
      AmbOS_Sonderleistung sLeistung=(AmbOS_Sonderleistung)alleSonderL.elementAt(j);
      AmbOS_Sitzung mySitzung=sLeistung.getSitzung(session);
      if(mySitzung!=null)
      {
        leistungenFound=true;
        Vector colData=new Vector();
        colData.add(sLeistung.getLeistungsdatum());
        // A group session shows its group name; otherwise the client name is shown.
        if(!mySitzung.getGruppenName(session).equals(""))
          colData.add(mySitzung.getGruppenName(session));
        else
          colData.add(mySitzung.getKlient_nameVorname(session));
        colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sLeistung.getSitzungstyp())));
        AmbOS_Sitzungstyp sitzTyp=sLeistung.getSitzungsTyp(session);
        if(sitzTyp.getZeitFlagBol())
          colData.add(new Integer(sLeistung.getDauer()).toString());
        else
          colData.add("Pauschal");
        for(int i=0;i<session.LeistungsHonorierungArtVec.size();i++)
        {
          String behandl=(String)session.LeistungsHonorierungArtVec.elementAt(i);
          if(behandl.toUpperCase().equals("-KEINE-"))
            continue;
          // The category id is looked up by its display text, the same way as for sessions.
          int behandId=AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandl).getId();
          tmpEinheit=getEinheitenBezugHonorierung(leistungsKatVec,sLeistung,behandId);
          if(tmpEinheit>0)
            saveHoursInDictNew(sLeistung,tmpEinheit,behandId);

          colData.add(new Double(tmpEinheit).toString());
        }
        colData.add(false);
        rowData.add(colData);
      }
    }


    // The summary table is built only if at least one row was found; otherwise tableGesamt stays
    // null from the reset above.
    if(leistungenFound)
    {
      Vector headerVec=new Vector();
      Vector behandlStVec=new Vector();
      Vector behandlStVecGefil=new Vector();
      Hashtable headerVecGefil=new Hashtable();
      Vector<String> ebene2Name=new Vector<>();
      // headerVec and behandlStVec are filled in step, so index i pairs a category id with its
      // display name.
      Enumeration eKeys=hauptDic.keys();
      while(eKeys.hasMoreElements())
      {
        Integer behandStId=(Integer)eKeys.nextElement();
        behandlStVec.add(behandStId);
        AmbOS_LeistungsHonorierungArt behandStOb=AmbOS_Session.smallTableDict.getHonorierungsKatOb(behandStId.intValue());
        headerVec.add(behandStOb.getBehandlungsStelle());
        System.out.println(behandStOb.getBehandlungsStelle());
      }
      // Collects every level-2 name from all categories and keeps only the categories that have a
      // positive sum under some name.
      for(int i=0;i<behandlStVec.size();i++)
      {

        Integer id=(Integer)behandlStVec.elementAt(i);
        String st=(String)headerVec.elementAt(i);
        System.out.println(st);
        Hashtable ebene2Dic=(Hashtable)hauptDic.get(id);
        Enumeration eKeysEbene2=ebene2Dic.keys();
        while(eKeysEbene2.hasMoreElements())
        {
          String ebene2Str=(String)eKeysEbene2.nextElement();
          if(!ebene2Name.contains(ebene2Str))
            ebene2Name.add(ebene2Str);
          Double saveHours=(Double)ebene2Dic.get(ebene2Str);
          // Comparing with > 0 unboxes the Double; every stored value is a Double, never null.
          if(saveHours>0 && !behandlStVecGefil.contains(id))
          {
            behandlStVecGefil.add(id);
            headerVecGefil.put(id,st);
          }
          System.out.println(st+": "+ ebene2Str+" :"+saveHours);
        }
      }
      Vector columnNamesUeberblick=new Vector();
      Vector gesRowData=new Vector();
      Vector gesColData=new Vector();
      // Hashtable order is arbitrary, so names are sorted alphabetically and category ids
      // ascending to give stable rows and columns.
      Collections.sort(ebene2Name);
      Collections.sort(behandlStVecGefil);
      // One summary row per level-2 name that has a positive sum in at least one kept category.
      // Each cell is rounded to two decimals, and Gesamt adds the rounded cells. Example: 1.234
      // and 0.5 give cells 1.23 and 0.5, and Gesamt is 1.73.
      for(int j=0;j<ebene2Name.size();j++)
      {
        String ebene2Str=ebene2Name.elementAt(j);
        boolean found=false;
        double gesamt=0;
        for(int i=0;i<behandlStVecGefil.size();i++)
        {

          Integer id=(Integer)behandlStVecGefil.elementAt(i);
          Hashtable ebene2Dic=(Hashtable)hauptDic.get(id);
          Double saveHours=(Double)ebene2Dic.get(ebene2Str);
          if(saveHours>0)
          {  found=true;break;}
        }
        if(found)
        {
          gesColData=new Vector();
          gesColData.add(ebene2Str);
          for(int i=0;i<behandlStVecGefil.size();i++)
          {

            Integer id=(Integer)behandlStVecGefil.elementAt(i);
            Hashtable ebene2Dic=(Hashtable)hauptDic.get(id);
            Double saveHours=(Double)ebene2Dic.get(ebene2Str);
            double ergebnis=Math.round(saveHours.doubleValue()*100.0)/100.0;
            gesamt=gesamt+ergebnis;
            gesColData.add(new Double(ergebnis).toString());
          }
          double ergebnis=Math.round(gesamt*100.0)/100.0;
          gesColData.add(new Double(ergebnis).toString());
          gesRowData.add(gesColData);
        }
      }
      // The Bonus row leaves the category cells empty and puts the count under Gesamt; the PDF
      // prints those empty cells as "-".
      if(AmbOS_Session.BONUS_MIN>0)
      {
        gesColData=new Vector();gesColData.add("Bonus");
        for(int i=0;i<behandlStVecGefil.size();i++)
        { gesColData.add("");}
        gesColData.add(new Double(bonus).toString());
        gesRowData.add(gesColData);
      }
      // Header order matches the row cells: name column, kept categories in sorted id order, then
      // Gesamt.
      columnNamesUeberblick.add("Sitzungstypen");
      for(int i=0;i<behandlStVecGefil.size();i++)
      {
        Integer id=(Integer)behandlStVecGefil.elementAt(i);
        String st=(String)headerVecGefil.get(id);
        columnNamesUeberblick.add(st);
      }
      columnNamesUeberblick.add("Gesamt");

      TherOS_TableModel tableModelGes = new TherOS_TableModel(gesRowData, columnNamesUeberblick);
      tableSorterGesamt=new TherOS_TableSorter(tableModelGes);
      tableGesamt=new TherOS_Table(tableSorterGesamt,false);
      // The sorter gets the header so that clicking a column title sorts the summary table.
      tableSorterGesamt.setTableHeader(tableGesamt.getTableHeader());
      cp.add(jLabel2, null);
      cp.add(jScrollPaneGesamt, null);
      jScrollPaneGesamt.getViewport().add(tableGesamt, null);

    }//leistungen Found


    // Column names follow the same category order and -KEINE- filter as the row cells above.
    Vector columnNamesV=new Vector();
    columnNamesV.add("Datum");
    columnNamesV.add("Patienten Name");
    columnNamesV.add("Sitzung");
    columnNamesV.add("Dauer");
    for(int i=0;i<session.LeistungsHonorierungArtVec.size();i++)
    {
      String behandl=(String)session.LeistungsHonorierungArtVec.elementAt(i);
      if(!behandl.toUpperCase().equals("-KEINE-"))
      {
        columnNamesV.add(behandl);
      }
    }
    if(AmbOS_Session.BONUS_MIN>0)
      columnNamesV.add("Bonus");


    tableModel = new TherOS_TableModel(rowData, columnNamesV);
    TherOS_TableSorter therOS_TableSorter=new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter,false);

    // Spalten ohne Werte (nur "0.0") ausblenden
    Vector colToRemove=new Vector();
    boolean colNotZeroFound=false;
    // Starts at column 4 to skip date, name, type and duration. A column is hidden only when every
    // cell text is exactly "0.0", so the Boolean Bonus column is never hidden this way. With zero
    // rows every column from 4 on is hidden. Columns are collected first and removed afterwards,
    // because removing inside the loop would shift the indexes still to be checked.
    for(int i=4;i<table.getColumnCount();i++)
    {
      colNotZeroFound=false;
      for(int j=0;j<table.getRowCount();j++)
      {
        // Nothing has been removed yet, so view index i is still the model column i.
        Object value=therOS_TableSorter.getValueAt(j,i);
        if(!value.toString().equals("0.0"))
        {colNotZeroFound=true;}
      }
      if(!colNotZeroFound)
      {
        TableColumn col = table.getColumnModel().getColumn(i);
        colToRemove.add(col);
      }
    }

    for(int i=0;i<colToRemove.size();i++)
    {
      TableColumn col = (TableColumn)colToRemove.elementAt(i);
        table.removeColumn(col);
    }
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Replaces the detached old table in the detail scroll pane.
    jScrollPane1.getViewport().add(table, null);

  }
  /**
   * Writes a landscape A4 PDF with 20-point margins: a heading with provider and period, the
   * summary table, then the detail table on a new page. The file goes into patDatenVerzeichnis and
   * is named after the provider with special characters removed, so each export overwrites the
   * previous file for that provider. It is sent to sendToPrinter only when everything was added.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e)
  {

    // There is nothing to print until a calculation has built both tables.
    if (table == null || tableGesamt == null) return;
    String fileName = "";
    Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
    fileName = AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen(dienstleister.getName())+"_Arbeitszeiten"+".pdf";
    if (table != null) {
      boolean pdfOk=false;
      try
      {
        PdfWriter.getInstance(document, new FileOutputStream(fileName));
        document.addAuthor("Ambos");
        document.addSubject("Kontostand");
        document.open();

        Table headingtable = new Table(1);
        headingtable.setWidth(100);

        Cell cell = new Cell(new Phrase("Arbeitszeiten von: "+dienstleister.getNameVoname(),
                                        FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setLeading(30);
        cell.setBackgroundColor(new Color(192, 192, 192));
        headingtable.addCell(cell);

        // Uses the von/bis fields; for "Alle Leistungen" they are null, as that period sets no
        // dates.
        cell = new Cell(new Phrase("Zeitraum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(von)+
                                  " bis "+
                                  TherOS_Format.dateTostringToDDMMYYYYToShow(bis),
                                        FontFactory.getFont(FontFactory.HELVETICA, 16, Font.PLAIN)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setLeading(30);
        cell.setBackgroundColor(new Color(192, 192, 192));
        headingtable.addCell(cell);
        document.add(headingtable);

        Paragraph p = new Paragraph();
        document.add(p);

        // One PDF column per visible summary column; the on-screen column widths are passed to
        // setWidths as relative widths.
        Table datatableGesamt = new Table(tableGesamt.getColumnCount());
        datatableGesamt.setCellsFitPage(true);
        datatableGesamt.setPadding(tableGesamt.getColumnCount());
        datatableGesamt.setSpacing(0);
        int[] headerwidthsGesamt = new int[tableGesamt.getColumnCount()];
        Vector pdfHeader = new Vector();
        for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++) {
          TableColumn colGesamt = tableGesamt.getColumnModel().getColumn(i);
          headerwidthsGesamt[i]=colGesamt.getWidth();
          System.out.println(colGesamt.getPreferredWidth());
          pdfHeader.add(colGesamt.getHeaderValue());
        }
        datatableGesamt.setWidths(headerwidthsGesamt);
        datatableGesamt.setWidth(100);
        cell = new Cell(new Phrase("Überblick",
                                      FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD)));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setLeading(30);
        cell.setColspan(tableGesamt.getColumnCount());
        cell.setBackgroundColor(new Color(192, 192, 192));
        datatableGesamt.addCell(cell);

        datatableGesamt.setDefaultCellBorderWidth(2);
        datatableGesamt.setDefaultHorizontalAlignment(Table.ALIGN_CENTER);
        // Header cells go in before endHeaders, which marks them as the table's header rows.
        for (int i = 0; i < pdfHeader.size(); i++) {
          datatableGesamt.addCell(new Phrase( (String) pdfHeader.elementAt(i),
                                             FontFactory.getFont(FontFactory.HELVETICA, 10, Font.BOLD)));
        }
        datatableGesamt.endHeaders();
        datatableGesamt.setDefaultCellBorderWidth(1);
        datatableGesamt.setDefaultHorizontalAlignment(Table.ALIGN_LEFT);
        // Reads cells through the sorter: Boolean becomes J/N, a Date is formatted, an empty
        // string (the Bonus row's blank cells) and null become "-".
        for (int i = 0; i < tableGesamt.getRowCount(); i++) {
          for (int j = 0; j < tableGesamt.getColumnCount(); j++) {
            Object value = tableSorterGesamt.getValueAt(i, j);
            String str;
            if (value != null) {
              if (value instanceof Boolean) {
                if ( ( (Boolean) value).booleanValue() == true) {
                  cell = new Cell(new Phrase("J",
                                             FontFactory.getFont(FontFactory.HELVETICA, 12, Font.PLAIN)));
                }
                else {
                  cell = new Cell(new Phrase("N",
                                             FontFactory.getFont(FontFactory.HELVETICA, 12, Font.PLAIN)));
                }
              }
              else if (value instanceof Date) {
                str = TherOS_Format.dateTostringToDDMMYYYYToShow( (Date) value);
                cell = new Cell(new Phrase(str,
                                           FontFactory.getFont(FontFactory.HELVETICA, 12, Font.PLAIN)));
              }
              else {
                if(value.equals(""))
                  value="-";
                {
                  cell = new Cell(new Phrase(value.toString(),
                                             FontFactory.getFont(FontFactory.HELVETICA, 12, Font.PLAIN)));

                }
              } //else
            }
            else {
              cell = new Cell(new Phrase("-",
                                         FontFactory.getFont(FontFactory.HELVETICA,
                  12, Font.PLAIN)));
            }
            datatableGesamt.addCell(cell);
          }
        }

        document.add(datatableGesamt);
        document.newPage();



        // The detail table is read through the JTable itself, so columns hidden by the calculation
        // are left out and rows follow the current on-screen sort.
        Table datatable = new Table(table.getColumnCount());
        datatable.setCellsFitPage(true);
        datatable.setTableFitsPage(true);
        datatable.setPadding(4);
        datatable.setSpacing(0);
        int[] headerwidths = new int[table.getColumnCount()];
        Vector pdfHeaderDetail = new Vector();
        for (int i = 0; i < table.getColumnCount(); i++) {
          TableColumn col = table.getColumnModel().getColumn(i);
          headerwidths[i]=col.getWidth();
                  System.out.println(col.getPreferredWidth());
          pdfHeaderDetail.add(col.getHeaderValue());
        }
        datatable.setWidths(headerwidths);
        datatable.setWidth(100);

        datatable.setDefaultCellBorderWidth(2);
        datatable.setDefaultHorizontalAlignment(Table.ALIGN_CENTER);
        for (int i = 0; i < pdfHeaderDetail.size(); i++) {
          cell = new Cell(new Phrase( (String) pdfHeaderDetail.elementAt(i),
                                             FontFactory.getFont(FontFactory.HELVETICA, 8, Font.PLAIN)));
          cell.setBackgroundColor(new Color(192, 192, 192));
          datatable.addCell(cell);
        }

        datatable.endHeaders();
        datatable.setDefaultCellBorderWidth(1);
        datatable.setDefaultHorizontalAlignment(Table.ALIGN_LEFT);
        int noOfRows = table.getRowCount();
        int noOfCols = table.getColumnCount();
        // Boolean cells become "OK" or "-"; text cells are limited to one line so long names do
        // not stretch a row.
        for (int i = 0; i < noOfRows; i++) {
          for (int j = 0; j < noOfCols; j++) {
            Object ob=table.getValueAt(i,j);
            System.out.println(ob.toString());
            if(ob instanceof Boolean)
            {
              if(((Boolean)ob).equals(true))
                cell=new Cell("OK");
                else
                  cell=new Cell("-");
            }
            else if(ob instanceof Date)
            {
              cell=new Cell(TherOS_Format.dateTostringToDDMMYYYYToShow((Date)ob));
            }
            else
               {cell=new Cell(ob.toString());cell.setMaxLines(1);}

             datatable.addCell(cell);
          }
        }

        document.add(datatable);
        pdfOk=true;

      }
      catch (Exception e1) {
        e1.printStackTrace();
      }
      // Closed after the catch, so the file is closed even when building the PDF fails; it is
      // sent to the printer only when it was built completely.
      document.close();

      // The failure message shows for any exception while building, for example when the file
      // cannot be opened for writing.
      if(pdfOk)
        sendToPrinter(fileName);
      else
        JOptionPane.showMessageDialog(this,"Die PDF-Datei konnte nicht erstellt werden!");

    }
  }
  /**
   * Searches clients whose surname starts with the entered text, case-sensitive, among all KLIENT
   * rows ordered by name and first name. It offers the matches in a numbered list and opens
   * AmbOS_InsertSonderLeistungDlg for the chosen one. That only happens if the logged-in therapist
   * has a role for that client.
   */
  private void jButtonInsertLeistung_actionPerformed(ActionEvent e)
  {
    Vector patienten=new Vector();
    TherOS_Crypt crypt=new TherOS_Crypt();
    String inputValue = JOptionPane.showInputDialog(this, "Patientensuche(über Nachname):");
    if(inputValue!=null && inputValue.length()!=0)
    {
      AmbOS_DataSource ds=new AmbOS_DataSource(session,"KLIENT","*","","order by name,vorname");
      ds.setFetchSize(100000);
      Vector tempVec=ds.getObjectArray();
      Vector patientenVector=new Vector();
      for(int i=0;i<tempVec.size();i++)
      {
        AmbOS_Patient klient=(AmbOS_Patient)tempVec.elementAt(i);

        String name=klient.getName();
        if(name.startsWith(inputValue))
          patientenVector.add(klient);

      }
      AmbOS_Patient selectedPatient=null;
      if(patientenVector!=null && patientenVector.size()>0)
      {

        for(int i=0;i<patientenVector.size();i++)
        {
          AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(i);
          // The running number makes entries with the same name and first name distinct, and the
          // loop below finds the choice again by rebuilding this exact label.
          patienten.add((i + 1) + ". " + klient.getName()+","+klient.getVorname());
        }
        Object[] possibleValues = patienten.toArray();
        String selectedValue =(String)JOptionPane.showInputDialog(this,"Auswählen                                                ","Ein Patient",
                                                                  JOptionPane.INFORMATION_MESSAGE, null,
                                                                  possibleValues, possibleValues[0]);
        if (selectedValue != null)
        {
          for (int i = 0; i < patientenVector.size(); i++)
          {
            selectedPatient = (AmbOS_Patient) patientenVector.elementAt(i);
            if (selectedValue.equals((i + 1) + ". " + selectedPatient.getName() + "," +
                                                 selectedPatient.getVorname()))
            {
              break;
            }
          }
          if (selectedPatient != null)
          {
            Vector vec = selectedPatient.getDienstleisterRollenVec(session, session.getLogin_therapeut().getTherapeut_nr());
            if (vec.size() == 0)
            {
              JOptionPane.showMessageDialog(this,"Kein Zugriff auf Patientendaten!");
              return;
            }
            AmbOS_Dialog dlg = new AmbOS_InsertSonderLeistungDlg(this, selectedPatient,dienstleister);
            // Clamps the dialog size to the screen and centres it; example: on a screen 1920 wide
            // a 1012-wide dialog gets x = (1920 - 1012) / 2 = 454.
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
            dlg.setLocation( (screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);
          }
        }
        return;
      }//if patienten Vorhanden
      else//kein Patient gefunden
      {
        JOptionPane.showMessageDialog(this,"Es wurde kein Patient gefunden");
        return;
      } // kein patient gefunden
    }//if inputdialog eigaben

  }
  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Closing goes through disposeZpt.
    disposeZpt();
  }

  /**
   * "Zeitraum definieren" clears the date fields and makes them editable. Every other entry
   * computes von and bis, shows them, and locks the fields. "Alle Leistungen" matches no preset,
   * so it leaves von and bis null and also removes the date fields and labels from the pane. All
   * other entries add them back. The calendar values keep the current time of day, but only the
   * date is displayed.
   */
  private void jComboBoxZeitRaum_itemStateChanged()
  {
    String zeitRaum=(String)jComboBoxZeitRaum.getSelectedItem();
    if(zeitRaum!=null && zeitRaum.equals("Zeitraum definieren"))
    {
      jTextFieldDatumBis.setText("");
      jTextFieldDatumVon.setText("");
      jTextFieldDatumBis.setEditable(true);
      jTextFieldDatumVon.setEditable(true);

    }
    else
    {
      von =null;
      bis = null;
      if(zeitRaum!=null && zeitRaum.equals("Diese Woche"))
      {
        von = TherOS_Format.getWeek1stDay(new java.util.Date());
        bis = TherOS_Format.getWeekLastDay(new java.util.Date());
      }
      if(zeitRaum!=null && zeitRaum.equals("Letzte Woche"))
      {
        // One week back from now, then TherOS_Format gives that week's first and last day.
        Calendar currentDate= Calendar.getInstance();
        currentDate.add(Calendar.WEEK_OF_YEAR,-1);
        von=TherOS_Format.getWeek1stDay(currentDate.getTime());
        bis=TherOS_Format.getWeekLastDay(currentDate.getTime());
      }
      if(zeitRaum!=null && zeitRaum.equals("Diesen Monat"))
      {
        // From day 1 to the month's actual last day, for example 29 for February in a leap year.
        Calendar currentDate= Calendar.getInstance();
        currentDate.set(Calendar.DATE,1);
        von=currentDate.getTime();
        int maxNoOfDay=currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE,maxNoOfDay);
        bis=currentDate.getTime();
      }
      if(zeitRaum!=null && zeitRaum.equals("Letzten Monat"))
      {
        // Subtracting a month in January rolls the calendar back to December of the previous year.
        Calendar currentDate= Calendar.getInstance();
        currentDate.add(Calendar.MONTH,-1);//Monat -1
        currentDate.set(Calendar.DATE,1);
        von=currentDate.getTime();
        int maxNoOfDay=currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE,maxNoOfDay);
        bis=currentDate.getTime();
      }
      if(zeitRaum!=null && zeitRaum.equals("Dieses Quartal"))
      {
        // Months are zero-based: month 7 snaps to 6, so the quarter runs from the first day of
        // month 6 to the last day of month 8, whose actual maximum is 30.
        Calendar currentDate= Calendar.getInstance();
        currentDate.set(Calendar.DATE,1);
        int month=currentDate.get(Calendar.MONTH);
        if(month>=0 && month<=2)
          currentDate.set(Calendar.MONTH, 0);
        else if(month>=3 && month<=5)
          currentDate.set(Calendar.MONTH, 3);
        else if(month>=6 && month<=8)
          currentDate.set(Calendar.MONTH, 6);
        else if(month>=9 && month<=11)
          currentDate.set(Calendar.MONTH, 9);
        von=currentDate.getTime();
        currentDate.add(Calendar.MONTH,2);
        int maxNoOfDay=currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE,maxNoOfDay);
        bis=currentDate.getTime();
      }
      if(zeitRaum!=null && zeitRaum.equals("Letztes Quartal"))
      {
        Calendar currentDate= Calendar.getInstance();
        // Day 1 is set before going back three months, so the day stays valid in the earlier
        // month; from month 1 this lands in month 10 of the previous year, which snaps to month 9.
        currentDate.set(Calendar.DATE,1);
        currentDate.add(Calendar.MONTH,-3);
        int month=currentDate.get(Calendar.MONTH);
        if(month>=0 && month<=2)
          currentDate.set(Calendar.MONTH, 0);
        else if(month>=3 && month<=5)
          currentDate.set(Calendar.MONTH, 3);
        else if(month>=6 && month<=8)
          currentDate.set(Calendar.MONTH, 6);
        else if(month>=9 && month<=11)
          currentDate.set(Calendar.MONTH, 9);
        von=currentDate.getTime();
        currentDate.add(Calendar.MONTH,2);
        int maxNoOfDay=currentDate.getActualMaximum(Calendar.DATE);
        currentDate.set(Calendar.DATE,maxNoOfDay);
        bis=currentDate.getTime();
      }
      jTextFieldDatumBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
      jTextFieldDatumVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
      jTextFieldDatumBis.setEditable(false);
      jTextFieldDatumVon.setEditable(false);
    }
    if(zeitRaum!=null && zeitRaum.equals("Alle Leistungen"))
    {
      cp.remove(jTextFieldDatumBis);
      cp.remove(jLabelBis);
      cp.remove(jTextFieldDatumVon);
      cp.remove(jLabelVon);

    }
    else
    {
      cp.add(jTextFieldDatumBis, null);
      cp.add(jLabelBis, null);
      cp.add(jTextFieldDatumVon, null);
      cp.add(jLabelVon, null);

    }
    this.repaint();
  }
  /**
   * Each time the editable Bis field gets focus, its text is replaced by the Von text, so a defined
   * range starts as a single day.
   */
  private void jTextFieldDatumBis_focusGained(FocusEvent e)
  {
    // Only a user-defined period has editable fields; preset dates are never overwritten here.
    if(jTextFieldDatumBis.isEditable())
      jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
    this.repaint();
  }

  /**
   * Makes a value usable inside a single-quoted SQL literal: null gives an empty string,
   * backslashes are doubled, then single quotes are doubled, so a'b\c becomes a''b\\c.
   */
  private static String escapeSqlString(String value)
  {
    if(value==null)
      return "";
    return value.replace("\\","\\\\").replace("'","''");
  }
}
