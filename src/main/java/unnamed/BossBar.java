package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BossBar
{
   public boolean defeated;

   public int getValue( ) { return 0; }
   public void releaseImages( ) { }
   public void render( Graphics g ) { }
   public void update( int pausedMs ) { }
}
