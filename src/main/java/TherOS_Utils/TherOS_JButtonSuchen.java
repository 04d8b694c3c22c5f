/*
 * Button whose constructor sets the label "Suchen" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Suchen" der TherOS-Masken. */
public class TherOS_JButtonSuchen extends JButton {
  public TherOS_JButtonSuchen() {
    super("Suchen");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
