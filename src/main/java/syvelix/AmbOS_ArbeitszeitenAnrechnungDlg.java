/*
 * Lists one service provider's sessions and special services over a chosen period. It converts
 * each record into units per crediting category and sums those units per Ebene2 name into an
 * overview table, with a landscape PDF export. The period combo box fills the Von and Bis fields.
 * The calculate button runs leistungenUeberzeitRaumBerechnen on the event thread. That method
 * resets the nested hauptDic totals through init, loads the records and fills the detail table
 * while saveHoursInDictNew accumulates totals, then builds the overview from hauptDic. The PDF
 * button needs both tables, so it only works after a calculation has found at least one record.
 */
package syvelix;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonBerechnen;
import TherOS_Utils.TherOS_JButtonPDF;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_Leistungskatalog;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_WB_Jahrgang;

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
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Window laid out with absolute bounds on the panel cp. All table and component work happens on
 * the Swing event thread, including the calculation, which a helper thread hands over to it.
 */
public class AmbOS_ArbeitszeitenAnrechnungDlg extends AmbOS_Dialog {

    // interne Elemente
    private TherOS_JComboBox jComboBoxZeitRaum;
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabelVon = new JLabel();
    private TherOS_JTextfieldDatum jTextFieldDatumVon =
        new TherOS_JTextfieldDatum();
    private JLabel jLabelBis = new JLabel();
    private TherOS_JTextfieldDatum jTextFieldDatumBis =
        new TherOS_JTextfieldDatum();

    private JScrollPane jScrollPane1 = new JScrollPane();
    private TherOS_JButtonBerechnen jButtonBerechnen =
        new TherOS_JButtonBerechnen();
    private TherOS_JButtonPDF jButtonPrint = new TherOS_JButtonPDF();
    private TherOS_JButtonBack jButtonCancel =
        new TherOS_JButtonBack();
    /**
     * Period bounds set by the combo handler or parsed from the fields during a calculation, and
     * printed in the PDF heading. With Alle Leistungen both stay null, because the combo handler
     * clears them and the calculation skips parsing.
     */
    private Date von;
    private Date bis;
    /**
     * Combo box labels. The handlers compare the selected item against these exact strings, so a
     * renamed entry must also be renamed in jComboBoxZeitRaum_itemStateChanged and
     * leistungenUeberzeitRaumBerechnen.
     */
    private Vector timePeriods;

    private TherOS_Table table;
    private TherOS_Table tableGesamt;
    /**
     * Sorter behind the overview table; the PDF export reads the overview cells through it.
     */
    private TherOS_TableSorter tableSorterGesamt = null;
    /**
     * Catalogue loaded by init through the provider's AmbOS_WB_Jahrgang. A session counts only
     * when its type number appears here, and the same vector is passed to
     * getEinheitenBezugAnrechnungsKat for every unit calculation.
     */
    private Vector leistungsKatVec;
    private AmbOS_Dienstleister dienstleister = null;
    /**
     * Record lists of the most recent calculation, replaced on every run.
     */
    private Vector alleSitzungen;
    private Vector alleSonderL;
    private JSeparator jSeparator1 = new JSeparator();
    private JScrollPane jScrollPaneGesamt = new JScrollPane();
    private JLabel jLabel2 = new JLabel();
    /**
     * Totals keyed by crediting category id (Integer); each value is a Hashtable from Ebene2 name
     * (String) to accumulated units (Double). init rebuilds it with zeros before every
     * calculation, so results never carry over between runs.
     */
    private Hashtable hauptDic = null;
    private TherOS_TableModel tableModel;
    
	/**
	 * Content panel with null layout; every component on it is placed by setBounds.
	 */
	TherOS_JPanel cp = new TherOS_JPanel();

