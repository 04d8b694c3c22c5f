package brilario;

public class AmbOS_Sitzungstypen_Kat extends BrilaRio {
}
