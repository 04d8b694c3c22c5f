package brilario;

public class AmbOS_FB_Beschreibung extends BrilaRio {
}
