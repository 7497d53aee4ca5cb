package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.Pickup;

/**
 * Back, or the phone hiding the game, pauses a level (screen 14); Continue goes back to the same
 * level, and Exit, Yes leaves it for the phase select without keeping what was found. Exit runs
 * first, from the phone's first screen; Continue then starts the stage afresh from the phase select.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class PauseTest
{
   /** From wherever the game is, plays into stage 0 (map 1, phase 1) and walks right a little. */
   private static void enterLevel( )
   {
     GameHarness.enterStage0( );
     GameCanvas.instance.keyPressed( GameHarness.RIGHT );
     GameHarness.pause( 600 );
     GameCanvas.instance.keyReleased( GameHarness.RIGHT );
     GameHarness.pause( 300 );
   }

   /** Bomb 1 of the stage where the player stands: touching it defuses it. */
   private static void findBomb( )
   {
     LevelScene.pickups = new Pickup[] { new Pickup( Player.getX( ), Player.getY( ), 1 ) };
     GameHarness.pause( 300 );
     assertEquals( 11000, LevelScene.bombValue );
   }

   @Test( timeout = 90000 )
   public void b_continueGoesBackToTheSameLevelAtTheSamePlace( ) throws Exception
   {
     enterLevel( );
     findBomb( );
     int x = Player.getX( ), y = Player.getY( ), started = LevelScene.startTime;
     byte[] map = Strings.mapCells;

     // The phone hides the game and shows it again (the emulator window minimised and restored).
     MIDletAccess phone = MIDletBridge.getMIDletAccess( MidletPBSP.vMidletInstance );
     phone.pauseApp( );
     GameHarness.waitScreen( 14, 5000 );
     phone.startApp( );
     GameHarness.pause( 500 );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 50, 5000 );

     assertEquals( x, Player.getX( ) );
     assertEquals( y, Player.getY( ) );
     // The level was neither loaded nor entered again.
     assertEquals( started, LevelScene.startTime );
     assertSame( map, Strings.mapCells );
     assertTrue( LevelScene.levelReady );
     assertEquals( 11000, LevelScene.bombValue );
     assertEquals( 1, LevelScene.currentBombs );
     assertTrue( LevelScene.levelTime >= 500 );
   }

   @Test( timeout = 90000 )
   public void a_exitYesLeavesForThePhaseSelectWithoutSaving( )
   {
     enterLevel( );
     int total = LevelScene.bonus;
     findBomb( );

     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 14, 5000 );
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.FIRE );
     // Exit only asks; back would stay in the pause menu.
     assertEquals( 14, GameCanvas.screenIndex );
     GameHarness.press( GameHarness.SOFT_LEFT );
     GameHarness.waitScreen( 13, 5000 );

     assertEquals( 0, LevelScene.bombCount0 );
     assertEquals( 0, LevelScene.bombValue );
     assertEquals( total, LevelScene.bonus );
   }
}
