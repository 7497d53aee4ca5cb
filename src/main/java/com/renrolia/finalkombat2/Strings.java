/*
 * Loads and drops the images for the menu screens and the running level, and makes grey and
 * brightened copies of images. load chooses by GameCanvas.screenIndex: below 50 it hands the work
 * to the current menu screen. From 50 up it parses the stage's level text into two 80 x 50 cell
 * layers, the start and exit, the entity arrays and a boss slot in LevelScene, then loads every
 * tile and HUD image the level uses. The level data stays in static fields until releaseAll clears
 * them, so a second load of the same stage reuses it. Player.initialize compares mapCells by
 * reference to tell a new level from a resume.
 */
package com.renrolia.finalkombat2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BossCannon;
import unnamed.BossDrone;
import unnamed.BossSpinner;
import unnamed.BossTurret;
import unnamed.Debris;
import unnamed.Decor;
import unnamed.Explosion;
import unnamed.Pickup;
import unnamed.Platform;
import unnamed.Shot;
import unnamed.Smoke;
import unnamed.Walker;

/**
 * Images: the menu screens' loading and image effects, and the level's images and data.
 */
public final class Strings
{
   public static int     spritePoolSize = 4;
   /**
    * The main layer, 80 columns by 50 rows, stored row by row at row * 80 + column. Each cell
    * holds a tile value, with 0 meaning no tile.
    */
   public static byte[]  mapCells;
   /**
    * The second layer, written by the "over" command, with the same layout as mapCells.
    */
   public static byte[]  overlayCells;
   /**
    * Indexed by tile value - 1, with 44 entries, so only values 1 to 44 get an image.
    */
   public static Image[] tileImages;
   public static Image   tileOverlayImage;
   public static Image   gradientImage;
   public static Image   gradientRightImage;
   public static Image   barFrameImage;
   public static Image   barFrameBottomImage;
   public static Image   bombsPanelImage;
   public static Image   shotFlashImage;
   public static Image   hudLeftImage;
   public static Image   hudLeftFlippedImage;
   public static Image   hudRoundImage;
   public static Image   hudMarkerImage;
   public static Image   hudBottomImage;
   public static Image   hudCornerImage;
   public static Image   hudCornerBottomImage;
   public static Image   barLeftCapImage;
   public static Image   barMidImage;
   public static Image   barRightCapImage;
   public static Image   barLeftCapAltImage;
   public static Image   barMidAltImage;
   public static Image   barRightCapAltImage;
   public static Sprite  bombSprite;
   public static Sprite  animSprite;
   /** The player's start and the stage's exit in world px; exitX is -1 on a stage with no exit. */
   public static int     startX;
   public static int     startY;
   public static int     exitX = -1;
   public static int     exitY;
   /**
    * The stage the level fields belong to. releaseAll does not reset it, which is why load also
    * tests mapCells for null.
    */
   private static int    levelStage = -1;

   public static void load( )
   {
     // Indexes below 50 are menu screens, and 50 and up is the level.
     if( GameCanvas.screenIndex < 50 )
     {
       GameCanvas.currentScreen.loadImages( GameCanvas.screenIndex );
     }
     else if( mapCells == null || levelStage != GameCanvas.stage )
     {
       // A resume from the pause (14 -> 50) finds its level still loaded and keeps it as it was;
       // releaseAll drops it when the level is left.
       loadLevel( );
     }
   }

   public static void release( )
   {
     GameCanvas.currentScreen.releaseImages( );
   }

   /**
    * Grey copy (a locked character or boss): each pixel becomes its luminance, alpha kept.
    */
   public static Image toGray( Image image )
   {
     final int w = image.getWidth( );
     final int h = image.getHeight( );
     final int[] rgb = new int[w * h];
     image.getRGB( rgb, 0, w, 0, 0, w, h );
     for( int i = 0; i < rgb.length; i++ )
     {
       final int p = rgb[i];
       // The weights 77 + 150 + 29 sum to 256, so >> 8 divides by 256. White stays 255, and pure
       // red (255, 0, 0) gives 255 * 77 >> 8 = 76.
       final int grey = ( ( ( p >> 16 ) & 0xFF ) * 77 + ( ( p >> 8 ) & 0xFF ) * 150 + ( p & 0xFF ) * 29 ) >> 8;
       rgb[i] = ( p & 0xFF000000 ) | ( grey << 16 ) | ( grey << 8 ) | grey;
     }
     // The last argument keeps each pixel's alpha, so transparent areas stay transparent.
     return Image.createRGBImage( rgb, w, h, true );
   }

