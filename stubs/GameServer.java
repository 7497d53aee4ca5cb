// A plain stand-in for the game's server, not the server itself: a small HTTP server (JDK only)
// that answers the game's bonus-map request (JAD property RemoteApi-URL) and prints what it got.
//
//   java stubs/GameServer.java [PORT]          (PORT defaults to 8765; run.sh starts it so)
//
// It answers 200, which unlocks the bonus map. With the environment variable
// GAME_SERVER_REFUSE=1 it answers 403 instead, so the game's failure text can be tried:
//   GAME_SERVER_REFUSE=1 ./run.sh

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;

public class GameServer
{
   public static void main( String[] args ) throws Exception
   {
      int port = args.length > 0 ? Integer.parseInt( args[0] ) : 8765;
      boolean refuse = "1".equals( System.getenv( "GAME_SERVER_REFUSE" ) );
      HttpServer server = HttpServer.create( new InetSocketAddress( port ), 0 );
      server.createContext( "/", exchange ->
      {
         System.out.println( "GameServer: " + exchange.getRequestMethod( ) + " " + exchange.getRequestURI( ) + " from " + exchange.getRemoteAddress( ) );
         exchange.getRequestHeaders( ).forEach( ( name, values ) -> System.out.println( "  " + name + ": " + values ) );
         try( InputStream in = exchange.getRequestBody( ) )
         {
            byte[] body = in.readAllBytes( );
            if( body.length > 0 )
            {
               System.out.println( "  body: " + new String( body, "UTF-8" ) );
            }
         }
         int status = refuse ? 403 : 200;
         System.out.println( "GameServer: answered " + status );
         exchange.sendResponseHeaders( status, -1 );
         exchange.close( );
      } );
      server.start( );
      System.out.println( "GameServer: stand-in listening on port " + port + ( refuse ? ", refusing" : "" ) );
   }
}
