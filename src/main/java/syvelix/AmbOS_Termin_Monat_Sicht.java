/*
 * Shows one month as a grid of day cells, Monday first, each with that day's appointment count,
 * and opens the day view for a chosen cell. init is the single rebuild path: jbInit, the month
 * buttons and the return from a day view all call it, and it replaces the table each time. Two
 * arrays built in init carry a selection from a click to tagAnzeigen. tage maps table cells to day
 * numbers, and tagMonate maps day numbers to ZPT_TAG_MONAT rows.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Monatsansicht des Terminplans: ein Feld je Tag (Montag bis Sonntag) mit der Anzahl der Termine
 * des Tages (ZPT_TAG_MONAT.TERMIN_VORHANDEN). Ein Tag (Doppelklick oder "Tag anzeigen") oeffnet die
 * Tagesansicht AmbOS_Termin_Tag_Sicht, die Sitzung, Patient bzw. Therapiegruppe und Standort an den
 * Termin-Dialog weitergibt. Die Tagesansicht schliesst mit "Weiter..."/"Abbrechen" auch diesen
 * Dialog (schliessen()).
 */
public class AmbOS_Termin_Monat_Sicht extends AmbOS_Dialog {

  private JLabel jLabelMonatAnzeige = new JLabel();
  private JButton jButtonPrevMonat = new JButton();
  private JButton jButtonNextMonat = new JButton();
  private JLabel jLabelFuer = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_Table tableMonatSicht;
  private JButton jButtonTag = new JButton();
  private JButton jButtonSchliessen = new JButton();
  private Calendar aktMonat; // erster Tag des angezeigten Monats
  private int[][] tage; // Tag im Monat je Tabellenfeld, 0 = kein Tag
  private AmbOS_Tag_Monat[] tagMonate; // die Tage des Monats (ZPT_TAG_MONAT), Stelle = Tag
  private AmbOS_Sitzung sitzung;
  private AmbOS_Patient patient;
  private AmbOS_Therapie_Gruppe thGruppe;
  private String standOrt;

