package TherOS_Utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Sortierende Sicht auf ein TherOS_TableModel (oder ein anderes TableModel). Ein Klick auf
 * einen Spaltenkopf (nach setTableHeader) sortiert nach dieser Spalte aufsteigend, ein weiterer
 * Klick absteigend.
 * getValueAt/setValueAt/isCellEditable nehmen Zeilen der Sicht und reichen sie an die
 * passende Zeile des Modells weiter.
 */
public class TherOS_TableSorter extends AbstractTableModel implements TableModelListener {
  private TableModel tableModel;
  private int sortColumn = -1;
  private int sortStatus = 0; // 1 aufsteigend, -1 absteigend, 0 unsortiert
  private Integer[] viewToModel = null;
  private final Collator collator = Collator.getInstance(Locale.GERMAN);

  public TherOS_TableSorter(TableModel tableModel) {
    this.tableModel = tableModel;
    tableModel.addTableModelListener(this);
  }

  /** Verbindet den Spaltenkopf der Tabelle: ein Klick sortiert nach der geklickten Spalte. */
  public void setTableHeader(final JTableHeader tableHeader) {
    tableHeader.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int viewColumn = tableHeader.columnAtPoint(e.getPoint());
        if (viewColumn == -1) return;
        int column = tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
        setSortingStatus(column, (column == sortColumn && sortStatus == 1) ? -1 : 1);
      }
    });
  }

  /** Sortiert nach der Spalte des Modells: status 1 aufsteigend, -1 absteigend, 0 unsortiert. */
  public void setSortingStatus(int column, int status) {
    sortColumn = column;
    sortStatus = status;
    viewToModel = null;
    fireTableDataChanged();
  }

  private int modelRow(int viewRow) {
    if (viewToModel == null) {
      Integer[] rows = new Integer[tableModel.getRowCount()];
      for (int i = 0; i < rows.length; i++) rows[i] = Integer.valueOf(i);
      if (sortStatus != 0 && sortColumn >= 0 && sortColumn < tableModel.getColumnCount()) {
        Arrays.sort(rows, new Comparator<Integer>() {
          public int compare(Integer r1, Integer r2) {
            return sortStatus * compareValues(tableModel.getValueAt(r1.intValue(), sortColumn),
                                              tableModel.getValueAt(r2.intValue(), sortColumn));
          }
        });
      }
      viewToModel = rows;
    }
    return viewToModel[viewRow].intValue();
  }

  // Leere Werte zuerst; Texte nach deutscher Sortierfolge; sonst Comparable derselben Klasse.
  private int compareValues(Object o1, Object o2) {
    if (o1 == null || o2 == null) return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
    if (o1 instanceof String && o2 instanceof String) return collator.compare(o1, o2);
    if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) return ((Comparable) o1).compareTo(o2);
    return collator.compare(o1.toString(), o2.toString());
  }

  public int getRowCount() {
    return tableModel.getRowCount();
  }

  public int getColumnCount() {
    return tableModel.getColumnCount();
  }

  public String getColumnName(int column) {
    return tableModel.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return tableModel.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return tableModel.isCellEditable(modelRow(row), column);
  }

  public Object getValueAt(int row, int column) {
    return tableModel.getValueAt(modelRow(row), column);
  }

  public void setValueAt(Object value, int row, int column) {
    tableModel.setValueAt(value, modelRow(row), column);
  }

  /**
   * Geänderte Zellen bleiben an ihrem Platz (die Zeilen springen beim Bearbeiten nicht weg, die
   * Auswahl bleibt); neue, gelöschte oder ganz neue Zeilen werden neu sortiert.
   */
  public void tableChanged(TableModelEvent e) {
    if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW
        && e.getLastRow() != Integer.MAX_VALUE) {
      fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, e.getColumn()));
      return;
    }
    viewToModel = null;
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
      fireTableStructureChanged();
    else
      fireTableDataChanged();
  }
}
