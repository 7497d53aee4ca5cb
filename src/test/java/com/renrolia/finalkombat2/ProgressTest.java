package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Progress;

@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class ProgressTest
{
   @Test( timeout = 60000 )
   public void a_bothSlotsSurviveTheRecordStore( )
   {
     GameHarness.start( );
     // The game reads both slots on its first screen; wait until it is past that.
     while( GameCanvas.screenIndex < 2 || GameCanvas.switching )
     {
       GameHarness.pause( 50 );
     }
     Language.current = 4;
     Progress.commit( 1 );
     MusicPlayer.enabled = false;
     LevelScene.charIndex = 1;
     LevelScene.bombCount5 = 10110;
     LevelScene.bombCount14 = 11111;
     LevelScene.bonus = 6;
     LevelScene.secretCode = "1100";
     LevelScene.secretState = 1;
     MainScreen.bonusUnlocked = 1;
     GameCanvas.spareSlot = 2;
     Progress.commit( 2 );

     Language.current = 0;
     Progress.loaded = false;
     MusicPlayer.enabled = true;
     LevelScene.charIndex = -1;
     LevelScene.bombCount5 = 0;
     LevelScene.bombCount14 = 0;
     LevelScene.bonus = 0;
     LevelScene.secretCode = "1000";
     LevelScene.secretState = -1;
     MainScreen.bonusUnlocked = 0;
     GameCanvas.spareSlot = 0;
     Progress.select( 1 );
     Progress.select( 2 );

     assertTrue( Progress.loaded );
     assertEquals( 4, Language.current );
     assertFalse( MusicPlayer.enabled );
     assertEquals( 1, LevelScene.charIndex );
     assertEquals( 10110, LevelScene.bombCount5 );
     assertEquals( 11111, LevelScene.bombCount14 );
     assertEquals( 6, LevelScene.bonus );
     assertEquals( "1100", LevelScene.secretCode );
     assertEquals( 1, LevelScene.secretState );
     assertEquals( 1, MainScreen.bonusUnlocked );
     assertEquals( 2, GameCanvas.spareSlot );
   }

   /** With the saved progress of a, Continue is offered and opens on Hal; New game erases the save. */
   @Test( timeout = 60000 )
   public void b_continueOpensOnTheSavedCharacterAndNewGameErasesTheSave( )
   {
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 4, 5000 );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 10, 5000 );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 11, 5000 );
     assertEquals( 1, MainScreen.cursor );

     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 4, 5000 );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 10, 5000 );
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.press( GameHarness.SOFT_LEFT );
     GameHarness.waitScreen( 11, 5000 );
     assertEquals( 0, MainScreen.cursor );
     LevelScene.bonus = 6;
     LevelScene.bombCount14 = 11111;
     Progress.select( 2 );
     assertEquals( 0, LevelScene.bonus );
     assertEquals( 0, LevelScene.bombCount14 );
   }

   @Test
   public void c_countOfCountsTheFoundBombs( )
   {
     assertEquals( 0, Progress.countOf( 0 ) );
     assertEquals( 2, Progress.countOf( 10110 ) );
     assertEquals( 4, Progress.countOf( 11111 ) );
   }
}
