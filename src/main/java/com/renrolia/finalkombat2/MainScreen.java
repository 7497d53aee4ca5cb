/*
 * Drives a chain of menu screens on a fixed 240 × 300 canvas: a logo step, a sound prompt, a
 * four-row main menu, options, language, about, paged help, a continue-or-restart choice,
 * character, map and phase selection, a pause menu and message screens. Key and touch input arrive
 * as one-shot flags on GameCanvas, and each handler reads a flag and then clears it. The touch
 * helpers turn pointer positions into those same flags. Choices are written into shared static
 * state in GameCanvas, LevelScene, Progress and Language, and navigation goes through
 * GameCanvas.setScreen. Painting has side effects: drawButtons also hit-tests rows, so a paint can
 * move cursor and raise keyFire.
 */
package com.renrolia.finalkombat2;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ParticleSystem;
import unnamed.Progress;
import unnamed.Texts;

/**
 * Runs the menu screens, each keyed by an int screen id. enterState sets up per-screen state,
 * updateState handles input and navigation, paintFrame draws, loadImages loads images and
 * releaseImages releases them. Most state is static, so it is shared across instances.
 */
public final class MainScreen extends Transition {

   /**
    * The constructor fixes these at 240 and 300, and many draw and hit-test calls use those
    * literals directly, so the two must stay in step. Half of each, 120 and 150, is the centre
    * that rows, arrows and touch bands are laid out around.
    */
   private static int screenWidth;
   private static int screenHeight;
   /**
    * Chosen map, 0 to 3, written from cursor when a map is confirmed on screen 12. enterState(13)
    * reads it for the row costs, loadImages(13) for the world's board art and drawLevelSelect for
    * which progress counters to show, so it must be set before screen 13 is entered.
    */
   private static int worldIndex = 0;
   /**
    * On pause screen 14, false shows the three rows and true shows the confirmation text. There
    * softLeft leaves to phase select and softRight returns to the rows.
    */
   private boolean showingText = false;

   /**
    * Set by a left press at the last step of the key sequence on screen 8, and cleared only by
    * back. While it is set, left and right page through the credits.
    */
   private static boolean creditsMode = false;
   /**
    * Credits page, kept within 0 to 2 by the paging code and reset to 0 by back from screen 8.
    */
   private int creditsPage = 0;
   private int selectionY = 0;

   /**
    * Font index passed to TextDraw for panel labels and the level-select numbers. It is also the
    * id measureText uses to size each panel.
    */
   private int fontId = 1;
   /**
    * Screen 10 state: true replaces the rows with the confirmation text. enterState(10) clears it,
    * and softRight clears it again while the panel is shown.
    */
   private boolean infoPanelShown = false;
   /**
    * Created once, with 30 passed to its constructor, the first time a screen below 11 is entered.
    * After that only its emitting flag changes, and updateState and drawBackground touch it only
    * while it is emitting.
    */
   private static ParticleSystem particles;

   /**
    * Copy of the entered screen id for most screens; enterState(3) leaves it unchanged.
    * updateState reads it only to keep the soft-key corner test off screens 2 and 3.
    */
   private int screenId;
   /**
    * Highlighted row or column, shared by every screen and by the static touch helpers; most
    * entries set it, usually to 0. drawButtons may set it to -2 during a touch, a value no row
    * matches, and checkTouchRegion then puts it on the touched row.
    */
   public static int cursor = -1;
   /**
    * Height of bombsBoard, read by enterState(13). Half of it, less 3, places each phase's bomb
    * count inside its badge.
    */
   private static int iconHeight;
   /**
    * Scratch string holding the one secretCode character tested for the boss row. It is rewritten
    * every frame that row is drawn unselected.
    */
   private String digitText = "";
   /**
    * The new-game reset writes 0 here, and drawLevelSelect shows the world-3 boss as beaten when
    * it is 1.
    */
   public static int bonusUnlocked = 0;
   /**
    * Sub-screen for screen 3, rebuilt on each entry there. updateState passes it the elapsed time
    * and leaves once releaseIfDone returns true.
    */
   private Screen subScreen;

   /**
    * All images are static, so they outlive instances. loadImages fills the ones a screen needs
    * and releaseImages clears most of them. drawImage with a null image throws
    * NullPointerException, which only the try blocks in paintFrame and drawButtons catch.
    */
   private static Image logoImage;
   private static Image backgroundImage;
   private static Image titleImage;
   private static Image jaxSelected;
   /**
    * Grey variants built by Strings.toGray from the selected portraits in loadImages(11). Without
    * a pointer, the character that is not selected is drawn with them.
    */
   private static Image jaxGray;
   private static Image halSelected;
   private static Image halGray;
   private static Image map1Selected;
   private static Image map1;
   private static Image map2Selected;
   private static Image map2;
   private static Image map3Selected;
   private static Image map3;
   private static Image bonusSelected;
   private static Image bonusUnselected;
   private static Image metroLogo;
   private static Image lineImage;
   private static Image arrowRight;
   private static Image arrowLeft;
   private static Image backButton;
   private static Image leftButton;
   /**
    * Panel pieces: a left cap, a right cap built as a mirrored copy of the left, and a centre tile
    * repeated across the width. The Off trio is drawn for unselected rows and for the dark phase
    * of the blink.
    */
   private static Image boxLeft;
   private static Image boxRight;
   private static Image boxCenter;
   private static Image boxLeftOff;
   private static Image boxRightOff;
   private static Image boxCenterOff;
   private static Image exitButton;
   private static Image totalBombs;
   private static Image levelBoard;
   private static Image bossGeneric;
   private static Image bossIcon;
   private static Image bossLocked;
   private static Image miniTnt;
   private static Image bombsBoard;
   private static Image bombsRedBoard;
   private static Image charsBackground;
   private static Image phaseSelected;
   private static Image bossBeaten;

   /**
    * Set when screen 0 routes to language select because no locale is known and Progress.loaded is
    * false. While it is set, confirming on screen 7 leads on to screen 2, and the flag is cleared
    * there.
    */
   private boolean firstRun = false;
   /**
    * Language to restore when backing out of screen 7. It is set when options opens the language
    * screen and again on each confirmation.
    */
   private static int previousLanguage;
   /**
    * Position, 0 to 5, in the right, left, right, left, right sequence on screen 8. Presses that
    * do not match the next step leave it unchanged; back is the only reset.
    */
   private static int creditsStep;
   /**
    * Once set on screen 8, these stay true for the rest of the run, because nothing here clears
    * them. paintFrame(8) prints one message for each.
    */
   private static boolean showWin999;
   private static boolean showGod;
   private int lastWorld = 0;
   /**
    * Outward offset of the menu arrows, cycled 0 to 15 by advanceFrame. The arrows are drawn at
    * 225 + arrowSlide and 15 - arrowSlide.
    */
   private int arrowSlide = 0;
   private int boardWidth;
   /**
    * Extra height of the outer title band on each side. With 4, drawTitleBar's band runs from y 12
    * to 50 around the 30-px bar at 16 to 46.
    */
   private int bandHalfHeight = 4;
   /**
    * Row flags for screen 13, 1 when that row is open; rows 0 to 2 are phases and row 3 is the
    * boss. enterState(13) recomputes them from LevelScene.bonus and the costs below.
    */
   private int unlocked1;
   private int unlocked2;
   private int unlocked3;
   private int unlocked4;
   /**
    * Number of open rows on screen 13. Costs rise from row to row in every world, so the open rows
    * are always a prefix. World 1 with 13 bombs meets 9 and 12 but not 15, giving rows 0 and 1 and
    * a count of 2. The down key and the touch rows are bounded by this count.
    */
   private static int unlockedCount = 0;
   /**
    * Bomb totals needed to open each row in the current world. enterState(13) sets them, and
    * locked rows show them.
    */
   private int cost1;
   private int cost2;
   private int cost3;
   private int cost4;

   /**
    * Widest centre span a panel may have, 240 less both caps, computed once by drawPanel. With
    * 20-px caps it is 200.
    */
   private static int panelMaxWidth;
   /**
    * Width of one panel cap. drawPanel reads it once, and drawScrollingText reuses it as the left
    * and right clip margin of marquee labels. It stays 0 until some panel has been drawn.
    */
   public static int boxWidth;
   /**
    * Vertical distance between row centres. drawButtons stacks rows symmetrically around y 150
    * with this step.
    */
   private static int rowSpacing = 42;
   /**
    * Size of the centre tile, read from boxCenter by enterState once that image exists.
    * releaseImages resets neither, so the first size read stays in use.
    */
   private static int boxTileWidth;
   private static int boxTileHeight;
   /**
    * Blink phase of the selected panel. drawButtons flips it whenever more than blinkInterval ms
    * have passed since blinkTimer, and forces it on when a pointer is used.
    */
   private static boolean blinkOn = false;
   /**
    * Time of the last blink flip, truncated to int. The elapsed time is an int difference, which
    * wraps the same way as the truncation, so the comparison holds while the gap stays within the
    * int range.
    */
   private int blinkTimer = (int)System.currentTimeMillis();
   private int blinkInterval = 300;

   /**
    * Current x centres of up to five panel rows. enterState places them off screen to the left,
    * 120 px apart, and updateColumns eases each towards 120.
    */
   private int column1X;
   private int column2X;
   private int column3X;
   private int column4X;
   private int column5X;
   /**
    * Horizontal scroll of the background pair. drawBackground decrements it on each call and wraps
    * it from -240 to 0.
    */
   private int bgScrollX = 0;
   /**
    * Marquee x position per label slot, where the slot is the row index plus 1. All screens share
    * the array and nothing here resets it, so a scrolling label resumes where the last one in that
    * slot stopped.
    */
   public static int[] itemScrollOffsets = new int[6];

   /**
    * Soft-key hit-box size, measured from leftButton by updateState the first time a pointer
    * update runs with that image loaded. Until then both are 0, and every corner and menu-band
    * test fails.
    */
   private static int softkeyWidth;
   private static int softkeyHeight;

   /**
    * Writes the shared static screen size. Because those fields are static, every new instance
    * writes the same values.
    */
   public MainScreen() {
      screenWidth = 240;
      screenHeight = 300;
   }

   public final void enterState( int screen ) {
      // The superclass call comes first, so this method's per-screen setup runs after it.
      super.enterState(screen);
      // Each column starts 120 px further left than the one before, so with the same easing the
      // rows slide in one after another. The first panel is at least 120 px wide, so its centre at
      // -60 puts its right edge at x = 0. All five are reset on every enterState, so every screen
      // change replays the slide.
      this.column1X = -60;
      this.column2X = this.column1X - 120;
      this.column3X = this.column2X - 120;
      this.column4X = this.column3X - 120;
      this.column5X = this.column4X - 120;
      // Screens below 11 show the particle layer behind the menus. Entering 11 or higher only
      // stops emission, and the object is kept for the next menu.
      if(screen < 11) {
         if(particles == null) {
            particles = new ParticleSystem(30);
         }

         particles.emitting = true;
      } else if(particles != null) {
         particles.emitting = false;
      }

      // drawButtons and drawPanel loop with this tile size. It is taken only once boxCenter has
      // been loaded, so the first entry after the box images load fixes it.
      if(boxTileWidth == 0 && boxCenter != null) {
         boxTileWidth = boxCenter.getWidth();
         boxTileHeight = boxCenter.getHeight();
      }

      switch(screen) {
      case 0:
         // Screen 0 calls GameCanvas.init between Progress.select(1) and Progress.select(2), once
         // per entry. updateState then waits on step().
         Progress.select(1);
         GameCanvas.init();
         Progress.select(2);
         this.screenId = 0;
         return;
      case 2:
         this.screenId = 2;
         // Two rows with row 0 preselected. When confirmed, row 0 switches music off and row 1
         // switches it on.
         cursor = 0;
         return;
      case 3:
         GameCanvas.resumeSend();
         // A new MenuScreen2 is built on every entry to screen 3.
         this.subScreen = new MenuScreen2();
         // The sub-screen loads its resources here, before its first update or paint.
         this.subScreen.loadResources();
         return;
      case 4:
         this.screenId = 4;
         cursor = 0;
         return;
      case 5:
         this.screenId = 5;
         cursor = 0;
         return;
      case 6:
         this.screenId = 6;
         cursor = 0;
         return;
      case 7:
         this.screenId = 7;
         // The language row opens on the active language, so confirming without moving keeps it.
         cursor = Language.current;
         this.arrowSlide = 0;
         return;
      case 8:
         this.screenId = 8;
         cursor = 0;
         return;
      // Cases 9 and 10 have no return, so both run on into case 11. screenId ends as 11 and cursor
      // as 0, and entering 9 also clears infoPanelShown.
      case 9:
         this.screenId = 9;
         cursor = 0;
      case 10:
         this.infoPanelShown = false;
         this.screenId = 10;
         cursor = 0;
      case 11:
         this.screenId = 11;
         cursor = 0;
         // Character select opens on the saved character; screens 9 and 10 run on into this case
         // and keep row 0.
         if(screen == 11 && LevelScene.charIndex == 1) {
            cursor = 1;
         }
         return;
      case 12:
         this.screenId = 12;
         // With any bombs the map cursor returns to the last confirmed world; with none it starts
         // on map 0.
         cursor = LevelScene.bonus > 0?worldIndex:0;
         this.arrowSlide = 0;
         return;
      case 13:
         // The flags are cleared before re-evaluation, because otherwise they would keep the
         // previous world's values. The count is static and shared.
         this.unlocked1 = 0;
         this.unlocked2 = 0;
         this.unlocked3 = 0;
         this.unlocked4 = 0;
         unlockedCount = 0;
         // Per-world costs for rows 0 to 3. World 0 opens row 0 without a check, and world 3's
         // first cost is 0, so its row 0 opens for any bonus of 0 or more. Example: world 2 with
         // 25 bombs meets 20 and 24 but not 29, which opens rows 0 and 1.
         switch(worldIndex) {
         case 0:
            this.cost1 = 0;
            this.cost2 = 2;
            this.cost3 = 5;
            this.cost4 = 6;
            break;
         case 1:
            this.cost1 = 9;
            this.cost2 = 12;
            this.cost3 = 15;
            this.cost4 = 16;
            break;
         case 2:
            this.cost1 = 20;
            this.cost2 = 24;
            this.cost3 = 29;
            this.cost4 = 35;
            break;
         case 3:
            this.cost1 = 0;
            this.cost2 = 15;
            this.cost3 = 29;
            this.cost4 = 33;
         }

         // The first phase of the first world is always playable
         if(worldIndex == 0) {
            this.unlocked1 = 1;
            ++unlockedCount;
            if(LevelScene.bonus >= this.cost2) {
               this.unlocked2 = 1;
               ++unlockedCount;
            }

            if(LevelScene.bonus >= this.cost3) {
               this.unlocked3 = 1;
               ++unlockedCount;
            }

            if(LevelScene.bonus >= this.cost4) {
               this.unlocked4 = 1;
               ++unlockedCount;
            }
         } else {
            if(LevelScene.bonus >= this.cost1) {
               this.unlocked1 = 1;
               ++unlockedCount;
            }

            if(LevelScene.bonus >= this.cost2) {
               this.unlocked2 = 1;
               ++unlockedCount;
            }

            if(LevelScene.bonus >= this.cost3) {
               this.unlocked3 = 1;
               ++unlockedCount;
            }

            if(LevelScene.bonus >= this.cost4) {
               this.unlocked4 = 1;
               ++unlockedCount;
            }
         }

         this.screenId = 13;
         cursor = 0;
         // Image sizes are read here, so levelBoard and bombsBoard must already be loaded by
         // loadImages(13); a null image throws at this point. boardWidth later serves as the
         // vertical offset of the locked-row marker.
         this.boardWidth = levelBoard.getWidth();
         iconHeight = bombsBoard.getHeight();
         return;
      case 14:
         this.screenId = 14;
         // The pause menu opens on row 0, the row that resumes play.
         cursor = 0;
         return;
      case 15:
         this.screenId = 15;
         cursor = 0;
      default:
      }
   }

