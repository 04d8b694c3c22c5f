/*
 * Edits a single DSM-to-ICD mapping in a modal dialog. The DSM point and its diagnosis appear in
 * read-only fields. The ICD answer scale points (scale 1 of the ICD test) fill two combo boxes in
 * the same order, one with two-decimal values and one with diagnosis texts. Item listeners keep
 * the two boxes pointing at the same scale point. save looks up the chosen point, stores it on the
 * mapping by deleting and reinserting the mapping, asks the parent AmbOS_DSM2ICD_Dlg to rebuild
 * its table and then closes.
 */
package syvelix;

import TherOS_Utils.TherOS_Format;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JPanel;
import TherOS_Utils.TherOS_JTextfield;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DSM2ICD_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Modaler Dialog zur Bearbeitung DSM-ICD-Zuordnung
 */
public class AmbOS_DSM2ICD_Edit_Dlg extends AmbOS_Dialog
{

    private static final long serialVersionUID = 1L;
    private TherOS_JPanel jContentPane = null;
    private JLabel jLabelDSMSkala = null;
    private TherOS_JTextfield jTextFieldDSMSkalaPunkt = null;
    private JLabel jLabelICDSkala = null;
    private TherOS_JComboBox jComboBoxICDSkalapunkt = null;
    private JLabel jLabelDSMDiagnose = null;
    private TherOS_JTextfield jTextFieldDSMDiagnose = null;
    private JLabel jLabel = null;
    private JLabel jLabelICDSkalaDiagnose = null;
    private TherOS_JComboBox jComboBoxICDDiagnose = null;
    private JButton jButtonSave = null;
    private JLabel jLabel1 = null;
    /**
     * The mapping handed in by the parent dialog; save changes it in place and persists it.
     */
    private AmbOS_DSM2ICD_Translation selectedObjekt = null;
    /**
     * The ICD scale points loaded by init, in SCALEVALUE order. Both listeners and save search
     * this list, and they find nothing while it is still empty.
     */
    private Vector ansScaleVec = new Vector();
    /**
     * Kept so that save can refresh the parent's table before closing.
     */
    private AmbOS_DSM2ICD_Dlg parentDlg = null;

    /**
     * Konstruktor
     * @param parent AmbOS_Dialog - Vaterdialog
     * @param selectedObjekt die selektierte Objekt
     */
    public AmbOS_DSM2ICD_Edit_Dlg(AmbOS_Dialog parent, AmbOS_DSM2ICD_Translation selectedObjekt)
    {
        super (parent, "", true);
        this.selectedObjekt = selectedObjekt;
        // The cast means this dialog can only be opened from AmbOS_DSM2ICD_Dlg; any other parent
        // throws ClassCastException.
        parentDlg = (AmbOS_DSM2ICD_Dlg)parent;
        initialize();
    }

    /**<p>Der Dialog wird initialisiert. Titeltext, Größe und ContentPane werden
     * zugeordnet
     */
    private void initialize()
    {
        this.setSize(638, 371);
        this.setTitle("DSM-ICD-Zuordnung");
        // The content pane must be built first, because init writes into the fields and combo
        // boxes it creates.
        this.setContentPane(getJContentPane());
        init();
    }

