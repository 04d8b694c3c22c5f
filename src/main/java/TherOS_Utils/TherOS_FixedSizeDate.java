package TherOS_Utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Dokument für Datumsfelder: nimmt höchstens 10 Zeichen auf (TT.MM.JJJJ), der Rest wird abgeschnitten. */
public class TherOS_FixedSizeDate extends PlainDocument {
  public static final int LAENGE = 10;

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    if (str == null) return;
    int frei = LAENGE - getLength();
    if (frei <= 0) return;
    super.insertString(offs, str.length() > frei ? str.substring(0, frei) : str, a);
  }
}
