/*
 * Abstract Swing dialog base for the application's windows. Its constructors take the
 * AmbOS_Session from a parent frame or dialog, load version strings from aktuelleVersion.ini,
 * route window close and ESC to disposeZpt, and let mouse movement mark user activity in the
 * session. Showing through visible and closing through disposeZpt add and remove the dialog in the
 * session's dialog list, which keeps that list in step with open windows. On top of this sit
 * shared helpers: centred child dialogs, internal messages with an e-mail notice,
 * idiosyncratic-text checks and person records read and written through session.ds, file choosers,
 * PDF export of text, HTML, images and tables (each followed by opening the file), a quarter test
 * for dates, and billable-unit calculation for sessions and special services from the service
 * catalogue.
 */
package syvelix;

import TherOS_Utils.TherOS_BrowserLaunch;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Kl_AnrechnungsKat;
import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Institut;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_LeistungskatalogForAnrechnung;
import brilario.AmbOS_LeistungskatalogForHonorierung;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Person;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Subtest;
import brilario.AmbOS_Test;
import brilario.AmbOS_Testsession;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import entity.Person;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.imageio.ImageIO;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import org.allcolor.yahp.converter.CYaHPConverter;
import org.allcolor.yahp.converter.IHtmlToPdfTransformer;

import programcontrol.AutoShow;
import programcontrol.GraphicsEval;
import programcontrol.GraphicsEvalData;
import programcontrol.TestPerformer;


public abstract class AmbOS_Dialog extends JDialog
{


  /**
   * Shared by all helpers below. It is taken from the parent in the frame and dialog constructors.
   * The JFrame and no-argument constructors leave it null until setSession is called, and most
   * methods here dereference it.
   */
  public AmbOS_Session session = null;
  /**
   * Exactly one of parentDialog, parentFrame and parentJFrame is set, depending on which
   * constructor ran; the no-argument constructor sets none of them.
   */
  public AmbOS_Dialog parentDialog;
  public AmbOS_MainFrame parentFrame;
  public JFrame parentJFrame;
  public String inputValue;
  public String inputValue1;
  private String dialogName;
  /**
   * Epoch milliseconds of the last mouse movement over the dialog, written together with the reset
   * of session.minCounter.
   */
  public long lastUserAction;
  /**
   * 1000 * 60 * 30 = 1,800,000 ms.
   */
  final long maxWaitTimeMillis = 1000 * 60 * 30;  // 1/2 Std. Wartezeit
  public TherOS_TableSorter therOS_TableSorter;
  public TherOS_Table table;
  /**
   * Receives the contents of aktuelleVersion.ini in jbInit; the five version fields below are
   * copied from it.
   */
  public Properties p = new Properties();
  /**
   * Each version field starts as "" and keeps that value if the ini file cannot be read. It
   * becomes null if the file loads but lacks the key, because Properties.getProperty returns null
   * for absent keys.
   */
  public String ambosVer = "";
  public String testbaumVer = "";
  public String graficsVer = "";
  public String researchVer = "";
  public String update = "";
  /**
   * Plain values with getters and setters further down; all four default to 0.
   */
  public int sitzungstypNr = 0;
  public int testID = 0;
  public int subtestNr = 0;
  public int itemNr = 0;

  /**
   * Modal or modeless child of the main frame. The session is fetched before jbInit runs, so
   * activity tracking and ESC handling already have a session to act on.
   */
  public AmbOS_Dialog( AmbOS_MainFrame parent, String title, boolean modal )
  {
    super( parent, title, modal );
    setResizable( true );
    session = parent.getSession();
    parentFrame = parent;
    try
    {
      jbInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Child of another AmbOS_Dialog, sharing that dialog's session. The dialog helpers below use
   * this constructor path, because they pass this as the parent.
   */
  public AmbOS_Dialog( AmbOS_Dialog parent, String title, boolean modal )
  {
    super( parent, title, modal );
    setResizable( true );
    session = parent.getSession();
    parentDialog = parent;
    try
    {
      jbInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Child of a plain JFrame. No session is taken here, so setSession must be called before
   * visible, disposeZpt or any database helper, since those dereference session.
   */
  public AmbOS_Dialog( JFrame parent, String title, boolean modal )
  {
    super( parent, title, modal );
    setResizable( true );
    parentJFrame = parent;
    try
    {
      jbInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * No owner and no session. jbInit still loads the version file and installs the listeners.
   */
  public AmbOS_Dialog()
  {
    try
    {
      jbInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }

  }

  /**
   * Sets a small default size that subclasses are expected to change, then loads version info and
   * installs the close, mouse-move and ESC handlers. Any exception while reading the ini is turned
   * into an error box, so a missing resource does not stop construction.
   */
  private void jbInit() throws Exception
  {


    try
    {
      this.setSize( new Dimension( 218, 134 ) );
      // The file is read from the system class path as UTF-8. If the resource is absent,
      // getSystemResourceAsStream yields null, the reader constructor throws, and the catch below
      // shows the message.
      InputStreamReader in = new InputStreamReader( ClassLoader.getSystemResourceAsStream(
        "aktuelleVersion.ini" ), "UTF-8" );


      p.load( in );
      in.close();
      ambosVer = p.getProperty( "Ambos" );
      testbaumVer = p.getProperty( "TestPerformer" );
      graficsVer = p.getProperty( "Graphics" );
      researchVer = p.getProperty( "Research" );
      update = p.getProperty( "Update" );
    }
    catch( Exception e )
    {
      JOptionPane.showMessageDialog( this, "Datei nicht gefunden", "Versionsinfo-Datei-Fehler",
                                     JOptionPane.ERROR_MESSAGE );
    }

    // Closing through the window decoration goes through disposeZpt, so the dialog is also removed
    // from the session list, not just hidden.
    this.addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        WinClose( e );
      }
    } );

    // Only mouse movement over the dialog itself is seen here. Child components receive their own
    // mouse events, so motion over them does not update lastUserAction.
    this.addMouseMotionListener( new MouseMotionAdapter()
    {
      public void mouseMoved( MouseEvent e )
      {
        this_mouseMoved( e );
      }

    } );

    // ESC schliesst den Dialog
    JRootPane rootPane = this.getRootPane();
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes ESC work while any component inside the dialog has
    // focus.
    InputMap iMap = rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    iMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "escape" );
    ActionMap aMap = rootPane.getActionMap();
    aMap.put( "escape", new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        disposeZpt();
      }
    } );

  }


  /**
   * Records a key press the same way mouse movement does, and also prints the timestamp.
   */
  private void this_Keypressed( KeyEvent e )
  {
    lastUserAction = System.currentTimeMillis();
    System.out.println( lastUserAction );
    // Resets the session's counter on each press, the same as this_mouseMoved does for mouse
    // motion.
    session.minCounter = 0;
  }

  private void WinClose( WindowEvent e )
  {
    disposeZpt();
  }

  /**
   * Marks the user as active: stores the time and zeroes the session's minute counter.
   */
  private void this_mouseMoved( MouseEvent e )
  {
    lastUserAction = System.currentTimeMillis();
    session.minCounter = 0;
  }


  public AmbOS_Session getSession()
  {
    return session;
  }

  public void setSession( AmbOS_Session newSession )
  {
    session = newSession;
  }


  public String getInputValue()
  {
    return inputValue;
  }

  public void setInputValue( String newInputValue )
  {
    inputValue = newInputValue;
  }

  public void setInputValue1( String newInputValue )
  {
    inputValue1 = newInputValue;
  }


  /**
   * Opens the general input dialog modally and centred on the screen, with this dialog as parent.
   * The label, preset text, type and length are handed through unchanged. Because the dialog is
   * shown via visible, the call blocks until it closes.
   */
  public void showInputDialog( String title, String label, String input, int type, int length )
  {
    // allg. Eingabedialog
    AmbOS_Dialog inputDialog = new AmbOS_Input_Dialog( this, title, true, label, input, type, length );

    // getSize returns a new Dimension, so the clamping below changes only the position
    // calculation, not the dialog's size. A dialog taller than the screen ends up with y = 0
    // instead of a negative value.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = inputDialog.getSize();

    if( dialogSize.height > screenSize.height )
      dialogSize.height = screenSize.height;
    if( dialogSize.width > screenSize.width )
      dialogSize.width = screenSize.width;

    // Centring example: with a 1920x1080 screen and a 400x300 dialog, the location is (760, 390).
    inputDialog.setLocation( ( screenSize.width - dialogSize.width ) / 2,
                             ( screenSize.height - dialogSize.height ) / 2 );

    // visible registers the child in the session list before setVisible. For a modal child,
    // setVisible does not return until the child is disposed.
    inputDialog.visible( true );

  }

  /**
   * Same centring and display steps as showInputDialog, applied to the session-type selection
   * dialog.
   */
  public void showSitzTypAuswahlDlg( String title )
  {
    AmbOS_Dialog inputDialog = new AmbOS_SitzTypAuswahlDlg( this, title );

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = inputDialog.getSize();

    if( dialogSize.height > screenSize.height )
      dialogSize.height = screenSize.height;
    if( dialogSize.width > screenSize.width )
      dialogSize.width = screenSize.width;

    inputDialog.setLocation( ( screenSize.width - dialogSize.width ) / 2,
                             ( screenSize.height - dialogSize.height ) / 2 );

    inputDialog.visible( true );

  }

