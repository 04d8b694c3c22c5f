package brilario;

public class AmbOS_Therapie_Gruppe extends BrilaRio {
}
