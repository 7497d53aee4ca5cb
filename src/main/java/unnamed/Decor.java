package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Decor
{
   public Decor(int x, int y, int kind) { }

   public boolean isActive( ) { return false; }
   public void update( ) { }
   public boolean isVisible( ) { return false; }
   public void render( Graphics g ) { }
}
