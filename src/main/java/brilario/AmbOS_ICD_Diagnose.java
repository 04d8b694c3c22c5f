package brilario;

public class AmbOS_ICD_Diagnose extends BrilaRio {
}
