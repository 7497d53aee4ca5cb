/*
 * Shows one wrapped message in a black band, with all state in static fields, so only one message
 * exists at a time. show sets the text and geometry and starts the text pushed down by its full
 * height. update waits 1000 ms, slides the text into place and marks it active; after that the up
 * and down keys scroll it. render draws the band, the clipped text and red arrows toward text
 * beyond either edge.
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

public final class TextScroller
{
	private static int			paddingX	= 6;
	private static int			paddingY	= 3;

	private static int			centerY;

	private static int			bgColor;

	private static String[]		lines;

	private static int			textHeight;

	private static int			fontHeight;

	private static int			panelWidth;

	private static int			bandHeight;

	private static int			textWidth;

	private static int			clipHeight;

	// Vertical text offset in 8.8 fixed point
	private static int			scrollOffset;

	private static int			pauseTimer;

	private static boolean		active;

	private static long			scrollStep;
	private static long			lastDelta;

	public static void show( String str, int arrow, int y, int imgWidth, int imgHeight )
	{
		try
		{
			lines = new String[]
			{
				str
			};

			panelWidth = 176;
			bandHeight = 83;
			centerY = y;
			bgColor = 0x000000;
			// With panelWidth 176 and bandHeight 83, this gives a 164-pixel text width and a
			// 77-pixel clip height.
			textWidth = panelWidth - ( paddingX << 1 );
			clipHeight = bandHeight - ( paddingY << 1 );
			fontHeight = TextDraw.lineHeight( 0 );
			textHeight = fontHeight * TextDraw.lineCount( 0, lines, textWidth );
			scrollOffset = textHeight << 8;
			active = false;

			System.out.println( "Notification created width " + TextDraw.lineCount( 0, lines, textWidth ) + " lines" );
			System.out.println( "Size: " + textHeight );
			System.out.println( str );
		}
		catch ( Exception e )
		{
			System.out.println( "Notification error!" );
		}
	}

	public static void update( long delta )
	{
		// Delta is capped at 150 ms so one slow frame cannot jump far. Speed is one band height
		// per 3000 ms in 8.8 fixed point: a 50 ms delta gives 50 * 21248 / 3000 = 354, about 1.4
		// pixels.
		lastDelta = ( delta > 150 ) ? 150 : delta;
		scrollStep = ( lastDelta * ( bandHeight << 8 ) ) / 3000;

		// Down raises the offset while its pixel value is under textHeight - clipHeight, clamped
		// at the starting value.
		if ( active && GameCanvas.keyDown && scrollOffset >> 8 < textHeight - clipHeight )
		{
			scrollOffset += scrollStep;
			pauseTimer = 0;
			if ( scrollOffset > textHeight << 8 )
				scrollOffset = textHeight << 8;
		}
		else if ( active && GameCanvas.keyUp && scrollOffset > 0 )
		{
			scrollOffset -= scrollStep;
			pauseTimer = 0;
			if ( scrollOffset < 0 )
				scrollOffset = 0;
		}
		else
		{
			// Scroll in on its own once the pause has elapsed
			if ( scrollOffset > 0 && pauseTimer >= 1000 )
			{
				scrollOffset -= scrollStep;
				if ( scrollOffset <= 0 )
				{
					active = true;
					scrollOffset = 0;
				}
			}
		}
		// Key scrolling resets this timer; it adds the raw, uncapped delta until it reaches 1000.
		if ( pauseTimer < 1000 )
			pauseTimer += delta;
	}

	public static void render( Graphics g )
	{
		g.setClip( 0, 0, 176, 220 );
		g.setColor( bgColor );
		g.fillRect( 0, centerY - ( bandHeight >> 1 ), panelWidth, bandHeight );

		g.setClip( 0, centerY - ( clipHeight >> 1 ), 176, clipHeight );
		// At offset 0 the centred text has its bottom on the clip bottom; the offset, shifted back
		// to pixels, pushes the text down.
		TextDraw.drawWrappedText( g, 0, lines, 88, ( ( centerY + ( clipHeight >> 1 ) ) - ( textHeight >> 1 ) ) + ( scrollOffset >> 8 ), textWidth, fontHeight, Graphics.HCENTER, Graphics.VCENTER, -1, true );
		g.setClip( 0, 0, 176, 220 );

		g.setColor( 0xFF, 0x00, 0x00 );

		// The arrows are 9 pixels tall. While active, the top arrow shows when the offset is below
		// textHeight - clipHeight, and the bottom arrow when it is above 0.
		int textArrowHeight = paddingY * 3;
		if ( active && scrollOffset >> 8 < textHeight - clipHeight )
		{
			if ( GameCanvas.isEven( 100 ) )
				g.fillTriangle( 88, ( centerY - ( bandHeight >> 1 ) ) - textArrowHeight, 88 - ( textArrowHeight >> 1 ), centerY - ( bandHeight >> 1 ), 88 + ( textArrowHeight >> 1 ), centerY - ( bandHeight >> 1 ) );
		}
		if ( active && scrollOffset > 0 )
		{
			if ( GameCanvas.isEven( 100 ) )
				g.fillTriangle( 88, ( centerY + ( bandHeight >> 1 ) ) + textArrowHeight, 88 - ( textArrowHeight >> 1 ), centerY + ( bandHeight >> 1 ), 88 + ( textArrowHeight >> 1 ), centerY + ( bandHeight >> 1 ) );
		}
	}

	public static boolean isActive()
	{
		if ( active )
			return true;
		return false;
	}
}
