/*
 * Shows a login dialog for the treatment workflow. It checks a staff member's login name and
 * password against the session's small-table dictionary, then checks that the role chosen in the
 * combo box is one of that member's active roles. Building the dialog lays out the form and fills
 * the role list from the database, and Enter in either field runs the same login routine as the OK
 * button. On success the session receives the staff member, role name and number, a per-user data
 * directory on Windows, a log file and the login time. The parent frame's treatment view then
 * opens and the dialog is disposed, while all failed attempts share one counter that ends the
 * program.
 */
package syvelix;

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
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Loginmaskenbehandlung des Behandlungsablaufes des Ambos.
 */
public class AmbOS_LoginmaskeBehandlung extends AmbOS_Dialog {
	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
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
	 * Counts failed attempts of every kind (unknown name, wrong password, refused role). It is
	 * checked before it is incremented, so failures one to three return to the form and the fourth
	 * exits with status 1.
	 */
	private int loginErrorCounter = 0;
	private boolean dienstList = false;
	private JLabel jLabelVersionNr = new JLabel();

	public AmbOS_LoginmaskeBehandlung() {
		this(null, "", false);

	}

	/**
	 * The parent must be non-null, because its session is read here. A successful login casts it
	 * to AmbOS_FrameBehandlungsablauf before opening the treatment view. Exceptions while building
	 * the form are only printed, which can leave a partly built dialog.
	 */
	public AmbOS_LoginmaskeBehandlung(AmbOS_MainFrame parent, String title, boolean dienst) {
		super(parent, title, true);
		parentFrame = parent;
		// The session must be set before jbInit, which reads the program name from it and calls
		// init, which queries the roles through it.
		session = parentFrame.getSession();
		dienstList = dienst;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(567, 509) );
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout every component sits at the pixel bounds set below, so changing the
		// dialog's size or arrangement means editing those rectangles.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Anmelden bei Behandlungsablauf");
		// One logo image backs both image panels, drawn left and right of the heading.
		Image img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/TherOS_icons/Ambos-logo.png"));
		jPanel1 = new TherOS_ImagePanel(img);
		jPanel2 = new TherOS_ImagePanel(img);
		jTextFieldName.setBounds(new Rectangle(185, 200, 240, 35) );
		// Font style 1 is bold and style 0 is plain.
		jTextFieldName.setFont(new java.awt.Font("Dialog", 1, 14) );
		// Pressing Enter in the name field submits the login, the same as OK.
		jTextFieldName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTextFieldName_actionPerformed(e);
			}
		});
		jPasswordFieldPassword.setBounds(new Rectangle(185, 260, 240, 35) );
		jPasswordFieldPassword.setFont(new java.awt.Font("Dialog", 0, 14) );
		jPasswordFieldPassword.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jPasswordFieldPassword_actionPerformed(e);
			}
		});
		jLabelName.setText("Name:");
		jLabelName.setBounds(new Rectangle(90, 200, 85, 30) );
		jLabelName.setFont(new java.awt.Font("Dialog", 1, 14) );
		jLabelPasswort.setText("Passwort:");
		jLabelPasswort.setBounds(new Rectangle(90, 260, 85, 30) );
		jLabelPasswort.setFont(new java.awt.Font("Dialog", 1, 14) );
		jButtonOk.setText("OK");
		jButtonOk.setBounds(new Rectangle(80, 425, 170, 35) );
		jButtonOk.setFont(new java.awt.Font("Dialog", 1, 14) );
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});
		jButtonAbbrechen.setText("Abbrechen");
		jButtonAbbrechen.setBounds(new Rectangle(275, 425, 170, 35) );
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 14) );
		jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonAbbrechen_actionPerformed(e);
			}
		});
		jLabelName1.setText("Mitarbeiter:");
		jLabelName1.setBounds(new Rectangle(10, 170, 95, 30) );
		jLabelName1.setFont(new java.awt.Font("Dialog", 1, 14) );
		jComboBoxDienstRolle.setBounds(new Rectangle(185, 325, 240, 35) );
		jComboBoxDienstRolle.setFont(new java.awt.Font("Dialog", 1, 14) );
		jLabelRolle.setText("Anmelden als:");
		jLabelRolle.setBounds(new Rectangle(60, 330, 115, 30) );
		jLabelRolle.setFont(new java.awt.Font("Dialog", 1, 14) );
		jLabel1.setText("Willkommen bei");
		jLabel1.setBounds(new Rectangle(90, 10, 385, 45) );
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 50) );
		jLabel1.setForeground(Color.blue);
		jLabel2.setText(session.getPROGRAMM_NAME());
		jLabel2.setBounds(new Rectangle(170, 65, 230, 55) );
		jLabel2.setFont(new java.awt.Font("Dialog", 1, 60) );
		jLabel2.setForeground(new Color(0, 0, 153));
		jPanel1.setBounds(new Rectangle(15, 50, 130, 90) );
		jPanel2.setBounds(new Rectangle(420, 50, 130, 90) );
		jLabel3.setText("BEHANDLUNGSABLAUF");
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setBounds(new Rectangle(150, 130, 265, 30) );
		jLabel3.setFont(new java.awt.Font("Dialog", 1, 22) );
		jLabel3.setForeground(Color.blue);
		// ambosVer is not declared in this class; it is shown in parentheses under the heading.
		jLabelVersionNr.setText("(" + ambosVer + ")");
		jLabelVersionNr.setBounds(new Rectangle(210, 160, 155, 25) );
		jLabelVersionNr.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelVersionNr.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelVersionNr.setFont(new java.awt.Font("Dialog", 1, 20) );
		jLabelVersionNr.setForeground(Color.blue);

		cp.add(jLabelVersionNr, null);
		cp.add(jLabel3, null);
		cp.add(jPanel2, null);
		cp.add(jPanel1, null);
		cp.add(jLabel2, null);
		cp.add(jLabel1, null);

		cp.add(jLabelRolle, null);
		cp.add(jComboBoxDienstRolle, null);
		cp.add(jLabelName1, null);
		cp.add(jButtonAbbrechen, null);
		cp.add(jButtonOk, null);
		cp.add(jLabelPasswort, null);
		cp.add(jLabelName, null);
		cp.add(jPasswordFieldPassword, null);
		cp.add(jTextFieldName, null);

		// Runs after the combo box is added, so the role list is filled before the dialog is
		// shown.
		init();

	}

	/**
	 * Loads the ZPT_ROLLEN rows flagged FOR_TEST='J', sorted by ROLLE, and adds every role name
	 * except PATIENT; a null result leaves the list empty. THERAPEUT is then preselected, which
	 * takes effect only if it was loaded.
	 */
	void init() {
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_ROLLEN", "*", "FOR_TEST='J'", "ORDER BY ROLLE");
		Vector obArray = ds.getObjectArray();
		if (obArray != null) {
			for (int i = 0; i < obArray.size(); i++) {
				AmbOS_Rollen dientlRolle = (AmbOS_Rollen) obArray.elementAt(i);
				if (!dientlRolle.getRolle().equals("PATIENT")) jComboBoxDienstRolle.addItem(dientlRolle.getRolle());
			}

		}
		jComboBoxDienstRolle.setSelectedItem("THERAPEUT");
	}

	private void jButtonOk_actionPerformed(ActionEvent e) {
		loginAction();
	}

	/**
	 * Reads the chosen role, looks the staff member up by login name and checks the password. An
	 * unknown name and a wrong password both show the login-name hint and count one failure.
	 */
	void loginAction() {
		begruessung();
		String anmeldenAls = (String) jComboBoxDienstRolle.getSelectedItem();
		Integer rollenNr = null;
		String inputName;
		String password;
		AmbOS_Dienstleister therapeut;
		Vector rollenIdsVec = null;
		inputName = jTextFieldName.getText();
		password = new String(jPasswordFieldPassword.getPassword() );
		therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitLoginName(inputName);
		if (therapeut != null) {
			if (therapeut.istPasswortOK(password) ) {
				session.setLogin_therapeut(therapeut);
				session.setSessionDate(new Date());
				parentFrame.setSession(session);
				parentFrame.setMenuActive();
				// Fetches the member's active role ids for this session and maps the chosen role
				// name to its number. The login is refused, and counted as a failure, unless that
				// number is among the ids.
				rollenIdsVec = therapeut.getAktiveRollenIds(session);
				rollenNr = AmbOS_Session.smallTableDict.getRollenNr(anmeldenAls);
				if (!rollenIdsVec.contains(rollenNr) ) {
					JOptionPane.showMessageDialog(this, "Kein Zugriff als " + anmeldenAls);
					if (loginErrorCounter > 2) System.exit(1);
					loginErrorCounter++;
					return;
				}
				session.setDienstleisterRolle(anmeldenAls);
				session.setDienstleisterRolleNr(rollenNr);
				// Only on Windows, the patient data directory becomes the user home plus the staff
				// member's name plus a backslash. mkdir creates just that last level, and if it
				// fails the program ends with status 1.
				if (AmbOS_Session.osName.indexOf(("Windows") ) != -1) {
					AmbOS_Session.patDatenVerzeichnis = session.getUserHome() + session.getLogin_therapeut().getName() + "\\";
					boolean exists = (new File(AmbOS_Session.patDatenVerzeichnis) ).exists();
					if (!exists) {
						boolean success = (new File(AmbOS_Session.patDatenVerzeichnis) ).mkdir();
						if (!success) {
							JOptionPane.showMessageDialog(null, "Keine Rechte auf Verzeichnis " + AmbOS_Session.programm_home_dir, "Zugriff-Fehler", JOptionPane.ERROR_MESSAGE);
							System.exit(1);
						}
					}
				}
				// The log file and login time are written only after role and directory are stored
				// in the session.
				session.createLogFile();

				session.saveLoginTime();
				// A missing main-administrator setting shows a notice and disposes the dialog, but
				// the flow still goes on to open the treatment view below.
				if (session.getHAUPTVERWALTER() == null) {
					JOptionPane.showMessageDialog(this, "Ambos ist nicht richtig konfiguriert\nBitte wenden Sie sich an Verwaltung!", "Ambos-Konfiguration",
							JOptionPane.INFORMATION_MESSAGE);
					disposeZpt();
				}
				((AmbOS_FrameBehandlungsablauf) parentFrame).bearbeiten();
				disposeZpt();
				return;
			}
			else {
				JOptionPane.showMessageDialog(this, "Falscher loginname/Passwort\n" + "Loginname=Nachnahme oder\n"
						+ "Erste Buchstabe von vornahme.Nachnahme\n" + "Ohne leer Zeichen");
				if (loginErrorCounter > 2) System.exit(1);
				loginErrorCounter++;
				return;
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Falscher loginname/Passwort\n" + "Loginname ist Nachnahme oder\n" + "Erste Buchstabe von vornahme.Nachnahme\n"
					+ "Ohne leer Zeichen");
			if (loginErrorCounter > 2) System.exit(1);
			loginErrorCounter++;
			return;
		}
	}

	private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
		// we exit
		closeConn();
		// Closes the connection and then ends the whole program with status 0, so cancelling never
		// returns to the caller.
		System.exit(0);
	}

	private void jPasswordFieldPassword_actionPerformed(ActionEvent e) {
		loginAction();
	}

	private void jTextFieldName_actionPerformed(ActionEvent e) {
		loginAction();
	}
}
