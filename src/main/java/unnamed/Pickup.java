package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Strings;

/**
 * A bomb of the stage, one cell. Touching it defuses it: its digit (number 1 to 4) is set in the
 * stage record LevelScene.bombValue (1abcd) and one more HUD icon lights; the total of bombs,
 * LevelScene.bonus, takes it when the stage's exit stores the record. A bomb whose digit the
 * record already holds stays defused.
 */
public final class Pickup
{
   private int x, y;

   /**
    * The bomb's digit in 1abcd: 1000 for bomb 1 down to 1 for bomb 4.
    */
   private int digit = 1;
   private boolean defused;

   public Pickup(int x, int y, int number)
   {
      this.x = x;
      this.y = y;
      for( int i = number; i < 4; i++ )
      {
         digit *= 10;
      }
   }

   public boolean isActive( )
   {
      if( !defused && LevelScene.bombValue / digit % 10 == 1 )
      {
         defused = true;
      }
      return !defused;
   }

   public void update( )
   {
      if( LevelScene.rectsOverlap( Player.getX( ), Player.getY( ), Player.getWidth( ), Player.getHeight( ), x, y, 26, 26 ) )
      {
         defused = true;
         if( LevelScene.bombValue == 0 )
         {
            LevelScene.bombValue = 10000;
         }
         LevelScene.bombValue += digit;
         LevelScene.currentBombs++;
      }
   }

   public boolean isVisible( )
   {
      return x + 26 > LevelScene.getCameraX( ) && x < LevelScene.getCameraX( ) + 176 && y + 26 > LevelScene.getCameraY( ) && y < LevelScene.getCameraY( ) + 220;
   }

   public void render( Graphics g )
   {
      // A live bomb is the level's animated bomb; a defused one shows the HUD's lit icon
      Sprite sprite = Strings.animSprite;
      if( defused )
      {
         sprite = Strings.bombSprite;
         sprite.setFrame( 1 );
      }
      sprite.setPosition( x + 13 - ( sprite.getWidth( ) >> 1 ) - LevelScene.getCameraX( ), y + 26 - sprite.getHeight( ) - LevelScene.getCameraY( ) );
      sprite.paint( g );
   }
}
