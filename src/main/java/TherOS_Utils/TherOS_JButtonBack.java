/*
 * Button whose constructor sets the label "Zurück" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Zurück" der TherOS-Masken. */
public class TherOS_JButtonBack extends JButton {
  public TherOS_JButtonBack() {
    super("Zurück");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
