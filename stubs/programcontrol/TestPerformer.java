// Stand-in for programcontrol.TestPerformer of the questionnaire engine (not part of AmbOS, served
// by no registry): performs tests and handles the idiosyncratic (individual) texts of a test
// session.
package programcontrol;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import screen.dialogs.TestCompleteState;

public class TestPerformer {
  private static final TestRuntimeConfig testRuntimeConfig = new TestRuntimeConfig();

  public static TestRuntimeConfig getTestRuntimeConfig() {
    return testRuntimeConfig;
  }

  public static TestCompleteState performTest(Connection conn, String dbPassword, long testSessionId,
      boolean flag, int standortId) throws SQLException {
    return performTest(conn, testSessionId, standortId);
  }

  // The engine presents the questions. The stand-in cannot; it asks the user how the test session
  // ends (closing the question counts as suspended). Only a completed session is written:
  // TESTSESSION.TESTCOMPLETED becomes 'Y'. No answers are made up.
  public static TestCompleteState performTest(Connection conn, long testSessionId, int standortId)
      throws SQLException {
    Object[] optionen = {"Abgeschlossen", "Unterbrochen", "Abgebrochen"};
    int wahl = JOptionPane.showOptionDialog(null,
      "Das Programm, das die Fragen vorlegt, ist in dieser Installation nicht enthalten.\n"
        + "Wie endet die Test-Sitzung " + testSessionId + "?",
      "Fragebogen", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, optionen, optionen[1]);
    if (wahl == 2)
      return TestCompleteState.ABORTED;
    if (wahl != 0)
      return TestCompleteState.SUSPENDED;
    try (PreparedStatement ps = conn.prepareStatement("UPDATE TESTSESSION SET TESTCOMPLETED='Y' WHERE ID=?")) {
      ps.setLong(1, testSessionId);
      ps.executeUpdate();
    }
    return TestCompleteState.COMPLETED;
  }

  // The evaluation is the engine's work; the stand-in returns a notice, no results.
  public static String getEvaluationText(Connection conn, long testSessionId, String format, int art) {
    return "<html><body>Keine Auswertung: die Auswertung des Fragebogen-Programms ist in dieser "
      + "Installation nicht enthalten.</body></html>";
  }

  // The text form of a questionnaire is built by the engine; the stand-in returns a notice.
  public static String getNodeList(Connection conn, long testNr, boolean option1, boolean option2,
      boolean option3, boolean option4, String format) {
    return "<html><body>Die Textform des Fragebogens " + testNr + " erstellt das Fragebogen-Programm, "
      + "das in dieser Installation nicht enthalten ist.</body></html>";
  }

  // Complete when the test session's topic person has at least as many non-empty individual texts
  // (IDIOSYNCRATICTEXTFORINDIVIDUAL) as the test asks for beforehand (IDIOSYNCRATICTEXT with
  // INPUTWHEN 'VORHER'). An unknown test session is not complete.
  public static boolean checkIdiosyncraticTextsComplete(Connection conn, long testSessionId) throws SQLException {
    int[] testUndPerson = testUndPerson(conn, testSessionId);
    if (testUndPerson == null)
      return false;
    Map<Integer, String> texte = new HashMap<Integer, String>();
    leseTexte(conn, testUndPerson, texte, new HashMap<Integer, Integer>());
    int eingegeben = 0;
    for (String text : texte.values())
      if (text != null && text.length() > 0)
        eingegeben++;
    return eingegeben >= vorgeseheneTexte(conn, testUndPerson[0]);
  }

