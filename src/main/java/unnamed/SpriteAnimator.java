package unnamed;

import com.renrolia.finalkombat2.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Renderizador de sprites basado en animaciones <b>"Motion Welder"</b>
 * Soporta "Image Trimming" y "Vector Pack"
 * 
 * ---------------------------------------------------
 * <b>SpriteAnimator.java</b>, responsible for the sprite rendering on the MIDP Devices.
 */

public final class SpriteAnimator
{
    // Tiempo global de animacion
    private static long time;
    
    // Animation data offset
    private int frameOffset;
    private int frameCount;
    private boolean finished = false;
    private int loopCount;
    public long lastFrameTime;
    private int frameIndex;
    private int x, y;
    private byte flip;
    private boolean playing;
    private boolean loop=true;    
    
    /**
     * The pool is static and indexed by pool id, so every sprite with the same id shares one
     * SpriteData.
     */
    private static SpriteData[] dataPool;
    
    /**
     * Set by release(). The next constructor then drops the whole pool, not just the released
     * slot.
     */
    private static boolean pendingReset;
    
    private int dataIndex;
    private int animId;

	
	/**
	 * Constructor. Recibe la ruta de la animación "ANU" para obtener los datos
	 * usados posteriormente para la renderización.
	 * @param poolIndex Id del pool de textura donde se cargaron las imagenes de la animacion
	 * @param textureImagesPaths Rutas de las imagenes de la animacion
	 * @param spriteDescriptionPath Ruta de descripción de animación (*.anu)
	 * @param x corrdenada en x incial
	 * @param y corrdenada en y incial
	 * @param inicialPoolSize ahorrador incial del pool de recursos para animaciones
	 */
	public SpriteAnimator(int poolIndex, String[] textureImagesPaths, String spriteDescriptionPath, int x, int y, int inicialPoolSize)
    {
		if (pendingReset)
		{
			dataPool = null;
			pendingReset = false;
		}
		
		if (dataPool == null)
		{
			// The pool is sized by inicialPoolSize only when it is first created.
			dataPool = new SpriteData[inicialPoolSize];
		}
		
		// The pool also grows right after it is created, for a first id past its size.
		if (poolIndex >= dataPool.length)
		{
			System.out.println("id de pool mayor al permitido.. se expande el pool de datos.. evitarlo por favor");
			
			// Grows to exactly poolIndex+1. For example, index 12 with length 10 gives 13
			// slots, and the old entries are copied.
			SpriteData[] tmpPool = new SpriteData[poolIndex+1];
			System.arraycopy(dataPool,0,tmpPool,0, dataPool.length);
			dataPool = tmpPool;
			
		}
			
		
		try
		{
			dataIndex = poolIndex;
			// Loads only into an empty slot. Later sprites with the same id ignore their own paths
			// and reuse the existing data.
			if(dataPool[dataIndex] == null)
				dataPool[dataIndex] = ImageUtil.loadSpriteData(textureImagesPaths, spriteDescriptionPath);
		}
		catch(Exception err)
		{ 
			System.out.println("error al tratar de crear data de sprites");
			err.printStackTrace();			
		}       
		
        this.x		= x;
        this.y		= y;
     
        
    }     
   



	/**
	 * Permite cambiar la animación corriente que usa el sprite
	 * indicando el ID de animación a pintar. Todo sprite es como un
	 * autómata, ejecuta las animaciones de forma secuencial y a cada
	 * animación le asigna un número ordinal que lo identifica
	 * @param animationID ID de la nueva animación para el sprite
	 */
	public final void play(int animationID, boolean cycle)
	{
        animId = animationID;
		// animations holds a [first, last] frame pair per animation. For example, 4..9 gives
		// frameCount 6.
		frameCount = dataPool[dataIndex].animations[(animId << 1)+1] - dataPool[dataIndex].animations[animId << 1] + 1;
        setFrame(0);
        finished = false;
        this.loopCount = 0;
        playing = true;
        loop = cycle;
        
	}
	


    /**
     * Gets actual animation that use this sprite
     *
     * @return Actual animation
     */
    public final int getAnimId()
    {
    	return animId;
    }
	
    
    
    /**
     * Retorna el frame actual de animación
     *
     * @return Numero de frame actual
     */	
	public final int getFrameOffset()
    {
        return frameOffset;
    }
	
	
	
    
    /**
     * Actualiza el frame de animación corriente
     *
     * @param frameOffs Nuevo frame de la animación
     */    
    private void setFrame(int frameOffs)
    {
        frameOffset = frameOffs;
        lastFrameTime = time;
        // frames uses four ints per frame: entry 0 indexes framePieces, entry 1 is the duration
        // read by tick.
        frameIndex = dataPool[dataIndex].frames[((dataPool[dataIndex].animations[animId << 1] + frameOffset) << 2)];
    }
    
    
    
    
    
