package TherOS_Utils;

import java.awt.Font;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Textfeld der TherOS-Masken. Der Konstruktor nimmt die höchste Zeichenzahl des Feldes (die Breite
 * der Datenbankspalte, z.B. 5 für die PLZ); längere Eingaben und Texte werden abgeschnitten.
 */
public class TherOS_JTextfield extends JTextField {
  public TherOS_JTextfield(final int maxLaenge) {
    super();
    setDocument(new PlainDocument() {
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) return;
        int frei = maxLaenge - getLength();
        if (frei <= 0) return;
        super.insertString(offs, str.length() > frei ? str.substring(0, frei) : str, a);
      }
    });
    setFont(new Font("Dialog", Font.BOLD, 14));
  }
}
