/*
 * A Runnable that, when run, calls doEdit on the dialog it was built with, if that dialog is an
 * AmbOS_Patientakte or AmbOS_PatientakteIV. When built with the main frame, run does nothing.
 */
package syvelix;

import brilario.AmbOS_Session;

public class AmbOS_Thread implements Runnable {

	private AmbOS_Dialog parenrDialog = null;

	private AmbOS_MainFrame parentFram = null;

	private AmbOS_Session currentSession = null;

	public AmbOS_Thread(AmbOS_Dialog parent) {

		parenrDialog = parent;

		// Stores the parent dialog's session when the thread is created.
		currentSession = ((AmbOS_Dialog) parent).getSession();

	} // constructor AmbOS_Thread()

	public AmbOS_Thread(AmbOS_MainFrame parent) {

		parentFram = parent;

		currentSession = ((AmbOS_MainFrame) parent).getSession();

	} // constructor AmbOS_Thread()

	public void run() {

		// Any other dialog type, or no dialog at all, makes run return without doing anything.
		if (parenrDialog instanceof AmbOS_Patientakte) {

			((AmbOS_Patientakte)parenrDialog).doEdit();

		} // end if(.......)

		else if (parenrDialog instanceof AmbOS_PatientakteIV) {

			((AmbOS_PatientakteIV) parenrDialog).doEdit();

		} // end if(.......)

		return;

	} // end run()

} // end Class AmbOS_Thread
