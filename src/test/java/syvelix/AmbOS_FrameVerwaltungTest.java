/*
 * Tests the administration frame through its real login mask on a database session. The frame's
 * first button stays disabled until a valid login. A non-administrator with a wrong password is
 * refused with a "Kein Zugriff als" message, admin with a wrong password gets the plain error, and
 * admin/admin unlocks the buttons. If the institute has no head administrator yet, the test also
 * completes the institute dialog that this first login opens, and it ends by disposing every
 * window.
 */
package syvelix;

import static org.junit.jupiter.api.Assertions.*;
import static syvelix.GuiTestHilfe.*;

import TherOS_Utils.TherOS_Crypt;
import TherOS_Utils.TherOS_JComboBox;
import TherOS_Utils.TherOS_JTextfield;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPasswordField;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Session;
import org.junit.jupiter.api.Test;

/** VERWALTUNG: Fenster und Anmeldung, wie Ambos_VerwaltungApp sie oeffnet (hinter der Lizenzpruefung) */
class AmbOS_FrameVerwaltungTest {

  @Test
  void verwalterMeldetSichAnUndDieKnoepfeWerdenFrei() {
    AmbOS_FrameVerwaltung frame = new AmbOS_FrameVerwaltung(session());
    aufEdt(() -> frame.setVisible(true));
    // The first entry of knoepfe shows whether the frame is locked; it is checked again after each
    // refused attempt.
    JButton patienten = (JButton) frame.knoepfe.elementAt(0);
    assertFalse(patienten.isEnabled());
    // login is handed to spaeter, and warteAuf then picks up the mask it opens.
    spaeter(frame::login);
    AmbOS_LoginmaskeVerwaltung maske = warteAuf(AmbOS_LoginmaskeVerwaltung.class);

    // ein Dienstleister namens Mustermann ohne Verwaltungsrolle kommt mit falschem Passwort nicht hinein
    AmbOS_Session s = session();
    AmbOS_Dienstleister muster = new AmbOS_Dienstleister();
    // The sequence number is appended to the login name, so repeated runs do not clash with a
    // leftover user.
    muster.setTherapeut_nr(s.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", s).intValue());
    muster.setName("Mustermann");
    muster.setVorname("Max");
    muster.setLoginName("m.mustermann" + muster.getTherapeut_nr());
    // The stored password is encryptOld("geheim"), but "falsch" is typed below, so this user fails
    // on the password.
    muster.setPassword(new TherOS_Crypt().encryptOld("geheim"));
    assertTrue(s.ds.executeCommand(muster.getInsertCmd(), s));
    try {
      aufEdt(() -> {
        ((TherOS_JTextfield) feld(maske, "jTextFieldName")).setText(muster.getLoginName());
        ((JPasswordField) feld(maske, "passwordField")).setText("falsch");
      });
      druecken(feld(maske, "jLoginButton"));
      assertTrue(meldung().startsWith("Kein Zugriff als"));
      assertFalse(patienten.isEnabled());
    } finally {
      // In finally, so the extra user is removed even when an assertion above fails.
      s.ds.executeCommand(muster.getDeleteCmd(), s);
    }

    aufEdt(() -> {
      ((TherOS_JTextfield) feld(maske, "jTextFieldName")).setText("admin");
      ((JPasswordField) feld(maske, "passwordField")).setText("falsch");
    });
    druecken(feld(maske, "jLoginButton"));
    assertEquals("Falscher Benutzername/Passwort", meldung());
    assertFalse(patienten.isEnabled());

    aufEdt(() -> ((JPasswordField) feld(maske, "passwordField")).setText("admin"));
    druecken(feld(maske, "jLoginButton"));
    warteBis(patienten::isEnabled, "Knoepfe bleiben gesperrt");
    assertEquals("admin", session().getLogin_therapeut().getLoginName());
    // ohne Hauptverwalter oeffnet die erste Anmeldung die Daten des Instituts
    if (session().getHAUPTVERWALTER() == null) {
      AmbOS_Institut_EditDlg institut = warteAuf(AmbOS_Institut_EditDlg.class);
      aufEdt(() -> ((TherOS_JComboBox) feld(institut, "jComboBoxLeiter")).setSelectedItem(
          session().getLogin_therapeut().getNameVoname()));
      druecken(feld(institut, "jButtonSpeichern"));
      // Waiting until the dialog stops showing keeps the check below from running before the save.
      warteBis(() -> !institut.isShowing(), "Institut-Dialog bleibt offen");
      assertEquals("admin", session().getHAUPTVERWALTER().getLoginName());
    }
    aufEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }
}
