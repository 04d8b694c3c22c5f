package brilario;

public class AmbOS_KritAbh_Erg_Von_TestplanBedingung extends BrilaRio {
}
