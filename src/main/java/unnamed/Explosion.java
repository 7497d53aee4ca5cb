package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Explosion
{
   public Explosion() { }

   public boolean isAlive( ) { return false; }
   public void release( ) { }
   public void tick( ) { }
   public boolean isOnScreen( ) { return false; }
   public void render( Graphics g ) { }
   public void renderFront( Graphics g ) { }
}
