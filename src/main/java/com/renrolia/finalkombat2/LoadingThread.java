package com.renrolia.finalkombat2;

/**
 * Turns the loading clock while GameCanvas.setScreen loads, then ends by itself.
 */
final class LoadingThread extends Thread
{
   public final void run( )
   {
     try
     {
       while( GameCanvas.showingClock )
       {
         GameCanvas.requestRepaint( );
         Thread.sleep( 30L );
       }
     }
     catch( final Throwable ex )
     {
     }
   }
}
