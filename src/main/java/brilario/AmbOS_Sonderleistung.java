package brilario;

public class AmbOS_Sonderleistung extends BrilaRio {
}
