package brilario;

public class AmbOS_Testsession extends BrilaRio {
}
