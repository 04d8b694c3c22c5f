package brilario;

public class AmbOS_HausArzt extends BrilaRio {
}
