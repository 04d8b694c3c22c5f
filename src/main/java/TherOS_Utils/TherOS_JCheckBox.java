/*
 * Check box without a label whose constructor sets a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JCheckBox;

/** Ankreuzfeld der TherOS-Masken. */
public class TherOS_JCheckBox extends JCheckBox {
  public TherOS_JCheckBox() {
    super();
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
