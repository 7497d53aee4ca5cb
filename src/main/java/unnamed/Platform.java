package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.Player;

/**
 * A platform two cells wide that slides one px a frame from its cell to RANGE cells right of it
 * and back. The player lands on it from above: each frame it hands its two cells to the player as
 * one-way tiles (Player.addSensor), as LevelScene does for the map's platforms, and carries the
 * player standing on it.
 */
public final class Platform
{
   private int x, y, left, right;
   private int speedX = 1;
   private boolean near;

   public Platform(int x, int y, int range)
   {
      this.x = x;
      this.y = y;
      left = x;
      right = x + range * 26;
   }

   public boolean isActive( )
   {
      near = Math.abs( x - Player.getX( ) ) < 176 + 52 && Math.abs( y - Player.getY( ) ) < 220;
      return near;
   }

   public void update( )
   {
      boolean carrying = Player.onGround && Player.getY( ) + Player.getHeight( ) == y && Player.getX( ) < x + 52 && Player.getX( ) + Player.getWidth( ) > x;
      x += speedX;
      if( carrying )
      {
         Player.carry( speedX );
      }
      if( x <= left || x >= right )
      {
         speedX = -speedX;
      }
      Player.addSensor( x - LevelScene.getCameraX( ), y - LevelScene.getCameraY( ) );
      Player.addSensor( x + 26 - LevelScene.getCameraX( ), y - LevelScene.getCameraY( ) );
   }

   public boolean isVisible( ) { return near; }

   public void render( Graphics g )
   {
      g.setColor( 0x3060C0 );
      g.fillRect( x - LevelScene.getCameraX( ), y - LevelScene.getCameraY( ), 52, 10 );
   }
}