   /**
    * Brightened copy (a beaten boss): each colour channel moves halfway to white, alpha kept.
    */
   public static Image toHighlight( Image image )
   {
     final int w = image.getWidth( );
     final int h = image.getHeight( );
     final int[] rgb = new int[w * h];
     image.getRGB( rgb, 0, w, 0, 0, w, h );
     for( int i = 0; i < rgb.length; i++ )
     {
       final int p = rgb[i];
       final int r = ( p >> 16 ) & 0xFF;
       final int g = ( p >> 8 ) & 0xFF;
       final int b = p & 0xFF;
       // + binds tighter than >>, so each channel becomes (c + 255) / 2. For example, 0 becomes
       // 127, 100 becomes 177 and 255 stays 255.
       rgb[i] = ( p & 0xFF000000 ) | ( ( r + 255 >> 1 ) << 16 ) | ( ( g + 255 >> 1 ) << 8 ) | ( b + 255 >> 1 );
     }
     return Image.createRGBImage( rgb, w, h, true );
   }

   public static Image mirrorImage( Image image )
   {
     return image;
   }

   /**
    * Each chest's dispose runs before the chest array is dropped. The start, exit and levelStage
    * are left as they were.
    */
   public static void releaseAll( )
   {
     gradientImage = null;
     gradientRightImage = null;
     if( LevelScene.chests != null )
     {
       for( int i = 0; i < LevelScene.chests.length; i++ )
       {
         LevelScene.chests[i].dispose( );
       }
     }

     LevelScene.smokes = null;
     LevelScene.explosions = null;
     LevelScene.walkers = null;
     LevelScene.shots = null;
     LevelScene.platforms = null;
     LevelScene.pickups = null;
     LevelScene.debris = null;
     LevelScene.decor = null;
     LevelScene.chests = null;
     LevelScene.bossSlot1 = null;
     LevelScene.bossSlot2 = null;
     LevelScene.bossSlot3 = null;
     LevelScene.bossSlot4 = null;
     mapCells = null;
     overlayCells = null;
     tileImages = null;
     tileOverlayImage = null;
     barFrameImage = null;
     barFrameBottomImage = null;
     bombsPanelImage = null;
     shotFlashImage = null;
     hudLeftImage = null;
     hudLeftFlippedImage = null;
     hudRoundImage = null;
     hudMarkerImage = null;
     hudBottomImage = null;
     hudCornerImage = null;
     hudCornerBottomImage = null;
     barLeftCapImage = null;
     barMidImage = null;
     barRightCapImage = null;
     barLeftCapAltImage = null;
     barMidAltImage = null;
     barRightCapAltImage = null;
     bombSprite = null;
     animSprite = null;
     System.gc( );
   }

