package com.renrolia.finalkombat2;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Texts;

/**
 * Text drawing, fonts and paging. Font 0 is the small phone font (titles, paragraphs), font 1 the
 * medium one (buttons, level messages). Anchors are MIDP's; VCENTER is allowed and centres the
 * line on y. Colour -1 is the default colour, white.
 */
public final class TextDraw
{
   public static boolean languageAvailable3;
   public static boolean languageAvailable4;
   public static boolean languageAvailable5;

   private static final int DEFAULT_COLOR = 0xFFFFFF;
   private static Font[] fonts;

   // Paging of drawTextBlock: the page shown and how many the last drawn text has
   private static int page;
   private static int pageCount;

   /**
    * Makes the two fonts. Languages 3, 4 and 5 are offered where their table exists and the phone
    * has glyphs for them: not every letter of the language's own name may measure like a
    * character no font has.
    */
   public static void load( )
   {
      fonts = new Font[] { Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ),
                           Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) };
      languageAvailable3 = canShow( (byte)3 );
      languageAvailable4 = canShow( (byte)4 );
      languageAvailable5 = canShow( (byte)5 );
   }

   private static boolean canShow( byte language )
   {
      String[] table = Texts.read( language );
      if( table == null || table.length <= 19 + language )
      {
         return false;
      }
      String name = table[19 + language];
      int missing = fonts[0].charWidth( '\uFFFF' );
      for( int i = 0; i < name.length( ); i++ )
      {
         if( name.charAt( i ) != ' ' && fonts[0].charWidth( name.charAt( i ) ) != missing )
         {
            return true;
         }
      }
      System.out.println( "Sin glifos para el idioma " + language );
      return false;
   }

   private static Font font( int font )
   {
      if( fonts == null )
      {
         load( );
      }
      return fonts[font == 1 ? 1 : 0];
   }

   public static void drawText( Graphics g, int font, String s, int x, int y, int anchor, int color )
   {
      Font f = font( font );
      g.setFont( f );
      g.setColor( color == -1 ? DEFAULT_COLOR : color );
      // MIDP refuses VCENTER for text: the line's top goes half its height above y.
      if( ( anchor & Graphics.VCENTER ) != 0 )
      {
         anchor = ( anchor & ~Graphics.VCENTER ) | Graphics.TOP;
         y -= f.getHeight( ) >> 1;
      }
      g.drawString( s, x, y, anchor );
   }

   public static int measureText( int font, String s )
   {
      return font( font ).stringWidth( s );
   }

   public static int lineHeight( int font )
   {
      return font( font ).getHeight( );
   }

   public static int lineCount( int font, String[] lines, int width )
   {
      return wrap( font, lines, width, -1 ).size( );
   }

   /**
    * Word-wraps the paragraphs to maxWidth and draws them with lineHeight between lines. hAnchor
    * places each line on x (LEFT, HCENTER or RIGHT); vAnchor places the block on y (TOP, VCENTER or
    * BOTTOM). Only the first maxChars characters of each paragraph are drawn (-1: all). Every caller
    * passes b true; nothing depends on it.
    */
   public static void drawWrappedText( Graphics g, int font, String[] lines, int x, int y, int maxWidth, int lineHeight, int hAnchor, int vAnchor, int maxChars, boolean b )
   {
      Vector rows = wrap( font, lines, maxWidth, maxChars );
      int height = rows.size( ) * lineHeight;
      if( vAnchor == Graphics.VCENTER )
      {
         y -= height >> 1;
      }
      else if( vAnchor == Graphics.BOTTOM )
      {
         y -= height;
      }
      drawRows( g, font, rows, 0, rows.size( ), x, y, lineHeight, hAnchor );
   }

   /**
    * The paged variant: the wrapped text is cut into pages of two thirds of 2 * y (the block is
    * centred on y, the middle of the screen) and the current page is drawn centred on y.
    */
   public static void drawTextBlock( Graphics g, int font, String[] lines, int x, int y, int maxWidth, int lineHeight, int anchor, int maxChars, boolean b )
   {
      Vector rows = wrap( font, lines, maxWidth, maxChars );
      int perPage = ( ( y << 1 ) / lineHeight ) * 2 / 3;
      if( perPage < 1 )
      {
         perPage = 1;
      }
      pageCount = ( rows.size( ) + perPage - 1 ) / perPage;
      if( page > lastPage( ) )
      {
         page = lastPage( );
      }
      int first = page * perPage;
      int count = Math.min( perPage, rows.size( ) - first );
      drawRows( g, font, rows, first, count, x, y - ( count * lineHeight >> 1 ), lineHeight, anchor );
   }

   public static boolean isPaged( )
   {
      return pageCount > 1;
   }

   public static int currentPage( )
   {
      return page;
   }

   public static int lastPage( )
   {
      return pageCount > 0 ? pageCount - 1 : 0;
   }

   public static void nextPage( )
   {
      if( page < lastPage( ) )
      {
         page++;
      }
   }

   public static void previousPage( )
   {
      if( page > 0 )
      {
         page--;
      }
   }

   public static void resetPages( )
   {
      page = 0;
   }

   private static void drawRows( Graphics g, int font, Vector rows, int first, int count, int x, int top, int lineHeight, int hAnchor )
   {
      for( int i = 0; i < count; i++ )
      {
         // Each line is centred in its lineHeight band.
         drawText( g, font, (String)rows.elementAt( first + i ), x, top + i * lineHeight + ( lineHeight >> 1 ), hAnchor | Graphics.VCENTER, -1 );
      }
   }

   /** The lines of the paragraphs broken at spaces to fit width; a word wider than width is cut. */
   private static Vector wrap( int font, String[] paragraphs, int width, int maxChars )
   {
      Font f = font( font );
      Vector rows = new Vector( );
      for( int p = 0; p < paragraphs.length; p++ )
      {
         String text = paragraphs[p];
         if( maxChars >= 0 && text.length( ) > maxChars )
         {
            text = text.substring( 0, maxChars );
         }
         String row = "";
         int start = 0;
         while( start <= text.length( ) )
         {
            int end = text.indexOf( ' ', start );
            if( end < 0 )
            {
               end = text.length( );
            }
            String word = text.substring( start, end );
            String joined = row.length( ) == 0 ? word : row + " " + word;
            if( f.stringWidth( joined ) <= width )
            {
               row = joined;
            }
            else
            {
               if( row.length( ) > 0 )
               {
                  rows.addElement( row );
               }
               // A word wider than the line is cut where it stops fitting.
               while( word.length( ) > 1 && f.stringWidth( word ) > width )
               {
                  int cut = word.length( ) - 1;
                  while( cut > 1 && f.stringWidth( word.substring( 0, cut ) ) > width )
                  {
                     cut--;
                  }
                  rows.addElement( word.substring( 0, cut ) );
                  word = word.substring( cut );
               }
               row = word;
            }
            start = end + 1;
         }
         if( row.length( ) > 0 )
         {
            rows.addElement( row );
         }
      }
      return rows;
   }
}
