package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtil
{
   /**
    * Reads an .anu: the nine tables of SpriteData in field order, each an int count followed by
    * that many ints. The images are only named here; SpriteData.loadImages loads them.
    */
   public static SpriteData loadSpriteData( String[] images, String anuPath ) throws IOException
   {
      InputStream in = ImageUtil.class.getResourceAsStream( anuPath );
      if( in == null )
      {
         throw new IOException( anuPath + " not found" );
      }
      DataInputStream data = new DataInputStream( in );
      try
      {
         SpriteData sprite = new SpriteData( );
         sprite.animations = readTable( data );
         sprite.frames = readTable( data );
         sprite.framePieces = readTable( data );
         sprite.pieces = readTable( data );
         sprite.clips = readTable( data );
         sprite.arcs = readTable( data );
         sprite.lines = readTable( data );
         sprite.rects = readTable( data );
         sprite.roundRects = readTable( data );
         sprite.imagePaths = images;
         return sprite;
      }
      finally
      {
         data.close( );
      }
   }

   private static int[] readTable( DataInputStream data ) throws IOException
   {
      int[] table = new int[data.readInt( )];
      for( int i = 0; i < table.length; i++ )
      {
         table[i] = data.readInt( );
      }
      return table;
   }
}