  /**
   * Same centring and display steps, for the questionnaire selection dialog. The flags, the
   * subtest kind and the preselected test are passed to its constructor as given.
   */
  public void showFragebogebAuswahlDlg( String title, boolean nurTest, String unterTestArt, AmbOS_Test ausgewaelterTest )
  {
    AmbOS_Dialog inputDialog = new AmbOS_FragebogebAuswahlDlg( this, title, nurTest, unterTestArt, ausgewaelterTest );

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = inputDialog.getSize();

    if( dialogSize.height > screenSize.height )
      dialogSize.height = screenSize.height;
    if( dialogSize.width > screenSize.width )
      dialogSize.width = screenSize.width;

    inputDialog.setLocation( ( screenSize.width - dialogSize.width ) / 2,
                             ( screenSize.height - dialogSize.height ) / 2 );

    inputDialog.visible( true );

  }

  /**
   * Stores an internal message from one service provider to another, then sends an e-mail notice
   * to the recipient. The mail carries only a generic "new messages" text, never nachrichtText.
   */
  public void sendNachricht( String betreff, AmbOS_Dienstleister to,
                             AmbOS_Dienstleister from, String nachrichtText )
  {
    AmbOS_Nachricht nachricht = new AmbOS_Nachricht();
    nachricht.setToDienstleisterNr( to.getTherapeut_nr() );
    nachricht.setDatum( new java.util.Date() );
    nachricht.setFromDienstleisterNr( from.getTherapeut_nr() );
    // Status "N" is the value a new message gets here and in sendNachrichtAnCM.
    nachricht.setStatus( "N" );
    nachricht.setNachricht( nachrichtText );
    nachricht.setBetreff( betreff );
    // The message is stored through the current session before the mail goes out. A mail failure
    // therefore leaves the stored message in place, and sendMail's false result is ignored.
    nachricht.nachrichtSenden( session );
    // Nothing is mailed when the recipient's address or the configured mail host is the empty
    // string; sendMail checks both.
    sendMail( to.getEmail() );
  }

  /**
   * Sends a message to the case manager through the separate CM session. When that session is
   * null, nothing is stored or mailed.
   */
  public void sendNachrichtAnCM( String betreff, String nachrichtText )
  {
    if( session.getcMsession() != null )
    {
      AmbOS_Institut institut = session.getInstitutObjekt();
      AmbOS_Nachricht nachricht = new AmbOS_Nachricht();
      // Both provider numbers are 0. The sender is identified by the institute's project id set
      // below instead.
      nachricht.setToDienstleisterNr( 0 );
      nachricht.setDatum( new java.util.Date() );
      nachricht.setFromDienstleisterNr( 0 );
      nachricht.setNachrichtVomInstNo( session.getInstitutObjekt().getIvProjekID() );
      nachricht.setStatus( "N" );
      nachricht.setNachricht( nachrichtText );
      nachricht.setBetreff( betreff );
      // Stored through the CM session rather than the local one, so the message lands on the
      // case-management side.
      nachricht.nachrichtSenden( session.getcMsession() );
      sendMail( institut.getCaseManagerEMail() );
    }
  }


  /**
   * Counterpart of visible: removes the dialog from the session list, reports this to the session
   * (closeConn leaves the shared connection open), then disposes. ESC and window close both end here.
   */
  void disposeZpt()
  {
    session.getDialogsVec().remove( this ); // Zpt_Dialog entfernen..
    System.out.println( "Removed: " + session.getDialogsVec().size() );
    // The connection stays open: threads this dialog started may still be reading through it.
    session.closeConn( this.getClass().getName() );
    dispose();

  }


  /**
   * Adds the dialog to the session list and reports it to the session before showing; the shared
   * connection stays open for the threads the dialog started.
   */
  void visible( boolean visible )
  {
    session.getDialogsVec().add( this );  // this..= Zpt-Dialog hinzufügen..
    if( AmbOS_Session.ISDEBUG )
      System.out.println( "Added: " + session.getDialogsVec().size() );
    session.closeConn( this.getClass().getName() );
    setVisible( visible );
  }


  public String getDialogName()
  {
    return dialogName;
  }

  public void setDialogName( String newDialogName )
  {
    dialogName = newDialogName;
  }

  /**
   * Answers whether a test's idiosyncratic texts are complete for the test session's topic person.
   * It returns true when the test defines no texts to be entered beforehand (INPUTWHEN='VORHER').
   * It returns false when such texts exist but the person has no row in
   * IdiosyncraticTextForIndividual, and true when at least one row exists.
   */
  public boolean checkIdiosyncraticTextsComplete( AmbOS_Testsession testSession )
  {
    String sqlCmd = "SELECT * FROM IdiosyncraticText WHERE testId=" + testSession.getTestID() + " and " +
      "INPUTWHEN='VORHER'";
    ResultSet rs = session.ds.fetchExtern( sqlCmd, session );
    try
    {
      // An empty first result means the test needs no texts at all, which counts as complete.
      if( !rs.next() )
      {
        return true;
      }

      // Only the presence of a row is checked. Whether its TEXT column is filled is not examined
      // here.
      sqlCmd = "SELECT * FROM IdiosyncraticTextForIndividual WHERE testId=" + testSession.getTestID() + " and " +
        "PersonId=" + testSession.getTopicID();
      rs = session.ds.fetchExtern( sqlCmd, session );
      try
      {
        // An error in the second query counts as incomplete. An error in the first, caught below,
        // counts as complete.
        if( !rs.next() )
        {
          return false;
        }
      }
      catch( Exception ex )
      {
        return false;
      }
      return true;
    }
    catch( Exception ex )
    {
      return true;
    }
  }


  /**
   * Returns true only if the test has at least one text marked INPUTWHEN='VORHER'. It also returns
   * false when the query fails.
   */
  public boolean checkIdiosyncraticTexts( AmbOS_Testsession testSession )
  {
    String sqlCmd = "SELECT * FROM IdiosyncraticText WHERE testId=" + testSession.getTestID() + " and " +
      "INPUTWHEN='VORHER'";
    ResultSet rs = session.ds.fetchExtern( sqlCmd, session );
    try
    {
      if( !rs.next() )
      {
        return false;
      }
    }
    catch( Exception ex )
    {
      return false;
    }

    return true;
  }

  /**
   * Collects the entered texts of the test session's topic person, ordered by IDIONO. Rows whose
   * TEXT is null or empty are skipped. A read error ends the loop silently and returns what was
   * gathered so far, possibly an empty Vector.
   */
  public Vector getIdeoTexteForTest( AmbOS_Testsession testSession )
  {
    Vector ideoTexteVec = new Vector();

    String sqlCmd1 = "SELECT * FROM IDIOSYNCRATICTEXTFORINDIVIDUAL WHERE TESTID=" +
      testSession.getTestID() + " AND PERSONID=" +
      testSession.getTopicID() + " AND " +
      " TEXT IS NOT NULL ORDER BY IDIONO";

    ResultSet rs1 = session.ds.fetchExtern( sqlCmd1, session );

    try
    {
      while( rs1.next() )
      {
        String text = rs1.getString( "TEXT" );
        // The SQL already excludes NULL. This check also drops empty strings, which the query lets
        // through.
        if( text != null && text.length() > 0 )
          ideoTexteVec.add( text );
      }
    }
    catch( Exception ex )
    {
    }

    return ideoTexteVec;
  }

  /**
   * Returns the topic person's text rows that have no TEXT yet, ordered by IDIONO, as objects
   * built by AmbOS_DataSource from IDIOSYNCRATICTEXTFORINDIVIDUAL.
   */
  public Vector getEmptyIdeoTexteForTest( AmbOS_Testsession testSession )
  {
    String sqlWhere1 = "testId=" + testSession.getTestID() +
      " AND PERSONID =" + testSession.getTopicID() +
      " AND TEXT IS NULL";
    AmbOS_DataSource ds1 = new AmbOS_DataSource( session,
                                                 "IDIOSYNCRATICTEXTFORINDIVIDUAL",
                                                 "*", sqlWhere1, "ORDER BY IDIONO" );

    Vector ideoTexteVec = ds1.getObjectArray();
    return ideoTexteVec;
  }

  /**
   * Checks whether the goal texts of the patient's first GAS test session are complete. The GAS
   * form number is chosen by bearb, and the check is delegated to TestPerformer over the session's
   * JDBC connection. Any exception, including a missing first test session, yields false.
   */
  public boolean pruefeZieleComplete( AmbOS_Patient patient, int bearb )
  {
    int gasTestNr = 0;
    // bearb 1 selects GAS_PT_FB_NR; any other value selects GAS_TH_FB_NR. The same bearb is also
    // passed to the test-session lookup.
    if( bearb == 1 )
      gasTestNr = AmbOS_Session.GAS_PT_FB_NR;
    else
      gasTestNr = AmbOS_Session.GAS_TH_FB_NR;

    AmbOS_Testsession firstTestSession = patient.getFirstTestSessionForTest( session, gasTestNr, bearb );
    try
    {
      // The connection is opened on demand, because TestPerformer works on a raw JDBC connection,
      // not on session.ds.
      if( session.getDbConnection() == null )
        session.createConnection();
      boolean test = TestPerformer.checkIdiosyncraticTextsComplete( session.getDbConnection(),
          firstTestSession.getID() );
      return test;
    }
    catch( Exception ex )
    {
      System.err.println( "Fehler: " + ex );
    }
    return false;
  }

