package brilario;

public class AmbOS_Testauswahl_Krit extends BrilaRio {
}
