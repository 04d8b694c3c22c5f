package brilario;

public class AmbOS_IV_Instituten extends BrilaRio {
}
