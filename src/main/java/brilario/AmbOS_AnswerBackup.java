package brilario;

public class AmbOS_AnswerBackup extends BrilaRio {
}
