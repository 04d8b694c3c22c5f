/*
 * Base dialog for a patient's record that runs a session's questionnaires, schedules appointments
 * and edits the session plan. exec is the main path. It runs the session's test plan through
 * testplanPerform, adds the plans of combined session types for a new session, and repeats
 * rule-driven extra plans until no new test IDs appear. It then links the results into each
 * project's equivalent session through execAequivalenteSitzung and hands every result list to
 * afterPerform on a background thread. afterPerform applies the diagnosis, rule and mail logic to
 * each finished test session. The fields patient, projVecPatient, alleVorgelegteTests and
 * additionalTestplanTestIds carry state between these calls, so exec resets the last two before
 * every run.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;

import brilario.AmbOS_Ablaufplanprototyp;
import brilario.AmbOS_Answer;
import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FProjektDienstleister;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_IdioTextForIndividual;
import brilario.AmbOS_KritAbhAblaufPlanErgaen;
import brilario.AmbOS_KritAbhTestplan2Test;
import brilario.AmbOS_KritAbhTestplanErgaen;
import brilario.AmbOS_KritAbh_Erg_Von_Testplan;
import brilario.AmbOS_Mail_Kriterien;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Diagnose;
import brilario.AmbOS_Projekt;
import brilario.AmbOS_Raum_Termin;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzTyp_Diagnose_Fragebogen;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_SitzungsTypKombi;
import brilario.AmbOS_Sitzungstyp;
import brilario.AmbOS_Sitzungstypen_Kat;
import brilario.AmbOS_Testauswahl_Krit;
import brilario.AmbOS_Testsession;
import brilario.AmbOS_Video_Band;

import entity.Person;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import programcontrol.TestPerformer;
import programcontrol.TestRuntimeConfig;

import screen.dialogs.TestCompleteState;

import util.SwingUtil;

/**
 * Abstract; concrete record dialogs supply init, logout and setSelected. init is called here at
 * the end of insertEineSitzungInTabelle, after a session was inserted.
 */
abstract public class AmbOS_PatientenAkteBasis
        extends AmbOS_Dialog
{
    /**
     * Patient whose record is shown. Most methods read its patient number, therapist number,
     * project combination and open sessions, so it must be set before any of them runs.
     */
    public AmbOS_Patient patient;
    /**
     * Sessions in table row order. insertEineSitzungInTabelle reads entry table.getSelectedRow()
     * as the selected session and walks the entries after it, so this vector and the table rows
     * must stay aligned.
     */
    public Vector sitzungenVector;
    public Vector dreiSitzungVector;
    public Vector columnNamesV;
    public TherOS_Table table;
    /**
     * Session the actions work on. setVideoBandNr and edit use it, and terminCheck overwrites it
     * with the session passed in.
     */
    public AmbOS_Sitzung selectedSitzung;
    public AmbOS_Sitzung selectedSitzungNext;
    public Vector sqlCommads = new Vector();
    /**
     * Index of the selected table row, -1 for none. afterPerform shows it plus one as the
     * session's ordinal, so row 0 is reported as session 1.
     */
    public int selectRowNo = -1;
    public int oldWidth;
    public int width;
    /**
     * Passed unchanged to the session edit dialog that edit opens.
     */
    public boolean bearbIsDinstl;
    public int selectedLine = 0;

    public Rectangle rectToShow;

    /**
     * Scratch calendar reused by insertEineSitzungInTabelle to add days to dates; its value
     * between calls carries no meaning.
     */
    public Calendar calenderDate = Calendar.getInstance();
    /**
     * Status line that afterPerform fills with either the roles that still have open tests or the
     * all-done message for the session just processed.
     */
    public JLabel jLabelSitzungTests = new JLabel();
    /**
     * exec and execAequivalenteSitzung take their working session object from this dialog, so it
     * must be set to an AmbOS_Dialog before a test run starts.
     */
    public JDialog parentDialog;
    /**
     * Returned by termine on every path, and terminCheck decides from that value whether to
     * continue offering appointments.
     */
    public boolean keinTermin = false;
    /**
     * Projects of the patient. Each entry supplies combined session types, equivalent session
     * types, rule sets and staff lists, and every loop over this vector runs its logic once per
     * project.
     */
    public Vector projVecPatient=new Vector();
    /**
     * Test IDs completed in the current run. testplanPerform numbers its notice from the size of
     * this list and filters rule-added tests against it, so a test already presented is not queued
     * again.
     */
    public Vector alleVorgelegteTests=new Vector();
    /**
     * Test IDs queued by completion rules in testplanPerform. The loops in exec and
     * execAequivalenteSitzung build an extra plan from them and clear the list before running that
     * plan.
     */
    public Vector additionalTestplanTestIds=new Vector();
    /**
     * Builds the dialog through the parent constructor and jbInit. An exception from jbInit is
     * only printed, so the dialog still exists with whatever setup had finished.
     */
    public AmbOS_PatientenAkteBasis(AmbOS_Dialog parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            jbInit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets a 400 by 300 default size and a panel with null layout, so any child component needs
     * explicit bounds to be visible.
     */
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(400, 300));
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
    }

    /**
     * Implemented by subclasses. insertEineSitzungInTabelle calls init as its last step to reload
     * the record after the change.
     */
    abstract void init();
    abstract void logout();
    abstract void setSelected();
    //Führt die äquivalente Sitzung aus, Tests der Basissitzung werden übernommen

    public Vector execAequivalenteSitzung(
        AmbOS_Sitzung sitzungsExec, AmbOS_Sitzung basisSitzungsitzung, boolean neuSitzung,
        int bearbeiter)
    {
        // Runs the plan of sitzungsExec while reusing the results of basisSitzungsitzung. For each
        // planned test that the basis also has for bearbeiter, the exec session gets a new link
        // row to the basis's test session, keeping its own test ID and order, and its own test
        // session and link row are deleted. Only the remaining tests are performed. Returns the
        // test sessions completed here, which is empty when every test was shared or nothing was
        // planned.
        Vector completedTestSessionVec = new Vector(); //für Fragebogennachricht
        // Reads the type through the inherited session field. The local session taken from
        // parentDialog two lines below shadows that field from then on.
        AmbOS_Sitzungstyp sitzTyp = sitzungsExec.getSitzungsTyp(session);

        // Resets the shared run state, because testplanPerform and the loops below add to these
        // lists.
        alleVorgelegteTests = new Vector();
        additionalTestplanTestIds = new Vector();
        AmbOS_Session session = ( (AmbOS_Dialog) parentDialog).getSession();

        Vector testPlan = sitzungsExec.getTestPlanBezogenAufBearb(bearbeiter, session);
        Vector testPlan2 = new Vector();
        // Zunächst testsession kopieren
            for (int t = 0; t < testPlan.size(); t++)
            {
                AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession) testPlan.elementAt(t);
                int testId = sts.getTestId();
                //wenn Test auch bei normaler Sitzung-Ausführung vorgesehen war dann ts umkopieren
                if (basisSitzungsitzung.isTestInTestPlan(session, testId, bearbeiter))
                {
                    // sts1 is the basis session's link row, whose test session ID is reused. sts2
                    // is this session's own row; its order value is kept, and the row is then
                    // replaced.
                    AmbOS_Sitzung_Testsession sts1 = basisSitzungsitzung.getSitzTestSession(session,
                        testId, bearbeiter);
                    AmbOS_Sitzung_Testsession sts2 = sitzungsExec.getSitzTestSession(session, testId,
                        bearbeiter);
                    AmbOS_Testsession ts = sts2.getTestsession(session);
                    //Neuen Eintrag in Tabelle ZPT_SITZ_TEST_SESSION für aequivalente Sitzung
                    AmbOS_Sitzung_Testsession sts2New = new AmbOS_Sitzung_Testsession();
                    sts2New.setSitzungs_nr(sitzungsExec.getSitzungs_nr());
                    sts2New.setTestsession_id(sts1.getTestsession_id());

                    sts2New.setTestId(sts2.getTestId());
                    sts2New.setBearbeiter(bearbeiter);
                    sts2New.setReinfolge(sts2.getReinfolge());
                    // The insert runs before the two deletes, so the exec session already points
                    // at the shared test session when its own test session and link row are
                    // removed. Example: test 12 is in both plans. The new row links the exec
                    // session to the basis's test session for 12, and the exec session's former
                    // test session for 12 is deleted.
                    session.ds.executeCommand(sts2New.getInsertCmd(), session);
                    session.ds.executeCommand(ts.getDeleteCmd(), session);
                    session.ds.executeCommand(sts2.getDeleteCmd(), session);

                }
                //wenn nicht, dann Test für die Durchführung vormerken
                else
                {
                    // A test the basis does not plan for this bearbeiter keeps its own test
                    // session and is performed below.
                    testPlan2.add(sts);
                }
            }
            //Test, die bis jetzt nicht ausgeführt wurden werden durchgeführt
            if (testPlan2.size() > 0)
            {
                // An empty previous list means no answers are copied, so every queued test is
                // presented. Combined plans and rule-added plans run only when at least one test
                // is left here.
                completedTestSessionVec = testplanPerform(sitzungsExec, testPlan2,
                    new Vector(),
                    bearbeiter);

                //bei neuer Sitzung zusätzliche Testpläne der Kombi-Sitzungstypen einfügen
                if (neuSitzung)
                {
                    // For a new session, each project may name combined session types for this
                    // type. Each one gets a freshly inserted session whose plan is run with the
                    // results so far as the previous list. Tests already completed in this run
                    // therefore have their answers copied instead of being asked again.
                    Vector sitzTypKombiVec = new Vector();
                    AmbOS_SitzungsTypKombi sitzTypKombi = null;

                    for (int pi = 0; pi < projVecPatient.size(); pi++)
                    {
                        AmbOS_Projekt fp = (AmbOS_Projekt) projVecPatient.elementAt(pi);
                        sitzTypKombiVec = fp.getKombiSitzungstypen(session, sitzTyp);

                        for (int i = 0; i < sitzTypKombiVec.size(); i++)
                        {
                            sitzTypKombi = (AmbOS_SitzungsTypKombi) sitzTypKombiVec.elementAt(i);
                            Vector kombiTestplan = saveKombiTypAndGetTestplan(sitzTypKombi, sitzungsExec);
                            Vector completedVec = testplanPerform(sitzungsExec, kombiTestplan,
                                completedTestSessionVec,
                                bearbeiter);
                            completedTestSessionVec.addAll(completedVec);
                        }
                    }

                }

                // start forces one pass even when no IDs are queued. A pass whose completed tests
                // trigger rules fills additionalTestplanTestIds again, which causes another pass.
                // Example: test A completes and its rule adds test B, so pass two plans B; if B
                // adds nothing, the loop ends.
                boolean start = true;
                while (start || additionalTestplanTestIds.size() > 0)
                {
                    start = false;
                    Vector additionalTestPlan = sitzungsExec.createAdditionalTestplan(bearbeiter,
                        session, additionalTestplanTestIds);
                    // Cleared before the plan runs, so only IDs added during this pass keep the
                    // loop going.
                    additionalTestplanTestIds = new Vector();
                    Vector completedVec = testplanPerform(sitzungsExec, additionalTestPlan,
                        completedTestSessionVec,
                        bearbeiter);
                    completedTestSessionVec.addAll(completedVec);
                }
                return completedTestSessionVec;

            }

        return completedTestSessionVec;
    }
