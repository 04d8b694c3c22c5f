package brilario;

public class AmbOS_Rolle_Sitztyp extends BrilaRio {
}
