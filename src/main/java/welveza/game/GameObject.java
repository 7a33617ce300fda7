package welveza.game;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base class of all objects in the game.
 *
 */
public abstract class GameObject {
	
	/** True if this object has the keyboard focus */
	private boolean keyFocus = false;
	
	/** True if this player currently has action */
	protected boolean hasAction = false;

	/** Last position of this object */
	private Point2D.Float lastPosition = new Point2D.Float();
	
	/** Interpolated position of this object */
	private Point2D.Float interpolatedPosition = new Point2D.Float();
	
	/** Burn factor */
	protected float burnFactor = 0;
	
	/** Object ID */
	public int objectID = 0;
	
	/** True, if this object is a hologram */
	protected boolean isHologram = false;
	
	/** Current frame number */
	protected long frame = 0;

	/** Last modification frame number */
	protected long lastUpdateFrame = 0;
	
	/** True, if this object needs an update */
	protected boolean needsUpdate = false;

	/**
	 * Get the class ID for creation of objects
	 * @return the class ID
	 */
	public abstract int getClassID();

	/**
	 * Set the class ID for creation of objects
	 * @param classID the class ID
	 */
	public abstract void setClassID(int classID);	
	
	/**
	 * Constructor
	 * @param isHologram true, if this object is a hologram of another object
	 */
	public GameObject(boolean isHologram) {
		// The hologram flag is fixed at construction. Player.move skips keyboard reading for
		// holograms, so their key state comes only from recieveUpdate.
		this.isHologram = isHologram;
	}
	
	/**
	 * Gets a point containing the center of this object
	 * @return the center point
	 */
	public abstract Point2D.Float getPosition();
	
	/**
	 * Updates the last position variable.
	 * This method should be called, then interpolation is not wanted 
	 * on position change. Call this method by hand, before position
	 * changes.
	 */
	public void updateLastPosition() {
		// The coordinates are copied rather than the point itself, so later moves do not drag
		// lastPosition along. Call this before the position changes, or interpolation will not be
		// skipped.
		lastPosition.x = getPosition().x;
		lastPosition.y = getPosition().y;
	}
	
	/**
	 * Gets the current position field for interpolation
	 * @return the position field
	 */
	public Point2D.Float getLastPosition() {
		// This returns the live field, not a copy.
		return lastPosition;
	}
	
	/**
	 * Gets the current interpolated position field for display
	 * @return the position field
	 */
	public Point2D.Float getInterpolatedPosition() {
		// This returns the live field. PlayerUI draws from it rather than from getPosition.
		return interpolatedPosition;
	}

	/**
	 * Sets the current interpolated position field for display
	 * @param x new position x
	 * @param y new position y
	 */
	public void setInterpolatedPosition(float x, float y) {
		interpolatedPosition.x = x;
		interpolatedPosition.y = y;
	}
	
	/**
	 * Current action mode.
	 * @return true, if this player currently has action
	 */
	public boolean hasAction() {
		return hasAction;
	}

	public void setHasAction(boolean hasAction) {
		this.hasAction = hasAction;
	}

	/**
	 * Do current action
	 */
	public abstract void doAction();
	
	/**
	 * Update the object position by one step
	 */
	public abstract void doMove();

	/**
	 * Draw object
	 */
	public abstract void draw();
	

	/**
	 * Dispose fields
	 */
	public abstract void dispose();
	
	/**
	 * @return true if this object has the keyboard focus
	 */
	public boolean hasKeyFocus() {
		// When this is false, Player.updateKeyState reports no keys pressed.
		return keyFocus;
	}
	
	/**
	 * @param keyFocus the keyFocus to set
	 */
	public void setKeyFocus(boolean keyFocus) {
		this.keyFocus = keyFocus;
	}
	
	/**
	 * Notify about a hit
	 * @param motion the motion vector
	 * @param weight strength of motion
	 */
	public void hit(Point2D.Float motion, float weight) {
	}
	
	/**
	 * Increase burn amount for this object
	 * @param intensity increase factor for amount [0-1]
	 */
	public void burn(float intensity) {
		// The result is capped at 1, so 0.7 + 0.5 gives 1. There is no lower bound, so a negative
		// intensity can push it below 0.
		burnFactor = Math.min(1,  burnFactor + intensity);
	}
	
	/**
	 * @return true, if this is a hologram object
	 */
	public boolean isHologram() {
		return isHologram;
	}
	
	public long getFrame() {
		return frame;
	}

	public void setFrame(long frame) {
		this.frame = frame;
	}

	public boolean needsUpdate() {
		// Player.move sets this only when the key state changes between steps.
		return needsUpdate;
	}

	public void setNeedsUpdate(boolean needsUpdate) {
		this.needsUpdate = needsUpdate;
	}
	
	// Methods for networking.
	
	/**
	 * Recreate an object from a stream.
	 */
	public abstract GameObject create(GameField game, DataInputStream in) throws IOException;
	
	/**
	 * Send an update to all players
	 */
	public abstract void sendUpdate(DataOutputStream out) throws IOException;
	
	/**
	 * Recieve an update from server or client
	 */
	public abstract void recieveUpdate(DataInputStream in) throws IOException;
	
}
