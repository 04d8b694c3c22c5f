package brilario;

public class AmbOS_Patient_Diagnose extends BrilaRio {
}
