/*
 * Builds a fixed-layout Swing login form for service providers, fills its role list from the
 * session, and checks the entered name, password and chosen role. The OK button runs loginAction
 * on a new thread behind a wait box, while Enter in the password field runs it directly on the
 * event thread. The loginLaeuft flag keeps a second attempt from starting while one runs. A
 * successful login writes the user, role and date into the shared session, activates the parent
 * frame's menus, prepares per-user files and shows reminders about overdue tests and planned
 * sessions. Failed attempts are counted, and repeated failures end the process.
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

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Anmeldemaske fuer Dienstleister: nimmt Benutzer-Namen, Passwort und
 * die Rolle auf, mit der sich der Benutzer anmelden will.
 */
public class AmbOS_LoginmaskeDienstleister extends AmbOS_Dialog
{
    private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield( 64 );
    private TherOS_PasswordJTextfield jPasswordFieldPassword = new TherOS_PasswordJTextfield();
    private JLabel jLabelName = new JLabel();
    private JLabel jLabelPasswort = new JLabel();
    private TherOS_JButtonOK jButtonOk = new TherOS_JButtonOK();
    private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
    private AmbOS_MainFrame parentFrame;
    private JLabel jLabelName1 = new JLabel();
    private TherOS_JComboBox jComboBoxDienstRolle = new TherOS_JComboBox();
    private JLabel jLabelRolle = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_ImagePanel jPanel1;
    private TherOS_ImagePanel jPanel2;
    private JLabel jLabel3 = new JLabel();
    /**
     * Shared by all three failure branches (unknown name, wrong password, role not held) and never
     * reset, so failures of different kinds add up.
     */
    private int loginErrorCounter = 0;
    private JLabel jLabel4 = new JLabel();
    /**
     * Set by the two handlers on the event thread and cleared in a finally block, possibly on the
     * worker thread. Volatile makes that clear visible to the next handler call.
     */
    private volatile boolean loginLaeuft = false;
    
    
    public AmbOS_LoginmaskeDienstleister()
    {
        // Delegates with no parent frame, an empty title and a non-modal dialog.
        this( null , "" , false );
    }
    
    public AmbOS_LoginmaskeDienstleister( AmbOS_MainFrame parent, String title, boolean modal )
    {
        super( parent, title, modal );
        parentFrame = parent;
        
        // The session has to be in place before jbInit runs, because jbInit reads the program name
        // from it and init reads the role list from it.
        session = parentFrame.getSession();
        
        
        // A failure while building the layout is only printed, so the dialog can still open with
        // some of its components missing.
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    //Initialize component
    private void jbInit() throws Exception
    {
        setSize( new Dimension( 667, 534 ) );
        TherOS_JPanel cp = new TherOS_JPanel();
        // With no layout manager, each component's position and size come only from the setBounds
        // calls below, in pixels inside the 667 x 534 window.
        cp.setLayout( null );
        setContentPane( cp );
        setTitle( "Anmeldung Dienstleister" );
        
        // One logo image is loaded from the classpath and shared by both image panels, which show
        // it to the left and right of the title.
        Image img = Toolkit.getDefaultToolkit().getImage( getClass().getResource( "/TherOS_icons/Ambos-logo.png" ) );
        jPanel1 = new TherOS_ImagePanel( img );
        jPanel2 = new TherOS_ImagePanel( img );
        
        jTextFieldName.setBounds( new Rectangle( 245, 250, 240, 35 ) );
        jTextFieldName.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        
        jPasswordFieldPassword.setBounds( new Rectangle( 245, 310, 240, 35 ) );
        jPasswordFieldPassword.setFont( new java.awt.Font( "Dialog", 0, 14 ) );
        
        // Pressing Enter in the password field fires this action event, so the user can log in
        // without clicking OK.
        jPasswordFieldPassword.addActionListener
        (new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jPasswordFieldPassword_actionPerformed( e );
            }
        });
        
