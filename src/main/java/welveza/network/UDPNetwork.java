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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * UDP Game networking
 */
public class UDPNetwork
{
	/**
	 * Port at which to look for the game
	 */
	public static final int HOST_PORT = 8000;
	/**
	 * First port of the game
	 */
	public static final int FIRST_GAME_PORT = 8001;
	/**
	 * Broadcast address of the game, from the system property welveza.broadcast
	 */
	public static final String BROADCAST_ADDRESS = System.getProperty("welveza.broadcast", "255.255.255.255");

   private static final int STORED_PACKETS_COUNT = 50;
	
	/**
	 * message signature. every message begins with it
	 */
	public static final String SIGNATURE = "jwo";
	
	/**
	 * message type: game information
	 */
	public static final int TYPE_GAME_INFO = 0;
	/**
	 * message type: looking for games (broadcast)
	 */
	public static final int TYPE_GET_GAMES = 1;
	/**
	 * message type: join so and so game
	 */
	public static final int TYPE_JOIN = 2;
	/**
	 * message type: data transport
	 */
	public static final int TYPE_DATA = 3;
	/**
	 * message type: your id is ...
	 */
	public static final int TYPE_YOUR_ID = 4;
	/**
	 * message type: lost packets
	 */
	public static final int TYPE_LOST_PACKETS = 5;

	/**
	 * current game information
	 */
   private GameInfo gameInfo;
	
	/**
	 * @param out output stream to write signature to
	 * @throws IOException exception thrown by the DataOutputStream
	 */
	public static void writeSignature(DataOutputStream out) throws IOException
	{
		out.writeBytes(SIGNATURE);
	}

	/**
	 * @param in input stream from which signature is to be read
	 * @return 
	 * <code>true</code> -- read signature is equal to the one in this class<br>
	 * <code>false</code> -- otherwise
	 * @throws IOException exception thrown by the DataInputStream
	 */
	public static boolean readSignature(DataInputStream in) throws IOException
	{
		byte[] sig = new byte[SIGNATURE.length()];
		in.read(sig, 0, SIGNATURE.length());
		return SIGNATURE.equals(new String(sig));
	}

	private int id = -1;
   private UDPHost udpHost = null;
   private UDPReceiver udpReceiver = null;
   private UDPGetGames udpGetGames = null;
   private DatagramSocket socket;
   private InetAddress iaddr;
   private ByteArrayOutputStream out;
   private int packetSize;
   private HashMap playerIPs;
   private int[] lastPacketNo;
   private ArrayList[] lostPackets;
   private int[] packetsAfterLost;
   private byte[][] myLastPackets;
   private ArrayList udpNetworkListeners = new ArrayList();

   /**
    * Add UDPNetworkListener
    * @param listener listener
    */
   public void addUDPNetworkListener(UDPNetworkListener listener)
   {
      if (udpNetworkListeners.contains(listener)) return;
      udpNetworkListeners.add(listener);
   }

   /**
    * Remove UDPNetworkListener
    * @param listener listener
    */
   public void removeUDPNetworkListener(UDPNetworkListener listener)
   {
      udpNetworkListeners.remove(listener);
   }

   /**
    * starts a UDPHost object for the game
    * @param gameName name of the game
    * @param maxPlayerCount maximum players count
    * @throws SocketException exception related to DatagramSocket
    */
   public void openGame(String gameName, int maxPlayerCount) throws SocketException
   {
      gameInfo = new GameInfo(gameName, 1, maxPlayerCount, FIRST_GAME_PORT);
      initNetwork();
      try
      {
         id = 0;
         playerIPs = new HashMap(maxPlayerCount);
         playerIPs.put(InetAddress.getLocalHost(), new Integer(id));
      }
      catch (UnknownHostException e)
      {
         playerIPs.put(InetAddress.getLoopbackAddress(), new Integer(id));
      }
      udpHost = new UDPHost(gameInfo, HOST_PORT);
   }

   /**
    * joins a game
    * @param gameInfo game information
    * @throws IOException error sending join message
    */
   public void joinGame(GameInfo gameInfo) throws IOException
   {
      this.gameInfo = gameInfo;
      initNetwork();
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      getPacketOutputStream(byteOut, UDPNetwork.TYPE_JOIN); 
		byte[] bytes = byteOut.toByteArray();
      DatagramPacket p = new DatagramPacket(bytes, bytes.length, 
                                            iaddr, gameInfo.getPort());
      sendPacket(p);
   }

