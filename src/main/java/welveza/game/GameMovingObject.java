package welveza.game;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base object for all moving objects in the game
 *
 */
public abstract class GameMovingObject extends GameObject {
	
	
	/**
	 * These are exponential moving averages of the per-step displacement. The absolute one does
	 * not cancel out back-and-forth jitter, while the signed long average does.
	 */
	private Point2D.Float shortAverageMotion = new Point2D.Float();
	private Point2D.Float longAverageMotion = new Point2D.Float();
	private Point2D.Float absoluteLongAverageMotion = new Point2D.Float();

	/**
	 * Constructor
	 * @param isHologram true, if this object is a hologram
	 */
	public GameMovingObject(boolean isHologram) {
		super(isHologram);
	}
	
	/**
	 * Update the object position by one step
	 */
	public final void doMove() {
		// calculate position difference
		Point2D.Float lastPosition = new Point2D.Float(getPosition().x, getPosition().y);
		
		// The position is copied first because getPosition may return the same object that move
		// changes.
		move();
		
		// update short average motion
		Point2D.Float delta = new Point2D.Float(getPosition().x - lastPosition.x, getPosition().y - lastPosition.y);

		// At a constant delta of 1, the short average reaches 1 - 0.9^10 ≈ 0.65 after 10 steps.
		// The long average reaches 1 - 0.98^50 ≈ 0.64 after 50 steps.
		shortAverageMotion.x = shortAverageMotion.x * 0.9f + delta.x * 0.1f;
		shortAverageMotion.y = shortAverageMotion.y * 0.9f + delta.y * 0.1f;

		// update long average motion
		longAverageMotion.x = longAverageMotion.x * 0.98f + delta.x * 0.02f;
		longAverageMotion.y = longAverageMotion.y * 0.98f + delta.y * 0.02f;

		// update long average motion for abs values
		absoluteLongAverageMotion.x = absoluteLongAverageMotion.x * 0.98f + Math.abs(delta.x) * 0.02f;
		absoluteLongAverageMotion.y = absoluteLongAverageMotion.y * 0.98f + Math.abs(delta.y) * 0.02f;
	}
	
	/**
	 * Update the object position by one step
	 */
	protected abstract void move();

	/**
	 * @return the shortAverageMotion
	 */
	public Point2D.Float getShortAverageMotion() {
		// This returns the live field, so callers that change it change this object's state.
		return shortAverageMotion;
	}


	/**
	 * @return the longAverageMotion
	 */
	public Point2D.Float getLongAverageMotion() {
		return longAverageMotion;
	}


	/**
	 * @return the absoluteLongAverageMotion
	 */
	public Point2D.Float getAbsoluteLongAverageMotion() {
		return absoluteLongAverageMotion;
	}
	
	
	// Methods for networking.

	/**
	 * Sends an update to all players
	 */
	public void sendUpdate(DataOutputStream out) throws IOException {
		// The write order must match recieveUpdate exactly. Subclasses append their own fields
		// after calling super.
		out.writeFloat(shortAverageMotion.x);
		out.writeFloat(shortAverageMotion.y);
		out.writeFloat(longAverageMotion.x);
		out.writeFloat(longAverageMotion.y);
		out.writeFloat(absoluteLongAverageMotion.x);
		out.writeFloat(absoluteLongAverageMotion.y);
	}

	/**
	 * Recieve an update from server or client
	 */
	public void recieveUpdate(DataInputStream in) throws IOException {
		shortAverageMotion.x = in.readFloat();
		shortAverageMotion.y = in.readFloat();
		longAverageMotion.x = in.readFloat();
		longAverageMotion.y = in.readFloat();
		absoluteLongAverageMotion.x = in.readFloat();
		absoluteLongAverageMotion.y = in.readFloat();
	}
}
