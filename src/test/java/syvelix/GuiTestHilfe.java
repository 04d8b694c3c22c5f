package syvelix;

import static org.junit.jupiter.api.Assertions.fail;

import brilario.AmbOS_Session;
import brilario.AmbOS_Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Hilfen der Oberflaechen-Tests: die Sitzung wie die Programme sie oeffnen (ohne
 * Lizenzpruefung), Fenster finden, Felder lesen, Knoepfe druecken, Meldungen beantworten.
 */
public class GuiTestHilfe {

  private static AmbOS_Session session;

  /** die Sitzung der ausgelieferten ambos.ini, nach loadData (checkLicences wird nicht gerufen) */
  public static synchronized AmbOS_Session session() {
    if (session == null) {
      session = AmbOS_Utils.createSession("ambos.ini");
      session.setAppName("VERWALTUNG");
      session.loadData();
    }
    return session;
  }

  /** eine neue Sitzung, wie ein Programm sie oeffnet: createSession(ini), setAppName, loadData (ohne checkLicences) */
  public static AmbOS_Session sitzung(String ini, String appName) {
    AmbOS_Session neu = AmbOS_Utils.createSession(ini);
    neu.setAppName(appName);
    neu.loadData();
    return neu;
  }

  /** schliesst alle Fenster */
  public static void fensterSchliessen() {
    aufEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }

  /** fuehrt r im Event-Thread aus und wartet darauf */
  public static void aufEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** fuehrt r im Event-Thread aus, ohne zu warten (fuer Aktionen, die einen modalen Dialog oeffnen) */
  public static void spaeter(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /** wartet, bis ein Fenster der Klasse sichtbar ist */
  public static <T extends Window> T warteAuf(Class<T> klasse) {
    for (int i = 0; i < 300; i++) {
      for (Window w : Window.getWindows()) {
        if (klasse.isInstance(w) && w.isShowing()) {
          return klasse.cast(w);
        }
      }
      schlafen(50);
    }
    fail("Fenster " + klasse.getSimpleName() + " erscheint nicht");
    return null;
  }

  /** wartet auf eine Meldung (JOptionPane), gibt ihren Text zurueck und beantwortet sie mit der Option (bzw. Eingabe) */
  public static String meldung(Object antwort) {
    for (int i = 0; i < 300; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          String text = String.valueOf(pane.getMessage());
          aufEdt(() -> {
            if (pane.getWantsInput()) {
              pane.setInputValue(antwort);
            }
            pane.setValue(antwort);
            w.dispose();
          });
          return text;
        }
      }
      schlafen(50);
    }
    fail("keine Meldung erscheint");
    return null;
  }

  /** wartet auf eine Meldung und bestaetigt sie mit OK */
  public static String meldung() {
    return meldung(Integer.valueOf(JOptionPane.OK_OPTION));
  }

  /** der Wert eines (auch privaten, auch geerbten) Feldes */
  @SuppressWarnings("unchecked")
  public static <T> T feld(Object objekt, String name) {
    for (Class<?> c = objekt.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(objekt);
      } catch (NoSuchFieldException e) {
        // in der Oberklasse weitersuchen
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    throw new IllegalArgumentException(name);
  }

  /** drueckt den Knopf im Event-Thread, ohne zu warten (er kann modale Dialoge oeffnen) */
  public static void druecken(AbstractButton knopf) {
    spaeter(knopf::doClick);
  }

  /** der erste Knopf mit diesem Text im Fenster */
  public static AbstractButton knopf(Container fenster, String text) {
    AtomicReference<AbstractButton> gefunden = new AtomicReference<>();
    aufEdt(() -> gefunden.set(suche(fenster, text)));
    if (gefunden.get() == null) {
      fail("kein Knopf \"" + text + "\"");
    }
    return gefunden.get();
  }

  private static AbstractButton suche(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
        return (AbstractButton) k;
      }
      if (k instanceof Container) {
        AbstractButton b = suche((Container) k, text);
        if (b != null) {
          return b;
        }
      }
    }
    return null;
  }

  /**
   * waehlt in der Tabelle (Feld tabelle des Fensters, nach jeder Suche neu) die Zeile mit dem Wert
   * in Spalte 0 und klickt sie einmal an, wie die Maus es tut
   */
  public static void zeileKlicken(Container fenster, String tabelle, Object wert) {
    aufEdt(() -> {
      JTable t = feld(fenster, tabelle);
      for (int zeile = 0; zeile < t.getRowCount(); zeile++) {
        if (wert.equals(t.getValueAt(zeile, 0))) {
          t.changeSelection(zeile, 0, false, false);
          Rectangle r = t.getCellRect(zeile, 0, true);
          t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x, r.y, 1, false));
          return;
        }
      }
      fail("keine Zeile " + wert);
    });
  }

  /** wartet, bis die Bedingung gilt */
  public static void warteBis(java.util.function.BooleanSupplier bedingung, String was) {
    for (int i = 0; i < 300; i++) {
      if (bedingung.getAsBoolean()) {
        return;
      }
      schlafen(50);
    }
    fail(was);
  }

  public static void schlafen(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
