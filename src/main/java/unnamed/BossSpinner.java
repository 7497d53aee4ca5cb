package unnamed;

/**
 * Boss of stage 15: a spinning top that rests 2.5 s, then spins at the player along its floor for
 * 1 s, at most six cells from where it was placed. Touching it while it spins hurts twice as much.
 */
public final class BossSpinner extends BossBar
{
   private int homeX;
   private int speed;

   public BossSpinner(int x, int y)
   {
      super( x, y, 39, 39, "/boss_spinner.png" );
      homeX = this.x;
   }

   protected void attack( int now )
   {
      if( now - attackTime >= 0 )
      {
         attackTime = now + 3500;
         phaseTime = now + 1000;
         speed = playerLeft( ) ? -6 : 6;
      }

      if( now - phaseTime < 0 )
      {
         touchPower = 20;
         x = Math.max( homeX - 156, Math.min( homeX + 156, x + speed ) );
      }
      else
      {
         touchPower = 10;
      }
   }
}