//Testplan einer Sitzung mit dem TestPerformer ausführen
    public void exec(AmbOS_Sitzung sitzungsExec, boolean neuSitzung,int bearbeiter)
    {
        // Runs the test plan of sitzungsExec for bearbeiter, then the combined and rule-added
        // plans, then the equivalent sessions of every project, and finally stores all results on
        // a background thread. This line and the role check below use the inherited session field.
        // The local session read from parentDialog replaces that field afterwards.
        AmbOS_Sitzungstyp sitzTyp = sitzungsExec.getSitzungsTyp(session);

        // Shrinks the default font for the test screens. afterPerform sets it to 2f before closing
        // the dialog when the application name is not BEHANDLUNGSABLAUF.
        SwingUtil.setDefaultFontSize(6f);

        // For these two provider roles the test runtime allows skipping questions. The setting is
        // made on the configuration object that TestPerformer returns, and nothing in this class
        // sets it back.
        if ( session.getDienstleisterRolle().equals("ZPT_HIWI_FB")|| session.getDienstleisterRolle().equals("FB-ASSISTENT"))
        {
            TestRuntimeConfig testRuntimeconfig = TestPerformer.getTestRuntimeConfig();
            testRuntimeconfig.setSkipQuestionsAllowed(true);

        }

        Vector completedTestSessionVec = new Vector(); //für Fragebogennachricht
        alleVorgelegteTests = new Vector();
        additionalTestplanTestIds = new Vector();
        AmbOS_Session session = ( (AmbOS_Dialog) parentDialog).getSession();

         // A user in one of these bearbeiter roles picks the role the tests are run for. The
         // choice becomes the session's bearbeiter number and role. Cancelling returns before any
         // test runs or any data is written.
         if(session.getBearbeiterRolle().equals("ZPT_HIWI_FB")|| session.getBearbeiterRolle().equals("FB-ASSISTENT"))
         {
             Object[] possibleValues = session.smallTableDict.getRolleVecForTest().toArray();
             Object selectedValue = JOptionPane.showInputDialog(this,
                 "Auswählen",
                 "Bearbeiter", JOptionPane.INFORMATION_MESSAGE,
                 null, possibleValues, possibleValues[0]);
             if(selectedValue==null)
                 return;
             Integer tmpInt = session.smallTableDict.getRollenNr((String) selectedValue);
             session.setBearbeiter( tmpInt);
             session.setBearbeiterRolle((String) selectedValue);
         }
        // A bearbeiter of 0 means the role number of the session's current bearbeiter role is
        // used. Example: if that role has dictionary number 2, the plan for role 2 is run.
        if(bearbeiter==0)
        {
             Integer tmpInt = session.smallTableDict.getRollenNr(session.getBearbeiterRolle());
          bearbeiter = tmpInt;
        }
        Vector testPlan = sitzungsExec.getTestPlanBezogenAufBearb(bearbeiter, session);
        // With an empty plan nothing is performed here and completedTestSessionVec stays empty,
        // but the equivalent sessions are still processed below.
        if (testPlan.size() > 0)
        {
            completedTestSessionVec= testplanPerform(sitzungsExec, testPlan,
                new Vector(),bearbeiter);

            //bei neuer Sitzung zusätzliche Testpläne der Kombi-Sitzungstypen einfügen
            if (neuSitzung )
            {
                Vector sitzTypKombiVec = new Vector();
                AmbOS_SitzungsTypKombi sitzTypKombi = null;

                for (int pi = 0; pi < projVecPatient.size(); pi++)
                {
                    AmbOS_Projekt fp = (AmbOS_Projekt) projVecPatient.elementAt(pi);
                    sitzTypKombiVec = fp.getKombiSitzungstypen(session, sitzTyp);

                    for (int i = 0; i < sitzTypKombiVec.size(); i++)
                    {
                        sitzTypKombi = (AmbOS_SitzungsTypKombi) sitzTypKombiVec.elementAt(i);
                        Vector kombiTestplan = saveKombiTypAndGetTestplan(sitzTypKombi, sitzungsExec);
                        Vector completedVec = testplanPerform(sitzungsExec, kombiTestplan,
                            completedTestSessionVec,
                            bearbeiter);
                        completedTestSessionVec.addAll(completedVec);
                    }
                }

            }


            // Uses the same repeat pattern as execAequivalenteSitzung: one pass always runs, and
            // further passes follow while completed tests queue new test IDs.
            boolean start = true;
            while (start || additionalTestplanTestIds.size() > 0)
            {
                start = false;
                Vector additionalTestPlan = sitzungsExec.createAdditionalTestplan(bearbeiter,
                    session, additionalTestplanTestIds);

                additionalTestplanTestIds = new Vector();
                Vector completedVec = testplanPerform(sitzungsExec, additionalTestPlan,
                    completedTestSessionVec,
                    bearbeiter);
                completedTestSessionVec.addAll(completedVec);

            }
        }
        //Für äquivalente Sitzungstypen der Projekte die Tests übertragen bzw. durchführen

        Vector compTestplanVec = null;
        // compTestplanVec and aeqSitzung live outside the loop and keep their values when a later
        // project finds no session. For that reason the number check below must skip a session
        // that was already recorded.
        AmbOS_Sitzung aeqSitzung = null;
        // The equivalent session of every project is saved below, each session number once.
        final Vector aeqTestplanVecs = new Vector();
        final Vector aeqSitzungen = new Vector();
        Vector aeqSitzungsNrn = new Vector();
        for (int pi = 0; pi < projVecPatient.size(); pi++)
        {
            AmbOS_Projekt fp = (AmbOS_Projekt) projVecPatient.elementAt(pi);
            // The equivalent type is looked up per project. A project whose number maps to no type
            // in the dictionary is skipped entirely.
            int aequivalteSitzTypNr = sitzTyp.getAequivaletSitztypNr(session, fp.getP_no());
            AmbOS_Sitzungstyp aequivalteSitzTyp = session.smallTableDict.getSitzTypMitNr(
                aequivalteSitzTypNr);
            if (aequivalteSitzTyp != null)
            {
                // For a new session, the first open session of the equivalent type is reused;
                // without one, a new session is created. For an existing session, only the first
                // session returned by getAequivalenteSitzung is used, and an empty result leaves
                // this project without work.
                if (neuSitzung)
                {
                    //Prüfe, ob schon eine oder mehrere offene Sitzungen vom äquivalenten Sitzungstyp vorhanden sind
                    Vector equiStzVec = patient.getOffeneSitzungenVomTyp(aequivalteSitzTypNr,
                        session);
                    //Wenn schon min. eine vorhanden, dann in aeqSitzung uebernehmen
                    if (equiStzVec.size() > 0)
                    {
                        // The copy taken before the changes is passed to getUpdateCmd as the old
                        // state. The found session then takes the executed session's data and the
                        // equivalent type number.
                        aeqSitzung = (AmbOS_Sitzung) equiStzVec.elementAt(0);
                        AmbOS_Sitzung copy = aeqSitzung.copy();
                        //dort Daten der ausgeführten Sitzung zuweisen
                        aeqSitzung = sitzungsExec.copyDatenTo(aeqSitzung);
                        //Setze auf Gefundene Sitzung-Typ
                        aeqSitzung.setSitzungstyp_nr(aequivalteSitzTyp.getSitzTypNr());
                        System.out.println(copy.getSitzungs_nr());
                        System.out.println(aeqSitzung.getSitzungs_nr());
                        System.out.println(aeqSitzung.getUpdateCmd(copy, session));
                        //Ändere vorhandene Sitzung
                        session.ds.executeCommand(aeqSitzung.getUpdateCmd(copy, session), session);
                        //Und uebertrage die Test
                        compTestplanVec = execAequivalenteSitzung(aeqSitzung, sitzungsExec, true,
                            bearbeiter);
                    }
                    // sonst neue Sitzung als Kopie der ausgeführten Sitzung
                    else
                    {
                        // The new equivalent session is a copy of the executed one with a fresh
                        // number from the session sequence. It is inserted and then given a stored
                        // test plan built without a previous session, from the patient's project
                        // combination and latest diagnoses.
                        aeqSitzung = sitzungsExec.copy();
                        // Sitzungsnummer generieren
                        Long sitzId = (Long) session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",
                            session);
                        aeqSitzung.setSitzungs_nr(sitzId);
                        session.ds.executeCommand(aeqSitzung.getInsertCmd(session), session);
                        aeqSitzung.speicherTestplan(session, null, null, patient.getProjCombNr(),
                            patient.getDiagnosenVonLetztenSitzungVec(session), false);
                        compTestplanVec = execAequivalenteSitzung(aeqSitzung, sitzungsExec, true,
                            bearbeiter);

                    }

                }

                else
                {
                    Vector sitzungen = sitzungsExec.getAequivalenteSitzung(session);
                    if (sitzungen.size() > 0)
                    {
                        aeqSitzung = (AmbOS_Sitzung) sitzungen.elementAt(0);
                        compTestplanVec = execAequivalenteSitzung(aeqSitzung, sitzungsExec, true,
                            bearbeiter);
                    }
                }
                // Each equivalent session is recorded once, by its number. Its result list and the
                // session are kept in two parallel vectors at the same index for the background
                // step.
                if (compTestplanVec != null && aeqSitzung != null
                    && !aeqSitzungsNrn.contains(new Long(aeqSitzung.getSitzungs_nr())))
                {
                    aeqSitzungsNrn.add(new Long(aeqSitzung.getSitzungs_nr()));
                    aeqTestplanVecs.add(compTestplanVec);
                    aeqSitzungen.add(aeqSitzung);
                }

            }


        }
         //Ergebnisse der Sitzungen im Hintergrund speichern
             final Vector completedTSVec = completedTestSessionVec;
             // These final copies let the anonymous thread read the results after exec has
             // returned.
             final AmbOS_Sitzung aktuelleSitzung = sitzungsExec;

            // The wait box is stopped by the thread after the last afterPerform call.
            final AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,"Die Daten werden gespeichert!");

                // Storing runs off the calling thread. The executed session is processed first,
                // then each equivalent session by index. exec returns right after start, before
                // any of this has been stored.
                Thread datenEinlesen = new Thread(){

                    public void run()
                    {
                        afterPerform(completedTSVec, aktuelleSitzung);
                        for (int i = 0; i < aeqSitzungen.size(); i++)
                            afterPerform((Vector) aeqTestplanVecs.elementAt(i),
                                (AmbOS_Sitzung) aeqSitzungen.elementAt(i));
                        waitMessageBox.stop();
                    }
                }; datenEinlesen.start();
    }
