package brilario;

public class AmbOS_Answerscale extends BrilaRio {
}
