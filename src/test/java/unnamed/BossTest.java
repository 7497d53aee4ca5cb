package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.renrolia.finalkombat2.GameCanvas;
import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.MidletPBSP;
import com.renrolia.finalkombat2.Player;

/**
 * Boss stage 3 (map 1's boss row, open at 6 bombs): the fight to the boss code, and the resume
 * from the pause menu. In package unnamed to see the boss's own timers; keys go in through the
 * emulator's display, as the phone sends them.
 */
public class BossTest
{
   private static final int DOWN = -6, RIGHT = -5, FIRE = -20, SOFT_RIGHT = -22;

   private static void pause( long ms )
   {
     try
     {
       Thread.sleep( ms );
     }
     catch( InterruptedException e )
     {
       Thread.currentThread( ).interrupt( );
     }
   }

   private static void press( int key )
   {
     while( GameCanvas.switching )
     {
       pause( 20 );
     }
     DisplayAccess display = MIDletBridge.getMIDletAccess( ).getDisplayAccess( );
     display.keyPressed( key );
     pause( 120 );
     display.keyReleased( key );
     pause( 120 );
   }

   private static void waitScreen( int screen )
   {
     long end = System.currentTimeMillis( ) + 5000;
     while( GameCanvas.screenIndex != screen || GameCanvas.switching )
     {
       assertTrue( "screen " + screen + " expected, game shows " + GameCanvas.screenIndex, System.currentTimeMillis( ) < end );
       pause( 30 );
     }
     pause( 100 );
   }

   /** From wherever the game is, plays into boss stage 3 with 6 bombs found. */
   private static BossCannon enterBossStage( )
   {
     if( MidletPBSP.vMidletInstance == null )
     {
       Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", MidletPBSP.class.getName( ) } );
     }
     while( MidletPBSP.vMidletInstance == null )
     {
       pause( 50 );
     }
     while( GameCanvas.instance == null || GameCanvas.screenIndex < 2 || GameCanvas.switching )
     {
       pause( 50 );
     }
     GameCanvas.spareSlot = 1;
     LevelScene.bonus = 6;
     if( GameCanvas.screenIndex == 50 && GameCanvas.stage == 3 && !LevelScene.bossSlot1.defeated )
     {
       return LevelScene.bossSlot1;
     }
     while( GameCanvas.screenIndex != 13 )
     {
       if( GameCanvas.screenIndex == 11 && GameCanvas.pointerEnabled )
       {
         // The character select takes only taps on a touch phone: the upper half is Jax.
         MIDletBridge.getMIDletAccess( ).getDisplayAccess( ).pointerPressed( 120, 60 );
         pause( 150 );
         MIDletBridge.getMIDletAccess( ).getDisplayAccess( ).pointerReleased( 120, 60 );
         pause( 300 );
       }
       else
       {
         press( FIRE );
       }
     }
     waitScreen( 13 );
     press( DOWN );
     press( DOWN );
     press( DOWN );
     press( FIRE );
     waitScreen( 50 );
     assertEquals( 3, GameCanvas.stage );
     return LevelScene.bossSlot1;
   }

   @Test( timeout = 120000 )
   public void beatingTheBossWritesAndSavesItsCharacterOfTheBossCode( )
   {
     LevelScene.secretCode = "1000";
     BossCannon boss = enterBossStage( );
     assertEquals( 40, boss.getValue( ) );
     // God mode (the About screen's second code), so that the cannon's shots do not end the fight.
     GameCanvas.godMode = true;
     DisplayAccess display = MIDletBridge.getMIDletAccess( ).getDisplayAccess( );
     while( !boss.defeated )
     {
       if( Player.getX( ) + Player.getWidth( ) < boss.x - 12 )
       {
         display.keyPressed( RIGHT );
         pause( 60 );
         display.keyReleased( RIGHT );
       }
       else
       {
         press( FIRE );
       }
     }
     GameCanvas.godMode = false;
     assertEquals( 0, boss.getValue( ) );
     assertTrue( LevelScene.showingMessage );

     // The banner holds 1.6 s, then fire leaves and saves.
     pause( 1700 );
     press( FIRE );
     // Keys leave a boss stage for the map select, touch for the phase select.
     waitScreen( GameCanvas.pointerEnabled ? 13 : 12 );
     assertEquals( "1100", LevelScene.secretCode );
     LevelScene.secretCode = "1000";
     Progress.select( 2 );
     assertEquals( "1100", LevelScene.secretCode );
   }

   @Test( timeout = 120000 )
   public void resumingMovesTheBossTimersOnByThePause( )
   {
     BossCannon boss = enterBossStage( );
     press( SOFT_RIGHT );
     waitScreen( 14 );
     // The cannon's next shot was 1 s away when the game paused.
     int due = (int) System.currentTimeMillis( ) + 1000;
     boss.attackTime = due;
     pause( 1500 );
     press( FIRE );
     waitScreen( 50 );
     assertTrue( LevelScene.levelTime >= 1500 );
     assertEquals( due + LevelScene.levelTime, boss.attackTime );
   }
}
