package welveza.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * UDP message receiver 
 */
public class UDPReceiver extends Thread
{
	private UDPNetwork udpNetwork;
   private int port;
   DatagramSocket socket;
   
	/**
	 * Starts listening on given UDP port
	 * @param udpNetwork reference to the game network class
	 * @param port UDP port to listen on
	 */
	public UDPReceiver(UDPNetwork udpNetwork, int port) throws SocketException
   {
      this.udpNetwork = udpNetwork;
      this.port = port;
      // other receivers of this machine may listen on the same game port too
      socket = new DatagramSocket(null);
      socket.setReuseAddress(true);
      socket.bind(new InetSocketAddress(port));
      setDaemon(true);
      start();
   }

   public void run()
   {
      try
      {
      	System.out.println("Receiver is listening on port "+port+"...");

         byte[] buf = new byte[socket.getReceiveBufferSize()];
         DatagramPacket p = new DatagramPacket(buf, buf.length);
         while (!isInterrupted())
         {
            socket.receive(p);
            udpNetwork.receivePacket(p);
         	buf = new byte[socket.getReceiveBufferSize()];
            p.setData(buf);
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

   public void interrupt()
   {
      super.interrupt();
      socket.close();
   }
}
