/*
 * Button whose constructor sets the label "Abbrechen" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Abbrechen" der TherOS-Masken. */
public class TherOS_JButtonAbbrechen extends JButton {
  public TherOS_JButtonAbbrechen() {
    super("Abbrechen");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
