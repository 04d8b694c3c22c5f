/*
 * Provides the abstract main window that concrete program windows extend. It fills the screen,
 * loads version strings from a properties file on the class path, and starts a thread given this
 * frame. Subclasses build their content with anlegen and knopf; knopf collects buttons that stay
 * disabled until knoepfeFreigeben enables them, and subclasses must implement setMenuActive and
 * login. The session is set from outside through setSession and is needed by the exit paths, which
 * empty the per-user data folders except log files, close the database connections and end the
 * process.
 */
package syvelix;

import TherOS_Utils.TherOS_BrowserLaunch;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_ImagePanel;
import TherOS_Utils.TherOS_JButtonExit;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Session;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.jdeveloper.layout.XYLayout;

public abstract class AmbOS_MainFrame extends JFrame  {
  /**
   * Null until setSession is called; the exit paths and helpers below dereference it.
   */
  private AmbOS_Session session;
  public boolean cancel = false;
  public TherOS_ImagePanel therOS_ImagePanel ;
  private XYLayout xYLayout1 = new XYLayout();
  public Properties p = new Properties();
  /**
   * The version strings start empty, but each is overwritten by getProperty, which yields null
   * when a key is missing from the file.
   */
  public String ambosVer = "";
  public String testbaumVer = "";
  public String graficsVer = "";
  public String researchVer = "";
  public String update = "";
  public Thread myThread ;
  public JLabel jLabelDatumZeit = null ;

