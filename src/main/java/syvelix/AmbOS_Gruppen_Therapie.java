/*
 * A Swing dialog for recording group-therapy sessions and the logged-in therapist's credits for
 * them. Picking a group in the combo box reloads that group's record by name and rebuilds three
 * tables: the group's plan of session types with the dates already held, its patients and its
 * therapists. Entering a session reads the type from the selected plan row. It asks for a date,
 * duration and each patient's attendance, writes one session record per attending patient, and may
 * add one credit for the therapist. The credits button adds a credit for an already held session
 * on its own. The fields shared between these steps are filled by the refresh methods.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonBack;
import TherOS_Utils.TherOS_JButtonEditNew;
import TherOS_Utils.TherOS_JButtonErstellen;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sonderleistung;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class AmbOS_Gruppen_Therapie extends AmbOS_Dialog{


  private TherOS_JComboBox jComboBoxTherapieGruppe = new TherOS_JComboBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private TherOS_JButtonEditNew jButtonSitzungEintragen = new TherOS_JButtonEditNew();
  private TherOS_JButtonBack jButtonAbbrechen = new TherOS_JButtonBack();
  private TherOS_TableModel tableModelPat;
  private TherOS_TableModel tableModelTh;
  private TherOS_TableModel tableModelSitzungen;
  /**
   * Patients and therapists of the selected group, loaded by showPatienten and showTherapeuten;
   * null until a group has been shown, which the session-entry handler checks before doing
   * anything.
   */
  private Vector grPatientenVec = null;
  private Vector grTherapeutVec = null;
  private Vector rowData;
  /**
   * Recreated on each refresh; when the group has a plan, its ID is set to the group's plan number
   * and getAblaufplan fills the ablaufplan table from it.
   */
  private AmbOS_Ablaufplanprototyp fProjekt;
  /**
   * Maps plan positions 1..n (Integer keys) to session type numbers (Integer values), as read by
   * setHashTableToTable.
   */
  private Hashtable ablaufplan = new Hashtable();
  private TherOS_Table jTablePatient;
  private TherOS_Table jTableAblaufplan;
  private TherOS_Table jTableTh;
  private Date sitzungsDatum = null;
  /**
   * Set only from the session-type lookup; if a later lookup returns null, the value from the
   * previous entry stays in place.
   */
  private boolean showFlag = false;
  private int sitzTypNr = 0;
  /**
   * Group record last loaded by name; the session-entry and credits handlers use it, and the
   * refresh also assigns it.
   */
  private AmbOS_Therapie_Gruppe thGruppe;
  /**
   * One session per distinct date of the selected group, in the order getSitzungen returns them;
   * plan row i is paired with element i by position.
   */
  private Vector stattgefundeneSitzungen;
  private JLabel jLabel1 = new JLabel();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JScrollPane jScrollPane3 = new JScrollPane();
  private JLabel jLabel4 = new JLabel();
  private TherOS_JButtonErstellen jButtonGutSchrift = new TherOS_JButtonErstellen();

  public AmbOS_Gruppen_Therapie(AmbOS_MainFrame parent, String title, boolean modal) {
    // Exceptions from building the layout are only printed, so the dialog is still constructed and
    // may be partly filled.
    super(parent, title, modal);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Absolute positions on a null-layout panel inside an 810x610 window. The combo box listener is
   * registered before init fills the box, so any selection event raised while filling reaches the
   * refresh methods.
   */
  private void jbInit () throws Exception {
    setSize(new Dimension(810, 610));
	TherOS_JPanel cp = new TherOS_JPanel();
	cp.setLayout(null);
	setContentPane(cp);
    setTitle("Gruppentherapie");
    jComboBoxTherapieGruppe.setBounds(new Rectangle(80, 25, 680, 35));
    jComboBoxTherapieGruppe.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jComboBoxTherapieGruppe.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxTherapieGruppe_itemStateChanged(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(355, 90, 435, 370));
    jScrollPane1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSitzungEintragen.setText("Sitzung eintragen");
    jButtonSitzungEintragen.setBounds(new Rectangle(315, 520, 210, 30));
    jButtonSitzungEintragen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonSitzungEintragen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSitzungEintragen_actionPerformed(e);
      }
    });
    jButtonAbbrechen.setText("Zurück");
    jButtonAbbrechen.setBounds(new Rectangle(580, 520, 210, 30));
    jButtonAbbrechen.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAbbrechen_actionPerformed(e);
      }
    });
    jLabel1.setText("Ablaufplan:");
    jLabel1.setBounds(new Rectangle(355, 61, 95, 29));
    jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jScrollPane2.setBounds(new Rectangle(15, 90, 310, 200));
    jLabel2.setText("Gruppe:");
    jLabel2.setBounds(new Rectangle(15, 25, 60, 35));
    jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jLabel3.setText("Patienten:");
    jLabel3.setBounds(new Rectangle(15, 60, 75, 30));
    jLabel3.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jScrollPane3.setBounds(new Rectangle(15, 325, 310, 135));
    jLabel4.setText("Therapeuten:");
    jLabel4.setBounds(new Rectangle(15, 295, 100, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonGutSchrift.setText("Gutschriften");
    jButtonGutSchrift.setBounds(new Rectangle(15, 520, 245, 30));
    jButtonGutSchrift.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    jButtonGutSchrift.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGutSchrift_actionPerformed(e);
      }
    });
    cp.add(jButtonGutSchrift, null);
    cp.add(jLabel4, null);
    cp.add(jScrollPane3, null);
    cp.add(jLabel3, null);
    cp.add(jLabel2, null);
    cp.add(jScrollPane2, null);
    cp.add(jLabel1, null);
    cp.add(jButtonAbbrechen, null);
    cp.add(jButtonSitzungEintragen, null);
    cp.add(jScrollPane1, null);
    cp.add(jComboBoxTherapieGruppe, null);
	init();
  }
  /**
   * Loads every therapy group sorted by name and lists only those where isTherapeut reports the
   * logged-in therapist as a member. Items are added by name, and the other methods look the group
   * up again by this name.
   */
  void init() {
	boolean gruppeFound = false;

	AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", "", "ORDER BY GR_NAME");
    Vector obArray = ds.getObjectArray();
    int thNr = session.getLogin_therapeut().getTherapeut_nr();
    // only groups the logged-in therapist belongs to
    for(int i = 0; i < obArray.size(); i++){
      AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(i);
      if(thGruppe.isTherapeut(session, thNr)){
    	 jComboBoxTherapieGruppe.addItem(thGruppe.getGr_name());
    	 gruppeFound = true;
      }
    }
  }






  private void jButtonAbbrechen_actionPerformed(ActionEvent e) {
	  disposeZpt();
  }


  /**
   * Returns silently unless a group has been shown and a plan row is selected. The chosen row
   * gives the session type by name, not by position.
   */
  private void jButtonSitzungEintragen_actionPerformed(ActionEvent e) {

   if(grPatientenVec == null || grTherapeutVec == null || jTableAblaufplan == null) return;
	long sitzungsNr = 0;
	 int selectRowNo = jTableAblaufplan.getSelectedRow();
	 if(selectRowNo == -1) return;

	String sitzTypName = (String)jTableAblaufplan.getModel().getValueAt(selectRowNo, 1 );
    Date date = new Date();
    String dataString = TherOS_Format.dateTostringToDDMMYYYYToShow(date);
    // The inherited input dialog proposes today's date as DD.MM.YYYY text and leaves the answer in
    // inputValue; empty input or text that cannot be parsed to a date ends the entry.
    showInputDialog("Sitzungsdatum", "Aktuelle Sitzungsdatum",dataString,1, 10);
    if(inputValue.equals("")) return;
    sitzungsDatum  = TherOS_Format.stringToDateToDDMMYYYY(inputValue);
    if(sitzungsDatum == null) return;
    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
    String sqlWhere = "GR_NAME='" +  escapeSql(selectedGruppe) + "'";

    fProjekt = new AmbOS_Ablaufplanprototyp();
	AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
    Vector obArray = ds.getObjectArray();
	// Dates are compared with Date.equals against every stored session of the group, so a second
	// meeting is refused only when the parsed date equals a stored one exactly.
	if(obArray != null && obArray.size() >0) {
     thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(0);
     Vector sitzungenVector = thGruppe.getSitzungen(session, "");
     // refuse a second session for the group on the same date
     for(int i = 0; i < sitzungenVector.size(); i++){
       AmbOS_Sitzung sitzungTmp = (AmbOS_Sitzung)sitzungenVector.elementAt(i);
       if(sitzungsDatum.equals(sitzungTmp.getDatum())){
     	 JOptionPane.showMessageDialog(this, "Für diese Gruppe ist die Sitzung bereits eingetragen");
     	 return;
       }
     }
	}


    // Turns the type name from the selected row back into its number through the shared lookup
    // table; a type number of 0 ends the entry further down.
    Integer tmpInt = AmbOS_Session.smallTableDict.getSitzungsTypNr(sitzTypName);
   	if(tmpInt != null) sitzTypNr = (int)tmpInt;

   	if(grPatientenVec == null || sitzTypNr == 0 || sitzungsDatum == null) return;
   	String inputString = JOptionPane.showInputDialog(this, "Bitte Dauer eingeben:");
   	if(inputString == null) return;
   	// A duration that converts to 0 is rejected with a message, and nothing is written in that
   	// case.
   	int dauer = TherOS_Format.convertStringToInt(inputString);

   	if(dauer == 0){
   	  JOptionPane.showMessageDialog(this, "Bitte Dauer richtig eingeben!");
   	  return;
   	}
   	boolean insertedSonder = false;

   	// one session record per attending patient
   	for(int i = 0; i < grPatientenVec.size(); i++){
   	  AmbOS_Patient patient = (AmbOS_Patient)grPatientenVec.elementAt(i);
      int retVal = JOptionPane.showConfirmDialog(this, patient.getName() + "," + patient.getVorname(), "Anwesenheit?", JOptionPane.YES_NO_OPTION);

      if(retVal == JOptionPane.YES_OPTION){

		Long sitzId = (Long)session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session);
   		AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
     	neuSitzung.setSitzungs_nr(sitzId.longValue());
     	neuSitzung.setKlient_nr(patient.getPatient_nr());
     	neuSitzung.setSitzungstyp_nr(sitzTypNr);
     	neuSitzung.setGruppen_nr(thGruppe.getGr_nr());
     	neuSitzung.setDatum(sitzungsDatum);
     	neuSitzung.setDauer(dauer);
     	neuSitzung.setMerkmal("-");
   		if( session.ds.executeCommand(neuSitzung.getInsertCmd(session), session)){
     	   // Holds the number of the last successfully inserted session. It stays 0 when nobody
     	   // attended or every insert failed, and then no credit is offered.
     	   sitzungsNr = neuSitzung.getSitzungs_nr();
   		}
      }
   	}

   	if(sitzungsNr != 0){
   	AmbOS_Dienstleister therapeut = session.getLogin_therapeut();
	AmbOS_Sonderleistung sonderleistung = new AmbOS_Sonderleistung();
	Vector tmpVec = new Vector();
    // The honorarium categories come from the session as strings. The first one is the preselected
    // choice, and the choice is mapped to an id stored as the treatment location.
    for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++){

      String st = (String)session.LeistungsHonorierungArtVec.elementAt(i);
      tmpVec.add(st);
    }


    Object[] possibleValues =  tmpVec.toArray();
    String selectedValue = (String)JOptionPane.showInputDialog(this,
                             "Auswählen",
                             "Honorierungskategorie", JOptionPane.INFORMATION_MESSAGE, null,
                             possibleValues, possibleValues[0]);
   // Cancelling the category skips the credit, but the plan table is still refreshed so the new
   // session date shows up.
   if(selectedValue == null) { setAblaufTable(); return; }
   int behandlOrt = AmbOS_Session.smallTableDict.getHonorierungsKatOb(selectedValue).getId();

	// The credit check and the credit use the last inserted session number only. For three
	// attending patients, the credit points at the third patient's session row.
	sqlWhere = "DIENSTL_NR=" + therapeut.getTherapeut_nr() + " AND SITZUNGS_NR=" + sitzungsNr;

	ds = new AmbOS_DataSource(session, "ZPT_SONDERLEISTUNG", "*", sqlWhere, "ORDER BY DATUM");
    ds.setFetchSize(10);

	Vector v = ds.getObjectArray();
	// credit only for the logged-in therapist, and only once
	if( v.size() == 0){
    // The credit records the logged-in therapist, the session date, type and duration, and the
    // role number of the session's service-provider role.
    sonderleistung.setSitzungs_nr(sitzungsNr);
    sonderleistung.setDienstl_nr(therapeut.getTherapeut_nr());
    sonderleistung.setLeistungsdatum(sitzungsDatum);
    sonderleistung.setSitzungstyp(sitzTypNr);
    sonderleistung.setBehandlungStelle(behandlOrt);
    sonderleistung.setRolle( AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()));
    sonderleistung.setDauer(dauer);
    if( session.ds.executeCommand(sonderleistung.getInsertCmd(), session)){
            JOptionPane.showMessageDialog(this, "Gutschriften für diese Leistung sind eingefügt\nAndere Mitarbeiter müssen selbst eintragen" );
            insertedSonder = true;
 	   }
    // Rebuilds stattgefundeneSitzungen and the plan table so the new date fills the next empty
    // plan row.
    setAblaufTable();

   	}
   	}
  }

  /**
   * Accepts exactly the four one-letter codes A, a, P and p; any other text returns false, and a
   * null argument throws when equals is called on it.
   */
  boolean isMermalOk(String merkmal){
	if(merkmal.equals("A")) return true;
	if(merkmal.equals("a")) return true;
	if(merkmal.equals("P")) return true;
	if(merkmal.equals("p")) return true;
	return false;
  }

  // doubles single quotes for use inside an SQL string literal
  private static String escapeSql(String value){
    // Example: the group name O'Brien becomes O''Brien, so the quote stays inside the GR_NAME
    // literal. A null argument is returned as null, and string concatenation then puts the text
    // null into the clause.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * All three tables are rebuilt for the group name now selected; each method queries the group
   * again on its own.
   */
  private void jComboBoxTherapieGruppe_itemStateChanged(ItemEvent e) {
	setAblaufTable();
    showPatienten();
    showTherapeuten();

  }


  /**
   * Group sessions are stored one row per attending patient, so several rows share a date. Keeping
   * the first row per date turns them into one entry per meeting; for example, rows dated 3.5, 3.5
   * and 10.5 give two entries.
   */
  private void setAblaufTable(){
    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
    String sqlWhere = "GR_NAME='" +  escapeSql(selectedGruppe) + "'";

    fProjekt = new AmbOS_Ablaufplanprototyp();
	AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
    Vector obArray = ds.getObjectArray();

    if(obArray.size() > 0) {
      stattgefundeneSitzungen = new Vector();
      thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(0);

      Vector sitzungen = thGruppe.getSitzungen(session,"");
      Vector dates = new Vector();
      // keep one session per date
      for(int i = 0;i <sitzungen.size(); i++) {
    	  AmbOS_Sitzung sitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);
    	  if(!dates.contains(sitzung.getDatum())) {
    	   dates.add(sitzung.getDatum());
    	   stattgefundeneSitzungen.add(sitzung);
    	   }
      }

      // A plan number of 0 means no plan, and then the plan table is left as it was, showing the
      // previous group's plan if one was displayed.
      if(thGruppe.getPrj_comb_nr() != 0){
	    fProjekt.setID(thGruppe.getPrj_comb_nr());
        ablaufplan = fProjekt.getAblaufplan(session);
        setHashTableToTable(ablaufplan);
      }
    }
  }


  /**
   * Builds one row per plan position 1..n: position, type name, and date and duration of the held
   * session at the same index, or blanks. Example: a plan of 4 with 2 held sessions fills rows 1
   * and 2 and leaves rows 3 and 4 blank. It reads stattgefundeneSitzungen, so setAblaufTable must
   * run first.
   */
  void setHashTableToTable(Hashtable hashTable){
    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("Sitzungstyp");
    columnNamesV.add("Stattgef. am");
    columnNamesV.add("Dauer");
    int ablaufplanSitzAnzahl = hashTable.size();
    int i = 0;
    // The previous table is removed from the viewport before a new one is built; otherwise the new
    // table would be added next to the old one.
    if(jTableAblaufplan != null){
	    jScrollPane1.getViewport().remove(jTableAblaufplan);
    }
    rowData = new Vector();

     for(i = 1; i < ablaufplanSitzAnzahl+1; i++){
      Vector colData = new Vector();
      colData.add(new Integer(i));
      // Looks up key i as an Integer; a plan without an entry for some position passes null to
      // getSitzungsTypName.
      colData.add(AmbOS_Session.smallTableDict.getSitzungsTypName((Integer)hashTable.get(new Integer(i))));
      if(i < stattgefundeneSitzungen.size()+1){
       AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattgefundeneSitzungen.elementAt(i-1);
       colData.add(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
       colData.add(new Integer(sitzung.getDauer()));
      }else{
       colData.add("");
       colData.add("");
      }
      rowData.add(colData);
     }

    tableModelSitzungen = new TherOS_TableModel(rowData, columnNamesV);
    jTableAblaufplan = new TherOS_Table(tableModelSitzungen,false);
    jTableAblaufplan.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Only the first column is marked editable; the other columns just display values.
    tableModelSitzungen.setEditableColumn(0);

    TableColumn col = jTableAblaufplan.getColumnModel().getColumn(0);
    col.setPreferredWidth(30);
    col = jTableAblaufplan.getColumnModel().getColumn(1);
    col.setPreferredWidth(200);
    col = jTableAblaufplan.getColumnModel().getColumn(2);
    col.setPreferredWidth(110);
    col = jTableAblaufplan.getColumnModel().getColumn(3);
    col.setPreferredWidth(60);

    jScrollPane1.getViewport().add(jTableAblaufplan, null);
    jTableAblaufplan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

  }


  /**
   * Loads the selected group's patients into grPatientenVec and shows each as "Name,Vorname" with
   * a check box that starts as true. When no group record is found, grPatientenVec keeps its
   * previous value.
   */
  private void showPatienten(){
    Vector rowData = new Vector();
    if(jTablePatient != null){
      jScrollPane1.getViewport().remove(jTablePatient);
    }
    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
    String sqlWhere = "GR_NAME='" +  escapeSql(selectedGruppe) + "'";

    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("Patient");
    AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
    Vector obArray = dataSource1.getObjectArray();
    if(obArray != null && obArray.size() > 0) {
     AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(0);
     grPatientenVec = thGruppe.getPatienten(session);
     for(int i = 0; i < grPatientenVec.size(); i++){
       AmbOS_Patient patient = (AmbOS_Patient)grPatientenVec.elementAt(i);
       Vector colData = new Vector();
       colData.add(new Boolean(true));
        colData.add(patient.getName() + "," + patient.getVorname());
       rowData.add(colData);
     }
     tableModelPat = new TherOS_TableModel(rowData, columnNamesV);
     jTablePatient = new TherOS_Table(tableModelPat,false);
     tableModelPat.setEditableColumn(0);
     jTablePatient.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
     jTablePatient.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
     TableColumn col = jTablePatient.getColumnModel().getColumn(0);
     col.setPreferredWidth(50);
     col = jTablePatient.getColumnModel().getColumn(1);
     // The name column takes the pane width set in jbInit minus 55, so 310 gives 255 next to the
     // 50-pixel check column.
     col.setPreferredWidth(jScrollPane2.getWidth()-55);
     jScrollPane2.getViewport().add(jTablePatient, null);

    }
  }


  /**
   * Same steps as showPatienten for the group's therapists. Its result in grTherapeutVec only
   * serves as the loaded-or-not check before a session is entered.
   */
  private void showTherapeuten(){
    Vector rowData = new Vector();
    if(jTableTh != null){
      jScrollPane1.getViewport().remove(jTableTh);
    }
    String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
    String sqlWhere = "GR_NAME='" +  escapeSql(selectedGruppe) + "'";

    Vector columnNamesV = new Vector();
    columnNamesV.add("");
    columnNamesV.add("Therapeut");
    AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
    Vector obArray = dataSource1.getObjectArray();
    if(obArray != null && obArray.size() > 0) {
     AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(0);
     grTherapeutVec = thGruppe.getTherapeuten(session);

     for(int i = 0; i < grTherapeutVec.size(); i++){
       AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)grTherapeutVec.elementAt(i);
       Vector colData = new Vector();
       colData.add(new Boolean(true));
        colData.add(therapeut.getNameVoname());
       rowData.add(colData);
     }
     tableModelTh = new TherOS_TableModel(rowData, columnNamesV);
     jTableTh = new TherOS_Table(tableModelTh,false);
     tableModelTh.setEditableColumn(0);
     jTableTh.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
     jTableTh.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
     TableColumn col = jTableTh.getColumnModel().getColumn(0);
     col.setPreferredWidth(50);
     col = jTableTh.getColumnModel().getColumn(1);
     // Sized from the therapist pane's 310-pixel width the same way, which gives 255.
     col.setPreferredWidth(jScrollPane3.getWidth()-55);
     jScrollPane3.getViewport().add(jTableTh, null);

    }
  }

  /**
   * Adds the logged-in therapist's credit for an already held meeting chosen in the plan table. It
   * needs the plan table and the held-session list from a prior refresh.
   */
  private void jButtonGutSchrift_actionPerformed(ActionEvent e) {
	  boolean situngSchonEingetragen = false;
	 if(jTableAblaufplan == null || stattgefundeneSitzungen == null) return;
	 int selectRowNo = jTableAblaufplan.getSelectedRow();
	 if(selectRowNo == -1) return;

	 // Rows past the held sessions have no date yet. With two held sessions, selecting the third
	 // row (index 2) shows the message instead of crediting.
	 if(selectRowNo > stattgefundeneSitzungen.size() -1 ) {
       JOptionPane.showMessageDialog(this, "Bitte erst die Sitzung eingetragen!");
       return;
     }

	 AmbOS_Sitzung sitzung = (AmbOS_Sitzung)stattgefundeneSitzungen.elementAt(selectRowNo);
	 // The date text and the duration are read back from the table cells that setHashTableToTable
	 // filled for this row. The duration cell holds an Integer there.
	 String datum = (String)jTableAblaufplan.getModel().getValueAt(selectRowNo,2);
	 Integer dauer = (Integer)jTableAblaufplan.getModel().getValueAt(selectRowNo,3 );
     AmbOS_Dienstleister therapeut = session.getLogin_therapeut();
     String selectedGruppe = (String)jComboBoxTherapieGruppe.getSelectedItem();
     String sqlWhere = "GR_NAME='" +  escapeSql(selectedGruppe) + "'";
     AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*", sqlWhere, "");
     Vector obArray = ds.getObjectArray();
     if(obArray.size() > 0) {
    	 thGruppe = (AmbOS_Therapie_Gruppe)obArray.elementAt(0);
    	 // The shown date text filters the group's sessions, covering every patient's row for that
    	 // meeting. If the therapist has a credit for any one of them, the meeting counts as
    	 // already credited.
    	 Vector sitzungen = thGruppe.getSitzungen(session,datum);
    	 for(int i = 0;i < sitzungen.size();i++) {
    		 AmbOS_Sitzung s = (AmbOS_Sitzung)sitzungen.elementAt(i);
    		 if(therapeut.istLeistungEingetragen(session,s)) {
    			 situngSchonEingetragen = true;
    			 break;
    		 }
    	 }
    	}

	   if(situngSchonEingetragen) {
       JOptionPane.showMessageDialog(this, "Für diese  Sitzung ist die Gutschrift bereits eingetragen!");
       return;
      }
       AmbOS_Sonderleistung sonderleistung = new AmbOS_Sonderleistung();
       Vector tmpVec = new Vector();
       for(int i = 0; i < session.LeistungsHonorierungArtVec.size(); i++){

         String st = (String)session.LeistungsHonorierungArtVec.elementAt(i);
         tmpVec.add(st);
       }
       Object[] possibleValues =  tmpVec.toArray();
       String selectedValue = (String)JOptionPane.showInputDialog(this,
                                "Auswählen",
                                "Honorierungskategorie", JOptionPane.INFORMATION_MESSAGE, null,
                                possibleValues, possibleValues[0]);
      if(selectedValue == null) return;
      int behandlOrt = AmbOS_Session.smallTableDict.getHonorierungsKatOb(selectedValue).getId();

       // The credit is tied to the first stored session of that date, the one the plan row shows,
       // and takes the session's own date and type rather than the values in the table cells.
       sonderleistung.setSitzungs_nr(sitzung.getSitzungs_nr());
       sonderleistung.setDienstl_nr(therapeut.getTherapeut_nr());
       sonderleistung.setLeistungsdatum(sitzung.getDatum());
       sonderleistung.setSitzungstyp(sitzung.getSitzungstyp_nr());
       sonderleistung.setBehandlungStelle(behandlOrt);
       sonderleistung.setRolle( AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()));
       sonderleistung.setDauer(dauer.intValue());
       if( session.ds.executeCommand(sonderleistung.getInsertCmd(), session)){
           JOptionPane.showMessageDialog(this, "Gutschriften für diese Leistung sind erfolgreich eingefügt" );

   }
  }
}
