package brilario;

public class AmbOS_Dienstl_Raum_Reservierung extends BrilaRio {
}
