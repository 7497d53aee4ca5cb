package unnamed;

public final class Texts
{
   public static boolean loaded;

   public static String[] get( byte language ) { return new String[42]; }
}
