/*
 * Runs a menu screen that shows a scrolling message over a background and waits for one of two
 * soft-key choices, made by key or by tapping a bottom screen corner. loadResources must run
 * first, because it loads the shared static images that paint and the hit tests read and starts
 * the TextScroller. Once the message has scrolled in, the left choice calls GameCanvas.startSend
 * and shows a loading clock until sendState is 2 or 3, each leading to its own text panel. The
 * right choice, or the left one on the panel reached with 2, sets midIniciado, and releaseIfDone
 * then frees the images and asks for screen 2.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class MenuScreen2 implements Screen
{


	private static final int	STATE_SCENE	= 0;
	private static final int	STATE_GO	= 1;
	private static final int	STATE_TIPS	= 2;
	private static final int	STATE_HUD	= 3;


	private static String[]		SPLASH2		= { GameCanvas.strings[28], ". . . . . . . . ", GameCanvas.strings[38], GameCanvas.strings[29] };

	private static Image		sk_izda;
	private static Image		sk_dcha;
	private static Image		imgPresent;
	private static Image		imgFondo;

	/**
	 * Counts updates spent in the send state; paint advances the clock frame from it.
	 */
	private static int			cont;
	private static Image		imgClock;
	private static int			framePromp;

	private int					state;
	/**
	 * Set when the player leaves the menu; releaseIfDone acts on it.
	 */
	private boolean				midIniciado;

	// Frames the input has been held, so only fresh presses count
	private int					touchPressedFrames;
	private int					keyPressedFrames;



	public MenuScreen2()
	{
	}

	public final void loadResources()
	{
		// Reload from GameCanvas.strings on every load so the array follows the current texts, not
		// those read when the class loaded.
		SPLASH2[0] = GameCanvas.strings[28];
		SPLASH2[1] = ". . . . . . . . ";
		SPLASH2[2] = GameCanvas.strings[38];
		SPLASH2[3] = GameCanvas.strings[29];

		try
		{
			sk_izda = Image.createImage( "/sk_left.png" );
			sk_dcha = Image.createImage( "/sk_cancel.png" );
			imgPresent = Image.createImage( "/present.png" );
			imgFondo = Image.createImage( "/bg_menu.png" );

		}
		catch ( Exception e )
		{
		}

		state = STATE_SCENE;

		midIniciado = false;
		GameCanvas.spareSlot = 1;

		// With a 40-pixel present image and a 20-pixel soft-key image, the height is 83 + 40 + 13
		// = 136 and the message centre y is (110 - 68) + 40 + 13 + 41 - 10 = 126.
		int backBannerHeight = 83 + imgPresent.getHeight() + 13;

		TextScroller.show( GameCanvas.strings[28], 0, ( ( 110 - ( backBannerHeight >> 1 ) ) + imgPresent.getHeight() + 13 ) + 41 - ( sk_izda.getHeight() >> 1 ), 83, ( 0 ) );
	}

	public final void update( long aPeriod )
	{
		// Counted before the switch, so the first frame of a press sees a count of 1, which the
		// held checks accept; later frames of the same press see 2 or more.
		if ( GameCanvas.softLeft )
			touchPressedFrames++;
		else
			touchPressedFrames = 0;

		if ( GameCanvas.softRight )
			keyPressedFrames++;
		else
			keyPressedFrames = 0;

		switch ( state )
		{
			case STATE_SCENE:
			{
				// Choices are read only after the message has finished scrolling in.
				if ( TextScroller.isActive() )
				{
					if ( isTouchHeld() || isLeftTouched() )
					{
						GameCanvas.resetPointer();
						// Clearing the key flags keeps this press from counting again in the next
						// state.
						resetInput();

						state = STATE_GO;
						GameCanvas.startSend();
					}
					else if ( isKeyHeld() || isRightTouched() )
					{
						GameCanvas.resetPointer();
						resetInput();

						midIniciado = true;
					}
				}
				else
				{
					// Presses made while the message scrolls in are dropped, not saved for later.
					resetInput();
				}
				TextScroller.update( aPeriod );
				break;
			}

			case STATE_GO:
			{
				GameCanvas.updateSend( aPeriod );
				// Any other sendState keeps the clock showing and the send updating.
				if ( GameCanvas.sendState == 2 )
				{
					GameCanvas.spareSlot = 2;
					state = STATE_HUD;
					resetInput();
				}
				else if ( GameCanvas.sendState == 3 )
				{
					state = STATE_TIPS;
					resetInput();
				}
				cont++;
				break;
			}

			case STATE_TIPS:
			{
				if ( isTouchHeld() || isLeftTouched() )
				{
					GameCanvas.resetPointer();
					state = STATE_SCENE;
					resetInput();
					GameCanvas.startSend();
				}
				else if ( isKeyHeld() || isRightTouched() )
				{
					GameCanvas.resetPointer();
					midIniciado = true;
				}
				break;

			}

			case STATE_HUD:
			{
				// Only the left choice is read here, matching the single button paint draws for
				// this state.
				if ( isTouchHeld() || isLeftTouched() )
				{
					GameCanvas.resetPointer();
					resetInput();

					midIniciado = true;
					GameCanvas.spareSlot = 2;
					break;
				}
			}
		}

	}


	public final void paint( Graphics g )
	{
		try
		{
			// Every layout number below assumes this 176 by 220 screen, with 88 and 110 as its
			// centre.
			g.setClip( 0, 0, 176, 220 );

			if ( imgFondo != null )
			{
				g.setColor( GameCanvas.bgColor );
				g.fillRect( 0, 0, 176, 220 );
				g.drawImage( imgFondo, 88, 220, Graphics.BOTTOM | Graphics.HCENTER );
			}
			else
			{
				g.setColor( GameCanvas.bgColor );
				g.fillRect( 0, 0, 176, 220 );
			}

			switch ( state )
			{
				case STATE_SCENE:
				{

					int backBannerHeight;

					backBannerHeight = 83;

					// Same banner height as in loadResources, so the present image sits above the
					// message placed there.
					backBannerHeight += imgPresent.getHeight() + 13;

					// The wobble applies only in the first 16 ticks of each 32-tick cycle, and
					// isEven picks its sign.
					g.drawImage( imgPresent, 88 + ( GameCanvas.isEven( GameCanvas.paintCalls ) == true ? GameCanvas.paintCalls % 32 < 16 ? GameCanvas.randomFour( 3 ) : 0 : -( GameCanvas.paintCalls % 32 < 16 ? GameCanvas.randomFour( 3 ) : 0 ) ), ( ( 110 - ( backBannerHeight >> 1 ) ) + ( imgPresent.getHeight() >> 1 ) - ( sk_izda.getHeight() >> 1 ) ) + ( GameCanvas.isEven( GameCanvas.paintCalls ) == true ? GameCanvas.paintCalls % 32 < 16 ? GameCanvas.randomFour( 3 ) : 0 : -( GameCanvas.paintCalls % 32 < 16 ? GameCanvas.randomFour( 3 ) : 0 ) ), Graphics.HCENTER | Graphics.VCENTER );

					TextScroller.render( g );

					if ( TextScroller.isActive() )
					{
						drawLeftButton( g );
						drawCancelButton( g );
					}
					break;
				}

				case STATE_GO:
				{
					// Loaded on the first paint in this state and kept in a static field
					// afterwards.
					if ( imgClock == null )
					{
						try
						{
							imgClock = Image.createImage( "/clock.png" );
						}
						catch ( IOException e )
						{
							System.out.println( "No se encuentra ninguna imagen de rejoj de carga" );
						}
					}
					int width = imgClock.getWidth();
					// The image holds four frames stacked vertically, so one frame is a quarter of
					// its height.
					int height = imgClock.getHeight() / 4;

					g.setClip( 88 - ( width >> 1 ), 110 - ( height >> 1 ), width, height );
					if ( cont % 8 == 0 )
						framePromp = ( framePromp + 1 ) % 4;
					// The clip shows one frame-sized window at the screen centre, and shifting the
					// image up by height times framePromp brings that frame into it; with a
					// 20-pixel frame and framePromp 2, the image is drawn 40 pixels higher.
					g.drawImage( imgClock, 88 - ( width >> 1 ), 110 - ( height >> 1 ) - ( height * framePromp ), 0 );

					break;
				}
				case STATE_TIPS:
				{

					g.setColor( 0xfcc300 );
					g.fillRect( 0, 9, 176, 28 );
					g.setColor( 0x00517c );
					g.fillRect( 0, 12, 176, 22 );
					TextDraw.drawText( g, 0, GameCanvas.strings[41], 88, 23, Graphics.HCENTER | Graphics.VCENTER, -1 );
					// Indexed by state, so this panel shows SPLASH2[2], the text from
					// GameCanvas.strings[38].
					TextDraw.drawWrappedText( g, 0, new String[]
						{
							SPLASH2[state]
					}, 88, 110 - ( sk_izda.getHeight() >> 1 ), 169, TextDraw.lineHeight( 0 ), Graphics.HCENTER, Graphics.VCENTER, -1, true );

					drawLeftButton( g );
					drawCancelButton( g );

					break;
				}
				case STATE_HUD:
				{
					g.setColor( 0xfcc300 );
					g.fillRect( 0, 9, 176, 28 );
					g.setColor( 0x00517c );
					g.fillRect( 0, 12, 176, 22 );
					TextDraw.drawText( g, 0, GameCanvas.strings[36], 88, 23, Graphics.HCENTER | Graphics.VCENTER, -1 );
					// With state 3 this shows SPLASH2[3], the text from GameCanvas.strings[29].
					TextDraw.drawWrappedText( g, 0, new String[]
						{
							SPLASH2[state]
					}, 88, 110 - ( sk_izda.getHeight() >> 1 ), 169, TextDraw.lineHeight( 0 ), Graphics.HCENTER, Graphics.VCENTER, -1, true );

					drawLeftButton( g );

					break;
				}
			}

		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * True only on the first frame of a left press, when the count from update is 1.
	 */
	private boolean isTouchHeld()
	{
		if ( GameCanvas.softLeft && touchPressedFrames <= 1 )
			return true;
		return false;
	}

	private boolean isKeyHeld()
	{
		if ( GameCanvas.softRight && keyPressedFrames <= 1 )
			return true;
		return false;
	}

	private static void resetInput()
	{
		GameCanvas.softLeft = false;
		GameCanvas.softRight = false;
	}

	private static boolean isLeftTouched()
	{
		// Bottom-left corner, sized by the left soft-key image, and only while pointerAction is
		// 1.
		if ( GameCanvas.pointerX < sk_izda.getWidth() && GameCanvas.pointerY > 220 - sk_izda.getHeight() && GameCanvas.pointerAction == 1 )
		{
			return true;
		}
		return false;
	}

	/**
	 * Bottom-right corner, sized by the left soft-key image like the left hit test.
	 */
	private static boolean isRightTouched()
	{
		if ( GameCanvas.pointerX > 176 - sk_izda.getWidth() && GameCanvas.pointerY > 220 - sk_izda.getHeight() && GameCanvas.pointerAction == 1 )
		{
			return true;
		}
		return false;
	}

	/**
	 * Resets the clip first, so a narrower clip left by earlier drawing cannot cut the button off.
	 */
	private static void drawLeftButton( Graphics g )
	{
		g.setClip( 0, 0, 176, 220 );
		g.drawImage( sk_izda, 0, 220 - sk_izda.getHeight(), 0 );
	}

	private static void drawCancelButton( Graphics g )
	{
		g.setClip( 0, 0, 176, 220 );
		g.drawImage( sk_dcha, 176 - sk_dcha.getWidth(), 220 - sk_dcha.getHeight(), 0 );
	}

	/**
	 * After this returns true, the images are null and loadResources must run again before this
	 * screen paints.
	 */
	public final boolean releaseIfDone()
	{
		if ( midIniciado )
		{
			sk_izda = null;
			sk_dcha = null;
			imgPresent = null;
			imgFondo = null;

			System.gc();

			GameCanvas.nextScreen = 2;
			return true;
		}

		return false;
	}

}
