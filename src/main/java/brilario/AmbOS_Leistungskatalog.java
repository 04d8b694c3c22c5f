package brilario;

public class AmbOS_Leistungskatalog extends BrilaRio {
}
