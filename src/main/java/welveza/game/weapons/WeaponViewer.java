/*
 * Keeps nine weapon slots for one player, switches the player's weapon when a configured slot key
 * is held, and draws a panel in the bottom-right corner. setWeapon on slot 0 also equips that
 * weapon at once. move() polls the keyboard on each call, but only while the player has key focus.
 */
package welveza.game.weapons;

import welveza.game.GameConfiguration;
import welveza.game.Player;
import welveza.openGL.SmallTexture;

import org.lwjgl.Display;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL;

public class WeaponViewer
{
	/**
	 * draw() dereferences this without a null check, so init() must have loaded it first.
	 */
	protected static SmallTexture weaponsPanel = null;
	
	public static void init()
	{
		try
		{
			weaponsPanel = new SmallTexture("images/weapons/weapon_viewer.png", GL.GL_NEAREST);
		} catch(Exception ex)
		{
			System.out.println("Error in WeaponViewer during loading images.");
			ex.printStackTrace();
		}
	}
	
	private Player player = null;
	private Weapon[] weapons = null;
	
	public WeaponViewer(Player player)
	{
		this.player = player;
		// Indexes 0 to 8; any other index throws ArrayIndexOutOfBoundsException.
		weapons = new Weapon[9];
	}
	
	public Weapon getWeapon(int index)
	{
		return weapons[index];
	}
	
	public void setWeapon(int index, Weapon weapon)
	{
		weapons[index] = weapon;
		// Filling slot 0 equips the weapon at once.
		if(index == 0)
			player.setWeapon(weapon);
	}

	public void move()
	{
		if(!player.hasKeyFocus())
			return;
		
		// Keys are tested in order and later matches overwrite earlier ones, so holding keys 2 and
		// 5 selects index 4.
		int weaponIndex = -1;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_1)))
			weaponIndex = 0;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_2)))
			weaponIndex = 1;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_3)))
			weaponIndex = 2;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_4)))
			weaponIndex = 3;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_5)))
			weaponIndex = 4;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_6)))
			weaponIndex = 5;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_7)))
			weaponIndex = 6;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_8)))
			weaponIndex = 7;
		if(Keyboard.isKeyDown(GameConfiguration.getKey(GameConfiguration.ACTION_WEAPON_9)))
			weaponIndex = 8;
		
		if(weaponIndex == -1)
			return;
		
		Weapon weapon = getWeapon(weaponIndex);
		// An empty slot leaves the current weapon unchanged.
		if(weapon == null)
			return;
		
		// Avoids calling setWeapon every tick while the key stays held.
		if(player.getWeapon() != weapon)
			player.setWeapon(weapon);
	}
	
	public void draw()
	{
		// Keeps a 10-pixel margin from the right and bottom edges of the display.
		int x = Display.getWidth() - weaponsPanel.getImage().getWidth() - 10;
		int y = Display.getHeight() - weaponsPanel.getImage().getHeight() - 10;
		
		// Blending is turned off for the panel and turned back on afterwards, leaving it enabled
		// whatever its earlier state.
		GL.glDisable(GL.GL_BLEND);
		weaponsPanel.draw(x, y);
		GL.glEnable(GL.GL_BLEND);
	}
	
}
