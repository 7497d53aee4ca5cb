package com.renrolia.finalkombat2;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host inside the test's JVM (one JVM per test
 * class), so a test can press the phone's keys and read the game's static state.
 */
final class GameHarness
{
   static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20, SOFT_LEFT = -21, SOFT_RIGHT = -22;

   private GameHarness( )
   {
   }

   /** Starts the game once and waits until the canvas runs. */
   static void start( )
   {
     // GameCanvas is touched only once the MIDlet exists: its static initialiser reads it.
     if( MidletPBSP.vMidletInstance == null )
     {
       Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", MidletPBSP.class.getName( ) } );
     }
     long end = System.currentTimeMillis( ) + 10000L;
     while( ( MidletPBSP.vMidletInstance == null || GameCanvas.instance == null ) && System.currentTimeMillis( ) < end )
     {
       pause( 50 );
     }
   }

   /** Starts the game and answers the sound prompt; the offer counts as seen, so the main menu follows. */
   static void toMainMenu( )
   {
     start( );
     waitScreen( 2, 15000 );
     // The offer was seen (spareSlot 1): the sound prompt leads to the main menu, not to screen 3.
     GameCanvas.spareSlot = 1;
     press( FIRE );
     waitScreen( 4, 5000 );
   }

   /** From the start or a menu, plays into stage 0 (map 1, phase 1), Jax chosen by touch. */
   static void enterStage0( )
   {
     start( );
     while( GameCanvas.screenIndex < 2 || GameCanvas.switching )
     {
       pause( 50 );
     }
     // The offer was seen (spareSlot 1): the sound prompt leads to the main menu, not to screen 3.
     GameCanvas.spareSlot = 1;
     while( GameCanvas.screenIndex != 50 )
     {
       if( GameCanvas.screenIndex == 11 )
       {
         // With a pointer the character is chosen by touch: the upper half is Jax.
         GameCanvas.instance.pointerPressed( 120, 90 );
         GameCanvas.instance.pointerReleased( 120, 90 );
         pause( 300 );
       }
       press( FIRE );
     }
     waitScreen( 50, 5000 );
   }

   /** Presses and releases a key, as the phone reports it, once the canvas takes keys. */
   static void press( final int keyCode )
   {
     waitIdle( );
     GameCanvas.instance.keyPressed( keyCode );
     pause( 120 );
     GameCanvas.instance.keyReleased( keyCode );
     pause( 120 );
   }

   /** Waits until the game shows the screen, or fails after timeoutMs. */
   static void waitScreen( final int screen, final long timeoutMs )
   {
     long end = System.currentTimeMillis( ) + timeoutMs;
     while( GameCanvas.screenIndex != screen || GameCanvas.switching )
     {
       if( System.currentTimeMillis( ) > end )
       {
         throw new AssertionError( "screen " + screen + " expected, game shows " + GameCanvas.screenIndex );
       }
       pause( 30 );
     }
     pause( 100 );
   }

   static void waitIdle( )
   {
     while( GameCanvas.switching )
     {
       pause( 20 );
     }
   }

   static void pause( final long ms )
   {
     try
     {
       Thread.sleep( ms );
     }
     catch( final InterruptedException ex )
     {
       Thread.currentThread( ).interrupt( );
     }
   }
}
