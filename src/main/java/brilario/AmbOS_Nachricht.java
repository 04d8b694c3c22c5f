package brilario;

public class AmbOS_Nachricht extends BrilaRio {
}
