/*
 * Builds one pre-ticked checkbox per role in bezugspersonVec, with the dialog height growing with
 * the number of roles. Weiter appends the role numbers of the ticked boxes to the session's shared
 * list getBearbBezugsPersonen. Checkbox i belongs to role i, so the two vectors have to stay the
 * same length and order. The list is emptied in the constructor, so the caller reads only this
 * dialog's choice.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonAbbrechen;
import TherOS_Utils.TherOS_JButtonOK;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Rollen;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Asks, for a child or youth patient's session, which reference persons (roles with tests in the
 * session's plan) fill in their questionnaires now. Their role numbers go into the session's
 * getBearbBezugsPersonen(); Abbrechen leaves that list empty.
 */
public class AmbOS_BezugspersonAuswahl extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private TherOS_JButtonOK jButtonOK = new TherOS_JButtonOK();
  private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
  private Vector bezugspersonVec;
  /**
   * Parallel to bezugspersonVec: the box at index i is the one for the role at index i.
   */
  private Vector checkBoxVec = new Vector();
  private AmbOS_Sitzung sitzung;

  public AmbOS_BezugspersonAuswahl(AmbOS_Dialog parent, Vector bezugspersonVec, AmbOS_Sitzung sitzung) {
    super(parent, "", true);
    this.bezugspersonVec = bezugspersonVec;
    this.sitzung = sitzung;
    // Clearing happens in the constructor, before the layout is built and before any button can be
    // pressed.
    session.getBearbBezugsPersonen().removeAllElements();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Each role adds 30 pixels. For example, 3 roles give a hoehe of 130, a dialog 300 high and
    // buttons at y=200. The last box then sits at y=115.
    int hoehe = 40 + bezugspersonVec.size() * 30;
    this.setSize(new Dimension(500, 170 + hoehe));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("Bezugspersonen: " + sitzung.getSitzungstypName(session) + " am " +
                  TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
    jLabel1.setText("Wer bearbeitet jetzt Fragebogen?");
    jLabel1.setBounds(new Rectangle(20, 15, 450, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    cp.add(jLabel1, null);
    for (int i = 0; i < bezugspersonVec.size(); i++) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) bezugspersonVec.elementAt(i);
      TherOS_JCheckBox checkBox = new TherOS_JCheckBox();
      checkBox.setText(rolle.getName());
      // Every role starts ticked, so pressing Weiter without changes selects all of them.
      checkBox.setSelected(true);
      checkBox.setBounds(new Rectangle(20, 55 + i * 30, 450, 25));
      checkBoxVec.add(checkBox);
      cp.add(checkBox, null);
    }
    jButtonOK.setText("Weiter");
    jButtonOK.setBounds(new Rectangle(20, 70 + hoehe, 200, 35));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setBounds(new Rectangle(260, 70 + hoehe, 200, 35));
    jButtonAbbrechen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jButtonOK, null);
    cp.add(jButtonAbbrechen, null);
  }

  private void jButtonOK_actionPerformed(ActionEvent e) {
    for (int i = 0; i < checkBoxVec.size(); i++) {
      if (((TherOS_JCheckBox) checkBoxVec.elementAt(i)).isSelected()) {
        AmbOS_Rollen rolle = (AmbOS_Rollen) bezugspersonVec.elementAt(i);
        // Role numbers are added boxed, in the order of bezugspersonVec.
        session.getBearbBezugsPersonen().add(Integer.valueOf(rolle.getRollenNr()));
      }
    }
    disposeZpt();
  }
}
