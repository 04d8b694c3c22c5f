/*
 * Books one appointment in a room, starting at the time field stundeId, after checking four
 * things: a therapist is set, a free appointment has a title, the chosen session has no
 * appointment yet, and every field of the duration is free. The constructor stores the caller's
 * patient, session, group, day and field. jbInit lays out the form and init fills the combo boxes,
 * which the save handler reads back by index. Saving inserts one row per field and raises the day
 * counter once. It then writes the planned date, therapist and duration into the session and
 * reloads whichever day view opened the dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonAbbrechen;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Traegt einen Termin im Raum raumName ab dem Zeitfeld stundeId (session.stundenVecET) am Tag
 * tagMonat ein: fuer den Patienten (mit einer seiner offenen Sitzungen), fuer die Therapiegruppe
 * oder als freien Termin mit Bezeichnung. Je Zeitfeld der Dauer entsteht eine Zeile in
 * ZPT_RAUM_TERMIN, alle mit demselben Beginn; die Sitzung bekommt den Termin als DATUM_GEPLANT.
 * Geoeffnet von den Tagesansichten, die danach neu geladen werden.
 */
public class AmbOS_TerminDlg extends AmbOS_Dialog {

  private JLabel jLabelTermin = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxDienstleister = new TherOS_JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabelPatient = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private TherOS_JComboBox jComboBoxSitzung = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JComboBox jComboBoxDauer = new TherOS_JComboBox();
  private JLabel jLabel5 = new JLabel();
  private TherOS_JTextfield jTextFieldBemerkung = new TherOS_JTextfield(500);
  private TherOS_JButtonSpeichern jButtonEintragen = new TherOS_JButtonSpeichern();
  private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
  private AmbOS_Patient patient;
  private AmbOS_Sitzung sitzung;
  private String raumName;
  private AmbOS_Tag_Monat tagMonat;
  private int stundeId;
  private boolean zeitAdieren; // Dauer des Termins zur Dauer der Sitzung addieren
  private AmbOS_Therapie_Gruppe thGruppe;
  private Vector offeneSitzungen = new Vector(); // waehlbare Sitzungen, Stelle = Eintrag - 1

