package brilario;

public class AmbOS_Proj_Sitztyp extends BrilaRio {
}
