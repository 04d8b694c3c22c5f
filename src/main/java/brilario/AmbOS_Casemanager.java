package brilario;

public class AmbOS_Casemanager extends BrilaRio {
}
