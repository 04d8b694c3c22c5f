package brilario;

public class AmbOS_Answer extends BrilaRio {
}
