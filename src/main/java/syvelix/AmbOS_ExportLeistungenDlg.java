/*
 * Builds a modal dialog that collects billable sessions for a chosen period and writes them into a
 * line-based export file for the billing program configured in the session. The user checks
 * session types in the left table and picks a period and a Mandant. A search then fills
 * quartalPatientenVector and the patient table with patients who have matching sessions, and fixes
 * von, bis, quartalInput and the SQL type filter sitzungsTypen that the export reuses, so a search
 * has to run before the export button is enabled. The export walks the checked table rows, finds
 * each patient in quartalPatientenVector by number, and writes length-prefixed records through
 * setLengthString, writeInFile and exportLeistung, plus protocol files next to the export file.
 * Search and export run on background threads, and an institute name starting with ZPT selects
 * variants with their own filters and duration rules.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonExport;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Kl_Schein_Quartal;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTypElefantExtraLeistung;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Utils;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Dialog zum Export der Leistungsdaten eines Zeitraums in eine Export-Datei
 * fuer das Abrechnungsprogramm.
 */

public class AmbOS_ExportLeistungenDlg extends AmbOS_Dialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
  private TherOS_JButtonExport jButtonExport = new TherOS_JButtonExport();
  /**
   * Billable session types in the order they were added to the left table. initSitzungsTypen
   * rebuilds it in the same loop as the rows, and suchenZpt uses it to map a checked type name
   * back to its type number.
   */
  private Vector sitzungstypenVector;
  /**
   * Model of the left type table: column 0 holds the editable Boolean check flag and column 1 the
   * type name. Both searches read the checks from this model, not from the sorted view.
   */
  private TherOS_TableModel tableModelSitzTyp;
  private TherOS_Table tableSitzTyp;
  /**
   * Patients found by the last search, added in the same loop as the patient table rows. The
   * export looks up each checked row here by patient number, so the table and this vector must
   * come from the same search; the no-Schein list also replaces it.
   */
  private Vector quartalPatientenVector;
  /**
   * Start and end of the period, set by initQuartal. They are formatted into the SQL date bounds
   * of every session query, and von also yields quartalInput for the quarter-based Schein and
   * approval lookups.
   */
  private Date von;
  private Date bis;
  /**
   * SQL fragment such as " AND SITZUNGSTYPEN_NR IN (3,7)" built by the last search. Both exports
   * append it to every session query, so an export uses the type selection of the last search even
   * if the checks have changed since.
   */
  private String sitzungsTypen = "";
  /**
   * Display string of the period, the two formatted dates joined by a hyphen. initQuartal clears
   * it when a custom date fails to parse, and an empty value makes both exports return true
   * without writing anything.
   */
  private String selZeitRaum = "";
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private TherOS_JComboBox jComboBoxStandOrt = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  /**
   * Patients returned by AmbOS_Utils.getQuartalsPatForHAB for quartalInput. A patient must appear
   * in this list for a postage record of the Hausarzt letter to be written during an export.
   */
  private Vector patHausArztBrf;
  /**
   * Quarter key that TherOS_Format.getQuatalVonDatum derives from von. It selects the patient's
   * Schein and decides which approvals count, so it follows the start date of the period only.
   */
  private String quartalInput = "";
  /**
   * Number of exportLeistung calls in the current export, shown in the final message. Each export
   * resets it to 0 before writing the first patient.
   */
  private int expoSitzAnzahl = 0;
  /**
   * Number of sessions walked by the standard export for its summary; the ZPT variant counts
   * sessions with a separate query instead.
   */
  private int sitzAnzahl = 0;
  private JButton jButtonPatOhneScheine = new JButton();
  /**
   * Full path of the export file, editable by the user and set by the file chooser; its directory
   * part becomes exportPath for the protocol files.
   */
  private TherOS_JTextfield jTextFieldExpoprtPath = new TherOS_JTextfield(128);
  private JLabel jLabel4 = new JLabel();
  private JButton jButtonExportDatei = new JButton();
  /**
   * Directory part of the export file: each backslash-separated segment before the file name, each
   * followed by two backslash characters. The protocol file names are appended directly to it.
   */
  private String exportPath = "";
  /**
   * Export file name shown in the final message. The file chooser and the ZPT export set it from
   * the text field.
   */
  private String exportDateiName = "";
  private AmbOS_Dialog thisDialog;
  /**
   * Mandant chosen at the last search; "-Alle-" means no STANDORT filter. exportLeistung passes it
   * to getExtern_nr, so the therapist number written depends on the Mandant of the last search.
   */
  private String selectedOrt = "-Alle-";
  private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
  private TherOS_JPanel cp = new TherOS_JPanel();
  private JLabel jLabel = null;
  private TherOS_JComboBox jComboBoxZeitRaum = null;
  private JLabel jLabelVon = null;
  private JLabel jLabelBis = null;
  private TherOS_JTextfieldDatum jTextFieldVon = null;
  private TherOS_JTextfieldDatum jTextFieldBis = null;
  /**
   * Period choices. The exact strings are compared in initQuartal and in
   * jComboBoxZeitRaum_itemStateChanged, so a wording change here must be made in both places as
   * well.
   */
  private Vector timePeriods;
  private TherOS_JCheckBox jCheckBoxAlleSitzungsTypen = null;


  /**
   * Creates the modal dialog over the main frame. An exception during layout or during the first
   * database reads in init is only printed, and the dialog object is still constructed.
   */
  public AmbOS_ExportLeistungenDlg(AmbOS_MainFrame parent)
  {
    super(parent, "", true);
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
   * Lays out all controls at fixed pixel positions on a null layout, wires the button handlers,
   * and ends by filling the Mandant combo, the default export path and the type table through
   * init.
   */
  private void jbInit() throws Exception
  {
    setSize(1137, 693);
    cp.setLayout(null);
    setContentPane(cp);
    // The title names the configured billing program, the same value that selects record variants
    // in exportLeistung, exportDiagnose and the approval records.
    setTitle("Export für " + session.getABRECHNUNGSPROGRAMM());

    jLabelBis = new JLabel();
    jLabelBis.setBounds(new Rectangle(961, 61, 27, 24));
    jLabelBis.setText("Bis:");
    jLabelVon = new JLabel();
    jLabelVon.setBounds(new Rectangle(812, 60, 28, 25));
    jLabelVon.setText("Von:");
    jLabel = new JLabel();
    jLabel.setBounds(new Rectangle(786, 12, 86, 30));
    jLabel.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel.setText("Zeitraum:");
    jScrollPane1.setBounds(new Rectangle(15, 55, 295, 475));
    jLabel1.setText("Export Leistungen für Sitzungstypen:");
    jLabel1.setBounds(new Rectangle(15, 10, 295, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jScrollPane2.setBounds(new Rectangle(365, 90, 740, 440));
    jLabel2.setText("");
    jLabel2.setBounds(new Rectangle(365, 60, 442, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchliessen.setText("Zurück");
    jButtonSchliessen.setBounds(new Rectangle(929, 608, 175, 30));
    jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener()
                                        {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSchliessen_actionPerformed(e);
      }
    });
    jButtonSuchen.setText("Patienten Suchen");
    jButtonSuchen.setBounds(new Rectangle(511, 558, 206, 41));
    jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSuchen.addActionListener(new java.awt.event.ActionListener()
                                    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSuchen_actionPerformed(e);
      }
    });
    jButtonExport.setText("Export-Leistungen");
    jButtonExport.setBounds(new Rectangle(15, 558, 204, 41));
    jButtonExport.setFont(new java.awt.Font("Dialog", 1, 14));
    // Stays disabled until a search has built the patient table, because both exports read the
    // check flags and patient numbers from that table's columns 0 and 1.
    jButtonExport.setEnabled(false);
    jButtonExport.addActionListener(new java.awt.event.ActionListener()
                                    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonExport_actionPerformed(e);
      }
    });
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(930, 558, 175, 41));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPrint.addActionListener(new java.awt.event.ActionListener()
                                   {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPrint_actionPerformed(e);
      }
    });
    jComboBoxStandOrt.setBounds(new Rectangle(440, 15, 228, 30));
    jLabel3.setText("Mandant:");
    jLabel3.setBounds(new Rectangle(365, 15, 71, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPatOhneScheine.setText("Pat. ohne Scheine");
    jButtonPatOhneScheine.setBounds(new Rectangle(740, 558, 175, 41));
    jButtonPatOhneScheine.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPatOhneScheine.addActionListener(new java.awt.event.ActionListener()
                                            {
      public void actionPerformed(ActionEvent e)
      {
        jButtonPatOhneScheine_actionPerformed(e);
      }
    });
    jTextFieldExpoprtPath.setBounds(new Rectangle(130, 610, 620, 30));
    jTextFieldExpoprtPath.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel4.setText("Export-Datei:");
    jLabel4.setBounds(new Rectangle(20, 610, 109, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonExportDatei.setText("...");
    jButtonExportDatei.setBounds(new Rectangle(760, 610, 50, 30));
    jButtonExportDatei.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonExportDatei.addActionListener(new java.awt.event.ActionListener()
                                         {
      public void actionPerformed(ActionEvent e)
      {
        jButtonExportDatei_actionPerformed(e);
      }
    });
    jCheckBoxCheckAll.setText("Alle auswählen");
    jCheckBoxCheckAll.setBounds(new Rectangle(365, 530, 166, 17));
    jCheckBoxCheckAll.setToolTipText("null");
    jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener()
                                        {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxCheckAll_actionPerformed(e);
      }
    });
    cp.add(jButtonExportDatei, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldExpoprtPath, null);
    cp.add(jButtonPatOhneScheine, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxStandOrt, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonExport, null);
    cp.add(jButtonSuchen, null);
    cp.add(jButtonSchliessen, null);
    cp.add(jLabel2, null);
    cp.add(jScrollPane2, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel, null);
    // Starts checked because both searches create every patient row with true in column 0, so the
    // box matches the initial rows.
    jCheckBoxCheckAll.setSelected(true);
    // The first entry becomes the initial selection, which is why the custom Von and Bis fields
    // start hidden and are only added by the listener.
    timePeriods = new Vector();
    timePeriods.add("Diesen Monat");
    timePeriods.add("Letzten Monat");
    timePeriods.add("Dieses Quartal");
    timePeriods.add("Letztes Quartal");
    timePeriods.add("Zeitraum definieren");
    jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);

    jComboBoxZeitRaum.setBounds(new Rectangle(878, 12, 223, 30));
    jComboBoxZeitRaum.setFont(new java.awt.Font("Dialog", 1, 14));
    // Shows or hides the custom date fields whenever the period choice changes; the period itself
    // is only computed when a search or export calls initQuartal.
    jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          jComboBoxZeitRaum_itemStateChanged(e);
        }
      });
      cp.add(jComboBoxZeitRaum, null);
      // The type table's own check-all box, created lazily and starting selected, matching the
      // rows that init builds with initSitzungsTypen(true).
      cp.add(getJCheckBoxAlleSitzungsTypen(), null);

    // Starts empty; the searches replace it with the patients they find.
    quartalPatientenVector = new Vector();
    // Runs after the bounds are set because initSitzungsTypen sizes its name column from the width
    // of jScrollPane1.
    init();

  }

  /**
   * Adds the Von and Bis fields with their labels for "Zeitraum definieren" and removes them for
   * any other choice. An item listener fires for both the deselect and the select event of one
   * change; that is harmless because adding a component already in the container re-parents it,
   * and removing an absent one does nothing.
   */
  private void jComboBoxZeitRaum_itemStateChanged(ItemEvent e)
  {
    String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
    if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
    {
      getContentPane().add(getJTextFieldBis(), null);
      getContentPane().add(jLabelBis, null);
      getContentPane().add(getJTextFieldVon(), null);
      getContentPane().add(jLabelVon, null);
    }
    else
    {
      getContentPane().remove(getJTextFieldBis());
      getContentPane().remove(jLabelBis);
      getContentPane().remove(getJTextFieldVon());
      getContentPane().remove(jLabelVon);

    }
    repaint();
  }


  /**
   * Fills the export path with the default file in the export directory, derives exportPath from
   * it, loads the Mandant combo and builds the type table with all rows checked.
   */
  void init()
  {
    jTextFieldExpoprtPath.setText(AmbOS_Session.EXPORT_IMPORT_DIR + "KISLeistung.dat");
    String exportDatei = jTextFieldExpoprtPath.getText();
    // The literal is two backslash characters, and the tokenizer splits on single backslashes.
    // Every token but the last, the file name, is kept and followed by two backslashes; for
    // segments C:, exp and KISLeistung.dat, exportPath becomes C: and exp, each followed by two
    // backslashes. A path without backslashes leaves exportPath empty, so the protocol files are
    // written relative to the working directory.
    StringTokenizer st = new StringTokenizer(exportDatei, "\\\\");
    while (st.hasMoreTokens())
    {
      String t = (String)st.nextToken();
      if (st.hasMoreTokens())
      {
        exportPath += t;
        exportPath += "\\\\";
      }
    }
    System.out.println(exportPath);
    // "-Alle-" is added once at the top and skipped among the Mandanten; the searches and the
    // no-Schein list treat it as no STANDORT filter.
    jComboBoxStandOrt.addItem("-Alle-");
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    for (int i = 0; i < standOrteVec.size(); i++)
    {
      AmbOS_Mandant standOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
      if (!standOrt.getStandort().equals("-Alle-"))
        jComboBoxStandOrt.addItem(standOrt.getStandort());
    }

    initSitzungsTypen(true);
  }

  /**
   * Rebuilds the left table with every billable type, each row checked or unchecked according to
   * selected. It runs at start and again from the type check-all box, which resets all rows at
   * once and drops individual choices.
   */
  void initSitzungsTypen(boolean selected)
  {
    // Filled in the same loop as rowData, so index i of this vector and model row i refer to the
    // same type.
    sitzungstypenVector = new Vector();
    if (tableSitzTyp != null)
      jScrollPane1.remove(tableSitzTyp);
    Vector rowData = new Vector();
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Sitzungstypen");
    // Reads every session type ordered by name; the loop drops those for which istAbrechenBar is
    // false.
    AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "SITZUNGSTYPEN", "*", "", "order by SITZUNGSTYPEN_NAME"); // alles holen
    Vector sitzTypenVec = ds1.getObjectArray();
    for (int i = 0; i < sitzTypenVec.size(); i++)
    {
      AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
      if (sitzTyp.istAbrechenBar())
      {
        Vector colData = new Vector();
        colData.add(new Boolean(selected));
        colData.add(sitzTyp.getSitzungstypName());
        rowData.add(colData);
        sitzungstypenVector.add(sitzTyp);
      }
    }
    tableModelSitzTyp = new TherOS_TableModel(rowData, columnNames);
    // Only the check column can be edited; the searches read it back with a Boolean cast.
    tableModelSitzTyp.setEditableColumn(0);
    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModelSitzTyp);
    // The view is sorted through the sorter, but the searches read tableModelSitzTyp by model row,
    // so re-sorting the view does not change which types are picked.
    tableSitzTyp = new TherOS_Table(sorter, false);
    sorter.setTableHeader(tableSitzTyp.getTableHeader());
    tableSitzTyp.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn col0 = tableSitzTyp.getColumnModel().getColumn(0);
    col0.setPreferredWidth(30);
    TableColumn col1 = tableSitzTyp.getColumnModel().getColumn(1);
    // The name column gets the pane width minus the 18-pixel border and the 30-pixel check column:
    // 295 - 18 - 30 = 247 pixels.
    col1.setPreferredWidth(jScrollPane1.getWidth() - 18 - 30); //Rand 18
    tableSitzTyp.setColumnSelectionAllowed(false);
    tableSitzTyp.setRowSelectionAllowed(true);
    // Adding to the viewport replaces the previously viewed table.
    jScrollPane1.getViewport().add(tableSitzTyp, null);

  }

  /**
   * Turns the period choice into von and bis, then derives selZeitRaum and quartalInput from them.
   * Both searches and the standard export call it first. Each branch tests its own string, so a
   * choice matching none leaves von and bis unchanged and only the strings are recomputed.
   */
  void initQuartal()
  {
    String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
    if (zeitRaum != null && zeitRaum.equals("Diesen Monat"))
    {
      // getActualMaximum gives the real length of the month, so a 30-day month ends on day 30 and
      // February on day 28 or 29. The time of day is kept, but only the formatted day reaches the
      // queries.
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DAY_OF_MONTH, 1);
      von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Letzten Monat"))
    {
      Calendar currentDate = Calendar.getInstance();
      // Calendar.add clamps the day into the previous month, so even from day 31 the date lands in
      // the previous month before the day is set to 1.
      currentDate.add(Calendar.MONTH, -1);
      currentDate.set(Calendar.DAY_OF_MONTH, 1);
      von = currentDate.getTime();
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Dieses Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      currentDate.set(Calendar.DAY_OF_MONTH, 1);
      // The month is snapped down to the first month of its quarter, 0, 3, 6 or 9 counted from 0.
      // Example: month 4 becomes 3, so von is day 1 of month 3 and, after adding two months, bis
      // is the last day of month 5.
      int month = currentDate.get(Calendar.MONTH);
      if (month >= 0 && month <= 2)
        currentDate.set(Calendar.MONTH, 0);
      else if (month >= 3 && month <= 5)
        currentDate.set(Calendar.MONTH, 3);
      else if (month >= 6 && month <= 8)
        currentDate.set(Calendar.MONTH, 6);
      else if (month >= 9 && month <= 11)
        currentDate.set(Calendar.MONTH, 9);
      von = currentDate.getTime();
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Letztes Quartal"))
    {
      Calendar currentDate = Calendar.getInstance();
      // Day 1 is set before going back three months, so the step never shifts into another month.
      // Example: from month 1 the date moves to month 10 of the previous year, which snaps to 9,
      // giving months 9 to 11 of that year.
      currentDate.set(Calendar.DAY_OF_MONTH, 1);
      currentDate.add(Calendar.MONTH, -3);
      int month = currentDate.get(Calendar.MONTH);
      if (month >= 0 && month <= 2)
        currentDate.set(Calendar.MONTH, 0);
      else if (month >= 3 && month <= 5)
        currentDate.set(Calendar.MONTH, 3);
      else if (month >= 6 && month <= 8)
        currentDate.set(Calendar.MONTH, 6);
      else if (month >= 9 && month <= 11)
        currentDate.set(Calendar.MONTH, 9);
      von = currentDate.getTime();
      currentDate.add(Calendar.MONTH, 2);
      int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
      currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
      bis = currentDate.getTime();
    }
    if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren"))
    {
      String vonStr = jTextFieldVon.getText();
      String bisStr = jTextFieldBis.getText();
      von = TherOS_Format.stringToDateToDDMMYYYY(vonStr);
      bis = TherOS_Format.stringToDateToDDMMYYYY(bisStr);
      // On a parse error selZeitRaum is cleared and the method returns, so quartalInput keeps the
      // value of the previous call.
      if (von == null || bis == null)
      {
        JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
        selZeitRaum = "";
        return;
      }
    }
    // quartalInput comes from von alone, so a custom period spanning two quarters still selects
    // Scheine and approvals of the first quarter only.
    String vonStr = TherOS_Format.dateTostringToDDMMYYYYToShow(von);
    String bisStr = TherOS_Format.dateTostringToDDMMYYYYToShow(bis);
    selZeitRaum = vonStr + "-" + bisStr;
    quartalInput = TherOS_Format.getQuatalVonDatum(von);
  }


  private void jButtonSchliessen_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }


  /**
   * Runs the export on a background thread behind a progress box. toUpperCase makes the prefix
   * test case-insensitive: an institute name starting with ZPT gives exportLeistungenZPT, any
   * other name the standard export.
   */
  private void jButtonExport_actionPerformed(ActionEvent e)
  {
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Leistungen werden in der Export-Datei geschrieben!");
    expoSitzAnzahl = 0;
    Thread datenEinlesen =
        new Thread()
    {
      public void run()
      {
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
          exportLeistungenZPT();
        else
          exportLeistungen();
        // The connection is closed and the wait box stopped once either export method returns,
        // whether after writing or at one of its early returns.
        getSession().closeConn(this.getClass().getName());
        waitMessageBox.stop();

      }
    };
    datenEinlesen.start();
  }

  /**
   * Export starten
   * ZPT Version
   */
  boolean exportLeistungenZPT()
  {
    // Precondition: a search must have built table. This variant does not call initQuartal, so it
    // works with von, bis, selZeitRaum, quartalInput and sitzungsTypen exactly as the last search
    // left them.
    if (table == null)
      return false;
    // An empty period string from a failed custom date skips the whole export and still returns
    // true.
    if (!selZeitRaum.equals(""))
    {
      DataOutputStream dout = null;
      FileOutputStream fout = null;
      DataOutputStream doutErr = null;
      FileOutputStream foutErr = null;
      DataOutputStream dVPhase = null;
      FileOutputStream fVPhase = null;
      DataOutputStream doutProtokol = null;
      FileOutputStream foutProtokol = null;

      boolean hausArztBeriefPorto = false;
      boolean altersBezogenePauschale = false;
      boolean pauschale = false;
      AmbOS_Sitzungstyp hArztBrPortoSitzTyp = null;
      AmbOS_Sitzungstyp persoenlicherKurzkontakt = null;
      AmbOS_Sitzungstyp altergroesser60 = null;
      AmbOS_Sitzungstyp alterkleiner60 = null;
      AmbOS_Sitzungstyp alterkBis21 = null;
      AmbOS_Sitzungstyp grundPauschale = null;
      AmbOS_Sitzungstyp arztBerichtJa = null;
      AmbOS_Sitzungstyp arztBerichtNein = null;


      // These types are looked up by their exact names; a missing short-contact or report type
      // stops the export further down, before any file is opened.
      altergroesser60 = session.smallTableDict.getSitzTypMitName("Alter größer 60");
      alterkleiner60 = session.smallTableDict.getSitzTypMitName("Alter kleiner 60");
      alterkBis21 = session.smallTableDict.getSitzTypMitName("Alter bis 21");
      arztBerichtJa = session.smallTableDict.getSitzTypMitName("Arzt-Bericht ja");
      arztBerichtNein = session.smallTableDict.getSitzTypMitName("Arzt-Bericht nein");
      persoenlicherKurzkontakt = session.smallTableDict.getSitzTypMitName("Persönlicher Kurzkontakt");

      Object[] possibleValues =
      {    "Alters bezogene Pauschale", "Grundpauschale", "Keine Pauschale"
      };
      // The result is the index of the chosen option: 0 age-based flat rate, 1 basic flat rate; 2
      // or a closed dialog, which returns -1, means no flat rate at all.
      int selectedValue = JOptionPane.showOptionDialog(this, "Welche Pauschale möchten exportieren?", "Pauschale",
          JOptionPane.DEFAULT_OPTION,             JOptionPane.QUESTION_MESSAGE,             null,             possibleValues,             possibleValues[0]);
      if (selectedValue == 0)
      {
        altersBezogenePauschale = true;
        pauschale = true;
      }
      else if (selectedValue == 1)
      {
        altersBezogenePauschale = false;
        pauschale = true;
      }
      else
        pauschale = false;

      if (pauschale)
      {
        if (altersBezogenePauschale)
        {
          boolean kiju = false;
          boolean pp = false;
          Object[] possibleValues1 =
          {      "Psych. Psychotherapeuten", "KiJu-Therapeuten", "Beide"
              };
          // This answer only decides which age types are validated: 0 needs the two adult types, 1
          // the up-to-21 type, and 2 or a closed dialog all three. Which code a patient gets later
          // depends on the age alone.
          int selectedValue1 = JOptionPane.showOptionDialog(this, "Export-Leistungen von?", "Export-Leistungen von",
              JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleValues1, possibleValues1[0]);
          if (selectedValue1 == 0)
            pp = true;
          else if (selectedValue1 == 1)
            kiju = true;
          else
          {
            kiju = true;
            pp = true;
          }
          altergroesser60 = session.smallTableDict.getSitzTypMitName("Alter größer 60");
          alterkleiner60 = session.smallTableDict.getSitzTypMitName("Alter kleiner 60");
          alterkBis21 = session.smallTableDict.getSitzTypMitName("Alter bis 21");
          if (kiju)
          {
            if (alterkBis21 == null)
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde keinen Sitzungstyp \"Alter bis 21\" gefunden.\nUm " +
                                            " Alter bezogene Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n" +
                                            "mit entsprechenden Abrecnungszifer anlegen!",
                                            "Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
            // A type counts as usable only if it has a billing code for the empty patient state;
            // any failing check returns false before files are opened.
            if (alterkBis21.getAbrechnungsZiffer(session, "").equals(""))
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                            alterkBis21.getName() + " gefunden.\n" +
                                            "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                            "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

              return false;
            }
          }
          if (pp)
          {
            if (altergroesser60 == null || alterkleiner60 == null)
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde keinen \"Alter bezogene (eine oder beiden)\" Sitzungstyp gefunden.\nUm " +
                                            " Alter bezogene Leistungen zu expotieren, mussen Sie diese Sitzungstypen\n" +
                                            "mit entsprechenden Abrecnungszifer anlegen!",
                                            "Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
            if (alterkleiner60.getAbrechnungsZiffer(session, "").equals(""))
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                            alterkleiner60.getName() + " gefunden.\n" +
                                            "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                            "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
            if (altergroesser60.getAbrechnungsZiffer(session, "").equals(""))
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                            altergroesser60.getName() + " gefunden.\n" +
                                            "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                            "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
          }
        }
        else
        {
          // Basic flat rate: a type with exactly this name and a code for the empty state is
          // required, otherwise the export stops.
          grundPauschale = session.smallTableDict.getSitzTypMitName("Grund-Pauschale");
          if (grundPauschale == null)
          {
            JOptionPane.showMessageDialog(this,
                                          "Es wurde keinen \"Grund-Pauschale\" Sitzungstyp gefunden.\nUm " +
                                          " Grund-Pauschal-Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n" +
                                          "mit entsprechenden Abrecnungszifer anlegen!",
                                          "Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if (grundPauschale.getAbrechnungsZiffer(session, "").equals(""))
          {
            JOptionPane.showMessageDialog(this,
                                          "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                          grundPauschale.getName() + " gefunden.\n" +
                                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                          "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }

        }
      }

      // Postage records are only written when the user agrees and the type exists; its code for
      // the patient's state is checked per patient later.
      int retVal = JOptionPane.showConfirmDialog(this, "Hausarzt-Berief-Porto expotieren?", "Hausarzt-Berief-Porto",
                                                 JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION)
      {
        hausArztBeriefPorto = true;
        hArztBrPortoSitzTyp = session.smallTableDict.getSitzTypMitName("Hausarztbrief-Portokosten");
        if (hArztBrPortoSitzTyp == null)
        {
          JOptionPane.showMessageDialog(this,
                                        "Es wurde keinen \"Hausarztbreif-Portokosten\" Sitzungstyp gefunden.\nUm " +
                                        " Hausarztbreifportokosten zu expotieren, mussen Sie diesen Sitzungstyp neue anlegen!",
                                        "Fehler", JOptionPane.ERROR_MESSAGE);
          return false;
        }

      }

      // These two checks run whatever the answers above were, so a ZPT export cannot start without
      // the short-contact type and both report types.
      if (persoenlicherKurzkontakt == null)
      {
        JOptionPane.showMessageDialog(this,
                                      "Es wurde keinen \"Persönlicher Kurzkontakt\" Sitzungstyp gefunden.\nUm " +
                                      " Persönlicher Kurzkontakt zu expotieren, mussen Sie diesen Sitzungstyp neue anlegen!",
                                      "Fehler", JOptionPane.ERROR_MESSAGE);
        return false;
      }

      if (arztBerichtJa == null || arztBerichtNein == null)
      {
        JOptionPane.showMessageDialog(this,
                                      "Es wurde keinen \"Arzt-Bericht ja\" oder \"Arzt-Bericht nein\" Sitzungstyp gefunden.\nUm " +
                                      " Arzt-Berichte zu expotieren, mussen Sie diese Sitzungstypen neue anlegen!",
                                      "Fehler", JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // The postage list is taken for all Mandanten, independent of the Mandant chosen in the
      // search.
      patHausArztBrf = AmbOS_Utils.getQuartalsPatForHAB(quartalInput, session, "-Alle-");
      exportDateiName = jTextFieldExpoprtPath.getText();
      String leistungDatei = exportDateiName;
      // Three protocol files go into exportPath, each with a file-stamp timestamp in its name: the
      // patient protocol, the list of patients moved out of the pre-phase, and the list for
      // repeated probatory dates.
      String leistungProt = exportPath + "KISLeistung_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
      String vorPhaseProt = exportPath + "VPhase_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
      String errorProt = exportPath + "Error_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
      try
      {
        // Existing files with the same names are deleted before the four output streams are opened
        // in the same order.
        File file = new File(leistungDatei);
        if (file.exists())
          file.delete();
        file = new File(leistungProt);
        if (file.exists())
          file.delete();
        file = new File(vorPhaseProt);
        if (file.exists())
          file.delete();
        file = new File(errorProt);
        if (file.exists())
          file.delete();
        fout = new FileOutputStream(leistungDatei);
        dout = new DataOutputStream(fout);

        foutProtokol = new FileOutputStream(leistungProt);
        doutProtokol = new DataOutputStream(foutProtokol);

        fVPhase = new FileOutputStream(vorPhaseProt);
        dVPhase = new DataOutputStream(fVPhase);

        foutErr = new FileOutputStream(errorProt);
        doutErr = new DataOutputStream(foutErr);

      }
      catch (Exception e1)
      {
        System.err.println("Error-1 " + e1.getMessage());
        // If any open fails, the file streams opened so far are closed and the export stops with
        // the exception message.
        closeStreams(fout, foutProtokol, fVPhase, foutErr);
        JOptionPane.showMessageDialog(this, e1.getMessage());
        return false;
      }
      // Anfang
      String startLine = "0178000Leistung";
      // Header record with its length prefix already worked out: "8000Leistung" has 12 characters,
      // plus 5 gives 17, written as 017.
      writeInFile(dout, startLine);

      AmbOS_Patient klient = null;
      String fileLine = "";
      String fileLineTmp = "";
      AmbOS_Patient klientTmp = null;
      // Running sum and count for single-therapy sessions of 25 to 49 minutes; both are reset per
      // patient before the probatory pass and again before the normal pass.
      int kurzeSitungDauer = 0;
      int kurzeSitungCounter = 0;
      expoSitzAnzahl = 0;

      if (table == null)
        return false;
      int anzahl = 1;
      try
      {
      // Rows are read through the sorted view, so patients are written in the order shown. Column
      // 0 must be the Boolean check flag and column 1 the patient number as Long, the layout both
      // searches build.
      for (int i = 0; i < table.getRowCount(); i++)
      {

        // Daten für Patient Ssammeln(Schein,Bewilligung...)
        Boolean check = (Boolean)table.getValueAt(i, 0);
        if (check)
        {
          Long patNo = (Long)table.getValueAt(i, 1);
          // Linear search through the found patients by number; a row whose number is not in the
          // vector writes nothing and leaves no protocol entry.
          for (int j = 0; j < quartalPatientenVector.size(); j++)
          {
            klientTmp = (AmbOS_Patient)quartalPatientenVector.elementAt(j);
            if (klientTmp.getPatient_nr() == patNo.longValue())
            {
              klient = klientTmp;
              AmbOS_Kl_Schein_Quartal klScheinQuartal = klient.getScheinObjekt(quartalInput);

              // Only patients with a non-zero Elefant number, not a Musterfall, and with a Schein
              // for quartalInput are exported; all others get the note in the else branch.
              if (klient != null && klient.getElefant_nr() != 0 && !klient.istMusterfall() && klScheinQuartal != null)
              {
                // Prepares the billing codes on the patient's sessions before any record is built
                // from them; the session records below take their code from the session itself.
                session.setAbrechnungsZifferBeiSitzungen(klient);


                // Therapie beendent
                if (klient.isTherapieBeendet(session))
                  klient.setZustand(klient.getZustandAbrech());

                // The protocol gets a running patient number, the name with billing type, and the
                // state before the pre-phase change below.
                writeInFile(doutProtokol, "=========================================" + anzahl++);
                writeInFile(doutProtokol, klient.getName() + "," + klient.getVorname() + ", " + klient.getAbrechungart());
                writeInFile(doutProtokol, "Original Zustand: " + klient.getZustand());

                boolean vorphase = false;
                // A pre-phase state V, an empty state or "-" is billed as state L, and the patient
                // is listed in the pre-phase protocol. The change is made on the object held in
                // quartalPatientenVector, so every code lookup later in this export uses L.
                if (klient.getZustand().equals("V") || klient.getZustand().equals("")
                    || klient.getZustand().equals("-"))
                {
                  klient.setZustand("L");
                  writeInFile(dVPhase, "=============================================================");
                  writeInFile(dVPhase, klient.getNameVorname());

                  vorphase = true;
                }
                writeInFile(doutProtokol, "Zustand für Abrechnung: " + klient.getZustand());
                // Alle abbrechenbare Sitzungen auswählen
                String sqlWhere1 = klient.initWhereCmd() + " AND ";
                // Date bounds as formatted strings, compared by the database against
                // sitzungs_datum; the type filter of the last search is appended after them.
                String sqlWhereVonBis = "sitzungs_datum>='" + TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "'" +
                    " AND sitzungs_datum<='" +
                    TherOS_Format.dateTostringToDDMMYYYYToShow(bis) + "'";
                String sqlWhere = sqlWhere1 + sqlWhereVonBis + sitzungsTypen;
                AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
                                                            "ORDER BY SITZUNGS_DATUM");
                Vector v = ds1.getObjectArray();
                // A patient without any matching session in the period writes nothing to the
                // export file, not even the patient record.
                if (v.size() > 0)
                {
                  // The first session by date serves as the reference for the flat-rate, report
                  // and postage records, which therefore carry its date, Schein and therapist.
                  AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
                  // Patient record: prefix 3000 followed by the Elefant number. Example: number
                  // 123 gives "3000123", 7 characters plus 5 gives 12, written as "0123000123".
                  fileLineTmp = "3000" + klient.getElefant_nr();
                  fileLine = setLengthString(fileLineTmp);
                  writeInFile(dout, fileLine);

                  //Bewilligungsdaten Satz7
                  Vector bewillgungVec = klient.getBewilligungenVec();
                  // Every approval whose cost-assurance date falls into quartalInput is written as
                  // four records: that date, the approved session count, the application date and
                  // the approval code.
                  for (int bi = 0; bi < bewillgungVec.size(); bi++)
                  {
                    AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung)bewillgungVec.elementAt(bi);
                    if (AmbOS_ExportLeistungenDlg.this.istDatumImQuartal(quartalInput,
                        bewill.getKostenZusageDatum()))
                    {
                      fileLineTmp = "7000" + TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum());
                      fileLine = setLengthString(fileLineTmp);
                      writeInFile(dout, fileLine);
                      fileLineTmp = "7001" + bewill.getBewillSitzungAnzahl();
                      fileLine = setLengthString(fileLineTmp);
                      writeInFile(dout, fileLine);
                      fileLineTmp = "7002" + TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getAntrgaStellDatum());
                      fileLine = setLengthString(fileLineTmp);
                      writeInFile(dout, fileLine);
                      fileLineTmp = "7009" + bewill.getBewill_ziffer(session);
                      fileLine = setLengthString(fileLineTmp);
                      writeInFile(dout, fileLine);
                    }
                  }

                  String abbRechZiffAlter = "";
                  if (pauschale)
                  {
                    if (altersBezogenePauschale)
                    {
                      // Age picks the flat-rate type: 6 to 21 the up-to-21 type, 22 to 59 the
                      // under-60 type, 60 and over the over-60 type; age 5 or less gets none.
                      // Example: age 30 passes > 5, fails < 22 and passes < 60, so the under-60
                      // code for the patient's state is used.
                      if (klient.getAlter() > 5)
                      {
                        if (klient.getAlter() < 22)
                        {
                          if (alterkBis21 != null)
                            abbRechZiffAlter = alterkBis21.getAbrechnungsZiffer(session, klient.getZustand());

                        }
                        else
                        {
                          System.out.println(klient.getAlter());
                          if (klient.getAlter() < 60)
                          {
                            if (alterkleiner60 != null)
                              abbRechZiffAlter = alterkleiner60.getAbrechnungsZiffer(session, klient.getZustand());

                          }
                          else
                          {
                            if (altergroesser60 != null)
                              abbRechZiffAlter = altergroesser60.getAbrechnungsZiffer(session, klient.getZustand());
                          }
                        }
                      }
                    }
                    else
                    {
                      if (grundPauschale != null)
                        abbRechZiffAlter = grundPauschale.getAbrechnungsZiffer(session, klient.getZustand());
                    }
                    // An empty code, for example when the type has no code for this state, writes
                    // no flat-rate record; otherwise it is written with multiplier 1 and
                    // additional number 1.
                    if (abbRechZiffAlter.length() > 0)
                    {
                      exportLeistung(dout, abbRechZiffAlter, sitzung, 1, 1);
                      writeInFile(doutProtokol,
                                  TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                  abbRechZiffAlter + " Alter");
                    }
                  }

                  // HausarztBerichtJa-Nein,Satz 8
                  // Leistung für Bericht ja,nein
                  if (klient.istBericht(session))
                  {
                    // Abrechnungsziffer für Arzt-Bericht ja
                    // richtig Patientenzustand
                    String abbRechZiffHRBJA = arztBerichtJa.getAbrechnungsZiffer(session, klient.getZustand());
                    // The report record uses additional number 2, and exactly one of the yes and
                    // no records is written for each exported patient, chosen by istBericht.
                    exportLeistung(dout, abbRechZiffHRBJA, sitzung, 1, 2);
                    writeInFile(doutProtokol,
                                TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                abbRechZiffHRBJA + " Arzt-Bericht ja");
                    //Hasuarzbreif Porto
                    if (hausArztBeriefPorto)
                    {
                      // Postage is written once, with additional number 3, when the patient is in
                      // patHausArztBrf; the break stops at the first match, so a duplicate entry
                      // in the list does not repeat it.
                      for (int k = 0; k < patHausArztBrf.size(); k++)
                      {
                        AmbOS_Patient kl = (AmbOS_Patient)patHausArztBrf.elementAt(k);
                        if (kl.getPatient_nr() == klient.getPatient_nr())
                        {
                          // A missing code shows a message but does not stop the loop; the postage
                          // record is still written with the code the type returns.
                          if (hArztBrPortoSitzTyp.getAbrechnungsZiffer(session,
                                                                       klient.getZustand()).equals(""))
                          {
                            JOptionPane.showMessageDialog(this,
                                                          "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                          hArztBrPortoSitzTyp.getName() +
                                                          "bezüglich Patientenzustand " +
                                                          klient.getZustand() + " gefunden.\n" +
                                                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n" +
                                                          "Bei Patient " + klient.getNameVorname(),
                                                          "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

                          }
                          String arZ = hArztBrPortoSitzTyp.getAbrechnungsZiffer(session,
                              klient.getZustand());
                          exportLeistung(dout, arZ, sitzung,
                                         1, 3);
                          writeInFile(doutProtokol,
                                      TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                      arZ + "x1");
                          break;
                        }
                      }
                    }
                  }
                  else // Bericht Nein
                  {
                    String abbRechZiffHRBNein = arztBerichtNein.getAbrechnungsZiffer(session, klient.getZustand());
                    exportLeistung(dout, abbRechZiffHRBNein, sitzung, 1, 2);
                    writeInFile(doutProtokol,
                                TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                abbRechZiffHRBNein + " Arzt-Bericht nein");
                  }

                  // Reset before the probatory pass so no partial sum from an earlier patient
                  // carries over.
                  kurzeSitungDauer = 0;
                  kurzeSitungCounter = 0;
                  // Probatorische Sitzungen exportieren
                  // Es werden alle Sitzungen auch SKID
                  String sqlWhere2 = klient.initWhereCmd() + " AND PROBATORISCH='J' AND ";
                  // Probatory pass: the same period and type filter, limited to sessions flagged
                  // PROBATORISCH='J'.
                  sqlWhere = sqlWhere2 + sqlWhereVonBis + sitzungsTypen;

                  AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
                      "ORDER BY SITZUNGS_DATUM");
                  Vector sitzProbaVec = ds.getObjectArray();
                  Vector probVec = new Vector();
                  boolean leistungExport = false;
                  Vector tmpVec = new Vector();

                  for (int k = 0; k < sitzProbaVec.size(); k++)
                  {
                    // The patient's name is written to the error protocol once, before the first
                    // probatory session, so any repeated-date lines that follow sit under it.
                    if (!tmpVec.contains(klient.getNameVorname()))
                    {
                      tmpVec.add(klient.getNameVorname());
                      writeInFile(doutErr, klient.getNameVorname());
                    }
                    sitzung = (AmbOS_Sitzung)sitzProbaVec.elementAt(k);
                    leistungExport = false;
                    AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                    // auch für SKID
                    if (!sitzTyp.istEinzelTherapieTyp())
                    {
                      // Type number compared with the session constant AmbOS_Session.SKID.
                      if (sitzTyp.getSitzTypNr() == AmbOS_Session.SKID)
                      {
                        // probVec holds the dates already billed as probatory; a second session on
                        // the same date is noted in the error protocol but is still exported.
                        if (probVec.contains(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())))
                          writeInFile(doutErr,
                                      klient.getNameVorname() + "Sitzung am " +
                                      TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                        else
                          probVec.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                        // The message check and the protocol use the type's code for state P,
                        // while the record itself gets the code stored on the session.
                        if (sitzTyp.getAbrechnungsZiffer(session, "P").equals(""))
                        {
                          JOptionPane.showMessageDialog(thisDialog,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        sitzTyp.getName() +
                                                        " bezüglich Patientenzustand P gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"
                                                        + "Bei Patient " + klient.getNameVorname(),
                                                        "Abrecnungsziffer Fehler",
                                                        JOptionPane.ERROR_MESSAGE);

                        }
                        leistungExport = exportLeistung(dout, sitzung.getAbrecnungsZiffer(session),
                                                        sitzung,
                                                        1, 0);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    sitzTyp.getAbrechnungsZiffer(session, "P") + "SKID-P");
                      }
                      else if (sitzung.getDauer() > 10)
                      {
                        if (probVec.contains(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())))
                          writeInFile(doutErr,
                                      klient.getNameVorname() + "Sitzung am " +
                                      TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                        else
                          probVec.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                        if (sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                        {
                          JOptionPane.showMessageDialog(thisDialog,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        sitzTyp.getName() + " bezüglich Patientenzustand " +
                                                        klient.getZustand() + " gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"
                                                        + "Bei Patienten " + klient.getNameVorname(),
                                                        "Abrecnungsziffer Fehler",
                                                        JOptionPane.ERROR_MESSAGE);

                        }
                        leistungExport = exportLeistung(dout, sitzung.getAbrecnungsZiffer(session), sitzung,
                                                        1, 0);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    sitzung.getSitzungsTyp(session).getAbrechnungsZiffer(session, klient.getZustand()));

                      }
                    }
                    // Einzeltherapie ab 50 Minuten
                    else if (sitzung.getDauer() > 49)
                    {
                      if (probVec.contains(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())))
                        writeInFile(doutErr,
                                    klient.getNameVorname() + "Sitzung am " +
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                      else
                        probVec.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                      if (sitzTyp.getAbrechnungsZiffer(session, "P").equals(""))
                      {
                        JOptionPane.showMessageDialog(thisDialog,
                                                      "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                      sitzTyp.getName() +
                                                      " bezüglich Patientenzustand P gefunden.\n" +
                                                      "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"
                                                      + "Bei Patienten " + klient.getNameVorname(),
                                                      "Abrecnungsziffer Fehler",
                                                      JOptionPane.ERROR_MESSAGE);

                      }
                      leistungExport = exportLeistung(dout, sitzung.getAbrecnungsZiffer(session), sitzung, 1, 0);
                      writeInFile(doutProtokol,
                                  TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                  sitzTyp.getAbrechnungsZiffer(session, "P"));
                      // über 25 und kleiner 50
                    }
                    else if (sitzung.getDauer() > 24 && sitzung.getDauer() < 50)
                    {
                      // Example: 30 and then 25 minutes sum to 55 on the second session, which is
                      // billed once and resets the sum; a lone 30-minute session stays below 50
                      // and is not billed in this pass.
                      kurzeSitungDauer += sitzung.getDauer();
                      kurzeSitungCounter++;
                      if (kurzeSitungDauer >= 50)
                      {
                        kurzeSitungDauer = 0;
                        kurzeSitungCounter = 0;
                        if (probVec.contains(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())))
                          writeInFile(doutErr,
                                      klient.getNameVorname() + "Sitzung am " +
                                      TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                        else
                          probVec.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                        if (sitzTyp.getAbrechnungsZiffer(session, "P").equals(""))
                        {
                          JOptionPane.showMessageDialog(thisDialog,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        sitzTyp.getName() +
                                                        " bezüglich Patientenzustand P gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"
                                                        + "Bei Patient " + klient.getNameVorname(),
                                                        "Abrecnungsziffer Fehler",
                                                        JOptionPane.ERROR_MESSAGE);

                        }
                        leistungExport = exportLeistung(dout, sitzung.getAbrecnungsZiffer(session), sitzung,
                                                        1, 0);

                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    sitzTyp.getAbrechnungsZiffer(session, "P"));
                      }
                    }

                    // Extra Leistung exportieren
                    if (leistungExport)
                    {
                      // Extra services follow only a written session record; exportLeistung
                      // returns false when the session has no Schein, which skips them.
                      Vector extraLeistungVec = sitzTyp.getExtraLeistungen(session);

                      for (int m = 0; m < extraLeistungVec.size(); m++)
                      {
                        AmbOS_SitzTypElefantExtraLeistung extraSitzTypLeistung = (AmbOS_SitzTypElefantExtraLeistung)
                            extraLeistungVec.elementAt(m);
                        AmbOS_Sitzungstyp extraSitzTyp = extraSitzTypLeistung.getSitzungstypExtra(session);
                        if (extraSitzTyp == null)
                          continue;
                        // Each extra service carries its own multiplier. Its record takes the code
                        // for state P, while the message check uses the patient's state.
                        int multiP = extraSitzTypLeistung.getMultiplikator();
                        if (extraSitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                        {
                          JOptionPane.showMessageDialog(thisDialog,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        sitzTyp.getName() +
                                                        " bezüglich Pantientenzustand " + klient.getZustand() +
                                                        " gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"
                                                        + "Bei Patienten " + klient.getNameVorname(),
                                                        "Abrecnungsziffer Fehler",
                                                        JOptionPane.ERROR_MESSAGE);

                        }
                        exportLeistung(dout, extraSitzTyp.getAbrechnungsZiffer(session, "P"), sitzung,
                                       multiP, 0);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    sitzTyp.getAbrechnungsZiffer(session, "P"));
                      }
                    }

                  }


                  // Reset again so a sum left over from the probatory pass does not count toward
                  // the normal pass.
                  kurzeSitungDauer = 0;
                  kurzeSitungCounter = 0;

                  // Holds the 25-49 minute sessions of the current, still incomplete sum; it is
                  // emptied whenever a sum reaches 50.
                  Vector kurzeSitzungenVec = new Vector();
                  // Satz 9
                  String sqlWhere3 = klient.initWhereCmd() + " AND (PROBATORISCH IS NULL OR PROBATORISCH='N' OR PROBATORISCH!='J') AND ";
                  // Normal pass: every session in the period and types that is not flagged
                  // probatory, including those with no flag.
                  sqlWhere = sqlWhere3 + sqlWhereVonBis + sitzungsTypen;
                  AmbOS_DataSource ds2 = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
                      "ORDER BY SITZUNGS_DATUM");
                  Vector sitzungenVec = ds2.getObjectArray();
                  for (int l = 0; l < sitzungenVec.size(); l++)
                  {
                    sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(l);
                    AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                    leistungExport = false;
                    // Only used for the diagnostic print; the records below take the code from the
                    // session or the short-contact type.
                    String abbRechZiff = sitzTyp.getAbrechnungsZiffer(session, klient.getZustand());

                    if (abbRechZiff.equals(""))
                    {
                      System.err.println(sitzTyp.getName());
                      System.err.println(klient.getName() + "," + klient.getVorname() + "=" +
                                         klient.getZustand());
                    }
                    if (sitzTyp.istEinzelTherapieTyp())
                    {
                      // Single therapy under 25 minutes is billed with the short-contact code: 20
                      // to 24 minutes with multiplier 2, under 20 minutes with multiplier 1.
                      if (sitzung.getDauer() < 25)
                      {
                        String abbRechZiffKurz = persoenlicherKurzkontakt.getAbrechnungsZiffer(session,
                            klient.getZustand());
                        if (sitzung.getDauer() >= 20)
                          leistungExport = exportLeistung(dout, abbRechZiffKurz, sitzung,
                              2, 0);
                        else
                          leistungExport = exportLeistung(dout, abbRechZiffKurz, sitzung,
                              1, 0);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    abbRechZiffKurz);
                      }
                      else if (sitzung.getDauer() > 24 && sitzung.getDauer() < 50)
                      {
                        // Example: 30 and 40 minutes sum to 70 on the second session, which is
                        // billed once with multiplier 1; the reset drops the 20 minutes over 50
                        // instead of carrying them on.
                        kurzeSitungDauer += sitzung.getDauer();
                        kurzeSitungCounter++;
                        kurzeSitzungenVec.add(sitzung);
                        if (kurzeSitungDauer >= 50)
                        {
                          kurzeSitungDauer = 0;
                          kurzeSitungCounter = 0;
                          kurzeSitzungenVec.removeAllElements();
                          if (sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                          {
                            JOptionPane.showMessageDialog(thisDialog,
                                                          "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                          sitzTyp.getName() +
                                                          " bezüglich Pantientenzustand " +
                                                          klient.getZustand() + " gefunden.\n" +
                                                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"
                                                          + "Bei Patienten " + klient.getNameVorname(),
                                                          "Abrecnungsziffer Fehler",
                                                          JOptionPane.ERROR_MESSAGE);

                          }
                          leistungExport = exportLeistung(dout, sitzung.getAbrecnungsZiffer(session),
                                                          sitzung, 1, 0);
                          writeInFile(doutProtokol,
                                      TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                      sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()));

                        }
                      }
                      else
                      {
                        if (sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                        {
                          JOptionPane.showMessageDialog(thisDialog,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        sitzTyp.getName() + " bezüglich Pantientenzustand " +
                                                        klient.getZustand() + " gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n"
                                                        + "bei Patienten " + klient.getNameVorname(),
                                                        "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

                        }
                        // 50 minutes or more: whole units of 50 by integer division, so 75 minutes
                        // gives 1 and 100 minutes gives 2.
                        int multiplikator = sitzung.getDauer() / 50;
                        leistungExport = exportLeistung(dout, sitzung.getAbrecnungsZiffer(session),
                                                        sitzung,
                                                        multiplikator, 0);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    sitzTyp.getAbrechnungsZiffer(session,
                            klient.getZustand()) + "x" + multiplikator);

                      }
                    }
                    else
                    {
                      boolean ok = true;
                      // Types that are not single therapy: type number 31 under 50 minutes is
                      // skipped, type number 11 is billed with multiplier 3, and every other type
                      // with 1.
                      if (sitzTyp.getSitzTypNr() == 31 && sitzung.getDauer() < 50)
                        ok = false;
                      if (ok)
                      {
                        int multiplikator = 1;
                        if (sitzTyp.getSitzTypNr() == 11)
                          multiplikator = 3;
                        if (sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                        {
                          JOptionPane.showMessageDialog(thisDialog,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        sitzTyp.getName() + " bezüglich Patientenzustand" +
                                                        klient.getZustand() + " gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie " +
                                                        "die Leistungen noch mal!\n"
                                                        + "Bei Patient " + klient.getNameVorname(),
                                                        "Abrecnungsziffer Fehler",
                                                        JOptionPane.ERROR_MESSAGE);

                        }

                        leistungExport = exportLeistung(dout, sitzung.getAbrecnungsZiffer(session),
                                                        sitzung,
                                                        multiplikator, 0);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    sitzTyp.getAbrechnungsZiffer(session,
                            klient.getZustand()) + "x" + multiplikator+"-"+sitzTyp.getName());
                      }
                    }
                    // Extra Leistung exportieren
                    if (leistungExport)
                    {
                      // Extra services here use the code for the patient's state, unlike the
                      // probatory pass, which uses state P.
                      Vector extraLeistungVec = sitzTyp.getExtraLeistungen(session);
                      for (int m = 0; m < extraLeistungVec.size(); m++)
                      {
                        AmbOS_SitzTypElefantExtraLeistung extraSitzTypLeistung = (AmbOS_SitzTypElefantExtraLeistung)
                            extraLeistungVec.elementAt(m);
                        AmbOS_Sitzungstyp extraSitzTyp = extraSitzTypLeistung.getSitzungstypExtra(session);
                        if (extraSitzTyp == null)
                          continue;
                        int multiP = extraSitzTypLeistung.getMultiplikator();
                        if (extraSitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                        {
                          JOptionPane.showMessageDialog(this,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        sitzTyp.getName() + " bez." + klient.getZustand() +
                                                        " gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                                        "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

                        }
                        exportLeistung(dout, extraSitzTyp.getAbrechnungsZiffer(session, klient.getZustand()),
                                       sitzung,
                                       multiP, 0);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    extraSitzTyp.getAbrechnungsZiffer(session, klient.getZustand()));

                      }
                    }

                  }
                  //Noch eine Kurze Sitzung??
                  if (kurzeSitzungenVec.size() > 0)
                  {
                    // A sum still below 50 at the end bills only the first of its collected
                    // sessions, once, with multiplier 1, whatever the number of sessions
                    // collected.
                    sitzung = (AmbOS_Sitzung)kurzeSitzungenVec.elementAt(0);
                    AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                    if (sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                    {
                      JOptionPane.showMessageDialog(thisDialog,
                                                    "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                    sitzTyp.getName() + " bez." + klient.getZustand()
                                                    + " gefunden.\n" +
                                                    "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                                    "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

                    }
                    exportLeistung(dout, sitzung.getAbrecnungsZiffer(session), sitzung,
                                   1, 0);
                    writeInFile(doutProtokol,
                                TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()) + " KurzeSitzung");
                  }
                }

              }
              else
              {
                // Patients filtered out above get this note in the patient protocol and nothing in
                // the export file.
                writeInFile(doutProtokol, "================");
                writeInFile(doutProtokol, klient.getName() + "," + klient.getVorname() + "=" +
                            klient.getZustand() + " Keine Sitzung im Quartal/Oder Kein Schein");
                writeInFile(doutProtokol, "================");
              }
            }
          }
        }
      }

      // Trailer record: "8000LeistungEnde" has 16 characters, plus 5 gives 21, written as 021.
      String lastLine = "0218000LeistungEnde";
      writeInFile(dout, lastLine);
      try
      {
        // The data streams are closed before their file streams; an error is only printed.
        dout.close();
        fout.close();
        dVPhase.close();
        fVPhase.close();
        doutProtokol.close();
        foutProtokol.close();
        doutErr.close();
        foutErr.close();
      }
      catch (Exception e1)
      {
        System.err.println("Error-2 ");
      }
      }
      finally
      {
        // Runs also when the loop throws, so the four file streams are released in every case;
        // closing them a second time after the block above is allowed.
        closeStreams(fout, foutProtokol, fVPhase, foutErr);
      }
      // The summary count is a separate query over all sessions in the period and types, for every
      // patient, so it is not tied to the patients that were checked or exported.
      String sqlWhereVonBis = "sitzungs_datum>='" + TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "'" +
          " AND sitzungs_datum<='" +
          TherOS_Format.dateTostringToDDMMYYYYToShow(bis) + "'";
      String sqlWhere = sqlWhereVonBis + sitzungsTypen;
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM");
      Vector allSitzungeVec = ds.getObjectArray();
      System.out.println("Anzahl der Sitzungen: " + allSitzungeVec.size());
      System.out.println("Anzahl der Export-Sitzungen: " + expoSitzAnzahl);
      JOptionPane.showMessageDialog(thisDialog,
                                    "Der Leistungsexport ist fertig. Es wurde " + expoSitzAnzahl +
                                    " Leistugnen exportiert\n" +
                                    "Gesamtzahl der abrechenbaren Sitzungen ist " + allSitzungeVec.size() + "\n" +
                                    "Die Export-Datei " + exportDateiName + "\n" +
                                    "ist bereit zu Import in " + session.getABRECHNUNGSPROGRAMM());
      return true;

    }
    // Reached only when selZeitRaum is empty.
    return true;
  }

  /**
   * Runs the search on a background thread; as with the export, a ZPT prefix of the institute
   * name, in any case, selects suchenZpt over suchen.
   */
  private void jButtonSuchen_actionPerformed(ActionEvent e)
  {
    final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Die Daten werden geladen!");
    Thread datenEinlesen =
        new Thread()
    {
      public void run()
      {
        if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
          suchenZpt();
        else
          suchen();
        getSession().closeConn(this.getClass().getName());
        waitMessageBox.stop();

      }
    };
    datenEinlesen.start();
  }

  /**
   * Search for the ZPT export: patients with ABBRUCH A or F, not Musterfall, optionally limited to
   * one Mandant, with at least one session of the checked types in the period. Results replace
   * quartalPatientenVector and are shown in a new table whose column order the export
   * relies on.
   */
  void suchenZpt()
  {
    // initQuartal fixes von, bis, selZeitRaum and quartalInput, which the ZPT export later uses
    // unchanged.
    initQuartal();
    // A custom date that fails to parse leaves von or bis null, so the search stops here after
    // initQuartal has shown its message.
    if (von == null || bis == null)
      return;
    Vector standOrteVec = session.smallTableDict.getStandOrteVec();
    Vector tmpVec = new Vector();

    for (int l = 0; l < standOrteVec.size(); l++)
    {
      AmbOS_Mandant stOrt = (AmbOS_Mandant)standOrteVec.elementAt(l);
      if (!stOrt.getStandort().equals("-Alle-"))
        tmpVec.add(stOrt.getStandort());
    }

    // Remembered in selectedOrt, which exportLeistung later passes on when it looks up therapist
    // numbers.
    selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();
    String sqlCmd = ""; // Sql-Abfrage
    AmbOS_Patient klient;
    Vector patNoVector = new Vector();
    // First query: distinct patient numbers with at least one session in the period; the type
    // filter is appended below once the checked types are known.
    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='" +
        TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "'" +
        " AND SITZUNGS_DATUM<='" + TherOS_Format.dateTostringToDDMMYYYYToShow(bis) +
        "'";
    String sitzTypen = "";
    String sitzTypName = "";
    boolean selected = false;
    boolean atLeastOneSelected = false;
    // Each checked model row is matched by name against sitzungstypenVector and its number
    // appended; example: checked types 3 and 7 give "3,7".
    for (int i = 0; i < tableModelSitzTyp.getRowCount(); i++)
    {
      selected = ((Boolean)tableModelSitzTyp.getValueAt(i, 0)).booleanValue();
      sitzTypName = (String)tableModelSitzTyp.getValueAt(i, 1);
      if (selected)
        for (int j = 0; j < sitzungstypenVector.size(); j++)
        {
          AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzungstypenVector.elementAt(j);
          if (sitzTyp.getName().equals(sitzTypName))
          {
            if (sitzTypen.length() == 0)
              sitzTypen += sitzTyp.getSitzTypNr();
            else
              sitzTypen += "," + sitzTyp.getSitzTypNr();
            atLeastOneSelected = true;
          }
        }
    }
    // With no type checked the search stops with a hint, and the table, quartalPatientenVector and
    // sitzungsTypen stay as the previous search left them.
    if (atLeastOneSelected)
    {
      sitzungCmd += " AND SITZUNGSTYPEN_NR IN (" + sitzTypen + ")";
      sitzungsTypen = " AND SITZUNGSTYPEN_NR IN (" + sitzTypen + ")";
    }
    else
    {
      JOptionPane.showMessageDialog(this, "Sitzungstypen auswählen!", "Export", JOptionPane.INFORMATION_MESSAGE);
      return;

    }
    // A null result set skips the reading loop, so the search continues with no patient numbers
    // and builds an empty table.
    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
    if (rs != null)
    {
      try
      {
        while (rs.next())
        {
          // Numbers are read as int and then sorted ascending, so rows appear in patient-number
          // order.
          patNoVector.add(new Integer(rs.getInt(1)));
        }
        rs.getStatement().close();
      }
      catch (SQLException sqle)
      {
        if (AmbOS_Session.ISDEBUG)
          System.out.println(sqle.getMessage());
        jButtonExport.setEnabled(false);
        JOptionPane.showMessageDialog(this, sqle.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    sqlCmd = "";
    Vector rowData = new Vector();
    Collections.sort(patNoVector);
    int anzahl = 0;
    quartalPatientenVector = new Vector();
    // Nur abgebrochene oder fertige Patienten (ABBRUCH A oder F)
    String patMitMehrScheine = "";
    for (int i = 0; i < patNoVector.size(); i++)
    {
      Integer patNo = (Integer)patNoVector.elementAt(i);
      // A patient is fetched only if ABBRUCH is A or F, MUSTERFALL is N and, when a Mandant is
      // chosen, STANDORT matches; quotes in the Mandant name are doubled for the SQL literal.
      if (!selectedOrt.equals("-Alle-"))
        sqlCmd = "(ABBRUCH='A' OR ABBRUCH='F') AND KLIENT_NR=" + patNo +
            " AND MUSTERFALL='N' AND STANDORT='" + selectedOrt.replace("'", "''") + "'";
      else
        sqlCmd = "(ABBRUCH='A' OR ABBRUCH='F') AND KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";

      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd, "");
      ds.setFetchSize(10);
      Vector patientenVector = ds.getObjectArray();
      if (patientenVector.size() > 0)
      {
        klient = (AmbOS_Patient)patientenVector.elementAt(0);
        quartalPatientenVector.add(klient);
        // Row layout the export reads: 0 check flag, 1 patient number as Long, 2 name, 3 first
        // name, 4 Elefant number as Integer, 5 Schein numbers for quartalInput, 6 state, 7
        // Mandant.
        Vector colData = new Vector();
        colData.add(new Boolean(true));
        colData.add(klient.getKlient_nrLong());
        colData.add(klient.getName());
        colData.add(klient.getVorname());

        colData.add(new Integer(klient.getElefant_nr()));
        colData.add(klient.getScheinObjektNrn(quartalInput));
        // Patients whose Schein text equals this marker are collected and named in one message
        // after the table is shown; they stay in the table and checked.
        if (klient.getScheinObjektNrn(quartalInput).equals("Fehlerhafte Scheine"))
          patMitMehrScheine += klient.getName() + "\n";
        colData.add(klient.getZustand());
        colData.add(klient.getStandort());
        anzahl++;
        rowData.add(colData);
      }
    }
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Nr.");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Elef Nr.");
    columnNames.add("ScheinNr Nr.");
    columnNames.add("Status");
    columnNames.add("Mandant");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    tableModel.setEditableColumn(0);
    // The new sorter and table replace those of any earlier search or of the no-Schein list; the
    // export reads table, while the check-all box and the PDF output use therOS_TableSorter.
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    jScrollPane2.getViewport().add(table, null);
    jLabel2.setText("Patienten mit Leistungen in Zeitraum(" + selZeitRaum + "): " + anzahl);
    // Enabled only at this point, after a search that built the layout the export expects.
    jButtonExport.setEnabled(true);
    // Re-added because the no-Schein list removes the check-all box from the panel.
    cp.add(jCheckBoxCheckAll, null);
    repaint();
    if (patMitMehrScheine.length() > 0)
    {
      JOptionPane.showMessageDialog(this, "Folgende Patienten haben mehrere Scheine für die Zeitraum(" +
                                    selZeitRaum + ")\n" + patMitMehrScheine +
                                    "Bitte korrigieren Sie das Gültigkeitsdatum von Scheine\n" +
                                    "oder löschen Sie die falsche Scheine",
                                    "Fehlerhafte Scheine", JOptionPane.INFORMATION_MESSAGE);

    }

  }

  /**
   * Standard search: same steps as suchenZpt, but without the ABBRUCH condition, and checked names
   * are resolved through session.smallTableDict rather than sitzungstypenVector.
   */
  void suchen()
  {
    initQuartal();
    if (von == null || bis == null)
      return;
    Vector standOrteVec = session.smallTableDict.getStandOrteVec();
    Vector tmpVec = new Vector();

    for (int l = 0; l < standOrteVec.size(); l++)
    {
      AmbOS_Mandant stOrt = (AmbOS_Mandant)standOrteVec.elementAt(l);
      if (!stOrt.getStandort().equals("-Alle-"))
        tmpVec.add(stOrt.getStandort());
    }

    selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();
    String sqlCmd = ""; // Sql-Abfrage
    AmbOS_Patient klient;
    Vector patNoVector = new Vector();
    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='" +
        TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "'" +
        " AND SITZUNGS_DATUM<='" + TherOS_Format.dateTostringToDDMMYYYYToShow(bis) +
        "'";
    String sitzTypen = "";
    String sitzTypName = "";
    boolean selected = false;
    boolean atLeastOneSelected = false;
    for (int i = 0; i < tableModelSitzTyp.getRowCount(); i++)
    {
      selected = ((Boolean)tableModelSitzTyp.getValueAt(i, 0)).booleanValue();
      sitzTypName = (String)tableModelSitzTyp.getValueAt(i, 1);
      if (selected)
      {
        // Name lookup in the shared type dictionary; the numbers are joined with commas exactly as
        // in suchenZpt.
        AmbOS_Sitzungstyp sitzTyp = session.smallTableDict.getSitzTypMitName(sitzTypName);
        if (sitzTypen.length() == 0)
          sitzTypen += sitzTyp.getSitzTypNr();
        else
          sitzTypen += "," + sitzTyp.getSitzTypNr();
        atLeastOneSelected = true;
      }
    }
    if (atLeastOneSelected)
    {
      sitzungCmd += " AND SITZUNGSTYPEN_NR IN (" + sitzTypen + ")";
      sitzungsTypen = " AND SITZUNGSTYPEN_NR IN (" + sitzTypen + ")";
    }
    else
    {
      JOptionPane.showMessageDialog(this, "Sitzungstypen auswählen!", "Export", JOptionPane.INFORMATION_MESSAGE);
      return;

    }
    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
    if (rs != null)
    {
      try
      {
        while (rs.next())
        {
          patNoVector.add(new Integer(rs.getInt(1)));
        }
        rs.getStatement().close();
      }
      catch (SQLException sqle)
      {
        if (AmbOS_Session.ISDEBUG)
          System.out.println(sqle.getMessage());
        jButtonExport.setEnabled(false);
        JOptionPane.showMessageDialog(this, sqle.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    sqlCmd = "";
    Vector rowData = new Vector();
    String patMitMehrScheine = "";
    Collections.sort(patNoVector);
    int anzahl = 0;
    quartalPatientenVector = new Vector();
    for (int i = 0; i < patNoVector.size(); i++)
    {
      Integer patNo = (Integer)patNoVector.elementAt(i);

      // Patient filter: MUSTERFALL N and, when a Mandant is chosen, a matching STANDORT; the
      // ABBRUCH state is not checked here.
      if (!selectedOrt.equals("-Alle-"))
        sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N' AND STANDORT='" + selectedOrt.replace("'", "''") + "'";
      else
        sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd, "");
      ds.setFetchSize(10);
      Vector patientenVector = ds.getObjectArray();
      if (patientenVector.size() > 0)
      {
        klient = (AmbOS_Patient)patientenVector.elementAt(0);
        quartalPatientenVector.add(klient);
        Vector colData = new Vector();
        colData.add(new Boolean(true));
        colData.add(klient.getKlient_nrLong());
        colData.add(klient.getName());
        colData.add(klient.getVorname());

        colData.add(new Integer(klient.getElefant_nr()));
        colData.add(klient.getScheinObjektNrn(quartalInput));
        if (klient.getScheinObjektNrn(quartalInput).equals("Fehlerhafte Scheine"))
          patMitMehrScheine += klient.getName() + "\n";
        colData.add(klient.getZustand());
        colData.add(klient.getStandort());
        anzahl++;
        rowData.add(colData);
      }
    }
    Vector columnNames = new Vector();
    columnNames.add("");
    columnNames.add("Nr.");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Elef Nr.");
    columnNames.add("ScheinNr Nr.");
    columnNames.add("Status");
    columnNames.add("Mandant");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    tableModel.setEditableColumn(0);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    jScrollPane2.getViewport().add(table, null);
    jLabel2.setText("Patienten mit Leistungen in Zeitraum(" + selZeitRaum + "): " + anzahl);
    jButtonExport.setEnabled(true);
    cp.add(jCheckBoxCheckAll, null);
    repaint();
    if (patMitMehrScheine.length() > 0)
    {
      JOptionPane.showMessageDialog(this, "Folgende Patienten haben mehrere Scheine für die Zeitraum(" +
                                    selZeitRaum +
                                    ")\n" + patMitMehrScheine +
                                    "Bitte korrigieren Sie das Gültigkeitsdatum von Scheine\n" +
                                    "oder löschen Sie die falsche Scheine",
                                    "Fehlerhafte Scheine", JOptionPane.INFORMATION_MESSAGE);

    }

  }

  /**
   * Setzt die dreistellige Satzlänge (Inhalt + 5) vor den String.
   */
  String setLengthString(String in)
  {
    // The prefix is the content length plus 5, padded to three digits: 3 for the prefix itself and
    // 2 for the CRLF added by writeInFile, so it equals the byte count of the whole written line.
    // Example: "5000" plus a 10-character date is 14 characters, giving 19 and the line "0195000"
    // followed by the date. A length of 100 or more is prepended without padding.
    int len = in.length() + 5;
    if (len < 10)
      in = "00" + len + in;
    else if (len >= 10 && len < 100)
      in = "0" + len + in;
    else if (len >= 100)
      in = len + in;
    return in;
  }


  /**
   * Schreibt eine Zeile mit CRLF in den Ausgabestrom.
   */
  @Override
  void writeInFile(DataOutputStream dOutPut, String toWrite)
  {
    // Every line is also echoed to standard output.
    System.out.println(toWrite);
    try
    {
      // writeBytes keeps only the low eight bits of each char, so every character becomes exactly
      // one byte, umlauts included, which keeps the length prefix equal to the byte count. A write
      // error is swallowed and printed only with ISDEBUG, so the export goes on.
      dOutPut.writeBytes(toWrite + "\r\n");
    }
    catch (Exception e2)
    {
      if (AmbOS_Session.ISDEBUG)
        System.out.println("Error " + e2.getMessage());
    }
  }


  /**
   * Closes the given streams, ignoring null entries and errors.
   */
  private void closeStreams(FileOutputStream... streams)
  {
    for (FileOutputStream s : streams)
    {
      if (s != null)
      {
        try
        {
          s.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  /**
   * PDF of whatever the patient table currently shows, the search result or the no-Schein list;
   * nothing happens before either has built a table.
   */
  private void jButtonPrint_actionPerformed(ActionEvent e)
  {
    if (therOS_TableSorter != null && table != null)
      createPdfFileFromTableSorter("PatientenExportListe", therOS_TableSorter, table, false);

  }

  /**
   * Writes one service as a group of records: Schein number, for one billing program a session
   * sequence number with the additional number, date, code, multiplier and, when known and not 0,
   * the therapist's external number. Returns false without writing when the session has no Schein,
   * which callers use to skip extra services.
   */
  private boolean exportLeistung(DataOutputStream dout, String leistung, AmbOS_Sitzung sitzung, int multiplikator,
                                 int zusatzNr)
  {
    // Counted before the Schein check, so a call that returns false is still included in the total
    // shown at the end.
    expoSitzAnzahl++;
    String zusatzNrStr = "";
    String fileLineTmp = "";
    String fileLine = "";
    // Additional number as a two-digit suffix: 3 gives "_03", 12 gives "_12". The callers pass 0
    // for sessions, 1 for the flat rate, 2 for the report and 3 for postage.
    if (zusatzNr < 10)
      zusatzNrStr = "_0" + zusatzNr;
    else
      zusatzNrStr = "_" + zusatzNr;

    // Leistung
    AmbOS_Kl_Schein_Quartal klSchein = sitzung.getScheinObjekt(session);
    // No Schein for the session: nothing is written and the caller gets false.
    if (klSchein == null)
      return false;
    fileLineTmp = "4100" + klSchein.getSchein_nr();
    fileLine = setLengthString(fileLineTmp);
    writeInFile(dout, fileLine);

    // The sequence record is written only when the billing program string equals this value
    // exactly.
    if (session.getABRECHNUNGSPROGRAMM().equals("PSYCHODAT"))
    {
      // The plain decimal form gives e.g. "1234.0" for 1234, and cutting at the dot leaves "1234".
      String bd_String = new BigDecimal(sitzung.getSitzungs_nr()).setScale(1, RoundingMode.DOWN).toPlainString();
      int index = bd_String.indexOf(".");
      String bd_String_ohneKomma = bd_String.substring(0, index);
      System.out.println(bd_String_ohneKomma);

      fileLineTmp = "5099" + bd_String_ohneKomma + zusatzNrStr;
      fileLine = setLengthString(fileLineTmp);
      writeInFile(dout, fileLine);
    }
    // Leistung Datum
    fileLineTmp = "5000" + TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
    fileLine = setLengthString(fileLineTmp);
    writeInFile(dout, fileLine);
    // Abbrechnungsziffer
    fileLineTmp = "5001" + leistung;
    fileLine = setLengthString(fileLineTmp);
    writeInFile(dout, fileLine);

    //Multiplikator
    System.out.println(fileLine + "Leistung");
    // The multiplier follows "500500"; example: 2 gives "5005002", 7 characters plus 5 gives 12,
    // written as "0125005002".
    fileLineTmp = "500500" + multiplikator;
    fileLine = setLengthString(fileLineTmp);
    writeInFile(dout, fileLine);

    // Dienstleister oder Stamdort
    String dienstExternNr = "";
    // The session's therapist is used, else the institute manager; the external number depends on
    // the Mandant of the last search, and a value of "0" writes no record.
    AmbOS_Dienstleister dienst = session.getDienstleisterUeberNr(sitzung.getTherapeut_nr());
    if (dienst == null)
      dienst = session.getInstitutObjekt().getInstitutManager(session);
    if (dienst != null)
    {
      dienstExternNr = dienst.getExtern_nr(session, selectedOrt) + "";
      if (!dienstExternNr.equals("0"))
      {
        fileLineTmp = "5006" + dienstExternNr;
        fileLine = setLengthString(fileLineTmp);
        System.out.println(fileLine);
        writeInFile(dout, fileLine);
      }
    }

    return true;
  }

  /**
   * Diagnose exportieren
   */
  private boolean exportDiagnose(DataOutputStream dout, AmbOS_Patient klient)
  {
    // Writes, for each diagnosis of the patient's last session with a non-empty ICD code, the
    // code, the billing reason text and, if the session has a therapist, that therapist's external
    // number. Only the standard export calls it, after the patient's session records.
    String fileLineTmp = "";
    String fileLine = "";
    // ICD-Code, abrechnungsAnlassText,Ort, Dienstleisternr
    Vector diagnoseVec = klient.getDiagnosenVonLetztenSitzungVec(session);
    for (int i = 0; i < diagnoseVec.size(); i++)
    {
      AmbOS_Patient_Diagnose d = (AmbOS_Patient_Diagnose)diagnoseVec.elementAt(i);
      String diagnose = d.getICD_Code(session);
      if (diagnose.length() > 0)
      {
        // One billing program value uses the record numbers 6002, 6003 and 6010; every other value
        // uses 6000, 6001 and 6009.
        if (session.getABRECHNUNGSPROGRAMM().equals("SMARTY"))
        {
          fileLineTmp = "6002" + diagnose;
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          fileLineTmp = "6003" + d.getBehandAnlassTextAbrech(session);
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          AmbOS_Sitzung sitzung = d.getSitzung(session);
          AmbOS_Dienstleister di = sitzung.getTherapeut(session);
          if (di != null)
          {
            // Here the Mandant comes from the combo at export time, not from selectedOrt of the
            // last search.
            String selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();
            fileLineTmp = "6010" + di.getExtern_nr(session, selectedOrt);
            fileLine = setLengthString(fileLineTmp);
            writeInFile(dout, fileLine);
          }

        }
        else
        {
          fileLineTmp = "6000" + diagnose;
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          fileLineTmp = "6001" + d.getBehandAnlassTextAbrech(session);
          fileLine = setLengthString(fileLineTmp);
          writeInFile(dout, fileLine);
          AmbOS_Sitzung sitzung = d.getSitzung(session);
          AmbOS_Dienstleister di = sitzung.getTherapeut(session);
          if (di != null)
          {
            String selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();
            fileLineTmp = "6009" + di.getExtern_nr(session, selectedOrt);
            fileLine = setLengthString(fileLineTmp);
            writeInFile(dout, fileLine);
          }
        }
      }
    }
    return true;
  }

  /**
   * Lists patients with billing-relevant sessions in the period but no Schein for quartalInput,
   * using von, bis and quartalInput from the last period calculation. It replaces table and
   * quartalPatientenVector with this list, so the export is disabled and the check-all box removed
   * until the next search.
   */
  private void jButtonPatOhneScheine_actionPerformed(ActionEvent e)
  {
    jButtonExport.setEnabled(false);
    cp.remove(jCheckBoxCheckAll);
    String selectedOrt = (String)jComboBoxStandOrt.getSelectedItem();
    String sqlCmd = ""; // Sql-Abfrage
    AmbOS_Patient klient;
    Vector patNoVector = new Vector();
    // Cleared here and in both searches.
    quartalPatientenVector = new Vector();
    // No type filter here: every session in the period counts when collecting patient numbers.
    String sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='" +
        TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "'" +
        " AND SITZUNGS_DATUM<='" + TherOS_Format.dateTostringToDDMMYYYYToShow(bis) +
        "'";

    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
    if (rs != null)
    {
      try
      {
        while (rs.next())
        {
          patNoVector.add(new Integer(rs.getInt(1)));
        }
        rs.getStatement().close();
      }
      catch (SQLException sqle)
      {
        if (AmbOS_Session.ISDEBUG)
          System.out.println(sqle.getMessage());
      }
    }
    sqlCmd = "";
    Vector rowData = new Vector();
    Collections.sort(patNoVector);
    int noPat = 0;
    for (int i = 0; i < patNoVector.size(); i++)
    {
      // The patient filter follows the searches: ZPT institutes add ABBRUCH A or F, all add
      // MUSTERFALL N, and a chosen Mandant adds STANDORT.
      Integer patNo = (Integer)patNoVector.elementAt(i);
      // Für ZPT nur abgebrochene oder fertige Patienten
      if (session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT"))
        if (!selectedOrt.equals("-Alle-"))
          sqlCmd = "(ABBRUCH='A' OR ABBRUCH='F') AND KLIENT_NR=" + patNo +
              " AND MUSTERFALL='N' AND STANDORT='" + selectedOrt.replace("'", "''") + "'";
        else
          sqlCmd = "(ABBRUCH='A' OR ABBRUCH='F') AND KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";
      else
        if (!selectedOrt.equals("-Alle-"))
          sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'  AND STANDORT='" +
              selectedOrt.replace("'", "''") + "'";
        else
          sqlCmd = "KLIENT_NR=" + patNo + " AND MUSTERFALL='N'";

      AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd, "");
      ds1.setFetchSize(10);
      Vector patientenVector = ds1.getObjectArray();
      if (patientenVector.size() > 0)
      {
        klient = (AmbOS_Patient)patientenVector.elementAt(0);

        // Only patients for whom getStattGefundeneSitzunenVonBisFuerAbrechnung returns sessions
        // between the two formatted dates are considered.
        Vector v1 = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session,
            TherOS_Format.dateTostringToDDMMYYYYToShow(von),
            TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
        if (v1.size() > 0)
        {
          if (klient.getScheinObjekt(quartalInput) == null)
          {
            quartalPatientenVector.add(klient);
            // Column 0 here is the Elefant number, not a check flag, which is why the export stays
            // disabled while this table is shown.
            Vector colData = new Vector();
            colData.add(new Integer(klient.getElefant_nr()));
            colData.add(klient.getKlient_nrLong());
            colData.add(klient.getName());
            colData.add(klient.getVorname());
            colData.add(klient.getStandort());
            rowData.add(colData);
            noPat++;

          }
        }
      }
    }
    Vector columnNames = new Vector();
    columnNames.add("Ext_Nr.");
    columnNames.add("Pat_Nr.");
    columnNames.add("Name");
    columnNames.add("Vorname");
    columnNames.add("Mandant");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNames);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn col = table.getColumnModel().getColumn(0);
    col.setPreferredWidth(50);
    col = table.getColumnModel().getColumn(1);
    col.setPreferredWidth(50);
    col = table.getColumnModel().getColumn(2);
    col.setPreferredWidth(170);
    col = table.getColumnModel().getColumn(3);
    col.setPreferredWidth(170);
    col = table.getColumnModel().getColumn(4);
    col.setPreferredWidth(120);
    jScrollPane2.getViewport().add(table, null);
    // The label shows the count of listed patients.
    jLabel2.setText("Anzahl der Patienten ohne Schein " + noPat);
  }


  /**
   * Lets the user pick the export file and recomputes exportPath and exportDateiName from the
   * chosen path. exportPath is reset first, so each pick starts from an empty directory string;
   * the split works as in init.
   */
  private void jButtonExportDatei_actionPerformed(ActionEvent e)
  {
    String leistungDatei = getFileOpenDialog(jTextFieldExpoprtPath.getText());
    jTextFieldExpoprtPath.setText(leistungDatei);
    String parentPath = jTextFieldExpoprtPath.getText();
    exportDateiName = jTextFieldExpoprtPath.getText();
    StringTokenizer st = new StringTokenizer(parentPath, "\\\\");
    exportPath = "";
    while (st.hasMoreTokens())
    {
      String t = (String)st.nextToken();
      if (st.hasMoreTokens())
      {
        exportPath += t;
        exportPath += "\\\\";
      }
    }
    System.out.println(exportPath);

  }


  /**
   * Export starten
   */
  boolean exportLeistungen()
  {
    // Recomputes the period from the current combo choice, so von, bis and quartalInput can differ
    // from the search that built the table, while sitzungsTypen still comes from that search.
    initQuartal();
    if (table == null)
      return false;
    // A failed custom date empties selZeitRaum in initQuartal, and the export then returns true
    // without writing.
    if (!selZeitRaum.equals(""))
    {
      DataOutputStream dout = null;
      FileOutputStream fout = null;
      DataOutputStream doutErr = null;
      FileOutputStream foutErr = null;
      DataOutputStream dVPhase = null;
      FileOutputStream fVPhase = null;
      DataOutputStream doutProtokol = null;
      FileOutputStream foutProtokol = null;

      boolean hausArztBeriefPorto = false;
      boolean altersBezogenePauschale = false;
      boolean pauschale = false;
      AmbOS_Sitzungstyp hArztBrPortoSitzTyp = null;
      AmbOS_Sitzungstyp altergroesser60 = null;
      AmbOS_Sitzungstyp alterkleiner60 = null;
      AmbOS_Sitzungstyp alterkBis21 = null;
      AmbOS_Sitzungstyp grundPauschale = null;

      boolean bewilligungsExport = false;
      // Approval records are written only if the user answers yes here.
      int retVal1 = JOptionPane.showConfirmDialog(this, "Bewilligungsdaten expotieren?", "Bewilligungsdaten",
                                                  JOptionPane.YES_NO_OPTION);
      if (retVal1 == JOptionPane.YES_OPTION)
        bewilligungsExport = true;

      // Diagnoses are written for every qualifying patient after its sessions, only when a
      // session matched the range.
      boolean diagnosenExport = false;
      retVal1 = JOptionPane.showConfirmDialog(this, "Diagnose expotieren?", "Export von Diagnosen",
                                              JOptionPane.YES_NO_OPTION);
      if (retVal1 == JOptionPane.YES_OPTION)
        diagnosenExport = true;

      Object[] possibleValues =
      {    "Alters bezogene Pauschale", "Grundpauschale", "Keine Pauschale"
      };
      // Same flat-rate choice and validation as the ZPT variant; any missing type or code returns
      // false before any file is opened.
      int selectedValue = JOptionPane.showOptionDialog(this, "Welche Pauschale möchten exportieren?", "Pauschale",
          JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
      if (selectedValue == 0)
      {
        altersBezogenePauschale = true;
        pauschale = true;
      }
      else if (selectedValue == 1)
      {
        altersBezogenePauschale = false;
        pauschale = true;
      }
      else
        pauschale = false;
      if (pauschale)
      {
        if (altersBezogenePauschale)
        {
          boolean kiju = false;
          boolean pp = false;
          Object[] possibleValues1 =
          {      "Psych. Psychotherapeuten", "KiJu-Therapeuten", "Beide"
              };
          int selectedValue1 = JOptionPane.showOptionDialog(this, "Export-Leistungen von?", "Export-Leistungen von",
              JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleValues1, possibleValues1[0]);
          if (selectedValue1 == 0)
            pp = true;
          else if (selectedValue1 == 1)
            kiju = true;
          else
          {
            kiju = true;
            pp = true;
          }
          altergroesser60 = session.smallTableDict.getSitzTypMitName("Alter größer 60");
          alterkleiner60 = session.smallTableDict.getSitzTypMitName("Alter kleiner 60");
          alterkBis21 = session.smallTableDict.getSitzTypMitName("Alter bis 21");
          if (kiju)
          {
            if (alterkBis21 == null)
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde keinen Sitzungstyp \"Alter bis 21\" gefunden.\nUm " +
                                            " Alter bezogene Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n" +
                                            "mit entsprechenden Abrecnungszifer anlegen!",
                                            "Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
            if (alterkBis21.getAbrechnungsZiffer(session, "").equals(""))
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                            alterkBis21.getName() + " gefunden.\n" +
                                            "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                            "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

              return false;
            }
          }
          if (pp)
          {
            if (altergroesser60 == null || alterkleiner60 == null)
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde keinen \"Alter bezogene (eine oder beiden)\" Sitzungstyp gefunden.\nUm " +
                                            " Alter bezogene Leistungen zu expotieren, mussen Sie diese Sitzungstypen\n" +
                                            "mit entsprechenden Abrecnungszifer anlegen!",
                                            "Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
            if (alterkleiner60.getAbrechnungsZiffer(session, "").equals(""))
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                            alterkleiner60.getName() + " gefunden.\n" +
                                            "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                            "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
            if (altergroesser60.getAbrechnungsZiffer(session, "").equals(""))
            {
              JOptionPane.showMessageDialog(this,
                                            "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                            altergroesser60.getName() + " gefunden.\n" +
                                            "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                            "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
              return false;
            }
          }
        }
        else
        {
          grundPauschale = session.smallTableDict.getSitzTypMitName("Grund-Pauschale");
          if (grundPauschale == null)
          {
            JOptionPane.showMessageDialog(this,
                                          "Es wurde keinen \"Grund-Pauschale\" Sitzungstyp gefunden.\nUm " +
                                          " Grund-Pauschal-Leistungen zu expotieren, mussen Sie diesen Sitzungstyp\n" +
                                          "mit entsprechenden Abrecnungszifer anlegen!",
                                          "Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }
          if (grundPauschale.getAbrechnungsZiffer(session, "").equals(""))
          {
            JOptionPane.showMessageDialog(this,
                                          "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                          grundPauschale.getName() + " gefunden.\n" +
                                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                          "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);
            return false;
          }

        }
      }
      int retVal = JOptionPane.showConfirmDialog(this, "Hausarzt-Berief-Porto expotieren?", "Hausarzt-Berief-Porto",
                                                 JOptionPane.YES_NO_OPTION);
      if (retVal == JOptionPane.YES_OPTION)
      {
        hausArztBeriefPorto = true;
        hArztBrPortoSitzTyp = session.smallTableDict.getSitzTypMitName("Hausarztbrief-Portokosten");
        if (hArztBrPortoSitzTyp == null)
        {
          JOptionPane.showMessageDialog(this,
                                        "Es wurde keinen \"Hausarztbreif-Portokosten\" Sitzungstyp gefunden.\nUm " +
                                        " Hausarztbreifportokosten zu expotieren, mussen Sie diesen Sitzungstyp neue anlegen!",
                                        "Fehler", JOptionPane.ERROR_MESSAGE);
          return false;
        }

      }
      // Postage list for all Mandanten, as in the ZPT variant.
      patHausArztBrf = AmbOS_Utils.getQuartalsPatForHAB(quartalInput, session, "-Alle-");
      String leistungDatei = jTextFieldExpoprtPath.getText();
      String leistungProt = exportPath + "KISLeistung_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
      String vorPhaseProt = exportPath + "VPhase_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
      String errorProt = exportPath + "Error_Protokol_" + TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date()) + ".txt";
      // Existing files with the same names are deleted, then the four streams are opened; a
      // failure stops the export with the exception message.
      try
      {
        File file = new File(leistungDatei);
        if (file.exists())
          file.delete();
        file = new File(leistungProt);
        if (file.exists())
          file.delete();
        file = new File(vorPhaseProt);
        if (file.exists())
          file.delete();
        file = new File(errorProt);
        if (file.exists())
          file.delete();
        fout = new FileOutputStream(leistungDatei);
        dout = new DataOutputStream(fout);

        foutProtokol = new FileOutputStream(leistungProt);
        doutProtokol = new DataOutputStream(foutProtokol);

        fVPhase = new FileOutputStream(vorPhaseProt);
        dVPhase = new DataOutputStream(fVPhase);

        foutErr = new FileOutputStream(errorProt);
        doutErr = new DataOutputStream(foutErr);
      }
      catch (Exception e1)
      {
        System.err.println("Error-3 " + e1.getMessage());
        JOptionPane.showMessageDialog(this, e1.getMessage());
        return false;
      }
      // Anfang
      String startLine = "0178000Leistung";
      // Header record, the same as in the ZPT variant.
      writeInFile(dout, startLine);

      AmbOS_Patient klient = null;
      String fileLine = "";
      String fileLineTmp = "";
      AmbOS_Patient klientTmp = null;
      // Both counters start at 0 for the final summary: sitzAnzahl counts every session walked,
      // expoSitzAnzahl every exportLeistung call.
      expoSitzAnzahl = 0;
      sitzAnzahl = 0;

      if (table == null)
        return false;
      int anzahl = 1;
      // Rows are read through the sorted view with column 0 as check flag and column 1 as patient
      // number, as in the ZPT variant.
      for (int i = 0; i < table.getRowCount(); i++)
      {
        // Daten für Patient Ssammeln(Schein,Bewilligung...)
        Boolean check = (Boolean)table.getValueAt(i, 0);
        if (check)
        {
          Long patNo = (Long)table.getValueAt(i, 1);
          Integer externNr = (Integer)table.getValueAt(i, 4);
          for (int j = 0; j < quartalPatientenVector.size(); j++)
          {
            klientTmp = (AmbOS_Patient)quartalPatientenVector.elementAt(j);
            if (klientTmp.getPatient_nr() == patNo.longValue())
            {
              klient = klientTmp;

              AmbOS_Kl_Schein_Quartal klScheinQuartal = klient.getScheinObjekt(quartalInput);

              // Same patient conditions as the ZPT variant: non-zero Elefant number, not
              // Musterfall, Schein for quartalInput.
              if (klient != null && klient.getElefant_nr() != 0 && !klient.istMusterfall()
                  && klScheinQuartal != null)
              {

                session.setAbrechnungsZifferBeiSitzungen(klient);
                // Therapie beendet
                if (klient.isTherapieBeendet(session))
                  klient.setZustand(klient.getZustandAbrech());

                boolean vorphase = false;
                // An empty state is first treated as V, and V is billed as L with an entry in the
                // pre-phase protocol; the state "-" stays unchanged in this variant. Both protocol
                // lines below are written after the change, so they show the same state.
                if (klient.getZustand().equals(""))
                  klient.setZustand("V");
                if (klient.getZustand().equals("V"))
                {
                  klient.setZustand("L");
                  writeInFile(dVPhase, "=============================================================");
                  writeInFile(dVPhase, klient.getNameVorname());

                  vorphase = true;
                }
                writeInFile(doutProtokol, "=========================================" + anzahl++);
                writeInFile(doutProtokol, klient.getName() + "," + klient.getVorname() + ", " + klient.getAbrechungart());
                writeInFile(doutProtokol, "Original Zustand: " + klient.getZustand());
                writeInFile(doutProtokol, "Zustand für Abrechnung: " + klient.getZustand());

                // Alle abbrechenbare Sitzungen auswählen
                String sqlWhere1 = klient.initWhereCmd() + " AND ";
                String sqlWhereVonBis = "sitzungs_datum>='" + TherOS_Format.dateTostringToDDMMYYYYToShow(von) + "'" +
                    " AND sitzungs_datum<='" +
                    TherOS_Format.dateTostringToDDMMYYYYToShow(bis) + "'";
                String sqlWhere = sqlWhere1 + sqlWhereVonBis + sitzungsTypen;
                AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere,
                                                            "ORDER BY SITZUNGS_DATUM");
                Vector sitzungenVec = ds1.getObjectArray();
                // Patients without a matching session write no records; the first session by date
                // is the reference for the records that follow.
                if (sitzungenVec.size() > 0)
                {
                  AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(0);
                  fileLineTmp = "3000" + klient.getElefant_nr();
                  fileLine = setLengthString(fileLineTmp);
                  writeInFile(dout, fileLine);

                  // For each approval dated in quartalInput: a main-person approval writes date,
                  // count and code. Others write date, count, application date and code, unless
                  // the billing program equals the value tested case-insensitively, in which case
                  // only the count as 7011 and the code as 7010 are written.
                  if (bewilligungsExport)
                  {
                    //Bewilligungsdaten Satz7
                    Vector bewillgungVec = klient.getBewilligungenVec();
                    for (int bi = 0; bi < bewillgungVec.size(); bi++)
                    {
                      AmbOS_Patient_Bewilligung bewill = (AmbOS_Patient_Bewilligung)bewillgungVec.elementAt(bi);
                      if (AmbOS_ExportLeistungenDlg.this.istDatumImQuartal(quartalInput,
                          bewill.getKostenZusageDatum()))
                      {
                        if (bewill.istHauptPersonBewill())
                        {
                          fileLineTmp = "7000" + TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum());
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                          fileLineTmp = "7001" + bewill.getBewillSitzungAnzahl();
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                          fileLineTmp = "7009" + bewill.getBewill_ziffer(session);
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                        }
                        else if (!session.getABRECHNUNGSPROGRAMM().equalsIgnoreCase("PSYCHODAT"))
                        {
                          fileLineTmp = "7000" + TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum());
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                          fileLineTmp = "7001" + bewill.getBewillSitzungAnzahl();
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                          fileLineTmp = "7002" + TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getAntrgaStellDatum());
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                          fileLineTmp = "7009" + bewill.getBewill_ziffer(session);
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                        }
                        else
                        {
                          fileLineTmp = "7011" + bewill.getBewillSitzungAnzahl();
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                          fileLineTmp = "7010" + bewill.getBewill_ziffer(session);
                          fileLine = setLengthString(fileLineTmp);
                          writeInFile(dout, fileLine);
                        }
                      }
                    }
                  }
                  // Dienstleisternr + Hausarztbericht
                  AmbOS_Patient patient = session.getPatientUeberNr(sitzung.getKlient_nr());

                  // The therapist record uses the patient's own therapist, found through the
                  // patient number of the reference session, not the therapist of that session.
                  AmbOS_Dienstleister dienst = session.getDienstleisterUeberNr(patient.getTherapeut_nr());
                  String dienstExternNr = "";
                  if (dienst != null)
                  {
                     dienstExternNr = dienst.getExtern_nr(session, selectedOrt) + "";
                     fileLineTmp = "8001" + dienstExternNr;
                     fileLine = setLengthString(fileLineTmp);
                     writeInFile(dout, fileLine);
                  }
                  // The report flag is written as text, Ja or Nein, after the optional therapist
                  // record.
                  if (patient.istBericht(session))
                    fileLineTmp = "8002Ja";
                  else
                    fileLineTmp = "8002Nein";
                  fileLine = setLengthString(fileLineTmp);
                  writeInFile(dout, fileLine);

                  //Hasuarzbreif Porto
                  if (klient.istBericht(session) && hausArztBeriefPorto)
                  {

                    // In this variant postage comes before the flat rate, with additional number 3
                    // and at most once per patient.
                    for (int k = 0; k < patHausArztBrf.size(); k++)
                    {
                      AmbOS_Patient kl = (AmbOS_Patient)patHausArztBrf.elementAt(k);
                      if (kl.getPatient_nr() == klient.getPatient_nr())
                      {
                        if (hArztBrPortoSitzTyp.getAbrechnungsZiffer(session,
                                                                     klient.getZustand()).equals(""))
                        {
                          JOptionPane.showMessageDialog(this,
                                                        "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                        hArztBrPortoSitzTyp.getName() +
                                                        "bezüglich Patientenzustand " +
                                                        klient.getZustand() + " gefunden.\n" +
                                                        "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!\n" +
                                                        "Bei Patient " + klient.getNameVorname(),
                                                        "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

                        }
                        String arZ = hArztBrPortoSitzTyp.getAbrechnungsZiffer(session,
                            klient.getZustand());
                        exportLeistung(dout, arZ, sitzung,
                                       1, 3);
                        writeInFile(doutProtokol,
                                    TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                    arZ + "x1");
                        break;
                      }
                    }
                  }

                  String abbRechZiffAlter = "";
                  if (pauschale)
                  {
                    if (altersBezogenePauschale)
                    {
                      // Same age bands as the ZPT variant: over 5 and under 22, 22 to 59, 60 and
                      // over; age 5 or less gets no flat rate.
                      if (klient.getAlter() > 5)
                      {
                        if (klient.getAlter() < 22)
                        {
                          if (alterkBis21 != null)
                            abbRechZiffAlter = alterkBis21.getAbrechnungsZiffer(session, klient.getZustand());

                        }
                        else
                        {
                          if (klient.getAlter() < 60)
                          {
                            if (alterkleiner60 != null)
                              abbRechZiffAlter = alterkleiner60.getAbrechnungsZiffer(session, klient.getZustand());
                          }
                          else if (altergroesser60 != null)
                            abbRechZiffAlter = altergroesser60.getAbrechnungsZiffer(session, klient.getZustand());

                        }
                      }
                    }
                    else
                    {
                      if (grundPauschale != null)
                        abbRechZiffAlter = grundPauschale.getAbrechnungsZiffer(session, klient.getZustand());
                    }
                    if (abbRechZiffAlter.length() > 0)
                    {
                      exportLeistung(dout, abbRechZiffAlter, sitzung, 1, 1);
                      writeInFile(doutProtokol,
                                  TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                  abbRechZiffAlter + " Alter");
                    }
                  }
                  // Unlike the ZPT variant there are no probatory or duration passes: each session
                  // in the period is billed with its type's code for the patient's state.
                  boolean leistungExport = false;
                  // Satz 9
                  for (int l = 0; l < sitzungenVec.size(); l++)
                  {
                    sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(l);
                    // Counted before the code check, so sessions without a code are included in
                    // the summary total.
                    sitzAnzahl++;
                    AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
                    leistungExport = false;
                    String abbRechZiff = sitzTyp.getAbrechnungsZiffer(session, klient.getZustand());
                    // A session whose type has no code for the patient's state gets only the
                    // message, no record, and no extra services.
                    if (!abbRechZiff.equals(""))
                    {
                      int multiplikator = 1;
                      // With the time flag set and a positive unit the multiplier is whole units:
                      // 100 minutes at a 50-minute unit gives 2 and 40 minutes gives 0; otherwise
                      // it stays 1.
                      if (sitzTyp.getZeitFlagBol() && sitzTyp.getZeitEinheit() > 0)
                        multiplikator = sitzung.getDauer() / sitzTyp.getZeitEinheit();
                      leistungExport = exportLeistung(dout,
                                                      sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()), sitzung,
                                                      multiplikator, 0);
                      writeInFile(doutProtokol,
                                  TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                  sitzTyp.getAbrechnungsZiffer(session, klient.getZustand()) +
                                  "x" + multiplikator+"/"+sitzung.getTherapeut_name(session));
                    }
                    else
                    {
                      JOptionPane.showMessageDialog(this,
                                                    "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                    sitzTyp.getName() + " bez." + klient.getZustand() +
                                                    " gefunden.\n" +
                                                    "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                                    "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

                    }
                    if (leistungExport)
                    {
                      Vector extraLeistungVec = sitzTyp.getExtraLeistungen(session);
                      for (int m = 0; m < extraLeistungVec.size(); m++)
                      {
                        AmbOS_SitzTypElefantExtraLeistung extraSitzTypLeistung = (AmbOS_SitzTypElefantExtraLeistung)
                            extraLeistungVec.elementAt(m);
                        AmbOS_Sitzungstyp extraSitzTyp = extraSitzTypLeistung.getSitzungstypExtra(session);
                        // Extra services without a type are skipped; their codes are looked up for
                        // the patient's state, as in the normal ZPT pass.
                        if (extraSitzTyp != null)
                        {
                          int multiP = extraSitzTypLeistung.getMultiplikator();
                          if (extraSitzTyp.getAbrechnungsZiffer(session, klient.getZustand()).equals(""))
                          {
                            JOptionPane.showMessageDialog(this,
                                                          "Es wurde kein Abrecnungsziffer für Sitzungstyp " +
                                                          extraSitzTyp.getName() + " bez." + klient.getZustand() +
                                                          " gefunden.\n" +
                                                          "Bitte fügen Sie es ein und exportieren Sie die Leistungen noch mal!",
                                                          "Abrecnungsziffer Fehler", JOptionPane.ERROR_MESSAGE);

                          }
                          exportLeistung(dout, extraSitzTyp.getAbrechnungsZiffer(session, klient.getZustand()),
                                         sitzung,
                                         multiP, 0);
                          writeInFile(doutProtokol,
                                      TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()) + "," +
                                      extraSitzTyp.getAbrechnungsZiffer(session, klient.getZustand()) +
                                      "x" + multiP+"/"+sitzung.getTherapeut_name(session));
                        }
                      }
                    }
                  }
                }
                // Diagnose
                if (diagnosenExport && sitzungenVec.size() > 0)
                  exportDiagnose(dout, klient);
              } // Sitzungen nicht im Quartal /Kein Schein
              else
              {
                writeInFile(doutProtokol, "================");
                writeInFile(doutProtokol, klient.getName() + "," + klient.getVorname() + "=" +
                            klient.getZustand() + " Keine Sitzung im Quartal/Oder Kein Schein");
                writeInFile(doutProtokol, "================");
              }
            }
          }
        }
      }

      // Trailer record, the same as in the ZPT variant.
      String lastLine = "0218000LeistungEnde";
      writeInFile(dout, lastLine);

      try
      {
        dout.close();
        fout.close();
        dVPhase.close();
        fVPhase.close();
        doutProtokol.close();
        foutProtokol.close();
        doutErr.close();
        foutErr.close();
      }
      catch (Exception e1)
      {
        System.err.println("Error-4 ");
      }
      // The summary uses the walked sessions of the checked patients, not a separate query as in
      // the ZPT variant.
      System.out.println("Anzahl der Sitzungen: " + sitzAnzahl);
      System.out.println("Anzahl der Export-Sitzungen: " + expoSitzAnzahl);
      JOptionPane.showMessageDialog(this,
                                    "Der Leistungsexport ist fertig. Es wurde " + expoSitzAnzahl +
                                    " Leistugnen exportiert\n" +
                                    "Gesamtzahl der abrechenbaren Sitzungen ist " + sitzAnzahl + "\n" +
                                    "Die Export-Datei " + exportDateiName + "\n" +
                                    "ist bereit zu Import in " + session.getABRECHNUNGSPROGRAMM());
      return true;

    }
    // Reached only when selZeitRaum is empty.
    return true;
  }

  /**
   * Sets every row's check flag through the sorter to match the box; the export reads these same
   * flags.
   */
  private void jCheckBoxCheckAll_actionPerformed(ActionEvent e)
  {
    boolean checkValue = jCheckBoxCheckAll.isSelected();
    for (int i = 0; i < therOS_TableSorter.getRowCount(); i++)
      therOS_TableSorter.setValueAt(new Boolean(checkValue), i, 0);
  }

  /**
   * This method initializes jTextFieldVon
   *
   * @return TherOS_JTextfieldDatum
   */
  private TherOS_JTextfieldDatum getJTextFieldVon()
  {
    // Created once on first use, so the period listener adds and removes the same field.
    // initQuartal reads it directly in the custom branch, which works because the listener creates
    // it as soon as that choice is made.
    if (jTextFieldVon == null)
    {
      jTextFieldVon = new TherOS_JTextfieldDatum();
      jTextFieldVon.setBounds(new Rectangle(846, 59, 109, 26));
      jTextFieldVon.setFont(new Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldVon;
  }

  /**
   * This method initializes jTextFieldBis
   *
   * @return TherOS_JTextfieldDatum
   */
  private TherOS_JTextfieldDatum getJTextFieldBis()
  {
    // Created once on first use, like the Von field, and read by initQuartal only for the custom
    // period.
    if (jTextFieldBis == null)
    {
      jTextFieldBis = new TherOS_JTextfieldDatum();
      jTextFieldBis.setBounds(new Rectangle(994, 59, 109, 26));
      jTextFieldBis.setFont(new Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldBis;
  }


  /**
   * This method initializes jCheckBoxAlleSitzungsTypen
   *
   * @return TherOS_JCheckBox
   */
  private TherOS_JCheckBox getJCheckBoxAlleSitzungsTypen()
  {
    // Created once; toggling it rebuilds the type table with every row set to the new state,
    // discarding individual checks.
    if (jCheckBoxAlleSitzungsTypen == null)
    {
      jCheckBoxAlleSitzungsTypen = new TherOS_JCheckBox();
      jCheckBoxAlleSitzungsTypen.setBounds(new Rectangle(15, 531, 166, 17));
      jCheckBoxAlleSitzungsTypen.setText("Alle auswählen");
      jCheckBoxAlleSitzungsTypen.setSelected(true);
      jCheckBoxAlleSitzungsTypen.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            initSitzungsTypen(jCheckBoxAlleSitzungsTypen.isSelected());
          }
        });
    }
    return jCheckBoxAlleSitzungsTypen;
  }

}
