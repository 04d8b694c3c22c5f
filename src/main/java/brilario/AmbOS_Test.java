package brilario;

public class AmbOS_Test extends BrilaRio {
}
