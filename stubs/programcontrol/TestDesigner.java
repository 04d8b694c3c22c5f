// Stand-in for programcontrol.TestDesigner of the questionnaire engine (not part of AmbOS, served
// by no registry): designs, exports, imports and deletes tests (questionnaires).
package programcontrol;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.StringJoiner;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

public class TestDesigner {
  // The tables that hold a test's rows under TESTID, as AmbOS_FboegenDlg.delete names them.
  private static final String[] TEST_TABELLEN =
    {"ANSWERSCALEPOINT", "ANSWERSCALE", "INSTRUCTION", "TREENODE", "ITEM", "SUBTEST"};

  public static JFrame design(Connection conn, String dbPassword, long testNr) {
    return design(conn, dbPassword, testNr, FeatureSet.AMBOS_FULL);
  }

  // The designer belongs to the engine. The stand-in opens a window that says so and leaves the
  // test unchanged; callers wait until it is closed.
  public static JFrame design(Connection conn, String dbPassword, long testNr, FeatureSet featureSet) {
    JFrame frame = new JFrame("Fragebogen-Designer");
    JButton schliessen = new JButton("Schließen");
    schliessen.addActionListener(e -> frame.dispose());
    JPanel panel = new JPanel();
    panel.add(new JLabel("Der Fragebogen-Designer ist in dieser Installation nicht enthalten; "
      + "Test " + testNr + " bleibt unverändert."));
    panel.add(schliessen);
    frame.setContentPane(panel);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    return frame;
  }

  // Writes the TEST row and the test's rows of TEST_TABELLEN to fileName (UTF-8): per table a line
  // "[TABLE]", a line of column names, then one line per row; values tab-separated, with
  // backslash, tab, CR and LF escaped and NULL written as \N (PostgreSQL's COPY text format).
  public static void exportTest(Connection conn, long testNr, String fileName) throws SQLException, IOException {
    try (PrintWriter out = new PrintWriter(fileName, "UTF-8")) {
      schreibeTabelle(conn, out, "TEST", "ID", testNr);
      for (String tabelle : TEST_TABELLEN)
        schreibeTabelle(conn, out, tabelle, "TESTID", testNr);
    }
  }

  private static void schreibeTabelle(Connection conn, PrintWriter out, String tabelle, String spalte, long testNr)
      throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + tabelle + " WHERE " + spalte + "=?")) {
      ps.setLong(1, testNr);
      try (ResultSet rs = ps.executeQuery()) {
        ResultSetMetaData md = rs.getMetaData();
        out.println("[" + tabelle + "]");
        StringJoiner kopf = new StringJoiner("\t");
        for (int i = 1; i <= md.getColumnCount(); i++)
          kopf.add(md.getColumnName(i));
        out.println(kopf);
        while (rs.next()) {
          StringJoiner zeile = new StringJoiner("\t");
          for (int i = 1; i <= md.getColumnCount(); i++) {
            String wert = rs.getString(i);
            zeile.add(wert == null ? "\\N" : wert.replace("\\", "\\\\").replace("\t", "\\t")
              .replace("\r", "\\r").replace("\n", "\\n"));
          }
          out.println(zeile);
        }
      }
    }
  }

  // Importing a questionnaire file needs the engine's designer, which renumbers the test's rows
  // for the target database. The stand-in imports nothing and reports that to the caller.
  public static long importTest(Connection conn, long testNr, String fileName, ProgressMonitor monitor,
      String shortLabel, String name) throws SQLException {
    if (monitor != null)
      monitor.close();
    throw new SQLException("Der Fragebogen-Import ist in dieser Installation nicht enthalten (" + fileName + ").");
  }

  // Deletes the test's rows of TEST_TABELLEN and then its TEST row.
  public static void deleteTest(Connection conn, int testNr) throws SQLException {
    for (String tabelle : TEST_TABELLEN)
      loesche(conn, "DELETE FROM " + tabelle + " WHERE TESTID=?", testNr);
    loesche(conn, "DELETE FROM TEST WHERE ID=?", testNr);
  }

  private static void loesche(Connection conn, String sql, int testNr) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      ps.setInt(1, testNr);
      ps.executeUpdate();
    }
  }
}
