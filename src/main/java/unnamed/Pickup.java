package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Pickup
{
   public Pickup(int x, int y, int number) { }

   public boolean isActive( ) { return false; }
   public void update( ) { }
   public boolean isVisible( ) { return false; }
   public void render( Graphics g ) { }
}
