package syvelix;

import TherOS_Utils.TherOS_JPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Non-modal box with a running progress bar, shown while a list loads or a long task runs. It
 * appears as soon as it is built; the task, usually on its own thread, closes it with stop().
 */
public class AmbOS_WaitMessageBoxProgBar extends JDialog {

  private JLabel jLabelMessage = new JLabel();
  private JProgressBar jProgressBar = new JProgressBar();
  private String outPutMessage = "";

  /**
   * The owner is the dialog or main frame that starts the task.
   */
  public AmbOS_WaitMessageBoxProgBar(Window inParent, String message) {
    super(inParent, "Bitte warten", Dialog.ModalityType.MODELESS);
    outPutMessage = message;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(520, 150));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // Only stop() closes the box, the task decides when it is done.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    jLabelMessage.setText(outPutMessage);
    jLabelMessage.setBounds(new Rectangle(20, 15, 470, 35));
    jLabelMessage.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelMessage.setFont(new Font("Dialog", 1, 16));
    jProgressBar.setBounds(new Rectangle(20, 60, 470, 25));
    jProgressBar.setIndeterminate(true);
    cp.add(jLabelMessage, null);
    cp.add(jProgressBar, null);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = this.getSize();
    if (dialogSize.height > screenSize.height)
      dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
      dialogSize.width = screenSize.width;
    this.setLocation((screenSize.width - dialogSize.width) / 2,
                     (screenSize.height - dialogSize.height) / 2);
    this.setVisible(true);
  }

  /**
   * Closes the box. Callers run it from their worker thread, so the window is closed on the
   * event thread.
   */
  public void stop() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        jProgressBar.setIndeterminate(false);
        dispose();
      }
    });
  }
}
