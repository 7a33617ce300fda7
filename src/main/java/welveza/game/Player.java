package welveza.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import welveza.game.weapons.Weapon;

import org.lwjgl.input.Keyboard;

/**
 * Base class for all players
 *
 */
public abstract class Player extends GameMovingObject {

	/** Left direction */
	public static final byte DIRECTION_LEFT = 0;
	
	/** Right direction */
	public static final byte DIRECTION_RIGHT = 1;
	
	/** The keys to mask for checking key state */
	public static final int[] KEY_STATE_CONFIG = {
		GameConfiguration.ACTION_MOVE_LEFT,
		GameConfiguration.ACTION_MOVE_RIGHT,
		GameConfiguration.ACTION_JUMP,
		GameConfiguration.ACTION_FIRE,
		GameConfiguration.ACTION_AIM_UP,
		GameConfiguration.ACTION_AIM_DOWN,
	};

	/** Bit mask for move left key */
	public static final int KEY_MASK_MOVE_LEFT = 1 << 0; 

	/** Bit mask for move right key */
	public static final int KEY_MASK_MOVE_RIGHT = 1 << 1;
	
	/** Bit mask for jump key */
	public static final int KEY_MASK_JUMP = 1 << 2;
	
	/** Bit mask for fire key */
	public static final int KEY_MASK_FIRE = 1 << 3;
	
	/** Bit mask for aiming up */
	public static final int KEY_MASK_AIM_UP = 1 << 4;
	
	/** Bit mask for aiming down */
	public static final int KEY_MASK_AIM_DOWN = 1 << 5;
	
	/**
	 * Static initialization
	 * Load pictures.
	 * This method must be called before an object of this class is constructed.
	 */
	public static void init() {
		// This must run before any PlayerUI is drawn, because it loads the textures PlayerUI uses.
		PlayerUI.init();
	}

	/** Player name */
	private String name = null;
	
	/** Reference to GameField */
	protected GameField gameField = null;
	
	/** Current status of keys */
	private int keyState = 0;
	
	/**
	 * Health is read as a 0 to 1 value and starts full. Energy below follows the same range.
	 */
	protected float health = 1;
	
	protected float energy = 1;
	
	/** Weapon used by this player */
	private Weapon weapon = null;
	
	/** 
	 * Current aiming angle.
	 * Will be mirrored when looking left,
	 * need to be considered this way. 
	 */
	private float aimingAngle = 0;
	
	/**
	 * True if the charging action is in progress 
	 */
	private boolean isCharging = false;
	
	/**
	 * Current charging value
	 */
	private float chargingValue = 0;

