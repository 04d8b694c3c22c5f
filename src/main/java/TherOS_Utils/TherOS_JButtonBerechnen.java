/*
 * Button whose constructor sets the label "Berechnen" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Berechnen" der TherOS-Masken. */
public class TherOS_JButtonBerechnen extends JButton {
  public TherOS_JButtonBerechnen() {
    super("Berechnen");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