    /**
     * When no provider is passed, the logged-in therapist is used. Failures in jbInit are only
     * printed, which leaves a partly built dialog on screen.
     */
    public AmbOS_ArbeitszeitenAnrechnungDlg(AmbOS_MainFrame parent,
        String title, boolean modal,
        AmbOS_Dienstleister selectedDienstleister) {
        super(parent, title, modal);

        if (selectedDienstleister != null) {
            dienstleister = selectedDienstleister;
        }
        else {
            dienstleister = session.getLogin_therapeut();
                    }

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the frame-owned constructor, but with a dialog as owner.
     */
    public AmbOS_ArbeitszeitenAnrechnungDlg(AmbOS_Dialog parent, String title,
        boolean modal, AmbOS_Dienstleister selectedDienstleister) {
        super(parent, title, modal);

        if (selectedDienstleister != null) {
            dienstleister = selectedDienstleister;
        }
        else {
            dienstleister = session.getLogin_therapeut();
                    }

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the absolute layout and wires the listeners. It then selects the first period and
     * calls init, so hauptDic and leistungsKatVec exist before the first calculation.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(1012, 689));
        cp.setLayout(null);
        this.setContentPane(cp);
        // Reads dienstleister, which both constructors set before calling jbInit.
        this.setTitle("Erbrachte Leistungen von: " +
            dienstleister.getNameVoname() + " " + "auf basis " +
            "Anrechnungskategorien");
        // JComboBox Zeiträume erzeugen
        timePeriods = new Vector();
        timePeriods.add("Diese Woche");
        timePeriods.add("Letzte Woche");
        timePeriods.add("Diesen Monat");
        timePeriods.add("Letzten Monat");
        timePeriods.add("Dieses Quartal");
        timePeriods.add("Letztes Quartal");
        timePeriods.add("Zeitraum definieren");
        timePeriods.add("Alle Leistungen");
        jComboBoxZeitRaum = new TherOS_JComboBox(timePeriods);
        jSeparator1.setBounds(new Rectangle(30, 595, 955, 5));
        jLabel2.setText("Leistungen im Überblick");
        jLabel2.setBounds(new Rectangle(30, 370, 955, 25));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 20));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jComboBoxZeitRaum.setBounds(new Rectangle(115, 20, 195, 35));
        jComboBoxZeitRaum.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("Zeitraum:");
        jLabel1.setBounds(new Rectangle(30, 20, 85, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabelVon.setText("Von:");
        jLabelVon.setBounds(new Rectangle(330, 20, 45, 35));
        jLabelVon.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldDatumVon.setBounds(new Rectangle(375, 20, 125, 35));
        jTextFieldDatumVon.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabelBis.setText("Bis:");
        jLabelBis.setBounds(new Rectangle(510, 20, 35, 35));
        jLabelBis.setFont(new java.awt.Font("Dialog", 1, 14));
        jTextFieldDatumBis.setBounds(new Rectangle(540, 20, 125, 35));
        jTextFieldDatumBis.setFont(new java.awt.Font("Dialog", 0, 14));
        jTextFieldDatumBis.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    jTextFieldDatumBis_focusGained(e);
                }
            });
        // The upper scroll pane holds the detail table and the lower one, from y 400, holds the
        // overview.
        jScrollPane1.setBounds(new Rectangle(30, 65, 955, 305));
        jButtonBerechnen.setText("Leistungen berechnen");
        jButtonBerechnen.setBounds(new Rectangle(740, 20, 245, 35));
        jButtonBerechnen.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonBerechnen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonBerechnen_actionPerformed(e);
                }
            });

        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(30, 615, 165, 30));
        jButtonPrint.setFont(new java.awt.Font("Dialog", 1, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonPrint_actionPerformed(e);
                }
            });

        jButtonCancel.setText("Zurück");
        jButtonCancel.setBounds(new Rectangle(820, 615, 165, 30));
        jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    jButtonCancel_actionPerformed(e);
                }
            });

        cp.add(jLabel2, null);
        cp.add(jSeparator1, null);
        cp.add(jButtonCancel, null);
        cp.add(jButtonPrint, null);
        cp.add(jButtonBerechnen, null);
        cp.add(jScrollPane1, null);
        cp.add(jScrollPaneGesamt, null);
        cp.add(jLabel1, null);
        cp.add(jComboBoxZeitRaum, null);
        // The listener is registered before the initial selection. The handler is also called
        // directly below, so the date fields are filled even if selecting index 0 fires no change
        // event.
        jComboBoxZeitRaum.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jComboBoxZeitRaum_itemStateChanged();
                }
            });
        cp.add(jLabelBis, null);
        cp.add(jTextFieldDatumBis, null);
        cp.add(jLabelVon, null);
        cp.add(jTextFieldDatumVon, null);
        cp.add(jScrollPaneGesamt, null);
        jScrollPaneGesamt.setBounds(new Rectangle(30, 400, 955, 180));
        jComboBoxZeitRaum.setSelectedIndex(0);
        jComboBoxZeitRaum_itemStateChanged();
        init();
    }
    
    /**
     * Loads the catalogue and rebuilds hauptDic with one fresh inner table per crediting category,
     * each preset with every Ebene2 name mapped to 0.0. With 3 categories and 5 names this gives 3
     * tables of 5 zero entries, so the overview later sees every name even when nothing was booked
     * for it.
     */
    void init(){
        AmbOS_WB_Jahrgang jahrgang = dienstleister.getWb_jahrgangObjekt(session);
        leistungsKatVec = jahrgang.getLeistungskatalog(session);
        hauptDic = new Hashtable();
        //Dictionary für die Speicherung aller Stunden(double)
        Hashtable ebene2Dic = new Hashtable();
        // hole alle Hauptobjekte(Kat2)
        Vector ebene2Vec = AmbOS_Session.smallTableDict.getSitzTypEbene2Vec();
        //hole alle Anrechnungskategorien
        Vector anrechnungsKatVec = AmbOS_Session.smallTableDict.getAnrechnungsKatVec();
        Double sitzAnzahl = new Double(0);
        //erzeuge für jede Anrechnungskategorie ein Dictionary mit den Ebene2-Namen
        for (int i = 0; i < anrechnungsKatVec.size(); i++) {
            AmbOS_LeistungsAnrechnungArt anrechnungsArt =
                (AmbOS_LeistungsAnrechnungArt)anrechnungsKatVec.elementAt(i);
            // A new inner table per category; reusing a single table would make all categories
            // share the same counters.
            ebene2Dic = new Hashtable();
            for (int j = 0; j < ebene2Vec.size(); j++) {
                AmbOS_Sitzungstypen_Kat2 ebene2Obj =
                    (AmbOS_Sitzungstypen_Kat2)ebene2Vec.elementAt(j);
                sitzAnzahl = new Double(0);
                ebene2Dic.put(ebene2Obj.getName(), sitzAnzahl);
        }
            sitzAnzahl = new Double(0);
            hauptDic.put(new Integer(anrechnungsArt.getId()), ebene2Dic);
       }
    }
    
    
    /**
     * Adds tmpEinheit to the running total for the record's Ebene2 name under the given category
     * in hauptDic and returns the new total. Example: a stored 1.5 plus 0.75 gives 2.25, which is
     * written back. A name missing from the inner table starts at tmpEinheit.
     */
    private Double saveHoursInDictNew(Object object, double tmpEinheit,
        int behandlungsStelleSitz) {
        AmbOS_Sitzungstyp sitzTyp = null;
        int dauer = 0;
        AmbOS_Patient pat = null;
        AmbOS_Sitzung sitzung = null;
        // Sessions carry their own type, while special services resolve theirs directly and reach
        // the session through a link that may be absent. Only the type matters for the total,
        // because it decides the Ebene2 name.
        if (object instanceof AmbOS_Sitzung) {
            sitzung = (AmbOS_Sitzung)object;
            sitzTyp = ((AmbOS_Sitzung)object).getSitzungsTyp(session);
            pat = ((AmbOS_Sitzung)object).getKlient(session);
        }
        else {
            sitzTyp = ((AmbOS_Sonderleistung)object).getSitzungsTyp(session);
            sitzung = ((AmbOS_Sonderleistung)object).getSitzung(session);
            if (sitzung != null)
                pat = sitzung.getKlient(session);
        }
        Double newHours= new Double(0.0);
        Integer anrechnungsKatID  = new Integer(behandlungsStelleSitz);
        AmbOS_LeistungsAnrechnungArt behandStOb = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechnungsKatID.intValue());
        System.out.println(behandStOb.getAnrechnungsArt());
        if(behandStOb!=null){
        Hashtable ebene2Dic = (Hashtable)hauptDic.get(anrechnungsKatID);
        // The Ebene2 name of the session type selects the counter inside the category's table.
        String ebene2Str = sitzTyp.getSitztyp_Ebene2ObjName(session);
        System.out.println(ebene2Str);
        Double saveHours = (Double)ebene2Dic.get(ebene2Str);
        if (saveHours!= null) {
           newHours = new Double(((Double)saveHours).doubleValue()+tmpEinheit);
          }
        else{newHours = new Double(tmpEinheit);}
        System.out.println("Saved :"+saveHours+" New :"+newHours);
        // Hashtable holds immutable Doubles, so the sum only takes effect once it is written back
        // under the same key.
        ebene2Dic.put(ebene2Str,newHours);
    }
    return newHours;
}


    /**
     * A separate thread hands the calculation to the event thread, so the wait box can appear
     * first. stop() is called after the calculation returns or fails.
     */
    private void jButtonBerechnen_actionPerformed(ActionEvent e) {
        AmbOS_WaitMessageBoxProgBar waitMessageBox =
            new AmbOS_WaitMessageBoxProgBar(this, "Daten werden geladen!");
        Thread datenEinlesen = new Thread() {
				public void run() {
				try {
				    // invokeAndWait blocks this helper thread until the calculation has run on the
				    // event thread. That thread is required because the calculation replaces table
				    // components.
				    SwingUtilities.invokeAndWait(() -> leistungenUeberzeitRaumBerechnen());
				}
				catch (Exception ex) {
				    ex.printStackTrace();
				}
				waitMessageBox.stop();
				}
		};
		datenEinlesen.start();
    }

    /**
     * Recomputes everything from scratch. It resets the totals and loads the records for the
     * chosen period. It then builds the detail table with one units column per crediting category
     * and accumulates totals in hauptDic, and builds the overview only if some record produced a
     * row.
     */
    void leistungenUeberzeitRaumBerechnen() {
        // Tabelle komplett neu zeichnen
        repaint();
        // Zeroes hauptDic so that repeated clicks do not add the same records twice.
        init();
        if (table != null) {
            jScrollPane1.getViewport().remove(table);
        }
        if (tableGesamt != null) {
            jScrollPaneGesamt.getViewport().remove(tableGesamt);
            // Setting tableGesamt to null makes the PDF button return early until a new overview
            // exists. If this run finds no records, the old overview is gone and no new one
            // replaces it.
            tableGesamt = null;
        }
        String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
        
        // Doubling backslashes and single quotes keeps the typed date text inside the quoted
        // literals of the SQL conditions below.
        String vonStr = escapeSqlLiteral(jTextFieldDatumVon.getText());
        String bisStr = escapeSqlLiteral(jTextFieldDatumBis.getText());
        Hashtable gesamtTableDictGKV = new Hashtable();
        Hashtable gesamtTableDictnGKV = new Hashtable();
        for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++) {
           String anrechnungsKat =(String)session.LeistungsAnrechnungArtVec.elementAt(i);
            // -KEINE- entries, in any letter case, are skipped here and in every later loop over
            // LeistungsAnrechnungArtVec.
            if (!anrechnungsKat.toUpperCase().equals("-KEINE-")) {
                gesamtTableDictGKV.put(anrechnungsKat, new Double(0.0));
                gesamtTableDictnGKV.put(anrechnungsKat, new Double(0.0));
            }
        }
        // Alle Leistungen passes an empty filter and leaves von and bis as the combo handler set
        // them, which is null.
        if (zeitRaum != null && zeitRaum.equals("Alle Leistungen")) {
            alleSitzungen =
                dienstleister.getAlleBezahlbareSitzungen(session, "");
            alleSonderL =
                dienstleister.getAlleSonderLeistungen(session, "");
        }
        else {
            // von and bis are kept for the PDF heading; the query itself uses the escaped field
            // text.
            von = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatumVon.getText());
            bis = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatumBis.getText());
            // Both bounds are inclusive: SITZUNGS_DATUM is filtered for sessions and DATUM for
            // special services.
            String sqlCmd =
                "SITZUNGS_DATUM>=" + "'" + vonStr + "'" + " AND " +
                "SITZUNGS_DATUM<=" + "'" + bisStr + "'";
            // einlesen der sitzungen im angegebenen zeitraum
            alleSitzungen =
                dienstleister.getAlleBezahlbareSitzungen(session, sqlCmd);
            alleSonderL = dienstleister.getAlleSonderLeistungen(session,
                "DATUM>=" + "'" + vonStr + "'" + " AND " + "DATUM<=" + "'" +
                bisStr + "'");
        }
        //Daten in Tabelle übertragen und berechnen
        Vector rowData = new Vector();
        double tmpEinheit = 0.0;
        boolean katLalogFound = false;
        boolean leistungenFound = false;
        // Leistungen berechnen
        for (int j = 0; j < alleSitzungen.size(); j++) {
            AmbOS_Sitzung sitzung = (AmbOS_Sitzung)alleSitzungen.elementAt(j);
            AmbOS_Sitzungstyp sitzTyp = sitzung.getSitzungsTyp(session);
            katLalogFound = false;
            // Linear search over the whole catalogue; the flag becomes true as soon as any entry's
            // type number matches.
            for (int i = 0; i < leistungsKatVec.size(); i++) {
                AmbOS_Leistungskatalog leistungKat =
                    (AmbOS_Leistungskatalog)leistungsKatVec.elementAt(i);
                if (leistungKat.getSitzungsTypNr() == sitzTyp.getSitzTypNr()) {
                    katLalogFound = true;
                }
                 }
            if (!katLalogFound) {
                    System.out.println(sitzTyp.getName());
                }
                //falls Leistungskatalog gefunden und der Klient ist kein Musterfall
                if(katLalogFound && (!sitzung.getKlient(session).istMusterfall())){
            // A single produced row is enough to make the overview get built after both loops.
            leistungenFound = true;
            // Erzeuge für jede Zeile in der Tabelle einen Vector
            // passend zu den Spalten der Tabelle
            Vector colData = new Vector();
            // 1. Spalte: Sitzungsdatum
            colData.add(sitzung.getDatum());
            // 2. Spalte: Klienten Namen
                    colData.add(sitzung.getKlient_nameVorname(session));
            // 3. Spalte: Sitzungsname
                colData.add(sitzTyp.getName());
            // 4. Spalte: Dauer in Minuten
            if (sitzTyp.getZeitFlagBol()) {
                    colData.add(new Integer(sitzung.getDauer()).toString());
            }
            else {
                    colData.add("Pauschal");
            }
            // ab 5. Spalte: Einheiten je Anrechnungskategorie
                for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++) {
                    String anrechKat =(String)session.LeistungsAnrechnungArtVec.elementAt(i);
                    if (anrechKat.toUpperCase().equals("-KEINE-"))
                        continue;
                    AmbOS_LeistungsAnrechnungArt behandObj = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(anrechKat);
                    // Units come from getEinheitenBezugAnrechnungsKat per category. A positive
                    // value also goes into hauptDic, while zero is only shown. The text form, such
                    // as 0.0 or 1.5, is what the empty-column check later compares against.
                    tmpEinheit =
                        getEinheitenBezugAnrechnungsKat(leistungsKatVec, sitzung,
                                                        behandObj.getId());
                    if (tmpEinheit > 0) {
                        System.out.println(anrechKat);
                        saveHoursInDictNew(sitzung, tmpEinheit, behandObj.getId());
                        
                    }
                    colData.add(new Double(tmpEinheit).toString());
            }
            rowData.add(colData);
    }
 }
 
		// Special services always produce a row, without the catalogue and Musterfall checks that
		// sessions get.
		for (int j = 0; j < alleSonderL.size(); j++) {
            AmbOS_Sonderleistung sLeistung =
                (AmbOS_Sonderleistung)alleSonderL.elementAt(j);
            AmbOS_Sitzung mySitzung = sLeistung.getSitzung(session);
            leistungenFound = true;
            // Erzeuge für jede Zeile in der Tabelle einen Vector
            // passend zu den Spalten der Tabelle
            Vector colData = new Vector();
            // 1. Spalte: Leistungsdatum
            colData.add(sLeistung.getLeistungsdatum());
            // 2. Spalte: Gruppen- oder Klienten Namen
            if(mySitzung!=null){
            if(!mySitzung.getGruppenName(session).
                    equals("")){
             colData.add(mySitzung.getGruppenName(session));  
            }else{
                colData.add(mySitzung.getKlient_nameVorname(session));
            }
            }else{
                colData.add("-");
            }
            // 3. Spalte: Sitzungstyp
            colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName(new Integer(sLeistung.getSitzungstyp())));
            // 4. Spalte: Dauer in Minuten
            AmbOS_Sitzungstyp sitzTyp = sLeistung.getSitzungsTyp(session);
            if (sitzTyp.getZeitFlagBol()) {
                colData.add(new Integer(sLeistung.getDauer()).toString());
            }
            else {
                colData.add("Pauschal");
            }
            // ab 5. Spalte: Einheiten je Anrechnungskategorie
                        for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++) {
                    String behandl =(String)session.LeistungsAnrechnungArtVec.elementAt(i);
                    if (behandl.toUpperCase().equals("-KEINE-"))
                        continue;
                    int behandId = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(behandl).getId();
                              
                tmpEinheit =
                    getEinheitenBezugAnrechnungsKat(leistungsKatVec, sLeistung,
                    behandId);
                if (tmpEinheit > 0) {
                    saveHoursInDictNew(sLeistung, tmpEinheit, behandId);
                }
                colData.add(new Double(tmpEinheit).toString());
                        }
            colData.add(new Boolean(false));
            rowData.add(colData);
        }
    
 
  
 
 
  // Builds the overview only when at least one row was produced; otherwise tableGesamt stays null.
  if (leistungenFound) {
           Vector headerVec = new Vector();
           //ids der Anrechnungskategorien aus hauptDic
           Vector behandlStVec = new Vector();
           Vector behandlStVecGefil = new Vector();
           Hashtable headerVecGefil = new Hashtable();
           // Namen der Ebene2 (Zeilen des Überblicks)
           Vector ebene2Name = new Vector();
           // Ids and display names are collected into two parallel vectors, so index i of
           // headerVec names the id at index i of behandlStVec.
           Enumeration eKeys = hauptDic.keys();
           while (eKeys.hasMoreElements()) {
               Integer behandStId= (Integer) eKeys.nextElement();
               //trage diesen key in einen vector
               behandlStVec.add(behandStId);
               AmbOS_LeistungsAnrechnungArt anrechKatObj = AmbOS_Session.smallTableDict.getAnrechnungsKatOb(behandStId.intValue());
               headerVec.add(anrechKatObj.getAnrechnungsArt());
               System.out.println(anrechKatObj.getAnrechnungsArt());
           }
           // Gathers every Ebene2 name, all of which are present at least as zeros. A category id
           // is kept only when some name under it has a positive total, so categories without any
           // units get no column.
           for (int i = 0; i < behandlStVec.size(); i++) {
               Integer id = (Integer)behandlStVec.elementAt(i);
               String st = (String)headerVec.elementAt(i);
               System.out.println(st);
               Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
               Enumeration eKeysEbene2 = ebene2Dic.keys();
               while (eKeysEbene2.hasMoreElements()) {
                   String ebene2Str = (String)eKeysEbene2.nextElement();
                   if (!ebene2Name.contains(ebene2Str)) {
                       ebene2Name.add(ebene2Str);
                   }
                   Double saveHours = (Double)ebene2Dic.get(ebene2Str);
                   if (saveHours.doubleValue() > 0.0) {
                       //nur dann werte hinzufügen wenn ich für eine Behandlart TW gefunden habe, sonst überflüssige Sp. in der Tabelle
                       if (!behandlStVecGefil.contains(id)) {
                           behandlStVecGefil.add(id);
                           headerVecGefil.put(id, st);
                       }
                   }
                   System.out.println(st + ": " + ebene2Str + " :" +
                       saveHours);
               }
           }
           //Ausgabe der Überblicks Tabelle
           Vector columnNamesUeberblick = new Vector();
           Vector gesRowData = new Vector();
           Vector gesColData = new Vector();
           // Sortiere Kat. auf ebene 2
           Collections.sort(ebene2Name);
           // Sortiere Anrechnungskategorien
           Collections.sort(behandlStVecGefil);
           // A row is added only when one of the kept categories has a positive total for the
           // name. Each cell is rounded to two decimals: 1.236 becomes 123.6, rounds to 124 and
           // ends as 1.24. Gesamt sums the rounded cells and is rounded again.
           for (int j = 0; j < ebene2Name.size(); j++) {
               String ebene2Str = (String)ebene2Name.elementAt(j);
               boolean found = false;
               double tmpD = 0.0;
               double gesamt = 0.0;
               for (int i = 0; i < behandlStVecGefil.size(); i++) {
                   Integer id = (Integer)behandlStVecGefil.elementAt(i);
                   Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
                   Double saveHours = (Double)ebene2Dic.get(ebene2Str);
                   if (saveHours.doubleValue() > 0.0) {
                       found = true;
                       break;
                   }
               }
               if (found) {
                   gesColData = new Vector();
                   gesColData.add(ebene2Str);
                   for (int i = 0; i < behandlStVecGefil.size(); i++) {
                       Integer id = (Integer)behandlStVecGefil.elementAt(i);
                       Hashtable ebene2Dic = (Hashtable)hauptDic.get(id);
                       Double saveHours = (Double)ebene2Dic.get(ebene2Str);
                       tmpD = ((double)Math.round(saveHours.doubleValue() * 100)) / 100;
                       gesamt = gesamt + tmpD;
                       gesColData.add(new Double(tmpD).toString());
                   }
                   tmpD = ((double)Math.round(gesamt * 100)) / 100;
                   gesColData.add(new Double(tmpD).toString());
                   gesRowData.add(gesColData);
               }
           }
           // columnNamesUeberblick mit Strings initialisieren
           columnNamesUeberblick.add("Sitzungstypen");
           for (int i = 0; i < behandlStVecGefil.size(); i++) {
               Integer id = (Integer)behandlStVecGefil.elementAt(i);
               String st = (String)headerVecGefil.get(id);
               columnNamesUeberblick.add(st);
           }
           columnNamesUeberblick.add("Gesamt");
           // Gesamt Tabelle initialisieren
           TherOS_TableModel tableModelGes =
               new TherOS_TableModel(gesRowData, columnNamesUeberblick);
           tableSorterGesamt = new TherOS_TableSorter(tableModelGes);
           tableGesamt = new TherOS_Table(tableSorterGesamt, false);
           // The header is attached to the sorter so that header clicks can reorder the overview.
           tableSorterGesamt.setTableHeader(tableGesamt.getTableHeader());
           // Adding components that are already on cp moves them instead of duplicating them.
           cp.add(jLabel2, null);
           cp.add(jScrollPaneGesamt, null);
           jScrollPaneGesamt.getViewport().add(tableGesamt, null);
    }


     // Detail headers: four fixed columns, then one per crediting category except -KEINE-.
     Vector columnNamesV = new Vector();
            columnNamesV.add("Datum");
            columnNamesV.add("Patienten Name");
            columnNamesV.add("Sitzung");
            columnNamesV.add("Dauer");
            //Für jede Anrechnungskategorie einen Header
                for (int i = 0; i < session.LeistungsAnrechnungArtVec.size(); i++){
                    String behandl = (String)session.LeistungsAnrechnungArtVec.elementAt(i);
                    
                    if(!behandl.toUpperCase().equals("-KEINE-")){
                        columnNamesV.add(behandl);
                    }
                
            }
            tableModel = new TherOS_TableModel(rowData, columnNamesV);
            therOS_TableSorter = new TherOS_TableSorter(tableModel);
            table = new TherOS_Table(therOS_TableSorter, false);
            //Leere Spalten ausblenden
            Vector colToRemove = new Vector();
            boolean colNotZeroFound = false;
            //checke ob spalte nur null werte hat
            for (int i = 4; i < table.getColumnCount(); i++) {
                colNotZeroFound = false;
                for (int j = 0; j < table.getRowCount(); j++) {
                    Object value = therOS_TableSorter.getValueAt(j,i);
                    if(!value.toString().equals("0.0")){
                        colNotZeroFound =true;
                    }
                }
                // Columns are collected first and removed afterwards, because removing them inside
                // the loop would shift the indexes still being checked.
                if (!colNotZeroFound) {
                    TableColumn col = (TableColumn)table.getColumnModel().getColumn(i);
                    colToRemove.add(col);
                }
            }

        for (int i = 0; i < colToRemove.size(); i++) {
            TableColumn col = (TableColumn)colToRemove.elementAt(i);
            table.removeColumn(col);
        }
            therOS_TableSorter.setTableHeader(table.getTableHeader());
            table.setPreferredScrollableViewportSize(new Dimension(500, 70));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jScrollPane1.getViewport().add(table, null);
    }


    /**
     * Writes an A4 landscape PDF with a heading and the overview, puts the detail table on a new
     * page, then hands the file to sendToPrinter. The file name depends only on the provider's
     * name, so each export replaces the previous one for the same provider.
     */
    private void jButtonPrint_actionPerformed(ActionEvent e) {
        // Both tables must exist, which requires a calculation that found at least one record.
        if (table == null || tableGesamt == null)
            return;
        String fileName = "";
        Document document =
            new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
        fileName =
        AmbOS_Session.patDatenVerzeichnis + TherOS_Format.removeSonderZeichen(dienstleister.getName()) +
            "_Arbeitszeiten" +".pdf";
        if (table != null) {
            try {
                // Errors while writing are printed; the document is still closed and passed on
                // afterwards.
                PdfWriter.getInstance(document,
                    new FileOutputStream(fileName));
                document.addAuthor("Ambos");
                document.addSubject("Kontostand");
                document.open();
                // TITEL
                Table headingtable = new com.lowagie.text.Table(1);
                headingtable.setWidth(100);
                Cell cell =
                    new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                    "Arbeitszeiten von: " + dienstleister.getNameVoname(),
                    FontFactory.getFont("Helvetica", 16, Font.BOLD)));
                cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
                cell.setLeading(30);
                cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
                headingtable.addCell(cell);
                cell = new com.lowagie.text.Cell(
                    new com.lowagie.text.Phrase("Zeitraum: " +
                    TherOS_Format.dateTostringToDDMMYYYYToShow(von) + " bis " +
                    TherOS_Format.dateTostringToDDMMYYYYToShow(bis),
                    FontFactory.getFont("Helvetica", 16, com.lowagie.text.Font.NORMAL)));
                cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
                cell.setLeading(30);
                cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
                headingtable.addCell(cell);
                document.add(headingtable);
                // The empty paragraph separates the title block from the overview.
                Paragraph p = new Paragraph();
                document.add(p);

                // Gesamt Tabelle drucken

                Table datatableGesamt = new Table(tableGesamt.getColumnCount());
                datatableGesamt.setCellsFitPage(true);
                datatableGesamt.setPadding(tableGesamt.getColumnCount());
                datatableGesamt.setSpacing(0);
                // Eigenschaften der Kopfzeilen definieren
                int[] headerwidthsGesamt = new int[tableGesamt.getColumnCount()];
                Vector pdfHeader = new Vector();
                TableColumn colGesamt = null;
                for (int i = 0; i < tableSorterGesamt.getColumnCount(); i++) {
                    colGesamt = (TableColumn)tableGesamt.getColumnModel()
                        .getColumn(i);
                    headerwidthsGesamt[i] = colGesamt.getWidth();
                    System.out.println(colGesamt.getPreferredWidth());
                    pdfHeader.add(colGesamt.getHeaderValue());
                }
                datatableGesamt.setWidths(headerwidthsGesamt);
                datatableGesamt.setWidth(100);
                cell =
                    new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                    "Überblick", FontFactory.getFont("Helvetica", 16,
                    Font.BOLD)));
                cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
                cell.setLeading(30);
                // The title cell spans every column of the overview.
                cell.setColspan(tableGesamt.getColumnCount());
                cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
                datatableGesamt.addCell(cell);
                // Kopfzeilen ausgeben
                datatableGesamt.setDefaultCellBorderWidth(2);
                datatableGesamt.setDefaultHorizontalAlignment(Cell.ALIGN_CENTER);
                for (int i = 0; i < pdfHeader.size(); i++) {
                    datatableGesamt.addCell(new Phrase((String)pdfHeader.elementAt(i),
                        FontFactory.getFont("Helvetica", 10, Font.BOLD)));
                }
                // endHeaders marks the rows above as the header block that iText repeats when the
                // table continues on a new page.
                datatableGesamt.endHeaders();
                // Tabellendaten drucken
                datatableGesamt.setDefaultCellBorderWidth(1);
                datatableGesamt.setDefaultHorizontalAlignment(Cell.ALIGN_LEFT);
                // Cells are read through the sorter. Booleans print as J or N, Dates in display
                // format, and empty or null values as -.
                for (int i = 0; i < tableGesamt.getRowCount(); i++) {
                    for (int j = 0; j < tableGesamt.getColumnCount(); j++) {
                        Object value = ((TherOS_TableSorter)tableSorterGesamt).getValueAt(i, j);
                        if (value != null) {
                            if (value instanceof Boolean) {
                                if (((Boolean)value).booleanValue()) {
                                    cell =
                                        new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                                        "J", FontFactory.getFont("Helvetica",
                                        12, com.lowagie.text.Font.NORMAL)));
                                }
                                else {
                                    cell =
                                        new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                                        "N", FontFactory.getFont("Helvetica",
                                        12, com.lowagie.text.Font.NORMAL)));
                                }
                            }
                            else if (value instanceof Date) {
                                String s =
                                    TherOS_Format.dateTostringToDDMMYYYYToShow((Date)value);
                                cell =
                                    new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                                    s, FontFactory.getFont("Helvetica", 12,
                                    com.lowagie.text.Font.NORMAL)));
                            }
                            else {
                                if (value.equals(""))
                                    value = "-";
                                cell =
                                    new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                                    value.toString(), FontFactory.getFont("Helvetica",
                                    12, com.lowagie.text.Font.NORMAL)));
                            }
                        }
                        else {
                            cell =
                                new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                                "-", FontFactory.getFont("Helvetica", 12,
                                com.lowagie.text.Font.NORMAL)));
                        }
                        datatableGesamt.addCell(cell);
                    }
                }
                document.add(datatableGesamt);
                // The detail table always starts on a fresh page.
                document.newPage();