  public AmbOS_MainFrame()  {
    this.setResizable(false);
    java.awt.Image logoImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/TherOS_icons/Ambos-logo.png"));
    this.setIconImage(logoImage) ;
    this.setMaximizedBounds(new Rectangle(295, 265, 155, 40));
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Full screen width and screen height minus 40 pixels, placed at the top left corner.
    this.setSize( new Dimension( screenSize.width,  screenSize.height-40 ));
    this.setLocation(0, 0);
    // The background is found through the system class loader, while the icon above is found
    // through this class's resources.
    Image img = Toolkit.getDefaultToolkit().getImage( URLClassLoader.getSystemResource("Ambos.jpg") );
    therOS_ImagePanel =  new TherOS_ImagePanel(img) ;
    therOS_ImagePanel.setLayout(xYLayout1);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        WinClose(e);
      }
    });
    // If the file is absent, getSystemResourceAsStream returns null and load throws. Only the
    // error box then appears, and the version fields keep their empty defaults.
    try (java.io.InputStream in = URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini")) {
      p.load(in);
      ambosVer = p.getProperty("Ambos");
      testbaumVer = p.getProperty("TestPerformer");
      graficsVer =   p.getProperty("Graphics");
      researchVer = p.getProperty("Research");
      update = p.getProperty("Update");
    }  catch(Exception e) {
      JOptionPane.showMessageDialog(this, "Datei nicht gefunden", "Versionsinfo-Datei-Fehler", JOptionPane.ERROR_MESSAGE);
    }
    // The date/time label is created before the thread starts, so it already exists when anlegen
    // or setTimeAnzeige use it.
    jLabelDatumZeit = new JLabel();
    myThread = new Thread(new AmbOS_TimerThread(this));
    myThread.start();
  }
  public AmbOS_Session getSession() {
    return session;
  }
  public void setSession(AmbOS_Session newSession) {
    session = newSession;
  }
  /** Hauptfenster mit Ueberschrift, Datum/Uhrzeit und Beenden-Knopf; die Knoepfe kommen mit knopf dazu */
  protected void anlegen(java.awt.Container cp, String titel, String ueberschrift) {
    // Sets the title, switches the container to absolute positioning and makes it the content
    // pane. It then places the heading, the shared date/time label and an exit button that runs
    // fileExit_ActionPerformed.
    setTitle(titel);
    cp.setLayout(null);
    setContentPane(cp);
    JLabel jLabelTitel = new JLabel(ueberschrift);
    jLabelTitel.setBounds(new Rectangle(40, 0, 940, 45));
    jLabelTitel.setFont(new java.awt.Font("Dialog", 1, 36));
    jLabelTitel.setForeground(java.awt.Color.blue);
    jLabelDatumZeit.setBounds(new Rectangle(40, 80, 600, 30));
    jLabelDatumZeit.setFont(new java.awt.Font("Dialog", 1, 18));
    jLabelDatumZeit.setForeground(java.awt.Color.blue);
    TherOS_JButtonExit jButtonExit = new TherOS_JButtonExit();
    jButtonExit.setBounds(new Rectangle(680, 515, 298, 45));
    jButtonExit.addActionListener(e -> fileExit_ActionPerformed());
    cp.add(jLabelTitel, null);
    cp.add(jLabelDatumZeit, null);
    cp.add(jButtonExit, null);
  }
  /** die Knoepfe eines Hauptfensters; setMenuActive gibt sie nach der Anmeldung frei */
  protected Vector knoepfe = new Vector();
  /** legt einen Knopf in Spalte/Zeile an, gesperrt bis zur Anmeldung */
  protected JButton knopf(java.awt.Container cp, String text, int spalte, int zeile, java.awt.event.ActionListener aktion) {
    JButton knopf = new JButton(text);
    // Columns are 320 pixels and rows 55 pixels apart, for example column 1, row 2 lands at 360,
    // 240. Each 298 by 45 button leaves gaps of 22 and 10 pixels.
    knopf.setBounds(new Rectangle(40 + spalte * 320, 130 + zeile * 55, 298, 45));
    knopf.setFont(new java.awt.Font("Dialog", 1, 14));
    knopf.addActionListener(aktion);
    // Starts disabled and is collected in knoepfe, so knoepfeFreigeben can enable it after login.
    knopf.setEnabled(false);
    cp.add(knopf, null);
    knoepfe.add(knopf);
    return knopf;
  }
  protected void knoepfeFreigeben() {
    // Enables every collected button in the order it was added.
    for (int i = 0; i < knoepfe.size(); i++) {
      ((JButton) knoepfe.elementAt(i)).setEnabled(true);
    }
    repaint();
  }
  /** zeigt einen Dialog mittig auf dem Bildschirm */
  public void zeigen(AmbOS_Dialog dlg) {
    // The clamping changes only the size used for the calculation, not the dialog itself. A dialog
    // taller than the screen, for example 1200 on 1080, gets y 0.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
    if (dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }
  public void fileExit_ActionPerformed() {
    // Saves the logout time and then empties both per-user folders (only those that exist) before
    // closing the connections.
    session.saveLogoutTime() ;
    getSession() ;
    File path = new File(session.patDatenVerzeichnis);
    boolean exists = path.exists();
    if (exists) {
      deleteDirectoryInhalt(path);
    }
    getSession() ;
    path = new File(session.patDatenVerzeichnisTestbaum);
    exists = path.exists();
    if (exists) {
      deleteDirectoryInhalt(path);
    }

    // The secondary connection is closed first when present. Any exception skips the remaining
    // steps, including closing the log file, yet the process still exits with 0.
    try {
      if (session.cmSession!= null )
         session.cmSession.getDbConnection().close();
      session.getDbConnection().close();
      System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
      session.closLogDatei() ;
    } catch ( Exception e ) {}
    System.exit(0);
  }
  public abstract void setMenuActive();
  public void setTimeAnzeige() {
      Date currentTime = new Date();
      // Builds "date, time" from a single timestamp, so the two parts always belong together.
      String dateStr  = TherOS_Format.dateTostringToDDMMYYYYToShow(currentTime);
      String timeStr  = TherOS_Format.dateToTimeStringToShow(currentTime);

      jLabelDatumZeit.setText(dateStr + ", " + timeStr);
      jLabelDatumZeit.repaint();
      repaint();
  }
  public abstract void login();
  /**
   * Empties a folder tree depth first. Subfolders are entered but not removed, and files ending in
   * .log are kept at every level.
   */
  public void deleteDirectoryInhalt(File path) {
    if (path.exists()) {
      File[] files = path.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          deleteDirectoryInhalt(files[i]);
        }
        else {
          try {
            String fileName = files[i].getName();
            // log files are kept
            if ( fileName.endsWith(".log") )
                 continue;
            // A false result from delete goes unreported; the message is printed only if an
            // exception is thrown.
            files[i].delete();
          } catch (Exception ex) {
            System.out.println("Kann nicht gelöscht werden!");
          }
        }
      }
    }
  }
  private void WinClose(WindowEvent e) {
    // Unlike the exit button, this empties only the main data folder and does not close the log
    // file.
    session.saveLogoutTime() ;
    getSession() ;
    File path = new File(session.patDatenVerzeichnis);
    deleteDirectoryInhalt(path);
    try {
      if (session.cmSession != null )
        session.cmSession.getDbConnection().close() ;
      session.getDbConnection().close();
      System.out.println("Datenbank-Verbindung ist erfolgreich geschlossen");
    } catch ( Exception e1 ) {}
    System.exit(0);
  }
  public String getFileOpenDialog(String fileNameIn) {
    // Splits at the last slash, or else at the last backslash. For example, C:\daten\a.txt gives
    // directory C:\daten and file a.txt; with no separator both stay empty.
    int index = fileNameIn.lastIndexOf("/");
    if (index == -1) {
      index = fileNameIn.lastIndexOf("\\");
    }
    String dirName = "";
    String fileName = "";
    if (index != -1) {
      fileName = fileNameIn.substring(index+1, fileNameIn.length() );
      dirName = fileNameIn.substring(0, index );
    }
    FileDialog d = new FileDialog(this, "Öfnen", FileDialog.LOAD);
    d.setFile(fileName);
    d.setDirectory(dirName);
    d.setVisible(true);
    // Returns only the chosen directory, without the file name, and null when the dialog is
    // cancelled.
    String dir = d.getDirectory();
    return dir;
  }
  public  void sendToPrinter(String fileName){
    try{
      // Opens the file through the browser launcher; any failure only shows a message.
      TherOS_BrowserLaunch.open(fileName);
    } catch (Exception e){
      JOptionPane.showMessageDialog(this, "Es kann keine Datei erzeugt werden!");
    }
  }
  public void openHandbuecher() {
    getSession();
    // Manuals are read from the Handbuch folder below the program home directory; a missing folder
    // ends the method with an error box.
    File handBuchFile = new File(session.programm_home_dir + "Handbuch\\");
    if(!handBuchFile.exists()){
      JOptionPane.showMessageDialog(this, "AmbOS-Handbücher sind nicht installiert!", "Handbücher", JOptionPane.ERROR_MESSAGE);
      return;
    }
    java.util.Vector tempVec = new java.util.Vector();
    File[] files = handBuchFile.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (!files[i].isDirectory()) {
        // Only plain files are offered; subfolders are skipped, and an empty list gives the same
        // error as a missing folder.
        tempVec.add( files[i].getName() );
      }
    }
    if( tempVec.size() == 0 ){
      JOptionPane.showMessageDialog(this, "AmbOS-Handbücher sind nicht installiert!", "Handbücher", JOptionPane.ERROR_MESSAGE);
      return;
    }
    Object[] possibleValues = tempVec.toArray() ;
    // Preselects the first file; cancelling returns null and nothing is opened.
    String selectedValue = (String) JOptionPane.showInputDialog(this, "Auswählen", "Handbuch", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
    if( selectedValue == null)
      return ;
    getSession();
    sendToPrinter(session.programm_home_dir + "Handbuch\\" + selectedValue) ;
  }
  /**
   * Stores the sender and receiver numbers, the current date, status N, the text and the subject,
   * and then sends through the current session.
   */
  public void sendNachricht(String betreff, AmbOS_Dienstleister to, AmbOS_Dienstleister from, String nachrichtText) {
    AmbOS_Nachricht nachricht = new AmbOS_Nachricht() ;
    nachricht.setToDienstleisterNr( to.getTherapeut_nr() );
    nachricht.setDatum(new Date() );
    nachricht.setFromDienstleisterNr( from.getTherapeut_nr() ) ;
    nachricht.setStatus("N") ;
    nachricht.setNachricht( nachrichtText) ;
    nachricht.setBetreff( betreff );
    nachricht.nachrichtSenden( session) ;
  }
}
