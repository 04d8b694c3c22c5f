// Stand-in for programcontrol.AutoShow of the questionnaire engine (not part of AmbOS, served by
// no registry): the kind of graphic asked for; AmbOS only passes it on.
package programcontrol;

public class AutoShow {
}