//DVD-Nr. der ausgewählten Sitzung zuordnen
    public void setVideoBandNr(long oldBandNr)
    {
        // Asks for a DVD number and attaches it to selectedSitzung. Cancelling does nothing, and a
        // converted value of 0 gives an error message. The number must match a VIDEO_BAND row, and
        // a band that already lists the selected session is refused. oldBandNr is passed on to
        // setVideo_BandNo.
        String inputValue = JOptionPane.showInputDialog(this, "Bitte DVD-Nr. eingeben:");
        if (inputValue != null)
        {
            long v_BandNr=TherOS_Format.convertStringToLong(inputValue);
            if(v_BandNr!=0)
            {
             AmbOS_DataSource datesource = new AmbOS_DataSource(session,
                                             "VIDEO_BAND",
                                             "*",
                                             "BAND_NR=" +
                                             v_BandNr,"");
            // No VIDEO_BAND row for this BAND_NR means the number is unknown, so the method stops
            // after the message.
            if(datesource.getObjectArray().size()==0)
            {
             JOptionPane.showMessageDialog(this,"Falsche DVD-Nr.:"+inputValue);
             return;
            }
            String sqlWhere1 =  "BAND_NR=" +v_BandNr;
            AmbOS_DataSource ds = new AmbOS_DataSource(session,
                                             "VIDEO_BAND", "*", sqlWhere1, "");
            Vector vec = ds.getObjectArray();
            AmbOS_Video_Band vb = (AmbOS_Video_Band) vec.elementAt(0);
            Vector inhaltVec = vb.getSitzungenVec(session);
            // The band's sessions are compared with the selected one by session number. A match
            // means the assignment already exists.
            for (int i = 0; i < inhaltVec.size(); i++)
            {
                AmbOS_Sitzung s = (AmbOS_Sitzung) inhaltVec.elementAt(i);
                if (s.getSitzungs_nr() == selectedSitzung.getSitzungs_nr())
                {
                    JOptionPane.showMessageDialog(this,"DVD. ist schon zugeordnet.");
                    return;
                }
            }

            // When setVideo_BandNo reports false, the band row is read again to decide. A band
            // recorded for another patient needs confirmation before the assignment is forced. A
            // band of the same patient is forced without a question.
            if(!selectedSitzung.setVideo_BandNo(session, v_BandNr, oldBandNr))
            {
                String sqlWhere = "BAND_NR=" + v_BandNr;
                AmbOS_DataSource myDataSource = new AmbOS_DataSource(session,
                                                                 "VIDEO_BAND", "*",
                                                                 sqlWhere, "");
                Vector videoBandVec = myDataSource.getObjectArray();
                AmbOS_Video_Band videoBand = (AmbOS_Video_Band) videoBandVec.elementAt(0);
                // The band's patient number differs from the session's client. After a Yes, the
                // assignment is forced, and when both therapists are found a message about a
                // possibly wrong number is sent, passing the band's therapist and the session's
                // therapist. A No leaves the session unchanged.
                if (videoBand.getPatientNr() != selectedSitzung.getKlient_nr())
                {
                    int retValue = JOptionPane.showConfirmDialog(this,
                     "DVD Nr: " + v_BandNr + " wurde von " +
                     videoBand.getBenutzer() + "\n" +
                     "für Patient Nr. " + videoBand.getBand_titel() + " benutzt.\n" +
                     "Sind Sie sicher, dass diese DVD für Ihren Patienten richtig ist\n" +
                     "Es wird eine E-Mail an " + videoBand.getBenutzer() +
                     " geschickt\n" +
                     "dass er/sie für seinen/ihren Patienten die richtige DVD-Nr. eingeben soll.\n",
                            "Sind Sie sicher?",
                            JOptionPane.YES_NO_OPTION);
                    if(retValue==JOptionPane.YES_OPTION)
                    {
                        AmbOS_Patient patient=videoBand.getPatient(session);
                        selectedSitzung.setVideo_BandNoForced(session, v_BandNr);
                        AmbOS_Dienstleister therapeut=videoBand.getTherapeut(session);
                        AmbOS_Dienstleister therapeut2=selectedSitzung.getTherapeut(session);
                        // A missing therapist stops only the message; the forced assignment above
                        // is already stored.
                        if(therapeut==null || therapeut2==null)
                            return;
                        String nachrichtText="Sie haben bei "+patient.getNameVorname()+" möglicherweise die falsche DVD-Nr. eingegeben!\n"+
                        "Bitte geben Sie die richtige DVD-Nr. ein.";
                        sendNachricht("Möglicherweise falsche DVD-Nr.",therapeut,therapeut2,nachrichtText);
                    }
                    return;
                }
                else
               selectedSitzung.setVideo_BandNoForced(session, v_BandNr);
            }
            }
            else
            {
             JOptionPane.showMessageDialog(this,"DVD-Nr. richtig eingeben."+inputValue);
            }
        }

        return;
    }

    /**
     * Creates a PDF from the rows of the inherited table sorter, titled with the patient's name.
     * Nothing happens while either the sorter or the table is null.
     */
    void print()
    {
        if (therOS_TableSorter != null && table != null)
        {
            createPdfFileFromTableSorter("Ablaufplan von: " +
                                         patient.getNameVorname(), therOS_TableSorter, table, false);
        }
    }

    /**
     * Inserts a session of type sitzTypNr into the patient's plan; 0 does nothing. When the table
     * has rows, a session is inserted only if a row is selected, dated right after that row, and
     * the later sessions are moved back. With an empty table, the new session becomes the first.
     * init reloads the view whenever the method reaches its end.
     */
    public void insertEineSitzungInTabelle(int sitzTypNr)
    {
        if (sitzTypNr == 0)
            return;
        AmbOS_Sitzungstyp sitzTyp = session.smallTableDict.getSitzTypMitNr(sitzTypNr);
        if (table.getRowCount() > 0)
        {
            AmbOS_Sitzung letzteSitzung = null;
            // Searches backward from selectRowNo for the nearest session of the same type, whose
            // plan becomes the template. With selectRowNo at -1 the loop does not run.
            for (int i = selectRowNo; i > -1; i--)
            {
                AmbOS_Sitzung prevSitzung = (AmbOS_Sitzung) sitzungenVector.elementAt(i);
                if (prevSitzung.getSitzungstyp_nr() == sitzTyp.getSitzTypNr())
                {
                    letzteSitzung = prevSitzung;
                    break;
                }
            }

            // With no same-type row above, a hidden session of that type serves as the template if
            // the patient has one; otherwise the template stays null.
            if (letzteSitzung == null)
                letzteSitzung = patient.
                                getUnsichtbareSitzungVomTyp(session,
                    sitzTyp.getSitzTypNr());
            AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
            neuSitzung.setKlient_nr(patient.getPatient_nr());
            neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
            neuSitzung.setTherapeut_nr(patient.getTherapeut_nr());
            neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());

            if (sitzTyp.istPatBearbeiter())
            {
                neuSitzung.setBearbeiter_Pat("J");
            }
            else
            {
                neuSitzung.setBearbeiter_Pat("N");
            }
            neuSitzung.setMerkmal("-");

            // The current table selection is stored in selectRowNo and selectedSitzung here. The
            // date and the shifting below use these values.
            if (table != null && table.getSelectedRow() != -1)
            {
                selectRowNo = table.getSelectedRow();
                selectedSitzung = (AmbOS_Sitzung) sitzungenVector.
                                  elementAt(selectRowNo);
                if(session.ISDEBUG)
                 System.out.println(selectedSitzung.getSitzungsTyp(session).getName());
                // The new date is the day after the selected session, but not before
                // getDateForAblaufPlan; a selected date earlier than that limit is raised to it
                // first. Example: selected session on the 3rd and limit on the 5th puts the new
                // session on the 6th.
                Date date = selectedSitzung.getDatum();
                if (date.before(TherOS_Format.getDateForAblaufPlan()))
                {
                    date = TherOS_Format.getDateForAblaufPlan();
                }
                calenderDate.setTime(date);
                calenderDate.add(Calendar.DAY_OF_MONTH, 1);

                neuSitzung.setDatum(calenderDate.getTime());
                // This step is for administration users only. Without a template, or with no
                // project combination stored, the user picks a prototype, which is saved for the
                // patient. Otherwise a notice says the plan will be copied from the previous
                // session.
                if (session.istVerwaltung())
                {
               if (letzteSitzung == null || patient.getProjCombNr() == 0)
               {
                   Vector tmpV=new Vector();
                   AmbOS_DataSource dataSource=new AmbOS_DataSource(
                     session,
                     "ZPT_PROJ_COMBINATION",
                     "*",
                     "",
                     ""
                   );
                   Vector projCombiVec=dataSource.getObjectArray();
                   AmbOS_Ablaufplanprototyp projekt_comb=new AmbOS_Ablaufplanprototyp();
                   // Preselects the prototype matching the patient's stored combination, or the
                   // first entry when none matches. A later match overwrites an earlier one.
                   int index=0;
                  for (int i = 0; i < projCombiVec.size(); i++)
                           {
                             projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.
                                          elementAt(i);
                             if(patient.getProjCombNr()==projekt_comb.getID())
                                 index=i;
                              tmpV.add(projekt_comb.getName());
                             }
                              Object[] possibleValues = tmpV.toArray();
                     Object selectedValue = JOptionPane.showInputDialog(
                         this,
                         "Auswählen"+
                         "                                                ",
                         "Testplan-proroty für Ablauf-Plan-Prototyp",
                         JOptionPane.INFORMATION_MESSAGE,
                         null,
                         possibleValues,
                         possibleValues[index]);
                     if(selectedValue==null)
                         return;

                     // Finds the chosen prototype by name. The first entry with that name wins, so
                     // with duplicate names the ID of the first one is saved.
                     for (int i = 0; i < projCombiVec.size(); i++)
                              {
                                projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.
                                             elementAt(i);
                                if(((String)selectedValue).equals(projekt_comb.getName()))
                                    break;
                              }
                     if(letzteSitzung!=null)
                         JOptionPane.showMessageDialog(this,
                              "Dieser Ablaufplanprototyp bei diesem Patienten (für weitere Testpläne) gespeichert!\n"+
                              "Testplan für diese Sitzung wird vom vorherigen Sitzungstyp kopiert!");
                     patient.speichereProjCombNr(session, projekt_comb.getID());
                  }
               else
               {
                 JOptionPane.showMessageDialog(this,
                             "Es wird Testplan von der vorherigen Sitzung kopiert!\n"+
                             "Falls Testplan von der vorherigen Sitzung nachträglich gelöscht wurde,\n"+
                             "wird ein projektbezogener Testplan erstellt.");
               }
                }

                    // The insert and the plan storage run for every insert after a selected row,
                    // including for users who are not administration users. The template session,
                    // if any, is passed to speicherTestplan.
                    Long sitzId = (Long) session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",
                        session);
                    neuSitzung.setSitzungs_nr(sitzId);
                    session.ds.executeCommand(neuSitzung.getInsertCmd(session), session);
                    neuSitzung.speicherTestplan(session, letzteSitzung,
                        null, patient.getProjCombNr(),patient.getDiagnosenVonLetztenSitzungVec(session),false);

                // Datum der folgenden Sitzungen nach hinten verschieben
                AmbOS_Sitzung prevSitzung = neuSitzung;
                // Pushes each later session back until it is strictly after the one before it,
                // starting from the new session. Example: new session on the 10th; the next one on
                // the 10th moves to the 11th, the one after it on the 11th moves to the 12th, and
                // one on the 20th keeps its date. An update command runs for every later session
                // either way.
                for (int i = selectRowNo + 1; i < sitzungenVector.size(); i++)
                {
                    AmbOS_Sitzung nextSitzung = (AmbOS_Sitzung) sitzungenVector.
                                                elementAt(i);
                    Date dateToCopy = nextSitzung.getDatum();
                    calenderDate.setTime(dateToCopy);

                    // compareTo >= 0 also moves a session that falls on the same day as its
                    // predecessor, so equal dates are shifted too.
                    while (prevSitzung.getDatum().compareTo(calenderDate.getTime()) >= 0)
                    {
                        calenderDate.add(Calendar.DAY_OF_MONTH, 1);
                        dateToCopy = calenderDate.getTime();
                    }

                    AmbOS_Sitzung copySitzung = nextSitzung.copy();
                    nextSitzung.setDatum(calenderDate.getTime());
                    if(session.ISDEBUG)
                    System.out.println(nextSitzung.getUpdateCmd(copySitzung, session));
                    session.ds.executeCommand(nextSitzung.getUpdateCmd(copySitzung, session), session);
                    prevSitzung = nextSitzung;
                }
            }

        }
        else
        {
            // Neue Sitzung
            AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();
            // Empty table: the new session is dated the day after getDateForAblaufPlan and is
            // created without a template.
            neuSitzung.setKlient_nr(patient.getPatient_nr());
            neuSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
            neuSitzung.setTherapeut_nr(patient.getTherapeut_nr());
            neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
            if (sitzTyp.istPatBearbeiter())
            {
                neuSitzung.setBearbeiter_Pat("J");
            }
            else
            {
                neuSitzung.setBearbeiter_Pat("N");
            }
            neuSitzung.setMerkmal("-");
            Date date = TherOS_Format.getDateForAblaufPlan();
            calenderDate.setTime(date);
            calenderDate.add(Calendar.DAY_OF_MONTH, 1);
            neuSitzung.setDatum(calenderDate.getTime());
            // The prototype is asked for only when an administration user inserts a type that has
            // any test plan at all.
            boolean testPlanVorhanden=neuSitzung.getSitzungsTyp(session).isTestplanvorhandenUeberHaupt(session);
            if(session.istVerwaltung() && testPlanVorhanden)
            {

                  Vector tmpV=new Vector();
                  AmbOS_DataSource dataSource=new AmbOS_DataSource(
                    session,
                    "ZPT_PROJ_COMBINATION",
                    "*",
                    "",
                    ""
                  );
                  Vector projCombiVec=dataSource.getObjectArray();
                  AmbOS_Ablaufplanprototyp projekt_comb=new AmbOS_Ablaufplanprototyp();
                  int index=0;
                 for (int i = 0; i < projCombiVec.size(); i++)
                          {
                            projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.
                                         elementAt(i);
                            if(patient.getProjCombNr()==projekt_comb.getID())
                                index=i;
                             tmpV.add(projekt_comb.getName());
                            }
                             Object[] possibleValues = tmpV.toArray();
                    Object selectedValue = JOptionPane.showInputDialog(
                        this,
                            "Auswählen"+
                            "                                                ",
                        "Testplan-proroty für Ablauf-Plan-Prototyp",
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        possibleValues,
                        possibleValues[index]);
                    if(selectedValue==null)
                        return;

                    for (int i = 0; i < projCombiVec.size(); i++)
                             {
                               projekt_comb = (AmbOS_Ablaufplanprototyp) projCombiVec.
                                            elementAt(i);
                               if(((String)selectedValue).equals(projekt_comb.getName()))
                                   break;
                             }
            patient.speichereProjCombNr(session, projekt_comb.getID());
            }
            // Sitzungsnummer generieren
            Long sitzId = (Long) session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
            neuSitzung.setSitzungs_nr(sitzId);
            session.ds.executeCommand(neuSitzung.getInsertCmd(session), session);

            // No previous session is passed, so the plan comes from the patient's project
            // combination and latest diagnoses.
            neuSitzung.speicherTestplan(session, null,
                                        null, patient.getProjCombNr(),patient.getDiagnosenVonLetztenSitzungVec(session),false);
        }
        init();
    }

    public void termineDailog(AmbOS_Sitzung terminSitzung,AmbOS_Patient TmpPatient)
    {
        // Opens the appointment planner for a session, or for a new appointment when terminSitzung
        // is null. A session that already took place is left alone. The THERAPIE category and
        // trial types use the month view; every other category uses the special-appointment view.
        // Existing appointments are cleared, or, when the first one is in the future, replaced
        // after two confirmations.
        if(terminSitzung != null && terminSitzung.isStattGefunden())
            return;
        //Ebene1
        if(terminSitzung == null)
        {
            getSession();
            Vector sitzKatNamenVec = session.smallTableDict.getKategorieNamenVec();
            Object[] possibleValues = sitzKatNamenVec.toArray();
            String selectedValue = (String) JOptionPane.showInputDialog(this,
                "Auswählen", "Sitzungstypen Ebene 1", JOptionPane.INFORMATION_MESSAGE,
                null, possibleValues, possibleValues[0]);
            if (selectedValue == null)
                return;
            // The match with THERAPIE here is exact. The branch for an existing session compares
            // the category name in upper case.
            if(selectedValue.equals("THERAPIE"))
            {
               // Administration users see all locations, shown as -Alle-; all other users see only
               // the login therapist's location.
               String standOrt="-Alle-";
               if(!session.istVerwaltung())
                 standOrt=session.getLogin_therapeut().getStandort();
             AmbOS_Dialog terminPlan=new AmbOS_Termin_Monat_Sicht(this,
                                                                "",
                                                                null,
                                                                TmpPatient,
                                                                null,
                                                                standOrt);
            // The dialog size is capped at the screen size only to compute the position, and the
            // dialog is then centred. Example: a 1920x1080 screen and an 800x600 dialog give
            // location (560, 240); a 2000-wide dialog counts as 1920 and gets x 0.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            Dimension dialogSize = terminPlan.getSize();
            if (dialogSize.height > screenSize.height)
            {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width)
            {
                dialogSize.width = screenSize.width;
            }
           terminPlan.setLocation( (screenSize.width - dialogSize.width) / 2,
                               (screenSize.height - dialogSize.height) / 2);
        terminPlan.visible(true);
            }
            else
            {
               AmbOS_Dialog sonderTerminPlan=new AmbOS_SonderTerminPlan_Sicht(this,
                                                                "",
                                                                null,
                                                                TmpPatient,
                                                                selectedValue,
                                                                session.getLogin_therapeut());
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                Dimension dialogSize = sonderTerminPlan.getSize();
                if (dialogSize.height > screenSize.height)
                {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width)
                {
                    dialogSize.width = screenSize.width;
                }
               sonderTerminPlan.setLocation( (screenSize.width - dialogSize.width) / 2,
                                   (screenSize.height - dialogSize.height) / 2);
              sonderTerminPlan.visible(true);


            }
        }

        else
        {
               // The first-level category of the session type decides the path. Trial session
               // types listed in session.probaTypen take the regular path whatever their category.
               int sitzKat1 = terminSitzung.getSitzungsTyp(session).getSitzungstypen_kat1();
               AmbOS_Sitzungstypen_Kat sitzTypEbene1 =session.smallTableDict.getSitzEbene1(sitzKat1);
               String selectedValue = sitzTypEbene1.getName();
               //SonderTermin
               if(!selectedValue.toUpperCase().equals("THERAPIE") && !(session.probaTypen.contains(new Integer(terminSitzung.getSitzungstyp_nr()))))
               {

                  //Checke ob schon Termine vereinbart
                    Vector termineVec = terminSitzung.getTermine(session);
                    // Only the first appointment's time is checked. If it has already passed, the
                    // session just loses its planned date and therapist, and the planner opens
                    // without a question.
                    if(termineVec.size()>0)
                    {
                        AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(0);
                        long currnetTime = new java.util.Date().getTime();
                        long terminTime = raumTermin.getTermin_date().getTime();
                        if (currnetTime>terminTime)
                        {
                             terminSitzung.setDatumGeplantToNull(session);
                             terminSitzung.setTherapeut_nr(0);
                             terminSitzung.speicherTherapeutNr(session);
                        }

                        else
                        {
                         // A future appointment is replaced only after two Yes answers; any other
                         // answer returns without a change. Every appointment of the session is
                         // then deleted through delteTermin, and the planned date and therapist
                         // are cleared.
                         int retVal = JOptionPane.showConfirmDialog(this,
                            "Termin für die Sitzung: "+terminSitzung.getSitzungsTyp(session).getName()+" schon vereinbart!"+
                             "\nam :"+TherOS_Format.dateToDateAndTimeStringToShow(raumTermin.getTermin_date())+
                             "\nMöchten Sie ändern?",
                             "Termin ändern?",
                             JOptionPane.YES_NO_OPTION);
                         if(retVal !=  JOptionPane.YES_OPTION)
                          return;
                         int retVal1 = JOptionPane.showConfirmDialog(this,
                              "Es wird alter Termin gelöscht!",
                              "Termin ändern?",
                              JOptionPane.YES_NO_OPTION);
                         if(retVal1 !=  JOptionPane.YES_OPTION)
                          return;

                         for(int i  = 0; i < termineVec.size(); i++)
                         {
                            raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(i);
                            raumTermin.delteTermin(session);
                            terminSitzung.setDatumGeplantToNull(session);
                            terminSitzung.setTherapeut_nr(0);
                            terminSitzung.speicherTherapeutNr(session);

                          }
                        }
                    }

                    AmbOS_Dialog terminPlan=new AmbOS_SonderTerminPlan_Sicht(this,
                                                                      "",
                                                                      terminSitzung,
                                                                      TmpPatient,
                                                                      terminSitzung.getSitzungsTyp(session).getSitzungstypen_kat1Name(),
                                                                      session.getLogin_therapeut());
                      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                      Dimension dialogSize = terminPlan.getSize();
                      if (dialogSize.height > screenSize.height)
                      {
                          dialogSize.height = screenSize.height;
                      }
                      if (dialogSize.width > screenSize.width)
                      {
                          dialogSize.width = screenSize.width;
                      }
                     terminPlan.setLocation( (screenSize.width - dialogSize.width) / 2,
                                         (screenSize.height - dialogSize.height) / 2);
                  terminPlan.visible(true);
               }
               //NonSonderTermin
               else
               {
                 //  Checke ob schon Termine vereinbart
                  Vector termineVec = terminSitzung.getTermine(session);
                  // The regular path differs from the special one in two ways. The duration is set
                  // to 0 and the whole session row is updated from a copy. Deleted appointments
                  // first lower their day's counter through downTerminVorhanden before the delete
                  // command runs.
                  if(termineVec.size()>0)
                  {
                      AmbOS_Raum_Termin raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(0);
                      long currnetTime = new java.util.Date().getTime();
                      long terminTime = raumTermin.getTermin_date().getTime();
                      if(currnetTime>terminTime)
                      {
                       AmbOS_Sitzung copy = terminSitzung.copy();
                       terminSitzung.setDauer(0);
                       terminSitzung.setDatumGeplantToNull(session);
                       terminSitzung.setTherapeut_nr(0);
                       terminSitzung.speicherTherapeutNr(session);
                       session.ds.executeCommand(terminSitzung.getUpdateCmd(copy,session), session);
                      }
                      else
                      {
                          // The occupied time shown is the stored duration multiplied by
                          // session.ET_TAKT, labelled as minutes.
                          int retVal = JOptionPane.showConfirmDialog(this,
                              "Termin für die Sitzung: "+terminSitzung.getSitzungsTyp(session).getName()+" schon vereinbart!"+
                              "\nam :"+TherOS_Format.dateToDateAndTimeStringToShow(raumTermin.getTermin_date())+
                              "\nRaum: "+raumTermin.getRaum(session).getRaumName()+
                              "\nBelegt für: "+raumTermin.getDauer()*session.ET_TAKT+
                              " Menuten"+
                              "\nMöchten Sie ändern?",
                              "Termin ändern?",
                              JOptionPane.YES_NO_OPTION);
                          if(retVal !=  JOptionPane.YES_OPTION)
                           return;
                          int retVal1 = JOptionPane.showConfirmDialog(this,
                               "Es wird alter Termin gelöscht!",
                               "Termin ändern?",
                               JOptionPane.YES_NO_OPTION);
                          if(retVal1 !=  JOptionPane.YES_OPTION)
                           return;



                         for(int i  = 0; i < termineVec.size(); i++)
                         {
                            raumTermin = (AmbOS_Raum_Termin)termineVec.elementAt(i);
                            raumTermin.getTagMonat(session).downTerminVorhanden(session);
                            session.ds.executeCommand(raumTermin.getDeleteCmd(), session);
                          }

                       AmbOS_Sitzung copy = terminSitzung.copy();
                       terminSitzung.setDauer(0);
                       terminSitzung.setDatumGeplantToNull(session);
                       terminSitzung.setTherapeut_nr(0);
                       terminSitzung.speicherTherapeutNr(session);
                       session.ds.executeCommand(terminSitzung.getUpdateCmd(copy,session), session);
                     }
                  }
                   // Location filter for the month view, chosen the same way as for a new
                   // appointment.
                   String standOrt="-Alle-";
                   if(!session.istVerwaltung())
                    standOrt=session.getLogin_therapeut().getStandort();
                 AmbOS_Dialog terminPlan=new AmbOS_Termin_Monat_Sicht(this,
                                                                    "",
                                                                    terminSitzung,
                                                                    TmpPatient,
                                                                    null,
                                                                    standOrt);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                Dimension dialogSize = terminPlan.getSize();
                if (dialogSize.height > screenSize.height)
                {
                    dialogSize.height = screenSize.height;
                }
                if (dialogSize.width > screenSize.width)
                {
                    dialogSize.width = screenSize.width;
                }
               terminPlan.setLocation( (screenSize.width - dialogSize.width) / 2,
                                   (screenSize.height - dialogSize.height) / 2);
            terminPlan.visible(true);
               }
        }
    }

    public boolean weitereTermine(AmbOS_Sitzung aktuelleSitzung)
    {
        // Offers further appointments while a next session exists. Each Yes lists the patient's
        // sessions that have not taken place and opens the planner for the chosen one; No or
        // closing the question ends the loop. Returns true whenever a next session exists, and
        // false otherwise.
        AmbOS_Sitzung naechsteSitzung= aktuelleSitzung.naechsteSitzungForPatient(session);
        if(naechsteSitzung!=null)
        {
            Vector offeneSitzungen=new Vector();
            Vector zwischenVec=new Vector();
            // Starts at 0, the value of JOptionPane.YES_OPTION, so the question is shown at least
            // once.
            int retVal2 = 0;
            while(retVal2 == JOptionPane.YES_OPTION)
            {
            retVal2=JOptionPane.showConfirmDialog(this,
                                 "Möchten Sie mit Patienten weitere Termine vereinbaren?",
                                  "Termin vereinbarung?",
                                  JOptionPane.YES_NO_OPTION);
            if(retVal2 == JOptionPane.YES_OPTION)
            {
            offeneSitzungen=patient.getNichtStattgefSitzungenToShowToPatient(session);
            zwischenVec=new Vector();
                     for(int i=0;i<offeneSitzungen.size();i++)
                     {
                         AmbOS_Sitzung mySitz=(AmbOS_Sitzung)offeneSitzungen.elementAt(i);
                         // Each entry starts with the session number and a semicolon, which the
                         // parsing below relies on. A planned date, if present, is appended to the
                         // entry's text.
                         if(mySitz.getDatum_geplant()!=null)
                         {
                            zwischenVec.add(mySitz.getSitzungs_nr()+";"+mySitz.getSitzungsTyp(session).getName()+" geplant am "+TherOS_Format.dateTostringToDDMMYYYYToShow(mySitz.getDatum_geplant()));
                            System.out.println( mySitz.getSitzungs_nr()+";"+mySitz.getSitzungsTyp(session).getName()+" geplant am "+TherOS_Format.dateTostringToDDMMYYYYToShow(mySitz.getDatum_geplant()));
                         }
                         else
                         zwischenVec.add(mySitz.getSitzungs_nr()+";"+mySitz.getSitzungsTyp(session).getName());
                    }
                Object[] possibleValues = zwischenVec.toArray();

               String sitzNrStr = (String) JOptionPane.showInputDialog(this,
                   "Bitte eine Sitzung zum Termin auswählen!"+
                   "                                                          ",
                   "Alle offene Sitzungen", JOptionPane.INFORMATION_MESSAGE,
                   null, possibleValues, possibleValues[0]);
              if(sitzNrStr!=null)
              {
              // The text before the first semicolon is read as the session number. Example: an
              // entry starting with 17; selects session 17, which then opens in termineDailog.
              int sitzungsNr=Integer.parseInt(sitzNrStr.substring(0,sitzNrStr.indexOf(";")));
                     for(int i=0;i<offeneSitzungen.size();i++)
                     {
                                 AmbOS_Sitzung mySitz=(AmbOS_Sitzung)offeneSitzungen.elementAt(i);
                                 if(mySitz.getSitzungs_nr()==sitzungsNr)
                                 {
                                  termineDailog(mySitz,patient);
                                  break;
                                 }
                     }
             }
            }

            }

               return true;
        }
        return false;

    }
  public boolean termine(AmbOS_Sitzung terminSitzung,AmbOS_Patient TmpPatient,int nextNo)
  {
      String msg="";
      // nextNo 1 selects the wording for a first appointment; any other value selects the wording
      // for a further one.
      if(nextNo==1)
       msg="Möchten Sie einen Termin für die ";
      else
          msg="Möchten Sie noch einen Termin für die ";
    // Without a planned date, the user is asked whether to schedule, and Yes opens termineDailog.
    // With a planned date, the user is asked whether to keep it, and No opens termineDailog. Every
    // path returns keinTermin, including the one for a null session.
    if(terminSitzung!=null)
    {
        if(terminSitzung.getDatum_geplant()==null)
        {
          int retVal = JOptionPane.showConfirmDialog(this,
                                                 msg+
                                                 terminSitzung.getSitzungsTyp(session).getName()+" vereinbaren",
                                                 "Termin Vereinbarung",
                                                 JOptionPane.YES_NO_OPTION);
           if(retVal !=  JOptionPane.YES_OPTION)
              return keinTermin;
           else
           {
            termineDailog(terminSitzung,TmpPatient);
           }
        }
       else
       {
           int retVal = JOptionPane.showConfirmDialog(this,
                  "Vereinbarter Termin für die "+terminSitzung.getSitzungsTyp(session).getName()+
                   "\nam "+TherOS_Format.dateTostringToDDMMYYYYToShow(
                       terminSitzung.getDatum_geplant())+" behalten?",
                   "Termin Bestätigung",
                   JOptionPane.YES_NO_OPTION);
             if(retVal !=  JOptionPane.YES_OPTION)
             {
               termineDailog(terminSitzung,TmpPatient);
             }
       }
           return keinTermin;
    }
    return keinTermin;
}

