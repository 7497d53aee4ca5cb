package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.Player;

/**
 * A shot of the player. It flies straight until it hits a walker, a boss, a wall or leaves the screen;
 * while it flies, Player.shotFired stays set. Pooled in LevelScene.shots.
 */
public final class Shot
{
   private boolean active;
   private int x, y, speedX;

   public Shot() { }

   /**
    * Fires a free shot of LevelScene.shots from the world point x, y; none when all are flying.
    */
   public static void spawn( int x, int y, boolean toRight )
   {
      for( int i = 0; i < LevelScene.shots.length; i++ )
      {
         if( !LevelScene.shots[i].active )
         {
            LevelScene.shots[i].active = true;
            LevelScene.shots[i].x = x;
            LevelScene.shots[i].y = y;
            LevelScene.shots[i].speedX = toRight ? 8 : -8;
            return;
         }
      }
   }

   public boolean isActive( ) { return active; }

   public void update( )
   {
      Player.shotFired = true;
      x += speedX;
      for( int i = 0; active && i < LevelScene.walkers.length; i++ )
      {
         if( LevelScene.walkers[i].contains( x, y ) )
         {
            LevelScene.walkers[i].hit( 1 );
            active = false;
         }
      }
      BossBar[] bosses = { LevelScene.bossSlot1, LevelScene.bossSlot2, LevelScene.bossSlot3, LevelScene.bossSlot4 };
      for( int i = 0; active && i < bosses.length; i++ )
      {
         if( bosses[i] != null && bosses[i].contains( x, y ) )
         {
            bosses[i].hit( 2 );
            active = false;
         }
      }
      if( active && LevelScene.tileValueAt( x, y, 0, 0, false ) != 0 )
      {
         active = false;
      }
      if( !active )
      {
         Smoke.spawn( x, y );
      }
      else if( Math.abs( x - LevelScene.getCameraX( ) - 88 ) > 88 )
      {
         active = false;
      }
   }

   public boolean isVisible( ) { return active; }

   public void render( Graphics g )
   {
      g.setColor( 0xFFFF40 );
      g.fillRect( x - 4 - LevelScene.getCameraX( ), y - 1 - LevelScene.getCameraY( ), 8, 3 );
   }
}
