package brilario;

public class AmbOS_Sitztyp_AbrecnungsZiffer extends BrilaRio {
}
