package TherOS_Utils;

import java.awt.Font;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Tabelle der TherOS-Masken über einem TherOS_TableModel oder TherOS_TableSorter.
 * einzelAuswahl: nur eine Zeile wählbar; sonst sind beliebige Zeilen wählbar.
 */
public class TherOS_Table extends JTable {
  public TherOS_Table(TableModel model, boolean einzelAuswahl) {
    super(model);
    if (einzelAuswahl)
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getTableHeader().setFont(new Font("Dialog", Font.BOLD, 12));
  }
}
