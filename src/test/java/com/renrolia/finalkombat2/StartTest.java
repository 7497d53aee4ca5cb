package com.renrolia.finalkombat2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
   /** The MIDlet creates the canvas once, its loop runs, and the logo gives way to the sound prompt. */
   @Test
   public void midletStartsTheCanvasAndItsLoop( )
   {
     GameHarness.start( );
     assertSame( MidletPBSP.vMidletInstance, MidletPBSP.ms_vMain );
     assertNotNull( GameCanvas.strings );
     GameHarness.waitScreen( 2, 15000 );
   }
}
