// Stand-in for programcontrol.FeatureSet of the questionnaire engine (not part of AmbOS, served
// by no registry): the designer's feature sets AmbOS asks for.
package programcontrol;

public enum FeatureSet {
  AMBOS_SHORT, AMBOS_FULL
}
