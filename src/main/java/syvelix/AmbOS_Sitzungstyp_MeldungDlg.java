/*
 * Edits or creates one message of a session type: the receiving role, the session number at which
 * it applies (0 for every session) and the text. The constructor decides between new and existing
 * by whether a message object is passed, and creates an empty one for null. init fills the role
 * list and, for an existing message, its role, number and text. Saving validates the fields. For a
 * new message it copies the type's three levels and the role number and checks that the role has
 * no message for this type yet. It then inserts or updates through session.ds, disposes the
 * dialog, and reruns init on an AmbOS_Sitzungstyp_MeldungenDlg parent.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstyp_Meldung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits one message of a session type (ZPT_SITZUNGSTYP_MELDUNG): the text sent to the service
 * providers of a role when a session of the type is entered, at every or only at the n-th
 * session. The role is part of the key, so it is chosen only for a new message.
 */
public class AmbOS_Sitzungstyp_MeldungDlg extends AmbOS_Dialog {

  /**
   * Limit applied to the trimmed text: 2000 characters pass, while 2001 are refused.
   */
  private final static int MAX_LAENGE = 2000;

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private TherOS_JComboBox jComboBoxRolle = new TherOS_JComboBox();
  private TherOS_JTextfield jTextFieldWiederholung = new TherOS_JTextfield(5);
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextAreaMeldung = new JTextArea();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Kept so the parent's list can be read again after a save; only an
   * AmbOS_Sitzungstyp_MeldungenDlg parent is refreshed.
   */
  private AmbOS_Dialog parenDialog;
  private AmbOS_Sitzungstyp_Meldung meldung;
  private AmbOS_Sitzungstyp sitzTyp;
  /**
   * Fixed in the constructor, and true only when no message was passed. It selects insert or
   * update and decides whether the role can still be chosen.
   */
  private boolean newObjekt = false;

  public AmbOS_Sitzungstyp_MeldungDlg(AmbOS_Dialog parent, String title, boolean modal,
                                      AmbOS_Sitzungstyp_Meldung meld, AmbOS_Sitzungstyp sitzTyp) {
    super(parent, title, modal);
    parenDialog = parent;
    this.sitzTyp = sitzTyp;
    meldung = meld;
    if (meld == null) {
      newObjekt = true;
      meldung = new AmbOS_Sitzungstyp_Meldung();
    }
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(600, 460));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Nachricht für Sitzungstyp: " + sitzTyp.getName());
    jLabel1.setText("Nachricht an:");
    jLabel1.setBounds(new Rectangle(20, 20, 150, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxRolle.setBounds(new Rectangle(180, 20, 380, 30));
    jLabel2.setText("Bei Sitzung Nr. (0 = jede):");
    jLabel2.setBounds(new Rectangle(20, 60, 220, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jTextFieldWiederholung.setBounds(new Rectangle(250, 60, 80, 30));
    jLabel3.setText("Nachricht:");
    jLabel3.setBounds(new Rectangle(20, 100, 150, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jScrollPane1.setBounds(new Rectangle(20, 130, 540, 200));
    jTextAreaMeldung.setFont(new Font("Dialog", 0, 14));
    jTextAreaMeldung.setLineWrap(true);
    jTextAreaMeldung.setWrapStyleWord(true);
    jScrollPane1.getViewport().add(jTextAreaMeldung, null);
    jButtonSpeichern.setBounds(new Rectangle(20, 355, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(360, 355, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jComboBoxRolle, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldWiederholung, null);
    cp.add(jLabel3, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  void init() {
    Vector rollenVec = AmbOS_Session.smallTableDict.getRollenVec();
    for (int i = 0; i < rollenVec.size(); i++)
      jComboBoxRolle.addItem(((AmbOS_Rollen) rollenVec.elementAt(i)).getName());
    // A new message shows the repetition value its fresh object holds; an existing one shows its
    // stored number.
    jTextFieldWiederholung.setText("" + meldung.getWiederholung());
    if (!newObjekt) {
      // The combo holds role names, so the stored role number is turned into its name for the
      // selection. Disabling the combo keeps the role of an existing message fixed.
      jComboBoxRolle.setSelectedItem(AmbOS_Session.smallTableDict.getRolleName(Integer.valueOf(meldung.getRollen_nr())));
      jComboBoxRolle.setEnabled(false);
      jTextAreaMeldung.setText(meldung.getMeldung());
    }
  }

  /**
   * A new message belongs to this session type and its categories. The parent list is read
   * again after saving.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    String rolle = (String) jComboBoxRolle.getSelectedItem();
    // Trimmed before both the empty check and the length check, and saved trimmed, so a message
    // made only of spaces counts as empty.
    String text = jTextAreaMeldung.getText().trim();
    // rolle is null when no role was added to the combo.
    if (rolle == null || text.equals("")) {
      JOptionPane.showMessageDialog(this, "Bitte Empfänger und Nachricht angeben!");
      return;
    }
    if (text.length() > MAX_LAENGE) {
      JOptionPane.showMessageDialog(this, "Die Nachricht darf höchstens " + MAX_LAENGE + " Zeichen lang sein!");
      return;
    }
    int wiederholung;
    try {
      // The input is trimmed first, so " 3 " becomes 3, while "3." or "abc" throws and the format
      // message appears.
      wiederholung = Integer.parseInt(jTextFieldWiederholung.getText().trim());
    }
    catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "Bitte geben Sie eine Zahl ein!", "Format-Fehler", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Repetition and text are set on both paths; the levels and the role are set only for a new
    // message.
    meldung.setWiederholung(wiederholung);
    meldung.setMeldung(text);
    boolean ok;
    if (newObjekt) {
      // The three levels come from the session type: its level-1 category, its level-2 category,
      // and its own number as level 3.
      meldung.setSitzungsTypEbene1(sitzTyp.getSitzungstypen_kat1());
      meldung.setSitzungsTypEbene2(sitzTyp.getSitzungstypen_kat2());
      meldung.setSitzungsTypEbene3(sitzTyp.getSitzTypNr());
      // The role number is looked up from the chosen name before the duplicate check below,
      // because that check queries by it.
      meldung.setRollen_nr(AmbOS_Session.smallTableDict.getRollenNr(rolle).intValue());
      // A role has one message per session type: the list finds messages by their role.
      if (new AmbOS_DataSource(session, AmbOS_Sitzungstyp_Meldung.tableName, "*", "EBENE_3=" + sitzTyp.getSitzTypNr()
          + " AND ROLLEN_NR=" + meldung.getRollen_nr(), "").getObjectArray().size() > 0) {
        JOptionPane.showMessageDialog(this, "Für " + rolle + " gibt es schon eine Nachricht!");
        return;
      }
      // Reached only when no row matched both EBENE_3 and ROLLEN_NR. If one did, nothing is
      // written and the dialog stays open.
      ok = session.ds.executeCommand(meldung.getInsertCmd(), session);
    }
    else
      ok = session.ds.executeUpdateCommand(meldung.getUpdateCmd(), session);
    if (!ok) {
      JOptionPane.showMessageDialog(this, "Die Nachricht konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The dialog is disposed first, and then the parent's list is rebuilt so that it includes the
    // saved message.
    disposeZpt();
    if (parenDialog instanceof AmbOS_Sitzungstyp_MeldungenDlg)
      ((AmbOS_Sitzungstyp_MeldungenDlg) parenDialog).init();
  }
}
