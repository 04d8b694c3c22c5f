/*
 * Lets the user write a message, optionally quoting an existing one, and stores a copy for each
 * provider in a recipient list. jbInit builds a fixed-position layout, chooses a plain text area
 * or an HTML editor pane for the body, and prefills the quote header and subject. init then fills
 * the provider combo box and preselects the given recipient. The insert and delete buttons edit
 * toList, and each change rebuilds the recipient table through showTable. Sending requires a
 * subject, stores one message per recipient, reloads a parent AmbOS_NachrichtenDlg and closes the
 * dialog.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JButtonDelete;
import TherOS_Utils.TherOS_JButtonMailSend;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.layout.OverlayLayout2;

public class AmbOS_NachrichtEdit extends AmbOS_Dialog {
  private TherOS_JComboBox jComboBoxDienst = new TherOS_JComboBox();
  private JButton jButtonInsert = new JButton();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private TherOS_JButtonMailSend
      jButtonSend = new TherOS_JButtonMailSend();
  private OverlayLayout2 overlayLayout21 = new OverlayLayout2();
  private JTextArea jTextAreaNachricht = new JTextArea();
  /**
   * Recipients chosen so far, as AmbOS_Dienstleister objects; the insert button keeps names
   * unique, but init adds every active provider whose name matches the given recipient.
   */
  private Vector toList;
  /**
   * Active providers from the session table dictionary; the combo box entries are taken from it in
   * the same order.
   */
  private Vector aktiveDienst;
  private JButton jButtonDelete = new JButton();
  private AmbOS_Dienstleister nachrichtAn;
  private TherOS_JButtonDelete
      jButtonCancel = new TherOS_JButtonDelete();
  private TherOS_JTextfield
      jTextFieldBetreff;
  private JLabel jLabel1 = new JLabel();
  /**
   * Message being answered, or null for a new message; it is only read for the quote header, the
   * subject and the html test.
   */
  private AmbOS_Nachricht nachricht = null;
  /**
   * Set only by the constructor that takes an AmbOS_Dialog; with the main-frame constructor it
   * stays null and sending reloads no list.
   */
  private JDialog parentDlg = null;
  private JEditorPane jEditorPane1;
  /**
   * True when the quoted text is HTML; then jEditorPane1 replaces the text area both for display
   * and for the text that is sent.
   */
  private boolean html = false;

  public AmbOS_NachrichtEdit(AmbOS_Dialog parent,AmbOS_Nachricht nr,AmbOS_Dienstleister to) {
    super(parent, "", true);
    parentDlg = parent;
    nachricht = nr;
    nachrichtAn = to;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_NachrichtEdit(AmbOS_MainFrame parent,AmbOS_Nachricht nr,AmbOS_Dienstleister to) {
    super(parent, "", true);
    nachricht = nr;
    nachrichtAn = to;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    jTextFieldBetreff = new TherOS_JTextfield(100);
    this.setSize(new Dimension(702, 484));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    this.setContentPane(cp);
    // A stored text that starts with an "<html" tag switches the body to a JEditorPane instead of
    // the text area.
    if(nachricht!=null&&nachricht.getNachricht().trim().toLowerCase().startsWith("<html")){
      html = true;
    }
    this.setTitle("Nachricht schreiben:");

    jComboBoxDienst.setBounds(new Rectangle(10, 5, 225, 25));
    jButtonInsert.setText("In die Liste Einf\u00FCgen");
    jButtonInsert.setBounds(new Rectangle(10, 45, 155, 25));
    jButtonInsert.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonInsert.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonInsert_actionPerformed(e);
      }
    });
    jScrollPane1.setBounds(new Rectangle(10, 85, 205, 310));
    jButtonSend.setText("Senden");
    jButtonSend.setBounds(new Rectangle(10, 402, 205, 38));
    jButtonSend.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonSend.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSend_actionPerformed(e);
      }
    });
    jScrollPane2.setBounds(new Rectangle(235, 85, 445, 310));
    jTextAreaNachricht.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,2));
    jButtonDelete.setText("X");
    jButtonDelete.setBounds(new Rectangle(170, 45, 45, 25));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(490, 402, 190, 38));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jTextFieldBetreff.setBounds(new Rectangle(305, 50, 375, 25));
    jTextFieldBetreff.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel1.setText("Betreff:");
    jLabel1.setBounds(new Rectangle(245, 50, 55, 25));
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 12));
    String ouput = "";
    if(nachricht!=null){
      // Sender 0 is an institute (sendNachrichtAnCM) or the case manager, named as in AmbOS_NachrichtenDlg.
      AmbOS_IV_Instituten inst = nachricht.getFromDienstleisterNr()>0 ? null : nachricht.getFromInst(session);
      AmbOS_Dienstleister di = nachricht.getFromDienstleisterNr()>0 ? nachricht.getFrom(session) : null;
      String von = di!=null ? di.getNameVoname()
          : inst!=null ? inst.getInstitut_name() : "Unbekannt";
      // In plain mode the quote is only written when the original has a non-empty subject;
      // otherwise the text area starts empty.
      if(!html){
        if(nachricht.getBetreff().length()>0){
          ouput = "Von "+von+"\n"+
            "am "+TherOS_Format.dateTostringToDDMMYYYYToShow(nachricht.getDatum())+"\n"+
          "Betreff "+nachricht.getBetreff()+"\n"+
          nachricht.getNachricht();
        }
        jTextAreaNachricht.setText(ouput);
      }else {
        String nachrichtText = nachricht.getNachricht();
        int index = nachrichtText.indexOf("<body>");
        // The prefix runs to the end of "<body>", or of the first tag when there is no body tag,
        // so the quote header follows the opening tag.
        String st1 = nachrichtText.substring(0,index!=-1 ? index+"<body>".length() : nachrichtText.indexOf('>')+1);
        ouput = st1+"Von "+von+"<br>"+
            "am "+TherOS_Format.dateTostringToDDMMYYYYToShow(nachricht.getDatum())+"<br>"+
          "Betreff "+nachricht.getBetreff()+"<br>"+
          "<br><br>"+nachrichtText.substring(st1.length());
        jEditorPane1 = new JEditorPane("text/html",ouput);
      }
      jTextFieldBetreff.setText(nachricht.getBetreff());
    }
    cp.add(jLabel1, null);
    cp.add(jTextFieldBetreff, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonDelete, null);
    cp.add(jScrollPane2, null);
    cp.add(jButtonSend, null);
    cp.add(jScrollPane1, null);
    cp.add(jButtonInsert, null);
    cp.add(jComboBoxDienst, null);
    // The body component is chosen only after the html test, so the scroll pane shows exactly one
    // of the two.
    if(!html){
      jScrollPane2.getViewport().add(jTextAreaNachricht, null);
    }else {
      jScrollPane2.getViewport().add(jEditorPane1, null);
    }

    // init runs after the layout is built, so a preselected recipient already appears in
    // jScrollPane1 when the dialog opens.
    init();
  }
  void init(){
    toList = new Vector();
    aktiveDienst = AmbOS_Session.smallTableDict.getAktiveDienstleisterVec();
    if(aktiveDienst!=null){
      for(int i=0;i<aktiveDienst.size();i++){
        AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)aktiveDienst.elementAt(i);
        jComboBoxDienst.addItem(therapeut.getNameVoname());
        // The recipient given to the constructor is matched by display name, not by object
        // identity.
        if(nachrichtAn!=null&&nachrichtAn.getNameVoname().equals(therapeut.getNameVoname())){
          toList.add(therapeut);
          showTable();
        }
      }
      jComboBoxDienst.setSelectedIndex(0);
    }
  }

  private void jButtonSend_actionPerformed(ActionEvent e) {
    if(jTextFieldBetreff.getText().length()==0){
      JOptionPane.showMessageDialog(this,"Feld Betreff darf nicht leer sein");
      return;
    }
    // An empty recipient list stores nothing, yet the dialog still closes below.
    for(int i=0;i<toList.size();i++){
      AmbOS_Dienstleister di = (AmbOS_Dienstleister)toList.elementAt(i);
      // A new message object per recipient; this local shadows the nachricht field, which keeps
      // the quoted original.
      AmbOS_Nachricht nachricht = new AmbOS_Nachricht();
      nachricht.setToDienstleisterNr(di.getTherapeut_nr());
      nachricht.setDatum(new Date());
      // The case manager logs in without a therapist and sends as number 0.
      nachricht.setFromDienstleisterNr(session.getLogin_therapeut()!=null ? session.getLogin_therapeut().getTherapeut_nr() : 0);
      nachricht.setStatus("N");
      nachricht.setNachricht(html ? jEditorPane1.getText() : jTextAreaNachricht.getText());
      nachricht.setBetreff(jTextFieldBetreff.getText());
      nachricht.nachrichtSenden(session);
      // After storing, the recipient's e-mail address is passed to sendMail, once per recipient.
      sendMail(di.getEmail());
    }
    // Only a parent message list is reloaded, via init(false), and this happens before this dialog
    // is disposed.
    if(parentDlg!=null&parentDlg instanceof AmbOS_NachrichtenDlg){
      ((AmbOS_NachrichtenDlg)parentDlg).init(false);
    }
    disposeZpt();
  }

  private void jButtonInsert_actionPerformed(ActionEvent e) {
    String toName = (String)jComboBoxDienst.getSelectedItem();
    AmbOS_Dienstleister therapeut = null;
    // The combo box holds only names, so the provider is found again by name in aktiveDienst.
    for(int i=0;i<aktiveDienst.size();i++){
      therapeut = (AmbOS_Dienstleister)aktiveDienst.elementAt(i);
      if(therapeut.getNameVoname().equals(toName)){
        break;
      }
    }
    if(therapeut!=null){
      boolean x = false;
      // A name already in toList is not added again, so pressing the button twice for the same
      // provider keeps one entry.
      for(int i=0;i<toList.size();i++){
        AmbOS_Dienstleister di = (AmbOS_Dienstleister)toList.elementAt(i);
        if(therapeut.getNameVoname().equals(di.getNameVoname())){
          x = true;
          break;
        }
      }
      if(x==false){
        toList.add(therapeut);
      }
    }
    showTable();
  }
  /**
   * Rebuilds the model, sorter and table from toList on every call and puts the new table into the
   * viewport of jScrollPane1, replacing the previous view, so any selection in the old table is
   * lost.
   */
  void showTable(){
    Vector columnNamesV = new Vector();

    columnNamesV.add("Name");
    Vector rowData = new Vector();


    for(int i=0;i<toList.size();i++){
      AmbOS_Dienstleister di = (AmbOS_Dienstleister)toList.elementAt(i);
      Vector colData = new Vector();
      colData.add(di.getNameVoname());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel =
        new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter,false);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane1.getViewport().add(table, null);
  }

  private void jButtonDelete_actionPerformed(ActionEvent e) {

    if(toList!=null){
      int selectRowNo = -1;
      if(table!=null&&table.getSelectedRow()!=-1){
        selectRowNo = table.getSelectedRow();
        // The name is read from column 0, the table's only column, and used to find matching
        // recipients.
        String name = (String)table.getModel().getValueAt(selectRowNo,0);
        // Iterating from the end lets entries be removed without shifting ones not yet checked;
        // every entry with that name is removed.
        for(int i=toList.size()-1;i>=0;i--){
          AmbOS_Dienstleister di = (AmbOS_Dienstleister)toList.elementAt(i);
          if(name.equals(di.getNameVoname())){
            toList.remove(di);
          }

        }
      }
      // The table is rebuilt even when no row was selected.
      showTable();
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    // Closes without storing or sending anything.
    disposeZpt();
  }
}
