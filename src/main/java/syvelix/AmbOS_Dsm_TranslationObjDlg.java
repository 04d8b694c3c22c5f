/*
 * Dialog that maps one item of an old DSM questionnaire to a diagnosis of the current one. The
 * constructor tells a stored translation from a new one by a nonzero scalePointNew and keeps the
 * stored row's delete command. init fills the combos and preselects the translation's values, and
 * ladeItems refills the item combo whenever the old DSM choice changes. Saving copies the chosen
 * test, item and diagnosis into the translation object, writes the new row and then removes the
 * old one. It then closes the dialog and, when the dialog was opened from the translation list,
 * reloads that list.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DSM_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Edits one DSM translation (ZPT_DSM_TRANSLATION): an item of an old DSM questionnaire
 * (DSM-IIIR = test 91, DSM-IV-Alt = test 168) and the diagnosis of the current DSM questionnaire
 * (scale 1 of DSM_FB_NR) it stands for. The table has no update, so a changed translation is
 * deleted and inserted again.
 */
public class AmbOS_Dsm_TranslationObjDlg extends AmbOS_Dialog {

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private TherOS_JComboBox jComboBoxAlteDSM = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxItem = new TherOS_JComboBox();
  private TherOS_JComboBox jComboBoxDiagnose = new TherOS_JComboBox();
  private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
  private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
  /**
   * Kept to reload the list dialog after a save.
   */
  private AmbOS_Dialog parenDialog;
  private AmbOS_DSM_Translation translation;
  /**
   * Delete command of the stored translation, null for a new one.
   */
  private String deleteCmdAlt = null;
  /**
   * itemVec and diagnoseVec hold the objects of the combo entries at the same index, so a selected
   * index maps to its item or scale point.
   */
  private Vector itemVec = new Vector();
  private Vector diagnoseVec = new Vector();

