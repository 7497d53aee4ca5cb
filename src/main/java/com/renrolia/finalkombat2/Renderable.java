package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

/**
 * Un objeto renderizable sobre la pantalla del juego. Cualquier objeto que sea un actor en la escena, es un renderizable
 */
public interface Renderable {
	
	
	/**
	 * Realiza las labores de actualizacion de renderizables cada frame. Todo objeto renderizable posee un metodo de este tipo
	 */
	public void update();

	
	
	/**
	 * Realiza las labores de actualizacion de renderizables cada cierto tiempo. Todo objeto renderizable posee un metodo de este tipo
	 */
	public void updateTime(long currentTime);
	
	
	/**
	 * @param g Graphics para obtener el contexto de pintura
	 */
	public void draw(Graphics g);
	
	
	/**
	 * @return TRUE cuando el renderizable esta activo. La activacion de un renderizable implica que aparezca en pantalla y se actualize su logica
	 */
	public boolean isActive();
}
