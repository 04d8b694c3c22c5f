package brilario;

public class AmbOS_FProjektDienstleister extends BrilaRio {
}
