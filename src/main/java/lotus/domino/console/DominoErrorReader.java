/*
 * Offers a stop method that only interrupts the thread. Its run is Thread's own, which does
 * nothing because no Runnable is given.
 */
package lotus.domino.console;

/**
 * A reader of the server program's error stream, which DominoInputReader stops with the other
 * threads of its group when the server dies. DominoStarter reads that stream with a
 * DominoInputReader, so none is started.
 */
class DominoErrorReader extends Thread
{
	public void setstop()
	{
		interrupt();
	}
}
