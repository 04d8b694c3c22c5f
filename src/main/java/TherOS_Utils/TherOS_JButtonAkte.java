/*
 * Button whose constructor sets the label "Patientenakte" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Patientenakte" der TherOS-Masken. */
public class TherOS_JButtonAkte extends JButton {
  public TherOS_JButtonAkte() {
    super("Patientenakte");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
