/*
 * Tests the LAN play of UDPNetwork. The join handshake and a stream of data run between separate
 * programs on the two machines that stubs/lan.sh sets up. In this process it tests asking for and
 * answering lost packets, the player limit, opening games again after leaving them, joining that
 * stops the game search, and GameInfo's wire format. The in-process tests use Recorder, which
 * stores outgoing packets instead of sending them, and they pass built packets straight to
 * receivePacket, all addressed to loopback on the first game port.
 */
package welveza.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The join handshake runs the test programs on the two machines of stubs/lan.sh (root only);
 * the other tests stay in this process, send nothing beyond loopback and need the game's ports
 * free, so they are skipped while another game runs on this machine.
 */
public class UDPNetworkTest
{
   /**
    * A static initializer of the test class runs before any test uses UDPNetwork, so the broadcast
    * property is in place when that class loads.
    */
   static
   {
      // read once, when UDPNetwork is loaded
      System.setProperty("welveza.broadcast", "127.0.0.1");
   }

   /** listener storing what the network reports, as the game's programs do */
   static class Listener implements UDPNetworkListener
   {
      /**
       * gameInfo keeps only the last game found. payloads holds the first int of each data packet
       * delivered, in the order of delivery.
       */
      GameInfo gameInfo;
      List<Integer> payloads = new ArrayList<Integer>();

      public void gameJoined(int playerId) {}
      public void foundGame(GameInfo gameInfo) { this.gameInfo = gameInfo; }
      public void receivePacket(DataInputStream in)
      {
         try { payloads.add(in.readInt()); } catch (IOException e) { throw new RuntimeException(e); }
      }
   }

   /** keeps the packets it is given to send instead of sending them */
   static class Recorder extends UDPNetwork
   {
      List<DatagramPacket> sent = new ArrayList<DatagramPacket>();

