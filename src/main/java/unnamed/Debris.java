package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Debris
{
   public Debris() { }

   public boolean isActive( ) { return false; }
   public void update( ) { }
   public boolean isVisible( ) { return false; }
   public void render( Graphics g ) { }
}
