/*
 * Modal dialog that edits one therapy session of one patient and writes it back to the database.
 * The constructor snapshots the session, and jbInit lays out absolutely positioned widgets whose
 * presence depends on the session type, the user's role and Verwaltung mode. jbInit also loads the
 * patient-wide category rows and then calls init, which fills and locks the fields. The save
 * button runs a chain of quota, per-day, date and time checks, writes date and time, and then lets
 * setAttributes copy widget values onto the session before the update is built against the
 * snapshot. Messages, plan insertions and navigation back to whichever parent dialog opened it
 * follow; for the PATIENT role the application exits.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonSpeichern;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_JTextfieldDatum;
import TherOS_Utils.TherOS_JTextfieldTime;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Kl_AnrechnungsKat;
import brilario.AmbOS_Dienstl_Kl_HonorierungsKat;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_Klient_Dienstl_Rolle;
import brilario.AmbOS_LeistungsAnrechnungArt;
import brilario.AmbOS_LeistungsHonorierungArt;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Proj_Meldung;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_SitzungEinfuegenWenn;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstyp_Meldung;
import brilario.AmbOS_Sitzungstypen_Kat2;
import brilario.AmbOS_TherapieZustand;
import brilario.AmbOS_Video_Band;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * <p>Überschrift: Bearbeiten einer Sitzung</p>
 * <p>Beschreibung: Individuelle Sitzung bear. bzw. anlegen</p>
 */
public class  AmbOS_Sitzung_Edit    extends AmbOS_Dialog{

    private   TherOS_JTextfieldDatum jTextFieldDatum;
    private   JLabel jLabel1 = new JLabel();
    private   JLabel jLabel3 = new JLabel();
    private   JLabel jLabel4 = new JLabel();
    private   JLabel jLabel5 = new JLabel();
    private   TherOS_JTextfieldDatum jTextFieldDatumGeplant;
    private   TherOS_JTextfield   jTextFieldDauer =new TherOS_JTextfield(32) ;
    private   TherOS_JTextfield   jTextFieldSitztypName =new TherOS_JTextfield(64) ;
    private   TherOS_JComboBox    jComboBoxSupervisior = new  TherOS_JComboBox();
    private   TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
    private   JButton jButtonAbbrechen = new JButton();
    /**
     * sitzung is edited in place. copy is the snapshot taken in the constructor: it tells whether
     * the session had already taken place when the dialog opened, and it is the baseline passed to
     * getUpdateCmd and insertSitzung.
     */
    private   AmbOS_Sitzung sitzung, copy;
    private   boolean callForNew = false;
    // für Verwaltung um Sitzungstyp zu ändern
    private TherOS_JComboBox    	jComboBoxSitzTypen = new TherOS_JComboBox();
    private  javax.swing.JLabel     jLabel6 = new JLabel();
    /**
     * verwaltung selects the administration layout, which has a session type combo instead of a
     * read-only name and no video controls, and it also selects separate save paths in
     * setAttributes and after saving.
     */
    private  boolean  verwaltung, isDienstleister;
    /**
     * Holds only the original session type number, set in init, so setAttributes can compare the
     * test plans of the old type with a newly chosen one; unlike sitzTyp it is not loaded from the
     * session.
     */
    private  AmbOS_Sitzungstyp sitztyp;
	private  TherOS_JCheckBox    jCheckBoxVideoProblem  =new  TherOS_JCheckBox();
    private  TherOS_JCheckBox    jCheckBoxErrorVedBandNr=new  TherOS_JCheckBox();
    private  TherOS_JCheckBox    jCheckBoxKeinVideo     =new  TherOS_JCheckBox();
    private  TherOS_JTextfield   jTextFieldV_BandNR =new TherOS_JTextfield(32) ;
    private  JLabel jLabel7 = new JLabel();
    private  AmbOS_Patient klient;
    private  AmbOS_Dialog parentDialog;
    private  JLabel jLabelNoSitzungen = new JLabel();
    /**
     * datumGeplant receives the planned date in init; when it is non-null, init keeps the
     * planned-date field read-only.
     */
    private  java.util.Date datumGeplant = null, oldDate=null;
    private  Long videoBandNr;
    private  JLabel jLabelVidieMeldung = new JLabel();
    /**
     * Active supervisors, filled in init; the supervisor combo, the supervisor prompt in the save
     * handler and setAttributes all map a chosen display name back to a provider by scanning this
     * vector.
     */
    private  Vector superVisorenVec;
    /**
     * True when no patient-wide category row existed for the client at dialog start; the combo
     * then stays enabled, and the save path asks for confirmation and inserts a row. A successful
     * insert sets the flag back to false.
     */
    private  boolean honoKatChangeAble=false, anrechKatChangeAble=false;
   /**
    * Patient-wide category row found at dialog start, or null; in Verwaltung mode setAttributes
    * updates it, or creates and inserts one when it is null and the session has a therapist
    * number.
    */
   private  AmbOS_Dienstl_Kl_HonorierungsKat honorierungsKatObject=null;
   private  AmbOS_Dienstl_Kl_AnrechnungsKat anrechrungsKatObject=null;
   private JLabel jLabel2 = new JLabel();
   private TherOS_JTextfieldTime jTextFieldZeitVon;
   private javax.swing.JLabel jLabel9 = new JLabel();
   /**
    * Set in init outside Verwaltung for sessions whose date is not before the Ablaufplan cut-off;
    * passed to the parent's fragebogenAufruf after saving.
    */
   private boolean neuSitzung = false;
   /**
    * Session type loaded from the session in jbInit; its time, video, per-day and auto-insert
    * flags drive both the layout and the save checks.
    */
   private AmbOS_Sitzungstyp sitzTyp;
   /**
    * parentIV and parentDienst are set only when the opening dialog has that type, and each later
    * call on them is guarded by a null check.
    */
   private AmbOS_PatientakteIV parentIV=null;
   private AmbOS_Patientakte parentDienst=null;
   private AmbOS_PatientenakteVerwaltung parentVerwalt = null;
   private javax.swing.JLabel jLabel10 = new JLabel();
   private java.util.Date letztesQuartalVon=null, letztesQuartalBis=null;
   /**
    * Content pane with a null layout, so widgets are placed purely by the absolute bounds set in
    * jbInit.
    */
   private  TherOS_JPanel    cp=new  TherOS_JPanel();
   private javax.swing.JLabel jLabelAnrech     = null;
   private  TherOS_JComboBox    jComboBoxAnrechnungsKat  = new TherOS_JComboBox();
   private  TherOS_JComboBox    jComboBoxHonorierungsKat = new TherOS_JComboBox();
   /**
    * True when the session's type number belongs to the types under the level-2 category
    * "Supervision"; the supervisor combo is then shown and read back in setAttributes.
    */
   private  boolean istSupSitzung=false;


// Konstruktor für neue und bestehende Sitzungen
  public AmbOS_Sitzung_Edit(AmbOS_Dialog parent, String title, boolean manage, AmbOS_Sitzung selectedSitz, boolean  newObject, AmbOS_Patient patient, boolean bearbeiter) {
    // With DO_NOTHING_ON_CLOSE the window close control has no effect, so leaving the dialog goes
    // through the button handlers.
    super(parent, title, true);
	 setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    	// The parent is tested against each of the three patient-file dialog types; the matching
    	// reference is used later to refresh or navigate that parent.
    	if(parent instanceof AmbOS_PatientenakteVerwaltung) {
			parentVerwalt = (AmbOS_PatientenakteVerwaltung)parent;
		}
    	if(parent instanceof AmbOS_Patientakte) {
    		parentDienst = (AmbOS_Patientakte)parent;
		}
    	if(parent instanceof AmbOS_PatientakteIV) {
			parentIV = (AmbOS_PatientakteIV)parent;
		}
    	this.parentDialog=parent;
    	this.sitzung = selectedSitz;
    	// The snapshot must be taken before jbInit and init run, because init may already change
    	// the session, for example its supervisor number, and the save handler judges the state at
    	// opening from copy.
    	copy = selectedSitz.copy();
    	this.callForNew = newObject;
    	this.verwaltung=manage;
    	this.isDienstleister=bearbeiter;
    	this.klient=patient;
    	oldDate = selectedSitz.getDatum();
        // Setup exceptions are printed and swallowed, so the constructor does not throw even when
        // layout or lookups fail.
        try {  	jbInit(); }
        catch(Exception e) { e.printStackTrace(); }
  }

			 /**
			  * Builds the widgets, then adds them according to type flags, role and Verwaltung
			  * mode, decides whether this is a supervision session, and looks up the patient-wide
			  * category rows before calling init. sitzTyp is loaded first because the time and
			  * video decisions below read it.
			  */
			 private  void    jbInit() throws Exception{
				    jLabelAnrech = new JLabel();
				    jLabelAnrech.setBounds(new Rectangle(411, 404, 182, 30));
				    jLabelAnrech.setFont(new java.awt.Font("Dialog", 1, 14));
				    jLabelAnrech.setText("Anrechnungskategorie:");

				 	sitzTyp = sitzung.getSitzungsTyp(session);
			        jTextFieldDatum =  new TherOS_JTextfieldDatum();

			        jTextFieldZeitVon = new TherOS_JTextfieldTime();

			        // Defaults the session date to today; init replaces it with the stored date
			        // only for sessions before the Ablaufplan cut-off.
			        jTextFieldDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(new java.util.Date()));

			        jTextFieldDatumGeplant =  new TherOS_JTextfieldDatum();
			     	this.setSize(new Dimension(869, 587));
			        cp.setLayout(null);
				    this.setContentPane(cp);
				    this.setTitle("Bearbeiten: Sitzung von: "+klient.getNameVorname());
				    jTextFieldDatum.setBounds(new Rectangle(230, 160, 95, 25));
				    jTextFieldDatum.setFont(new java.awt.Font("Dialog", 1, 14));
				    jLabel1.setText("Sitzung stattgefunden am:");
				    jLabel1.setBounds(new Rectangle(10, 160, 195, 25));
				    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
				    jLabel3.setText("Ursprünglich geplant zum:");
				      if(sitzung.getDatum_geplant()!= null) {
				    	  jLabel3.setText("Ursprünglich geplant zum:");
				      }else {
				    	  jLabel3.setText("Geplant zum:");
				      }
				    jLabel3.setBounds(new Rectangle(10, 125, 195, 25));
				    jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
				    jLabel4.setText("Dauer:");
				    jLabel4.setBounds(new Rectangle(350, 194, 51, 25));
				    jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
				    jLabel5.setText("Supervisor:");
				    jLabel5.setBounds(new Rectangle(14, 362, 182, 30));
				    jLabel5.setFont(new java.awt.Font("Dialog", 1, 14));

