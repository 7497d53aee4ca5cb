package unnamed;

public final class MathUtil
{
   public static int angleBetween( int x1, int y1, int x2, int y2 ) { return 0; }
   public static long sqrt( long n ) { return 0; }
   public static long abs( long n ) { return n < 0 ? -n : n; }
   public static long sin( int deg ) { return 0; }
   public static long cos( int deg ) { return 0; }
}
