package TherOS_Utils;

import java.awt.Font;
import java.util.Vector;
import javax.swing.JComboBox;

/** Auswahlliste der TherOS-Masken (roh typisiert, die Masken legen Strings und Objekte ab). */
public class TherOS_JComboBox extends JComboBox {
  public TherOS_JComboBox() {
    super();
    setFont(new Font("Dialog", Font.BOLD, 14));
  }

  public TherOS_JComboBox(Vector items) {
    super(items);
    setFont(new Font("Dialog", Font.BOLD, 14));
  }

  public TherOS_JComboBox(Object[] items) {
    super(items);
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
