package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Shot
{
   public Shot() { }

   public boolean isActive( ) { return false; }
   public void update( ) { }
   public boolean isVisible( ) { return false; }
   public void render( Graphics g ) { }
}
