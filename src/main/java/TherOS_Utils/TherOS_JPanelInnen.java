package TherOS_Utils;

import javax.swing.JPanel;

/** Innere Fläche einer Maske; durchsichtig, damit der Hintergrund der umgebenden Fläche bleibt. */
public class TherOS_JPanelInnen extends JPanel {
  public TherOS_JPanelInnen() {
    super();
    setOpaque(false);
  }
}
