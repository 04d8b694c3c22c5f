package brilario;

public class AmbOS_Dok_Ebene2 extends BrilaRio {
}
