package brilario;

public class AmbOS_KritAbhTestplanErgaen extends BrilaRio {
}