	/**
	 * Constructor
	 * @param isHologram true, if this object is a hologram of another object
	 * @param name name of player
	 * @param gameField reference to GameField
	 */
	public Player(boolean isHologram, String name, GameField gameField) {
		super(isHologram);
		
		this.name = name;
		this.gameField = gameField;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the health
	 */
	public float getHealth() {
		return health;
	}

	/**
	 * @return the energy
	 */
	public float getEnergy() {
		return energy;
	}

	/**
	 * @return orientation
	 */
	public abstract int getLookDirection();

	/**
	 * @return the weapon
	 */
	public Weapon getWeapon() {
		return weapon;
	}

	/**
	 * @param weapon the weapon to set
	 */
	public void setWeapon(Weapon weapon) {
		this.weapon = weapon;
	}
	
	/**
	 * @return True, if player is aiming at the moment.
	 */
	public boolean isAiming() {
		return weapon != null && weapon.needAiming();
	}

	/**
	 * @return the angle in RAD
	 */
	public float getAimingAngle() {
		return aimingAngle;
	}

	/**
	 * @return True, if player is charging the weapon
	 */
	public boolean isCharging() {
		return isCharging;
	}

	/**
	 * @return the charging value
	 */
	public float getChargingValue() {
		return chargingValue;
	}

	/**
	 * Updates key status.
	 */
	protected void updateKeyState() {
		// keyState is reset first, so an object without focus reads as no keys pressed.
		keyState = 0;
		
		if (!hasKeyFocus()) {
			return;
		}
		
		// get all keys that are currently pressed and save them in keyState
		for (int i = 0; i < KEY_STATE_CONFIG.length; i++) {
			if (Keyboard.isKeyDown(GameConfiguration.getKey(KEY_STATE_CONFIG[i]))) {
				// Bit i stands for KEY_STATE_CONFIG[i], so the KEY_MASK_* values must follow the
				// array order. Jump is index 2, so 1 << 2 = 4.
				keyState |= 1 << i;
			}
		}
	}
	
	/**
	 * @param keyMask the key mask (KEY_MASK_*)
	 * @return true, if the specified key is pressed (hold)
	 */
	protected boolean isKeyDown(int keyMask) {
		return (keyState & keyMask) != 0;
	}

	protected void move() {
		// Holograms keep the keyState received over the network. Everything after this block acts
		// on it exactly as for a local player.
		if (!isHologram) {

			/* Interpret user actions */

			int lastKeyState = keyState;
			updateKeyState();
			
			// The player is flagged for sending only when some key changed, not on every step.
			if (keyState != lastKeyState) {
				needsUpdate = true;
			}
		}

		
		// The angle changes 0.03 rad per step, so it takes about 53 steps to go from 0 to π/2.
		// Holding both aim keys cancels out.
		if (isKeyDown(KEY_MASK_AIM_UP)) {
			// as long we do not reach +90°, increase the angle
			aimingAngle += 0.03;
			if (aimingAngle > Math.PI / 2) {
				aimingAngle = (float) (Math.PI / 2);
			}
		}

		if (isKeyDown(KEY_MASK_AIM_DOWN)) {
			// as long we do not reach -90°, decrease the angle
			aimingAngle -= 0.03;
			if (aimingAngle < -Math.PI / 2) {
				aimingAngle = (float) -(Math.PI / 2);
			}
		}
		
		if (weapon != null) {
			// loop runs every step, before readiness is checked.
			weapon.loop();
		}

		/* Fire weapons */
		
		if (weapon != null && weapon.isReady()) {
			if (isKeyDown(KEY_MASK_FIRE)) {
				if (weapon.needsCharging()) {
					isCharging = true;
					// Charging from 0 to 1 takes 34 steps: 34 × 0.03 = 1.02, which is capped to 1.
					chargingValue = Math.min(chargingValue + 0.03f, 1f);
				} else {
					// A weapon that needs no charging fires on every step the key is held while
					// isReady is true.
					fireWeapon();
				}
			} else {
				// on release fire the weapon if charging is running 
				if (isCharging) {
					fireWeapon();
				}
				isCharging = false;
				chargingValue = 0;
			}
		}
	}
	
	/**
	 * Fire weapon
	 */
	private void fireWeapon() {
		// Whatever the weapon returns is added to the field as a new game object.
		GameObject firedWeapon = weapon.fireWeapon(this, gameField);
		gameField.addGameObject(firedWeapon);				
	}

	/* Network functions */

	/**
	 * Sends an update to all players
	 */
	public void sendUpdate(DataOutputStream out) throws IOException {
		// The write order must match recieveUpdate. writeUTF fails on names longer than 65535
		// encoded bytes.
		super.sendUpdate(out);
		
		/** Player name */
		out.writeUTF(name);

		/** Current status of keys */
		out.writeInt(keyState);

		/** Current health (value from 0 to 1) */
		out.writeFloat(health);

		/** Current energy (value from 0 to 1) */
		out.writeFloat(energy);
		
		/** Current aiming angle */
		out.writeFloat(aimingAngle);
	}

	/**
	 * Recieve an update from server or client
	 */
	public void recieveUpdate(DataInputStream in) throws IOException {
		super.recieveUpdate(in);
		
		/** Player name */
		name = in.readUTF();

		/** Current status of keys */
		keyState = in.readInt();

		/** Current health (value from 0 to 1) */
		health = in.readFloat();

		/** Current energy (value from 0 to 1) */
		energy = in.readFloat();
		
		/** Current aiming angle */
		aimingAngle = in.readFloat();
	}
}
