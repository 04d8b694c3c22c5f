package brilario;

public class AmbOS_Rollen extends BrilaRio {
}
