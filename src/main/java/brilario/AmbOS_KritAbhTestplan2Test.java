package brilario;

public class AmbOS_KritAbhTestplan2Test extends BrilaRio {
}
