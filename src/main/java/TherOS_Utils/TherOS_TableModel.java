package TherOS_Utils;

import java.util.Vector;
import javax.swing.table.DefaultTableModel;

/**
 * Tabellenmodell der TherOS-Masken über den Zeilen-Vektoren der Masken (die Vektoren selbst werden
 * gehalten, Änderungen landen in ihnen). Keine Zelle ist editierbar, außer in den mit
 * setEditableColumn/setEditableColumns freigegebenen Spalten.
 */
public class TherOS_TableModel extends DefaultTableModel {
  private Vector editableColumns = new Vector();

  public TherOS_TableModel(Vector rowData, Vector columnNames) {
    super(rowData, columnNames);
  }

  /** Gibt eine weitere Spalte zum Bearbeiten frei. */
  public void setEditableColumn(int column) {
    editableColumns.add(Integer.valueOf(column));
  }

  /** Gibt genau die Spalten des Vektors (Integer) zum Bearbeiten frei. */
  public void setEditableColumns(Vector columns) {
    editableColumns = new Vector(columns);
  }

  public boolean isCellEditable(int row, int column) {
    return editableColumns.contains(Integer.valueOf(column));
  }

  /**
   * Die Klasse der Werte, wenn alle Werte der Spalte von einer Klasse sind (so erscheinen
   * Boolean-Spalten als Ankreuzfelder und Zahlen bleiben beim Bearbeiten Zahlen), sonst Object.
   */
  public Class getColumnClass(int column) {
    Class cl = null;
    for (int row = 0; row < getRowCount(); row++) {
      Object value = getValueAt(row, column);
      if (value == null) continue;
      if (cl == null) cl = value.getClass();
      else if (cl != value.getClass()) return Object.class;
    }
    return cl == null ? Object.class : cl;
  }
}
