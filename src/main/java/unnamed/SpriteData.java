package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Tables of one .anu animation (read by ImageUtil.loadSpriteData) and the images its pieces cut.
 */
public final class SpriteData
{
   public int[] animations, frames, framePieces, pieces, clips, arcs, lines, rects, roundRects;
   public Image[] images;

   /**
    * Rutas de las imagenes, cargadas en loadImages
    */
   String[] imagePaths;

   public void loadImages( )
   {
      images = new Image[imagePaths.length];
      for( int i = 0; i < imagePaths.length; i++ )
      {
         try
         {
            images[i] = Image.createImage( imagePaths[i] );
         }
         catch( Exception e )
         {
            System.out.println( "No se pudo cargar " + imagePaths[i] );
         }
      }
   }

   /**
    * Drops the images; SpriteAnimator skips a piece whose image is missing.
    */
   public void releaseImages( )
   {
      for( int i = 0; images != null && i < images.length; i++ )
      {
         images[i] = null;
      }
   }
}
