/*
 * Shows the messages of a service provider (or of the case manager) in a sortable table and lets
 * the user read, reply to, forward, create and delete them. init reloads the messages from the
 * provider into nachrichten and rebuilds the table from scratch. A hidden ID column ties each
 * table row back to its message, and table_mouseClicked and the delete handler find that message
 * by a linear search. A click stores the message in selectedNachricht, which the reply and forward
 * buttons need; a double click also shows the full text and marks the message read. Ticking "Alle
 * auswählen" rebuilds the table with every row's checkbox set to match.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JCheckBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Nachricht;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AmbOS_NachrichtenDlg extends AmbOS_Dialog {
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonNeuNachricht = new JButton();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonWeiterLeiten = new JButton();
  private JButton jButtonDelete = new JButton();
  /**
   * Messages behind the current table rows, replaced on each init call; row lookups search it by
   * ID.
   */
  private Vector nachrichten;
  private AmbOS_Dienstleister dienstleister;
  /**
   * Message found by the last click on a row; null until the first such click, and reply and
   * forward do nothing while it is null.
   */
  private AmbOS_Nachricht selectedNachricht = null;
  private JButton jButtonReply = new JButton();
  private TherOS_JCheckBox jCheckBoxAlle = new TherOS_JCheckBox();

  /**
   * Both constructors open the dialog modally and build it through jbInit; an exception during
   * building is only printed, so construction itself never throws.
   */
  public AmbOS_NachrichtenDlg(AmbOS_MainFrame parent, String title, AmbOS_Dienstleister di) {
    super(parent, title, true);
    dienstleister = di;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AmbOS_NachrichtenDlg(AmbOS_Dialog parent, String title, AmbOS_Dienstleister di) {
    super(parent, title, true);
    dienstleister = di;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**Komponent initialisieren*/
  private void jbInit() throws Exception {
    // The content pane below uses a null layout, so every component relies on the fixed bounds set
    // here.
    this.setSize(new Dimension(635, 530));
    TherOS_JPanel cp = new TherOS_JPanel();
    cp.setLayout(null);
    setContentPane(cp);
    // Case managers get a generic title instead of the provider's name.
    if (!session.istCaseManager()) {
      this.setTitle("Nachrichten für " +dienstleister.getNameVoname());
    }
    else {
      this.setTitle("Nachrichten für Casemanager");
    }
    jScrollPane1.setBounds(new Rectangle(15, 20, 595, 365));
    jButtonNeuNachricht.setText("Neu");
    jButtonNeuNachricht.setBounds(new Rectangle(15, 430, 110, 30));
    jButtonNeuNachricht.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonNeuNachricht.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonNeuNachricht_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(500, 430, 110, 30));
    jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonWeiterLeiten.setText("Weiterleiten");
    jButtonWeiterLeiten.setBounds(new Rectangle(260, 430, 110, 30));
    jButtonWeiterLeiten.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonWeiterLeiten.addActionListener(new java.awt.event.ActionListener() {

      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonWeiterLeiten_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(380, 430, 110, 30));
    jButtonDelete.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener() {

      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonReply.setText("Antworten");
    jButtonReply.setBounds(new Rectangle(135, 430, 115, 30));
    jButtonReply.setFont(new java.awt.Font("Dialog", 1, 12));
    jButtonReply.addActionListener(new java.awt.event.ActionListener() {

      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonReply_actionPerformed(e);
      }
    });
    jCheckBoxAlle.setText("Alle auswählen");
    jCheckBoxAlle.setBounds(new Rectangle(15, 390, 130, 25));
    jCheckBoxAlle.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jCheckBoxAlle_actionPerformed(e);
      }
    });
    cp.add(jCheckBoxAlle, null);
    cp.add(jButtonReply, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonWeiterLeiten, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonNeuNachricht, null);
    cp.add(jScrollPane1, null);
    // Fills the table with unchecked rows as the last build step, after the scroll pane is on the
    // panel.
    init(false);
  }

  /**
   * Rebuilds the table: reloads the messages, removes the old table from the viewport, builds one
   * six-cell row per message, then installs a new model, sorter and table; checked sets the
   * checkbox cell of every row.
   */
  public void init(boolean checked) {
    // Reloaded on every call, so the table reflects deletions made through the data source.
    nachrichten = dienstleister.getNeueNachrichten(session, false);
    if (table != null) {
      jScrollPane1.getViewport().remove(table);
    }
    Vector columnNamesV = new Vector();
    columnNamesV.add("ID");
    columnNamesV.add(" ");
    columnNamesV.add("Von");
    columnNamesV.add("Betreff");
    columnNamesV.add("Datum");
    columnNamesV.add("Gelesen");
    Vector rowData = new Vector();
    for (int i = 0; i < nachrichten.size(); i++) {
      AmbOS_Nachricht nr = (AmbOS_Nachricht) nachrichten.elementAt(i);
      Vector colData = new Vector();
      colData.add(new Integer(nr.getId()));
      // checked is autoboxed to a Boolean; the delete handler casts column 1 back to Boolean.
      colData.add(checked);
      // A positive sender number means a provider sent the message; otherwise the name comes from
      // an institute lookup, and "Unbekannt" appears when either lookup returns null.
      if (nr.getFromDienstleisterNr() > 0) {
        AmbOS_Dienstleister di = nr.getFrom(session);
        if (di != null) {
          colData.add(di.getNameVoname());
        }
        else {
          colData.add("Unbekannt");
        }
      }
      else {
        AmbOS_IV_Instituten inst = nr.getFromInst(session);
        if (inst != null) {
          colData.add(inst.getInstitut_name());
        }
        else {
          colData.add("Unbekannt");
        }
      }
      colData.add(nr.getBetreff());
      colData.add(nr.getDatum());
      colData.add(nr.gelesen());
      rowData.add(colData);
    }
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    // Only the checkbox column is editable, so the user can tick rows for deletion without
    // changing the data cells.
    tableModel.setEditableColumn(1);
    // A width of 0 hides the ID column but keeps it in the model for the row-to-message lookup.
    table.getColumn("ID").setMinWidth(0);
    table.getColumn("ID").setMaxWidth(0);
    therOS_TableSorter.setTableHeader(table.getTableHeader());
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    // Single selection makes a click pick exactly one message for reading, reply or forward;
    // several messages are chosen through the checkboxes instead.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
	public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    jScrollPane1.getViewport().add(table, null);
  }

  /**
   * table.getModel() is the sorter, so the selected view row reads the ID in displayed order even
   * after the user sorts a column.
   */
  private void table_mouseClicked(MouseEvent e) {
    if (table != null) {
      if (table.getSelectedRow() != -1) {
        int selectRowNo = table.getSelectedRow();
        Integer id = (Integer) table.getModel().getValueAt(selectRowNo, 0);
        for (int i = 0; i < nachrichten.size(); i++) {
          AmbOS_Nachricht nr = (AmbOS_Nachricht) nachrichten.elementAt(i);
          if (id.intValue() == nr.getId()) {
            selectedNachricht = nr;
            break;
          }
        }
      }
    }
    // If this click hit no row, selectedNachricht still holds the message from an earlier click,
    // and a double click opens that one.
    int noOfClick = e.getClickCount();
    if (noOfClick == 2 && selectedNachricht != null) {
      String ouput = "";
      if (selectedNachricht.getFromDienstleisterNr() > 0) {
        AmbOS_Dienstleister di = selectedNachricht.getFrom(session);
        // Builds header lines for sender, date and subject, then a blank line and the message
        // body.
        ouput = "Von " + (di != null ? di.getNameVoname() : "Unbekannt") + "\n" +
            "am " + TherOS_Format.dateTostringToDDMMYYYYToShow(selectedNachricht.getDatum()) + "\n" +
            "Betreff " + selectedNachricht.getBetreff() + "\n\n" + selectedNachricht.getNachricht();
      }
      else {
        // Sender 0 without a known institute (the case manager) reads as in the list.
        AmbOS_IV_Instituten inst = selectedNachricht.getFromInst(session);
        ouput = "Von " + (inst != null ? inst.getInstitut_name() : "Unbekannt") + "\n" +
            "am " + TherOS_Format.dateTostringToDDMMYYYYToShow(selectedNachricht.getDatum()) + "\n" +
            "Betreff " + selectedNachricht.getBetreff() + "\n\n" + selectedNachricht.getNachricht();
      }
      // The message is marked read before the dialog opens; the table's Gelesen column is not
      // rebuilt here and shows the change only after the next init call.
      selectedNachricht.setGelesen("J", session);
      AmbOS_Output_Dialog outputDialog = new AmbOS_Output_Dialog(this, "Nachricht", true, ouput);
      // Centers the dialog: its size is clipped to the screen, then half the leftover space is the
      // offset, e.g. a 600x400 dialog on a 1920x1080 screen lands at (660, 340), and a dialog
      // taller than the screen gets y = 0 instead of a negative value.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = outputDialog.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      outputDialog.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      outputDialog.visible(true);
    }
  }

  private void jButtonNeuNachricht_actionPerformed(ActionEvent e) {
    // No message and no recipient open the editor for a new, empty message.
    AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, null, null);
    // Den Dialog zentrieren
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height) {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width) {
      dialogSize.width = screenSize.width;
    }
    dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }

  private void jButtonWeiterLeiten_actionPerformed(ActionEvent e) {
    if (selectedNachricht != null) {
      // Forwarding passes the selected message but no recipient.
      AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, selectedNachricht, null);
      // Den Dialog zentrieren
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    this.disposeZpt();
  }

  /**
   * Walks every table row; for each ticked row it finds the message by ID and asks for
   * confirmation one by one, so three ticked rows give three prompts and declined messages stay.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e) {
    Boolean selected = false;
    for (int i = 0; i < table.getModel().getRowCount(); i++) {
      selected = (Boolean)table.getModel().getValueAt(i,1);
      Integer id = (Integer)table.getModel().getValueAt(i, 0);
      if (selected) {
        for (int j = 0; j < nachrichten.size(); j++) {
          AmbOS_Nachricht nr = (AmbOS_Nachricht) nachrichten.elementAt(j);
          if (id.intValue() == nr.getId()) {
            int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich löschen?\n" + nr.getBetreff(),
                "Nachricht löschen", JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION) {
              session.ds.executeCommand(nr.getDeleteCmd(), session);
            }
          }
        }
      }
    }
    // Rebuilds with all boxes unchecked so deleted messages vanish from the list.
    this.init(false);
  }

  private void jButtonReply_actionPerformed(ActionEvent e) {
    if (selectedNachricht != null) {
      // Replying passes the selected message and its sending provider as the recipient.
      AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, selectedNachricht, selectedNachricht.getFrom(session));
      // Den Dialog zentrieren
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height) {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width) {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }
  }

  /**
   * Rebuilds the whole table rather than toggling cells, so messages are reloaded and any boxes
   * ticked by hand are replaced by the new state.
   */
  private void jCheckBoxAlle_actionPerformed(ActionEvent e) {
    if (jCheckBoxAlle.isSelected()) {
      this.init(true);
    }
    else {
      this.init(false);
    }
  }
}
