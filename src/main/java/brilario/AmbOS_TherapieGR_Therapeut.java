package brilario;

public class AmbOS_TherapieGR_Therapeut extends BrilaRio {
}