  /**
   * Goes through every test session linked to the sitting for one editor role, in REINFOLGE order.
   * For each one it first writes the interviewer, topic and proband ids, then asks TestPerformer
   * whether its idiosyncratic texts are complete. If texts are missing, it offers to enter them
   * now. Errors are printed per test session and do not stop the loop.
   */
  public void pruefeIdioTexteComplete( AmbOS_Sitzung mySitzung, int bearb )
  {
    // The role name decides later, in setAndSavePerson, whose number becomes the proband:
    // "PATIENT" means the client, any other role the therapist.
    String bearbeiter = AmbOS_Session.smallTableDict.getRolleName( new Integer( bearb ) );
    AmbOS_DataSource ds = new AmbOS_DataSource( session,
                                                "ZPT_SITZUNG_TESTSESSION", "*",
                                                "SITZUNGS_NR=" +
                                                mySitzung.getSitzungs_nr() + " AND " +
                                                "BEARBEITER=" + bearb, "order by REINFOLGE" );

    Vector obArray = ds.getObjectArray();

    // The interviewer is identified by the client's therapist number and the proband by the client
    // number, both as strings, because PERSON rows are matched by NAME.
    String interViewer = mySitzung.getKlient( session ).getTherapeut_nr() + "";
    String proband = mySitzung.getKlient_nr() + "";

    for( int i = 0; i < obArray.size(); i++ )
    {
      AmbOS_Sitzung_Testsession sitzTestsession = ( AmbOS_Sitzung_Testsession ) obArray.elementAt( i );
      AmbOS_Testsession testSession = sitzTestsession.getTestsession( session );

      if( testSession != null )
      {
        // Skipped when the linked test session cannot be loaded. The completeness check below
        // still runs, using the stored test-session id.
        setAndSavePerson( testSession, bearbeiter, interViewer, proband );
      }

      try
      {
        // Checked on every pass, because a connection may have been closed by other code between
        // iterations.
        if( session.getDbConnection() == null )
          session.createConnection();
        boolean test = TestPerformer.checkIdiosyncraticTextsComplete( session.getDbConnection(),
            sitzTestsession.
            getTestsession_ID() );
        if( !test )
        {

          int retVal = JOptionPane.showConfirmDialog( this,
                                                      "Es sind für die (" + sitzTestsession.getTestName( session ) +
                                                      " " + bearbeiter + ") noch idiosynkratische Textteile offen!\n" +
                                                      "Möchten Sie diese jetzt eingeben?",
                                                      "Idiosyncratiche Textteile",
                                                      JOptionPane.YES_NO_OPTION );
          if( retVal == JOptionPane.YES_OPTION )
          {
            // Opens TestPerformer's input for the missing texts. It uses testSession.getID(), so
            // it requires the test session loaded above; if that was null, the resulting exception
            // is caught and printed.
            TestPerformer.fillIdiosyncraticTexts( session.getDbConnection(), testSession.getID(), "F" );
          }
        }
      }
      catch( Exception ex )
      {
        System.err.println( "Fehler: " + ex );
      }
    }
  }

  /**
   * Appends toWrite plus a newline to the stream. Write errors are printed only when
   * AmbOS_Session.ISDEBUG is set.
   */
  void writeInFile( DataOutputStream dOutPut, String toWrite )
  {
    try
    {
      // DataOutputStream.writeBytes keeps only the low eight bits of each char, so characters
      // beyond ISO-8859-1 are altered in the output.
      dOutPut.writeBytes( toWrite + "\n" ); // eine Zeile hinzufügen
    }
    catch( Exception e2 )
    {
      if( AmbOS_Session.ISDEBUG )
        System.out.println( "Error: writeInFile" + e2.getMessage() );
    }
  }

  /**
   * Resolves or creates the three PERSON records for the test session's test, stores their ids in
   * the test session, and saves it with its own update command. The interviewer and the topic are
   * always looked up by interViewer and proband respectively. Only the proband depends on the
   * role.
   */
  public void setAndSavePerson( AmbOS_Testsession testsession, String rolle, String interViewer, String proband )
  {
    int INTERVIEWER = getPersonId( Person.INTERVIEWER, testsession.getTestID(), interViewer );
    int TOPIC = getPersonId( Person.TOPIC, testsession.getTestID(), proband );
    int PROBAND = 0;
    // If the role is "PATIENT", the patient filled in the form, so proband and topic share one
    // PERSON name. Otherwise the interviewer's number is used for the proband.
    if( rolle.equals( "PATIENT" ) )
      PROBAND = getPersonId( Person.PROBAND, testsession.getTestID(), proband );
    else
      PROBAND = getPersonId( Person.PROBAND, testsession.getTestID(), interViewer );


    testsession.setInterviewerID( INTERVIEWER );
    testsession.setTopicID( TOPIC );
    testsession.setProbandID( PROBAND );

    // The update runs immediately through session.ds. The ids set on the object are not written
    // anywhere else.
    session.ds.executeCommand( testsession.getUpdateCmd(), session );
  }


  /**
   * Returns the PERSON id for a name, role and test, creating the row if none exists. With one
   * match, that id is returned. With several, the first one that already has idiosyncratic text
   * rows for the test wins, and if none has any, the last one examined is returned.
   */
  public int getPersonId( String bearbeiter, int testID, String name )
  {
    // Single quotes in the name are doubled so the literal stays closed. String.valueOf turns a
    // null name into the text "null".
    String sqlCmd = "NAME='" + String.valueOf( name ).replace( "'", "''" ) + "' AND ROLE='" + bearbeiter + "' AND TESTID=" + testID;
    AmbOS_DataSource ds = new AmbOS_DataSource( session,
                                                "PERSON", "*", sqlCmd, "" );

    Vector personVec = ds.getObjectArray();
    AmbOS_Person person = null;
    if( personVec.size() == 1 )
    {
      person = ( AmbOS_Person ) personVec.elementAt( 0 );
      return person.getId();
    }
    else if( personVec.size() > 1 )
    {
      // Example: three matching persons, where only the second has IDIOSYNCRATICTEXTFORINDIVIDUAL
      // rows for this test, gives the second one's id. With no rows for any of them, the third
      // one's id is returned by the line after the loop.
      for( int i = 0; i < personVec.size(); i++ )
      {
        person = ( AmbOS_Person ) personVec.elementAt( i );

        String sqlCmd1 = "TESTID=" + testID + " AND PERSONID=" + person.getId();
        AmbOS_DataSource ds1 = new AmbOS_DataSource( session,
                                                     "IDIOSYNCRATICTEXTFORINDIVIDUAL",
                                                     "*", sqlCmd1, "" );

        Vector vec = ds1.getObjectArray();
        if( vec.size() > 0 )
          return person.getId();
      }
      return person.getId();
    }
    else
    {
      // The new id comes from the PERSONSEQ sequence. The row is inserted at once, so a second
      // call with the same name, role and test finds it.
      int personNextId = session.ds.getSequenceNextValue( "PERSONSEQ", session ).intValue();

      person = new AmbOS_Person();
      person.setId( personNextId );
      person.setName( name );
      person.setRole( bearbeiter );
      person.setTestId( testID );

      session.ds.executeCommand( person.getInsertCmd(), session );
      return person.getId();
    }
  }

  /**
   * Shows an AWT open dialog preset to the directory and file name of fileNameIn and returns the
   * chosen directory plus file name, or "" when the user cancels. An empty fileNameIn starts in
   * the patient data directory.
   */
  public String getFileOpenDialog( String fileNameIn )
  {
    // A forward slash is looked for first. Only if there is none does the last backslash split the
    // path. For example, "C:\\daten\\a.txt" gives directory "C:\\daten" and file "a.txt".
    int index = fileNameIn.lastIndexOf( "/" );
    if( index == -1 )
      index = fileNameIn.lastIndexOf( "\\" );
    String dirName = "";
    String fileName = "";
    if( index != -1 )
    {
      fileName = fileNameIn.substring( index + 1, fileNameIn.length() );
      dirName = fileNameIn.substring( 0, index );
    }
    FileDialog d = new FileDialog( this, "Öfnen", FileDialog.LOAD );
    d.setFile( fileName );
    // A non-empty input without any separator leaves dirName as "", so the directory is set to the
    // empty string rather than to the patient data directory.
    if( fileNameIn.length() != 0 )
      d.setDirectory( dirName );
    else
      d.setDirectory( AmbOS_Session.patDatenVerzeichnis );
    d.setVisible( true ); // zeigt Dialogbox an und setzt das Warten fort
    // bis eine Auswahl getroffen wurde
    String dir = d.getDirectory();
    String f = d.getFile();

    // getFile returns null when the dialog is cancelled. getDirectory already ends with a
    // separator, so plain concatenation forms the path.
    if( f == null )
      return "";

    String fileNameOut = dir + f;
    return fileNameOut;
  }

  /**
   * Save counterpart of getFileOpenDialog. Only the file name part of fileNameIn is kept, and the
   * dialog always starts in the patient data directory. It returns directory plus file, or "" on
   * cancel.
   */
  public String getFileSaveDialog( String fileNameIn )
  {
    int index = fileNameIn.lastIndexOf( "/" );
    if( index == -1 )
      index = fileNameIn.lastIndexOf( "\\" );
    if( index != -1 )
    {
      fileNameIn = fileNameIn.substring( index + 1, fileNameIn.length() );
    }
    FileDialog d = new FileDialog( this, "Speichern", FileDialog.SAVE );
    d.setFile( fileNameIn );
    d.setDirectory( AmbOS_Session.patDatenVerzeichnis );
    d.setVisible( true ); // zeigt Dialogbox an und setzt das Warten fort
    // bis eine Auswahl getroffen wurde
    String dir = d.getDirectory();
    String f = d.getFile();

    if( f == null )
      return "";

    String fileNameOut = dir + f;
    return fileNameOut;
  }


