package brilario;

public class AmbOS_Global_Setting extends BrilaRio {
}
