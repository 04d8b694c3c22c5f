package brilario;

public class AmbOS_Monat_Jahr extends BrilaRio {
}
