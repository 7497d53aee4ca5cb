package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Un sistema de particulas elemental
 */
public final class ParticleSystem
{
	
	
	/**
	 * Particulas del sistema
	 */
	private Particle[] particles;
	
	
	/**
	 * Se eminte un particula en el proximo frame?
	 */
	public boolean emitting;
	
	
	/**
	 * Constructor. Siempre crea 30 particulas
	 * @param numParticles Cantidad de particulas del tipo que se queire crear (no usado)
	 */
	public ParticleSystem(int numParticles)
	{
		// There are always 30 particles; numParticles is ignored.
		particles = new Particle[30];
		for(int i=0;i<particles.length;i++)
			particles[i] = new Particle();
			
	}

	
	
	
	
	/**
	 * Actualiza a las particulas
	 * @param timeElapsed Tiempo transcurrido desde el ultimo bucle de juego
	 * @param deltaTime No usado; las particulas avanzan con un delta fijo de 1
	 */
	public final void update(long timeElapsed, int deltaTime)
	{
		// buscamos particulas no usadas
		for(int i=0; i<particles.length;i++)
		{
			// While emitting, every inactive particle respawns in the same frame, so the whole
			// pool refills at once.
			if (emitting && particles[i].active == false)
				particles[i].spawn();
			
			if (particles[i].active == true)
				Particle.update(particles[i], timeElapsed, 1);
		}
	}
	
	

	
	/**
	 * Dibuja las particulas activas como lineas blancas
	 * @param g Objecto gráfico de pintura
	 */
	public final void draw(Graphics g)
	{
		for(int i=0;i<particles.length;i++){
			if (particles[i].active == true)
			{
				Particle particle = particles[i];
				// 16777215 is 0xFFFFFF, white.
				g.setColor(16777215);
				// Each particle is a diagonal line going left and down by length on both axes.
				g.drawLine(particle.x, particle.y, particle.x - particle.length, particle.y + particle.length);
			}
		}
	}
	
	
	
	
}
