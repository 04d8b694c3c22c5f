package brilario;

public class AmbOS_Sitzungstyp_Meldung extends BrilaRio {
}
