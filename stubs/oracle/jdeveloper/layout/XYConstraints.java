// Stand-in for oracle.jdeveloper.layout.XYConstraints (Oracle JDeveloper's layout library,
// which no registry serves): the place of one component in an XYLayout.
package oracle.jdeveloper.layout;

public class XYConstraints {
  /** Position and size in pixels; a width or height of 0 or less (e.g. -1) means the preferred size. */
  public int x, y, width, height;

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
