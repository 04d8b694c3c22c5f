/*
 * The dialog shows a patient's Bewilligung records in a sortable table and lets the user insert,
 * change or delete them through a chain of prompts. init turns the patient's Bewilligung vector
 * into table rows. A row click stores the matching record in selectedZpt_Bewilligung, and the
 * change and delete handlers act on that record. Insert and change write through session.ds, then
 * set the patient's Zustand and therapy phase and save the phase, and every handler that edits
 * data rebuilds the table with init. Zurück calls the parent's init before the dialog is disposed.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Bewilligung;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_TherapieZustand;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class AmbOS_Pat_BewilligungenDlg extends AmbOS_Dialog{
    private  TherOS_JButtonEditNew jButtonInsert = new TherOS_JButtonEditNew();
    private  TherOS_JButtonDelete jButtonDelete = new TherOS_JButtonDelete();
    private TherOS_JButtonBack jButtonCancel = new TherOS_JButtonBack();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private  AmbOS_Patient selectedPatient;
    private TherOS_JButtonEditNew jButtonChange = new TherOS_JButtonEditNew();
    /**
     * Holds the vector read in the last init call. Row clicks look up IDs in it, and insert uses
     * its size to tell a first Bewilligung from an extension.
     */
    private Vector bewillVev;
    /**
     * Set by a row click and read by change and delete. A table rebuild does not clear it; only a
     * confirmed delete or a failed update sets it back to null.
     */
    private  AmbOS_Patient_Bewilligung selectedZpt_Bewilligung;
    /**
     * Refreshed through its init method when the dialog is left with Zurück.
     */
    private AmbOS_Patient_ErweiterteEinstellungDlg parenDlg = null;

    /**
     * The parent must be an AmbOS_Patient_ErweiterteEinstellungDlg, otherwise the cast throws
     * before any layout is built. Exceptions from jbInit, including a null patient whose name is
     * read there, are only printed, so the dialog can remain partly built.
     */
    public AmbOS_Pat_BewilligungenDlg(AmbOS_Dialog parent, String title, AmbOS_Patient pat) {
        super(parent, title, true);
        selectedPatient = pat;
        parenDlg = (AmbOS_Patient_ErweiterteEinstellungDlg)parent;
        try{
            jbInit();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception{

        // The content pane has no layout manager, so every component is placed with fixed pixel
        // bounds inside the 992 x 580 window.
        this.setSize(new Dimension(992, 580));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Bewilligungen von: "+selectedPatient.getNameVorname());
        jButtonInsert.setText("Einfügen");
        jButtonInsert.setBounds(new Rectangle(15, 500, 170, 35));
        jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonInsert.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                    jButtonInsert_actionPerformed(e);
            }
        });
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(388, 500, 170, 35));
        jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Zurück");
        jButtonCancel.setBounds(new Rectangle(790, 500, 185, 35));
        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                jButtonCancel_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(15, 40, 960, 400));
        jButtonChange.setText("Ändern");
        jButtonChange.setBounds(new Rectangle(202, 500, 170, 35));
        jButtonChange.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonChange.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                jButtonChange_actionPerformed(e);
            }
        });
        cp.add(jButtonChange, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonCancel, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonInsert, null);
        // init runs last, after the scroll pane is on the content pane, because it puts the new
        // table into that pane's viewport.
        init();
    }

    /**
     * Builds the column names, adding a seventh column only for KiJu patients, then one row per
     * record in vector order. Each call creates a new model, sorter, table and mouse listener and
     * puts that table into the viewport.
     */
    void init(){
        Vector columnNamesV = new Vector();

        columnNamesV.add("ID");
        columnNamesV.add("Antragstellungsdatum");
        columnNamesV.add("Kostenzusagedatum");
        columnNamesV.add("Bewill. Sitz. Anzahl");
        columnNamesV.add("Bewilligungsart");
        columnNamesV.add("Bewilligungsziffer");
        if(selectedPatient.istKiJuPatient())
          columnNamesV.add("Pat. Bewilligung");

        // The labels in therapieZustandSuch start with the one-letter Bewilligungsart code that
        // records store.
        Vector abbrechnungsArtVec = session.therapieZustandSuch;
        String bewillArt="";
        bewillVev = selectedPatient.getBewilligungenVec();
        Vector rowData=new Vector();
        for(int i=0;i <bewillVev.size();i++){
            AmbOS_Patient_Bewilligung bewill=(AmbOS_Patient_Bewilligung)bewillVev.elementAt(i);
            Vector colData=new Vector();
            colData.add(new Integer(bewill.getId()));
            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getAntrgaStellDatum()));
            colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(bewill.getKostenZusageDatum()));
            colData.add(new Integer(bewill.getBewillSitzungAnzahl()));
            bewillArt="";
            // When the numeric phase id is 0, the label is found by prefix match on the stored
            // letter code: the first label that starts with it wins, and the cell stays empty if
            // none does. Any other id is resolved through smallTableDict.
            if(bewill.getBewillArtInt()==0){
              for(int j=0;j <abbrechnungsArtVec.size();j++){
                  String abb = (String)abbrechnungsArtVec.elementAt(j);
                  if(abb.startsWith(bewill.getBewillArt())){
                      bewillArt=abb;
                      break;
                   }
              }
            }
            else{
                AmbOS_TherapieZustand thPhase = AmbOS_Session.smallTableDict.getThPaseOb(bewill.getBewillArtInt());
                bewillArt = thPhase.getTherapieZustand();
            }

            colData.add(bewillArt);
            colData.add(bewill.getBewill_ziffer(session));
            if(selectedPatient.istKiJuPatient())
                colData.add(bewill.istHauptPersonBewill());

            rowData.add(colData);
        }

        TherOS_TableModel tableModel=new TherOS_TableModel(rowData,columnNamesV);
        therOS_TableSorter = new TherOS_TableSorter(tableModel);
        table =new TherOS_Table(therOS_TableSorter,false);
        // The ID column is squeezed to width 0, so it is hidden but stays column 0, which
        // table_mouseClicked reads.
        table.getColumn("ID").setMinWidth(0);
        table.getColumn("ID").setMaxWidth(0);
        table.addMouseListener(new java.awt.event.MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                table_mouseClicked(e);
            }
        });

        jScrollPane1.getViewport().add(table, null);

    }

    /**
     * Reads the hidden ID from column 0 of the selected row and scans bewillVev for the record
     * with that id. If no record matches, the previous selection stays in place.
     */
    private void table_mouseClicked(MouseEvent e) {
        int selectRowNo=-1;
        if(table == null)return;
        if(table.getSelectedRow()==-1)return;

        selectRowNo=table.getSelectedRow();
        Integer ID=(Integer)table.getModel().getValueAt(selectRowNo,0);

        for(int i=0;i <bewillVev.size();i++){
            AmbOS_Patient_Bewilligung bewill=(AmbOS_Patient_Bewilligung)bewillVev.elementAt(i);
            if(ID.intValue()==bewill.getId()){
                selectedZpt_Bewilligung=bewill;
                return;
            }
        }
    }




    /**
     * Runs the prompts in a fixed order: Bewilligungsart (KiJu only), Antrag date, Kostenzusage
     * date, quarter check, session count, phase, session type and Ziffer check. Cancelling or
     * failing any step returns before anything is written.
     */
    private void jButtonInsert_actionPerformed(ActionEvent e) {
        // "J" marks a patient Bewilligung and "N" one for the Bezugsperson. For a patient who is
        // not KiJu the value is always "J".
        String bewilligungsartHauptP="J";
        if(selectedPatient.istKiJuPatient()){
            Object[] possibleValues = {"Patienten-Bewilligung","Bezugsperson-Bewilligung"};
            int selectedValue = JOptionPane.showOptionDialog(this,
                    "Bewilligungsart",
                    "Bewilligungsart",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    possibleValues,
                    possibleValues[0]);
            // showOptionDialog returns -1 when the dialog is closed without a choice, which ends
            // the insert.
            if(selectedValue==-1)return;
            if(selectedValue==0)
                bewilligungsartHauptP="J";
            if(selectedValue==1)
                bewilligungsartHauptP="N";
        }

        String dataString=TherOS_Format.dateTostringToDDMMYYYYToShow(new Date());
        this.showInputDialog( "Antragstellungadatum", "Antragstellungadatum(tt.mm.jjjj)",
                                 dataString, 1,10 );


        // The date typed into showInputDialog is read back from inputValue, and an empty answer
        // ends the insert.
        if( inputValue.equals( "" ) )
            return;
        Date antragDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
        Date kostenZuSageDate=null;
        int bewillAnzahl=0;

        // Today's date is offered again as the default. An empty answer is allowed here and leaves
        // the Kostenzusage date null.
        this.showInputDialog( "Kostenzusagedatum", "Kostenzusagedatum(tt.mm.jjjj)",
                          dataString, 1,10 );
        if( !inputValue.equals( "" ) ){
          kostenZuSageDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
        }

       // The Kostenzusage date must lie in the current quarter, as decided by TherOS_Format;
       // otherwise the insert stops with a message.
       if(!TherOS_Format.liegtDatumImAktuellenQuartal(kostenZuSageDate)){
          JOptionPane.showMessageDialog( this, "Eintrag der Kostenzusage nur für aktuellen Quartal möglich!");
          return;
        }

        // The prompt repeats while the count is 0. An empty answer or cancel aborts, text that
        // does not parse shows an error and asks again, and any nonzero integer ends the loop.
        while(bewillAnzahl==0){
            String st=JOptionPane.showInputDialog( this, "Anzahl der bewil. Sitzungen:");
            if(st==null || st.length()==0)
                return;
            try{
               bewillAnzahl=Integer.parseInt(st);
            }
            catch(Exception ex){
               JOptionPane.showMessageDialog( this, "Bitte geben Sie eine Zahl ein!", "Format-Fehler", JOptionPane.ERROR_MESSAGE );
            }
        }

        Vector abbrechnungsArtVec = session.therapieZustandSuch;
        Object[] possibleValues = abbrechnungsArtVec.toArray();
        String abb = (String)JOptionPane.showInputDialog(this,
                                                             "Auswählen",
                                                             "Therapiephase",
                                                             JOptionPane.INFORMATION_MESSAGE,
                                                             null,
                                                             possibleValues,
                                                             possibleValues[0]);

        if(abb==null || abb.equals("-keine-"))
            return;
        // The first character of the chosen label becomes the stored letter code, for example a
        // label beginning with "L" stores "L".
        String abrechnuhsArt=abb.substring(0,1);

        AmbOS_TherapieZustand thPhase = AmbOS_Session.smallTableDict.getThPaseObStr(abb);

        String abrechnugsZiffer="";
        Vector bewilVec = new Vector();
        if(bewilligungsartHauptP.equals("J"))
              bewilVec=selectedPatient.getPatientenBewilligungen(session);
          else
              bewilVec=selectedPatient.getBezugspersonBewilligungen(session);

        // The selection dialog leaves its choice in sitzungstypNr, and a value of 0 stops the
        // insert on the next line.
        this.showSitzTypAuswahlDlg("Bewilligte Sitzungstyp");

        if(sitzungstypNr==0)return;
        AmbOS_Sitzungstyp sitzTyp=AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
        // The Ziffer depends on both the session type and the letter code. An empty result means
        // none is set up for this pair, and the insert stops with an error.
        abrechnugsZiffer=sitzTyp.getAbrechnungsZiffer(session,abrechnuhsArt);

        if(abrechnugsZiffer.equals("")){
            JOptionPane.showMessageDialog( this, "Es wurde kein Abrechnugs-Ziffer für "+sitzTyp.getName()+
                                       " bezüglich " +abb +" gefunden!\n"+"Bitte tragen Sie erst Abrechnugs-Ziffer bei " +
                                       sitzTyp.getName() + " danach tragen Sie die Bewilliging ein ", "Abrecnuhgs-Ziffer-Fehler", JOptionPane.ERROR_MESSAGE );
            return;
        }


        // The new record's id is taken from the ZPT_BEWILLIGUNG_SEQ sequence before the insert
        // command is built.
        Long ID=session.ds.getSequenceNextValue("ZPT_BEWILLIGUNG_SEQ", session);
        AmbOS_Patient_Bewilligung object = new AmbOS_Patient_Bewilligung();
        object.setId(ID.intValue());
        object.setHauptPersonBewill(bewilligungsartHauptP);
        object.setKlientNr(selectedPatient.getPatient_nr());
        object.setAntrgaStellDatum(antragDate);
        object.setKostenZusageDatum(kostenZuSageDate);
        object.setBewillSitzungAnzahl(bewillAnzahl);
        object.setBewillArt(abrechnuhsArt);
        object.setBewillArtInt(thPhase.getId());
        object.setBewill_ziffer(abrechnugsZiffer);

      // Only when the insert command succeeds does the patient get the new Zustand letter, both
      // dates and the phase id; speicherThPase then saves the phase.
      if(session.ds.executeCommand(object.getInsertCmd(),session)){

          selectedPatient.setZustand(abb.substring(0,1));
          AmbOS_TherapieZustand thPase = AmbOS_Session.smallTableDict.getThPaseOb(abb);
          selectedPatient.setBewilligungs_datum(kostenZuSageDate);
          selectedPatient.setAntragStellungsDatum(antragDate);

          selectedPatient.setThPase(thPase.getId());
          selectedPatient.speicherThPase(session);

          // bewillVev still holds the list read before this insert, so size 0 means this is the
          // first Bewilligung. It is announced as a Bewilligung, later ones as a
          // Therapie-Verlängerung.
          if(bewillVev.size()==0){
              AmbOS_Dienstleister therapeut=selectedPatient.getTherapeut(session);
              AmbOS_Dienstleister supervisor=selectedPatient.getSupervisor(session);
              String nachrichtText="Bewilligung von Patienten: "+selectedPatient.getNameVorname()+"\n"+
                                       "Zusage-Datum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(kostenZuSageDate)+"\n"+
                                       "Bewilligte Stunden: "+bewillAnzahl;

              // A message goes to the therapist and to the supervisor only if they exist, with the
              // main administrator as the second argument.
              if(therapeut!=null)
                 sendNachricht("Bewilligung von Patienten "+selectedPatient.getNameVorname(),
                                    therapeut,session.getHAUPTVERWALTER(),nachrichtText);

              if(supervisor!=null)
                 sendNachricht("Bewilligung von Patienten "+selectedPatient.getNameVorname(),
                                    supervisor,session.getHAUPTVERWALTER(),nachrichtText);

          }
          else{
               AmbOS_Dienstleister therapeut=selectedPatient.getTherapeut(session);
               AmbOS_Dienstleister supervisor=selectedPatient.getSupervisor(session);
               String nachrichtText="Therapie-Verlängerung von Patienten: "+selectedPatient.getNameVorname()+"\n"+
                                  "Zusage-Datum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(kostenZuSageDate)+"\n"+
                                  "Verlängerung: "+bewillAnzahl+" Stunden";
               if(therapeut!=null)
                 sendNachricht("Therapie-Verlängerung von Patienten "+selectedPatient.getNameVorname(),
                               therapeut,session.getHAUPTVERWALTER(),nachrichtText);

              if(supervisor!=null)
                 sendNachricht("Therapie-Verlängerung von Patienten "+selectedPatient.getNameVorname(),
                               supervisor,session.getHAUPTVERWALTER(),nachrichtText);

          }


          // Reloads the patient's Bewilligung list so that the init below shows the new row.
          selectedPatient.updateBewillVec(session);



      }

      // Runs whether the insert command succeeded or not.
      init();

    }

    /**
     * Acts only after a row has been clicked. The confirmation shows the record's Antrag date, and
     * only a Yes answer deletes, reloads the list and clears the selection.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e) {
        if(selectedZpt_Bewilligung!=null){
          int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich löschen?\n"+TherOS_Format.dateTostringToDDMMYYYYToShow(selectedZpt_Bewilligung.getAntrgaStellDatum()),
         "Bewilligung löschen",JOptionPane.YES_NO_OPTION);
           if(retVal==JOptionPane.YES_OPTION){
                session.ds.executeCommand( selectedZpt_Bewilligung.getDeleteCmd() , session);
                selectedPatient.updateBewillVec(session);
                selectedZpt_Bewilligung=null;
           }
           // The table is rebuilt after either answer.
           init();
       }
    }

    /**
     * The parent dialog is refreshed first so that it reflects the changes made here, then this
     * dialog is disposed.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e) {
        parenDlg.init();
        this.disposeZpt();
    }

    /**
     * Uses the same prompt chain as insert, with defaults taken from the selected record. There is
     * no KiJu choice, no quarter check and no message. The new values are written to the record in
     * memory before the update command runs.
     */
    private void jButtonChange_actionPerformed(ActionEvent e) {

        if(selectedZpt_Bewilligung!=null){
            String dataString=TherOS_Format.dateTostringToDDMMYYYYToShow(selectedZpt_Bewilligung.getAntrgaStellDatum());
            this.showInputDialog( "Antragstellungadatum", "Antragstellungadatum(tt.mm.jjjj)",
                                   dataString, 1,10 );


            if( inputValue.equals( "" ) )
                return;
            Date bewillDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
            Date kostenZuSageDate=null;
            int bewillAnzahl=0;

            // The Kostenzusage date default comes from the record. An empty answer leaves the new
            // date null.
            dataString=TherOS_Format.dateTostringToDDMMYYYYToShow(selectedZpt_Bewilligung.getKostenZusageDatum());
            this.showInputDialog( "Kostenzusagedatum", "Kostenzusagedatum(tt.mm.jjjj)",
                              dataString, 1,10 );
            if( !inputValue.equals( "" ) ){
              kostenZuSageDate=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
            }

            while(bewillAnzahl==0){
                String st=JOptionPane.showInputDialog( this, "Anzahl der bewil. Sitzungen:"
                             ,selectedZpt_Bewilligung.getBewillSitzungAnzahl());
                if(st==null || st.length()==0)
                    return;
                try{
                   bewillAnzahl=Integer.parseInt(st);
                }
                catch(Exception ex){
                   JOptionPane.showMessageDialog( this, "Bitte geben Sie eine Zahl ein!", "Format-Fehler", JOptionPane.ERROR_MESSAGE );
                }
            }

            Vector abbrechnungsArtVec = session.therapieZustandSuch;
            String bewillArt="";
            // Finds the label whose prefix matches the record's stored letter code so that it is
            // preselected below. If none matches, an empty string is passed as the initial choice.
            for(int i=0;i <abbrechnungsArtVec.size();i++){
              String abb = (String)abbrechnungsArtVec.elementAt(i);
              if(abb.startsWith(selectedZpt_Bewilligung.getBewillArt())){
                      bewillArt=abb;
                     break;
              }
            }

            Object[] possibleValues = abbrechnungsArtVec.toArray();
            String abb = (String)JOptionPane.showInputDialog(this,
                                                                 "Auswählen",
                                                                 "Abrechnungsart",
                                                                 JOptionPane.INFORMATION_MESSAGE,
                                                                 null,
                                                                 possibleValues,
                                                                 bewillArt);
            // Cancelling, or choosing "-keine-", ends the change before any field of the record is
            // touched.
            if(abb==null || abb.equals("-keine-"))
                return;



            String abrechnuhsArt=abb.substring(0,1);
            AmbOS_TherapieZustand thPhase = AmbOS_Session.smallTableDict.getThPaseObStr(abb);

            this.showSitzTypAuswahlDlg("Bewilligte Sitzungstyp");
            if(sitzungstypNr==0)return;

            String abrechnugsZiffer="";
            AmbOS_Sitzungstyp sitzTyp=AmbOS_Session.smallTableDict.getSitzTypMitNr(sitzungstypNr);
            abrechnugsZiffer=sitzTyp.getAbrechnungsZiffer(session,abrechnuhsArt);

            if(abrechnugsZiffer.equals("")){
              JOptionPane.showMessageDialog( this, "Es wurde kein Abrechnugs-Ziffer für "+sitzTyp.getName()+
                                             " bezüglich " +abb +" gefunden!\n"+"Bitte tragen Sie erst Abrechnugs-Ziffer bei " +
                                             sitzTyp.getName() + " danach tragen Sie die Bewilliging ein ", "Abrecnuhgs-Ziffer-Fehler", JOptionPane.ERROR_MESSAGE );
              return;

            }


            // The fields are set only after every prompt and the Ziffer check have passed.
            selectedZpt_Bewilligung.setAntrgaStellDatum(bewillDate);
            selectedZpt_Bewilligung.setKostenZusageDatum(kostenZuSageDate);
            selectedZpt_Bewilligung.setBewillSitzungAnzahl(bewillAnzahl);
            selectedZpt_Bewilligung.setBewillArt(abb.substring(0,1));
            selectedZpt_Bewilligung.setBewillArtInt(thPhase.getId());
            selectedZpt_Bewilligung.setBewill_ziffer(abrechnugsZiffer);

            // The patient's phase is saved only when the Bewilligung update command succeeded.
            if(session.ds.executeCommand( selectedZpt_Bewilligung.getUpdateCmd() , session)){
                selectedPatient.setZustand(abb.substring(0,1));
                AmbOS_TherapieZustand thPase = AmbOS_Session.smallTableDict.getThPaseOb(abb);
                selectedPatient.setThPase(thPase.getId());
                selectedPatient.speicherThPase(session);
            }
            else{
                // Reloads the list so that the unsaved values of the record are dropped.
                selectedPatient.updateBewillVec(session);
                selectedZpt_Bewilligung=null;
            }

            // The table is rebuilt after both a successful and a failed update.
            init();

        }
    }
}
