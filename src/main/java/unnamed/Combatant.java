package unnamed;

import com.renrolia.finalkombat2.LevelScene;
import com.renrolia.finalkombat2.Player;
import com.renrolia.finalkombat2.GameCanvas;

/**
 * Personaje que interactua con el entorno
 */
public abstract class Combatant
{

	/**
	 * @serial Visibilidad del actor
	 */
	public boolean visible;

	
	/**
	 * @serial Posicion de la persona en la pantalla
	 */
	protected int x, y;


	
	/**
	 * @serial Estado del personaje
	 */
	protected int state;
	

	
	/**
	 * @serial Velocidad horizontal del personaje
	 */
	protected int speedX;

	
	
	/*
	 * @serial Control de suspension cuando recibe un golpe
	 */
	private boolean			stunned;
	/**
	 * Its parity picks the jitter direction while stunned.
	 */
	private int				stunCounter;
	protected int			lastHitTime;

	
	/**
	 * @serial Animacion
	 */
	protected unnamed.SpriteAnimator sprite;	
	
	
	
	/**
	 * Constructor
	 */
	public Combatant()
	{
		visible = false;
	}
	
	
	
	/**
	 * @serial Actualiza el estado de la suspension y la velocidad horizontal del sprite
	 */
	 public final void updateStun()
	 {
		/**
		 * Actualizamos el estado de la suspension
		 */
		if (stunned)
		{
			// Player.stunTime is shared and static. This method only reads it, so the stun lasts
			// until other code brings it to zero.
			if (Player.stunTime > 0)
			{
				// Each stunned update pushes the sprite's frame timer 100 past
				// GameCanvas.startTime; on recovery it is set back to startTime.
				sprite.lastFrameTime = GameCanvas.startTime + 100;

				// Speed alternates +2, -2 each update, so the combatant shakes in place with no
				// net drift.
				speedX = (stunCounter%2) == 0 ? 2 : -2;
				
				// incrementamos el contador
				stunCounter++;
			}
			else
			{
				sprite.lastFrameTime = GameCanvas.startTime;
				
				// se acaba el stunned
				stunned = false;
				
				// restauramos la velocidad a 0
				speedX = 0;
			}
		}
		
	 }	

	 
	 
	 
	 /**
	  * The hit time is recorded even for zero damage, but only positive damage stuns.
	  */
	 public final void applyHit(int damage)
	 {
		// hemos sido golpeados!
		lastHitTime = Player.gameTime;
			
		// hit real?
		if (damage > 0)
		{			
			if (Player.getAction() != 15)
			{				
				// Damage 3 gives a stunTime of 300. If the player is in action 15, it gives 150
				// and the camera does not shake.
				Player.stunTime = damage*100;
				
				// shake de la camara
				LevelScene.startShake(32);
			}
			else
				Player.stunTime = damage*50;
			
			// inicializamos el contador
			stunCounter = 0;
			
			// nos aseguramos de que nos queden suspendidos
			stunned = true;
		}		 
	 }


	 
	 
	 /**
	  * @return Estado actual del personaje
	  */ 
	 public final int getState()
	 {
		 return state;
	 }
	 
	 
}
