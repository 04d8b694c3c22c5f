/*
 * Button whose constructor sets the label "Erstellen" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Erstellen" der TherOS-Masken. */
public class TherOS_JButtonErstellen extends JButton {
  public TherOS_JButtonErstellen() {
    super("Erstellen");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
