package brilario;

public class AmbOS_Sitzung extends BrilaRio {
}