public boolean terminCheck(AmbOS_Sitzung aktuelleSitzung)
{
   // Walks the patient's following sessions and offers an appointment for each through termine. A
   // true from termine for the next session ends the method with false. After that session, each
   // later one is offered in turn. A false from termine during the walk ends with false, and so
   // does reaching the end of the sessions or offering a single-therapy session. Returns true when
   // no next session exists.
   selectedSitzung=aktuelleSitzung;
    boolean cancel=false;
    int i=1;
    AmbOS_Sitzung naechsteSitzung=aktuelleSitzung.naechsteSitzungForPatient(session);
    if(naechsteSitzung!=null)
    {

        if(termine(naechsteSitzung,naechsteSitzung.getKlient(session),i))
            return false;
        else
        {
            AmbOS_Sitzung uebernaechsteSitzung=naechsteSitzung.naechsteSitzungForPatient(session);
            if(uebernaechsteSitzung!=null)
            {
              AmbOS_Sitzungstyp sitzTyp=uebernaechsteSitzung.getSitzungsTyp(session);
               while(uebernaechsteSitzung!=null && !cancel)
               {
                // i starts at 1, and the first session in the walk gets 1 again from i++, then 2,
                // 3 and so on, which selects termine's wording. While keinTermin is false, the
                // first call here already returns false, so at most two sessions are offered.
                boolean check= termine(uebernaechsteSitzung,uebernaechsteSitzung.getKlient(session),i++);
                if(!check)
                    return false;
                // sitzTyp belongs to the session just offered, so a single-therapy session is
                // still offered and then ends the walk.
                if(sitzTyp.istEinzelTherapieTyp())
                    cancel=true;
                  uebernaechsteSitzung=uebernaechsteSitzung.naechsteSitzungForPatient(session);
                  if(uebernaechsteSitzung!=null)
                      sitzTyp=uebernaechsteSitzung.getSitzungsTyp(session);
               }
            }
            return true;
        }

    }
return true;
}

    public void edit(boolean manage)
    {
        // Opens the edit dialog for selectedSitzung, centred on the screen the same way as the
        // planners. With no selection, nothing opens.
        if (selectedSitzung != null)
        {
            AmbOS_Dialog sitzung=new AmbOS_Sitzung_Edit(this, "", manage, selectedSitzung, false,patient,bearbIsDinstl);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = sitzung.getSize();
            if (dialogSize.height > screenSize.height)
            {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width)
            {
                dialogSize.width = screenSize.width;
            }
            sitzung.setLocation((screenSize.width - dialogSize.width) / 2,
                                         (screenSize.height - dialogSize.height) / 2);
            sitzung.visible(true);
        }
    }

    /**
     * Nachricht an Projektmitarbeiter, dass ein Fragebogen nicht beantwortet wurde
     * @param sitzung
     * @param fragebogen
     */

    private void nachrichtToProjektMitarbeiter(AmbOS_Sitzung sitzung, String fragebogen)
    {
        // Every staff member of every patient project gets the same message naming patient,
        // therapist, session type, date and questionnaire. A project with its all-messages flag
        // always sends; otherwise it sends only when sendMsgForSitzTyp accepts the session type.
        // The sender is the login therapist, and a member listed in two projects receives the
        // message twice.
        for(int i=0;i<projVecPatient.size();i++)
        {
            AmbOS_Projekt fp = (AmbOS_Projekt)projVecPatient.elementAt(i);
            Vector mitarbeiterVec = fp.getAllMitarbeiter(session);
            for(int j=0;j<mitarbeiterVec.size();j++)
            {
                AmbOS_FProjektDienstleister di = (AmbOS_FProjektDienstleister)mitarbeiterVec.elementAt(j);
                if(fp.getMsg_flag_allBol())
                {
                   String contant = "Patient: "+patient.getNameVorname()+"\n"+
                                     "Therapeut: "+patient.getTherapeut(session).getNameVoname()+"\n"+
                                     "Sitzungstyp: "+sitzung.getSitzungsTyp(session).getName()+"\n"+
                                     "Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n"+
                                     "Fragebogen: "+fragebogen+"\n"+
                                     "wurde nicht beantwortet.";
                   sendNachricht("Patienten Meldung",di.getDienstleister(session),session.getLogin_therapeut(),contant);
                }
                else
                {
                    if(fp.sendMsgForSitzTyp(session,sitzung.getSitzungstyp_nr()))
                    {
                        String contant = "Patient: "+patient.getNameVorname()+"\n"+
                                     "Therapeut: "+patient.getTherapeut(session).getNameVoname()+"\n"+
                                     "Sitzungstyp: "+sitzung.getSitzungsTyp(session).getName()+"\n"+
                                     "Sitzungsdatum: "+TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum())+"\n"+
                                     "Fragebogen: "+fragebogen+"\n"+
                                     "wurde nicht beantwortet.";
                        sendNachricht("Patienten Meldung",di.getDienstleister(session),session.getLogin_therapeut(),contant);
                    }
                }
            }
      	}
    }

