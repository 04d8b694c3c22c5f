/*
 * Lists every case manager in a sortable table, opens the edit dialog for a new or selected entry,
 * and replaces a selected entry's password. jbInit places the buttons and calls init. init loads
 * all rows of AM_IV_CASEMANGER into caseManagerVec and into a two-column table whose hidden ID
 * column links each row back to its object in that vector. The edit and password handlers read the
 * selected row's ID and scan the vector for the matching object. The edit handler then opens
 * AmbOS_CasemanagerDlg on that object. The password handler asks twice for a new password,
 * encrypts it and runs the record's update command.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonPassword;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Casemanager;
import brilario.AmbOS_DataSource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_CasemanagerListDlg extends AmbOS_Dialog {
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonEditNew jButtonNeu = new TherOS_JButtonEditNew();
	private TherOS_JButtonErstellen jButtonEdit = new TherOS_JButtonErstellen();
	private TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	/**
	 * Holds the objects init loaded, in the order read; the handlers find the selected entry here
	 * by id, so it must match the rows the table was built from.
	 */
	private Vector caseManagerVec;
	private TherOS_JButtonPassword jButtonKennwort = new TherOS_JButtonPassword();

	public AmbOS_CasemanagerListDlg(AmbOS_MainFrame  mainframe) {
		super(mainframe,"",true);
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}



	private  void jbInit() throws Exception {
		this.setSize(new Dimension(764, 550));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Casemanagerliste");

		this.jScrollPane1.setBounds(new Rectangle(15, 15, 725, 375));
		this.jButtonNeu.setText("Neu");
		this.jButtonNeu.setBounds(new Rectangle(15, 410, 210, 35));
		this.jButtonNeu.setFont(new Font("Dialog", 1, 14));
		this.jButtonNeu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonNeu_actionPerformed(e);
				}
			});
		this.jButtonEdit.setText("Bearbeiten");
		this.jButtonEdit.setBounds(new Rectangle(245, 410, 240, 35));
		this.jButtonEdit.setFont(new Font("Dialog", 1, 14));
		this.jButtonEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonEdit_actionPerformed(e);
				}
			});

		this.jButtonDelete.setText("L\u00f6schen");
		this.jButtonDelete.setBounds(new Rectangle(500, 410, 240, 35));
		this.jButtonDelete.setFont(new Font("Dialog", 1, 14));
		this.jButtonDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonDelete_actionPerformed(e);
				}
			});
		this.jButtonCancel.setText("Zur\u00fcck");
		this.jButtonCancel.setBounds(new Rectangle(500, 460, 240, 35));
		this.jButtonCancel.setFont(new Font("Dialog", 1, 14));
		this.jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonCancel_actionPerformed(e);
				}
			});
		this.jButtonKennwort.setText("Kennwort \u00e4ndern");
		this.jButtonKennwort.setBounds(new Rectangle(15, 460, 210, 35));
		this.jButtonKennwort.setFont(new Font("Dialog", 1, 14));
		this.jButtonKennwort.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonKennwort_actionPerformed(e);
				}
			});
		cp.add(jButtonKennwort, null);
		cp.add(jButtonCancel, null);
		cp.add(jButtonDelete, null);
		cp.add(jButtonEdit, null);
		cp.add(jButtonNeu, null);
		cp.add(jScrollPane1, null);
		init();
	}

	private void init() {
		//----------------------------------------------------------------------------------
		// Lese alle Casemanager
		//----------------------------------------------------------------------------------

		AmbOS_DataSource ds = new AmbOS_DataSource(session,"AM_IV_CASEMANGER", "*", "","");

		// Every element must be an AmbOS_Casemanager, since the loop below casts each one and any
		// other type throws ClassCastException.
		caseManagerVec = ds.getObjectArray();


		Vector rowData = new Vector();

		for(int i=0;i<caseManagerVec.size();i++) {
			AmbOS_Casemanager casemanager = (AmbOS_Casemanager)caseManagerVec.elementAt(i);
            Vector colData = new Vector();
            // The ID is boxed as Integer because the handlers cast column 0 back with (Integer); a
            // different type there would make those casts fail.
            colData.add(new Integer(casemanager.getId()));
            colData.add(casemanager.getCasemanager_name());

            rowData.add(colData);
		}

		Vector columnNamesV = new Vector();
		columnNamesV.add("ID");
		columnNamesV.add("Casemanager");
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
		// The table is built on the sorter rather than on the raw model, and the sorter gets the
		// table header so header clicks can reorder the rows.
		TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter( tableModel);

		// table is not declared in this class; it is the inherited field that the handlers test
		// for null before reading a selection.
		table = new TherOS_Table( therOS_TableSorter, false);

		therOS_TableSorter.setTableHeader( table.getTableHeader());
		// Setting both minimum and maximum width to 0 hides the ID column while its value stays
		// readable at column 0 for the lookups.
		table.getColumn("ID").setMinWidth(0);
		table.getColumn("ID").setMaxWidth(0);

		jScrollPane1.getViewport().add(table, null);

	}

	private void jButtonNeu_actionPerformed(ActionEvent e) {
		// Passing null sends the edit dialog's save into its insert branch, and true keeps its
		// fields empty.
		JDialog dlg = new AmbOS_CasemanagerDlg(this,null,true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dlg.getSize();
		// The dialog size is clamped to the screen and the dialog is then centred; for example, a
		// 678x585 dialog on a 1920x1080 screen goes to ((1920-678)/2, (1080-585)/2) = (621, 247).
		if (dialogSize.height > screenSize.height) {
		  dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
		  dialogSize.width = screenSize.width;
		}
		dlg.setLocation((screenSize.width - dialogSize.width) / 2,
				  (screenSize.height - dialogSize.height) / 2);

		dlg.setVisible(true);
	}

	private void jButtonEdit_actionPerformed(ActionEvent e) {

		// getSelectedRow returns -1 when no row is selected, so without a selection the button
		// does nothing.
		if(table != null && table.getSelectedRow() != -1) {
			AmbOS_Casemanager casemanager = null;
			int selectRowNo = table.getSelectedRow();

			// The object is found by its ID, not by the row index, because sorting can put the
			// table rows in a different order from caseManagerVec.
			Integer id = (Integer)table.getModel().getValueAt(selectRowNo,0);
			String  name = (String) table.getModel().getValueAt(selectRowNo,1);

			// Linear scan; break leaves casemanager on the first element whose id equals the
			// selected ID.
			for(int i=0;i<caseManagerVec.size();i++) {
				casemanager = (AmbOS_Casemanager)caseManagerVec.elementAt(i);
				if(casemanager.getId() == id.intValue()) {
					break;
				}
			}
			// false makes the dialog pre-fill its fields from this object and update the same
			// object on save.
			JDialog dlg = new AmbOS_CasemanagerDlg(this,casemanager,false);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dialogSize = dlg.getSize();
			if (dialogSize.height > screenSize.height) {
			  dialogSize.height = screenSize.height;
			}
			if (dialogSize.width > screenSize.width) {
			  dialogSize.width = screenSize.width;
			}
			dlg.setLocation((screenSize.width - dialogSize.width) / 2,
					  (screenSize.height - dialogSize.height) / 2);

			dlg.setVisible(true);

		}
	}

	private void jButtonDelete_actionPerformed(ActionEvent e) {
		if(table != null && table.getSelectedRow() != -1) {
			AmbOS_Casemanager casemanager = null;
			int selectRowNo = table.getSelectedRow();
			Integer id = (Integer)table.getModel().getValueAt(selectRowNo,0);
			String  name = (String) table.getModel().getValueAt(selectRowNo,1);

			for(int i=0;i<caseManagerVec.size();i++) {
				casemanager = (AmbOS_Casemanager)caseManagerVec.elementAt(i);
				if(casemanager.getId() == id.intValue()) {
					break;
				}
			}

		}
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	private void jButtonKennwort_actionPerformed(ActionEvent e) {
		// Same guard as in the edit handler: without a selected row no password is requested.
		if(table != null && table.getSelectedRow() != -1) {
			AmbOS_Casemanager casemanager = null;
			int selectRowNo = table.getSelectedRow();

			Integer id = (Integer)table.getModel().getValueAt(selectRowNo,0);
			String  name = (String) table.getModel().getValueAt(selectRowNo,1);

			for(int i=0;i<caseManagerVec.size();i++) {
				casemanager = (AmbOS_Casemanager)caseManagerVec.elementAt(i);
				if(casemanager.getId() == id.intValue()) {
					break;
				}
			}
			// Neues Kennwort wird zweimal abgefragt und muss uebereinstimmen

			showInputDialog(
				"Passwort",
				"Neues Passwort eingeben!",
				"",
				2,
				30);
			// inputValue is the inherited field the input dialog fills; the first entry is
			// trimmed, so an entry of only spaces counts as empty and ends the change.
			String newPassword = inputValue.trim();

			if(newPassword.equals("")) return;
			showInputDialog(
				"Passwort",
				"Neues Passwort wiederholen!",
				"",
				2,
				30);
			// The repeated entry is compared untrimmed: a first entry " abc " becomes "abc", so a
			// repeat of "abc" matches but a repeat of "abc " does not.
			if (inputValue.equals("")) return;
			if (newPassword.trim().equals(inputValue)) {
				TherOS_Crypt therOS_Crypt = new TherOS_Crypt();
				// The repeated entry is the one encrypted; it has just been shown equal to the
				// trimmed first entry, so both give the same text.
				String passwdCod = therOS_Crypt.encryptOld(inputValue);
				casemanager.setPasswort(passwdCod);
				// The update runs on the same object held in caseManagerVec, so that vector entry
				// also carries the encrypted password afterwards.
				session.ds.executeCommand(casemanager.getUpdateCmd(),session);
			} else {
				// On a mismatch only this message is shown; the record and the database are left
				// unchanged.
				JOptionPane.showMessageDialog(this, "Eingabefehler! Passw\u00f6rter stimmen nicht \u00fcberein.");
			}
		}
	}
}
