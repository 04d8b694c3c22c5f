/*
 * Shows a login dialog for case managers that looks up the typed name case-insensitively in the
 * case manager table. The password is then checked against the first matching row. Enter in either
 * field runs the same routine as the OK button. On success the session receives the case manager,
 * the session date, a per-user directory on Windows, a log file and the login time, and the dialog
 * is disposed without opening a further view.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonAbbrechen;
import TherOS_Utils.TherOS_JButtonOK;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_PasswordJTextfield;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Loginmaske für Casemanager des Ambos.
 */
public class AmbOS_LoginmaskeCaseManager extends AmbOS_Dialog {
	private TherOS_JTextfield jTextFieldName = new TherOS_JTextfield(64);
	private TherOS_PasswordJTextfield jPasswordFieldPassword = new TherOS_PasswordJTextfield();
	private JLabel jLabelName = new JLabel();
	private JLabel jLabelPasswort = new JLabel();
	private TherOS_JButtonOK jButtonOk = new TherOS_JButtonOK();
	private TherOS_JButtonAbbrechen jButtonAbbrechen = new TherOS_JButtonAbbrechen();
	private AmbOS_MainFrame parentFrame;
	private JLabel jLabel2 = new JLabel();
	/**
	 * Checked before it is incremented, so failures one to three return to the form and the fourth
	 * exits with status 1.
	 */
	private int loginErrorCounter = 0;
	private boolean dienstList = false;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();

	public AmbOS_LoginmaskeCaseManager() {
		this(null, "", false);

	}

	/**
	 * The parent must be non-null, because its session is read before jbInit uses it for the
	 * program name. Exceptions while building the form are only printed.
	 */
	public AmbOS_LoginmaskeCaseManager(AmbOS_MainFrame parent, String title, boolean dienst) {
		super(parent, title, true);
		parentFrame = parent;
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
		// With a null layout all components sit at the fixed pixel bounds set below.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Casemanager login");
		jTextFieldName.setBounds(new Rectangle(185, 200, 240, 35) );
		jTextFieldName.setFont(new java.awt.Font("Dialog", 1, 16) );
		jTextFieldName.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTextFieldName_actionPerformed(e);
			}
		});
		jPasswordFieldPassword.setBounds(new Rectangle(185, 260, 240, 35) );
		// Pressing Enter in the password field submits the login, the same as OK.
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
		jButtonOk.setBounds(new Rectangle(85, 355, 170, 35) );
		jButtonOk.setFont(new java.awt.Font("Dialog", 1, 14) );
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonOk_actionPerformed(e);
			}
		});
		jButtonAbbrechen.setText("Abbrechen");
		jButtonAbbrechen.setBounds(new Rectangle(280, 355, 170, 35) );
		jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 14) );
		jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonAbbrechen_actionPerformed(e);
			}
		});
		jLabel2.setText(session.getPROGRAMM_NAME());
		jLabel2.setBounds(new Rectangle(170, 65, 230, 55) );
		jLabel2.setFont(new java.awt.Font("Dialog", 1, 60) );
		jLabel2.setForeground(new Color(0, 0, 153));
		jLabel1.setText("Willkommen");
		// The heading labels span the full 560-pixel width and are centred, unlike the
		// fixed-position form fields.
		jLabel1.setBounds(new Rectangle(0, 0, 560, 60) );
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 50) );
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setForeground(new Color(0, 181, 0));
		jLabel3.setText("Casemanager-Programm");
		jLabel3.setBounds(new Rectangle(0, 65, 560, 35) );
		jLabel3.setFont(new java.awt.Font("Dialog", 1, 28) );
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setForeground(new Color(0, 214, 0));
		jLabel4.setText("Integrierte Versorgungsprojekt");
		jLabel4.setBounds(new Rectangle(0, 100, 560, 40) );
		jLabel4.setFont(new java.awt.Font("Dialog", 1, 28) );
		jLabel4.setForeground(new Color(0, 214, 0));
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		cp.add(jLabel4, null);
		cp.add(jLabel3, null);

		cp.add(jLabel1, null);
		cp.add(jLabel2, null);

		cp.add(jButtonAbbrechen, null);
		cp.add(jButtonOk, null);
		cp.add(jLabelPasswort, null);
		cp.add(jLabelName, null);
		cp.add(jPasswordFieldPassword, null);
		cp.add(jTextFieldName, null);
	}

	private void jButtonOk_actionPerformed(ActionEvent e) {
		loginAction();
	}

	/**
	 * There is no role selection here; a found case manager with a matching password is enough to
	 * log in.
	 */
	void loginAction() {
		begruessung();
		String inputName;
		String password;
		AmbOS_Casemanager cm;
		inputName = jTextFieldName.getText();
		password = new String(jPasswordFieldPassword.getPassword() );
		// Hochkommas verdoppeln, damit der Name nicht aus dem SQL-Literal ausbrechen kann
		String cmd = "UPPER(CASEMANAGER_NAME)='" + inputName.toUpperCase().replace("'", "''") + "'";
		// Both sides are upper-cased, so "Meier" finds a stored "MEIER", and a typed O'Neil
		// becomes O''NEIL in the condition. With fetch size 1 only element 0 is used, so if names
		// repeat, the first row returned decides.
		AmbOS_DataSource ds = new AmbOS_DataSource(session, "AM_IV_CASEMANGER", "*", cmd, "");
		ds.setFetchSize(1);
		Vector vec = ds.getObjectArray();
		// An empty result shows the longer login-name hint and a wrong password the short message;
		// either one counts as one failure.
		if (vec.size() > 0) {
			cm = (AmbOS_Casemanager) vec.elementAt(0);
			if (cm.istPasswortOK(password) ) {
				session.setLogin_CaseManager(cm);
				session.setSessionDate(new Date());
				parentFrame.setSession(session);
				parentFrame.setMenuActive();
				if (AmbOS_Session.osName.indexOf(("Windows") ) != -1) {
					// The directory name is built from the name exactly as typed, not from the
					// stored case manager record.
					AmbOS_Session.patDatenVerzeichnis = session.getUserHome() + inputName + "\\";
					boolean exists = (new File(AmbOS_Session.patDatenVerzeichnis) ).exists();
					if (!exists) {
						boolean success = (new File(AmbOS_Session.patDatenVerzeichnis) ).mkdir();
						if (!success) {
							JOptionPane.showMessageDialog(null, "Keine Rechte auf Verzeichnis " + AmbOS_Session.programm_home_dir, "Zugriff-Fehler", JOptionPane.ERROR_MESSAGE);
							System.exit(1);
						}
					}
				}
				session.createLogFile();
				session.saveLoginTime();
				// After success only the dialog is disposed; the caller continues with the session
				// now set.
				disposeZpt();
				return;
			}
			else {
				JOptionPane.showMessageDialog(this, "Falscher loginname/Passwort");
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
		// Closes the connection and then ends the program with status 0, so cancelling never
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