/**
 * Ziele bearbeiten und in therapeuten bezogene Zieltexte übernehmen
 *
*/
    public void zieleBearbeiten(int bearbeiter, int gasNr, AmbOS_Testsession firstTestSession)
    {
        // When the test already has answers for this bearbeiter, the goals are changed only after
        // a Yes.
        if(patient.isTestAnswered(session,bearbeiter,gasNr))
        {
            int retVal = JOptionPane.showConfirmDialog(this,
                  "Es liegen Fragebogen-Ergebnisse vor!\n"+
                  "Bei der Änderung werden die vorerhobene Daten unbrauchbar!\n"+
                  "Möchten Sie trotzdem die Ziele ändern?",
                  "Ziele ändern!",
                  JOptionPane.YES_NO_OPTION);
            if(retVal !=  JOptionPane.YES_OPTION)
               return;
        }
        String interViewerNr = "" + patient.getTherapeut_nr();
        String probandNr = "" + patient.getPatient_nr();
        // Person IDs are resolved by getPersonId for test gasNr. The interviewer comes from the
        // therapist number and the topic from the patient number. The proband comes from the
        // patient number when bearbeiter is 1 and from the therapist number otherwise.
        int INTERVIEWER = getPersonId(Person.INTERVIEWER, gasNr, interViewerNr);
        int TOPIC = getPersonId(Person.TOPIC, gasNr, probandNr);
        int PROBAND=0;
        if(bearbeiter==1)
          PROBAND = getPersonId(Person.PROBAND, gasNr, probandNr);
        else
           PROBAND = getPersonId(Person.PROBAND, gasNr, interViewerNr);
        //Testsessions aktualisieren
        firstTestSession.setInterviewerID(INTERVIEWER);
        firstTestSession.setTopicID(TOPIC);
        firstTestSession.setProbandID(PROBAND);
         // The first test session and all test sessions of this test and bearbeiter receive the
         // same three IDs.
         session.ds.executeUpdateCommand(firstTestSession.getUpdateCmd(),session);
        // Für folgende Testsessions des selben Fragebogens
        Vector testSessionVec = patient.getAlleTestSessionForTest(session,gasNr,bearbeiter);
        for (int i = 0; i < testSessionVec.size(); i++)
        {
          AmbOS_Testsession ts = (AmbOS_Testsession) testSessionVec.elementAt(i);
          ts.setInterviewerID(INTERVIEWER);
          ts.setTopicID(TOPIC);
          ts.setProbandID(PROBAND);
          session.ds.executeUpdateCommand(ts.getUpdateCmd(),session);
        }

        // Therapeutenzuordnung
       try
       {
          // Opens a database connection if none exists, because fillIdiosyncraticTexts and the
          // calls after it work on that connection.
          if(session.getDbConnection()==null)
          {
              session.createConnection();
           }

			TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(),firstTestSession.getID(), "F");

        //Übernehme Therapeuten-Zieltext nur beim Patientenfragebogen.
       if(gasNr==AmbOS_Session.GAS_PT_FB_NR)
       {
        // For the patient questionnaire, the therapist questionnaire (bearbeiter 2) gets matching
        // IDs, with the therapist number as proband, and it may receive the patient's goal texts.
        AmbOS_Testsession firstTestSessionTH = patient.getFirstTestSessionForTest(session,AmbOS_Session.GAS_TH_FB_NR,2);
        if(firstTestSessionTH!=null)
        {
            String interViewerNr1 = "" + patient.getTherapeut_nr();
            String probandNr1 = "" + patient.getPatient_nr();
            int INTERVIEWER1 = getPersonId(Person.INTERVIEWER, AmbOS_Session.GAS_TH_FB_NR, interViewerNr1);
            int TOPIC1 = getPersonId(Person.TOPIC, AmbOS_Session.GAS_TH_FB_NR, probandNr1);
            int PROBAND1 = getPersonId(Person.PROBAND, AmbOS_Session.GAS_TH_FB_NR, interViewerNr1);
            //Testsessions aktualisieren
            firstTestSessionTH.setInterviewerID(INTERVIEWER1);
            firstTestSessionTH.setTopicID(TOPIC1);
            firstTestSessionTH.setProbandID(PROBAND1);
            session.ds.executeUpdateCommand(firstTestSessionTH.getUpdateCmd(),session);
            // Für folgende Testsessions des selben Fragebogens
            Vector testSessionVecTH = patient.getAlleTestSessionForTest(session,AmbOS_Session.GAS_TH_FB_NR,2);
            for (int i = 0; i < testSessionVecTH.size(); i++)
            {
              AmbOS_Testsession ts = (AmbOS_Testsession) testSessionVecTH.elementAt(i);
              ts.setInterviewerID(INTERVIEWER1);
              ts.setTopicID(TOPIC1);
              ts.setProbandID(PROBAND1);
              session.ds.executeUpdateCommand(ts.getUpdateCmd(),session);
            }

           // Kopie der Patienten-Zieltexte für den Therapeuten
            Vector zileVecPt=getIdeoTexteForTest(firstTestSession);
            Vector zileVecTh=getIdeoTexteForTest(firstTestSessionTH);
            // Copying is offered only when the patient has goal texts and the therapist has none,
            // so this step never overwrites existing therapist goals.
            if(zileVecPt.size()>0 && zileVecTh.size()==0)
            {
                Object[] options = {"Ja", "Nein"};
                int retVal = JOptionPane.showOptionDialog(
                    this,
					"Diese Ziele für Therapeuten übertragen?",
					"Therapeuten-Ziele",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,				// no custom icon
					options,				// the titles of buttons
					options[0]);
				if (retVal == JOptionPane.YES_OPTION)
				{
                    // Reads the non-null texts of the patient test session's topic person in
                    // IDIONO order. Each copy gets numbers 1, 2, 3 and so on in that order and is
                    // assigned to the therapist session's topic person.
                    String sqlWhere1 = "testId="+firstTestSession.getTestID()+" AND PERSONID ="+firstTestSession.getTopicID()+" AND TEXT IS NOT NULL";
                    AmbOS_DataSource ds1 = new AmbOS_DataSource(session,"IDIOSYNCRATICTEXTFORINDIVIDUAL" , "*", sqlWhere1, "ORDER BY IDIONO");
                    Vector ideoTexteVec1 = ds1.getObjectArray();
                    for(int n=0;n<ideoTexteVec1.size();n++)
                    {
                         AmbOS_IdioTextForIndividual idioTextIndiPT = (AmbOS_IdioTextForIndividual)ideoTexteVec1.elementAt(n);
                            boolean insertOk;
                            Long idioTextId = (Long)session.ds.getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL","ID", session);
                            AmbOS_IdioTextForIndividual idioTextIndi =new AmbOS_IdioTextForIndividual();
                            // The ID is the current maximum plus one. If the insert fails, the
                            // maximum is read again, and the insert is repeated with the new ID
                            // while another insert has taken the old one.
                            idioTextIndi.setId(idioTextId.intValue() + 1);
                            idioTextIndi.setIdioNo(n+1);
                            idioTextIndi.setTestId(AmbOS_Session.GAS_TH_FB_NR);
                            idioTextIndi.setPersonId(firstTestSessionTH.getTopicID());
                            idioTextIndi.setIdioText(idioTextIndiPT.getIdioText());
                            insertOk = false;
                            // bei Fehlschlag mit neuer ID erneut einfügen
                            while(!insertOk)
                            {
                             insertOk =session.ds.executeCommand(idioTextIndi.getInsertCmd(),session);
                             if(!insertOk)
                             {
                               idioTextId = (Long)session.ds.getMaxValue("IDIOSYNCRATICTEXTFORINDIVIDUAL","ID", session);
                               // A failed insert whose ID still equals the maximum plus one did
                               // not fail because another insert took the ID, so the loop stops
                               // instead of retrying forever, and that text is not copied.
                               if (idioTextId.intValue() + 1 == idioTextIndi.id)
                                 break;
                               idioTextIndi.setId(idioTextId.intValue() + 1);
                             }
                            }
                     }
                }
            }

          // Runs for the therapist test session whether or not any texts were copied.
          TestPerformer.fillIdiosyncraticTexts(session.getDbConnection(),firstTestSessionTH.getID(), "F");

        }
    }
    }
   catch(Exception ex)
   {
       // Any exception in this block shows one message, and the updates already executed stay in
       // place.
       System.err.println("Fehler: " + ex);
       JOptionPane.showMessageDialog(this, "Fehler in Testperformer!");
       return;
   }
    }



    private Vector saveKombiTypAndGetTestplan(AmbOS_SitzungsTypKombi sitzTypKombi,
      AmbOS_Sitzung sitzungEx)
    {
           // Creates and inserts a session of the combined type for the patient, with the executed
           // session's date and timestamp, then stores its test plan. The returned plan is for the
           // session's current bearbeiter number, not for the bearbeiter argument of the callers.
           AmbOS_Sitzungstyp sitzTyp =  this.session.smallTableDict.getSitzTypMitNr(
             sitzTypKombi.getKombiSitzTyp());
           AmbOS_Sitzung kombiSitzung = new AmbOS_Sitzung();
           kombiSitzung.setKlient_nr(patient.getPatient_nr());
           kombiSitzung.setSitzungstyp_nr(sitzTyp.getSitzTypNr());
           kombiSitzung.setTherapeut_nr(patient.getTherapeut_nr());
           kombiSitzung.setDatum(sitzungEx.getDatum());
           kombiSitzung.setDatum_timestamp(sitzungEx.getDatum_timestamp());
           if (sitzTyp.istPatBearbeiter())
           {
               kombiSitzung.setBearbeiter_Pat("J");
           }
           else
           {
               kombiSitzung.setBearbeiter_Pat("N");
           }


           Long sitzId = (Long) session.ds.getSequenceNextValue("Zpt_Sitzungen_seq",
               session);
           kombiSitzung.setSitzungs_nr(sitzId);

           session.ds.executeCommand(kombiSitzung.getInsertCmd(session), session);
           kombiSitzung.speicherTestplan(session, null,
                                  null, patient.getProjCombNr(),patient.getDiagnosenVonLetztenSitzungVec(session),false);
        // Testplan der Kombi-Sitzung für den aktuellen Bearbeiter
           return kombiSitzung.getTestPlanBezogenAufBearb(session.getBearbeiter(),session);
    }

    /**
     * Regeln zur Ergänzung des Ablaufplans werden für einen Fragebogen geprüft und ausgeführt
     *
     * @param ablaufplanErgVec
     * @param ts
     * @param projektId
     */
    private void addAblaufplanUeberFB_Antwort(Vector ablaufplanErgVec,
                                              AmbOS_Testsession ts,
                                              int projektId)
    {
        // For each rule whose condition holds for the test session, one of two actions runs.
        // Without the prototype flag, a session is inserted for each listed type, passing its list
        // index. With the flag, a plan is built from the listed prototypes using the patient's
        // latest diagnoses and the project number.
        for(int i=0;i<ablaufplanErgVec.size();i++)
        {
            AmbOS_KritAbhAblaufPlanErgaen kAbhAblErg = (AmbOS_KritAbhAblaufPlanErgaen)ablaufplanErgVec.elementAt(i);
            if(kAbhAblErg.istBedGueltig(ts,session))
            {
                if(!kAbhAblErg.getAblaufplanPTBol())
                {
                    Vector sitzTypVec = kAbhAblErg.getSitzungstypenVec(session);
                    for(int st=0;st<sitzTypVec.size();st++)
                    {
                        //Anlage neuer Sitzungen ohne angegebenen Testplan
                        AmbOS_Sitzungstyp sitzTyp = (AmbOS_Sitzungstyp)sitzTypVec.elementAt(st);
                        patient.insertNewSitzungMitTestErgebnisse(sitzTyp,null,st,session);
                    }
                }
                else
                {
                    // Ablaufplan aus den Ablaufplan-Prototypen erstellen
                    Vector ablaPrototypVec = kAbhAblErg.getAblaufplanPTVec(session);
                    patient.createAblaufplanUeberMehrerePT(session,ablaPrototypVec,patient.getDiagnosenVonLetztenSitzungVec(session),projektId);
                }
            }
        }
    }

    /**
     * Wenn Bedingung (Kriterium) erfüllt, dann Tests in den Testplan des Sitzungstyps einfügen
     *
     * @param testEinfuegKrit
     * @param ts
     */
    private void changeTestplanUeberFB_Antwort(Vector testEinfuegKrit,AmbOS_Testsession ts)
    {
        // Each rule that holds adds its tests to one bearbeiter's plan in one session type,
        // through changeTestplan with the patient's open sessions of that type.
        for(int i=0;i<testEinfuegKrit.size();i++)
        {
            AmbOS_KritAbh_Erg_Von_Testplan objekt = (AmbOS_KritAbh_Erg_Von_Testplan)testEinfuegKrit.elementAt(i);
            if(objekt.istBedingungGueltig(ts,session))
            {
                int bearb = objekt.getBearbeiterTestPlanToChange();
                int sitztyp = objekt.getSitzungsTypNrTestPlanToChange();
                Vector testsToInsert =  objekt.getTestVec(session);
                Vector sitzungen=patient.getOffeneSitzungenVomTyp(sitztyp,session);
                changeTestplan(sitztyp,bearb,sitzungen,testsToInsert);
            }
        }
    }

    void changeTestplan(int sitztyp,int bearb,Vector sitzungen,Vector testsToInsert)
    {
        // Each open session gets the tests. With none open, a hidden session dated
        // getDateForAblaufPlan is created to hold them.
        if(sitzungen.size()>0)
        {
            for(int k=0;k<sitzungen.size();k++)
            {
                AmbOS_Sitzung mySitzung=(AmbOS_Sitzung)sitzungen.elementAt(k);
                mySitzung.addTestPlanBezogenAufBearb(bearb,session,testsToInsert);
            }
        }
        else
        {
            AmbOS_Sitzungstyp sitzTypObj=  this.session.smallTableDict.getSitzTypMitNr(sitztyp);
            AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();

            neuSitzung.setKlient_nr(patient.getPatient_nr());
            neuSitzung.setSitzungstyp_nr(sitzTypObj.getSitzTypNr());
            neuSitzung.setTherapeut_nr(patient.getTherapeut_nr());
            // The IV project ID is set only when the login is active in an IV project and the ID
            // is not empty.
            if (session.istAktivInIVProjekt() && !session.getInstitutObjekt().getIvProjekID().equals(""))
            {
            neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());
            }

            neuSitzung.setUnsichtbar("J");
            if (sitzTypObj.istPatBearbeiter())
            {
                neuSitzung.setBearbeiter_Pat("J");
            }
            else
            {
                neuSitzung.setBearbeiter_Pat("N");
            }
            neuSitzung.setMerkmal("-");
            Date date = TherOS_Format.getDateForAblaufPlan();
            neuSitzung.setDatum(date);
            // Sitzungsnummer generieren
            Long sitzId = (Long) session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
            neuSitzung.setSitzungs_nr(sitzId);
            session.ds.executeCommand(neuSitzung.getInsertCmd(session),session);
            neuSitzung.addTestPlanBezogenAufBearb(bearb,session,testsToInsert);

        }

    }




   //Nachbearbeitung der durchgeführten Tests einer Sitzung
    private void afterPerform(Vector completedTestSessionVec, AmbOS_Sitzung aktuelleSitzung)
    {
      // Post-processing for each completed test session, in this order: standard values and backup
      // copy, diagnosis storage for DSM and ICD tests, test plan changes from diagnoses, project
      // rules, then messages. An empty list skips all of this, but the status label and the close
      // check still run.
      if(completedTestSessionVec.size()>0)
      {
          boolean isKlarText = false;
          int testNr = 0;
          int itemNr = 0;
          String op = "";
          double value = 0;
          for (int j = 0; j < completedTestSessionVec.size(); j++)
          {
              AmbOS_Testsession testsession = (AmbOS_Testsession)
                                        completedTestSessionVec.elementAt(j);

              aktuelleSitzung.speicherSubtestStdWerte(testsession,session);
              aktuelleSitzung.speicherInBackupTable(testsession,session);
              // DSM- ICD-Diagnose
              if (testsession.getTestID() == AmbOS_Session.DSM_FB_NR)
              {
                patient.speichereDiagnose(session, aktuelleSitzung, session.getBearbeiter(), "DSM");
              }
              if (testsession.getTestID() == AmbOS_Session.ICD_FB_NR)
              {
                patient.speichereDiagnose(session, aktuelleSitzung, session.getBearbeiter(), "ICD");
              }

             // Runs once for every completed test session, not only for diagnosis tests.
             changeTestPlanUeberDiagnose(aktuelleSitzung);



              // Ablaufpläne in Sitzungen bei bestimmten Testergebnissen einfügen
              for(int pi=0;pi<projVecPatient.size();pi++)
              {
                  AmbOS_Projekt fp = (AmbOS_Projekt)projVecPatient.elementAt(pi);
                  // For each project and this test: extra sessions or plans first, then rule-based
                  // test insertion, then deletion and insertion by the test-selection criteria of
                  // the session's type.
                  Vector ablaufplanErgVec = fp.getAblaufplanErg(testsession.getTestID(),session,true);
                  // Neuer Ablaufplan required
                  if(ablaufplanErgVec.size()>0)
                   addAblaufplanUeberFB_Antwort(ablaufplanErgVec,testsession,fp.getP_no());


                  //regel, die Änderung von Therapeuten TestPlan mit den selben Bearbeiter und selben Sitzungstyp bewirkt
                 Vector testEinfuegKrit = fp.getTestEinfuegKrit(testsession.getTestID(), session, true);
                 if(testEinfuegKrit.size()>0)
                  changeTestplanUeberFB_Antwort(testEinfuegKrit,testsession);

                  // Testplan-Insert/Delete für bearbeitete Fragebogen in einer Sitzung
                 Vector testauswahl_Krit = fp.getTestauswahl_KritVec(session, aktuelleSitzung.getSitzungstyp_nr(), testsession.getTestID());
                 // Deletion runs before insertion for the same criteria list.
                 deleteTestplanFuerTestauswahlFB(testauswahl_Krit,testsession);
                 insertTestUeberTestauswahlFB(testauswahl_Krit,testsession);
              }

              // Sende Nachrichten bei bestimmten Fragebogen Antworten
              AmbOS_Sitzungstyp sitzTyp=aktuelleSitzung.getSitzungsTyp(session);
              // Mail criteria are taken from the session type for this test and the session's
              // current bearbeiter.
              Vector mail_KriterienVec=sitzTyp.getNachrichtFuerTestUndBearb(session,testsession.getTestID(),session.getBearbeiter());
              for(int mi=0;mi<mail_KriterienVec.size();mi++)
              {
                AmbOS_Mail_Kriterien mailToSend=(AmbOS_Mail_Kriterien)mail_KriterienVec.elementAt(mi);
                // Plain-text criteria send the test session's HTML text unconditionally. Other
                // criteria send their stored mail text only when the answer to their item
                // satisfies the operator and value.
                isKlarText = mailToSend.isKlartext();
                testNr = mailToSend.getTestNr();
                itemNr = 0;
                op = "";
                value = 0;
                if(isKlarText)
                {
                  String klarText = testsession.getSitzungTestsession(session).
                                    getKlarTextAusgabe(session,"HTML",true);
                  // Flags choose the recipients: a copy to the login therapist, the CM, and the
                  // current treating institution within the IV project. Every provider listed on
                  // the criterion receives the message as well.
                  if (mailToSend.bekommtBearbeiterNachricht())
                  {
                    sendNachricht("Fragebogennachricht(Kopie)",
                                      session.getLogin_therapeut(),
                                      session.getLogin_therapeut(),
                                      klarText);
                  }

                  if (mailToSend.bekommtCMNachricht())
                  {
                    sendNachrichtAnCM("Nachricht von " +
                                      session.getINSTITUT_NAME(),
                                      klarText);
                  }

                  if (mailToSend.bekommtaktuelBehandNachricht()) //aktuellen Behandler die Nachricht schicken
                  {
                    AmbOS_IV_Instituten inst = patient.getAktuellerBehanderObjekt(
                        session);
                    inst.sendNachricht("Nachricht von " +
                                       session.getINSTITUT_NAME(),
                                       klarText,
                                       session.getIvInstitutObjekt().getIvProjekID());
                  }

                    Vector vec = mailToSend.getDienstleisterVec(session);
                    for (int k = 0; k < vec.size(); k++)
                    {
                      AmbOS_Dienstleister mailToDi = (AmbOS_Dienstleister) vec.elementAt(k);
                      sendNachricht("Fragebogennachricht",
                                      mailToDi,
                                      session.getLogin_therapeut(),
                                      klarText);
                    }

                }
                else
                {
                  itemNr = mailToSend.getItemNr();
                  op = mailToSend.getKriterien();
                  value = mailToSend.getAntwort();
                  if (testsession.istAnswerForItemNoAndValue(session, itemNr, op,
                      value))
                  {
                    if (mailToSend.bekommtBearbeiterNachricht())
                    {
                      sendNachricht("Fragebogennachricht(Kopie)",
                                    session.getLogin_therapeut(),
                                    session.getLogin_therapeut(),
                                    mailToSend.getMailText());
                    }

                    if (mailToSend.bekommtCMNachricht())
                    {
                      sendNachrichtAnCM("Nachricht von " +
                                        session.getINSTITUT_NAME(),
                                        mailToSend.getMailText());
                    }

                    if (mailToSend.bekommtaktuelBehandNachricht()) //aktuellen Behandler die Nachricht schicken
                    {
                      AmbOS_IV_Instituten inst = patient.getAktuellerBehanderObjekt(
                          session);
                      inst.sendNachricht("Nachricht von " +
                                         session.getINSTITUT_NAME(),
                                         mailToSend.getMailText(),
                                         session.getIvInstitutObjekt().getIvProjekID());
                    }

                    Vector vec = mailToSend.getDienstleisterVec(session);
                    for (int k = 0; k < vec.size(); k++)
                    {
                      AmbOS_Dienstleister mailToDi = (AmbOS_Dienstleister) vec.elementAt(k);
                      sendNachricht("Fragebogennachricht",
                                    mailToDi,
                                    session.getLogin_therapeut(),
                                    mailToSend.getMailText());
                    }
                  }
                }

              }
          }
      }
        // The status line joins, with commas, the roles whose plan in this session is not
        // finished. Example: open roles Patient and Therapeut with selectRowNo 2 give a message
        // for the 3rd session naming Patient, Therapeut, followed by the date and, for a non-zero
        // DVD number, the DVD part.
        long DVD_Nr = aktuelleSitzung.getDvd_nr();
        String DVDStr="";
        if(DVD_Nr!=0)
          DVDStr=" DVD-Nr.: "+DVD_Nr;

          Vector rollenNr = session.smallTableDict.getRolleNrVec();
          String bearbeiterNamen="";
          int aktiverDienstleister = 0;
          for(int i=0;i<rollenNr.size();i++)
          {
              Integer rolle = (Integer)rollenNr.elementAt(i);
              if(!aktuelleSitzung.isTestplanBearbeitet(session,rolle))
              {
                 if(bearbeiterNamen.length()!=0)
                     bearbeiterNamen=bearbeiterNamen+", ";
                 bearbeiterNamen=bearbeiterNamen+
                 session.smallTableDict.getRolleName(rolle);
              }
              else
              {
            	  String tmpBearb = session.smallTableDict.getRolleName(rolle);
                  if(!tmpBearb.toUpperCase().equals("PATIENT"))
                      aktiverDienstleister = rolle.intValue();
              }
          }
          if(bearbeiterNamen.length()>0)
             jLabelSitzungTests.setText("Es gibt offene Tests für " +
                                   (selectRowNo + 1) + ". Sitzung ("+bearbeiterNamen+"("+TherOS_Format.dateTostringToDDMMYYYYToShow(
                                         aktuelleSitzung.getDatum())+"))!"+DVDStr);
             else
             jLabelSitzungTests.setText("Für " +
                                   (selectRowNo + 1) + ". Sitzung alle Tests bearbeitet!("+TherOS_Format.dateTostringToDDMMYYYYToShow(
                                        aktuelleSitzung.getDatum())+"))!"+DVDStr);

            // Outside the BEHANDLUNGSABLAUF application, the dialog closes after this processing;
            // before closing, the font is reset and the test tree is marked closed.
            if (!session.getAppName().equals("BEHANDLUNGSABLAUF"))
            {
	            SwingUtil.setDefaultFontSize(2f);
                session.setIsTestbaumOpen(false);
                this.disposeZpt();
                return;
            }




    }

    //Testplan mit TestPerformer durchführen
    private Vector testplanPerform(AmbOS_Sitzung sitzungsExec, Vector testplan, Vector prevTestplan,int bearbeiter)
    {

		// Runs each entry of testplan and returns the test sessions completed in this call. A test
		// whose ID appears in prevTestplan is not asked again. Instead, the answers of the first
		// earlier test session with that ID are copied to the new test session, each with a new ID
		// from ANSWERSEQ. Any exception ends with a message and an empty list, dropping sessions
		// completed before it.
		Vector completedTestsVec = new Vector();

        try
        {
              Vector testIdsVec=new Vector();
              boolean stopFlag = false;
              //Test-IDs der bereits durchgeführten Tests sammeln
              for (int i = 0; i < prevTestplan.size(); i++)
              {
                AmbOS_Testsession ts = (AmbOS_Testsession) prevTestplan.elementAt(i);
                testIdsVec.add(new Integer(ts.getTestID()));
              }

             for (int i = 0; i < testplan.size(); i++)
             {
                   AmbOS_Sitzung_Testsession stsNew = (AmbOS_Sitzung_Testsession) testplan.elementAt(i);
                   AmbOS_Testsession tsNew = stsNew.getTestsession(session);
                   // Wenn ein Test schon vorgelegt wurde, Ergebnisse wieder ziehen

                   Integer testId = new Integer(stsNew.getTestId());
                   // Antworten Kopieren sonst wie normal performen
                   if (testIdsVec.contains(testId))
                   {
                         for (int j = 0; j < prevTestplan.size(); j++)
                         {
                           AmbOS_Testsession tsOld = (AmbOS_Testsession) prevTestplan.elementAt(j);
                           if (testId.intValue() == tsOld.getTestID())
                           {
                                 Vector ansVec = tsOld.getAnswerVec(session);
                                 for (int k = 0; k < ansVec.size(); k++)
                                 {
                                       AmbOS_Answer ansOb = (AmbOS_Answer) ansVec.elementAt(k);
                                       ansOb.setTestSessionId(tsNew.getID());
                                       Long ansId = (Long) session.ds.
                                                                  getSequenceNextValue("ANSWERSEQ", session);
                                       ansOb.setId(ansId);
                                       session.ds.executeCommand(ansOb.getInsertCmd(),
                                           session);
                                 }
                                 break;
                           }
                         }
                   }
                   else
                   {
                         // testOkFlag starts as false when checkIdiosyncraticTexts reports goal
                         // texts for the test. When the interviewer, proband and topic IDs are all
                         // set, the completeness check decides instead, whatever the first check
                         // returned.
                         boolean idioTxtVorgesehen = checkIdiosyncraticTexts(tsNew);
                         boolean testOkFlag = true;
                         if (idioTxtVorgesehen)
                               testOkFlag = false;

                         if (tsNew.getInterviewerID() != 0 &&
                             tsNew.getProbandID() != 0 &&
                             tsNew.getTopicID() != 0)
                         {
                           testOkFlag = TestPerformer.checkIdiosyncraticTextsComplete(session.getDbConnection(), tsNew.getID());
                         }

                         // The link row is saved with the running bearbeiter before the test is
                         // checked or run.
                         stsNew.setBearbeiter(bearbeiter);
                         session.ds.executeUpdateCommand(stsNew.getUpdateCmd(), session);
                         // An unfinished test with incomplete goals is only reported and then
                         // skipped.
                         if (!stsNew.getTestCompletedFlag(session) && !testOkFlag)
                         {
                                     JOptionPane.showMessageDialog(this,
                                         "Ziele sind nicht vollständig eingegeben oder abgeschlossen  worden.");
                         }
                         // An unfinished test with complete goals runs only when released through
                         // getFreigabeBol. Finished tests are skipped without a notice.
                         if (!stsNew.getTestCompletedFlag(session) && testOkFlag &&
                             stsNew.getFreigabeBol())
                         {
                             String testName = tsNew.getTestname(session);
                             // The notice shows the test name and its running number, one more
                             // than the tests completed so far in this run; 3000 is passed to
                             // AmbOS_Message.
                             new AmbOS_Message(this,
                                 "<html>Fragebogen (" + testName + ") <br>"+
                                 "                 "+(alleVorgelegteTests.size() + 1)+
                                 "</html>", 3000);
                             stopFlag = false;
                             session.setIsTestbaumOpen(true);
                             session.getDbConnection().setAutoCommit(true);

                             TestCompleteState completedState=null;
                             // Location ID 2 is passed to performTest; every other location passes
                             // -1.
                             if( session.getSTANDORTID_Int()==2)
                             {
                                completedState=
                                   TestPerformer.performTest(session.getDbConnection(),
                                                               session.DBPASSWORD, tsNew.getID().longValue(),
                                                               false,session.getSTANDORTID_Int());
                             }
                             else
                             {
                                 completedState= TestPerformer.performTest(session.getDbConnection(),
                                                               session.DBPASSWORD, tsNew.getID().longValue(),
                                                               false,-1);
                             }

                                session.getDbConnection().setAutoCommit(true);
                                //Sitzungtermin und Testtermin für vorgelegte Tests setzen
                                AmbOS_Testsession testsession = stsNew.getTestsession(session);
                                // Completed: the session date and the current date and time are
                                // stored, the test session is returned and recorded as presented,
                                // and each project's completion rules that hold queue their tests
                                // unless already presented. Example: test 5 completes and a rule
                                // adds tests 5 and 8; only 8 is queued.
                                if (completedState==TestCompleteState.COMPLETED)
                                {
                                    testsession.setSitzungsdate(TherOS_Format.
                                                                dateTostringToDDMMYYYYToShow(
                                        sitzungsExec.getDatum()));
                                    testsession.setTestdate(TherOS_Format.
                                                            dateToDateAndTimeStringToShow(new
                                        java.util.Date()));

                                    System.out.println(testsession.getUpdateCmd());
                                    session.ds.executeUpdateCommand(testsession.getUpdateCmd(),
                                        session);
                                    completedTestsVec.add(testsession);
                                    alleVorgelegteTests.add(new Integer(testsession.getTestID()));

                                    // Zusätzliche Tests aus den Testplan-Ergänzungsregeln vormerken
                                    for (int pi = 0; pi < projVecPatient.size(); pi++)
                                    {
                                      AmbOS_Projekt fp = (AmbOS_Projekt)
                                                               projVecPatient.elementAt(pi);
                                      Vector testPlanErgRegelVec = fp.getTestplanplanErg(
                                          testsession.getTestID(), session, true);
                                      for (int j = 0; j < testPlanErgRegelVec.size(); j++)
                                      {
                                            AmbOS_KritAbhTestplanErgaen kAbhTestplanErg = (
                                                AmbOS_KritAbhTestplanErgaen)
                                                testPlanErgRegelVec.elementAt(j);
                                            if (kAbhTestplanErg.istBedGueltig(testsession,
                                                session))
                                            {
                                            Vector newTestplan = kAbhTestplanErg.getTestplanErg(
                                                session);
                                            for (int k = 0; k < newTestplan.size();
                                                 k++)
                                            {
                                                AmbOS_KritAbhTestplan2Test kabhTest = (
                                                    AmbOS_KritAbhTestplan2Test) newTestplan.
                                                    elementAt(k);
                                                Integer tId = new Integer(kabhTest.getTestid());
                                                if (!alleVorgelegteTests.contains(tId))
                                                     additionalTestplanTestIds.add(tId);

                                            }
                                            }
                                      }
                                    }
                                          System.gc();
                                          System.runFinalization();
                                }

                                else if (completedState==TestCompleteState.ABORTED)
                                {
                                      // Aborted: the answers given are deleted and the user
                                      // chooses how to continue.
                                      session.ds.executeCommand(testsession.getDeleteAnswerCmd(),
                                          session);
                                      Object[] possibleValues = {
                                          "Diese Fragebogen nochmal bearbeiten",
                                          "Diese Fragebogen Überspringen",
                                          "Eingabe beenden"};
                                      int selectedValue = JOptionPane.showOptionDialog(this,
                                          "Wie geht es weiter?",
                                          "Fragebogen",
                                          JOptionPane.DEFAULT_OPTION,
                                          JOptionPane.QUESTION_MESSAGE,
                                          null, possibleValues, possibleValues[0]);
                                      // Closing the choice dialog yields -1, which stops the run
                                      // and returns the tests completed so far.
                                      if (selectedValue == -1)
                                      {
                                            stopFlag = true;
                                            for (int m = 0; m < 5; m++)
                                            {
                                                System.gc();
                                                System.runFinalization();
                                            }
                                            session.setIsTestbaumOpen(false);
                                            return completedTestsVec;
                                       }
                                       //Test nochmal
                                       if (selectedValue == 0)
                                       {
                                             // Repeats the same test. Example: the test at index 3
                                             // is aborted; i becomes 2, and the for loop's i++
                                             // brings it back to 3.
                                             i--;
                                       }
        	                               // Fragebogen überspringen
                                        if (selectedValue == 1)
                                        {
                                             // Skipping notifies project staff and continues with
                                             // the next entry.
                                             nachrichtToProjektMitarbeiter(
                                                sitzungsExec, testName);
                                        }
                                        // Eingabe beenden
                                        if (selectedValue == 2)
                                        {
                                              // Ending notifies staff, and also the patient's
                                              // therapist when both that therapist and the system
                                              // user exist, then closes the dialog and returns
                                              // what was completed.
                                              stopFlag = true;
                                             nachrichtToProjektMitarbeiter(
                                                 sitzungsExec, testName+" und alle weitere Fragbögen");
                                              if (patient.getTherapeut(session) != null &&
                                                     session.getSYSTEN_BENUTZER() != null)
                                              {
                                                 sendNachricht("Testeingabe abgebrochen",patient.getTherapeut(session),session.getSYSTEN_BENUTZER(),
                                                     testName+" und alle weitere Fragbögen");
                                              }
                                              for (int m = 0; m < 5; m++)
                                              {
                                                  System.gc();
                                                  System.runFinalization();
                                              }
                                              session.setIsTestbaumOpen(false);
                                              disposeZpt();

                                             return completedTestsVec;
                                    }
                                        for (int m = 0; m < 2; m++)
                                        {
                                            System.gc();
                                            System.runFinalization();
                                        }

                              }

                               else if (completedState == TestCompleteState.SUSPENDED)
                               {
                                    // Suspended: both the session date and the test date get
                                    // today's date without a time, the test is marked not
                                    // completed and is not returned, and the execution date is
                                    // saved.
                                    testsession.setSitzungsdate(TherOS_Format.
                                                                dateTostringToDDMMYYYYToShow(
                                                               new java.util.Date()));
                                    testsession.setTestdate(TherOS_Format.
                                        dateTostringToDDMMYYYYToShow(new
                                        java.util.Date()));
                                    testsession.setTestCompleted("N");
                                    System.out.println(testsession.getUpdateCmd());

                                    session.ds.executeUpdateCommand(testsession.getUpdateCmd(),
                                        session);

                                    testsession.saveExeDate(new java.util.Date(), session);
                                    System.out.println(
                                        "Test unterbrochen (mit Unterbrechen-Button)");
                                }


                   }

            }
            }


        return completedTestsVec;
       }
      catch (Exception ex)
      {
          JOptionPane.showMessageDialog(this,"Fehler in TestPerformer: "+ ex.getMessage());
          return new Vector();
      }




    }

    void changeTestPlanUeberDiagnose(AmbOS_Sitzung aktuelleSitzung)
    {

                  // For every role and every diagnosis of the session, the questionnaires tied to
                  // that diagnosis in the patient's project combination are added to each visible
                  // open session of the listed type, once per test. Example: a diagnosis linked to
                  // questionnaire 40 in type 3 for role 2 adds 40 to role 2's plan in every
                  // visible open type-3 session that does not already plan it.
                  Vector patDiagnoseVec =aktuelleSitzung.getDiagnosenVec(session);
                  Vector rollenVec = session.smallTableDict.getRollenVec();

              // Testplan wird nach Diagnose geändert
                 for(int i=0;i<rollenVec.size();i++)
                 {
                     AmbOS_Rollen rolle = (AmbOS_Rollen)rollenVec.elementAt(i);
                     System.out.println(rolle.getName());
                     for(int k=0;k<patDiagnoseVec.size();k++)
                     {
                          AmbOS_Patient_Diagnose patDiagnose =(AmbOS_Patient_Diagnose)patDiagnoseVec.elementAt(k);
                          AmbOS_AnswerscalePoint  diagnose = session.getDiagnoseObjekt(patDiagnose.getDiagnoseValue(),patDiagnose.istDSM());

                          Vector testplan1 = diagnose.getFragebogenVecBezDiagnoseOhneSitztyp(session,patient.getProjCombNr(),rolle.getID(), patDiagnose.istDSM());
                          // Wenn für diese Projektkombination kein Testplan für die Diagnose vorgesehen ist, dann Standard-Ablaufplanprototyp
                          if(testplan1.size()==0)
                            testplan1 = diagnose.getFragebogenVecBezDiagnoseOhneSitztyp(session,session.standardAblaufplanPTNr,rolle.getID(), patDiagnose.istDSM());
                          for(int l=0;l<testplan1.size();l++)
                          {
                             AmbOS_SitzTyp_Diagnose_Fragebogen objekt =(AmbOS_SitzTyp_Diagnose_Fragebogen)testplan1.elementAt(l);
                             Vector sitzungen=patient.getOffeneSitzungenVomTyp(objekt.getSitztyoNr(),session);
                             for(int s=0;s<sitzungen.size();s++)
                             {
                               AmbOS_Sitzung mySitzung = (AmbOS_Sitzung)sitzungen.elementAt(s);
                               System.out.println(mySitzung.getSitzungstypName(session));
                               System.out.println(objekt.getFb_nr());
                               if(!mySitzung.getUnsichtbarBol())
                               {
                                   if(!mySitzung.isTestInTestPlan(session,objekt.getFb_nr(),rolle.getID()))
                                   mySitzung.addOneTestPlanBezogenAufBearb(rolle.getID(),session,objekt.getFb_nr());
                               }
                             }
                          }
                     }

                   }

          }

    /**
    * Diese Methode ist für verbessertes Testauswahlverfahren
    * Löschen von Testplänen in unsichtbaren Sitzungen
    *
    */
 private void deleteTestplanFuerTestauswahlFB(Vector testAuswahlKrit,AmbOS_Testsession testsession)
  {
      // A criterion applies when the answer to its item has exactly the configured scale value and
      // its test exists in the dictionary. Of the hidden sessions of the target type, the first
      // keeps its place but loses the plan of the criterion's bearbeiter. All further hidden
      // sessions are deleted with their whole plans. Example: three hidden sessions give one
      // trimmed and two deleted.
      for(int i=0;i<testAuswahlKrit.size();i++)
      {
          AmbOS_Testauswahl_Krit testauswahlObj =(AmbOS_Testauswahl_Krit) testAuswahlKrit.elementAt(i);
          AmbOS_Answer antwortObj = testsession.getAnswerForItemNo(session, testauswahlObj.getItemNr());

          if (testauswahlObj != null && antwortObj!=null &&
              antwortObj.getAnswerScaleValue()==testauswahlObj.getAntwortValue())
          {
              patient.getOffeneSitzungenVomTyp(testauswahlObj.getInSitzTyp(), session);
              if (session.smallTableDict.getTestForNo(testauswahlObj.getTest2Insert()) != null)
              {
                  Vector unsichtbareSitzungen=patient.getUnsichtbareSitzungenVomTyp(session,testauswahlObj.getInSitzTyp());

                    if (unsichtbareSitzungen.size() > 0)
                    {
                       AmbOS_Sitzung unsichtbareSitzung =
                               (AmbOS_Sitzung) unsichtbareSitzungen.elementAt(0);
                       unsichtbareSitzung.deleteTestPlanVonBearb(session, testauswahlObj.getBeiBearbeiter());
                       // Weitere unsichtbare Sitzungen dieses Typs samt Testplan löschen
                       for(int s=1;s<unsichtbareSitzungen.size();s++)
                       {
                          unsichtbareSitzung =(AmbOS_Sitzung) unsichtbareSitzungen.elementAt(s);
                          unsichtbareSitzung.deleteTestPlanAlleDienst(session);
                          session.ds.executeCommand(unsichtbareSitzung.getDeleteCmd(), session);
                       }
                    }

              }
            }
        }

  }

     /**
    * Diese Methode ist für verbessertes Testauswahlverfahren
    * Einfügen von weiteren Tests
    *
    */
 private void insertTestUeberTestauswahlFB(Vector testAuswahlKrit,AmbOS_Testsession testsession)
  {
      // Uses the same match as the deletion. The test goes into the bearbeiter's plan of every
      // visible open session of the target type. With no open session, it goes into the patient's
      // hidden session of that type; with neither, into a new session dated getDateForAblaufPlan.
      // When open sessions exist but all are hidden, nothing is added.
      for(int i=0;i<testAuswahlKrit.size();i++)
      {
          AmbOS_Testauswahl_Krit testauswahlObj =(AmbOS_Testauswahl_Krit) testAuswahlKrit.elementAt(i);
          AmbOS_Answer antwortObj = testsession.getAnswerForItemNo(session, testauswahlObj.getItemNr());
          if (testauswahlObj != null && antwortObj!=null &&
              antwortObj.getAnswerScaleValue()==testauswahlObj.getAntwortValue())
          {
              Vector sitzungen = patient.getOffeneSitzungenVomTyp(testauswahlObj.getInSitzTyp(), session);
              if (session.smallTableDict.getTestForNo(testauswahlObj.getTest2Insert()) != null)
              {
                    if (sitzungen.size() > 0)
                    {
                           for (int k = 0; k < sitzungen.size(); k++)
                           {
                                 AmbOS_Sitzung mySitzung = (AmbOS_Sitzung) sitzungen.elementAt(k);
                                 if (!mySitzung.getUnsichtbarBol())
                                 {
                                   mySitzung.addOneTestPlanBezogenAufBearb(testauswahlObj.
                                       getBeiBearbeiter(), session,
                                       testauswahlObj.getTest2Insert());
                                 }
                           }
                    }
                    else
                    {
                           AmbOS_Sitzung unsichtbareSitzung = patient.
                            getUnsichtbareSitzungVomTyp(session,
                                testauswahlObj.getInSitzTyp());
                           if (unsichtbareSitzung != null)
                           {
                            unsichtbareSitzung.addOneTestPlanBezogenAufBearb(testauswahlObj.
                                getBeiBearbeiter(), session,
                                testauswahlObj.getTest2Insert());
                           }
                           else
                           {
                              AmbOS_Sitzungstyp sitzTypObj = session.smallTableDict.getSitzTypMitNr(
                                             testauswahlObj.getInSitzTyp());
                             AmbOS_Sitzung neuSitzung = new AmbOS_Sitzung();

                           	 neuSitzung.setKlient_nr(patient.getPatient_nr());
                             neuSitzung.setSitzungstyp_nr(sitzTypObj.getSitzTypNr());
                             neuSitzung.setTherapeut_nr(patient.getTherapeut_nr());
                             if (session.istAktivInIVProjekt() && !session.getInstitutObjekt().getIvProjekID().equals(""))
                            	 neuSitzung.setIvProjekID(session.getInstitutObjekt().getIvProjekID());

                              // Unlike the session created in changeTestplan, the session created
                              // here is visible, marked N.
                              neuSitzung.setUnsichtbar("N");
                             if (sitzTypObj.istPatBearbeiter())
                             {
                             	 neuSitzung.setBearbeiter_Pat("J");
                             }
                             else
                             {
                             neuSitzung.setBearbeiter_Pat("N");
                             }
                             neuSitzung.setMerkmal("-");
                             Date date = TherOS_Format.getDateForAblaufPlan();
                             neuSitzung.setDatum(date);
                             // Sitzungsnummer generieren
                             Long sitzId = (Long) session.ds.getSequenceNextValue("Zpt_Sitzungen_seq", session);
                             neuSitzung.setSitzungs_nr(sitzId);
                             session.ds.executeCommand(neuSitzung.getInsertCmd(session),session);
                             neuSitzung.addOneTestPlanBezogenAufBearb(testauswahlObj.getBeiBearbeiter(), session,
                                   testauswahlObj.getTest2Insert());


                          }
                    }

              }
          }
      }
  }
}
