/*
 * Sorts a table by clicking its header and edits it after sorting, built the same way the dialogs
 * build it. setUp wires a model with name, number and flag columns into a sorter and a table, then
 * hands the header to the sorter so that clicks reorder the view. The helpers click a header cell
 * and read the names in view order.
 */
package TherOS_Utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.table.JTableHeader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A TherOS_Table over a TherOS_TableSorter, built the way the dialogs build it. */
class TherOS_TableSorterTest {
  private Vector rowData;
  private TherOS_TableModel tableModel;
  private TherOS_Table table;

  private static Vector row(String name, int nr) {
    return new Vector(Arrays.asList(name, Integer.valueOf(nr), Boolean.FALSE));
  }

  @BeforeEach
  void setUp() {
    rowData = new Vector(Arrays.asList(row("Schulz", 10), row("Özdemir", 2), row("Albers", 9), row("Meier", 1)));
    tableModel = new TherOS_TableModel(rowData, new Vector(Arrays.asList("Name", "Nr", "Aktiv")));
    tableModel.setEditableColumn(2);
    TherOS_TableSorter therOS_TableSorter = new TherOS_TableSorter(tableModel);
    table = new TherOS_Table(therOS_TableSorter, false);
    // setTableHeader is what makes header clicks reach the sorter; without it, clickHeader would
    // leave the order unchanged.
    therOS_TableSorter.setTableHeader(table.getTableHeader());
  }

  private void clickHeader(int column) {
    JTableHeader header = table.getTableHeader();
    Rectangle r = header.getHeaderRect(column);
    // Sends a single-click MOUSE_CLICKED event at the middle of the column's header cell directly
    // to the header.
    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                        r.x + r.width / 2, r.y + 5, 1, false));
  }

  private Vector names() {
    Vector v = new Vector();
    for (int i = 0; i < table.getRowCount(); i++) v.add(table.getValueAt(i, 0));
    return v;
  }

  @Test
  void headerClickSortsAscendingThenDescendingAndNumbersAsNumbers() {
    clickHeader(0);
    // Ö is sorted between M and S, not after all ASCII letters, where plain String.compareTo would
    // place it.
    assertEquals(Arrays.asList("Albers", "Meier", "Özdemir", "Schulz"), names());
    clickHeader(0);
    assertEquals(Arrays.asList("Schulz", "Özdemir", "Meier", "Albers"), names());
    clickHeader(1);
    // Column 1 holds Integers that are compared as numbers, giving 1, 2, 9, 10; compared as text,
    // 10 would come before 2.
    assertEquals(Arrays.asList("Meier", "Özdemir", "Albers", "Schulz"), names());
  }

  @Test
  void editAfterSortingReachesTheModelRowAndKeepsTheOrder() {
    clickHeader(0);
    // view row 0 is "Albers", model row 2
    assertEquals(Boolean.TRUE, Boolean.valueOf(table.isCellEditable(0, 2)));
    assertEquals(Boolean.FALSE, Boolean.valueOf(table.isCellEditable(0, 0)));
    // The view row is mapped to model row 2 before the write, so rowData index 2 changes while
    // index 0 (Schulz) stays false.
    table.setValueAt(Boolean.TRUE, 0, 2);
    assertEquals(Boolean.TRUE, ((Vector) rowData.elementAt(2)).elementAt(2));
    assertEquals(Boolean.FALSE, ((Vector) rowData.elementAt(0)).elementAt(2));
    // table.getModel() answers in view order, so its row 0 is the sorted Albers row, with number
    // 9.
    assertEquals(Boolean.TRUE, table.getModel().getValueAt(0, 2));
    assertEquals(Integer.valueOf(9), table.getModel().getValueAt(0, 1));
    assertEquals(Arrays.asList("Albers", "Meier", "Özdemir", "Schulz"), names());
  }
}
