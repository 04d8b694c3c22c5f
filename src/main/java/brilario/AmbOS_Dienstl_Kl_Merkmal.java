package brilario;

public class AmbOS_Dienstl_Kl_Merkmal extends BrilaRio {
}
