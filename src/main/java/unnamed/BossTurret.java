package unnamed;

import com.renrolia.finalkombat2.Player;

/**
 * Boss of stage 7: a turret that aims at the player and fires bursts of three bullets, 300 ms
 * apart, then rests 2 s.
 */
public final class BossTurret extends BossBar
{
   private int burst;

   public BossTurret(int x, int y)
   {
      super( x, y, 39, 52, "/boss_turret.png" );
      missileSize = 6;
      missileColor = 0xFF0000;
   }

   protected void attack( int now )
   {
      if( now - attackTime >= 0 )
      {
         // The bullet goes 5 px a frame along the longer axis towards the player's middle.
         int dx = Player.getX( ) + ( Player.getWidth( ) >> 1 ) - ( x + ( width >> 1 ) );
         int dy = Player.getY( ) + ( Player.getHeight( ) >> 1 ) - ( y + 10 );
         int d = Math.max( Math.max( Math.abs( dx ), Math.abs( dy ) ), 1 );
         fire( x + ( width >> 1 ), y + 10, 5 * dx / d, 5 * dy / d, 40 );
         burst++;
         if( burst < 3 )
         {
            attackTime = now + 300;
         }
         else
         {
            burst = 0;
            attackTime = now + 2000;
         }
      }
   }
}
