/*
 * Edits or creates one case-manager record in a dialog with six labelled text fields and Save and
 * Cancel buttons. The constructor stores the record and the newObject flag. jbInit then builds a
 * fixed-pixel layout and calls init, which copies the record's values into the fields unless
 * newObject is set. Saving writes the field texts back onto the record and runs its update
 * command. If no record was passed, it instead builds a new one with an id from the sequence
 * AM_IV_CASEMANGER_SEQ and runs its insert command. Both branches, and Cancel, close the dialog
 * through disposeZpt.
 */
package syvelix;

import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_Casemanager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AmbOS_CasemanagerDlg extends AmbOS_Dialog {
	private TherOS_JTextfield jTextFieldCMName = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldCMTel = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldCMFax = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldCMStrasse = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldCMStadt = new TherOS_JTextfield(32);
	private TherOS_JTextfield jTextFieldCMEMail = new TherOS_JTextfield(32);
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel6 = new JLabel();
	private JButton jButtonSave = new JButton();
	private JButton jButtonCancel = new JButton();
	/**
	 * A null here makes the save handler insert a new record; the handler chooses between insert
	 * and update from this field, not from newObject.
	 */
	private AmbOS_Casemanager casemanager = null;
	/**
	 * This flag only decides whether init pre-fills the fields; when it is false, casemanager must
	 * be non-null, because init calls its getters directly.
	 */
	private boolean newObject;

	public AmbOS_CasemanagerDlg(AmbOS_Dialog  parent, AmbOS_Casemanager cm, boolean newObject) {
		super(parent,"",true);
		this.casemanager = cm;
		this.newObject = newObject;
		// Any exception from the layout code is printed and swallowed, so the constructor still
		// returns a dialog even if jbInit stopped partway.
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private  void jbInit() throws Exception {

		this.setSize(new Dimension(678, 585));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With no layout manager every component is placed by pixel: labels at x=10 and 155 wide,
		// fields at x=175 and 480 wide, rows 45 px apart from y=15 to y=240, buttons at y=480;
		// font style 1 is bold.
		cp.setLayout(null);
		this.setContentPane(cp);

		this.jTextFieldCMName.setBounds(new Rectangle(175, 15, 480, 35));
		this.jTextFieldCMName.setFont(new Font("Dialog", 1, 14));
		this.jTextFieldCMTel.setBounds(new Rectangle(175, 60, 480, 35));
		this.jTextFieldCMTel.setFont(new Font("Dialog", 1, 14));
		this.jTextFieldCMFax.setBounds(new Rectangle(175, 105, 480, 35));
		this.jTextFieldCMFax.setFont(new Font("Dialog", 1, 14));
		this.jTextFieldCMStrasse.setBounds(new Rectangle(175, 150, 480, 35));
		this.jTextFieldCMStrasse.setFont(new Font("Dialog", 1, 14));
		this.jTextFieldCMStadt.setBounds(new Rectangle(175, 195, 480, 35));
		this.jTextFieldCMStadt.setFont(new Font("Dialog", 1, 14));
		this.jTextFieldCMEMail.setBounds(new Rectangle(175, 240, 480, 35));
		this.jTextFieldCMEMail.setFont(new Font("Dialog", 1, 14));
		this.jLabel1.setText("Casemanager-Name:");
		this.jLabel1.setBounds(new Rectangle(10, 15, 155, 35));
		this.jLabel1.setFont(new Font("Dialog", 1, 14));
		this.jLabel2.setText("Casemanager-Tel:");
		this.jLabel2.setBounds(new Rectangle(10, 60, 155, 35));
		this.jLabel2.setFont(new Font("Dialog", 1, 14));
		this.jLabel3.setText("Casemanager-Fax:");
		this.jLabel3.setBounds(new Rectangle(10, 105, 155, 35));
		this.jLabel3.setFont(new Font("Dialog", 1, 14));
		this.jLabel4.setText("Strasse:");
		this.jLabel4.setBounds(new Rectangle(10, 150, 155, 35));
		this.jLabel4.setFont(new Font("Dialog", 1, 14));
		this.jLabel5.setText("PLZ-Ort:");
		this.jLabel5.setBounds(new Rectangle(10, 195, 155, 35));
		this.jLabel5.setFont(new Font("Dialog", 1, 14));
		this.jLabel6.setText("Casemanager-EMail:");
		this.jLabel6.setBounds(new Rectangle(10, 240, 155, 35));
		this.jLabel6.setFont(new Font("Dialog", 1, 14));
		this.jButtonSave.setText("Speichern");
		this.jButtonSave.setBounds(new Rectangle(80, 480, 205, 35));
		this.jButtonSave.setFont(new Font("Dialog", 1, 14));
		this.jButtonSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonSave_actionPerformed(e);
				}
			});
		this.jButtonCancel.setText("Abbrechen");
		this.jButtonCancel.setBounds(new Rectangle(360, 480, 205, 35));
		this.jButtonCancel.setFont(new Font("Dialog", 1, 14));
		this.jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonCancel_actionPerformed(e);
				}
			});
		cp.add(jButtonCancel, null);
		cp.add(jButtonSave, null);
		cp.add(jLabel1, null);
		cp.add(jLabel2, null);
		cp.add(jLabel3, null);
		cp.add(jLabel4, null);
		cp.add(jLabel5, null);
		cp.add(jLabel6, null);
		cp.add(jTextFieldCMName, null);
		cp.add(jTextFieldCMTel, null);
		cp.add(jTextFieldCMFax, null);
		cp.add(jTextFieldCMStrasse, null);
		cp.add(jTextFieldCMStadt, null);
		cp.add(jTextFieldCMEMail, null);
		// init runs last, after all fields are built, sized and added, so the copied texts land in
		// placed components.
		init();
	}

	void init() {

		// For a new object all six fields stay empty; otherwise each getter's value is shown as
		// returned.
		if(!newObject) {
			this.jTextFieldCMName.setText(casemanager.getCasemanager_name());
			this.jTextFieldCMTel.setText(casemanager.getTel());
			this.jTextFieldCMFax.setText(casemanager.getFax());
			this.jTextFieldCMStrasse.setText(casemanager.getStrasse());
			this.jTextFieldCMStadt.setText(casemanager.getStadt());
			this.jTextFieldCMEMail.setText(casemanager.getEmail());
		}

	}

	private void jButtonSave_actionPerformed(ActionEvent e) {
		// An existing record is changed in place, so the caller's object, such as the entry in the
		// list dialog's vector, holds the new texts too.
		if(casemanager != null) {
			casemanager.setCasemanager_name(jTextFieldCMName.getText());
			casemanager.setTel(jTextFieldCMTel.getText());
			casemanager.setFax(jTextFieldCMFax.getText());
			casemanager.setStrasse(jTextFieldCMStrasse.getText());
			casemanager.setStadt(jTextFieldCMStadt.getText());
			casemanager.setEmail(jTextFieldCMEMail.getText());

			// getUpdateCmd is called only after all six setters have run, so whatever it reads
			// from the record is already the edited state.
			session.ds.executeCommand(casemanager.getUpdateCmd(),session);
		} else {
			casemanager = new AmbOS_Casemanager();
			// The id is fetched before any setter runs; intValue narrows the returned Long to the
			// int that setId takes.
			Long id = session.ds.getSequenceNextValue("AM_IV_CASEMANGER_SEQ",session);
			casemanager.setId(id.intValue());
			casemanager.setCasemanager_name(jTextFieldCMName.getText());
			casemanager.setTel(jTextFieldCMTel.getText());
			casemanager.setFax(jTextFieldCMFax.getText());
			casemanager.setStrasse(jTextFieldCMStrasse.getText());
			casemanager.setStadt(jTextFieldCMStadt.getText());
			casemanager.setEmail(jTextFieldCMEMail.getText());

			// The insert is built from the freshly filled object after its id is set, so the id
			// and the six texts go in together.
			session.ds.executeCommand(casemanager.getInsertCmd(),session);
		}
		// The dialog closes only after the command call returns, whichever branch ran.
		disposeZpt();
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		// Cancel leaves the record untouched, because the setters run only in the save handler.
		disposeZpt();
	}

}
