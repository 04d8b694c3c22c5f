/*
 * Shows a dialog (modal if asked) that asks for one value, checks it according to its type and
 * writes the result back into the parent dialog through setInputValue. The constructor first
 * stores "" in the parent. jbInit then picks the field class by type and wires Enter, OK and
 * Abbrechen. The two handlers are the only places that write the final value before the dialog is
 * disposed, and callers read the parent's input value after the dialog is gone.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonAbbrechen;
import TherOS_Utils.TherOS_JButtonOK;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_PasswordJTextfield;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * General input dialog of showInputDialog: asks for one value and puts it into the parent's
 * inputValue. type 0 = text, 1 = date (TT.MM.JJJJ), 2 = password, 3 = whole number; length is the
 * greatest number of characters. Abbrechen, ESC or closing leave "" in inputValue.
 */
public class AmbOS_Input_Dialog extends AmbOS_Dialog {

  /**
   * Only DATUM, PASSWORT and ZAHL are tested in the code; any type other than DATUM or PASSWORT
   * gets the length-limited text field.
   */
  private final static int TEXT = 0;
  private final static int DATUM = 1;
  private final static int PASSWORT = 2;
  private final static int ZAHL = 3;

  private JLabel jLabelText = new JLabel();
  private JTextField jTextFieldInput;
  private TherOS_JButtonOK jButtonOK = new TherOS_JButtonOK();
  private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
  private AmbOS_Dialog parentDlg;
  private String label;
  private String input;
  private int type;
  private int length;

  public AmbOS_Input_Dialog(AmbOS_Dialog parent, String title, boolean modal, String label,
                            String input, int type, int length) {
    super(parent, title, modal);
    parentDlg = parent;
    this.label = label;
    this.input = input;
    this.type = type;
    this.length = length;
    // Until OK is pressed the answer counts as cancelled.
    parentDlg.setInputValue("");
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(480, 190));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // Only the plain field receives length; the date and password fields are built without it, so
    // length has no effect for types 1 and 2.
    if (type == DATUM)
      jTextFieldInput = new TherOS_JTextfieldDatum();
    else if (type == PASSWORT)
      jTextFieldInput = new TherOS_PasswordJTextfield();
    else
      jTextFieldInput = new TherOS_JTextfield(length);
    jLabelText.setText(label);
    jLabelText.setBounds(new Rectangle(20, 10, 440, 30));
    jLabelText.setFont(new Font("Dialog", 1, 14));
    jTextFieldInput.setBounds(new Rectangle(20, 45, 440, 30));
    // A null input leaves the field empty; otherwise the text is shown as a preset the user can
    // edit.
    if (input != null)
      jTextFieldInput.setText(input);
    // Enter in the field acts like OK.
    jTextFieldInput.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonOK.setBounds(new Rectangle(20, 100, 200, 35));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setBounds(new Rectangle(260, 100, 200, 35));
    jButtonAbbrechen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    cp.add(jLabelText, null);
    cp.add(jTextFieldInput, null);
    cp.add(jButtonOK, null);
    cp.add(jButtonAbbrechen, null);
  }

  /**
   * A date or number that cannot be read keeps the dialog open. An empty field is handed on as
   * "", which the callers take as cancelled.
   */
  private void jButtonOK_actionPerformed(ActionEvent e) {
    String value = jTextFieldInput.getText();
    // Checks run only on a non-empty value, so an empty field always passes and reaches
    // setInputValue as "". A date that stringToDateToDDMMYYYY cannot read comes back as null, and
    // the method returns early, leaving the dialog open and the parent's value at "".
    if (value.length() > 0 && type == DATUM && TherOS_Format.stringToDateToDDMMYYYY(value) == null) {
      JOptionPane.showMessageDialog(this, "Bitte Datum im Format TT.MM.JJJJ eingeben!", "Format-Fehler",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Acceptance by Integer.parseInt decides: "-5" passes, while "12a" or "3,5" show the error and
    // keep the dialog open.
    if (value.length() > 0 && type == ZAHL) {
      try {
        Integer.parseInt(value);
      }
      catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(this, "Bitte geben Sie eine Zahl ein!", "Format-Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    parentDlg.setInputValue(value);
    disposeZpt();
  }

  /**
   * Sets the parent's value back to "", the same value the constructor set, so callers see a
   * cancel.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
    parentDlg.setInputValue("");
    disposeZpt();
  }
}
