package brilario;

public class AmbOS_KritAbh_Tests extends BrilaRio {
}
