package unnamed;

import java.util.Random;

/**
 * One white streak of the menus' ParticleSystem, drawn from (x, y) to (x - length, y + length).
 */
final class Particle
{
   private static final Random random = new Random( );

   boolean active;
   int x, y, length;

   /**
    * Starts the streak above or to the right of the 240x300 screen, somewhere on a path that
    * crosses it going down and left, with a length of 4 to 15 px.
    */
   void spawn( )
   {
     active = true;
     length = 4 + ( random.nextInt( ) >>> 1 ) % 12;
     x = ( random.nextInt( ) >>> 1 ) % 540;
     y = -length - ( random.nextInt( ) >>> 1 ) % 300;
   }

   /**
    * Moves the streak down and left, length * 15 px per second (longer streaks are faster), and
    * ends it once it has left the screen on the left or at the bottom.
    */
   static void update( Particle p, long elapsedMs, int d )
   {
     final long step = elapsedMs * p.length * 15 * d / 1000;
     if( p.x < step || p.y + step > 300 )
     {
       p.active = false;
     }
     else
     {
       p.x -= (int)step;
       p.y += (int)step;
     }
   }
}
