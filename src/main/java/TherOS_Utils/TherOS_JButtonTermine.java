/*
 * Button whose constructor sets the label "Termine" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Termine" der TherOS-Masken. */
public class TherOS_JButtonTermine extends JButton {
  public TherOS_JButtonTermine() {
    super("Termine");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
