/*
 * Writes appointment backups as landscape A4 PDF files. printSonderTermine covers special sessions
 * (RAUM_ID = -1) with one table per week, and printTermine covers therapy rooms (RAUM_ID > 0) with
 * one table per day. The constructor uses the given session, or builds one from the ini file
 * sections through getSession, and keeps that session's hour list as the table rows for both print
 * methods. Each print method starts at today 08:00, may add a backup-minute suffix to the file
 * name, and reads the latest TERMIN_DATE as its end point. It then steps forward through the
 * calendar until it passes that point, and returns the written file name or an empty string.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_IniFile;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Session;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Th_Raum;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AmbOS_TerminBackup {;
    /**
     * Set once in the constructor and read by both print methods for the data source, the
     * ini-based program directory and the lookup tables.
     */
    private AmbOS_Session session;
    /**
     * AmbOS_Stunde rows, one per table row; the index j of an entry is also used as the STUNDE
     * value when matching appointments, so order matters.
     */
    private Vector stundenVecET;
        
    /**
     * A null argument makes the object build its own session and load the small lookup tables;
     * otherwise the caller's session is used unchanged.
     */
    public AmbOS_TerminBackup(AmbOS_Session sessionArg) {
       
      if(sessionArg == null){
            getSession();
            session.loadSmallTableData(false);
      } else  session = sessionArg;

       // Must run after the session is set, since it reads the hour list from it; getSession
       // either sets the session or ends the process.
       stundenVecET = session.stundenVecET;
    }
    
/**
 * Builds the session from the sections of ambos.ini. A single section is used directly, several
 * are offered in a selection dialog, and none, a cancelled dialog or any exception end the process
 * with exit code 1.
 */
void getSession(){
     
 Hashtable sectionTable = null;
 Hashtable selectedSection = null;
 String AmbOSIniFile = "ambos.ini";
 TherOS_IniFile iniFile = null;
 String programm_home_dir = "";
 try{
           
       String osName = System.getProperty("os.name");
       String loginName = System.getProperty("user.name");
       // The program directory is the parent of the class path entry with a backslash appended,
       // which assumes the class path is a single jar or directory.
       File file = 
                 new File(System.getProperty("java.class.path"));
                 programm_home_dir = file.getParent() + "\\";
                 System.out.println("programmVerzeichnis : " + programm_home_dir );
       // Only for the login name ENTWICKLER (any case) is the directory replaced by a fixed path,
       // and then only on Windows; any other OS ends the process.
       if(loginName.toUpperCase().equals("ENTWICKLER")){
       if(osName.indexOf("Windows") != -1)  {
           programm_home_dir = "C:\\Ambos\\";
                 } else{
                     JOptionPane.showMessageDialog(null,
                             "Ambos kann nicht auf " + osName + " laufen!");
           System.exit(1);
                 }
             }

      iniFile = new TherOS_IniFile(programm_home_dir + AmbOSIniFile);

    sectionTable = iniFile.getSections();
    // Keys and values are copied into lists, but the value list is only read when there is exactly
    // one section, so their pairing never depends on enumeration order.
    Vector sectionKeys = new Vector();
    Vector sectionValues = new Vector();
    Enumeration keys = sectionTable.keys();
    Enumeration values = sectionTable.elements();
    while(keys.hasMoreElements()){
        sectionKeys.add(keys.nextElement());
        sectionValues.add(values.nextElement());
    }
    if (sectionKeys.size()>0) {
        if (sectionKeys.size()==1) {          
          session = new AmbOS_Session((Hashtable)sectionValues.elementAt(0),false);
          return;
        }
        Object[] possibleValues = sectionKeys.toArray();
     
        Object selectedValue =
                JOptionPane.showInputDialog(null,
                "Auswählen",
                "Datenbank",
                JOptionPane.QUESTION_MESSAGE,
                null,
                possibleValues,
                possibleValues[0]);

        // The dialog returns null when cancelled; the chosen key is looked up again in the table
        // rather than by list index.
        if(selectedValue == null) System.exit(1);
        selectedSection = (Hashtable)sectionTable.get(selectedValue);
        session = new AmbOS_Session(selectedSection,false);
        return;
    }
    else {
      JOptionPane.showMessageDialog(null,
                    "Datenbank-Konfigurationsdatei nicht gefunden!");
                    System.exit(1);
        return;
    }
                   
} catch(Exception e){
            System.out.println(e.getMessage());
            System.exit(1);
        }

    }