  // Shows one field for each text the test asks for beforehand (IDIONO 1..n) and for each text
  // already stored, and saves them for the test session's test and topic person: stored rows are
  // updated (an emptied field stores NULL), new non-empty texts are inserted with the next ID.
  // The mode (AmbOS passes "F") is not evaluated.
  public static void fillIdiosyncraticTexts(Connection conn, long testSessionId, String mode) throws SQLException {
    int[] testUndPerson = testUndPerson(conn, testSessionId);
    if (testUndPerson == null)
      return;
    Map<Integer, String> texte = new HashMap<Integer, String>();
    Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
    leseTexte(conn, testUndPerson, texte, ids);
    int anzahl = vorgeseheneTexte(conn, testUndPerson[0]);
    for (Integer idioNo : texte.keySet())
      anzahl = Math.max(anzahl, idioNo);
    if (anzahl == 0) {
      JOptionPane.showMessageDialog(null, "Für diesen Fragebogen sind keine idiosynkratischen Texte vorgesehen.");
      return;
    }
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    JTextField[] felder = new JTextField[anzahl];
    for (int i = 0; i < anzahl; i++) {
      String text = texte.get(i + 1);
      felder[i] = new JTextField(text == null ? "" : text, 50);
      panel.add(new JLabel("Text " + (i + 1)));
      panel.add(felder[i]);
    }
    if (JOptionPane.showConfirmDialog(null, panel, "Idiosynkratische Texte", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    for (int idioNo = 1; idioNo <= anzahl; idioNo++) {
      String text = felder[idioNo - 1].getText().trim();
      if (ids.containsKey(idioNo)) {
        try (PreparedStatement ps = conn.prepareStatement(
            "UPDATE IDIOSYNCRATICTEXTFORINDIVIDUAL SET TEXT=? WHERE ID=?")) {
          ps.setString(1, text.length() == 0 ? null : text);
          ps.setInt(2, ids.get(idioNo));
          ps.executeUpdate();
        }
      } else if (text.length() > 0) {
        int id = zahl(conn, "SELECT MAX(ID) FROM IDIOSYNCRATICTEXTFORINDIVIDUAL", -1) + 1;
        try (PreparedStatement ps = conn.prepareStatement(
            "INSERT INTO IDIOSYNCRATICTEXTFORINDIVIDUAL(ID,IDIONO,TESTID,PERSONID,TEXT) VALUES(?,?,?,?,?)")) {
          ps.setInt(1, id);
          ps.setInt(2, idioNo);
          ps.setInt(3, testUndPerson[0]);
          ps.setInt(4, testUndPerson[1]);
          ps.setString(5, text);
          ps.executeUpdate();
        }
      }
    }
  }

  // TESTID and TOPICID of the test session, null when there is no such row.
  private static int[] testUndPerson(Connection conn, long testSessionId) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement("SELECT TESTID, TOPICID FROM TESTSESSION WHERE ID=?")) {
      ps.setLong(1, testSessionId);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? new int[] {rs.getInt(1), rs.getInt(2)} : null;
      }
    }
  }

  // The individual texts of test and person by IDIONO: their TEXT into texte, their ID into ids.
  private static void leseTexte(Connection conn, int[] testUndPerson, Map<Integer, String> texte,
      Map<Integer, Integer> ids) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT ID, IDIONO, TEXT FROM IDIOSYNCRATICTEXTFORINDIVIDUAL WHERE TESTID=? AND PERSONID=? ORDER BY IDIONO")) {
      ps.setInt(1, testUndPerson[0]);
      ps.setInt(2, testUndPerson[1]);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          ids.put(rs.getInt(2), rs.getInt(1));
          texte.put(rs.getInt(2), rs.getString(3));
        }
      }
    }
  }

  private static int vorgeseheneTexte(Connection conn, int testId) throws SQLException {
    return zahl(conn, "SELECT COUNT(*) FROM IDIOSYNCRATICTEXT WHERE TESTID=? AND INPUTWHEN='VORHER'", testId);
  }

  // The first column of the query's single row, the parameter (if not negative) bound as TESTID.
  private static int zahl(Connection conn, String sql, int testId) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      if (testId >= 0)
        ps.setInt(1, testId);
      try (ResultSet rs = ps.executeQuery()) {
        rs.next();
        return rs.getInt(1);
      }
    }
  }
}
