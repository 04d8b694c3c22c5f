package brilario;

public class AmbOS_FProjektbeschreibung extends BrilaRio {
}
