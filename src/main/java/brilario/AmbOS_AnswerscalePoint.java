package brilario;

public class AmbOS_AnswerscalePoint extends BrilaRio {
}
