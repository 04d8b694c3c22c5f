package brilario;

public class AmbOS_SitzTyp_Diagnose_Fragebogen extends BrilaRio {
}
