package unnamed;

final class Particle
{
   boolean active;
   int x, y, length;

   void spawn( ) { }
   static void update( Particle p, long elapsedMs, int d ) { }
}
