package brilario;

public class AmbOS_Klient_Dienstl_Rolle extends BrilaRio {
}
