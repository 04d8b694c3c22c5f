package brilario;

/** Etwas, das beim Ende der JVM seine Ressourcen freigibt (AmbOS_ReclaimShutdownHook) */
public interface AmbOS_Reclaimable {
  void reclaimResources();
}
