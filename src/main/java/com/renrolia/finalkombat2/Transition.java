/*
 * Abstract base for the screens that GameCanvas drives below index 50: enterState, updateState and
 * paintFrame default to doing nothing, while loadImages and releaseImages must be supplied. step
 * runs a timed value through three phases: progress rises from 0 to 1 over 2 s, holds for 1 s,
 * then falls over 2 s and returns false once it reaches 0.
 */
package com.renrolia.finalkombat2;

import javax.microedition.lcdui.Graphics;

public abstract class Transition 
{
   //Fields
   private int    phase;
   private long   phaseStart;
   private float  progress = 0.01f;
   
   public  Transition( )
   {
     this.phaseStart = System.currentTimeMillis( );
   }
   
   protected void enterState( int screen )
   {
     System.currentTimeMillis( );
   }

   protected void updateState( int screen )
   {
     
   }
   
   protected abstract void loadImages( int currentScreen );
   
   protected void paintFrame( Graphics g, int screen )
   {
       
   }
   
   protected abstract void releaseImages( );
   
   public final boolean step()
   {
      switch( this.phase ) 
      {
         case 0:
            // 500 ms after phaseStart, progress is 500 / 2000 = 0.25.
            this.progress = ( System.currentTimeMillis( ) - this.phaseStart ) / 2000.0f;
            if( this.progress >= 1.0f ) 
            {
               this.progress = 1.0f;
               this.phase = 2;
               this.phaseStart = System.currentTimeMillis( );
               return true;
            }
         break;
         
         case 2:
            if( System.currentTimeMillis( ) > this.phaseStart + 1000L ) 
            {
               this.phase = 3;
               this.phaseStart = System.currentTimeMillis( );
            }
         break;
         
         case 3:
            this.progress = 1.0f - ( System.currentTimeMillis( ) - this.phaseStart ) / 2000.0f;
            if( this.progress <= 0.0f ) 
            {
               // The phase stays 3, so every later call also returns false.
               this.progress = 0.01f;
               return false;
            }
         break;
      }
      return true;
   }
}
