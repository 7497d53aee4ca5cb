package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.Strings;

/**
 * Scenery drawn in front of the player: the tile of cell KIND (1 to 44) at its cell.
 */
public final class Decor
{
   private int x, y, kind;

   public Decor(int x, int y, int kind)
   {
      this.x = x;
      this.y = y;
      this.kind = kind;
   }

   /**
    * Decor never moves, so it has nothing to update.
    */
   public boolean isActive( ) { return false; }
   public void update( ) { }

   public boolean isVisible( )
   {
      return x + 26 > LevelScene.getCameraX( ) && x < LevelScene.getCameraX( ) + 176 && y + 26 > LevelScene.getCameraY( ) && y < LevelScene.getCameraY( ) + 220;
   }

   public void render( Graphics g )
   {
      g.drawImage( Strings.tileImages[kind - 1], x - LevelScene.getCameraX( ), y - LevelScene.getCameraY( ), 0 );
   }
}