  /**
   * Writes the text area's whole content as one Helvetica 12 phrase into AusgabeFile.pdf in the
   * patient data directory, replacing any earlier file of that name, then opens the file. It
   * returns false without opening anything if building the PDF fails.
   */
  public boolean createPdfFileFromTextArea( JTextArea jTextArea, String titel )
  {
    //Step 1: Create our iText Document object
    String fileName = "";
    try
    {
      // The fixed name means each call overwrites the previous export.
      fileName = AmbOS_Session.patDatenVerzeichnis + "AusgabeFile.pdf";
      Document document = new Document( PageSize.A4, 50, 50, 50, 50 );
      PdfWriter.getInstance( document, new FileOutputStream( fileName ) );

      document.addAuthor( "Ambos" );
      document.addSubject( titel );

   // Header and footer Einfügen
      String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow( new java.util.Date() );
      // Header and footer are assigned before document.open so that they already apply to the
      // first page. The header needs a logged-in therapist; if there is none, the exception makes
      // the method return false.
      HeaderFooter header = new HeaderFooter( new Phrase( "Ausgeduckt von: " + session.getLogin_therapeut().getNameVoname() ), false );
      HeaderFooter footer = new HeaderFooter( new Phrase( "Ausgeduckt am: " + currentDateString ), false );
      document.setHeader( header );
      document.setFooter( footer );

      document.open();
      Phrase p = new Phrase( jTextArea.getText(), FontFactory.getFont( FontFactory.HELVETICA, 12, Font.NORMAL ) );

      document.add( p );
      document.close();
    }
    catch( Exception e1 )
    {
      e1.printStackTrace();
      return false;
    }
    sendToPrinter( fileName );
    return true;
  }


  /**
   * Despite the name, this opens the file with TherOS_BrowserLaunch, usually in the platform's
   * viewer, from where the user can print. A launch failure is reported in a message box.
   */
  public void sendToPrinter( String fileName )
  {
    try
    {
      TherOS_BrowserLaunch.open( fileName );
    }
    catch( Exception e1 )
    {
      JOptionPane.showMessageDialog( this, "Es kann keine Datei erzeugt werden!" );
    }
  }


  /**
   * Converts an HTML string into Klartext_Bricht.pdf in the patient data directory using the YaHP
   * converter. The page is portrait A4 with header and footer lines for the printing user and the
   * time. After conversion the file is opened. It returns false, closing the stream if it was
   * opened, when anything fails.
   */
  public boolean createPdfFileFromHtmlText( String htmlText )
  {
    java.io.FileOutputStream out = null;
    try
    {
      String outfile = AmbOS_Session.patDatenVerzeichnis + "Klartext_Bricht.pdf";

// create a converter instance
      final CYaHPConverter converter = new CYaHPConverter();
// new FileOutputStream (out) : That redirects the output
// into a file
      out = new java.io.FileOutputStream(
        outfile );
// map that contains the conversion options
      final Map properties = new HashMap();
      List headerFooterList = new ArrayList();

      String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow( new java.util.Date() );

      // The second argument of CHeaderFooter names the slot, header or footer, that the text goes
      // into.
      headerFooterList.add(
        new IHtmlToPdfTransformer.CHeaderFooter( "Ausgeduckt von: " + session.getLogin_therapeut().getNameVoname(), "header" ) );
      headerFooterList.add(
        new IHtmlToPdfTransformer.CHeaderFooter( "Ausgeduckt am: " + currentDateString, "footer" ) );

// Convert the HTML text to a PDF and write the result in the
// OutputStream out.
      converter.convertToPdf(
        htmlText,
        IHtmlToPdfTransformer.A4P, headerFooterList, "file:///C:/tmp", out,
        properties );

      // The stream is flushed and closed before the file is opened, so the viewer reads a complete
      // file.
      out.
        flush();

      out.
        close();
      sendToPrinter( outfile );

      return true;
    }
    catch( Exception e1 )
    {
      System.out.println( e1.getMessage() );
      try
      {
        if( out != null )
          out.close();
      }
      catch( IOException e2 )
      {
      }
      return false;
    }
  }

  /**
   * Exports the visible columns of a sortable table as a PDF table named after tableName, then
   * opens it. Columns with width 0 are treated as hidden and left out. Cell values are read
   * through the sorter, so rows come out in the sorted order shown to the user. The parameters
   * shadow the fields of the same names.
   */
  public boolean createPdfFileFromTableSorter( String tableName, TherOS_TableSorter therOS_TableSorter,
                                               TherOS_Table table,
                                               boolean pageRotate )
  {
    //Step 1: Create our iText Document object
    String fileName = "";
    try
    {
      // removeSonderZeichen makes tableName usable as a file name. An existing file is deleted
      // first, so a fresh PDF is written under that name.
      fileName = AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen( tableName ) + ".pdf";

      File file = new File( fileName );
      if( file.exists() )
        file.delete();

      Document document = null;
      // pageRotate selects landscape A4. The margins are 20 left and right and 50 top and bottom
      // in either orientation.
      if( !pageRotate )
        document = new Document( PageSize.A4, 20, 20, 50, 50 );
      else
        document = new Document( PageSize.A4.rotate(), 20, 20, 50, 50 );

      PdfWriter.getInstance( document, new FileOutputStream( fileName ) );

      document.addAuthor( "Ambos" );
      document.addSubject( tableName );
      document.newPage();

      // Header and footer Einfügen

      String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow( new java.util.Date() );
      if( session.getLogin_therapeut() != null )
      {
        HeaderFooter header = new HeaderFooter( new Phrase( "Ausgeduckt von: " + session.getLogin_therapeut().
          getNameVoname() ), false );
        document.setHeader( header );
      }
      HeaderFooter footer = new HeaderFooter( new Phrase( "Ausgeduckt am: " + currentDateString ), false );

      document.setFooter( footer );

      document.open();

      // The first pass only counts visible columns, because the iText Table needs its column count
      // up front. The second pass collects widths and titles.
      int colAnzahl = 0;
      for( int i = 0; i < therOS_TableSorter.getColumnCount(); i++ )
      {
        TableColumn col = table.getColumnModel().getColumn( i );
        if( col.getWidth() > 0 )
          colAnzahl++;
      }

      // The padding is set to the number of visible columns, so a wider table also gets more
      // padding per cell.
      Table datatable = new Table( colAnzahl ); //Note this Table class is com.lowagie.text.Table
      datatable.setCellsFitPage( true );
      datatable.setPadding( colAnzahl );
      datatable.setSpacing( 0f );
      //set column widths
      int[] headerwidths = new int[ colAnzahl ];

      Vector pdfHeader = new Vector();
      int headerNo = 0;
      for( int i = 0; i < therOS_TableSorter.getColumnCount(); i++ )
      {
        TableColumn col = table.getColumnModel().getColumn( i );
        if( col.getWidth() > 0 && headerNo < colAnzahl )
        {
          // The first row's value decides the width. Boolean columns get a fixed 50, all others
          // their current on-screen width. iText treats these widths as relative shares of the 100
          // percent set below. Example: widths 50, 150 and 200 give 12.5, 37.5 and 50 percent.
          Object value = therOS_TableSorter.getValueAt( 0, i );
          if( value instanceof Boolean )
          {
            headerwidths[ headerNo ] = 50;
            pdfHeader.add( col.getHeaderValue() );
            headerNo++;
          }
          else
          {
            headerwidths[ headerNo ] = col.getWidth();
            System.out.println( col.getPreferredWidth() );
            pdfHeader.add( col.getHeaderValue() );
            headerNo++;
          }
        }
      }
      datatable.setWidths( headerwidths );

      datatable.setWidth( 100 ); //percent

//Add table header
      Cell cell = new Cell( new Phrase( tableName, FontFactory.getFont( FontFactory.HELVETICA, 16, Font.BOLD ) ) );
      // The title cell spans all visible columns and is added before endHeaders, so it belongs to
      // the header part together with the column titles.
      cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
      cell.setLeading( 30 );
      cell.setColspan( colAnzahl );
      cell.setBackgroundColor( new Color( 139, 197, 255 ) );
      datatable.addCell( cell );

      // Header cells use border width 2 and centred text; after endHeaders the default switches to
      // 1 and left alignment for the data rows.
      datatable.setDefaultCellBorderWidth( 2 );
      datatable.setDefaultHorizontalAlignment( Cell.ALIGN_CENTER );

      for( int i = 0; i < pdfHeader.size(); i++ )
      {
        String str = ( String ) pdfHeader.elementAt( i );
        // Empty column titles are printed as "-" so the header row keeps its height.
        if( str.length() == 0 )
          str = "-";
        cell = new Cell( new Phrase( str, FontFactory.getFont( FontFactory.HELVETICA, 10, Font.BOLD ) ) );
        cell.setBackgroundColor( new Color( 200, 227, 254 ) );
        datatable.addCell( cell );
      }

      // endHeaders marks everything added so far as header rows, which iText repeats at the top of
      // each new page of the table.
      datatable.endHeaders();
      //end of header

      datatable.setDefaultCellBorderWidth( 1 );
      datatable.setDefaultHorizontalAlignment( Cell.ALIGN_LEFT );

      // The checkbox icons are loaded once per export, from the class path, and shown at half
      // size. If loading fails, the Boolean cells fall back to text marks.
      java.awt.Image checkedBox = null;
      java.awt.Image unCheckedBox = null;
      com.lowagie.text.Image checkedBoxiText = null;
      com.lowagie.text.Image unCheckedBoxiText = null;
      try
      {
        checkedBox = Toolkit.getDefaultToolkit().getImage( getClass().getResource(
          "/TherOS_icons/checkBoxChecked.png" ) );
        checkedBoxiText = com.lowagie.text.Image.getInstance( checkedBox, null, false );
        checkedBoxiText.scalePercent( 50 );

        unCheckedBox = Toolkit.getDefaultToolkit().getImage( getClass().getResource(
          "/TherOS_icons/checkBoxUnchecked.png" ) );
        unCheckedBoxiText = com.lowagie.text.Image.getInstance( unCheckedBox, null, false );
        unCheckedBoxiText.scalePercent( 50 );
      }
      catch( Exception ex )
      {
        System.out.println( ex.getMessage() );
      }

      for( int i = 0; i < table.getRowCount(); i++ )
      {
        for( int j = 0; j < table.getColumnCount(); j++ )
        {
          TableColumn col = table.getColumnModel().getColumn( j );
          // Must use the same width > 0 test as the counting pass, otherwise the number of cells
          // per row would no longer match colAnzahl.
          if( col.getWidth() > 0 )
          {
            cell = null;
            Object value = therOS_TableSorter.getValueAt( i, j );
            if( value != null )
            {
              // True is shown with the checked icon and false with the unchecked one. Without
              // icons, true becomes a bold "x" and false a bold "-". Both variants get the blue
              // cell background and centring.
              if( value instanceof Boolean )
              {
                if( ( ( Boolean ) value ).booleanValue() )
                {
                  if( checkedBoxiText != null )
                  {
                    cell = new Cell();
                    cell.add( checkedBoxiText );
                  }
                  else
                    cell = new Cell( new Phrase( "x", FontFactory.getFont( FontFactory.HELVETICA, 12, Font.BOLD ) ) );
                }
                else
                {
                  if( checkedBoxiText != null )
                  {
                    cell = new Cell();
                    cell.add( unCheckedBoxiText );
                  }
                  else
                    cell = new Cell( new Phrase( "-", FontFactory.getFont( FontFactory.HELVETICA, 12, Font.BOLD ) ) );
                }
                cell.setBackgroundColor( new Color( 200, 227, 254 ) );
                cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
                datatable.addCell( cell );

              }
              else if( value instanceof Date )
              {
                // Dates are formatted by TherOS_Format without the time of day; all other values
                // use toString in Helvetica 8.
                String s = TherOS_Format.dateTostringToDDMMYYYYToShow( ( Date ) value );
                cell = new Cell( new Phrase( s, FontFactory.getFont( FontFactory.HELVETICA, 8, Font.NORMAL ) ) );
                cell.setBackgroundColor( new Color( 200, 227, 254 ) );
                cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
                datatable.addCell( cell );
              }
              else
              {
                // Empty strings and null values both print as "-", so no data cell is left blank.
                if( value.equals( "" ) )
                {
                  value = "-";
                }
                cell = new Cell( new Phrase( value.toString(), FontFactory.getFont( FontFactory.HELVETICA, 8, Font.
                  NORMAL ) ) );
                cell.setBackgroundColor( new Color( 200, 227, 254 ) );
                cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
                datatable.addCell( cell );
              }
            }
            else
            {
              cell = new Cell( new Phrase( "-", FontFactory.getFont( FontFactory.HELVETICA, 8, Font.NORMAL ) ) );
              cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
              cell.setBackgroundColor( new Color( 200, 227, 254 ) );
              datatable.addCell( cell );
            }
          } // end if
        } // end for j
      } // end for i

      // The table is added once, after all cells. The document is closed before sendToPrinter, so
      // the file is complete when it is opened.
      document.add( datatable );
      document.close();
    }
    catch( Exception e1 )
    {
      e1.printStackTrace();
      return false;
    }
    sendToPrinter( fileName );
    return true;
  }


