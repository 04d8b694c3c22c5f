/*
 * Shows a modal login dialog with name and password fields and checks the entry against the
 * case-manager table. Pressing Enter in either field or clicking OK runs loginAction, which looks
 * up rows by name, asks the first match whether the password fits, and disposes the dialog on
 * success. Each failure shows a message and raises a counter, and after enough failures the
 * process exits. Cancelling ends the application at once with status 0.
 */
package syvelix;

import TherOS_Utils.TherOS_ImagePanel;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_PasswordJTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_DataSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Login Maske
 */

public class AmbOS_IV_Loginmaske extends AmbOS_Dialog {
  private String benutzerName;
  private String passwort;
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
  private JLabel jLabel1 = new JLabel();
  private TherOS_PasswordJTextfield passwordField = new TherOS_PasswordJTextfield();
  private JLabel jLabel2 = new JLabel();
  private JButton jLoginButton = new JButton();
  private JButton jAbbrechButton = new JButton();
  private int bentzerId;
  private JFrame parentFrame;
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private TherOS_ImagePanel jPanel1;
  private TherOS_ImagePanel jPanel2;
  private JLabel jLabel6 = new JLabel();
  private int loginErrorCounter = 0; //counts false trys
  private JLabel jLabel7 = new JLabel();

  public AmbOS_IV_Loginmaske(AmbOS_MainFrame parent) {
    // Always modal with an empty title; jbInit then sets modality again and the real title.
    super(parent, "", true);
    this.parentFrame = parent;
    this.session = session;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception {
    this.setModal(true);
    this.setResizable(true);
    this.setTitle("Willkommen bei AMBOS für Integrierte Versorgung");
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setSize(new Dimension(718, 502));
    this.jTextFieldName.setBounds(new Rectangle(275, 240, 230, 25));
    // The logo is loaded as a classpath resource, and the same Image is shared by both image
    // panels to the left and right of the heading.
    Image img = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Ambos-logo.png"));
    jPanel1 = new TherOS_ImagePanel(img);
    jPanel2 = new TherOS_ImagePanel(img);
    jTextFieldName.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jTextFieldName.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldName_actionPerformed(e);
      }
    });
    jLabel1.setText("Name:");
    jLabel1.setBounds(new Rectangle(185, 240, 90, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    passwordField.setBounds(new Rectangle(275, 285, 230, 25));
    passwordField.setFont(new java.awt.Font("Dialog", 1, 14));
    passwordField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        passwordField_actionPerformed(e);
      }
    });
    jLabel2.setText("Kennwort:");
    jLabel2.setBounds(new Rectangle(185, 285, 90, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLoginButton.setText("OK");
    jLoginButton.setBounds(new Rectangle(135, 410, 135, 35));
    jLoginButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLoginButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jLoginButton_actionPerformed(e);
      }
    });
    jAbbrechButton.setBounds(new Rectangle(445, 410, 135, 35));
    jAbbrechButton.setText("Abbrechen");
    jAbbrechButton.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jAbbrechButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jAbbrechButton_actionPerformed(e);
      }
    });

    jLabel4.setText("Willkommen bei");
    jLabel4.setBounds(new Rectangle(145, 0, 420, 75));
    jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 50));
    jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4.setForeground(Color.blue);
    // The heading text comes from the session, so the session must already be available when the
    // constructor calls jbInit.
    jLabel5.setText(session.getPROGRAMM_NAME());
    jLabel5.setBounds(new Rectangle(175, 70, 365, 65));
    jLabel5.setForeground(Color.green);
    jLabel5.setFont(new java.awt.Font("Dialog", 1, 60));
    jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    jPanel1.setBounds(new Rectangle(20, 65, 125, 100));
    jPanel2.setBounds(new Rectangle(570, 65, 125, 100));
    jLabel6.setText("INTEGRIERTE VERSORGUNG");
    jLabel6.setBounds(new Rectangle(150, 145, 410, 30));
    jLabel6.setFont(new java.awt.Font("Dialog", 1, 28));
    jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel6.setForeground(Color.blue);
    jLabel7.setForeground(Color.blue);
    // Shows the ambosVer field in parentheses under the heading.
    jLabel7.setText("(" + ambosVer + ")");
    jLabel7.setBounds(new Rectangle(270, 180, 175, 30));
    jLabel7.setFont(new java.awt.Font("Dialog", 1, 20));
    jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    cp.add(jLabel7, null);
    cp.add(jLabel6, null);
    cp.add(jPanel2, null);
    cp.add(jPanel1, null);
    cp.add(jLabel5, null);
    cp.add(jLabel4, null);
    cp.add(jAbbrechButton, null);
    cp.add(jLoginButton, null);
    cp.add(jLabel2, null);
    cp.add(passwordField, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldName, null);
  } /** initialise */

  /**
   * get benutzername
   * @return  Benuternamemenge
   */
  public String getBenutzerName() {
    return benutzerName;
  } /** getUserName */

  /**
   * set Benutzername
   * @param newBenutzerName Names Benutzername
   */
  public void setBenutzerName(String newBenutzerName) {
    benutzerName = newBenutzerName;
  } /** setBenutzerName */

  /**
   * get Passwort
   * @return Passwort
   */
  public String getPasswort() {
    return passwort;
  } /** getPasswort */

  /**
   * set Password
   * @param newPasswort  String new password
   */
  public void setPasswort(String newPasswort) {
    passwort = newPasswort;
  } /** setPasswort */

  /**
   * getUserID
   * @return id of user
   */
  public int getBenutzerId() {
    return bentzerId;
  } /**getBAenutzerId ***/



  /**
   * The OK button, Enter in the name field and Enter in the password field all lead to the same
   * loginAction.
   */
  private void jLoginButton_actionPerformed(ActionEvent e) {
    loginAction();
  }

  /**
   * Check Password with userinput
   */
  void loginAction() {
    String inputName = jTextFieldName.getText();
    String password = new String(passwordField.getPassword());

    // quotes are doubled so the name cannot end the SQL literal
    String whereClause = "CASEMANAGER_NAME='" + inputName.replace("'", "''") + "'";
    // Reads every column of the AM_IV_CASEMANGER rows whose CASEMANAGER_NAME equals the typed
    // name; each element of the result is cast to AmbOS_Casemanager below.
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"AM_IV_CASEMANGER","*",whereClause,"");
    Vector vec = ds.getObjectArray();

    // Only the first matching row is checked. With no match or a wrong password, control falls
    // through to the error path, so an unknown name and a bad password give the same message.
    if (vec.size() > 0) {
      AmbOS_Casemanager loginCM = (AmbOS_Casemanager)vec.elementAt(0);
      if (loginCM.istPasswortOK(password)) {
        // On success the dialog is disposed, and the method returns before the failure counter is
        // touched.
        this.disposeZpt();
        return;
      }
    }
    // Anzeigen das Name oder Password falsch
    JOptionPane.showMessageDialog(this, "Falscher Benutzername/Passwort");
    // The test runs before the increment, so failures one to three only raise the counter from 0
    // to 3. The fourth failure finds 3 > 2 and ends the process with status 1 once its message has
    // been dismissed.
    if(loginErrorCounter > 2){
      System.exit(1);
    }
    loginErrorCounter++;
  } /** loginAction */



  private void jAbbrechButton_actionPerformed(ActionEvent e) {
    // Cancel ends the whole application with status 0 rather than just closing the dialog, so no
    // code after the login in the caller runs.
    System.exit(0);
  }

  private void jTextFieldName_actionPerformed(ActionEvent e) {
    loginAction();
  }

  private void passwordField_actionPerformed(ActionEvent e) {
    loginAction();
  }
}
