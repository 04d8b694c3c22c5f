/*
 * Lists, in a dialog, the therapists whose clients are supervised by the logged-in therapist, and
 * lets the user act on one of them. init loads every non-sample, non-archived client with that
 * supervisor, collects each client's therapist once, and builds a sortable table with a hidden ID
 * column. A row click maps the row back to a therapist object by rebuilding the "name, vorname"
 * string and stores it in selectedDienstleister. The message action, the patient-list button and a
 * double-click all read that field, and the PDF button exports the current table.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonMessage;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Patient;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class AmbOS_TherapeutenListeVonSup extends AmbOS_Dialog {

    private JScrollPane jScrollPane1 = new JScrollPane();
    private Vector columnNamesV;
    /**
     * Set by row clicks and read by the message and patient-list actions; stays null until a
     * matching row has been clicked.
     */
    private AmbOS_Dienstleister selectedDienstleister;
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private TherOS_JButtonMessage jButtonNachricht = new TherOS_JButtonMessage();
    private JSeparator jSeparator1 = new JSeparator();
    /**
     * Holds the most recently opened child dialog.
     */
    private AmbOS_Dialog dlg = null;

    private JButton jButtonPatListe = null;

    /**
     * Distinct therapists in the order their first client appeared in the query; row clicks search
     * it by name string to find the selected object.
     */
    private Vector thpeutenVector = new Vector();
    
    public AmbOS_TherapeutenListeVonSup(AmbOS_MainFrame parent) {
        super(parent, "", true);
        // Any exception from building the layout is only printed, so the dialog is still
        // constructed.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content pane has a null layout, so each component is placed only by its setBounds call.
     */
    private void jbInit() throws Exception {
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);

        this.setSize(new Dimension(889, 577));
        this.setTitle("Therapeutenliste");
        this.setContentPane(cp);
        jScrollPane1.setBounds(new Rectangle(10, 16, 849, 419));
        cp.add(jSeparator1, null);
        cp.add(jButtonNachricht, null);
        cp.add(jButtonPrint, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jScrollPane1, null);
        cp.add(getJButtonPatListe(), null);

        jButtonSchliessen.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonSchliessen_actionPerformed(e);
                }
            });
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSchliessen.setBounds(new Rectangle(695, 505, 155, 30));
        jButtonSchliessen.setText("Zurück");
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(13, 505, 176, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPrint.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonPrint_actionPerformed(e);
                }
            });
        jButtonNachricht.setText("Nachricht senden");
        jButtonNachricht.setBounds(new Rectangle(10, 441, 198, 30));
        jButtonNachricht.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonNachricht.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonNachricht_actionPerformed(e);
                }
            });
        jSeparator1.setBounds(new Rectangle(12, 487, 837, 5));

        // Runs last so the scroll pane already exists when the table is put into its viewport.
        init();

    }

    /**
     * Centers the editor by clamping its size to the screen and halving the leftover space, e.g. a
     * 1920x1080 screen and an 889x577 dialog give location (515, 251) by integer division; init
     * then reloads the list.
     */
    private void jButtonNeu_actionPerformed(ActionEvent e) {
        dlg =
            new AmbOS_Dienstleister_Edit_Anzeige(this, "", false, true,
                                                 selectedDienstleister);
        Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = dlg.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                        (screenSize.height - dialogSize.height) / 2);
        dlg.visible(true);
        init();
    }

    void init() {
        // SQL comparisons with NULL are not true, so each flag also accepts NULL and the empty
        // string explicitly: clients are kept unless MUSTERFALL is 'J', and only while ACHIVIERT
        // is 'N', empty or null.
        String sqlWhere = "SUPERVISOR_NR=" + session.getLogin_therapeut().getTherapeut_nr() + " AND (MUSTERFALL!='J' OR MUSTERFALL='' OR MUSTERFALL IS NULL) AND (ACHIVIERT='N' OR ACHIVIERT='' OR ACHIVIERT IS NULL)";
        // Sorting clients by name and vorname fixes the order in which their therapists are first
        // seen and added.
        AmbOS_DataSource ds =
            new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere,"order by name,vorname");
        ds.setFetchSize(100000); //100000 Einträge werden geladen
        Vector patientenVector = ds.getObjectArray();
        
        // Deduplicates by the getNameVoname string, so two therapist objects with the same name
        // string yield only the first one.
        Vector thNameVec= new Vector();
        // Reset on every call so a reload does not append to the previous list.
        thpeutenVector=new Vector();
        
        for(int i=0;i<patientenVector.size();i++) {
        	AmbOS_Patient klient=(AmbOS_Patient)patientenVector.elementAt(i);
        	// The therapist is looked up per client through the session; clients without one are
        	// skipped.
        	AmbOS_Dienstleister therapeut =klient.getTherapeut(session);
        	if(therapeut!=null)
        		if(!thNameVec.contains(therapeut.getNameVoname())) {
        			thNameVec.add(therapeut.getNameVoname());
        			thpeutenVector.add(therapeut);
        		}
        }
        
        if (thpeutenVector != null) {

            Vector rowData = new Vector();
            for (int i = 0; i < thpeutenVector.size(); i++) {
                AmbOS_Dienstleister dienstleister =
                    (AmbOS_Dienstleister)thpeutenVector.elementAt(i);
                Vector colData = new Vector();
                // The therapist number fills the first column, which is then hidden at width zero
                // but stays in the model.
                colData.add(new Integer(dienstleister.getTherapeut_nr()));
                colData.add(dienstleister.getName());
                colData.add(dienstleister.getVorname());
                // The birth date is shown as a formatted string rather than a date object.
                colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(dienstleister.getGeburtsdatum()));
                
                rowData.add(colData);
            }
            columnNamesV = new Vector();
            columnNamesV.add("ID");
            columnNamesV.add("Name");
            columnNamesV.add("Vorname");
            columnNamesV.add("Geb. am");
            
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
            // The sorter wraps the model and is linked to the table header so clicking a header
            // sorts the rows.
            therOS_TableSorter = new TherOS_TableSorter(tableModel);
            // A new table is built on each call; adding it to the viewport replaces the previous
            // view, since a viewport holds a single child.
            table = new TherOS_Table(therOS_TableSorter, false);
            therOS_TableSorter.setTableHeader(table.getTableHeader());
            table.setPreferredScrollableViewportSize(new Dimension(500, 70));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Setting both minimum and maximum width to zero hides the ID column while keeping it
            // in the model.
            table.getColumn("ID").setMinWidth(0);
            table.getColumn("ID").setMaxWidth(0);
            jScrollPane1.getViewport().add(table, null);
            // The listener is attached to each new table, because the old table and its listener
            // are discarded.
            table.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        table_mouseClicked(e);
                    }
                });
        }
    }

    /**
     * Clears the selection first, so a missing or unmatched row leaves selectedDienstleister null.
     */
    void setSelectet() {
        selectedDienstleister = null;
        int selectRowNo = -1;
        if (table == null ||
            table.getSelectedRow() == -1)
            return; //keine Selektion
        
        selectRowNo = table.getSelectedRow(); //erste Reihe wird bei 0 zurückgegeben
        String name=(String )table.getModel().getValueAt(selectRowNo,1);
    	String vorname=(String )table.getModel().getValueAt(selectRowNo,2);
    	// Rebuilds the display key, e.g. "Meier" and "Anna" give "Meier, Anna", which must equal
    	// getNameVoname to match.
    	String nameVorname=name+", "+vorname;
    	for(int i=0;i<thpeutenVector.size();i++) {
    		AmbOS_Dienstleister dienstleister=(AmbOS_Dienstleister )thpeutenVector.elementAt(i);
    		if(nameVorname.equals(dienstleister.getNameVoname())) {
    			selectedDienstleister =dienstleister;
    			break;
    		}
    	}
    }

    /**
     * Unlike setSelectet, this handler does not clear selectedDienstleister first, so a row
     * without a match keeps the previously selected therapist.
     */
    private void table_mouseClicked(MouseEvent e) {
    	
    	int i=0;
        int selectRowNo = -1;
        if (table == null ||
            table.getSelectedRow() == -1)
            return; //keine Selektion
        
        selectRowNo = table.getSelectedRow(); //erste Reihe wird bei 0 zurückgegeben
        String name=(String )table.getModel().getValueAt(selectRowNo,1);
    	String vorname=(String )table.getModel().getValueAt(selectRowNo,2);
    	String nameVorname=name+", "+vorname;
    	for(i=0;i<thpeutenVector.size();i++) {
    		AmbOS_Dienstleister dienstleister=(AmbOS_Dienstleister )thpeutenVector.elementAt(i);
    		if(nameVorname.equals(dienstleister.getNameVoname())) {
    			selectedDienstleister =dienstleister;
    			break;
    		}
    	}
    	
        // Only a click count of exactly two opens the patient list; the selection above is updated
        // on every click.
        int noOfClick = e.getClickCount();
        if (noOfClick == 2) {
            patListe();
        }
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    private void jButtonPrint_actionPerformed(ActionEvent e) {
        // Export runs only after init has built the sorter and table.
        if (therOS_TableSorter != null && table != null)
            createPdfFileFromTableSorter("Dienstleister-Liste",
                                         therOS_TableSorter,
                                         table, false);
    }

    private void jButtonNachricht_actionPerformed(ActionEvent e) {
        // Without a selected therapist the button does nothing.
        if (selectedDienstleister != null) {
            AmbOS_Nachricht selectedNachricht = new AmbOS_Nachricht();
            // The message goes to the selected therapist and is sent from the logged-in therapist.
            selectedNachricht.setToDienstleisterNr(selectedDienstleister.getTherapeut_nr());

            selectedNachricht.setFromDienstleisterNr(session.getLogin_therapeut().getTherapeut_nr());

            dlg = new AmbOS_NachrichtEdit(this, selectedNachricht,
                                          selectedDienstleister);
            Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = dlg.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            // Same centering as for the editor: clamp the size to the screen, then halve the
            // remaining space on each axis.
            dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                            (screenSize.height - dialogSize.height) / 2);
            dlg.visible(true);
        }
    }

    /**
     * Creates the button lazily on first call; jbInit calls it once when filling the content pane.
     */
    private JButton getJButtonPatListe() {
        if (jButtonPatListe == null) {
            jButtonPatListe = new JButton();
            jButtonPatListe.setBounds(new Rectangle(222, 443, 200, 30));
            jButtonPatListe.setFont(new java.awt.Font("Dialog", 1, 14));
            jButtonPatListe.setText("Patienten-Liste");
            jButtonPatListe.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        patListe();
                    }
                });
        }
        return jButtonPatListe;
    }
    
    /**
     * Opens the patient list in "THERAPEUT" mode for selectedDienstleister, passing it as it
     * currently stands, together with the logged-in therapist.
     */
    void patListe() {
                    	AmbOS_Dialog patientDialog =new AmbOS_Patienten_Liste_FuerDienstleister(
                    	        this, "", true,"THERAPEUT",selectedDienstleister,session.getLogin_therapeut());
                        Dimension screenSize =
                            Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension dialogSize = patientDialog.getSize();
                        if (dialogSize.height > screenSize.height) {
                            dialogSize.height = screenSize.height;
                        }
                        if (dialogSize.width > screenSize.width) {
                            dialogSize.width = screenSize.width;
                        }
                        
                        // Centers the patient list with the same clamp-and-halve calculation used
                        // for the other dialogs.
                        patientDialog.setLocation(
                                        (screenSize.width -
                                         dialogSize.width) /
                                        2,
                                        (screenSize.height -
                                         dialogSize.height) /
                                        2);
                        patientDialog.visible(true);
    }
}
