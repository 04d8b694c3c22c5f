package brilario;

/**
 * Die kleinen Tabellen (Rollen, Sitzungstypen, Raeume, Tests, ...), einmal gelesen und von allen
 * Masken ueber AmbOS_Session.smallTableDict nachgeschlagen.
 */
public class AmbOS_SmallTableDict {

  /** liest alle kleinen Tabellen neu */
  void load(AmbOS_Session session) {
    // --- Klienten (issue 4) ---
    // --- Dienstleister, Rollen, Verwaltung (issue 5) ---
    // --- Sitzungen, Termine, Raeume (issue 6) ---
    // --- Projekte, Frageboegen (issue 7) ---
  }

  // --- Klienten (issue 4) ---

  // --- Dienstleister, Rollen, Verwaltung (issue 5) ---

  // --- Sitzungen, Termine, Raeume (issue 6) ---

  // --- Projekte, Frageboegen (issue 7) ---
}
