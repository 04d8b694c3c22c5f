package TherOS_Utils;

/** Zeitfeld: Uhrzeit im Format HH:MM, höchstens 5 Zeichen; die Masken prüfen die Zeit selbst. */
public class TherOS_JTextfieldTime extends TherOS_JTextfield {
  public TherOS_JTextfieldTime() {
    super(5);
    setToolTipText("HH:MM");
  }
}
