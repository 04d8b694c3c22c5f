/*
 * Shows an HTML string in a read-only editor pane inside a scroll pane, with the test name as a
 * heading. A back button disposes the dialog, and a PDF button passes the pane's current HTML to
 * the inherited createPdfFileFromHtmlText. The constructor stores its arguments, jbInit lays out
 * the components, and init places the pane in the scroll view.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Html_Output_Dialog extends AmbOS_Dialog {

  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonBack jButtonSchlieessen = new TherOS_JButtonBack();
  private String output;
  private JEditorPane jEditorPane1;
  private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
  private String patientName;
  private String testName;
  private Date sitzDatum;
  private String Sitzungstyp;
  private JLabel jLabel1 = new JLabel();
  private String titleToShow = "";

   /**
    * The title is kept in titleToShow and applied in jbInit; modal is passed straight to the
    * parent dialog.
    */
   public AmbOS_Html_Output_Dialog(AmbOS_Dialog parent, String title, boolean modal,String ausgabe,String patName,String test,Date date,String sitzungT) {
    super(parent, title, modal);
    this.output = ausgabe;
    this.patientName = patName;
    this.testName = test;
    this.sitzDatum = date;
    this.Sitzungstyp = sitzungT;
    this.titleToShow = title;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The pane has to exist before the layout code below configures it, so it is created first
    // with the HTML content type and the text.
    jEditorPane1 = new JEditorPane("text/html",output);
    this.setSize(new Dimension(1012, 650));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setTitle(this.titleToShow);
    // With a null layout, each component is placed by its setBounds call.
    jScrollPane1.setBounds(new Rectangle(20, 45, 970, 510));
    jButtonSchlieessen.setText("Zurück");
    jButtonSchlieessen.setBounds(new Rectangle(535, 570, 177, 30));
    jButtonSchlieessen.setFont(new java.awt.Font("Dialog", 1, 14));
    this.jButtonSchlieessen.setToolTipText("Diese Maske schließen");
    jButtonSchlieessen.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonSchlieessen_actionPerformed(e);
          }
        });
    jEditorPane1.setContentType("text/html");
    jEditorPane1.setEditable(false);
    jEditorPane1.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonPrint.setText("PDF-Ausgabe");
    jButtonPrint.setBounds(new Rectangle(331, 570, 179, 30));
    jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
    this.jButtonPrint.setToolTipText("Bericht ausdrucken/ speichern");
    jButtonPrint.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {

            jButtonPrint_actionPerformed(e);

          }
        });
    // The heading shows testName, not the window title.
    jLabel1.setText(testName);
    jLabel1.setBounds(new Rectangle(35, 5, 715, 35));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jEditorPane1.setFont(new java.awt.Font("Dialog", 1, 14));
    cp.add(jLabel1, null);
    cp.add(jButtonPrint, null);
    cp.add(jButtonSchlieessen, null);
    cp.add(jScrollPane1, null);
    init();
  }

  void init() {
   jEditorPane1.setText(output);
   // Adding the pane to the viewport makes it the scrolled view.
   jScrollPane1.getViewport().add(jEditorPane1, null);
   // Moving the caret to 0 makes the view open at the top of the document.
   jEditorPane1.setCaretPosition(0);
  }

  private void jButtonSchlieessen_actionPerformed(ActionEvent e) {
   this.disposeZpt();
  }

  private void WinClose (WindowEvent e)
  {
    int ok = JOptionPane.OK_OPTION;
    int anwser = JOptionPane.showConfirmDialog(this, "Do you want to close", "information", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

    if (anwser == ok)
    {
      new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!",
                                3000L);
      session.saveLogoutTime();
      closeConn();
      System.exit(0);
    }
  }

  private void jButtonPrint_actionPerformed(ActionEvent e) {
    // getText serializes the pane's current HTML document, so the string passed on can differ from
    // the original output, which it replaces.
    this.output = this.jEditorPane1.getText();
      this.createPdfFileFromHtmlText(output);
  }

}
