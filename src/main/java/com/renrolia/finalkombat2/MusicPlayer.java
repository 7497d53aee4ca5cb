/*
 * Plays one MIDI track at a time through a single MMAPI Player, with requests queued in static
 * fields and carried out later. play, stop, pause and resume only change those fields, while
 * update, called on every pass of the game loop, acts once nextTime has passed and the current
 * track is not playing: it closes the old player, then creates and realizes one for
 * midiPaths[currentIndex] and starts it. Nothing plays while enabled is false, which is its
 * starting value.
 */
package com.renrolia.finalkombat2;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

@SuppressWarnings("unused")
public final class MusicPlayer
{    
   //Fields
   public  static boolean               enabled;
   private static String[]              midiPaths;
   private static String[]              sfxPaths;
   private static int[]                 volumes;
   private static final int             sfxCount;
   /**
    * −1 means no track has been chosen; otherwise it is an index into midiPaths.
    */
   private static byte                  currentIndex;
   /**
    * The track that update adopts when it takes a pending request.
    */
   private static byte                  requestedIndex;
   private static boolean               looping;
   /**
    * The requested loop setting; update copies it into looping when it takes a request, and
    * looping makes update restart the track after it stops.
    */
   private static boolean               loopFlag;
   private static boolean               paused;
   /**
    * Track and loop setting saved by the first pause, for resume to queue again.
    */
   private static byte                  savedIndex;
   private static boolean               savedLoop;
   /**
    * Earliest time for update to act; Long.MAX_VALUE at start means nothing happens before the
    * first play.
    */
   private static long                  nextTime;
   private static int                   tickCount;
   private static Player                player;
   private static boolean               pending;
   private static boolean               failed;
   private static byte                  failedIndex;
   private static boolean               started;
   
   //Static initializer
   static
   {
     MusicPlayer.midiPaths      = new String[]{ "/menu.mid",
                                                "/gameplay.mid",
                                                "/finpartida.mid",
                                                "/muerte.mid",
                                                "/boss.mid",
                                              };
     
     MusicPlayer.sfxPaths       = new String[]{ "/desacbomb.wav",
                                                "/disparo.wav",
                                                "/explosion.wav",
                                                "/magia.wav",
                                                "/punch.wav",
                                              };

     MusicPlayer.enabled        = false;
     MusicPlayer.volumes        = new int[]{ 0, 0x64 };
     sfxCount                   = MusicPlayer.sfxPaths.length;
     MusicPlayer.currentIndex   = -1;
     MusicPlayer.requestedIndex = -1;
     MusicPlayer.nextTime       = Long.MAX_VALUE;
     MusicPlayer.failed         = false;
     MusicPlayer.started        = false;
   }
   
