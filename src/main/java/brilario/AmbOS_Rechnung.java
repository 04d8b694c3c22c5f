package brilario;

public class AmbOS_Rechnung extends BrilaRio {
}
