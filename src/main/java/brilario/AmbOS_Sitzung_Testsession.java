package brilario;

public class AmbOS_Sitzung_Testsession extends BrilaRio {
}
