package brilario;

public class AmbOS_TestTreeNode extends BrilaRio {
}
