package welveza.game;

/**
 * Thread for game updates
 */
public class GameThread extends Thread {
	
	/** Reference to GameField */
	private GameField gameField = null;
	
	private boolean moveReady = false;
	
	/**
	 * Constructor
	 * @param gameField reference to GameField
	 */
	public GameThread(GameField gameField) {
		this.gameField = gameField;
	}
	
	public void run() {
		while (!interrupted()) {
			synchronized (this) {
				
				// notify others that we are waiting
				moveReady = true;
				// This marks the thread idle and wakes waiters, then waits up to 1 s for doMove.
				// Either way one gameField.doMove follows, so the field advances at least once per
				// second.
				try {
					notifyAll();
					wait(1000);
				} catch (InterruptedException e) {
					// interrupted to stop
					return;
				}
				// we continue when notifyAll is called again or the wait times out
				moveReady = false;
				
				this.gameField.doMove();
			}
		}
	}
	
	/**
	 * moveReady is cleared here so a following waitUntilReady blocks until the step has run and
	 * the loop comes round again.
	 */
	public synchronized void doMove() {
		notifyAll();
		moveReady = false;
	}
	
	public synchronized void waitUntilReady() {
		// This polls in 5 ms waits. wait releases the monitor, so run can set moveReady meanwhile.
		while (!moveReady) {
			synchronized (this) {
				try {
					wait(5);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
