/*
 * Lists the room reservations of one chosen location from today on in a table and lets the user
 * add or delete them. jbInit places the widgets at fixed positions, fills the location combo,
 * preselects the login therapist's location and calls init. init reads all reservations from
 * today, keeps those of the selected location and builds a new table on the model without a
 * sorter. The field reservierungen holds exactly the kept reservations in row order, so the delete
 * handler turns a selected row straight into a reservation. A location change, a closed
 * reservation dialog and a deletion each end in init, which keeps the list and the rows in step.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;
import brilario.AmbOS_Stunde;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Therapieraum-Reservierungen (AMBOS_DIENSTL_RAUM_RESERVIERUNG) eines Standorts ab heute, eine
 * Zeile je Tag und Zeitfeld. "Reservieren" oeffnet AmbOS_DienstRaumReservierungDlg fuer den
 * Standort, "Löschen" entfernt die markierte Reservierung.
 */
public class AmbOS_DienstRaumReservierungsSichtDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxStandort = new TherOS_JComboBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_Table tableReservierungen;
  private TherOS_JButtonEditNew jButtonReservieren = new TherOS_JButtonEditNew();
  private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
  private TherOS_JButtonBack jButtonBack = new TherOS_JButtonBack();
  private Vector reservierungen; // die angezeigten Reservierungen, Stelle = Tabellenzeile

  public AmbOS_DienstRaumReservierungsSichtDlg(AmbOS_MainFrame parent) {
    super(parent, "", true);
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
    this.setTitle("Therapieraum-Reservierungen");
    jLabel1.setText("Mandant:");
    jLabel1.setBounds(new Rectangle(20, 15, 90, 35));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxStandort.setBounds(new Rectangle(110, 15, 340, 35));
    jComboBoxStandort.setFont(new Font("Dialog", 1, 14));
    jScrollPane1.setBounds(new Rectangle(20, 60, 770, 380));
    jButtonReservieren.setText("Reservieren");
    jButtonReservieren.setBounds(new Rectangle(20, 460, 180, 30));
    jButtonReservieren.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonReservieren_actionPerformed(e);}
    });
    jButtonDelete.setBounds(new Rectangle(220, 460, 180, 30));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonDelete_actionPerformed(e);}
    });
    jButtonBack.setBounds(new Rectangle(610, 460, 180, 30));
    jButtonBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    // Entries whose location is "-Alle-" are left out, so only single locations can be chosen; the
    // rest keep the dictionary's order.
    Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
    for (int i = 0; i < standOrteVec.size(); i++) {
      AmbOS_Mandant mandant = (AmbOS_Mandant) standOrteVec.elementAt(i);
      if (!mandant.getStandort().equals("-Alle-"))
        jComboBoxStandort.addItem(mandant.getStandort());
    }
    // The login therapist's location is selected before the item listener is added, so this does
    // not trigger a reload; init runs once at the end of jbInit.
    jComboBoxStandort.setSelectedItem(session.getLogin_therapeut().getStandort());
    jComboBoxStandort.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A change of selection fires a DESELECTED and a SELECTED event; reacting only to SELECTED
        // reloads once per change.
        if (e.getStateChange() == ItemEvent.SELECTED)
          init();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jComboBoxStandort, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonReservieren, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonBack, null);
    init();
  }

  void init() {
    String standOrt = (String) jComboBoxStandort.getSelectedItem();
    Vector columnNamesV = new Vector();
    columnNamesV.add("Datum");
    columnNamesV.add("Zeit");
    columnNamesV.add("Raum");
    columnNamesV.add("Reserviert für");
    // Today at 00:00, so reservations dated today still pass the >= condition below.
    Date heute = TherOS_Format.setHourMinSecToZero(new Date());
    // Reads the reservations of every location from today, sorted by date, hour and room; the
    // location filter is applied in the loop, so the row order follows this sort.
    Vector alle = new AmbOS_DataSource(session, "AMBOS_DIENSTL_RAUM_RESERVIERUNG", "*",
                                       "RESERVIERUNGSDATUM>=" + TherOS_Format.dateTostringToYYYYMMDDForDB(heute),
                                       "ORDER BY RESERVIERUNGSDATUM, STUNDE, RAUM_ID").getObjectArray();
    reservierungen = new Vector();
    Vector rowData = new Vector();
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Dienstl_Raum_Reservierung reservierung = (AmbOS_Dienstl_Raum_Reservierung) alle.elementAt(i);
      // With no location selected, e.g. an empty combo, every reservation is skipped and the table
      // is empty.
      if (standOrt == null || !standOrt.equals(reservierung.mandant))
        continue;
      reservierungen.add(reservierung);
      Vector colData = new Vector();
      colData.add(TherOS_Format.dateTostringWithWeekDay(reservierung.reservierungsDatum));
      // stunde is an index into the session's hour list; a value at or past its size shows an
      // empty cell, e.g. with 12 hours stunde 12 gives "".
      colData.add(reservierung.stunde < session.stundenVecET.size()
                  ? ((AmbOS_Stunde) session.stundenVecET.elementAt(reservierung.stunde)).getStundeAnzeige() : "");
      colData.add(AmbOS_Session.smallTableDict.getTherapieRaumName(new Integer(reservierung.raumNr)));
      colData.add(AmbOS_Session.smallTableDict.getTherapeutNameVorname(new Integer(reservierung.getDienstleister())));
      rowData.add(colData);
    }
    // A fresh table is made on each call; the viewport holds a single view, so adding it replaces
    // the previous table.
    tableReservierungen = new TherOS_Table(new TherOS_TableModel(rowData, columnNamesV), true);
    tableReservierungen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.getViewport().add(tableReservierungen, null);
  }

  private void jButtonReservieren_actionPerformed(ActionEvent e) {
    String standOrt = (String) jComboBoxStandort.getSelectedItem();
    if (standOrt == null)
      return;
    // The size is clamped to the screen only to compute a centred position, e.g. an 800x600 dialog
    // on a 1280x1024 screen goes to (240, 212); the dialog's own size is not changed.
    AmbOS_Dialog dlg = new AmbOS_DienstRaumReservierungDlg(this, standOrt);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
    // Reloads after visible(true) returns, so reservations made in the dialog appear.
    init();
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {
    // -1 means no row is selected and nothing happens.
    int row = tableReservierungen.getSelectedRow();
    if (row == -1)
      return;
    int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie diese Reservierung löschen?", "Reservierung löschen",
                                               JOptionPane.YES_NO_OPTION);
    // Anything but Yes, including closing the message, cancels. The reservation to delete is taken
    // from reservierungen at the row's index, which matches because both come from the same loop
    // in init.
    if (retVal != JOptionPane.YES_OPTION)
      return;
    ((AmbOS_Dienstl_Raum_Reservierung) reservierungen.elementAt(row)).executeDeleteCmd(session);
    // Reloads so the deleted row and its list entry disappear together.
    init();
  }
}
