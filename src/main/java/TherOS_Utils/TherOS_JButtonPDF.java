/*
 * Button whose constructor sets the label "PDF-Ausgabe" and a bold 14-point Dialog font.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JButton;

/** Schaltfläche "PDF-Ausgabe" der TherOS-Masken. */
public class TherOS_JButtonPDF extends JButton {
  public TherOS_JButtonPDF() {
    super("PDF-Ausgabe");
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