      /**
       * Copies only the range from offset to offset + length, so each stored packet keeps its own
       * bytes whatever later happens to the sender's buffer.
       */
      protected synchronized void sendPacket(DatagramPacket p)
      {
         byte[] bytes = Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset()+p.getLength());
         sent.add(new DatagramPacket(bytes, bytes.length, p.getAddress(), p.getPort()));
      }
   }

   static void assumeNoOtherGame()
   {
      try
      {
         // Binding each port and closing it at once shows whether it is free. A failed bind skips
         // the test instead of failing it.
         new DatagramSocket(UDPNetwork.HOST_PORT).close();
         new DatagramSocket(UDPNetwork.FIRST_GAME_PORT).close();
      }
      catch (IOException e)
      {
         assumeNoException("another game holds the ports", e);
      }
   }

   static DatagramPacket packet(byte[] bytes) throws IOException
   {
      // Once given to receivePacket, this address and port act as the sender's, which is why the
      // lost-packet request is sent back to loopback on the first game port.
      return new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), UDPNetwork.FIRST_GAME_PORT);
   }

   /** data packet number no of player 1, carrying the int no*7 */
   static DatagramPacket data(int no) throws IOException
   {
      // The packet holds the signature, the data type, sender id 1, the packet number and the
      // payload no * 7, which Listener reads back. For example, data(3) carries 21.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      UDPNetwork.writeSignature(out);
      out.writeByte(UDPNetwork.TYPE_DATA);
      out.writeByte(1);
      out.writeInt(no);
      out.writeInt(no*7);
      return packet(bytes.toByteArray());
   }

   static DatagramPacket lostPacketsRequest(int no) throws IOException
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      UDPNetwork.writeSignature(out);
      // The request holds the signature, its type, the number of the packet asked for and then a
      // zero int.
      out.writeByte(UDPNetwork.TYPE_LOST_PACKETS);
      out.writeInt(no);
      out.writeInt(0);
      return packet(bytes.toByteArray());
   }

   static Process onLan(String machine, String mainClass, File output) throws IOException
   {
      // Runs mainClass from target/classes on the given machine, with stdout and stderr sent to
      // one file that waitFor polls.
      return new ProcessBuilder("bash", "stubs/lan.sh", machine,
                                System.getProperty("java.home")+"/bin/java", "-cp",
                                new File("target/classes").getAbsolutePath(), mainClass)
         .redirectErrorStream(true).redirectOutput(output).start();
   }

   static String waitFor(File output, String text) throws Exception
   {
      // Polls every 50 ms for at most 300 tries, about 15 s. It returns the whole output even if
      // the text never appeared, so the assertion messages show it.
      for (int i = 0; i < 300 && !Files.readString(output.toPath()).contains(text); i++) Thread.sleep(50);
      return Files.readString(output.toPath());
   }

   @Test
   public void hostAndJoinerOnTwoMachinesHandshakeAndStreamData() throws Exception
   {
      // A nonzero exit of lan.sh running true on machine a skips the test.
      assumeTrue("needs root and iproute2",
                 new ProcessBuilder("bash", "stubs/lan.sh", "a", "true").start().waitFor() == 0);
      File hostOut = File.createTempFile("host", ".out"), joinerOut = File.createTempFile("joiner", ".out");
      Process host = onLan("a", "welveza.test.UDPNetworkTestHost", hostOut), joiner = null;
      try
      {
         assertTrue(waitFor(hostOut, "Host is listening").contains("Host is listening"));
         joiner = onLan("b", "welveza.test.UDPNetworkTestJoiner", joinerOut);
         String hostText = waitFor(hostOut, "Packet received: 10\n");
         String joinerText = Files.readString(joinerOut.toPath());
         assertTrue(joinerText, joinerText.contains("Game: "+new GameInfo("Test game", 1, 8, UDPNetwork.FIRST_GAME_PORT)+"\n"));
         assertTrue(joinerText, joinerText.contains("joined the game!!! My id is 1\n"));
         assertTrue(joinerText, joinerText.contains("send: 1400\n"));
         assertTrue(hostText, hostText.contains("His id is 1\n"));
         Matcher m = Pattern.compile("Packet received: (\\d+)").matcher(hostText);
         // Each number the host printed must be one more than the one before, starting at 1, so
         // the stream arrived in order without gaps or repeats. At least 10 must have arrived.
         int last = 0;
         while (m.find())
         {
            assertEquals(last+1, Integer.parseInt(m.group(1)));
            last++;
         }
         assertTrue(hostText, last >= 10);
      }
      finally
      {
         host.destroy();
         if (joiner != null) joiner.destroy();
         host.waitFor();
         if (joiner != null) joiner.waitFor();
      }
   }

   /** welveza.test.UDPNetworkTest joins its own game, both listening on the game port */
   @Test
   public void hostAndJoinerInOneProcessHandshakeAndStreamData() throws Exception
   {
      assumeTrue("needs root and iproute2",
                 new ProcessBuilder("bash", "stubs/lan.sh", "a", "true").start().waitFor() == 0);
      File output = File.createTempFile("both", ".out");
      Process both = onLan("a", "welveza.test.UDPNetworkTest", output);
      try
      {
         String text = waitFor(output, "Packet received: 10\n");
         assertTrue(text, text.contains("joined the game!!! My id is 1\n"));
         assertTrue(text, text.contains("Packet received: 10\n"));
         assertFalse(text, text.contains("Exception"));
      }
      finally
      {
         both.destroy();
         both.waitFor();
      }
   }

   @Test
   public void lostPacketIsAskedForAgainAndAnswered() throws Exception
   {
      assumeNoOtherGame();
      Recorder host = new Recorder();
      Listener listener = new Listener();
      host.addUDPNetworkListener(listener);
      host.openGame("lost", 8);
      try
      {
         // Packet 2 is left out. Packets 3 to 12 still reach the listener as they come, giving 7
         // and then 21 to 84, and the tenth packet after the gap makes the host send one request.
         host.receivePacket(data(1));
         for (int no = 3; no <= 12; no++) host.receivePacket(data(no));
         assertEquals(Arrays.asList(7, 21, 28, 35, 42, 49, 56, 63, 70, 77, 84), listener.payloads);
         // the 10th packet after the gap asks player 1 for packet 2
         assertEquals(1, host.sent.size());
         DatagramPacket request = host.sent.remove(0);
         assertEquals(InetAddress.getLoopbackAddress(), request.getAddress());
         assertEquals(UDPNetwork.FIRST_GAME_PORT, request.getPort());
         // The request must go to the loopback sender on the first game port and ask for packet 2,
         // byte for byte as lostPacketsRequest builds it.
         assertArrayEquals(lostPacketsRequest(2).getData(), request.getData());
         host.receivePacket(data(2));
         // The late packet 2 is delivered as the 12th payload, 14. The 18 packets after it cause
         // no further request.
         assertEquals(Integer.valueOf(14), listener.payloads.get(11));
         for (int no = 13; no <= 30; no++) host.receivePacket(data(no));
         assertEquals(0, host.sent.size());

         // the host answers such a request with its own stored packet
         for (int no = 1; no <= 51; no++)
         {
            host.getPacketOutputStream().writeInt(no);
            host.sendPacket();
         }
         // The host sent its own packets 1 to 51, so index 1 holds its packet 2. The request taken
         // above asks for packet 2, and when it is fed back, the host must answer with exactly
         // that stored packet, sent to loopback.
         DatagramPacket second = host.sent.get(1);
         host.sent.clear();
         host.receivePacket(packet(request.getData()));
         assertEquals(1, host.sent.size());
         assertArrayEquals(second.getData(), host.sent.get(0).getData());
         assertEquals(InetAddress.getLoopbackAddress(), host.sent.get(0).getAddress());
         // packet 1 is 50 behind: its slot now holds packet 51
         host.receivePacket(lostPacketsRequest(1));
         // The list still holds only the answer above, so nothing was sent for packet 1.
         assertEquals(1, host.sent.size());
      }
      finally
      {
         host.leaveGame();
      }
   }

   /** a game of 8 gives its joiners the ids 1 to 7 and a ninth player none */
   @Test
   public void fullGameGivesNoFurtherId() throws Exception
   {
      assumeNoOtherGame();
      Recorder host = new Recorder();
      host.openGame("full", 8);
      try
      {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         // One join packet, only the signature and the join type, is received from eight different
         // addresses. The host answers seven of them, and in the seventh answer the byte after the
         // signature and the type carries id 7.
         UDPNetwork.writeSignature(out);
         out.writeByte(UDPNetwork.TYPE_JOIN);
         for (int i = 1; i <= 8; i++)
         {
            DatagramPacket join = packet(bytes.toByteArray());
            join.setAddress(InetAddress.getByAddress(new byte[] { 10, 0, 0, (byte) i }));
            host.receivePacket(join);
         }
         assertEquals(7, host.sent.size());
         assertEquals(7, host.sent.get(6).getData()[UDPNetwork.SIGNATURE.length()+1]);
      }
      finally
      {
         host.leaveGame();
      }
   }

   @Test
   public void leaveGameFreesPortsForASecondGame() throws Exception
   {
      assumeNoOtherGame();
      UDPNetwork udp = new UDPNetwork();
      // Opens and leaves twenty games in a row on one UDPNetwork, pausing 20 ms each time, so each
      // open follows the leave of the game before it.
      for (int i = 0; i < 20; i++)
      {
         udp.openGame("game "+i, 8);
         Thread.sleep(20);
         udp.leaveGame();
      }
   }

   /** welveza.test.UDPNetworkTest.testAbortThread searches twice, then joining stops the search */
   @Test
   public void joiningStopsTheGameSearch() throws Exception
   {
      assumeNoOtherGame();
      welveza.test.UDPNetworkTest.testAbortThread();
      Thread.sleep(200);
      // After the join, no UDPGetGames thread may be alive anywhere in the JVM. The test program's
      // UDPReceiver threads are interrupted and joined so they don't keep running into later
      // tests.
      for (Thread thread : Thread.getAllStackTraces().keySet())
      {
         assertFalse(thread instanceof UDPGetGames);
         // the test program never leaves its game; its receiver is stopped here
         if (thread instanceof UDPReceiver)
         {
            thread.interrupt();
            thread.join();
         }
      }
   }

   @Test
   public void gameInfoRoundTripOnTheWire() throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Two records are written back to back, one with non-ASCII letters in its name. They must
      // read back in order and use up the stream exactly (available is 0), so each record reads
      // just the bytes it wrote.
      new GameInfo("Worms LAN party!", 1, 8, 8001).toStream(out);
      new GameInfo("Zápas č. 2", 3, 4, 8002).toStream(out);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      GameInfo first = GameInfo.createFromStream(in), second = GameInfo.createFromStream(in);
      assertEquals(0, in.available());
      assertEquals("Worms LAN party! on port 8001, players: 1 / 8", first.toString());
      assertEquals("Zápas č. 2", second.getName());
      assertEquals(Arrays.asList(3, 4, 8002),
                   Arrays.asList(second.getPlayerCount(), second.getMaxPlayerCount(), second.getPort()));
   }
}
