/*
 * Builds the main window for service-provider users of the AmbOS client and, from the session's
 * role string and enabled modules, decides which action buttons appear. The constructor stores the
 * session and lays out a null-layout panel in which every button already has a position. Only the
 * password, manual, messages and exit buttons and the labels are added at that point.
 * setMenuActive reads the role, adds the matching button set and installs the prepared menu bar.
 * login loads table data on a worker thread and then opens the login dialog, and most handlers
 * open a single dialog centred on the screen with the same clamp-and-center arithmetic.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_JButtonExit;
import TherOS_Utils.TherOS_JMenuItem;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Katamnese;
import brilario.AmbOS_Session;
import brilario.AmbOS_Therapie_Gruppe;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

import programcontrol.Research;

/**
 * Extends AmbOS_MainFrame and uses its session accessors, the date/time label, the image panel,
 * the manual opener and the exit routine without declaring any of them here.
 */
public class AmbOS_FrameDienstleister extends AmbOS_MainFrame{
    /**
     * The large prompt label is added in jbInit and again in most setMenuActive branches. It still
     * appears only once, because Container.add first removes a component from its current parent,
     * so a second add just moves it to the end of cp's children.
     */
    private JLabel jLabel1 = new JLabel();
    /**
     * Each action button is created and wired up front but stays outside cp until setMenuActive
     * adds the ones the role allows. Every button carries fixed pixel bounds because cp has no
     * layout manager.
     */
    private JButton jButtonPatientListe = new JButton();
    private JButton jButtonLeistungenHonerierung = new JButton();
    private JButton jButtonFb = new JButton();
    private JButton jButtonStundenplan = new JButton();
    private JButton jButtonGruppenTherapie = new JButton();
    private JButton jButtonNachrichten = new JButton();
    private JButton jButtonHandbuch = new JButton();
    private JButton jButtonPassword = new JButton();
    private JLabel jLabel2 = new JLabel();
    /**
     * Shows "--" until setMenuActive replaces it with the session's role text.
     */
    private JLabel jLabel3 = new JLabel();
    private JButton jButtonProjektDaten = new JButton();
    private JButton jButtonDatenAusgabe = new JButton();
    private JButton jButtonFbAsisstDateneingabe = new JButton();
    private JButton jButtonKat = new JButton();
    private JButton jButtonStundenplanNur = new JButton();
    /**
     * Content pane with a null layout, so every child needs explicit setBounds; a child added
     * without bounds keeps size zero and is not visible.
     */
    private TherOS_JPanel cp = new TherOS_JPanel();
    private JButton jButtonLeistungenForAnrechnung = new JButton();
    private JButton jButtonRaumReservierung = new JButton();
    private JButton jButtonSV_SitzungEintragen = new JButton();
    private JButton jButtonAbfrageLeistungenSVS = new JButton();
    private JButton jButtonHospitation = new JButton();
    /**
     * Stays null until getJButtonExit creates it on its first call, which jbInit makes.
     */
    private TherOS_JButtonExit jButtonExit = null;
    /**
     * Created lazily by getJButtonThListeFuerSup, which only the supervisor branch of
     * setMenuActive calls, so for every other role it remains null.
     */
    private JButton jButtonThListeFuerSup = null;
    /**
     * The menu bar with one item per jMenuItem handler; setMenuActive shows it after the login.
     */
    private JMenuBar jMenuBar = new JMenuBar();

    /**
     * setSession must run before jbInit, because jbInit reads the session's idle time to decide
     * whether to start the auto-exit thread.
     */
    public AmbOS_FrameDienstleister(AmbOS_Session session) {
        setSession(session);
        try {
            jbInit();
        }
        catch(Exception e) {
            // An exception during layout is only printed, so the frame is still constructed,
            // possibly with only part of its controls configured.
            e.printStackTrace();
        }
    }