/**
 * A non-empty fileName is treated as a base name, because a suffix and ".pdf" are always appended;
 * an empty one defaults to the program directory plus a fixed name.
 */
public String printSonderTermine(String fileName){
    if(fileName.length() == 0) fileName = session.programm_home_dir + "TerminbackupSonderSizungen";
    Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
    
    Calendar currentCal = Calendar.getInstance();
    // The minute is read before the calendar is moved to 08:00:00, so the suffix reflects the real
    // time of the call; milliseconds are left as they were.
    int currentMinute = currentCal.get(Calendar.MINUTE);
    
    currentCal.set(Calendar.HOUR_OF_DAY,8);
    currentCal.set(Calendar.MINUTE , 0);
    currentCal.set(Calendar.SECOND , 0); 
    
    
    for(int i = 0; i < AmbOS_Session.backupZeiten.size(); i++){
        Integer backTimeMin =  (Integer)AmbOS_Session.backupZeiten.elementAt(i);
        // The window is strict on both sides: at minute 27 a backup minute of 30 matches (22 < 30
        // < 32), at minute 25 it does not (30 < 30 is false). Every matching entry adds its own
        // "_minute" part.
        if(currentMinute-5 < backTimeMin.intValue() && backTimeMin.intValue() < currentMinute+5){
            fileName += "_" + backTimeMin.toString();
        }
    }
    
    fileName += ".pdf";
    
    //Datum des letzten Sondersitzungstermins in den ZPT_RAUM_TERMINs 
  Date timeStamp = session.ds.getMaxValueDate("ZPT_RAUM_TERMIN", "TERMIN_DATE", session, "RAUM_ID=-1");
  if(timeStamp == null) return "";
  
  try 
      {
      long letzteSonderSitzTerminDate = timeStamp.getTime();
      
      // The writer must be bound before document.open(); the file is created or overwritten here.
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
           
      document.addAuthor("Zpt");
      document.addSubject("TerminbackupDiagnostik");
      
      document.open();
        
      Chunk titleChunk = new Chunk("Terminbackup von " + TherOS_Format.dateToDateAndTimeStringToShow(new Date()) , FontFactory.getFont("Helvetica", 14, Font.BOLD));
      document.add(titleChunk);
      
        // Moves to the Monday of the current week as the calendar's locale defines the week; the
        // time stays at 08:00.
        currentCal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        String sqlWhere = "";
        boolean ende = false;
        while(!ende){
            
            // Six columns: the hour label plus Monday to Friday; the widths are relative shares
            // (10 for hours, 20 per day).
            Table datatable = new Table(6);
            datatable.setCellsFitPage(true);
            datatable.setPadding(5);
            datatable.setSpacing(0);
            int headerwidths[] = { 10, 20, 20, 20, 20, 20 }; // percentages
            datatable.setWidths(headerwidths);
            datatable.setWidth(100); // percentage
            
            //titel der tabelle (woche)
             Cell cell = new Cell(new Phrase("Termine von der Woche: " + TherOS_Format.dateTostringToDDMMYYYYToShow(currentCal.getTime()),FontFactory.getFont("Helvetica", 14, Font.BOLD)));
             cell.setHorizontalAlignment(cell.ALIGN_CENTER);
             cell.setLeading(30);
             cell.setColspan(6);
             cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
             datatable.addCell(cell);
             
            //Berechnung dieser Woche 
            Vector pdfHeader = new Vector();
            Date fromDate = currentCal.getTime();
            
            // The blank first entry is the header above the hour column; the five day strings are
            // parsed back into dates when filling the cells.
            pdfHeader.add("");
            for(int i = 0; i < 5; i++){
                pdfHeader.add(TherOS_Format.dateTostringWithWeekDay(currentCal.getTime()));
                // After five steps the calendar stands on Saturday, so toDate is exclusive and the
                // week query covers Monday to Friday by date only.
                currentCal.roll(Calendar.DAY_OF_YEAR,true);  
                if(currentCal.get(Calendar.DAY_OF_YEAR) == 1) currentCal.roll(Calendar.YEAR,true);
           } 
            Date toDate = currentCal.getTime();
            
            sqlWhere = "RAUM_ID=-1"  
            + " AND TERMIN_DATE>=TO_DATE('" + TherOS_Format.dateTostringToDDMMYYYYToShow(fromDate) + "','DD.MM.YYYY')"
            + " AND TERMIN_DATE<TO_DATE('" + TherOS_Format.dateTostringToDDMMYYYYToShow(toDate) + "','DD.MM.YYYY')";
        
            
            System.out.println(sqlWhere);
            
            
            
              // This weekly query only decides whether rows are written; the cell contents come
              // from a separate query per hour and day below.
              AmbOS_DataSource myDataSourceDia = new AmbOS_DataSource(session,
                                                                "ZPT_RAUM_TERMIN",
                                                                "*",
                                                              sqlWhere,
                                                              "ORDER BY TERMIN_DATE");
           Vector termineVecDia = myDataSourceDia.getObjectArray();
           // For a week without special sessions the table keeps only its title cell, which is
           // still added to the document.
           if(termineVecDia.size() != 0){

                    //Table mit PDF erzeugen
               datatable.setDefaultCellBorderWidth(2);
               datatable.setDefaultHorizontalAlignment(Element.ALIGN_CENTER);      

               //Spaltennamen schreiben
               for (int i = 0; i < pdfHeader.size(); i++) {
                  datatable.addCell(new Phrase( (String) pdfHeader.elementAt(i),FontFactory.getFont("Helvetica", 8, Font.BOLD)));
               }
               // Everything added so far (title and column names) becomes the header block that
               // iText repeats when the table spans pages.
               datatable.endHeaders();
               datatable.setDefaultCellBorderWidth(1);

               //Stunden und Termine schreiben

               for (int j = 0; j < stundenVecET.size(); j++) {
                  AmbOS_Stunde stunde = (AmbOS_Stunde) stundenVecET.elementAt(j);
                  datatable.addCell(new Phrase(stunde.getStunde(),FontFactory.getFont("Helvetica", 8, Font.NORMAL)));



                  //Spalten
                  for (int k = 1; k < pdfHeader.size(); k++) {

                        String colName = (String) pdfHeader.elementAt(k);
                        // The day is recovered by parsing the header text, so that format and
                        // stringToDateWithWeekDay must stay in step.
                        Date selectedDate = TherOS_Format.stringToDateWithWeekDay(colName);
                        int dateId = AmbOS_Tag_Monat.getTagIdForDate(selectedDate, session);

                        String celString = "";

                        String sqlStr = "STUNDE="+j+" AND TAG_ID=" + dateId
                                          + " AND RAUM_ID=-1";

                        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                                                                      "ZPT_RAUM_TERMIN",
                                                                      "*",
                                                                    sqlStr,
                                                                    "ORDER BY STUNDE");

                        Vector termineVec = myDataSource.getObjectArray();

                        // Four line breaks give empty cells the height of a filled one.
                        if(termineVec.size() == 0)
                         { celString = "\n\n" + "\n\n";
                         }
                    
                        
                        // Each appointment becomes one line: surname, a comma, at most two letters
                        // of the first name and the session type in brackets, for example
                        // "Name,Vo(Type)". Appointments not marked as prepared get a leading "* ",
                        // and with no patient only the bracketed type is shown.
                        for( int l = 0; l < termineVec.size(); l++){
                        AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(l);
                        AmbOS_Patient patient = raumTermin.getPatient(session);
                        
                        String patientName = "";
                        if(patient != null) patientName = patient.getName() + "," + patient.getVorname().substring(0, Math.min(2, patient.getVorname().length()));
                        if(raumTermin.ist_Vorbereitet()) celString += patientName + "(" + raumTermin.getSitzungsTypName(session) + ")\n" ;
                        else  celString += "* " + patientName + "(" + raumTermin.getSitzungsTypName(session) + ")\n" ;
                        }
                        
                        datatable.addCell(new Phrase(celString,FontFactory.getFont("Helvetica", 8, Font.NORMAL)));
                     } 
                  
                    } 
                
                  }       
               
            // From Saturday, two one-day steps reach the next Monday at 08:00, each followed by
            // the year check.
            currentCal.roll(Calendar.DAY_OF_YEAR,true);
            if(currentCal.get(Calendar.DAY_OF_YEAR) == 1) currentCal.roll(Calendar.YEAR,true);
            currentCal.roll(Calendar.DAY_OF_YEAR,true);
            System.out.println( TherOS_Format.dateTostringToDDMMYYYYToShow(currentCal.getTime()));
            int tagHeute = currentCal.get(Calendar.DAY_OF_YEAR); 
            // roll() wraps DAY_OF_YEAR inside the same year, so 31.12 rolls to 01.01 of the old
            // year. The year is moved on whenever a roll lands exactly on day 1.
            if( tagHeute == 1) currentCal.roll(Calendar.YEAR,true);
            
            
            // The check compares that next Monday 08:00 with the latest special-session timestamp;
            // the current week's table is still added below before the loop ends.
            if(letzteSonderSitzTerminDate < currentCal.getTime().getTime()){
                ende = true;
            }
            document.add(datatable);
         }
          
      }  
      catch (Exception ex) {
         ex.printStackTrace();
         fileName = "";
     }
      document.close();
     // The empty string is returned when an exception stopped the writing, and the document is
     // closed in either case.
     return fileName;
  }
