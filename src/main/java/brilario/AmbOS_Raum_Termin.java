package brilario;

public class AmbOS_Raum_Termin extends BrilaRio {
}
