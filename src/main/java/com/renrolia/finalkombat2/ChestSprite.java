/*
 * Keeps a breakable chest at a fixed level position and drives its animation from the player. Each
 * update ticks the animator, checks for a hit while the chest is closed, then plays the animation
 * for the resulting state, so a hit starts the opening animation in the same call. The chest moves
 * from closed to opening, opened and bonus in that order; opening ends when its animation
 * finishes. dispose clears the animator, so update and render are not to be called afterwards.
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

import unnamed.SpriteAnimator;

public final class ChestSprite
{
	private static final int	STATE_CLOSED		= 0;
	private static final int	STATE_OPENING		= 1;
	private static final int	STATE_OPENED		= 2;
	private static final int	STATE_OPENING_BONUS	= 3;

	private SpriteAnimator	animation;
	private int			posX;
	private int			posY;
	private int			width;
	private int			height;
	private int			state;
	private int			hitWidth;
	private int			hitHeight;
	private int			hitHalfWidth;
	private int			hitHalfHeight;
	private String		imagePath	= "/container.png";
	private String		animationPath	= "/container.anu";

	public ChestSprite( int id, int x, int y )
	{
		posX = x;
		posY = y;
		width = 32;
		height = 52;
		state = STATE_CLOSED;
		hitWidth = width;
		// With width 32 and height 52 the hit box is 32 by 26 and the half box is 16 by 13.
		hitHeight = height >> 1;
		hitHalfWidth = hitWidth >> 1;
		hitHalfHeight = hitHeight >> 1;
		animation = new SpriteAnimator( id, new String[]
			{
				imagePath, "/fx_02.png"
			}, animationPath, x, y, Strings.spritePoolSize );
		animation.load();
	}

	public final void update()
	{
		animation.tick();

		boolean collision;
		switch ( state )
		{
			case STATE_CLOSED:
			{
				collision = false;

					// Opens when the player faces the chest and strikes it
					int distanceX = Math.abs( Player.getX() - posX );
					int distanceY = Math.abs( ( Player.getY() + ( Player.getHeight() >> 1 ) ) - posY );

					// A player whose centre is left of the chest centre while facing right is on
					// the left and facing it; the else branch is the mirror case. Either way the
					// player must be inside the hit box and in one of the listed actions.
					if ( ( Player.getX() + ( Player.getWidth() >> 1 ) ) < ( posX + ( width >> 1 ) ) && Player.facingRight() )
					{
						if ( distanceX < hitWidth && distanceY < hitHeight )
						{
							if ( Player.getAction() == 2 ||
							     Player.getAction() == 3 ||
							     Player.getAction() == 4 ||
							     Player.getAction() == 6 ||
							     Player.getAction() == 13 || Player.getAction() == 15 )
							{
								collision = true;
							}
						}
					}
					else if ( ( Player.getX() + ( Player.getWidth() >> 1 ) ) > ( posX + ( width >> 1 ) ) && !Player.facingRight() )
					{
						if ( distanceX < hitWidth && distanceY < hitHeight )
						{
							if ( Player.getAction() == 2 ||
							     Player.getAction() == 3 ||
							     Player.getAction() == 4 ||
							     Player.getAction() == 6 ||
							     Player.getAction() == 13 || Player.getAction() == 15 )
							{
								collision = true;
							}
						}
					}

				if ( collision )
				{
					// The second switch below runs in this same call and starts animation 1 at
					// once.
					state = STATE_OPENING;
				}
				break;
			}
		}

		switch ( state )
		{
			case STATE_CLOSED:
			{
				if ( animation.getAnimId() != 0 )
				{
					animation.play( 0, true );
				}

				break;
			}

			case STATE_OPENING:
			{
				if ( animation.getAnimId() != 1 )
				{
					animation.play( 1, true );
				}

				if ( animation.isFinished() )
				{
					state = STATE_OPENED;
				}

				break;
			}

			case STATE_OPENED:
			{
				if ( animation.getAnimId() != 2 )
				{
					animation.play( 2, true );
				}

				// Standing within the half box starts the bonus and gives the player 30 health. No
				// shown branch leaves this state.
				if ( Math.abs( Player.getX() - posX ) < hitHalfWidth &&
				     Math.abs( ( Player.getY() + ( Player.getHeight() >> 1 ) ) - posY ) < hitHalfHeight )
				{
					state = STATE_OPENING_BONUS;
					Player.giveBonus( 30 );
				}

				break;
			}

			case STATE_OPENING_BONUS:
			{
				if ( animation.getAnimId() != 3 )
				{
					animation.play( 3, true );
				}

				break;
			}
		}
	}

	public final void render( Graphics g )
	{
		// Subtracting the camera turns world coordinates into screen coordinates; 26 is half the
		// 52-pixel height.
		animation.setPosition( posX + 13 - LevelScene.getCameraX(), posY + 26 - LevelScene.getCameraY() );
		animation.draw( g );
	}

	public final boolean isOnScreen()
	{
		// For example, a player 100 pixels away horizontally and 200 vertically is inside both
		// limits, 176 and 220 + 52 = 272.
		if ( Math.abs( posX - Player.getX() ) < 176 &&
		     Math.abs( posY - Player.getY() ) < 220 + height )
		{
			return true;
		}
		return false;
	}

	public final void dispose()
	{
		try
		{
			// Exceptions are swallowed; if release or clearData throws, the animator field stays
			// set.
			animation.release();
			animation.clearData();
			animation = null;
		}
		catch ( Exception e )
		{

		}
	}
}
