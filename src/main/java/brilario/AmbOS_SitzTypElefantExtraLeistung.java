package brilario;

public class AmbOS_SitzTypElefantExtraLeistung extends BrilaRio {
}
