/*
 * Shows a research project's description in a wrapped text area and saves it back. init loads the
 * stored description through the project. When there is none, it creates a fresh object that
 * carries the project's number and sets newObjekt, which later decides whether saving inserts or
 * updates. Saving checks the length, writes the text into the object and runs the matching command
 * through session.ds. When the command fails, the dialog stays open with an error message.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_FProjektbeschreibung;
import brilario.AmbOS_Projekt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows and edits the description of a research project (ZPT_PROJ_BESCHREIBUNG). A project
 * without one gets a new description on save.
 */
public class AmbOS_ProjektBeschreibung extends AmbOS_Dialog {

  /**
   * Upper limit in characters: a text of 4000 characters is saved, while one of 4001 is refused
   * before any database command runs.
   */
  private final static int MAX_LAENGE = 4000;

  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextArea jTextAreaBeschreibung = new JTextArea();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  private AmbOS_Projekt selectedProjekt;
  private AmbOS_FProjektbeschreibung beschreibung;
  /**
   * Stays true after a failed insert, so saving again retries the insert rather than switching to
   * an update.
   */
  private boolean newObjekt = false;

  public AmbOS_ProjektBeschreibung(AmbOS_Dialog parent, String title, boolean modal, AmbOS_Projekt projekt) {
    super(parent, title, modal);
    selectedProjekt = projekt;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(720, 560));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Projektbeschreibung: " + selectedProjekt.getProjekt_bez());
    jScrollPane1.setBounds(new Rectangle(20, 20, 665, 420));
    jTextAreaBeschreibung.setFont(new Font("Dialog", 0, 14));
    jTextAreaBeschreibung.setLineWrap(true);
    jTextAreaBeschreibung.setWrapStyleWord(true);
    jScrollPane1.getViewport().add(jTextAreaBeschreibung, null);
    jButtonSpeichern.setBounds(new Rectangle(20, 460, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(485, 460, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jScrollPane1, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  void init() {
    beschreibung = selectedProjekt.getProjektbeschreibung(session);
    if (beschreibung == null) {
      newObjekt = true;
      beschreibung = new AmbOS_FProjektbeschreibung();
      // Without a stored description, the new object gets only the project's number here. Its text
      // stays as the new object holds it.
      beschreibung.projektNr = selectedProjekt.getP_no();
    }
    jTextAreaBeschreibung.setText(beschreibung.beschreibung);
    // setText leaves the caret at the end of the text. Moving it to 0 shows a long description
    // from its beginning.
    jTextAreaBeschreibung.setCaretPosition(0);
  }

  /**
   * Inserts the description the first time, updates it afterwards; the dialog closes on success.
   */
  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // The text is saved exactly as typed, without trimming; only its length is checked.
    String text = jTextAreaBeschreibung.getText();
    if (text.length() > MAX_LAENGE) {
      JOptionPane.showMessageDialog(this, "Die Beschreibung darf höchstens " + MAX_LAENGE + " Zeichen lang sein!");
      return;
    }
    // The text goes into the object first, because the insert or update command is built from this
    // object afterwards.
    beschreibung.beschreibung = text;
    boolean ok;
    if (newObjekt)
      ok = session.ds.executeCommand(beschreibung.getInsertCmd(), session);
    else
      ok = session.ds.executeUpdateCommand(beschreibung.getUpdateCmd(), session);
    if (!ok) {
      JOptionPane.showMessageDialog(this, "Die Beschreibung konnte nicht gespeichert werden!", "Speicher-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    disposeZpt();
  }
}
