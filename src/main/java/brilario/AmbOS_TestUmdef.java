package brilario;

public class AmbOS_TestUmdef extends BrilaRio {
}
