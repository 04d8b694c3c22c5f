package brilario;

public class AmbOS_SitzungEinfuegenWenn extends BrilaRio {
}