   public final void updateState( int screen ) {
      // The superclass update runs first. Particles then advance by the frame's elapsed
      // milliseconds before any input is read.
      super.updateState(screen);
      if(particles != null && particles.emitting) {
         particles.update(GameCanvas.elapsedMs, 1);
      }

      switch(screen) {
      case 0:
         // The logo stays while step() returns true. Once it returns false, the next screen is
         // picked from the locale flag and the save state.
         if(!this.step()) {
            if(GameCanvas.localeKnown) {
               GameCanvas.setScreen(2, true);
               break;
            }

            // With no language chosen and Progress.loaded false, the flow passes through language
            // select with firstRun set.
            if(!Progress.loaded) {
               GameCanvas.setScreen(7, true);
               this.firstRun = true;
               break;
            }

            // With saved data present but no locale flag, the language prompt is skipped and the
            // sound prompt follows.
            GameCanvas.setScreen(2, true);
         }
         break;
      case 2:
         if(GameCanvas.keyUp) {
            if(cursor > 0) {
               --cursor;
            }

            GameCanvas.keyUp = false;
         }

         if(GameCanvas.keyDown) {
            // Down increments only from 0 or below, so this two-row list stops at row 1. A cursor
            // at -1 or -2 steps up by one instead.
            if(cursor <= 0) {
               ++cursor;
            }

            GameCanvas.keyDown = false;
         }

         // softLeft confirms like fire here. Progress.commit(2) saves the music choice before
         // leaving. spareSlot 0 then leads to screen 3, and any other value to the main menu.
         if(GameCanvas.keyFire || GameCanvas.softLeft) {
            switch(cursor) {
            case 0:
               MusicPlayer.enabled = false;
               break;
            case 1:
               MusicPlayer.enabled = true;
            }

            Progress.commit(2);
            if(GameCanvas.spareSlot == 0) {
               GameCanvas.setScreen(3, true);
            } else {
               GameCanvas.setScreen(4, true);
            }

            GameCanvas.keyFire = false;
            GameCanvas.softLeft = false;
         }

         updateColumns();
         break;
      case 3:
         // The sub-screen gets the frame time and is asked each frame whether it has finished.
         // releaseIfDone returning true ends screen 3.
         this.subScreen.update(GameCanvas.elapsedMs);
         if(this.subScreen.releaseIfDone()) {
            // Once the sub-screen reports done, GameCanvas.nextScreen is shown; values below 3
            // are replaced by the main menu.
            if(GameCanvas.nextScreen < 3) {
               GameCanvas.setScreen(4, true);
               break;
            } else {
               GameCanvas.setScreen(GameCanvas.nextScreen, true);
            }
         }
         break;
      case 4:
         if(GameCanvas.keyDown) {
            // Four rows, clamped to 0..3.
            if(cursor < 3) {
               ++cursor;
            }

            GameCanvas.keyDown = false;
         }

         if(GameCanvas.keyUp) {
            if(cursor > 0) {
               --cursor;
            }

            GameCanvas.keyUp = false;
         }

         // Row 0 opens screen 10, row 1 options, row 2 screen 9 and row 3 screen 8. Only fire
         // selects here; softLeft is cleared along with it.
         if(GameCanvas.keyFire) {
            switch(cursor) {
            case 0:
               GameCanvas.setScreen(10, false);
               break;
            case 1:
               GameCanvas.setScreen(5, false);
               // Setting pointerAction to 2 consumes the tap. Screen 5's touch tests need
               // pointerAction 1, so they do not read the same tap again.
               if(GameCanvas.pointerEnabled) {
                  GameCanvas.pointerAction = 2;
               }
               break;
            case 2:
               GameCanvas.setScreen(9, false);
               break;
            case 3:
               GameCanvas.setScreen(8, false);
            }

            GameCanvas.keyFire = false;
            GameCanvas.softLeft = false;
         }

         // The right soft key opens the exit confirmation, screen 6.
         if(GameCanvas.softRight) {
            GameCanvas.setScreen(6, false);
            GameCanvas.softRight = false;
         }

         updateColumns();
         break;
      case 5:
         // An unhandled tap that started in the top half becomes left or right on the music row.
         // The left half raises leftPressed and the right half raises rightPressed; x exactly 120
         // raises neither.
         if(GameCanvas.touchActive) {
            if(GameCanvas.pointerX < screenWidth / 2 && GameCanvas.touchStartY < screenHeight / 2 && GameCanvas.pointerY > 0 && GameCanvas.pointerAction == 1) {
               cursor = 0;
               GameCanvas.leftPressed = true;
               GameCanvas.pointerAction = 2;
            }

            if(GameCanvas.pointerX > screenWidth / 2 && GameCanvas.touchStartY < screenHeight / 2 && GameCanvas.pointerY > 0 && GameCanvas.pointerAction == 1) {
               cursor = 0;
               GameCanvas.rightPressed = true;
               GameCanvas.pointerAction = 2;
            }
         }

         if(GameCanvas.keyDown) {
            if(cursor <= 0) {
               ++cursor;
            }

            GameCanvas.keyDown = false;
         }

         if(GameCanvas.keyUp) {
            if(cursor > 0) {
               --cursor;
            }

            GameCanvas.keyUp = false;
         }

         // Right counts as select only on the music row. On row 1 it is dropped, so right cannot
         // open the language screen.
         if(cursor != 0) {
            GameCanvas.rightPressed = false;
         }

         // Row 0 toggles music: turning it on starts track 0 looping, and turning it off stops
         // playback. Row 1 opens language select and remembers the current language so back can
         // restore it.
         if(GameCanvas.keyFire || GameCanvas.softLeft || GameCanvas.rightPressed) {
            switch(cursor) {
            case 0:
               if(MusicPlayer.enabled) {
                  MusicPlayer.stop();
                  MusicPlayer.enabled = false;
               } else {
                  MusicPlayer.enabled = true;
                  MusicPlayer.play((byte)0, true, 0);
               }
               break;
            case 1:
               GameCanvas.setScreen(7, false);
               previousLanguage = Language.current;
            }

            GameCanvas.keyFire = false;
            GameCanvas.softLeft = false;
            GameCanvas.rightPressed = false;
         }

         // Left toggles the music row the same way right does, so both arrows flip the setting. On
         // row 1 the press is just dropped.
         if(GameCanvas.leftPressed) {
            if(cursor == 0) {
               if(MusicPlayer.enabled) {
                  MusicPlayer.stop();
                  MusicPlayer.enabled = false;
               } else {
                  MusicPlayer.enabled = true;
                  MusicPlayer.play((byte)0, true, 0);
               }
            }

            GameCanvas.leftPressed = false;
         }

         if(GameCanvas.softRight) {
            GameCanvas.setScreen(4, false);
            GameCanvas.softRight = false;
         }

         updateColumns();
         // Advances the arrow slide drawn around the music row.
         advanceFrame();
         break;
      case 6:
         // Two rows: row 0 returns to the main menu and row 1 quits through MidletPBSP.quitApp.
         if(GameCanvas.keyUp) {
            if(cursor > 0) {
               --cursor;
            }

            GameCanvas.keyUp = false;
         }

         if(GameCanvas.keyDown) {
            if(cursor <= 0) {
               ++cursor;
            }

            GameCanvas.keyDown = false;
         }

         if(GameCanvas.keyFire || GameCanvas.softLeft) {
            switch(cursor) {
            case 0:
               GameCanvas.setScreen(4, false);
               break;
            case 1:
               MidletPBSP.quitApp();
            }

            GameCanvas.keyFire = false;
            GameCanvas.softLeft = false;
         }

         updateColumns();
         break;
      case 7:
         if(GameCanvas.pointerEnabled) {
            // handleMenuTouch turns touch into left, right or confirm before the keys are read in
            // the same update.
            handleMenuTouch();
         }

         // Cycle through the languages, skipping the ones that are not available
         if(GameCanvas.rightPressed) {
            switch(cursor) {
            case 0:
            case 1:
               ++cursor;
               break;
            // Indices 3, 4 and 5 are offered only when TextDraw.languageAvailable3,
            // languageAvailable4 and languageAvailable5 are set. Right from 2 goes to the first one
            // available, or wraps to 0.
            case 2:
               if(TextDraw.languageAvailable3) {
                  cursor = 3;
               } else if(!TextDraw.languageAvailable3 && TextDraw.languageAvailable4) {
                  cursor = 4;
               } else if(!TextDraw.languageAvailable3 && !TextDraw.languageAvailable4 && TextDraw.languageAvailable5) {
                  cursor = 5;
               } else if(!TextDraw.languageAvailable3 && !TextDraw.languageAvailable4 && !TextDraw.languageAvailable5) {
                  cursor = 0;
               }
               break;
            // From 3, right goes to 4 if languageAvailable4 is set, else to 5 if languageAvailable5
            // is set, else wraps to 0.
            case 3:
               if(TextDraw.languageAvailable4 && TextDraw.languageAvailable5) {
                  cursor = 4;
               } else if(TextDraw.languageAvailable4 && !TextDraw.languageAvailable5) {
                  cursor = 4;
               } else if(!TextDraw.languageAvailable4 && TextDraw.languageAvailable5) {
                  cursor = 5;
               } else if(!TextDraw.languageAvailable4 && !TextDraw.languageAvailable5) {
                  cursor = 0;
               }
               break;
            case 4:
               if(TextDraw.languageAvailable5) {
                  cursor = 5;
               } else if(!TextDraw.languageAvailable5) {
                  cursor = 0;
               }
               break;
            case 5:
               cursor = 0;
            }

            GameCanvas.rightPressed = false;
            // Language.current changes on every step, so the screen previews each language. Back
            // restores previousLanguage, and select keeps the new one and commits.
            GameCanvas.strings = Texts.get(Language.current = (byte)cursor);
         }

         // Left walks the same ring backwards: from 0 it goes to the highest available of 5, 4 and
         // 3, otherwise to 2. With only languageAvailable4 set, the ring is 0, 1, 2, 4. Right from
         // 4 goes to 0, left from 0 goes to 4, and left from 4 goes to 2.
         if(GameCanvas.leftPressed) {
            switch(cursor) {
            case 0:
               if(TextDraw.languageAvailable5) {
                  cursor = 5;
               }

               if(!TextDraw.languageAvailable5 && TextDraw.languageAvailable4) {
                  cursor = 4;
               }

               if(!TextDraw.languageAvailable5 && !TextDraw.languageAvailable4 && TextDraw.languageAvailable3) {
                  cursor = 3;
               }

               if(!TextDraw.languageAvailable5 && !TextDraw.languageAvailable4 && !TextDraw.languageAvailable3) {
                  cursor = 2;
               }
               break;
            case 1:
            case 2:
            case 3:
               --cursor;
               break;
            // From 4, left skips 3 when languageAvailable3 is not set.
            case 4:
               if(TextDraw.languageAvailable3) {
                  --cursor;
               } else {
                  cursor = 2;
               }
               break;
            case 5:
               if(TextDraw.languageAvailable4) {
                  --cursor;
               } else if(!TextDraw.languageAvailable4 && TextDraw.languageAvailable3) {
                  cursor = 3;
               } else if(!TextDraw.languageAvailable4 && !TextDraw.languageAvailable3) {
                  cursor = 2;
               }
            }

            GameCanvas.leftPressed = false;
            GameCanvas.strings = Texts.get(Language.current = (byte)cursor);
         }

         // While firstRun is set, back is ignored and paintFrame hides the back key, so a
         // language must be chosen.
         if(!this.firstRun && GameCanvas.softRight) {
            GameCanvas.strings = Texts.get(Language.current = (byte)previousLanguage);
            GameCanvas.setScreen(5, false);
            GameCanvas.softRight = false;
         } else if(GameCanvas.softLeft || GameCanvas.keyFire) {
            previousLanguage = Language.current;
            Language.current = (byte)cursor;
            Progress.commit(1);
            GameCanvas.strings = Texts.get(Language.current);
            if(this.firstRun) {
               GameCanvas.setScreen(2, true);
               this.firstRun = false;
            } else {
               GameCanvas.setScreen(5, false);
            }

            GameCanvas.softLeft = false;
            GameCanvas.keyFire = false;
         }

         // updateColumns and advanceFrame keep the language row sliding in and its arrows moving.
         updateColumns();
         advanceFrame();
         break;
      case 8:
         // Back resets the sequence, credits mode and page. showWin999, showGod and any granted
         // bombs or god mode stay as they are.
         if(GameCanvas.softRight) {
            GameCanvas.setScreen(4, false);
            GameCanvas.softRight = false;
            creditsStep = 0;
            creditsMode = false;
            this.creditsPage = 0;
         }

         // Key sequence right, left, right, left, right unlocks the credits and the cheats
         switch(creditsStep) {
         case 0:
            if(GameCanvas.rightPressed) {
               ++creditsStep;
               GameCanvas.rightPressed = false;
            }
            break;
         case 1:
            if(GameCanvas.leftPressed) {
               ++creditsStep;
               GameCanvas.leftPressed = false;
            }
            break;
         case 2:
            if(GameCanvas.rightPressed) {
               ++creditsStep;
               GameCanvas.rightPressed = false;
            }
            break;
         case 3:
            if(GameCanvas.leftPressed) {
               ++creditsStep;
               GameCanvas.leftPressed = false;
            }
            break;
         case 4:
            if(GameCanvas.rightPressed) {
               ++creditsStep;
               GameCanvas.rightPressed = false;
            }
            break;
         // Step 5 stays armed until back resets creditsStep. Up sets GameCanvas.bombs to 999 and
         // shows its message, down sets godMode, and left turns on credits mode. The left press is
         // not cleared here, so the credits block below consumes it in the same call while
         // creditsPage is still 0.
         case 5:
            if(GameCanvas.keyUp) {
               GameCanvas.bombs = 999;
               // The won bombs become the total that opens the phases (enterState(13)).
               LevelScene.bonus = GameCanvas.bombs;
               showWin999 = true;
            }

            if(GameCanvas.keyDown) {
               showGod = true;
               // godMode is set on GameCanvas, and nothing here turns it off again.
               GameCanvas.godMode = true;
            }

            if(GameCanvas.leftPressed) {
               creditsMode = true;
            }
         }

         // Each page press is cleared once read, so one press turns one page.
         if(creditsMode) {
            if(GameCanvas.leftPressed) {
               GameCanvas.leftPressed = false;
               if(this.creditsPage > 0) {
                  --this.creditsPage;
               }
            }

            if(GameCanvas.rightPressed) {
               GameCanvas.rightPressed = false;
               // The page index stays within 0 to 2, the three pages that are drawn.
               if(this.creditsPage < 2) {
                  ++this.creditsPage;
               }
            }
         }

         // Touch is mapped to left, right, up or down after the checks above, so the flags it
         // raises are read on the next update.
         handleScrollTouch();
         break;
      case 9:
         // The arrow animation runs only while the help text has several pages. Fire or right
         // turns forward and left turns back. Back resets paging before returning to the main
         // menu.
         if(TextDraw.isPaged()) {
            advanceFrame();
         }

         if(GameCanvas.softRight) {
            GameCanvas.setScreen(4, false);
            GameCanvas.softRight = false;
            TextDraw.resetPages();
         }

         if(GameCanvas.keyFire || GameCanvas.rightPressed) {
            TextDraw.nextPage();
            GameCanvas.keyFire = false;
            GameCanvas.rightPressed = false;
         }

         if(GameCanvas.leftPressed) {
            TextDraw.previousPage();
            GameCanvas.leftPressed = false;
         }

         // handleMenuTouch runs after the key checks, so its left and right flags are acted on in
         // the next update.
         if(GameCanvas.pointerEnabled) {
            handleMenuTouch();
         }
         break;
      case 10:
         if(!this.infoPanelShown) {
            // With no bombs only one row is shown, and select goes straight to character select.
            // Otherwise there are two rows: row 0 goes to character select and row 1 opens the
            // confirmation panel.
            if(LevelScene.bonus == 0) {
               if(GameCanvas.keyFire || GameCanvas.softLeft) {
                  GameCanvas.setScreen(11, true);
                  GameCanvas.keyFire = false;
                  GameCanvas.softLeft = false;
               }
            } else {
               if(GameCanvas.keyUp) {
                  if(cursor > 0) {
                     --cursor;
                  }

                  GameCanvas.keyUp = false;
               }

               if(GameCanvas.keyDown) {
                  if(cursor <= 0) {
                     ++cursor;
                  }

                  GameCanvas.keyDown = false;
               }

               if(GameCanvas.keyFire || GameCanvas.softLeft) {
                  switch(cursor) {
                  case 0:
                     GameCanvas.setScreen(11, true);
                     break;
                  case 1:
                     // Row 1 only opens the confirmation panel; the wipe happens on
                     // softLeft while that panel is shown.
                     this.infoPanelShown = true;
                  }

                  GameCanvas.keyFire = false;
                  GameCanvas.softLeft = false;
               }
            }

            // Back leaves to the main menu only while the rows are shown. With the panel open,
            // softRight closes the panel instead.
            if(GameCanvas.softRight) {
               GameCanvas.setScreen(4, false);
               GameCanvas.softRight = false;
            }
         } else {
            if(GameCanvas.softLeft) {
               // This wipes every phase's progress, the bomb count, the boss unlock code and the
               // bonus flag, sets charIndex and secretState to -1, and runs
               // LevelScene.loadBombCount and Progress.commit(2) before moving to character select.
               LevelScene.charIndex = -1;
               LevelScene.bombCount0 = 0;
               LevelScene.bombCount1 = 0;
               LevelScene.bombCount2 = 0;
               LevelScene.bombCount4 = 0;
               LevelScene.bombCount5 = 0;
               LevelScene.bombCount6 = 0;
               LevelScene.bombCount8 = 0;
               LevelScene.bombCount9 = 0;
               LevelScene.bombCount10 = 0;
               LevelScene.bombCount12 = 0;
               LevelScene.bombCount13 = 0;
               LevelScene.bombCount14 = 0;
               LevelScene.bonus = 0;
               LevelScene.secretCode = "1000";
               LevelScene.secretState = -1;
               bonusUnlocked = 0;
               LevelScene.loadBombCount();
               Progress.commit(2);
               GameCanvas.setScreen(11, true);
               GameCanvas.softLeft = false;
            }

            if(GameCanvas.softRight) {
               this.infoPanelShown = false;
               GameCanvas.softRight = false;
            }
         }

         updateColumns();
         break;
      case 11:
         // Keys move between the two characters only without a pointer. With a pointer,
         // handleCharacterTouch picks by screen half, and back still leaves to the main menu.
         if(!GameCanvas.pointerEnabled) {
            if(GameCanvas.keyDown) {
               if(cursor <= 0) {
                  ++cursor;
               }

               GameCanvas.keyDown = false;
            }

            if(GameCanvas.keyUp) {
               if(cursor > 0) {
                  --cursor;
               }

               GameCanvas.keyUp = false;
            }

            // softLeft confirms like fire. Confirming stores the character in LevelScene.charIndex
            // and saves it before map select.
            if(GameCanvas.keyFire || GameCanvas.softLeft) {
               switch(cursor) {
               case 0:
                  LevelScene.charIndex = 0;
                  Progress.commit(2);
                  break;
               case 1:
                  LevelScene.charIndex = 1;
                  Progress.commit(2);
               }

               GameCanvas.setScreen(12, true);
               GameCanvas.keyFire = false;
               GameCanvas.softLeft = false;
            }

            if(GameCanvas.softRight) {
               GameCanvas.setScreen(4, true);
               GameCanvas.softRight = false;
               break;
            }
         } else {
            handleCharacterTouch();
            if(GameCanvas.softRight) {
               GameCanvas.setScreen(4, true);
               GameCanvas.softRight = false;
               break;
            }
         }
         break;
      case 12:
         // Confirm is read before left and right, so it uses the cursor as it stood after earlier
         // updates. Map 3 goes through screen 3 unless spareSlot is 2, and maps 0 to 2 go to phase
         // select.
         if(GameCanvas.keyFire || GameCanvas.softLeft) {
            worldIndex = cursor;
            if(this.lastWorld != worldIndex) {
               this.lastWorld = worldIndex;
            }

            if(cursor == 3 && GameCanvas.spareSlot != 2) {
               GameCanvas.setScreen(3, true);
            } else {
               GameCanvas.setScreen(13, true);
            }

            GameCanvas.keyFire = false;
            GameCanvas.softLeft = false;
         }

         if(GameCanvas.softRight) {
            GameCanvas.setScreen(4, true);
            GameCanvas.softRight = false;
         }

         // Left and right clamp to the four maps, 0 to 3. paintFrame hides the arrow at each end
         // to match.
         if(GameCanvas.leftPressed) {
            if(cursor > 0) {
               --cursor;
            }

            GameCanvas.leftPressed = false;
         }

         if(GameCanvas.rightPressed) {
            if(cursor < 3) {
               ++cursor;
            }

            GameCanvas.rightPressed = false;
         }

         if(GameCanvas.pointerEnabled) {
            // This runs after left and right are read, so the touch halves raise flags for the
            // next update.
            handleMapTouch();
         }

         advanceFrame();
         break;
      case 13:
         // Selecting a row that is not open does nothing, but the fire and softLeft flags are
         // still cleared below. An open row sets the stage and map and switches to screen 50.
         if(GameCanvas.keyFire || GameCanvas.softLeft) {
            switch(cursor) {
            case 0:
               if(this.unlocked1 == 1) {
                  switch(worldIndex) {
                  case 0:
                     // stage = 4 * worldIndex + row, so row 0 of world 2 is stage 8 and row 1 is
                     // 9. mapIndex repeats worldIndex, and currentBombs is taken from that
                     // phase's progress through Progress.countOf.
                     GameCanvas.stage = 0;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount0);
                     GameCanvas.mapIndex = 0;
                     break;
                  case 1:
                     GameCanvas.stage = 4;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount4);
                     GameCanvas.mapIndex = 1;
                     break;
                  case 2:
                     GameCanvas.stage = 8;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount8);
                     GameCanvas.mapIndex = 2;
                     break;
                  case 3:
                     GameCanvas.stage = 12;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount12);
                     GameCanvas.mapIndex = 3;
                  }

                  GameCanvas.setScreen(50, true);
               }
               break;
            case 1:
               if(this.unlocked2 == 1) {
                  switch(worldIndex) {
                  case 0:
                     GameCanvas.stage = 1;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount1);
                     GameCanvas.mapIndex = 0;
                     break;
                  case 1:
                     GameCanvas.stage = 5;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount5);
                     GameCanvas.mapIndex = 1;
                     break;
                  case 2:
                     GameCanvas.stage = 9;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount9);
                     GameCanvas.mapIndex = 2;
                     break;
                  case 3:
                     GameCanvas.stage = 13;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount13);
                     GameCanvas.mapIndex = 3;
                  }

                  GameCanvas.setScreen(50, true);
               }
               break;
            case 2:
               if(this.unlocked3 == 1) {
                  switch(worldIndex) {
                  case 0:
                     GameCanvas.stage = 2;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount2);
                     GameCanvas.mapIndex = 0;
                     break;
                  case 1:
                     GameCanvas.stage = 6;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount6);
                     GameCanvas.mapIndex = 1;
                     break;
                  case 2:
                     GameCanvas.stage = 10;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount10);
                     GameCanvas.mapIndex = 2;
                     break;
                  case 3:
                     GameCanvas.stage = 14;
                     LevelScene.currentBombs = Progress.countOf(LevelScene.bombCount14);
                     GameCanvas.mapIndex = 3;
                  }

                  GameCanvas.setScreen(50, true);
               }
               break;
            case 3:
               if(this.unlocked4 == 1) {
                  switch(worldIndex) {
                  default:
                     break;
                  case 0:
                     // The boss row sets stage and mapIndex only; currentBombs keeps its previous
                     // value.
                     GameCanvas.stage = 3;
                     GameCanvas.mapIndex = 0;
                     break;
                  case 1:
                     GameCanvas.stage = 7;
                     GameCanvas.mapIndex = 1;
                     break;
                  case 2:
                     GameCanvas.stage = 11;
                     GameCanvas.mapIndex = 2;
                     break;
                  case 3:
                     GameCanvas.stage = 15;
                     GameCanvas.mapIndex = 3;
                  }

                  GameCanvas.setScreen(50, true);
               }
            }

            GameCanvas.keyFire = false;
            GameCanvas.softLeft = false;
         }

         // Back returns to map select only while GameCanvas.overlayOpen is false; otherwise the
         // softRight flag stays set.
         if(GameCanvas.softRight && !GameCanvas.overlayOpen) {
            GameCanvas.setScreen(12, true);
            GameCanvas.softRight = false;
         }

         // Down stops at the last open row, so with 2 open rows the cursor stays at 0 or 1. With
         // no open row the bound is -1, and the cursor cannot move down.
         if(GameCanvas.keyDown) {
            if(this.unlocked4 == 1) {
               if(cursor < unlockedCount - 1) {
                  ++cursor;
               }
            } else if(cursor < unlockedCount - 1) {
               ++cursor;
            }

            GameCanvas.keyDown = false;
         }

         if(GameCanvas.keyUp) {
            if(cursor > 0) {
               --cursor;
            }

            GameCanvas.keyUp = false;
         }

         if(GameCanvas.pointerEnabled) {
            // A touch on a row moves the cursor, and a tap also raises keyFire, which is read on
            // the next update.
            handlePhaseTouch();
         }
         break;
      case 14:
         if(!this.showingText) {
            if(GameCanvas.pointerEnabled) {
               // A tap that started within the middle row's band, 150 ± 21, acts as left or right
               // on the music row, split at x 120.
               if(GameCanvas.pointerX < screenWidth / 2 && GameCanvas.touchStartY > screenHeight / 2 - rowSpacing / 2 && GameCanvas.touchStartY < screenHeight / 2 + rowSpacing / 2 && GameCanvas.pointerAction == 1) {
                  cursor = 1;
                  GameCanvas.leftPressed = true;
                  GameCanvas.pointerAction = 2;
               }

               if(GameCanvas.pointerX > screenWidth / 2 && GameCanvas.touchStartY > screenHeight / 2 - rowSpacing / 2 && GameCanvas.touchStartY < screenHeight / 2 + rowSpacing / 2 && GameCanvas.pointerAction == 1) {
                  cursor = 1;
                  GameCanvas.rightPressed = true;
                  GameCanvas.pointerAction = 2;
               }
            }

            if(GameCanvas.keyDown) {
               // Three rows, clamped to 0..2.
               if(cursor < 2) {
                  ++cursor;
               }

               GameCanvas.keyDown = false;
            }

            if(GameCanvas.keyUp) {
               if(cursor > 0) {
                  --cursor;
               }

               GameCanvas.keyUp = false;
            }

            if(cursor != 1) {
               GameCanvas.rightPressed = false;
            }

            // Row 0 resumes play, and on stages 3 and 11 the boss in that slot also has its timers
            // shifted by LevelScene.levelTime. Row 1 flips MusicPlayer.enabled without starting or
            // stopping playback. Row 2 shows the confirmation text.
            if(GameCanvas.keyFire || GameCanvas.rightPressed) {
               switch(cursor) {
               case 0:
                  LevelScene.resumeGame();
                  switch(GameCanvas.stage) {
                  case 3:
                     LevelScene.bossSlot1.shiftTimers(LevelScene.levelTime);
                  default:
                     break;
                  case 11:
                     LevelScene.bossSlot3.shiftTimers(LevelScene.levelTime);
                  }
                  break;
               case 1:
                  if(MusicPlayer.enabled) {
                     MusicPlayer.enabled = false;
                  } else {
                     MusicPlayer.enabled = true;
                  }
                  break;
               case 2:
                  this.showingText = true;
               }

               GameCanvas.keyFire = false;
               GameCanvas.rightPressed = false;
            }

            if(GameCanvas.leftPressed) {
               if(cursor == 1) {
                  if(MusicPlayer.enabled) {
                     MusicPlayer.enabled = false;
                  } else {
                     MusicPlayer.enabled = true;
                  }
               }

               GameCanvas.leftPressed = false;
            }

            // The right soft key resumes exactly as row 0 does, including the boss timer shift.
            if(GameCanvas.softRight) {
               LevelScene.resumeGame();
               switch(GameCanvas.stage) {
               case 3:
                  LevelScene.bossSlot1.shiftTimers(LevelScene.levelTime);
               default:
                  break;
               case 11:
                  LevelScene.bossSlot3.shiftTimers(LevelScene.levelTime);
               }

               GameCanvas.softRight = false;
            }
         } else {
            // Confirming leaves the level. Strings.releaseAll runs, music resumes,
            // LevelScene.loadBombCount runs and phase select is shown. softRight returns to the
            // pause rows.
            if(GameCanvas.softLeft) {
               this.showingText = false;
               GameCanvas.softLeft = false;
               Strings.releaseAll();
               MusicPlayer.resume();
               LevelScene.loadBombCount();
               GameCanvas.setScreen(13, true);
            }

            if(GameCanvas.softRight) {
               GameCanvas.softRight = false;
               this.showingText = false;
            }
         }

         updateColumns();
         advanceFrame();
         break;
      case 15:
         // Any unhandled tap, or fire without a pointer, stops music and returns to the main menu.
         if(GameCanvas.pointerEnabled) {
            if(GameCanvas.pointerAction == 1) {
               MusicPlayer.stop();
               GameCanvas.setScreen(4, true);
               GameCanvas.keyFire = false;
            }
         } else if(GameCanvas.keyFire) {
            MusicPlayer.stop();
            GameCanvas.setScreen(4, true);
            GameCanvas.keyFire = false;
         }
      }

      // Touch hit tests for the on-screen soft keys in the bottom corners
      if(GameCanvas.pointerEnabled && this.screenId != 2 && this.screenId != 3) {
         // The corner size is read from leftButton once. Until then both sizes are 0 and neither
         // corner test can pass.
         if(softkeyWidth == 0 && leftButton != null) {
            softkeyWidth = leftButton.getWidth();
            softkeyHeight = leftButton.getHeight();
         }

         switch(GameCanvas.screenIndex) {
         case 3:
         case 10:
         case 11:
         case 12:
         case 14:
         case 40:
            // The left corner becomes softLeft only for the listed GameCanvas.screenIndex
            // values; elsewhere it does nothing.
            if(GameCanvas.pointerX < softkeyWidth && GameCanvas.pointerY > screenHeight - softkeyHeight && GameCanvas.pointerAction == 1) {
               GameCanvas.softLeft = true;
               GameCanvas.pointerAction = 2;
            }
         }

         // The right corner raises softRight on every screen that reaches this test, so back works
         // by touch everywhere except where screenId is 2 or 3.
         if(GameCanvas.pointerX > screenWidth - softkeyWidth && GameCanvas.pointerY > screenHeight - softkeyHeight && GameCanvas.pointerAction == 1) {
            GameCanvas.softRight = true;
            GameCanvas.pointerAction = 2;
         }
      }

   }

   public final void paintFrame( Graphics gf, int screen ) {
      // The superclass paints first, so each screen below draws over it.
      super.paintFrame(gf, screen);
      switch(screen) {
      case 0:
         gf.setColor(255, 255, 255);
         gf.fillRect(0, 0, screenWidth, screenHeight);
         // Anchor HCENTER | VCENTER centres the logo on (120, 150).
         gf.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
         return;
      case 2:
         // The sound prompt reuses labels 16 and 17, the same pair screen 6 shows.
         drawBackground(gf);
         drawTitleBar(gf, GameCanvas.strings[18]);
         drawButtons(gf, 2, new String[]{GameCanvas.strings[16], GameCanvas.strings[17]});
         if(!GameCanvas.pointerEnabled) {
            // Anchor LEFT | BOTTOM at (0, screenHeight) puts the soft key in the bottom-left
            // corner; anchor RIGHT | BOTTOM is used for the bottom-right one.
            gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
         }
         return;
      case 3:
         // Screen 3 is cleared to black, and the sub-screen paints everything else.
         gf.setColor(0, 0, 0);
         gf.fillRect(0, 0, 240, 300);
         this.subScreen.paint(gf);
         return;
      case 4:
         drawBackground(gf);
         if(titleImage != null) {
            // The title image is optional; without it the main menu shows only the background and
            // the rows.
            gf.drawImage(titleImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
         }

         // Four rows with labels 3, 5, 4 and 8, in the order updateState maps them to screens 10,
         // 5, 9 and 8.
         drawButtons(gf, 4, new String[]{GameCanvas.strings[3], GameCanvas.strings[5], GameCanvas.strings[4], GameCanvas.strings[8]});
         // The exit key sits in the bottom-right corner. A touch there raises softRight, which
         // opens screen 6.
         gf.drawImage(exitButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
         return;
      case 5:
         drawBackground(gf);
         drawTitleBar(gf, GameCanvas.strings[5]);
         // The first row shows label 9 or 10 depending on whether music is on, so a toggle changes
         // the text on the next frame.
         if(MusicPlayer.enabled) {
            drawButtons(gf, 2, new String[]{GameCanvas.strings[9], GameCanvas.strings[7]});
         } else {
            drawButtons(gf, 2, new String[]{GameCanvas.strings[10], GameCanvas.strings[7]});
         }

         // Case 0 has no return. It draws the arrows around row 0, at y 129, and then runs into
         // the soft-key drawing of the default case.
         switch(cursor) {
         case 0:
            // Anchor RIGHT | VCENTER at 225 + arrowSlide and anchor LEFT | VCENTER at 15
            // - arrowSlide move both arrows outward by 0 to 15 px.
            gf.drawImage(arrowRight, 225 + this.arrowSlide, screenHeight / 2 - rowSpacing / 2, Graphics.RIGHT | Graphics.VCENTER);
            gf.drawImage(arrowLeft, 15 - this.arrowSlide, screenHeight / 2 - rowSpacing / 2, Graphics.LEFT | Graphics.VCENTER);
         default:
            // The back key is always drawn. The left key is drawn only without a pointer, because
            // touch confirms by tapping rows.
            gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            if(!GameCanvas.pointerEnabled) {
               gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            }

            return;
         }
      case 6:
         drawBackground(gf);
         drawTitleBar(gf, GameCanvas.strings[15]);
         drawButtons(gf, 2, new String[]{GameCanvas.strings[16], GameCanvas.strings[17]});
         if(!GameCanvas.pointerEnabled) {
            gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
         }
         return;
      case 7:
         drawBackground(gf);
         drawTitleBar(gf, GameCanvas.strings[7]);
         // One row holding the name of the language under the cursor: labels 19 to 24 for cursors
         // 0 to 5.
         switch(cursor) {
         case 0:
            drawButtons(gf, 1, new String[]{GameCanvas.strings[19]});
            break;
         case 1:
            drawButtons(gf, 1, new String[]{GameCanvas.strings[20]});
            break;
         case 2:
            drawButtons(gf, 1, new String[]{GameCanvas.strings[21]});
            break;
         case 3:
            drawButtons(gf, 1, new String[]{GameCanvas.strings[22]});
            break;
         case 4:
            drawButtons(gf, 1, new String[]{GameCanvas.strings[23]});
            break;
         case 5:
            drawButtons(gf, 1, new String[]{GameCanvas.strings[24]});
         }

         gf.drawImage(arrowRight, 225 + this.arrowSlide, screenHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
         gf.drawImage(arrowLeft, 15 - this.arrowSlide, screenHeight / 2, Graphics.LEFT | Graphics.VCENTER);
         if(!this.firstRun) {
            gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
         }

         if(!GameCanvas.pointerEnabled) {
            gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
         }
         return;
      case 8:
         drawBackground(gf);
         if(!creditsMode) {
            drawTitleBar(gf, GameCanvas.strings[8]);
            // Five lines centred at 108, 129, 150, 171 and 192, which is 150 minus and plus
            // multiples of 21. The first two show the MIDlet's name and version from MidletPBSP.
            drawScrollingText(gf, 0, MidletPBSP.sMIDletName, screenWidth / 2, screenHeight / 2 - rowSpacing / 2 * 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawScrollingText(gf, 0, "v." + MidletPBSP.sMIDletVersion, screenWidth / 2, screenHeight / 2 - rowSpacing / 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawScrollingText(gf, 0, "Bluefield Games", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawScrollingText(gf, 0, "All rights reserved", screenWidth / 2, screenHeight / 2 + rowSpacing / 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
            drawScrollingText(gf, 0, "Copyright 2015", screenWidth / 2, screenHeight / 2 + rowSpacing / 2 * 2, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
         } else {
            drawTitleBar(gf, "CREDITS");
            if(this.creditsPage == 0) {
               drawScrollingText(gf, 0, "--PROJECT MANAGER--", screenWidth / 2, 75, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Pablo Ferrer", screenWidth / 2, 96, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "", screenWidth / 2, 117, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "--GAME DESIGNER--", screenWidth / 2, 138, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Tomas Ribera", screenWidth / 2, 159, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "", screenWidth / 2, 180, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "--DEVELOPERS--", screenWidth / 2, 201, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Andres Molina", screenWidth / 2, 222, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Carlos Prieto", screenWidth / 2, 243, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Ramon Vidal", screenWidth / 2, 264, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "1/3", screenWidth / 2, 284, Graphics.HCENTER | Graphics.BOTTOM, -1, 0, 0);
               drawRightArrow(gf);
            } else if(this.creditsPage == 1) {
               drawScrollingText(gf, 0, "--GRAPHIC DESIGNERS--", screenWidth / 2, 75, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Sergio Lozano", screenWidth / 2, 105, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Diego Navarro", screenWidth / 2, 135, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Hector Campos", screenWidth / 2, 165, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Tomas Ribera", screenWidth / 2, 195, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Victor Soler", screenWidth / 2, 225, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Nuria Pons", screenWidth / 2, 255, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "2/3", screenWidth / 2, 284, Graphics.HCENTER | Graphics.BOTTOM, -1, 0, 0);
               drawLeftArrow(gf);
               drawRightArrow(gf);

            } else {
               drawScrollingText(gf, 0, "--QA--", screenWidth / 2, 75, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Jorge Serra", screenWidth / 2, 105, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Oscar Blanco", screenWidth / 2, 135, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Felipe Rovira", screenWidth / 2, 165, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Marta Roca", screenWidth / 2, 195, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Samir Benali", screenWidth / 2, 225, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "Karim Benali", screenWidth / 2, 255, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
               drawScrollingText(gf, 0, "3/3", screenWidth / 2, 284, Graphics.HCENTER | Graphics.BOTTOM, -1, 0, 0);
               drawLeftArrow(gf);
            }
         }

         // The back key is drawn on every page and in both modes.
         gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
         // Cheat messages print in the top-left corner, in white over whatever was drawn there.
         if(showWin999) {
            gf.setColor(255, 255, 255);
            // This is the font-specifier overload of Font.getFont. The
            // second message is drawn one font height lower.
            gf.setFont(Font.getFont(Font.FONT_STATIC_TEXT));
            gf.drawString("YOU WIN 999 BOMBS!", 0, 0, 0);
         }

         if(showGod) {
            gf.setColor(255, 255, 255);
            gf.drawString("YOU ARE A GOD!", 0, gf.getFont().getHeight(), 0);
         }

         return;
      case 9:
         drawBackground(gf);
         // Arrows show only when the help text has more than one page.
         if(TextDraw.isPaged()) {
            // Only the right arrow shows at index 0, only the left at index TextDraw.lastPage(),
            // and both in between.
            if(TextDraw.currentPage() == 0) {
               gf.drawImage(arrowRight, 225 + this.arrowSlide, screenHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            } else if(TextDraw.currentPage() == TextDraw.lastPage()) {
               gf.drawImage(arrowLeft, 15 - this.arrowSlide, screenHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            } else {
               gf.drawImage(arrowRight, 225 + this.arrowSlide, screenHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
               gf.drawImage(arrowLeft, 15 - this.arrowSlide, screenHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            }
         }

         if(!GameCanvas.pointerEnabled) {
            // The text block is as wide as the screen less an eighth and two arrow widths; with
            // 16-px arrows that is 240 - 30 - 32 = 178. Label 25 is used with keys and 26 with a
            // pointer. The title is drawn after the block, so it lies over anything the block drew
            // in the bar area.
            TextDraw.drawTextBlock(gf, 0, new String[]{GameCanvas.strings[25]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3) - (arrowRight.getWidth() << 1), 20, Graphics.HCENTER, GameCanvas.strings[25].length(), true);
         } else {
            TextDraw.drawTextBlock(gf, 0, new String[]{GameCanvas.strings[26]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3) - (arrowRight.getWidth() << 1), 20, Graphics.HCENTER, GameCanvas.strings[26].length(), true);
         }

         gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
         drawTitleBar(gf, GameCanvas.strings[4]);
         return;
      case 10:
         drawBackground(gf);
         if(!this.infoPanelShown) {
            if(LevelScene.bonus == 0) {
               drawButtons(gf, 1, new String[]{GameCanvas.strings[31]});
            } else {
               drawButtons(gf, 2, new String[]{GameCanvas.strings[30], GameCanvas.strings[31]});
            }
         } else {
            // With the panel open, the confirmation text wraps within 210 px, the screen width
            // less an eighth. The left soft key is drawn even with a pointer, because a tap in
            // that corner becomes softLeft on screen 10.
            TextDraw.drawWrappedText(gf, 0, new String[]{GameCanvas.strings[32]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 20, Graphics.HCENTER, Graphics.VCENTER, GameCanvas.strings[32].length(), true);
            gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
         }

         if(!GameCanvas.pointerEnabled) {
            gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
         }

         gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
         return;
      case 11:
         gf.setColor(0, 0, 0);
         gf.fillRect(0, 0, 240, 300);
         // The character backdrop is the loaded image at the left and its mirrored copy at the
         // right. If either is missing, a gradient is drawn instead.
         if(backgroundImage != null && charsBackground != null) {
            gf.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            // charsBackground is right-aligned at x 240 (anchor RIGHT | TOP) next to
            // backgroundImage, which sits at x 0.
            gf.drawImage(charsBackground, 240, 0, Graphics.RIGHT | Graphics.TOP);
         } else {
            drawGradient(gf, -14671744, 0, 0, 0, 240, 300, 32);
         }

         if(!GameCanvas.pointerEnabled) {
            // The selected character is drawn from its plain image and the other from its
            // Strings.toGray variant; with a pointer both use the plain images.
            switch(cursor) {
            case 0:
               gf.drawImage(jaxSelected, 120, 90, Graphics.HCENTER | Graphics.VCENTER);
               gf.drawImage(halGray, 120, 210, Graphics.HCENTER | Graphics.VCENTER);
               break;
            case 1:
               gf.drawImage(jaxGray, 120, 90, Graphics.HCENTER | Graphics.VCENTER);
               gf.drawImage(halSelected, 120, 210, Graphics.HCENTER | Graphics.VCENTER);
            }

            gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
         } else {
            gf.drawImage(jaxSelected, 120, 90, Graphics.HCENTER | Graphics.VCENTER);
            gf.drawImage(halSelected, 120, 210, Graphics.HCENTER | Graphics.VCENTER);
         }

         // Back sits at (240, 300), anchored bottom-right, the corner the touch test maps to
         // softRight.
         gf.drawImage(backButton, 240, 300, Graphics.RIGHT | Graphics.BOTTOM);
         return;
      case 12:
         // Any exception, such as a map image that is not loaded, ends this screen's drawing
         // without a message.
         try {
            gf.setColor(0, 0, 0);
            gf.fillRect(0, 0, 240, 300);
            if(backgroundImage != null) {
               gf.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            } else {
               // Without a background image, a software grid with 22-px cells is drawn.
               drawGrid(gf, 22, 22);
            }

            // Only the cursor's map is drawn from its selected image; the others use the plain
            // images at the same positions.
            switch(cursor) {
            case 0:
               gf.drawImage(map1Selected, 20, 0, Graphics.LEFT | Graphics.TOP);
               gf.drawImage(map2, 132, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(map3, 130, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(bonusUnselected, 192, 0, Graphics.HCENTER | Graphics.TOP);
               break;
            case 1:
               gf.drawImage(map1, 20, 0, Graphics.LEFT | Graphics.TOP);
               gf.drawImage(map2Selected, 132, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(map3, 130, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(bonusUnselected, 192, 0, Graphics.HCENTER | Graphics.TOP);
               break;
            case 2:
               gf.drawImage(map1, 20, 0, Graphics.LEFT | Graphics.TOP);
               gf.drawImage(map2, 132, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(map3Selected, 130, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(bonusUnselected, 192, 0, Graphics.HCENTER | Graphics.TOP);
               break;
            case 3:
               gf.drawImage(map1, 20, 0, Graphics.LEFT | Graphics.TOP);
               gf.drawImage(map2, 132, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(map3, 130, 0, Graphics.HCENTER | Graphics.TOP);
               gf.drawImage(bonusSelected, 192, 0, Graphics.HCENTER | Graphics.TOP);
            }

            // The arrows are hidden at the ends, matching the 0..3 clamp in updateState.
            if(cursor != 3) {
               gf.drawImage(arrowRight, 225 + this.arrowSlide, screenHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            }

            if(cursor != 0) {
               gf.drawImage(arrowLeft, 15 - this.arrowSlide, screenHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            }

            // Screen 12 draws the left key even with a pointer, because a tap in the left corner
            // becomes softLeft here.
            gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            return;
         } catch (Exception e) {
            return;
         }
      case 13:
         try {
            drawLevelSelect(gf);
            return;
         } catch (Exception e) {
            return;
         }
      case 14:
         // The pause screen fills with a flat colour instead of the menu background.
         gf.setColor(8023399);
         gf.fillRect(0, 0, 240, 300);
         if(!this.showingText) {
            drawTitleBar(gf, GameCanvas.strings[39]);
            // The middle row shows whether music is on or off, and the arrows around it appear
            // only while it is selected.
            if(MusicPlayer.enabled) {
               drawButtons(gf, 3, new String[]{GameCanvas.strings[30], GameCanvas.strings[9], GameCanvas.strings[14]});
            } else {
               drawButtons(gf, 3, new String[]{GameCanvas.strings[30], GameCanvas.strings[10], GameCanvas.strings[14]});
            }

            if(cursor == 1) {
               gf.drawImage(arrowRight, 225 + this.arrowSlide, screenHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
               gf.drawImage(arrowLeft, 15 - this.arrowSlide, screenHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            }
         } else {
            // A failure while drawing the confirmation text is swallowed, and the back key below
            // is still drawn.
            try {
               drawTitleBar(gf, GameCanvas.strings[14]);
               TextDraw.drawWrappedText(gf, 0, new String[]{GameCanvas.strings[40]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 20, Graphics.HCENTER, Graphics.VCENTER, GameCanvas.strings[40].length(), true);
               gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            } catch (Exception e) {
            }
         }

         // The back key shows in both pause states. softRight resumes play in one and returns to
         // the rows in the other.
         gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
         return;
      case 15:
         drawBackground(gf);
         drawTitleBar(gf, GameCanvas.strings[36]);
         // Screen 15 draws no soft keys, because any tap or fire leaves it.
         TextDraw.drawWrappedText(gf, 0, new String[]{GameCanvas.strings[37]}, screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 20, Graphics.HCENTER, Graphics.VCENTER, GameCanvas.strings[37].length(), true);
         return;
      case 40:
         drawBackground(gf);
         // Screen 40's text sits 21 px below the centre. Its left corner also becomes softLeft by
         // touch.
         TextDraw.drawWrappedText(gf, 0, new String[]{GameCanvas.strings[38]}, screenWidth >> 1, (screenHeight >> 1) + 21, screenWidth - (screenWidth >> 3), 20, Graphics.HCENTER, Graphics.VCENTER, GameCanvas.strings[38].length(), true);
         gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);

         gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
         return;
      default:
         return;
      }

   }

   private static void drawRightArrow( Graphics gf ) {
      // The credits arrows are pinned to the screen edges at y 150 and do not slide like the menu
      // arrows.
      gf.drawImage(arrowRight, 240, 150, Graphics.RIGHT | Graphics.VCENTER);
   }

   private static void drawLeftArrow( Graphics gf ) {
      gf.drawImage(arrowLeft, 0, 150, Graphics.LEFT | Graphics.VCENTER);
   }

   private void drawLevelSelect( Graphics gf ) {
      // Layout: four rows whose tops are at y 60, 120, 180 and 240, that is 60 × (row + 1). The
      // bomb badge sits at x 51 on rows 0 and 2 and at x 189 on row 1.
      gf.setColor(0, 0, 0);
      gf.fillRect(0, 0, 240, 300);
      if(backgroundImage != null) {
         gf.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      } else {
         // The phase screen's software grid uses 45-px cells.
         drawGrid(gf, 45, 45);
      }

      // The world's line image, the logo at top left and the total-bomb icon at top right are
      // drawn before the rows, so the rows cover them where they overlap.
      gf.drawImage(lineImage, 120, 0, Graphics.HCENTER | Graphics.TOP);
      gf.drawImage(metroLogo, 10, 9, Graphics.LEFT | Graphics.TOP);
      gf.drawImage(totalBombs, 230, 9, Graphics.RIGHT | Graphics.TOP);
      // The count is centred on the totalBombs icon. Anchor RIGHT | TOP aligns the icon's
      // right edge to x 230, so its centre is 230 - width / 2.
      TextDraw.drawText(gf, this.fontId, "" + LevelScene.bonus, 230 - (totalBombs.getWidth() >> 1), 9 + (totalBombs.getHeight() >> 1) - 6, Graphics.HCENTER | Graphics.BASELINE, -1);
      // The highlight is drawn before the rows. Rows 0 to 2 skip their board when selected so the
      // highlight stays visible, and row 3 shows selection by drawing bossGeneric instead.
      if(unlockedCount > 0) {
         gf.setColor(255, 255, 255);
         switch(cursor) {
         case 0:
            gf.drawImage(phaseSelected, 120, 60, Graphics.HCENTER | Graphics.TOP);
            break;
         case 1:
            gf.drawImage(phaseSelected, 120, 120, Graphics.HCENTER | Graphics.TOP);
            break;
         case 2:
            gf.drawImage(phaseSelected, 120, 180, Graphics.HCENTER | Graphics.TOP);
         }
      }

      // The four world branches differ only in the counters they read. Each open row reads
      // bombCount at index 4 × worldIndex + row, the same number as its stage, so world 1 uses
      // bombCount4 to 6 and world 3 uses bombCount12 to 14.
      for(int row = 0; row < 4; ++row) {
         switch(worldIndex) {
         case 0:
            switch(row) {
            case 0:
               // Row 0 also keeps its board when nothing is open, because the highlight is drawn
               // only when at least one row is open.
               if(row != cursor || unlockedCount == 0) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked1 == 1) {
                  // Fewer than 4 of the 4 bombs gives the red badge, and the count is drawn inside
                  // the badge as "n / 4".
                  if(Progress.countOf(LevelScene.bombCount0) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount0) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  // A locked row shows the mini TNT and its cost instead. With a 100-px wide
                  // levelBoard, row 0's marker top is at 60 + 50 = 110 and the cost's baseline at
                  // 107.
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost1, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 1:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked2 == 1) {
                  if(Progress.countOf(LevelScene.bombCount1) < 4) {
                     gf.drawImage(bombsRedBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount1) + " / 4", 189, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost2, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 2:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked3 == 1) {
                  if(Progress.countOf(LevelScene.bombCount2) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount2) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost3, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 3:
               // The boss row needs unlocked4; otherwise the world's locked-boss image is drawn.
               if(this.unlocked4 == 1) {
                  if(row == cursor) {
                     gf.drawImage(bossGeneric, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     // In worlds 0 to 2 the boss row reads character worldIndex + 1 of secretCode,
                     // and '1' shows bossBeaten. World 3 reads bonusUnlocked instead. secretCode
                     // needs at least 4 characters; the reset writes "1000".
                     this.digitText = "" + LevelScene.secretCode.charAt(1);
                     if(this.digitText.equals("1")) {
                        gf.drawImage(bossBeaten, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                     } else {
                        gf.drawImage(bossIcon, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                     }
                  }
               } else {
                  gf.drawImage(bossLocked, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }
            }
            break;
         case 1:
            switch(row) {
            case 0:
               if(row != cursor || unlockedCount == 0) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked1 == 1) {
                  if(Progress.countOf(LevelScene.bombCount4) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount4) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost1, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 1:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked2 == 1) {
                  if(Progress.countOf(LevelScene.bombCount5) < 4) {
                     gf.drawImage(bombsRedBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount5) + " / 4", 189, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost2, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 2:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked3 == 1) {
                  if(Progress.countOf(LevelScene.bombCount6) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount6) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost3, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 3:
               if(this.unlocked4 == 1) {
                  if(row == cursor) {
                     gf.drawImage(bossGeneric, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     // World 1 reads character 2 of secretCode.
                     this.digitText = "" + LevelScene.secretCode.charAt(2);
                     if(this.digitText.equals("1")) {
                        gf.drawImage(bossBeaten, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                     } else {
                        gf.drawImage(bossIcon, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                     }
                  }
               } else {
                  gf.drawImage(bossLocked, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }
            }
            break;
         case 2:
            switch(row) {
            case 0:
               if(row != cursor || unlockedCount == 0) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked1 == 1) {
                  if(Progress.countOf(LevelScene.bombCount8) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount8) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost1, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 1:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked2 == 1) {
                  if(Progress.countOf(LevelScene.bombCount9) < 4) {
                     gf.drawImage(bombsRedBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount9) + " / 4", 189, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost2, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 2:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked3 == 1) {
                  if(Progress.countOf(LevelScene.bombCount10) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount10) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost3, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 3:
               if(this.unlocked4 == 1) {
                  if(row == cursor) {
                     gf.drawImage(bossGeneric, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     this.digitText = "" + LevelScene.secretCode.charAt(3);
                     if(this.digitText.equals("1")) {
                        gf.drawImage(bossBeaten, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                     } else {
                        gf.drawImage(bossIcon, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                     }
                  }
               } else {
                  gf.drawImage(bossLocked, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }
            }
            break;
         case 3:
            switch(row) {
            case 0:
               if(row != cursor || unlockedCount == 0) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked1 == 1) {
                  if(Progress.countOf(LevelScene.bombCount12) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount12) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost1, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 1:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked2 == 1) {
                  if(Progress.countOf(LevelScene.bombCount13) < 4) {
                     gf.drawImage(bombsRedBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 189, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount13) + " / 4", 189, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost2, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 2:
               if(row != cursor) {
                  gf.drawImage(levelBoard, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }

               if(this.unlocked3 == 1) {
                  if(Progress.countOf(LevelScene.bombCount14) < 4) {
                     gf.drawImage(bombsRedBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bombsBoard, 51, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }

                  TextDraw.drawText(gf, this.fontId, "" + Progress.countOf(LevelScene.bombCount14) + " / 4", 51, 60 * (row + 1) + (iconHeight >> 1) - 3, Graphics.HCENTER | Graphics.VCENTER, -1);
               } else {
                  gf.drawImage(miniTnt, 120, 60 * (row + 1) + (this.boardWidth >> 1), Graphics.HCENTER | Graphics.TOP);
                  TextDraw.drawText(gf, this.fontId, "" + this.cost3, 120, 60 * (row + 1) + (this.boardWidth >> 1) - 3, Graphics.HCENTER | Graphics.BASELINE, -1);
               }
               break;
            case 3:
               if(this.unlocked4 == 1) {
                  if(row == cursor) {
                     gf.drawImage(bossGeneric, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else if(bonusUnlocked == 1) {
                     gf.drawImage(bossBeaten, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  } else {
                     gf.drawImage(bossIcon, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
                  }
               } else {
                  gf.drawImage(bossLocked, 120, 60 * (row + 1), Graphics.HCENTER | Graphics.TOP);
               }
            }
         }
      }

      // The left soft key is drawn only for key input; with a pointer, rows are picked by touch.
      if(!GameCanvas.pointerEnabled) {
         gf.drawImage(leftButton, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
      }

      gf.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
   }

   private void drawTitleBar( Graphics gf, String title ) {
      // The outer band is drawn first and the 30-px bar over it, so 4 px of band show above and
      // below. The title is centred at y 31, the middle of the bar, and passes width 0, so it
      // never scrolls.
      gf.setColor(16564992);
      gf.fillRect(0, 16 - this.bandHalfHeight, 240, 30 + (this.bandHalfHeight << 1));
      gf.setColor(20860);
      gf.fillRect(0, 16, 240, 30);
      drawScrollingText(gf, 0, title, screenWidth / 2, 31, Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
   }

   public final void loadImages( int screen ) {
      // Each case loads one screen's images. Some images are reloaded on every entry and others
      // only when null. After the switch, every path but one resets input, so the press that led
      // here is not read by the new screen.
      switch(screen) {
      case 0:
         try {
            // A missing logo only prints a message and leaves logoImage as it was.
            logoImage = Image.createImage("/renrolia.png");
            break;
         } catch (IOException e) {
            System.out.println("Error cargando LOGO");
            break;
         }
      case 2:
         try {
            // The background is loaded only once and in its own try, so a missing file does not
            // stop the panel images from loading.
            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (Exception e) {
               System.out.println("Fondo de ASKSOUND no encontrado.");
            }

            leftButton = Image.createImage("/sk_left.png");
            // The box set is built only when one of these three is missing. The right-hand Off cap
            // is cut from boxLeftOff at boxLeft's size, so boxLeftOff must be at least that large.
            // Otherwise createImage throws and the outer catch prints a message.
            if(boxLeft != null && boxCenter != null && boxLeftOff != null) {
               break;
            }

            boxLeft = Image.createImage("/box_left.png");
            // With Sprite.TRANS_MIRROR the copy is mirrored before it goes through
            // Strings.mirrorImage and becomes the right edge.
            boxRight = Strings.mirrorImage(Image.createImage(boxLeft, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
            boxCenter = Image.createImage("/box_center.png");
            boxLeftOff = Image.createImage("/box_left_off.png");
            boxRightOff = Strings.mirrorImage(Image.createImage(boxLeftOff, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
            boxCenterOff = Image.createImage("/box_center_off.png");
            break;
         } catch (Exception e) {
            System.out.println("Error cargando Asksound");
            break;
         }
      // From this case on, each outer try catches only IOException. Any other exception from
      // Image.createImage or the mirror helpers propagates out of loadImages.
      case 4:
         try {
            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (Exception e) {
               System.out.println("Fondo no encontrado.");
            }

            if(titleImage == null) {
               try {
                  titleImage = Image.createImage("/titulo.png");
               } catch (Exception e) {
                  System.out.println("Imágen del título no encontrada.");
               }
            }

            if(boxLeft == null || boxCenter == null || boxCenterOff == null) {
               boxLeft = Image.createImage("/box_left.png");
               boxRight = Strings.mirrorImage(Image.createImage(boxLeft, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
               boxCenter = Image.createImage("/box_center.png");
               boxLeftOff = Image.createImage("/box_left_off.png");
               boxRightOff = Strings.mirrorImage(Image.createImage(boxLeftOff, 0, 0, boxLeftOff.getWidth(), boxLeftOff.getHeight(), Sprite.TRANS_MIRROR));
               boxCenterOff = Image.createImage("/box_center_off.png");
            }

            if(backButton == null) {
               backButton = Image.createImage("/sk_back.png");
            }

            if(leftButton == null) {
               leftButton = Image.createImage("/sk_left.png");
            }

            if(exitButton == null) {
               exitButton = Image.createImage("/sk_exit.png");
            }
            break;
         } catch (IOException e) {
            e.printStackTrace();
            break;
         }
      case 5:
         try {
            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (Exception e) {
               System.out.println("Fondo de Opciones no encontrado.");
            }

            if(boxLeft == null || boxCenter == null) {
               boxLeft = Image.createImage("/box_left.png");
               boxRight = Strings.mirrorImage(Image.createImage(boxLeft, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
               boxCenter = Image.createImage("/box_center.png");
               boxLeftOff = Image.createImage("/box_left_off.png");
               boxRightOff = Strings.mirrorImage(Image.createImage(boxLeftOff, 0, 0, boxLeftOff.getWidth(), boxLeftOff.getHeight(), Sprite.TRANS_MIRROR));
               boxCenterOff = Image.createImage("/box_center_off.png");
            }

            // The arrows and soft keys are reloaded on every entry, even when already loaded. The
            // left arrow is the right one mirrored and then passed through Strings.mirrorImage.
            arrowRight = Image.createImage("/arrow_right.png");
            arrowLeft = Strings.mirrorImage(Image.createImage(arrowRight, 0, 0, arrowRight.getWidth(), arrowRight.getHeight(), Sprite.TRANS_MIRROR));
            backButton = Image.createImage("/sk_back.png");
            leftButton = Image.createImage("/sk_left.png");
            break;
         } catch (IOException e) {
            e.printStackTrace();
            break;
         }
      case 6:
         try {
            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (Exception e) {
               System.out.println("Fondo de EXIT no encontrado.");
            }

            if(boxLeft == null || boxCenter == null) {
               boxLeft = Image.createImage("/box_left.png");
               boxRight = Strings.mirrorImage(Image.createImage(boxLeft, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
               boxCenter = Image.createImage("/box_center.png");
               boxLeftOff = Image.createImage("/box_left_off.png");
               boxRightOff = Strings.mirrorImage(Image.createImage(boxLeftOff, 0, 0, boxLeftOff.getWidth(), boxLeftOff.getHeight(), Sprite.TRANS_MIRROR));
               boxCenterOff = Image.createImage("/box_center_off.png");
            }

            if(leftButton == null) {
               leftButton = Image.createImage("/sk_left.png");
            }
            break;
         } catch (IOException e) {
            e.printStackTrace();
            break;
         }
      case 7:
         try {
            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (Exception e) {
               System.out.println("Fondo de LANGUAGE no encontrado.");
            }

            if(boxLeft == null || boxCenter == null) {
               boxLeft = Image.createImage("/box_left.png");
               boxRight = Strings.mirrorImage(Image.createImage(boxLeft, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
               boxCenter = Image.createImage("/box_center.png");
               boxLeftOff = Image.createImage("/box_left_off.png");
               boxRightOff = Strings.mirrorImage(Image.createImage(boxLeftOff, 0, 0, boxLeftOff.getWidth(), boxLeftOff.getHeight(), Sprite.TRANS_MIRROR));
               boxCenterOff = Image.createImage("/box_center_off.png");
            }

            backButton = Image.createImage("/sk_back.png");
            leftButton = Image.createImage("/sk_left.png");
            arrowRight = Image.createImage("/arrow_right.png");
            arrowLeft = Strings.mirrorImage(Image.createImage(arrowRight, 0, 0, arrowRight.getWidth(), arrowRight.getHeight(), Sprite.TRANS_MIRROR));
            break;
         } catch (IOException e) {
            break;
         }
      case 8:
         try {
            arrowRight = Image.createImage("/arrow_right.png");
            arrowLeft = Image.createImage(arrowRight, 0, 0, arrowRight.getWidth(), arrowRight.getHeight(), Sprite.TRANS_MIRROR);

            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }

               // arrowLeft goes through Strings.mirrorImage only when the background step does
               // not throw; otherwise it stays the TRANS_MIRROR copy.
               arrowLeft = Strings.mirrorImage(arrowLeft);
            } catch (Exception e) {
               System.out.println("Fondo de ABOUT no encontrado.");
            }

            backButton = Image.createImage("/sk_back.png");
            break;
         } catch (IOException e) {
            break;
         }
      case 9:
         try {
            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (Exception e) {
               System.out.println("Fondo de HOW TO PLAY no encontrado.");
            }

            backButton = Image.createImage("/sk_back.png");
            arrowRight = Image.createImage("/arrow_right.png");
            arrowLeft = Strings.mirrorImage(Image.createImage(arrowRight, 0, 0, arrowRight.getWidth(), arrowRight.getHeight(), Sprite.TRANS_MIRROR));
            break;
         } catch (IOException e) {
            break;
         }
      case 10:
         try {
            try {
               if(backgroundImage == null) {
                  backgroundImage = Image.createImage("/bg_menu.png");
               }
            } catch (Exception e) {
               System.out.println("Fondo no encontrado.");
            }

            if(boxLeft == null || boxCenter == null) {
               boxLeft = Image.createImage("/box_left.png");
               boxRight = Strings.mirrorImage(Image.createImage(boxLeft, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
               boxCenter = Image.createImage("/box_center.png");
               boxLeftOff = Image.createImage("/box_left_off.png");
               boxRightOff = Strings.mirrorImage(Image.createImage(boxLeftOff, 0, 0, boxLeftOff.getWidth(), boxLeftOff.getHeight(), Sprite.TRANS_MIRROR));
               boxCenterOff = Image.createImage("/box_center_off.png");
            }

            backButton = Image.createImage("/sk_back.png");
            leftButton = Image.createImage("/sk_left.png");
            break;
         } catch (IOException e) {
            break;
         }
      case 11:
         try {
            try {
               // Both portraits and both grey variants must load. If any step fails, character 0
               // is chosen and saved, and screen 12 is set at once. The return also skips the
               // input reset at the end of this method.
               jaxSelected = Image.createImage("/jax_selected.png");
               halSelected = Image.createImage("/hal_selected.png");
               jaxGray = Strings.toGray(jaxSelected);
               halGray = Strings.toGray(halSelected);
            } catch (Exception e) {
               // Without the second character's art, skip straight to the map selection
               System.out.println("Solo está disponible Jax :_(");
               LevelScene.charIndex = 0;
               GameCanvas.keyFire = false;
               GameCanvas.softLeft = false;
               Progress.commit(2);
               GameCanvas.setScreen(12, true);
               return;
            }

            try {
               // backgroundImage is replaced by the character backdrop, and charsBackground is its
               // mirror. If this fails, backgroundImage keeps its earlier value, and
               // paintFrame(11) draws the gradient unless both images are set.
               backgroundImage = Image.createImage("/fondo_chars.png");
               charsBackground = Image.createImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), Sprite.TRANS_MIRROR);
            } catch (Exception e) {
            }

            // Screens 11 and 12 put the sk_house image in the back-key slot.
            backButton = Image.createImage("/sk_house.png");
            break;
         } catch (IOException e) {
            break;
         }
      case 12:
         try {
            try {
               // When grid.png is missing, backgroundImage keeps whatever it held, and
               // paintFrame(12) draws the software grid only if that value is null.
               backgroundImage = Image.createImage("/grid.png");
            } catch (Exception e) {
               System.out.println("Rejilla no encontrada. Se dibujará por software.");
            }

            map1Selected = Image.createImage("/mapa1_selected.png");
            map2Selected = Image.createImage("/mapa2_selected.png");
            map3Selected = Image.createImage("/mapa3_selected.png");
            // spareSlot 1 picks the blocked art for the bonus map.
            if(GameCanvas.spareSlot == 1) {
               bonusSelected = Image.createImage("/mapa_bonus_blocked_selected.png");
               bonusUnselected = Image.createImage("/mapa_bonus_blocked.png");
            } else {
               bonusSelected = Image.createImage("/mapa_bonus_selected.png");
               bonusUnselected = Image.createImage("/mapa_bonus.png");
            }

            map1 = Image.createImage("/mapa1.png");
            map2 = Image.createImage("/mapa2.png");
            map3 = Image.createImage("/mapa3.png");
            arrowRight = Image.createImage("/arrow_right.png");
            arrowLeft = Strings.mirrorImage(Image.createImage(arrowRight, 0, 0, arrowRight.getWidth(), arrowRight.getHeight(), Sprite.TRANS_MIRROR));
            backButton = Image.createImage("/sk_house.png");
            break;
         } catch (IOException e) {
            e.printStackTrace();
            break;
         }
      case 13:
         try {
            try {
               backgroundImage = Image.createImage("/grid.png");
            } catch (Exception e) {
               System.out.println("Rejilla no encontrada. Se dibujará por software.");
            }

            // This restores the plain back image after screens 11 and 12 set the house image in
            // the same field.
            backButton = Image.createImage("/sk_back.png");
            if(leftButton == null) {
               leftButton = Image.createImage("/sk_left.png");
            }

            metroLogo = Image.createImage("/fases/logo_metro.png");
            totalBombs = Image.createImage("/fases/total_bombs.png");
            phaseSelected = Image.createImage("/fases/phase_selected.png");
            miniTnt = Image.createImage("/fases/mini_tnt.png");
            bombsBoard = Image.createImage("/fases/bombs_board.png");
            bombsRedBoard = Image.createImage("/fases/bombs_red_board.png");
            // Each world has its own board, line and locked-boss images; bossIcon and bossBeaten
            // are both derived from the generic boss image.
            switch(worldIndex) {
            case 0:
               levelBoard = Image.createImage("/fases/m1.png");
               lineImage = Image.createImage("/fases/linea1.png");
               bossGeneric = Image.createImage("/fases/boss_generico.png");
               bossIcon = Strings.toGray(bossGeneric);
               bossLocked = Image.createImage("/fases/boss1_locked.png");
               bossBeaten = Strings.toHighlight(bossGeneric);
               break;
            case 1:
               levelBoard = Image.createImage("/fases/m2.png");
               lineImage = Image.createImage("/fases/linea2.png");
               bossGeneric = Image.createImage("/fases/boss_generico.png");
               bossIcon = Strings.toGray(bossGeneric);
               bossLocked = Image.createImage("/fases/boss2_locked.png");
               bossBeaten = Strings.toHighlight(bossGeneric);
               break;
            case 2:
               levelBoard = Image.createImage("/fases/m3.png");
               lineImage = Image.createImage("/fases/linea3.png");
               bossGeneric = Image.createImage("/fases/boss_generico.png");
               bossIcon = Strings.toGray(bossGeneric);
               bossLocked = Image.createImage("/fases/boss3_locked.png");
               bossBeaten = Strings.toHighlight(bossGeneric);
               break;
            case 3:
               levelBoard = Image.createImage("/fases/m4.png");
               lineImage = Image.createImage("/fases/linea4.png");
               bossGeneric = Image.createImage("/fases/boss_generico.png");
               bossIcon = Strings.toGray(bossGeneric);
               bossLocked = Image.createImage("/fases/boss4_locked.png");
               bossBeaten = Strings.toHighlight(bossGeneric);
            }
            break;
         } catch (IOException e) {
            break;
         }
      case 14:
         try {
            // The pause screen fills with a flat colour, so no background is loaded for it.
            if(boxLeft == null || boxCenter == null) {
               boxLeft = Image.createImage("/box_left.png");
               boxRight = Strings.mirrorImage(Image.createImage(boxLeft, 0, 0, boxLeft.getWidth(), boxLeft.getHeight(), Sprite.TRANS_MIRROR));
               boxCenter = Image.createImage("/box_center.png");
               boxLeftOff = Image.createImage("/box_left_off.png");
               boxRightOff = Strings.mirrorImage(Image.createImage(boxLeftOff, 0, 0, boxLeftOff.getWidth(), boxLeftOff.getHeight(), Sprite.TRANS_MIRROR));
               boxCenterOff = Image.createImage("/box_center_off.png");
            }

            arrowRight = Image.createImage("/arrow_right.png");
            arrowLeft = Strings.mirrorImage(Image.createImage(arrowRight, 0, 0, arrowRight.getWidth(), arrowRight.getHeight(), Sprite.TRANS_MIRROR));
            backButton = Image.createImage("/sk_back.png");
            if(leftButton == null) {
               leftButton = Image.createImage("/sk_left.png");
            }
            break;
         } catch (IOException e) {
            break;
         }
      case 15:
         try {
            // Screen 15 needs only the background.
            if(backgroundImage == null) {
               backgroundImage = Image.createImage("/bg_menu.png");
            }
            break;
         } catch (IOException e) {
            break;
         }
      default:
         break;
      }

      // Clears every pending key and, with a pointer, the pointer state, so input made before the
      // load is not read by the new screen.
      GameCanvas.resetInputFlags();
      if(GameCanvas.pointerEnabled) {
         GameCanvas.resetPointer();
      }

   }

   public final void releaseImages() {
      // References are dropped and System.gc is called. backButton, leftButton and phaseSelected
      // stay referenced. loadImages reloads the others, and drawPanel reloads the box images when
      // it needs them.
      logoImage = null;
      backgroundImage = null;
      exitButton = null;
      boxLeft = null;
      boxRight = null;
      boxCenter = null;
      boxLeftOff = null;
      boxRightOff = null;
      boxCenterOff = null;
      titleImage = null;
      jaxSelected = null;
      halSelected = null;
      // The particle system is stopped but kept, and enterState reuses it.
      if(particles != null) {
         particles.emitting = false;
      }

      map1Selected = null;
      map2Selected = null;
      map3Selected = null;
      bonusSelected = null;
      map1 = null;
      map2 = null;
      map3 = null;
      bonusUnselected = null;
      arrowRight = null;
      arrowLeft = null;
      lineImage = null;
      metroLogo = null;
      totalBombs = null;
      levelBoard = null;
      bossGeneric = null;
      miniTnt = null;
      bombsBoard = null;
      bombsRedBoard = null;
      charsBackground = null;
      jaxGray = null;
      halGray = null;
      bossIcon = null;
      bossLocked = null;
      bossBeaten = null;
      // System.gc only asks the VM to collect. Every cleared image must be loaded again by
      // loadImages before a screen that draws it is shown.
      System.gc();
   }

   private static void drawGrid( Graphics gf, int cellWidth, int cellHeight ) {
      gf.setColor(1924989);

      // Vertical lines go at cellWidth, 2 × cellWidth and so on, one past the edge. With 22 that
      // is 11 lines from x 22 to 242, and then 14 horizontal lines from y 22 to 308.
      for(int i = 0; i < 240 / cellWidth + 1; i++) {
         gf.drawLine(cellWidth * (i + 1), 0, cellWidth * (i + 1), 300);
      }

      for(int i = 0; i < 300 / cellHeight + 1; i++) {
         gf.drawLine(0, cellHeight * (i + 1), 240, cellHeight * (i + 1));
      }
   }

   private void advanceFrame() {
      // Counts 0 to 15 and then wraps to 0, a 16-update cycle.
      if(this.arrowSlide >= 15) {
         this.arrowSlide = 0;
      } else {
         ++this.arrowSlide;
      }
   }

   private void drawPanel( Graphics gf, int centerX, int y, int width, boolean selected ) {
      if(boxCenterOff == null) {
         // The panel images are loaded on demand through loadImages(2). That call also reloads
         // leftButton and the menu background, and it ends with the input and pointer reset, so
         // any press pending in this frame is cleared.
         loadImages(2);
      }

      // Caps are drawn outside the given width, the left one anchored by its right edge and the
      // right one by its left edge, so the full span is the width plus two caps. Clamping to 240
      // less two caps keeps the panel on screen. With 20-px caps, a 230-px label is cut to 200
      // and, centred at 120, the panel spans 0 to 240.
      if(panelMaxWidth == 0 && boxLeft != null) {
         panelMaxWidth = 240 - (boxLeft.getWidth() << 1);
         boxWidth = boxLeft.getWidth();
      }

      if(width >= panelMaxWidth) {
         width = panelMaxWidth;
      }

      // Selected rows alternate between the on and off images with blinkOn; unselected rows always
      // use the off images.
      if(selected) {
         if(blinkOn) {
            gf.drawImage(boxLeft, centerX - (width >> 1), y, Graphics.RIGHT | Graphics.VCENTER);

            // This draws ceil(width / boxTileWidth) centre tiles from the left edge, and the last
            // may run under the right cap: 120 px with 16-px tiles is 8 tiles. boxTileWidth must
            // be above 0, which enterState ensures once boxCenter exists; with 0 the loop condition
            // never turns false.
            for(int i = 0; i * boxTileWidth < width; ++i) {
               gf.drawImage(boxCenter, centerX - (width >> 1) + i * boxTileWidth, y, Graphics.LEFT | Graphics.VCENTER);
            }

            gf.drawImage(boxRight, centerX + (width >> 1), y, Graphics.LEFT | Graphics.VCENTER);
            return;
         }

         if(!blinkOn) {
            gf.drawImage(boxLeftOff, centerX - (width >> 1), y, Graphics.RIGHT | Graphics.VCENTER);

            for(int i = 0; i * boxTileWidth < width; ++i) {
               gf.drawImage(boxCenterOff, centerX - (width >> 1) + i * boxTileWidth, y, Graphics.LEFT | Graphics.VCENTER);
            }

            gf.drawImage(boxRightOff, centerX + (width >> 1), y, Graphics.LEFT | Graphics.VCENTER);
            return;
         }
      } else {
         gf.drawImage(boxLeftOff, centerX - (width >> 1), y, Graphics.RIGHT | Graphics.VCENTER);

         for(int i = 0; i * boxTileWidth < width; ++i) {
            gf.drawImage(boxCenterOff, centerX - (width >> 1) + i * boxTileWidth, y, Graphics.LEFT | Graphics.VCENTER);
         }

         gf.drawImage(boxRightOff, centerX + (width >> 1), y, Graphics.LEFT | Graphics.VCENTER);
      }

   }

   private void drawButtons( Graphics gf, int count, String[] labels ) {
      // Any exception in the body, such as a box image that is still null, is caught at the end
      // and ends this frame's drawing without a message.
      try {
         int textOffset = 0;
         // Languages 3, 4 and 5 shift labels down by a quarter of the font height.
         if(Language.current == 5 || Language.current == 3 || Language.current == 4) {
            textOffset = gf.getFont().getHeight() / 4;
         }

         // Selected panel blinks unless a pointer is in use
         if(blinkOn && (int)System.currentTimeMillis() - this.blinkTimer > this.blinkInterval) {
            blinkOn = false;
            this.blinkTimer = (int)System.currentTimeMillis();
         } else if(!blinkOn && (int)System.currentTimeMillis() - this.blinkTimer > this.blinkInterval) {
            blinkOn = true;
            this.blinkTimer = (int)System.currentTimeMillis();
         }

         // With a pointer, the selected row stays lit.
         if(GameCanvas.pointerEnabled) {
            blinkOn = true;
         }

         switch(count) {
         // One row at y 150, drawn inline with the on images, so it does not blink and does not go
         // through drawPanel's width clamp. The panel is at least half the screen wide. With a
         // pointer, except on screen 7, the whole panel is a tap target for item 1.
         case 1: {
            int rowY = screenHeight / 2;
            int panelWidth;
            if((panelWidth = TextDraw.measureText(this.fontId, labels[0])) < screenWidth / 2) {
               panelWidth = screenWidth / 2;
            }

            gf.drawImage(boxLeft, this.column1X - (panelWidth >> 1), rowY, Graphics.RIGHT | Graphics.VCENTER);

            for(int tile = 0; tile * boxTileWidth < panelWidth; ++tile) {
               gf.drawImage(boxCenter, this.column1X - (panelWidth >> 1) + tile * boxTileWidth, rowY, Graphics.LEFT | Graphics.VCENTER);
            }

            gf.drawImage(boxRight, this.column1X + (panelWidth >> 1), rowY, Graphics.LEFT | Graphics.VCENTER);
            drawScrollingText(gf, this.fontId, labels[0], this.column1X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 1);
            if(GameCanvas.pointerEnabled && GameCanvas.screenIndex != 7) {
               checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, 1);
               break;
            }
            return;
         }
         // Two rows at y 129 and 171, each at least 120 px wide and sliding in on its own column.
         // The marquee slot is the row index plus 1.
         case 2:
            for(int item = 0; item < count; item++) {
               switch(item) {
               case 0: {
                  int rowY = screenHeight / 2 - rowSpacing / 2;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  // A touch that is active but not held sets cursor to -2, which no row matches,
                  // before the row is drawn. checkTouchRegion afterwards moves it to this row if
                  // the touch is inside it.
                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column1X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 1);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               case 1: {
                  int rowY = screenHeight / 2 + rowSpacing / 2;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column2X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 2);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               default:
               }
            }
            break;
         // Three rows at y 108, 150 and 192.
         case 3:
            for(int item = 0; item < count; item++) {
               switch(item) {
               case 0: {
                  int rowY = screenHeight / 2 - rowSpacing;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column1X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 1);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               case 1: {
                  int rowY = screenHeight / 2;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column2X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 2);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               case 2: {
                  int rowY = screenHeight / 2 + rowSpacing;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column3X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column3X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column3X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 3);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               default:
               }
            }
            break;
         // Four rows at y 87, 129, 171 and 213.
         case 4:
            for(int item = 0; item < count; item++) {
               switch(item) {
               case 0: {
                  int rowY = screenHeight / 2 - rowSpacing / 2 - rowSpacing;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column1X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 1);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               case 1: {
                  int rowY = screenHeight / 2 - rowSpacing / 2;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column2X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 2);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               case 2: {
                  int rowY = screenHeight / 2 + rowSpacing / 2;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column3X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column3X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column3X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 3);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               case 3: {
                  int rowY = screenHeight / 2 + rowSpacing / 2 + rowSpacing;
                  int panelWidth;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column4X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column4X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column4X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 4);
                  if(GameCanvas.pointerEnabled) {
                     checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
                  }
                  break;
               }
               default:
               }
            }
            break;
         // Five rows at y 66, 108, 150, 192 and 234. A break from the inner switch reaches the
         // touch test after it, while continue skips that test.
         case 5:
            for(int item = 0; item < count; item++) {
               int rowY;
               int panelWidth;
               switch(item) {
               case 0:
                  rowY = screenHeight / 2 - (rowSpacing << 1);
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column1X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column1X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 1);
                  if(GameCanvas.pointerEnabled) {
                     break;
                  }
                  continue;
               case 1:
                  rowY = screenHeight / 2 - rowSpacing;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column2X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column2X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 2);
                  if(GameCanvas.pointerEnabled) {
                     break;
                  }
                  continue;
               case 2:
                  rowY = screenHeight / 2;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column3X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column3X, rowY, panelWidth, false);
                  }

                  drawScrollingText(gf, this.fontId, labels[item], this.column3X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 3);
                  if(GameCanvas.pointerEnabled) {
                     break;
                  }
                  continue;
               case 3:
                  rowY = screenHeight / 2 + rowSpacing;
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column4X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column4X, rowY, panelWidth, false);
                  }

                  if(GameCanvas.pointerEnabled) {
                     drawScrollingText(gf, this.fontId, labels[item], this.column4X + textOffset, rowY, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 4);
                  }
                  continue;
               case 4:
                  rowY = screenHeight / 2 + (rowSpacing << 1);
                  if((panelWidth = TextDraw.measureText(this.fontId, labels[item])) < screenWidth / 2) {
                     panelWidth = screenWidth / 2;
                  }

                  if(GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                     cursor = -2;
                  }

                  if(cursor == item) {
                     this.drawPanel(gf, this.column5X, rowY, panelWidth, true);
                  } else {
                     this.drawPanel(gf, this.column5X, rowY, panelWidth, false);
                  }

                  if(GameCanvas.pointerEnabled) {
                     drawScrollingText(gf, this.fontId, labels[item], this.column5X, rowY + textOffset, Graphics.HCENTER | Graphics.VCENTER, -1, panelWidth, 5);
                  }
                  break;
               default:
                  continue;
               }

               checkTouchRegion(this.column1X - (panelWidth >> 1), rowY - (boxTileHeight >> 1), panelWidth, boxTileHeight, item);
            }
            return;
         default:
            return;
         }
      } catch (Exception e) {
      }

   }

   private void updateColumns() {
      // Called once per update on screens that show panels, so the slide speed follows the update
      // rate. Starting from -60, column 1 goes to -23, 6, 29 and 48 and then closes in on 120.
      this.column1X = stepPosition(this.column1X, 120, 20);
      this.column2X = stepPosition(this.column2X, 120, 20);
      this.column3X = stepPosition(this.column3X, 120, 20);
      this.column4X = stepPosition(this.column4X, 120, 20);
      this.column5X = stepPosition(this.column5X, 120, 20);
   }

   private void drawBackground( Graphics gf ) {
      // The top half takes GameCanvas.bgColor and the bottom half a fixed colour. The image is
      // then drawn twice, 240 px apart and bottom-aligned, so a 240-px wide image covers the width
      // at every scroll offset.
      gf.setColor(GameCanvas.bgColor);
      gf.fillRect(0, 0, 240, 150);
      gf.setColor(921130);
      gf.fillRect(0, 150, 240, 150);
      if(backgroundImage != null) {
         gf.drawImage(backgroundImage, this.bgScrollX, 300, Graphics.LEFT | Graphics.BOTTOM);
         gf.drawImage(backgroundImage, this.bgScrollX + 240, 300, Graphics.LEFT | Graphics.BOTTOM);
      } else {
         drawGradient(gf, -14671744, 0, 0, 0, 240, 300, 32);
      }

      // Particles are drawn over the background and under everything the screen draws after this
      // call.
      if(particles != null && particles.emitting) {
         particles.draw(gf);
      }

      // The scroll moves one pixel per paint, so its speed follows the frame rate. At -240 the
      // second copy is exactly where the first began, so the wrap is seamless for a 240-px image.
      --this.bgScrollX;
      if(this.bgScrollX <= -240) {
         this.bgScrollX = 0;
      }

   }

   // Eases a position towards the screen centre
   private static int stepPosition( int position, int target, int speed ) {
      // The +1 before easing keeps integer truncation from stalling short of 120. Without it, 116
      // would map to (9280 + 2400) / 100 = 116 forever; with it, 116 becomes 117. At 120 the
      // formula returns 120, a fixed point.
      if(position < 120) {
         ++position;
      }

      // Moves 20% of the way to 120 on each call. Java division truncates toward zero, so -23.2
      // becomes -23.
      return (position * 80 + 120 * 20) / 100;
   }

   private static void drawGradient( Graphics gf, int color, int x, int y, int unused, int width, int height, int steps ) {
      int[] from = new int[]{32, 32, 128};
      int[] to = new int[]{0, 0, 0};
      // The steps are 16.16 fixed point over 32 bands. Red and green change by (-32 << 16) / 32 =
      // -65536, one unit per band, and blue by four units per band, so band 31 is (1, 1, 4).
      int[] step = new int[]{(to[0] - from[0] << 16) / 32, (to[1] - from[1] << 16) / 32, (to[2] - from[2] << 16) / 32};
      gf.setColor(-14671744);
      gf.fillRect(0, 0, 240, 300);

      for(int band = 0; band < 32; band++) {
         gf.setColor(from[0] + (band * step[0] >> 16) << 16 | from[1] + (band * step[1] >> 16) << 8 | from[2] + (band * step[2] >> 16));
         // Bands are 9 px tall. The last is 39 px, so 31 × 9 = 279 plus 39 reaches past 300.
         if(band != 31) {
            gf.fillRect(0, band * 9, 240, 9);
         } else {
            gf.fillRect(0, band * 9, 240, 39);
         }
      }

   }

   // Labels wider than a panel scroll as a clipped marquee, one offset per slot
   private static void drawScrollingText( Graphics gf, int font, String text, int x, int y, int anchor, int reserved, int width, int slot ) {
      // Labels under 210 px wide are drawn as they are, at the given anchor. Wider labels become a
      // marquee clipped between the panel caps.
      if(width < 210) {
         TextDraw.drawText(gf, font, text, x, y, anchor, -1);
         return;
      }

      if(Language.current != 5) {
         gf.setClip(boxWidth, 0, 240 - (boxWidth << 1), 300);
         // The label is drawn left-anchored at its slot's offset, and then the clip is set back to
         // the whole screen so later drawing is not cut.
         TextDraw.drawText(gf, font, text, itemScrollOffsets[slot], y, Graphics.LEFT | Graphics.VCENTER, -1);
         gf.setClip(0, 0, 240, 300);
         // Moves left by 60 × elapsedMs / 1024 px, about 58.6 px per second; a 50-ms frame gives
         // 3000 >> 10 = 2 px. Once the label's right end passes the left clip edge, it restarts at
         // the right clip edge.
         itemScrollOffsets[slot] = (int)(itemScrollOffsets[slot] - (60L * GameCanvas.elapsedMs >> 10));
         if(itemScrollOffsets[slot] + width < boxWidth) {
            itemScrollOffsets[slot] = 240 - boxWidth;
         }
      } else {
         // Right to left: the label moves right and, once its left end passes the right clip
         // edge, restarts at the left clip edge, where it starts.
         gf.setClip(boxWidth, 0, 240 - (boxWidth << 1), 300);
         TextDraw.drawText(gf, font, text, itemScrollOffsets[slot], y, Graphics.LEFT | Graphics.VCENTER, -1);
         gf.setClip(0, 0, 240, 300);
         itemScrollOffsets[slot] = (int)(itemScrollOffsets[slot] + (60L * GameCanvas.elapsedMs >> 10));
         if(itemScrollOffsets[slot] > 240 - boxWidth) {
            itemScrollOffsets[slot] = boxWidth;
         }
      }
   }

   private static void checkTouchRegion( int x, int y, int width, int height, int item ) {
      // The bounds are strict. Any touch inside the region moves the cursor to this item. Only an
      // unhandled tap (pointerAction 1) also raises select and sets pointerHeld.
      if(GameCanvas.pointerX > x && GameCanvas.pointerX < x + width && GameCanvas.pointerY > y && GameCanvas.pointerY < y + height) {
         cursor = item;
         if(GameCanvas.pointerAction == 1) {
            GameCanvas.keyFire = true;
            GameCanvas.pointerAction = 2;
            GameCanvas.pointerHeld = true;
         }
      }

   }

   private static void handleMenuTouch() {
      // The band spans the screen centre ± softkeyHeight, and it is empty until that height is
      // measured. x below 60 is left, above 180 is right, and between is confirm; exactly 60 or
      // 180 hits nothing.
      if(GameCanvas.pointerX < 60 && GameCanvas.pointerY < screenHeight / 2 + softkeyHeight && GameCanvas.pointerY > screenHeight / 2 - softkeyHeight && GameCanvas.pointerAction == 1) {
         GameCanvas.leftPressed = true;
         GameCanvas.pointerAction = 2;
      }

      if(GameCanvas.pointerX > 180 && GameCanvas.pointerY < screenHeight / 2 + softkeyHeight && GameCanvas.pointerY > screenHeight / 2 - softkeyHeight && GameCanvas.pointerAction == 1) {
         GameCanvas.rightPressed = true;
         GameCanvas.pointerAction = 2;
      }

      if(GameCanvas.pointerX > 60 && GameCanvas.pointerX < 180 && GameCanvas.pointerY < screenHeight / 2 + softkeyHeight && GameCanvas.pointerY > screenHeight / 2 - softkeyHeight && GameCanvas.pointerAction == 1) {
         GameCanvas.softLeft = true;
         GameCanvas.pointerAction = 2;
      }

   }

   private static void handleCharacterTouch() {
      try {
         // The upper half (touchStartY below 150) picks character 0, and the lower half above the
         // soft-key row picks character 1; exactly 150 picks neither. A null leftButton throws,
         // and the exception is caught and logged.
         if(GameCanvas.pointerX > 24 && GameCanvas.pointerX < 216 && GameCanvas.touchStartY < 150 && GameCanvas.pointerAction == 1) {
            // Both tests need pointerX strictly between 24 and 216, a band centred on the
            // portraits at x 120. A hit saves the choice and opens map select at once, and
            // pointerAction is left as it is.
            LevelScene.charIndex = 0;
            Progress.commit(2);
            GameCanvas.setScreen(12, true);
         }

         if(GameCanvas.pointerX > 24 && GameCanvas.pointerX < 216 && GameCanvas.touchStartY > 150 && GameCanvas.touchStartY < 300 - leftButton.getHeight() && GameCanvas.pointerAction == 1) {
            LevelScene.charIndex = 1;
            Progress.commit(2);
            GameCanvas.setScreen(12, true);
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir personaje");
      }

   }

   private static void handleMapTouch() {
      try {
         // The screen splits at x 120 into left and right for taps that began above the soft-key
         // row; x exactly 120 raises neither. A null leftButton throws, and the exception is
         // caught with a message.
         if(GameCanvas.pointerX < 120 && GameCanvas.touchStartY < 300 - leftButton.getHeight() && GameCanvas.pointerAction == 1) {
            GameCanvas.leftPressed = true;
            GameCanvas.pointerAction = 2;
         }

         if(GameCanvas.pointerX > 120 && GameCanvas.touchStartY < 300 - leftButton.getHeight() && GameCanvas.pointerAction == 1) {
            GameCanvas.rightPressed = true;
            GameCanvas.pointerAction = 2;
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir mapa");
      }

   }

   private static void handleScrollTouch() {
      try {
         // The outer thirds, x below 60 or above 180, raise left and right for taps that began
         // above the soft-key row.
         if(GameCanvas.pointerX < 60 && GameCanvas.touchStartY < 300 - leftButton.getHeight() && GameCanvas.pointerAction == 1) {
            GameCanvas.leftPressed = true;
            GameCanvas.pointerAction = 2;
         }

         if(GameCanvas.pointerX > 180 && GameCanvas.touchStartY < 300 - leftButton.getHeight() && GameCanvas.pointerAction == 1) {
            GameCanvas.rightPressed = true;
            GameCanvas.pointerAction = 2;
         }

         // A tap in the middle third that began within the soft-key row raises down.
         if(GameCanvas.pointerX > 60 && GameCanvas.pointerX < 180 && GameCanvas.touchStartY > 300 - leftButton.getHeight() && GameCanvas.pointerAction == 1) {
            GameCanvas.keyDown = true;
            GameCanvas.pointerAction = 2;
         }

         if(GameCanvas.pointerX > 60 && GameCanvas.pointerX < 180 && GameCanvas.touchStartY < 300 + leftButton.getHeight() && GameCanvas.pointerAction == 1) {
            GameCanvas.keyUp = true;
            GameCanvas.pointerAction = 2;
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir mapa");
      }

   }

   private static void handlePhaseTouch() {
      try {
         // The hit boxes span x from 120 - width to 120 + width, twice the highlight's width.
         // Vertically each starts at its row top, 60, 120, 180 or 240, and extends down by the
         // highlight's height.
         int width = phaseSelected.getWidth();
         int height = phaseSelected.getHeight();
         // Row k responds only when unlockedCount is above k, so rows that are not open cannot be
         // chosen by touch. Any touch in a box moves the cursor, and only an unhandled tap also
         // raises keyFire.
         if(GameCanvas.pointerX > 120 - width && GameCanvas.pointerX < width + 120 && GameCanvas.pointerY > 60 && GameCanvas.pointerY < height + 60 && unlockedCount > 0) {
            cursor = 0;
            if(GameCanvas.pointerAction == 1) {
               GameCanvas.keyFire = true;
               GameCanvas.pointerAction = 2;
            }
         }

         if(GameCanvas.pointerX > 120 - width && GameCanvas.pointerX < width + 120 && GameCanvas.pointerY > 120 && GameCanvas.pointerY < height + 120 && 1 < unlockedCount) {
            cursor = 1;
            if(GameCanvas.pointerAction == 1) {
               GameCanvas.keyFire = true;
               GameCanvas.pointerAction = 2;
            }
         }

         if(GameCanvas.pointerX > 120 - width && GameCanvas.pointerX < width + 120 && GameCanvas.pointerY > 180 && GameCanvas.pointerY < height + 180 && 2 < unlockedCount) {
            cursor = 2;
            if(GameCanvas.pointerAction == 1) {
               GameCanvas.keyFire = true;
               GameCanvas.pointerAction = 2;
            }
         }

         if(GameCanvas.pointerX > 120 - width && GameCanvas.pointerX < width + 120 && GameCanvas.pointerY > 240 && GameCanvas.pointerY < height + 240 && 3 < unlockedCount) {
            cursor = 3;
            if(GameCanvas.pointerAction == 1) {
               GameCanvas.keyFire = true;
               GameCanvas.pointerAction = 2;
            }
         }
      } catch (Exception e) {
         System.out.println("Error en táctil de elegir fase");
      }

   }

}
