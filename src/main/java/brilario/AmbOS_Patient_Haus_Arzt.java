package brilario;

public class AmbOS_Patient_Haus_Arzt extends BrilaRio {
}