// Detail Tabelle drucken
                Table datatable = new Table(table.getColumnCount());
                datatable.setCellsFitPage(true);
                datatable.setTableFitsPage(true);
                datatable.setPadding(4);
                datatable.setSpacing(0);

                // Eigenschaften der Kopfzeilen definieren

                int[] headerwidths = new int[table.getColumnCount()];
                Vector pdfHeaderDetail = new Vector();
                for (int i = 0; i < table.getColumnCount(); i++) {
                    TableColumn col = (TableColumn)table.getColumnModel()
                        .getColumn(i);
                    headerwidths[i] = col.getWidth();
                    System.out.println(col.getPreferredWidth());
                    pdfHeaderDetail.add(col.getHeaderValue());
                }
                datatable.setWidths(headerwidths);
                datatable.setWidth(100);

                // Kopfzeilen ausgeben

                datatable.setDefaultCellBorderWidth(2);
                datatable.setDefaultHorizontalAlignment(Cell.ALIGN_CENTER);
                for (int i = 0; i < pdfHeaderDetail.size(); i++) {
                    cell =
                        new com.lowagie.text.Cell(new com.lowagie.text.Phrase(
                        (String)pdfHeaderDetail.elementAt(i), FontFactory.getFont("Helvetica",
                        8, com.lowagie.text.Font.NORMAL)));
                    cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
                    datatable.addCell(cell);
                }
                datatable.endHeaders();

                // Tabellendaten drucken

                datatable.setDefaultCellBorderWidth(1);
                datatable.setDefaultHorizontalAlignment(Cell.ALIGN_LEFT);
                int noOfRows = table.getRowCount();
                int noOfCols = table.getColumnCount();
                for (int i = 0; i < noOfRows; i++) {
                    for (int j = 0; j < noOfCols; j++) {
                        // Booleans print as OK or -, Dates in display format, and everything else
                        // as its text limited to one line.
                        Object ob = table.getValueAt(i, j);
                        System.out.println(ob.toString());
                        if (ob instanceof Boolean) {
                            if (((Boolean)ob).equals(new Boolean(true))) {
                                cell = new com.lowagie.text.Cell("OK");
                            }
                            else {
                                cell = new com.lowagie.text.Cell("-");
                            }
                        }
                        else if (ob instanceof Date) {
                            cell =
                                new com.lowagie.text.Cell(TherOS_Format.dateTostringToDDMMYYYYToShow((Date)ob));
                        }
                        else {
                            cell = new com.lowagie.text.Cell(ob.toString());
                            cell.setMaxLines(1);
                        }
                        datatable.addCell(cell);
                    }
                }
                document.add(datatable);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
            // Closing finishes the file before it is handed to sendToPrinter.
            document.close();
            sendToPrinter(fileName);
        }
    }

    /**
     * Lets the user pick a client by last-name prefix. It checks that the logged-in therapist has
     * a role for that client, then opens AmbOS_InsertSonderLeistungDlg for the client and the
     * provider.
     */
    private void jButtonInsertLeistung_actionPerformed(ActionEvent e) {
        Vector patienten = new Vector();
        TherOS_Crypt crypt = new TherOS_Crypt();
        String inputValue =
            JOptionPane.showInputDialog(this,
            "Patientensuche(über Nachname):");
        if (inputValue == null || inputValue.length() == 0) {
            return;
        }
        // Erzeuge DatenSource mit den betreffenden Feldern der Tabelle Klient
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "",
            "order by name,vorname");
        ds.setFetchSize(100000);
        Vector tempVec = ds.getObjectArray();
        Vector patientenVector = new Vector();
        for (int i = 0; i < tempVec.size(); i++) {
            AmbOS_Patient klient = (AmbOS_Patient)tempVec.elementAt(i);
            String name = klient.getName();
            if (name.startsWith(inputValue)) {
                patientenVector.add(klient);
            }
        }
        AmbOS_Patient selectedPatient = null;
        // An empty match list ends with a message before any choice is shown.
        if (patientenVector != null && patientenVector.size() > 0) {
            for (int i = 0; i < patientenVector.size(); i++) {
                AmbOS_Patient klient =
                    (AmbOS_Patient)patientenVector.elementAt(i);
                patienten.add((i + 1) + ". " + klient.getName() + "," + klient.getVorname());
            }
        }
        else {
            JOptionPane.showMessageDialog(this,
                "Es wurde kein Patient gefunden");
            return;
        }
        Object[] possibleValues = patienten.toArray();
        // The choice list shows "n. Name,Vorname" and the loop matches that same text back to a
        // client; the number tells equal names apart.
        String selectedValue =
            (String)JOptionPane.showInputDialog(this, "Auswählen                                                ",
            "Ein Patient", JOptionPane.INFORMATION_MESSAGE, null,
            possibleValues, possibleValues[0]);
        if (selectedValue != null) {
            for (int i = 0; i < patientenVector.size(); i++) {
                selectedPatient = (AmbOS_Patient)patientenVector.elementAt(i);
                if (selectedValue.equals((i + 1) + ". " + selectedPatient.getName() + "," +selectedPatient.getVorname())) {
                    break;
                }
            }
        }
        else {
            return;
        }
        if (selectedPatient != null) {
            
                // An empty role list for the logged-in therapist means no access, and the entry
                // dialog is not opened.
                Vector vec = selectedPatient.getDienstleisterRollenVec(session, session.getLogin_therapeut().getTherapeut_nr());
                if (vec.size() == 0) {
                    JOptionPane.showMessageDialog(this,
                        "Kein Zugriff auf Patientendaten!");
                    return;
                }
            
            AmbOS_Dialog dlg = new AmbOS_InsertSonderLeistungDlg(this,selectedPatient,dienstleister);
            // Centers the dialog. The size used for the offsets is first capped to the screen
            // size, so both offsets are never negative.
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
        }
    }

    private void jButtonCancel_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /**
     * Turns the selected label into a date range. Zeitraum definieren clears and unlocks both
     * fields for manual entry. Every other label computes von and bis, writes them in display form
     * and locks the fields. Alle Leistungen also takes the date fields and labels off the panel,
     * and any other choice puts them back.
     */
    private void jComboBoxZeitRaum_itemStateChanged() {
        String zeitRaum = (String)jComboBoxZeitRaum.getSelectedItem();
        if (zeitRaum != null && zeitRaum.equals("Zeitraum definieren")) {
            jTextFieldDatumBis.setText("");
            jTextFieldDatumVon.setText("");
            jTextFieldDatumBis.setEditable(true);
            jTextFieldDatumVon.setEditable(true);
        }
        else {
            // Clearing both first means a label without its own branch, such as Alle Leistungen,
            // leaves them null.
            von = null;
            bis = null;

            if (zeitRaum != null && zeitRaum.equals("Diese Woche")) {
                von = TherOS_Format.getWeek1stDay(new Date());
                bis = TherOS_Format.getWeekLastDay(new Date());
            }
            if (zeitRaum != null && zeitRaum.equals("Letzte Woche")) {
                // Moving back one week of the year and taking that week's first and last day gives
                // the previous week.
                Calendar currentDate = Calendar.getInstance();
                currentDate.add(Calendar.WEEK_OF_YEAR, -1);
                von = TherOS_Format.getWeek1stDay(currentDate.getTime());
                bis = TherOS_Format.getWeekLastDay(currentDate.getTime());
            }
            if (zeitRaum != null && zeitRaum.equals("Diesen Monat")) {
                Calendar currentDate = Calendar.getInstance();
                // Day 1 becomes von. getActualMaximum then gives the month length, for example 30
                // for a 30-day month, and that day becomes bis.
                currentDate.set(Calendar.DATE, 1);
                von = currentDate.getTime();
                int maxNoOfDay =
                    currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentDate.set(Calendar.DATE, maxNoOfDay);
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Letzten Monat")) {
                Calendar currentDate = Calendar.getInstance();
                // Subtracting a month before setting day 1 lands on the first day of the previous
                // month, also across a year boundary.
                currentDate.add(Calendar.MONTH, -1);
                currentDate.set(Calendar.DATE, 1);
                von = currentDate.getTime();
                int maxNoOfDay =
                    currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentDate.set(Calendar.DATE, maxNoOfDay);
                bis = currentDate.getTime();
            }

            if (zeitRaum != null && zeitRaum.equals("Dieses Quartal")) {
                Calendar currentDate = Calendar.getInstance();
                // Day 1 is set before the month changes, so a day such as 31 cannot roll into a
                // later month when the quarter's first month is shorter. Example: month index 4
                // maps to 3, so von is day 1 of index 3. Adding 2 gives index 5, whose last day
                // becomes bis.
                currentDate.set(Calendar.DATE, 1);
                int month = currentDate.get(Calendar.MONTH);
                if (month >= 0 && month <= 2) {
                    currentDate.set(Calendar.MONTH, 0);
                }
                else if (month >= 3 && month <= 5) {
                    currentDate.set(Calendar.MONTH, 3);
                }
                else if (month >= 6 && month <= 8) {
                    currentDate.set(Calendar.MONTH, 6);
                }
                else if (month >= 9 && month <= 11) {
                    currentDate.set(Calendar.MONTH, 9);
                }
                von = currentDate.getTime();
                currentDate.add(Calendar.MONTH, 2);
                int maxNoOfDay =
                    currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentDate.set(Calendar.DATE, maxNoOfDay);
                bis = currentDate.getTime();
            }
            if (zeitRaum != null && zeitRaum.equals("Letztes Quartal")) {
                Calendar currentDate = Calendar.getInstance();
                // Going back three months from day 1 and snapping to the quarter start gives the
                // previous quarter. Month index 1 becomes index 10 of the prior year, which snaps
                // to 9, so the range runs from day 1 of index 9 to the last day of index 11.
                currentDate.set(Calendar.DATE, 1);
                currentDate.add(Calendar.MONTH, -3);
                int month = currentDate.get(Calendar.MONTH);
                if (month >= 0 && month <= 2) {
                    currentDate.set(Calendar.MONTH, 0);
                }
                else if (month >= 3 && month <= 5) {
                    currentDate.set(Calendar.MONTH, 3);
                }
                else if (month >= 6 && month <= 8) {
                    currentDate.set(Calendar.MONTH, 6);
                }
                else if (month >= 9 && month <= 11) {
                    currentDate.set(Calendar.MONTH, 9);
                }
                von = currentDate.getTime();
                currentDate.add(Calendar.MONTH, 2);
                int maxNoOfDay =
                    currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                currentDate.set(Calendar.DATE, maxNoOfDay);
                bis = currentDate.getTime();
            }
            // The fields receive the computed range in display form and are locked, so the
            // calculation parses exactly this range again.
            jTextFieldDatumBis.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(bis));
            jTextFieldDatumVon.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(von));
            jTextFieldDatumBis.setEditable(false);
            jTextFieldDatumVon.setEditable(false);
        }
        if (zeitRaum != null && zeitRaum.equals("Alle Leistungen")) {
            cp.remove(jTextFieldDatumBis);
            cp.remove(jLabelBis);
            cp.remove(jTextFieldDatumVon);
            cp.remove(jLabelVon);
        }
        else {
            cp.add(jTextFieldDatumBis, null);
            cp.add(jLabelBis, null);
            cp.add(jTextFieldDatumVon, null);
            cp.add(jLabelVon, null);
        }
        repaint();
    }

    /**
     * Each time the editable Bis field gains focus, it is overwritten with the Von text.
     */
    private void jTextFieldDatumBis_focusGained(FocusEvent e) {
        if (jTextFieldDatumBis.isEditable())
            jTextFieldDatumBis.setText(jTextFieldDatumVon.getText());
        repaint();
    }

    /**
     * Returns empty text for null. Otherwise it doubles backslashes, then single quotes, so O'Neil
     * becomes O''Neil and the value fits between single quotes in an SQL condition.
     */
    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
