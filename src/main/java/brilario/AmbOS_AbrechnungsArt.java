package brilario;

public class AmbOS_AbrechnungsArt extends BrilaRio {
}
