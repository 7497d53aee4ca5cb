package unnamed;

public final class Progress
{
   public static boolean loaded;

   public static void select( int slot ) { }
   public static void commit( int slot ) { }
   public static int countOf( int record ) { return 0; }
}
