package brilario;

/**
 * Die kleinen Tabellen (Rollen, Sitzungstypen, Raeume, Tests, ...), einmal gelesen und von allen
 * Masken ueber AmbOS_Session.smallTableDict nachgeschlagen.
 */
public class AmbOS_SmallTableDict {

  /** liest alle kleinen Tabellen neu */
  void load(AmbOS_Session session) {
    // [P] laden
    // [K] laden
    // [D] laden
    // [V] laden
    // [S] laden
    // [R] laden
    // [T] laden
  }

  // --- P: Patient (issue 4) ---

  // --- K: Klienten-Akten (issue 4) ---

  // --- D: Dienstleister, Rollen, Einstellungen (issue 5) ---

  // --- V: Institute, Abrechnung, Nachrichten, Dokumente (issue 5) ---

  // --- S: Sitzungen, Sitzungstypen (issue 6) ---

  // --- R: Raeume, Termine, Gruppen (issue 6) ---

  // --- T: Projekte, Frageboegen (issue 7) ---
}
