package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Images: the menu screens' loading and image effects, and the level's images and data.
 */
public final class Strings
{
   public static int     animFrames = 4;
   public static byte[]  mapCells;
   public static byte[]  overlayCells;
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

   public static void load( )
   {
     if( GameCanvas.screenIndex < 50 )
     {
       GameCanvas.currentScreen.updateFrame( GameCanvas.screenIndex );
     }
   }

   public static void release( )
   {
     GameCanvas.currentScreen.onComplete( );
   }

   public static Image toGray( Image image ) { return image; }
   public static Image toHighlight( Image image ) { return image; }

   public static Image mirrorImage( Image image )
   {
     return image;
   }

   public static void releaseAll( )
   {
     gradientImage = null;
     gradientRightImage = null;
   }
}
