package brilario;

public class AmbOS_Item extends BrilaRio {
}
