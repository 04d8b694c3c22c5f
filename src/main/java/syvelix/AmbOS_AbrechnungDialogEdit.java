/*
 * Builds a billing dialog that finds patients with held sessions in a date range, lists them in a
 * sortable table, and starts invoice creation or PDF output from that list. The two date fields
 * and the eight billing-type check boxes feed suchen, which intersects client numbers taken from
 * SITZUNGEN with the KLIENT rows that match the ticked types. It then keeps only patients whose
 * own session query for the range is non-empty. Each search rebuilds table, patientenVector and
 * toLeistungPrint, and a row click sets selectedPatient for createAbrecnung. The two PDF exports
 * read toLeistungPrint and the sorted table, so a search must run before any of these actions
 * produces output.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JButtonSuchen;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AmbOS_AbrechnungDialogEdit extends AmbOS_Dialog
{

    private TherOS_JPanel jPanel1 = new TherOS_JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private TherOS_JCheckBox jCheckBoxAusb = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxForsch = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxBeih = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxPrivat = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxSelbst = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxErstat = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxUnfall = new TherOS_JCheckBox();
    private TherOS_JCheckBox jCheckBoxSonst = new TherOS_JCheckBox();
    private TherOS_JTextfieldDatum jTextFieldVon = new TherOS_JTextfieldDatum();
    private TherOS_JTextfieldDatum jTextFieldBis = new TherOS_JTextfieldDatum();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JButtonSuchen jButtonSuchen = new TherOS_JButtonSuchen();
    private TherOS_JButtonBack jButtonschliessen = new TherOS_JButtonBack();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Every KLIENT row loaded by the last search, before the session filter is applied; table
     * clicks look patients up here by client number.
     */
    private Vector patientenVector;
    private TherOS_Table table;
    /**
     * Set by a table click and kept until a later click resolves another row, including across new
     * searches; createAbrecnung does nothing while it is null.
     */
    private AmbOS_Patient selectedPatient;
    /**
     * Filled by init; its order must match the order in which suchen adds values to each colData
     * row.
     */
    private Vector columnNamesV;
    private JButton jButtonPrint = new JButton();
    /**
     * Patients shown by the last search, in the order their rows were added rather than the
     * current sort order; createAndPrintLeistungen prints exactly these.
     */
    private Vector toLeistungPrint = new Vector();
    private TherOS_JButtonSuchen jButtonAbrechnung = new TherOS_JButtonSuchen();
    private TherOS_JButtonPDF jButtonListeDrucken = new TherOS_JButtonPDF();
    private TherOS_JButtonErstellen jButtonAbrecErstellen = new TherOS_JButtonErstellen();
    private JSeparator jSeparator1 = new JSeparator();
    
    public AmbOS_AbrechnungDialogEdit(AmbOS_MainFrame parent, String title, boolean modal ) 
    {
        super( parent, title, modal );
        
        // Exceptions from building the interface are only printed, so a failure leaves a partly
        // built dialog on screen.
        try
        {
            jbInit();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(840, 785));
        TherOS_JPanel cp = new TherOS_JPanel();
        // The content pane has no layout manager, so every component needs its own setBounds; only
        // jPanel1 uses XYLayout with XYConstraints for the check boxes.
        cp.setLayout(null);
        cp.setSize(new Dimension(822, 742));
        this.setContentPane(cp);
        this.setTitle("Abrechnungen erstellen/bearbeiten");
        
        
        jPanel1.setBounds(new Rectangle(20, 25, 790, 110));
        jPanel1.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        jPanel1.setLayout(xYLayout1);
        
        
        jCheckBoxAusb.setText("Ausbildung");
        jCheckBoxAusb.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxForsch.setText("Forschung");
        jCheckBoxForsch.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxBeih.setText("Beihilfe");
        jCheckBoxBeih.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxPrivat.setText("Privat");
        jCheckBoxPrivat.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxSelbst.setText("Selbstzahler");
        jCheckBoxSelbst.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxErstat.setText("Erstattung");
        jCheckBoxErstat.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxUnfall.setText("Unfallversicherte");
        jCheckBoxUnfall.setFont(new java.awt.Font("Dialog", 1, 14));
        jCheckBoxSonst.setText("Sonstige");
        jCheckBoxSonst.setFont(new java.awt.Font("Dialog", 1, 14));
        
        jTextFieldVon.setBounds(new Rectangle(145, 155, 115, 35));
        jTextFieldVon.setFont(new java.awt.Font("Dialog", 0, 14));
        jTextFieldBis.setBounds(new Rectangle(300, 155, 115, 35));
        jTextFieldBis.setFont(new java.awt.Font("Dialog", 0, 14));
        
        // The range fields start pre-filled, and every later query and print reads their current
        // text rather than a copy taken at search time.
        jTextFieldVon.setText("01.07.2008");
        jTextFieldBis.setText("30.09.2009");
        
        jLabel1.setText("Zeitraum von:");
        jLabel1.setBounds(new Rectangle(20, 155, 105, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel2.setText("bis:");
        jLabel2.setBounds(new Rectangle(265, 155, 35, 35));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSuchen.setText("Patienten suchen");
        jButtonSuchen.setBounds(new Rectangle(430, 155, 195, 35));
        jButtonSuchen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonSuchen.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e)
                    { jButtonSuchen_actionPerformed(e);}
                });
        new ButtonGroup();
        jButtonschliessen.setText("Zurück");
        jButtonschliessen.setBounds(new Rectangle(645, 690, 170, 35));
        jButtonschliessen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonschliessen.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e)
                    { jButtonSchlissen_actionPerformed(e);}
                });
        jScrollPane1.setBounds(new Rectangle(20, 210, 790, 400));
        
        jButtonPrint.setText("Leistungen drucken");
        jButtonPrint.setBounds(new Rectangle(635, 155, 175, 35));
        jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPrint.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e)
                    { jButtonPrint_actionPerformed(e);}
                });
        
        jButtonAbrechnung.setText("Gesp. Rechnungen");
        jButtonAbrechnung.setBounds(new Rectangle(255, 625, 265, 35));
        jButtonAbrechnung.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonAbrechnung.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e)
                    { jButtonGespAbrechung_actionPerformed(e);}
                });
        jButtonListeDrucken.setText("PDF-Ausgabe");
        jButtonListeDrucken.setBounds(new Rectangle(20, 690, 170, 35));
        jButtonListeDrucken.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonListeDrucken.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e)
                    { jButtonListeDrucken_actionPerformed(e);}

                });
        jButtonAbrecErstellen.setText("Rechnung erstellen");
        jButtonAbrecErstellen.setBounds(new Rectangle(20, 625, 215, 35));
        jButtonAbrecErstellen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonAbrecErstellen.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e)
                    { jButtonAbrecErstellen_actionPerformed(e);}
                });
        jSeparator1.setBounds(new Rectangle(20, 675, 790, 5));
        
        jPanel1.add(jCheckBoxSonst, new XYConstraints(580, 55, 155, 30));
        jPanel1.add(jCheckBoxUnfall, new XYConstraints(580, 10, 155, 30));
        jPanel1.add(jCheckBoxErstat, new XYConstraints(405, 55, 155, 30));
        jPanel1.add(jCheckBoxSelbst, new XYConstraints(405, 10, 155, 30));
        jPanel1.add(jCheckBoxPrivat, new XYConstraints(200, 55, 155, 30));
        jPanel1.add(jCheckBoxBeih, new XYConstraints(200, 15, 155, 30));
        jPanel1.add(jCheckBoxForsch, new XYConstraints(30, 55, 155, 30));
        jPanel1.add(jCheckBoxAusb, new XYConstraints(30, 10, 155, 30));
        cp.add(jSeparator1, null);
        cp.add(jButtonAbrecErstellen, null);
        cp.add(jButtonListeDrucken, null);
        cp.add(jButtonAbrechnung, null);
        cp.add(jButtonPrint, null);
            cp.add (jScrollPane1, null);
        cp.add(jButtonschliessen, null);
        cp.add(jButtonSuchen, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jTextFieldBis, null);
        cp.add(jTextFieldVon, null);
        cp.add(jPanel1, null);
        
       
        // Must run here so columnNamesV exists before the first search builds a table model from
        // it.
        init();
    }
    
    
    void init()
    {
        columnNamesV = new Vector();
        columnNamesV.add("Pat.Nr.");
        columnNamesV.add("Name");
        columnNamesV.add("Vorname");
        columnNamesV.add("Abrechnung");
        columnNamesV.add("Rech.erstellt");
    }
    
    
    private void jButtonSuchen_actionPerformed(ActionEvent e)
    {
        suchen();
    }
    
    void suchen()
    {
        Vector patNoVector = new Vector();
        String sitzungCmd = "";
        
        // patNoVector is filled only when both fields hold text; otherwise it stays empty, the
        // contains check further down rejects every patient, and the table comes out empty.
        if(!jTextFieldVon.getText().equals("") && !jTextFieldBis.getText().equals(""))
        {
            // Both dates pass through sqlLiteral before being placed inside quotes, so a quote
            // typed into a field cannot end the literal early.
            sitzungCmd = "SELECT DISTINCT(KLIENT_NR) FROM SITZUNGEN WHERE SITZUNGS_DATUM>='" +sqlLiteral(jTextFieldVon.getText()) + "' AND SITZUNGS_DATUM<='"+sqlLiteral(jTextFieldBis.getText())+"'";
            ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
        
            if(rs != null)
            {
                try
                {
                    while(rs.next())
                    {
                        patNoVector.add(Long.valueOf(rs.getLong(1)));
                    }
                }
                catch(SQLException sqle)
                {
                    if(AmbOS_Session.ISDEBUG)
                        System.out.println (sqle.getMessage());
                }
            }
        }
        // Builds an OR-joined condition in which each ticked box adds one ABBRUCH test, and
        // verknuepfung is inserted only when a test already precedes it. With Beihilfe and Privat
        // ticked, the result is "ABBRUCH='B' OR ABBRUCH='P'"; with no box ticked it stays an empty
        // string.
        String sqlCmd = "";
        String verknuepfung = " OR ";

        if(jCheckBoxAusb.isSelected())
            sqlCmd += "ABBRUCH='A'";

        if(jCheckBoxForsch.isSelected())
        {    
            if(!sqlCmd.equals(""))
                sqlCmd += verknuepfung;
            sqlCmd += "ABBRUCH='F'";
        }
        if( jCheckBoxBeih.isSelected())
        {
            if(!sqlCmd.equals(""))
                sqlCmd += verknuepfung;
            sqlCmd += "ABBRUCH='B'";
        }
        if( jCheckBoxPrivat.isSelected())
        {
            if(!sqlCmd.equals(""))
                sqlCmd += verknuepfung;
            sqlCmd += "ABBRUCH='P'";
        }
        if( jCheckBoxSelbst.isSelected())
        {
            if(!sqlCmd.equals(""))
                sqlCmd += verknuepfung;
            sqlCmd += "ABBRUCH='S'";
        }
        if( jCheckBoxErstat .isSelected())
        {
            if(!sqlCmd.equals(""))
                sqlCmd += verknuepfung;
            sqlCmd += "ABBRUCH='E'";
        }
        if( jCheckBoxUnfall.isSelected())
        {
            if(!sqlCmd.equals(""))
                sqlCmd += verknuepfung;
            sqlCmd += "ABBRUCH='U'";
        }
        if( jCheckBoxSonst.isSelected())
        {
            if(!sqlCmd.equals(""))
                sqlCmd += verknuepfung;
            sqlCmd += "ABBRUCH='N'";
        }
        // Loads the matching KLIENT rows ordered by name and then first name, with the fetch size
        // raised to 100000 on the next line.
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "KLIENT", "*", sqlCmd, "order by name,vorname");
        myDataSource.setFetchSize(100000);
        patientenVector = myDataSource.getObjectArray();
      
        Vector tmpVector;
        Boolean isRechung = false;
        int anzahl =0;
        // When no vector comes back, the previous table and toLeistungPrint remain, but
        // patientenVector is now null, so table_mouseClicked ignores clicks on that old table.
        if(patientenVector != null )
        {
            Vector rowData = new Vector();
            toLeistungPrint.clear();
           
            for(int i=0; i<patientenVector.size(); i++)
            {
               
                AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                // Held sessions for the current range are queried for every loaded patient before
                // the membership test decides whether the row is kept.
                tmpVector = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session,jTextFieldVon.getText(), jTextFieldBis.getText());
                // A patient is listed only when its number appears in the SITZUNGEN result and its
                // own session query also returns at least one entry.
                if(patNoVector.contains(klient.getKlient_nrLong()) && tmpVector.size() > 0)
                {    
                    isRechung = klient.isRechnungErstellt(session, jTextFieldVon.getText(), jTextFieldBis.getText()) ;
                    toLeistungPrint.add(klient);
                    Vector colData = new Vector();
                    colData.add(klient.getKlient_nrLong());
                    colData.add(klient.getName());
                    colData.add(klient.getVorname());
                    colData.add(klient.getAbrechungart());
                    // The boxed invoice flag fills the "Rech.erstellt" column and is recomputed
                    // for each listed patient.
                    colData.add(isRechung);
                    rowData.add(colData);
                    anzahl++;
                
                }
            
            }

            TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
            // The sorter wraps the model and is stored in the shared therOS_TableSorter field,
            // which the patient list export reads later.
            therOS_TableSorter = new TherOS_TableSorter(tableModel);

            table = new TherOS_Table(therOS_TableSorter, false);
            therOS_TableSorter.setTableHeader(table.getTableHeader());

            table.setPreferredScrollableViewportSize(new Dimension(500, 70));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // A fresh table replaces the viewport content on every search, which is why the mouse
            // listener below is attached again to each new instance.
            jScrollPane1.getViewport().add(table, null );
            // anzahl counts the rows actually shown, and that count is compared with the fetch
            // size set above.
            if(anzahl > myDataSource.getFetchSize())
            {
                JOptionPane.showMessageDialog(this, "Es sind mehr als "+myDataSource.getFetchSize()+" Einträge gefunden worden,\n bitte definieren Sie die Anfrage genauer!", "Info", JOptionPane.INFORMATION_MESSAGE);
            }        
            table.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    table_mouseClicked(e);
           
                }
            });
       
        }
    }
    /**
     * Selektiert bei Klick einen Patienten aus der Tabelle der gefundenen Personen,
     * bei Doppelklick wird eine Rechnung erstellt
     * @param e beinhaltet Daten über Maus
     */
    private void table_mouseClicked(MouseEvent e)
    {
        if(patientenVector != null)
        {
            int selectRowNo = -1;
            if(table != null &&
                       table.getSelectedRow() != -1)
            {
                selectRowNo = table.getSelectedRow();
                // Column 0 holds the Long client number added in suchen, so this cast depends on
                // that column order.
                Long pNummer = (Long)(table.getModel()).getValueAt(selectRowNo, 0);
                
                // Linear search by numeric value; if no patient matches, selectedPatient keeps
                // whatever it held before.
                for(int i=0; i<patientenVector.size(); i++)
                {
                    AmbOS_Patient klient = (AmbOS_Patient)patientenVector.elementAt(i);
                    if(klient.getKlient_nrLong().longValue() == pNummer.longValue())
                    {
                        selectedPatient = klient;
                        break;
                    }
                }
            }
            
            // Each click of a double click reaches this handler, and the one with count 2 starts
            // invoice creation for the patient resolved just above. With no row selected, that is
            // the previously selected patient.
            int noOfClick = e.getClickCount();
            if(noOfClick == 2)
            {
                createAbrecnung();      
            }
        }    
    }

    void createAbrecnung()
    {
        if(selectedPatient != null)
        {
            // Looks up existing ZPT_RECHNUNG rows for the selected patient to decide whether to
            // ask before creating another invoice.
            String sqlWhere = "KLIENT_NR="+selectedPatient.getPatient_nr();
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_RECHNUNG", "*", sqlWhere, "");
            Vector rechnungenVec = ds.getObjectArray();
            // Any existing invoice triggers a yes/no question, and answering No opens nothing.
            // Both paths otherwise open the same creation dialog with the current range text and
            // patient.
            if(rechnungenVec.size() > 0)
            {
                int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie neu Rechnung erstellen?\n Wenn Sie eine alte Rechnung bearbeiten möchten\n gehen Sie über Menüpunkt \"Rechnungen suchen\" fort!", "Rechnung erstellen", JOptionPane.YES_NO_OPTION);
                if(retVal == JOptionPane.YES_OPTION)
                {
                    AmbOS_Dialog rechnungAusd;
                    rechnungAusd = new AmbOS_CreateAbrechnung(this, "", true,jTextFieldVon.getText(), jTextFieldBis.getText(), selectedPatient, null);
                    
                    // Centres the dialog on screen. For a 1280x1024 screen and a 900x700 dialog,
                    // the location is (190, 162). A dimension larger than the screen is first
                    // clamped to the screen size, so the computed corner never goes below 0.
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dialogSize = rechnungAusd.getSize();
                    if(dialogSize.height > screenSize.height)
                    {
                        dialogSize.height = screenSize.height;
                    }
                    if(dialogSize.width > screenSize.width)
                    {
                        dialogSize.width = screenSize.width;
                    }
                    rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                    rechnungAusd.visible(true);
                }
                
            }
            else
            {
                AmbOS_Dialog rechnungAusd;
                rechnungAusd = new AmbOS_CreateAbrechnung(this, "", true,jTextFieldVon.getText(), jTextFieldBis.getText(), selectedPatient, null);
                
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dialogSize = rechnungAusd.getSize();
                if(dialogSize.height > screenSize.height)
                {
                    dialogSize.height = screenSize.height;
                }
                if(dialogSize.width > screenSize.width)
                {
                    dialogSize.width = screenSize.width;
                }
                rechnungAusd.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
                rechnungAusd.visible(true);
            }
        }
    }
    
    private void jButtonSchlissen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    private void jButtonPrint_actionPerformed(ActionEvent e)
    {
        createAndPrintLeistungen();
    }
    
    void createAndPrintLeistungen()
    {
        boolean leistungenFlag= false;
    
        Document document = new Document(PageSize.A4, 20.0f, 20.0f, 20.0f, 20.0f);
        // Uses a fixed file name in the patient data directory and deletes any earlier file first,
        // so each run overwrites the last output.
        String fileName = getSession().patDatenVerzeichnis+"patient_leistungen.pdf";
        File tmpFile = new File(fileName);
        boolean exists = tmpFile.exists();
        if(exists)
            tmpFile.delete();
    
        try
        {
            PdfWriter writer = PdfWriter.getInstance(document , new FileOutputStream(fileName));
            document.addAuthor("Zpt");
            document.addSubject("Leistungen");

            document.open();

            com.lowagie.text.Font font = FontFactory.getFont(FontFactory.HELVETICA, 10,
            com.lowagie.text.Font.NORMAL);
        
            AmbOS_Patient klient;
            String thName;
            Paragraph p;
            thName ="";
            // With nothing listed, the page is marked non-empty so iText accepts closing a
            // document that has no content. The method then returns without printing.
            if(toLeistungPrint.size() == 0)
            {
                writer.setPageEmpty(false);
                document.close();
                return;
            }
            else
            {
                    for(int i=0; i<toLeistungPrint.size(); i++)
                    {
                 
                        klient = (AmbOS_Patient)toLeistungPrint.elementAt(i);
                        thName ="";
                        // The therapist name stays empty when the patient has no therapist.
                        if(klient.getTherapeut(session) !=null)
                            thName = klient.getTherapeut(session).getNameVoname();
                        p = new Paragraph(new Phrase("Name des Patienten: "+klient.getName()+","+ klient.getVorname() +"\n", font));
                        document.add(p);
                        p = new Paragraph(new Phrase("Name des Therapeuten: "+thName+"\n", font));
                        document.add(p);
                        p = new Paragraph(new Phrase("Therapiezustand: "+klient.getZustand()+"\n", font));
                        document.add(p);
                        p = new Paragraph(new Phrase("Abrechnungsmodus: "+klient.getAbrechungart()+"\n", font));
                        document.add(p);
                        p = new Paragraph(new Phrase("Datum des Anerkennungsbescheid: "+TherOS_Format.dateTostringToDDMMYYYYToShow(klient.getBewilligungs_datum())+"\n", font));
                        document.add(p);
                        // The session lines are aligned only by runs of spaces in a proportional
                        // font, not by a PDF table, so the columns may not line up exactly.
                        p = new Paragraph(new Phrase("Sitz_datum         Dauer     EBM-Ziffer      Sitz-Typ\n", font));
                        document.add(p);
                        // The range is read from the fields now, so editing the dates after a
                        // search prints sessions for the new range but for the patients of the old
                        // search.
                        Vector sitzungenVec = klient.getStattGefundeneSitzunenVonBisFuerAbrechnung(session, jTextFieldVon.getText(), jTextFieldBis.getText());
                        for(int j=0; j<sitzungenVec.size(); j++)
                        {
                            AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungenVec.elementAt(j);
                            String dauer = new Integer(sitzung.getDauer()).toString();
                            // Pads the duration with dashes up to four characters: 50 becomes
                            // "50--", 5 becomes "5---", 120 becomes "120-", and 1000 stays
                            // unchanged.
                            for(int k=0; k<4; k++)
                            {
                                if(dauer.length() < 4)
                                    dauer+="-";
                            }
                            String datum = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
                            String sitzTyp = sitzung.getSitzungsTyp(session).getName();
                            // The EBM codes come from the session type and depend on the patient's
                            // Zustand, so the same type can print different codes for different
                            // patients.
                            String ebmZiffer = sitzung.getSitzungsTyp(session).getAlleAbrechnugsZifferBezZustand(session, klient.getZustand());
                            p = new Paragraph(new Phrase(datum+"         "+dauer+"           "+ ebmZiffer+"                "+ sitzTyp +"\n", font));
                            document.add(p);
                            leistungenFlag= true;
                        }
                        p = new Paragraph(new Phrase("===============================================================================\n", font));
                        document.add(p);

                    }
                // The flag is still false when every listed patient had no sessions in the current
                // range; the file is then closed but not sent to the printer.
                if(!leistungenFlag)
                {
                    JOptionPane.showMessageDialog(this, "Keine Leistungen gefunden!", "Info", JOptionPane.INFORMATION_MESSAGE);
                    document.close();
                    return;
                }
                document.close();
                // The path goes to the printer only after close, so the PDF is complete when
                // sendToPrinter reads it.
                sendToPrinter(fileName);
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    private void jButtonGespAbrechung_actionPerformed(ActionEvent e)
    {
        AmbOS_Dialog abrechnungDialog;
        // Opens the saved-invoice search and centres it with the same size clamping as in
        // createAbrecnung.
        abrechnungDialog = new AmbOS_AbrechnungenSuchen(this, "", true);
    
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = abrechnungDialog.getSize();
        if(dialogSize.height > screenSize.height)
        {
            dialogSize.height = screenSize.height;
        }
        if(dialogSize.width > screenSize.width)
        {
            dialogSize.width = screenSize.width;
        }
        abrechnungDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        abrechnungDialog.visible(true);
        
       
    }

    private void jButtonListeDrucken_actionPerformed(ActionEvent e)
    { 
        // Before the first search there is no table, so the button does nothing.
        if(table == null)
            return;
      
        Document document = new Document(PageSize.A4, 20.0f, 20.0f, 20.0f, 20.0f);
        String fileName = getSession().patDatenVerzeichnis+"patient_liste.pdf";
        File tmpFile = new File(fileName);
        boolean exists = tmpFile.exists();
        if(exists)
            tmpFile.delete();
    
        try
        {
            PdfWriter writer = PdfWriter.getInstance(document , new FileOutputStream(fileName));
            document.addAuthor("Zpt");
            document.addSubject("PatientenListe");

            document.open();

            com.lowagie.text.Font font = FontFactory.getFont(FontFactory.HELVETICA, 10,
            com.lowagie.text.Font.NORMAL);
        
                    
            // Three columns whose relative widths 40/40/20 split the full page width, since
            // setWidth(100) is a percentage.
            Table patienenTable = new Table(3);
        
            int headerwidthsLeistung[] = { 40, 40, 20};
        
            
            patienenTable.setPadding(2);
            patienenTable.setWidths(headerwidthsLeistung);

            patienenTable.setWidth(100);
            patienenTable.setDefaultCellBorderWidth(1);

            // Header cells use the same grey for fill and border, so they read as a solid band
            // above the bordered data rows.
            Cell cell = new Cell(new Phrase("Patienen Name", font));
            cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
            cell.setBorderColor(new Color(0xC0, 0xC0, 0xC0));
            patienenTable.addCell(cell);
            cell = new Cell(new Phrase("Vorname", font));
            cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
            cell.setBorderColor(new Color(0xC0, 0xC0, 0xC0));
            patienenTable.addCell(cell);
            cell = new Cell(new Phrase("Karte gelesen?", font));
            cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
            cell.setBorderColor(new Color(0xC0, 0xC0, 0xC0));
            patienenTable.addCell(cell);
        
            
            // Rows are read through the sorter by view index, so the PDF follows the current
            // on-screen sort order. Columns 1 and 2 are Name and Vorname, as set in columnNamesV.
            for(int i=0; i<table.getRowCount(); i++)
            {
                String name = (String)therOS_TableSorter.getValueAt(i,1);
                cell = new Cell(new Phrase(name, font));
                cell.setBorderWidth(1);
                patienenTable.addCell(cell);
                
                String vorname = (String)therOS_TableSorter.getValueAt(i,2);
                cell = new Cell(new Phrase(vorname, font));
                cell.setBorderWidth(1);
                patienenTable.addCell(cell);

                // The third column always holds a fixed placeholder, because no value for it is
                // read from the table.
                cell = new Cell(new Phrase("---", font));
                cell.setBorderWidth(1);
                patienenTable.addCell(cell);
            }
            
            document.add(patienenTable);
            document.close();
            
            sendToPrinter(fileName);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    private void jButtonAbrecErstellen_actionPerformed(ActionEvent e)
    {
        createAbrecnung();
    }

    /**
     * Doubles every single quote so the value can sit inside an SQL string literal; for example,
     * O'Hara becomes O''Hara, and null becomes an empty string.
     */
    private static String sqlLiteral(String value)
    {
        return value == null ? "" : value.replace("'", "''");
    }
    
}