				    jTextFieldDatumGeplant.setBounds(new Rectangle(230, 125, 95, 25));
				    jTextFieldDatumGeplant.setFont(new java.awt.Font("Dialog", 1, 14));
				    jTextFieldDauer.setBounds(new Rectangle(404, 195, 45, 25));
				    jTextFieldDauer.setFont(new java.awt.Font("Dialog", 1, 14));
				    jComboBoxSupervisior.setBounds(new Rectangle(196, 362, 205, 30));
				    jComboBoxSupervisior.setFont(new java.awt.Font("Dialog", 1, 14));
				    jComboBoxHonorierungsKat.setFont(new java.awt.Font("Dialog", 1, 14));

				    jButtonSpeichern.setText("Speichern");
				    jButtonSpeichern.setBounds(new Rectangle(177, 462, 255, 38));
				    jButtonSpeichern.setFont(new java.awt.Font("Dialog", 1, 14));
				    jButtonSpeichern.addActionListener(new java.awt.event.ActionListener() {
				        public void actionPerformed(ActionEvent e)
				          { jButtonSpeichern_actionPerformed(e);}
				      });
				    // This button leaves without saving; init relabels it "Zurück" for sessions
				    // before the cut-off.
				    jButtonAbbrechen.setText("Eintrag einer anderen Sitzung");
				    jButtonAbbrechen.setBounds(new Rectangle(452, 462, 255, 38));
				    jButtonAbbrechen.setFont(new java.awt.Font("Dialog", 1, 14));
				    jButtonAbbrechen.addActionListener(new java.awt.event.ActionListener() {
				            public void actionPerformed(ActionEvent e)
				          { jButtonAbbrechen_actionPerformed(e);}
				      });

