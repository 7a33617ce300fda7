/*
 * Starts a host thread and waits 200 ms before a joiner, whose constructor runs the whole search,
 * join and send test; testAbortThread searches twice, two seconds apart, then joins a fixed game.
 */
package welveza.test;

import java.io.IOException;

import welveza.network.GameInfo;
import welveza.network.UDPNetwork;

public class UDPNetworkTest {
	public static void main(String args[]) throws InterruptedException {
		UDPNetworkTestHost host = new UDPNetworkTestHost();
		host.start();
		Thread.sleep(200);
		new UDPNetworkTestJoiner();
	}
	
	public static void testAbortThread() throws IOException, InterruptedException {
		UDPNetwork udp = new UDPNetwork();
		udp.lookForGames();
		Thread.sleep(2000);
		udp.lookForGames();
		Thread.sleep(2000);
		// Joins a fixed game on the first game port.
		udp.joinGame(new GameInfo("Test game!!!", 1, 1, UDPNetwork.FIRST_GAME_PORT));
	}
}
