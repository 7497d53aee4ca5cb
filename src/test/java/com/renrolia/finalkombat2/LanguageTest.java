/*
 * Drives one running game with simulated key presses to check how the language screen previews,
 * backs out and confirms, and how the How to play pages turn. The game is started once for the
 * class, the names fix the run order, and each test ends on the main menu (screen 4) so the next
 * one can start there.
 */
package com.renrolia.finalkombat2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Texts;

/**
 * The language screen (preview, back, confirm) and the pages of How to play, with the phone's keys.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class LanguageTest
{
   @BeforeClass
   public static void startAtTheMainMenu( )
   {
     GameHarness.toMainMenu( );
   }

   /**
    * Expects screen 5 to be showing: one DOWN and then FIRE there opens the language screen (7).
    */
   private static void openLanguageScreen( )
   {
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 7, 5000 );
   }

   @Test( timeout = 30000 )
   public void a_rightPreviewsBackRestoresSelectKeeps( )
   {
     // The surefire locale is en.
     assertArrayEquals( Texts.get( (byte)0 ), GameCanvas.strings );
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 5, 5000 );
     openLanguageScreen( );
     // RIGHT previews language 1 at once: Language.current and the strings change before anything
     // is confirmed.
     GameHarness.press( GameHarness.RIGHT );
     assertEquals( 1, Language.current );
     assertArrayEquals( Texts.get( (byte)1 ), GameCanvas.strings );
     // Backing out to screen 5 must bring back language 0 and its table.
     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 5, 5000 );
     assertEquals( 0, Language.current );
     assertArrayEquals( Texts.get( (byte)0 ), GameCanvas.strings );

     openLanguageScreen( );
     GameHarness.press( GameHarness.RIGHT );
     // FIRE confirms, so the Spanish table stays: entry 5 reads "Opciones".
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 5, 5000 );
     assertEquals( 1, Language.current );
     assertEquals( "Opciones", GameCanvas.strings[5] );
     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 4, 5000 );
   }

   @Test( timeout = 30000 )
   public void b_howToPlayPagesAndBackLeavesAtPageOne( )
   {
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.DOWN );
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( 9, 5000 );
     assertTrue( TextDraw.isPaged( ) );
     assertEquals( 0, TextDraw.currentPage( ) );
     int last = TextDraw.lastPage( );
     // Makes last + 1 presses, one more than page 0 needs to reach the last page, so the check
     // below also shows that paging stops there.
     for( int i = 0; i <= last; i++ )
     {
       GameHarness.press( GameHarness.RIGHT );
     }
     assertEquals( last, TextDraw.currentPage( ) );
     GameHarness.press( GameHarness.LEFT );
     assertEquals( last - 1, TextDraw.currentPage( ) );
     // Leaving the screen resets the paging to page 0.
     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 4, 5000 );
     assertEquals( 0, TextDraw.currentPage( ) );
   }
}
