/*
 * Button whose constructor sets the label "Löschen" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Löschen" der TherOS-Masken. */
public class TherOS_JButtonDelete extends JButton {
  public TherOS_JButtonDelete() {
    super("Löschen");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
