/*
 * A modal dialog where a user types a patient's surname and first name and chooses who will enter
 * the data, then opens that patient's record. The constructor builds the controls in jbInit and
 * fills the role combo box from the session's login role. OK, or Enter in either name field, runs
 * OK_ButtonAction. That method looks the patient up in one of three ways depending on the login
 * role and asks for a birth date when several patients match. okAction then stores the patient and
 * chosen role in the session, opens AmbOS_Patientakte centred on screen and disposes this dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AmbOS_TherapieSitzungBearbeiten extends AmbOS_Dialog {

	/**
	 * Lists the roles that may enter the data. The entry selected when okAction runs becomes the
	 * session's Bearbeiter role.
	 */
	private TherOS_JComboBox jComboBoxBearbeiter = new TherOS_JComboBox();

	private TherOS_JTextfield jTextFieldKlientName = new TherOS_JTextfield(32);
	private JLabel jLabel2 = new JLabel();
	private JButton jButtonAbbrechen = new JButton();
	private JButton jButtonOK = new JButton();
	private TherOS_JTextfield jTextFieldKlientVorName = new TherOS_JTextfield(32);

	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();

	/**
	 * Role list loaded in jbInit. It is shown in the combo box only when the login role is
	 * ZPT_HIWI_FB or FB-ASSISTENT.
	 */
	private Vector dienstleisterRollen;

	private JLabel jLabel5 = new JLabel();

	/**
	 * When true, and the login role is not one of the two list roles, the combo box holds only the
	 * login role and PATIENT is never offered.
	 */
	private boolean istDienstBearb = false;

	/**
	 * Builds the dialog with no parent and an empty title, in the mode that also offers PATIENT.
	 */
	public AmbOS_TherapieSitzungBearbeiten() {

		this(null, "", false);

	} // end constructor()

	public AmbOS_TherapieSitzungBearbeiten(AmbOS_MainFrame parent, String title,
			boolean istDienst) {

		// The third argument makes the dialog modal.
		super(parent, title, true);

		this.istDienstBearb = istDienst;

		// Any exception from jbInit is only printed, so the dialog can still be shown with part of
		// its controls set up.
		try {

			jbInit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	} // constructor(.,.,.)

	private void jbInit() throws Exception {

		this.setSize(new Dimension(579, 380));

		TherOS_JPanel cp = new TherOS_JPanel();

		// With a null layout, no layout manager places the components; each one below gets its
		// position and size from setBounds.
		cp.setLayout(null);

		this.setContentPane(cp);

		this.setTitle("Wer soll die Daten eingeben?");

		jLabel2.setText("Name:");

		jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));

		jButtonAbbrechen.setText("Abbrechen");

		jButtonAbbrechen.setBounds(new Rectangle(295, 265, 155, 40));

		jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));

		jButtonAbbrechen
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButtonAbbrechen_actionPerformed(e);
					}
				});

		jButtonOK.setText("OK");

		jButtonOK.setBounds(new Rectangle(95, 265, 155, 40));

		jButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));

		jButtonOK.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {

				jButtonOK_actionPerformed(e);

			}
		});

		jLabel3.setText("Vorname:");

		jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));

		jLabel4.setText("Patient:");

		jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));

		cp.add(jLabel5, null);
		cp.add(jButtonOK, null);
		cp.add(jButtonAbbrechen, null);
		cp.add(jTextFieldKlientVorName, null);
		cp.add(jLabel3, null);
		cp.add(jLabel2, null);
		cp.add(jTextFieldKlientName, null);
		cp.add(jLabel4, null);
		cp.add(jComboBoxBearbeiter, null);

		// Must be loaded before the combo box is filled at the end of this method.
		this.dienstleisterRollen = AmbOS_Session.smallTableDict
				.getRolleVecForTest();

		jTextFieldKlientVorName.setFont(new Font("Dialog", Font.PLAIN, 14));

		jTextFieldKlientName.setFont(new Font("Dialog", Font.PLAIN, 14));

		jLabel5.setBounds(new Rectangle(5, 35, 190, 30));

		jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));

		jLabel5.setText("Wer wird Daten eingeben?");

		jTextFieldKlientVorName
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jTextFieldKlientVorName_actionPerformed(e);
					}
				});

		jTextFieldKlientName
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jTextFieldKlientName_actionPerformed(e);
					}
				});

		jComboBoxBearbeiter.setFont(new Font("Dialog", Font.BOLD, 14));

		jComboBoxBearbeiter.setBounds(new Rectangle(195, 35, 245, 30));

		jLabel4.setBounds(new Rectangle(75, 85, 70, 20));

		jTextFieldKlientName.setBounds(new Rectangle(195, 115, 245, 30));

		jLabel2.setBounds(new Rectangle(125, 120, 55, 20));

		jLabel3.setBounds(new Rectangle(105, 165, 75, 20));

		jTextFieldKlientVorName.setBounds(new Rectangle(195, 160, 245, 30));

		// Login roles ZPT_HIWI_FB and FB-ASSISTENT may pick any role from the loaded list.
		if (session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
				|| session.getDienstleisterRolle().equals("FB-ASSISTENT")) {

			for (int i = 0; i < this.dienstleisterRollen.size(); i++) {

				this.jComboBoxBearbeiter
						.addItem(this.dienstleisterRollen.elementAt(i));

			} // end for(int i =....)

		} else {

			if (this.istDienstBearb) {

				this.jComboBoxBearbeiter.addItem(session
						.getDienstleisterRolle());

			} else {

				// Other roles get their own login role, plus PATIENT unless istDienstBearb is set.
				this.jComboBoxBearbeiter.addItem(session
						.getDienstleisterRolle());

				this.jComboBoxBearbeiter.addItem("PATIENT");

				// PATIENT is preselected, so a plain OK opens the record with isBerabDienstl false
				// in okAction.
				this.jComboBoxBearbeiter.setSelectedItem("PATIENT");

			} // end if(this.istDienstBearb)

		} // end if (session.getDienstleisterRolle().equals("ZPT_HIWI_FB")....)

	} // end jbInit()

	private void jButtonOK_actionPerformed(ActionEvent e) {

		for (int m = 0; m < 10; m++) {

			System.gc();

			System.runFinalization();

		} // end for(int m = 0; m <......)

		OK_ButtonAction();

	} // end jButtonOK_actionPerformed(.)

	/**
	 * Resolves the typed names to one patient and hands it to okAction. Every failure shows a
	 * message or returns silently, and leaves the dialog open for another try. ZPT_HIWI,
	 * ZPT_HIWI_FB and FB-ASSISTENT delegate to the session lookup. THERAPEUT searches their own
	 * patients by exact name. Every other role searches the patients linked to its role number by
	 * name prefix.
	 */
	void OK_ButtonAction() {

		AmbOS_Dienstleister therapeut = session.getLogin_therapeut();

		String patientenNameOrg = this.jTextFieldKlientName.getText();

		String patientenVorNameOrg = this.jTextFieldKlientVorName.getText();

		// Both fields are required; an empty one stops here before any lookup.
		if (patientenNameOrg.equals("") || patientenVorNameOrg.equals("")) {

			JOptionPane
					.showMessageDialog(this,
							"<html>Bitte den Namen <u>und</u> Vornamen vollständig eingeben!</html>");

			return;

		} // end if(.....)

		AmbOS_Session.smallTableDict.getRollenNr(
				session.getDienstleisterRolle()).intValue();

		AmbOS_Patient patient = null;

		String sqlTh = "";

		if (session.getDienstleisterRolle().equals("ZPT_HIWI")
				|| session.getDienstleisterRolle().equals("ZPT_HIWI_FB")
				|| session.getDienstleisterRolle().equals("FB-ASSISTENT")) {

			if (patientenNameOrg.equals("") || patientenVorNameOrg.equals("")) {

				JOptionPane.showMessageDialog(this,
						"Bitte die Name und vorname genauer eingeben!");

				return;

			} // end if(.......)

			// If the session lookup finds no patient, the method returns without a message.
			patient = session.getPatientUeberName(patientenNameOrg,
					patientenVorNameOrg);

			if (patient != null)
				okAction(patient);

			return;

		} // end if (session.getDienstleisterRolle().equals("ZPT_HIWI")

		if (session.getDienstleisterRolle().equals("THERAPEUT")) {

			patient = null;

			// A therapist with no patients at all is told so before any name comparison.
			Vector patVec = therapeut.getAllePatienten(session, false);

			if (patVec.size() == 0) {

				JOptionPane.showMessageDialog(this, patientenNameOrg + ","
						+ patientenVorNameOrg
						+ " Sie haben keinen zugeordneten Patienten");

				return;
			} // end if(patVec.size() == 0){

			Vector patVec2 = new Vector();

			for (int p = 0; p < patVec.size(); p++) {

				AmbOS_Patient klient = (AmbOS_Patient) patVec.elementAt(p);

				// String.equals makes this match exact and case-sensitive. patient keeps the last
				// match, but it is used only when exactly one patient matched.
				if (patientenNameOrg.equals(klient.getName())
						&& patientenVorNameOrg.equals(klient.getVorname())) {

					patVec2.add(klient);

					patient = klient;

				} // end if(patientenNameOrg.......)

			} // end for(int p =0; p <.......)

			if (patVec2.size() == 0) {

				JOptionPane
						.showMessageDialog(this, patientenNameOrg + ","
								+ patientenVorNameOrg
								+ " ist ist nicht eingetragen"
								+ "(falscher Name,Vorname)\n"
								+ " oder Sie sind nicht ihr/sein Therapeut");

				return;

			} // end if(patVec2.size() == 0)

			// Two or more matches with identical names are told apart by birth date.
			if (patVec2.size() > 1) {

				JOptionPane
						.showMessageDialog(
								this,
								"Sie haben mehrere "
										+ "Patienten mit gleichen Name, Vornamen\n"
										+ "Um richtigen Patienten anzumelden, bitte "
										+ "geben Sie das Geb. Datum des Patienten ein. ");

				// The entered text ends up in inputValue; an empty entry cancels without a
				// message.
				showInputDialog("Gebutsdatum", "Geb.  Datum(tt.mm.jjjj):", "",
						JOptionPane.INFORMATION_MESSAGE, 10);

				if (this.inputValue.equals("")) {

					return;

				}

				// The text is parsed as tt.mm.jjjj.
				Date gebDatum = TherOS_Format
						.stringToDateToDDMMYYYY(this.inputValue);

				patient = null;

				for (int p = 0; p < patVec2.size(); p++) {

					AmbOS_Patient klient = (AmbOS_Patient) patVec2.elementAt(p);

					// Date.equals compares exact millisecond values, so the parsed date must equal
					// the stored one exactly. The first patient whose date matches is taken.
					if (klient.getGeburts_datum().equals(gebDatum)) {

						patient = klient;

						break;

					} // end if(klient.getGeburts_datum().equals(...)

				} // end for(int p = 0; p <.........

				if (patient == null) {

					JOptionPane.showMessageDialog(this,
							"Falsches Geburtsdatum!");

					return;

				} // end if(patient == null)

				okAction(patient);

				return;

			} // end if(patVec2.size() > 1)

			okAction(patient);

			return;

		} // end if(session.getDienstleisterRolle().equals("THERAPEUT")

		// Roles other than the four handled above ask the logged-in provider for the patients tied
		// to the session's role number.
		Vector patientVec = therapeut.getAllePatientenBezRolle(session, session
				.getDienstleisterRolleNr());

		if (patientVec.size() == 0) {
			JOptionPane
					.showMessageDialog(this,
							"Sie sind bei keinem Patienten mit eingegebner Rolle eingetragen!");
			return;
		} // end if(patientVec.size() == 0)

		patient = null;

		Vector patVec2 = new Vector();

		for (int i = 0; i < patientVec.size(); i++) {

			AmbOS_Patient klient = (AmbOS_Patient) patientVec.elementAt(i);

			// The stored name only has to begin with the typed text. For example, a typed
			// "Schmid" matches a stored "Schmidt".
			if (klient.getName().startsWith(patientenNameOrg)
					&& klient.getVorname().startsWith(patientenVorNameOrg)) {

				patVec2.add(klient);

				patient = klient;

			} // end if(patientenNameOrg.startsWith(...)

		} // end for(int i = 0; i < patientVec.............)

		if (patVec2.size() == 0) {

			JOptionPane
					.showMessageDialog(this, patientenNameOrg + ","
							+ patientenVorNameOrg
							+ " ist ist nicht eingetragen"
							+ "(falscher Name,Vorname)\n"
							+ " oder Sie sind nicht ihr/sein "
							+ session.getDienstleisterRolle());

			return;

		} // end if(patVec2.size() == 0)

		// Same birth date check as in the THERAPEUT branch. Here it can also be reached with
		// different stored names that share the typed prefixes.
		if (patVec2.size() > 1) {

			JOptionPane
					.showMessageDialog(this, "Sie haben mehrere "
							+ "Patienten mit gleichen Name, Vornamen\n"
							+ "Um richtigen Patienten anzumelden, bitte "
							+ "geben Sie das Geb. Datum des Patienten ein. ");

			showInputDialog("Gebutsdatum", "Geb.  Datum(tt.mm.jjjj):", "",
					JOptionPane.INFORMATION_MESSAGE, 10);

			if (this.inputValue.equals("")) {

				return;

			}

			Date gebDatum = TherOS_Format.stringToDateToDDMMYYYY(this.inputValue);

			patient = null;

			for (int p = 0; p < patVec2.size(); p++) {

				AmbOS_Patient klient = (AmbOS_Patient) patVec2.elementAt(p);

				if (klient.getGeburts_datum().equals(gebDatum)) {

					patient = klient;

					break;

				} // end if(klient.getGeburts_datum().equals(...)

			} // end for(int p = 0; p <.........

			if (patient == null) {

				JOptionPane.showMessageDialog(this, "Falsches Geburtsdatum!");

				return;

			} // end if(patient == null)

			okAction(patient);

			return;

		} // end if(patVec2.size() > 1)

		okAction(patient);

	} // end OK_ButtonAction()

	/**
	 * Opens the record of a patient who has a non-empty Ablaufplan. With an empty one it shows an
	 * error and keeps this dialog open. The patient, the role number of the combo selection and
	 * the role name are written to the parent frame's session before the record dialog is created.
	 */
	private void okAction(AmbOS_Patient patient) {

		Vector ablaufplanVector = patient.getAblaufplan(session);

		if (ablaufplanVector.size() == 0) {

			JOptionPane.showMessageDialog(this,
					"Es giblt kein Ablaufplan!", "Fehler",
					JOptionPane.ERROR_MESSAGE);

			return;

		} // end if(ablaufplanVector.size() == 0)

		boolean isBerabDienstl = true;

		// The combo box always holds at least one entry after jbInit, so a role string is selected
		// here.
		String bearbeiter = (String) this.jComboBoxBearbeiter.getSelectedItem();

		parentFrame.getSession().setPatient(patient);

		parentFrame.getSession().setBearbeiter(
				AmbOS_Session.smallTableDict.getRollenNr(bearbeiter));

		parentFrame.getSession().setBearbeiterRolle(bearbeiter);

		// Any selected role other than PATIENT counts as a provider entering the data.
		if (bearbeiter.equals("PATIENT"))
			isBerabDienstl = false;

		AmbOS_Patientakte patient_Ablaufplan = null;

		patient_Ablaufplan = new AmbOS_Patientakte(this, "", isBerabDienstl,
				patient);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension dialogSize = patient_Ablaufplan.getSize();

		// Clamping the size to the screen keeps the centring offsets from going negative. With a
		// 1280x1024 screen and a 1400x800 dialog, the width becomes 1280, giving x = 0 and y =
		// (1024 - 800) / 2 = 112.
		if (dialogSize.height > screenSize.height) {

			dialogSize.height = screenSize.height;

		} // end if(.......)

		if (dialogSize.width > screenSize.width) {

			dialogSize.width = screenSize.width;

		} // end if(.......)

		patient_Ablaufplan.setLocation((screenSize.width - dialogSize.width)
				/ 2, (screenSize.height - dialogSize.height) / 2);

		// start is called before the record dialog is made visible.
		patient_Ablaufplan.start();

		patient_Ablaufplan.visible(true);

		// This dialog is disposed only after visible(true) returns.
		disposeZpt();

	} // end okAction(...)

	/**
	 * Pressing Enter in the surname field runs the same check and lookup as OK.
	 */
	private void jTextFieldKlientName_actionPerformed(ActionEvent e) {

		OK_ButtonAction();

	} // end jTextFieldKlientName_actionPerformed(.)

	/**
	 * Pressing Enter in the first-name field also runs the same check and lookup as OK.
	 */
	private void jTextFieldKlientVorName_actionPerformed(ActionEvent e) {

		OK_ButtonAction();

	} // end jTextFieldKlientVorName_actionPerformed(.)

	private void jButtonAbbrechen_actionPerformed(ActionEvent e) {

		disposeZpt();

	} // end jButtonAbbrechen_actionPerformed(.)

	private void jComboBoxTherapieArt_itemStateChanged(ItemEvent e) {

	} // end jComboBoxTherapieArt_itemStateChanged(.)

	/**
	 * Builds a message for the patient's therapist about probationary sessions. Nothing is sent
	 * unless there is a therapist, a last probationary session and a remaining contingent of
	 * exactly 0.
	 */
	private void sendMail(AmbOS_Patient selectedPatient) {

		if (selectedPatient.getTherapeut(session) == null)
			return;

		String mailContent = "";

		AmbOS_Sitzung sitzung = selectedPatient.getLetzteProbaSitzung(session);

		if (sitzung == null)
			return;

		Date letzteThDatum = sitzung.getDatum();

		String abrechnungsArt = selectedPatient.getZustand();

		int restProbaAnzahl = 0;

		if (selectedPatient.getRestKontigenPatient(session) == 0) {

			// For billing codes outside A, F, B, E, U and N, only P and S produce a message; any
			// other code leaves mailContent empty.
			if (!abrechnungsArt.toUpperCase().equals("A")
					&& !abrechnungsArt.toUpperCase().equals("F")
					&& !abrechnungsArt.toUpperCase().equals("B")
					&& !abrechnungsArt.toUpperCase().equals("E")
					&& !abrechnungsArt.toUpperCase().equals("U")
					&& !abrechnungsArt.toUpperCase().equals("N")) {

				if (abrechnungsArt.toUpperCase().equals("P")
						|| abrechnungsArt.toUpperCase().equals("S")) {

					mailContent = "Liebe Therapeutin, lieber Therapeut,\n"
							+ "im Behandlungsfall "
							+ selectedPatient.getNameVorname()
							+ " stehen keine probatorischen Einzeltherapiesitzungen "
							+ "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\n"
							+ "Bitte unbedingt und unverzüglich die "
							+ "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung "
							+ "und einer Selbstzahlererklärung möglich!";

				} // end if(abrechnungsArt.toUpperCase().equals("P")){

			} else {

				// Five probationary sessions are counted as the allowance. With 3 already held, 5
				// - 3 = 2 are reported as remaining after the last session date; with 5 or more,
				// the "none available" text is used.
				restProbaAnzahl = 5 - selectedPatient.getProbaSitzVec(session).size();

				if (restProbaAnzahl > 0) {

					mailContent = "Liebe Therapeutin, lieber Therapeut,\n"
							+ "im Behandlungsfall "
							+ selectedPatient.getNameVorname()
							+ " stehen nach der Sitzung vom "
							+ TherOS_Format
									.dateTostringToDDMMYYYYToShow(letzteThDatum)
							+ " noch "
							+ restProbaAnzahl
							+ "  probatorische Einzeltherapiesitzungen "
							+ "zur Verfügung.\n"
							+ "Bis zur letzten probatorischen Sitzung bitte unbedingt die weitere Kostenübernahme klären. "
							+ "Darüber hinausgehende Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung und "
							+ "einer Selbstzahlererklärung möglich!";

					// Code B adds a note on Beihilfe to the remaining-sessions text.
					if (abrechnungsArt.toUpperCase().equals("B"))
						mailContent = mailContent
								+ "\nBitte beachten, dass die Beihilfe nach Ablauf der "
								+ "Probatorik keine weiteren Kosten für Therapiesitzungen übernimmt, "
								+ "die vor der Bewilligung durchgeführt werden!";

				} else {

					mailContent = "Liebe Therapeutin, lieber Therapeut,\n"
							+ "im Behandlungsfall "
							+ selectedPatient.getNameVorname()
							+ " stehen keine probatorischen Einzeltherapiesitzungen "
							+ "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\n"
							+ "Bitte unbedingt und unverzüglich die "
							+ "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung "
							+ "und einer Selbstzahlererklärung möglich!";

				} // end if(restProbaAnzahl > 0){
			} // end if(!abrechnungsArt.toUpperCase().equals("A") ...

			// Only a non-empty text is sent, from the session's system user to the patient's
			// therapist.
			if (mailContent.length() > 0) {

				sendNachricht("Probatorische Sitzungen",
						selectedPatient.getTherapeut(session),session.getSYSTEN_BENUTZER(),
						mailContent);
			}

		} // end if(selectedPatient.getRestKontigenPatient(session).....

	} // end sendMail(.)

}
