package unnamed;

/**
 * Integer maths for the touch stick. Angles are whole degrees, sin and cos are scaled by 1024.
 */
public final class MathUtil
{
   /**
    * Direction from (x2, y2) to (x1, y1) in degrees 0..359, screen axes: 0 is right, 90 is down,
    * 180 is left, 270 is up.
    */
   public static int angleBetween( int x1, int y1, int x2, int y2 )
   {
     long dx = x1 - x2;
     long dy = y1 - y2;
     if( dx == 0 && dy == 0 )
     {
       return 0;
     }

     // The first angle of the quarter whose tangent reaches |dy| / |dx|
     long ax = abs( dx );
     long ay = abs( dy );
     int angle = 0;
     while( angle < 90 && sin( angle ) * ax < cos( angle ) * ay )
     {
       ++angle;
     }

     if( dx < 0 )
     {
       angle = 180 - angle;
     }

     if( dy < 0 )
     {
       angle = 360 - angle;
     }

     return angle % 360;
   }

   public static long sqrt( long n )
   {
     if( n <= 0 )
     {
       return 0;
     }

     long root = n;
     long next = ( root + 1 ) >> 1;
     while( next < root )
     {
       root = next;
       next = ( root + n / root ) >> 1;
     }

     return root;
   }

   public static long abs( long n ) { return n < 0 ? -n : n; }

   public static long sin( int deg )
   {
     return (long) ( Math.sin( Math.toRadians( deg ) ) * 1024.0 );
   }

   public static long cos( int deg )
   {
     return (long) ( Math.cos( Math.toRadians( deg ) ) * 1024.0 );
   }
}
