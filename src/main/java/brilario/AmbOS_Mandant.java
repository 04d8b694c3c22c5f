package brilario;

public class AmbOS_Mandant extends BrilaRio {
}
