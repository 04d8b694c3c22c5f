package brilario;

public class AmbOS_WB_Jahrgang extends BrilaRio {
}