  public AmbOS_Termin_Monat_Sicht(AmbOS_Dialog parent, String title, AmbOS_Sitzung sitzung,
                                  AmbOS_Patient patient, AmbOS_Therapie_Gruppe thGr, String standOrt) {
    super(parent, title, true);
    this.sitzung = sitzung;
    this.patient = patient;
    this.thGruppe = thGr;
    this.standOrt = standOrt;
    aktMonat = Calendar.getInstance();
    // Pinned to day 1 so that adding or subtracting months never clamps a day such as the 31st,
    // and DAY_OF_WEEK gives the grid's first column.
    aktMonat.set(Calendar.DAY_OF_MONTH, 1);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(820, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Terminplan");
    jButtonPrevMonat.setText("<");
    jButtonPrevMonat.setBounds(new Rectangle(200, 15, 90, 40));
    jButtonPrevMonat.setFont(new Font("Dialog", 1, 18));
    jButtonPrevMonat.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonPrevMonat_actionPerformed(e);}
    });
    jLabelMonatAnzeige.setBounds(new Rectangle(305, 15, 210, 40));
    jLabelMonatAnzeige.setFont(new Font("Dialog", 1, 16));
    jLabelMonatAnzeige.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelMonatAnzeige.setHorizontalAlignment(SwingConstants.CENTER);
    jButtonNextMonat.setText(">");
    jButtonNextMonat.setBounds(new Rectangle(530, 15, 90, 40));
    jButtonNextMonat.setFont(new Font("Dialog", 1, 18));
    jButtonNextMonat.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonNextMonat_actionPerformed(e);}
    });
    // fuer wen der Termin vereinbart wird
    String fuer = "";
    // A group wins over a patient. The session part is appended to either, or stands alone when
    // neither is given.
    if (thGruppe != null)
      fuer = "Gruppe: " + thGruppe.getGr_name();
    else if (patient != null)
      fuer = "Patient: " + patient.getNameVorname();
    if (sitzung != null)
      fuer += "   Sitzung: " + sitzung.getSitzungstypName(session);
    jLabelFuer.setText(fuer);
    jLabelFuer.setBounds(new Rectangle(25, 60, 770, 25));
    jLabelFuer.setFont(new Font("Dialog", 1, 14));
    jScrollPane1.setBounds(new Rectangle(25, 90, 770, 370));
    jButtonTag.setText("Tag anzeigen");
    jButtonTag.setBounds(new Rectangle(25, 475, 180, 30));
    jButtonTag.setFont(new Font("Dialog", 1, 14));
    jButtonTag.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonTag_actionPerformed(e);}
    });
    jButtonSchliessen.setText("Schließen");
    jButtonSchliessen.setBounds(new Rectangle(615, 475, 180, 30));
    jButtonSchliessen.setFont(new Font("Dialog", 1, 14));
    jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {schliessen();}
    });
    cp.add(jButtonPrevMonat, null);
    cp.add(jLabelMonatAnzeige, null);
    cp.add(jButtonNextMonat, null);
    cp.add(jLabelFuer, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonTag, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  /**
   * Baut die Monatstabelle neu auf. Die Tage des Monats und der Nachbarmonate werden in
   * ZPT_TAG_MONAT angelegt, wenn sie fehlen: die Tagesansicht liest ihren Tag dort und blaettert
   * von ihm aus tageweise weiter.
   */
  void init() {
    // monat is Calendar's zero-based month. It serves both as the index into TherOS_Format.monate
    // and, unchanged, as the MONAT value in the query, so ZPT_TAG_MONAT has to count months the
    // same way.
    int monat = aktMonat.get(Calendar.MONTH);
    int jahr = aktMonat.get(Calendar.YEAR);
    jLabelMonatAnzeige.setText(TherOS_Format.monate[monat] + " " + jahr);
    // The range runs from the first of the previous month up to, but not including, the first of
    // the month after next. For March it covers February 1 through April 30.
    Calendar cal = (Calendar) aktMonat.clone();
    cal.add(Calendar.MONTH, -1);
    Calendar calEnde = (Calendar) aktMonat.clone();
    calEnde.add(Calendar.MONTH, 2);
    while (cal.before(calEnde)) {
      AmbOS_Tag_Monat.getTagIdForDate(cal.getTime(), session);
      cal.add(Calendar.DAY_OF_MONTH, 1);
    }
    // After the loop above every day of the month has a row, which is why tagMonate[tag] below can
    // be read for each day from 1 to the month's maximum.
    Vector tageVec = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", "MONAT=" + monat + " AND JAHR=" + jahr,
                                          "ORDER BY ID").getObjectArray();
    // The size is 32 so that the day number itself, 1 to 31, serves as the index; slot 0 stays
    // unused. If a day has several rows, ORDER BY ID keeps the one with the lowest id.
    tagMonate = new AmbOS_Tag_Monat[32];
    for (int i = 0; i < tageVec.size(); i++) {
      AmbOS_Tag_Monat tagMonat = (AmbOS_Tag_Monat) tageVec.elementAt(i);
      if (tagMonate[tagMonat.getTag()] == null)
        tagMonate[tagMonat.getTag()] = tagMonat;
    }
    Vector columnNamesV = new Vector();
    columnNamesV.add("Mo");
    columnNamesV.add("Di");
    columnNamesV.add("Mi");
    columnNamesV.add("Do");
    columnNamesV.add("Fr");
    columnNamesV.add("Sa");
    columnNamesV.add("So");
    // Spalte des ersten Tages: Montag = 0 ... Sonntag = 6
    int spalte = (aktMonat.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    int maxNoOfDay = aktMonat.getActualMaximum(Calendar.DAY_OF_MONTH);
    // Six rows are the most any month needs. A 31-day month starting on Sunday puts day 1 in the
    // last cell of row one, days 2 to 29 in rows two to five, and days 30 and 31 in row six. Cells
    // left at 0 mark padding.
    tage = new int[6][7];
    Vector rowData = new Vector();
    Vector colData = new Vector();
    for (int k = 0; k < spalte; k++)
      colData.add("");
    for (int tag = 1; tag <= maxNoOfDay; tag++) {
      String cellStr = "" + tag;
      if (tagMonate[tag].terminVorhanden > 0)
        cellStr += "   (" + tagMonate[tag].terminVorhanden + " Termine)";
      // rowData.size() is the current row and colData.size() the column the cell is about to take,
      // so the position is recorded before the cell is added.
      tage[rowData.size()][colData.size()] = tag;
      colData.add(cellStr);
      if (colData.size() == 7) {
        rowData.add(colData);
        colData = new Vector();
      }
    }
    // A partial last week is padded to 7 columns with empty cells, whose tage entries stay 0.
    if (colData.size() > 0) {
      while (colData.size() < 7)
        colData.add("");
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    tableMonatSicht = new TherOS_Table(tableModel, true);
    tableMonatSicht.setCellSelectionEnabled(true);
    tableMonatSicht.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableMonatSicht.setRowHeight(55);
    tableMonatSicht.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double click acts like the Tag anzeigen button on the current cell selection.
        if (e.getClickCount() == 2)
          jButtonTag_actionPerformed(null);
      }
    });
    jScrollPane1.getViewport().add(tableMonatSicht, null);
  }

  /**
   * Oeffnet die Tagesansicht des Tages; danach zeigt der Monat die neuen Terminzahlen, wenn die
   * Tagesansicht ihn nicht mit geschlossen hat.
   */
  void tagAnzeigen(int tag) {
    // The day view gets day, month, year and month id from the stored row, plus the session,
    // patient, group and location this dialog was opened with.
    AmbOS_Tag_Monat tagMonat = tagMonate[tag];
    AmbOS_Dialog tagSicht = new AmbOS_Termin_Tag_Sicht(this, "", true, tag, tagMonat.getMonat(), tagMonat.getJahr(),
                                                       tagMonat.getMonatId(), sitzung, patient, thGruppe, standOrt);
    // Centres the day view on screen. A dialog larger than the screen is treated as screen-sized,
    // so the computed location is never negative.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = tagSicht.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    tagSicht.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    tagSicht.visible(true);
    if (isDisplayable())
      init();
  }

  /** schliesst den Monat (auch aus der Tagesansicht) */
  public void schliessen() {
    disposeZpt();
  }

  private void jButtonTag_actionPerformed(ActionEvent e) {
    int row = tableMonatSicht.getSelectedRow();
    int col = tableMonatSicht.getSelectedColumn();
    // Row and column are -1 without a selection. Padding cells hold 0 in tage and are ignored.
    if (row == -1 || col == -1 || tage[row][col] == 0)
      return;
    tagAnzeigen(tage[row][col]);
  }

  private void jButtonPrevMonat_actionPerformed(ActionEvent e) {
    // Calendar carries the year, so January 1 minus one month becomes December 1 of the year
    // before.
    aktMonat.add(Calendar.MONTH, -1);
    init();
  }

  private void jButtonNextMonat_actionPerformed(ActionEvent e) {
    aktMonat.add(Calendar.MONTH, 1);
    init();
  }
}