    /**
     * init
     */
    void init()
    {
        // The DSM value is shown with Double.toString, so 2 appears as 2.0 rather than in the
        // two-decimal form the combo uses.
        jTextFieldDSMSkalaPunkt.setText(new Double(selectedObjekt.getScalePointDSM().doubleValue()).toString());
        AmbOS_AnswerscalePoint ob = selectedObjekt.getDSMAnswerSkaleObject(session);
        jTextFieldDSMDiagnose.setText(ob.getAnswerText());
        // ob2 is null when no ICD point is mapped yet, and then the combos keep whatever the
        // loading loop selected.
        AmbOS_AnswerscalePoint ob2 = selectedObjekt.getICDAnswerSkaleObject(session);
        String sqlWhere = "TESTID=" +  AmbOS_Session.ICD_FB_NR  + " AND SCALENO=1";

        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ANSWERSCALEPOINT",  "*",  sqlWhere, "ORDER BY SCALEVALUE");
        // The list is assigned before the combos are filled. Adding the first item to an empty
        // combo selects it and fires the listeners, which read this list.
        ansScaleVec = ds.getObjectArray();
        for (int i = 0; i < ansScaleVec.size(); i++ )
        {
            AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
            DecimalFormat f = new DecimalFormat("#0.00");
            String s = f.format(ansScalePoint.getScaleValue()   );
            // Item i in both combos belongs to the same scale point. The point combo's text is
            // later parsed by Double.parseDouble, so it has to go through the same formatting and
            // conversion here as in the listeners.
            jComboBoxICDSkalapunkt.addItem(TherOS_Format.convertComma2Point(s));
            jComboBoxICDDiagnose.addItem(ansScalePoint.getAnswerText());
        }
        if (ob2 != null)
        {
            // Selecting the diagnosis text also fires the diagnosis listener, which selects the
            // first point with that text. The stored point is selected afterwards.
            jComboBoxICDDiagnose.setSelectedItem(ob2.getAnswerText());
            DecimalFormat f = new DecimalFormat("#0.00");
            // The same format is applied so that the string equals a combo item; otherwise
            // setSelectedItem would match nothing.
            jComboBoxICDSkalapunkt.setSelectedItem(TherOS_Format.convertComma2Point(f.format(ob2.getScaleValue())));
        }
    }

    /**<p>Der Content des Dialoges wird definiert.
     * @return TherOS_JPanel
     */
    private TherOS_JPanel getJContentPane()
    {
        // The pane is built only once; later calls return the same panel.
        if (jContentPane == null)
        {
            // Grid rows from top to bottom: 0 is the DSM heading, 1 the DSM point, 2 the DSM text,
            // 3 the ICD heading, 4 the ICD point combo, 5 the ICD diagnosis combo, and 6 the save
            // button. Column 0 holds the labels and column 1 the fields.
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.insets = new Insets(10,46,3,43)  ;
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 0;
            gridBagConstraints10.ipadx = 280;
            gridBagConstraints10.ipady = -2;
            gridBagConstraints10.gridwidth = 2;
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.insets = new Insets(7,22,25,176)  ;
            gridBagConstraints9.gridy = 6;
            gridBagConstraints9.ipadx = 173;
            gridBagConstraints9.gridx = 1;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints8.gridx = 1;
            gridBagConstraints8.gridy = 5;
            gridBagConstraints8.ipadx = 420;
            gridBagConstraints8.ipady = 2;
            gridBagConstraints8.weightx = 1.0;
            gridBagConstraints8.insets = new Insets(3, 6, 6, 20);
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.insets = new Insets(4, 14, 6, 6);
            gridBagConstraints7.gridy = 5;
            gridBagConstraints7.ipadx = 17;
            gridBagConstraints7.ipady = 7;
            gridBagConstraints7.anchor = GridBagConstraints.WEST;
            gridBagConstraints7.gridx = 0;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.insets = new Insets(8, 46, 10, 43);
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.ipadx = 95;
            gridBagConstraints6.ipady = -2;
            gridBagConstraints6.gridwidth = 2;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints5.gridx = 1;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.ipadx = 447;
            gridBagConstraints5.ipady = 4;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.insets = new Insets(4, 6, 7, 20);
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.insets = new Insets(5, 14, 7, 6);
            gridBagConstraints4.gridy = 2;
            gridBagConstraints4.ipadx = 16;
            gridBagConstraints4.ipady = 7;
            gridBagConstraints4.gridx = 0;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.gridy = 4;
            gridBagConstraints3.ipadx = 125;
            gridBagConstraints3.ipady = 1;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.insets = new Insets(10, 6, 2, 315);
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.insets = new Insets(10, 14, 2, 6);
            gridBagConstraints2.gridy = 4;
            gridBagConstraints2.ipadx = 17;
            gridBagConstraints2.ipady = 7;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.gridx = 0;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.ipadx = 152;
            gridBagConstraints1.ipady = 3;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.insets = new Insets(3, 6, 3, 315);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(3, 14, 3, 6);
            gridBagConstraints.gridy = 1;
            gridBagConstraints.ipadx = 5;
            gridBagConstraints.ipady = 7;
            gridBagConstraints.gridx = 0;
            jLabel1 = new JLabel();
            jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel1.setText("DSM-Diagnose");
            jLabel1.setFont(new Font("Dialog", Font.BOLD, 36));
            jLabelICDSkalaDiagnose = new JLabel();
            jLabelICDSkalaDiagnose.setText("ICD-Diagnose:");
            jLabelICDSkalaDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
            jLabel = new JLabel();
            jLabel.setFont(new Font("Dialog", Font.BOLD, 36));
            jLabel.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel.setText("Zugehörige ICD-Diagnose");
            jLabelDSMDiagnose = new JLabel();
            jLabelDSMDiagnose.setText("DSM-Diagnose:");
            jLabelDSMDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
            jLabelICDSkala = new JLabel();
            jLabelICDSkala.setText("ICD-Skalapunkt:");
            jLabelICDSkala.setFont(new Font("Dialog", Font.BOLD, 14));
            jLabelDSMSkala = new JLabel();
            jLabelDSMSkala.setFont(new Font("Dialog", Font.BOLD, 14));
            jLabelDSMSkala.setText("DSM-Skalapunkt:");
            jContentPane = new TherOS_JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(jLabelDSMSkala, gridBagConstraints);
            jContentPane.add(getJTextFieldDSMSkalaPunkt(), gridBagConstraints1);
            jContentPane.add(jLabelICDSkala, gridBagConstraints2);
            jContentPane.add(getJComboBoxICDSkalapunkt(), gridBagConstraints3);
            jContentPane.add(jLabelDSMDiagnose, gridBagConstraints4);
            jContentPane.add(getJTextFieldDSMDiagnose(), gridBagConstraints5);
            jContentPane.add(jLabel, gridBagConstraints6);
            jContentPane.add(jLabelICDSkalaDiagnose, gridBagConstraints7);
            jContentPane.add(getJComboBoxICDDiagnose(), gridBagConstraints8);
            jContentPane.add(getJButtonSave(), gridBagConstraints9);
            jContentPane.add(jLabel1, gridBagConstraints10);
        }
        return jContentPane;
    }

