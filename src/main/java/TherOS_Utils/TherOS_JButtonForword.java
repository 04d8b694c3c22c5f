/*
 * Button whose constructor sets the label "Weiter" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Weiter" der TherOS-Masken. */
public class TherOS_JButtonForword extends JButton {
  public TherOS_JButtonForword() {
    super("Weiter");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
