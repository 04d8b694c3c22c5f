package brilario;

public class AmbOS_LeistungskatalogForHonorierung extends BrilaRio {
}
