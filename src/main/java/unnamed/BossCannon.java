package unnamed;

/**
 * Boss of stage 3: a cannon that turns to the player and fires a cannonball along the ground
 * every 2 s. The player jumps over it.
 */
public final class BossCannon extends BossBar
{
   public BossCannon(int x, int y)
   {
      super( x, y, 52, 39, "/boss_cannon.png" );
      missileSize = 10;
   }

   protected void attack( int now )
   {
      if( now - attackTime >= 0 )
      {
         attackTime = now + 2000;
         fire( playerLeft( ) ? x : x + width, y + height - 8, playerLeft( ) ? -4 : 4, 0, 45 );
      }
   }
}
