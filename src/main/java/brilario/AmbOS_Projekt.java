package brilario;

public class AmbOS_Projekt extends BrilaRio {
}
