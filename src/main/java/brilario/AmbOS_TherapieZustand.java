package brilario;

public class AmbOS_TherapieZustand extends BrilaRio {
}
