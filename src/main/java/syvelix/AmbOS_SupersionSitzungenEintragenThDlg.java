/*
 * Records a supervision session for each ticked patient of the logged-in therapist. init fills the
 * session-type box from the "Supervision" level-2 category and the supervisor box from the active
 * supervisors. It also builds a two-column tick table from the therapist's patients without model
 * cases, keeping the patient objects in patientenVector in row order. sitzungEintragen checks the
 * type, supervisor, duration, date and time. Then, for each ticked row, it skips a patient who
 * already has a visible session of that type on that day, or else fills the earliest visible
 * session of the type dated from TherOS_Format.getDateForAblaufPlanString() on, or otherwise
 * inserts a new one. A failed command stops the loop with a message and leaves the dialog open,
 * while patients handled earlier remain saved.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_JTextfieldTime;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Der angemeldete Therapeut traegt Supervisionssitzungen fuer seine Patienten ein: Sitzungstyp
 * der Kategorie "Supervision", Supervisor, Dauer, Datum und Uhrzeit; je angekreuztem Patienten
 * wie in AmbOS_SupersionSitzungenEintragenSupDlg (offene Sitzung des Typs im Ablaufplan
 * eintragen, sonst neue Sitzung, keine zweite am selben Tag).
 */
public class AmbOS_SupersionSitzungenEintragenThDlg extends AmbOS_Dialog {

  private JLabel jLabel = new JLabel();
  private TherOS_JComboBox jComboBox_SV_Sitzung = new TherOS_JComboBox();
  private JLabel jLabelSupervisor = new JLabel();
  private TherOS_JComboBox jComboBoxSupervisor = new TherOS_JComboBox();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JTextfield jTextFieldDauer = new TherOS_JTextfield(3);
  private JLabel jLabel2 = new JLabel();
  private TherOS_JTextfieldDatum jTextFieldDatum = new TherOS_JTextfieldDatum();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JTextfieldTime jTextFieldZeit = new TherOS_JTextfieldTime();
  private JScrollPane jScrollPanePatienten = new JScrollPane();
  private TherOS_Table patTable;
  private JButton jButtonSV_Sitzung_Eintragen = new JButton();
  private Vector patientenVector; // Patienten des Therapeuten, Stelle = Tabellenzeile
  /**
   * Filled in the same order as the supervisor combo, so the combo's selected index picks the
   * matching Dienstleister object.
   */
  private Vector supervisorenVec;

