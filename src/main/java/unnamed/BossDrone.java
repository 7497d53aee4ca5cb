package unnamed;

/**
 * Boss of stage 11: a drone that flies three cells above its floor, follows the player within six
 * cells of where it was placed and drops a bomb every 2.4 s; after each drop it dives to the floor
 * for 1.5 s, where the player can strike it.
 */
public final class BossDrone extends BossBar
{
   private int homeX;
   private int floorY;

   public BossDrone(int x, int y)
   {
      super( x, y, 52, 26, "/boss_drone.png" );
      homeX = this.x;
      floorY = this.y;
      this.y = floorY - 78;
      missileColor = 0x400040;
   }

   protected void attack( int now )
   {
      int aim = playerLeft( ) ? -2 : 2;
      if( x + aim >= homeX - 156 && x + aim <= homeX + 156 )
      {
         x += aim;
      }

      int flyY = now - phaseTime < 0 ? floorY : floorY - 78;
      if( y < flyY )
      {
         y = Math.min( y + 3, flyY );
      }
      else if( y > flyY )
      {
         y = Math.max( y - 3, flyY );
      }

      if( now - attackTime >= 0 )
      {
         attackTime = now + 2400;
         phaseTime = now + 1500;
         fire( x + ( width >> 1 ), y + height, 0, 5, ( floorY - y ) / 5 + 1 );
      }
   }
}
