package brilario;

public class AmbOS_Krankenkasse extends BrilaRio {
}
