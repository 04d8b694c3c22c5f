/*
 * Button whose constructor sets the label "Kennwort ändern" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Kennwort ändern" der TherOS-Masken. */
public class TherOS_JButtonPassword extends JButton {
  public TherOS_JButtonPassword() {
    super("Kennwort ändern");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
