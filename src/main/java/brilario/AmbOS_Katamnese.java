package brilario;

public class AmbOS_Katamnese extends BrilaRio {
}
