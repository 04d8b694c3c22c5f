package brilario;

public class AmbOS_KritAbhAblaufPlanErgaen extends BrilaRio {
}
