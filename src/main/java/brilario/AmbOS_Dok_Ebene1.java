package brilario;

public class AmbOS_Dok_Ebene1 extends BrilaRio {
}