  /**
   * Puts a single AWT image at its own size onto an A4 page, portrait or landscape with margins of
   * 50 on all sides, saves it under tableName and opens it. If the image cannot be converted, the
   * document is closed without it and the method still returns true.
   */
  public boolean createPdfFileFromImage( String tableName, java.awt.Image image,
                                         boolean pageRotate )
  {
    //Step 1: Create our iText Document object
    String fileName = "";
    try
    {
      // As in the table exports, the name passes through removeSonderZeichen and an existing file
      // of that name is deleted first.
      fileName = AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen( tableName ) + ".pdf";

      File file = new File( fileName );
      if( file.exists() )
        file.delete();

      Document document = null;
      int rand = 50;
      if( !pageRotate )
        document = new Document( PageSize.A4, rand, rand, rand, rand );
      else
        document = new Document( PageSize.A4.rotate(), rand, rand, rand, rand );

      PdfWriter.getInstance( document, new FileOutputStream( fileName ) );

      document.addAuthor( "Ambos" );
      document.addSubject( tableName );
      document.newPage();
      document.open();


      try
      {
        com.lowagie.text.Image iTextImage = com.lowagie.text.Image.getInstance( image, null, false );
        iTextImage.setBorder(0);
        document.add( iTextImage );
      }
      catch( Exception ex )
      {
      }
      document.close();
    }
    catch( Exception e1 )
    {
      e1.printStackTrace();
      return false;
    }
    sendToPrinter( fileName );
    return true;
  }

  /**
   * Same export as createPdfFileFromTableSorter, but for a plain JTable. Column counts and values
   * come from the table's model instead of a sorter, so cells appear in model row order. Hidden
   * columns are again those with width 0.
   */
  public boolean createPdfFileFromJTable( String tableName, JTable table,
                                          boolean pageRotate )
  {
    //Step 1: Create our iText Document object
    String fileName = "";
    try
    {
      fileName = AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen( tableName ) + ".pdf";

      File file = new File( fileName );
      if( file.exists() )
        file.delete();

      Document document = null;
      if( !pageRotate )
        document = new Document( PageSize.A4, 20, 20, 50, 50 );
      else
        document = new Document( PageSize.A4.rotate(), 20, 20, 50, 50 );

      PdfWriter.getInstance( document, new FileOutputStream( fileName ) );

      document.addAuthor( "Ambos" );
      document.addSubject( tableName );
      document.newPage();

      // Header and footer Einfügen

      String currentDateString = TherOS_Format.dateToDateAndTimeStringToShow( new java.util.Date() );
      if( session.getLogin_therapeut() != null )
      {
        HeaderFooter header = new HeaderFooter( new Phrase( "Ausgeduckt von: " + session.getLogin_therapeut().
          getNameVoname() ), false );
        document.setHeader( header );
      }
      HeaderFooter footer = new HeaderFooter( new Phrase( "Ausgeduckt am: " + currentDateString ), false );

      document.setFooter( footer );

      document.open();

      int colAnzahl = 0;
      for( int i = 0; i < table.getModel().getColumnCount(); i++ )
      {
        TableColumn col = table.getColumnModel().getColumn( i );
        if( col.getWidth() > 0 )
          colAnzahl++;
      }

      Table datatable = new Table( colAnzahl ); //Note this Table class is com.lowagie.text.Table
      datatable.setCellsFitPage( true );
      datatable.setPadding( colAnzahl );
      datatable.setSpacing( 0f );
      //set column widths
      int[] headerwidths = new int[ colAnzahl ];

      Vector pdfHeader = new Vector();
      int headerNo = 0;
      for( int i = 0; i < table.getModel().getColumnCount(); i++ )
      {
        TableColumn col = table.getColumnModel().getColumn( i );
        if( col.getWidth() > 0 && headerNo < colAnzahl )
        {
          // Row 0 of the model decides whether a column gets the fixed Boolean width of 50.
          Object value = table.getModel().getValueAt( 0, i );
          if( value instanceof Boolean )
          {
            headerwidths[ headerNo ] = 50;
            pdfHeader.add( col.getHeaderValue() );
            headerNo++;
          }
          else
          {
            headerwidths[ headerNo ] = col.getWidth();
            System.out.println( col.getPreferredWidth() );
            pdfHeader.add( col.getHeaderValue() );
            headerNo++;
          }
        }
      }
      datatable.setWidths( headerwidths );

      datatable.setWidth( 100 ); //percent

//Add table header
      Cell cell = new Cell( new Phrase( tableName, FontFactory.getFont( FontFactory.HELVETICA, 16, Font.BOLD ) ) );
      cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
      cell.setLeading( 30 );
      cell.setColspan( colAnzahl );
      cell.setBackgroundColor( new Color( 139, 197, 255 ) );
      datatable.addCell( cell );

      datatable.setDefaultCellBorderWidth( 2 );
      datatable.setDefaultHorizontalAlignment( Cell.ALIGN_CENTER );

      for( int i = 0; i < pdfHeader.size(); i++ )
      {
        String str = ( String ) pdfHeader.elementAt( i );
        if( str.length() == 0 )
          str = "-";
        cell = new Cell( new Phrase( str, FontFactory.getFont( FontFactory.HELVETICA, 10, Font.BOLD ) ) );
        cell.setBackgroundColor( new Color( 200, 227, 254 ) );
        datatable.addCell( cell );
      }

      datatable.endHeaders();
      //end of header

      datatable.setDefaultCellBorderWidth( 1 );
      datatable.setDefaultHorizontalAlignment( Cell.ALIGN_LEFT );

      java.awt.Image checkedBox = null;
      java.awt.Image unCheckedBox = null;
      com.lowagie.text.Image checkedBoxiText = null;
      com.lowagie.text.Image unCheckedBoxiText = null;
      try
      {
        checkedBox = Toolkit.getDefaultToolkit().getImage( getClass().getResource(
          "/TherOS_icons/checkBoxChecked.png" ) );
        checkedBoxiText = com.lowagie.text.Image.getInstance( checkedBox, null, false );
        checkedBoxiText.scalePercent( 50 );

        unCheckedBox = Toolkit.getDefaultToolkit().getImage( getClass().getResource(
          "/TherOS_icons/checkBoxUnchecked.png" ) );
        unCheckedBoxiText = com.lowagie.text.Image.getInstance( unCheckedBox, null, false );
        unCheckedBoxiText.scalePercent( 50 );
      }
      catch( Exception ex )
      {
        System.out.println( ex.getMessage() );
      }

      for( int i = 0; i < table.getRowCount(); i++ )
      {
        for( int j = 0; j < table.getColumnCount(); j++ )
        {
          TableColumn col = table.getColumnModel().getColumn( j );
          if( col.getWidth() > 0 )
          {
            cell = null;
            // The loop runs over the view's row and column counts while reading through the model
            // at the same indices.
            Object value = table.getModel().getValueAt( i, j );
            if( value != null )
            {
              if( value instanceof Boolean )
              {
                if( ( ( Boolean ) value ).booleanValue() )
                {
                  if( checkedBoxiText != null )
                  {
                    cell = new Cell();
                    cell.add( checkedBoxiText );
                  }
                  else
                    cell = new Cell( new Phrase( "x", FontFactory.getFont( FontFactory.HELVETICA, 12, Font.BOLD ) ) );
                }
                else
                {
                  if( checkedBoxiText != null )
                  {
                    cell = new Cell();
                    cell.add( unCheckedBoxiText );
                  }
                  else
                    cell = new Cell( new Phrase( "-", FontFactory.getFont( FontFactory.HELVETICA, 12, Font.BOLD ) ) );
                }
                cell.setBackgroundColor( new Color( 200, 227, 254 ) );
                cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
                datatable.addCell( cell );

              }
              else if( value instanceof Date )
              {
                String s = TherOS_Format.dateTostringToDDMMYYYYToShow( ( Date ) value );
                cell = new Cell( new Phrase( s, FontFactory.getFont( FontFactory.HELVETICA, 8, Font.NORMAL ) ) );
                cell.setBackgroundColor( new Color( 200, 227, 254 ) );
                cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
                datatable.addCell( cell );
              }
              else
              {
                if( value.equals( "" ) )
                {
                  value = "-";
                }
                cell = new Cell( new Phrase( value.toString(), FontFactory.getFont( FontFactory.HELVETICA, 8, Font.
                  NORMAL ) ) );
                cell.setBackgroundColor( new Color( 200, 227, 254 ) );
                cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
                datatable.addCell( cell );
              }
            }
            else
            {
              cell = new Cell( new Phrase( "-", FontFactory.getFont( FontFactory.HELVETICA, 8, Font.NORMAL ) ) );
              cell.setHorizontalAlignment( Cell.ALIGN_CENTER );
              cell.setBackgroundColor( new Color( 200, 227, 254 ) );
              datatable.addCell( cell );
            }
          } // end if
        } // end for j
      } // end for i

      document.add( datatable );
      document.close();
    }
    catch( Exception e1 )
    {
      e1.printStackTrace();
      return false;
    }
    sendToPrinter( fileName );
    return true;
  }