   /**
    * initialises network: prepares buffers and variables and starts UDPReceiver thread
    * @throws SocketException exception related to DatagramSocket
    */
   private void initNetwork() throws SocketException
   {
      if (udpGetGames != null)
      {
         udpGetGames.interrupt();
         udpGetGames = null;
      }
      
      lastPacketNo = new int[gameInfo.getMaxPlayerCount()];
      lostPackets = new ArrayList[gameInfo.getMaxPlayerCount()];
      for (int i=0;i<lostPackets.length;i++) lostPackets[i] = new ArrayList();
      packetsAfterLost = new int[gameInfo.getMaxPlayerCount()];
      myLastPackets = new byte[UDPNetwork.STORED_PACKETS_COUNT][];
      createSocket();
      udpReceiver = new UDPReceiver(this, gameInfo.getPort());
   }

   /**
    * creates DatagramSocket and prepares broadcast IP address
    * @throws SocketException exception related to DatagramSocket
    */
   private void createSocket() throws SocketException
   {
		socket = new DatagramSocket();
		packetSize = socket.getSendBufferSize();
		try
		{
			iaddr = InetAddress.getByName(BROADCAST_ADDRESS);
		}
		catch (UnknownHostException e)
		{
			System.out.println("Error during creating socket: "+e.getMessage());
		}
   }

   /**
    * stops UDPHost and UDPReceiver and closes DatagramSocket
    */
   public void leaveGame()
   {
      id = -1;
      if (udpHost != null)
      {
         udpHost.interrupt();
         try { udpHost.join(); } catch (InterruptedException e) {}
         udpHost = null;
      }
      if (udpReceiver != null)
      {
         udpReceiver.interrupt();
         try { udpReceiver.join(); } catch (InterruptedException e) {}
         udpReceiver = null;
      }
      socket.close();
   }

   /**
    * launches UDPGetGames object and sends message directing it
    * to send a broadcast about searching for games
    */
   public void lookForGames()
   {
      try
      {
         if (udpGetGames == null)
         {
            udpGetGames = new UDPGetGames(this, HOST_PORT);
            try { Thread.sleep(200); } catch (InterruptedException e) {}
         }
         udpGetGames.sendRequest();
      }
      catch (IOException e)
      {
         System.out.println("Error looking for games: "+e.getMessage());
      }
   }

   /**
    * @return prepared output stream (already containing signature,
    * type byte, player's id and packet number)
    * @throws IOException DataOutputStream exception
    */
   public DataOutputStream getPacketOutputStream() throws IOException
   {
		out = new ByteArrayOutputStream(socket.getSendBufferSize());
		DataOutputStream dataOut = getPacketOutputStream(out, UDPNetwork.TYPE_DATA);
		dataOut.writeByte(id);
		dataOut.writeInt(++lastPacketNo[id]);
      return dataOut;
   }

   /**
    * @param byteOut byte output stream
    * @param type packet's type
    * @return prepared output stream to write packet to
    * @throws IOException DataOutputStream exception
    */
   protected DataOutputStream getPacketOutputStream(ByteArrayOutputStream byteOut, int type)
      throws IOException
   {
		DataOutputStream dataOut = new DataOutputStream(byteOut);

		writeSignature(dataOut);
		dataOut.writeByte(type);
		return dataOut;
   }
   
   /**
    * @return how many bytes left in datagram buffer
    */
   public int getBytesLeft()
   {
      return 1400-out.size();
   }

   /**
    * sends packet to all network players
    */
   public void sendPacket()
   {
      if (id == -1) return;
      try
      {
         InetAddress iaddr = InetAddress.getByName(BROADCAST_ADDRESS);
         byte[] byteArray = out.toByteArray();
         DatagramPacket p = new DatagramPacket(byteArray,
                                               byteArray.length,
                                               iaddr, gameInfo.getPort());
         myLastPackets[lastPacketNo[id] % STORED_PACKETS_COUNT] = byteArray;
         sendPacket(p);
      }
      catch (IOException e)
      {
         System.out.println("Error sending message: "+e.getMessage());
      }

   }

   /**
    * sends the given packet to its address
    * @param p packet
    * @throws IOException error sending the packet
    */
   protected synchronized void sendPacket(DatagramPacket p) throws IOException
   {
      socket.send(p);
   }
   
