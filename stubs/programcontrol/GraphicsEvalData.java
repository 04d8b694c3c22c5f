// Stand-in for programcontrol.GraphicsEvalData of the questionnaire engine (not part of AmbOS,
// served by no registry): the graphics data of an evaluation; AmbOS only passes it on.
package programcontrol;

public class GraphicsEvalData {
}