  /**
   * Reads a class-path resource into a byte array sized by available(), with a single read call.
   * It returns null when an IOException occurs.
   */
  public byte[] getSystemResourceAsByte( String fileName )
  {
    try
    {
      InputStream is = ClassLoader.getSystemResourceAsStream( fileName );
      byte[] theBytes = new byte[ is.available() ];
      is.read( theBytes );
      is.close();
      return theBytes;
    }
    catch( IOException exIO )
    {
      System.out.println( "Zpt_Dialog.getByteFromInputStream" + exIO.getMessage() );
      return null;
    }
  }

  /**
   * Returns true if datumIn lies within the quarter given as digit plus year. Example: "3"
   * followed by a year means quarter 3, from July 1 to the last day of September of that year.
   * Both ends are inclusive, and all dates are compared with their time set to zero.
   */
  public boolean istDatumImQuartal( String quartalInput, Date datumIn )
  {
    Date datum = TherOS_Format.setTimeOnZero( datumIn );
    int quartalIn = 0;

    int quartal = 0;
    int year = 0;
    try
    {
      // The quarter is the first character and the year the rest of the string. If parsing fails,
      // the quarter and the year stay 0.
      quartalIn = Integer.parseInt( quartalInput );
      quartal = Integer.parseInt( quartalInput.substring( 0, 1 ) );
      year = Integer.parseInt( quartalInput.substring( 1 ) );
    }
    catch( Exception ex1 )
    {
      if( AmbOS_Session.ISDEBUG )
        System.out.println( ex1.getMessage() );
    }

    Calendar currentDate = Calendar.getInstance();

    // The day is set to 1 before the month and year, so switching to a shorter month cannot roll
    // the date forward. Adding two months later then always lands in the quarter's last month.
    currentDate.set( Calendar.DAY_OF_MONTH, 1 );
    currentDate.set( Calendar.YEAR, year );
    // A quarter outside 1 to 4 leaves the calendar in the current month, so the test then covers
    // that month and the two after it.
    if( quartal == 1 )
    {
      currentDate.set( Calendar.MONTH, Calendar.JANUARY );
    }
    else if( quartal == 2 )
    {
      currentDate.set( Calendar.MONTH, Calendar.APRIL );
    }
    else if( quartal == 3 )
    {
      currentDate.set( Calendar.MONTH, Calendar.JULY );
    }
    else if( quartal == 4 )
    {
      currentDate.set( Calendar.MONTH, Calendar.OCTOBER );
    }
    Date vonIn = currentDate.getTime(); // erster Tag des Quartals
    Date von = TherOS_Format.setTimeOnZero( vonIn );
    currentDate.add( Calendar.MONTH, 2 );
    // getActualMaximum gives the real month length, including February in leap years, so bis is
    // the quarter's last calendar day.
    int maxNoOfDay = currentDate.getActualMaximum( Calendar.DAY_OF_MONTH );

    currentDate.set( Calendar.DAY_OF_MONTH, maxNoOfDay ); // letzter Tag des Quartals
    Date bisIn = currentDate.getTime();
    Date bis = TherOS_Format.setTimeOnZero( bisIn );

    // datum must be on or after von and on or before bis.
    if( datum.equals( von ) || datum.after( von ) )
    {
      if( datum.before( bis ) || datum.equals( bis ) )
      {
        return true;
      }
    }
    return false;
  }

  public void setSitzungstypNr( int sitzungstypNr )
  {
    this.sitzungstypNr = sitzungstypNr;
  }

  public int getSitzungstypNr()
  {
    return sitzungstypNr;
  }

  public void setTestID( int testID )
  {
    this.testID = testID;
  }

  public int getTestID()
  {
    return testID;
  }

  public void setSubtestNr( int subtestNr )
  {
    this.subtestNr = subtestNr;
  }

  public int getSubtestNr()
  {
    return subtestNr;
  }

  public void setItemNr( int itemNr )
  {
    this.itemNr = itemNr;
  }

  public int getItemNr()
  {
    return itemNr;
  }

  /**
   * Sends a short plain-text notice that new messages are waiting in the program. It uses SMTP on
   * port 587 with STARTTLS and authentication. It returns false without trying when the mail host
   * or the recipient is the empty string, and false when JavaMail throws.
   */
  public boolean sendMail( String to )
  {
    if( !AmbOS_Session.MAIL_HOST.equals( "" ) && !to.equals( "" ) )
    {

      try
      {
        // Get system properties
        String host = AmbOS_Session.MAIL_HOST;
        String from = AmbOS_Session.SYS_EMAIL;
        // System.getProperties is the JVM-wide properties object, so the SMTP settings stay set
        // for the rest of the process.
        Properties props = System.getProperties();

        Authenticator auth = new PopupAuthenticator();

        props.put( "mail.smtp.host", host );
        props.put( "mail.smtp.auth", "true" );
        props.put( "mail.smtp.port", "587" );
        props.put( "mail.smtp.starttls.enable", "true" );

        Session eMaeilsession = Session.getInstance( props, auth ); ;

        MimeMessage msg = new MimeMessage( eMaeilsession );

        // Registers JavaMail's content handlers with the activation framework, so JavaMail can
        // encode the text/plain body even when its own mailcap is not found on the class path.
        MailcapCommandMap mc = ( MailcapCommandMap ) CommandMap.getDefaultCommandMap();
        mc.addMailcap( "text/html;; x-java-content-handler=com.sun.mail.handlers.text_html" );
        mc.addMailcap( "text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml" );
        mc.addMailcap( "text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain" );
        mc.addMailcap( "multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed" );
        mc.addMailcap( "message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822" );
        CommandMap.setDefaultCommandMap( mc );

        // set message parameter
        Address toAddr = new InternetAddress( to );
        Address fromAddr = new InternetAddress( from );
        msg.setSentDate( new Date() );
        String newContent = "Sie habe neue Nachrichten in " + session.getPROGRAMM_NAME(); ;

        // Only the program name goes into the body, in ISO-8859-15, so no message content is sent
        // by mail.
        msg.setContent( newContent, "text/plain; charset=\"ISO-8859-15\"" );
        msg.setHeader( "Content-Transfer-Encoding", "quoted-printable" );

        msg.setFrom( fromAddr );
        msg.setRecipient( Message.RecipientType.TO, toAddr );
        msg.setSubject( "Neu Nachrichten in " + session.getPROGRAMM_NAME() );

        Transport.send( msg );
        return true;
      }
      catch( MessagingException mex )
      {
        // Any JavaMail failure, such as an invalid address or a refused login, returns false. A
        // null recipient is not caught here, because to.equals throws before the try.
        return false;
      }
    }
    else
      return false;
  }

