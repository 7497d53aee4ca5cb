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
 * Handles the menu states 0 to 15 and 40 (logo, sound prompt, story, main menu, options, exit,
 * language, about, how to play, save slot, character, map, phase, pause and splash) through
 * enterState, updateState and paintState. Layout is fixed to 176x220, and literals such as 88,
 * 110, 176 and 220 are the half and full sizes of that screen, so they have to change together
 * with screenWidth and screenHeight.
 */
public final class MenuScreen extends Transition {

    /**
     * Sets the shared static screen size, so every instance and every static helper sees 176x220.
     */
    public MenuScreen() {
        screenWidth = 176;
        screenHeight = 220;
    }
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Static so the last map chosen survives new MenuScreen instances. The phase screen and the
     * state 13 images are derived from it.
     */
    private static int selectedMap = 0;
    private boolean quitPending = false;
    private static boolean secretUnlocked = false;
    private int creditsPage = 0;
    private int showMap = 0;
    private int fontId = 1;
    private boolean showingNotice = false;
    private static ParticleSystem particles;
    private int currentScreen;
    /**
     * Shared with the touch helpers, which write row indexes into it, and with drawOptionList,
     * which sets it to -2 while nothing is picked.
     */
    public static int selection = -1;
    private static int bombBoardHeight;
    private String digitText = "";
    public static int bonusUnlocked = 0;
    private Screen loadingScreen;
    //// IMÁGENES ////
    // Menú Principal
    private static Image logoImage;
    private static Image backgroundImage; // Fondo compartido entre varias pantallas
    private static Image titleImage; // Title Kombat 2
    private static Image jaxSelectedImage; // Jax seleccionado
    private static Image jaxLockedImage; // Jax desactivado
    private static Image halSelectedImage; // Hal seleccionado
    private static Image halLockedImage; // Hal desactivado
    // Mapas
    private static Image map1SelectedImage; // Mapa 1 seleccionado
    private static Image map1Image; // Mapa 1 sin seleccionar
    private static Image map2SelectedImage; // Mapa 2 seleccionado
    private static Image map2Image; // Mapa 2 sin seleccionar
    private static Image map3SelectedImage; // Mapa 3 seleccionado
    private static Image map3Image; // Mapa 3 sin seleccionar
    private static Image bonusSelectedImage; // Mapa bonus seleccionado
    private static Image bonusImage; // Mapa bonus sin seleccionar
    // Fases
    private static Image logoMetroImage; // Logo del metro
    private static Image phaseLineImage; // Línea del mapa
    private static Image arrowRightImage; // Flecha Derecha
    private static Image arrowLeftImage; // Flecha Izquierda
    private static Image backButtonImage; // Icono para volver
    private static Image softkeyLeftImage;
    private static Image boxLeftImage; // Caja opción seleccionada izquierda
    private static Image boxLeftFlippedImage; // Caja opción seleccionada derecha (espejo)
    private static Image boxCenterImage; // Caja opción seleccionada centro
    private static Image boxLeftOffImage; // Caja general izquierda
    private static Image boxLeftOffFlippedImage; // Caja general derecha (espejo)
    private static Image boxCenterOffImage; // Caja general centro
    private static Image exitButtonImage; // Botón para salir del juego
    private static Image totalBombsImage; // Barra de BOMBS
    private static Image phaseMapImage; // Iconos por mapa
    private static Image bossImage; // Icono de jefe utilizado en los Maps
    private static Image bossGrayImage; // Icono de jefe en gris
    private static Image bossLockedImage; // Jefe bloqueado
    private static Image miniTntImage; // TNT mini estático utilizado en los Maps
    private static Image bombsBoardImage; // Barra de BOMBAS
    private static Image bombsRedBoardImage; // Barra de Bombas Roja
    private static Image charsBackgroundImage; // Fondo avatares seleccionables
    private static Image phaseSelectedImage; // Marca de la fase que se selecciona
    private static Image bossMarkImage; // Jefe desbloqueado
    // CREDITOS
    private static int creditsStep;
    private static boolean showWinMessage;
    private static boolean showGodMessage;
    private int lastMap = 0;
    private int animFrame = 0;
    private int miniBombsOffsetY; // TNT mini
    private int boxHalfHeight = 3; // Box
    private int row0Unlocked; // Desbloqueos por MAPA
    private int row1Unlocked;
    private int row2Unlocked;
    private int row3Unlocked;
    private static int unlockedCount = 0; // Guarda cuantos puestos desbloqueados
    private int threshold0; // Desbloqueo por fase y mapa
    private int threshold1;
    private int threshold2;
    private int threshold3;
    private static int boxMaxWidth; // Ancho máximo del chasis opción
    public static int scrollMargin; // Margen para scroll del texto
    private static int rowSpacing = 31; // Separación entre RECTÁNGULOS opciones
    private static int boxCenterWidth; // Tamaño imagen del centro
    private static int boxHeight; // Alto para opción seleccionada
    private static boolean blinkOn = false;
    private int blinkTimer = (int) System.currentTimeMillis();
    private int blinkPeriod = 300;
    private int colX0;
    private int colX1;
    private int colX2;
    private int colX3;
    private int colX4;
    private int backgroundScroll = 0;
    /**
     * One scroll offset per option row slot, 1 to 5. Slot 0 is passed only by fixed texts, which
     * give a width of 0 and never scroll.
     */
    public static int[] textScrollOffsets = new int[6];
    // Softkeys táctiles
    private static int softkeyWidth;
    private static int softkeyHeight;

