/*
 * Button whose constructor sets the label "Verlassen" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Verlassen" der TherOS-Masken. */
public class TherOS_JButtonExit extends JButton {
  public TherOS_JButtonExit() {
    super("Verlassen");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
