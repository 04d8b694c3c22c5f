package brilario;

public class AmbOS_Tag_Monat extends BrilaRio {
}
