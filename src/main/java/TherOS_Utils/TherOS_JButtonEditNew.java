/*
 * Button whose constructor sets the label "Neu" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Neu" der TherOS-Masken. */
public class TherOS_JButtonEditNew extends JButton {
  public TherOS_JButtonEditNew() {
    super("Neu");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
