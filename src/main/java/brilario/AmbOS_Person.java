package brilario;

public class AmbOS_Person extends BrilaRio {
}
