package unnamed;

/**
 * Hilo principal de ejecucion. Se encarga de ciclar el juego
 */
final class MainThread extends Thread
{
	
	/**
	 * Comienza la ejecucion del hilo
	 */
	public final void run()
	{
		Engine.init();
		
		try
		{
			Engine.mainLoop();
		}
		catch(Exception error)
		{
			error.printStackTrace();
			Engine.showError("General exception: "+error.getMessage());
		}
		// This runs whether the loop returns or throws an Exception; an Error skips it.
		Engine.shutdown();
	}
}
