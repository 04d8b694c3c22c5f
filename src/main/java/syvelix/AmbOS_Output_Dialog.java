/*
 * Displays a given string read-only in a dialog with PDF export and a close button. If the string
 * contains "html" anywhere, it is rendered by an HTML editor pane; otherwise it goes into a
 * wrapped text area. The window's close control is disabled, so the dialog ends only through the
 * close button, which first reloads a parent message dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Zeigt einen als Parameter übergebenen Text an.
 *
 */
public class AmbOS_Output_Dialog extends AmbOS_Dialog {

	private JScrollPane jScrollPane1 = new JScrollPane();
	private TherOS_JButtonBack jButtonSchlieessen = new TherOS_JButtonBack();
	private String output;
	private JTextArea jTextArea1 = new JTextArea();
	private JEditorPane jEditorPane1;
	private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
	/**
	 * myTitle and parentDlg are set only by the constructor that takes an AmbOS_Dialog; with the
	 * main-frame constructor they stay "" and null.
	 */
	private String myTitle = "";
	private JDialog parentDlg = null;
	private boolean html = false;

	public AmbOS_Output_Dialog(AmbOS_Dialog parent, String title, boolean modal, String ausgabe) {
		super(parent, title, modal);
		parentDlg = parent;
		output = ausgabe;
		myTitle = title;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public AmbOS_Output_Dialog(AmbOS_MainFrame parent, String title, boolean modal, String ausgabe) {
		super(parent, title, modal);
		output = ausgabe;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		try  {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setSize(new Dimension(910, 560));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);

		// This is a case-sensitive substring test, so "<HTML>" takes the text path, while plain
		// text that merely mentions "html" is rendered as HTML.
		if(output.indexOf("html") != -1){
			html = true;
		}

		jScrollPane1.setBounds(new Rectangle(35, 20, 845, 395));
		jButtonSchlieessen.setText("Schließen");
		jButtonSchlieessen.setBounds(new Rectangle(690, 470, 190, 30));
		jButtonSchlieessen.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonSchlieessen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSchlieessen_actionPerformed(e);
			}
		});

		if(html){
			jEditorPane1 = new JEditorPane("text/html", output);
		}else{
			jTextArea1.setText(output);
		}

		// The text area is set up in both modes, but in HTML mode it is never shown.
		jTextArea1.setEditable(false);
		jTextArea1.setFont(new java.awt.Font("Dialog", 0, 14));
		jTextArea1.setLineWrap(true);
		jButtonPrint.setText("PDF-Ausgabe");
		jButtonPrint.setBounds(new Rectangle(475, 470, 190, 30));
		jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonPrint.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonPrint_actionPerformed(e);
			}
		});

		cp.add(jButtonPrint, null);
		cp.add(jButtonSchlieessen, null);

		if(html){
			jScrollPane1.getViewport().add(jEditorPane1, null);
		}else{
			jScrollPane1.getViewport().add(jTextArea1, null);
		}

		cp.add(jScrollPane1, null);
	}

	private void jButtonSchlieessen_actionPerformed(ActionEvent e) {
		// For a parent AmbOS_NachrichtenDlg, init(false) is called before disposing.
		if((parentDlg != null) & (parentDlg instanceof AmbOS_NachrichtenDlg)){
			((AmbOS_NachrichtenDlg)parentDlg).init(false);
		}
		disposeZpt();
	}

	/**
	 * The HTML path exports the pane's current document text. The text path copies the text into a
	 * new JTextArea, so the text area on screen stays unchanged.
	 */
	private void jButtonPrint_actionPerformed(ActionEvent e) {
		if (html) {
			output = jEditorPane1.getText();
			this.createPdfFileFromHtmlText(output);
		}
		else { // normaler Text wird gedruckt
			String ausgabe = jTextArea1.getText();
			JTextArea myTextArea = new JTextArea();
			myTextArea.setText(ausgabe);
			this.createPdfFileFromTextArea(myTextArea, myTitle);
		}
	}
}
