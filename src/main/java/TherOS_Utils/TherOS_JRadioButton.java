/*
 * Radio button without a label whose constructor sets a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JRadioButton;

/** Optionsfeld der TherOS-Masken. */
public class TherOS_JRadioButton extends JRadioButton {
  public TherOS_JRadioButton() {
    super();
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
