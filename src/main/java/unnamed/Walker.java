package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.Strings;

/**
 * An enemy that walks its floor, turning at walls and edges. Touching it hurts the player; the
 * player's strikes and shots hit it (Combatant.applyHit), and the third hit blows it up. It stands
 * on cell x, y: the box is 26 x 52, from y - 26 to y + 26.
 */
public final class Walker extends Combatant
{
   /**
    * SpriteAnimator pool slot of /walker.anu; chests take theirs from their type.
    */
   private static final int POOL_SLOT = 3;

   private int health = 3;
   private boolean dead;
   private boolean facingRight;

   /**
    * The player's strike (action) that has landed, so one strike hits once; -1 for none.
    */
   private int struck = -1;

   public Walker(int x, int y)
   {
      this.x = x;
      this.y = y;
      sprite = new SpriteAnimator( POOL_SLOT, new String[0], "/walker.anu", x, y, Strings.spritePoolSize );
      sprite.load( );
      sprite.play( 0, true );
   }

   public boolean isActive( )
   {
      visible = !dead && Math.abs( x - Player.getX( ) ) < 176 && Math.abs( y - Player.getY( ) ) < 220 + 52;
      return visible;
   }

   public void update( )
   {
      sprite.tick( );
      updateStun( );
      if( speedX == 0 )
      {
         // Walking again once the hit-stop is over
         speedX = facingRight ? 1 : -1;
         sprite.play( 0, true );
      }
      else if( speedX == 1 || speedX == -1 )
      {
         int ahead = facingRight ? x + 26 : x - 1;
         if( LevelScene.tileValueAt( ahead, y, 0, 0, false ) != 0 || LevelScene.tileValueAt( ahead, y, 0, 26, false ) == 0 )
         {
            facingRight = !facingRight;
            speedX = -speedX;
         }
      }
      x += speedX;

      int playerCentre = Player.getX( ) + ( Player.getWidth( ) >> 1 );
      boolean sameRow = Player.getY( ) < y + 26 && Player.getY( ) + Player.getHeight( ) > y - 26;
      int action = Player.getAction( );
      if( action != 2 && action != 3 && action != 4 && action != 6 && action != 13 && action != 15 )
      {
         struck = -1;
         // Contact hurts, from the walker's side, and the walker turns away
         if( LevelScene.rectsOverlap( Player.getX( ), Player.getY( ), Player.getWidth( ), Player.getHeight( ), x, y - 26, 26, 52 ) )
         {
            Player.damage( 10, x + 13 < playerCentre, true, false );
            facingRight = x + 13 >= playerCentre;
            speedX = facingRight ? 1 : -1;
         }
      }
      else if( struck != action && sameRow && Math.abs( playerCentre - x - 13 ) < ( Player.getWidth( ) >> 1 ) + 13 + 20
            && ( playerCentre < x + 13 ) == Player.facingRight( ) )
      {
         // A strike facing the walker, within 20 px of it
         struck = action;
         hit( 1 );
      }
   }

   /**
    * Takes damage from the player: the hit-stop and shake of Combatant.applyHit, and at no health
    * left an explosion with debris.
    */
   void hit( int damage )
   {
      applyHit( damage );
      sprite.play( 1, true );
      health -= damage;
      if( health <= 0 )
      {
         dead = true;
         visible = false;
         Explosion.spawn( x + 13, y );
         Debris.spawn( x + 13, y, -3, -6 );
         Debris.spawn( x + 13, y, 3, -7 );
      }
   }

   /**
    * True when the world point px, py lies in the walker's box.
    */
   boolean contains( int px, int py )
   {
      return !dead && px >= x && px < x + 26 && py >= y - 26 && py < y + 26;
   }

   public boolean isVisible( ) { return visible; }

   public void render( Graphics g )
   {
      sprite.setFlip( (byte) ( facingRight ? 0 : 1 ) );
      sprite.setPosition( x + 13 - LevelScene.getCameraX( ), y + 26 - LevelScene.getCameraY( ) );
      sprite.draw( g );
   }
}
