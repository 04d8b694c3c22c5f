// Stand-in for programcontrol.TestRuntimeConfig of the questionnaire engine (not part of AmbOS,
// served by no registry): settings for performing tests.
package programcontrol;

public class TestRuntimeConfig {
  private boolean skipQuestionsAllowed = false;

  public void setSkipQuestionsAllowed(boolean skipQuestionsAllowed) {
    this.skipQuestionsAllowed = skipQuestionsAllowed;
  }
}