/**
 * Same flow as the weekly method, but with one page per day and one column per therapy room. It
 * stops once the next day's 08:00 is past the latest room appointment.
 */
public String printTermine(String fileName) {
  
  if(fileName.length() == 0) fileName = session.programm_home_dir + "TerminbackupEinzelTherapieSitzung";
    Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
    
    // Rooms with ID > 0 in ID order define both the column headers and the order of the cells in
    // each row.
    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                                                              "ZPT_TH_RAUM",
                                                              "*",
                                                              "ID>0",
                                                              "ORDER BY ID");
    
    Vector raumVec = myDataSource.getObjectArray();
    
    // One width for the hour column plus one per room; with three rooms this gives {10, 20, 20,
    // 20}, used as relative shares.
    int headerwidths[] = new int[raumVec.size()+1]; 
    
    headerwidths[0] = 10;
    for(int i = 0; i < raumVec.size(); i++){
       headerwidths[i+1] = 20;
    }
    
    Calendar currentCal = Calendar.getInstance();
    int currentMinute = currentCal.get(Calendar.MINUTE);
    
    currentCal.set(Calendar.HOUR_OF_DAY,8);
    currentCal.set(Calendar.MINUTE , 0);
    currentCal.set(Calendar.SECOND , 0); 
    
    
   
    
    for(int i = 0; i < AmbOS_Session.backupZeiten.size(); i++){
        Integer backTimeMin =  (Integer)AmbOS_Session.backupZeiten.elementAt(i);
        if(currentMinute-5 < backTimeMin.intValue() && backTimeMin.intValue() < currentMinute+5){
            fileName += "_" + backTimeMin.toString();
        }
    }
    
    fileName += ".pdf";
   
    
    //Datum des letzten Termins in den ZPT_RAUM_TERMINs 
  Date timeStamp = session.ds.getMaxValueDate("ZPT_RAUM_TERMIN", "TERMIN_DATE", session,"RAUM_ID>0");
    System.out.println(TherOS_Format.dateTostringToDDMMYYYYToShow(timeStamp));
  if(timeStamp == null) return "";
  
  try 
      {
      long letzteTerminDate = timeStamp.getTime();
      
      PdfWriter.getInstance(document, new FileOutputStream(fileName));
           
      document.addAuthor("Zpt");
      document.addSubject("Terminbackup");
      
      document.open();
        
      Chunk titleChunk = new Chunk("Terminbackup von " + TherOS_Format.dateToDateAndTimeStringToShow(new Date()) , FontFactory.getFont("Helvetica", 14, Font.BOLD));
      document.add(titleChunk);
      
      //Spaltennamen Berechnen
      Vector pdfHeader = new Vector();
      pdfHeader.add("");
         for(int i = 0; i < raumVec.size(); i++){
          AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum)raumVec.elementAt(i);
          pdfHeader.add(thRaum.getRaumName());
       } 
        
      //Schleife um die Seiten mit Terminen zu schreiben  
     boolean start = true;  
     // The start flag suppresses the page break before the first day, so every later day is on its
     // own page.
     boolean ende = false;
        while(!ende){
            Date currentDate = currentCal.getTime();
            
            if(!start) document.newPage();
            start = false;
            // All of a day's appointments are fetched in one query and matched to cells in memory,
            // unlike the per-cell queries of the special-session method.
            int dateId = AmbOS_Tag_Monat.getTagIdForDate(currentDate, session);
            String sqlStr = "TAG_ID=" + dateId
                              + " AND RAUM_ID>0";
            
          
                            myDataSource = new AmbOS_DataSource(session,
                                                                      "ZPT_RAUM_TERMIN",
                                                                      "*",
                                                                    sqlStr,
                                                                    "ORDER BY STUNDE");
            Vector termineVec = myDataSource.getObjectArray();
            // Days without room appointments produce no table, only the page break requested at
            // the top of the loop.
            if(termineVec.size() != 0){
                    //Table mit PDF erzeugen
               Table datatable = new Table(raumVec.size()+1);
               datatable.setCellsFitPage(true);
               datatable.setPadding(5);
               datatable.setSpacing(0);
               datatable.setWidths(headerwidths);      
               datatable.setWidth(100); // percentage
              
               //titel der tabelle (datum)
             Cell cell = new Cell(new Phrase("Termine vom: " + TherOS_Format.dateTostringToDDMMYYYYToShow(currentDate),FontFactory.getFont("Helvetica", 14, Font.BOLD)));
             cell.setHorizontalAlignment(cell.ALIGN_CENTER);
             cell.setLeading(30);
             // The title spans the hour column plus every room column.
             cell.setColspan(raumVec.size() + 1);
             cell.setBackgroundColor(new Color(0xC0, 0xC0, 0xC0));
             datatable.addCell(cell);
                
                      
               //Spaltennamen schreiben
               datatable.setDefaultCellBorderWidth(2);
               datatable.setDefaultHorizontalAlignment(Element.ALIGN_CENTER);      

               
               for (int i = 0; i < pdfHeader.size(); i++) {
                  datatable.addCell(new Phrase( (String)pdfHeader.elementAt(i),FontFactory.getFont("Helvetica", 8, Font.BOLD)));
               }
               datatable.endHeaders();
               datatable.setDefaultCellBorderWidth(1);
            
            //Stunden und Termine schreiben
               String klientName = "";

               for (int j = 0; j < stundenVecET.size(); j++) {
                  AmbOS_Stunde stunde = (AmbOS_Stunde) stundenVecET.elementAt(j);
                  datatable.addCell(new Phrase(stunde.getStunde(),FontFactory.getFont("Helvetica", 8, Font.NORMAL)));

                  //Raum Spalten
                  for (int k = 0; k < raumVec.size(); k++) {
                     
                     AmbOS_Th_Raum raum = (AmbOS_Th_Raum)raumVec.elementAt(k);
                     AmbOS_Raum_Termin raumTermin = null;
                        // Only the first appointment matching both hour index j and room id is
                        // shown; further ones for the same slot are ignored.
                        for(int l = 0; l < termineVec.size(); l++){
                           AmbOS_Raum_Termin raumTerminTmp = (AmbOS_Raum_Termin)termineVec.elementAt(l);
                           if((raumTerminTmp.getStunde() == j ) && (raumTerminTmp.getRaumNr() == raum.getId())){
                              raumTermin = raumTerminTmp;
                              break;
                           }
                         }
                     
                      if(raumTermin != null){
                             klientName = "";
                             // A client number of 0 means no patient lookup is made, and the cell
                             // then holds only the therapist name and the free comment.
                             if(raumTermin.getKlientNr() != 0){
                                 AmbOS_Patient patient = raumTermin.getPatient(session);
                                 if(patient != null) klientName = patient.getName() +"," + patient.getVorname();
                             }
                             // The therapist name comes from the session's lookup tables, keyed by
                             // the appointment's service provider number.
                             String therapeutName = session.smallTableDict.getTherapeutNameVorname(new Integer(raumTermin.getDienstleister()));
                             String cellStr = "";
                             if(!klientName.equals("")) cellStr = therapeutName + "\n" + klientName + "\n" + raumTermin.getFreieKommentar();
                             else cellStr =  therapeutName + "\n" + raumTermin.getFreieKommentar();
                             
                             datatable.addCell(new Phrase(cellStr,FontFactory.getFont("Helvetica", 8, Font.NORMAL)));
                         }
                      else datatable.addCell(new Phrase("\n\n" + "\n\n",FontFactory.getFont("Helvetica", 8, Font.NORMAL)));
              } 
            }
               document.add(datatable);
            }   
          
         // A single one-day step per loop pass, including weekends, followed by the same year
         // correction as the weekly method.
         currentCal.roll(Calendar.DAY_OF_YEAR,true);
             int tagHeute = currentCal.get(Calendar.DAY_OF_YEAR); 
            if( tagHeute == 1) currentCal.roll(Calendar.YEAR,true);
         System.out.println( TherOS_Format.dateTostringToDDMMYYYYToShow(currentCal.getTime()));

         // The comparison uses the next day at 08:00, so the loop ends as soon as that moment is
         // later than the latest appointment timestamp.
         if(letzteTerminDate < currentCal.getTime().getTime()){
                ende = true;
            }
  }    
      }  
      catch (Exception ex) {
         // Any failure in writing or querying gives an empty file name, which tells the caller
         // that no usable backup was produced.
         ex.printStackTrace();
         fileName = "";
     }
      
     document.close();
     return fileName;
  }

  
}
