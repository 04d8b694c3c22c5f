package TherOS_Utils;

import javax.swing.JPanel;

/** Grundfläche der TherOS-Masken (Content-Pane und Gruppenflächen). */
public class TherOS_JPanel extends JPanel {
  public TherOS_JPanel() {
    super();
  }
}
