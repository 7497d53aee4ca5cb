package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/**
 * The request to the game server that unlocks the bonus map: one HTTP request to the address in
 * the JAD property RemoteApi-URL, made on its own thread while the game keeps polling.
 */
public final class RemoteApi implements Runnable
{
   private static String           url;
   private static volatile boolean busy;
   private static volatile boolean success;

   public static void init( ApiListener listener, MIDlet midlet )
   {
      url = midlet.getAppProperty( "RemoteApi-URL" );
   }

   public static boolean isIdle( )
   {
      return !busy;
   }

   /**
    * Starts the request; without a RemoteApi-URL it fails at once.
    */
   public static void send( )
   {
      success = false;
      if( url == null )
      {
         System.out.println( "RemoteApi: falta RemoteApi-URL" );
         return;
      }
      busy = true;
      new Thread( new RemoteApi( ) ).start( );
   }

   public static boolean wasSuccessful( )
   {
      return success;
   }

   public void run( )
   {
      HttpConnection connection = null;
      try
      {
         connection = (HttpConnection) Connector.open( url );
         connection.setRequestMethod( HttpConnection.GET );
         success = connection.getResponseCode( ) == HttpConnection.HTTP_OK;
      }
      catch( Exception e )
      {
         System.out.println( "RemoteApi: " + e );
      }
      finally
      {
         try
         {
            if( connection != null )
            {
               connection.close( );
            }
         }
         catch( Exception e )
         {
         }
         busy = false;
      }
   }
}
