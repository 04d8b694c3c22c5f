package brilario;

public class AmbOS_Patient_Bewilligung extends BrilaRio {
}
