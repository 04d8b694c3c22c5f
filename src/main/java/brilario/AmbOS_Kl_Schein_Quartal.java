package brilario;

public class AmbOS_Kl_Schein_Quartal extends BrilaRio {
}
