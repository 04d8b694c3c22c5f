package brilario;

public class AmbOS_Brief_Format extends BrilaRio {
}
