package welveza.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Thread class listening to the UDPNetwork.TYPE_GAME_INFO messages and notifying UDPNetwork about found games and
 * sending messages requesting UDPHost classes to reply.
 */
public class UDPGetGames extends Thread
{
   private UDPNetwork udpNetwork;
   private int port;
   DatagramSocket socket;

   /**
    * @param udpNetwork reference to the game network object
    * @param port port to send requests to; replies are received on port-2
    */
   public UDPGetGames(UDPNetwork udpNetwork, int port) throws SocketException
   {
      this.udpNetwork = udpNetwork;
      this.port = port;
      socket = new DatagramSocket(port-2);
      setDaemon(true);
      start();
   }

   public void run()
   {
      try
      {
      	System.out.println("GetGames is listening on port "+port+"...");

         byte[] buf = new byte[256];
         DatagramPacket p = new DatagramPacket(buf, buf.length);
         while (!isInterrupted())
         {
            socket.receive(p);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(p.getData());
            DataInputStream in = new DataInputStream(byteIn);

            if (UDPNetwork.readSignature(in) && in.readByte() == UDPNetwork.TYPE_GAME_INFO)
            {
               GameInfo gameInfo = GameInfo.createFromStream(in);
            	udpNetwork.foundGame(gameInfo);
            }
         }
         socket.close();
      }
      catch (SocketException e)
      {
         System.out.println("Error listening on UDP port "+port+": "+e.getMessage());
      }
      catch (IOException e)
      {
         System.out.println("Error receiving message: "+e.getMessage());
      }
   }

   /**
    * sends message requesting hosts to reply with game info
    * @throws IOException thrown by the DatagramSocket during sending the message
    * @throws UnknownHostException occurs when the broadcast address cannot be determined
    */
   public void sendRequest() throws IOException, UnknownHostException
   {
		ByteArrayOutputStream out = new ByteArrayOutputStream(256);
		DataOutputStream dataOut = new DataOutputStream(out);

		UDPNetwork.writeSignature(dataOut);
		dataOut.writeByte(UDPNetwork.TYPE_GET_GAMES);

      System.out.println("Sending \"looking for games\" request...");

		DatagramSocket socket = new DatagramSocket();
		InetAddress iaddr = InetAddress.getByName(UDPNetwork.BROADCAST_ADDRESS);
		byte[] bytes = out.toByteArray();
		DatagramPacket p = new DatagramPacket(bytes, bytes.length, iaddr, port);
		socket.send(p);
		socket.close();
   }

   public void interrupt()
   {
      super.interrupt();
      socket.close();
   }
}
