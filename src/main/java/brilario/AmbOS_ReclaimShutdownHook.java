package brilario;

/** Gibt beim Ende der JVM die Ressourcen eines AmbOS_Reclaimable frei (z.B. die DB-Verbindung) */
public class AmbOS_ReclaimShutdownHook extends Thread {

  private AmbOS_Reclaimable reclaimable;

  public AmbOS_ReclaimShutdownHook(AmbOS_Reclaimable reclaimable) {
    this.reclaimable = reclaimable;
  }

  public void install() {
    Runtime.getRuntime().addShutdownHook(this);
  }

  @Override
  public void run() {
    reclaimable.reclaimResources();
  }
}
