/*
 * Button whose constructor sets the label "Anzeigen" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Anzeigen" der TherOS-Masken. */
public class TherOS_JButtonShow extends JButton {
  public TherOS_JButtonShow() {
    super("Anzeigen");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
