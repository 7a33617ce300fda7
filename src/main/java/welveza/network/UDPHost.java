package welveza.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Thread class to listen for UDPNetwork.TYPE_GET_GAMES messages and reply with game info
 */
public class UDPHost extends Thread
{
   private GameInfo gameInfo;
   private int port;
   DatagramSocket socket;

   /**
    * @param gameInfo game which this class tries to advertise to the network
    * @param port port on which it listens for UDPNetwork.TYPE_GET_GAMES messages
    */
   public UDPHost(GameInfo gameInfo, int port) throws SocketException
   {
      this.gameInfo = gameInfo;
      this.port = port;
      socket = new DatagramSocket(port);
      setDaemon(true);
      start();
   }

   public void run()
   {
      try
      {
      	System.out.println("Host is listening on port "+port+"...");

         byte[] buf = new byte[256];
         DatagramPacket p = new DatagramPacket(buf, buf.length);
         while (!isInterrupted())
         {
            socket.receive(p);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(p.getData());
            DataInputStream in = new DataInputStream(byteIn);

            if (UDPNetwork.readSignature(in) && in.readByte() == UDPNetwork.TYPE_GET_GAMES)
            {
            	sendReply(socket, p);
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
    * send game info to the sender of the received message
    * @param s datagram socket
    * @param p packet which triggered the sending of the reply
    */
   private void sendReply(DatagramSocket s, DatagramPacket p)
   {
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream(256);
			DataOutputStream dataOut = new DataOutputStream(out);

			UDPNetwork.writeSignature(dataOut);
			dataOut.writeByte(UDPNetwork.TYPE_GAME_INFO);
			gameInfo.toStream(dataOut);

         System.out.println("Sending game info");
			p.setData(out.toByteArray());
			p.setPort(port-2);
			s.send(p);
			p.setPort(port);
		}
		catch (IOException e)
		{
         System.out.println("Error sending reply: "+e.getMessage());
		}
   }

   public void interrupt()
   {
      super.interrupt();
      socket.close();
   }
}
