/*
 * Shows a modal notice with one centered bold message and a "Weiter" button, and closes it by
 * itself after a given number of milliseconds. The constructor builds the layout and calls start,
 * which launches a thread on run, centers the dialog and shows it. Because the dialog is modal,
 * the constructor returns only after the dialog is disposed. The thread sleeps once for sleepTime
 * and then calls stop, which clears my_Thread and disposes the dialog. The button closes early
 * only when the parent is an AmbOS_PatientenAkteBasis.
 */
package syvelix;

import TherOS_Utils.TherOS_JPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AmbOS_Message extends JDialog implements Runnable{

  private JLabel jLabelMessage = new JLabel();
  private String outPutMessage = "";
  private Thread my_Thread;
  private JButton jButtonOK = new JButton();
  private long sleepTime=0;
  private AmbOS_Dialog parent=null;
  private int stopCode = 0;


  public AmbOS_Message(JDialog inParent,String Message,long miliSec) {
    super(inParent,"",true);
    outPutMessage = Message;
    sleepTime=miliSec;
    // The parent must be an AmbOS_Dialog, otherwise this cast throws ClassCastException before any
    // component is built.
    parent = (AmbOS_Dialog) inParent;

    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    this.setSize(new Dimension(776, 191));

    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);

    this.setTitle("Meldung");
    jLabelMessage.setText(outPutMessage);
    jLabelMessage.setBounds(new Rectangle(35, 20, 705, 45));
    jLabelMessage.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabelMessage.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelMessage.setFont(new Font("Dialog", 1, 16));

    cp.add(jButtonOK, null);
    cp.add(jLabelMessage, null);

    Dimension screenSize =
    Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize= this.getSize();



    jButtonOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonOK.setFont(new Font("Dialog", 1, 14));
    jButtonOK.setBounds(new Rectangle(220, 95, 350, 45));
    jButtonOK.setText("Weiter");

    start();
  }

  private void jButtonOK_actionPerformed(ActionEvent e) {
    if(parent instanceof AmbOS_PatientenAkteBasis){
      my_Thread = null;
      this.dispose();
    }
  }

  public void run(){
    // The loop ends once stop clears my_Thread; an InterruptedException skips stop, so the loop
    // sleeps the full sleepTime again.
    while (my_Thread != null&stopCode==0){
      try{
        my_Thread.sleep(sleepTime);
        stop();
      }
      catch (InterruptedException e){}

    }
  }
  public void start(){
    my_Thread = new Thread(this);
    my_Thread.start();


    Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize= this.getSize();
    // Clamping only feeds the position: a 776 by 191 dialog on a 1920 by 1080 screen lands at
    // (572, 444), and a dialog wider than the screen is placed at x 0.
    if (dialogSize.height > screenSize.height)
        dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width)
        dialogSize.width = screenSize.width;
    this.setLocation((screenSize.width -
            dialogSize.width) / 2,
            (screenSize.height -
            dialogSize.height) / 2);

    this.setVisible(true);

  }

  public void stop(){
    if (stopCode==0){
      my_Thread = null;
      this.dispose();
  }

  }

}
