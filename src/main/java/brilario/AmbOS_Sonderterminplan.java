package brilario;

public class AmbOS_Sonderterminplan extends BrilaRio {
}
