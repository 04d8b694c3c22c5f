package brilario;

public class AmbOS_DSM2ICD_Translation extends BrilaRio {
}
