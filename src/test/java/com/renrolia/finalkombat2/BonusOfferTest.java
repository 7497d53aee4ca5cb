package com.renrolia.finalkombat2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * The bonus-map offer (screen 3) asks a local game server, which answers after a second (so the
 * game must wait for this answer, not read an earlier one) with the status the test sets. The
 * refusal runs first: a first start leads to the offer.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class BonusOfferTest
{
   private static HttpServer   server;
   private static volatile int status;

   @BeforeClass
   public static void startGameAndServer( ) throws Exception
   {
     server = HttpServer.create( new InetSocketAddress( "localhost", 0 ), 0 );
     server.createContext( "/", exchange ->
     {
       GameHarness.pause( 1000 );
       exchange.sendResponseHeaders( status, -1 );
       exchange.close( );
     } );
     server.start( );
     File jad = File.createTempFile( "bonus", ".jad" );
     jad.deleteOnExit( );
     try( FileWriter out = new FileWriter( jad ) )
     {
       out.write( "RemoteApi-URL: http://localhost:" + server.getAddress( ).getPort( ) + "/bonus\n" );
     }
     Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad.getPath( ), MidletPBSP.class.getName( ) } );
     GameHarness.start( );
   }

   @AfterClass
   public static void stopServer( )
   {
     server.stop( 0 );
   }

   @Test
   public void a_refusalShowsFailureAndLeavesTheBonusMapLocked( )
   {
     status = 403;
     GameHarness.waitScreen( 2, 15000 );
     GameHarness.press( GameHarness.FIRE );
     sendOffer( 3 );
     GameHarness.press( GameHarness.SOFT_RIGHT );
     GameHarness.waitScreen( 4, 5000 );
     assertEquals( 1, GameCanvas.spareSlot );
     chooseBonusMap( 3 );
   }

   @Test
   public void b_successUnlocksTheBonusMap( )
   {
     status = 200;
     sendOffer( 2 );
     GameHarness.press( GameHarness.SOFT_LEFT );
     GameHarness.waitScreen( 4, 5000 );
     assertEquals( 2, GameCanvas.spareSlot );
     chooseBonusMap( 13 );
   }

   /** On the offer: waits for the text to scroll in, presses OK and waits for the answer. */
   private static void sendOffer( final int expectedState )
   {
     GameHarness.waitScreen( 3, 5000 );
     long end = System.currentTimeMillis( ) + 10000L;
     while( !TextScroller.isActive( ) && System.currentTimeMillis( ) < end )
     {
       GameHarness.pause( 50 );
     }
     GameHarness.press( GameHarness.SOFT_LEFT );
     end = System.currentTimeMillis( ) + 5000L;
     while( GameCanvas.sendState < 2 && System.currentTimeMillis( ) < end )
     {
       GameHarness.pause( 50 );
     }
     assertEquals( expectedState, GameCanvas.sendState );
   }

   /** On the map screen (the character screen before it takes taps in the headless phone), the fourth map. */
   private static void chooseBonusMap( final int expectedScreen )
   {
     GameCanvas.setScreen( 12, true );
     GameHarness.waitScreen( 12, 5000 );
     for( int i = 0; i < 3; i++ )
     {
       GameHarness.press( GameHarness.RIGHT );
     }
     GameHarness.press( GameHarness.FIRE );
     GameHarness.waitScreen( expectedScreen, 5000 );
   }
}
