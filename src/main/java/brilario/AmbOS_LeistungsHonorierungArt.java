package brilario;

public class AmbOS_LeistungsHonorierungArt extends BrilaRio {
}
