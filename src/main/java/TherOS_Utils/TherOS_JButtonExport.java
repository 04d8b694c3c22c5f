/*
 * Button whose constructor sets the label "Export" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Export" der TherOS-Masken. */
public class TherOS_JButtonExport extends JButton {
  public TherOS_JButtonExport() {
    super("Export");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
