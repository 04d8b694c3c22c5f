package syvelix;

import java.awt.Dimension;
import java.util.Vector;

/*-- 
 Class AmbOS_Thread_AutoExit  Unterbricht die Anwendung, 
 wenn lange keine Benutzereingabe erfolgt 
*/
public class AmbOS_Thread_AutoExit extends AmbOS_Dialog implements Runnable {

	private Vector dialogVec;

	private AmbOS_MainFrame thisParent;

	public AmbOS_Thread_AutoExit(AmbOS_MainFrame parent) {

		super(parent, "", true);

		thisParent = parent;

		try {

			jbInit();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}// constructor

	private void jbInit() throws Exception {

		this.setSize(new Dimension(400, 300));

		this.getContentPane().setLayout(null);

		return;

	} // end jbInit()

	/**
	 * Never returns. It ends the program when no dialog is opened or closed for more than
	 * getLeerLaufZeit minutes.
	 */
	public void run() {

		int noOfDialogs = 0;

		while (true) {

			dialogVec = session.getDialogsVec();

			noOfDialogs = dialogVec.size();

			session.minCounter = 0;

			try {

				// While the Testbaum is open, this loop is skipped and the counter is reset every
				// minute.
				while (!session.isIsTestbaumOpen()) {

					dialogVec = session.getDialogsVec();

					if (noOfDialogs != dialogVec.size()) {

						noOfDialogs = dialogVec.size();

						session.minCounter = 0;

					} // end if(noOfDialogs != dialogVec....)

					// One increment per minute: with a limit of 30, the exit comes after about 31
					// idle minutes.
					if (session.minCounter > session.getLeerLaufZeit()) {

						new AmbOS_Message(
								this,
								"Das System schaltet sich automatisch aus!",
								5000L);

						try {

							// A failing close is ignored so that the exit still happens.
							session.getDbConnection().close();

							System.out
									.println("Datenbank-Verbindung ist erfolgreich geschlossen");

						} catch (Exception e) {

						} // end try-catch

						System.exit(0);

					} // end if(session.minCounter > session.getLeerLaufZeit()

					session.minCounter++;

					Thread.sleep(60000);

				} // end while(!session.isIsTestbaumOpen())

				Thread.sleep(60000);

			} catch (Exception e) {

				e.printStackTrace();

			} // end catch (Exception e)

		} // end while(true)

	}// end run()
} // end Class AmbOS_Thread_AutoExit
