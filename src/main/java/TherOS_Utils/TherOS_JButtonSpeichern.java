/*
 * Button whose constructor sets the label "Speichern" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "Speichern" der TherOS-Masken. */
public class TherOS_JButtonSpeichern extends JButton {
  public TherOS_JButtonSpeichern() {
    super("Speichern");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
