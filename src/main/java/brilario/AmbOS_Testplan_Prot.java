package brilario;

public class AmbOS_Testplan_Prot extends BrilaRio {
}
