package brilario;

public class AmbOS_Proj_Meldung extends BrilaRio {
}
