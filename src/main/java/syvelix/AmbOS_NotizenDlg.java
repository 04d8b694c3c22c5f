/*
 * Shows free-text notes in a modal dialog, either for one patient or for one therapy session, with
 * a header label, a scrolling text area and buttons to save, export as PDF or go back. The mode
 * depends only on whether a patient was passed: if it is null, the sitzung is used and extra
 * buttons step backwards and forwards through alleSitzungen. Saving writes the text into whichever
 * object is current, persists it through the inherited session and closes the dialog. Stepping to
 * another session first stores changed notes of the session being left. PDF export briefly puts a
 * header in front of the text area's content and then puts the content back.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonForword;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JPanel;

import brilario.AmbOS_Patient;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AmbOS_NotizenDlg extends AmbOS_Dialog{
	
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextArea jTextAreaNotizen = new JTextArea();
	private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
	private AmbOS_Patient patient = null;
	private AmbOS_Sitzung sitzung = null;
	private JLabel jLabelZuSatzinfo = null;
	private TherOS_JButtonBack jButtonVorigeSitzung = null;
	private TherOS_JButtonForword jButtonNaechsteSitzung = null;
	/**
	 * Ordered list for the previous/next buttons; entries are matched to the current session by
	 * getSitzungs_nr, not by object identity, and the constructor replaces this empty Vector with
	 * the caller's.
	 */
	private Vector alleSitzungen = new Vector();


	/**
	 * The patient takes precedence; when it is null the sitzung must be non-null, because jbInit
	 * calls methods on it. Exceptions from jbInit are only printed, so the dialog may be left half
	 * built.
	 */
	public AmbOS_NotizenDlg(AmbOS_Dialog parent, AmbOS_Patient patient,AmbOS_Sitzung sitzung,Vector alleSitzungen) {
		 		super(parent, "", true);
				this.patient = patient;
				this.sitzung = sitzung;
				this.alleSitzungen = alleSitzungen;
		try {
			jbInit();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The panel uses a null layout, so every component is placed by setBounds in absolute pixels.
	 * The placeholder label text is overwritten in both branches further down.
	 */
	private void jbInit() throws Exception {
		
		jLabelZuSatzinfo = new JLabel();
		jLabelZuSatzinfo.setBounds(new Rectangle(20, 8, 492, 117));
		jLabelZuSatzinfo.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabelZuSatzinfo.setText("JLabel");
		this.setSize(new Dimension(1030, 665));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		cp.setFont(new java.awt.Font("Dialog", 0, 14));
		this.setContentPane(cp);
		if(patient!=null){
			this.setTitle("Notizen von Patient :" + patient.getNameVorname());
		}else{
			this.setTitle("Notizen für Sitzung :" + sitzung.getSitzungstypName(session));
		}
		jScrollPane1.setBounds(new Rectangle(20, 128, 985, 422));
		jTextAreaNotizen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonSave.setText("Speichern");
		jButtonSave.setBounds(new Rectangle(20, 560, 225, 35));
		jButtonSave.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(255, 560, 225, 35));
		jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Zurück");
		jButtonCancel.setBounds(new Rectangle(780, 560, 225, 35));
		jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		jScrollPane1.getViewport().add(jTextAreaNotizen, null);
		cp.add(jButtonCancel, null);
		cp.add(jButtonPrint, null);
		cp.add(jButtonSave, null);
		cp.add(jScrollPane1, null);
		cp.add(jLabelZuSatzinfo, null);
		jLabelZuSatzinfo.setOpaque(true);
		
		// Only session mode adds the navigation buttons, so their lazy getters are only reached
		// here.
		if(patient!=null){
			jTextAreaNotizen.setText(patient.getNotizen());
			String zusatzString = "<html>Notizen von: <br>"+
			"Patienten-Name: "+patient.getNameVorname()+"<br>"+
			"Therapeuten-Name: "+patient.getTherapeut(session).getNameVoname()+"<br></html>";
			jLabelZuSatzinfo.setText(zusatzString);
		}else{
		  jTextAreaNotizen.setText(sitzung.getNotizen());
		   String zusatzString = "<html> Notizen von: <br>"+
			"Patienten-Name: "+sitzung.getKlient_nameVorname(session)+"<br>"+
			"Dienstleister-Name: "+sitzung.getTherapeut_name(session)+"<br>"+
			"Sitzung: "+sitzung.getWievielteSitzung(session)+". "+sitzung.getSitzungstypName(session)+"<br>"+
			"Sitzungsdatum: "+sitzung.getDatumString()+"<br>"+
			"Sitzungsdauer: "+sitzung.getDauer()+"<br></html>";
			jLabelZuSatzinfo.setText(zusatzString);
			
			cp.add(getJButtonVorigeSitzung(), null);
			cp.add(getJButtonNaechsteSitzung(), null);
	   }
	  jTextAreaNotizen.setLineWrap(true);	
	}
	
	/**
	 * Writes to the object in use at the moment, which after navigation is the last session
	 * stepped to, and closes the dialog even when nothing was changed.
	 */
	private void jButtonSave_actionPerformed(ActionEvent e) {
		if(patient!=null){
		  patient.setNotizen(jTextAreaNotizen.getText());
		  patient.speicherNotizen(session);
		}else{
		  sitzung.setNotizen(jTextAreaNotizen.getText());
		  sitzung.speicherNotizen(session);
		}
		disposeZpt();
	}

	/**
	 * The header uses plain line breaks instead of the label's HTML. The text area is swapped so
	 * that createPdfFileFromTextArea sees header plus notes, and then restored so that a later
	 * save does not store the header; for notes "abc" the PDF text begins "Notizen von: \n" and
	 * ends with "abc".
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		String kopf = "";
		if(patient!=null){
		    kopf += "Notizen von: \n"+
			"Patienten-Name: "+patient.getNameVorname()+"\n"+
			"Therapeuten-Name: "+patient.getTherapeut(session).getNameVoname()+"\n";
		}else{
			kopf += "Notizen/Protokoll von: \n"+
			"Patienten-Name: "+sitzung.getKlient_nameVorname(session)+"\n"+
			"Dienstleister-Name: "+sitzung.getTherapeut(session).getNameVoname()+"\n"+
			"Sitzung: "+sitzung.getWievielteSitzung(session)+". "+sitzung.getSitzungstypName(session)+"\n"+
			"Sitzungsdatum: "+sitzung.getDatumString()+"\n"+
			"Sitzungsdauer: "+sitzung.getDauer()+"\n";
		}
		
		String originalText = jTextAreaNotizen.getText();
		jTextAreaNotizen.setText(kopf+originalText);
		this.createPdfFileFromTextArea(jTextAreaNotizen, this.getTitle());
		jTextAreaNotizen.setText(originalText);
	}

	private void jButtonCancel_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

	/**
	 * Stored notes that are null count as "", so an untouched empty text area does not trigger a
	 * save; for example, stored null with text "" saves nothing, and stored "a" with text "ab"
	 * saves.
	 */
	private void uebernehmeNotizen() {
		String text = jTextAreaNotizen.getText();
		String alt = sitzung.getNotizen() == null ? "" : sitzung.getNotizen();
		if (!text.equals(alt)) {
			sitzung.setNotizen(text);
			sitzung.speicherNotizen(session);
		}
	}
	
	/**
	 * This method initializes jButtonVorigeSitzung
	 * 	
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonVorigeSitzung() {
		// The button and its listener are created once and then reused.
		if (jButtonVorigeSitzung == null) {
			jButtonVorigeSitzung = new TherOS_JButtonBack();
			jButtonVorigeSitzung.setBounds(new Rectangle(538, 8, 212, 36));
			jButtonVorigeSitzung.setFont(new java.awt.Font("Dialog", 1, 14));
			jButtonVorigeSitzung.setText("Vorige Sitzung");
			jButtonVorigeSitzung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The current position is found by a linear search; the i>0 guard means a
					// session at index 0 has no predecessor and the click changes nothing. With
					// three sessions and the current one at index 2, the notes are stored and
					// index 1 is shown.
					for (int i=0;i<alleSitzungen.size();i++) {
						AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(i);
						if (sitzung.getSitzungs_nr() == tmpSitzung.getSitzungs_nr() && i>0) {
								uebernehmeNotizen();
								sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(i-1);
								// Edits to the session shown so far are stored before the text
								// area is replaced.
								jTextAreaNotizen.setText(sitzung.getNotizen());
							    String zusatzString = "<html> Notizen von: <br>"+
								"Patienten-Name: "+sitzung.getKlient_nameVorname(session)+"<br>"+
								"Dienstleister-Name: "+sitzung.getTherapeut_name(session)+"<br>"+
								"Sitzung: "+sitzung.getWievielteSitzung(session)+". "+sitzung.getSitzungstypName(session)+"<br>"+
								"Sitzungsdatum: "+sitzung.getDatumString()+"<br>"+
								"Sitzungsdauer: "+sitzung.getDauer()+"<br></html>";
								jLabelZuSatzinfo.setText(zusatzString);
							// Ends the search after the first match, so each click moves at most
							// one step.
							break;
						}
					}
				}
			});
		}
		return jButtonVorigeSitzung;
	}

	/**
	 * This method initializes jButtonNaechsteSitzung
	 * 	
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNaechsteSitzung() {
		if (jButtonNaechsteSitzung == null) {
			jButtonNaechsteSitzung = new TherOS_JButtonForword();
			jButtonNaechsteSitzung.setBounds(new Rectangle(765, 8, 212, 36));
			jButtonNaechsteSitzung.setText("Nächste Sitzung");
			jButtonNaechsteSitzung.setFont(new java.awt.Font("Dialog", 1, 14));
			jButtonNaechsteSitzung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					for (int i=0;i<alleSitzungen.size();i++) {
						AmbOS_Sitzung tmpSitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(i);
						// The guard against the last index works like the i>0 check in the
						// previous-session handler: the final session has no successor, so nothing
						// happens.
						if (sitzung.getSitzungs_nr() == tmpSitzung.getSitzungs_nr() && i<alleSitzungen.size()-1) {
								uebernehmeNotizen();
								sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(i+1);
								jTextAreaNotizen.setText(sitzung.getNotizen());
								String zusatzString = "<html> Notizen von: <br>"+
								"Patienten-Name: "+sitzung.getKlient_nameVorname(session)+"<br>"+
								"Dienstleister-Name: "+sitzung.getTherapeut_name(session)+"<br>"+
								"Sitzung: "+sitzung.getWievielteSitzung(session)+". "+sitzung.getSitzungstypName(session)+"<br>"+
								"Sitzungsdatum: "+sitzung.getDatumString()+"<br>"+
								"Sitzungsdauer: "+sitzung.getDauer()+"<br></html>";
								jLabelZuSatzinfo.setText(zusatzString);
							// This break is essential: the new session sits at i+1, which the loop
							// would visit next and match again, so without it one click would run
							// on to the last session.
							break;
						}
					}
				}
			});
		}
		return jButtonNaechsteSitzung;
	}
}
