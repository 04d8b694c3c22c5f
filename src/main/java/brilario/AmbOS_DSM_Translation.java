package brilario;

public class AmbOS_DSM_Translation extends BrilaRio {
}
