package brilario;

public class AmbOS_SitzTyp_Dokument_Plan extends BrilaRio {
}
