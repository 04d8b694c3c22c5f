package brilario;

public class AmbOS_Patient extends BrilaRio {
}
