package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Platform
{
   public Platform(int x, int y, int range) { }

   public boolean isActive( ) { return false; }
   public void update( ) { }
   public boolean isVisible( ) { return false; }
   public void render( Graphics g ) { }
}
