// Stand-in for oracle.jdeveloper.layout.OverlayLayout2 (Oracle JDeveloper's layout library,
// which no registry serves): lays all components on top of each other over the whole
// inner area of the container.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class OverlayLayout2 implements LayoutManager {
  public OverlayLayout2() {
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    for (Component comp : parent.getComponents())
      comp.setBounds(in.left, in.top, parent.getWidth() - in.left - in.right,
                     parent.getHeight() - in.top - in.bottom);
  }

  public Dimension preferredLayoutSize(Container parent) {
    int w = 0, h = 0;
    for (Component comp : parent.getComponents()) {
      w = Math.max(w, comp.getPreferredSize().width);
      h = Math.max(h, comp.getPreferredSize().height);
    }
    Insets in = parent.getInsets();
    return new Dimension(in.left + w + in.right, in.top + h + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }
}
