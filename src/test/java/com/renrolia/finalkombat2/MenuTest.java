package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu jobs, walked with the phone's keys in one game: main menu and options, new game,
 * character, map and phase select.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MenuTest
{
   @BeforeClass
   public static void startAtTheMainMenu( )
   {
     GameHarness.toMainMenu( );
   }

   @Test( timeout = 30000 )
   public void a_optionsTurnTheMusicOnAndOffAndExitQuestionNoStays( )
   {
     assertFalse( MusicPlayer.enabled );
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 5, 5000 );
     GameHarness.press( GameHarness.RIGHT );
     assertTrue( MusicPlayer.enabled );
     // The first start of the music may hold the game loop long enough to miss a press.
     for( int i = 0; i < 10 && MusicPlayer.enabled; i++ )
     {
       GameHarness.press( GameHarness.FIRE );
     }
     assertFalse( MusicPlayer.enabled );
     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 4, 5000 );
     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 6, 5000 );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 4, 5000 );
   }

   @Test( timeout = 30000 )
   public void b_newGameErasesTheProgressThenCharacterAndMapLeadToThePhases( )
   {
     LevelScene.bonus = 7;
     LevelScene.bombCount4 = 11000;
     LevelScene.secretCode = "1100";
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 10, 5000 );
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.FIRE );
     assertEquals( 7, LevelScene.bonus );
     GameHarness.press( GameHarness.SOFT_LEFT );
     GameHarness.waitScreen( 11, 5000 );
     assertEquals( 0, LevelScene.bonus );
     assertEquals( 0, LevelScene.bombCount4 );
     assertEquals( "1000", LevelScene.secretCode );

     // The emulated phone has a touch screen: a tap in the lower half picks Hal.
     GameCanvas.instance.pointerPressed( 120, 210 );
     GameCanvas.instance.pointerReleased( 120, 210 );
     GameHarness.waitScreen( 12, 5000 );
     assertEquals( 1, LevelScene.charIndex );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 13, 5000 );
     // Map 2 costs 9 bombs for its first phase: nothing opens with none.
     GameHarness.press( GameHarness.DOWN );
     assertEquals( 0, MainScreen.cursor );
     GameHarness.press( GameHarness.FIRE );
     assertEquals( 13, GameCanvas.screenIndex );
     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 12, 5000 );
   }

   @Test( timeout = 30000 )
   public void c_theBlockedBonusMapLeadsToTheOfferTheUnlockedOneToItsPhases( )
   {
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 3, 5000 );
     GameCanvas.spareSlot = 2;
     GameCanvas.setScreen( 12, true );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 13, 5000 );
   }

   @Test( timeout = 30000 )
   public void d_aboutCodeWins999BombsAndOpensEveryPhase( )
   {
     GameCanvas.setScreen( 8, true );
     int[] code = { GameHarness.RIGHT, GameHarness.LEFT, GameHarness.RIGHT, GameHarness.LEFT, GameHarness.RIGHT, GameHarness.UP };
     for( int i = 0; i < code.length; i++ )
     {
       GameHarness.press( code[i] );
     }
     assertEquals( 999, LevelScene.bonus );
     GameCanvas.setScreen( 12, true );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.RIGHT );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 13, 5000 );
     for( int i = 0; i < 4; i++ )
     {
       GameHarness.press( GameHarness.DOWN );
     }
     assertEquals( 3, MainScreen.cursor );
   }

   @Test
   public void e_greyAndBrightCopiesKeepAlpha( )
   {
     Image source = Image.createRGBImage( new int[] { 0x80FF0000, 0xFF0000FF }, 2, 1, true );
     int[] grey = new int[2], bright = new int[2];
     Strings.toGray( source ).getRGB( grey, 0, 2, 0, 0, 2, 1 );
     Strings.toHighlight( source ).getRGB( bright, 0, 2, 0, 0, 2, 1 );
     assertEquals( 0x80, grey[0] >>> 24 );
     assertEquals( grey[0] & 0xFF, ( grey[0] >> 16 ) & 0xFF );
     assertEquals( 0xFF, bright[1] >>> 24 );
     assertTrue( ( bright[1] & 0xFF00 ) > 0 );
   }
}