   /**
    * packet receiving handler
    * @param p received packet
    * @throws IOException DataInputStream exception
    */
   protected void receivePacket(DatagramPacket p) throws IOException
   {
		ByteArrayInputStream byteIn = new ByteArrayInputStream(p.getData());
		DataInputStream in = new DataInputStream(byteIn);

      if (UDPNetwork.readSignature(in))
      {
         int type = in.readByte();
         if (type == UDPNetwork.TYPE_DATA)
         {
         	int playerID = in.readByte();
         	if (playerID != id && id != -1 && playerID >= 0 && playerID < lostPackets.length)
         	{
         		int packetNo = in.readInt();
               boolean forward = false;

               int index = lostPackets[playerID].indexOf(new Integer(packetNo));
               if (index >= 0)
               {
               	System.out.println("Lost packet received: "+packetNo);
                  lostPackets[playerID].remove(index);
                  if (lostPackets[playerID].size() == 0)
                  {
                     packetsAfterLost[playerID] = 0;
                  }
                  forward = true;
               }
               else
               {
	            	System.out.println("Packet received: "+packetNo);
	            	if (lastPacketNo[playerID] < packetNo)
	            	{
	            		for (int i=Math.max(lastPacketNo[playerID]+1, packetNo-STORED_PACKETS_COUNT);i<packetNo;
                                        i++)
	            		lostPackets[playerID].add(new Integer(i));
                     lastPacketNo[playerID] = packetNo;

                     if (lostPackets[playerID].size() != 0)
                     {
                        packetsAfterLost[playerID]++;
                        // every 10th packet after a gap, ask the sender to resend the missing ones
                        if (packetsAfterLost[playerID] % 10 == 0)
                        {
                           ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                           DataOutputStream out = getPacketOutputStream(byteOut, UDPNetwork.TYPE_LOST_PACKETS);
                           for (int i=0;i<lostPackets[playerID].size();i++)
                           {
                              int no = ((Integer) lostPackets[playerID].get(i)).intValue();
                              if (lastPacketNo[playerID] - no > STORED_PACKETS_COUNT)
                              {
                                 lostPackets[playerID].remove(i);
                                 i--;
                              }
                              else out.writeInt(no);
                              System.out.println("Sending LOST_PACKETS request: "+no);
                           }
                           out.writeInt(0);
                           p.setData(byteOut.toByteArray());
                           p.setPort(gameInfo.getPort());
                           sendPacket(p);
                        }
                     }
                     forward = true;
	            	}
               }
               
               if (forward)
               {
		            for (int i=0;i<udpNetworkListeners.size();i++)
		            {
		            	UDPNetworkListener listener = (UDPNetworkListener) udpNetworkListeners.get(i);
		            	listener.receivePacket(in);
		            }
               }
         	}
         }
         else if (type == UDPNetwork.TYPE_LOST_PACKETS)
         {
            int packet;
            while ((packet = in.readInt()) > 0)
            {
               if (id != -1 && lastPacketNo[id] - packet < STORED_PACKETS_COUNT
                   && myLastPackets[packet % STORED_PACKETS_COUNT] != null)
               {
                  System.out.println("Answering LOST_PACKET request: "+packet);
                  byte[] bytes = myLastPackets[packet % STORED_PACKETS_COUNT];
                  DatagramPacket pac = new DatagramPacket(bytes,
                                                          bytes.length,
                                                          p.getAddress(),
                                                          gameInfo.getPort());
                  sendPacket(pac);
               }
            }
         }
         else if (type == UDPNetwork.TYPE_JOIN && id == 0)
         {
            System.out.println("Other player sent join request!");
            Integer hisID = (Integer) playerIPs.get(p.getAddress());
            if (hisID == null)
            {
               // a full game gives no further id
               if (playerIPs.size() >= gameInfo.getMaxPlayerCount()) return;
               hisID = new Integer(playerIPs.size());
               playerIPs.put(p.getAddress(), hisID);
            }
            
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = getPacketOutputStream(byteOut, UDPNetwork.TYPE_YOUR_ID);
            out.writeByte(hisID.intValue());
            p.setData(byteOut.toByteArray());
            p.setPort(gameInfo.getPort());
            System.out.println("His id is "+hisID.intValue());
            sendPacket(p);            
         }
         else if (type == UDPNetwork.TYPE_YOUR_ID)
         {
            id = in.readByte();
            for (int i=0;i<udpNetworkListeners.size();i++)
            {
               UDPNetworkListener listener = (UDPNetworkListener) udpNetworkListeners.get(i);
               listener.gameJoined(id);
            }
         }
      }
   }
   
   /**
    * notifies network listeners to message informing about the discovered game
    * @param gameInfo information about the game
    */
   protected void foundGame(GameInfo gameInfo)
   {
		for (int i=0;i<udpNetworkListeners.size();i++)
		{
			UDPNetworkListener listener = (UDPNetworkListener) udpNetworkListeners.get(i);
			listener.foundGame(gameInfo);
		}
   }
}
