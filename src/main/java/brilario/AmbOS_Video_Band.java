package brilario;

public class AmbOS_Video_Band extends BrilaRio {
}
