package welveza.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Game information
 */
public class GameInfo
{
   private String name;
   private int playerCount;
   private int maxPlayerCount;
   private int port;

   /**
    * create a new GameInfo object from the stream
    * @param in input stream
    * @throws IOException error reading from the stream
    */
   public static GameInfo createFromStream(DataInputStream in) throws IOException
   {
      GameInfo gameInfo = new GameInfo();
      gameInfo.fromStream(in);
      return gameInfo;
   }

   private GameInfo()
   {
   }

   /**
    * game info constructor
    * @param name game name
    * @param playerCount current players count
    * @param maxPlayerCount maximum players count
    * @param port game port
    */
   public GameInfo(String name, int playerCount, int maxPlayerCount, int port)
   {
      this.name = name;
      this.playerCount = playerCount;
      this.maxPlayerCount = maxPlayerCount;
      this.port = port;
   }

   /**
    * @return Returns the game name
    */
   public String getName()
   {
      return name;
   }
   /**
    * @return Returns the current players count
    */
   public int getPlayerCount()
   {
      return playerCount;
   }
   /**
    * @return Returns the maximum players count
    */
   public int getMaxPlayerCount()
   {
      return maxPlayerCount;
   }
   /**
    * @return Returns the game port
    */
   public int getPort()
   {
      return port;
   }

   /**
    * write itself to the stream
    * @param out output stream
    * @throws IOException error writing to the stream
    */
   public void toStream(DataOutputStream out) throws IOException
   {
      out.writeUTF(name);
      out.writeInt(playerCount);
      out.writeInt(maxPlayerCount);
      out.writeInt(port);
   }

   /**
    * read itself from the stream
     * @param in input stream
    * @throws IOException error reading from the stream
    */
   public void fromStream(DataInputStream in) throws IOException
   {
      name = in.readUTF();
      playerCount = in.readInt();
      maxPlayerCount = in.readInt();
      port = in.readInt();
   }

   /**
    * similar to the <code>toStream</code>
    * @return game info in the string representation
    */
   public String toString() {
      return name+" on port "+port+", players: "+playerCount+" / "+maxPlayerCount;
   }
}
