/*
 * Password field whose constructor only sets a bold 14-point Dialog font on it.
 */
package TherOS_Utils;

import java.awt.Font;
import javax.swing.JPasswordField;

/** Kennwortfeld der Anmeldemasken. */
public class TherOS_PasswordJTextfield extends JPasswordField {
  public TherOS_PasswordJTextfield() {
    super();
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
