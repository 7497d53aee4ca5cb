/*
 * Runs the game's frame loop, drawing and input on a full-screen MIDP canvas, with nearly all
 * state held in static fields that other game classes read and write. The endless run loop updates
 * either the shared Transition screen (indices below 50) or LevelScene (50 and above), ticks
 * MusicPlayer, ages the pointer timers, asks for a repaint and then waits until 33 ms have passed
 * since the previous pass. paint draws only after run has set repaintNeeded, and overlays an
 * animated clock while a screen switch shows it. setScreen swaps screens, reloads strings and
 * picks music, and the key and pointer callbacks turn input into flags. startSend, updateSend and
 * resumeSend track a RemoteApi send in sendState.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.ApiListener;
import unnamed.RemoteApi;
import unnamed.SpriteAnimator;
import unnamed.Texts;

@SuppressWarnings("unused")
public final class GameCanvas extends Canvas implements ApiListener, Runnable
{
   private MIDlet            midlet;
   /**
    * True between hideNotify and showNotify; the key and pointer callbacks ignore input while it
    * is set.
    */
   private static boolean    hidden;
   private static Thread     loadingThread;
   public  static GameCanvas instance;
   private static long       hideTime;
   /**
    * setScreen compares it with 3, 7, 11 and 15 to choose music track 4 instead of track 1 for the
    * level.
    */
   public  static int        stage;
   /**
    * Below 50 routes update and paint to currentScreen, 50 and above to LevelScene; only setScreen
    * assigns it here.
    */
   public  static int        screenIndex                       = 0;
   public  static int        previousScreen                    = -1;
   public  static boolean    pointerEvent                      = false;

   // Pointer/NotPointer devices
   public  static boolean    pointerEnabled;
   public  static byte       pointerAction                 = 0;
   public  static boolean    pointerDown                   = false;
   public  static int        pointerX;
   public  static int        pointerY;
   /**
    * True from startSend until updateSend settles the result or resumeSend drops the wait.
    */
   private static boolean    sendPending;
   /**
    * 0 before any send, 1 while waiting, 2 after success, 3 after a timeout or failure; once it is
    * 2, startSend ignores new requests.
    */
   public  static int        sendState;
   public  static int        paintCalls;
   public  static boolean    switching;
   /**
    * Milliseconds added by updateSend while RemoteApi is busy; 18000 or more counts as a timeout.
    */
   private static long       sendElapsed;
   public  static boolean    showingClock                      = false;
   private static Image      clockImage;
   /**
    * True while frameTime is below 50 ms, including while it is still 0 and unmeasured.
    */
   public  static boolean    fullRate                          = true;
   public  static long       frameDelta;
   /**
    * One frame's elapsed ms, recorded once during the level after 21 level paints; 0 means not yet
    * measured.
    */
   public  static int        frameTime;
   public  static boolean    pendingReset                      = false;
   public  static int        initMarker;
   public  static int        touchStartX;
   public  static int        touchStartY;
   private static int        touchCount                        = 0;
   public  static boolean    pointerHeld                       = false;
   /**
    * 0 means idle; pointerReleased sets it to 1 and run adds each pass's elapsed ms, clearing
    * pointerHeld once it passes 200 on screens other than 50.
    */
   private static int        releaseTimer                     = 0;
   /**
    * On screen 50, run counts it up from 1 like releaseTimer and clears touchActive once it passes
    * 2000; pointerPressed sets it to 0, which halts the count.
    */
   private static int        clickTimer;
   private static long       lastFrameTime;
   public  static boolean    leftHeld;
   public  static boolean    rightHeld;
   public  static long       elapsedMs;
   /**
    * Number of loop passes idleFrames must exceed before run sets repaintNeeded: 0 at full rate, 1
    * when frames are slow.
    */
   private static int        frameLimit;
   private static boolean unusedFlag                           = false;
   /**
    * Time at the end of the previous loop pass, used to hold every pass to at least 33 ms.
    */
   private static long lastPaint;
   private static int fpsFrames;
   private static long       fpsWindow;
   private static Random     random;
   private static String     locale;
   static boolean localeKnown;
   public  static int        levelPaints;
   /**
    * Set by run and cleared by paint after drawing; paint skips the screen while it is false.
    */
   private static boolean repaintNeeded;
   public  static boolean    rightPressed                      = false;
   public  static boolean    leftPressed                       = false;
   /**
    * Raised by requestRepaint; the loading clock moves to its next frame on a paint that sees it
    * at a multiple of 8.
    */
   private static int        animTick;
   private static int        animFrame;
   public  static int        frameCount;
   public  static int        paintCount;
   private static int        idleFrames;
   public  static String[]   strings;
   public  static long       startTime;
   public  static boolean    touchActive;
   public  static boolean    keyActivity;
   /**
    * Up to 12 characters copied from the Custom-QWERTY application property; slots beyond the
    * value's length keep the char default of zero.
    */
   private static final char[] customKeys;
   public  static boolean    keyUp;
   public  static boolean    keyDown;
   public  static boolean    keyFire;
   public  static boolean    softLeft;
   public  static boolean    softRight;
   public  static boolean    upRightHeld;
   public  static boolean    upLeftHeld;
   public  static int        bombs                             = 0;
   public  static boolean    godMode                           = false;
   public  static int        mapIndex;
   public  static Transition currentScreen;
   public  static int        spareSlot                         = 0;
   public  static int        nextScreen                        = 0;
   public  static boolean    overlayOpen                       = false;
   // Top half of the menu background: the top colour of the gradient MainScreen draws without
   // bg_menu.png (32, 32, 128).
   public  static int        bgColor                           = 0x202080;
   public  static boolean    canMove;
   public  static boolean    jumpHeld;
   public  static boolean    dropHeld;
   public  static boolean    pauseInput;
   public  static boolean    upperPanel;
   public  static boolean    sidePanel;
   public  static int        lastHits;
   public  static int        lastMisses;

   /**
    * Runs once when the class loads, so MidletPBSP.vMidletInstance must already be set by then or
    * reading the property fails.
    */
   static
   {
     GameCanvas.hidden           = false;
     GameCanvas.stage            = 0;
     
     GameCanvas.frameDelta       = 0L;
     GameCanvas.sendPending      = false;

     GameCanvas.hideTime         = 0L;
     GameCanvas.frameTime        = 0;
     GameCanvas.frameLimit       = 0;

     GameCanvas.fpsFrames        = 0;
     GameCanvas.repaintNeeded    = false;
     GameCanvas.animTick         = 0;
     GameCanvas.idleFrames       = 0;
     customKeys                  = new char[12];
	   
	   String value;
     if (( value = MidletPBSP.vMidletInstance.getAppProperty("Custom-QWERTY"))  != null )
     {
     	 // Stops at whichever is shorter, so a 14-character value keeps only its first 12
     	 // characters.
     	 for( int i = 0; i < value.length() && i < GameCanvas.customKeys.length; i++)
     	 {
     	 	 GameCanvas.customKeys[i] = value.charAt(i);
     	 }
     }
   }
    
   /**
    * Stores itself in instance first, which requestRepaint relies on, then sets full-screen mode,
    * loads TextDraw, decides touch support, initialises RemoteApi and opens screen 0.
    */
   public GameCanvas( MIDlet midlet ) 
   {
     GameCanvas.instance = this;
     Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
     this.setFullScreenMode( true );
     TextDraw.load( );
     // Touch counts only when both press and motion events are supported; without it pointerHeld
     // stays permanently true.
     if( ( pointerEnabled = this.hasPointerEvents() && this.hasPointerMotionEvents() ) == true )
     {
       pointerHeld = false;
     }
     else
     {
       pointerHeld = true;
     }
     this.midlet = midlet;
     RemoteApi.init( this, this.midlet );
     currentScreen = new MainScreen( );
     // screenIndex is still 0 here, so setScreen skips the loading clock and its thread for this
     // first screen.
     setScreen( 0,true );
     System.out.println( "SIZE_DIV:3 para 270" );
     System.out.println( "SIZE_MULT:6 para 270" );
   }
   
   /**
    * Drops a pending send without waiting for its answer; state 0 becomes 1 and states 1, 2 and 3
    * stay as they are.
    */
   public static void resumeSend( )
   {
     GameCanvas.sendPending = false;
     if( GameCanvas.sendState == 0 )
     {
        GameCanvas.sendState = 1;
     }
   }

   /**
    * Ignored while a send is pending or after success (state 2). Restarts the 18 s timeout and
    * waits again (state 1), so an earlier failure is not read as this send's answer. Sends at once
    * only if RemoteApi is idle.
    */
   public static void startSend( )
   {
     if( !GameCanvas.sendPending && GameCanvas.sendState != 2 )
     {
       GameCanvas.sendElapsed = 0L;
       GameCanvas.sendPending = true;
       GameCanvas.sendState = 1;
       if( RemoteApi.isIdle( ) )
       {
         RemoteApi.send( );
       }
     }
   }

   /**
    * Call once per frame with that frame's elapsed ms in n. While RemoteApi is busy it only
    * accumulates n; with n = 33, 546 busy calls bring sendElapsed to 18018, so the next call ends
    * the wait with state 3.
    */
   public static void updateSend( final long n )
   {
     if( GameCanvas.sendPending )
     {
        if( GameCanvas.sendElapsed < 18000L && !RemoteApi.isIdle( ) )
        {
           GameCanvas.sendElapsed += n;
           return;
        }
       
        // The timeout is checked before the API's result, so reaching 18 s wins even if the API
        // has just gone idle with success.
        if( GameCanvas.sendElapsed >= 18000L )
        {
           System.out.println( "Tiempo excedido...La API sigue intentado obtener respuesta: " + GameCanvas.frameCount );
           GameCanvas.sendState = 3;
        }
        else if( RemoteApi.wasSuccessful( ) )
        {
           System.out.println( "Datos enviados con éxito: " + GameCanvas.frameCount );
           if( GameCanvas.sendState != 2 )
           {
             GameCanvas.sendState = 2;
           }
        }
        else
        {
           System.out.println( "Datos NO enviados con éxito: " + GameCanvas.frameCount );
           GameCanvas.sendState = 3;
        }
       
        GameCanvas.sendPending = false;
     }
   }
    
   /**
    * Each pass measures the time since the previous pass into elapsedMs and frameDelta, updates,
    * requests a repaint and then paces itself; the loop has no exit.
    */
   public final void run()
   {
      GameCanvas.startTime = System.currentTimeMillis();
      GameCanvas.initMarker = 69906;
      while( true )
      {
        // On the first pass lastFrameTime is still 0, so elapsedMs holds the whole clock reading.
        GameCanvas.elapsedMs                 = System.currentTimeMillis( ) - GameCanvas.lastFrameTime;
        GameCanvas.frameDelta = GameCanvas.elapsedMs;
        GameCanvas.startTime = System.currentTimeMillis();
        GameCanvas.lastFrameTime = GameCanvas.startTime;
        SpriteAnimator.setTime( GameCanvas.startTime );
        try
        {
          // updateState is called every frame as the per-screen update.
          if( screenIndex < 50 )
          {
            currentScreen.updateState( screenIndex );
          }
          else
          {
            LevelScene.updateState( screenIndex );
          }
          
          MusicPlayer.update( );
          // Both pointer timers count up from 1 by each pass's elapsed time and do nothing while
          // they are 0.
          if( pointerEnabled )
          {
            if( screenIndex != 50 )
            {
              if( releaseTimer > 0 )
              {
                // With 33 ms passes the timer reads 34, 67, 100, 133, 166, 199 and then 232, so
                // pointerHeld clears on the seventh pass.
                releaseTimer += GameCanvas.elapsedMs;
                if( releaseTimer > 200 )
                {
                  pointerHeld = false;
                  releaseTimer = 0;
                }
              }
            }
            else if( clickTimer > 0 )
            {
              // With 33 ms passes, 1 + 61 × 33 = 2014 is the first value past 2000, so touchActive
              // clears on the 61st pass.
              clickTimer += GameCanvas.elapsedMs;
              if( GameCanvas.clickTimer > 2000 )
              {
                clickTimer = 0;
                touchActive = false;
              }
            }
          }
        }
        catch( final Exception ex )
        {
          
        }
        
        // Runs even when the update threw, because the catch above swallows every exception from
        // the update, music and timers.
        this.repaint();
        idleFrames += 1;

        // At full rate every pass asks for a real draw; once a slow frameTime is recorded,
        // idleFrames must reach 2, so only every second pass does.
        if( frameTime < 50 )
        {
          frameLimit = 0;
          repaintNeeded = true;
          idleFrames = 0;
          fullRate = true;
        }
        else
        {
          frameLimit = 1;
          fullRate = false;
        }

        if( idleFrames > frameLimit )
        {
          repaintNeeded = true;
          idleFrames = 0;
        }

        // Busy-waits with yields until 33 ms have passed since the previous pass ended, which caps
        // the loop at about 30 passes per second.
        while(System.currentTimeMillis() - lastPaint < 33L)
        {
          Thread.yield();
        }

        // fpsWindow sums the time of each pass and fpsFrames counts the passes; both go back to 0
        // once the sum reaches one second.
        if((fpsWindow += System.currentTimeMillis() - lastPaint) < 1000L)
        {
          fpsFrames++;
        }
        else
        {
          fpsWindow = 0L;
          fpsFrames = 0;
        }
        
        lastPaint = System.currentTimeMillis();
        
        GameCanvas.frameCount += 1;
      }
   }//end of run
    
   /**
    * Draws the screen at most once for each time run sets repaintNeeded and never during a switch;
    * the clock overlay is drawn on every call while showingClock is set.
    */
   public final void paint( final Graphics gfx )
   {
      ++paintCalls;
      if( showingClock || GameCanvas.switching || !repaintNeeded ){}
      else
      {
        // Every screen is drawn inside a fixed 240×300 area.
        gfx.setClip( 0, 0, 240, 300 );
        ++paintCount;
        if( screenIndex < 50 )
        {
            try
            {
               currentScreen.paintFrame( gfx, screenIndex );
            }
            catch( final Exception ex )
            {
               
            }
        }
        else
        {
            try
            {
               // setScreen clears levelReady before entering a level, so nothing of the level is
               // drawn until it is set again.
               if( LevelScene.levelReady )
               {
                  // The scene is the 176x220 one: the rest of the screen stays black.
                  gfx.setColor( 0, 0, 0 );
                  gfx.fillRect( 0, 0, 240, 300 );
                  gfx.setClip( 0, 0, 176, 220 );
                  LevelScene.renderState( gfx, screenIndex );
               }
            }
            catch( final Exception ex2 )
            {
                
            }
             
            // After more than 20 frames, record the frame time once
            if( levelPaints > 20 && frameTime == 0 )
            {
              // levelPaints counts camera-screen paints, capped at 100.
              frameTime = (int) elapsedMs;
            }
            else if (levelPaints < 100)
            {
              // Paints 1 to 21 raise levelPaints to 21, so the 22nd paint records frameTime; a
              // value of 50 ms or more makes run draw only every second pass.
              levelPaints++;
            }
        }
        gfx.setColor( 255, 255, 255 );
        // Cleared so the next real draw waits for run to request it.
        repaintNeeded = false;
      }
      
      if( showingClock )
      {
        if( null == clockImage )
        {
          try
          {
              clockImage = Image.createImage( "/clock.png" );
          }
          catch( IOException ex )
          {
            System.out.println("No se encuentra ninguna imagen de rejoj de carga");
            ex.printStackTrace( );
          }
          
        }
        
          final int width = clockImage.getWidth();
          // The clock image holds four frames stacked vertically, so n is one frame's height and
          // the clip shows one frame centred at (120, 150).
          final int n = clockImage.getHeight()/ 4;
          gfx.setClip( 120 - (width >> 1), 150 - (n >> 1), width,n );

          if( animTick % 8 == 0 )
          {
            animFrame = ( animFrame + 1 )% 4;
          }
            // Shifting the image up by n × animFrame places that frame in the clip; a 32×128 image
            // gives n = 32 and draws frame 2 at y = 134 − 64 = 70.
            gfx.drawImage( clockImage, 120 - ( width >> 1 ), ( 150 - (n >> 1 )) - n * animFrame, 0 );
          
      }
      
   }//end Paint

   /**
    * Clears the held-direction, fire, diagonal and soft-key flags so none stays latched across a
    * screen switch or a return from the background; leftPressed and rightPressed are not touched.
    */
   public static void resetInputFlags()
   {
      keyDown                                 = false;
      keyUp                                   = false;
      keyFire                              = false;
      leftHeld                                   = false;
      rightHeld                                  = false;
      softLeft                                 = false;
      softRight                                = false;
      upRightHeld                         = false;
      upLeftHeld                        = false;
      Player.crouching = false;
   }
    
   /**
    * While switching is true, paint and the input callbacks do nothing. Leaving any screen other
    * than 0 shows the loading clock on a LoadingThread while enterState runs, and reloadImages
    * releases Strings before they are loaded again.
    */
   public static void setScreen( final int index, final boolean reloadImages )
   {
     switching  = true;
     resetInputFlags();
     resetPointer();
     
     // screenIndex still names the screen being left at this point.
     if(screenIndex != 0)
     {
       showingClock = true;
       animTick = 0;
       animFrame = 0;
       loadingThread = new LoadingThread();
       loadingThread.start();
     }
     
     previousScreen = screenIndex;
     screenIndex = index;
     if( reloadImages )
     {
        Strings.release();
     }
      
     Strings.load();
     if( screenIndex < 50 )
     {
        // Every screen below 50 goes through the one currentScreen object, which receives the
        // index.
        currentScreen.enterState(screenIndex);
     }
     else
     {
        LevelScene.levelReady = false;
        LevelScene.enterState(screenIndex);
     }
     
     // The clock is hidden once enterState returns; the thread reference is dropped but the thread
     // is not stopped here.
     if( showingClock )
     {
       showingClock = false;
       loadingThread = null;
     }
     
     try
     {
		 switch( screenIndex )
		 {
			 case 50:
         // Entering a level from a menu other than 14 stops the music and queues track 4 on stages
         // 3, 7, 11 and 15, otherwise track 1. Coming back from 14 skips the stop, since play
         // already stops a different track itself.
         if( previousScreen < 50 && previousScreen!= 14)
         {
            MusicPlayer.stop();
            if( stage  == 3 || stage == 7 || stage == 11 || stage == 15 )
            {
              MusicPlayer.play( (byte)4, true, 0 );
            }
            else
            {
              MusicPlayer.play( (byte)1, true, 0 );
            }
         }
       
         if(previousScreen == 14)
         {
           if( stage  == 3 || stage == 7 || stage == 11 || stage == 15 )
           {
              MusicPlayer.play( (byte)4, true, 0 );
           }
           else
           {
              MusicPlayer.play( (byte)1, true, 0 );
           }
         }
       
       break;
       
       case 0:
       case 2:
       case 3:
       case 4:
       case 5:
       case 6:
       case 7:
       case 8:
       case 9:
       case 10:
       case 11:
       case 12:
       case 13:
         // Each listed screen queues track 0 again; update() starts it unless it already plays.
         // Screen 1 and screens 14-49 leave the music alone.
         if( previousScreen == 50 )  MusicPlayer.stop( );
         MusicPlayer.play( (byte)0, true, 0 );
       break;

       default:
       break;
     }
  
     }catch(Exception ex)
     {
	   System.out.println("Error reproduciendo canción");
     }
     
     // clickTimer 1 starts the 2 s countdown after which run clears touchActive on screen 50.
     if( pointerEnabled )
     {
        pointerHeld = false;
        clickTimer = 1;
     }
     
     // Language 5, which detectLocale sets for an "ar" locale, starts every item offset at
     // boxWidth; the others start at 240 − boxWidth, e.g. 40 for a box width of 200.
     if( Language.current != 5 )
     {
        for( int i = 0; i < MainScreen.itemScrollOffsets.length; i++ )
        {
          MainScreen.itemScrollOffsets[i] = 240 - MainScreen.boxWidth;
        }
     }
     else
     {
        for( int j = 0; j < MainScreen.itemScrollOffsets.length; j++ )
        {
           MainScreen.itemScrollOffsets[j] = MainScreen.boxWidth;
        }
     }
     
     switching = false;
   }
   
   /**
    * Ignored during a switch or while hidden. Any key ends touch use: keyActivity is set, the
    * pointer state is reset and a negative MainScreen cursor becomes 0.
    */
   protected final void keyPressed( final int keyCode )
   {
     if( switching || hidden )
     {
        return;
     }
     
     if( !Player.idle)
     {
        Player.releasePanelLatch();
     }
     
     touchActive = false;
     keyActivity   = true;
     
     if( pointerEnabled )
     {
        resetPointer();
        pointerEvent = false;
        if( MainScreen.cursor < 0 )
        {
          MainScreen.cursor = 0;
        }
     }
     
     // Negative device codes share cases with digits: −2 with 4 for left, −5 with 6 for right, −1
     // with 2 for up, −6 with 8 for down, −20 with 5 for fire, and −21 and −22 act as the soft
     // keys.
     switch( keyCode )
     {
        case KEY_NUM4:
        case -2:               
           leftHeld    = true;
           Player.walkLeft = true;
           leftPressed = true;
           rightHeld   = false;
         break;

        case KEY_NUM6:
        case -5:
           rightHeld   = true; 
           Player.walkRight = true;
           rightPressed = true;
           leftHeld    = false;
         break;
         
         // Keys 7 and 9 only clear both diagonal flags.
         case KEY_NUM7: upRightHeld = false; upLeftHeld = false;
         break;
         
         case KEY_NUM9: upRightHeld = false; upLeftHeld = false;
         break;
         
         case -20:
         case KEY_NUM5:                                     
            keyFire = true;
         break;
         
         case -6:
         case KEY_NUM8:  keyDown = true;
         break;
          
         case -1:
         case KEY_NUM2:
            // On the ground, up cancels any horizontal movement before keyUp is set.
            if(Player.onGround)
            {
              rightHeld = false; leftHeld = false;
            }                          
            keyUp = true;
         break;
		 
		 case KEY_NUM3:
		   
		   upRightHeld = true;
		   upLeftHeld = false;
		   
		   Player.walkRight = false;
		   Player.walkLeft = false;
		   
		   // On the ground, 51 (up-right) becomes rightHeld; 49 below mirrors this with leftHeld.
		   if ( Player.onGround )
           {
              rightHeld = true;leftHeld = false;
		   	  upRightHeld = false;
           }
          
          // ############ BLOCK CONTROL ############ //
           if( Player.isBlocked )
           {
              rightHeld = true;
              upRightHeld = false;
              return;
           }
           // ##################################### //
		   
		 break;
		 
		 case KEY_NUM1:
		 
          upLeftHeld = true;
          upRightHeld = false;
          
          Player.walkLeft   = false; 
          Player.walkRight = false;
		    
           if ( Player.onGround )
           {
              leftHeld = true;rightHeld = false;
			  upLeftHeld = false;
           }
           
           // ############ BLOCK CONTROL ############ //
           if( Player.isBlocked )
           {
              leftHeld = true;
              upLeftHeld = false;
              return;
           }
           // ##################################### //
		   
		 break;
         
        // The soft keys are ignored while the loading clock shows.
        case -22: if( !showingClock ) if( !softRight )    softRight = true;
         break;
         
        case -21:   if( !showingClock )   if( !softLeft )  softLeft = true;
         break;
     }//end of switch

   }
    
   /**
    * Any release clears Player.crouching. Releasing 3 or 1 clears both horizontal flags, because
    * pressing either on the ground set one of them.
    */
   protected final void keyReleased( final int keyCode )
   {
     if( switching || hidden )
     {
        return;
     }
     
     Player.crouching        = false;
      
     switch( keyCode )
     {
       case KEY_NUM4:case -2:
         leftHeld    = false; 
         Player.walkLeft = false;
         leftPressed = false;
       break;

       case KEY_NUM6:case -5:       
         rightHeld   = false; 
         Player.walkRight = false;
         rightPressed = false;
       break;
       
       case KEY_NUM3:
         rightHeld =leftHeld = false;
         rightHeld = leftHeld = false;
		 upRightHeld = false;
       break;
       
       case KEY_NUM1:
         rightHeld = leftHeld = false;
         leftHeld = rightHeld = false;
		 upLeftHeld = false;
       break;
       
       case KEY_NUM5: case -20: keyFire = false; 
       break;
       
       case KEY_NUM7: 
       break;
       
       case KEY_NUM9: 
       break;
       
       case KEY_NUM8: case -6: keyDown = false; 
       break;
      
       case KEY_NUM2: case -1: keyUp  = false;
       break;
        
       case -22: softRight = false;
       break;
       
       case -21: softLeft = false;
       break;
     }

   }
    
   /**
    * Left empty, so held keys act only through the flags set on press and cleared on release.
    */
   protected final void keyRepeated( final int keyCode )
   {

   }
    
   /**
    * Coordinates of −1 mark that no touch is active.
    */
   public static void resetPointer( )
   {
     pointerDown     = false;
     touchStartX     = -1;
     touchStartY     = -1;
     pointerX        = -1;
     pointerY        = -1;
     touchCount      = 0;
     pointerAction   = 0;
   }
    
   protected final void pointerDragged( final int x, final int y )
   {
     if( !switching && !hidden )
     {
         touchActive = true;
         pointerDown = true;
         pointerX    = x;
         pointerY    = y;
        
         // pointerAction codes: 1 release, 2 press, 3 drag. On screen 50 LevelScene.handleTouch is
         // called after the fields are set.
         pointerAction = 3;
         // Every drag event raises touchCount and leaves pointerHeld set.
         ++touchCount;
         if( screenIndex == 50 )
         {
            LevelScene.handleTouch();
         }//end if
         
         pointerHeld = true;
     }//end if
   }
    
   protected final void pointerPressed( final int x, final int y )
   {
     if( !switching && !hidden )
     {
       pointerEvent  = true;
       touchActive   = true;
       pointerDown   = true;
       touchStartX  = x;
       touchStartY  = y;
       pointerX     = touchStartX;
       pointerY     = touchStartY;
       pointerAction = 2;
       if( screenIndex == 50 )
       {
         LevelScene.handleTouch();
         pointerX = x;
       }
       
       pointerHeld = true;
       // clickTimer 0 halts the 2 s touch timeout while the finger is down.
       clickTimer = 0;
     }
   }

   protected final void pointerReleased( final int x, final int y )
   {
     if( !switching && !hidden )
     {
       pointerEvent = true;
       pointerDown = false;
       pointerAction = 1;
       if( screenIndex == 50 )
       {
          LevelScene.handleTouch();
       }
       clickTimer = 1;
       // Both timers count up from 1 in run; pointerHeld is cleared at once here as well.
       releaseTimer = 1;
       pointerHeld = false;
     }
   }

   /**
    * Music is paused either way. The level is paused only on screen 50 when the player is not in
    * the air and LevelScene shows no message.
    */
   public final void hideNotify()
   {
      // showNotify uses this to shift startTime by the time spent hidden.
      GameCanvas.hideTime = System.currentTimeMillis();
      GameCanvas.frameDelta = 0L;
      hidden = true;
      if( screenIndex == 50 && !Player.isInAir() && !LevelScene.showingMessage )
      {
          MusicPlayer.pause();
          LevelScene.pauseGame();
      }
      else
      {
          MusicPlayer.pause();
      }
   }

   /**
    * Moves startTime later by the hidden interval, e.g. hidden at 10000 and shown at 13000 adds
    * 3000 ms. Music stays paused on screen 14, and the input flags are cleared because key
    * releases made while hidden were ignored.
    */
   public final void showNotify()
   {
      GameCanvas.startTime += System.currentTimeMillis() - GameCanvas.hideTime;
      frameDelta = 0L;
      hidden = false;
      if( screenIndex != 14)
      {
        MusicPlayer.resume();
      }
      
      GameCanvas.resetInputFlags();
   }

   /**
    * Maps the first two letters of microedition.locale to Language.current: en 0, es 1, pt 2, bn
    * 3, ru 4, ar 5, so "pt-BR" gives 2. Other languages fall back to 0 with localeKnown false; a
    * missing or one-letter property changes nothing.
    */
   public static void detectLocale()
   {
      if((locale = System.getProperty("microedition.locale")) != null && locale.length() >= 2)
      {
          if("en".equals(locale.substring(0, 2)))
          {
              Language.current = 0; 
              System.out.println( Language.current+locale );
              localeKnown = true;
              return;
          }
          
          
          if("es".equals(locale.substring(0, 2)))
          {
              Language.current = 1;
              System.out.println( Language.current+locale );
              localeKnown = true;
              return;
          }
          
          if("pt".equals(locale.substring(0, 2)))
          {
              Language.current = 2;
              System.out.println( Language.current+locale );
              localeKnown = true;
              return;
          }
          
          if("bn".equals(locale.substring(0, 2)))
          {
              Language.current = 3;
              System.out.println( Language.current+locale );
              localeKnown = true;
              return;
          }
          
          if("ar".equals(locale.substring(0, 2)))
          {
              Language.current = 5;
              System.out.println( "4"+locale );
              localeKnown = true;
              return;
          }
		  
		  if("ru".equals(locale.substring(0, 2)))
          {
              Language.current = 4;
              System.out.println( "5"+locale );
              localeKnown = true;
              return;
          }
		  
          Language.current = 0;
          System.out.println( "El teléfono no tiene idioma "+locale );
          localeKnown = false;
      }
   }

   public static void init()
   {
      // A language saved in slot 1 (read just before) wins over the phone's locale.
      if(!unnamed.Progress.loaded)
      {
          detectLocale();
      }
      loadStrings();
   }

   /**
    * Fetches the string table for Language.current unless Texts.loaded is already set.
    */
   public static void loadStrings()
   {
      if(!Texts.loaded)
      {
          strings = Texts.get(Language.current);
      }
   }

   /**
    * Creates the shared Random on first use and reduces its next value modulo 4.
    */
   public static int randomFour(final int n)
   {
      if(random == null)
      {
          random = new Random();
      }
      
      try
      {
          return Math.abs(random.nextInt()) % 4;
      }
      catch(Exception ex)
      {
          ex.printStackTrace();
          return 0;
      }
   }
    
   public static boolean isEven(final int n)
   {
      if(n % 2 == 1)
      {
          return false;
      }
      return true;
   }

   /**
    * Advances animTick, which paces the clock animation, then repaints and blocks in
    * serviceRepaints until paint has run; instance must already be set by the constructor.
    */
   public static void requestRepaint()
   {
      ++animTick;
      instance.repaint();
      instance.serviceRepaints();
   }
}
