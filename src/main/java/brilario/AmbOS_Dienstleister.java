package brilario;

public class AmbOS_Dienstleister extends BrilaRio {
}