				    jLabel6.setText("Honorierungskategorie:");
				    jLabel6.setBounds(new Rectangle(14, 404, 182, 30));
				    jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));

				    jComboBoxHonorierungsKat.setBounds(new Rectangle(196, 404, 205, 30));

				    jCheckBoxVideoProblem.setText("Gab es Problem mit Videoaufzeichnung?");
					jCheckBoxVideoProblem.setBounds(new Rectangle(30, 245, 325, 25));

					jCheckBoxVideoProblem.setFont(new java.awt.Font("Dialog", 1, 14));
					jCheckBoxVideoProblem.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(ActionEvent e)
								  { jCheckBoxVideoProblem_actionPerformed(e);}
							});

					jComboBoxAnrechnungsKat.setBounds(new Rectangle(594, 404, 205, 30));

					jComboBoxAnrechnungsKat.setFont(new java.awt.Font("Dialog", 1, 14));
					jLabel7.setText("DVD/Video Nr.:");
					jLabel7.setBounds(new Rectangle(14, 323, 115, 25));
					jLabel7.setFont(new java.awt.Font("Dialog", 1, 14));

					jTextFieldV_BandNR.setBounds(new Rectangle(196, 322, 205, 25));

					jTextFieldV_BandNR.setFont(new java.awt.Font("Dialog", 1, 14));
					jLabelNoSitzungen.setBounds(new Rectangle(10, 5, 840, 45));
					jLabelNoSitzungen.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));

					jLabelNoSitzungen.setText("Restkontingent bewilligter Stunden:");
					jLabelNoSitzungen.setFont(new java.awt.Font("Dialog", 1, 14));
				    jCheckBoxErrorVedBandNr.setText("Videoaufzeichenung aus anderen Gründen nicht möglich!");
				    jCheckBoxErrorVedBandNr.setBounds(new Rectangle(30, 270, 445, 25));
				    jCheckBoxErrorVedBandNr.setFont(new java.awt.Font("Dialog", 1, 14));
				    jCheckBoxErrorVedBandNr.addActionListener(new java.awt.event.ActionListener() {
						   public void actionPerformed(ActionEvent e)
							   { jCheckBoxErrorVedBandNr_actionPerformed(e); }
						});

				    jLabelVidieMeldung.setBounds(new Rectangle(15, 540, 530, 40));
				    jLabelVidieMeldung.setBorder(BorderFactory.createLineBorder(Color.black, 1));

				    jLabelVidieMeldung.setHorizontalAlignment(SwingConstants.CENTER);
				    jLabelVidieMeldung.setFont(new java.awt.Font("Dialog", 1, 14));
				    jCheckBoxKeinVideo.setText("Dieses mal keine Videoaufzeichnug!");
				    jCheckBoxKeinVideo.setBounds(new Rectangle(30, 295, 445, 25));
				    jCheckBoxKeinVideo.setFont(new java.awt.Font("Dialog", 1, 14));
				    jTextFieldZeitVon.setBounds(new Rectangle(230, 195, 95, 25));
				    jTextFieldZeitVon.setFont(new java.awt.Font("Dialog", 1, 14));
				    jLabel2.setText("Beginn der Sitzung um:");
				    jLabel2.setBounds(new Rectangle(10, 195, 195, 25));
				    jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
				    jLabel9.setText("(HH:MM)");
				    jLabel9.setFont(new java.awt.Font("Dialog", 1, 12));
				    jLabel9.setBounds(new Rectangle(230, 220, 95, 20));
				    jLabel10.setText("Min.");
				    jLabel10.setBounds(new Rectangle(450, 195, 40, 25));
				    jLabel10.setFont(new java.awt.Font("Dialog", 1, 12));
			        cp.add ( jLabelNoSitzungen, null );
			        cp.add(jButtonAbbrechen, null);
			        cp.add(jButtonSpeichern, null);
			        cp.add(jTextFieldDatumGeplant, null);
				    cp.add(jTextFieldDatum, null);
				    // Start time and duration fields appear only for session types with the time
				    // flag; the save handler and setAttributes read the time field under the same
				    // flag.
				    if(sitzung != null && sitzTyp.getZeitFlagBol()) {
				    	cp.add(jTextFieldDauer, null);
				    	cp.add(jLabel10, null);
				    	cp.add(jLabel4, null);
				    	cp.add(jTextFieldZeitVon, null);
				    	cp.add(jLabel2, null);
				        cp.add(jLabel9, null);

				    	cp.add(jTextFieldDauer, null);

				    }
				    // Scans the session types under the level-2 category "Supervision"; a match on
				    // the session's type number marks a supervision session. The loop variable
				    // shadows the sitzTyp field, which is not changed here.
				    AmbOS_Sitzungstypen_Kat2 sitzTypEbene2 = (AmbOS_Sitzungstypen_Kat2) session.smallTableDict.getSitzEbene2("Supervision");
					Vector  sitzTypenVec = sitzTypEbene2.getSitzTypen(session);
					for(int i=0; i<sitzTypenVec.size(); i++) {
						AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypenVec.elementAt(i);
						if(sitzung.getSitzungstyp_nr() ==sitzTyp.getSitzTypNr() ) {
							istSupSitzung = true;
							break;
						}
					}

				    cp.add(jLabel1, null);
				    cp.add(jLabel3, null);
				    jComboBoxSitzTypen.setBounds(new Rectangle(10, 60, 415, 35));
				    jTextFieldSitztypName.setFont(new java.awt.Font("Dialog", 1, 14));
				    jTextFieldSitztypName.setBounds(new Rectangle(9, 61, 415, 35));
				    // A PATIENT-role user sees only the read-only type name. Others get the
				    // supervisor combo for supervision sessions and each category combo only when
				    // there is more than one choice; Verwaltung gets the type combo, everyone else
				    // the name field plus possibly the video controls.
				    if(session.getBearbeiterRolle()!=null && session.getBearbeiterRolle().equals("PATIENT")) {
				    	cp.add(jTextFieldSitztypName, null);
				    }else {
				    	if(istSupSitzung) {
				    		cp.add(jComboBoxSupervisior, null);
				    		cp.add(jLabel5, null);
				    	}
				    	if(session.LeistungsHonorierungArtVec.size()>1) {
				    		cp.add(jLabel6, null);

				    		cp.add(jComboBoxHonorierungsKat, null);
				    	}
				    	if(session.LeistungsAnrechnungArtVec.size()>1) {
				             cp.add(jLabelAnrech, null);
				             cp.add(jComboBoxAnrechnungsKat, null);
				    	}
				    	if(verwaltung) {
			    		 cp.add(jComboBoxSitzTypen, null);
			    		}else {
			    			cp.add(jTextFieldSitztypName, null);
			    			if(session.VIDEO_APP.toUpperCase().equals("JA")) {
					    	    // Video controls are added only when the video feature is "JA",
					    	    // the type needs video, the patient has given permission and the
					    	    // role is not one of the three assistant roles; without permission
					    	    // a notice label is shown instead.
					    	    if(sitzTyp.getVideoFlagBol() && klient.isVideoErlaubnis() && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("ZPT_HIWI")&&  !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
					    	    	cp.add(jLabel7, null);
					    	    	cp.add(jTextFieldV_BandNR, null);
					    	    	cp.add(jCheckBoxVideoProblem, null);
					    	    	cp.add(jCheckBoxErrorVedBandNr, null);
					    	    	cp.add(jCheckBoxKeinVideo, null);
					    	      }else if(!klient.isVideoErlaubnis()&& session.VIDEO_APP.toUpperCase().equals("JA")) {
					    	    	 jLabelVidieMeldung.setText("Es liegt kein Video-Erlaubnis vor!");
					            	 cp.add(jLabelVidieMeldung, null);
					            	}
					    	}
			    		}
				    }

				    // Beginn und Ende des letzten Quartals bestimmen
				    Calendar currentDate = Calendar.getInstance();
					// Moves to the first day of the month three months back, then snaps to the
					// first month of that quarter. Example: on 15 February this gives 1 November
					// of the previous year, month 10 selects October, so the range starts 1
					// October; adding 2 months gives 1 December, and its last day gives 31
					// December.
					currentDate.set(Calendar.DAY_OF_MONTH, 1);
				     currentDate.add(Calendar.MONTH, -3);
				    int month = currentDate.get(Calendar.MONTH);
			        if(month>=0 && month<=2)
			    	   { currentDate.set(Calendar.MONTH, Calendar.JANUARY);}
			      else
			         if(month>=3 && month<=5)
			         {currentDate.set(Calendar.MONTH, Calendar.APRIL);}
			      else
			                      if(month>=6 && month<=8)
			         { currentDate.set(Calendar.MONTH, Calendar.JULY);}
			      else
			             if(month>=9 && month<=11)
			         {currentDate.set(Calendar.MONTH, Calendar.OCTOBER);}
				   letztesQuartalVon = currentDate.getTime();
				   currentDate.add(Calendar.MONTH, 2);
				   int maxNoOfDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				   currentDate.set(Calendar.DAY_OF_MONTH, maxNoOfDay);
				   letztesQuartalBis = currentDate.getTime();
				    int thNr = 0;
				   	if(session.istVerwaltung())
				   	  { thNr =  klient.getTherapeut_nr(); }
				   	 else { thNr = session.getLogin_therapeut().getTherapeut_nr(); }

				    // Looks up the client's honorierung row; none means the category can still be
				    // chosen, otherwise the first row is kept and the combo will be locked in
				    // init. The anrechnung table is handled the same way below.
				    String sqlWhere = "KLIENT_NR="+sitzung.getKlient_nr();
			     	AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_DIENST_KL_BEHANDL_STELLE","*", sqlWhere,"");
			     	Vector  myVec = ds.getObjectArray();
					if(myVec.size()==0) {
			     		honoKatChangeAble = true;
			     	}else {
			     		honorierungsKatObject = (AmbOS_Dienstl_Kl_HonorierungsKat)myVec.elementAt(0);
			     		honoKatChangeAble = false;
			     	}
			     	ds = new AmbOS_DataSource(session,"AMBOS_DIENST_KL_ANRECH_KAT","*", sqlWhere,"");
			     	myVec = ds.getObjectArray();
					if(myVec.size()==0) {
			     		anrechKatChangeAble = true;
			     	}else {
			     		anrechrungsKatObject = (AmbOS_Dienstl_Kl_AnrechnungsKat)myVec.elementAt(0);
			     		anrechKatChangeAble = false;
			     	}

				    init();
				  }


  /**
   * Fills the widgets from the session and the lookup tables. In Verwaltung mode it returns early
   * after filling the type combo, DVD number and supervisor, so the category combos are not locked
   * there; otherwise sessions before the cut-off become read-only and the category combos are
   * disabled when a patient-wide row exists.
   */
  void init() {
	superVisorenVec = session.smallTableDict.getAktiveSupervisorenVec();
	 jTextFieldDatumGeplant.setEditable(false);
	 // The Bezugsperson figure is appended only when the client has Bezugsperson approvals.
	 String kontString = "Restkontingent bewilligter Stunden  Patient: ";
	 kontString = kontString + (new Integer(klient.getRestKontigenPatient(session))).toString();
	 if(klient.getBezugspersonBewilligungen(session).size()>0) {
	 kontString = kontString+" Bezugsperson: "+ (new Integer(klient.getRestKonkigentBezugsperson(session))).toString();
	 }
	jLabelNoSitzungen.setText(kontString);
	sitztyp = new AmbOS_Sitzungstyp();
	 sitztyp.setSitzTypNr(sitzung.getSitzungstyp_nr());
    Vector sitzugstypenNameVec = session.smallTableDict.getSitzungsTypeNamenVec();
    // Combo items are the category names held by the session object; the preselection prefers the
    // session's own category and falls back to the client's stored row when the first lookup gives
    // null.
    for(int i=0;i<session.LeistungsHonorierungArtVec.size();i++) {
    	String behandlungsStelle = (String)session.LeistungsHonorierungArtVec.elementAt(i);
    	jComboBoxHonorierungsKat.addItem(behandlungsStelle);
    }
    AmbOS_LeistungsHonorierungArt object = (AmbOS_LeistungsHonorierungArt)session.smallTableDict.getHonorierungsKatOb(sitzung.getHonorierungsKat());
	 if(object != null) {
		jComboBoxHonorierungsKat.setSelectedItem(object.getBehandlungsStelle());
	 }else if (honorierungsKatObject!=null) {
		  object = (AmbOS_LeistungsHonorierungArt)session.smallTableDict.getHonorierungsKatOb(honorierungsKatObject.getBehandlungsStelle());
		   if(object != null) {
			 jComboBoxHonorierungsKat.setSelectedItem(object.getBehandlungsStelle());
		   }
	 }
	 for(int i=0;i<session.LeistungsAnrechnungArtVec.size();i++) {
	    	String anrechKat = (String)session.LeistungsAnrechnungArtVec.elementAt(i);
	    	jComboBoxAnrechnungsKat.addItem(anrechKat);
	    }
	 // The anrechnung preselection uses the same order: the session's category first, then the
	 // client's stored row.
	 AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt)session.smallTableDict.getAnrechnungsKatOb(sitzung.getAnrechnungsKat());
	 if(ob != null) {
		 jComboBoxAnrechnungsKat.setSelectedItem(ob.getAnrechnungsArt());
	 }else if (anrechrungsKatObject!=null) {
		 ob = (AmbOS_LeistungsAnrechnungArt)session.smallTableDict.getAnrechnungsKatOb(anrechrungsKatObject.getAnrechKat());
		   if(ob != null) {
			 jComboBoxAnrechnungsKat.setSelectedItem(ob.getAnrechnungsArt());
		   }
	 }


	 // Sessions before the cut-off that have a timestamp show its time; otherwise the start time
	 // comes from the first room appointment, and the field stays empty when there is none.
	 if(sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())&& sitzung.getDatum_timestamp()!=null) {
		 jTextFieldZeitVon.setText(TherOS_Format.dateToOnlyTimeString(sitzung.getDatum_timestamp()));
	 }else{
		 Vector termineVec = sitzung.getTermine(session);
		 if(termineVec.size()>0) {
			 AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(0);
			java.util.Date datu = raumTermin.getTermin_date();
			 jTextFieldZeitVon.setText(TherOS_Format.dateToOnlyTimeString(raumTermin.getTermin_date()));
		 }
	 }
	 // A duration of 0 is treated as unset and leaves the field empty.
	 if(sitzung.getDauer() !=0)jTextFieldDauer.setText((new  Integer(sitzung.getDauer())).toString());

	// Only sessions before the cut-off show their stored date; later ones keep today's date from
	// jbInit as the proposed entry.
	if(sitzung.getDatum().compareTo(TherOS_Format.getDateForAblaufPlan()) < 0) {
		jTextFieldDatum.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
    }

		 datumGeplant = sitzung.getDatum_geplant();
		 jTextFieldDatumGeplant.setText(TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant()));



	// "-kein-" comes first and maps to supervisor number 0 in setAttributes; the remaining items
	// are the display names of the active supervisors.
	jComboBoxSupervisior.addItem("-kein-");
    for(int i=0; i<superVisorenVec.size();i++)
     { AmbOS_Dienstleister supervisior= (AmbOS_Dienstleister) superVisorenVec.elementAt(i);
      jComboBoxSupervisior.addItem(supervisior.getNameVoname());
    }


  	// For supervision sessions the client's main supervisor is preselected; for other sessions the
  	// client's supervisor number is written onto the session right here, before any save.
  	AmbOS_Dienstleister hauptSup = sitzung.getKlient(session).getSupervisor(session);
    		if(istSupSitzung) {
    			if(hauptSup != null) {
    				jComboBoxSupervisior.setSelectedItem(hauptSup.getNameVoname());
    			}
    		}else {
    			if(hauptSup != null) {sitzung.setSupervisor_nr(hauptSup.getTherapeut_nr());}
    		}

    if(verwaltung) {
	  for(int i=0;i<sitzugstypenNameVec.size();i++)
		{ String  sitzTypStr =(String)sitzugstypenNameVec.elementAt(i);
			 jComboBoxSitzTypen.insertItemAt(sitzTypStr,i);
		}
	  // A stored DVD number is shown and the three video checkboxes are disabled.
	  if(sitzung.getDvd_nr() != 0) {
		Long dvdLong = new Long(sitzung.getDvd_nr());
		jTextFieldV_BandNR.setText(dvdLong.toString());
		jCheckBoxVideoProblem.setEnabled(false);
		jCheckBoxErrorVedBandNr.setEnabled(false);
		jCheckBoxKeinVideo.setEnabled(false);
	  }
	 jComboBoxSupervisior.setSelectedItem(sitzung.getSupervisior_name(session));
	 jComboBoxSitzTypen.setSelectedItem(session.smallTableDict.getSitzungsTypName((new Integer(sitzung.getSitzungstyp_nr()))));
	 // Returning here skips the category locking at the end, so in Verwaltung mode both category
	 // combos stay enabled.
	 return;
	 }else{
	 jComboBoxSupervisior.setSelectedItem(sitzung.getSupervisior_name(session));
	 jTextFieldSitztypName.setText(session.smallTableDict.getSitzungsTypName((new Integer(sitzung.getSitzungstyp_nr()))));
	 	if(sitzung.getDvd_nr() != 0) {
			Long dvdLong = new Long(sitzung.getDvd_nr());
			jTextFieldV_BandNR.setText(dvdLong.toString());
	 	}
	 jTextFieldSitztypName.setEditable(false);
     if(datumGeplant!=null)jTextFieldDatumGeplant.setEditable(false);

    // Sessions before the cut-off become read-only and the buttons turn into Weiter/Zurück;
    // outside Verwaltung the save handler then skips date validation for them.
    if(sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())) {
		jTextFieldDatum.setEditable(false);
		 	jTextFieldZeitVon.setEditable(false);
    		jTextFieldDauer.setEditable(false);
      jButtonSpeichern.setText("Weiter");
      jButtonAbbrechen.setText("Zurück");
    }else { neuSitzung = true; }
	}
    // A patient-wide category row already exists, so the per-session choice is locked.
    if(!honoKatChangeAble) {
    	jComboBoxHonorierungsKat.setEnabled(false);
    }
    if(!anrechKatChangeAble) {
    	jComboBoxAnrechnungsKat.setEnabled(false);
    }

  }




  /**
   * Save handler. Checks run in order, and any failed check or declined confirmation returns
   * without saving: the remaining quota, then the type confirmation and per-day limit, then the
   * category confirmations, then date and time. Date and time are stored before setAttributes
   * runs. When setAttributes succeeds, the session is updated against copy, and the messages, plan
   * insertions and navigation that follow depend on the role.
   */
  private void  jButtonSpeichern_actionPerformed(ActionEvent e)
  {

	  	// Refused when no sessions remain and the session had not taken place at opening; an
	  	// already held session can still be edited.
	  	if(       session.getRemSessions() < 1
			   && !copy.isStattGefunden()) {
			 JOptionPane.showMessageDialog(this, "Es sind alle Sitzungen verbraucht!\nBitte wenden Sie an Ihre Ambulanz-Verwaltung.");
			 return;
	    }

	  int retVal;
	  // Verwaltung only confirms the chosen type; the per-day limit and category prompts apply to
	  // the other users.
	  if (verwaltung) {
			String selectedSitzTyp = (String)jComboBoxSitzTypen.getSelectedItem();
			int retVal1 = JOptionPane.showConfirmDialog(this,"Sitzungstyp: "+selectedSitzTyp,"Sind Sie sicher?" , JOptionPane.YES_NO_OPTION );
			if(retVal1 != JOptionPane.YES_OPTION) { return; }
	  }
	  else {
			// The per-day limit of the type; a value of 0 or less disables the check, as do IV
			// patients and an empty date field.
			int anEinemTag = sitzTyp.getAnEinemTagErlaubt();

			if(! klient.istIvPatient(session) &&
			   anEinemTag > 0	&&
			   !klient.istIvPatient(session)&&
			   !jTextFieldDatum.getText().equals("")) {

				// The date text goes into the filter exactly as typed, with single quotes doubled,
				// together with this type, the logged-in therapist and the exclusion of this
				// session's own number.
				String sqlWhere = klient.initWhereCmd();
				sqlWhere += " AND SITZUNGS_DATUM='"+jTextFieldDatum.getText().replace("'", "''")+"' AND SITZUNGSTYPEN_NR="+sitzung.getSitzungstyp_nr()+
				" AND THERAPEUT_NR="+session.getLogin_therapeut().getTherapeut_nr()+" AND SITZUNGS_NR!="+sitzung.getSitzungs_nr();
				AmbOS_DataSource ds = new AmbOS_DataSource(session,"SITZUNGEN","*", sqlWhere,"");
				Vector  sitzungenVector = ds.getObjectArray();
				// This counts the other sessions of the same type on the same date for the
				// logged-in therapist, leaving out this session. The save is refused when that
				// count reaches or exceeds the per-day limit. With a limit of 1 and one existing
				// session, the entry is blocked.
				if(sitzungenVector.size()>=anEinemTag)
					 { String st="";
					   		if(anEinemTag==1) {st = "Es darf nur eine Sitzungen eingetragen werden, bitte wenden Sie sich an Verwaltung";}
   							else  {st="Es darf nur "+(anEinemTag)+" Sitzungen eingetragen werden, bitte wenden Sie sich an Verwaltung";}
   							 JOptionPane.showMessageDialog(this, st);
 							 return;
 					 }
 					}
         retVal = JOptionPane.showConfirmDialog(this,"Sitzungstyp: "+sitzTyp.getName(),"Sind Sie sicher?" , JOptionPane.YES_NO_OPTION );
				if(retVal != JOptionPane.YES_OPTION) { return; }
		   if(!session.getBearbeiterRolle().equals("PATIENT")) {
	     	   if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB")  &&  !session.getDienstleisterRolle().equals("ZPT_HIWI") &&  !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
			   // Category confirmations appear only for staff roles, when no patient-wide row
			   // exists and there is more than one option, because setAttributes then stores the
			   // choice for the patient's whole therapy.
			   if(honoKatChangeAble && session.LeistungsHonorierungArtVec.size()>1) {
				 retVal = JOptionPane.showConfirmDialog(this,"Es handelt sich um ein "+(String)jComboBoxHonorierungsKat.getSelectedItem()+" Honorierungskategorie"+"\nDiese Kategorie wird f"+((char)252)+"r ganze Therapie dieses Patienten gelten!","Sind Sie sicher?" , JOptionPane.YES_NO_OPTION );
				 if(retVal != JOptionPane.YES_OPTION) { return; }
			   }
			   if(anrechKatChangeAble && session.LeistungsAnrechnungArtVec.size()>1) {
					 retVal = JOptionPane.showConfirmDialog(this,"Es handelt sich um ein "+(String)jComboBoxAnrechnungsKat.getSelectedItem()+" Anrechnungskategorie"+"\nDiese Kategorie wird f"+((char)252)+"r ganze Therapie dieses Patienten gelten!","Sind Sie sicher?" , JOptionPane.YES_NO_OPTION );
					 if(retVal != JOptionPane.YES_OPTION) { return; }
			    }
	     	  }
		   }
    }

	  // Date validation runs for sessions on or after the Ablaufplan cut-off, and in Verwaltung
	  // for every session.
	  if(!sitzung.getDatum().before(TherOS_Format.getDateForAblaufPlan())||
	    session.istVerwaltung()){
    java.util.Date currentDate = new java.util.Date();
    if(jTextFieldDatum.getText().equals(""))
    {JOptionPane.showMessageDialog(this, "Pflichtfeld Datum");
       return;
     }
   // myDate is midnight of the typed date; comparing the parsed date with the current moment
   // accepts today but refuses any later day.
   java.util.Date myDate = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
   java.util.Date dateHeute = TherOS_Format.setHourMinSecToZero(new java.util.Date());
     if(myDate == null){
      JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ");
      return;
    }
    if(TherOS_Format.stringToDateToDDMMYYYY( jTextFieldDatum.getText()).after(currentDate))
    { JOptionPane.showMessageDialog(this, "Sitzungsdatum darf nicht in Zukunft sein!");
       return;
     }
    // Outside the current quarter, saving is allowed only in Verwaltung or when last-quarter
    // editing is permitted. Inside it, a non-Verwaltung user with a non-negative limit may go back
    // only that many days: with a limit of 2, a date 3 days back gives diff 3 > 2 and is refused,
    // and a limit of 0 allows only today.
    if(!TherOS_Format.liegtDatumImAktuellenQuartal(myDate))
	    {  if(session.istVerwaltung() ||
		   session.isBearbeitungVonSitzungenDesLetztenQuartalsErlaubt()) { }else {
	     	 JOptionPane.showMessageDialog(this, "Eintrag der Sitzung nur f"+((char)252)+"r das aktuelle Quartal m"+((char)246)+"glich!");
	       return;
         }
        }
       else if( !myDate.equals(dateHeute)	&&
    		   !session.istVerwaltung() &&
    		   session.getSitzungenInnerHalbTagenEintragen() > -1)
   { long diff =   TherOS_Format.getDateDiffInDays(myDate,dateHeute);

    if(diff  > session.getSitzungenInnerHalbTagenEintragen())
 	   { if(session.getSitzungenInnerHalbTagenEintragen() == 0) {
 		     JOptionPane.showMessageDialog(this, "Eintrag der Sitzung nur innerhalb am gleichen Tag m"+((char)246)+"glich!");}
 		   else {
		     JOptionPane.showMessageDialog(this, "Eintrag der Sitzung nur innerhalb "+session.getSitzungenInnerHalbTagenEintragen()+" Tage m"+((char)246)+"glich!"  );
		   }
	      return;
       }
     }

    // With the time flag, a start time and an integer duration in minutes are required; date and
    // time are joined as "date, HH:MM" and parsed together, and a non-numeric duration is refused.
    if( sitzTyp.getZeitFlagBol()) {
    	if(jTextFieldZeitVon.getText().equals(""))
        {JOptionPane.showMessageDialog(this, "Pflichtfelder Datum,Uhrzeit um)!");
           return;
         }
    	String dauerStr =jTextFieldDauer.getText();
    	int dauer=0;
    	try {
			dauer = Integer.parseInt(dauerStr);
		} catch (Exception fEx) {
			 JOptionPane.showMessageDialog(this, "Format-Fehler(Dauer) "+dauerStr+"\nBitte Dauer nur in Minuten-Zahl eingeben!");
	           return;
		}

		java.util.Date date1 = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText()+", "+jTextFieldZeitVon.getText());
			    			if(date1 == null) {
			                       JOptionPane.showMessageDialog(this, "Datum/Uhrzeit-Format fehler!\nRictig HH:MM" );
			                       return;
			                   }
			    // The confirmation shows date, time and duration; the date and time are written
			    // through setAndSaveDateAndTime right away, before setAttributes runs.
			    retVal = JOptionPane.showConfirmDialog(this,"Sitzungsdatum: "+jTextFieldDatum.getText()+"\n"+"Um: "+jTextFieldZeitVon.getText()+" Dauer: "+dauer,"Sind Sie sicher?" , JOptionPane.YES_NO_OPTION );
			    				if(retVal != JOptionPane.YES_OPTION) { return; }
			    				System.out.println(TherOS_Format.dateToTimeStringToShow(date1));
			    			if(sitzung != null)	{
			    				    sitzung.setDauer(dauer);
			    					sitzung.setAndSaveDateAndTime(session,date1);
			    			}
		    }else {
		        // Without the time flag, the date is stored at 00:00 and the duration is reset to
		        // 0.
		        java.util.Date date1 = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText()+", 00:00");
		    			if(date1 == null) {
		                       JOptionPane.showMessageDialog(this, "Datum-Format fehler!\nRichtig TT.MM.JJJJ" );
		                       return;
		                   }
		    			retVal = JOptionPane.showConfirmDialog(this,"Sitzungsdatum: "+jTextFieldDatum.getText(),"Sind Sie sicher?" , JOptionPane.YES_NO_OPTION );
		    			if(retVal != JOptionPane.YES_OPTION) { return; }
		    		if(sitzung != null) {
		    			sitzung.setDauer(0);
		    			sitzung.setAndSaveDateAndTime(session,date1);
		    		}
    	}
	}
  		// Only for the AMBOS program and individual therapy types: staff users outside Verwaltung
  		// whose client has no supervisor are asked to choose one; otherwise the client's
  		// supervisor is copied onto the session, or 0 is set when there is none. Other session
  		// types keep their supervisor number.
  		if(session.getPROGRAMM_NAME().toUpperCase().equals("AMBOS")){
    	AmbOS_Dienstleister aktSup = sitzung.getKlient(session).getSupervisor(session);
    	if(sitzung.istEinzelTherapieTyp(session)) {
    	if(!session.getBearbeiterRolle().equals("PATIENT") && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("ZPT_HIWI")&&  !session.getDienstleisterRolle().equals("FB-ASSISTENT") && !session.istVerwaltung() && aktSup == null ) {
    		Vector tmpVec = new Vector();
    		tmpVec.add("-Noch nicht entschieden-");
    		for(int i=0;i<superVisorenVec.size();i++) {
       			AmbOS_Dienstleister sup =(AmbOS_Dienstleister)superVisorenVec.elementAt(i);
       			tmpVec.add(sup.getNameVoname());
    		}
    		Object[] possibleValues = tmpVec.toArray();
            String selectedValue = (String) JOptionPane.showInputDialog(
                                            this,
                                            "Sie haben f"+((char)252)+"r noch keinen Supervisor eingegeben!",
                                            "Bitte w"+((char)228)+"hlen Sie jetzt!",
                                            JOptionPane.INFORMATION_MESSAGE,
                                            null,
                                            possibleValues,
                                            possibleValues[0]);
            // Cancelling or keeping "-Noch nicht entschieden-" changes nothing. A chosen name is
            // split at the first comma, skipping the comma and the character after it: "Abc, De"
            // gives "Abc" and "De". On a match, session and patient get the supervisor and the
            // supervisor is notified.
            if (selectedValue!=null && !selectedValue.equals("-Noch nicht entschieden-")) {
            for(int i=0;i<superVisorenVec.size();i++) {
     			int indexNew = selectedValue.indexOf(",");
    			String subString = selectedValue.substring(0,indexNew);
    			String subString1 = selectedValue.substring(indexNew+2, selectedValue.length());
    			AmbOS_Dienstleister supervisor = (AmbOS_Dienstleister)superVisorenVec.elementAt(i);
    			if ((subString.equals(supervisor.getName()))&&(subString1.equals(supervisor.getVorname()))){
     			    sitzung.setSupervisor_nr(supervisor.getTherapeut_nr());
     			    AmbOS_Patient myPatient = sitzung.getKlient(session);

     			    myPatient.setSupervisor_nr(supervisor.getTherapeut_nr());
    	            myPatient.speicherSupervisor(session);
    	            String contant = "Neuer "+"Supervisons"+"-Fall\n";
    	            contant += "Patient Name: "+ myPatient.getNameVorname()+"\n";
    	            contant += "Therapeut Name: "+ session.getLogin_therapeut().getNameVoname()+"\n";
    	            sendNachricht("Neuer Supervisons-Fall",supervisor, session.getLogin_therapeut(), contant);
     			    break;
     			}
     		}
            }

    	}else if(aktSup != null){
    		sitzung.setSupervisor_nr(aktSup.getTherapeut_nr());
       			} else {
    	sitzung.setSupervisor_nr(0);
    			}
    	}
        }

     // Nothing below runs when setAttributes returns false (empty date, an "Unbekannt" category or
     // a declined type change), so the dialog stays open.
     if(setAttributes())
    {

      nachrichtToProjektMitarbeiter();
      sitzung.speicherAbrechnungsZiffer(session,klient,"");

      // The video checks repeat the layout conditions, so they apply only when the video controls
      // were shown. With no checkbox ticked, the band number must be non-zero, must exist in
      // VIDEO_BAND and must be accepted by setVideo_BandNo; each failure shows a message and
      // returns.
      if(    session.VIDEO_APP.toUpperCase().equals("JA") && !verwaltung
		  && !session.getBearbeiterRolle().equals("PATIENT" )
	      && sitzTyp.getVideoFlagBol() && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("FB-ASSISTENT") && !session.getDienstleisterRolle().equals("ZPT_HIWI")
	      && sitzTyp.getVideoFlagBol() && klient.isVideoErlaubnis() )
    	   {
    	  if(!jCheckBoxVideoProblem.isSelected() && !jCheckBoxErrorVedBandNr.isSelected() && !jCheckBoxKeinVideo.isSelected()) {
    	      long v_BandNr =  TherOS_Format.convertStringToLong(jTextFieldV_BandNR.getText().trim());
    	      if(v_BandNr == 0)  {
    	        	JOptionPane.showMessageDialog(this, "DVD/Video Nr. richtig eingeben."+jTextFieldV_BandNR.getText());
    	        	return;
    	        }
    	    AmbOS_DataSource datesource = new AmbOS_DataSource(session,"VIDEO_BAND","*","BAND_NR="+v_BandNr,"");
			Vector obVec = datesource.getObjectArray();
			if(obVec.size()==0) {
				JOptionPane.showMessageDialog(this, "Falsche DVD/Video Nr.:"+jTextFieldV_BandNR.getText());
				return;
			}


			 // A false result is reported as the band belonging to another patient, showing the
			 // title and user from the band row.
			 if(!sitzung.setVideo_BandNo(session, v_BandNr,0)) {
    		 	 String sqlWhere = "BAND_NR="+v_BandNr;
    		 	AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,"VIDEO_BAND","*", sqlWhere,"");
    		 	Vector  videoBandVec = myDataSource.getObjectArray();
    		 	AmbOS_Video_Band videoBand = (AmbOS_Video_Band)videoBandVec.elementAt(0);
    		 	JOptionPane.showMessageDialog(this, "Dieses DVD/Video gehört anderen Patienten:"+videoBand.getBand_titel()+"\n von Therapeut: "+videoBand.getBenutzer());
    		 	return;
    		 }
    	  	 }else {
    	  		 // Only the first ticked checkbox is handled, in the order problem, other reason,
    	  		 // no video. For a video problem the prompts repeat until a non-empty value is
    	  		 // entered, since cancelling yields null and loops again; the report goes to each
    	  		 // video administrator.
    	  		 if(jCheckBoxVideoProblem.isSelected()) {
	    		  		 String videoStoerungszeit = null;
	    		  		 String raumNr = null;
	    		  		while(videoStoerungszeit == null || videoStoerungszeit.equals("") ) {
	    		  			videoStoerungszeit = JOptionPane.showInputDialog(this,"Bitte für die Video-Störung die Zeit eingeben:");
	    		  		}
	    		  	    while(raumNr == null || raumNr.equals("") ) {
	    	    	    		raumNr = JOptionPane.showInputDialog(this,"Bitte für die Video-Stürung die RaumNr. eingeben:");}

	    		  			String mailText = " Dienstleister: "+session.getLogin_therapeut().getNameVoname()+"\n";
	    		  			mailText += " Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+" um "+videoStoerungszeit+"\n";
	    		  			mailText += " in Raum "+raumNr+"\n";
	    		    	    for(int i=0;i<session.getVideoVerwalterDienstleister().size();i++) {
	    		    	    		AmbOS_Dienstleister Videodienstl = (AmbOS_Dienstleister)session.getVideoVerwalterDienstleister().elementAt(i);
	    		    	    		sendNachricht("Video-Störung",Videodienstl,session.getLogin_therapeut(), mailText);
	    		    	    }
	    		    }else if(jCheckBoxErrorVedBandNr.isSelected()) {
    		    	   	  		 	String mailText = " Pat. Name: "+sitzung.getKlient_name(session)+"\n";
    		    	   	  		 	mailText += " Dienstleister: "+session.getLogin_therapeut().getNameVoname()+"\n";
    		    	   	  		 	mailText += " Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n";
    		    	   	  		 	mailText += " Der/Die Therapeut/in hat angegeben:\n";
    		    	   	  		 	mailText += " Videoaufzeichenung aus anderen Gründen nicht möglich!";
    		    	   	  		 	mailText += " Bitte bei Verwaltung melden.";
    		    	   	  		 	mailText += "\n";
    		    	   	  		 	for(int i=0;i<session.getVideoVerwalterDienstleister().size();i++) {
    			    	    		AmbOS_Dienstleister Videodienstl = (AmbOS_Dienstleister)session.getVideoVerwalterDienstleister().elementAt(i);
    			    	    		sendNachricht("Videoaufzeichnung",Videodienstl,session.getLogin_therapeut(), mailText);
    			    	    }

	    		    }else if(jCheckBoxKeinVideo.isSelected()) {
	    		    	  // No video this time: the session's DVD number is set to 0 directly in
	    		    	  // SITZUNGEN.
	    		    	  String upSt = "UPDATE SITZUNGEN SET DVD_NR=0 WHERE SITZUNGS_NR="+sitzung.getSitzungs_nr();
	    		    	  session.ds.executeCommand(upSt,session);
	    		    }
    	  	 }
       }

		sitzung.setAenderungsdatum(new java.util.Date());
		// A client with an application date gets non-probationary sessions; otherwise a
		// probationary type is marked "J" while fewer than 5 probationary sessions exist. Example:
		// 4 existing gives "J", 5 gives "N".
		if(klient.getAntragStellungsDatum() != null) {
			sitzung.setProbatorisch("N");
		}else if(AmbOS_Session.istProbaType(sitzung.getSitzungstyp_nr())) {
			int probaAnzah = klient.getProbaSitzVec(session).size();
			if(probaAnzah < 5) { sitzung.setProbatorisch("J"); }
			else { sitzung.setProbatorisch("N"); }
		}
		// Runs only when the session had not taken place at opening, so saving an already held
		// session again does not insert another follow-up session or ask about billing again.
		if(!copy.isStattGefunden()) {
			// Auto-insert types add a new session built from the snapshot, optionally only when
			// the client still has contingent for this type.
			if(sitzTyp.istAutoInsert()) {
				if(sitzTyp.istAutoInsertAbhVonBewillKonti()) {
					if(klient.hatKontigentForSitzTyp(session, sitzTyp)) { insertSitzung(copy); }
				}else { insertSitzung(copy); }
			}
			// The order number is set from the client's current sequence before the update command
			// is built.
			int reinfolge = klient.getAktuelleReinfolge(session);
			sitzung.setReinfolge(reinfolge);
			// Types whose name starts with "AUSGEF" ask whether the session is billed; yes
			// notifies the main administrator and the therapist and sets Zubezahlen to "J", no
			// sets "N".
			if(sitzTyp.getName().toUpperCase().startsWith("AUSGEF")) {
				int retVal1 = JOptionPane.showConfirmDialog(this,"Soll diese ausgef. Sitzung in Rechnung gestellt werden?","In Rechnung stellen?", JOptionPane.YES_NO_OPTION );
				if(retVal1 == JOptionPane.YES_OPTION) {
					String mailText = " Bitte diese Sitzung in Rechnung stellen\" Pat. Name: "+sitzung.getKlient_name(session)+"\n";
					mailText += " Therapeut: "+session.getLogin_therapeut().getNameVoname()+"\n";
					mailText += " Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n";
					mailText += " Sitzungstyp: "+sitzTyp.getName()+"\n";
					sendNachricht("Ausgef. Sitzung in Rechnung",session.getHAUPTVERWALTER(),session.getLogin_therapeut(), mailText);
					String contantth = "Pat. "+sitzung.getKlient_name(session)+" hat ausgefallene Sitzung zu bezahlen.\n";
					contantth += "Bitte schicke Sie sie/ihn zu Verwaltung um Betrag für diese Sitzung zu bezahlen.\n";
					contantth += "Betrag soll dort bar entrichtet werden!";
					sendNachricht("Ausgef. Sitzung",session.getLogin_therapeut(),session.getSYSTEN_BENUTZER(), contantth);
					sitzung.setZubezahlen("J");
				}else { sitzung.setZubezahlen("N"); }
			}
		}

       // getUpdateCmd compares the edited session with the snapshot; an empty command skips both
       // the update and the follow-up steps in this block.
       String updateString = sitzung.getUpdateCmd(copy,session);
       if(!updateString.equals("")) {
    	  if(session.ds.executeCommand(updateString,session)) {
    	           // When the stored timestamp lies before the planned date, the session's
    	           // appointments are deleted.
    	           if(sitzung.getDatum_geplant() != null) {
    			    String datumGeplantStr = TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum_geplant());
    				java.util.Date datumGeplant = TherOS_Format.stringToDateToDDMMYYYY(datumGeplantStr);
    				 if(sitzung.getDatum_timestamp().getTime() < sitzung.getDatum_geplant().getTime()) {
    					 sitzung.deleteTermine(session);
    				 }
	    	         }
    		  Integer sitzTypNr = new Integer(sitzung.getSitzungstyp_nr());
    	      // Session types listed in thEndeTypenVec move the client to the THERAPIEBEENDET
    	      // phase with state "E", provided that phase exists.
    	      if(session.thEndeTypenVec.contains(sitzTypNr)) {
    	      	AmbOS_TherapieZustand tPhase = session.smallTableDict.getThPaseOb("THERAPIEBEENDET");
    	      	if(tPhase!= null) {
    	      		klient.setThPase(tPhase.getId());
       	           klient.setZustand("E");
 	          	   klient.speicherThPase(session);
    	          }
    	    }
       }
    }
        //Hier - Patienten Meldung
       if(!verwaltung) {
        // The message for role number 2 goes to the client's therapist; then each role assignment
        // of the client receives the message defined for its role, if there is one. Project
        // messages for this type are shown to the current user in dialogs.
        AmbOS_Sitzungstyp_Meldung meldung = sitzung.getMeldung(session,2);
         if(meldung != null) sendNachricht("Systemnachricht",klient.getTherapeut(session),session.getHAUPTVERWALTER(),meldung.getMeldung());
   	       Vector dienstLVec= klient.getDienstleisterNrVec(session);
	       for(int m=0;m<dienstLVec.size();m++)
	       {
	       	   AmbOS_Klient_Dienstl_Rolle klDienstRolle = (AmbOS_Klient_Dienstl_Rolle)dienstLVec.elementAt(m);
	           meldung = sitzung.getMeldung(session,klDienstRolle.getRollen_nr());
	           if(meldung != null)
               { AmbOS_Dienstleister di = klDienstRolle.getDienstleister(session);
	             sendNachricht("Systemnachricht",di,session.getHAUPTVERWALTER(),meldung.getMeldung());
   	       	   }
	       }
		Vector projekteVec = klient.getProjekte(session);
		for(int i=0;i<projekteVec.size();i++){
	   	AmbOS_Projekt fProjekt = (AmbOS_Projekt)projekteVec.elementAt(i);
	   	AmbOS_Proj_Meldung meldungObjekt  = fProjekt.getMeldungForSitzTypNr(session, sitzTyp.getSitzTypNr(),session.getBearbeiter());
	   	if(meldungObjekt != null) {
	   		   JOptionPane.showMessageDialog(this,meldungObjekt.getMeldung());
	   		}
		}

   // For the PATIENT role, unless a later held session of the same type exists, the dialog may
   // offer further appointments, opens the questionnaires, shows a closing message, logs out
   // through the parent and ends the application with System.exit.
   if(session.getBearbeiterRolle().equals("PATIENT"))
     {if(!sitzung.istFolgtVonStattGefundeneGleicheSitzung(session) && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("ZPT_HIWI") && !session.getDienstleisterRolle().equals("FB-ASSISTENT")){
    	  // Further appointments are offered for non-diagnostic or probationary types, only when
    	  // room planning is active and the parent's terminCheck agrees.
    	  if(	(    !sitzung.istDiagnostikTermin(session)
    		     ||  AmbOS_Session.probaTypen.contains(new Integer(sitzung.getSitzungstyp_nr()))
    	      )
    		      && session.istTerminRaumPlanAktiv()
    	       ){
    			  if(parentDienst!=null && 	parentDienst.terminCheck(sitzung))parentDienst.weitereTermine(sitzung);
    			  if(parentIV!=null && 	parentIV.terminCheck(sitzung)) { parentIV.weitereTermine(sitzung); }
    	   }
    	  if(parentDienst!=null)parentDienst.fragebogenAufruf(sitzung,neuSitzung);
    	  if(parentIV!=null) { parentIV.fragebogenAufruf(sitzung, session.getLogin_therapeut().getNameVoname()); }
    	  new AmbOS_Message(this, "Vielen Dank für Ihre Mitarbeit!\n Das System schaltet sich automatisch aus!",3000);
    	  session.saveLogoutTime();

    	  if(parentDienst!=null)parentDienst.logout();

    	  if(parentIV!=null) { parentIV.logout(); }
    	  dispose();

            session.saveLogoutTime();
           System.exit(0);

    }else if(session.getDienstleisterRolle().equals("ZPT_HIWI_FB") || session.getDienstleisterRolle().equals("ZPT_HIWI") || session.getDienstleisterRolle().equals("FB-ASSISTENT")){

    	if(parentDienst!=null)parentDienst.fragebogenAufruf(sitzung,neuSitzung);
    	if(parentIV!=null)parentIV.fragebogenAufruf(sitzung,"FB-Assistant");
    	if(session.getDienstleisterRolle().equals("ZPT_HIWI")) {
    		parentDialog.dispose();
    	}
    	dispose();

  }
     }else if(sitzung.fragebogenVorLegen(session) == 0 ){
    	 	if(!session.getBearbeiterRolle().equals("KATBEAUFTRAGTER/VERWALTUNG")  && !session.getDienstleisterRolle().equals("ZPT_HIWI_FB")  && !session.getDienstleisterRolle().equals("FB-ASSISTENT")) {
    	 		AmbOS_Sitzung naechsteSitzung = sitzung.naechsteSitzungOverAll(session);
    	 		// For institutes whose name starts with "ZPT", a diagnostic next session triggers
    	 		// a warning when goals are incomplete for the current Bearbeiter or for Bearbeiter
    	 		// 1. For AMBOS, pruefeIdioTexteComplete runs for up to three following sessions,
    	 		// reached one by one through naechsteSitzungOverAll and stopping at the first
    	 		// null.
    	 		if(session.getINSTITUT_NAME().toUpperCase().startsWith("ZPT")) {
    		   		if(naechsteSitzung != null && naechsteSitzung.istDiagnostikTermin(session))
    		   		{ if(!pruefeZieleComplete(klient,session.getBearbeiter()) ||
    		   			 !pruefeZieleComplete(klient,1)
    		   		   	  ) JOptionPane.showMessageDialog(this,"Achtung: Es sind Ziele noch offen!\nBitte geben Sie sie am Verwaltung ab!");
    		   		}
    		   	}else if(session.getPROGRAMM_NAME().toUpperCase().equals("AMBOS")){
    		   		if(naechsteSitzung != null) {
    		   			 pruefeIdioTexteComplete(naechsteSitzung,session.getBearbeiter());
    		   			 pruefeIdioTexteComplete(naechsteSitzung,1);
    		   			 AmbOS_Sitzung ueberNaechsteSitzung =  naechsteSitzung.naechsteSitzungOverAll(session);
    		   			if(ueberNaechsteSitzung != null) {
    		   			 pruefeIdioTexteComplete(ueberNaechsteSitzung,session.getBearbeiter());
    		   			 pruefeIdioTexteComplete(ueberNaechsteSitzung,1);
    		   			 AmbOS_Sitzung ueberUeberNaechsteSitzung =  ueberNaechsteSitzung.naechsteSitzungOverAll(session);
    		   			 if(ueberUeberNaechsteSitzung != null) {
    		    		 		pruefeIdioTexteComplete(ueberUeberNaechsteSitzung,session.getBearbeiter());
        		   			 pruefeIdioTexteComplete(ueberUeberNaechsteSitzung,1);
    		   			 }
    		   			}
    		   			}
    		   	}

    		   	if(parentDienst!=null)parentDienst.fragebogenAufruf(sitzung,neuSitzung);

    		   	if(parentIV!=null)parentIV.fragebogenAufruf(sitzung,session.getLogin_therapeut().getNameVoname());

    		   	// Projekte mit Einfügekriterium: passende Sitzungstypen sofort in den Ablaufplan einfügen
    		   if(!copy.isStattGefunden())
   		      {
    	   		Vector    projVecPatient = klient.getProjekte(session);
	    		    for(int pi=0;pi<projVecPatient.size();pi++)
	    		    {    AmbOS_Projekt fp = (AmbOS_Projekt)projVecPatient.elementAt(pi) ;
	    		         Vector sitzungEinfuegenVec = fp.getSitzTypEinfuegenSofortKrit(session) ;
	    		          for(int j=0;j<sitzungEinfuegenVec.size();j++)
	    		          {  AmbOS_SitzungEinfuegenWenn se = (AmbOS_SitzungEinfuegenWenn)sitzungEinfuegenVec.elementAt(j);
	    		             int markSt = se.getMarkerSitzTyp() ;
	    		             if(markSt == sitzung.getSitzungstyp_nr()) {
	    		            	  klient. sitzungInAblaufplanEinfuegen(se.getSitzTypEingefuegt(), session);
                             }
	    		          }
	    		    }
   		      }

			 if(parentDienst!=null)parentDienst.init();
			 if(parentIV!=null)parentIV.init();
			 dispose();
    	    }else {
    	    	if(parentDienst!=null)parentDienst.fragebogenAufruf(sitzung,neuSitzung);
				if(parentIV!=null)parentIV.fragebogenAufruf(sitzung,"FB-Assistant");
    	    	dispose();
    	    }

		 }

    else
	  {   AmbOS_DataSource ds= null;
		   String cmdString =  "SITZUNGS_NR='"+sitzung.getSitzungs_nr()+"' and BEARBEITER="+session.getBearbeiter();
				 ds = new  AmbOS_DataSource(session,"ZPT_SITZUNG_TESTSESSION","*",cmdString,"order by REINFOLGE");
				 Vector obArray = ds.getObjectArray();
	     		   	if(obArray.size()!=0)
				 	{ if( sitzung.fragebogenVorLegen(session) == 1)
					   { JOptionPane.showMessageDialog(this,"Die Fragebögen zu dieser Sitzung können nicht bearbeitet werden,"+
                                                           "\nweil eine Sitzung gleiches Sitzungstyp nach dieser Sitzung schon stattgefunden."+
                                                           "\nUm solche Sitzungen zu bearbeiten wenden Sie sich bitte an Verwaltung.");
					   }
                     else  {JOptionPane.showMessageDialog(this,"Die Fragebögen zu dieser Sitzung können nicht bearbeitet werden,"+
					                                           "\nweil sie länger als "+session.getTherapieFrist()+" Tage ET bzw. "+session.getDiagnostikFrist()+" Du's zurückliegt."+
					                                           "\nUm solche Sitzungen zu bearbeiten wenden Sie sich bitte an Verwaltung.");
				               }
				 }
	  }

     // Both possible parents are refreshed so that their lists show the saved session.
     if (parentDienst!=null) parentDienst.init();
     if (parentIV!=null)  parentIV.init();

    }
  else ((AmbOS_PatientenakteVerwaltung)parentDialog).init();

		dispose();
    }
  }


