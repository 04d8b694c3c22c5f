package brilario;

public class AmbOS_Behandler_Mandant_ExternID_Zuordnung extends BrilaRio {
}
