package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Stage 0 from the phase select: the player lands, is hurt, walks, and falls into the first gap
 * (column 18) to the game over, from which fire leaves for the phase select.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class LevelPlayTest
{
   @BeforeClass
   public static void enterStage0( )
   {
     GameHarness.enterStage0( );
     GameHarness.pause( 500 );
   }

   /** Holds a key until the condition holds or timeoutMs pass. */
   private static void holdUntil( final int key, final java.util.function.BooleanSupplier done, final long timeoutMs )
   {
     GameCanvas.instance.keyPressed( key );
     long end = System.currentTimeMillis( ) + timeoutMs;
     while( !done.getAsBoolean( ) && System.currentTimeMillis( ) < end )
     {
       GameHarness.pause( 30 );
     }
     GameCanvas.instance.keyReleased( key );
   }

   @Test( timeout = 20000 )
   public void a_theStageStartsWithThePlayerOnItsGround( )
   {
     assertEquals( 0, GameCanvas.stage );
     assertTrue( Player.onGround );
     // Stage 0's ground is row 45
     assertEquals( 45 * 26, Player.getY( ) + Player.getHeight( ) );
     assertTrue( LevelScene.isSolidTile( LevelScene.tileAt( Player.getX( ), Player.getY( ), Player.getWidth( ), Player.getHeight( ), false, true ) ) );
   }

   @Test( timeout = 20000 )
   public void b_damageHurtsUnlessGodMode( )
   {
     int health = Player.getHealthWidth( );
     GameCanvas.godMode = true;
     Player.damage( 30, true, true, false );
     assertEquals( health, Player.getHealthWidth( ) );
     GameCanvas.godMode = false;
     Player.damage( 30, true, true, false );
     assertTrue( Player.getHealthWidth( ) < health );
     assertFalse( Player.isGameOver( ) );
   }

   @Test( timeout = 20000 )
   public void c_walkingRightMovesThePlayerAndTheCamera( )
   {
     final int x = Player.getX( ), cameraX = LevelScene.getCameraX( );
     holdUntil( GameHarness.RIGHT, ( ) -> Player.getX( ) > x + 100 && LevelScene.getCameraX( ) > cameraX + 60, 10000 );
     assertTrue( Player.getX( ) > x + 100 );
     assertTrue( LevelScene.getCameraX( ) > cameraX + 60 );
     assertTrue( Player.facingRight( ) );
   }

   @Test( timeout = 60000 )
   public void d_fallingIntoAGapIsGameOverAndFireLeavesWithoutSaving( )
   {
     // God mode keeps the walkers off; a fall still ends the game.
     GameCanvas.godMode = true;
     int saved = LevelScene.bombCount0;
     LevelScene.bombValue = 10100;
     holdUntil( GameHarness.RIGHT, ( ) -> Player.isGameOver( ), 40000 );
     assertTrue( Player.isGameOver( ) );
     assertTrue( Player.getY( ) - LevelScene.getCameraY( ) > 220 );

     // Fire is taken only once the message has shown for a while
     GameHarness.press( GameHarness.FIRE );
     assertEquals( 50, GameCanvas.screenIndex );
     GameHarness.pause( 1700 );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 13, 5000 );
     assertEquals( saved, LevelScene.bombCount0 );
     assertEquals( saved, LevelScene.bombValue );
     GameCanvas.godMode = false;
   }
}