  /**
   * Supplies the SMTP login from AmbOS_Session's static user name and password fields each time
   * JavaMail asks for it.
   */
  class PopupAuthenticator
    extends Authenticator {
    public PasswordAuthentication getPasswordAuthentication() {
      return new PasswordAuthentication( AmbOS_Session.SYS_EMAIL_USER_NAME, AmbOS_Session.SYS_EMAIL_USER_PASSWD );
    }
  }

  /**
   * Empty here; subclasses can override it with their own greeting.
   */
  public void begruessung()
  {
  }

  /**
   * Closes the session's JDBC connection directly. Any error, including a null connection, is
   * ignored, and the success message is printed only when close returns normally.
   */
  public void closeConn()
  {
    try
    {
      session.getDbConnection().close();
      System.out.println( "Datenbank-Verbindung ist erfolgreich geschlossen" );
    }
    catch( Exception e )
    {
    }
  }

  /**
   * Accepts an image file only if it can be decoded and fits within 552 pixels wide and 562 high.
   * It shows a message box and returns false otherwise.
   */
  public boolean checkImageSize( String imagePath )
  {
    Image logoImg = null;
    try
    {
      FileInputStream fis = new FileInputStream( imagePath );
      logoImg = ImageIO.read( fis );
      fis.close();
    }
    catch( Exception io )
    {
      System.out.println( "Kein gültiges Bild-Format" );
      JOptionPane.showMessageDialog( this, "Kein gültiges Bild-Format" );
      return false;
    }

    // ImageIO.read returns null instead of throwing for formats it has no reader for, so this case
    // needs its own check.
    if( logoImg == null )
    {
      System.out.println( "Kein gültiges Bild-Format" );
      JOptionPane.showMessageDialog( this, "Kein gültiges Bild-Format" );
      return false;
    }
    int width = logoImg.getWidth( null );
    int height = logoImg.getHeight( null );
    System.out.println( "The width of image: " + width );
    System.out.println( "The height of image: " + height );

    // Both limits are inclusive: exactly 552x562 passes, 553 wide fails.
    if( width <= 552 && height <= 562 )
    {
      return true;
    }
    JOptionPane.showMessageDialog( this, "Bild-datei-Große muss kleiner 552*562 sein." );
    return false;
  }


  /**
   * Computes the units a sitting or special service counts towards one crediting category,
   * anrechnungsKatID. It first settles the item's own category: a single configured category
   * always wins, an unset one falls back to the patient's category and then to the first
   * configured one. It then uses the first catalog entry for the item's session type. Without any
   * configured category, or with no matching catalog entry, the result is 0.
   */
  double getEinheitenBezugAnrechnungsKat( Vector leistungsKatVec, Object object, int anrechnungsKatID )
  {
    System.out.println( anrechnungsKatID );
    AmbOS_Sitzungstyp sitzTyp = null;
    int dauer = 0;
    int anrechnungsKatSitz = 0;
    AmbOS_Patient pat = null;
    // Any object that is not an AmbOS_Sitzung is cast to AmbOS_Sonderleistung.
    if( object instanceof AmbOS_Sitzung )
    {
      sitzTyp = ( ( AmbOS_Sitzung ) object ).getSitzungsTyp( session );
      dauer = ( ( AmbOS_Sitzung ) object ).getDauer();
      anrechnungsKatSitz = ( ( AmbOS_Sitzung ) object ).getAnrechnungsKat();
      pat = ( ( AmbOS_Sitzung ) object ).getKlient( session );
    }
    else
    {
      sitzTyp = ( ( AmbOS_Sonderleistung ) object ).getSitzungsTyp( session );
      dauer = ( ( AmbOS_Sonderleistung ) object ).getDauer();
      anrechnungsKatSitz = ( ( AmbOS_Sonderleistung ) object ).getAnrechnungsKat();
      // A special service need not belong to a session; it then has no patient.
      AmbOS_Sitzung sitzung = ( ( AmbOS_Sonderleistung ) object ).getSitzung( session );
      if( sitzung != null )
        pat = sitzung.getKlient( session );
    }
    // With exactly one category configured, it replaces whatever the sitting or service stored, so
    // every item counts towards that category.
    if( AmbOS_Session.smallTableDict.getAnrechnungsKatVec().size() == 1 )
    {
      AmbOS_LeistungsAnrechnungArt anrechKat = ( AmbOS_LeistungsAnrechnungArt )
        AmbOS_Session.
        smallTableDict.getAnrechnungsKatVec().elementAt( 0 );
      anrechnungsKatSitz = anrechKat.getId();
    }
    else if( AmbOS_Session.smallTableDict.getAnrechnungsKatVec().size() == 0 )
    {
      // No configured categories means nothing can be credited.
      return 0;
    }
    // The fallback order is the patient's own category, then the first entry of the configured
    // list. Example: category 0 on the sitting, with no patient category, takes the id of the
    // first listed category.
    if( anrechnungsKatSitz == 0 && AmbOS_Session.smallTableDict.getAnrechnungsKatVec().size() > 0 )
    {
      AmbOS_Dienstl_Kl_AnrechnungsKat anrechDiKl = pat != null ? pat.getAnrechnungsKat( session ) : null;
      if( anrechDiKl != null )
        anrechnungsKatSitz = anrechDiKl.getAnrechKat();
      else
      {
        AmbOS_LeistungsAnrechnungArt anrechKat = ( AmbOS_LeistungsAnrechnungArt )
          AmbOS_Session.
          smallTableDict.getAnrechnungsKatVec().elementAt( 0 );
        anrechnungsKatSitz = anrechKat.getId();
      }

    }

    double einheiten = 0;
    AmbOS_LeistungskatalogForAnrechnung lK_ForAnrechOrt = null;
    // Only the first catalog entry with the item's session type is used; the break below stops the
    // search there.
    for( int i = 0; i < leistungsKatVec.size(); i++ )
    {
      AmbOS_Leistungskatalog leistungKat = ( AmbOS_Leistungskatalog ) leistungsKatVec.elementAt( i );
      if( leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr() )
      {
        if( !leistungKat.istErweiterteAnrechKat() )
        {
          // nicht erw. Anrechkat
          if( AmbOS_Session.smallTableDict.getAnrechnungsKatVec().size() > 1 &&
            anrechnungsKatSitz != anrechnungsKatID )
          {
            // A mismatch between the item's category and the requested one yields 0 only when
            // several categories exist. With a single category the ids already agree after the
            // override above.
            einheiten = 0;
          }
          else if( leistungKat.getEinheit_zeitAnrech() == 1 )
          {
            // A time unit of 1 means a flat count: the catalog's units, whatever the duration.
            einheiten = leistungKat.getEinheitAnrech();
          }
          else
          {
            // Shorter than the minimum session time gives 0 units. A duration of 0 or a time unit
            // of 0 also gives 0, in the else below.
            if( dauer < leistungKat.getMinSitzungsZeit() )
            {
              einheiten = 0;
            }
            else if( dauer > 0 && leistungKat.getEinheit_zeitAnrech() != 0 )
            {
              // Units are duration divided by the time unit, times the units per step. Example: 50
              // minutes with a time unit of 25 and 1 unit per step gives 2.
              einheiten = ( dauer / leistungKat.getEinheit_zeitAnrech()
                            * leistungKat.getEinheitAnrech() );
              // nun wird einheiten auf abzurechnende glatte Zahl gesetzt
              double rest = einheiten %
                leistungKat.getEinheitAnrech();
              // The remainder modulo the step is removed, so 2.7 with a step of 1 becomes 2. If
              // the session type allows half units, a remainder of exactly half a step is kept, so
              // 2.5 stays 2.5.
              if( sitzTyp.getHelbeEinheitBol() )
              {
                double halb = leistungKat.getEinheitAnrech() / 2.0;
                if( rest != halb )
                {
                  einheiten -= rest;
                }
              }
              else
              {
                einheiten -= rest; // nun einheiten Meitens auf glatte Zahl gesetzt
              }
            }
            else
            {
              einheiten = 0;
            }
          }
          // A positive maximum caps the result. Example: 3 computed with a maximum of 2 gives 2; a
          // maximum of 0 means no cap.
          if( leistungKat.getEinheit_MaxAnrech() > 0 &&
            einheiten >
            leistungKat.
            getEinheit_MaxAnrech() )
          { // MaxAnrech ist bezogen auf Anrechung
            einheiten = leistungKat.getEinheit_MaxAnrech();
          }
        }
        else
        { // es ist eine erw. Anrechkat

          // For extended entries, units come only from the category-specific catalog row and only
          // when the item's category equals the requested one, even if just one category is
          // configured.
          if( anrechnungsKatSitz != anrechnungsKatID )
          { // Durch die ZweckBez. AnrechKat wird nur von der sessionAnrechKat angerechnet
            einheiten = 0;
          }
          else
          { // Das darum, weil die ErwAnrechKat nur dann gewertet werden kann, wenn es eine Anrechkat ist
            // If no row exists for this category, einheiten stays 0.
            lK_ForAnrechOrt = leistungKat.getLK_ForAnrechnung( session, anrechnungsKatID );
            if( lK_ForAnrechOrt != null )
            {
              // Same flat, minimum-time, rounding and cap rules as the non-extended branch,
              // applied to the per-category values.
              if( lK_ForAnrechOrt.getEinheit_zeit() == 1 )
              {
                einheiten = lK_ForAnrechOrt.getEinheit();
              }
              else
              {
                if( dauer < leistungKat.getMinSitzungsZeit() )
                {
                  einheiten = 0;
                }
                else if( dauer > 0 && lK_ForAnrechOrt.getEinheit_zeit() !=
                  0 )
                {
                  einheiten = ( dauer / lK_ForAnrechOrt.getEinheit_zeit()
                                * lK_ForAnrechOrt.getEinheit() );
                  // nun wird einheiten auf abzurechnende glatte Zahl gesetzt
                  double rest = einheiten % lK_ForAnrechOrt.getEinheit();
                  if( sitzTyp.getHelbeEinheitBol() )
                  {
                    double halb = lK_ForAnrechOrt.getEinheit() / 2.0;
                    if( rest != halb )
                    {
                      einheiten -= rest;
                    }
                  }
                  else
                  {
                    einheiten -= rest; // nun einheiten Meitens auf glatte Zahl gesetzt
                  }
                }
                else
                {
                  einheiten = 0;
                }
              }
              if( lK_ForAnrechOrt.getEinheit_Max() > 0 &&
                einheiten >
                lK_ForAnrechOrt.
                getEinheit_Max() )
              { // MaxAnrech ist bezogen auf Anrechung
                einheiten = lK_ForAnrechOrt.getEinheit_Max();
              }
            }
          }
        }


        // Stops at the first entry for the session type, whether it produced units or 0.
        break;
      }
    }
    return einheiten;
  }