  public AmbOS_TerminDlg(AmbOS_Dialog parent, String title, AmbOS_Patient pat, AmbOS_Sitzung sitzung,
                         String raumName, AmbOS_Tag_Monat tagMonat, int stundeId, boolean zeitAdieren,
                         AmbOS_Therapie_Gruppe thGr) {
    super(parent, title, true);
    this.patient = pat;
    this.sitzung = sitzung;
    this.raumName = raumName;
    this.tagMonat = tagMonat;
    this.stundeId = stundeId;
    this.zeitAdieren = zeitAdieren;
    this.thGruppe = thGr;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(600, 400));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Termin eintragen");
    // The heading uses the field at stundeId as the start time, so stundeId must be a valid index
    // into session.stundenVecET. Otherwise this lookup throws, init never runs, and the
    // constructor only prints the exception.
    AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(stundeId);
    jLabelTermin.setText(TherOS_Format.dateTostringWithWeekDay(getTerminDate()) + " um " + stunde.getStunde()
                         + " im Raum " + raumName);
    jLabelTermin.setBounds(new Rectangle(20, 15, 560, 30));
    jLabelTermin.setFont(new Font("Dialog", 1, 16));
    jLabel1.setText("Dienstleister:");
    jLabel1.setBounds(new Rectangle(20, 60, 130, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxDienstleister.setBounds(new Rectangle(155, 60, 420, 30));
    jLabel2.setText("Patient:");
    jLabel2.setBounds(new Rectangle(20, 100, 130, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jLabelPatient.setBounds(new Rectangle(155, 100, 420, 30));
    jLabelPatient.setFont(new Font("Dialog", 0, 14));
    jLabel3.setText("Sitzung:");
    jLabel3.setBounds(new Rectangle(20, 140, 130, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jComboBoxSitzung.setBounds(new Rectangle(155, 140, 420, 30));
    jLabel4.setText("Dauer (Min.):");
    jLabel4.setBounds(new Rectangle(20, 180, 130, 30));
    jLabel4.setFont(new Font("Dialog", 1, 14));
    jComboBoxDauer.setBounds(new Rectangle(155, 180, 120, 30));
    jLabel5.setText("Bezeichnung:");
    jLabel5.setBounds(new Rectangle(20, 220, 130, 30));
    jLabel5.setFont(new Font("Dialog", 1, 14));
    jTextFieldBemerkung.setBounds(new Rectangle(155, 220, 420, 30));
    jTextFieldBemerkung.setFont(new Font("Dialog", 0, 14));
    jButtonEintragen.setText("Termin eintragen");
    jButtonEintragen.setBounds(new Rectangle(155, 310, 200, 30));
    jButtonEintragen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {jButtonEintragen_actionPerformed(e);}
    });
    jButtonAbbrechen.setBounds(new Rectangle(375, 310, 200, 30));
    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {disposeZpt();}
    });
    cp.add(jLabelTermin, null);
    cp.add(jLabel1, null);
    cp.add(jComboBoxDienstleister, null);
    cp.add(jLabel2, null);
    cp.add(jLabelPatient, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxSitzung, null);
    cp.add(jLabel4, null);
    cp.add(jComboBoxDauer, null);
    cp.add(jLabel5, null);
    cp.add(jTextFieldBemerkung, null);
    cp.add(jButtonEintragen, null);
    cp.add(jButtonAbbrechen, null);
    init();
  }

  void init() {
    // Die Verwaltung traegt fuer jeden aktiven Therapeuten ein, ein Dienstleister nur fuer sich
    if (session.istVerwaltung()) {
      Vector namen = AmbOS_Session.smallTableDict.getAktiveTherapeutenNamenVec();
      for (int i = 0; i < namen.size(); i++)
        jComboBoxDienstleister.addItem(namen.elementAt(i));
      // Only a passed session with a therapist number other than 0 preselects that therapist by
      // its display name.
      if (sitzung != null && sitzung.getTherapeut_nr() != 0)
        jComboBoxDienstleister.setSelectedItem(AmbOS_Session.smallTableDict.getTherapeutNameVorname(
            new Integer(sitzung.getTherapeut_nr())));
    }
    else {
      // A non-administrative user sees only their own name, disabled. The save handler ignores
      // this combo for them and takes the login therapist directly.
      jComboBoxDienstleister.addItem(session.getLogin_therapeut().getNameVoname());
      jComboBoxDienstleister.setEnabled(false);
    }
    // A group takes precedence over a patient here, just as the save handler stores no patient
    // number when a group is given.
    if (thGruppe != null)
      jLabelPatient.setText("Gruppe: " + thGruppe.getGr_name());
    else if (patient != null)
      jLabelPatient.setText(patient.getNameVorname());
    else
      jLabelPatient.setText("- (freier Termin)");
    // Sitzung: die uebergebene, sonst eine offene Sitzung des Patienten ohne Termin
    if (sitzung != null) {
      // A passed session is fixed: the combo shows only its type and is disabled, and
      // offeneSitzungen stays empty.
      jComboBoxSitzung.addItem(sitzung.getSitzungstypName(session));
      jComboBoxSitzung.setEnabled(false);
    }
    else {
      // Entry 0 stands for no session, so each open session sits one place higher in the combo
      // than in offeneSitzungen. The save handler subtracts 1 when mapping back.
      jComboBoxSitzung.addItem("-ohne Sitzung-");
      if (patient != null && thGruppe == null) {
        Vector ablaufplan = patient.getAblaufplan(session);
        for (int i = 0; i < ablaufplan.size(); i++) {
          AmbOS_Sitzung mySitz = (AmbOS_Sitzung) ablaufplan.elementAt(i);
          // Open means not yet held and without a planned date, so sessions that already have a
          // date are not offered.
          if (!mySitz.isStattGefunden() && mySitz.getDatum_geplant() == null) {
            offeneSitzungen.add(mySitz);
            jComboBoxSitzung.addItem(mySitz.getSitzungs_nr() + ";" + mySitz.getSitzungstypName(session));
          }
        }
      }
      else
        jComboBoxSitzung.setEnabled(false);
    }
    // Dauer in Zeitfeldern zu ET_TAKT Minuten, bis zum Ende des Tages
    for (int i = 1; stundeId + i <= session.stundenVecET.size(); i++)
      jComboBoxDauer.addItem("" + i * session.ET_TAKT);
  }

  /** Tag des Termins mit der Anfangszeit des Zeitfelds stundeId */
  private Date getTerminDate() {
    AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(stundeId);
    Calendar cal = Calendar.getInstance();
    // tagMonat.getMonat() goes straight into Calendar.set, which counts January as 0.
    cal.set(tagMonat.getJahr(), tagMonat.getMonat(), tagMonat.getTag(), stunde.getHour(), stunde.getMin(), 0);
    // Seconds and milliseconds are zeroed so that every call for the same field yields an equal
    // Date.
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  /**
   * Validates in a fixed order: therapist, title, existing appointment, then free fields. It
   * returns with a message at the first problem before anything is written. Only when all checks
   * pass does it insert, update the session and close.
   */
  private void jButtonEintragen_actionPerformed(ActionEvent e) {
    AmbOS_Dienstleister therapeut = session.getLogin_therapeut();
    // For the administration the therapist is looked up by the displayed name. An empty combo or
    // an unknown name gives null, and the check below stops the save.
    if (session.istVerwaltung())
      therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNameVorname((String) jComboBoxDienstleister.getSelectedItem());
    if (therapeut == null) {
      JOptionPane.showMessageDialog(this, "Bitte einen Dienstleister auswählen!");
      return;
    }
    AmbOS_Sitzung terminSitzung = sitzung;
    // A passed session always wins, because the combo then holds only that session. Otherwise
    // combo index k maps to offeneSitzungen element k - 1, and index 0 means no session.
    if (terminSitzung == null && jComboBoxSitzung.getSelectedIndex() > 0)
      terminSitzung = (AmbOS_Sitzung) offeneSitzungen.elementAt(jComboBoxSitzung.getSelectedIndex() - 1);
    String bezeichnung = jTextFieldBemerkung.getText().trim();
    // Only a free appointment, with neither patient nor group, needs a typed title. The other
    // cases fall back to the session type or the group name further down.
    if (patient == null && thGruppe == null && bezeichnung.equals("")) {
      JOptionPane.showMessageDialog(this, "Bitte Terminbezeichnung eingeben!");
      return;
    }
    // Checked for every chosen session, including one passed in by the caller, which init did not
    // filter by planned date.
    if (terminSitzung != null && terminSitzung.getTermine(session).size() > 0) {
      JOptionPane.showMessageDialog(this, "Für diese Sitzung ist schon ein Termin vereinbart!", "Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // When the title is empty, the session type is used first, then the group name. A free
    // appointment cannot get here with an empty title.
    if (bezeichnung.equals("") && terminSitzung != null)
      bezeichnung = terminSitzung.getSitzungstypName(session);
    else if (bezeichnung.equals("") && thGruppe != null)
      bezeichnung = thGruppe.getGr_name();
    // dauer counts time fields: combo index i means i + 1 fields. init offered only the fields
    // left from stundeId to the end of stundenVecET, so stundeId + dauer - 1 stays a valid index.
    // For example, stundeId 18 in a list of 20 offers 1 or 2 fields, reaching index 19 at most.
    int dauer = jComboBoxDauer.getSelectedIndex() + 1;
    AmbOS_Th_Raum raum = session.getRaumUeberName(raumName);
    // Jedes Zeitfeld muss im Raum frei sein (AUSSERHALB teilen sich alle) und der Dienstleister
    // darf zu der Zeit keinen anderen Termin haben.
    for (int i = 0; i < dauer; i++) {
      // Each field is tested by its own query on STUNDE, TAG_ID and RAUM_ID. The first busy field
      // aborts before any row is inserted.
      String sqlStr = "STUNDE=" + (stundeId + i) + " AND TAG_ID=" + tagMonat.getId() + " AND RAUM_ID=" + raum.getId();
      if ((raum.getId() != 0 && new AmbOS_DataSource(session, "ZPT_RAUM_TERMIN", "*", sqlStr, "").getObjectArray().size() > 0)
          || therapeut.istZeitBelegt(stundeId + i, tagMonat.getId(), session)) {
        AmbOS_Stunde stunde = (AmbOS_Stunde) session.stundenVecET.elementAt(stundeId + i);
        JOptionPane.showMessageDialog(this, "Es ist " + stunde.getStundeAnzeige() + " schon belegt", "Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    // Computed once, so all rows and the session share the same start, the first field, even
    // though each row stores its own STUNDE.
    Date terminDate = getTerminDate();
    for (int i = 0; i < dauer; i++) {
      AmbOS_Raum_Termin raumTermin = new AmbOS_Raum_Termin();
      // Every row gets a new id from ZPT_TERMIN_SEQ. The rows of one appointment share day, room,
      // dienstleister, dauer and start date.
      raumTermin.setId(session.ds.getSequenceNextValue("ZPT_TERMIN_SEQ", session).longValue());
      raumTermin.setStunde(stundeId + i);
      raumTermin.setTag(tagMonat.getId());
      raumTermin.setRaumNr(raum.getId());
      raumTermin.setDienstleister(therapeut.getTherapeut_nr());
      // With a group, no patient number is stored even if a patient was passed. The row carries
      // the group number instead.
      if (patient != null && thGruppe == null)
        raumTermin.setKlientNr(patient.getPatient_nr());
      if (terminSitzung != null)
        raumTermin.setSitzungsNr(terminSitzung.getSitzungs_nr());
      if (thGruppe != null)
        raumTermin.gruppenNr = thGruppe.getGr_nr();
      // Each row stores the total number of fields, not 1, so any single row gives the full length
      // of the appointment.
      raumTermin.setDauer(dauer);
      raumTermin.setTermin_date(terminDate);
      raumTermin.setFreieKommentar(bezeichnung);
      if (!session.ds.executeCommand(raumTermin.getInsertCmd(session), session)) {
        JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    // Termin-vorhanden-Zaehler des Tages erhoehen (die Tagesansicht senkt ihn beim Loeschen)
    tagMonat.upTerminCounter(session);
    if (terminSitzung != null) {
      // The copy keeps the old values and is handed to getUpdateCmd together with the changed
      // object. An empty command is treated as nothing to write.
      AmbOS_Sitzung copy = terminSitzung.copy();
      terminSitzung.setDatum_geplant(terminDate);
      terminSitzung.setTherapeut_nr(therapeut.getTherapeut_nr());
      // Minutes are fields times ET_TAKT. With 3 fields and ET_TAKT 15, minuten is 45, so a
      // session of 30 minutes becomes 75 when zeitAdieren is set and 45 otherwise.
      int minuten = dauer * session.ET_TAKT;
      terminSitzung.setDauer(zeitAdieren ? terminSitzung.getDauer() + minuten : minuten);
      String updateString = terminSitzung.getUpdateCmd(copy, session);
      if (!updateString.equals("") && !session.ds.executeCommand(updateString, session)) {
        // A failed update puts the old date, therapist and duration back into the object. The room
        // rows and the day counter written above are left as they are.
        terminSitzung.setDatum_geplant(copy.getDatum_geplant());
        terminSitzung.setTherapeut_nr(copy.getTherapeut_nr());
        terminSitzung.setDauer(copy.getDauer());
        JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler", JOptionPane.ERROR_MESSAGE);
      }
    }
    // Only the three day-view classes are reloaded; any other parent just sees the dialog close.
    if (parentDialog instanceof AmbOS_Termin_Tag_Sicht)
      ((AmbOS_Termin_Tag_Sicht) parentDialog).reload();
    else if (parentDialog instanceof AmbOS_Termin_Tag_SichtNew)
      ((AmbOS_Termin_Tag_SichtNew) parentDialog).reload();
    else if (parentDialog instanceof AmbOS_Termin_Tag_Sicht_old)
      ((AmbOS_Termin_Tag_Sicht_old) parentDialog).reload();
    disposeZpt();
  }
}
