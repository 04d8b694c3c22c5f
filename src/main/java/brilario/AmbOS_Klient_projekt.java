package brilario;

public class AmbOS_Klient_projekt extends BrilaRio {
}