  public AmbOS_Dsm_TranslationObjDlg(AmbOS_Dialog parent, String title, boolean modal, AmbOS_DSM_Translation obj) {
    super(parent, title, modal);
    parenDialog = parent;
    translation = obj;
    // Without an object a blank translation is edited and deleteCmdAlt stays null, so saving only
    // inserts; a handed-over object with scalePointNew 0 is treated the same way.
    if (translation == null)
      translation = new AmbOS_DSM_Translation();
    // The list hands over stored translations, or new ones with only the old item set.
    else if (translation.getScalePointNew().doubleValue() != 0)
      deleteCmdAlt = translation.getDeleteCmd();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(800, 300));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle("DSM-Übersetzung");
    jLabel1.setText("Alte DSM:");
    jLabel1.setBounds(new Rectangle(20, 20, 150, 30));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jComboBoxAlteDSM.setBounds(new Rectangle(180, 20, 250, 30));
    jLabel2.setText("Item (alt):");
    jLabel2.setBounds(new Rectangle(20, 65, 150, 30));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jComboBoxItem.setBounds(new Rectangle(180, 65, 580, 30));
    jLabel3.setText("Diagnose (neu):");
    jLabel3.setBounds(new Rectangle(20, 110, 150, 30));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jComboBoxDiagnose.setBounds(new Rectangle(180, 110, 580, 30));
    jButtonSpeichern.setBounds(new Rectangle(20, 190, 200, 35));
    jButtonSpeichern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSpeichern_actionPerformed(e);
      }
    });
    jButtonSchliessen.setBounds(new Rectangle(560, 190, 200, 35));
    jButtonSchliessen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeZpt();
      }
    });
    cp.add(jLabel1, null);
    cp.add(jComboBoxAlteDSM, null);
    cp.add(jLabel2, null);
    cp.add(jComboBoxItem, null);
    cp.add(jLabel3, null);
    cp.add(jComboBoxDiagnose, null);
    cp.add(jButtonSpeichern, null);
    cp.add(jButtonSchliessen, null);
    init();
  }

  void init() {
    jComboBoxAlteDSM.addItem("DSM-IIIR");
    jComboBoxAlteDSM.addItem("DSM-IV-Alt");
    // Test id 168 selects DSM-IV-Alt; other ids keep the default selection, which getTestIdOld
    // reads as 91.
    if (translation.getTestIdOld() == 168)
      jComboBoxAlteDSM.setSelectedIndex(1);
    // The old item is fixed for a translation chosen in the list.
    jComboBoxAlteDSM.setEnabled(translation.getTestIdOld() == 0);
    jComboBoxItem.setEnabled(translation.getTestIdOld() == 0);
    // The listener is added after the preselection above, so setSelectedIndex(1) does not load
    // items; ladeItems runs once explicitly next.
    jComboBoxAlteDSM.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED)
          ladeItems();
      }
    });
    ladeItems();
    // Diagnoses are scale 1 of the current DSM questionnaire, by ascending scale value; combo
    // entries read "value: answer text".
    diagnoseVec = new AmbOS_DataSource(session, "ANSWERSCALEPOINT", "*",
        "TESTID=" + AmbOS_Session.DSM_FB_NR + " AND SCALENO=1", "ORDER BY SCALEVALUE").getObjectArray();
    for (int i = 0; i < diagnoseVec.size(); i++) {
      AmbOS_AnswerscalePoint diagnose = (AmbOS_AnswerscalePoint) diagnoseVec.elementAt(i);
      jComboBoxDiagnose.addItem(diagnose.getScaleValue() + ": " + diagnose.getAnswerText());
      // Preselects the diagnosis whose scale value equals scalePointNew exactly; with no match the
      // combo keeps its default selection.
      if (diagnose.getScaleValue() == translation.getScalePointNew().doubleValue())
        jComboBoxDiagnose.setSelectedIndex(i);
    }
  }

  private int getTestIdOld() {
    // Index 1 gives 168; index 0 and -1 (nothing selected) give 91.
    return jComboBoxAlteDSM.getSelectedIndex() == 1 ? 168 : 91;
  }

  void ladeItems() {
    // Loads the items of the chosen old questionnaire by item number and replaces the combo's
    // entries, so switching the old DSM drops the previous list.
    itemVec = new AmbOS_DataSource(session, "ITEM", "*", "TESTID=" + getTestIdOld(), "ORDER BY ITEMNO").getObjectArray();
    jComboBoxItem.removeAllItems();
    for (int i = 0; i < itemVec.size(); i++) {
      AmbOS_Item item = (AmbOS_Item) itemVec.elementAt(i);
      jComboBoxItem.addItem(item.getItemNr() + ": " + item.getItemQuestion());
      // The stored old item is preselected when its number exists in the loaded test.
      if (item.getItemNr() == translation.getItemNoOld())
        jComboBoxItem.setSelectedIndex(i);
    }
  }

  private void jButtonSpeichern_actionPerformed(ActionEvent e) {
    // -1 when a combo is empty, e.g. the chosen test has no items.
    int itemIndex = jComboBoxItem.getSelectedIndex();
    int diagnoseIndex = jComboBoxDiagnose.getSelectedIndex();
    if (itemIndex == -1 || diagnoseIndex == -1) {
      JOptionPane.showMessageDialog(this, "Bitte Item und Diagnose auswählen!");
      return;
    }
    // The choices are written into the translation object before the comparison below, so that
    // comparison uses the edited object.
    translation.setTestIdOld(Integer.valueOf(getTestIdOld()));
    translation.setItemNoOld(Integer.valueOf(((AmbOS_Item) itemVec.elementAt(itemIndex)).getItemNr()));
    translation.scalePointNew = Double.valueOf(((AmbOS_AnswerscalePoint) diagnoseVec.elementAt(diagnoseIndex)).getScaleValue());
    // The new row goes in first, so a failed insert leaves the stored translation as it was.
    if (!translation.getDeleteCmd().equals(deleteCmdAlt)) {
      // Runs only when the edited translation's delete command differs from deleteCmdAlt. A new
      // translation has deleteCmdAlt null, so String.equals returns false and it is inserted; an
      // equal command writes nothing and just closes.
      if (!session.ds.executeCommand(translation.getInsertCmd(), session)) {
        // A failed insert is reported as an existing translation, and the dialog stays open with
        // its choices.
        JOptionPane.showMessageDialog(this, "Diese Übersetzung gibt es schon!", "Speicher-Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Only a stored translation has an old row to remove; it goes only after the insert
      // succeeded.
      if (deleteCmdAlt != null)
        session.ds.executeCommand(deleteCmdAlt, session);
    }
    disposeZpt();
    // The list reloads only when the parent is the translation list dialog; any other parent is
    // left as is.
    if (parenDialog instanceof AmbOS_Dsm_TranslationDlg)
      ((AmbOS_Dsm_TranslationDlg) parenDialog).init();
  }
}
