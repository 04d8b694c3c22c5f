/*
 * Edits the document plan of one session type in memory and writes it to the database only when
 * the user saves. Three cascading combos narrow the choice: level-1 entries load at construction,
 * picking one loads its level-2 entries, and picking one of those loads the document formats filed
 * under it. Insert and delete change dokumentPlanVector, and each change rebuilds the table
 * through init(); deletions also queue their delete command in deleteCmdsVec. Saving runs the
 * queued deletes first, then inserts every entry whose ID is still 0 under a new sequence ID, and
 * closes; closing through the cancel button discards all of it.
 */
package syvelix;

import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_Table;
import TherOS_Utils.TherOS_TableModel;
import TherOS_Utils.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dok_Ebene1;
import brilario.AmbOS_Dok_Ebene2;
import brilario.AmbOS_Dokument_Schablone;
import brilario.AmbOS_SitzTyp_Dokument_Plan;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class AmbOS_Dokumentplan_SitztypDlg extends AmbOS_Dialog
{
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JSeparator jSeparator1 = new JSeparator();
    private JButton jButtonPrint = new JButton();
    private JButton jButtonCancel = new JButton();
    private JLabel jLabel1 = new JLabel();
    private TherOS_JComboBox jComboBoxEbene1 = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxEbene2 = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxDokment = new TherOS_JComboBox();
    private JButton jButtonInsert = new JButton();
    private JButton jButtonDelete = new JButton();
    /**
     * The session type whose plan is edited; its name heads the table and its number is stamped on
     * every entry at save time.
     */
    private AmbOS_Sitzungstyp selectedSitzTyp;
    /**
     * The level-1, level-2 and document-format objects behind the three combos, in the same order
     * as their names, so a selected name can be mapped back to its object and ID.
     */
    private Vector ebene1Vector = new Vector();
    private Vector ebene2Vector = new Vector();
    private Vector dokumentVector = new Vector();
    /**
     * Working list of plan entries shown in the table, starting with the stored plan and changed
     * by insert and delete.
     */
    private Vector dokumentPlanVector = new Vector();
    private JButton jButtonSave = new JButton();
    /**
     * Delete commands of removed entries, held back until save so that cancelling leaves the
     * database untouched.
     */
    private Vector deleteCmdsVec = new Vector();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();

    /**
     * session, table, therOS_TableSorter, inputValue, showInputDialog and disposeZpt are not
     * declared here and come from AmbOS_Dialog.
     */
    public AmbOS_Dokumentplan_SitztypDlg(AmbOS_Dialog parent, AmbOS_Sitzungstyp selectedSitzTyp)
    {
        super(parent, "", true);
        this.selectedSitzTyp = selectedSitzTyp;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // A failure in jbInit is only printed, so the dialog can still open with some parts
            // never set up.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // Absolute layout: every component gets fixed bounds, and the table on the left sits
        // beside the selection controls on the right.
        this.setSize(new Dimension(931, 622));
        TherOS_JPanel cp = new TherOS_JPanel();

        cp.setLayout(null);
        this.setContentPane(cp);

        jScrollPane1.setBounds(new Rectangle(15, 55, 545, 420));
        jSeparator1.setBounds(new Rectangle(15, 495, 895, 2));
        jButtonPrint.setText("PDF-Ausgabe");
        jButtonPrint.setBounds(new Rectangle(15, 515, 220, 40));
        jButtonPrint.setFont(new Font("Dialog", 1, 14));
        jButtonPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonPrint_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Schließen");
        jButtonCancel.setBounds(new Rectangle(695, 515, 220, 40));
        jButtonCancel.setFont(new Font("Dialog", 1, 14));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        jLabel1.setText("Dokument:");
        jLabel1.setBounds(new Rectangle(565, 20, 120, 30));
        jLabel1.setFont(new Font("Dialog", 1, 20));
        jComboBoxEbene1.setBounds(new Rectangle(645, 55, 270, 35));
        jComboBoxEbene1.setFont(new Font("Dialog", 1, 14));
        jComboBoxEbene1.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxEbene1_itemStateChanged(e);
            }
        });
        jComboBoxEbene2.setBounds(new Rectangle(645, 105, 270, 35));
        jComboBoxEbene2.setFont(new Font("Dialog", 1, 14));
        jComboBoxEbene2.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxEbene2_itemStateChanged(e);
            }
        });
        jComboBoxDokment.setBounds(new Rectangle(645, 155, 270, 35));
        jComboBoxDokment.setFont(new Font("Dialog", 1, 14));
        jButtonInsert.setText("Einfügen");
        jButtonInsert.setBounds(new Rectangle(590, 245, 130, 35));
        jButtonInsert.setFont(new Font("Dialog", 1, 14));
        jButtonInsert.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonInsert_actionPerformed(e);
            }
        });
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(750, 245, 130, 35));
        jButtonDelete.setFont(new Font("Dialog", 1, 14));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonSave.setText("Speichern");
        jButtonSave.setBounds(new Rectangle(635, 445, 220, 30));
        jButtonSave.setFont(new Font("Dialog", 1, 14));
        jButtonSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSave_actionPerformed(e);
            }
        });
        jLabel2.setText("Ebene 1");
        jLabel2.setBounds(new Rectangle(565, 55, 75, 35));
        jLabel2.setFont(new Font("Dialog", 1, 14));
        jLabel3.setText("Ebene 2");
        jLabel3.setBounds(new Rectangle(565, 105, 75, 35));
        jLabel3.setFont(new Font("Dialog", 1, 14));
        jLabel4.setText("Ebene 3");
        jLabel4.setBounds(new Rectangle(565, 155, 75, 35));
        jLabel4.setFont(new Font("Dialog", 1, 14));
        jLabel5.setText("Dokumentplan von Sitzungtyp: " + selectedSitzTyp.getName());
        jLabel5.setBounds(new Rectangle(15, 10, 545, 35));
        jLabel5.setFont(new Font("Dialog", 1, 14));
        cp.add(jLabel5, null);
        cp.add(jLabel4, null);
        cp.add(jLabel3, null);
        cp.add(jLabel2, null);
        cp.add(jButtonSave, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonInsert, null);
        cp.add(jComboBoxDokment, null);
        cp.add(jComboBoxEbene2, null);
        cp.add(jComboBoxEbene1, null);
        cp.add(jLabel1, null);
        cp.add(jButtonCancel, null);
        cp.add(jButtonPrint, null);
        cp.add(jSeparator1, null);
        cp.add(jScrollPane1, null);

        // Level-1 entries are read ordered by name and their names fill the first combo in that
        // same order.
        AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_DOK_EBENE1", "*", "", "order by NAME");
        ebene1Vector = myDataSource.getObjectArray();
        for (int i = 0; i < ebene1Vector.size(); i++)
        {
            AmbOS_Dok_Ebene1 objekt1 = (AmbOS_Dok_Ebene1) ebene1Vector.elementAt(i);
            jComboBoxEbene1.addItem(objekt1.getName());
        }

        // The stored plan is loaded after the UI is built because init() needs the scroll pane and
        // reads this vector.
        dokumentPlanVector = selectedSitzTyp.getDokPlan(session);
        init();
    }


    /**
     * Rebuilds the table from dokumentPlanVector; every insert and delete calls this, so the table
     * always mirrors the working list.
     */
    void init()
    {
        // The old table is taken out of the viewport first, otherwise the new one would be added
        // next to it.
        if (table != null)
        {
            jScrollPane1.getViewport().remove(table);
        }

        Vector rowData = new Vector();
        Vector columnNamesV = new Vector();

        columnNamesV.add("ID");
        columnNamesV.add("Dokumentformat");
        columnNamesV.add("Beschreibung");

        for (int i = 0; i < dokumentPlanVector.size(); i++)
        {
            AmbOS_SitzTyp_Dokument_Plan objekt = (AmbOS_SitzTyp_Dokument_Plan) dokumentPlanVector.elementAt(i);
            Vector colData = new Vector();
            // The ID is stored as an Integer because the delete handler casts column 0 back to
            // Integer.
            colData.add(new Integer(objekt.getId()));
            colData.add(objekt.getAmbos_Dokument_Format(session).getName());
            colData.add(objekt.getRemarks());
            rowData.add(colData);
        }

        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        // A new sorter is made on each rebuild, so any sort order the user chose resets after
        // every insert or delete.
        therOS_TableSorter = new TherOS_TableSorter(tableModel);

        table = new TherOS_Table(therOS_TableSorter, false);

        therOS_TableSorter.setTableHeader(table.getTableHeader());
        // ID-Spalte wird nur zum Loeschen gebraucht und bleibt unsichtbar
        table.getColumn("ID").setMinWidth(0);
        table.getColumn("ID").setMaxWidth(0);
        jScrollPane1.getViewport().add(table, null);
    }

    /**
     * Reacts only to SELECTED events, since a combo change also fires a DESELECTED event for the
     * previous item.
     */
    private void jComboBoxEbene1_itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            String ebene1 = (String) jComboBoxEbene1.getSelectedItem();
            for (int j = 0; j < ebene1Vector.size(); j++)
            {
                AmbOS_Dok_Ebene1 object1 = (AmbOS_Dok_Ebene1) ebene1Vector.elementAt(j);
                // Matching is by name, so if two level-1 entries share a name the first one in the
                // vector wins.
                if (object1.getName().equals(ebene1))
                {
                    // The chosen level-1 ID filters the level-2 rows, for example ID 7 gives the
                    // filter EBENE_1_ID=7.
                    String sqlStr = "EBENE_1_ID=" + object1.getId();
                    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_DOK_EBENE2", "*", sqlStr, "order by NAME");
                    ebene2Vector = myDataSource.getObjectArray();
                    jComboBoxEbene2.removeAllItems();
                    for (int i = 0; i < ebene2Vector.size(); i++)
                    {
                        AmbOS_Dok_Ebene2 objekt2 = (AmbOS_Dok_Ebene2) ebene2Vector.elementAt(i);
                        jComboBoxEbene2.addItem(objekt2.getName());
                    }
                    // With no level-2 entries the document list is cleared here, since no level-2
                    // selection will ever come to replace it.
                    if (ebene2Vector.size() == 0)
                        jComboBoxDokment.removeAllItems();
                    return;
                }
            }
        }
    }

    /**
     * Same scheme one level down: the matching level-2 ID filters AMBOS_DOKUMENT_FORMAT by
     * DOK_EBENE2_ID, and the names fill the document combo.
     */
    private void jComboBoxEbene2_itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            String ebene2 = (String) jComboBoxEbene2.getSelectedItem();
            for (int j = 0; j < ebene2Vector.size(); j++)
            {
                AmbOS_Dok_Ebene2 object2 = (AmbOS_Dok_Ebene2) ebene2Vector.elementAt(j);
                if (object2.getName().equals(ebene2))
                {
                    String sqlStr = "DOK_EBENE2_ID=" + object2.getId();
                    AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "AMBOS_DOKUMENT_FORMAT", "*", sqlStr, "order by NAME");
                    dokumentVector = myDataSource.getObjectArray();
                    jComboBoxDokment.removeAllItems();
                    for (int i = 0; i < dokumentVector.size(); i++)
                    {
                        AmbOS_Dokument_Schablone objektDok = (AmbOS_Dokument_Schablone) dokumentVector.elementAt(i);
                        jComboBoxDokment.addItem(objektDok.getName());
                    }
                    return;
                }
            }
        }
    }

    /**
     * Looks up the selected document name in dokumentVector, builds a new plan entry for it and
     * asks for a description of up to 50 characters.
     */
    private void jButtonInsert_actionPerformed(ActionEvent e)
    {
        int i=0;
        String dokName = (String) jComboBoxDokment.getSelectedItem();
        while (i < dokumentVector.size())
        {
            AmbOS_Dokument_Schablone objektDok = (AmbOS_Dokument_Schablone) dokumentVector.elementAt(i);
            if (dokName.equals(objektDok.getName()))
            {
                AmbOS_SitzTyp_Dokument_Plan objekt = new AmbOS_SitzTyp_Dokument_Plan();
                objekt.setDokumentId(objektDok.getId());
                showInputDialog("Beschreibung", "Beschreibung eingeben", "", 0, 50);
                // An empty input leaves the remarks unset.
                if (!inputValue.equals(""))
                {
                    objekt.setRemarks(inputValue);
                }
                // The entry exists only in memory until save, which inserts it only if its ID
                // still reads 0.
                dokumentPlanVector.add(objekt);
                init();
                // Stops at the first document with a matching name, so only one entry is added per
                // click.
                break;
            }
            i++;
        }
    }

    /**
     * The table shows the sorter's view, and the row and column 0 value are both read through the
     * table, so the ID matches the row the user clicked. Only the first entry with that ID,
     * format and description is removed.
     */
    private void jButtonDelete_actionPerformed(ActionEvent e)
    {
        if (table != null)
        {
            int selRow = table.getSelectedRow();
            if (selRow != -1)
            {
                Integer id = (Integer) table.getValueAt(selRow, 0);
                Object format = table.getValueAt(selRow, 1);
                Object remarks = table.getValueAt(selRow, 2);
                for (int i = 0; i < dokumentPlanVector.size(); i++)
                {
                    AmbOS_SitzTyp_Dokument_Plan objekt = (AmbOS_SitzTyp_Dokument_Plan) dokumentPlanVector.elementAt(i);
                    if (objekt.getId() == id.intValue()
                        && sameValue(format, objekt.getAmbos_Dokument_Format(session).getName())
                        && sameValue(remarks, objekt.getRemarks()))
                    {
                        // The delete command is only queued here and runs when the user saves.
                        deleteCmdsVec.add(objekt.getDeleteCmd());
                        // The loop returns right after the removal, so the vector is never changed
                        // while it is still being walked.
                        dokumentPlanVector.remove(objekt);
                        init();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Queued deletes run before any insert, so a removed entry's row is deleted before new rows
     * are written.
     */
    private void jButtonSave_actionPerformed(ActionEvent e)
    {
        int i;
        for (i = 0; i < deleteCmdsVec.size(); i++)
        {
            session.ds.executeCommand((String) deleteCmdsVec.elementAt(i), session);
        }
        // The queue is cleared once run, so the same delete commands are never sent twice.
        deleteCmdsVec = new Vector();

        for (i = 0; i < dokumentPlanVector.size(); i++)
        {
            AmbOS_SitzTyp_Dokument_Plan objekt = (AmbOS_SitzTyp_Dokument_Plan) dokumentPlanVector.elementAt(i);
            // Every entry is stamped with the session type number, but only new ones below are
            // written.
            objekt.setSitzTypId(selectedSitzTyp.getSitzTypNr());
            // neue Eintraege haben noch keine ID und werden eingefuegt
            if (objekt.getId() == 0)
            {
                // The sequence value becomes the entry's ID before getInsertCmd() is called.
                int id = session.ds.getSequenceNextValue("AMBOS_SITZTYP_DOK_PLAN_SEQ", session).intValue();
                objekt.setId(id);
                session.ds.executeCommand(objekt.getInsertCmd(), session);
            }
        }
        // The dialog closes after saving.
        disposeZpt();
    }

    /**
     * Null-safe equality for table cells: two nulls count as equal, while a null and a non-null
     * value do not.
     */
    private static boolean sameValue(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    private void jButtonPrint_actionPerformed(ActionEvent e)
    {

    }

    /**
     * Closes without running the queued deletes or inserts, so every change made in the dialog is
     * dropped.
     */
    private void jButtonCancel_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }
}
