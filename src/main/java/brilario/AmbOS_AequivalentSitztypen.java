package brilario;

public class AmbOS_AequivalentSitztypen extends BrilaRio {
}
