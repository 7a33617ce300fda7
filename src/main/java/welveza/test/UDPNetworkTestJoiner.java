package welveza.test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import welveza.network.GameInfo;
import welveza.network.UDPNetwork;
import welveza.network.UDPNetworkListener;

/** This class test the data transfer between two end points */
public class UDPNetworkTestJoiner implements UDPNetworkListener {
	public static void main(String args[]) {
		new UDPNetworkTestJoiner();
	}

	private UDPNetwork udpNetwork = new UDPNetwork();
	private GameInfo gameInfo;
	
	/**
	 * The whole test runs in the constructor: search, join, then send.
	 */
	public UDPNetworkTestJoiner() {
		udpNetwork.addUDPNetworkListener(this);
		udpNetwork.lookForGames();
		try {
			// The 2 s wait lets foundGame set gameInfo; if no game was found, it is still null
			// here.
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			udpNetwork.joinGame(gameInfo);
		} catch (IOException e) {
			System.out.println("Error joining the game: " + e.getMessage());
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		//Test data transmission
		try {
			//each packet is built as:
			//	- write an int with the data length
			//	- write the data
			//	- and send it using sendPacket
			int packetLength = 1400;
			// Only the first 1400 bytes, all zero, are written each time, so each packet holds 4 +
			// 1400 = 1404 bytes.
			byte data[] = new byte[10000];
			// The loop ends only on an IOException.
			while(true) {
				DataOutputStream dataOut = udpNetwork.getPacketOutputStream();
				dataOut.writeInt(packetLength);
				dataOut.write(data, 0, packetLength);
				udpNetwork.sendPacket();
				System.out.println("send: " + packetLength);
				try {Thread.sleep(10);} catch (Exception e) {}
			}
		} catch (IOException e) {
			System.out.println("Error : " + e.getMessage());
		}
	}
	
	//=== UDPNetworkListener methods ========================
	public void foundGame(GameInfo gameInfo) {
		System.out.println("Game: " + gameInfo);
		// Each found game replaces the previous one, so the last game found is joined.
		this.gameInfo = gameInfo;
	}
	public void gameJoined(int idPlayer) {
		System.out.println("joined the game!!! My id is " + idPlayer);
	}
	public void receivePacket(DataInputStream distream) {
	}
	//=== end of UDPNetworkListener =========================
}
