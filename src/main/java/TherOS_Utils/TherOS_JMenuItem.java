package TherOS_Utils;

import java.awt.Font;
import javax.swing.JMenuItem;

/** Eintrag der Kontextmenüs der TherOS-Masken. */
public class TherOS_JMenuItem extends JMenuItem {
  public TherOS_JMenuItem() {
    super();
    setFont(new Font("Dialog", Font.BOLD, 12));
  }
}
