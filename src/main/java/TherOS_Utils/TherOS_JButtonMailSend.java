/*
 * Button whose constructor sets the label "Senden" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Senden" der TherOS-Masken. */
public class TherOS_JButtonMailSend extends JButton {
  public TherOS_JButtonMailSend() {
    super("Senden");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
