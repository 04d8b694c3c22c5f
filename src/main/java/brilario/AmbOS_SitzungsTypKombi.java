package brilario;

public class AmbOS_SitzungsTypKombi extends BrilaRio {
}
