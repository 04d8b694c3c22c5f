// Stand-in for screen.dialogs.TestCompleteState of the questionnaire engine (not part of AmbOS,
// served by no registry): how a performed test ended.
package screen.dialogs;

public enum TestCompleteState {
  COMPLETED, SUSPENDED, ABORTED
}
