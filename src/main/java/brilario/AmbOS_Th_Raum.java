package brilario;

public class AmbOS_Th_Raum extends BrilaRio {
}
