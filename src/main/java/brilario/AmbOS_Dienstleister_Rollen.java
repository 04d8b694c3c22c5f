package brilario;

public class AmbOS_Dienstleister_Rollen extends BrilaRio {
}
