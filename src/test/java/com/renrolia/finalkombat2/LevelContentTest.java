package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Pickup;
import unnamed.Platform;
import unnamed.Progress;
import unnamed.SpriteAnimator;
import unnamed.Walker;

/**
 * What stands in stage 0, met by the running player: a bomb, a walker, a container, the exit.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class LevelContentTest
{
   /** Touching bomb 2 sets digit 2 of 1abcd and lights an icon once; its twin stays defused. */
   @Test( timeout = 60000 )
   public void a_aTouchedBombCountsOnce( )
   {
     GameHarness.enterStage0( );
     GameHarness.pause( 500 );
     int total = LevelScene.bonus, icons = LevelScene.currentBombs;
     LevelScene.bombValue = 0;
     LevelScene.pickups = new Pickup[] { new Pickup( Player.getX( ), Player.getY( ), 2 ), new Pickup( Player.getX( ), Player.getY( ), 2 ) };
     while( LevelScene.bombValue == 0 )
     {
       GameHarness.pause( 20 );
     }
     GameHarness.pause( 300 );
     assertEquals( 10100, LevelScene.bombValue );
     assertEquals( total, LevelScene.bonus );
     assertEquals( icons + 1, LevelScene.currentBombs );
   }

   /** A strike on a walker in reach goes through Combatant.applyHit: the hit-stop starts. */
   @Test( timeout = 20000 )
   public void b_aStrikeHitsAWalker( )
   {
     LevelScene.walkers = new Walker[] { new Walker( Player.getX( ) + 30, Player.getY( ) + Player.getHeight( ) - 26 ) };
     GameCanvas.instance.keyPressed( GameHarness.FIRE );
     while( Player.stunTime == 0 )
     {
       GameHarness.pause( 2 );
     }
     GameCanvas.instance.keyReleased( GameHarness.FIRE );
     LevelScene.walkers = new Walker[0];
   }

   /** A struck container opens, and standing in it gives its reward once. */
   @Test( timeout = 20000 )
   public void c_aStruckContainerRewardsOnce( )
   {
     GameHarness.pause( 800 );
     Player.damage( 50, false, false, true );
     int hurt = Player.getHealthWidth( );
     LevelScene.chests = new ChestSprite[] { new ChestSprite( 0, Player.getX( ) + 10, Player.getY( ) + ( Player.getHeight( ) >> 1 ) ) };
     GameCanvas.instance.keyPressed( GameHarness.FIRE );
     while( Player.getHealthWidth( ) == hurt )
     {
       GameHarness.pause( 20 );
     }
     GameCanvas.instance.keyReleased( GameHarness.FIRE );
     int healed = Player.getHealthWidth( );
     assertTrue( healed > hurt );
     GameHarness.pause( 800 );
     assertEquals( healed, Player.getHealthWidth( ) );
   }

   /** A moving platform under the player's feet carries the player along. */
   @Test( timeout = 20000 )
   public void cc_aPlatformCarriesThePlayer( )
   {
     int x = Player.getX( );
     LevelScene.platforms = new Platform[] { new Platform( x - 13, Player.getY( ) + Player.getHeight( ), 4 ) };
     GameHarness.pause( 600 );
     LevelScene.platforms = new Platform[0];
     assertTrue( Player.getX( ) > x );
   }

   /** The exit stores the stage record for the banner and adds its new bomb to the total; fire then saves it in slot 2 and leaves. */
   @Test( timeout = 20000 )
   public void d_theExitSavesTheRecord( )
   {
     int total = LevelScene.bonus;
     LevelScene.bombValue = 10100;
     Strings.exitX = Player.getX( );
     Strings.exitY = Player.getY( );
     while( !LevelScene.showingMessage )
     {
       GameHarness.pause( 20 );
     }
     assertEquals( 10100, LevelScene.bombCount0 );
     assertEquals( total + 1, LevelScene.bonus );
     GameHarness.pause( 1700 );
     GameCanvas.instance.keyPressed( GameHarness.FIRE );
     GameHarness.waitScreen( 13, 5000 );
     LevelScene.bombCount0 = 0;
     Progress.select( 2 );
     assertEquals( 10100, LevelScene.bombCount0 );
   }

   /** Leaving the stage released the containers' sprite pool; a first sprite past its size then loads. */
   @Test( timeout = 20000 )
   public void e_aFirstSpritePastThePoolSizeLoads( )
   {
     SpriteAnimator sprite = new SpriteAnimator( Strings.spritePoolSize, new String[0], "/walker.anu", 0, 0, Strings.spritePoolSize );
     sprite.play( 0, true );
     sprite.tick( );
   }
}