/**
 * Copies widget values onto the session and stores the patient-wide categories. It returns false
 * when the date field is empty, a category is "Unbekannt" or a type change with differing test
 * plans is declined. In Verwaltung the provider may be picked through setTherapeut; otherwise the
 * logged-in user or the client's therapist becomes the session's therapist.
 */
boolean setAttributes() {
	if(!jTextFieldDatum.getText().equals("")) {
	java.util.Date date1 = null;
    	  // The date is parsed with the time for time-flag types and as a date only otherwise,
    	  // matching how the save handler built it.
    	  if( sitzTyp.getZeitFlagBol()) {
    		  date1 = TherOS_Format.StringToDateAndTimeToShow(jTextFieldDatum.getText()+", "+jTextFieldZeitVon.getText());
    	  }else {
    		  date1 = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldDatum.getText());
    	  }
    sitzung.setDatum(date1);

	 if(session.istVerwaltung())setTherapeut(sitzung);

    	 // Uses the same name split as the save handler; "-kein-" clears the supervisor to 0, and
    	 // a name matching no supervisor leaves the number as it was.
    	 if(istSupSitzung)
       { String selectedSupervisior =(String) jComboBoxSupervisior.getSelectedItem();
         if(!selectedSupervisior.equals("-kein-")) {
          for(int i=0;i<superVisorenVec.size();i++) {
           int indexNew = selectedSupervisior.indexOf(",");
           String subString = selectedSupervisior.substring(0,indexNew);
           String subString1 = selectedSupervisior.substring(indexNew+2, selectedSupervisior.length());

           AmbOS_Dienstleister therapeut= (AmbOS_Dienstleister) superVisorenVec.elementAt(i);
           if ((subString.equals(therapeut.getName()))&&(subString1.equals(therapeut.getVorname())))
                { sitzung.setSupervisor_nr(therapeut.getTherapeut_nr());
                  break; }
            }
          }else{ sitzung.setSupervisor_nr(0);
            }
       }
     // Honorierungs- und Anrechnungskategorie übernehmen

      if(session.LeistungsHonorierungArtVec.size()>0) {
      String hono = (String)jComboBoxHonorierungsKat.getSelectedItem();
       if(hono !=null && !hono.equals("Unbekannt")){
    	  sitzung.setHonorierungsKat(((session.smallTableDict.getHonorierungsKatOb(hono).getId())));
       }else {
		    	 String behandFall = (String)jComboBoxHonorierungsKat.getSelectedItem();
		    	 if(behandFall.equals("Unbekannt")) {JOptionPane.showMessageDialog(this,"Honorierungskategorie darf nicht \"Unbekant\" sein!");return false;
				 }
       }
      }else sitzung.setHonorierungsKat(0);

      if(session.LeistungsAnrechnungArtVec.size()>0) {
    	 String anrech = (String)jComboBoxAnrechnungsKat.getSelectedItem();
    	 if(anrech !=null && !anrech.equals("Unbekannt")){
    		sitzung.setAnrechnungsKat(((session.smallTableDict.getAnrechnungsKatOb(anrech).getId())));
    	 }else  {
			 String behandFall = (String)jComboBoxAnrechnungsKat.getSelectedItem();
			   	 if(behandFall.equals("Unbekannt")) {JOptionPane.showMessageDialog(this,"Anrechnungskategorie darf nicht \"Unbekant\" sein!");return false;
			    }
        }
      }else  sitzung.setAnrechnungsKat(0);

    // Verwaltung writes the selection to both patient-wide rows: an existing row is updated,
    // otherwise a new one is inserted when the session's therapist number is not 0.
    if(verwaltung){
   	 if(anrechrungsKatObject != null) {
   		String anrechKat = (String)jComboBoxAnrechnungsKat.getSelectedItem();
   	    if(anrechKat != null){
   	    	anrechrungsKatObject.setAnrechKat(((session.smallTableDict.getAnrechnungsKatOb(anrechKat).getId())));
   	        session.ds.executeCommand(anrechrungsKatObject.getUpdateCmd(), session);
   	    }
   	 }else  {
   		 if(sitzung.getTherapeut_nr() != 0) {
   			String anrechKat = (String)jComboBoxAnrechnungsKat.getSelectedItem();
   			if(anrechKat != null) {
   				anrechrungsKatObject = new AmbOS_Dienstl_Kl_AnrechnungsKat();
   				anrechrungsKatObject.setDienstleisterNr(sitzung.getTherapeut_nr());
   				anrechrungsKatObject.setKlientNr(sitzung.getKlient_nr());
   				anrechrungsKatObject.setAnrechKat(session.smallTableDict.getAnrechnungsKatOb(anrechKat).getId());
   	    		session.ds.executeCommand(anrechrungsKatObject.getInsertCmd(), session);
   			}
   		 }
   	 }

    if(honorierungsKatObject!=null) {
    	 String merkmal = (String)jComboBoxHonorierungsKat.getSelectedItem();
    	 if(merkmal != null){
    	    honorierungsKatObject.setBehandlungsStelle(((session.smallTableDict.getHonorierungsKatOb(merkmal).getId())));
    	    session.ds.executeCommand(honorierungsKatObject.getUpdateCmd(), session);
    	 }
    }else {
    	if(sitzung.getTherapeut_nr() != 0) {
    		 String merkmal = (String)jComboBoxHonorierungsKat.getSelectedItem();
    		 if(merkmal != null) {
    			 honorierungsKatObject = new AmbOS_Dienstl_Kl_HonorierungsKat();
 	    		honorierungsKatObject.setDienstleisterNr(sitzung.getTherapeut_nr());
 	    		honorierungsKatObject.setKlientNr(sitzung.getKlient_nr());
 	    		honorierungsKatObject.setBehandlungsStelle(session.smallTableDict.getHonorierungsKatOb(merkmal).getId());
 	    		session.ds.executeCommand(honorierungsKatObject.getInsertCmd(), session);
    		 }
    	}
    }


   		// Compares the chosen type number with the session's. On a change, old and new test plans
   		// are compared for every role in every project combination from ZPT_PROJ_COMBINATION, and
   		// any difference needs confirmation; declining resets the combo to the old type and
   		// returns false.
   		String selectedSitzTyp = (String)jComboBoxSitzTypen.getSelectedItem();
    	 Integer sizTypNo = session.smallTableDict.getSitzungsTypNr(selectedSitzTyp);

        if(sitzung.getSitzungstyp_nr() != sizTypNo.intValue())
   	 {
          // Sitzungstyp tauschen, vorher die Testpläne vergleichen
             AmbOS_Sitzungstyp sitztypNew=new AmbOS_Sitzungstyp();
      	     sitztypNew.setSitzTypNr(sizTypNo);
      	     boolean flag=false;
      	     Vector rollenVec = session.smallTableDict.getRolleNrVec();
      	     AmbOS_DataSource ds = new AmbOS_DataSource(session,"ZPT_PROJ_COMBINATION","*","","ORDER BY COMB_ID");
      	     Vector projCombiVec = ds.getObjectArray();
      	     for(int k=0;k<projCombiVec.size();k++) {
      		     AmbOS_Ablaufplanprototyp projekt_comb = (AmbOS_Ablaufplanprototyp)projCombiVec.elementAt(k);
      		     for(int i=0;i<rollenVec.size();i++) {
      			  int rolle = ((Integer)rollenVec.elementAt(i)).intValue();
			          if(!sitztyp.equalsIntTestplan(sitztypNew, rolle,projekt_comb.getID(),session)) {flag=true;break;}
      		      }
      	     }
             if(flag)
	   { int retVal = JOptionPane.showConfirmDialog(this,"Sie haben Sitzungstyp geändert.\n"+"Die Testpläne sind unterschiedlich, trotzdem ändern?","Sitzungstyp ändern", JOptionPane.YES_NO_OPTION );
             if(retVal != JOptionPane.YES_OPTION)
                 { jComboBoxSitzTypen.setSelectedItem(session.smallTableDict.getSitzungsTypName((new Integer(sitzung.getSitzungstyp_nr()))));
                   return false;
               }
	   }
            sitzung.setSitzungstyp_nr(sizTypNo);
     }
        if(selectedSitzTyp == null)selectedSitzTyp="";
     }else
     { if(!session.getDienstleisterRolle().equals("KATBEAUFTRAGTER/VERWALTUNG"))
       {if(!session.getDienstleisterRolle().equals("ZPT_HIWI_FB") && !session.getDienstleisterRolle().equals("ZPT_HIWI")&& !session.getDienstleisterRolle().equals("FB-ASSISTENT") ) {
    	   sitzung.setTherapeut_nr(session.getLogin_therapeut().getTherapeut_nr());
	       sitzung.setRollen_nr((session.smallTableDict.getRollenNr(session.getDienstleisterRolle())));
    	   // Except for PROJEKTVERWALTER, the first save inserts the missing patient-wide category
    	   // rows; a successful insert clears the changeable flag, so later saves in the same
    	   // dialog do not insert again.
    	   if(!session.getBearbeiterRolle().equals("PROJEKTVERWALTER")) {
	         String merkmal = (String)jComboBoxHonorierungsKat.getSelectedItem();
	         if(honoKatChangeAble){
	           if(merkmal != null) {
	              int behandFall =  (session.smallTableDict.getHonorierungsKatOb(merkmal).getId());

	              AmbOS_Dienstl_Kl_HonorierungsKat behandlungsObject = new  AmbOS_Dienstl_Kl_HonorierungsKat ();
	              behandlungsObject.setDienstleisterNr(sitzung.getTherapeut_nr());
	              behandlungsObject.setKlientNr(sitzung.getKlient_nr());
	              behandlungsObject.setBehandlungsStelle(session.smallTableDict.getHonorierungsKatOb(merkmal).getId());
	              if (session.ds.executeCommand(behandlungsObject.getInsertCmd(), session))
	                honoKatChangeAble = false;
	            }
	         }
	         String anrechKat = (String)jComboBoxAnrechnungsKat.getSelectedItem();
		       if(anrechKatChangeAble && anrechKat !=null){
		    	   AmbOS_Dienstl_Kl_AnrechnungsKat anrechrungsKatObjectNew = new  AmbOS_Dienstl_Kl_AnrechnungsKat();
		    	   anrechrungsKatObjectNew.setDienstleisterNr(sitzung.getTherapeut_nr());
		    	   anrechrungsKatObjectNew.setKlientNr(sitzung.getKlient_nr());
		    	   anrechrungsKatObjectNew.setAnrechKat(session.smallTableDict.getAnrechnungsKatOb(anrechKat).getId());
		    	   if (session.ds.executeCommand(anrechrungsKatObjectNew.getInsertCmd(), session))
		    	     anrechKatChangeAble = false;
		       }
	     }
	     }else {
	    	 AmbOS_Patient patient = sitzung.getKlient(session);
	    	 sitzung.setTherapeut_nr(patient.getTherapeut_nr());
	    	 sitzung.setRollen_nr((session.smallTableDict.getRollenNr("THERAPEUT")));
	     }
        }
      }
    // When istDU_Post holds for the session, speicherDuPost is called on the client.
    if(sitzung.istDU_Post(session)) { klient.speicherDuPost(session);}
   	return true;
	}
  else return false;
}

