package brilario;

public class AmbOS_Sitzungstyp extends BrilaRio {
}