   /**
    * Reads /levels/<stage>.txt: one command per line, numbers in cells of 26 px (80 x 50), # starts
    * a comment. fill/over COL ROW W H CELL, start COL ROW, exit COL ROW, bomb COL ROW N, chest COL
    * ROW TYPE, walker COL ROW, platform COL ROW RANGE, decor COL ROW KIND, boss COL ROW.
    */
   private static void loadLevel( )
   {
     // levelStage is set before reading, so a stage whose file cannot be read still counts as
     // loaded, as an empty level.
     levelStage = GameCanvas.stage;
     // Fresh arrays give mapCells a new reference, which makes Player.initialize place the player
     // at the start.
     mapCells = new byte[80 * 50];
     overlayCells = new byte[80 * 50];
     // These defaults stand when the file has no start or exit line: the start is column 1, row 0,
     // and exitX -1 means no exit.
     startX = 26;
     startY = 0;
     exitX = -1;
     exitY = 0;
     Vector chests = new Vector( );
     Vector walkers = new Vector( );
     Vector platforms = new Vector( );
     Vector pickups = new Vector( );
     Vector decor = new Vector( );
     LevelScene.bossSlot1 = null;
     LevelScene.bossSlot2 = null;
     LevelScene.bossSlot3 = null;
     LevelScene.bossSlot4 = null;
     tileImages = new Image[44];
     // If the resource is missing, getResourceAsStream returns null and in.read throws. The catch
     // leaves text empty, no line is parsed, and all arrays below are still built.
     String text = "";
     try
     {
       InputStream in = Strings.class.getResourceAsStream( "/levels/" + levelStage + ".txt" );
       ByteArrayOutputStream bytes = new ByteArrayOutputStream( );
       int b;
       while( ( b = in.read( ) ) != -1 )
       {
         bytes.write( b );
       }
       in.close( );
       text = new String( bytes.toByteArray( ), "UTF-8" );
     }
     catch( Exception e )
     {
       System.out.println( "No found level " + levelStage );
     }

     int lineStart = 0;
     while( lineStart < text.length( ) )
     {
       // Lines split on '\n' only. A trailing '\r' is at or below ' ', so the word split treats it
       // as blank.
       int lineEnd = text.indexOf( '\n', lineStart );
       if( lineEnd < 0 )
       {
         lineEnd = text.length( );
       }

       String line = text.substring( lineStart, lineEnd );
       lineStart = lineEnd + 1;
       if( line.indexOf( '#' ) >= 0 )
       {
         line = line.substring( 0, line.indexOf( '#' ) );
       }

       // The command word, then up to five numbers
       Vector words = new Vector( );
       int wordStart = -1;
       // The loop runs one step past the end so the last word on the line is closed. Tabs and any
       // other character at or below space separate words.
       for( int i = 0; i <= line.length( ); i++ )
       {
         boolean blank = i == line.length( ) || line.charAt( i ) <= ' ';
         if( !blank && wordStart < 0 )
         {
           wordStart = i;
         }
         else if( blank && wordStart >= 0 )
         {
           words.addElement( line.substring( wordStart, i ) );
           wordStart = -1;
         }
       }

       // Empty lines and lines holding only a comment give no words and are skipped.
       if( words.size( ) == 0 )
       {
         continue;
       }

       String command = (String) words.elementAt( 0 );
       // Missing numbers stay 0 and numbers past the fifth are ignored. A word that is not an
       // integer throws NumberFormatException, which nothing here catches.
       int[] n = new int[5];
       for( int i = 1; i < words.size( ) && i <= 5; i++ )
       {
         n[i - 1] = Integer.parseInt( (String) words.elementAt( i ) );
       }

       // Cells become world px, so column 3, row 10 gives x 78, y 260.
       int x = n[0] * 26;
       int y = n[1] * 26;
       if( command.equals( "fill" ) || command.equals( "over" ) )
       {
         byte[] cells = command.equals( "fill" ) ? mapCells : overlayCells;
         // No bounds check is made: the rectangle must lie inside 80 x 50 or the array write
         // throws. For example, "fill 0 48 80 2 1" sets both bottom rows to tile 1.
         for( int row = n[1]; row < n[1] + n[3]; row++ )
         {
           for( int column = n[0]; column < n[0] + n[2]; column++ )
           {
             // The byte cast keeps the low 8 bits, so values above 127 are stored negative. The
             // tile-image scan below uses their absolute value.
             cells[row * 80 + column] = (byte) n[4];
           }
         }
       }
       else if( command.equals( "start" ) )
       {
         startX = x;
         startY = y;
       }
       else if( command.equals( "exit" ) )
       {
         exitX = x;
         exitY = y;
       }
       else if( command.equals( "bomb" ) )
       {
         // The third number is passed to Pickup as it stands.
         pickups.addElement( new Pickup( x, y, n[2] ) );
       }
       else if( command.equals( "chest" ) )
       {
         // ChestSprite takes the type first, then the position.
         chests.addElement( new ChestSprite( n[2], x, y ) );
       }
       else if( command.equals( "walker" ) )
       {
         walkers.addElement( new Walker( x, y ) );
       }
       else if( command.equals( "platform" ) )
       {
         platforms.addElement( new Platform( x, y, n[2] ) );
       }
       else if( command.equals( "decor" ) )
       {
         decor.addElement( new Decor( x, y, n[2] ) );
         // Decor draws the tile image of its kind
         if( tileImages[n[2] - 1] == null )
         {
           // The decor kind also picks the tile image, so it must be 1 to 44. Each kind is loaded
           // once, and the scan below skips it when set.
           tileImages[n[2] - 1] = loadImage( "/tiles/" + n[2] + ".png" );
         }
       }
       else if( command.equals( "boss" ) )
       {
         // A boss is made only on stages 3, 7, 11 and 15, each into its own slot. On other stages
         // the line does nothing, and a second boss line on the same stage replaces the first.
         switch( levelStage )
         {
           case 3:
             LevelScene.bossSlot1 = new BossCannon( x, y );
             break;
           case 7:
             LevelScene.bossSlot2 = new BossTurret( x, y );
             break;
           case 11:
             LevelScene.bossSlot3 = new BossDrone( x, y );
             break;
           case 15:
             LevelScene.bossSlot4 = new BossSpinner( x, y );
             break;
         }
       }
     }

     // Each Vector becomes an array of exactly its size. A level without that entity gets a
     // length-0 array, not null.
     LevelScene.chests = new ChestSprite[chests.size( )];
     chests.copyInto( LevelScene.chests );
     LevelScene.walkers = new Walker[walkers.size( )];
     walkers.copyInto( LevelScene.walkers );
     LevelScene.platforms = new Platform[platforms.size( )];
     platforms.copyInto( LevelScene.platforms );
     LevelScene.pickups = new Pickup[pickups.size( )];
     pickups.copyInto( LevelScene.pickups );
     LevelScene.decor = new Decor[decor.size( )];
     decor.copyInto( LevelScene.decor );
     // The pools start inactive; entities spawn into them
     LevelScene.smokes = new Smoke[8];
     LevelScene.explosions = new Explosion[8];
     LevelScene.shots = new Shot[8];
     LevelScene.debris = new Debris[8];
     for( int i = 0; i < 8; i++ )
     {
       LevelScene.smokes[i] = new Smoke( );
       LevelScene.explosions[i] = new Explosion( );
       LevelScene.shots[i] = new Shot( );
       LevelScene.debris[i] = new Debris( );
     }

     // One 26 x 26 tile image for every cell value the two layers use, at index value - 1
     for( int i = 0; i < mapCells.length; i++ )
     {
       for( int layer = 0; layer < 2; layer++ )
       {
         // Both layers are scanned, and a distinct value's image is loaded once. Values above 44
         // pass the bound test and get no image.
         int cell = Math.abs( layer == 0 ? mapCells[i] : overlayCells[i] );
         if( cell > 0 && cell <= tileImages.length && tileImages[cell - 1] == null )
         {
           tileImages[cell - 1] = loadImage( "/tiles/" + cell + ".png" );
         }
       }
     }

     tileOverlayImage = loadImage( "/tile_overlay.png" );
     barFrameImage = loadImage( "/bar_frame.png" );
     barFrameBottomImage = loadImage( "/bar_frame_bottom.png" );
     bombsPanelImage = loadImage( "/bombs_panel.png" );
     shotFlashImage = loadImage( "/shot_flash.png" );
     hudLeftImage = loadImage( "/hud_panel.png" );
     hudLeftFlippedImage = mirrorImage( hudLeftImage );
     hudRoundImage = loadImage( "/hud_stick.png" );
     hudMarkerImage = loadImage( "/hud_marker.png" );
     hudBottomImage = loadImage( "/hud_panel_special.png" );
     hudCornerImage = loadImage( "/hud_corner.png" );
     hudCornerBottomImage = loadImage( "/hud_corner_bottom.png" );
     barLeftCapImage = loadImage( "/banner_left.png" );
     barMidImage = loadImage( "/banner_mid.png" );
     barRightCapImage = loadImage( "/banner_right.png" );
     barLeftCapAltImage = loadImage( "/banner_alt_left.png" );
     barMidAltImage = loadImage( "/banner_alt_mid.png" );
     barRightCapAltImage = loadImage( "/banner_alt_right.png" );
     // The Sprite constructor splits the image into 14 x 14 frames, so its size must be a multiple
     // of 14. A null image from loadImage makes this line throw.
     bombSprite = new Sprite( loadImage( "/bomb_icon.png" ), 14, 14 );
     animSprite = new Sprite( loadImage( "/anim.png" ), 16, 16 );
   }

   private static Image loadImage( String path )
   {
     try
     {
       // On a missing resource it prints the path and returns null, and callers store that null as
       // it is.
       return Image.createImage( path );
     }
     catch( IOException e )
     {
       System.out.println( "No found " + path );
       return null;
     }
   }
}