/**
 * Leaves without saving. disposeZpt runs, then the parent dialog's size is clamped to the screen,
 * the parent is centred and shown again. Example: a 1000×800 parent on a 1920×1080 screen is
 * placed at (460, 140).
 */
private void  jButtonAbbrechen_actionPerformed(ActionEvent e)
  {
	    disposeZpt();

    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dialogSize = parentDialog.getSize();
	     if( dialogSize.height > screenSize.height )
	         dialogSize.height = screenSize.height;
	     if( dialogSize.width > screenSize.width )
	         dialogSize.width = screenSize.width;
	     parentDialog.setLocation((screenSize.width - dialogSize.width) / 2,
	                    (screenSize.height - dialogSize.height) / 2);
	     parentDialog.visible(true);
	     if(parentDienst !=null)parentDienst.setDoppelKlick();
	     if(parentIV !=null)parentIV.setDoppelKlick();
	}

private void jCheckBoxVideoProblem_actionPerformed(ActionEvent e) {
}


private void jCheckBoxErrorVedBandNr_actionPerformed(ActionEvent e) {
}
// Dienstleister (Therapeut) und Rolle für die Sitzung auswählen
private void setTherapeut(AmbOS_Sitzung mySitzung) {
	 // The roles allowed for the session type decide the provider list. With several roles the
	 // user picks one, and role 1 is left out of the choice; a single role other than 1 is used
	 // directly. Active providers of that role are offered sorted by name, and the pick sets
	 // therapist and role; cancelling either dialog, or having no role ids, leaves the session
	 // unchanged.
	 Vector rollIdVec = sitzTyp.getRollenIds();
	 Vector dientVec = new Vector();
	 AmbOS_Rollen rolleObj = new AmbOS_Rollen();
	 if(rollIdVec.size() >0) {
    	 if(rollIdVec.size() != 1){
    	  Vector rolNamenVector = new Vector();
       	  for(int i=0;i<rollIdVec.size();i++) {
        	 Integer rolNo = (Integer)rollIdVec.elementAt(i);
         	 if(rolNo.intValue() != 1) {
       		  String rolle = session.smallTableDict.getRolleName(rolNo);
       		  rolNamenVector.add(rolle); } }
        	 Object[] possibleValues1 = rolNamenVector.toArray();
        	 String selectedValue1 = (String) JOptionPane.showInputDialog(this,"Ausw"+((char)228)+"hlen","Bearbeiter",JOptionPane.INFORMATION_MESSAGE,null,possibleValues1,possibleValues1[0]);
        	 if(selectedValue1 == null)return;
        	 Integer rolNo = session.smallTableDict.getRollenNr(selectedValue1);
        	 rolleObj.setRollenNr(rolNo);
        	 dientVec = rolleObj.getAlleDienstleister(session); }
    	 else {Integer rolle = (Integer) rollIdVec.elementAt(0);
    		   rolleObj = new AmbOS_Rollen();
    	   	   if(rolle.intValue() != 1) {
    	   		rolleObj.setRollenNr(rolle);
    	   		dientVec = rolleObj.getAlleDienstleister(session);} }
	// A message is shown when no provider list was built, which also happens when the only allowed
	// role is 1.
	if(dientVec.size()>0) {
	   Vector thNamenVector= new Vector();
       for(int i=0;i<dientVec.size();i++) {
	     AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) dientVec.elementAt(i);
	     if(therapeut.istAktive(session)) {
	     	thNamenVector.add(therapeut.getNameVoname()); } }
	   if(thNamenVector.size()>0) {
	     Collections.sort(thNamenVector);
	     Object[] possibleValues = thNamenVector.toArray();
	     String selectedValue = (String) JOptionPane.showInputDialog(this,"Dienstleister für diese Sitzung:                                                ", "Dienstleister",JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
	     if(selectedValue!=null) {
		  	   AmbOS_Dienstleister therapeut = session.smallTableDict.getDienstleisterMitNameVorname(selectedValue);
		     	mySitzung.setTherapeut_nr(therapeut.getTherapeut_nr());
		     	mySitzung.setRollen_nr(rolleObj.getRollenNr());
		       	return;
		  	}
		  	}
	  }else
	      JOptionPane.showMessageDialog(this,"Es gibt keinen Dienstleister mit Rolle "+session.smallTableDict.getRolleName(new Integer(rolleObj.getRollenNr())));
		}
	}

