/*
 * Button whose constructor sets the label "Nachricht" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Nachricht" der TherOS-Masken. */
public class TherOS_JButtonMessage extends JButton {
  public TherOS_JButtonMessage() {
    super("Nachricht");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
