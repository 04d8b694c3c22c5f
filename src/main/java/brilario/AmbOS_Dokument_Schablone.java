package brilario;

public class AmbOS_Dokument_Schablone extends BrilaRio {
}
