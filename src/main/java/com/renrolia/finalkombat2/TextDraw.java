package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawing, fonts and paging.
 */
public final class TextDraw
{
   public static boolean languageAvailable3;
   public static boolean languageAvailable4;
   public static boolean languageAvailable5;

   public static void load( ) { }
   public static void drawText( Graphics g, int font, String s, int x, int y, int anchor, int color ) { }
   public static int measureText( int font, String s ) { return 0; }
   public static int lineHeight( int font ) { return 0; }
   public static int lineCount( int font, String[] lines, int width ) { return 0; }
   public static void drawWrappedText( Graphics g, int font, String[] lines, int x, int y, int maxWidth, int lineHeight, int hAnchor, int vAnchor, int maxChars, boolean b ) { }
   public static void drawTextBlock( Graphics g, int font, String[] lines, int x, int y, int maxWidth, int lineHeight, int anchor, int maxChars, boolean b ) { }
   public static boolean isPaged( ) { return false; }
   public static int currentPage( ) { return 0; }
   public static int lastPage( ) { return 0; }
   public static void nextPage( ) { }
   public static void previousPage( ) { }
   public static void resetPages( ) { }
}