  /**
   * Honorarium counterpart of getEinheitenBezugAnrechnungsKat. It settles the item's fee category
   * (behandlungsStelle) in the same order and computes units with the same flat, rounding and cap
   * rules. One difference: the minimum session time is part of choosing the catalog entry, so
   * entries whose minimum the duration does not reach are skipped instead of giving 0.
   */
  double getEinheitenBezugHonorierung( Vector leistungsKatVec, Object object, int behandungsStelleId )
  {
    AmbOS_Sitzungstyp sitzTyp = null;
    int dauer = 0;
    int behandlungsStelleSitz = 0;
    AmbOS_Patient pat = null;
    if( object instanceof AmbOS_Sitzung )
    {
      sitzTyp = ( ( AmbOS_Sitzung ) object ).getSitzungsTyp( session );
      dauer = ( ( AmbOS_Sitzung ) object ).getDauer();
      behandlungsStelleSitz = ( ( AmbOS_Sitzung ) object ).getHonorierungsKat();
      pat = ( ( AmbOS_Sitzung ) object ).getKlient( session );
    }
    else
    {
      sitzTyp = ( ( AmbOS_Sonderleistung ) object ).getSitzungsTyp( session );
      dauer = ( ( AmbOS_Sonderleistung ) object ).getDauer();
      behandlungsStelleSitz = ( ( AmbOS_Sonderleistung ) object ).getBehandlungStelle();
      // For a special service, the patient is always taken through the sitting it belongs to.
      pat = ( ( AmbOS_Sonderleistung ) object ).getSitzung( session ).getKlient( session );
    }
    // As with crediting, a single configured category overrides the item's own, and none
    // configured returns 0.
    if( AmbOS_Session.smallTableDict.getHonorierungsKatVec().size() == 1 )
    {
      AmbOS_LeistungsHonorierungArt honoKat = ( AmbOS_LeistungsHonorierungArt )
        AmbOS_Session.
        smallTableDict.getHonorierungsKatVec().elementAt( 0 );
      behandlungsStelleSitz = honoKat.getId();
    }
    else if( AmbOS_Session.smallTableDict.getHonorierungsKatVec().size() == 0 )
    {
      return 0;
    }
    if( behandlungsStelleSitz == 0 && AmbOS_Session.smallTableDict.getHonorierungsKatVec().size() > 0 )
    {
      // Fallback order: the patient's treatment place, then the first configured fee category.
      AmbOS_Dienstl_Kl_HonorierungsKat bs = pat.getBehandlStelle( session );
      if( bs != null )
        behandlungsStelleSitz = bs.getBehandlungsStelle();
      else
      {
        AmbOS_LeistungsHonorierungArt honoKat = ( AmbOS_LeistungsHonorierungArt )
          AmbOS_Session.
          smallTableDict.getHonorierungsKatVec().elementAt( 0 );
        behandlungsStelleSitz = honoKat.getId();
      }

    }

    double einheiten = 0;
    AmbOS_LeistungskatalogForHonorierung lK_ForBehandlOrt = null;
    for( int i = 0; i < leistungsKatVec.size(); i++ )
    {
      AmbOS_Leistungskatalog leistungKat = ( AmbOS_Leistungskatalog ) leistungsKatVec.elementAt( i );

      // Example: with two entries for the same session type with minimums 25 and 50, a 30-minute
      // sitting skips the second and uses the first, whichever order they are in.
      if( leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr() &&
        dauer >= leistungKat.getMinSitzungsZeit() )
      {

        if( !leistungKat.istErweiterteHonoKat() )
        {
          // nicht erw. Honokat
          if( AmbOS_Session.smallTableDict.getHonorierungsKatVec().size() > 1 &&
            behandlungsStelleSitz != behandungsStelleId )
          {
            einheiten = 0;
          }
          else if( leistungKat.getEinheit_zeitHon() == 1 )
          {
            einheiten = leistungKat.getEinheitHon();
          }
          else
          {
            if( dauer > 0 && leistungKat.getEinheit_zeitHon() != 0 )
            {
              // Example: 60 minutes with a time unit of 30 and 2 units per step gives 4; without
              // half units, any remainder modulo 2 would be removed.
              einheiten = ( dauer / leistungKat.getEinheit_zeitHon()
                            * leistungKat.getEinheitHon() );
              // nun wird einheiten auf abzurechnende glatte Zahl gesetzt
              double rest = einheiten % leistungKat.getEinheitHon();
              double halb = leistungKat.getEinheitHon() / 2.0;
              if( sitzTyp.getHelbeEinheitBol() )
              {
                if( rest != halb )
                {
                  einheiten -= rest;
                }
              }
              else
              {
                einheiten -= rest; // nun einheiten Meitens auf glatte Zahl gesetzt

              }
            }
            else
            {
              einheiten = 0;
            }
          }
          if( leistungKat.getEinheit_MaxHon() > 0 &&
            einheiten > leistungKat.getEinheit_MaxHon() )
          { // MaxAnrech ist bezogen auf Honorierung
            einheiten = leistungKat.getEinheit_MaxHon();
          }
        }
        else
        { // es ist eine erw. Honokat

          // Extended fee entries are valued only for the requested category, via the catalog's
          // per-category row. There is no minimum-time test here, because the entry was already
          // filtered on that.
          if( behandlungsStelleSitz != behandungsStelleId )
          { // Durch die ZweckBez. HonoKat. wird nur von der sessionHonoKat hononiert
            einheiten = 0;
          }
          else
          { // Das darum, weil die ErwHonoKat nur dann gewertet werden kann, wenn es eine HonoKat gibt
            lK_ForBehandlOrt = leistungKat.getLK_ForHonorierung( session, behandungsStelleId );
            if( lK_ForBehandlOrt != null )
            {
              if( lK_ForBehandlOrt.getEinheit_zeit() == 1 )
              {
                einheiten = lK_ForBehandlOrt.getEinheit();
              }
              else
              {
                if( dauer > 0 && lK_ForBehandlOrt.getEinheit_zeit() !=
                  0 )
                {
                  einheiten = ( dauer / lK_ForBehandlOrt.getEinheit_zeit()
                                * lK_ForBehandlOrt.getEinheit() );
                  // nun wird einheiten auf abzurechnende glatte Zahl gesetzt
                  double rest = einheiten % lK_ForBehandlOrt.getEinheit();
                  double halb = lK_ForBehandlOrt.getEinheit() / 2.0;
                  if( sitzTyp.getHelbeEinheitBol() )
                  {
                    if( rest != halb )
                    {
                      einheiten -= rest;
                    }
                  }
                  else
                  {
                    einheiten -= rest;
                  }
                }
                else
                {
                  einheiten = 0;
                }
              }
              if( lK_ForBehandlOrt.getEinheit_Max() > 0 &&
                einheiten > lK_ForBehandlOrt.getEinheit_Max() )
              { // MaxAnrech ist bezogen auf Honorierung
                einheiten = lK_ForBehandlOrt.getEinheit_Max();
              }
            }
          }
        }

        // Only the first entry that matches both the type and the minimum time is evaluated.
        break;
      }
    }
    return einheiten;
  }

  /**
   * Builds graphics data for all subtests of a test session's test through GraphicsEval, using the
   * session's JDBC connection and the display type given. It returns null for a null test session,
   * for a test without subtests, or when GraphicsEval throws one of the two caught exceptions.
   */
  GraphicsEvalData createGrafik( AmbOS_Testsession ts, AutoShow typ )
  {
    if( ts != null )
    {
      AmbOS_Test test = ts.getTest( session );
      Vector subTests = test.getSubtests( session );
      GraphicsEvalData g = null;
      ArrayList<Long> arrayList = new ArrayList<Long>();
      for( int i = 0; i < subTests.size(); i++ )
      {
        AmbOS_Subtest subTest = ( AmbOS_Subtest ) subTests.elementAt( i );
        // GraphicsEval takes subtest numbers as Long values, so each number is boxed into the
        // list.
        Long subTestNr = new Long( subTest.getSubtestNo() );
        arrayList.add( subTestNr );
      }
      // With no subtests GraphicsEval is not called, and g stays null.
      if( arrayList.size() > 0 )
      {
         try
         {
           g = GraphicsEval.getGraphicsForSubtests(
             session.getDbConnection(),
             "DB-PASSWORT",
             ts.getID(),
             arrayList, typ );
         }
         catch( IllegalArgumentException e )
         {
           e.printStackTrace();
         }
         catch( SQLException e )
         {
           e.printStackTrace();
         }
       }
      return g;
    }
    return null;
  }
}
