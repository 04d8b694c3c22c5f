package syvelix;

import brilario.AmbOS_Session;
import brilario.AmbOS_Test;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Runnable that waits until the questionnaire designer window is closed, then marks the
 * Testbaum as closed again and reloads the questionnaire list of the dialog that opened it.
 */
public class AmbOS_ThreadToWait implements Runnable {

  private JFrame designFrame = null;
  private AmbOS_FboegenDlg parentDialog = null;
  private AmbOS_Session currentSession = null;
  /**
   * The questionnaire being edited; null when the designer was opened for a new one.
   */
  private AmbOS_Test editTest = null;

  public AmbOS_ThreadToWait(JFrame testDesign, AmbOS_FboegenDlg parent, AmbOS_Session session, AmbOS_Test test) {
    designFrame = testDesign;
    parentDialog = parent;
    currentSession = session;
    editTest = test;
  }

  public void run() {
    // The designer is a separate window; it is gone once it has been disposed.
    while (designFrame != null && designFrame.isDisplayable()) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
        break;
      }
    }
    currentSession.setIsTestbaumOpen(false);
    // New or changed questionnaires are read again from the database.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        parentDialog.ladenAusDB();
      }
    });
  }
}
