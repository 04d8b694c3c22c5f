/*
 * Shows a modal login mask with fields for name and password and, when the program name matches a
 * fixed value (ignoring case), a role selector filled from the roles table. Pressing Enter in
 * either text field or clicking OK runs loginAction. It looks the user up by login name, checks
 * administrator rights for the chosen role and then the password. On success it fills the session,
 * unlocks the parent frame's buttons, prepares the per-user folder and log file, records the login
 * time and closes the mask. All kinds of failed attempt share one counter, and the program ends on
 * the fourth failure.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_ImagePanel;
import TherOS_Utils.TherOS_JButtonAbbrechen;
import TherOS_Utils.TherOS_JButtonOK;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_PasswordJTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class AmbOS_LoginmaskeVerwaltung extends AmbOS_Dialog {
  /**
   * Plain properties set and read through the accessors below; loginAction reads the text fields
   * directly and does not use them.
   */
  private String  benutzerName;
  private String  passwort;
  private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
  private JLabel jLabel1 = new JLabel();
  private TherOS_PasswordJTextfield passwordField = new TherOS_PasswordJTextfield();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JButtonOK jLoginButton = new TherOS_JButtonOK();
  private TherOS_JButtonAbbrechen jAbbrechButton = new TherOS_JButtonAbbrechen();
  private int bentzerId           ;
  /**
   * Frame that opened the mask; its session is used for every check, and its setMenuActive is
   * called after a successful login.
   */
  private AmbOS_MainFrame parentFrame;
  private TherOS_JComboBox jComboBoxRolle = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private TherOS_ImagePanel jPanel1;
  private TherOS_ImagePanel jPanel2;
  private JLabel jLabel6 = new JLabel();
  /**
   * Counts failed attempts of every kind. It is tested before it is incremented, so starting from
   * 0 the first three failures raise it to 3 and the fourth failure ends the program with status
   * 1.
   */
  private int loginErrorCounter = 0;
  private JLabel jLabel7 = new JLabel();

  /**
   * The session is taken from the parent before jbInit, because jbInit reads the program name from
   * it and init queries the roles table through it. Exceptions while building are only printed,
   * which can leave a partly built dialog.
   */
  public AmbOS_LoginmaskeVerwaltung(AmbOS_MainFrame parent, String title, boolean modal) {
    super(parent, title, modal);
    parentFrame = parent;
    session = parentFrame.getSession();
    try  {
      jbInit();
    }  catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses a null layout, so every component is placed with fixed bounds inside the 589 by 502
   * window.
   */
  private void jbInit() throws Exception {
    this.setModal(true);
    this.setResizable(true);
    this.setTitle("Willkommen bei " + session.getPROGRAMM_NAME() +  "-Verwaltung");
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    this.setSize(new Dimension(589, 502));
    jTextFieldName.setBounds(new Rectangle(225, 240, 160, 25));
    // One logo image feeds both image panels, shown to the left and right of the title.
    Image img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/TherOS_icons/Ambos-logo.png"));
    jPanel1 = new TherOS_ImagePanel(img);
    jPanel2 = new TherOS_ImagePanel(img);
    jTextFieldName.setFont(new Font("Dialog", 1, 14));
    // Enter in the name field starts the same login as the OK button.
    jTextFieldName.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jTextFieldName_actionPerformed(e);
          }
        });
    jLabel1.setText("Name:");
    jLabel1.setBounds(new Rectangle(135, 240, 90, 25));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    passwordField.setBounds(new Rectangle(225, 285, 160, 25));
    passwordField.setFont(new Font("Dialog", 1, 14));
    passwordField.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            passwordField_actionPerformed(e);
          }
        });
    jLabel2.setText("Kennwort:");
    jLabel2.setBounds(new Rectangle(135, 285, 90, 25));
    jLabel2.setFont(new Font("Dialog", 1, 14));
    jLoginButton.setText("OK");
    jLoginButton.setBounds(new Rectangle(70, 410, 161, 35));
    jLoginButton.setFont(new Font("Dialog", 1, 14));
    jLoginButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jLoginButton_actionPerformed(e);
          }
        });
    jAbbrechButton.setBounds(new Rectangle(354, 410, 161, 35));
    jAbbrechButton.setText("Abbrechen");
    jAbbrechButton.setFont(new Font("Dialog", 1, 14));
    jAbbrechButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jAbbrechButton_actionPerformed(e);
          }
        });
    jComboBoxRolle.setBounds(new Rectangle(225, 340, 230, 25));
    jLabel3.setText("Als:");
    jLabel3.setBounds(new Rectangle(135, 340, 80, 25));
    jLabel3.setFont(new Font("Dialog", 1, 14));
    jLabel4.setText("Willkommen bei");
    jLabel4.setBounds(new Rectangle(75, 0, 420, 62));
    jLabel4.setFont(new Font("Dialog", 1, 50));
    jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4.setForeground(Color.blue);
    jLabel5.setText("AMBOS");
    // The program name from the session replaces the fixed text set on the line before.
    jLabel5.setText(session.getPROGRAMM_NAME());
    jLabel5.setBounds(new Rectangle(175, 80, 230, 55));
    jLabel5.setForeground(new Color(0, 0, 153));
    jLabel5.setFont(new Font("Dialog", 1, 60));
    jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    jPanel1.setBounds(new Rectangle(20, 65, 125, 100));
    jPanel2.setBounds(new Rectangle(440, 65, 125, 100));
    jLabel6.setText("VERWALTUNG");
    jLabel6.setBounds(new Rectangle(150, 145, 285, 30));
    jLabel6.setFont(new Font("Dialog", 1, 30));
    jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel6.setForeground(Color.blue);
    jLabel7.setForeground(Color.blue);
    jLabel7.setText("Version");
    // The version text is likewise overwritten, here with the version value wrapped in
    // parentheses.
    jLabel7.setText("(" + ambosVer + ")");
    jLabel7.setBounds(new Rectangle(205,180,175,30));
    jLabel7.setFont(new Font("Dialog", 1, 20));
    jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
    cp.add(jLabel7, null);
    cp.add(jLabel6, null);
    cp.add(jPanel2, null);
    cp.add(jPanel1, null);
    cp.add(jLabel5, null);
    cp.add(jLabel4, null);
    // Role label and combo box are added only when the program name matches. Otherwise init still
    // fills the hidden combo, and its selected item is still passed to loginAction as the role.
    if( session.getPROGRAMM_NAME().toUpperCase().equals("AMBOS") ){
      cp.add(jLabel3, null);
      cp.add(jComboBoxRolle, null);
    }
    cp.add(jAbbrechButton, null);
    cp.add(jLoginButton, null);
    cp.add(jLabel2, null);
    cp.add(passwordField, null);
    cp.add(jLabel1, null);
    cp.add(jTextFieldName, null);
    // Runs last, so the combo box exists before it is filled.
    init();
  }
  /**
   * Fills the role combo with every role whose name starts with VERWALTUNG, sorted by the ROLLE
   * column, and adds each role's name as a plain string.
   */
  void init() {
    AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_ROLLEN","*", "ROLLE LIKE 'VERWALTUNG%'","order by ROLLE");
    Vector v = ds.getObjectArray() ;
    for ( int i = 0 ; i < v.size() ; i++) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) v.elementAt(i) ;
      jComboBoxRolle.addItem( rolle.getRolle() );
    }
    // Index 0 is selected explicitly only with at least two roles; with an empty list
    // getSelectedItem returns null, and null is then used as the role.
    if( jComboBoxRolle.getItemCount() >= 2 )
          jComboBoxRolle.setSelectedIndex(0);
  }
  public String getBenutzerName() {
    return benutzerName;
  }
  public void setBenutzerName(String newBenutzerName) {
    benutzerName = newBenutzerName;
  }
  public String getPasswort() {
    return passwort;
  }
  public void setPasswort(String newPasswort) {
    passwort = newPasswort;
  }
  public int getBenutzerId() {
    return bentzerId;
  }
  private void jLoginButton_actionPerformed(ActionEvent e) {
    loginAction();
  }
  /**
   * Both success branches run the same sequence: fill the session, unlock the menu, prepare
   * folders, create the log, save the login time, check for messages, dispose the mask, and open
   * the institution editor if needed. The first branch needs a fixed surname plus role rights and
   * a correct password, and it also creates the session folders and stores the role number.
   */
  void loginAction() {
    begruessung();
    String inputName = jTextFieldName.getText();
    String anmeldenAls = (String) jComboBoxRolle.getSelectedItem() ;
    // Null means no user has this login name; the outer else then shows the same message as for a
    // wrong password.
    AmbOS_Dienstleister therapeut = session.smallTableDict.getDienstleisterMitLoginName(inputName);
    if (therapeut != null) {
      // The conditions short-circuit left to right, so the password is checked only after the
      // surname and role rights have passed.
      if (therapeut.getName().toUpperCase().equals("MUSTERMANN") && therapeut.isVerwalter(session, anmeldenAls) && therapeut.istPasswortOK(new String(passwordField.getPassword()))) {
        session.setLogin_therapeut( therapeut);
        session.setBearbeiterRolle(anmeldenAls);
        session.setDienstleisterRolle( anmeldenAls );
        // The role number is looked up from the role name and kept in the session next to the
        // name.
        Integer rollenNr = session.smallTableDict.getRollenNr( anmeldenAls);
        session.setDienstleisterRolleNr(  rollenNr );
        // Enables the parent frame's menu; what that unlocks is decided by the frame's subclass.
        parentFrame.setMenuActive();
        // Only on Windows: the data folder is the user home plus the login user's name plus a
        // backslash. For example, home C:\Home\ and name Abc give C:\Home\Abc\. mkdir creates only
        // this last level, and if it fails the program ends with status 1.
        if ( session.osName.indexOf("Windows") != -1 ) {
          session.createVerzeichnisse();
          session.patDatenVerzeichnis = session.getUserHome() + session.getLogin_therapeut().getName() + "\\";
          boolean exists = (new File(session.patDatenVerzeichnis)).exists();
          if (!exists) {
            boolean success = (new File(session.patDatenVerzeichnis)).mkdir();
            if( !success) {
              JOptionPane.showMessageDialog(null, "Keine Rechte auf Verzeichnis  " + session.programm_home_dir, "Zugriff-Fehler", JOptionPane.ERROR_MESSAGE);
              System.exit(1);
            }
          }
        }
        // The log file is created after the folders. A failed write of the login time is swallowed
        // and printed only in debug mode.
        session.createLogFile();
        if ( session.logOutPutDatei != null ) {
          try {
            session.logOutPutDatei.writeBytes("Longin-Zeit: " + TherOS_Format.dateToDateAndTimeStringToShow( new Date() ) + "\n");
          } catch (Exception e2) {
            if ( session.ISDEBUG )
              System.out.println("Error: writeInLogFile");
          }
        }
        // Stores the login time, then fetches new messages with the flag true and shows one notice
        // if there is at least one.
        session.saveLoginTime();
        Vector nachrichten = therapeut.getNeueNachrichten(session, true ) ;
        if ( nachrichten.size() > 0){
          JOptionPane.showMessageDialog(this, "Sie haben neue Nachrichten");
        }
        // The mask is disposed before any follow-up dialog opens.
        disposeZpt();
        // With no main administrator recorded, the institution editor opens centred, its size
        // first clamped to the screen. For example, 800 by 600 on a 1920 by 1080 screen lands at
        // 560, 240.
        if( session.getHAUPTVERWALTER() == null ){
          JDialog listenDialog = new AmbOS_Institut_EditDlg(this);
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = listenDialog.getSize();
          if( dialogSize.height > screenSize.height )
              dialogSize.height = screenSize.height ;
          if( dialogSize.width  > screenSize.width )
              dialogSize.width  = screenSize.width ;
          listenDialog.setLocation( ((screenSize.width - dialogSize.width)/2), ((screenSize.height - dialogSize.height)/2) ) ;
          listenDialog.setVisible(true);
        }
      }
      else {
        // Role rights are checked before the password. Each failed check shows its own message,
        // may end the program, counts the attempt and returns with the mask still open.
        if (!therapeut.isVerwalter(session, anmeldenAls)) {
          JOptionPane.showMessageDialog(this, "Kein Zugriff als: " + (String) jComboBoxRolle.getSelectedItem());
          if ( loginErrorCounter > 2)
                System.exit(1);
          loginErrorCounter++;
          return;
        }
        // Only reached when the user may act in the chosen role.
        String password = new String(passwordField.getPassword());
        if (!therapeut.istPasswortOK(password)) {
          JOptionPane.showMessageDialog(this, "Falscher Benutzername/Passwort");
          if ( loginErrorCounter > 2)
                System.exit(1);
          loginErrorCounter++;
          return;
        }
        // Same steps as the first branch, except that createVerzeichnisse is not called and no
        // role number is stored in the session.
        session.setLogin_therapeut( therapeut);
        session.setBearbeiterRolle(anmeldenAls);
        session.setDienstleisterRolle( anmeldenAls );
        parentFrame.setMenuActive();
        if ( session.osName.indexOf("Windows") != -1 ) {
          session.patDatenVerzeichnis = session.getUserHome() + session.getLogin_therapeut().getName() + "\\";
          boolean exists = (new File(session.patDatenVerzeichnis)).exists();
          if (!exists) {
            boolean success = (new File(session.patDatenVerzeichnis)).mkdir();
            if( !success) {
              JOptionPane.showMessageDialog(null, "Keine Rechte auf Verzeichnis  " + session.programm_home_dir, "Zugriff-Fehler", JOptionPane.ERROR_MESSAGE);
              System.exit(1);
            }
          }
        }
        session.createLogFile();
        if ( session.logOutPutDatei != null ) {
          try {
            session.logOutPutDatei.writeBytes("Longin-Zeit: " + TherOS_Format.dateToDateAndTimeStringToShow( new Date() ) + "\n");
          } catch (Exception e2) {
            if ( session.ISDEBUG )
              System.out.println("Error: writeInLogFile");
          }
        }
        session.saveLoginTime();
        Vector nachrichten = therapeut.getNeueNachrichten(session, true ) ;
        if ( nachrichten.size() > 0){
          JOptionPane.showMessageDialog(this, "Sie haben neue Nachrichten");
        }
        disposeZpt();
        if( session.getHAUPTVERWALTER() == null ){
         JDialog listenDialog = new AmbOS_Institut_EditDlg(this);
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension dialogSize = listenDialog.getSize();
         if( dialogSize.height > screenSize.height )
              dialogSize.height = screenSize.height ;
          if( dialogSize.width  > screenSize.width )
              dialogSize.width  = screenSize.width ;
          listenDialog.setLocation( ((screenSize.width - dialogSize.width)/2), ((screenSize.height - dialogSize.height)/2) ) ;
          listenDialog.setVisible(true);
        }
      }
    }
    else {
      // Unknown login name: the message does not reveal whether the name or the password was
      // wrong, and the attempt counts like any other failure.
      JOptionPane.showMessageDialog(this, "Falscher Benutzername/Passwort");
      if ( loginErrorCounter > 2)
                System.exit(1);
      loginErrorCounter++;
    }
  }
  /**
   * Cancel closes the connection through closeConn and then ends the whole program with status 0,
   * not just the dialog.
   */
  private void jAbbrechButton_actionPerformed(ActionEvent e) {
    closeConn();
    System.exit(0);
  }
  public AmbOS_MainFrame getParentFrame() {
    return parentFrame;
  }
  public void setParentFrame(AmbOS_MainFrame newParentFrame) {
    parentFrame = newParentFrame;
  }
  private void jTextFieldName_actionPerformed(ActionEvent e) {
    loginAction();
  }
  /**
   * Enter in the password field also starts the login.
   */
  private void passwordField_actionPerformed(ActionEvent e) {
     loginAction();
   }
}
