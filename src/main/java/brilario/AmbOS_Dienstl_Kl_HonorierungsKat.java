package brilario;

public class AmbOS_Dienstl_Kl_HonorierungsKat extends BrilaRio {
}
