package brilario;

public class AmbOS_Institut extends BrilaRio {
}
