package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

/**
 * A sub-screen that a menu screen runs inside one of its own screens.
 */
public interface Screen
{
   void loadResources( );

   void update( long elapsed );

   void paint( Graphics g );

   boolean releaseIfDone( );
}
