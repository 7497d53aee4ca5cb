package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteData
{
   public int[] animations, frames, framePieces, pieces, clips, arcs, lines, rects, roundRects;
   public Image[] images;

   public void loadImages( ) { }
   public void releaseImages( ) { }
}
