package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

import unnamed.SpriteAnimator;

/**
 * Chest that the player breaks and then collects. Its state runs 0 (intact), 1 (breaking), 2
 * (open, waiting for pickup) and 3 (collected), and each state plays the animation with the same
 * id.
 */
final public class Chest
{
	/**
	 * Posicion
	 */
	private int posX, posY;
	
	
	/**
	 * Tamaños de la caja
	 */
	private int width, height;
	
	
	/**
	 * Tamaño del rango para romper el baul
	 */
	private int hitWidth, hitHeight, halfHitWidth, halfHitHeight;

	

	/**
	 * @serial Estado del baul
	 */
	private int state;



	/**
	 * Datos de animacion
	 */
	private unnamed.SpriteAnimator sprite;

	
	
	
	/**
	 * Texturas
	 */
	private String imagePath = "/container.png";
	private String animPath = "/container.anu";
	
	
	
	/**
	 * Constructor
	 */
	public Chest(int id, int x, int y)
	{
		posX = x;
		posY = y;
		
		width	= 40;
		height	= 64;
		
		state = 0;

		hitWidth 	= width;
		// The hit box is the full width and half the height: 40x32, so the half sizes are 20x16.
		hitHeight	= height>>1;
		
		halfHitWidth = hitWidth>>1;
		halfHitHeight = hitHeight>>1;
		
		
		// The id picks the shared pool slot, so chests with the same id reuse the sprite data
		// loaded first.
		sprite = new SpriteAnimator(id, new String[] {imagePath, "/fx_02.png"}, animPath, x, y, Strings.spritePoolSize);
		sprite.load();
	}

	
	
	
	/**
	 * Actualiza el estado del baul cada frame
	 * @serial
	 */
	public final void update()
	{
		sprite.tick();
		
		/**
		 * Logica de ruptura del baul
		 */				
		switch (state)
		{
		
			case 0:
			{
				/**
				 * Verificacion de rango de golpe del jugador
				 */
				int difX = Math.abs(Player.getX() - posX);
				// The player's vertical midpoint is compared with the chest position.
				int difY = Math.abs(Player.getY() + (Player.getHeight() >> 1) - posY);

				
				boolean collision = false;
				// A hit counts only when the player is on one side of the chest's center and faces
				// it.
				if(Player.getX() + (Player.getWidth()>>1)<(posX + (width>>1))
					&& Player.facingRight())
					collision = difX < hitWidth
						&& difY < hitHeight
						&& (
							Player.getAction() == 2
							|| Player.getAction() == 3
							|| Player.getAction() == 4
							|| Player.getAction() == 6
							|| Player.getAction() == 13
							|| Player.getAction() == 15										
						);
				else
				if ((Player.getX() + (Player.getWidth()>>1)>posX  + (width>>1))
					&& !Player.facingRight())
				collision = difX < hitWidth
					&& difY < hitHeight
					&& (
						Player.getAction() == 2
						|| Player.getAction() == 3
						|| Player.getAction() == 4
						|| Player.getAction() == 6
						|| Player.getAction() == 13
						|| Player.getAction() == 15			
					);

				
				if (collision)
					state = 1;					
				
			}
			break;
		}
		
		
		// cambiar de animacion si se necesita
		switch (state)
		{
		case 0:
			if(sprite.getAnimId() != 0)
			{
				sprite.play(0, true);
			}
			break;			
			
		case 1:
			if(sprite.getAnimId() != 1)
			{
				sprite.play(1, true);
			}
			
			// finished becomes true after the last frame even though the animation loops, so this
			// fires after the first pass.
			if (sprite.isFinished())
				state = 2;
			
			break;
			
		case 2:
			if(sprite.getAnimId() != 2)
			{
				sprite.play(2, true);
			}
			
			//checar colision
			if ((Math.abs(Player.getX() - posX) < halfHitWidth &&
					Math.abs(Player.getY() + (Player.getHeight() >> 1) - posY) < halfHitHeight))
			{
				// Moving to state 3 before giving the bonus means the bonus of 30 is given only
				// once.
				state = 3;
				Player.giveBonus(30);
			}
			
			break;
			
		case 3:
			if(sprite.getAnimId() != 3)
			{
				sprite.play(3, true);
			}
			
			
			
			break;
		}
		
	}
	
	
	
	
	/**
	 * Dibuja el objeto
	 * @param g Graphics para obtener el contexto de pintura
	 */
	public final void paint(Graphics g)
	{
		// Converts world position to screen position by subtracting the camera.
		sprite.setPosition(posX+16 - LevelScene.getCameraX(), posY+32 - LevelScene.getCameraY());
		sprite.draw(g);
	}	
	
	

	
	/**
	 * @serial Retorna TRUE si el baul esta cerca del personaje. El rango es 240px en horizontal y 300px mas la altura del baul en vertical
	 * @return TRUE si el baul esta en el rango necesario para dibujar
	 */
	public final boolean isNearPlayer()
	{
		if (	Math.abs(posX - Player.getX()) < 240
				&&
				Math.abs(posY - Player.getY()) < (300 + height)
			)
			return true;
		else return false;
	}

	
	
	/**
	 * A second call finds sprite null; the resulting exception is swallowed, so repeated calls do
	 * nothing.
	 */
	public final void dispose()
	{
		try
		{			
			// eliminamos la animacion
			sprite.release();
			
			sprite.clearData();
			sprite = null;
		}
		catch (Exception exc){}
	}

	
		
}
