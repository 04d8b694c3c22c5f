// Stand-in for util.SwingUtil of the questionnaire engine (not part of AmbOS, served by no
// registry).
package util;

public class SwingUtil {
  // The engine sets the font size of its own test windows here. The stand-in has no such windows,
  // and AmbOS' own dialogs keep their fonts, so nothing is changed.
  public static void setDefaultFontSize(float size) {
  }
}
