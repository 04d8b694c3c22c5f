// Stand-in for programcontrol.GraphicsEval of the questionnaire engine (not part of AmbOS, served
// by no registry): graphic evaluation of test sessions.
package programcontrol;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JOptionPane;

public class GraphicsEval {
  private static final String FEHLT =
    "Die grafische Auswertung des Fragebogen-Programms ist in dieser Installation nicht enthalten.";

  public static void startGraphics(Connection conn, String dbPassword, long testSessionId, Component parent) {
    JOptionPane.showMessageDialog(parent, FEHLT, "Grafik", JOptionPane.INFORMATION_MESSAGE);
  }

  public static void configureGraphics(Connection conn, String dbPassword, long testNr, Component parent) {
    JOptionPane.showMessageDialog(parent, FEHLT, "Grafik-Einstellung", JOptionPane.INFORMATION_MESSAGE);
  }

  // No evaluation without the engine: null, as the caller gets for a failed evaluation.
  public static GraphicsEvalData getGraphicsForSubtests(Connection conn, String dbPassword, long testSessionId,
      ArrayList<Long> subtestNos, AutoShow typ) throws SQLException {
    return null;
  }
}