    /**
     * Positions and wires every control and adds the always-visible ones to cp. It fills jMenuBar
     * without installing it and starts the idle-exit thread when the session asks for one.
     * Role-specific buttons are configured here but only added later by setMenuActive.
     */
    private void jbInit() throws Exception {
        // The date/time label is centred within a 390-pixel-wide strip under the heading labels,
        // which span x 155 to 680.
        jLabelDatumZeit.setBounds(new Rectangle(225,81,390,31));
        jLabelDatumZeit.setFont(new java.awt.Font("Dialog", 1, 18));
        jLabelDatumZeit.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelDatumZeit.setForeground(Color.blue);
        setTitle("AmbOS-Dienstleister");
        cp.setLayout(null);
        // Fixed frame size of 964x586; all the setBounds coordinates below are absolute pixels
        // inside it.
        setSize(new Dimension(964, 586));
        setContentPane(cp);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Sized from the screen with a 50-pixel left and top margin. On a 1920x1080 screen it
        // becomes 1820x830 at (50, 50), which leaves 50 pixels free on the right and 200 at the
        // bottom. This method only sets its bounds and does not add it to cp.
        therOS_ImagePanel.setBounds(new Rectangle(50, 50, screenSize.width - 100, screenSize.height - 250));
        jLabel1.setText("Was wollen Sie tun?");
        jLabel1.setBounds(new Rectangle(382, 209, 360, 60));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 36));
        jLabel1.setForeground(Color.blue);
        jButtonPatientListe.setText("Patienten-Liste");
        jButtonPatientListe.setBounds(new Rectangle(23, 105, 298, 45));
        jButtonPatientListe.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPatientListe.setToolTipText("Hier k\u00f6nnen Sie die Liste eigner Patienten aufrufen");
        // Each anonymous listener only forwards the event to a named handler method further down.
        // This keeps the handlers callable and changeable on their own.
        jButtonPatientListe.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonPatientListe_actionPerformed(e);
            }
        });
        jButtonLeistungenHonerierung.setText("Leistungskonto f\u00fcr Honorierung");
        jButtonLeistungenHonerierung.setBounds(new Rectangle(23, 283, 298, 45));
        jButtonLeistungenHonerierung.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonLeistungenHonerierung.setToolTipText("Hier k\u00f6nnen Sie die erbrachte Leistungen aufrufen");
        jButtonLeistungenHonerierung.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonLeistungen_actionPerformed(e);
            }
        });
        jButtonRaumReservierung.setBounds(new Rectangle(23, 405, 298, 45));
        jButtonRaumReservierung.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonRaumReservierung.setText("Therapieraum-Reservierungen");
        jButtonRaumReservierung.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonRaumReservierung_actionPerformed(e);
            }
        });
        // Sits in the second column at the same height as the Honorierung button. Both run the
        // same training-year and catalogue checks before opening different work-time dialogs.
        jButtonLeistungenForAnrechnung.setBounds(new Rectangle(355, 283, 298, 45));
        jButtonLeistungenForAnrechnung.setToolTipText("Hier k\u00f6nnen Sie die erbrachte Leistungen aufrufen");
        jButtonLeistungenForAnrechnung.setText("Leistungskonto f\u00fcr Anrechnung");
        jButtonLeistungenForAnrechnung.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonLeistungenForAnrechnung.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Unlike the other buttons, this listener calls its handler without passing the
                // event, since leistungenForAnrechnung takes no parameter.
                leistungenForAnrechnung();
            }
        });
        jButtonFb.setText("Fragebogen-Liste");
        jButtonFb.setBounds(new Rectangle(23, 345, 298, 45));
        jButtonFb.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonFb.setToolTipText("Hier k\u00f6nnen Sie die Liste der Fragebogen ansehen, Papierfassung ausdrucken und Probelauf starten");
        jButtonFb.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonFb_actionPerformed(e);
            }
        });
        jButtonStundenplan.setText("Stundenplan");
        jButtonStundenplan.setBounds(new Rectangle(23, 467, 298, 45));
        jButtonStundenplan.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonStundenplan.setToolTipText("Hier k\u00f6nnen Sie die eigne Termine verwalten");
        jButtonStundenplan.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonStundenplan_actionPerformed(e);
            }
        });
        jButtonGruppenTherapie.setText("Gruppen-Therapie");
        jButtonGruppenTherapie.setBounds(new Rectangle(355, 405, 298, 45));
        jButtonGruppenTherapie.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonGruppenTherapie.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonGruppenTherapie_actionPerformed(e);
            }
        });
        jButtonNachrichten.setText("Nachrichten lesen/versenden");
        jButtonNachrichten.setBounds(new Rectangle(678, 286, 245, 45));
        jButtonNachrichten.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNachrichten.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonNachrichten_actionPerformed(e);
            }
        });
        jButtonHandbuch.setText("Handbuch");
        jButtonHandbuch.setBounds(new Rectangle(678, 405, 245, 45));
        jButtonHandbuch.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonHandbuch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonHandbuch_actionPerformed(e);
            }
        });
        jButtonPassword.setText("Kennwort \u00e4ndern");
        jButtonPassword.setBounds(new Rectangle(678, 346, 245, 45));
        jButtonPassword.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPassword.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonPassword_actionPerformed(e);
            }
        });
        jLabel2.setText("Ambos-Dienstleister-Modul");
        jLabel2.setBounds(new Rectangle(155, 0, 525, 40));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 40));
        jLabel2.setForeground(SystemColor.activeCaption);
        // Placeholder text that setMenuActive overwrites with the role name.
        jLabel3.setText("--");
        jLabel3.setBounds(new Rectangle(155, 45, 525, 36));
        jLabel3.setFont(new java.awt.Font("Dialog", 1, 20));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jButtonProjektDaten.setText("Projekt-Daten");
        jButtonProjektDaten.setBounds(new Rectangle(55, 105, 190, 45));
        jButtonProjektDaten.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonProjektDaten.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonProjektDaten_actionPerformed(e);
            }
        });
        jButtonDatenAusgabe.setText("Daten-Ausgabe");
        jButtonDatenAusgabe.setBounds(new Rectangle(55, 165, 190, 45));
        jButtonDatenAusgabe.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonDatenAusgabe.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonDatenAusgabe_actionPerformed(e);
            }
        });
        jButtonFbAsisstDateneingabe.setText("Daten-Eingeben");
        jButtonFbAsisstDateneingabe.setBounds(new Rectangle(355, 465, 298, 45));
        jButtonFbAsisstDateneingabe.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonFbAsisstDateneingabe.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonFbAsisstDateneingabe_actionPerformed(e);
            }
        });
        jButtonKat.setText("Katamnese");
        // Placed at x 296, offset from the 355 column used by other buttons. It is only added in
        // the KATBEAUFTRAGTER/VERWALTUNG branch, where none of the column buttons are shown.
        jButtonKat.setBounds(new Rectangle(296, 406, 190, 45));
        jButtonKat.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonKat.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonKat_actionPerformed(e);
            }
        });
        jButtonSV_SitzungEintragen.setBounds(new Rectangle(23, 223, 298, 45));
        jButtonSV_SitzungEintragen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSV_SitzungEintragen.setText("Supersvisionssitzung eintragen");
        jButtonSV_SitzungEintragen.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonSV_SitzungEintragen_actionPerformed(e);
            }
        });
        jButtonAbfrageLeistungenSVS.setBounds(new Rectangle(23, 165, 298, 45));
        jButtonAbfrageLeistungenSVS.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonAbfrageLeistungenSVS.setText("Abruf von Supervisionsstunden");
        jButtonAbfrageLeistungenSVS.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonAbfrageLeistungenSVS_actionPerformed(e);
            }
        });
        // Shares bounds (355, 465) with the Daten-Eingeben button. setMenuActive adds Hospitation
        // only in the default branch and Daten-Eingeben only in the FB-ASSISTENT branch, so the
        // two never sit in cp together.
        jButtonHospitation.setBounds(new Rectangle(355, 465, 298, 45));
        jButtonHospitation.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonHospitation.setText("Hospitationsdaten eingeben");
        jButtonHospitation.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Hospitationsdaten();
            }
        });
        // These controls are added for every role. They stay visible even before setMenuActive
        // runs, together with the labels, the exit button and the date/time label added below.
        cp.add(jButtonPassword, null);
        cp.add(jButtonHandbuch, null);
        cp.add(jButtonNachrichten, null);
        cp.add(jLabel3, null);
        cp.add(jLabel1, null);
        jButtonStundenplanNur.setText("Stundenplan");
        // It is the only schedule control for the STUNDENPLAN role and is drawn larger than the
        // column buttons: 330x75 with an 18-point font instead of 298x45 with 14 points.
        jButtonStundenplanNur.setBounds(new Rectangle(260, 155, 330, 75));
        jButtonStundenplanNur.setFont(new java.awt.Font("Dialog", 1, 18));
        jButtonStundenplanNur.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonStundenplanNur_actionPerformed(e);
            }
        });
        cp.add(jLabel2, null);
        // This first call to getJButtonExit creates and configures the exit button; later calls
        // would return the same instance.
        cp.add(getJButtonExit(), null);
        cp.add(jLabelDatumZeit, null);
        // The menus are built here, but jMenuBar is only attached to the frame in setMenuActive,
        // so before that the window shows no menu.
        JMenu jMenuDatei = new JMenu("Datei");
        // The lambdas hand the event to the private handlers. menuItem wraps each one in a
        // TherOS_JMenuItem and appends it to the menu in call order.
        menuItem(jMenuDatei, "Anmelden", e -> jMenuItemAnmelden_actionPerformed(e));
        menuItem(jMenuDatei, "Projektdaten", e -> jMenuIteProjektDaten_actionPerformed(e));
        JMenu jMenuKatamnese = new JMenu("Katamnese");
        menuItem(jMenuKatamnese, "Katamnese", e -> jMenuItemKat_actionPerformed(e));
        menuItem(jMenuKatamnese, "Katamnese 12 Monate", e -> jMenuItemKat12_actionPerformed(e));
        menuItem(jMenuKatamnese, "Katamnese 24 Monate", e -> jMenuItemKat24_actionPerformed(e));
        JMenu jMenuStatistik = new JMenu("Statistik");
        menuItem(jMenuStatistik, "Sitzungsstatistik", e -> jMenuItemSitzungsStatistik_actionPerformed(e));
        menuItem(jMenuStatistik, "Patientenstatistik", e -> jMenuItemPatientenStatistik_actionPerformed(e));
        jMenuBar.add(jMenuDatei);
        jMenuBar.add(jMenuKatamnese);
        jMenuBar.add(jMenuStatistik);
        // The idle auto-exit thread starts only when getLeerLaufZeit() is positive; zero or a
        // negative value starts no thread. The thread gets this frame as its argument.
        if (getSession().getLeerLaufZeit() > 0) {
            Thread t = new Thread(new AmbOS_Thread_AutoExit(this));
            t.start();
        }
    }

    /**
     * Creates one TherOS_JMenuItem with the given text and listener and appends it to the menu, so
     * menu order follows call order in jbInit.
     */
    private void menuItem(JMenu menu, String text, ActionListener listener) {
        TherOS_JMenuItem item = new TherOS_JMenuItem();
        item.setText(text);
        item.addActionListener(listener);
        menu.add(item);
    }

    /**
     * Opens the special-services work-time dialog for the logged-in therapist. It is reached from
     * the Hospitation button, which only the default branch of setMenuActive adds, and only when
     * the training module is active.
     */
    void Hospitationsdaten() {
        AmbOS_ArbeitszeitenSonderleistungenDlg dlg = new AmbOS_ArbeitszeitenSonderleistungenDlg(this, "", true, this.getSession().getLogin_therapeut());
        // Clamps the size to the screen, then centres. On a 1280x1024 screen an 800x600 dialog
        // lands at (240, 212); a 1400-wide dialog is counted as 1280 wide, which gives x = 0 so
        // its left edge stays on screen. Component.getSize returns a copy, so clamping affects
        // only the position, not the dialog's real size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

    /**
     * Sets the role label, installs the menu bar and adds the role's buttons. The branches are
     * tested in order and the first match wins. The role string must be non-null, since every path
     * reaches a toUpperCase call on it. Matching ignores case: "Supervisor" matches SUPERVISOR.
     * The method only adds components, so buttons from an earlier call stay in cp.
     */
    public void setMenuActive() {
        jLabel3.setText(getSession().getDienstleisterRolle());
        setJMenuBar(jMenuBar);
        // The supervisor set needs the training module as well. A supervisor whose session has
        // that module off matches none of the later role names and falls through to the default
        // set.
        if(getSession().istAusbildungsmodulAktiv() && getSession().getDienstleisterRolle().toUpperCase().equals("SUPERVISOR")) {
            cp.add(jButtonPatientListe, null);
            cp.add(jButtonSV_SitzungEintragen, null);
            cp.add(jButtonAbfrageLeistungenSVS, null);
            cp.add(getJButtonThListeFuerSup(), null);
            cp.add(jButtonFb, null);
            cp.add(jLabel1, null);
        }
        else if(getSession().istForschungsmodulAktiv() && (getSession().getDienstleisterRolle().toUpperCase().equals("FORSCHER") || getSession().getDienstleisterRolle().toUpperCase().equals("PROJEKTVERWALTER"))) {
            cp.add(jButtonDatenAusgabe, null);
            cp.add(jButtonProjektDaten, null);
            cp.add(jButtonFb, null);
            cp.add(jLabel1, null);
        }
        else if(getSession().getDienstleisterRolle().toUpperCase().equals("KATBEAUFTRAGTER/VERWALTUNG")) {
            cp.add(jButtonKat, null);
            cp.add(jLabel1, null);
        }
        else if(getSession().getDienstleisterRolle().toUpperCase().equals("FB-ASSISTENT")) {
            cp.add(jButtonFbAsisstDateneingabe, null);
            cp.add(jLabel1, null);
        }
        else if(getSession().getDienstleisterRolle().toUpperCase().equals("STUNDENPLAN")) {
            cp.add(jButtonStundenplanNur, null);
            cp.add(jButtonRaumReservierung, null);
        }
        else {
            cp.add(jButtonPatientListe, null);
            cp.add(jButtonStundenplan, null);
            cp.add(jButtonFb, null);
            // The training-module buttons (Anrechnung, supervision hours, Honorierung,
            // Hospitation) appear only when that module is active.
            if(getSession().istAusbildungsmodulAktiv()) {
                cp.add(jButtonLeistungenForAnrechnung, null);
                cp.add(jButtonAbfrageLeistungenSVS, null);
                cp.add(jButtonLeistungenHonerierung, null);
                cp.add(jButtonHospitation, null);
            }
            cp.add(jButtonRaumReservierung, null);
            // Adding Stundenplan, Fb and PatientListe a second time does not duplicate them.
            // Container.add removes each one from cp first and appends it again, so only their
            // position in the child order changes.
            cp.add(jButtonStundenplan, null);
            cp.add(jButtonFb, null);
            cp.add(jButtonPatientListe, null);
            cp.add(jLabel1, null);
            // The group-therapy button needs both the module flag and thGruppeFound for the
            // logged-in therapist. Its handler still runs its own table scan before opening the
            // dialog.
            if(getSession().istGruppenTherapieAktiv() && getSession().getLogin_therapeut().thGruppeFound(getSession()))
                cp.add(jButtonGruppenTherapie, null);
        }
        // Buttons added after the frame was laid out may not appear until the container is
        // repainted; the menu bar needs a new layout.
        validate();
        repaint();
    }

    /**
     * The Anmelden menu item runs the whole login sequence again, including reloading the table
     * data.
     */
    private void jMenuItemAnmelden_actionPerformed(ActionEvent e) {
        login();
    }

    /**
     * Shows a progress message box and does the loading on a new thread, so the caller returns at
     * once. When loading ends, that same worker thread closes the message box and opens the login
     * dialog. waitMessageBox is final so the anonymous thread can read it.
     */
    public void login() {
        final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
        Thread datenEinlesen = new Thread() {
                public void run() {
                    getSession().loadSmallTableData(false);
                    // The wait box is stopped before the login dialog is built, so the progress
                    // message does not stay above the login mask.
                    waitMessageBox.stop();
                    loginmaskeDienstleister();
                }
            };
        datenEinlesen.start();
    }

    /**
     * Creates the service-provider login mask and centres it with the same clamp-to-screen
     * arithmetic as the other dialogs.
     */
    private void loginmaskeDienstleister() {
        AmbOS_Dialog loginDialog = new AmbOS_LoginmaskeDienstleister(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = loginDialog.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        loginDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        loginDialog.visible(true);
    }

    /**
     * The role is re-read at click time. SUPERVISOR opens the supervisor entry dialog for the
     * logged-in therapist; any other role opens the therapist variant, which takes only the frame.
     * In this class the button is added only in the supervisor branch.
     */
    private void jButtonSV_SitzungEintragen_actionPerformed(ActionEvent e) {
        if(getSession().getDienstleisterRolle().toUpperCase().equals("SUPERVISOR")) {
            AmbOS_Dialog dlg = new AmbOS_SupersionSitzungenEintragenSupDlg(this, getSession().getLogin_therapeut());
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
            if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);
        }
        else {
            AmbOS_Dialog dlg = new AmbOS_SupersionSitzungenEintragenThDlg(this);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
            if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
            dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);
        }
    }

    /**
     * The menu route into project search opens the dialog directly. It skips the non-empty project
     * check that jButtonProjektDaten_actionPerformed makes first.
     */
    private void jMenuIteProjektDaten_actionPerformed(ActionEvent e) {
        AmbOS_Dialog projektSuchDialog = new AmbOS_ProjektSuchenDlg(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = projektSuchDialog.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        projektSuchDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        projektSuchDialog.visible(true);
    }

    /**
     * Loads all AMBOS_KATAMNESE rows ordered by ID and offers their names in a choice dialog, then
     * opens the management dialog with the chosen entry's month count. For example, if the rows
     * are named X with 6 months and Y with 12, choosing Y opens AmbOS_Kat_Verwaltung with 12.
     */
    private void jMenuItemKat_actionPerformed(ActionEvent e) {
        Vector v = new Vector();
        AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),
                                                   "AMBOS_KATAMNESE",
                                                   "*",
                                                   "",
                                                   "order by ID");
        Vector objektVector = ds.getObjectArray();
        for(int i = 0; i < objektVector.size(); i++) {
            AmbOS_Katamnese o = (AmbOS_Katamnese)objektVector.elementAt(i);
            v.add(o.getName());
        }
        Object[] possibleValues = v.toArray();
        // The empty check must come before showInputDialog, because possibleValues[0] is passed as
        // the initial selection and would fail on an empty array.
        if(possibleValues.length == 0) {
            javax.swing.JOptionPane.showMessageDialog(this, "Keine Katamnese gefunden!");
            return;
        }
        String selectedValue = (String)JOptionPane.showInputDialog(this,
                                                                   "Ausw\u00e4hlen",
                                                                   "Katamnese",
                                                                   JOptionPane.INFORMATION_MESSAGE, null,
                                                                   possibleValues, possibleValues[0]);
        // showInputDialog returns null when the user cancels or closes the dialog, and then
        // nothing opens.
        if(selectedValue == null) return;
        // Compares by name against every row. If several rows share the chosen name, each of them
        // opens its own dialog, one after another.
        for(int i = 0; i < objektVector.size(); i++) {
            AmbOS_Katamnese objekt = (AmbOS_Katamnese)objektVector.elementAt(i);
            if(selectedValue.equals(objekt.getName())) {
                AmbOS_Dialog katamneseDlg = new AmbOS_Kat_Verwaltung(this, "", true,
                                                                     objekt.getMonate());
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = katamneseDlg.getSize();
                if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
                if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
                katamneseDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                         (screenSize.height - dialogSize.height) / 2);
                katamneseDlg.visible(true);
            }
        }
    }

    /**
     * Opens the management dialog with a fixed 12 months without reading the table, so it works
     * even when AMBOS_KATAMNESE has no row for 12 months.
     */
    private void jMenuItemKat12_actionPerformed(ActionEvent e) {
        AmbOS_Dialog katamneseDlg = new AmbOS_Kat_Verwaltung(this, "", true, 12);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = katamneseDlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        katamneseDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        katamneseDlg.visible(true);
    }

    /**
     * Same as the 12-month item, but with a fixed 24 months.
     */
    private void jMenuItemKat24_actionPerformed(ActionEvent e) {
        AmbOS_Dialog katamneseDlg = new AmbOS_Kat_Verwaltung(this, "", true, 24);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = katamneseDlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        katamneseDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        katamneseDlg.visible(true);
    }

    /**
     * Opens the session statistics dialog, which takes only the frame.
     */
    private void jMenuItemSitzungsStatistik_actionPerformed(ActionEvent e) {
        AmbOS_Dialog StatistikDlg = new AmbOS_StatistikDialog(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = StatistikDlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        StatistikDlg.visible(true);
    }

    /**
     * The patient-statistics item opens the extended patient search mask rather than a separate
     * statistics dialog.
     */
    private void jMenuItemPatientenStatistik_actionPerformed(ActionEvent e) {
        AmbOS_Dialog StatistikDlg = new AmbOS_Erweiterte_Patienten_Suchmaske(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = StatistikDlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        StatistikDlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        StatistikDlg.visible(true);
    }

    private void jButtonPatientListe_actionPerformed(ActionEvent e) {
        // Passes the role string and the logged-in therapist so the list dialog can fit its
        // content to them. The last argument is null.
        AmbOS_Dialog patientDialog = new AmbOS_Patienten_Liste_FuerDienstleister(this, "", true, getSession().getDienstleisterRolle(), this.getSession().getLogin_therapeut(), null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = patientDialog.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        patientDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        patientDialog.visible(true);
    }

    /**
     * Two checks run before the Honorierung dialog opens. If there is no training-year object, the
     * first message appears; if the year has an empty service catalogue, the second message
     * appears, naming the catalogue as well. Only when both pass does the dialog open, with a null
     * last argument.
     */
    private void jButtonLeistungen_actionPerformed(ActionEvent e) {
        AmbOS_WB_Jahrgang jahrgang = getSession().getLogin_therapeut().getWb_jahrgangObjekt(getSession());
        if(jahrgang == null) {
            javax.swing.JOptionPane.showMessageDialog(this,
                                           "Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\nBitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag");
            return;
        }
        if(jahrgang.getLeistungskatalog(getSession()).size() == 0) {
            javax.swing.JOptionPane.showMessageDialog(this,
                                           "Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\nBitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag/Leistungskatalog");
            return;
        }
        AmbOS_Dialog arbeitsZeiten = new AmbOS_ArbeitszeitenHonorierungDlg(this, "", true,
            null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = arbeitsZeiten.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        arbeitsZeiten.setLocation((screenSize.width - dialogSize.width) / 2,
                                  (screenSize.height - dialogSize.height) / 2);
        arbeitsZeiten.visible(true);
    }

    /**
     * Opens the questionnaire list with false as the third constructor argument, where most other
     * dialogs here pass true.
     */
    private void jButtonFb_actionPerformed(ActionEvent e) {
        AmbOS_Dialog fbDialog = new AmbOS_FboegenDlg(this, "", false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = fbDialog.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        fbDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        fbDialog.visible(true);
    }

    /**
     * Opens the service-provider schedule with a null second argument.
     * jButtonStundenplanNur_actionPerformed opens the same dialog the same way.
     */
    private void jButtonStundenplan_actionPerformed(ActionEvent e) {
        AmbOS_Dialog terminPlan = new AmbOS_DienstleisterTerminAnzeige(this, null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = terminPlan.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        terminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        terminPlan.visible(true);
    }

    /**
     * Scans every ZPT_THERAPIE_GRUPPE row sorted by group name and stops at the first group that
     * lists the logged-in therapist. The group dialog opens only if such a group exists; an empty
     * table or no match shows a message instead.
     */
    private void jButtonGruppenTherapie_actionPerformed(ActionEvent e) {
        boolean gruppeFound = false;
        AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),
                                                   "ZPT_THERAPIE_GRUPPE",
                                                   "*",
                                                   "",
                                                   "ORDER BY GR_NAME");
        Vector obArray = ds.getObjectArray();
        // The therapist number is read once, before the loop, and reused for every isTherapeut
        // check.
        int thNr = getSession().getLogin_therapeut().getTherapeut_nr();
        for(int i = 0; i < obArray.size(); i++) {
            AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe)obArray.
                elementAt(i);
            if(thGruppe.isTherapeut(getSession(), thNr)) {
                gruppeFound = true;
                break;
            }
        }
        if(gruppeFound) {
            AmbOS_Dialog bearbDialog = new AmbOS_Gruppen_Therapie(this, "", true);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = bearbDialog.getSize();
            if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
            if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
            bearbDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                                    (screenSize.height - dialogSize.height) / 2);
            bearbDialog.visible(true);
        }
        else {
            javax.swing.JOptionPane.showMessageDialog(this, "Es wurde keine Therapiegruppe f\u00fcr Sie gefunden.");
        }
    }

    /**
     * Asks for the new password twice in the same JPasswordField and saves it only if the two
     * entries match and are not empty. For example, "abc" then "abc" is saved, "abc" then "abd" is
     * rejected, and "" then "" is rejected.
     */
    private void jButtonPassword_actionPerformed(ActionEvent e) {
        javax.swing.JPasswordField passwordField = new JPasswordField(30);
        passwordField.setEchoChar('*');
        // DEFAULT_OPTION shows only an OK button. Closing the window returns CLOSED_OPTION, which
        // fails the OK check, so the method ends without any change.
        int ret = JOptionPane.showConfirmDialog(this, passwordField, "Neues Kennwort eingeben",
                                          JOptionPane.
                                          DEFAULT_OPTION);
        if(ret == JOptionPane.OK_OPTION) {
            String inputString = new String(passwordField.getPassword());
            // The field is cleared so the confirmation prompt starts empty; the first entry is
            // already kept in inputString.
            passwordField.setText("");
            int ret1 = JOptionPane.showConfirmDialog(this, passwordField,
                                               "Neues Kennwort wiederholen",
                                               JOptionPane.DEFAULT_OPTION);
            if(ret1 == JOptionPane.OK_OPTION) {
                String inputString1 = new String(passwordField.getPassword());
                // The empty check applies to the first entry. Any non-empty first entry is
                // accepted only if the second one equals it exactly.
                if(inputString.equals("") || inputString.equals(inputString1) == false) {
                    JOptionPane.showMessageDialog(this,
                                                  "Eingabefehler! Passw\u00f6rter stimmen nicht \u00fcberein.");
                    return;
                }
                TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
                // The password is encoded with encryptOld and set on the session's therapist
                // object, then speicherPasswort saves it. The object must be updated before
                // speicherPasswort is called.
                String passwdCod = therOS_Crypt.encryptOld(inputString);
                getSession().getLogin_therapeut().setPassword(passwdCod);
                getSession().getLogin_therapeut().speicherPasswort(getSession());
                JOptionPane.showMessageDialog(this, "Kennwort ist ge\u00e4ndert");
                return;
            }
        }
    }

    private void jButtonHandbuch_actionPerformed(ActionEvent e) {
        // Hands over to the inherited openHandbuecher.
        openHandbuecher();
    }

    private void jButtonNachrichten_actionPerformed(ActionEvent e) {
        // Opens the message dialog for the logged-in therapist.
        AmbOS_Dialog dlg = new AmbOS_NachrichtenDlg(this, "", getSession().getLogin_therapeut());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

    private void jButtonProjektDaten_actionPerformed(ActionEvent e) {
        // Opens project search only if the logged-in therapist has at least one research project;
        // an empty vector shows "Kein Projekt gefunden!" instead.
        Vector obArray = getSession().getLogin_therapeut().getFProjekte(getSession());
        if(obArray.size() == 0) {
            javax.swing.JOptionPane.showMessageDialog(this, "Kein Projekt gefunden!");
            return;
        }
        AmbOS_Dialog projektSuchDialog = new AmbOS_ProjektSuchenDlg(this, "", true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = projektSuchDialog.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        projektSuchDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        projektSuchDialog.visible(true);
    }

    private void jButtonDatenAusgabe_actionPerformed(ActionEvent e) {
        // Opens a connection only when the session has none, then passes that connection to
        // Research.startResearch with this frame as parent.
        if(getSession().getDbConnection() == null) getSession().createConnection();
        try {
            Research.startResearch(getSession().getDbConnection(), "", this);
            // closeConn runs only after startResearch returns normally and is given this class's
            // name. Any exception is just printed to standard error, and the user sees no message.
            getSession().closeConn(this.getClass().getName());
        } catch(Exception ex) {
            System.err.println("Fehler: " + ex);
        }
    }

    private void jButtonFbAsisstDateneingabe_actionPerformed(ActionEvent e) {
        // The Daten-Eingeben button for the FB-ASSISTENT role opens the therapy-session editing
        // dialog with false as the third argument.
        AmbOS_Dialog bearbDialog = new AmbOS_TherapieSitzungBearbeiten(this, "", false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = bearbDialog.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        bearbDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        bearbDialog.visible(true);
    }

    /**
     * Button version of the Katamnese menu item with the same steps: it loads AMBOS_KATAMNESE
     * ordered by ID and shows a message if the table is empty. Cancelling returns, and it opens
     * one management dialog for each row whose name matches the choice.
     */
    private void jButtonKat_actionPerformed(ActionEvent e) {
        Vector v = new Vector();
        AmbOS_DataSource ds = new AmbOS_DataSource(getSession(),
                                                   "AMBOS_KATAMNESE",
                                                   "*",
                                                   "",
                                                   "order by ID");
        Vector objektVector = ds.getObjectArray();
        for(int i = 0; i < objektVector.size(); i++) {
            AmbOS_Katamnese o = (AmbOS_Katamnese)objektVector.elementAt(i);
            v.add(o.getName());
        }
        Object[] possibleValues = v.toArray();
        if(possibleValues.length == 0) {
            javax.swing.JOptionPane.showMessageDialog(this, "Keine Katamnese gefunden!");
            return;
        }
        String selectedValue = (String)JOptionPane.showInputDialog(this,
                                                                   "Ausw\u00e4hlen",
                                                                   "Katamnese",
                                                                   JOptionPane.INFORMATION_MESSAGE, null,
                                                                   possibleValues, possibleValues[0]);
        // A null selection means the choice dialog was cancelled or closed.
        if(selectedValue == null) return;
        for(int i = 0; i < objektVector.size(); i++) {
            AmbOS_Katamnese objekt = (AmbOS_Katamnese)objektVector.elementAt(i);
            if(selectedValue.equals(objekt.getName())) {
                AmbOS_Dialog katamneseDlg = new AmbOS_Kat_Verwaltung(this, "", true,
                                                                     objekt.getMonate());
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = katamneseDlg.getSize();
                if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
                if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
                katamneseDlg.setLocation((screenSize.width - dialogSize.width) / 2,
                                         (screenSize.height - dialogSize.height) / 2);
                katamneseDlg.visible(true);
            }
        }
    }

    private void jButtonStundenplanNur_actionPerformed(ActionEvent e) {
        // Opens the same schedule dialog as jButtonStundenplan_actionPerformed; only the button
        // that calls it differs.
        AmbOS_Dialog terminPlan = new AmbOS_DienstleisterTerminAnzeige(this, null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = terminPlan.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        terminPlan.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        terminPlan.visible(true);
    }

    /**
     * Runs the same training-year and non-empty-catalogue checks as the Honorierung handler, with
     * the same two messages. If both pass it opens the Anrechnung work-time dialog.
     */
    private void leistungenForAnrechnung() {
        AmbOS_WB_Jahrgang jahrgang = getSession().getLogin_therapeut().getWb_jahrgangObjekt(getSession());
        if(jahrgang == null) {
            javax.swing.JOptionPane.showMessageDialog(this,
                                           "Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\nBitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag");
            return;
        }
        if(jahrgang.getLeistungskatalog(getSession()).size() == 0) {
            javax.swing.JOptionPane.showMessageDialog(this,
                                           "Es wurde kein Leistungskatalog f\u00fcr Sie gefunden.\nBitte \u00fcberpr\u00fcfen Sie Weiterbildungsjahgangseintrag/Leistungskatalog");
            return;
        }
        AmbOS_Dialog arbeitsZeiten = new AmbOS_ArbeitszeitenAnrechnungDlg(this, "", true,
            null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = arbeitsZeiten.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        arbeitsZeiten.setLocation((screenSize.width - dialogSize.width) / 2,
                                  (screenSize.height - dialogSize.height) / 2);
        arbeitsZeiten.visible(true);
    }

    private void jButtonRaumReservierung_actionPerformed(ActionEvent e) {
        // Opens the room-reservation view, which takes only the frame.
        AmbOS_DienstRaumReservierungsSichtDlg dlg = new AmbOS_DienstRaumReservierungsSichtDlg(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

    private void jButtonAbfrageLeistungenSVS_actionPerformed(ActionEvent e) {
        // Opens the supervision-hours query for the logged-in therapist.
        AmbOS_ArbeitszeitenSupervisorenDlg dlg = new AmbOS_ArbeitszeitenSupervisorenDlg(this, getSession().getLogin_therapeut());
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

    /**
     * Creates the exit button on the first call and returns the same instance on every later one.
     * Its listener calls the inherited fileExit_ActionPerformed.
     */
    private JButton getJButtonExit() {
        if (jButtonExit == null) {
            jButtonExit = new TherOS_JButtonExit();
            jButtonExit.setBounds(new Rectangle(678, 465, 245, 45));
            jButtonExit.setFont(new java.awt.Font("Dialog", 1, 14));
            jButtonExit.setText("Verlassen");
            jButtonExit.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fileExit_ActionPerformed();
                }
            });
        }
        return jButtonExit;
    }

    /**
     * Creates the therapist-list button on the first call, placed at (23, 284) in the supervisor
     * column, and reuses it afterwards.
     */
    private JButton getJButtonThListeFuerSup() {
        if (jButtonThListeFuerSup == null) {
            jButtonThListeFuerSup = new JButton();
            jButtonThListeFuerSup.setBounds(new Rectangle(23, 284, 298, 45));
            jButtonThListeFuerSup.setFont(new java.awt.Font("Dialog", 1, 14));
            jButtonThListeFuerSup.setText("Therapeuten-Liste");
            jButtonThListeFuerSup.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonThListeFuerSup_actionPerformed(e);
                }
            });
        }
        return jButtonThListeFuerSup;
    }

    private void jButtonThListeFuerSup_actionPerformed(ActionEvent e) {
        // Opens the supervisor's therapist list, which takes only the frame.
        AmbOS_Dialog dlg = new AmbOS_TherapeutenListeVonSup(this);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if(dialogSize.height > screenSize.height) dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width) dialogSize.width = screenSize.width;
        dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
    }

}