  public AmbOS_SupersionSitzungenEintragenThDlg(AmbOS_MainFrame parent) {
    super(parent, "", true);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(640, 560);
    this.setTitle("Supervisionssitzung-Eintragen");
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    jLabel.setText("Supervisionssitzung:");
    jLabel.setBounds(new Rectangle(20, 15, 163, 34));
    jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBox_SV_Sitzung.setBounds(new Rectangle(190, 15, 420, 34));
    jComboBox_SV_Sitzung.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabelSupervisor.setText("Supervisor:");
    jLabelSupervisor.setBounds(new Rectangle(20, 55, 163, 34));
    jLabelSupervisor.setFont(new Font("Dialog", Font.BOLD, 14));
    jComboBoxSupervisor.setBounds(new Rectangle(190, 55, 420, 34));
    jComboBoxSupervisor.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setText("Dauer (Min.):");
    jLabel1.setBounds(new Rectangle(20, 95, 100, 34));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDauer.setBounds(new Rectangle(120, 95, 53, 34));
    jTextFieldDauer.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabel2.setText("Datum:");
    jLabel2.setBounds(new Rectangle(190, 95, 60, 34));
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldDatum.setBounds(new Rectangle(250, 95, 115, 34));
    jTextFieldDatum.setFont(new Font("Dialog", Font.PLAIN, 14));
    jLabel4.setText("um:");
    jLabel4.setBounds(new Rectangle(380, 95, 30, 34));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
    jTextFieldZeit.setBounds(new Rectangle(415, 95, 68, 34));
    jTextFieldZeit.setFont(new Font("Dialog", Font.PLAIN, 14));
    jScrollPanePatienten.setBounds(new Rectangle(20, 140, 590, 300));
    jButtonSV_Sitzung_Eintragen.setText("Supervisionssitzungen eintragen");
    jButtonSV_Sitzung_Eintragen.setBounds(new Rectangle(324, 460, 286, 34));
    jButtonSV_Sitzung_Eintragen.setFont(new Font("Dialog", Font.BOLD, 14));
    jButtonSV_Sitzung_Eintragen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {sitzungEintragen();}
    });
    cp.add(jLabel, null);
    cp.add(jComboBox_SV_Sitzung, null);
    cp.add(jLabelSupervisor, null);
    cp.add(jComboBoxSupervisor, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldDauer, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldDatum, null);
    cp.add(jLabel4, null);
    cp.add(jTextFieldZeit, null);
    cp.add(jScrollPanePatienten, null);
    cp.add(jButtonSV_Sitzung_Eintragen, null);
    init();
  }

  void init() {
    AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = AmbOS_Session.smallTableDict.getSitzEbene2("Supervision");
    // Without a "Supervision" category the type list stays empty, and sitzungEintragen stops at
    // its first check.
    Vector sitzTypenVec = sitzTypEbene2 == null ? new Vector() : sitzTypEbene2.getSitzTypen(session);
    for (int i = 0; i < sitzTypenVec.size(); i++)
      jComboBox_SV_Sitzung.addItem(((AmbOS_Sitzungstyp) sitzTypenVec.elementAt(i)).getName());
    supervisorenVec = AmbOS_Session.smallTableDict.getAktiveSupervisorenVec();
    for (int i = 0; i < supervisorenVec.size(); i++)
      jComboBoxSupervisor.addItem(((AmbOS_Dienstleister) supervisorenVec.elementAt(i)).getNameVoname());
    // die eigenen Patienten (ohne archivierte und Musterfaelle), zum Ankreuzen
    Vector alle = session.getLogin_therapeut().getAllePatienten(session, true);
    patientenVector = new Vector();
    Vector rowData = new Vector();
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Patient klient = (AmbOS_Patient) alle.elementAt(i);
      // Model cases get neither a row nor a place in patientenVector, so index i names the same
      // patient in both.
      if (klient.istMusterfall())
        continue;
      patientenVector.add(klient);
      Vector colData = new Vector();
      // Each row starts unticked. This Boolean is what sitzungEintragen casts and tests for each
      // row.
      colData.add(Boolean.valueOf(false));
      colData.add(klient.getNameVorname());
      rowData.add(colData);
    }
    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("Patient");
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    // Column 0 is made editable so the ticks can be set.
    tableModel.setEditableColumn(0);
    // The table is built on the model directly, without a sorter, so table row i is model row i
    // and patientenVector element i.
    patTable = new TherOS_Table(tableModel, true);
    TableColumn col = patTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(30);
    col = patTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(500);
    jScrollPanePatienten.getViewport().add(patTable, null);
  }

  /** traegt die Sitzung fuer jeden angekreuzten Patienten ein und schliesst den Dialog */
  void sitzungEintragen() {
    // The type is looked up by the name shown in the combo; a null result ends here with the
    // message.
    AmbOS_Sitzungstyp selSitztyp = AmbOS_Session.smallTableDict.getSitzTypMitName((String) jComboBox_SV_Sitzung.getSelectedItem());
    if (selSitztyp == null || jComboBoxSupervisor.getSelectedIndex() == -1) {
      JOptionPane.showMessageDialog(this, "Bitte Supervisionssitzung und Supervisor auswählen!");
      return;
    }
    // Valid as an index into supervisorenVec, because the combo was filled from that vector in the
    // same order.
    AmbOS_Dienstleister supervisor = (AmbOS_Dienstleister) supervisorenVec.elementAt(jComboBoxSupervisor.getSelectedIndex());
    int dauer;
    try {
      // Only a whole number of minutes passes: "45" gives 45, while "45 Min" or an empty field
      // leads to the format message.
      dauer = Integer.parseInt(jTextFieldDauer.getText());
    }
    catch (Exception fEx) {
      JOptionPane.showMessageDialog(this, "Format-Fehler(Dauer) " + jTextFieldDauer.getText() + "\nBitte Dauer nur in Minuten-Zahl eingeben!");
      return;
    }
    // The date and time fields are joined as "date, time" and parsed once. myDate carries both and
    // is stored as the session's date and as its timestamp.
    Date myDate = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText() + ", " + jTextFieldZeit.getText());
    if (myDate == null) {
      JOptionPane.showMessageDialog(this, "Datum/Uhrzeit-Format fehler!\nRictig Datum:TT.MM.JJJJ  Zeit um:  HH:MM");
      return;
    }
    // Only the date field is compared with the current time, so the time field plays no part in
    // this check.
    if (TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText()).after(new Date())) {
      JOptionPane.showMessageDialog(this, "Sitzungsdatum darf nicht in Zukunft sein!");
      return;
    }
    // The logged-in therapist is recorded as the therapist of every session written in the loop.
    int thNr = session.getLogin_therapeut().getTherapeut_nr();
    for (int i = 0; i < patTable.getRowCount(); i++) {
      // Read from the model at row i; rows without a tick are left out.
      if (!((Boolean) patTable.getModel().getValueAt(i, 0)).booleanValue())
        continue;
      AmbOS_Patient selPat = (AmbOS_Patient) patientenVector.elementAt(i);
      // Sessions marked hidden are ignored both when looking for a same-day duplicate and when
      // looking for an open session.
      String sichtbar = " AND (UNSICHTBAR='N' OR UNSICHTBAR='' OR UNSICHTBAR IS NULL)";
      String sqlWhere = selPat.initWhereCmd() + " AND SITZUNGS_DATUM=" + TherOS_Format.dateTostringToYYYYMMDDForDB(myDate)
                        + " AND SITZUNGSTYPEN_NR=" + selSitztyp.getSitzTypNr() + sichtbar;
      // am selben Tag schon eingetragen: nichts tun
      if (new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "").getObjectArray().size() > 0)
        continue;
      // Finds sessions of the type dated on or after the plan date, ordered by date and then
      // number, so the first element of v is the earliest one.
      sqlWhere = selPat.initWhereCmd() + " AND SITZUNGSTYPEN_NR=" + selSitztyp.getSitzTypNr() + " AND SITZUNGS_DATUM>="
                 + TherOS_Format.getDateForAblaufPlanString() + sichtbar;
      Vector v = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_DATUM, SITZUNGS_NR").getObjectArray();
      // When nothing matches, a new empty session is used, and it is inserted later rather than
      // updated.
      AmbOS_Sitzung supSitzung = v.size() > 0 ? (AmbOS_Sitzung) v.elementAt(0) : new AmbOS_Sitzung();
      // The copy keeps the values as they were read, before the setters below change them.
      // getUpdateCmd receives it together with the changed session.
      AmbOS_Sitzung copy = supSitzung.copy();
      supSitzung.setKlient_nr(selPat.getPatient_nr());
      supSitzung.setSitzungstyp_nr(selSitztyp.getSitzTypNr());
      supSitzung.setTherapeut_nr(thNr);
      supSitzung.setSupervisor_nr(supervisor.getTherapeut_nr());
      supSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
      supSitzung.setBearbeiter_Pat("N");
      supSitzung.setDatum(myDate);
      supSitzung.setDatum_timestamp(myDate);
      supSitzung.setDauer(dauer);
      // The size of v decides again: a found row is updated, otherwise a new session is inserted.
      if (v.size() > 0) {
        // offene Sitzung des Typs im Ablaufplan: eintragen
        if (!session.ds.executeCommand(supSitzung.getUpdateCmd(copy, session), session)) {
          JOptionPane.showMessageDialog(this, "Fehler beim Eintragen der Supervisionssitzung für " + selPat.getNameVorname() + "!");
          return;
        }
      }
      else {
        // A new session takes its number from the Zpt_Sitzungen_seq sequence before its insert
        // command is built.
        supSitzung.setSitzungs_nr(session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session).longValue());
        if (!session.ds.executeCommand(supSitzung.getInsertCmd(session), session)) {
          JOptionPane.showMessageDialog(this, "Fehler beim Eintragen der Supervisionssitzung für " + selPat.getNameVorname() + "!");
          return;
        }
        // A test plan is stored only for newly inserted sessions, and only when the type has one.
        if (selSitztyp.isTestplanvorhandenUeberHaupt(session))
          supSitzung.speicherTestplan(session, null, null, selPat.getProjCombNr(), new Vector(), false);
      }
    }
    // Reached when every ticked patient was saved or skipped. With nothing ticked, the dialog
    // closes without writing anything.
    disposeZpt();
  }
}
