package brilario;

public class AmbOS_Mail_Kriterien extends BrilaRio {
}
