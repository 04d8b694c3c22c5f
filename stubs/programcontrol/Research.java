// Stand-in for programcontrol.Research of the questionnaire engine (not part of AmbOS, served by
// no registry): the data output of questionnaire results.
package programcontrol;

import java.awt.Component;
import java.sql.Connection;
import javax.swing.JOptionPane;

public class Research {
  // The data output belongs to the engine; the stand-in tells the user so and returns.
  public static void startResearch(Connection conn, String dbPassword, Component parent) {
    JOptionPane.showMessageDialog(parent,
      "Die Datenausgabe des Fragebogen-Programms ist in dieser Installation nicht enthalten.",
      "Datenausgabe", JOptionPane.INFORMATION_MESSAGE);
  }
}