   //Methods
   public static void update( )
   {
      // Does nothing while disabled; otherwise it acts only on a pending request or a looping
      // track.
      if( !MusicPlayer.enabled )
      {
        return;
      }
       
      MusicPlayer.tickCount++;
      if( System.currentTimeMillis() >= MusicPlayer.nextTime )
      {
        if( MusicPlayer.enabled && ( MusicPlayer.pending || MusicPlayer.looping ) )
        {
            // Nothing is done while the current track is still playing.
            if( MusicPlayer.currentIndex == -1 || MusicPlayer.player == null || MusicPlayer.player.getState() != Player.STARTED )
            {
              // A pending request replaces the old player, while a looping restart deallocates the
              // stopped player and reuses it.
              if( MusicPlayer.pending )
              {
                if( MusicPlayer.currentIndex != -1 && MusicPlayer.player != null )
                {
                  try
                  {
                     MusicPlayer.player.close( );
                  }
                  catch( Exception ex )
                  {
                  
                  }
                  
                  MusicPlayer.player = null;
                }
                
                MusicPlayer.currentIndex = MusicPlayer.requestedIndex;
                MusicPlayer.looping      = MusicPlayer.loopFlag;
              }
              else
              {
                try
                {
                   if( MusicPlayer.player.getState() != Player.STARTED )
                   {
                     MusicPlayer.player.deallocate();
                   }
                }
                catch( Exception ex )
                {
              
                }
              }
                
              if( MusicPlayer.player == null )
              {
                try
                {
                  MusicPlayer.player = Manager.createPlayer( MidletPBSP.ms_vMain.getClass().getResourceAsStream( MusicPlayer.midiPaths[ MusicPlayer.currentIndex ] ), "audio/midi" );
                }
                catch( Exception ex )
                {
              
                }
              }
							    
              if( MusicPlayer.player != null && MusicPlayer.player.getState() != Player.REALIZED )
              {
                try
                {
                   MusicPlayer.player.realize();
                }
                catch( Exception ex )
                {
                   MusicPlayer.player = null;
                }
              }

              try
              {
                  MusicPlayer.player.start();
                  MusicPlayer.failed = false;
              }
              catch( Exception err )
              {
                 err.printStackTrace();
                 // The early return skips clearing pending, so a queued request is tried again on
                 // the next call. A track that failed to load or realize left player null.
                 if(MusicPlayer.player != null && MusicPlayer.player.getState() == Player.REALIZED)
                 {
                   // A realized player that will not start is marked failed with its index and
                   // stopped, and stop also clears pending and looping.
                   MusicPlayer.failed      = true;
                   MusicPlayer.failedIndex = MusicPlayer.currentIndex;
                   MusicPlayer.stop( );
                 }
                 return;
              }
            }
	            
         }
         
         // Also reached when a playing track made update skip, so a request lasts only until the
         // first update at or after nextTime.
         MusicPlayer.pending = false;
      }
   }

   /**
    * delayMs_ is added to currentTimeMillis, so it is in milliseconds. index_ selects from
    * midiPaths (0-4). Ignored while disabled.
    */
   public static void play( byte index_, boolean loop_, int delayMs_ )
   {
      if( MusicPlayer.enabled )
      {
        // Another track stops the one that plays, or update() would wait on it and drop this one.
        if( MusicPlayer.currentIndex != index_ )
        {
          MusicPlayer.stop( );
        }
        MusicPlayer.loopFlag       = loop_;
        // A delay of 500 at time 10000 makes update act from 10500 onward.
        MusicPlayer.nextTime       = System.currentTimeMillis( ) + delayMs_;
        // currentIndex is set at once, so a second play of the same index before update runs stops
        // nothing.
        MusicPlayer.currentIndex   = index_;
        MusicPlayer.requestedIndex = index_;
        MusicPlayer.pending        = true;
      }
   }

   /**
    * Cancels any queued request and looping, and keeps currentIndex. A player that is realized but
    * not started is left open here; update closes it when it takes the next request.
    */
   public static void stop( )
   {
      if( MusicPlayer.currentIndex != -1 )
      {
          MusicPlayer.pending  = false;
          MusicPlayer.loopFlag = false;
          MusicPlayer.looping  = false;
          if( MusicPlayer.player != null && MusicPlayer.player.getState() != Player.REALIZED )
          {
              try
              {
                 MusicPlayer.player.stop( );
                 MusicPlayer.player.close( );
              }
              catch( Exception ex )
              {
             
              }
          }
      }
   }

   /**
    * Saves the track and loop setting only on the first pause, so repeated pauses keep the first
    * values; it then cancels requests and stops a started player without closing it.
    */
   public static void pause( )
   {
     if( MusicPlayer.currentIndex != -1 )
     {
         if( !paused )
         {
            paused      = true;
            savedIndex  = currentIndex;
            savedLoop   = looping;
         }
         pending  = false;
         loopFlag = false;
         looping  = false;
         if( player != null&& player.getState() != Player.REALIZED )
         {
             try
             {
               player.stop();
             }
             catch( MediaException ex )
             {
               
             }
         
         }
     }//end if
   }//end pause

   /**
    * Only a looping track is requeued, after 100 ms; paused is cleared either way, so the next
    * pause saves the track then playing. Uses requestedIndex, which update() adopts.
    */
   public static void resume( )
   {
      if( enabled && paused && savedLoop )
      {
          loopFlag     = savedLoop;
          nextTime     = System.currentTimeMillis() + 100L;
          requestedIndex      = savedIndex;
          pending      = true;
      }
      paused      = false;
   }
}
