/*
 * Lets the user record a special service (Sonderleistung) of one Dienstleister for a past session
 * of one patient. jbInit lays out the components and calls init, which fills the honorarium,
 * accounting and role combo boxes from session lookup data and builds the session table from
 * patient.getStattGefundeneSitzungen. Clicking a row copies that session's duration into the
 * duration field as a proposal. jButtonEintragen_actionPerformed checks the selection, the
 * duration and duplicates, builds an AmbOS_Sonderleistung from the chosen session and the combo
 * values, and inserts it; only a successful insert closes the dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonAbbrechen;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sonderleistung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Traegt eine Sonderleistung (ZPT_SONDERLEISTUNG) des Dienstleisters fuer eine stattgefundene
 * Sitzung des Patienten ein, z.B. eine Hospitation: Sitzung, Honorierungs- und
 * Anrechnungskategorie, Rolle und Dauer. Datum und Sitzungstyp kommen von der Sitzung.
 */
public class AmbOS_InsertSonderLeistungDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_Table tableSitzungen;
  private JLabel jLabel2 = new JLabel();
  private TherOS_JComboBox jComboBoxHonorierung = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  private TherOS_JComboBox jComboBoxAnrechnung = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JComboBox jComboBoxRolle = new TherOS_JComboBox();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JTextfield jTextFieldDauer = new TherOS_JTextfield(4);
  private TherOS_JButtonSpeichern jButtonEintragen = new TherOS_JButtonSpeichern();
  private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
  private AmbOS_Patient patient;
  private AmbOS_Dienstleister dienstleister;
  /**
   * Filled in init. Both the click listener and the insert handler index it with the selected
   * table row, so its order must match the table rows.
   */
  private Vector sitzungen; // stattgefundene Sitzungen des Patienten, Stelle = Tabellenzeile

  public AmbOS_InsertSonderLeistungDlg(AmbOS_Dialog parent, AmbOS_Patient patient, AmbOS_Dienstleister dienstleister) {
    // Modal with an empty title; jbInit sets the real title from the Dienstleister's name.
    super(parent, "", true);
    this.patient = patient;
    this.dienstleister = dienstleister;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(700, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Sonderleistung von " + dienstleister.getNameVoname() + " eintragen");
    jLabel1.setText("Sitzungen von: " + patient.getNameVorname());
    jLabel1.setBounds(new Rectangle(20, 15, 650, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jScrollPane1.setBounds(new Rectangle(20, 50, 650, 230));
    jLabel2.setText("Honorierung:");
    jLabel2.setBounds(new Rectangle(20, 295, 130, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jComboBoxHonorierung.setBounds(new Rectangle(155, 295, 300, 30));
    jLabel3.setText("Anrechnung:");
    jLabel3.setBounds(new Rectangle(20, 335, 130, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jComboBoxAnrechnung.setBounds(new Rectangle(155, 335, 300, 30));
    jLabel4.setText("Rolle:");
    jLabel4.setBounds(new Rectangle(20, 375, 130, 30));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jComboBoxRolle.setBounds(new Rectangle(155, 375, 300, 30));
    jLabel5.setText("Dauer (Min.):");
    jLabel5.setBounds(new Rectangle(20, 415, 130, 30));
    jLabel5.setFont(new Font("Dialog", 1, 14));
    jTextFieldDauer.setBounds(new Rectangle(155, 415, 80, 30));
    jTextFieldDauer.setFont(new Font("Dialog", 0, 14));
    jButtonEintragen.setText("Leistung eintragen");
    jButtonEintragen.setBounds(new Rectangle(20, 475, 200, 30));
    jButtonEintragen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonEintragen_actionPerformed(e);}
    });
    jButtonAbbrechen.setBounds(new Rectangle(490, 475, 180, 30));
    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxHonorierung, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxAnrechnung, null);
    cp.add(jLabel4, null);
    cp.add(jComboBoxRolle, null);
    cp.add(jLabel5, null);
    cp.add(jTextFieldDauer, null);
    cp.add(jButtonEintragen, null);
    cp.add(jButtonAbbrechen, null);
    // init runs last because it adds the table to the viewport of jScrollPane1 and fills combo
    // boxes that are already placed.
    init();
  }

  void init() {
    for (int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++)
      jComboBoxHonorierung.addItem(session.LeistungsHonorierungArtVec.elementAt(i));
    for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++)
      jComboBoxAnrechnung.addItem(session.LeistungsAnrechnungArtVec.elementAt(i));
    Vector rollenVec = AmbOS_Session.smallTableDict.getDiRollenVec();
    for (int i = 0; i < rollenVec.size(); i++)
      jComboBoxRolle.addItem(((AmbOS_Rollen) rollenVec.elementAt(i)).getRolle());
    // Preselects the role returned by session.getDienstleisterRolle(); the user can change it
    // before saving.
    jComboBoxRolle.setSelectedItem(session.getDienstleisterRolle());
    Vector columnNamesV = new Vector();
    columnNamesV.add("Datum");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Dauer");
    columnNamesV.add("Dienstleister");
    // Rows are built in the order of this vector, so table row i describes element i of sitzungen.
    // Each row shows the formatted date, the session type name, the duration and the therapist
    // name.
    sitzungen = patient.getStattGefundeneSitzungen(session);
    Vector rowData = new Vector();
    for (int i = 0; i < sitzungen.size(); i++) {
      AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(i);
      Vector colData = new Vector();
      colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
      colData.add(sitzung.getSitzungstypName(session));
      colData.add("" + sitzung.getDauer());
      colData.add(sitzung.getTherapeut_name(session));
      rowData.add(colData);
    }
    tableSitzungen = new TherOS_Table(new TherOS_TableModel(rowData, columnNamesV), true);
    // Single selection makes getSelectedRow refer to exactly one session.
    tableSitzungen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // die Dauer der gewaehlten Sitzung wird vorgeschlagen
    tableSitzungen.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // -1 means no row is selected. Otherwise the duration of that session, e.g. 50, replaces
        // whatever was typed in the duration field.
        int row = tableSitzungen.getSelectedRow();
        if (row != -1)
          jTextFieldDauer.setText("" + ((AmbOS_Sitzung) sitzungen.elementAt(row)).getDauer());
      }
    });
    jScrollPane1.getViewport().add(tableSitzungen, null);
  }

  private void jButtonEintragen_actionPerformed(ActionEvent e) {
    int row = tableSitzungen.getSelectedRow();
    // Three checks run in order, and each returns early with a message, leaving the dialog open. A
    // session must be selected, the duration must be positive, and the Dienstleister must not
    // already have a service entered for that session.
    if (row == -1) {
      JOptionPane.showMessageDialog(this, "Bitte eine Sitzung auswählen!");
      return;
    }
    AmbOS_Sitzung sitzung = (AmbOS_Sitzung) sitzungen.elementAt(row);
    int dauer = TherOS_Format.convertStringToInt(jTextFieldDauer.getText());
    // The result of convertStringToInt is taken as is; 0 or a negative number is refused.
    if (dauer <= 0) {
      JOptionPane.showMessageDialog(this, "Bitte Dauer richtig eingeben!");
      return;
    }
    // Prevents a second entry for the same Dienstleister and session, as reported by
    // istLeistungEingetragen.
    if (dienstleister.istLeistungEingetragen(session, sitzung)) {
      JOptionPane.showMessageDialog(this, "Für diese Sitzung ist die Leistung bereits eingetragen!");
      return;
    }
    // The selected combo texts are looked up by name in smallTableDict. A name without a match
    // gives null, which is stored as 0 below.
    AmbOS_LeistungsHonorierungArt honorierung =
        AmbOS_Session.smallTableDict.getHonorierungsKatOb((String) jComboBoxHonorierung.getSelectedItem());
    AmbOS_LeistungsAnrechnungArt anrechnung =
        AmbOS_Session.smallTableDict.getAnrechnungsKatOb((String) jComboBoxAnrechnung.getSelectedItem());
    Integer rollenNr = AmbOS_Session.smallTableDict.getRollenNr((String) jComboBoxRolle.getSelectedItem());
    // Session number, date and session type come from the chosen session, the Dienstleister number
    // from the dialog's Dienstleister, and the rest from the form.
    AmbOS_Sonderleistung sonderleistung = new AmbOS_Sonderleistung();
    sonderleistung.setSitzungs_nr(sitzung.getSitzungs_nr());
    sonderleistung.setDienstl_nr(dienstleister.getTherapeut_nr());
    sonderleistung.setLeistungsdatum(sitzung.getDatum());
    sonderleistung.setSitzungstyp(sitzung.getSitzungstyp_nr());
    // The id of the honorarium category is stored through setBehandlungStelle.
    sonderleistung.setBehandlungStelle(honorierung == null ? 0 : honorierung.getId());
    sonderleistung.anrechnungsKat = anrechnung == null ? 0 : anrechnung.getId();
    sonderleistung.setRolle(rollenNr == null ? 0 : rollenNr.intValue());
    sonderleistung.setDauer(dauer);
    // On a failed insert the text from session.getFehler() is shown, and the dialog stays open
    // with all inputs kept, so the user can try again.
    if (!session.ds.executeCommand(sonderleistung.getInsertCmd(), session)) {
      JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
      return;
    }
    disposeZpt();
  }
}
