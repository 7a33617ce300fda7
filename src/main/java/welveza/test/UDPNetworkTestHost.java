/*
 * Hosts a test game: run registers this instance as listener and opens a game, while main keeps
 * running. The listener callbacks are empty, so events are ignored.
 */
package welveza.test;

import java.io.DataInputStream;
import java.net.SocketException;

import welveza.network.GameInfo;
import welveza.network.UDPNetwork;
import welveza.network.UDPNetworkListener;

/** This class only test posibility to create and run a game */
public class UDPNetworkTestHost extends Thread implements UDPNetworkListener {
	public static void main(String args[]) {
		UDPNetworkTestHost host = new UDPNetworkTestHost();
		host.start();
		try {
			// Keeps main from returning until the thread is interrupted.
			while(true) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {}
	}
	
	public void run() {
		UDPNetwork udp = new UDPNetwork();
		udp.addUDPNetworkListener(this);
		try {
			udp.openGame("Test game", 8);
		} catch (SocketException e) {
			// On failure the error is printed and run returns, ending the thread.
			System.out.println("Error opening game : " + e.getMessage());
		}
	}
	
	//=== UDPNetworkListener methods ========================
	public void foundGame(GameInfo gameInfo) {
	}
	public void gameJoined(int idPlayer) {
	}
	public void receivePacket(DataInputStream distream) {
	}
	public void receivePacket() {}
	//=== end of UDPNetworkListener =========================
}
