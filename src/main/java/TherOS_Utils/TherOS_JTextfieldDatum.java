package TherOS_Utils;

import java.awt.Font;
import javax.swing.JTextField;

/** Datumsfeld: Text im Format TT.MM.JJJJ, höchstens 10 Zeichen; die Masken prüfen das Datum selbst. */
public class TherOS_JTextfieldDatum extends JTextField {
  public TherOS_JTextfieldDatum() {
    super();
    setDocument(new TherOS_FixedSizeDate());
    setFont(new Font("Dialog", Font.BOLD, 14));
    setToolTipText("TT.MM.JJJJ");
  }
}
