package TherOS_Utils;

import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JPanel;

/** Fläche, die ein Bild (z.B. das Ambos-Logo) auf ihre ganze Größe gezogen zeigt. */
public class TherOS_ImagePanel extends JPanel {
  private Image img;

  public TherOS_ImagePanel(Image img) {
    this.img = img;
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (img != null)
      g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
  }
}
