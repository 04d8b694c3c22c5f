/*
 * Shows the redefined questionnaires stored in ZPT_TEST_UMDEF and copies existing answers into
 * them. init fills the left table with one row per new test number. A click on that table loads
 * the test's mapping rows into the right table and stores the mappings whose new item still exists
 * in itemsToAnswerGenerate, and the test number in newTestNr. The generate button reads both
 * fields, so it does nothing until a row has been clicked. For each session that answered a mapped
 * original item, it inserts a completed test session for the new test per role, links it into that
 * role's test plan, copies the matching answers and appends a client line to insertNewTests.txt;
 * if any mapped item lacks a tree node, it offers to open the designer instead.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Answer;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Item;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Sitzung_Testsession;
import brilario.AmbOS_TestUmdef;
import brilario.AmbOS_Testsession;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import programcontrol.TestDesigner;

/**
 * Dialog built on AmbOS_Dialog; the inherited session field supplies every database access used
 * here.
 */
public class AmbOS_UmDefinierte_Fragebogen extends AmbOS_Dialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton jButtonGenerateData = new JButton();
  private JButton jButtonCancel = new JButton();
  /**
   * Left table of new test numbers; it is replaced only in init, so its row indices always refer
   * to the list built there.
   */
  private TherOS_Table testTable;
  /**
   * Right table for the clicked test; it is removed from the viewport and rebuilt on every click.
   */
  private TherOS_Table itemTable;
  /**
   * Mappings of the clicked test whose new item existed when they were loaded; null until the
   * first click, which is what the generate button checks.
   */
  private Vector itemsToAnswerGenerate;
  /**
   * Mapping rows from the most recent query; after init it holds the last test number's rows, and
   * the click handler tests it before loading.
   */
  private Vector testVec;
  /**
   * Test number of the last clicked row; it is set together with itemsToAnswerGenerate, so the
   * generate and designer paths can rely on it being non-null.
   */
  private Integer newTestNr = null;


  public AmbOS_UmDefinierte_Fragebogen(AmbOS_MainFrame parent, String title, boolean modal)
  {
    super( parent, title, modal);
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public AmbOS_UmDefinierte_Fragebogen( AmbOS_Dialog parent, String title, boolean modal )
  {
    super( parent, title, modal );
    try
    {
      jbInit();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    // The content pane has a null layout, so every component below is placed with absolute bounds
    // inside this 980x660 dialog; font style 1 is Font.BOLD.
    setSize( new Dimension( 980, 660 ) );
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout( null );
    setContentPane( cp );
    setTitle( "Umdefinierte Fragebögen:" );
    jScrollPane1.setBounds( new Rectangle( 5, 45, 420, 510 ) );
    jScrollPane2.setBounds( new Rectangle( 450, 45, 515, 510 ) );
    jLabel1.setText( "Items:" );
    jLabel1.setBounds( new Rectangle( 450, 10, 110, 30 ) );
    jLabel1.setFont( new Font( "Dialog", 1, 14 ) );
    jLabel2.setBounds( new Rectangle( 5, 10, 210, 30 ) );
    jLabel2.setFont( new Font( "Dialog", 1, 14 ) );

    jButtonGenerateData.setText( "Antwordaten erzeugen" );
    jButtonGenerateData.setBounds( new Rectangle( 65, 580, 290, 30 ) );
    jButtonGenerateData.setFont( new Font( "Dialog", 1, 14 ) );
    jButtonGenerateData.addActionListener(new ActionListener()
                                             {
                                               public void actionPerformed(ActionEvent e)
                                               {
                                                 jButtonGenerateData_actionPerformed(e);
                                               }
                                             });
    jButtonCancel.setText("Schließen");
    jButtonCancel.setBounds(new Rectangle(770, 580, 190, 30));
    jButtonCancel.setFont(new Font("Dialog", 1, 14));
    jButtonCancel.addActionListener(new ActionListener()
                                             {
                                               public void actionPerformed(ActionEvent e)
                                               {
                                                 jButtonCancel_actionPerformed(e);
                                               }
                                             });

    cp.add( jButtonCancel, null );
    cp.add( jButtonGenerateData, null );
    cp.add( jLabel2, null );
    cp.add( jLabel1, null );
    cp.add( jScrollPane2, null );
    cp.add( jScrollPane1, null );
    // Runs last so the table it builds goes into the scroll pane that is already bounded and
    // added.
    init();
  }

  void init()
  {
    // Builds the test list: one query for the distinct new test numbers, then one data-source load
    // per number.
    Vector columnNamesV = new Vector();
    columnNamesV.add("Test Nr.");
    columnNamesV.add("Test Name");

    Vector checkVec = new Vector();
    Vector colData;
    Vector rowData = new Vector();

    //Daten leigen
    String sitzungCmd = "SELECT DISTINCT(NEW_TESTNO) FROM ZPT_TEST_UMDEF ORDER BY NEW_TESTNO";
    if(AmbOS_Session.ISDEBUG)System.out.println(sitzungCmd);
    ResultSet rs = session.ds.fetchExtern(sitzungCmd, session);
    AmbOS_DataSource dataSource5;
    if(rs != null)
    {
      try
      {
        while (rs.next())
        {
          // Loads every mapping row of this new test number, so a test with five mapped items
          // returns five rows here.
          dataSource5 = new AmbOS_DataSource(session, "ZPT_TEST_UMDEF", "*", "NEW_TESTNO="+rs.getInt(1), "");
          testVec = dataSource5.getObjectArray();
          for(int i = 0; i < testVec.size(); i++)
          {
            AmbOS_TestUmdef testUmdef = (AmbOS_TestUmdef)testVec.elementAt(i);
            Integer neuTestNr = new Integer(testUmdef.getNeuTestNo());
            // checkVec collapses those rows so that each new test number appears only once, with
            // the name of its new test as the second column.
            if(!checkVec.contains(neuTestNr))
            {
              checkVec.add(neuTestNr);
              colData = new Vector();
              colData.add(neuTestNr);
              colData.add(testUmdef.getNewTest(session).getTestname());
              rowData.add(colData);
            }
          }
        } //while
      }
      catch (SQLException sqle)
      {
        if(AmbOS_Session.ISDEBUG)System.out.println(sqle.getMessage());;
      }
      finally
      {
        // Closes the statement as well as the result set, and ignores any errors while closing, so
        // a failed read still releases both.
        try { java.sql.Statement st = rs.getStatement(); rs.close(); if (st != null) st.close(); } catch (SQLException sqle) {}
      }
    }//if

    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);

    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
    testTable = new TherOS_Table(sorter, false);

    sorter.setTableHeader(testTable.getTableHeader());
    testTable.addMouseListener(new MouseAdapter()
                          {
                            public void mouseClicked(MouseEvent e)
                            {
                              table_mouseClicked(e);
                            }
                          });
    testTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    testTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    TableColumn col = testTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(60);
    col = testTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(330);


    jScrollPane1.getViewport().add(testTable, null);
  }

  private void table_mouseClicked(MouseEvent e)
  {
    // Returns early when no mapping rows were ever found, so clicks on an empty list do nothing.
    if(testVec == null || !(testVec.size() > 0)) return;
    if(itemTable != null) jScrollPane2.getViewport().remove(itemTable);
    itemsToAnswerGenerate = new Vector();
    Vector columnNamesV = new Vector();
    columnNamesV.add("Item");
    columnNamesV.add("Org. Testnr.");

    TherOS_TableModel tableModel;

    Vector colData;
    Vector rowData = new Vector();

    int selectRowNo = testTable.getSelectedRow();
    // Column 0 holds the Integer test number put there by init.
    Integer neuTestNr = (Integer) testTable.getModel().getValueAt(selectRowNo, 0);
    newTestNr = neuTestNr;
    AmbOS_DataSource dataSource5 = new AmbOS_DataSource(session, "ZPT_TEST_UMDEF", "*", "NEW_TESTNO=" + newTestNr, "");
    testVec = dataSource5.getObjectArray();
    for (int i = 0; i < testVec.size(); i++)
    {
      AmbOS_TestUmdef testUmdef = (AmbOS_TestUmdef) testVec.elementAt(i);
      // Keeps only rows of the selected number; mappings with a null new item are still shown,
      // marked as deleted, but are left out of itemsToAnswerGenerate so the generate step never
      // reads their null item.
      if(testUmdef.getNeuTestNo() == neuTestNr.intValue())
      {
        colData = new Vector();
        AmbOS_Item item = testUmdef.getNewItem(session);
        if(item != null)
        {
          itemsToAnswerGenerate.add(testUmdef);
          colData.add(item.getItemName());
          colData.add(testUmdef.getOrgTestNo());
        }
        else
        {
          colData.add("Item wurde nachträglich (aus Testbaum) gelöscht!");
          colData.add("--");
        }
        rowData.add(colData);
      }
    }

    tableModel = new TherOS_TableModel(rowData, columnNamesV);

    TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
    itemTable = new TherOS_Table(sorter, false);

    sorter.setTableHeader(itemTable.getTableHeader());
    itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    TableColumn col = itemTable.getColumnModel().getColumn(0);
    col.setPreferredWidth(380);
    col = itemTable.getColumnModel().getColumn(1);
    col.setPreferredWidth(100);


    jScrollPane2.getViewport().add(itemTable, null);

  }

  /**
   * Runs in two phases: first it collects the session numbers to convert, then it creates the new
   * test sessions and answers for each of them.
   */
  private void jButtonGenerateData_actionPerformed(ActionEvent e)
  {
    //Prüfen ob testzuuordnung komplett (Designer)
    boolean designerError = false;
    if(itemsToAnswerGenerate == null) return;
    for(int i = 0; i < itemsToAnswerGenerate.size(); i++)
    {
      AmbOS_TestUmdef testUmdef = (AmbOS_TestUmdef) itemsToAnswerGenerate.elementAt(i);
      AmbOS_Item item = testUmdef.getNewItem(session);
      // A tree node number of 0 means the item is not placed in the designer's tree; one such item
      // blocks the whole generation.
      if(item.getTreeNodeNo(session) == 0)
      {
        designerError = true;
        break;
      }
    }
    if(!designerError)
    {
      FileOutputStream testOutPoutStream = null;
      DataOutputStream testOutPutDatei = null;
      try
      {
        // Opened with append set to true, so earlier runs' lines are kept; if opening fails the
        // exception is swallowed and the streams stay null.
        testOutPoutStream = new FileOutputStream(AmbOS_Session.patDatenVerzeichnis + "insertNewTests.txt" , true);
        testOutPutDatei = new DataOutputStream(testOutPoutStream);
      }
      catch(Exception ex){}

      try
      {
      Vector sitzungenNrVec = new Vector();
      for (int i = 0; i < itemsToAnswerGenerate.size(); i++)
      {
        AmbOS_TestUmdef testUmdef = (AmbOS_TestUmdef) itemsToAnswerGenerate.elementAt(i);
        AmbOS_Item itemOld = testUmdef.getNewItem(session);
        AmbOS_DataSource dataSource = new AmbOS_DataSource(session,"TESTSESSION", "*", "TESTID="+testUmdef.getOrgTestNo(),"order by ID");
        // A large fetch size loads every test session of the original test in one pass.
        dataSource.setFetchSize(100000);
        Vector testsessionVec = dataSource.getObjectArray();
        for(int j = 0; j < testsessionVec.size(); j++)
        {
          AmbOS_Testsession testSession = (AmbOS_Testsession)testsessionVec.elementAt(j);
          AmbOS_Sitzung_Testsession sitzTS = testSession.getSitzungTestsession(session);
          // Session numbers are kept as Double, so contains compares values and each session is
          // added once; toString later produces SQL such as SITZUNGS_NR=12.0.
          Double sitzungsNr = new Double(sitzTS.getSitzungs_nr());
          if(testSession.getAnswerForItemNo(session, testUmdef.getOrgItemNo()) != null && !sitzungenNrVec.contains(sitzungsNr))
          {
            sitzungenNrVec.add(sitzungsNr);
          }
        }
      }

      for(int i = 0; i < sitzungenNrVec.size(); i++)
      {
        Double sitzNr = (Double)sitzungenNrVec.elementAt(i);
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*","SITZUNGS_NR="+sitzNr.toString(), "");
        Vector vec = ds.getObjectArray();
        if(vec.size() > 0)
        {
          AmbOS_Sitzung sitzung = (AmbOS_Sitzung)vec.elementAt(0);
          // Each role is handled on its own, so one session can receive one new test session per
          // role.
          Vector rollenVec = AmbOS_Session.smallTableDict.getRolleNrVec();
          int reinfolge = 1;
          boolean found = false;
          for (int b = 0; b < rollenVec.size(); b++)
          { //beide Ausfüller
            Integer rolleId = (Integer) rollenVec.elementAt(b);
            // Skips any role whose plan already contains the new test, so repeating the generation
            // does not add the test again for that role.
            if(sitzung.isTestInTestPlan(session, newTestNr, rolleId)) continue;
            Vector testplan = sitzung.getTestPlanBezogenAufBearb(rolleId, session);
            // Appends the new test at the end of the role's plan: a plan with 3 entries gives it
            // order 4.
            reinfolge = testplan.size()+1;
            found = false;
            for(int k = 0; k < testplan.size(); k++)
            {
              AmbOS_Sitzung_Testsession sitzTS = (AmbOS_Sitzung_Testsession)testplan.elementAt(k);
              for (int j = 0; j < itemsToAnswerGenerate.size(); j++)
              {
                AmbOS_TestUmdef testUmdef = (AmbOS_TestUmdef) itemsToAnswerGenerate.elementAt(j);
                if(sitzTS.getTestId() == testUmdef.getOrgTestNo())
                {
                  // One line per created test session, formatted as client number, name and
                  // session date joined by colons.
                  writeInFile(testOutPutDatei, sitzung.getKlient_nr() + ":" + sitzung.getKlient_nameVorname(session) + ":" +
                          TherOS_Format.dateTostringToDDMMYYYYToShow(sitzung.getDatum()));
                  found = true;
                  //Neue Testsession für Testplan und für Bearbeiter anlegen
                  Long testsessionId = session.ds.getSequenceNextValue("TestSessionSeq", session);
                  AmbOS_Testsession newTestsession = new AmbOS_Testsession();
                  newTestsession.setID(testsessionId);
                  newTestsession.setTestID(testUmdef.getNeuTestNo());
                  newTestsession.setTestCompleted("Y");
                  session.ds.executeCommand(newTestsession.getInsertCmd(), session);

                  AmbOS_Sitzung_Testsession newSitzTS = new AmbOS_Sitzung_Testsession();
                  newSitzTS.setSitzungs_nr(sitzung.getSitzungs_nr());
                  newSitzTS.setTestsession_id(testsessionId.intValue());
                  newSitzTS.setBearbeiter(rolleId);
                  newSitzTS.setReinfolge(reinfolge);
                  newSitzTS.setTestdate("");
                  newSitzTS.setTestId(testUmdef.getNeuTestNo());
                  session.ds.executeCommand(newSitzTS.getInsertCmd(), session);
                  //Anworten
                  for (int l = 0; l < itemsToAnswerGenerate.size(); l++)
                  {
                    testUmdef = (AmbOS_TestUmdef) itemsToAnswerGenerate.elementAt(l);
                    for(int m = 0; m < testplan.size();m++)
                    {
                      AmbOS_Sitzung_Testsession sitzTS1 = (AmbOS_Sitzung_Testsession) testplan.elementAt(m);
                      if(sitzTS1.getTestId() == testUmdef.getOrgTestNo())
                      {
                        AmbOS_Item myItem = testUmdef.getNewItem(session);
                        AmbOS_Answer oldAnswer = sitzTS1.getAnswerForItemNo(session, testUmdef.getOrgItemNo());
                        // A mapping with no old answer in this plan entry produces no new answer.
                        if(oldAnswer == null) continue;
                        int nodeNo = myItem.getTreeNodeNo(session);

                        Long answerId = session.ds.getSequenceNextValue("ANSWERSEQ", session);
                        AmbOS_Answer answer = new AmbOS_Answer();
                        answer.setId(answerId);
                        answer.setTestSessionId(testsessionId.intValue());
                        answer.setTestId(testUmdef.getNeuTestNo());
                        answer.setTreeNodeNo(nodeNo);
                        // Only the scale value is copied; the test, tree node, item number and
                        // answer scale come from the new test's item, so the answer belongs to the
                        // new questionnaire.
                        answer.setAnswerScaleValue(oldAnswer.getAnswerScaleValue());
                        answer.setTestId(testUmdef.getNeuTestNo());
                        answer.setItemNo(myItem.getItemNr());
                        answer.setAnswerScaleNo(myItem.getAnswerScaleNo());
                        session.ds.executeCommand(answer.getInsertCmd(), session);
                      }
                    }
                  }
                  // Together with found, this ends both the j and the k loops, so at most one new
                  // test session is created per session and role.
                  j =  itemsToAnswerGenerate.size();
                  break;
                }

              }
              // stops after the first testplan entry that was processed
              if(found) k = testplan.size();
            }
          }
        }
      }

      }
      finally
      {
      try
      {
        // Closing the file stream before the data stream flushes nothing the data stream holds;
        // any errors, including those from null streams, are ignored.
        testOutPoutStream.close();
        testOutPutDatei.close();
      }
      catch(Exception ex){}
      }

    }
    else
    {
      Object[] options =
      {
        "Ja", "Nein"
      };
      int selectedValue = JOptionPane.showOptionDialog(null,
              "Fragebogen ist unvollständigig\nMöchten es in Designer öffnen?",
              "Designer",
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,
              options,
              options[0]);
      // showOptionDialog returns the index of the chosen option, so "Ja" gives 0, which equals
      // YES_OPTION; closing the window gives -1.
      if(selectedValue != JOptionPane.CLOSED_OPTION && selectedValue == JOptionPane.YES_OPTION)
      {
        designer();
      }
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  private void jButtonDesigner_actionPerformed(ActionEvent e)
  {
    designer();
  }

  /**
   * Closes this dialog first, opens a database connection if the session has none, and then opens
   * the designer on the clicked test.
   */
  private void designer()
  {
    dispose();
    try
    {
      session.setIsTestbaumOpen(true);
      if (session.getDbConnection() == null)
      {
        session.createConnection();
      }
      // newTestNr is non-null here because this path starts only after a click has filled
      // itemsToAnswerGenerate, and that same click sets newTestNr.
      TestDesigner.design(session.getDbConnection(), "", (new Integer(newTestNr.intValue())).longValue());
    }
    catch (Exception ex)
    {
      System.err.println("Fehler: " + ex);
    }
  }
}