    /**
     * Runs once when a state is entered. It restarts the column slide, sets particle activity, and
     * gives the state its starting selection. currentScreen records the screen for the touch
     * softkey test in updateState.
     */
    public final void enterState(int newState) {
        super.enterState(newState);
        // OPTIONS
        colX0 = -44;
        colX1 = colX0 - 88;
        colX2 = colX1 - 88;
        colX3 = colX2 - 88;
        colX4 = colX3 - 88;
        // PARTÍCULAS FONDO
        if (newState < 11) {
            if (particles == null) {
                particles = new ParticleSystem(30);
            }
            particles.emitting = true;
        } else {
            if (particles != null) {
                particles.emitting = false;
            }
        }
        // Measured once, on the first state entry after the box images exist. Until then
        // boxCenterWidth and boxHeight stay 0, and option hit areas have zero height.
        if (boxCenterWidth == 0 && boxCenterImage != null) {
            boxCenterWidth = boxCenterImage.getWidth();
            boxHeight = boxCenterImage.getHeight();
        }
        switch (newState) {
            case 0: // INIT
                // Slot 1 is read before GameCanvas.init and slot 2 after it.
                Progress.select(1);
                GameCanvas.init();
                Progress.select(2);
                currentScreen = 0;
                break;
            case 2: // SONIDO
                currentScreen = 2;
                selection = 0;
                break;
            case 3: // HISTORIA
                GameCanvas.resumeSend();
                // A new story screen is created on every entry. Update and paint delegate to it
                // until it reports finished.
                loadingScreen = new MenuScreen2();
                loadingScreen.loadResources();
                break;
            case 4: // MENÚ PRINCIPAL
                currentScreen = 4;
                selection = 0;
                break;
            case 5: // OPCIONES
                currentScreen = 5;
                selection = 0;
                break;
            case 6: // EXIT
                currentScreen = 6;
                selection = 0;
                break;
            case 7: // LANGUAGE
                currentScreen = 7;
                selection = Language.current;
                animFrame = 0;
                break;
            case 8: // ABOUT
                currentScreen = 8;
                selection = 0;
                break;
            case 9: // HOW TO PLAY
                currentScreen = 9;
                selection = 0;
            case 10: // CONTINUAR / BORRAR PARTIDA
                showingNotice = false;
                currentScreen = 10;
                selection = 0;
            case 11: // ELECCIÓN DE PERSONAJE
                currentScreen = 11;
                selection = 0;
                break;
            case 12: // ELECCIÓN DE MAPA
                currentScreen = 12;
                // With progress saved (bonus above 0), reopening the map screen starts on the last
                // map chosen instead of the first.
                if (LevelScene.bonus > 0) {
                    selection = selectedMap;
                } else {
                    selection = 0;
                }
                animFrame = 0;
                break;
            case 13: { // ELECCIÓN DE FASE
                row0Unlocked = 0;
                row1Unlocked = 0;
                row2Unlocked = 0;
                row3Unlocked = 0;
                unlockedCount = 0;
                // Desbloqueos por mapa
                switch (selectedMap) {
                    case 0:
                        threshold0 = 0;
                        threshold1 = 2;
                        threshold2 = 5;
                        threshold3 = 6;
                        break;
                    case 1:
                        threshold0 = 9;
                        threshold1 = 12;
                        threshold2 = 15;
                        threshold3 = 16;
                        break;
                    case 2:
                        threshold0 = 20;
                        threshold1 = 24;
                        threshold2 = 29;
                        threshold3 = 35;
                        break;
                    case 3:
                        threshold0 = 0;
                        threshold1 = 15;
                        threshold2 = 29;
                        threshold3 = 33;
                        break;
                    default:
                        break;
                }
                // A row opens when bonus reaches its threshold. The four thresholds rise within
                // every map, so the open rows always form a prefix, and unlockedCount doubles as
                // the upper limit for selection and touch. For example, map 1 with bonus 13 opens
                // rows 0 (9) and 1 (12), giving unlockedCount 2 and selection 0 to 1. Map 0 forces
                // row 0 open, and map 3's row 0 threshold of 0 opens it for any bonus of 0 or
                // more. If selectedMap is outside 0 to 3, the thresholds keep their previous
                // values.
                if (selectedMap == 0) { // En el primer mapa la primera fase siempre está abierta
                    row0Unlocked = 1;
                    unlockedCount++;
                    if (LevelScene.bonus >= threshold1) {
                        row1Unlocked = 1;
                        unlockedCount++;
                    }
                    if (LevelScene.bonus >= threshold2) {
                        row2Unlocked = 1;
                        unlockedCount++;
                    }
                    if (LevelScene.bonus >= threshold3) {
                        row3Unlocked = 1;
                        unlockedCount++;
                    }
                } else {
                    if (LevelScene.bonus >= threshold0) {
                        row0Unlocked = 1;
                        unlockedCount++;
                    }
                    if (LevelScene.bonus >= threshold1) {
                        row1Unlocked = 1;
                        unlockedCount++;
                    }
                    if (LevelScene.bonus >= threshold2) {
                        row2Unlocked = 1;
                        unlockedCount++;
                    }
                    if (LevelScene.bonus >= threshold3) {
                        row3Unlocked = 1;
                        unlockedCount++;
                    }
                }
                currentScreen = 13;
                selection = 0;
                // Needs phaseMapImage and bombsBoardImage already loaded by loadImages(13), or
                // these calls throw. The map icon's width is reused as the vertical offset of the
                // mini TNT marker drawn on locked rows.
                miniBombsOffsetY = phaseMapImage.getWidth();
                bombBoardHeight = bombsBoardImage.getHeight();
                break;
            }
            case 14: // MENÚ PAUSA
                currentScreen = 14;
                selection = 0;
                break;
            case 15: // SPLASH JUEGO
                currentScreen = 15;
                selection = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Runs every frame: particles first, then the state's input, then the touch softkeys. Each key
     * flag is set back to false once acted on, so one press is handled once.
     */
    public final void updateState(int state) {
        super.updateState(state);
        if (particles != null && particles.emitting) {
            particles.update(GameCanvas.elapsedMs, 1);
        }
        switch (state) {
            case 0: // INIT
                // Stays on the logo until the transition ends. GameCanvas.localeKnown skips the
                // language choice. Otherwise, a first run with no stored language goes to the
                // language screen with firstRun set, so that confirming there continues to the
                // sound prompt.
                if (!step()) {
                    if (GameCanvas.localeKnown) {
                        GameCanvas.setScreen(2, true);
                    } else if (!Progress.loaded) {
                        GameCanvas.setScreen(7, true); // Elegir idioma la primera vez
                        firstRun = true;
                    } else {
                        GameCanvas.setScreen(2, true);
                    }
                }
                break;
            case 2: // SONIDO
                // Selección vertical
                if (GameCanvas.keyUp) {
                    if (selection > 0) {
                        selection--;
                    }
                    GameCanvas.keyUp = false;
                }
                if (GameCanvas.keyDown) {
                    if (selection <= 0) {
                        selection++;
                    }
                    GameCanvas.keyDown = false;
                }
                // Row 0 turns sound off and row 1 turns it on. Either way slot 2 is written.
                // spareSlot 0 plays the story (state 3) first, and every other mode goes
                // straight to the main menu.
                if (GameCanvas.keyFire || GameCanvas.softLeft) {
                    switch (selection) {
                        case 0:
                            MusicPlayer.enabled = false;
                            break;
                        case 1:
                            MusicPlayer.enabled = true;
                            break;
                        default:
                            break;
                    }
                    Progress.commit(2);
                    if (GameCanvas.spareSlot == 0) {
                        GameCanvas.setScreen(3, true);
                    } else {
                        GameCanvas.setScreen(4, true);
                    }
                    GameCanvas.keyFire = false;
                    GameCanvas.softLeft = false;
                }
                updateColumns();
                break;
            case 3: // HISTORIA
                // A GameCanvas.nextScreen below 3 sends the player to the main menu. Any other
                // value is entered directly once the story finishes.
                loadingScreen.update(GameCanvas.elapsedMs);
                if (loadingScreen.releaseIfDone()) {
                    if (GameCanvas.nextScreen < 3) {
                        GameCanvas.setScreen(4, true);
                    } else {
                        GameCanvas.setScreen(GameCanvas.nextScreen, true);
                    }
                }
                break;
            case 4: // MENÚ PRINCIPAL
                if (GameCanvas.keyDown) {
                    if (selection < 3) {
                        selection++;
                    }
                    GameCanvas.keyDown = false;
                }
                if (GameCanvas.keyUp) {
                    if (selection > 0) {
                        selection--;
                    }
                    GameCanvas.keyUp = false;
                }
                // Row order here has to match the texts in paintState: 0 opens the save screen
                // (10), 1 options (5), 2 how to play (9) and 3 about (8).
                if (GameCanvas.keyFire) {
                    switch (selection) {
                        case 0:
                            GameCanvas.setScreen(10, false);
                            break; // CONTINUAR
                        case 1:
                            GameCanvas.setScreen(5, false);
                            // Setting status 2 swallows the tap that chose options, so the same
                            // press cannot also hit the options screen's left and right zones.
                            if (GameCanvas.pointerEnabled) {
                                GameCanvas.pointerAction = 2;
                            }
                            break; // OPCIONES
                        case 2:
                            GameCanvas.setScreen(9, false);
                            break; // HOW TO PLAY
                        case 3:
                            GameCanvas.setScreen(8, false);
                            break; // ABOUT
                        default:
                            break;
                    }
                    GameCanvas.keyFire = false;
                    GameCanvas.softLeft = false;
                }
                if (GameCanvas.softRight) { // Lanzar el Exit game
                    GameCanvas.setScreen(6, false);
                    GameCanvas.softRight = false;
                }
                updateColumns();
                break;
            case 5: // OPCIONES
                if (GameCanvas.touchActive) {
                    // pointerAction 1 marks a fresh press. Every handler that acts on a press sets
                    // it to 2, so later tests in the same pass see no fresh press and one tap
                    // triggers one action. Here both halves of the upper screen select row 0 and
                    // raise a direction key, and either direction flips sound, so a tap on either
                    // side toggles it.
                    if (GameCanvas.pointerX < 88 && GameCanvas.touchStartY < 110 && GameCanvas.pointerY > 0 && GameCanvas.pointerAction == 1) { // Pulsación izquierda
                        selection = 0;
                        GameCanvas.leftPressed = true;
                        GameCanvas.pointerAction = 2;
                    }
                    if (GameCanvas.pointerX > 88 && GameCanvas.touchStartY < 110 && GameCanvas.pointerY > 0 && GameCanvas.pointerAction == 1) { // Pulsación derecha
                        selection = 0;
                        GameCanvas.rightPressed = true;
                        GameCanvas.pointerAction = 2;
                    }
                }
                // Selección vertical
                if (GameCanvas.keyDown) {
                    if (selection <= 0) {
                        selection++;
                    }
                    GameCanvas.keyDown = false;
                }
                if (GameCanvas.keyUp) {
                    if (selection > 0) {
                        selection--;
                    }
                    GameCanvas.keyUp = false;
                }
                if (selection != 0) {
                    GameCanvas.rightPressed = false; // Necesario para resetear el botón derecho, si no aparece en la siguiente opción
                }
                // On the sound row, rightPressed counts as a confirm and toggles like leftPressed.
                // On the language row it opens the language screen. rightPressed was already
                // cleared above on every row except 0.
                if (GameCanvas.keyFire || GameCanvas.softLeft || GameCanvas.rightPressed) {
                    switch (selection) {
                        case 0:
                            // Cambiar el audio
                            if (MusicPlayer.enabled) {
                                MusicPlayer.stop();
                                MusicPlayer.enabled = false;
                            } else {
                                MusicPlayer.enabled = true;
                                MusicPlayer.play((byte) 0, true, 0);
                            }
                            break;
                        case 1:
                            // Idioma
                            GameCanvas.setScreen(7, false);
                            // Remembers the language in effect before the language screen lets the
                            // player preview others, so Back can restore it.
                            previousLanguage = Language.current;
                            break;
                        default:
                            break;
                    }
                    GameCanvas.keyFire = false;
                    GameCanvas.softLeft = false;
                    GameCanvas.rightPressed = false;
                }
                if (GameCanvas.leftPressed) { // Cambiar a valor izquierdo
                    if (selection == 0) {
                        if (MusicPlayer.enabled) {
                            MusicPlayer.stop();
                            MusicPlayer.enabled = false;
                        } else {
                            MusicPlayer.enabled = true;
                            MusicPlayer.play((byte) 0, true, 0);
                        }
                    }
                    GameCanvas.leftPressed = false;
                }
                if (GameCanvas.softRight) { // Volver al menú principal
                    GameCanvas.setScreen(4, false);
                    GameCanvas.softRight = false;
                }
                updateColumns();
                tickAnimation();
                break;
            case 6: // EXIT
                // Selección vertical
                if (GameCanvas.keyUp) {
                    if (selection > 0) {
                        selection--;
                    }
                    GameCanvas.keyUp = false;
                }
                if (GameCanvas.keyDown) {
                    if (selection <= 0) {
                        selection++;
                    }
                    GameCanvas.keyDown = false;
                }
                if (GameCanvas.keyFire || GameCanvas.softLeft) {
                    switch (selection) {
                        case 0: // Volver al menú principal
                            GameCanvas.setScreen(4, false);
                            break;
                        case 1: // Salir App
                            MidletPBSP.quitApp();
                            break;
                        default:
                            break;
                    }
                    GameCanvas.keyFire = false;
                    GameCanvas.softLeft = false;
                }
                updateColumns();
                break;
            case 7: // LANGUAGE
                if (GameCanvas.pointerEnabled) {
                    handleMainTouch();
                }
                // Languages 0 to 2 are always offered, and 3 to 5 only when TextDraw reports them
                // available. Right moves to the next available index and wraps to 0 after the
                // last. For example, with only 5 available beyond 0 to 2, right from 2 goes to 5
                // and then to 0. Texts reload at once, so the screen previews the choice in its
                // own language.
                if (GameCanvas.rightPressed) { // Cambiar a valor derecho
                    switch (selection) {
                        case 0:
                        case 1:
                            selection++;
                            break;
                        case 2:
                            if (TextDraw.languageAvailable3) {
                                selection = 3;
                            } else if (!TextDraw.languageAvailable3 && TextDraw.languageAvailable4) {
                                selection = 4;
                            } else if (!TextDraw.languageAvailable3 && !TextDraw.languageAvailable4 && TextDraw.languageAvailable5) {
                                selection = 5;
                            } else if (!TextDraw.languageAvailable3 && !TextDraw.languageAvailable4 && !TextDraw.languageAvailable5) { // Si no hay más idiomas vuelve al principio
                                selection = 0;
                            }
                            break;
                        case 3:
                            if (TextDraw.languageAvailable4 && TextDraw.languageAvailable5) {
                                selection = 4;
                            } else if (TextDraw.languageAvailable4 && !TextDraw.languageAvailable5) {
                                selection = 4;
                            } else if (!TextDraw.languageAvailable4 && TextDraw.languageAvailable5) {
                                selection = 5;
                            } else if (!TextDraw.languageAvailable4 && !TextDraw.languageAvailable5) { // Si no hay más idiomas vuelve al principio
                                selection = 0;
                            }
                            break;
                        case 4:
                            if (TextDraw.languageAvailable5) {
                                selection = 5;
                            } else if (!TextDraw.languageAvailable5) { // Si no hay más idiomas vuelve al principio
                                selection = 0;
                            }
                            break;
                        case 5:
                            selection = 0;
                            break;
                        default:
                            break;
                    }
                    GameCanvas.rightPressed = false;
                    Language.current = (byte) selection;
                    GameCanvas.strings = Texts.get(Language.current);
                }
                // Left mirrors this. From 0 it wraps to the highest available language, and from 4
                // or 5 it skips any that are missing, falling back to 2.
                if (GameCanvas.leftPressed) { // Cambiar a valor izquierdo
                    switch (selection) {
                        case 0:
                            if (TextDraw.languageAvailable5) {
                                selection = 5;
                            }
                            if (!TextDraw.languageAvailable5 && TextDraw.languageAvailable4) {
                                selection = 4;
                            }
                            if (!TextDraw.languageAvailable5 && !TextDraw.languageAvailable4 && TextDraw.languageAvailable3) {
                                selection = 3;
                            }
                            if (!TextDraw.languageAvailable5 && !TextDraw.languageAvailable4 && !TextDraw.languageAvailable3) {
                                selection = 2;
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            selection--;
                            break;
                        case 4:
                            if (TextDraw.languageAvailable3) {
                                selection--;
                            } else {
                                selection = 2;
                            }
                            break;
                        case 5:
                            if (TextDraw.languageAvailable4) {
                                selection--;
                            } else if (!TextDraw.languageAvailable4 && TextDraw.languageAvailable3) {
                                selection = 3;
                            } else if (!TextDraw.languageAvailable4 && !TextDraw.languageAvailable3) {
                                selection = 2;
                            }
                            break;
                        default:
                            break;
                    }
                    GameCanvas.leftPressed = false;
                    Language.current = (byte) selection;
                    GameCanvas.strings = Texts.get(Language.current);
                }
                // On the first-run path (firstRun) there is no back action and no back icon,
                // so a language must be confirmed. Otherwise Back restores previousLanguage and
                // reloads its texts before returning to options.
                if (!firstRun && GameCanvas.softRight) { // Volver a opciones restaurando el idioma anterior
                    Language.current = (byte) previousLanguage;
                    GameCanvas.strings = Texts.get(Language.current);
                    GameCanvas.setScreen(5, false);
                    GameCanvas.softRight = false;
                } else if (GameCanvas.softLeft || GameCanvas.keyFire) {
                    // Guardamos el idioma seleccionado por si volvemos a opciones
                    previousLanguage = Language.current;
                    Language.current = (byte) selection;
                    // Slot 1 is written whenever a language is confirmed. The first run then
                    // continues to the sound prompt and clears firstRun, so later visits
                    // return to options.
                    Progress.commit(1);
                    GameCanvas.strings = Texts.get(Language.current);
                    if (firstRun) {
                        GameCanvas.setScreen(2, true);
                        firstRun = false;
                    } else {
                        GameCanvas.setScreen(5, false);
                    }
                    GameCanvas.softLeft = false;
                    GameCanvas.keyFire = false;
                }
                updateColumns();
                tickAnimation();
                break;
            case 8: // ABOUT
                if (GameCanvas.softRight) { // Volver al menú principal
                    GameCanvas.setScreen(4, false);
                    GameCanvas.softRight = false;
                    creditsStep = 0;
                    // Leaving About resets the key sequence and credits paging, so the sequence
                    // has to be entered again on the next visit.
                    secretUnlocked = false;
                    creditsPage = 0;
                }
                // Secuencia derecha-izquierda para ver los créditos
                switch (creditsStep) {
                    case 0:
                        if (GameCanvas.rightPressed) {
                            creditsStep++;
                            GameCanvas.rightPressed = false;
                        }
                        break;
                    case 1:
                        if (GameCanvas.leftPressed) {
                            creditsStep++;
                            GameCanvas.leftPressed = false;
                        }
                        break;
                    case 2:
                        if (GameCanvas.rightPressed) {
                            creditsStep++;
                            GameCanvas.rightPressed = false;
                        }
                        break;
                    case 3:
                        if (GameCanvas.leftPressed) {
                            creditsStep++;
                            GameCanvas.leftPressed = false;
                        }
                        break;
                    case 4:
                        if (GameCanvas.rightPressed) {
                            creditsStep++;
                            GameCanvas.rightPressed = false;
                        }
                        break;
                    case 5:
                        if (GameCanvas.keyUp) {
                            GameCanvas.bombs = 999;
                            showWinMessage = true;
                        }
                        if (GameCanvas.keyDown) {
                            showGodMessage = true;
                            GameCanvas.godMode = true;
                        }
                        if (GameCanvas.leftPressed) {
                            secretUnlocked = true;
                        }
                        break;
                    default:
                        break;
                }
                // Credits paging is clamped to 0 to 3. paintState draws every page from 2 upward
                // as the last page, so pages 2 and 3 look the same.
                if (secretUnlocked) {
                    if (GameCanvas.leftPressed) {
                        GameCanvas.leftPressed = false;
                        if (creditsPage > 0) {
                            creditsPage--;
                        }
                    }
                    if (GameCanvas.rightPressed) {
                        GameCanvas.rightPressed = false;
                        if (creditsPage < 3) {
                            creditsPage++;
                        }
                    }
                }
                // In About, taps become keys, so touch can enter the same sequence and page the
                // credits.
                handleScrollTouch();
                break;
            case 9: // HOW TO PLAY
                // The side arrows animate only when the text spans more than one page.
                if (TextDraw.isPaged()) {
                    tickAnimation();
                }
                if (GameCanvas.softRight) { // Volver al menú principal
                    GameCanvas.setScreen(4, false);
                    GameCanvas.softRight = false;
                    TextDraw.resetPages();
                }
                if (GameCanvas.keyFire || GameCanvas.rightPressed) {
                    TextDraw.nextPage();
                    GameCanvas.keyFire = false;
                    GameCanvas.rightPressed = false;
                }
                if (GameCanvas.leftPressed) {
                    TextDraw.previousPage();
                    GameCanvas.leftPressed = false;
                }
                if (GameCanvas.pointerEnabled) { // Si hay pantalla táctil
                    handleMainTouch();
                }
                break;
            case 10: // CONTINUAR / BORRAR PARTIDA
                if (!showingNotice) {
                    if (LevelScene.bonus == 0) { // Sin partida guardada: pulsar para empezar
                        if (GameCanvas.keyFire || GameCanvas.softLeft) {
                            GameCanvas.setScreen(11, true);
                            GameCanvas.keyFire = false;
                            GameCanvas.softLeft = false;
                        }
                    } else { // Si tenemos ya bonus, mostrar menú a elegir
                        // Selección vertical
                        if (GameCanvas.keyUp) {
                            if (selection > 0) {
                                selection--;
                            }
                            GameCanvas.keyUp = false;
                        }
                        if (GameCanvas.keyDown) {
                            if (selection <= 0) {
                                selection++;
                            }
                            GameCanvas.keyDown = false;
                        }
                        if (GameCanvas.keyFire || GameCanvas.softLeft) {
                            switch (selection) {
                                case 0: // CONTINUAR
                                    GameCanvas.setScreen(11, true);
                                    break;
                                case 1: // CLEAR SAVE
                                    showingNotice = true;
                                    break;
                                default:
                                    break;
                            }
                            GameCanvas.keyFire = false;
                            GameCanvas.softLeft = false;
                        }
                    }
                    if (GameCanvas.softRight) { // Volver al menú principal
                        GameCanvas.setScreen(4, false);
                        GameCanvas.softRight = false;
                    }
                } else {
                    // Resets every bombCount field, bonus, secretCode, secretState and
                    // bonusUnlocked, then calls loadBombCount and writes slot 2, so the cleared
                    // values are what get stored. charIndex stays -1 until a character is picked on
                    // the next screen.
                    if (GameCanvas.softLeft) { // Aceptar aviso y resetear BOMBS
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
                        // Keep this string at least 4 characters long. paintPhaseSelect reads
                        // indexes 1 to 3 for the boss icons of maps 0 to 2.
                        LevelScene.secretCode = "1000";
                        LevelScene.secretState = -1;
                        bonusUnlocked = 0;
                        LevelScene.loadBombCount();

                        Progress.commit(2);
                        GameCanvas.setScreen(11, true); // Ir a elegir jugador
                        GameCanvas.softLeft = false;
                    }
                    if (GameCanvas.softRight) {
                        showingNotice = false;
                        GameCanvas.softRight = false;
                    }
                }
                updateColumns();
                break;
            case 11: // ELECCIÓN DE PERSONAJE
                // Keys choose row 0 (Jax) or row 1 (Hal). The choice goes into charIndex and slot
                // 2 before map selection opens. Touch devices have no cursor here and pick by
                // tapping the upper or lower half.
                if (!GameCanvas.pointerEnabled) {
                    // Selección vertical
                    if (GameCanvas.keyDown) {
                        if (selection <= 0) {
                            selection++;
                        }
                        GameCanvas.keyDown = false;
                    }
                    if (GameCanvas.keyUp) {
                        if (selection > 0) {
                            selection--;
                        }
                        GameCanvas.keyUp = false;
                    }
                    if (GameCanvas.keyFire || GameCanvas.softLeft) {
                        switch (selection) {
                            case 0: // Jugar con Jax
                                LevelScene.charIndex = 0;
                                Progress.commit(2);
                                break;
                            case 1: // Jugar con Hal
                                LevelScene.charIndex = 1;
                                Progress.commit(2);
                                break;
                            default:
                                break;
                        }
                        GameCanvas.setScreen(12, true);
                        GameCanvas.keyFire = false;
                        GameCanvas.softLeft = false;
                    }
                } else {
                    handleCharacterTouch();
                }
                if (GameCanvas.softRight) { // Volver al menú principal
                    GameCanvas.setScreen(4, true);
                    GameCanvas.softRight = false;
                }
                break;
            case 12: // Elección de MAPA
                // The bonus map (selection 3) goes through the story state unless spareSlot is
                // 2. The other maps open phase selection. selectedMap set here decides the
                // thresholds and images of state 13.
                if (GameCanvas.keyFire || GameCanvas.softLeft) {
                    selectedMap = selection;
                    if (lastMap != selectedMap) {
                        lastMap = selectedMap;
                    }
                    if (selection == 3 && GameCanvas.spareSlot != 2) {
                        GameCanvas.setScreen(3, true);
                    } else {
                        GameCanvas.setScreen(13, true);
                    }
                    GameCanvas.keyFire = false;
                    GameCanvas.softLeft = false;
                }
                if (GameCanvas.softRight) { // Volver al menú principal
                    GameCanvas.setScreen(4, true);
                    GameCanvas.softRight = false;
                }
                // Selección horizontal
                if (GameCanvas.leftPressed) { // Cambiar a valor izquierdo
                    if (selection > 0) {
                        selection--;
                    }
                    GameCanvas.leftPressed = false;
                }
                if (GameCanvas.rightPressed) { // Cambiar a valor derecho
                    if (selection < 3) {
                        selection++;
                    }
                    GameCanvas.rightPressed = false;
                }
                if (GameCanvas.pointerEnabled) { // Comprobar pulsación en las imágenes
                    handleMapTouch();
                }
                tickAnimation();
                break;
            case 13: // Elección FASE
                if (GameCanvas.keyFire || GameCanvas.softLeft) {
                    // The phase number is selectedMap*4 + row (map 2, row 1 is phase 9), and
                    // mapIndex equals selectedMap. Rows 0 to 2 also set currentBombs from that
                    // phase's bombCount field. The boss row (phases 3, 7, 11 and 15) has no
                    // bombCount field and leaves currentBombs as it was. A press on a locked row
                    // starts nothing, but the fire and softkey flags are still cleared below.
                    switch (selection) {
                        case 0:
                            if (row0Unlocked == 1) {
                                switch (selectedMap) {
                                    case 0:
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
                                        break;
                                    default:
                                        break;
                                }
                                GameCanvas.setScreen(50, true);
                            }
                            break;
                        case 1:
                            if (row1Unlocked == 1) {
                                switch (selectedMap) {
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
                                        break;
                                    default:
                                        break;
                                }
                                GameCanvas.setScreen(50, true);
                            }
                            break;
                        case 2:
                            if (row2Unlocked == 1) {
                                switch (selectedMap) {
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
                                        break;
                                    default:
                                        break;
                                }
                                GameCanvas.setScreen(50, true);
                            }
                            break;
                        case 3:
                            if (row3Unlocked == 1) {
                                switch (selectedMap) {
                                    case 0:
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
                                        break;
                                    default:
                                        break;
                                }
                                GameCanvas.setScreen(50, true);
                            }
                            break;
                        default:
                            break;
                    }
                    GameCanvas.keyFire = false;
                    GameCanvas.softLeft = false;
                }
                // While overlayOpen is set, the return to map selection is blocked.
                if (GameCanvas.softRight && !GameCanvas.overlayOpen) {
                    GameCanvas.setScreen(12, true);
                    GameCanvas.softRight = false;
                }
                // Down stops at unlockedCount - 1, so the cursor never moves onto a locked row.
                // With nothing open, unlockedCount is 0 and selection stays at 0.
                if (GameCanvas.keyDown) {
                    if (row3Unlocked == 1) {
                        if (selection < unlockedCount - 1) {
                            selection++;
                        }
                    } else {
                        if (selection < unlockedCount - 1) {
                            selection++;
                        }
                    }
                    GameCanvas.keyDown = false;
                }
                if (GameCanvas.keyUp) {
                    if (selection > 0) {
                        selection--;
                    }
                    GameCanvas.keyUp = false;
                }
                if (GameCanvas.pointerEnabled) {
                    handlePhaseSelectTouch();
                }
                break;
            case 14: { // MENÚ PAUSA
                // quitPending turns the pause screen into the quit confirmation. Update and paint
                // both branch on it, and confirming or cancelling clears it.
                if (!quitPending) {
                    // Tocar menú
                    if (GameCanvas.pointerEnabled) {
                        // In the three-row pause list the sound row sits at y 110, so the band 110
                        // ± 15 (rowSpacing/2) covers it. Tapping either half selects that row and
                        // flips sound through the direction keys below.
                        if (GameCanvas.pointerX < 88 && GameCanvas.touchStartY > 110 - (rowSpacing >> 1) && GameCanvas.touchStartY < 110 + (rowSpacing >> 1) && GameCanvas.pointerAction == 1) { // Pulsación izquierda
                            selection = 1;
                            GameCanvas.leftPressed = true;
                            GameCanvas.pointerAction = 2;
                        }
                        if (GameCanvas.pointerX > 88 && GameCanvas.touchStartY > 110 - (rowSpacing >> 1) && GameCanvas.touchStartY < 110 + (rowSpacing >> 1) && GameCanvas.pointerAction == 1) { // Pulsación derecha
                            selection = 1;
                            GameCanvas.rightPressed = true;
                            GameCanvas.pointerAction = 2;
                        }
                    }
                    // Movimiento vertical
                    if (GameCanvas.keyDown) {
                        if (selection < 2) {
                            selection++;
                        }
                        GameCanvas.keyDown = false;
                    }
                    if (GameCanvas.keyUp) {
                        if (selection > 0) {
                            selection--;
                        }
                        GameCanvas.keyUp = false;
                    }
                    if (selection != 1) {
                        GameCanvas.rightPressed = false; // Necesario para resetear el botón derecho, si no aparece en la siguiente opción
                    }
                    // Resuming calls resumeGame, and only phases 3 and 11 then pass levelTime to a
                    // boss slot. The same steps run for the right softkey below.
                    if (GameCanvas.keyFire || GameCanvas.rightPressed) {
                        switch (selection) {
                            case 0:
                                LevelScene.resumeGame();
                                switch (GameCanvas.stage) {
                                    case 3:
                                        LevelScene.bossSlot1.shiftTimers(LevelScene.levelTime);
                                        break;
                                    case 11:
                                        LevelScene.bossSlot3.shiftTimers(LevelScene.levelTime);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                // Cambiar la música
                                if (MusicPlayer.enabled) {
                                    // In the pause menu sound only flips the flag. Unlike the
                                    // options screen, it does not call stop or play here.
                                    MusicPlayer.enabled = false;
                                } else {
                                    MusicPlayer.enabled = true;
                                }
                                break;
                            case 2:
                                quitPending = true; // Activar menú exit
                                break;
                            default:
                                break;
                        }
                        GameCanvas.keyFire = false;
                        GameCanvas.rightPressed = false;
                    }
                    if (GameCanvas.leftPressed) {
                        if (selection == 1) {
                            if (MusicPlayer.enabled) {
                                MusicPlayer.enabled = false;
                            } else {
                                MusicPlayer.enabled = true;
                            }
                        }
                        GameCanvas.leftPressed = false;
                    }
                    // Volver al juego
                    if (GameCanvas.softRight) {
                        LevelScene.resumeGame();
                        switch (GameCanvas.stage) {
                            case 3:
                                LevelScene.bossSlot1.shiftTimers(LevelScene.levelTime);
                                break;
                            case 11:
                                LevelScene.bossSlot3.shiftTimers(LevelScene.levelTime);
                                break;
                            default:
                                break;
                        }
                        GameCanvas.softRight = false;
                    }
                } else { // MENÚ EXIT
                    if (GameCanvas.softLeft) {
                        quitPending = false;
                        GameCanvas.softLeft = false;
                        Strings.releaseAll();
                        MusicPlayer.resume();
                        LevelScene.loadBombCount();
                        // Confirming quit resets Strings, releases sound and reloads bomb counts
                        // before returning to phase selection.
                        GameCanvas.setScreen(13, true);
                    }
                    if (GameCanvas.softRight) { // Cancelar
                        GameCanvas.softRight = false;
                        quitPending = false;
                    }
                }
                updateColumns();
                tickAnimation();
                break;
            }
            case 15:
                // On the splash, any fresh press (touch) or fire (keys) stops sound and opens the
                // main menu.
                if (GameCanvas.pointerEnabled) {
                    if (GameCanvas.pointerAction == 1) {
                        MusicPlayer.stop();
                        GameCanvas.setScreen(4, true);
                        GameCanvas.keyFire = false;
                    }
                } else { // Sin táctil
                    if (GameCanvas.keyFire) {
                        MusicPlayer.stop();
                        GameCanvas.setScreen(4, true);
                        GameCanvas.keyFire = false;
                    }
                }
                break;
            default:
                break;
        }

        // Softkeys táctiles izquierda y derecha
        if (GameCanvas.pointerEnabled && currentScreen != 2 && currentScreen != 3) {
            // Runs after the state logic, so a softkey raised here is acted on in the next update.
            // The zones are the bottom corners, sized by sk_left.png, which is measured once the
            // image is available.
            if (softkeyWidth == 0 && softkeyLeftImage != null) {
                softkeyWidth = softkeyLeftImage.getWidth();
                softkeyHeight = softkeyLeftImage.getHeight();
            }
            // The left softkey, used as accept, is only hit-tested in states 3, 10, 11, 12, 14 and
            // 40. The right softkey, used as back, is tested in every state this block runs for.
            switch (GameCanvas.screenIndex) {
                case 3:
                case 10:
                case 11:
                case 12:
                case 14:
                case 40:
                    if (GameCanvas.pointerX < softkeyWidth && GameCanvas.pointerY > screenHeight - softkeyHeight && GameCanvas.pointerAction == 1) {
                        GameCanvas.softLeft = true;
                        GameCanvas.pointerAction = 2;
                    }
                    break;
                default:
                    break;
            }
            if (GameCanvas.pointerX > screenWidth - softkeyWidth && GameCanvas.pointerY > screenHeight - softkeyHeight && GameCanvas.pointerAction == 1) {
                GameCanvas.softRight = true;
                GameCanvas.pointerAction = 2;
            }
        }
    }
    private boolean firstRun = false;
    private static int previousLanguage; // Idioma seleccionado previamente

    /**
     * Each case repaints the whole screen. Most menu screens start with drawBackground, which also
     * advances the background scroll.
     */
    public final void paintFrame(Graphics g, int state) {
        super.paintFrame(g, state);
        switch (state) {
            case 0: // INIT
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // White screen with the logo centred.
                g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 2: // SONIDO
                drawBackground(g);
                drawHeader(g, GameCanvas.strings[18]);
                drawOptionList(g, 2, new String[]{GameCanvas.strings[16], GameCanvas.strings[17]});
                if (!GameCanvas.pointerEnabled) {
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                }
                return;
            case 3: // HISTORIA
                loadingScreen.paint(g);
                return;
            case 4: // MENÚ PRINCIPAL
                drawBackground(g);
                if (titleImage != null) {
                    g.drawImage(titleImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
                }
                // This order has to match the selection mapping in updateState state 4.
                drawOptionList(g, 4, new String[]{GameCanvas.strings[3], GameCanvas.strings[5],
                            GameCanvas.strings[4], GameCanvas.strings[8]});
                g.drawImage(exitButtonImage, 176 - exitButtonImage.getWidth(),
                        220 - exitButtonImage.getHeight(), 0);
                return;
            case 5: // OPCIONES
                drawBackground(g);
                drawHeader(g, GameCanvas.strings[5]);
                if (MusicPlayer.enabled) {
                    drawOptionList(g, 2, new String[]{GameCanvas.strings[9],
                                GameCanvas.strings[7]});
                } else {
                    drawOptionList(g, 2, new String[]{GameCanvas.strings[10],
                                GameCanvas.strings[7]});
                }
                // Flechas laterales
                if (selection == 0) {
                    // Arrows appear only on the sound row, at that row's y (110 - 15 = 95).
                    // animFrame 0 to 11 nudges them outward.
                    g.drawImage(arrowRightImage, 165 + animFrame, 110 - (rowSpacing >> 1),
                            Graphics.RIGHT | Graphics.VCENTER);
                    g.drawImage(arrowLeftImage, 11 - animFrame, 110 - (rowSpacing >> 1),
                            Graphics.LEFT | Graphics.VCENTER);
                }
                g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(), 220 - backButtonImage.getHeight(),
                        0);
                if (!GameCanvas.pointerEnabled) {
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                }
                return;
            case 6: // EXIT
                drawBackground(g);
                drawHeader(g, GameCanvas.strings[15]);
                drawOptionList(g, 2, new String[]{GameCanvas.strings[16], GameCanvas.strings[17]});
                if (!GameCanvas.pointerEnabled) {
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                }
                return;
            case 7: // LANGUAGE
                drawBackground(g);
                drawHeader(g, GameCanvas.strings[7]);
                // Shows one box holding the name of the language at strings[19 + selection].
                switch (selection) {
                    case 0:
                        drawOptionList(g, 1, new String[]{GameCanvas.strings[19]});
                        break;
                    case 1:
                        drawOptionList(g, 1, new String[]{GameCanvas.strings[20]});
                        break;
                    case 2:
                        drawOptionList(g, 1, new String[]{GameCanvas.strings[21]});
                        break;
                    case 3:
                        drawOptionList(g, 1, new String[]{GameCanvas.strings[22]});
                        break;
                    case 4:
                        drawOptionList(g, 1, new String[]{GameCanvas.strings[23]});
                        break;
                    case 5:
                        drawOptionList(g, 1, new String[]{GameCanvas.strings[24]});
                        break;
                    default:
                        break;
                }
                g.drawImage(arrowRightImage, 165 + animFrame, 110, Graphics.RIGHT | Graphics.VCENTER);
                g.drawImage(arrowLeftImage, 11 - animFrame, 110, Graphics.LEFT | Graphics.VCENTER);
                // No back icon on the first-run path, because Back does nothing there.
                if (!firstRun) {
                    g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                            220 - backButtonImage.getHeight(), 0);
                }
                if (!GameCanvas.pointerEnabled) {
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                }
                return;
            case 8: // ABOUT
                drawBackground(g);
                // Lines are drawn 15 px apart around the screen centre: y 80, 95, 110, 125, 140.
                if (!secretUnlocked) {
                    drawHeader(g, GameCanvas.strings[8]);
                    drawScrollingText(g, 0, MidletPBSP.sMIDletName, 88, (screenHeight >> 1) - ((rowSpacing >> 1) << 1),
                            Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                    drawScrollingText(g, 0, "v." + MidletPBSP.sMIDletVersion, 88, (screenHeight >> 1) - (rowSpacing >> 1),
                            Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                    drawScrollingText(g, 0, "Bluefin Studios", 88, (screenHeight >> 1),
                            Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                    drawScrollingText(g, 0, "All rights reserved", 88, (screenHeight >> 1) + (rowSpacing >> 1),
                            Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                    drawScrollingText(g, 0, "Copyright 2015", 88, (screenHeight >> 1) + ((rowSpacing >> 1) << 1),
                            Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                } else {
                    drawHeader(g, "CREDITS");
                    if (creditsPage == 0) {
                        drawScrollingText(g, 0, "--PROJECT MANAGER--", 88, 55,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Tomas Herrero", 88, 70,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "", 88, 85,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "--GAME DESIGNER--", 88, 100,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Marcos Vidal", 88, 115,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "", 88, 130,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "--DEVELOPERS--", 88, 145,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Andres Ruiz Pena", 88, 160,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Carlos Medina", 88, 175,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Diego Serrano", 88, 190,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "1/3", 88, 208,
                                Graphics.HCENTER | Graphics.BOTTOM, -1, 0, 0);
                        drawArrowRightEdge(g);
                    } else if (creditsPage == 1) {
                        drawScrollingText(g, 0, "--GRAPHIC DESIGNERS--", 88, 55,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Sergio Blanco", 88, 77,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Raul Navarro", 88, 99,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Oscar Prieto", 88, 121,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Marcos Vidal", 88, 143,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Ivan Cortes", 88, 165,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Nuria Soler", 88, 187,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "2/3", 88, 208,
                                Graphics.HCENTER | Graphics.BOTTOM, -1, 0, 0);
                        drawArrowLeftEdge(g);
                        drawArrowRightEdge(g);
                    } else {
                        drawScrollingText(g, 0, "--QA--", 88, 55,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Jaime Fuentes", 88, 77,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Hugo Calvo", 88, 99,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Ruben Gallardo", 88, 121,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Elena Mora", 88, 143,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Samir Benali", 88, 165,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "Karim Benali", 88, 187,
                                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
                        drawScrollingText(g, 0, "3/3", 88, 208,
                                Graphics.HCENTER | Graphics.BOTTOM, -1, 0, 0);
                        drawArrowLeftEdge(g);
                    }
                }
                // Volver al menú principal
                g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                        220 - backButtonImage.getHeight(), 0);
                if (showWinMessage) {
                    g.setColor(255, 255, 255);
                    g.setFont(Font.getFont(Font.FONT_STATIC_TEXT));
                    g.drawString("YOU WIN 999 BOMBS!", 0, 0, 0);
                }
                if (showGodMessage) {
                    g.setColor(255, 255, 255);
                    g.setFont(Font.getFont(Font.FONT_STATIC_TEXT));
                    g.drawString("YOU ARE A GOD!", 0, g.getFont().getHeight(), 0);
                }
                return;
            case 9: // HOW TO PLAY
                drawBackground(g);
                // Shows only the arrows that lead to an existing page: right on the first page,
                // left on the last, both in between.
                if (TextDraw.isPaged()) {
                    if (TextDraw.currentPage() == 0) { // Primera página: solo flecha derecha
                        g.drawImage(arrowRightImage, 165 + animFrame, 110,
                                Graphics.RIGHT | Graphics.VCENTER);
                    } else if (TextDraw.currentPage() == TextDraw.lastPage()) { // Última página: solo flecha izquierda
                        g.drawImage(arrowLeftImage, 11 - animFrame, 110,
                                Graphics.LEFT | Graphics.VCENTER);
                    } else {
                        g.drawImage(arrowRightImage, 165 + animFrame, 110,
                                Graphics.RIGHT | Graphics.VCENTER);
                        g.drawImage(arrowLeftImage, 11 - animFrame, 110,
                                Graphics.LEFT | Graphics.VCENTER);
                    }
                }
                // Paragraph width is 176 - 22 - 2*arrow width, leaving room for both arrows. Key
                // devices show strings[25] and touch devices strings[26].
                if (!GameCanvas.pointerEnabled) {
                    TextDraw.drawTextBlock(g, 0, new String[]{GameCanvas.strings[25]},
                            screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3) - (arrowRightImage.getWidth() << 1), 12, Graphics.HCENTER, GameCanvas.strings[25].length(), true);
                } else {
                    TextDraw.drawTextBlock(g, 0, new String[]{GameCanvas.strings[26]},
                            screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3) - (arrowRightImage.getWidth() << 1), 12, Graphics.HCENTER, GameCanvas.strings[26].length(), true);
                }
                g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                        220 - backButtonImage.getHeight(), 0);
                drawHeader(g, GameCanvas.strings[4]);
                return;
            case 10: // CONTINUAR / BORRAR PARTIDA
                drawBackground(g);
                if (!showingNotice) {
                    // With no save there is only the start row. Otherwise there are continue and
                    // clear rows.
                    if (LevelScene.bonus == 0) {
                        drawOptionList(g, 1, new String[]{GameCanvas.strings[31]});
                    } else {
                        drawOptionList(g, 2, new String[]{GameCanvas.strings[30],
                                    GameCanvas.strings[31]});
                    }
                } else { // Aviso antes de borrar la partida
                    TextDraw.drawWrappedText(g, 0, new String[]{GameCanvas.strings[32]},
                            screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 12, Graphics.HCENTER, 2, GameCanvas.strings[32].length(), true);
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                }
                if (!GameCanvas.pointerEnabled) {
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                }
                g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                        220 - backButtonImage.getHeight(), 0);
                return;
            case 11: // ELECCIÓN DE PERSONAJE
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, 220);
                // The character backdrop is one picture drawn twice, the second copy mirrored and
                // right-aligned. If either is missing, the gradient is drawn instead.
                if (backgroundImage != null && charsBackgroundImage != null) {
                    g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(charsBackgroundImage, 176, 0, Graphics.RIGHT | Graphics.TOP);
                } else {
                    drawGradient(g, -14671744, 0, 0, 0, 176, 220, 32);
                }
                // With keys, the unselected character uses its gray copy. With touch there is no
                // cursor, so both are drawn in colour.
                if (!GameCanvas.pointerEnabled) {
                    switch (selection) {
                        case 0: // JAX SELECCIONADO
                            g.drawImage(jaxSelectedImage, 88, 66,
                                    Graphics.HCENTER | Graphics.VCENTER);
                            g.drawImage(halLockedImage, 88, 154,
                                    Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 1: // HAL SELECCIONADO
                            g.drawImage(jaxLockedImage, 88, 66,
                                    Graphics.HCENTER | Graphics.VCENTER);
                            g.drawImage(halSelectedImage, 88, 154,
                                    Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        default:
                            break;
                    }
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                } else {
                    g.drawImage(jaxSelectedImage, 88, 66,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(halSelectedImage, 88, 154,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                        220 - backButtonImage.getHeight(), 0);
                return;
            case 12: // ELECCIÓN DE MAPA
                // A missing map image throws here. The exception is swallowed, leaving the frame
                // as drawn so far instead of stopping paint.
                try {
                    // Fondo rejilla
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 176, 220);
                    if (backgroundImage != null) {
                        g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    } else {
                        drawGrid(g, 16, 16);
                    }
                    switch (selection) {
                        case 0:
                            g.drawImage(map1SelectedImage, 14, 0, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(map2Image, 97, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(map3Image, 95, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(bonusImage, 141, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 1:
                            g.drawImage(map1Image, 14, 0, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(map2SelectedImage, 97, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(map3Image, 95, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(bonusImage, 141, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 2:
                            g.drawImage(map1Image, 14, 0, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(map2Image, 97, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(map3SelectedImage, 95, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(bonusImage, 141, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        case 3:
                            g.drawImage(map1Image, 14, 0, Graphics.LEFT | Graphics.TOP);
                            g.drawImage(map2Image, 97, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(map3Image, 95, 0, Graphics.HCENTER | Graphics.TOP);
                            g.drawImage(bonusSelectedImage, 141, 0, Graphics.HCENTER | Graphics.TOP);
                            break;
                        default:
                            break;
                    }
                    // Selection does not wrap (0 to 3), so the arrow pointing past either end is
                    // hidden.
                    if (selection != 3) {
                        g.drawImage(arrowRightImage, 165 + animFrame, 110,
                                Graphics.RIGHT | Graphics.VCENTER);
                    }
                    if (selection != 0) {
                        g.drawImage(arrowLeftImage, 11 - animFrame, 110,
                                Graphics.LEFT | Graphics.VCENTER);
                    }
                    g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                    g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                            220 - backButtonImage.getHeight(), 0);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 13: // ELECCIÓN DE FASE
                try {
                    paintPhaseSelect(g);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 14: { // MENÚ PAUSA
                g.setColor(8023399);
                g.fillRect(0, 0, 176, 220);
                if (!quitPending) {
                    drawHeader(g, GameCanvas.strings[39]);
                    if (MusicPlayer.enabled) {
                        drawOptionList(g, 3, new String[]{GameCanvas.strings[30],
                                    GameCanvas.strings[9], GameCanvas.strings[14]});
                    } else {
                        drawOptionList(g, 3, new String[]{GameCanvas.strings[30],
                                    GameCanvas.strings[10], GameCanvas.strings[14]});
                    }
                    if (selection == 1) {
                        g.drawImage(arrowRightImage, 165 + animFrame, 110,
                                Graphics.RIGHT | Graphics.VCENTER);
                        g.drawImage(arrowLeftImage, 11 - animFrame, 110,
                                Graphics.LEFT | Graphics.VCENTER);
                    }
                } else { // Confirmar salida
                    try {
                        drawHeader(g, GameCanvas.strings[14]);
                        TextDraw.drawWrappedText(g, 0, new String[]{GameCanvas.strings[40]},
                                screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 12, Graphics.HCENTER, 2, GameCanvas.strings[40].length(), true);
                        g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                    } catch (Exception e) {
                    }
                }
                g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                        220 - backButtonImage.getHeight(), 0);
                return;
            }
            case 15: // SPLASH JUEGO
                drawBackground(g);
                drawHeader(g, GameCanvas.strings[36]);
                TextDraw.drawWrappedText(g, 0, new String[]{GameCanvas.strings[37]},
                        screenWidth >> 1, screenHeight >> 1, screenWidth - (screenWidth >> 3), 12, Graphics.HCENTER, 2, GameCanvas.strings[37].length(), true);
                return;
            case 40:
                drawBackground(g);
                TextDraw.drawWrappedText(g, 0, new String[]{GameCanvas.strings[38]}, screenWidth >> 1, (screenHeight >> 1) + 15, screenWidth - (screenWidth >> 3), 12, Graphics.HCENTER, 2, GameCanvas.strings[38].length(), true);
                g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
                g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                        220 - backButtonImage.getHeight(), 0);
                break;
            default:
                break;
        }
    }

    private static void drawArrowRightEdge(Graphics g) {
        g.drawImage(arrowRightImage, 176, 110, Graphics.RIGHT | Graphics.VCENTER);
    }

    private static void drawArrowLeftEdge(Graphics g) {
        g.drawImage(arrowLeftImage, 0, 110, Graphics.LEFT | Graphics.VCENTER);
    }

    private void drawHeader(Graphics g, String string) {
        // Fondo
        g.setColor(16564992);
        // The outer band starts at 12 - boxHalfHeight and is 22 + 2*boxHalfHeight tall. With 3
        // that spans y 9 to 37 around the inner band at 12 to 34, and the title is centred at 23,
        // the inner band's middle.
        g.fillRect(0, 12 - boxHalfHeight, 176, 22 + (boxHalfHeight << 1));
        g.setColor(20860);
        g.fillRect(0, 12, 176, 22);
        drawScrollingText(g, 0, string, 88, 23,
                Graphics.HCENTER | Graphics.VCENTER, -1, 0, 0);
    }

    /**
     * Loads the images for the state about to run. Shared images (menu background, option boxes,
     * softkeys) are created only while null, so moving between menu states reuses them, while
     * per-state images are reloaded each time. A missing background is caught on its own so the
     * rest still loads, and painting then falls back to the gradient or grid.
     */
    public final void loadImages(int newGameState) {
        switch (newGameState) {
            case 0: // Init
                try {
                    logoImage = Image.createImage("/renrolia.png");
                } catch (IOException e) {
                    System.out.println("Error cargando LOGO");
                }
                break;
            case 2: // Sonido
                try {
                    // Fondo
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de ASKSOUND no encontrado.");
                    }
                    softkeyLeftImage = Image.createImage("/sk_left.png");
                    if (boxLeftImage == null || boxCenterImage == null || boxLeftOffImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        // The right cap is the left cap mirrored with TRANS_MIRROR, so each box
                        // style needs only one cap asset.
                        boxLeftFlippedImage = Image.createImage(boxLeftImage, 0, 0, boxLeftImage.getWidth(),
                                boxLeftImage.getHeight(), Sprite.TRANS_MIRROR);
                        boxCenterImage = Image.createImage("/box_center.png");
                        // BOX OFF
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxLeftOffFlippedImage = Image.createImage(boxLeftOffImage, 0, 0, boxLeftOffImage.getWidth(),
                                boxLeftOffImage.getHeight(), Sprite.TRANS_MIRROR);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                } catch (Exception ex) {
                    System.out.println("Error cargando Asksound");
                }
                break;
            case 4: // Main menu
                try {
                    // Fondo
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo no encontrado.");
                    }
                    // Título MK2
                    if (titleImage == null) {
                        try {
                            titleImage = Image.createImage("/titulo.png");
                        } catch (Exception e) {
                            System.out.println("Im\u00e1gen del t\u00edtulo no encontrada.");
                        }
                    }
                    if (boxLeftImage == null || boxCenterImage == null || boxCenterOffImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxLeftFlippedImage = Image.createImage(boxLeftImage, 0, 0,
                                boxLeftImage.getWidth(), boxLeftImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxLeftOffFlippedImage = Image.createImage(boxLeftOffImage, 0, 0,
                                boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    if (backButtonImage == null) {
                        backButtonImage = Image.createImage("/sk_back.png");
                    }
                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }
                    if (exitButtonImage == null) {
                        exitButtonImage = Image.createImage("/sk_exit.png");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 5: // Opciones
                try {
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de Opciones no encontrado.");
                    }
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxLeftFlippedImage = Image.createImage(boxLeftImage, 0, 0,
                                boxLeftImage.getWidth(), boxLeftImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxLeftOffFlippedImage = Image.createImage(boxLeftOffImage, 0, 0,
                                boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    arrowRightImage = Image.createImage("/arrow_right.png");
                    // Flecha izquierda creada en espejo
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    backButtonImage = Image.createImage("/sk_back.png");
                    softkeyLeftImage = Image.createImage("/sk_left.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 6: // Salir
                try {
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de EXIT no encontrado.");
                    }
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxLeftFlippedImage = Image.createImage(boxLeftImage, 0, 0,
                                boxLeftImage.getWidth(), boxLeftImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxLeftOffFlippedImage = Image.createImage(boxLeftOffImage, 0, 0,
                                boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 7: // Language
                try {
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de LANGUAGE no encontrado.");
                    }
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxLeftFlippedImage = Image.createImage(boxLeftImage, 0, 0,
                                boxLeftImage.getWidth(), boxLeftImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxLeftOffFlippedImage = Image.createImage(boxLeftOffImage, 0, 0,
                                boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    backButtonImage = Image.createImage("/sk_back.png");
                    softkeyLeftImage = Image.createImage("/sk_left.png");
                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), Sprite.TRANS_MIRROR);
                } catch (IOException e) {
                }
                break;
            case 8: // About
                try {
                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de ABOUT no encontrado.");
                    }
                    backButtonImage = Image.createImage("/sk_back.png");
                } catch (IOException e) {
                }
                break;
            case 9: // How to play
                try {
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo de HOW TO PLAY no encontrado.");
                    }
                    backButtonImage = Image.createImage("/sk_back.png");
                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), Sprite.TRANS_MIRROR);
                } catch (IOException e) {
                }
                break;
            case 10: // Continuar / borrar partida
                try {
                    try {
                        if (backgroundImage == null) {
                            backgroundImage = Image.createImage("/bg_menu.png");
                        }
                    } catch (Exception e) {
                        System.out.println("Fondo no encontrado.");
                    }
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxLeftFlippedImage = Image.createImage(boxLeftImage, 0, 0,
                                boxLeftImage.getWidth(), boxLeftImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxLeftOffFlippedImage = Image.createImage(boxLeftOffImage, 0, 0,
                                boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    backButtonImage = Image.createImage("/sk_back.png");
                    softkeyLeftImage = Image.createImage("/sk_left.png");
                } catch (IOException e) {
                }
                break;
            case 11: // Elección de personaje
                try {
                    try {
                        jaxSelectedImage = Image.createImage("/jax_selected.png");
                        halSelectedImage = Image.createImage("/hal_selected.png");
                        jaxLockedImage = Strings.toGray(jaxSelectedImage);
                        halLockedImage = Strings.toGray(halSelectedImage);
                    } catch (Exception e) {
                        // Sin imágenes de personajes: se juega con Jax
                        System.out.println("Solo est\u00e1 disponible Jax :_(");
                        LevelScene.charIndex = 0;
                        GameCanvas.keyFire = false;
                        GameCanvas.softLeft = false;
                        Progress.commit(2);
                        GameCanvas.setScreen(12, true);
                        // Returning here skips the resetInputFlags call and the touch resource
                        // load at the end of this method.
                        return;
                    }
                    try {
                        // This replaces backgroundImage with the character backdrop. The menu
                        // states reload bg_menu.png only when backgroundImage is null, so this
                        // picture stays until something clears it.
                        backgroundImage = Image.createImage("/fondo_chars.png");
                        charsBackgroundImage = Image.createImage(backgroundImage, 0, 0,
                                backgroundImage.getWidth(), backgroundImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                    } catch (Exception e) {
                    }
                    backButtonImage = Image.createImage("/sk_house.png");
                } catch (IOException e) {
                }
                break;
            case 12: // Elección Mapa
                try {
                    try {
                        backgroundImage = Image.createImage("/grid.png");
                    } catch (Exception e) {
                        System.out.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
                    }
                    map1SelectedImage = Image.createImage("/mapa1_selected.png");
                    map2SelectedImage = Image.createImage("/mapa2_selected.png");
                    map3SelectedImage = Image.createImage("/mapa3_selected.png");
                    // Mapa bonus
                    if (GameCanvas.spareSlot == 1) { // Bloqueado
                        // spareSlot 1 shows the bonus map with its blocked artwork.
                        bonusSelectedImage = Image.createImage("/mapa_bonus_blocked_selected.png");
                        bonusImage = Image.createImage("/mapa_bonus_blocked.png");
                    } else {
                        bonusSelectedImage = Image.createImage("/mapa_bonus_selected.png");
                        bonusImage = Image.createImage("/mapa_bonus.png");
                    }
                    map1Image = Image.createImage("/mapa1.png");
                    map2Image = Image.createImage("/mapa2.png");
                    map3Image = Image.createImage("/mapa3.png");

                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    backButtonImage = Image.createImage("/sk_house.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 13: // Elección de fase
                try {
                    try {
                        backgroundImage = Image.createImage("/grid.png");
                    } catch (Exception e) {
                        System.out.println("Rejilla no encontrada. Se dibujar\u00e1 por software.");
                    }
                    backButtonImage = Image.createImage("/sk_back.png");
                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }
                    logoMetroImage = Image.createImage("/fases/logo_metro.png");
                    totalBombsImage = Image.createImage("/fases/total_bombs.png");
                    phaseSelectedImage = Image.createImage("/fases/phase_selected.png");
                    miniTntImage = Image.createImage("/fases/mini_tnt.png");
                    bombsBoardImage = Image.createImage("/fases/bombs_board.png");
                    bombsRedBoardImage = Image.createImage("/fases/bombs_red_board.png");

                    // Uses the selectedMap chosen in state 12, so it must run after that choice.
                    // The gray and highlighted boss icons are derived from the boss picture at
                    // load time, and map 2 uses the generic boss picture.
                    switch (selectedMap) {
                        case 0:
                            phaseMapImage = Image.createImage("/fases/m1.png");
                            phaseLineImage = Image.createImage("/fases/linea1.png");
                            bossImage = Image.createImage("/fases/boss1.png");
                            bossGrayImage = Strings.toGray(bossImage);
                            bossLockedImage = Image.createImage("/fases/boss1_locked.png");
                            bossMarkImage = Strings.toHighlight(bossImage);
                            break;
                        case 1:
                            phaseMapImage = Image.createImage("/fases/m2.png");
                            phaseLineImage = Image.createImage("/fases/linea2.png");
                            bossImage = Image.createImage("/fases/boss2.png");
                            bossGrayImage = Strings.toGray(bossImage);
                            bossLockedImage = Image.createImage("/fases/boss2_locked.png");
                            bossMarkImage = Strings.toHighlight(bossImage);
                            break;
                        case 2:
                            phaseMapImage = Image.createImage("/fases/m3.png");
                            phaseLineImage = Image.createImage("/fases/linea3.png");
                            bossImage = Image.createImage("/fases/boss_generico.png");
                            bossGrayImage = Strings.toGray(bossImage);
                            bossLockedImage = Image.createImage("/fases/boss3_locked.png");
                            bossMarkImage = Strings.toHighlight(bossImage);
                            break;
                        case 3:
                            phaseMapImage = Image.createImage("/fases/m4.png");
                            phaseLineImage = Image.createImage("/fases/linea4.png");
                            bossImage = Image.createImage("/fases/boss4.png");
                            bossGrayImage = Strings.toGray(bossImage);
                            bossLockedImage = Image.createImage("/fases/boss4_locked.png");
                            bossMarkImage = Strings.toHighlight(bossImage);
                            break;
                        default:
                            break;
                    }
                } catch (IOException e) {
                }
                break;
            case 14: // Menú de pausa
                try {
                    if (boxLeftImage == null || boxCenterImage == null) {
                        boxLeftImage = Image.createImage("/box_left.png");
                        boxLeftFlippedImage = Image.createImage(boxLeftImage, 0, 0,
                                boxLeftImage.getWidth(), boxLeftImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterImage = Image.createImage("/box_center.png");
                        boxLeftOffImage = Image.createImage("/box_left_off.png");
                        boxLeftOffFlippedImage = Image.createImage(boxLeftOffImage, 0, 0,
                                boxLeftOffImage.getWidth(), boxLeftOffImage.getHeight(),
                                Sprite.TRANS_MIRROR);
                        boxCenterOffImage = Image.createImage("/box_center_off.png");
                    }
                    arrowRightImage = Image.createImage("/arrow_right.png");
                    arrowLeftImage = Image.createImage(arrowRightImage, 0, 0, arrowRightImage.getWidth(),
                            arrowRightImage.getHeight(), Sprite.TRANS_MIRROR);
                    backButtonImage = Image.createImage("/sk_back.png");
                    if (softkeyLeftImage == null) {
                        softkeyLeftImage = Image.createImage("/sk_left.png");
                    }
                } catch (IOException e) {
                }
                break;
            case 15:
                try {
                    if (backgroundImage == null) {
                        backgroundImage = Image.createImage("/bg_menu.png");
                    }
                } catch (IOException e) {
                }
                break;
            default:
                break;
        }
        // Every path through the switch except the early return for missing character images
        // reaches these calls.
        GameCanvas.resetInputFlags();
        if (GameCanvas.pointerEnabled) {
            GameCanvas.resetPointer();
        }
    }

    /**
     * Drops almost every image reference and requests garbage collection. backButtonImage,
     * softkeyLeftImage and phaseSelectedImage are kept. Cached sizes such as boxCenterWidth,
     * boxMaxWidth and softkeyWidth also keep their values. Particles are switched off but not
     * discarded.
     */
    public final void releaseImages() {
        // Menú principal
        logoImage = null;
        // General box
        backgroundImage = null;
        exitButtonImage = null;
        boxLeftImage = null;
        boxLeftFlippedImage = null;
        boxCenterImage = null;
        boxLeftOffImage = null;
        boxLeftOffFlippedImage = null;
        boxCenterOffImage = null;
        titleImage = null;
        jaxSelectedImage = null;
        halSelectedImage = null;
        if (particles != null) {
            particles.emitting = false;
        }
        map1SelectedImage = null;
        map2SelectedImage = null;
        map3SelectedImage = null;
        bonusSelectedImage = null;
        map1Image = null;
        map2Image = null;
        map3Image = null;
        bonusImage = null;
        arrowRightImage = null;
        arrowLeftImage = null;
        phaseLineImage = null;
        logoMetroImage = null;
        totalBombsImage = null;
        phaseMapImage = null;
        bossImage = null;
        miniTntImage = null;
        bombsBoardImage = null;
        bombsRedBoardImage = null;
        charsBackgroundImage = null;
        jaxLockedImage = null;
        halLockedImage = null;
        bossGrayImage = null;
        bossLockedImage = null;
        bossMarkImage = null;

        System.gc();
    }

    /**
     * Draws lines every gridX and gridY px, starting one cell in. With 16 that gives x = 16 to 192
     * and y = 16 to 224, the last of each off-screen.
     */
    private static void drawGrid(Graphics g, int gridX, int gridY) {
        g.setColor(1924989);

        for (int iterX = 0; iterX < (176 / gridX) + 1; iterX++) {
            g.drawLine(gridX * (iterX + 1), 0, gridX * (iterX + 1), 220);
        }
        for (int iterY = 0; iterY < (220 / gridY) + 1; iterY++) {
            g.drawLine(0, gridY * (iterY + 1), 176, gridY * (iterY + 1));
        }
    }

    /**
     * animFrame cycles through 0 to 11 and offsets the side arrows outward from their base
     * positions of 165 and 11.
     */
    private void tickAnimation() {
        if (animFrame >= 11) {
            animFrame = 0;
        } else {
            animFrame++;
        }
    }

    /**
     * Draws one option box centred at x. The left cap is right-anchored at x - len/2, centre tiles
     * run from there, and the mirrored cap is left-anchored at x + len/2, so the caps sit outside
     * the text width. Selected boxes switch between the lit and off images as blinkOn changes.
     * Unselected boxes use the off images.
     */
    private void drawOptionBox(Graphics g, int x, int y, int lengthOfText, boolean selected) {
        if (boxCenterOffImage == null) {
            // If the off set is missing, the box set is loaded through loadImages(2), which also
            // runs the end-of-load calls of that method.
            loadImages(2);
        }
        // Asignar el máximo para el recuadro
        if (boxMaxWidth == 0 && boxLeftImage != null) {
            // Computed once from the first box cap that is available, and releaseImages does not
            // reset it. For example, a 10 px cap gives a maximum width of 156 and a scroll margin
            // of 10.
            boxMaxWidth = 176 - (boxLeftImage.getWidth() << 1);
            scrollMargin = boxLeftImage.getWidth();
        }
        // A box wider than the space between the two caps would push the caps off-screen, so the
        // width is clamped.
        if (lengthOfText >= boxMaxWidth) {
            lengthOfText = boxMaxWidth;
        }
        if (selected) {
            if (blinkOn) {
                g.drawImage(boxLeftImage, (x - (lengthOfText >> 1)), y,
                        Graphics.RIGHT | Graphics.VCENTER);
                // Centre tiles are drawn until they cover the length, so the run rounds up to
                // whole tiles. For example, 88 px with 10 px tiles takes 9 tiles (90 px), and the
                // last 2 px lie under the right cap. This loop needs boxCenterWidth to be nonzero.
                for (int iterC = 0; iterC * boxCenterWidth < lengthOfText; iterC++) {
                    g.drawImage(boxCenterImage, (x - (lengthOfText >> 1)) + (iterC * boxCenterWidth), y,
                            Graphics.LEFT | Graphics.VCENTER);
                }
                g.drawImage(boxLeftFlippedImage, (x + (lengthOfText >> 1)), y,
                        Graphics.LEFT | Graphics.VCENTER);
            } else {
                if (!blinkOn) { // OFF
                    g.drawImage(boxLeftOffImage, (x - (lengthOfText >> 1)), y,
                            Graphics.RIGHT | Graphics.VCENTER);
                    for (int iterC = 0; iterC * boxCenterWidth < lengthOfText; iterC++) {
                        g.drawImage(boxCenterOffImage, (x - (lengthOfText >> 1)) + (iterC * boxCenterWidth), y,
                                Graphics.LEFT | Graphics.VCENTER);
                    }
                    g.drawImage(boxLeftOffFlippedImage, (x + (lengthOfText >> 1)), y,
                            Graphics.LEFT | Graphics.VCENTER);
                }
            }
        } else { // OFF
            g.drawImage(boxLeftOffImage, (x - (lengthOfText >> 1)), y,
                    Graphics.RIGHT | Graphics.VCENTER);
            for (int iterC = 0; iterC * boxCenterWidth < lengthOfText; iterC++) {
                g.drawImage(boxCenterOffImage, (x - (lengthOfText >> 1)) + (iterC * boxCenterWidth), y,
                        Graphics.LEFT | Graphics.VCENTER);
            }
            g.drawImage(boxLeftOffFlippedImage, (x + (lengthOfText >> 1)), y,
                    Graphics.LEFT | Graphics.VCENTER);
        }
    }

    /**
     * Lays out 1 to 5 option boxes centred on y 110, rowSpacing (31) apart: one row at 110; two at
     * 95 and 125; three at 79, 110 and 141; four at 64, 95, 125 and 156; five at 48, 79, 110, 141
     * and 172. Each row uses its own column (colX0, colX1, ...) so it slides in separately, and
     * its own scroll slot (1 to 5). Boxes are never narrower than 88 px, half the screen. Any
     * exception during layout is swallowed and the rest of the frame is drawn.
     */
    private void drawOptionList(Graphics g, int howMany, String[] textOption) {
        try {
            int yValue = 0; // Desplazamiento vertical del texto para algunos idiomas
            // For languages 3, 4 and 5 the text is drawn a quarter of the font height lower inside
            // the box.
            if (Language.current == 5 || Language.current == 3 || Language.current == 4) {
                yValue = g.getFont().getHeight() / 4;
            }

            // Parpadeo de la opción seleccionada
            if (blinkOn && (int) System.currentTimeMillis() - blinkTimer > blinkPeriod) {
                blinkOn = false;
                blinkTimer = (int) System.currentTimeMillis();
            } else if (!blinkOn && (int) System.currentTimeMillis() - blinkTimer > blinkPeriod) {
                blinkOn = true;
                blinkTimer = (int) System.currentTimeMillis();
            }

            // Con táctil no parpadea
            if (GameCanvas.pointerEnabled) {
                blinkOn = true;
            }
            switch (howMany) {
                case 1: {
                    // A single row is always drawn lit, with no blinking and no selection check.
                    // It is used by the language screen and the save screen with no save.
                    int posicionAproximada = screenHeight >> 1;
                    int tamanoTexto = TextDraw.measureText(fontId, textOption[0]);
                    if (tamanoTexto < (screenWidth >> 1)) {
                        tamanoTexto = screenWidth >> 1;
                    }
                    g.drawImage(boxLeftImage, colX0 - (tamanoTexto >> 1), posicionAproximada,
                            Graphics.RIGHT | Graphics.VCENTER);
                    for (int iterC = 0; iterC * boxCenterWidth < tamanoTexto; iterC++) {
                        g.drawImage(boxCenterImage, colX0 - (tamanoTexto >> 1) + (iterC * boxCenterWidth),
                                posicionAproximada, Graphics.LEFT | Graphics.VCENTER);
                    }
                    g.drawImage(boxLeftFlippedImage, colX0 + (tamanoTexto >> 1), posicionAproximada,
                            Graphics.LEFT | Graphics.VCENTER);
                    drawScrollingText(g, fontId, textOption[0],
                            colX0, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                            tamanoTexto, 1);
                    // Compruebo si se ha tocado encima
                    if (GameCanvas.pointerEnabled && GameCanvas.screenIndex != 7) {
                        // The language screen is excluded because it takes touch through
                        // handleMainTouch, where a middle tap confirms.
                        checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, 1);
                    }
                    break;
                }
                case 2: {
                    // All rows test touch against colX0. Once the columns have settled at 88, that
                    // matches each row's box.
                    for (int i = 0; i < howMany; i++) {
                        switch (i) {
                            case 0: {
                                int posicionAproximada = (screenHeight >> 1) - (rowSpacing >> 1);
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                // Con el puntero activo ninguna opción queda marcada
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX0, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 1);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            case 1: {
                                int posicionAproximada = (screenHeight >> 1) + (rowSpacing >> 1);
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX1, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 2);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 3: {
                    for (int i = 0; i < howMany; i++) {
                        switch (i) {
                            case 0: {
                                int posicionAproximada = (screenHeight >> 1) - rowSpacing;
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX0, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 1);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            case 1: {
                                int posicionAproximada = screenHeight >> 1;
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX1, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 2);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            case 2: {
                                int posicionAproximada = (screenHeight >> 1) + rowSpacing;
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX2, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX2, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX2, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 3);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 4: {
                    for (int i = 0; i < howMany; i++) {
                        switch (i) {
                            case 0: {
                                int posicionAproximada = (screenHeight >> 1) - (rowSpacing >> 1) - rowSpacing;
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX0, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 1);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            case 1: {
                                int posicionAproximada = (screenHeight >> 1) - (rowSpacing >> 1);
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX1, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 2);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            case 2: {
                                int posicionAproximada = (screenHeight >> 1) + (rowSpacing >> 1);
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX2, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX2, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX2, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 3);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            case 3: {
                                int posicionAproximada = (screenHeight >> 1) + (rowSpacing >> 1) + rowSpacing;
                                int tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX3, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX3, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX3, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 4);
                                if (GameCanvas.pointerEnabled) {
                                    checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 5: {
                    for (int i = 0; i < howMany; i++) {
                        int posicionAproximada;
                        int tamanoTexto;
                        switch (i) {
                            case 0:
                                posicionAproximada = (screenHeight >> 1) - (rowSpacing << 1);
                                tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX0, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX0, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 1);
                                if (GameCanvas.pointerEnabled) {
                                    break;
                                }
                                continue;
                            case 1:
                                posicionAproximada = (screenHeight >> 1) - rowSpacing;
                                tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX1, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX1, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 2);
                                if (GameCanvas.pointerEnabled) {
                                    break;
                                }
                                continue;
                            case 2:
                                posicionAproximada = screenHeight >> 1;
                                tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX2, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX2, posicionAproximada, tamanoTexto, false);
                                }
                                drawScrollingText(g, fontId, textOption[i],
                                        colX2, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                        tamanoTexto, 3);
                                if (GameCanvas.pointerEnabled) {
                                    break;
                                }
                                continue;
                            case 3:
                                posicionAproximada = (screenHeight >> 1) + rowSpacing;
                                tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX3, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX3, posicionAproximada, tamanoTexto, false);
                                }
                                if (GameCanvas.pointerEnabled) {
                                    drawScrollingText(g, fontId, textOption[i],
                                            colX3 + yValue, posicionAproximada, Graphics.HCENTER | Graphics.VCENTER, -1,
                                            tamanoTexto, 4);
                                }
                                continue;
                            case 4:
                                posicionAproximada = (screenHeight >> 1) + (rowSpacing << 1);
                                tamanoTexto = TextDraw.measureText(fontId, textOption[i]);
                                if (tamanoTexto < (screenWidth >> 1)) {
                                    tamanoTexto = screenWidth >> 1;
                                }
                                if (GameCanvas.touchActive && !GameCanvas.pointerHeld) {
                                    selection = -2;
                                }
                                if (selection == i) {
                                    drawOptionBox(g, colX4, posicionAproximada, tamanoTexto, true);
                                } else {
                                    drawOptionBox(g, colX4, posicionAproximada, tamanoTexto, false);
                                }
                                if (GameCanvas.pointerEnabled) {
                                    drawScrollingText(g, fontId, textOption[i],
                                            colX4, posicionAproximada + yValue, Graphics.HCENTER | Graphics.VCENTER, -1,
                                            tamanoTexto, 5);
                                }
                                break;
                            default:
                                continue;
                        }
                        // Compruebo si se ha tocado encima
                        checkTouchArea(colX0 - (tamanoTexto >> 1), posicionAproximada - (boxHeight >> 1), tamanoTexto, boxHeight, i);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    // Desplaza las columnas de opciones hacia el centro
    private void updateColumns() {
        // All five columns move on every update, including columns a screen does not use, so they
        // are already settled if a longer list is shown later in the same state.
        colX0 = animateValue(colX0, 88, 20);
        colX1 = animateValue(colX1, 88, 20);
        colX2 = animateValue(colX2, 88, 20);
        colX3 = animateValue(colX3, 88, 20);
        colX4 = animateValue(colX4, 88, 20);
    }

    /**
     * Top half uses the canvas background colour and bottom half a fixed colour, then the
     * scrolling picture, or the gradient if there is none, with particles on top.
     */
    private void drawBackground(Graphics g) {
        g.setColor(GameCanvas.bgColor);
        g.fillRect(0, 0, 176, 110);
        g.setColor(921130);
        g.fillRect(0, 110, 176, 110);
        // Fondo desplazándose hacia la izquierda
        if (backgroundImage != null) {
            // A second copy 176 px to the right fills the gap left as the first copy scrolls out.
            g.drawImage(backgroundImage, backgroundScroll, 220, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(backgroundImage, backgroundScroll + 176, 220, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            drawGradient(g, -14671744, 0, 0, 0, 176, 220, 32);
        }
        if (particles != null && particles.emitting) { // Solo mostrar si las tenemos activas
            particles.draw(g);
        }
        // Advances 1 px per paint and wraps at -176, so scroll speed follows the paint rate rather
        // than elapsedMs.
        backgroundScroll--;
        if (backgroundScroll <= -176) {
            backgroundScroll = 0;
        }
    }

    /**
     * Moves a column x-coordinate toward 88 by computing (input*80 + 1760)/100, which is 0.8*input
     * + 17.6 truncated toward zero, so each call closes about a fifth of the remaining gap.
     */
    private static int animateValue(int input, int destination, int velocity) {
        // Acerca el valor a 88 un 20% cada vez
        if (input < 88) {
            // This extra step lets the value actually reach 88. Without it, 84 maps to
            // (6720+1760)/100 = 84 and stays there. Starting from colX0's -44 the sequence is -16,
            // 5, 22, 36, 47, 56, 63, 68, 72, 76, 79, 81, 83, 84, 85, 86, 87, 88, and 88 then maps
            // to itself. A value above 88 falls toward it; for example, 100 gives 97.
            input++;
        }
        return (input * 80 + 1760) / 100;
    }

    private static void drawGradient(Graphics g, int baseColor, int startX, int startY, int offset,
            int realWidth, int realHeight, int numOfBands) {
        // The gradient is fixed at 32 bands running from {32,32,128} toward black in 16.16 fixed
        // point. The arguments after g do not change it.
        int[] init = {32, 32, 128};
        int[] end = {0, 0, 0};
        // Shift binds looser than minus, so this is (end - init) << 16. For red and green that
        // gives (-32<<16)/32 = -65536, which is -1 per band. For blue it gives -262144, which is
        // -4 per band. Band i is therefore (32-i, 32-i, 128-4i), and band 31 is (1,1,4).
        int[] delta = {
            (end[0] - init[0] << 16) / 32,
            (end[1] - init[1] << 16) / 32,
            (end[2] - init[2] << 16) / 32
        };
        g.setColor(-14671744);
        g.fillRect(0, 0, 176, 220);
        for (int i = 0; i < 32; i++) {
            g.setColor(init[0] + (i * delta[0] >> 16) << 16 | init[1] + (i * delta[1] >> 16) << 8
                    | init[2] + (i * delta[2] >> 16));
            // Thirty-one bands of 6 px cover y 0 to 185. The last band is 36 px tall and reaches y
            // 222, so all 220 rows are filled.
            if (i != 31) {
                g.fillRect(0, 0 + i * 6, 176, 6);
            } else {
                g.fillRect(0, 0 + i * 6, 176, 36);
            }
        }
    }

    /**
     * Draws text, scrolling it inside the box when it is too wide. Each scrolling row keeps its
     * own offset in textScrollOffsets[scrollIndex], so two rows must not share an index.
     */
    private static void drawScrollingText(Graphics g, int fontId, String text, int x, int y, int anchor, int color, int stringWidth, int scrollIndex) {
        // Text whose given width is under 154 px is drawn once at x with the caller's anchor.
        // Every call that passes 0 as the width therefore never scrolls and never touches
        // textScrollOffsets.
        if (stringWidth < 154) {
            TextDraw.drawText(g, fontId, text, x, y, anchor, -1);
            return;
        }
        // Texto demasiado largo: se desplaza dentro del recorte
        if (Language.current != 5) {
            // The clip runs from scrollMargin to 176 - scrollMargin, which is the space between
            // the box caps. It is restored to the full screen right after drawing so later drawing
            // is not cut.
            g.setClip(scrollMargin, 0, 176 - (scrollMargin << 1), 220);
            TextDraw.drawText(g, fontId, text, textScrollOffsets[scrollIndex], y, Graphics.LEFT | Graphics.VCENTER, -1);
            g.setClip(0, 0, 176, 220);
            // Scroll speed is 44 px per 1024 units of elapsedMs, multiplied in long. For example,
            // elapsedMs 50 gives 2200>>10 = 2 px. Any elapsedMs below 24 moves the text 0 px that
            // frame (23*44 = 1012, which shifts to 0).
            textScrollOffsets[scrollIndex] = (int) (textScrollOffsets[scrollIndex] - (44L * GameCanvas.elapsedMs >> 10));
            // Volver a empezar al salir por la izquierda
            if (textScrollOffsets[scrollIndex] + stringWidth < scrollMargin) {
                textScrollOffsets[scrollIndex] = 176 - scrollMargin;
            }
        } else {
            // Language 5 reads right to left: the text moves right, and once its left end passes
            // the clip's right edge it restarts at scrollMargin.
            g.setClip(scrollMargin, 0, 176 - (scrollMargin << 1), 220);
            TextDraw.drawText(g, fontId, text, textScrollOffsets[scrollIndex], y, Graphics.LEFT | Graphics.VCENTER, -1);
            g.setClip(0, 0, 176, 220);
            textScrollOffsets[scrollIndex] = (int) (textScrollOffsets[scrollIndex] + (44L * GameCanvas.elapsedMs >> 10));
            if (textScrollOffsets[scrollIndex] > 176 - scrollMargin) {
                textScrollOffsets[scrollIndex] = scrollMargin;
            }
        }
    }

    /**
     * Hit test with strict inequalities, so pixels on the area's border do not count. A pointer
     * inside the area only moves the highlight. A fresh press also raises keyFire for the state's
     * update code to act on, consumes the press with status 2, and sets pointerHeld so
     * drawOptionList stops forcing selection to -2.
     */
    private static void checkTouchArea(int areaX, int areaY, int areaWidth, int areaHeight, int areaOption) {
        if (GameCanvas.pointerX > areaX && GameCanvas.pointerX < (areaX + areaWidth) && GameCanvas.pointerY > areaY && GameCanvas.pointerY < (areaY + areaHeight)) {

            selection = areaOption;

            if (GameCanvas.pointerAction == 1) {
                GameCanvas.keyFire = true;
                GameCanvas.pointerAction = 2;
                GameCanvas.pointerHeld = true; // Opción elegida por táctil
            }
        }
    }

    /**
     * Reacts only inside the band 110 ± softkeyHeight. The outer quarters (x below 44 or above
     * 132) become left and right, and the middle confirms through softLeft. While softkeyHeight is
     * still 0 the band is empty and no tap registers.
     */
    private static void handleMainTouch() {
        if (GameCanvas.pointerX < 44 && GameCanvas.pointerY < 110 + softkeyHeight && GameCanvas.pointerY > 110 - softkeyHeight && GameCanvas.pointerAction == 1) { // Pulsación izquierda
            GameCanvas.leftPressed = true;
            GameCanvas.pointerAction = 2;
        }
        if (GameCanvas.pointerX > 132 && GameCanvas.pointerY < 110 + softkeyHeight && GameCanvas.pointerY > 110 - softkeyHeight && GameCanvas.pointerAction == 1) { // Pulsación derecha
            GameCanvas.rightPressed = true;
            GameCanvas.pointerAction = 2;
        }
        if (GameCanvas.pointerX > 44 && GameCanvas.pointerX < 132 && GameCanvas.pointerY < 110 + softkeyHeight && GameCanvas.pointerY > 110 - softkeyHeight && GameCanvas.pointerAction == 1) { // Pulsación central
            GameCanvas.softLeft = true;
            GameCanvas.pointerAction = 2;
        }
    }

    /**
     * Chooses the character by press position between x 17 and 159: above y 110 picks Jax, and
     * from 110 down to the softkey strip picks Hal. Each choice writes slot 2 and opens map
     * selection.
     */
    private static void handleCharacterTouch() {
        try {
            if (GameCanvas.pointerX > 17 && GameCanvas.pointerX < (176 - 17) && GameCanvas.touchStartY < 110 && GameCanvas.pointerAction == 1) {
                // Jugar con Jax
                LevelScene.charIndex = 0;
                Progress.commit(2);
                GameCanvas.setScreen(12, true);
            }
            if (GameCanvas.pointerX > 17 && GameCanvas.pointerX < (176 - 17) && GameCanvas.touchStartY > 110 && GameCanvas.touchStartY < (220 - softkeyLeftImage.getHeight()) && GameCanvas.pointerAction == 1) {
                // Jugar con Hal
                LevelScene.charIndex = 1;
                Progress.commit(2);
                GameCanvas.setScreen(12, true);
            }
        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir personaje");
        }
    }

    /**
     * A fresh press above the softkey strip steps the map left (left half) or right (right half).
     * The update code then applies the usual 0 to 3 limits.
     */
    private static void handleMapTouch() {
        try {
            if (GameCanvas.pointerX < 88 && GameCanvas.touchStartY < (220 - softkeyLeftImage.getHeight()) && GameCanvas.pointerAction == 1) {
                // IZQUIERDA
                GameCanvas.leftPressed = true;
                GameCanvas.pointerAction = 2;
            }
            if (GameCanvas.pointerX > 88 && GameCanvas.touchStartY < (220 - softkeyLeftImage.getHeight()) && GameCanvas.pointerAction == 1) {
                // DERECHA
                GameCanvas.rightPressed = true;
                GameCanvas.pointerAction = 2;
            }
        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir mapa");
        }
    }

    /**
     * The side quarters become left and right. In the middle column, a press below the softkey
     * strip's top becomes down and consumes the press, so the up test after it fails. Every other
     * middle press becomes up.
     */
    private static void handleScrollTouch() {
        try {
            if (GameCanvas.pointerX < 44 && GameCanvas.touchStartY < (220 - softkeyLeftImage.getHeight()) && GameCanvas.pointerAction == 1) {
                // IZQUIERDA
                GameCanvas.leftPressed = true;
                GameCanvas.pointerAction = 2;
            }
            if (GameCanvas.pointerX > 132 && GameCanvas.touchStartY < (220 - softkeyLeftImage.getHeight()) && GameCanvas.pointerAction == 1) {
                // DERECHA
                GameCanvas.rightPressed = true;
                GameCanvas.pointerAction = 2;
            }
            if (GameCanvas.pointerX > 44 && GameCanvas.pointerX < 132 && GameCanvas.touchStartY > (220 - softkeyLeftImage.getHeight()) && GameCanvas.pointerAction == 1) {
                // ABAJO
                GameCanvas.keyDown = true;
                GameCanvas.pointerAction = 2;
            }
            if (GameCanvas.pointerX > 44 && GameCanvas.pointerX < 132 && GameCanvas.touchStartY < (220 + softkeyLeftImage.getHeight()) && GameCanvas.pointerAction == 1) {
                // ARRIBA
                GameCanvas.keyUp = true;
                GameCanvas.pointerAction = 2;
            }
        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir mapa");
        }
    }

    /**
     * Row k's hit box spans y 44*(k+1) down by the highlight's height, and x within one image
     * width on either side of 88. Only rows below unlockedCount respond. Hovering moves the
     * highlight, and a fresh press also confirms.
     */
    private static void handlePhaseSelectTouch() {
        try {
            int areaWidth = phaseSelectedImage.getWidth();
            int areaHeight = phaseSelectedImage.getHeight();
            if (GameCanvas.pointerX > 88 - areaWidth && GameCanvas.pointerX < (areaWidth + 88)
                    && GameCanvas.pointerY > 44 && GameCanvas.pointerY < (areaHeight + 44)
                    && unlockedCount > 0) {
                selection = 0;
                if (GameCanvas.pointerAction == 1) {
                    GameCanvas.keyFire = true;
                    GameCanvas.pointerAction = 2;
                }
            }
            if (GameCanvas.pointerX > 88 - areaWidth && GameCanvas.pointerX < (areaWidth + 88)
                    && GameCanvas.pointerY > 88 && GameCanvas.pointerY < (areaHeight + 88)
                    && 1 < unlockedCount) {
                selection = 1;
                if (GameCanvas.pointerAction == 1) {
                    GameCanvas.keyFire = true;
                    GameCanvas.pointerAction = 2;
                }
            }
            if (GameCanvas.pointerX > 88 - areaWidth && GameCanvas.pointerX < (areaWidth + 88)
                    && GameCanvas.pointerY > 132 && GameCanvas.pointerY < (areaHeight + 132)
                    && 2 < unlockedCount) {
                selection = 2;
                if (GameCanvas.pointerAction == 1) {
                    GameCanvas.keyFire = true;
                    GameCanvas.pointerAction = 2;
                }
            }
            if (GameCanvas.pointerX > 88 - areaWidth && GameCanvas.pointerX < (areaWidth + 88)
                    && GameCanvas.pointerY > 176 && GameCanvas.pointerY < (areaHeight + 176)
                    && 3 < unlockedCount) {
                selection = 3;
                if (GameCanvas.pointerAction == 1) {
                    GameCanvas.keyFire = true;
                    GameCanvas.pointerAction = 2;
                }
            }
        } catch (Exception e) {
            System.out.println("Error en t\u00e1ctil de elegir fase");
        }
    }

    /**
     * Rows sit at y 44, 88, 132 and 176 (44*(row+1)). Open rows show the bombs found out of 4, on
     * a red board until all 4 are found, alternating at x 37, 139 and 37. Locked rows show the
     * mini TNT with the bonus threshold still needed.
     */
    private void paintPhaseSelect(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 220);

        // Fondo rejilla
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        } else {
            drawGrid(g, 33, 33);
        }

        g.drawImage(phaseLineImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(logoMetroImage, 7, 6, Graphics.LEFT | Graphics.TOP);
        g.drawImage(totalBombsImage, 169, 6, Graphics.RIGHT | Graphics.TOP);
        // The total bonus is drawn centred on the bombs icon, 2 px above its middle.
        TextDraw.drawText(g, fontId, "" + LevelScene.bonus, 169 - (totalBombsImage.getWidth() >> 1),
                6 + (totalBombsImage.getHeight() >> 1) - 2, Graphics.HCENTER | Graphics.BASELINE, -1);

        if (unlockedCount > 0) { // Fase seleccionada
            g.setColor(255, 255, 255);
            // The highlight is drawn only for rows 0 to 2. The boss row instead shows selection by
            // drawing the boss icon in full colour.
            switch (selection) {
                case 0:
                    g.drawImage(phaseSelectedImage, 88, 44, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 1:
                    g.drawImage(phaseSelectedImage, 88, 88, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 2:
                    g.drawImage(phaseSelectedImage, 88, 132, Graphics.HCENTER | Graphics.TOP);
                    break;
                default:
                    break;
            }
        }
        int alignCharToCenter = 0;
        // For languages above 2, the threshold digits are drawn 3 px lower inside the TNT icon.
        if (Language.current > 2) {
            alignCharToCenter = 3;
        }
        for (int iterPosY = 0; iterPosY < 4; iterPosY++) {
            switch (selectedMap) {
                case 0: {
                    switch (iterPosY) {
                        case 0:
                            // The selected row's map icon is skipped because the highlight
                            // replaces it. With nothing unlocked no highlight is drawn, so row 0
                            // keeps its icon.
                            if (iterPosY != selection || unlockedCount == 0) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row0Unlocked == 1) {
                                // Mostrar tablero de bombas
                                if (Progress.countOf(LevelScene.bombCount0) < 4) {
                                    // The board turns red until all 4 of the phase's bombs are
                                    // counted.
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount0) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                // Mostrar TNT mini con las bombas necesarias
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold0,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 1:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row1Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount1) < 4) {
                                    g.drawImage(bombsRedBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount1) + " / 4",
                                        139, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold1,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 2:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row2Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount2) < 4) {
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount2) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold2,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 3: // Jefe
                            if (row3Unlocked == 1) {
                                if (iterPosY == selection) {
                                    g.drawImage(bossImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    // Comprobar en el código secreto si el jefe está desbloqueado
                                    digitText = "" + LevelScene.secretCode.charAt(1);
                                    // Boss icon rule: a '1' at index map+1 of secretCode draws the
                                    // highlighted boss, and anything else draws the gray one.
                                    if (digitText.equals("1")) {
                                        g.drawImage(bossMarkImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    } else {
                                        g.drawImage(bossGrayImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            } else {
                                g.drawImage(bossLockedImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 1: {
                    switch (iterPosY) {
                        case 0:
                            if (iterPosY != selection || unlockedCount == 0) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row0Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount4) < 4) {
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount4) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold0,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 1:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row1Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount5) < 4) {
                                    g.drawImage(bombsRedBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount5) + " / 4",
                                        139, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold1,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 2:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row2Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount6) < 4) {
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount6) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold2,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 3: // Jefe
                            if (row3Unlocked == 1) {
                                if (iterPosY == selection) {
                                    g.drawImage(bossImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    digitText = "" + LevelScene.secretCode.charAt(2);
                                    if (digitText.equals("1")) {
                                        g.drawImage(bossMarkImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    } else {
                                        g.drawImage(bossGrayImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            } else {
                                g.drawImage(bossLockedImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 2: {
                    switch (iterPosY) {
                        case 0:
                            if (iterPosY != selection || unlockedCount == 0) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row0Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount8) < 4) {
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount8) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold0,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 1:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row1Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount9) < 4) {
                                    g.drawImage(bombsRedBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount9) + " / 4",
                                        139, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold1,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 2:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row2Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount10) < 4) {
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount10) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold2,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 3: // Jefe
                            if (row3Unlocked == 1) {
                                if (iterPosY == selection) {
                                    g.drawImage(bossImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    digitText = "" + LevelScene.secretCode.charAt(3);
                                    if (digitText.equals("1")) {
                                        g.drawImage(bossMarkImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    } else {
                                        g.drawImage(bossGrayImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            } else {
                                g.drawImage(bossLockedImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 3: {
                    switch (iterPosY) {
                        case 0:
                            if (iterPosY != selection || unlockedCount == 0) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row0Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount12) < 4) {
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount12) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold0,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 1:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row1Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount13) < 4) {
                                    g.drawImage(bombsRedBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 139, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount13) + " / 4",
                                        139, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold1,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 2:
                            if (iterPosY != selection) {
                                g.drawImage(phaseMapImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            if (row2Unlocked == 1) {
                                if (Progress.countOf(LevelScene.bombCount14) < 4) {
                                    g.drawImage(bombsRedBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(bombsBoardImage, 37, 44 * (iterPosY + 1),
                                            Graphics.HCENTER | Graphics.TOP);
                                }
                                TextDraw.drawText(g, fontId, "" + Progress.countOf(LevelScene.bombCount14) + " / 4",
                                        37, (44 * (iterPosY + 1)) + (bombBoardHeight >> 1) - 1,
                                        Graphics.HCENTER | Graphics.VCENTER, -1);
                            } else {
                                g.drawImage(miniTntImage, 88,
                                        (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1), Graphics.HCENTER | Graphics.TOP);
                                TextDraw.drawText(g, fontId, "" + threshold2,
                                        88, (44 * (iterPosY + 1)) + (miniBombsOffsetY >> 1) - 1 + alignCharToCenter, Graphics.HCENTER | Graphics.BASELINE, -1);
                            }
                            break;
                        case 3: // Jefe
                            if (row3Unlocked == 1) {
                                if (iterPosY == selection) {
                                    g.drawImage(bossImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    // Map 3 reads bonusUnlocked instead of secretCode.
                                    if (bonusUnlocked == 1) { // Desbloqueado
                                        g.drawImage(bossMarkImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    } else {
                                        g.drawImage(bossGrayImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            } else {
                                g.drawImage(bossLockedImage, 88, 44 * (iterPosY + 1), Graphics.HCENTER | Graphics.TOP);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Softkey izquierda y volver
        if (!GameCanvas.pointerEnabled) {
            g.drawImage(softkeyLeftImage, 0, 220 - softkeyLeftImage.getHeight(), 0);
        }
        g.drawImage(backButtonImage, 176 - backButtonImage.getWidth(),
                220 - backButtonImage.getHeight(), 0);
    }
}
