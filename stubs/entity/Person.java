// Stand-in for entity.Person of the questionnaire engine (not part of AmbOS, served by no
// registry): only the role names that AmbOS writes into PERSON.ROLE.
package entity;

public class Person {
  public static final String INTERVIEWER = "INTERVIEWER";
  public static final String PROBAND = "PROBAND";
  public static final String TOPIC = "TOPIC";
}
