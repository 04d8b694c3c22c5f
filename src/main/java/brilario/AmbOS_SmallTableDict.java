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
    loadKrankenKassenUndThPhasen(session);
    // [D] laden
    loadDienstleisterTabellen(session);
    // [V] laden
    loadKategorien(session);
    // [S] laden
    loadSitzungstypen(session);
    // [R] laden
    ladeTherapieRaeume(session);
    // [T] laden
    ladeTestsUndProjekte(session);
  }

  // --- P: Patient ---

  // --- K: Klienten-Akten ---
  /** AmbOS_Krankenkasse (KRANKENKASSE) nach Name */
  private java.util.Vector krankenKassenVec = new java.util.Vector();
  /** AmbOS_TherapieZustand (ZPT_THERAPIEZUSTAND) nach ID */
  private java.util.Vector thPhasenVec = new java.util.Vector();

  private void loadKrankenKassenUndThPhasen(AmbOS_Session session) {
    krankenKassenVec = new AmbOS_DataSource(session, AmbOS_Krankenkasse.tableName, "*", "", "ORDER BY NAME").getObjectArray();
    thPhasenVec = new AmbOS_DataSource(session, AmbOS_TherapieZustand.tableName, "*", "", "ORDER BY ID").getObjectArray();
  }

  public java.util.Vector getKrankenKassenVec() {
    return krankenKassenVec;
  }

  /** Die Therapiephase mit dieser ID oder null */
  public AmbOS_TherapieZustand getThPaseOb(int id) {
    for (int i = 0; i < thPhasenVec.size(); i++) {
      AmbOS_TherapieZustand ob = (AmbOS_TherapieZustand) thPhasenVec.elementAt(i);
      if (ob.getId() == id)
        return ob;
    }
    return null;
  }

  /**
   * Die Therapiephase mit diesem Namen oder null; Gross-/Kleinschreibung und Leerzeichen zaehlen
   * nicht, so findet "THERAPIEBEENDET" die Phase "Therapie beendet".
   */
  public AmbOS_TherapieZustand getThPaseOb(String name) {
    if (name == null)
      return null;
    String gesucht = name.replace(" ", "");
    for (int i = 0; i < thPhasenVec.size(); i++) {
      AmbOS_TherapieZustand ob = (AmbOS_TherapieZustand) thPhasenVec.elementAt(i);
      if (ob.getTherapieZustand() != null && ob.getTherapieZustand().replace(" ", "").equalsIgnoreCase(gesucht))
        return ob;
    }
    return null;
  }

  /** Die Therapiephase mit genau diesem Namen (einem Eintrag der Auswahlliste) oder null */
  public AmbOS_TherapieZustand getThPaseObStr(String name) {
    for (int i = 0; i < thPhasenVec.size(); i++) {
      AmbOS_TherapieZustand ob = (AmbOS_TherapieZustand) thPhasenVec.elementAt(i);
      if (ob.getTherapieZustand() != null && ob.getTherapieZustand().equals(name))
        return ob;
    }
    return null;
  }

  // --- D: Dienstleister, Rollen, Einstellungen ---
  private AmbOS_Session dSession = null;
  /** AmbOS_Rollen nach ROLLE */
  private java.util.Vector rollenVec = new java.util.Vector();
  /** alle AmbOS_Dienstleister nach Name, Vorname */
  private java.util.Vector dienstleisterVec = new java.util.Vector();
  /** AmbOS_Mandant nach ID */
  private java.util.Vector standOrteVec = new java.util.Vector();
  /** AmbOS_Vertragstypen nach Vertragstyp */
  private java.util.Vector vertragstypenVec = new java.util.Vector();
  /** AmbOS_WB_Jahrgang nach Jahrgang */
  private java.util.Vector wbJahrgaengeVec = new java.util.Vector();

  private void loadDienstleisterTabellen(AmbOS_Session session) {
    dSession = session;
    rollenVec = new AmbOS_DataSource(session, AmbOS_Rollen.tableName, "*", "", "ORDER BY ROLLE").getObjectArray();
    dienstleisterVec = new AmbOS_DataSource(session, AmbOS_Dienstleister.tableName, "*", "", "ORDER BY NAME,VORNAME").getObjectArray();
    standOrteVec = new AmbOS_DataSource(session, AmbOS_Mandant.tableName, "*", "", "ORDER BY ID").getObjectArray();
    vertragstypenVec = new AmbOS_DataSource(session, AmbOS_Vertragstypen.tableName, "*", "", "ORDER BY VERTRAGSTYP").getObjectArray();
    wbJahrgaengeVec = new AmbOS_DataSource(session, AmbOS_WB_Jahrgang.tableName, "*", "", "ORDER BY JAHRGANG").getObjectArray();
  }

  /**
   * der Dienstleister mit diesem Anmeldenamen (Gross-/Kleinschreibung egal) oder null; gelesen
   * aus der Datenbank, damit ein neues Passwort sofort gilt
   */
  public AmbOS_Dienstleister getDienstleisterMitLoginName(String loginName) {
    if (dSession == null || loginName == null || loginName.trim().length() == 0) {
      return null;
    }
    java.util.Vector vec = new AmbOS_DataSource(dSession, AmbOS_Dienstleister.tableName, "*", "UPPER(LOGIN_NAME)="
        + BrilaRio.sqlString(loginName.trim().toUpperCase()), "ORDER BY THERAPEUT_NR").getObjectArray();
    return vec.size() > 0 ? (AmbOS_Dienstleister) vec.elementAt(0) : null;
  }

  /** alle Rollen (AmbOS_Rollen) */
  public java.util.Vector getRollenVec() {
    return rollenVec;
  }

  /** die Rollen, in denen sich Dienstleister anmelden (Dienstleister-Benutzer, ohne PATIENT) */
  public java.util.Vector getDiRollenVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < rollenVec.size(); i++) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVec.elementAt(i);
      if (rolle.istDienstleister() && !rolle.getRolle().equals("PATIENT")) {
        vec.add(rolle);
      }
    }
    return vec;
  }

  /** die Nummern (Integer) der testplanrelevanten Rollen (Bearbeiter der Frageboegen) */
  public java.util.Vector getRolleNrVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < rollenVec.size(); i++) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVec.elementAt(i);
      if (rolle.isFor_test()) {
        vec.add(rolle.getID());
      }
    }
    return vec;
  }

  /** die Namen der testplanrelevanten Rollen, in der Folge von getRolleNrVec */
  public java.util.Vector getRolleNamenVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < rollenVec.size(); i++) {
      AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVec.elementAt(i);
      if (rolle.isFor_test()) {
        vec.add(rolle.getRolle());
      }
    }
    return vec;
  }

  /** die Nummer der Rolle dieses Namens oder null */
  public Integer getRollenNr(String rolle) {
    for (int i = 0; i < rollenVec.size(); i++) {
      AmbOS_Rollen ob = (AmbOS_Rollen) rollenVec.elementAt(i);
      if (ob.getRolle().equals(rolle)) {
        return ob.getID();
      }
    }
    return null;
  }

  /** der Name der Rolle mit dieser Nummer, "" wenn es sie nicht gibt */
  public String getRolleName(Integer rollenNr) {
    for (int i = 0; rollenNr != null && i < rollenVec.size(); i++) {
      AmbOS_Rollen ob = (AmbOS_Rollen) rollenVec.elementAt(i);
      if (ob.getRollenNr() == rollenNr.intValue()) {
        return ob.getRolle();
      }
    }
    return "";
  }

  /** alle Dienstleister (AmbOS_Dienstleister) nach Name, Vorname */
  public java.util.Vector getDienstleisterVec() {
    return dienstleisterVec;
  }

  /** die heute in irgendeiner Rolle aktiven Dienstleister */
  public java.util.Vector getAktiveDienstleisterVec() {
    return aktiveDienstleister(0);
  }

  /** die heute als THERAPEUT aktiven Dienstleister */
  public java.util.Vector getAktiveTherapeutenVec() {
    return aktiveDienstleister(nr(getRollenNr("THERAPEUT")));
  }

  /** die Namen ("Name, Vorname") der heute als THERAPEUT aktiven Dienstleister */
  public java.util.Vector getAktiveTherapeutenNamenVec() {
    java.util.Vector namen = new java.util.Vector();
    java.util.Vector vec = getAktiveTherapeutenVec();
    for (int i = 0; i < vec.size(); i++) {
      namen.add(((AmbOS_Dienstleister) vec.elementAt(i)).getNameVoname());
    }
    return namen;
  }

  /** die heute als SUPERVISOR aktiven Dienstleister */
  public java.util.Vector getAktiveSupervisorenVec() {
    return aktiveDienstleister(nr(getRollenNr("SUPERVISOR")));
  }

  private static int nr(Integer rollenNr) {
    return rollenNr == null ? -1 : rollenNr.intValue();
  }

  /** die heute aktiven Dienstleister der Rolle (0: irgendeiner Rolle), nach Name */
  private java.util.Vector aktiveDienstleister(int rollenNr) {
    java.util.Vector vec = new java.util.Vector();
    if (dSession == null || rollenNr < 0) {
      return vec;
    }
    java.util.Vector alle = new AmbOS_DataSource(dSession, AmbOS_Dienstleister.tableName, "*", "", "ORDER BY NAME,VORNAME").getObjectArray();
    for (int i = 0; i < alle.size(); i++) {
      AmbOS_Dienstleister di = (AmbOS_Dienstleister) alle.elementAt(i);
      if (di.istAktiveInRolle(dSession, rollenNr)) {
        vec.add(di);
      }
    }
    return vec;
  }

  /** der Dienstleister mit diesem Namen ("Name, Vorname") oder null */
  public AmbOS_Dienstleister getDienstleisterMitNameVorname(String nameVorname) {
    for (int i = 0; i < dienstleisterVec.size(); i++) {
      AmbOS_Dienstleister di = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
      if (di.getNameVoname().equals(nameVorname)) {
        return di;
      }
    }
    return null;
  }

  /** die Nummer des Dienstleisters mit diesem Namen ("Name, Vorname") oder null */
  public Integer getTherapeutNr(String nameVorname) {
    AmbOS_Dienstleister di = getDienstleisterMitNameVorname(nameVorname);
    return di == null ? null : di.getID();
  }

  /** der Dienstleister mit dieser Nummer (auch ein nach dem Laden angelegter) oder null */
  private AmbOS_Dienstleister dienstleister(Integer nr) {
    for (int i = 0; nr != null && i < dienstleisterVec.size(); i++) {
      AmbOS_Dienstleister di = (AmbOS_Dienstleister) dienstleisterVec.elementAt(i);
      if (di.getTherapeut_nr() == nr.intValue()) {
        return di;
      }
    }
    AmbOS_Dienstleister di = dSession == null || nr == null || nr.intValue() == 0 ? null : dSession.getDienstleisterUeberNr(nr);
    if (di != null) {
      dienstleisterVec.add(di);
    }
    return di;
  }

  /** Name des Dienstleisters, "" ohne */
  public String getTherapeutName(Integer nr) {
    AmbOS_Dienstleister di = dienstleister(nr);
    return di == null ? "" : di.getName();
  }

  /** "Name, Vorname" des Dienstleisters, "" ohne */
  public String getTherapeutNameVorname(Integer nr) {
    AmbOS_Dienstleister di = dienstleister(nr);
    return di == null ? "" : di.getNameVoname();
  }

  /** alle Mandanten (AmbOS_Mandant) */
  public java.util.Vector getStandOrteVec() {
    return standOrteVec;
  }

  /** die Namen der Vertragstypen */
  public java.util.Vector getVertragstypenVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < vertragstypenVec.size(); i++) {
      vec.add(((AmbOS_Vertragstypen) vertragstypenVec.elementAt(i)).getVertragstyp());
    }
    return vec;
  }

  /** Name des Vertragstyps, "" ohne */
  public String getVertragsTypName(Integer nr) {
    for (int i = 0; nr != null && i < vertragstypenVec.size(); i++) {
      AmbOS_Vertragstypen ob = (AmbOS_Vertragstypen) vertragstypenVec.elementAt(i);
      if (ob.getId() == nr.intValue()) {
        return ob.getVertragstyp();
      }
    }
    return "";
  }

  /** Nummer des Vertragstyps dieses Namens, 0 ohne */
  public int getVertragsTypNr(String name) {
    for (int i = 0; i < vertragstypenVec.size(); i++) {
      AmbOS_Vertragstypen ob = (AmbOS_Vertragstypen) vertragstypenVec.elementAt(i);
      if (ob.getVertragstyp().equals(name)) {
        return ob.getId();
      }
    }
    return 0;
  }

  /** die Namen der Weiterbildungsjahrgaenge (Kohorten) */
  public java.util.Vector getWBJahrgangVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < wbJahrgaengeVec.size(); i++) {
      vec.add(((AmbOS_WB_Jahrgang) wbJahrgaengeVec.elementAt(i)).getName());
    }
    return vec;
  }

  /** Name des Weiterbildungsjahrgangs, "" ohne */
  public String getWBJahrgangsName(Integer nr) {
    for (int i = 0; nr != null && i < wbJahrgaengeVec.size(); i++) {
      AmbOS_WB_Jahrgang ob = (AmbOS_WB_Jahrgang) wbJahrgaengeVec.elementAt(i);
      if (ob.getId() == nr.intValue()) {
        return ob.getName();
      }
    }
    return "";
  }

  /** Nummer des Weiterbildungsjahrgangs dieses Namens, 0 ohne */
  public int getWBJahgangsNr(String name) {
    for (int i = 0; i < wbJahrgaengeVec.size(); i++) {
      AmbOS_WB_Jahrgang ob = (AmbOS_WB_Jahrgang) wbJahrgaengeVec.elementAt(i);
      if (ob.getName().equals(name)) {
        return ob.getId();
      }
    }
    return 0;
  }

  // --- V: Institute, Abrechnung, Nachrichten, Dokumente ---
  /** AmbOS_LeistungsHonorierungArt (ZPT_BEHANDLUNGS_STELLE) nach ID */
  private java.util.Vector honorierungsKatVec = new java.util.Vector();
  /** AmbOS_LeistungsAnrechnungArt (AMBOS_LEISTUNG_ANRECHNUNG) nach ID */
  private java.util.Vector anrechnungsKatVec = new java.util.Vector();

  private void loadKategorien(AmbOS_Session session) {
    honorierungsKatVec = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", "", "ORDER BY ID").getObjectArray();
    anrechnungsKatVec = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "", "ORDER BY ID").getObjectArray();
  }

  public java.util.Vector getHonorierungsKatVec() {
    return honorierungsKatVec;
  }

  /** Die Honorierungskategorie mit diesem Namen oder null */
  public AmbOS_LeistungsHonorierungArt getHonorierungsKatOb(String name) {
    for (int i = 0; i < honorierungsKatVec.size(); i++) {
      AmbOS_LeistungsHonorierungArt ob = (AmbOS_LeistungsHonorierungArt) honorierungsKatVec.elementAt(i);
      if (ob.getBehandlungsStelle() != null && ob.getBehandlungsStelle().equals(name))
        return ob;
    }
    return null;
  }

  /** Die Honorierungskategorie mit dieser ID oder null */
  public AmbOS_LeistungsHonorierungArt getHonorierungsKatOb(int id) {
    for (int i = 0; i < honorierungsKatVec.size(); i++) {
      AmbOS_LeistungsHonorierungArt ob = (AmbOS_LeistungsHonorierungArt) honorierungsKatVec.elementAt(i);
      if (ob.getId() == id)
        return ob;
    }
    return null;
  }

  public java.util.Vector getAnrechnungsKatVec() {
    return anrechnungsKatVec;
  }

  /** Die Anrechnungskategorie mit diesem Namen oder null */
  public AmbOS_LeistungsAnrechnungArt getAnrechnungsKatOb(String name) {
    for (int i = 0; i < anrechnungsKatVec.size(); i++) {
      AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt) anrechnungsKatVec.elementAt(i);
      if (ob.getAnrechnungsArt() != null && ob.getAnrechnungsArt().equals(name))
        return ob;
    }
    return null;
  }

  /** Die Anrechnungskategorie mit dieser ID oder null */
  public AmbOS_LeistungsAnrechnungArt getAnrechnungsKatOb(int id) {
    for (int i = 0; i < anrechnungsKatVec.size(); i++) {
      AmbOS_LeistungsAnrechnungArt ob = (AmbOS_LeistungsAnrechnungArt) anrechnungsKatVec.elementAt(i);
      if (ob.getId() == id)
        return ob;
    }
    return null;
  }

  // --- S: Sitzungen, Sitzungstypen ---
  /** AmbOS_Sitzungstypen_Kat (Ebene 1) nach Name */
  private java.util.Vector sitzKat1Vec = new java.util.Vector();
  /** AmbOS_Sitzungstypen_Kat2 (Ebene 2) nach Name */
  private java.util.Vector sitzKat2Vec = new java.util.Vector();
  /** AmbOS_Sitzungstyp nach Name */
  private java.util.Vector sitzungstypenVec = new java.util.Vector();

  private void loadSitzungstypen(AmbOS_Session session) {
    sitzKat1Vec = new AmbOS_DataSource(session, AmbOS_Sitzungstypen_Kat.tableName, "*", "", "ORDER BY KATEGORIE_NAME").getObjectArray();
    sitzKat2Vec = new AmbOS_DataSource(session, AmbOS_Sitzungstypen_Kat2.tableName, "*", "", "ORDER BY NAME").getObjectArray();
    sitzungstypenVec = new AmbOS_DataSource(session, AmbOS_Sitzungstyp.tableName, "*", "", "ORDER BY SITZUNGSTYPEN_NAME").getObjectArray();
  }

  /** die Namen der Kategorien Ebene 1 */
  public java.util.Vector getKategorieNamenVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < sitzKat1Vec.size(); i++) {
      vec.add(((AmbOS_Sitzungstypen_Kat) sitzKat1Vec.elementAt(i)).getName());
    }
    return vec;
  }

  /** die Nummern (Integer) der Kategorien Ebene 1, in der Folge von getKategorieNamenVec */
  public java.util.Vector getKategorieNrVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < sitzKat1Vec.size(); i++) {
      vec.add(((AmbOS_Sitzungstypen_Kat) sitzKat1Vec.elementAt(i)).getID());
    }
    return vec;
  }

  /** Nummer der Kategorie Ebene 1 dieses Namens, 0 ohne */
  public int getKategorieNr(String name) {
    for (int i = 0; i < sitzKat1Vec.size(); i++) {
      AmbOS_Sitzungstypen_Kat ob = (AmbOS_Sitzungstypen_Kat) sitzKat1Vec.elementAt(i);
      if (name != null && name.equals(ob.getName())) {
        return ob.getId();
      }
    }
    return 0;
  }

  /** die Kategorie Ebene 1 mit dieser Nummer oder null */
  public AmbOS_Sitzungstypen_Kat getSitzEbene1(int id) {
    for (int i = 0; i < sitzKat1Vec.size(); i++) {
      AmbOS_Sitzungstypen_Kat ob = (AmbOS_Sitzungstypen_Kat) sitzKat1Vec.elementAt(i);
      if (ob.getId() == id) {
        return ob;
      }
    }
    return null;
  }

  /** alle Kategorien Ebene 2 (AmbOS_Sitzungstypen_Kat2) */
  public java.util.Vector getSitzTypEbene2Vec() {
    return sitzKat2Vec;
  }

  /** die Kategorie Ebene 2 mit dieser Nummer oder null */
  public AmbOS_Sitzungstypen_Kat2 getSitzEbene2(int id) {
    for (int i = 0; i < sitzKat2Vec.size(); i++) {
      AmbOS_Sitzungstypen_Kat2 ob = (AmbOS_Sitzungstypen_Kat2) sitzKat2Vec.elementAt(i);
      if (ob.getId() == id) {
        return ob;
      }
    }
    return null;
  }

  /** die Kategorie Ebene 2 dieses Namens oder null */
  public AmbOS_Sitzungstypen_Kat2 getSitzEbene2(String name) {
    for (int i = 0; i < sitzKat2Vec.size(); i++) {
      AmbOS_Sitzungstypen_Kat2 ob = (AmbOS_Sitzungstypen_Kat2) sitzKat2Vec.elementAt(i);
      if (name != null && name.equals(ob.getName())) {
        return ob;
      }
    }
    return null;
  }

  /** Nummer der Kategorie Ebene 2 dieses Namens, 0 ohne */
  public int getKategorie2Nr(String name) {
    AmbOS_Sitzungstypen_Kat2 ob = getSitzEbene2(name);
    return ob == null ? 0 : ob.getId();
  }

  /** Name der Kategorie Ebene 2 mit dieser Nummer, "" ohne */
  public String getKategorie2Name(Integer id) {
    AmbOS_Sitzungstypen_Kat2 ob = id == null ? null : getSitzEbene2(id.intValue());
    return ob == null ? "" : ob.getName();
  }

  /** die Kategorien Ebene 2 der Kategorie Ebene 1 dieses Namens */
  public java.util.Vector getSitztypEb2VecBezEbene1(String kat1Name) {
    int kat1 = getKategorieNr(kat1Name);
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < sitzKat2Vec.size(); i++) {
      AmbOS_Sitzungstypen_Kat2 ob = (AmbOS_Sitzungstypen_Kat2) sitzKat2Vec.elementAt(i);
      if (ob.getKat1_id() == kat1) {
        vec.add(ob);
      }
    }
    return vec;
  }

  /** alle Sitzungstypen (AmbOS_Sitzungstyp) nach Name */
  public java.util.Vector getSitzungstypenVector() {
    return sitzungstypenVec;
  }

  /** die Namen aller Sitzungstypen */
  public java.util.Vector getSitzungsTypeNamenVec() {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < sitzungstypenVec.size(); i++) {
      vec.add(((AmbOS_Sitzungstyp) sitzungstypenVec.elementAt(i)).getName());
    }
    return vec;
  }

  /** die Sitzungstypen der Kategorie Ebene 1 dieses Namens */
  public java.util.Vector getSitzungstypenVecBezEbene1(String kat1Name) {
    int kat1 = getKategorieNr(kat1Name);
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < sitzungstypenVec.size(); i++) {
      AmbOS_Sitzungstyp ob = (AmbOS_Sitzungstyp) sitzungstypenVec.elementAt(i);
      if (ob.getSitzungstypen_kat1() == kat1) {
        vec.add(ob);
      }
    }
    return vec;
  }

  /** die Sitzungstypen der Kategorie Ebene 2 dieses Namens */
  public java.util.Vector getSitzungstypenVecBezEbene2(String kat2Name) {
    int kat2 = getKategorie2Nr(kat2Name);
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < sitzungstypenVec.size(); i++) {
      AmbOS_Sitzungstyp ob = (AmbOS_Sitzungstyp) sitzungstypenVec.elementAt(i);
      if (ob.getSitzungstypen_kat2() == kat2) {
        vec.add(ob);
      }
    }
    return vec;
  }

  /** der Sitzungstyp mit dieser Nummer oder null */
  public AmbOS_Sitzungstyp getSitzTypMitNr(int nr) {
    for (int i = 0; i < sitzungstypenVec.size(); i++) {
      AmbOS_Sitzungstyp ob = (AmbOS_Sitzungstyp) sitzungstypenVec.elementAt(i);
      if (ob.getSitzTypNr() == nr) {
        return ob;
      }
    }
    return null;
  }

  /** der Sitzungstyp dieses Namens oder null */
  public AmbOS_Sitzungstyp getSitzTypMitName(String name) {
    for (int i = 0; i < sitzungstypenVec.size(); i++) {
      AmbOS_Sitzungstyp ob = (AmbOS_Sitzungstyp) sitzungstypenVec.elementAt(i);
      if (name != null && name.equals(ob.getName())) {
        return ob;
      }
    }
    return null;
  }

  /** Name des Sitzungstyps mit dieser Nummer, "" ohne */
  public String getSitzungsTypName(Integer nr) {
    AmbOS_Sitzungstyp ob = nr == null ? null : getSitzTypMitNr(nr.intValue());
    return ob == null ? "" : ob.getName();
  }

  /** Nummer des Sitzungstyps dieses Namens, null fuer einen unbekannten Namen */
  public Integer getSitzungsTypNr(String name) {
    AmbOS_Sitzungstyp ob = getSitzTypMitName(name);
    return ob == null ? null : Integer.valueOf(ob.getSitzTypNr());
  }

  // --- R: Raeume, Termine, Gruppen ---
  /** alle Therapieraeume (AmbOS_Th_Raum, ZPT_TH_RAUM) */
  private java.util.Vector therapieRaeume = new java.util.Vector();

  void ladeTherapieRaeume(AmbOS_Session session) {
    therapieRaeume = new AmbOS_DataSource(session, AmbOS_Th_Raum.tableName, "*", "", "ORDER BY ID").getObjectArray();
  }

  /** der Raum dieses Namens oder null */
  AmbOS_Th_Raum getTherapieRaum(String raumName) {
    for (int i = 0; i < therapieRaeume.size(); i++) {
      AmbOS_Th_Raum raum = (AmbOS_Th_Raum) therapieRaeume.elementAt(i);
      if (raum.getRaumName().equals(raumName)) {
        return raum;
      }
    }
    return null;
  }

  /** ID des Raums raumName; -2 fuer einen unbekannten Namen (0 ist AUSSERHALB, -1 der Sondertermin-Plan) */
  public int getTherapieRaumNr(String raumName) {
    AmbOS_Th_Raum raum = getTherapieRaum(raumName);
    return raum == null ? -2 : raum.getId();
  }

  /** Name des Raums mit der ID raumNr, "" wenn es ihn nicht gibt */
  public String getTherapieRaumName(Integer raumNr) {
    for (int i = 0; i < therapieRaeume.size(); i++) {
      AmbOS_Th_Raum raum = (AmbOS_Th_Raum) therapieRaeume.elementAt(i);
      if (raumNr != null && raum.getId() == raumNr.intValue()) {
        return raum.getRaumName();
      }
    }
    return "";
  }

  // --- T: Projekte, Frageboegen ---
  /** AmbOS_Test (TEST) nach ID */
  private java.util.Vector testVec = new java.util.Vector();
  /** die aktiven Forschungsprojekte (AmbOS_Projekt) nach Bezeichnung */
  private java.util.Vector fProjektVec = new java.util.Vector();
  /** die Rollen, die Frageboegen ausfuellen (ZPT_ROLLEN.FOR_TEST='J'), nach ID */
  private java.util.Vector rolleVecForTest = new java.util.Vector();
  /** die Sitzung, mit der die Tests gelesen wurden; AmbOS_Test.get_beschreibung liest damit */
  AmbOS_Session testSession = null;

  /** liest Tests, aktive Projekte und die Fragebogen-Rollen */
  private void ladeTestsUndProjekte(AmbOS_Session session) {
    testSession = session;
    testVec = new AmbOS_DataSource(session, AmbOS_Test.tableName, "*", "", "ORDER BY ID").getObjectArray();
    fProjektVec = new AmbOS_DataSource(session, AmbOS_Projekt.tableName, "*", "AKTIV='1'", "ORDER BY PROJEKT_BEZEICHNUNG")
        .getObjectArray();
    rolleVecForTest = new java.util.Vector();
    java.sql.ResultSet rs = session.ds.fetchExtern("SELECT ROLLE FROM ZPT_ROLLEN WHERE FOR_TEST='J' ORDER BY ID", session);
    try {
      while (rs != null && rs.next()) {
        rolleVecForTest.add(rs.getString(1).trim());
      }
    } catch (java.sql.SQLException e) {
      System.out.println("ZPT_ROLLEN: " + e.getMessage());
    } finally {
      try {
        if (rs != null) {
          java.sql.Statement st = rs.getStatement();
          rs.close();
          if (st != null) {
            st.close();
          }
        }
      } catch (java.sql.SQLException e) {
        System.out.println("ZPT_ROLLEN: " + e.getMessage());
      }
    }
  }

  public java.util.Vector getTestVec() {
    return testVec;
  }

  /** ersetzt die Tests (nach dem Neu-Lesen im Fragebogen-Dialog) */
  public void setTestVec(java.util.Vector testVec) {
    this.testVec = testVec;
  }

  /** Der Test mit der ID oder null */
  public AmbOS_Test getTestForNo(int testNr) {
    for (int i = 0; i < testVec.size(); i++) {
      AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
      if (test.getTest_nr() == testNr) {
        return test;
      }
    }
    return null;
  }

  /** Name des Tests mit der ID, "" wenn es ihn nicht gibt */
  public String getTestName(Integer testNr) {
    AmbOS_Test test = testNr == null ? null : getTestForNo(testNr.intValue());
    return test == null ? "" : test.getTestname();
  }

  /** ID des (ersten) Tests mit dem Namen oder null */
  public Integer getTestNr(String testName) {
    for (int i = 0; i < testVec.size(); i++) {
      AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
      if (test.getTestname().equals(testName)) {
        return test.getID();
      }
    }
    return null;
  }

  /** die Namen aller Tests, alphabetisch */
  public java.util.Vector getTestNamenVec() {
    java.util.Vector namen = new java.util.Vector();
    for (int i = 0; i < testVec.size(); i++) {
      namen.add(((AmbOS_Test) testVec.elementAt(i)).getTestname());
    }
    java.util.Collections.sort(namen);
    return namen;
  }

  /** die (nicht leeren) Kategorien der ersten Verzeichnisebene, je einmal, alphabetisch */
  public java.util.Vector getTestKat1Vec() {
    java.util.Vector kat1Vec = new java.util.Vector();
    for (int i = 0; i < testVec.size(); i++) {
      String kat1 = ((AmbOS_Test) testVec.elementAt(i)).getCategory1();
      if (!kat1.equals("") && !kat1Vec.contains(kat1)) {
        kat1Vec.add(kat1);
      }
    }
    java.util.Collections.sort(kat1Vec);
    return kat1Vec;
  }

  /** die Tests der Kategorie der ersten Ebene */
  public java.util.Vector getTestVecForKat1(String kat1) {
    return getTestVecForKat2(kat1, null);
  }

  /** die Tests der Kategorien beider Ebenen (kat2 null: jede zweite Ebene) */
  public java.util.Vector getTestVecForKat2(String kat1, String kat2) {
    java.util.Vector vec = new java.util.Vector();
    for (int i = 0; i < testVec.size(); i++) {
      AmbOS_Test test = (AmbOS_Test) testVec.elementAt(i);
      if (test.getCategory1().equals(kat1) && (kat2 == null || test.getCategory2().equals(kat2))) {
        vec.add(test);
      }
    }
    return vec;
  }

  /** die Namen der Rollen, die Frageboegen ausfuellen */
  public java.util.Vector getRolleVecForTest() {
    return new java.util.Vector(rolleVecForTest);
  }

  public java.util.Vector getFProjektVec() {
    return fProjektVec;
  }

  /** Nummer des aktiven Projekts mit der Bezeichnung oder null */
  public Integer getProjektNr(String projektBez) {
    for (int i = 0; i < fProjektVec.size(); i++) {
      AmbOS_Projekt projekt = (AmbOS_Projekt) fProjektVec.elementAt(i);
      if (projekt.getProjekt_bez().equals(projektBez)) {
        return Integer.valueOf(projekt.getP_no());
      }
    }
    return null;
  }
}
