package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the canvas once, shows it and starts its loop.
 */
public final class MidletPBSP extends MIDlet
{
   public  static MidletPBSP vMidletInstance;
   public  static Object     ms_vMain;
   public  static String     sMIDletName    = "";
   public  static String     sMIDletVersion = "";
   private GameCanvas        canvas;

   public MidletPBSP( )
   {
     // GameCanvas reads vMidletInstance in its static initialiser.
     vMidletInstance = this;
     ms_vMain        = this;
   }

   protected void startApp( )
   {
     if( canvas == null )
     {
       String value;
       if( ( value = getAppProperty( "MIDlet-Name" ) ) != null )
       {
         sMIDletName = value;
       }
       if( ( value = getAppProperty( "MIDlet-Version" ) ) != null )
       {
         sMIDletVersion = value;
       }
       canvas = new GameCanvas( this );
       Display.getDisplay( this ).setCurrent( canvas );
       new Thread( canvas ).start( );
     }
     else
     {
       // Back from pauseApp the canvas is still current. Setting it again would queue a
       // hideNotify after this showNotify and leave the keys off.
       canvas.showNotify( );
     }
   }

   /** The phone hides the game: in a level this opens the pause menu. */
   protected void pauseApp( )
   {
     canvas.hideNotify( );
   }

   protected void destroyApp( final boolean unconditional )
   {
     MusicPlayer.stop( );
   }

   public static void quitApp( )
   {
     vMidletInstance.destroyApp( true );
     vMidletInstance.notifyDestroyed( );
   }
}
