package brilario;

public class AmbOS_Vertragstypen extends BrilaRio {
}