    /**<p>Definition des jTextFieldDSMSkalaPunkt.
     * @return A TherOS_JTextfield componente
     */
    private TherOS_JTextfield getJTextFieldDSMSkalaPunkt()
    {
        if (jTextFieldDSMSkalaPunkt == null)
        {
            jTextFieldDSMSkalaPunkt = new TherOS_JTextfield(64);
            // The DSM side is read-only; only the ICD side can be changed.
            jTextFieldDSMSkalaPunkt.setEditable(false);
            jTextFieldDSMSkalaPunkt.setFont(new Font("Dialog", Font.PLAIN, 14));
        }
        return jTextFieldDSMSkalaPunkt;
    }

    /**<p>Definition des jComboBoxICDSkalapunkt.
     * @return a TherOS_JComboBox componente
     */
    private TherOS_JComboBox getJComboBoxICDSkalapunkt()
    {
        if (jComboBoxICDSkalapunkt == null)
        {
            jComboBoxICDSkalapunkt = new TherOS_JComboBox();
            jComboBoxICDSkalapunkt.addItemListener(new java.awt.event.ItemListener()
            {
                @Override
                public void itemStateChanged(java.awt.event.ItemEvent e)
                {
                    // 1 is ItemEvent.SELECTED, so deselect events are ignored.
                    if (e.getStateChange() == 1)
                    {
                        String selPunkt = (String)jComboBoxICDSkalapunkt.getSelectedItem();
                        // The text must parse as a double, as in 3.50.
                        double selPunktD = Double.parseDouble(selPunkt);
                        for (int i = 0; i < ansScaleVec.size(); i++ )
                        {
                            AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
                            // The first point whose value equals the chosen one wins, and its
                            // diagnosis text is selected in the other combo.
                            if (ansScalePoint.getScaleValue() == selPunktD)
                            {
                                // This selection fires the diagnosis listener, which selects the
                                // value back. The cycle stops because a combo fires item events
                                // only when its selection actually changes.
                                jComboBoxICDDiagnose.setSelectedItem(ansScalePoint.getAnswerText());
                                break;
                            }
                        }
                    }
                }
            });
        }
        return jComboBoxICDSkalapunkt;
    }

