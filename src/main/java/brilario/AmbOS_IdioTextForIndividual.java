package brilario;

public class AmbOS_IdioTextForIndividual extends BrilaRio {
}
