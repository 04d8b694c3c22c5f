package brilario;

public class AmbOS_Ablaufplanprototyp extends BrilaRio {
}