        jLabelName.setText( "Name:" );
        jLabelName.setBounds( new Rectangle( 150, 250, 85, 30 ) );
        jLabelName.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        
        jLabelPasswort.setText( "Passwort:" );
        jLabelPasswort.setBounds( new Rectangle( 150, 310, 85, 30 ) );
        jLabelPasswort.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        
        jButtonOk.setText( "OK" );
        jButtonOk.setBounds( new Rectangle( 55, 455, 170, 30 ) );
        jButtonOk.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        jButtonOk.addActionListener
        (new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonOk_actionPerformed( e );
            }
        });
        
        jButtonAbbrechen.setText( "Abbrechen" );
        jButtonAbbrechen.setBounds( new Rectangle( 410, 455, 170, 30 ) );
        jButtonAbbrechen.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        jButtonAbbrechen.addActionListener
        (new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonAbbrechen_actionPerformed( e );
            }
        });
        
        jLabelName1.setText( "Dienstleister:" );
        jLabelName1.setBounds( new Rectangle( 55, 210, 105, 30 ) );
        jLabelName1.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        
        jComboBoxDienstRolle.setBounds( new Rectangle( 245, 385, 240, 35 ) );
        jComboBoxDienstRolle.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        
        jLabelRolle.setText( "Anmelden als:" );
        jLabelRolle.setBounds( new Rectangle( 120, 385, 115, 30 ) );
        jLabelRolle.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        
        jLabel1.setText( "Willkommen bei" );
        jLabel1.setBounds( new Rectangle( 70, 5, 515, 75 ) );
        jLabel1.setFont( new java.awt.Font( "Dialog", 1, 50 ) );
        jLabel1.setHorizontalAlignment( SwingConstants.CENTER );
        jLabel1.setForeground( Color.blue );
        
        // The large heading shows the program name stored in the session, not a fixed text.
        jLabel2.setText( session.getPROGRAMM_NAME() );
        jLabel2.setBounds( new Rectangle( 215, 75, 240, 55 ) );
        jLabel2.setFont( new java.awt.Font( "Dialog", 1, 60 ) );
        jLabel2.setForeground( new Color( 0, 0, 153 ) );
        jLabel2.setHorizontalAlignment( SwingConstants.CENTER );
        jPanel1.setBounds( new Rectangle( 20, 60, 155, 110 ) );
        jPanel2.setBounds( new Rectangle( 490, 60, 155, 110 ) );
        jLabel3.setText( "DIENSTLEISTER" );
        jLabel3.setBounds( new Rectangle( 200, 140, 270, 30 ) );
        jLabel3.setFont( new java.awt.Font( "Dialog", 1, 30 ) );
        jLabel3.setHorizontalAlignment( SwingConstants.CENTER );
        jLabel3.setForeground( Color.blue );
        // ambosVer is an inherited field and is shown in parentheses under the DIENSTLEISTER
        // heading.
        jLabel4.setText( "(" + ambosVer + ")" );
        jLabel4.setBounds( new Rectangle( 245, 175, 185, 35 ) );
        jLabel4.setFont( new java.awt.Font( "Dialog", 1, 20 ) );
        jLabel4.setHorizontalAlignment( SwingConstants.CENTER );
        jLabel4.setForeground( Color.blue );
        cp.add( jLabel4, null );
        cp.add( jLabel3, null );
        cp.add( jPanel2, null );
        cp.add( jPanel1, null );
        cp.add( jLabel2, null );
        cp.add( jLabel1, null );
        cp.add( jLabelRolle, null );
        cp.add( jComboBoxDienstRolle, null );
        cp.add( jLabelName1, null );
        cp.add( jButtonAbbrechen, null );
        cp.add( jButtonOk, null );
        cp.add( jLabelPasswort, null );
        cp.add( jLabelName, null );
        cp.add( jPasswordFieldPassword, null );
        cp.add( jTextFieldName, null );
        // Runs last, so the role combo box is already built and added when init fills it.
        init();
    }
    
    
    // Fuellt die Rollen-Auswahl mit den Dienstleister-Rollen
    void init()
    {
        // Each element is cast to AmbOS_Rollen, so an element of any other type would throw a
        // ClassCastException and stop the filling. Only the role text goes into the combo box, and
        // loginAction later maps that text back to a role number.
        Vector rollenVector = session.smallTableDict.getDiRollenVec();
        for ( int i = 0; i < rollenVector.size(); i++ )
        {
            AmbOS_Rollen dientlRolle = (AmbOS_Rollen)rollenVector.elementAt( i );
            jComboBoxDienstRolle.addItem( dientlRolle.getRolle() );
        }
        // Tries to preselect the THERAPEUT entry, so the common case needs no change in the role
        // list.
        jComboBoxDienstRolle.setSelectedItem( "THERAPEUT" );
    }
    
    private void jButtonOk_actionPerformed( ActionEvent e )
    {
        // A second click while a login is still running is ignored rather than starting a parallel
        // attempt.
        if ( loginLaeuft ) return;
        loginLaeuft = true;
        final AmbOS_WaitMessageBoxProgBar waitMessageBox
        = new AmbOS_WaitMessageBoxProgBar( this , "Bitte warten!" );
        
        // loginAction, including every message and confirm dialog it shows, runs on this worker
        // thread, which blocks while each one waits for the user.
        Thread datenEinlesen = new Thread()
        {
            public void run()
            {
                try
                {
                    loginAction();
                    
                    // Reached only when loginAction returns normally, which includes its early
                    // returns after a failed check. An exception skips it.
                    waitMessageBox.stop();
                }
                finally
                {
                    // Clearing the flag in finally allows a new OK or Enter attempt even if
                    // loginAction threw.
                    loginLaeuft = false;
                }
            }
        };
        datenEinlesen.start();
    }
    
    /**
     * Resolves the name first, then checks the password, then checks the selected role against the
     * provider's active role ids. Only when all three pass does it configure the session and run
     * the reminder checks.
     */
    void loginAction()
    {
        begruessung();
        //Combobox Rolle
        String anmeldenAls = (String)jComboBoxDienstRolle.getSelectedItem();
        Integer rollenNr = null;
        
        String inputName = jTextFieldName.getText();
        // getPassword returns a char array, which is turned into a String for istPasswortOK.
        String password = new String( jPasswordFieldPassword.getPassword() );
        
        Vector rollenIdsVec = null;
        
        // suche nach dem Namen
        AmbOS_Dienstleister therapeut
        = session.smallTableDict.getDienstleisterMitLoginName( inputName );
        if ( therapeut == null )
        {
            // An unknown name gets the same text as a wrong password, so the message does not show
            // which of the two was wrong.
            JOptionPane.showMessageDialog( this,"Falsche(r) Name/Passwort" );
            // The check comes before the increment. Failures one, two and three raise the counter
            // to 1, 2 and 3, and the fourth failure sees 3 > 2 and ends the process after showing
            // its message.
            if ( loginErrorCounter > 2 ) System.exit( 1 );
            loginErrorCounter++;
            return;
        }
        
        
        if ( therapeut.istPasswortOK( password ) )
        {
            // The login user and date are stored before the role check, so they stay in the
            // session even when the role check fails.
            session.setLogin_therapeut( therapeut );
            session.setSessionDate( new Date() );
            
            rollenIdsVec = therapeut.getAktiveRollenIds( session );
            rollenNr = session.smallTableDict.getRollenNr( anmeldenAls );
            // Pruefen ob er die gewaehlte Rolle hat
            if ( rollenIdsVec.contains( rollenNr ) )
            {
                // bearbInt holds the same number as rollenNr. It is stored as the editor number
                // and used below to select sessions and test plans for this role.
                int bearbInt = session.smallTableDict.getRollenNr( anmeldenAls );
                
                session.setDienstleisterRolle( anmeldenAls );
                session.setDienstleisterRolleNr( rollenNr );
                session.setBearbeiterRolle( anmeldenAls );
                // Clearing the patient keeps any patient chosen in an earlier session from
                // carrying over into this login.
                session.setPatient( null );
                session.setBearbeiter( bearbInt );
                // Hands the updated session back to the main frame before its menus are activated.
                parentFrame.setSession( session );
                
                parentFrame.setMenuActive();
                
                parentFrame.setMenuActive();
                
                // Only when the OS name contains "Windows" does each provider get a data
                // directory: the user home followed by the provider's name and a backslash.
                if ( AmbOS_Session.osName.indexOf( "Windows" ) != -1 )
                {
                    AmbOS_Session.patDatenVerzeichnis =
                    session.getUserHome() + session.getLogin_therapeut().getName() + "\\";
                    boolean exists = new java.io.File( AmbOS_Session.patDatenVerzeichnis ).exists();
                    if ( exists == false )
                    {
                        // mkdir creates a single directory level, so the user home directory must
                        // already exist. If it fails, the process ends with status 1 after the
                        // error message.
                        boolean success = ( new java.io.File( AmbOS_Session.patDatenVerzeichnis ) )
                        .mkdir();
                        if ( success == false )
                        {
                            JOptionPane.showMessageDialog( null,
                                    "Keine Rechte auf Verzeichnis  "
                                    + AmbOS_Session.programm_home_dir,
                                    "Zugriff-Fehler",JOptionPane.ERROR_MESSAGE );
                            System.exit( 1 );
                        }
                    }
                }
                
                // Runs after the directory step, so on Windows the per-user directory exists
                // before the log file is created and the login time is saved.
                session.createLogFile();
                session.saveLoginTime();
                //Nachrichten holen
                
                Vector nachrichten = therapeut.getNeueNachrichten( session , true);
                if ( nachrichten.size() > 0 )
                {
                    JOptionPane.showMessageDialog( this,"Sie haben neue Nachrichten" );
                }

                // Without a main administrator, the dialog is disposed, but the method does not
                // return, so the reminder checks below still run.
                if (session.getHAUPTVERWALTER() == null)
                {
                    JOptionPane.showMessageDialog( this,
                            "Ambos ist nicht richtig konfiguriert\nBitte wenden Sie sich an Verwaltung!",
                            "Ambos-Konfiguration",JOptionPane.INFORMATION_MESSAGE );
                    disposeZpt();
                }
                // The overdue-test and missed-session reminders run only when the session reports
                // therapist notices as active.
                if ( getSession().istTherapeutenMeldungenAktiv() )
                {
                    // The sessions for this role are limited by a condition string: SITZUNGS_DATUM
                    // earlier than the date text from getDateForAblaufPlanString.
                    Vector alleSitzungen = therapeut.getAlleSitzungenMitRolle( bearbInt, session
                          ,"SITZUNGS_DATUM<"
                          + TherOS_Format.getDateForAblaufPlanString() );
                    for ( int i = 0; i < alleSitzungen.size(); i++ )
                    {
                        AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt( i );
                        // Only sessions whose questionnaire notice applies for this role have
                        // their test plan checked.
                        if ( sitzung.fragebogenVorLegenNachricht( session,bearbInt ) == true )
                        {
                            Vector testplan = sitzung.getTestPlanBezogenAufBearb( bearbInt,
                                  session );
                            for ( int j = 0; j < testplan.size(); j++ )
                            {
                                AmbOS_Sitzung_Testsession sitzTestSession =
		      (AmbOS_Sitzung_Testsession)testplan.elementAt( j );
                                // The first incomplete test triggers one message. Setting j to the
                                // plan size then ends the inner loop, so each session produces at
                                // most one message.
                                if ( sitzTestSession.getTestCompletedFlag( session ) == false )
                                {
                                    long tage = sitzung.fragebogenVorLegenTage();
                                    JOptionPane.showMessageDialog( this,
                                            "(" + sitzung.getSitzungsTyp( session ).getName()
                                    + " von "
                                    + TherOS_Format.dateTostringToDDMMYYYYToShow( sitzung.getDatum() )
                                    + ")" + "\n"
                                    + "Es ist/sind Therapeutentest(s) von Patienten "
                                    + sitzung.getKlient_name( session ) + "\n"
                                    + "schon seit " + tage
                                    + " Tag(e) überfällig, Bitte dringend bearbeiten"
                                    );
                                    j = testplan.size();
                                }
                            }
                        }
                    }
                    //Das soll nur bei geplanten Therapiesitzungen kommen bei denen bis heute
                    //noch kein Erstellungsdatum vorliegt!!!!!!!!!!!!!!
                    AmbOS_Sitzungstyp ausgefSitzTyp
                    = session.smallTableDict.getSitzTypMitName( "ausgefallene Sitzung" );
                    // The type is looked up under a second name if the first is missing. The type
                    // object itself is used only as a gate: if neither name exists, the whole
                    // missed-session check is skipped.
                    if ( ausgefSitzTyp == null )
                        ausgefSitzTyp
                        = session.smallTableDict.getSitzTypMitName
                        ( "ausgef. Einzeltherapiesitzung" );

                    if ( ausgefSitzTyp != null )
                    {
                        Vector alleAusGefallSitzungen
                        = therapeut.getAlleNictStattgefGeplanteSitzungen( session );
                        // Each planned session that did not take place is offered only if its
                        // planned date is in the current quarter and it is a single-therapy type.
                        // The inner if is the body of the outer one.
                        for ( int i = 0; i < alleAusGefallSitzungen.size(); i++ )
                        {
                            AmbOS_Sitzung mySitzung
                            = (AmbOS_Sitzung)alleAusGefallSitzungen.elementAt( i );
                            // nur geplante Sitzungen im aktuellen Quartal werden angezeigt
                            if ( TherOS_Format.liegtDatumImAktuellenQuartal
                            ( mySitzung.getDatum_geplant() ) )
                                if ( mySitzung.istEinzelTherapieTyp( session ) )
                                {
                                    // 0 ==  yes
                                    int retValue
                                    = JOptionPane.showConfirmDialog
                                    ( this, "Es wurde mit dem Patienten " +
                                            mySitzung.getKlient_nameVorname( session )
                                    + "\n"
                                    +
                                    "eine Einzeltherapiesitzung am " +
                                            TherOS_Format.dateTostringToDDMMYYYYToShow( mySitzung.getDatum_geplant() )
                                    + "\n" +
                                            " geplant, hat aber nicht stattgefunden!\n" +
                                            "Ist diese Sitzung ausgefallen?"
                                            , "Geplante Sitzung", JOptionPane.YES_NO_OPTION );
                                    // Any other answer, including closing the question, leaves
                                    // the session unchanged.
                                    if ( retValue == JOptionPane.YES_OPTION )
                                    {
                                        // For a yes answer, a dialog is opened for this session so
                                        // the user can record it as cancelled.
                                        AmbOS_AusgefalleneThSitzungDlg ausfallDlg
                                        = new AmbOS_AusgefalleneThSitzungDlg( this , "" , mySitzung);
                                        
                                        // Component.getSize returns a copy, so clamping it changes
                                        // only the computed position, not the dialog's size. For
                                        // example, a 1920 x 1080 screen and a 700 x 1200 dialog
                                        // give a clamped height of 1080, x = (1920 - 700) / 2 =
                                        // 610 and y = 0.
                                        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                                        
                                        Dimension dialogSize = ausfallDlg.getSize();
                                        if ( dialogSize.height > screenSize.height )
                                        {
                                            dialogSize.height = screenSize.height;
                                        }
                                        if ( dialogSize.width > screenSize.width )
                                        {
                                            dialogSize.width = screenSize.width;
                                        }
                                        
                                        ausfallDlg.setLocation( ( screenSize.width - dialogSize.width ) / 2, ( screenSize.height - dialogSize.height ) / 2 );
                                        
                                        ausfallDlg.visible(true);
                                        }
                                    }
                        }
                    }
                }
                // After a successful login, the dialog is always disposed here, whether or not any
                // reminders were shown.
                disposeZpt();
            }
            else
            {
                // A valid password without the selected role counts as a failed attempt, with the
                // same limit as a wrong name or password.
                JOptionPane.showMessageDialog( this, "Kein Zugriff als " + anmeldenAls );
                if ( loginErrorCounter > 2 ) System.exit( 1 );
                loginErrorCounter++;
                
                return;
            }
        }
        else
        {
            JOptionPane.showMessageDialog( this,"Falsche(r) Name/Passwort" );
            
            if ( loginErrorCounter > 2 ) System.exit( 1 );
            loginErrorCounter++;
        }
    }
    
    private void jButtonAbbrechen_actionPerformed( ActionEvent e )
    {
        // Cancel ends the whole program, not just this dialog, after closing the connection. It
        // exits with status 0.
        closeConn();
        System.exit( 0 );
    }
    
    /**
     * Enter runs the login synchronously on the event thread with no wait box. The shared flag
     * still blocks it while an attempt started with OK is running.
     */
    private void jPasswordFieldPassword_actionPerformed( ActionEvent e )
    {
        if ( loginLaeuft ) return;
        loginLaeuft = true;
        try
        {
            loginAction();
        }
        finally
        {
            loginLaeuft = false;
        }
    }
    
}
