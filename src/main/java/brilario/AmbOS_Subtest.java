package brilario;

public class AmbOS_Subtest extends BrilaRio {
}
