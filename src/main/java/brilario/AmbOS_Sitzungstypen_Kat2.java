package brilario;

public class AmbOS_Sitzungstypen_Kat2 extends BrilaRio {
}