/**
 * For each client project, sends the message to every member when the project's all-messages flag
 * is set, and otherwise only when the project sends messages for this session type. The type line
 * holds the repetition number, a dot and the type name, for example "3.Name".
 */
private void nachrichtToProjektMitarbeiter() {
	Vector projekte = klient.getProjekte(session);
	for(int i=0;i<projekte.size();i++) {
		AmbOS_Projekt fp = (AmbOS_Projekt)projekte.elementAt(i);
		String contant = "Patient: "+klient.getNameVorname()+"\n";
		contant += "Therapeut: "+klient.getTherapeut(session).getNameVoname()+"\n";
		contant += "Sitzungstyp: "+ (new Integer(sitzung.sitzungsRepitation(session))).toString()+"."+sitzTyp.getName()+"\n";
		contant += "Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum());
		Vector mitarbeiterVec = fp.getAllMitarbeiter(session);
		for(int j=0;j<mitarbeiterVec.size();j++) {
			AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister)mitarbeiterVec.elementAt(j);
			if(fp.getMsg_flag_allBol()) {
				sendNachricht("Patienten Meldung",di.getDienstleister( session), session.getLogin_therapeut(), contant ) ;
			}
			else if(fp.sendMsgForSitzTyp(session, sitzung.getSitzungstyp_nr())) {
				sendNachricht("Patienten Meldung",di.getDienstleister( session), session.getLogin_therapeut(), contant ) ;
			}
		}
	}
}


/**
 * Creates a new session with the client, type, therapist and date of s, merkmal "-" and a new
 * number from the sequence. In the calls shown, s is the snapshot, so the date is the one from
 * when the dialog opened. The test plan is stored only when the insert command succeeds.
 */
void  insertSitzung(AmbOS_Sitzung   s)
{ AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
  neuSitzung.setKlient_nr(s.getKlient_nr());
  neuSitzung.setSitzungstyp_nr(s.getSitzungstyp_nr());
  neuSitzung.setTherapeut_nr(s.getTherapeut_nr());
  if( sitzTyp.istPatBearbeiter() )
  {neuSitzung.setBearbeiter_Pat("J");}
  else {neuSitzung.setBearbeiter_Pat("N");}
  neuSitzung.setMerkmal("-");
  neuSitzung.setDatum(s.getDatum()) ;
  Long sitzId=session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",session) ;
  neuSitzung.setSitzungs_nr(sitzId);
  if( session.ds.executeCommand(neuSitzung.getInsertCmd(session),session))
  { neuSitzung.speicherTestplan(session,s,null,0,new Vector(),false);
  }
}
}
