package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The text tables: /lang/<id>.txt (0 en, 1 es, 2 pt, 3 bn, 4 ru, 5 ar), UTF-8, line n is entry n.
 */
public final class Texts
{
   /** Size of a table: the code reads entries up to 41. */
   private static final int SIZE = 42;

   /** A table was read. */
   public static boolean loaded;

   /**
    * The table of the language, or English's when the language has none. Never null, at least
    * SIZE entries.
    */
   public static String[] get( byte language )
   {
      String[] table = read( language );
      if( table == null )
      {
         System.out.println( "Sin textos para el idioma " + language );
         table = read( (byte)0 );
      }
      if( table == null )
      {
         table = new String[0];
      }
      if( table.length < SIZE )
      {
         String[] full = new String[SIZE];
         for( int i = 0; i < SIZE; i++ )
         {
            full[i] = i < table.length ? table[i] : "";
         }
         table = full;
      }
      loaded = true;
      return table;
   }

   /** The language's table as it is in its file, or null without a file. */
   public static String[] read( byte language )
   {
      InputStream is = Texts.class.getResourceAsStream( "/lang/" + language + ".txt" );
      if( is == null )
      {
         return null;
      }
      try
      {
         InputStreamReader in = new InputStreamReader( is, "UTF-8" );
         Vector lines = new Vector( );
         StringBuffer line = new StringBuffer( );
         int c;
         while( ( c = in.read( ) ) != -1 )
         {
            if( c == '\n' )
            {
               lines.addElement( line.toString( ) );
               line.setLength( 0 );
            }
            else if( c != '\r' )
            {
               line.append( (char)c );
            }
         }
         if( line.length( ) > 0 )
         {
            lines.addElement( line.toString( ) );
         }
         in.close( );
         String[] table = new String[lines.size( )];
         lines.copyInto( table );
         return table;
      }
      catch( Exception e )
      {
         System.out.println( "Error leyendo textos " + language + ": " + e );
         return null;
      }
   }
}
