/*
 * Shows one questionnaire description as a two-column label/value table. Controls beside the table
 * cover release, re-presentation rules, the responsible researcher and gender. The constructor
 * stores the description and the new/existing flag. jbInit then places the components with
 * absolute bounds and uses the session's role to decide whether a save button exists, and init
 * fills the table and controls from the description. On save, each table row is matched back to a
 * setter by its label text, the record is inserted or updated through the session data source, and
 * the parent list is reloaded.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_FB_Beschreibung;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Uses the inherited fields session, table, therOS_TableSorter, testID and parentDialog, which are
 * not declared in this class.
 */
public class AmbOS_TestBeschreibungDlg extends AmbOS_Dialog
{
  private JButton jButtonCancel = new JButton();
  private JLabel jLabelTestName = new JLabel();
  /**
   * The record is edited in place: init reads every control from it and save writes them back.
   * Cancelling therefore keeps any change already made to this object, such as a counterpart link
   * set by clicking jLabelFB.
   */
  private AmbOS_FB_Beschreibung                          fbBeschreibung;

  private JButton jButtonSave = new JButton();
  /**
   * Number of days within which the questionnaire is offered again. It is shown from
   * getWiedervorlageInnerHalb and parsed back with TherOS_Format.convertStringToInt on save.
   */
  private TherOS_JTextfield jTextFieldXTage = new TherOS_JTextfield(10);
  private TherOS_JCheckBox jCheckBoxVorlageFlag = new TherOS_JCheckBox();
  private JLabel jLabel2 = new JLabel();
  private TherOS_JComboBox jComboBoxOwner = new TherOS_JComboBox();
  private JLabel jLabel3 = new JLabel();
  /**
   * Filled only in init, from the first matching role row. It stays null when no role row exists,
   * which is why save first checks that the owner combo has items.
   */
  private Vector alleForscher;
  /**
   * True when the description is not stored yet. It unlocks the save button for any user, makes
   * the login user the default owner, and makes save issue the insert command instead of the
   * update command.
   */
  private boolean newObject = false;
  private TherOS_JCheckBox jCheckBoxFreigabe = new TherOS_JCheckBox();
  private JButton jButtonAusgabe = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel jLabel1 = new JLabel();
  private TherOS_JComboBox jComboBoxGeschlecht = new TherOS_JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabelFB = new JLabel();
  /**
   * Content pane with a null layout, so every component is placed by setBounds. Adding or removing
   * the counterpart labels at runtime is what shows or hides them.
   */
  private TherOS_JPanel cp = new TherOS_JPanel();


  public AmbOS_TestBeschreibungDlg()
  {
    this(null, "", false, null );
  }



