package unnamed;

import javax.microedition.midlet.MIDlet;

public final class RemoteApi
{
   public static void init( ApiListener listener, MIDlet midlet ) { }
   public static boolean isIdle( ) { return true; }
   public static void send( ) { }
   public static boolean wasSuccessful( ) { return false; }
}
