package syvelix;

import javax.swing.SwingUtilities;

/**
 * Runnable of the main frame's clock: updates the date and time display of the frame every
 * second until its thread is interrupted.
 */
public class AmbOS_TimerThread implements Runnable {

  private AmbOS_MainFrame parentFrame = null;

  public AmbOS_TimerThread(AmbOS_MainFrame parent) {
    parentFrame = parent;
  }

  public void run() {
    while (true) {
      // The label belongs to Swing, so it is set on the event thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          parentFrame.setTimeAnzeige();
        }
      });
      try {
        Thread.sleep(1000);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }
}
