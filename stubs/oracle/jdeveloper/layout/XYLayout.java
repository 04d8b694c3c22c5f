// Stand-in for oracle.jdeveloper.layout.XYLayout (Oracle JDeveloper's layout library, which no
// registry serves): places each component at the x, y, width, height of its XYConstraints,
// measured from the container's insets. Components added without XYConstraints keep their bounds.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {
  private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

  public XYLayout() {
  }

  public void addLayoutComponent(Component comp, Object c) {
    if (c instanceof XYConstraints)
      constraints.put(comp, (XYConstraints) c);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  private static int groesse(int wert, int bevorzugt) {
    return wert > 0 ? wert : bevorzugt;
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    for (Component comp : parent.getComponents()) {
      XYConstraints c = constraints.get(comp);
      if (c == null) continue;
      Dimension pref = comp.getPreferredSize();
      comp.setBounds(in.left + c.x, in.top + c.y, groesse(c.width, pref.width), groesse(c.height, pref.height));
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    int w = 0, h = 0;
    for (Component comp : parent.getComponents()) {
      XYConstraints c = constraints.get(comp);
      if (c == null) continue;
      Dimension pref = comp.getPreferredSize();
      w = Math.max(w, c.x + groesse(c.width, pref.width));
      h = Math.max(h, c.y + groesse(c.height, pref.height));
    }
    Insets in = parent.getInsets();
    return new Dimension(in.left + w + in.right, in.top + h + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent) {
    return 0.5f;
  }

  public void invalidateLayout(Container parent) {
  }
}
