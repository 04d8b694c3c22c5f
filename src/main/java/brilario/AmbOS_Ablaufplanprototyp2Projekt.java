package brilario;

public class AmbOS_Ablaufplanprototyp2Projekt extends BrilaRio {
}
