/*
 * A dialog lists the session types linked to one research project and lets the user add or remove
 * such links. The constructor stores the project, then jbInit places the widgets at fixed
 * positions and calls init, which reloads the types from the project and rebuilds the table. A row
 * click stores the type's name in sitzTypName. Delete converts that name to a number and runs a
 * delete command, while Insert takes a number from the inherited selection step and runs an insert
 * command. After a successful command init runs again; on failure the session's error text is
 * shown and the table is left as it was.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Proj_Sitztyp;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Proj_Sitztyp_Dlg extends AmbOS_Dialog {
	
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton jButtonInsert = new JButton();
	private JLabel jLabel1 = new JLabel();
	private JButton jButtonDelete = new JButton();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();

	
	// AmbOS_Projekt-Instanz
	private AmbOS_Projekt forschungsprojekt = null;
	
	// Name des zuletzt in der Tabelle angeklickten Sitzungstyps
	private String sitzTypName = "";
	
	
	/**
	 * The project must be non-null, because init reads from it during construction; an exception
	 * from jbInit is only printed, so the dialog can end up partly built.
	 */
	public AmbOS_Proj_Sitztyp_Dlg(AmbOS_Dialog parent, String title, AmbOS_Projekt projekt) {
		super(parent, title, true);
		forschungsprojekt = projekt;
		
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(476, 512));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout every component sits exactly at its setBounds rectangle, so resizing
		// the dialog does not move or stretch anything.
		cp.setLayout(null);
		this.setContentPane(cp);
		this.setTitle("Projekt-Nachricht für Sitzungstypen");
		this.setFont(new java.awt.Font("Dialog", 1, 14));
		jScrollPane1.setBounds(new Rectangle(15, 30, 435, 365));
		jButtonInsert.setText("Einfügen");
		jButtonInsert.setBounds(new Rectangle(15, 405, 180, 30));
		jButtonInsert.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonInsert.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonInsert_actionPerformed(e);
			}
		});
		jLabel1.setText("Sitzungstypen");
		jLabel1.setBounds(new Rectangle(15, 0, 120, 30));
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonDelete.setText("Löschen");
		jButtonDelete.setBounds(new Rectangle(270, 405, 180, 30));
		jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Schließen");
		jButtonCancel.setBounds(new Rectangle(150, 445, 180, 30));
		jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonCancel
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jButtonCancel_actionPerformed(e);
					}
				});
		cp.add(jButtonCancel, null);
		cp.add(jButtonDelete, null);
		cp.add(jLabel1, null);
		cp.add(jButtonInsert, null);
		cp.add(jScrollPane1, null);
		
		// init runs last so that the project is set and the scroll pane already has its bounds
		// when the table is placed in it.
		this.init();
	}

	private void init() {
		// On reloads the previous table is taken out first so the viewport only holds the freshly
		// built one; on the first call table is still null.
		if(table != null)
			jScrollPane1.getViewport().remove(table);

		Vector rowData = new Vector();
		Vector columnNames = new Vector();
		
		columnNames.add("Sitzungstypen");
	

		// Only the name goes into the single column, so the rows carry no type numbers; this is
		// why Delete has to look the number up by name.
		Vector sitzTypen = forschungsprojekt.getMsgSitzungstypen(session);
		for(int i=0;i<sitzTypen.size();i++) {
			AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypen.elementAt(i);
			Vector colData = new Vector();
			colData.add(sitzTyp.getName());
			rowData.add(colData);
		}

		TherOS_TableModel tableModel = new TherOS_TableModel(rowData,columnNames);
		therOS_TableSorter = new TherOS_TableSorter(tableModel);
		table = new TherOS_Table(therOS_TableSorter,false);
		// The header comes from the newly created table, so the sorter can only be linked to it
		// after the table exists.
		therOS_TableSorter.setTableHeader(table.getTableHeader());
		table.setFont(new java.awt.Font("Dialog", 1, 14));
		// Every rebuild creates a new table, so each table instance gets exactly one click
		// listener.
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});

		jScrollPane1.getViewport().add(table, null);
		
	}

	private void table_mouseClicked(MouseEvent e) {
		// JTable reports -1 when no row is selected, so a click outside any row keeps the previous
		// sitzTypName.
		if(table == null || table.getSelectedRow() == -1)
			return;
		
		int selectRowNo = table.getSelectedRow();
		
		// Column 0 is the only column; the value is read through the table's model, which is the
		// sorter.
		sitzTypName = (String)table.getModel().getValueAt(selectRowNo,0);
	}

	private void jButtonInsert_actionPerformed(ActionEvent e) {
		showSitzTypAuswahlDlg("Sitzungytyp auswählen");

		// sitzungstypNr is inherited; only a value above zero leads to an insert, otherwise
		// nothing is stored and the table is not rebuilt.
		if(sitzungstypNr > 0) {
			AmbOS_Proj_Sitztyp neuProjSitzung = new AmbOS_Proj_Sitztyp();
			
			neuProjSitzung.setProj_nr(forschungsprojekt.getP_no());
			neuProjSitzung.setSitzungstypen_nr(sitzungstypNr);
			
			if (!session.ds.executeCommand(neuProjSitzung.getInsertCmd(),
					session)) {
				JOptionPane.showMessageDialog(this,
						session.getFehler(),
						"Speicher Fehler", JOptionPane.ERROR_MESSAGE);
				// Returning before init keeps the old rows on screen after a failed insert.
				return;
			}
			
			init();
		}
	}

	private void jButtonDelete_actionPerformed(ActionEvent e) {
		// sitzTypName is whatever row was clicked last, even across reloads, and starts as an
		// empty string before any click.
		int sitzTypNr = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);

		AmbOS_Proj_Sitztyp neuProjSitzung = new AmbOS_Proj_Sitztyp();
		
		neuProjSitzung.setProj_nr(forschungsprojekt.getP_no());
		neuProjSitzung.setSitzungstypen_nr(sitzTypNr);
			
		if (!session.ds.executeCommand(neuProjSitzung.getDeleteCmd(),
				session)) {
			JOptionPane.showMessageDialog(this,
					session.getFehler(),
					"Speicher Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}

		init();
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		// Closing is delegated to the inherited disposeZpt.
		disposeZpt();
	}
}
