package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

/**
 * The player's fighter (Jax or Hal), all static.
 */
public final class Player
{
   public static boolean onGround;
   public static boolean isBlocked;
   public static boolean isJumping;
   public static boolean shotFired;
   public static boolean fireLocked;
   public static boolean lockedCamera;
   public static boolean showShotFlash;
   public static boolean lowHealth;
   public static boolean walkLeft;
   public static boolean walkRight;
   public static boolean crouching;
   public static boolean idle;
   public static int     barMaxWidth;
   public static int     stunTime;
   public static int     gameTime;

   public static void initialize( ) { }
   public static void tick( ) { }
   public static void render( Graphics g ) { }
   public static int getX( ) { return 0; }
   public static int getY( ) { return 0; }
   public static int getWidth( ) { return 0; }
   public static int getHeight( ) { return 0; }
   public static int getAction( ) { return 0; }
   public static boolean facingRight( ) { return true; }
   public static void freeze( int amount ) { }
   public static void damage( int amount, boolean fromLeft, boolean knockBack, boolean forced ) { }
   public static void die( ) { }
   public static void onFall( ) { }
   public static boolean isPaused( ) { return false; }
   public static boolean isDead( ) { return false; }
   public static int getSpeed( ) { return 0; }
   public static int getRunSpeed( ) { return 0; }
   public static int getFallSpeed( ) { return 0; }
   public static void addCollider( int x, int y ) { }
   public static void addSensor( int x, int y ) { }
   public static void setFrozen( boolean frozen ) { }
   public static boolean isBusy( ) { return false; }
   public static int getHealthWidth( ) { return 0; }
   public static int getEnergyWidth( ) { return 0; }
   public static int getLifeCount( ) { return 0; }
   public static void jump( ) { }
}