    /**<p>Definition des jTextFieldDSMDiagnose.
     * @return A TherOS_JTextfield componente
     */
    private TherOS_JTextfield getJTextFieldDSMDiagnose()
    {
        if (jTextFieldDSMDiagnose == null)
        {
            jTextFieldDSMDiagnose = new TherOS_JTextfield(64);
            jTextFieldDSMDiagnose.setEditable(false);
            jTextFieldDSMDiagnose.setFont(new Font("Dialog", Font.PLAIN, 14));
        }
        return jTextFieldDSMDiagnose;
    }

    /**<p>Definition des jComboBoxICDDiagnose.
     * @return a TherOS_JComboBox componente
     */
    private TherOS_JComboBox getJComboBoxICDDiagnose()
    {
        if (jComboBoxICDDiagnose == null)
        {
            jComboBoxICDDiagnose = new TherOS_JComboBox();
            jComboBoxICDDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
            jComboBoxICDDiagnose.addItemListener(new java.awt.event.ItemListener()
            {
                @Override
                public void itemStateChanged(java.awt.event.ItemEvent e)
                {
                    // There is no state check here, so this runs for deselect and select events
                    // alike, each time syncing to the current selection.
                    String selDiagnose = (String)jComboBoxICDDiagnose.getSelectedItem();
                    for (int i = 0; i < ansScaleVec.size(); i++ )
                    {
                        AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
                        // If several points share a text, the first in SCALEVALUE order wins. For
                        // example, two points 2.00 and 4.00 with the same text always lead to
                        // 2.00.
                        if (ansScalePoint.getAnswerText().equals(selDiagnose))
                        {
                            DecimalFormat f = new DecimalFormat("#0.00");
                            String s = f.format(ansScalePoint.getScaleValue()   );
                            jComboBoxICDSkalapunkt.setSelectedItem(TherOS_Format.convertComma2Point(s));
                            break;
                        }
                    }
                }
            });
        }
        return jComboBoxICDDiagnose;
    }

    /**<p>Definition des Button.
     * @return JButton
     */
    private JButton getJButtonSave()
    {
        if (jButtonSave == null)
        {
            jButtonSave = new JButton();
            jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
            jButtonSave.setText("Speichern");
            jButtonSave.addActionListener(new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    save();
                }
            });
        }
        return jButtonSave;
    }

   /**
     * Daten speichern.
     */
    void save()
    {
        // The choice comes from the point combo, which the listeners keep in step with the
        // diagnosis combo.
        String selPunkt = (String)jComboBoxICDSkalapunkt.getSelectedItem();
        double selPunktD = Double.parseDouble(selPunkt);
        for (int i = 0; i < ansScaleVec.size(); i++ )
        {
            AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
            // Only the point whose value equals the chosen one is stored. If none matches, nothing
            // is written, but the parent is still refreshed and the dialog closes.
            if (ansScalePoint.getScaleValue() != selPunktD)
            {
                continue;
            }
            selectedObjekt.setScalePointICD(selPunktD);
            // A mapping with id 0 gets its id from AMBOS_DSM2ICD_TRANSLATION_SEQ before it is
            // written.
            if (selectedObjekt.getId() == 0)
            {
                Long id = session.ds.getSequenceNextValue("AMBOS_DSM2ICD_TRANSLATION_SEQ", session);
                selectedObjekt.setId(id.intValue());
            }
            // The row is stored by deleting and then inserting it, so one path serves both new and
            // existing mappings.
            selectedObjekt.executeDeleteCmd(session);
            selectedObjekt.executeInsertCmd(session);
            break;
        }
        // Rebuilding the parent's table through init shows the changed mapping once this dialog is
        // gone.
        parentDlg.init();
        disposeZpt();
    }


}
