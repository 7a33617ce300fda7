package welveza.network;

import java.io.DataInputStream;

/**
 * UDPNetworkListener interface
 */
public interface UDPNetworkListener
{
	/**
	 * notifies UDPNetworkListener about player's id
	 * @param playerId player's id
	 */
	public void gameJoined(int playerId);

	/**
	 * notifies listeners about received packet
	 * @param in received packet
	 */
	public void receivePacket(DataInputStream in);
	
	/**
	 * notifies about received information about discovered game
	 * @param gameInfo game information
	 */
	public void foundGame(GameInfo gameInfo);
}
