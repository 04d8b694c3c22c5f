package brilario;

public class AmbOS_LeistungskatalogForAnrechnung extends BrilaRio {
}
