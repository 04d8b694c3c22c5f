/*
 * Button whose constructor sets the label "OK" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "OK" der TherOS-Masken. */
public class TherOS_JButtonOK extends JButton {
  public TherOS_JButtonOK() {
    super("OK");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
