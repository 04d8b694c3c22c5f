package brilario;

public class AmbOS_Stunde extends BrilaRio {
}