  public AmbOS_TestBeschreibungDlg(AmbOS_Dialog parent, String title, boolean newObj, AmbOS_FB_Beschreibung fb)
  {
    super(parent, title, true);
    fbBeschreibung = fb;
    newObject = newObj;
    try
    {
      // Failures during layout are caught and printed, so construction still completes with
      // whatever components were set up before the failure.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }



  private void jbInit() throws Exception
  {
    setSize(new Dimension(900, 680 ));
    cp.setLayout( null );

    setContentPane( cp );
    setTitle( "Fragebogen-Beschreibung:" );


    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(675, 580, 205, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jLabelTestName.setText(fbBeschreibung.getInternName());
    jLabelTestName.setBounds(new Rectangle(50, 30, 570, 30));
    jLabelTestName.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelTestName.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSave.setText("Speichern");
    jButtonSave.setBounds(new Rectangle(343, 580, 205, 30));
    jButtonSave.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jCheckBoxVorlageFlag.setText("Nicht mehr vorlegen, wenn bereits eine weitere Sitzung des gleichen Typs stattfand.");
    jCheckBoxVorlageFlag.setBounds(new Rectangle(50, 75, 665, 20));
    jCheckBoxVorlageFlag.setFont(new java.awt.Font("Dialog", 1, 14));
    jTextFieldXTage.setBounds(new Rectangle(265, 100, 55, 25));
    jTextFieldXTage.setFont(new java.awt.Font("Dialog", 0, 14));
    jLabel2.setText("Vorlegen nur innerhalb Tage:");
    jLabel2.setBounds(new Rectangle(50, 100, 210, 25));
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));

    cp.add(jComboBoxGeschlecht, null);
    cp.add(jLabel1, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonAusgabe, null);
    cp.add(jCheckBoxFreigabe, null);

    // Freigabe nur durch Leitung bzw. Verwaltung
    jCheckBoxFreigabe.setEnabled(false);
    // Only the LEITUNG role or administration may change the release state; other users see the
    // checkbox but cannot toggle it.
    if (session.getDienstleisterRolle().equals("LEITUNG") || session.istVerwaltung())
      jCheckBoxFreigabe.setEnabled(true);

    cp.add(jLabel3, null);
    cp.add(jComboBoxOwner, null);
    cp.add(jLabel2, null);
    cp.add(jTextFieldXTage, null);
    cp.add(jCheckBoxVorlageFlag, null);

    // Case managers always get a save button. Other users get one only when they are LEITUNG, are
    // administration, are creating a new record, or own it (owner number equals the login
    // therapist's number). Otherwise the dialog is view-only and cancel reads Schließen; for
    // example, a researcher opening someone else's existing record sees only Schließen and
    // PDF-Ausgabe.
    if (! session.istCaseManager() )
    {
      if ( (! session.getDienstleisterRolle().equals("LEITUNG")) && (! session.istVerwaltung()) && (! newObject)
           && (fbBeschreibung.getOwner() != session.getLogin_therapeut().getTherapeut_nr()) )
      { // Beschreibung darf nur eingesehen werden
        jButtonCancel.setText( "Schließen" );
      }
      else
      {
        cp.add(jButtonSave, null);
      }
    }
    else
    {
      cp.add(jButtonSave, null);
    }

    cp.add(jLabelTestName, null);
    cp.add(jButtonCancel, null);

    jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabel3.setBounds(new Rectangle(450, 95, 140, 30));
    jLabel3.setText("Verantwortliche(r):");
    jCheckBoxFreigabe.setText("Fragebogen freigegeben");
    jCheckBoxFreigabe.setBounds(new Rectangle(635, 30, 205, 30));
    jCheckBoxFreigabe.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonAusgabe.setText("PDF-Ausgabe");
    jButtonAusgabe.setBounds(new Rectangle(55, 580, 205, 30));
    jButtonAusgabe.setFont(new java.awt.Font("Dialog", 1, 14));
    jButtonAusgabe.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAusgabe_actionPerformed(e);
      }
    });
    // The scroll pane is 830 pixels wide and holds a table whose two columns take 170 + 640 = 810
    // pixels.
    jScrollPane1.setBounds(new Rectangle(50, 180, 830, 380));
    jLabel1.setText("Dieser Test ist für:");
    jLabel1.setBounds(new Rectangle(50, 140, 135, 30));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
    jComboBoxGeschlecht.setBounds(new Rectangle(185, 140, 120, 30));
    jComboBoxGeschlecht.setFont(new java.awt.Font("Dialog", 1, 14));
    // Keeps the counterpart caption and label in sync with the gender the user picks.
    jComboBoxGeschlecht.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jComboBoxGeschlecht_itemStateChanged(e);
      }
    });
    jLabel4.setText("Für anderen Geschlecht ist der FB:");
    jLabel4.setBounds(new Rectangle(315, 140, 260, 30));
    jLabel4.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelFB.setText("Fragebogen");
    jLabelFB.setBounds(new Rectangle(570, 140, 310, 30));
    jLabelFB.setFont(new java.awt.Font("Dialog", 1, 14));
    jLabelFB.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    jLabelFB.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jLabelFB_mouseClicked(e);
      }
    });
    jComboBoxOwner.setBounds(new Rectangle(595, 95, 230, 30));



    // Item order and spelling matter because save stores only the first letter: Unisex gives U,
    // Weiblich gives W, Mänlich gives M.
    jComboBoxGeschlecht.addItem("Unisex");
    jComboBoxGeschlecht.addItem("Weiblich");
    jComboBoxGeschlecht.addItem("Mänlich");
    String sex = fbBeschreibung.getGeschlect();

    // Gender-specific descriptions show the counterpart caption and label from the start; unisex
    // ones do not, and the combo listener handles later changes.
    if (! sex.equals("U"))
    {
      cp.add(jLabelFB, null);
      cp.add(jLabel4, null);
    }

    // Runs after every component exists, because init sets their values.
    init();
  }



  /**
   * Each table row is a Vector [label, value]. The label doubles as the key that
   * jButtonSave_actionPerformed matches to pick a setter, so renaming a label here needs the same
   * change there.
   */
  void init()
  {
    Vector colData;
    Vector columnNamesV = new Vector();


    // Both headers are empty because the label column itself identifies each row.
    columnNamesV.add( "" );
    columnNamesV.add( "" );

    Vector rowData = new Vector();

    colData = new Vector();
    colData.add( "ABKÜRZUNG" );
    colData.add( fbBeschreibung.getKuerzel() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "AUTOREN" );
    colData.add( fbBeschreibung.getAutoren() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "UMPOLUNG" );
    colData.add( fbBeschreibung.getUmpolung() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "VEROEFFENTLICHT" );
    colData.add( fbBeschreibung.getVeroeffentlicht() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "ORIGINAL" );
    colData.add( fbBeschreibung.getOriginal() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "BESCHREIBUNG" );
    colData.add( fbBeschreibung.getBeschreibung() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "SUBSKALEN ITEM" );
    colData.add( fbBeschreibung.getSubskalen_item() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "LITERATUR KRITERIEN" );
    colData.add( fbBeschreibung.getKrit_lit() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "WEITERE LITERATUR" );
    colData.add( fbBeschreibung.getWeitere_lit() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "KOMMENTAR" );
    colData.add( fbBeschreibung.getKommentar() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "EINSATZ BEGINN" );
    // Dates are turned into display text by TherOS_Format, and save parses them back with
    // stringToDateToDDMMYYYY, so the two formats must agree.
    colData.add( TherOS_Format.dateTostringToDDMMYYYYToShow( fbBeschreibung.getZpt_einsatz() ) );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "MESSZEITPUNKT" );
    colData.add( fbBeschreibung.getMesszeitpunkt() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "EINSATZ ENDE" );
    colData.add( TherOS_Format.dateTostringToDDMMYYYYToShow( fbBeschreibung.getEinsatz_ende() ) );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "FUNKTION" );
    colData.add( fbBeschreibung.getFunktion_zpt() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "EINGABE DATUM" );
    colData.add( TherOS_Format.dateTostringToDDMMYYYYToShow( fbBeschreibung.getEingabe_datum() ) );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "ÄNDERUNGS PROTOKOLL" );
    colData.add( fbBeschreibung.getAenderungsprotokoll() );
    rowData.add( colData );

    colData = new Vector();
    colData.add( "AUSWERTEREGEL" );
    colData.add( fbBeschreibung.getAuswerte_regel() );
    rowData.add( colData );




    TherOS_TableModel tableModel = new TherOS_TableModel( rowData, columnNamesV );

    // The sorter wraps the same tableModel as the displayed table. Save and PDF output read
    // through therOS_TableSorter, so edits made in the view reach them through the shared model.
    therOS_TableSorter = new TherOS_TableSorter( tableModel );
    table = new TherOS_Table( therOS_TableSorter, false );
    therOS_TableSorter.setTableHeader( table.getTableHeader() );
    table = new TherOS_Table( tableModel, false );
    // Marks column 1, the values, as the editable one; column 0 keeps the labels.
    tableModel.setEditableColumn( 1 );
    table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    TableColumn col=table.getColumnModel().getColumn( 0 ) ;
    col.setPreferredWidth( 170 );

    col=table.getColumnModel().getColumn( 1 ) ;
    col.setPreferredWidth( 640 );

    // One ColorRenderer draws every cell so long values wrap over several lines. The 100-pixel row
    // height gives room for that wrapped text.
    table.setDefaultRenderer(Object.class, new ColorRenderer(true));

    table.setRowHeight( 100 );

    jScrollPane1.getViewport().add( table, null );

    // --- Initialisiere Dialogoberflaeche

    jCheckBoxFreigabe.setSelected(fbBeschreibung.getFreigabeBol());
    String tmpStr = new Integer( fbBeschreibung.getWiedervorlageInnerHalb() ).toString();
    jTextFieldXTage.setText( tmpStr );
    jCheckBoxVorlageFlag.setSelected( fbBeschreibung.getVorlageFlagBol() );

    AmbOS_DataSource dataSource;
    // Loads role rows for FORSCHER, PROJEKTLEITER or PROJEKTVERWALTER, compared case-insensitively
    // through UPPER. Only the first row returned is used to fetch the people.
    dataSource = new AmbOS_DataSource( session, "ZPT_ROLLEN", "*", "UPPER(ROLLE)='FORSCHER' OR UPPER(ROLLE)='PROJEKTLEITER'   OR UPPER(ROLLE)='PROJEKTVERWALTER'", "" );
    Vector rolleVec = dataSource.getObjectArray();
    if (rolleVec.size() > 0)
    {
      AmbOS_Rollen forscherRolle = (AmbOS_Rollen) rolleVec.elementAt(0);
      alleForscher = forscherRolle.getAlleDienstleister(session);
      String selectedOwner = "";
      // Fills the combo with names and remembers the name whose therapist number equals the
      // record's owner number, for example the researcher numbered 17 when the owner is 17.
      for (int i = 0; i < alleForscher.size(); i++)
      {
        AmbOS_Dienstleister forscher = (AmbOS_Dienstleister) alleForscher.elementAt(i);
        jComboBoxOwner.addItem(forscher.getNameVoname());
        if (fbBeschreibung.getOwner() == forscher.getTherapeut_nr())
        {
          selectedOwner = forscher.getNameVoname();
        }
      }
      if (jComboBoxOwner.getItemCount() > 0)
      {
        if( ! newObject )
        {
          // Clearing the selection first matters: setSelectedItem on a non-editable combo ignores
          // values not in the list. An owner with no matching researcher then shows no selection
          // instead of the first name added.
          jComboBoxOwner.setSelectedIndex(-1);
          jComboBoxOwner.setSelectedItem(selectedOwner);
        }
        else
          jComboBoxOwner.setSelectedItem( session.getLogin_therapeut().getNameVoname());
      }
    }

    if ( (! session.istCaseManager()) && (! session.istVerwaltung()) && (! session.getDienstleisterRolle().equals("LEITUNG"))
         && (fbBeschreibung.getOwner() != session.getLogin_therapeut().getTherapeut_nr()) )
    {
    }

    // Maps the stored code to the combo: U gives Unisex, W gives Weiblich, and any other code
    // gives Mänlich. Gender-specific records also show their counterpart's test name, or "Test
    // nicht gefunden!" when smallTableDict has no test for that number.
    String sex = fbBeschreibung.getGeschlect();
    if (sex.equals("U"))
    {
      jComboBoxGeschlecht.setSelectedItem("Unisex");
    }
    else
    {
      if (sex.equals("W"))
      {
        jComboBoxGeschlecht.setSelectedItem("Weiblich");
      }
      else
      {
        jComboBoxGeschlecht.setSelectedItem("Mänlich");
      }

      AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(fbBeschreibung.getTestIdAndererGeschlecht());
      if (test != null) jLabelFB.setText(test.getTestname());
      else jLabelFB.setText("Test nicht gefunden!");
    }
  }



  private void jButtonCancel_actionPerformed(ActionEvent e)
  { // Abbruch
    // Closes without writing the table or controls into the record.
    disposeZpt();
  }


  private void jButtonSave_actionPerformed(ActionEvent e)
  { // Speichern
    int i;

    // Ends any cell edit still in progress so the typed text reaches the model before the rows are
    // read; without this the last edit would be missed.
    if ((table != null) && (table.getCellEditor() != null))
      table.getCellEditor().stopCellEditing();

    // Each row's label is compared with every known key. A label matches at most one setter, and
    // unknown labels are skipped.
    for (i = 0; i < table.getRowCount(); i++)
    {
      String var = (String) therOS_TableSorter.getValueAt(i, 0);
      String value = (String) therOS_TableSorter.getValueAt(i, 1);

      if (var.equals("ABKÜRZUNG"))
        fbBeschreibung.setKuerzel(value);

      if (var.equals("AUTOREN"))
        fbBeschreibung.setAutoren(value);

      if (var.equals("UMPOLUNG"))
        fbBeschreibung.setUmpolung(value);

      if (var.equals("VEROEFFENTLICHT"))
        fbBeschreibung.setVeroeffentlicht(value);

      if (var.equals("ORIGINAL"))
        fbBeschreibung.setOriginal(value);

      if (var.equals("BESCHREIBUNG"))
        fbBeschreibung.setBeschreibung(value);

      if (var.equals("SUBSKALEN ITEM"))
        fbBeschreibung.setSubskalen_item(value);

      if (var.equals("LITERATUR KRITERIEN"))
        fbBeschreibung.setKrit_lit(value);

      if (var.equals("WEITERE LITERATUR"))
        fbBeschreibung.setWeitere_lit(value);

      if (var.equals("KOMMENTAR"))
        fbBeschreibung.setKommentar(value);

      if (var.equals("EINSATZ BEGINN"))
        fbBeschreibung.setZpt_einsatz(TherOS_Format.stringToDateToDDMMYYYY(value));

      if (var.equals("MESSZEITPUNKT"))
        fbBeschreibung.setMesszeitpunkt(value);

      if (var.equals("EINSATZ ENDE"))
        fbBeschreibung.setEinsatz_ende(TherOS_Format.stringToDateToDDMMYYYY(value));

      if (var.equals("FUNKTION"))
        fbBeschreibung.setFunktion_zpt(value);

      if (var.equals("EINGABE DATUM"))
        fbBeschreibung.setEingabe_datum(TherOS_Format.stringToDateToDDMMYYYY(value));

      if (var.equals("ÄNDERUNGS PROTOKOLL"))
        fbBeschreibung.setAenderungsprotokoll(value);

      if (var.equals("AUSWERTEREGEL"))
        fbBeschreibung.setAuswerte_regel(value);
    }


    // The last-change timestamp is set on every save, even if nothing was edited.
    fbBeschreibung.setLetzte_aenderung(new Date() );

    if( jCheckBoxVorlageFlag.isSelected() )
       fbBeschreibung.setVorlageFlag("J");
    else
      fbBeschreibung.setVorlageFlag("N");

    fbBeschreibung.setWiedervorlageInnerHalb(TherOS_Format.convertStringToInt( jTextFieldXTage.getText() ));

    fbBeschreibung.setFreigabeBol(jCheckBoxFreigabe.isSelected());

    // Geschlecht wird als Anfangsbuchstabe gespeichert (U, W, M)
    String sex = (String) jComboBoxGeschlecht.getSelectedItem();
    // Stores only the first letter of the selected combo text, giving U, W or M.
    fbBeschreibung.setGeschlect(sex.substring(0, 1));

    if (jComboBoxOwner.getItemCount() > 0)
    {
      String verantwortlicher = (String) jComboBoxOwner.getSelectedItem();
      // Maps the selected name back to a therapist number. The first researcher with an equal name
      // wins, so of two identical names the earlier one is stored, and no match leaves the owner
      // unchanged.
      for (i = 0; i < alleForscher.size(); i++)
      {
        AmbOS_Dienstleister forscher = (AmbOS_Dienstleister) alleForscher.elementAt(i);
          if (forscher.getNameVoname().equals(verantwortlicher))
          {
            fbBeschreibung.setOwner(forscher.getTherapeut_nr());
            break;
          }
      }
    }

    String cmd = "";
    if( newObject )
       cmd = fbBeschreibung.getInsertCmd();
    else
       cmd = fbBeschreibung.getUpdateCmd();

    // On a failed write the session's error text is shown and the dialog stays open with all
    // edits, so the user can retry.
    if( ! session.ds.executeCommand(cmd, session) )
    {
      JOptionPane.showMessageDialog( this, session.getFehler() , "Speicher Fehler", JOptionPane.ERROR_MESSAGE  );
      return;
    }

    // Refreshes the session's small-table data before the parent list reloads. The cast on the
    // following line requires this dialog to have been opened from an AmbOS_FboegenDlg.
    session.loadSmallTableData( false );

    ((AmbOS_FboegenDlg) parentDialog).ladenAusDB();  // refresh der Listenanzeige

    disposeZpt();
  }


  private void jButtonAusgabe_actionPerformed(ActionEvent e)
  { // PDF-Ausgabe der Beschreibung
    // Writes the table rows to a PDF titled with the questionnaire's internal name, but only once
    // init has built the sorter and table.
    if( (therOS_TableSorter != null) && (table != null))
    {
       createPdfFileFromTableSorter( "Beschreibung von Fragebogen: " + fbBeschreibung.getInternName(), therOS_TableSorter, table, false );
    }
  }


  private void jComboBoxGeschlecht_itemStateChanged(ItemEvent e)
  {
    String sex = (String) jComboBoxGeschlecht.getSelectedItem();

    // Container.add moves an already-present component rather than duplicating it, and removing an
    // absent one does nothing, so repeated changes are harmless.
    if (! sex.startsWith("U"))
    {
      cp.add(jLabelFB, null);
      cp.add(jLabel4, null);
    }
    else
    {
      cp.remove(jLabelFB);
      cp.remove(jLabel4);
    }
    // Repainting is enough to show the change because the pane has a null layout and nothing needs
    // relayout.
    repaint();
  }

  private void jLabelFB_mouseClicked(MouseEvent e)
  {
    // The selection dialog leaves the chosen test's number in testID; a value above zero means a
    // test was picked.
    showFragebogebAuswahlDlg("Fragebogen auswählen", true, "", null);

    if( testID > 0 )
    {
      AmbOS_Test testSel = AmbOS_Session.smallTableDict.getTestForNo(testID);
      // The chosen test must have its own description, since the link is written into both
      // records.
      AmbOS_FB_Beschreibung besch = testSel.get_beschreibung();
      if( besch == null)
      {
        JOptionPane.showMessageDialog(this, "Test kann nicht zugeordnet werden!", "Beschreibung fehlt!",JOptionPane.ERROR_MESSAGE);
        return;
      }
      jLabelFB.setText(testSel.getTestname());
      // Links both ways: this record points to the chosen test, and the chosen record points back
      // to this record's number.
      fbBeschreibung.setTestIdAndererGeschlecht(testSel.getID());
      //Ordnen dem beschriebenen FB den gewählten FB zu
      besch.setTestIdAndererGeschlecht(fbBeschreibung.getFb_nr());
      String sex = (String) jComboBoxGeschlecht.getSelectedItem();
      // Gives the counterpart the opposite gender. Weiblich here gives M; any other selection,
      // Unisex or Mänlich, gives W.
      if(sex.equals("Weiblich"))
      {
        besch.setGeschlect("M");
      }
      else
      {
        besch.setGeschlect("W");
      }
       // The counterpart record is written immediately, while this record's link is stored only
       // when Speichern is pressed. On failure the error is shown, but the label and the in-memory
       // link stay set.
       if( ! session.ds.executeCommand(besch.getUpdateCmd(),session) )
         JOptionPane.showMessageDialog( this, session.getFehler() , "Speicher Fehler", JOptionPane.ERROR_MESSAGE  );
      this.repaint();
    }
   }






  /**
   * Cell renderer that draws each value in a word-wrapping text area.
   */
  public class ColorRenderer extends JTextArea implements TableCellRenderer
  {
      Border unselectedBorder = null;
      Border selectedBorder = null;
      boolean isBordered = true;
      JScrollPane scrollPane;

      public ColorRenderer(boolean isBordered)
      {
          this.isBordered = isBordered;
          setOpaque(true);
          setLineWrap(true);
          setWrapStyleWord(true);
          // The text area is wrapped in a scroll pane, and that scroll pane is what the table
          // paints for each cell.
          this.scrollPane = new JScrollPane(this);
      }

      /**
       * The single instance is reused for every cell, so text and font are reset on each call. A
       * null value is drawn as empty text.
       */
      public Component getTableCellRendererComponent(
                              JTable table, Object value,
                              boolean isSelected, boolean hasFocus,
                              int row, int column)
      {
          this.setFont( new java.awt.Font("Dialog", Font.BOLD, 14) );
          this.setLineWrap(true);
          if( value != null)
             setText( value.toString() );
          else
             setText( "" );

          return scrollPane;
      }
  }


  /**
   * Cell editor showing the value in a wrapping text area inside a scroll pane. Listener
   * registration keeps nothing, so stopCellEditing and cancelCellEditing notify no one and always
   * report success.
   */
  class CustomEditor implements TableCellEditor
  {
     JTextArea textArea = new JTextArea();
     JScrollPane scrollPane = new JScrollPane( textArea );

     public CustomEditor()
     {
     }

     public Component getTableCellEditorComponent(
                                     javax.swing.JTable table, Object value, boolean isSelected,
                                     int rowIndex, int colIndex)
     {
         System.out.println( value + "====================================================");
         // The incoming cell value is cast to String, so this editor expects text values.
         textArea.setText( (String) value );
         textArea.setLineWrap(true);
         textArea.setWrapStyleWord(true);
         textArea.setOpaque(true);
         return scrollPane;
     }


    public void addCellEditorListener(CellEditorListener l)
    {;}
    public void cancelCellEditing()
    {;}
    /**
     * Returns the text area's current contents as the edited value.
     */
    public Object getCellEditorValue()
    {
       System.out.println( textArea.getText());
       return textArea.getText();
    }
    public boolean isCellEditable(EventObject anEvent)
    {
        return true;
    }

    public void removeCellEditorListener(CellEditorListener l)
    { ;}
    public boolean shouldSelectCell(EventObject anEvent)
    {
      return true;
    }

    public boolean stopCellEditing()
    {
      return true;
    }
  }
}
