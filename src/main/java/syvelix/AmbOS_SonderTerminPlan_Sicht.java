/*
 * Shows a modal week grid of special appointment slots for one first-level session category and
 * lets staff set capacities and book, prepare, list or delete appointments in it. Rows are the
 * hours in session.stundenVecDiagnostik and columns are Monday to Friday. Each cell is keyed in
 * the database by its row index as hour id and by the day id derived from its column header date.
 * In availability mode a cell shows capacity minus booked count from ZPT_SONDERTERMINPLAN; in
 * overview mode it lists the ZPT_RAUM_TERMIN rows with room id -1 for the category name. init
 * rebuilds the table and popup menu. The menu handlers resolve the selected cell to the same plan
 * row before changing it, and currentDate is stepped by init, reload and the week buttons in a
 * fixed rhythm.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JMenuItem;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderterminplan;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AmbOS_SonderTerminPlan_Sicht extends AmbOS_Dialog
{

  private JLabel     jLabelWocheAnzeige  = new JLabel();

  private JButton    jButtonPrevWoche    = new JButton();

  private JButton    jButtonNextWoche    = new JButton();

  private JScrollPane   jScrollPane1       = new JScrollPane();

  /**
   * Header strings for the table model. Index 0 is blank for the hour column, and 1 to 5 hold
   * formatted dates that every handler parses back into a date, so the header text is the cell's
   * date key.
   */
  private Vector       columnNamesV;                                           // Columns

  private TherOS_Table      tableWochenSicht;                                       // Table

  /**
   * Replaced on every init; handlers read the selected column's date from its column names and
   * write updated cell text into it without a rebuild.
   */
  private TherOS_TableModel defaultTableModel;

  /**
   * One popup shared by all cells; which items it holds depends on the mode and on
   * session.istVerwaltung() and is adjusted during each init.
   */
  private JPopupMenu      popUp  = new JPopupMenu();                              // PopupMenu

  private TherOS_JMenuItem   menuItemDelete = new TherOS_JMenuItem();

  private TherOS_JMenuItem   menuItemTerminBuchen = new TherOS_JMenuItem();

  private TherOS_JMenuItem   menuItemNewTerminFreigabe = new TherOS_JMenuItem();

  private TherOS_JMenuItem   menuItemGebuchteTermin = new TherOS_JMenuItem();

  private TherOS_JMenuItem   menuItemGebuchteTerminDelete = new TherOS_JMenuItem();

  private TherOS_JMenuItem      menuItemGebuchteTerminVorbereitet = new TherOS_JMenuItem();

  private TherOS_JMenuItem      menuItemRestTerminDelete = new TherOS_JMenuItem();

  private String thRaum = "";

  private JButton        jButtonSchliessen   = new JButton();

  /**
   * Week cursor. jbInit puts it on a Monday, and each init call advances the calendar it is given
   * by five days, so after a build it points to the Saturday after the displayed week; reload and
   * the week buttons step relative to that Saturday.
   */
  private Calendar   currentDate;

  private JLabel     jLabelSizungstyp = new JLabel();

  /**
   * May be null; the booking handler can fill it from the patient's open sessions, and when set, a
   * booking also updates that session's planned date.
   */
  private AmbOS_Sitzung    selectedSitzung;

  /**
   * May be null; when null, the booking handler lets the user pick a patient and stores the choice
   * here. In availability mode the popup's booking item is added only when this is set.
   */
  private AmbOS_Patient    selectedPatient;

  private AmbOS_Sitzungstyp selectedSitzTyp;

  private JButton        jButtonDrucken = new JButton();

  private JButton      jButtonUebersicht = new JButton();

  private JLabel     jLabelMeldung = new JLabel();

  /**
   * False shows availability, true shows booked appointments; toggled by the overview button and
   * passed to init on every rebuild.
   */
  private boolean      uebersicht = false;

  private String      sitzungstypEbene1Name = "";

  /**
   * Category number looked up once from the name. Every ZPT_SONDERTERMINPLAN query filters on it,
   * while overview queries and new appointments use the name instead.
   */
  private int         sitzEbene1Nr = 0;

  private JButton        jButtonTerminBuchen = new JButton();

  /**
   * Stays null with the main-frame constructor. Booking, the non-admin overview filter and the
   * non-admin delete filter dereference it.
   */
  private AmbOS_Dienstleister dienstleister = null;

  /**
   * Content pane with a null layout, so every component is placed only by the explicit bounds set
   * in jbInit.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();

  /**
   * Opens the dialog modally for a given session, patient and provider, any of which may be null.
   * An exception from jbInit is printed and the dialog keeps whatever was built up to that point.
   */
  public AmbOS_SonderTerminPlan_Sicht(AmbOS_Dialog parent, String title,
                                      AmbOS_Sitzung sitzung, AmbOS_Patient patient,
                                      String sitzTypeEbene1, AmbOS_Dienstleister dl)
  {
    super(parent, title, true);
    dienstleister = dl;
    currentDate = Calendar.getInstance();
    selectedPatient = patient;
    selectedSitzung = sitzung;
    sitzungstypEbene1Name = sitzTypeEbene1;
    // The category number is resolved before jbInit because init's availability queries need it on
    // the first build.
    sitzEbene1Nr = AmbOS_Session.smallTableDict.getKategorieNr(sitzungstypEbene1Name);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Leaves selectedSitzung, selectedPatient and dienstleister null. With an admin session this
   * shows the PDF button instead of the booking button.
   */
  public AmbOS_SonderTerminPlan_Sicht(AmbOS_MainFrame parent, String title, boolean modal,
                                String sitzTypeEbene1)
  {
    super(parent, title, modal);
    currentDate = Calendar.getInstance();
    sitzungstypEbene1Name = sitzTypeEbene1;
    sitzEbene1Nr = AmbOS_Session.smallTableDict.getKategorieNr(sitzungstypEbene1Name);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Places every control at fixed pixel bounds and wires each button and menu item to its handler.
   * It then moves currentDate to Monday and builds the first grid in availability mode. The menu
   * items are only labelled and wired here; init decides which of them are in the popup.
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(1020, 710));
    cp.setLayout(null);
    this.setContentPane(cp);
    jLabelWocheAnzeige.setText("Wochen-Übersicht");
    jLabelWocheAnzeige.setBounds(new Rectangle(365, 65, 300, 25));
    jLabelWocheAnzeige.setFont(new java.awt.Font("Dialog", 1, 18));
    jLabelWocheAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelWocheAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonPrevWoche.setText("<");
    jButtonPrevWoche.setBounds(new Rectangle(255, 65, 90, 25));
    jButtonPrevWoche.setFont(new java.awt.Font("Dialog", 1, 18));
    jButtonPrevWoche.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrevWoche_actionPerformed(e);
      }
    });
    jButtonNextWoche.setText(">");
    jButtonNextWoche.setBounds(new Rectangle(685, 65, 90, 25));
    jButtonNextWoche.setFont(new java.awt.Font("Dialog", 1, 18));
    jButtonNextWoche.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNextWoche_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(25, 100, 970, 500));
    // The PDF button and the booking button share the same bounds, so exactly one of them is
    // added. The PDF button appears only for an admin session without a provider; every other case
    // gets the booking button.
    if (this.session.istVerwaltung() && dienstleister == null)
      cp.add(jButtonDrucken, null);
    else
      cp.add(jButtonTerminBuchen, null);
    // The legend label is added here but removed again by the first init call, because it is only
    // shown in overview mode.
    cp.add(jLabelMeldung, null);
    cp.add(jButtonUebersicht, null);
    cp.add(jLabelSizungstyp, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonNextWoche, null);
    cp.add(jButtonPrevWoche, null);
    cp.add(jLabelWocheAnzeige, null);
    //PopUp Menu buil
    menuItemDelete.setText("Verfügbarkeit löschen");
    menuItemTerminBuchen.setText("Termin buchen");
    menuItemNewTerminFreigabe.setText("Zur Verfügung stellen");
    menuItemGebuchteTermin.setText("Alle Termine anzeigen");
    menuItemGebuchteTerminVorbereitet.setText("Termin ist vorbereitet!");
    menuItemGebuchteTerminDelete.setText("Gebuchten Termin löschen");
    menuItemRestTerminDelete.setText("Restliche freie löschen");
    menuItemNewTerminFreigabe.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemInsertVerfuegung_actionPerformed(e);
      }
    });
    menuItemGebuchteTerminDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGebuchteTerminDelete_actionPerformed(e);
      }
    });
    menuItemGebuchteTermin.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGebuchteTermine_actionPerformed(e);
      }
    });
    menuItemGebuchteTerminVorbereitet.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemGebuchteTerminVorbereiten_actionPerformed(e);
      }
    });
    menuItemDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemDelete_actionPerformed(e);
      }
    });
    menuItemTerminBuchen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemTerminBuchen_actionPerformed(e);
      }
    });
    menuItemRestTerminDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemRestTerminDelete_actionPerformed(e);
      }
    });
    popUp.setBackground(Color.GRAY);
    jButtonSchliessen.setText("Schließen");
    jButtonSchliessen.setBounds(new Rectangle(820, 625, 175, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jLabelSizungstyp.setText(sitzungstypEbene1Name);
    jLabelSizungstyp.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelSizungstyp.setBounds(new Rectangle(255, 0, 520, 50));
    jLabelSizungstyp.setFont(new java.awt.Font("Bitstream Vera Serif", 1, 30));
    jButtonDrucken.setText("PDF-Ausgabe");
    jButtonDrucken.setBounds(new Rectangle(580, 625, 225, 30));
    jButtonDrucken.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonDrucken.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDrucken_actionPerformed(e);
      }
    });
    jButtonUebersicht.setText("Terminübersicht");
    jButtonUebersicht.setBounds(new Rectangle(345, 625, 215, 30));
    jButtonUebersicht.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonUebersicht.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonUebersicht_actionPerformed(e);
      }
    });
    jLabelMeldung.setText("( * noch vorzubereiten)");
    jLabelMeldung.setBounds(new Rectangle(25, 610, 205, 30));
    jLabelMeldung.setFont(new java.awt.Font("Dialog", 1, 16));
    jLabelMeldung.setForeground(Color.red);
    jButtonTerminBuchen.setText("Termin buchen");
    jButtonTerminBuchen.setBounds(new Rectangle(580, 625, 225, 30));
    jButtonTerminBuchen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonTerminBuchen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemTerminBuchen_actionPerformed(e);
      }
    });
    // DAY_OF_WEEK value 2 is Calendar.MONDAY, so the cursor moves to Monday of its current
    // calendar week before the first build; init then rolls it forward by five days.
    currentDate.set(Calendar.DAY_OF_WEEK, 2);
    init(currentDate, false);
  }

  //---------------------------------------------------------------------------
  public void init(Calendar weekToShow, boolean uebersicht)
  {
    // The legend explaining the star prefix is only meaningful for overview cells, so it is shown
    // in that mode and removed otherwise.
    if (uebersicht)
       cp.add(jLabelMeldung, null);
    else
     cp.remove(jLabelMeldung);
    repaint();
    // Week number and year are read before the loop below moves the calendar, so the label names
    // the displayed week.
    int weekNoInYear = weekToShow.get(Calendar.WEEK_OF_YEAR);
    int jahr = weekToShow.get(Calendar.YEAR);
    jLabelWocheAnzeige.setText(weekNoInYear + ". Woche(" + jahr + ")");
    // Build up ColumnNames
    columnNamesV = new Vector();
    columnNamesV.add("");
    Vector rowData = new Vector();
    Vector colData = new Vector();
    Vector weekDaysName = new Vector();
    weekDaysName.add("");
    weekDaysName.add("Mo");
    weekDaysName.add("Di");
    weekDaysName.add("Mi");
    weekDaysName.add("Do");
    weekDaysName.add("Fr");
    weekDaysName.add("Sa");
    weekDaysName.add("So");
    // Add ColumnNames
    Date d;
    int i, j, k, dateId;
    String colName;
    weekDaysName.elementAt(weekToShow.get(Calendar.DAY_OF_WEEK));
    // Columnname Datum MO bis FR
    for (i = 0; i < 5; i++)
    {
      columnNamesV.add(TherOS_Format.dateTostringWithWeekDay(weekToShow.getTime()));
      weekToShow.roll(Calendar.DAY_OF_YEAR, true); // Tag auf nächsten Tag
      if ((weekToShow.get(Calendar.DAY_OF_YEAR) == 1)) // Ende des Jahres
        weekToShow.roll(Calendar.YEAR, true);
    }
    // Start loading the data
    for (j = 0; j < session.stundenVecDiagnostik.size(); j++)
    {
      colData = new Vector();
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(j);
      colData.add(stunde.getStunde());
      // Column k's header is parsed back into a date and then into the day id used by both
      // queries; column 0 is skipped because it holds the hour label.
      for (k = 1; k < columnNamesV.size(); k++)
      {
        colName = (String) columnNamesV.elementAt(k); // hole der Datum
        d = TherOS_Format.stringToDateWithWeekDay(colName); // Datum von String
        dateId = AmbOS_Tag_Monat.getTagIdForDate(d, session);
        AmbOS_DataSource myDataSource = null;
        if (uebersicht)
        {
          String celString = "";
          // Room id -1 selects the special appointments written by the booking handler. The
          // category name goes through sqlStringLiteral while the hour and day id are plain ints.
          String sqlStr = "STUNDE=" + j + " AND TAG_ID=" + dateId + " AND RAUM_ID=-1 AND SITZUNGYTYP_KAT1=" + sqlStringLiteral(sitzungstypEbene1Name);
          myDataSource = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*", sqlStr, "ORDER BY STUNDE");
          Vector termineVec = myDataSource.getObjectArray();
          for (int l = 0; l < termineVec.size(); l++)
          {
            AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(l);
            AmbOS_Patient patient = raumTermin.getPatient(session);
            // A non-admin user sees only bookings whose patient has the same therapist number as
            // the dialog's provider, so a cell may stay empty even though other therapists booked
            // it.
            if (!session.istVerwaltung())
            {
              if (patient.getTherapeut_nr() == dienstleister.getTherapeut_nr())
              {
                // Entries are "Name,Vo(comment)" with the first name cut to two characters.
                // Unprepared bookings get a leading "* ", which the legend label explains.
                if (raumTermin.ist_Vorbereitet())
                  celString += patient.getName() + "," + patient.getVorname().substring(0,2)+"("+ raumTermin.getFreieKommentar() + ")\n";
                else
                  celString += "* " + patient.getName() + "," + patient.getVorname().substring(0,2)+"("+ raumTermin.getFreieKommentar() + ")\n";
              }
            }
            else
            {
              if (raumTermin.ist_Vorbereitet())
                celString += patient.getName() + "," + patient.getVorname().substring(0,2)+"(" + raumTermin.getFreieKommentar() + ")\n";
              else
                celString += "* " + patient.getName() + "," + patient.getVorname().substring(0,2)+"(" + raumTermin.getFreieKommentar() + ")\n";
            }
          }
          // The cell text can hold several lines separated by newlines; the JTextArea renderer and
          // the 50-pixel row height let them show.
          colData.add(celString);
          // The popup is reconfigured inside the cell loop and ends up with the same items however
          // often it runs. Adding an item that is already in the menu moves it instead of
          // duplicating it. In overview mode admins get the list and prepared items, everyone gets
          // booked-delete, and booking is removed.
          if (session.istVerwaltung())
          {
            popUp.remove(menuItemNewTerminFreigabe);
            popUp.remove(menuItemDelete);
            popUp.add(menuItemGebuchteTermin);
            popUp.remove(menuItemRestTerminDelete);
            popUp.add(menuItemGebuchteTerminVorbereitet);
          }
          popUp.remove(menuItemTerminBuchen);
          popUp.add(menuItemGebuchteTerminDelete);

        }
        else
        {
          // Availability reads the plan row for this category, hour and day; only the first
          // matching row is used.
          String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + j +
          " AND TAG_ID=" + dateId + "";
          AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
          Vector obArrayMy = dataSourceMy.getObjectArray();
          if (obArrayMy.size() > 0)
          {
            AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
            // Free places are capacity minus booked, for example 4 and 1 give "3 mal verfügbar".
            // Zero or less shows "-Gebucht-", and a missing row shows "-Nicht verfügbar-".
            int verfuegbar = sonderTermin.getBelegbar() - sonderTermin.getBelegt();
            if (verfuegbar > 0)
            {
              colData.add((new Integer(verfuegbar)).toString() + " mal verfügbar");
            }
            else
              colData.add("-Gebucht-");
          }
          else
            colData.add("-Nicht verfügbar-");
          // Admins in availability mode get the capacity items (set, delete, release remaining)
          // and lose the overview-only items.
          if (session.istVerwaltung())
          {
            popUp.add(menuItemNewTerminFreigabe);
            popUp.add(menuItemDelete);
            popUp.remove(menuItemGebuchteTermin);
            popUp.add(menuItemRestTerminDelete);
            popUp.remove(menuItemGebuchteTerminVorbereitet);
          }
          // Without a preset patient, the popup offers no booking item; the separate booking
          // button still works and lets the user pick a patient.
          if (selectedPatient != null)
            popUp.add(menuItemTerminBuchen);
          popUp.remove(menuItemGebuchteTerminDelete);
        }
      }
      rowData.add(colData);
    }
    // A new model and table are built on each call, so handlers must always read tableWochenSicht
    // and defaultTableModel afresh rather than keep references.
    defaultTableModel = new TherOS_TableModel(rowData, columnNamesV);
    tableWochenSicht = new TherOS_Table(defaultTableModel, false);
    tableWochenSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Single selection with column selection allowed leaves exactly one cell selected, and every
    // handler reads its row and column as the slot key.
    tableWochenSicht.setColumnSelectionAllowed(true);
    tableWochenSicht.setRowHeight(50);
    // With auto-resize off, the preferred widths hold: 50 plus five times 180 gives 950 pixels,
    // inside the 970-pixel scroll pane.
    tableWochenSicht.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    for (k = 0; k < columnNamesV.size(); k++)
    {
        TableColumn col = tableWochenSicht.getColumnModel().getColumn(k);
        if (k == 0)
          col.setPreferredWidth(50);
        else
        {
          col.setPreferredWidth(180);
          col.setCellRenderer(new ColorRenderer(true));
        }
     }
    // The listener is attached to each newly built table, since the previous table and its
    // listener are dropped.
    tableWochenSicht.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
    jScrollPane1.getViewport().add(tableWochenSicht, null);
  }

  //---------------------------------------------------------------------------
  private static String sqlStringLiteral(String value)
  {
    // Quotes a value for inline SQL by doubling every single quote and wrapping the result in
    // single quotes, so O'Neil becomes 'O''Neil'. A null argument becomes the text null through
    // String.valueOf, giving 'null' rather than SQL NULL.
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  //---------------------------------------------------------------------------
  private void jMenuItemDelete_actionPerformed(ActionEvent e)
  {
    // Every handler needs a table with a selected cell; without one it does nothing.
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1&&
      tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      // Header date, day id and row index together locate the plan row; the same three-step lookup
      // is repeated in each menu handler.
      String selectedDatumStr = defaultTableModel.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate,session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + selectedRowNo +
      " AND TAG_ID=" + dateId + "";
        AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
        Vector obArrayMy = dataSourceMy.getObjectArray();
        if (obArrayMy.size() > 0)
        {
          AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
          // Deleting is refused while the stored booked counter is above zero, and the message
          // shows that count; the capacity must first be emptied of bookings.
          if (sonderTermin.getBelegt() > 0)
          {
            JOptionPane.showMessageDialog(this,"Kann nicht gelöscht werden!\n Termin wurde "+
                      sonderTermin.getBelegt() + " mal gebucht.","Löschen",
                      JOptionPane.PLAIN_MESSAGE);
            return;
          }
          session.ds.executeCommand(sonderTermin.getDeleteCmd(), session);
          // Only the visible cell is updated; the table is not rebuilt.
          defaultTableModel.setValueAt("-Nicht verfügbar-", selectedRowNo, selectedCol);
        }
    }
  }

  //---------------------------------------------------------------------------
  private void jMenuItemInsertVerfuegung_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1 &&
      tableWochenSicht.getSelectedColumn() != -1)
    {
      int retVal;
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = defaultTableModel.getColumnName(selectedCol);
      boolean newVerfueg = false;
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate,session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + selectedRowNo +
      " AND TAG_ID=" + dateId + "";
        AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
        Vector obArrayMy = dataSourceMy.getObjectArray();
        AmbOS_Sonderterminplan sonderTermin;
        // An existing row is changed only after a yes; any other answer leaves it untouched.
        if (obArrayMy.size() > 0)
        {
          retVal = JOptionPane.showConfirmDialog(this, "Verfügbarkeit ist schon eingetragen!\n"+
          "Möchten Sie ändern?", "Verfügbarkeit ändern?", JOptionPane.YES_NO_OPTION);
          if (retVal != JOptionPane.YES_OPTION)
          {
            return;
          }
          sonderTermin = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
        }
        else
        {
          newVerfueg = true;
          sonderTermin = new AmbOS_Sonderterminplan();
        }
        String inputValue = JOptionPane.showInputDialog(this, "Bitte Patientenanzahl eingeben:");
        // Cancel returns null and an empty entry returns ""; both end the handler without a
        // change.
        if (inputValue == null || inputValue.equals(""))
        {
          return;
        }
        try
        {
          int verfuegbarkeitNr = Integer.parseInt(inputValue);
          // Zero or a negative count does nothing and shows no message.
          if (verfuegbarkeitNr > 0)
          {
            int belegt = 0;
            // A new row gets its id from ZPT_SONDERTERMINPLAN_SEQ and is inserted with capacity
            // set; its booked value is left at whatever the new object holds.
            if (newVerfueg)
            {
              Long id = session.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", session);
              sonderTermin.setId(id.intValue());
              sonderTermin.setSitzungstypEbene1(sitzEbene1Nr);
              sonderTermin.setStundenId(selectedRowNo);
              sonderTermin.setTagId(dateId);
              sonderTermin.setBelegbar(verfuegbarkeitNr);
              session.ds.executeCommand(sonderTermin.getInsertCmd(), session);
            }
            else
            {
              // For an existing row, the booked count is taken from the actual appointment list,
              // not the stored counter, and capacity may not drop below it. With 3 bookings,
              // entering 2 is refused and entering 5 is saved.
              belegt = sonderTermin.getSonderTermine(session).size();
              if (belegt > verfuegbarkeitNr)
              {
                JOptionPane.showMessageDialog(this,"Es sind schon " +
                  sonderTermin.getSonderTermine(session).size(),"Schon belegt", JOptionPane.PLAIN_MESSAGE);
                return;
              }
              sonderTermin.setBelegbar(verfuegbarkeitNr);
              session.ds.executeCommand(sonderTermin.getUpdateCmd(), session);
            }
            // The cell shows the remaining places, for example 5 minus 3 gives "2 mal verfügbar".
            // When capacity equals bookings it shows "-Gebucht-". For a new row belegt stays 0.
            verfuegbarkeitNr -= belegt;
            if (verfuegbarkeitNr == 0)
            {
              defaultTableModel.setValueAt("-Gebucht-", selectedRowNo, selectedCol);
              return;
            }
            defaultTableModel.setValueAt((new Integer(verfuegbarkeitNr)).toString() + " mal verfügbar", selectedRowNo, selectedCol);
          }
        }
        catch (Exception myEx)
        {
          // Any exception inside the try block, a failed number parse or otherwise, ends here with
          // the same prompt to enter a valid number.
          JOptionPane.showMessageDialog(this,"Bitte gültige Zahl eingeben.","Eingabe", JOptionPane.PLAIN_MESSAGE);
          return;
        }
    }
  }

  //---------------------------------------------------------------------------
  public void jMenuItemRestTerminDelete_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1&&
      tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = defaultTableModel.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate,session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + selectedRowNo +
      " AND TAG_ID=" + dateId + "";
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
        sonderTermin.setBelegbar(sonderTermin.getSonderTermine(session).size());
        session.ds.executeCommand(sonderTermin.getUpdateCmd(), session);
        defaultTableModel.setValueAt("-Gebucht-", selectedRowNo, selectedCol);
      }
    }
  }

  //---------------------------------------------------------------------------
  public void jMenuItemGebuchteTerminDelete_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1&&
      tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = defaultTableModel.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate,session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + selectedRowNo +
      " AND TAG_ID=" + dateId + "";
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
        Vector sondTermineVec = sonderTermin.getSonderTermine(session);
        Vector patientVec = new Vector();
        Vector namenVec = new Vector();
        for (int i = 0; i < sondTermineVec.size(); i++)
        {
          AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin)sondTermineVec.elementAt(i);
          AmbOS_Patient myPatient = termin.getPatient(session);
          // Non-admin users may only pick patients of the provider's therapist number; admins may
          // pick any patient booked in the slot.
          if (!session.istVerwaltung() && myPatient.getTherapeut_nr() == dienstleister.getTherapeut_nr())
          {
            patientVec.add(termin.getPatient(session));
          }
          else if (session.istVerwaltung())
          {
            patientVec.add(termin.getPatient(session));
          }
        }
        // When no eligible booking exists, nothing is shown.
        if (patientVec.size() > 0)
        {
          for (int i = 0; i < patientVec.size(); i++)
          {
            AmbOS_Patient patient = (AmbOS_Patient)patientVec.elementAt(i);
            namenVec.add(patient.getName() + "," + patient.getVorname());
          }
          // Choices are "Name,Vorname" strings with the first one preselected. Cancel returns null
          // and ends the handler.
          Object possibleValues[] = namenVec.toArray();
          String namenString = (String)JOptionPane.showInputDialog(this,"Termin löschen",
                            "Termin von Patienten",JOptionPane.INFORMATION_MESSAGE,
                            null,possibleValues,possibleValues[0]);
          if (namenString == null)
            return;
          // The chosen string is split at its first comma back into surname and first name, which
          // are then matched against the collected patients.
          String name = namenString.substring(0,namenString.indexOf(","));
          String vorName = namenString.substring(namenString.indexOf(",")+1,namenString.length());
          for (int i = 0; i < patientVec.size(); i++)
          {
             AmbOS_Patient patient = (AmbOS_Patient)patientVec.elementAt(i);
             if (name.equals(patient.getName()) && vorName.equals(patient.getVorname()))
             {
               //Alles löschen von diesem Patienten im ZPT_Sondertermin und ZPT_Termin
               for (int j = 0; j < sondTermineVec.size(); j++)
               {
                 AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin)sondTermineVec.elementAt(j);
                 // Each appointment of the chosen patient in this slot is handled in turn. Its
                 // session is cancelled first if there is one, then the appointment row is deleted
                 // and the plan's booked counter lowered.
                 if (termin.getKlientNr() == patient.getPatient_nr())
                 {
                   AmbOS_Sitzung terminSitzung = termin.getSitzung(session);
                   if (terminSitzung != null)
                      terminSitzung.terminLoeschen(session);
                   session.ds.executeCommand(termin.getDeleteCmd(), session);
                   sonderTermin.downBelegung(session);
                   // reload is called after each removal. It steps the cursor back five days and
                   // init steps it forward five, so the grid stays on the same week.
                   reload();
                 }
               }
            }
          }
        }
      }
    }
  }

  //-----------------------------------------------------------------------------
  public void jMenuItemGebuchteTerminVorbereiten_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1 &&
       tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = defaultTableModel.getColumnName(selectedCol);
      // Returns when the category number is 0, before any lookup.
      if (sitzEbene1Nr == 0)
        return;
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate,session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + selectedRowNo +
      " AND TAG_ID=" + dateId + "";
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN","*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
        Vector sondTermineVec = sonderTermin.getSonderTermine(session);
        Vector patientVec = new Vector();
        Vector namenVec = new Vector();
        for (int i = 0; i < sondTermineVec.size(); i++)
        {
          AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin)sondTermineVec.elementAt(i);
          // Only bookings not yet prepared are offered. A patient with two unprepared bookings in
          // the slot appears twice in the list.
          if (!termin.ist_Vorbereitet())
            patientVec.add((AmbOS_Patient)termin.getPatient(session));
        }
        if (patientVec.size() > 0)
        {
          for (int i = 0; i < patientVec.size(); i++)
          {
            AmbOS_Patient patient = (AmbOS_Patient)patientVec.elementAt(i);
            namenVec.add(patient.getName() + "," + patient.getVorname());
          }
          Object possibleValues[] = namenVec.toArray();
          String namenString = (String)JOptionPane.showInputDialog(this,"Termin vorbereitet?",
                               "Termin von Patienten",JOptionPane.INFORMATION_MESSAGE,
                               null,possibleValues,possibleValues[0]);
          if (namenString == null)
            return;
          String name = namenString.substring(0,namenString.indexOf(","));
          String vorName = namenString.substring(namenString.indexOf(",")+1,namenString.length());
          for (int i = 0; i < patientVec.size(); i++)
          {
             AmbOS_Patient patient = (AmbOS_Patient)patientVec.elementAt(i);
             if (name.equals(patient.getName()) && vorName.equals(patient.getVorname()))
             {
               for (int j = 0; j < sondTermineVec.size(); j++)
               {
                 AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin)sondTermineVec.elementAt(j);
                 // Only the first matching appointment of the chosen patient is marked, because
                 // the handler returns right after updating it.
                 if (termin.getKlientNr() == patient.getPatient_nr())
                 {
                   String inputValue = "";
                   // The prompt repeats until a non-empty name is entered; cancel returns null and
                   // so asks again instead of aborting.
                   while (inputValue == null || inputValue.equals(""))
                   {
                     inputValue = JOptionPane.showInputDialog(this,"Vorbeitet durch:", "");
                   }
                   // The comment gets "-Vorb. von " plus the entered name appended. The prepared
                   // flag is set to 1 and saved before the grid is rebuilt.
                   String freieKomment = (String)termin.getFreieKommentar() + "-Vorb. von " + inputValue;
                   termin.setFreieKommentar(freieKomment);
                   termin.setIst_Vorbereitet(1);
                   session.ds.executeCommand(termin.getUpdateCmd(session), session);
                   reload();
                   return;
                 }
               }
             }
          }
        }
      }
    }
  }

  //---------------------------------------------------------------------------
  public void jMenuItemGebuchteTermine_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1&&
      tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = defaultTableModel.getColumnName(selectedCol);
      // Returns when the category number is 0. A slot without a plan row shows no message at all,
      // while a plan row without bookings shows "Keine".
      if (sitzEbene1Nr == 0)
      return;
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate,session);
      String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + selectedRowNo +
      " AND TAG_ID=" + dateId + "";
      AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
      Vector obArrayMy = dataSourceMy.getObjectArray();
      if (obArrayMy.size() > 0)
      {
        AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
        Vector sondTermineVec = sonderTermin.getSonderTermine(session);
        String namenString = "";
        for (int i = 0; i < sondTermineVec.size(); i++)
        {
          AmbOS_Raum_Termin termin = (AmbOS_Raum_Termin)sondTermineVec.elementAt(i);
          AmbOS_Patient patient = termin.getPatient(session);
          if (termin.ist_Vorbereitet())
            namenString += patient.getName()+ ","+ patient.getVorname()+"-vorbereitet!\n";
          else
            namenString += patient.getName()+ ","+ patient.getVorname()+"-Bitte vorbereiten!\n";
         }
        if (namenString.length() == 0)
          namenString = "Keine";
        JOptionPane.showMessageDialog(this,namenString,"Patienten",JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    }
  }

  //---------------------------------------------------------------------------
  public void jMenuItemTerminBuchen_actionPerformed(ActionEvent e)
  {
    String freieKommentar = null;
    int retVal, sitzungsNr;
    boolean selbstBtr = false;
    Calendar cal;
    Date terminDate;
    String sitzNrStr, selectedValue;
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1&&
        tableWochenSicht.getSelectedColumn() != -1)
    {
      int selectedRowNo = tableWochenSicht.getSelectedRow();
      int selectedCol = tableWochenSicht.getSelectedColumn();
      String selectedDatumStr = defaultTableModel.getColumnName(selectedCol);
      Date selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
      // Today is formatted as a day string and parsed back to drop the time of day, so the
      // comparison is by calendar day. Today's slots can still be booked, and only earlier days
      // are refused.
      Date heute = TherOS_Format.stringToDateToDDMMYYYY(TherOS_Format.dateTostringToDDMMYYYYToShow(new Date()));
      // Both compared dates are printed to standard output.
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(selectedDate));
      System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(heute));
      int compInt = selectedDate.compareTo(heute);
      if (compInt < 0)
      {
        JOptionPane.showMessageDialog(this,"Termin in Vergangenheit nicht möglich",
          "Tut mir Leid!", JOptionPane.ERROR_MESSAGE);
        return;
      }
      //Sitzung festlegen
      AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(selectedRowNo);
      if (selectedSitzung != null)
        retVal = JOptionPane.showConfirmDialog(this,"Sitzung: "+ selectedSitzung.getSitzungstypName(session)+
        "\nUm: "+stunde.getStunde()+" am: "+selectedDatumStr,"Sind Sie sicher?", JOptionPane.YES_NO_OPTION);
      else
        retVal = JOptionPane.showConfirmDialog(this,"Um: "+stunde.getStunde()+" am: "+selectedDatumStr,"Sind Sie sicher?",
                                 JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION)
      {
        selectedDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
        int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate,session);
        String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + selectedRowNo +
                   " AND TAG_ID=" + dateId + "";
        AmbOS_DataSource dataSourceMy = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
        Vector obArrayMy = dataSourceMy.getObjectArray();
        AmbOS_Sonderterminplan sonderTermin = null;
        if (obArrayMy.size() > 0)
        {
          sonderTermin  = (AmbOS_Sonderterminplan)obArrayMy.elementAt(0);
          // A slot is full when its capacity is less than or equal to its booked counter.
          if (sonderTermin.getBelegbar() <= sonderTermin.getBelegt())
          {
            JOptionPane.showMessageDialog(this,"Alle Termine sind schon gebucht.",
                                          "Tut mir Leid!", JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
        else
        {
          // Without a plan row, the user may take over supervision. A row with capacity 1 is then
          // created and selbstBtr is set, so later abort paths delete that row again.
          retVal = JOptionPane.showConfirmDialog(this,"Es gibt keine Betreuung in Verwaltung, "+
               "würden Sie diese selber übernehmen?", "Betreuungsübernahme", JOptionPane.YES_NO_OPTION);
          if (retVal != JOptionPane.YES_OPTION)
             return;
          sonderTermin = new AmbOS_Sonderterminplan();
          Long id = session.ds.getSequenceNextValue("ZPT_SONDERTERMINPLAN_SEQ", session);
          sonderTermin.setId(id.intValue());
          sonderTermin.setSitzungstypEbene1(sitzEbene1Nr);
          sonderTermin.setStundenId(selectedRowNo);
          sonderTermin.setTagId(dateId);
          sonderTermin.setBelegbar(1);
          session.ds.executeCommand(sonderTermin.getInsertCmd(), session);
          selbstBtr = true;
        }
        // With no session given, either a patient is chosen from lists or, for a preset patient,
        // one of its open sessions is chosen.
        if (selectedSitzung == null)
        {
          if (selectedPatient == null)
          {
            // Candidates are the provider's patients plus those reached through roles,
            // deduplicated by their "Name,Vorname" text and sorted alphabetically. This path
            // dereferences dienstleister.
            Vector patientenVec = dienstleister.getAllePatienten(session, true);
            //allen Partienten working
            Vector patientenNamen = new Vector();
            AmbOS_Patient patient = null;
            for (int i = 0; i < patientenVec.size(); i++)
            {
              patient = (AmbOS_Patient)patientenVec.elementAt(i);
              patientenNamen.add(patient.getName()+","+patient.getVorname());
            }
            //Alle Patienten über Rollen
            Vector patientenVec1 = dienstleister.getAllePatientenUeberRollen(session);
            for (int i = 0; i < patientenVec1.size(); i++)
            {
              patient = (AmbOS_Patient)patientenVec1.elementAt(i);
              if (patientenNamen.contains(patient.getName()+","+patient.getVorname()))
                continue;
              patientenNamen.add(patient.getName()+","+patient.getVorname());
            }
            // With no candidates, a self-created plan row is deleted again before returning.
            if (patientenNamen.size() == 0)
            {
              JOptionPane.showMessageDialog(this,"Sie haben keine zugeordneten Patienten!","Termin",
                JOptionPane.INFORMATION_MESSAGE);
              if (selbstBtr)
                session.ds.executeCommand(sonderTermin.getDeleteCmd(), session);
              return;
            }
            Object possibleValues[] = patientenNamen.toArray();
            Arrays.sort(possibleValues);
            selectedValue = (String)JOptionPane.showInputDialog(this,"Auswählen                                                ", "Patient auswählen",
                JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
            //Patient ermitlen
            if (selectedValue != null)
            {
              String name = selectedValue.substring(0,selectedValue.indexOf(","));
              String vorname = selectedValue.substring(selectedValue.indexOf(",")+1,selectedValue.length());
              // The chosen text is resolved back to a patient by exact surname and first-name
              // match, searching the direct list first and then the role list; the first match
              // wins.
              for (int i = 0; i < patientenVec.size(); i++)
              {
                patient = (AmbOS_Patient)patientenVec.elementAt(i);
                if (name.equals(patient.getName())&& vorname.equals(patient.getVorname()))
                {
                  selectedPatient = patient;
                  break;
                }
              }
              if (selectedPatient == null)
              {
                for (int i = 0; i < patientenVec1.size(); i++)
                {
                  patient = (AmbOS_Patient)patientenVec1.elementAt(i);
                  if (name.equals(patient.getName())&& vorname.equals(patient.getVorname()))
                  {
                    selectedPatient = patient;
                    break;
                  }
                }
              }
            }
          }
          else
          {
            Vector zwischenVec = new Vector();
            // The editor flag is set to 1 before the open sessions are fetched. Only sessions
            // whose type has this dialog's first-level category name are offered, as "number;type
            // name".
            session.setBearbeiter(1);
            Vector offeneSitzungen = selectedPatient.getNichtStattgefSitzungenToShowToPatient(session);
            if (offeneSitzungen.size() > 0)
            {
              //suche nur Sitzung vom gleichen Typ ausw
              for (int i = 0; i < offeneSitzungen.size(); i++)
              {
                AmbOS_Sitzung mySitz = (AmbOS_Sitzung)offeneSitzungen.elementAt(i);
                if (mySitz.getSitzungsTyp(session).getSitzungstypen_kat1Name().equals(sitzungstypEbene1Name))
                  zwischenVec.add(mySitz.getSitzungs_nr()+";"+mySitz.getSitzungstypName(session));
              }
              if (zwischenVec.size() > 0)
              {
                Object possibleValues[] = zwischenVec.toArray();
                sitzNrStr = (String)JOptionPane.showInputDialog(this,"Bitte eine Sitzung zum Termin auswählen!                                                          ",
                   "Alle offene Sitzungen",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
                if (sitzNrStr != null)
                {
                  // The session number is the text before the first semicolon. Cancel leaves
                  // selectedSitzung null, and the booking then goes ahead with a free-text label
                  // instead.
                  sitzungsNr = Integer.parseInt(sitzNrStr.substring(0,sitzNrStr.indexOf(";")));
                  for (int i = 0; i < offeneSitzungen.size(); i++)
                  {
                    AmbOS_Sitzung mySitz = (AmbOS_Sitzung)offeneSitzungen.elementAt(i);
                    if (mySitz.getSitzungs_nr() == sitzungsNr)
                    {
                      selectedSitzung = mySitz;
                      break;
                    }
                  }
                }
              }
            }
          }
        }
        if (selectedPatient != null)
        {
          // The appointment time is the selected day with the hour and minute of the row's hour
          // entry and seconds set to 0; for example, hour 9 and minute 30 give 09:30:00 on that
          // day.
          cal = Calendar.getInstance();
          cal.setTime(selectedDate);
          int hour = stunde.getHour();
          int minuten = stunde.getMin();
          cal.set(Calendar.HOUR_OF_DAY,hour);
          cal.set(Calendar.MINUTE,minuten);
          cal.set(Calendar.SECOND,0);
          terminDate = cal.getTime();
          //Jetzt ein TerminRaum vorbereiten
          AmbOS_Raum_Termin raumTermin = new AmbOS_Raum_Termin();
          long id = session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session);
          raumTermin.setId(id);
          raumTermin.setStunde(selectedRowNo);
          raumTermin.setDauer(0);
          raumTermin.setTag(dateId);
          raumTermin.setIdForSonderTermin(sonderTermin.getId());
          raumTermin.setRaumNr(-1);
          raumTermin.setDienstleister(dienstleister.getTherapeut_nr());
          if (selectedSitzung == null)
          {
            // Without a session, a label is required and the prompt repeats until it is non-empty,
            // cancel included. It is trimmed and gets the provider's name appended, plus a
            // self-supervision note when selbstBtr is set.
            freieKommentar = null;
            while (freieKommentar == null ||freieKommentar.equals(""))
             freieKommentar = JOptionPane.showInputDialog(this,"Bitte Terminbezeichnung eingeben:");
            freieKommentar = freieKommentar.trim();
            if (selbstBtr)
              raumTermin.setFreieKommentar(freieKommentar +" ("+dienstleister.getName()+", Mit Th. selbst Betreuung )");
            else
              raumTermin.setFreieKommentar(freieKommentar +" ("+dienstleister.getName()+")");
          }
          else
          {
            // With a session, the appointment carries its number and its type name as comment,
            // marked when the therapist supervises it.
            raumTermin.setSitzungsNr(selectedSitzung.getSitzungs_nr());
            String updateString = "";
            if (selbstBtr)
              raumTermin.setFreieKommentar(selectedSitzung.getSitzungstypName(session)+"(Mit Therapeutenbetreuung)");
            else
              raumTermin.setFreieKommentar(selectedSitzung.getSitzungstypName(session));
            // The copy is taken before any change, so getUpdateCmd can compare old and new values.
            // Non-admin users become the session's therapist, the planned date is set, and the
            // update runs only when the command text is non-empty.
            AmbOS_Sitzung copy = (AmbOS_Sitzung)selectedSitzung.copy();
            if (!session.istVerwaltung())
            {
              selectedSitzung.setTherapeut_nr(dienstleister.getTherapeut_nr());
              selectedSitzung.getTherapeut(session).getEmail();
            }
            selectedSitzung.setDatum_geplant(terminDate);
            updateString = selectedSitzung.getUpdateCmd(copy, session);
            if (!updateString.equals(""))
              session.ds.executeCommand(updateString, session);
          }
          // Patient number, full time and category name are set last because the insert command is
          // built from them.
          raumTermin.setKlientNr(selectedPatient.getPatient_nr());
          raumTermin.setTermin_date(terminDate);
          raumTermin.setSizungsTypKat1(sitzungstypEbene1Name);
          // The booked counter is raised and the success message shown only when the insert
          // reports success.
          if (session.ds.executeCommand(raumTermin.getInsertCmd(session), session))
          {
            sonderTermin.addBelegung(session);
            JOptionPane.showMessageDialog(this,selectedPatient.getNameVorname()+"\n" +
                                     "Termin ist erfolgreich gebucht!","Termin", JOptionPane.INFORMATION_MESSAGE);
            disposeZpt();
          }
        }
        else if (selbstBtr)
          session.ds.executeCommand(sonderTermin.getDeleteCmd(), session);
        // Every confirmed path that reaches this point closes the dialog, even after a failed
        // insert; after a success it has already been closed once above.
        disposeZpt();
      }
    }
  }

  //---------------------------------------------------------------------------
  public void reload()
  {
    for (int i = 0; i < 5; i++)
    {
      currentDate.roll(Calendar.DAY_OF_YEAR, false); // Tag zurück
      // A backward roll from day 1 lands on the last day of the same year. When month 11 day 31 is
      // reached, the year is rolled back too, so the date moves into the previous year.
      if ((currentDate.get(Calendar.MONTH) == 11) &&
          (currentDate.get(Calendar.DAY_OF_MONTH) == 31))
            currentDate.roll(Calendar.YEAR, false); // Jahr zurück
    }
    init(currentDate, uebersicht);
  }

  //---------------------------------------------------------------------------
  private void table_mouseClicked(MouseEvent e)
  {
    int selectedRowNo = -1, selectedCol = -1;
    // The three booked-appointment items start disabled on every click and are enabled again only
    // when the selected cell's text is non-empty.
    menuItemGebuchteTermin.setEnabled(false);
    menuItemGebuchteTerminVorbereitet.setEnabled(false);
    menuItemGebuchteTerminDelete.setEnabled(false);
    if (tableWochenSicht != null && tableWochenSicht.getSelectedRow() != -1&&
      tableWochenSicht.getSelectedColumn() != -1)
    {
      selectedRowNo = tableWochenSicht.getSelectedRow();
      selectedCol = tableWochenSicht.getSelectedColumn();
      thRaum = defaultTableModel.getColumnName(selectedCol);
      String newValue = (String)tableWochenSicht.getValueAt(selectedRowNo, selectedCol);
      if (!newValue.equals(""))
      {
        menuItemGebuchteTermin.setEnabled(true);
        menuItemGebuchteTerminVorbereitet.setEnabled(true);
        menuItemGebuchteTerminDelete.setEnabled(true);
      }
      // A right click opens the popup at the pointer for the cell that is already selected. The
      // tooltip therefore tells users to left-click the cell first.
      if (e.getButton() == MouseEvent.BUTTON3)
      {
        String value = (String)tableWochenSicht.getValueAt(selectedRowNo, selectedCol);
        int x = e.getX();
        int y = e.getY();
        popUp.show(tableWochenSicht, x, y);
      }
      else
      {
        int noOfClick = e.getClickCount();
        if (noOfClick == 2)
        {
          isTerminFrei();
        }
      }
    }
  }

  //---------------------------------------------------------------------------
  boolean isTerminFrei()
  {

    return true;
  }

  //---------------------------------------------------------------------------
  private void jButtonPrevWoche_actionPerformed(ActionEvent e)
  {
    // The old table is taken out of the viewport before init adds the new one.
    if (tableWochenSicht != null)
      jScrollPane1.getViewport().remove(tableWochenSicht);
    for (int i = 0; i < 12; i++)
    {
      currentDate.roll(Calendar.DAY_OF_YEAR, false); // Tag zurück
      if ((currentDate.get(Calendar.MONTH) == 11) &&
          (currentDate.get(Calendar.DAY_OF_MONTH) == 31))
            currentDate.roll(Calendar.YEAR, false); // Jahr zurück
    }
    init(currentDate, uebersicht);
  }

  //---------------------------------------------------------------------------
  private void jButtonNextWoche_actionPerformed(ActionEvent e)
  {
    if (tableWochenSicht != null)
      jScrollPane1.getViewport().remove(tableWochenSicht);
    for (int i = 0; i < 2; i++)
    {
      currentDate.roll(Calendar.DAY_OF_YEAR, true); // Tag vor
      if ((currentDate.get(Calendar.DAY_OF_YEAR) == 1)) // Ende des Jahres
        currentDate.roll(Calendar.YEAR, true);
    }
    init(currentDate, uebersicht);
  }

  //---------------------------------------------------------------------------
  public class ColorRenderer extends JTextArea implements TableCellRenderer
  {
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;

    public ColorRenderer(boolean isBordered)
    {
      this.isBordered = isBordered;
      setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table,
                      Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      this.setFont(new Font("Dialog", Font.PLAIN, 12));
      String newValue = (String)value;
      this.setText(newValue);
      // Any text except the empty string and "-Nicht verfügbar-" is drawn grey. This covers free
      // counts, "-Gebucht-" and booking lists, while empty overview cells and unavailable slots
      // stay white.
      if (newValue.length() > 0 && !newValue.equals("-Nicht verfügbar-"))
      {
        this.setBackground(Color.LIGHT_GRAY);
        this.setForeground(Color.BLACK);
      }
      else
      {
        this.setForeground(Color.BLACK);
        this.setBackground(Color.WHITE);
      }
      if (isBordered)
      {
        // A selected cell gets a one-pixel border in the table's selection colour and a grey
        // background. Both borders are created on first use and cached in the renderer.
        if (isSelected)
        {
          if (selectedBorder == null)
          {
            selectedBorder = BorderFactory.createMatteBorder(1,1,1,1, table.getSelectionBackground());
          }
          this.setBorder(selectedBorder);
          this.setBackground(Color.LIGHT_GRAY);
        }
        else
        {
          if (unselectedBorder == null)
          {
            unselectedBorder = BorderFactory.createMatteBorder(0,0,0,0,table.getBackground());
          }
          this.setBorder(unselectedBorder);
        }
      }
      // JTable does not change the selection on a right click, so the hint asks users to select a
      // cell before opening the menu.
      setToolTipText("Erst anklicken und dann die rechte Maustaste");
      return this;
    }
  }

  //-------------------------------------------------------------------------
  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  //---------------------------------------------------------------------------
  private void jButtonDrucken_actionPerformed(ActionEvent e)
  {
    Date myDate;
    Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
    // The first date column's header gives the week start, so the PDF always covers the five days
    // currently shown.
    String selectedDatumStr = defaultTableModel.getColumnName(1);
    Date wochenDate = TherOS_Format.stringToDateWithWeekDay(selectedDatumStr);
    Calendar calDrucken = Calendar.getInstance();
    calDrucken.setTime(wochenDate);
    String fileName = AmbOS_Session.patDatenVerzeichnis+"SonderTermine_"+
                 TherOS_Format.dateTostringToDDMMYYYYToShow(calDrucken.getTime()) + ".pdf";
    boolean erstellt = false;
    try
    {
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
      document.addAuthor("Zpt");
      document.addSubject("Wochen Termine");
      document.open();
      // Six columns with relative widths 5 and five times 20 span the full page width: a narrow
      // time column, then one per weekday.
      Table datatable = new Table(6);
      datatable.setCellsFitPage(true);
      datatable.setPadding(4);
      datatable.setSpacing(0);
      int headerwidths[] = { 5, 20, 20, 20, 20,20 };  // Woche
      datatable.setWidths(headerwidths);
      datatable.setWidth(100);
      // The title cell spans all six columns on a grey background.
      Cell cell = new Cell(new Phrase("Sonder/Du Sitzungen von der Woche : " + TherOS_Format.dateTostringToDDMMYYYYToShow(calDrucken.getTime()),
                          FontFactory.getFont("Helvetica",16,Font.BOLD)));
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setLeading(30.0f);
      cell.setColspan(6);
      cell.setBackgroundColor(new Color(192, 192, 192));
      datatable.addCell(cell);
      Vector pdfHeader = new Vector();
      pdfHeader.add("Zeit");
      int i, j;
      // The header dates use the same day roll and New Year correction as init, so they match the
      // screen columns.
      for (i = 0; i < 5; i++)
      {
        pdfHeader.add(TherOS_Format.dateTostringToDDMMYYYYToShow(calDrucken.getTime()));
        calDrucken.roll(Calendar.DAY_OF_YEAR,true); // Tag vor
        if ((calDrucken.get(Calendar.DAY_OF_YEAR) == 1)) // Ende des Jahres
           calDrucken.roll(Calendar.YEAR,true);
      }
      datatable.setDefaultCellBorderWidth(2);
      datatable.setDefaultHorizontalAlignment(Element.ALIGN_CENTER);
      //Alle Hedaer bestimmen!
      for (i = 0; i < pdfHeader.size(); i++)
        datatable.addCell(new Phrase((String)pdfHeader.elementAt(i), FontFactory.getFont("Helvetica",8,Font.BOLD)));
      // Marks the rows added so far as the table's header rows.
      datatable.endHeaders();
      String celString = "";
      for (j = 0; j < session.stundenVecDiagnostik.size(); j++)
      {
        AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecDiagnostik.elementAt(j);
        cell = new Cell(new Phrase(stunde.getStunde(), FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
        cell.setLeading(50.0f);
        datatable.addCell(cell);
        // The calendar is reset to the week's Monday for each hour row and then advanced one day
        // per column.
        calDrucken.setTime(wochenDate);
        for (i = 0; i < 5; i++) //Mo bis Fr
        {
          myDate = calDrucken.getTime();
          int tagId = AmbOS_Tag_Monat.getTagIdForDate(myDate, session);
          celString = "";
          // Unlike the screen overview, bookings are not filtered by therapist. Prepared entries
          // show a two-letter first name and the session type with a note, while unprepared ones
          // show the full first name.
          String sqlStr = "STUNDE=" + j + " AND TAG_ID=" + tagId + " AND RAUM_ID=" + -1 + " AND SITZUNGYTYP_KAT1=" + sqlStringLiteral(sitzungstypEbene1Name);
          AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"ZPT_RAUM_TERMIN","*", sqlStr, "ORDER BY STUNDE");
          Vector termineVec = myDataSource.getObjectArray();
          for (int k = 0; k < termineVec.size(); k++)
          {
            AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(k);
            AmbOS_Patient patient = raumTermin.getPatient(session);
            if (raumTermin.ist_Vorbereitet())
              celString += patient.getName() + "," + patient.getVorname().substring(0,2)+"("+ raumTermin.getSitzungsTypName(session) +"-vorbereitet!)\n";
            else
              celString += patient.getName() + "," + patient.getVorname()+"("+ raumTermin.getSitzungsTypName(session) + ")\n";
          }
          // Availability is printed only when a cell has no bookings. A plan row with free places
          // gives "N mal verfügbar", a full plan row leaves the cell empty, and no row gives
          // "-Nicht verfügbar-".
          if (celString.length() == 0)
          {
            String sqlWhere = "SITZUNGSTYPEBENE1=" + sitzEbene1Nr + " AND STUNDEN_ID=" + j +
            " AND TAG_ID=" + tagId;
            AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_SONDERTERMINPLAN",
                                                     "*", sqlWhere, "");
            Vector vec = ds.getObjectArray();
            if (vec.size() > 0)
            {
              AmbOS_Sonderterminplan sonderTermin = (AmbOS_Sonderterminplan)vec.elementAt(0);
              int verfuegbar = sonderTermin.getBelegbar() - sonderTermin.getBelegt();
              if (verfuegbar > 0)
                celString = (new Integer(verfuegbar)).toString() + " mal verfügbar";
            }
            else
              celString = "-Nicht verfügbar-";
          }
          cell = new Cell(new Phrase(celString, FontFactory.getFont("Helvetica", 8, Font.PLAIN)));
          cell.setLeading(50.0f);
          datatable.addCell(cell);
          calDrucken.roll(Calendar.DAY_OF_YEAR, true); // Tag vor
          if ((calDrucken.get(Calendar.DAY_OF_YEAR) == 1)) // Ende des Jahres
            calDrucken.roll(Calendar.YEAR, true);
        }
      }
      document.add(datatable);
      erstellt = true;
    }
    catch (Exception e1)
    {
      // On any failure the stack trace is printed and a message shown; erstellt stays false, so
      // nothing is sent to the printer.
      e1.printStackTrace();
      JOptionPane.showMessageDialog(this, "PDF-Ausgabe konnte nicht erstellt werden.", "PDF-Ausgabe",
                                    JOptionPane.ERROR_MESSAGE);
    }
    // The document is always closed, but only sent to the printer when building it succeeded.
    document.close();
    if (erstellt)
      sendToPrinter(fileName);
  }

  //---------------------------------------------------------------------------
  private void jButtonUebersicht_actionPerformed(ActionEvent e)
  {
     if (uebersicht)
     {
        uebersicht = false;
        jButtonUebersicht.setText("Terminübersicht");
     }
     else
     {
        uebersicht = true;
        jButtonUebersicht.setText("Verfügbarkeit");
     }
     reload();
  }
}
