package com.renrolia.finalkombat2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import unnamed.Texts;

/**
 * Every language has its own table holding every entry the code reads.
 */
public class TextsTest
{
   /** The indices MainScreen, MenuScreen2 and LevelScene read from GameCanvas.strings. */
   private static final int[] READ = { 3, 4, 5, 7, 8, 9, 10, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                                       28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41 };

   @Test
   public void everyLanguageHasEveryEntryTheCodeReads( )
   {
     for( byte language = 0; language <= 5; language++ )
     {
       // read gives the language's own file; get falls back to English without one.
       assertNotNull( "table " + language, Texts.read( language ) );
       String[] table = Texts.get( language );
       for( int i = 0; i < READ.length; i++ )
       {
         assertFalse( "language " + language + " entry " + READ[i], table[READ[i]].trim( ).length( ) == 0 );
       }
     }
   }
}
