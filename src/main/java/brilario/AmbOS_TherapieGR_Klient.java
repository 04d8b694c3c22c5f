package brilario;

public class AmbOS_TherapieGR_Klient extends BrilaRio {
}