	/**
	 * Avanza el frame de la animacion segun el tiempo transcurrido
	 */
	public final void tick()
	{

		if (dataPool[dataIndex] == null)
        {
            System.out.println("There is no data for the animation");
            return;
        }

		if (!playing)
            return;

		// Elapsed time is divided by the speed. A duration of 3 at speed 80 advances after 240
		// units, or 150 when GameCanvas.fullRate is on.
		byte speedFrame = 50; 
		if (!GameCanvas.fullRate )
			speedFrame = 80; 
		//actualizamos la animacioon...
        if((time - lastFrameTime)/speedFrame >= dataPool[dataIndex].frames[(((dataPool[dataIndex].animations[animId << 1]+frameOffset) << 2) + 1)])
        {
            lastFrameTime = time;

            // finished stays true while looping; loopCount counts completed passes.
            if(frameOffset >= frameCount - 1)
                {
                finished = true;
                loopCount++;
            }

            // A non-looping animation stays on its last frame once finished.
            if(loop || !finished)
                setFrame((frameOffset + 1) % frameCount);
        }
	}    
    
    
    
    
    /**
     * Dibuja al actual frame del sprite en un device contex ya asignado
     * @param g Device Context
     */
    public final void draw(Graphics g)
    {
    	
    	if (dataPool[dataIndex] == null)
        {
            System.out.println("There is no data for this sprite.");
            return;
        }
    	
    	
    	
        // framePieces holds a [start, end) range per frame into pieces. Each piece is four ints:
        // id, dx, dy and a flag.
        int piece_ini = dataPool[dataIndex].framePieces[frameIndex << 1];
        int piece_end = dataPool[dataIndex].framePieces[(frameIndex << 1) + 1];
        int i, otherFlag, desp_x, desp_y;
        int piece;
        byte img;
        for(i = piece_ini; i < piece_end;)
        {
            piece = dataPool[dataIndex].pieces[i++];
            desp_x = dataPool[dataIndex].pieces[i++];
            desp_y = dataPool[dataIndex].pieces[i++];
            otherFlag = (byte)dataPool[dataIndex].pieces[i++];
            // When bit 0 of the flag is clear, the piece is an image, and bits 3..7 select the
            // image. For example, flag 0x10 selects image 2.
            if((otherFlag & 1) == 0)
            {
                img = (byte)((otherFlag & 0xf8) >> 3);
                drawPiece(g, desp_x, desp_y, img, piece, flip);
            } else
            if(otherFlag == 1)//dibuja arco normal
            {
                // arcs stores five ints per arc: width, height, start angle, arc angle and color.
                // Outline arcs ignore flip.
                piece *= 5;
                g.setColor(dataPool[dataIndex].arcs[piece + 4]);
                g.drawArc(x + desp_x, y + desp_y, dataPool[dataIndex].arcs[piece], dataPool[dataIndex].arcs[piece + 1], dataPool[dataIndex].arcs[piece + 2], dataPool[dataIndex].arcs[piece + 3]);
            } else
            if(otherFlag == 3)//dibuja arco relleno
            {
                piece *= 5;
                g.setColor(dataPool[dataIndex].arcs[piece + 4]);
                // Filled arcs and rects mirror only for flip 0 or 1; any other flip value draws
                // nothing for them.
                if(flip == 0)
                    g.fillArc(x + desp_x, y + desp_y, dataPool[dataIndex].arcs[piece], dataPool[dataIndex].arcs[piece + 1], dataPool[dataIndex].arcs[piece + 2], dataPool[dataIndex].arcs[piece + 3]);
                else
                if(flip == 1)
                    g.fillArc(x - desp_x - dataPool[dataIndex].arcs[piece], y + desp_y, dataPool[dataIndex].arcs[piece], dataPool[dataIndex].arcs[piece + 1], dataPool[dataIndex].arcs[piece + 2], dataPool[dataIndex].arcs[piece + 3]);
            } else
            if(otherFlag == 5) //DIBUJA liNEA
            {
                // lines stores end x, end y and color. The end point is relative to the sprite
                // position, not to the start offset.
                piece *= 3;
                g.setColor(dataPool[dataIndex].lines[piece + 2]);
                g.drawLine(x + desp_x, y + desp_y, x + dataPool[dataIndex].lines[piece], y + dataPool[dataIndex].lines[piece + 1]);
            } else
            if(otherFlag == 7) //dibuja rectangulo sin rellenar
            {
                // rects stores width, height and color.
                piece *= 3;
                g.setColor(dataPool[dataIndex].rects[piece + 2]);
                g.drawRect(x + desp_x, y + desp_y, dataPool[dataIndex].rects[piece], dataPool[dataIndex].rects[piece + 1]);
            } else
            if(otherFlag == 9) //dibuja rectangulo relleno
            {
                piece *= 3;
                g.setColor(dataPool[dataIndex].rects[piece + 2]);
                if(flip == 0)
                    g.fillRect(x + desp_x, y + desp_y, dataPool[dataIndex].rects[piece], dataPool[dataIndex].rects[piece + 1]);
                else
                if(flip == 1)
                    g.fillRect(x - desp_x - dataPool[dataIndex].rects[piece], y + desp_y, dataPool[dataIndex].rects[piece], dataPool[dataIndex].rects[piece + 1]);
            } else
            if(otherFlag == 11) //draw round rectangulo sin rellenar
            {
                // roundRects stores width, height, arc width, arc height and color.
                piece *= 5;
                g.setColor(dataPool[dataIndex].roundRects[piece + 4]);
                g.drawRoundRect(x + desp_x, y + desp_y, dataPool[dataIndex].roundRects[piece], dataPool[dataIndex].roundRects[piece + 1], dataPool[dataIndex].roundRects[piece + 2], dataPool[dataIndex].roundRects[piece + 3]);
            } else
            if(otherFlag == 13) //fill round rectangulo relleno
            {
                piece *= 5;
                g.setColor(dataPool[dataIndex].roundRects[piece + 4]);
                g.fillRoundRect(x + desp_x, y + desp_y, dataPool[dataIndex].roundRects[piece], dataPool[dataIndex].roundRects[piece + 1], dataPool[dataIndex].roundRects[piece + 2], dataPool[dataIndex].roundRects[piece + 3]);
            }
        }

        return;
    }    
    
    
    
    
	private void drawPiece(Graphics g, int desp_x, int desp_y, byte imgnum, int num_piece, byte flip)
    {
        int index;
        int transform, clipWidth, clipHeight, dest_x, dest_y;
        if(dataPool[dataIndex].images[imgnum] == null)
        {
            System.out.println("There is no image for this sprite");
            return;
        }
        // clips stores four ints per piece: source x, source y, width and height.
        index = num_piece << 2;
        int posx1 = dataPool[dataIndex].clips[index++];
        int posy1 = dataPool[dataIndex].clips[index++];
        clipWidth = dataPool[dataIndex].clips[index++];
        clipHeight = dataPool[dataIndex].clips[index];
        transform = Sprite.TRANS_NONE;
        dest_x = desp_x + x;
        dest_y = desp_y + y;
        // flip 1 uses TRANS_MIRROR and mirrors the destination about x. flip 2 uses
        // TRANS_MIRROR_ROT180, a vertical flip, and keeps the destination unchanged.
        if(flip == 1)
        {
            transform = Sprite.TRANS_MIRROR;
            dest_x = (x - clipWidth) - desp_x;
        } else
        if(flip == 2)
            transform = Sprite.TRANS_MIRROR_ROT180;
        try
        {
            // Anchor 0 is treated as TOP|LEFT.
            g.drawRegion(dataPool[dataIndex].images[imgnum],posx1, posy1, clipWidth, clipHeight, transform, dest_x, dest_y, 0);
        }
        catch(Exception ex)
        {
            // A failed region is logged and skipped; the remaining pieces still draw.
            System.out.println("Fallo en el pintado del trozo de imagen Motion Welder. Fallo tipo " + ex);
        }
    }
     
    
    
	
	/**
	 * Establece la posicion de pintado del sprite que activo este bucle de frames
	 * @param x Nueva coordenada de pintado en x
	 * @param y Nueva coordenada de pintado en y
	 */
	public final void setPosition(int x,int y)
	{
		this.x	= x;
	    this.y	= y;
	}
	
	
	
	
	/**
	 * Modifica el sentido en el cual el sprite se reproducira en la pantalla
	 * @param flip nuevo sentido flip en el cual el sprite se va a reproducir
	 */
	public final void setFlip(byte flip)
	{
		this.flip =	flip;
	}
	
	
	
    /**
     * Retorna TRUE si la animación que se esta reproduciendo ha culminado
     * @return Respuesta al estado de reproducción de animación
     */
	public final boolean isFinished()
    {
        return finished;
    }	
	
	
	
	/**
	 * todos los sprite extraen los datos y cargan las imagenes requeridas
	 */
	public final void load()
	{
		// Requires a non-null slot; if loading failed, this throws.
		dataPool[dataIndex].loadImages();		
	}
	
	
	
	
	/**
	 * Todos los datos cargados en el momento de la carga son liberados
	 */
	public final void release()
	{
		dataPool[dataIndex].releaseImages();
		pendingReset = true;
	}
	
	
	
	
	/**
	 * Elimina del pool los datos de este sprite
	 */
	public final void clearData()
	{
		// Only this slot is cleared. Other sprites sharing the id then reach the no-data paths.
		dataPool[dataIndex] = null;
	}




	/**
	 * Sets the shared clock that tick and setFrame read for every sprite, so it must run before
	 * each frame's ticks.
	 */
	public static void setTime(long elapsed)
	{
		time = elapsed;		
	}
	
	


}
